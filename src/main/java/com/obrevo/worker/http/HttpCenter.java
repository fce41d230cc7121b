package com.obrevo.worker.http;

import com.obrevo.worker.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * All requests of the worker app go through here, on the xUtils 3 http client.
 * Results come back through {@link XCallBack} on the main thread, tagged with the request code
 * the caller passed, so one screen can route several requests through one callback.
 */
public class HttpCenter {

    private static final int TIMEOUT = 15 * 1000;

    private static volatile HttpCenter instance;

    /**
     * Last good reply of each cached request (url + body), handed out by postCache when the network fails.
     */
    private final Map<String, String> replyCache = new ConcurrentHashMap<>();

    private HttpCenter() {
    }

    public static HttpCenter getInstance() {
        if (instance == null) {
            synchronized (HttpCenter.class) {
                if (instance == null) {
                    instance = new HttpCenter();
                }
            }
        }
        return instance;
    }

    /**
     * POST with the parameters as a JSON body. JSONObject and JSONArray values are nested as they are.
     */
    public void post(String url, HashMap<String, Object> params, XCallBack xCallBack, int requestCode) {
        RequestParams requestParams = jsonParams(url, params);
        LogUtil.e("post " + url + " " + requestParams.getBodyContent());
        x.http().post(requestParams, new ResultCallback(xCallBack, requestCode, null));
    }

    /**
     * POST with a JSON body; with cache set, the last good reply is kept and handed out when the request fails.
     */
    public void postCache(String url, HashMap<String, Object> params, boolean cache, XCallBack xCallBack, int requestCode) {
        RequestParams requestParams = jsonParams(url, params);
        LogUtil.e("postCache " + url + " " + requestParams.getBodyContent());
        String cacheKey = cache ? url + "|" + requestParams.getBodyContent() : null;
        x.http().post(requestParams, new ResultCallback(xCallBack, requestCode, cacheKey));
    }

    /**
     * POST with the parameters as form fields instead of a JSON body.
     */
    public void postNoParams(String url, HashMap<String, Object> params, XCallBack xCallBack, int requestCode) {
        RequestParams requestParams = new RequestParams(url);
        requestParams.setConnectTimeout(TIMEOUT);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    requestParams.addBodyParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        LogUtil.e("postNoParams " + url + " " + params);
        x.http().post(requestParams, new ResultCallback(xCallBack, requestCode, null));
    }

    /**
     * GET with the parameters in the query string.
     */
    public void getNoJsonParams(String url, HashMap<String, Object> params, XCallBack xCallBack, int requestCode) {
        get(url, params, xCallBack, requestCode);
    }

    /**
     * GET with the parameters in the query string.
     */
    public void get(String url, HashMap<String, Object> params, XCallBack xCallBack, int requestCode) {
        RequestParams requestParams = new RequestParams(url);
        requestParams.setConnectTimeout(TIMEOUT);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    requestParams.addQueryStringParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        LogUtil.e("get " + url + " " + params);
        x.http().get(requestParams, new ResultCallback(xCallBack, requestCode, null));
    }

    /**
     * GET of a url that already carries its query string; the map only mirrors it and is not sent again.
     */
    public void getMethGet(String urlWithQuery, HashMap params, XCallBack xCallBack, int requestCode) {
        RequestParams requestParams = new RequestParams(urlWithQuery);
        requestParams.setConnectTimeout(TIMEOUT);
        LogUtil.e("getMethGet " + urlWithQuery);
        x.http().get(requestParams, new ResultCallback(xCallBack, requestCode, null));
    }

    /**
     * Multipart POST: the string fields and each file under the field name "files".
     */
    public void upLoadFile(String url, HashMap<String, String> params, List<File> files, XCallBack xCallBack, int requestCode) {
        RequestParams requestParams = new RequestParams(url);
        requestParams.setConnectTimeout(TIMEOUT);
        requestParams.setMultipart(true);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    requestParams.addBodyParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        if (files != null) {
            for (File file : files) {
                if (file != null) {
                    requestParams.addBodyParameter("files", file, null, file.getName());
                }
            }
        }
        LogUtil.e("upLoadFile " + url + " " + params + " files:" + (files == null ? 0 : files.size()));
        x.http().post(requestParams, new ResultCallback(xCallBack, requestCode, null));
    }

    private RequestParams jsonParams(String url, HashMap<String, Object> params) {
        RequestParams requestParams = new RequestParams(url);
        requestParams.setConnectTimeout(TIMEOUT);
        requestParams.setAsJsonContent(true);
        JSONObject body = new JSONObject();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                try {
                    // lists, maps and arrays become JSON arrays/objects; JSONObject/JSONArray stay as they are
                    Object value = JSONObject.wrap(entry.getValue());
                    body.put(entry.getKey(), value != null ? value : String.valueOf(entry.getValue()));
                } catch (JSONException e) {
                    LogUtil.e(e.getMessage());
                }
            }
        }
        requestParams.setBodyContent(body.toString());
        return requestParams;
    }

    private class ResultCallback implements Callback.CommonCallback<String> {

        private final XCallBack xCallBack;
        private final int requestCode;
        private final String cacheKey;

        ResultCallback(XCallBack xCallBack, int requestCode, String cacheKey) {
            this.xCallBack = xCallBack;
            this.requestCode = requestCode;
            this.cacheKey = cacheKey;
        }

        @Override
        public void onSuccess(String result) {
            LogUtil.e("result(" + requestCode + "): " + result);
            if (cacheKey != null && result != null) {
                replyCache.put(cacheKey, result);
            }
            if (xCallBack != null) {
                xCallBack.onSuccess(result, requestCode);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            LogUtil.e("error(" + requestCode + "): " + ex);
            if (isOnCallback) {
                // the caller's own onSuccess threw: report it, but do not answer twice as a network fault
                ex.printStackTrace();
                return;
            }
            if (xCallBack == null) {
                return;
            }
            String cached = cacheKey == null ? null : replyCache.get(cacheKey);
            if (cached != null) {
                xCallBack.onSuccess(cached, requestCode);
            } else {
                xCallBack.onError(ex, requestCode);
            }
        }

        @Override
        public void onCancelled(CancelledException cex) {
            if (xCallBack != null) {
                xCallBack.onCancelled(requestCode);
            }
        }

        @Override
        public void onFinished() {
        }
    }

    /**
     * Answer of a request, on the main thread; requestCode is the one passed with the request.
     */
    public interface XCallBack {
        void onSuccess(String result, int requestCode);

        void onError(Throwable ex, int requestCode);

        void onCancelled(int requestCode);
    }
}
