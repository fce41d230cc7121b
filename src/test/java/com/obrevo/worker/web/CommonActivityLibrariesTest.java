package com.obrevo.worker.web;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.util.Base64;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lcw.library.imagepicker.ImagePicker;
import com.lcw.library.imagepicker.activity.ImagePickerActivity;
import com.obrevo.worker.R;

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
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Random;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The image compressor (Luban) and the permission helper (Grant), stand-ins in stubs/java, through the web
 * container CommonActivity as its H5 page drives it over the JavaScript bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonActivityLibrariesTest {

    private static final String PAGE = "https://h5.example/mall/index.html";

    /**
     * The page's selectImages opens the picker; the picked photo is compressed to a smaller file whose
     * bytes go back to the page, base64, in receiveImages.
     */
    @Test
    public void pickedPhotoReachesThePageCompressed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CommonActivity web = open();
        ShadowWebView page = Shadows.shadowOf((WebView) web.findViewById(R.id.act_common_webview_wv_webview));

        pageCalls(web, "{\"handlerName\":\"selectImages\",\"data\":{\"maxCount\":1}}");
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(web).getNextStartedActivityForResult();
        assertNotNull("selectImages opens the image picker", picker);
        assertEquals(ImagePickerActivity.class.getName(), picker.intent.getComponent().getClassName());

        File photo = new File(app.getFilesDir(), "site-photo.png");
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
        Shadows.shadowOf(web).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(ImagePicker.EXTRA_SELECT_IMAGES, paths));

        String script = null;
        for (int i = 0; i < 200; i++) {
            settle();
            script = page.getLastEvaluatedJavascript();
            if (script != null && script.contains("receiveImages")) {
                break;
            }
        }
        assertTrue("receiveImages was sent to the page", script != null && script.contains("receiveImages"));
        String quoted = script.substring(script.indexOf("_handleMessageFromObjC(") + "_handleMessageFromObjC(".length(),
                script.lastIndexOf(");}"));
        JSONObject message = new JSONObject(new JSONArray("[" + quoted + "]").getString(0));
        JSONArray images = message.getJSONObject("data").getJSONArray("selectedImages");
        assertEquals(1, images.length());
        String prefix = "data:image/jpg;base64,";
        assertTrue(images.getString(0).startsWith(prefix));
        byte[] sent = Base64.decode(images.getString(0).substring(prefix.length()), Base64.DEFAULT);
        assertTrue("compressed: " + sent.length + " of " + photo.length() + " bytes",
                sent.length > 0 && sent.length < photo.length());

        File[] compressed = new File(app.getCacheDir(), "luban_disk_cache").listFiles();
        assertNotNull(compressed);
        assertEquals(1, compressed.length);
        assertArrayEquals(sent, Files.readAllBytes(compressed[0].toPath()));
    }

    /**
     * openPhoneBook asks for the contacts permission: denied, nothing opens; once granted, the contact
     * picker opens without asking again.
     */
    @Test
    public void phoneBookAsksForContactsAndOpensOnlyWhenGranted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CommonActivity web = open();
        // the screen ignores a second tap within 2 s
        Thread.sleep(2100);
        pageCalls(web, "{\"handlerName\":\"openPhoneBook\"}");
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(web).getLastRequestedPermission();
        assertNotNull("the contacts permission is asked for", asked);
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, asked.requestedPermissions);

        Shadows.shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        web.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        settle();
        assertNull("nothing opens when denied", contactPicker(web));

        Thread.sleep(2100);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        pageCalls(web, "{\"handlerName\":\"openPhoneBook\"}");
        ShadowActivity.IntentForResult pick = contactPicker(web);
        assertNotNull("the contact picker opens", pick);
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
        assertSame("no second request", asked, Shadows.shadowOf(web).getLastRequestedPermission());
    }

    /** The contact picker among the activities started for a result since the last call (permission requests are some). */
    private static ShadowActivity.IntentForResult contactPicker(CommonActivity web) {
        ShadowActivity.IntentForResult found = null;
        ShadowActivity.IntentForResult next;
        while ((next = Shadows.shadowOf(web).getNextStartedActivityForResult()) != null) {
            if (Intent.ACTION_PICK.equals(next.intent.getAction())) {
                found = next;
            }
        }
        return found;
    }

    /** Opens the web container on a page that has finished loading (the bridge is in place). */
    private static CommonActivity open() {
        CommonActivity web = Robolectric.buildActivity(CommonActivity.class, new Intent().putExtra("url", PAGE))
                .setup().get();
        WebView view = web.findViewById(R.id.act_common_webview_wv_webview);
        // the page has loaded: what WebView tells its client
        WebViewClient client = Shadows.shadowOf(view).getWebViewClient();
        client.onPageStarted(view, PAGE, null);
        client.onPageFinished(view, PAGE);
        settle();
        return web;
    }

    /** What the page's WebViewJavascriptBridge.callHandler sends: a message through the bridge's interface. */
    private static void pageCalls(CommonActivity web, String message) throws Exception {
        WebView view = web.findViewById(R.id.act_common_webview_wv_webview);
        Object bridge = Shadows.shadowOf(view).getJavascriptInterface("WVJBInterface");
        assertNotNull("the bridge's JavaScript interface", bridge);
        Method notice = bridge.getClass().getMethod("notice", String.class);
        notice.setAccessible(true);
        notice.invoke(bridge, message);
        settle();
    }

    private static void settle() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
