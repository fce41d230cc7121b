/*
 * Collects what is needed to close a repair order and submits it: service categories with counts,
 * stock and warehouse repair materials, helper staff with percentage shares, photos, a customer
 * signature and a satisfaction rating. Category counts and material quantities drive running money
 * strings (labour, machine, category material, repair material), which sum to the service price.
 * That price becomes the total unless an actual amount is typed. Bill confirm validates the form,
 * may check repair-material stock with the server, then freezes the form read-only, and finish()
 * while frozen unfreezes it instead of closing. Submit builds the helper JSON and runs
 * UploadCoordinateThread, which writes records through the content provider, syncs with the server
 * and returns the updated order to the caller.
 */
package com.talvifen.maintain.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.camera.QPIMediaActivity;
import com.talvifen.equipment.R;
import com.talvifen.maintain.util.MaintainSyncTool;
import com.talvifen.model.Action;
import com.talvifen.model.Cate;
import com.talvifen.model.DataHolder;
import com.talvifen.model.Definition;
import com.talvifen.model.RepairOrder;
import com.talvifen.model.Satisfaction;
import com.talvifen.model.StoreGoodInfor;
import com.talvifen.model.User;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.sign.SignActivity;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.ui.customviews.AttachmentAdapter;
import com.talvifen.ui.customviews.MessageDialog;
import com.talvifen.ui.util.QPIProjectTaskUtil;
import com.talvifen.util.DowloadListener;
import com.talvifen.util.DownloadFileByUUID;
import com.talvifen.util.ImageUtil;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConfiguration;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.XMLParseTool;
import com.talvifen.util.attachement.AttachmentSyncTool;
import com.talvifen.worklocus.WorkLocusUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Registered as the click listener for the back button, the add rows, signature, satisfaction,
 * bill confirm, material sync and submit button. onClick dispatches on the view id, so any newly
 * wired view also needs a case there or its taps fall into the empty default branch.
 */
public class OrderFinishActivity extends BaseFlingActivity implements View.OnClickListener {

    /**
     * Request codes for startActivityForResult, matched in onActivityResult.
     * RESULT_REPAIR_MATERIAL is also used as a request code, for the warehouse repair-material
     * picker. REQUEST_SYSTEM_PHOTO_ALBUM is used for the gallery chooser.
     */
    private static final int REQUEST_CATE = 1;
    private static final int REQUEST_STAFF = 2;
    private static final int REQUEST_MATERIAL = 3;
    private static final int REQUEST_SIGN = 4;
    private static final int REQUEST_SATISFY = 5;
    private static final int RESULT_REPAIR_MATERIAL = 6;
    private static final int REQUEST_SYSTEM_PHOTO_ALBUM = 281;
    /**
     * Ratio passed, with the standard and actual service minutes, to PublicFunctions.isTimeOut in
     * checkIsNull. When that reports a timeout, submit and bill confirm are blocked until at least
     * one attachment exists.
     */
    private static final float TIME_OUT_PERCENT = 0.5f;

    /**
     * Copied from the RepairOrder extra in initView. It is the key, together with mUserId, for
     * every provider query and update on the order, its records and its goods order.
     */
    private String mRepairOrderId;
    private Context mContext;
    /**
     * True while the form shows the confirmed, read-only bill. Every adapter reads it in getView
     * to swap steppers for plain text, and finish() uses it to unfreeze the form instead of
     * closing. UploadCoordinateThread also uses it to skip the stock check that
     * checkRepairMaterialInThread already passed.
     */
    private boolean mIsBillComfirm;
    /**
     * Set by checkIsNull on each validation and stored as isTimeoutComplete on the new repair
     * record.
     */
    private boolean mIsTimeout;

    /**
     * Money and minute values are kept as formatted strings and combined only through
     * PublicFunctions.addMoney and addTime. The service price is rebuilt as labour +
     * getMaterialPrice() + machine after each category or repair-material change. mTotalPrice
     * follows it unless the actual service price field holds text. mMaterialPrice is updated both
     * by the stock material adapter and by the repair-material paths.
     */
    private String mServiceMinute = "0.0";
    private String mServicePrice = "0.00";
    private String mMaterialPrice = "0.00";
    private String mTotalPrice = "0.00";
    private String mLabourPrice = "0.00";
    private String mMachinePrice = "0.00";
    private String mCateMaterialPrice = "0.00";
    /**
     * Category levels of the submitted record, filled by getSelectedCateIndex just before
     * insertToDB writes them. The first level falls back to the order's own category when the
     * chosen category has fewer than three entries in its cate list.
     */
    private String mFirstCateId;
    private String mSecondCateId;
    private String mThirdCateId;
    private String mFirstCateName;
    private String mSecondCateName;
    private String mThirdCateName;

    /**
     * Backing lists shared by reference with their adapters. Code mutates them in place and then
     * calls notifyDataSetChanged, so replacing the list objects would leave the views showing the
     * old ones.
     */
    private List<Cate> mCates;
    private List<StoreGoodInfor> mGoodInfos;
    private List<StoreGoodInfor> mRepairMaterialGoodInfos; // 维修材料
    /**
     * Helpers other than the current user, filled from the order's helpUserInfo and from
     * AddPeopleActivity. PeopleAdapter shows and edits it, and submit turns it into the helper
     * JSON.
     */
    private ArrayList<User> mAddPeopleList;

    private ListView mCateListView;
    private CateAdapter mCateAdapter;
    private ListView mMaterialListView;
    private StoreGoodInfoAdapter mMaterialAdapter;
    private ListView mRepairMaterialListView; // 维修材料
    private RepairMaterialGoodInfoAdapter mRepairMaterialAdapter; // 维修材料
    private PeopleAdapter mPeopleAdapter;

    private EditText etQpiSampleRecord;
    private TextView tvQpiSampleRecord;

    private Action mAction;
    private RepairOrder mRepairOrder;
    /**
     * Local paths of added photo, video or audio files. It stays null until the first attachment
     * arrives, and several checks distinguish null from empty; for example finish() only closes
     * without asking when it is null.
     */
    private ArrayList<String> attachments;
    private GridView gvRecordAttachment;
    private ArrayList<DataHolder> mAttachmentsDataHolder;
    /**
     * Sentinel entry for the add-attachment cell. It is kept as the last element of
     * mAttachmentsDataHolder, so new files are inserted before it and bill confirm can remove it
     * by taking the last element.
     */
    private DataHolder btnAddAttachmentHolder;
    private AttachmentAdapter mAttachmentAdapter;
    private String mUserId;
    private String mUserName;

    /**
     * Parallel lists of helper ids and names. StaffAdapter deletes by position from both, so they
     * must stay aligned. mUserIds is rebuilt from mAddPeopleList on submit and written as
     * helpUserIds.
     */
    private ArrayList<String> mUserIds;
    private ArrayList<String> mUserNames;

    /**
     * Quantity maps. Categories are keyed by cateId, stock materials by goodId, and repair
     * materials by storeId concatenated with srgId, so the same good from two warehouses keeps two
     * counts. The adapters read a missing entry as 0.
     */
    private Map<String, Integer> mCateNumberMap;
    private Map<String, Integer> mMaterialNumberMap;
    private Map<String, Integer> mRepairMaterialNumberMap;
    private Map<String, Integer> mPeopleNumberMap; // 人员百分比
    /**
     * Filled asynchronously by LoadDefinitionTask. getExtendInfo and insertToDB read its extend
     * columns and name at submit time, so a submit before the load finishes sees the empty
     * Definition.
     */
    private Definition mDefinition;
    private XMLParseTool xmlParseTool;

    /**
     * Sort number from shared preferences, -1 when absent. insertToDB writes mCurrentSortNum + 1
     * on the new record and stores that value back, so the next finish starts above it.
     */
    private int mCurrentSortNum;
    private ListView mStaffListView;
    private StaffAdapter mStaffAdapter;
    private EditText mServiceMinuteActualEdit;
    private EditText mServicePriceActualEdit;
    private EditText mMaterialPriceActualEdit;
    private TextView mServiceMinuteActualText;
    private TextView mServicePriceActualText;
    private TextView mMaterialPriceActualText;
    private View mServicePriceView;
    private View mLabourAndCateMaterialPriveView;
    private View mMaterialPriceView;
    private View mMaterialPriceActualView;
    private View mServicePriceActualView;
    private TextView mServiceMinuteText;
    private TextView mServicePriceText;
    private TextView mMaterialPriceText;
    private TextView mTotalPriceText;
    private TextView mStaffSelfText;
    private View mBillView;
    private View mServiceAddView;
    private View mMaterialAddView;
    private View mStaffAddView;
    private Button mConfirmView;
    private View mConfirmClickView;
    private View mAttachView;
    private TextView mTvSatisfaction;
    private EditText mEtGuidance;
    private LinearLayout mCustomerSignatureLayout;
    private ScrollView mScrollView;
    private TextView mCateMaterialPriceText; // 项目附加材料
    private TextView mCateMachinePriceText; // 机械费用
    private TextView mLabourPriceText; // 人工费用

    private View mRepairMaterialAddView; // 维修材料

    private TextView percentDefault; // 本人剩余的百分比
    private String mSatisfactionId;
    private String mSignPath;
    private String mSignUnLockPath;
    /**
     * Helper JSON for the order. It starts as the order's helpUserInfo with the empty default
     * applied, and is replaced by the array built on submit. insertToDB writes it only when it
     * differs from the order's stored string.
     */
    private String JsonHelpUserInfo;
    /**
     * Percentage share left to the current user. Helpers' shares are taken from it and returned to
     * it, so with helpers at 30 and 20 it reads 50.
     */
    private int defaultManNum = 100;

    private View mServiceIsPaidLayout;
    private RadioButton mServicePaidRadioButton;
    private RadioButton mServiceNotPaidRadioButton;

    private View mPayTypeView;
    private RadioButton mPayTypeCrashButton;// 现金
    private RadioButton mPayTypeMonthlyButton;// 月结
    private TextView mPayTypeLabel;

    private EditText mEtSummary;

    private View mFaultCodeLayout;
    private TextView mTvFaultCode;
    private QPIProjectTaskUtil qpiProjectTaskUtil;

    private static final int REQUEST_QPI_ATTACHMENT = 2336;
    private boolean isDeleteFile = false;

    private ProgressDialog mProgressDialog = null;
    private boolean mIsTakePhoto = false;

    /**
     * Watches only the actual service price field. A non-empty entry replaces the total with its
     * formatMoney form, and clearing the field falls back to the computed service price. Either
     * way updatePayTypeView refreshes the total label and the pay type row.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!PublicFunctions.isStringNullOrEmpty(s.toString())) {
                mTotalPrice = PublicFunctions.formatMoney(s.toString());
            } else {
                mTotalPrice = mServicePrice;
            }
            updatePayTypeView();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Click handler for the signature thumbnail added in onActivityResult. The tag carries the
     * DataHolder whose file is opened, with a progress dialog handed to doOpenFile.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            DataHolder dataHolder = (DataHolder) v.getTag();
            if (dataHolder != null) {
                // Entries with pathType 277 are skipped here; in the grid they are fetched through
                // their fileId instead of opened from a local file.
                if (dataHolder.pathType != 277) {
                    mProgressDialog = PublicFunctions.showProgressDialog(mContext, -1,
                            R.string.please_wait_for_a_sec, true, false, mProgressDialog);
                    PublicFunctions.doOpenFile(dataHolder.mediaFile.getPath(), mContext,
                            mProgressDialog);
                }
            }
        }
    };

    /**
     * Long press offers delete or cancel for any grid entry except the add cell. The listener
     * always returns true, so the long press is consumed and no click follows it.
     */
    private AdapterView.OnItemLongClickListener gvLongListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            final DataHolder dataHolder = mAttachmentsDataHolder.get(position);
            // 289: 添加附件按钮
            if (dataHolder.pathType != 289) {
                // Item order matters: index 0 is delete and index 1 is cancel, matching the switch
                // on which below.
                String[] sexxy = {
                        PublicFunctions.getResourceString(mContext,R.string.delete),
                        PublicFunctions.getResourceString(mContext,R.string.cancel), };
                new AlertDialog.Builder(mContext)
                        .setItems(sexxy, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                switch (which) {
                                    case 0:
                                        if (dataHolder.pathType != 277) {
                                            boolean deleteFileFlag = false;
                                            // Entries with a fileId are removed through
                                            // qpiProjectTaskUtil.deleteAttachment and only leave
                                            // the grid if that reports success. Local ones without
                                            // a fileId are removed from attachments, so insertToDB
                                            // will not create a row for them.
                                            if (!PublicFunctions.isStringNullOrEmpty(dataHolder.fileId)) {
                                                deleteFileFlag = qpiProjectTaskUtil.deleteAttachment(dataHolder.fileId);
                                            } else {
                                                attachments.remove(dataHolder.mediaFile.getPath());
                                                deleteFileFlag = true;
                                            }

                                            if (deleteFileFlag) {
                                                isDeleteFile = true;
                                                mAttachmentsDataHolder.remove(dataHolder);
                                                // In both branches the local file is deleted once
                                                // the removal is accepted, and the grid refresh
                                                // follows.
                                                PublicFunctions.deleteFile(dataHolder.mediaFile.getPath());
                                                Toast.makeText(mContext, R.string.deletion_success, Toast.LENGTH_SHORT).show();
                                                mAttachmentAdapter.notifyDataSetChanged();
                                            }
                                        }
                                        break;
                                    default:
                                        break;
                                }

                            }
                        }).show();
            }
            return true;
        }
    };
    /**
     * Tap on a grid entry. The add cell starts a capture, entries with pathType 277 are downloaded
     * by fileId, and anything else is opened from its local file.
     */
    private AdapterView.OnItemClickListener gvListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final DataHolder dataHolder = mAttachmentsDataHolder.get(position);
            if (dataHolder != null) {
                if (dataHolder.pathType == 289) {
                    // The camera or gallery chooser appears only when configuration allows album
                    // photos and the action has isRecieve or isComplete equal to 1; otherwise the
                    // camera screen opens directly. Option indexes 0 and 1 match the switch below.
                    if (QPIConfiguration.getInstance().getIsAllowFinishPhotoAlbum()
                            && mAction != null && (mAction.getIsRecieve() == 1
                            || mAction.getIsComplete() == 1)) {
                        String[] strings = {"拍照", "从手机中选取照片"};
                        new AlertDialog.Builder(mContext)
                                .setSingleChoiceItems(strings, -1, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        switch (which) {
                                            case 0:
                                                // Video and voice capture are hidden, and the repair
                                                // order code is passed along. The result returns
                                                // under REQUEST_QPI_ATTACHMENT, where AddAttachment
                                                // reads the fileType extra to decide what came back.
                                                Intent addQPIAttachmentIntent = new Intent(mContext, QPIMediaActivity.class);
                                                addQPIAttachmentIntent.putExtra("hideVideo", true);
                                                addQPIAttachmentIntent.putExtra("hideVoice", true);
                                                addQPIAttachmentIntent.putExtra("repairOrderCode",
                                                        mRepairOrder.getRepairOrderCode());
                                                startActivityForResult(addQPIAttachmentIntent, REQUEST_QPI_ATTACHMENT);
                                                break;
                                            case 1:
                                                // Gallery pick. The returned content Uri is resolved
                                                // to a path and stamped in the
                                                // REQUEST_SYSTEM_PHOTO_ALBUM branch of
                                                // onActivityResult.
                                                Intent picture = new Intent(Intent.ACTION_GET_CONTENT, null);
                                                picture.setType("image/*");
                                                startActivityForResult(picture, REQUEST_SYSTEM_PHOTO_ALBUM);
                                                break;
                                            default:
                                                break;
                                        }

                                    }
                                }).show();
                    } else {
                        Intent addQPIAttachmentIntent = new Intent(mContext, QPIMediaActivity.class);
                        addQPIAttachmentIntent.putExtra("hideVideo", true);
                        addQPIAttachmentIntent.putExtra("hideVoice", true);
                        addQPIAttachmentIntent.putExtra("repairOrderCode",
                                mRepairOrder.getRepairOrderCode());
                        startActivityForResult(addQPIAttachmentIntent, REQUEST_QPI_ATTACHMENT);
                    }
                } else if (dataHolder.pathType != 277) {
                    mProgressDialog = PublicFunctions.showProgressDialog(mContext, -1,
                            R.string.please_wait_for_a_sec, true, false, mProgressDialog);
                    PublicFunctions.doOpenFile(dataHolder.mediaFile.getPath(), mContext,
                            mProgressDialog);
                    return;
                } else if (dataHolder.pathType == 277) {
                    // The progress dialog stays up until DownloadFileByUUID calls
                    // onDownloadComplete; the dismissal is skipped when the activity is already
                    // finishing.
                    mProgressDialog = PublicFunctions.showProgressDialog(mContext, -1,
                            R.string.download_in_progress, true, false, mProgressDialog);

                    DowloadListener dowloadListener = new DowloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            if (!isFinishing()) {
                                mProgressDialog.dismiss();
                            }
                        }
                    };
                    DownloadFileByUUID downloadFileByUUID = new DownloadFileByUUID(mContext);
                    downloadFileByUUID.setListener(dowloadListener);
                    downloadFileByUUID.execute(dataHolder.fileId);
                    return;
                }
            }
        }
    };
    private LayoutInflater mInflater = null;
    private String mProfessional;

    /**
     * All setup lives in initView, which runs right after the layout is inflated so every
     * findViewById there resolves.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_finish);
        initView();
    }

    /**
     * The order of steps matters. Collections and maps are created before any adapter or
     * background task can touch them, mContext is set before adapters and dialogs use it, and
     * listeners are attached after the initial widget state is set.
     */
    private void initView() {
        mCates = new ArrayList<Cate>();
        mGoodInfos = new ArrayList<StoreGoodInfor>();
        mRepairMaterialGoodInfos = new ArrayList<StoreGoodInfor>();
        mCateNumberMap = new HashMap<String, Integer>();
        mMaterialNumberMap = new HashMap<String, Integer>();
        mRepairMaterialNumberMap = new HashMap<String, Integer>();
        mUserNames = new ArrayList<String>();
        mUserIds = new ArrayList<String>();
        mDefinition = new Definition();
        xmlParseTool = new XMLParseTool();
        mAddPeopleList = new ArrayList<User>();
        mPeopleNumberMap = new HashMap<String, Integer>();

        // User id and name default to empty strings, and the sort number to -1, when the
        // preferences hold no value.
        SharedPreferences preferences = QPIApplication.sharedPreferences;
        mUserId = preferences.getString("userId", "");
        mUserName = preferences.getString("userName", "");
        mCurrentSortNum = preferences.getInt("sortNum", -1);
        mContext = this;
        mInflater = LayoutInflater.from(mContext);

        Intent intent = getIntent();
        // The "action" extra is required, because initTableFormat and the submit code read mAction
        // without a null check. A missing "repairOrder" extra is replaced by an empty RepairOrder,
        // so later getters have an object to call.
        mAction = (Action) intent.getSerializableExtra("action");
        mRepairOrder = (RepairOrder) intent.getSerializableExtra("repairOrder");
        qpiProjectTaskUtil = new QPIProjectTaskUtil(this);
        if (mRepairOrder == null) {
            mRepairOrder = new RepairOrder();
        }
        mRepairOrderId = mRepairOrder.getRepairOrderId();

        // The grid list starts with only the add cell. AddAttachment inserts files before it,
        // onBillComfirmClick removes the last element, and finish() appends a fresh add cell when
        // leaving confirm mode.
        mAttachmentsDataHolder = new ArrayList<DataHolder>();
        btnAddAttachmentHolder = new DataHolder();
        btnAddAttachmentHolder.type = 288;
        btnAddAttachmentHolder.pathType = 289;
        mAttachmentsDataHolder.add(btnAddAttachmentHolder);

        TextView titleText = (TextView) findViewById(R.id.tvTitle);
        titleText.setText(R.string.finish);

        View backBtn = findViewById(R.id.btnBack);
        backBtn.setOnClickListener(this);
        backBtn.setVisibility(View.VISIBLE);
        findViewById(R.id.btnRight).setVisibility(View.GONE);

        mCateListView = (ListView) findViewById(R.id.list_service);
        mMaterialListView = (ListView) findViewById(R.id.list_material);
        mRepairMaterialListView = (ListView) findViewById(R.id.list_repair_material);
        mServiceMinuteText = (TextView) findViewById(R.id.tv_service_time);
        mServicePriceText = (TextView) findViewById(R.id.tv_service_money);
        mStaffSelfText = (TextView) findViewById(R.id.tv_staff_self);
        mMaterialPriceText = (TextView) findViewById(R.id.tv_material_money);
        mTotalPriceText = (TextView) findViewById(R.id.tv_bill_money);
        mStaffListView = (ListView) findViewById(R.id.list_staff);
        etQpiSampleRecord = (EditText) findViewById(R.id.etRecord);
        mServiceMinuteActualText = (TextView) findViewById(R.id.tv_service_time_actual);
        mServicePriceActualText = (TextView) findViewById(R.id.tv_service_money_actual);
        mMaterialPriceActualText = (TextView) findViewById(R.id.tv_material_money_actual);
        tvQpiSampleRecord = (TextView) findViewById(R.id.tvRecord);

        mServiceMinuteActualEdit = (EditText) findViewById(R.id.et_service_time_actual);
        mServicePriceActualEdit = (EditText) findViewById(R.id.et_service_money_actual);
        // Only this field drives the total directly. The material actual field is copied into its
        // text view on confirm but does not enter mTotalPrice.
        mServicePriceActualEdit.addTextChangedListener(mTextWatcher);
        mMaterialPriceActualEdit = (EditText) findViewById(R.id.et_material_money_actual);
        gvRecordAttachment = (GridView) findViewById(R.id.gv_task_record_attachment);
        mServicePriceView = findViewById(R.id.view_service_money);
        mLabourAndCateMaterialPriveView = findViewById(R.id.view_labour_catematerial); // 人工费用和项目附加材料
        mServicePriceActualView = findViewById(R.id.view_service_money_actual);
        mMaterialPriceView = findViewById(R.id.view_material_money);
        mMaterialPriceActualView = findViewById(R.id.view_material_money_actual);
        mBillView = findViewById(R.id.view_bill);
        mServiceAddView = findViewById(R.id.view_service_add);
        mMaterialAddView = findViewById(R.id.view_material_add);
        mStaffAddView = findViewById(R.id.view_staff_add);
        mConfirmView = (Button) findViewById(R.id.btnTextRight);
        mAttachView = findViewById(R.id.view_attach);
        mConfirmClickView = findViewById(R.id.view_bill_click_confirm);
        mTvSatisfaction = (TextView) findViewById(R.id.tvSatisfaction);
        mEtGuidance = (EditText) findViewById(R.id.etGuidance);
        mCustomerSignatureLayout = (LinearLayout) findViewById(R.id.customerSignatureLayout);
        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        mCateMaterialPriceText = (TextView) findViewById(R.id.tv_cate_material_money);
        mCateMachinePriceText = (TextView) findViewById(R.id.tv_cate_machine_money);
        mLabourPriceText = (TextView) findViewById(R.id.tv_laybour_money);

        mRepairMaterialAddView = findViewById(R.id.view_repair_material_add);
        percentDefault = (TextView) findViewById(R.id.percent);

        mPayTypeView = findViewById(R.id.view_pay_type);
        mPayTypeCrashButton = (RadioButton) findViewById(R.id.rb_pay_type_cash);
        mPayTypeMonthlyButton = (RadioButton) findViewById(R.id.rb_pay_type_monthly);

        mConfirmView.setText(R.string.submit);
        mConfirmView.setVisibility(View.VISIBLE);

        mServiceIsPaidLayout = findViewById(R.id.serviceIsPaidLayout);
        mServicePaidRadioButton = (RadioButton) findViewById(R.id.rbtnServicePaid);
        mServiceNotPaidRadioButton = (RadioButton) findViewById(R.id.rbtnServiceNotPaid);

        mServiceAddView.setOnClickListener(this);
        mMaterialAddView.setOnClickListener(this);
        mStaffAddView.setOnClickListener(this);
        mRepairMaterialAddView.setOnClickListener(this);
        mConfirmView.setOnClickListener(this);
        findViewById(R.id.view_sign).setOnClickListener(this);
        findViewById(R.id.view_bill_confirm).setOnClickListener(this);
        findViewById(R.id.view_satisfaction).setOnClickListener(this);
        findViewById(R.id.view_material_sync).setOnClickListener(this);

        // Initial labels come from the default strings, "0.00" for money and "0.0" for minutes,
        // before any category or material is chosen.
        mServicePriceText.setText(getString(R.string.money_unit, mServicePrice));
        // Each breakdown label is the label text followed by the money, and setPriceTextColor then
        // colours its first four characters.
        mLabourPriceText.setText(getString(R.string.labour_money_label) + getString(R.string.money_unit, mLabourPrice));
        setPriceTextColor(mLabourPriceText);

        mCateMaterialPriceText.setText(getString(R.string.material_money_label)
                + getString(R.string.money_unit, mMaterialPrice));
        setPriceTextColor(mCateMaterialPriceText);

        mCateMachinePriceText.setText(getString(R.string.machine_money_label)
                + getString(R.string.money_unit, mMachinePrice));
        setPriceTextColor(mCateMachinePriceText);

        mMaterialPriceText.setText(getString(R.string.money_unit, mMaterialPrice));
        mTotalPriceText.setText(getString(R.string.money_unit, mTotalPrice));
        mServiceMinuteText.setText(mServiceMinute);
        mStaffSelfText.setText(mUserName);

        // Adapters receive the live lists held by the activity, so later in-place edits show after
        // notifyDataSetChanged.
        mCateAdapter = new CateAdapter(this, mCates);
        mCateListView.setAdapter(mCateAdapter);

        mStaffAdapter = new StaffAdapter(this, mUserNames);
        mStaffListView.setAdapter(mStaffAdapter);

        mMaterialAdapter = new StoreGoodInfoAdapter(this, mGoodInfos);
        mMaterialListView.setAdapter(mMaterialAdapter);

        mRepairMaterialAdapter = new RepairMaterialGoodInfoAdapter(this, mRepairMaterialGoodInfos);
        mRepairMaterialListView.setAdapter(mRepairMaterialAdapter);

        mAttachmentAdapter = new AttachmentAdapter(mAttachmentsDataHolder, mContext);
        gvRecordAttachment.setAdapter(mAttachmentAdapter);
        gvRecordAttachment.setOnItemClickListener(gvListener);
        gvRecordAttachment.setOnItemLongClickListener(gvLongListener);

        mFaultCodeLayout = findViewById(R.id.fcodeLayout);
        mTvFaultCode = (TextView) findViewById(R.id.tvFaultCode);

        mEtSummary = (EditText) findViewById(R.id.etSummary);
        mFaultCodeLayout.setVisibility(View.GONE);
        mEtSummary.setVisibility(View.GONE);
        mPayTypeLabel = (TextView) findViewById(R.id.view_pay_type_label);
        // initTableFormat starts the definition and previous-record loads. initHelpUsers then
        // parses the order's helpers synchronously and attaches mPeopleAdapter to the staff list.
        initTableFormat();
        initHelpUsers();

        // Repair materials are loaded only when enabled in configuration; otherwise their whole
        // section is hidden.
        if (QPIConfiguration.getInstance().getIsMaintainMaterialEnabled()) {
            loadRepairMaterialData();
        } else {
            findViewById(R.id.view_repair_material).setVisibility(View.GONE);
        }

        // Reads the "professional" column of the order's category, later handed to
        // ChooseCateActivity. Only the first matching row is used, and no row leaves mProfessional
        // null.
        Cursor cursor = getContentResolver().query(QPIPhoneProvider.CATE_URI, null,
                "cateId=?", new String[]{mRepairOrder.getCateId()}, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                mProfessional = cursor.getString(cursor.getColumnIndex("professional"));
            }
            cursor.close();
        }

        // An order already paid opens with every price section visible and the submit button
        // hidden, since submit reappears only after bill confirm. The paid flag is also written
        // back to the provider row for this order and user.
        if (mRepairOrder.getIsPaid() == 1) {
            mServicePaidRadioButton.setChecked(true);
            mServicePriceView.setVisibility(View.VISIBLE);
            mLabourAndCateMaterialPriveView.setVisibility(View.VISIBLE);
            mServicePriceActualView.setVisibility(View.VISIBLE);
            mMaterialPriceView.setVisibility(View.VISIBLE);
            mMaterialPriceActualView.setVisibility(View.VISIBLE);
            mBillView.setVisibility(View.VISIBLE);
            mConfirmView.setVisibility(View.GONE);
            ContentValues paidValues = new ContentValues();
            paidValues.put("isPaid", 1);
            ContentResolver contentResolver = getContentResolver();
            Uri updateRepairOrderIdUri = QPIPhoneProvider.REPAIR_ORDER_URI;
            String selection = "repairOrderId=? AND currUserId=?";
            String[] updateOrderIds = new String[]{mRepairOrderId, mUserId};
            contentResolver.update(updateRepairOrderIdUri, paidValues, selection, updateOrderIds);
        } else {
            mServiceNotPaidRadioButton.setChecked(true);
        }

        // The listener is registered after the initial setChecked calls, so restoring the saved
        // paid state does not run it.
        mServicePaidRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Paid shows the price breakdown and bill row and hides submit until the bill is
                // confirmed. Not paid hides the prices and lets the user submit directly.
                if (isChecked) {
                    mServicePriceView.setVisibility(View.VISIBLE);
                    mLabourAndCateMaterialPriveView.setVisibility(View.VISIBLE);
                    mServicePriceActualView.setVisibility(View.VISIBLE);
                    mMaterialPriceView.setVisibility(View.VISIBLE);
                    mMaterialPriceActualView.setVisibility(View.VISIBLE);
                    mBillView.setVisibility(View.VISIBLE);
                    mConfirmView.setVisibility(View.GONE);
                } else {
                    mServicePriceView.setVisibility(View.GONE);
                    mLabourAndCateMaterialPriveView.setVisibility(View.GONE);
                    mServicePriceActualView.setVisibility(View.GONE);
                    mMaterialPriceView.setVisibility(View.GONE);
                    mMaterialPriceActualView.setVisibility(View.GONE);
                    mBillView.setVisibility(View.GONE);
                    mConfirmView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Refreshes the total label and shows the pay type row only for a non-zero total. The test is
     * an exact string match with "0.00", so it depends on formatMoney and addMoney producing that
     * form; any other spelling of zero keeps the row visible.
     */
    private void updatePayTypeView() {
        mTotalPriceText.setText(getString(R.string.money_unit, mTotalPrice));
        if ("0.00".equals(mTotalPrice)) {
            mPayTypeView.setVisibility(View.GONE);
        } else {
            mPayTypeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Colours characters 0 to 4 of the current text with the title colour, covering the label
     * prefix. The text must be at least four characters long, or setSpan throws
     * IndexOutOfBoundsException; every call in this class sets a label plus money first.
     */
    private void setPriceTextColor(TextView textView) {
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.task_main_title_color));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(textView.getText().toString());
        spannableStringBuilder.setSpan(foregroundColorSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder);
    }

    /**
     * Rebuilds the warehouse repair-material list saved for this order and user. The work runs off
     * the UI thread and collects into the task's own list and map. onPostExecute then merges them
     * into the activity fields, so adapter-backed collections change only on the main thread.
     */
    private void loadRepairMaterialData() {
        new AsyncTask<Void, Void, Void>() {
            private final List<StoreGoodInfor> loadedGoodInfos = new ArrayList<StoreGoodInfor>();
            private final Map<String, Integer> loadedNumberMap = new HashMap<String, Integer>();

            @Override
            protected Void doInBackground(Void... params) {
                // goodList holds distinct srgIds, warehouseIdList distinct houseIds, goodMap maps
                // srgId to houseIds in JSON order, and warehouseMap maps storeId to an object
                // holding only store id and name.
                List<String> goodList = new ArrayList<String>();
                List<String> warehouseIdList = new ArrayList<String>();
                Map<String, List<String>> goodMap = new HashMap<String, List<String>>();
                Map<String, StoreGoodInfor> warehouseMap = new HashMap<String, StoreGoodInfor>();

                // Only the first stored goods order row for this task and user is read.
                Cursor cursor = getContentResolver().query(QPIPhoneProvider.STORE_GOOD_ORDER_URI, null,
                        "taskId=? AND userId=?",
                        new String[]{mRepairOrderId, mUserId}, null);
                String goodInfo = null;
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        goodInfo = cursor.getString(cursor.getColumnIndex("goodsInfo"));
                    }
                    cursor.close();
                }
                // Example goodsInfo:
                // [{"goodId":"g1","number":"2","srgId":"s1","houseId":"h1"},{"goodId":"g1","number":"3","srgId":"s1","houseId":"h2"}].
                // It gives loadedNumberMap {h1s1=2, h2s1=3}, goodMap {s1=[h1,h2]}, goodList [s1]
                // and warehouseIdList [h1,h2].
                if (!PublicFunctions.isStringNullOrEmpty(goodInfo)) {
                    try {
                        JSONArray goodArray = new JSONArray(goodInfo);
                        for (int i = 0; i < goodArray.length(); i++) {
                            JSONObject goodObject = goodArray.getJSONObject(i);
                            // Each getString throws JSONException when its key is missing, which
                            // stops the loop; entries parsed before that are kept and processed
                            // below.
                            goodObject.getString("goodId");
                            String number = goodObject.getString("number");
                            String srgId = goodObject.getString("srgId");
                            String houseId = goodObject.getString("houseId");

                            // The quantity key joins houseId and srgId with no separator, the same
                            // form every later repair-material lookup builds from getStoreId() +
                            // getSrgId().
                            loadedNumberMap.put(houseId + srgId, Integer.valueOf(number));
                            List<String> tempWarehouseList = goodMap.get(srgId);
                            if (tempWarehouseList == null) {
                                tempWarehouseList = new ArrayList<String>();
                            }
                            tempWarehouseList.add(houseId);
                            goodMap.put(srgId, tempWarehouseList);

                            if (!goodList.contains(srgId)) {
                                goodList.add(srgId);
                            }
                            if (!warehouseIdList.contains(houseId)) {
                                warehouseIdList.add(houseId);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Store names are fetched only when some warehouse id was found. If several
                    // rows share a storeId, the last one wins in warehouseMap.
                    if (warehouseIdList.size() > 0) {
                        cursor = getContentResolver().query(QPIPhoneProvider.STORE_PROJECT_GOOD_URI, null,
                                "storeId IN (" + PublicFunctions.getDBFilterString(warehouseIdList) + ")", null, null);
                        if (cursor != null) {
                            cursor.moveToPosition(-1);
                            while (cursor.moveToNext()) {
                                StoreGoodInfor storeGoodInfor = new StoreGoodInfor();
                                String storeId = cursor.getString(cursor.getColumnIndex("storeId"));
                                storeGoodInfor.setStoreId(storeId);
                                storeGoodInfor.setStoreName(cursor.getString(cursor.getColumnIndex("storeName")));
                                warehouseMap.put(storeId, storeGoodInfor);
                            }
                            cursor.close();
                        }
                    }

                    // One row per srgId because of GROUP BY, with inventory details joined in.
                    // Project goods with no inventory row are dropped by the IS NOT NULL test.
                    String[] projections = new String[]{"inventory_good.*", "project_good.price", "project_good.srgId"};
                    String tableRelation = "project_good LEFT JOIN inventory_good ON (project_good.goodId = inventory_good.goodId) ";
                    String selection = " WHERE project_good.srgId IN (" + PublicFunctions.getDBFilterString(goodList) + ")"
                            + "and inventory_good.goodId IS NOT NULL "
                            + " GROUP BY project_good.srgId";
                    // 表关联语句通过 selectionArgs 传给 provider
                    cursor = getContentResolver().query(QPIPhoneProvider.STORE_INVENTORY_PROJECT_GOOD_URI, projections, null, new String[]{tableRelation + selection}, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            StoreGoodInfor storeGoodInfor = new StoreGoodInfor();
                            storeGoodInfor.setGoodId(cursor.getString(cursor.getColumnIndex("goodId")));
                            storeGoodInfor.setGoodNo(cursor.getString(cursor.getColumnIndex("goodNo")));
                            storeGoodInfor.setGoodName(cursor.getString(cursor.getColumnIndex("goodName")));
                            storeGoodInfor.setCategoryId(cursor.getString(cursor.getColumnIndex("categoryId")));
                            storeGoodInfor.setCategoryName(cursor.getString(cursor.getColumnIndex("categoryName")));
                            storeGoodInfor.setPlace(cursor.getString(cursor.getColumnIndex("place")));
                            storeGoodInfor.setStandard(cursor.getString(cursor.getColumnIndex("standard")));
                            storeGoodInfor.setComments(cursor.getString(cursor.getColumnIndex("comments")));
                            storeGoodInfor.setUnit(cursor.getString(cursor.getColumnIndex("unit")));
                            storeGoodInfor.setPrice(cursor.getString(cursor.getColumnIndex("price")));
                            String goodId = cursor.getString(cursor.getColumnIndex("srgId"));
                            storeGoodInfor.setSrgId(goodId);
                            // The cursor is advanced before the warehouse check, so the continue
                            // below still moves on to the next row instead of reading the same one
                            // again.
                            cursor.moveToNext();

                            // The base object takes the first warehouse listed for its srgId. When
                            // that warehouse has no store row, the whole good is skipped,
                            // including the copies for its other warehouses.
                            List<String> warehouseList = goodMap.get(goodId);
                            if (warehouseList.size() > 0) {
                                if (warehouseMap.containsKey(warehouseList.get(0))) {
                                    storeGoodInfor.setStoreId(warehouseList.get(0));
                                    storeGoodInfor.setStoreName(warehouseMap.get(warehouseList.get(0)).getStoreName());
                                } else {
                                    continue;
                                }
                            }
                            loadedGoodInfos.add(storeGoodInfor);
                            // One copy per further warehouse with a row in warehouseMap is added,
                            // so a good taken from three warehouses shows as three rows. Each row
                            // has its own storeId + srgId quantity.
                            for (int i = 1; i < warehouseList.size(); i++) {
                                StoreGoodInfor sgInfor = warehouseMap.get(warehouseList.get(i));
                                if (sgInfor == null) {
                                    continue;
                                }
                                StoreGoodInfor tempStoreGoodInfor = (StoreGoodInfor) storeGoodInfor.clone();
                                tempStoreGoodInfor.setStoreId(sgInfor.getStoreId());
                                tempStoreGoodInfor.setStoreName(sgInfor.getStoreName());
                                loadedGoodInfos.add(tempStoreGoodInfor);
                            }
                        }
                        cursor.close();
                    }
                }


                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                mRepairMaterialNumberMap.clear();
                mRepairMaterialNumberMap.putAll(loadedNumberMap);
                mRepairMaterialGoodInfos.addAll(loadedGoodInfos);
                if (mRepairMaterialGoodInfos.size() > 0) {
                    if (mRepairMaterialAdapter == null) {
                        mRepairMaterialAdapter = new RepairMaterialGoodInfoAdapter(mContext, mRepairMaterialGoodInfos);
                        mRepairMaterialListView.setAdapter(mRepairMaterialAdapter);
                    } else {
                        mRepairMaterialAdapter.notifyDataSetChanged();
                    }
                    if (!"1".equals(mRepairOrder.getRepairMaterial())) {
                        mRepairOrder.setRepairMaterial("1");
                        setRepairMaterial("1");
                        setRepairMaterialForWeb("1");
                    }
                }
                // Each loaded good adds its price for the stored quantity onto mMaterialPrice,
                // which starts from its current value rather than from zero.
                for (StoreGoodInfor tempStoreGoodInfor : mRepairMaterialGoodInfos) {
                    if (mRepairMaterialNumberMap.containsKey(tempStoreGoodInfor.getStoreId() + tempStoreGoodInfor.getSrgId())) {
                        mMaterialPrice = PublicFunctions.addMoney(
                                mMaterialPrice,
                                PublicFunctions.getMoneyWithNumber(
                                        tempStoreGoodInfor.getPrice(),
                                        mRepairMaterialNumberMap.get(tempStoreGoodInfor.getStoreId() + tempStoreGoodInfor.getSrgId())));
                    }
                }

                String materialPrice = getMaterialPrice();

                mCateMaterialPriceText.setText(getString(R.string.material_money_label)
                        + getString(R.string.money_unit, materialPrice));
                setPriceTextColor(mCateMaterialPriceText);

                // Service price is labour plus the chosen material sum plus machine. While no
                // category has been counted, labour and machine are "0.00" and it equals the
                // material sum.
                mServicePrice = PublicFunctions.addMoney(mLabourPrice, materialPrice);
                mServicePrice = PublicFunctions.addMoney(mServicePrice, mMachinePrice);
                mServicePriceText.setText(getString(R.string.money_unit, mServicePrice));

                // A total typed into the actual price field wins: the computed service price
                // becomes the total only while that field is empty. The same rule is repeated
                // after every price change in this class.
                if (PublicFunctions.isStringNullOrEmpty(mServicePriceActualEdit.getText().toString())) {
                    mTotalPrice = mServicePrice;
                    updatePayTypeView();
                }

                // The section shows only when at least one repair good was loaded.
                if (mRepairMaterialGoodInfos.size() > 0) {
                    findViewById(R.id.view_repair_material).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.view_repair_material).setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    /**
     * Parses the order's helper JSON, an array of objects with userId, userName, rate and type.
     * Entries of type "1", the type submit writes for the current user, are skipped. Each other
     * entry becomes a helper whose integer percent, from getPercentIntegerText(rate), is stored in
     * mPeopleNumberMap and taken from defaultManNum.
     */
    private void initHelpUsers() {
        JsonHelpUserInfo = PublicFunctions.getDefaultIfEmpty(mRepairOrder.getHelpUserInfo());
        // The defaulted string is written back to the order, so insertToDB's change check compares
        // against the same value.
        mRepairOrder.setHelpUserInfo(JsonHelpUserInfo);
        if (!PublicFunctions.isStringNullOrEmpty(mRepairOrder.getHelpUserInfo())) {
            try {
                JSONArray jsonArray = new JSONArray(mRepairOrder.getHelpUserInfo());
                mAddPeopleList.clear();
                mUserIds.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    String userName = item.getString("userName");
                    String type = item.getString("type");
                    if (!"1".equals(type)) {
                        User user = new User();
                        user.setUserId(item.getString("userId"));
                        user.setUserName(userName);
                        String percent = PublicFunctions.getPercentIntegerText(item.getString("rate"));
                        user.setPercent(percent);
                        mAddPeopleList.add(user);
                        mUserIds.add(user.getUserId());
                        // Example: helpers whose rates convert to 30 and 20 leave defaultManNum at
                        // 100 - 30 - 20 = 50. A parse error keeps the helpers read before it.
                        defaultManNum = defaultManNum - Integer.valueOf(user.getPercent());
                        mPeopleNumberMap.put(user.getUserId(), Integer.valueOf(user.getPercent()));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // This replaces the StaffAdapter set on the same list view in initView, so the staff list
        // shows helpers with percentage steppers.
        mPeopleAdapter = new PeopleAdapter(mContext, mAddPeopleList);
        mStaffListView.setAdapter(mPeopleAdapter);
        percentDefault.setText("" + defaultManNum);
    }

    /**
     * Rows for helpers with a percentage stepper. Steps move shares in units of 5 between a helper
     * and defaultManNum, so each change to a helper is mirrored in the current user's remainder
     * shown in percentDefault.
     */
    class PeopleAdapter extends BaseAdapter {

        private Context mContext;
        private List<User> mUsers;

        public PeopleAdapter(Context context, List<User> users) {
            mContext = context;
            mUsers = users;
        }

        @Override
        public int getCount() {
            return mUsers.size();
        }

        @Override
        public Object getItem(int position) {
            return mUsers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated without a view holder, so views are looked up on each bind.
                // The stepper listener is replaced on every bind, so it captures the user shown
                // now.
                convertView = mInflater.inflate(R.layout.addpeople_item, null);
            }

            final NumberVariatePercentView mNumberVariatePercentView = (NumberVariatePercentView) convertView.findViewById(R.id.count_num);
            TextView name_tvew = (TextView) convertView.findViewById(R.id.choosen_name);
            TextView tvNumberView = (TextView) convertView.findViewById(R.id.tv_number);
            if (mIsBillComfirm) {
                mNumberVariatePercentView.setVisibility(View.GONE);
                tvNumberView.setVisibility(View.VISIBLE);
            } else {
                mNumberVariatePercentView.setVisibility(View.VISIBLE);
                tvNumberView.setVisibility(View.GONE);
            }

            final User user = mUsers.get(position);
            name_tvew.setText(user.getUserName());
            // The text and the stepper both read the map; in confirm mode only the fixed text with
            // a percent sign is visible.
            tvNumberView.setText(mPeopleNumberMap.get(user.getUserId()) + "%");
            mNumberVariatePercentView.setNumber(mPeopleNumberMap.get(user.getUserId()));

            mNumberVariatePercentView.setOnNumberVariateListener(new NumberVariatePercentView.OnNumberVariateListener() {

                // minus true removes the helper and returns its whole share to the current user;
                // otherwise 5 moves back. Example: helper 20 and self 50 become 15 and 55.
                @Override
                public void onMinus(boolean minus, View view, int number) {
                    Integer nuVal = mPeopleNumberMap.get(user.getUserId());
                    if (nuVal == null) {
                        nuVal = 0;
                    }
                    if (minus) {
                        mUsers.remove(user);
                        mPeopleNumberMap.remove(user.getUserId());
                        defaultManNum = defaultManNum + nuVal;
                    } else {
                        mPeopleNumberMap.put(user.getUserId(), nuVal - 5);
                        defaultManNum = defaultManNum + 5;
                    }
                    percentDefault.setText("" + defaultManNum);
                    mPeopleAdapter.notifyDataSetChanged();
                }

                // Takes 5 from the current user, or all that is left when less than 5 remains.
                // Example: self 3 and helper 15 become 0 and 18.
                @Override
                public void onAdd(View view) {
                    Integer nuVal = mPeopleNumberMap.get(user.getUserId());
                    if (nuVal == null) {
                        nuVal = 0;
                    }
                    if ((defaultManNum - 5) < 0) {
                        mPeopleNumberMap.put(user.getUserId(), nuVal + defaultManNum);
                        defaultManNum = 0;
                    } else {
                        mPeopleNumberMap.put(user.getUserId(), nuVal + 5);
                        defaultManNum = defaultManNum - 5;
                    }
                    percentDefault.setText("" + defaultManNum);
                    mPeopleAdapter.notifyDataSetChanged();
                }
            });

            return convertView;
        }
    }

    /**
     * Starts two AsyncTasks on the default serial executor. The action's result status is used as
     * the definition id to load, and mAction must not be null here.
     */
    private void initTableFormat() {
        new LoadDefinitionTask(mAction.getResultStatus()).execute();
        new LoadRecordTask().execute();
    }

    /**
     * Sends the current repair-material quantities to the server and returns the raw result
     * string, or "" when the request throws IOException or IllegalStateException. It does network
     * I/O and is only called from background tasks. Status 1 marks the local goods order synced;
     * status 2 copies each reported available number onto the matching repair good so its row can
     * flag a shortage.
     */
    private String checkRepairMaterial() {
        String result = "";
        // getGoodInfo(null) first drops every repair good whose quantity is null or 0, so this
        // call also trims the list shown on screen.
        String goods = getGoodInfo(null);

        String orderId = "";
        Cursor cursor = getContentResolver().query(QPIPhoneProvider.STORE_GOOD_ORDER_URI, null,
                "taskId=? AND userId=?", new String[]{mRepairOrderId, mUserId}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                orderId = cursor.getString(cursor.getColumnIndex("orderId"));
            }
            cursor.close();
        }

        // Payload: the stored goods order id (empty if there is none), the goods JSON described at
        // getGoodInfo, and the user id.
        Map<String, String> paras = new HashMap<String, String>();
        paras.put("orderId", orderId);
        paras.put("goodsInfo", goods); // 物品信息，格式见 getGoodInfo
        paras.put("userId", mUserId);

        try {
            InputStream inputStream = PublicFunctions.submitToServer(
                    "http://203.0.113.10:5905/qpi/page/ebei/sync_SyncInventory_changeGoodsOrderTI.do", paras);
            result = xmlParseTool.getGoodOrderToServerResult(inputStream);
            inputStream.close();
            // Status stays -1 for an empty or unparseable result, which every caller treats as a
            // failure.
            int status = -1;
            String responseData = "";
            try {
                if (!PublicFunctions.isStringNullOrEmpty(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    status = jsonObject.getInt("result");
                    responseData = jsonObject.getString("shortIds");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                status = -1;
            }
            if (status == 1) { // 成功
                ContentValues values = new ContentValues();
                values.put("isSyncStatus", "1");
                getContentResolver().update(QPIPhoneProvider.STORE_GOOD_ORDER_URI, values,
                        "taskId=? AND userId=?", new String[]{mRepairOrderId, mUserId});
            } else if (status == 2) { // 数量不足

                // shortIds is an array of objects with goodId, availNumber and houseId. Keys are
                // built as houseId + goodId and looked up with getStoreId() + getGoodId(), and an
                // empty availNumber counts as 0. Example:
                // {"goodId":"g1","availNumber":"3","houseId":"h1"} sets goodNumber "3" on the row
                // for warehouse h1 and good g1.
                List<String> goodInforList = new ArrayList<String>();
                List<Integer> goodNumList = new ArrayList<Integer>();
                try {
                    JSONArray responseDataArray = new JSONArray(responseData);
                    for (int i = 0; i < responseDataArray.length(); i++) {
                        JSONObject responseDataInfor = responseDataArray.getJSONObject(i);
                        String goodId = responseDataInfor.getString("goodId");
                        String availNumber = responseDataInfor.getString("availNumber"); // availNumber:可用数量
                        String storeId = responseDataInfor.getString("houseId");
                        goodInforList.add(storeId + goodId);
                        goodNumList.add(PublicFunctions.isStringNullOrEmpty(availNumber) ? 0 : Integer.valueOf(availNumber));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                for (StoreGoodInfor tempGoodInfor : mRepairMaterialGoodInfos) {
                    int goodIndex = goodInforList.indexOf(tempGoodInfor.getStoreId() + tempGoodInfor.getGoodId());
                    if (goodIndex > -1) {
                        // Runs on the background thread; the caller refreshes the adapter
                        // afterwards to show the labels.
                        tempGoodInfor.setGoodNumber(goodNumList.get(goodIndex) + "");
                    }
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Runs the stock check behind a progress dialog on the thread pool executor, so it does not
     * wait behind serial AsyncTasks. Status 1 completes the bill confirm. Any other status resets
     * mIsBillComfirm, which the click handler set, so the user can try again.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void checkRepairMaterialInThread() {
        new AsyncTask<Void, Void, Void>() {
            private ProgressDialog mProgressDialog;
            private String mRepairMaterialResult;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // This dialog is the task's own field, not the activity's, and is null when passed
                // to showProgressDialog.
                mProgressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, true, false, mProgressDialog);
            }

            @Override
            protected Void doInBackground(Void... params) {
                mRepairMaterialResult = checkRepairMaterial();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (!isFinishing()) {
                    mProgressDialog.dismiss();
                }
                int status = -1;
                try {
                    if (!PublicFunctions.isStringNullOrEmpty(mRepairMaterialResult)) {
                        JSONObject jsonObject = new JSONObject(mRepairMaterialResult);
                        status = jsonObject.getInt("result");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (status != 1) {
                    mIsBillComfirm = false;
                    // Status 2 refreshes the list so rows whose available number is below the
                    // chosen quantity show the shortage label; other failures show a toast.
                    if (status == 2) {
                        mRepairMaterialAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(mContext, R.string.submit_fail, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    onBillComfirmClick();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Starts the submit pipeline on the default serial executor.
     */
    private void uploadCoordinate() {
        new UploadCoordinateThread().execute();

    }

    /**
     * Submit pipeline. In the background it runs, in order, the repair-material check or save,
     * insertToDB, the coordinate upload, the order sync and the attachment upload. onPostExecute
     * either stays on screen after a failed stock check or returns the updated order to the caller
     * and closes.
     */
    private class UploadCoordinateThread extends AsyncTask<Void, Void, Void> {
        private ProgressDialog mProgressDialog;
        private String mRepairMaterialResult;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, true, false, mProgressDialog);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // When the bill was not confirmed the stock check runs here, and a failed check
            // returns before insertToDB, so nothing is written locally. After a confirmed bill the
            // check already passed, so only the quantities are saved to the goods order row.
            if (QPIConfiguration.getInstance().getIsMaintainMaterialEnabled()) {
                if ("1".equals(mRepairOrder.getRepairMaterial())) {
                    if (!mIsBillComfirm) {
                        mRepairMaterialResult = checkRepairMaterial();
                        int status = -1;
                        try {
                            if (!PublicFunctions.isStringNullOrEmpty(mRepairMaterialResult)) {
                                JSONObject jsonObject = new JSONObject(mRepairMaterialResult);
                                status = jsonObject.getInt("result");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (status != 1) {
                            return null;
                        }
                    } else {
                        updateRepairMaterial(mRepairOrderId, null);
                    }
                }
            }

            // The local record is written before any network step, so it exists even when the
            // uploads below fail.
            insertToDB();


            try {
                QPIApplication application = QPIApplication.getQPIApplication();
                // Posts the application's current longitude and latitude for this user. Only the
                // stream is closed; its content is not read.
                Map<String, String> paras = new HashMap<String, String>();
                paras.put("userId", mUserId);
                paras.put("longitude", application.getLongitude());
                paras.put("latitude", application.getLatitude());
                paras.put("type", "3");
                InputStream coordinateStream = PublicFunctions.submitToServer("http://203.0.113.10:5905/qpi/sync_SyncCommonData_uploadUserCoordinateTI.do", paras);
                if (coordinateStream != null) {
                    coordinateStream.close();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            MaintainSyncTool maintainSyncTool = new MaintainSyncTool(mContext);
            AttachmentSyncTool attachmentSyncTool = new AttachmentSyncTool(mContext, null, null);
            try {
                // submitUpdateOrder and submitRecord run only when submitOrder returns 1.
                if (maintainSyncTool.submitOrder(mRepairOrderId) == 1) {
                    maintainSyncTool.submitUpdateOrder(mRepairOrderId);
                    maintainSyncTool.submitRecord(mRepairOrderId);
                }

                // Collects every repair record id of this order for this user, including the one
                // just inserted. Their attachment rows move to status 4 unless they are at 5, and
                // the attachment info is then sent for REPAIR_ATTACHMENT.
                List<String> taskDetailIds = new ArrayList<String>();
                Cursor cursor = getContentResolver().query(QPIPhoneProvider.REPAIR_RECORD_URI, null, "repairOrderId=? AND currUserId=?", new String[]{mRepairOrderId, mUserId}, null);
                if (cursor != null) {
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        taskDetailIds.add(cursor.getString(cursor.getColumnIndex("repairRecordId")));
                    }
                    cursor.close();
                }
                String selection = "status<> '5' AND serverTaskDetailId IN (" + PublicFunctions.getDBFilterString(taskDetailIds) + ")";
                ContentValues values = new ContentValues();
                values.put("status", "4");
                getContentResolver().update(QPIPhoneProvider.TASK_ATTACHMENTS_URI, values, selection, null);
                String[] taskDetailIdArray = new String[taskDetailIds.size()];
                taskDetailIdArray = taskDetailIds.toArray(taskDetailIdArray);
                attachmentSyncTool.submitAttchmentsInfo(taskDetailIdArray, "REPAIR_ATTACHMENT");
            } catch (Exception e) {
                e.printStackTrace();
                ContentValues values = new ContentValues();
                values.put("doHasRecordUpload", 1);
                getContentResolver().update(QPIPhoneProvider.REPAIR_ORDER_URI, values,
                        "repairOrderId=? AND currUserId=?", new String[]{mRepairOrderId, mUserId});

                Intent sendIntent = new Intent("REFRESH DATA ACTION");
                sendBroadcast(sendIntent);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dismissal is skipped when the activity is already finishing.
            if (!isFinishing()) {
                mProgressDialog.dismiss();
            }

            // With auto sync on, detail attachments are submitted on the shared HTTP pool,
            // independent of this task's lifetime.
            if (PublicFunctions.checkIsAutoSync(mContext)) {
                QPIThreadPool.HTTP_THREAD_POOL.execute(new Runnable() {
                    @Override
                    public void run() {
                        MaintainSyncTool maintainSyncTool = new MaintainSyncTool(mContext);
                        maintainSyncTool.submitDetailAttachment(mRepairOrderId);
                    }
                });
            }

            // Repeats the background status check so the screen stays open after a failed check:
            // status 2 refreshes the shortage labels, and anything else shows a toast. A confirmed
            // bill skips this, since its result field was never set.
            if (QPIConfiguration.getInstance().getIsMaintainMaterialEnabled()) {
                if ("1".equals(mRepairOrder.getRepairMaterial()) && !mIsBillComfirm) {
                    int status = -1;
                    try {
                        if (!PublicFunctions.isStringNullOrEmpty(mRepairMaterialResult)) {
                            JSONObject jsonObject = new JSONObject(mRepairMaterialResult);
                            status = jsonObject.getInt("result");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (status != 1) {
                        if (status == 2) {
                            mRepairMaterialAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(mContext, R.string.submit_fail, Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                }
            }
            // Mirrors into the in-memory order the values insertToDB wrote, so the caller receives
            // them in the "repairOrder" extra with isModified true. super.finish() bypasses this
            // class's finish(), which would unfreeze the form or ask for confirmation instead of
            // closing.
            mRepairOrder.setRepairOrderId(mRepairOrderId);
            mRepairOrder.setReceiptState(mAction.getResultStatus());
            mRepairOrder.setDefinitionName(mDefinition.getDefinitionName());
            mRepairOrder.setTaskOperateFlow(
                    PublicFunctions.getDefaultIfEmpty(mRepairOrder.getTaskOperateFlow())
                            + "<" + mAction.getActionId() + ">");
            mRepairOrder.setCurrId(mRepairOrder.getOwnerId());
            mRepairOrder.setCurrName(mRepairOrder.getOwnerName());
            mRepairOrder.setSourId(mUserId);
            mRepairOrder.setSourName(mUserName);
            mRepairOrder.setCateId(mFirstCateId);
            mRepairOrder.setCateName(mFirstCateName);
            mRepairOrder.setIsPaid(mServicePaidRadioButton.isChecked() ? 1 : 0);

            Intent intent = new Intent();
            intent.putExtra("repairOrder", mRepairOrder);
            intent.putExtra("isModified", true);
            setResult(RESULT_OK, intent);
            OrderFinishActivity.super.finish();
        }
    }

    /**
     * Picks the first chosen category whose parent ids contain the order's category, or index 0
     * when none does, and fills the three level fields. mCates must be non-empty, which
     * checkIsNull ensures before submit. The third level is the chosen category; second and first
     * come from the end of its cateList. Example: [A, B, C] gives second B and first A; with [B,
     * C] the first level stays the order's own category.
     */
    private int getSelectedCateIndex() {
        int selectIndex = 0;
        for (int i = 0; i < mCates.size(); i++) {
            if (mCates.get(i).getCateParentIds().contains(mRepairOrder.getCateId())) {
                selectIndex = i;
                break;
            }
        }
        mFirstCateId = mRepairOrder.getCateId();
        mFirstCateName = mRepairOrder.getCateName();
        mSecondCateId = "";
        mSecondCateName = "";
        mThirdCateId = "";
        mThirdCateName = "";
        Cate tempCate = mCates.get(selectIndex);
        mThirdCateId = tempCate.getCateId();
        mThirdCateName = tempCate.getCateName();
        List<Cate> cateList = tempCate.getCateList();
        if (cateList.size() > 1) {
            Cate secondLevelCate = cateList.get(cateList.size() - 2);
            mSecondCateId = secondLevelCate.getCateId();
            mSecondCateName = secondLevelCate.getCateName();
        }
        if (cateList.size() > 2) {
            Cate firstLevelCate = cateList.get(cateList.size() - 3);
            mFirstCateId = firstLevelCate.getCateId();
            mFirstCateName = firstLevelCate.getCateName();
        }
        return selectIndex;
    }

    /**
     * Builds the extendInfo JSON array. The definition's extendColum is an object whose values are
     * arrays of column descriptors. Each descriptor adds one object to the result, filled only for
     * the known column names and left empty otherwise. A final object holds the machine fee.
     * Returns "" when extendColum does not parse.
     */
    private String getExtendInfo() {
        String extendColum = mDefinition.getExtendColum();
        try {
            JSONArray extendColumnArray = new JSONArray();
            JSONObject jsonObject = new JSONObject(extendColum);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                JSONArray tableArray = jsonObject.getJSONArray(iterator.next());
                for (int i = 0; i < tableArray.length(); i++) {
                    JSONObject childObject = tableArray.getJSONObject(i);
                    String colName = childObject.getString("colName");
                    JSONObject extendRecordObject = new JSONObject();
                    if ("维修材料".equals(colName)) {
                        StringBuilder materialBuilder = new StringBuilder();
                        for (int k = 0; k < mRepairMaterialGoodInfos.size(); k++) {
                            StoreGoodInfor storeGoodInfor = mRepairMaterialGoodInfos.get(k);
                            if (k > 0) {
                                materialBuilder.append("\n");
                            }
                            // Each repair good becomes "name*quantity", with lines joined by a
                            // newline, for example "Valve*2\nPipe*1". A good without a stored
                            // quantity prints "null".
                            materialBuilder.append(storeGoodInfor.getGoodName()).append("*").append(mRepairMaterialNumberMap.get(storeGoodInfor.getStoreId() + storeGoodInfor.getSrgId()));
                        }
                        extendRecordObject.put(colName, materialBuilder.toString());
                    } else if ("维修人员".equals(colName)) {
                        extendRecordObject.put(colName, mUserName);
                    } else if ("人工费用(元)".equals(colName)) {
                        // For an unpaid order the fee is zeroed in the field itself, not just in
                        // the output. "0.00" is written as an empty string.
                        if (!mServicePaidRadioButton.isChecked()) {
                            mLabourPrice = "0.00";
                        }
                        extendRecordObject.put(colName, "0.00".equals(mLabourPrice) ? "" : mLabourPrice);
                    } else if("材料费用(元)".equals(colName)) {
                        String tempMaterialPrice = getMaterialPrice();
                        if (!mServicePaidRadioButton.isChecked()) {
                            tempMaterialPrice = "0.00";
                        }
                        extendRecordObject.put(colName, "0.00".equals(tempMaterialPrice) ? "" : tempMaterialPrice);
                    } else if ("维修时长(分钟)".equals(colName)) {
                        extendRecordObject.put(colName, mServiceMinuteActualEdit.getText().toString());
                    }

                    extendColumnArray.put(extendRecordObject);
                }
            }

            // The machine fee is zeroed the same way and is always added as a separate last
            // element.
            JSONObject otherTempObject = new JSONObject();
            if (!mServicePaidRadioButton.isChecked()) {
                mMachinePrice = "0.00";
            }
            otherTempObject.put("机械费用(元)", "0.00".equals(mMachinePrice) ? "" : mMachinePrice);
            extendColumnArray.put(otherTempObject);

            return extendColumnArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Writes the finish locally from UploadCoordinateThread's background thread: a new repair
     * record, the stored sort number, the order row update, one attachment row per file plus one
     * for the signature, then a work locus entry. The selected category and level fields come from
     * getSelectedCateIndex, which must run first.
     */
    private void insertToDB() {
        int selectIndex = getSelectedCateIndex();
        Cate selectCate = mCates.get(selectIndex);

        // moreCateIds lists every other chosen category as its parent ids joined by "-", then
        // "-id:count", with entries separated by ",". Example: parents [p1, p2], id c3 and count 2
        // give "p1-p2-c3:2"; with no parents it is just "c3:2".
        StringBuilder moreCateIdBilder = new StringBuilder();
        for (int i = 0; i < mCates.size(); i++) {
            if (i == selectIndex) {
                continue;
            }
            Cate moreCate = mCates.get(i);
            StringBuilder cateParentIdBuilder = new StringBuilder();
            List<String> cates = moreCate.getCateParentIds();
            if (cates != null && cates.size() > 0) {
                for (int m = 0; m < cates.size(); m++) {
                    String cateId = cates.get(m);
                    if (m != 0) {
                        cateParentIdBuilder.append("-");
                    }
                    cateParentIdBuilder.append(cateId);
                }
            }
            if (!PublicFunctions.isStringNullOrEmpty(cateParentIdBuilder.toString())) {
                cateParentIdBuilder.append("-");
            }
            cateParentIdBuilder.append(moreCate.getCateId()).append(":").append(mCateNumberMap.get(moreCate.getCateId()));
            if (!PublicFunctions.isStringNullOrEmpty(moreCateIdBilder.toString())) {
                moreCateIdBilder.append(",");
            }
            moreCateIdBilder.append(cateParentIdBuilder.toString());
        }

        // stockConsume is "goodId:count" joined by ",", for example "g1:2,g2:1".
        StringBuilder goodInforBuilder = new StringBuilder();
        for (int i = 0; i < mGoodInfos.size(); i++) {
            StoreGoodInfor info = mGoodInfos.get(i);
            if (i > 0) {
                goodInforBuilder.append(",");
            }
            goodInforBuilder.append(info.getGoodId());
            goodInforBuilder.append(":");
            goodInforBuilder.append(mMaterialNumberMap.get(info.getGoodId()));
        }

        // The same timestamp is used for the record's submitDate and the order's modifyTime.
        String currentTime = PublicFunctions.milMillis2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        // Fresh UUID for the new record; the attachment rows below point back to it through
        // serverTaskDetailId.
        String taskDetailId = PublicFunctions.getUUID();
        // 添加一条新纪录
        ContentValues values = new ContentValues();
        values.put("repairOrderId", mRepairOrderId);
        values.put("repairRecordId", taskDetailId);
        values.put("userId", mUserId);
        values.put("userName", mUserName);
        values.put("followId", mRepairOrder.getOwnerId());
        values.put("followName", mRepairOrder.getOwnerName());
        values.put("receiptState", mAction.getResultStatus());
        values.put("actionId", mAction.getActionId());
        values.put("actionName", mAction.getActionName());
        values.put("status", 1);
        values.put("sortNum", mCurrentSortNum + 1);
        values.put("currUserId", mUserId);
        // attachments is "1" when there is at least one file or a signature.
        if ((attachments != null && attachments.size() > 0) || mSignPath != null) {
            values.put("attachments", "1");
        } else {
            values.put("attachments", "0");
        }
        values.put("submitDate", currentTime);

        values.put("extendInfo", getExtendInfo());
        // Money goes in only for a paid order; otherwise "0.00".
        values.put("totalMoney", mServicePaidRadioButton.isChecked() ? mTotalPrice : "0.00");
        values.put("cateNumber",
                mCateNumberMap.get(selectCate.getCateId()));
        values.put("secondCateId", mSecondCateId);
        values.put("secondCateName", mSecondCateName);
        values.put("thirdCateId", mThirdCateId);
        values.put("thirdCateName", mThirdCateName);
        // helpUserIds is mUserIds as rebuilt from the helpers on submit.
        values.put("helpUserIds", PublicFunctions.convertToString(mUserIds, ""));
        values.put("moreCateIds", moreCateIdBilder.toString());
        values.put("isTimeoutComplete", mIsTimeout ? 1 : 0);
        values.put("satisfaction", mSatisfactionId);
        values.put("guidance", mEtGuidance.getText().toString());
        values.put("stockConsume", goodInforBuilder.toString());
        // firstCateId is written only when the level-one category differs from the order's
        // category.
        if (!mFirstCateId.equals(mRepairOrder.getCateId())) {
            values.put("firstCateId", mFirstCateId);
        }
        values.put("recordDesc", etQpiSampleRecord.getText().toString());
        values.put("summary", mEtSummary.getText().toString());

        // A pay type is recorded only when its row is visible, which means the total is not
        // "0.00". The cash button gives "1", monthly gives "2", and "" is stored when neither is
        // checked.
        String payTypeId = "";
        if (mPayTypeView.getVisibility() == View.VISIBLE) {
            if (mPayTypeCrashButton.isChecked()) {
                payTypeId = "1";
            } else if (mPayTypeMonthlyButton.isChecked()) {
                payTypeId = "2";
            }
        }
        values.put("payTypeId", payTypeId);
        values.put("isPaid", mServicePaidRadioButton.isChecked() ? "1" : "0");

        Uri addRepairRecordUri = QPIPhoneProvider.REPAIR_RECORD_URI;
        getContentResolver().insert(addRepairRecordUri, values);

        SharedPreferences preferences = QPIApplication.sharedPreferences;
        SharedPreferences.Editor editor = preferences.edit();
        // commit() writes synchronously; this method runs on a background thread.
        editor.putInt("sortNum", mCurrentSortNum + 1);
        editor.commit();

        // 更新工单信息状态
        ContentValues cv = new ContentValues();
        cv.put("receiptState", mAction.getResultStatus());
        cv.put("definitionName", mDefinition.getDefinitionName());
        cv.put("currId", mRepairOrder.getOwnerId());
        cv.put("sourId", mUserId);
        cv.put("sourName", mUserName);
        cv.put("cateId", mFirstCateId);
        cv.put("cateName", mFirstCateName);
        cv.put("modifyTime", currentTime);
        cv.put("taskOperateFlow", PublicFunctions.getDefaultIfEmpty(mRepairOrder.getTaskOperateFlow()) + "<" + mAction.getActionId() + ">");
        cv.put("isPaid", mServicePaidRadioButton.isChecked() ? 1 : 0);
        // Helpers are rewritten, with isUpdated reset to 0, only when the JSON built on submit
        // differs from the order's stored string.
        if (!JsonHelpUserInfo.equals(mRepairOrder.getHelpUserInfo())) {
            cv.put("helpUserInfo", JsonHelpUserInfo);
            cv.put("isUpdated", 0);
        }
        if (attachments != null && attachments.size() > 0) {
            cv.put("doHasAttachUpload", 1);
        }

        getContentResolver().update(QPIPhoneProvider.REPAIR_ORDER_URI, cv, "repairOrderId=? AND currUserId=?",
                new String[]{mRepairOrderId, mUserId});
        // 添加附件记录
        ContentValues attachmentValues;
        // Paths whose type parseTypeByPath cannot tell are skipped. Each row gets a new random
        // fileId, and doModified is "1" when the path contains "self_modified_".
        if (attachments != null && attachments.size() > 0) {
            for (int i = 0; i < attachments.size(); i++) {
                String attachmentPath = attachments.get(i);
                String type = PublicFunctions.parseTypeByPath(attachmentPath);
                if (PublicFunctions.isStringNullOrEmpty(type)) {
                    continue;
                }
                attachmentValues = new ContentValues();
                attachmentValues.put("serverTaskDetailId", taskDetailId);
                attachmentValues.put("attachmentType", "REPAIR_ATTACHMENT");
                attachmentValues.put("userAccount",
                        QPIApplication.getString("userAccount", null));
                attachmentValues.put("localPath", attachmentPath);
                attachmentValues.put("status", "3");
                attachmentValues.put("type", type + "");
                attachmentValues.put("fileId", PublicFunctions.getRandomUUID());
                attachmentValues.put("size", "0");
                attachmentValues.put("unloadFlag", "0");
                attachmentValues.put("doModified", attachmentPath.contains("self_modified_") ? "1" : "0");
                getContentResolver().insert(QPIPhoneProvider.TASK_ATTACHMENTS_URI, attachmentValues);
            }
        }
        // The signature is stored as its own row with attachmentType REPAIR_ATTACHMENT_SIGN and
        // the locked file path.
        if (mSignPath != null) {
            attachmentValues = new ContentValues();
            attachmentValues.put("serverTaskDetailId", taskDetailId);
            attachmentValues.put("attachmentType", "REPAIR_ATTACHMENT_SIGN");
            attachmentValues.put("userAccount",
                    QPIApplication.getString("userAccount", null));
            attachmentValues.put("localPath", mSignPath);
            attachmentValues.put("status", "3");
            attachmentValues.put("type", 1);
            attachmentValues.put("fileId", PublicFunctions.getRandomUUID());
            attachmentValues.put("size", "0");
            attachmentValues.put("unloadFlag", "0");
            getContentResolver().insert(QPIPhoneProvider.TASK_ATTACHMENTS_URI, attachmentValues);
        }
        // Project id and task description are read back from the order row, so the work locus
        // entry gets current values.
        String selection = "repairOrderId = ? AND currUserId = ?";
        Cursor cursor = getContentResolver().query(QPIPhoneProvider.REPAIR_ORDER_URI, null, selection,
                new String[]{mRepairOrderId, mUserId}, null);
        if (cursor != null && cursor.moveToFirst()) {
            String projectId = cursor.getString(cursor.getColumnIndex("projectId"));
            mRepairOrder.setProjectId(projectId);
            String taskDesc = cursor.getString(cursor.getColumnIndex("taskDesc"));
            mRepairOrder.setTaskDesc(taskDesc);
        }
        if (null != cursor) {
            cursor.close();
        }
        WorkLocusUtil.getInstance().saveLocus(mRepairOrder.getProjectId(),
                WorkLocusUtil.LOCUS_TYPE_MAINTAIN, mRepairOrderId, mRepairOrder.getTaskDesc());
    }

    /**
     * Loads the workflow definition into mDefinition. The cursor is opened in the background, then
     * read and closed on the UI thread. A null id gives an empty where clause and so every
     * definition; since each row overwrites mDefinition, the last row wins.
     */
    private class LoadDefinitionTask extends AsyncTask<Void, Void, Cursor> {

        String mDefinitionId;

        public LoadDefinitionTask(String definitionId) {
            super();
            mDefinitionId = definitionId;
        }

        @Override
        protected Cursor doInBackground(Void... params) {

            String whereClause = "";
            String[] whereArgs = null;
            if (mDefinitionId != null) {
                whereClause = " qpi_definition.definitionId = ?";
                whereArgs = new String[]{mDefinitionId};
            }
            Cursor cursor = getContentResolver().query(QPIPhoneProvider.DEFINITION_URI, null, whereClause, whereArgs,
                    null);

            return cursor;
        }

        @Override
        protected void onPostExecute(Cursor cursor) {

            super.onPostExecute(cursor);

            if (cursor != null) {

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    mDefinition.setDefinitionId(cursor.getString(cursor.getColumnIndex("definitionId")));
                    mDefinition.setDefinitionName(cursor.getString(cursor.getColumnIndex("definitionName")));
                    mDefinition.setExtendColum(cursor.getString(cursor.getColumnIndex("extendColum")));
                    mDefinition.setIsEnd(cursor.getInt(cursor.getColumnIndex("isEnd")));
                    mDefinition.setIsFollow(cursor.getInt(cursor.getColumnIndex("isFollow")));
                    mDefinition.setIsReject(cursor.getInt(cursor.getColumnIndex("isReject")));
                    mDefinition.setIsStart(cursor.getInt(cursor.getColumnIndex("isStart")));
                    mDefinition.setOperName(cursor.getString(cursor.getColumnIndex("operName")));
                    mDefinition.setSubAction(cursor.getString(cursor.getColumnIndex("subAction")));
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }
    }

    /**
     * Prepares the actual service minutes and the previous helpers. The newest record with
     * actionId "2" gives the start time. Time between the i-th actionId "3" record and the i-th
     * actionId "7" record, both in ascending date order, is subtracted, and a surplus on either
     * side is ignored. Example: start 09:30, now 12:00, pairs 10:00 to 10:40 and 11:00 to 11:15
     * give 150 - (40 + 15) = 95 minutes, passed to formatTime.
     */
    private class LoadRecordTask extends AsyncTask<Void, Void, Cursor> {
        private int loseMaterialTime;

        @Override
        protected Cursor doInBackground(Void... params) {

            Cursor cursor = getContentResolver().query(QPIPhoneProvider.REPAIR_RECORD_URI, null,
                    "repairOrderId=? and actionId=? AND currUserId=?",
                    new String[]{mRepairOrderId, "2", mUserId},
                    "submitDate desc");

            loseMaterialTime = 0;
            List<String> substitudeTimeList = new ArrayList<String>();
            List<String> procurementTimeList = new ArrayList<String>();
            Cursor actionCursor = getContentResolver().query(QPIPhoneProvider.REPAIR_RECORD_URI, null,
                    "repairOrderId=? and actionId IN ('3','7') AND currUserId=?",
                    new String[]{mRepairOrderId, mUserId}, "submitDate asc");
            if (actionCursor != null) {
                actionCursor.moveToPosition(-1);
                while (actionCursor.moveToNext()) {
                    String action = actionCursor.getString(actionCursor.getColumnIndex("actionId"));
                    if ("3".equals(action)) {
                        substitudeTimeList.add(actionCursor.getString(actionCursor.getColumnIndex("submitDate")));
                    } else if ("7".equals(action)) {
                        procurementTimeList.add(actionCursor.getString(actionCursor.getColumnIndex("submitDate")));
                    }
                }
                actionCursor.close();
            }
            // 累计每对动作 3 与 7 之间耗费的分钟数
            for (int i = 0; i < substitudeTimeList.size() && i < procurementTimeList.size(); i++) {
                String substituteTime = substitudeTimeList.get(i);
                String procurementTime = procurementTimeList.get(i);
                if (!"".equals(substituteTime) && !"".equals(procurementTime)) {
                    loseMaterialTime += PublicFunctions.calculateDiffTime(substituteTime, procurementTime, "minute");
                }
            }
            return cursor;
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String submitDate = cursor.getString(cursor.getColumnIndex("submitDate"));
                    // The difference is measured in minutes from that record's submitDate to now,
                    // before the paired minutes are taken off.
                    int timeDiff = PublicFunctions.calculateDiffTime(submitDate, PublicFunctions.getCurrentTime(), "minute");
                    mServiceMinuteActualEdit.setText(PublicFunctions.formatTime("" + (timeDiff - loseMaterialTime)));

                    // Helper ids stored on that record are split by splitIdList and bound as ?
                    // placeholders, one per id. Matching users are appended to mUserIds and
                    // mUserNames.
                    String helpUserIds = cursor.getString(cursor.getColumnIndex("helpUserIds"));
                    String[] helpUserIdArgs = PublicFunctions.isStringNullOrEmpty(helpUserIds)
                            ? new String[0] : splitIdList(helpUserIds);
                    if (helpUserIdArgs.length > 0) {
                        StringBuilder placeholders = new StringBuilder();
                        for (int i = 0; i < helpUserIdArgs.length; i++) {
                            if (i > 0) {
                                placeholders.append(",");
                            }
                            placeholders.append("?");
                        }
                        String selection = "qpi_user.userId in (" + placeholders.toString() + ")";
                        Cursor userIdCursor = getContentResolver().query(QPIPhoneProvider.USER_DISTINCT_URI, new String[]{"userId", "userName"}, selection, helpUserIdArgs, null);
                        if (userIdCursor != null) {
                            userIdCursor.moveToFirst();
                            while (!userIdCursor.isAfterLast()) {
                                String tempUserId = userIdCursor.getString(userIdCursor.getColumnIndex("userId"));
                                String name = userIdCursor.getString(userIdCursor.getColumnIndex("userName"));
                                mUserIds.add(tempUserId);
                                mUserNames.add(name);
                                userIdCursor.moveToNext();
                            }
                            userIdCursor.close();
                            mStaffAdapter.notifyDataSetChanged();
                        }
                    }
                }
                cursor.close();
            }
        }
    }

    /**
     * Splits a comma list, trims each part, strips one pair of matching single or double quotes
     * and drops empty parts. Example: "'u1', \"u2\",,u3" gives [u1, u2, u3]. A lone quote
     * character is kept as is, since stripping needs at least two characters.
     */
    private static String[] splitIdList(String ids) {
        List<String> values = new ArrayList<String>();
        for (String part : ids.split(",")) {
            String value = part.trim();
            if (value.length() >= 2 && ((value.startsWith("'") && value.endsWith("'"))
                    || (value.startsWith("\"") && value.endsWith("\"")))) {
                value = value.substring(1, value.length() - 1);
            }
            if (value.length() > 0) {
                values.add(value);
            }
        }
        return values.toArray(new String[values.size()]);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Back goes through the overridden finish(), which unfreezes a confirmed bill or asks
            // before discarding edits.
            case R.id.btnBack:
                finish();
                break;
            case R.id.view_service_add:
                intent = new Intent(this, ChooseCateActivity.class);
                // The cast relies on mCates being the ArrayList created in initView.
                intent.putExtra("selectCates", (Serializable) mCates);
                if (mRepairOrder != null) {
                    intent.putExtra("firstCateId", mRepairOrder.getCateId());
                    intent.putExtra("professional", mProfessional);
                    intent.putExtra("supportCategoryId", mRepairOrder.getCategoryId());
                    intent.putExtra("projectId", mRepairOrder.getProjectId());
                }
                startActivityForResult(intent, REQUEST_CATE);
                break;
            case R.id.view_staff_add:
                intent = new Intent(this, AddPeopleActivity.class);
                intent.putExtra("projectId", mRepairOrder.getProjectId());
                intent.putExtra("repairOrderId", mRepairOrderId);
                intent.putExtra("selectedPeople", mAddPeopleList);
                startActivityForResult(intent, REQUEST_STAFF);
                break;
            case R.id.view_material_add:
                intent = new Intent(this, ChooseMaterialActivity.class);
                // The cast requires StoreGoodInfor to be Parcelable and mGoodInfos to be the
                // ArrayList created in initView.
                intent.putParcelableArrayListExtra("selectGoods", (ArrayList<? extends android.os.Parcelable>) mGoodInfos);
                intent.putExtra("projectId", mRepairOrder.getProjectId());
                startActivityForResult(intent, REQUEST_MATERIAL);
                break;
            case R.id.view_repair_material_add:
                intent = new Intent(mContext, ChooseMaterialStoreActivity.class);
                intent.setAction("fromWeb");
                intent.putParcelableArrayListExtra("selectGoods", (ArrayList<? extends android.os.Parcelable>) mRepairMaterialGoodInfos);
                intent.putExtra("repairOrderId", mRepairOrderId);
                intent.putExtra("projectId", mRepairOrder.getProjectId());
                startActivityForResult(intent, RESULT_REPAIR_MATERIAL);
                break;
            case R.id.view_material_sync:
                loadSelectedMaterial();
                break;
            case R.id.view_sign:
                startActivityForResult(new Intent(mContext, SignActivity.class), REQUEST_SIGN);
                break;
            case R.id.view_satisfaction:
                startActivityForResult(new Intent(mContext, SatisfactionActivity.class), REQUEST_SATISFY);
                break;

            // Bill confirm runs once until it is undone. Validation and a pay type choice come
            // first. The flag is set before the asynchronous stock check so repeated taps are
            // ignored, and it is reset when there is no network or the check fails.
            case R.id.view_bill_confirm:
                if (!mIsBillComfirm) {
                    if (checkIsNull()) {
                        return;
                    }
                    if (mPayTypeView.getVisibility() == View.VISIBLE) {
                        if (!mPayTypeCrashButton.isChecked() && !mPayTypeMonthlyButton.isChecked()) {
                            Toast.makeText(mContext, getString(R.string.pay_type) + getString(R.string.not_null), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    mIsBillComfirm = true;

                    if (QPIConfiguration.getInstance().getIsMaintainMaterialEnabled()) {
                        if ("1".equals(mRepairOrder.getRepairMaterial())) {
                            if (PublicFunctions.checkNetwork(mContext)) {
                                checkRepairMaterialInThread();
                            } else {
                                mIsBillComfirm = false;
                            }
                            return;
                        }
                    }
                    onBillComfirmClick();
                }
                break;
            // Submit validates, requires network when repair materials are in use, then builds the
            // helper JSON. Example with self 50 and helpers at 30 and 20: the current user with
            // type "1" and a rate from 50, then two entries with type "2" and rates from 30 and
            // 20, each formatted by getPercentDecimalsText.
            case R.id.btnTextRight:
                if (checkIsNull()) {
                    return;
                }

                if (QPIConfiguration.getInstance().getIsMaintainMaterialEnabled()) {
                    if ("1".equals(mRepairOrder.getRepairMaterial())) {
                        if (!PublicFunctions.checkNetwork(mContext)) {
                            return;
                        }
                    }
                }
                JSONObject jo = new JSONObject();
                JSONArray ja = new JSONArray();
                // mUserIds is rebuilt from the current helpers only, replacing any ids
                // LoadRecordTask added.
                mUserIds.clear();
                try {
                    jo.put("userId", mUserId);
                    jo.put("userName", mUserName);
                    String percent01Sum = PublicFunctions.getPercentDecimalsText(defaultManNum + "");
                    jo.put("rate", percent01Sum);
                    jo.put("type", "1");
                    ja.put(jo);
                    for (int i = 0; i < mAddPeopleList.size(); i++) {
                        User user = mAddPeopleList.get(i);
                        // These zero checks run inside the loop, so they apply only when at least
                        // one helper exists. An early return leaves JsonHelpUserInfo unchanged and
                        // nothing is submitted.
                        if (defaultManNum == 0) {
                            Toast.makeText(mContext, "本人不能为0，请给本人添加工时", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (mPeopleNumberMap.get(user.getUserId()) == 0) {
                            Toast.makeText(mContext, "人员的工时不能为0，请添加工时", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        JSONObject helperJo = new JSONObject();
                        helperJo.put("userId", user.getUserId());
                        helperJo.put("userName", user.getUserName());
                        helperJo.put("rate", PublicFunctions.getPercentDecimalsText(mPeopleNumberMap.get(user.getUserId()) + ""));
                        helperJo.put("type", "2");
                        ja.put(helperJo);
                        mUserIds.add(user.getUserId());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JsonHelpUserInfo = ja.toString();
                uploadCoordinate();
                break;
            default:
                break;
        }
    }

    /**
     * Returns true when the action must stop, after showing why. It first prunes categories and
     * materials with null or zero counts. It then requires at least one category, at least one
     * attachment when the service ran over time, and, when configuration demands attachments, at
     * least one per category. Example: 3 categories and 1 attachment show need_attachment_number
     * with "2".
     */
    private boolean checkIsNull() {
        removeCateNull();
        removeMaterialNull();
        removeRepairMaterialNull(null);
        if (mCates.size() == 0) {
            Toast.makeText(mContext, getString(R.string.service) + getString(R.string.not_null), Toast.LENGTH_SHORT).show();
            return true;
        }

        mIsTimeout = PublicFunctions.isTimeOut(mServiceMinuteText.getText().toString(),
                mServiceMinuteActualEdit.getText().toString(), TIME_OUT_PERCENT);
        if (mIsTimeout) {
            if (attachments == null || attachments.size() <= 0) {
                Toast.makeText(mContext, getString(R.string.must_take_photo_for_timeout), Toast.LENGTH_SHORT).show();
                return true;
            }
        }

        if (QPIConfiguration.getInstance().getIsNeedFinishAttach()) {
            if (attachments == null) {
                Toast.makeText(mContext, getString(R.string.attachment) + getString(R.string.not_null), Toast.LENGTH_SHORT).show();
                return true;
            } else if (attachments.size() < mCates.size()) {
                Toast.makeText(mContext, getString(R.string.need_attachment_number, (mCates.size() - attachments.size()) + ""), Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return false;
    }

    /**
     * Freezes the form into the bill view: edit fields become text, add rows and steppers hide,
     * and the last grid entry, the add cell, is removed. Parts tied to payment change only for a
     * paid order. finish() reverses each step.
     */
    private void onBillComfirmClick() {
        mScrollView.scrollTo(0, 0);
        if (mServicePaidRadioButton.isChecked()) {
            mServiceIsPaidLayout.setVisibility(View.GONE);
            findViewById(R.id.iv_service_rope_left).setVisibility(View.GONE);
            findViewById(R.id.iv_service_rope_right).setVisibility(View.GONE);
            mServicePriceActualEdit.setVisibility(View.GONE);
            mServicePriceActualText.setText(mServicePriceActualEdit.getText().toString());
            mServicePriceActualText.setVisibility(View.VISIBLE);
            mMaterialPriceActualEdit.setVisibility(View.GONE);
            mMaterialPriceActualText.setText(mMaterialPriceActualEdit.getText().toString());
            mMaterialPriceActualText.setVisibility(View.VISIBLE);
            mConfirmView.setVisibility(View.VISIBLE);
            mConfirmClickView.setVisibility(View.VISIBLE);

            // The attachment section hides only when there is neither record text nor any
            // attachment.
            if (PublicFunctions.isStringNullOrEmpty(etQpiSampleRecord.getText().toString()) && (attachments == null || attachments.size() == 0)) {
                mAttachView.setVisibility(View.GONE);
            }
            if ("0.00".equals(mTotalPrice)) {
                findViewById(R.id.view_bill_divider).setVisibility(View.GONE);
            }
            findViewById(R.id.rg_quality_guarantee).setVisibility(View.GONE);
            findViewById(R.id.view_bill_confirm).setVisibility(View.GONE);
            // The pay label shows the cash button text when cash is checked, otherwise the monthly
            // button text.
            mPayTypeLabel.setText(getString(R.string.pay_type_with_point) + (mPayTypeCrashButton.isChecked() ? mPayTypeCrashButton.getText().toString() : mPayTypeMonthlyButton.getText().toString()));
        }
        mServiceMinuteActualEdit.setVisibility(View.GONE);
        mServiceMinuteActualText.setText(mServiceMinuteActualEdit.getText().toString());
        mServiceMinuteActualText.setVisibility(View.VISIBLE);
        mCateAdapter.notifyDataSetChanged();
        mMaterialAdapter.notifyDataSetChanged();
        mRepairMaterialAdapter.notifyDataSetChanged();
        mStaffAdapter.notifyDataSetChanged();
        mPeopleAdapter.notifyDataSetChanged();
        mServiceAddView.setVisibility(View.GONE);
        mMaterialAddView.setVisibility(View.GONE);
        mStaffAddView.setVisibility(View.GONE);
        mRepairMaterialAddView.setVisibility(View.GONE);

        etQpiSampleRecord.setVisibility(View.GONE);
        tvQpiSampleRecord.setText(etQpiSampleRecord.getText().toString());
        tvQpiSampleRecord.setVisibility(View.VISIBLE);

        mAttachmentsDataHolder.remove(mAttachmentsDataHolder.size() - 1);
        mAttachmentAdapter.notifyDataSetChanged();
    }

    /**
     * Back and cancel both land here. In confirm mode it reverses onBillComfirmClick and stays
     * open. Otherwise it closes at once only when nothing was entered: no attachments list, no
     * category or staff rows on screen, empty text fields and only the add cell in the grid. If
     * anything was entered, a dialog asks first, and confirming deletes the attachment files
     * before closing.
     */
    @Override
    public void finish() {
        if (mIsBillComfirm) {
            mIsBillComfirm = false;
            if (mServicePaidRadioButton.isChecked()) {
                mServiceIsPaidLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.iv_service_rope_left).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_service_rope_right).setVisibility(View.VISIBLE);
                mServicePriceActualEdit.setVisibility(View.VISIBLE);
                mServicePriceActualText.setVisibility(View.GONE);
                mMaterialPriceActualEdit.setVisibility(View.VISIBLE);
                mMaterialPriceActualText.setVisibility(View.GONE);
                mConfirmView.setVisibility(View.GONE);
                mConfirmClickView.setVisibility(View.GONE);
                mAttachView.setVisibility(View.VISIBLE);
                if ("0.00".equals(mTotalPrice)) {
                    findViewById(R.id.view_bill_divider).setVisibility(View.VISIBLE);
                }
                findViewById(R.id.rg_quality_guarantee).setVisibility(View.VISIBLE);
                findViewById(R.id.view_bill_confirm).setVisibility(View.VISIBLE);
                mPayTypeLabel.setText(R.string.pay_type_with_point);
            }

            mServiceMinuteActualEdit.setVisibility(View.VISIBLE);
            mServiceMinuteActualText.setVisibility(View.GONE);
            mCateAdapter.notifyDataSetChanged();
            mMaterialAdapter.notifyDataSetChanged();
            mRepairMaterialAdapter.notifyDataSetChanged();
            mStaffAdapter.notifyDataSetChanged();
            mPeopleAdapter.notifyDataSetChanged();
            mServiceAddView.setVisibility(View.VISIBLE);
            mMaterialAddView.setVisibility(View.VISIBLE);
            mStaffAddView.setVisibility(View.VISIBLE);
            mRepairMaterialAddView.setVisibility(View.VISIBLE);

            etQpiSampleRecord.setVisibility(View.VISIBLE);
            tvQpiSampleRecord.setVisibility(View.GONE);

            // A new add cell is appended because onBillComfirmClick removed the previous one.
            btnAddAttachmentHolder = new DataHolder();
            btnAddAttachmentHolder.type = 288;
            btnAddAttachmentHolder.pathType = 289;
            mAttachmentsDataHolder.add(btnAddAttachmentHolder);
            mAttachmentAdapter.notifyDataSetChanged();
        } else {
            // getChildCount counts the views currently laid out in each list or grid, not the
            // adapter items.
            if (attachments == null
                    && mCateListView.getChildCount() == 0
                    && (PublicFunctions.isStringNullOrEmpty(mServiceMinuteActualEdit.getText().toString()))
                    && (PublicFunctions.isStringNullOrEmpty(mServicePriceActualEdit.getText().toString()))
                    && (PublicFunctions.isStringNullOrEmpty(mMaterialPriceActualEdit.getText().toString()))
                    && mStaffListView.getChildCount() == 0
                    && (PublicFunctions.isStringNullOrEmpty(etQpiSampleRecord.getText().toString()))
                    && gvRecordAttachment.getChildCount() == 1) {
                super.finish();
            } else {
                new MessageDialog(mContext, getString(R.string.whether_quit_current_edit), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PublicFunctions.deleteFiles(attachments);
                        OrderFinishActivity.super.finish();
                    }
                }).show();
            }
        }
    }

    /**
     * Rows for chosen categories. Each stepper change applies the difference between the new and
     * stored count to the service minutes and to the labour, category material and machine sums,
     * then rebuilds the service price. Example: a count moving from 1 to 3 passes a delta of 2
     * with each per-unit value.
     */
    class CateAdapter extends BaseAdapter {
        private Context mContext;
        private List<Cate> cates;

        public CateAdapter(Context context, List<Cate> cates) {
            mContext = context;
            this.cates = cates;
        }

        @Override
        public int getCount() {
            return cates.size();
        }

        @Override
        public Object getItem(int position) {
            return cates.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.view_order_finish_service_item, null);
                holder = new ViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                holder.numberVariateView = (NumberVariateView) convertView.findViewById(R.id.numberVariateView);
                holder.numberText = (TextView) convertView.findViewById(R.id.tv_number);
                convertView.setTag(holder);
                // A max length of -1 is set only when the row is first inflated, since the view is
                // reused afterwards.
                holder.numberVariateView.setMaxLength(-1);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (mIsBillComfirm) {
                holder.numberVariateView.setVisibility(View.GONE);
                holder.numberText.setVisibility(View.VISIBLE);
            } else {
                holder.numberVariateView.setVisibility(View.VISIBLE);
                holder.numberText.setVisibility(View.GONE);
            }

            final Cate cate = cates.get(position);
            holder.nameText.setText(cate.getCateName());
            holder.numberText.setText(mCateNumberMap.get(cate.getCateId()) + "");
            holder.numberVariateView.setNumber(mCateNumberMap.get(cate.getCateId()));
            holder.numberVariateView
                    .setOnNumberVariateListener(new NumberVariateView.OnNumberVariateListener() {

                        @Override
                        public void onVariate(int currentNumber) {
                            Integer nuVal = mCateNumberMap.get(cate.getCateId());
                            if (nuVal == null) {
                                nuVal = 0;
                            }
                            mServiceMinute = PublicFunctions.addTime(
                                    mServiceMinute,
                                    PublicFunctions.getTimeWithNumber(cate.getManHour(),
                                            currentNumber - nuVal));
                            mLabourPrice = PublicFunctions.addMoney(mLabourPrice, PublicFunctions.getMoneyWithNumber(cate.getLabourCost(), currentNumber - nuVal)); // 工单项目人工费用
                            mCateMaterialPrice = PublicFunctions.addMoney(mCateMaterialPrice, PublicFunctions.getMoneyWithNumber(cate.getMaterialCost(), currentNumber - nuVal)); // 工单项目附加材料费用
                            mMachinePrice = PublicFunctions.addMoney(mMachinePrice, PublicFunctions.getMoneyWithNumber(cate.getMachineCost(), currentNumber - nuVal)); // 工单项目机械费用
                            mServiceMinuteText.setText(mServiceMinute);
                            mServicePriceText.setText(getString(R.string.money_unit,
                                    mServicePrice));
                            // The stored count is updated only after the deltas above were
                            // computed from the old value.
                            mCateNumberMap.put(cate.getCateId(), currentNumber);

                            String materialPrice = getMaterialPrice();

                            mCateMaterialPriceText.setText(getString(R.string.material_money_label)
                                    + getString(R.string.money_unit, materialPrice));
                            setPriceTextColor(mCateMaterialPriceText);

                            mLabourPriceText.setText(getString(R.string.labour_money_label) + getString(R.string.money_unit, mLabourPrice));
                            setPriceTextColor(mLabourPriceText);

                            mCateMachinePriceText.setText(getString(R.string.machine_money_label) + getString(R.string.money_unit, mMachinePrice));
                            setPriceTextColor(mCateMachinePriceText);

                            mServicePrice = PublicFunctions.addMoney(mLabourPrice, materialPrice);
                            mServicePrice = PublicFunctions.addMoney(mServicePrice, mMachinePrice);
                            mServicePriceText.setText(getString(R.string.money_unit, mServicePrice));

                            if (PublicFunctions.isStringNullOrEmpty(mServicePriceActualEdit.getText().toString())) {
                                mTotalPrice = mServicePrice;
                                updatePayTypeView();
                            }
                        }

                        @Override
                        public void onMinus(boolean minus) {
                            if (minus) {
                                // position is the one captured at bind time. The full stored count
                                // is then subtracted from every sum and the map entry removed.
                                mCates.remove(position);
                                Integer nuVal = mCateNumberMap.get(cate.getCateId());
                                if (nuVal == null) {
                                    nuVal = 0;
                                }
                                mServiceMinute = PublicFunctions.addTime(mServiceMinute, PublicFunctions
                                        .getTimeWithNumber(cate.getManHour(), -nuVal));
                                mLabourPrice = PublicFunctions.addMoney(
                                        mLabourPrice,
                                        PublicFunctions.getMoneyWithNumber(cate.getLabourCost(), -nuVal)); // 工单项目人工费用
                                mCateMaterialPrice = PublicFunctions.addMoney(
                                        mCateMaterialPrice,
                                        PublicFunctions.getMoneyWithNumber(cate.getMaterialCost(), -nuVal)); // 工单项目附加材料费用
                                mMachinePrice = PublicFunctions.addMoney(mMachinePrice, PublicFunctions.getMoneyWithNumber(cate.getMachineCost(), -nuVal)); // 工单项目机械费用

                                mServiceMinuteText.setText(mServiceMinute);
                                mServicePriceText.setText(getString(R.string.money_unit,
                                        mServicePrice));

                                mLabourPriceText.setText(getString(R.string.labour_money_label)
                                        + getString(R.string.money_unit, mLabourPrice));
                                setPriceTextColor(mLabourPriceText);

                                String materialPrice = getMaterialPrice();

                                mCateMaterialPriceText.setText(getString(R.string.material_money_label)
                                        + getString(R.string.money_unit, materialPrice));
                                setPriceTextColor(mCateMaterialPriceText);

                                mCateMachinePriceText.setText(getString(R.string.machine_money_label)
                                        + getString(R.string.money_unit, mMachinePrice));
                                setPriceTextColor(mCateMachinePriceText);
                                // 项目类型个数
                                mCateNumberMap.remove(cate.getCateId());
                                mCateAdapter.notifyDataSetChanged();

                                mServicePrice = PublicFunctions.addMoney(mLabourPrice, materialPrice);
                                mServicePrice = PublicFunctions.addMoney(mServicePrice, mMachinePrice);
                                mServicePriceText.setText(getString(R.string.money_unit, mServicePrice));

                                // Also prunes any other category left at zero.
                                removeCateNull();

                                if (PublicFunctions.isStringNullOrEmpty(mServicePriceActualEdit.getText().toString())) {
                                    mTotalPrice = mServicePrice;
                                    updatePayTypeView();
                                }
                            }
                        }

                        @Override
                        public void onAdd() {

                        }
                    });
            return convertView;
        }

        class ViewHolder {
            TextView nameText;
            NumberVariateView numberVariateView;
            TextView numberText;
        }
    }

    /**
     * Rows for stock materials keyed by goodId. Changes adjust mMaterialPrice and its label by the
     * count delta, and reset the total to the current mServicePrice when no actual price is typed.
     */
    class StoreGoodInfoAdapter extends BaseAdapter {
        private Context mContext;
        private List<StoreGoodInfor> goodInfos;

        public StoreGoodInfoAdapter(Context context, List<StoreGoodInfor> goodInfos) {
            mContext = context;
            this.goodInfos = goodInfos;
        }

        @Override
        public int getCount() {
            return goodInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return goodInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.view_order_finish_service_item, null);
                holder = new ViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                holder.numberVariateView = (NumberVariateView) convertView.findViewById(R.id.numberVariateView);
                holder.numberText = (TextView) convertView.findViewById(R.id.tv_number);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (mIsBillComfirm) {
                holder.numberVariateView.setVisibility(View.GONE);
                holder.numberText.setVisibility(View.VISIBLE);
            } else {
                holder.numberVariateView.setVisibility(View.VISIBLE);
                holder.numberText.setVisibility(View.GONE);
            }

            final StoreGoodInfor goodInfo = goodInfos.get(position);
            // The name is followed by the standard, if any, with no separator.
            holder.nameText.setText(goodInfo.getGoodName()
                    + (PublicFunctions.isStringNullOrEmpty(goodInfo.getStandard()) ? "" : goodInfo.getStandard()));
            holder.numberText.setText(mMaterialNumberMap.get(goodInfo.getGoodId()) + "");
            holder.numberVariateView.setNumber(mMaterialNumberMap.get(goodInfo.getGoodId()));
            holder.numberVariateView
                    .setOnNumberVariateListener(new NumberVariateView.OnNumberVariateListener() {

                        @Override
                        public void onVariate(int currentNumber) {

                            Integer nuVal = mMaterialNumberMap.get(goodInfo.getGoodId());
                            if (nuVal == null) {
                                nuVal = 0;
                            }
                            mMaterialPrice = PublicFunctions.addMoney(
                                    mMaterialPrice,
                                    PublicFunctions.getMoneyWithNumber(goodInfo.getPrice(),
                                            currentNumber - nuVal));
                            mMaterialPriceText.setText(getString(R.string.money_unit,
                                    mMaterialPrice));

                            mMaterialNumberMap.put(goodInfo.getGoodId(), currentNumber);

                            if (PublicFunctions.isStringNullOrEmpty(mServicePriceActualEdit.getText().toString())) {
                                mTotalPrice = mServicePrice;
                                updatePayTypeView();
                            }
                        }

                        @Override
                        public void onMinus(boolean minus) {
                            if (minus) {
                                mGoodInfos.remove(position);
                                Integer nuVal = mMaterialNumberMap.get(goodInfo.getGoodId());
                                if (nuVal == null) {
                                    nuVal = 0;
                                }
                                mMaterialPrice = PublicFunctions.addMoney(
                                        mMaterialPrice,
                                        PublicFunctions.getMoneyWithNumber(goodInfo.getPrice(),
                                                -nuVal));
                                mMaterialPriceText.setText(getString(R.string.money_unit,
                                        mMaterialPrice));

                                mMaterialNumberMap.remove(goodInfo.getGoodId());
                                if (PublicFunctions.isStringNullOrEmpty(mServicePriceActualEdit.getText().toString())) {
                                    mTotalPrice = mServicePrice;
                                    updatePayTypeView();
                                }
                                mMaterialAdapter.notifyDataSetChanged();

                                removeMaterialNull();
                            }
                        }

                        @Override
                        public void onAdd() {

                        }
                    });
            return convertView;
        }

        class ViewHolder {
            TextView nameText;
            NumberVariateView numberVariateView;

            TextView numberText;
        }
    }

    /**
     * Rows for warehouse repair materials keyed by storeId + srgId, with a stepper max length of
     * 4. A shortage label shows when the available number set by checkRepairMaterial is below the
     * chosen quantity. Each change rebuilds the material and service sums.
     */
    class RepairMaterialGoodInfoAdapter extends BaseAdapter {
        private Context mContext;
        private List<StoreGoodInfor> repairMaterialGoodInfos;

        public RepairMaterialGoodInfoAdapter(Context context, List<StoreGoodInfor> goodInfos) {
            mContext = context;
            this.repairMaterialGoodInfos = goodInfos;
        }

        @Override
        public int getCount() {
            return repairMaterialGoodInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return repairMaterialGoodInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.view_order_finish_service_item, null);
                holder = new ViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                holder.numberVariateView = (NumberVariateView) convertView.findViewById(R.id.numberVariateView);
                holder.numberText = (TextView) convertView.findViewById(R.id.tv_number);
                holder.descriptionText = (TextView) convertView.findViewById(R.id.tv_description);
                convertView.setTag(holder);

                holder.numberVariateView.setMaxLength(4);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (mIsBillComfirm) {
                holder.numberVariateView.setVisibility(View.GONE);
                holder.numberText.setVisibility(View.VISIBLE);
            } else {
                holder.numberVariateView.setVisibility(View.VISIBLE);
                holder.numberText.setVisibility(View.GONE);
            }

            final StoreGoodInfor goodInfo = repairMaterialGoodInfos.get(position);
            int isStockLack = 0; // 是否显示库存不足(1,显示)
            // goodNumber is empty until a stock check returns status 2. Example: available 3 and
            // chosen 5 show the label; 5 and 5 do not.
            if (!PublicFunctions.isStringNullOrEmpty(goodInfo.getGoodNumber())) {
                int gNumber = Integer.valueOf(goodInfo.getGoodNumber());
                Integer gNuVal = mRepairMaterialNumberMap.get(goodInfo.getStoreId() + goodInfo.getSrgId());
                if (gNuVal == null) {
                    gNuVal = 0;
                }
                if (gNumber < gNuVal) {
                    isStockLack = 1; // 可用数量小于所选数量，则显示
                }
            }
            if (isStockLack != 0) {
                holder.descriptionText.setVisibility(View.VISIBLE);
            } else {
                holder.descriptionText.setVisibility(View.GONE);
            }
            // Row text is the name, the standard and the unit price in parentheses.
            holder.nameText.setText(goodInfo.getGoodName()
                    + (PublicFunctions.isStringNullOrEmpty(goodInfo.getStandard()) ? "" : goodInfo.getStandard())
                    + "(￥" + goodInfo.getPrice() + ")");
            holder.numberText.setText(mRepairMaterialNumberMap.get(goodInfo.getStoreId() + goodInfo.getSrgId()) + "");
            if (mRepairMaterialNumberMap.get(goodInfo.getStoreId() + goodInfo.getSrgId()) != null) {
                holder.numberVariateView.setNumber(mRepairMaterialNumberMap.get(goodInfo.getStoreId() + goodInfo.getSrgId()));
            } else {
                holder.numberVariateView.setNumber(0);
            }
            holder.numberVariateView
                    .setOnNumberVariateListener(new NumberVariateView.OnNumberVariateListener() {

                        @Override
                        public void onVariate(int currentNumber) {

                            Integer nuVal = mRepairMaterialNumberMap.get(goodInfo.getStoreId() + goodInfo.getSrgId());
                            if (nuVal == null) {
                                nuVal = 0;
                            }
                            mMaterialPrice = PublicFunctions.addMoney(
                                    mMaterialPrice,
                                    PublicFunctions.getMoneyWithNumber(goodInfo.getPrice(),
                                            currentNumber - nuVal));
                            mRepairMaterialNumberMap.put(goodInfo.getStoreId() + goodInfo.getSrgId(), currentNumber);

                            String materialPrice = getMaterialPrice();

                            mCateMaterialPriceText.setText(getString(R.string.material_money_label)
                                    + getString(R.string.money_unit, materialPrice));
                            setPriceTextColor(mCateMaterialPriceText);

                            mServicePrice = PublicFunctions.addMoney(mLabourPrice, materialPrice);
                            mServicePrice = PublicFunctions.addMoney(mServicePrice, mMachinePrice);
                            mServicePriceText.setText(getString(R.string.money_unit, mServicePrice));

                            if (PublicFunctions.isStringNullOrEmpty(mServicePriceActualEdit.getText().toString())) {
                                mTotalPrice = mServicePrice;
                                updatePayTypeView();
                            }
                        }

                        @Override
                        public void onMinus(boolean minus) {
                            if (minus) {
                                mRepairMaterialGoodInfos.remove(position);
                                // 扣除单件价格
                                mMaterialPrice = PublicFunctions.addMoney(
                                        mMaterialPrice,
                                        PublicFunctions.getMoneyWithNumber(goodInfo.getPrice(),
                                                -1));
                                mRepairMaterialNumberMap.remove(goodInfo.getStoreId() + goodInfo.getSrgId());
                                mRepairMaterialAdapter.notifyDataSetChanged();

                                String materialPrice = getMaterialPrice();

                                mCateMaterialPriceText.setText(getString(R.string.material_money_label)
                                        + getString(R.string.money_unit, materialPrice));
                                setPriceTextColor(mCateMaterialPriceText);

                                mServicePrice = PublicFunctions.addMoney(mLabourPrice, materialPrice);
                                mServicePrice = PublicFunctions.addMoney(mServicePrice, mMachinePrice);
                                mServicePriceText.setText(getString(R.string.money_unit, mServicePrice));

                                if (PublicFunctions.isStringNullOrEmpty(mServicePriceActualEdit.getText().toString())) {
                                    mTotalPrice = mServicePrice;
                                    updatePayTypeView();
                                }
                            }
                        }

                        @Override
                        public void onAdd() {

                        }
                    });
            return convertView;
        }

        class ViewHolder {
            TextView nameText;
            NumberVariateView numberVariateView;

            TextView numberText;
            TextView descriptionText;
        }
    }

    /**
     * Rows of helper names from mUserNames, with a delete icon that is hidden in confirm mode.
     */
    class StaffAdapter extends BaseAdapter {
        private Context mContext;
        private List<String> staffs;

        public StaffAdapter(Context context, List<String> staffs) {
            mContext = context;
            this.staffs = staffs;
        }

        @Override
        public int getCount() {
            return staffs.size();
        }

        @Override
        public Object getItem(int position) {
            return staffs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.view_order_finish_service_item, null);
                holder = new ViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                holder.deleteView = convertView.findViewById(R.id.iv_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            View numberVariateView = (View) convertView.findViewById(R.id.numberVariateView);
            numberVariateView.setVisibility(View.GONE);
            holder.nameText.setText(staffs.get(position));
            if (mIsBillComfirm) {
                holder.deleteView.setVisibility(View.INVISIBLE);
            } else {
                holder.deleteView.setVisibility(View.VISIBLE);
            }
            holder.deleteView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Deletes the name and the id at the same position, keeping the parallel lists
                    // aligned.
                    mUserNames.remove(position);
                    mUserIds.remove(position);
                    mStaffAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView nameText;
            View deleteView;
        }
    }

    /**
     * Downloads the materials recorded as taken out of stock for this order and adds them to the
     * stock material list. Each tbRecords element becomes a good with sgId, sgName and numbers. At
     * its end tag the good is completed from the local inventory and kept only if an inventory row
     * exists. Returns true when at least one good was collected.
     */
    @SuppressLint("NewApi")
    private void loadSelectedMaterial() {

        new AsyncTask<String, Void, Boolean>() {
            private final List<StoreGoodInfor> storeGoodInfoList = new ArrayList<StoreGoodInfor>();
            private final Map<String, Integer> storeGoodNumberMap = new HashMap<String, Integer>();

            @Override
            protected Boolean doInBackground(String... storeIds) {
                Map<String, String> paras = new HashMap<String, String>();

                paras.put("taskId", mRepairOrderId); // 工单ID
                InputStream inputStream = null;
                try {
                    inputStream = xmlParseTool.submitToServer(
                            "http://203.0.113.10:5905/qpi/sync_SyncMaintainTask_downloadOutInventoryRecordsTI.do", paras, true);
                    StoreGoodInfor storeGoodInfor = null;
                    // The count carries over between records: a record without a numbers tag
                    // reuses the previous value, which starts at 1, and an unparseable value
                    // leaves it unchanged.
                    int passMatchNumber = 1;
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    XmlPullParser pullParser = factory.newPullParser();
                    pullParser.setInput(inputStream, "utf-8");
                    int event = pullParser.getEventType();
                    while (event != XmlPullParser.END_DOCUMENT) {
                        switch (event) {
                            case XmlPullParser.START_DOCUMENT:
                                break;
                            case XmlPullParser.START_TAG:
                                String element = pullParser.getName();

                                if ("tbRecords".equals(element)) {
                                    storeGoodInfor = new StoreGoodInfor();
                                } else if ("sgId".equals(element)) {
                                    storeGoodInfor.setGoodId(pullParser.nextText());
                                } else if ("sgName".equals(element)) {
                                    storeGoodInfor.setGoodName(pullParser.nextText());
                                } else if ("numbers".equals(element)) {
                                    try {
                                        passMatchNumber = Integer
                                                .valueOf(pullParser.nextText());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case XmlPullParser.END_TAG:
                                if ("tbRecords".equals(pullParser.getName())) {
                                    // Goods already listed are skipped, using StoreGoodInfor's
                                    // equals.
                                    if (storeGoodInfor != null
                                            && !mGoodInfos.contains(storeGoodInfor)) {
                                        Cursor cursor = getContentResolver().query(
                                                QPIPhoneProvider.STORE_INVENTORY_GOOD_URI, null,
                                                "goodId=?",
                                                new String[]{storeGoodInfor.getGoodId()}, null);
                                        if (cursor != null) {
                                            if (cursor.moveToFirst()) {
                                                storeGoodInfor.setGoodNo(
                                                        cursor.getString(cursor.getColumnIndex("goodNo")));
                                                storeGoodInfor.setCategoryId(
                                                        cursor.getString(cursor.getColumnIndex("categoryId")));
                                                storeGoodInfor.setCategoryName(
                                                        cursor.getString(cursor.getColumnIndex("categoryName")));
                                                storeGoodInfor.setPlace(cursor.getString(cursor.getColumnIndex("place")));
                                                storeGoodInfor.setStandard(
                                                        cursor.getString(cursor.getColumnIndex("standard")));
                                                storeGoodInfor.setComments(
                                                        cursor.getString(cursor.getColumnIndex("comments")));
                                                storeGoodInfor.setUnit(cursor.getString(cursor.getColumnIndex("unit")));
                                                storeGoodInfor.setPrice(cursor.getString(cursor.getColumnIndex("price")));
                                                storeGoodInfoList.add(storeGoodInfor);
                                                storeGoodNumberMap.put(storeGoodInfor.getGoodId(), passMatchNumber);
                                            }
                                            cursor.close();
                                        }
                                    }
                                }
                                break;
                        }
                        event = pullParser.next();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (storeGoodInfoList.size() > 0) {
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            protected void onPreExecute() {
                // The dialog is the activity's field and the user can cancel it; cancelling does
                // not stop the task.
                mProgressDialog = new ProgressDialog(OrderFinishActivity.this);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setTitle("获取数据");
                mProgressDialog.setMessage("请稍候···");
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setCancelable(true);
                mProgressDialog.show();
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (!isFinishing()) {
                    mProgressDialog.dismiss();
                }
                if (!result) {
                    return;
                }
                // Goods are appended, and their counts overwrite existing entries with the same
                // goodId.
                mGoodInfos.addAll(storeGoodInfoList);
                mMaterialNumberMap.putAll(storeGoodNumberMap);
                mMaterialAdapter.notifyDataSetChanged();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Dispatches picker and capture results. Most branches replace a selection, then rebuild the
     * affected sums and the total the same way the adapters do.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Categories are replaced with the picker's selection and all sums rebuilt from zero.
            // Counts already in the map are kept and new categories start at 1, so a category
            // counted 2 before stays at 2.
            case REQUEST_CATE:
                if (resultCode != RESULT_OK || data == null) {
                    return;
                }
                mCates.clear();
                List<Cate> cates = (List<Cate>) data.getSerializableExtra("selectCates");
                if (cates != null) {
                    mCates.addAll(cates);
                }
                mCateAdapter.notifyDataSetChanged();
                mServiceMinute = "0.0";
                mServicePrice = "0.00";
                mLabourPrice = "0.00";
                mMachinePrice = "0.00";
                mCateMaterialPrice = "0.00";
                for (Cate cate : mCates) {
                    if (!mCateNumberMap.containsKey(cate.getCateId())) {
                        mCateNumberMap.put(cate.getCateId(), 1);
                    }
                    mServiceMinute = PublicFunctions
                            .addTime(
                                    mServiceMinute,
                                    PublicFunctions.getTimeWithNumber(cate.getManHour(),
                                            mCateNumberMap.get(cate.getCateId())));
                    mLabourPrice = PublicFunctions.addMoney(mLabourPrice, PublicFunctions.getMoneyWithNumber(cate.getLabourCost(), mCateNumberMap.get(cate.getCateId()))); // 工单项目人工费用
                    mCateMaterialPrice = PublicFunctions.addMoney(
                            mCateMaterialPrice,
                            PublicFunctions.getMoneyWithNumber(cate.getMaterialCost(), mCateNumberMap.get(cate.getCateId()))); // 工单项目附加材料费用
                    mMachinePrice = PublicFunctions.addMoney(mMachinePrice, PublicFunctions.getMoneyWithNumber(cate.getMachineCost(), mCateNumberMap.get(cate.getCateId()))); // 工单项目机械费用
                }
                mServiceMinuteText.setText(mServiceMinute);

                mLabourPriceText.setText(getString(R.string.labour_money_label)
                        + getString(R.string.money_unit, mLabourPrice));
                setPriceTextColor(mLabourPriceText);

                String materialPrice = getMaterialPrice();

                mCateMaterialPriceText.setText(getString(R.string.material_money_label)
                        + getString(R.string.money_unit, materialPrice));
                setPriceTextColor(mCateMaterialPriceText);

                mCateMachinePriceText.setText(getString(R.string.machine_money_label)
                        + getString(R.string.money_unit, mMachinePrice));
                setPriceTextColor(mCateMachinePriceText);

                mServicePrice = PublicFunctions.addMoney(mLabourPrice, materialPrice);
                mServicePrice = PublicFunctions.addMoney(mServicePrice, mMachinePrice);
                mServicePriceText.setText(getString(R.string.money_unit, mServicePrice));

                if (PublicFunctions.isStringNullOrEmpty(mServicePriceActualEdit.getText().toString())) {
                    mTotalPrice = mServicePrice;
                    updatePayTypeView();
                }

                break;
            case REQUEST_STAFF:
                // The staff picker answers with result code 2 and the "selectedList" extra.
                if (resultCode != 2 || data == null) {
                    return;
                }
                List<User> tempAddPeopleList = (List<User>) data.getSerializableExtra("selectedList");

                if (tempAddPeopleList == null) {
                    tempAddPeopleList = new ArrayList<User>();
                }
                // Shares are redistributed only when the set of helpers changed. With no helpers
                // before, each gets 100 / (n + 1) and the user the rest: 2 helpers get 33 each and
                // the user 34. With helpers before, the user gets 100 and each helper 0, to be set
                // with the steppers.
                int beforeDataSize = mAddPeopleList.size();

                boolean needResetPercent = isPeopleChanged(tempAddPeopleList, mAddPeopleList);
                // 选择人员有增删才重新计算

                mAddPeopleList.clear();
                mAddPeopleList.addAll(tempAddPeopleList);

                mUserIds.clear();
                for (User user : mAddPeopleList) {
                    mUserIds.add(user.getUserId());
                }
                // 重新计算
                int everyPersonPercent = 0;
                if (beforeDataSize == 0) {
                    everyPersonPercent = (100 / (tempAddPeopleList.size() + 1));
                    defaultManNum = 100 - everyPersonPercent * (tempAddPeopleList.size());
                } else {
                    if (needResetPercent) {
                        defaultManNum = 100;
                    }
                }

                // An unchanged selection keeps the current shares and skips the refresh.
                if (!needResetPercent) {
                    return;
                }
                percentDefault.setText("" + defaultManNum);
                mPeopleNumberMap.clear();
                for (int i = 0; i < mAddPeopleList.size(); i++) {
                    User user = mAddPeopleList.get(i);
                    mPeopleNumberMap.put(user.getUserId(), everyPersonPercent);
                }

                mPeopleAdapter.notifyDataSetChanged();
                break;
            // Stock materials: the list is replaced, new goods start at quantity 1, and
            // mMaterialPrice is rebuilt from zero over the whole list.
            case REQUEST_MATERIAL:
                if (resultCode != RESULT_OK || data == null) {
                    return;
                }

                mGoodInfos.clear();
                List<StoreGoodInfor> goods = data.getParcelableArrayListExtra("selectGoods");
                if (goods != null) {
                    mGoodInfos.addAll(goods);
                }
                mMaterialAdapter.notifyDataSetChanged();
                mMaterialPrice = "0.00";
                for (StoreGoodInfor good : mGoodInfos) {
                    if (!mMaterialNumberMap.containsKey(good.getGoodId())) {
                        mMaterialNumberMap.put(good.getGoodId(), 1);
                    }
                    mMaterialPrice = PublicFunctions.addMoney(mMaterialPrice,
                            PublicFunctions.getMoneyWithNumber(good.getPrice(), mMaterialNumberMap.get(good.getGoodId())));
                }
                mMaterialPriceText.setText(getString(R.string.money_unit, mMaterialPrice));

                if (PublicFunctions.isStringNullOrEmpty(mServicePriceActualEdit.getText().toString())) {
                    mTotalPrice = mServicePrice;
                    updatePayTypeView();
                }

                break;
            // The signature is copied to a locked file named from the current time in
            // QPIConstants.FILE_DIR, and mSignPath holds the locked copy. Its thumbnail replaces
            // any earlier one in the signature area and opens the file through listener.
            case REQUEST_SIGN:
                if (resultCode != RESULT_OK || data == null) {
                    return;
                }
                mSignUnLockPath = data.getStringExtra("path");
                if (mSignUnLockPath != null) {
                    String timeString = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
                    String filePath = QPIConstants.FILE_DIR + "/" + timeString + "_lock.jpg_lock";
                    File lockedSignFile = PublicFunctions.getLockFile(mSignUnLockPath, filePath);
                    mSignPath = lockedSignFile.getPath();

                    DataHolder dataHolder = new DataHolder();
                    dataHolder.mediaFile = lockedSignFile;
                    dataHolder.pathType = 275;
                    ImageView addImg = (ImageView) getLayoutInflater().inflate(
                            R.layout.sign_attach_button, null);
                    mCustomerSignatureLayout.removeAllViews();
                    mCustomerSignatureLayout.addView(addImg);
                    addImg.setTag(dataHolder);
                    addImg.setClickable(true);
                    addImg.setOnClickListener(listener);
                }
                break;
            case REQUEST_SATISFY:
                if (resultCode != RESULT_OK || data == null) {
                    return;
                }
                // Only the id is submitted; the name is just shown.
                Satisfaction satisfaction = (Satisfaction) data.getSerializableExtra("satisfaction");
                if (satisfaction != null) {
                    mSatisfactionId = satisfaction.getSatisfactionId();
                    mTvSatisfaction.setText(satisfaction.getSatisfactionName());
                }
                break;
            // Repair materials: the list is replaced, and mMaterialPrice is rebuilt from zero with
            // the stored quantities, new goods starting at 1. The service price and total are then
            // refreshed.
            case RESULT_REPAIR_MATERIAL:
                if (resultCode != RESULT_OK || data == null) {
                    return;
                }
                mRepairMaterialGoodInfos.clear();
                List<StoreGoodInfor> repairMaterialGoods = data.getParcelableArrayListExtra("selectGoods");
                if (repairMaterialGoods != null) {
                    mRepairMaterialGoodInfos.addAll(repairMaterialGoods);
                }
                mRepairMaterialAdapter.notifyDataSetChanged();
                mMaterialPrice = "0.00";
                for (StoreGoodInfor good : mRepairMaterialGoodInfos) {
                    if (!mRepairMaterialNumberMap.containsKey(good.getStoreId() + good.getSrgId())) {
                        mRepairMaterialNumberMap.put(good.getStoreId() + good.getSrgId(), 1);
                        mMaterialPrice = PublicFunctions.addMoney(mMaterialPrice,
                                PublicFunctions.getMoneyWithNumber(good.getPrice(), 1));
                    } else {
                        mMaterialPrice = PublicFunctions.addMoney(mMaterialPrice,
                                PublicFunctions.getMoneyWithNumber(good.getPrice(), mRepairMaterialNumberMap.get(good.getStoreId() + good.getSrgId())));
                    }
                }

                String repairMaterialPrice = getMaterialPrice();

                mCateMaterialPriceText.setText(getString(R.string.material_money_label)
                        + getString(R.string.money_unit, repairMaterialPrice));
                setPriceTextColor(mCateMaterialPriceText);

                mServicePrice = PublicFunctions.addMoney(mLabourPrice, repairMaterialPrice);
                mServicePrice = PublicFunctions.addMoney(mServicePrice, mMachinePrice);
                mServicePriceText.setText(getString(R.string.money_unit, mServicePrice));

                if (PublicFunctions.isStringNullOrEmpty(mServicePriceActualEdit.getText().toString())) {
                    mTotalPrice = mServicePrice;
                    updatePayTypeView();
                }

                break;
            // AddAttachment picks the file kind from the result's fileType extra, not from this
            // request code.
            case REQUEST_QPI_ATTACHMENT:
                if (resultCode == RESULT_OK) {
                    mProgressDialog = PublicFunctions.showProgressDialog(this, -1,
                            R.string.please_wait_for_a_sec, true, false, mProgressDialog);
                    new AddAttachment(requestCode, data).execute();
                }
                break;
            // The gallery Uri is resolved to a file path and stamped with the repair order code in
            // the background. The result goes to AddAttachment as a one-photo result with fileType
            // 274 and PHOTOS_KEY, the extras it reads for photos. An unresolvable Uri just closes
            // the dialog.
            case REQUEST_SYSTEM_PHOTO_ALBUM:
                if (resultCode == RESULT_OK && data != null) {
                    final Uri uri = data.getData();
                    new AsyncTask<String, Void, String>() {
                        @Override
                        protected String doInBackground(String... pathArrays) {
                            String toPath = PublicFunctions.getPicturePathByUrl(mContext, uri);
                            if (PublicFunctions.isStringNullOrEmpty(toPath)) {
                                return null;
                            } else {
                                return ImageUtil.drawTextToBitmap(mContext, toPath, mRepairOrder.getRepairOrderCode(), "");
                            }
                        }

                        @Override
                        protected void onPreExecute() {
                            mProgressDialog = PublicFunctions.showProgressDialog(OrderFinishActivity.this,
                                    R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, mProgressDialog);
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            if (!PublicFunctions.isStringNullOrEmpty(result)) {
                                ArrayList<String> paths = new ArrayList<String>();
                                paths.add(result);
                                Intent data = new Intent();
                                data.putExtra("fileType", 274);
                                data.putExtra("PHOTOS_KEY", paths);
                                // requestCode here is REQUEST_SYSTEM_PHOTO_ALBUM, but
                                // AddAttachment replaces it with the fileType extra of this new
                                // intent.
                                new AddAttachment(requestCode, data).execute();
                            } else {
                                if (!isFinishing()) {
                                    mProgressDialog.dismiss();
                                }
                            }
                        }

                    }.execute();
                }
                break;
            // Request codes equal to the file types go straight to AddAttachment, which again
            // reads fileType from the data.
            case 274:
            case 275:
            case 277:
                if (resultCode == RESULT_OK) {
                    new AddAttachment(requestCode, data).execute();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 比较是否选择人员有改变，对比两个人员，如果一样就不改变
     *
     * @param temp_AddPeopleList 第一个人员列表
     * @param mAddPeopleList     第二个人员列表
     * @return true 替换 false 不替换
     */
    private boolean isPeopleChanged(List<User> temp_AddPeopleList, List<User> mAddPeopleList) {
        if (mAddPeopleList.size() == 0 && temp_AddPeopleList.size() == 0) {
            return false;
        } else if (mAddPeopleList.size() == temp_AddPeopleList.size()) {
            for (int i = 0; i < mAddPeopleList.size(); i++) {
                User user = mAddPeopleList.get(i);
                if (!temp_AddPeopleList.contains(user)) {
                    return true; // 替换
                }
            }
            return false;
        } else {
            return true; // 替换
        }
    }

    /**
     * Stores the repair-material flag on this order's row for the current user.
     */
    private void setRepairMaterial(String flag) {
        ContentValues cv = new ContentValues();
        cv.put("repairMaterial", flag);
        getContentResolver().update(QPIPhoneProvider.REPAIR_ORDER_URI, cv,
                "currUserId=? AND repairOrderId=?",
                new String[]{mUserId, mRepairOrderId});
    }

    /**
     * Sends the flag on a plain thread without waiting. The response is only closed, and failures
     * are only printed.
     */
    private void setRepairMaterialForWeb(final String flag) {
        new Thread() {
            @Override
            public void run() {
                Map<String, String> paras = new HashMap<String, String>();
                paras.put("taskId", mRepairOrderId); // 工单ID
                paras.put("ifUseMaterial", flag); // 是否使用维修材料
                try {
                    InputStream flagStream = PublicFunctions.submitToServer("http://203.0.113.10:5905/qpi/page/ebei/sync_SyncMaintainTask_uploadifUseMaterialTI.do", paras);
                    if (flagStream != null) {
                        flagStream.close();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }.start();

    }

    /**
     * 获取使用的物品信息,格式如下： [ { "goodId":物品ID, "number": 使用物品的数量, "srgId":srgId, "houseId":库房ID }, ... ]
     *
     * @param goodId 数量为0时仍保留的物品ID
     * @return
     */
    private String getGoodInfo(String goodId) {
        // 先去除数量为空或0的维修材料
        removeRepairMaterialNull(goodId);
        // A quantity that is still null is put as null, which makes org.json drop the "number" key
        // for that entry.
        JSONObject jsonObject;
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < mRepairMaterialGoodInfos.size(); i++) {
            StoreGoodInfor srInfor = mRepairMaterialGoodInfos.get(i);
            Integer gNuVal = mRepairMaterialNumberMap.get(srInfor.getStoreId() + srInfor.getSrgId());
            jsonObject = new JSONObject();
            try {
                jsonObject.put("goodId", srInfor.getGoodId());
                jsonObject.put("number", gNuVal);
                jsonObject.put("srgId", srInfor.getSrgId());
                jsonObject.put("houseId", srInfor.getStoreId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray.toString();
    }

    /**
     * Saves the current repair-material JSON into the goods order row for this order and user.
     */
    private void updateRepairMaterial(String taskId, String goodId) {
        ContentValues cv = new ContentValues();
        cv.put("goodsInfo", getGoodInfo(goodId));
        getContentResolver().update(QPIPhoneProvider.STORE_GOOD_ORDER_URI, cv,
                "taskId=? AND userId=?",
                new String[]{mRepairOrderId, mUserId});
    }

    /**
     * 如果数量为空或者0，则从集合中删除该Cate
     */
    private void removeCateNull() {
        // The containsValue test skips the loop when no count is null or 0. The loop runs
        // backwards so removals do not shift unvisited items. A category without any map entry
        // counts as 0, but is removed only when that test passes.
        if (mCateNumberMap.containsValue(null) || mCateNumberMap.containsValue(0)) {
            int beforeDeleteSize = mCates.size();
            for (int i = mCates.size() - 1; i > -1; i--) {
                Cate category = mCates.get(i);
                Integer nuVal = mCateNumberMap.get(category.getCateId());
                if (nuVal == null) {
                    nuVal = 0;
                }
                if (nuVal < 1) {
                    mCateNumberMap.remove(category.getCateId());
                    mCates.remove(category);
                }
            }
            if (beforeDeleteSize != mCates.size()) {
                mCateAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 如果数量为空或者0，则从集合中删除该material
     */
    private void removeMaterialNull() {
        if (mMaterialNumberMap.containsValue(null) || mMaterialNumberMap.containsValue(0)) {
            int beforeDeleteSize = mGoodInfos.size();
            for (int i = mGoodInfos.size() - 1; i > -1; i--) {
                StoreGoodInfor info = mGoodInfos.get(i);
                Integer nuVal = mMaterialNumberMap.get(info.getGoodId());
                if (nuVal == null) {
                    nuVal = 0;
                }
                if (nuVal < 1) {
                    mMaterialNumberMap.remove(info.getGoodId());
                    mGoodInfos.remove(info);
                }
            }
            if (beforeDeleteSize != mGoodInfos.size()) {
                mMaterialAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 如果数量为空或者0，则从集合中删除该维修材料
     */
    private void removeRepairMaterialNull(String goodId) {
        // Same pruning keyed by storeId + srgId, except that the good whose goodId equals the
        // argument is kept; with null, no good is exempt.
        if (mRepairMaterialNumberMap.containsValue(null) || mRepairMaterialNumberMap.containsValue(0)) {
            int beforeDeleteSize = mRepairMaterialGoodInfos.size();
            for (int i = mRepairMaterialGoodInfos.size() - 1; i > -1; i--) {
                StoreGoodInfor info = mRepairMaterialGoodInfos.get(i);
                Integer nuVal = mRepairMaterialNumberMap.get(info.getStoreId() + info.getSrgId());
                if (nuVal == null) {
                    nuVal = 0;
                }
                if (nuVal < 1 && !info.getGoodId().equals(goodId)) {
                    mRepairMaterialNumberMap.remove(info.getStoreId() + info.getSrgId());
                    mRepairMaterialGoodInfos.remove(info);
                }
            }
            if (beforeDeleteSize != mRepairMaterialGoodInfos.size()) {
                mRepairMaterialAdapter.notifyDataSetChanged();
            }
        }
    }

    // 没有维修材料时使用项目附加材料费用
    private String getMaterialPrice() {
        // The two material sums are never added together. Example: with one repair good the
        // category material sum is ignored, even if it is larger.
        if (mRepairMaterialGoodInfos.size() == 0) {
            return mCateMaterialPrice;
        }
        return mMaterialPrice;
    }

    /**
     * Turns a capture result into files and grid entries. Files are gathered in the background and
     * added to attachments, then onPostExecute inserts one DataHolder per file before the add cell
     * and refreshes the grid.
     */
    private class AddAttachment extends AsyncTask<Void, Void, Void> {
        private int requestCode = -1;
        private Intent data = null;
        private ArrayList<File> mediaFiles = null;
        private LayoutInflater inflater = null;

        public AddAttachment(int requestCode, Intent data) {
            super();
            this.requestCode = requestCode;
            this.data = data;
            inflater = getLayoutInflater();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A dialog already showing, such as the one opened in onActivityResult, is reused
            // rather than a second one being stacked.
            if (mProgressDialog == null || !mProgressDialog.isShowing()) {
                mProgressDialog = PublicFunctions.showProgressDialog(mContext,
                        R.string.please_wait_for_a_sec,
                        R.string.please_wait_for_a_sec, false, false,
                        mProgressDialog);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            mediaFiles = new ArrayList<File>();
            if (data != null) {
                // Any data overwrites the request code with its fileType extra; a missing extra
                // gives 0 and no files.
                requestCode = data.getIntExtra("fileType", 0);
            }
            switch (requestCode) {
                case 274:
                    // Each path goes through getImageFromPhotograph; null results are filtered out
                    // when paths are added below.
                    ArrayList<String> photoPaths = data.getStringArrayListExtra("PHOTOS_KEY");
                    if (photoPaths != null && photoPaths.size() > 0) {
                        mIsTakePhoto = true;
                        for (String downPath : photoPaths) {
                            File photoFile = PublicFunctions.getImageFromPhotograph(downPath);
                            mediaFiles.add(photoFile);
                        }
                    }
                    break;
                case 275:
                    File videoFile = PublicFunctions.getVedioFromCamera(data);
                    mediaFiles.add(videoFile);
                    break;
                case 277:
                    File audioFile = PublicFunctions.getAudioFromRecording(data);
                    mediaFiles.add(audioFile);
                    break;
                default:
                    break;
            }

            if (mediaFiles != null && mediaFiles.size() > 0) {
                if (attachments == null) {
                    attachments = new ArrayList<String>();
                }
                for (File mediaFile : mediaFiles) {
                    if (mediaFile != null) {
                        // These paths are what checkIsNull counts and insertToDB turns into
                        // attachment rows.
                        attachments.add(mediaFile.getPath());
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (!isFinishing()) {
                PublicFunctions.dismissDialog(mProgressDialog);
            }
            if (inflater == null) {
                inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            }

            if (mediaFiles != null && mediaFiles.size() > 0) {
                for (File mediaFile : mediaFiles) {
                    DataHolder dataHolder = new DataHolder();

                    // The switch uses the fileType read in the background, so each entry's type
                    // follows the kind of file received.
                    switch (requestCode) {
                        case 277:
                            inflater.inflate(R.layout.audio_attach_button, null);
                            dataHolder.type = 274;
                            break;
                        case 274:
                            if (mediaFile != null
                                    && PublicFunctions.getDefaultIfEmpty(mediaFile.getPath()).contains("self_modified_")) {
                                inflater.inflate(R.layout.image_attach_modified_button_downloaded, null);
                            } else {
                                inflater.inflate(R.layout.image_attach_button, null);
                            }
                            dataHolder.type = 272;
                            break;
                        case 275:
                            inflater.inflate(R.layout.video_attach_button, null);
                            dataHolder.type = 273;
                            break;
                        default:
                            break;
                    }
                    if (mediaFile != null) {
                        dataHolder.mediaFile = mediaFile;
                    }
                    if (mAttachmentsDataHolder == null) {
                        mAttachmentsDataHolder = new ArrayList<DataHolder>();
                    }
                    // 插在最后的添加按钮之前
                    int addIndex = (mAttachmentsDataHolder.size() == 0 ? 0 : mAttachmentsDataHolder.size() - 1);
                    // The insert index keeps the add cell last: [photo1, add] becomes [photo1,
                    // new, add].
                    mAttachmentsDataHolder.add(addIndex, dataHolder);
                }
            }
            mAttachmentAdapter.notifyDataSetChanged();

            // References are dropped so the finished task keeps no intent, files or inflater.
            mediaFiles = null;
            data = null;
            inflater = null;
        }
    }
}
