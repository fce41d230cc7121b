/*
 * Screen shown after a QR scan: onCreate takes the "qr_code" extra, and decode checks that it has
 * four dash-separated parts and starts three background lookups (device levels, city, project).
 * Each lookup fills the shared device object and a text view when it finishes, in no fixed order.
 * The view button runs LoadDeviceTask, which looks for the code in the local device table for the
 * current user and otherwise loads the device from the server and inserts it. It then opens
 * QPIEquipmentInfoActivity with the edit button hidden; the record button opens that screen
 * directly. Both launches use request code 561, and RESULT_OK coming back under it makes this
 * screen return RESULT_OK and close.
 */
package com.talvifen.equipment.record.ui;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.equipment.record.util.EquipmentTool;
import com.talvifen.model.QPIDevice;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;

/**
 *<p>Description: 扫描二维码后结果处理界面</p> 
 */
public class QPIDeviceOperationActivity extends BaseFlingActivity {

	/**
	 * Boolean extra put on the QPIEquipmentInfoActivity intent; LoadDeviceTask sets it to false
	 * after the device has been found locally or loaded.
	 */
	public static final String SHOULD_SHOW_EDIT_BUTTON = "shouldShowEditBtn";

	/**
	 * Shared result holder: written field by field by the three lookup tasks as each completes,
	 * then replaced entirely by the server copy in LoadDeviceTask.
	 */
	private QPIDevice device = null;

	private TextView tvDeviceName = null;

	private TextView tvDeviceCode = null;

	private TextView tvCity = null;

	private TextView tvProjectName = null;

	/**
	 * Raw scanned string; kept after decode as the lookup key for LoadDeviceTask and as the
	 * "qr_code" extra passed on.
	 */
	private String deviceCode = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_operation);
		setupViews();
		// Must exist before decode runs, because decode and the tasks it starts write into it.
		device = new QPIDevice();
		Intent data = getIntent();
		if (data != null) {
			deviceCode = data.getStringExtra("qr_code");
			// The code is shown even when it is about to be rejected, just before the screen
			// closes.
			tvDeviceCode.setText(deviceCode);
			// A missing or empty code and a malformed code end the screen with the same toast; the
			// return stops any further setup.
			if (PublicFunctions.isStringNullOrEmpty(deviceCode)) {
				Toast.makeText(this, R.string.device_decode_failed,
						Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			if (!decode(deviceCode)) {
				Toast.makeText(this, R.string.device_decode_failed,
						Toast.LENGTH_LONG).show();
				finish();
				return;
			}
		}
	}

	private void setupViews() {
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.scan_result);
		((Button) findViewById(R.id.btnRight)).setVisibility(View.GONE);
		tvDeviceName = (TextView) findViewById(R.id.tvDeviceName);
		tvDeviceCode = (TextView) findViewById(R.id.tvDeviceCode);
		tvCity = (TextView) findViewById(R.id.tvCity);
		tvProjectName = (TextView) findViewById(R.id.tvProjectName);
	}

	@Override
	public void onBtnBackClicked(View v) {
		finish();
	}

	/**
	 * 解析二维码
	 */
	private boolean decode(String deviceQrCode) {
		// Example with placeholder parts: "A-B/C-D/E-F" gives ["A","B/C","D/E","F"], which are the
		// system level, level/sublevel, city/project and device number. split drops trailing empty
		// parts, so "A-B/C-D/E-" yields three parts and is rejected here.
		String[] deviceCodeInfo = deviceQrCode.split("-");
		if (deviceCodeInfo == null || deviceCodeInfo.length != 4) {
			return false;
		}
		// 判断是否存在空缺
		for (String codeItem : deviceCodeInfo) {
			if (PublicFunctions.isStringNullOrEmpty(codeItem)) {
				return false;
			}
		}
		// 分解设备级别
		String deviceLevelInfo = deviceCodeInfo[1];
		// Limit -1 keeps a trailing empty part, so "B/" gives ["B",""] and the third-level lookup
		// is skipped. Because a slash is present, levels[1] always exists; any parts after a
		// second slash are ignored.
		if (deviceLevelInfo.contains("/")) {
			// 保留末尾空串，子级别可以为空
			String[] levels = deviceLevelInfo.split("/", -1);
			// The level lookup is started before the city/project part is checked, so it can
			// already be running when decode later returns false.
			decodeDeviceLevel(deviceCodeInfo[0], levels[0], levels[1]);
		} else {
			return false;
		}
		// 解析城市代码和项目代码
		String projectInfo = deviceCodeInfo[2];
		if (projectInfo.contains("/")) {
			// With no limit, "D/" gives one element and "D/E/X" gives three; both fail the length
			// check.
			String[] projectInfos = projectInfo.split("/");
			if (projectInfos != null && projectInfos.length == 2) {
				String cityCode = projectInfos[0];
				String projectCode = projectInfos[1];
				if (PublicFunctions.isStringNullOrEmpty(cityCode) ||
						PublicFunctions.isStringNullOrEmpty(projectCode)) {
					return false;
				}
				// 加载城市信息
				FindCityTask task = new FindCityTask(cityCode);
				task.execute();
				// 加载项目信息
				FindProjectTask projectTask = new FindProjectTask(projectCode);
				projectTask.execute();
			} else {
				return false;
			}
		} else {
			return false;
		}
		// 设置设备编号
		device.setDeviceNumber(deviceCodeInfo[3]);
		device.setDeviceCode(deviceQrCode);
		return true;
	}

	private void decodeDeviceLevel(String firstLevelCode, String secondLevelCode, String thirdLevelCode) {
		LoadDeviceLevelTask deviceLevelTask = new LoadDeviceLevelTask(firstLevelCode, secondLevelCode, thirdLevelCode);
		deviceLevelTask.execute();
	}

	/**
	 * 查找城市信息
	 */
	private class FindCityTask extends AsyncTask<Void, Void, Cursor> {

		private String cityCode = null;

		public FindCityTask(String cityCode) {
			this.cityCode = cityCode;
		}

		@Override
		protected Cursor doInBackground(Void... params) {
			// Matches the city table on cityCode; only the first row is used.
			String[] args = new String[] {cityCode};
			ContentResolver contentResolver = getContentResolver();
			return contentResolver.query(QPIPhoneProvider.CITY_URI, 
					null, "cityCode=?", args, null);
		}

		@Override
		protected void onPostExecute(Cursor result) {
			super.onPostExecute(result);
			// With no matching row the city view keeps its old text; the cursor is closed either
			// way.
			if (result != null) {
				result.moveToFirst();
				if (!result.isAfterLast()) {
					String cityId = result.getString(result.getColumnIndex("cityId"));
					String cityName = result.getString(result.getColumnIndex("cityName"));
					tvCity.setText(cityName);
					device.setCityId(cityId);
					device.setCityName(cityName);
				}
				result.close();
			}
		}

	}

	/**
	 * 查找项目信息
	 */
	private class FindProjectTask extends AsyncTask<Void, Void, Cursor> {

		private String projectCode = null;

		public FindProjectTask(String projectCode) {
			this.projectCode = projectCode;
		}

		@Override
		protected Cursor doInBackground(Void... params) {
			// Same pattern as the city lookup, keyed on projectCode against the project table.
			String[] args = new String[] {projectCode};
			ContentResolver contentResolver = getContentResolver();
			return contentResolver.query(QPIPhoneProvider.PROJECT_TABLE_URI, 
					null, "projectCode=?", args, null);
		}

		@Override
		protected void onPostExecute(Cursor result) {
			super.onPostExecute(result);
			if (result != null) {
				result.moveToFirst();
				if (!result.isAfterLast()) {
					String projectId = result.getString(result.getColumnIndex("projectId"));
					String projectName = result.getString(result.getColumnIndex("projectName"));
					device.setProjectId(projectId);
					device.setProjectName(projectName);
					tvProjectName.setText(projectName);
				}
				result.close();
			}
		}

	}

	/**
	 * 查找设备信息
	 */
	private class LoadDeviceLevelTask extends AsyncTask<Void, Void, Cursor> {

		/**
		 * Codes for the three levels of the device hierarchy, taken from the first part and the
		 * two halves of the second part of the scan.
		 */
		private String systemLevelCode = null, levelCode = null, subLevelCode = null;

		public LoadDeviceLevelTask(String systemLevelCode, String levelCode, String subLevelCode) {
			this.systemLevelCode = systemLevelCode;
			this.levelCode = levelCode;
			this.subLevelCode = subLevelCode;
		}

		/**
		 * Walks the hierarchy from the top. The top row must have an empty or null parent id, and
		 * each later row must match its code and have the previous row's id as parent. Results go
		 * straight into device from the background thread; the returned cursor is always null.
		 */
		@Override
		protected Cursor doInBackground(Void... params) {
			// 首先获取设备第一层信息
			String conditon = "deviceLevelCode" +
					" =? AND (" + "deviceLevelParentId" +
					" IS NULL OR " + "deviceLevelParentId" + "='')";
			ContentResolver contentResolver = getContentResolver();
			Cursor result = contentResolver.query(QPIPhoneProvider.DEVICE_LEVEL_URI,
					null, conditon, new String[] {systemLevelCode}, null);
			// levelId carries each found row's id forward as the parent key for the next query. If
			// a level is not found, String.valueOf turns a null id into the text "null" for the
			// next query.
			String levelId = null, code = null, levelName = null;
			if (result != null) {
				result.moveToFirst();
				if (!result.isAfterLast()) {
					code = result.getString(result.getColumnIndex("deviceLevelCode"));
					levelId = result.getString(result.getColumnIndex("deviceLevelId"));
					levelName = result.getString(result.getColumnIndex("deviceLevelName"));
					// The top level fills only deviceLevelId and deviceLevelName, which are not
					// used for the displayed name.
					device.setDeviceLevelId(levelId);
					device.setDeviceLevelName(levelName);
				}
				result.close();
			}
			// 获取第二层信息
			conditon = "deviceLevelCode" +
					" =? AND " + "deviceLevelParentId"
					+ " = ?";
			result = contentResolver.query(QPIPhoneProvider.DEVICE_LEVEL_URI,
					null, conditon, new String[] {levelCode, String.valueOf(levelId)}, null);
			if (result != null) {
				result.moveToFirst();
				if (!result.isAfterLast()) {
					code = result.getString(result.getColumnIndex("deviceLevelCode"));
					levelId = result.getString(result.getColumnIndex("deviceLevelId"));
					levelName = result.getString(result.getColumnIndex("deviceLevelName"));
					device.setDeviceName2(levelName);
					device.setDeviceNameCode(code);
					device.setDeviceLevelId2(levelId);
				}
				result.close();
			}
			// 获取第三层信息
			if (PublicFunctions.isStringNullOrEmpty(subLevelCode)) {
				return null;
			}
			conditon = "deviceLevelCode" +
					" =? AND " + "deviceLevelParentId"
					+ " = ?";
			result = contentResolver.query(QPIPhoneProvider.DEVICE_LEVEL_URI,
					null, conditon, new String[] {subLevelCode, String.valueOf(levelId)}, null);
			if (result != null) {
				result.moveToFirst();
				if (!result.isAfterLast()) {
					code = result.getString(result.getColumnIndex("deviceLevelCode"));
					levelId = result.getString(result.getColumnIndex("deviceLevelId"));
					levelName = result.getString(result.getColumnIndex("deviceLevelName"));
					device.setDeviceChildName(levelName);
					device.setDeviceChildNameCode(code);
					device.setDeviceChildId(levelId);
				}
				result.close();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Cursor result) {
			super.onPostExecute(result);
			// The displayed name is the third-level name when one was found, otherwise the
			// second-level name. Example: a second level "X" with no sublevel shows "X".
			String deviceName = device.getDeviceName2();
			String childName = device.getDeviceChildName();
			if (!PublicFunctions.isStringNullOrEmpty(childName)) {
				deviceName = childName;
			}
			device.setDeviceName(deviceName);
			tvDeviceName.setText(deviceName);
		}

	}
	
	/**
	 * 扫描本地显示 
	 * @param v
	 */
	public void onViewDeviceClicked(View v) {
		// Uses the raw scanned code, not the decoded fields, as the lookup key.
		LoadDeviceTask task = new LoadDeviceTask(deviceCode);
		task.execute();
	}
	/**
	 * 扫描完成跳转记录页面
	 * @param v
	 */
	public void onRecordDeviceClicked(View v) {
		// Opens the info screen with no SHOULD_SHOW_EDIT_BUTTON extra and without checking or
		// loading the device first.
		Intent recordIntent = new Intent(this, QPIEquipmentInfoActivity.class);
		recordIntent.putExtra("qr_code", deviceCode);
		startActivityForResult(recordIntent, 561);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 561 is shared by both launches of the info screen, so a success from either one closes
		// this screen as well.
		if (RESULT_OK == resultCode
				&& 561 == requestCode) {
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * 存储设备到数据库
	 */
	private class LoadDeviceTask extends AsyncTask<Void, Void, Boolean> {

		private String deviceQrCode = null;

		private ProgressDialog mProgressDialog = null;

		public LoadDeviceTask(String deviceQrCode) {
			this.deviceQrCode = deviceQrCode;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = PublicFunctions.showProgressDialog(QPIDeviceOperationActivity.this,
					-1, R.string.please_wait_for_a_sec,false, false, mProgressDialog);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// The user id defaults to an empty string when none is stored, and local rows are
			// matched against that value.
			String userId = QPIApplication.getString("userId", "");
			String[] args = new String[] {deviceQrCode, userId};
			// 判断设备是否已记录
			ContentResolver contentResolver = getContentResolver();
			Cursor result = contentResolver.query(QPIPhoneProvider.DEVICE_URI, 
					null, "deviceCode" + "=?" + 
							" AND " + "userId" + "=?", args, null);
			// A row already stored for this code and user counts as success, with no server call.
			if (result.getCount() > 0) {
				result.close();
				return true;
			}
			result.close();
			// 加载设备
			EquipmentTool recordHelper = 
					new EquipmentTool(QPIDeviceOperationActivity.this, null);
			// Replaces the object that decode and its lookups filled, so only what the server copy
			// holds is saved below.
			device = 
					recordHelper.loadDeviceFromServer(deviceCode);
			// A null from the server reports failure; onPostExecute then shows a toast only if the
			// network is up.
			if (device == null) {
				return false;
			}
			// 同步到数据库
			ContentValues values = new ContentValues();
			values.put("deviceName", device.getDeviceName());
			values.put("cityId", device.getCityId());
			values.put("cityName", device.getCityName());
			values.put("deviceLocation", device.getDeviceLocation());
			values.put("deviceParentId", device.getParentId());
			values.put("deviceParentName", device.getParentName());
			values.put("brandId", device.getBrandId());
			values.put("brandName", device.getBrandName());
			values.put("deviceModelId", device.getModelId());
			values.put("deviceModelName", device.getModelName());
			values.put("deviceDescription", device.getDeviceDescription());
			values.put("deviceLevelId", device.getDeviceLevelId());
			values.put("deviceLevelName", device.getDeviceLevelName());
			values.put("deviceSpot", device.getLocationId());
			values.put("deviceAddressId", device.getBuildingId());
			values.put("deviceConstructionContrator", device.getDeviceConstructionContrator());
			values.put("deviceContactPerson", device.getDeviceContactPerson());
			values.put("deviceContactPersonPhoneNumber", device.getDeviceContactPersonPhoneNumber());
			values.put("deviceInstallationTimes", device.getDeviceInstallationTime());
			values.put("deviceExpirationTime", device.getDeviceExpirationTime());
			// Marks the inserted row with sync "1" and stores it under the current user.
			values.put("sync", "1");
			values.put("userId", userId);
			// Any exception while filling the remaining values or inserting is reported as failure
			// rather than thrown.
			try {
				values.put("projectId", device.getProjectId());
				values.put("projectName", device.getProjectName());
				values.put("deviceName2", device.getDeviceName2());
				values.put("deviceNameCode", device.getDeviceNameCode());
				values.put("deviceLevelId2", device.getDeviceLevelId2());
				values.put("deviceChildName", device.getDeviceChildName());
				values.put("deviceChildNameCode", device.getDeviceChildNameCode());
				values.put("deviceChildId", device.getDeviceChildId());
				values.put("deviceCode", device.getDeviceCode());
				values.put("deviceNumber", device.getDeviceNumber());
				contentResolver.insert(QPIPhoneProvider.DEVICE_URI, values);
			} catch (Exception e) {
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			PublicFunctions.dismissDialog(mProgressDialog);
			if (result) {
				Intent recordIntent = new Intent(QPIDeviceOperationActivity.this,
						QPIEquipmentInfoActivity.class);
				recordIntent.putExtra("qr_code", deviceCode);
				recordIntent.putExtra(SHOULD_SHOW_EDIT_BUTTON, false);
				startActivityForResult(recordIntent, 561);
				// RESULT_OK is set as soon as the info screen opens, so this screen reports
				// success even if the user backs out of it.
				setResult(RESULT_OK);
			} else {
				// When offline, a failure shows no message at all.
				if (PublicFunctions.checkNetwork(QPIDeviceOperationActivity.this)) {
					Toast.makeText(QPIDeviceOperationActivity.this, R.string.device_not_record, Toast.LENGTH_LONG).show();
				}
			}
		}

	}

}
