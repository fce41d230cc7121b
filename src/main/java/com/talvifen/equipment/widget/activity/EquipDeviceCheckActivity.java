/*
 * Lets a user check the devices of one task one at a time, saving each result locally through the
 * app's content provider. initView reads the task and device from the intent and starts
 * InspectListTask. That task refreshes the task row, builds deviceList and settles on the current
 * device, and decodeCheckNorms turns that device's JSON into check rows and a required-photo
 * count. A submit runs submitClick, then doSubmit, then submitRecord on a worker thread, and ends
 * in openFinishDialog or submitSuccess; the latter can load the next device into the same screen.
 * task, device, deviceList, nextIndex, roadId, isExcept and needAttachSize are shared state passed
 * between these steps.
 */
package com.talvifen.equipment.widget.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.talvifen.application.QPIApplication;
import com.talvifen.camera.QPICameraActivity;
import com.talvifen.camera.QPIMediaActivity;
import com.talvifen.equipment.R;
import com.talvifen.equipment.R2;
import com.talvifen.equipment.data.net.EquipmentSyncUploadTool;
import com.talvifen.equipment.data.net.OnConnectCallback;
import com.talvifen.equipment.data.net.QPIEquipmentUploadTask;
import com.talvifen.equipment.eventBus.HomeEvent;
import com.talvifen.equipment.eventBus.TaskEvent;
import com.talvifen.equipment.ui.InspectFinishedSubmitActivity;
import com.talvifen.equipment.ui.InspectUtil;
import com.talvifen.equipment.util.ToastUtil;
import com.talvifen.equipment.util.log.LogUtil;
import com.talvifen.equipment.widget.activity.base.BaseActivity;
import com.talvifen.equipment.widget.adapter.RcvEquipDeviceNormAdapter;
import com.talvifen.equipment.widget.adapter.RcvEquipPhotoAdapter;
import com.talvifen.equipment.widget.decoration.GridSpaceDecoration;
import com.talvifen.equipment.widget.decoration.SpaceVerticalDecoration;
import com.talvifen.equipment.widget.view.CommonTitle;
import com.talvifen.model.CustomField;
import com.talvifen.model.DeviceStatus;
import com.talvifen.model.device.InspectRecord;
import com.talvifen.model.device.InspectTask;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.util.ImageUtil;
import com.talvifen.util.PublicFunctions;
import com.selnedor.utility.Log;
import com.selnedor.utility.PublicFunction;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Four photo grids share one adapter type. The integer given as the third DisplayData argument (0
 * general, 1 before, 2 in-progress, 3 after) ties each photo to its grid, its camera and gallery
 * request codes, and the useType written for it in submitRecord.
 */
public class EquipDeviceCheckActivity extends BaseActivity {

    @BindView(R2.id.ctTitle)
    CommonTitle ctTitle;

    @BindView(R2.id.llInfo)
    LinearLayout llInfo;
    @BindView(R2.id.tvName)
    TextView tvName;
    @BindView(R2.id.tvSummary)
    TextView tvSummary;
    @BindView(R2.id.nsvContent)
    NestedScrollView nsvContent;
    @BindView(R2.id.vwNonData)
    View vwNonData;

    /**
     * Hidden in read-only mode and when no device is found; it also anchors the device-status
     * popup.
     */
    @BindView(R2.id.llAction)
    LinearLayout llAction;
    @BindView(R2.id.tvState)
    TextView tvState;
    @BindView(R2.id.tvNext)
    TextView tvNext;

    @BindView(R2.id.etContent)
    EditText etContent;
    /**
     * Shown only for task category 1; AddAttachment caps it at PHOTO_INSPECT_UPPER items.
     */
    @BindView(R2.id.rcvAttachment)
    RecyclerView rcvAttachment;

    /**
     * Before-photo grid, capped at one item, so it holds either one photo or the add tile.
     */
    @BindView(R2.id.rcvAttachmentBefore)
    RecyclerView rcvAttachmentBefore;

    /**
     * In-progress grid, capped at ten items; initView hides it for every task category.
     */
    @BindView(R2.id.rcvAttachmentIng)
    RecyclerView rcvAttachmentIng;

    /**
     * After-photo grid, capped at one item like the before grid.
     */
    @BindView(R2.id.rcvAttachmentAfter)
    RecyclerView rcvAttachmentAfter;

    /**
     * Check rows built by initCheckNormsLayout; hidden when the device yields no displayable rows.
     */
    @BindView(R2.id.rcvNorms)
    RecyclerView rcvNorms;

    /**
     * Extra keys are prefixed with this class's simple name, which keeps them distinct from keys
     * built the same way in other activities.
     */
    public static final String PARAM_TASK = EquipDeviceCheckActivity.class.getSimpleName() + "_param_task";
    public static final String PARAM_DEVICE = EquipDeviceCheckActivity.class.getSimpleName() + "_param_device";
    /**
     * Read again on every initData call to show or hide the next-device button.
     */
    public static final String PARAM_HAS_NEXT = EquipDeviceCheckActivity.class.getSimpleName() + "_param_has_next";
    /**
     * True opens the screen read-only, showing the saved remark without action bar or photo grids.
     */
    public static final String PARAM_SHOW = EquipDeviceCheckActivity.class.getSimpleName() + "_param_is_show";

    /**
     * Gallery request codes: 281 for the general grid, 288 before, 289 in-progress and 290 after.
     * onActivityResult and AddAttachment map each back to its grid, so they must stay distinct
     * from 2336 to 2339 and from the literal codes 10, 11 and 12.
     */
    public static final int REQUEST_PICK = 281;
    public static final int REQUEST_PICK_ING = REQUEST_PICK + 8;
    public static final int REQUEST_PICK_BEFORE = REQUEST_PICK + 7;
    public static final int REQUEST_PICK_AFTER = REQUEST_PICK + 9;

    /**
     * Camera request codes 2336 to 2339, in the same grid order as the pick codes.
     */
    private static final int REQUEST_QPI_ATTACHMENT = 2336;
    // 保养拍照请求码
    private static final int REQUEST_QPI_ATTACHMENT_BEFORE = REQUEST_QPI_ATTACHMENT + 1;
    private static final int REQUEST_QPI_ATTACHMENT_ING = REQUEST_QPI_ATTACHMENT + 2;
    private static final int REQUEST_QPI_ATTACHMENT_AFTER = REQUEST_QPI_ATTACHMENT + 3;

    /**
     * Caps applied by AddAttachment after an insert. The count includes the add tile, so a full
     * grid loses its add tile until a photo is deleted.
     */
    private static final int PHOTO_MAINTAIN_BEFORE_UPPER = 1;
    private static final int PHOTO_MAINTAIN_AFTER_UPPER = 1;
    private static final int PHOTO_MAINTAIN_IN_UPPER = 10;
    private static final int PHOTO_INSPECT_UPPER = 5;

    /**
     * Tags passed from submitClick through to submitSuccess: "1" closes after saving, "2" moves on
     * to the next device. doSubmit also compares the first two against the task category as
     * strings.
     */
    private static final String EQUIP_SUBMIT_FLAG = "1";
    private static final String NEXT_EQUIP_FLAG = "2";
    private static final String STOP_EQUIP_FLAG = "3";

    /**
     * Formats submit times and parses times in timeCompare(Date, String). Its zero-padded pattern
     * is what lets timeCompare(String) and the SQL submitTime range compare times as plain
     * strings.
     */
    private DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Filled from the intent, then overwritten field by field by initInspectTask on a worker
     * thread; submitRecord updates finalTime and nextDealTime to match what it writes.
     */
    private InspectTask task;
    /**
     * Current device. It starts as the intent's device and is replaced by InspectListTask and by
     * submitSuccess; decodeCheckNorms sets its required-file and required-GPS flags.
     */
    private InspectRecord device;
    /**
     * Devices still to check, in orderNum order; filled by initDeviceList on InspectListTask's
     * worker thread.
     */
    private List<InspectRecord> deviceList = new ArrayList<>();
    /**
     * Each list starts with only the add tile; clearData replaces all four.
     */
    private List<RcvEquipPhotoAdapter.DisplayData> attachments, attachmentsBefore, attachmentsIng, attachmentsAfter;
    private RcvEquipDeviceNormAdapter rcvEquipDeviceNormAdapter;

    // 设备状态选取相关
    private ArrayList<DeviceStatus> deviceStatuses;
    /**
     * Stays null until the user picks a status in the popup, and submitRecord then writes an empty
     * id and name.
     */
    private DeviceStatus currentDeviceStatus;
    private ListPopupWindow pwDeviceStatus;

    private RcvEquipPhotoAdapter rcvAttachmentsAdapter, rcvAttachmentsBeforeAdapter, rcvAttachmentsIngAdapter, rcvAttachmentsAfterAdapter;
    // 检查项
    private List<CustomField> checkNorms = new ArrayList<CustomField>();
    // 附件最少个数
    private int needAttachSize;

    /**
     * roadId is generated by the first submitRecord and then reused for every later device saved
     * from this screen; it is also forwarded to InspectFinishedSubmitActivity as "roadid".
     */
    private String userId, roadId;
    /**
     * Position of device within deviceList; InspectListTask sets it and submitSuccess advances it.
     */
    private int nextIndex = 0;
    /**
     * Set by initInspectTask when a category 1 task is past its fullEndDate; InspectListTask then
     * skips loading devices.
     */
    private boolean isTaskTimeOut;
    private ProgressDialog progressDialog;
    /**
     * Cleared at the start of submitClick, set by an abnormal bool row or by confirming an
     * out-of-range number, then read and cleared by submitRecord.
     */
    private boolean isExcept;
    private boolean isShow = false;

    @Override
    protected void initView() {
        // The task and device arrive as Serializable extras; userId comes from shared preferences
        // and feeds every user-scoped query below.
        task = (InspectTask) getIntent().getSerializableExtra(PARAM_TASK);
        userId = QPIApplication.sharedPreferences.getString("userId", "");
        device = (InspectRecord) getIntent().getSerializableExtra(PARAM_DEVICE);
        isShow = getIntent().getBooleanExtra(PARAM_SHOW, false);

        // Nothing below can run without a task: the grid setup branches on its category and every
        // later step reads it.
        if (task == null) {
            finish();
            return;
        }

        rcvNorms.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rcvNorms.setItemAnimator(new DefaultItemAnimator());
        rcvNorms.addItemDecoration(new SpaceVerticalDecoration(getContext(), 14));

        // 巡检图片上传
        rcvAttachment.setLayoutManager(new GridLayoutManager(getContext(), 5));
        rcvAttachment.setItemAnimator(new DefaultItemAnimator());
        rcvAttachment.addItemDecoration(new GridSpaceDecoration(getContext(), 5, 10, 10, false));

        // 保养增加3次上传（保养前，过程，保养结果）
        rcvAttachmentBefore.setLayoutManager(new GridLayoutManager(getContext(), 5));
        rcvAttachmentBefore.setItemAnimator(new DefaultItemAnimator());
        rcvAttachmentBefore.addItemDecoration(new GridSpaceDecoration(getContext(), 5, 10, 10, false));

        rcvAttachmentIng.setLayoutManager(new GridLayoutManager(getContext(), 5));
        rcvAttachmentIng.setItemAnimator(new DefaultItemAnimator());
        rcvAttachmentIng.addItemDecoration(new GridSpaceDecoration(getContext(), 5, 10, 10, false));

        rcvAttachmentAfter.setLayoutManager(new GridLayoutManager(getContext(), 5));
        rcvAttachmentAfter.setItemAnimator(new DefaultItemAnimator());
        rcvAttachmentAfter.addItemDecoration(new GridSpaceDecoration(getContext(), 5, 10, 10, false));

        // Each grid starts with only the add tile, which has an empty path, isAdd true, and the
        // grid index 0 to 3 that takePhoto and AddAttachment use to route photos back.
        attachments = new ArrayList<>();
        attachments.add(new RcvEquipPhotoAdapter.DisplayData("", true, 0));

        attachmentsBefore = new ArrayList<>();
        attachmentsBefore.add(new RcvEquipPhotoAdapter.DisplayData("", true, 1));

        attachmentsIng = new ArrayList<>();
        attachmentsIng.add(new RcvEquipPhotoAdapter.DisplayData("", true, 2));

        attachmentsAfter = new ArrayList<>();
        attachmentsAfter.add(new RcvEquipPhotoAdapter.DisplayData("", true, 3));

        rcvAttachmentsAdapter = new RcvEquipPhotoAdapter(getContext(), attachments);
        rcvAttachment.setAdapter(rcvAttachmentsAdapter);

        rcvAttachmentsBeforeAdapter = new RcvEquipPhotoAdapter(getContext(), attachmentsBefore);
        rcvAttachmentBefore.setAdapter(rcvAttachmentsBeforeAdapter);
        rcvAttachmentsIngAdapter = new RcvEquipPhotoAdapter(getContext(), attachmentsIng);
        rcvAttachmentIng.setAdapter(rcvAttachmentsIngAdapter);
        rcvAttachmentsAfterAdapter = new RcvEquipPhotoAdapter(getContext(), attachmentsAfter);
        rcvAttachmentAfter.setAdapter(rcvAttachmentsAfterAdapter);
        // Category 1 shows only the general grid; any other category shows the before and after
        // grids. The in-progress grid is hidden in both branches, and initData hides all four in
        // read-only mode.
        if (task.getTaskCategory() == 1) {
            rcvAttachment.setVisibility(View.VISIBLE);
            rcvAttachmentIng.setVisibility(View.GONE);
            rcvAttachmentBefore.setVisibility(View.GONE);
            rcvAttachmentAfter.setVisibility(View.GONE);
        } else {
            rcvAttachment.setVisibility(View.GONE);
            rcvAttachmentIng.setVisibility(View.GONE);
            rcvAttachmentBefore.setVisibility(View.VISIBLE);
            rcvAttachmentAfter.setVisibility(View.VISIBLE);
        }
        // Started before initData, but its onPostExecute runs on the main thread only after
        // initView returns. By then the norm adapter created in initData exists, so re-decoding
        // norms for the resolved device works.
        new InspectListTask().execute();
        // Runs synchronously with the intent's device, so the screen first shows that device's
        // rows; InspectListTask decodes again once it settles on a device.
        initData();
    }

    @Override
    protected void initEvent() {

        ctTitle.getLlBack().setOnClickListener(view -> finish());

        // Clicks reported by grid 0 open the source chooser with index 0, which leads to camera
        // code 2336 or gallery code 281.
        rcvAttachmentsAdapter.addOnRecyclerViewListener((v, position) -> {
            takePhoto(0);
        });

        // When a grid is at its cap, AddAttachment has trimmed away its add tile. After a removal,
        // this scan puts one back. Example: general grid with 5 photos and no tile, delete one,
        // leaving 4 photos; the scan finds no isAdd item and inserts a tile.
        rcvAttachmentsAdapter.addOnDeleteListener(position -> {
            rcvAttachmentsAdapter.removeItem(position);
            //如果所有item都没有加号，则把加号item加回去
            boolean hasAdd = false;
            for (RcvEquipPhotoAdapter.DisplayData item : rcvAttachmentsAdapter.getDataList()) {
                if (item.isAdd) {
                    hasAdd = true;
                    break;
                }
            }
            if (!hasAdd) {
                rcvAttachmentsAdapter.insertItem(new RcvEquipPhotoAdapter.DisplayData("", true, 0));
            }
        });

        //保养前
        rcvAttachmentsBeforeAdapter.addOnRecyclerViewListener((v, position) -> {
            // Same flow as grid 0, for the before grid: codes 2337 or 288.
            takePhoto(1);
        });

        // With a cap of one, deleting the single before photo leaves an empty list, so the tile is
        // always restored here.
        rcvAttachmentsBeforeAdapter.addOnDeleteListener(position -> {
            rcvAttachmentsBeforeAdapter.removeItem(position);
            //如果所有item都没有加号，则把加号item加回去
            boolean hasAdd = false;
            for (RcvEquipPhotoAdapter.DisplayData item : rcvAttachmentsBeforeAdapter.getDataList()) {
                if (item.isAdd) {
                    hasAdd = true;
                    break;
                }
            }
            if (!hasAdd) {
                rcvAttachmentsBeforeAdapter.insertItem(new RcvEquipPhotoAdapter.DisplayData("", true, 1));
            }
        });

        //保养中
        rcvAttachmentsIngAdapter.addOnRecyclerViewListener((v, position) -> {
            // In-progress grid: codes 2338 or 289.
            takePhoto(2);
        });

        // Restores the in-progress add tile only when ten photos had filled the grid.
        rcvAttachmentsIngAdapter.addOnDeleteListener(position -> {
            rcvAttachmentsIngAdapter.removeItem(position);
            //如果所有item都没有加号，则把加号item加回去
            boolean hasAdd = false;
            for (RcvEquipPhotoAdapter.DisplayData item : rcvAttachmentsIngAdapter.getDataList()) {
                if (item.isAdd) {
                    hasAdd = true;
                    break;
                }
            }
            if (!hasAdd) {
                rcvAttachmentsIngAdapter.insertItem(new RcvEquipPhotoAdapter.DisplayData("", true, 2));
            }
        });

        //保养后
        rcvAttachmentsAfterAdapter.addOnRecyclerViewListener((v, position) -> {
            // After grid: codes 2339 or 290.
            takePhoto(3);
        });

        // Like the before grid, the after grid gets its tile back after any deletion of its one
        // photo.
        rcvAttachmentsAfterAdapter.addOnDeleteListener(position -> {
            rcvAttachmentsAfterAdapter.removeItem(position);
            //如果所有item都没有加号，则把加号item加回去
            boolean hasAdd = false;
            for (RcvEquipPhotoAdapter.DisplayData item : rcvAttachmentsAfterAdapter.getDataList()) {
                if (item.isAdd) {
                    hasAdd = true;
                    break;
                }
            }
            if (!hasAdd) {
                rcvAttachmentsAfterAdapter.insertItem(new RcvEquipPhotoAdapter.DisplayData("", true, 3));
            }
        });

    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_equip_device_check);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every code, including 11, so backing out of
        // the finish screen leaves this activity open.
        if (resultCode == Activity.RESULT_OK) {
            // A camera result already carries its file list. AddAttachment extracts the files off
            // the main thread and places them in the grid the code names.
            if (REQUEST_QPI_ATTACHMENT == requestCode ||
                    REQUEST_QPI_ATTACHMENT_BEFORE == requestCode || REQUEST_QPI_ATTACHMENT_ING == requestCode ||
                    REQUEST_QPI_ATTACHMENT_AFTER == requestCode) {
                progressDialog = PublicFunctions.showProgressDialog(this, -1, R.string.please_wait_for_a_sec, true, false, progressDialog);
                new AddAttachment(requestCode, data).execute();
            } else if (10 == requestCode) {
                // Code 10 returns from the camera opened by openFinishDialog. The result intent
                // itself is retargeted to InspectFinishedSubmitActivity, gets the task and roadId
                // added, and is started with code 11.
                if (data != null) {
                    data.setClass(EquipDeviceCheckActivity.this, InspectFinishedSubmitActivity.class);
                    data.putExtra("formEntity", task);
                    data.putExtra("roadid", roadId);
                    startActivityForResult(data, 11);
                }
            } else if (11 == requestCode) {
                // Code 11 returns from the finish screen: both events are posted on the default
                // EventBus before the activity closes.
                EventBus.getDefault().post(new TaskEvent(0));
                EventBus.getDefault().post(new HomeEvent(0));
                finish();
            } else if (requestCode == REQUEST_PICK || REQUEST_PICK_BEFORE == requestCode ||
                    REQUEST_PICK_ING == requestCode || REQUEST_PICK_AFTER == requestCode) {
                // Gallery picks: the URI is resolved to a file path and stamped with text on a
                // worker thread. The stamped file's path is then wrapped as a fileType 274
                // PHOTOS_KEY result, so AddAttachment treats it exactly like a camera photo.
                if (data != null) {
                    final Uri uri = data.getData();
                    new AsyncTask<String, Void, String>() {

                        @Override
                        protected void onPreExecute() {
                            progressDialog = PublicFunctions.showProgressDialog(EquipDeviceCheckActivity.this, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, progressDialog);
                        }

                        @Override
                        protected String doInBackground(String... strings) {
                            // A URI that resolves to no path returns null, and onPostExecute then
                            // only dismisses the progress dialog.
                            String picturePath = PublicFunctions.getPicturePathByUrl(EquipDeviceCheckActivity.this, uri);
                            if (!PublicFunctions.isStringNullOrEmpty(picturePath)) {
                                StringBuffer sb = new StringBuffer();
                                // The stamped caption is the project name, a newline, then the
                                // equipment name; without a task it is an empty string.
                                if (task != null) {
                                    sb.append(task.getProjectName());
                                    sb.append("\n");
                                    sb.append(device.getEquipName());
                                }
                                return ImageUtil.drawTextToBitmap(EquipDeviceCheckActivity.this, picturePath, sb.toString(), "");
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(String filePath) {
                            if (!PublicFunctions.isStringNullOrEmpty(filePath)) {
                                ArrayList<String> paths = new ArrayList<>();
                                paths.add(filePath);
                                Intent i = new Intent();
                                i.putExtra("fileType", 274);
                                i.putExtra("PHOTOS_KEY", paths);
                                // requestCode is the enclosing method's parameter, so the pick
                                // code (281, 288, 289 or 290) decides which grid receives the
                                // photo.
                                new AddAttachment(requestCode, i).execute();
                            } else {
                                progressDialog.dismiss();
                            }
                        }
                    }.execute();
                }
            } else if (requestCode == 12) {
                // Code 12 returns from onBill's external request; the result is only logged.
                LogUtil.i("报事成功！");
            }
        }
    }

    /**
     * Saves and then closes, or offers the finishing flow, via tag "1".
     */
    @OnClick(R2.id.tvSubmit)
    void onSubmit() {
        submitClick(EQUIP_SUBMIT_FLAG);
    }

    /**
     * Opens the status list loaded by loadEquipState.
     */
    @OnClick(R2.id.tvState)
    void onState() {
        showStatusPopupWindow();
    }

    @OnClick(R2.id.tvBill)
    void onBill() {
        // Without a device there is no id or name to send, so the tap does nothing.
        if (device == null) {
            return;
        }
        try {
            // The type parameter is "0" for task category 1 and "1" for any other category; the
            // device id and name travel as query parameters. The intent has only this data URI,
            // and ActivityNotFoundException from having no handler is caught and printed.
            Uri uri = Uri.parse("msm://pull.api.mifan/order").buildUpon()
                    .appendQueryParameter("type", task.getTaskCategory() == 1 ? "0" : "1")
                    .appendQueryParameter("equipId", device.getDeviceId())
                    .appendQueryParameter("equipNm", device.getEquipName())
                    .build();
            Intent intent = new Intent();
            intent.setData(uri);
            startActivityForResult(intent, 12);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R2.id.tvNext)
    void onNext() {
        submitClick(NEXT_EQUIP_FLAG);
    }

    @OnClick(R2.id.llInfo)
    void onInfo() {
        // Shows the current device's details; nothing comes back from that screen.
        Intent intent = new Intent(this, EquipDeviceInfoActivity.class);
        intent.putExtra(EquipDeviceInfoActivity.PARAM_DEVICE, device);
        startActivity(intent);
    }

    /**
     * Called from initView and again by submitSuccess for each next device, so it rebuilds the
     * norm adapter and the status list instead of appending to them.
     */
    void initData() {
        if (getIntent().getBooleanExtra(PARAM_HAS_NEXT, false)) {
            tvNext.setVisibility(View.VISIBLE);
        } else {
            tvNext.setVisibility(View.GONE);
        }
        // The read-only branch needs both the flag and a device: it fills the saved remark, blocks
        // editing and hides the action bar and every photo grid.
        if (isShow && device != null) {
            //只显示之前检查过的数据
            etContent.setText(device.getRecordDetail());
            etContent.setFocusable(false);
            etContent.setFocusableInTouchMode(false);

            llAction.setVisibility(View.GONE);
            ctTitle.setCanRightClick(false);
            rcvAttachment.setVisibility(View.GONE);
            rcvAttachmentBefore.setVisibility(View.GONE);
            rcvAttachmentIng.setVisibility(View.GONE);
            rcvAttachmentAfter.setVisibility(View.GONE);
        }

        // A fresh empty adapter on each call, filled by decodeCheckNorms; if the device has no
        // extendedCol the list stays empty and hidden.
        rcvEquipDeviceNormAdapter = new RcvEquipDeviceNormAdapter(this, new ArrayList<>());
        rcvNorms.setAdapter(rcvEquipDeviceNormAdapter);

        decodeCheckNorms();

        // Queries the provider on the calling thread, which is the main thread in both call sites.
        deviceStatuses = loadEquipState();
    }

    /**
     * Used after moving to the next device: empties the remark and gives each grid a new
     * single-tile list. The fields are reassigned as well, so they match what the adapters were
     * given.
     */
    void clearData() {
        etContent.setText("");
        attachments = new ArrayList<>();
        attachments.add(new RcvEquipPhotoAdapter.DisplayData("", true, 0));

        attachmentsBefore = new ArrayList<>();
        attachmentsBefore.add(new RcvEquipPhotoAdapter.DisplayData("", true, 1));

        attachmentsIng = new ArrayList<>();
        attachmentsIng.add(new RcvEquipPhotoAdapter.DisplayData("", true, 2));

        attachmentsAfter = new ArrayList<>();
        attachmentsAfter.add(new RcvEquipPhotoAdapter.DisplayData("", true, 3));

        rcvAttachmentsAdapter.replaceData(attachments);
        rcvAttachmentsBeforeAdapter.replaceData(attachmentsBefore);
        rcvAttachmentsIngAdapter.replaceData(attachmentsIng);
        rcvAttachmentsAfterAdapter.replaceData(attachmentsAfter);
    }

    /**
     * 解析检查项json字符串
     */
    private void decodeCheckNorms() {
        // Expects extendedCol to be a JSON object whose keys are item types and whose values are
        // arrays, such as bool, num, text, time, select, fileAffix and gps. A JSONException,
        // including a non-array value under any key, is caught below and stops the parse before
        // sorting and layout.
        try {
            // With no device or no extendedCol, the rows are hidden and both checkNorms and
            // needAttachSize keep their previous contents.
            if (device == null || PublicFunctions.isStringNullOrEmpty(device.getExtendedCol())) {
                rcvNorms.setVisibility(View.GONE);
                return;
            }
            JSONObject jsonObject = new JSONObject(device.getExtendedCol());
            // 初始化检查项map
            checkNorms.clear();
            // Reset here because setupAttachOptions only adds to needAttachSize; without the
            // reset, a second decode would double the required photo count.
            needAttachSize = 0;
            if (jsonObject.length() > 0) {
                Iterator<?> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    // getJSONArray throws when the value under a key is not an array.
                    JSONArray jsonArray = jsonObject.getJSONArray(key);
                    // 附件类和GPS单独处理
                    if ("fileAffix".equals(key) || "gps".equals(key)) {
                        // 获取检查项中的附件类项是否必拍
                        if ("fileAffix".equals(key)) {
                            // Any entry whose isRequired is "Y" sets fileIsrequired to 1 on the
                            // device; entries with other values leave the flag as it was.
                            // submitRecord reads the flag to decide whether file ids go into the
                            // record's parameters.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonItem = jsonArray.getJSONObject(i);
                                    Iterator<?> itemKey = jsonItem.keys();
                                    while (itemKey.hasNext()) {
                                        String k = (String) itemKey.next();
                                        if ("colName".equals(k)) {// 附件名称
                                            // 不需要在这里使用，只在使用附件名称的地方截取
                                        } else if ("isRequired".equals(k)) {// 是否必传 Y:是 ；N:否
                                            String isRequired = jsonItem.getString(k);
                                            if (!PublicFunctions.isStringNullOrEmpty(isRequired) && "Y".equals(isRequired)) {
                                                device.setFileIsrequired(1);
                                            }
                                        }
                                    }
                                }
                            }
                            // fileAffix entries also go into checkNorms, but initCheckNormsLayout
                            // turns them into a photo count rather than rows.
                            initNorms(jsonArray, key, false);
                        } else if ("gps".equals(key)) {
                            // 是否必拍GPS信息
                            if (jsonArray != null && jsonArray.length() > 0) {
                                // gps entries only set gpsIsrequired, which makes submitRecord add
                                // a longitude,latitude entry; they never become rows.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonItem = jsonArray.getJSONObject(i);
                                    Iterator<?> itemKey = jsonItem.keys();
                                    while (itemKey.hasNext()) {
                                        String k = (String) itemKey.next();
                                        if ("isRequired".equals(k)) {// 是否必传 Y:是 ；N:否
                                            String isRequired = jsonItem.getString(k);
                                            if (!PublicFunctions.isStringNullOrEmpty(isRequired) && "Y".equals(isRequired)) {
                                                device.setGpsIsrequired(1);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // 其他类型作为检查项
                    else {
                        // Every other key becomes a norm, including unknown types, which
                        // initCheckNormsLayout logs and skips.
                        initNorms(jsonArray, key, false);
                    }
                }

                // Sorts ascending by each entry's "sort" value, which optInt gives as 0 when
                // absent. Collections.sort is stable, so entries with equal sort keep key and
                // array order.
                Collections.sort(checkNorms, new CheckNormComparator());
                // 初始化检查项布局
                initCheckNormsLayout();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one CustomField per array entry to checkNorms, tagged with key as its type and
     * carrying its "sort" value. Null or empty arrays add nothing. With isExtend the result is
     * filtered and prefilled from the device's saved results instead.
     */
    private void initNorms(JSONArray jsonArray, String key, boolean isExtend) {
        if (jsonArray == null || jsonArray.length() <= 0) {
            return;
        }
        // Keeps only template entries whose paramId appears in device.getExtendResult(), and
        // writes that saved colvalue into the entry's defaultValue so the row shows the earlier
        // answer. Template entries with no saved match are dropped.
        if (isExtend) {
            if (device.getExtendResult() == null) {
                return;
            }
            try {
                // If the saved results are not a JSON array, the outer catch prints the error and
                // nothing is added.
                JSONArray result = new JSONArray(device.getExtendResult());
                if (result == null || result.length() <= 0) {
                    return;
                }
                List<CustomField> rs = new ArrayList<>();
                for (int i = 0; i < result.length(); i++) {
                    try {
                        JSONObject tempJsonObject = result.getJSONObject(i);
                        CustomField menu = new CustomField();
                        menu.setSort(tempJsonObject.optInt("sort"));
                        menu.setParamId(tempJsonObject.optString("paramId"));
                        menu.setJsonObj(tempJsonObject);
                        rs.add(menu);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Example: template entries with paramIds a and b, and saved [{paramId:b,
                // colvalue:7}], add only b, whose defaultValue becomes 7. json.put changes the
                // template object itself.
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject json = jsonArray.getJSONObject(i);
                        for (int j = 0; j < rs.size(); j++) {
                            CustomField menu = new CustomField();
                            menu.setSort(json.optInt("sort"));
                            if (json.optString("paramId").equals(rs.get(j).getParamId())) {
                                json.put("defaultValue", rs.get(j).getJsonObj().optString("colvalue"));
                                menu.setJsonObj(json);
                                menu.setType(key);
                                checkNorms.add(menu);
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // An entry that is not a JSON object throws and is skipped on its own; the remaining
            // entries are still added.
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject json = jsonArray.getJSONObject(i);
                    CustomField menu = new CustomField();
                    menu.setSort(json.optInt("sort"));
                    menu.setJsonObj(json);
                    menu.setType(key);
                    checkNorms.add(menu);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class CheckNormComparator implements Comparator<CustomField> {

        @Override
        public int compare(CustomField lhs, CustomField rhs) {
            // Ascending by sort value. Example: sorts 2 and 5 give -3, so the sort 2 entry comes
            // first.
            return lhs.getSort() - rhs.getSort();
        }
    }

    /**
     * 初始化检查项布局
     */
    private void initCheckNormsLayout() {
        // Maps each norm type to the adapter view type that submitClick switches on: bool 7, num
        // 2, text 1, time 3, select 5. fileAffix entries make no row but feed setupAttachOptions,
        // and other types are only logged.
        List<RcvEquipDeviceNormAdapter.DisplayData> displayDatas = new ArrayList<>();
        for (int i = 0; i < checkNorms.size(); i++) {
            CustomField menu = checkNorms.get(i);
            String type = menu.getType();
            JSONObject json = menu.getJsonObj();
            String colName = json.optString("colName");
            // 添加布尔类型的检查项
            if ("bool".equals(type)) {
                // A bool row starts as normal only when defaultValue equals one of the two
                // literals below. A missing defaultValue, which optString turns into an empty
                // string, starts the row as abnormal.
                String defaultValue = json.optString("defaultValue");
                RcvEquipDeviceNormAdapter.DisplayData displayData = new RcvEquipDeviceNormAdapter.DisplayData(menu, colName, 7);
                boolean normal = "是".equals(defaultValue) || "正常".equals(defaultValue);
                displayData.normal = normal;
                displayDatas.add(displayData);
            }
            // 添加数字类型的检查项
            else if ("num".equals(type)) {
                RcvEquipDeviceNormAdapter.DisplayData displayData = new RcvEquipDeviceNormAdapter.DisplayData(menu, colName, 2);
                displayDatas.add(displayData);
            }
            // 添加文本类型的检查项
            else if ("text".equals(type)) {
                RcvEquipDeviceNormAdapter.DisplayData displayData = new RcvEquipDeviceNormAdapter.DisplayData(menu, colName, 1);
                displayDatas.add(displayData);
            }
            // 添加时间类型的检查项
            else if ("time".equals(type)) {
                RcvEquipDeviceNormAdapter.DisplayData displayData = new RcvEquipDeviceNormAdapter.DisplayData(menu, colName, 3);
                displayDatas.add(displayData);
            }
            // 添加下拉类型的检查项
            else if ("select".equals(type)) {
                RcvEquipDeviceNormAdapter.DisplayData displayData = new RcvEquipDeviceNormAdapter.DisplayData(menu, colName, 5);
                displayDatas.add(displayData);
            } else if ("fileAffix".equals(type)) {
                setupAttachOptions(json, "fileAffix");
            } else {
                LogUtil.i("device check type:" + type);
            }
        }
        // The adapter receives the rows in checkNorms order, which decodeCheckNorms sorted by sort
        // value.
        rcvEquipDeviceNormAdapter.replaceData(displayDatas);

        // Hidden when no row was produced, for example when the JSON has only fileAffix and gps
        // keys.
        if (displayDatas.size() == 0) {
            rcvNorms.setVisibility(View.GONE);
        } else {
            rcvNorms.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds this fileAffix entry's required photo count to needAttachSize; entries without colName
     * are ignored. A required entry (isRequired "Y") adds fileNum, or 1 when fileNum is 0 or
     * absent, and other entries add nothing. Example: required entries with fileNum 3 and with no
     * fileNum give 3 + 1 = 4.
     */
    private void setupAttachOptions(JSONObject json, String type) {
        if (PublicFunction.isStringNullOrEmpty(json.optString("colName"))) {
            return;
        }
        boolean isAttachRequired = false;
        int attachNumbers = 0;
        // The key loop only detects which keys are present; the values are read by name, so each
        // found key sets its variable once.
        Iterator<?> itemKey = json.keys();
        while (itemKey.hasNext()) {
            String k = (String) itemKey.next();
            if ("isRequired".equals(k)) {// 是否必传 Y:是 ；N:否
                String isRequired = json.optString("isRequired", "N");
                if ("Y".equals(isRequired)) {
                    isAttachRequired = true;
                } else {
                    isAttachRequired = false;
                }
            } else if ("fileNum".equals(k)) {// 文件数量
                attachNumbers = json.optInt("fileNum", 0);
            }
        }
        if (isAttachRequired) {
            if (attachNumbers == 0) {
                needAttachSize++;
            } else {
                needAttachSize += attachNumbers;
            }
        }
    }

    /**
     * Walks the adapter rows in order, checks required values and builds one JSON object per row
     * with colname, paramId, colvalue, pmpKey, photograph, scan, sort and detail. The first
     * required row with empty textValue shows a toast and returns, so nothing is saved. A num
     * value outside its limits asks for confirmation before saving.
     */
    private void submitClick(String tag) {
        JSONArray paramsArray = new JSONArray();
        int type;
        String errorName = "";
        boolean needConfirmSubmit = false;
        // Reset so an abnormal mark left from an earlier submit does not carry into this one.
        isExcept = false;

        for (RcvEquipDeviceNormAdapter.DisplayData displayData : rcvEquipDeviceNormAdapter.getDataList()) {
            JSONObject json = new JSONObject();
            type = displayData.type;

            // The codes match the view types chosen in initCheckNormsLayout; a row with any other
            // type adds no entry.
            switch (type) {
                case 1:
                    if (displayData.isRequest && TextUtils.isEmpty(displayData.textValue)) {
                        ToastUtil.show(displayData.name + "为必选项！");
                        return;
                    }
                    try {
                        // colname keeps only the text before the first full-width colon, via
                        // subStringText.
                        json.put("colname", subStringText(displayData.name));
                        json.put("paramId", displayData.paramId);
                        json.put("colvalue", displayData.textValue);
                        json.put("pmpKey", displayData.pmpKey);
                        json.put("photograph", displayData.isImage);
                        json.put("scan", displayData.isScan);
                        json.put("sort", displayData.isSort);
                        json.put("detail", displayData.detail);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    paramsArray.put(json);
                    break;
                case 2:
                    if (displayData.isRequest && TextUtils.isEmpty(displayData.textValue)) {
                        ToastUtil.show(displayData.name + "为必选项！");
                        return;
                    }
                    // Unparsable or empty text counts as 0, so an empty optional value is flagged
                    // whenever floorLimit is above 0. Example: limits 10 to 50 and text "60" are
                    // flagged; text "abc" becomes 0 and is flagged too.
                    double number = 0;
                    try {
                        number = Double.parseDouble(displayData.textValue);
                    } catch (NumberFormatException e) {
                    }
                    if (number < displayData.floorLimit || number > displayData.upperLimit) {
                        // When several rows are out of range, errorName keeps the last one, and
                        // that is the only name the dialog shows.
                        errorName = displayData.name;
                        needConfirmSubmit = true;
                    }
                    try {
                        json.put("colname", subStringText(displayData.name));
                        json.put("paramId", displayData.paramId);
                        json.put("colvalue", displayData.textValue);
                        json.put("pmpKey", displayData.pmpKey);
                        json.put("photograph", displayData.isImage);
                        json.put("scan", displayData.isScan);
                        json.put("sort", displayData.isSort);
                        json.put("detail", displayData.detail);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    paramsArray.put(json);
                    break;
                case 3:
                case 5:
                    // Time and select rows: the required check reads textValue, while the colvalue
                    // sent comes from selectValue.
                    if (displayData.isRequest && TextUtils.isEmpty(displayData.textValue)) {
                        ToastUtil.show(displayData.name + "为必选项！");
                        return;
                    }
                    try {
                        json.put("colname", subStringText(displayData.name));
                        json.put("paramId", displayData.paramId);
                        json.put("colvalue", displayData.selectValue);
                        json.put("pmpKey", displayData.pmpKey);
                        json.put("photograph", displayData.isImage);
                        json.put("scan", displayData.isScan);
                        json.put("sort", displayData.isSort);
                        json.put("detail", displayData.detail);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    paramsArray.put(json);
                    break;
                case 7:
                    try {
                        // 不正常则标记为异常
                        if (!displayData.normal) {
                            // Bool rows have no required check. Any abnormal row marks the whole
                            // record abnormal, and colvalue becomes the localized normal or
                            // abnormal string.
                            isExcept = true;
                        }
                        json.put("colname", subStringText(displayData.name));
                        json.put("paramId", displayData.paramId);
                        json.put("colvalue", displayData.normal ? getResources().getString(R.string.equip_nomal) : getResources().getString(R.string.equip_abnomal));
                        json.put("pmpKey", displayData.pmpKey);
                        json.put("photograph", displayData.isImage);
                        json.put("scan", displayData.isScan);
                        json.put("sort", displayData.isSort);
                        json.put("detail", displayData.detail);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    paramsArray.put(json);
                    break;
            }
        }

        // The dialog cannot be dismissed by back or outside taps. OK marks the record abnormal and
        // saves the array built above; Cancel clears the mark, saves nothing and leaves the screen
        // editable.
        if (needConfirmSubmit) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(errorName + getString(R.string.edit_text_length_limit));
            builder.setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                isExcept = true;
                dialogInterface.dismiss();
                doSubmit(paramsArray, tag, false);
            });
            builder.setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
                isExcept = false;
                dialogInterface.dismiss();
            });
            AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();
        } else {
            doSubmit(paramsArray, tag, false);
        }
    }

    /**
     * Checks photo counts according to the task category, then saves on a worker thread and
     * chooses the follow-up on the main thread. historyRecord is false in every call shown here.
     */
    private void doSubmit(JSONArray paramsArray, String tag, boolean historyRecord) {
        //附件数量必须大于最少数量  即必拍附件的数量
        if (EQUIP_SUBMIT_FLAG.equals("" + task.getTaskCategory())) {
            // Category 1 rejects only when there are some photos but fewer than needAttachSize;
            // with no photos at all this check passes. Example: needAttachSize 3 with one photo
            // gives residue 2, a toast, and no save.
            int realItemCount = rcvAttachmentsAdapter.getRealItemCount();
            if (realItemCount > 0 && realItemCount < needAttachSize) {
                int residue = needAttachSize - realItemCount;
                ToastUtil.show(getString(R.string.attachment) + "还需要" + residue + "张附件");
                return;
            }
        } else if (NEXT_EQUIP_FLAG.equals("" + task.getTaskCategory())) {
            // Category 2 needs at least one before photo and one after photo. The counts summed
            // below must then reach needAttachSize when it is positive. Any other category skips
            // photo checks.
            if (rcvAttachmentsBeforeAdapter.getRealItemCount() == 0) {
                ToastUtil.show(getString(R.string.maintain_photo_before) + getString(R.string.attachment) + getString(R.string.not_null));
                return;
            }
            if (rcvAttachmentsAfterAdapter.getRealItemCount() == 0) {
                ToastUtil.show(getString(R.string.maintain_photo_after) + getString(R.string.attachment) + getString(R.string.not_null));
                return;
            }
            int attachCount = rcvAttachmentsAfterAdapter.getRealItemCount() + rcvAttachmentsIngAdapter.getRealItemCount() + rcvAttachmentsAfterAdapter.getRealItemCount();
            if (needAttachSize > 0 && attachCount < needAttachSize) {
                int residue = needAttachSize - attachCount;
                ToastUtil.show(getContext().getString(R.string.attachment) + "还需要" + residue + "张附件");
                return;
            }
        }

        // THREAD_POOL_EXECUTOR runs this save alongside other AsyncTasks rather than queueing it
        // behind them on the default serial executor.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                // An empty array is passed as null; submitRecord then creates its own array only
                // if it has file or GPS entries to add.
                if (paramsArray.length() == 0) {
                    submitRecord(null);
                } else {
                    submitRecord(paramsArray);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // isInspectCanAutoFinish decides whether to offer the task-finishing photo;
                // otherwise the tag-specific follow-up runs directly.
                if (InspectUtil.isInspectCanAutoFinish(task, EquipDeviceCheckActivity.this, true) && !historyRecord) {
                    openFinishDialog(tag, historyRecord);
                } else {
                    submitSuccess(tag, historyRecord);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void openFinishDialog(final String tag, final boolean historyRecord) {
        //同一任务  所有设备都已上传  上传结束按钮提示
        if (task.getTaskCategory() == 2) {
            // For category 2, the prompt is skipped when any other device in deviceList (one whose
            // recordId differs from the current one) is still in audit state "12". Records with a
            // null recordId are not counted, and a null current device makes the scan find
            // nothing.
            boolean canOpen = false;
            //轮询是否有未提交的问题设备
            for (InspectRecord checkRecord : deviceList) {
                if (device != null && checkRecord.getRecordId() != null && !checkRecord.getRecordId().equals(device.getRecordId())) {
                    if ("12".equals(checkRecord.getAuditState())) {
                        canOpen = true;
                    }
                }
                if (canOpen) {
                    break;
                }
            }
            // When skipped, an empty tag, as passed on the no-device path, just closes; otherwise
            // the normal tag follow-up runs.
            if (canOpen) {
                if (TextUtils.isEmpty(tag)) {
                    finish();
                } else {
                    submitSuccess(tag, historyRecord);
                }
                return;
            }
        }

        // OK opens the camera with code 10 and a caption of project name and location name;
        // onActivityResult forwards that photo to the finish screen. Cancel behaves like the
        // skipped case above.
        new AlertDialog.Builder(this).setCancelable(false).setMessage(getString(R.string.inspect_submit_all_task_finish_remind))
                .setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(EquipDeviceCheckActivity.this, QPICameraActivity.class);
                    intent.putExtra("IS_VIDEO", false);
                    StringBuffer sb = new StringBuffer();
                    if (task != null) {
                        sb.append(task.getProjectName());
                        sb.append("\n");
                        sb.append(task.getLocationName());
                    }
                    intent.putExtra("locationName", sb.toString());
                    startActivityForResult(intent, 10);
                })
                .setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    if (TextUtils.isEmpty(tag)) {
                        finish();
                    } else {
                        submitSuccess(tag, historyRecord);
                    }
                })
                .show();
    }


    /**
     * 提交巡检数据
     */
    private void submitRecord(JSONArray paramsArray) {
        // Checked before any write, so an existing row for this task and device, from any user, is
        // updated instead of a second one being inserted.
        boolean hadCheck = hasRecordData();
        // 获取检查信息id
        if (PublicFunctions.isStringNullOrEmpty(roadId)) {
            // Only the first save from this screen creates roadId; later devices reuse it.
            roadId = PublicFunctions.getRandomUUID();
        }
        // 获取该设备id
        String taskId = device.getTaskId();
        // Read before the writes because the record upsert and the task update below both match on
        // these ids.
        String deviceId = device.getDeviceId();
        // 获取设备上报的附件信息集合
        String attachmentFileId = null;
        // An existing recordId is reused so a resubmit overwrites the same record; otherwise a new
        // UUID is made.
        String recordId = PublicFunctions.isStringNullOrEmpty(device.getRecordId()) ? PublicFunctions.getRandomUUID() : device.getRecordId();
        // Old attachment rows for an existing recordId are deleted first, so rewriting the grids'
        // current contents leaves neither duplicates nor photos the user has removed. A new
        // recordId has no rows to delete.
        if (!PublicFunctions.isStringNullOrEmpty(device.getRecordId())) {
            // 处理附件表信息
            String selection = "serverTaskDetailId" + "='" + recordId + "'";
            getContentResolver().delete(QPIPhoneProvider.TASK_ATTACHMENTS_URI, selection, null);
        }
        // Photos whose path gives no type from parseTypeByPath are skipped. Each saved photo gets
        // a new fileId, and the ids are joined with commas, for example "id1,id2".
        if (rcvAttachmentsAdapter.getRealItemCount() > 0) {
            for (RcvEquipPhotoAdapter.DisplayData displayData : rcvAttachmentsAdapter.getDataList()) {
                if (displayData.isAdd) {
                    continue;
                }
                String filePath = displayData.url;
                String fileType = PublicFunctions.parseTypeByPath(filePath);
                if (!PublicFunctions.isStringNullOrEmpty(fileType)) {
                    ContentValues values = new ContentValues();
                    // 获取当前检查的设备的检查信息id和检查信息id
                    values.put("serverTaskDetailId", recordId);
                    values.put("attachmentType", "INSPECTTASK_ATTACHMENT");
                    // 获取用户的userAccount
                    values.put("userAccount", QPIApplication.getString("userAccount", null));
                    // 设置附件的本地路径
                    values.put("localPath", filePath);
                    // 设置附件上报服务端的状态为未上报状态
                    values.put("status", "3");
                    // 设置附件的类型
                    values.put("type", fileType);
                    String fileId = PublicFunctions.getRandomUUID();
                    values.put("fileId", fileId);
                    if (attachmentFileId != null) {
                        attachmentFileId = attachmentFileId + "," + fileId;
                    } else {
                        attachmentFileId = fileId;
                    }
                    values.put("size", "0");
                    values.put("unloadFlag", "0");
                    // doModified is "1" only when the path contains the self_modified_ marker.
                    String doModified = "0";
                    //如果文件是我们自己由图片编辑器处理过的图片  则 doModified置1  否则置0
                    if (filePath.contains("self_modified_")) {
                        doModified = "1";
                    }
                    values.put("doModified", doModified);
                    // 插入数据库表中
                    getContentResolver().insert(QPIPhoneProvider.TASK_ATTACHMENTS_URI, values);
                }
            }
            // The file ids become a parameter entry only when the device requires files and at
            // least one file row was written; the entry uses the device's file paramId and pmpKey.
            if (1 == device.getFileIsrequired() && !PublicFunctions.isStringNullOrEmpty(attachmentFileId)) {
                JSONObject json = new JSONObject();
                try {
                    json.put("fileIds", attachmentFileId);
                    json.put("paramId", device.getFileParamId());
                    json.put("pmpKey", device.getFilePmpKey());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (paramsArray == null) {
                    paramsArray = new JSONArray();
                }
                paramsArray.put(json);
            }
        }

        // Cleared before the before, in-progress and after grids; their rows differ from the
        // general grid's only by carrying useType "1", "2" or "3".
        attachmentFileId = null;

        // 拍照保存
        if (rcvAttachmentsBeforeAdapter.getRealItemCount() > 0) {
            for (RcvEquipPhotoAdapter.DisplayData displayData : rcvAttachmentsBeforeAdapter.getDataList()) {
                if (displayData.isAdd) {
                    continue;
                }
                String filePath = displayData.url;
                String fileType = PublicFunctions.parseTypeByPath(filePath);
                if (!PublicFunctions.isStringNullOrEmpty(fileType)) {
                    ContentValues values = new ContentValues();
                    // 获取当前检查的设备的检查信息id和检查信息id
                    values.put("serverTaskDetailId", recordId);
                    values.put("attachmentType", "INSPECTTASK_ATTACHMENT");
                    // 获取用户的userAccount
                    values.put("userAccount", QPIApplication.getString("userAccount", null));
                    // 设置附件的本地路径
                    values.put("localPath", filePath);
                    // 设置附件上报服务端的状态为未上报状态
                    values.put("status", "3");
                    // 设置附件的类型
                    values.put("type", fileType);
                    String fileId = PublicFunctions.getRandomUUID();
                    values.put("fileId", fileId);
                    if (attachmentFileId != null) {
                        attachmentFileId = attachmentFileId + "," + fileId;
                    } else {
                        attachmentFileId = fileId;
                    }
                    values.put("size", "0");
                    values.put("unloadFlag", "0");
                    String doModified = "0";
                    //如果文件是我们自己由图片编辑器处理过的图片  则 doModified置1  否则置0
                    if (filePath.contains("self_modified_")) {
                        doModified = "1";
                    }
                    // useType "1" marks before photos; the in-progress and after loops below write
                    // "2" and "3".
                    values.put("useType", "1");
                    values.put("doModified", doModified);
                    // 插入数据库表中
                    getContentResolver().insert(QPIPhoneProvider.TASK_ATTACHMENTS_URI, values);
                }
            }
        }

        attachmentFileId = null;

        // 拍照保存
        if (rcvAttachmentsIngAdapter.getRealItemCount() > 0) {
            for (RcvEquipPhotoAdapter.DisplayData displayData : rcvAttachmentsIngAdapter.getDataList()) {
                if (displayData.isAdd) {
                    continue;
                }
                String filePath = displayData.url;
                String fileType = PublicFunctions.parseTypeByPath(filePath);
                if (!PublicFunctions.isStringNullOrEmpty(fileType)) {
                    ContentValues values = new ContentValues();
                    // 获取当前检查的设备的检查信息id和检查信息id
                    values.put("serverTaskDetailId", recordId);
                    values.put("attachmentType", "INSPECTTASK_ATTACHMENT");
                    // 获取用户的userAccount
                    values.put("userAccount", QPIApplication.getString("userAccount", null));
                    // 设置附件的本地路径
                    values.put("localPath", filePath);
                    // 设置附件上报服务端的状态为未上报状态
                    values.put("status", "3");
                    // 设置附件的类型
                    values.put("type", fileType);
                    String fileId = PublicFunctions.getRandomUUID();
                    values.put("fileId", fileId);
                    if (attachmentFileId != null) {
                        attachmentFileId = attachmentFileId + "," + fileId;
                    } else {
                        attachmentFileId = fileId;
                    }
                    values.put("size", "0");
                    values.put("unloadFlag", "0");
                    String doModified = "0";
                    //如果文件是我们自己由图片编辑器处理过的图片  则 doModified置1  否则置0
                    if (filePath.contains("self_modified_")) {
                        doModified = "1";
                    }
                    values.put("useType", "2");
                    values.put("doModified", doModified);
                    // 插入数据库表中
                    getContentResolver().insert(QPIPhoneProvider.TASK_ATTACHMENTS_URI, values);
                }
            }
        }

        attachmentFileId = null;

        // 拍照保存
        if (rcvAttachmentsAfterAdapter.getRealItemCount() > 0) {
            for (RcvEquipPhotoAdapter.DisplayData displayData : rcvAttachmentsAfterAdapter.getDataList()) {
                if (displayData.isAdd) {
                    continue;
                }
                String filePath = displayData.url;
                String fileType = PublicFunctions.parseTypeByPath(filePath);
                if (!PublicFunctions.isStringNullOrEmpty(fileType)) {
                    ContentValues values = new ContentValues();
                    // 获取当前检查的设备的检查信息id和检查信息id
                    values.put("serverTaskDetailId", recordId);
                    values.put("attachmentType", "INSPECTTASK_ATTACHMENT");
                    // 获取用户的userAccount
                    values.put("userAccount", QPIApplication.getString("userAccount", null));
                    // 设置附件的本地路径
                    values.put("localPath", filePath);
                    // 设置附件上报服务端的状态为未上报状态
                    values.put("status", "3");
                    // 设置附件的类型
                    values.put("type", fileType);
                    String fileId = PublicFunctions.getRandomUUID();
                    values.put("fileId", fileId);
                    if (attachmentFileId != null) {
                        attachmentFileId = attachmentFileId + "," + fileId;
                    } else {
                        attachmentFileId = fileId;
                    }
                    values.put("size", "0");
                    values.put("unloadFlag", "0");
                    String doModified = "0";
                    //如果文件是我们自己由图片编辑器处理过的图片  则 doModified置1  否则置0
                    if (filePath.contains("self_modified_")) {
                        doModified = "1";
                    }
                    values.put("useType", "3");
                    values.put("doModified", doModified);
                    // 插入数据库表中
                    getContentResolver().insert(QPIPhoneProvider.TASK_ATTACHMENTS_URI, values);
                }
            }
        }
        // The GPS entry is the application's current longitude, then latitude, comma-separated,
        // with the device's GPS paramId and pmpKey.
        if (1 == device.getGpsIsrequired()) {
            QPIApplication qpiApplication = QPIApplication.getQPIApplication();
            JSONObject json = new JSONObject();
            try {
                json.put("gps", qpiApplication.getLongitude() + "," + qpiApplication.getLatitude());
                json.put("paramId", device.getGpsParamId());
                json.put("pmpKey", device.getGpsPmpKey());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (paramsArray == null) {
                paramsArray = new JSONArray();
            }
            paramsArray.put(json);
        }

        // 巡检信息
        ContentValues checkDeviceValues = new ContentValues();
        // 获取该设备id
        checkDeviceValues.put("taskId", taskId);
        // The same roadId is written for every device saved from this screen.
        checkDeviceValues.put("roadId", roadId);
        checkDeviceValues.put("userId", QPIApplication.getString("userId", ""));
        checkDeviceValues.put("userName", QPIApplication.getString("userName", ""));
        checkDeviceValues.put("recordId", recordId);
        checkDeviceValues.put("deviceId", device.getDeviceId());
        // 获取当前提交设备的处理人id
        checkDeviceValues.put("followId", QPIApplication.getString("userId", ""));
        checkDeviceValues.put("followName", QPIApplication.getString("userName", ""));
        checkDeviceValues.put("gtformId", device.getStandardId());
        // One timestamp serves as the record's submitTime, the in-memory device's submit time and
        // the task's handleTime, so isTaskDone's time range sees this record.
        Date date = new Date();
        String formatTime = sdf.format(date);
        checkDeviceValues.put("submitTime", formatTime);
        device.setSubmitTime(formatTime);
        // Abnormal records get patrolStatus "2" and normal ones "1"; the mark is cleared here so
        // the next device starts as normal.
        if (isExcept) {
            checkDeviceValues.put("patrolStatus", "2");
            isExcept = false;
        } else {
            checkDeviceValues.put("patrolStatus", "1");
        }
        // extendedResult is written only when there is at least one entry.
        if (paramsArray != null && paramsArray.length() > 0) {
            checkDeviceValues.put("extendedResult", paramsArray.toString());
        }
        checkDeviceValues.put("isSyncStatus", "0");
        checkDeviceValues.put("recordDetail", etContent.getText().toString());

        // An unselected status is written as an empty id and name.
        String deviceStateId = "";
        String deviceStateName = "";
        if (currentDeviceStatus != null) {
            deviceStateId = currentDeviceStatus.getDeviceStateId();
            deviceStateName = currentDeviceStatus.getDeviceStateName();
        }
        checkDeviceValues.put("deviceStateId", deviceStateId);
        checkDeviceValues.put("deviceStateName", deviceStateName);
        // A device in audit state "12" is moved to "1" when saved; submitSuccess makes the same
        // change on the in-memory device.
        if ("12".equals(device.getAuditState())) {
            checkDeviceValues.put("auditState", "1");
        }
        // The update matches the same task and device pair that hasRecordData tested.
        if (hadCheck) {
            String selection = "taskId" + " = ? and " + "deviceId" + " = ? ";
            getContentResolver().update(QPIPhoneProvider.EQUIPMENT_RECORD_URI, checkDeviceValues, selection,
                    new String[]{String.valueOf(taskId), String.valueOf(deviceId)});
        } else {
            getContentResolver().insert(QPIPhoneProvider.EQUIPMENT_RECORD_URI, checkDeviceValues);
        }

        // 更新巡检任务处理时间
        ContentValues taskValues = new ContentValues();
        //update new inspect tasks final time and next time
        if ("2".equals(task.getTaskType())) {//循环任务

            // Cycle tasks (type "2"): with both times set, a new cycle starts only when now is
            // later than nextDealTime; then handleTime becomes now and nextTime becomes now plus
            // one interval. With no finalTime the first cycle starts. With finalTime set but
            // nextDealTime empty, the times stay as they are.
            String startTime = task.getFinalTime();
            String endTime = task.getNextDealTime();

            boolean isDeal = false;
            if (!PublicFunction.isStringNullOrEmpty(startTime) && !PublicFunction.isStringNullOrEmpty(endTime)) {
                isDeal = timeCompare(date, endTime);
            } else if (PublicFunction.isStringNullOrEmpty(startTime)) {
                isDeal = true;
            }

            // Example: interval type "2" with number "3" and a save at 08:00:00 gives nextTime
            // 11:00:00 on the same day; a later save at 09:00:00 falls inside that cycle and
            // changes neither time.
            if (isDeal) {
                taskValues.put("handleTime", formatTime);
                String nextDealTime = addTime(formatTime, task.getIntervalType(), task.getIntervalNum());
                taskValues.put("nextTime", nextDealTime);
                task.setFinalTime(formatTime);
                task.setNextDealTime(nextDealTime);
            }

            // Cycle tasks are set back to state "0" on every save, whether or not a new cycle
            // began.
            taskValues.put("taskState", "0");
        } else {
            // Non-cycle tasks record only the handle time.
            taskValues.put("handleTime", formatTime);
            task.setFinalTime(formatTime);
        }

        // Only task rows whose cycle is not '0' are updated; initInspectTask uses the same filter
        // for its timeout update.
        String taskSelection = "userId" + " = ?"
                + "  AND " + "taskId"
                + " = ?"
                + " AND " + "cycle" + "<>'0'";
        getContentResolver().update(QPIPhoneProvider.INSPECT_TASK_URI, taskValues, taskSelection,
                new String[]{String.valueOf(userId), String.valueOf(taskId)});
    }

    private void submitSuccess(String tag, boolean historyRecord) {
        // With auto sync enabled, an upload for this task starts on the shared sync pool right
        // after saving.
        if (!historyRecord) {
            if (PublicFunctions.checkIsAutoSync(EquipDeviceCheckActivity.this)) {
                QPIEquipmentUploadTask equipmentUploadTask = new QPIEquipmentUploadTask(EquipDeviceCheckActivity.this, null);
                equipmentUploadTask.setTaskId(device.getTaskId());
                QPIThreadPool.SYNC_THREAD_POOL.execute(equipmentUploadTask);
            }
        }

        // Tag "1": TaskEvent(3) is posted, a success toast shows and the screen closes. With a
        // history record, SubmitEquipmentRecordTask uploads instead and closes from its callback.
        if (EQUIP_SUBMIT_FLAG.equals(tag)) {
            if (historyRecord) {
                progressDialog = PublicFunctions.showProgressDialog(EquipDeviceCheckActivity.this, -1, R.string.please_wait_for_a_sec, true, false, progressDialog);
                new SubmitEquipmentRecordTask().execute();
            } else {
                EventBus.getDefault().post(new TaskEvent(3));
                ToastUtil.show(R.string.submit_successfully);
                finish();
            }
        } else if (NEXT_EQUIP_FLAG.equals(tag)) {
            // Tag "2": after the same event and toast, the screen moves to the next device still
            // to check.
            EventBus.getDefault().post(new TaskEvent(3));
            ToastUtil.show(R.string.submit_successfully);
            // Mirrors the audit-state change submitRecord wrote, so later isTaskDone and
            // openFinishDialog checks see the device as resubmitted.
            if ("12".equals(device.getAuditState())) {
                device.setAuditState("1");
            }
            // nextIndex always advances at least once. Devices without a standard, and devices
            // already done that are not in audit state "12", are skipped. Example: with deviceList
            // [A, B, C], the current device A, and B already done, the loop stops at index 2 with
            // device C.
            nextIndex++;
            while (nextIndex < deviceList.size()) {
                device = deviceList.get(nextIndex);
                // 过滤掉没有检查标准的设备
                boolean haveStandard = InspectUtil.haveStandard(device, this);
                if (!haveStandard) {
                    nextIndex++;
                    continue;
                }
                if (isTaskDone(device) && !"12".equals(device.getAuditState())) {
                    LogUtil.i(R.string.next_equip_already_check);
                    nextIndex++;
                    continue;
                }

                // The header shows the device code and the task's work hour, or a fallback string
                // when the task has none; initData then rebuilds the rows for this device.
                tvName.setText(device.getEquipName());

                String hour = task.getWorkhour();
                if (TextUtils.isEmpty(hour)) {
                    hour = getResourceString(R.string.equip_none_device_work_hour);
                }
                tvSummary.setText(String.format("设备编号：%s\r\n设备工时：%s", device.getDeviceCode(), hour));
                // 初始化页面
                initData();
                break;
            }

            // When no device is left the screen closes without clearing.
            if (nextIndex >= deviceList.size()) {
                finish();
                return;
            }
            // Runs only after a next device was found, resetting the remark and the photo grids
            // for it.
            clearData();
        }
    }

    /**
     * Reloads the task's row by taskId and copies its columns onto task, so later steps use the
     * provider's values and not only the intent's. It runs on InspectListTask's worker thread. If
     * no row matches, task keeps the intent's values and isTaskTimeOut stays false.
     */
    public void initInspectTask() {
        // Reset first, so only a timeout found in this call skips the device list.
        isTaskTimeOut = false;
        String taskSelection = "taskId" + " = ? ";
        Cursor tcursor = getContentResolver().query(QPIPhoneProvider.INSPECT_TASK_URI, null, taskSelection,
                new String[]{String.valueOf(task.getTaskId())}, null);
        if (tcursor != null && tcursor.moveToFirst()) {
            int taskCategory = tcursor.getInt(tcursor.getColumnIndex("taskCategory"));
            String fullEndDate = tcursor.getString(tcursor.getColumnIndex("fullEndDate"));
            task.setFullEndDate(fullEndDate);
            task.setTaskCategory(taskCategory);
            String taskId = tcursor.getString(tcursor.getColumnIndex("taskId"));
            task.setTaskId(taskId);
            String taskState = tcursor.getString(tcursor.getColumnIndex("taskState"));
            task.setTaskState(taskState);
            String standardLeveId = tcursor.getString(tcursor.getColumnIndex("standardLeveId"));
            task.setStandardLeveId(standardLeveId);
            String creatorName = QPIApplication.getString("userName", "");
            task.setUserName(creatorName);
            String startTime = tcursor.getString(tcursor.getColumnIndex("startTime"));
            task.setStartTime(startTime);
            String endTime = tcursor.getString(tcursor.getColumnIndex("endTime"));
            task.setEndTime(endTime);
            String intervalType = tcursor.getString(tcursor.getColumnIndex("intervalType"));
            task.setIntervalType(intervalType);
            String intervalNum = tcursor.getString(tcursor.getColumnIndex("intervalNum"));
            task.setIntervalNum(intervalNum);
            String currId = tcursor.getString(tcursor.getColumnIndex("currId"));
            String currName = tcursor.getString(tcursor.getColumnIndex("currName"));
            task.setCurrId(currId);
            task.setCurrName(currName);
            int taskSource = tcursor.getInt(tcursor.getColumnIndex("task_source"));
            task.setTaskSource(taskSource);
            String projectId = tcursor.getString(tcursor.getColumnIndex("projectId"));
            task.setProjectId(projectId);
            String deviceId = tcursor.getString(tcursor.getColumnIndex("deviceId"));
            task.setDeviceIds(deviceId);
            String taskUserId = tcursor.getString(tcursor.getColumnIndex("userId"));
            task.setUserId(taskUserId);
            String realName = QPIApplication.getString("userName", "");
            task.setUserName(realName);
            String projectName = tcursor.getString(tcursor.getColumnIndex("projectName"));
            task.setProjectName(projectName);
            String locationId = tcursor.getString(tcursor.getColumnIndex("locationId"));
            task.setLocationId(locationId);
            String locationName = tcursor.getString(tcursor.getColumnIndex("locationName"));
            task.setLocationName(locationName);
            String taskType = tcursor.getString(tcursor.getColumnIndex("taskType"));
            task.setTaskType(taskType);
            String finalTime = tcursor.getString(tcursor.getColumnIndex("handleTime"));
            task.setFinalTime(finalTime);
            String nextTime = tcursor.getString(tcursor.getColumnIndex("nextTime"));
            task.setNextDealTime(nextTime);
            int sampleRate = tcursor.getInt(tcursor.getColumnIndex("sampleRate"));
            task.setStandardSampleRate(sampleRate);
            String ruleName = tcursor.getString(tcursor.getColumnIndex("ruleName"));
            task.setRuleName(ruleName);
            int isScan = tcursor.getInt(tcursor.getColumnIndex("isScan"));
            task.setIsScan(isScan);
            String ruleID = tcursor.getString(tcursor.getColumnIndex("deviceRuleId"));
            task.setRuleId(ruleID);
            String systemId = tcursor.getString(tcursor.getColumnIndex("deviceSystemId"));
            task.setSystemId(systemId);
            String fullStartDate = tcursor.getString(tcursor.getColumnIndex("fullStartDate"));
            task.setFullStartDate(fullStartDate);
            String helpUserInfo = tcursor.getString(tcursor.getColumnIndex("helpUserInfo"));
            task.setHelpUserInfo(helpUserInfo);
            String ruleInfo = tcursor.getString(tcursor.getColumnIndex("ruleInfo"));
            task.setRuleInfo(ruleInfo);
            String workhour = tcursor.getString(tcursor.getColumnIndex("workHour"));
            task.setWorkhour(workhour);
            //判断巡检任务是否超时
            if (taskCategory == 1) {
                // A category 1 task whose fullEndDate is earlier than now gets state "2" in the
                // provider and sets the flag; InspectListTask then loads no devices and device
                // stays as passed in.
                if (timeCompare(fullEndDate)) {
                    ContentValues taskValue = new ContentValues();
                    taskValue.put("taskState", "2");
                    String selections = "userId" + " = ?"
                            + "  AND " + "taskId"
                            + " = ?"
                            + " AND " + "cycle" + "<>'0'";
                    getContentResolver().update(QPIPhoneProvider.INSPECT_TASK_URI, taskValue, selections,
                            new String[]{String.valueOf(userId), String.valueOf(taskId)});
                    isTaskTimeOut = true;
                }
            }
        }
        // The cursor is closed whether or not a row was found.
        if (tcursor != null && !tcursor.isClosed()) {
            tcursor.close();
        }
    }

    /**
     * Turns each joined row into an InspectRecord carrying the task's id, keeping only devices not
     * yet done in the current cycle or in audit state "12". It depends on initInspectTask having
     * set the task type and cycle times that isTaskDone reads, and it closes the cursor.
     */
    private void initDeviceList(Cursor cursor) {
        if (cursor != null) {
            // For an empty cursor, moveToFirst fails and isAfterLast is true, so nothing is added.
            cursor.moveToFirst();
            InspectRecord checkItem;
            while (!cursor.isAfterLast()) {
                checkItem = new InspectRecord();
                checkItem.setTaskId(task.getTaskId());
                String deviceName = cursor.getString(cursor.getColumnIndex("deviceName"));
                checkItem.setEquipName(deviceName);
                String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
                checkItem.setDeviceId(deviceId);
                String deviceNumber = cursor.getString(cursor.getColumnIndex("deviceNumber"));
                checkItem.setDeviceNumber(deviceNumber);
                String deviceCode = cursor.getString(cursor.getColumnIndex("deviceCode"));
                checkItem.setDeviceCode(deviceCode);
                String buildLocations = cursor.getString(cursor.getColumnIndex("buildingLocations"));
                checkItem.setBuildLocation(buildLocations);
                InspectUtil.haveStandard(checkItem, this);
                String devicestateId = cursor.getString(cursor.getColumnIndex("deviceStateId"));
                checkItem.setDeviceStateId(devicestateId);
                String devicestateName = cursor.getString(cursor.getColumnIndex("deviceStateName"));
                checkItem.setDeviceStateName(devicestateName);
                cursor.getString(cursor.getColumnIndex("taskId"));
                String submitTime = cursor.getString(cursor.getColumnIndex("submitTime"));
                checkItem.setSubmitTime(submitTime);
                String recordId = cursor.getString(cursor.getColumnIndex("recordId"));
                checkItem.setRecordId(recordId);
                String extendedCol = cursor.getString(cursor.getColumnIndex("extendedResult"));
                checkItem.setExtendResult(extendedCol);
                cursor.getString(cursor.getColumnIndex("roadId"));
                checkItem.setIsSync(cursor.getInt(cursor.getColumnIndex("isSyncStatus")));
                String auditState = cursor.getString(cursor.getColumnIndex("auditState"));
                checkItem.setAuditState(auditState);
                // Devices already done are dropped unless they were sent back for resubmission,
                // which is marked by audit state "12".
                if (!isTaskDone(checkItem) || "12".equals(checkItem.getAuditState())) {
                    deviceList.add(checkItem);
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
    }

    /**
     * 比较服务器传过来的时间与当前时间
     *
     * @return 比当前时间早 则true 否则false
     */
    private boolean timeCompare(String endDate) {

        // An empty end date never counts as past, so a task without fullEndDate never times out.
        if (PublicFunctions.isStringNullOrEmpty(endDate)) {
            return false;
        }

        String currentDate = PublicFunctions.milMillis2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");

        if (PublicFunctions.isStringNullOrEmpty(currentDate)) {
            return false;
        }

        // Both strings use the yyyy-MM-dd HH:mm:ss pattern, so string order is time order.
        // Example: end 18:00:00 against now 19:30:00 on the same day compares lower, giving true.
        return endDate.compareTo(currentDate) < 0;
    }

    /**
     * True only when date is strictly later than date2Str. Equal times, a null string or an
     * unparsable string give false.
     */
    private boolean timeCompare(Date date, String date2Str) {

        try {
            Date date2 = sdf.parse(date2Str);
            if (date.getTime() > date2.getTime()) {
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Returns the text before the first full-width colon, the whole text when there is none, and
     * an empty string for null or empty input. Example: "Pressure：bar" gives "Pressure"; an ASCII
     * colon is not matched.
     */
    private String subStringText(String text) {
        if (!PublicFunctions.isStringNullOrEmpty(text)) {
            int index = text.indexOf("：");
            if (index != -1) {
                return text.substring(0, index);
            }
        } else {
            return "";
        }
        return text;
    }

    /**
     * 根据巡检的任务类型算出下次任务处理时间
     *
     * @param startTime        传入起始时间
     * @param taskCircleType   传入周期类型
     * @param taskCirculNumber 传入周期数量
     */
    private String addTime(String startTime, String taskCircleType, String taskCirculNumber) {
        String nextTime = "";
        Date thisDate = null;
        long countMillis = 0;
        double circleNumber = 1;
        // An unparsable start time gives an empty next time.
        thisDate = PublicFunctions.stringToDate(startTime, "yyyy-MM-dd HH:mm:ss");
        if (thisDate == null) {
            return "";
        }
        long startTimeMillis = thisDate.getTime();

        // An empty interval number counts as 1. Non-numeric text makes Double.parseDouble throw
        // NumberFormatException, which this method does not catch; fractions are allowed.
        if (!PublicFunctions.isStringNullOrEmpty(taskCirculNumber)) {
            circleNumber = Double.parseDouble(taskCirculNumber);
        }

        // 天
        if ("1".equals(taskCircleType)) {
            // Interval types: "1" days, "2" hours, "3" months of 30 days, "4" weeks, "5" minutes.
            // Any other type adds 0, so the next time equals the start. Example: type "4" with
            // number "2" gives 2 × 7 × 24 × 3,600,000 = 1,209,600,000 ms, 14 days; type "2" with
            // "1.5" gives 5,400,000 ms.
            countMillis = (long) (circleNumber * 24.0 * 60.0 * 60.0 * 1000.0);
        }
        // 时
        else if ("2".equals(taskCircleType)) {
            countMillis = (long) (circleNumber * 60.0 * 60.0 * 1000.0);
        }
        // 月
        else if ("3".equals(taskCircleType)) {
            countMillis = (long) (circleNumber * 30.0 * 24.0 * 60.0 * 60.0 * 1000.0);
        }
        // 周
        else if ("4".equals(taskCircleType)) {
            countMillis = (long) (circleNumber * 7.0 * 24.0 * 60.0 * 60.0 * 1000.0);
        }
        // 分
        else if ("5".equals(taskCircleType)) {
            countMillis = (long) (circleNumber * 60.0 * 1000.0);
        }
        // Formatted with the same pattern used everywhere else, so string comparisons keep
        // working.
        nextTime = PublicFunctions.milMillis2String(startTimeMillis + countMillis, "yyyy-MM-dd HH:mm:ss");
        return nextTime;
    }

    private boolean isTaskDone(InspectRecord device) {
        boolean isTaskDone = false;
        String taskType = task.getTaskType();
        String taskId = task.getTaskId();
        // Single tasks (type "1") count as done once any record exists for this user, device and
        // task.
        if ("1".equals(taskType)) {// 如果是单次的任务
            isTaskDone = getRecordSum(device.getDeviceId(), taskId);
        } else {
            // Cycle tasks count as done only when a record's submitTime falls within the current
            // cycle; when either bound is empty, as before the first cycle, the device counts as
            // not done.
            String startTime = task.getFinalTime();
            String endTime = task.getNextDealTime();
            // 循环无限次任务
            if (!PublicFunctions.isStringNullOrEmpty(startTime) && !PublicFunctions.isStringNullOrEmpty(endTime)) {
                isTaskDone = taskIsDone(device.getDeviceId(), taskId, startTime, endTime);
            }
        }
        return isTaskDone;
    }

    /**
     * True when the current user has at least one record for this device and task; the cursor is
     * always closed.
     */
    public boolean getRecordSum(String mDeviceId, String mTaskId) {
        boolean taskIsDone = false;
        Cursor cursor = null;
        String userId = QPIApplication.getString("userId", "");
        StringBuilder selection = new StringBuilder();
        selection.append("userId");
        selection.append(" = ?");
        selection.append("  AND ");
        selection.append("deviceId");
        selection.append(" = ?");
        selection.append("  AND ");
        selection.append("taskId");
        selection.append(" = ?");
        selection.append(" ");
        cursor = getContentResolver().query(QPIPhoneProvider.EQUIPMENT_RECORD_URI, null,
                selection.toString(),
                new String[]{String.valueOf(userId), String.valueOf(mDeviceId), String.valueOf(mTaskId)}, null);
        if (cursor != null && cursor.getCount() > 0) {
            taskIsDone = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return taskIsDone;
    }

    /**
     * True when a record for this task, user and device has a submitTime between startTime and
     * endTime, both bounds included. The bounds are compared as strings, which matches time order
     * only because every time uses the same pattern.
     */
    public boolean taskIsDone(String deviceId, String taskId, String startTime, String endTime) {
        boolean taskIsDone = false;
        Cursor cursor = null;
        String userId = QPIApplication.getString("userId", "");
        StringBuilder selection = new StringBuilder();
        selection.append("taskId");
        selection.append(" = ?");
        selection.append("  AND ");
        selection.append("userId");
        selection.append(" = ?");
        selection.append("  AND ");
        selection.append("submitTime");
        selection.append(" >= ?");
        selection.append("  AND ");
        selection.append("submitTime");
        selection.append(" <= ?");
        selection.append("  AND ");
        selection.append("deviceId");
        selection.append(" = ?");
        selection.append(" ");
        cursor = getContentResolver().query(QPIPhoneProvider.EQUIPMENT_RECORD_URI, null,
                selection.toString(),
                new String[]{String.valueOf(taskId), String.valueOf(userId), String.valueOf(startTime),
                        String.valueOf(endTime), String.valueOf(deviceId)}, null);
        if (cursor != null && cursor.getCount() > 0) {
            taskIsDone = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return taskIsDone;
    }

    /**
     * 是否有此设备的检查记录
     *
     * @return true 有则true
     */
    public boolean hasRecordData() {
        boolean hadCheck = false;
        if (device == null || task == null) {
            return false;
        }
        // Unlike getRecordSum there is no userId filter, so a row saved by any user for this task
        // and device counts.
        String selection = "taskId" + " = ?"
                + " and " + "deviceId" + " = ? ";
        Cursor isChecked = getContentResolver().query(QPIPhoneProvider.EQUIPMENT_RECORD_URI, null, selection,
                new String[]{String.valueOf(task.getTaskId()), String.valueOf(device.getDeviceId())}, null);
        if (isChecked != null && isChecked.getCount() != 0) {
            hadCheck = true;
        }
        if (isChecked != null) {
            isChecked.close();
        }
        return hadCheck;
    }

    /**
     * 选择附件来源
     */
    private void takePhoto(final int index) {
        // The chooser's item 0 opens QPIMediaActivity with video and voice hidden and the project
        // and equipment names as caption. The grid index picks the code: 0 gives 2336, 1 gives
        // 2337, 2 gives 2338 and 3 gives 2339.
        String[] items = new String[]{"拍照"};
        new AlertDialog.Builder(EquipDeviceCheckActivity.this).setItems(items, (dialogInterface, i) -> {
            dialogInterface.dismiss();
            switch (i) {
                case 0:
                    Intent photoIntent = new Intent(EquipDeviceCheckActivity.this, QPIMediaActivity.class);
                    photoIntent.putExtra("hideVideo", true);
                    photoIntent.putExtra("hideVoice", true);
                    StringBuffer sb = new StringBuffer();
                    if (task != null) {
                        sb.append(task.getProjectName());
                        sb.append("\n");
                        sb.append(device.getEquipName());
                    }
                    photoIntent.putExtra("locationName", sb.toString());
                    int requestCode = REQUEST_QPI_ATTACHMENT;
                    if (index == 1) {
                        requestCode = REQUEST_QPI_ATTACHMENT_BEFORE;
                    } else if (index == 2) {
                        requestCode = REQUEST_QPI_ATTACHMENT_ING;
                    } else if (index == 3) {
                        requestCode = REQUEST_QPI_ATTACHMENT_AFTER;
                    }
                    startActivityForResult(photoIntent, requestCode);
                    break;
                case 1:
                    // Item 1 opens the system picker for images, with code 281, 288, 289 or 290 by
                    // grid index.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                    // 设置文件类型
                    intent.setType("image/*");
                    int request = REQUEST_PICK;
                    if (index == 1) {
                        request = REQUEST_PICK_BEFORE;
                    } else if (index == 2) {
                        request = REQUEST_PICK_ING;
                    } else if (index == 3) {
                        request = REQUEST_PICK_AFTER;
                    }
                    startActivityForResult(intent, request);
                    break;
                default:
                    break;
            }
        }).show();
    }

    /**
     * Turns a media result into files off the main thread, then inserts them at the front of the
     * grid named by the request code and trims that grid to its cap. It also serves gallery picks,
     * through the 274-type intent built in onActivityResult.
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
            progressDialog = PublicFunctions.showProgressDialog(EquipDeviceCheckActivity.this, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, progressDialog);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            mediaFiles = new ArrayList<>();
            int fileType = -1;
            // With no intent the type is -1, and a missing extra gives 0; both fall to the default
            // case and add nothing, though the dialog is still dismissed.
            if (data != null) {
                fileType = data.getIntExtra("fileType", 0);
            }
            // Type 274 reads a PHOTOS_KEY path list and resolves each path to a file. Types 275
            // and 277 each pass the whole intent to a PublicFunctions helper that returns one
            // file.
            switch (fileType) {
                case 274:
                    ArrayList<String> list = data.getStringArrayListExtra("PHOTOS_KEY");
                    if (list != null && list.size() > 0) {
                        File mediaFile;
                        for (String str : list) {
                            mediaFile = PublicFunctions.getImageFromPhotograph(str);
                            mediaFiles.add(mediaFile);
                        }
                    }
                    break;
                case 275:
                    File mediaFile = PublicFunctions.getVedioFromCamera(data);
                    mediaFiles.add(mediaFile);
                    break;
                case 277:
                    mediaFile = PublicFunctions.getAudioFromRecording(data);
                    mediaFiles.add(mediaFile);
                    break;
                default:
                    break;
            }
            return fileType;
        }

        @Override
        protected void onPostExecute(Integer fileType) {
            super.onPostExecute(fileType);
            PublicFunctions.dismissDialog(progressDialog);
            if (mediaFiles != null && mediaFiles.size() > 0) {
                List<RcvEquipPhotoAdapter.DisplayData> data = new ArrayList<>();
                for (File file : mediaFiles) {
                    if (requestCode == REQUEST_QPI_ATTACHMENT || requestCode == REQUEST_PICK) {
                        data.add(new RcvEquipPhotoAdapter.DisplayData(file.getPath(), false, 0));
                    } else if (requestCode == REQUEST_QPI_ATTACHMENT_BEFORE || requestCode == REQUEST_PICK_BEFORE) {
                        data.add(new RcvEquipPhotoAdapter.DisplayData(file.getPath(), false, 1));
                    } else if (requestCode == REQUEST_QPI_ATTACHMENT_ING || requestCode == REQUEST_PICK_ING) {
                        data.add(new RcvEquipPhotoAdapter.DisplayData(file.getPath(), false, 2));
                    } else if (requestCode == REQUEST_QPI_ATTACHMENT_AFTER || requestCode == REQUEST_PICK_AFTER) {
                        data.add(new RcvEquipPhotoAdapter.DisplayData(file.getPath(), false, 3));
                    }
                }
                // Inserting at position 0 keeps the newest photos first and the add tile last,
                // which the trim below relies on.
                if (requestCode == REQUEST_QPI_ATTACHMENT || requestCode == REQUEST_PICK) {
                    rcvAttachmentsAdapter.insertItems(data, 0);
                } else if (requestCode == REQUEST_QPI_ATTACHMENT_BEFORE || requestCode == REQUEST_PICK_BEFORE) {
                    rcvAttachmentsBeforeAdapter.insertItems(data, 0);
                } else if (requestCode == REQUEST_QPI_ATTACHMENT_ING || requestCode == REQUEST_PICK_ING) {
                    rcvAttachmentsIngAdapter.insertItems(data, 0);
                } else if (requestCode == REQUEST_QPI_ATTACHMENT_AFTER || requestCode == REQUEST_PICK_AFTER) {
                    rcvAttachmentsAfterAdapter.insertItems(data, 0);
                }
            }
            // Removes items from the end until the count is at the cap. Example: the general grid
            // with 4 photos and the tile has 5 items; adding one makes 6, and index 5, the tile,
            // is removed, leaving 5 photos. With a cap of 1, the before grid keeps only the new
            // photo.
            if (requestCode == REQUEST_QPI_ATTACHMENT || requestCode == REQUEST_PICK) {
                for (int i = rcvAttachmentsAdapter.getItemCount() - 1; i > PHOTO_INSPECT_UPPER - 1; i--) {
                    rcvAttachmentsAdapter.removeItem(i);
                }
            } else if (requestCode == REQUEST_QPI_ATTACHMENT_BEFORE || requestCode == REQUEST_PICK_BEFORE) {
                for (int i = rcvAttachmentsBeforeAdapter.getItemCount() - 1; i > PHOTO_MAINTAIN_BEFORE_UPPER - 1; i--) {
                    rcvAttachmentsBeforeAdapter.removeItem(i);
                }
            } else if (requestCode == REQUEST_QPI_ATTACHMENT_ING || requestCode == REQUEST_PICK_ING) {
                for (int i = rcvAttachmentsIngAdapter.getItemCount() - 1; i > PHOTO_MAINTAIN_IN_UPPER - 1; i--) {
                    rcvAttachmentsIngAdapter.removeItem(i);
                }
            } else if (requestCode == REQUEST_QPI_ATTACHMENT_AFTER || requestCode == REQUEST_PICK_AFTER) {
                for (int i = rcvAttachmentsAfterAdapter.getItemCount() - 1; i > PHOTO_MAINTAIN_AFTER_UPPER - 1; i--) {
                    rcvAttachmentsAfterAdapter.removeItem(i);
                }
            }
            // Both references are dropped once the grid is updated.
            mediaFiles = null;
            data = null;
        }
    }

    private class SubmitEquipmentRecordTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Uploads this device's record for the task. Success starts an auto-sync upload when
            // enabled, shows a toast, dismisses the dialog and closes the screen; failure shows
            // the message and dismisses the dialog through a posted runnable.
            new EquipmentSyncUploadTool(EquipDeviceCheckActivity.this, null).submitInspectTaskDetailsToServer(task.getTaskId(), device.getDeviceId(), new OnConnectCallback() {
                @Override
                public void onSuccess() {
                    if (PublicFunctions.checkIsAutoSync(EquipDeviceCheckActivity.this)) {
                        QPIEquipmentUploadTask equipmentUploadTask = new QPIEquipmentUploadTask(EquipDeviceCheckActivity.this, null);
                        equipmentUploadTask.setTaskId(device.getTaskId());
                        QPIThreadPool.SYNC_THREAD_POOL.execute(equipmentUploadTask);
                    }
                    ToastUtil.show("提交成功");
                    progressDialog.dismiss();
                    finish();
                }

                @Override
                public void onFailure(String msg) {
                    final String message = msg;
                    ToastUtil.show(msg);
                    new Handler().post(() -> {
                        progressDialog.dismiss();
                        ToastUtil.show(message);
                    });
                }
            });
            return null;
        }
    }

    /**
     * Steps through the attachment cursor until a row has an empty local path or the rows run out,
     * then closes the cursor. That close is what ends the cursor returned by getEquipmentRecord; a
     * null cursor is not accepted.
     */
    public void showFile(Cursor cursor) {
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            cursor.getString(cursor.getColumnIndex("useType"));
            String localPath = cursor.getString(cursor.getColumnIndex("localPath"));
            if (localPath == null || "".equals(localPath)) {
                break;
            }
            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * 设备状态
     */
    private ArrayList<DeviceStatus> loadEquipState() {
        // Reads every status row; an empty or null cursor gives an empty list.
        ArrayList<DeviceStatus> statuses = new ArrayList<>();

        Cursor cursor = getContentResolver().query(QPIPhoneProvider.EQUIP_STATE_INFOR_URI, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            DeviceStatus vo;
            while (!cursor.isAfterLast()) {
                vo = new DeviceStatus();
                String deviceStateName = cursor.getString(cursor.getColumnIndex("deviceStateName"));
                vo.setDeviceStateName(deviceStateName);
                String deviceStateId = cursor.getString(cursor.getColumnIndex("deviceStateId"));
                vo.setDeviceStateId(deviceStateId);
                String deviceStateCode = cursor.getString(cursor.getColumnIndex("deviceStateCode"));
                vo.setDeviceStateCode(deviceStateCode);
                statuses.add(vo);
                cursor.moveToNext();
            }
            cursor.close();
        }

        return statuses;
    }

    /**
     * A new popup is built on each tap, full width and anchored to the action bar.
     */
    private void showStatusPopupWindow() {
        pwDeviceStatus = new ListPopupWindow(this);
        pwDeviceStatus.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pwDeviceStatus.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pwDeviceStatus.setModal(true);
        pwDeviceStatus.setAnchorView(llAction);
        // ArrayAdapter shows each DeviceStatus through its toString() in the item layout's text
        // view.
        pwDeviceStatus.setAdapter(new ArrayAdapter<DeviceStatus>(this, R.layout.equip_item_popup, deviceStatuses));
        // The chosen status is kept for submitRecord and its name shown on the state button.
        pwDeviceStatus.setOnItemClickListener((parent, view, position, id) -> {
            currentDeviceStatus = deviceStatuses.get(position);
            tvState.setText(deviceStatuses.get(position).getDeviceStateName());
            pwDeviceStatus.dismiss();
        });
        pwDeviceStatus.show();
    }

    /**
     * On a worker thread: refreshes the task, loads the device list unless the task timed out,
     * settles on the current device and returns its attachment cursor. onPostExecute fills the
     * header and rows on the main thread, or shows the empty state.
     */
    private class InspectListTask extends AsyncTask<Void, Void, Cursor> {
        @Override
        protected Cursor doInBackground(Void... voids) {
            // Must run before the query: the join below reads the task's type, finalTime and
            // standard level from the refreshed row.
            initInspectTask();
            if (!isTaskTimeOut) {
                StringBuilder selection = new StringBuilder();
                selection.append("info.userId");
                selection.append(" =");
                selection.append(DatabaseUtils.sqlEscapeString(String.valueOf(userId)));
                selection.append("  AND ");
                selection.append("info.deviceId");
                selection.append(" in(");
                String deviceIds = task.getDeviceIds();
                // A trailing comma is removed, so "a,b," becomes "a,b". The ids are inserted as
                // written into the IN list.
                if (!PublicFunctions.isStringNullOrEmpty(deviceIds) && deviceIds.length() - 1 == deviceIds.lastIndexOf(",")) {
                    deviceIds = deviceIds.substring(0, deviceIds.lastIndexOf(","));
                }
                selection.append(deviceIds);
                selection.append(")");
                // This text is not a standalone WHERE clause: it closes a parenthesis it never
                // opened and ends with an open group-by on deviceId. Together with the join SQL
                // passed as the only selection argument, it forms the query for
                // INSPECT_INFOR_RECORD_URI, so keep both strings in step when editing.
                selection.append(" ) group by (");
                selection.append("info.deviceId");
                // Record columns are projected next to info.*, and initDeviceList reads them by
                // their unqualified names.
                String[] projection = new String[]{"info.*", "record.taskId", "record.submitTime", "record.recordId",
                        "record.extendedResult", "record.deviceStateId", "record.deviceStateName", "record.auditState", "record.isSyncStatus", "record.roadId"};
                StringBuilder sqlSB = new StringBuilder();
                sqlSB.append("equipment_infor");
                sqlSB.append(" info LEFT JOIN ");
                sqlSB.append("equipment_record record ");
                sqlSB.append(" ON (info.deviceId = record.deviceId");
                sqlSB.append(" AND record.taskId = " + DatabaseUtils.sqlEscapeString(String.valueOf(task.getTaskId())) + " ");
                sqlSB.append(" AND record.userId = " + DatabaseUtils.sqlEscapeString(String.valueOf(userId)) + " ");
                // For tasks other than single ones, only records submitted since finalTime join. A
                // record from an earlier cycle leaves the device's record columns empty, as if it
                // had never been checked.
                if (!"1".equals(task.getTaskType())) {
                    sqlSB.append(" AND record.submitTime >= " + DatabaseUtils.sqlEscapeString(String.valueOf(task.getFinalTime())) + " ");
                }
                sqlSB.append(") ");
                // The inner join drops devices whose level has no standard at the task's standard
                // level.
                sqlSB.append(" INNER JOIN ");
                sqlSB.append("inspect_standard standard ");
                sqlSB.append(" ON (info.eLevelId = standard.eLevelId");
                sqlSB.append(" AND standard.standardLeveId = " + DatabaseUtils.sqlEscapeString(String.valueOf(task.getStandardLeveId())) + " ");
                sqlSB.append(") ");
                Log.i("sqlSB.toString():" + sqlSB.toString());
                Log.i("selection:" + selection.toString());
                // Devices come back ordered by orderNum ascending, which fixes the next-device
                // order.
                Cursor cursor = getContentResolver().query(QPIPhoneProvider.INSPECT_INFOR_RECORD_URI, projection, selection.toString(), new String[]{sqlSB.toString()}, "info.orderNum asc");
                initDeviceList(cursor);

                // With a device from the intent, nextIndex advances to its position. If it is not
                // in the list, nextIndex ends at the list size and device stays the intent's.
                // Without one, the device at nextIndex, 0 at first, is taken.
                if (deviceList != null && deviceList.size() > 0 && nextIndex > -1) {
                    if (device != null) {
                        while (nextIndex < deviceList.size() && !device.getDeviceId().equals(deviceList.get(nextIndex).getDeviceId())) {
                            nextIndex++;
                        }
                        if (nextIndex < deviceList.size())
                            device = deviceList.get(nextIndex);
                    } else {
                        device = deviceList.get(nextIndex);
                    }
                    // The returned cursor is closed by showFile in onPostExecute.
                    return getEquipmentRecord();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            // Also runs the second decodeCheckNorms for the device settled on above; the clear and
            // reset inside decodeCheckNorms keep it from duplicating rows or photo counts.
            if (device != null) {
                tvName.setText(device.getEquipName());

                String hour = task.getWorkhour();
                if (TextUtils.isEmpty(hour)) {
                    hour = getResourceString(R.string.equip_none_device_work_hour);
                }
                tvSummary.setText(String.format("设备编号：%s\r\n设备工时：%s", device.getDeviceCode(), hour));

                decodeCheckNorms();

                if (cursor != null) {
                    showFile(cursor);
                }
            } else {
                // With no device, the content is replaced by the empty view. If the task can
                // auto-finish, the finishing prompt is offered with a null tag, so cancelling
                // closes the screen; otherwise a toast shows and the screen closes.
                llInfo.setVisibility(View.GONE);
                nsvContent.setVisibility(View.GONE);
                vwNonData.setVisibility(View.VISIBLE);
                llAction.setVisibility(View.GONE);

                if (InspectUtil.isInspectCanAutoFinish(task, EquipDeviceCheckActivity.this, true)) {
                    openFinishDialog(null, false);
                } else {
                    ToastUtil.show("未找到可用设备！");
                    finish();
                }
            }
        }
    }

    /**
     * Queries attachment rows whose serverTaskDetailId equals the current device's id; the caller
     * owns the cursor and must close it, as showFile does.
     */
    public Cursor getEquipmentRecord() {
        String selection = "serverTaskDetailId"
                + " = ?";
        Cursor cursor = getContentResolver().query(QPIPhoneProvider.TASK_ATTACHMENTS_URI,
                null,
                selection,
                new String[]{String.valueOf(device.getDeviceId())}, null);
        return cursor;
    }
}
