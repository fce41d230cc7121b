/*
 * Prunes cached verification data older than 30 days. A first pass over submitted tasks queues
 * deletes for a task's attachments, details and task row once its end or submit date is over 30
 * days old, unless its company task still has status '1'. A second pass queues deletes for company
 * tasks with status '0' that ended over 30 days ago. All deletes run in one applyBatch call, after
 * which plain files in the cache directory that were last modified over 30 days ago are removed.
 */
package com.talvifen.verification.data;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import com.talvifen.application.QPIApplication;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * 清理缓存：在任务完成后才清理；缓存数据保存一个月；
 */
public class QpiCacheDataUtil {

	private Context mContext;
	private String mUserAccount = null;
	private String mUserId = null;
	private ContentResolver contentResolver = null;

	/**
	 * Account and id are read once here, while deletOldData reads the user name again on every
	 * call.
	 */
	public QpiCacheDataUtil(Context context) {
		mContext = context;
		mUserAccount = QPIApplication.getString("userAccount", "");
		mUserId = QPIApplication.getString("userId", "");
		contentResolver = mContext.getContentResolver();
	}

	public void deletOldData() {
		// 自动缓存策略，缓存一个月内的数据
		ArrayList<ContentProviderOperation> opeList = new ArrayList<ContentProviderOperation>();
		Cursor indexCursor = null;
		// Selects submitted tasks that are finished (status 3 or 4) or inspected by someone other
		// than the current user name. The projection order fixes the indexes read below: 0 is
		// serverTaskId, 2 is submitTime and 3 is endTime.
		String selection = " submitTime != 'NULL' AND (status IN ('3','4') or inspector<> ?)";
		indexCursor = contentResolver.query(QPIPhoneProvider.TASK_URI,
				new String[] { "serverTaskId", "taskCompanyTaskId",
						"submitTime", "endTime"}, selection,
				new String[] { QPIApplication.getString("userName", "") }, null);
		if (indexCursor != null && !indexCursor.isClosed()) {
			indexCursor.moveToFirst();
			while (!indexCursor.isAfterLast()) {
				// 超过一个月提交的图片删除
				String dateString = indexCursor.getString(3);
				String submitTime = indexCursor.getString(2);
				String serverTaskId = indexCursor.getString(0);
				if (dateString != null && serverTaskId != null && submitTime != null) {
					try {
						Long oldDay = getOldDayEnd(dateString);
						Long submitOldDay = getOldDayEnd(submitTime);
						// '> 30' needs at least 31 whole days on either date. A task that ended 31
						// days ago qualifies, while one that ended 30 days and some hours ago does
						// not.
						if (oldDay > 30 || submitOldDay > 30) {
							String companyTaskId = indexCursor.getString(indexCursor
									.getColumnIndex("taskCompanyTaskId"));
							if (!PublicFunctions.isStringNullOrEmpty(companyTaskId)) {
								// 限定状态为未完成的计划任务对应的数据不删除
								Cursor coCursor = contentResolver.query(
										QPIPhoneProvider.COMPANY_TASK_URI,
										null,
										"companyTaskId=? and companyTaskStatus ='1'",
										new String[] { companyTaskId }, null);
								if (coCursor != null) {
									int count = coCursor.getCount();
									coCursor.close();
									if (count > 0) {
										// The cursor must advance here because continue skips the
										// moveToNext at the end of the loop. Without it the same
										// row would be read forever.
										indexCursor.moveToNext();
										continue;
									}
								}
							}
							// Attachment deletes are queued first. The detail ids are read now,
							// before the batch is applied, while the detail rows can still be
							// found.
							deletAttachByTaskDetialID(serverTaskId, opeList);
							opeList.add(ContentProviderOperation
									.newDelete(QPIPhoneProvider.TASK_URI)
									.withSelection("serverTaskId=?", new String[] { serverTaskId })
									.build());
							opeList.add(ContentProviderOperation
									.newDelete(QPIPhoneProvider.TASK_DETAIL_URI)
									.withSelection("serverTaskId=?", new String[] { serverTaskId }).build());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				indexCursor.moveToNext();
			}
			indexCursor.close();
		}
		// 删除一个月以前的计划任务；
		indexCursor = contentResolver.query(QPIPhoneProvider.COMPANY_TASK_URI,
				new String[] { "companyTaskEndDate", "companyTaskId" }, "companyTaskStatus='0'", null, null);
		if (indexCursor != null && !indexCursor.isClosed()) {
			indexCursor.moveToFirst();
			while (!indexCursor.isAfterLast()) {
				String endDate = indexCursor.getString(indexCursor
						.getColumnIndex("companyTaskEndDate"));
				String taskId = indexCursor.getString(indexCursor
						.getColumnIndex("companyTaskId"));
				if (!PublicFunctions.isStringNullOrEmpty(endDate)
						&& !PublicFunctions.isStringNullOrEmpty(taskId)) {
					try {
						Long oldDay = getOldDayEnd(endDate);
						if (oldDay > 30) {
							opeList.add(ContentProviderOperation
									.newDelete(QPIPhoneProvider.COMPANY_TASK_URI)
									.withSelection("companyTaskId=?", new String[] { taskId }).build());
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				indexCursor.moveToNext();
			}
			indexCursor.close();
		}
		try {
			// The queued deletes from both scans run together here. If the batch fails it is only
			// logged, and the file cleanup below still runs.
			contentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", opeList);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}

		// 自动缓存策略执行删除文件
		File file = new File(QPIConstants.FILE_DIR);
		ArrayList<File> fileList = new ArrayList<File>();
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null && files.length > 0) {
				fileList.clear();
				for (File cacheFile : files) {
					long lastModified = cacheFile.lastModified();
					// Age is counted in whole days since the last modification, so 30.9 days
					// truncates to 30 and the file is kept. Only plain files directly in the
					// directory are removed, and subdirectories are not entered.
					if (((new Date().getTime() - lastModified) / 1000 / 60 / 60 / 24) > 30) {
						if (cacheFile.isFile()) {
							UserActionLog.out("ATTH", "Sync", "删除30天前的文件：" + cacheFile.getName());
							fileList.add(cacheFile);
						}
					}
				}
				if (fileList != null && fileList.size() > 0) {
					Iterator<File> it = fileList.iterator();
					while (it.hasNext()) {
						File templeFile = it.next();
						templeFile.delete();
						it.remove();
					}
				}
			}
		}
	}

	/**
	 * Queues one attachment delete for each non-null serverTaskDetailId under the task. Nothing is
	 * deleted until the caller applies the batch.
	 */
	private void deletAttachByTaskDetialID(String taskID,
			ArrayList<ContentProviderOperation> opeList) {
		String selection = " serverTaskId = ? ";
		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_DETAIL_URI,
				new String[] { "serverTaskDetailId" }, selection, new String[] { taskID }, null);
		if (cursor != null && !cursor.isClosed()) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String taskDetialID = cursor.getString(0);
				if (taskDetialID != null) {
					opeList.add(ContentProviderOperation.newDelete(
							QPIPhoneProvider.TASK_ATTACHMENTS_URI)
							.withSelection("serverTaskDetailId=?",
									new String[] { taskDetialID }).build());
				}
				cursor.moveToNext();
			}
			cursor.close();
		}
	}

	/**
	 * Returns whole days elapsed, truncated, counted from midnight of the leading yyyy-MM-dd in the
	 * default time zone: a date 45 days ago gives 45, and a future date gives 0 or less. It throws
	 * ParseException if no such date can be read from the start of the text.
	 */
	private Long getOldDayEnd(String date) throws ParseException {
		SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
		Date end = dfs.parse(date);
		Date begin = new Date();
		long between = (begin.getTime() - end.getTime()) / 1000;// 除以1000是为了转换成秒
		return between / (24 * 3600);
	}

}
