/*
 * Lets the user enter a reason and attach photos for one InspectTask, then records an audit
 * verdict for that task locally. initView reads the type and task from the intent and seeds the
 * photo grid with a single add placeholder. Tapping in the grid opens a capture screen. Its result
 * is turned into files by AddAttachment on a background thread, and onPostExecute inserts each
 * file into the grid. onSubmit updates the task's audit columns, inserts one attachment row per
 * usable photo path, may queue an upload, posts a TaskEvent and closes the screen.
 */
package com.talvifen.equipment.widget.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.talvifen.application.QPIApplication;
import com.talvifen.camera.QPIMediaActivity;
import com.talvifen.equipment.R;
import com.talvifen.equipment.data.net.QPIEquipmentUploadTask;
import com.talvifen.equipment.eventBus.TaskEvent;
import com.talvifen.equipment.util.ToastUtil;
import com.talvifen.equipment.widget.activity.base.BaseActivity;
import com.talvifen.equipment.widget.adapter.RcvEquipPhotoAdapter;
import com.talvifen.equipment.widget.decoration.GridSpaceDecoration;
import com.talvifen.equipment.widget.view.CommonTitle;
import com.talvifen.model.device.InspectTask;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.util.PublicFunctions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EquipVerifyReasonActivity extends BaseActivity {

    /**
     * Extra keys read in initView; callers must put the int type and the serializable InspectTask
     * under exactly these strings.
     */
    public static final String PARAM_TYPE = EquipTaskDetailActivity.class.getSimpleName() + "_param_type";
    public static final String PARAM_TASK = EquipTaskDetailActivity.class.getSimpleName() + "_param_task";

    @BindView(R.id.ct_vr_title)
    CommonTitle ctTitle;
    @BindView(R.id.et_vr_reason)
    EditText etReason;
    @BindView(R.id.rcv_vr_attachment)
    RecyclerView rcvAttachment;
    private RcvEquipPhotoAdapter rcvAttachmentsAdapter;
    private InspectTask task;
    /**
     * Type 0 selects the equip_fail title and audit state "12"; any other value selects equip_pass
     * and "13".
     */
    private int type = 0;
    /**
     * Held in a field so AddAttachment can dismiss the dialog from onPostExecute after the files
     * are processed.
     */
    private ProgressDialog progressDialog;

    /**
     * Request code for the capture screen; onActivityResult acts only on results carrying this
     * code with RESULT_OK.
     */
    private static final int REQUEST_QPI_ATTACHMENT = 2336;
    /**
     * onPostExecute adds files for this code as well as REQUEST_QPI_ATTACHMENT.
     */
    public static final int REQUEST_PICK = 281;

    @Override
    protected void initView() {
        type = getIntent().getIntExtra(PARAM_TYPE, 0);
        task = (InspectTask) getIntent().getSerializableExtra(PARAM_TASK);
        // Later steps call task.getTaskId() without a null check, so the screen closes at once
        // when no task was passed.
        if (task == null){
            finish();
            return;
        }

        if (type == 0){
            ctTitle.setTitle(R.string.equip_fail);
        }else {
            ctTitle.setTitle(R.string.equip_pass);
        }

        // Five-column grid.
        rcvAttachment.setLayoutManager(new GridLayoutManager(getContext(), 5));
        rcvAttachment.setItemAnimator(new DefaultItemAnimator());
        rcvAttachment.addItemDecoration(new GridSpaceDecoration(getContext(), 5, 10, 10, false));
        List<RcvEquipPhotoAdapter.DisplayData> data = new ArrayList<>();
        // The single placeholder (isAdd true) that opens capture. New photos are inserted at
        // position 0, so it stays last. onSubmit relies on there being exactly one such item when
        // it sizes its path array.
        data.add(new RcvEquipPhotoAdapter.DisplayData("", true, 4));
        rcvAttachmentsAdapter = new RcvEquipPhotoAdapter(getContext(), data);
        rcvAttachment.setAdapter(rcvAttachmentsAdapter);
    }

    @Override
    protected void initEvent() {
        ctTitle.getLlBack().setOnClickListener(view -> finish());
        // A click reported by the adapter opens the capture chooser; a delete request removes the
        // item at the reported position.
        rcvAttachmentsAdapter.addOnRecyclerViewListener((view, position) -> takePhoto());
        rcvAttachmentsAdapter.addOnDeleteListener(position -> rcvAttachmentsAdapter.removeItem(position));
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_equip_verify_reason);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results and other request codes are ignored, so the grid stays unchanged.
        if (RESULT_OK == resultCode) {
            if (REQUEST_QPI_ATTACHMENT == requestCode) {
                progressDialog = PublicFunctions.showProgressDialog(this, -1, R.string.please_wait_for_a_sec, true, false, progressDialog);
                AddAttachment addAttachment = new AddAttachment(requestCode, data);
                addAttachment.execute();
            }
        }
    }

    @OnClick(R.id.tv_vr_submit)
    void onSubmit(){
        // A blank or whitespace-only reason shows a toast and returns before anything is written.
        if (PublicFunctions.isStringNullOrEmpty(etReason.getText().toString().trim())) {
            ToastUtil.show("原因不能为空");
            return;
        }

        // The audit update is written first, so it is stored even when no photos are attached.
        modifyTaskState();

        String[] attachmentList;
        // The array holds every item except the placeholder. For example, three photos plus the
        // placeholder gives a count of 4 and an array of length 3, filled in list order.
        attachmentList = new String[rcvAttachmentsAdapter.getItemCount() - 1];
        int index = 0;
        for (RcvEquipPhotoAdapter.DisplayData data : rcvAttachmentsAdapter.getDataList()){
            if (!data.isAdd){
                attachmentList[index] = data.url;
                index++;
            }
        }
        if (attachmentList.length > 0) {
            for (String attachmentPath : attachmentList) {
                // A path whose type parses to null or empty gets no attachment row.
                String attachmentType = PublicFunctions.parseTypeByPath(attachmentPath);
                if (!PublicFunctions.isStringNullOrEmpty(attachmentType)) {
                    ContentValues values = new ContentValues();
                    values.put("serverTaskDetailId", task.getTaskId());
                    values.put("attachmentType", "MAINTAIN_VERIFY_TASK_ATTACHMENT");
                    values.put("userAccount", QPIApplication.getString("userAccount", null));
                    values.put("localPath", attachmentPath);
                    // Each row gets fixed status, size and flag values plus a fresh random fileId,
                    // and is tied to the task through serverTaskDetailId.
                    values.put("status", "4");
                    values.put("type", attachmentType);
                    values.put("fileId", PublicFunctions.getRandomUUID());
                    values.put("size", "0");
                    values.put("unloadFlag", "0");
                    String doModified = "0";
                    // A path containing "self_modified_" is stored with doModified "1"; every
                    // other path gets "0".
                    if (attachmentPath.contains("self_modified_")) {
                        doModified = "1";
                    }
                    values.put("doModified", doModified);
                    getContentResolver().insert(QPIPhoneProvider.TASK_ATTACHMENTS_URI, values);
                }
            }
        }
        // The upload is queued on the sync pool only when auto sync is on; otherwise the rows stay
        // local with unloadFlag "0".
        if(PublicFunctions.checkIsAutoSync(this)){
            QPIEquipmentUploadTask equipmentUploadTask = new QPIEquipmentUploadTask(this, null);
            equipmentUploadTask.setTaskId(task.getTaskId());
            QPIThreadPool.SYNC_THREAD_POOL.execute(equipmentUploadTask);
        }

        // The event is posted before finish so its subscribers learn that the task changed.
        EventBus.getDefault().post(new TaskEvent(0));
        finish();
    }

    /**
     * Updates inspect-task rows where auditUser equals the stored userId, taskId matches, and
     * cycle is not '0'. It sets auditState by type, resets auditSyncStatus to "0" and stores the
     * trimmed reason. The values are concatenated directly into the where string.
     */
    private void modifyTaskState(){
        String where = "auditUser ='" +
                QPIApplication.getString("userId", "") + "'" + "  AND taskId" +
                " ='" + task.getTaskId() + "'" + " AND cycle<>'" + "0" + "'";
        ContentValues values = new ContentValues();
        values.put("auditState", type == 0 ? "12" : "13");
        values.put("auditSyncStatus", "0");
        values.put("auditContent", etReason.getText().toString().trim());
        getContentResolver().update(QPIPhoneProvider.INSPECT_TASK_URI, values, where, null);
    }

    /**
     * The chooser has one item, so any pick starts capture with video and voice hidden. The
     * watermark is the project name and location name on two lines, or empty when task is null.
     */
    private void takePhoto(){
        String[] items = {"拍照"};
        new AlertDialog.Builder(this)
                .setItems(items, (dialog, which) -> {
                    dialog.dismiss();
                    Intent intent = new Intent(this, QPIMediaActivity.class);
                    intent.putExtra("hideVideo", true);
                    intent.putExtra("hideVoice", true);
                    StringBuffer watermark = new StringBuffer();
                    if (task != null) {
                        watermark.append(task.getProjectName());
                        watermark.append("\n");
                        watermark.append(task.getLocationName());
                    }
                    intent.putExtra("locationName", watermark.toString());
                    startActivityForResult(intent, REQUEST_QPI_ATTACHMENT);
                }).show();
    }

    /**
     * Converts the capture result Intent into files off the main thread. It keeps requestCode and
     * data until onPostExecute clears them.
     */
    private class AddAttachment extends AsyncTask<Void, Void, Integer> {
        private int requestCode = -1;
        private Intent data = null;
        private ArrayList<File> mediaFiles = null;

        public AddAttachment(int requestCode, Intent data) {
            this.requestCode = requestCode;
            this.data = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = PublicFunctions.showProgressDialog(EquipVerifyReasonActivity.this, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, progressDialog);
        }

        @Override
        protected Integer doInBackground(Void... arg0) {
            mediaFiles = new ArrayList<>();
            // When data is null, fileType stays -1 and matches no case, so no files are produced.
            int fileType = -1;
            if (data != null) {
                // A result without the fileType extra reads as 0, which also matches no case.
                fileType = data.getIntExtra("fileType", 0);
            }
            switch (fileType) {
                // photo
                case 274:
                    ArrayList<String> photos = data.getStringArrayListExtra("PHOTOS_KEY");
                    // Each returned photo path becomes a File via getImageFromPhotograph, in list
                    // order.
                    if (photos != null && photos.size() > 0) {
                        for (String photo : photos) {
                            File mediaFile = PublicFunctions.getImageFromPhotograph(photo);
                            mediaFiles.add(mediaFile);
                        }
                    }
                    break;
                // video
                case 275:
                    File file = PublicFunctions.getVedioFromCamera(data);
                    mediaFiles.add(file);
                    break;
                // audio
                case 277:
                    file = PublicFunctions.getAudioFromRecording(data);
                    mediaFiles.add(file);
                    break;
            }
            return fileType;
        }

        @Override
        protected void onPostExecute(Integer fileType) {
            super.onPostExecute(fileType);
            PublicFunctions.dismissDialog(progressDialog);
            // Each file is inserted at position 0, so the last file lands first. For example, A
            // then B gives B, A, placeholder.
            if (mediaFiles != null && mediaFiles.size() > 0) {
                for (File file : mediaFiles) {
                    if (requestCode == REQUEST_QPI_ATTACHMENT || requestCode == REQUEST_PICK) {
                        rcvAttachmentsAdapter.insertItem(
                                new RcvEquipPhotoAdapter.DisplayData(file.getPath(),
                                        false, 0), 0);
                    }
                }
            }
            // Drops the file list and Intent so the finished task holds no references to them.
            mediaFiles = null;
            data = null;
        }
    }
}
