/*
 * Watches the accelerometer and times shakes, manages a beacon-selection dialog, and reloads check
 * points for the current user. showBeaconDialog first calls syncCheckPointList. That shows a
 * progress dialog and runs QpiSyncDownloadTool.loadDutyLocation on a new thread, and the tool's
 * callback dismisses the progress dialog and calls loadCheckPoint to read rows from the content
 * provider. While Bluetooth is off, the dialog sets the private mShowing field by reflection so it
 * stays open after the enable button is pressed. hideBeaconDialog restores that field before
 * dismissing. Callers pair registerListener with unregisterListener.
 */
package com.talvifen.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.talvifen.equipment.R;
import com.talvifen.model.EquipRouteAddrInfor;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.verification.data.net.QpiSyncDownloadTool;
import com.selnedor.utility.PublicFunction;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;

public class ShakeManager implements SensorEventListener {

	private Context mContext;

	private SensorManager mSensorManager;
	private AlertDialog beaconDialog = null;
	private BluetoothAdapter bluetoothAdapter;
	private String bluetoothTipsStr = null;
	private View selectBeaconView;
	private BaseAdapter mBeaconAdapter = null;
	private ListView mLstvBeaconList = null;
	/**
	 * Zero means no shake is being timed; otherwise it holds the time of the last counted shake in
	 * milliseconds.
	 */
	private long firstShakeTime = 0;
	/**
	 * Tracked separately, because the dialog's own mShowing may be forced to false by reflection.
	 */
	private boolean dialogShowing = false;
	private OnBeaconClickListener onBeaconClickListener;

	private SyncMessageDistribution.OnSyncMessageReceivedListener listener;
	private QpiSyncDownloadTool syncTool;
	private ArrayList<EquipRouteAddrInfor> mCheckPointList;
	private ProgressDialog progressDialog;

	/**
	 * Only fetches the SensorManager; no events arrive until registerListener is called.
	 */
	public ShakeManager(Context mContext, OnBeaconClickListener onBeaconClickListener) {
		this.mContext = mContext;
		this.onBeaconClickListener = onBeaconClickListener;
		mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
	}

	public void registerListener() {
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	/**
	 * A new listener and download tool are created on each call, so earlier ones are simply
	 * replaced.
	 */
	public void syncCheckPointList() {
		listener = new SyncMessageDistribution.OnSyncMessageReceivedListener() {

			@Override
			public void handleMessage(int flag, String successMessage, Object obj) {
				progressDialog.dismiss();
				loadCheckPoint();
			}
		};
		syncTool = new QpiSyncDownloadTool(mContext, listener);
		Thread t = new Thread() {
			public void run() {
				syncTool.loadDutyLocation();
			}
		};
		// An existing progress dialog is dismissed and shown again; only the first call builds
		// one.
		if (progressDialog != null) {
			progressDialog.dismiss();
		} else {
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle(R.string.syc_in_progress);
			progressDialog.setMessage(mContext.getString(R.string.sync_check_point));
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
		}

		progressDialog.show();
		t.start();
	}

	public void unregisterListener() {
		mSensorManager.unregisterListener(this);
	}

	/**
	 * Values are in m/s². Any single axis above 14 counts as a shake; for example, {3, 15, 9}
	 * gives |15| > 14, so onShake runs.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		// values[0]:X轴，values[1]：Y轴，values[2]：Z轴
		float[] values = event.values;
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			if ((Math.abs(values[0]) > 14 || Math.abs(values[1]) > 14 || Math.abs(values[2]) > 14)) {
				onShake();
			}
		}
	}

	/**
	 * Pairs readings by time. The first reading stores its time. A second reading within 300 ms
	 * clears the timer to 0. A later reading restarts timing from now. Example: a reading at 1000,
	 * then 1200 (200 < 300), clears the timer; a reading at 1600 then starts timing again.
	 */
	public void onShake() {
		if (firstShakeTime == 0) {
			firstShakeTime = Calendar.getInstance().getTimeInMillis();
		} else {
			if (Calendar.getInstance().getTimeInMillis() - firstShakeTime < 300) {
				firstShakeTime = 0;
			} else {
				firstShakeTime = Calendar.getInstance().getTimeInMillis();
			}
		}
	}

	/**
	 * Returns early while the dialog is already up; otherwise every call starts a new check-point
	 * sync.
	 */
	public void showBeaconDialog() {
		if (beaconDialog != null && dialogShowing) {
			return;
		}
		syncCheckPointList();
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		bluetoothTipsStr = mContext.getString(R.string.searching_beacon);
		// A null default adapter means the device has no Bluetooth, so the title switches to that
		// message.
		if (bluetoothAdapter == null) {
			bluetoothTipsStr = mContext.getString(R.string.bluetooth_unsupported);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		selectBeaconView = LayoutInflater.from(mContext).inflate(R.layout.dialog_select_beacon, null);
		mLstvBeaconList = (ListView) selectBeaconView.findViewById(R.id.listv_project);
		mLstvBeaconList.setOnItemClickListener(onBeaconItemClickListener);
		mLstvBeaconList.setAdapter(mBeaconAdapter);
		// When Bluetooth is missing or already enabled, only Cancel is offered. When it is off, a
		// button to turn it on is added.
		if (bluetoothAdapter == null || bluetoothAdapter.isEnabled()) {
			builder.setTitle(bluetoothTipsStr).setView(selectBeaconView)
					.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							hideBeaconDialog();
						}
					}).setCancelable(false);
		} else {
			builder.setTitle(R.string.bluetooth_disabled).setView(selectBeaconView)
					.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							hideBeaconDialog();
						}
					}).setPositiveButton(R.string.turn_bluetooth_on, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 将mShowing置为false，点击按钮后对话框不会关闭
							try {
								Field fieldView = dialog.getClass().getSuperclass()
										.getDeclaredField("mShowing");
								fieldView.setAccessible(true);
								fieldView.set(dialog, false);
							} catch (Exception e) {
								dialogShowing = false;
							}
							// enable() returns before Bluetooth is on. Disabling the button stops
							// repeat taps, and the title switches to the searching text while the
							// dialog stays open.
							bluetoothAdapter.enable();
							beaconDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
							beaconDialog.setTitle(bluetoothTipsStr);
						}
					}).setCancelable(false);
		}

		// The adapter is refreshed after show so the list draws current rows.
		beaconDialog = builder.create();
		beaconDialog.show();
		if (mBeaconAdapter != null) {
			mBeaconAdapter.notifyDataSetChanged();
		}
		dialogShowing = true;
	}

	/**
	 * Setting mShowing back to true makes dismiss take effect. A reflection failure is ignored,
	 * and dismiss still runs. The flag is cleared even when no dialog exists.
	 */
	public void hideBeaconDialog() {
		if (beaconDialog != null) {
			try {
				// 将mShowing置回true，使dismiss能真正关闭对话框
				@SuppressWarnings("rawtypes")
				Class dialogClass = beaconDialog.getClass().getSuperclass();
				Field isOpen = dialogClass.getDeclaredField("mShowing");
				isOpen.setAccessible(true);
				isOpen.set(beaconDialog, true);
			} catch (Exception e) {
			}
			beaconDialog.dismiss();
		}
		dialogShowing = false;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	private AdapterView.OnItemClickListener onBeaconItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The beacon string is read from the row view's tag under R.id.list_item_position.
			// Rows without one are ignored, and the dialog stays open.
			String beaconString = (String) view.getTag(R.id.list_item_position);
			if (onBeaconClickListener != null && !PublicFunctions.isStringNullOrEmpty(beaconString)) {
				hideBeaconDialog();
				onBeaconClickListener.onBeaconClick(beaconString);
			}
		}
	};

	public interface OnBeaconClickListener {
		void onBeaconClick(String beaconString);
	}

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that creates this ShakeManager.
	 */
	private Handler beaconHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mBeaconAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Rebuilds mCheckPointList on each call from rows whose userId matches the stored "userId"
	 * preference, which defaults to "". Each row supplies an id, a name and the beacon address
	 * from checkPointBeaconAddress. A null cursor leaves the list empty.
	 */
	public void loadCheckPoint() {
		mCheckPointList = new ArrayList<EquipRouteAddrInfor>();
		String selection = "userId = ?";
		String[] selectionArgs = new String[] { String.valueOf(PublicFunction.getPrefString(mContext, "userId", "")) };
		Cursor cursor = mContext.getContentResolver().query(QPIPhoneProvider.EQUIP_ROUTE_ADDR_INFOR_URI,
				null, selection, selectionArgs, null);
		if (cursor != null) {
			// On an empty cursor, moveToFirst fails and isAfterLast is true, so the loop is
			// skipped.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				EquipRouteAddrInfor item = new EquipRouteAddrInfor();
				item.setDevicePartrolId(cursor.getString(cursor.getColumnIndex("devicePartrolId")));
				item.setDevicePartrolName(cursor.getString(cursor.getColumnIndex("devicePartrolName")));
				item.setBeaconAddress(cursor.getString(cursor.getColumnIndex("checkPointBeaconAddress")));
				mCheckPointList.add(item);
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
	}
}
