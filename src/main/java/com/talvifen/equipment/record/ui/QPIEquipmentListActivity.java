/*
 * Shows the devices stored for the user whose id is kept under userId, lists them, and opens
 * detail, scan or sync screens from the list. LoadDevicesTask queries the content provider in the
 * background and refills deviceList, which EquipmentAdapter reads; each row view is tagged with
 * its device code so a click can open the detail screen. A scanned code is routed by whether it
 * contains the URL prefix, and a RESULT_OK return from either detail screen reloads the list. The
 * mid button runs EquipmentRecordSyncTask on the HTTP pool, and its message codes arrive in
 * handleMessage to drive the progress and attachment dialogs, reload the list on success, or
 * finish to a login or authorize screen.
 */
package com.talvifen.equipment.record.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.camera.CaptureActivity;
import com.talvifen.equipment.R;
import com.talvifen.equipment.record.util.EquipmentRecordSyncTask;
import com.talvifen.model.QPIDevice;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.ui.QPIAuthorizeCommonActivity;
import com.talvifen.ui.QPILoginActivity;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.selnedor.ui.customviews.AllViewDownListener;

import java.util.ArrayList;

public class QPIEquipmentListActivity extends BaseFlingActivity implements
		AdapterView.OnItemClickListener, SyncMessageDistribution.OnSyncMessageReceivedListener {

	private Button btnRight = null;
	private Button btnMid = null;
	private ListView listView = null;
	private EquipmentAdapter adapter = null;

	/**
	 * Refilled in place by LoadDevicesTask and read by EquipmentAdapter; null until the first load
	 * finishes, which the adapter treats as an empty list.
	 */
	private ArrayList<QPIDevice> deviceList = null;

	/**
	 * Set by onBtnMidClicked before the sync task starts; later message cases either change its
	 * text or pass it to showProgressDialog and keep the dialog it returns.
	 */
	private ProgressDialog mProgressDialog = null;
	/**
	 * Upload dialog built when the upload-start message first arrives; the four views below come
	 * from its layout and are updated only while it is showing.
	 */
	private AlertDialog mAttachmentDialog = null;
	private TextView mAttachmentMessage = null;
	private TextView mAttachmentProcess = null;
	private TextView mAttachmentPercentage = null;
	private ProgressBar mAttachmentProcessBar = null;
	/**
	 * Handler taken from the running sync task; the attachment dialog's exit button sends it
	 * message 39.
	 */
	private Handler mChildHandler = null;

	public static final String QP_CODE = "qr_code";
	public static final String DEVICE_CODE = "device_code";
	public static final String SHOULD_DECODE = "SHOULD_DECODE";
	/**
	 * Prefix searched for in scanned text; text containing it is treated as a plain device code
	 * that needs no decoding.
	 */
	public static final String URL = "http://m.devicecode.example/?sn=";
	/**
	 * Shared by the detail and operation screens so that a RESULT_OK return from any of them
	 * reloads the list.
	 */
	public static final int REQUEST_FOR_EQUIPMENT_INFO = 0x231;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_equipment_recording);
		setupViews();
		// Loading starts after setupViews so the adapter exists by the time the task's
		// onPostExecute calls notifyDataSetChanged.
		loadDevices();
	}

	private void loadDevices() {
		new LoadDevicesTask().execute();
	}

	private void setupViews() {
		TextView tv = (TextView) findViewById(R.id.tvTitle);
		tv.setText(R.string.device_list);
		btnMid = (Button) findViewById(R.id.btnMid);
		btnMid.setVisibility(View.VISIBLE);
		btnMid.setBackgroundResource(R.drawable.btn_sync_bg);
		btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setBackgroundResource(R.drawable.all_contact_top_icon_add);
		btnRight.setOnTouchListener(new AllViewDownListener());
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		// The adapter is attached before any data exists; getCount reports 0 while deviceList is
		// still null.
		listView.setAdapter(adapter = new EquipmentAdapter());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// EquipmentAdapter.getView sets this tag to the row's device code; a row whose code is
		// null opens nothing.
		String deviceCode = (String) view.getTag();
		if (null != deviceCode) {
			Intent intent = new Intent(this, QPIEquipmentInfoActivity.class);
			intent.putExtra(DEVICE_CODE, deviceCode);
			startActivityForResult(intent, REQUEST_FOR_EQUIPMENT_INFO);
		}
	}

	@Override
	public void onBtnBackClicked(View btnBack) {
		finish();
	}

	/**
	 * The wait dialog is shown first, then the task goes to the HTTP pool; mChildHandler is taken
	 * from the task before it runs so the attachment dialog can signal it later.
	 */
	public void onBtnMidClicked(View btnMid) {
		mProgressDialog = PublicFunctions.showProgressDialog(this, -1,
				R.string.please_wait_for_a_sec, false, false, mProgressDialog);
		EquipmentRecordSyncTask task = new EquipmentRecordSyncTask(this, this);
		mChildHandler = task.mChildHandler;
		QPIThreadPool.HTTP_THREAD_POOL.execute(task);
	}

	@Override
	public void onBtnRightClicked(View view) {
		Intent intent = new Intent(this, CaptureActivity.class);
		// The scanner's answer comes back in onActivityResult under request code 409.
		startActivityForResult(intent, 409);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode) {
			if (409 == requestCode) {
				// The scanner returns its text under the barcoderesult extra; null or empty text
				// is ignored.
				String code = data.getExtras().getString("barcoderesult");
				if (!PublicFunctions.isStringNullOrEmpty(code)) {
					// Codes carrying the device URL prefix hold a plain device code
					boolean shouldDecode = true;
					// For example, the prefix followed by A123 becomes A123 with shouldDecode
					// false and opens QPIEquipmentInfoActivity; text without the prefix keeps
					// shouldDecode true and goes unchanged to QPIDeviceOperationActivity. If
					// nothing is left after the prefix is removed, a toast is shown and no screen
					// opens.
					if (code.contains(URL)) {
						code = code.replace(URL, "");
						shouldDecode = false;
						if (PublicFunctions.isStringNullOrEmpty(code)) {
							Toast.makeText(this, R.string.device_code_is_empty,
									Toast.LENGTH_LONG).show();
							return;
						}
					}
					Intent intent;
					if (shouldDecode) {
						intent = new Intent(this,
								QPIDeviceOperationActivity.class);
					} else {
						intent = new Intent(this, QPIEquipmentInfoActivity.class);
					}
					// Both target screens receive the code and the flag under the same keys.
					intent.putExtra(QP_CODE, code);
					intent.putExtra(SHOULD_DECODE, shouldDecode);
					startActivityForResult(intent, REQUEST_FOR_EQUIPMENT_INFO);
				}
			} else if (REQUEST_FOR_EQUIPMENT_INFO == requestCode) {
				loadDevices();
			}
		}
	}

	/**
	 * Runs the device query off the main thread, then rebuilds the whole content of deviceList on
	 * the main thread.
	 */
	private class LoadDevicesTask extends AsyncTask<Void, Void, Cursor> {

		@Override
		protected Cursor doInBackground(Void... params) {
			ContentResolver cr = getContentResolver();
			// An empty string is used as the filter value when no userId is stored.
			String userId = QPIApplication.getString("userId", "");
			return cr.query(QPIPhoneProvider.DEVICE_URI, null, "userId=?",
					new String[] { userId }, null);
		}

		@Override
		protected void onPostExecute(Cursor result) {
			super.onPostExecute(result);
			if (null != deviceList) {
				// removeAll with the list itself as argument empties it in place.
				deviceList.removeAll(deviceList);
			} else {
				deviceList = new ArrayList<QPIDevice>();
			}
			// On an empty cursor, moveToFirst leaves it after the last row, so the loop adds
			// nothing and the list ends up empty.
			result.moveToFirst();
			for (; !result.isAfterLast(); result.moveToNext()) {
				QPIDevice device = new QPIDevice();
				device.setDeviceCode(result.getString(result
						.getColumnIndex("deviceCode")));
				device.setDeviceName(result.getString(result
						.getColumnIndex("deviceName")));
				device.setDeviceDescription(result.getString(result
						.getColumnIndex("deviceDescription")));
				device.setDeviceLocation(result.getString(result
						.getColumnIndex("deviceLocation")));
				deviceList.add(device);
			}
			// The cursor opened in doInBackground is closed here once all rows are copied; the
			// adapter is notified afterwards so the ListView redraws from the new list.
			result.close();
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Reuses convertView when one is given and inflates the row layout otherwise; the inflater is
	 * fetched once, on first need.
	 */
	private class EquipmentAdapter extends BaseAdapter {

		private LayoutInflater inflater = null;

		@Override
		public int getCount() {
			if (null != deviceList) {
				return deviceList.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			if (null != deviceList) {
				return deviceList.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (null == view) {
				if (null == inflater) {
					inflater = getLayoutInflater();
				}
				view = inflater.inflate(R.layout.equipment_list_item, null);
			}
			QPIDevice device = deviceList.get(position);
			TextView tv = (TextView) view
					.findViewById(R.id.tvEquipmentName);
			tv.setText(device.getDeviceName());
			tv = (TextView) view.findViewById(R.id.tvEquipmentCode);
			tv.setText(device.getDeviceCode());
			// The tag carries the code that onItemClick reads back.
			view.setTag(device.getDeviceCode());
			return view;
		}

	}

	// Reacts to the sync task's message codes
	@Override
	public void handleMessage(int id, String data, Object o) {
		// Success dismisses the wait dialog, alerts and reloads the list; failure cases dismiss
		// dialogs and show a toast; step cases only change the wait dialog's text or reopen it
		// with a new message; cases 53, 63, 68, 69 and 404 open a login or authorize screen, set
		// result 405 and finish. Any other id is ignored.
		switch (id) {
		case 30:
			PublicFunctions.dismissDialog(mProgressDialog);
			PublicFunctions.syncSucceedAlert(this);
			loadDevices();
			break;
		case 31:
			PublicFunctions.dismissDialog(mAttachmentDialog);
			PublicFunctions.dismissDialog(mProgressDialog);
			Toast.makeText(this, R.string.syc_failed, Toast.LENGTH_LONG).show();
			break;
		case 33:
			PublicFunctions.checkWifi(this);
			PublicFunctions.dismissDialog(mProgressDialog);
			break;
		case 38:
			// The file name arrives in the object argument; when that is null the label is left
			// empty.
			String filename = "";
			if (o != null) {
				filename = (String) o;
			}
			mProgressDialog.setMessage(PublicFunctions.getResourceString(this,
					R.string.upload_attachment));
			// A dialog is built only when none is showing; otherwise the existing views are reset
			// to zero for the next file.
			if (mAttachmentDialog == null || !mAttachmentDialog.isShowing()) {
				View v = View.inflate(this, R.layout.processdialog, null);
				mAttachmentMessage = (TextView) v.findViewById(R.id.message);
				mAttachmentProcess = (TextView) v.findViewById(R.id.process);
				mAttachmentPercentage = (TextView) v
						.findViewById(R.id.percentage);
				mAttachmentProcessBar = (ProgressBar) v
						.findViewById(R.id.progress_horizontal);
				mAttachmentMessage.setText(filename);
				mAttachmentProcess.setText("0");
				mAttachmentPercentage.setText("0%");
				mAttachmentProcessBar.setProgress(0);
				mAttachmentDialog = new AlertDialog.Builder(this)
						.setView(v)
						.setTitle(R.string.upload_attachment)
						.setNegativeButton(R.string.exit,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										mChildHandler
												.sendEmptyMessage(39);
									}
								}).create();
				// Back cannot close it, so it closes only through the exit button or messages 31
				// and 56.
				mAttachmentDialog.setCancelable(false);
				mAttachmentDialog.show();
			} else {
				mAttachmentMessage.setText(filename);
				mAttachmentProcess.setText("0");
				mAttachmentPercentage.setText("0%");
				mAttachmentProcessBar.setProgress(0);
			}
			break;
		case 49:
			// Progress arrives as a decimal string in data; for example 42 shows 42 and 42% and
			// sets the bar to 42. Updates that arrive while the dialog is hidden are dropped.
			if (mAttachmentDialog != null && mAttachmentDialog.isShowing()) {
				mAttachmentProcess.setText("" + data);
				mAttachmentPercentage.setText(data + "%");
				mAttachmentProcessBar.setProgress(Integer.parseInt(data));
			}
			break;
		case 53:
			PublicFunctions.dismissDialog(mProgressDialog);
			Toast.makeText(this, R.string.please_relogin, Toast.LENGTH_LONG)
					.show();
			startActivity(new Intent(this, QPILoginActivity.class));
			setResult(405);
			finish();
			break;
		case 54:
			mProgressDialog = PublicFunctions.showProgressDialog(this, -1,
					R.string.login_in_progress, true, false, mProgressDialog);
			break;
		case 56:
			PublicFunctions.dismissDialog(mAttachmentDialog);
			break;
		case 57:
			mProgressDialog.setMessage(PublicFunctions.getResourceString(this,
					R.string.upload_attachment));
			break;
		case 63:
			startActivity(new Intent(this, QPIAuthorizeCommonActivity.class));
			PublicFunctions.dismissDialog(mProgressDialog);
			setResult(405);
			finish();
			break;
		case 67:
			mProgressDialog = PublicFunctions.showProgressDialog(this, -1,
					R.string.begin_authorize, true, false, mProgressDialog);
			break;
		case 68:
			PublicFunctions.dismissDialog(mProgressDialog);
			Toast.makeText(this, R.string.sync_user_password_error,
					Toast.LENGTH_LONG).show();
			startActivity(new Intent(this, QPILoginActivity.class));
			setResult(405);
			finish();
			break;
		case 69:
			PublicFunctions.dismissDialog(mProgressDialog);
			Toast.makeText(this, R.string.sync_user_department_not_found,
					Toast.LENGTH_LONG).show();
			startActivity(new Intent(this, QPILoginActivity.class));
			setResult(405);
			finish();
			break;
		case 70:
			PublicFunctions.dismissDialog(mProgressDialog);
			Toast.makeText(this, R.string.server_problem, Toast.LENGTH_LONG)
					.show();
			break;
		case 75:
			PublicFunctions.dismissDialog(mProgressDialog);
			PublicFunctions.showTimeConfigurationPannel(this);
			break;
		case 85:
			mProgressDialog.setMessage(PublicFunctions.getResourceString(this,
					R.string.load_device_system));
			break;
		case 86:
			mProgressDialog.setMessage(PublicFunctions.getResourceString(this,
					R.string.submit_device_to_server));
			break;
		case 87:
			mProgressDialog.setMessage(PublicFunctions.getResourceString(this,
					R.string.submit_relative_device_to_server));
			break;
		case 88:
			PublicFunctions.dismissDialog(mProgressDialog);
			Toast.makeText(this,
					R.string.submit_device_to_server_failed,
					Toast.LENGTH_LONG).show();
			break;
		case 89:
			PublicFunctions.dismissDialog(mProgressDialog);
			Toast.makeText(
					this,
					R.string.submit_relative_device_to_server_failed,
					Toast.LENGTH_LONG).show();
			break;
		case 90:
			mProgressDialog.setMessage(PublicFunctions.getResourceString(this,
					R.string.load_city_info));
			break;
		case 91:
			mProgressDialog.setMessage(PublicFunctions.getResourceString(this,
					R.string.load_device_level_info));
			break;
		case 92:
			mProgressDialog.setMessage(PublicFunctions.getResourceString(this,
					R.string.load_brand_info));
			break;
		case 93:
			mProgressDialog.setMessage(PublicFunctions.getResourceString(this,
					R.string.load_model_info));
			break;
		case 94:
			mProgressDialog.setMessage(PublicFunctions.getResourceString(this,
					R.string.load_region));
			break;
		case 97:
			mProgressDialog = PublicFunctions.showProgressDialog(this, -1,
					R.string.load_authorized_project, true, false,
					mProgressDialog);
			break;
		case 98:
			mProgressDialog = PublicFunctions.showProgressDialog(this, -1,
					R.string.load_authorized_building, true, false,
					mProgressDialog);
			break;
		case 99:
			mProgressDialog = PublicFunctions.showProgressDialog(this, -1,
					R.string.load_authorized_location, true, false,
					mProgressDialog);
			break;
		case 100:
			mProgressDialog = PublicFunctions.showProgressDialog(this, -1,
					R.string.submit_location, true, false, mProgressDialog);
			break;
		case 101:
			PublicFunctions.dismissDialog(mProgressDialog);
			Toast.makeText(this, R.string.submit_location_failed,
					Toast.LENGTH_LONG).show();
			break;
		case 404:
			PublicFunctions.dismissDialog(mProgressDialog);
			Toast.makeText(this, R.string.sync_user_not_found,
					Toast.LENGTH_LONG).show();
			startActivity(new Intent(this, QPILoginActivity.class));
			setResult(405);
			finish();
			break;
		default:
			break;
		}
	}

}
