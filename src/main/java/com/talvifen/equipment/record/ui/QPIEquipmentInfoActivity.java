/*
 * Shows, creates and edits one device record held in the local content provider, keyed either by a
 * structured device code or by a bare device number. onCreate reads the intent, decodes a
 * structured code into level, city and project lookups when asked, and then LoadDeviceTask decides
 * between a read-only view of a stored record and edit mode for a new one. In edit mode each row
 * opens a picker activity, and onActivityResult copies the picked value into the shared device
 * object and its TextView. Submitting validates that object, then SubmitOrUpdateDeviceTask inserts
 * or updates the device row and writes any queued relative devices and attachments. The shouldEdit
 * and shouldDecode flags decide which rows are editable and which column identifies the record.
 */
package com.talvifen.equipment.record.ui;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.camera.CaptureActivity;
import com.talvifen.equipment.R;
import com.talvifen.model.DataHolder;
import com.talvifen.model.EquipmentInfor;
import com.talvifen.model.Project;
import com.talvifen.model.QPIBrand;
import com.talvifen.model.QPICity;
import com.talvifen.model.QPIDevice;
import com.talvifen.model.QPIDeviceLevel;
import com.talvifen.model.QPIDeviceModel;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.QPIProjectSelectionActivity;
import com.talvifen.util.DowloadListener;
import com.talvifen.util.DownloadFileByUUID;
import com.talvifen.util.LoadLocationTask;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements OnLocationLoadedListener so the LoadLocationTask started by loadDeviceLocation can
 * post the resolved location text back through onLocationLoaded.
 */
public class QPIEquipmentInfoActivity extends BaseFlingActivity implements
		LoadLocationTask.OnLocationLoadedListener {

	/**
	 * Intent extra keys shared with other screens. DEVICE_LEVEL_ID carries the most specific level
	 * chosen, DEVICE_BRAND_ID the brand whose models are listed, and EDITEXT_DEFAULT_TEXT the text
	 * that prefills the input screen.
	 */
	public static final String DEVICE_LEVEL_ID = "device_level";
	public static final String DEVICE_BRAND_ID = "device_brand";
	public static final String EDITEXT_DEFAULT_TEXT = "EDITEXT_DEFAULT_TEXT";

	/**
	 * Request codes for startActivityForResult. They must stay distinct so onActivityResult can
	 * route each reply. The camera result (274) and the scanner result (409) use literal codes
	 * instead.
	 */
	private final static int REQUEST_DEVICE_LOCATION = 2321;
	private final static int REQUEST_DEVICE_PARENT = 2322;
	private final static int REQUEST_DEVICE_BRAND = 2323;
	private final static int REQUEST_DEVICE_MODEL = 2324;
	private final static int REQUEST_DEVICE_NAME = 2325;
	private final static int REQUEST_DEVICE_INFO = 2326;
	private final static int REQUEST_PROJECT_ACTIVITY = 2327;
	private final static int REQUEST_CITY_ACTIVITY = 2328;
	private final static int REQUEST_DEVICE_LEVEL_ACTIVITY = 2329;

	private TextView tvDeviceName = null;
	private TextView tvDeviceCode = null;

	private View cityLayout = null;
	private TextView tvCity = null;
	private View ivCity = null;

	private View projectLayout = null;
	private TextView tvProjectName = null;
	private View ivProject = null;

	private TextView tvLocation = null;
	private TextView tvParentDevice = null;
	private TextView tvBrand = null;
	private TextView tvModel = null;
	private TextView tvDescription = null;
	private TextView tvRelativeDevice = null;

	private LinearLayout attachmentLayout = null;
	private View attachmentLayoutParent = null;

	private View deviceLocationLayout = null;
	private View ivLocation = null;

	private View deviceParentLayout = null;
	private View ivParent = null;

	private View deviceLevelLayout = null;
	private TextView tvDeviceLevel = null;
	private View ivDeviceLevel = null;

	private View brandLayout = null;
	private View ivBrand = null;

	private View modelLayout = null;
	private View ivModel = null;

	private View descriptionLayout = null;
	private View ivDescription = null;

	private View relativeDeviceLayout = null;
	private View ivRelativeDevice = null;

	private View deviceNameLayout = null;
	private View ivDeviceName = null;

	/**
	 * The single record that every picker result, loader task and the submit task reads and
	 * writes. The rows on screen mirror its fields.
	 */
	private QPIDevice device = null;

	/**
	 * True while rows are editable and the right button reads submit. LoadDeviceTask sets it from
	 * whether a stored record was found, and onBtnRightClicked flips it.
	 */
	private boolean shouldEdit = false;
	private View bottomBar = null;
	private Button btnRight = null;
	/**
	 * Local file paths added in this session by AddAttachment. They are written on submit and
	 * emptied after a successful save so the same files are not inserted twice.
	 */
	private ArrayList<String> attachments = null;
	/**
	 * Barcodes scanned in this session. They are written as relative-device rows on submit and
	 * emptied after a successful save.
	 */
	private ArrayList<String> relativeDevices = null;
	private ProgressDialog mProgressDialog = null;
	/**
	 * The raw code from the intent. In number mode its dashes are replaced with underscores before
	 * it is used as the lookup key.
	 */
	private String qrCode = null;
	private String deviceCode = null;
	/**
	 * Read from the intent. When false, the right button is hidden, so the screen can never enter
	 * edit mode.
	 */
	private boolean shouldShowEditBtn = true;
	/**
	 * True means qr_code is a structured code and records are matched on deviceCode. False means
	 * it is a bare number, records are matched on deviceNumber, and the full code is built at
	 * submit time.
	 */
	private boolean shouldDecode = true;
	/**
	 * Set only in number mode. getDeviceCode appends it as the last segment of the built code.
	 */
	private String deviceNumber = "";

	/**
	 * Codes taken from the last project and city picker results. When either is empty,
	 * getDeviceCode looks it up by id instead.
	 */
	private String projectCode = "";
	private String cityCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setupViews() must run before anything else here, because the tasks started below write
		// into the TextViews it looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_equipment_info);
		setupViews();
		Intent intent = getIntent();
		// Created empty before decoding so decode and the tasks it starts have an object to store
		// their results in.
		device = new QPIDevice();
		if (intent != null) {
			qrCode = intent.getStringExtra("qr_code");
			deviceCode = intent.getStringExtra("device_code");
			shouldDecode = intent.getBooleanExtra("SHOULD_DECODE", true);
			if (!PublicFunctions.isStringNullOrEmpty(qrCode)) {
				if (shouldDecode) {
					// decode fills part of the device and starts the level, city and project
					// lookups. A malformed code closes the screen after the toast.
					boolean isDecodeOk = decode(qrCode);
					if (!isDecodeOk) {
						Toast.makeText(this, R.string.device_decode_failed,
								Toast.LENGTH_LONG).show();
						finish();
						return;
					}
				} else {
					// For example "A-1" becomes "A_1". That value serves both as the lookup key
					// and as the number appended by getDeviceCode.
					qrCode = qrCode.replace("-", "_");
					deviceNumber = qrCode;
				}
				// The tasks started by decode were queued first on AsyncTask's default serial
				// executor. When a stored record is found, its values are applied in this task's
				// onPostExecute and replace those derived from the code.
				new LoadDeviceTask(qrCode).execute();
			} else if (!PublicFunctions.isStringNullOrEmpty(deviceCode)) {
				new LoadDeviceTask(deviceCode).execute();
			} else {
				// With neither key there is nothing to show, so the screen closes without setting
				// a result.
				finish();
			}
		}
	}

	/**
	 * Returns false on any malformed code. For example "S-L/SL-C/P-0001" splits into four parts:
	 * level codes L and SL, city C, project P and number 0001. The whole string becomes the device
	 * code.
	 */
	private boolean decode(String qrCode) {
		String[] split = qrCode.split("-");
		// systemLevelCode-levelCode/subLevelCode-cityCode/projectCode-deviceNumber
		if (split == null || split.length != 4) {
			return false;
		}
		// Every segment must be non-empty. For example "S--C/P-1" splits with an empty second part
		// and fails here.
		for (String s : split) {
			if (PublicFunctions.isStringNullOrEmpty(s)) {
				return false;
			}
		}
		if (!split[1].contains("/")) {
			return false;
		}
		// The limit of -1 keeps a trailing empty piece, so "L/" yields ["L", ""] and the sub-level
		// query is skipped rather than the index failing. Pieces after the second are ignored.
		String[] levelNames = split[1].split("/", -1);
		// The level lookup starts as soon as the level segment has parsed, before the city and
		// project segment is checked.
		decodeDeviceLevel(split[0], levelNames[0], levelNames[1]);
		if (!split[2].contains("/")) {
			return false;
		}
		// Without a limit, "C/" splits to a single element and "C/P/X" to three, and both fail the
		// length check below.
		String[] split2 = split[2].split("/");
		if (split2 == null || split2.length != 2) {
			return false;
		}
		if (PublicFunctions.isStringNullOrEmpty(split2[0])
				|| PublicFunctions.isStringNullOrEmpty(split2[1])) {
			return false;
		}
		// City and project ids arrive asynchronously. Until these tasks post their results, the
		// device has no city or project id.
		new FindCityTask(split2[0]).execute();
		new FindProjectTask(split2[1]).execute();
		device.setDeviceNumber(split[3]);
		device.setDeviceCode(qrCode);
		return true;
	}

	/**
	 * The first argument receives the first code segment and is passed on to LoadDeviceLevelTask
	 * as its system level code.
	 */
	private void decodeDeviceLevel(String cityName, String levelName,
								   String childLevelName) {
		new LoadDeviceLevelTask(cityName, levelName, childLevelName)
				.execute();
	}

	private void setupViews() {
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.device_detail);

		Intent intent = getIntent();
		// The flag is read before the button below is configured, because it decides the button's
		// visibility.
		if (intent != null) {
			shouldShowEditBtn = intent.getBooleanExtra("shouldShowEditBtn",
					true);
		}

		btnRight = (Button) findViewById(R.id.btnRight);
		if (!shouldShowEditBtn) {
			btnRight.setVisibility(View.GONE);
		} else {
			btnRight.setVisibility(View.VISIBLE);
		}

		tvDeviceName = (TextView) findViewById(R.id.tvDeviceName);
		tvDeviceCode = (TextView) findViewById(R.id.tvDeviceCode);

		cityLayout = findViewById(R.id.cityLayout);
		tvCity = (TextView) findViewById(R.id.tvCity);
		ivCity = findViewById(R.id.ivCity);

		projectLayout = findViewById(R.id.projectLayout);
		tvProjectName = (TextView) findViewById(R.id.tvProjectName);
		ivProject = findViewById(R.id.ivProject);

		tvLocation = (TextView) findViewById(R.id.tvLocation);
		tvParentDevice = (TextView) findViewById(R.id.tvParentDevice);
		tvDeviceLevel = (TextView) findViewById(R.id.tvDeviceLevel);
		tvBrand = (TextView) findViewById(R.id.tvBrand);
		tvModel = (TextView) findViewById(R.id.tvModel);
		tvDescription = (TextView) findViewById(R.id.tvDescription);
		tvRelativeDevice = (TextView) findViewById(R.id.tvRelativeDevice);

		attachmentLayout = (LinearLayout) findViewById(R.id.attachment_layout);
		attachmentLayoutParent = findViewById(R.id.attachmentLayoutParent);

		deviceLocationLayout = findViewById(R.id.deviceLocationLayout);
		ivLocation = findViewById(R.id.ivLocation);

		deviceParentLayout = findViewById(R.id.deviceParentLayout);
		ivParent = findViewById(R.id.ivParent);

		deviceLevelLayout = findViewById(R.id.deviceLevelLayout);
		ivDeviceLevel = findViewById(R.id.ivDeviceLevel);

		brandLayout = findViewById(R.id.brandLayout);
		ivBrand = findViewById(R.id.ivBrand);

		modelLayout = findViewById(R.id.modelLayout);
		ivModel = findViewById(R.id.ivModel);

		descriptionLayout = findViewById(R.id.descriptionLayout);
		ivDescription = findViewById(R.id.ivDescription);

		relativeDeviceLayout = findViewById(R.id.relativeDeviceLayout);
		ivRelativeDevice = findViewById(R.id.ivRelativeDevice);

		deviceNameLayout = findViewById(R.id.deviceNameLayout);
		ivDeviceName = findViewById(R.id.ivDeviceName);

		// On this screen the video and recording rows are always hidden.
		View videoLayout = findViewById(R.id.videoLayout);
		videoLayout.setVisibility(View.GONE);
		View recordingLayout = findViewById(R.id.recordingLayout);
		recordingLayout.setVisibility(View.GONE);

		bottomBar = findViewById(R.id.bottomBar);
	}

	@Override
	public void onBtnBackClicked(View v) {
		finish();
	}

	/**
	 * In edit mode the checks run in this order: name, code (decode mode only), city, project,
	 * level, location or building, then parent. The first gap shows its toast and returns, leaving
	 * edit mode on. If all checks pass, the save starts and the method falls through to leave edit
	 * mode. In read mode a click only enters edit mode.
	 */
	@Override
	public void onBtnRightClicked(View v) {
		if (shouldEdit) {
			if (PublicFunctions.isStringNullOrEmpty(device.getDeviceName())) {
				Toast.makeText(this, R.string.device_name_is_empty,
						Toast.LENGTH_LONG).show();
				return;
			}
			if (shouldDecode) {
				if (PublicFunctions.isStringNullOrEmpty(device.getDeviceCode())) {
					Toast.makeText(this, R.string.device_code_is_empty,
							Toast.LENGTH_LONG).show();
					return;
				}
			}
			if (PublicFunctions.isStringNullOrEmpty(device.getCityId())) {
				Toast.makeText(this, R.string.city_is_empty, Toast.LENGTH_LONG)
						.show();
				return;
			}
			if (PublicFunctions.isStringNullOrEmpty(device.getProjectId())) {
				Toast.makeText(this, R.string.project_is_empty,
						Toast.LENGTH_LONG).show();
				return;
			}
			if (PublicFunctions.isStringNullOrEmpty(device.getDeviceLevelId())) {
				Toast.makeText(this, R.string.device_level_is_empty,
						Toast.LENGTH_LONG).show();
				return;
			}
			// Either a spot id or a building id satisfies the location rule.
			if (PublicFunctions.isStringNullOrEmpty(device.getLocationId())
					&& PublicFunctions.isStringNullOrEmpty(device
					.getBuildingId())) {
				Toast.makeText(this, R.string.device_location_is_empty,
						Toast.LENGTH_LONG).show();
				return;
			}
			if (PublicFunctions.isStringNullOrEmpty(device.getParentId())) {
				Toast.makeText(this, R.string.device_parent_is_empty,
						Toast.LENGTH_LONG).show();
				return;
			}
			// Brand and model are optional. Empty values are stored as "" rather than null.
			if (PublicFunctions.isStringNullOrEmpty(device.getBrandId())) {
				device.setBrandId("");
			}
			if (PublicFunctions.isStringNullOrEmpty(device.getModelId())) {
				device.setModelId("");
			}
			// The save runs in the background while the two lines below switch the screen back to
			// read mode at once.
			new SubmitOrUpdateDeviceTask().execute();
		}
		shouldEdit = !shouldEdit;
		// Rebinding with a device whose code is set also reloads attachments and relative devices
		// from the provider.
		setupViews(device);
	}

	/**
	 * The location picker is scoped to the chosen project, which is passed as the current key and
	 * value, and starts at step 2. Its reply arrives under REQUEST_DEVICE_LOCATION.
	 */
	public void onLocationLayoutClicked(View v) {
		if (PublicFunctions.isStringNullOrEmpty(device.getProjectId())) {
			Toast.makeText(this, R.string.project_is_empty, Toast.LENGTH_LONG)
					.show();
			return;
		}
		Intent intent = new Intent(this, QPIBuildingSelectionActivity.class);
		intent.putExtra("CURRENT_KEY_EXTRA", "projectId");
		intent.putExtra("CURRENT_VALUE_EXTRA", device.getProjectId());
		intent.putExtra("CURRENT_NAME_EXTRA", device.getProjectName());
		intent.putExtra("CURRENT_STEP_EXTRA", 2);
		startActivityForResult(intent, REQUEST_DEVICE_LOCATION);
	}

	/**
	 * Parent candidates are limited to the chosen project, so a project must be picked first.
	 */
	public void onDeviceParentLayoutClicked(View v) {
		if (PublicFunctions.isStringNullOrEmpty(device.getProjectId())) {
			Toast.makeText(this, R.string.project_is_empty, Toast.LENGTH_LONG)
					.show();
			return;
		}
		Intent intent = new Intent(this, QPIDeviceParentActivity.class);
		intent.putExtra("projectId", device.getProjectId());
		startActivityForResult(intent, REQUEST_DEVICE_PARENT);
	}

	/**
	 * Uses the most specific level known: child, then second level, then top level. This is the
	 * same fallback order setupViews uses for the level text.
	 */
	public void onBrandLayoutClicked(View v) {
		String deviceLevelId = device.getDeviceChildId();
		if (PublicFunctions.isStringNullOrEmpty(deviceLevelId)) {
			deviceLevelId = device.getDeviceLevelId2();
		}
		if (PublicFunctions.isStringNullOrEmpty(deviceLevelId)) {
			deviceLevelId = device.getDeviceLevelId();
		}
		if (PublicFunctions.isStringNullOrEmpty(deviceLevelId)) {
			Toast.makeText(this, R.string.please_select_device_level_first,
					Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent(this, QPIBrandActivity.class);
		intent.putExtra(DEVICE_LEVEL_ID, deviceLevelId);
		startActivityForResult(intent, REQUEST_DEVICE_BRAND);
	}

	/**
	 * Models are listed per brand, so a brand must be chosen first. A level change clears both
	 * brand and model in onActivityResult, which keeps this chain consistent.
	 */
	public void onModelLayoutClicked(View v) {
		String brandId = device.getBrandId();
		if (PublicFunctions.isStringNullOrEmpty(brandId)) {
			Toast.makeText(this, R.string.please_select_device_brand_first,
					Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent(this, QPIModelActivity.class);
		intent.putExtra(DEVICE_BRAND_ID, brandId);
		startActivityForResult(intent, REQUEST_DEVICE_MODEL);
	}

	/**
	 * Sends the description plus contractor, contact, phone and the install and expiry times.
	 * activity_type 273 selects this form, and shouldShowEditBtn carries the current edit flag.
	 * setupViews(QPIDevice) never turns this row's clickability off.
	 */
	public void onDescriptionLayoutClicked(View v) {
		Intent intent = new Intent(this, QPIDeviceInfoInputActivity.class);
		intent.putExtra(EDITEXT_DEFAULT_TEXT, device.getDeviceDescription());
		intent.putExtra("DEVICE_CONSTRUCTION_CONTRATOR",
				device.getDeviceConstructionContrator());
		intent.putExtra("DEVICE_CONTACT_PERSON", device.getDeviceContactPerson());
		intent.putExtra("DEVICE_CONTACT_PHONE",
				device.getDeviceContactPersonPhoneNumber());
		intent.putExtra("DEVICE_BEGIN_TIME", device.getDeviceInstallationTime());
		intent.putExtra("DEVICE_END_TIME", device.getDeviceExpirationTime());
		intent.putExtra("activity_type", 273);
		intent.putExtra("shouldShowEditBtn", shouldEdit);
		startActivityForResult(intent, REQUEST_DEVICE_INFO);
	}

	/**
	 * Prefilled from the displayed name, with activity_type 274 selecting this form. The reply
	 * returns the name under "device_name".
	 */
	public void onDeviceNameLayoutClicked(View v) {
		Intent intent = new Intent(this, QPIDeviceInfoInputActivity.class);
		intent.putExtra(EDITEXT_DEFAULT_TEXT, tvDeviceName.getText().toString());
		intent.putExtra("activity_type", 274);
		intent.putExtra("shouldShowEditBtn", shouldEdit);
		startActivityForResult(intent, REQUEST_DEVICE_NAME);
	}

	/**
	 * The scanner reply comes back under the literal code 409. Its barcode is appended to
	 * relativeDevices and to the row text.
	 */
	public void onRelativeDeviceLayoutClicked(View v) {
		Intent intent = new Intent(this, CaptureActivity.class);
		startActivityForResult(intent, 409);
	}

	/**
	 * Binds the device fields, then applies the mode for shouldEdit. A null device skips binding
	 * and only applies the mode, which LoadDeviceTask relies on for a new record so that fields
	 * filled by the decode tasks stay on screen.
	 */
	public void setupViews(QPIDevice device) {
		if (device != null) {
			String deviceCode = device.getDeviceCode();
			if (!PublicFunctions.isStringNullOrEmpty(deviceCode)) {
				new LoadAttachmentTask(deviceCode).execute();
				new LoadRelativeDeviceTask(deviceCode).execute();
			}
			tvDeviceName.setText(device.getDeviceName());
			// Decode mode shows the full structured code; number mode shows only the bare number.
			if (shouldDecode) {
				tvDeviceCode.setText(deviceCode);
			} else {
				tvDeviceCode.setText(device.getDeviceNumber());
			}
			tvCity.setText(device.getCityName());
			tvProjectName.setText(device.getProjectName());
			tvParentDevice.setText(device.getParentName());
			// The level text falls back from child to second level to top level, the same order
			// onBrandLayoutClicked uses.
			String deviceLevelName = device.getDeviceChildName();
			if (PublicFunctions.isStringNullOrEmpty(deviceLevelName)) {
				deviceLevelName = device.getDeviceName2();
			}
			if (PublicFunctions.isStringNullOrEmpty(deviceLevelName)) {
				deviceLevelName = device.getDeviceLevelName();
			}
			tvDeviceLevel.setText(deviceLevelName);
			tvBrand.setText(device.getBrandName());
			tvModel.setText(device.getModelName());
			tvDescription.setText(device.getDeviceDescription());
		}
		if (shouldEdit) {
			// A decoded code already fixes city, project and level, so those rows are locked and
			// the level row is hidden. In number mode they open pickers instead.
			if (shouldDecode) {
				ivCity.setVisibility(View.GONE);
				ivProject.setVisibility(View.GONE);
				cityLayout.setClickable(false);
				projectLayout.setClickable(false);
				deviceLevelLayout.setVisibility(View.GONE);
			} else {
				ivCity.setVisibility(View.VISIBLE);
				ivProject.setVisibility(View.VISIBLE);
				cityLayout.setClickable(true);
				projectLayout.setClickable(true);
				deviceLevelLayout.setVisibility(View.VISIBLE);
				deviceLevelLayout.setClickable(true);

				// Listeners are attached each time edit mode is entered. setOnClickListener
				// replaces the previous listener, so they do not stack.
				cityLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								QPIEquipmentInfoActivity.this,
								QPICitySelectionActivity.class);
						startActivityForResult(intent, REQUEST_CITY_ACTIVITY);
					}
				});
				projectLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								QPIEquipmentInfoActivity.this,
								QPIProjectSelectionActivity.class);
						startActivityForResult(intent,
								REQUEST_PROJECT_ACTIVITY);
					}
				});
				deviceLevelLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								QPIEquipmentInfoActivity.this,
								QPIDeviceLevelSeletionActivity.class);
						startActivityForResult(intent,
								REQUEST_DEVICE_LEVEL_ACTIVITY);
					}
				});
			}
			btnRight.setText(R.string.submit);
			bottomBar.setVisibility(View.VISIBLE);
			ivLocation.setVisibility(View.VISIBLE);
			deviceLocationLayout.setClickable(true);
			ivParent.setVisibility(View.VISIBLE);
			deviceParentLayout.setClickable(true);
			ivDeviceLevel.setVisibility(View.VISIBLE);
			deviceLevelLayout.setClickable(true);
			ivBrand.setVisibility(View.VISIBLE);
			brandLayout.setClickable(true);
			ivModel.setVisibility(View.VISIBLE);
			modelLayout.setClickable(true);
			ivDescription.setVisibility(View.VISIBLE);
			descriptionLayout.setClickable(true);
			ivRelativeDevice.setVisibility(View.VISIBLE);
			relativeDeviceLayout.setClickable(true);
			ivDeviceName.setVisibility(View.VISIBLE);
			deviceNameLayout.setClickable(true);
			relativeDeviceLayout.setVisibility(View.VISIBLE);
			attachmentLayoutParent.setVisibility(View.VISIBLE);
		} else {
			ivCity.setVisibility(View.GONE);
			ivProject.setVisibility(View.GONE);
			cityLayout.setClickable(false);
			projectLayout.setClickable(false);
			btnRight.setText(R.string.edit);
			bottomBar.setVisibility(View.GONE);
			ivLocation.setVisibility(View.GONE);
			deviceLocationLayout.setClickable(false);
			ivParent.setVisibility(View.GONE);
			deviceParentLayout.setClickable(false);
			ivDeviceLevel.setVisibility(View.GONE);
			deviceLevelLayout.setClickable(false);
			ivBrand.setVisibility(View.GONE);
			brandLayout.setClickable(false);
			ivModel.setVisibility(View.GONE);
			modelLayout.setClickable(false);
			ivRelativeDevice.setVisibility(View.GONE);
			relativeDeviceLayout.setClickable(false);
			ivDeviceName.setVisibility(View.GONE);
			deviceNameLayout.setClickable(false);
		}
	}

	/**
	 * LoadLocationTask turns the id into display text and reports it through onLocationLoaded.
	 * Type 281 means a building id and 282 a spot id, the same mapping onActivityResult and
	 * LoadDeviceTask use.
	 */
	private void loadDeviceLocation(int type, String locationId) {
		new LoadLocationTask(this, type, locationId,
				device.getProjectName(), this).execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the device unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_DEVICE_LOCATION) {
			// Defaults to -1 when the extra is missing. In that case neither id is stored, but
			// loadDeviceLocation still runs with that type.
			int addressType = data.getIntExtra("CURRENT_ADDRESS_TYPE_EXTRA", -1);
			String locationId = data.getStringExtra("CURRENT_VALUE_EXTRA");
			data.getStringExtra("CURRENT_NAME_EXTRA");
			if (281 == addressType) {
				device.setBuildingId(locationId);
			} else if (282 == addressType) {
				device.setLocationId(locationId);
			}
			loadDeviceLocation(addressType, locationId);
		} else if (requestCode == REQUEST_DEVICE_PARENT) {
			// The chosen parent replaces any parent that LoadParentDeviceRunnable picked
			// automatically.
			EquipmentInfor equipmentInfor = (EquipmentInfor) data.getSerializableExtra("device_parent");
			if (equipmentInfor != null) {
				device.setParentId(equipmentInfor.getDeviceId());
				device.setParentName(equipmentInfor.getDeviceName());
				tvParentDevice.setText(equipmentInfor.getDeviceName());
			}
		} else if (REQUEST_DEVICE_BRAND == requestCode) {
			QPIBrand brand = (QPIBrand) data.getSerializableExtra("device_brand");
			if (brand != null) {
				device.setBrandId(brand.getBrandId());
				device.setBrandName(brand.getBrandName());
				tvBrand.setText(brand.getBrandName());
			}
		} else if (REQUEST_DEVICE_MODEL == requestCode) {
			QPIDeviceModel deviceModel = (QPIDeviceModel) data.getSerializableExtra("device_model");
			if (deviceModel != null) {
				device.setModelId(deviceModel.getModelId());
				device.setModelName(deviceModel.getModelName());
				tvModel.setText(deviceModel.getModelName());
			}
		} else if (requestCode == REQUEST_DEVICE_INFO) {
			// Every extra from the input form overwrites its field; a missing extra becomes null.
			String deviceInfo = data.getStringExtra("device_description");
			device.setDeviceDescription(deviceInfo);
			tvDescription.setText(deviceInfo);
			String constructionContrator = data
					.getStringExtra("DEVICE_CONSTRUCTION_CONTRATOR");
			device.setDeviceConstructionContrator(constructionContrator);
			String contactPerson = data.getStringExtra("DEVICE_CONTACT_PERSON");
			device.setDeviceContactPerson(contactPerson);
			String contactPhone = data.getStringExtra("DEVICE_CONTACT_PHONE");
			device.setDeviceContactPersonPhoneNumber(contactPhone);
			String beginTime = data.getStringExtra("DEVICE_BEGIN_TIME");
			device.setDeviceInstallationTime(beginTime);
			String endTime = data.getStringExtra("DEVICE_END_TIME");
			device.setDeviceExpirationTime(endTime);
		} else if (requestCode == REQUEST_DEVICE_NAME) {
			String deviceName = data.getStringExtra("device_name");
			device.setDeviceName(deviceName);
			tvDeviceName.setText(deviceName);
		} else if (409 == requestCode) {
			// The scanned code is kept for submit and shown joined to earlier codes with ", ".
			String relativeDeviceCode = data.getExtras().getString(
					"barcoderesult");
			if (!PublicFunctions.isStringNullOrEmpty(relativeDeviceCode)) {
				if (relativeDevices == null) {
					relativeDevices = new ArrayList<String>();
				}
				relativeDevices.add(relativeDeviceCode);
				String preText = tvRelativeDevice.getText().toString();
				if (!PublicFunctions.isStringNullOrEmpty(preText)) {
					relativeDeviceCode = preText + ", " + relativeDeviceCode;
				}
				tvRelativeDevice.setText(relativeDeviceCode);
			}
		} else if (274 == requestCode) {
			// Camera result. The dialog covers the file processing in AddAttachment, which reads
			// the real file kind from the "fileType" extra.
			mProgressDialog = PublicFunctions.showProgressDialog(
					QPIEquipmentInfoActivity.this, -1,
					R.string.please_wait_for_a_sec, true, false,
					mProgressDialog);
			new AddAttachment(requestCode, data).execute();
		} else if (REQUEST_PROJECT_ACTIVITY == requestCode) {
			if (data != null) {
				Project result = (Project) data.getSerializableExtra("QPI SELECTED PROJECT LIST ID EXTRA NAME");
				if (result != null) {
					// The previous project id is captured before it is overwritten, so a change
					// can be detected below.
					String currentProjectId = device.getProjectId();
					String projectId = result.getProjectId();
					device.setProjectId(projectId);
					String projectName = result.getProjectName();
					device.setProjectName(projectName);
					tvProjectName.setText(projectName);
					projectCode = result.getProjectCode();
					// Location and parent belong to the old project, so they are cleared only when
					// a previous project existed and differs. Picking the same project again keeps
					// them.
					if (!PublicFunctions.isStringNullOrEmpty(currentProjectId)) {
						if (!currentProjectId.equals(projectId)) {
							device.setLocationId(null);
							device.setBuildingId(null);
							tvLocation.setText("");
							device.setParentId(null);
							device.setParentName(null);
							tvParentDevice.setText("");
						}
					}
					// With a level already known, a parent from the new project is chosen
					// automatically on a worker thread. Without a level, the user must pick the
					// parent by hand.
					String deviceLevelId = device.getDeviceLevelId();
					if (!PublicFunctions.isStringNullOrEmpty(deviceLevelId)) {
						new Thread(new LoadParentDeviceRunnable(deviceLevelId, device.getProjectId())).start();
					}
				}
			}
		} else if (REQUEST_CITY_ACTIVITY == requestCode) {
			if (data != null) {
				QPICity result = (QPICity) data.getSerializableExtra("CITY_SELECTED");
				if (result != null) {
					device.setCityId(result.getCityId());
					device.setCityName(result.getCityName());
					tvCity.setText(result.getCityName());
					// Cached so that getDeviceCode can skip its CITY_URI lookup.
					cityCode = result.getCityCode();
				}
			}
		} else if (REQUEST_DEVICE_LEVEL_ACTIVITY == requestCode) {
			QPIDeviceLevel result = (QPIDeviceLevel) data.getSerializableExtra("DEVICE_LEVEL_RESULT");
			if (result != null) {
				// When the level changes from a non-null earlier value, brand and model are
				// cleared because brands are listed per level, and a parent is picked again for
				// the new level. A first selection, where the earlier value is null, clears
				// nothing and starts no parent lookup.
				String preValue = device.getDeviceLevelId();
				String currentValue = result.getLevelId();
				if (preValue != null) {
					if (!preValue.equals(currentValue)) {
						device.setBrandId(null);
						device.setBrandName(null);
						tvBrand.setText("");
						device.setModelId(null);
						device.setModelName(null);
						tvModel.setText("");
						if (!PublicFunctions.isStringNullOrEmpty(device.getProjectId())) {
							new Thread(new LoadParentDeviceRunnable(
									currentValue, device.getProjectId())).start();
						}
					}
				}
				// Only the top-level id is replaced. In number mode, getDeviceLevelCode derives
				// the level part of the code from this id alone.
				device.setDeviceLevelId(currentValue);
				device.setDeviceLevelName(result.getLevelName());
				tvDeviceLevel.setText(result.getLevelName());
			}
		}
	}

	/**
	 * Loads the stored relative-device codes for one device code and shows the non-empty ones
	 * joined with ",". The row is hidden when none exist and the screen is read-only.
	 */
	private class LoadRelativeDeviceTask extends
			AsyncTask<Void, Void, Cursor> {
		private String deviceCode = null;

		public LoadRelativeDeviceTask(String deviceCode) {
			this.deviceCode = deviceCode;
		}

		@Override
		protected Cursor doInBackground(Void... params) {
			String selection = "deviceCode=?";
			String[] selectionArgs = { deviceCode };
			return getContentResolver().query(
					QPIPhoneProvider.RELATIVE_DEVICE_URI, null, selection,
					selectionArgs, null);
		}

		@Override
		protected void onPostExecute(Cursor cursor) {
			super.onPostExecute(cursor);
			if (cursor != null) {
				String relativeDevice = "";
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					String relativeDeviceCode = cursor
							.getString(cursor
									.getColumnIndex("relativeDeviceCode"));
					if (!PublicFunctions.isStringNullOrEmpty(relativeDeviceCode)) {
						if (cursor.isFirst()) {
							relativeDevice = relativeDeviceCode;
						} else {
							relativeDevice = relativeDevice + ",";
							relativeDevice = relativeDevice + relativeDeviceCode;
						}
					}
					cursor.moveToNext();
				}
				tvRelativeDevice.setText(relativeDevice);
				// The row is hidden only outside edit mode; in edit mode it stays visible so a
				// code can still be scanned.
				if (cursor.getCount() <= 0) {
					if (!shouldEdit) {
						relativeDeviceLayout.setVisibility(View.GONE);
					}
				}
				// The cursor is closed after it has been read on the UI thread, on both the empty
				// and the non-empty path.
				cursor.close();
				cursor = null;
			}
		}

	}

	/**
	 * Loads attachments whose serverTaskDetailId equals the device code, the same key
	 * SubmitOrUpdateDeviceTask writes. Rendering is handed to PublicFunctions.setAttachmentLayout
	 * along with the shared click listener.
	 */
	private class LoadAttachmentTask extends AsyncTask<Void, Void, Cursor> {
		private String deviceCode = null;

		public LoadAttachmentTask(String deviceCode) {
			this.deviceCode = deviceCode;
		}

		private LayoutInflater inflater = null;

		@Override
		protected Cursor doInBackground(Void... params) {
			String selection = "serverTaskDetailId=?";
			String[] selectionArgs = { deviceCode };
			return getContentResolver().query(
					QPIPhoneProvider.TASK_ATTACHMENTS_URI, QPIConstants.ATTACH_PROJECTION,
					selection, selectionArgs, null);
		}

		@Override
		protected void onPostExecute(Cursor cursor) {
			super.onPostExecute(cursor);
			if (cursor != null) {
				// The inflater is created lazily and kept for the lifetime of this task.
				if (inflater == null) {
					inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				}
				if (attachmentLayout == null) {
					attachmentLayout = (LinearLayout) findViewById(R.id.attachment_layout);
				}

				PublicFunctions.setAttachmentLayout(cursor, inflater,
						7, 4, listener, attachmentLayout,
						attachmentLayoutParent);
				// With no rows and the screen read-only, the whole attachment area is hidden;
				// AddAttachment shows it again when files are added.
				if (cursor.getCount() <= 0) {
					if (!shouldEdit) {
						attachmentLayoutParent.setVisibility(View.GONE);
					}
				}
				cursor.close();
				cursor = null;
			}
		}

	}

	/**
	 * Only the display value is used; the key is ignored.
	 */
	@Override
	public void onLocationLoaded(String key, String value) {
		tvLocation.setText(value);
	}

	/**
	 * Looks up the record by deviceCode, or by deviceNumber in number mode, restricted to the
	 * current userId. onPostExecute either fills the device and opens read-only, or starts a new
	 * record in edit mode.
	 */
	private class LoadDeviceTask extends AsyncTask<Void, Void, Cursor> {

		private String deviceQrCode = null;

		public LoadDeviceTask(String qrCode) {
			this.deviceQrCode = qrCode;
		}

		@Override
		protected Cursor doInBackground(Void... params) {
			String selection = "deviceCode=? AND userId=?";
			if (!shouldDecode) {
				selection = "deviceNumber=? AND userId=?";
			}
			// The user id comes from application preferences and is "" when none is stored.
			String userId = QPIApplication.getString("userId", "");
			String[] selectionArgs = { deviceQrCode, userId };
			Cursor query = getContentResolver().query(
					QPIPhoneProvider.DEVICE_URI, null, selection,
					selectionArgs, null);
			return query;
		}

		@Override
		protected void onPostExecute(Cursor cursor) {
			super.onPostExecute(cursor);
			// A stored record exists: every column is copied into the device, replacing any values
			// from decoding.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					String deviceNumber = cursor.getString(cursor
							.getColumnIndex("deviceNumber"));
					device.setDeviceNumber(deviceNumber);
					String deviceCode = cursor
							.getString(cursor
									.getColumnIndex("deviceCode"));
					device.setDeviceCode(deviceCode);
					String cityId = cursor
							.getString(cursor
									.getColumnIndex("cityId"));
					device.setCityId(cityId);
					String cityName = cursor
							.getString(cursor
									.getColumnIndex("cityName"));
					device.setCityName(cityName);
					String deviceName = cursor
							.getString(cursor
									.getColumnIndex("deviceName"));
					device.setDeviceName(deviceName);
					String deviceDescription = cursor
							.getString(cursor
									.getColumnIndex("deviceDescription"));
					device.setDeviceDescription(deviceDescription);
					String deviceLocation = cursor
							.getString(cursor
									.getColumnIndex("deviceLocation"));
					device.setDeviceLocation(deviceLocation);
					String deviceParentId = cursor
							.getString(cursor
									.getColumnIndex("deviceParentId"));
					device.setParentId(deviceParentId);
					String deviceParentName = cursor
							.getString(cursor
									.getColumnIndex("deviceParentName"));
					device.setParentName(deviceParentName);
					String deviceLevelId = cursor
							.getString(cursor
									.getColumnIndex("deviceLevelId"));
					device.setDeviceLevelId(deviceLevelId);
					String deviceLevelName = cursor
							.getString(cursor
									.getColumnIndex("deviceLevelName"));
					device.setDeviceLevelName(deviceLevelName);
					String brandId = cursor
							.getString(cursor
									.getColumnIndex("brandId"));
					device.setBrandId(brandId);
					String brandName = cursor
							.getString(cursor
									.getColumnIndex("brandName"));
					device.setBrandName(brandName);
					String modelId = cursor
							.getString(cursor
									.getColumnIndex("deviceModelId"));
					device.setModelId(modelId);
					String modelName = cursor
							.getString(cursor
									.getColumnIndex("deviceModelName"));
					device.setModelName(modelName);
					String projectId = cursor
							.getString(cursor
									.getColumnIndex("projectId"));
					device.setProjectId(projectId);
					String projectName = cursor
							.getString(cursor
									.getColumnIndex("projectName"));
					device.setProjectName(projectName);
					String deviceLevelId2 = cursor
							.getString(cursor
									.getColumnIndex("deviceLevelId2"));
					device.setDeviceLevelId2(deviceLevelId2);
					String deviceName2 = cursor
							.getString(cursor
									.getColumnIndex("deviceName2"));
					device.setDeviceName2(deviceName2);
					String deviceNameCode = cursor
							.getString(cursor
									.getColumnIndex("deviceNameCode"));
					device.setDeviceNameCode(deviceNameCode);
					String deviceChildId = cursor
							.getString(cursor
									.getColumnIndex("deviceChildId"));
					device.setDeviceChildId(deviceChildId);
					String deviceChildName = cursor
							.getString(cursor
									.getColumnIndex("deviceChildName"));
					device.setDeviceChildName(deviceChildName);
					String deviceChildNameCode = cursor
							.getString(cursor
									.getColumnIndex("deviceChildNameCode"));
					device.setDeviceChildNameCode(deviceChildNameCode);
					// The deviceAddressId column holds the building id and deviceSpot holds the
					// spot id. SubmitOrUpdateDeviceTask writes the same mapping.
					String buildingId = cursor
							.getString(cursor
									.getColumnIndex("deviceAddressId"));
					device.setBuildingId(buildingId);
					String locationId = cursor
							.getString(cursor
									.getColumnIndex("deviceSpot"));
					device.setLocationId(locationId);
					String deviceConstructionContrator = cursor
							.getString(cursor
									.getColumnIndex("deviceConstructionContrator"));
					device.setDeviceConstructionContrator(deviceConstructionContrator);
					String deviceContactPerson = cursor
							.getString(cursor
									.getColumnIndex("deviceContactPerson"));
					device.setDeviceContactPerson(deviceContactPerson);
					String deviceContactPersonPhoneNumber = cursor
							.getString(cursor
									.getColumnIndex("deviceContactPersonPhoneNumber"));
					device.setDeviceContactPersonPhoneNumber(deviceContactPersonPhoneNumber);
					String deviceInstallationTimes = cursor
							.getString(cursor
									.getColumnIndex("deviceInstallationTimes"));
					device.setDeviceInstallationTime(deviceInstallationTimes);
					String deviceExpirationTime = cursor
							.getString(cursor
									.getColumnIndex("deviceExpirationTime"));
					device.setDeviceExpirationTime(deviceExpirationTime);
					// The spot is preferred (type 282). Only when it is empty does the building id
					// (type 281) drive the location text.
					int type = 282;
					String locationOrBuildingId = device.getLocationId();
					if (PublicFunctions
							.isStringNullOrEmpty(locationOrBuildingId)) {
						locationOrBuildingId = device.getBuildingId();
						type = 281;
					}
					loadDeviceLocation(type, locationOrBuildingId);
					cursor.getString(cursor.getColumnIndex("sync"));
				}
				// A stored record always opens read-only until the edit button is pressed.
				shouldEdit = false;
				setupViews(device);
			} else {
				// No stored record: the screen opens in edit mode, with the key kept as the code
				// or the number so that submit matches the same row.
				shouldEdit = true;
				if (shouldDecode) {
					device.setDeviceCode(deviceQrCode);
				} else {
					device.setDeviceNumber(deviceQrCode);
				}
				tvDeviceCode.setText(deviceQrCode);
				setupViews(null);
			}
			// This runs for both branches, including an empty cursor.
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
	}

	/**
	 * Writes the device row, then the queued relative devices and attachments, all through the
	 * content resolver off the UI thread. Any exception stops the remaining writes and reports
	 * failure.
	 */
	private class SubmitOrUpdateDeviceTask extends
			AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			// In number mode the full code is rebuilt from level, city and project codes before
			// anything is written.
			if (!shouldDecode) {
				String deviceCode = getDeviceCode();
				device.setDeviceCode(deviceCode);
			}
			ContentResolver cr = getContentResolver();
			ContentValues cv = new ContentValues();
			String deviceCode = null;
			cv.put("deviceName", device.getDeviceName());
			cv.put("cityId", device.getCityId());
			cv.put("cityName", device.getCityName());
			cv.put("projectId", device.getProjectId());
			cv.put("projectName", device.getProjectName());
			cv.put("deviceLocation", device.getDeviceLocation());
			cv.put("deviceParentId", device.getParentId());
			cv.put("deviceParentName", device.getParentName());
			cv.put("brandId", device.getBrandId());
			cv.put("brandName", device.getBrandName());
			cv.put("deviceModelId", device.getModelId());
			cv.put("deviceModelName", device.getModelName());
			cv.put("deviceDescription", device.getDeviceDescription());
			cv.put("deviceLevelId", device.getDeviceLevelId());
			cv.put("deviceLevelName", device.getDeviceLevelName());
			cv.put("deviceSpot", device.getLocationId());
			cv.put("deviceAddressId", device.getBuildingId());
			cv.put("deviceConstructionContrator",
					device.getDeviceConstructionContrator());
			cv.put("deviceContactPerson", device.getDeviceContactPerson());
			cv.put("deviceContactPersonPhoneNumber",
					device.getDeviceContactPersonPhoneNumber());
			cv.put("deviceInstallationTimes",
					device.getDeviceInstallationTime());
			cv.put("deviceExpirationTime", device.getDeviceExpirationTime());
			// Every save resets sync to "0", on both insert and update.
			cv.put("sync", "0");
			String userId = QPIApplication.getString("userId", "");
			cv.put("userId", userId);
			try {
				deviceCode = device.getDeviceCode();
				String deviceNumber = device.getDeviceNumber();
				String selection = "deviceCode=?";
				if (!shouldDecode) {
					selection = "deviceNumber=?";
				}
				String[] selectionArgs;
				if (shouldDecode) {
					selectionArgs = new String[] { deviceCode };
				} else {
					selectionArgs = new String[] { deviceNumber };
					// In number mode an update also rewrites deviceCode, because it was rebuilt
					// above.
					cv.put("deviceCode", device.getDeviceCode());
				}
				Cursor cursor = cr.query(QPIPhoneProvider.DEVICE_URI, null,
						selection, selectionArgs, null);
				// A null cursor throws here and is caught below as a failure. Level-hierarchy and
				// key columns are added only on insert, so an update keeps the hierarchy already
				// stored.
				if (cursor.getCount() <= 0) {// insert
					cv.put("deviceName2", device.getDeviceName2());
					cv.put("deviceNameCode", device.getDeviceNameCode());
					cv.put("deviceLevelId2", device.getDeviceLevelId2());
					cv.put("deviceChildName", device.getDeviceChildName());
					cv.put("deviceChildNameCode",
							device.getDeviceChildNameCode());
					cv.put("deviceChildId", device.getDeviceChildId());
					cv.put("deviceCode", device.getDeviceCode());
					cv.put("deviceNumber", device.getDeviceNumber());
					cr.insert(QPIPhoneProvider.DEVICE_URI, cv);
				} else {
					cr.update(QPIPhoneProvider.DEVICE_URI, cv, selection,
							selectionArgs);
				}
				cursor.close();
				cursor = null;

				// One ContentValues is reused; each insert overwrites all five keys, so no value
				// leaks between rows.
				if (relativeDevices != null && relativeDevices.size() > 0) {
					cv.clear();
					for (String temp : relativeDevices) {
						cv.put("relativeDeviceCode", temp);
						cv.put("relativeType", "1");
						cv.put("deviceCode", deviceCode);
						cv.put("userId", userId);
						cv.put("sync", "0");
						cr.insert(QPIPhoneProvider.RELATIVE_DEVICE_URI, cv);
					}
				}
				if (attachments != null && attachments.size() > 0) {
					cv.clear();
					String userAccount = QPIApplication.getString("userAccount",
							"");
					for (int i = 0; i < attachments.size(); i++) {
						String path = attachments.get(i);
						// A path whose type cannot be parsed is skipped and never written.
						String type = PublicFunctions.parseTypeByPath(path);
						if (!PublicFunctions.isStringNullOrEmpty(type)) {
							cv.clear();
							cv.put("serverTaskDetailId", deviceCode);
							cv.put("attachmentType", "DEVICE_RECORDING");
							cv.put("userAccount", userAccount);
							cv.put("localPath", path);
							cv.put("status", "3");
							cv.put("type", String.valueOf(type));
							// Each attachment gets a fresh random fileId; size is written as "0".
							cv.put("fileId", PublicFunctions.getRandomUUID());
							cv.put("size", "0");
							String doModified = "0";
							// The "self_modified_" marker in the path sets doModified to "1".
							// AddAttachment uses the same marker to choose the modified-image
							// layout.
							if (path.contains("self_modified_")) {
								doModified = "1";
							}
							cv.put("doModified", doModified);
							cr.insert(QPIPhoneProvider.TASK_ATTACHMENTS_URI, cv);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		/**
		 * Builds level code, "-", city/project, "-", number. For example level "S-A/B1", city "C",
		 * project "P" and number "0001" give "S-A/B1-C/P-0001", the shape decode parses. onCreate
		 * replaced dashes in the number with underscores, so the number cannot add an extra
		 * dash-separated segment.
		 */
		private String getDeviceCode() {
			StringBuilder deviceCode = new StringBuilder();
			String deviceLevelCode = getDeviceLevelCode(device.getDeviceLevelId());
			deviceCode.append(deviceLevelCode).append("-");
			// The codes cached from the pickers are preferred. The provider is queried only when
			// one is missing, and the found value is cached.
			if (PublicFunctions.isStringNullOrEmpty(projectCode)) {
				projectCode = getProjectCode(device.getProjectId());
			}
			if (PublicFunctions.isStringNullOrEmpty(cityCode)) {
				cityCode = getCityCode(device.getCityId());
			}
			deviceCode.append(cityCode + "/" + projectCode).append("-")
					.append(deviceNumber);
			return deviceCode.toString();
		}

		/**
		 * Returns the first row's cityCode, or "" when the cursor is null, has no row or holds an
		 * empty code.
		 */
		private String getCityCode(String cityId) {
			String selection = "cityId=?";
			String[] selectionArgs = { cityId };
			Cursor cursor = getContentResolver().query(
					QPIPhoneProvider.CITY_URI,
					new String[] { "cityId", "cityCode" }, selection,
					selectionArgs, null);
			String cityCode = "";
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					cityCode = cursor.getString(cursor
							.getColumnIndex("cityCode"));
					if (PublicFunctions.isStringNullOrEmpty(cityCode)) {
						cityCode = "";
					}
					break;
				}
				cursor.close();
				cursor = null;
			}
			return cityCode;
		}

		/**
		 * Returns the first row's projectCode, or "" when the cursor is null, has no row or holds
		 * an empty code.
		 */
		private String getProjectCode(String projectId) {
			String selection = "projectId=?";
			String[] selectionArgs = { projectId };
			Cursor cursor = getContentResolver().query(
					QPIPhoneProvider.PROJECT_TABLE_URI,
					new String[] { "projectId", "projectCode" }, selection,
					selectionArgs, null);
			String projectCode = "";
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					projectCode = cursor
							.getString(cursor
									.getColumnIndex("projectCode"));
					if (PublicFunctions.isStringNullOrEmpty(projectCode)) {
						projectCode = "";
					}
					break;
				}
				cursor.close();
				cursor = null;
			}
			return projectCode;
		}

		/**
		 * Walks up to two ancestors. A level with no parent, say "S", gives "S". One parent gives
		 * "S-A". Two ancestors S and A above B1 give "S-A/B1". Levels above the grandparent are
		 * ignored.
		 */
		private String getDeviceLevelCode(String deviceLevelId) {
			String selection = "deviceLevelId=?";
			String[] selectionArgs = { deviceLevelId };
			ContentResolver contentResolver = getContentResolver();
			Cursor cursor = contentResolver.query(
					QPIPhoneProvider.DEVICE_LEVEL_URI, null, selection,
					selectionArgs, null);
			QPIDeviceLevel level = getLevel(cursor);
			String levelCode = "";
			// An unknown level id yields "".
			if (level != null) {
				String levelParentId = level.getLevelParentId();
				String levelCode1 = level.getLevelCode();
				levelCode = levelCode1;
				if (!PublicFunctions.isStringNullOrEmpty(levelParentId)) {
					selectionArgs = new String[] { levelParentId };
					cursor = contentResolver.query(
							QPIPhoneProvider.DEVICE_LEVEL_URI, null, selection,
							selectionArgs, null);
					level = getLevel(cursor);
					if (level != null) {
						levelParentId = level.getLevelParentId();
						String levelCode2 = level.getLevelCode();
						if (!PublicFunctions.isStringNullOrEmpty(levelParentId)) {
							levelCode = levelCode2 + "/" + levelCode;
							selectionArgs = new String[] { levelParentId };
							cursor = contentResolver.query(
									QPIPhoneProvider.DEVICE_LEVEL_URI, null,
									selection, selectionArgs, null);
							level = getLevel(cursor);
							if (level != null) {
								String levelCode3 = level.getLevelCode();
								levelCode = levelCode3 + "-" + levelCode;
							}
						} else {
							levelCode = levelCode2 + "-" + levelCode;
						}
					}
				}
			}
			return levelCode;
		}

		/**
		 * Maps the first row to a level and closes the cursor on both paths. Returns null for a
		 * null cursor or no rows.
		 */
		private QPIDeviceLevel getLevel(Cursor cursor) {
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					QPIDeviceLevel levelTemp = new QPIDeviceLevel();
					String levelCode = cursor
							.getString(cursor
									.getColumnIndex("deviceLevelCode"));
					levelTemp.setLevelCode(levelCode);
					String levelId = cursor
							.getString(cursor
									.getColumnIndex("deviceLevelId"));
					levelTemp.setLevelId(levelId);
					String levelName = cursor
							.getString(cursor
									.getColumnIndex("deviceLevelName"));
					levelTemp.setLevelName(levelName);
					String levelParentId = cursor
							.getString(cursor
									.getColumnIndex("deviceLevelParentId"));
					levelTemp.setLevelParentId(levelParentId);
					cursor.close();
					return levelTemp;
				}
				cursor.close();
				cursor = null;
			}
			return null;
		}

		/**
		 * RESULT_OK tells the caller that a save happened. The queued lists are emptied so a later
		 * submit in the same session does not insert them again. Edit mode was already left in
		 * onBtnRightClicked.
		 */
		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			if (success) {
				setResult(RESULT_OK);
				Toast.makeText(QPIEquipmentInfoActivity.this,
						R.string.device_save_successfully, Toast.LENGTH_LONG)
						.show();
				if (attachments != null) {
					// Removing a list's own elements empties it.
					attachments.removeAll(attachments);
				}
				if (relativeDevices != null) {
					relativeDevices.removeAll(relativeDevices);
				}
			} else {
				Toast.makeText(QPIEquipmentInfoActivity.this,
						R.string.device_save_failed, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Turns a camera or recorder reply into files off the UI thread, queues their paths for
	 * submit, then adds one clickable attachment view per file.
	 */
	private class AddAttachment extends AsyncTask<Void, Void, Void> {

		private int requestCode = -1;
		private Intent data = null;
		private ArrayList<File> mediaFiles = null;
		private LayoutInflater inflater = null;

		public AddAttachment(int requestCode, Intent data) {
			this.requestCode = requestCode;
			this.data = data;
			// The inflater is captured in the constructor, which runs on the UI thread.
			inflater = getLayoutInflater();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = PublicFunctions.showProgressDialog(
					QPIEquipmentInfoActivity.this,
					R.string.please_wait_for_a_sec,
					R.string.please_wait_for_a_sec, false, false,
					mProgressDialog);
		}

		@Override
		protected Void doInBackground(Void... params) {
			mediaFiles = new ArrayList<File>();
			if (data != null) {
				// The constructor's request code is replaced by the "fileType" extra. A missing
				// extra gives 0, which hits the default case and adds no files.
				requestCode = data.getIntExtra("fileType", 0);
			}
			switch (requestCode) {
				// Each photo path from the list becomes one File.
				case 274:
					ArrayList<String> imagePaths = data
							.getStringArrayListExtra("PHOTOS_KEY");
					if (imagePaths != null && imagePaths.size() > 0) {
						for (String path : imagePaths) {
							File mediaFile = PublicFunctions.getImageFromPhotograph(path);
							mediaFiles.add(mediaFile);
						}
					}
					break;

				case 275:
					File mediaFile = PublicFunctions.getVedioFromCamera(data);
					mediaFiles.add(mediaFile);
					break;

				case 277:
					mediaFile = PublicFunctions.getAudioFromRecording(data);
					mediaFiles.add(mediaFile);
					break;

				default:
					break;
			}
			// Paths join the activity-level attachments list and are written on the next submit.
			if (mediaFiles != null && mediaFiles.size() > 0) {
				if (attachments == null) {
					attachments = new ArrayList<String>();
				}
				for (File file : mediaFiles) {
					attachments.add(file.getPath());
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			PublicFunctions.dismissDialog(mProgressDialog);
			if (inflater == null) {
				inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			if (mediaFiles != null && mediaFiles.size() > 0) {
				// Shows the attachment area even if an empty load had hidden it.
				if (attachmentLayoutParent.getVisibility() != View.VISIBLE) {
					attachmentLayoutParent.setVisibility(View.VISIBLE);
				}
				View view = null;
				for (File mediaFile : mediaFiles) {
					DataHolder holder = new DataHolder();
					switch (requestCode) {
					case 274:
						// Photos whose path holds the "self_modified_" marker get a separate
						// layout.
						if (mediaFile.getPath().contains("self_modified_")) {
							view = inflater.inflate(
									R.layout.image_attach_modified_button_downloaded,
									null);
						} else {
							view = inflater.inflate(
									R.layout.image_attach_button, null);
						}
						holder.type = DataHolder.IMAGE_TYPE;
						break;
					case 275:
						view = inflater.inflate(R.layout.video_attach_button, null);
						holder.type = DataHolder.VEDIO_TYPE;
						break;
					case 277:
						view = inflater.inflate(R.layout.audio_attach_button, null);
						holder.type = DataHolder.AUDIO_TYPE;
						break;
					default:
						break;
					}
					// An unhandled type or a null file adds no view. view is reset after each add
					// so a stale view is never reused.
					if (view != null && mediaFile != null) {
						holder.mediaFile = mediaFile;
						view.setTag(holder);
						view.setClickable(true);
						view.setOnClickListener(listener);
						attachmentLayout.addView(view);
						view = null;
					}
				}
				// With continuous shooting on, the camera reopens with code 274, so each photo
				// batch comes back through onActivityResult.
				boolean shouldContinuousShooting = QPIApplication.sharedPreferences
						.getBoolean("SHOULD_CONTINUOUS_SHOOTING", false);
				if (requestCode == 274 && shouldContinuousShooting) {
					PublicFunctions.openCamera(QPIEquipmentInfoActivity.this, 274);
				}
			}
			// References are dropped once the views are built.
			mediaFiles = null;
			data = null;
			inflater = null;
		}

	}

	/**
	 * Shared by the views built here and by those from setAttachmentLayout, and expects a
	 * DataHolder tag. pathType 277 first downloads the file by fileId and then reloads the device
	 * by its current key. Any other pathType opens the local file directly and hands the dialog to
	 * doOpenFile.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			DataHolder holder = (DataHolder) v.getTag();
			if (holder != null) {
				if (holder.pathType != 277) {
					mProgressDialog = PublicFunctions.showProgressDialog(
							QPIEquipmentInfoActivity.this, -1,
							R.string.please_wait_for_a_sec, true, false,
							mProgressDialog);
					PublicFunctions.doOpenFile(holder.mediaFile.getPath(),
							QPIEquipmentInfoActivity.this, mProgressDialog);
				} else {
					if (holder.pathType == 277) {
						mProgressDialog = PublicFunctions.showProgressDialog(
								QPIEquipmentInfoActivity.this, -1,
								R.string.download_in_progress, true, false,
								mProgressDialog);
						DowloadListener listener = new DowloadListener() {

							@Override
							public void onDownloadComplete() {
								// After the download, LoadDeviceTask reruns and rebinds the views,
								// which refreshes the attachments.
								mProgressDialog.dismiss();
								new LoadDeviceTask(shouldDecode ? device.getDeviceCode()
										: device.getDeviceNumber()).execute();
							}
						};
						DownloadFileByUUID download = new DownloadFileByUUID(QPIEquipmentInfoActivity.this);
						download.setListener(listener);
						download.execute(holder.fileId);
					}
				}
			}
		}

	};

	/**
	 * Resolves up to three codes into level rows, each matched under the id of the level found
	 * before it. Results go straight into the device from the background thread. If a query finds
	 * nothing, levelId keeps its earlier value, so the next query searches under that earlier
	 * level.
	 */
	private class LoadDeviceLevelTask extends AsyncTask<Void, Void, Cursor> {

		private String systemLevelCode = null;
		private String levelCode = null;
		private String subLevelCode = null;

		public LoadDeviceLevelTask(String systemLevelCode, String levelCode, String subLevelCode) {
			this.systemLevelCode = systemLevelCode;
			this.levelCode = levelCode;
			this.subLevelCode = subLevelCode;
		}

		@Override
		protected Cursor doInBackground(Void... params) {
			// The top-level match requires a parent id that is null or empty.
			String selection = "deviceLevelCode =? AND (deviceLevelParentId IS NULL OR deviceLevelParentId='')";
			String[] selectionArgs = { systemLevelCode };
			ContentResolver contentResolver = getContentResolver();
			Cursor cursor = contentResolver.query(
					QPIPhoneProvider.DEVICE_LEVEL_URI, null, selection,
					selectionArgs, null);
			String levelId = null;
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					cursor.getString(cursor.getColumnIndex("deviceLevelCode"));
					levelId = cursor
							.getString(cursor
									.getColumnIndex("deviceLevelId"));
					String levelName = cursor
							.getString(cursor
									.getColumnIndex("deviceLevelName"));
					device.setDeviceLevelId(levelId);
					device.setDeviceLevelName(levelName);
					break;
				}
				cursor.close();
				cursor = null;
			}
			// a missing parent id is matched as the text 'null'
			selection = "deviceLevelCode =? AND deviceLevelParentId = ?";
			selectionArgs = new String[] { levelCode, String.valueOf(levelId) };
			cursor = contentResolver.query(QPIPhoneProvider.DEVICE_LEVEL_URI,
					null, selection, selectionArgs, null);
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					String levelCode = cursor
							.getString(cursor
									.getColumnIndex("deviceLevelCode"));
					levelId = cursor
							.getString(cursor
									.getColumnIndex("deviceLevelId"));
					String levelName = cursor
							.getString(cursor
									.getColumnIndex("deviceLevelName"));
					device.setDeviceName2(levelName);
					device.setDeviceNameCode(levelCode);
					device.setDeviceLevelId2(levelId);
					break;
				}
				cursor.close();
				cursor = null;
			}
			// An empty sub-level code, as from "L/", skips the third query.
			if (!PublicFunctions.isStringNullOrEmpty(subLevelCode)) {
				selection = "deviceLevelCode =? AND deviceLevelParentId = ?";
				selectionArgs = new String[] { subLevelCode, String.valueOf(levelId) };
				cursor = contentResolver.query(
						QPIPhoneProvider.DEVICE_LEVEL_URI, null, selection,
						selectionArgs, null);
				if (cursor != null) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						String levelCode = cursor
								.getString(cursor
										.getColumnIndex("deviceLevelCode"));
						levelId = cursor
								.getString(cursor
										.getColumnIndex("deviceLevelId"));
						String levelName = cursor
								.getString(cursor
										.getColumnIndex("deviceLevelName"));
						device.setDeviceChildName(levelName);
						device.setDeviceChildNameCode(levelCode);
						device.setDeviceChildId(levelId);
						break;
					}
					cursor.close();
					cursor = null;
				}
			}
			// Returns null because all results were written into the device.
			return null;
		}

		@Override
		protected void onPostExecute(Cursor cursor) {
			super.onPostExecute(cursor);
			// The device name defaults to the child level name, falling back to the second level
			// name. It overwrites any existing name.
			String deviceName = device.getDeviceName2();
			String deviceName1 = device.getDeviceChildName();
			if (!PublicFunctions.isStringNullOrEmpty(deviceName1)) {
				deviceName = deviceName1;
			}
			device.setDeviceName(deviceName);
			tvDeviceName.setText(deviceName);
			// A parent is picked automatically only when none is set, using the second-level id.
			// FindProjectTask runs the same check, because this task can finish before the project
			// id is known; whichever finishes with both ids available starts the lookup.
			if (PublicFunctions.isStringNullOrEmpty(device.getParentId())) {
				String deviceLevelId = device.getDeviceLevelId2();
				String projectId = device.getProjectId();
				if (!PublicFunctions.isStringNullOrEmpty(deviceLevelId)
						&& !PublicFunctions.isStringNullOrEmpty(projectId)) {
					new Thread(new LoadParentDeviceRunnable(device.getDeviceLevelId2(), projectId)).start();
				}
			}
		}

	}

	/**
	 * Resolves a city code to the first matching row's id and name.
	 */
	private class FindCityTask extends AsyncTask<Void, Void, Cursor> {
		private String cityCode = null;

		public FindCityTask(String cityCode) {
			this.cityCode = cityCode;
		}

		@Override
		protected Cursor doInBackground(Void... params) {
			String selection = "cityCode=?";
			String[] selectionArgs = { cityCode };
			ContentResolver resolver = getContentResolver();
			return resolver.query(QPIPhoneProvider.CITY_URI, null, selection,
					selectionArgs, null);
		}

		@Override
		protected void onPostExecute(Cursor cursor) {
			super.onPostExecute(cursor);
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					String cityId = cursor.getString(cursor
							.getColumnIndex("cityId"));
					String cityName = cursor.getString(cursor
							.getColumnIndex("cityName"));
					tvCity.setText(cityName);
					device.setCityId(cityId);
					device.setCityName(cityName);
					break;
				}
				cursor.close();
				cursor = null;
			}
		}
	}

	/**
	 * Resolves a project code to the first matching row's id and name. Its own projectCode field
	 * shadows the activity's, so the activity cache is not set here.
	 */
	private class FindProjectTask extends AsyncTask<Void, Void, Cursor> {
		private String projectCode = null;

		public FindProjectTask(String projectCode) {
			this.projectCode = projectCode;
		}

		@Override
		protected Cursor doInBackground(Void... params) {
			String selection = "projectCode=?";
			String[] selectionArgs = { projectCode };
			ContentResolver resolver = getContentResolver();
			return resolver.query(QPIPhoneProvider.PROJECT_TABLE_URI, null,
					selection, selectionArgs, null);
		}

		@Override
		protected void onPostExecute(Cursor cursor) {
			super.onPostExecute(cursor);
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					String projectId = cursor.getString(cursor
							.getColumnIndex("projectId"));
					String projectName = cursor.getString(cursor
							.getColumnIndex("projectName"));
					device.setProjectId(projectId);
					device.setProjectName(projectName);
					tvProjectName.setText(projectName);
					// Same automatic parent pick as in LoadDeviceLevelTask.onPostExecute, for when
					// this task finishes last.
					if (PublicFunctions.isStringNullOrEmpty(device
							.getParentId())) {
						String deviceLevelId = device.getDeviceLevelId2();
						if (!PublicFunctions.isStringNullOrEmpty(deviceLevelId)
								&& !PublicFunctions.isStringNullOrEmpty(projectId)) {
							new Thread(new LoadParentDeviceRunnable(device.getDeviceLevelId2(), projectId)).start();
						}
					}
					break;
				}
				cursor.close();
				cursor = null;
			}
		}
	}

	private class LoadDeviceParentSystem extends
			AsyncTask<Void, Void, EquipmentInfor> {

		private String projectId = null;

		public LoadDeviceParentSystem(String projectId) {
			this.projectId = projectId;
		}

		@Override
		protected EquipmentInfor doInBackground(Void... params) {
			ContentResolver contentResolver = getContentResolver();
			String userId = QPIApplication.getString("userId", "");
			String[] selectionArgs = { userId };
			String selection = "userId=? AND (parentId IS NULL OR parentId='')";

			if (!PublicFunctions.isStringNullOrEmpty(projectId)) {
				selection += " AND projectId=? ";
				selectionArgs = new String[] { userId, projectId };
			}
			String[] projection = { "deviceId", "deviceCode", "deviceName" };
			// only the first match is used
			String sortOrder = "_id LIMIT 1 ";
			Cursor cursor = contentResolver.query(
					QPIPhoneProvider.EQUIPMENT_INFOR_URI, projection,
					selection, selectionArgs, sortOrder);
			EquipmentInfor result = null;
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					String parentId = cursor
							.getString(cursor
									.getColumnIndex("deviceId"));
					if (!PublicFunctions.isStringNullOrEmpty(parentId)) {
						selection = "userId=? AND parentId=?";
						selection += " AND deviceGrade NOT IN ('deviceLevelThree')";
						String[] childSelectionArgs = { userId, parentId };
						Cursor childCursor = contentResolver.query(
								QPIPhoneProvider.EQUIPMENT_INFOR_URI,
								projection, selection, childSelectionArgs, sortOrder);
						if (childCursor != null) {
							childCursor.moveToFirst();
							while (!childCursor.isAfterLast()) {
								result = new EquipmentInfor();
								String deviceId = childCursor
										.getString(childCursor
												.getColumnIndex("deviceId"));
								result.setDeviceId(deviceId);
								String deviceCode = childCursor
										.getString(childCursor
												.getColumnIndex("deviceCode"));
								result.setDeviceCode(deviceCode);
								String deviceName = childCursor
										.getString(childCursor
												.getColumnIndex("deviceName"));
								result.setDeviceName(deviceName);
								break;
							}
							childCursor.close();
							childCursor = null;
							return result;
						}
					}
					break;
				}
				cursor.close();
				cursor = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(EquipmentInfor result) {
			super.onPostExecute(result);
			if (result != null) {
				if (PublicFunctions.isStringNullOrEmpty(result.getParentId())) {
					device.setParentId(result.getDeviceId());
					device.setParentName(result.getDeviceName());
					tvParentDevice.setText(result.getDeviceName());
				}
			}
		}

	}

	/**
	 * Runs the query on a plain thread and posts the result back with runOnUiThread. It picks the
	 * first piece of equipment that has a parent, filtered by user and optionally by level and
	 * project. A match overwrites whatever parent the device held.
	 */
	private class LoadParentDeviceRunnable implements Runnable {

		private String deviceLevelId = null;
		private String projectId = null;

		public LoadParentDeviceRunnable(String deviceLevelId, String projectId) {
			this.deviceLevelId = deviceLevelId;
			this.projectId = projectId;
		}

		@Override
		public void run() {
			final EquipmentInfor result = doInBackground();
			// View and device updates run on the main thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					onPostExecute(result);
				}
			});
		}

		protected EquipmentInfor doInBackground() {
			ContentResolver contentResolver = getContentResolver();
			ArrayList<String> args = new ArrayList<String>();
			args.add(QPIApplication.getString("userId", ""));
			String selection = "userId=? AND " + "(parentId IS NOT NULL)";

			// Each optional filter appends its placeholder and its argument together, keeping them
			// aligned. For example, with a level and a project both set, the query has three
			// arguments in the order user, level, project.
			if (!PublicFunctions.isStringNullOrEmpty(deviceLevelId)) {
				selection += " AND eLevelId=? ";
				args.add(deviceLevelId);
			}

			if (!PublicFunctions.isStringNullOrEmpty(projectId)) {
				selection += " AND projectId=? ";
				args.add(projectId);
			}
			String[] selectionArgs = args.toArray(new String[args.size()]);
			String[] projection = {"deviceId", "deviceCode", "deviceName"};
			// only the first match is used
			String sortOrder = "_id LIMIT 1 ";
			Cursor cursor = contentResolver.query(
					QPIPhoneProvider.EQUIPMENT_INFOR_URI, projection,
					selection, selectionArgs, sortOrder);
			EquipmentInfor result = null;
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					result = new EquipmentInfor();
					String parentId = cursor
							.getString(cursor
									.getColumnIndex("deviceId"));
					result.setDeviceId(parentId);
					String deviceCode = cursor
							.getString(cursor
									.getColumnIndex("deviceCode"));
					result.setDeviceCode(deviceCode);
					String deviceName = cursor
							.getString(cursor
									.getColumnIndex("deviceName"));
					result.setDeviceName(deviceName);
					break;
				}
				cursor.close();
				cursor = null;
				return result;
			}
			return null;
		}

		/**
		 * Applies the match only when its parentId reads empty, replacing the device's current
		 * parent and its text.
		 */
		private void onPostExecute(EquipmentInfor result) {
			if (result != null) {
				if (PublicFunctions.isStringNullOrEmpty(result.getParentId())) {
					device.setParentId(result.getDeviceId());
					device.setParentName(result.getDeviceName());
					tvParentDevice.setText(result.getDeviceName());
				}
			}
		}

	}

}
