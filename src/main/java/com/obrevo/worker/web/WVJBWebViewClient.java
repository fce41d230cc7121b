/*
 * Links a WebView page and native code through named handlers with reply callbacks. Native calls
 * go through sendData, which builds a JSON message and stores any callback under a generated id.
 * queueMessage holds messages in startupMessageQueue until onPageFinished injects BRIDGE_JS and
 * flushes them; after that, dispatchMessage evaluates a script on the main thread. Page messages
 * arrive at the interface's notice and are posted to processMessage. processMessage resolves a
 * stored callback by responseId, or runs the named or default handler with a callback that queues
 * the reply.
 */
package com.obrevo.worker.web;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obrevo.worker.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WebViewJavascriptBridge-style client: the app's H5 pages and the app call named handlers on
 * each other, with optional response callbacks.
 * <p>
 * Native side: registerHandler(name, handler) answers the page's
 * {@code WebViewJavascriptBridge.callHandler(name, data, cb)}; callHandler(name, data[, callback])
 * calls the page's {@code WebViewJavascriptBridge.registerHandler(name, fn)}. Messages are JSON
 * objects {handlerName, data, callbackId} and replies {responseId, responseData}. The page side
 * of the bridge is injected when a page finishes loading; messages sent before that wait in a
 * queue. Page-to-app messages arrive through a JavaScript interface and are handled on the main
 * thread.
 */
public class WVJBWebViewClient extends WebViewClient {

    private static final String kTag = "WVJB";
    /**
     * BRIDGE_JS calls this name's notice method, so it must match the name passed to
     * addJavascriptInterface.
     */
    private static final String kInterface = kTag + "Interface";

    /** the page side of the bridge */
    private static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var messageHandlers={};var responseCallbacks={};var uniqueId=1;"
            + "function registerHandler(name,handler){messageHandlers[name]=handler;}"
            + "function callHandler(name,data,cb){if(arguments.length==2&&typeof data=='function'){cb=data;data=null;}"
            + "doSend({handlerName:name,data:data},cb);}"
            + "function send(data,cb){doSend({data:data},cb);}"
            + "function doSend(message,cb){if(cb){var id='cb_'+(uniqueId++)+'_'+new Date().getTime();"
            + "responseCallbacks[id]=cb;message.callbackId=id;}" + kInterface + ".notice(JSON.stringify(message));}"
            + "function handleMessageFromObjC(json){var message=JSON.parse(json);var cb;"
            + "if(message.responseId){cb=responseCallbacks[message.responseId];if(!cb){return;}"
            + "cb(message.responseData);delete responseCallbacks[message.responseId];}"
            + "else{if(message.callbackId){var cid=message.callbackId;"
            + "cb=function(responseData){doSend({responseId:cid,responseData:responseData});};}"
            + "var handler=WebViewJavascriptBridge._messageHandler;"
            + "if(message.handlerName){handler=messageHandlers[message.handlerName];}"
            + "if(handler){try{handler(message.data,cb);}catch(e){console.log('WVJB: '+e);}}}}"
            + "window.WebViewJavascriptBridge={init:function(h){WebViewJavascriptBridge._messageHandler=h;},"
            + "send:send,registerHandler:registerHandler,callHandler:callHandler,"
            + "_handleMessageFromObjC:handleMessageFromObjC};"
            + "var readyEvent=document.createEvent('Events');readyEvent.initEvent('WebViewJavascriptBridgeReady');"
            + "readyEvent.bridge=WebViewJavascriptBridge;document.dispatchEvent(readyEvent);"
            + "})();";

    protected WebView webView;
    /**
     * Runs messages that carry no handlerName; when null, such messages are logged and ignored.
     */
    private final WVJBHandler messageHandler;
    private final Map<String, WVJBHandler> messageHandlers = new HashMap<>();
    /**
     * Keyed by "objc_cb_N"; an entry is removed by its first reply, so a repeated reply finds
     * nothing, and callbacks the page never answers stay here.
     */
    private final Map<String, WVJBResponseCallback> responseCallbacks = new HashMap<>();
    /**
     * Non-null only until the first onPageFinished; once null it stays null, so every later
     * message is dispatched at once.
     */
    private List<JSONObject> startupMessageQueue = new ArrayList<>();
    /**
     * Incremented before use, so the first callback id is "objc_cb_1".
     */
    private long uniqueId = 0;
    private boolean logging = false;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface WVJBResponseCallback {
        void callback(Object data);
    }

    public interface WVJBHandler {
        void request(Object data, WVJBResponseCallback callback);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WVJBWebViewClient(WebView webView, WVJBHandler messageHandler) {
        this.webView = webView;
        this.messageHandler = messageHandler;
        this.webView.getSettings().setJavaScriptEnabled(true);
        // Android makes an added interface visible to JavaScript only from the next page load, so
        // the client must be built before the page is loaded.
        this.webView.addJavascriptInterface(new BridgeInterface(), kInterface);
    }

    public void enableLogging() {
        logging = true;
    }

    public void callHandler(String handlerName, Object data) {
        callHandler(handlerName, data, null);
    }

    public void callHandler(String handlerName, Object data, WVJBResponseCallback responseCallback) {
        sendData(data, responseCallback, handlerName);
    }

    /**
     * A null name or handler is ignored; registering a name again replaces its handler.
     */
    public void registerHandler(String handlerName, WVJBHandler handler) {
        if (handlerName == null || handler == null) {
            return;
        }
        messageHandlers.put(handlerName, handler);
    }

    /**
     * Fields are only added when non-null, e.g. callHandler("x", null, cb) first sends
     * {"callbackId":"objc_cb_1","handlerName":"x"}; on a JSONException the message is still queued
     * with the fields put so far.
     */
    private void sendData(Object data, WVJBResponseCallback responseCallback, String handlerName) {
        JSONObject message = new JSONObject();
        try {
            if (data != null) {
                message.put("data", data);
            }
            if (responseCallback != null) {
                String callbackId = "objc_cb_" + (++uniqueId);
                responseCallbacks.put(callbackId, responseCallback);
                message.put("callbackId", callbackId);
            }
            if (handlerName != null) {
                message.put("handlerName", handlerName);
            }
        } catch (JSONException e) {
            LogUtil.e(kTag, e.getMessage());
        }
        queueMessage(message);
    }

    private void queueMessage(JSONObject message) {
        if (startupMessageQueue != null) {
            startupMessageQueue.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    private void dispatchMessage(final JSONObject message) {
        log("SEND", message);
        // Quoting turns the JSON into a JavaScript string literal, which the page's
        // handleMessageFromObjC parses back with JSON.parse.
        final String json = JSONObject.quote(message.toString());
        // The script only acts when the page's bridge object exists.
        final String script = "if(window.WebViewJavascriptBridge){WebViewJavascriptBridge._handleMessageFromObjC(" + json + ");}";
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // evaluateJavascript exists from KitKat; older versions run the script as a
                // javascript: URL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(script, null);
                } else {
                    webView.loadUrl("javascript:" + script);
                }
            }
        });
    }

    private void processMessage(String messageJson) {
        try {
            JSONObject message = new JSONObject(messageJson);
            log("RCVD", message);
            if (message.has("responseId")) {
                // The callback is removed before it runs, so it fires at most once.
                WVJBResponseCallback responseCallback = responseCallbacks.remove(message.getString("responseId"));
                if (responseCallback != null) {
                    responseCallback.callback(message.has("responseData") ? message.get("responseData") : null);
                }
                return;
            }
            WVJBResponseCallback responseCallback = null;
            // When the page asks for an answer, the handler gets a callback that queues
            // {responseId, responseData} back to the page like any other message.
            if (message.has("callbackId")) {
                final String callbackId = message.getString("callbackId");
                responseCallback = new WVJBResponseCallback() {
                    @Override
                    public void callback(Object data) {
                        JSONObject response = new JSONObject();
                        try {
                            response.put("responseId", callbackId);
                            if (data != null) {
                                response.put("responseData", data);
                            }
                        } catch (JSONException e) {
                            LogUtil.e(kTag, e.getMessage());
                        }
                        queueMessage(response);
                    }
                };
            }
            // A handlerName with no registered handler yields null and is logged below.
            WVJBHandler handler = message.has("handlerName")
                    ? messageHandlers.get(message.getString("handlerName"))
                    : messageHandler;
            if (handler == null) {
                LogUtil.e(kTag, "no handler for message from JS: " + messageJson);
                return;
            }
            Object data = message.has("data") ? message.get("data") : null;
            // JSON null from the page reaches handlers as Java null.
            if (data == JSONObject.NULL) {
                data = null;
            }
            handler.request(data, responseCallback);
        } catch (JSONException e) {
            LogUtil.e(kTag, "bad message from JS: " + messageJson);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The bridge must exist on the page before queued messages are flushed, since the
        // dispatched script needs it; re-injection on later pages stops early when the bridge is
        // already there.
        injectBridge(view);
        if (startupMessageQueue != null) {
            List<JSONObject> queue = startupMessageQueue;
            // The field is cleared before the loop, so dispatches and any message sent meanwhile
            // go straight to the page instead of back into the queue.
            startupMessageQueue = null;
            for (JSONObject message : queue) {
                dispatchMessage(message);
            }
        }
        super.onPageFinished(view, url);
    }

    private void injectBridge(WebView view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.evaluateJavascript(BRIDGE_JS, null);
        } else {
            view.loadUrl("javascript:" + BRIDGE_JS);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load every URL itself.
        return false;
    }

    private void runOnMain(Runnable runnable) {
        // Runs inline when already on the main thread, else posts to it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private void log(String action, Object message) {
        if (logging) {
            String text = String.valueOf(message);
            // Long messages are cut to 500 characters.
            LogUtil.i(kTag, action + ": " + (text.length() > 500 ? text.substring(0, 500) + " [...]" : text));
        }
    }

    /**
     * Receives the page's messages (on the WebView's JavaScript thread) and hands them to the main
     * thread.
     */
    private class BridgeInterface {
        /**
         * Without this annotation, the method is not callable from page JavaScript on API 17 and
         * later.
         */
        @JavascriptInterface
        public void notice(final String messageJson) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    processMessage(messageJson);
                }
            });
        }
    }
}
