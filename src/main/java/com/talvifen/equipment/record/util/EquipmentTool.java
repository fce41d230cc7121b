/*
 * Downloads reference data (cities, device levels, brands, device models, device systems and
 * per-project engine rooms) from the sync server into the phone content provider. It also uploads
 * locally created devices, related-device links, assets and engine rooms. Downloads page through
 * the server with a stored version string and, for most lists, a start index taken from the
 * previous page; they stop at an empty page or one that reports no next page, apply the provider
 * operations, and save the newest version so later runs ask only for newer changes. Uploads read
 * this user's rows with sync "0", post each, mark accepted rows sync "1", and repeat passes until
 * one fully succeeds or the retry limit is hit. Every method uses the user id, parser and content
 * resolver set up in the constructor.
 */
package com.talvifen.equipment.record.util;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.data.net.EquipmentSyncDownloadTool;
import com.talvifen.model.Project;
import com.talvifen.model.QPIBrand;
import com.talvifen.model.QPICity;
import com.talvifen.model.QPIDevice;
import com.talvifen.model.QPIDeviceLevel;
import com.talvifen.model.QPIDeviceModel;
import com.talvifen.model.QPIDeviceSystem;
import com.talvifen.model.QPIEngineRoom;
import com.talvifen.net.HttpUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.provider.QPITableCollumns;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.XMLParseTool;
import com.talvifen.util.building.QPIBuildingTool;
import com.talvifen.util.sundry.QpiSyncSundryTool;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 设备记录的支持类。负责设备的初次录入（上传）、同步（下载与上传）、查询等。成功后将数据缓存到本地数据库。
 */
public class EquipmentTool {
	
	/**
	 * Used to get the content resolver and to build the helper tools that the engine-room and
	 * inspection downloads create.
	 */
	private Context context = null;
	private Activity activity = null;
	/**
	 * Only passed on to the inspection download helper; this class never calls it directly.
	 */
	private SyncMessageDistribution.OnSyncMessageReceivedListener listener = null;
	/**
	 * Read once in the constructor, so a later change to the stored user id is not seen by this
	 * instance; every user-scoped query and insert here filters or stamps rows with it.
	 */
	private String userId = null;
	/**
	 * Serves both as the HTTP client for most requests and as the XML parser for every server
	 * response.
	 */
	private XMLParseTool xmlParseTool = null;
	private ContentResolver contentResolver = null;
	
	private volatile boolean shouldStop = false;

	private List<String> insertTaskIds = new ArrayList<String>();

	private boolean hasNext = true;
	
	public EquipmentTool(Context context, SyncMessageDistribution.OnSyncMessageReceivedListener listener) {
		this.context = context;
		this.listener = listener;
		if (this.context instanceof Activity) {
			activity = (Activity) this.context;
		}
		// The user id is taken from application preferences, so this tool must be built after
		// login has stored it.
		userId = QPIApplication.getString("userId", "");
		xmlParseTool = new XMLParseTool();
		contentResolver = this.context.getContentResolver();
	}
	
	/**
	 * Replaces this user's cached city list with the server's list and returns the total count
	 * reported by the last non-empty page, or 0 if the first page is empty. Network or parse
	 * failures propagate before anything is written, so the table and the saved version stay
	 * unchanged.
	 */
	public int loadQPICitiesFromServer() throws IllegalStateException, IOException, XmlPullParserException, RemoteException, OperationApplicationException {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		boolean hasNext = true;
		int startIndex = 1;
		String version;
		int totalCount = 0;
		// The saved version is sent so the server can decide what to return; the fixed default is
		// used on the first run.
		version = QPIApplication.getString("cityVersion", "20120408000000000");
		do {
			Map<String, String> params = new HashMap<String, String>();
			params.put("startIndex", String.valueOf(startIndex));
			params.put("version", version);
			InputStream is = HttpUtil.submitToServer("http://203.0.113.10:5905/qpi/sync_SyncMaintenance_downloadCityListTI.do", params);
			ArrayList<QPICity> cityList = xmlParseTool.getCitiesFromInputStream(is);
			if (is != null) {
				is.close();
			}
			// An empty or unparsable page ends paging; the version, start index and total count
			// keep the values from the previous page.
			if (cityList == null || cityList.size() <= 0) {
				hasNext = false;
				break;
			}
			// The delete is queued only once, ahead of the first page's inserts and only for this
			// user's rows, so cities owned by other users survive the refresh.
			if (startIndex == 1) {
				ops.add(ContentProviderOperation.newDelete(QPIPhoneProvider.CITY_URI)
						.withSelection("userId=?", new String[] { userId }).build());
			}
			// Paging metadata is read from the first city of each page, and that element is also
			// inserted like the rest. For example, if page one reports end index 51 with hasNext
			// true, the next request sends startIndex=51.
			final QPICity lastQPICity = cityList.get(0);
			hasNext = lastQPICity.doHasNext();
			version = lastQPICity.getVersion();
			startIndex = lastQPICity.getEndIndex();
			totalCount = lastQPICity.getTotalCount();
			for (QPICity city : cityList) {
				ContentValues values = new ContentValues();
				values.put("cityId", city.getCityId());
				values.put("cityName", city.getCityName());
				values.put("cityCode", city.getCityCode());
				values.put("cityProvince", city.getProvince());
				values.put("userId", userId);
				ops.add(ContentProviderOperation.newInsert(QPIPhoneProvider.CITY_URI).withValues(values).build());
			}
		} while (hasNext);
		// All queued deletes and inserts run in one batch after the last page, so an exception
		// during download leaves the old rows in place.
		contentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", ops);
		// The version is saved only after the batch succeeds, so a failed batch makes the next
		// call download the same data again.
		QPIApplication.sharedPreferences.edit().putString("cityVersion", version).commit();
		return totalCount;
	}
	
	/**
	 * Works like the city download but clears the whole device-level table on the first non-empty
	 * page, not just this user's rows, and stores the device system id with each level.
	 */
	public int LoadDeviceLevelFromServer() throws IllegalStateException, IOException, XmlPullParserException, RemoteException, OperationApplicationException {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		boolean hasNext = true;
		int startIndex = 1;
		int totalCount = 0;
		String version = QPIApplication.getString("deviceLevelVersion", "20120408000000000");
		do {
			Map<String, String> params = new HashMap<String, String>();
			params.put("version", version);
			params.put("startIndex", String.valueOf(startIndex));
			// The parser's submit method is used here with a third argument of true, where the
			// city download calls the HTTP utility directly.
			InputStream inputStream = xmlParseTool.submitToServer("http://203.0.113.10:5905/qpi/sync_SyncMaintenance_downloadDeviceLevelListTI.do", params, true);
			ArrayList<QPIDeviceLevel> deviceLevelList = xmlParseTool.getDeviceLevelListFromInputStream(inputStream);
			if (null == deviceLevelList || 0 >= deviceLevelList.size()) {
				hasNext = false;
				break;
			} else if (1 == startIndex) {
				ops.add(ContentProviderOperation.newDelete(QPIPhoneProvider.DEVICE_LEVEL_URI).build());
			}
			final QPIDeviceLevel deviceLevel = deviceLevelList.get(0);
			startIndex = deviceLevel.getEndIndex();
			version = deviceLevel.getVersion();
			hasNext = deviceLevel.isHasNext();
			totalCount = deviceLevel.getTotalCount();
			for (QPIDeviceLevel aDeviceLevel : deviceLevelList) {
				ContentValues values = new ContentValues();
				values.put("deviceLevelId", aDeviceLevel.getLevelId());
				values.put("deviceLevelName", aDeviceLevel.getLevelName());
				values.put("deviceLevelCode", aDeviceLevel.getLevelCode());
				values.put("deviceLevelParentId", aDeviceLevel.getLevelParentId());
				values.put(QPITableCollumns.CN_DEVICE_SYSTEM_ID, aDeviceLevel.getSysId());
				ops.add(ContentProviderOperation.newInsert(QPIPhoneProvider.DEVICE_LEVEL_URI).withValues(values).build());
			}
		} while (hasNext);
		contentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", ops);
		QPIApplication.sharedPreferences.edit().putString("deviceLevelVersion", version).commit();
		return totalCount;
	}
	
	/**
	 * Same paging and batch replacement as the other downloads, applied to the brand table; each
	 * brand row keeps the id of the device level it belongs to.
	 */
	public int loadBrandListFromServer() throws IllegalStateException, IOException, XmlPullParserException, RemoteException, OperationApplicationException {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		boolean hasNext = true;
		int startIndex = 1;
		String version;
		int totalCount = 0;
		version = QPIApplication.getString("brandVersion", "20120408000000000");
		do {
			Map<String, String> params = new HashMap<String, String>();
			params.put("version", version);
			params.put("startIndex", String.valueOf(startIndex));
			// The endpoint downloads device types; each parsed entry is stored as a brand row.
			InputStream inputStream = xmlParseTool.submitToServer("http://203.0.113.10:5905/qpi/sync_SyncMaintenance_downloadDeviceTypeListTI.do", params, true);
			ArrayList<QPIBrand> typeList = xmlParseTool.getBrandListFromInputStream(inputStream);
			if (null == typeList || 0 >= typeList.size()) {
				hasNext = false;
				break;
			} else if (1 == startIndex) {
				ops.add(ContentProviderOperation.newDelete(QPIPhoneProvider.BRAND_URI).build());
			}
			final QPIBrand deviceType = typeList.get(0);
			startIndex = deviceType.getEndIndex();
			version = deviceType.getVersion();
			hasNext = deviceType.isHasNext();
			totalCount = deviceType.getTotalCount();
			for (QPIBrand aDeviceType : typeList) {
				ContentValues values = new ContentValues();
				values.put("brandId", aDeviceType.getBrandId());
				values.put("brandName", aDeviceType.getBrandName());
				values.put("deviceLevelId", aDeviceType.getLevelId());
				ops.add(ContentProviderOperation.newInsert(QPIPhoneProvider.BRAND_URI).withValues(values).build());
			}
		} while (hasNext);
		contentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", ops);
		QPIApplication.sharedPreferences.edit().putString("brandVersion", version).commit();
		return totalCount;
	}
	
	/**
	 * Same paging and batch replacement, applied to device models; each model row links to its
	 * brand through the brand id.
	 */
	public int loadDeviceModelFromServer() throws IllegalStateException, IOException, XmlPullParserException, RemoteException, OperationApplicationException {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		boolean hasNext = true;
		int startIndex = 1;
		String version;
		int totalCount = 0;
		version = QPIApplication.getString("deviceModelVersion", "20120408000000000");
		do {
			Map<String, String> params = new HashMap<String, String>();
			params.put("version", version);
			params.put("startIndex", String.valueOf(startIndex));
			InputStream inputStream = xmlParseTool.submitToServer("http://203.0.113.10:5905/qpi/sync_SyncMaintenance_downloadBrandModelListTI.do", params, true);
			ArrayList<QPIDeviceModel> deviceNormList = xmlParseTool.getDeviceModelListFromInputStream(inputStream);
			if (null == deviceNormList || 0 >= deviceNormList.size()) {
				hasNext = false;
				break;
			} else if (1 == startIndex) {
				ops.add(ContentProviderOperation.newDelete(QPIPhoneProvider.DEVICE_MODEL_URI).build());
			}
			final QPIDeviceModel deviceNorm = deviceNormList.get(0);
			startIndex = deviceNorm.getEndIndex();
			version = deviceNorm.getVersion();
			hasNext = deviceNorm.isHasNext();
			totalCount = deviceNorm.getTotalCount();
			for (QPIDeviceModel aDeviceNorm : deviceNormList) {
				ContentValues values = new ContentValues();
				values.put("brandId", aDeviceNorm.getBrandId());
				values.put("deviceModelName", aDeviceNorm.getModelName());
				values.put("deviceModelId", aDeviceNorm.getModelId());
				ops.add(ContentProviderOperation.newInsert(QPIPhoneProvider.DEVICE_MODEL_URI).withValues(values).build());
			}
		} while (hasNext);
		contentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", ops);
		QPIApplication.sharedPreferences.edit().putString("deviceModelVersion", version).commit();
		return totalCount;
	}
	
	/**
	 * Uploads this user's unsynced devices in up to five passes. Each pass queries again, so rows
	 * marked synced earlier are skipped and only failures are retried. It returns true as soon as
	 * every row in a pass is accepted, including a pass with no rows (0 of 0), and false after
	 * five incomplete passes.
	 */
	public boolean submitDeviceToServer() throws IllegalStateException, IOException {
		for (int index = 0; index < 5; index++) {
			int successCount = 0;
			Cursor cursor = contentResolver.query(QPIPhoneProvider.DEVICE_URI, null, "sync=? AND userId=?",
					new String[] { "0", userId }, null);
			int totalCount = cursor.getCount();
			try {
			// On an empty cursor moveToFirst fails and isAfterLast is true, so the loop body never
			// runs.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("deviceName", cursor.getString(cursor.getColumnIndex("deviceName")));
				String deviceNumber = cursor.getString(cursor.getColumnIndex("deviceCode"));
				params.put("deviceCode", cursor.getString(cursor.getColumnIndex("deviceNumber")));
				params.put("deviceNumber", deviceNumber);
				params.put("cityId", cursor.getString(cursor.getColumnIndex("cityId")));
				params.put("parentId", cursor.getString(cursor.getColumnIndex("deviceParentId")));
				params.put("typeId", cursor.getString(cursor.getColumnIndex("brandId")));
				params.put("deviceLocation", cursor.getString(cursor.getColumnIndex("deviceLocation")));
				params.put("pointId", cursor.getString(cursor.getColumnIndex("deviceSpot")));
				params.put("buildingId", cursor.getString(cursor.getColumnIndex("deviceAddressId")));
				params.put("constructUser", cursor.getString(cursor.getColumnIndex("deviceConstructionContrator")));
				params.put("linkMan", cursor.getString(cursor.getColumnIndex("deviceContactPerson")));
				params.put("concatWay", cursor.getString(cursor.getColumnIndex("deviceContactPersonPhoneNumber")));
				params.put("useDate", cursor.getString(cursor.getColumnIndex("deviceInstallationTimes")));
				params.put("pledgeYear", cursor.getString(cursor.getColumnIndex("deviceExpirationTime")));
				params.put("deviceDetail", cursor.getString(cursor.getColumnIndex("deviceDescription")));
				params.put("locationId", cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_ENGINE_ROOM_ID)));  //机房ID
				
				// The level sent is the first non-empty of the child id, the second-level id and
				// the top-level id, so the most specific level stored for the device is used.
				String levelIdStr = cursor.getString(cursor.getColumnIndex("deviceChildId"));
				if(PublicFunctions.isStringNullOrEmpty(levelIdStr)){
					levelIdStr = cursor.getString(cursor.getColumnIndex("deviceLevelId2"));
				}
				if(PublicFunctions.isStringNullOrEmpty(levelIdStr)){
					levelIdStr = cursor.getString(cursor.getColumnIndex("deviceLevelId"));
				}
				
				params.put("deviceLevelId", levelIdStr);//末级分类ID
				params.put("deviceNormId", cursor.getString(cursor.getColumnIndex("deviceModelId")));
				params.put("projectId", cursor.getString(cursor.getColumnIndex("projectId"))); //项目ID
				InputStream inputStream = PublicFunctions.submitToServer("http://203.0.113.10:5905/qpi/sync_SyncMaintenance_uploadDeviceInfoTI.do", params);
				// Only a result of 1 counts as accepted; any other value leaves the row with sync
				// "0" so the next pass sends it again.
				int submitResult = xmlParseTool.getSubmitResult(inputStream);
				if (submitResult == 1) {			
					ContentValues contentValues = new ContentValues();
					contentValues.put("sync", "1");
					// Rows are marked by their _id so only this exact device row is flagged as
					// synced.
					contentResolver.update(QPIPhoneProvider.DEVICE_URI, contentValues, "_id=?", 
							new String[] { cursor.getString(cursor.getColumnIndex("_id")) });

					ContentValues values = new ContentValues();
					// Task attachments whose server task detail id equals the value read from the
					// device's deviceCode column are set to status "4" once the device is
					// accepted.
					values.put("status", "4");
					contentResolver.update(QPIPhoneProvider.TASK_ATTACHMENTS_URI, values, "serverTaskDetailId=?", new String[] { deviceNumber });
					successCount++;
				}
				cursor.moveToNext();
			}
			} finally {
				cursor.close();
			}
			// Compared per pass, so a pass where some rows were accepted and others failed still
			// triggers another pass over just the failed rows.
			if (successCount == totalCount) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Uploads unsynced related-device links with the same five-pass retry and all-succeeded rule
	 * as the device upload; each link sends the device code, related device code and relation
	 * type.
	 */
	public boolean submitRelativeDeviceToServer() throws IllegalStateException, IOException {
		for (int index = 0; index < 5; index++) {
			int successCount = 0;
			Cursor cursor = contentResolver.query(QPIPhoneProvider.RELATIVE_DEVICE_URI, null, "sync=? AND userId=?",
					new String[] { "0", userId }, null);
			int totalCount = cursor.getCount();
			try {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("deviceCode", cursor.getString(cursor.getColumnIndex("deviceCode")));
				params.put("relaDeviceCode", cursor.getString(cursor.getColumnIndex("relativeDeviceCode")));
				params.put("relaDeviceType", cursor.getString(cursor.getColumnIndex("relativeType")));
				InputStream inputStream = PublicFunctions.submitToServer("http://203.0.113.10:5905/qpi/sync_SyncMaintenance_uploadRelaDeviceTI.do", params);
				int submitResult = xmlParseTool.getSubmitResult(inputStream);
				if (submitResult == 1) {			
					ContentValues contentValues = new ContentValues();
					contentValues.put("sync", "1");
					contentResolver.update(QPIPhoneProvider.RELATIVE_DEVICE_URI, contentValues, "_id=?", 
							new String[] { cursor.getString(cursor.getColumnIndex("_id")) });
					successCount++;
				}
				cursor.moveToNext();
			}
			} finally {
				cursor.close();
			}
			if (successCount == totalCount) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 从服务器下载“须巡检”的设备
	 * @throws Exception
	 */
	public void downloadEquipInforFormServer() throws Exception{
		// Delegates the download entirely to the inspection sync helper, passing this tool's
		// context and listener.
		EquipmentSyncDownloadTool equipSyncTool = new EquipmentSyncDownloadTool(context, listener);
		equipSyncTool.loadInspectDeviceInforFromServer(0);
	}
	
	//按设备编号从服务器查询设备,失败时返回null
	public QPIDevice loadDeviceFromServer(String deviceNumber) {
		// Fetches one device by number. It returns null when no stream comes back or when an
		// IOException or IllegalStateException is thrown; those exceptions are only printed.
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceNumber", deviceNumber);
		InputStream is = null;
		try {
			is = xmlParseTool.submitToServer("http://203.0.113.10:5905/qpi/sync_SyncDevicePatrol_downloadDeviceInfoByDeviceNumberTI.do", params, true);
			if(is != null) {
				QPIDevice device = xmlParseTool.getDeviceFromInputStream(is);
				// The stream is closed only after parsing returns normally.
				is.close();
				return device;
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 提交资产到服务器
	 * @return 是否成功保存到服务器
	 * @throws IOException 
	 * @throws IllegalStateException 
	 */
	public boolean submitAssertsToserver() throws IllegalStateException, IOException {
		// The condition i <= 5 allows up to six passes. A null cursor or a query with no unsynced
		// rows returns true at once.
		for (int i = 0; i <= 5; i++) {
			int successTime = 0;
			String selection = "userId=? AND sync=?";
			String[] secletionArgs = { userId, "0" };
			Cursor cursor = contentResolver.query(QPIPhoneProvider.ASSERT_TABLE_URI, null, 
					selection, secletionArgs, null);
			if (null == cursor) {
				return true;
			}
			int totalTime = cursor.getCount();
			try {
			// Returning inside the try still runs the finally block, so the cursor is closed on
			// this early exit.
			if (totalTime == 0) {
				return true;
			}
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String deviceCode = cursor.getString(cursor.getColumnIndex("assertCode"));
				Map<String, String> params = new HashMap<String, String>();
				params.put("deviceNumber", deviceCode);
				
				String assertName = cursor.getString(cursor.getColumnIndex("assertName"));
				params.put("deviceName", assertName);
				params.put("deviceLevelId", assertName);
				
				String assert_brand = cursor.getString(cursor.getColumnIndex("assertBranch"));
				params.put("brandName", assert_brand); //品牌名称
				
				String assert_model = cursor.getString(cursor.getColumnIndex("assertModel"));
				params.put("deviceNormId", assert_model); //设备型号
				
				String assert_date = cursor.getString(cursor.getColumnIndex("assertInstallationDate"));
				params.put("useDate", assert_date);//安装时间
				
				String assert_spot = cursor.getString(cursor.getColumnIndex("assertInstallationSpot"));
				params.put("insPos", assert_spot);//安装地点
				
				String assert_desc = cursor.getString(cursor.getColumnIndex("assertDesription"));
				params.put("deviceDetail", assert_desc);//备注信息
				
				String assertMaintainIdStr = cursor.getString(cursor.getColumnIndex("assertMaintainId"));
				// The asset's maintenance id is sent as the receipts id, and the current user is
				// sent as creator.
				params.put("receiptsId", assertMaintainIdStr);
				
				params.put("createUserId", userId); 
				
				InputStream is = PublicFunctions.submitToServer("http://203.0.113.10:5905/qpi/rest/deviceInfo/appAudit", params);
				int submitResult = xmlParseTool.getSubmitResult(is);
				// An accepted asset is marked synced by _id, and task attachments keyed by its
				// asset code are set to status "4", the same as in the device upload.
				if (submitResult == 1) {
					successTime++;
					ContentValues cValues = new ContentValues();
					cValues.put("sync", "1");
					contentResolver.update(QPIPhoneProvider.ASSERT_TABLE_URI, cValues, "_id=?", 
							new String[] { cursor.getString(cursor.getColumnIndex("_id")) });
					
					ContentValues values = new ContentValues();
					values.put("status", "4");
					contentResolver.update(QPIPhoneProvider.TASK_ATTACHMENTS_URI, values,
							"serverTaskDetailId=?",	new String[] { deviceCode });
				}
				cursor.moveToNext();
			}
			} finally {
				cursor.close();
			}
			// With the zero-row case handled earlier, this is reached only when the pass had rows;
			// success means every one of them was accepted.
			if (successTime >= totalTime) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 加载系统信息
	 *
	 * @throws IOException
	 * @throws RemoteException
	 * @throws OperationApplicationException
	 * @throws XmlPullParserException
	 */
	public void loadDeviceSystem() throws IOException, RemoteException, OperationApplicationException, XmlPullParserException {
		// Device systems are fetched using only a version, with no start index; each response's
		// last element supplies the version for the next request.
		String version = QPIApplication.getString("QPI_DEVICE_SYSTEM_VERSION", "20120408000000000");
		ArrayList<ContentProviderOperation> operations = new ArrayList<>();
		boolean hasNext = true;
		do {
			final Map<String, String> params = new HashMap<String, String>();
			params.put("version", version);
			InputStream stream = xmlParseTool.submitToServer("http://203.0.113.10:5905/qpi/sync_SyncMaintenance_downloadPatrolSystemTI.do", params, true);
			ArrayList<QPIDeviceSystem> deviceSystems = xmlParseTool.getDeviceSystemsFromInputStream(stream);
			// Paging continues while pages are non-empty, so the loop always ends with a request
			// that returns nothing.
			if (deviceSystems == null || deviceSystems.size() <= 0) {
				hasNext = false;
				break;
			} else {
				int size = deviceSystems.size();
				QPIDeviceSystem newDevSystem = deviceSystems.get(size - 1);
				version = newDevSystem.getVersion();
				for (QPIDeviceSystem aDeviceSystem : deviceSystems) {
					Cursor cursor = null;
					String devSystemId = aDeviceSystem.getSystemId();
					// Each system id is looked up in the provider to choose between an update and
					// an insert. The lookup sees the database, not operations still queued in this
					// batch.
					cursor = contentResolver.query(
							QPIPhoneProvider.DEVICE_SYSTEM_URI, null, QPITableCollumns.CN_DEVICE_SYSTEM_ID + "=?",
							new String[] { devSystemId }, null);
					ContentValues values = new ContentValues();
					values.put(QPITableCollumns.CN_DEVICE_SYSTEM_CODE, aDeviceSystem.getSystemCode());
					values.put(QPITableCollumns.CN_DEVICE_SYSTEM_NAME, aDeviceSystem.getSystemName());
					if (cursor != null && cursor.getCount() > 0) {
						operations.add(ContentProviderOperation
								.newUpdate(QPIPhoneProvider.DEVICE_SYSTEM_URI).withValues(values)
								.withSelection(QPITableCollumns.CN_DEVICE_SYSTEM_ID + "=?", new String[] { devSystemId }).build());
					} else {
						// The id is added only for inserts; updates find the row through the
						// selection and change only the code and name.
						values.put(QPITableCollumns.CN_DEVICE_SYSTEM_ID, devSystemId);
						operations.add(ContentProviderOperation
								.newInsert(QPIPhoneProvider.DEVICE_SYSTEM_URI).withValues(values).build());
					}
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		} while (hasNext);
		// Runs once after paging ends; the version is saved only if the batch succeeds.
		contentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", operations);
		QPIApplication.putString("QPI_DEVICE_SYSTEM_VERSION", version);
	}

	/**
	 * 加载项目中的机房信息
	 *
	 * @throws Exception
	 */
	public void loadEngineRoom() throws Exception {
		// The version for this sync is stored and loaded under type "27" through the sundry sync
		// tool, separately from the preference-based versions above.
		String type = "27";
		String version = QpiSyncSundryTool.loadVersion(type, contentResolver);
		QPIBuildingTool buildingTool = new QPIBuildingTool(context, null);
		ArrayList<String> ids = new ArrayList<String>();
		boolean hasNext = true;
		do {
			// Authorized projects are fetched page by page. The last project's version is used for
			// the next request, and a null or empty list ends the loop.
			ArrayList<Project> projects = buildingTool.loadAuthorizedProject(version);
			if (null != projects && 0 < projects.size()) {
				int last = projects.size() - 1;
				final Project project = projects.get(last);
				version = project.getVersion();
				for (Project p : projects) {
					String projectId = p.getProjectId();
					String operate = p.getOperateBehavior();
					// Projects with no operate behavior are skipped. The value is lower-cased so
					// the per-project sync can match "u" and "d".
					if (null != operate) {
						loadEngineRoom(projectId, operate.toLowerCase(), ids);
					}
				}
			} else {
				hasNext = false;
			}
		} while (hasNext);
		// Saved after every project page has been handled, so an exception partway through leaves
		// the previous version in place for a retry.
		QpiSyncSundryTool.updateVersion(type, version, contentResolver);
	}

	/**
	 * 按项目加载机房信息
	 *
	 * @param projectId
	 * @throws IOException
	 * @throws RemoteException
	 * @throws OperationApplicationException
	 * @throws XmlPullParserException
	 */
	private void loadEngineRoom(String projectId, String operate, ArrayList<String> ids) throws IOException, RemoteException, OperationApplicationException, XmlPullParserException {
		// Each project's rooms are always downloaded from the fixed default version, so a "u"
		// project is reloaded in full.
		String version = "20120408000000000";
		boolean hasNext = true;
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		// For "u" and "d" the project's rooms this user has already synced (sync "1") are deleted
		// at once; rows still waiting to upload (sync "0") are kept. For "d" nothing more is
		// fetched.
		if ("u".equals(operate) || "d".equals(operate)) {
			operations.add(ContentProviderOperation.newDelete(QPIPhoneProvider.ENGINE_ROOM_URI)
					.withSelection(QPITableCollumns.CN_ENGINE_ROOM_PROJECT_ID + "=? AND userId=? AND sync=?",
							new String[] { projectId, userId, "1" })
					.build());
			contentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", operations);
			// removeAll with the list itself empties it, so the delete is not applied again with
			// the room operations.
			operations.removeAll(operations);
			if ("d".equals(operate)) {
				return;
			}
		}
		do {
			final Map<String, String> params = new HashMap<String, String>();
			params.put("projectId", projectId);
			params.put("version", version);
			InputStream stream = xmlParseTool.submitToServer("http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_getLocationListTI.do", params, true);
			ArrayList<QPIEngineRoom> rooms = xmlParseTool.getEngineRoomsFromInputStream(stream);
			if (rooms == null || rooms.size() <= 0) {
				hasNext = false;
			} else {
				int size = rooms.size();
				QPIEngineRoom lastRoom = rooms.get(size - 1);
				// The next request uses the max version of the last room in this page; paging
				// stops only when a page comes back empty.
				version = lastRoom.getMaxVersion();
				for (QPIEngineRoom room : rooms) {
					String roomId = room.getLocationId();
					String operation = room.getOperation();
					// A room marked "u" or "d" is removed from the shared id list and its synced
					// row is queued for deletion. A "d" room then stops there, while a "u" room
					// goes on to be written again.
					if ("u".equals(operation) || "d".equals(operation)) {
						ids.remove(roomId);
						operations.add(ContentProviderOperation.newDelete(QPIPhoneProvider.ENGINE_ROOM_URI)
								.withSelection(QPITableCollumns.CN_ENGINE_ROOM_ID + "=? AND userId=? AND sync=?",
										new String[] { roomId, userId, "1" })
								.build());
						if ("d".equals(operation)) {
							continue;
						}
					}
					ContentValues values = new ContentValues();
					values.put(QPITableCollumns.CN_ENGINE_ROOM_ID, roomId);
					values.put(QPITableCollumns.CN_ENGINE_ROOM_PROJECT_ID, room.getProjectId());
					values.put(QPITableCollumns.CN_ENGINE_ROOM_NAME, room.getLocationName());
					values.put(QPITableCollumns.CN_ENGINE_ROOM_CODE, room.getLocationCode());
                    // This second put on the same key replaces the value from the room, so the
                    // stored project id is always the one this method was called with.
                    values.put(QPITableCollumns.CN_ENGINE_ROOM_PROJECT_ID, projectId);
					values.put(QPITableCollumns.CN_ENGINE_ROOM_SYSTEM_ID, room.getSysId());
					values.put("userId", userId);
					values.put("sync", "1");
					// The existence check is scoped to this user, so another user's copy of the
					// same room is not updated here.
					Cursor cursor = contentResolver.query(QPIPhoneProvider.ENGINE_ROOM_URI, null,
							QPITableCollumns.CN_ENGINE_ROOM_ID + "=? and userId=?", new String[] { roomId, userId }, null);
					if (cursor.getCount() <= 0) {
						operations.add(ContentProviderOperation
								.newInsert(QPIPhoneProvider.ENGINE_ROOM_URI).withValues(values).build());
						// Only newly inserted room ids are added to the list the caller passes to
						// every project.
						ids.add(roomId);
					} else {
						operations.add(ContentProviderOperation
								.newUpdate(QPIPhoneProvider.ENGINE_ROOM_URI).withValues(values)
								.withSelection(QPITableCollumns.CN_ENGINE_ROOM_ID + "=? and userId=?", new String[] { roomId, userId })
								.build());
					}
					cursor.close();
					// The batch is applied and cleared for every room, so each room is written
					// before the next room's existence check runs.
					contentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", operations);
					operations.removeAll(operations);
				}
			}
		} while (hasNext);
	}

	/**
	 * 提交新增的机房到服务器
	 */
	public boolean submitEngineRoomToServer(String locationCode) throws IOException {
		// Counts every rejected upload over all passes, not per pass; once it goes above five, the
		// method stops and returns false.
		int delayCount = 0;
		String selection = "sync=? AND userId=? ";
		String[] selectionArgs = new String[] { "0", userId };
		// With a location code given, only the unsynced room with that code is uploaded; otherwise
		// all of this user's unsynced rooms are.
		if (!PublicFunctions.isStringNullOrEmpty(locationCode)) {
			selection = "sync=? AND userId=?  AND " + QPITableCollumns.CN_ENGINE_ROOM_CODE + "=?";
			selectionArgs = new String[] { "0", userId, locationCode };
		}
		do {
			Cursor cursor = contentResolver.query(QPIPhoneProvider.ENGINE_ROOM_URI, null, selection, selectionArgs, null);
			// A null cursor is taken as nothing to upload. An empty cursor also returns true,
			// because 0 succeeded out of 0.
			if (cursor == null) {
				return true;
			} else {
				cursor.moveToFirst();
				int success = 0;
				int total = cursor.getCount();
				try {
				while (!cursor.isAfterLast()) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("locationId", cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_ENGINE_ROOM_ID))); 	/** 机房Id */
					String roomCode = cursor.getString (cursor.getColumnIndex(QPITableCollumns.CN_ENGINE_ROOM_CODE));
					map.put("locationCode", roomCode); 						/** 机房编号 */
					
					map.put("projectId", cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_ENGINE_ROOM_PROJECT_ID)));
                    map.put("sysId", cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_ENGINE_ROOM_SYSTEM_ID)));
					map.put("locationName", cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_ENGINE_ROOM_NAME))); 	/**机房名称**/
					InputStream is = xmlParseTool.submitToServer("http://203.0.113.10:5905/qpi/sync_SyncMaintenance_uploadLocationInfoTI.do", map, true);
					// The response is read by its "flag" field; only 1 counts as accepted.
					int flag = xmlParseTool.getSubmitResult(is, "flag");
					if (1 == flag) {
						ContentValues valuesSync = new ContentValues();
						valuesSync.put("sync", "1");
						// Rows are marked synced by room code and user, not by _id, so every
						// unsynced row of this user with the same code is flagged at once.
						contentResolver.update(QPIPhoneProvider.ENGINE_ROOM_URI, valuesSync, QPITableCollumns.CN_ENGINE_ROOM_CODE + "=? and userId=?", new String[] { roomCode, userId });
						success ++;
					} else {
						delayCount ++;
					}
					cursor.moveToNext();
				}
				} finally {
					cursor.close();
				}
				// A fully successful pass ends the loop. Otherwise the query runs again, so only
				// rooms still unsynced are retried until the failure count passes five.
				if (total == success) {
					return true;
				} else {
					if (delayCount > 5) {
						break;
					}
				}
			}
		} while (true);
		return false;
	}

}
