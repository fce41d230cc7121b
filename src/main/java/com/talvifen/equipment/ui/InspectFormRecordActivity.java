/*
 * Shows one device's inspection or maintenance form for a task, lets the user attach photos, and
 * saves the answers, attachments and task timing to the local content provider. The device list
 * comes either from the intent or from InspectListTask, which queries the provider in the
 * background. Either way init() must run before initData(), because the form builders and showFile
 * use the views and adapters that init creates. A submit goes through onEquipSubmitClicked,
 * doSubmit, submitRecord on a worker thread, and then submitSuccess. That last step finishes,
 * moves index to the next device, or uploads at once for history. mCurRecord, mRecordId, index and
 * the attachment lists are shared across these steps.
 */
package com.talvifen.equipment.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.application.QPIApplication;
import com.talvifen.camera.MediaRecorderActivity;
import com.talvifen.camera.QPICameraActivity;
import com.talvifen.camera.QPIMediaActivity;
import com.talvifen.equipment.R;
import com.talvifen.equipment.data.net.EquipmentSyncUploadTool;
import com.talvifen.equipment.data.net.OnConnectCallback;
import com.talvifen.equipment.data.net.QPIEquipmentUploadTask;
import com.talvifen.http.Util;
import com.talvifen.maintain.ui.NewOrderActivity;
import com.talvifen.model.CustomField;
import com.talvifen.model.DataHolder;
import com.talvifen.model.DeviceStatus;
import com.talvifen.model.device.InspectRecord;
import com.talvifen.model.device.InspectTask;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.ui.customviews.AttachmentAdapter;
import com.talvifen.util.ImageUtil;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.StringUtils;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.XMLParseTool;
import com.selnedor.ui.PNBaseActivity;
import com.selnedor.utility.Log;
import com.selnedor.utility.PublicFunction;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 巡检主界面
public class InspectFormRecordActivity extends PNBaseActivity implements View.OnClickListener, SyncMessageDistribution.OnSyncMessageReceivedListener, FieldBaseLayout.FieldLayoutListener {

    /**
     * Request code for the camera opened by showPhotoDialog. 0x112 equals 274, so its result takes
     * the 274 branch of onActivityResult and is handed to AddAttachment.
     */
    public final static int REQUEST_PHOTO = 0x112;

    /**
     * Request code for MediaRecorderActivity; 0x115 equals 277. The grid listeners also compare
     * DataHolder.pathType with this value and do not try to open such items.
     */
    public final static int REQUEST_MEGAPHONE = 0x115;

    /**
     * Submit flag for "save and close": after saving, submitSuccess either finishes or, for
     * history, uploads at once.
     */
    private final static String EQUIP_SUBMIT_FLAG = "1";

    /**
     * Submit flag for "save and go to the next device": submitSuccess advances index and reloads
     * the form in place.
     */
    private final static String NEXT_EQUIP_FLAG = "2";

    /**
     * Submit flag used when a device state is picked in the stop popup. onEquipSubmitClicked skips
     * the required-field check for this flag.
     */
    private final static String STOP_EQUIP_FLAG = "3";

    /**
     * Cap on inspection photos, checked only when the task category is 1. The check is size > cap
     * - 1, so with 5 photos already present the add button is refused.
     */
    private static final int PHOTO_XUNJIAN_UPPER = 5;

    /**
     * Cap on photos in the during-maintenance grid; a tenth photo is allowed and an eleventh is
     * refused.
     */
    private static final int PHOTO_MAINTAIN_IN_UPPER = 10;

    /**
     * Cap on before-maintenance photos: once one photo exists, the add button only shows the limit
     * toast.
     */
    private static final int PHOTO_MAINTAIN_BEFORE_UPPER = 1;

    /**
     * Cap on after-maintenance photos, with the same one-photo behaviour as the before grid.
     */
    private static final int PHOTO_MAINTAIN_AFTER_UPPER = 1;

    public static final int ROUNT_REQUEST_PHOTO = 2102036;//巡检拍照
    public static final int REQUEST_PICK = 0x119;//巡检从相册选择

    public static final int REQUEST_PICK_BEFORE = 0x120;//保养前从相册选择照片
    public static final int REQUEST_PICK_ING = 0x121;//保养中从相册选择照片
    public static final int REQUEST_PICK_AFTER = 0x122;//保养后从相册选择照片

    /**
     * Each camera code here pairs with one REQUEST_PICK* code; AddAttachment treats the two codes
     * of a pair alike, so a photo lands in the same grid whether it was shot or picked.
     */
    private static final int REQUEST_QPI_ATTACHMENT = 2336;//巡检拍照
    private static final int REQUEST_QPI_ATTACHMENT_BEFORE = 2337;//保养前拍照
    private static final int REQUEST_QPI_ATTACHMENT_ING = 2338;//保养中拍照
    private static final int REQUEST_QPI_ATTACHMENT_AFTER = 2339;//保养后拍照

    private Button btnRight;
    private TextView mTvTitle;
    /**
     * Created inside SubmitEquipmentRecordTask, on its background thread, for each history upload.
     */
    private EquipmentSyncUploadTool equipmentSyncUploadTool;
    private TextView mTvOrder;
    /**
     * Comes either from the "InspectTask" extra or from initInspectTask. init() and doSubmit read
     * its task category, so it must be set before the form is built.
     */
    private InspectTask mTask;
    /**
     * mRoadId is filled by setJavaBean from the first saved record of this task and is later
     * passed to the finish screen. A non-empty mDeviceId narrows the device query in
     * InspectListTask to that one device.
     */
    private String mDeviceId, mUserId, mTaskId, mRoadId;

    private LayoutInflater mLayoutInflater;
    private LinearLayout mFormLayout;// 表格

    private TextView standarDetail = null;// 巡检标准显示
    private EditText detailRecord = null;// 巡检记录的具体项目;

    private TextView equipSubmit = null;// 保存、提交
    private TextView equipRepair = null;// 报告故障 屏蔽
    private TextView equipStop = null;// 停机
    private TextView equipNext = null;//下个

    /**
     * Form rows parsed by decodeTableFormat and sorted by their sort value; initFieldLayout turns
     * each one into a view.
     */
    private List<CustomField> mFields;
    /**
     * File paths of the plain inspection attachments. Each path has a matching DataHolder in
     * mAttachmentsDataHolder, which also ends with the add-button placeholder.
     */
    private ArrayList<String> mAttachments = new ArrayList<String>();
    private GridView gvRecordAttachment;// 对应的附件
    private LinearLayout viewAttach;
    /**
     * Devices of the task in display order; index points at the one being edited.
     */
    private List<InspectRecord> mList = new ArrayList<InspectRecord>();
    /**
     * Kept as a field, not a local, so the out-of-range confirmation dialog can still submit the
     * array after onEquipSubmitClicked has returned.
     */
    JSONArray submitArray;
    /**
     * Shared route id. submitRecord generates one when it is empty and keeps it, so every device
     * saved in this session gets the same roadId.
     */
    private String roadId = null;
    /**
     * Raised when a select or bool answer is the "no" or "exception" text, or when an out-of-range
     * number is confirmed. submitRecord turns it into patrolStatus 2 and then clears it.
     */
    private boolean isExcept = false;
    // Dialog
    private ProgressDialog mProgressDialog = null;
    /**
     * Saved free-text note loaded by getEquipmentRecord; showFile writes it back into
     * detailRecord.
     */
    private String recordDetail;
    /**
     * Set first from the intent, then overwritten by initInspectTask from the task's isScan flag
     * when the task is loaded from the provider.
     */
    private boolean isHideNext = false;
    /**
     * When true, a plain submit opens EquipmentInspectDetailActivity for the record instead of
     * returning a result to the caller.
     */
    private boolean isHome = false;


    /**
     * Written by initInspectTask on the background thread and read in
     * InspectListTask.onPostExecute, which then closes the screen instead of building the form.
     */
    private boolean isTaskTimeOut;

    /**
     * Add-button placeholders for the four grids. The same instances are re-appended by cleanData,
     * so they always stay the last item of their lists.
     */
    private DataHolder btnAddAttachmentHolder;
    private DataHolder btnAddBefore;
    private DataHolder btnAddIng;
    private DataHolder btnAddAfter;

    private PopupWindow popupWindow;
    /**
     * InputHandler reads these: a MSG_RESIZE message with arg1 BIGGER shows the bottom bar, and
     * any other arg1 hides it.
     */
    private static final int MSG_RESIZE = 1;
    private static final int BIGGER = 1;
    private static final int SMALLER = 2;

    private TextView mTvSchedule, mTvDeviceName, mTvDeviceCode;
    /**
     * Device state chosen in the stop popup; written into the record by submitRecord and reset to
     * empty by cleanData.
     */
    private String mDeviceStateId = "", mDeviceStateName= "";
    /**
     * Position of mCurRecord in mList. It is -1 when the intent gives none, and setJavaBean sets
     * it to the row whose deviceId matches the current record.
     */
    private int index; // 数据当前索引位置

    /**
     * Number of attachments the form demands, summed by setupAttachOptions while the form is built
     * and checked by doSubmit.
     */
    private int mNeedAttachSize = 0;
    private InspectRecord mCurRecord;
    /**
     * Per-field photos taken from a form row, not from a grid. submitRecord stores them as
     * FIELD_ATTACHMENT rows keyed by the field's paramId.
     */
    private List<DataHolder> mFieldAttachments = new ArrayList<>();
    private ArrayList<DataHolder> mAttachmentsDataHolder = new ArrayList<DataHolder>();

    /**
     * Handles taps in the inspection grid. The add placeholder (pathType 289) opens takePhoto with
     * its useType; any other item is opened with a progress dialog unless it is a recording.
     */
    private AdapterView.OnItemClickListener gvListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            DataHolder dataHolder = mAttachmentsDataHolder.get(position);
            if (dataHolder != null) {
                if (dataHolder.pathType == 289) {// 添加按钮
                    // The cap applies only when the task category is 1. With PHOTO_XUNJIAN_UPPER
                    // 5, a list of 5 paths gives 5 > 4, so a toast is shown and no chooser opens.
                    if ("1".equals(mTask.getTaskCategory() + "") && mAttachments.size() > (PHOTO_XUNJIAN_UPPER - 1)) {
                        Toast.makeText(InspectFormRecordActivity.this, getString(R.string.maintain_photo_state_upper, getString(R.string.shebeixunjian), PHOTO_XUNJIAN_UPPER), Toast.LENGTH_LONG).show();
                        return;
                    }
                    takePhoto(dataHolder.useType);
                } else if (dataHolder.pathType != REQUEST_MEGAPHONE) {
                    mProgressDialog = PublicFunctions.showProgressDialog(InspectFormRecordActivity.this, -1, R.string.please_wait_for_a_sec, true, false, mProgressDialog);
                    PublicFunctions.doOpenFile(dataHolder.mediaFile.getPath(), InspectFormRecordActivity.this, mProgressDialog);
                }
            }
        }
    };

    /**
     * Same behaviour as gvListener for the before-maintenance grid. Its cap does not depend on the
     * task category.
     */
    private AdapterView.OnItemClickListener gvListenerBefore = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            DataHolder dataHolder = mBeforeDataHolder.get(position);
            if (dataHolder != null) {
                if (dataHolder.pathType == 289) {// 添加按钮
                    if (mBeforeAttachments.size() > (PHOTO_MAINTAIN_BEFORE_UPPER - 1)) {
                        Toast.makeText(InspectFormRecordActivity.this, getString(R.string.maintain_photo_state_upper, getString(R.string.maintain_photo_before), PHOTO_MAINTAIN_BEFORE_UPPER), Toast.LENGTH_LONG).show();
                        return;
                    }
                    takePhoto(dataHolder.useType);
                } else if (dataHolder.pathType != REQUEST_MEGAPHONE) {
                    mProgressDialog = PublicFunctions.showProgressDialog(InspectFormRecordActivity.this, -1, R.string.please_wait_for_a_sec, true, false, mProgressDialog);
                    PublicFunctions.doOpenFile(dataHolder.mediaFile.getPath(), InspectFormRecordActivity.this, mProgressDialog);
                }
            }
        }
    };

    /**
     * Same behaviour as gvListener for the during-maintenance grid, with the cap of
     * PHOTO_MAINTAIN_IN_UPPER.
     */
    private AdapterView.OnItemClickListener gvListenerIng = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            DataHolder dataHolder = mIngDataHolder.get(position);
            if (dataHolder != null) {
                if (dataHolder.pathType == 289) {// 添加按钮
                    if (mIngAttachments.size() > (PHOTO_MAINTAIN_IN_UPPER - 1)) {
                        Toast.makeText(InspectFormRecordActivity.this, getString(R.string.maintain_photo_state_upper, getString(R.string.maintain_photo_in), PHOTO_MAINTAIN_IN_UPPER), Toast.LENGTH_LONG).show();
                        return;
                    }
                    takePhoto(dataHolder.useType);
                } else if (dataHolder.pathType != REQUEST_MEGAPHONE) {
                    mProgressDialog = PublicFunctions.showProgressDialog(InspectFormRecordActivity.this, -1, R.string.please_wait_for_a_sec, true, false, mProgressDialog);
                    PublicFunctions.doOpenFile(dataHolder.mediaFile.getPath(), InspectFormRecordActivity.this, mProgressDialog);
                }
            }
        }
    };

    /**
     * Same behaviour as gvListener for the after-maintenance grid, with its one-photo cap.
     */
    private AdapterView.OnItemClickListener gvListenerAfter = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            DataHolder dataHolder = mAfterDataHolder.get(position);
            if (dataHolder != null) {
                if (dataHolder.pathType == 289) {// 添加按钮
                    if (mAfterAttachments.size() > (PHOTO_MAINTAIN_AFTER_UPPER - 1)) {
                        Toast.makeText(InspectFormRecordActivity.this, getString(R.string.maintain_photo_state_upper, getString(R.string.maintain_photo_after), PHOTO_MAINTAIN_AFTER_UPPER), Toast.LENGTH_LONG).show();
                        return;
                    }
                    takePhoto(dataHolder.useType);
                } else if (dataHolder.pathType != REQUEST_MEGAPHONE) {
                    mProgressDialog = PublicFunctions.showProgressDialog(InspectFormRecordActivity.this, -1, R.string.please_wait_for_a_sec, true, false, mProgressDialog);
                    PublicFunctions.doOpenFile(dataHolder.mediaFile.getPath(), InspectFormRecordActivity.this, mProgressDialog);
                }
            }
        }
    };

    /**
     * 保养维护附件开始
     */
    private ArrayList<String> mBeforeAttachments = new ArrayList<String>();
    /**
     * DataHolders shown by mBeforeAdapter: one per path in mBeforeAttachments, followed by
     * btnAddBefore.
     */
    private ArrayList<DataHolder> mBeforeDataHolder = new ArrayList<DataHolder>();
    private GridView mBeforeGridView;

    private ArrayList<String> mIngAttachments = new ArrayList<String>();
    private ArrayList<DataHolder> mIngDataHolder = new ArrayList<DataHolder>();
    private GridView mIngGridView;

    private ArrayList<String> mAfterAttachments = new ArrayList<String>();
    private ArrayList<DataHolder> mAfterDataHolder = new ArrayList<DataHolder>();
    private GridView mAfterGridView;

    /**
     * Containers of the three maintenance grids; init shows them only for task category 2.
     */
    private LinearLayout mBeforeLayout;
    private LinearLayout mIngLayout;
    private LinearLayout mAfterLayout;

    private AttachmentAdapter mBeforeAdapter;
    private AttachmentAdapter mIngAdapter;
    private AttachmentAdapter mAfterAdapter;
    /**
     * Adapter of the plain inspection grid, bound to mAttachmentsDataHolder.
     */
    private AttachmentAdapter mAttachmentAdapter;
    private boolean isFromDetail = false;
    /**
     * When true, form rows are pre-filled from the record's saved extendResult, saved attachments
     * are shown, and the progress count does not count the current record twice.
     */
    private boolean isFromInspect = false;

    /**
     * 保养维护附件结束
     */


    private InputHandler mHandler = new InputHandler();

    /**
     * Toggles the bottom button bar on MSG_RESIZE and also serves as the UI-thread poster for
     * SubmitEquipmentRecordTask.
     */
    class InputHandler extends Handler {

        public InputHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RESIZE) {
                if (msg.arg1 == BIGGER) {
                    findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.bottom_layout).setVisibility(View.GONE);
                }

            }
            super.handleMessage(msg);
        }

    }

    /**
     * Cursor over the current record's saved attachments. It is opened in
     * InspectListTask.doInBackground and then either consumed by showFile, which closes it, or
     * closed in onPostExecute.
     */
    private Cursor cCourse;

    // 数据库记录
    String submitTime;
    /**
     * Id of the saved record for the current device. When it is non-empty, submitRecord replaces
     * its attachments and updates the row instead of inserting a new one.
     */
    String mRecordId = "";
    /**
     * Pattern of submitTime and the task times. Because this layout sorts like the times it holds,
     * the provider queries and timeCompare can compare the strings directly.
     */
    DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Asks for camera or gallery, then starts the matching activity with a request code chosen by
     * useType (0 inspection, 1 before, 2 during, 3 after). For example, useType 2 with the gallery
     * starts REQUEST_PICK_ING, so the result returns to the during grid.
     */
    private void takePhoto(final int useType) {
        final String[] photoShowInClient = new String[]{"拍照", "从手机中选取照片"};
        new AlertDialog.Builder(this)
                .setSingleChoiceItems(photoShowInClient, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissed before starting the next activity, so the chooser does not
                        // stay on screen behind it.
                        dialog.dismiss();
                        switch (which) {
                            case 0:
                                Intent intent = new Intent(InspectFormRecordActivity.this, QPIMediaActivity.class);
                                // The media screen is limited to photos; video and voice are
                                // hidden.
                                intent.putExtra("hideVideo", true);
                                intent.putExtra("hideVoice", true);
                                int requestCode = REQUEST_QPI_ATTACHMENT;
                                if (useType == 1) {
                                    requestCode = REQUEST_QPI_ATTACHMENT_BEFORE;
                                } else if (useType == 2) {
                                    requestCode = REQUEST_QPI_ATTACHMENT_ING;
                                } else if (useType == 3) {
                                    requestCode = REQUEST_QPI_ATTACHMENT_AFTER;
                                }
                                startActivityForResult(intent, requestCode);
                                break;
                            case 1:
                                Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
                                pickIntent.setType("image/*");
                                int pickRequestCode = REQUEST_PICK;
                                if (useType == 1) {
                                    pickRequestCode = REQUEST_PICK_BEFORE;
                                } else if (useType == 2) {
                                    pickRequestCode = REQUEST_PICK_ING;
                                } else if (useType == 3) {
                                    pickRequestCode = REQUEST_PICK_AFTER;
                                }
                                startActivityForResult(pickIntent, pickRequestCode);
                                break;
                        }
                    }
                }).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inspect_form_record_layout);
        viewAttach = (LinearLayout) findViewById(R.id.view_attach);
        Intent intent = getIntent();
        // Screen options from the caller; fromDetail is stored in isFromDetail.
        isHideNext = intent.getBooleanExtra("isHideNext", false);
        isHome = intent.getBooleanExtra("ishome", false);
        isFromDetail = intent.getBooleanExtra("fromDetail", false);
        isFromInspect = intent.getBooleanExtra("isFromInspect", false);

        mCurRecord = (InspectRecord) intent.getSerializableExtra("inspectObj");
        mList = (List<InspectRecord>) intent.getSerializableExtra("deviceList");
        // -1 means the caller picked no position; setJavaBean may set it later.
        index = intent.getIntExtra("index", -1);
        roadId = intent.getStringExtra("roadid");
        mDeviceId = intent.getStringExtra("mDeviceId");
        mUserId = QPIApplication.getString("userId", "");

        mTaskId = intent.getStringExtra("mTaskId");
        mTask = (InspectTask) intent.getSerializableExtra("InspectTask");
        if (mTask != null) {
            // A non-empty task id inside the passed task overrides the separate mTaskId extra.
            if (!PublicFunctions.isStringNullOrEmpty(mTask.getTaskId())) {
                mTaskId = mTask.getTaskId();
            }
        }
        // Fast path: init() reads mTask's category, so callers using this path must also pass
        // "InspectTask".
        if (mList != null && mList.size() > 0 && index > -1) {
            mCurRecord = mList.get(index);
            // Falls back to the device of the chosen record when no device id was passed.
            if (PublicFunctions.isStringNullOrEmpty(mDeviceId) && mCurRecord != null) {
                mDeviceId = mCurRecord.getDeviceId();
            }
            init();
            initData();
        } else {
            // A fresh list, because setJavaBean appends to mList.
            mList = new ArrayList<InspectRecord>();
            // Dialog
            mProgressDialog = PublicFunctions.showProgressDialog(this,
                    -1, R.string.please_wait_for_a_sec, true, false,
                    mProgressDialog);
            new InspectListTask().execute();
        }
    }

    //获取之前提交的巡检数据
    public Cursor getEquipmentRecord() {

        // Both values are quoted by sqlLiteral, so ids containing quotes cannot break the
        // statement.
        String selection = "taskId =" + sqlLiteral(mCurRecord.getTaskId()) + " and " + "deviceId =" + sqlLiteral(mCurRecord.getDeviceId()) + " ";
        Cursor equipRecord = getContentResolver().query(QPIPhoneProvider.EQUIPMENT_RECORD_URI, null, selection, null, null);
        if (equipRecord != null && equipRecord.getCount() != 0) {
            if (equipRecord.moveToFirst()) {
                mRecordId = equipRecord.getString(equipRecord.getColumnIndex("recordId"));
                recordDetail = equipRecord.getString(equipRecord.getColumnIndex("recordDetail"));
            }
        }
        // Closed before the second query opens; only the attachments cursor leaves this method.
        if (equipRecord != null) {
            equipRecord.close();
        }
        //根据查询出来的recordId查询对应的附件
        String select = "serverTaskDetailId =" + sqlLiteral(mRecordId);
        Cursor cCourse = getContentResolver().query(QPIPhoneProvider.TASK_ATTACHMENTS_URI, null, select, null, null);
        return cCourse;
    }

    //获取附件下的实体（图片，音频，视频）
    public void showFile(Cursor cCursor) {
        detailRecord.setText(recordDetail);//设置最外面的描述
        // On an empty cursor moveToFirst leaves it after the last row, so the loop body never
        // runs.
        cCursor.moveToFirst();
        while (!cCursor.isAfterLast()) {
            String type = cCursor.getString(cCursor.getColumnIndex("useType"));
            String localPaht = cCursor.getString(cCursor.getColumnIndex("localPath"));
            if (localPaht == null || "".equals(localPaht)) {
                break;
            }
            DataHolder dataHolder = new DataHolder();
            // parseTypeByPath returns "1", "2" or "3" for image, video and audio; any other result
            // leaves the DataHolder's type unset.
            String mediaType = PublicFunctions.parseTypeByPath(localPaht);
            if ("1".equals(mediaType)) {
                dataHolder.type = DataHolder.IMAGE_TYPE;
            } else if ("2".equals(mediaType)) {
                dataHolder.type = DataHolder.VEDIO_TYPE;
            } else if ("3".equals(mediaType)) {
                dataHolder.type = DataHolder.AUDIO_TYPE;
            }
            if (type != null && !"".equals(type)) {
                switch (type) {
                    case "1":
                        mBeforeAttachments.add(localPaht);
                        dataHolder.mediaFile = new File(localPaht);
                        // Inserts at size - 1, just before the add button. For example, [add]
                        // becomes [photo, add], and [photo, add] becomes [photo, photo, add].
                        mBeforeDataHolder.add(mBeforeDataHolder.size() == 0 ? 0 : mBeforeDataHolder.size() - 1, dataHolder);
                        mBeforeAdapter.notifyDataSetChanged();
                        break;
                    case "2":
                        mIngAttachments.add(localPaht);
                        dataHolder.mediaFile = new File(localPaht);
                        mIngDataHolder.add(mIngDataHolder.size() == 0 ? 0 : mIngDataHolder.size() - 1, dataHolder);
                        mIngAdapter.notifyDataSetChanged();
                        break;
                    case "3":
                        mAfterAttachments.add(localPaht);
                        dataHolder.mediaFile = new File(localPaht);
                        mAfterDataHolder.add(mAfterDataHolder.size() == 0 ? 0 : mAfterDataHolder.size() - 1, dataHolder);
                        mAfterAdapter.notifyDataSetChanged();
                        break;
                }
            } else {
                mAttachments.add(localPaht);
                dataHolder.mediaFile = new File(localPaht);
                mAttachmentsDataHolder.add(mAttachmentsDataHolder.size() == 0 ? 0 : mAttachmentsDataHolder.size() - 1, dataHolder);
                mAttachmentAdapter.notifyDataSetChanged();
            }
            cCursor.moveToNext();
        }
        cCursor.close();
    }

    /**
     * Rebuilds mTask from the INSPECT_TASK row of mTaskId; it runs on the background thread of
     * InspectListTask. If no row matches, mTask stays a blank InspectTask. For category 1 tasks
     * whose fullEndDate has passed, it marks the task expired and sets isTaskTimeOut.
     */
    public void initInspectTask() {
        isTaskTimeOut = false;
        mTask = new InspectTask();
        String selection = "taskId =" + sqlLiteral(mTaskId) + " ";
        Cursor cCourse = getContentResolver().query(
                QPIPhoneProvider.INSPECT_TASK_URI,
                null, selection, null, null);
        if (cCourse != null) {
            if (cCourse.moveToFirst()) {
                int taskCategory = cCourse.getInt(cCourse.getColumnIndex("taskCategory"));
                String fullEndDate = cCourse.getString(cCourse.getColumnIndex("fullEndDate"));
                mTask.setFullEndDate(fullEndDate);
                mTask.setTaskCategory(taskCategory);
                String taskId = cCourse.getString(cCourse.getColumnIndex("taskId"));
                mTask.setTaskId(taskId);
                mTask.setTaskState(cCourse.getString(cCourse.getColumnIndex("taskState")));
                mTask.setStandardLeveId(cCourse.getString(cCourse.getColumnIndex("standardLeveId")));
                mTask.setUserName(QPIApplication.getString("userName", ""));

                mTask.setStartTime(cCourse.getString(cCourse.getColumnIndex("startTime")));
                String endTime = cCourse.getString(cCourse.getColumnIndex("endTime"));
                mTask.setEndTime(endTime);

                mTask.setIntervalType(cCourse.getString(cCourse.getColumnIndex("intervalType")));
                mTask.setIntervalNum(cCourse.getString(cCourse.getColumnIndex("intervalNum")));
                mTask.setCurrId(cCourse.getString(cCourse.getColumnIndex("currId")));
                mTask.setCurrName(cCourse.getString(cCourse.getColumnIndex("currName")));
                mTask.setTaskSource(cCourse.getInt(cCourse
                        .getColumnIndex("task_source")));
                String projectId = cCourse.getString(cCourse.getColumnIndex("projectId"));
                mTask.setProjectId(projectId);
                String deviceIds = cCourse.getString(cCourse.getColumnIndex("deviceId"));
                mTask.setDeviceIds(deviceIds);
                mTask.setUserId(cCourse.getString(cCourse.getColumnIndex("userId")));
                mTask.setUserName(QPIApplication.getString("userName", ""));
                mTask.setProjectName(cCourse.getString(cCourse.getColumnIndex("projectName")));

                mTask.setLocationId(cCourse.getString(cCourse.getColumnIndex("locationId")));
                mTask.setLocationName(cCourse.getString(cCourse.getColumnIndex("locationName")));
                String taskType = cCourse.getString(cCourse.getColumnIndex("taskType"));
                mTask.setTaskType(taskType);

                mTask.setFinalTime(cCourse.getString(cCourse.getColumnIndex("handleTime")));
                mTask.setNextDealTime(cCourse.getString(cCourse.getColumnIndex("nextTime")));
                mTask.setStandardSampleRate(cCourse.getInt(cCourse.getColumnIndex("sampleRate")));
                mTask.setRuleName(cCourse.getString(cCourse.getColumnIndex("ruleName")));
                mTask.setIsScan(cCourse.getInt(cCourse.getColumnIndex("isScan")));
                mTask.setRuleId(cCourse.getString(cCourse.getColumnIndex("deviceRuleId")));
                mTask.setSystemId(cCourse.getString(cCourse.getColumnIndex("deviceSystemId")));
                mTask.setFullStartDate(cCourse.getString(cCourse.getColumnIndex("fullStartDate")));
                mTask.setHelpUserInfo(cCourse.getString(cCourse.getColumnIndex("helpUserInfo")));
                mTask.setRuleInfo(cCourse.getString(cCourse.getColumnIndex("ruleInfo")));
                //点巡检时，检测当前记录是否已经超过任务周期，若超过，修改任务状态为过期
                if (taskCategory == 1) {
                    if (timeCompare(fullEndDate)) {
                        ContentValues cv = new ContentValues();
                        // State "2" marks the task as overdue. Rows with cycle '0' are excluded
                        // from the update.
                        cv.put("taskState", "2");
                        String where = "userId =" + sqlLiteral(mUserId)//
                                + "  AND " + "taskId =" + sqlLiteral(mTaskId) //
                                + " AND " + "cycle<>'0'";
                        getContentResolver().update(QPIPhoneProvider.INSPECT_TASK_URI, cv, where, null);
                        isTaskTimeOut = true;
                    }
                }
            }
        }
        if (cCourse != null && !cCourse.isClosed()) {
            cCourse.close();
        }
        // isScan 1 keeps the Next button visible; any other value hides it, overriding the
        // intent's isHideNext.
        isHideNext = mTask.getIsScan() == 1 ? false : true;
    }

    /**
     * Turns each joined device row into an InspectRecord and appends it to mList, then closes the
     * cursor. It also fills mRoadId from the first saved record of this task that has a road id,
     * and moves index to the row whose deviceId matches mCurRecord.
     */
    private void setJavaBean(Cursor cCourse) {
        if (cCourse != null) {
            cCourse.moveToFirst();
            while (!cCourse.isAfterLast()) {
                InspectRecord inspectObj = new InspectRecord();
                inspectObj.setTaskId(mTaskId);
                inspectObj.setEquipName(cCourse.getString(cCourse.getColumnIndex("deviceName")));
                inspectObj.setDeviceId(cCourse.getString(cCourse.getColumnIndex("deviceId")));
                inspectObj.setDeviceNumber(cCourse.getString(cCourse.getColumnIndex("deviceNumber")));
                inspectObj.setDeviceCode(cCourse.getString(cCourse.getColumnIndex("deviceCode")));

                inspectObj.setBuildLocation(cCourse.getString(cCourse.getColumnIndex("buildingLocations")));
                // Called before the state and submit columns are copied, for every device row.
                InspectUtil.haveStandard(inspectObj, this);
                inspectObj.setDeviceStateId(cCourse.getString(cCourse.getColumnIndex("deviceStateId")));
                inspectObj.setDeviceStateName(cCourse.getString(cCourse.getColumnIndex("deviceStateName")));
                String taskId = cCourse.getString(cCourse.getColumnIndex("taskId"));
                inspectObj.setSubmitTime(cCourse.getString(cCourse.getColumnIndex("submitTime")));
                inspectObj.setRecordId(cCourse.getString(cCourse.getColumnIndex("recordId")));
                inspectObj.setExtendResult(cCourse.getString(cCourse.getColumnIndex("extendedResult")));
                String roadId = cCourse.getString(cCourse.getColumnIndex("roadId"));

                // Only the first matching road id is taken, because mRoadId is no longer empty
                // after that.
                if (PublicFunctions.isStringNullOrEmpty(mRoadId) && !PublicFunctions.isStringNullOrEmpty(roadId) && !PublicFunctions.isStringNullOrEmpty(mTaskId)) {
                    if (taskId.equals(mTaskId)) {
                        mRoadId = roadId;
                    }
                }
                inspectObj.setIsSync(cCourse.getInt(cCourse.getColumnIndex("isSyncStatus")));
                mList.add(inspectObj);
                // If several rows carried the same deviceId, the last one would set index.
                if (mCurRecord != null) {
                    if (PublicFunctions.getDefaultIfEmpty(mCurRecord.getDeviceId()).equals(inspectObj.getDeviceId())) {
                        index = mList.size() - 1;
                    }
                }
                cCourse.moveToNext();
            }
            cCourse.close();
        }
    }

    /**
     * Binds the views and creates the four attachment adapters, each seeded with an add-button
     * DataHolder (type 288, pathType 289, useType 0 to 3). It then chooses between the single
     * inspection grid and the three maintenance grids by task category.
     */
    private void init() {
        //标题栏
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        btnRight = (Button) findViewById(R.id.btnRight);
        btnRight.setText("历史");
        btnRight.setVisibility(View.VISIBLE);

        mLayoutInflater = getLayoutInflater();
        // Replaces the list, so paths added before init are dropped; showFile must run after this.
        mAttachments = new ArrayList<String>();
        mFields = new ArrayList<>();
        mFormLayout = (LinearLayout) findViewById(R.id.formLayout);
        standarDetail = (TextView) findViewById(R.id.inspect_standard_value);
        detailRecord = (EditText) findViewById(R.id.inspect_detail);
        equipSubmit = (TextView) findViewById(R.id.equip_submit);
        equipStop = (TextView) findViewById(R.id.stop_equip);
        equipStop.setOnClickListener(this);
        equipRepair = (TextView) findViewById(R.id.equip_repair);
        equipRepair.setVisibility(View.GONE);
        equipNext = (TextView) findViewById(R.id.next_equip);
        equipNext.setOnClickListener(this);
        // isHideNext may change later in initInspectTask, so InspectListTask.onPostExecute sets
        // this visibility again.
        if (isHideNext) {
            equipNext.setVisibility(View.GONE);
        } else {
            equipNext.setVisibility(View.VISIBLE);
        }
        mTvOrder = (TextView) findViewById(R.id.tvOrder);
        mTvOrder.setVisibility(View.VISIBLE);
        mTvOrder.setOnClickListener(this);
        equipSubmit.setOnClickListener(this);
        mTvDeviceName = (TextView) findViewById(R.id.tvDeviceName);
        mTvDeviceCode = (TextView) findViewById(R.id.tvDeviceCode);
        mTvSchedule = (TextView) findViewById(R.id.tv_inspect_schedule);
        mFieldAttachments = new ArrayList<>();

        // 添加按钮占位
        mAttachmentsDataHolder = new ArrayList<>();
        // The placeholder is the only item at first and stays last; insertions use size - 1 to
        // keep it there.
        btnAddAttachmentHolder = new DataHolder();
        btnAddAttachmentHolder.type = 288;
        btnAddAttachmentHolder.pathType = 289;
        mAttachmentsDataHolder.add(btnAddAttachmentHolder);

        mAttachmentAdapter = new AttachmentAdapter(mAttachmentsDataHolder, this);
        gvRecordAttachment = (GridView) findViewById(R.id.iv_attachment_gridview);
        gvRecordAttachment.setAdapter(mAttachmentAdapter);
        gvRecordAttachment.setOnItemClickListener(gvListener);

        /**
         * 保养附件的GridView处理
         */
        mBeforeLayout = (LinearLayout) findViewById(R.id.beforeLayout);
        mBeforeAttachments = new ArrayList<String>();
        mBeforeDataHolder = new ArrayList<>();
        btnAddBefore = new DataHolder();
        btnAddBefore.type = 288;
        btnAddBefore.pathType = 289;
        btnAddBefore.useType = 1;
        mBeforeDataHolder.add(btnAddBefore);
        mBeforeAdapter = new AttachmentAdapter(mBeforeDataHolder, this);
        mBeforeGridView = (GridView) findViewById(R.id.gridview_before);
        mBeforeGridView.setAdapter(mBeforeAdapter);
        mBeforeGridView.setOnItemClickListener(gvListenerBefore);

        mIngLayout = (LinearLayout) findViewById(R.id.ingLayout);
        mIngAttachments = new ArrayList<String>();
        mIngDataHolder = new ArrayList<>();
        btnAddIng = new DataHolder();
        btnAddIng.type = 288;
        btnAddIng.pathType = 289;
        btnAddIng.useType = 2;
        mIngDataHolder.add(btnAddIng);
        mIngAdapter = new AttachmentAdapter(mIngDataHolder, this);
        mIngGridView = (GridView) findViewById(R.id.gridview_ing);
        mIngGridView.setAdapter(mIngAdapter);
        mIngGridView.setOnItemClickListener(gvListenerIng);

        mAfterLayout = (LinearLayout) findViewById(R.id.afterLayout);
        mAfterAttachments = new ArrayList<String>();
        mAfterDataHolder = new ArrayList<>();
        btnAddAfter = new DataHolder();
        btnAddAfter.type = 288;
        btnAddAfter.pathType = 289;
        btnAddAfter.useType = 3;
        mAfterDataHolder.add(btnAddAfter);
        mAfterAdapter = new AttachmentAdapter(mAfterDataHolder, this);
        mAfterGridView = (GridView) findViewById(R.id.gridview_after);
        mAfterGridView.setAdapter(mAfterAdapter);
        mAfterGridView.setOnItemClickListener(gvListenerAfter);

        // Category 2 shows the before/during/after grids and hides the plain grid; every other
        // category does the opposite.
        if ("2".equals(mTask.getTaskCategory() + "")) {
            gvRecordAttachment.setVisibility(View.GONE);
            mBeforeLayout.setVisibility(View.VISIBLE);
            mIngLayout.setVisibility(View.VISIBLE);
            mAfterLayout.setVisibility(View.VISIBLE);
        } else {
            gvRecordAttachment.setVisibility(View.VISIBLE);
            mBeforeLayout.setVisibility(View.GONE);
            mIngLayout.setVisibility(View.GONE);
            mAfterLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the header and builds the form for mCurRecord. It then shows progress as
     * "count/total", where count starts at 1 for the device being edited. For example, 5 devices
     * of which 2 have a submitTime gives "3/5". mCurRecord must not be null past the title.
     */
    private void initData() {
        //标题设备名称
        if (mCurRecord != null && !PublicFunctions.isStringNullOrEmpty(mCurRecord.getEquipName())) {
            mTvTitle.setText(mCurRecord.getEquipName());
        } else {
            mTvTitle.setText("");
        }
        // Adds the form rows to mFormLayout, which must be empty; cleanData empties it between
        // devices.
        decodeTableFormat();

        String standardDetail = mCurRecord.getStandardDetail();
        if (!PublicFunctions.isStringNullOrEmpty(standardDetail)) {
            standarDetail.setText(standardDetail);
        }

        mTvDeviceName.setText(mCurRecord.getEquipName());
        mTvDeviceCode.setText(mCurRecord.getDeviceNumber());
        if (isFromInspect) {
            // From inspect, the current record's own submission is skipped so it is not counted
            // twice. For example, with 5 devices and 2 submitted, one of them the current record,
            // the text is "2/5".
            int count = 1;
            for (InspectRecord item : mList) {
                if (!PublicFunctions.isStringNullOrEmpty(item.getSubmitTime())
                        && (mCurRecord.getRecordId() == null ||
                        !mCurRecord.getRecordId().equals(item.getRecordId()))) {
                    count++;
                }
            }
            String schedule = count + "/" + mList.size();
            mTvSchedule.setText(schedule);
        } else {
            int count = 1;
            for (InspectRecord item : mList) {
                if (!PublicFunctions.isStringNullOrEmpty(item.getSubmitTime())) {
                    count++;
                }
            }
            String schedule = count + "/" + mList.size();
            mTvSchedule.setText(schedule);
        }
    }

    /**
     * Resets the screen before the next device is loaded. It empties the form, puts each grid back
     * to just its add button, clears the note and chosen state, and clears mRecordId so the next
     * save inserts a new record.
     */
    private void cleanData() {
        mFormLayout.removeAllViews();
        mAttachments.clear();
        mAttachmentsDataHolder.clear();
        mAttachmentsDataHolder.add(btnAddAttachmentHolder);
        mAttachmentAdapter.notifyDataSetChanged();

        mBeforeAttachments.clear();
        mBeforeDataHolder.clear();
        mBeforeDataHolder.add(btnAddBefore);
        mBeforeAdapter.notifyDataSetChanged();

        mIngAttachments.clear();
        mIngDataHolder.clear();
        mIngDataHolder.add(btnAddIng);
        mIngAdapter.notifyDataSetChanged();

        mAfterAttachments.clear();
        mAfterDataHolder.clear();
        mAfterDataHolder.add(btnAddAfter);
        mAfterAdapter.notifyDataSetChanged();

        detailRecord.setText("");
        mDeviceStateId = "";
        mDeviceStateName = "";
        mRecordId = "";
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBtnBackClicked(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("返回会丢失数据，确定返回吗？");
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PublicFunction.closeKeyBoard(InspectFormRecordActivity.this, InspectFormRecordActivity.this);
                        Intent intent = new Intent();
                        intent.putExtra("InspectTask", mTask);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });

        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog ad = builder.create();
        // Not cancelable, so the user must pick OK or Cancel.
        ad.setCancelable(false);
        ad.show();// 显示对话框
    }

    // 保存并提交
    public void onEquipSubmitClicked(String submitFlag, boolean isHistory) {
        int count = mFormLayout.getChildCount();
        submitArray = new JSONArray();
        boolean isOutOfRange = false;
        String firstName = null;
        for (int i = 0; i < count; i++) {
            View childField = mFormLayout.getChildAt(i);
            // A Boolean true tag marks a required row; other tags, such as the "image" and "scan"
            // strings used by onActivityResult, are ignored here.
            Object required = childField.getTag();
            // The stop flag skips the required check, so a device can be stopped with an
            // incomplete form.
            if (!"3".equals(submitFlag)) {
                if (required instanceof Boolean) {
                    if ((Boolean) required) {
                        // Only edit, select and num layouts take part in the required check; the
                        // first empty one shows "<name> not null" and stops the submit.
                        if (childField instanceof FieldEditLayout) {
                            FieldEditLayout editLayout = (FieldEditLayout) childField;
                            if (editLayout.isNull()) {
                                Toast.makeText(this, editLayout.getColName() + getString(R.string.not_null), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else if (childField instanceof FieldSelectLayout) {
                            FieldSelectLayout selectLayout = (FieldSelectLayout) childField;
                            if (selectLayout.isNull()) {
                                Toast.makeText(this, selectLayout.getColName() + getString(R.string.not_null), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else if (childField instanceof FieldNumLayout) {
                            FieldNumLayout numLayout = (FieldNumLayout) childField;
                            if (numLayout.isNull()) {
                                Toast.makeText(this, numLayout.getColName() + getString(R.string.not_null), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                }
            }

            // Divider views and other non-field children match none of these branches and add
            // nothing to the array.
            if (childField instanceof FieldSelectLayout) {
                FieldSelectLayout selectLayout = (FieldSelectLayout) childField;
                JSONObject jsonObject = new JSONObject();
                String colName = selectLayout.getColName();
                String content = selectLayout.getContent();
                long paramId = selectLayout.getParamId();
                String pmpKey = selectLayout.getPmpKey();
                // isExcept is only raised here. It is cleared when submitRecord writes it or when
                // the out-of-range dialog is cancelled.
                if (!PublicFunctions.isStringNullOrEmpty(content)) {
                    if (getResources().getString(R.string.equip_no).equals(content)) {
                        isExcept = true;
                    } else if (!getResources().getString(R.string.equip_yes).equals(content)
                            && getResources().getString(R.string.equip_execpt).equals(content)) {
                        isExcept = true;
                    }
                }
                try {
                    // subStringText keeps only the label before a full-width colon.
                    jsonObject.put("colname", subStringText(colName));
                    jsonObject.put("paramId", paramId);
                    jsonObject.put("colvalue", content);
                    jsonObject.put("pmpKey", pmpKey);
                    jsonObject.put("photograph", selectLayout.getImageId());
                    jsonObject.put("scan", selectLayout.getScanComment());
                    jsonObject.put("sort", selectLayout.getSort());
                    jsonObject.put("detail", selectLayout.getDetail());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                submitArray.put(jsonObject);
            } else if (childField instanceof FieldBoolLayout) {
                FieldBoolLayout boolLayout = (FieldBoolLayout) childField;
                JSONObject jsonObject = new JSONObject();
                String colName = boolLayout.getColName();
                String content = boolLayout.getContent();
                long paramId = boolLayout.getParamId();
                String pmpKey = boolLayout.getPmpKey();
                if (!PublicFunctions.isStringNullOrEmpty(content)) {
                    if (getResources().getString(R.string.equip_no).equals(content)) {
                        isExcept = true;
                    } else if (!getResources().getString(R.string.equip_yes).equals(content)
                            && getResources().getString(R.string.equip_execpt).equals(content)) {
                        isExcept = true;
                    }
                }
                try {
                    jsonObject.put("colname", subStringText(colName));
                    jsonObject.put("paramId", paramId);
                    jsonObject.put("colvalue", content);
                    jsonObject.put("pmpKey", pmpKey);
                    jsonObject.put("photograph", boolLayout.getImageId());
                    jsonObject.put("scan", boolLayout.getScanComment());
                    jsonObject.put("sort", boolLayout.getSort());
                    jsonObject.put("detail", boolLayout.getDetail());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                submitArray.put(jsonObject);
            } else if (childField instanceof FieldEditLayout) {
                FieldEditLayout editLayout = (FieldEditLayout) childField;
                JSONObject jsonObject = new JSONObject();
                String colName = editLayout.getColName();
                String content = editLayout.getContent();
                long paramId = editLayout.getParamId();
                String pmpKey = editLayout.getPmpKey();
                try {
                    jsonObject.put("colname", subStringText(colName));
                    jsonObject.put("paramId", paramId);
                    jsonObject.put("colvalue", content);
                    jsonObject.put("pmpKey", pmpKey);
                    jsonObject.put("photograph", editLayout.getImageId());
                    jsonObject.put("scan", editLayout.getScanComment());
                    jsonObject.put("sort", editLayout.getSort());
                    jsonObject.put("detail", editLayout.getDetail());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                submitArray.put(jsonObject);
            } else if (childField instanceof FieldNumLayout) {
                FieldNumLayout numLayout = (FieldNumLayout) childField;
                JSONObject jsonObject = new JSONObject();
                String colName = numLayout.getColName();
                String content = numLayout.getContent();
                String minNum = numLayout.getFloorLimit();
                String maxNum = numLayout.getUpperLimit();
                long paramId = numLayout.getParamId();
                String pmpKey = numLayout.getPmpKey();
                // The range is checked only when both limits are present; otherwise the value is
                // passed through unchecked.
                if (!PublicFunctions.isStringNullOrEmpty(minNum) && !PublicFunctions.isStringNullOrEmpty(maxNum)) {
                    // If the value or either limit is not numeric, a data-format toast is shown
                    // and the whole submit stops.
                    if (StringUtils.isNumeric(content) || StringUtils.isFloat(content)) {
                        float cur = Float.valueOf(content);
                        if (StringUtils.isNumeric(minNum) || StringUtils.isFloat(minNum)) {
                            float min = Float.valueOf(minNum);
                            if (StringUtils.isNumeric(maxNum) || StringUtils.isFloat(maxNum)) {
                                float max = Float.valueOf(maxNum);
                                // The bounds are inclusive. With limits 0 and 100, a value of 100
                                // passes and 120 sets isOutOfRange; firstName keeps the first such
                                // field for the dialog.
                                if (cur < min || cur > max) {
                                    isOutOfRange = true;
                                    if (firstName == null) {
                                        firstName = colName;
                                    }
                                }
                            } else {
                                Toast.makeText(this, getString(R.string.data_form_error), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            Toast.makeText(this, getString(R.string.data_form_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        Toast.makeText(this, getString(R.string.data_form_error), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                try {
                    jsonObject.put("colname", subStringText(colName));
                    jsonObject.put("paramId", paramId);
                    jsonObject.put("colvalue", content);
                    jsonObject.put("pmpKey", pmpKey);
                    jsonObject.put("photograph", numLayout.getImageId());
                    jsonObject.put("scan", numLayout.getScanComment());
                    jsonObject.put("sort", numLayout.getSort());
                    jsonObject.put("detail", numLayout.getDetail());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                submitArray.put(jsonObject);
            } else if (childField instanceof FieldDefaultLayout) {
                FieldDefaultLayout defaultLayout = (FieldDefaultLayout) childField;
                JSONObject jsonObject = new JSONObject();
                String colName = defaultLayout.getColName();
                long paramId = defaultLayout.getParamId();
                String pmpKey = defaultLayout.getPmpKey();
                try {
                    jsonObject.put("colname", subStringText(colName));
                    jsonObject.put("paramId", paramId);
                    // Default rows have no input, so an empty colvalue is sent.
                    jsonObject.put("colvalue", "");
                    jsonObject.put("pmpKey", pmpKey);
                    jsonObject.put("photograph", defaultLayout.getImageId());
                    jsonObject.put("scan", defaultLayout.getScanComment());
                    jsonObject.put("sort", defaultLayout.getSort());
                    jsonObject.put("detail", defaultLayout.getDetail());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                submitArray.put(jsonObject);
            }
        }
        // The dialog names only the first out-of-range field. OK submits with the record marked
        // abnormal; Cancel leaves the form open.
        if (isOutOfRange) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(firstName + getString(R.string.edit_text_length_limit));
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isExcept = true;
                    doSubmit(submitArray, submitFlag, isHistory);
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel clears isExcept, including a flag raised by select or bool answers
                    // during this same pass.
                    isExcept = false;
                    dialog.dismiss();
                }
            });
            AlertDialog ad = builder.create();
            ad.setCancelable(false);
            ad.show();// 显示对话框
        } else {
            doSubmit(submitArray, submitFlag, isHistory);
        }
    }

    /**
     * Checks attachment counts before saving. Category 1 needs at least mNeedAttachSize inspection
     * files. Category 2 needs at least one file in each maintenance grid and a total of at least
     * mNeedAttachSize. For example, 3 required and 1 present gives "…还需要2张附件" and no save.
     */
    private void doSubmit(final JSONArray array, final String submitFlag, final boolean isHistory) {
        if ("1".equals(mTask.getTaskCategory() + "")) {
            if (mNeedAttachSize > 0 && mAttachments.size() < mNeedAttachSize) {
                int need = mNeedAttachSize - mAttachments.size();
                Toast.makeText(this, getString(R.string.attachment) + "还需要" + need + "张附件", Toast.LENGTH_LONG).show();
                return;
            }
        } else if ("2".equals(mTask.getTaskCategory() + "")) {
            if (mBeforeAttachments.size() == 0) {
                Toast.makeText(this, getString(R.string.maintain_photo_before) + getString(R.string.attachment) + getString(R.string.not_null), Toast.LENGTH_LONG).show();
                return;
            }
            if (mIngAttachments.size() == 0) {
                Toast.makeText(this, getString(R.string.maintain_photo_in) + getString(R.string.attachment) + getString(R.string.not_null), Toast.LENGTH_LONG).show();
                return;
            }
            if (mAfterAttachments.size() == 0) {
                Toast.makeText(this, getString(R.string.maintain_photo_after) + getString(R.string.attachment) + getString(R.string.not_null), Toast.LENGTH_LONG).show();
                return;
            }
            // With before, during and after holding 1, 2 and 1 files, size is 4, which meets a
            // requirement of 4.
            int size = mBeforeAttachments.size() + mIngAttachments.size() + mAfterAttachments.size();
            if (mNeedAttachSize > 0 && size < mNeedAttachSize) {
                int need = mNeedAttachSize - size;
                Toast.makeText(this, getString(R.string.attachment) + "还需要" + need + "张附件", Toast.LENGTH_LONG).show();
                return;
            }
        }
        // Only the three known flags save; any other flag returns without doing anything.
        if (EQUIP_SUBMIT_FLAG.equals(submitFlag)// 提交
                || NEXT_EQUIP_FLAG.equals(submitFlag) // 下个
                || STOP_EQUIP_FLAG.equals(submitFlag)// 停机
                ) {
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... voids) {
                    // An empty array becomes null, so extendedResult is written only if
                    // submitRecord adds file or GPS entries.
                    if (array.length() == 0) {
                        submitRecord(null);
                    } else {
                        submitRecord(array);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    // When the task can be auto-finished and this is not a history submit, the
                    // user is asked to take a finishing photo. OK opens the camera with request
                    // 10, which onActivityResult handles; Cancel continues with submitSuccess.
                    if (InspectUtil.isInspectCanAutoFinish(mTask, InspectFormRecordActivity.this, false) && !isHistory) {
                        new AlertDialog.Builder(InspectFormRecordActivity.this)
                                .setCancelable(false)
                                .setMessage(getString(R.string.inspect_submit_all_task_finish_remind))
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intent = new Intent();
                                        intent.setClass(InspectFormRecordActivity.this, QPICameraActivity.class);
                                        intent.putExtra("IS_VIDEO", false);
                                        // 完成任务拍照
                                        startActivityForResult(intent, 10);
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        submitSuccess(submitFlag, isHistory);
                                    }
                                })
                                .show();
                    } else {
                        submitSuccess(submitFlag, isHistory);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Decides where to go after a local save. Submit either uploads at once (history) or closes.
     * Next and Stop advance to the following device and reload the form, unless that device has no
     * standard or is already done, or the list is exhausted; in those cases the screen returns the
     * task to the caller.
     */
    private void submitSuccess(String submitFlag, boolean isHistory) {
        // History submits skip this, because SubmitEquipmentRecordTask starts the same auto-sync
        // after the server accepts the record.
        if (!isHistory && PublicFunctions.checkIsAutoSync(this)) {
            QPIEquipmentUploadTask task = new QPIEquipmentUploadTask(this, null);
            task.setTaskId(mCurRecord.getTaskId());
            QPIThreadPool.SYNC_THREAD_POOL.execute(task);
        }
        if (EQUIP_SUBMIT_FLAG.equals(submitFlag)) {// 提交
            if(isHistory){
                mProgressDialog = PublicFunctions.showProgressDialog(InspectFormRecordActivity.this,
                        -1, R.string.please_wait_for_a_sec, true, false, mProgressDialog);
                new SubmitEquipmentRecordTask().execute();
            }else{
                Toast.makeText(this, getString(R.string.submit_successfully), Toast.LENGTH_SHORT).show();
                if (isHome) {
                    Intent intent = new Intent();
                    intent.setClass(this, EquipmentInspectDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("inspectDetail", mCurRecord);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("InspectTask", mTask);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

        } else if (NEXT_EQUIP_FLAG.equals(submitFlag) || STOP_EQUIP_FLAG.equals(submitFlag)) {// 停机或下一个
            Toast.makeText(this, getString(R.string.submit_successfully), Toast.LENGTH_SHORT).show();
            // index moves before the bounds check. With 4 devices and index 3, it becomes 4, which
            // is past the last position, so the screen finishes.
            index++;
            if (mList != null && mList.size() > 0) {
                if (index <= mList.size() - 1) {
                    mCurRecord = mList.get(index);
                    boolean haveStandard = InspectUtil.haveStandard(mCurRecord, this);
                    if (haveStandard) {
                        // An already-done next device ends the screen instead of skipping ahead to
                        // a later one.
                        if (idTaskDone(mCurRecord)) {
                            Toast.makeText(this, getString(R.string.next_equip_already_check), Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            intent.putExtra("InspectTask", mTask);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            // Cleared so the next device's form is built from its template, not
                            // from saved results.
                            isFromInspect = false;
                            mList.set(index, mCurRecord);
                            // cleanData must run first: initData adds rows to mFormLayout, and the
                            // cleared mRecordId makes the next save insert.
                            cleanData();
                            initData();
                        }
                    } else {
                        Toast.makeText(this, getString(R.string.equip_no_standard), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.putExtra("InspectTask", mTask);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("InspectTask", mTask);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    /**
     * Task type "1" counts the device as done if any record exists for this user, device and task.
     * Other types count it as done only if a record was submitted between the task's handleTime
     * and nextTime; if either time is empty, the device is not done.
     */
    private boolean idTaskDone(InspectRecord inspect) {
        boolean isDone = false;

        String taskCategory = mTask.getTaskType();
        String taskId = mTask.getTaskId();
        if ("1".equals(taskCategory)) {
            boolean cardIsDone = getRecordSum(inspect.getDeviceId(), taskId);
            if (cardIsDone) {
                isDone = true;
            }

        } else {
            String handleTime = mTask.getFinalTime();
            String nextTime = mTask.getNextDealTime();
            if (!PublicFunctions.isStringNullOrEmpty(handleTime) && !PublicFunctions.isStringNullOrEmpty(nextTime)) {
                boolean isto = taskIsDone(inspect.getDeviceId(), taskId, handleTime, nextTime);
                if (isto) {
                    isDone = true;
                }
            }
        }
        return isDone;
    }

    /**
     * Returns true when at least one saved record exists for the user, device and task, whatever
     * its submit time.
     */
    public boolean getRecordSum(String deivece, String taskId) {
        boolean isDone = false;
        String userId = QPIApplication.getString("userId", "");
        String selection = "userId =" + sqlLiteral(userId) + " "//
                + " AND " + "deviceId =" + sqlLiteral(deivece) + " "//
                + " AND " + "taskId =" + sqlLiteral(taskId) + " ";
        Cursor equipmentRecord = getContentResolver().query(
                QPIPhoneProvider.EQUIPMENT_RECORD_URI,
                null, selection, null, null);
        if (equipmentRecord != null && equipmentRecord.getCount() > 0) {
            isDone = true;
        }
        if (equipmentRecord != null) {
            equipmentRecord.close();
        }
        return isDone;
    }

    /**
     * Both bounds are inclusive string comparisons on submitTime; they work because all three
     * values use the same yyyy-MM-dd HH:mm:ss layout.
     */
    public boolean taskIsDone(String devices, String taskId, String min,
                              String max) {
        boolean isto = false;

        String userId = QPIApplication.getString("userId", "");
        String selection = "taskId =" + sqlLiteral(taskId) + " "//
                + " AND " + "userId =" + sqlLiteral(userId) + " "//
                + " AND " + "submitTime >=" + sqlLiteral(min) + " "//
                + " AND " + "submitTime <=" + sqlLiteral(max) + " "//
                + " AND " + "deviceId =" + sqlLiteral(devices) + " ";
        Cursor cCourse = getContentResolver().query(
                QPIPhoneProvider.EQUIPMENT_RECORD_URI,
                null, selection, null, null);
        if (cCourse != null) {
            if (cCourse.getCount() > 0) {
                isto = true;
            }
        }
        if (cCourse != null) {
            cCourse.close();
        }
        return isto;
    }

    /**
     * Quotes a value for SQL by wrapping it in single quotes and doubling inner quotes, so O'Neil
     * becomes 'O''Neil'. A null value first becomes the text null and is then quoted.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Rebuilds a comma list as quoted SQL values. Each item is trimmed, one pair of surrounding
     * quotes is removed and doubled quotes are undone, empty items are dropped, and each item is
     * escaped again. For example, "a, 'b',,c" gives 'a','b','c'. A null input gives an empty
     * string.
     */
    private static String toSqlInList(String ids) {
        StringBuilder sb = new StringBuilder();
        if (ids == null) {
            return sb.toString();
        }
        for (String id : ids.split(",")) {
            String v = id.trim();
            if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
                v = v.substring(1, v.length() - 1).replace("''", "'");
            }
            if (v.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(DatabaseUtils.sqlEscapeString(v));
        }
        return sb.toString();
    }

    /**
     * Returns the label before the first full-width colon, so "Pressure：kPa" gives "Pressure". A
     * label without that colon is returned whole, and null or empty gives "".
     */
    private String subStringText(String colName) {
        String lastText = "";
        if (!PublicFunctions.isStringNullOrEmpty(colName)) {
            int indexOf = colName.indexOf("：");
            if (indexOf != -1) {
                lastText = colName.substring(0, indexOf);
            } else {
                lastText = colName;
            }
        }
        return lastText;
    }

    // 写入巡检记录及附件；已有记录时更新，否则新增
    private void submitRecord(JSONArray extendedArray) {
        // Generated once per screen; the field keeps it for every later device.
        if (PublicFunctions.isStringNullOrEmpty(roadId)) {
            roadId = PublicFunctions.getRandomUUID();
        }
        String taskId = mCurRecord.getTaskId();
        String deviceId = mCurRecord.getDeviceId();
        String recordId;
        // For a record saved earlier, its old attachment rows are deleted and all current paths
        // are inserted again, so the lists must hold the full set, not only new files.
        if (!PublicFunctions.isStringNullOrEmpty(mRecordId)) {//若此时不首次产生该设备巡检记录，则需要删除之前的附件
            //删除附件
            String selection = "serverTaskDetailId=" + sqlLiteral(mRecordId);
            getContentResolver().delete(QPIPhoneProvider.TASK_ATTACHMENTS_URI, selection, null);
            recordId = mRecordId;
        } else {//若此时首次产生该设备巡检记录
            recordId = PublicFunctions.getRandomUUID();
        }
        /**
         * 巡检记录基础附件
         */
        if (mAttachments != null && mAttachments.size() > 0) {
            String fileIds = null;
            for (int i = 0; i < mAttachments.size(); i++) {
                ContentValues attachmentCv = new ContentValues();
                String path = mAttachments.get(i);
                String mime = PublicFunctions.parseTypeByPath(path);
                // Paths whose media type cannot be determined are skipped and get no row.
                if (PublicFunctions.isStringNullOrEmpty(mime)) {
                    continue;
                }
                attachmentCv.put("serverTaskDetailId", recordId);
                attachmentCv.put("attachmentType", "INSPECTTASK_ATTACHMENT");
                attachmentCv.put("userAccount", QPIApplication.getString("userAccount", null));
                attachmentCv.put("localPath", path);
                // Status "3" is set for new record attachments; SubmitThread later sets
                // attachments of an accepted record to "4".
                attachmentCv.put("status", "3");
                attachmentCv.put("type", String.valueOf(mime));
                String fileId = PublicFunctions.getRandomUUID();
                attachmentCv.put("fileId", fileId);
                if (fileIds != null) {
                    fileIds += ("," + fileId);
                } else {
                    fileIds = fileId;
                }
                attachmentCv.put("size", "0");
                attachmentCv.put("unloadFlag", "0");
                String doModifiedFlag = "0";
                // Paths containing self_modified_ get doModified "1"; all others get "0".
                if (path.contains("self_modified_")) {
                    doModifiedFlag = "1";
                }
                attachmentCv.put("doModified", doModifiedFlag);
                getContentResolver().insert(QPIPhoneProvider.TASK_ATTACHMENTS_URI,
                        attachmentCv);
            }
            // Only when the fileAffix column is required does the record's extended result get an
            // entry listing the fileIds under the field's paramId and pmpKey.
            if (1 == mCurRecord.getFileIsrequired() && !PublicFunctions.isStringNullOrEmpty(fileIds)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("fileIds", fileIds);
                    jsonObject.put("paramId", mCurRecord.getFileParamId());
                    jsonObject.put("pmpKey", mCurRecord.getFilePmpKey());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // doSubmit may pass null when the form had no rows, so the array is created on
                // demand.
                if (extendedArray == null) {
                    extendedArray = new JSONArray();
                }
                extendedArray.put(jsonObject);
            }
        }

        /**
         * 巡检记录对应的保养附件
         */
        if (mBeforeAttachments != null && mBeforeAttachments.size() > 0) {
            // Same row layout as the inspection attachments, plus useType "1", which showFile
            // reads back to restore the path into the before grid.
            String fileIds = null;
            for (int i = 0; i < mBeforeAttachments.size(); i++) {
                ContentValues attachmentCv = new ContentValues();
                String path = mBeforeAttachments.get(i);
                String mime = PublicFunctions.parseTypeByPath(path);
                if (PublicFunctions.isStringNullOrEmpty(mime)) {
                    continue;
                }
                attachmentCv.put("serverTaskDetailId", recordId);
                attachmentCv.put("attachmentType", "INSPECTTASK_ATTACHMENT");
                attachmentCv.put("userAccount", QPIApplication.getString("userAccount", null));
                attachmentCv.put("localPath", path);
                attachmentCv.put("status", "3");
                attachmentCv.put("type", String.valueOf(mime));
                String fileId = PublicFunctions.getRandomUUID();
                attachmentCv.put("fileId", fileId);
                if (fileIds != null) {
                    fileIds += ("," + fileId);
                } else {
                    fileIds = fileId;
                }
                attachmentCv.put("size", "0");
                attachmentCv.put("unloadFlag", "0");
                String doModifiedFlag = "0";
                if (path.contains("self_modified_")) {
                    doModifiedFlag = "1";
                }
                attachmentCv.put("useType", "1");
                attachmentCv.put("doModified", doModifiedFlag);
                getContentResolver().insert(QPIPhoneProvider.TASK_ATTACHMENTS_URI,
                        attachmentCv);
            }
        }

        // During-maintenance rows, tagged useType "2".
        if (mIngAttachments != null && mIngAttachments.size() > 0) {
            String fileIds = null;
            for (int i = 0; i < mIngAttachments.size(); i++) {
                ContentValues attachmentCv = new ContentValues();
                String path = mIngAttachments.get(i);
                String mime = PublicFunctions.parseTypeByPath(path);
                if (PublicFunctions.isStringNullOrEmpty(mime)) {
                    continue;
                }
                attachmentCv.put("serverTaskDetailId", recordId);
                attachmentCv.put("attachmentType", "INSPECTTASK_ATTACHMENT");
                attachmentCv.put("userAccount", QPIApplication.getString("userAccount", null));
                attachmentCv.put("localPath", path);
                attachmentCv.put("status", "3");
                attachmentCv.put("type", String.valueOf(mime));
                String fileId = PublicFunctions.getRandomUUID();
                attachmentCv.put("fileId", fileId);
                if (fileIds != null) {
                    fileIds += ("," + fileId);
                } else {
                    fileIds = fileId;
                }
                attachmentCv.put("size", "0");
                attachmentCv.put("unloadFlag", "0");
                String doModifiedFlag = "0";
                if (path.contains("self_modified_")) {
                    doModifiedFlag = "1";
                }
                attachmentCv.put("useType", "2");
                attachmentCv.put("doModified", doModifiedFlag);
                getContentResolver().insert(QPIPhoneProvider.TASK_ATTACHMENTS_URI, attachmentCv);
            }
        }

        // After-maintenance rows, tagged useType "3".
        if (mAfterAttachments != null && mAfterAttachments.size() > 0) {
            String fileIds = null;
            for (int i = 0; i < mAfterAttachments.size(); i++) {
                ContentValues attachmentCv = new ContentValues();
                String path = mAfterAttachments.get(i);
                String mime = PublicFunctions.parseTypeByPath(path);
                if (PublicFunctions.isStringNullOrEmpty(mime)) {
                    continue;
                }
                attachmentCv.put("serverTaskDetailId", recordId);
                attachmentCv.put("attachmentType", "INSPECTTASK_ATTACHMENT");
                attachmentCv.put("userAccount", QPIApplication.getString("userAccount", null));
                attachmentCv.put("localPath", path);
                attachmentCv.put("status", "3");
                attachmentCv.put("type", String.valueOf(mime));
                String fileId = PublicFunctions.getRandomUUID();
                attachmentCv.put("fileId", fileId);
                if (fileIds != null) {
                    fileIds += ("," + fileId);
                } else {
                    fileIds = fileId;
                }
                attachmentCv.put("size", "0");
                attachmentCv.put("unloadFlag", "0");
                String doModifiedFlag = "0";
                if (path.contains("self_modified_")) {
                    doModifiedFlag = "1";
                }
                attachmentCv.put("useType", "3");
                attachmentCv.put("doModified", doModifiedFlag);
                getContentResolver().insert(QPIPhoneProvider.TASK_ATTACHMENTS_URI, attachmentCv);
            }
        }

        // Field photos are keyed by the field's paramId, not by the record id, and are inserted
        // with status "4". All photos taken for one field in one capture share the fileId created
        // in onActivityResult.
        if (mFieldAttachments != null && mFieldAttachments.size() > 0) {
            for (int i = 0; i < mFieldAttachments.size(); i++) {
                ContentValues attachmentCv = new ContentValues();
                DataHolder dh = mFieldAttachments.get(i);
                String path = dh.filePath;
                String fileId = dh.fileId;
                String detailId = String.valueOf(dh.detailId);
                String mime = PublicFunctions.parseTypeByPath(path);
                if (PublicFunctions.isStringNullOrEmpty(mime)) {
                    continue;
                }
                attachmentCv.put("serverTaskDetailId", detailId);
                attachmentCv.put("attachmentType", "FIELD_ATTACHMENT");
                // Field attachments fall back to "" when no account is stored, while the other
                // attachment rows fall back to null.
                attachmentCv.put("userAccount", QPIApplication.getString("userAccount", ""));
                attachmentCv.put("localPath", path);
                attachmentCv.put("status", "4");
                attachmentCv.put("type", String.valueOf(mime));
                attachmentCv.put("fileId", fileId);
                attachmentCv.put("size", "0");
                attachmentCv.put("unloadFlag", "0");
                String doModifiedFlag = "0";
                if (path.contains("self_modified_")) {
                    doModifiedFlag = "1";
                }
                attachmentCv.put("doModified", doModifiedFlag);
                getContentResolver().insert(QPIPhoneProvider.TASK_ATTACHMENTS_URI, attachmentCv);
            }
        }
        // gps
        if (1 == mCurRecord.getGpsIsrequired()) {
            QPIApplication qIApplication = QPIApplication.getQPIApplication();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("gps", qIApplication.getLongitude() + "," + qIApplication.getLatitude());
                jsonObject.put("paramId", mCurRecord.getGpsParamId());
                jsonObject.put("pmpKey", mCurRecord.getGpsPmpKey());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (extendedArray == null) {
                extendedArray = new JSONArray();
            }
            extendedArray.put(jsonObject);
        }

        // followId and followName repeat the current user's id and name.
        ContentValues recordCv = new ContentValues();
        recordCv.put("taskId", taskId);
        recordCv.put("roadId", roadId);
        recordCv.put("userId", QPIApplication.getString("userId", ""));
        recordCv.put("userName", QPIApplication.getString("userName", ""));
        recordCv.put("recordId", recordId);
        recordCv.put("deviceId", mCurRecord.getDeviceId());
        recordCv.put("followId", QPIApplication.getString("userId", ""));
        recordCv.put("followName", QPIApplication.getString("userName", ""));
        recordCv.put("gtformId", mCurRecord.getStandardId());

        Date date = new Date();
        submitTime = sdf.format(date);
        recordCv.put("submitTime", submitTime);

        // Copied onto the record so the progress count in initData includes it after a Next.
        mCurRecord.setSubmitTime(submitTime);

        // Consumed here, so the next device starts as normal.
        if (isExcept) {
            recordCv.put("patrolStatus", "2");// 异常
            isExcept = false;
        } else {
            recordCv.put("patrolStatus", "1");// 正常
        }
        if (extendedArray != null && extendedArray.length() > 0) {
            recordCv.put("extendedResult", extendedArray.toString());
        }

        recordCv.put("isSyncStatus", "0");
        recordCv.put("recordDetail", detailRecord.getText().toString());
        recordCv.put("deviceStateId", mDeviceStateId);
        recordCv.put("deviceStateName", mDeviceStateName);
        // An existing record is updated by task and device, not by record id; the record id itself
        // is left as it was.
        if (!PublicFunctions.isStringNullOrEmpty(mRecordId)) {
            String selection = "taskId =" + sqlLiteral(taskId) + " and " + "deviceId =" + sqlLiteral(deviceId) + " ";
            getContentResolver().update(QPIPhoneProvider.EQUIPMENT_RECORD_URI, recordCv, selection, null);
        } else {
            getContentResolver().insert(QPIPhoneProvider.EQUIPMENT_RECORD_URI,recordCv);
        }
        ContentValues taskCv = new ContentValues();
        // For task type "2", handleTime and nextTime advance only on the first save or once
        // nextTime has passed; other saves inside the window only reset taskState. For example,
        // with a nextTime one hour before this save, handleTime becomes this submitTime and
        // nextTime is recomputed from the interval.
        if ("2".equals(mTask.getTaskType())) {
            String handleTime = mTask.getFinalTime();
            String nextTime = mTask.getNextDealTime();
            boolean isContinueHandle = false;
            if (PublicFunction.isStringNullOrEmpty(handleTime)) {// finalTime为空,表示第一次生成数据
                isContinueHandle = true;
            } else {// 已经开始处理
                if (!PublicFunction.isStringNullOrEmpty(nextTime)) {
                    if (timeCompare(date, nextTime)) {
                        isContinueHandle = true;
                    }
                }
            }
            if (isContinueHandle) {
                taskCv.put("handleTime", submitTime);
                String type = mTask.getIntervalType();
                nextTime = addTime(submitTime, type, mTask.getIntervalNum());
                taskCv.put("nextTime", nextTime);
                mTask.setFinalTime(submitTime);
                mTask.setNextDealTime(nextTime);
            }
            // Type "2" tasks get taskState "0" on every save.
            taskCv.put("taskState", "0");
        } else {
            // Other task types record the latest save time every time.
            taskCv.put("handleTime", submitTime);
            mTask.setFinalTime(submitTime);
        }
        String where = "userId =" + sqlLiteral(QPIApplication.getString("userId", ""))//
                + "  AND " + "taskId =" + sqlLiteral(taskId) //
                + " AND " + "cycle<>'0'";
        getContentResolver().update(QPIPhoneProvider.INSPECT_TASK_URI, taskCv, where, null);
        // The record id is kept, so later submissions for this device update the same row instead
        // of inserting another.
        this.mRecordId = recordId;
    }

    /**
     * 给定时间是否早于当前时间
     *
     * @param baseTime
     * @return
     */
    private boolean timeCompare(String baseTime) {
        if (PublicFunctions.isStringNullOrEmpty(baseTime)) {
            return false;
        }
        String nowFormat = PublicFunctions.milMillis2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        if (PublicFunctions.isStringNullOrEmpty(nowFormat)) {
            return false;
        }
        return baseTime.compareTo(nowFormat) < 0;
    }

    /**
     * True only when date is strictly after nextTime. A nextTime that fails to parse returns
     * false, so the handle window is not advanced.
     */
    private boolean timeCompare(Date date, String nextTime) {
        boolean b = false;
        try {
            Date parse = sdf.parse(nextTime);
            if (date.getTime() > parse.getTime()) {
                b = true;
            }
        } catch (Exception e) {
        }
        return b;
    }

    /**
     * Adds num units of type to currTime: 1 day, 2 hour, 3 month counted as 30 days, 4 week, 5
     * minute. Any other type adds nothing. An empty num counts as 1, and fractions work: "1.5"
     * hours adds 5,400,000 ms. A currTime that cannot be parsed returns "". A num that is not a
     * number makes parseDouble throw NumberFormatException.
     */
    private String addTime(String currTime, String type, String num) {
        String newTimeStr = "";
        Date nowMinute = PublicFunctions.stringToDate(currTime, "yyyy-MM-dd HH:mm:ss");
        if (nowMinute == null) {
            return newTimeStr;
        }
        long nowTime = nowMinute.getTime();
        if (PublicFunctions.isStringNullOrEmpty(num)) {
            num = "1";
        }
        double n = Double.parseDouble(num);
        long addTime = 0;
        if ("1".equals(type)) {// 天
            addTime = (long) (n * 24 * 60 * 60 * 1000);
        } else if ("2".equals(type)) {// 小时
            addTime = (long) (n * 60 * 60 * 1000);
        } else if ("3".equals(type)) {// 月
            addTime = (long) (n * 30 * 24 * 60 * 60 * 1000);
        } else if ("4".equals(type)) {// 周
            addTime = (long) (n * 7 * 24 * 60 * 60 * 1000);
        } else if ("5".equals(type)) {// 分钟
            addTime = (long) (n * 60 * 1000);
        }
        long newTime = nowTime + addTime;
        newTimeStr = PublicFunctions.milMillis2String(newTime, "yyyy-MM-dd HH:mm:ss");
        return newTimeStr;
    }

    /**
     * Parses the record's extendedCol JSON, in which each key names a field type and maps to an
     * array of field objects. fileAffix arrays mark files as required and become fields; gps
     * arrays only mark GPS as required. Every other key's objects become fields of that type. The
     * result is sorted by sort and laid out. A JSON error stops parsing and skips the layout.
     */
    private void decodeTableFormat() {
        try {
            if (mCurRecord != null && !PublicFunctions.isStringNullOrEmpty(mCurRecord.getExtendedCol())) {
                JSONObject jsonObject = new JSONObject(mCurRecord.getExtendedCol());
                mFields.clear();
                // Reset here because setupAttachOptions adds to it again for every form build.
                mNeedAttachSize = 0;
                if (jsonObject.length() > 0) {
                    Iterator<String> key = jsonObject.keys();
                    while (key.hasNext()) {
                        String name = key.next();
                        // getJSONArray throws if any key's value is not an array, which abandons
                        // the whole form through the catch below.
                        JSONArray listContent = jsonObject.getJSONArray(name);
                        if ("fileAffix".equals(name) || "gps".equals(name)) {
                            if ("fileAffix".equals(name)) {
                                if (listContent != null && listContent.length() > 0) {
                                    for (int i = 0; i < listContent.length(); i++) {
                                        JSONObject obj = listContent.getJSONObject(i);
                                        Iterator<String> it = obj.keys();
                                        while (it.hasNext()) {
                                            String objString = it.next();
                                            if ("colName".equals(objString)) {
                                            } else if ("isRequired".equals(objString)) {//必填项
                                                String isRequire = obj.getString(objString);
                                                if (!PublicFunctions.isStringNullOrEmpty(isRequire)) {
                                                    if ("Y".equals(isRequire)) {
                                                        mCurRecord.setFileIsrequired(1);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                initFields(listContent, name, isFromInspect);
                            } else if ("gps".equals(name)) {
                                if (listContent != null && listContent.length() > 0) {
                                    for (int i = 0; i < listContent.length(); i++) {
                                        JSONObject obj = listContent.getJSONObject(i);
                                        Iterator<String> it = obj.keys();
                                        while (it.hasNext()) {
                                            String objString = it.next();
                                            if ("isRequired".equals(objString)) {
                                                String isRequired = obj.getString(objString);
                                                if (!PublicFunctions.isStringNullOrEmpty(isRequired)) {
                                                    if ("Y".equals(isRequired)) {
                                                        mCurRecord.setGpsIsrequired(1);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            initFields(listContent, name, isFromInspect);
                        }
                    }

                    // Collections.sort is stable, so fields with equal sort keep their parse
                    // order.
                    Collections.sort(mFields, new FieldComparator());
                    initFieldLayout();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Outside inspect mode, every object in the array becomes a field of this type. In inspect
     * mode, only template fields whose paramId appears in the saved extendResult are kept, each
     * with defaultValue set to the saved colvalue. With template ids 7, 8 and 9 and saved ids 7
     * and 9, field 8 is left out. With no saved result, no fields are added.
     */
    private void initFields(JSONArray listContent, String name, boolean isFromInspect) {
        if (listContent != null && listContent.length() > 0) {
            if (isFromInspect) {
                try {
                    if (mCurRecord.getExtendResult() == null) {
                        return;
                    }
                    JSONArray jsonArray = new JSONArray(mCurRecord.getExtendResult());
                    if (jsonArray != null && jsonArray.length() > 0) {
                        List<CustomField> tempFields = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                CustomField field = new CustomField();
                                // These temporary fields serve only for the paramId lookup below;
                                // they never reach mFields.
                                field.setSort(obj.optInt("sort"));
                                field.setParamId(obj.optString("paramId"));
                                field.setJsonObj(obj);
                                tempFields.add(field);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        for (int i = 0; i < listContent.length(); i++) {
                            try {
                                JSONObject obj = listContent.getJSONObject(i);
                                for (int j = 0; j < tempFields.size(); j++) {
                                    CustomField field = new CustomField();
                                    field.setSort(obj.optInt("sort"));
                                    // Only the first saved entry with a matching paramId is used,
                                    // because the loop breaks.
                                    if (obj.optString("paramId").equals(tempFields.get(j).getParamId())) {
                                        obj.put("defaultValue", tempFields.get(j).getJsonObj().optString("colvalue"));
                                        field.setJsonObj(obj);
                                        field.setType(name);
                                        mFields.add(field);
                                        break;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                for (int i = 0; i < listContent.length(); i++) {
                    try {
                        JSONObject obj = listContent.getJSONObject(i);
                        CustomField field = new CustomField();
                        field.setSort(obj.optInt("sort"));
                        field.setJsonObj(obj);
                        field.setType(name);
                        mFields.add(field);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Chooses a row builder by field type; "select" and "time" share the select layout. A divider
     * is added between rows but not after the last. The position passed is the index in mFields,
     * which differs from the child index in mFormLayout once dividers are present.
     */
    private void initFieldLayout() {
        for (int i = 0; i < mFields.size(); i++) {
            CustomField field = mFields.get(i);
            String name = field.getType();
            JSONObject item = field.getJsonObj();
            if ("text".equals(name)) {
                setupEditText(item, name, i);
            } else if ("num".equals(name)) {
                setupNum(item, name, i);
            } else if ("select".equals(name) || "time".equals(name)) {
                setupSelect(item, name, i);
            } else if ("bool".equals(name)) {
                setupBoolOptions(item, name, i);
            } else if ("default".equals(name)) {
                setupDefault(item, name, i);
            } else if ("fileAffix".equals(name)) {
                setupAttachOptions(item, "fileAffix");
            }
            if (i < mFields.size() - 1) {
                View line = new View(this);
                line.setBackgroundResource(R.drawable.divider_real_detail_horizontal);
                mFormLayout.addView(line);
            }
        }
    }

    /**
     * 设备底部的相关附件
     *
     * @param item
     * @param name
     */
    private void setupAttachOptions(JSONObject item, String name) {
        try {
            if (PublicFunction.isStringNullOrEmpty(item.optString("colName"))) {
                return;
            }
            EquipAttachLayout alayout = (EquipAttachLayout) mLayoutInflater.inflate(R.layout.equip_text_attach_layout, null);
            alayout.findViewById(R.id.ivphoto).setVisibility(View.GONE);
            alayout.findViewById(R.id.tv_line).setVisibility(View.GONE);
            alayout.findViewById(R.id.llTextAndSelect).setBackgroundResource(0);
            TextView tv = (TextView) alayout.findViewById(R.id.tv);
            tv.setTextColor(getResources().getColor(R.color.color_inspect_record_black_text));
            Iterator<String> iterator = item.keys();
            long paramId = -1;
            String isRequired = "N";//"Y":必填项
            String colName = "", colContent = "", defaultValue = "";
            int fileNum = 0;
            while (iterator.hasNext()) {
                String tag = iterator.next();
                if ("colName".equals(tag)) {
                    colName = item.getString(tag);
                } else if ("colContent".equals(tag)) {
                    colContent = item.getString(tag);
                } else if ("defaultValue".equals(tag)) {
                    defaultValue = item.getString(tag);
                } else if ("paramId".equals(tag)) {
                    paramId = item.getLong(tag);
                } else if ("isRequired".equals(tag)) {
                    isRequired = item.optString("isRequired", "N");
                } else if ("fileNum".equals(tag)) {
                    fileNum = item.optInt("fileNum", 0);
                }
            }
            if ("Y".equals(isRequired)) {
                if (fileNum == 0) {
                    mNeedAttachSize++;
                } else {
                    mNeedAttachSize += fileNum;
                }
            }
            alayout.setIsRequired(isRequired);
            if ("Y".equals(isRequired)) {
                alayout.setTag(true);
                colName = "*" + colName + "(需要" + fileNum + "张附件)";
            }
            alayout.setContent(colName, colContent, defaultValue, paramId);
            alayout.setType(name);
            alayout.setLocationName(mTvTitle.getText().toString());
            // This row adds its own divider, on top of the one initFieldLayout adds between rows.
            mFormLayout.addView(alayout);
            View line = new View(this);
            line.setBackgroundResource(R.drawable.divider_real_detail_horizontal);
            mFormLayout.addView(line);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Default rows get no click listener, so OnFieldLayoutClicked is never asked about them.
     */
    private void setupDefault(JSONObject item, String name, int position) {
        if (item != null && item.length() > 0) {
            FieldDefaultLayout alayout = (FieldDefaultLayout) mLayoutInflater.inflate(R.layout.field_default_layout, null);
            alayout.initField(item, name, position);
            mFormLayout.addView(alayout);
        }
    }

    /**
     * The listener is set so that clicks on this row are first checked by OnFieldLayoutClicked
     * against the rows above it.
     */
    private void setupEditText(JSONObject item, String name, int position) {
        if (item != null && item.length() > 0) {
            FieldEditLayout alayout = (FieldEditLayout) mLayoutInflater.inflate(R.layout.field_edit_layout, null);
            alayout.setFieldLayoutListener(this);
            alayout.initField(item, name, position);
            mFormLayout.addView(alayout);
        }
    }

    /**
     * Number rows carry the limits that onEquipSubmitClicked checks.
     */
    private void setupNum(JSONObject item, String name, int position) {
        if (item != null && item.length() > 0) {
            FieldNumLayout alayout = (FieldNumLayout) mLayoutInflater.inflate(R.layout.field_num_layout, null);
            alayout.setFieldLayoutListener(this);
            alayout.initField(item, name, position);
            mFormLayout.addView(alayout);
        }
    }

    /**
     * Also used for "time" fields.
     */
    private void setupSelect(JSONObject item, String name, int position) {
        if (item != null && item.length() > 0) {
            FieldSelectLayout alayout = (FieldSelectLayout) mLayoutInflater.inflate(R.layout.field_select_layout, null);
            alayout.setFieldLayoutListener(this);
            alayout.initField(item, name, position);
            mFormLayout.addView(alayout);
        }
    }

    /**
     * Here the listener is set after initField, unlike the other builders.
     */
    private void setupBoolOptions(JSONObject item, String name, int position) {
        if (item != null && item.length() > 0) {
            FieldBoolLayout alayout = (FieldBoolLayout) mLayoutInflater.inflate(R.layout.field_bool_layout, null);
            alayout.initField(item, name, position);
            alayout.setFieldLayoutListener(this);
            mFormLayout.addView(alayout);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Uploads the just-saved record of the current task and device for a history submit. Both
     * callbacks are posted to mHandler so the dialog and toasts run on the UI thread. On success
     * it starts auto-sync when enabled and replaces this screen with the history screen of the
     * same task and device; on failure it shows the server message and stays.
     */
    class SubmitEquipmentRecordTask extends AsyncTask<Void,Void,Void>{

        @Override
        protected Void doInBackground(Void... params) {
            equipmentSyncUploadTool = new EquipmentSyncUploadTool(InspectFormRecordActivity.this,null);
            equipmentSyncUploadTool.submitInspectTaskDetailsToServer(mTask.getTaskId(), mCurRecord.getDeviceId(), new OnConnectCallback() {
                @Override
                public void onSuccess() {
                    //提交成功后同步
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                            if (PublicFunctions.checkIsAutoSync(InspectFormRecordActivity.this)) {
                                QPIEquipmentUploadTask task = new QPIEquipmentUploadTask(InspectFormRecordActivity.this, null);
                                task.setTaskId(mCurRecord.getTaskId());
                                QPIThreadPool.SYNC_THREAD_POOL.execute(task);
                            }
                            Util.toastMsg(InspectFormRecordActivity.this, "提交成功");
                            Intent intent = new Intent(InspectFormRecordActivity.this, InspectFormRecordHistoryActivity.class);
                            intent.putExtra("taskId", mTask.getTaskId());
                            intent.putExtra("deviceId", mCurRecord.getDeviceId());
                            finish();
                            startActivity(intent);
                        }
                    });
                }

                @Override
                public void onFailure(final String errorMsg) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                            Util.toastMsg(InspectFormRecordActivity.this, errorMsg);
                        }
                    });
                }
            });
            return null;
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("requestCode:" + requestCode + "resultCode:" + resultCode);
        if (resultCode == RESULT_OK) {
            //拍照，录音，摄像后录入的数据，给mAttachmentAdapter适配
            if (274 == requestCode || 275 == requestCode || REQUEST_MEGAPHONE == requestCode) {
                mProgressDialog = PublicFunctions.showProgressDialog(this,
                        -1, R.string.please_wait_for_a_sec, true, false,
                        mProgressDialog);
                new AddAttachment(requestCode, data).execute();
            } else if (10 == requestCode) {// 完成任务拍照
                if (data != null) {
                    // A cancelled finishing photo still returns RESULT_OK with the task, so the
                    // caller refreshes.
                    boolean isCancel = data.getBooleanExtra("isCancel", false);
                    if (isCancel) {
                        Intent intent = new Intent();
                        intent.putExtra("InspectTask", mTask);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // The camera's own result intent is reused, so its photo extras reach
                        // InspectFinishedSubmitActivity along with the task and road id.
                        data.setClass(this, InspectFinishedSubmitActivity.class);
                        data.putExtra("formEntity", mTask);
                        data.putExtra("roadid", mRoadId);
                        startActivityForResult(data, 11);
                    }
                }
            } else if (REQUEST_QPI_ATTACHMENT == requestCode || REQUEST_QPI_ATTACHMENT_BEFORE == requestCode
                    || REQUEST_QPI_ATTACHMENT_ING == requestCode || REQUEST_QPI_ATTACHMENT_AFTER == requestCode) {
                mProgressDialog = PublicFunctions.showProgressDialog(this,
                        -1, R.string.please_wait_for_a_sec, true, false,
                        mProgressDialog);
                new AddAttachment(requestCode, data).execute();
            } else if (requestCode == REQUEST_PICK || requestCode == REQUEST_PICK_BEFORE ||
                    requestCode == REQUEST_PICK_ING || requestCode == REQUEST_PICK_AFTER) {
                if (data != null) {
                    final Uri uri = data.getData();
                    // The picked image is resolved to a file path and redrawn through
                    // drawTextToBitmap into a new file on a background thread. It is then handed
                    // to AddAttachment as an image result, with the original pick code kept.
                    new AsyncTask<String, Void, String>() {
                        @Override
                        protected String doInBackground(String... params) {
                            String picturePath = PublicFunctions.getPicturePathByUrl(InspectFormRecordActivity.this, uri);
                            String filePath = null;
                            if (!PublicFunctions.isStringNullOrEmpty(picturePath)) {
                                filePath = ImageUtil.drawTextToBitmap(InspectFormRecordActivity.this, picturePath, "", "");
                            }
                            return filePath;
                        }

                        @Override
                        protected void onPreExecute() {
                            mProgressDialog = PublicFunctions.showProgressDialog(InspectFormRecordActivity.this, R.string.please_wait_for_a_sec,
                                    R.string.please_wait_for_a_sec, false, false, mProgressDialog);
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            // An empty path means the image could not be resolved or redrawn; only
                            // the dialog is closed.
                            if (!PublicFunctions.isStringNullOrEmpty(s)) {
                                ArrayList<String> list = new ArrayList<String>();
                                list.add(s);
                                Intent intent = new Intent();
                                intent.putExtra("fileType", 274);
                                intent.putExtra("PHOTOS_KEY", list);
                                new AddAttachment(requestCode, intent).execute();
                            } else {
                                mProgressDialog.dismiss();
                            }
                        }
                    }.execute();
                }
            } else if (0 <= requestCode && requestCode < mFormLayout.getChildCount()) {
                if (data != null) {
                    View lastChild = mFormLayout.getChildAt(requestCode);
                    Log.i("tag:" + lastChild.getTag());
                    if ("image".equals(lastChild.getTag())) {
                        // A fresh id per capture: it is stored on the row as its photograph value
                        // and shared by all returned photos in mFieldAttachments.
                        String imageId = PublicFunctions.getRandomUUID();
                        long paramId = -1;
                        if (lastChild instanceof FieldBaseLayout) {
                            FieldBaseLayout imageLayout = (FieldBaseLayout) lastChild;
                            imageLayout.setImageId(imageId);
                            paramId = imageLayout.getParamId();
                        }
                        ArrayList<String> photos = data.getStringArrayListExtra("PHOTOS_KEY");// 拍照返回来的
                        if (photos != null && photos.size() > 0) {
                            Log.i("photos.size():" + photos.size());
                            for (String path : photos) {
                                Log.i("path:" + path);
                                DataHolder dataHolder = new DataHolder();
                                dataHolder.fileId = imageId;
                                dataHolder.filePath = path;
                                dataHolder.detailId = paramId;
                                mFieldAttachments.add(dataHolder);
                            }
                        } else {
                            Log.i("photos == null && photos.size() <= 0");
                        }
                    } else if ("scan".equals(lastChild.getTag())) {
                        if (data != null) {
                            Bundle bundle = data.getExtras();
                            // The barcode text becomes the row's scan comment, which is sent under
                            // "scan" on submit.
                            String code = bundle.getString("barcoderesult");
                            Log.i("code:" + code);
                            if (lastChild instanceof FieldBaseLayout) {
                                FieldBaseLayout scanLayout = (FieldBaseLayout) lastChild;
                                scanLayout.setScanComment(code);
                            }
                        }
                    }
                } else {
                    Log.i("data == null");
                }
            }
        } else if (resultCode == RESULT_CANCELED && 10 == requestCode) {
            Intent intent = new Intent();
            intent.putExtra("InspectTask", mTask);
            setResult(RESULT_OK, intent);
            finish();
        } else if (11 == requestCode) {
            Intent intent = new Intent();
            intent.putExtra("InspectTask", mTask);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void handleMessage(int type, String msg, Object obj) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_attachment_add:
                showPhotoDialog();
                break;
            case R.id.equip_submit:
                if (PublicFunctions.shouldCommit(v)) {
                    onEquipSubmitClicked(EQUIP_SUBMIT_FLAG, false);
                }
                break;
            case R.id.next_equip:
                if (PublicFunctions.shouldCommit(v)) {
                    onEquipSubmitClicked(NEXT_EQUIP_FLAG, false);
                } else {
                    // Only Next tells the user why a quick repeat tap was ignored; Submit ignores
                    // it silently.
                    Toast.makeText(this, "两次点击间隔需大于3秒", Toast.LENGTH_LONG).show();
                    return;
                }
                break;
            case R.id.stop_equip://更多的弹出框
                showPopupWindow(v);
                break;
            case R.id.tvOrder:
                Intent intent = new Intent(InspectFormRecordActivity.this, NewOrderActivity.class);
                //传值到新建工单跳转的页面中去
                intent.putExtra("FromInspect", true);
                intent.putExtra("deviceId", mCurRecord.getDeviceId());
                // Order source "1" for task type "1", "2" for everything else.
                intent.putExtra("orderFromType", "1".equals(mTask.getTaskType()) ? "1" : "2");
                intent.putExtra("taskId", mTask.getTaskId());
                intent.putExtra("deviceRuleId", mTask.getRuleId());
                intent.putExtra("deviceName", mCurRecord.getEquipName());
                intent.putExtra("deviceAddress", mCurRecord.getBuildLocation());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBtnRightClicked(View v) {
        if (PublicFunctions.shouldCommit(v)) {
            onEquipSubmitClicked(EQUIP_SUBMIT_FLAG, true);
        }
    }

    /**
     * Offers the options in R.array.show_photo_select. The option matching equip_photo_select
     * opens the camera with REQUEST_PHOTO; any other option opens the recorder with
     * REQUEST_MEGAPHONE.
     */
    private void showPhotoDialog() {
        final String[] photoShowInClient = getResources().getStringArray(R.array.show_photo_select);
        new AlertDialog.Builder(this)
                .setTitle(R.string.please_select_operate_type)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setItems(photoShowInClient, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String select = photoShowInClient[which];
                        if (getResources().getString(R.string.equip_photo_select).equals(select)) {
                            Intent intent = new Intent(InspectFormRecordActivity.this, QPICameraActivity.class);
                            intent.putExtra("IS_VIDEO", false);
                            startActivityForResult(intent, REQUEST_PHOTO);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(InspectFormRecordActivity.this, MediaRecorderActivity.class);
                            startActivityForResult(intent, REQUEST_MEGAPHONE);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null).create()
                .show();
    }

    /**
     * 弹出小窗口
     *
     * @param v
     */
    private void showPopupWindow(View v) {
        final ArrayList<DeviceStatus> list = loadEquipState();
        LinearLayout view = (LinearLayout) LayoutInflater.from(InspectFormRecordActivity.this).inflate(R.layout.btnset, null);
        EquipStatusAdapter adapter = new EquipStatusAdapter(this, list);
        ListView listview = (ListView) view.findViewById(R.id.lv_dialog);
        listview.setAdapter(adapter);
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(v.getWidth());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(view);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // The stop button's text goes back to black whenever the popup closes.
                equipStop.setTextColor(getResources().getColor(android.R.color.black));
            }
        });
        View mView = adapter.getView(0, null, null);
        mView.measure(0, 0);
        int sumHeight = mView.getMeasuredHeight() * list.size();
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        popupWindow.showAtLocation(v, 0, location[0], location[1] - sumHeight);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DeviceStatus deviceStatusInfo = list.get(position);
                mDeviceStateId = deviceStatusInfo.getDeviceStateId();
                mDeviceStateName = deviceStatusInfo.getDeviceStateName();

                // The state is stored before submitting so that submitRecord writes it into the
                // record.
                onEquipSubmitClicked(STOP_EQUIP_FLAG, false);
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
    }

    /**
     * Reads every row of the device state table, in provider order, into DeviceStatus objects.
     */
    private ArrayList<DeviceStatus> loadEquipState() {
        //显示可选的设备状态名称
        ArrayList<DeviceStatus> list = new ArrayList<DeviceStatus>();
        Cursor cursor = getContentResolver().query(QPIPhoneProvider.EQUIP_STATE_INFOR_URI, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DeviceStatus deviceStatusInfo = new DeviceStatus();
                String deviceStateName = cursor.getString(cursor.getColumnIndex("deviceStateName"));
                deviceStatusInfo.setDeviceStateName(deviceStateName);
                String deviceStateId = cursor.getString(cursor.getColumnIndex("deviceStateId"));
                deviceStatusInfo.setDeviceStateId(deviceStateId);
                String deviceStateCode = cursor.getString(cursor.getColumnIndex("deviceStateCode"));
                deviceStatusInfo.setDeviceStateCode(deviceStateCode);
                list.add(deviceStatusInfo);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return list;
    }

    @Override
    public boolean OnFieldLayoutClicked(int index, String type, int curPosition) {
        // The first row is always allowed. Otherwise every child before curPosition decides: a
        // sort of 0 never blocks, and any other sort needs that row to report a change. Children
        // that are not FieldBaseLayout, such as dividers, do not block.
        if (curPosition <= 0) {
            return true;
        }
        int from = curPosition - 1;
        if (from < 0) {
            return true;
        }
        boolean isDo = true;
        // For example, with curPosition 3 and children [sort 0 row, divider, sort 2 row], the tap
        // is allowed only if the sort 2 row reports a change.
        for (int i = 0; i < curPosition; i++) {
            View lastChild = mFormLayout.getChildAt(i);
            if (lastChild instanceof FieldBaseLayout) {
                FieldBaseLayout editLayout = (FieldBaseLayout) lastChild;
                if (editLayout.getSort() == 0) {
                    isDo = true;
                } else {
                    isDo = editLayout.isHasChange();
                }
                if (!isDo) {
                    return false;
                }
            }
        }
        Log.i("前面的是否已经做了:" + isDo);
        return isDo;
    }

    /**
     * Turns a media result into files and adds them to one grid. The background step picks files
     * by the fileType extra (274 photos, 275 video, 277 audio) and appends their paths to the list
     * chosen by the request code. The UI step inserts a DataHolder for each file before that
     * grid's add button and refreshes only that adapter.
     */
    private class AddAttachment extends AsyncTask<Void, Void, Integer> {

        private int requestCode;
        private Intent data;
        private ArrayList<File> mediaFiles;

        public AddAttachment(int requestCode, Intent data) {
            // Fields are cleared first and then set from the arguments; onPostExecute clears them
            // again after use.
            this.requestCode = -1;
            this.data = null;
            mediaFiles = null;
            this.requestCode = requestCode;
            this.data = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = PublicFunctions.showProgressDialog(InspectFormRecordActivity.this,
                    R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false,
                    false, mProgressDialog);
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            mediaFiles = new ArrayList<File>();
            int fileType = -1;
            if (data != null) {
                // Without data, fileType stays -1, no files are read and nothing is added.
                fileType = data.getIntExtra("fileType", 0);
            }
            ArrayList<String> fullPaths;
            switch (fileType) {
                case 274:// 图片
                    fullPaths = data.getStringArrayListExtra("PHOTOS_KEY");
                    if (fullPaths != null && fullPaths.size() > 0) {
                        for (String fullPath : fullPaths) {
                            // Each photo path is turned into a File, one per entry of the
                            // PHOTOS_KEY list.
                            File file = PublicFunctions.getImageFromPhotograph(fullPath);
                            mediaFiles.add(file);
                        }
                    }
                    break;
                case 275:// 视频
                    File file = PublicFunctions.getVedioFromCamera(data);
                    mediaFiles.add(file);
                    break;
                case 277:// 录音
                    File fileSound = PublicFunctions.getAudioFromRecording(data);
                    mediaFiles.add(fileSound);
                    break;
            }
            if (mediaFiles != null && mediaFiles.size() > 0) {
                if (mAttachments == null) {
                    mAttachments = new ArrayList<String>();
                }
                for (File mediaFile : mediaFiles) {
                    // A request code outside the four pairs adds no path, and onPostExecute then
                    // adds no DataHolder either.
                    if (requestCode == REQUEST_QPI_ATTACHMENT || requestCode == REQUEST_PICK) {
                        mAttachments.add(mediaFile.getPath());
                    } else if (requestCode == REQUEST_QPI_ATTACHMENT_BEFORE || requestCode == REQUEST_PICK_BEFORE) {
                        mBeforeAttachments.add(mediaFile.getPath());
                    } else if (requestCode == REQUEST_QPI_ATTACHMENT_ING || requestCode == REQUEST_PICK_ING) {
                        mIngAttachments.add(mediaFile.getPath());
                    } else if (requestCode == REQUEST_QPI_ATTACHMENT_AFTER || requestCode == REQUEST_PICK_AFTER) {
                        mAfterAttachments.add(mediaFile.getPath());
                    }
                }
            }
            return fileType;
        }

        @Override
        protected void onPostExecute(Integer fileType) {
            super.onPostExecute(fileType);
            // The progress dialog is dismissed before the grid is updated.
            PublicFunctions.dismissDialog(mProgressDialog);
            if (mediaFiles != null && mediaFiles.size() > 0) {
                for (File mediaFile : mediaFiles) {
                    DataHolder dataHolder = new DataHolder();
                    dataHolder.mediaFile = mediaFile;
                    switch (fileType) {
                        case 274:
                            dataHolder.type = DataHolder.IMAGE_TYPE;
                            break;
                        case 275:
                            dataHolder.type = DataHolder.VEDIO_TYPE;
                            break;
                        case 277:
                            dataHolder.type = DataHolder.AUDIO_TYPE;
                            break;
                    }
                    // 插入到末尾的添加按钮之前
                    if (requestCode == REQUEST_QPI_ATTACHMENT || requestCode == REQUEST_PICK) {
                        mAttachmentsDataHolder.add(mAttachmentsDataHolder.size() == 0 ? 0 : mAttachmentsDataHolder.size() - 1, dataHolder);
                    } else if (requestCode == REQUEST_QPI_ATTACHMENT_BEFORE || requestCode == REQUEST_PICK_BEFORE) {
                        mBeforeDataHolder.add(mBeforeDataHolder.size() == 0 ? 0 : mBeforeDataHolder.size() - 1, dataHolder);
                    } else if (requestCode == REQUEST_QPI_ATTACHMENT_ING || requestCode == REQUEST_PICK_ING) {
                        mIngDataHolder.add(mIngDataHolder.size() == 0 ? 0 : mIngDataHolder.size() - 1, dataHolder);
                    } else if (requestCode == REQUEST_QPI_ATTACHMENT_AFTER || requestCode == REQUEST_PICK_AFTER) {
                        mAfterDataHolder.add(mAfterDataHolder.size() == 0 ? 0 : mAfterDataHolder.size() - 1, dataHolder);
                    }
                }
            }
            // Only the adapter of the affected grid is refreshed.
            if (requestCode == REQUEST_QPI_ATTACHMENT || requestCode == REQUEST_PICK) {
                mAttachmentAdapter.notifyDataSetChanged();
            } else if (requestCode == REQUEST_QPI_ATTACHMENT_BEFORE || requestCode == REQUEST_PICK_BEFORE) {
                mBeforeAdapter.notifyDataSetChanged();
            } else if (requestCode == REQUEST_QPI_ATTACHMENT_ING || requestCode == REQUEST_PICK_ING) {
                mIngAdapter.notifyDataSetChanged();
            } else if (requestCode == REQUEST_QPI_ATTACHMENT_AFTER || requestCode == REQUEST_PICK_AFTER) {
                mAfterAdapter.notifyDataSetChanged();
            }
            mediaFiles = null;
            data = null;
        }
    }

    /**
     * Uploads one saved record as a form post built from its ContentValues and parses the reply
     * with XMLParseTool. A result of 1 marks the record as synced and sets its attachments to
     * status "4".
     */
    class SubmitThread implements Runnable {
        private ContentValues record;

        public SubmitThread(ContentValues record) {
            super();
            this.record = record;
        }

        @Override
        public void run() {

            try {
                Map<String, String> map = new HashMap<String, String>();
                String recordId = record.getAsString("recordId");
                map.put("taskId", record.getAsString("taskId"));
                map.put("recordId", recordId);
                map.put("submitTime", record.getAsString("submitTime"));
                map.put("currId", record.getAsString("userId"));
                map.put("deviceId", record.getAsString("deviceId"));
                map.put("recordDetail", record.getAsString("recordDetail"));
                map.put("followId", record.getAsString("followId"));
                map.put("patrolStatus", record.getAsString("patrolStatus"));
                map.put("deviceState", record.getAsString("deviceStateId"));
                map.put("extendedResult", record.getAsString("extendedResult"));
                map.put("roadId", record.getAsString("roadId"));
                // receiptsId is read from the record if present; submitRecord does not put that
                // key.
                map.put("receiptsId", record.getAsString("receiptsId"));
                map.put("gtformId", record.getAsString("gtformId"));

                Log.i("url:" + "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_uploadDeviceCheckRecordTI.do"
                        + "?taskId:" + map.get("taskId")
                        + "&recordId:" + map.get("recordId")
                        + "&submitTime:" + map.get("submitTime")
                        + "&currId:" + map.get("currId")
                        + "&deviceId:" + map.get("deviceId")
                        + "&recordDetail:" + map.get("recordDetail")
                        + "&followId:" + map.get("followId")
                        + "&patrolStatus:" + map.get("patrolStatus")
                        + "&deviceState:" + map.get("deviceState")
                        + "&extendedResult:" + map.get("extendedResult")
                        + "&roadId:" + map.get("roadId")
                        + "&receiptsId:" + map.get("receiptsId")
                        + "&gtformId:" + map.get("gtformId"));

                InputStream submitInspect = PublicFunctions.submitToServer(
                        "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_uploadDeviceCheckRecordTI.do", map);
                XMLParseTool tool = new XMLParseTool();
                int resultB = tool.getFixTaskUpdateResult(submitInspect);
                Log.i("submit device record result:" + resultB);
                // The stream is closed only on the normal path; a parse exception skips this line.
                submitInspect.close();
                // Only a result of 1 changes local rows; any other value leaves the record
                // unsynced for a later attempt.
                if (1 == resultB) {
                    // 更新isSyncStatus状态为1
                    record = new ContentValues();
                    record.put("isSyncStatus", "1");
                    String where = "recordId" + "=?";
                    String[] whereArgs = {recordId};
                    getContentResolver().update(QPIPhoneProvider.EQUIPMENT_RECORD_URI, record, where, whereArgs);
                    //补充更新附件状态
                    record.clear();
                    record.put("status", "4");
                    String whereAttachment = "serverTaskDetailId" + "=?";
                    String[] whereAttachmentArgs = {recordId};
                    getContentResolver().update(QPIPhoneProvider.TASK_ATTACHMENTS_URI, record, whereAttachment, whereAttachmentArgs);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sorts fields by ascending sort value: a field with sort 1 comes before one with sort 3.
     */
    class FieldComparator implements Comparator<CustomField> {
        @Override
        public int compare(CustomField lhs, CustomField rhs) {
            return lhs.getSort() - rhs.getSort();
        }
    }

    /**
     * Background loader for the slow start path. It rebuilds the task, queries devices joined with
     * this user's saved records for the task and the task's standard level, fills mList and index,
     * and opens the current record's attachment cursor. onPostExecute either closes an expired
     * task or builds the form and restores its saved attachments.
     */
    protected class InspectListTask extends AsyncTask<Void, Void, Cursor> {

        @Override
        protected Cursor doInBackground(Void... voids) {
            initInspectTask();
            if (isTaskTimeOut) {
                return null;
            }
            String inMessage = mTask.getDeviceIds();
            if (!PublicFunctions.isStringNullOrEmpty(mDeviceId)) {
                // A passed device id restricts the list to that single device.
                inMessage = mDeviceId;
            } else {
                if (!PublicFunctions.isStringNullOrEmpty(inMessage)) {
                    // Drops a trailing comma, so "a,b," becomes "a,b"; toSqlInList would skip the
                    // empty item anyway.
                    if (inMessage.length() - 1 == inMessage.lastIndexOf(",")) {
                        inMessage = inMessage.substring(0, inMessage.lastIndexOf(","));
                    }
                }
            }
            // The selection text carries its own closing parenthesis and ends with a group by on
            // info.deviceId, giving one row per device.
            String selection = "info.userId =" + sqlLiteral(mUserId) //
                    + "  AND " + "info.deviceId in(" + toSqlInList(inMessage) + ") )" //
                    + " group by (" + "info.deviceId";

            String[] projection = {"info.*", //
                    "record.taskId", //
                    "record.submitTime", //
                    "record.recordId", //
                    "record.extendedResult", //
                    "record.deviceStateId", //
                    "record.deviceStateName", //
                    "record.isSyncStatus", //
                    "record.roadId"};
            StringBuilder sqlSB = new StringBuilder();
            sqlSB.append("equipment_infor");
            sqlSB.append(" info LEFT JOIN ");
            sqlSB.append("equipment_record record ");
            sqlSB.append(" ON (info.deviceId = record.deviceId");
            sqlSB.append(" AND record.taskId = " + sqlLiteral(mTaskId) + " ");
            sqlSB.append(" AND record.userId = " + sqlLiteral(mUserId) + " ");
            // For task types other than "1", only records saved since the task's last handleTime
            // join, so submissions from an earlier cycle do not show as submitted.
            if (!"1".equals(mTask.getTaskType())) {// 任务类型为1时不限制提交时间
                sqlSB.append(" AND record.submitTime >= " + sqlLiteral(mTask.getFinalTime()) + " ");
            }
            sqlSB.append(") ");
            sqlSB.append(" INNER JOIN ");
            sqlSB.append("inspect_standard standard ");
            sqlSB.append(" ON (info.eLevelId = standard.eLevelId");
            sqlSB.append(" AND standard.standardLeveId = " + sqlLiteral(mTask.getStandardLeveId()) + " ");
            sqlSB.append(") ");
            Log.i("sqlSB.toString():" + sqlSB.toString());
            Log.i("selection:" + selection);
            Cursor cCourse = getContentResolver().query(QPIPhoneProvider.INSPECT_INFOR_RECORD_URI,
                    projection, selection, new String[]{sqlSB.toString()}, "info.orderNum asc");
            setJavaBean(cCourse);
            if (mList != null && mList.size() > 0 && index > -1) {
                // index was set by setJavaBean to the device of the record passed in, if any.
                mCurRecord = mList.get(index);
            }
            if (PublicFunctions.isStringNullOrEmpty(mDeviceId) && mCurRecord != null) {
                mDeviceId = mCurRecord.getDeviceId();
            }
            // Stored in the outer field; onPostExecute reads that field, not its cursor parameter.
            InspectFormRecordActivity.this.cCourse = getEquipmentRecord();
            return cCourse;
        }


        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            // An expired task never shows the form; the caller gets the task back with RESULT_OK.
            if (isTaskTimeOut) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Intent intent = new Intent();
                intent.putExtra("InspectTask", mTask);
                setResult(RESULT_OK, intent);
                finish();
                return;
            }
            // init must come before initData and showFile, which use the views and adapters it
            // creates.
            init();
            initData();
            // Saved attachments are restored only in inspect mode; otherwise the cursor is just
            // closed.
            if (isFromInspect) {
                showFile(cCourse);
            } else if (cCourse != null) {
                cCourse.close();
            }
            // Applied again here because initInspectTask may have changed isHideNext after the
            // intent value was read.
            if (isHideNext) {
                equipNext.setVisibility(View.GONE);
            } else {
                equipNext.setVisibility(View.VISIBLE);
            }
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }

    }

}
