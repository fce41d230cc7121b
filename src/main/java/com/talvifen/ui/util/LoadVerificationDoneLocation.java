/*
 * Collects, on a background thread, the duty locations the current user has scanned and counts how
 * many qualifying tasks cover each, then passes the results to a listener. doInBackground gets
 * scan records for today or for a given time range. It then queries tasks joined with duty
 * locations for those checkpoint ids and groups the matching rows by location name. The scan
 * records, the set of names and the name-to-bean map are kept in fields and handed over in
 * onPostExecute. setCancel suppresses the work or the callback when set before that step runs.
 */
package com.talvifen.ui.util;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.talvifen.application.QPIApplication;
import com.talvifen.model.DutyLocationBean;
import com.talvifen.model.QPICheckPointScanRecord;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.checkpoint.CheckPointUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LoadVerificationDoneLocation extends
		AsyncTask<Void, Void, Boolean> {
	private Context mContext;
	private LoadVerificationDoneLocationListener listener;
	private CheckPointUtil checkPointUtil;
	/**
	 * Location names already seen; it holds the same names as the keys of locationMap.
	 */
	private Set<String> locationList = null;
	private Map<String,DutyLocationBean> locationMap = null;
	private List<QPICheckPointScanRecord> list;
	private Map<String, String> scanTimeMap = null;
	/**
	 * Sort direction, passed only to the time-range query.
	 */
	private String order = "desc";
	/**
	 * A flag of its own, separate from AsyncTask.cancel; it is read at the start of doInBackground
	 * and again in onPostExecute.
	 */
	private boolean isCancel = false;
	private String startTime;
	private String endTime;
	
	public LoadVerificationDoneLocation(Context context, LoadVerificationDoneLocationListener listener, String order){
		this.mContext = context;
		this.listener = listener;
		this.order = order;
		checkPointUtil = new CheckPointUtil(mContext);
		
	}
	public LoadVerificationDoneLocation(Context context, LoadVerificationDoneLocationListener listener, String startTime, String endTime, String order){
		this.mContext = context;
		this.listener = listener;
		this.startTime = startTime;
		this.endTime = endTime;
		this.order = order;
		checkPointUtil = new CheckPointUtil(mContext);
		
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		if (isCancel()) {
			return false;
		}
		locationList = new HashSet<String>();
		locationMap = new HashMap<String, DutyLocationBean>();
		scanTimeMap = new HashMap<String, String>();
		// Without both bounds, today's done locations are used and order is not applied.
		if(PublicFunctions.isStringNullOrEmpty(startTime) || PublicFunctions.isStringNullOrEmpty(endTime)){
			list = checkPointUtil.getUserTodayDoneLocation();
			
		} else {
			list = checkPointUtil.getCheckPointScanRecords(startTime, endTime, order);
		}
		
		if (list == null || list.size() == 0) {
			return false;
		}
		StringBuffer strCheckIds = new StringBuffer();
		for(QPICheckPointScanRecord record : list){
			// When several records share a checkpoint id, the later record's scan time replaces
			// the earlier one.
			scanTimeMap.put(record.getCheckPointId(), record.getScanTime());
			if (strCheckIds.length() > 0) {
				strCheckIds.append(",");
			}
			// Builds the IN list with quotes doubled, e.g. ids A and B'1 give 'A','B''1'.
			strCheckIds.append("'").append(String.valueOf(record.getCheckPointId()).replace("'", "''")).append("'");
		}		
		String userId = QPIApplication.getString("userId", "");
		String userAccount = QPIApplication.getString("userAccount", "");
		StringBuilder selection = new StringBuilder();
		selection.append("qpi_duty_location.userId='").append(String.valueOf(userId).replace("'", "''")).append("' AND ")
		.append("qpi_duty_location.dutyLocationId IN (")
		.append(strCheckIds.toString()).append(")");
		
		// Only the current user's tasks with taskFrom '0' and status 1 or 3 qualify, and only if
		// their close status is not 1 or 2; a NULL close status counts as open.
		selection.append(" AND ").append("qpi_task.userAccount = '").append(String.valueOf(userAccount).replace("'", "''"))
		.append("' AND ").append("qpi_task.taskFrom='0' AND ")
		.append("qpi_task.status IN ( '1' , '3' ) AND ")
		.append("(qpi_task.taskCloseStatus NOT IN ( '1','2') OR qpi_task.taskCloseStatus IS NULL )");
		
		StringBuilder orderString = new StringBuilder();
		// Rows come ordered by status, then by earliest end time.
		orderString.append("qpi_task.").append("status").append(" ASC, ")
				.append("qpi_task.").append("endTime").append(" asc");
		
		Cursor cursor = mContext.getContentResolver().query(
				QPIPhoneProvider.TASK_DUTY_LOCATION_URI, null,
				selection.toString(), null, orderString.toString());
		if (cursor == null) {
			return false;
		} else if (cursor.getCount() <= 0) {
			cursor.close();
			return false;
		}
		cursor.moveToFirst();
		while (cursor.isAfterLast() == false) {
			String locationId = cursor.getString(cursor.getColumnIndex("dutyLocationId"));
			//如果查到的任务中有当前位置点，且在locationList中没有记录这个位置，就加入list
			String dutyLocationName = cursor.getString(cursor.getColumnIndex("dutyLocationName"));
			String contentTaskDevicePartAddress = cursor.getString(cursor.getColumnIndex("taskDevicePatrAddrIds"));
			// The task's address list is searched for the id wrapped in commas with the @06 tag,
			// e.g. ,L7@06, so that L7 does not match L70.
			String datPatrlypeInfo = "," + locationId + "@06,";
			if (contentTaskDevicePartAddress.contains(datPatrlypeInfo)) {
				// Grouping is by location name, not id. The first row makes a bean with count 1
				// and the scan time for that id, and each later row with the same name adds one,
				// e.g. three qualifying tasks at one name give a count of 3.
				if(!locationList.contains(dutyLocationName)){
					DutyLocationBean dutyLocationBean = new DutyLocationBean();
					dutyLocationBean.setDutyLocationId(locationId);
					dutyLocationBean.setDutyLocationName(dutyLocationName);
					dutyLocationBean.setTaskQuantity(1);
					dutyLocationBean.setScanTime(scanTimeMap.get(locationId));
					locationList.add(dutyLocationName);
					locationMap.put(dutyLocationName, dutyLocationBean);
				}else{
					//如果list中有这个值了，则任务数量加1
					DutyLocationBean dutyLocationBean = locationMap.get(dutyLocationName);
					if(dutyLocationBean != null){
						dutyLocationBean.setTaskQuantity(dutyLocationBean.getTaskQuantity() + 1);
						locationMap.put(dutyLocationName, dutyLocationBean);
					}
				}
			}
			cursor.moveToNext();
		}
		cursor.close();
		return null;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (isCancel()) {
			return;
		}
		// The listener is called even when loading found nothing, in which case the set and map
		// may be empty.
		listener.loadVerificationDoneLocationCallBack(list, locationList, locationMap);
	}

	public boolean isCancel() {
		return isCancel;
	}
	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	public interface LoadVerificationDoneLocationListener {
		public void loadVerificationDoneLocationCallBack(List<QPICheckPointScanRecord> list, Set<String> locationList, Map<String,DutyLocationBean> locationMap);
	}
}
