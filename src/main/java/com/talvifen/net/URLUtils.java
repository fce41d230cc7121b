/*
 * Parses the query part of a URL into a map of parameter names to values. TruncateUrlPage cuts out
 * the text after "?", and urlSplit splits it on "&" and "=". Values are stored as they appear,
 * with no URL decoding.
 */
package com.talvifen.net;

import com.selnedor.utility.Log;

import java.util.HashMap;
import java.util.Map;

public class URLUtils {

    /**
     * 截取URL中?后面的参数部分
     */
    private static String TruncateUrlPage(String url) {
        String strAllParam = null;
        url = url.trim();
        String[] arrSplit = null;
        // Only the piece after the last "?" is kept: "p?a=1?b=2" yields "b=2". A URL with at most
        // one character, or with no "?", yields null.
        arrSplit = url.split("[?]");
        if (url.length() > 1) {
            if (arrSplit.length > 1) {
                for (int i = 1; i < arrSplit.length; i++) {
                    strAllParam = arrSplit[i];
                }
            }
        }
        return strAllParam;
    }

    /**
     * 解析URL存储为Map集合
     */
    public static Map<String, String> urlSplit(String url) {
        Map<String, String> mapRequest = new HashMap<String, String>();

        String[] arrSplit = null;

        String strUrlParam = TruncateUrlPage(url);
        if (strUrlParam == null) {
            return mapRequest;
        }
        //每个键值为一组 
        arrSplit = strUrlParam.split("[&]");
        for (String strSplit : arrSplit) {
            String[] arrSplitEqual;
            // Only the text between the first and second "=" is kept as the value: "k=a=b" stores
            // "a". For a repeated key, the last occurrence wins.
            arrSplitEqual = strSplit.split("[=]");

            //解析出键值
            if (arrSplitEqual.length > 1) {
                //正确解析
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);

            } else {
                // "k=" and a bare "k" both store an empty value, while empty pieces from "&&" are
                // skipped.
                if (arrSplitEqual.length > 0 && !"".equals(arrSplitEqual[0])) {
                    //只有参数没有值，值记为空
                    mapRequest.put(arrSplitEqual[0], "");
                }
            }
        }
        Log.i("mapRequest == ", mapRequest.toString());
        return mapRequest;
    }
}
