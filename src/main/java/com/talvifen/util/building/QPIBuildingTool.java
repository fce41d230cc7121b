/*
 * Synchronizes the current user's authorized buildings and locations between a server and the
 * local content provider, and uploads locally changed locations. loadAllBuildingStuff drives a
 * full sync: it queues an incremental pull of all locations, pages through authorized projects by
 * version, syncs each project's buildings, queues a project-scoped location pull for projects
 * marked "a", and finally applies every queued location operation in one batch. Building pages
 * come from the four-argument loadAuthorizedBuildings, which the two-argument overload loops on
 * until an empty page, then applies. Progress messages go to the UI thread only when the context
 * is an Activity.
 */
package com.talvifen.util.building;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import com.talvifen.application.QPIApplication;
import com.talvifen.data.QPIDataUtil;
import com.talvifen.data.net.SyncStopInterface;
import com.talvifen.model.Project;
import com.talvifen.model.QPIBuilding;
import com.talvifen.model.QPILocation;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.XMLParseTool;
import com.talvifen.util.sundry.QpiSyncSundryTool;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QPIBuildingTool implements SyncStopInterface {
    private Context context = null;
    private String mUserId = null;
    private XMLParseTool xmlParseTool = null;
    private ContentResolver contentResolver = null;
    private String mUserAccount = null;
    
    private Activity activity = null;
    private SyncMessageDistribution.OnSyncMessageReceivedListener listener = null;
    
    /**
     * Location ids already queued for insert during one full sync, shared across every
     * loadAuthorizedLocation call; created lazily and set back to null at the end of
     * loadAllBuildingStuff so the next run starts empty.
     */
    private ArrayList<String> locationIds = null;
    
    private volatile boolean shouldStop = false;

    /***
     * 有楼栋相关的都要加载地址库
     */
    public QPIBuildingTool(Context context, SyncMessageDistribution.OnSyncMessageReceivedListener listener) {
        this.context = context;
        contentResolver = this.context.getContentResolver();
        xmlParseTool = new XMLParseTool();
        // User id and account are read once here and never reassigned, so a later change of user
        // is not seen by an existing instance.
        mUserId = QPIApplication.getString("userId", "");
        mUserAccount = QPIApplication.getString("userAccount", "");
        // For a non-Activity context activity stays null and every progress message in this class
        // is skipped.
        boolean isActivity = this.context instanceof Activity;
        if (isActivity) {
            activity = (Activity) this.context;
        }
        this.listener = listener;
    }

    /***
     * 下载所有授权楼栋及地址库
     */
    public void loadAllBuildingStuff() throws Exception {
        String versionForProjectTable = QpiSyncSundryTool.loadVersion("13", contentResolver);
        // 更新项目表
        boolean hasData = false;
        ArrayList<ContentProviderOperation> cpoListForLocation = new ArrayList<ContentProviderOperation>();
        if (activity != null) {
        	activity.runOnUiThread(new SyncMessageDistribution(99, "0%", null, listener));
        }
        // An empty project id with "u" pulls all changed locations from the stored version; the
        // resulting operations, including the version update, only sit in the shared list until
        // the batch at the end.
        loadAuthorizedLocation("", "u", cpoListForLocation);
        // Repeats until the server returns a null or empty project page; the version of the first
        // project in each page is sent with the next request.
        do {
			hasData = false;
			ArrayList<Project> projectList = loadAuthorizedProject(versionForProjectTable);
			if (projectList != null && projectList.size() > 0) {
			    hasData = true;
				versionForProjectTable = projectList.get(0).getVersion();
				for (Project project : projectList) {
					String operateBehavior = project.getOperateBehavior();
					String projectId = project.getProjectId();
					// Building changes are applied per project right away, independently of the
					// location batch; an exception here propagates and leaves the queued location
					// operations unapplied.
					loadAuthorizedBuildings(projectId, operateBehavior);
					if ("a".equals(operateBehavior)) {
						loadAuthorizedLocation(projectId, operateBehavior, cpoListForLocation);
					}
				}
			}
        } while (hasData);
        if (activity != null) {
        	activity.runOnUiThread(new SyncMessageDistribution(99, "100%", null, listener));
        }
        locationIds = null;
        // The location version update queued by the first call travels in this same batch as the
        // location rows it covers.
        contentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", cpoListForLocation);
    }
    
    /***
     * 下载某项目下的楼栋
     * @param projectId
     * @return
     */
    public boolean loadBuildingStuffByProjectId(String projectId) {
        boolean result = false;
        if (activity != null) {
        	activity.runOnUiThread(new SyncMessageDistribution(98, "0%", null, listener));
        }
        try {
			// Exceptions are swallowed so the result stays false, and the "100%" message is still
			// posted afterwards.
			result = loadAuthorizedBuildings(projectId, "u");
		} catch (Exception e) {
			e.printStackTrace();
		}
        if (activity != null) {
        	activity.runOnUiThread(new SyncMessageDistribution(98, "100%", null, listener));
        }
        return result;
    }

    /***
     * 获取授权项目
     * @param versionForProjectTable
     * @return
     * @throws Exception 
     */
    public ArrayList<Project> loadAuthorizedProject(String versionForProjectTable) throws Exception {
        ArrayList<Project> projectList = new ArrayList<Project>();
        Map<String, String> params = new HashMap<String, String>();
        params.put("version", versionForProjectTable);
        params.put("userId", mUserId);
        InputStream is = xmlParseTool.submitToServer("http://203.0.113.10:5905/qpi/sync_SyncBasicData_getAuthProjectTI.do",
                params, true);
        projectList = xmlParseTool.getAuthorizedProjects(is);
        is.close();
        return projectList;
    }
    
    /***
     * 获取单个项目下的楼栋
     * @param projectId
     * @param operateBehavior
     * @return
     * @throws Exception 
     */
	public boolean loadAuthorizedBuildings(String projectId, String operateBehavior) throws Exception {
        ArrayList<ContentProviderOperation> buildingOperations = new ArrayList<ContentProviderOperation>();
		// For "d" all building rows of the project and user are deleted and applied immediately,
		// the application-level "BUILDING_VERSION" string is blanked, and no server request is
		// made.
		if ("d".equals(operateBehavior)) {
			buildingOperations.add(ContentProviderOperation.newDelete(QPIPhoneProvider.BUILDING_URI)
					.withSelection("projectId=? AND userId=?", 
							new String[]{projectId, mUserId}).build());
			contentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", buildingOperations);
			QPIApplication.putString("BUILDING_VERSION", "");
			return true;
		}
		boolean hasMoreBuildings = false;
		// Otherwise paging starts from the version stored for this project.
		String version = QPIDataUtil.loadVersion("BUILDING_VERSION", projectId, contentResolver);
		// All pages accumulate in one operation list and are applied only once a page comes back
		// empty. Example: stored V0 returns a page with max version V1, which is queued; the
		// request with V1 returns "1", so the batch is applied and V1 is saved. A "-1" on any page
		// returns false with nothing applied for this project, including earlier pages.
		do {
			hasMoreBuildings = false;
			String newVersion = loadAuthorizedBuildings(projectId, version, "u", buildingOperations);
			if ("-1".equals(newVersion)) {
				// 出错了
				return false;
			} else if ("1".equals(newVersion)) {
				try {
					contentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", buildingOperations);
					// The saved version is the last one sent, the one whose request came back
					// empty.
					QPIDataUtil.updateVersion("BUILDING_VERSION", projectId, version, contentResolver);
				} catch (RemoteException e) {
					e.printStackTrace();
					return false;
				} catch (OperationApplicationException e) {
					e.printStackTrace();
					return false;
				}
				break;
			}
			version = newVersion;
			hasMoreBuildings = true;
		} while(hasMoreBuildings);
        return true;
    }
	
	/***
	 * 获取单个项目下的楼栋
	 * @param projectId
	 * @param versionForBuildingTable
	 * @param operateBehavior
	 * @return
	 */
	public String loadAuthorizedBuildings(String projectId, String versionForBuildingTable, String operateBehavior
			, ArrayList<ContentProviderOperation> buildingOperations) {
		// "1" is returned for a null or empty page, "-1" for any exception, otherwise the max
		// version of the first building in the page.
		String version = "1";
		Map<String, String> params = new HashMap<String, String>();
		params.put("projectId", projectId);
		params.put("version", versionForBuildingTable);
		params.put("userId", mUserId);
		try {
			InputStream is = xmlParseTool.submitToServer("http://203.0.113.10:5905/qpi/sync_SyncBasicData_getBuildingListTI.do",
					params, true);
			ArrayList<QPIBuilding> buildingList = xmlParseTool.getAuthorizedBuildings(is);
			if (is != null) {
				is.close();
			}
			if (buildingList != null && buildingList.size() > 0) {
				"u".equals(operateBehavior);
				// 更新到数据库中
				version = buildingList.get(0).getMaxVersion();
				// Every building becomes an insert; no per-row update or delete is produced here.
				for (QPIBuilding building : buildingList) {
					ContentValues cv = new ContentValues();
					cv.put("areaId", building.getAreaId());
					cv.put("areaName", building.getAreaName());
					cv.put("projectId", building.getProjectId());
					cv.put("projectName", building.getProjectName());
					cv.put("compoundId", building.getCompoundId());
					cv.put("compoundName", building.getCompoundName());
					cv.put("streetId", building.getStreetId());
					cv.put("streetName", building.getStreetName());
					cv.put("blockId", building.getBlockId());
					cv.put("blockName", building.getBlockName());
					cv.put("unitId", building.getUnitId());
					cv.put("unitName", building.getUnitName());
					cv.put("floorId", building.getFloorId());
					cv.put("floorName", building.getFloorName());
					cv.put("roomId", building.getRoomId());
					cv.put("roomName", building.getRoomName());
					// The user id comes from this instance rather than the server, which is what
					// lets the delete by projectId and userId match these rows.
					cv.put("userId", mUserId);
					cv.put("sync", "1");
					buildingOperations.add(ContentProviderOperation.newInsert(QPIPhoneProvider.BUILDING_URI).withValues(cv).build());
				}
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			version = "-1";
		} catch (Exception e) {
			e.printStackTrace();
			version = "-1";
		}
		return version;
	}

	/***
	 * 获取授权地址
	 * 
	 * @param projectId
	 * @param operateBehavior
	 * @param contentProviderOperations 
	 * @throws Exception 
	 */
	public void loadAuthorizedLocation(String projectId, String operateBehavior, ArrayList<ContentProviderOperation> contentProviderOperations) throws Exception {
		if (locationIds == null) {
			locationIds = new ArrayList<String>();
		}
		
		boolean hasData = true;
		String _versionForLocationTable = "20120408000000000";
		// Selection arguments for the version row written at the end, keyed by user account and
		// the same type read below for "u".
		String[] args = new String[] { mUserAccount, "14"};
		if ("u".equals(operateBehavior)) {
			_versionForLocationTable = QpiSyncSundryTool.loadVersion("14", contentResolver);
		} else if ("d".equals(operateBehavior)) {
			// For "d" only a delete of the project's locations for this user is queued; nothing is
			// fetched.
			contentProviderOperations.add(ContentProviderOperation.newDelete(QPIPhoneProvider.LOCATION_URI)
					.withSelection("projectId=? AND userId=?", new String[]{projectId, mUserId}).build());
			return;
		}
		do {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", mUserId);
			// "u" pages by version until an empty page; "a" sends the project id without a version
			// and makes a single request.
			if ("u".equals(operateBehavior)) {
				params.put("version", _versionForLocationTable);
			} else if ("a".equals(operateBehavior)) {
				params.put("projectId", projectId);
				// 按项目加载只请求一次
				hasData = false;
			}
			InputStream is = xmlParseTool.submitToServer("http://203.0.113.10:5905/qpi/sync_SyncBasicData_getLocationListTI.do",
					params, true);
			ArrayList<QPILocation> locationList = xmlParseTool.getAuthorizedLocation(is);
			if (is != null) {
				is.close();
			}
			if (locationList != null && locationList.size() > 0) {
				for (QPILocation location : locationList) {
					ContentValues cv = new ContentValues();
					String locationId = location.getLocationId();
					String operateBehavorTemp = location.getOperateBehavior();
					// Server-side deletions still advance the version so the next page starts
					// after them.
					if ("d".equals(operateBehavorTemp)) {
						contentProviderOperations.add(ContentProviderOperation.newDelete(QPIPhoneProvider.LOCATION_URI)
								.withSelection("locationId=? AND userId=?", new String[]{locationId, mUserId}).build());
						_versionForLocationTable = location.getVersion();
						continue;
					}
					cv.put("locationId", locationId);
					cv.put("locationName", location.getLocationName());
					cv.put("relativeType", location.getRelativeType());
					cv.put("buildingId", location.getBuildingId());
					cv.put("projectId", location.getProjectId());
					cv.put("locationDetail", location.getLocationDetail());
					cv.put("partrolAddressId", location.getPartrolAddressId());
					cv.put("sync", "1");
					// The version always follows the last processed item, so after a page it is
					// the value sent for the next one.
					_versionForLocationTable = location.getVersion();
					if ("a".equals(operateBehavorTemp)) {
						cv.put("userId", mUserId);
						// Inserts are deduplicated across calls within one full sync; a location
						// returned by both the incremental pull and a project pull is inserted
						// once.
						if (!locationIds.contains(locationId)) {
							contentProviderOperations.add(ContentProviderOperation.newInsert(QPIPhoneProvider.LOCATION_URI).withValues(cv).build());
							locationIds.add(locationId);
						}
					} else if ("u".equals(operateBehavorTemp)) {
						contentProviderOperations.add(ContentProviderOperation.newUpdate(QPIPhoneProvider.LOCATION_URI).withValues(cv)
								.withSelection("locationId=? AND userId=?", new String[]{locationId, mUserId}).build());
					}
				}
			} else {
				hasData = false;
			}
		} while (hasData);
		// The version update is queued after every location operation, so it lands in the same
		// batch behind them.
		if ("u".equals(operateBehavior)) {
			// 记录已更新到的版本
			ContentValues cv = new ContentValues();
			cv.put("version", _versionForLocationTable);
			contentProviderOperations.add(ContentProviderOperation.newUpdate(QPIPhoneProvider.QPI_VERSION_URI).withValues(cv).withSelection("userAccount=? AND type=?", args).build());
		}
	}

	/***
	 * 提交地址库
	 * 
	 * @return
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public boolean submitLocation() throws IllegalStateException, IOException {
		InputStream is = null;
		// Rows with sync "0" are local changes not yet uploaded; downloaded rows are written with
		// "1".
		String where = "sync=? AND userId=?";
		String[] whereArgs = new String[] { "0", mUserId };
		int attempt = 0;
		// 未全部上传成功时再重试一次
		do {
			Cursor locationCursor = contentResolver.query(QPIPhoneProvider.LOCATION_URI,
					null, where, whereArgs, "_id ASC ");
			int count = locationCursor != null ? locationCursor.getCount() : 0;
			// Nothing pending counts as success.
			if (locationCursor == null || count <= 0) {
				if (locationCursor != null) {
					locationCursor.close();
				}
				return true;
			}
			if (activity != null) {
				activity.runOnUiThread(new SyncMessageDistribution(
						100, "0%", null, listener));
			}
			int uploadedCount = 0;
			try {
			locationCursor.moveToFirst();
			while (!locationCursor.isAfterLast()) {
				Map<String, String> params = new HashMap<String, String>();
				String locationId = locationCursor.getString(locationCursor
						.getColumnIndex("locationId"));
				params.put("locationId", locationId);
				params.put("locationName", locationCursor.getString(locationCursor
						.getColumnIndex("locationName")));
				params.put("locationDetail", locationCursor.getString(locationCursor
						.getColumnIndex("locationDetail")));
				params.put("projectId", locationCursor.getString(locationCursor
						.getColumnIndex("projectId")));
				params.put("buildingId", locationCursor.getString(locationCursor
						.getColumnIndex("buildingId")));
				// The local column relativeType is sent under the parameter name relateType.
				params.put("relateType", locationCursor.getString(locationCursor
						.getColumnIndex("relativeType")));
				params.put("userId", locationCursor.getString(locationCursor
						.getColumnIndex("userId")));

				is = xmlParseTool.submitToServer("http://203.0.113.10:5905/qpi/sync_SyncBasicData_uploadLocationTI.do",
						params, false);
				// Only a result code of 1 counts as uploaded; the row is then marked sync "1" so
				// it drops out of the next pass.
				boolean uploaded = 1 == xmlParseTool.getTaskResultCode(is);
				if (is != null) {
					is.close();
				}
				if (uploaded) {
					uploadedCount++;
					ContentValues cv = new ContentValues();
					cv.put("sync", "1");
					contentResolver.update(QPIPhoneProvider.LOCATION_URI,
							cv, "locationId=? AND userId=?", new String[] { locationId, mUserId });
				}

				locationCursor.moveToNext();
			}
			} finally {
				// The cursor is closed even when an upload throws; the IOException still
				// propagates to the caller.
				locationCursor.close();
			}

			if (activity != null) {
				activity.runOnUiThread(new SyncMessageDistribution(
						100, "100%", null, listener));
			}

			// Example: 5 pending rows with 4 uploaded means the second pass queries the single
			// remaining row; if it fails again the method returns false.
			if (count <= uploadedCount) {
				return true;
			}
		} while (++attempt <= 1);

		return false;
	}

	@Override
	public void syncStop() {
		shouldStop = true;
	}
	
	@Override
	public void syncStopAttach() {
		
	}
	
}
