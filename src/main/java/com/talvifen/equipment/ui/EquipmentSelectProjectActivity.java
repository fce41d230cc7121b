/*
 * Lists the current user's authorized projects from the local content provider in a
 * pull-to-refresh list, and lets the user open a project, scan a code or start a sync. A pull-down
 * and the middle button start the same sync task on the HTTP thread pool. They differ only by a
 * shared-preferences flag, which handleMessage reads back to choose between modal progress dialogs
 * and the list's own refresh indicator. Each resume and each successful sync reload the list
 * through an AsyncTask that queries the provider and refills the shared list on the UI thread. The
 * adapter and item clicks read that same list.
 */
package com.talvifen.equipment.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.camera.CaptureActivity;
import com.talvifen.equipment.R;
import com.talvifen.equipment.data.net.QPIEquipmentSyncTask;
import com.talvifen.model.Project;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.pulltorefresh.PullToRefreshBase;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.ui.QPIAuthorizeCommonActivity;
import com.talvifen.ui.QPILoginActivity;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.SyncMessageDistribution;
import com.selnedor.utility.PublicFunction;

import java.util.ArrayList;

public class EquipmentSelectProjectActivity extends BaseFlingActivity implements AdapterView.OnItemClickListener, SyncMessageDistribution.OnSyncMessageReceivedListener {

    private PullToRefreshListView pullToRefreshListView;
    private ListView listView = null;
    private BaseAdapter adapter = null;
    private TextView tvTitle = null;
    /**
     * Backing data for the adapter and for onItemClick. It is emptied in place and refilled by
     * LoadProjectInforTask, so the adapter keeps the same reference.
     */
    private ArrayList<Project> list = null;

    /**
     * Holds the last non-empty barcode returned by the scanner, which is forwarded as the "param"
     * extra.
     */
    private String param = null;
    /**
     * Passed into each showProgressDialog call and replaced by its return value. The cases in
     * handleMessage that only call setMessage or dismiss expect an earlier case to have assigned
     * it.
     */
    private ProgressDialog mProgressDialog = null;
    // 附件上传进度条
    private AlertDialog mAttachmentDialog = null;
    /**
     * These views are kept from the attachment dialog's inflated layout, so later progress
     * messages can update the open dialog in place instead of building a new one.
     */
    private TextView mAttachmentMessage = null;
    private TextView mAttachmentProcess = null;
    private TextView mAttachmentPercentage = null;
    private ProgressBar mAttachmentProcessBar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.equipment_index_layout);
        init();

        // The pull-down stores the flag as true before starting the task. handleMessage reads the
        // flag on every message and then skips the progress dialogs. commit() writes
        // synchronously, so the flag is in place before the first message can arrive.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                SharedPreferences.Editor editor = spf.edit();
                editor.putBoolean(QPIConstants.IS_PULLREFRESH_EQUIP_TASK, true);
                editor.commit();
                QPIEquipmentSyncTask equipmentTask = new QPIEquipmentSyncTask(EquipmentSelectProjectActivity.this,
                        EquipmentSelectProjectActivity.this);
                QPIThreadPool.HTTP_THREAD_POOL.execute(equipmentTask);
            }

            // A pull-up gesture has no effect.
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        adapter = new ParentAreaAdapter(this);

        // The adapter is attached to the inner ListView returned by the pull-to-refresh wrapper,
        // not to the wrapper itself.
        listView = pullToRefreshListView.getRefreshableView();
        listView.setAdapter(adapter);
        listView.setDivider(getResources().getDrawable(R.color.darker_gray));
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(this);

        tvTitle.setText(R.string.equip_index_title_text);
    }

    /**
     * Looks up the views that the rest of the class uses. The list starts empty, so the adapter
     * reports 0 rows until the first load in onResume. mLlTips is the banner that is shown after a
     * successful pull-down sync.
     */
    private void init() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        Button btnMid = (Button) findViewById(R.id.btnMid);
        btnMid.setBackgroundResource(R.drawable.btn_sync_bg);
        btnMid.setVisibility(View.VISIBLE);
        Button btnRight = (Button) findViewById(R.id.btnRight);
        btnRight.setBackgroundResource(R.drawable.equip_scan);
        mLlTips = (RelativeLayout) findViewById(R.id.task_tips);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
        list = new ArrayList<Project>();

    }

    /**
     * Does nothing unless PublicFunctions.shouldCommit(v) returns true. With a network but no
     * Wi-Fi, it asks for confirmation before syncing. With Wi-Fi, or with no network at all, it
     * starts the sync at once.
     */
    public void onBtnMidClicked(View v) {
        if (PublicFunctions.shouldCommit(v)) {
            boolean isWifi = PublicFunctions.checkWifiNoShow(this);
            boolean hasNet = PublicFunction.isNetworkAvailableNoShow(this);
            if (hasNet) {
                if (!isWifi) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.syn_without_wifi);

                    builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            beginSyn();
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();

                } else {
                    beginSyn();
                }
            } else {//手机没有联网
                beginSyn();
            }

        }
    }

    /**
     * Clears the pull-down flag, so that handleMessage shows modal progress dialogs for this run.
     * It is written before the task starts, for the same reason as in the pull-down handler.
     */
    private void beginSyn() {
        SharedPreferences.Editor equipEditor = spf.edit();
        equipEditor.putBoolean(QPIConstants.IS_PULLREFRESH_EQUIP_TASK, false);
        equipEditor.commit();
        QPIEquipmentSyncTask equipmentTask = new QPIEquipmentSyncTask(EquipmentSelectProjectActivity.this,
                EquipmentSelectProjectActivity.this);
        QPIThreadPool.HTTP_THREAD_POOL.execute(equipmentTask);

    }

    @Override
    public void onBtnRightClicked(View v) {
        //到扫描界面扫描
        Intent intent = new Intent(EquipmentSelectProjectActivity.this, CaptureActivity.class);
        // The request code 409 is the one that onActivityResult matches to read the scan result.
        startActivityForResult(intent, 409);
    }

    private void refreshData() {
        new LoadProjectInforTask().execute();
    }

    @Override
    public void onBtnBackClicked(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so rows changed on other screens appear when the user returns.
        refreshData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes list directly, the same list that getView reads for that row.
        Project project = list.get(position);
        Intent intent = new Intent();
        intent.setClass(EquipmentSelectProjectActivity.this, EquipmentSecondTaskActivity.class);
        intent.putExtra("projectId", project.getProjectId());
        intent.putExtra("projectname", project.getProjectName());
        startActivity(intent);
    }

    /**
     * Caches a row's name view. It is stored in the row's tag, so a recycled row skips
     * findViewById.
     */
    class ViewHolder {
        private ImageView image;
        private TextView name;
    }

    private class ParentAreaAdapter extends BaseAdapter {
        private Context context = null;

        public ParentAreaAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Reports 0 rows if list is null.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder vh = null;
            // Inflates only when there is no recycled view. The text color is set once, at
            // creation, because a recycled row keeps it.
            if (convertView == null) {
                vh = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.text_and_image, null);
                vh.name = (TextView) view.findViewById(R.id.tvContent);
                vh.name.setTextColor(getResources().getColor(R.color.black));
                view.setTag(vh);
            } else {
                view = (View) convertView;
                vh = (ViewHolder) view.getTag();
            }
            // The data is rebound on every call, because a recycled row may still show another
            // project's name.
            Project projectInfoModel = list.get(position);
            vh.name.setText(projectInfoModel.getProjectName());

            return view;
        }
    }

    /**
     * Runs the provider query off the UI thread and returns the open cursor. onPostExecute then
     * copies it into list on the UI thread, closes it and tells the adapter.
     */
    private class LoadProjectInforTask extends AsyncTask<Void, Void, Cursor> {

        @Override
        protected Cursor doInBackground(Void... params) {
            // Restricts the query to rows for the stored userId that have doAuthorize equal to
            // '1'. Only the id and name columns are read.
            String selection = "userId = ? AND doAuthorize='1'";
            String[] selectionArgs = {QPIApplication.getString("userId", "")};
            String[] columns = {"projectId", "projectName"};
            Cursor cursor = getContentResolver().query(QPIPhoneProvider.PROJECT_TABLE_URI, columns, selection, selectionArgs, null);
            return cursor;
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            // A null cursor leaves the current list and adapter unchanged.
            if (cursor == null) {
                return;
            }
            // Empties the list in place instead of replacing it, because the adapter and
            // onItemClick both read this same field.
            if (list != null && list.size() > 0) {
                list.removeAll(list);
            }
            // On an empty cursor, isAfterLast is true right after moveToFirst, so the loop is
            // skipped and the list stays empty.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Project project = new Project();
                project.setProjectId(cursor.getString(cursor.getColumnIndex("projectId")));
                project.setProjectName(cursor.getString(cursor.getColumnIndex("projectName")));
                list.add(project);
                cursor.moveToNext();
            }
            cursor.close();
            // Must come after the list is refilled, so the ListView asks for the new count and
            // rows.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives progress and result codes from the sync task. The pull-down flag is read on every
     * call to pick the mode. When the activity is finishing, every message is dropped, so no
     * dialog or activity is opened from a closing screen.
     */
    @Override
    public void handleMessage(int type, String tablename, Object obj) {
        View convertView = null;
        TextView mMessageView = null;
        TextView mProcessView = null;
        TextView mPercentageView = null;
        ProgressBar mProcessBarView = null;
        boolean isPullRefresh = spf.getBoolean(QPIConstants.IS_PULLREFRESH_EQUIP_TASK, false);
        if (isFinishing()) {
            return;
        }
        // Some cases (re)open mProgressDialog through showProgressDialog. Others only change its
        // message, dismiss it, or drive the attachment dialog. In pull-down mode, most cases do
        // nothing until a terminal code ends the refresh indicator.
        switch (type) {
            case 81:
                if (!isPullRefresh) {
                    mProgressDialog = PublicFunctions.showProgressDialog(this, -1, R.string.task_sync_remind, true, false, mProgressDialog);
                }
                break;
            case 54:
                if (!isPullRefresh) {
                    mProgressDialog = PublicFunctions.showProgressDialog(this, -1, R.string.login_in_progress, true, false, mProgressDialog);
                }
                break;
            case 67:
                if (!isPullRefresh) {
                    mProgressDialog = PublicFunctions.showProgressDialog(this, -1, R.string.begin_authorize, true, false, mProgressDialog);
                }
                break;
            case 82:
                if (!isPullRefresh) {
                    mProgressDialog.setMessage(PublicFunctions.getResourceString(this, R.string.task_down_remind));
                }
                break;
            case 83:
                if (!isPullRefresh) {
                    mProgressDialog.setMessage(PublicFunctions.getResourceString(this, R.string.task_detaile_down_remind));
                }
                break;
            case 85:
                if (!isPullRefresh) {
                    mProgressDialog.setMessage(PublicFunctions.getResourceString(this, R.string.download_equip_remind));
                }
                break;
            case 98: {
                if (!isPullRefresh) {
                    mProgressDialog = PublicFunctions.showProgressDialog(this, -1, R.string.load_authorized_building, true, false, mProgressDialog);
                }
                break;
            }
            case 96:
                if (!isPullRefresh) {
                    mProgressDialog.setMessage(PublicFunctions.getResourceString(this, R.string.download_addr_rule_text));
                }
                break;
            case 99: {
                if (!isPullRefresh) {
                    mProgressDialog = PublicFunctions.showProgressDialog(this, -1, R.string.load_authorized_location, true, false, mProgressDialog);
                }
                break;
            }
            case 107: {
                if (!isPullRefresh) {
                    mProgressDialog = PublicFunctions.showProgressDialog(this, -1, R.string.download_equip_state_text, true, false, mProgressDialog);
                }
                break;
            }
            case 108: {
                if (!isPullRefresh) {
                    mProgressDialog = PublicFunctions.showProgressDialog(this, -1, R.string.download_equip_route_addr_text, true, false, mProgressDialog);
                }
                break;
            }
            case 32:
                if (!isPullRefresh) {
                    mProgressDialog.setMessage(PublicFunctions.getResourceString(this, R.string.please_wait_for_a_sec));
                }
                break;
            case 48:
                if (!isPullRefresh) {
                    mProgressDialog.setMessage(PublicFunctions.getResourceString(this, R.string.download_data_in_progress));
                }
                break;
            case 61:
                if (!isPullRefresh) {
                    mProgressDialog.setMessage(PublicFunctions.getResourceString(this, R.string.download_mission_attachment));
                }
                break;
            // Failure ends the run. Modal mode dismisses both dialogs and shows a toast. Pull-down
            // mode only ends the refresh indicator.
            case 31:
                if (!isPullRefresh) {
                    mProgressDialog.dismiss();
                    if (mAttachmentDialog != null && mAttachmentDialog.isShowing()) {
                        mAttachmentDialog.dismiss();
                    }
                    Toast.makeText(this, R.string.syc_failed, Toast.LENGTH_LONG).show();
                } else {
                    pullToRefreshListView.onPullDownRefreshComplete();
                }
                break;
            // Success reloads the list in both modes. In pull-down mode the tips banner slides in
            // from one banner height above (Y from -1 to 0, relative to itself) over 500 ms.
            // DISAPEAR_TEXT is queued to hide it 3000 ms later.
            case 52:
                if (!isPullRefresh) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    refreshData();
                    PublicFunctions.syncSucceedAlert(this);
                } else {
                    pullToRefreshListView.onPullDownRefreshComplete();
                    TranslateAnimation animation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, -1f,
                            Animation.RELATIVE_TO_SELF, 0f);
                    animation.setDuration(500);
                    mLlTips.setAnimation(animation);
                    mLlTips.setVisibility(View.VISIBLE);
                    myHandler.sendEmptyMessageDelayed(DISAPEAR_TEXT, 3000);
                    refreshData();
                }
                break;
            // This case and the three after it run in both modes. Each shows its own toast, opens
            // the login screen, sets result 405 and finishes. Only the dialog dismissal depends on
            // the mode.
            case 53:
                if (!isPullRefresh) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(this, R.string.please_relogin, Toast.LENGTH_LONG).show();
                startActivity(new Intent(this, QPILoginActivity.class));
                setResult(405);
                finish();
                break;
            case 404:
                if (!isPullRefresh) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(this, R.string.sync_user_not_found, Toast.LENGTH_LONG).show();
                startActivity(new Intent(this, QPILoginActivity.class));
                setResult(405);
                finish();
                break;
            case 68:
                if (!isPullRefresh) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(this, R.string.sync_user_password_error, Toast.LENGTH_LONG).show();
                startActivity(new Intent(this, QPILoginActivity.class));
                setResult(405);
                finish();
                break;
            case 69:
                if (!isPullRefresh) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(this, R.string.sync_user_department_not_found, Toast.LENGTH_LONG).show();
                startActivity(new Intent(this, QPILoginActivity.class));
                setResult(405);
                finish();
                break;
            // Modal mode dismisses the dialog and opens the time configuration panel. Pull-down
            // mode only ends the refresh indicator.
            case 75:
                if (!isPullRefresh) {
                    mProgressDialog.dismiss();
                    PublicFunctions.showTimeConfigurationPannel(this);
                } else {
                    pullToRefreshListView.onPullDownRefreshComplete();
                }
                break;
            // The toast and checkWifi run in both modes. Only pull-down mode also needs its
            // indicator ended here.
            case 33:
                Toast.makeText(this, R.string.cannot_connect_to_the_server, Toast.LENGTH_SHORT).show();

                if (isPullRefresh) {
                    pullToRefreshListView.onPullDownRefreshComplete();
                }
                PublicFunctions.checkWifi(this);
                break;
            case 57:
                if (!isPullRefresh) {
                    mProgressDialog.setMessage(PublicFunctions.getResourceString(this, R.string.upload_attachment));
                }
                break;
            // obj carries the attachment name and falls back to "" when null. If the attachment
            // dialog is already showing, its saved views are reset to 0 for the new file and the
            // method returns. Otherwise the dialog is built from processdialog, and its views are
            // saved in the fields.
            case 38: {
                String attachmentName = "";
                if (!isPullRefresh) {
                    if (obj != null) {
                        attachmentName = (String) obj;
                    }
                    mProgressDialog.setMessage(PublicFunctions.getResourceString(this, R.string.upload_attachment));
                    if (mAttachmentDialog != null && mAttachmentDialog.isShowing()) {
                        mAttachmentMessage.setText(attachmentName);
                        mAttachmentProcess.setText("0");
                        mAttachmentPercentage.setText("0%");
                        mAttachmentProcessBar.setProgress(0);
                        return;
                    }
                    convertView = View.inflate(this, R.layout.processdialog, null);
                    // 名称
                    mMessageView = (TextView) convertView.findViewById(R.id.message);
                    // 进度
                    mProcessView = (TextView) convertView.findViewById(R.id.process);
                    // 百分比
                    mPercentageView = (TextView) convertView.findViewById(R.id.percentage);
                    // 进度条
                    mProcessBarView = (ProgressBar) convertView.findViewById(R.id.progress_horizontal);

                    mAttachmentMessage = mMessageView;
                    mAttachmentProcess = mProcessView;
                    mAttachmentPercentage = mPercentageView;
                    mAttachmentProcessBar = mProcessBarView;

                    mMessageView.setText(attachmentName);
                    mProcessView.setText("0");
                    mPercentageView.setText("0%");
                    mProcessBarView.setProgress(0);

                    mAttachmentDialog = new AlertDialog.Builder(this).setView(convertView).setTitle(R.string.upload_attachment).setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The exit button closes the dialog and stops the running sync.
                            sendBroadcast(new Intent("SYNC_THREAD_INTERRUPT"));
                        }
                    }).create();
                    // With setCancelable(false), the back key cannot close the dialog, so the exit
                    // button is the only way out.
                    mAttachmentDialog.setCancelable(false);
                    mAttachmentDialog.show();
                }
                break;
            }
            // tablename carries the progress as integer text, and it must parse with
            // Integer.parseInt. For example, "42" gives "42", "42%" and a bar at 42.
            case 49: {
                if (!isPullRefresh && mAttachmentDialog != null && mAttachmentDialog.isShowing()) {
                    mAttachmentProcess.setText("" + tablename);
                    mAttachmentPercentage.setText(tablename + "%");
                    mAttachmentProcessBar.setProgress(Integer.parseInt(tablename));
                }
                break;
            }
            // Closes the attachment dialog. The main progress dialog stays open for the rest of
            // the sync.
            case 56: {
                if (!isPullRefresh && mAttachmentDialog != null && mAttachmentDialog.isShowing()) {
                    mAttachmentDialog.dismiss();
                }
                break;
            }
            // The server-problem toast appears in both modes. Only the way the progress UI ends
            // differs.
            case 70: {
                if (!isPullRefresh) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    Toast.makeText(this, R.string.server_problem, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, R.string.server_problem, Toast.LENGTH_LONG).show();
                    pullToRefreshListView.onPullDownRefreshComplete();
                }
            }
            break;
            // In both modes this opens the authorize screen, sets result 405 and finishes, after
            // dismissing the progress dialog in modal mode.
            case 63: {
                startActivity(new Intent(this, QPIAuthorizeCommonActivity.class));
                if (!isPullRefresh && mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                setResult(405);
                finish();
                break;
            }
            case 110:
                if (!isPullRefresh) {
                    mProgressDialog.setMessage(PublicFunctions.getResourceString(this, R.string.delete_task_detail_remind));
                }
                break;
        }

    }

    /**
     * Handles only request code 409, from the scanner. A RESULT_OK with a non-empty
     * "barcoderesult" opens EquipmentFormListActivity with that value. An empty result shows a
     * toast, and any other result code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 409:
                //确定 且 扫描成功返回结果集
                if (RESULT_OK == resultCode) {
                    param = data.getExtras().getString("barcoderesult");
                    if (PublicFunctions.isStringNullOrEmpty(param)) {
                        Toast.makeText(this, R.string.device_decode_isnull, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        Intent intent = new Intent();
                        //启动 流程表单
                        intent.setClass(this, EquipmentFormListActivity.class);
                        intent.putExtra("param", param);
                        startActivity(intent);
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Message code posted after a successful pull-down sync, to hide the tips banner.
     */
    final int DISAPEAR_TEXT = 1;
    private RelativeLayout mLlTips;
    /**
     * Slides the banner up by its own height (Y from 0 to -1) over 500 ms and sets it GONE,
     * reversing the show animation in handleMessage.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == DISAPEAR_TEXT) {
                TranslateAnimation animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, -1f);
                animation.setDuration(500);
                mLlTips.setAnimation(animation);
                mLlTips.setVisibility(View.GONE);
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Field initializers run before onCreate, so spf is ready for the refresh listener, beginSyn
     * and handleMessage.
     */
    SharedPreferences spf = QPIApplication.sharedPreferences;
}
