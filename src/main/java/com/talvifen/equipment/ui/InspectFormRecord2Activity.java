/*
 * Shows the inspection form for one device record, collects the answers and attachments, and saves
 * them as a local patrol record through the app's content provider. onCreate takes the record, or
 * a list of records and an index, from the intent. init wires the views and loads the record's
 * task into mTask, and initData turns the record's extended-column JSON into field views inside
 * mFormLayout. A submit runs onEquipSubmitClicked, which validates the field views and builds a
 * JSON array; doSubmit then calls submitRecord, which inserts the attachment rows and the record
 * row and updates the task's handled and next times. After that the screen either finishes or
 * moves to the next device in the list, resetting itself through cleanData, initData and initTask.
 * mCurRecord, mTask, isExcept, the four attachment path lists and their grid holder lists are
 * shared across these steps.
 */
package com.talvifen.equipment.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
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
import com.talvifen.camera.VideoActviity;
import com.talvifen.equipment.R;
import com.talvifen.maintain.ui.NewOrderActivity;
import com.talvifen.model.CustomField;
import com.talvifen.model.DataHolder;
import com.talvifen.model.DeviceStatus;
import com.talvifen.model.device.InspectRecord;
import com.talvifen.model.device.InspectTask;
import com.talvifen.provider.QPIPhoneProvider;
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

/**
 * 巡检表单界面
 **/
public class InspectFormRecord2Activity extends PNBaseActivity implements
        View.OnClickListener, SyncMessageDistribution.OnSyncMessageReceivedListener, FieldBaseLayout.FieldLayoutListener {
    public static final int ROUNT_REQUEST_PHOTO = 2102036;
    /**
     * Besides being a request code, 274 is also the "fileType" extra value that AddAttachment
     * treats as a photo, and REQUEST_MEGAPHONE is the value it treats as audio.
     */
    public static final int REQUEST_PHOTO = 274;
    public static final int REQUEST_MEGAPHONE = 277;
    public static final int REQUEST_PICK = 281;
    /**
     * takePhoto chooses one of these four codes from a holder's useType. AddAttachment then uses
     * the returned code to decide which path list and which grid the new files go into.
     */
    private static final int REQUEST_QPI_ATTACHMENT = 2336;
    private static final int REQUEST_QPI_ATTACHMENT_BEFORE = 2337;
    private static final int REQUEST_QPI_ATTACHMENT_ING = 2338;
    private static final int REQUEST_QPI_ATTACHMENT_AFTER = 2339;
    /**
     * These are the flags passed to onEquipSubmitClicked. "1" submits and leaves the screen. "2"
     * submits and moves to the next device. "3" is sent after a device state is picked from the
     * stop popup; it skips the required-field checks and then advances the same way as "2".
     */
    private static final String EQUIP_SUBMIT_FLAG = "1";
    private static final String NEXT_EQUIP_FLAG = "2";
    private static final String STOP_EQUIP_FLAG = "3";
    private TextView standarDetail = null;
    private EditText detailRecord = null;
    private Button btnRight;
    private TextView mTvTitle;
    private TextView mTvDeviceName;
    private TextView mTvDeviceCode;

    private TextView equipSubmit = null;
    private TextView equipRepair = null;
    private TextView equipStop = null;
    private TextView equipNext = null;
    private TextView mTvDeviceDesc;
    private TextView mTvOrder;

    /**
     * Local file paths of the general inspection attachments. submitRecord writes one attachment
     * row for each path, and cleanData empties the list between devices.
     */
    private ArrayList<String> mAttachments;
    private ProgressDialog mProgressDialog = null;

    /**
     * Created lazily by submitRecord and never cleared by cleanData, so every record this activity
     * instance submits, for the current and all following devices, carries the same roadId.
     */
    private String roadId = null;
    /**
     * Becomes true when a select or bool answer equals the "no" or "exception" string, or when the
     * user accepts the out-of-range dialog. submitRecord reads it to choose patrolStatus 2 instead
     * of 1, then resets it.
     */
    private boolean isExcept = false;
    /**
     * Position of mCurRecord inside list. doSubmit increments it after a next or stop submit.
     */
    private int index;
    private boolean isHideNext = false;
    /**
     * When true, a plain submit opens EquipmentInspectDetailActivity for the current record before
     * finishing.
     */
    private boolean isHome = false;

    private LayoutInflater mLayoutInflater;
    private LinearLayout mFormLayout;
    private List<CustomField> mFields;
    private InspectTask mTask;

    private GridView gvRecordAttachment;

    private InputHandler mHandler = new InputHandler();
    /**
     * Photos taken for individual form fields, each holding the field's image id, its paramId and
     * a path. submitRecord stores them as FIELD_ATTACHMENT rows.
     */
    private List<DataHolder> mFieldAttachments;
    /**
     * arg1 values for a MSG_RESIZE message. InputHandler shows the bottom bar for BIGGER and hides
     * it for any other value.
     */
    private static final int SMALLER = 2;
    private static final int BIGGER = 1;
    private static final int MSG_RESIZE = 1;
    private InspectRecord mCurRecord;
    /**
     * Records for the "next device" flow. When it is null or empty, only mCurRecord from the
     * "inspectObj" extra is used.
     */
    private List<InspectRecord> list = null;
    /**
     * Device state chosen from the stop popup. Both stay empty unless a state is picked, and are
     * written to the record row either way.
     */
    private String mDeviceStateId = "";
    private String mDeviceStateName = "";

    /**
     * Format used for submitTime and handleTime, and for parsing nextTime in timeCompare.
     * taskIsDone depends on this fixed-width pattern because it compares times as text.
     */
    DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private ArrayList<DataHolder> mAttachmentsDataHolder;
    private AttachmentAdapter mAttachmentAdapter;
    /**
     * Sentinel "add" cell. Its pathType equals REQUEST_PICK_ING, which the click listeners use to
     * tell it apart from real files. AddAttachment inserts new files in front of it, so it always
     * stays last in the grid.
     */
    private DataHolder btnAddAttachmentHolder;
    private static final int PHOTO_XUNJIAN_UPPER = 5;//巡检时上传的照片最大

    private LinearLayout mBeforeLayout, mIngLayout, mAfterLayout;
    private GridView mBeforeGridView, mIngGridView, mAfterGridView;
    private ArrayList<String> mBeforeAttachments, mIngAttachments, mAfterAttachments;
    private ArrayList<DataHolder> mBeforeDataHolder, mIngDataHolder, mAfterDataHolder;
    private AttachmentAdapter mBeforeAdapter, mIngAdapter, mAfterAdapter;
    private DataHolder btnAddBefore, btnAddIng, btnAddAfter;
    /**
     * Limits on the maintenance photo sections: at most one before photo, ten during photos and
     * one after photo. The grid click listeners enforce them before calling takePhoto.
     */
    private static final int PHOTO_MAINTAIN_BEFORE_UPPER = 1;
    private static final int PHOTO_MAINTAIN_IN_UPPER = 10;//维护中照片最多上传10张
    private static final int PHOTO_MAINTAIN_AFTER_UPPER = 1;

    /**
     * Gallery request codes that onActivityResult handles by resolving the picked image.
     * REQUEST_PICK_ING also serves as the pathType marker of every add-button holder.
     */
    public static final int REQUEST_PICK_BEFORE = 288;
    public static final int REQUEST_PICK_ING = 289;
    public static final int REQUEST_PICK_AFTER = 290;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inspect_form_record_layout);
        Intent intent = getIntent();
        isHideNext = intent.getBooleanExtra("isHideNext", false);
        isHome = intent.getBooleanExtra("ishome", false);
        // A single record may come from "inspectObj". If a non-empty "deviceList" is passed, the
        // entry at "index" (default 0) replaces it, so the index must lie within that list.
        mCurRecord = (InspectRecord) intent.getSerializableExtra("inspectObj");
        list = (List<InspectRecord>) intent.getSerializableExtra("deviceList");
        index = intent.getIntExtra("index", 0);
        if (list != null && list.size() > 0) {
            mCurRecord = list.get(index);
        }
        // init must run first: it creates the views and adapters that initData fills, and it loads
        // mTask through initTask.
        init();
        initData();
    }

    /**
     * Loads the task row for mCurRecord's taskId into a new mTask, reading only the first row
     * returned. When the cursor is null or has no rows, mTask keeps whatever it held before.
     */
    private void initTask() {
        String selection = "";
        String[] selectionArgs = null;
        if (mCurRecord != null) {
            // With no current record the selection stays empty and no arguments are bound.
            selection += "taskId =? ";
            selectionArgs = new String[]{String.valueOf(mCurRecord.getTaskId())};
        }
        Log.i("selection:" + selection);
        // Extra text is appended to the selection so the query also groups by locationId. Only the
        // first grouped row is read below.
        Cursor cursor = getContentResolver().query(
                QPIPhoneProvider.INSPECT_TASK_URI, null, selection + " ) group by locationId--(", selectionArgs,
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                mTask = new InspectTask();
                mTask.setTaskId(cursor.getString(cursor
                        .getColumnIndex("taskId")));
                mTask.setTaskType(cursor.getString(cursor
                        .getColumnIndex("taskType")));
                mTask.setIntervalNum(cursor.getString(cursor
                        .getColumnIndex("intervalNum")));
                mTask.setIntervalType(cursor.getString(cursor
                        .getColumnIndex("intervalType")));
                mTask.setTaskCategory(cursor.getInt(cursor
                        .getColumnIndex("taskCategory")));
                mTask.setStandardSampleRate(cursor.getInt(cursor
                        .getColumnIndex("sampleRate")));
                mTask.setStandardLeveId(cursor
                        .getString(cursor.getColumnIndex("standardLeveId")));

                mTask.setFinalTime(cursor.getString(cursor
                        .getColumnIndex("handleTime")));
                mTask.setNextDealTime(cursor.getString(cursor
                        .getColumnIndex("nextTime")));
                mTask.setStandardSampleRate(cursor.getInt(cursor
                        .getColumnIndex("sampleRate")));
                // The task's deviceId column is stored as the task's device ids.
                mTask.setDeviceIds(cursor.getString(cursor
                        .getColumnIndex("deviceId")));
            }
            cursor.close();
        }
    }

    /**
     * 初始化
     **/
    private void init() {
        // The right-hand title button is hidden on this screen.
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        btnRight = (Button) findViewById(R.id.btnRight);
        btnRight.setVisibility(View.INVISIBLE);

        mLayoutInflater = getLayoutInflater();
        mAttachments = new ArrayList<String>();
        mFields = new ArrayList<CustomField>();
        mFormLayout = (LinearLayout) findViewById(R.id.formLayout);

        standarDetail = (TextView) findViewById(R.id.inspect_standard_value);
        detailRecord = (EditText) findViewById(R.id.inspect_detail);

        equipSubmit = (TextView) findViewById(R.id.equip_submit);
        equipStop = (TextView) findViewById(R.id.stop_equip);
        equipStop.setOnClickListener(this);
        equipRepair = (TextView) findViewById(R.id.equip_repair);
        // The repair button is always hidden. The order button (tvOrder), shown below, is the way
        // to raise a work order from this screen.
        equipRepair.setVisibility(View.GONE);
        equipNext = (TextView) findViewById(R.id.next_equip);
        // When isHideNext is set, the next-device button is hidden and no click listener is
        // attached to it.
        if (isHideNext) {
            equipNext.setVisibility(View.GONE);
        } else {
            equipNext.setOnClickListener(this);
        }
        mTvOrder = (TextView) findViewById(R.id.tvOrder);
        mTvOrder.setVisibility(View.VISIBLE);
        mTvOrder.setOnClickListener(this);
        equipSubmit.setOnClickListener(this);
        mTvDeviceName = (TextView) findViewById(R.id.tvDeviceName);
        mTvDeviceCode = (TextView) findViewById(R.id.tvDeviceCode);

        mFieldAttachments = new ArrayList<DataHolder>();
        // 巡检附件
        mAttachmentsDataHolder = new ArrayList<>();
        // No useType is set on this holder, so takePhoto receives DataHolder's default. takePhoto
        // maps any value other than 1, 2 or 3 to REQUEST_QPI_ATTACHMENT.
        btnAddAttachmentHolder = new DataHolder();
        btnAddAttachmentHolder.type = REQUEST_PICK_BEFORE;
        btnAddAttachmentHolder.pathType = REQUEST_PICK_ING;
        mAttachmentsDataHolder.add(btnAddAttachmentHolder);
        mAttachmentAdapter = new AttachmentAdapter(mAttachmentsDataHolder, this);
        gvRecordAttachment = (GridView) findViewById(R.id.iv_attachment_gridview);
        gvRecordAttachment.setAdapter(mAttachmentAdapter);
        gvRecordAttachment.setOnItemClickListener(gvListener);
        //维护前照片
        mBeforeLayout = (LinearLayout) findViewById(R.id.beforeLayout);
        mBeforeAttachments = new ArrayList<>();
        mBeforeDataHolder = new ArrayList<>();
        btnAddBefore = new DataHolder();
        btnAddBefore.type = REQUEST_PICK_BEFORE;
        btnAddBefore.pathType = REQUEST_PICK_ING;
        // A useType of 1, 2 or 3 tells takePhoto which maintenance section (before, during or
        // after) the new photo belongs to.
        btnAddBefore.useType = 1;
        mBeforeDataHolder.add(btnAddBefore);
        mBeforeAdapter = new AttachmentAdapter(mBeforeDataHolder, this);
        mBeforeGridView = (GridView) findViewById(R.id.gridview_before);
        mBeforeGridView.setAdapter(mBeforeAdapter);
        mBeforeGridView.setOnItemClickListener(gvListenerBefore);
        //维护中照片
        mIngLayout = (LinearLayout) findViewById(R.id.ingLayout);
        mIngAttachments = new ArrayList<>();
        mIngDataHolder = new ArrayList<>();
        btnAddIng = new DataHolder();
        btnAddIng.type = REQUEST_PICK_BEFORE;
        btnAddIng.pathType = REQUEST_PICK_ING;
        btnAddIng.useType = 2;
        mIngDataHolder.add(btnAddIng);
        mIngAdapter = new AttachmentAdapter(mIngDataHolder, this);
        mIngGridView = (GridView) findViewById(R.id.gridview_ing);
        mIngGridView.setAdapter(mIngAdapter);
        mIngGridView.setOnItemClickListener(gvListenerIng);
        //维护后照片
        mAfterLayout = (LinearLayout) findViewById(R.id.afterLayout);
        mAfterAttachments = new ArrayList<>();
        mAfterDataHolder = new ArrayList<>();
        btnAddAfter = new DataHolder();
        btnAddAfter.type = REQUEST_PICK_BEFORE;
        btnAddAfter.pathType = REQUEST_PICK_ING;
        btnAddAfter.useType = 3;
        mAfterDataHolder.add(btnAddAfter);
        mAfterAdapter = new AttachmentAdapter(mAfterDataHolder, this);
        mAfterGridView = (GridView) findViewById(R.id.gridview_after);
        mAfterGridView.setAdapter(mAfterAdapter);
        mAfterGridView.setOnItemClickListener(gvListenerAfter);

        mTvDeviceDesc = (TextView) findViewById(R.id.tvDevicDesc);
        // initTask has to run before mTask is read on the next line.
        initTask();
        String taskCategory = "" + mTask.getTaskCategory();
        boolean inspect = ("2".equals(taskCategory));
        // Whatever the task category, only the general attachment grid is shown. The three
        // maintenance photo sections are hidden.
        gvRecordAttachment.setVisibility(View.VISIBLE);
        mBeforeLayout.setVisibility(View.GONE);
        mIngLayout.setVisibility(View.GONE);
        mAfterLayout.setVisibility(View.GONE);
    }

    /**
     * 附件列表点击
     */
    private AdapterView.OnItemClickListener gvListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The position maps straight into mAttachmentsDataHolder because the grid's adapter
            // was built on this same list.
            DataHolder holder = mAttachmentsDataHolder.get(position);
            if (null != holder) {
                // The add-button cell starts a capture. Any other cell, except audio ones, is
                // opened with a progress dialog that is handed to doOpenFile.
                if (holder.pathType == REQUEST_PICK_ING) {// 添加按钮
                    takePhoto(holder.useType);
                } else if (holder.pathType != REQUEST_MEGAPHONE
                ) {
                    mProgressDialog = PublicFunctions.showProgressDialog(
                            InspectFormRecord2Activity.this, -1,
                            R.string.please_wait_for_a_sec, true, false,
                            mProgressDialog);
                    PublicFunctions.doOpenFile(holder.mediaFile.getPath(), InspectFormRecord2Activity.this, mProgressDialog);
                }
            }
        }
    };
    /**
     * 维护单维护前照片列表点击
     */
    private AdapterView.OnItemClickListener gvListenerBefore = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            DataHolder holder = mBeforeDataHolder.get(position);
            if (null != holder) {
                if (holder.pathType == REQUEST_PICK_ING) {// 添加按钮
                    // One before photo is the limit, so any existing path makes this branch show
                    // the limit toast instead of capturing another.
                    if (mBeforeAttachments.size() > 0) {
                        Toast.makeText(InspectFormRecord2Activity.this,
                                getString(R.string.maintain_photo_state_upper,
                                        getString(R.string.maintain_photo_before),
                                        PHOTO_MAINTAIN_BEFORE_UPPER),
                                Toast.LENGTH_LONG).show();
                    } else takePhoto(holder.useType);
                } else if (holder.pathType != REQUEST_MEGAPHONE
                ) {
                    mProgressDialog = PublicFunctions.showProgressDialog(
                            InspectFormRecord2Activity.this, -1,
                            R.string.please_wait_for_a_sec, true, false,
                            mProgressDialog);
                    PublicFunctions.doOpenFile(holder.mediaFile.getPath(), InspectFormRecord2Activity.this, mProgressDialog);
                }
            }
        }
    };
    /**
     * 维护单维护中照片列表点击
     */
    private AdapterView.OnItemClickListener gvListenerIng = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            DataHolder holder = mIngDataHolder.get(position);
            if (null != holder) {
                if (holder.pathType == REQUEST_PICK_ING) {// 添加按钮
                    // The check is size > 9. With 10 during photos stored, the toast shows the
                    // limit of 10; with 9 stored, a tenth capture is still allowed.
                    if (mIngAttachments.size() > PHOTO_MAINTAIN_IN_UPPER - 1) {//(大于9即超过最大上传数量)
                        Toast.makeText(InspectFormRecord2Activity.this,
                                getString(R.string.maintain_photo_state_upper,
                                        getString(R.string.maintain_photo_in),
                                        PHOTO_MAINTAIN_IN_UPPER),
                                Toast.LENGTH_LONG).show();
                    } else takePhoto(holder.useType);
                } else if (holder.pathType != REQUEST_MEGAPHONE
                ) {
                    mProgressDialog = PublicFunctions.showProgressDialog(
                            InspectFormRecord2Activity.this, -1,
                            R.string.please_wait_for_a_sec, true, false,
                            mProgressDialog);
                    PublicFunctions.doOpenFile(holder.mediaFile.getPath(), InspectFormRecord2Activity.this, mProgressDialog);
                }
            }
        }
    };
    /**
     * 维护单维护后照片列表点击
     */
    private AdapterView.OnItemClickListener gvListenerAfter = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            DataHolder holder = mAfterDataHolder.get(position);
            if (null != holder) {
                if (holder.pathType == REQUEST_PICK_ING) {// 添加按钮
                    // Like the before section, the after section stops at one photo.
                    if (mAfterAttachments.size() > 0) {
                        Toast.makeText(InspectFormRecord2Activity.this,
                                getString(R.string.maintain_photo_state_upper,
                                        getString(R.string.maintain_photo_after),
                                        PHOTO_MAINTAIN_AFTER_UPPER),
                                Toast.LENGTH_LONG).show();
                    } else takePhoto(holder.useType);
                } else if (holder.pathType != REQUEST_MEGAPHONE
                ) {
                    mProgressDialog = PublicFunctions.showProgressDialog(
                            InspectFormRecord2Activity.this, -1,
                            R.string.please_wait_for_a_sec, true, false,
                            mProgressDialog);
                    PublicFunctions.doOpenFile(holder.mediaFile.getPath(), InspectFormRecord2Activity.this, mProgressDialog);
                }
            }
        }
    };

    private void initData() {
        // Both branches set an empty title.
        if (mCurRecord != null && !PublicFunctions.isStringNullOrEmpty(mCurRecord.getEquipName())) {
            mTvTitle.setText(
                    "");
        } else {
            mTvTitle.setText(
                    "");
        }

        //解析表单数据格式
        decodeTableFormat();

        // initData reads mCurRecord without a null check, so a record must be present when this
        // method runs.
        String stadarValue = mCurRecord.getStandardDetail();
        if (!PublicFunctions.isStringNullOrEmpty(stadarValue)) {
            standarDetail.setText(stadarValue);
        }

        mTvDeviceName.setText(mCurRecord.getEquipName());
        mTvDeviceCode.setText(mCurRecord.getDeviceNumber());
        mTvDeviceDesc.setText(mCurRecord.getDeviceDesc());
    }

    /**
     * Resets all per-device input before the next device's form is built. Each grid list is
     * cleared and its add-button sentinel added back, so every grid still offers capture. roadId
     * and isExcept are not touched here.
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
        mFieldAttachments.clear();
        mDeviceStateId = "";
        mDeviceStateName = "";
    }
    /************************************************************************************************/
    /** Overriding Activity Methods **/
    /************************************************************************************************/

    @Override
    protected void onResume() {
        super.onResume();
    }


    /************************************************************************************************/
    /** Overriding Methods **/
    /************************************************************************************************/

    @Override
    public void onBtnBackClicked(View view) {
        // Closes the keyboard and leaves the screen. Nothing entered is saved.
        PublicFunction.closeKeyBoard(this, this);
        finish();
    }

    public void onEquipSubmitClicked(String resultFlag) {
        // Walks the field views in the order they were added, which is their sorted order. It
        // validates each one and turns it into a JSON entry; the first failure shows a toast and
        // returns without saving anything.
        final int count = mFormLayout.getChildCount();
        // Cleared on each pass so exception marks left by an earlier aborted attempt do not carry
        // over.
        isExcept = false;
        final JSONArray extendArray = new JSONArray();
        // isNum records that some number field fell outside its limits. colName keeps the first
        // such field's label for the dialog.
        boolean isNum = false;
        String colName = null;
        for (int i = 0; i < count; i++) {
            View view = mFormLayout.getChildAt(i);
            Object object = view.getTag();
            // A view whose tag is Boolean true is required. The stop flag skips this check, so a
            // stopped device can be saved with empty required fields.
            if (!STOP_EQUIP_FLAG.equals(resultFlag) && object instanceof Boolean && (Boolean) object) {
                // 必填项是否为空
                if (view instanceof FieldEditLayout) {
                    FieldEditLayout editLayout = (FieldEditLayout) view;
                    if (editLayout.isNull()) {
                        Toast.makeText(InspectFormRecord2Activity.this, editLayout.getColName() + getString(R.string.not_null), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (view instanceof FieldSelectLayout) {
                    FieldSelectLayout selectLayout = (FieldSelectLayout) view;
                    if (selectLayout.isNull()) {
                        Toast.makeText(InspectFormRecord2Activity.this, selectLayout.getColName() + getString(R.string.not_null), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (view instanceof FieldNumLayout) {
                    FieldNumLayout numLayout = (FieldNumLayout) view;
                    if (numLayout.isNull()) {
                        Toast.makeText(InspectFormRecord2Activity.this, numLayout.getColName() + getString(R.string.not_null), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            // A field is accepted if its value has changed or its sort is 0. Any other untouched
            // field aborts the submit with the "task not done" toast.
            if (view instanceof FieldSelectLayout) {
                FieldSelectLayout layout = (FieldSelectLayout) view;
                if (layout.isHasChange() || layout.getSort() == 0) {
                    JSONObject json = new JSONObject();
                    String key = layout.getColName();
                    String value = layout.getContent();
                    long paramId = layout.getParamId();
                    String pmpKey = layout.getPmpKey();
                    // Exception detection compares the value with localized strings. For example,
                    // a value equal to R.string.equip_no sets isExcept, which later gives
                    // patrolStatus "2".
                    if (PublicFunctions.isStringNullOrEmpty(value)) {
                        // 检查正常？
                    } else if (getResources().getString(R.string.equip_no)
                            .equals(value)) {
                        isExcept = true;
                    } else if (getResources().getString(R.string.equip_yes)
                            .equals(value)) {
                        // 检查正常？
                    } else if (getResources().getString(
                            R.string.equip_execpt).equals(value)) {
                        isExcept = true;
                    }
                    try {
                        // The key passes through subStringText, so a label such as "Pressure：bar"
                        // is stored as colname "Pressure".
                        json.put("colname", subStringText(key));
                        json.put("paramId", paramId);
                        json.put("colvalue", value);
                        json.put("pmpKey", pmpKey);
                        json.put("photograph", layout.getImageId());
                        json.put("scan", layout.getScanComment());
                        json.put("sort", layout.getSort());
                        json.put("detail", layout.getDetail());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    extendArray.put(json);
                } else {
                    // 还有没验完的
                    Toast.makeText(InspectFormRecord2Activity.this, "任务还没做完",
                            Toast.LENGTH_SHORT).show();
                    // This return does not clear an isExcept set earlier in the loop. The next
                    // submit clears it before the form is read again.
                    return;
                }
            } else if (view instanceof FieldBoolLayout) {
                // Bool fields follow the same acceptance rule and the same exception strings as
                // select fields.
                FieldBoolLayout layout = (FieldBoolLayout) view;
                if (layout.isHasChange() || layout.getSort() == 0) {
                    JSONObject json = new JSONObject();
                    String key = layout.getColName();
                    String value = layout.getContent();
                    long paramId = layout.getParamId();
                    String pmpKey = layout.getPmpKey();

                    if (PublicFunctions.isStringNullOrEmpty(value)) {
                        // 检查正常？
                    } else if (getResources().getString(R.string.equip_no)
                            .equals(value)) {
                        isExcept = true;
                    } else if (getResources().getString(R.string.equip_yes)
                            .equals(value)) {
                        // 检查正常？
                    } else if (getResources().getString(
                            R.string.equip_execpt).equals(value)) {
                        isExcept = true;
                    }
                    try {
                        json.put("colname", subStringText(key));
                        json.put("paramId", paramId);
                        json.put("colvalue", value);
                        json.put("pmpKey", pmpKey);
                        json.put("photograph", layout.getImageId());
                        json.put("scan", layout.getScanComment());
                        json.put("sort", layout.getSort());
                        json.put("detail", layout.getDetail());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    extendArray.put(json);
                } else {
                    Toast.makeText(InspectFormRecord2Activity.this, "任务还没做完",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (view instanceof FieldEditLayout) {
                // Free-text fields never set isExcept. They are only checked for completion.
                FieldEditLayout layout = (FieldEditLayout) view;
                if (layout.isHasChange() || layout.getSort() == 0) {
                    JSONObject json = new JSONObject();
                    String key = layout.getColName();
                    String value = layout.getContent();
                    long paramId = layout.getParamId();
                    String pmpKey = layout.getPmpKey();

                    try {
                        json.put("colname", subStringText(key));
                        json.put("paramId", paramId);
                        json.put("colvalue", value);
                        json.put("pmpKey", pmpKey);
                        json.put("photograph", layout.getImageId());
                        json.put("scan", layout.getScanComment());
                        json.put("sort", layout.getSort());
                        json.put("detail", layout.getDetail());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    extendArray.put(json);
                } else {
                    Toast.makeText(InspectFormRecord2Activity.this, "任务还没做完",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (view instanceof FieldNumLayout) {
                // The range check applies only when both limits are non-empty. A value or limit
                // that is neither numeric nor float aborts the submit with a format error toast.
                FieldNumLayout layout = (FieldNumLayout) view;
                if (layout.isHasChange() || layout.getSort() == 0) {
                    JSONObject json = new JSONObject();
                    String key = layout.getColName();
                    String value = layout.getContent();
                    String floorLimit = layout.getFloorLimit();
                    String upperLimit = layout.getUpperLimit();
                    long paramId = layout.getParamId();
                    String pmpKey = layout.getPmpKey();

                    float num = 0;
                    float floor = 0;
                    float upper = 0;
                    if (!PublicFunctions.isStringNullOrEmpty(floorLimit)
                            && !PublicFunctions.isStringNullOrEmpty(upperLimit)) {
                        if (StringUtils.isNumeric(value)||StringUtils.isFloat(value)) {
                            num = Float.valueOf(value);
                        } else {
                            Toast.makeText(InspectFormRecord2Activity.this, getString(R.string.data_form_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (StringUtils.isNumeric(floorLimit)||StringUtils.isFloat(floorLimit)) {
                            floor = Float.valueOf(floorLimit);
                        } else {
                            Toast.makeText(InspectFormRecord2Activity.this, getString(R.string.data_form_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (StringUtils.isNumeric(upperLimit)||StringUtils.isFloat(upperLimit)) {
                            upper = Float.valueOf(upperLimit);
                        } else {
                            Toast.makeText(InspectFormRecord2Activity.this, getString(R.string.data_form_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Both bounds are inclusive. With floor "10", upper "20" and value "25",
                        // isNum becomes true and colName takes this field's label; a value of "20"
                        // passes.
                        if (num < floor || num > upper) {
                            isNum = true;
                            if (colName == null) {
                                colName = key;
                            }
                        }
                    }
                    try {
                        json.put("colname", subStringText(key));
                        json.put("paramId", paramId);
                        json.put("colvalue", value);
                        json.put("pmpKey", pmpKey);
                        json.put("photograph", layout.getImageId());
                        json.put("scan", layout.getScanComment());
                        json.put("sort", layout.getSort());
                        json.put("detail", layout.getDetail());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    extendArray.put(json);
                } else {
                    Toast.makeText(InspectFormRecord2Activity.this, "任务还没做完",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (view instanceof FieldDefaultLayout) {
                // Default fields skip the completion check and always send an empty colvalue, but
                // their photo, scan and detail values are still included.
                FieldDefaultLayout layout = (FieldDefaultLayout) view;
                JSONObject json = new JSONObject();
                String key = layout.getColName();
                long paramId = layout.getParamId();
                String pmpKey = layout.getPmpKey();

                try {
                    json.put("colname", subStringText(key));
                    json.put("paramId", paramId);
                    json.put("colvalue", "");
                    json.put("pmpKey", pmpKey);
                    json.put("photograph", layout.getImageId());
                    json.put("scan", layout.getScanComment());
                    json.put("sort", layout.getSort());
                    json.put("detail", layout.getDetail());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                extendArray.put(json);
            }
        }

        // If any number was out of range, the user has to confirm first. OK marks the record as an
        // exception and submits; Cancel clears isExcept and saves nothing.
        if (isNum) {// 判断范围
            AlertDialog.Builder dialog = new AlertDialog.Builder(
                    InspectFormRecord2Activity.this);
            dialog.setMessage(colName + getString(R.string.edit_text_length_limit));
            dialog.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isExcept = true;
                            doSubmit(extendArray, resultFlag);
                        }
                    });

            dialog.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isExcept = false;
                            dialog.dismiss();
                        }
                    });

            AlertDialog alertDialog = dialog.create();
            // The dialog cannot be dismissed with back or by touching outside, so one of its two
            // buttons must be chosen.
            alertDialog.setCancelable(false);
            alertDialog.show();
        } else {
            doSubmit(extendArray, resultFlag);
        }

    }

    private void doSubmit(final JSONArray extendArray,
                          final String resultFlag) {
        // An empty array is passed to submitRecord as null, so extendedResult is written only when
        // the form, a required file or GPS adds an entry.
        if (EQUIP_SUBMIT_FLAG.equals(resultFlag)) {
            if (extendArray.length() == 0) {
                submitRecord(null);
            } else {
                submitRecord(extendArray);
            }
            Toast.makeText(InspectFormRecord2Activity.this,
                    getString(R.string.submit_successfully), Toast.LENGTH_SHORT)
                    .show();
            // The success toast appears once the insert calls have returned. The screen then
            // either moves on to the device detail screen or simply closes.
            if (isHome) {
                Intent intent = new Intent();
                intent.setClass(InspectFormRecord2Activity.this, EquipmentInspectDetailActivity.class);

                Bundle data = new Bundle();
                data.putSerializable("inspectDetail", mCurRecord);
                intent.putExtras(data);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        } else if (NEXT_EQUIP_FLAG.equals(resultFlag)
                || STOP_EQUIP_FLAG.equals(resultFlag)) {
            if (extendArray.length() == 0) {
                submitRecord(null);
            } else {
                submitRecord(extendArray);
            }
            Toast.makeText(InspectFormRecord2Activity.this,
                    getString(R.string.submit_successfully), Toast.LENGTH_SHORT)
                    .show();
            // Next and stop both move to the following list entry.
            index = index + 1;
            // With no list, the screen stays open showing the answers just submitted.
            if (list == null || list.size() <= 0) {
            } else if (index > (list.size() - 1)) {
                finish();
            } else {
                mCurRecord = list.get(index);
                // The next device must have a standard. Without one the screen closes rather than
                // showing an empty form.
                boolean hasStandard = InspectUtil.haveStandard(mCurRecord, InspectFormRecord2Activity.this);
                if (!hasStandard) {
                    Toast.makeText(InspectFormRecord2Activity.this,
                            getString(R.string.equip_no_standard), Toast.LENGTH_SHORT)
                            .show();
                    finish();
                } else {
                    // idTaskDone still reads the mTask loaded for the previous record, because
                    // initTask runs only further down.
                    boolean checkAlready = idTaskDone(mCurRecord);
                    if (checkAlready) {
                        Toast.makeText(InspectFormRecord2Activity.this,
                                getString(R.string.next_equip_already_check), Toast.LENGTH_SHORT)
                                .show();
                        finish();
                    } else {
                        // The order matters: cleanData removes the old views and attachments,
                        // initData builds the new form from mCurRecord, and initTask loads the new
                        // record's task.
                        cleanData();
                        initData();
                        initTask();
                    }
                }
            }
        }
    }

    /**
     * For task type "1", any saved record by this user for the device and task counts as done. For
     * other types, only a record whose submitTime falls between the task's final and next times
     * counts; if either time is missing, the result is false.
     */
    private boolean idTaskDone(InspectRecord record) {
        boolean e = false;
        String taskType = mTask.getTaskType();
        String id = mTask.getTaskId();
        if ("1".equals(taskType)) {
            e = getRecordSum(record.getDeviceId(), id);
        } else {
            String finalTime = mTask.getFinalTime();
            String netDealTime = mTask.getNextDealTime();

            if (!PublicFunctions.isStringNullOrEmpty(finalTime)
                    && !PublicFunctions.isStringNullOrEmpty(netDealTime)) {
                e = taskIsDone(record.getDeviceId(), id, finalTime, netDealTime);
            } else {
                e = false;
            }
        }

        return e;
    }

    /**
     * Returns true when the user has at least one equipment record for this device and task,
     * whenever it was submitted. The userId comes from the application's stored "userId",
     * defaulting to "".
     */
    public boolean getRecordSum(String eId, String taskId) {
        String selection = "userId =?"
                + "  AND "
                + "deviceId =?"
                + "  AND "
                + "taskId =? ";
        String[] selectionArgs = new String[]{
                String.valueOf(QPIApplication.getString("userId", "")),
                String.valueOf(eId), String.valueOf(taskId)};
        Cursor cursor = getContentResolver().query(
                QPIPhoneProvider.EQUIPMENT_RECORD_URI, null, selection, selectionArgs,
                null);
        boolean flag = false;
        if (cursor != null && cursor.getCount() > 0) {
            flag = true;
        }
        cursor.close();
        return flag;
    }

    /**
     * The submitTime bounds are compared as text in the database. That matches chronological order
     * because the times use the zero-padded "yyyy-MM-dd HH:mm:ss" pattern. Both bounds are
     * inclusive.
     */
    public boolean taskIsDone(String eId, String taskId, String startTime,
                              String endTime) {
        String selection = "taskId =?"
                + "  AND "
                + "userId =?"
                + "  AND "
                + "submitTime >=?"
                + "  AND "
                + "submitTime <=?"
                + "  AND "
                + "deviceId =? ";
        String[] selectionArgs = new String[]{
                String.valueOf(taskId),
                String.valueOf(QPIApplication.getString("userId", "")),
                String.valueOf(startTime), String.valueOf(endTime),
                String.valueOf(eId)};
        Cursor cursor = getContentResolver().query(
                QPIPhoneProvider.EQUIPMENT_RECORD_URI, null, selection, selectionArgs,
                null);
        boolean flag = false;
        if (cursor != null && cursor.getCount() > 0) {
            flag = true;
        }
        cursor.close();
        return flag;
    }

    /**
     * Cuts the label at the first full-width colon "：". An ASCII colon is not cut. A null or empty
     * label becomes "".
     */
    private String subStringText(String text) {
        if (PublicFunctions.isStringNullOrEmpty(text)) {
            text = "";
        } else {
            int index = text.indexOf("：");
            if (index != -1) {
                text = text.substring(0, index);
            }
        }
        return text;
    }

    private void submitRecord(JSONArray extendArray) {
        // A new id for each submitted record. It becomes the record's recordId and every general
        // and maintenance attachment's serverTaskDetailId, which is how SubmitThread later finds
        // those attachments.
        String receiptsId = PublicFunctions.getRandomUUID();
        if (PublicFunctions.isStringNullOrEmpty(roadId)) {
            roadId = PublicFunctions.getRandomUUID();
        }
        String taskId = mCurRecord.getTaskId();
        // Paths for which parseTypeByPath returns null or empty are skipped. Each stored file gets
        // its own UUID, and the ids are joined with commas, for example "a,b,c".
        if (mAttachments != null && mAttachments.size() > 0) {
            String fileIds = null;
            for (int i = 0; i < mAttachments.size(); i++) {
                String filePath = mAttachments.get(i);
                String facheType = PublicFunctions.parseTypeByPath(filePath);
                if (!PublicFunctions.isStringNullOrEmpty(facheType)) {
                    ContentValues values = new ContentValues();
                    values.put("serverTaskDetailId",
                            receiptsId);
                    values.put("attachmentType",
                            "INSPECTTASK_ATTACHMENT");
                    values.put("userAccount", QPIApplication.getString(
                            "userAccount", null));
                    values.put("localPath", filePath);
                    // Status "3" is used for inspection and maintenance attachments, while field
                    // attachments below use "4". SubmitThread moves rows to "4" once the server
                    // accepts the record.
                    values.put("status", "3");
                    values.put("type", String.valueOf(facheType));
                    String fileId = PublicFunctions.getRandomUUID();
                    values.put("fileId", fileId);
                    if (fileIds != null) {
                        fileIds += "," + fileId;
                    } else {
                        fileIds = fileId;
                    }
                    values.put("size", "0");
                    values.put("unloadFlag", "0");
                    String doModify = "0";
                    // A path containing "self_modified_" is flagged through doModified "1".
                    if (filePath.contains("self_modified_")) {
                        doModify = "1";
                    }
                    values.put("doModified", doModify);
                    // 写入附件数据库
                    getContentResolver().insert(
                            QPIPhoneProvider.TASK_ATTACHMENTS_URI, values);
                }
            }

            // Only when the form requires a file, and at least one was stored, is a fileIds entry
            // added to the extended result. The array is created here if the form produced none.
            if (1 == mCurRecord.getFileIsrequired()
                    && !PublicFunctions.isStringNullOrEmpty(fileIds)) {
                JSONObject json = new JSONObject();
                try {
                    json.put("fileIds", fileIds);
                    json.put("paramId", mCurRecord.getFileParamId());
                    json.put("pmpKey", mCurRecord.getFilePmpKey());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (extendArray == null) {
                    extendArray = new JSONArray();
                }
                extendArray.put(json);
            }
        }
        //维护前照片附件
        if (mBeforeAttachments != null && mBeforeAttachments.size() > 0) {
            String fileIds = null;
            for (int i = 0; i < mBeforeAttachments.size(); i++) {
                String filePath = mBeforeAttachments.get(i);
                String facheType = PublicFunctions.parseTypeByPath(filePath);
                if (!PublicFunctions.isStringNullOrEmpty(facheType)) {
                    ContentValues values = new ContentValues();
                    values.put("serverTaskDetailId",
                            receiptsId);
                    values.put("attachmentType",
                            "INSPECTTASK_ATTACHMENT");
                    values.put("userAccount", QPIApplication.getString(
                            "userAccount", null));
                    values.put("localPath", filePath);
                    values.put("status", "3");
                    values.put("type", String.valueOf(facheType));
                    String fileId = PublicFunctions.getRandomUUID();
                    values.put("fileId", fileId);
                    if (fileIds != null) {
                        fileIds += "," + fileId;
                    } else {
                        fileIds = fileId;
                    }
                    values.put("size", "0");
                    values.put("unloadFlag", "0");
                    String doModify = "0";
                    if (filePath.contains("self_modified_")) {
                        doModify = "1";
                    }
                    // useType "1", "2" or "3" marks which maintenance section a row belongs to.
                    // The general attachments above carry no useType.
                    values.put("useType", "1");
                    values.put("doModified", doModify);
                    getContentResolver().insert(
                            QPIPhoneProvider.TASK_ATTACHMENTS_URI, values);
                }
            }
        }
        //维护中照片附件
        if (mIngAttachments != null && mIngAttachments.size() > 0) {
            String fileIds = null;
            for (int i = 0; i < mIngAttachments.size(); i++) {
                String filePath = mIngAttachments.get(i);
                String facheType = PublicFunctions.parseTypeByPath(filePath);
                if (!PublicFunctions.isStringNullOrEmpty(facheType)) {
                    ContentValues values = new ContentValues();
                    values.put("serverTaskDetailId",
                            receiptsId);
                    values.put("attachmentType",
                            "INSPECTTASK_ATTACHMENT");
                    values.put("userAccount", QPIApplication.getString(
                            "userAccount", null));
                    values.put("localPath", filePath);
                    values.put("status", "3");
                    values.put("type", String.valueOf(facheType));
                    String fileId = PublicFunctions.getRandomUUID();
                    values.put("fileId", fileId);
                    if (fileIds != null) {
                        fileIds += "," + fileId;
                    } else {
                        fileIds = fileId;
                    }
                    values.put("size", "0");
                    values.put("unloadFlag", "0");
                    String doModify = "0";
                    if (filePath.contains("self_modified_")) {
                        doModify = "1";
                    }
                    values.put("useType", "2");
                    values.put("doModified", doModify);
                    // 写入附件数据库
                    getContentResolver().insert(
                            QPIPhoneProvider.TASK_ATTACHMENTS_URI, values);
                }
            }
        }
        //维护后照片附件
        if (mAfterAttachments != null && mAfterAttachments.size() > 0) {
            String fileIds = null;
            for (int i = 0; i < mAfterAttachments.size(); i++) {
                String filePath = mAfterAttachments.get(i);
                String facheType = PublicFunctions.parseTypeByPath(filePath);
                if (!PublicFunctions.isStringNullOrEmpty(facheType)) {
                    ContentValues values = new ContentValues();
                    values.put("serverTaskDetailId",
                            receiptsId);
                    values.put("attachmentType",
                            "INSPECTTASK_ATTACHMENT");
                    values.put("userAccount", QPIApplication.getString(
                            "userAccount", null));
                    values.put("localPath", filePath);
                    values.put("status", "3");
                    values.put("type", String.valueOf(facheType));
                    String fileId = PublicFunctions.getRandomUUID();
                    values.put("fileId", fileId);
                    if (fileIds != null) {
                        fileIds += "," + fileId;
                    } else {
                        fileIds = fileId;
                    }
                    values.put("size", "0");
                    values.put("unloadFlag", "0");
                    String doModify = "0";
                    if (filePath.contains("self_modified_")) {
                        doModify = "1";
                    }
                    values.put("useType", "3");
                    values.put("doModified", doModify);
                    // 写入附件数据库
                    getContentResolver().insert(
                            QPIPhoneProvider.TASK_ATTACHMENTS_URI, values);
                }
            }
        }

        // Each field photo is stored with its field's paramId as serverTaskDetailId and the image
        // id set on the field as fileId. All photos from one capture therefore share one fileId,
        // matching the field's "photograph" value.
        if (mFieldAttachments != null && mFieldAttachments.size() > 0) {
            for (int j = 0; j < mFieldAttachments.size(); j++) {
                DataHolder dataHolder = mFieldAttachments.get(j);
                String filePath = dataHolder.filePath;
                String fileId = dataHolder.fileId;
                String detailId = String.valueOf(dataHolder.detailId);
                String facheType = PublicFunctions.parseTypeByPath(filePath);
                if (!PublicFunctions.isStringNullOrEmpty(facheType)) {
                    ContentValues values = new ContentValues();
                    values.put("serverTaskDetailId",
                            detailId);
                    values.put("attachmentType",
                            "FIELD_ATTACHMENT");
                    values.put("userAccount", QPIApplication.getString(
                            "userAccount", ""));
                    values.put("localPath", filePath);
                    values.put("status", "4");
                    values.put("type", String.valueOf(facheType));
                    values.put("fileId", fileId);
                    values.put("size", "0");
                    values.put("unloadFlag", "0");
                    String doModify = "0";
                    if (filePath.contains("self_modified_")) {
                        doModify = "1";
                    }
                    values.put("doModified", doModify);
                    // 写入附件数据库
                    getContentResolver().insert(
                            QPIPhoneProvider.TASK_ATTACHMENTS_URI, values);
                }

            }
        }

        // When GPS is required, the application's current longitude and latitude are added as one
        // "lon,lat" string.
        if (1 == mCurRecord.getGpsIsrequired()) {
            final QPIApplication objApplication = (QPIApplication) QPIApplication
                    .getQPIApplication();
            JSONObject json = new JSONObject();
            try {
                json.put("gps", objApplication.getLongitude() + ","
                        + objApplication.getLatitude());
                json.put("paramId", mCurRecord.getGpsParamId());
                json.put("pmpKey", mCurRecord.getGpsPmpKey());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (extendArray == null) {
                extendArray = new JSONArray();
            }
            extendArray.put(json);
        }

        ContentValues values = new ContentValues();
        values.put("taskId", taskId);
        values.put("roadId", roadId);
        values.put("userId",
                QPIApplication.getString("userId", ""));
        values.put("userName",
                QPIApplication.getString("userName", ""));
        values.put("recordId", receiptsId);
        values.put("deviceId",
                mCurRecord.getDeviceId());
        values.put("followId",
                QPIApplication.getString("userId", ""));
        values.put("followName",
                QPIApplication.getString("userName", ""));
        values.put("gtformId", mCurRecord.getStandardId());

        // One timestamp serves as both submitTime and the task's new handleTime, so the two always
        // match.
        Date date = new Date();
        String curTime = sdf.format(date);
        values.put("submitTime", curTime);

        // isExcept is cleared here so the next device's record starts as normal.
        if (isExcept) {
            values.put("patrolStatus", "2");
            isExcept = false;
        } else {
            values.put("patrolStatus", "1");
        }

        if (extendArray != null && extendArray.length() > 0) {
            values.put("extendedResult",
                    extendArray.toString());
        }

        // "0" marks the record as not yet synced. SubmitThread sets it to "1" after the server
        // accepts it.
        values.put("isSyncStatus", "0");

        values.put("recordDetail", detailRecord.getText().toString());
        values.put("deviceStateId", mDeviceStateId);
        values.put("deviceStateName", mDeviceStateName);

        getContentResolver().insert(QPIPhoneProvider.EQUIPMENT_RECORD_URI,
                values);

        values = new ContentValues();

        // For task type "2", the schedule moves on only when the task was never handled, or when
        // now is after nextDealTime. If a final time exists but no next time, the schedule stays
        // as it was, though taskState is still set to "0".
        if ("2".equals(mTask.getTaskType())) {
            boolean isDown = false;
            String finalTime = mTask.getFinalTime();
            String nextDealTime = mTask.getNextDealTime();

            if (!PublicFunction.isStringNullOrEmpty(finalTime)) {
                if (!PublicFunction.isStringNullOrEmpty(nextDealTime)) {
                    isDown = timeCompare(date, nextDealTime);
                }
            } else {
                isDown = true;
            }
            if (isDown) {
                values.put("handleTime", curTime);
                // For example, interval type "1" with count "2" sets nextTime to the submit time
                // plus 48 hours.
                String nextTime = addTime(curTime, mTask.getIntervalType(),
                        mTask.getIntervalNum());
                values.put("nextTime", nextTime);

                // mTask is updated in memory too, so autoInsertRoute and later submits see the new
                // times without reloading.
                mTask.setFinalTime(curTime);
                mTask.setNextDealTime(nextTime);
            }
            values.put("taskState", "0");
        } else {
            // 更新最后一次做的时间
            values.put("handleTime", curTime);
            mTask.setFinalTime(curTime);
        }

        // 更新上次做的时间
        String selection = "userId =?"
                + "  AND "
                + "taskId =? AND cycle<>'0'";
        String[] selectionArgs = new String[]{
                String.valueOf(QPIApplication.getString("userId", "")),
                String.valueOf(taskId)};
        getContentResolver().update(QPIPhoneProvider.INSPECT_TASK_URI, values,
                selection, selectionArgs);

        // Runs after the task row update, with the mTask times already changed above.
        InspectUtil.autoInsertRoute(mTask, this);
    }

    /**
     * Returns true only when date is strictly after the parsed next time. A next time that cannot
     * be parsed gives false, so the schedule is not advanced.
     */
    private boolean timeCompare(Date date, String nextTime) {
        boolean isBig = false;
        try {
            Date tempDate = sdf.parse(nextTime);
            if (date.getTime() > tempDate.getTime()) {
                isBig = true;
            }
        } catch (Exception e) {
        }
        return isBig;
    }

    /**
     * Adds count units of the given type to a "yyyy-MM-dd HH:mm:ss" time. An unparseable start
     * returns "", an empty count means 1, and a non-numeric count throws NumberFormatException,
     * which is not caught here.
     */
    private String addTime(String dateStr, String timeType, String indexNum) {
        String result = "";
        Date date = PublicFunctions.stringToDate(dateStr,
                "yyyy-MM-dd HH:mm:ss");
        if (date == null) {
            return result;
        } else {
            long sourceTime = date.getTime();
            long targetTime = sourceTime;

            if (PublicFunctions.isStringNullOrEmpty(indexNum)) {
                indexNum = "1";
            }
            double num = Double.parseDouble(indexNum);

            // The count may be fractional. Type "2" with "1.5" adds 60*60*1000*1.5 = 5,400,000 ms,
            // that is 90 minutes.
            if ("1".equals(timeType)) {// 天
                targetTime = (long) (24 * 60 * 60 * 1000 * num) + sourceTime;
            } else if ("2".equals(timeType)) {// 小时
                targetTime = (long) (60 * 60 * 1000 * num) + sourceTime;
            } else if ("3".equals(timeType)) {// 月
                // A month is counted as exactly 30 days. A type other than "1" to "5" returns the
                // start time unchanged.
                targetTime = (long) (30.0 * 24 * 60 * 60 * 1000 * num)
                        + sourceTime;
            } else if ("4".equals(timeType)) {// 周
                targetTime = (long) (7 * 24 * 60 * 60 * 1000 * num) + sourceTime;
            } else if ("5".equals(timeType)) {// 分
                targetTime = (long) (60 * 1000 * num) + sourceTime;
            }

            result = PublicFunctions.milMillis2String(targetTime,
                    "yyyy-MM-dd HH:mm:ss");
        }

        return result;
    }

    /**
     * The extended column is a JSON object keyed by field type, each value an array of field
     * definitions. "fileAffix" and "gps" only set the record's required flags. Every other key
     * becomes CustomFields, which are sorted and then turned into views. Any JSONException stops
     * the parse, and no views are built if it happens before initFieldLayout.
     */
    private void decodeTableFormat() {
        JSONObject jsonObj;
        try {
            if (mCurRecord == null) {
                return;
            }
            if (PublicFunctions.isStringNullOrEmpty(mCurRecord
                    .getExtendedCol())) {
                return;
            }
            jsonObj = new JSONObject(mCurRecord.getExtendedCol());
            JSONArray jarray;
            // Cleared so that rebuilding for the next device does not keep the previous device's
            // fields.
            mFields.clear();
            if (jsonObj.length() > 0) {
                Iterator<String> ite = jsonObj.keys();
                while (ite.hasNext()) {
                    String key = ite.next();
                    // Every value must be an array. A key holding anything else throws here and
                    // ends the parse.
                    jarray = jsonObj.getJSONArray(key);
                    if ("fileAffix".equals(key) || "gps".equals(key)) {
                        if ("fileAffix".equals(key)) {
                            if (jarray != null && jarray.length() > 0) {
                                for (int i = 0; i < jarray.length(); i++) {
                                    JSONObject tempObj = jarray
                                            .getJSONObject(i);
                                    Iterator<String> iterator = tempObj.keys();
                                    while (iterator.hasNext()) {
                                        String tempKey = iterator.next();
                                        // colName entries under fileAffix are ignored. Only an
                                        // isRequired value of exactly "Y" sets the flag.
                                        if ("colName".equals(tempKey)) {

                                        } else if ("isRequired".equals(tempKey)) {
                                            String value = tempObj
                                                    .getString(tempKey);
                                            if (!PublicFunctions
                                                    .isStringNullOrEmpty(value)
                                                    && "Y".equals(value)) {
                                                mCurRecord
                                                        .setFileIsrequired(1);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            if ("gps".equals(key)) {
                                if (jarray != null && jarray.length() > 0) {
                                    for (int i = 0; i < jarray.length(); i++) {
                                        JSONObject tempObj = jarray
                                                .getJSONObject(i);
                                        Iterator<String> iterator = tempObj
                                                .keys();
                                        while (iterator.hasNext()) {
                                            String tempKey = iterator.next();
                                            if ("isRequired".equals(tempKey)) {
                                                String value = tempObj
                                                        .getString(tempKey);
                                                if (!PublicFunctions
                                                        .isStringNullOrEmpty(value)
                                                        && "Y".equals(value)) {
                                                    mCurRecord
                                                            .setGpsIsrequired(1);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        initFields(jarray, key);
                    }
                }
                // FieldComparator orders fields by ascending sort. Collections.sort is stable, so
                // fields with equal sort keep the order in which the JSON keys were iterated.
                Collections.sort(mFields, new FieldComparator());
                initFieldLayout();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each element keeps its raw JSON and takes the array's key as its type. A missing "sort"
     * becomes 0, which also frees that field from the completion check at submit. An element that
     * is not an object is skipped.
     */
    private void initFields(JSONArray jarray, String type) {
        if (jarray != null && jarray.length() > 0) {
            for (int i = 0; i < jarray.length(); i++) {
                try {
                    JSONObject tempObj = jarray.getJSONObject(i);
                    CustomField field = new CustomField();
                    field.setSort(tempObj.optInt("sort"));
                    field.setJsonObj(tempObj);
                    field.setType(type);
                    mFields.add(field);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * i is the field's position in the sorted list. Types other than the five listed get no view,
     * and a field with empty JSON adds none either.
     */
    private void initFieldLayout() {
        for (int i = 0; i < mFields.size(); i++) {
            CustomField item = mFields.get(i);
            String type = item.getType();
            JSONObject json = item.getJsonObj();
            if ("text".equals(type)) {
                setupEditText(json, type, i);
            } else if ("num".equals(type)) {
                setupNum(json, type, i);
            } else if ("select".equals(type) || "time".equals(type)) {
                // "time" fields use the select layout.
                setupSelect(json, type, i);
            } else if ("bool".equals(type)) {
                setupBoolOptions(json, type, i);
            } else if ("default".equals(type)) {
                setupDefault(json, type, i);
            }
        }
    }

    /**
     * Default fields get no listener, because they have no completion state to report.
     */
    private void setupDefault(JSONObject json, String type, int index) {
        if (json != null && json.length() > 0) {
            FieldDefaultLayout layout = (FieldDefaultLayout) mLayoutInflater
                    .inflate(R.layout.field_default_layout, null);
            layout.initField(json, type, index);
            mFormLayout.addView(layout);
        }
    }

    private void setupEditText(JSONObject json, String type, int index) {
        if (json != null && json.length() > 0) {
            FieldEditLayout layout = (FieldEditLayout) mLayoutInflater
                    .inflate(R.layout.field_edit_layout, null);
            layout.setFieldLayoutListener(this);
            layout.initField(json, type, index);
            mFormLayout.addView(layout);
        }
    }

    private void setupNum(JSONObject json, String type, int index) {
        if (json != null && json.length() > 0) {
            FieldNumLayout layout = (FieldNumLayout) mLayoutInflater.inflate(
                    R.layout.field_num_layout, null);
            layout.setFieldLayoutListener(this);
            layout.initField(json, type, index);
            mFormLayout.addView(layout);
        }
    }

    private void setupSelect(JSONObject json, String type, int index) {
        if (json != null && json.length() > 0) {
            FieldSelectLayout layout = (FieldSelectLayout) mLayoutInflater
                    .inflate(R.layout.field_select_layout, null);
            layout.setFieldLayoutListener(this);
            layout.initField(json, type, index);
            mFormLayout.addView(layout);
        }
    }

    /**
     * Unlike the other setups, the listener is attached after initField here.
     */
    private void setupBoolOptions(JSONObject json, String type, int index) {
        if (json != null && json.length() > 0) {
            FieldBoolLayout layout = (FieldBoolLayout) mLayoutInflater.inflate(
                    R.layout.field_bool_layout, null);
            layout.initField(json, type, index);
            layout.setFieldLayoutListener(this);
            mFormLayout.addView(layout);
        }
    }

    class FieldComparator implements Comparator<CustomField> {

        @Override
        public int compare(CustomField lhs, CustomField rhs) {
            // A negative result puts lhs first, so a field with sort 1 comes before one with sort
            // 3.
            return lhs.getSort() - rhs.getSort();
        }
    }
    /************************************************************************************************/
    /**
     * Overriding Base Methods
     **/
    /************************************************************************************************/

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("requestCode:" + requestCode + "resultCode:" + resultCode);
        // Only successful results are handled. A cancelled capture or scan changes nothing.
        if (resultCode == RESULT_OK) {
            // 275: 视频
            if (REQUEST_PHOTO == requestCode || 275 == requestCode
                    || REQUEST_MEGAPHONE == requestCode) {
                mProgressDialog = PublicFunctions.showProgressDialog(this,
                        -1, R.string.please_wait_for_a_sec, true, false, mProgressDialog);
                new AddAttachment(requestCode, data).execute();
            } else if (REQUEST_QPI_ATTACHMENT == requestCode
                    || REQUEST_QPI_ATTACHMENT_BEFORE == requestCode
                    || REQUEST_QPI_ATTACHMENT_ING == requestCode
                    || REQUEST_QPI_ATTACHMENT_AFTER == requestCode) {
                mProgressDialog = PublicFunctions.showProgressDialog(
                        InspectFormRecord2Activity.this, -1,
                        R.string.please_wait_for_a_sec, true, false,
                        mProgressDialog);
                new AddAttachment(requestCode, data).execute();
            } else if (REQUEST_PICK == requestCode || REQUEST_PICK_BEFORE == requestCode
                    || REQUEST_PICK_ING == requestCode || REQUEST_PICK_AFTER == requestCode) {// 图库选择
                // A gallery pick is handled in two steps. In the background, the Uri is resolved
                // to a file path and ImageUtil draws text onto the image. The resulting path is
                // then wrapped as a photo result and handed to AddAttachment with the original
                // pick code.
                final Uri uri = data.getData();
                AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {

                    @Override
                    protected String doInBackground(String... params) {
                        String photoPath = PublicFunctions.getPicturePathByUrl(InspectFormRecord2Activity.this,
                                uri);
                        if (!PublicFunctions.isStringNullOrEmpty(photoPath)) {
                            return ImageUtil.drawTextToBitmap(
                                    InspectFormRecord2Activity.this, photoPath, "", "");
                        } else {
                            return null;
                        }
                    }

                    @Override
                    protected void onPreExecute() {
                        mProgressDialog = PublicFunctions
                                .showProgressDialog(
                                        InspectFormRecord2Activity.this,
                                        R.string.please_wait_for_a_sec,
                                        R.string.please_wait_for_a_sec, false,
                                        false, mProgressDialog);
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        if (!PublicFunctions.isStringNullOrEmpty(result)) {

                            ArrayList<String> photos = new ArrayList<String>();
                            photos.add(result);
                            Intent data = new Intent();
                            data.putExtra("fileType", REQUEST_PHOTO);
                            data.putStringArrayListExtra("PHOTOS_KEY", photos);
                            new AddAttachment(requestCode, data).execute();
                        } else {
                            // If no image path could be resolved, the dialog is closed and nothing
                            // is added.
                            mProgressDialog.dismiss();
                        }
                    }
                };
                task.execute();
            } else if (requestCode >= 0 && requestCode < mFormLayout.getChildCount()) {
                if (data != null) {
                    View contentView = mFormLayout.getChildAt(requestCode);
                    Log.i("tag:" + contentView.getTag());
                    // The tag here is a String. onEquipSubmitClicked treats only a Boolean true
                    // tag as required, so a view tagged "image" or "scan" is not checked for
                    // emptiness there.
                    if ("image".equals(contentView.getTag())) {
                        // Every capture makes a new image id and stores it on the field, so its
                        // JSON "photograph" names the latest capture. Each returned photo becomes
                        // a field attachment with that id and the field's paramId.
                        String imageId = PublicFunctions.getRandomUUID();
                        long paramId = -1;
                        if (contentView instanceof FieldBaseLayout) {
                            FieldBaseLayout temp = (FieldBaseLayout) contentView;
                            temp.setImageId(imageId);
                            paramId = temp.getParamId();
                        }

                        ArrayList<String> photos = data
                                .getStringArrayListExtra("PHOTOS_KEY");

                        if (photos != null && photos.size() > 0) {
                            Log.i("photos.size():" + photos.size());
                            for (String path : photos) {
                                Log.i("path:" + path);
                                DataHolder holder = new DataHolder();
                                holder.fileId = imageId;
                                holder.filePath = path;
                                holder.detailId = paramId;
                                mFieldAttachments.add(holder);
                            }
                        } else {
                            Log.i("photos == null && photos.size() <= 0");
                        }
                    } else if ("scan".equals(contentView.getTag())) {
                        // The scanner's "barcoderesult" is stored on the field and sent as its
                        // "scan" value at submit.
                        Bundle bunde = data.getExtras();
                        String scanResult = bunde.getString("barcoderesult");
                        Log.i("code:" + scanResult);
                        if (contentView instanceof FieldBaseLayout) {
                            FieldBaseLayout temp = (FieldBaseLayout) contentView;
                            temp.setScanComment(scanResult);
                        }
                    }
                } else {
                    Log.i("data == null");
                }
            }
        }
    }

    /************************************************************************************************/
    /** Activity Class Methods **/
    /************************************************************************************************/

    @Override
    public void handleMessage(int type, String msg, Object obj) {
    }

    /************************************************************************************************/
    /** Override View.OnClickListener Methods **/
    /************************************************************************************************/

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.next_equip:
                // Submits only when shouldCommit(v) returns true for the tapped view.
                if (PublicFunctions.shouldCommit(v)) {
                    onEquipSubmitClicked(NEXT_EQUIP_FLAG);
                }
                break;

            case R.id.tvOrder: {
                Intent intent = new Intent(this, NewOrderActivity.class);
                intent.putExtra("FromInspect", true);
                intent.putExtra("deviceId", mCurRecord.getDeviceId());
                // A work order from a type "1" task is marked with orderFromType "1"; any other
                // task type gives "2".
                intent.putExtra("orderFromType", "1".equals(mTask.getTaskType()) ? "1" : "2");
                intent.putExtra("taskId", mTask.getTaskId());
                intent.putExtra("deviceName", mCurRecord.getEquipName());
                intent.putExtra("deviceAddress", mCurRecord.getBuildLocation());
                startActivity(intent);
            }
            break;
            case R.id.equip_submit:
                if (PublicFunctions.shouldCommit(v)) {
                    onEquipSubmitClicked(EQUIP_SUBMIT_FLAG);
                }
                break;

            // Opens the photo or audio chooser.
            case R.id.iv_photo:// image adder
                showPhotoDialog();
                break;

            case R.id.stop_equip:
                // Stop does not submit directly. It shows the device state list, and choosing an
                // entry triggers the submit.
                showPopupWindow(v);
                break;

            default:
                break;
        }
    }

    private void showPhotoDialog() {
        final String[] options = getResources().getStringArray(
                R.array.show_photo_select);
        new AlertDialog.Builder(this)
                .setTitle(R.string.please_select_operate_type)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setItems(options, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the option whose text equals R.string.equip_photo_select opens the
                        // camera. Any other option opens the audio recorder.
                        String selectType = options[which];
                        if (getResources().getString(R.string.equip_photo_select)
                                .equals(selectType)) {
                            Intent intent = new Intent(
                                    InspectFormRecord2Activity.this,
                                    QPICameraActivity.class);
                            intent.putExtra("IS_VIDEO",
                                    false);
                            startActivityForResult(intent, REQUEST_PHOTO);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(InspectFormRecord2Activity.this,
                                    MediaRecorderActivity.class);
                            startActivityForResult(intent, REQUEST_MEGAPHONE);
                        }
                    }
                }).setNegativeButton(R.string.cancel, null).create().show();
    }

    private PopupWindow popupWindow;

    private void showPopupWindow(View v) {
        // The popup matches the width of the stop button and opens 10 pixels below it. It closes
        // on an outside touch.
        final ArrayList<DeviceStatus> list = loadEquipState();
        LinearLayout menuLayout = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.btnset, null);
        EquipStatusAdapter adapter = new EquipStatusAdapter(this, list);
        ListView lv = (ListView) menuLayout.findViewById(R.id.lv_dialog);
        lv.setAdapter(adapter);
        popupWindow = new PopupWindow(menuLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(v.getWidth());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(menuLayout);
        popupWindow
                .setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // The stop button's text goes back to black whenever the popup closes,
                        // whether by a selection or an outside touch.
                        equipStop.setTextColor(getResources().getColor(android.R.color.black));
                    }
                });
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        popupWindow.showAsDropDown(v, 0, 10); // 设置弹出效果

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                DeviceStatus status = list.get(position);
                // The chosen state is stored before the submit so submitRecord writes it to the
                // record row, and the popup is dismissed after the submit starts.
                mDeviceStateId = status.getDeviceStateId();
                mDeviceStateName = status.getDeviceStateName();
                onEquipSubmitClicked(STOP_EQUIP_FLAG);
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
    }

    private ArrayList<DeviceStatus> loadEquipState() {
        // Reads every device state row, with no filter. For an empty cursor, moveToFirst leaves
        // isAfterLast true, so the loop never runs and an empty list is returned.
        ArrayList<DeviceStatus> list = new ArrayList<DeviceStatus>();
        String selection = null;
        Cursor cursor = getContentResolver().query(
                QPIPhoneProvider.EQUIP_STATE_INFOR_URI, null, selection, null,
                null);

        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DeviceStatus status = new DeviceStatus();
                status.setDeviceStateName(cursor
                        .getString(cursor
                                .getColumnIndex("deviceStateName")));

                status.setDeviceStateId(cursor.getString(cursor
                        .getColumnIndex("deviceStateId")));
                status.setDeviceStateCode(cursor.getString(cursor
                        .getColumnIndex("deviceStateCode")));
                list.add(status);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Handler类
     */
    class InputHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Only MSG_RESIZE is handled. Other messages pass straight to the base Handler.
            switch (msg.what) {
                case MSG_RESIZE:
                    if (msg.arg1 == BIGGER)
                        findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
                    else
                        findViewById(R.id.bottom_layout).setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    class SubmitThread implements Runnable {

        private ContentValues values;

        /**
         * Takes a record's ContentValues, posts the chosen fields to the sync endpoint and reads
         * an XML result. A result of 1 marks the record synced and its attachments uploaded.
         */
        public SubmitThread(ContentValues values) {
            this.values = values;
        }

        @Override
        public void run() {
            InputStream rippon = null;
            try {
                Map<String, String> paramsMap = new HashMap<String, String>();
                String recordId = values.getAsString("recordId");
                paramsMap.put("taskId", values.getAsString("taskId"));
                paramsMap.put("recordId", recordId);
                paramsMap.put("submitTime",
                        values.getAsString("submitTime"));
                // The server receives the record's userId as "currId" and deviceStateId as
                // "deviceState".
                paramsMap.put("currId", values.getAsString("userId"));
                paramsMap.put("deviceId", values.getAsString("deviceId"));
                paramsMap.put("recordDetail", values.getAsString("recordDetail"));
                paramsMap.put("followId", values.getAsString("followId"));
                paramsMap.put("patrolStatus", values.getAsString("patrolStatus"));
                paramsMap.put("deviceState",
                        values.getAsString("deviceStateId"));
                paramsMap.put("extendedResult",
                        values.getAsString("extendedResult"));
                paramsMap.put("roadId", values.getAsString("roadId"));
                paramsMap.put("receiptsId",
                        values.getAsString("receiptsId"));
                paramsMap.put("gtformId",
                        values.getAsString("gtformId"));

                // Logs every outgoing parameter, including the full extended result JSON.
                Log.i("url:http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_uploadDeviceCheckRecordTI.do?taskId:"
                        + paramsMap.get("taskId") + "&recordId:"
                        + paramsMap.get("recordId") + "&submitTime:"
                        + paramsMap.get("submitTime") + "&currId:"
                        + paramsMap.get("currId") + "&deviceId:"
                        + paramsMap.get("deviceId") + "&recordDetail:"
                        + paramsMap.get("recordDetail") + "&followId:"
                        + paramsMap.get("followId") + "&patrolStatus:"
                        + paramsMap.get("patrolStatus") + "&deviceState:"
                        + paramsMap.get("deviceState") + "&extendedResult:"
                        + paramsMap.get("extendedResult") + "&roadId:"
                        + paramsMap.get("roadId") + "&receiptsId:"
                        + paramsMap.get("receiptsId") + "&gtformId:"
                        + paramsMap.get("gtformId"));

                rippon = PublicFunctions.submitToServer("http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_uploadDeviceCheckRecordTI.do",
                        paramsMap);
                XMLParseTool xmlParseTool = new XMLParseTool();
                int syncServerResult = xmlParseTool
                        .getFixTaskUpdateResult(rippon);
                Log.i("submit device record result:" + syncServerResult);
                // The stream is closed after parsing and before the database updates.
                rippon.close();
                if (1 == syncServerResult) {
                    // 代表这条工单已经上传过了把本地的值更新一下。
                    ContentValues values = new ContentValues();
                    values.put("isSyncStatus",
                            "1");
                    // The record's recordId is also the serverTaskDetailId of its general and
                    // maintenance attachments, so one id serves both updates. Field attachments,
                    // keyed by paramId, are not matched.
                    String[] params = new String[]{recordId};
                    getContentResolver()
                            .update(QPIPhoneProvider.EQUIPMENT_RECORD_URI,
                                    values, "recordId=?",
                                    params);

                    values.clear();
                    values.put("status",
                            "4");
                    getContentResolver().update(
                            QPIPhoneProvider.TASK_ATTACHMENTS_URI, values,
                            "serverTaskDetailId=?",
                            params);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns a media result into files on a background thread and adds their paths to the list
     * chosen by requestCode. It then adds grid cells for the files on the UI thread.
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
            // The progress dialog is shown again here, even though callers already showed one.
            // Passing mProgressDialog in lets showProgressDialog work with the existing instance.
            mProgressDialog = PublicFunctions.showProgressDialog(
                    InspectFormRecord2Activity.this,
                    R.string.please_wait_for_a_sec,
                    R.string.please_wait_for_a_sec, false, false, mProgressDialog);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            mediaFiles = new ArrayList<File>();
            int fileType = -1;
            if (data != null) {
                // A missing "fileType" extra reads as 0 and a null intent leaves -1. Both fall to
                // default, so no files are produced.
                fileType = data.getIntExtra("fileType", 0);
            }
            switch (fileType) {
                case REQUEST_PHOTO:
                    ArrayList<String> photos = data
                            .getStringArrayListExtra("PHOTOS_KEY");
                    if (photos != null && photos.size() > 0) {
                        for (String photo : photos) {
                            File file = PublicFunctions
                                    .getImageFromPhotograph(photo);
                            mediaFiles.add(file);
                        }
                    }
                    break;
                case VideoActviity.FILE_TYPE_VIDEO:// 视频
                    File cFile = PublicFunctions.getVedioFromCamera(data);
                    mediaFiles.add(cFile);
                    break;
                case REQUEST_MEGAPHONE:
                    File audioFile = PublicFunctions.getAudioFromRecording(data);
                    mediaFiles.add(audioFile);
                    break;
                default:
                    break;
            }

            if (mediaFiles != null && mediaFiles.size() > 0) {
                if (mAttachments == null) {
                    mAttachments = new ArrayList<String>();
                }
                for (File f : mediaFiles) {
                    // Only the four REQUEST_QPI_ATTACHMENT codes add paths. For example, the 274
                    // code from showPhotoDialog produces files, but none of them reach a list or
                    // grid.
                    if (requestCode == REQUEST_QPI_ATTACHMENT) {
                        mAttachments.add(f.getPath());
                    } else if (requestCode == REQUEST_QPI_ATTACHMENT_BEFORE) {
                        mBeforeAttachments.add(f.getPath());
                    } else if (requestCode == REQUEST_QPI_ATTACHMENT_ING) {
                        mIngAttachments.add(f.getPath());
                    } else if (requestCode == REQUEST_QPI_ATTACHMENT_AFTER) {
                        mAfterAttachments.add(f.getPath());
                    }
                }
            }
            return fileType;
        }

        @Override
        protected void onPostExecute(Integer resultCode) {
            super.onPostExecute(resultCode);
            PublicFunctions.dismissDialog(mProgressDialog);
            if (mediaFiles != null && mediaFiles.size() > 0) {
                for (File f : mediaFiles) {
                    DataHolder dataHolder = new DataHolder();
                    dataHolder.mediaFile = f;
                    // The DataHolder type comes from the file type, not from the request code.
                    switch (resultCode) {
                        case REQUEST_PHOTO:
                            dataHolder.type = DataHolder.IMAGE_TYPE;// 照片
                            break;
                        case VideoActviity.FILE_TYPE_VIDEO:
                            dataHolder.type = DataHolder.VEDIO_TYPE;// 视频
                            break;
                        case REQUEST_MEGAPHONE:
                            dataHolder.type = DataHolder.AUDIO_TYPE;// 录音
                            break;
                        default:
                            break;
                    }
                    //巡检记录
                    if (requestCode == REQUEST_QPI_ATTACHMENT) {
                        // Inserting at size - 1 keeps the add button last. A list of [add] becomes
                        // [photo, add], and then [photo, photo2, add].
                        mAttachmentsDataHolder.add(mAttachmentsDataHolder.size() != 0 ? mAttachmentsDataHolder
                                .size() - 1 : 0, dataHolder);
                    }    //维护前
                    else if (requestCode == REQUEST_QPI_ATTACHMENT_BEFORE) {
                        mBeforeDataHolder.add(mBeforeDataHolder.size() != 0 ? mBeforeDataHolder
                                .size() - 1 : 0, dataHolder);
                    } else if (requestCode == REQUEST_QPI_ATTACHMENT_ING) {
                        mIngDataHolder.add(mIngDataHolder.size() != 0 ? mIngDataHolder
                                .size() - 1 : 0, dataHolder);
                    } else if (requestCode == REQUEST_QPI_ATTACHMENT_AFTER) {
                        mAfterDataHolder.add(mAfterDataHolder.size() != 0 ? mAfterDataHolder
                                .size() - 1 : 0, dataHolder);
                    }
                }
            }
            if (requestCode == REQUEST_QPI_ATTACHMENT) {
                mAttachmentAdapter.notifyDataSetChanged();
            } else if (requestCode == REQUEST_QPI_ATTACHMENT_BEFORE) {
                mBeforeAdapter.notifyDataSetChanged();
            } else if (requestCode == REQUEST_QPI_ATTACHMENT_ING) {
                mIngAdapter.notifyDataSetChanged();
            } else if (requestCode == REQUEST_QPI_ATTACHMENT_AFTER) {
                mAfterAdapter.notifyDataSetChanged();
            }
            // Cleared at the end so the finished task holds no references to the files or the
            // intent.
            mediaFiles = null;
            data = null;
        }
    }

    /**
     * 拍照
     *
     * @param photoFor 照片用途，默认巡检照片
     */
    private void takePhoto(int photoFor) {
        // Opens the media screen with video and voice hidden, so only photos come back. useType 1,
        // 2 or 3 selects a maintenance section; any other value selects the general inspection
        // attachments.
        Intent intent = new Intent(InspectFormRecord2Activity.this, QPIMediaActivity.class);
        intent.putExtra("hideVideo", true);
        intent.putExtra("hideVoice", true);
        startActivityForResult(intent,
                photoFor == 1 ? REQUEST_QPI_ATTACHMENT_BEFORE : //维护前
                        photoFor == 2 ? REQUEST_QPI_ATTACHMENT_ING :  //维护中
                                photoFor == 3 ? REQUEST_QPI_ATTACHMENT_AFTER :  //维护后
                                        REQUEST_QPI_ATTACHMENT);    //巡检
    }


    /************************************************************************************************/
    /******************************* Interface 回调 **********************************/
    /************************************************************************************************/
    @Override
    public boolean OnFieldLayoutClicked(int index, String type, int childCount) {
        // Returns false as soon as one of the first childCount form views has a non-zero sort and
        // no change. Otherwise it returns true. For example, views with sorts 0, 1 and 2, where
        // only the sort-1 view has changed, give false at the third view.
        boolean result = true;

        // A caller with no children to check always gets true.
        if (childCount <= 0) {
            return result;
        }

        int count = childCount - 1;

        if (count < 0) {
            return result;
        }

        // The scan always covers children 0 to childCount - 1. The index argument does not limit
        // it.
        for (int i = 0; i < childCount; i++) {
            View view = mFormLayout.getChildAt(i);
            if (view instanceof FieldBaseLayout) {
                FieldBaseLayout base = (FieldBaseLayout) view;
                if (base.getSort() == 0) {
                    result = true;
                } else {
                    result = base.isHasChange();
                }
                if (!result) {
                    return result;
                }
            }
        }
        Log.i("前面的是否已经做了:" + result);
        return result;
    }
}
