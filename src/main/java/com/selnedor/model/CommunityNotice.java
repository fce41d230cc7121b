/*
 * Holds one community notice and moves it between three forms: a server JSON object, a
 * content-provider row, and this object. mUserId is set when the instance is created from
 * QPIApplication.getString("userId", ""), and every query, insert, update and delete is limited to
 * rows whose dbUserId equals it. doSave looks for a row with the same dbUserId and _id, then
 * updates it or inserts a new one. getNoticeList runs a query and builds a fresh instance from
 * each row through initWithCursor.
 */
package com.selnedor.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommunityNotice implements Serializable{

	private String _id;
	private String areaId;
	/**
	 * Read once, when the object is created; a later change to the stored userId does not reach
	 * instances that already exist.
	 */
	private String mUserId = QPIApplication.getString("userId", "");
	private String projectId;
	private String projectName;
	private String title;
	private String content;
	private String publishDate;
	/**
	 * Stored under the column "buildingId" (singular) in getContentValues and initWithCursor, and
	 * read from the JSON key "building_ids".
	 */
	private String buildingIds;
	private String isMember;
	private String scope;
	private String sync;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getBuildingIds() {
		return buildingIds;
	}

	public void setBuildingIds(String buildingIds) {
		this.buildingIds = buildingIds;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public String getIsMember() {
		return isMember;
	}

	public void setIsMember(String isMember) {
		this.isMember = isMember;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getSync() {
		return sync;
	}

	public void setSync(String sync) {
		this.sync = sync;
	}
	
	/**
	 * Wraps each newline-separated line in <p>…</p> and turns spaces into &nbsp;. For example, "a
	 * b\nc" becomes "<p>a&nbsp;b</p><p>c</p>". String.split drops trailing empty lines. A null
	 * content throws.
	 */
	public String getDBContent(String content){
		// Works on the parameter, which hides the field of the same name; this.content is neither
		// read nor changed.
		String [] args = content.split("\n");
		StringBuilder str = new StringBuilder();
		for (int i = 0; i < args.length; i++) {
			str.append("<p>").append(args[i]).append("</p>");
		}
		String str_con = str.toString();
		// replaceAll takes a regex, but a single space matches only the space character, so tabs
		// pass through unchanged.
		str_con = str_con.replaceAll(" ", "&nbsp;");
		return str_con;
	}

	/**
	 * Undoes getDBContent, but every </p> becomes a newline. So "<p>a&nbsp;b</p><p>c</p>" becomes
	 * "a b\nc\n", with one trailing newline more than the text that went in.
	 */
	public String getDisplayContent(String content){
		// Like getDBContent, this uses only the parameter, and a null argument throws.
		content=content.replaceAll("<p>", "");
		content=content.replaceAll("</p>", "\n");
		content=content.replaceAll("&nbsp;", " ");
		return content;
	}
	
	/**
	 * With a null or empty _id the lookup is skipped and the notice is always inserted. For
	 * example, _id "7" with a matching row for this user becomes an update.
	 */
	public void doSave(){
		Context context = QPIApplication.getContext();
		boolean isNeedUpdate = false;
		// Built before the check so the update below uses the same filter as the lookup.
		String[] args = new String[] { mUserId, _id };
		if(!PublicFunctions.isStringNullOrEmpty(_id)){
			Cursor cursor = context.getContentResolver().query(QPIPhoneProvider.COMMUNITY_NOTICE_URI, null,
					"dbUserId=? AND _id=?", args, null);
			if (cursor != null) {
				// A null cursor is treated as no match, which leads to an insert.
				isNeedUpdate = cursor.getCount() > 0;
				cursor.close();
				cursor = null;
			}
		}
		// The values carry no _id column, so an update never changes the key, and an insert does
		// not supply one.
		ContentValues values = getContentValues();
		if (isNeedUpdate) {
			context.getContentResolver().update(QPIPhoneProvider.COMMUNITY_NOTICE_URI, values,
					"dbUserId=? AND _id=?", args);
		} else  {
			context.getContentResolver().insert(QPIPhoneProvider.COMMUNITY_NOTICE_URI, values);
		}
	}
	
	/**
	 * Does nothing when _id is null or empty. Otherwise it removes only this user's row with that
	 * _id.
	 */
	public void doDelete(){
		if(!PublicFunctions.isStringNullOrEmpty(_id)){
			Context context = QPIApplication.getContext();
			String id = _id;
			String[] args = new String[] { mUserId, id };
			context.getContentResolver().delete(QPIPhoneProvider.COMMUNITY_NOTICE_URI,
					"dbUserId=? AND _id=?", args);
		}
	}
	
	/**
	 * Keys must match the column names that initWithCursor reads back. _id is left out, and
	 * dbUserId ties the row to the current user.
	 */
	public ContentValues getContentValues(){
		ContentValues values = new ContentValues();
		values.put("areaId", areaId);
		values.put("projectId", projectId);
		values.put("projectName", projectName);
		values.put("title", title);
		values.put("content", content);
		values.put("publishDate", publishDate);
		values.put("buildingId", buildingIds);
		values.put("scope", scope);
		values.put("isMember", isMember);
		values.put("sync", sync);
		values.put("dbUserId", mUserId);
		return values;
	}

	/**
	 * Reads the row the cursor is on now, so the caller must position it first. Every named column
	 * must be in the projection. mUserId is not taken from the row and keeps this instance's
	 * value.
	 */
	public void initWithCursor(Cursor cursor) {
		_id = cursor.getString(cursor.getColumnIndex("_id"));
		areaId = cursor.getString(cursor.getColumnIndex("areaId"));
		projectId = cursor.getString(cursor.getColumnIndex("projectId"));
		projectName = cursor.getString(cursor.getColumnIndex("projectName"));
		title = cursor.getString(cursor.getColumnIndex("title"));
		content = cursor.getString(cursor.getColumnIndex("content"));
		publishDate = cursor.getString(cursor.getColumnIndex("publishDate"));
		buildingIds = cursor.getString(cursor.getColumnIndex("buildingId"));
		scope = cursor.getString(cursor.getColumnIndex("scope"));
		isMember = cursor.getString(cursor.getColumnIndex("isMember"));
		sync = cursor.getString(cursor.getColumnIndex("sync"));
	}
	
	/**
	 * optString returns "" for a missing key, so absent fields become empty strings, not null.
	 * _id, areaId and sync are left as they were, and publishDate comes from "operate_time".
	 */
	public void initWithJson(JSONObject jsonObject){
		try {
			projectId = jsonObject.optString("project_id");
			projectName = jsonObject.optString("project_name");
			title = jsonObject.optString("title");
			content = jsonObject.optString("content");
			publishDate = jsonObject.optString("operate_time");
			buildingIds = jsonObject.optString("building_ids");
			scope = jsonObject.optString("scope");
			isMember = jsonObject.optString("is_member");
		} catch (Exception e) {
		}
	}
	
	public List<CommunityNotice> getNoticeListTemp(){
		// The constant is inlined between single quotes, not bound as an argument.
		String selection = "sync='" + QPIConstants.TEMP_NOT_SYNC +"'";
		return getNoticeList(selection);
	}
	
	public List<CommunityNotice> getNoticeList(){
		return getNoticeList(null);
	}
	
	public List<CommunityNotice> getNoticeList(String selection){
		List<CommunityNotice> notices = new ArrayList<CommunityNotice>();
		Context context = QPIApplication.getContext();
		// the user id is bound as an argument; the extra selection is appended as given
		selection = "dbUserId=?" + 
				(PublicFunctions.isStringNullOrEmpty(selection) ? "" : (" AND " + selection));
		// For example, getNoticeListTemp gives "dbUserId=? AND sync='…'", while null or "" gives
		// just "dbUserId=?".
		Cursor cursor = context.getContentResolver().query(QPIPhoneProvider.COMMUNITY_NOTICE_URI, null, selection,
				new String[] { mUserId }, null);
		if(cursor != null){
			// Rewinds to before the first row so that the first moveToNext lands on row 0. An
			// empty cursor or a null cursor returns an empty list.
			cursor.moveToPosition(-1);
			while(cursor.moveToNext() && !cursor.isAfterLast()){
				// Each new instance reads mUserId from the application again, not from the row.
				CommunityNotice communityNotice = new CommunityNotice();
				communityNotice.initWithCursor(cursor);
				notices.add(communityNotice);
			}
			cursor.close();
			cursor = null;
		}
		return notices;
	}
}
