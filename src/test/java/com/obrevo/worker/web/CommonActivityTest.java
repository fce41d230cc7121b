package com.obrevo.worker.web;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obrevo.worker.R;
import com.obrevo.worker.SignedIn;
import com.obrevo.worker.activity.JDClassificationActivity;
import com.obrevo.worker.activity.NewLoginActivity;
import com.obrevo.worker.activity.PropertyMainActivity;
import com.obrevo.worker.activity.SelectActivity;
import com.obrevo.worker.application.MyApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static com.obrevo.worker.SignedIn.next;
import static com.obrevo.worker.SignedIn.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job O8, the in-app web container and its JavaScript bridge, opened from the home's H5 tile after a
 * login on the stand-in server (run inside build/netns.sh). The page's side of the bridge is what its
 * WebViewJavascriptBridge sends through the bridge's JavaScript interface.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonActivityTest {

    @Test
    public void pageGetsTheWorkerAndItsCallsReachTheApp() throws Exception {
        SelectActivity home = SignedIn.home();
        home.onContentItemClick(22, 22, "OA办公");
        Intent open = next(home, 1);
        CommonActivity web = Robolectric.buildActivity(CommonActivity.class, open).setup().get();
        assertEquals(View.GONE, web.findViewById(R.id.act_common_webview_rl_title).getVisibility());
        ShadowWebView page = pageLoaded(web, open.getStringExtra("url"));
        assertEquals(open.getStringExtra("url"), page.getLastLoadedUrl());

        // the finished page is told who the worker is
        JSONObject user = lastMessage(page);
        assertEquals("getUserInfo", user.getString("handlerName"));
        assertEquals(SignedIn.PHONE, user.getJSONObject("data").getString("phone"));
        assertEquals("stand-in-ut-" + SignedIn.PHONE, user.getJSONObject("data").getString("ut"));
        assertEquals(2, user.getJSONObject("data").getInt("device"));

        pageCalls(web, "{\"handlerName\":\"getDeviceType\"}");
        JSONObject device = lastMessage(page);
        assertEquals("getDeviceType", device.getString("handlerName"));
        assertEquals("2", device.getString("data"));

        pageCalls(web, "{\"handlerName\":\"goCollectOrder\"}");
        assertEquals(JDClassificationActivity.class.getName(), next(web, 0).getComponent().getClassName());

        pageCalls(web, "{\"handlerName\":\"paymentFee\"}");
        assertEquals(PropertyMainActivity.class.getName(), next(web, 0).getComponent().getClassName());
        assertTrue(web.isFinishing());
    }

    /** The page's callPhone opens the dialler; its exitLogin logs the worker out and leaves for the login screen. */
    @Test
    public void pageDialsAndItsExitLoginClearsTheLogin() throws Exception {
        SignedIn.logIn();
        CommonActivity web = Robolectric.buildActivity(CommonActivity.class,
                new Intent().putExtra("url", "https://h5.example/index.html")).setup().get();
        pageLoaded(web, "https://h5.example/index.html");
        assertEquals(SignedIn.PHONE, MyApplication.workerPhone);
        Thread.sleep(2100);
        pageCalls(web, "{\"handlerName\":\"callPhone\",\"data\":{\"phone\":\"13900000009\"}}");
        Intent dial = next(web, 0);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000009", dial.getDataString());

        pageCalls(web, "{\"handlerName\":\"exitLogin\"}");
        assertEquals(NewLoginActivity.class.getName(), next(web, 0).getComponent().getClassName());
        assertNull(MyApplication.workerPhone);
        assertTrue(web.isFinishing());
    }

    /**
     * Messages for the page wait until it has loaded the bridge; the page's calls with a callback id
     * get their answer under that id; the page's answer to the app reaches the app's callback once;
     * a call of an unknown handler is dropped. Without a url the container sends to the login.
     */
    @Test
    public void bridgeQueuesUntilLoadedAndPairsAnswersWithTheirCalls() throws Exception {
        CommonActivity web = Robolectric.buildActivity(CommonActivity.class,
                new Intent().putExtra("url", "https://h5.example/index.html")).setup().get();
        WebView view = web.findViewById(R.id.act_common_webview_wv_webview);
        ShadowWebView page = Shadows.shadowOf(view);
        WVJBWebViewClient client = (WVJBWebViewClient) page.getWebViewClient();
        client.callHandler("early", "before load");
        settle(0);
        assertNull("nothing is sent before the page has loaded", page.getLastEvaluatedJavascript());

        pageLoaded(web, "https://h5.example/index.html");
        // after the bridge script the queued messages follow in order, the load's getUserInfo last
        assertEquals("getUserInfo", lastMessage(page).getString("handlerName"));

        final List<Object> answers = new ArrayList<>();
        client.callHandler("refresh", "now", new WVJBWebViewClient.WVJBResponseCallback() {
            @Override
            public void callback(Object data) {
                answers.add(data);
            }
        });
        JSONObject refresh = lastMessage(page);
        assertEquals("refresh", refresh.getString("handlerName"));
        assertEquals("now", refresh.getString("data"));
        String callbackId = refresh.getString("callbackId");

        pageCalls(web, "{\"responseId\":\"" + callbackId + "\",\"responseData\":\"done\"}");
        pageCalls(web, "{\"responseId\":\"" + callbackId + "\",\"responseData\":\"again\"}");
        assertEquals(1, answers.size());
        assertEquals("done", answers.get(0));

        pageCalls(web, "{\"data\":\"hello\",\"callbackId\":\"cb_7\"}");
        JSONObject answer = lastMessage(page);
        assertEquals("cb_7", answer.getString("responseId"));
        assertEquals("Response for message from ObjC!", answer.getString("responseData"));

        pageCalls(web, "{\"handlerName\":\"noSuchHandler\",\"callbackId\":\"cb_8\"}");
        assertEquals("cb_7", lastMessage(page).getString("responseId"));
        assertFalse(web.isFinishing());

        CommonActivity empty = Robolectric.buildActivity(CommonActivity.class, new Intent()).setup().get();
        assertEquals(NewLoginActivity.class.getName(), next(empty, 0).getComponent().getClassName());
    }

    /** What WebView tells its client when the page has loaded. */
    static ShadowWebView pageLoaded(CommonActivity web, String url) throws InterruptedException {
        WebView view = web.findViewById(R.id.act_common_webview_wv_webview);
        WebViewClient client = Shadows.shadowOf(view).getWebViewClient();
        client.onPageStarted(view, url, null);
        client.onPageFinished(view, url);
        settle(0);
        return Shadows.shadowOf(view);
    }

    /** What the page's WebViewJavascriptBridge sends: a message through the bridge's interface. */
    static void pageCalls(CommonActivity web, String message) throws Exception {
        WebView view = web.findViewById(R.id.act_common_webview_wv_webview);
        Object bridge = Shadows.shadowOf(view).getJavascriptInterface("WVJBInterface");
        assertNotNull("the bridge's JavaScript interface", bridge);
        Method notice = bridge.getClass().getMethod("notice", String.class);
        notice.setAccessible(true);
        notice.invoke(bridge, message);
        settle(1);
    }

    /** The message of the last script the app ran in the page. */
    static JSONObject lastMessage(ShadowWebView page) throws Exception {
        String script = page.getLastEvaluatedJavascript();
        assertNotNull(script);
        String marker = "_handleMessageFromObjC(";
        String quoted = script.substring(script.indexOf(marker) + marker.length(), script.lastIndexOf(");}"));
        return new JSONObject(new JSONArray("[" + quoted + "]").getString(0));
    }
}
