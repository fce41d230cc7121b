/*
 * Builds an MD5 request signature and attaches it as a sign header, with a form-urlencoded
 * Content-Type, to HttpURLConnection, HttpGet or HttpPost requests. Parameters arrive as a map or
 * as a query string split by URLUtils. They are sorted by key, joined as key=value pairs, suffixed
 * with a key derived from AESOperator.METHOD_KEY, hashed and uppercased.
 */
package com.talvifen.net;

import com.talvifen.util.PublicFunctions;
import com.selnedor.utility.Log;

import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class EncryptUtils {

    /**
     * @param connection HttpURLConnection or HttpPost、HttpGet
     * @param postParams String or Map
     */
    public static void encodeSign(Object connection, Object postParams) {
        String sign = "";
        // Other parameter types, and a null or empty string, leave sign as an empty string, which
        // is still sent as the header.
        if (postParams instanceof Map) {
            sign = encodeMD5Sign("utf-8", (Map<String, String>) postParams);
        } else if (postParams instanceof String) {
            if (!PublicFunctions.isStringNullOrEmpty((String) postParams)) {
                sign = encodeMD5Sign("utf-8", URLUtils.urlSplit(postParams.toString()));
            }
        }
        if (connection instanceof HttpURLConnection) {
            ((HttpURLConnection) connection).setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            ((HttpURLConnection) connection).setRequestProperty("sign", sign);
        } else if (connection instanceof HttpGet) {
            ((HttpGet) connection).addHeader("Content-Type", "application/x-www-form-urlencoded");
            ((HttpGet) connection).addHeader("sign", sign);
        } else if (connection instanceof HttpPost) {
            ((HttpPost) connection).addHeader("Content-Type", "application/x-www-form-urlencoded");
            ((HttpPost) connection).addHeader("sign", sign);
        }
    }

    public static String encodeMD5Sign(String charset, Map<String, String> paramsMap) {
        String sign = null;
        Iterator<Map.Entry<String, String>> it = paramsMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            String itArray = entry.getKey();
            if ("sign".equals(itArray)) {
                continue;
            } else {
                paramsMap.put(itArray, paramsMap.get(itArray));
            }
        }

        Object[] paramsArray = paramsMap.keySet().toArray();
        // Keys sort in natural String order, so the signature does not depend on map iteration
        // order.
        Arrays.sort(paramsArray);

        StringBuffer paramsSignSb = new StringBuffer();
        boolean isFirst = true;
        for (Object aParamsArray : paramsArray) {
            if (isFirst) {
                isFirst = false;

            } else {
                paramsSignSb.append("&");
            }
            String val = "";
            paramsSignSb.append(aParamsArray).append("=");
            // A null value contributes an empty string; for example {b=2, a=null} builds a=&b=2
            // before the key suffix.
            Object valObj = paramsMap.get(aParamsArray);
            if (valObj != null) {
                val = String.valueOf(valObj);
            }
            paramsSignSb.append(val);

        }
        // An empty map gives just key=K; otherwise the suffix is &key=K, where K comes from
        // createSignKey. For example, {a=1} hashes a=1&key=K.
        if (paramsMap.size() == 0) {
            paramsSignSb.append("key=" + createSignKey());
        } else {
            paramsSignSb.append("&key=" + createSignKey());
        }
        // The hex digest from MD5Util is uppercased to form the final sign.
        sign = MD5Util.MD5Encode(paramsSignSb.toString(), charset)
                .toUpperCase();
        Log.i("sign == " + sign);
        return sign;
    }

    /**
     * 签名
     *
     * @return 签名
     */
    public static String createSignKey() {
        // Reverses METHOD_KEY and then sorts its characters by char value, so the result holds the
        // key's characters in ascending order; for example, cab becomes bac and then abc.
        String keyStrEn = new StringBuffer(AESOperator.METHOD_KEY).reverse().toString();
        char[] temp = keyStrEn.toCharArray();
        Arrays.sort(temp);
        String sign = new String(temp);
        return sign;
    }
}
