/*
 * Shows the review records for one inspection item and check point and lets the user pick people
 * for a corrective order. onCreate reads the ids from the intent, builds the list, then starts
 * RequestDataTask, which fetches records through QpiSyncDownloadTool and swaps them into
 * mRecordList for RecordAdapter. Ticking a row's box adds or removes that checker in
 * tobeReviewedPerson, which is sent to the corrective screen and also returned as the result on
 * back. Tapping a row runs LoadReviewTaskDetail, which looks the task up in the local provider,
 * downloads it first when absent, and opens the detail screen.
 */
package com.talvifen.ui;

import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.model.QPIReviewTaskInfo;
import com.talvifen.model.QpiUser;
import com.talvifen.model.TaskRecord;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.customviews.OprationBottomBar;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.verification.data.net.QpiSyncDownloadTool;
import com.selnedor.utility.Log;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;

public class QPIReviewActivity extends BaseFlingActivity implements SyncMessageDistribution.OnSyncMessageReceivedListener {

	private OprationBottomBar BottomBar = null;
	private TaskRecord taskRecord = null;
	private String projectId = null;
	// 点检点的ID,点检记录的点检点ID可能会有多个
	private String checkPointIdStr = null;

	private String mTaskId = null;

	private String mQpiId = null;

	private QpiSyncDownloadTool qpiSyncDownloadTool;

	private ProgressDialog mProgressDialog = null;

	/**
	 * People chosen with the row checkboxes; read by the adapter, sent to the corrective screen
	 * and returned on back.
	 */
	private ArrayList<QpiUser> tobeReviewedPerson;
	
	private String mUserId;

	private ListView lvRecordList; // 显示记录的列表
	private BaseAdapter adapter;
	private ArrayList<QPIReviewTaskInfo> mRecordList;// 记录列表

	private static final int REQUEST_QPI_CORRECTIVE_ACTIVITY = 0x113;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_review);
		Intent intent = getIntent();
		if (null != intent) {
			// Missing extras leave the matching fields null.
			taskRecord = (TaskRecord) intent.getSerializableExtra("QPI TASK RECORD EXTRA NAME");
			projectId = intent.getStringExtra("QPI_PROJECT_ID_EXTRA");
			checkPointIdStr = intent.getStringExtra("QPI_LOCATION_IDS");
			mQpiId = intent.getStringExtra("qpi id extra name");
			mTaskId = intent.getStringExtra("QPI TASK ID EXTRA NAME");
		}
		// The activity serves as both context and message listener; handleMessage only logs what
		// it receives.
		qpiSyncDownloadTool = new QpiSyncDownloadTool(this, this);
		initView();
		mUserId = QPIApplication.getString("userId", "");
		// Started after initView because onPostExecute notifies the adapter created there.
		new RequestDataTask(mQpiId,checkPointIdStr).execute();
	}

	private void initView() {
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.people_list);
		BottomBar = (OprationBottomBar) findViewById(R.id.bottom_bar);
		BottomBar.showOnlyCorrectiveLayout();
		// Without a task record there is nothing to send to the corrective screen, so the bar
		// offering it is hidden.
		if (null == taskRecord) {
			BottomBar.setVisibility(View.GONE);
		}
		lvRecordList = (ListView) findViewById(R.id.listView);
		// Starts empty, so the adapter reports zero rows until the load finishes.
		mRecordList = new ArrayList<QPIReviewTaskInfo>();
		adapter = new RecordAdapter();
		lvRecordList.setAdapter(adapter);
		lvRecordList.setOnItemClickListener(onItemClickListener);
		tobeReviewedPerson = new ArrayList<QpiUser>();
	}

	/**
	 * 整改单击事件
	 */
	public void onCorrectiveClicked(View v) {
		Intent intent = new Intent(QPIReviewActivity.this, QPICorrectiveActivity.class);
		intent.putExtra("QPI TASK RECORD EXTRA NAME", taskRecord);
		// The ids are attached only when non-empty; the selected people are always sent, even when
		// none are chosen.
		if (!PublicFunctions.isStringNullOrEmpty(projectId)) {
			intent.putExtra("QPI_PROJECT_ID_EXTRA", projectId);
		}
		if (!PublicFunctions.isStringNullOrEmpty(checkPointIdStr)) {
			intent.putExtra("QPI_LOCATION_IDS", checkPointIdStr);
		}
		intent.putExtra("QPI_TOBE_REVIEED_PERSON", tobeReviewedPerson);
		startActivityForResult(intent, REQUEST_QPI_CORRECTIVE_ACTIVITY);
	}

	@Override
	public void onBtnBackClicked(View v) {
		// Back hands the current selection to the caller as RESULT_OK, whether or not it changed.
		Intent intent = new Intent();
		intent.putExtra("QPI_TOBE_REVIEED_PERSON", tobeReviewedPerson);
		setResult(RESULT_OK, intent);
		finish();
	}

	private class RequestDataTask extends AsyncTask<Void, Void, Boolean> {

		private String qpiId;
		private ArrayList<QPIReviewTaskInfo> recordList;
		/**
		 * The loop runs while this is at least 0, so 3 allows up to four attempts (3, 2, 1, 0).
		 */
		private int reTrytime = 3;
		private String checkPointId;

		private RequestDataTask(String qpiId, String checkPointId) {
			this.qpiId = qpiId;
			this.checkPointId = checkPointId;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// A non-empty result stops at once; a null or empty result counts as a failed
				// attempt and retries.
				while (reTrytime >= 0) {
					recordList = qpiSyncDownloadTool.loadReviewTask(qpiId, checkPointId,mUserId);
					if (null != recordList && recordList.size() > 0) {
						return true;
					}
					reTrytime--;
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				return false;
			} catch (URISyntaxException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			// Reached when every attempt came back empty; returning true with an empty list makes
			// onPostExecute show the "nothing" toast instead of the load-failure one.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				if (null != recordList && recordList.size() > 0) {
					// Replaces the field's reference; the adapter reads mRecordList on every call,
					// so the notify picks up the new list.
					mRecordList = recordList;
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(QPIReviewActivity.this, getResources().getString(R.string.nothing) + getResources().getString(R.string.inspect_detail_record_text),
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(QPIReviewActivity.this, R.string.load_fail, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** 记录列表 ListView 的适配器 */
	private class RecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mRecordList.size();
		}

		@Override
		public Object getItem(int position) {
			return mRecordList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (null == convertView) {
				convertView = getLayoutInflater().inflate(R.layout.review_list_item_view,
						null);
				holder = new ViewHolder();
				holder.cbPunish = (CheckBox) convertView.findViewById(R.id.chkbox_review_item);
				holder.tvCheckerName = (TextView) convertView.findViewById(R.id.tv_review_item_name);
				holder.tvSubmitTime = (TextView) convertView.findViewById(R.id.tv_review_item_submit_time);
				holder.tvSubmitType = (TextView) convertView.findViewById(R.id.tv_review_item_submit_type);
				holder.vDivider = convertView.findViewById(R.id.tv_review_item_divider);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvCheckerName.setText(mRecordList.get(position).getCheckerName());
			// Characters 5 to 15: on a value shaped yyyy-MM-dd HH:mm:ss this keeps MM-dd HH:mm; a
			// null or shorter value throws.
			String time = mRecordList.get(position).getSubmitTime().substring(5, 16);
			holder.tvSubmitTime.setText(time);

			String checkStatus = mRecordList.get(position).getCheckStatus();
			Log.i("", "checkStatus:" + checkStatus);
			// The four known status codes each set a colour and a label; any other value leaves
			// whatever a recycled row showed last.
			if ("1".equals(checkStatus)) {
				holder.tvSubmitType.setBackgroundColor(getResources().getColor(R.color.green));
				holder.tvSubmitType.setText(getResources().getString(R.string.pendingtask_qualified));
			} else if ("2".equals(checkStatus)) {
				holder.tvSubmitType.setBackgroundColor(getResources().getColor(R.color.task_list_item_btn_rectification_bg));
				holder.tvSubmitType.setText(getResources().getString(R.string.pendingtask_rectification));
			} else if ("3".equals(checkStatus)) {
				holder.tvSubmitType.setBackgroundColor(getResources().getColor(R.color.red));
				holder.tvSubmitType.setText(getResources().getString(R.string.to_order));
			} else if ("4".equals(checkStatus)) {
				holder.tvSubmitType.setBackgroundColor(getResources().getColor(R.color.grey));
				holder.tvSubmitType.setText(getResources().getString(R.string.close));
			}
			
			String relationShip = mRecordList.get(position).getRelationship();
			// Only rows with relationship "1" get a usable checkbox.
			if(!PublicFunctions.isStringNullOrEmpty(relationShip)&&relationShip.equals("1")){
				holder.cbPunish.setVisibility(View.VISIBLE);
				// Detached before setChecked, otherwise restoring the state of a recycled row
				// would fire the listener and add or remove a user through the old position tag.
				holder.cbPunish.setOnCheckedChangeListener(null);
				QpiUser rowUser = new QpiUser();
				rowUser.setUserid(mRecordList.get(position).getCheckerId());
				rowUser.setUserName(mRecordList.get(position).getCheckerName());
				// The checked state comes from tobeReviewedPerson via QpiUser's equals, so
				// scrolling rows away and back keeps the selection.
				holder.cbPunish.setChecked(tobeReviewedPerson.contains(rowUser));
				holder.cbPunish.setOnCheckedChangeListener(listener);
				// The listener reads the row position from this tag.
				holder.cbPunish.setTag(position);
			}else{
				// INVISIBLE keeps the checkbox's space in the row layout.
				holder.cbPunish.setVisibility(View.INVISIBLE);
			}
			// The last row hides its divider.
			if (mRecordList.size() - 1 == position) {
				holder.vDivider.setVisibility(View.GONE);
			} else {
				holder.vDivider.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		private class ViewHolder {
			public CheckBox cbPunish;
			public TextView tvCheckerName;
			public TextView tvSubmitTime;
			public TextView tvSubmitType;
			public View vDivider;
		}

		private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Rebuilds a user with the same id and name as getView does, so contains and
				// remove can match the one already stored.
				int selectionId = Integer.parseInt(buttonView.getTag().toString());
				if (selectionId >= 0) {
					QpiUser user = new QpiUser();
					user.setUserid(mRecordList.get(selectionId).getCheckerId());
					user.setUserName(mRecordList.get(selectionId).getCheckerName());
					if (isChecked) {
						// The contains checks keep the selection free of duplicates.
						if (!tobeReviewedPerson.contains(user)) {
							tobeReviewedPerson.add(user);
						}
					} else {
						if (tobeReviewedPerson.contains(user)) {
							tobeReviewedPerson.remove(user);
						}
					}
				}
			}
		};
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {

			String taskId = mRecordList.get(positon).getTaskId();
			new LoadReviewTaskDetail(taskId).execute();
		}
	};

	private class LoadReviewTaskDetail extends AsyncTask<Void, Void, Cursor> {
		private String taskId;

		public LoadReviewTaskDetail(String taskId) {
			this.taskId = taskId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown before the background work and dismissed in onPostExecute.
			mProgressDialog = PublicFunctions.showProgressDialog(QPIReviewActivity.this, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, true,
					false, mProgressDialog);
		}

		@Override
		protected Cursor doInBackground(Void... params) {
			ContentResolver CR = getContentResolver();
			// 单引号转义，避免 taskId 破坏查询条件
			String where = "serverTaskId='" + String.valueOf(taskId).replace("'", "''") + "'";
			Cursor taskCursor = CR.query(QPIPhoneProvider.TASK_URI, null, where, null, null);
			if (null == taskCursor || taskCursor.getCount() <= 0) {// 本地无该task数据时，从服务器提取
				// The empty cursor is closed before the variable is reused for the second query.
				if (null != taskCursor) {
					taskCursor.close();
				}
				ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
				// Fills ops with provider operations that are applied as one batch; the task
				// detail is then loaded and the same query repeated, so the new row can be found.
				qpiSyncDownloadTool.loadQpiTaskByTaskId(taskId, ops);
				try {
					CR.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", ops);
					qpiSyncDownloadTool.loadQpiTaskDetail(taskId);
					// 查询
					taskCursor = CR.query(QPIPhoneProvider.TASK_URI, null, where, null, null);
					return taskCursor;
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (OperationApplicationException e) {
					e.printStackTrace();
				}
			} else {
				return taskCursor;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Cursor cursor) {
			PublicFunctions.dismissDialog(mProgressDialog);
			Intent intent = new Intent(QPIReviewActivity.this, QPIPendingTaskDetailActivity.class);
			// The detail screen opens even without a cursor, then receiving only the task id; when
			// a local row exists its _id is passed as the qpi id too.
			if (null != cursor) {
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					intent.putExtra("qpi id extra name", cursor.getString(cursor.getColumnIndex("_id")));
				}
				cursor.close();
			}
			intent.putExtra("QPI TASK ID EXTRA NAME", taskId);
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}

	@Override
	public void handleMessage(int what, String msg, Object obj) {
		Log.i("", "what:" + what);
	}
}
