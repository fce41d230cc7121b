package com.obrevo.worker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obrevo.worker.activity.NewLoginActivity;
import com.obrevo.worker.activity.SelectActivity;
import com.selnedor.ui.homepage.HomePageActivity2;
import com.talvifen.equipment.Equipment;
import com.talvifen.ui.QPILoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The tests' one shared support: signing in through the program's own login screens against the stand-in
 * server (run inside build/netns.sh), waiting for timed jumps, threads and replies, following the screens an
 * activity starts, and reading what a screen shows or what the stand-in received.
 * Accounts of the stand-in: the worker 13800000001 / 123456 (both logins), the equipment SDK's OA name wangshifu.
 */
public final class TestSupport {

    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "123456";

    private TestSupport() {
    }

    // ---- waiting and following ----

    /** Lets real and looper time pass so that timed jumps, threads and network replies arrive. */
    public static void settle(int seconds) throws InterruptedException {
        for (int i = 0; i < Math.max(1, seconds * 10); i++) {
            idle();
            Thread.sleep(100);
        }
    }

    /** Runs what the main looper holds for the next 100 ms. */
    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The next activity the given one starts, waiting up to the given seconds; null if none. */
    public static Intent next(Activity activity, int seconds) throws InterruptedException {
        for (int i = 0; i <= seconds * 10; i++) {
            Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            idle();
            Thread.sleep(100);
        }
        return null;
    }

    /** The intent as the system hands it over: its extras copied through a parcel, not shared with the sender. */
    public static Intent parcelled(Intent intent) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** Waits until the condition holds (idling the looper), at most the given seconds. */
    public static boolean await(int seconds, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i <= seconds * 10; i++) {
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            idle();
            Thread.sleep(100);
        }
        return false;
    }

    /**
     * Waits (up to 30 s) for the syncs and requests a test started to end: the program's sync and request pools and
     * the screens' background tasks (AsyncTask) idle, the equipment sync's flag down, then runs what they handed the
     * main looper. They still write after a test's last check, and what they write or show once the test's
     * application is gone would spoil the next test.
     */
    public static void syncsEnd() throws Exception {
        await(30, () -> !com.talvifen.application.QPIApplication.getBoolean("IS_SYNC_EQUIPMENT_IN_PROGRESS", false)
                && quiet(com.talvifen.thread.QPIThreadPool.SYNC_THREAD_POOL)
                && quiet(com.talvifen.thread.QPIThreadPool.HTTP_THREAD_POOL)
                && quiet((java.util.concurrent.ExecutorService) android.os.AsyncTask.THREAD_POOL_EXECUTOR));
        settle(1);
    }

    /** Waits (up to 120 s) for the repair module's sync to have run and ended, as its forms' lists need; true once it has. */
    public static boolean repairSynced() throws Exception {
        return await(120, () -> com.talvifen.application.QPIApplication.getBoolean(
                com.talvifen.util.QPIConstants.ALREADY_SYN_MAINTAIN_TASK, false)
                && !com.talvifen.application.QPIApplication.getBoolean("IS_SYNC_MAINTAIN_IN_PROGRESS", true));
    }

    private static boolean quiet(java.util.concurrent.ExecutorService pool) {
        java.util.concurrent.ThreadPoolExecutor threads = (java.util.concurrent.ThreadPoolExecutor) pool;
        return threads.getActiveCount() == 0 && threads.getQueue().isEmpty();
    }

    /** Starts the screen the intent names, lays it out at a phone's size and lets its requests come back. */
    public static <T extends Activity> T open(Class<T> type, Intent intent, int seconds) throws InterruptedException {
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        layout(activity);
        settle(seconds);
        layout(activity);
        return activity;
    }

    // ---- signing in ----

    /** Logs in through NewLoginActivity and returns the Intent it starts the home with. */
    public static Intent logIn() throws InterruptedException {
        Intent home = next(logIn(PHONE, PASSWORD), 15);
        assertNotNull("the login leads to the home", home);
        assertEquals(SelectActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }

    /** Types the phone and password into the login screen and taps its button; gives the screen. */
    public static NewLoginActivity logIn(String phone, String password) {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.act_login_edit_text_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.act_login_edit_text_password)).setText(password);
        login.findViewById(R.id.act_login_button_login).performClick();
        return login;
    }

    /** Logs in and opens the home, letting its start-up requests come back; what it started on its own is dropped. */
    public static SelectActivity home() throws InterruptedException {
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class, logIn()).setup().get();
        settle(3);
        while (Shadows.shadowOf(select).getNextStartedActivity() != null) {
            // drop
        }
        return select;
    }

    /** Logs in, opens the home and taps the tile of module moduleNo; returns the intent the home starts. */
    public static Intent openTile(int moduleNo, String name) throws InterruptedException {
        SelectActivity select = home();
        Thread.sleep(2100); // the home's tiles refuse a second tap within 2 s (isInterfaceDoubleClick)
        select.onContentItemClick(moduleNo, moduleNo, name);
        return next(select, 15);
    }

    /**
     * The equipment SDK's entry as a host app calls it (the home's tiles, a push, the QR scan): Equipment.function
     * from an activity of the host, with the OA account the worker login returns; gives the screen it starts.
     */
    public static Intent function(int type, Object param) throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Equipment.function(host, type, "wangshifu", param);
        return next(host, 10);
    }

    /** Grants what the QPI login asks for before it goes on: storage, phone and location. */
    public static void grantQpiPermissions() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Types the account and password into the QPI login screen and taps its button. */
    public static QPILoginActivity qpiLogIn(String account, String password) throws InterruptedException {
        grantQpiPermissions();
        QPILoginActivity login = Robolectric.buildActivity(QPILoginActivity.class).setup().get();
        settle(1);
        ((EditText) login.findViewById(com.talvifen.equipment.R.id.etUserName)).setText(account);
        ((EditText) login.findViewById(com.talvifen.equipment.R.id.etPassword)).setText(password);
        login.findViewById(com.talvifen.equipment.R.id.btnLogin).performClick();
        return login;
    }

    /** Logs in through the QPI login with the stand-in's account and returns the Intent of the QPI home it opens. */
    public static Intent qpiLogIn() throws InterruptedException {
        Intent home = next(qpiLogIn(PHONE, PASSWORD), 20);
        assertNotNull("the QPI login leads to its home", home);
        assertEquals(HomePageActivity2.class.getName(), home.getComponent().getClassName());
        return home;
    }

    /** Logs in through the QPI login and opens the QPI home, letting its start-up (sync, badges) come back. */
    public static HomePageActivity2 qpiHome() throws InterruptedException {
        return open(HomePageActivity2.class, qpiLogIn(), 3);
    }

    // ---- what a screen shows ----

    /** A layout pass of the whole screen at a phone's size, as the device's frames give one. */
    public static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    /** Where the screen's view lies in its window; it must be shown. */
    public static android.graphics.Rect bounds(Activity screen, int id) {
        android.view.View view = screen.findViewById(id);
        assertTrue(view.isShown());
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new android.graphics.Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** The texts of a list's row, the list laid out at a phone's size. */
    public static String row(android.support.v7.widget.RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return texts(list.getChildAt(position));
    }

    /** The screen's fragment of the given class, or null when it has none. */
    public static <T extends android.support.v4.app.Fragment> T fragment(android.support.v4.app.FragmentActivity screen, Class<T> type) {
        for (android.support.v4.app.Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** Every text the view shows, one a line. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                sb.append(texts(group.getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The first view under root that shows exactly the given text (a button or label), or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** True once the list's adapter holds at least the given rows and, laid out at a phone's size, shows them. */
    public static boolean shows(ViewGroup list, int rows) {
        if (list == null) {
            return false;
        }
        int count;
        if (list instanceof android.support.v7.widget.RecyclerView) {
            android.support.v7.widget.RecyclerView.Adapter<?> adapter = ((android.support.v7.widget.RecyclerView) list).getAdapter();
            count = adapter == null ? 0 : adapter.getItemCount();
        } else {
            android.widget.Adapter adapter = ((android.widget.AdapterView<?>) list).getAdapter();
            count = adapter == null ? 0 : adapter.getCount();
        }
        if (count < rows) {
            return false;
        }
        if (list.isLayoutRequested() || list.getChildCount() < rows) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
        }
        return list.getChildCount() >= rows;
    }

    /** Taps the view under root that shows exactly the given text (a dialog's or sheet's item); fails if none does. */
    public static void tap(View root, String text) {
        View found = withText(root, text);
        assertNotNull("nothing shows " + text, found);
        found.performClick();
    }

    /**
     * Taps the screen's scan button, types the code into the scanner (CaptureActivity: 手动输入, the code, 确定) and
     * hands the screen what the scanner gave back; gives what the screen starts next (waiting up to 3 s), or null.
     */
    public static Intent scan(Activity screen, View button, String code) throws Exception {
        button.performClick();
        Intent scanner = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(com.talvifen.camera.CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity capture = Robolectric.buildActivity(com.talvifen.camera.CaptureActivity.class, scanner).setup().get();
        assertTrue(tap(withText(capture.getWindow().getDecorView(), capture.getString(com.talvifen.equipment.R.string.lbl_capture_tv_input))));
        ((EditText) capture.findViewById(com.talvifen.equipment.R.id.et_search)).setText(code);
        capture.findViewById(com.talvifen.equipment.R.id.btn_ok).performClick();
        assertTrue("the scanner closes", capture.isFinishing());
        Shadows.shadowOf(screen).receiveResult(scanner, Shadows.shadowOf(capture).getResultCode(),
                Shadows.shadowOf(capture).getResultIntent());
        return next(screen, 3);
    }

    /**
     * Taps the view that opens the libzxing scanner and hands the scanner stand-in the code, as a scan would; its result
     * goes back to the screen. Returns what the screen started, with its request code.
     */
    public static org.robolectric.shadows.ShadowActivity.IntentForResult zxingScan(Activity screen, View button, String code) {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        button.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("the scanner is opened", started);
        assertEquals(com.xys.libzxing.zxing.activity.CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        Shadows.shadowOf(screen).getNextStartedActivity();
        Activity scanner = Robolectric.buildActivity(com.xys.libzxing.zxing.activity.CaptureActivity.class, new Intent(started.intent)
                .putExtra(com.xys.libzxing.zxing.activity.CaptureActivity.EXTRA_RESULT, code)).setup().get();
        assertTrue("the scanner closes", scanner.isFinishing());
        Shadows.shadowOf(screen).receiveResult(started.intent, Shadows.shadowOf(scanner).getResultCode(),
                Shadows.shadowOf(scanner).getResultIntent());
        return started;
    }

    /** Taps the row of a list that shows exactly the given text (waiting up to 5 s for it), as a finger would. */
    public static void tapRow(android.widget.AbsListView rows, String text) throws Exception {
        assertTrue("no row shows " + text, await(5, () -> shows(rows, 1) && withText(rows, text) != null));
        View row = rowWith(rows, text);
        int position = rows.getPositionForView(row);
        rows.performItemClick(row, position, rows.getItemIdAtPosition(position));
    }

    /** The row of a list that shows exactly the given text (laid out, the text shown in it). */
    public static View rowWith(android.widget.AbsListView rows, String text) {
        return rows.getChildAt(rows.getPositionForView(withText(rows, text)) - rows.getFirstVisiblePosition());
    }

    /** How many rows of the provider's URI match the selection. */
    public static int count(Uri uri, String where, String... args) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, where,
                args.length == 0 ? null : args, null);
        int n = c == null ? 0 : c.getCount();
        if (c != null) {
            c.close();
        }
        return n;
    }

    /** Keeps a row in the provider from column-value pairs, as a download the program lacks would keep it. */
    public static void store(Uri uri, String... columnsAndValues) {
        android.content.ContentValues values = new android.content.ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put(columnsAndValues[i], columnsAndValues[i + 1]);
        }
        RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
    }

    /**
     * A finger's tap on the view: it goes to the view, or to the nearest view around it that listens for clicks,
     * as a tap on a row's text reaches the row that holds it.
     */
    public static boolean tap(View view) {
        View v = view;
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v != null && v.performClick();
    }

    /** A finger dragged over the view by dy pixels (up when negative) in small steps, as a pull to load more or refresh. */
    public static void drag(View view, int dy) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i, android.view.MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 220, android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    /** A small picture saved in the app's cache under the given name, as a camera or the gallery would hand one in. */
    public static File photo(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Waits until the picture compressions started by a submit have ended; their results wait on the main looper. */
    public static void compressionsEnd() throws InterruptedException {
        for (int i = 0; i < 100 && Thread.getAllStackTraces().keySet().stream().anyMatch(t -> "Luban".equals(t.getName())); i++) {
            Thread.sleep(100);
        }
    }

    /**
     * Until closed, the requests the test names fail as on a broken network: each goes to a stand-in proxy that
     * refuses it; the others go straight to the stand-in server.
     */
    public static AutoCloseable brokenNetwork(java.util.function.Predicate<java.net.URI> fails) throws IOException {
        final java.net.ProxySelector direct = java.net.ProxySelector.getDefault();
        final java.net.ServerSocket refusing = new java.net.ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress());
        new Thread(() -> {
            while (true) {
                try (java.net.Socket client = refusing.accept()) {
                    client.getOutputStream().write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                } catch (IOException closed) {
                    return;
                }
            }
        }).start();
        final java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, refusing.getLocalSocketAddress());
        java.net.ProxySelector.setDefault(new java.net.ProxySelector() {
            @Override
            public java.util.List<java.net.Proxy> select(java.net.URI uri) {
                return java.util.Collections.singletonList(fails.test(uri) ? proxy : java.net.Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(java.net.URI uri, java.net.SocketAddress address, IOException e) {
            }
        });
        return () -> {
            java.net.ProxySelector.setDefault(direct);
            refusing.close();
        };
    }

    // ---- what the stand-in received ----

    /** The writes the stand-in server kept so far (target/server-writes.log), to see what a screen sent. */
    public static String writes() throws IOException {
        File log = new File("target/server-writes.log");
        return log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
    }

    /** How many requests for a path the stand-in server answered so far (target/server.log). */
    public static int requests(String path) throws IOException {
        File log = new File("target/server.log");
        int n = 0;
        if (log.exists()) {
            for (String line : Files.readAllLines(log.toPath())) {
                if (line.contains(path)) {
                    n++;
                }
            }
        }
        return n;
    }
}
