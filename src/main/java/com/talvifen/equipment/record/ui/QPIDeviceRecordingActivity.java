/*
 * Shows and saves one device record identified by a code string passed in the DEVICE_CODE extra.
 * onCreate uses decode to split that code into level, city, project and number parts, and closes
 * the screen if the code is malformed. LoadDeviceTask then reads the local content provider on a
 * background thread. It either rebuilds the stored row for this code and the stored user, or
 * assembles a new device from the city, project and level tables. Each form row opens a picker or
 * input screen, and onActivityResult writes the returned value into both the shared device object
 * and its label. The submit button checks the required fields and hands off to SaveDeviceTask,
 * which inserts or updates the provider row by device code and closes the screen on success.
 */
package com.talvifen.equipment.record.ui;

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

import com.talvifen.activitys.BaseActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.camera.CaptureActivity;
import com.talvifen.equipment.R;
import com.talvifen.model.Project;
import com.talvifen.model.QPIBrand;
import com.talvifen.model.QPIDevice;
import com.talvifen.model.QPIDeviceModel;
import com.talvifen.model.QPIDeviceSystem;
import com.talvifen.model.QPIEngineRoom;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.provider.QPITableCollumns;
import com.talvifen.util.PublicFunctions;

public class QPIDeviceRecordingActivity extends BaseActivity{

	/**
	 * Extra key under which the current text is handed to QPIDeviceInfoInputActivity to prefill
	 * its editor.
	 */
	public static final String EDITEXT_DEFAULT_TEXT = "EDITEXT_DEFAULT_TEXT";
	/**
	 * Request code for the device system picker; the same value is also sent as the REQUEST_TYPE
	 * extra to the system picker and to the capture screen.
	 */
	public static final int REQUEST_DEVICE_SYSTEM = 2322;
	
	/**
	 * Request codes must stay distinct from each other, because onActivityResult dispatches on
	 * them to decide which field a returned Intent fills.
	 */
	public static final int REQUEST_ENGINE_ROOM = 2321;
	private static final int REQUEST_DEVICE_BRAND = 2323;
	private static final int REQUEST_DEVICE_MODEL = 2324;
	private static final int REQUEST_DEVICE_NAME = 2325;
	private static final int REQUEST_DEVICE_INFO = 2326;
	private static final int REQUEST_PROJECT_ACTIVITY = 2327;
	private static final int REQUEST_CITY_ACTIVITY = 2328;
	private static final int REQUEST_DEVICE_LEVEL_ACTIVITY = 2329;
	public static final String REQUEST_TYPE = "request_type";
	/**
	 * Extra keys sent to the brand and model pickers; DEVICE_CODE is the incoming key that
	 * onCreate reads.
	 */
	public static final String DEVICE_BRAND_ID = "device_brand";
	public static final String DEVICE_CODE = "device_code";
	public static final String DEVICE_LEVEL_ID = "device_level";
	
	
	/**
	 * Set by LoadDeviceTask, either from the saved row or from the decoded project code, and
	 * passed on to the engine room picker; stays null if neither source yields a project.
	 */
	private Project project = null;
	/**
	 * System and engine room are held as whole objects, not only as ids on device. Both must be
	 * non-null before submit, and picking a new system clears the engine room.
	 */
	private QPIDeviceSystem deviceSystem = null;
	private QPIEngineRoom engineRoom = null;
	
	/**
	 * Raw code from the launching Intent; decode fills levelCode, cityCode, projectCode and
	 * deviceNumber from it, and it stays the lookup key for loading and saving.
	 */
	private String deviceCode = null;
	private String levelCode = null;

	private String cityCode = null;
	private String projectCode = null;
	private String deviceNumber = null;
	
	/**
	 * Read once in setupViews to decide whether the submit button is shown; it starts as true and
	 * is not reassigned in this class.
	 */
	private boolean shouldShowEditBtn = true;
	
	//header views
	private Button btnRight = null;
	private TextView tvProjectName = null;
	
	private View deviceNameLayout = null;
	private TextView tvDeviceName = null;
	private TextView tvDeviceCode = null;
	private TextView tvCity = null;
	
	/**
	 * Shared edit model: created by LoadDeviceTask, changed by onActivityResult, read by the
	 * submit checks and by SaveDeviceTask. It is null until the load task starts.
	 */
	private QPIDevice device = null;
	private View deviceSystemLayout = null;
	private View ivDeviceSystem = null;
	private TextView tvDeviceSystem = null;
	
	private View engineRoomLayout = null;
	private View ivEngineRoom = null;
	private TextView tvEngineRoom = null;
	
	private View brandLayout = null;
	private TextView tvBrand = null;
	
	private View modelLayout = null;
	private TextView tvModel = null;
	
	private View descriptionLayout = null;
	private TextView tvDescription = null;
	
	private View relativeDeviceLayout = null;
	private TextView tvRelativeDevice = null;
	
	/**
	 * Forwarded as the shouldShowEditBtn extra to both input screens opened from this form.
	 */
	private boolean shouldEdit = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_recording);
		
		Intent intent = getIntent();
		if(intent != null)
		{
			// A missing extra yields null, which decode rejects just like a malformed code, so
			// both cases end in the same toast and finish.
			deviceCode = intent.getStringExtra(DEVICE_CODE);	
			
			if(!decode(deviceCode))
			{
				Toast.makeText(this, R.string.device_decode_failed, Toast.LENGTH_LONG).show();
				this.finish();
				// Returning here keeps setupViews and loadDevice from running on an activity that
				// is already finishing.
				return;
			}
			
			// Views must be bound before the load task starts, because its onPostExecute writes
			// into them.
			setupViews();
			
			loadDevice();
		}
		else
		{
			Toast.makeText(this, R.string.device_decode_failed, Toast.LENGTH_LONG).show();
			this.finish();
		}
	}
	
	
	/**
	 * findViewById returns null for an id absent from the current layout, so every id used here
	 * must exist in activity_device_recording or later setText calls throw.
	 */
	private void setupViews()
	{
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.device_detail);
		
		btnRight = (Button) findViewById(R.id.btnRight);
		tvProjectName = (TextView) findViewById(R.id.tvProjectName);
		if(!shouldShowEditBtn)
		{
			btnRight.setVisibility(View.GONE);
		}
		else
		{
			btnRight.setVisibility(View.VISIBLE);
		}
		btnRight.setText(R.string.submit);
		
		deviceNameLayout = findViewById(R.id.deviceNameLayout);
		tvDeviceName = (TextView) findViewById(R.id.tvDeviceName);
		tvDeviceCode = (TextView) findViewById(R.id.tvDeviceCode);
		tvCity = (TextView) findViewById(R.id.tvCity);
		
		deviceSystemLayout = findViewById(R.id.deviceSystemLayout);
		tvDeviceSystem = (TextView) findViewById(R.id.tvDeviceSystem);
		ivDeviceSystem = findViewById(R.id.ivDeviceSysem);
		
		engineRoomLayout = findViewById(R.id.engineRoomLayout);
		tvEngineRoom = (TextView) findViewById(R.id.tvEngineRoom);
		ivEngineRoom = findViewById(R.id.ivEngineRoom);
		
		brandLayout = findViewById(R.id.brandLayout);
		tvBrand = (TextView) findViewById(R.id.tvBrand);
		
		modelLayout = findViewById(R.id.modelLayout);
		tvModel = (TextView) findViewById(R.id.tvModel);
		
		descriptionLayout = findViewById(R.id.descriptionLayout);
		tvDescription = (TextView) findViewById(R.id.tvDescription);
		
		relativeDeviceLayout = findViewById(R.id.relativeDeviceLayout);
		tvRelativeDevice = (TextView) findViewById(R.id.tvRelativeDevice);
	}
	
	
@Override
	public void onBtnBackClicked(View v) {
	             setResult(RESULT_CANCELED);
	                QPIDeviceRecordingActivity.this.finish();
	}
	
	@Override
	public void onBtnRightClicked(View v) {
		// Device is null until LoadDeviceTask has created it; a click before then is ignored
		// without any feedback.
		if(device == null)
		{
			return;
		}
		// Checks run in a fixed order and stop at the first failure, so the user sees one toast at
		// a time: name, city, project, level, then system and engine room.
		if(PublicFunctions.isStringNullOrEmpty(device.getDeviceName()))
		{
			Toast.makeText(QPIDeviceRecordingActivity.this, R.string.device_name_is_empty, Toast.LENGTH_LONG).show();
			return;
		}
		
		if(PublicFunctions.isStringNullOrEmpty(device.getCityId()))
		{
			Toast.makeText(QPIDeviceRecordingActivity.this, R.string.city_is_empty, Toast.LENGTH_LONG).show();
			return;
		}
		
		if(PublicFunctions.isStringNullOrEmpty(device.getProjectId()))
		{
			Toast.makeText(QPIDeviceRecordingActivity.this, R.string.project_is_empty, Toast.LENGTH_LONG).show();
			return;
		}
		
		if(PublicFunctions.isStringNullOrEmpty(device.getDeviceLevelId()))
		{
			Toast.makeText(QPIDeviceRecordingActivity.this, R.string.device_level_is_empty, Toast.LENGTH_LONG).show();
			return;
		}
		
		if(deviceSystem == null)
		{
			Toast.makeText(this, R.string.please_select_device_system_first, Toast.LENGTH_LONG).show();
			return; 
		}
		
		if(engineRoom == null)
		{
			Toast.makeText(this, R.string.engine_room_is_empty, Toast.LENGTH_LONG).show();
			return; 
		}
		
		// brand and model are optional
		if(PublicFunctions.isStringNullOrEmpty(device.getBrandId()))
		{
			// A null or empty id is normalised to an empty string before the ContentValues are
			// built.
			device.setBrandId("");
		}
		
		if(PublicFunctions.isStringNullOrEmpty(device.getModelId()))
		{
			device.setModelId("");
		}
		
		// Saving runs off the UI thread; the outcome arrives in SaveDeviceTask.onPostExecute.
		saveDevice();
	}
	
	private void saveDevice()
	{
		new SaveDeviceTask().execute();
	}
	
	/**
	 * Writes the device to DEVICE_URI keyed by deviceCode. A new row also gets the identity
	 * columns, while an existing row has only the editable columns overwritten.
	 */
	private class SaveDeviceTask extends AsyncTask<Void, Void, Boolean>
	{
		@Override
		protected Boolean doInBackground(Void... params) {
			ContentResolver contentResolver = getContentResolver();
			
			ContentValues cv = new ContentValues();
			cv.put("deviceName", device.getDeviceName());
			cv.put("cityId", device.getCityId());
			cv.put("cityName", device.getCityName());
			cv.put("projectId", device.getProjectId());
			cv.put("projectName", device.getProjectName());
			
			cv.put("deviceLocation", device.getDeviceLocation());
			cv.put("brandId", device.getBrandId());
			cv.put("brandName", device.getBrandName());
			cv.put("deviceModelId", device.getModelId());
			cv.put("deviceModelName", device.getModelName());
			cv.put("deviceDescription", device.getDeviceDescription());
			cv.put("deviceLevelId", device.getDeviceLevelId());
			cv.put("deviceLevelName", device.getDeviceLevelName());
			
			cv.put("deviceConstructionContrator", device.getDeviceConstructionContrator());
			cv.put("deviceContactPerson", device.getDeviceContactPerson());
			cv.put("deviceContactPersonPhoneNumber", device.getDeviceContactPersonPhoneNumber());
			cv.put("deviceInstallationTimes", device.getDeviceInstallationTime());
			cv.put("deviceExpirationTime", device.getDeviceExpirationTime());
			
			// Ids come from the held system and engine room objects, which the submit checks
			// guarantee are non-null.
			cv.put(QPITableCollumns.CN_DEVICE_SYSTEM_ID, deviceSystem.getSystemId());
			cv.put(QPITableCollumns.CN_ENGINE_ROOM_ID, engineRoom.getLocationId());
			
			
			// sync is written as "0" on both insert and update; userId comes from the
			// application's stored values, with "" as the default.
			cv.put("sync", "0");
			cv.put("userId", QPIApplication.getString("userId", ""));
			
			try{
				// The existence check matches on deviceCode only, while LoadDeviceTask also
				// filters on userId. A row stored under another user with the same code is
				// therefore updated here, not duplicated.
				String[] selectionArgs = new String[]{device.getDeviceCode()};
				Cursor c = contentResolver.query(QPIPhoneProvider.DEVICE_URI, null, "deviceCode=?", selectionArgs, null);
				if (c.getCount() <= 0) {
					// These identity and hierarchy columns are written only when inserting; an
					// update leaves their stored values untouched.
					cv.put("deviceName2", device.getDeviceName2());
					cv.put("deviceNameCode", device.getDeviceNameCode());
					cv.put("deviceLevelId2", device.getDeviceLevelId2());
					cv.put("deviceChildName", device.getDeviceChildName());
					cv.put("deviceChildNameCode", device.getDeviceChildNameCode());
					cv.put("deviceChildId", device.getDeviceChildId());
					cv.put("deviceCode", device.getDeviceCode());
					cv.put("deviceNumber", device.getDeviceNumber());
					cv.put("deviceParentId", device.getParentId());
					cv.put("deviceParentName", device.getParentName());
					cv.put("deviceSpot", device.getLocationId());
					cv.put("deviceAddressId", device.getBuildingId());
					contentResolver.insert(QPIPhoneProvider.DEVICE_URI, cv);
				} else {
					contentResolver.update(QPIPhoneProvider.DEVICE_URI, cv,
							"deviceCode=?", selectionArgs);
				}
				c.close();
			} catch (Exception e) {
				e.printStackTrace();
				
				return false;
			}
			
			return true;
		}
		
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			// On success the caller receives RESULT_OK and the screen closes; on failure only a
			// toast is shown, so the user can submit again.
			if(result)
			{
				setResult(RESULT_OK);
				Toast.makeText(QPIDeviceRecordingActivity.this, R.string.device_save_successfully, Toast.LENGTH_LONG).show();
				QPIDeviceRecordingActivity.this.finish();
			}
			else
			{
				Toast.makeText(QPIDeviceRecordingActivity.this, R.string.device_save_failed, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	public void onDeviceNameLayoutClicked(View v)
	{
		// Opens the shared input screen in mode 274 with the current label text; the edited name
		// comes back as device_name under REQUEST_DEVICE_NAME.
		Intent intent = new Intent(this, QPIDeviceInfoInputActivity.class);
		intent.putExtra(EDITEXT_DEFAULT_TEXT, tvDeviceName.getText().toString());
		intent.putExtra("activity_type", 274);
		intent.putExtra("shouldShowEditBtn", shouldEdit);
		startActivityForResult(intent, REQUEST_DEVICE_NAME);
	}
	

	public void onDeviceSystemLayoutClicked(View v)
	{
		// The chosen system returns under REQUEST_DEVICE_SYSTEM, where it also resets the engine
		// room.
		Intent intent = new Intent(this, QPIDeviceSystemSelectionActivity.class);
		intent.putExtra(REQUEST_TYPE, REQUEST_DEVICE_SYSTEM);
		startActivityForResult(intent, REQUEST_DEVICE_SYSTEM);
	}
public void onEnginRoomLayoutClicked(View v)	
{
		Intent intent = new Intent(this, QPIEngineRoomSelectionActivity.class);
		// The picker receives the current system and project, so a system must be chosen first;
		// without one this only shows a toast.
		if(deviceSystem == null)
		{
			Toast.makeText(this, R.string.please_select_device_system_first, Toast.LENGTH_SHORT).show();
			return; 
		}
		intent.putExtra("PROJECT_EXTRA", project);
		intent.putExtra("QPIDeviceSystem", deviceSystem);
		intent.putExtra(REQUEST_TYPE, REQUEST_ENGINE_ROOM);
		startActivityForResult(intent, REQUEST_ENGINE_ROOM);
}
	
	public void onBrandLayoutClicked(View v)
	{
		// Uses the most specific level id available: child id, then second level id, then level
		// id, stopping at the first non-empty one. For example, with an empty child id and a
		// second level id of "L2", "L2" is sent. If all three are empty, the brand picker is not
		// opened.
		String deviceLevelId = device.getDeviceChildId();
		if(PublicFunctions.isStringNullOrEmpty(deviceLevelId))
		{
			deviceLevelId = device.getDeviceLevelId2();
		}
		
		if(PublicFunctions.isStringNullOrEmpty(deviceLevelId))
		{
			deviceLevelId = device.getDeviceLevelId();
		}
		
		if(PublicFunctions.isStringNullOrEmpty(deviceLevelId))
		{
			Toast.makeText(this, R.string.please_select_device_level_first, Toast.LENGTH_LONG).show();
			return;
		}
		
		Intent intent = new Intent(this, QPIBrandActivity.class);
		intent.putExtra(DEVICE_LEVEL_ID, deviceLevelId);
		startActivityForResult(intent, REQUEST_DEVICE_BRAND);
	}
	
	public void onModelLayoutClicked(View v)
	{
		// Models are requested for the current brand id, so a brand must be chosen first.
		String brandId = device.getBrandId();
		if(PublicFunctions.isStringNullOrEmpty(brandId))
		{
			Toast.makeText(this, R.string.please_select_device_brand_first, Toast.LENGTH_LONG).show();
			return;
		}
		
		Intent intent = new Intent(this, QPIModelActivity.class);
		intent.putExtra(DEVICE_BRAND_ID, brandId);
		startActivityForResult(intent, REQUEST_DEVICE_MODEL);
	}
	
	public void onDescriptionLayoutClicked(View v)
	{
		// Mode 273 prefills the input screen with the description plus contractor, contact, phone
		// and begin/end times; all six values come back together under REQUEST_DEVICE_INFO.
		Intent intent = new Intent(this, QPIDeviceInfoInputActivity.class);
		intent.putExtra(EDITEXT_DEFAULT_TEXT, device.getDeviceDescription());
		intent.putExtra("DEVICE_CONSTRUCTION_CONTRATOR", device.getDeviceConstructionContrator());
		intent.putExtra("DEVICE_CONTACT_PERSON", device.getDeviceContactPerson());
		intent.putExtra("DEVICE_CONTACT_PHONE", device.getDeviceContactPersonPhoneNumber());
		intent.putExtra("DEVICE_BEGIN_TIME", device.getDeviceInstallationTime());
		intent.putExtra("DEVICE_END_TIME", device.getDeviceExpirationTime());
		intent.putExtra("activity_type", 273);
		intent.putExtra("shouldShowEditBtn", shouldEdit);
		startActivityForResult(intent, REQUEST_DEVICE_INFO);
	}
	
	
	public void onRelativeDeviceLayoutClicked(View v)
	{
		// Starts the scanner screen under request code 409, with REQUEST_DEVICE_SYSTEM as its
		// request type.
		Intent intent = new Intent(this,CaptureActivity.class);
		intent.putExtra(REQUEST_TYPE, REQUEST_DEVICE_SYSTEM);
		startActivityForResult(intent, 409);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers leave every field unchanged; for RESULT_OK, data is dereferenced
		// without a null check.
		if(RESULT_OK == resultCode)
		{
			if(requestCode == REQUEST_DEVICE_NAME)
			{
				String deviceName = data.getStringExtra("device_name");
				// Both the model and the label are updated, so what the user sees is what
				// SaveDeviceTask writes.
				device.setDeviceName(deviceName);
				tvDeviceName.setText(deviceName);
			}
			else if(REQUEST_DEVICE_BRAND == requestCode)
			{
				QPIBrand brand = (QPIBrand) data.getSerializableExtra("device_brand");
				if(brand != null)
				{
					device.setBrandId(brand.getBrandId());
					device.setBrandName(brand.getBrandName());
					tvBrand.setText(brand.getBrandName());
				}
			}
			else if(REQUEST_DEVICE_MODEL == requestCode)
			{
				QPIDeviceModel model = (QPIDeviceModel) data.getSerializableExtra("device_model");
				if(model != null)
				{
					device.setModelId(model.getModelId());
					device.setModelName(model.getModelName());
					tvModel.setText(model.getModelName());
				}
			}
			else if(requestCode == REQUEST_DEVICE_INFO)
			{
				// All six values are overwritten; an extra missing from data makes getStringExtra
				// return null, which then replaces the stored value.
				String deviceDescription = data.getStringExtra("device_description");
				device.setDeviceDescription(deviceDescription);
				tvDescription.setText(deviceDescription);
				
				String deviceConstructionContrator = data.getStringExtra("DEVICE_CONSTRUCTION_CONTRATOR");
				device.setDeviceConstructionContrator(deviceConstructionContrator);
				
				String deviceContracPerson = data.getStringExtra("DEVICE_CONTACT_PERSON");
				device.setDeviceContactPerson(deviceContracPerson);
				
				String deviceContractPersonPhoneNumber = data.getStringExtra("DEVICE_CONTACT_PHONE");
				device.setDeviceContactPersonPhoneNumber(deviceContractPersonPhoneNumber);
				
				String deviceInstallationTime = data.getStringExtra("DEVICE_BEGIN_TIME");
				device.setDeviceInstallationTime(deviceInstallationTime);
				
				String deviceExpirationTime = data.getStringExtra("DEVICE_END_TIME");
				device.setDeviceExpirationTime(deviceExpirationTime);
			}
			else if(REQUEST_DEVICE_SYSTEM == requestCode)
			{
				// The field is assigned before the null check, so a result without this extra also
				// clears a previously chosen system.
				deviceSystem = (QPIDeviceSystem) data.getSerializableExtra("QPIDeviceSystem");
				if(deviceSystem != null)
				{
					device.setDeviceSystemId(deviceSystem.getSystemId());
					tvDeviceSystem.setText(deviceSystem.getSystemName());
					
					// A new system invalidates the engine room. Clearing it forces a fresh engine
					// room pick before submit can succeed.
					engineRoom = null;
					tvEngineRoom.setText("");
				}
			}
			else if(REQUEST_ENGINE_ROOM == requestCode)
			{
				// As with the system, a missing extra leaves engineRoom null, and submit then asks
				// for an engine room again.
				engineRoom = (QPIEngineRoom) data.getSerializableExtra("engine_room");
				if(engineRoom != null)
				{
					device.setEngioneRoomId(engineRoom.getLocationId());
					tvEngineRoom.setText(engineRoom.getLocationName());
				}
			}
		}
	}
	
	
	/**
	 * Splits a device code of the form "level-city/project-number" into its parts.
	 */
	private boolean decode(String deviceCode)
	{
		if(PublicFunctions.isStringNullOrEmpty(deviceCode))
		{
			return false;
		}
		
		// this.deviceCode is the same string as the parameter, since onCreate passes the field.
		// For example, "A-B-C/D-7" splits into [A, B, C/D, 7]; at least three parts are needed so
		// the last two can be city/project and number.
		String []array = this.deviceCode.split("-");
		if(array == null || array.length < 3)
		{
			return false;
		}
		
		// Empty parts reject the code; for example, "A--C/D-7" contains an empty element.
		for (String s : array) {
			if(PublicFunctions.isStringNullOrEmpty(s))
			{
				return false;
			}
		}
		
		// Everything before the last two parts is the level code, so the level itself may contain
		// dashes. For "A-B-C/D-7" the suffix is "-C/D-7", and replacing it leaves levelCode "A-B".
		String code = "-" + array[array.length - 2];
		code += "-" + array[array.length - 1];
		
		levelCode = deviceCode.replace(code, "");
		
		String cityProjectCode = array[array.length - 2];
		if(!cityProjectCode.contains("/"))
		{
			return false;
		}
		
		// The city/project part must split into exactly two non-empty pieces: "C/D" gives city C
		// and project D, while "C/D/E" gives three pieces and "C/" gives only one.
		String []tmp = cityProjectCode.split("/");
		if(tmp == null || tmp.length != 2)
		{
			return false;
		}
		
		for (String s : tmp) {
			if(PublicFunctions.isStringNullOrEmpty(s))
			{
				return false;
			}
		}
		
		cityCode = tmp[0];
		projectCode = tmp[1];
		// The last dash-separated part becomes the device number, for example "7".
		deviceNumber = array[array.length - 1];
		return true;
	}
	
	private void loadDevice()
	{
		new LoadDeviceTask().execute(deviceCode);
	}
	
	/**
	 * Builds device on a background thread and publishes the result through the shared fields
	 * device, project, deviceSystem and engineRoom, which onPostExecute then renders.
	 */
	private class LoadDeviceTask extends AsyncTask<String, Void, QPIDevice>
	{
		@Override
		protected QPIDevice doInBackground(String... params) {
			ContentResolver cr = getContentResolver();
			// Device is assigned before any query, so clicks made while loading see a partly
			// filled object.
			device = new QPIDevice();
			
			// City always comes from the decoded city code in both branches below; if no city row
			// matches, cityId stays unset and submit stops at the city check.
			String[] selectionArgs = new String[] { cityCode };
			Cursor c = cr.query(QPIPhoneProvider.CITY_URI, null, "cityCode=?", selectionArgs, null);
			if (c != null) {
				c.moveToFirst();
				if (!c.isAfterLast()) {
					String cityId = c.getString(c
							.getColumnIndex("cityId"));
					String cityName = c.getString(c
							.getColumnIndex("cityName"));
					
					device.setCityId(cityId);
					device.setCityName(cityName);
				}
				c.close();
			}
			
			String userId = QPIApplication.getString("userId", "");
			String []args = new String[]{deviceCode, userId};
			// Only a row stored for the current user counts as an existing record; otherwise the
			// device is assembled from the parts of the code.
			Cursor cursor = cr.query(QPIPhoneProvider.DEVICE_URI, null, "deviceCode=? AND userId=?", args, null);
			device.setDeviceCode(deviceCode);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();

				device.setDeviceNumber(cursor.getString(cursor
						.getColumnIndex("deviceNumber")));
				device.setDeviceCode(cursor.getString(cursor
						.getColumnIndex("deviceCode")));
				device.setDeviceName(cursor.getString(cursor
						.getColumnIndex("deviceName")));
				device.setDeviceDescription(cursor.getString(cursor
						.getColumnIndex("deviceDescription")));
				device.setDeviceLocation(cursor.getString(cursor
						.getColumnIndex("deviceLocation")));
				device.setDeviceLevelId(cursor
						.getString(cursor
								.getColumnIndex("deviceLevelId")));
				device.setDeviceLevelName(cursor
						.getString(cursor
								.getColumnIndex("deviceLevelName")));
				device.setBrandId(cursor.getString(cursor
						.getColumnIndex("brandId")));
				device.setBrandName(cursor.getString(cursor
						.getColumnIndex("brandName")));
				device.setModelId(cursor.getString(cursor
						.getColumnIndex("deviceModelId")));
				device.setModelName(cursor.getString(cursor
						.getColumnIndex("deviceModelName")));
				
				String projectId = cursor.getString(cursor.getColumnIndex("projectId"));
				device.setProjectId(projectId);
				String projectName = cursor.getString(cursor.getColumnIndex("projectName"));
				device.setProjectName(projectName);
				
				// Project is rebuilt from the saved row's id and name so the engine room picker
				// receives it without a project table lookup.
				project = new Project();
				project.setProjectId(projectId);
				project.setProjectName(projectName);
				
				device.setDeviceConstructionContrator(cursor.getString(cursor.getColumnIndex("deviceConstructionContrator")));
				device.setDeviceContactPerson(cursor.getString(cursor.getColumnIndex("deviceContactPerson")));
				device.setDeviceContactPersonPhoneNumber(cursor.getString(cursor.getColumnIndex("deviceContactPersonPhoneNumber")));
				device.setDeviceInstallationTime(cursor.getString(cursor.getColumnIndex("deviceInstallationTimes")));
				device.setDeviceExpirationTime(cursor.getString(cursor.getColumnIndex("deviceExpirationTime")));
				
				String deviceSystemId = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_DEVICE_SYSTEM_ID));
				device.setDeviceSystemId(deviceSystemId);
				
				String engineRoomId = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_ENGINE_ROOM_ID));
				device.setEngioneRoomId(engineRoomId);
				
				cursor.close();

				// Engine room and system objects are rebuilt only when their stored id resolves to
				// a row; an id with no matching row leaves the object null, and submit then
				// requires a new pick.
				if(!PublicFunctions.isStringNullOrEmpty(engineRoomId))
				{
					String selection = QPITableCollumns.CN_ENGINE_ROOM_ID + "=?";
					String []selectionArgs2 = new String[]{engineRoomId};
					Cursor engineRoomCursor = cr.query(QPIPhoneProvider.ENGINE_ROOM_URI, null, selection, selectionArgs2, null);
					if(engineRoomCursor != null)
					{
						engineRoomCursor.moveToFirst();
						if(!engineRoomCursor.isAfterLast())
						{
							engineRoom = new QPIEngineRoom();
							engineRoom.setLocationCode(engineRoomCursor.getString(engineRoomCursor.getColumnIndex(QPITableCollumns.CN_ENGINE_ROOM_CODE)));
							engineRoom.setLocationId(engineRoomId);
							engineRoom.setLocationName(engineRoomCursor.getString(engineRoomCursor.getColumnIndex(QPITableCollumns.CN_ENGINE_ROOM_NAME)));
							
							device.setEngioneRoomId(engineRoomId);
						}
						engineRoomCursor.close();
					}
				}

				if(!PublicFunctions.isStringNullOrEmpty(deviceSystemId))
				{
					String selection = QPITableCollumns.CN_DEVICE_SYSTEM_ID + "=?";
					String []selectionArgs2 = new String[]{deviceSystemId};
					Cursor deviceSystemCursorCursor = cr.query(QPIPhoneProvider.DEVICE_SYSTEM_URI, null, selection, selectionArgs2, null);
					if(deviceSystemCursorCursor != null)
					{
						deviceSystemCursorCursor.moveToFirst();
						if(!deviceSystemCursorCursor.isAfterLast())
						{
							deviceSystem = new QPIDeviceSystem();
							deviceSystem.setSystemId(deviceSystemId);
							deviceSystem.setSystemCode(deviceSystemCursorCursor.getString(deviceSystemCursorCursor.getColumnIndex(QPITableCollumns.CN_DEVICE_SYSTEM_CODE)));
							deviceSystem.setSystemName(deviceSystemCursorCursor.getString(deviceSystemCursorCursor.getColumnIndex(QPITableCollumns.CN_DEVICE_SYSTEM_NAME)));
							
							device.setDeviceSystemId(deviceSystemId);
						}
						deviceSystemCursorCursor.close();
					}
				}
			
			} 
			else 
			{
				cursor.close();
				
				// Project comes from the decoded project code; with no matching row, projectId
				// stays unset and submit stops at the project check.
				String[] selectionArgsr = new String[] { projectCode };
				Cursor pc = cr.query(QPIPhoneProvider.PROJECT_TABLE_URI, null, "projectCode=?", selectionArgsr, null);
				if (pc != null) {
					pc.moveToFirst();
					if (!pc.isAfterLast()) {
						String projectId = pc
								.getString(pc.getColumnIndex("projectId"));
						String projectName = pc
								.getString(pc.getColumnIndex("projectName"));
								
						project = new Project();
						project.setProjectId(projectId);
						project.setProjectName(projectName);
						
						device.setProjectId(projectId);
						device.setProjectName(projectName);
					}
					pc.close();
				}
				
				// deviceLevelId stays empty when no level row matches levelCode, and the submit
				// level check then rejects the device.
				String deviceLevelId = "";
				String deviceLevelName = null;
				String deviceSystemId = null;
				String s = "deviceLevelCode =?";
				String []levelArgs = new String[]{levelCode};
				Cursor deviceLevelCursor = cr.query(QPIPhoneProvider.DEVICE_LEVEL_URI, null, s, levelArgs, null);
				if(deviceLevelCursor != null)
				{
					deviceLevelCursor.moveToFirst();
					if(!deviceLevelCursor.isAfterLast())
					{
						deviceLevelCursor.getString(deviceLevelCursor.getColumnIndex("deviceLevelCode"));
						deviceLevelId =    deviceLevelCursor.getString(deviceLevelCursor.getColumnIndex("deviceLevelId"));
						deviceLevelName = deviceLevelCursor.getString(deviceLevelCursor.getColumnIndex("deviceLevelName"));
						deviceSystemId =    deviceLevelCursor.getString(deviceLevelCursor.getColumnIndex(QPITableCollumns.CN_DEVICE_SYSTEM_ID));
					}
					deviceLevelCursor.close();
				}
				
				device.setDeviceLevelId(deviceLevelId);
				device.setDeviceLevelName(deviceLevelName);
	
				// A new device's name defaults to its level name until the user edits it.
				device.setDeviceName(deviceLevelName);
				
				// The level row carries a system id, so a new device starts with the system of its
				// level already selected.
				if(!PublicFunctions.isStringNullOrEmpty(deviceSystemId))
				{
					String selection = QPITableCollumns.CN_DEVICE_SYSTEM_ID + " = ?";
					String []systemArgs = new String[]{deviceSystemId};
					Cursor deviceSystemCursorCursor = cr.query(QPIPhoneProvider.DEVICE_SYSTEM_URI, null, selection, systemArgs, null);
					if(deviceSystemCursorCursor != null)
					{
						deviceSystemCursorCursor.moveToFirst();
						if(!deviceSystemCursorCursor.isAfterLast())
						{
							String systemCode = deviceSystemCursorCursor.getString(deviceSystemCursorCursor.getColumnIndex(QPITableCollumns.CN_DEVICE_SYSTEM_CODE));
							String systemName = deviceSystemCursorCursor.getString(deviceSystemCursorCursor.getColumnIndex(QPITableCollumns.CN_DEVICE_SYSTEM_NAME));
							
							deviceSystem = new QPIDeviceSystem();
							deviceSystem.setSystemCode(systemCode);
							deviceSystem.setSystemId(deviceSystemId);
							deviceSystem.setSystemName(systemName);
						}
						deviceSystemCursorCursor.close();
					}
				}
				
				// The number decoded from the last part of the code fills the new record.
				device.setDeviceNumber(deviceNumber);
			}
			
			return device;
		}
		
		/**
		 * Rendering reads the device field, which is the same object returned as result.
		 */
		protected void onPostExecute(QPIDevice result) {
			super.onPostExecute(result);
			
			setupViewsWithDevice(device);
		}
	}
	
	
	/**
	 * Fills the labels from the loaded device; city and project have no picker on this screen and
	 * are only displayed.
	 */
	private void setupViewsWithDevice(QPIDevice device)
	{
		tvDeviceName.setText(device.getDeviceName());
		tvDeviceCode.setText(device.getDeviceCode());
		tvCity.setText(device.getCityName());
		tvProjectName.setText(device.getProjectName());
		
		deviceSystemLayout.setClickable(true);
		ivDeviceSystem.setVisibility(View.VISIBLE);
		if(deviceSystem != null)
		{
			tvDeviceSystem.setText(deviceSystem.getSystemName());
		}

		// The engine room row stays selectable in every case, so a loaded engine room can still be
		// changed.
		engineRoomLayout.setClickable(true);
		ivEngineRoom.setVisibility(View.VISIBLE);
		if(engineRoom != null)
		{
			tvEngineRoom.setText(engineRoom.getLocationName());
		}
		
        // Once a system is known, the system row is locked: its arrow hides and it stops taking
        // clicks, overriding the clickable state set above. Without a system, the row stays open
        // so one can be picked.
        if (deviceSystem != null) {
            tvDeviceSystem.setText(deviceSystem.getSystemName());
            deviceSystemLayout.setClickable(false);
            ivDeviceSystem.setVisibility(View.GONE);
        } else {
            deviceSystemLayout.setClickable(true);
            ivDeviceSystem.setVisibility(View.VISIBLE);
        }
	}
}
