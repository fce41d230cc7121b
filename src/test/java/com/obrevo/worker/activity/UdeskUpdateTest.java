package com.obrevo.worker.activity;

import android.app.Dialog;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obrevo.worker.TestSupport;
import com.obrevo.worker.http.DataInterface;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;

import static com.obrevo.worker.TestSupport.requests;
import static com.obrevo.worker.TestSupport.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * What the home sets going besides its tiles: the customer service (Udesk) signed in with the parameters of the
 * mall server, and the app's version checked; a newer version is offered, downloaded and handed to the installer
 * (run inside build/netns.sh).
 */
@RunWith(RobolectricTestRunner.class)
public class UdeskUpdateTest {

    @Test
    public void homeAsksForTheCustomerServiceParametersAndChecksTheVersion() throws Exception {
        int udesk = requests("/miMallWeb/udesk/udeskInfo");
        int version = requests("/MasterMobile/version");
        org.robolectric.android.controller.ActivityController<SelectActivity> home =
                org.robolectric.Robolectric.buildActivity(SelectActivity.class, TestSupport.logIn()).setup().windowFocusChanged(true);
        settle(3);
        assertEquals(udesk + 1, requests("/miMallWeb/udesk/udeskInfo"));
        assertEquals(version + 1, requests("/MasterMobile/version"));
        // back on the home (its window has the focus), it checks again: the app (196) is older than the newest
        // version the stand-in names (3.2.0), so the update is offered
        home.pause().resume();
        settle(2);
        assertEquals(version + 2, requests("/MasterMobile/version"));
        MaterialDialog offer = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof MaterialDialog && shown.isShowing()
                    && "发现新版本进行更新？".equals(String.valueOf(((MaterialDialog) shown).getTitleView().getText()))) {
                offer = (MaterialDialog) shown;
            }
        }
        assertNotNull(offer);
        assertEquals("修复已知问题", offer.getContentView().getText().toString());
        // 确定 downloads the apk the answer names and, the dialog setting no listener, hands it to the installer
        while (org.robolectric.Shadows.shadowOf(home.get()).getNextStartedActivity() != null) {
            // what the home started on its own
        }
        offer.getActionButton(DialogAction.POSITIVE).performClick();
        Intent install = TestSupport.next(home.get(), 20);
        assertNotNull("the installer is opened on the downloaded file", install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/download/sdk/worker-3.2.0.apk").toPath()),
                Files.readAllBytes(new File(install.getData().getPath()).toPath()));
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
            SelectActivity home = TestSupport.home();
            String answer = "{\"errorCode\":0,\"message\":\"有新版本\",\"data\":{\"isNew\":true,\"isForce\":true,"
                    + "\"versionName\":\"9.9.9\",\"updateContent\":\"修复已知问题\",\"downloadUrl\":\"http://127.0.0.1:"
                    + server.getAddress().getPort() + "/worker-9.9.9.apk\"}}";
            home.onSuccess(answer, DataInterface.request_update_version_mark);
            settle(1);
            Dialog offer = ShadowDialog.getLatestDialog();
            assertTrue(offer instanceof MaterialDialog && offer.isShowing());
            assertEquals("修复已知问题", ((MaterialDialog) offer).getContentView().getText().toString());
            ((MaterialDialog) offer).getActionButton(DialogAction.POSITIVE).performClick();

            Intent install = TestSupport.next(home, 20);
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
}
