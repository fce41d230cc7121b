/*
 * Robolectric tests of the CommonActivity web screen and its JavaScript bridge. Each test builds
 * the activity with a url extra. It fakes a page load by calling the WebView client's start and
 * finish callbacks itself. It then plays the page by invoking notice on the WVJBInterface object
 * registered on the WebView. The app's replies are read back from the last script it evaluated in
 * the page, by parsing the argument of its _handleMessageFromObjC call. Permission answers and
 * picker results are fed in through the shadow activity.
 */
package com.obrevo.worker.web;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lcw.library.imagepicker.ImagePicker;
import com.lcw.library.imagepicker.activity.ImagePickerActivity;
import com.obrevo.worker.R;
import com.obrevo.worker.TestSupport;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Random;

import javax.imageio.ImageIO;

import static com.obrevo.worker.TestSupport.next;
import static com.obrevo.worker.TestSupport.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The in-app web container and its JavaScript bridge, opened from the home's H5 tile after a
 * login on the stand-in server (run inside build/netns.sh). The page's side of the bridge is what its
 * WebViewJavascriptBridge sends through the bridge's JavaScript interface.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonActivityTest {

    /**
     * The site the container is opened on in the same-site, picker and phone-book tests.
     */
    private static final String PAGE = "https://h5.example/mall/index.html";

    /**
     * Tile 22 on the home starts CommonActivity. The url extra of that intent is then reused for
     * the faked page load.
     */
    @Test
    public void pageGetsTheWorkerAndItsCallsReachTheApp() throws Exception {
        SelectActivity home = TestSupport.home();
        home.onContentItemClick(22, 22, "OA办公");
        Intent open = next(home, 1);
        CommonActivity web = Robolectric.buildActivity(CommonActivity.class, open).setup().get();
        // Opened from this tile, the container hides its own title bar.
        assertEquals(View.GONE, web.findViewById(R.id.act_common_webview_rl_title).getVisibility());
        // The last loaded url equals the extra, so the activity loaded exactly the url it was
        // given.
        ShadowWebView page = pageLoaded(web, open.getStringExtra("url"));
        assertEquals(open.getStringExtra("url"), page.getLastLoadedUrl());

        // the finished page is told who the worker is
        JSONObject user = lastMessage(page);
        // No call was made yet, so this message was pushed unasked once the page finished loading.
        assertEquals("getUserInfo", user.getString("handlerName"));
        assertEquals(TestSupport.PHONE, user.getJSONObject("data").getString("phone"));
        assertEquals("stand-in-ut-" + TestSupport.PHONE, user.getJSONObject("data").getString("ut"));
        // Inside getUserInfo the device is the number 2.
        assertEquals(2, user.getJSONObject("data").getInt("device"));

        // getDeviceType answers with the string "2", while getUserInfo carries the number 2. Hence
        // getString here and getInt above.
        pageCalls(web, "{\"handlerName\":\"getDeviceType\"}");
        JSONObject device = lastMessage(page);
        assertEquals("getDeviceType", device.getString("handlerName"));
        assertEquals("2", device.getString("data"));

        pageCalls(web, "{\"handlerName\":\"goCollectOrder\"}");
        // next(web, 0) returns the next activity the container started.
        assertEquals(JDClassificationActivity.class.getName(), next(web, 0).getComponent().getClassName());

        pageCalls(web, "{\"handlerName\":\"paymentFee\"}");
        assertEquals(PropertyMainActivity.class.getName(), next(web, 0).getComponent().getClassName());
        // paymentFee also closes the container after opening the property screen.
        assertTrue(web.isFinishing());
    }

    /** The page's callPhone opens the dialler; its exitLogin logs the worker out and leaves for the login screen. */
    @Test
    public void pageDialsAndItsExitLoginClearsTheLogin() throws Exception {
        // Only a login is set up here; the container is opened directly with a url, not from the
        // home.
        TestSupport.logIn();
        CommonActivity web = Robolectric.buildActivity(CommonActivity.class,
                new Intent().putExtra("url", "https://h5.example/index.html")).setup().get();
        pageLoaded(web, "https://h5.example/index.html");
        // The login's phone is copied into MyApplication.workerPhone.
        assertEquals(TestSupport.PHONE, MyApplication.workerPhone);
        Thread.sleep(2100);
        pageCalls(web, "{\"handlerName\":\"callPhone\",\"data\":{\"phone\":\"13900000009\"}}");
        Intent dial = next(web, 0);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The tel: uri is built from data.phone. ACTION_DIAL only fills in the dialler and does
        // not place the call.
        assertEquals("tel:13900000009", dial.getDataString());

        pageCalls(web, "{\"handlerName\":\"exitLogin\"}");
        assertEquals(NewLoginActivity.class.getName(), next(web, 0).getComponent().getClassName());
        // exitLogin clears the static phone as well as starting the login screen.
        assertNull(MyApplication.workerPhone);
        assertTrue(web.isFinishing());
    }

    /** The page the app opened gets the worker on asking; a page of another site it was led to does not. */
    @Test
    public void onlyThePageOfTheOpenedSiteGetsTheWorkerOnAsking() throws Exception {
        TestSupport.logIn();
        CommonActivity web = Robolectric.buildActivity(CommonActivity.class, new Intent().putExtra("url", PAGE)).setup().get();
        // The load of the opened site, which the first getUserInfo call is answered on.
        ShadowWebView page = pageLoaded(web, PAGE);
        pageCalls(web, "{\"handlerName\":\"getUserInfo\"}");
        assertEquals(TestSupport.PHONE, lastMessage(page).getJSONObject("data").getString("phone"));

        String other = "https://news.example/today.html";
        WebView view = web.findViewById(R.id.act_common_webview_wv_webview);
        // The WebView is moved to a page on another host, and the load is then faked the same way.
        view.loadUrl(other);
        pageLoaded(web, other);
        // The script in place before the call. If it is unchanged afterwards, the call ran no
        // script in the page.
        String told = page.getLastEvaluatedJavascript();
        pageCalls(web, "{\"handlerName\":\"getUserInfo\"}");
        assertEquals("the other site's page is not told who the worker is", told, page.getLastEvaluatedJavascript());
    }

    /** Without a url the container has nothing to show and sends to the login. */
    @Test
    public void withoutAUrlTheContainerSendsToTheLogin() throws Exception {
        // A missing url extra is enough to send the container to the login screen.
        CommonActivity empty = Robolectric.buildActivity(CommonActivity.class, new Intent()).setup().get();
        assertEquals(NewLoginActivity.class.getName(), next(empty, 0).getComponent().getClassName());
    }

    /** Sending to the login, the empty container closes, so no blank page stays behind the login. */
    @Test
    public void withoutAUrlTheContainerCloses() throws Exception {
        // Same setup as the test above. This one checks that the container finishes.
        CommonActivity empty = Robolectric.buildActivity(CommonActivity.class, new Intent()).setup().get();
        assertEquals(NewLoginActivity.class.getName(), next(empty, 0).getComponent().getClassName());
        assertTrue("the empty container stays behind the login", empty.isFinishing());
    }

    /** The page's selectImages opens the picker; the picked photo goes back to the page compressed, base64. */
    @Test
    public void pickedPhotoReachesThePageCompressed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With storage already granted, selectImages goes straight to the picker. No permission
        // request gets in the queue of started-for-result entries.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CommonActivity web = Robolectric.buildActivity(CommonActivity.class, new Intent().putExtra("url", PAGE)).setup().get();
        ShadowWebView page = pageLoaded(web, PAGE);
        pageCalls(web, "{\"handlerName\":\"selectImages\",\"data\":{\"maxCount\":1}}");
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(web).getNextStartedActivityForResult();
        assertNotNull("selectImages opens the image picker", picker);
        assertEquals(ImagePickerActivity.class.getName(), picker.intent.getComponent().getClassName());

        File photo = new File(app.getFilesDir(), "site-photo.png");
        // A 1600 by 1200 image of random pixels hardly compresses as PNG, so the file is large.
        // Seed 3 makes it the same every run, and nextInt(0xffffff) yields colours 0 to 0xfffffe.
        BufferedImage image = new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(3);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, random.nextInt(0xffffff));
            }
        }
        ImageIO.write(image, "png", photo);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        // Delivers the picker's result to the activity as if the picker returned RESULT_OK with
        // one path.
        Shadows.shadowOf(web).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(ImagePicker.EXTRA_SELECT_IMAGES, paths));
        // Compression finishes asynchronously. This polls until a script naming receiveImages has
        // run, or TestSupport.await's limit of 20 runs out.
        assertTrue("receiveImages was sent to the page", TestSupport.await(20, () ->
                page.getLastEvaluatedJavascript() != null && page.getLastEvaluatedJavascript().contains("receiveImages")));
        JSONArray images = lastMessage(page).getJSONObject("data").getJSONArray("selectedImages");
        assertEquals(1, images.length());
        // Each image is sent as a data uri. Stripping this prefix leaves the base64 body.
        String prefix = "data:image/jpg;base64,";
        assertTrue(images.getString(0).startsWith(prefix));
        byte[] sent = Base64.decode(images.getString(0).substring(prefix.length()), Base64.DEFAULT);
        // The decoded bytes must be non-empty and fewer than the PNG's file size, which shows the
        // photo was re-encoded smaller.
        assertTrue("compressed: " + sent.length + " of " + photo.length() + " bytes",
                sent.length > 0 && sent.length < photo.length());
    }

    /** The page's openPhoneBook asks for the contacts permission: denied, nothing opens; granted, the contact picker. */
    @Test
    public void phoneBookOpensOnlyWithTheContactsPermission() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CommonActivity web = Robolectric.buildActivity(CommonActivity.class, new Intent().putExtra("url", PAGE)).setup().get();
        pageLoaded(web, PAGE);
        Thread.sleep(2100); // the screen ignores a second tap within 2 s
        pageCalls(web, "{\"handlerName\":\"openPhoneBook\"}");
        // A request made by the activity is recorded by the shadow but not answered.
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(web).getLastRequestedPermission();
        assertNotNull("the contacts permission is asked for", asked);
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, asked.requestedPermissions);
        // The shadow application's state is set to denied too, so it matches the result that is
        // passed by hand next.
        Shadows.shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        web.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Runs the queued work so any start caused by the denial would be recorded before the
        // check.
        TestSupport.idle();
        assertNull("nothing opens when denied", contactPicker(web));

        Thread.sleep(2100);
        // Granted in advance, so the second call can reach the contact picker.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        pageCalls(web, "{\"handlerName\":\"openPhoneBook\"}");
        ShadowActivity.IntentForResult pick = contactPicker(web);
        assertNotNull("the contact picker opens", pick);
        // The picker is a pick on the contacts content uri.
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
    }

    /** The contact picker among the activities started for a result since the last call (permission requests are some). */
    private static ShadowActivity.IntentForResult contactPicker(CommonActivity web) {
        // Draining the whole queue keeps the last ACTION_PICK entry. A later call then sees only
        // newer starts.
        ShadowActivity.IntentForResult found = null;
        ShadowActivity.IntentForResult next;
        while ((next = Shadows.shadowOf(web).getNextStartedActivityForResult()) != null) {
            if (Intent.ACTION_PICK.equals(next.intent.getAction())) {
                found = next;
            }
        }
        return found;
    }

    /** What WebView tells its client when the page has loaded. */
    static ShadowWebView pageLoaded(CommonActivity web, String url) throws InterruptedException {
        WebView view = web.findViewById(R.id.act_common_webview_wv_webview);
        WebViewClient client = Shadows.shadowOf(view).getWebViewClient();
        // Start, then finish, in the order of a real load. The finish callback is what makes the
        // app push getUserInfo.
        client.onPageStarted(view, url, null);
        client.onPageFinished(view, url);
        // Lets the work posted by the client callbacks run before the shadow is returned.
        settle(0);
        return Shadows.shadowOf(view);
    }

    /** What the page's WebViewJavascriptBridge sends: a message through the bridge's interface. */
    static void pageCalls(CommonActivity web, String message) throws Exception {
        WebView view = web.findViewById(R.id.act_common_webview_wv_webview);
        // The name must be the one the activity registered the bridge under, or this is null.
        Object bridge = Shadows.shadowOf(view).getJavascriptInterface("WVJBInterface");
        assertNotNull("the bridge's JavaScript interface", bridge);
        Method notice = bridge.getClass().getMethod("notice", String.class);
        // setAccessible lets invoke succeed even when the bridge's own class is not public.
        notice.setAccessible(true);
        notice.invoke(bridge, message);
        // Lets the handler's replies and started activities settle before the caller checks them.
        settle(1);
    }

    /** The message of the last script the app ran in the page. */
    static JSONObject lastMessage(ShadowWebView page) throws Exception {
        String script = page.getLastEvaluatedJavascript();
        assertNotNull(script);
        String marker = "_handleMessageFromObjC(";
        // The argument between the marker and the last ");}" is a script string literal holding
        // JSON text. Wrapping it in brackets and reading element 0 of a JSONArray unescapes it.
        // For example, a quoted {\"handlerName\":\"getDeviceType\"} becomes
        // {"handlerName":"getDeviceType"}, which is then parsed as an object.
        String quoted = script.substring(script.indexOf(marker) + marker.length(), script.lastIndexOf(");}"));
        return new JSONObject(new JSONArray("[" + quoted + "]").getString(0));
    }
}
