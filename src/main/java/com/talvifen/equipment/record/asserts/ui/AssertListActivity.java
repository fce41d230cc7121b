/*
 * Lists the assets stored for the current user and lets the user sync them with the server.
 * LoadAssertRunnable queries the provider on a worker thread and hands the result to the UI
 * thread, where it replaces the shared assertList that AssertAdapter reads. The sync button starts
 * an EquipmentRecordSyncTask on the HTTP pool. Progress and outcome arrive as numbered messages in
 * handleMessage, which updates one shared progress dialog and a separate attachment-upload dialog.
 * The attachment dialog's exit button talks back to the task through mChildHandler. Tapping a row
 * opens AssertRecordActivity read-only, and an OK result from it triggers a reload.
 */
package com.talvifen.equipment.record.asserts.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.equipment.record.util.EquipmentRecordSyncTask;
import com.talvifen.model.QPIAssert;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.ui.QPIAuthorizeCommonActivity;
import com.talvifen.ui.QPILoginActivity;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;

import java.util.ArrayList;

public class AssertListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        SyncMessageDistribution.OnSyncMessageReceivedListener {

    /**
     * onActivityResult reloads the list only for this request code combined with RESULT_OK.
     */
    private final static int REQUEST_FOR_EQUIPMENT_INFO = 0x112;

    private ListView listView;
    /**
     * AssertAdapter reads assertList directly, so every change to that list must be followed by
     * notifyDataSetChanged on this adapter.
     */
    private BaseAdapter adapter = null;
    /**
     * Replaced only on the UI thread in onPostExecuse. A null value means nothing to show, and the
     * adapter then reports zero rows.
     */
    private ArrayList<QPIAssert> assertList = null;
    /**
     * One progress dialog is shared by the whole sync run. Each showProgressDialog call receives
     * the current instance and its return value is kept, so later messages update the same dialog.
     */
    private ProgressDialog mProgressDialog = null;
    /**
     * Created on message 38 and closed on messages 31 and 56 or by its exit button. The four view
     * fields below belong to its layout and are valid only after that creation.
     */
    private AlertDialog mAttachmentDialog = null;
    private TextView mAttachmentMessage = null;
    private TextView mAttachmentProcess = null;
    private TextView mAttachmentPercentage = null;
    private ProgressBar mAttachmentProcessBar = null;

    /**
     * Copied from the sync task in onBtnMidClicked. It stays null until a sync has started, which
     * is why only the attachment dialog, opened during a sync, uses it.
     */
    private Handler mChildHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment_recording);
        setupViews();
        // Views and the adapter are set up before the first load, so onPostExecuse always has an
        // adapter to notify.
        loadAsserts();
    }

    /**
     * Each call starts a new plain thread. The query runs there, and the result is posted back
     * through runOnUiThread.
     */
    private void loadAsserts() {
        LoadAssertRunnable runnable = new LoadAssertRunnable();
        Thread thread = new Thread(runnable);
        thread.start();
    }

    private void setupViews() {
        final TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.device_list);
        final Button btnMid = (Button) findViewById(R.id.btnMid);
        // The middle title button is turned into the sync button (see onBtnMidClicked), and the
        // right button is hidden on this screen.
        btnMid.setBackgroundResource(R.drawable.btn_sync_bg);
        btnMid.setVisibility(View.VISIBLE);
        final Button btnRight = (Button) findViewById(R.id.btnRight);
        btnRight.setVisibility(View.GONE);
        listView = findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter = new AssertAdapter());
    }

    @Override
    public void onBtnBackClicked(View v) {
        finish();
    }

    public void onBtnMidClicked(View v) {
        // The progress dialog is shown before the task starts. The handleMessage cases that only
        // call setMessage depend on this dialog already existing.
        mProgressDialog = PublicFunctions.showProgressDialog(this, -1,
                R.string.please_wait_for_a_sec, false, false, mProgressDialog);
        EquipmentRecordSyncTask task = new EquipmentRecordSyncTask(this, this, true);
        // The handler is captured before the task is queued, so the attachment dialog can reach
        // the task as soon as upload messages begin.
        mChildHandler = task.mChildHandler;
        QPIThreadPool.HTTP_THREAD_POOL.execute(task);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The tag holds the asset code set in getView. Rows whose code is null open nothing.
        final String qrCode = (String) view.getTag();
        if (qrCode != null) {
            Intent intent = new Intent(this, AssertRecordActivity.class);
            intent.putExtra("qr_code", qrCode);
            // Opens the record screen with editing turned off for the selected code.
            intent.putExtra("SHOULD_EDIT", false);
            startActivityForResult(intent, REQUEST_FOR_EQUIPMENT_INFO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or other results leave the current list as is.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_FOR_EQUIPMENT_INFO:
                    loadAsserts();
                    break;
            }
        }
    }

    @Override
    public void handleMessage(int message, String data1, Object data2) {
        switch (message) {
            case 30:
                PublicFunctions.dismissDialog(mProgressDialog);
                PublicFunctions.syncSucceedAlert(this);
                // The list is reloaded so that rows written during the sync appear.
                loadAsserts();
                break;
            case 31:
                // Both dialogs are closed because this message can arrive while an attachment
                // upload is still open.
                PublicFunctions.dismissDialog(mAttachmentDialog);
                PublicFunctions.dismissDialog(mProgressDialog);
                Toast.makeText(this, R.string.syc_failed,
                        Toast.LENGTH_LONG).show();
                break;
            case 53:
                PublicFunctions.dismissDialog(mProgressDialog);
                Toast.makeText(this, R.string.please_relogin, Toast.LENGTH_LONG).show();
                startActivity(new Intent(this, QPILoginActivity.class));
                // Setting 405 before finish lets the calling screen see that this screen ended
                // because the session has to start over. The same pattern is repeated in cases
                // 404, 68, 69 and 63.
                setResult(405);
                finish();
                break;
            case 54:
                // Reuses the shared dialog with a new message. Passing the old instance in lets
                // the helper work with it instead of leaving a second dialog on screen.
                mProgressDialog = PublicFunctions.showProgressDialog(this, -1,
                        R.string.login_in_progress, true, false, mProgressDialog);
                break;
            case 33:
                // The Wi-Fi check runs before the dialog is dismissed, and no toast is shown for
                // this message.
                PublicFunctions.checkWifi(this);
                PublicFunctions.dismissDialog(mProgressDialog);
                break;
            case 404:
                PublicFunctions.dismissDialog(mProgressDialog);
                Toast.makeText(this, R.string.sync_user_not_found,
                        Toast.LENGTH_LONG).show();
                startActivity(new Intent(this, QPILoginActivity.class));
                setResult(405);
                finish();
                break;
            case 67:
                mProgressDialog = PublicFunctions.showProgressDialog(this, -1,
                        R.string.begin_authorize, true, false, mProgressDialog);
                break;
            case 68:
                PublicFunctions.dismissDialog(mProgressDialog);
                Toast.makeText(this, R.string.sync_user_password_error,
                        Toast.LENGTH_LONG).show();
                startActivity(new Intent(this, QPILoginActivity.class));
                setResult(405);
                finish();
                break;
            case 69:
                PublicFunctions.dismissDialog(mProgressDialog);
                Toast.makeText(this, R.string.sync_user_department_not_found,
                        Toast.LENGTH_LONG).show();
                startActivity(new Intent(this, QPILoginActivity.class));
                setResult(405);
                finish();
                break;
            case 70:
                PublicFunctions.dismissDialog(mProgressDialog);
                Toast.makeText(this, R.string.server_problem,
                        Toast.LENGTH_LONG).show();
                break;
            case 63:
                startActivity(new Intent(this, QPIAuthorizeCommonActivity.class));
                PublicFunctions.dismissDialog(mProgressDialog);
                setResult(405);
                finish();
                break;
            case 97:
                mProgressDialog = PublicFunctions.showProgressDialog(this, -1,
                        R.string.load_authorized_project, true, false, mProgressDialog);
                break;
            case 98:
                mProgressDialog = PublicFunctions.showProgressDialog(this, -1,
                        R.string.load_authorized_building, true, false, mProgressDialog);
                break;
            case 99:
                mProgressDialog = PublicFunctions.showProgressDialog(this, -1,
                        R.string.load_authorized_location, true, false, mProgressDialog);
                break;
            case 100:
                mProgressDialog = PublicFunctions.showProgressDialog(this, -1,
                        R.string.submit_location, true, false, mProgressDialog);
                break;
            case 101:
                PublicFunctions.dismissDialog(mProgressDialog);
                Toast.makeText(this, R.string.submit_location_failed,
                        Toast.LENGTH_LONG).show();
                break;
            case 90:
                // This case and the other setMessage-only cases leave the dialog open and only
                // change its text as the task moves through its loading steps.
                mProgressDialog.setMessage(PublicFunctions.getResourceString(this,
                        R.string.load_city_info));
                break;
            case 91:
                mProgressDialog.setMessage(PublicFunctions.getResourceString(this,
                        R.string.load_device_level_info));
                break;
            case 92:
                mProgressDialog.setMessage(PublicFunctions.getResourceString(this,
                        R.string.load_brand_info));
                break;
            case 93:
                mProgressDialog.setMessage(PublicFunctions.getResourceString(this,
                        R.string.load_model_info));
                break;
            case 94:
                mProgressDialog.setMessage(PublicFunctions.getResourceString(this,
                        R.string.load_region));
                break;
            case 85:
                mProgressDialog.setMessage(PublicFunctions.getResourceString(this,
                        R.string.load_device_system));
                break;
            case 88:
                PublicFunctions.dismissDialog(mProgressDialog);
                Toast.makeText(this, R.string.submit_device_to_server_failed,
                        Toast.LENGTH_LONG).show();
                break;
            case 86:
                mProgressDialog.setMessage(PublicFunctions.getResourceString(this,
                        R.string.submit_device_to_server));
                break;
            case 89:
                PublicFunctions.dismissDialog(mProgressDialog);
                Toast.makeText(this, R.string.submit_relative_device_to_server_failed,
                        Toast.LENGTH_LONG).show();
                break;
            case 87:
                mProgressDialog.setMessage(PublicFunctions.getResourceString(this,
                        R.string.submit_relative_device_to_server));
                break;
            case 75:
                PublicFunctions.dismissDialog(mProgressDialog);
                // The progress dialog is dismissed before the time configuration panel is shown,
                // so the panel is not covered by it.
                PublicFunctions.showTimeConfigurationPannel(this);
                break;
            case 38:
                // data2, when present, is the label of the attachment being uploaded; a null data2
                // shows an empty label.
                String attachmentText = "";
                if (data2 != null) {
                    attachmentText = (String) data2;
                }
                mProgressDialog.setMessage(PublicFunctions.getResourceString(this,
                        R.string.upload_attachment));
                // A new dialog is built only when none is showing. Otherwise the existing views
                // are reused and reset to 0 and 0%, so each new attachment starts its counters
                // from zero.
                if (mAttachmentDialog == null || !mAttachmentDialog.isShowing()) {
                    View view = View.inflate(this, R.layout.processdialog, null);
                    mAttachmentMessage = (TextView) view.findViewById(R.id.message);
                    mAttachmentProcess = (TextView) view.findViewById(R.id.process);
                    mAttachmentPercentage = (TextView) view.findViewById(R.id.percentage);
                    mAttachmentProcessBar = (ProgressBar) view.findViewById(R.id.progress_horizontal);
                    mAttachmentMessage.setText(attachmentText);
                    mAttachmentProcess.setText("0");
                    mAttachmentPercentage.setText("0%");
                    mAttachmentProcessBar.setProgress(0);
                    mAttachmentDialog = new AlertDialog.Builder(this).setView(view)
                            .setTitle(R.string.upload_attachment)
                            .setNegativeButton(R.string.exit,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Besides closing the dialog, the exit button sends
                                            // message 39 to the sync task through mChildHandler,
                                            // which was set when the sync started.
                                            mChildHandler.sendEmptyMessage(39);
                                        }
                                    }).create();
                    // Because the dialog is not cancelable, it can be closed only through the exit
                    // button, which is the path that notifies the task.
                    mAttachmentDialog.setCancelable(false);
                    mAttachmentDialog.show();
                } else {
                    mAttachmentMessage.setText(attachmentText);
                    mAttachmentProcess.setText("0");
                    mAttachmentPercentage.setText("0%");
                    mAttachmentProcessBar.setProgress(0);
                }
                break;
            case 49:
                // Progress that arrives after the dialog has closed is ignored. data1 must be an
                // integer string: for "45" the code shows "45" and "45%" and sets the bar to 45.
                // Any non-numeric value makes Integer.parseInt throw.
                if (mAttachmentDialog != null && mAttachmentDialog.isShowing()) {
                    mAttachmentProcess.setText(data1 + "");
                    mAttachmentPercentage.setText(data1 + "%");
                    mAttachmentProcessBar.setProgress(Integer.parseInt(data1));
                }
                break;
            case 57:
                mProgressDialog.setMessage(PublicFunctions.getResourceString(this,
                        R.string.upload_attachment));
                break;
            case 56:
                // Only the attachment dialog is closed; the progress dialog stays for the rest of
                // the sync.
                PublicFunctions.dismissDialog(mAttachmentDialog);
                break;
        }
    }

    /**
     * Binds assertList rows to views and stores each asset code in its row's tag for onItemClick.
     */
    private class AssertAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;

        @Override
        public int getCount() {
            // Returning 0 for a null list means getView is not called for rows while the list is
            // null, so its unchecked get is reached only for valid positions.
            if (assertList != null) {
                return assertList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (assertList != null) {
                return assertList.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused when available. The inflater is fetched lazily on
            // first need and then kept.
            if (convertView == null) {
                if (inflater == null) {
                    inflater = getLayoutInflater();
                }
                convertView = inflater.inflate(R.layout.equipment_list_item, null);
            }
            final QPIAssert assertItem = assertList.get(position);
            TextView tvEquipmentName = convertView.findViewById(R.id.tvEquipmentName);
            tvEquipmentName.setText(assertItem.getAssertName());
            TextView tvEquipmentCode = convertView.findViewById(R.id.tvEquipmentCode);
            final String assertCode = assertItem.getAssertCode();
            tvEquipmentCode.setText(assertCode);
            // The tag is the only link between a row view and its asset code; onItemClick reads it
            // back.
            convertView.setTag(assertCode);
            return convertView;
        }
    }

    /**
     * Queries the provider off the UI thread and then applies the result on the UI thread, so
     * assertList and the adapter are only ever touched there.
     */
    private class LoadAssertRunnable implements Runnable {

        @Override
        public void run() {
            final ArrayList<QPIAssert> result = doInBackground();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onPostExecuse(result);
                }
            });
        }

        private ArrayList<QPIAssert> doInBackground() {
            final ContentResolver cr = getContentResolver();
            // Reads the user id stored in the application, falling back to an empty string when
            // none is stored.
            final String userId = QPIApplication.getString("userId", "");
            try {
                // Fetches only the code and name columns, keeping rows whose userId matches.
                Cursor cursor = cr.query(QPIPhoneProvider.ASSERT_TABLE_URI,
                        new String[]{
                                "assertCode",
                                "assertName"
                        }, "userId=?",
                        new String[]{userId}, null);
                if (cursor != null) {
                    // On an empty cursor, moveToFirst finds no row and isAfterLast is true, so the
                    // loop is skipped and an empty list is returned.
                    cursor.moveToFirst();
                    ArrayList<QPIAssert> list = new ArrayList<>();
                    while (!cursor.isAfterLast()) {
                        QPIAssert asset = new QPIAssert();
                        String assertCode = cursor.getString(
                                cursor.getColumnIndex("assertCode"));
                        asset.setAssertCode(assertCode);
                        String assertName = cursor.getString(
                                cursor.getColumnIndex("assertName"));
                        asset.setAssertName(assertName);
                        list.add(asset);
                        cursor.moveToNext();
                    }
                    cursor.close();
                    return list;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null is returned when the provider gives no cursor or the query throws;
            // onPostExecuse treats that like an empty result.
            return null;
        }

        private void onPostExecuse(ArrayList<QPIAssert> result) {
            // The list is cleared and the adapter notified first, then a copy of the new rows is
            // installed and the adapter notified again.
            assertList = null;
            adapter.notifyDataSetChanged();
            // A null or empty result leaves assertList null, so the list shows zero rows.
            if (result != null && result.size() > 0) {
                assertList = new ArrayList<>(result);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
