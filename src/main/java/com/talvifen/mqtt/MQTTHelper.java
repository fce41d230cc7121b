/*
 * Keeps one lazily created MQTTHelper and static work entry points. startWork reads the stored
 * userAccount and, when it is null or empty, logs that no logged-in user was found and returns
 * early.
 */
package com.talvifen.mqtt;

import android.content.Context;

import com.talvifen.application.QPIApplication;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.PublicFunctions;

public class MQTTHelper {
	public static MQTTHelper mMqttHelper;
	public static MQTTHelper getInstance() {
		// Checked outside and again inside the class lock, so the lock is taken only while no
		// instance exists yet.
		if (null == mMqttHelper) {
			synchronized (MQTTHelper.class) {
				if (null == mMqttHelper) {
					mMqttHelper = new MQTTHelper();
				}
			}
		}
		
		return mMqttHelper;
	}
	
	public static void startWork() {
		// 首先判断是否有人登陆

		if (PublicFunctions.isStringNullOrEmpty(QPIApplication.getString("userAccount", ""))) {
			UserActionLog.out("XXTZ", "Action", "没有获取当前登录人的信息");
			return;
		}
	}
	
	public static void stopWork() {
	}
	
	public static void sendMessage(Context context, String message) {
		
	}
}
