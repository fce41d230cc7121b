/*
 * Buffers user-action log rows in memory and writes them to the provider's user action table in
 * batches. out maps a module tag to a helper that fills module name, sub-module and content.
 * outToDb adds the account and a millisecond timestamp, queues an insert, and applies the batch
 * once 20 are pending. insertOptImmediate flushes whatever is queued, and deleteThreeDaysBefore
 * removes this account's rows older than three days. The queue is one static list shared by all
 * callers, touched in these methods only under the class lock.
 */
package com.talvifen.useraction;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.util.Log;

import com.talvifen.application.QPIApplication;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;

import java.util.ArrayList;

public class UserActionLog {
	/**
	 * Number of queued inserts that triggers a batch write.
	 */
	private static final int maxRefreshCount = 20;
	/**
	 * Pending insert operations; they stay in memory until a flush succeeds.
	 */
	static ArrayList<ContentProviderOperation> opts = new ArrayList<ContentProviderOperation>();

	/**
	 * 输出
	 * 
	 * @param modeTag
	 * @param tabType
	 * @param log
	 */
	public static void out(String modeTag, String tabType, String log) {
		// Tags are compared exactly; an unknown or null tag writes nothing and only prints a
		// logcat line.
		if ("XMHC".equals(modeTag)) {
			outProject(tabType, log);// 项目活动
		} else if ("ZXHC".equals(modeTag)) {
			outCompany(tabType, log);// 专项活动
		} else if ("WXGL".equals(modeTag)) {
			outMaintain(tabType, log);// 维保工单
		} else if ("SBXJ".equals(modeTag)) {
			outEqupment(tabType, log);// 设备巡检
		} else if ("SBLR".equals(modeTag)) {
			outEqupmentR(tabType, log);// 设备录入
		} else if ("AFXL".equals(modeTag)) {
			outSafe(tabType, log);// 安防系列
		} else if ("XXTZ".equals(modeTag)) {
			outNotic(tabType, log);// 消息通知
		} else if ("ATTH".equals(modeTag)) {
			outAttachment(tabType, log);// 附件操作流程
		} else if ("INSPECT".equals(modeTag)) {
			// INSPECT uses the generic helper, with the tag itself as module name.
			outModule("INSPECT", tabType, log);// 巡检
		}else if ("HTTP".equals(modeTag)) {
			outHttp(tabType, log);// 网络操作流程
		}else {
			Log.i("UserActionLog", "unknow module");
		}
	}

	/**
	 * 输出HTTP日志
	 * 
	 * @param methodTag
	 * @param log
	 */
	private static void outHttp(String methodTag, String log) {
		ContentValues values = new ContentValues();
		values.put("moduleName", "HTTP");
		values.put("subModuleName", methodTag);
		values.put("logContent", log);
		outToDb(values);
	}

	/**
	 * 输出项目记录
	 * 
	 * @param tabType
	 * @param log
	 */
	private static void outProject(String tabType, String log) {
		ContentValues values = new ContentValues();
		values.put("moduleName", "XMHC");
		values.put("subModuleName", tabType);
		values.put("logContent", log);
		outToDb(values);
	}

	/**
	 * 输出专项活动记录
	 * 
	 * @param tabType
	 * @param log
	 */
	private static void outCompany(String tabType, String log) {
		ContentValues values = new ContentValues();
		values.put("moduleName", "ZXHC");
		values.put("subModuleName", tabType);
		values.put("logContent", log);
		outToDb(values);
	}

	/**
	 * 输出维保操作记录
	 * 
	 * @param tabType
	 * @param log
	 */
	private static void outMaintain(String tabType, String log) {
		ContentValues values = new ContentValues();
		values.put("moduleName", "WXGL");
		values.put("subModuleName", tabType);
		values.put("logContent", log);
		outToDb(values);
	}

	/**
	 * 输出设备巡检记录
	 * 
	 * @param tabType
	 * @param log
	 */
	private static void outEqupment(String tabType, String log) {
		ContentValues values = new ContentValues();
		values.put("moduleName", "SBXJ");
		values.put("subModuleName", tabType);
		values.put("logContent", log);
		outToDb(values);
	}

	/**
	 * 输出设备录入操作记录
	 * 
	 * @param tabType
	 * @param log
	 */
	private static void outEqupmentR(String tabType, String log) {
		ContentValues values = new ContentValues();
		values.put("moduleName", "SBLR");
		values.put("subModuleName", tabType);
		values.put("logContent", log);
		outToDb(values);
	}

	/**
	 * 输出安防操作记录
	 * 
	 * @param tabType
	 * @param log
	 */
	private static void outSafe(String tabType, String log) {
		ContentValues values = new ContentValues();
		values.put("moduleName", "AFXL");
		values.put("subModuleName", tabType);
		values.put("logContent", log);
		outToDb(values);
	}

	/**
	 * 输出消息通知模块日志
	 * 
	 * @param tabType
	 * @param log
	 */
	private static void outNotic(String tabType, String log) {
		ContentValues values = new ContentValues();
		values.put("moduleName", "XXTZ");
		values.put("subModuleName", tabType);
		values.put("logContent", log);
		outToDb(values);
	}

	/**
	 * 输出附件操作流程信息
	 * 
	 * @param tabType
	 * @param log
	 */
	private static void outAttachment(String tabType, String log) {
		ContentValues values = new ContentValues();
		values.put("moduleName", "ATTH");
		values.put("subModuleName", tabType);
		values.put("logContent", log);
		outToDb(values);
	}

	/**
	 * 输出公共模块信息
	 * 
	 * @param moduleName
	 * @param tabType
	 * @param log
	 */
	private static void outModule(String moduleName, String tabType, String log) {
		ContentValues values = new ContentValues();
		values.put("moduleName", moduleName);
		values.put("subModuleName", tabType);
		values.put("logContent", log);
		outToDb(values);
	}

	/**
	 * 输出日志至数据库
	 * 
	 * @param values
	 *            contentValue
	 */
	private static void outToDb(ContentValues values) {
		// Same lock as insertOptImmediate, so adding and flushing never interleave on the shared
		// list.
		synchronized (UserActionLog.class) {
			values.put("userAccount",
					QPIApplication.getString("userAccount", ""));
			values.put("printTime",
					PublicFunctions.getCurrentTime("yyyy-MM-dd HH:mm:ss:SSS"));
			opts.add(ContentProviderOperation
					.newInsert(QPIPhoneProvider.USER_ACTION_TABLE_URI)
					.withValues(values).build());
			// E.g. the 20th queued call applies all 20 inserts in one batch. If applyBatch throws,
			// the exception is dropped and the list is kept, so each later call retries with 21,
			// 22 and so on.
			if (opts.size() >= maxRefreshCount) {
				try {
					QPIApplication
							.getContext()
							.getContentResolver()
							.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", opts);
					// Empties the list only after the batch was applied without an exception.
					opts.removeAll(opts);
				} catch (RemoteException e) {
				} catch (OperationApplicationException e) {
				}
			}
			// Printed on every call, whether or not the batch was flushed.
			Log.i("UserAction", values.get("printTime") + ":"
					+ values.get("logContent"));
		}
	}

	/**
	 * 立即刷新缓存数据至数据库
	 */
	public static void insertOptImmediate() {
		synchronized (UserActionLog.class) {
			// Does nothing on an empty queue; the same exception handling as outToDb keeps
			// operations queued if the batch fails.
			if (opts.size() > 0) {
				try {
					QPIApplication
							.getContext()
							.getContentResolver()
							.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", opts);
					opts.removeAll(opts);
				} catch (RemoteException e) {
				} catch (OperationApplicationException e) {
				}
			}
		}
	}

	/**
	 * 删除超过三日的操作日志
	 */
	public static void deleteThreeDaysBefore() {
		// Deletes only rows of the current account whose printTime is before the cutoff string
		// from getIntervalDaysString(-3); rows still queued in memory are not affected.
		String selection = "userAccount=? AND printTime<?";
		String[] selectionArgs = new String[] {
				QPIApplication.getString("userAccount", ""),
				PublicFunctions.getIntervalDaysString(-3) };
		QPIApplication.getContext().getContentResolver()
				.delete(QPIPhoneProvider.USER_ACTION_TABLE_URI, selection, selectionArgs);
	}
}
