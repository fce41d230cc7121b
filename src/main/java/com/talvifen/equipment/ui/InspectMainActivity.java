/*
 * Hosts three task-list screens (pending, done, overdue) inside a sliding menu, swapping each
 * child activity's window view into one content container through the LocalActivityManager. Left
 * sidebar clicks pick the screen. The right sidebar sync item starts a QPIEquipmentSyncTask on the
 * HTTP pool unless a stored flag reports one in progress, and that task reports back through
 * handleMessage, which drives progress and attachment dialogs and, on success, broadcasts a
 * refresh and recounts tasks. A TaskNumberLoader counts tasks per state in the background for the
 * sidebar labels, and a broadcast can rerun it. While resumed, NFC foreground dispatch hands a
 * tag's text payload to the pending-task child.
 */
package com.talvifen.equipment.ui;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.PendingIntent;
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
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.NfcA;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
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
import com.selnedor.utility.Log;
import com.selnedor.utility.MyAsyncTask;
import com.selnedor.utility.MyAsyncTaskInterface;

import java.io.UnsupportedEncodingException;

/**
 * As an ActivityGroup it can embed child activities as plain views; it also serves as the listener
 * handed to each sync task and as the callback target of the logout MyAsyncTask.
 */
@SuppressLint("NewApi")
public class InspectMainActivity extends ActivityGroup implements SyncMessageDistribution.OnSyncMessageReceivedListener, MyAsyncTaskInterface {
    /**
     * Static so other classes can reach it through getSlidingMenuView without an instance; each
     * setupViews call overwrites it with the newest instance's view, and it is null before the
     * first one.
     */
    private static SlidingMenuView slidingMenuView;

    /**
     * Compared against mCurrentIndex; only PENDING_TASK_INDEX lets an NFC tag reach a child
     * screen.
     */
    private final int PENDING_TASK_INDEX = 0, DONE_TASK_INDEX = 1, OVERDUE_TASK_INDEX = 2;
    /**
     * Container inside the sliding menu whose single child is replaced on every switchMainScreen
     * call.
     */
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
     * Starts at PENDING_TASK_INDEX, which is why the first
     * onSideBarLayoutClicked(pendingTaskLayout) in onCreate only recolors and does not start the
     * pending child a second time.
     */
    private int mCurrentIndex = 0;
    /**
     * Created or reused only through PublicFunctions.showProgressDialog in handleMessage; many
     * message cases call setMessage or dismiss on it directly, so those cases assume a
     * dialog-creating message came first.
     */
    private ProgressDialog mProgressDialog = null;
    /**
     * Attachment upload dialog and its four views below are built lazily on the first attachment
     * message and then reused while the dialog is showing.
     */
    private AlertDialog mAttachmentDialog = null;
    private TextView mAttachmentMessage = null;
    private TextView mAttachmentProcess = null;
    private TextView mAttachmentPercentage = null;
    private ProgressBar mAttachmentProcessBar = null;

    /**
     * 当前登陆的用户id
     */
    private String userId = null;
    /**
     * Request code checked in onActivityResult together with the QPIExitActivity result codes.
     */
    private final int REQUEST_EXIT_ACTIVITY = 2326;

    /**
     * Taken from the "extra_data_name" extra (default 1) and forwarded to every child under the
     * same key; in the count queries 0 stands for categories '1' and '2' together.
     */
    private int mTaskCategory = 1;

    /**
     * Shared by the pending, done and overdue items: the chosen screen is applied first, then the
     * left-bar close action is broadcast.
     */
    private View.OnClickListener onSideBarLayoutClickedListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onSideBarLayoutClicked(v);
            Intent intent = new Intent("CLOSE LEFT BAR BROADCAST ACTION");
            sendBroadcast(intent);
        }
    };


    private View.OnClickListener onRightSideBarLayoutClickedListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A click counts only when PublicFunctions.shouldCommit accepts this view.
            if (PublicFunctions.shouldCommit(v)) {
                onRightSideBarLayoutClicked(v);
            }
        }

        private void onRightSideBarLayoutClicked(View v) {
            // The close action goes out for every accepted right-side click, before the sync
            // check, so the bar closes even when no sync starts.
            Intent intent = new Intent("CLOSE RIGHT BAR BROADCAST ACTION");
            sendBroadcast(intent);
            if (v == synLayout) {
                //同步数据操作

                boolean isEquipmentSyncInProgress = QPIApplication.getBoolean("IS_SYNC_EQUIPMENT_IN_PROGRESS", false);
                // When the stored "IS_SYNC_EQUIPMENT_IN_PROGRESS" flag is true, only a toast is
                // shown and no second sync is started from this click.
                if(isEquipmentSyncInProgress){
                    Toast.makeText(InspectMainActivity.this,R.string.sync_in_background,Toast.LENGTH_SHORT).show();
                }else{

                    // The task is a field initializer of the Runnable, so it is built here on the
                    // UI thread and only its run executes on the pool thread; the activity is both
                    // context and listener, so progress returns through handleMessage.
                    QPIThreadPool.HTTP_THREAD_POOL.execute(new Runnable() {

                        QPIEquipmentSyncTask task = new QPIEquipmentSyncTask(InspectMainActivity.this,InspectMainActivity.this);
                        @Override
                        public void run() {
                            task.run();
                        }
                    });
                }
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.inspect_main);

        Intent thisIntent = getIntent();
        // Read before setupViews and the first switchMainScreen because switchMainScreen forwards
        // this value to the child.
        mTaskCategory = thisIntent.getIntExtra("extra_data_name", 1);
        setupViews();
        // Must be set before the TaskNumberLoader below runs, since every count query embeds it.
        userId = QPIApplication.getString("userId", "");
        // Called directly so the sidebar items are sized for the starting orientation; it must
        // follow setupViews because it changes those layouts.
        onConfigurationChanged(getResources().getConfiguration());
        // The pending screen is shown first; since mCurrentIndex is already 0, the click call
        // below only sets colors and selection.
        switchMainScreen(inspectTaskActivity.class);

        // Assigned before onSideBarLayoutClicked and TaskNumberLoader, both of which read colors
        // and strings from this field.
        resources = getResources();
        onSideBarLayoutClicked(pendingTaskLayout);

        // Paired with unregisterReceiver in onDestroy; registered before the first count so a
        // refresh action can already trigger a recount.
        registerBroadCast();
        new TaskNumberLoader().execute();

         initNfc();

    }

     private NfcAdapter nfcAdapter;
     private PendingIntent pendingIntent;
     private IntentFilter[] mFilters;
     private String[][] mTechLists;

     /**
      * If there is no adapter or NFC is off, it returns before pendingIntent is set, and that null
      * pendingIntent is what makes onResume skip foreground dispatch.
      */
     private void initNfc(){
         nfcAdapter = NfcAdapter.getDefaultAdapter(this);//这个代码为获取系统NFC功能 nfcAdapter如果等于null的话，则不支持NFC功能

         if(!ifNFCUse() || nfcAdapter == null)  return;
         // Targets this same activity with FLAG_ACTIVITY_SINGLE_TOP so a scanned tag arrives in
         // onNewIntent of the running instance instead of a new one.
         pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
         IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
         ndef.addCategory("*/*");
         try {
             // Only a malformed MIME type throws here; it is logged and the filter stays without a
             // data type.
             ndef.addDataType("text/plain");
         } catch (IntentFilter.MalformedMimeTypeException e) {
             e.printStackTrace();
         }
         mFilters = new IntentFilter[]{ndef};
         // Each inner array lists technologies that must all be present, and the outer array gives
         // alternatives, so a tag exposing either MifareClassic or NfcA matches.
         mTechLists = new String[][]{new String[]{MifareClassic.class.getName()},
                 new String[]{NfcA.class.getName()}};
     }

     /**
      * Returns false with no message when there is no adapter, and false with a toast when NFC
      * exists but is turned off; initNfc is its only caller, so the toast shows once per creation.
      */
     private   Boolean  ifNFCUse() {
         if (nfcAdapter == null) {
             return false;
         } else if (nfcAdapter != null && !nfcAdapter.isEnabled()) {
             Toast.makeText(this, "如需使用NFC请在系统设置中启用NFC！", Toast.LENGTH_SHORT).show();
             return false;
         }
         return true;
     }

     @Override
     protected void onResume() {
         super.onResume();
         // Enabled only when initNfc got past its early return; onPause disables it again.
         if(nfcAdapter != null && pendingIntent != null){
             nfcAdapter.enableForegroundDispatch(this, pendingIntent, mFilters, mTechLists);
         }
     }

     @Override
     protected void onNewIntent(Intent intent) {
         super.onNewIntent(intent);
         super.onNewIntent(intent);
         // Both NDEF and tech discovery are handled; code stays the empty string when the intent
         // carries no NDEF messages.
         if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())
                 || NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
             String code="";
             Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
             if (rawMsgs != null) {
                 // Only the first record of the first message is read, and its raw payload is
                 // decoded as UTF-8.
                 NdefMessage msg = (NdefMessage) rawMsgs[0];
                 NdefRecord record = msg.getRecords()[0];
                 if (record != null) {
                     try {
                         code = new String(record.getPayload(), "UTF-8");
                     } catch (UnsupportedEncodingException e) {
                         e.printStackTrace();
                     }
                 }

             }
             Log.i("onNewIntent", "nfc code:"+code);

             // The child is looked up by its class-name id, the same id switchMainScreen uses; the
             // code, even when empty, is handed over only while the pending screen is current.
             if (getLocalActivityManager().getActivity(inspectTaskActivity.class.getName()) instanceof inspectTaskActivity)
             {
                 if (mCurrentIndex == PENDING_TASK_INDEX) {
                     inspectTaskActivity currentActivity = (inspectTaskActivity) getLocalActivityManager().getActivity(inspectTaskActivity.class.getName());
                     String reqCode = code;
                     currentActivity.handleReqCode(reqCode);
                 }
             }

         }
     }

     @Override
     protected void onPause() {
         super.onPause();
         // Disabling whenever an adapter exists mirrors the enable in onResume.
         if (nfcAdapter != null)
             nfcAdapter.disableForegroundDispatch(this);
     }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_EXIT_ACCOUNT logs out and then finishes, RESULT_EXIT_APP only finishes, and any
        // other result code is ignored.
        if (requestCode == REQUEST_EXIT_ACTIVITY) {
            if (resultCode == QPIExitActivity.RESULT_EXIT_ACCOUNT) {
                logout();
                finish();
            } else if (resultCode == QPIExitActivity.RESULT_EXIT_APP) {
                finish();
            }
        }
    }


    /**
     * 监听屏幕变化，来切换布局模式
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Defaults mean "share the space": height 0 with weight 1 lets the four items split the
        // sidebar evenly.
        int layoutItemHeight = 0;
        int layoutWeight = 1;
        QPISize size = PublicFunctions.getScreenSize(this);
        // Fixed heights are used only in portrait. For example, an item bitmap 120 high on a
        // 1280-high screen gives 120*8 = 960 <= 1280, so every item is 120 high with weight 0; on
        // a 900-high screen 960 > 900 and the even split is kept.
        if (size.height >= size.width) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sidebar_click);
            // Fallback item height used when the bitmap cannot be decoded.
            int itemHeight = 80;
            if (bitmap != null) {
                itemHeight = bitmap.getHeight();
            }
            if (itemHeight * 8 <= size.height) {
                layoutItemHeight = itemHeight;
                layoutWeight = 0;
            }
        }
        setupLayoutParms(pendingTaskLayout, layoutItemHeight, layoutWeight);
        setupLayoutParms(doneTaskLayout, layoutItemHeight, layoutWeight);
        setupLayoutParms(overdueTaskLayout, layoutItemHeight, layoutWeight);
        setupLayoutParms(synLayout, layoutItemHeight, layoutWeight);
    }

    private void setupLayoutParms(LinearLayout layout, int layoutItemHeight, int layoutWeight) {
        // The cast assumes each item sits in a LinearLayout; the edited params are set back so the
        // new height and weight take effect.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.height = layoutItemHeight;
        layoutParams.weight = layoutWeight;
        layout.setLayoutParams(layoutParams);
    }

    /**
     * 初始化按钮事件
     */
    private void setupViews() {
        // The content container is looked up inside the sliding menu view, not directly on the
        // activity.
        slidingMenuView = (SlidingMenuView) findViewById(R.id.sliding_menu_view);
        tabcontent = (ViewGroup) slidingMenuView
                .findViewById(R.id.sliding_body);

        tvPendingTask = (TextView) findViewById(R.id.tvPendingTask);
        pendingTaskLayout = (LinearLayout) findViewById(R.id.pending_task_layout);
        pendingTaskLayout.setClickable(true);
        pendingTaskLayout
                .setOnClickListener(onSideBarLayoutClickedListener);

        tvDoneTask = (TextView) findViewById(R.id.tvDoneTask);
        doneTaskLayout = (LinearLayout) findViewById(R.id.done_task_layout);
        doneTaskLayout.setClickable(true);
        doneTaskLayout.setOnClickListener(onSideBarLayoutClickedListener);

        overdueTask= (TextView) findViewById(R.id.overdueTask);
        overdueTaskLayout = (LinearLayout) findViewById(R.id.overdue_task_layout);
        overdueTaskLayout.setClickable(true);
        overdueTaskLayout.setOnClickListener(onSideBarLayoutClickedListener);

        synLayout = (LinearLayout) findViewById(R.id.syn_layout);
        synLayout.setClickable(true);
        // The sync item uses the right-side listener, which applies the shouldCommit check; the
        // three task items use the left-side listener.
        synLayout.setOnClickListener(onRightSideBarLayoutClickedListener);

    }

    /**
     * 点击左侧边栏目录
     */
    private void onSideBarLayoutClicked(View view) {

        // All three labels are reset to the plain color first, so only the chosen one ends up
        // highlighted.
        int textColor = resources.getColor(android.R.color.tertiary_text_light);

        tvPendingTask.setTextColor(textColor);
        tvDoneTask.setTextColor(textColor);
        overdueTask.setTextColor(textColor);

        // The clicked item is selected here and the other two are deselected in its branch, which
        // keeps exactly one task item selected.
        view.setSelected(true);
        int selectedTextColor = resources.getColor(R.color.side_bar_color_selected);
        if (view == pendingTaskLayout) {
            tvPendingTask.setTextColor(selectedTextColor);
            // The child is started only when the index changes, so clicking the current item again
            // keeps its screen as it is.
            if (mCurrentIndex != PENDING_TASK_INDEX) {
                mCurrentIndex = PENDING_TASK_INDEX;
                switchMainScreen(inspectTaskActivity.class);
            }
            doneTaskLayout.setSelected(false);
            overdueTaskLayout.setSelected(false);
            // Each branch also asks the right bar to close, so picking a task list never leaves it
            // open.
            Intent intent = new Intent("CLOSE RIGHT BAR BROADCAST ACTION");
            sendBroadcast(intent);

        } else if (view == doneTaskLayout) {
            tvDoneTask.setTextColor(selectedTextColor);
            if (DONE_TASK_INDEX != mCurrentIndex) {
                mCurrentIndex = DONE_TASK_INDEX;
                switchMainScreen(InspectDealedTaskActivity.class);
            }

            pendingTaskLayout.setSelected(false);
            overdueTaskLayout.setSelected(false);
            Intent intent = new Intent("CLOSE RIGHT BAR BROADCAST ACTION");
            sendBroadcast(intent);

        } else if (view == overdueTaskLayout) {
            overdueTask.setTextColor(selectedTextColor);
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

    public static SlidingMenuView getSlidingMenuView() {
        return slidingMenuView;
    }

    /**
     * 切换内容视图
     */
    private void switchMainScreen(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("extra_data_name", mTaskCategory);
        Window window = getLocalActivityManager().startActivity(cls.getName(),
                intent);
        View view = window.getDecorView();
        tabcontent.removeAllViews();
        tabcontent.addView(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    /**
     * 刷新子页面数据
     */
    private void updateCompleted() {
        Intent intent = new Intent("REFRESH DATA ACTION");
        sendBroadcast(intent);
        //刷新任务数量
        new TaskNumberLoader().execute();
    }
    /**
     * 注册广播
     */
    private void registerBroadCast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("FINISH ACTIVITY BROADCAST ACTION");
        intentFilter.addAction("REFRESH_TASK_NUMBER_ACTION");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and never closes this screen; it closes through finish calls made by
        // the receiver, onActivityResult or handleMessage.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Result 405 is set before finishing; doTaskInMainThread sends this same action, so a
            // logout also closes this activity through here.
            if ("FINISH ACTIVITY BROADCAST ACTION".equals(action)) {
                InspectMainActivity.this.setResult(405);
                finish();
            } else if ("REFRESH_TASK_NUMBER_ACTION".equals(action)) {
                new TaskNumberLoader().execute();
            }
        }
    };


    /**
     * Runs three count queries off the UI thread and writes them into the sidebar labels as
     * "name(count)". The resolver is captured when the loader is created, and userId and
     * mTaskCategory are read while it runs.
     */
    private class TaskNumberLoader extends AsyncTask<Void, Void, Integer[]> {
        private ContentResolver contentResolver = getContentResolver();

        @Override
        protected Integer[] doInBackground(Void... params) {
            // Index 0 is pending, 1 done and 2 overdue, matching the label order in onPostExecute.
            Integer[] numbers = new Integer[3];
            // 待处理任务
            String selection = "(currId ='" + userId
                    + "' or helpUserFlag ='1')  AND (taskState in(0,4) ) AND cycle <>'0'  AND userId ='"
                    + userId + "'";
            // For example, mTaskCategory 2 appends " AND taskCategory IN ('2')", while 0 appends
            // both '1' and '2'; the same rule repeats for the other two queries.
            if (mTaskCategory != 0) {
                selection += (" AND taskCategory IN ('" + mTaskCategory
                        + "')");
            } else {
                selection += " AND taskCategory IN ('1','2')";
            }
            Cursor c = contentResolver.query(QPIPhoneProvider.INSPECT_TASK_URI,
                    null, selection, null, null);
            // A null cursor counts as 0; a non-null cursor is closed right after counting.
            numbers[0] = c != null ? c.getCount() : 0;
            if (c != null) {
                c.close();
            }
            // 已办任务
            selection = "(currId ='" + userId
                    + "' or helpUserFlag ='1')  AND taskState ='1'  AND cycle <>'0'  AND userId ='"
                    + userId + "'";
            if (mTaskCategory != 0) {
                selection += (" AND taskCategory IN ('" + mTaskCategory
                        + "')");
            } else {
                selection += " AND taskCategory IN ('1','2')";
            }

            c = contentResolver.query(QPIPhoneProvider.INSPECT_TASK_URI, null,
                    selection, null, null);
            numbers[1] = c != null ? c.getCount() : 0;
            if (c != null) {
                c.close();
            }
            // 超时任务
            selection = "(currId ='" + userId
                    + "' or helpUserFlag ='1')  AND taskState ='2'  AND cycle <>'0'  AND userId ='"
                    + userId + "'";
            if (mTaskCategory != 0) {
                selection += (" AND taskCategory IN ('" + mTaskCategory
                        + "')");
            } else {
                selection += " AND taskCategory IN ('1','2')";
            }
            c = contentResolver.query(QPIPhoneProvider.INSPECT_TASK_URI, null,
                    selection, null, null);
            numbers[2] = c != null ? c.getCount() : 0;
            if (c != null) {
                c.close();
            }
            return numbers;
        }

        @Override
        protected void onPostExecute(Integer[] result) {
            super.onPostExecute(result);
            // For example, result[0] of 5 gives the pending label text followed by "(5)".
            String strPendingTask = resources.getString(R.string.pending_task);
            strPendingTask += "(" + result[0] + ")";
            tvPendingTask.setText(strPendingTask);
            String strDoneTask = resources.getString(R.string.done_task);
            strDoneTask += "(" + result[1] + ")";
            tvDoneTask.setText(strDoneTask);
            String strOverdueTask = resources.getString(R.string.time_out_task);
            strOverdueTask += "(" + result[2] + ")";
            overdueTask.setText(strOverdueTask);
        }
    }

    public void logout() {
        // Passes this activity, which implements MyAsyncTaskInterface, with tag -1; both callbacks
        // below ignore the tag.
        new MyAsyncTask(this).execute(-1);
    }

    @Override
    public void handleMessage(int msgTag, String message, final Object obj) {
        switch (msgTag) {
            case 33:
                Toast.makeText(this, R.string.cannot_connect_to_the_server,
                        Toast.LENGTH_SHORT).show();
                PublicFunctions.checkWifi(this);
                break;

            case 404:
                if (!isFinishing()) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(this, R.string.sync_user_not_found, Toast.LENGTH_LONG).show();
                logout();
                setResult(405);
                finish();
                break;

            case 31:
                if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing()) {
                    mProgressDialog.dismiss();
                }
                if (mAttachmentDialog != null && mAttachmentDialog.isShowing() && !isFinishing()) {
                    mAttachmentDialog.dismiss();
                }
                // The retry button builds a fresh QPIEquipmentSyncTask on the HTTP pool, just as
                // the sync sidebar item does, but without the in-progress flag check.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.syc_failed)
                        .setMessage(message == null ? getString(R.string.syc_failed) : message)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton(R.string.retry,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        QPIThreadPool.HTTP_THREAD_POOL.execute(new Runnable() {

                                            QPIEquipmentSyncTask task = new QPIEquipmentSyncTask(InspectMainActivity.this,InspectMainActivity.this);
                                            @Override
                                            public void run() {
                                                task.run();
                                            }
                                        });
                                    }
                                })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                break;
            case 32:
                mProgressDialog.setMessage(PublicFunctions
                        .getResourceString(this, R.string.please_wait_for_a_sec));
                break;
            case 48:
                mProgressDialog.setMessage(PublicFunctions
                        .getResourceString(this, R.string.download_data_in_progress));
                break;
            case 81:
                mProgressDialog = PublicFunctions.showProgressDialog(this, -1,
                        R.string.task_sync_remind, true, false, mProgressDialog);
                break;
            case 82:
                mProgressDialog.setMessage(PublicFunctions
                        .getResourceString(this, R.string.task_down_remind));
                break;
            case 83:
                mProgressDialog.setMessage(PublicFunctions
                        .getResourceString(this, R.string.task_detaile_down_remind));
                break;

            case 118:
                mProgressDialog.setMessage(PublicFunctions
                        .getResourceString(this, R.string.writting_data_remind));
                break;
            case 115:
                mProgressDialog.setMessage(PublicFunctions
                        .getResourceString(this, R.string.download_device_infor_remind));
                break;
            case 117:
                mProgressDialog.setMessage(PublicFunctions
                        .getResourceString(this, R.string.standard_down_remind));
                break;
            case 75:
                if (!isFinishing()) {
                    mProgressDialog.dismiss();
                }
                PublicFunctions.showTimeConfigurationPannel(this);
                break;
            case 38:
                // obj is expected to be the attachment name as a String; null leaves it empty.
                String name = "";
                if (obj != null) {
                    name = (String) obj;
                }
                mProgressDialog.setMessage(PublicFunctions
                        .getResourceString(this, R.string.upload_attachment));
                // The existing dialog's views are reused and reset to zero while it is showing (or
                // the activity is finishing); a dismissed or never-built dialog is replaced by a
                // new one.
                if (mAttachmentDialog != null && (mAttachmentDialog.isShowing() || isFinishing())) {
                    mAttachmentMessage.setText(name);
                    mAttachmentProcess.setText("0");
                    mAttachmentPercentage.setText("0%");
                    mAttachmentProcessBar.setProgress(0);
                } else {
                    View contentView = View.inflate(this, R.layout.processdialog,
                            null);
                    mAttachmentMessage = (TextView) contentView
                            .findViewById(R.id.message);
                    mAttachmentProcess = (TextView) contentView
                            .findViewById(R.id.process);
                    mAttachmentPercentage = (TextView) contentView
                            .findViewById(R.id.percentage);
                    mAttachmentProcessBar = (ProgressBar) contentView
                            .findViewById(R.id.progress_horizontal);

                    mAttachmentMessage.setText(name);
                    mAttachmentProcess.setText("0");
                    mAttachmentPercentage.setText("0%");
                    mAttachmentProcessBar.setProgress(0);
                    // Not cancelable, so the exit button is the only way to close it. That button
                    // also stops the running sync.
                    mAttachmentDialog = new AlertDialog.Builder(this)
                            .setView(contentView)
                            .setTitle(R.string.upload_attachment)
                            .setNegativeButton(R.string.exit,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                            sendBroadcast(new Intent("SYNC_THREAD_INTERRUPT"));
                                        }
                                    }).create();
                    mAttachmentDialog.setCancelable(false);
                    mAttachmentDialog.show();
                }
                break;
            case 49:
                if (mAttachmentDialog != null && mAttachmentDialog.isShowing()) {
                    // message must be a whole number string: for example, "40" shows 40, 40% and
                    // sets the bar to 40; a non-numeric message would make parseInt throw.
                    mAttachmentProcess.setText(message + "");
                    mAttachmentPercentage.setText(message + "%");
                    mAttachmentProcessBar.setProgress(Integer
                            .parseInt(message));
                }
                break;
            case 43:
                mProgressDialog.setMessage(PublicFunctions
                        .getResourceString(this, R.string.download_attachment));
                break;
            case 54:
                mProgressDialog = PublicFunctions.showProgressDialog(this, -1,
                        R.string.login_in_progress, true, false, mProgressDialog);
                break;

            case 53:
                if (!isFinishing()) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(this, R.string.please_relogin, Toast.LENGTH_LONG).show();
                logout();
                setResult(405);
                finish();
                break;
            case 67:
                mProgressDialog = PublicFunctions.showProgressDialog(this, -1,
                        R.string.begin_authorize, true, false, mProgressDialog);
                break;
            case 68:
                if (!isFinishing()) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(this, R.string.sync_user_password_error, Toast.LENGTH_LONG).show();
                logout();
                setResult(405);
                finish();
                break;
            case 69:
                if (!isFinishing()) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(this, R.string.sync_user_department_not_found, Toast.LENGTH_LONG).show();
                logout();
                setResult(405);
                finish();
                break;
            case 70:
                if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing()) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(this, R.string.server_problem, Toast.LENGTH_LONG).show();
                break;
            case 63:

                startActivity(new Intent(this, QPIAuthorizeCommonActivity.class));

                if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing()) {
                    mProgressDialog.dismiss();
                }
                setResult(405);
                finish();
                break;
            case 50:
                mProgressDialog = PublicFunctions.showProgressDialog(this, -1,
                        R.string.upgrade_in_progress, true, false, mProgressDialog);
                break;
            case 51:
                // obj is the file path; the file is opened only when it is non-null and non-empty.
                String filePath = "";
                if (obj != null) {
                    filePath = (String) obj;
                }
                if (filePath != null && !TextUtils.isEmpty(filePath)) {
                    PublicFunctions.doOpenFile(filePath, this);
                }
                break;
            case 52:
                // On success both dialogs are closed before the toast, then updateCompleted
                // refreshes the children and the counts.
                if (mAttachmentDialog != null && mAttachmentDialog.isShowing() && !isFinishing()) {
                    mAttachmentDialog.dismiss();
                }
                if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing()) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(InspectMainActivity.this, getString(R.string.syc_successfully), Toast.LENGTH_LONG).show();
                updateCompleted();

                break;
            case 124:
                mProgressDialog = PublicFunctions.showProgressDialog(this, -1,
                        R.string.inspect_task_record_sync_remind, true, false, mProgressDialog);
                break;
            case 116:
                mProgressDialog = PublicFunctions.showProgressDialog(this, -1,
                        R.string.road_record_sync_remind, true, false, mProgressDialog);
                break;
            // Tag 30 is accepted and deliberately does nothing.
            case 30:

                break;
            case 57:
                mProgressDialog.setMessage(PublicFunctions.getResourceString(this,
                        R.string.upload_attachment));
                break;
            case 56:
                if (mAttachmentDialog != null && mAttachmentDialog.isShowing() && !isFinishing()) {
                    mAttachmentDialog.dismiss();
                }
                break;
        }
    }

    @Override
    public void doTaskInMainThread(Integer tag) {
        Intent intent= new Intent(QPIApplication.context, QPILoginActivity.class);
        sendBroadcast(new Intent("FINISH ACTIVITY BROADCAST ACTION"));
        startActivity(intent);
    }

    @Override
    public void doTaskInBackground(Integer tag) {

    }


}
