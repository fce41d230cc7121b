package com.obrevo.worker.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Turns the server's JSON replies into the entity beans and beans back into JSON, with Gson.
 */
public class JsonParserUtil {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /**
     * Parses one JSON object into a bean of the given class; null when the text is empty or not valid for it.
     */
    public static <T> T getSingleBean(String json, Class<T> clazz) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            LogUtil.e("JsonParserUtil: " + e.getMessage());
            return null;
        }
    }

    /**
     * The JSON text of a bean.
     */
    public static String getJsonString(Object object) {
        return GSON.toJson(object);
    }
}
