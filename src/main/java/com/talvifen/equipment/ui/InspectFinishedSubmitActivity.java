/*
 * Lets a user close out an inspection task by adding attachments, a detail note and optionally
 * helper staff, then submitting, which writes the result into local content-provider tables.
 * initView reads the task and flags from the launching Intent, builds the views, and seeds the
 * attachment grid from any files passed in. Attachments are kept twice: as paths in mAttachments,
 * which submit turns into attachment rows, and as DataHolder entries in mAttachmentsDataHolder,
 * which back the grid and keep the add button last. Camera, gallery and staff-picker results
 * arrive in onActivityResult; media results go through AddAttachment, and submit updates the task
 * row, saves a locus and may queue an upload.
 */
package com.talvifen.equipment.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.application.QPIApplication;
import com.talvifen.camera.QPIMediaActivity;
import com.talvifen.equipment.R;
import com.talvifen.equipment.data.net.QPIEquipmentUploadTask;
import com.talvifen.equipment.widget.activity.base.BaseActivity;
import com.talvifen.equipment.widget.view.CommonTitle;
import com.talvifen.maintain.ui.CurrentManActivity;
import com.talvifen.model.DataHolder;
import com.talvifen.model.User;
import com.talvifen.model.device.InspectTask;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.ui.customviews.AttachmentAdapter;
import com.talvifen.ui.util.QPIProjectTaskUtil;
import com.talvifen.util.DowloadListener;
import com.talvifen.util.DownloadFileByUUID;
import com.talvifen.util.ImageUtil;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.XMLParseTool;
import com.talvifen.worklocus.WorkLocusUtil;
import com.selnedor.utility.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Description:巡检任务完成提交
 *
 */
public class InspectFinishedSubmitActivity extends BaseActivity implements View.OnClickListener {

    private TextView submit = null;
    private TextView tvtitle = null;
    /**
     * Free-text note; its text is stored as inspectDetail in the road record on submit.
     */
    private EditText detail = null;
    /**
     * Task being completed, read from the formEntity extra; submit and the staff picker call its
     * getters directly, so the launching Intent must supply it.
     */
    private InspectTask mTask;
    /**
     * Deletes attachments that carry a fileId when the user removes them with a long press.
     */
    private QPIProjectTaskUtil qpiProjectTaskUtil;
    private TextView mTvpeople;
    /**
     * Request code for CurrentManActivity; its reply carries the chosen helpers as a JSON array
     * string.
     */
    private static final int REQUEST_STAFF = 1;
    /**
     * Helpers parsed from the last staff-picker reply; it is sent back as selectedList when the
     * picker opens again, so earlier choices reappear there.
     */
    private ArrayList<User> mAddPeopleList = new ArrayList<User>();//处理人
    private ArrayList<String> mPhotos;
    /**
     * Request code for the in-app camera; its result is handed to AddAttachment.
     */
    private static final int REQUEST_QPI_ATTACHMENT = 2336;

    /**
     * Local paths to submit; each path whose type parseTypeByPath recognises becomes one
     * attachment row. setupAttachmentLayout and AddAttachment add to it, and the long-press delete
     * removes paths of holders without a fileId.
     */
    private ArrayList<String> mAttachments;

    /**
     * One progress dialog shared by every loading step on the screen; each show call passes the
     * current instance back in.
     */
    private ProgressDialog mProgressDialog;
    private LayoutInflater mInflater;

    /**
     * When set, the helper row is hidden, attachments become optional and the locus is saved with
     * LOCUS_TYPE_XUNLUO_RECORD.
     */
    private boolean isFromSafe;
    /**
     * Defaults to true and is only forwarded to the staff picker.
     */
    private boolean isFromInspect;

    /**
     * Grid model: one DataHolder per attachment, followed by the add button holder.
     */
    private ArrayList<DataHolder> mAttachmentsDataHolder;
    private DataHolder btnAddAttachmentHolder;
    private GridView gvRecordAttachment;
    private AttachmentAdapter mAttachmentAdapter;
    /**
     * Key of the road record row written on submit.
     */
    private String roadId;

    @Override
    protected void initView() {
        Intent intent = getIntent();
        mPhotos = intent.getStringArrayListExtra("PHOTOS_KEY");
        roadId = intent.getStringExtra("roadid");
        // A missing or empty roadid extra gets a fresh random UUID, so every submitted record
        // still has a key.
        if(PublicFunctions.isStringNullOrEmpty(roadId)){
            roadId = PublicFunctions.getRandomUUID();
        }
        // Flags are read before setupView, which uses isFromSafe to show or hide the helper row.
        isFromSafe = intent.getBooleanExtra("isFromSafe", false);
        isFromInspect = intent.getBooleanExtra("isFromInspect", true);
        mTask = (InspectTask) intent.getSerializableExtra("formEntity");
        qpiProjectTaskUtil = new QPIProjectTaskUtil(this);

        // setupView must run first: setupAttachmentLayout adds to the holder list and the adapter
        // that setupView creates.
        setupView();
        setupAttachmentLayout(intent);
    }

    /**
     * Binds views and listeners and builds a grid list holding only the add button; its
     * findViewById calls need the layout from setContentLayout already in place.
     */
    private void setupView() {
        CommonTitle title = (CommonTitle) findViewById(R.id.ct_fsl_title);
        title.getLlBack().setOnClickListener(view -> finish());
        // Created empty here; setupAttachmentLayout then adds any files from the launching Intent.
        mAttachments = new ArrayList<String>();
        detail = (EditText) findViewById(R.id.record_detail_value);
        submit = (TextView) findViewById(R.id.finishsubmit);
        submit.setOnClickListener(this);

        mAttachmentsDataHolder = new ArrayList<DataHolder>();
        // The add button holder is marked with pathType 289, which both grid listeners check to
        // tell it from real attachments; as the only entry, the grid first shows just the button.
        btnAddAttachmentHolder = new DataHolder();
        btnAddAttachmentHolder.type = 288;
        btnAddAttachmentHolder.pathType = 289;
        mAttachmentsDataHolder.add(btnAddAttachmentHolder);

        mAttachmentAdapter = new AttachmentAdapter(mAttachmentsDataHolder, this);
        gvRecordAttachment = (GridView) findViewById(R.id.iv_attachment_gridview);
        gvRecordAttachment.setAdapter(mAttachmentAdapter);
        gvRecordAttachment.setOnItemClickListener(gvListener);
        gvRecordAttachment.setOnItemLongClickListener(gvLongListener);
        gvRecordAttachment.setVisibility(View.VISIBLE);

        mTvpeople = (TextView) findViewById(R.id.inspect_assist_people_value);
        mTvpeople.setOnClickListener(this);
        // The helper picker row exists only outside the isFromSafe flow.
        if (!isFromSafe) {
            findViewById(R.id.ll_assist).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_assist).setVisibility(View.GONE);
        }
    }

    private boolean isDeleteFile = false;

    /**
     * Tap on a grid cell: the add button offers capture, a holder with pathType 277 is downloaded
     * by its fileId, and any other holder is opened from its local file.
     */
    private AdapterView.OnItemClickListener gvListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final DataHolder holder = mAttachmentsDataHolder.get(position);
            if (holder != null) {
                if (holder.pathType == 289) {
                    // Single-option list; choosing index 0 starts the in-app camera.
                    String[] arrays = new String[]{"\u62cd\u7167"};
                    new AlertDialog.Builder(InspectFinishedSubmitActivity.this).setSingleChoiceItems(arrays, -1,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Closed before the next screen starts, so the chooser is gone
                                    // when this activity resumes.
                                    dialog.dismiss();
                                    Intent intent;
                                    switch (which) {

                                        case 0:
                                            intent = new Intent(InspectFinishedSubmitActivity.this, QPIMediaActivity.class);
                                            intent.putExtra("hideVideo", true);
                                            intent.putExtra("hideVoice", true);
                                            // Project name and location name joined by a newline
                                            // are passed to the camera as locationName; the text
                                            // is empty when there is no task.
                                            StringBuffer locationName = new StringBuffer();
                                            if (mTask != null) {
                                                locationName.append(mTask.getProjectName()).append("\n").append(mTask.getLocationName());
                                            }
                                            intent.putExtra("locationName", locationName.toString());
                                            // The camera's result returns to onActivityResult
                                            // under REQUEST_QPI_ATTACHMENT.
                                            startActivityForResult(intent, REQUEST_QPI_ATTACHMENT);
                                            break;
                                        case 1:
                                            // Gallery pick under request code 281;
                                            // onActivityResult stamps the same location text onto
                                            // the chosen image before adding it.
                                            intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                                            intent.setType("image/*");
                                            startActivityForResult(intent, 281);
                                            break;
                                    }

                                }
                            }).show();
                } else if (holder.pathType != 277) {
                    File mediaFile = holder.mediaFile;
                    // A holder with no file is ignored, so the tap does nothing.
                    if (mediaFile != null) {
                        mProgressDialog = PublicFunctions.showProgressDialog(InspectFinishedSubmitActivity.this, -1,
                                R.string.please_wait_for_a_sec, true, false, mProgressDialog);
                        PublicFunctions.doOpenFile(holder.mediaFile.getPath(), InspectFinishedSubmitActivity.this, mProgressDialog);
                    }

                } else if (holder.pathType == 277) {
                    mProgressDialog = PublicFunctions.showProgressDialog(InspectFinishedSubmitActivity.this, -1, R.string.download_in_progress, true, false, mProgressDialog);
                    // The listener only closes the progress dialog once the download reports
                    // completion.
                    DowloadListener listener = new DowloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            mProgressDialog.dismiss();
                        }
                    };
                    DownloadFileByUUID task = new DownloadFileByUUID(InspectFinishedSubmitActivity.this);
                    task.setListener(listener);
                    // The download is keyed by the holder's fileId.
                    task.execute(holder.fileId);
                }
            }

        }
    };
    /**
     * Same open-or-download choice as gvListener, but for a view whose tag holds the DataHolder
     * and with no add button branch.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final DataHolder holder = (DataHolder) view.getTag();
            if (holder != null) {
                if (holder.pathType != 277) {
                    mProgressDialog = PublicFunctions.showProgressDialog(InspectFinishedSubmitActivity.this, -1,
                            R.string.please_wait_for_a_sec, true, false, mProgressDialog);
                    PublicFunctions.doOpenFile(holder.mediaFile.getPath(), InspectFinishedSubmitActivity.this, mProgressDialog);

                } else if (holder.pathType == 277) {
                    mProgressDialog = PublicFunctions.showProgressDialog(InspectFinishedSubmitActivity.this, -1, R.string.download_in_progress, true, false, mProgressDialog);
                    DowloadListener listener = new DowloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            mProgressDialog.dismiss();
                        }
                    };
                    DownloadFileByUUID task = new DownloadFileByUUID(InspectFinishedSubmitActivity.this);
                    task.setListener(listener);
                    task.execute(holder.fileId);
                }
            }
        }
    };

    /**
     * Supplies the layout that the findViewById calls in initView and setupView read.
     */
    @Override
    protected void setContentLayout() {
        setContentView(R.layout.inspect_finished_submit_layout);
    }

    /**
     * Turns files handed in by the launching Intent into attachments: fileType picks how they are
     * read (274 photo paths under PHOTOS_KEY, 275 a video, 277 an audio file), each non-null path
     * goes to mAttachments and each file gets a grid holder.
     */
    private void setupAttachmentLayout(Intent intent) {
        List<File> mediaFiles = new ArrayList<File>();
        // Without an Intent or a fileType extra, fileType stays 0, no case matches and only the
        // adapter refresh runs.
        int fileType = 0;
        if (intent != null) {
            fileType = intent.getIntExtra("fileType", 0);
        }
        switch (fileType) {
            case 274:
                ArrayList<String> photos = intent.getStringArrayListExtra("PHOTOS_KEY");
                if (photos != null && photos.size() > 0) {
                    for (String path : photos) {
                        File imageFromPhotograph = PublicFunctions.getImageFromPhotograph(path);
                        mediaFiles.add(imageFromPhotograph);
                    }
                }
                break;
            case 275:
                File vedioFromCamera = PublicFunctions.getVedioFromCamera(intent);
                mediaFiles.add(vedioFromCamera);
                break;
            case 277:
                File audioFromRecording = PublicFunctions.getAudioFromRecording(intent);
                mediaFiles.add(audioFromRecording);
                break;
        }
        // Null files and files with a null path never reach mAttachments, so submit writes no row
        // for them.
        if (mediaFiles != null && mediaFiles.size() > 0) {
            if (mAttachments == null) {
                mAttachments = new ArrayList<String>();
            }
            for (File file : mediaFiles) {
                if (file != null) {
                    if (file.getPath() != null) {
                        mAttachments.add(file.getPath());
                    }
                }
            }
        }
        DataHolder holder;
        if (mediaFiles != null && mediaFiles.size() > 0) {
            for (File file : mediaFiles) {
                holder = new DataHolder();
                switch (fileType) {
                    case 274:
                        holder.type = DataHolder.IMAGE_TYPE;
                        break;
                    case 275:
                        holder.type = DataHolder.VEDIO_TYPE;
                        break;
                    case 277:
                        holder.type = DataHolder.AUDIO_TYPE;
                        break;
                }
                holder.mediaFile = file;
                if (mAttachmentsDataHolder == null) {
                    mAttachmentsDataHolder = new ArrayList<DataHolder>();
                }
                // Inserts just before the last entry so the add button stays last: from [button]
                // the first file goes to index 0, giving [file1, button], and the next to index 1,
                // giving [file1, file2, button]. Index 0 is used only when the list is empty.
                mAttachmentsDataHolder.add(mAttachmentsDataHolder.size() == 0 ? 0 : mAttachmentsDataHolder.size() - 1, holder);
            }
        }
        // 更新视图
        mAttachmentAdapter.notifyDataSetChanged();
    }

    /**
     * Back handler from the base class; closes the screen without writing anything.
     */
    @Override
    public void onBtnBackClicked(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Handles the submit button and the helper label. Submit writes the road record, a locus, one
     * row per attachment and the task update, in that order, then may queue an upload and closes
     * with RESULT_OK.
     */
    @Override
    public void onClick(View v) {
        if (submit == v) {
            // Attachments are required unless isFromSafe is set; with none, a toast is shown and
            // nothing is written.
            if (isFromSafe || (mAttachments != null && mAttachments.size() > 0)) {

            } else {
                Toast.makeText(InspectFinishedSubmitActivity.this, "请添加附件", Toast.LENGTH_SHORT).show();
                return;
            }
            Date date = new Date();
            // Formatted by sdf, whose pattern matches the one addTime parses, so this same string
            // can be fed back to compute the next run time.
            String submitDate = sdf.format(date);
            // Falls back to an empty user id, which is then used both in the road row and in the
            // task update filter.
            String userId = QPIApplication.getString("userId", "");
            ContentValues values = null;
            // Task id and type drive every write below, so mTask must be set.
            String taskId = mTask.getTaskId();
            String taskType = mTask.getTaskType();

            values = new ContentValues();
            // One road record per submit, keyed by roadId, with taskState 1 and isSyncStatus 0, so
            // it counts as done but not yet uploaded.
            values.put("roadId", roadId);
            values.put("userId", userId);
            values.put("taskId", taskId);
            values.put("taskType", taskType);
            values.put("inspectDetail", detail.getText().toString());
            // Helper info is written only after the staff picker has set it on the task.
            if (!PublicFunctions.isStringNullOrEmpty(mTask.getHelpUserInfo())) {
                values.put("helpUserInfo", mTask.getHelpUserInfo());
            }
            values.put("taskState", "1");
            values.put("isSyncStatus", "0");
            values.put("sub_time", submitDate);
            getContentResolver().insert(QPIPhoneProvider.INSPECT_ROAD_URI, values);

            //轨迹
            if (!isFromSafe) {
                // Prefixing "" turns the category into a string whatever its type. Category 1 and
                // 2 each have their own locus type, any other category saves no locus, and
                // isFromSafe saves a record locus whatever the category.
                if ("1".equals("" + mTask.getTaskCategory())) {
                    WorkLocusUtil.getInstance().saveLocus(mTask.getProjectId(), WorkLocusUtil.LOCUS_TYPE_XUNJIAN_TASK, taskId, mTask.getRuleName());
                } else if ("2".equals("" + mTask.getTaskCategory())) {
                    WorkLocusUtil.getInstance().saveLocus(mTask.getProjectId(), WorkLocusUtil.LOCUS_TYPE_WEIBAO_TASK, taskId, mTask.getRuleName());
                }
            } else {
                WorkLocusUtil.getInstance().saveLocus(mTask.getProjectId(), WorkLocusUtil.LOCUS_TYPE_XUNLUO_RECORD, taskId, mTask.getRuleName());
            }

            if (mAttachments != null) {
                int mAttachCount = mAttachments.size();
                if (mAttachCount > 0) {
                    for (int i = 0; i < mAttachCount; i++) {
                        String path = mAttachments.get(i);
                        // Paths for which parseTypeByPath gives no type are skipped and never
                        // become attachment rows.
                        String type = PublicFunctions.parseTypeByPath(path);
                        if (!PublicFunctions.isStringNullOrEmpty(type)) {
                            ContentValues valuesAtt = new ContentValues();
                            // Each row is linked to the task by its task id and gets a new random
                            // fileId, status 3, size 0, and doModified 1 only when the path
                            // contains self_modified_.
                            valuesAtt.put("serverTaskDetailId", mTask.getTaskId());
                            valuesAtt.put("attachmentType", "INSPECTSOUTE_ATTACHMENT");
                            valuesAtt.put("userAccount", QPIApplication.getString("userAccount", null));
                            valuesAtt.put("localPath", path);
                            valuesAtt.put("status", "3");
                            valuesAtt.put("type", String.valueOf(type));
                            valuesAtt.put("fileId", PublicFunctions.getRandomUUID());
                            valuesAtt.put("size", "0");
                            valuesAtt.put("unloadFlag", "0");
                            valuesAtt.put("doModified", path.contains("self_modified_") ? "1" : "0");
                            getContentResolver().insert(QPIPhoneProvider.TASK_ATTACHMENTS_URI, valuesAtt);
                        }
                    }
                }
            }
            ContentValues values2 = new ContentValues();
            values2.put("handleTime", submitDate);
            String selection = "";
            // Task type 2 goes back to state 0 with a nextTime computed from this submit, so it
            // can be run again; any other type is marked done (state 1) and unsynced.
            if ("2".equals(mTask.getTaskType())) {
                values2.put("taskState", "0");
                String nextTime = addTime(submitDate, mTask.getIntervalType(), mTask.getIntervalNum());
                values2.put("nextTime", nextTime);
            } else {
                values2.put("isSyncStatus", "0");
                values2.put("taskState", "1");
            }
            // Only rows for this user and task whose cycle is not '0' are updated; other rows keep
            // their state.
            selection = "userId =?  AND taskId =? AND cycle<>'0'";
            getContentResolver().update(QPIPhoneProvider.INSPECT_TASK_URI, values2, selection,
                    new String[]{String.valueOf(userId), String.valueOf(taskId)});
            Toast.makeText(InspectFinishedSubmitActivity.this, getResources().getString(R.string.submit_successfully), Toast.LENGTH_SHORT).show();

            // With auto sync on, an upload for this task is queued on the shared sync pool;
            // otherwise the rows wait with their unsynced flags.
            if (PublicFunctions.checkIsAutoSync(this)) {
                QPIEquipmentUploadTask uploadTask = new QPIEquipmentUploadTask(this, null);
                uploadTask.setTaskId(mTask.getTaskId());
                QPIThreadPool.SYNC_THREAD_POOL.execute(uploadTask);
            }
            // RESULT_OK tells the caller the task was submitted.
            setResult(RESULT_OK);
            finish();
        } else if (mTvpeople == v) {
            // Opens the staff picker with the current selection; its reply comes back under
            // REQUEST_STAFF.
            Intent intent = new Intent(this, CurrentManActivity.class);
            intent.putExtra("projectId", mTask.getProjectId());
            intent.putExtra("repairOrderId", mTask.getTaskId());
            intent.putExtra("selectedList", mAddPeopleList);
            intent.putExtra("isFromInspect", isFromInspect);
            startActivityForResult(intent, REQUEST_STAFF);
        }
    }

    /**
     * Discription:
     * [根据巡检时间间隔 + 上次巡检执行时间 返回下次巡检时间]
     *
     * @param intervalType [时间差类型] <br/>
     *                     1、天<br/>
     *                     2、小时<br/>
     *                     3、月< 4、周</> 5、分钟<br>
     * @param intervalNum  [时间差]
     */
    private String addTime(String lastTime, String intervalType, String intervalNum) {
        // Returns an empty string when lastTime cannot be parsed with the seconds pattern, and
        // otherwise lastTime plus the interval, in the same format.
        String nextTime = "";
        Date lastDate = PublicFunctions.stringToDate(lastTime, "yyyy-MM-dd HH:mm:ss");
        if (lastDate == null) {
            return nextTime;
        }
        long lastMillis = lastDate.getTime();// 获取上次完成任务时间
        // An empty intervalNum counts as 1 and fractions are kept: type 2 with 1.5 adds 1.5 ×
        // 3,600,000 = 5,400,000 ms, or 90 minutes. A non-numeric value throws
        // NumberFormatException out of the submit handler.
        double num = PublicFunctions.isStringNullOrEmpty(intervalNum) ? 1 : Double.parseDouble(intervalNum);
        long millisNum = 0;
        if ("1".equals(intervalType)) {// 1、天
            millisNum = (long) (1000 * 60 * 60 * 24 * num);
        } else if ("2".equals(intervalType)) {// 2、小时
            millisNum = (long) (1000 * 60 * 60 * num);
        } else if ("3".equals(intervalType)) {// 3、月
            // A month is a flat 30 days: num 1 adds 2,592,000,000 ms, a value beyond int range,
            // which is why this product starts from a long literal.
            millisNum = (long) (1000L * 60 * 60 * 24 * 30 * num);
        } else if ("4".equals(intervalType)) {// 4、周
            millisNum = (long) (1000 * 60 * 60 * 24 * 7 * num);
        } else if ("5".equals(intervalType)) {// 5、分钟
            millisNum = (long) (1000 * 60 * num);
        }
        // An unknown interval type leaves millisNum at 0, so nextTime equals lastTime.
        lastMillis += millisNum;
        nextTime = PublicFunctions.milMillis2String(lastMillis, "yyyy-MM-dd HH:mm:ss");
        return nextTime;
    }

    /**
     * Results other than RESULT_OK are ignored, so a cancelled camera, gallery or picker changes
     * nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (REQUEST_QPI_ATTACHMENT == requestCode) {
                mProgressDialog = PublicFunctions.showProgressDialog(this, -1, R.string.please_wait_for_a_sec, true, false, mProgressDialog);
                // AddAttachment chooses how to read the files from the returned Intent's fileType
                // extra, not from this request code.
                new AddAttachment(requestCode, data).execute();
            } else if (requestCode == 281) {
                final Uri uri = data.getData();
                new AsyncTask<String, Void, String>() {
                    @Override
                    protected String doInBackground(String... strings) {
                        // Runs off the main thread: resolves the picked Uri to a file path and
                        // stamps the project and location text onto the image, returning the
                        // resulting path; an unresolved Uri yields null.
                        String picturePathByUrl = PublicFunctions.getPicturePathByUrl(InspectFinishedSubmitActivity.this, uri);
                        if (!PublicFunctions.isStringNullOrEmpty(picturePathByUrl)) {
                            StringBuffer locationName = new StringBuffer();
                            if (mTask != null) {
                                locationName.append(mTask.getProjectName()).append("\n").append(mTask.getLocationName());
                            }
                            return ImageUtil.drawTextToBitmap(InspectFinishedSubmitActivity.this, picturePathByUrl, locationName.toString(), "");
                        }
                        return null;
                    }

                    @Override
                    protected void onPreExecute() {
                        mProgressDialog = PublicFunctions.showProgressDialog(InspectFinishedSubmitActivity.this, R.string.please_wait_for_a_sec,
                                R.string.please_wait_for_a_sec, false, false, mProgressDialog);
                    }

                    @Override
                    protected void onPostExecute(String path) {
                        if (!PublicFunctions.isStringNullOrEmpty(path)) {
                            // The stamped image is wrapped in an Intent shaped like a camera
                            // result (fileType 274, PHOTOS_KEY), so AddAttachment handles it the
                            // same way.
                            ArrayList<String> photos = new ArrayList<String>();
                            photos.add(path);
                            Intent intent = new Intent();
                            intent.putExtra("fileType", 274);
                            intent.putExtra("PHOTOS_KEY", photos);
                            new AddAttachment(requestCode, intent).execute();
                        } else {
                            // With no image path, only the dialog opened in onPreExecute is
                            // closed.
                            mProgressDialog.dismiss();
                        }
                    }

                }.execute();
            } else if (REQUEST_STAFF == requestCode) {// 处理人
                // Stored on the task before parsing, so submit writes it as helpUserInfo even when
                // the parse below fails.
                String peopleInfo = (String) data.getSerializableExtra("peopleOrderList");
                mTask.setHelpUserInfo(peopleInfo);
                try {
                    if (!PublicFunctions.isStringNullOrEmpty(peopleInfo)) {
                        // The list is rebuilt from the reply rather than merged with the earlier
                        // selection.
                        mAddPeopleList.clear();
                        JSONArray array = new JSONArray(peopleInfo);
                        String person = "";
                        for (int i = 0; i < array.length(); i++) {
                            User user = new User();
                            // Entries with type 1 are left out of both the list and the label.
                            if (!"1".equals(array.getJSONObject(i).optString("type"))) {
                                user.setUserId(array.getJSONObject(i).optString("userId"));
                                user.setUserName(array.getJSONObject(i).optString("userName"));
                                // Each entry's rate becomes the user's percent.
                                user.setPercent(PublicFunctions.getPercentIntegerText(array.getJSONObject(i).optString("rate")));
                                person += array.getJSONObject(i).optString("userName") + ",";
                                mAddPeopleList.add(user);
                            }
                        }
                        // Drops the trailing comma, so "A,B," becomes "A,B". If every entry has
                        // type "1", person is empty and the label is cleared.
                        mTvpeople.setText(person.length() > 0 ? person.substring(0, person.length() - 1) : "");
                    }
                } catch (Exception e) {
                    // Any parse error clears the list and the label, so the screen shows no
                    // helpers.
                    e.printStackTrace();
                    mAddPeopleList.clear();
                    mTvpeople.setText("");
                }
            }
        }
    }

    /**
     * Runnable that posts one road record to the server and, on success, marks local rows as
     * synced; it takes ContentValues shaped like the road row written on submit.
     */
    class SubmitThread implements Runnable {

        private ContentValues values;

        public SubmitThread(ContentValues values) {
            this.values = values;
        }

        @Override
        public void run() {
            try {
                Map<String, String> mMap = new HashMap<>();
                // Road row columns map to request parameters, for example inspectDetail is sent as
                // detail and sub_time as submitDate.
                mMap.put("taskId", values.getAsString("taskId"));
                String roadId = values.getAsString("roadId");
                mMap.put("roadId", roadId);
                mMap.put("taskState", values.getAsString("taskState"));
                mMap.put("detail", values.getAsString("inspectDetail"));
                mMap.put("taskType", values.getAsString("taskType"));
                mMap.put("submitDate", values.getAsString("sub_time"));
                String url = "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_uploadRoadRecordTI.do";
                InputStream inputStream = PublicFunctions.submitToServer(url, mMap);
                // With no response stream nothing is updated and the rows stay unsynced.
                if (inputStream == null) {
                    return;
                }
                int responseCode;
                try {
                    XMLParseTool parse = new XMLParseTool();
                    responseCode = parse.getFixTaskUpdateResult(inputStream);
                } finally {
                    // Closed in finally, so the stream is released even if parsing throws.
                    inputStream.close();
                }
                Log.i("submit task detail result:" + responseCode);
                // Only a result of 1 counts as success: the road row gets isSyncStatus 1, and
                // attachment rows whose serverTaskDetailId equals the roadId get status 4.
                if (1 == responseCode) {
                    ContentValues values = new ContentValues();
                    values.put("isSyncStatus", "1");
                    getContentResolver().update(QPIPhoneProvider.INSPECT_ROAD_URI, values, "roadId=?", new String[]{roadId});
                    // The same ContentValues is cleared and reused for the second update.
                    values.clear();
                    values.put("status", "4");
                    getContentResolver().update(QPIPhoneProvider.TASK_ATTACHMENTS_URI, values, "serverTaskDetailId=?", new String[]{roadId});
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns a camera or gallery result into attachments: doInBackground reads the files and
     * appends their paths to mAttachments, and onPostExecute on the main thread adds grid holders
     * and refreshes the adapter. Each result needs a new instance, since an AsyncTask runs once.
     */
    private class AddAttachment extends AsyncTask<Void, Void, Void> {
        private int requestCode = -1;
        private Intent data = null;
        private ArrayList<File> mediaFiles = null;
        private LayoutInflater inflater = null;

        public AddAttachment(int requestCode, Intent data) {
            this.requestCode = requestCode;
            this.data = data;
            this.inflater = getLayoutInflater();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = PublicFunctions.showProgressDialog(InspectFinishedSubmitActivity.this, R.string.please_wait_for_a_sec,
                    R.string.please_wait_for_a_sec, false, false, mProgressDialog);
        }

        @Override
        protected Void doInBackground(Void... params) {
            mediaFiles = new ArrayList<File>();
            if (data != null) {
                // The request code is replaced by the Intent's fileType, so 274, 275 or 277 pick
                // the branch; a missing extra gives 0 and no files.
                requestCode = data.getIntExtra("fileType", 0);
            }
            switch (requestCode) {
                case 274:
                    ArrayList<String> photos = data.getStringArrayListExtra("PHOTOS_KEY");
                    if (photos != null && photos.size() > 0) {
                        for (String path : photos) {
                            File imageFromPhotograph = PublicFunctions.getImageFromPhotograph(path);
                            mediaFiles.add(imageFromPhotograph);
                        }
                    }
                    break;
                case 275:
                    File vedioFromCamera = PublicFunctions.getVedioFromCamera(data);
                    mediaFiles.add(vedioFromCamera);
                    break;
                case 277:
                    File audioFromRecording = PublicFunctions.getAudioFromRecording(data);
                    mediaFiles.add(audioFromRecording);
                    break;
            }
            if (mediaFiles != null && mediaFiles.size() > 0) {
                if (mAttachments == null) {
                    mAttachments = new ArrayList<String>();
                }
                for (File file : mediaFiles) {
                    if (file != null) {
                        // Null files are skipped; each other file's path is appended.
                        mAttachments.add(file.getPath());
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Closes the dialog opened in onPreExecute before the grid is updated.
            PublicFunctions.dismissDialog(mProgressDialog);
            if (inflater == null) {
                inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            DataHolder holder;
            if (mediaFiles != null && mediaFiles.size() > 0) {
                for (File file : mediaFiles) {
                    if (file == null) {
                        continue;
                    }
                    holder = new DataHolder();
                    switch (requestCode) {
                        case 274:
                            // Paths containing self_modified_ select a separate layout, the same
                            // marker that sets doModified on submit.
                            if (file.getPath().contains("self_modified_")) {
                                inflater.inflate(R.layout.image_attach_modified_button_downloaded, null);
                            } else {
                                inflater.inflate(R.layout.image_attach_button, null);
                            }
                            holder.type = DataHolder.IMAGE_TYPE;
                            break;
                        case 275:
                            inflater.inflate(R.layout.video_attach_button, null);
                            holder.type = DataHolder.VEDIO_TYPE;
                            break;
                        case 277:
                            inflater.inflate(R.layout.audio_attach_button, null);
                            holder.type = DataHolder.AUDIO_TYPE;
                            break;
                    }
                    holder.mediaFile = file;
                    if (mAttachmentsDataHolder == null) {
                        mAttachmentsDataHolder = new ArrayList<DataHolder>();
                    }
                    // Same insertion rule as setupAttachmentLayout: each new file goes just before
                    // the add button.
                    mAttachmentsDataHolder.add(mAttachmentsDataHolder.size() == 0 ? 0 : mAttachmentsDataHolder.size() - 1, holder);
                }
            }
            // 更新视图
            mAttachmentAdapter.notifyDataSetChanged();
            // References are dropped once the results are in the grid.
            mediaFiles = null;
            data = null;
            inflater = null;
        }
    }

    /**
     * Second-precision timestamp format for submit times; SimpleDateFormat is not thread-safe, and
     * here it is only used from the click handler on the main thread.
     */
    DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Long press on an attachment offers delete or cancel; long press on the add button is
     * consumed with no menu.
     */
    private AdapterView.OnItemLongClickListener gvLongListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            DataHolder holder = mAttachmentsDataHolder.get(position);
            if (holder.pathType == 289) {
                // Returning true consumes the press, so it is not also handled as a tap.
                return true;
            }
            String[] items = new String[]{PublicFunctions.getResourceString(InspectFinishedSubmitActivity.this, R.string.delete),
                    PublicFunctions.getResourceString(InspectFinishedSubmitActivity.this, R.string.cancel)};
            new AlertDialog.Builder(InspectFinishedSubmitActivity.this).setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Index 0 is delete; holders with pathType 277 are never deleted from here,
                    // and cancel only closes the dialog.
                    if (which == 0 && holder.pathType != 277) {
                        boolean isDeleteSuccess = false;
                        // A holder with a fileId is deleted through qpiProjectTaskUtil and leaves
                        // the grid only if that succeeds; one without a fileId is removed from
                        // mAttachments by path, which always counts as success.
                        if (!PublicFunctions.isStringNullOrEmpty(holder.fileId)) {
                            isDeleteSuccess = qpiProjectTaskUtil.deleteAttachment(holder.fileId);
                        } else {
                            if (holder.mediaFile != null) {
                                mAttachments.remove(holder.mediaFile.getPath());
                            }
                            isDeleteSuccess = true;
                        }
                        if (isDeleteSuccess) {
                            isDeleteFile = true;
                            // The holder leaves the grid and its local file is removed from
                            // storage before the adapter is refreshed.
                            mAttachmentsDataHolder.remove(holder);
                            if (holder.mediaFile != null) {
                                PublicFunctions.deleteFile(holder.mediaFile.getPath());
                            }
                            Toast.makeText(InspectFinishedSubmitActivity.this, R.string.deletion_success, Toast.LENGTH_SHORT).show();
                            mAttachmentAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }).show();
            return true;
        }
    };

    @Override
    protected void initEvent() {

    }
}
