/*
 * Logs a string at debug level. A JSON object or array is first re-indented by four spaces; any
 * other text is logged as it is. A header line comes first, each line gets a prefix, and the block
 * sits between a Util.printLine(tag, true) call and a Util.printLine(tag, false) call.
 */
package com.talvifen.equipment.util.log;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonLog {

	public static void printJson(String tag, String msg, String headString) {

		String message;

		try {
			if (msg.startsWith("{")) {
				JSONObject jsonObject = new JSONObject(msg);
				message = jsonObject.toString(4);//最重要的方法，就一行，返回格式化的json字符串，其中的数字4是缩进字符数
			} else if (msg.startsWith("[")) {
				JSONArray jsonArray = new JSONArray(msg);
				message = jsonArray.toString(4);
			} else {
				message = msg;
			}
		} catch (JSONException e) {
			// Text that starts with a brace or bracket but fails to parse falls back to the raw
			// string.
			message = msg;
		}
		
		Util.printLine(tag, true);
		message = headString + LogUtil.LINE_SEPARATOR + message;
        String[] lines = message.split(LogUtil.LINE_SEPARATOR);
        for (String line : lines) {
            Log.d(tag, "\u2551 " + line);
        }
        Util.printLine(tag, false);
	}
	
}
