/*
 * Shows a list of QPIs that the user can pick, filtered by domain, property, category and check
 * object values passed in the Intent. onCreate reads the filters, then starts
 * LoadPendingTaskQPIId, whose onPostExecute calls refreshQPIList to start LoadQPIListTask.
 * Pending-task codes are therefore known before rows are bound, and rows with a pending task get a
 * marker icon. Each row is a string "_id|categorySubdivision|qpiId|qpiCode", which the adapter and
 * onClick split by index. Tapping a name opens QPIDetailActivity. Tapping select looks up that
 * QPI's pending tasks: one returns its task id, several open QPIPendingTaskActivity and forward
 * its result, none returns the chosen QPI id.
 */
package com.talvifen.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConfiguration;

import java.util.ArrayList;
import java.util.List;

public class QPISelectionActivity extends BaseFlingActivity implements
		View.OnClickListener {

	/**
	 * Request code for QPIDetailActivity; onActivityResult only reacts to 279, so results from the
	 * detail screen are not forwarded.
	 */
	private static final int REQUEST_TASK_DETAIL = 16;
	private Context mContext;
	
	private TextView mTvTitle;
	private ListView lstQPIList;
	private List<String> mQPIList;
	private List<String> pendingTaskQpiId;
	private BaseAdapter mQPIAdapter;
	/**
	 * The all* fields hold localized "all" labels; a filter equal to its label means no
	 * restriction on that column.
	 */
	private String allField = null;
	private String allProperty = null;
	private String allCategory = null;
	private String allCheckObject = null;
	private String fieldFilter = null;
	private String propertyFilter = null;
	private String categoryFilter = null;
	private String checkObjectFilter = null;
	private String mUserId = null;
	private String mUserAccount = null;
	/**
	 * Local _id of the row whose select button was last tapped; it is returned when no single
	 * pending task is found.
	 */
	private long mChooseid = -1;
	/**
	 * Set by getSelectionString to today at 00:00:00; used as the task time-window argument and
	 * passed on to QPIPendingTaskActivity.
	 */
	private String recordSubmitTime = null;
	private View listHeaderView = null;
	/**
	 * 252 hides each row's select button; 253 opens details read-only and may show the "not
	 * linked" header.
	 */
	private int activityType = 252;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qpi_selection);
		mContext = this;
		// Each label is also the starting filter, so a missing or empty Intent extra falls back to
		// "no restriction".
		allField = fieldFilter = PublicFunctions.getResourceString(this, R.string.all_field);
		allProperty = propertyFilter = PublicFunctions.getResourceString(this, R.string.all_qpiproperty);
		allCategory = categoryFilter = PublicFunctions.getResourceString(this, R.string.all_category);
		allCheckObject = checkObjectFilter = PublicFunctions.getResourceString(this, R.string.check_object);
		// String.valueOf is later applied to this, so a missing userId reaches the query as the
		// text "null".
		mUserId = QPIApplication.sharedPreferences.getString("userId", null);
		mUserAccount = QPIApplication.getString("userAccount", "");
		Intent intent = getIntent();
		if (null != intent) {
			fieldFilter = intent.getStringExtra("FILTER_DOMAIN");
			if (PublicFunctions.isStringNullOrEmpty(fieldFilter)) {
				fieldFilter = allField;
			}
			propertyFilter = intent.getStringExtra("FILTER_PROPERTY");
			if (PublicFunctions.isStringNullOrEmpty(propertyFilter)) {
				propertyFilter = allProperty;
			}
			categoryFilter = intent.getStringExtra("FILTER_CATEGORY");
			if (PublicFunctions.isStringNullOrEmpty(categoryFilter)) {
				categoryFilter = allCategory;
			}
			checkObjectFilter = intent.getStringExtra("FILTER_CHECK_OBJECT");
			if (PublicFunctions.isStringNullOrEmpty(checkObjectFilter)) {
				checkObjectFilter = allCheckObject;
			}
			activityType = intent.getIntExtra("QPI ACTIVITY TYPE EXTRA NAME", 252);
		}
		// The header must exist before initViews may attach it, and the adapter set in initViews
		// is in place before the async chain's onPostExecute runs on the main thread.
		initHeaderView();
		initLists();
		initViews();
	}

	/**
	 * Builds a header row from the list item layout showing the "not linked" text; tapping it
	 * finishes with RESULT_OK and the domain and category filters but no QPI or task id.
	 */
	private void initHeaderView() {
		listHeaderView = getLayoutInflater().inflate(R.layout.qpi_selection_list_item, null);
		ViewHolder holder = new ViewHolder();
		holder.txtCategoryName = (TextView) listHeaderView.findViewById(R.id.txt_qpi_name);
		holder.txtCategoryName.setText(R.string.not_link_qpi);
		holder.txtCategoryName.setTextColor(getResources().getColor(R.color.task_list_item_btn_qualified_bg));
		listHeaderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				QPISelectionActivity.this.setResult(RESULT_OK, intent);
				intent.putExtra("FILTER_DOMAIN", fieldFilter);
				intent.putExtra("FILTER_CATEGORY", categoryFilter);
				QPISelectionActivity.this.finish();
			}
		});
	}

	private void initViews() {

		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		if (mTvTitle != null) {
			mTvTitle.setText(getString(R.string.select_qpi));
		}
		Button btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setVisibility(View.GONE);

		lstQPIList = (ListView) findViewById(R.id.lst_qpi_list);
		// The header is added only for type 253 with the configuration flag set; clicks are
		// handled through view tags rather than positions, so the extra header row does not shift
		// row handling.
		if (253 == activityType
				&& QPIConfiguration.IS_QPI_TASK_DONT_ASSOCIATE_QPI) {
			lstQPIList.addHeaderView(listHeaderView, null, true);
		}

		mQPIAdapter = new QPIAdapter();
		lstQPIList.setAdapter(mQPIAdapter);
	}

	private void initLists() {
		pendingTaskQpiId=new ArrayList<String>();
		new LoadPendingTaskQPIId().execute();
	}

	@Override
	public void onBtnBackClicked(View v) {
		finish();
	}

	/**
	 * A fresh list is created before the query so rows from an earlier load are not kept.
	 */
	private void refreshQPIList() {
		mQPIList = new ArrayList<String>();
		new LoadQPIListTask().execute();
	}

	private class LoadQPIListTask extends AsyncTask<Void, Void, Cursor> {

		@Override
		protected Cursor doInBackground(Void... params) {
			// Builds the selection from the filters in the same order as whereArgs. Example:
			// domain "X" with the other filters at "all" gives " qpi_list.domain = ? AND (delFlag
			// …) and (standardFlag …) AND userId=?" with args [X, userId].
			String where = "";
			List<String> whereArgs = new ArrayList<String>();
			if (!allField.equals(fieldFilter)) {
				where += " qpi_list.domain = ?";
				whereArgs.add(fieldFilter);
			}
			if (!allProperty.equals(propertyFilter)) {
				if (!PublicFunctions.isStringNullOrEmpty(where)) {
					where += " AND ";
				}
				where += " qpi_list.qpiproperty = ?";
				whereArgs.add(propertyFilter);
			}
			if (!allCategory.equals(categoryFilter)) {
				if (!PublicFunctions.isStringNullOrEmpty(where)) {
					where += " AND ";
				}
				where += " qpi_list.category = ?";
				whereArgs.add(categoryFilter);
			}

			if (!PublicFunctions.isStringNullOrEmpty(where)) {
				where += " AND ";
			}

			where += " ( qpi_list.delFlag = '1' OR delFlag IS NULL )  ";

			// where is never empty at this point, so the " and " is always appended.
			if (!PublicFunctions.isStringNullOrEmpty(where)) {
				where += " and ";
			}

			where += "(qpi_list.standardFlag='0' or qpi_list.standardFlag IS NULL ) AND userId=?";
			whereArgs.add(String.valueOf(mUserId));

			ContentResolver cr = getContentResolver();

			// For a chosen check object, the comma lists in checkObjectQPIIds are joined across
			// rows. For example, rows "a,b" and "c" give "a,b,c" and become qpiId IN (?,?,?). If
			// none are found, "qpiId IS NULL" is used. A null cursor adds no check-object clause.
			if (!allCheckObject.equals(checkObjectFilter)) {
				String selection = "userId"+ " = ?" + " AND "+ "checkObjectName"+ " = ?";
				String[] selectionArgs = { String.valueOf(mUserId), checkObjectFilter };

				Cursor cursor = cr.query(QPIPhoneProvider.CHECK_OBJECT_URI, null, selection, selectionArgs, null);
				if (cursor != null) {
					cursor.moveToFirst();
					String qpiIds="";
					while (!cursor.isAfterLast()) {
						String qpiId = cursor.getString(cursor.getColumnIndex("checkObjectQPIIds"));
						if (!PublicFunctions.isStringNullOrEmpty(qpiId)) {
							qpiIds += (qpiIds.length() > 0 ? "," : "") + qpiId;
						}
						cursor.moveToNext();
					}
					if(!PublicFunctions.isStringNullOrEmpty(qpiIds)){
						// The placeholders are appended after userId in the text, and their values
						// are added to whereArgs after userId too, so the positions stay aligned.
						String temp=appendPlaceholders(qpiIds, whereArgs);
						where += " AND " + "(qpi_list.qpiId IN (" + temp + "))";
					}else{
						where += " AND " + "(qpi_list.qpiId IS NULL)";
					}
					cursor.close();
				}
			}

			where += " AND qpiCode != '0' ";
			// Rows are sorted by localCollectStatus descending, then qpiCode ascending.
			return cr.query(
					QPIPhoneProvider.INFO_AND_TASK_URI,
					null,
					where,
					whereArgs.toArray(new String[whereArgs.size()]),
					"localCollectStatus DESC , qpiCode ASC ");
		}

		@Override
		protected void onPostExecute(Cursor result) {
			super.onPostExecute(result);
			if (null != result) {
				result.moveToFirst();
				while (!result.isAfterLast()) {
					String qpiPrimaryId = result.getString(result.getColumnIndex("_id"));
					String qpiId = result.getString(result.getColumnIndex("qpiId"));
					String qpiCode = result.getString(result.getColumnIndex("qpiCode"));
					String categorySubdivision = result.getString(result
							.getColumnIndex("categorySubdivesion"));
					// Packs the row into the pipe string whose indexes 0–3 are read by getView and
					// onClick.
					mQPIList.add(qpiPrimaryId + "|" + categorySubdivision + "|"+ qpiId+"|"+qpiCode);
					result.moveToNext();
				}
				result.close();
			}
			mQPIAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the pending-task chooser's OK result is forwarded to the caller, and this screen
		// closes with it.
		if (RESULT_OK == resultCode && requestCode == 279) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	class ViewHolder {
		private TextView txtCategoryName;
	}

	class QPIAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mQPIList == null ? 0 : mQPIList.size();
		}

		@Override
		public Object getItem(int position) {
			return mQPIList == null ? null : mQPIList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Click listeners and the visibility of the select view are set only when a view is
		 * inflated; tags and text are rebound on every call, so recycled views carry the current
		 * row.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View itemView = convertView;
			if (convertView == null) {
				holder = new ViewHolder();
				itemView = LayoutInflater.from(QPISelectionActivity.this).inflate(R.layout.qpi_selection_list_item, null);

				holder.txtCategoryName = (TextView) itemView.findViewById(R.id.txt_qpi_name);
				holder.txtCategoryName.setOnClickListener(QPISelectionActivity.this);
				if (activityType == 252) {
					itemView.findViewById(R.id.txt_qpi_select).setVisibility(
							View.GONE);
					itemView.findViewById(R.id.view_divider).setVisibility(View.GONE);
				}else {
					itemView.findViewById(R.id.txt_qpi_select).setOnClickListener(QPISelectionActivity.this);
				}
				itemView.setTag(holder);
			} else {
				holder = (ViewHolder) itemView.getTag();
			}
			String details = mQPIList.get(position);
			holder.txtCategoryName.setTag(details);
			itemView.findViewById(R.id.txt_qpi_select).setTag(details);
			String name = null;

			Drawable drawable = getResources().getDrawable(R.drawable.qpi_standard_list_pending_task_label);
			// 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			// Clears any icon first so a recycled view does not keep the marker of a previous row.
			holder.txtCategoryName.setCompoundDrawables(null, null, null, null);
			if (details.contains("|")) {
				name = details.split("\\|")[1];
				holder.txtCategoryName.setText(name);
				// Index 3 is qpiCode; pendingTaskQpiId holds qpiCode values from
				// LoadPendingTaskQPIId.
				if(pendingTaskQpiId.contains(details.split("\\|")[3])){
					holder.txtCategoryName.setCompoundDrawables(null, null, drawable, null); // 设置右图标
				}
			}

			return itemView;
		}
	}

	@Override
	public void onClick(View v) {

		// Both clickable views carry the row's pipe string as a tag; index 0 is the local _id and
		// index 2 is qpiId.
		String tag = (String) v.getTag();
		String id = tag.split("\\|")[0];
		String qpiId = tag.split("\\|")[2];
		switch (v.getId()) {
		case R.id.txt_qpi_name:
			Intent intent = new Intent(this, QPIDetailActivity.class);
			// The detail screen receives the local _id as a long, not the qpiId.
			intent.putExtra("qpi id extra name", Long.parseLong(id));
			if (activityType == 253) {
				intent.putExtra("QPI_DETAIL_VIEW_ONLY", true);
			}
			startActivityForResult(intent, REQUEST_TASK_DETAIL);
			
			break;
		case R.id.txt_qpi_select:
			if (!PublicFunctions.isStringNullOrEmpty(tag)) {
				mChooseid = Long.parseLong(id);
				new LoadPenddingTaskByQPI(qpiId).execute();
			}
			break;
		default:
			break;
		}
	}
	
	private class LoadPenddingTaskByQPI extends AsyncTask<Void, Void, Cursor> {

		private String qpiId=null;
		

		public LoadPenddingTaskByQPI(String qpiId) {
			this.qpiId=qpiId;
		}

		@Override
		protected Cursor doInBackground(Void... params) {
			// getSelectionString runs before selectionArgs is built because it sets
			// recordSubmitTime. The four arguments fill status, endTime >= today, startTime <=
			// today and qpiId, in that order.
			String where = getSelectionString()
					+ " AND qpiId=?";
			
			String[] selectionArgs = { String.valueOf(1),
					recordSubmitTime, recordSubmitTime, qpiId };
			return getContentResolver().query(QPIPhoneProvider.TASK_URI,
					new String[] { "_id", "serverTaskId" },
					where, selectionArgs, null);
		}

		@Override
		protected void onPostExecute(Cursor result) {
			super.onPostExecute(result);

			if (null != result) {
				// Exactly one task returns its _id at once. If that _id is not positive, control
				// falls through to case 0 and returns the chosen QPI. Two or more tasks open the
				// chooser with request code 279, and onActivityResult forwards its result.
				switch (result.getCount()) {
				case 1:
					result.moveToFirst();
					if (!result.isAfterLast()) {
						long taskId = result
								.getLong(result.getColumnIndex("_id"));
						result.close();
						if (taskId > 0) {
							Intent intent = new Intent();
							intent.putExtra(
									"QPI TASK ID EXTRA NAME", taskId);
							QPISelectionActivity.this.setResult(RESULT_OK,
									intent);
							QPISelectionActivity.this.finish();
							return;
						}
					}
				case 0:
					result.close();
					break;
				default:
					Intent taskIntent = new Intent(mContext,
							QPIPendingTaskActivity.class);
					taskIntent.putExtra("QPI SELECTED ID EXTRA NAME", qpiId);
					taskIntent.putExtra("QPI ACTIVITY TYPE EXTRA NAME",
							255);
					if (!PublicFunctions
							.isStringNullOrEmpty(recordSubmitTime)) {
						taskIntent.putExtra(
								"TASK_DETAIL_SUBMIT_TIME",
								recordSubmitTime);
					}
					startActivityForResult(taskIntent, 279);
					result.close();
					return;
				}
			}
			// No single pending task found: return the chosen QPI itself
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putLong("QPI SELECTED ID EXTRA NAME", mChooseid);
			intent.putExtras(bundle);
			QPISelectionActivity.this.setResult(RESULT_OK,
					intent);
			QPISelectionActivity.this.finish();
		}
	}

	/**
	 * Selects active tasks for the current account whose window covers today's midnight. It skips
	 * serverTaskIds that already have detail rows with sync '2' for this account. Those ids are
	 * de-duplicated, joined by PublicFunctions.convertToString with a quote argument and put in a
	 * NOT IN list, which is left out when none exist.
	 */
	private String getSelectionString() {
		recordSubmitTime = PublicFunctions.getCurrentTime("yyyy-MM-dd")
				+ " 00:00:00";
		String selection = "qpi_task.status=?" 
				+  " AND " + "qpi_task.endTime" 
				+ " >= ? AND " + "qpi_task.startTime" + " <= ? ";
				
		List<String> serverTaskIdSavedTemp = new ArrayList<String>();
		Cursor c = getContentResolver().query(
				QPIPhoneProvider.TASK_DETAIL_URI, new String[] { "serverTaskId" },
				"userAccount='" + mUserAccount
						+ "'" + " and " + "qpi_detail.sync" + " = '"
						+ "2" + "'", null, null);

		if (null != c) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				String serverTaskId = c.getString(c
						.getColumnIndex("serverTaskId"));
				if (!PublicFunctions.isStringNullOrEmpty(serverTaskId)
						&& !serverTaskIdSavedTemp.contains(serverTaskId)) {
					serverTaskIdSavedTemp.add(serverTaskId);
				}
				c.moveToNext();
			}
			c.close();
		}

		String temp = PublicFunctions.convertToString(
				serverTaskIdSavedTemp, "'");
		if (!PublicFunctions.isStringNullOrEmpty(temp)) {
			selection += " AND " + "qpi_task.serverTaskId" + " NOT IN ("
					+ temp + ")";
		}
		
		selection += " AND "  + "qpi_task.userAccount" + " = '"+mUserAccount+"'";
		
		return selection;
	}
	
	private class LoadPendingTaskQPIId extends AsyncTask<Void, Void, Cursor> {

		@Override
		protected Cursor doInBackground(Void... params) {
			// Selects tasks with status '1' that are not closed with codes '1' or '2'. Domain and
			// category filters are split on commas, so "A,B" becomes in (?,?).
			String where = "status = '"+String.valueOf(1)+"' AND (taskCloseStatus NOT IN ( '1','2' ) OR taskCloseStatus IS NULL)";
			List<String> whereArgs = new ArrayList<String>();
			if (!allField.equals(fieldFilter)) {
				// where starts non-empty, so these checks always append " AND ".
				if (!PublicFunctions.isStringNullOrEmpty(where)) {
					where += " AND ";
				}
				where += " qpi_task.domain in ("+appendPlaceholders(fieldFilter, whereArgs)+")";
			}
			if (!allCategory.equals(categoryFilter)) {
				if (!PublicFunctions.isStringNullOrEmpty(where)) {
					where += " AND ";
				}
				where += " qpi_task.category in ("+appendPlaceholders(categoryFilter, whereArgs)+")";
			}
			if (null != mUserAccount) {
				if (!PublicFunctions.isStringNullOrEmpty(where)) {
					where += " AND ";
				}
				where += " ( userAccount = ? OR originaluserAccount = ? ) ";
				whereArgs.add(mUserAccount);
				whereArgs.add(mUserAccount);
			}

			ContentResolver cr = getContentResolver();
			// The sort order is read from the PENDING_TASK_SORT_SETTING preference, defaulting to
			// qpiCode ascending.
			String orderBy = QPIApplication.getString("PENDING_TASK_SORT_SETTING", "qpi_list.qpiCode ASC");
			return cr.query(QPIPhoneProvider.TASK_INFO_URI, null, where,
					whereArgs.toArray(new String[whereArgs.size()]), orderBy);
		}

		@Override
		protected void onPostExecute(Cursor result) {
			super.onPostExecute(result);
			if (null != result) {
				result.moveToFirst();
				while (!result.isAfterLast()) {
					String qpiCode = result.getString(result.getColumnIndex("qpiCode"));
					// Stores qpiCode values; getView compares them with index 3 of each row.
					pendingTaskQpiId.add(qpiCode);
					result.moveToNext();
				}
				result.close();
			}
			// Loads the QPI list only after the pending codes are collected, so markers are
			// correct on the first bind.
			refreshQPIList();
		}
	}

	/**
	 * Returns one "?" per comma-separated value and adds the values to args in order. The caller
	 * must call it exactly where the placeholders go in the text. With limit -1, trailing empty
	 * strings are kept, so "a,b," gives "?,?,?" with args a, b and an empty string.
	 */
	private static String appendPlaceholders(String commaSeparated, List<String> args) {
		String[] values = commaSeparated.split(",", -1);
		StringBuilder placeholders = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				placeholders.append(",");
			}
			placeholders.append("?");
			args.add(values[i]);
		}
		return placeholders.toString();
	}



}
