/*
 * Builds the screen for creating, or reopening, a maintenance repair order and sending it.
 * onCreate reads the intent extras and calls init to wire the views. It then fills the form from
 * one of two loaders: LoadDefaultTask (from the signed-in user and local tables) when no
 * repairOrderId was passed, or LoadRepairOrderTask (from the saved order) when one was. Picker
 * screens are started with startActivityForResult, and their answers arrive in onActivityResult,
 * which updates shared fields such as mProjectId, mServiceId, mCateId and the follow-up person.
 * Attachments are held twice: as file paths in mAttachments and as grid entries in
 * mAttachmentsDataHolder, with the add-button placeholder always last. The submit button validates
 * the form, and SubmitTask then stores the order locally and, unless it is a draft, uploads it
 * with its attachments.
 */
package com.talvifen.maintain.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.camera.CaptureActivity;
import com.talvifen.camera.QPIMediaActivity;
import com.talvifen.equipment.R;
import com.talvifen.equipment.record.ui.QPIBuildingSelectionActivity;
import com.talvifen.equipment.ui.LoadDeviceInfoTask;
import com.talvifen.maintain.util.MaintainSyncThread;
import com.talvifen.maintain.util.MaintainSyncTool;
import com.talvifen.model.Cate;
import com.talvifen.model.DataHolder;
import com.talvifen.model.Depart;
import com.talvifen.model.EmergencyDegree;
import com.talvifen.model.EquipmentInfor;
import com.talvifen.model.PostDetail;
import com.talvifen.model.Project;
import com.talvifen.model.QPIPosition;
import com.talvifen.model.QPIProblemType;
import com.talvifen.model.QpiTask;
import com.talvifen.model.QpiUser;
import com.talvifen.model.RepairOrder;
import com.talvifen.model.Service;
import com.talvifen.model.User;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.provider.QPITableCollumns;
import com.talvifen.pulltorefresh.PullToRefreshView;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.ui.PhotoGalleryActivity;
import com.talvifen.ui.QPIAuthorizeCommonActivity;
import com.talvifen.ui.QPIExitActivity;
import com.talvifen.ui.customviews.AttachmentAdapter;
import com.talvifen.ui.customviews.BuildAddressView;
import com.talvifen.ui.customviews.MessageDialog;
import com.talvifen.ui.util.MaintainOperateUtil;
import com.talvifen.ui.util.QPIProjectTaskUtil;
import com.talvifen.util.DowloadListener;
import com.talvifen.util.DownloadFileByUUID;
import com.talvifen.util.ImageUtil;
import com.talvifen.util.LoadLocationTask;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.attachement.AttachmentSyncTool;
import com.selnedor.utility.Log;
import com.selnedor.utility.PublicFunction;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 新建维保工单类
 */
@SuppressLint("NewApi")
public class NewOrderActivity extends BaseFlingActivity implements View.OnClickListener,
        SyncMessageDistribution.OnSyncMessageReceivedListener, LoadLocationTask.OnLocationLoadedListener {

    /**
     * Identity of the signed-in user, read from shared preferences in init. mUserId scopes the
     * order, record and user queries. mUserName is the default finder that onBackPressed compares
     * against, and it is also the text stamped onto gallery photos.
     */
    private String mUserId, mUserAccount, mUserName;
    /**
     * Starts as an empty string and is replaced only when the USER table has a row for mUserId.
     */
    private String mUserType;
    /**
     * An empty mRepairOrderId means a new order, so LoadDefaultTask runs; otherwise
     * LoadRepairOrderTask loads that order. SubmitTask overwrites it with the id returned by
     * createOrder. A mVerificationId of "-1" together with shouldInsertNewTask makes SubmitTask
     * insert a fresh QPI task row first. mTaskId is sent as the order's verification id.
     */
    private String mRepairOrderId, mVerificationId, mTaskId;

    // Title
    private TextView mTvTitle;

    // Top Bar
    private Button mBtnTextRight;

    /**
     * Shows the name of the device picked through MachineRoomsActivity (request 10). Tapping it
     * opens that picker, and choosing a different project blanks it.
     */
    private TextView mTvRelatedDevice;

    /**
     * mEtFinder and mEtConPhone are prefilled by the loaders unless type is "downTask". On submit
     * the phone must pass isMobileNO, and it is written back to the user's row. mEtTaskDesc may be
     * prefilled from the equipname extra or from a post detail.
     */
    private EditText mEtRecordDetail, mEtFinder, mEtConPhone, mEtTaskDesc;

    private LinearLayout mAttachmentLayout;

    private View mAttachmentLayoutParent;

    /**
     * Request code for QPIMediaActivity (camera). Its result goes through AddAttachment, and the
     * file type is read from the "fileType" extra rather than from this code.
     */
    private static final int REQUEST_QPI_ATTACHMENT = 2336;

    /**
     * Local paths handed to createOrder as the order's attachments. setupAttachmentLayout and
     * AddAttachment add to it, a long-press delete of an entry without a fileId removes from it,
     * and discarding a new order deletes the files it lists.
     */
    private ArrayList<String> mAttachments;

    private LayoutInflater mInflater;

    /**
     * mTvFollow holding the dispatch_center string means that no follow-up person is chosen.
     * onBackPressed relies on that exact text when deciding whether the form was edited.
     */
    private TextView mTvProject, mTvFollow, mTvCate;
    private View mProjectNameLayout, mFollowLayout, mCateLayout;

    /**
     * Repair location text. It starts as the project name and can be replaced by the order's saved
     * buildLocation or by onLocationLoaded. Submit refuses an empty value.
     */
    private TextView mTvLocation;
    private EditText mEtDetailLocation;
    /**
     * The radio that is checked decides which of two fixed category ids SubmitTask sends. Both
     * radios share mServiceListener, which also clears the chosen cate.
     */
    private RadioButton mRbtnServicePublicArea, mRbtnServicePrivateIndoor;
    /**
     * Code passed in by the caller. When it is present, both loaders call initRelativeDevice on it
     * to preselect the related device.
     */
    private String mBanCode;
    private String mDeviceId;
    /**
     * Taken from the "mProjectId" extra. When it is empty, the loaders fill it from the signed-in
     * project or the user's own project. Any change to it resets the follow-up person and, with
     * isCateProjectSupported, the cate.
     */
    private String mProjectId;
    /**
     * Empty strings here stand for "dispatch center". Every reset of the follow-up person sets
     * both fields to "" and sets mTvFollow back to that label.
     */
    private String mFollowId, mFollowType;
    private String mCateId;

    /**
     * Starts empty. It is set from the department picker (request 7) or from the department stored
     * on the loaded user or order.
     */
    private String mDepartId = "";
    private TextView mTvDepart, mTvDevice;
    private View mDepartLayout, mLoactionLayout, mDeviceLayout, mServiceLayout;
    // 费用类型
    private View mOrderSourceLayout;
    // 服务分类
    private String mServiceId;
    private String mServiceCode;
    /**
     * Maps service name to Service and is rebuilt by both loaders from the SERVICE table.
     * mServiceListener looks up the label of the checked radio here, so a radio label that matches
     * no service name yields null and request 3 then changes nothing.
     */
    private Map<String, Service> mServiceMap;
    // 是否付费
    private RadioButton mServicePaidRadioButton;
    /**
     * The paid radio is checked whenever the current service code, trimmed, equals
     * "serviceCateOne"; otherwise the not-paid radio is checked. Choosing the customer source also
     * checks paid.
     */
    private RadioButton mServiceNotPaidRadioButton;
    // 订单来源类型
    private RadioButton mRbtnSourceTypeCustomers, mRbtnSourceTypeInterior;

    // 关联设备
    private View mRelativeDeviceView;
    /**
     * This same list instance is handed to RelativeDeviceAdapter, so any clear or add here changes
     * what the list shows once notifyDataSetChanged runs. getRelativeDeviceIds joins its ids.
     */
    private List<EquipmentInfor> mEquipmentInfos;
    private ListView mRelativeDeviceListView;
    private RelativeDeviceAdapter mRelativeDeviceAdapter;
    private TextView mTvUsualName;
    private TextView mTvDeviceDesc;
    private TextView mTvDeviceCode;
    /**
     * Device detail block. It is made visible after a device is picked with request 10 and hidden
     * again when the project changes.
     */
    private View mItemNewOrderLayout;

    /**
     * Pulling the header calls onBtnRightClicked after a 300 ms delay. Every sync outcome in
     * handleMessage ends the refresh animation.
     */
    private PullToRefreshView mPullToRefreshView;
    /**
     * Shared by the sync, attachment and file-open flows. Each call passes the current instance
     * back into showProgressDialog and stores the returned one. SubmitTask keeps its own separate
     * dialog.
     */
    private ProgressDialog mProgressDialog;

    private boolean shouldInsertNewTask = false;
    /**
     * isFromCamera, like isNewOrder, makes SubmitTask end with a plain RESULT_OK and finish
     * instead of opening the order detail screen.
     */
    private boolean isFromCamera;
    /**
     * The long extra "qpiId" converted to a string, which is "-1" when the extra is absent.
     * insertQpiTask uses it as the _id of the QPI list row it copies.
     */
    private String qpiId = null;
    private QPIPosition position = null;
    private QPIProblemType problemType = null;
    /**
     * Written into the inserted task's "project" column. Both loaders declare a local projectName
     * that shadows this field.
     */
    String projectName = null;

    /**
     * Sent as the order's machineId.
     */
    private String mMachineBanCode = "";
    private String mMachineAddress = "";
    private ArrayList<String> attachments = null;
    private Context mContext;
    /**
     * The values "0" and "4" make SubmitTask hand the new repairOrderId back to the caller instead
     * of opening the detail screen.
     */
    private String orderFromType;
    /**
     * deviceRuleId, deviceSystemId and deviceAddrId come straight from the intent and are copied
     * onto the order unchanged.
     */
    private String deviceRuleId;
    private String deviceSystemId;
    private String deviceAddrId;

    /**
     * The full Cate object behind mCateId. The request-3 handler reads its supportCategory, and
     * the follow-up picker receives it, refusing to open while it is null.
     */
    private Cate mSelectedCate;

    /**
     * When present, insertQpiTask marks the new task as coming from a company rule and derives
     * taskCompanyScore from its evalScore.
     */
    private QpiTask qpiTask = null;
    /**
     * The value "downTask" stops both loaders from overwriting the finder and phone fields.
     */
    private String type = null;
    private boolean isNewOrder = false;
    private String equipName = null;
    private Handler mChildHandler = null;
    /**
     * Set just before SubmitTask starts so that a second tap on submit returns early. Each exit
     * path of onPostExecute clears it again.
     */
    private boolean isSubmitingOrder = false;
    /**
     * Set to true in onCreate. With it on, initCate looks cates up through the project's cate
     * table, picking a cate requires a project, and changing the project clears the cate.
     */
    private boolean isCateProjectSupported = false;

    private GridView gvRecordAttachment;
    private AttachmentAdapter mAttachmentAdapter;
    private ArrayList<DataHolder> mAttachmentsDataHolder;
    /**
     * The add-button placeholder (type 288, pathType 289). It is appended once in onCreate, and
     * every later entry is inserted before it so it stays last in the grid.
     */
    private DataHolder btnAddAttachmentHolder;

    private QPIProjectTaskUtil qpiProjectTaskUtil;

    /**
     * 批量添加选择文件
     */
    private AdapterView.OnItemClickListener gvListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {
            // Entries with pathType 289 (the placeholder) open a dialog to choose camera or
            // gallery. Any other entry is opened: local images in the photo viewer, other local
            // files through doOpenFile, and pathType 277 entries downloaded by their fileId.
            final DataHolder holder = mAttachmentsDataHolder.get(pos);
            if (holder != null) {
                if (holder.pathType == 289) {
                    String[] items = new String[]{"拍照", "从手机中选取照片"};
                    new AlertDialog.Builder(mContext).setSingleChoiceItems(items, -1,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Choice 0 opens the media screen with video and voice hidden,
                                    // under REQUEST_QPI_ATTACHMENT. Choice 1 asks the system
                                    // picker for an image under request 281, which
                                    // onActivityResult stamps and passes on to AddAttachment.
                                    switch (which) {
                                        case 0:
                                            Intent intent = new Intent(mContext, QPIMediaActivity.class);
                                            intent.putExtra("hideVideo", true);
                                            intent.putExtra("hideVoice", true);
                                            startActivityForResult(intent, REQUEST_QPI_ATTACHMENT);
                                            break;
                                        case 1:
                                            Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
                                            galleryIntent.setType("image/*");
                                            startActivityForResult(galleryIntent, 281);
                                            break;
                                    }
                                }
                            }).show();
                } else {
                    if (holder.pathType != 277) {
                        if (holder.type == 272) {
                            Intent intent = new Intent(mContext, PhotoGalleryActivity.class);
                            ArrayList<String> photoList = new ArrayList<String>();
                            intent.putExtra("photoIndex", 0);
                            int photoIndex = 0;
                            // Builds a list of only the image entries and records where the tapped
                            // entry falls in it. Example: entries [image A, video B, image C,
                            // placeholder] and a tap on position 2 give photoList [A, C] and
                            // photoIndex 1.
                            for (DataHolder dataHolder : mAttachmentsDataHolder) {
                                int index = mAttachmentsDataHolder.indexOf(dataHolder);
                                if (dataHolder.mediaFile != null && dataHolder.type == 272) {
                                    photoIndex++;
                                    photoList.add(dataHolder.mediaFile.getPath());
                                    if (pos == index) {
                                        intent.putExtra("photoIndex", photoIndex - 1);
                                    }
                                }
                            }
                            intent.putExtra("photoList", photoList);
                            startActivity(intent);
                        } else {
                            // Local non-image entries are opened through doOpenFile, with a
                            // progress dialog passed in while it works.
                            mProgressDialog = PublicFunctions.showProgressDialog(mContext,
                                    -1, R.string.please_wait_for_a_sec, true, false, mProgressDialog);
                            PublicFunctions.doOpenFile(holder.mediaFile.getPath(), mContext, mProgressDialog);
                        }
                    } else if (holder.pathType == 277) {
                        mProgressDialog = PublicFunctions.showProgressDialog(mContext,
                                -1, R.string.download_in_progress, true, false, mProgressDialog);
                        // Downloads by fileId and closes the dialog once the listener reports
                        // completion.
                        DowloadListener downloadListener = new DowloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                mProgressDialog.dismiss();
                            }
                        };
                        DownloadFileByUUID downloadFileByUUID = new DownloadFileByUUID(mContext);
                        downloadFileByUUID.setListener(downloadListener);
                        downloadFileByUUID.execute(holder.fileId);
                    }
                }
            }
        }

    };

    /**
     * 切换服务分类
     */
    private CompoundButton.OnCheckedChangeListener mServiceListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // When a radio becomes checked, its Service is passed through onActivityResult as
            // request 3 with RESULT_OK, which reuses the same service-change logic as a picker
            // result.
            if (isChecked) {
                String serviceName = buttonView.getText().toString();
                Intent intent = new Intent();
                intent.putExtra("service", (Serializable) mServiceMap.get(serviceName));
                onActivityResult(3, RESULT_OK, intent);
            }
            // Runs for both the newly checked and the unchecked radio, so the cate is cleared
            // after every switch, even when request 3 would have kept it.
            mSelectedCate = null;
            mTvCate.setText(R.string.store_order_cate);
            mCateId = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_order);
        mContext = NewOrderActivity.this;
        mEquipmentInfos = new ArrayList<EquipmentInfor>();
        mMaintainOperateUtil = new MaintainOperateUtil(mContext);
        // Must be set before init and the loaders run, because initCate and the project-change
        // handlers read it.
        isCateProjectSupported = true;

        Intent intent = getIntent();
        isFromCamera = intent.getBooleanExtra("isFromCamera", false);
        mBanCode = intent.getStringExtra("banCode");
        mDeviceId = intent.getStringExtra("deviceId");
        mProjectId = intent.getStringExtra("mProjectId");
        type = intent.getStringExtra("type");
        equipName = intent.getStringExtra("equipname");
        isNewOrder = intent.getBooleanExtra("isneworder", false);
        mVerificationId = intent.getStringExtra("mVerificationId");
        mRepairOrderId = intent.getStringExtra("repairOrderId");
        // A missing extra gives -1, so qpiId becomes the string "-1".
        qpiId = String.valueOf(intent.getLongExtra("qpiId", -1L));
        position = (QPIPosition) intent.getSerializableExtra("QPI_SELECTED_POSITION_EXTRA_NAME");
        problemType = (QPIProblemType) intent.getSerializableExtra("QPI_SELECTED_PROBLEM_TYPE_EXTRA_NAME");
        qpiTask = (QpiTask) intent.getSerializableExtra("QPI TASK EXTRA NAME");
        ArrayList<String> itemPaths = (ArrayList<String>) intent.getSerializableExtra("QPI TEMP TASK ATTACHMENT EXTRA NAME");

        mTaskId = intent.getStringExtra("taskId");
        orderFromType = intent.getStringExtra("orderFromType");
        deviceRuleId = intent.getStringExtra("deviceRuleId");
        deviceSystemId = intent.getStringExtra("deviceSystemId");
        deviceAddrId = intent.getStringExtra("deviceAddrId");

        qpiProjectTaskUtil = new QPIProjectTaskUtil(this);
        // init assigns the views and radio fields, so it must run before the setChecked calls
        // below.
        init();

        // These calls fire the listeners registered in init. Checking interior shows the follow-up
        // row, checks public area and not-paid, and restripes the rows. Checking public area goes
        // through mServiceListener; the service map is still empty at this point, so request 3
        // finds no service and only the cate reset takes effect.
        mRbtnSourceTypeInterior.setChecked(true);
        mRbtnServicePublicArea.setChecked(true);
        mServiceNotPaidRadioButton.setChecked(true);
        // Restores attachments passed from a temporary task, skipping paths whose files no longer
        // exist. The grid is not built yet, so each entry is appended and the placeholder added
        // below ends up last.
        if (itemPaths != null) {
            for (String p : itemPaths) {
                File dealPath = new File(p);
                if (dealPath != null && dealPath.exists()) {
                    if (mInflater == null) {
                        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    }

                    // 初始化附件条目
                    setupAttachmentLayout(dealPath);
                }
            }
        }
        // The "detail" extra goes into a field that init hides; the "record" extra prefills the
        // detailed location.
        mEtRecordDetail.setText(intent.getStringExtra("detail"));
        mEtDetailLocation.setText(intent.getStringExtra("record"));
        shouldInsertNewTask = intent.getBooleanExtra("shouldInsertNewTask", false);

        if (!PublicFunctions.isStringNullOrEmpty(equipName)) {
            mEtTaskDesc.setText(equipName);
        }

        // The list may already exist if setupAttachmentLayout created it for the restored
        // attachments above.
        if (mAttachmentsDataHolder == null) {
            mAttachmentsDataHolder = new ArrayList<DataHolder>();
        }
        btnAddAttachmentHolder = new DataHolder();
        btnAddAttachmentHolder.type = 288;
        btnAddAttachmentHolder.pathType = 289;
        mAttachmentsDataHolder.add(btnAddAttachmentHolder);
        mAttachmentAdapter = new AttachmentAdapter(mAttachmentsDataHolder, this);

        // 上传照片等附件
        gvRecordAttachment = (GridView) findViewById(R.id.gv_task_record_attachment);
        gvRecordAttachment.setAdapter(mAttachmentAdapter);
        gvRecordAttachment.setOnItemClickListener(gvListener);
        // A long press deletes an entry. gvLongListener is declared below, but as an instance
        // field it is already assigned before onCreate runs.
        gvRecordAttachment.setOnItemLongClickListener(gvLongListener);

        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.PullToRefreshView);
        mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Waits 300 ms before starting the sync, then does the same work as the refresh
                // button.
                mPullToRefreshView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        onBtnRightClicked(null);
                    }
                }, 300);
            }
        });
        // The same choice is repeated in handleMessage after a successful sync, so the form is
        // reloaded from the freshly synced tables.
        if (PublicFunctions.isStringNullOrEmpty(mRepairOrderId)) {
            LoadDefaultTask loadDefaultTask = new LoadDefaultTask();
            loadDefaultTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            LoadRepairOrderTask loadRepairOrderTask = new LoadRepairOrderTask();
            loadRepairOrderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * 长按删除附件
     */
    private AdapterView.OnItemLongClickListener gvLongListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {
            // The placeholder is ignored, and returning true consumes the long press in every
            // case.
            final DataHolder holder = mAttachmentsDataHolder.get(pos);
            if (holder.pathType != 289) {
                String[] items = new String[]{PublicFunctions.getResourceString(mContext, R.string.delete),
                        PublicFunctions.getResourceString(mContext, R.string.cancel)};
                new AlertDialog.Builder(mContext).setItems(items,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (which == 0) {
                                    boolean isDeleted = true;
                                    // Delete acts only on entries whose pathType is not 277; for
                                    // those entries the dialog closes and nothing else happens.
                                    if (holder.pathType != 277) {
                                        // An entry with a fileId is removed through
                                        // qpiProjectTaskUtil, and its result decides whether the
                                        // deletion goes ahead. An entry without one only loses its
                                        // path from mAttachments, and the deletion always
                                        // proceeds.
                                        if (!PublicFunctions.isStringNullOrEmpty(holder.fileId)) {
                                            isDeleted = qpiProjectTaskUtil.deleteAttachment(holder.fileId);
                                        } else {
                                            mAttachments.remove(holder.mediaFile.getPath());
                                        }

                                        // On success the grid entry and the file on disk are
                                        // removed and isDeleteFile is set.
                                        if (isDeleted) {
                                            isDeleteFile = true;
                                            mAttachmentsDataHolder.remove(holder);
                                            PublicFunctions.deleteFile(holder.mediaFile.getPath());
                                            Toast.makeText(mContext, R.string.deletion_success, Toast.LENGTH_SHORT)
                                                    .show();
                                            mAttachmentAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        }).show();
            }
            return true;
        }
    };

    /**
     * 打开或下载附件
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Expects the clicked view's tag to hold a DataHolder and does nothing if it does not.
            // pathType 277 entries are downloaded by fileId; all others are opened from their
            // local path.
            DataHolder holder = (DataHolder) v.getTag();
            if (holder != null) {
                if (holder.pathType != 277) {
                    mProgressDialog = PublicFunctions.showProgressDialog(NewOrderActivity.this,
                            -1, R.string.please_wait_for_a_sec, true, false, mProgressDialog);
                    PublicFunctions.doOpenFile(holder.mediaFile.getPath(), NewOrderActivity.this, mProgressDialog);
                } else if (holder.pathType == 277) {
                    mProgressDialog = PublicFunctions.showProgressDialog(NewOrderActivity.this,
                            -1, R.string.download_in_progress, true, false, mProgressDialog);
                    DowloadListener downloadListener = new DowloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            mProgressDialog.dismiss();
                        }
                    };
                    DownloadFileByUUID downloadFileByUUID = new DownloadFileByUUID(NewOrderActivity.this);
                    downloadFileByUUID.setListener(downloadListener);
                    downloadFileByUUID.execute(holder.fileId);
                }
            }
        }
    };

    /**
     * Reads the user's identity, binds the views, and sets their visibility from mProjectId and
     * the user's role. It registers the listeners on the source and service radios, preloads a
     * device passed by id, starts a sync if none has ever run, and loads the emergency-degree
     * options in the background.
     */
    private void init() {
        // Title
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        if (mTvTitle != null) {
            mTvTitle.setText(getString(R.string.new_task));
        }

        // 基本信息
        SharedPreferences sp = QPIApplication.sharedPreferences;
        mUserAccount = sp.getString("userAccount", null);
        mUserId = sp.getString("userId", null);
        mUserName = sp.getString("userName", null);
        mUserType = "";
        mServiceMap = new HashMap<String, Service>();

        // The user type defaults to "" when the cursor is null or has no row.
        Cursor uCursor = getContentResolver().query(QPIPhoneProvider.USER_URI, null, "userId=?",
                new String[]{mUserId}, null);
        if (uCursor != null) {
            if (uCursor.moveToFirst()) {
                mUserType = uCursor.getString(uCursor.getColumnIndex("userType"));
            }
            uCursor.close();
        }

        // Top Bar
        Button mBtnSync = (Button) findViewById(R.id.btnRight);
        // The sync button is hidden and the text button becomes the submit button handled in
        // onClick.
        mBtnSync.setBackgroundResource(R.drawable.btn_sync_bg);
        mBtnSync.setVisibility(View.GONE);
        mBtnTextRight = (Button) findViewById(R.id.btnTextRight);
        mBtnTextRight.setVisibility(View.VISIBLE);
        mBtnTextRight.setText(R.string.submit);
        mBtnTextRight.setOnClickListener(this);

        mAttachmentLayout = (LinearLayout) findViewById(R.id.attachment_layout);

        mAttachmentLayoutParent = findViewById(R.id.attachmentLayoutParent);

        mAttachments = new ArrayList<String>();

        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mFollowLayout = findViewById(R.id.llIsFollow);
        mFollowLayout.setOnClickListener(this);
        mTvFollow = (TextView) findViewById(R.id.tvFollow);

        mCateLayout = findViewById(R.id.cateLayout);
        mCateLayout.setOnClickListener(this);
        mTvCate = (TextView) findViewById(R.id.tvCate);

        mTvProject = (TextView) findViewById(R.id.tvProjectName);
        mTvLocation = (TextView) findViewById(R.id.tvLoaction);
        mEtRecordDetail = (EditText) findViewById(R.id.etRecordDetail);
        mEtRecordDetail.setVisibility(View.GONE);
        mEtDetailLocation = (EditText) findViewById(R.id.etDetailLocation);
        mServiceLayout = findViewById(R.id.serviceLayout);
        mRbtnServicePublicArea = (RadioButton) findViewById(R.id.rbtnServicePublicArea);
        mRbtnServicePrivateIndoor = (RadioButton) findViewById(R.id.rbtnServicePrivateIndoor);
        mProjectNameLayout = findViewById(R.id.llProjectName);
        mProjectNameLayout.setOnClickListener(this);
        mEtFinder = (EditText) findViewById(R.id.etFinder);
        mEtConPhone = (EditText) findViewById(R.id.etConPhone);

        mTvDepart = (TextView) findViewById(R.id.tvDepartment);
        mEtTaskDesc = (EditText) findViewById(R.id.etTaskDesc);
        mDepartLayout = findViewById(R.id.departmentLayout);
        mDepartLayout.setOnClickListener(this);
        mDepartLayout.setVisibility(View.GONE);

        // 如果有传从哪个项目保修过来的，则使用传过来的项目；否则使用当前签到的项目
        if (PublicFunctions.isStringNullOrEmpty(mProjectId)) {
            // 显示选择项目
            mProjectNameLayout.setVisibility(View.VISIBLE);

        } else {
            // 不显示选择项目
            mProjectNameLayout.setVisibility(View.GONE);
        }

        mDeviceLayout = findViewById(R.id.deviceLayout);
        mDeviceLayout.setOnClickListener(this);
        mTvDevice = (TextView) findViewById(R.id.tvDevice);

        mLoactionLayout = findViewById(R.id.llLoaction);
        mLoactionLayout.setOnClickListener(this);
        mLoactionLayout.setVisibility(View.GONE);

        mBuildAddressView = (BuildAddressView) findViewById(R.id.buildAddressView);
        mServicePaidRadioButton = (RadioButton) findViewById(R.id.rbtnServicePaid);
        mServiceNotPaidRadioButton = (RadioButton) findViewById(R.id.rbtnServiceNotPaid);
        mRbtnSourceTypeCustomers = (RadioButton) findViewById(R.id.rbtnSourceTypeCustomers);
        mRbtnSourceTypeInterior = (RadioButton) findViewById(R.id.rbtnSourceTypeInterior);
        mOrderSourceLayout = findViewById(R.id.sourceLayout);
        rgEmergencyDegree = (RadioGroup) findViewById(R.id.rg_emergency_degree);

        // Users with the eg_custom_center role get the customer source preselected, and the
        // follow-up and source rows are hidden. A hidden follow-up row makes submit send an empty
        // follow-up person.
        if (PublicFunctions.isUserHasRole("eg_custom_center")) {
            mRbtnSourceTypeCustomers.setChecked(true);
            mFollowLayout.setVisibility(View.GONE);
            mOrderSourceLayout.setVisibility(View.GONE);
        }

        // Choosing the customer source hides the follow-up row and forces private indoor plus
        // paid. Interior does the reverse with public area plus not-paid. Both restripe afterwards
        // because row visibility changed.
        mRbtnSourceTypeCustomers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mFollowLayout.setVisibility(View.GONE);
                    mRbtnServicePrivateIndoor.setChecked(true);
                    mServicePaidRadioButton.setChecked(true);
                    updateViewBg();
                }
            }
        });

        mRbtnSourceTypeInterior.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mFollowLayout.setVisibility(View.VISIBLE);
                    mRbtnServicePublicArea.setChecked(true);
                    mServiceNotPaidRadioButton.setChecked(true);
                    updateViewBg();
                }
            }
        });

        // Both service radios share one listener, so it runs for the newly checked radio and again
        // for the one being unchecked.
        mRbtnServicePublicArea.setOnCheckedChangeListener(mServiceListener);
        mRbtnServicePrivateIndoor.setOnCheckedChangeListener(mServiceListener);

        // 关联设备
        mRelativeDeviceView = findViewById(R.id.view_relative_device_add);
        mRelativeDeviceView.setOnClickListener(this);
        mRelativeDeviceListView = (ListView) findViewById(R.id.list_relative_device);
        // The adapter wraps the same list as mEquipmentInfos, not a copy.
        mRelativeDeviceAdapter = new RelativeDeviceAdapter(mContext, mEquipmentInfos);
        mTvRelatedDevice = (TextView) findViewById(R.id.tvRelatedDevice);
        mTvRelatedDevice.setOnClickListener(this);
        mItemNewOrderLayout = findViewById(R.id.itemNewOrderLayout);
        mTvUsualName = (TextView) findViewById(R.id.tvUsualName);
        mTvDeviceDesc = (TextView) findViewById(R.id.tvDeviceDesc);
        mTvDeviceCode = (TextView) findViewById(R.id.tvDeviceCode);
        mBtnPostDetail = (Button) findViewById(R.id.btnPostDetail);

        mRelativeDeviceListView.setAdapter(mRelativeDeviceAdapter);
        mBtnPostDetail.setVisibility(View.GONE);
        // A device id passed in the intent is loaded into the related-device list before the first
        // restripe.
        if (!PublicFunctions.isStringNullOrEmpty(mDeviceId)) {
            initRelativeDeviceById(mDeviceId);
        }

        updateViewBg();

        // Syncs automatically only when no maintain sync has completed yet and none is running.
        // IS_UPDATED_TASK is committed before the thread starts. The activity is passed in as both
        // context and listener, and the outcome arrives in handleMessage.
        boolean isSync = sp.getBoolean(QPIConstants.ALREADY_SYN_MAINTAIN_TASK, false);
        boolean isSyncMaintainInProgress = sp.getBoolean("IS_SYNC_MAINTAIN_IN_PROGRESS", false);
        if (!isSync && !isSyncMaintainInProgress) {
            mProgressDialog = PublicFunctions.showProgressDialog(NewOrderActivity.this, -1,
                    R.string.syc_in_progress, true, false, mProgressDialog);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(QPIConstants.IS_UPDATED_TASK, true);
            editor.commit();
            MaintainSyncThread stThread = new MaintainSyncThread(NewOrderActivity.this, NewOrderActivity.this);
            new Thread(stThread).start();
        }


        // 加载紧急程度选项
        subscription = Observable.create(new Observable.OnSubscribe<List<EmergencyDegree>>() {
            @Override
            public void call(Subscriber<? super List<EmergencyDegree>> subscriber) {
                Cursor cursor = getContentResolver().query(QPIPhoneProvider.EMERGENCY_DEGREE_URI, null, null, null, null);
                if (cursor != null) {
                    // Moving before the first row lets the moveToNext loop visit every row,
                    // including the first.
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        EmergencyDegree emergencyDegree = new EmergencyDegree();
                        emergencyDegree.setDetailId(cursor.getString(cursor
                                .getColumnIndex(QPITableCollumns.CN_DICT_DETAIL_ID)));
                        emergencyDegree.setDetailName(cursor.getString(cursor
                                .getColumnIndex(QPITableCollumns.CN_DICT_DETAIL_NAME)));
                        emergencyDegrees.add(emergencyDegree);
                    }
                    cursor.close();
                }
                subscriber.onNext(emergencyDegrees);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<EmergencyDegree>>() {
                    @Override
                    public void onStart() {
                        super.onStart();

                    }

                    @Override
                    public void onCompleted() {

                    }

                    // Errors are ignored, which leaves the group empty; SubmitTask then sends an
                    // empty emergency degree.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<EmergencyDegree> degrees) {
                        for (int i = 0; i < degrees.size(); i++) {
                            RadioButton radioButton = new RadioButton(NewOrderActivity.this);
                            LinearLayout.LayoutParams params = new RadioGroup.LayoutParams(
                                    RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                            params.weight = 1;
                            params.gravity = Gravity.CENTER_VERTICAL;
                            radioButton.setButtonDrawable(R.drawable.pending_task_detail_operation_btn_bg_left);
                            radioButton.setText(degrees.get(i).getDetailName());
                            radioButton.setTextColor(ContextCompat.getColor(NewOrderActivity.this, R.color.black));
                            radioButton.setPadding((int) getResources().getDimension(R.dimen.qpi_detail_marginleft),
                                    0, 0, 0);
                            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    getResources().getDimension(R.dimen.qpi_detail_textsize));
                            // The button id is its index, and the first button starts checked, so
                            // a degree is selected whenever at least one row exists.
                            radioButton.setId(i);
                            if (i == 0) {
                                radioButton.setChecked(true);
                            }
                            rgEmergencyDegree.addView(radioButton, params);
                        }
                    }
                });

    }

    /**
     * Stripes the rows: each visible child of view_content, excluding the last child, alternates
     * between bg_color and white. Example: visible rows 1, 2 and 3 get bg_color, white and
     * bg_color. A hidden row is skipped without being counted, so the visible rows still
     * alternate.
     */
    private void updateViewBg() {
        LinearLayout content = (LinearLayout) findViewById(R.id.view_content);
        int count = 0;
        for (int i = 0; i < content.getChildCount() - 1; i++) {
            View child = content.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                count++;
                if (count % 2 == 0) {
                    child.setBackgroundColor(getResources().getColor(R.color.white));
                } else {
                    child.setBackgroundColor(getResources().getColor(R.color.bg_color));
                }
            }
        }
    }

    /**
     * Puts a default top-level Cate under "cate" in the bundle. With isCateProjectSupported and a
     * project, it walks up two levels: parent ids of the project's cates, then the parents of
     * those, then top-level cates among them. Example: project cate X has parent B and B has
     * parent A, so the final query is for top-level cates with cateId IN (A). A service code
     * narrows each step through supportCategory. With no project, or when a step finds no ids,
     * nothing is added.
     */
    private void initCate(Bundle bundle, Service service, String projectId) {
        String cateWhereClause = "qpi_cate.cateParentId = ''";
        if (service != null && !PublicFunctions.isStringNullOrEmpty(service.getServiceCode())) {
            cateWhereClause += " AND supportCategory LIKE '%" + service.getServiceCode() + "%'";
        }
        Cursor cateCursor = null;
        if (isCateProjectSupported) {
            if (!PublicFunctions.isStringNullOrEmpty(projectId)) {
                String cateProjectWhereClause = "projectId = ?";
                if (service != null && !PublicFunctions.isStringNullOrEmpty(service.getServiceCode())) {
                    cateProjectWhereClause += " AND supportCategory LIKE '%" + service.getServiceCode() + "%'";
                }
                Cursor cateWithProjectCursor = getContentResolver().query(QPIPhoneProvider.CATE_WITH_PROJECT_URI, null, cateProjectWhereClause, new String[]{projectId}, "cateName asc ");
                List<String> titleList = new ArrayList<String>();
                if (cateWithProjectCursor != null) {
                    cateWithProjectCursor.moveToPosition(-1);
                    while (cateWithProjectCursor.moveToNext()) {
                        String parentId = cateWithProjectCursor.getString(cateWithProjectCursor.getColumnIndex("cateParentId"));
                        if (!PublicFunctions.isStringNullOrEmpty(parentId) && !titleList.contains(parentId)) {
                            titleList.add(parentId);
                        }
                    }
                    cateWithProjectCursor.close();
                }

                if (titleList.size() != 0) {
                    String finalCateProjectWhereClause = "cateId IN (" + PublicFunctions.getDBFilterString(titleList) + ")";
                    if (service != null && !PublicFunctions.isStringNullOrEmpty(service.getServiceCode())) {
                        finalCateProjectWhereClause += " AND supportCategory LIKE '%" + service.getServiceCode() + "%'";
                    }
                    Cursor parentCateCursor = getContentResolver().query(QPIPhoneProvider.CATE_URI, null, finalCateProjectWhereClause, null, "qpi_cate.cateName asc ");

                    titleList.clear();
                    if (parentCateCursor != null) {
                        parentCateCursor.moveToPosition(-1);
                        while (parentCateCursor.moveToNext()) {
                            String parentId = parentCateCursor.getString(parentCateCursor.getColumnIndex("cateParentId"));
                            if (!PublicFunctions.isStringNullOrEmpty(parentId) && !titleList.contains(parentId)) {
                                titleList.add(parentId);
                            }
                        }
                        parentCateCursor.close();
                    }

                    if (titleList.size() != 0) {
                        cateWhereClause += " AND cateId IN (" + PublicFunctions.getDBFilterString(titleList) + ")";
                        cateCursor = getContentResolver().query(QPIPhoneProvider.CATE_URI, null, cateWhereClause, null, "cateName asc ");
                    }
                }
            }
        } else {
            cateCursor = getContentResolver().query(QPIPhoneProvider.CATE_URI, null, cateWhereClause, null, "cateName asc ");
        }
        // Only the first row, ordered by cate name, becomes the default.
        if (cateCursor != null && cateCursor.moveToFirst()) {
            Cate cate = new Cate();
            cate.initWithCursor(cateCursor);
            bundle.putSerializable("cate", cate);
        }
        if (cateCursor != null && !cateCursor.isClosed()) {
            cateCursor.close();
        }
    }

    /**
     * 初始化附件条目
     *
     * @param mediaFile
     */
    private void setupAttachmentLayout(File mediaFile) {
        DataHolder dataHolder = new DataHolder();

        String pathString = mediaFile.getPath();
        String attachmentType = PublicFunctions.parseTypeByPath(pathString);
        if ("1".equals(attachmentType)) {
            if (mediaFile.getPath().contains("self_modified_")) {
                mInflater.inflate(R.layout.image_attach_modified_button_downloaded, null);
            } else {
                mInflater.inflate(R.layout.image_attach_button, null);
            }
            dataHolder.type = 272;
        } else if ("2".equals(attachmentType)) {
            mInflater.inflate(R.layout.video_attach_button, null);
            dataHolder.type = 273;
        } else if ("3".equals(attachmentType)) {
            mInflater.inflate(R.layout.audio_attach_button, null);
            dataHolder.type = 274;
        }

        if (mAttachments == null) {
            mAttachments = new ArrayList<String>();
        }
        mAttachments.add(pathString);

        dataHolder.mediaFile = mediaFile;
        if (mAttachmentsDataHolder == null) {
            mAttachmentsDataHolder = new ArrayList<DataHolder>();
        }
        if (gvRecordAttachment == null) {
            mAttachmentsDataHolder.add(dataHolder);
        } else {
            mAttachmentsDataHolder.add(mAttachmentsDataHolder.size() == 0 ? 0 : mAttachmentsDataHolder.size() - 1, dataHolder);
        }
        if (mAttachmentAdapter != null) {
            mAttachmentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    /**
     * List adapter over the shared mEquipmentInfos list; each row shows the device name and a
     * delete control.
     */
    class RelativeDeviceAdapter extends BaseAdapter {

        private Context mContext;
        private List<EquipmentInfor> mDevices;

        public RelativeDeviceAdapter(Context context, List<EquipmentInfor> devices) {
            mContext = context;
            mDevices = devices;
        }

        @Override
        public int getCount() {
            return mDevices.size();
        }

        @Override
        public Object getItem(int position) {
            return mDevices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                getLayoutInflater();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_relative_device_list_item,
                        null);
                viewHolder = new ViewHolder();
                viewHolder.mNameText = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.mDeleteView = convertView.findViewById(R.id.view_delete);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.mNameText.setText(mDevices.get(position).getDeviceName());
            // The click handler is rebuilt on every getView call, so it always removes the row's
            // current position. It removes from the shared list, which is also mEquipmentInfos,
            // and shows the add view again once the list is empty.
            viewHolder.mDeleteView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDevices.remove(position);
                    mRelativeDeviceAdapter.notifyDataSetChanged();
                    if (mEquipmentInfos.size() == 0) {
                        findViewById(R.id.view_relative_device_add).setVisibility(View.VISIBLE);
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {

            TextView mNameText;
            View mDeleteView;
        }
    }

    @Override
    public void onBtnBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Joins the ids of the related devices with commas. Example: devices d1 and d2 give "d1,d2";
     * an empty list gives "".
     */
    private String getRelativeDeviceIds() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mEquipmentInfos.size(); i++) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(mEquipmentInfos.get(i).getDeviceId());
        }
        return sb.toString();
    }

    /**
     * Set to true after a successful long-press delete.
     */
    private boolean isDeleteFile = false;

    /**
     * Only RESULT_OK results are handled. Request codes match the pickers started in onClick: 1
     * follow-up, 2 cate, 3 service, 4 device, 5 project, 6 building, 7 department, 8 source, 9
     * scan, 10 machine room, 11 post detail. 10000 is the build address, 281 the gallery and
     * REQUEST_QPI_ATTACHMENT the camera. mServiceListener also calls this method directly with
     * request 3.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // These codes go straight to AddAttachment, which switches on the "fileType" extra
            // instead of on the request code.
            if (274 == requestCode || 275 == requestCode || 277 == requestCode) {
                AddAttachment addAttachment = new AddAttachment(requestCode, data);
                addAttachment.execute();
            } else if (1 == requestCode) {
                User user = (User) data.getSerializableExtra("user");
                if (user != null) {
                    mTvFollow.setText(user.getUserName());
                    mFollowId = user.getUserId();
                    mFollowType = user.getUserType();
                }
            } else if (2 == requestCode) {
                Cate cate = (Cate) data.getSerializableExtra("cate");
                if (cate != null) {
                    mSelectedCate = cate;
                    mTvCate.setText(cate.getCateName());
                    mCateId = cate.getCateId();
                }
                // Picking a cate always resets the follow-up person to dispatch center, because
                // the follow-up picker is filtered by cate.
                mTvFollow.setText(R.string.dispatch_center);
                mFollowId = "";
                mFollowType = "";
            } else if (3 == requestCode) {
                // The new service keeps the current cate only if its code appears among the cate's
                // comma-separated supportCategory values. Example: supportCategory "c1,c2" with
                // new code "c2" keeps it; code "c3" clears it. With no cate selected nothing needs
                // clearing.
                String oldServiceId = mServiceId;
                boolean isServiceCodeExistInOldCate = false;
                Service serviceId = (Service) data.getSerializableExtra("service");
                if (serviceId != null) {
                    mServiceId = serviceId.getServiceId();
                    mServiceCode = serviceId.getServiceCode();

                    if (mSelectedCate != null) {
                        String supportCategory = mSelectedCate.getSupportCategory();
                        if (!PublicFunctions.isStringNullOrEmpty(supportCategory)) {
                            String[] serviceCode = supportCategory.split(",");
                            for (int i = 0; i < serviceCode.length; i++) {
                                if (mServiceCode.equals(serviceCode[i])) {
                                    isServiceCodeExistInOldCate = true;
                                    break;
                                }
                            }
                        }
                    }

                    if (!isServiceCodeExistInOldCate) {
                        mSelectedCate = null;
                        mCateId = null;
                        mTvCate.setText(R.string.store_order_cate);
                    }

                    if ("serviceCateOne".equals(PublicFunctions.getDefaultIfEmpty(mServiceCode).trim())) {
                        mServicePaidRadioButton.setChecked(true);
                    } else {
                        mServiceNotPaidRadioButton.setChecked(true);
                    }
                }
            } else if (4 == requestCode) {
                EquipmentInfor device = (EquipmentInfor) data.getSerializableExtra("device");
                if (device != null) {
                    mTvDevice.setText(device.getDeviceName());
                    mDeviceId = device.getDeviceId();
                }
            } else if (5 == requestCode) {
                // A different project id clears the follow-up person, detailed location, related
                // device and device details. The build address view is always cleared and rebound
                // to the chosen project.
                String originProjectId = mProjectId;
                Project project = (Project) data.getSerializableExtra("QPI SELECTED PROJECT LIST ID EXTRA NAME");
                if (project != null) {
                    mTvProject.setText(project.getProjectName());
                    mTvLocation.setText(project.getProjectName());
                    String projectId = project.getProjectId();
                    if (projectId != null && !projectId.equals(mProjectId)) {
                        mTvFollow.setText(R.string.dispatch_center);
                        mFollowId = "";
                        mFollowType = "";
                        mEtDetailLocation.setText("");
                        mTvRelatedDevice.setText("");
                        mEquipmentInfos.clear();
                        mTvUsualName.setText("");
                        mTvDeviceDesc.setText("");
                        mTvDeviceCode.setText("");
                        mItemNewOrderLayout.setVisibility(View.GONE);
                    }
                    mProjectId = project.getProjectId();
                    if (mBuildAddressView != null) {
                        mBuildAddressView.clearBuildAddressContent();
                        mBuildAddressView.setProjectId(mProjectId);
                    }
                    mFollowId = "";
                    mTvFollow.setText(R.string.dispatch_center);
                    mFollowType = "";
                }
                // Clears the cate when the project id changed, counting null versus non-null as a
                // change. Example: "p1" to "p2" clears it, null to "p1" clears it, and null to
                // null keeps it.
                if (isCateProjectSupported
                        && (mProjectId != null || originProjectId != null)
                        && (mProjectId == null || originProjectId == null || !mProjectId
                        .equals(originProjectId))) {
                    mSelectedCate = null;
                    mTvCate.setText(R.string.store_order_cate);
                    mCateId = null;
                }
            } else if (6 == requestCode) {
                String currentValue = data.getStringExtra("CURRENT_VALUE_EXTRA");
                String currentName = data.getStringExtra("CURRENT_NAME_EXTRA");
                int addressLevel = data.getIntExtra("CURRENT_ADDRESS_TYPE_EXTRA", -1);
                // Resolves the chosen building level into a name in the background; the result
                // arrives in onLocationLoaded.
                new LoadLocationTask(NewOrderActivity.this, addressLevel, currentValue, mTvProject.getText().toString(), this).execute();
            } else if (7 == requestCode) {
                Depart departInfo = (Depart) data.getSerializableExtra("depart");
                if (departInfo != null) {
                    mTvDepart.setText(departInfo.getDepartName());
                    mDepartId = departInfo.getDepartId();
                }
            } else if (8 == requestCode) {
                if (data != null) {
                    String orderSource = data.getStringExtra("orderSource");
                }
            } else if (9 == requestCode) {
                if (data != null) {
                    // The scanned text is parsed by initRelativeDevice, which reports problems and
                    // results through mHandler.
                    String barcoderesult = data.getStringExtra("barcoderesult");
                    initRelativeDevice(barcoderesult);
                }
            } else if (requestCode == REQUEST_QPI_ATTACHMENT) {
                // AddAttachment's onPreExecute also calls showProgressDialog with the same field,
                // and its onPostExecute dismisses it.
                mProgressDialog = PublicFunctions.showProgressDialog(NewOrderActivity.this, -1,
                        R.string.please_wait_for_a_sec, true, false, mProgressDialog);
                new AddAttachment(requestCode, data).execute();
            } else if (requestCode == 281) {
                // Resolves the picked image to a file path, stamps the user's name onto it off the
                // main thread, and then feeds the stamped path to AddAttachment as fileType 274.
                // If no path can be resolved, the dialog is dismissed and nothing is added.
                final Uri uri = data.getData();
                new AsyncTask<String, Void, String>() {

                    @Override
                    protected String doInBackground(String... params) {
                        String path = PublicFunctions.getPicturePathByUrl(mContext, uri);
                        if (PublicFunctions.isStringNullOrEmpty(path)) {
                            return null;
                        } else {
                            return ImageUtil.drawTextToBitmap(mContext, path, mUserName, "");
                        }
                    }

                    @Override
                    protected void onPreExecute() {
                        mProgressDialog = PublicFunctions.showProgressDialog(NewOrderActivity.this,
                                R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false,
                                mProgressDialog);
                    }

                    @Override
                    protected void onPostExecute(String path) {
                        if (!PublicFunctions.isStringNullOrEmpty(path)) {
                            List<String> photos = new ArrayList<String>();
                            photos.add(path);
                            Intent intent = new Intent();
                            intent.putExtra("fileType", 274);
                            intent.putExtra("PHOTOS_KEY", (ArrayList<String>) photos);
                            AddAttachment addAttachment = new AddAttachment(requestCode, intent);
                            addAttachment.execute();
                        } else {
                            mProgressDialog.dismiss();
                        }
                    }
                }.execute();
            } else if (10 == requestCode) {
                // A device from the machine-room picker replaces the related-device list with that
                // single device and fills the location and detail fields from it.
                if (data != null) {
                    EquipmentInfor equipmentInfor = (EquipmentInfor) data.getSerializableExtra("device");
                    mDeviceId = equipmentInfor.getDeviceId();
                    mTvRelatedDevice.setText(equipmentInfor.getDeviceName());
                    mEtDetailLocation.setText(equipmentInfor.getBuildingLocations());
                    mTvUsualName.setText(equipmentInfor.getDeviceUsualName());
                    mTvDeviceDesc.setText(equipmentInfor.getDeviceDesc());
                    mTvDeviceCode.setText(equipmentInfor.getDeviceCode());
                    mItemNewOrderLayout.setVisibility(View.VISIBLE);
                    mEquipmentInfos.clear();
                    mEquipmentInfos.add(equipmentInfor);
                }
            } else if (resultCode == RESULT_OK && data != null && requestCode == 10000) {
                // The chosen building-address ids are pushed into the address view, and the
                // detailed location is rebuilt from the view's content.
                List<String> ids = (List<String>) data.getSerializableExtra("returnData");
                mBuildAddressView.notifyViewInfo(ids);
                mEtDetailLocation.setText(mBuildAddressView.getBuildAddressContent());
            } else if (11 == requestCode) {
                if (data != null) {
                    PostDetail postDetail = (PostDetail) data.getSerializableExtra("mPostDetail");
                    if (postDetail != null) {
                        mEtTaskDesc.setText(postDetail.getPdDesc());
                    }
                }
            }
        }
    }

    /**
     * Converts a media result into attachments. doInBackground resolves the files and appends
     * their paths to mAttachments. onPostExecute, on the main thread, inserts the grid entries
     * before the placeholder and refreshes the adapter. Example: fileType 274 with PHOTOS_KEY [p1,
     * p2] adds two image entries.
     */
    private class AddAttachment extends AsyncTask<Void, Void, Void> {
        private int requestCode = -1;
        private Intent data = null;
        private ArrayList<File> mediaFiles = null;
        private LayoutInflater inflater = null;

        public AddAttachment(int requestCode, Intent data) {
            this.requestCode = requestCode;
            this.data = data;
            inflater = getLayoutInflater();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = PublicFunctions.showProgressDialog(NewOrderActivity.this,
                    R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false,
                    mProgressDialog);
        }

        @Override
        protected Void doInBackground(Void... param) {
            mediaFiles = new ArrayList<File>();
            if (data != null) {
                // The "fileType" extra replaces the constructor's request code, with 0 when it is
                // missing. 0 falls to the default case, so no files are added.
                this.requestCode = data.getIntExtra("fileType", 0);
            }
            switch (requestCode) {
                case 277:
                    File file = PublicFunctions.getAudioFromRecording(data);
                    mediaFiles.add(file);
                    break;
                case 275:
                    File videoFile = PublicFunctions.getVedioFromCamera(data);
                    mediaFiles.add(videoFile);
                    break;

                case 274:
                    ArrayList<String> paths = data.getStringArrayListExtra("PHOTOS_KEY");
                    if (paths != null && paths.size() > 0) {
                        for (String path : paths) {
                            File imageFromPhotograph = PublicFunctions.getImageFromPhotograph(path);
                            mediaFiles.add(imageFromPhotograph);
                        }
                    }
                    break;
                default:
                    break;
            }
            if (mediaFiles != null && mediaFiles.size() > 0) {
                if (mAttachments == null) {
                    mAttachments = new ArrayList<String>();
                }
                for (File mediaFile : mediaFiles) {
                    mAttachments.add(mediaFile.getPath());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The shared dialog is dismissed before the grid entries are added.
            PublicFunctions.dismissDialog(mProgressDialog);
            if (inflater == null) {
                inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            if (mediaFiles != null && mediaFiles.size() > 0) {
                for (File mediaFile : mediaFiles) {
                    DataHolder dataHolder = new DataHolder();

                    switch (requestCode) {
                        case 277:
                            inflater.inflate(R.layout.audio_attach_button, null);
                            dataHolder.type = 274;
                            break;
                        case 275:
                            inflater.inflate(R.layout.video_attach_button, null);
                            dataHolder.type = 273;
                            break;
                        case 274:
                            if (mediaFile.getPath().contains("self_modified_")) {
                                inflater.inflate(R.layout.image_attach_modified_button_downloaded, null);
                            } else {
                                inflater.inflate(R.layout.image_attach_button, null);
                            }
                            dataHolder.type = 272;
                            break;
                        default:
                            break;
                    }

                    dataHolder.mediaFile = mediaFile;
                    if (mAttachmentsDataHolder == null) {
                        mAttachmentsDataHolder = new ArrayList<DataHolder>();
                    }
                    // Inserting at size - 1 keeps the placeholder as the last grid entry.
                    mAttachmentsDataHolder.add(mAttachmentsDataHolder.size() == 0 ? 0 : mAttachmentsDataHolder.size() - 1, dataHolder);
                }
            }
            mAttachmentAdapter.notifyDataSetChanged();
            // References are cleared once the entries have been added.
            mediaFiles = null;
            data = null;
            inflater = null;
        }

    }

    @Override
    public void onBackPressed() {
        // The form counts as edited if any of these hold: there are attachments, task description
        // or detailed location is non-empty, the follow-up person is not the dispatch-center
        // label, the finder differs from the user's name, or a phone number is present. Example:
        // untouched defaults with an empty phone field lead straight to a normal back.
        if ((mAttachments != null && mAttachments.size() > 0)
                || !PublicFunctions.isStringNullOrEmpty(mEtTaskDesc.getText().toString())
                || !PublicFunctions.isStringNullOrEmpty(mEtDetailLocation.getText().toString())
                || !getString(R.string.dispatch_center).equals(mTvFollow.getText().toString())
                || !mUserName.equals(mEtFinder.getText().toString())
                || !PublicFunctions.isStringNullOrEmpty(mEtConPhone.getText().toString())) {
            new MessageDialog(mContext, getString(R.string.whether_quit_current_edit),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Discarding deletes the attachment files only for a new order; an
                            // existing order keeps its files.
                            if (PublicFunctions.isStringNullOrEmpty(mRepairOrderId)) {
                                // 新增的工单但不保存，需要删除未使用的录音视频
                                PublicFunctions.deleteFiles(mAttachments);
                            }
                            finish();
                        }
                    }).show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(final View view) {
        // The follow-up picker is filtered by project, service and cate, so each of these must be
        // set first; the first one missing shows a toast and stops.
        if (view == mFollowLayout) {
            if (PublicFunctions.isStringNullOrEmpty(mProjectId)
                    || PublicFunctions.isStringNullOrEmpty(mTvProject.getText().toString())) {
                Toast.makeText(this, R.string.please_select_a_project, Toast.LENGTH_LONG).show();
                return;
            }

            if (PublicFunctions.isStringNullOrEmpty(mServiceId)) {
                Toast.makeText(this,
                        getString(R.string.service) + getString(R.string.not_null),
                        Toast.LENGTH_LONG).show();
                return;
            }

            if (PublicFunctions.isStringNullOrEmpty(mCateId)
                    || PublicFunctions.isStringNullOrEmpty(mTvCate.getText().toString()) || mSelectedCate == null) {
                Toast.makeText(this, getString(R.string.cate) + getString(R.string.not_null),
                        Toast.LENGTH_LONG).show();
                return;
            }

            Intent intent = new Intent(this, MaintainPersonQuickSearchActivity.class);
            intent.putExtra("projectId", mProjectId);
            intent.putExtra("serviceId", mServiceId);
            intent.putExtra("cate", mSelectedCate);
            intent.putExtra("followId", mFollowId);
            intent.putExtra("followName", mTvFollow.getText().toString());
            intent.putExtra("followType", 0);
            startActivityForResult(intent, 1);
        } else if (view == mCateLayout) {
            // With project-scoped cates, a project must be chosen before the cate picker opens,
            // because the picker receives projectId.
            if (isCateProjectSupported
                    && (PublicFunctions.isStringNullOrEmpty(mProjectId) || PublicFunctions
                    .isStringNullOrEmpty(mTvProject.getText().toString()))) {
                Toast.makeText(this, R.string.please_select_a_project, Toast.LENGTH_LONG).show();
                return;
            }
            Intent intent;
            intent = new Intent(this, CateOneActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("supportCategoryId", mServiceId);
            intent.putExtra("projectId", mProjectId);
            startActivityForResult(intent, 2);
        } else if (view == mServiceLayout) {
            startActivityForResult(new Intent(this, ServiceFilterActivity.class), 3);
        } else if (view == mDeviceLayout) {
            Intent intent = new Intent(this, DeviceFilterActivity.class);
            intent.putExtra("mProjectId", mProjectId);
            startActivityForResult(intent, 4);
        } else if (view == mProjectNameLayout) {
            // 项目不可在此切换
        } else if (view == mLoactionLayout) {

            if (PublicFunctions.isStringNullOrEmpty(mProjectId)
                    || PublicFunctions.isStringNullOrEmpty(mTvProject.getText().toString())) {
                Toast.makeText(this, R.string.please_select_a_project, Toast.LENGTH_LONG).show();
                return;
            }

            Intent intent = new Intent(this, QPIBuildingSelectionActivity.class);
            intent.putExtra("CURRENT_KEY_EXTRA", "projectId");
            intent.putExtra("CURRENT_VALUE_EXTRA", mProjectId);
            intent.putExtra("CURRENT_NAME_EXTRA", mTvProject.getText().toString());
            intent.putExtra("CURRENT_STEP_EXTRA", 2);
            intent.putExtra("NEW_LOCATION_FLAG_TYPE_TYPE_EXTRA", false);
            startActivityForResult(intent, 6);
        } else if (view == mDepartLayout) {
            startActivityForResult(new Intent(this, ChooseDepartActivity.class), 7);
        } else if (view == mOrderSourceLayout) {
            startActivityForResult(new Intent(this, OrderSourceTypeActivity.class), 8);
        } else if (view == mRelativeDeviceView) {
            startActivityForResult(new Intent(this, CaptureActivity.class), 9);
        } else if (view == mBtnTextRight) {
            // shouldCommit is checked before any validation.
            if (!PublicFunctions.shouldCommit(view)) {
                return;
            }
            // Validation order is project, repair location, detailed location, cate, phone
            // present, phone format, then task description. The first failure shows a toast and
            // returns.
            if (PublicFunctions.isStringNullOrEmpty(mProjectId)) {
                Toast.makeText(
                        this,
                        getString(R.string.item)
                                + getString(R.string.not_null),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            if (PublicFunctions.isStringNullOrEmpty(mTvLocation.getText().toString().trim())) {
                Toast.makeText(this,
                        getString(R.string.repair_location)
                                + getString(R.string.not_null),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            if (PublicFunctions.isStringNullOrEmpty(mEtDetailLocation.getText().toString().trim())) {
                Toast.makeText(this,
                        getString(R.string.build_location)
                                + getString(R.string.not_null),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            if (PublicFunctions.isStringNullOrEmpty(mTvCate.getText().toString())) {
                Toast.makeText(this,
                        getString(R.string.cate) + getString(R.string.not_null),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // The placeholder label store_order_cate counts as no cate chosen.
            if (getString(R.string.store_order_cate).equals(mTvCate.getText().toString())) {
                Toast.makeText(this,
                        getString(R.string.cate) + getString(R.string.not_null),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // When the follow-up row is hidden, the order is sent with an empty follow-up person
            // and an empty label.
            if (mFollowLayout.getVisibility() != View.VISIBLE) {
                mFollowId = "";
                mTvFollow.setText("");
                mFollowType = "";
            }

            if (PublicFunctions.isStringNullOrEmpty(mEtConPhone.getText().toString())) {
                Toast.makeText(this,
                        getString(R.string.contact_number)
                                + getString(R.string.not_null),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            if (!PublicFunctions.isMobileNO(mEtConPhone.getText().toString())) {
                Toast.makeText(this, getString(R.string.please_input_the_right_no),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            if (PublicFunctions.isStringNullOrEmpty(mEtTaskDesc.getText().toString())) {
                Toast.makeText(this,
                        getString(R.string.task_desc_without_point)
                                + getString(R.string.not_null),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // The flag is set before the task starts so a repeated tap returns here; SubmitTask
            // clears it on finishing.
            if (isSubmitingOrder) {
                return;
            }

            isSubmitingOrder = true;
            new SubmitTask("").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (view == mTvRelatedDevice) {
            Intent intent = new Intent(this, MachineRoomsActivity.class);
            intent.putExtra("mProjectId", mProjectId);
            startActivityForResult(intent, 10);
        } else if (view == mBtnPostDetail) {
            Intent intent = new Intent(this, PostDetailActivity.class);
            intent.putExtra("mProjectId", mProjectId);
            startActivityForResult(intent, 11);
        } else if (view.getId() == R.id.btnTextMid) {
            // 暂存
            (new SubmitTask("", true)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onBtnRightClicked(View view) {
        // Refuses to start while the shared IS_SYNC_MAINTAIN_IN_PROGRESS flag is set, and stops
        // the pull-to-refresh animation in that case. Otherwise it follows the same steps as the
        // automatic sync in init.
        SharedPreferences sp = QPIApplication.sharedPreferences;
        boolean isSyncMaintainInProgress = sp.getBoolean("IS_SYNC_MAINTAIN_IN_PROGRESS", false);
        if (isSyncMaintainInProgress) {
            Toast.makeText(this, R.string.sync_in_background, Toast.LENGTH_SHORT).show();
            mPullToRefreshView.onHeaderRefreshComplete();
            return;
        }

        mProgressDialog = PublicFunctions.showProgressDialog(NewOrderActivity.this, -1, R.string.syc_in_progress, true,
                false, mProgressDialog);

        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(QPIConstants.IS_UPDATED_TASK, true);
        editor.commit();

        MaintainSyncThread stThread = new MaintainSyncThread(NewOrderActivity.this, NewOrderActivity.this);
        new Thread(stThread).start();
    }

    private MaintainOperateUtil mMaintainOperateUtil;
    // 紧急程度
    private RadioGroup rgEmergencyDegree;
    private Button mBtnPostDetail;
    /**
     * Filled by the emergency-degree query in init, in the same order as the radio buttons, which
     * SubmitTask relies on.
     */
    List<EmergencyDegree> emergencyDegrees = new ArrayList<>();


    /**
     * Saves the form as an order and, unless it is a draft, uploads it. doInBackground returns
     * null in every case, and onPostExecute decides where to navigate. The task's own
     * mProgressDialog shadows the activity's dialog.
     */
    private class SubmitTask extends AsyncTask<Void, Void, Cursor> {
        private ProgressDialog mProgressDialog;
        String mSampleRecord = null;
        private boolean isDraft = false;

        public SubmitTask(String sampleRecord) {
            mSampleRecord = sampleRecord;
        }

        public SubmitTask(String sampleRecord, boolean isDraft) {
            mSampleRecord = sampleRecord;
            this.isDraft = isDraft;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mProgressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec,
                    R.string.please_wait_for_a_sec, true, false, mProgressDialog);
        }

        @Override
        protected Cursor doInBackground(Void... params) {

            // Coming from a new-task flow, the task gets a random UUID and its QPI task row is
            // inserted before the order that references it.
            if ("-1".equals(mVerificationId) && shouldInsertNewTask) {// 如果是新增跳转而来
                mVerificationId = PublicFunctions.getRandomUUID();
                insertQpiTask();
            }
            ContentResolver resolver = getContentResolver();

            RepairOrder repairOrder = new RepairOrder();
            repairOrder.setRepairOrderId(mRepairOrderId);
            repairOrder.setCateId(mCateId);
            repairOrder.setCateName(mTvCate.getText().toString());
            // mServiceId is overwritten here from the checked radio, so a service chosen through
            // the picker is replaced at submit.
            mServiceId = (mRbtnServicePublicArea.isChecked() ? "85" : "86");
            repairOrder.setCategoryId(mServiceId);
            repairOrder.setCategoryName(mRbtnServicePublicArea.isChecked() ? mRbtnServicePublicArea.getText()
                    .toString() : mRbtnServicePrivateIndoor.getText().toString());
            repairOrder.setIsPaid(0);
            repairOrder.setLocation(mEtDetailLocation.getText().toString());
            repairOrder.setBuildLocation(mTvProject.getText().toString());
            repairOrder.setBuildAddress(mBuildAddressView.getBuildAddressContentWithIndex());
            repairOrder.setProjectId(mProjectId);
            repairOrder.setProjectName(mTvProject.getText().toString());
            repairOrder.setCurrId(mFollowId);
            repairOrder.setCurrName(mTvFollow.getText().toString());
            repairOrder.setFollowType(mFollowType);
            repairOrder.setTaskDesc(mEtTaskDesc.getText().toString());
            repairOrder.setFinder(mEtFinder.getText().toString());
            repairOrder.setConPhone(mEtConPhone.getText().toString());
            repairOrder.setDepartId(mDepartId);
            repairOrder.setDepartName(mTvDepart.getText().toString());
            repairOrder.setDeviceId(mDeviceId);
            repairOrder.setOrderSource(mRbtnSourceTypeCustomers.isChecked() ? mRbtnSourceTypeCustomers.getText()
                    .toString() : mRbtnSourceTypeInterior.getText().toString());
            repairOrder.setDeviceRuleId(deviceRuleId);
            repairOrder.setDeviceSystemId(deviceSystemId);
            repairOrder.setDeviceAddrId(deviceAddrId);
            repairOrder.setMachineId(mMachineBanCode);
            repairOrder.setVerificationId(PublicFunctions.getDefaultIfEmpty(mTaskId));
            repairOrder.setOrderFromType(orderFromType);
            // 紧急程度
            String emergencyDegreeId = "";
            // Takes the last checked child; its index selects the matching row in
            // emergencyDegrees. When no child is checked, the empty string is sent.
            for (int i = 0; i < rgEmergencyDegree.getChildCount(); i++) {
                RadioButton radioButton = (RadioButton) rgEmergencyDegree.getChildAt(i);
                if (radioButton.isChecked()) {
                    emergencyDegreeId = emergencyDegrees.get(i).getDetailId();
                }
            }
            repairOrder.setEmergencyDegree(emergencyDegreeId);

            // createOrder returns the order id, which later steps and the detail screen use.
            mRepairOrderId = mMaintainOperateUtil.createOrder(repairOrder, mAttachments, isDraft);

            ContentValues userValues = new ContentValues();
            userValues.put("conPhone", mEtConPhone.getText().toString());
            resolver.update(QPIPhoneProvider.USERS_URI, userValues, "userId = '"
                    + mUserId + "'", null);

            // submitOrder returning 1 leads to submitting the records, collecting this user's
            // record ids for the order, setting those records' attachments whose status is not '5'
            // to status '4', and uploading the attachment info.
            if (!isDraft) {
                MaintainSyncTool maintainSyncTool = new MaintainSyncTool(NewOrderActivity.this);
                AttachmentSyncTool attachmentSyncTool = new AttachmentSyncTool(mContext, null, null);

                try {
                    int submitCode = maintainSyncTool.submitOrder(mRepairOrderId);
                    if (submitCode == 1) {
                        maintainSyncTool.submitRecord(mRepairOrderId);

                        List<String> recordIdList = new ArrayList<String>();
                        Cursor recordCursor = getContentResolver().query(QPIPhoneProvider.REPAIR_RECORD_URI,
                                null, "repairOrderId=? AND currUserId=?",
                                new String[]{mRepairOrderId, mUserId}, null);
                        if (recordCursor != null) {
                            recordCursor.moveToPosition(-1);
                            while (recordCursor.moveToNext()) {
                                recordIdList.add(recordCursor.getString(recordCursor
                                        .getColumnIndex("repairRecordId")));
                            }
                            recordCursor.close();
                        }

                        String recordWhereClause = "status<> '5' AND serverTaskDetailId IN ("
                                + PublicFunctions.getDBFilterString(recordIdList) + ")";
                        ContentValues cv = new ContentValues();
                        cv.put("status", "4");
                        getContentResolver().update(QPIPhoneProvider.TASK_ATTACHMENTS_URI, cv, recordWhereClause, null);

                        attachmentSyncTool.submitAttchmentsInfo(
                                recordIdList.toArray(new String[recordIdList.size()]),
                                "REPAIR_ATTACHMENT");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ContentValues values = new ContentValues();
                    values.put("doHasRecordUpload", 1);
                    getContentResolver().update(
                            QPIPhoneProvider.REPAIR_ORDER_URI,
                            values,
                            "repairOrderId=? AND currUserId='" + mUserId + "'",
                            new String[]{mRepairOrderId});
                    Intent intent = new Intent("REFRESH DATA ACTION");
                    sendBroadcast(intent);
                }
            }
            return null;
        }

        /**
         * Builds a new task row dated today (submitTime includes the time) and copies qpiId,
         * domain, category and score from the QPI list row by their position in the projection.
         * When qpiTask is set, taskFrom is "2" and taskCompanyScore is added; otherwise taskFrom
         * is "1". Position id and title are added when a position was passed.
         */
        private void insertQpiTask() {
            ContentValues initialValues = new ContentValues();
            initialValues.put("serverTaskId", mVerificationId);
            initialValues.put("userAccount", mUserAccount);
            initialValues.put("inspector", mUserName);
            initialValues.put("originaluserAccount", mUserAccount);

            SimpleDateFormat form = new SimpleDateFormat("yyyy-MM-dd");
            Date d = new Date(System.currentTimeMillis());
            String day = form.format(d);

            ContentResolver resolver = getContentResolver();

            initialValues.put("startTime", day);
            initialValues.put("endTime", day);
            initialValues
                    .put("submitTime",
                            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d));
            initialValues.put("project", projectName);
            initialValues.put("projectId", mProjectId);

            Cursor c = resolver.query(QPIPhoneProvider.QPI_LIST_URI, new String[]{
                            "qpiId",
                            "domain",
                            "category",
                            "score",
                            "companyScore"},
                    "_id = '" + qpiId + "' ", null, null);
            c.moveToFirst();
            initialValues.put("qpiId", c.getString(0));
            initialValues.put("domain", c.getString(1));
            initialValues.put("category", c.getString(2));
            initialValues.put("score", c.getString(3));
            initialValues.put("status", String.valueOf(2));
            initialValues.put("sync", "3");
            initialValues.put("inspector", mUserName);

            String companyScore = c.getString(c.getColumnIndex("companyScore"));
            c.close();

            if (qpiTask != null) {
                String ruleId = qpiTask.getRuleId();
                initialValues.put("taskFrom", "2");
                initialValues.put("taskCompanyTaskId", ruleId);
                Cursor ctCursor = resolver.query(QPIPhoneProvider.COMPANY_TASK_URI,
                        new String[]{
                                "companyTaskStartDate",
                                "companyTaskEndDate"},
                        "companyTaskId='" + ruleId + "'", null, null);
                if (ctCursor != null) {
                    ctCursor.moveToFirst();
                    if (!ctCursor.isAfterLast()) {
                        String startDateString = ctCursor
                                .getString(ctCursor
                                        .getColumnIndex("companyTaskStartDate"));
                        String endDateString = ctCursor.getString(ctCursor
                                .getColumnIndex("companyTaskEndDate"));

                    }
                    ctCursor.close();
                }

                // taskCompanyScore is companyScore minus evalScore, floored at 0. Example: "10"
                // and "3" give "7.0", while "10" and "12.5" give "0.0". A parse failure leaves
                // "0.0".
                double comScore = 0.0d;
                try {
                    comScore = Double.parseDouble(companyScore) - Double.parseDouble(qpiTask.getEvalScore());
                    if (comScore < 0) {
                        comScore = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                initialValues.put("taskCompanyScore", String.valueOf(comScore));

            } else {
                initialValues.put("taskFrom", "1");
            }

            if (position != null) {
                initialValues.put("taskPositionId", position.getPositionId());
                initialValues.put("taskPositionName", position.getPositionTitle());
            }

            resolver.insert(QPIPhoneProvider.TASK_URI, initialValues);
        }

        @Override
        protected void onPostExecute(Cursor result) {
            super.onPostExecute(result);

            // The dialog is dismissed only while the activity is not finishing.
            if (!isFinishing()) {
                mProgressDialog.dismiss();
            }

            // There are three exits. A new-order or camera flow returns RESULT_OK. orderFromType
            // "0" or "4" returns the repairOrderId. Any other case opens OrderDetailActivity,
            // view-only for a draft. Each exit finishes the activity and clears isSubmitingOrder.
            if (isNewOrder || isFromCamera) {
                setResult(RESULT_OK);
                finish();
                isSubmitingOrder = false;
                return;
            }

            if ("0".equals(orderFromType) || "4".equals(orderFromType)) {
                Intent intent = new Intent();
                intent.putExtra("repairOrderId", mRepairOrderId);
                setResult(RESULT_OK, intent);
                finish();
                isSubmitingOrder = false;
                return;
            }

            Intent intent = new Intent(NewOrderActivity.this, OrderDetailActivity.class);
            intent.putExtra("repairOrderId", mRepairOrderId);
            if (isDraft) {
                intent.putExtra("mViewOnly", true);
            }
            startActivity(intent);
            setResult(RESULT_OK);
            finish();
            isSubmitingOrder = false;
        }
    }

    private void initRelativeDevice(String barcoderesult) {
        // A code with '@' after the first character but no "@09" posts this message and then,
        // since the next check fails, also the decode-error message. Example: "XYZ@01" shows both.
        if (!PublicFunctions.isStringNullOrEmpty(barcoderesult)
                && barcoderesult.indexOf("@09") == -1
                && barcoderesult.indexOf("@") > 0
                && !PublicFunctions.isStringNullOrEmpty(barcoderesult.substring(
                0, barcoderesult.indexOf("@")))) {
            Message message = Message.obtain();
            message.obj = "请扫描设备的二维码！";
            message.what = 1;
            mHandler.sendMessage(message);
        }
        // A null or empty code, a code without "@09", or one starting with "@09" (empty prefix)
        // all lead to the decode-error toast.
        if (!PublicFunctions.isStringNullOrEmpty(barcoderesult)
                && barcoderesult.indexOf("@09") >= 0
                && !PublicFunctions.isStringNullOrEmpty(barcoderesult.substring(0,
                barcoderesult.indexOf("@09")))) {
            final String findbanCode = barcoderesult.substring(0,
                    barcoderesult.indexOf("@09"));
            boolean isroom = false;
            for (EquipmentInfor equipmentInforbanCode :
                    mEquipmentInfos) {
                if (findbanCode.equals(equipmentInforbanCode.getDeviceCode())) {
                    isroom = true;
                    break;
                }
            }
            if (isroom) {
                Message message = Message.obtain();
                message.obj = getString(R.string.device_decode_has_relatived);
                message.what = 1;
                mHandler.sendMessage(message);
            } else {
                LoadDeviceInfoTask loadDeviceInfoTask = new LoadDeviceInfoTask(mContext, findbanCode,
                        new LoadDeviceInfoTask.DeviceInfoLoaderListener() {
                            @Override
                            public void onDeviceInfoLoaded(EquipmentInfor equipmentInfor) {
                                if (equipmentInfor != null) {
                                    // The device id is stored as soon as the lookup returns, while
                                    // the list itself is updated later on the main thread.
                                    mDeviceId = equipmentInfor.getDeviceId();
                                    Message message = Message.obtain();
                                    message.obj = equipmentInfor;
                                    message.what = 2;
                                    mHandler.sendMessage(message);
                                }
                            }
                        });
                loadDeviceInfoTask.execute(QPIThreadPool.HTTP_THREAD_POOL);
            }

        } else {
            Message message = Message.obtain();
            message.obj = getString(R.string.device_decode_iserror);
            message.what = 1;
            mHandler.sendMessage(message);
        }
    }


    /**
     * Runs on the main looper. Message 1 shows its text as a toast; message 2 replaces the
     * related-device list with the single device it carries.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showToast(msg.obj.toString());
                    break;
                case 2:
                    EquipmentInfor equipmentInfor = (EquipmentInfor) msg.obj;
                    mEquipmentInfos.clear();
                    mEquipmentInfos.add(equipmentInfor);
                    mRelativeDeviceAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Loads a project's name by id and shows it as both project and location. The follow-up person
     * is always reset, and the cate is cleared when the id changed (null versus non-null counts as
     * a change).
     */
    private void initProjectInfoById(String ProjectId) {
        String ExOrderDetailString;
        ExOrderDetailString = "projectId ='"
                + ProjectId + "' ";
        Cursor cursor = getContentResolver().query(
                QPIPhoneProvider.PROJECT_TABLE_URI,
                null,
                ExOrderDetailString,
                null, null);
        Project project = new Project();
        project.setProjectId(ProjectId);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                project.setProjectName(cursor.getString(cursor.getColumnIndex("projectName")));
            }
            cursor.close();
        }
        String oldProjectId = mProjectId;
        mTvProject.setText(project.getProjectName());
        mTvLocation.setText(project.getProjectName());
        if (ProjectId != null && !ProjectId.equals(mProjectId)) {
            mTvFollow.setText(R.string.dispatch_center);
            mFollowId = "";
            mFollowType = "";
        }
        this.mProjectId = project.getProjectId();
        mFollowId = "";
        mTvFollow.setText(R.string.dispatch_center);
        mFollowType = "";
        if (isCateProjectSupported
                && (oldProjectId != null || mProjectId != null)
                && (oldProjectId == null || mProjectId == null || !oldProjectId
                .equals(mProjectId))) {
            mSelectedCate = null;
            mTvCate.setText(R.string.store_order_cate);
            mCateId = null;
        }
    }

    /**
     * Loads at most one device row by id into the shared related-device list. The add view is
     * hidden whenever the list is non-empty afterwards.
     */
    private void initRelativeDeviceById(String deviceId) {
        EquipmentInfor equipmentInfor;
        String ExOrderDetailString = "deviceId = ?";
        Cursor cursor = getContentResolver().query(
                QPIPhoneProvider.EQUIPMENT_INFOR_URI,
                null,
                ExOrderDetailString,
                new String[]{deviceId}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                mDeviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
                equipmentInfor = new EquipmentInfor();
                equipmentInfor.setDeviceCode(cursor.getString(cursor
                        .getColumnIndex("deviceCode")));
                equipmentInfor.setDeviceId(cursor.getString(cursor
                        .getColumnIndex("deviceId")));
                equipmentInfor.setBuildingLocations(cursor.getString(cursor
                        .getColumnIndex("buildingLocations")));
                equipmentInfor.setDeviceUsualName(cursor.getString(cursor
                        .getColumnIndex("deviceUsualName")));
                equipmentInfor.setDeviceDesc(cursor.getString(cursor
                        .getColumnIndex("deviceDesc")));
                equipmentInfor.setDeviceName(cursor.getString(cursor
                        .getColumnIndex("deviceName")));
                mEquipmentInfos.add(equipmentInfor);
                mRelativeDeviceAdapter.notifyDataSetChanged();
            }
            cursor.close();
        }
        if (mEquipmentInfos.size() > 0) {
            findViewById(R.id.view_relative_device_add).setVisibility(View.GONE);
        }
    }

    private class LoadDefaultTask extends AsyncTask<String, Void, Bundle> {
        @Override
        protected Bundle doInBackground(String... params) {
            String projectId = null, projectName = null;

            Bundle bundle = new Bundle();
            Service service = null;
            // service，服务分类
            Cursor sCursor = getContentResolver().query(QPIPhoneProvider.SERVICE_URI, null, null, null, null);
            // The service map is rebuilt from scratch so that radio labels resolve to the current
            // SERVICE rows.
            mServiceMap.clear();
            if (sCursor != null) {
                sCursor.moveToPosition(-1);
                while (sCursor.moveToNext()) {
                    service = new Service();
                    service.initWithCursor(sCursor);
                    // Only the first service row is kept as the bundle's default service.
                    if (!bundle.containsKey("service")) {
                        bundle.putSerializable("service", service);
                    }
                    mServiceMap.put(service.getServiceName(), service);
                }
            }
            if (sCursor != null && !sCursor.isClosed()) {
                sCursor.close();
            }

            String userWhereClause = "userId = '" + mUserId + "'";
            Cursor uCursor = getContentResolver().query(QPIPhoneProvider.USERS_URI, null, userWhereClause, null, null);

            // 签到项目
            QpiUser qpiUser = null;
            String signInWhereClause = "userAccount = '" + mUserAccount
                    + "' and signIn = '1'";
            Cursor signInCusor = getContentResolver().query(QPIPhoneProvider.SIGN_URI, null,
                    signInWhereClause, null, null);
            if (signInCusor != null && signInCusor.moveToFirst()) {
                projectId = signInCusor.getString(signInCusor.getColumnIndex("signProjectId"));
                projectName = signInCusor.getString(signInCusor.getColumnIndex("signProjectName"));
            }

            if (uCursor != null && uCursor.moveToFirst()) {
                qpiUser = new QpiUser();
                // A project from a sign-in row with signIn = '1' takes precedence over the project
                // stored on the user's row.
                if (!PublicFunctions.isStringNullOrEmpty(projectName)) {
                    qpiUser.setProjectId(projectId);
                    qpiUser.setProjectName(projectName);
                } else {
                    qpiUser.setProjectId(uCursor.getString(uCursor.getColumnIndex("projectId")));
                    qpiUser.setProjectName(uCursor.getString(uCursor.getColumnIndex("projectName")));
                }
                qpiUser.setDepartId("");
                qpiUser.setDepartName("");
                qpiUser.setConPhone(uCursor.getString(uCursor.getColumnIndex("conPhone")));
                qpiUser.setUserName(uCursor.getString(uCursor.getColumnIndex("userName")));
                qpiUser.setUserid(uCursor.getString(uCursor.getColumnIndex("userId")));
                bundle.putSerializable("qpiUser", qpiUser);
            }
            if (uCursor != null && !uCursor.isClosed()) {
                uCursor.close();
            }
            if (signInCusor != null && !signInCusor.isClosed()) {
                signInCusor.close();
            }

            // project_table，项目信息
            String selection = null;
            String[] selectionArgs = null;
            // With a null selection (no project at all) the USER query is unfiltered and its first
            // row is taken.
            if (!PublicFunctions.isStringNullOrEmpty(mProjectId)) {
                String projectWhereClause = "project_table.projectId = ?";
                Cursor pCursor = getContentResolver().query(QPIPhoneProvider.PROJECT_TABLE_URI, null,
                        projectWhereClause, new String[]{mProjectId}, null);
                if (pCursor != null && pCursor.moveToFirst()) {
                    bundle.putString("projectName", pCursor.getString(pCursor.getColumnIndex("projectName")));
                }
                if (pCursor != null && !pCursor.isClosed()) {
                    pCursor.close();
                }
                selection = "projectId = ? AND userId = ?";
                selectionArgs = new String[]{mProjectId,
                        String.valueOf(qpiUser == null ? "" : qpiUser.getUserid())};
            } else if (qpiUser != null && !PublicFunctions.isStringNullOrEmpty(qpiUser.getProjectId())) {
                selection = "projectId = ? AND userId = ?";
                selectionArgs = new String[]{qpiUser.getProjectId(), String.valueOf(qpiUser.getUserid())};
            }

            Log.i("selection:" + selection);

            // user，联系人（责任人）信息
            Cursor usCursor = getContentResolver().query(QPIPhoneProvider.USER_URI, null, selection, selectionArgs, null);
            if (usCursor != null && usCursor.moveToFirst()) {
                User user = new User();
                user.setUserId(usCursor.getString(usCursor.getColumnIndex("userId")));
                user.setUserName(usCursor.getString(usCursor.getColumnIndex("userName")));
                user.setUserType(usCursor.getString(usCursor.getColumnIndex("userType")));
                user.setUserAccount(usCursor.getString(usCursor.getColumnIndex("userAccount")));
                bundle.putSerializable("user", user);
            }
            if (usCursor != null && !usCursor.isClosed()) {
                usCursor.close();
            }

            // The cate lookup falls back to the user's project when no project was passed in.
            String cateProjectId = mProjectId;
            if (PublicFunctions.isStringNullOrEmpty(cateProjectId) && qpiUser != null) {
                cateProjectId = qpiUser.getProjectId();
            }
            // cate，分类
            initCate(bundle, service, cateProjectId);

            // machine，关联设备
            if (!PublicFunctions.isStringNullOrEmpty(mBanCode)) {
                // Posted to the main thread because it touches the adapter and the related-device
                // list.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mEquipmentInfos.clear();
                        mRelativeDeviceAdapter.notifyDataSetChanged();
                        initRelativeDevice(mBanCode);
                    }
                });
            }
            return bundle;
        }

        @Override
        protected void onPostExecute(Bundle bundle) {
            super.onPostExecute(bundle);

            // service，服务分类
            Service service = (Service) bundle.get("service");
            // The matching radio is chosen by comparing its label with the service name; any name
            // that does not match the public-area label checks private indoor.
            if (service != null) {
                if (mRbtnServicePublicArea.getText().toString().equals(service.getServiceName())) {
                    mRbtnServicePublicArea.setChecked(true);
                } else {
                    mRbtnServicePrivateIndoor.setChecked(true);
                }
                mServiceId = service.getServiceId();
                mServiceCode = service.getServiceCode();
            }

            // cate，分类
            mSelectedCate = null;
            mTvCate.setText(R.string.store_order_cate);
            mCateId = null;

            // qpiUser，联系人（责任人）信息
            QpiUser user = (QpiUser) bundle.get("qpiUser");
            if (user != null) {
                mDepartId = user.getDepartId();
                mTvDepart.setText(user.getDepartName());
                // A "downTask" caller keeps its own finder and phone values.
                if (!"downTask".equals(type)) {
                    mEtConPhone.setText(user.getConPhone());
                    mEtFinder.setText(user.getUserName());
                }
            }

            // user，联系人（责任人）信息
            User userBean = (User) bundle.get("user");
            // Even when a follow-up user is found, the form starts at dispatch center.
            if (userBean != null) {
                mFollowId = "";
                mTvFollow.setText(R.string.dispatch_center);
                mFollowType = "";
            }

            // projectName
            if (!PublicFunctions.isStringNullOrEmpty(mProjectId)) {
                String projectName = (String) bundle.get("projectName");
                mTvProject.setText(projectName);
                mTvLocation.setText(projectName);

                mFollowId = "";
                mTvFollow.setText(R.string.dispatch_center);
                mFollowType = "";

            } else if (user != null) {
                mProjectId = user.getProjectId();
                mTvProject.setText(user.getProjectName());
                mTvLocation.setText(user.getProjectName());

                mFollowId = "";
                mTvFollow.setText(R.string.dispatch_center);
                mFollowType = "";
            }
            if (mBuildAddressView != null) {
                mBuildAddressView.setProjectId(mProjectId);
            }
            // 判断服务性质选中哪一个
            if ("serviceCateOne".equals(PublicFunctions.getDefaultIfEmpty(mServiceCode).trim())) {
                mServicePaidRadioButton.setChecked(true);
            } else {
                mServiceNotPaidRadioButton.setChecked(true);
            }
        }
    }

    private class LoadRepairOrderTask extends AsyncTask<String, Void, Bundle> {
        @Override
        protected Bundle doInBackground(String... params) {
            String projectId = null, projectName = null;
            Service service = null;
            Cate cate = null;
            EquipmentInfor equipmentInfor = null;
            QpiUser user = new QpiUser();
            User followUser = new User();
            User acceptUser = null;

            String selection = null;
            Cursor orderCursor = null, cursor = null;
            Bundle bundle = new Bundle();
            orderCursor = getContentResolver().query(
                    QPIPhoneProvider.REPAIR_ORDER_URI,
                    null,
                    "repairOrderId=? AND currUserId=?",
                    new String[]{mRepairOrderId, mUserId},
                    null
            );

            if (orderCursor != null && orderCursor.moveToFirst()) {
                String serviceId = orderCursor.getString(orderCursor.getColumnIndex("categoryId"));
                // A stored category becomes a partial Service (id and name), which the SERVICE
                // query below replaces with the full row.
                if (!PublicFunctions.isStringNullOrEmpty(serviceId)) {
                    service = new Service();
                    service.setServiceId(serviceId);
                    service.setServiceName(orderCursor.getString(orderCursor.getColumnIndex("categoryName")));
                    bundle.putSerializable("service", service);
                }

                String cateId = orderCursor.getString(orderCursor.getColumnIndex("cateId"));
                if(!PublicFunctions.isStringNullOrEmpty(cateId)) {
                    cate = new Cate();
                    cate.setCateId(cateId);
                    cate.setCateName(orderCursor.getString(orderCursor.getColumnIndex("cateName")));
                    bundle.putSerializable("cate", cate);
                }

                bundle.putString("buildAddress", orderCursor.getString(orderCursor.getColumnIndex("buildAddress")));

                String deviceId = orderCursor.getString(orderCursor.getColumnIndex("deviceId"));
                if(!PublicFunctions.isStringNullOrEmpty(deviceId)) {
                    equipmentInfor = new EquipmentInfor();
                    equipmentInfor.setDeviceId(deviceId);
                }

                projectId = orderCursor.getString(orderCursor.getColumnIndex("projectId"));
                projectName = orderCursor.getString(orderCursor.getColumnIndex("projectName"));
                bundle.putString("projectName", projectName);

                user.setProjectId(projectId);
                user.setProjectName(projectName);
                user.setDepartId(PublicFunctions.getDefaultIfEmpty(orderCursor.getString(orderCursor.getColumnIndex("departId"))));
                user.setDepartName(PublicFunctions.getDefaultIfEmpty(orderCursor.getString(orderCursor.getColumnIndex("departName"))));
                user.setConPhone(PublicFunctions.getDefaultIfEmpty(orderCursor.getString(orderCursor.getColumnIndex("conPhone"))));
                user.setUserName(PublicFunctions.getDefaultIfEmpty(orderCursor.getString(orderCursor.getColumnIndex("finder"))));

                // 跟进人
                followUser.setUserId(orderCursor.getString(orderCursor.getColumnIndex("currId")));
                String followType = orderCursor.getString(orderCursor
                        .getColumnIndex("followType"));
                followUser.setUserType(followType);
                // The follow-up person is looked up by type within the order's project. If that
                // fails and the id is the current user's, the user's own name and account are
                // used. With no id or no project, the person becomes dispatch center with empty id
                // and type.
                if (!PublicFunctions.isStringNullOrEmpty(followUser.getUserId()) && !PublicFunctions.isStringNullOrEmpty(projectId)) {
                    acceptUser = PublicFunctions.getUserInProjectByType(mContext, followUser.getUserId(), projectId, followType);
                    if (acceptUser != null) {
                        followUser.setUserName(acceptUser.getUserName());
                        followUser.setUserAccount(acceptUser.getUserAccount());
                        bundle.putSerializable("user", followUser);
                    } else if (mUserId.equals(followUser.getUserId())) {
                        followUser.setUserName(mUserName);
                        followUser.setUserAccount(mUserAccount);
                        bundle.putSerializable("user", followUser);
                    }
                } else {
                    followUser.setUserId("");
                    followUser.setUserName(getString(R.string.dispatch_center));
                    followUser.setUserType("");
                    followUser.setUserAccount("");
                    bundle.putSerializable("user", followUser);
                }

                bundle.putSerializable("buildLocation", orderCursor.getString(orderCursor.getColumnIndex("buildLocation")));
                bundle.putSerializable("location", orderCursor.getString(orderCursor.getColumnIndex("location")));
                bundle.putSerializable("orderSource", orderCursor.getString(orderCursor.getColumnIndex("orderSource")));
                bundle.putSerializable("taskDesc", orderCursor.getString(orderCursor.getColumnIndex("taskDesc")));
                bundle.putSerializable("isPaid", orderCursor.getString(orderCursor.getColumnIndex("isPaid")));
            }

            if (orderCursor != null && !orderCursor.isClosed()) {
                orderCursor.close();
            }

            // service，服务分类
            String serviceSelection = null;
            // With no stored category the selection is null, so the first SERVICE row becomes the
            // service.
            if (service != null && !PublicFunctions.isStringNullOrEmpty(service.getServiceId())) {
                serviceSelection = "serviceId = '"
                        + service.getServiceId() + "'";
            }
            cursor = getContentResolver().query(QPIPhoneProvider.SERVICE_URI, null, serviceSelection, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                service = new Service();
                service.initWithCursor(cursor);
                bundle.putSerializable("service", service);
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            // cate，根据service来获取
            if (cate == null) {
                initCate(bundle, service, projectId);
            }

            // project_table，项目信息
            if (PublicFunctions.isStringNullOrEmpty(projectId)) {
                selection = "userAccount = '" + mUserAccount
                        + "' and signIn = '1'";
                cursor = getContentResolver().query(QPIPhoneProvider.SIGN_URI, null,
                        selection, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    projectId = cursor.getString(cursor.getColumnIndex("signProjectId"));
                    projectName = cursor.getString(cursor.getColumnIndex("signProjectName"));
                }
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            // qpiUser，联系人（责任人）信息
            if (PublicFunctions.isStringNullOrEmpty(user.getDepartId())
                    && PublicFunctions.isStringNullOrEmpty(user.getDepartName())
                    && PublicFunctions.isStringNullOrEmpty(user.getUserName())
                    && PublicFunctions.isStringNullOrEmpty(user.getConPhone())) {
                String userWhereClause = "userId = '" + mUserId + "'";
                Cursor uCursor = getContentResolver().query(QPIPhoneProvider.USERS_URI, null, userWhereClause, null, null);
                if (uCursor != null && uCursor.moveToFirst()) {
                    user = new QpiUser();
                    if (!PublicFunctions.isStringNullOrEmpty(projectId)) {
                        user.setProjectId(projectId);
                    } else {
                        user.setProjectId(uCursor.getString(uCursor.getColumnIndex("projectId")));
                    }
                    if (!PublicFunctions.isStringNullOrEmpty(projectName)) {
                        user.setProjectName(projectName);
                    } else {
                        user.setProjectName(uCursor.getString(uCursor.getColumnIndex("projectName")));
                    }
                    user.setDepartId(uCursor.getString(uCursor.getColumnIndex("departId")));
                    user.setDepartName(uCursor.getString(uCursor.getColumnIndex("departName")));
                    user.setConPhone(uCursor.getString(uCursor.getColumnIndex("conPhone")));
                    user.setUserName(uCursor.getString(uCursor.getColumnIndex("userName")));
                    user.setUserid(uCursor.getString(uCursor.getColumnIndex("userId")));
                }
                if (uCursor != null && !uCursor.isClosed()) {
                    uCursor.close();
                }
            }
            bundle.putSerializable("qpiUser", user);

            String[] userSelectionArgs = null;
            if (!PublicFunctions.isStringNullOrEmpty(mProjectId)) {
                String wc = "project_table.projectId = ?";
                Cursor pCursor = getContentResolver().query(QPIPhoneProvider.PROJECT_TABLE_URI, null,
                        wc, new String[]{mProjectId}, null);
                if (pCursor != null && pCursor.moveToFirst()) {
                    bundle.putString("projectName", pCursor.getString(pCursor.getColumnIndex("projectName")));
                }
                if (pCursor != null && !pCursor.isClosed()) {
                    pCursor.close();
                }
                selection = "projectId = ? AND userId = ?";
                userSelectionArgs = new String[]{mProjectId,
                        String.valueOf(user == null ? "" : user.getUserid())};
            } else if (user != null && !PublicFunctions.isStringNullOrEmpty(user.getProjectId())) {
                selection = "projectId = ? AND userId = ?";
                userSelectionArgs = new String[]{user.getProjectId(), String.valueOf(user.getUserid())};
            } else {
                selection = null;
            }

            // user，联系人（责任人）信息
            if (PublicFunctions.isStringNullOrEmpty(followUser.getUserName())) {
                cursor = getContentResolver().query(QPIPhoneProvider.USER_URI, null, selection, userSelectionArgs, null);
                if (cursor != null && cursor.moveToFirst()) {
                    User userBean = new User();
                    userBean.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                    userBean.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
                    userBean.setUserType(cursor.getString(cursor.getColumnIndex("userType")));
                    userBean.setUserAccount(cursor.getString(cursor.getColumnIndex("userAccount")));
                    bundle.putSerializable("user", userBean);
                }
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            // attachment，附件
            cursor = getContentResolver().query(
                    QPIPhoneProvider.REPAIR_RECORD_URI,
                    null,
                    "repairOrderId=? AND currUserId=? AND receiptState=?",
                    new String[]{mRepairOrderId, mUserId, "0"},
                    null
            );
            if (cursor != null && cursor.moveToFirst()) {
                String recordId = cursor.getString(cursor.getColumnIndex("repairRecordId"));
                if (!PublicFunctions.isStringNullOrEmpty(recordId)) {
                    selection = "serverTaskDetailId = '"
                            + recordId
                            + "'  AND  attachmentType  = 'REPAIR_ATTACHMENT' ";

                    Cursor attachCursor = getContentResolver().query(
                            QPIPhoneProvider.TASK_ATTACHMENTS_URI, null,
                            selection, null, null);
                    ArrayList<String> itemPath = new ArrayList<String>();
                    if (attachCursor != null) {
                        attachCursor.moveToPosition(-1);
                        while (attachCursor.moveToNext()) {
                            // Columns 4 and 5 are read by position as local and cloud URL. An
                            // empty local URL falls back to the cloud URL, and when both are empty
                            // the row is skipped.
                            String slocal_url = attachCursor.getString(4);
                            String scloud_url = attachCursor.getString(5);
                            if (PublicFunctions.isStringNullOrEmpty(slocal_url)) {
                                slocal_url = !PublicFunctions.isStringNullOrEmpty(scloud_url) ? scloud_url : null;
                            }
                            if (slocal_url != null) {
                                itemPath.add(slocal_url);
                            }
                        }
                        attachCursor.close();
                    }
                    bundle.putStringArrayList("attachment", itemPath);
                }
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            // machine，关联设备
            if (equipmentInfor != null) {
                selection = "deviceId ='"
                        + equipmentInfor.getDeviceId() + "'";
                cursor = getContentResolver().query(
                        QPIPhoneProvider.EQUIPMENT_INFOR_URI,
                        null,
                        selection,
                        null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        equipmentInfor.setDeviceNumber(cursor
                                .getString(cursor
                                        .getColumnIndex("deviceNumber")));
                        equipmentInfor.setDeviceCode(cursor
                                .getString(cursor
                                        .getColumnIndex("deviceCode")));
                        equipmentInfor.setDeviceName(cursor
                                .getString(cursor
                                        .getColumnIndex("deviceName")));
                        equipmentInfor.setProjectId(cursor
                                .getString(cursor
                                        .getColumnIndex("projectId")));
                        equipmentInfor.setBuildingLocations(cursor
                                .getString(cursor
                                        .getColumnIndex("buildingLocations")));
                        equipmentInfor.setDeviceUsualName(cursor
                                .getString(cursor
                                        .getColumnIndex("deviceUsualName")));
                        equipmentInfor.setDeviceDesc(cursor
                                .getString(cursor
                                        .getColumnIndex("deviceDesc")));
                    }
                    cursor.close();
                }
                bundle.putSerializable("deviceInfo", equipmentInfor);
            }

            // service，服务分类
            cursor = getContentResolver().query(QPIPhoneProvider.SERVICE_URI, null, null, null, null);
            mServiceMap.clear();
            if (cursor != null) {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    service = new Service();
                    service.initWithCursor(cursor);
                    mServiceMap.put(service.getServiceName(), service);
                }
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            // machine，关联设备
            if (!PublicFunctions.isStringNullOrEmpty(mBanCode)) {
                mEquipmentInfos.clear();
                initRelativeDevice(mBanCode);
            }

            return bundle;
        }

        @Override
        protected void onPostExecute(Bundle bundle) {
            super.onPostExecute(bundle);

            // service，服务分类
            Service service = (Service) bundle.get("service");
            // The bundle's service, by then the full SERVICE row, decides the radio and sets
            // mServiceId and mServiceCode.
            if (service != null) {
                if (mRbtnServicePublicArea.getText()
                        .toString().equals(service.getServiceName())) {
                    mRbtnServicePublicArea.setChecked(true);
                } else {
                    mRbtnServicePrivateIndoor.setChecked(true);
                }
                mServiceId = service.getServiceId();
                mServiceCode = service.getServiceCode();
            }

            // cate，分类
            Cate cate = (Cate) bundle.get("cate");
            if (cate != null) {
                mSelectedCate = cate;
                mTvCate.setText(cate.getCateName());
                mCateId = cate.getCateId();
            }

            // qpiUser，联系人（责任人）信息
            QpiUser user = (QpiUser) bundle.get("qpiUser");
            if (user != null) {
                mDepartId = user.getDepartId();
                mTvDepart.setText(user.getDepartName());
                if (!"downTask".equals(type)) {
                    mEtConPhone.setText(user.getConPhone());
                    mEtFinder.setText(user.getUserName());
                }
            }

            // followUser，联系人（责任人）信息
            User followUser = (User) bundle.get("user");
            if (followUser != null) {
                // This task is started only when mRepairOrderId is non-empty, so the saved
                // follow-up person is what normally gets applied.
                if (PublicFunctions.isStringNullOrEmpty(mRepairOrderId)) {
                    mFollowId = "";
                    mTvFollow.setText(R.string.dispatch_center);
                    mFollowType = "";
                } else {
                    mFollowId = followUser.getUserId();
                    mTvFollow.setText(followUser.getUserName());
                    mFollowType = followUser.getUserType();
                }
            }

            // projectName
            if (!PublicFunctions.isStringNullOrEmpty(mProjectId)) {
                String projectName = (String) bundle.get("projectName");
                mTvProject.setText(projectName);
                mTvLocation.setText(projectName);

                if (PublicFunctions.isStringNullOrEmpty(mRepairOrderId)) {
                    mFollowId = "";
                    mTvFollow.setText(R.string.dispatch_center);
                    mFollowType = "";

                } else {
                    if (followUser != null) {
                        mFollowId = followUser.getUserId();
                        mTvFollow.setText(followUser.getUserName());
                        mFollowType = followUser.getUserType();
                    }
                }

            } else if (user != null) {
                mProjectId = user.getProjectId();
                mTvProject.setText(user.getProjectName());
                mTvLocation.setText(user.getProjectName());
                if (PublicFunctions.isStringNullOrEmpty(mRepairOrderId)) {
                    mFollowId = "";
                    mTvFollow.setText(R.string.dispatch_center);
                    mFollowType = "";

                } else {
                    if (followUser != null) {
                        mFollowId = followUser.getUserId();
                        mTvFollow.setText(followUser.getUserName());
                        mFollowType = followUser.getUserType();
                    }
                }
            }

            // attachment，附件
            ArrayList<String> attachments = bundle.getStringArrayList("attachment");
            // Only attachments whose path exists as a local file are shown; a cloud URL that is
            // not a local path is skipped by the exists check.
            if (attachments != null) {
                for (String p : attachments) {
                    File f = new File(p);
                    if (f != null && f.exists()) {
                        if (mInflater == null) {
                            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        }

                        // 初始化附件条目
                        setupAttachmentLayout(f);
                    }
                }
            }

            // buildLocation
            String buildLocation = bundle.getString("buildLocation");
            // A saved buildLocation replaces the project name as the repair location.
            if (!PublicFunctions.isStringNullOrEmpty(buildLocation)) {
                mTvLocation.setText(buildLocation);
            }

            // location
            String location = bundle.getString("location");
            if (!PublicFunctions.isStringNullOrEmpty(location)) {
                mEtDetailLocation.setText(location);
            }

            // orderSource
            String orderSource = bundle.getString("orderSource");
            // The saved source is matched against the customer radio's label; any other non-empty
            // value checks interior, and a missing value leaves the radios unchanged.
            if (!PublicFunctions.isStringNullOrEmpty(orderSource)) {
                if (mRbtnSourceTypeCustomers.getText().toString().equals(orderSource)) {
                    mRbtnSourceTypeCustomers.setChecked(true);
                } else {
                    mRbtnSourceTypeInterior.setChecked(true);
                }
            }
            // The follow-up row is hidden only for the customers source label; any other value,
            // including none, shows it.
            if (getString(R.string.order_source_type_customers).equals(orderSource)) {
                mFollowLayout.setVisibility(View.GONE);
            } else {
                mFollowLayout.setVisibility(View.VISIBLE);
            }
            // taskDesc
            String taskDesc = bundle.getString("taskDesc");
            if (!PublicFunctions.isStringNullOrEmpty(taskDesc)) {
                mEtTaskDesc.setText(taskDesc);
            }
            String isPaid = bundle.getString("isPaid");
            // Only "1" checks paid; any other value, including null, checks not-paid.
            if ("1".equals(isPaid)) {
                mServicePaidRadioButton.setChecked(true);
            } else {
                mServiceNotPaidRadioButton.setChecked(true);
            }
            // Restriped after the follow-up row's visibility may have changed.
            updateViewBg();
            // buildAddress，楼栋地址
            if (mBuildAddressView != null) {
                mBuildAddressView.setProjectId(mProjectId);
                String buildAddress = bundle.getString("buildAddress");
                if (!PublicFunctions.isStringNullOrEmpty(buildAddress)) {
                    // The saved build address is a comma-separated list of ids, handed to the
                    // address view after its project is set.
                    List<String> addressList = Arrays.asList(buildAddress.split(","));
                    mBuildAddressView.notifyViewInfo(addressList);
                }
            }
            // machine，关联设备
            EquipmentInfor machine = (EquipmentInfor) bundle.getSerializable("deviceInfo");
            // A saved device replaces the related-device list with that single device.
            if (machine != null) {
                mEquipmentInfos.clear();
                mEquipmentInfos.add(machine);
                mRelativeDeviceAdapter.notifyDataSetChanged();
            }
        }
    }

    private BuildAddressView mBuildAddressView;
    private Subscription subscription;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops the emergency-degree query from adding buttons after the activity is
        // destroyed.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        PublicFunction.closeKeyBoard(this, this);
    }

    @Override
    public void handleMessage(int result, String type, Object data) {
        // Sync outcomes: 31, 33, 70 and 101 show an error, dismiss the dialog and end the refresh.
        // 52 reports success and reloads the form. 53, 68, 69 and 404 log out and finish with
        // RESULT_EXIT_ACCOUNT. 63 opens the authorization screen and finishes. 75 shows the
        // time-settings panel.
        switch (result) {
            case 31:
                if (mProgressDialog != null && !isFinishing()) {
                    mProgressDialog.dismiss();
                }
                mPullToRefreshView.onHeaderRefreshComplete();
                Toast.makeText(NewOrderActivity.this, R.string.refresh_fail, Toast.LENGTH_LONG).show();
                break;
            case 33:
                Toast.makeText(NewOrderActivity.this, R.string.cannot_connect_to_the_server, Toast.LENGTH_SHORT)
                        .show();
                if (mProgressDialog != null && !isFinishing()) {
                    mProgressDialog.dismiss();
                }
                mPullToRefreshView.onHeaderRefreshComplete();
                PublicFunctions.checkWifi(this);
                break;
            case 52:
                if (mProgressDialog != null && !isFinishing()) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(NewOrderActivity.this, R.string.syc_successfully, Toast.LENGTH_LONG)
                        .show();
                QPIApplication.sharedPreferences.edit();

                mPullToRefreshView.onHeaderRefreshComplete(PublicFunctions.getCurrentTime());
                // Reloads with the same loader choice as onCreate so the form reflects the freshly
                // synced tables.
                if (PublicFunctions.isStringNullOrEmpty(mRepairOrderId)) {
                    LoadDefaultTask loadDefaultTask = new LoadDefaultTask();
                    loadDefaultTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    LoadRepairOrderTask loadRepairOrderTask = new LoadRepairOrderTask();
                    loadRepairOrderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                break;
            case 53:
                Toast.makeText(this, R.string.please_relogin, Toast.LENGTH_LONG).show();
                logout();
                setResult(QPIExitActivity.RESULT_EXIT_ACCOUNT);
                finish();
                break;
            case 63:
                startActivity(new Intent(this, QPIAuthorizeCommonActivity.class));
                setResult(QPIExitActivity.RESULT_EXIT_ACCOUNT);
                finish();
                break;
            case 68:
                Toast.makeText(this, R.string.sync_user_password_error, Toast.LENGTH_LONG).show();
                logout();
                setResult(QPIExitActivity.RESULT_EXIT_ACCOUNT);
                finish();
                break;
            case 69:
                Toast.makeText(this, R.string.sync_user_department_not_found, Toast.LENGTH_LONG).show();
                logout();
                setResult(QPIExitActivity.RESULT_EXIT_ACCOUNT);
                finish();
                break;
            case 70:
                Toast.makeText(NewOrderActivity.this, R.string.server_problem, Toast.LENGTH_LONG).show();
                if (mProgressDialog != null && !isFinishing()) {
                    mProgressDialog.dismiss();
                }
                mPullToRefreshView.onHeaderRefreshComplete();
                break;
            case 71:
                Toast.makeText(this, R.string.qpi_validate_fail, Toast.LENGTH_SHORT).show();
                break;
            case 74:
                Toast.makeText(this, R.string.qpi_task_validate_fail, Toast.LENGTH_SHORT).show();
                break;
            case 75:
                // 手机时间跟服务器时间差超出范围，提示用户
                if (!isFinishing()) {
                    PublicFunctions.showTimeConfigurationPannel(this);
                }
                break;
            case 101:
                if (mProgressDialog != null && !isFinishing()) {
                    mProgressDialog.dismiss();
                }
                mPullToRefreshView.onHeaderRefreshComplete();
                Toast.makeText(NewOrderActivity.this, R.string.submit_location_failed,
                        Toast.LENGTH_LONG).show();
                break;
            case 404:
                Toast.makeText(this, R.string.sync_user_not_found, Toast.LENGTH_LONG).show();
                logout();
                setResult(QPIExitActivity.RESULT_EXIT_ACCOUNT);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLocationLoaded(String locationId, String locationName) {
        // Only the label changes; mProjectId and the other location fields stay as they are.
        mTvLocation.setText(locationName);
    }
}
