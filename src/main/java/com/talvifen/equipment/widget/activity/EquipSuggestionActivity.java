/*
 * Collects a feedback report with a description, a type, a contact name and phone, and photo
 * attachments, then sends it to a remote service. Photos come from either the in-app camera
 * activity or the system image picker. Both sources go through AddAttachment, which appends files
 * to attachments and inserts thumbnails at the front of the adapter. Submitting validates the
 * form, then QPIRecordSumbtTask runs in the background: it records device info, zips and uploads
 * local data, uploads each attachment, and finally posts the report fields. The progressDialog
 * field is shared by the async steps, and attachments must stay mirrored in reverse order against
 * the adapter's photo cells.
 */
package com.talvifen.equipment.widget.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.talvifen.application.QPIApplication;
import com.talvifen.camera.QPIMediaActivity;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.equipment.R;
import com.talvifen.equipment.screen.DensityHelper;
import com.talvifen.equipment.util.ToastUtil;
import com.talvifen.equipment.util.log.LogUtil;
import com.talvifen.equipment.widget.activity.base.BaseActivity;
import com.talvifen.equipment.widget.adapter.RcvEquipPhotoAdapter;
import com.talvifen.equipment.widget.decoration.GridSpaceDecoration;
import com.talvifen.equipment.widget.view.CommonTitle;
import com.talvifen.model.AttachmentBackInfor;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.ImageUtil;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.UploadFileByUUID;
import com.talvifen.util.XMLParseTool;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

public class EquipSuggestionActivity extends BaseActivity {

    /**
     * Request codes passed to startActivityForResult; onActivityResult tells the three flows apart
     * by these values, so they must stay distinct.
     */
    private static final int REQUEST_TYPE = 2457;
    private static final int REQUEST_QPI_ATTACHMENT = 2336;
    public static final int REQUEST_PICK = 281;

    @BindView(R.id.ct_title)
    CommonTitle ctTitle;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.rcv_attachment)
    RecyclerView rcvAttachment;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.et_user)
    EditText etUser;
    @BindView(R.id.et_tel)
    EditText etTel;

    /**
     * Shows photo cells newest first, followed by the add cell, so a photo cell's position maps to
     * attachments in reverse order.
     */
    private RcvEquipPhotoAdapter rcvAttachmentsAdapter;
    /**
     * Snapshots of the form taken by submit() before the background task starts, so the task reads
     * these fields rather than the views.
     */
    private String feedbackContent;
    private String feedbackUser;
    private String feedbackTel;
    /**
     * Set only from the type picker's result; submit() validates tvType's text, while the task
     * sends this value.
     */
    private String feedbackType;
    /**
     * One dialog reference reused by the picker task, AddAttachment and the submit task; each step
     * replaces or dismisses whatever it currently holds.
     */
    private ProgressDialog progressDialog;
    /**
     * Attachments in the order they were added; uploadPhotos() walks it on the background thread,
     * and the delete listener indexes it from the end.
     */
    private ArrayList<AttachmentBackInfor> attachments;
    /**
     * Read once here and used both as the per-user database file name and as the bound query
     * argument in backupDatabase().
     */
    private String userAccount;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_equip_suggestion);
    }

    @Override
    protected void initView() {
        userAccount = QPIApplication.getString("userAccount", "");
        attachments = new ArrayList<>();

        // Pre-fills the contact fields from saved preferences; submit() still rejects them if they
        // are blank.
        etUser.setText(QPIApplication.sharedPreferences.getString("userName", ""));
        etTel.setText(QPIApplication.sharedPreferences.getString("conPhone", ""));

        ctTitle.getLlBack().setOnClickListener(v -> finish());
        ctTitle.setCanRightClick(true);

        // The title bar's right area gets a centred text label built in code; clicks are handled
        // by the whole right layout, not by the label itself.
        TextView tvSubmit = new TextView(this);
        tvSubmit.setText(R.string.equip_submit);
        tvSubmit.setTextColor(getResourceColor(R.color.equip_white));
        tvSubmit.setTextSize(DensityHelper.pt2sp(this, 16.0F));
        tvSubmit.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ctTitle.getRlRight().addView(tvSubmit, layoutParams);
        ctTitle.getRlRight().setOnClickListener(v -> submit());

        // Five columns, matching the span count given to the spacing decoration below; both values
        // must change together.
        rcvAttachment.setLayoutManager(new GridLayoutManager(getContext(), 5));
        rcvAttachment.setItemAnimator(new DefaultItemAnimator());
        rcvAttachment.addItemDecoration(new GridSpaceDecoration(getContext(), 5, 10, 10, false));
        List<RcvEquipPhotoAdapter.DisplayData> list = new ArrayList<>();
        // trailing "add photo" cell
        list.add(new RcvEquipPhotoAdapter.DisplayData("", true, 4));
        rcvAttachmentsAdapter = new RcvEquipPhotoAdapter(getContext(), list);
        rcvAttachment.setAdapter(rcvAttachmentsAdapter);
    }

    @Override
    protected void initEvent() {
        ctTitle.getLlBack().setOnClickListener(v -> finish());
        // Opens the photo source chooser on the adapter's item callback; the reported position is
        // ignored.
        rcvAttachmentsAdapter.addOnRecyclerViewListener((view, position) -> takePhoto());
        // Adapter cells are inserted newest first while attachments is appended in order, so
        // adapter position p maps to index size-1-p. With A, B and C added, the adapter shows C,
        // B, A; deleting position 0 removes index 3-1-0 = 2, which is C. The index is computed
        // from attachments.size() before that list shrinks, so removing the adapter item first
        // does not shift it.
        rcvAttachmentsAdapter.addOnDeleteListener(position -> {
            rcvAttachmentsAdapter.removeItem(position);
            attachments.remove(attachments.size() - 1 - position);
        });
    }

    @OnClick(R.id.rl_type)
    void onChooseType() {
        // The chosen type comes back under PARAM_SUGGESTION_TYPE and is handled in
        // onActivityResult.
        Intent intent = new Intent(this, EquipSuggestionTypeActivity.class);
        startActivityForResult(intent, REQUEST_TYPE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results for any request are ignored, so no dialog or task starts.
        if (resultCode == RESULT_OK) {
            if (REQUEST_QPI_ATTACHMENT == requestCode) {
                // The camera activity's result intent is passed on unchanged; its fileType extra
                // selects how AddAttachment reads the files.
                progressDialog = PublicFunctions.showProgressDialog(
                        this,
                        -1,
                        R.string.please_wait_for_a_sec,
                        true,
                        false,
                        progressDialog);
                new AddAttachment(requestCode, data).execute();
            } else if (requestCode == REQUEST_PICK) {
                if(data!=null) {
                    final Uri uri = data.getData();
                    // Resolving the path and drawing onto the image run off the main thread; the
                    // progress dialog spans both this task and the AddAttachment it starts.
                    new AsyncTask<String, Void, String>() {

                        @Override
                        protected String doInBackground(String... params) {
                            String path = PublicFunctions.getPicturePathByUrl(EquipSuggestionActivity.this, uri);
                            if (PublicFunctions.isStringNullOrEmpty(path)) {
                                return null;
                            } else {
                                // Stamps the project name onto the picked image; the returned
                                // string is then treated as a photo path by AddAttachment.
                                return ImageUtil.drawTextToBitmap(
                                        EquipSuggestionActivity.this,
                                        path,
                                        QPIApplication.sharedPreferences.getString("projectName", ""),
                                        "");
                            }
                        }

                        @Override
                        protected void onPreExecute() {
                            progressDialog = PublicFunctions.showProgressDialog(
                                    EquipSuggestionActivity.this,
                                    R.string.please_wait_for_a_sec,
                                    R.string.please_wait_for_a_sec,
                                    false,
                                    false,
                                    progressDialog);
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            if (!PublicFunctions.isStringNullOrEmpty(result)) {
                                ArrayList<String> photos = new ArrayList<>();
                                photos.add(result);
                                // Builds a result intent in the same shape the camera path uses
                                // for photos, with fileType 274 and a PHOTOS_KEY list, so
                                // AddAttachment handles both sources in one branch. requestCode
                                // here is the enclosing REQUEST_PICK.
                                Intent data = new Intent();
                                data.putExtra("fileType", 274);
                                data.putExtra("PHOTOS_KEY", photos);
                                new AddAttachment(requestCode, data).execute();
                            } else {
                                // No image path could be resolved or produced, so no attachment is
                                // added and the dialog from onPreExecute is closed.
                                progressDialog.dismiss();
                            }
                        }
                    }.execute();
                }
            } else if (REQUEST_TYPE == requestCode) {
                // The label set here is what submit() checks for emptiness.
                feedbackType = data.getStringExtra(EquipSuggestionTypeActivity.PARAM_SUGGESTION_TYPE);
                tvType.setText(feedbackType);
            }
        }
    }

    private void takePhoto() {
        // The chosen item index picks the source: 0 opens the in-app media activity and 1 opens
        // the system content picker for images. Their results come back under different request
        // codes.
        String[] items = new String[]{"拍照", "从手机中选取照片"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items,
                (dialog, which) -> {
                    dialog.dismiss();
                    switch (which) {
                        case 0:
                            Intent photoIntent = new Intent(this, QPIMediaActivity.class);
                            photoIntent.putExtra("hideVideo", true);
                            photoIntent.putExtra("hideVoice", true);
                            photoIntent.putExtra("locationName",
                                    QPIApplication.sharedPreferences.getString("projectName", ""));
                            startActivityForResult(photoIntent, REQUEST_QPI_ATTACHMENT);
                            break;
                        case 1:

                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                            intent.setType("image/*");
                            startActivityForResult(intent, REQUEST_PICK);
                            break;
                        default:
                            break;
                    }

                });
        builder.show();
    }

    private void submit() {
        // Checks run in a fixed order and stop at the first blank field, so only one toast shows.
        // Each check trims, but the stored values below keep their spaces and are trimmed only
        // when sent.
        if (PublicFunctions.isStringNullOrEmpty(etContent.getText().toString().trim())) {
            ToastUtil.show("描述不能为空");
            return;
        }

        if (PublicFunctions.isStringNullOrEmpty(tvType.getText().toString().trim())) {
            ToastUtil.show("反馈类型不能为空");
            return;
        }

        if (PublicFunctions.isStringNullOrEmpty(etUser.getText().toString().trim())) {
            ToastUtil.show("姓名不能为空");
            return;
        }

        if (PublicFunctions.isStringNullOrEmpty(etTel.getText().toString().trim())) {
            ToastUtil.show("联系电话不能为空");
            return;
        }

        feedbackContent = etContent.getText().toString();
        feedbackUser = etUser.getText().toString();
        feedbackTel = etTel.getText().toString();
        // This dialog stays up until QPIRecordSumbtTask.onPostExecute dismisses it.
        progressDialog = ProgressDialog.show(this, "", "正在提交");
        submitRecord();
    }

    private void submitRecord() {
        new QPIRecordSumbtTask().execute();
    }

    /**
     * Runs the whole submission on a background thread and returns the parsed result code; only 1
     * counts as success, and the initial -1 remains if an exception is caught.
     */
    private class QPIRecordSumbtTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            int result = -1;
            try {
                XMLParseTool parseTool = new XMLParseTool();
                // One random id is sent with the backup's file record, with each attachment record
                // and with the report, tying them together.
                String rectId = PublicFunctions.getRandomUUID();

                // Steps run in this order and share rectId. An IOException in uploadPhotos is
                // rethrown as IllegalStateException and caught below, so one failed attachment
                // record skips the report and result stays -1. backupDatabase handles its own
                // exceptions, and its return value is not checked.
                collectVersionInfo();
                backupDatabase(rectId);
                uploadPhotos(rectId);
                Map<String, String> map = new HashMap<>();
                map.put("rectId", rectId);
                map.put("belongProject", "295");
                map.put("programModuleName", "Android");
                map.put("feedbackDesc", feedbackContent.trim());
                map.put("feedbackName", feedbackUser.trim());
                map.put("functionCategoryId", "13");
                map.put("programModule", "437");
                // Joins the type, separator text, trimmed description, separator again and a fixed
                // suffix into one string.
                map.put("taskSituation", feedbackType+"/1.1.0" +feedbackContent.trim()+"/1.1.0" + "/url:http://203.0.113.20:5905/qpi/");
                map.put("feedbackPhone", feedbackTel.trim());

                LogUtil.i("url:"+"http://203.0.113.10:5903/ProjectManager/rest/questionFeedbackInfo/saveTbqQuestionFeedback"+"?rectId="+map.get("rectId")+"&belongProject="+map.get("belongProject")+"&feedbackDesc="+map.get("feedbackDesc")+"&functionCategoryId="+map.get("functionCategoryId")+"&feedbackName="+map.get("feedbackName")+"&feedbackPhone="+map.get("feedbackPhone")+"&programModuleName="+map.get("programModuleName")+"&taskSituation="+map.get("taskSituation"));
                InputStream response = PublicFunctions.submitToServer("http://203.0.113.10:5903/ProjectManager/rest/questionFeedbackInfo/saveTbqQuestionFeedback",map);
                // The response stream is parsed for its result code, which onPostExecute compares
                // against 1.
                result = parseTool.getTaskResultCode(response);


                LogUtil.i("result:"+result);

            } catch (IllegalStateException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {

            // The dialog may already be gone, so it is checked before dismissing.
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (result == 1) {
                // On success the caller receives RESULT_OK and the screen closes; on failure the
                // form stays filled so the user can retry.
                setResult(RESULT_OK);
                finish();
                ToastUtil.show("提交成功");
            } else {
                ToastUtil.show( "提交失败");
            }
        }
    }

    /**
     * Replaces the device info table so it holds one row: all rows are deleted, then the model,
     * SDK, release and app version name are inserted.
     */
    private void collectVersionInfo() {
        ContentResolver cr = getContentResolver();
        cr.delete(QPIPhoneProvider.VERSION_INFO_OF_FEEDBACK_TABLE_URI, null, null);
        ContentValues values_version_info = new ContentValues();
        values_version_info.put("model", Build.MODEL);
        values_version_info.put("version_sdk", Build.VERSION.SDK);
        values_version_info.put("version_release", Build.VERSION.RELEASE);
        values_version_info.put("app_version_name", getAppVersionName(this));
        cr.insert(QPIPhoneProvider.VERSION_INFO_OF_FEEDBACK_TABLE_URI,
                values_version_info);
    }

    /**
     * Zips local data, uploads the zip, posts its file record with fileType 4 under rectId, then
     * deletes the zip. Nothing happens unless qpiDB.db exists. Returns true only when every step
     * ran without an exception; the upload and post results are logged but do not change it.
     */
    private boolean backupDatabase(String rectId) {
        boolean success = false;
        String backupPath = QPIConstants.FILE_DIR;
        File dir = new File(backupPath);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }

        // The name carries eight digits for month, day, hour and minute, so a second backup in the
        // same minute gets the same name; the delete below removes the earlier file first.
        String fileName = "data_"
                + new SimpleDateFormat("MMddHHmm", Locale.CHINA)
                .format(new java.util.Date()) + ".zip";
        String backupZipFilename = backupPath + "/" + fileName;
        try {
            File backupZipFile = new File(backupZipFilename);
            File backupQPIDBFile = new File(getDatabasePath("qpiDB.db").getPath());
            if (backupZipFile.exists()) {
                backupZipFile.delete();
            }

            if (backupQPIDBFile.exists()) {
                ArrayList<File> filesToAdd = new ArrayList<>();
                // The user_info preferences file is added by building its path under the app's
                // data directory.
                File qpisp = new File("/data/data/" + getPackageName()
                        + "/shared_prefs/user_info.xml");
                filesToAdd.add(qpisp);
                filesToAdd.add(backupQPIDBFile);
                // A second database named after the user account is added only if that file
                // exists.
                File secretSD = new File(getDatabasePath(userAccount).getPath());
                if (secretSD.exists()) {
                    filesToAdd.add(secretSD);
                }
                // pending, non-feedback attachments of the current user
                StringBuffer whereClause = new StringBuffer();
                // Selects attachments with unloadFlag '0' for the current user, excluding the
                // ATTACHMENT_FEEDBACK type; the account is bound to the ? argument. Each row's
                // local path is added to the zip list.
                whereClause.append("unloadFlag");
                whereClause.append("='" + "0" + "' and ");
                whereClause.append("userAccount");
                whereClause.append("=? and ");
                whereClause.append("attachmentType");
                whereClause.append("!= '" + "ATTACHMENT_FEEDBACK" + "'");
                Cursor cursor = getContentResolver().query(QPIPhoneProvider.TASK_ATTACHMENTS_URI, null, whereClause.toString(), new String[]{String.valueOf(userAccount)}, null);
                if (null != cursor) {
                    // Positioning before the first row lets the moveToNext loop visit every row,
                    // including the first one.
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        QPIAttachmentBean bean = new QPIAttachmentBean();
                        bean.initWithCursor(cursor);
                        File file = new File(bean.getLocalPath());
                        filesToAdd.add(file);
                    }
                    cursor.close();
                }
                // zip4j writes all collected files in one call, using DEFLATE at normal level,
                // AES-256 encryption and UTF-8 entry names.
                ZipFile zipFile = new ZipFile(backupZipFile);
                zipFile.setFileNameCharset("UTF-8");
                ZipParameters parameters = new ZipParameters();
                parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
                parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
                parameters.setEncryptFiles(true);
                parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
                parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
                parameters.setPassword("ZIP_PASSWORD_PLACEHOLDER");
                zipFile.createZipFile(filesToAdd, parameters);

                UploadFileByUUID ufby = new UploadFileByUUID(this, null);
                String fileId = PublicFunctions.getUUID();
                // The upload result is only logged; the file record below is posted either way.
                boolean uploadFileResult = ufby.uploadFile(fileId,backupZipFilename, fileName,new Bundle(),true,2);
                LogUtil.i("上传数据库文件---uploadFileResult："+uploadFileResult);
                String createTime = PublicFunctions.milMillis2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                Map<String, String> map = new HashMap<>();
                map.put("fileId", fileId);
                map.put("fileType", "4");
                map.put("rectId",rectId);
                map.put("fileStatu", "0");
                map.put("createTime", createTime);
                map.put("doModified", "0");
                LogUtil.i("fileUrl:"+"http://203.0.113.10:5903/ProjectManager/rest/questionFeedbackInfo/uploadTbqQuestionFeedbackFiles"+"?fileType=1&rectId="+rectId
                +"&fileId="+fileId+"&fileStatu=0"+"&createTime="+createTime+"&doModified=0");
                XMLParseTool parseTool = new XMLParseTool();
                InputStream response = PublicFunctions.submitToServer("http://203.0.113.10:5903/ProjectManager/rest/questionFeedbackInfo/uploadTbqQuestionFeedbackFiles", map);
                int result = parseTool.getTaskResultCode(response);
                // The zip is removed only after the record post returns.
                PublicFunctions.deleteFile(backupZipFilename);
                LogUtil.i("上传数据库附件信息"+"result:"+result+"--fileId:"+fileId);
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * Returns the installed version name, or an empty string if the name is null or empty or the
     * lookup throws.
     */
    private String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 1);
            versionName = pi.versionName;
            if (TextUtils.isEmpty(versionName)) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * Turns a result intent into files, appends them to attachments in the background, then
     * inserts thumbnails at the front of the adapter on the main thread. mediaFiles carries the
     * files between the two phases.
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
            progressDialog = PublicFunctions.showProgressDialog(
                    EquipSuggestionActivity.this,
                    R.string.please_wait_for_a_sec,
                    R.string.please_wait_for_a_sec,
                    false,
                    false,
                    progressDialog);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            mediaFiles = new ArrayList<>();
            // Stays -1 when there is no intent and becomes 0 when the intent lacks fileType;
            // neither value matches a case, so nothing is added.
            int fileType = -1;
            if (data != null) {
                fileType = data.getIntExtra("fileType", 0);
            }
            switch (fileType) {
                case 275:
                    //video
                    File vedioFile = PublicFunctions.getVedioFromCamera(data);
                    mediaFiles.add(vedioFile);
                    break;
                case 277:
                    //voice
                    File audioFile = PublicFunctions.getAudioFromRecording(data);
                    mediaFiles.add(audioFile);
                    break;
                case 274:
                    // Photos arrive as a list of paths, and each one is converted to a File in
                    // list order.
                    ArrayList<String> photos = data.getStringArrayListExtra("PHOTOS_KEY");
                    if (null != photos && photos.size() > 0) {
                        for (String photo : photos) {
                            File photoFile = PublicFunctions.getImageFromPhotograph(photo);
                            mediaFiles.add(photoFile);
                        }
                    }
                    break;
                default:
                    break;
            }
            // Files are appended in list order; together with inserting each one at adapter
            // position 0, this keeps the adapter in the reverse order of attachments.
            if (mediaFiles != null && mediaFiles.size() > 0) {

                if (attachments == null) {
                    attachments = new ArrayList<>();
                }

                for (File attachmentFile : mediaFiles) {
                    // Null files are skipped, so attachments holds only real files.
                    if (null != attachmentFile) {
                        AttachmentBackInfor info = new AttachmentBackInfor();
                        // Each attachment gets a fresh random id, which uploadPhotos uses both as
                        // the upload id and in the record post.
                        info.setFileId(PublicFunctions.getRandomUUID());
                        info.setLocalPath(attachmentFile.getPath());
                        // The file's last-modified time becomes createTime, which uploadPhotos
                        // later formats into the record.
                        info.setCreateTime(attachmentFile.lastModified());
                        info.setFileName(attachmentFile.getName());
                        LogUtil.i("info:"+info.getFileName()+"--"+info.getLocalPath());
                        attachments.add(info);
                    }
                }

            }
            // The returned type is not used by onPostExecute, which branches on requestCode
            // instead.
            return fileType;
        }

        @Override
        protected void onPostExecute(Integer fileType) {
            super.onPostExecute(fileType);
            PublicFunctions.dismissDialog(progressDialog);
            if (mediaFiles != null && mediaFiles.size() > 0) {

                // Each file goes to position 0 in turn, so photos p1 then p2 display as p2, p1,
                // followed by earlier photos, which still mirrors attachments in reverse.
                for (File attachmentFile : mediaFiles) {
                    switch (requestCode) {
                        case REQUEST_QPI_ATTACHMENT:
                            rcvAttachmentsAdapter.insertItem(new RcvEquipPhotoAdapter.DisplayData(attachmentFile.getPath(), false, 0), 0);
                            break;
                        case REQUEST_PICK:
                            rcvAttachmentsAdapter.insertItem(new RcvEquipPhotoAdapter.DisplayData(attachmentFile.getPath(), false, 0), 0);
                            break;
                        default:
                            break;
                    }
                }
            }
            // Released after use; an AsyncTask instance can execute only once.
            mediaFiles = null;
            data = null;
        }

    }

    /**
     * Runs on the submit task's thread. For each attachment in order, it uploads the file under
     * its fileId, then posts a record with fileType 1, rectId and createTime formatted from the
     * file's timestamp. A failed upload is only logged; a failed record post throws and stops the
     * loop, leaving later attachments unsent.
     */
    private void uploadPhotos(String rectId){
        for (int i = 0; i < attachments.size(); i++) {
            final AttachmentBackInfor backInfor = attachments.get(i);
            UploadFileByUUID ufby = new UploadFileByUUID(this, null);
            boolean uploadFileResult = ufby.uploadFile(backInfor.getFileId(),backInfor.getLocalPath(), backInfor.getFileName(),new Bundle(),true,2);
            LogUtil.i("上传附件uploadFileResult："+uploadFileResult+"--"+"fileId:"+backInfor.getFileId()+"--localPath:"+backInfor.getLocalPath());

            Map<String, String> map = new HashMap<>();
            map.put("fileId", backInfor.getFileId());
            map.put("fileType", "1");
            map.put("rectId",rectId);
            map.put("fileStatu", "0");
            map.put("createTime", PublicFunctions.milMillis2String(backInfor.getCreateTime(),
                    "yyyy-MM-dd HH:mm:ss"));
            map.put("doModified", "0");
            LogUtil.i("photoUrl:"+"http://203.0.113.10:5903/ProjectManager/rest/questionFeedbackInfo/uploadTbqQuestionFeedbackFiles"+"?fileType=1&rectId="+rectId
                    +"&fileId="+backInfor.getFileId()+"&fileStatu=0"+"&createTime="+PublicFunctions.milMillis2String(backInfor.getCreateTime(),
                    "yyyy-MM-dd HH:mm:ss")+"&doModified=0");
            XMLParseTool parseTool = new XMLParseTool();
            try {
                InputStream response = PublicFunctions.submitToServer("http://203.0.113.10:5903/ProjectManager/rest/questionFeedbackInfo/uploadTbqQuestionFeedbackFiles", map);
                int result = parseTool.getTaskResultCode(response);
                LogUtil.i("上传附件信息"+"result:"+result+"--fileId:"+backInfor.getFileId()+"--localPath:"+backInfor.getLocalPath());

            }  catch (IllegalStateException e1) {
                // Rethrown unchanged, while IOException is wrapped below, so both reach
                // QPIRecordSumbtTask as IllegalStateException and are caught there.
                throw e1;
            } catch (IOException e1) {
                throw new IllegalStateException(e1);
            }

        }
    }

}
