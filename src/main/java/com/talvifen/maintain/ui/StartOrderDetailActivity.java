/*
 * Shows one repair order and one of its records, read either from the local content provider or
 * from objects passed in the intent. On each resume, refreshData picks a source by intent action:
 * "ACTION_FROM_WEB" uses the RepairOrder extra after downloading the record's attachment list, and
 * any other action queries the provider by order id and current user. Both paths fill the same
 * text views and, unless viewOnly is set, the record fields, the extend-info rows and an
 * AttachmentLoader run. mProblemAttachments is set only on the web path and is shared with
 * AttachmentLoader and the attachment click handler. A broadcast receiver, registered in init and
 * removed in onDestroy, closes the screen once its message has been deleted.
 */
package com.talvifen.maintain.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.equipment.R;
import com.talvifen.model.DataHolder;
import com.talvifen.model.RepairOrder;
import com.talvifen.model.RepairRecord;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.DowloadListener;
import com.talvifen.util.DownloadFileByUUID;
import com.talvifen.util.PublicFunctions;
import com.talvifen.verification.data.net.QpiSyncDownloadTool;
import com.selnedor.utility.SQLiteManage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartOrderDetailActivity extends BaseFlingActivity {

	/**
	 * Record whose fields fill the submitter, status, action and description rows; its
	 * getRepairOrderId and getRecordId also key the provider query, the web download and the
	 * attachment query, so it must be present on both paths.
	 */
	private RepairRecord mRepairRecord;
	/**
	 * Order passed in the intent; only the web path reads it, which is why refreshData returns
	 * early there when it is null.
	 */
	private RepairOrder mRepairOrder;
	private TextView mTvTitle;
	private TextView mTvOrderCode;
	private TextView mTvUserName;              //用户名
	private TextView mTvSubmitDate;            //提交日期
	private TextView mTvFollowName;
	private TextView mTvActionName;
    private TextView mTvProjectName;            //项目名称
    private TextView mTvEquipmentCode;            //设备编号
    private TextView mTvEquipmentLevel;            //设备级别
    private TextView mTvContent;            //任务内容
    private TextView mTvFaultType;            //故障类型
    private TextView mTvRecordDetail;            //记录内容
    private TextView mTvRepairLocation;            //维修位置
    private TextView mTvTaskDesc;            //任务描述
    private TextView mTvRecordDesc;
    private TextView mTvTaskStatus;            //任务状态
	private TextView mTvOrderTime;
	private LinearLayout mLayoutAppointTime;
	private TextView mTvAppointTime;
	private TextView mTvDetailLocation;
	private TextView mTvRespondType;
	private TextView mTvServiceName;
	private TextView mTvServiceIsPaid;
	private TextView mTvOwnerName;
	private TextView mTvOwnerPhone;
	private TextView mTvFinder;
	private TextView mTvConPhone;
	private TextView mTvDepartment;
	private LinearLayout mFormLayout;
	private LinearLayout mAttachmentLayout;
	private LayoutInflater mInflater;
	private ProgressDialog mProgressDialog;
	/**
	 * Intent action; "ACTION_FROM_WEB" selects the web path in refreshData and makes the click
	 * listener pass server attachment info to the download.
	 */
	private String mAction;
	/**
	 * Null until LoadRepairRecordDetailWeb fills it; AttachmentLoader then replaces entries in
	 * place and the click listener indexes it by DataHolder.position.
	 */
	private List<QPIAttachmentBean> mProblemAttachments;
	private List<String> attachments;
	/**
	 * Id checked by mReceiver; when null or empty the delete broadcast is ignored.
	 */
	private String messageId;
	private SQLiteManage mSQLiteManage;
	private View mAttachmentLayoutParent;
	/**
	 * When true, every record-specific row is hidden and neither attachments nor extend rows are
	 * loaded.
	 */
	private boolean viewOnly;
	/**
	 * Rows that decodeTableFormat added to mFormLayout, kept so the next refresh can remove
	 * exactly those rows and leave the layout's own children in place.
	 */
	private List<View> mExtendRows = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_order_detail);

		Intent intent = getIntent();
		// All extras are read here, before init, because init registers the receiver that reads
		// messageId and the load tasks started on resume read the rest.
		mAction = intent.getAction();
		mRepairOrder = (RepairOrder) intent.getSerializableExtra("repairOrder");
		mRepairRecord = (RepairRecord) intent
				.getSerializableExtra("repairRecord");
		messageId = intent.getStringExtra("messageId");
		mSQLiteManage = SQLiteManage.getInstance(getApplicationContext());
		viewOnly = intent.getBooleanExtra("viewOnly",false);
		// init runs before onResume, so every view field is bound by the time refreshData starts a
		// load task.
		init();

	}

	private void init() {
		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		if (mTvTitle != null) {
			mTvTitle.setText(R.string.task_detail);
		}
		mTvOrderCode = (TextView) findViewById(R.id.tvOrderCode);

		mTvOrderTime = (TextView) findViewById(R.id.tvOrderTime);
		mTvSubmitDate = (TextView) findViewById(R.id.tvSubmitDate);
		mTvUserName = (TextView) findViewById(R.id.tvUserName);
		mTvFollowName = (TextView) findViewById(R.id.tvFollowName);
		mTvProjectName = (TextView) findViewById(R.id.tvProjectName);
		mTvEquipmentCode = (TextView) findViewById(R.id.tvEquipmentCode);
		mTvEquipmentLevel = (TextView) findViewById(R.id.tvEquipmentLevel);
		mTvContent = (TextView) findViewById(R.id.tvContent);
		mTvFaultType = (TextView) findViewById(R.id.tvFaultType);
		mTvRecordDetail = (TextView) findViewById(R.id.tvRecordDetail);
		mTvRepairLocation = (TextView) findViewById(R.id.tvRepairLocation);
		mTvTaskDesc = (TextView) findViewById(R.id.tvTaskDesc);
		mTvRecordDesc = (TextView) findViewById(R.id.tvRecordDesc);
		mFormLayout = (LinearLayout) findViewById(R.id.record_layout);
		mTvTaskStatus = (TextView) findViewById(R.id.tvTaskStatus);
		mTvActionName = (TextView) findViewById(R.id.tvActionName);
		mAttachmentLayout = (LinearLayout) findViewById(R.id.attachment_layout);
		mAttachmentLayoutParent = findViewById(R.id.attachmentLayoutParent);
		mTvFinder = (TextView) findViewById(R.id.tvFinder);
		mTvConPhone = (TextView) findViewById(R.id.tvConPhone);
		mTvDepartment = (TextView) findViewById(R.id.tvDepartment);
		mTvRespondType = (TextView) findViewById(R.id.tvRespondType);
		mTvAppointTime = (TextView) findViewById(R.id.tvAppointTime);
		mLayoutAppointTime = (LinearLayout) findViewById(R.id.layoutAppointTime);
		Button btnRight = (Button) findViewById(R.id.btnRight);
		// The right-hand title button is not used on this screen, so it is hidden but still takes
		// up its space.
		btnRight.setVisibility(View.INVISIBLE);
		mTvDetailLocation = (TextView) findViewById(R.id.tvDetailLocation);
		findViewById(R.id.departmentLayout).setVisibility(View.GONE);
		// The four insertions run in this order because each one shifts later children of
		// view_content down by one; index 15 is counted after rows 10 and 11 have already been
		// inserted.
		mTvServiceName = addView(10, getString(R.string.service_cate));
		mTvServiceIsPaid = addView(11, "是否有偿");
		mTvOwnerName = addView(15, "开单人");
		mTvOwnerPhone = addView(16, getString(R.string.contact_number));

		// Striping runs once here so the rows look right before any data arrives; the local load
		// task stripes again after changing visibility.
		updateView();
		IntentFilter filters = new IntentFilter();
		filters.addAction("message_delete_action");
		// Paired with unregisterReceiver in onDestroy; the receiver stays active while the
		// activity is stopped.
		registerReceiver(mReceiver, filters);
	}
	

    /**
     * Inflates a label/value row, sets the label to tv and inserts the row at child index pos of
     * view_content, returning its value TextView for later setText calls. pos must not exceed the
     * current child count, or addView fails.
     */
    private TextView addView(int pos, String tv) {
        ViewGroup group = (ViewGroup) findViewById(R.id.view_content);
        LinearLayout container = (LinearLayout) getLayoutInflater().inflate(
                R.layout.text_and_text, null);
        ((TextView) container.findViewById(R.id.tv)).setText(tv);
        TextView et = (TextView) container.findViewById(R.id.tvContent);
        group.addView(container, pos);
        return et;
    }

	/**
	 * Alternates backgrounds over visible children only, so hidden rows do not break the pattern:
	 * the 1st, 3rd, 5th visible rows get bg_color and the 2nd, 4th get white, whatever their child
	 * index.
	 */
	private void updateView() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.view_content);
		int count = 0;
		for (int i = 0; i < ll.getChildCount(); i++) {
			View view = ll.getChildAt(i);
			if (view.getVisibility() == View.VISIBLE) {
				count++;
				if (count % 2 == 0) {
					view.setBackgroundColor(getResources().getColor(
							R.color.white));
				} else {
					view.setBackgroundColor(getResources().getColor(
							R.color.bg_color));
				}
			}
		}
	}

	@Override
	public void onBtnBackClicked(View v) {
		finish();
	}

	/**
	 * Runs on every onResume, so each return to the screen reloads data; decodeTableFormat and the
	 * attachment path clear their old rows so nothing is duplicated.
	 */
	private void refreshData() {

		if (!"ACTION_FROM_WEB".equals(mAction)) {
			new LoadRepairRecordDetailTask().execute();
		} else {
			// The web path reads mRepairOrder in onPostExecute, so without an order nothing is
			// loaded and the layout keeps its empty views.
			if (mRepairOrder == null) {
				return;
			}
			new LoadRepairRecordDetailWeb().execute();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshData();
	}
	
	/**
	 * Local path: queries the order joined data by order id and current user, then fills the views
	 * on the UI thread.
	 */
	private class LoadRepairRecordDetailTask extends AsyncTask<Void, Void, Cursor> {
		
		@Override
		protected Cursor doInBackground(Void... params) {
			SharedPreferences settings = QPIApplication.sharedPreferences;
			// The user id comes from the application's shared preferences; if none is stored, ""
			// is matched and the query returns no rows.
			String currUserId = settings.getString("userId", "");
			String selection = "qpi_repair_order.repairOrderId = ? AND currUserId=?";
			String[] selectionArgs = new String[] {
					String.valueOf(mRepairRecord.getRepairOrderId()), currUserId };
			Cursor cursor = getContentResolver().query(
					QPIPhoneProvider.REPAIR_ORDER_URI, null, selection, selectionArgs, null);
			return cursor;
		}
		
		
		@Override
		protected void onPostExecute(Cursor result) {
			super.onPostExecute(result);
			// Every returned row writes the same views, so with several rows the last one is what
			// stays on screen.
			result.moveToFirst();
			while (!result.isAfterLast()) {
				String orderCode = result.getString(result
						.getColumnIndex("repairOrderCode"));
				if (PublicFunctions.isStringNullOrEmpty(orderCode)
						|| getString(R.string.unupload).equals(orderCode)) {
					orderCode = "";
				}
				mTvOrderCode.setText(orderCode);
				mTvOrderTime.setText(result.getString(result
						.getColumnIndex("submitDate")));
                //项目名称
                mTvProjectName.setText(result.getString(result
                        .getColumnIndex("projectName")));
                mTvEquipmentCode.setText(result.getString(result
                        .getColumnIndex("repairOrderCode")));
                mTvEquipmentLevel.setText(result.getString(result
                        .getColumnIndex("cateName")));
                mTvContent.setText(result.getString(result
                        .getColumnIndex("repairOrderCode")));
                mTvFaultType.setText(result.getString(result
                        .getColumnIndex("cateName")));
                mTvRecordDetail.setText(result.getString(result
                        .getColumnIndex("taskDesc")));
                mTvRepairLocation.setText(result.getString(result
                        .getColumnIndex("location")));
				mTvServiceName.setText(result.getString(result
						.getColumnIndex("categoryName")));
				// Only the string "1" counts as paid; null, "0" or any other value shows the
				// not-paid text.
				mTvServiceIsPaid
						.setText("1".equals(result.getString(result
								.getColumnIndex("isPaid"))) ? R.string.service_type_paid
								: R.string.service_type_not_paid);
				mTvTaskDesc.setText(result.getString(result
						.getColumnIndex("taskDesc")));
				mTvFinder.setText(result.getString(result
						.getColumnIndex("finder")));
				mTvConPhone.setText(result.getString(result
						.getColumnIndex("conPhone")));
				mTvOwnerName
						.setText(PublicFunctions.getDefaultIfEmpty(result
								.getString(result
										.getColumnIndex("ownerName"))));
				mTvOwnerPhone.setText(PublicFunctions
						.getDefaultIfEmpty(result.getString(result
								.getColumnIndex("ownerPhone"))));
				mTvDepartment.setText(result.getString(result
						.getColumnIndex("departName")));
				String appointTime = result.getString(result
						.getColumnIndex("appointTime"));
				// The appointment row is shown only when a time exists; otherwise it is removed
				// from layout and skipped by the striping in updateView.
				if (!PublicFunctions.isStringNullOrEmpty(appointTime)) {
					mTvAppointTime.setText(appointTime);
					mLayoutAppointTime.setVisibility(View.VISIBLE);
				} else {
					mLayoutAppointTime.setVisibility(View.GONE);
				}
				mTvDetailLocation.setText(result.getString(result
						.getColumnIndex("location")));
				mTvRespondType.setText(result.getString(result
						.getColumnIndex("respondTypeName")));
				if(!viewOnly){
					mTvSubmitDate.setText(mRepairRecord.getSubmitDate());
					mTvUserName.setText(mRepairRecord.getUserName());
					mTvFollowName.setText(mRepairRecord.getFollowName());
					mTvRecordDesc.setText(mRepairRecord.getRecordDesc());

					mTvTaskStatus.setText(mRepairRecord.getStateName());
					mTvActionName.setText(mRepairRecord.getActionName());
					// Attachments is a "1" flag, not a list; for any other value the section is
					// hidden and no loader runs. Clearing the layout first stops a repeat resume
					// from stacking old attachment views.
					if("1".equals(mRepairRecord.getAttachments())){
						mAttachmentLayoutParent.setVisibility(View.VISIBLE);
						mAttachmentLayout.removeAllViews();  
						new AttachmentLoader(mRepairRecord.getRecordId()).execute();
					}
					else{
						mAttachmentLayoutParent.setVisibility(View.GONE);
					}
					String str = mRepairRecord.getExtendInfo();
					decodeTableFormat(str);
				}
				else{
					// In view-only mode the record rows are hidden here, after which the striping
					// at the end of this method recounts the visible rows.
					findViewById(R.id.submitLayout).setVisibility(View.GONE);
					findViewById(R.id.submitterLayout).setVisibility(View.GONE);
					findViewById(R.id.followNameLayout).setVisibility(View.GONE);
					findViewById(R.id.actionNameLayout).setVisibility(View.GONE);
					findViewById(R.id.recordDescLayout).setVisibility(View.GONE);
					findViewById(R.id.taskStatusLayout).setVisibility(View.GONE);
					findViewById(R.id.attachmentLayoutParent).setVisibility(View.GONE);
				}
				result.moveToNext();
			}
			// The cursor is closed here, once every row has been applied.
			result.close();
			updateView();
		}
	}
	
	/**
	 * Rebuilds the extend-info rows from a JSON array of objects. Each object becomes one
	 * label/value row appended to mFormLayout; a null, empty or malformed string leaves no extend
	 * rows, since the old ones are removed first.
	 */
	private void decodeTableFormat(String str){
		for (View row : mExtendRows) {
			mFormLayout.removeView(row);
		}
		mExtendRows.clear();
		if(!PublicFunctions.isStringNullOrEmpty(str)){
			try {
				JSONArray json = new JSONArray(str);
				// An empty array, e.g. "[]", returns here, after the old rows were already
				// removed.
				if(json==null || json.length()<=0){
					return;
				}
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				LinearLayout ll;
				TextView tv;
				TextView tvContent;

				for (int i=0;i<json.length();i++) {
					JSONObject tab = json.getJSONObject(i);
					ll = (LinearLayout) inflater.inflate(R.layout.text_and_text, null);
					tv = (TextView) ll.findViewById(R.id.tv);
					tvContent = (TextView) ll.findViewById(R.id.tvContent);
					Iterator<String> keys = tab.keys(); // 获取所有的key
					// Each key overwrites the same two views, so an object like {"A":"1","B":"2"}
					// yields one row showing whichever key the iterator returns last; objects with
					// one key show exactly that pair.
					while (keys.hasNext()) {
						String key = keys.next(); // 获得key
						String value = tab.getString(key); // 根据key获取值
						tv.setText(key + "：");
						tvContent.setText(value);
					}
					mFormLayout.addView(ll);
					// Recorded so the next call removes this row before adding fresh ones.
					mExtendRows.add(ll);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Web path: fetches the record's server attachment list in the background, then fills the
	 * views from the RepairOrder and RepairRecord extras.
	 */
	private class LoadRepairRecordDetailWeb extends
			AsyncTask<Void, Void, Void> {

		/**
		 * The task's own dialog, separate from the activity field that the click listener uses.
		 */
		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = PublicFunctions.showProgressDialog(
					StartOrderDetailActivity.this, -1,
					R.string.please_wait_for_a_sec, true, false,
					mProgressDialog);

		}

		@Override
		protected Void doInBackground(Void... params) {
			List<String> recordIds = new ArrayList<String>();
			// Only the current record's attachments are requested, under the "REPAIR_ATTACHMENT"
			// type; the result goes into the shared field that AttachmentLoader reads later.
			recordIds.add(mRepairRecord.getRecordId());
			QpiSyncDownloadTool qpiDownloadTool = new QpiSyncDownloadTool(
					StartOrderDetailActivity.this, null);
			mProblemAttachments = qpiDownloadTool.loadAttachments(recordIds,
					"REPAIR_ATTACHMENT");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The dialog is dismissed only while the activity is not finishing; the rest of the
			// method still runs.
			if (!isFinishing()) {
				mProgressDialog.dismiss();
			}
			String orderCode = mRepairOrder.getRepairOrderCode();
			if (PublicFunctions.isStringNullOrEmpty(orderCode)
					|| getString(R.string.unupload).equals(orderCode)) {
				orderCode = "";
			}
        
			mTvOrderCode.setText(orderCode);
			mTvOrderTime.setText(mRepairOrder.getSubmitDate());
            mTvProjectName.setText(mRepairOrder.getProjectName());
            mTvEquipmentCode.setText(mRepairOrder.getRepairOrderCode());
            mTvEquipmentLevel.setText(mRepairOrder.getCateName());
            mTvContent.setText(mRepairOrder.getRepairOrderCode());
            mTvFaultType.setText(mRepairOrder.getCateName());
            mTvRecordDetail.setText(mRepairOrder.getTaskDesc());
            mTvRepairLocation.setText(mRepairOrder.getLocation());
            mTvServiceName.setText(mRepairOrder.getCategoryName());
            // Unlike the local path, the paid flag here is an int, so only 1 shows the paid text.
            mTvServiceIsPaid
            .setText(mRepairOrder.getIsPaid() == 1 ? R.string.service_type_paid
            		: R.string.service_type_not_paid);
            mTvTaskDesc.setText(mRepairOrder.getTaskDesc());
            mTvFinder.setText(mRepairOrder.getFinder());
            mTvConPhone.setText(mRepairOrder.getConPhone());
            mTvOwnerName
            .setText(PublicFunctions.getDefaultIfEmpty(mRepairOrder.getOwnerName()));
            mTvOwnerPhone.setText(PublicFunctions
            		.getDefaultIfEmpty(mRepairOrder.getOwnerPhone()));
            mTvDepartment.setText(mRepairOrder.getDepartName());
            String appointTime = mRepairOrder.getAppointTime();
            if (!PublicFunctions.isStringNullOrEmpty(appointTime)) {
            	mTvAppointTime.setText(appointTime);
            	mLayoutAppointTime.setVisibility(View.VISIBLE);
            } else {
            	mLayoutAppointTime.setVisibility(View.GONE);
            }
            mTvDetailLocation.setText(mRepairOrder.getLocation());
            mTvRespondType.setText(mRepairOrder.getRespondTypeName());
			if(!viewOnly){
				mTvSubmitDate.setText(mRepairRecord.getSubmitDate());
				mTvUserName.setText(mRepairRecord.getUserName());
				mTvFollowName.setText(mRepairRecord.getFollowName());
				mTvRecordDesc.setText(mRepairRecord.getRecordDesc());
				mTvTaskStatus.setText(mRepairRecord.getStateName());
				mTvActionName.setText(mRepairRecord.getActionName());
				if("1".equals(mRepairRecord.getAttachments())){
					mAttachmentLayoutParent.setVisibility(View.VISIBLE);
					mAttachmentLayout.removeAllViews();  
					// Started after doInBackground has assigned mProblemAttachments, so the loader
					// merges the server list with local rows rather than using local rows alone.
					new AttachmentLoader(mRepairRecord.getRecordId()).execute();
				}
				else{
					mAttachmentLayoutParent.setVisibility(View.GONE);
				}
				String str = mRepairRecord.getExtendInfo();
				decodeTableFormat(str);
			}
			else{
				findViewById(R.id.submitLayout).setVisibility(View.GONE);
				findViewById(R.id.submitterLayout).setVisibility(View.GONE);
				findViewById(R.id.followNameLayout).setVisibility(View.GONE);
				findViewById(R.id.actionNameLayout).setVisibility(View.GONE);
				findViewById(R.id.recordDescLayout).setVisibility(View.GONE);
				findViewById(R.id.taskStatusLayout).setVisibility(View.GONE);
				findViewById(R.id.attachmentLayoutParent).setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Builds the attachment list for one record from the local attachment table, merges it with
	 * any server list, and lays out the attachment views on the UI thread.
	 */
	private class AttachmentLoader extends AsyncTask<Void, Void, Cursor> {
		private String mId = null;
		/**
		 * Result handed from doInBackground to onPostExecute; the Cursor result type is unused and
		 * always null.
		 */
		List<QPIAttachmentBean> biAttachments = null;
		
		public AttachmentLoader(String id) {
			this.mId = id;
		}

		@Override
		protected Cursor doInBackground(Void... params) {
			String selection = " serverTaskDetailId = ? ";
			String[] selectionArgs = new String[] { String.valueOf(mId) };
			List<QPIAttachmentBean> attachments = new ArrayList<QPIAttachmentBean>();
			Map<String,QPIAttachmentBean> map = new HashMap<String,QPIAttachmentBean>();
			Cursor cursor = getContentResolver().query(QPIPhoneProvider.TASK_ATTACHMENTS_URI, null, selection, selectionArgs, null);
			if(cursor != null){
				// Positions before the first row so the loop's first moveToNext lands on row 0.
				cursor.moveToPosition(-1);
				QPIAttachmentBean attachmentBean;
				while(cursor.moveToNext()){
					attachmentBean = new QPIAttachmentBean();
					attachmentBean.initWithCursor(cursor);
					attachments.add(attachmentBean);
					// Keyed by file id; if two local rows share an id, the later one wins.
					map.put(attachmentBean.getFileId(), attachmentBean);
				}
				cursor.close();
			}
			// On the web path each server entry whose file id has a local row is swapped for the
			// local bean at the same index. The list's order and size stay unchanged, which the
			// click listener needs when it looks up mProblemAttachments by position.
			if(mProblemAttachments != null){
				for(int i=0;i<mProblemAttachments.size();i++){
					QPIAttachmentBean attachment = map.get(mProblemAttachments.get(i).getFileId());
					if(attachment != null){
						mProblemAttachments.set(i, attachment);
					}
				}
				biAttachments = mProblemAttachments;
			}else{
				// On the local path mProblemAttachments is still null, so the local rows alone are
				// shown, in cursor order.
				biAttachments = attachments;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Cursor result) {
			// The inflater is created on first use and reused by later loads.
			if(mInflater == null){
				mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			PublicFunctions.setAttachmentLayout(biAttachments,mInflater, listener, mAttachmentLayout,null);
		}

	}

	/**
	 * Handles taps on attachment views; each view's tag is the DataHolder set up by
	 * setAttachmentLayout, and a view without a tag is ignored.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DataHolder dataHolder = (DataHolder) v.getTag();
			File file;
			if (dataHolder != null) {
				// pathType 277 marks an attachment that still has to be downloaded
				if (dataHolder.pathType != 277) {
					// A file already on the device opens right away, with the activity-level
					// dialog handed to doOpenFile.
					file = dataHolder.mediaFile;
					mProgressDialog = PublicFunctions.showProgressDialog(
							StartOrderDetailActivity.this, -1,
							R.string.please_wait_for_a_sec, true, false,
							mProgressDialog);
					PublicFunctions.doOpenFile(file.getPath(),
							StartOrderDetailActivity.this, mProgressDialog);

				} else if (dataHolder.pathType == 277) {
					mProgressDialog = PublicFunctions.showProgressDialog(
							StartOrderDetailActivity.this, -1,
							R.string.download_in_progress, true, false,
							mProgressDialog);
					// The callback dismisses the activity-level dialog, skipping it when the
					// activity is finishing.
					DowloadListener listener = new DowloadListener() {
						@Override
						public void onDownloadComplete() {
							if (!StartOrderDetailActivity.this.isFinishing()) {
								mProgressDialog.dismiss();
							}
						}
					};
					DownloadFileByUUID download = new DownloadFileByUUID(
							StartOrderDetailActivity.this);
					download.setListener(listener);
					download.setDataHolder(dataHolder);
					// On the web path the server attachment at the tapped position is passed
					// along; this relies on mProblemAttachments keeping the same order as the
					// displayed views.
					if ("ACTION_FROM_WEB".equals(mAction)) {
						download.setAttachmentInfo(mProblemAttachments
								.get(dataHolder.position));
					}
					// The download is keyed by the attachment's file id.
					download.execute(dataHolder.fileId);
				}
			}
		}
	};

	
	/**
	 * Closes the screen when the message it was opened for no longer exists in the local database
	 * after a delete broadcast; other messages being deleted leave it open.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("message_delete_action".equals(action)) {
				if(PublicFunctions.isStringNullOrEmpty(messageId)){
					return;
				}
				if(!mSQLiteManage.isMessageExist(messageId)){
					// The long toast tells the user the order is no longer available before the
					// activity finishes.
					Toast.makeText(StartOrderDetailActivity.this, R.string.order_rush_timeout, Toast.LENGTH_LONG).show();
					finish();
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the receiver registered in init; without this call the activity would leak the
		// registration.
		unregisterReceiver(mReceiver);
	}
}
