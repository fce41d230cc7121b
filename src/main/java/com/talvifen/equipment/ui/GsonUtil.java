/*
 * Static helpers that convert between JSON text and Java objects with Gson, most of them sharing
 * one Gson built in the static initializer. The list readers parse the text into a JsonArray and
 * convert each element to the given class one at a time, so elements come back as that class
 * rather than as Gson's default maps. Failure handling differs per method: some return null,
 * GsonToList2 returns what was gathered so far, and jsonToList, GsonToListMaps and GsonToMaps let
 * exceptions reach the caller.
 */
package com.talvifen.equipment.ui;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GsonUtil {

	private static Gson gson = null;
	static {   
		if (gson == null) {   
			gson = new Gson();   
		}   
	}   

	private GsonUtil() {   
	}   

	/**  
	 * 转成list  
	 * 泛型在编译期类型被擦除导致报错  
	 *   
	 * @param gsonString  
	 * @param cls  
	 * @return  
	 */  
	public static <T> List<T> GsonToList(String gsonString, Class<T> cls) {   
		List<T> list = null;
		if (gson != null) {   
			try {
				// Any parse failure, or text that is not a JSON array, drops the partial list and
				// returns null.
				JsonArray array = new JsonParser().parse(gsonString).getAsJsonArray();
				list = new ArrayList<T>();
				for (JsonElement elem : array) {
					list.add(gson.fromJson(elem, cls));
				}
				return list;
			} catch (Exception e) {
				return null;
			}
		}   
		return null;   
	}   

	/**  
	 * 转成list  
	 * 逐个元素按cls解析  
	 *   
	 * @param gsonString  
	 * @param cls  
	 * @return  
	 */  
	public static <T> List<T> GsonToList2(String gsonString, Class<T> cls) {   
		// Unlike GsonToList, errors are only printed and the elements converted before the failure
		// are still returned; the result is never null.
		List<T> list = new ArrayList<T>();
		try {
			Gson gson = new Gson();
			JsonParser parser = new JsonParser();
			//JSON原生数组
			JsonArray json = parser.parse(gsonString).getAsJsonArray();         
			for (JsonElement elem : json) {                
				T ent = gson.fromJson(elem, cls);
				list.add(ent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;   
	}

	/**  
	 * 转成string  
	 *   
	 * @param object  
	 * @return  
	 */  
	public static String GsonString(Object object) {   
		String gsonString = null;   
		if (gson != null) {   
			gsonString = gson.toJson(object);   
		}   
		return gsonString;   
	}   

	/**  
	 * 转成bean  
	 *   
	 * @param gsonString  
	 * @param cls  
	 * @return  
	 */  
	public static <T> T GsonToBean(String gsonString, Class<T> cls) {
		T bean = null;
		if (gson != null) { 
			try {
				//去除指定特殊格式的数据
				String str = gsonString.replace("\uFEFF", "");
				bean = gson.fromJson(str,cls);
				return bean;
			} catch (Exception e) {
				return null;
			}
		}   
		return null;   
	}   

	/** 
	 * @param obj  
	 *  
	 * @return 
	 *             create the json string to convert from java obj 
	 */  
	public static String createJsonString(Object obj) {  
		Gson gson = new Gson();  
		String json = gson.toJson(obj);  
		return json;  
	}  

	/** 
	 * @param result  
	 * @param t  
	 *  
	 * @return 
	 *             convert json to java obj1s 
	 */  
	public <T> List<T> jsonToList(String result,Class<T> t) {  
		Gson gson = new Gson();  
		List<T> list=new ArrayList<T>();  
		JsonParser parser = new JsonParser();  
		JsonArray Jarray = parser.parse(result).getAsJsonArray();  
		for (JsonElement obj : Jarray) {  
			T cse = gson.fromJson(obj, t);  
			list.add(cse);  
		}  
		return list;  
	}  

	public static <T> List<Map<String, T>> GsonToListMaps(String gsonString) {   
		List<Map<String, T>> list = null;   
		if (gson != null) {   
			// T is erased, so values come back as Gson's default types, for example numbers as
			// Double, whatever T the caller names.
			list = gson.fromJson(gsonString,   
					new TypeToken<List<Map<String, T>>>() {   
			}.getType());   
		}   
		return list;   
	}   

	public static <T> Map<String, T> GsonToMaps(String gsonString) {   
		Map<String, T> map = null;   
		if (gson != null) {   
			map = gson.fromJson(gsonString, new TypeToken<Map<String, T>>() {   
			}.getType());   
		}   
		return map;   
	}   

	/** 
	 * Json格式转String[] 
	 * @param json Json格式 
	 * @return String[] 
	 */  
	public static List<String> json2StringArray(String json) {  
		// Returns null when parsing fails, and also when json is null, since Gson returns null for
		// null input.
		List<String> arr = null; 
		try {
			Gson gson = new Gson();  
			try {  
				arr = gson.fromJson(json, new TypeToken<List<String>>(){}.getType());  
			} catch (Exception ex) {  
				ex.printStackTrace();
			}  
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arr;  
	}  

}
