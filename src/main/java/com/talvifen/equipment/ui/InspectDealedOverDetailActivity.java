/*
 * Shows the stored detail of one inspection task: its header fields, device and sampling counts,
 * helper users, attachments and the repair materials recorded against it. onCreate binds the views
 * through setupViews, which synchronously reads the task's goods order with loadGoodOrder and then
 * starts the background material load. Every onResume reruns initData through refreshData, which
 * rebuilds the counts and attachment list. The goods JSON, the short-stock lists and the per-store
 * quantity map are fields shared between the background loader and the list adapter. Materials can
 * be edited only while the task state is "0" and the order is not marked synced.
 */
package com.talvifen.equipment.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.maintain.ui.NumberVariateView;
import com.talvifen.model.DataHolder;
import com.talvifen.model.StoreGoodInfor;
import com.talvifen.model.device.InspectTask;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.DowloadListener;
import com.talvifen.util.DownloadFileByUUID;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.selnedor.ui.PNBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen for an inspection task; it implements View.OnClickListener so the material and
 * helper rows can register the activity itself as their click handler.
 */
public class InspectDealedOverDetailActivity extends PNBaseActivity implements View.OnClickListener{
	
	private TextView tvTitle = null;
	/**
	 * Task passed in through the intent; setupViews and loadGoodOrder use it without a null check,
	 * so the extra must be present.
	 */
	private InspectTask inspectDetail = null;
	private TextView inspectNumber = null;
	private TextView inspectStatus = null;
	private TextView inspectProject = null;
	private TextView inspectPeople = null;
	private TextView startTime = null;
	private TextView endTime = null;
	private TextView ruleName = null;
	private TextView sunEquipAmount = null;
	private TextView standardSampleRate = null;
	private TextView inspectCheckedDevice = null;
	private TextView realitySampleRate = null;
	private LinearLayout attachmentLayout = null;
	private LinearLayout attachmentFile = null;
	private LinearLayout sunEquipAmountLayout = null;
	private LinearLayout standardSampleRateLayout = null;
	private LinearLayout checkDeviceLayout = null;
	private LinearLayout realitySampleRateLayout = null;
	private LinearLayout footLayout = null;
	private TextView lookClick = null;
	private TextView scanClick = null;
	private LayoutInflater inflater = null;
	private ProgressDialog progressDialog = null;
	/**
	 * When true, the rule row is relabelled and shows the task's location name instead of its rule
	 * name.
	 */
	private boolean isFromSafe = false;
	
	private TextView mTvmaterial = null;
	private TextView mTvpeople = null;
	private View mRightMaterialArrow = null;
	private View mRightPeopleArrow = null;
	
	private View mRepairMaterialContentView = null;
	private View mRepairMaterialButtonView = null;
	private ListView mMaterialListView = null;
	
	/**
	 * One entry per good and store pair; the adapter holds this same list object, so filling it
	 * here and calling notifyDataSetChanged refreshes the list.
	 */
	private List<StoreGoodInfor> mGoodInfos = new ArrayList<StoreGoodInfor>();
	/**
	 * Key is houseId and goodId joined with no separator; value is the summed quantity of that
	 * good from that store across all order entries.
	 */
	private Map<String, Integer> mMaterialNumberMap = new HashMap<String, Integer>();
	private StoreGoodInfoAdapter mMaterialAdapter = null;
	
	/**
	 * These three lists run in parallel: index i in each describes the same short-stock entry,
	 * keyed the same way as mMaterialNumberMap.
	 */
	private List<String> mShortGoodIds = new ArrayList<String>();
	private List<Integer> mShortGoodNumbers = new ArrayList<Integer>();
	private List<String> mShortGoodInfos = new ArrayList<String>();
	/**
	 * Raw goods JSON from the first order row; set by loadGoodOrder before loadInspectMaterialData
	 * reads it.
	 */
	private String mGoodInfor = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inspect_detail);
		Intent intent = getIntent();
		inspectDetail = (InspectTask) intent.getSerializableExtra("inspectDetail");
		isFromSafe = intent.getBooleanExtra("isFromSafe", false);
		// Only binds views here; the fields are filled by initData from onResume, which runs after
		// onCreate.
		setupViews();
	}
	
	private void initData(){
		if(inspectDetail != null){
			inspectNumber.setText(inspectDetail.getTaskId());
			// State "1" shows the finished label and "2" the expired label; any other state leaves
			// the status text unchanged.
			if("1".equals(inspectDetail.getTaskState())){
				inspectStatus.setText(getString(R.string.finished));
			}else if("2".equals(inspectDetail.getTaskState())){
				inspectStatus.setText(getString(R.string.expired));
			}
			inspectProject.setText(inspectDetail.getProjectName());
			inspectPeople.setText(inspectDetail.getUserName());
			startTime.setText(inspectDetail.getFullStartDate());
			endTime.setText(inspectDetail.getFullEndDate());
			// For safety tasks the label of the rule row is swapped as well as its value.
			if(isFromSafe){
				((TextView)findViewById(R.id.inspect_rulename_id)).setText(R.string.engineName);
				ruleName.setText(inspectDetail.getLocationName());
			}else{
				ruleName.setText(inspectDetail.getRuleName());
			}
			
			String helpUserInfo = inspectDetail.getHelpUserInfo();
			StringBuilder helpUserName = new StringBuilder();
			// Each helper name is followed by a comma, so [{"userName":"A"},{"userName":"B"}]
			// gives "A,B,"; if parsing fails part-way, the names read so far are still shown.
			if (!PublicFunctions.isStringNullOrEmpty(helpUserInfo)) {
				try {
					JSONArray jsonArray = new JSONArray(helpUserInfo);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						helpUserName = helpUserName.append(jsonObject.optString("userName") + ",");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			mTvpeople.setText(helpUserName);
			
			int sumEqipAmount = 0;
			int checkedDevice = 0;
			String deviceIds = inspectDetail.getDeviceIds();
			// Drops a single trailing comma so the split below yields no empty id: "d1,d2,"
			// becomes "d1,d2".
			if(!PublicFunctions.isStringNullOrEmpty(deviceIds) 
					&& deviceIds.length() - 1 == deviceIds.lastIndexOf(",")){
				deviceIds = deviceIds.substring(0, deviceIds.lastIndexOf(","));
			}
			
			String userId = QPIApplication.getString("userId", "");
			List<String> deviceIdList = new ArrayList<String>();
			if (!PublicFunctions.isStringNullOrEmpty(deviceIds)) {
				// Ids are trimmed so "d1, d2" still matches stored device ids.
				for (String id : deviceIds.split(",")) {
					deviceIdList.add(id.trim());
				}
			}
			List<String> deviceArgs = new ArrayList<String>();
			deviceArgs.add(userId);
			// buildPlaceholders appends the device ids to deviceArgs after userId, matching the
			// order of the ? marks in this clause.
			String selection = "userId" + " =? "
					+ " AND " + "deviceId" + " in(" + buildPlaceholders(deviceIdList, deviceArgs) + ") ";
			String[] projection = { "deviceId", "eLevelId" };
			Cursor deviceCursor = getContentResolver().query(QPIPhoneProvider.EQUIPMENT_INFOR_URI,
					projection, selection, deviceArgs.toArray(new String[deviceArgs.size()]), null);
			
			inspectDetail.getStandardLeveId();
			if(deviceCursor != null){
				StringBuffer deviceIds2 = new StringBuffer();
				List<String> foundDeviceIds = new ArrayList<String>();
				deviceCursor.moveToFirst();
				// sumEqipAmount counts rows the provider returns, i.e. the listed devices actually
				// stored for this user, not the number of ids in the task.
				while (!deviceCursor.isAfterLast()) {
					String deviceId = deviceCursor.getString(deviceCursor.getColumnIndex("deviceId"));
					deviceCursor.getString(deviceCursor.getColumnIndex("eLevelId"));
					sumEqipAmount++;
					foundDeviceIds.add(String.valueOf(deviceId));
					if(deviceIds2.length() == 0){
						deviceIds2.append(deviceId);
					}else{
						deviceIds2.append("," + deviceId);
					}
					deviceCursor.moveToNext();
				}
				deviceCursor.close();
				
				// Inspection records are queried only when at least one device was found.
				if(deviceIds2.length() != 0){
					List<String> recordArgs = new ArrayList<String>();
					recordArgs.add(userId);
					recordArgs.add(String.valueOf(inspectDetail.getTaskId()));
					selection = "userId" + " =? "
							+ " AND " + "taskId" + " =? "
							+ " AND " + "deviceId" + " IN(" + buildPlaceholders(foundDeviceIds, recordArgs) + ") ";
					// For task type "2" only records submitted between the task's final time and
					// next deal time, inclusive, count as checked.
					if("2".equals(inspectDetail.getTaskType())){
						selection += " AND " + "submitTime" + " >=? ";
						selection += " AND " + "submitTime" + " <=? ";
						recordArgs.add(String.valueOf(inspectDetail.getFinalTime()));
						recordArgs.add(String.valueOf(inspectDetail.getNextDealTime()));
					}
					// closes the provider's WHERE parenthesis so a GROUP BY can be appended
					selection += ") group by(" + "deviceId";
					Cursor cursor2 = getContentResolver().query(
							QPIPhoneProvider.EQUIPMENT_RECORD_URI, null, selection,
							recordArgs.toArray(new String[recordArgs.size()]), null);
					// Because of the group by deviceId, the row count is the number of distinct
					// devices with a matching record.
					if(cursor2 != null){
						checkedDevice = cursor2.getCount();
						cursor2.close();
					}
				}
				
			}
			sunEquipAmount.setText(sumEqipAmount + getString(R.string.equip_number));
			standardSampleRate.setText(inspectDetail.getStandardSampleRate() + "%");
			inspectCheckedDevice.setText(checkedDevice + getString(R.string.equip_number));
			// The real sample rate row is shown only for finished tasks.
			if ("1".equals(inspectDetail.getTaskState())) {
				String realitySampleRateStr = "0%";
				// The rate is truncated, not rounded: 3 checked of 7 devices gives 0.428..., shown
				// as "42%"; with no devices it stays "0%".
				if (sumEqipAmount != 0 && checkedDevice >= 1) {
					double realitySampleRate = (double) checkedDevice
							/ sumEqipAmount;
					realitySampleRateStr = (int) (realitySampleRate * 100.0)
							+ "%";
				}
				realitySampleRate.setText(realitySampleRateStr);
				realitySampleRateLayout.setVisibility(View.VISIBLE);
			}
			
			// initData runs on every resume, so old attachment views are removed before the loader
			// adds new ones.
			attachmentFile.removeAllViews();
			new AttachmentLoader(inspectDetail.getTaskId()).execute();
		}
	}
	
	/**
	 * Returns one ? per value, comma separated, and appends each value to args in the same order;
	 * ["a","b"] yields "?,?" and adds "a","b". An empty list yields an empty string.
	 */
	private static String buildPlaceholders(List<String> values, List<String> args) {
		StringBuilder placeholders = new StringBuilder();
		for (String value : values) {
			if (placeholders.length() > 0) {
				placeholders.append(",");
			}
			placeholders.append("?");
			args.add(value);
		}
		return placeholders.toString();
	}
	
	private void setupViews(){
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.inspect_task_detail);
		Button rightBtn = (Button) findViewById(R.id.btnRight);
		rightBtn.setVisibility(View.INVISIBLE);
		
		inspectNumber = (TextView) findViewById(R.id.inspect_number_value);
		inspectStatus = (TextView) findViewById(R.id.inspect_status_value);
		inspectProject = (TextView) findViewById(R.id.inspect_project_value);
		inspectPeople = (TextView) findViewById(R.id.inspect_people_value);
		startTime = (TextView) findViewById(R.id.inspect_starttime_value);
		endTime = (TextView) findViewById(R.id.inspect_endtime_value);
		ruleName = (TextView) findViewById(R.id.inspect_rulename_value);
		sunEquipAmount = (TextView) findViewById(R.id.sun_equipamount_value);
		standardSampleRate = (TextView) findViewById(R.id.standard_samplerate_value);
		inspectCheckedDevice = (TextView) findViewById(R.id.checkeddevice_value);
		realitySampleRate = (TextView) findViewById(R.id.reality_samplerate_value);
		attachmentLayout = (LinearLayout) findViewById(R.id.attachment_layout);
		attachmentFile = (LinearLayout) findViewById(R.id.attachment_value);
		sunEquipAmountLayout = (LinearLayout) findViewById(R.id.sun_equipamount_layout);
		standardSampleRateLayout = (LinearLayout) findViewById(R.id.standard_samplerate_layout);
		checkDeviceLayout = (LinearLayout) findViewById(R.id.checked_device_layout);
		realitySampleRateLayout = (LinearLayout) findViewById(R.id.reality_samplerate_layout);
		footLayout = (LinearLayout) findViewById(R.id.inspect_foot_layout);
		// The footer and the scan action are hidden because this screen is view-only.
		footLayout.setVisibility(View.GONE);
		lookClick = (TextView) findViewById(R.id.look);
		scanClick = (TextView) findViewById(R.id.scan);
		scanClick.setVisibility(View.GONE);
		
		mTvmaterial = (TextView) findViewById(R.id.inspect_material_value);
		mTvpeople = (TextView) findViewById(R.id.inspect_assist_people_value);
		mRightMaterialArrow = findViewById(R.id.ib_material);
		mRightPeopleArrow = findViewById(R.id.ib_assist_people);
		
		mRepairMaterialContentView = findViewById(R.id.view_repair_material);
		mRepairMaterialButtonView = findViewById(R.id.button_repair_material);
		mMaterialListView = (ListView) findViewById(R.id.list_material);
		
		// loadGoodOrder must run first: it sets mGoodInfor and the short-stock lists that the
		// background load reads.
		loadGoodOrder();
		loadInspectMaterialData();
		// Only state "0" makes the material and helper rows clickable and shows their arrows.
		if ("0".equals(inspectDetail.getTaskState())) {
			mTvmaterial.setOnClickListener(this);
			mTvpeople.setOnClickListener(this);
			mRightPeopleArrow.setVisibility(View.VISIBLE);
			mRightMaterialArrow.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onBtnBackClicked(View view) {
		finish();
	}
	
	@Override
	public void onClick(View v) {}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Counts and attachments are recomputed on each resume, e.g. after returning from a file
		// viewer.
		refreshData();
	}
	
	/**
	 * Click handler passed to setAttachmentLayout; it reads the DataHolder tag of the clicked view
	 * and does nothing when there is none.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			final DataHolder dataHolder = (DataHolder) v.getTag();

			if(dataHolder == null){
				return;
			}
			
			// path type 277: attachment has to be downloaded by its UUID first
			if (dataHolder.pathType != 277) {
				// Local file: the progress dialog is shown and then handed to doOpenFile together
				// with the path.
				final File inspectFile = dataHolder.mediaFile;
				progressDialog = PublicFunctions.showProgressDialog(InspectDealedOverDetailActivity.this,
						-1, R.string.please_wait_for_a_sec, true, false,
						progressDialog);
				PublicFunctions.doOpenFile(inspectFile.getPath(),
						InspectDealedOverDetailActivity.this, progressDialog);
			} else if (dataHolder.pathType == 277) {
				progressDialog = PublicFunctions.showProgressDialog(
						InspectDealedOverDetailActivity.this,
						-1, R.string.download_in_progress, true, false,
						progressDialog);
				// The dialog is closed once DownloadFileByUUID reports completion.
				DowloadListener downloadListener = new DowloadListener() {

					@Override
					public void onDownloadComplete() {
						progressDialog.dismiss();
					}
				};
				DownloadFileByUUID downloadFile = new DownloadFileByUUID(
						InspectDealedOverDetailActivity.this);
				downloadFile.setListener(downloadListener);
				downloadFile.execute(dataHolder.fileId);
			}
		}
	};
	
	/**
	 * Queries the attachments of a task off the main thread and builds their views in
	 * onPostExecute on the UI thread.
	 */
	private class AttachmentLoader extends AsyncTask<Void, Void, Cursor> {

		/**
		 * The task id passed from initData, matched against serverTaskDetailId.
		 */
		private String recordId = null;

		public AttachmentLoader(String recordId) {
			this.recordId = recordId;
		}

		@Override
		protected Cursor doInBackground(Void... params) {
			String selection = " serverTaskDetailId"
					+ " = ? ";
			Cursor cursor = getContentResolver().query(
					QPIPhoneProvider.TASK_ATTACHMENTS_URI,
					QPIConstants.ATTACH_PROJECTION, selection,
					new String[] { String.valueOf(recordId) }, null);
			return cursor;
		}

		@Override
		protected void onPostExecute(Cursor cursor) {
			// The cursor is closed on every path; with no rows the whole attachment section is
			// hidden.
			if (cursor != null && !cursor.isClosed() && cursor.getCount() != 0) {
				// The inflater is created once and reused on later resumes.
				if (inflater == null) {
					inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				}
				PublicFunctions.setAttachmentLayout(cursor, inflater,
						7,
						4, listener,
						attachmentFile, null);
				cursor.close();
			}else{
				if (cursor != null) {
					cursor.close();
				}
				attachmentLayout.setVisibility(View.GONE);
			}
		}
	}
	
	private void refreshData(){
		initData();
	}
	
	/**
	 * Runs on the main thread; only the first order row for this task and user is read, and both
	 * lists stay empty when there is no row.
	 */
	private void loadGoodOrder(){
		Cursor cursor = getContentResolver().query(QPIPhoneProvider.STORE_GOOD_ORDER_URI, null,
				"taskId=? AND userId=?", new String[]{inspectDetail.getTaskId(),QPIApplication.getString("userId", "")}, null);
		String shortGood = null;
		if(cursor != null){
			if(cursor.moveToFirst()){
				mGoodInfor = cursor.getString(cursor.getColumnIndex("goodsInfo"));
				shortGood = cursor.getString(cursor.getColumnIndex("shortIds"));
			}
			cursor.close();
		}
		// Cleared even when no row is found, so stale short-stock data never survives a reload.
		mShortGoodIds.clear();
		mShortGoodNumbers.clear();
		mShortGoodInfos.clear();
		if(!PublicFunctions.isStringNullOrEmpty(shortGood)){
			try {
				JSONArray jsonArray = new JSONArray(shortGood);
				for(int i = 0; i < jsonArray.length(); i++){
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String shortGoodId = jsonObject.getString("goodId");
					String availNumber = jsonObject.getString("availNumber");
					String shortHouseId = jsonObject.getString("houseId");
					// Same house-plus-good key as mMaterialNumberMap, so the two can be matched in
					// the loader.
					mShortGoodIds.add(shortHouseId + shortGoodId);
					// An empty availNumber counts as 0 available.
					mShortGoodNumbers.add(PublicFunctions.isStringNullOrEmpty(availNumber) ? 0 : Integer.valueOf(availNumber));
					mShortGoodInfos.add(jsonObject.toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void loadInspectMaterialData(){
		// Parses the goods JSON and joins it with store and inventory tables in the background,
		// then updates the material list on the UI thread.
		new AsyncTask<Void, Void, Void>() {
			
			@Override
			protected Void doInBackground(Void... params) {
				
				// Both collections are rebuilt from scratch on each run.
				mMaterialNumberMap.clear();
				mGoodInfos.clear();
				if(!PublicFunctions.isStringNullOrEmpty(mGoodInfor)){
					List<String> goodIds = new ArrayList<String>();
					List<String> houseIds = new ArrayList<String>();
					Map<String, List<String>> houseGoodMap = new HashMap<String, List<String>>();
					Map<String, StoreGoodInfor> houseInfors = new HashMap<String, StoreGoodInfor>();
					try {
						JSONArray jsonArray = new JSONArray(mGoodInfor);
						for(int i = 0; i < jsonArray.length(); i++){
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							String goodId = jsonObject.getString("goodId");
							String number = jsonObject.getString("number");
							String houseId = jsonObject.getString("houseId");
							// Repeated pairs are summed: {H1,G1,2} then {H1,G1,3} store "H1G1" →
							// 5, and the second entry adds no new house to houseGoodMap.
							if(mMaterialNumberMap.containsKey(houseId + goodId)){
								int num = mMaterialNumberMap.get(houseId + goodId) + Integer.valueOf(number);
								mMaterialNumberMap.put(houseId + goodId, num);
							}else{
								mMaterialNumberMap.put(houseId + goodId, Integer.valueOf(number));
								// houseGoodMap lists, per goodId, the stores it came from in
								// first-seen order, each store once.
								List<String> housesForGood = houseGoodMap.get(goodId);
								if(housesForGood == null){
									housesForGood = new ArrayList<String>();
								}
								housesForGood.add(houseId);
								houseGoodMap.put(goodId, housesForGood);
								
								if(!goodIds.contains(goodId)){
									goodIds.add(goodId);
								}
								if(!houseIds.contains(houseId)){
									houseIds.add(houseId);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// Store names are looked up by id so each row can show the store it comes
					// from.
					if(houseIds.size() > 0){
						Cursor cursor = getContentResolver().query(QPIPhoneProvider.STORE_PROJECT_GOOD_URI, null, "storeId"
								+ " IN (" + PublicFunctions.getDBFilterString(houseIds) + ")", null, null);
						if(cursor != null){
							cursor.moveToPosition(-1);
							while(cursor.moveToNext()){
								StoreGoodInfor goodInfor = new StoreGoodInfor();
								String houseId = cursor.getString(cursor.getColumnIndex("storeId"));
								goodInfor.setStoreId(houseId);
								String houseName = cursor.getString(cursor.getColumnIndex("storeName"));
								goodInfor.setStoreName(houseName);
								houseInfors.put(houseId, goodInfor);
							}
							cursor.close();
						}
					}
					
					// One inventory row per good supplies the shared descriptive fields.
					Cursor cursor = getContentResolver().query(QPIPhoneProvider.STORE_INVENTORY_GOOD_URI, null, "goodId"
							+ " IN (" + PublicFunctions.getDBFilterString(goodIds) + ")", null, null);
					if (cursor != null) {
						cursor.moveToFirst();
						while(!cursor.isAfterLast()){
							StoreGoodInfor goodInfor = new StoreGoodInfor();
							String goodId = cursor.getString(cursor.getColumnIndex("goodId"));
							goodInfor.setGoodId(goodId);
							String goodNo = cursor.getString(cursor.getColumnIndex("goodNo"));
							goodInfor.setGoodNo(goodNo);
							String goodName = cursor.getString(cursor.getColumnIndex("goodName"));
							goodInfor.setGoodName(goodName);
							String categoryId = cursor.getString(cursor.getColumnIndex("categoryId"));
							goodInfor.setCategoryId(categoryId);
							String categoryName = cursor.getString(cursor.getColumnIndex("categoryName"));
							goodInfor.setCategoryName(categoryName);
							String place = cursor.getString(cursor.getColumnIndex("place"));
							goodInfor.setPlace(place);
							String standard = cursor.getString(cursor.getColumnIndex("standard"));
							goodInfor.setStandard(standard);
							String comments = cursor.getString(cursor.getColumnIndex("comments"));
							goodInfor.setComments(comments);
							String unit = cursor.getString(cursor.getColumnIndex("unit"));
							goodInfor.setUnit(unit);
							String price = cursor.getString(cursor.getColumnIndex("price"));
							goodInfor.setPrice(price);
							// The cursor is advanced early; all column values have already been
							// read into locals.
							cursor.moveToNext();
							
							mGoodInfos.add(goodInfor);
							
							// The first store is written onto the original object; each further
							// store gets a copy built in the loop below.
							List<String> housesForGood = houseGoodMap.get(goodId);
							if(housesForGood.size() > 0){
								goodInfor.setStoreId(housesForGood.get(0));
								StoreGoodInfor firstHouse = houseInfors.get(housesForGood.get(0));
								goodInfor.setStoreName(firstHouse == null ? null : firstHouse.getStoreName());
								if(mShortGoodIds.size() > 0){
									// When this good and store is in the short-stock list, its
									// available number becomes the row's good number, used by the
									// adapter's warning.
									int indexOf = mShortGoodIds.indexOf(goodInfor.getStoreId() + goodId);
									if(indexOf > -1){
										goodInfor.setGoodNumber(mShortGoodNumbers.get(indexOf) + "");
									}
								}
							}
							// Goods drawn from several stores get one extra row per additional
							// store, so G1 from H1 and H2 produces two rows.
							for(int i = 1; i < housesForGood.size(); i++){
								StoreGoodInfor houseInfor = houseInfors.get(housesForGood.get(i));
								StoreGoodInfor goodInfor2 = new StoreGoodInfor();
								goodInfor2.setGoodId(goodId);
								goodInfor2.setGoodNo(goodNo);
								goodInfor2.setGoodName(goodName);
								goodInfor2.setCategoryId(categoryId);
								goodInfor2.setCategoryName(categoryName);
								goodInfor2.setPlace(place);
								goodInfor2.setStandard(standard);
								goodInfor2.setComments(comments);
								goodInfor2.setUnit(unit);
								goodInfor2.setPrice(price);
								goodInfor2.setStoreId(housesForGood.get(i));
								goodInfor2.setStoreName(houseInfor == null ? null : houseInfor.getStoreName());
								if(mShortGoodIds.size() > 0){
									int indexOf = mShortGoodIds.indexOf(goodInfor2.getStoreId() + goodId);
									if(indexOf > -1){
										goodInfor2.setGoodNumber(mShortGoodNumbers.get(indexOf) + "");
									}
								}
								mGoodInfos.add(goodInfor2);
							}
						}
						cursor.close();
					}
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				// Runs on the UI thread once the background lists are ready.
				if(mGoodInfos.size() > 0){
					// On first load the adapter is created and the order's sync flag is checked; a
					// synced order ("1") makes the list read-only and hides the edit button.
					if(mMaterialAdapter == null){
						mMaterialAdapter = new StoreGoodInfoAdapter(InspectDealedOverDetailActivity.this, mGoodInfos);
						boolean orderSync = false;
						Cursor cursor = getContentResolver().query(QPIPhoneProvider.STORE_GOOD_ORDER_URI, null,
								"taskId=? AND userId=?", new String[]{inspectDetail.getTaskId(),QPIApplication.getString("userId", "")}, null);
						if(cursor != null){
							if(cursor.moveToFirst()){
								String isSyncStatus = cursor.getString(cursor.getColumnIndex("isSyncStatus"));
								if("1".equals(isSyncStatus)){
									orderSync = true;
								}
							}
							cursor.close();
						}
						if(orderSync){
							mMaterialAdapter.setIsCanModified(false);
							mRepairMaterialButtonView.setVisibility(View.GONE);
						}
						mMaterialListView.setAdapter(mMaterialAdapter);
					}else{
						// Later loads reuse the adapter, which already shares mGoodInfos.
						mMaterialAdapter.notifyDataSetChanged();
					}
					
					// Any task state other than "0" also forces the list to read-only.
					if(!"0".equals(inspectDetail.getTaskState())){
						mMaterialAdapter.setIsCanModified(false);
						mRepairMaterialButtonView.setVisibility(View.GONE);
					}
					// Shows the row count, not the summed quantity, with the piece unit.
					mTvmaterial.setText(mGoodInfos.size() + getString(R.string.piece_unit_name));
					mRepairMaterialContentView.setVisibility(View.VISIBLE);
					// With materials listed, the summary row is no longer clickable and its arrow
					// is hidden.
					mTvmaterial.setOnClickListener(null);
					mRightMaterialArrow.setVisibility(View.GONE);
				}else{
					// No materials: the list section is hidden and the summary row points its
					// clicks back to this activity.
					mTvmaterial.setText("无");
					mRepairMaterialContentView.setVisibility(View.GONE);
					mTvmaterial.setOnClickListener(InspectDealedOverDetailActivity.this);
					mRightMaterialArrow.setVisibility(View.GONE);
				}
			}
		}.execute();
	}
	
	/**
	 * Lists one row per good and store, showing either an editable number control or a plain
	 * quantity.
	 */
	class StoreGoodInfoAdapter extends BaseAdapter{

		private Context mContext = null;
		private List<StoreGoodInfor> goodInfos = null;
		/**
		 * Starts editable; the activity switches it off for synced orders or non-open tasks.
		 */
		private boolean isCanModified = true;
		
		public StoreGoodInfoAdapter(Context context, List<StoreGoodInfor> goodInfos){
			mContext = context;
			this.goodInfos = goodInfos;
		}
		
		public void setIsCanModified(boolean isCanModified){
			this.isCanModified = isCanModified;
		}
		
		@Override
		public int getCount() {
			return goodInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return goodInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are recycled through the ViewHolder tag, so each call must reset every
			// visibility and text it sets.
			if(convertView == null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.view_order_finish_service_item, null);
				viewHolder = new ViewHolder();
				viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.numberVariateView = (NumberVariateView) convertView.findViewById(R.id.numberVariateView);
				viewHolder.numberText = (TextView) convertView.findViewById(R.id.tv_number);
				viewHolder.descriptionText = (TextView) convertView.findViewById(R.id.tv_description);
				convertView.setTag(viewHolder);
				// The number control's maximum length is set once, when the row is first inflated.
				viewHolder.numberVariateView.setMaxLength(4);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Editable rows show the number control and hide the plain quantity; read-only rows do
			// the reverse.
			if(isCanModified){
				viewHolder.numberVariateView.setVisibility(View.VISIBLE);
				viewHolder.numberText.setVisibility(View.GONE);
			}else{
				viewHolder.numberVariateView.setVisibility(View.GONE);
				viewHolder.numberText.setVisibility(View.VISIBLE);
			}
			
			StoreGoodInfor storeGoodInfor = goodInfos.get(position);
			boolean warn = false;
			// Warning shows only in edit mode when the available number is below the ordered
			// total: available 3 with total "H1G1" = 5 shows it.
			if(isCanModified && !PublicFunctions.isStringNullOrEmpty(storeGoodInfor.getGoodNumber())){
				int number = Integer.valueOf(storeGoodInfor.getGoodNumber());
				Integer totalNumber = mMaterialNumberMap.get(storeGoodInfor.getStoreId() + storeGoodInfor.getGoodId());
				if(number < (totalNumber == null ? 0 : totalNumber)){
					warn = true;
				}
			}
			if(warn){
				viewHolder.descriptionText.setVisibility(View.VISIBLE);
			}else{
				viewHolder.descriptionText.setVisibility(View.GONE);
			}
			viewHolder.nameText.setText(storeGoodInfor.getGoodName() 
					+ (PublicFunctions.isStringNullOrEmpty(storeGoodInfor.getStandard()) ? "" : storeGoodInfor.getStandard()));
			// The plain text shows the summed quantity for this store and good.
			viewHolder.numberText.setText(mMaterialNumberMap.get(storeGoodInfor.getStoreId() + storeGoodInfor.getGoodId()) + "");
			Integer totalNumber = mMaterialNumberMap.get(storeGoodInfor.getStoreId() + storeGoodInfor.getGoodId());
			totalNumber = totalNumber == null ? 0 : totalNumber;
			// The editor starts at the same summed quantity, or 0 when the pair has no entry.
			viewHolder.numberVariateView.setNumber(totalNumber);
			return convertView;
		}
		
		/**
		 * Caches the row's child views so findViewById runs only when a row is inflated.
		 */
		class ViewHolder{
			TextView nameText;
			NumberVariateView numberVariateView;
			TextView numberText;
			TextView descriptionText;
		}
	}
}
