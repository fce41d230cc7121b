/*
 * Converts between JSON text and Java objects with Gson, and reads a stream into text. GsonToList,
 * GsonString, GsonToBean, GsonToListMaps and GsonToMaps share one Gson built in the static
 * initializer, while the other JSON methods create their own. The methods handle failure
 * differently: GsonToList, GsonToBean and json2StringArray return null on a parse error,
 * GsonToList2 and convertStreamToString rethrow as RuntimeException, and jsonToList,
 * GsonToListMaps and GsonToMaps let the exception propagate.
 */
package com.talvifen.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GsonUtil {
    /**
     * Created once in the static initializer, so the null checks in the methods find it set.
     */
    private static Gson gson = null;

    static {
        if (gson == null) {
            gson = new Gson();
        }
    }

    private GsonUtil() {
    }

    /**
     * 将inputStream转换为字符串
     */
    public static String convertStreamToString(InputStream inputStream) {

        String readLine = null;

        // No charset is given, so the platform default charset decodes the bytes.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                inputStream));

        StringBuilder stringBuilder = new StringBuilder();
        try {

            while ((readLine = bufferedReader.readLine()) != null) {

                // Every line, including the last, ends with "\n", so "a\r\nb" becomes "a\nb\n".
                stringBuilder.append(readLine + "\n");

            }

        } catch (IOException e) {

            throw new RuntimeException(e);
        } finally {
            try {
                // The stream is closed whether or not reading succeeds, so the caller cannot use
                // it afterwards.
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return stringBuilder.toString();

    }

    /**
     * 将json串转化为List<T>
     */
    public static <T> List<T> GsonToList(String strjson, Class<T> cls) {
        List<T> list = null;
        if (gson != null) {
            try {
                List<T> items = new ArrayList<T>();
                for (JsonElement element : new JsonParser().parse(strjson).getAsJsonArray()) {
                    items.add(gson.fromJson(element, cls));
                }
                // The list is assigned only after every element parses, so malformed input, input
                // that is not an array, or null input returns null rather than a partial list.
                list = items;
            } catch (Exception ex) {

            }
        }
        return list;
    }

    /*
     * 对array元素是JSONObject的JSONArray对象转成List
     */
    public static <T> List<T> GsonToList2(String strjson, Class<T> cls) {
        List<T> list = new ArrayList<T>();
        try {
            Gson gson = new Gson();
            JsonArray array = new JsonParser().parse(strjson).getAsJsonArray();
            for (JsonElement element : array) {
                list.add(gson.fromJson(element, cls));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return list;
    }

    /**
     * 将对象转换成json格式
     *
     * @return String
     */
    public static String GsonString(Object object) {
        String gsonString = null;
        if (gson != null) {
            gsonString = gson.toJson(object);
        }
        return gsonString;
    }

    /**
     * 将json转换成bean对象
     */
    public static <T> T GsonToBean(String jsonString, Class<T> cls) {
        T t = null;
        if (gson != null) {
            try {
                // Removes every byte order mark character before parsing; a null jsonString throws
                // inside the try and returns null.
                if (jsonString.contains("\uFEFF"))
                    jsonString = jsonString.replace("\uFEFF", "");
                t = gson.fromJson(jsonString, cls);
            } catch (Exception ex) {

            }
        }
        return t;
    }

    /**
     * 将object对象转成json字符串
     */
    public static String createJsonString(Object object) {
        Gson gson = new Gson();
        return gson.toJson(object);
    }

    public <T> List<T> jsonToList(String jsonStr, Class<T> c) {
        Gson gson = new Gson();
        List<T> list = new ArrayList<T>();
        JsonArray array = new JsonParser().parse(jsonStr).getAsJsonArray();
        for (final JsonElement elem : array) {
            list.add(gson.fromJson(elem, c));
        }
        return list;
    }

    /**
     * 将json转成List<Map<String,T>>
     */
    public static <T> List<Map<String, T>> GsonToListMaps(String str) {
        List<Map<String, T>> list = null;
        if (gson != null) {
            // Because T is erased, Gson fills the values with its default types: JSON numbers
            // arrive as Double and nested objects as maps.
            list = gson.fromJson(str, new TypeToken<List<Map<String, T>>>() {
            }.getType());
        }
        return list;
    }

    /**
     * 将json转成Map<String,T>
     */
    public static <T> Map<String, T> GsonToMaps(String str) {
        Map<String, T> map = null;
        if (gson != null) {
            map = gson.fromJson(str, new TypeToken<Map<String, T>>() {
            }.getType());
        }
        return map;
    }

    public static List<String> json2StringArray(final String jsonArrayString) {
        List<String> array = null;
        try {
            final Gson gson;
            gson = new Gson();
            try {
                // A parse error is printed and null is returned.
                array = gson.fromJson(jsonArrayString, new TypeToken<List<String>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }
}
