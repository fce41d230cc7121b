/*
 * Keeps the app's feature flags in two places: public static booleans and the shared preferences
 * that the instance getters read. initConfiguration resets the main flags to built-in defaults,
 * overlays any "1"/"0" rows from the settings table of the content provider, and then writes eight
 * of them into preferences under their field names. The getters read only preferences, each with
 * its own fallback, so they reflect the settings table only after initConfiguration has run.
 * getInstance returns one shared instance, which is created lazily.
 */
package com.talvifen.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.provider.QPIPhoneProvider;

/**
 * 配置信息
 * 
 */
public class QPIConfiguration {
	
	/**
	 * The getters never read these statics: they hold the values initConfiguration last computed,
	 * or these initial values before it first runs.
	 */
	public static boolean IS_QPI_TASK_DONT_ASSOCIATE_QPI = true;// 完成检查项时，必须关联检查标准
	public static boolean IS_MAINTAIN_TASK_DISPOSE_ENABLED = true;// 允许APP处理维修任务
	public static boolean IS_MAINTAIN_TASK_NEW_ENABLED = true;// 允许APP创建维修任务
	public static boolean IS_QPI_TASK_PUNISH_DISPALY = true;// 被确认问题指定责任人出现扣分项
	public static boolean IS_QPI_TASK_QUESTYPE_REQUIRED = true;// 提交被确认问题时，问题描述和问题类型为必填
	public static boolean IS_TASK_LIST_CANT_OPERATION_ENABLE = false;// 巡点检任务列表指示红绿灯允许操作
	public static boolean IS_CN_NEED_PWD_STRONG = false;// 修改密码必须为强密码
	public static boolean IS_ORDER_FINISH_MATERIAL_USED = false;// 维修单完成任务是否允许填写"材料使用"
	public static boolean IS_NEED_FINISH_ATTACH = false;//完成维修任务是否需要拍照，默认不需要
	public static boolean IS_ALLOW_FINISH_PHOTO_ALBUM = false;//完成维修任务是否允许从相册选照片，默认不允许
	
	/**
	 * volatile makes a thread that sees a non-null reference also see the constructed object; the
	 * double-checked locking in getInstance depends on this.
	 */
	private static volatile QPIConfiguration configuration = null;
	/**
	 * Copied once in the constructor, so the instance keeps whatever
	 * QPIApplication.sharedPreferences referred to at the first getInstance call.
	 */
	private SharedPreferences pereferences;
	
	private QPIConfiguration() {
		pereferences = QPIApplication.sharedPreferences;
	}
	
	public static QPIConfiguration getInstance() {
		// The outer check skips locking once the instance exists; the inner check stops two
		// threads that both saw null from creating two instances.
		if (configuration == null) {
			synchronized (QPIConfiguration.class) {
				if (configuration == null) {
					configuration = new QPIConfiguration();
				}
			}
		}
		return configuration;
	}
	
	/**
	 * 完成检查项时，必须关联检查标准
	 * 
	 * @return
	 */
	public boolean getIsQPITaskDoneAssociateQPI() {
		return pereferences.getBoolean("IS_QPI_TASK_DONT_ASSOCIATE_QPI", true);
	}
	
	/**
	 * 是否可创建计划外的维修任务
	 * 
	 * @return
	 */
	public boolean getIsMaintainTaskOutOfContract() {
		// initConfiguration stores nothing under this key; with no stored value the result is
		// false.
		return pereferences.getBoolean("IS_MAINTAIN_TASK_OUTOF_CONTRACT", false);
	}
	
	/**
	 * 允许APP创建维修任务
	 * 
	 * @return
	 */
	public boolean getIsMaintainTaskNewEnabled() {
		return pereferences.getBoolean("IS_MAINTAIN_TASK_NEW_ENABLED", true);
	}
	
	/**
	 * 允许APP处理维修任务
	 * 
	 * @return
	 */
	public boolean getIsMaintainTaskDisposeEnabled() {
		// Returns true without reading preferences, whatever initConfiguration stored under
		// IS_MAINTAIN_TASK_DISPOSE_ENABLED.
		return true;
	}
	
	/**
	 * 提交维修单时是否允许填写"材料使用"
	 * 
	 * @return
	 */
	public boolean getIsMaintainMaterialEnabled() {
		// initConfiguration writes nothing under this key, so with no stored value this returns
		// true, while the static field of the same name starts as false.
		return pereferences.getBoolean("IS_ORDER_FINISH_MATERIAL_USED", true);
	}
	
	/**
	 * 被确认问题指定责任人出现扣分项
	 * 
	 * @return
	 */
	public boolean getIsQPITaskPunishDisplay() {
		return pereferences.getBoolean("IS_QPI_TASK_PUNISH_DISPALY", true);
	}
	
	/**
	 * 问题描述和问题类型为必填
	 * 
	 * @return
	 */
	public boolean getIsQPITaskQuesTypeRequired() {
		return pereferences.getBoolean("IS_QPI_TASK_QUESTYPE_REQUIRED", true);
	}
	
	/**
	 * 密码是否需要强密码
	 * 
	 * @return
	 */
	public boolean getIsNeedPasswordStrong() {
		return pereferences.getBoolean("IS_CN_NEED_PWD_STRONG", false);
	}
	
	/**
	 * 完成任务是否需要拍照，默认不需要 
	 * 
	 * @return
	 */
	public boolean getIsNeedFinishAttach() {
		return pereferences.getBoolean("IS_NEED_FINISH_ATTACH", false);
	}
	
	/**
	 * 完成维修任务是否允许从相册选照片，默认不允许
	 * 
	 * @return
	 */
	public boolean getIsAllowFinishPhotoAlbum() {
		return pereferences.getBoolean("IS_ALLOW_FINISH_PHOTO_ALBUM", false);
	}
	
	
	/**
	 * Resets flags to defaults, overlays rows from the settings table, then persists them for the
	 * getters. IS_NEED_FINISH_ATTACH and IS_ALLOW_FINISH_PHOTO_ALBUM are reset here as well, so they
	 * do not keep their value from an earlier call.
	 */
	public static void initConfiguration(Context context) {

		// Nothing reaches preferences until the commit at the end, so the getters keep their old
		// values during the scan.
		SharedPreferences.Editor editor = QPIApplication.sharedPreferences.edit();

		// Resetting first means a setting absent from the table on this call falls back to its
		// default. IS_TASK_LIST_CANT_OPERATION_ENABLE and IS_ORDER_FINISH_MATERIAL_USED are not
		// reset.
		IS_QPI_TASK_DONT_ASSOCIATE_QPI = true;
		IS_MAINTAIN_TASK_DISPOSE_ENABLED = true;
		IS_MAINTAIN_TASK_NEW_ENABLED = true;
		IS_QPI_TASK_PUNISH_DISPALY = true;
		IS_QPI_TASK_QUESTYPE_REQUIRED = true;
		// No table row maps to this flag, so initConfiguration always persists it as false.
		IS_CN_NEED_PWD_STRONG = false;
		IS_NEED_FINISH_ATTACH = false;
		IS_ALLOW_FINISH_PHOTO_ALBUM = false;
		
		// A null projection returns every column. If the cursor is null, the loop is skipped and
		// the reset defaults are persisted.
		Cursor cursor = context.getContentResolver().query(QPIPhoneProvider.SYS_SETTING_TABLE_URI, null, null, null, null);

		if (cursor != null) {
			// On an empty cursor moveToFirst leaves it after the last row, so the loop body never
			// runs.
			cursor.moveToFirst();
			// the cursor advances on every pass, including skipped rows
			for (; !cursor.isAfterLast(); cursor.moveToNext()) {
				String settingName = cursor.getString(cursor.getColumnIndex("settingName"));
				String settingState = cursor.getString(cursor.getColumnIndex("settingState"));

				// A row with an empty name is skipped, and a name matching none of the branches is
				// ignored.
				if (PublicFunctions.isStringNullOrEmpty(settingName))
					continue;
				if ("isQPITaskDontAssociateQPI".equals(settingName)) {
					// Only "1" or "0" change a flag; an empty state skips the row, and any other
					// text leaves the current value. For example, isCreateMaintainTask set to "0"
					// makes IS_MAINTAIN_TASK_NEW_ENABLED false, but "yes" leaves it true. With
					// duplicate names, the last row read wins.
					if (PublicFunctions.isStringNullOrEmpty(settingState))
						continue;
					if ("1".equals(settingState)) {
						IS_QPI_TASK_DONT_ASSOCIATE_QPI = true;
					} else if ("0".equals(settingState)) {
						IS_QPI_TASK_DONT_ASSOCIATE_QPI = false;
					}
				} else if ("isDestroyTaskByApp".equals(settingName)) {
					if (PublicFunctions.isStringNullOrEmpty(settingState))
						continue;
					if ("1".equals(settingState)) {
						IS_MAINTAIN_TASK_DISPOSE_ENABLED = true;
					} else if ("0".equals(settingState)) {
						IS_MAINTAIN_TASK_DISPOSE_ENABLED = false;
					}
				} else if ("isCreateMaintainTask".equals(settingName)) {
					if (PublicFunctions.isStringNullOrEmpty(settingState))
						continue;
					if ("1".equals(settingState)) {
						IS_MAINTAIN_TASK_NEW_ENABLED = true;
					} else if ("0".equals(settingState)) {
						IS_MAINTAIN_TASK_NEW_ENABLED = false;
					}
				} else if ("isQPITaskPunish".equals(settingName)) {
					if (PublicFunctions.isStringNullOrEmpty(settingState))
						continue;
					if ("1".equals(settingState)) {
						IS_QPI_TASK_PUNISH_DISPALY = true;
					} else if ("0".equals(settingState)) {
						IS_QPI_TASK_PUNISH_DISPALY = false;
					}
				} else if ("isQuesTypeRequired".equals(settingName)) {
					if (PublicFunctions.isStringNullOrEmpty(settingState))
						continue;
					if ("1".equals(settingState)) {
						IS_QPI_TASK_QUESTYPE_REQUIRED = true;
					} else if ("0".equals(settingState)) {
						IS_QPI_TASK_QUESTYPE_REQUIRED = false;
					}
				} else if ("isNeedFinishAttach".equals(settingName)) {
					if (PublicFunctions.isStringNullOrEmpty(settingState))
						continue;
					if ("1".equals(settingState)) {
						IS_NEED_FINISH_ATTACH = true;
					} else if ("0".equals(settingState)) {
						IS_NEED_FINISH_ATTACH = false;
					}
				} else if ("isAllowFinishPhotoAlbum".equals(settingName)) {
					if (PublicFunctions.isStringNullOrEmpty(settingState))
						continue;
					if ("1".equals(settingState)) {
						IS_ALLOW_FINISH_PHOTO_ALBUM = true;
					} else if ("0".equals(settingState)) {
						IS_ALLOW_FINISH_PHOTO_ALBUM = false;
					}
				}
			}
			cursor.close();
		}

		// All eight keys are written on every call, so each getter backed by one of them sees this
		// call's result, including reset defaults.
		editor.putBoolean("IS_QPI_TASK_DONT_ASSOCIATE_QPI", IS_QPI_TASK_DONT_ASSOCIATE_QPI);
		editor.putBoolean("IS_MAINTAIN_TASK_DISPOSE_ENABLED", IS_MAINTAIN_TASK_DISPOSE_ENABLED);
		editor.putBoolean("IS_MAINTAIN_TASK_NEW_ENABLED", IS_MAINTAIN_TASK_NEW_ENABLED);
		editor.putBoolean("IS_QPI_TASK_PUNISH_DISPALY", IS_QPI_TASK_PUNISH_DISPALY);
		editor.putBoolean("IS_QPI_TASK_QUESTYPE_REQUIRED", IS_QPI_TASK_QUESTYPE_REQUIRED);
		editor.putBoolean("IS_CN_NEED_PWD_STRONG", IS_CN_NEED_PWD_STRONG);
		editor.putBoolean("IS_NEED_FINISH_ATTACH", IS_NEED_FINISH_ATTACH);
		editor.putBoolean("IS_ALLOW_FINISH_PHOTO_ALBUM", IS_ALLOW_FINISH_PHOTO_ALBUM);
		// commit writes synchronously on the calling thread.
		editor.commit();// save value

	}
}
