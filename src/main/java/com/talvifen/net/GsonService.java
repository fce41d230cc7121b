/*
 * Turns a JSON string into an object of the given class with a new Gson instance, returning null
 * instead of throwing when parsing fails.
 */
package com.talvifen.net;

import com.google.gson.Gson;

public class GsonService {
	
	/**
	 * @param gsonString  json数据
	 * @param cls Class<?>
	 * @return 解析后的对象
	 */
	public static <T> T parseJson(String gsonString, Class<T> cls) {
	    T t = null;
	    try {
	        Gson gson = new Gson();
	        t = gson.fromJson(gsonString, cls);
	    } catch (Exception e) {
	        e.printStackTrace();
	        System.out.println("解析json失败");
	    }
	    return t;

	}
}
