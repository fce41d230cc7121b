/*
 * Shows and edits one equipment record, keyed by a scanned code and the logged-in user, stored
 * through the app's content provider. onCreate checks the intent extras and binds the views. A
 * background thread then reads the stored row into the shared qpiAssert, and the UI thread fills
 * the fields from it. Picker screens opened from the layout rows write their results into the same
 * qpiAssert, and media results add file paths to the attachments list. The right button switches
 * between view and edit mode; in edit mode it saves the record and one attachment row per path on
 * a worker thread, then reloads everything.
 */
package com.talvifen.equipment.record.asserts.ui;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.equipment.record.ui.QPIBrandActivity;
import com.talvifen.equipment.record.ui.QPIDeviceLevelSeletionActivity;
import com.talvifen.equipment.record.ui.QPIModelActivity;
import com.talvifen.model.DataHolder;
import com.talvifen.model.QPIAssert;
import com.talvifen.model.QPIBrand;
import com.talvifen.model.QPIDeviceLevel;
import com.talvifen.model.QPIDeviceModel;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.DowloadListener;
import com.talvifen.util.DownloadFileByUUID;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;

import java.io.File;
import java.util.ArrayList;

/**
 * 设备详情
 *
 */
public class AssertRecordActivity extends BaseActivity {

    /**
     * Request codes tell apart the child-activity results in onActivityResult, so each one has to
     * be distinct from the others in this class.
     */
    private static final int REQUEST_DEVICE_BRAND = 0x1012;// 选择品牌
    private static final int REQUEST_EXTRA_INFO = 0x1013;// 更多信息
    /**
     * The one model object for this screen: the loader fills it, the pickers change it, and submit
     * saves it. Both setupViews overloads read the code from it, even when the loaded result is
     * null.
     */
    private QPIAssert qpiAssert = null;
    /**
     * Taken from the "shouldShowEditBtn" intent extra each time setupViews() runs. It controls
     * only whether the right button is visible.
     */
    private boolean shouldShowEditBtn = true;
    /**
     * True means edit mode: the button says submit and the picker rows are clickable. It starts
     * from the SHOULD_EDIT extra (default true), is forced to true when no stored row exists, and
     * flips on each right-button press.
     */
    private boolean shouldEdit = true;

    private Button btnRight = null;
    /**
     * Intent extra keys the caller uses to pass the maintain id and the starting edit mode.
     */
    public static final String MAINTAIN_ID = "MAINTAIN_ID";

    public static final String SHOULD_EDIT = "SHOULD_EDIT";

    private TextView tvDeviceName = null;
    private TextView tvDeviceCode = null;
    private TextView tvBrand = null;// 品牌
    private TextView tvModel = null;

    private LinearLayout attachmentLayout = null;// 多媒体附件
    private View attachmentLayoutParent = null;

    private View brandLayout = null, ivBrand = null;
    private View modelLayout = null, ivModel = null;
    private View descriptionLayout = null, ivDescription = null;// 更多信息
    private View deviceNameLayout = null, ivDeviceName = null;

    /**
     * Read from app preferences, with "" as the fallback. Together with assertCode it forms the
     * key for every query, insert and update on the asset table.
     */
    private String userId = null;

    private View bottomBar = null;

    /**
     * A single dialog reference shared by loading, saving, attaching and file opening. Each
     * showProgressDialog call is handed the current one.
     */
    private ProgressDialog mProgressDialog = null;

    private ContentResolver contentResolver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment_info);

        Intent data = getIntent();

        // Created before the extras are read, so the code is held on it even when the database has
        // no row for it.
        qpiAssert = new QPIAssert();

        String assertCode = null;


        userId = QPIApplication.getString("userId", "");// 当前登陆的userId

        contentResolver = getContentResolver();
        if (data != null) {
            // The scanned code arrives under the "qr_code" extra. The screen cannot work without
            // it.
            assertCode = data.getStringExtra("qr_code");

            qpiAssert.setAssertCode(assertCode);
            shouldEdit = data.getBooleanExtra(SHOULD_EDIT, true);
            maintainId = data.getStringExtra(MAINTAIN_ID);
        }

        // The checks run in order. A missing code closes the screen first. Then, only in edit
        // mode, a missing maintain id closes it. In view mode a missing id is allowed, because the
        // loader overwrites maintainId from the stored row.
        if (PublicFunctions.isStringNullOrEmpty(assertCode)) {
            Toast.makeText(AssertRecordActivity.this, R.string.device_decode_failed, Toast.LENGTH_LONG).show();
            finish();
        } else if (shouldEdit && PublicFunctions.isStringNullOrEmpty(maintainId)) {
            Toast.makeText(AssertRecordActivity.this, R.string.maintain_id_is_empty, Toast.LENGTH_LONG).show();
            finish();
        } else {
            // Views are bound before the load starts, because onPostExecuse calls
            // setupViews(QPIAssert), which dereferences those fields.
            setupViews();
            LoadAssert(assertCode);
        }
    }

    /**
     * 维护id
     */
    private String maintainId;

    /**
     * 加载设备信息
     *
     * @param assertCode
     */
    private void LoadAssert(String assertCode) {
        // A plain thread runs the query off the main thread. Its result reaches the UI only
        // through runOnUiThread in LoadDeviceRunnable.run.
        LoadDeviceRunnable dr = new LoadDeviceRunnable(assertCode);
        Thread t = new Thread(dr);
        t.start();
    }

    /**
     * Pairs a worker-thread query (doInBackground) with a UI-thread update (onPostExecuse), in the
     * way an AsyncTask does but on a raw thread.
     */
    private class LoadDeviceRunnable implements Runnable {

        private String assertCode = null;

        public LoadDeviceRunnable(String assertCode) {
            this.assertCode = assertCode;
        }

        @Override
        public void run() {// background
            final QPIAssert d = doInBackground();

            runOnUiThread(new Runnable() {// ui update

                @Override
                public void run() {
                    onPostExecuse(d);
                }
            });
        }

        /**
         * Reads the first row matching the code and userId and copies its columns into the shared
         * qpiAssert. It also replaces maintainId with the stored value. It returns that same
         * object, or null when the cursor is null or empty. Column names are used exactly as the
         * table spells them, for example "assertDesription".
         */
        private QPIAssert doInBackground() {

            Cursor c = null;
            String[] args = new String[]{assertCode, userId};
            c = contentResolver.query(QPIPhoneProvider.ASSERT_TABLE_URI, null, "assertCode=? AND userId=?", args, null);

            if (c != null) {
                // For an empty cursor, moveToFirst leaves the position past the end, so
                // isAfterLast is true and no column is read before the close.
                c.moveToFirst();
                if (!c.isAfterLast()) {
                    qpiAssert.setAssertBranch(c.getString(c.getColumnIndex("assertBranch")));
                    qpiAssert.setAssertModel(c.getString(c.getColumnIndex("assertModel")));
                    qpiAssert.setAssertDescription(c.getString(c.getColumnIndex("assertDesription")));
                    qpiAssert.setAssertInstallDate(c.getString(c.getColumnIndex("assertInstallationDate")));
                    qpiAssert.setAssertInstallSpot(c.getString(c.getColumnIndex("assertInstallationSpot")));
                    qpiAssert.setAssertName(c.getString(c.getColumnIndex("assertName")));
                    maintainId = c.getString(c.getColumnIndex("assertMaintainId"));
                    c.close();
                    return qpiAssert;
                } else {
                    c.close();
                }
            }

            return null;
        }

        /**
         * A null result means there is no stored row yet, so edit mode is forced and the user can
         * create one. For example, a new code opened with SHOULD_EDIT false still opens with the
         * submit button. setupViews(null) shows only the code and leaves the other text fields
         * unchanged.
         */
        private void onPostExecuse(QPIAssert qpiAssert) {
            if (qpiAssert == null) {
                shouldEdit = true;
            }
            setupViews(qpiAssert);
        }

    }

    /**
     * 实例化View
     */
    private void setupViews() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.device_detail);

        // The button's visibility comes only from the intent. The button's label and the edit
        // state are set later by setupViews(QPIAssert).
        Intent data = getIntent();
        if (data != null) {
            boolean should = data.getBooleanExtra("shouldShowEditBtn", true);
            shouldShowEditBtn = should;
        }

        btnRight = (Button) findViewById(R.id.btnRight);

        if (!shouldShowEditBtn) {
            btnRight.setVisibility(View.GONE);
        } else {
            btnRight.setVisibility(View.VISIBLE);
        }

        tvDeviceName = (TextView) findViewById(R.id.tvDeviceName);

        tvDeviceCode = (TextView) findViewById(R.id.tvDeviceCode);

        // The shared equipment layout has sections this screen does not use. They are hidden here
        // once, while binding.
        findViewById(R.id.cityLayout).setVisibility(View.GONE);

        findViewById(R.id.projectLayout).setVisibility(View.GONE);

        findViewById(R.id.deviceLocationLayout).setVisibility(View.GONE);

        findViewById(R.id.deviceParentLayout).setVisibility(View.GONE);

        tvBrand = (TextView) findViewById(R.id.tvBrand);

        // 设备型号
        tvModel = (TextView) findViewById(R.id.tvModel);

        findViewById(R.id.relativeDeviceLayout).setVisibility(View.GONE);

        // This container receives attachment buttons from both AddAttachment and
        // LoadAttachmentTask. Its parent is made visible before any are added.
        attachmentLayout = (LinearLayout) findViewById(R.id.attachment_layout);

        attachmentLayoutParent = findViewById(R.id.attachmentLayoutParent);

        findViewById(R.id.deviceLocationLayout).setVisibility(View.GONE);

        findViewById(R.id.deviceLevelLayout).setVisibility(View.GONE);

        // Each row is paired with an indicator view. setupViews(QPIAssert) shows the indicator and
        // makes the row clickable only in edit mode.
        brandLayout = findViewById(R.id.brandLayout);
        ivBrand = findViewById(R.id.ivBrand);

        modelLayout = findViewById(R.id.modelLayout);
        ivModel = findViewById(R.id.ivModel);

        descriptionLayout = findViewById(R.id.descriptionLayout);
        ivDescription = findViewById(R.id.ivDescription);

        deviceNameLayout = findViewById(R.id.deviceNameLayout);
        ivDeviceName = findViewById(R.id.ivDeviceName);
        findViewById(R.id.videoLayout).setVisibility(View.GONE);

        findViewById(R.id.recordingLayout).setVisibility(View.GONE);

        bottomBar = findViewById(R.id.bottomBar);
    }

    /**
     * Result code for the device-name picker. Its result is the selected level's name.
     */
    private final int REQUEST_DEVICE_LEVEL_ACTIVITY = 0x1010;// 设备名称

    /**
     * Not final, so it cannot serve as a switch case label. onActivityResult therefore checks it
     * in the default branch.
     */
    private int REQUEST_DEVICE_MODEL = 0x1011; // 选择设备型号

    /**
     * 设备名称
     */
    public void onDeviceNameLayoutClicked(View view) {
        // Opens the level picker limited to a single level, with adding a new level allowed. The
        // chosen level's name becomes the asset name.
        Intent intent = new Intent(AssertRecordActivity.this, QPIDeviceLevelSeletionActivity.class);
        intent.putExtra("SHOULD_ONLY_SELECT_ONE_LEVEL", true);
        intent.putExtra("SHOULD_ADD_NEW_LEVEL", true);
        startActivityForResult(intent, REQUEST_DEVICE_LEVEL_ACTIVITY);
    }

    /**
     * 品牌 添加品牌
     */
    public void onBrandLayoutClicked(View view) {
        // Opens the brand picker with adding a new brand allowed. Only the brand's name is kept on
        // qpiAssert.
        Intent intent = new Intent(AssertRecordActivity.this, QPIBrandActivity.class);
        intent.putExtra("SHOULD_ADD_NEW_BRAND", true);
        startActivityForResult(intent, REQUEST_DEVICE_BRAND);
    }

    /**
     * 设备型号
     */
    public void onModelLayoutClicked(View view) {
        // Opens the model picker with adding a new model allowed. Only the model's name is kept.
        Intent intent = new Intent(AssertRecordActivity.this, QPIModelActivity.class);
        intent.putExtra("SHOULD_ADD_NEW_MODEL", true);
        startActivityForResult(intent, REQUEST_DEVICE_MODEL);
    }

    /**
     * 更多信息
     */
    public void onDescriptionLayoutClicked(View view) {
        // Passes the current description, install spot and install date, plus the current edit
        // flag under "shouldShowEditBtn". The result overwrites all three fields.
        Intent intent = new Intent(AssertRecordActivity.this, AssertExtraInfoActivity.class);
        intent.putExtra("device_description", qpiAssert.getAssertDescription());
        intent.putExtra("DEVICE_INSTALLATION_SPOT", qpiAssert.getAssertInstallSpot());
        intent.putExtra("DEVICE_INSTALLATION_TIME", qpiAssert.getAssertInstallDate());
        intent.putExtra("shouldShowEditBtn", shouldEdit);
        startActivityForResult(intent, REQUEST_EXTRA_INFO);
    }

    /**
     * In edit mode this requires a non-empty asset name and then starts the save. In either mode
     * it then flips shouldEdit and redraws. For example, pressing it in edit mode with the name
     * "Pump" starts a save thread, and the button switches to edit at once, before the save
     * finishes. An empty name returns before the flip, so the screen stays in edit mode.
     */
    @Override
    public void onBtnRightClicked(View view) {

        String deviceName = qpiAssert.getAssertName();

        if (shouldEdit) {
            if (PublicFunctions.isStringNullOrEmpty(deviceName)) {
                Toast.makeText(AssertRecordActivity.this, R.string.device_name_is_empty, Toast.LENGTH_LONG).show();
                return;
            } else if (!PublicFunctions.isStringNullOrEmpty(qpiAssert.getAssertBranch())) {
                if (PublicFunctions.isStringNullOrEmpty(qpiAssert.getAssertBranch())) {
                    Toast.makeText(AssertRecordActivity.this, R.string.device_name_is_empty, Toast.LENGTH_LONG).show();
                    return;
                }
            }
            submitOrUpdateAssert(qpiAssert);
        }
        shouldEdit = !shouldEdit;
        setupViews(qpiAssert);
    }

    @Override
    public void onBtnBackClicked(View view) {
        // Back reports RESULT_CANCELED. A successful save earlier set RESULT_OK, and this call
        // replaces it.
        setResult(RESULT_CANCELED);
        finish();
    }

    private void submitOrUpdateAssert(QPIAssert qpiAssert) {

        // The dialog goes up on the UI thread before the worker starts.
        // submitOrUpdateAsserRunnable.onPostExecuse dismisses it.
        mProgressDialog = PublicFunctions.showProgressDialog(this, -1, R.string.please_wait_for_a_sec, true, false, mProgressDialog);

        submitOrUpdateAsserRunnable dr = new submitOrUpdateAsserRunnable(qpiAssert);
        Thread t = new Thread(dr);
        t.start();
    }

    /**
     * Saves the given asset and any pending attachments on a worker thread, then reports success
     * or failure on the UI thread.
     */
    private class submitOrUpdateAsserRunnable implements Runnable {

        private QPIAssert asserts = null;

        public submitOrUpdateAsserRunnable(QPIAssert asserts) {
            this.asserts = asserts;
        }

        @Override
        public void run() {
            final boolean success = doInBackground();

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    onPostExecuse(success);
                }
            });
        }

        /**
         * Performs an insert or an update. It first counts rows for the code and userId, then
         * writes the same set of values either way. Null brand, model, description, date and spot
         * are stored as "". The name and maintainId are stored as they are, and sync is set to
         * "0". Any exception from the provider calls ends in false.
         */
        private boolean doInBackground() {

            try {
                String assertCode = asserts.getAssertCode();
                Cursor c = null;
                // Defaults to 1 (insert), so a null cursor leads to an insert. An existing row
                // sets it to 0 (update).
                int flag = 1;
                String[] args = new String[]{assertCode, userId};
                c = contentResolver.query(QPIPhoneProvider.ASSERT_TABLE_URI, new String[]{"assertCode"}, "assertCode=? AND userId=?", args, null);
                if (c != null) {
                    flag = c.getCount() > 0 ? 0 : 1;
                    c.close();
                }

                ContentValues values = new ContentValues();
                values.put("assertName", asserts.getAssertName());
                String brand = asserts.getAssertBranch();
                values.put("assertBranch", brand == null ? "" : brand);
                String model = asserts.getAssertModel();
                values.put("assertModel", model == null ? "" : model);
                String desc = asserts.getAssertDescription();
                values.put("assertDesription", desc == null ? "" : desc);
                String installDate = asserts.getAssertInstallDate();
                values.put("assertInstallationDate", installDate == null ? "" : installDate);
                String installSpot = asserts.getAssertInstallSpot();
                values.put("assertInstallationSpot", installSpot == null ? "" : installSpot);
                values.put("sync", "0");
                values.put("assertMaintainId", maintainId);

                // The key columns are added only on insert. The update matches the row through the
                // same where clause and args used by the count query.
                if (flag != 0) {
                    values.put("assertCode", assertCode);
                    values.put("userId", userId);
                    contentResolver.insert(QPIPhoneProvider.ASSERT_TABLE_URI, values);
                } else {
                    contentResolver.update(QPIPhoneProvider.ASSERT_TABLE_URI, values, "assertCode=? AND userId=?", args);
                }

                // Each pending path becomes an attachment row whose serverTaskDetailId is the
                // asset code. LoadAttachmentTask queries by that column to show them. Paths that
                // parseTypeByPath gives no type for are skipped. Each row gets a fresh random
                // fileId, status "3" and size "0".
                if (attachments != null && attachments.size() > 0) {
                    // 添加附件
                    String userName = QPIApplication.getString("userAccount", "");
                    for (int i = 0; i < attachments.size(); i++) {
                        String p = attachments.get(i);
                        String type = PublicFunctions.parseTypeByPath(p);
                        if (!PublicFunctions.isStringNullOrEmpty(type)) {
                            ContentValues value = new ContentValues();
                            value.put("serverTaskDetailId", assertCode);
                            value.put("attachmentType", "DEVICE_RECORDING");
                            value.put("userAccount", userName);
                            value.put("localPath", p);
                            value.put("status", "3");
                            value.put("type", String.valueOf(type));
                            value.put("fileId", PublicFunctions.getRandomUUID());
                            value.put("size", "0");
                            String modified = "0";// 表示没有修改
                            // A path containing the "self_modified_" marker is stored with
                            // doModified "1". Any other path gets "0".
                            if (p.contains("self_modified_")) {
                                modified = "1";// 表示修改过的
                            }

                            value.put("doModified", modified);

                            contentResolver.insert(QPIPhoneProvider.TASK_ATTACHMENTS_URI, value);
                        }
                    }
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * The dialog is dismissed in both outcomes. On success the pending paths are cleared, so a
         * later submit does not insert them again, and the record is reloaded, which redraws the
         * fields and attachments. On failure the paths stay pending for the next try.
         */
        private void onPostExecuse(boolean flag) {
            PublicFunctions.dismissDialog(mProgressDialog);
            if (flag) {
                setResult(RESULT_OK);
                Toast.makeText(AssertRecordActivity.this, R.string.device_save_successfully, Toast.LENGTH_LONG).show();
                if (attachments != null) {
                    // Removing a list's own contents from itself leaves it empty, the same as
                    // clear().
                    attachments.removeAll(attachments);
                }
                LoadAssert(qpiAssert.getAssertCode());
            } else {
                Toast.makeText(AssertRecordActivity.this, R.string.device_save_failed, Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. In every branch data is read without a null check.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_DEVICE_LEVEL_ACTIVITY:
                    QPIDeviceLevel level = (QPIDeviceLevel) data.getSerializableExtra("DEVICE_LEVEL_RESULT");
                    if (level != null) {
                        String deviceName = level.getLevelName();
                        qpiAssert.setAssertName(deviceName);
                        tvDeviceName.setText(qpiAssert.getAssertName());
                    }
                    break;
                case REQUEST_DEVICE_BRAND:
                    // 选择品牌
                    QPIBrand brand = (QPIBrand) data.getSerializableExtra("device_brand");
                    if (brand != null) {
                        String brandName = brand.getBrandName();
                        qpiAssert.setAssertBranch(brandName);
                        tvBrand.setText(brandName);
                    }
                    break;
                // Media results go to AddAttachment, which replaces this request code with the
                // "fileType" extra from the returned intent.
                case 0x0112:// 图片
                    mProgressDialog = PublicFunctions.showProgressDialog(this, -1, R.string.please_wait_for_a_sec, true, false, mProgressDialog);
                    new AddAttachment(requestCode, data).execute();
                    break;
                // All three extra-info fields are overwritten, even with null when the child
                // returned no value for a key. No view on this screen shows them directly.
                case REQUEST_EXTRA_INFO:
                    String description = data.getStringExtra("device_description");
                    qpiAssert.setAssertDescription(description);

                    String installSpot = data.getStringExtra("DEVICE_INSTALLATION_SPOT");
                    qpiAssert.setAssertInstallSpot(installSpot);

                    String installDate = data.getStringExtra("DEVICE_INSTALLATION_TIME");
                    qpiAssert.setAssertInstallDate(installDate);
                    break;
                default:
                    // The model result is matched here because REQUEST_DEVICE_MODEL is a non-final
                    // field. The chosen model name updates both qpiAssert and tvModel.
                    if (requestCode == REQUEST_DEVICE_MODEL) {
                        // 选择设备型号
                        QPIDeviceModel model = (QPIDeviceModel) data.getSerializableExtra("device_model");
                        if (model != null) {
                            qpiAssert.setAssertModel(model.getModelName());
                            tvModel.setText(model.getModelName());
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Turns one media result into files on a worker thread and appends their paths to attachments.
     * On the UI thread it then adds one clickable button per file, tagged with a DataHolder that
     * the shared listener reads.
     */
    private class AddAttachment extends AsyncTask<Void, Void, Void> {


        private int requestCode = -1;
        private Intent data = null;

        private ArrayList<File> mediaFiles = null;
        private LayoutInflater inflater = null;

        public AddAttachment(int requestCode, Intent data) {
            this.requestCode = requestCode;
            this.data = data;

            // Taken in the constructor on the UI thread. onPostExecute falls back to the system
            // service if it is null.
            inflater = getLayoutInflater();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = PublicFunctions.showProgressDialog(AssertRecordActivity.this, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, mProgressDialog);
        }

        @Override
        protected Void doInBackground(Void... params) {

            mediaFiles = new ArrayList<File>();

            if (data != null) {
                // The "fileType" extra replaces the request code. A missing extra gives 0, which
                // falls to default, so no file is added. Cases 274, 275 and 277 cover photos,
                // video and a recording, per the inline labels.
                requestCode = data.getIntExtra("fileType", 0);
            }

            switch (requestCode) {
                case 274:// 照片

                    // Photo results carry a list of paths, and each one is converted to a File.
                    // Video and recording results yield exactly one File read from the intent.
                    ArrayList<String> devices = data.getStringArrayListExtra("PHOTOS_KEY");

                    if (devices != null && devices.size() > 0) {
                        for (String p : devices) {
                            File d = PublicFunctions.getImageFromPhotograph(p);
                            mediaFiles.add(d);
                        }
                    }

                    break;
                case 275:// 视屏

                    File d = PublicFunctions.getVedioFromCamera(data);
                    mediaFiles.add(d);

                    break;
                case 277:// 录音

                    File a = PublicFunctions.getAudioFromRecording(data);
                    mediaFiles.add(a);

                    break;

                default:
                    break;
            }

            // The attachments list is created on first use and filled from the worker thread. Null
            // files are skipped here, so only real paths wait for submit.
            if (mediaFiles != null && mediaFiles.size() > 0) {

                if (attachments == null) {
                    attachments = new ArrayList<String>();
                }

                for (File p : mediaFiles) {
                    if (p != null) {
                        attachments.add(p.getPath());
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            PublicFunctions.dismissDialog(mProgressDialog);

            if (inflater == null) {
                inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }

            if (mediaFiles != null && mediaFiles.size() > 0) {
                View v = null;
                // The attachment area is shown as soon as any file comes back, even in view mode.
                if (attachmentLayoutParent.getVisibility() != View.VISIBLE) {
                    attachmentLayoutParent.setVisibility(View.VISIBLE);
                }

                // The button layout is chosen from the resolved requestCode, and the DataHolder
                // type is set to match. A button is added only when both the view and the file
                // exist.
                for (File d : mediaFiles) {
                    DataHolder dh = new DataHolder();
                    switch (requestCode) {
                        case 274:// 照片
                            // A photo whose path carries the "self_modified_" marker uses the
                            // modified-image button layout, matching the doModified flag set at
                            // save time.
                            if (d != null && d.getPath().contains("self_modified_")) {
                                v = inflater.inflate(R.layout.image_attach_modified_button_downloaded, null);
                            } else {
                                v = inflater.inflate(R.layout.image_attach_button, null);
                            }
                            dh.type = DataHolder.IMAGE_TYPE;
                            break;
                        case 275:// 视屏
                            v = inflater.inflate(R.layout.video_attach_button, null);
                            dh.type = DataHolder.VEDIO_TYPE;
                            break;
                        case 277:// 录音
                            v = inflater.inflate(R.layout.audio_attach_button, null);
                            dh.type = DataHolder.AUDIO_TYPE;
                            break;
                        default:
                            break;
                    }

                    if (v != null && d != null) {
                        dh.mediaFile = d;
                        v.setTag(dh);
                        v.setClickable(true);
                        v.setOnClickListener(listener);
                        attachmentLayout.addView(v);
                    }
                }
            }

            /***
             * 清理数据
             */
            mediaFiles = null;
            // References are dropped after the UI update, because the task instance is not reused.
            data = null;
            inflater = null;
        }

    }

    /**
     * Paths picked since the last successful save. AddAttachment appends to it and the save thread
     * reads it, and a successful save empties it.
     */
    private ArrayList<String> attachments = null;

    /**
     * 异步加载附件数据异步操作
     */
    private class LoadAttachmentTask extends AsyncTask<Void, Void, Cursor> {
        /**
         * The asset code that is matched against the serverTaskDetailId column of attachment rows.
         */
        private String deviceCode = null;
        private LayoutInflater inflater = null;

        public LoadAttachmentTask(String deviceCode) {
            this.deviceCode = deviceCode;
        }

        @Override
        protected Cursor doInBackground(Void... params) {
            String[] args = new String[]{deviceCode};
            // The query runs on the worker thread. The returned cursor stays open until
            // onPostExecute has laid it out on the UI thread.
            return getContentResolver().query(QPIPhoneProvider.TASK_ATTACHMENTS_URI, QPIConstants.ATTACH_PROJECTION, "serverTaskDetailId=?", args, null);
        }

        @Override
        protected void onPostExecute(Cursor result) {
            super.onPostExecute(result);
            if (result != null) {
                if (inflater == null) {
                    inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                }
                if (attachmentLayout == null) {
                    attachmentLayout = (LinearLayout) findViewById(R.id.attachment_layout);
                }

                // The cursor, the inflater, the numbers 7 and 4, the shared listener, the
                // container and its parent are handed to PublicFunctions, which builds the
                // attachment buttons from the rows.
                PublicFunctions.setAttachmentLayout(result, inflater, 7,
                        4, listener, attachmentLayout, attachmentLayoutParent);
                // The cursor is closed only after the layout call has read it. A null cursor
                // leaves the attachment area as it was.
                result.close();
            }
        }
    }

    /**
     * A single listener serves every attachment button. It reads the DataHolder tag and either
     * opens the local file or downloads the file by its id, showing the shared progress dialog in
     * both cases.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DataHolder dh = (DataHolder) v.getTag();
            if (dh != null) {
                // Any pathType other than 277 opens dh.mediaFile directly and hands the dialog to
                // doOpenFile.
                if (dh.pathType != 277) {// 本地文件直接打开
                    mProgressDialog = PublicFunctions.showProgressDialog(AssertRecordActivity.this, -1, R.string.please_wait_for_a_sec,
                            true, false, mProgressDialog);
                    PublicFunctions.doOpenFile(dh.mediaFile.getPath(), AssertRecordActivity.this, mProgressDialog);
                } else if (dh.pathType == 277) {
                    mProgressDialog = PublicFunctions.showProgressDialog(AssertRecordActivity.this, -1, R.string.download_in_progress,
                            true, false, mProgressDialog);
                    // When the download finishes, the dialog is dismissed and the whole record is
                    // reloaded. That reload runs setupViews(QPIAssert), which starts a new
                    // LoadAttachmentTask.
                    DowloadListener listenner = new DowloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            mProgressDialog.dismiss();
                            LoadAssert(qpiAssert.getAssertCode());
                        }
                    };
                    DownloadFileByUUID downloadTask = new DownloadFileByUUID(AssertRecordActivity.this);
                    downloadTask.setListener(listenner);
                    // The download is identified by the attachment's fileId, not by a path.
                    downloadTask.execute(dh.fileId);
                }
            }
        }
    };

    /**
     * 设置设备数据
     */
    public void setupViews(QPIAssert qpiAssert) {
        // The code always comes from the field, so it shows even when the loader returned null.
        // Brand, model and name change only for a non-null argument. Every call ends by starting a
        // LoadAttachmentTask for the current code.
        tvDeviceCode.setText(this.qpiAssert.getAssertCode());
        if (null != qpiAssert) {
            tvBrand.setText(qpiAssert.getAssertBranch());// 品牌
            tvModel.setText(qpiAssert.getAssertModel());// 型号
            tvDeviceName.setText(qpiAssert.getAssertName());
        }
        // The description row is clickable in both modes. In view mode the extra-info screen
        // receives false as its edit flag.
        ivDescription.setVisibility(View.VISIBLE);
        descriptionLayout.setClickable(true);
        // Edit mode labels the button submit and shows the picker indicators, clickable rows, the
        // attachment area and the bottom bar. View mode labels it edit and hides the indicators
        // and the bottom bar, but leaves the attachment area as it was.
        if (shouldEdit) {
            btnRight.setText(R.string.submit);
            bottomBar.setVisibility(View.VISIBLE);

            ivBrand.setVisibility(View.VISIBLE);
            brandLayout.setClickable(true);

            ivModel.setVisibility(View.VISIBLE);
            modelLayout.setClickable(true);

            ivDeviceName.setVisibility(View.VISIBLE);
            deviceNameLayout.setClickable(true);
            attachmentLayoutParent.setVisibility(View.VISIBLE); // 显示添加附件
            bottomBar.setVisibility(View.VISIBLE); // 显示底部添加附件的按钮图片等
        } else {
            btnRight.setText(R.string.edit);
            ivBrand.setVisibility(View.GONE);
            brandLayout.setClickable(false);

            ivModel.setVisibility(View.GONE);
            modelLayout.setClickable(false);

            ivDeviceName.setVisibility(View.GONE);
            deviceNameLayout.setClickable(false);
            bottomBar.setVisibility(View.GONE); // 隐藏底部添加附件的按钮图片等
        }
        // 查询附件
        new LoadAttachmentTask(this.qpiAssert.getAssertCode()).execute();
    }
}
