package tw.pelrolio.android.inspectionplan.base;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Base xUtils callback of the inspection-plan service requests. A reply counts as failed when the
 * request fails, or when the service answers a JSON object whose "Success" is false (its "Message"
 * is then handed to doFailure); any other reply is handed to doSuccess.
 */
public class BaseCommback<T> implements Callback.CommonCallback<T> {

    private static final String TAG = "BaseCommback";

    @Override
    public void onSuccess(T result) {
        String content = result == null ? "" : String.valueOf(result);
        String failure = getFailureMessage(content);
        if (failure != null) {
            doFailure(failure);
        } else {
            doSuccess(content);
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Log.e(TAG, "request error", ex);
        doFailure(ex == null || ex.getMessage() == null ? "网络请求失败" : ex.getMessage());
    }

    @Override
    public void onCancelled(CancelledException cex) {
        Log.i(TAG, "request cancelled");
    }

    @Override
    public void onFinished() {
    }

    /**
     * 请求成功
     *
     * @param content 服务返回的内容
     */
    protected void doSuccess(String content) {
        Log.i(TAG, "success: " + content);
    }

    /**
     * 请求失败
     *
     * @param content 失败原因
     */
    protected void doFailure(String content) {
        Log.e(TAG, "failure: " + content);
    }

    /**
     * @return the failure message when the reply is {"Success":false,...}, otherwise null
     */
    private static String getFailureMessage(String content) {
        String text = content.trim();
        if (!text.startsWith("{")) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(text);
            if (object.has("Success") && !object.optBoolean("Success", true)) {
                String message = object.optString("Message");
                return TextUtils.isEmpty(message) ? "服务处理失败" : message;
            }
        } catch (JSONException e) {
            return null;
        }
        return null;
    }
}
