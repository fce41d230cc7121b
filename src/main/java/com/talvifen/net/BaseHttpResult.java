/*
 * Holds the common code, description and payload of a server response, filled from JSON by
 * initWithJson or by the setters. It supplies a user-facing description when the device is offline
 * or the server gave none.
 */
package com.talvifen.net;

import android.content.Context;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.util.PublicFunctions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有服务器数据结构类的基类<br/>
 * 
 */
public class BaseHttpResult {
	public static final String SUCCESS = "200";
	private String resultCode;
	private String resultDesc;
	private Object data;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultDesc() {
		Context context = QPIApplication.context;
		// Network state is checked on each call and takes priority: when offline, any server
		// description is overwritten with the no-network text, and the field keeps that value
		// afterwards.
		if (!PublicFunctions.isNetworkAvailable(context)) {
			resultDesc = context.getString(R.string.no_network);
		} else if (PublicFunctions.isStringNullOrEmpty(resultDesc)){
			resultDesc = context.getString(R.string.ebei_network_load_failure);
		}
		return resultDesc;
	}

	public void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public void initWithJson(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Reads resultCode, then lets a present status key replace it; optString yields an
			// empty string when a key is absent. The message key replaces resultDesc in the same
			// way.
			resultCode = jsonObject.optString("resultCode");
			if (jsonObject.has("status")) {
				resultCode = jsonObject.optString("status");
			}
			resultDesc = jsonObject.optString("resultDesc");
			if (jsonObject.has("message")) {
				resultDesc = jsonObject.optString("message");
			}
		} catch (JSONException e) {
			// Malformed JSON fails in the JSONObject constructor, so the fields keep their earlier
			// values; data is never set by this method.
			e.printStackTrace();
		}
	}
	
}
