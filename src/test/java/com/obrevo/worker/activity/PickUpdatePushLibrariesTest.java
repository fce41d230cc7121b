package com.obrevo.worker.activity;

import android.app.Application;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lcw.library.imagepicker.activity.ImagePickerActivity;
import com.obrevo.worker.R;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.utils.PushUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The picker, update and push libraries no registry serves (stand-ins in stubs/java), through the app's
 * screens: ImagePicker through the order-return screen, VersionHelper through the home's forced update
 * (the apk from a local server of this test) and JPush's registration id through the splash.
 * The update test logs in on the stand-in server first: run inside build/netns.sh.
 */
@RunWith(RobolectricTestRunner.class)
public class PickUpdatePushLibrariesTest {

    /**
     * The add cell opens the picker with the free slots as its limit (3); of four pictures picked in the
     * system picker only three come back, as file paths (a content uri copied to a file), and fill the
     * grid, whose add cell then goes.
     */
    @Test
    public void orderReturnPicksPicturesUpToItsFreeSlots() throws Exception {
        WorkerOrderbackspaceReasonActivity screen = Robolectric.buildActivity(WorkerOrderbackspaceReasonActivity.class,
                new Intent().putExtra("orderId", "1001")).setup().get();
        GridView grid = screen.findViewById(R.id.ahgv_worker_order_backspace_reason);
        ListAdapter cells = grid.getAdapter();
        assertEquals(1, cells.getCount());
        assertEquals("000", cells.getItem(0));

        grid.performItemClick(cells.getView(0, null, grid), 0, 0);
        ShadowActivity.IntentForResult open = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("the add cell opens the picker", open);
        assertEquals(ImagePickerActivity.class.getName(), open.intent.getComponent().getClassName());

        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, open.intent).setup().get();
        ShadowActivity.IntentForResult system = Shadows.shadowOf(picker).getNextStartedActivityForResult();
        assertNotNull("the picker asks the system picker", system);

        Application app = RuntimeEnvironment.getApplication();
        byte[] galleryImage = new byte[]{1, 2, 3, 4, 5};
        Uri content = Uri.parse("content://media/external/images/media/41");
        Shadows.shadowOf(app.getContentResolver()).registerInputStream(content, new ByteArrayInputStream(galleryImage));
        List<Uri> picked = new ArrayList<>();
        picked.add(content);
        for (int i = 0; i < 3; i++) {
            File file = new File(app.getFilesDir(), "photo" + i + ".jpg");
            Files.write(file.toPath(), new byte[]{(byte) i});
            picked.add(Uri.fromFile(file));
        }
        ClipData clip = ClipData.newRawUri("photos", picked.get(0));
        for (int i = 1; i < picked.size(); i++) {
            clip.addItem(new ClipData.Item(picked.get(i)));
        }
        Intent systemAnswer = new Intent();
        systemAnswer.setClipData(clip);
        Shadows.shadowOf(picker).receiveResult(system.intent, Activity.RESULT_OK, systemAnswer);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());

        Shadows.shadowOf(screen).receiveResult(open.intent, Shadows.shadowOf(picker).getResultCode(),
                Shadows.shadowOf(picker).getResultIntent());
        cells = grid.getAdapter();
        assertEquals(3, cells.getCount());
        String copied = (String) cells.getItem(0);
        assertArrayEquals(galleryImage, Files.readAllBytes(new File(copied).toPath()));
        assertEquals(new File(app.getFilesDir(), "photo0.jpg").getPath(), cells.getItem(1));
        assertEquals(new File(app.getFilesDir(), "photo1.jpg").getPath(), cells.getItem(2));
    }

    /**
     * A forced update answer shows the dialog; its button downloads the apk with progress and hands the
     * downloaded file, byte for byte, to the installer.
     */
    @Test
    public void forcedUpdateDownloadsTheApkAndOpensTheInstaller() throws Exception {
        byte[] apk = new byte[300 * 1024];
        new Random(7).nextBytes(apk);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/worker-9.9.9.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        try {
            SelectActivity home = logInToHome();
            String answer = "{\"errorCode\":0,\"message\":\"有新版本\",\"data\":{\"isNew\":true,\"isForce\":true,"
                    + "\"versionName\":\"9.9.9\",\"updateContent\":\"修复已知问题\",\"downloadUrl\":\"http://127.0.0.1:"
                    + server.getAddress().getPort() + "/worker-9.9.9.apk\"}}";
            home.onSuccess(answer, DataInterface.request_update_version_mark);
            settle(1);
            Dialog offer = ShadowDialog.getLatestDialog();
            assertTrue(offer instanceof MaterialDialog && offer.isShowing());
            ((MaterialDialog) offer).getActionButton(DialogAction.POSITIVE).performClick();

            Intent install = null;
            for (int i = 0; i < 200 && install == null; i++) {
                settle(0);
                install = Shadows.shadowOf(home).getNextStartedActivity();
            }
            assertNotNull("the installer is opened on the downloaded file", install);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
            MaterialDialog progress = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertEquals(100, progress.getCurrentProgress());
        } finally {
            server.stop(0);
        }
    }

    /**
     * With the privacy notice read, the splash registers push and keeps JPush's registration id; the next
     * launch keeps the same id and resumes push stopped at logout.
     */
    @Test
    public void splashKeepsTheRegistrationIdAcrossLaunches() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPerferenceUtil.putAlreadyReadPrivacy(app);
        assertEquals("", SharedPerferenceUtil.getRegisterId(app));

        Robolectric.buildActivity(WelcomeActivity.class).setup();
        String id = SharedPerferenceUtil.getRegisterId(app);
        assertFalse("a registration id is saved", id.isEmpty());
        assertEquals(id, JPushInterface.getRegistrationID(app));

        PushUtil.closePush(app);
        assertTrue(JPushInterface.isPushStopped(app));

        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertEquals(id, SharedPerferenceUtil.getRegisterId(app));
        assertFalse(JPushInterface.isPushStopped(app));
    }

    /** Logs in with the stand-in server's account and opens the home it leads to. */
    private static SelectActivity logInToHome() throws InterruptedException {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.act_login_edit_text_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.act_login_edit_text_password)).setText("123456");
        login.findViewById(R.id.act_login_button_login).performClick();
        Intent home = null;
        for (int i = 0; i < 150 && home == null; i++) {
            settle(0);
            home = Shadows.shadowOf(login).getNextStartedActivity();
        }
        assertNotNull("login leads to the home", home);
        assertEquals(SelectActivity.class.getName(), home.getComponent().getClassName());
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class, home).setup().get();
        // let the home's own start-up requests (version check included) come back first
        settle(3);
        return select;
    }

    private static void settle(int seconds) throws InterruptedException {
        for (int i = 0; i <= seconds * 10; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
}
