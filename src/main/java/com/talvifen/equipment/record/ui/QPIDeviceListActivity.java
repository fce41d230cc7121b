/*
 * Shows the devices stored on the phone for the current user, lets the user open one, scan a code
 * to look one up or register it, and runs a sync whose progress comes back through handleMessage.
 * LoadDevicesTask queries the provider in the background, then rebuilds deviceList on the UI
 * thread and tells DeviceListAdapter to redraw. Tapping a row or choosing the first scan option
 * hands a device code to LoadDeviceWithDeviceCodeTask along with the shared progress dialog. The
 * sync button starts NewEquipmentRecordSyncTask and keeps its child handler so the attachment
 * dialog's exit button can message it. mProgressDialog is shared state that the handlers replace,
 * retitle or dismiss.
 */
package com.talvifen.equipment.record.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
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

import com.talvifen.activitys.BaseActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.camera.CaptureActivity;
import com.talvifen.equipment.R;
import com.talvifen.equipment.record.util.LoadDeviceWithDeviceCodeTask;
import com.talvifen.equipment.record.util.NewEquipmentRecordSyncTask;
import com.talvifen.model.QPIDevice;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.QPIAuthorizeCommonActivity;
import com.talvifen.ui.QPILoginActivity;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.selnedor.ui.customviews.AllViewDownListener;

import java.util.ArrayList;

/**
 * Handles row taps itself and receives the numeric sync messages through handleMessage.
 */
public class QPIDeviceListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, SyncMessageDistribution.OnSyncMessageReceivedListener {

	/**
	 * Its click leads to onBtnRightClicked, which opens the barcode capture screen.
	 */
	private Button btnRight = null;;

	/**
	 * Shown with the sync background; its click leads to onBtnMidClicked.
	 */
	private Button btnMid = null;
	
	private ListView listView = null;

	private BaseAdapter adapter = null;

	/**
	 * Stays null until the first load finishes; the adapter counts null as an empty list.
	 */
	private ArrayList<QPIDevice> deviceList = null;

	/**
	 * Passed back into every showProgressDialog call and replaced with the value it returns, so
	 * the same field tracks whichever dialog is current.
	 */
	private ProgressDialog mProgressDialog = null;

	/**
	 * Built on the first attachment-start message (38), then reused while it is still showing.
	 */
	private AlertDialog mAttachmentDialog = null;

	/**
	 * This field and the three after it point into the attachment dialog's layout and are null
	 * until the first code 38 arrives.
	 */
	private TextView mAttachmentMessage = null;
	
	private TextView mAttachmentProcess = null;
	
	private TextView mAttachmentPercentage = null;
	
	private ProgressBar mAttachmentProcessBar = null;
	
	/**
	 * Taken from the latest sync task and only used by the attachment dialog's exit button to send
	 * code 39.
	 */
	private Handler mChildHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_equipment_recording);

		setupViews();
		loadDevices();
	}

	private void setupViews() {

		// Title
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.device_list);

		// Mid
		btnMid = (Button) findViewById(R.id.btnMid);
		btnMid.setVisibility(View.VISIBLE);
		btnMid.setBackgroundResource(R.drawable.btn_sync_bg);

		// Right
		btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setBackgroundResource(R.drawable.all_contact_top_icon_add);
		btnRight.setOnTouchListener(new AllViewDownListener());

		// ListView
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		adapter = new DeviceListAdapter();
		listView.setAdapter(adapter);
	}

	/**
	 * Reads the outer deviceList directly, so every change to that list must be followed by
	 * notifyDataSetChanged on the UI thread.
	 */
	private class DeviceListAdapter extends BaseAdapter {

		private LayoutInflater inflater = null;

		@Override
		public int getCount() {
			if (deviceList != null) {
				return deviceList.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			if (deviceList != null) {
				return deviceList.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id; rows are found by the code in each view's tag,
			// not by this id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are refilled rather than inflated again; the inflater is fetched once,
			// on the first new row.
			if (convertView == null) {
				if (inflater == null) {
					inflater = getLayoutInflater();
				}
				convertView = inflater.inflate(R.layout.equipment_list_item,
						null);
			}
			QPIDevice device = deviceList.get(position);
			TextView tvEquipmentName = ((TextView) convertView
					.findViewById(R.id.tvEquipmentName));
			tvEquipmentName.setText(device.getDeviceName());
			TextView tvEquipmentCode = (TextView) convertView
					.findViewById(R.id.tvEquipmentCode);
			tvEquipmentCode.setText(device.getDeviceCode());
			// onItemClick reads this tag, so the device code travels with the row view.
			convertView.setTag(device.getDeviceCode());
			return convertView;
		}
	}

	private void loadDevices() {
		// Each call starts a new task; if two overlap, each one clears and refills the list when
		// it finishes.
		new LoadDevicesTask().execute();
	}

	@Override
	public void onBtnBackClicked(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}

	public void onBtnMidClicked(View v) {
		// The wait dialog is shown before the task starts so the later messages that only change
		// its text have a dialog to act on.
		mProgressDialog = PublicFunctions.showProgressDialog(this,
				-1, R.string.please_wait_for_a_sec, false,
				false, mProgressDialog);
		NewEquipmentRecordSyncTask syncTask = new NewEquipmentRecordSyncTask(
				this, this);
		// Read before execute so the handler is on hand as soon as the upload dialog can appear.
		mChildHandler = syncTask.mChildHandler;
		syncTask.execute();
	}

	@Override
	public void onBtnRightClicked(View v) {
		// Request code 409 marks the capture result in onActivityResult.
		startActivityForResult(new Intent(this, CaptureActivity.class),
				409);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored. Code 146 shows a progress dialog, which
		// LoadDevicesTask.onPostExecute dismisses once the reload finishes.
		if (RESULT_OK == resultCode) {
			if (146 == requestCode) {
				mProgressDialog = PublicFunctions.showProgressDialog(this,
						-1, -1, false,
						false, mProgressDialog);
				new LoadDevicesTask().execute();
			} else if (409 == requestCode) {
				// Kept final so the item listener below can use it; a null or empty scan result
				// shows no dialog.
				final String banCode = data.getStringExtra("barcoderesult");
				if (!PublicFunctions.isStringNullOrEmpty(banCode)) {
					// The items come from R.array.device_recording_type: index 0 looks the device
					// up by the scanned code, index 1 opens QPINewEngineRoomActivity with the code
					// as QR_CODE, and any other index does nothing.
					Dialog optionDialog = createListDialog(this,
							android.R.drawable.ic_dialog_info, "",
							R.array.device_recording_type,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (which == 0) {
										mProgressDialog = PublicFunctions.showProgressDialog(
												QPIDeviceListActivity.this,
												-1,
												-1, false,
												false, mProgressDialog);
										LoadDeviceWithDeviceCodeTask task = new LoadDeviceWithDeviceCodeTask(
												QPIDeviceListActivity.this,
												mProgressDialog);
										task.execute(banCode);
									} else if (1 == which) {
										Intent intent = new Intent(
												QPIDeviceListActivity.this,
												QPINewEngineRoomActivity.class);
										intent.putExtra("QR_CODE", banCode);
										startActivity(intent);
									}
								}
							});
					optionDialog.show();
				}
			}
		}
	}

	/**
	 * Builds a plain item-list dialog; tapping an item calls the listener with that item's index.
	 */
	private static Dialog createListDialog(Context context, int iconResId,
			String dialogTitle, int arrayResID,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder aDesBuilder = new AlertDialog.Builder(context);
		aDesBuilder.setIcon(iconResId);
		aDesBuilder.setTitle(dialogTitle);
		aDesBuilder.setItems(arrayResID, listener);
		return aDesBuilder.create();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads each time the screen comes back, so changes made on other screens show up.
		loadDevices();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The new dialog is handed to the lookup task along with the activity.
		mProgressDialog = PublicFunctions.showProgressDialog(
				QPIDeviceListActivity.this, -1,
				-1, false, false, mProgressDialog);
		LoadDeviceWithDeviceCodeTask task = new LoadDeviceWithDeviceCodeTask(
				QPIDeviceListActivity.this, mProgressDialog);
		// The tag was set to the device code in getView.
		task.execute((String) view.getTag());
	}

	@Override
	public void handleMessage(int what, String msgText, Object obj) {
		// Login and account errors (53, 404, 68, 69) dismiss the dialog, toast, open the login
		// screen, set result 405 and finish; 63 does the same via the authorize screen. Other
		// codes either show a progress stage, change the current dialog's text, or dismiss it with
		// a failure toast. Unknown codes are ignored.
		switch (what) {
		case 53:
			PublicFunctions.dismissDialog(mProgressDialog);
			Toast.makeText(this, R.string.please_relogin,
					Toast.LENGTH_LONG).show();
			startActivity(new Intent(this, QPILoginActivity.class));
			setResult(405);
			finish();
			break;
		case 54:
			mProgressDialog = PublicFunctions.showProgressDialog(this,
					-1, R.string.login_in_progress, true, false,
					mProgressDialog);
			break;
		// Sync finished: reload so the list shows what the sync stored.
		case 30:
			PublicFunctions.dismissDialog(mProgressDialog);
			PublicFunctions.syncSucceedAlert(this);
			loadDevices();
			break;
		case 75:
			PublicFunctions.dismissDialog(mProgressDialog);
			PublicFunctions.showTimeConfigurationPannel(this);
			break;
		case 38:
			// obj carries the attachment name; a null obj shows an empty name.
			String attachmentName = "";
			if (null != obj) {
				attachmentName = (String) obj;
			}
			// Assumes mProgressDialog is already set, as it is after onBtnMidClicked.
			mProgressDialog.setMessage(PublicFunctions.getResourceString(this,
					R.string.upload_attachment));
			// A dialog that is still open is reset to zero for the next file instead of being
			// built again.
			if (null != mAttachmentDialog && mAttachmentDialog.isShowing()) {
				mAttachmentMessage.setText(attachmentName);
				mAttachmentProcess.setText("0");
				mAttachmentPercentage.setText("0%");
				mAttachmentProcessBar.setProgress(0);
			} else {
				View processView = View.inflate(this,
						R.layout.processdialog, null);
				mAttachmentMessage = (TextView) processView.findViewById(R.id.message);
				mAttachmentProcess = (TextView) processView.findViewById(R.id.process);
				mAttachmentPercentage = (TextView) processView.findViewById(R.id.percentage);
				mAttachmentProcessBar = (ProgressBar) processView.findViewById(R.id.progress_horizontal);
				mAttachmentMessage.setText(attachmentName);
				mAttachmentProcess.setText("0");
				mAttachmentPercentage.setText("0%");
				mAttachmentProcessBar.setProgress(0);
				mAttachmentDialog = new AlertDialog.Builder(this)
						.setView(processView).setTitle(R.string.upload_attachment)
						.setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Tell the sync task to stop the upload
								mChildHandler.sendEmptyMessage(39);
							}
						}).create();
				// Back cannot close it; it closes through the exit button or through codes 56 and
				// 31.
				mAttachmentDialog.setCancelable(false);
				mAttachmentDialog.show();
			}
			break;
		// msgText is a whole-number percent; for example "42" shows "42" and "42%" and moves the
		// bar to 42, while text that is not a number makes parseInt throw. Updates are dropped if
		// the dialog is not showing.
		case 49:
			if (null != mAttachmentDialog && mAttachmentDialog.isShowing()) {
				mAttachmentProcess.setText("" + msgText);
				mAttachmentPercentage.setText(msgText+"%");
				mAttachmentProcessBar.setProgress(Integer.parseInt(msgText));
			}
			break;
		// Upload done: only the attachment dialog closes, and the progress dialog stays for the
		// rest of the sync.
		case 56:
			PublicFunctions.dismissDialog(mAttachmentDialog);
			break;
		case 57:
			mProgressDialog.setMessage(PublicFunctions.getResourceString(this,
					R.string.upload_attachment));
			break;
		// Network problem: check the Wi-Fi state, then close the wait dialog.
		case 33:
			PublicFunctions.checkWifi(this);
			PublicFunctions.dismissDialog(mProgressDialog);
			break;
		// A failed sync closes both dialogs, since either one may be open at that point.
		case 31:
			PublicFunctions.dismissDialog(mAttachmentDialog);
			PublicFunctions.dismissDialog(mProgressDialog);
			Toast.makeText(this, R.string.syc_failed, Toast.LENGTH_LONG).show();
			break;
		case 63:
			startActivity(new Intent(this, QPIAuthorizeCommonActivity.class));
			PublicFunctions.dismissDialog(mProgressDialog);
			setResult(405);
			finish();
			break;
		case 67:
			mProgressDialog = PublicFunctions.showProgressDialog(this,
					-1, R.string.begin_authorize, true, false,
					mProgressDialog);
			break;
		case 404:
			PublicFunctions.dismissDialog(mProgressDialog);
			Toast.makeText(this, R.string.sync_user_not_found,
					Toast.LENGTH_LONG).show();
			startActivity(new Intent(this, QPILoginActivity.class));
			setResult(405);
			finish();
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
		// Codes 97 to 100 each show or replace the wait dialog with the name of the current stage.
		case 97:
			mProgressDialog = PublicFunctions.showProgressDialog(this,
					-1, R.string.load_authorized_project,
					true, false, mProgressDialog);
			break;
		case 98:
			mProgressDialog = PublicFunctions.showProgressDialog(this,
					-1, R.string.load_authorized_building,
					true, false, mProgressDialog);
			break;
		case 99:
			mProgressDialog = PublicFunctions.showProgressDialog(this,
					-1, R.string.load_authorized_location,
					true, false, mProgressDialog);
			break;
		case 100:
			mProgressDialog = PublicFunctions.showProgressDialog(this,
					-1, R.string.submit_location, true,
					false, mProgressDialog);
			break;
		case 101:
			PublicFunctions.dismissDialog(mProgressDialog);
			Toast.makeText(this, R.string.submit_location_failed,
					Toast.LENGTH_LONG).show();
			break;
		// Codes 94, 85, 91, 92, 93, 90, 86 and 87 only change the text of the dialog that is
		// already showing.
		case 94:
			mProgressDialog
					.setMessage(PublicFunctions.getResourceString(this,
							R.string.load_region));
			break;
		case 85:
			mProgressDialog.setMessage(PublicFunctions.getResourceString(this,
					R.string.load_device_system));
			break;
		case 91:
			mProgressDialog
					.setMessage(PublicFunctions.getResourceString(this,
							R.string.load_device_level_info));
			break;
		case 92:
			mProgressDialog.setMessage(PublicFunctions.getResourceString(this,
					R.string.load_brand_info));
			break;
		case 93:
			mProgressDialog
					.setMessage(PublicFunctions.getResourceString(this,
							R.string.load_model_info));
			break;
		case 90:
			mProgressDialog
					.setMessage(PublicFunctions.getResourceString(this,
							R.string.load_city_info));
			break;
		case 86:
			mProgressDialog.setMessage(PublicFunctions.getResourceString(this,
					R.string.submit_device_to_server));
			break;
		// Codes 88, 89, 101, 131 and 70 end that stage: they close the dialog and toast the
		// failure.
		case 88:
			PublicFunctions.dismissDialog(mProgressDialog);
			Toast.makeText(this, R.string.submit_device_to_server_failed,
					Toast.LENGTH_LONG).show();
			break;
		case 87:
			mProgressDialog.setMessage(PublicFunctions.getResourceString(this,
					R.string.submit_relative_device_to_server));
			break;
		case 89:
			PublicFunctions.dismissDialog(mProgressDialog);
			Toast.makeText(this,
					R.string.submit_relative_device_to_server_failed,
					Toast.LENGTH_LONG).show();
			break;
		case 132:
			mProgressDialog = PublicFunctions.showProgressDialog(this,
					-1, R.string.load_engine_room, true,
					false, mProgressDialog);
			break;
		case 131:
			PublicFunctions.dismissDialog(mProgressDialog);
			Toast.makeText(this, R.string.upload_engine_room_fail,
					Toast.LENGTH_LONG).show();
			break;
		case 133:
			mProgressDialog = PublicFunctions.showProgressDialog(this,
					-1, R.string.load_device_system, true,
					false, mProgressDialog);
			break;
		default:
			break;
		}
	}

	/**
	 * The query runs off the UI thread; the list is filled on the UI thread in onPostExecute
	 * because the adapter reads it there.
	 */
	private class LoadDevicesTask extends AsyncTask<Void, Void, Cursor> {

		@Override
		protected Cursor doInBackground(Void... params) {
			ContentResolver contentResolver = getContentResolver();
			// Only rows whose userId column equals the stored user id are returned.
			String userId = QPIApplication.getString("userId", "");
			Cursor cursor = contentResolver.query(
					QPIPhoneProvider.DEVICE_URI, null,
					"userId=?",
					new String[] { userId }, null);
			return cursor;
		}

		protected void onPostExecute(Cursor cursor) {
			super.onPostExecute(cursor);
			// Closes whatever wait dialog started this reload, such as the one from the 146
			// result.
			PublicFunctions.dismissDialog(mProgressDialog);
			// The list is cleared rather than replaced so deviceList keeps pointing at one
			// instance.
			if (deviceList != null) {
				deviceList.removeAll(deviceList);
			} else {
				deviceList = new ArrayList<QPIDevice>();
			}
			// On an empty cursor isAfterLast is already true, so the loop is skipped and the list
			// stays empty.
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				QPIDevice device = new QPIDevice();
				// Columns are looked up by name, so each row is read by column names and not by
				// column order.
				device.setDeviceCode(cursor.getString(cursor
						.getColumnIndex("deviceCode")));
				device.setDeviceName(cursor.getString(cursor
						.getColumnIndex("deviceName")));
				device.setDeviceDescription(cursor.getString(cursor
						.getColumnIndex("deviceDescription")));
				device.setDeviceLocation(cursor.getString(cursor
						.getColumnIndex("deviceLocation")));
				deviceList.add(device);
				cursor.moveToNext();
			}
			// The cursor is closed once every row is copied into QPIDevice objects, and the
			// adapter is told to redraw.
			cursor.close();
			adapter.notifyDataSetChanged();
		}

	}

}
