/*
 * Hosts a side-bar screen that embeds one task list activity at a time and runs an equipment sync,
 * reporting its progress. onCreate wires the views, sizes the side bar, loads the pending task
 * screen into the sliding body, registers a receiver and starts a background count of tasks.
 * Side-bar clicks go through onSideBarLayoutClicked, which tracks the current screen in
 * mCurrentIndex and swaps the embedded activity's window in through switchMainScreen. The sync
 * task reports to handleMessage by integer code, which drives a shared progress dialog, an
 * attachment dialog, refreshes, logout and finishing. TaskNumberLoader queries the phone provider
 * and writes the three counts into the side-bar labels.
 */
package com.talvifen.equipment.ui;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.equipment.data.net.QPIEquipmentSyncTask;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.ui.QPIAuthorizeCommonActivity;
import com.talvifen.ui.QPIExitActivity;
import com.talvifen.ui.QPILoginActivity;
import com.talvifen.ui.customviews.SlidingMenuView;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPISize;
import com.talvifen.util.SyncMessageDistribution;
import com.selnedor.utility.MyAsyncTask;
import com.selnedor.utility.MyAsyncTaskInterface;

public class InspectMain2Activity extends ActivityGroup implements
        SyncMessageDistribution.OnSyncMessageReceivedListener,MyAsyncTaskInterface {

    /**
     * Static, so getSlidingMenuView hands out the menu view of whichever instance last ran
     * setupViews.
     */
    private static SlidingMenuView slidingMenuView = null;
    /**
     * Index values for mCurrentIndex; they only need to differ from each other, and
     * PENDING_TASK_INDEX must equal the initial mCurrentIndex of 0.
     */
    private final int PENDING_TASK_INDEX = 0;
    private final int DONE_TASK_INDEX = 1;
    private final int OVERDUE_TASK_INDEX = 2;
    private ViewGroup tabcontent = null;
    private TextView tvPendingTask = null;
    private LinearLayout pendingTaskLayout = null;
    private TextView tvDoneTask = null;
    private LinearLayout doneTaskLayout = null;
    private TextView overdueTask = null;
    private LinearLayout overdueTaskLayout = null;
    private LinearLayout synLayout = null;
    private Resources resources = null;
    /**
     * Starts at 0, the pending index, because onCreate loads the pending task screen before any
     * click; that keeps the first onSideBarLayoutClicked(pendingTaskLayout) from loading it a
     * second time.
     */
    private int mCurrentIndex = 0;
    /**
     * Shared by every sync code in handleMessage: the show codes create or replace it, and the
     * message-only codes update whatever the last show code left.
     */
    private ProgressDialog mProgressDialog = null;
    private AlertDialog mAttachmentDialog = null;
    private TextView mAttachmentMessage = null;
    private TextView mAttachmentProcess = null;
    private TextView mAttachmentPercentage = null;
    private ProgressBar mAttachmentProcessBar = null;
    private String userId = null;
    /**
     * Request code checked in onActivityResult; only results carrying this code lead to logout or
     * finishing.
     */
    private final int REQUEST_EXIT_ACTIVITY = 2326;
    /**
     * Read from the launching intent (default 1) and passed on as the same extra to every embedded
     * screen in switchMainScreen.
     */
    private int mTaskCategory = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: setupViews must run before onConfigurationChanged and
        // onSideBarLayoutClicked, which use the layouts, and resources must be set before
        // onSideBarLayoutClicked and TaskNumberLoader read colors and strings from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inspect_main2);
        mTaskCategory = getIntent().getIntExtra("extra_data_name", 1);
        setupViews();

        userId = QPIApplication.getString("userId", "");

        // Runs the same sizing code used for later configuration changes, so the side bar is laid
        // out correctly on first display.
        onConfigurationChanged(getResources().getConfiguration());
        switchMainScreen(InspectTask2Activity.class);
        resources = this.getResources();
        // Since mCurrentIndex already equals the pending index, this call only sets the highlight
        // and selection and sends the close-right-bar broadcast; it does not start the screen
        // again.
        onSideBarLayoutClicked(pendingTaskLayout);
        // Paired with unregisterReceiver in onDestroy; the receiver lives as long as the activity.
        registerBroadCast();
        new TaskNumberLoader().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in onCreate so no broadcast reaches a destroyed
        // activity.
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_EXIT_ACTIVITY) {
            // An account exit logs out before finishing; an app exit only finishes. Any other
            // result code leaves the activity open.
            if (resultCode == QPIExitActivity.RESULT_EXIT_ACCOUNT) {
                logout();
                finish();
            } else if (resultCode == QPIExitActivity.RESULT_EXIT_APP) {
                finish();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Side-bar rows get fixed heights only in portrait (height at least width) and only if
        // eight rows of the bitmap's height fit; otherwise height 0 with weight 1 splits the space
        // evenly. Example: a 100 px bitmap on a 1280 px high screen gives 800 ≤ 1280, so each row
        // is 100 px with weight 0; on a 720 px screen 800 > 720, so weights are used.
        QPISize screenSize = PublicFunctions.getScreenSize(InspectMain2Activity.this);
        int screenHeight = screenSize.height;
        final int screenWidth = screenSize.width;
        int sideBarLayoutHeight = 0;
        int sideBarLayoutWeight = 1;
        if (screenHeight >= screenWidth) {
            // The bitmap is decoded only to read its height; the layout itself does not use it.
            Bitmap sideBarBG = BitmapFactory.decodeResource(
                    this.getResources(), R.drawable.sidebar_click);
            int sideBarHeight;
            if (sideBarBG != null) {
                sideBarHeight = sideBarBG.getHeight();
            } else {
                sideBarHeight = 80;// fallback when the image cannot be decoded
            }
            // Fixed heights only when all side bar items fit on screen
            if (sideBarHeight * 8 <= screenSize.height) {
                sideBarLayoutHeight = sideBarHeight;
                sideBarLayoutWeight = 0;
            }
        }
        // All four rows, including the sync row, get the same height and weight so they stay
        // aligned.
        setupLayoutParms(pendingTaskLayout, sideBarLayoutHeight,
                sideBarLayoutWeight);
        setupLayoutParms(doneTaskLayout, sideBarLayoutHeight,
                sideBarLayoutWeight);
        setupLayoutParms(overdueTaskLayout, sideBarLayoutHeight,
                sideBarLayoutWeight);
        setupLayoutParms(synLayout, sideBarLayoutHeight, sideBarLayoutWeight);
    }

    /**
     * Casts the current layout params, so the row must sit directly in a LinearLayout;
     * setLayoutParams is called again after the changes so the new height and weight take effect.
     */
    private void setupLayoutParms(LinearLayout tabLayout, int height, int weight) {
        LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) tabLayout
                .getLayoutParams();
        parms.height = height;
        parms.weight = weight;
        tabLayout.setLayoutParams(parms);
    }

    /**
     * Looks up every view that onConfigurationChanged, onSideBarLayoutClicked and TaskNumberLoader
     * later use, so it must run right after setContentView.
     */
    private void setupViews() {
        slidingMenuView = (SlidingMenuView) findViewById(R.id.sliding_menu_view);
        tabcontent = (ViewGroup) slidingMenuView.findViewById(R.id.sliding_body);
        tvPendingTask = (TextView) findViewById(R.id.tvPendingTask);
        pendingTaskLayout = (LinearLayout) findViewById(R.id.pending_task_layout);
        pendingTaskLayout.setClickable(true);
        pendingTaskLayout.setOnClickListener(onSideBarLayoutClickedListener);
        tvDoneTask = (TextView) findViewById(R.id.tvDoneTask);
        doneTaskLayout = (LinearLayout) findViewById(R.id.done_task_layout);
        doneTaskLayout.setClickable(true);
        doneTaskLayout.setOnClickListener(onSideBarLayoutClickedListener);
        // The done and overdue rows start hidden, so in this screen only the pending row and the
        // sync row can be tapped, although their labels still get counts.
        doneTaskLayout.setVisibility(View.GONE);
        overdueTask = (TextView) findViewById(R.id.overdueTask);
        overdueTaskLayout = (LinearLayout) findViewById(R.id.overdue_task_layout);
        overdueTaskLayout.setClickable(true);
        overdueTaskLayout.setOnClickListener(onSideBarLayoutClickedListener);
        overdueTaskLayout.setVisibility(View.GONE);
        synLayout = (LinearLayout) findViewById(R.id.syn_layout);
        synLayout.setClickable(true);
        // The sync row uses its own listener, because it starts a sync instead of switching
        // screens.
        synLayout.setOnClickListener(onRightSideBarLayoutClickedListener);
    }

    /**
     * Clears the highlight on all three labels, then colors only the clicked one; selection state
     * is set on the clicked row and cleared on the other two. A view that matches none of the rows
     * ends up with every label unfocused.
     */
    private void onSideBarLayoutClicked(View clickedView) {
        int colorUnFocus = resources.getColor(android.R.color.tertiary_text_light);
        tvPendingTask.setTextColor(colorUnFocus);
        tvDoneTask.setTextColor(colorUnFocus);
        overdueTask.setTextColor(colorUnFocus);
        clickedView.setSelected(true);
        int color = resources.getColor(R.color.side_bar_color_selected);
        if (clickedView == pendingTaskLayout) {
            tvPendingTask.setTextColor(color);
            // The screen is swapped only when the index changes, so tapping the row that is
            // already shown does not restart its activity.
            if (mCurrentIndex != PENDING_TASK_INDEX) {
                mCurrentIndex = PENDING_TASK_INDEX;
                switchMainScreen(InspectTask2Activity.class);
            }
            doneTaskLayout.setSelected(false);
            overdueTaskLayout.setSelected(false);
            // Each branch asks the right bar to close once a task list is chosen.
            Intent intent = new Intent("CLOSE RIGHT BAR BROADCAST ACTION");
            sendBroadcast(intent);
        } else if (clickedView == doneTaskLayout) {
            tvDoneTask.setTextColor(color);
            if (DONE_TASK_INDEX != mCurrentIndex) {
                mCurrentIndex = DONE_TASK_INDEX;
                switchMainScreen(InspectDealedTaskActivity.class);
            }
            pendingTaskLayout.setSelected(false);
            overdueTaskLayout.setSelected(false);
            Intent intent = new Intent("CLOSE RIGHT BAR BROADCAST ACTION");
            sendBroadcast(intent);
        } else if (clickedView == overdueTaskLayout) {
            overdueTask.setTextColor(color);
            if (OVERDUE_TASK_INDEX != mCurrentIndex) {
                mCurrentIndex = OVERDUE_TASK_INDEX;
                switchMainScreen(InspectOverdueTaskActivity.class);

            }
            doneTaskLayout.setSelected(false);
            pendingTaskLayout.setSelected(false);
            Intent intent = new Intent("CLOSE RIGHT BAR BROADCAST ACTION");
            sendBroadcast(intent);

        }
    }

    /**
     * Shared by the three task rows; after switching, it also asks the left bar to close.
     */
    private View.OnClickListener onSideBarLayoutClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onSideBarLayoutClicked(view);
            Intent intent = new Intent("CLOSE LEFT BAR BROADCAST ACTION");
            sendBroadcast(intent);
        }
    };

    /**
     * Returns null until an instance has run setupViews.
     */
    public static SlidingMenuView getSlidingMenuView() {
        return slidingMenuView;
    }

    /**
     * Starts or re-fetches the embedded activity under its class name as the id, then swaps its
     * decor view into the sliding body. The body is emptied first, so only one screen is ever
     * attached, and focus is requested so key events go to the new screen.
     */
    private void switchMainScreen(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("extra_data_name", mTaskCategory);
        Window window = getLocalActivityManager().startActivity(
                cls.getName(), intent);
        View view = window.getDecorView();
        tabcontent.removeAllViews();
        tabcontent.addView(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    /**
     * Tells embedded screens to reload through a broadcast, then recounts the side-bar numbers.
     */
    private void updateCompleted() {
        Intent intent = new Intent("REFRESH DATA ACTION");
        sendBroadcast(intent);
        new TaskNumberLoader().execute();
    }

    /**
     * A finish broadcast sets result 405 and closes this activity; a refresh broadcast recounts
     * the tasks. Any other action registered later would be ignored.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("FINISH ACTIVITY BROADCAST ACTION".equals(action)) {
                InspectMain2Activity.this.setResult(405);
                finish();
            } else if ("REFRESH_TASK_NUMBER_ACTION".equals(action)) {
                new TaskNumberLoader().execute();
            }
        }
    };

    private void registerBroadCast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("FINISH ACTIVITY BROADCAST ACTION");
        filter.addAction("REFRESH_TASK_NUMBER_ACTION");
        this.registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so it never closes this screen; other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Gives MyAsyncTask this activity as its MyAsyncTaskInterface callback, with -1 as the value.
     */
    public void logout() {
        MyAsyncTask task = new MyAsyncTask(this);
        task.execute(-1);
    }

    // Message codes are sent by QPIEquipmentSyncTask
    @Override
    public void handleMessage(int what, String message, Object obj) {
        // Codes that show a progress dialog pass the old one to showProgressDialog, and codes that
        // only set a message expect one of those show codes to have run first. Codes not listed
        // are ignored.
        switch (what) {
            // On failure both dialogs are closed and a dialog offers a retry; retry queues a fresh
            // sync task on the HTTP pool, reporting back to this same method. A null message falls
            // back to the generic failure text.
            case 31:
                if (mProgressDialog != null && mProgressDialog.isShowing()) {// 隐藏进度条
                    mProgressDialog.dismiss();
                }
                if (mAttachmentDialog != null && mAttachmentDialog.isShowing()) {
                    mAttachmentDialog.dismiss();
                }
                if (message == null) {
                    message = getString(R.string.syc_failed);
                }
                new AlertDialog.Builder(this).setTitle(R.string.syc_failed)
                        .setMessage(message).setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                QPIEquipmentSyncTask task = new QPIEquipmentSyncTask(
                                        InspectMain2Activity.this, InspectMain2Activity.this);
                                QPIThreadPool.HTTP_THREAD_POOL.execute(task);
                            }
                        }).setNegativeButton(R.string.cancel, null).show();
                break;
            case 32:
                // Message-only update; mProgressDialog must already exist from an earlier show
                // code.
                mProgressDialog
                        .setMessage(PublicFunctions.getResourceString(this,
                                R.string.please_wait_for_a_sec));
                break;
            // Warns about the connection and lets checkWifi handle the network state; no dialog is
            // closed here.
            case 33:
                Toast.makeText(InspectMain2Activity.this,
                        getString(R.string.cannot_connect_to_the_server),
                        Toast.LENGTH_SHORT).show();
                PublicFunctions.checkWifi(InspectMain2Activity.this);
                break;
            case 81:
                mProgressDialog = PublicFunctions.showProgressDialog(this, -1, R.string.task_sync_remind, true, false, mProgressDialog);
                break;
            case 82:
                mProgressDialog
                        .setMessage(PublicFunctions.getResourceString(this,
                                R.string.task_down_remind));
                break;
            case 83:
                mProgressDialog
                        .setMessage(PublicFunctions.getResourceString(this,
                                R.string.task_detaile_down_remind));
                break;
            case 117:
                mProgressDialog.setMessage(PublicFunctions.getResourceString(
                        this, R.string.standard_down_remind));
                break;
            case 43:
                mProgressDialog
                        .setMessage(PublicFunctions.getResourceString(this,
                                R.string.download_attachment));
                break;
            // Closes only the attachment dialog; the main progress dialog stays up.
            case 56:
                if (mAttachmentDialog != null && mAttachmentDialog.isShowing()) {
                    mAttachmentDialog.dismiss();
                }
                break;
            case 57:
                mProgressDialog
                        .setMessage(PublicFunctions.getResourceString(this,
                                R.string.upload_attachment));
                break;
            // Success path: close both dialogs, broadcast a refresh, recount tasks, then show the
            // success toast.
            case 52:// 同步完成
                if (mAttachmentDialog != null && mAttachmentDialog.isShowing()) {
                    mAttachmentDialog.dismiss();
                }
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();// 隐藏进度条
                }
                updateCompleted();
                Toast.makeText(this, getString(R.string.syc_successfully), Toast.LENGTH_LONG).show();
                break;
            case 54:
                mProgressDialog = PublicFunctions.showProgressDialog(this, -1, R.string.login_in_progress, true, false, mProgressDialog);
                break;
            case 67:
                mProgressDialog = PublicFunctions.showProgressDialog(this, -1, R.string.begin_authorize, true, false, mProgressDialog);
                break;
            // Codes 404, 68, 69 and 53 share one pattern: close the progress dialog, show the
            // reason, log out, set result 405 and finish.
            case 404:
                mProgressDialog.dismiss();
                Toast.makeText(InspectMain2Activity.this,
                        getString(R.string.sync_user_not_found),
                        Toast.LENGTH_LONG).show();
                logout();
                setResult(405);
                finish();
                break;
            case 68:
                mProgressDialog.dismiss();
                Toast.makeText(InspectMain2Activity.this,
                        getString(R.string.sync_user_password_error),
                        Toast.LENGTH_LONG).show();
                logout();
                setResult(405);
                finish();
                break;
            case 69:
                mProgressDialog.dismiss();
                Toast.makeText(InspectMain2Activity.this,
                        getString(R.string.sync_user_department_not_found),
                        Toast.LENGTH_LONG).show();
                logout();
                setResult(405);
                finish();
                break;
            // Unlike the login errors, a server problem keeps the user signed in and the activity
            // open.
            case 70:
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(
                        InspectMain2Activity.this,
                        getString(R.string.server_problem),
                        Toast.LENGTH_LONG).show();
                break;
            // Opens the authorize screen before finishing this one with result 405, so the user
            // lands on authorization.
            case 63:
                Intent intent = new Intent(this, QPIAuthorizeCommonActivity.class);
                startActivity(intent);
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                setResult(405);
                finish();
                break;
            case 53:
                mProgressDialog.dismiss();
                Toast.makeText(this, R.string.please_relogin, Toast.LENGTH_LONG).show();
                logout();
                setResult(405);
                finish();
                break;
            case 116:
                mProgressDialog = PublicFunctions.showProgressDialog(this, -1, R.string.road_record_sync_remind, true, false, mProgressDialog);
                break;
            // obj is cast to String and a null obj gives an empty message. An open attachment
            // dialog is reset to 0 for the next file; otherwise a new dialog is inflated and its
            // views are kept in the fields that code 49 updates.
            case 38: {
                String message_l = "";
                if (obj != null) {
                    message_l = (String) obj;
                }
                mProgressDialog.setMessage(PublicFunctions.getResourceString(this, R.string.upload_attachment));
                if (mAttachmentDialog != null && mAttachmentDialog.isShowing()) {
                    mAttachmentMessage.setText(message_l);
                    mAttachmentProcess.setText("0");
                    mAttachmentPercentage.setText("0" + "%");
                    mAttachmentProcessBar.setProgress(0);
                } else {
                    View view_l = View.inflate(this, R.layout.processdialog, null);
                    mAttachmentMessage = (TextView) view_l.findViewById(R.id.message);
                    mAttachmentProcess = (TextView) view_l.findViewById(R.id.process);
                    mAttachmentPercentage = (TextView) view_l.findViewById(R.id.percentage);
                    mAttachmentProcessBar = (ProgressBar) view_l.findViewById(R.id.progress_horizontal);
                    mAttachmentMessage.setText(message_l);
                    mAttachmentProcess.setText("0");
                    mAttachmentPercentage.setText("0" + "%");
                    mAttachmentProcessBar.setProgress(0);
                    mAttachmentDialog = new AlertDialog.Builder(this).setView(view_l).setTitle(R.string.upload_attachment)
                            .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Besides closing the dialog, this broadcast asks the running
                                    // sync to stop.
                                    sendBroadcast(new Intent("SYNC_THREAD_INTERRUPT"));
                                }
                            }).create();
                    // The dialog can only be closed with the exit button, which also stops the
                    // running sync.
                    mAttachmentDialog.setCancelable(false);
                    mAttachmentDialog.show();
                }
                break;
            }
            // message must be the decimal text of the percentage, since it is shown as is and
            // parsed with Integer.parseInt; for example "42" gives "42", "42%" and a bar at 42.
            // Nothing happens while the attachment dialog is closed.
            case 49:
                if (mAttachmentDialog != null && mAttachmentDialog.isShowing()) {
                    mAttachmentProcess.setText(message + "");
                    mAttachmentPercentage.setText(message + "%");
                    mAttachmentProcessBar.setProgress(Integer.parseInt(message));
                }
                break;
            case 48:
                mProgressDialog.setMessage(PublicFunctions.getResourceString(this,
                        R.string.download_data_in_progress));
                break;
            case 124:
                mProgressDialog = PublicFunctions.showProgressDialog(this, -1, R.string.inspect_task_record_sync_remind, true, false, mProgressDialog);
                break;
            case 50:
                mProgressDialog = PublicFunctions.showProgressDialog(this, -1, R.string.upgrade_in_progress, true, false, mProgressDialog);
                break;
            // Closes the progress dialog and opens the time settings panel.
            case 75:
                mProgressDialog.dismiss();
                PublicFunctions.showTimeConfigurationPannel(this);
                break;
            // obj must be a String path; a file is opened only when the path is not empty.
            case 51:
                String filePath = "";
                if (obj != null) {
                    filePath = (String) obj;
                }
                if (filePath != null && !TextUtils.isEmpty(filePath)) {
                    PublicFunctions.doOpenFile(filePath, InspectMain2Activity.this);
                }
                break;
            case 118:
                mProgressDialog.setMessage(PublicFunctions.getResourceString(this, R.string.writting_data_remind));
                break;

            case 115:
                mProgressDialog.setMessage(PublicFunctions.getResourceString(this, R.string.download_device_infor_remind));
                break;
        }
    }

    @Override
    public void doTaskInBackground(Integer value) {

    }

    /**
     * The finish broadcast also reaches this activity's own receiver, which sets result 405 and
     * finishes it; the login screen is then started from the application context.
     */
    @Override
    public void doTaskInMainThread(Integer value) {
        Intent intent = new Intent(QPIApplication.context, QPILoginActivity.class);
        sendBroadcast(new Intent("FINISH ACTIVITY BROADCAST ACTION"));
        startActivity(intent);
    }

    private View.OnClickListener onRightSideBarLayoutClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The click goes ahead only when PublicFunctions.shouldCommit accepts the view.
            if (PublicFunctions.shouldCommit(view)) {
                onRightSideBarLayoutClicked(view);
            }
        }

        private void onRightSideBarLayoutClicked(View clickedView) {
            Intent intent = new Intent("CLOSE RIGHT BAR BROADCAST ACTION");
            sendBroadcast(intent);
            if (clickedView == synLayout) {
                // A stored flag marks a sync in progress; while it is true, a second tap only
                // shows a toast instead of starting another sync.
                if (QPIApplication.getBoolean("IS_SYNC_EQUIPMENT_IN_PROGRESS", false)) {
                    Toast.makeText(InspectMain2Activity.this,
                            R.string.sync_in_background, Toast.LENGTH_SHORT).show();
                } else {
                    QPIThreadPool.HTTP_THREAD_POOL.execute(new Runnable() {
                        // This field initializer runs when the Runnable is built, so the task is
                        // constructed on the UI thread and only task.run executes on the pool
                        // thread.
                        QPIEquipmentSyncTask task = new QPIEquipmentSyncTask(
                                InspectMain2Activity.this, InspectMain2Activity.this);

                        @Override
                        public void run() {
                            task.run();
                        }
                    });
                }
            }
        }
    };

    /**
     * Counts pending, done and overdue tasks off the main thread and writes them into the side-bar
     * labels; a new instance is made for every refresh, since an AsyncTask can run only once.
     */
    private class TaskNumberLoader extends AsyncTask<Void, Void, Integer[]> {

        private ContentResolver contentResolver = null;

        private TaskNumberLoader() {
            // The resolver is taken in the constructor, on the creating thread, before
            // doInBackground runs.
            contentResolver = getContentResolver();
        }

        @Override
        protected Integer[] doInBackground(Void... voids) {
            Integer[] count = new Integer[3];
            // All three queries share the user filter: tasks whose currId matches userId or whose
            // helpUserFlag is '1', with cycle not '0' and taskCategory '1' or '2'.
            String[] selectionArgs = new String[]{String.valueOf(userId)};
            // Pending means taskState '0', plus taskState '2' tasks of category '2'; such a
            // category '2' task is therefore also counted by the overdue query below.
            String selection = "(currId =? or helpUserFlag ='1')  AND (taskState ='0'  or (taskState ='2'  AND taskCategory ='2' )) AND cycle <>'0'  AND (taskCategory ='1'  or taskCategory ='2') ";
            Cursor c = contentResolver.query(QPIPhoneProvider.INSPECT_TASK_URI, null, selection, selectionArgs, null);
            // Only the row count is needed; a null cursor counts as 0 and each cursor is closed
            // before the next query.
            count[0] = (c != null) ? c.getCount() : 0;
            if (c != null) {
                c.close();
            }

            // Done means taskState '1'.
            selection = "(currId =? or helpUserFlag ='1')  AND taskState ='1'  AND cycle <>'0'  AND (taskCategory ='1'  or taskCategory ='2') ";
            c = contentResolver.query(QPIPhoneProvider.INSPECT_TASK_URI, null, selection, selectionArgs, null);
            count[1] = (c != null) ? c.getCount() : 0;
            if (c != null) {
                c.close();
            }

            // Overdue means taskState '2', in either category.
            selection = "(currId =? or helpUserFlag ='1')  AND taskState ='2'  AND cycle <>'0'  AND (taskCategory ='1'  or taskCategory ='2') ";
            c = contentResolver.query(QPIPhoneProvider.INSPECT_TASK_URI, null, selection, selectionArgs, null);
            count[2] = (c != null) ? c.getCount() : 0;
            if (c != null) {
                c.close();
            }
            return count;
        }

        @Override
        protected void onPostExecute(Integer[] count) {
            super.onPostExecute(count);
            // Each label becomes its string plus the count in parentheses; a pending count of 5
            // shows the pending text followed by "(5)". The array order must match doInBackground:
            // 0 pending, 1 done, 2 overdue.
            int pendingTaskCount = count[0];
            String pendingTask = resources.getString(R.string.pending_task) + "(" + pendingTaskCount + ")";
            tvPendingTask.setText(pendingTask);


            int doneTaskCount = count[1];
            String doneTask = resources.getString(R.string.done_task) + "(" + doneTaskCount + ")";
            tvDoneTask.setText(doneTask);

            int overdueTaskCount = count[2];
            String overdueTaskString = resources.getString(R.string.time_out_task) + "(" + overdueTaskCount + ")";
            overdueTask.setText(overdueTaskString);
        }
    }

}
