/*
 * Service maps rows of the service table, read through the content provider at
 * QPIPhoneProvider.SERVICE_URI, onto objects holding an id, name and code. initWithCursor copies
 * the current cursor row into the fields. initWithId and initWithCode each look up one row by a
 * field the caller set first, then fill the rest from the match. getServiceList builds a fresh
 * Service per row, and all three queries reach the resolver through the static
 * QPIApplication.context.
 */
package com.talvifen.model;

import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.provider.QPIPhoneProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Service implements Serializable {

	private static final long serialVersionUID = 1L;

	private String serviceId;

	private String serviceName;

	private String serviceCode;

	public Service() {

	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getServiceCode() {
		return serviceCode;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	/**
	 * Reads whatever row the cursor is positioned on; columns are found by name, so their order in
	 * the projection does not matter.
	 */
	public void initWithCursor(Cursor cursor) {
		setServiceId(cursor.getString(cursor
				.getColumnIndex("serviceId")));
		setServiceName(cursor.getString(cursor
				.getColumnIndex("serviceName")));
		setServiceCode(cursor.getString(cursor
				.getColumnIndex("serviceCode")));

	}

	/**
	 * Requires serviceId to be set first; if no row matches, every field keeps its old value, and
	 * a null serviceId is bound as the text "null" by String.valueOf.
	 */
	public void initWithId() {
		final String selection = "serviceId=?";
		final Cursor cursor = QPIApplication.context.getContentResolver()
				.query(QPIPhoneProvider.SERVICE_URI, null, selection,
						new String[] { String.valueOf(serviceId) }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				initWithCursor(cursor);
			}
			cursor.close();
		}
	}

	public void initWithCode() {
		final String selection = "serviceCode=?";
		final Cursor cursor = QPIApplication.context.getContentResolver()
				.query(QPIPhoneProvider.SERVICE_URI, null, selection,
						new String[] { String.valueOf(serviceCode) }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				initWithCursor(cursor);
			}
			cursor.close();
		}
	}

	/**
	 * Uses no state of this object; returns an empty list when the query yields no cursor or no
	 * rows.
	 */
	public List<Service> getServiceList() {
		final List<Service> result = new ArrayList<Service>();
		final Cursor cursor = QPIApplication.context.getContentResolver()
				.query(QPIPhoneProvider.SERVICE_URI, null, null, null, null);
		if (cursor != null) {
			// Rewinds to before the first row so the moveToNext loop visits every row starting
			// with the first.
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {
				final Service service = new Service();
				service.initWithCursor(cursor);
				result.add(service);
			}
			cursor.close();
		}
		return result;
	}
}
