/*
 * Static helpers that answer inspection-task questions from the local content provider: whether a
 * device or task has a matching inspection standard, which task applies at a location or to a
 * scanned device, how many of a task's devices have submitted records, and when a task may finish.
 * Most queries build raw selection strings from the stored userId, task fields and comma-separated
 * device id lists. They then chain lookups, in which a task's standardLeveId and a device's
 * eLevelId together select rows in the standard table. calculateSampleRateByStandard leaves its
 * device totals in two static counters, which isInspectCanAutoFinish and the two getters read
 * afterwards, so those readers depend on that call having run first. Time strings are checked with
 * strict SimpleDateFormat patterns; comParator uses them to order tasks, and addTime uses a time
 * string to move a task's next due time forward after autoInsertRoute records a finished route.
 */
package com.talvifen.equipment.ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.widget.Toast;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.model.EquipmentRecord;
import com.talvifen.model.device.InspectRecord;
import com.talvifen.model.device.InspectTask;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.selnedor.utility.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class InspectUtil {
	
	/**
	 * Device counts from the latest calculateSampleRateByStandard call: mSunAmount is how many of
	 * the task's devices qualified, and mCheckedAmount is how many of those have records. Both are
	 * cleared at that call's start and written again at its end.
	 */
	private static int mSunAmount, mCheckedAmount;
	
	/**
	 * Orders tasks so that the first element after sorting is the one to act on. Type "2" tasks
	 * come before others. Two type "2" tasks are ordered by nextDealTime, then finalTime. Other
	 * same-type tasks compare end times after turning them into full date-time strings.
	 */
	static Comparator<InspectTask> comParator = new Comparator<InspectTask>() {

		@Override
		public int compare(InspectTask lhs, InspectTask rhs) {
			try {
				String taskType = lhs.getTaskType();
				// On a type mismatch only lhs's type is checked: if lhs is type "2" it goes first,
				// otherwise lhs is placed after rhs.
				if(!taskType.equals(rhs.getTaskType())) {
					if("2".equals(taskType)) {
						return -1;
					}else {
						return 1;
					}
				}else {
					if("2".equals(taskType)) {
						// These times are compared as strings, so the order is chronological only
						// for equal-width, zero-padded date-time text.
						int result = lhs.getNextDealTime().compareTo(rhs.getNextDealTime());
						if(result == 0) {
							return lhs.getFinalTime().compareTo(rhs.getFinalTime());
						}
						return result;
					}else {
						String leftTime = lhs.getEndTime();
						String rightTime = rhs.getEndTime();
						Date now = new Date();
						// An end time given only as HH:mm:ss is taken as that time today, and a
						// bare yyyy-MM-dd is taken as the end of that day. For example, "18:00:00"
						// becomes today's date plus " 18:00:00", and a date d becomes "d
						// 23:59:59", so both sides compare as full date-time text.
						if(isValidHour(leftTime)) {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							leftTime = sdf.format(now)+" "+leftTime;
						} else if(InspectUtil.isValidDate(leftTime)) {
							leftTime = leftTime + " 23:59:59";
						}
						if(isValidHour(rightTime)) {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							rightTime = sdf.format(now)+" "+rightTime;
						} else if(InspectUtil.isValidDate(rightTime)) {
							rightTime = rightTime + " 23:59:59";
						}
						// For text made of digits and separators, the case-insensitive compare
						// gives ordinary lexicographic order.
						return leftTime.compareToIgnoreCase(rightTime);
					}
				}
			} catch (Exception e) {
				// Any exception, such as a null time field, makes the pair compare as equal
				// instead of aborting the sort.
				e.printStackTrace();
			}
			return 0;
		}
	};
	
	/**
	 * 判断设备是否有匹配的巡检标准
	 * @param device
	 * @param mActivity
	 * @return
	 * @deprecated
	 */
	@Deprecated
	public static boolean haveStandard(EquipmentRecord device, Context mActivity) {
		// Three lookups in sequence: the standardLeveId of the current user's open task, then the
		// device's eLevelId, then whether any standard row matches both. If an earlier lookup
		// finds nothing, its id stays an empty string and is still used in the final match.
		ContentResolver plymResolver = mActivity.getContentResolver();
		//先查找任务清洁标准
		String selection = "cycle <>'0'  AND taskState ='0'  AND userId ='"+QPIApplication.getString("userId", "")+"'  AND taskId ='"+device.getTaskId()+"' ";
		String[] projection = {"standardLeveId"};
		
		String standardLeveId = "", eLevelId = "";
		// When several task rows match, only the first one is used.
		Cursor cursor = plymResolver.query(QPIPhoneProvider.INSPECT_TASK_URI, projection, selection, null, null);
		if(cursor != null && cursor.moveToFirst()) {
			standardLeveId = cursor.getString(cursor.getColumnIndex("standardLeveId"));
		}
		if (cursor != null) {
			cursor.close();
		}
		//再查询设备的设备等级id
		selection = "deviceId ='"+device.getDeviceId()+"' ";
		projection = new String[]{"eLevelId"};
		cursor = plymResolver.query(QPIPhoneProvider.EQUIPMENT_INFOR_URI, projection, selection, null, null);
		if(cursor != null && cursor.moveToFirst()) {
			eLevelId = cursor.getString(cursor.getColumnIndex("eLevelId"));
		}
		if (cursor != null) {
			cursor.close();
		}
		//最后匹配技术标准表
		selection = "standardLeveId ='"+standardLeveId+"'  AND eLevelId ='"+eLevelId+"' ";
		cursor = plymResolver.query(QPIPhoneProvider.INSPECT_STANDARD_URI, null, selection, null, null);
		boolean flag = false;
		// Any matching row counts; the standard's contents are not read here.
		if(cursor != null && cursor.getCount() > 0) {
			flag = true;
		}
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		return flag;
	}

	/**
	 * The task may belong to the current user or carry the helper flag, and the device row must
	 * belong to the current user. On a match, the method also copies standardDetail, extendedCol
	 * and standardId from the standard row into the record, so callers get both the answer and the
	 * data.
	 */
	public static boolean haveStandard(InspectRecord device, Context mActivity) {
		ContentResolver resolver = mActivity.getContentResolver();
		//先查找任务清洁标准
		String selection = "cycle <>'0'  AND (currId ='"+ QPIApplication.getString("userId", "")+ "' or helpUserFlag ='1')  AND taskId ='"+device.getTaskId()+"' ";
		String[] projection = {"standardLeveId"};
		boolean flag = false;
		String standardLeveId = "";
		String eLevelId = "";

		Cursor taskCursor = resolver.query(QPIPhoneProvider.INSPECT_TASK_URI, projection, selection, null, null);
		if(taskCursor != null && taskCursor.moveToFirst()) {
			standardLeveId = taskCursor.getString(taskCursor.getColumnIndex("standardLeveId"));
		}
		//再查询设备的设备等级id
		selection = "deviceId ='"+device.getDeviceId()+"'  and userId ='"+QPIApplication.getString("userId", "")+"' ";
		projection = new String[]{"eLevelId"};
		// The task cursor is closed before the variable is reused for the device query.
		if(taskCursor != null) {
			taskCursor.close();
		}
		taskCursor = resolver.query(QPIPhoneProvider.EQUIPMENT_INFOR_URI, projection, selection, null, null);
		if(taskCursor != null && taskCursor.moveToFirst()) {
			eLevelId = taskCursor.getString(taskCursor.getColumnIndex("eLevelId"));
		}
		selection = "standardLeveId ='"+standardLeveId+"'  AND eLevelId ='"+eLevelId+"' ";
		Log.i("haveStandard selection:"+selection);
		if(taskCursor != null) {
			taskCursor.close();
		}
		
		taskCursor = resolver.query(QPIPhoneProvider.INSPECT_STANDARD_URI, null, selection, null, null);
		// moveToLast means that when several standards match, the copied values come from the last
		// row in result order.
		if(taskCursor != null && taskCursor.moveToLast()) {
			flag = true;
			
			device.setStandardDetail(taskCursor.getString(taskCursor
					.getColumnIndex("standardDetail")));
			device.setExtendedCol(taskCursor.getString(taskCursor
					.getColumnIndex("extendedCol")));
			device.setStandardId(taskCursor.getString(taskCursor
					.getColumnIndex("standardId")));
		}
		if(taskCursor != null) {
			taskCursor.close();
		}
		return flag;
	}
	/**
	 * 任务关联的设备中是否有设备匹配任务的巡检标准
	 * @param task
	 * @param mActivity
	 * @return
	 */
	public static boolean checkTaskStandard(InspectTask task, Context mActivity) {
		
		// One trailing comma is stripped so the list fits inside IN(...); for example, "'a','b',"
		// becomes "'a','b'". The ids are inserted unchanged, so they must already be SQL literals
		// or numbers.
		String ids = task.getDeviceIds();
		if(!PublicFunctions.isStringNullOrEmpty(ids) && ids.length()-1 == ids.lastIndexOf(",")) {
			ids = ids.substring(0, ids.lastIndexOf(","));
		}
		
		String selection = "deviceId in("+ids+") ";
		String[] projection = {"deviceId", "eLevelId"};
		// One standard query runs for each device, and the method returns true as soon as one
		// device's eLevelId matches a standard of the task's standardLeveId.
		Cursor cursor = mActivity.getContentResolver().query(QPIPhoneProvider.EQUIPMENT_INFOR_URI, projection, selection, null, null);
		if(cursor != null) {
			String eLevelId = "";
			boolean flag = false;
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) {
				eLevelId = cursor.getString(cursor.getColumnIndex("eLevelId"));
				selection = "standardLeveId ='"+task.getStandardLeveId()+"'  AND eLevelId ='"+eLevelId+"' ";
				Cursor standardCursor = mActivity.getContentResolver().query(QPIPhoneProvider.INSPECT_STANDARD_URI, null, selection, null, null);
				// Both cursors are closed before the early return, so neither stays open.
				if(standardCursor != null && standardCursor.getCount()>0) {
					flag = true;
					if(standardCursor != null) {
						standardCursor.close();
					}
					if(cursor != null) {
						cursor.close();
					}
					return flag;
				}
				if(standardCursor != null) {
					standardCursor.close();
				}
				cursor.moveToNext();
			}
			if(cursor != null) {
				cursor.close();
			}
		}
		return false;
	}
	
	/**
	 * 获取巡检路线id
	 * @param taskId
	 * @param startTime
	 * @param endTime
	 * @param mActivity
	 * @return
	 */
	public static String gainRoadId(String taskId, String startTime, String endTime, Context mActivity) {
		
		// The roadId comes from the current user's most recent record of the task (submitTime
		// descending). The result is null when no record matches.
		String roadId = null;
		
		String selection = "taskId ='"+taskId+"'  AND userId ='"+QPIApplication.getString("userId", "")+"' ";
		if( !PublicFunctions.isStringNullOrEmpty(startTime) && !PublicFunctions.isStringNullOrEmpty(endTime)) {
			// The time window applies only when both bounds are non-empty; the bounds are
			// inclusive and compared as strings.
			selection = selection+" AND submitTime >='"+startTime+"'  AND submitTime <='"+endTime+"' ";
		}
		Cursor cursor = mActivity.getContentResolver().query(QPIPhoneProvider.EQUIPMENT_RECORD_URI, null, selection, null, "submitTime desc ");
		if(cursor != null) {
			if(cursor.getCount() != 0) {
				cursor.moveToFirst();
				roadId = cursor.getString(cursor.getColumnIndex("roadId"));
			}
		}
		cursor.close();
		return roadId;
	}
	
	/**
	 * 获取任务关联标准
	 * @param isAllDone
	 * @param device
	 * @param mActivity
	 * @return
	 */
	public static String getStandName(boolean isAllDone, EquipmentRecord device, Context mActivity) {
		// Joins device info with tasks to find the user's open task row for this device, then
		// returns the name of the standard matching that task's standardLeveId and the device's
		// eLevelId. It returns "" if either step finds nothing.
		String string = "";
		ContentResolver plymResolver = mActivity.getContentResolver();
		StringBuilder builder = null;
		//先查找任务清洁标准
		String selection = "it.userId ='"+QPIApplication.getString("userId", "")+"'  AND it.cycle <>'0'  AND it.taskState ='0'  AND di.userId ='"+QPIApplication.getString("userId", "")+"'  AND it.taskId ='"+device.getTaskId()+"' ";
		// When isAllDone is set, the device is matched by its sub-device id and the join goes
		// through the device's parentId, so a child device resolves to its parent's task.
		if(isAllDone) {
			selection += " AND di.deviceId ='"+device.getSunDeviceId()+"' ";
		}else {
			selection += " AND di.deviceId ='"+device.getDeviceId()+"' ";
		}
		String[] projection = {"it.taskId", "it.standardLeveId", "di.deviceId", "di.eLevelId"};
		builder = new StringBuilder();
		builder.append("equipment_infor di INNER JOIN ");
		builder.append("inspect_task it ");
		if(isAllDone) {
			builder.append(" ON (it.deviceId = di.parentId) ");
		}else {
			builder.append(" ON (it.deviceId = di.deviceId) ");
		}
		
		// The join text is passed as the only selectionArgs entry; the selection has no
		// placeholders. The projection and selection use its it/di aliases, so they only work
		// together with that text.
		Cursor taskCursor = plymResolver.query(QPIPhoneProvider.INSPECT_INFOR_TASK_URI, projection, selection, new String[]{builder.toString()}, null);
		
		if(taskCursor != null && taskCursor.getCount() >0) {
			taskCursor.moveToFirst();
			// Only the first joined row decides which standard is looked up.
			String standardLeveId = taskCursor.getString(taskCursor.getColumnIndex("standardLeveId"));
			String eLevelId = taskCursor.getString(taskCursor.getColumnIndex("eLevelId"));
			selection = "standardLeveId ='"+standardLeveId+"'  AND eLevelId ='"+eLevelId+"' ";
			Cursor standardCursor = plymResolver.query(QPIPhoneProvider.INSPECT_STANDARD_URI, null, selection, null, null);
			if(standardCursor != null && standardCursor.getCount() >0) {
				standardCursor.moveToFirst();
				string = standardCursor.getString(standardCursor.getColumnIndex("standardName"));
			}
			standardCursor.close();
		}
		taskCursor.close();
		return string;
	}
	
	/**
	 * 判断是否是某个时间点
	 * @param checkTime
	 * @return
	 */
	public static boolean isValidHour(String checkTime) {
		String format = "HH:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		try {
			// setLenient(false) makes out-of-range fields such as hour 25 fail instead of rolling
			// over; any parse failure yields false.
			sdf.setLenient(false);
			sdf.parse(checkTime);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
	
	/**
	 * 判断是否是某个时间点
	 * @param checkTime
	 * @return
	 */
	public static boolean isValidTime(String checkTime) {
		// This is the same strict check, applied to a full yyyy-MM-dd HH:mm:ss value.
		String format = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		try {
			sdf.setLenient(false);
			sdf.parse(checkTime);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
	
	/**
	 * 把"2013-08-01 12:30:00"转为"08-01 12:30"
	 */
	public static String getStartOrEndTime(String startOrEndTime) {
		String startOrEndHour = "";
		if(InspectUtil.isValidTime(startOrEndTime)) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
			try {
				startOrEndHour = simpleDateFormat.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(startOrEndTime));
			} catch (ParseException e) {
				// If the second parse fails, this fallback keeps the text from after the first '-'
				// to before the last ':', which drops the year and the seconds.
				startOrEndTime = startOrEndTime.trim();
				startOrEndHour = startOrEndTime.substring(startOrEndTime.indexOf("-")+1, startOrEndTime.lastIndexOf(":"));
			}
		}else {
			// Input that is not a full date-time is returned unchanged.
			startOrEndHour = startOrEndTime;
		}
		return startOrEndHour;
	}
	
	/**
	 * 是否符合时间格式
	 */
	public static boolean isValidDate(String checkTime) {
		// This is a strict yyyy-MM-dd check. DateFormat.parse(String) can stop before the end of
		// its input, so text that begins with a valid date also passes.
		String format = "yyyy-MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		try {
			sdf.setLenient(false);
			sdf.parse(checkTime);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
	/**
	 * Counts the ids in the task's device list after dropping one trailing comma (for example,
	 * "1,2,3," gives 3). calculateSampleRateForNumber then decides whether exactly that many
	 * distinct devices have records. A null list counts as 0, which gives false.
	 */
	public static boolean calculateSampleRate(InspectTask task, Context context) {
		String ids = task.getDeviceIds();
		if(!PublicFunctions.isStringNullOrEmpty(ids) && ids.length()-1 == ids.lastIndexOf(",")) {
			ids = ids.substring(0, ids.lastIndexOf(","));
		}
		String[] arrayOfIds = null;
		if(ids != null) {
			arrayOfIds = ids.split(",");
		}
		int size = 0;
		
		size = arrayOfIds != null ? arrayOfIds.length : 0;
		return calculateSampleRateForNumber(size, task, context);
	}
	/**
	 * The target count is the number of rows from joining the user's listed devices with the
	 * standards of the task's standardLeveId. That count is then compared with the number of
	 * devices that have records.
	 */
	public static boolean calculateSampleRateByStandardDevice(InspectTask task, Context context) {
		String userId = QPIApplication.getString("userId", "");
		String selection = null;
		String standardSelection = null;
		StringBuilder builder;
		String ids = task.getDeviceIds();
		int size = 0;
		
		if(!PublicFunctions.isStringNullOrEmpty(ids) && ids.length()-1 == ids.lastIndexOf(",")) {
			ids = ids.substring(0, ids.lastIndexOf(","));
		}
		selection = "userId ='"+userId+"'  AND deviceId in("+ids+") ";
		// 标准等级条件放在关联条件中
		standardSelection = " AND standard.standardLeveId = '"+task.getStandardLeveId()+"' ";
		builder = new StringBuilder();
		builder.append("equipment_infor info INNER JOIN inspect_standard standard ");
		builder.append(" ON (info.eLevelId = standard.eLevelId");
		builder.append(standardSelection);
		builder.append(") ");
		Cursor cursor = context.getContentResolver().query(QPIPhoneProvider.INSPECT_INFOR_RECORD_URI, null, selection, new String[]{builder.toString()}, null);
		if(cursor != null) {
			size = cursor.getCount();
			cursor.close();
		}
		return calculateSampleRateForNumber(size, task, context);
	}
	
	/**
	 * True only when number is positive and exactly that many distinct deviceIds have records for
	 * the task. For type "2" tasks, only records with submitTime from finalTime to nextDealTime
	 * count, compared inclusively as strings.
	 */
	public static boolean calculateSampleRateForNumber(int number, InspectTask task, Context context) {
		boolean result = false;
		if(number > 0) {
			String selection = "taskId ='"+task.getTaskId()+"' ";
			if("2".equals(task.getTaskType())){
				selection += " AND submitTime >='"+task.getFinalTime()+"'  AND submitTime <='"+task.getNextDealTime()+"' ";
			}
			// The appended text closes one parenthesis and opens another, so it forms a query
			// grouped by deviceId only when the selection sits inside parentheses in the final
			// SQL. The row count is then the number of distinct devices with records.
			selection += ") group by(deviceId";
			Cursor cursor = context.getContentResolver().query(QPIPhoneProvider.EQUIPMENT_RECORD_URI, null, selection, null, null);
			int cs = 0;
			if(cursor != null) {
				cs = cursor.getCount();
				cursor.close();
			}
			// The test is equality, not >=, so finding more grouped devices than number also gives
			// false.
			if(cs == number){
				result = true;
			}
		}
		return result;
	}
	/**
	 * 检查标准抽查率是否达到
	 * 
	 * @param task
	 * @param context
	 * @return
	 */
	public static boolean calculateSampleRateByStandard(InspectTask task, Context context) {
		// By default, each device is checked against the task's standard level.
		return calculateSampleRateByStandard(task, context, true);
	}
	/**
	 * Computes the share of qualifying devices that have records and compares it with the task's
	 * sample rate. A device qualifies when isCheckStandard is false, or when a standard exists for
	 * the task's standardLeveId and the device's eLevelId.
	 */
	public static boolean calculateSampleRateByStandard(InspectTask task,
			Context context, boolean isCheckStandard) {
		boolean result = false;
		String ids = null;
		StringBuffer buffer;
		String selection = null, standardSelection = null;
		Cursor cursor = null;
		int checkedAmount = 0, sunAmount = 0;
		mCheckedAmount = 0;
		mSunAmount = 0;
		// The rate stays -1 in the log line when no device qualified or none has a record.
		int rate = -1;
		int standardSampleRate = task.getStandardSampleRate();
		
		String taskStandard = "", nowStandard = "", deviceId = "";

		String deviceIds = task.getDeviceIds();
		if (!PublicFunctions.isStringNullOrEmpty(deviceIds)
				&& deviceIds.length() - 1 == deviceIds.lastIndexOf(",")) {
			ids = deviceIds.substring(0, deviceIds.lastIndexOf(","));
		} else {
			ids = deviceIds;
		}

		// The same grouping suffix as in calculateSampleRateForNumber; here it gives one row per
		// listed device of the current user.
		selection = "userId ='" + QPIApplication.getString("userId", "")
				+ "'  AND deviceId in (" + ids
				+ ")) group by(deviceId";
		cursor = context.getContentResolver().query(
				QPIPhoneProvider.EQUIPMENT_INFOR_URI, null, selection, null,
				null);
		taskStandard = task.getStandardLeveId();
		if (cursor != null) {
			buffer = new StringBuffer();
			cursor.moveToFirst();
			
			while (!cursor.isAfterLast()) {
				deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
				cursor.getString(cursor.getColumnIndex("eLevelId"));
				if (isCheckStandard) {
					nowStandard = cursor.getString(cursor
							.getColumnIndex("eLevelId"));
					standardSelection = "standardLeveId ='" + taskStandard
							+ "'  AND eLevelId ='" + nowStandard + "' ";
					Cursor ts = context.getContentResolver().query(
							QPIPhoneProvider.INSPECT_STANDARD_URI, null,
							standardSelection, null, null);
					// Each qualifying device adds 1 to sunAmount and appends its id to a comma
					// list. For example, ids 7 and 9 give "7,9", which is then used in the record
					// query.
					if (ts != null && ts.getCount() > 0) {
						sunAmount = sunAmount + 1;
						if (buffer.length() != 0) {
							buffer.append("," + deviceId);
						} else {
							buffer.append(deviceId);
						}
					}
					ts.close();
					ts = null;
				} else {
					sunAmount = sunAmount + 1;
					if (buffer.length() != 0) {
						buffer.append("," + deviceId);
					} else {
						buffer.append(deviceId);
					}
				}
				cursor.moveToNext();
			}
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			
			// The record query runs only if at least one device qualified; otherwise checkedAmount
			// stays 0.
			if (sunAmount != 0) {
				if (buffer.length() != 0) {
					selection = "taskId ='" + task.getTaskId()
							+ "'  AND deviceId IN(" + buffer.toString()
							+ ") ";
					if ("2".equals(task
							.getTaskType())) {
						selection += " AND submitTime >='"
								+ task.getFinalTime()
								+ "'  AND submitTime <='"
								+ task.getNextDealTime() + "' ";
					}
					// Counts the distinct qualifying devices that have a record for the task,
					// limited to the due window for type "2" tasks.
					selection += ") group by(deviceId";
					cursor = context.getContentResolver().query(
							QPIPhoneProvider.EQUIPMENT_RECORD_URI, null,
							selection, null, null);
					if (cursor != null) {
						checkedAmount = cursor.getCount();
						cursor.close();
					}
				} else {
					checkedAmount = 0;
				}
			} else {
				checkedAmount = 0;
			}
		}
		// Example: 3 checked of 4 qualifying gives (3/4)*100 = 75, truncated to an int, so a
		// sample rate of 75 or less yields true. With no checked devices the result is false, even
		// for a sample rate of 0.
		if (sunAmount != 0 && checkedAmount >= 1) {
			int finish = (int) (((double) checkedAmount / sunAmount) * 100);
			rate = finish;

			if (finish >= standardSampleRate) {
				result = true;
			}
			
		}
		Log.i("taskId:" + task.getTaskId() + "完成：" + rate + "标准：" + standardSampleRate);
		
		// The shared counters are written only here, after both queries, for
		// isInspectCanAutoFinish and the getters to read.
		mSunAmount = sunAmount;
		mCheckedAmount = checkedAmount;

		return result;
	}
	
	/**
	 * 根据位置获取当前应执行的巡检任务
	 */
	public static InspectTask getTaskByLocId(String locationId, Context mActivity) {
		// Loads the current user's (or helper-flagged) tasks at this location that are in state 0,
		// or in state 2 with category 2, skipping cycle 0. It returns the first task after sorting
		// with comParator, or null if none remain.
		InspectTask task = null;
		List<InspectTask> allTasks = null;
		StringBuilder builder = new StringBuilder();
		String userId = QPIApplication.getString("userId", "");
		builder.append("(currId ='").append(userId)
		.append("' or helpUserFlag ='1') ");
		builder.append(" AND (taskState ='0' ");
		builder.append(" or (taskState ='2' ");
		builder.append(" AND taskCategory ='2' )) AND cycle <>'0' ");
		builder.append(" AND locationId ='").append(locationId).append("'");
		
		String selection = builder.toString();
		Log.i("selection:"+selection);
		allTasks = new ArrayList<InspectTask>();
		InspectTask task_ = null;
		String taskId = null;
		int taskCategory = 0;
		// The endTime ordering of the query is replaced by the comParator sort at the end.
		Cursor cursor = mActivity.getContentResolver().query(QPIPhoneProvider.INSPECT_TASK_URI, null, selection, null, "endTime ASC ");
		if(cursor != null) {
			Log.i("cursor.getCount():"+cursor.getCount());
			String endTime = "";
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) {
				task_ = new InspectTask();
				taskId = cursor.getString(cursor.getColumnIndex("taskId"));
					task_.setTaskId(taskId);
					task_.setTaskState(cursor.getString(cursor.getColumnIndex("taskState")));
					task_.setStandardLeveId(cursor.getString(cursor.getColumnIndex("standardLeveId")));
					task_.setUserName(QPIApplication.getString("userName", ""));
					task_.setStartTime(cursor.getString(cursor.getColumnIndex("startTime")));
					endTime = cursor.getString(cursor.getColumnIndex("endTime"));
					task_.setEndTime(endTime);
					task_.setIntervalType(cursor.getString(cursor.getColumnIndex("intervalType")));
					task_.setIntervalNum(cursor.getString(cursor.getColumnIndex("intervalNum")));
					task_.setCurrId(cursor.getString(cursor.getColumnIndex("currId")));
					task_.setCurrName(cursor.getString(cursor.getColumnIndex("currName")));
					task_.setTaskSource(cursor.getInt(cursor.getColumnIndex("task_source")));
					
					task_.setProjectId(cursor.getString(cursor.getColumnIndex("projectId")));
					
					// The task's deviceId column holds the comma-separated device list that other
					// methods place inside IN(...).
					task_.setDeviceIds(cursor.getString(cursor.getColumnIndex("deviceId")));
					task_.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
					task_.setUserName(QPIApplication.getString("userName", ""));
					task_.setProjectName(cursor.getString(cursor.getColumnIndex("projectName")));
					
					task_.setLocationId(cursor.getString(cursor.getColumnIndex("locationId")));
					task_.setLocationName(cursor.getString(cursor.getColumnIndex("locationName")));
					
					task_.setTaskType(cursor.getString(cursor.getColumnIndex("taskType")));
					task_.setFinalTime(cursor.getString(cursor.getColumnIndex("handleTime")));
					task_.setNextDealTime(cursor.getString(cursor.getColumnIndex("nextTime")));
					task_.setStandardSampleRate(cursor.getInt(cursor.getColumnIndex("sampleRate")));
					task_.setRuleName(cursor.getString(cursor.getColumnIndex("ruleName")));
					task_.setIsScan(cursor.getInt(cursor.getColumnIndex("isScan")));
					taskCategory = cursor.getInt(cursor.getColumnIndex("taskCategory"));
					task_.setTaskCategory(taskCategory);
				// Type "1" tasks are checked against their end time. One with no end time is
				// dropped. One already past its end has its stored state set to "2" and is kept
				// only if its category is 2. One still open is kept. Tasks of other types are kept
				// without a time check.
				if("1".equals(task_.getTaskType())) {
					if(!PublicFunctions.isStringNullOrEmpty(endTime)) {
						Date date = new Date();
						if(isValidHour(endTime)) {
							// The end time is turned into a full date-time the same way as in
							// comParator, so a bare time means today.
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							endTime = sdf.format(date) + " " +endTime;
						}else if(isValidDate(endTime)) {
							endTime = endTime + " " +"23:59:59";
						}
						if(timeCompare(date, endTime)) {
							ContentValues values = new ContentValues();
							values.put("taskState", "2");
							selection = "userId ='"+userId+"'  AND taskId ='"+taskId+"' AND cycle<>'0'";
							// Only the stored row changes; task_ keeps the state it read from the
							// cursor.
							mActivity.getContentResolver().update(QPIPhoneProvider.INSPECT_TASK_URI, values, selection, null);
							if(taskCategory == 2) {
								allTasks.add(task_);
							}
						}else {
							allTasks.add(task_);
						}

					}
				}else {
					allTasks.add(task_);
				}
				cursor.moveToNext();
			}
			cursor.close();
		}
		if(allTasks.size() < 1) {
			return task;
		}
		Collections.sort(allTasks, comParator);
		task = allTasks.get(0);
		
		return task;
	}
	
	/**
	 * 根据设备编码获取设备id
	 * @param deviceNumber--设备编码
	 * @param mActivity
	 * @return
	 */
	public static String getIdByNumber(String deviceNumber, Context mActivity) {
		// Returns the first deviceId whose deviceNumber matches, or "" if none does.
		// sqlEscapeString quotes the number, so quotes inside it are matched literally.
		String id = "";
		String selection = "deviceNumber ="+DatabaseUtils.sqlEscapeString(deviceNumber);
		Cursor cursor = mActivity.getContentResolver().query(QPIPhoneProvider.EQUIPMENT_INFOR_URI, new String[]{"deviceId"}, selection, null, null);
		if(cursor != null && cursor.moveToFirst()) {
			id = cursor.getString(cursor.getColumnIndex("deviceId"));
		}
		if(cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return id;
	}

	/**
	 * 根据设备编码获取设备信息
	 * @param barcode
	 * @param context
	 * @return
	 */
	public static InspectRecord getDeviceByNumber(String barcode, Context context) {
		// Looks up the device by number with no task filter on the joined records.
		return getDeviceByNumber(barcode, context, "");
	}
	/**
	 * Finds the current user's device by number, left-joined with its records (only the records of
	 * taskId when taskId is non-empty), and builds an InspectRecord from the first row. It returns
	 * null when no device matches.
	 */
	public static InspectRecord getDeviceByNumber(String barcode,
			Context context, String taskId) {
		InspectRecord device = null;
		String selection = "info.deviceNumber =" + DatabaseUtils.sqlEscapeString(barcode) + " ";
		selection += " and info.userId ='" + QPIApplication.getString("userId", "") + "' ";
		StringBuilder table = new StringBuilder();
		table.append("equipment_infor").append(" info LEFT JOIN ")
				.append("equipment_record record ")
				.append(" ON (info.deviceId = record.deviceId")
				.append(PublicFunctions.isStringNullOrEmpty(taskId) ? ""
						: " AND  record.taskId =" + DatabaseUtils.sqlEscapeString(taskId) + " ").append(") ")
				.toString();
		String[] projection = new String[] { "info.*", "record.taskId",
				"record.submitTime", "record.recordId",
				"record.extendedResult", "record.deviceStateId",
				"record.deviceStateName", "record.roadId", };
		Cursor cursor = context.getContentResolver().query(
				QPIPhoneProvider.INSPECT_INFOR_RECORD_URI, projection,
				selection, new String[] { table.toString() }, null);
		if (cursor != null && cursor.moveToFirst()) {
			device = new InspectRecord();
			// With an empty taskId, the record's taskId column is used; that column is null when
			// the device has no record.
			device.setTaskId("".equals(taskId) ? cursor.getString(cursor
					.getColumnIndex("taskId")) : taskId);
			device.setEquipName(cursor.getString(cursor
					.getColumnIndex("deviceName")));
			device.setDeviceId(cursor.getString(cursor
					.getColumnIndex("deviceId")));
			device.setDeviceNumber(cursor.getString(cursor
					.getColumnIndex("deviceNumber")));
			device.setBuildLocation(cursor.getString(cursor
					.getColumnIndex("buildingLocations")));
			// This call must come after taskId and deviceId are set, because haveStandard reads
			// both. Its boolean result is ignored; it fills standardDetail, extendedCol and
			// standardId when a standard matches.
			haveStandard(device, context);

			device.setDeviceStateId(cursor.getString(cursor
					.getColumnIndex("deviceStateId")));
			device.setDeviceStateName(cursor.getString(cursor
					.getColumnIndex("deviceStateName")));
			device.setSubmitTime(cursor.getString(cursor
					.getColumnIndex("submitTime")));
			device.setRecordId(cursor.getString(cursor
					.getColumnIndex("recordId")));
			device.setExtendResult(cursor.getString(cursor
					.getColumnIndex("extendedResult")));
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return device;
	}
	
	/**
	 * True only when now is strictly after checkTime parsed as yyyy-MM-dd HH:mm:ss. Text that
	 * cannot be parsed gives false, so such a task counts as not yet past its end.
	 */
	private static boolean timeCompare(Date now, String checkTime) {
		String format = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		try {
			Date check = sdf.parse(checkTime);
			if(now.getTime() > check.getTime()){
				return true;
			}
		} catch (Exception e) {}
		return false;
	}
	/**
	 * 自动生成路线
	 * @param task
	 * @param mActivity
	 */
	public static void autoInsertRoute(InspectTask task, Context mActivity) {
		// Acts only when every listed device of the task has a record, and only if the task has no
		// route row yet. After one successful insert, later calls therefore add no second route.
		if(calculateSampleRate(task, mActivity)) {
			String selection = "taskId ='"+task.getTaskId()+"' ";
			Cursor cursor = mActivity.getContentResolver().query(QPIPhoneProvider.INSPECT_ROAD_URI, null, selection, null, null);
			if(cursor != null && cursor.getCount() < 1) {
				// The roadId comes from the latest record in the task's current due window; it is
				// null if no record is found.
				String roadId = gainRoadId(task.getTaskId(), task.getFinalTime(), task.getNextDealTime(), mActivity);
				ContentValues values = new ContentValues();
				Date date = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// One timestamp serves as both the route's sub_time and the task's handleTime.
				String sub_time = sdf.format(date);
				String userId = QPIApplication.getString("userId", "");
				values.put("roadId", roadId);
				values.put("userId", userId);
				values.put("taskId", task.getTaskId());
				values.put("taskType", task.getTaskType());
				values.put("inspectDetail", "");
				values.put("taskState", "1");
				values.put("isSyncStatus", "0");
				values.put("sub_time", sub_time);
				mActivity.getContentResolver().insert(QPIPhoneProvider.INSPECT_ROAD_URI, values);
				values = new ContentValues();
				values.put("handleTime", sub_time);
				// Type "2" tasks return to state "0", with nextTime moved forward from now by the
				// task's interval. Other types are set to state "1", both in storage and on the
				// task object passed in.
				if("2".equals(task.getTaskType())) {
					values.put("taskState", "0");
					values.put("nextTime", addTime(sub_time, task.getIntervalType(), task.getIntervalNum()));
				}else {
					values.put("taskState", "1");
					task.setTaskState("1");
				}
				selection = "userId ='"+userId+"'  AND taskId ='"+task.getTaskId()+"' AND cycle<>'0'";
				mActivity.getContentResolver().update(QPIPhoneProvider.INSPECT_TASK_URI, values, selection, null);
			}
			if(cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Compares id with each comma-separated entry, either bare or wrapped in single quotes, after
	 * trimming spaces. For example, "12" matches the entry " '12'" in "'11', '12'".
	 */
	private static boolean containsId(String ids, String id) {
		for (String one : ids.split(",")) {
			one = one.trim();
			if (one.equals(id) || one.equals("'" + id + "'")) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns beginTime plus intervalNum units of intervalType, formatted as yyyy-MM-dd HH:mm:ss;
	 * a beginTime that cannot be parsed gives "". An unknown type adds nothing and returns the
	 * same time. Example: type "2" with "1.5" adds 1.5*3600000 = 5400000 ms, which is 90 minutes.
	 */
	public static String addTime(String beginTime, String intervalType, String intervalNum) {
		Date date = PublicFunctions.stringToDate(beginTime, "yyyy-MM-dd HH:mm:ss");
		if(date == null) {
			return "";
		}
		long startMillis	=	date.getTime();
		long endMillis	=	0;
		long addMillis	=	0;
		
		// An empty count means 1, and fractional counts are allowed. Non-numeric text makes
		// parseDouble throw NumberFormatException.
		double intervalNumber = Double.parseDouble(PublicFunctions.isStringNullOrEmpty(intervalNum) ? 1+"" : intervalNum);
		
		if("1".equals(intervalType)) {
			// 天转化为毫秒
			addMillis	=	(long) (intervalNumber*24*60*60*1000);
		}else if("2".equals(intervalType)) {
			// 小时转化为毫秒
			addMillis	=	(long) (intervalNumber*60*60*1000);
		}else if("3".equals(intervalType)) {
			// 月转化为毫秒
			addMillis	=	(long) (intervalNumber*30*24*60*60*1000);
		}else if("4".equals(intervalType)) {
			// 周转化为毫秒
			addMillis	=	(long) (intervalNumber*7*24*60*60*1000);
		}else if("5".equals(intervalType)) {
			// 分钟转化为毫秒
			addMillis	=	(long) (intervalNumber*60*1000);
		}
		// A month is fixed at 30 days, not a calendar month.
		endMillis	=	startMillis + addMillis;
		
		return PublicFunctions.milMillis2String(endMillis, "yyyy-MM-dd HH:mm:ss");
	}
	/**
	 * Loads the user's or helper-flagged tasks in states 0, 1 or 4, or in state 2 with category 2,
	 * and keeps those whose device list contains deviceId. It picks the first of them by
	 * comParator and opens InspectScanEquipListActivity for it when checkTaskStandard passes;
	 * otherwise it shows a toast.
	 */
	public static void handleGrobalScan(String deviceId, Context mActivity) {
		InspectTask task = null;
		StringBuilder taskBuilder = new StringBuilder();
		taskBuilder.append(" ( currId ='").append(QPIApplication.getString("userId", "")).append("' ");
		taskBuilder.append("or helpUserFlag ='1') ");
		taskBuilder.append(" AND (taskState in(0,1,4) ");
		taskBuilder.append(" or ( taskState ='2' ").append(" AND taskCategory ='2' ))");
		taskBuilder.append(" AND cycle <>'0' ").append(" AND taskCategory in(1,2) ");
		String selection = taskBuilder.toString();
		Log.i("selection:"+selection);
		
		InspectTask task_ = null;
		List<InspectTask> allTasks = new ArrayList<InspectTask>();
		
		Cursor cursor = mActivity.getContentResolver().query(QPIPhoneProvider.INSPECT_TASK_URI, null, selection, null, null);
		if(cursor != null) {
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) {
				task_ = new InspectTask();
				task_.setTaskId(cursor.getString(cursor.getColumnIndex("taskId")));
				task_.setTaskType(cursor.getString(cursor.getColumnIndex("taskType")));
				task_.setIntervalNum(cursor.getString(cursor.getColumnIndex("intervalNum")));
				task_.setIntervalType(cursor.getString(cursor.getColumnIndex("intervalType")));
				task_.setTaskCategory(cursor.getInt(cursor.getColumnIndex("taskCategory")));
				task_.setStandardSampleRate(cursor.getInt(cursor.getColumnIndex("sampleRate")));
				task_.setStandardLeveId(cursor.getString(cursor.getColumnIndex("standardLeveId")));
				task_.setFinalTime(cursor.getString(cursor.getColumnIndex("handleTime")));
				task_.setNextDealTime(cursor.getString(cursor.getColumnIndex("nextTime")));
				task_.setStandardSampleRate(cursor.getInt(cursor.getColumnIndex("sampleRate")));
				task_.setDeviceIds(cursor.getString(cursor.getColumnIndex("deviceId")));
				allTasks.add(task_);
				cursor.moveToNext();
			}
			cursor.close();
		}
		List<InspectTask> allTasks_ = new ArrayList<InspectTask>();
		for (InspectTask inspectTask : allTasks) {
			String ids = inspectTask.getDeviceIds();
			// Tasks with a null device list are skipped before containsId splits the list.
			if (ids != null && containsId(ids, deviceId)) {
				allTasks_.add(inspectTask);
			}
		}
		if(allTasks_.size() < 1) {
			Toast.makeText(mActivity, mActivity.getString(R.string.not_the_right_inspect_task), Toast.LENGTH_SHORT).show();
			return;
		}
		Collections.sort(allTasks_, comParator);
		task = allTasks_.get(0);
		
		if(task == null) {
			Toast.makeText(mActivity, mActivity.getString(R.string.equip_nostask), Toast.LENGTH_SHORT).show();
		}else {
			if(checkTaskStandard(task, mActivity)) {
				Intent intent = new Intent(mActivity, InspectScanEquipListActivity.class);
				// The activity receives only the task id, under the "mTaskId" extra.
				intent.putExtra("mTaskId", task.getTaskId());
				mActivity.startActivity(intent);
			}else {
				Toast.makeText(mActivity, mActivity.getString(R.string.equip_no_standard), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Runs the standard-checked count, then compares the shared counters. The result is true when
	 * every qualifying device has a record, including the case of no qualifying devices (0 == 0).
	 * When records is null or empty, the answer depends only on isScan being 1.
	 */
	public static boolean isInspectCanAutoFinish(Context context, InspectTask task, List<InspectRecord> records) {
		calculateSampleRateByStandard(task, context);
		boolean result = (mCheckedAmount == mSunAmount);
		if(records == null || records.size() <= 0) {
			result = task.getIsScan() == 1 ;
		}
		return result;
	}
	
	/**
	 * This is the same equality test, with isAll passed as the flag that decides whether devices
	 * must match the task's standard.
	 */
	public static boolean isInspectCanAutoFinish(InspectTask task, Context context, boolean isAll) {
		calculateSampleRateByStandard(task, context, isAll);
		return (mCheckedAmount == mSunAmount);
	}
	
	/**
	 * Returns the value from the most recent calculateSampleRateByStandard call, or 0 before any
	 * call.
	 */
	public static int getDeviceSunAmount() {
		return mSunAmount;
	}
	
	public static int getDeviceCheckedAmount() {
		return mCheckedAmount;
	}
	
	/**
	 * A null task cannot be finished, and a task with no devices always can. Otherwise the method
	 * counts device–standard pairs for the task's level. If any pairs exist, the sample rate must
	 * be met; if none exist, the task needs isScan equal to 1.
	 */
	public static boolean canManualFinishTask(Context context, InspectTask task) {
		boolean result = false;
		if(task == null) {
			return false;
		}
		int filterCount = 0;
		String deviceIds = task.getDeviceIds();
		if(PublicFunctions.isStringNullOrEmpty(deviceIds)) {
			return true;
		}
		if(deviceIds.length()-1 == deviceIds.lastIndexOf(",")) {
			deviceIds = deviceIds.substring(0, deviceIds.lastIndexOf(","));
		}
		ContentResolver resolver = context.getContentResolver();
		String selection = "info.userId ='"+QPIApplication.getString("userId", "")+"'  AND info.deviceId in ("+deviceIds+")" +
				" AND standard.standardLeveId = '"+task.getStandardLeveId()+"' ";
		StringBuilder builder = new StringBuilder();
		Cursor cursor = null;
		builder.append("equipment_infor info INNER JOIN inspect_standard standard");
		builder.append(" ON (info.eLevelId = standard.eLevelId )");
		builder.append(" ");
		// A device matching several standards counts more than once in this row count, but only
		// zero versus non-zero matters here.
		cursor = resolver.query(QPIPhoneProvider.INSPECT_INFOR_RECORD_URI, null, selection, new String[]{builder.toString()}, null);
		if(cursor != null) {
			filterCount = cursor.getCount();
			cursor.close();
			cursor = null;
		}
		result = (filterCount != 0 && calculateSampleRateByStandard(task, context)) || (filterCount == 0 && task.getIsScan() == 1);
		
		return result;
	}
}
