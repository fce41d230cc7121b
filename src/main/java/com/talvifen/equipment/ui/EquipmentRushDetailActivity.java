/*
 * Shows one inspection task read from the local content provider and, unless opened in view-only
 * mode, lets the user mark it finished on the server. onCreate reads the task id and the view-only
 * flag from the launching Intent, and setupViews binds the labels and shows or hides the footer.
 * Every onResume re-queries the task through LoadRepairOrderTask to fill the labels. Tapping the
 * finish label disables it and posts userId, taskId and taskType in doFinish. When the server
 * replies with result 1, the screen updates the local task row and closes.
 */
package com.talvifen.equipment.ui;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.XMLParseTool;
import com.selnedor.ui.PNBaseActivity;
import com.selnedor.utility.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class EquipmentRushDetailActivity extends PNBaseActivity implements View.OnClickListener {

	private TextView mTvInspectNumber, mTvInspectStatus, mTvProject, mTvInspectPeople, mTvStartTime, mTvEndTime, mTvRuleName, mTvEquipAmount, mTvStandardSampleRate, mTvFinish, mTvTitle;

	private LinearLayout mFootLayout;

	/**
	 * mTaskid filters the local query and is sent to the server. mUserId is also sent, and it
	 * scopes the local update after a successful finish.
	 */
	private String mTaskid, mUserId, mMsgId;

	/**
	 * A new dialog is created in each doFinish call's onPreExecute and dismissed in that call's
	 * onPostExecute.
	 */
	private ProgressDialog mProgressDialog;

	// true时只查看，隐藏底部的完成按钮；未传值时默认为true
	private boolean mViewOnly = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.equipment_rush_detail);
		Intent mIntent = getIntent();
		mTaskid = mIntent.getStringExtra("taskId");
		mMsgId = mIntent.getStringExtra("messageId");
		// The extra key is "mViewOnly". When the extra is absent, the default true keeps the
		// footer hidden.
		mViewOnly = mIntent.getBooleanExtra("mViewOnly", true);
		setupViews();
	}

	private void setupViews() {
		// Reads the stored user id, falling back to an empty string when none is saved.
		mUserId = QPIApplication.getString("userId", "");
		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		mTvTitle.setText(R.string.inspect_task_detail);
		((Button) findViewById(R.id.btnRight)).setVisibility(View.INVISIBLE);

		mTvInspectNumber = (TextView) findViewById(R.id.inspect_number_value);
		mTvInspectStatus = (TextView) findViewById(R.id.inspect_status_value);
		mTvProject = (TextView) findViewById(R.id.inspect_project_value);
		mTvInspectPeople = (TextView) findViewById(R.id.inspect_people_value);
		mTvStartTime = (TextView) findViewById(R.id.inspect_starttime_value);
		mTvEndTime = (TextView) findViewById(R.id.inspect_endtime_value);
		mTvRuleName = (TextView) findViewById(R.id.inspect_rulename_value);
		mTvEquipAmount = (TextView) findViewById(R.id.sun_equipamount_value);
		mTvStandardSampleRate = (TextView) findViewById(R.id.standard_samplerate_value);
		mTvFinish = (TextView) findViewById(R.id.tvFinish);
		// The finish label is inside the footer, so it can only be tapped when the footer is
		// visible.
		mTvFinish.setOnClickListener(this);
		mFootLayout = (LinearLayout) findViewById(R.id.footLayout);
		/**
		 * 只查看时隐藏底部按钮
		 */
		if (mViewOnly) {
			mFootLayout.setVisibility(View.GONE);
		} else {
			mFootLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBtnBackClicked(View v) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so the labels pick up changes made while this screen was in the
		// background.
		refreshData();

	}

	private void refreshData() {
		LoadRepairOrderTask accessTask = new LoadRepairOrderTask();
		accessTask.execute();
	}

	/**
	 * Queries the task row off the main thread, then fills the labels in onPostExecute on the main
	 * thread. The cursor belongs to this task and is closed once the labels are set.
	 */
	private class LoadRepairOrderTask extends AsyncTask<Void, Void, Cursor> {

		@Override
		protected Cursor doInBackground(Void... params) {

			String taskid = "taskId = ?";
			String whereClause = taskid;

			// mTaskid is declared as a String, so String.valueOf turns a missing extra into the
			// literal text "null" rather than passing a null argument.
			Cursor ret = getContentResolver().query(QPIPhoneProvider.INSPECT_TASK_URI, null, whereClause, new String[] { String.valueOf(mTaskid) }, null);
			return ret;

		}

		@Override
		protected void onPostExecute(Cursor cursor) {
			super.onPostExecute(cursor);

			// A null cursor leaves every label as it was.
			if (cursor == null) {
				return;
			}
			cursor.moveToFirst();
			// Only the first row is displayed. An empty result skips straight to closing the
			// cursor.
			if (cursor.moveToFirst()) {

				mTvInspectNumber.setText(cursor.getString(cursor.getColumnIndex("taskId")));
				String status = getString(R.string.undone);
				mTvInspectStatus.setText(status);
				mTvProject.setText(cursor.getString(cursor.getColumnIndex("projectName")));
				mTvInspectPeople.setText(cursor.getString(cursor.getColumnIndex("currId")));
				// Start and end times are reformatted to the date-only pattern by the shared
				// helper.
				mTvStartTime.setText(PublicFunctions.string2String(cursor.getString(cursor.getColumnIndex("startTime")), "yyyy-MM-dd"));
				mTvEndTime.setText(PublicFunctions.string2String(cursor.getString(cursor.getColumnIndex("endTime")), "yyyy-MM-dd"));
				mTvRuleName.setText(cursor.getString(cursor.getColumnIndex("ruleName")));
				mTvStandardSampleRate.setText(cursor.getString(cursor.getColumnIndex("sampleRate")) + "%");
				// deviceId holds a comma-separated list, and the shown count is the number of
				// entries. For example, "a,b,c" gives 3 and "a,b," gives 2 because split drops
				// trailing empty strings, while null or empty gives 0.
				String deviceIdString = cursor.getString(cursor.getColumnIndex("deviceId"));
				int count = 0;
				if (!PublicFunctions.isStringNullOrEmpty(deviceIdString)) {
					count = deviceIdString.split(",").length;
				}
				mTvEquipAmount.setText(count + getString(R.string.equip_number));

			}

			cursor.close();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mTvFinish) {
			// The label stays disabled until the request finishes, so repeated taps cannot start a
			// second submission. onPostExecute re-enables it.
			mTvFinish.setEnabled(false);
			doFinish();
		}
	}

	/**
	 * 完成
	 */
	private void doFinish() {

		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				Map<String, String> reqMap = new HashMap<String, String>();
				reqMap.put("userId", mUserId);
				reqMap.put("taskId", mTaskid);
				// taskType is always sent as "1" from this screen.
				reqMap.put("taskType", "1");

				try {
					Log.i("url:" + "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_updateTaskStateTI.do?" + "userId" + "=" + reqMap.get("userId")
							+ "&" + "taskId" + "=" + reqMap.get("taskId") + "&" + "taskType" + "="
							+ reqMap.get("taskType"));
					// The network call and the XML-to-JSON parsing both run in the background. Any
					// of the three caught exceptions makes the task return null, which
					// onPostExecute reports as a failure.
					InputStream is = PublicFunctions.submitToServer("http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_updateTaskStateTI.do", reqMap);
					XMLParseTool parseTool = new XMLParseTool();
					String resultString = parseTool.getJsonResult(is);
					return resultString;
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPreExecute() {
				mProgressDialog = new ProgressDialog(EquipmentRushDetailActivity.this);
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgressDialog.setTitle("\u83b7\u53d6\u6570\u636e");
				mProgressDialog.setMessage("\u8bf7\u7a0d\u5019\u00b7\u00b7\u00b7");
				mProgressDialog.setIndeterminate(false);
				mProgressDialog.setCancelable(true);
				mProgressDialog.show();
			}

			@Override
			protected void onPostExecute(String result) {

				// The dialog is dismissed before any early return, so the spinner never outlives
				// the request.
				mProgressDialog.dismiss();
				mTvFinish.setEnabled(true);
				Log.i("result:" + result);
				// A null or empty result, whether from a caught exception or an empty reply, shows
				// the failure toast and leaves the local row unchanged.
				if (PublicFunctions.isStringNullOrEmpty(result)) {
					Toast.makeText(getApplicationContext(), "\u63d0\u4ea4\u5931\u8d25", Toast.LENGTH_LONG).show();
					return;
				}
				// These defaults mean a JSON parse failure is treated as unsuccessful, with an
				// empty comment shown.
				int success = 0;
				String comment = "";
				try {
					JSONObject jsonObject = new JSONObject(result);
					success = jsonObject.getInt("result");
					comment = jsonObject.getString("comment");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The server's comment is shown in both branches, but only result 1 changes local
				// data and closes the screen.
				if (success != 1) {
					Toast.makeText(getApplicationContext(), comment, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getApplicationContext(), comment, Toast.LENGTH_LONG).show();
					ContentValues values = new ContentValues();
					values.put("currId", mUserId);
					values.put("taskState", "1");
					// Marks the task done locally and sets currId to the current user. The where
					// clause requires both the task id and the user id to match.
					getContentResolver().update(QPIPhoneProvider.INSPECT_TASK_URI, values, "taskId=? AND userId=?", new String[] { mTaskid, mUserId });
					finish();
				}

			}
		}.execute();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

}
