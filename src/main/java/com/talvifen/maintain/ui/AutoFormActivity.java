/*
 * Collects and submits one workflow step for a repair order. The user picks a follow-up person,
 * optional helpers, categories, a satisfaction level, a reject reason or a missing-material type,
 * and adds photos or other files; the step is then stored as a repair record. onCreate reads the
 * order, the action and an optional batch of orders from the intent. init wires every row, shows
 * or hides rows from the action's flags and action id, and starts background loads for the
 * workflow definition, dictionary lists and man-hours. Picker screens report back through
 * onActivityResult, which updates shared fields such as mFollowId, mUserIds, the category ids and
 * mAttachments. doSubmit checks those fields and sends a completion action to
 * UploadCoordinateThread; otherwise an ACTION_FROM_WEB intent goes to QPIRecordSumbtWithWebTask
 * and any other to QPIRecordSumbtTask.
 */
package com.talvifen.maintain.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.camera.QPIMediaActivity;
import com.talvifen.equipment.R;
import com.talvifen.http.Util;
import com.talvifen.maintain.util.MaintainSyncTool;
import com.talvifen.model.Action;
import com.talvifen.model.Cate;
import com.talvifen.model.DataHolder;
import com.talvifen.model.Definition;
import com.talvifen.model.FaultCode;
import com.talvifen.model.KnowledgeBase;
import com.talvifen.model.MoreCate;
import com.talvifen.model.OrderRespondType;
import com.talvifen.model.QpiUser;
import com.talvifen.model.RepairOrder;
import com.talvifen.model.RepairRecord;
import com.talvifen.model.User;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.ui.customviews.AttachmentAdapter;
import com.talvifen.ui.customviews.QPIBottomBar;
import com.talvifen.ui.customviews.TextAndEditLayout;
import com.talvifen.ui.customviews.TextAndSelectLayout;
import com.talvifen.ui.util.QPIProjectTaskUtil;
import com.talvifen.util.DowloadListener;
import com.talvifen.util.DownloadFileByUUID;
import com.talvifen.util.ImageUtil;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConfiguration;
import com.talvifen.util.XMLParseTool;
import com.talvifen.util.attachement.AttachmentSyncTool;
import com.talvifen.worklocus.WorkLocusUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that most tappable rows and the submit button route through
 * the single onClick dispatcher. Implements QPIBottomBar.SignClickListener so that the bottom
 * bar's sign button lands in handleSignClick. All state lives in instance fields that the UI
 * thread, several AsyncTasks and a few raw threads read and write.
 */
public class AutoFormActivity extends BaseFlingActivity implements View.OnClickListener, QPIBottomBar.SignClickListener {

    /**
     * The order this form acts on, taken from the intent. onCreate and init dereference it
     * straight away, so the "repairOrder" extra must be present. insertToDB and handleSignClick
     * change its receipt state and other fields before it is handed back in a result intent.
     */
    private RepairOrder mRepairOrder;
    /**
     * Passed on to FollowActivity as the "projectId" extra when the user chooses a follow-up
     * person.
     */
    private String mProjectId;
    private String mRepairOrderId;
    /**
     * The workflow action being applied. Its getIsRecieve, getIsComplete, getIsReject and
     * getIsCancel flags, together with its action id, decide which rows are shown, which checks
     * doSubmit runs and which submit path is taken. Its result status becomes the receipt state
     * written to the record and to the order.
     */
    private Action mAction;
    /**
     * Workflow definition row loaded by LoadDefinitionTask for the action's result status.
     * getRejectInfo may overwrite it with definition "9". Its definition name is copied into the
     * order on submit, and its isFollow flag controls whether the follow-up row is shown.
     */
    private Definition mDefinition;
    private QPIBottomBar mQpiBottomBar;
    private TextView mTvTitle;
    private TextView mTvFirst;
    private TextView mTvSecond;
    private TextView mTvThird;
    private TextView mTvHelpUser;
    private TextView mTvMoreCate;
    private TextView mTvManHour;
    private TextView mTvRespondType;
    private TextView mTvRemark;
    private TextView mTvRejectReason;
    /**
     * Toggle button whose selected state is mirrored into mIsTimeout by onBtnTimeoutClicked.
     */
    private Button mBtnTimeout;
    private Button mBtnTextRight;
    /**
     * Category count input; its text is stored as cateNumber in every record this screen builds.
     */
    private EditText mEtCateNumber;
    private EditText mEtRecordDesc;
    private TextView mTvFollow;
    /**
     * When checked, the user picks a satisfaction level from mlvRemark. When unchecked, insertToDB
     * and the web task fall back to the default named entry in mRemarks.
     */
    private CheckBox mCbPayAVisit;
    //零配件缺料
    private View mLackMaterialLayout;
    private TextView tvMatRemark;

    private View mIvArrow;
    private View mRespondTypeLayout;
    private View mRemarkLayout;
    private View mPayAVisitLayout;
    /**
     * Inline radio list over mRemarks, drawn by RemarkAdapter and shown only while mCbPayAVisit is
     * checked.
     */
    private ListView mlvRemark;
    private BaseAdapter adapterRemark;
    private View mRejectReasonLayout;
    private View mKnowLayout;
    private TextView mTvKnow;
    private View mFaultCodeLayout;
    private TextView mTvFaultCode;
    /**
     * Fault code returned by FaultCodesActivity under request code 8. Its id is stored as fcodeId,
     * or an empty string when none was picked.
     */
    private FaultCode mFaultCode;
    private View mFollowLayout;
    private View mCateNumberLayout;
    private View mFirstClassificationLayout;
    private View mSecondClassificationLayout;
    private View mThirdClassificationLayout;
    private View mHelpUser;
    private View mMoreCate;
    private View mManHourLayout;
    private LinearLayout mTimeoutLayout;
    private LinearLayout mFormLayout;

    /**
     * The first-level category comes from the order and cannot be changed here. The second and
     * third levels are picked through ChooseCateActivity, and each level needs its parent to be
     * set first.
     */
    private String mFirstCateId;
    private String mSecondCateId;
    private String mThirdCateId;
    /**
     * Extra categories encoded as comma-separated entries of dash-joined category ids plus ":" and
     * a count, for example "A-B-C:2,D-E:1". It is rebuilt by the request-code-5 result and parsed
     * back by LoadManHourTask.
     */
    private String mMoreCateStr;

    /**
     * Id of the signed-in user, read from shared preferences in init. It is used as the record
     * author and as the currUserId filter in every provider query and update on orders and
     * records.
     */
    private String mUserId;
    /**
     * Comma-separated ids of helpers whose entry type is not "1", for example "b,c". It is built
     * in init and rebuilt from the helper picker result.
     */
    private String mUserIds;
    /**
     * Id of the person the order passes to next. It defaults to the current user in init and is
     * then reset by LoadDefinitionTask according to the action. A null or empty value blocks
     * doSubmit and the helper picker.
     */
    private String mFollowId;

    private String mUserName;

    /**
     * Minutes contributed by the extra categories. LoadManHourTask worker threads add to it under
     * a lock on the activity.
     */
    private Double mMoreCateManHour = 0.0;
    /**
     * Minutes for the main category: either one category's man-hour value, or the stored value
     * multiplied by the stored category count.
     */
    private Double mManHour = 0.0;

    /**
     * True when the completion is flagged as overdue; doSubmit then requires at least one
     * attachment.
     */
    private boolean mIsTimeout = false;
    private boolean mIsTakePhoto = false;

    /**
     * Last used record sort number. init overwrites the intent value with the value stored in
     * preferences, each new record gets this plus one, and insertToDB stores that new value back.
     */
    private int mCurrentSortNum;

    /**
     * Local file paths collected for upload. A non-empty list sets the record's attachments flag
     * to "1", and each path whose type can be parsed becomes one attachment row or one upload
     * entry.
     */
    private ArrayList<String> mAttachments;
    private LinearLayout mAttachmentLayout;
    private View mAttachmentLayoutParent;

    private AttachmentAdapter mAttachmentAdapter;
    /**
     * Items backing the attachment grid. The add button holder always sits last, and every new
     * file holder is inserted just before it.
     */
    private ArrayList<DataHolder> mAttachmentsDataHolder;
    /**
     * Placeholder item with pathType 289. Both grid listeners recognise this pathType as the add
     * button rather than as a file.
     */
    private DataHolder btnAddAttachmentHolder;
    private ProgressDialog mProgressDialog;
    private GridView gvRecordAttachment;
    private LayoutInflater mLayoutInflater;

    private Context mContext;
    /**
     * Extra-category selection returned by CateMoreActivity and sent back to it when the picker is
     * opened again.
     */
    private ArrayList<MoreCate> mMoreCateLists;
    private ArrayList<String> mUserids;
    private ArrayList<String> mUsernames;
    private ArrayList<OrderRespondType> mRespondTypes;
    private AlertDialog.Builder mRejectReasonDialog;
    private Dialog mRespondTypeDialog;
    /**
     * One list used for two purposes. For action "5" it holds satisfaction levels; for action "3"
     * with the out-of-contract setting on it holds missing-material types. mRemarkSelectedPosition
     * indexes whichever list is loaded.
     */
    private ArrayList<OrderRespondType> mRemarks;
    private Dialog mRemarkDialog;
    /**
     * Reject reasons downloaded from the server each time the reject reason row is tapped.
     */
    private ArrayList<OrderRespondType> mRejectReasons;

    /**
     * Category object built by LoadDefinitionTask from the first category id and passed to
     * FollowActivity as the "cate" extra.
     */
    private Cate mCate;
    private String mActivityAction;

    /**
     * Request code for capturing a photo through QPIMediaActivity. The result is handled by
     * AddAttachment.
     */
    private static final int REQUEST_QPI_ATTACHMENT = 0x920;

    /**
     * Helper list as a JSON array string. insertToDB compares it with the order's stored
     * helpUserInfo and writes it only when they differ; the web task sends it with every order
     * update.
     */
    private String peopleOrderList;
    /**
     * Each selection index is -1 when nothing has been chosen, and every reader checks for -1
     * before indexing its list.
     */
    private int mRespondTypeSelectedPosition = -1;
    private int mRemarkSelectedPosition = -1;
    private int mRejectReasonSelectedPosition = -1;

    /**
     * Helpers currently chosen, with id, name and percent. The list is sent to CurrentManActivity
     * so that the picker opens with them already marked.
     */
    private List<User> mUserSelectedList;

    /**
     * Orders handled together on the web path. onCreate replaces the initial empty list with the
     * "repairOrders" extra, so it may be null. A non-empty list makes QPIRecordSumbtWithWebTask
     * submit once per order.
     */
    private List<RepairOrder> mRepairOrders = new ArrayList<RepairOrder>();

    private boolean isDeleteFile = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // xmlParseTool and qpiProjectTaskUtil are created before init because init can start
        // loadData, whose background step calls xmlParseTool. mRepairOrder is dereferenced here
        // without a null check, so launching without the extra fails at this point.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_form);
        mContext = this;
        Intent intent = getIntent();
        mActivityAction = intent.getAction();
        this.mAction = (Action) intent.getSerializableExtra("action");
        mRepairOrder = (RepairOrder) intent.getSerializableExtra("repairOrder");
        mRepairOrders = (List<RepairOrder>) intent.getSerializableExtra("repairOrders");
        mRepairOrderId = mRepairOrder.getRepairOrderId();
        mProjectId = intent.getStringExtra("projectId");
        // This value does not last: init reads "sortNum" from shared preferences and replaces it.
        mCurrentSortNum = intent.getIntExtra("sortNum", -1);
        mFirstCateId = mRepairOrder.getCateId();
        xmlParseTool = new XMLParseTool();
        mRespondTypes = new ArrayList<OrderRespondType>();
        mRemarks = new ArrayList<OrderRespondType>();
        mRejectReasons = new ArrayList<OrderRespondType>();
        mUserSelectedList = new ArrayList<User>();
        qpiProjectTaskUtil = new QPIProjectTaskUtil(this);
        init();
    }

    /**
     * Binds every view and listener, fills the helper list from the order, applies the per-action
     * visibility rules, and starts the loads that each action needs. The visibility steps depend
     * on mAction, so mAction must not be null even though the title code guards against null.
     */
    private void init() {
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        if (mTvTitle != null) {
            if (mAction != null) {
                mTvTitle.setText(mAction.getActionName());
            }
        }
        mQpiBottomBar = (QPIBottomBar) findViewById(R.id.bottomBar);
        // Video and voice recording are hidden for every action; the completion branch further
        // down makes the record and sign buttons visible again.
        mQpiBottomBar.setVideoVisible(View.GONE);
        mQpiBottomBar.setRecordVisible(View.GONE);
        mQpiBottomBar.setSignClickListener(this);
        mQpiBottomBar.setRepairOrderCode(mRepairOrder.getRepairOrderCode());
        mQpiBottomBar.setAction(mAction);
        mDefinition = new Definition();
        mLayoutInflater = getLayoutInflater();
        mAttachmentLayout = (LinearLayout) findViewById(R.id.attachment_layout);
        mAttachmentLayoutParent = findViewById(R.id.attachmentLayoutParent);
        // The old attachment strip stays hidden; attachments are shown in gvRecordAttachment, set
        // up at the end of init.
        mAttachmentLayoutParent.setVisibility(View.GONE);
        mAttachments = new ArrayList<String>();
        ((Button) findViewById(R.id.btnRight)).setVisibility(View.GONE);
        mBtnTextRight = (Button) findViewById(R.id.btnTextRight);
        mBtnTextRight.setVisibility(View.VISIBLE);
        // The text button in the title bar acts as the submit button and is handled in onClick
        // through the mBtnTextRight branch.
        mBtnTextRight.setText(R.string.submit);
        mBtnTextRight.setOnClickListener(this);
        mFormLayout = (LinearLayout) findViewById(R.id.formLayout);

        mFollowLayout = findViewById(R.id.llIsFollow);
        mFollowLayout.setOnClickListener(this);
        mCateNumberLayout = findViewById(R.id.llCateNumber);

        mRespondTypeLayout = findViewById(R.id.llRespondType);
        mRespondTypeLayout.setOnClickListener(this);
        mTvRespondType = (TextView) findViewById(R.id.tvRespondType);


        mRemarkLayout = findViewById(R.id.llRemark);
        mPayAVisitLayout = findViewById(R.id.llPayAVisit);
        mlvRemark = (ListView) findViewById(R.id.lvRemark);
        // Makes mlvRemark behave like a radio group: every entry is unchecked, the tapped one is
        // checked, and the adapter redraws. mRemarkSelectedPosition records the index that
        // insertToDB and doSubmit read.
        mlvRemark.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mRemarkSelectedPosition = position;
                for (OrderRespondType orderRespondType : mRemarks) {
                    orderRespondType.setChecked(false);
                }
                mRemarks.get(position).setChecked(true);
                adapterRemark.notifyDataSetChanged();
            }
        });
        adapterRemark = new RemarkAdapter();
        mlvRemark.setAdapter(adapterRemark);

        mCbPayAVisit = (CheckBox) findViewById(R.id.cb_pay_a_visit);
        // Checking the box shows the satisfaction list and preselects its first entry when one
        // exists. Unchecking hides the list and resets the index to -1, so the submit paths use
        // the default named entry instead of a picked one.
        mCbPayAVisit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mlvRemark.setVisibility(View.VISIBLE);
                    if (mRemarks != null && mRemarks.size() > 0) {
                        mRemarkSelectedPosition = 0;
                        for (OrderRespondType orderRespondType : mRemarks) {
                            orderRespondType.setChecked(false);
                        }
                        mRemarks.get(0).setChecked(true);
                        adapterRemark.notifyDataSetChanged();
                    }
                } else {
                    mlvRemark.setVisibility(View.GONE);
                    mRemarkSelectedPosition = -1;
                }
            }
        });

        mRemarkLayout.setOnClickListener(this);
        mTvRemark = (TextView) findViewById(R.id.tvRemark);

        mRejectReasonLayout = findViewById(R.id.llRejectReason);
        mRejectReasonLayout.setOnClickListener(this);
        mTvRejectReason = (TextView) findViewById(R.id.tvRejectReason);


        //零配件缺料
        mLackMaterialLayout = findViewById(R.id.lackMark);
        mLackMaterialLayout.setOnClickListener(this);
        tvMatRemark = (TextView) findViewById(R.id.tvMatRemark);

        mEtCateNumber = (EditText) findViewById(R.id.etCateNumber);
        mTvFirst = (TextView) findViewById(R.id.tvFirstClassification);
        mTvFirst.setText(this.mRepairOrder.getCateName());
        mTvSecond = (TextView) findViewById(R.id.tvSecondClassification);
        mTvThird = (TextView) findViewById(R.id.tvThirdClassification);
        mFirstClassificationLayout = findViewById(R.id.llFirstClassification);
        mSecondClassificationLayout = findViewById(R.id.llSecondClassification);
        mSecondClassificationLayout.setOnClickListener(this);
        mThirdClassificationLayout = findViewById(R.id.llThirdClassification);
        mThirdClassificationLayout.setOnClickListener(this);
        mHelpUser = findViewById(R.id.llHelpUser);
        mHelpUser.setOnClickListener(this);
        mTvHelpUser = (TextView) findViewById(R.id.tvHelpUser);
        mHelpUser.setVisibility(View.GONE);

        //协助人员
        peopleOrderList = PublicFunctions.getDefaultIfEmpty(this.mRepairOrder.getHelpUserInfo());
        mRepairOrder.setHelpUserInfo(peopleOrderList);
        mUserSelectedList.clear();
        mUserIds = "";
        String tvText = "";
        if (!PublicFunctions.isStringNullOrEmpty(mRepairOrder.getHelpUserInfo())) {
            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(mRepairOrder.getHelpUserInfo());
                tvText = "";
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String userName = jsonObject.getString("userName");
                    String type = jsonObject.getString("type");
                    // Entries of type "1" are skipped, so they are neither shown nor counted as
                    // helpers. For example, [a type "1", b type "0", c type "0"] gives mUserIds
                    // "b,c" and text "B;C;".
                    if ("1".equals(type))
                        continue;
                    tvText += userName + ";";

                    User user = new User();
                    user.setUserId(jsonObject.getString("userId"));
                    user.setUserName(userName);
                    user.setPercent(PublicFunctions.getPercentIntegerText(jsonObject.getString("rate")));
                    mUserSelectedList.add(user);

                    if (mUserIds.length() > 0) {
                        mUserIds += ",";
                    }
                    mUserIds += user.getUserId();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mTvHelpUser.setText(tvText);

        mMoreCate = findViewById(R.id.llMoreCate);
        mMoreCate.setOnClickListener(this);
        mTvMoreCate = (TextView) findViewById(R.id.tvMoreCate);
        mManHourLayout = findViewById(R.id.llManHour);
        mTvManHour = (TextView) findViewById(R.id.tvManHour);
        mBtnTimeout = (Button) findViewById(R.id.btnTimeout);
        mTimeoutLayout = (LinearLayout) findViewById(R.id.llTimeout);

        mFaultCodeLayout = findViewById(R.id.fcodeLayout);
        mFaultCodeLayout.setOnClickListener(this);
        mTvFaultCode = (TextView) findViewById(R.id.tvFaultCode);
        mKnowLayout = findViewById(R.id.knowLayout);
        mTvKnow = (TextView) findViewById(R.id.tvKnow);
        mIvArrow = findViewById(R.id.ivArrow);
        // Both branches end with the category count, the three category levels, extra categories,
        // man-hours and fault code hidden. The checks below show the rows that a particular action
        // needs.
        if (mAction.getIsRecieve() == 1) {// 接单显示
            mCateNumberLayout.setVisibility(View.GONE);
            mFirstClassificationLayout.setVisibility(View.GONE);
            mSecondClassificationLayout.setVisibility(View.GONE);
            mThirdClassificationLayout.setVisibility(View.GONE);
            mMoreCate.setVisibility(View.GONE);
            mManHourLayout.setVisibility(View.GONE);
            mFaultCodeLayout.setVisibility(View.GONE);
        } else {
            // 非接单模式下，故障编号予以隐藏
            mFaultCodeLayout.setVisibility(View.GONE);
            // 屏蔽字段
            mCateNumberLayout.setVisibility(View.GONE);
            mFirstClassificationLayout.setVisibility(View.GONE);
            mSecondClassificationLayout.setVisibility(View.GONE);
            mThirdClassificationLayout.setVisibility(View.GONE);
            mHelpUser.setVisibility(View.GONE);
            mMoreCate.setVisibility(View.GONE);
            mManHourLayout.setVisibility(View.GONE);
        }

        // A completion action also shows the record and sign buttons, the man-hour and overdue
        // rows, and computes man-hours from the stored record. The null category id makes
        // LoadManHourTask use its record-join mode.
        if (mAction.getIsComplete() == 1) {// 完工显示
            mQpiBottomBar.setRecordVisible(View.VISIBLE);
            mQpiBottomBar.setSignVisible(View.VISIBLE);
            mManHourLayout.setVisibility(View.VISIBLE);
            mTimeoutLayout.setVisibility(View.VISIBLE);
            new LoadManHourTask(null).execute();
        }

        // 回访满意度
        if ("5".equals(mAction.getActionId())) {
            mPayAVisitLayout.setVisibility(View.VISIBLE);
            loadData("remark");
        }

        // The reject reason list itself is fetched only when this row is tapped.
        if (mAction.getIsReject() == 1) {// 拒绝接单
            mRejectReasonLayout.setVisibility(View.VISIBLE);
        }

        // 零配件缺件
        if ("3".equals(mAction.getActionId()) && QPIConfiguration.getInstance().getIsMaintainTaskOutOfContract()) {
            mLackMaterialLayout.setVisibility(View.VISIBLE);
            loadData("shortMaterial");
        }

        if ("9".equals(mAction.getActionId())) {
            mHelpUser.setVisibility(View.VISIBLE);
        }

        mTvFollow = (TextView) findViewById(R.id.tvContent);
        mEtRecordDesc = (EditText) findViewById(R.id.etRecordDesc);
        // The current user's id and name come from preferences, and the follow-up person defaults
        // to that user until LoadDefinitionTask applies the action rules.
        SharedPreferences preferences = QPIApplication.sharedPreferences;
        mCurrentSortNum = preferences.getInt("sortNum", -1);
        mUserId = preferences.getString("userId", "");
        mUserName = preferences.getString("userName", "");
        mTvFollow.setText(mUserName);
        mFollowId = mUserId;
        initTableFormat();
        // The grid starts with just the add button holder, so the list is never empty and new
        // files go in front of that holder.
        mAttachmentsDataHolder = new ArrayList<DataHolder>();
        btnAddAttachmentHolder = new DataHolder();
        btnAddAttachmentHolder.type = 288;
        btnAddAttachmentHolder.pathType = 289;
        mAttachmentsDataHolder.add(btnAddAttachmentHolder);
        mAttachmentAdapter = new AttachmentAdapter(mAttachmentsDataHolder, this);
        gvRecordAttachment = (GridView) findViewById(R.id.gv_task_record_attachment);
        gvRecordAttachment.setAdapter(mAttachmentAdapter);
        gvRecordAttachment.setOnItemClickListener(gvListener);
        gvRecordAttachment.setOnItemLongClickListener(gvLongListener);
    }

    // 加载字典数据（满意度、接单类型、拒绝原因、缺料类型）
    private void loadData(final String type) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                mProgressDialog = PublicFunctions.showProgressDialog(AutoFormActivity.this,
                        R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false,
                        mProgressDialog);
                mProgressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {

                if ("remark".equals(type)) {
                    List<OrderRespondType> remarks = new ArrayList<OrderRespondType>();
                    Cursor satisfactionCursor = getContentResolver().query(QPIPhoneProvider.SATISFACTION_URI,
                            null, null, null, null);
                    if (satisfactionCursor != null) {
                        // Moving to -1 first lets the moveToNext loop visit the first row too.
                        satisfactionCursor.moveToPosition(-1);
                        while (satisfactionCursor.moveToNext()) {
                            OrderRespondType respondType = new OrderRespondType();
                            respondType.setId(satisfactionCursor.getString(satisfactionCursor.getColumnIndex("satisfactionId")));
                            respondType.setName(satisfactionCursor.getString(satisfactionCursor.getColumnIndex("satisfactionName")));
                            remarks.add(respondType);
                        }
                        satisfactionCursor.close();
                    }
                    // mRemarks is replaced from this background thread. Only clearing after a
                    // successful read means a missing table still empties the list.
                    mRemarks.clear();
                    mRemarks.addAll(remarks);
                } else {
                    // The type string selects which dictionary code goes in the request; each type
                    // corresponds to one of the lists filled below.
                    Map<String, String> map = new HashMap<String, String>();
                    if ("responeType".equals(type)) {
                        map.put("dictCode", "recieveResponeType");
                    } else if ("remark".equals(type)) {
                        map.put("dictCode", "satisfyLevel");
                    } else if ("rejectReason".equals(type)) {
                        map.put("dictCode", "mtainRejectReason");
                    } else if ("shortMaterial".equals(type)) {
                        map.put("dictCode", "materialType");
                    }

                    InputStream is = null;
                    try {
                        is = xmlParseTool.submitToServer("http://203.0.113.10:5905/qpi/sync_SyncCommonData_getDictDetailInfoTI.do", map, true);
                        List<OrderRespondType> datas = xmlParseTool.getRespondTypeResult(is);
                        // A null parse result leaves the matching list as it was, so an earlier
                        // successful load still applies.
                        if ("responeType".equals(type)) {
                            if (datas != null) {
                                mRespondTypes.clear();
                                mRespondTypes.addAll(datas);
                            }
                        } else if ("remark".equals(type)) {
                            if (datas != null) {
                                mRemarks.clear();
                                mRemarks.addAll(datas);
                            }
                        } else if ("rejectReason".equals(type)) {
                            if (datas != null) {
                                mRejectReasons.clear();
                                mRejectReasons.addAll(datas);
                            }
                        } else if ("shortMaterial".equals(type)) {
                            if (datas != null) {
                                mRemarks.clear();
                                mRemarks.addAll(datas);
                            }
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {

                // The dialog is dismissed only while the activity is still running, so a task that
                // finishes after the screen closes does not touch a destroyed window.
                if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing()) {
                    mProgressDialog.dismiss();
                }

                if ("responeType".equals(type)) {

                    // The first respond type becomes the default choice, so the row is filled
                    // without a tap.
                    if (mRespondTypes.size() > 0) {
                        mRespondTypeSelectedPosition = 0;
                        mTvRespondType.setText(mRespondTypes.get(0).getName());
                    }
                } else if ("remark".equals(type)) {
                    //mRemarks 数据已在后台加载

                } else if ("rejectReason".equals(type)) {
                    // With no reasons loaded, no dialog opens and the selection stays at -1, which
                    // doSubmit then rejects.
                    if (mRejectReasons.size() == 0) {
                        return;
                    }
                    String[] options = new String[mRejectReasons.size()];
                    for (int i = 0; i < options.length; i++) {
                        options[i] = mRejectReasons.get(i).getName();
                    }
                    // The builder is created once and reused. setSingleChoiceItems gives it the
                    // current reason names on every load, and no item starts checked.
                    if (mRejectReasonDialog == null) {
                        mRejectReasonDialog = new AlertDialog.Builder(mContext).setTitle(
                                getString(R.string.options) + getString(R.string.reject_reason));
                    }
                    mRejectReasonDialog.setSingleChoiceItems(options, -1, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Stores the chosen index for insertToDB and the web task, and shows
                            // the chosen name in the row.
                            mRejectReasonSelectedPosition = which;
                            mTvRejectReason.setText(mRejectReasons.get(which).getName());
                            dialog.dismiss();
                        }
                    });
                    if (!isFinishing()) {
                        mRejectReasonDialog.show();
                    }
                } else if ("shortMaterial".equals(type)) {//缺料
                    // Preselects the first material type so that insertToDB has a valid index even
                    // if the user never opens the picker.
                    if (mRemarks.size() > 0) {
                        mRemarkSelectedPosition = 0;
                        tvMatRemark.setText(mRemarks.get(0).getName());

                    }
                }
            }

        }.execute();

    }

    /**
     * Starts loading the definition row whose id equals the action's result status.
     */
    private void initTableFormat() {
        new LoadDefinitionTask(mAction.getResultStatus()).execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBtnBackClicked(View view) {
        finish();
    }

    /**
     * Flips the flag from the button's current selected state and stores the new state back, so
     * the button and mIsTimeout stay in step.
     */
    public void onBtnTimeoutClicked(View view) {
        mIsTimeout = !mBtnTimeout.isSelected();
        mBtnTimeout.setSelected(mIsTimeout);
    }

    /**
     * The intent action set by the caller picks the path. ACTION_FROM_WEB posts straight to the
     * server without writing local rows; any other action saves locally first and then syncs.
     */
    private void submitRecord(String json) {
        if ("ACTION_FROM_WEB".equals(mActivityAction)) {
            new QPIRecordSumbtWithWebTask(json).execute();
        } else {
            new QPIRecordSumbtTask(json).execute();
        }

    }

    // 拒绝原因为 rejectReasonOne / rejectReasonTwo 时，状态流转为 9 并重新读取流程定义
    private void getRejectInfo() {
        OrderRespondType rejectReasonInfo = mRejectReasons.get(mRejectReasonSelectedPosition);
        String code = rejectReasonInfo.getCode();
        if ("rejectReasonOne".equals(code) || "rejectReasonTwo".equals(code)) {
            mAction.setResultStatus("9");
            String selection = "qpi_definition.definitionId = '" + "9" + "'";

            Cursor c = getContentResolver().query(QPIPhoneProvider.DEFINITION_URI, null, selection, null, null);
            if (c != null) {
                if (c.moveToFirst()) {

                    if (mDefinition == null) {
                        mDefinition = new Definition();
                    }
                    mDefinition.setDefinitionId(c.getString(c.getColumnIndex("definitionId")));
                    mDefinition.setDefinitionName(c.getString(c.getColumnIndex("definitionName")));
                    mDefinition.setExtendColum(c.getString(c.getColumnIndex("extendColum")));
                    mDefinition.setIsEnd(c.getInt(c.getColumnIndex("isEnd")));
                    mDefinition.setIsFollow(c.getInt(c.getColumnIndex("isFollow")));
                    mDefinition.setIsReject(c.getInt(c.getColumnIndex("isReject")));
                    mDefinition.setIsStart(c.getInt(c.getColumnIndex("isStart")));
                    mDefinition.setOperName(c.getString(c.getColumnIndex("operName")));
                    mDefinition.setSubAction(c.getString(c.getColumnIndex("subAction")));

                }
                c.close();
            }
        }
    }

    /**
     * Stores the step locally. It inserts a repair record row, advances the stored sort number,
     * updates the order row for this user, adds one attachment row per usable file and logs a work
     * locus. Both callers run it on a background thread. extendInfo is the JSON array from the
     * dynamic rows. The record id created here links the record to its attachment rows.
     */
    private void insertToDB(String extendInfo) {
        // Reject handling comes first because getRejectInfo can change the result status, which
        // both the record and the order update read.
        if (mAction.getIsReject() == 1) {
            getRejectInfo();
        }

        String time = PublicFunctions.milMillis2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        String id = PublicFunctions.getUUID();

        ContentValues values = new ContentValues();
        values.put("repairOrderId", mRepairOrderId);
        values.put("repairRecordId", id);
        values.put("userId", mUserId);
        values.put("userName", mUserName);
        values.put("followId", mFollowId);
        values.put("followName", mTvFollow.getText().toString());
        values.put("receiptState", mAction.getResultStatus());
        values.put("actionId", mAction.getActionId());
        values.put("actionName", mAction.getActionName());
        values.put("status", 1);
        // Each new record takes the next sort number. For example, a stored value of 4 gives this
        // record 5, and 5 is written back to preferences below.
        values.put("sortNum", mCurrentSortNum + 1);
        values.put("currUserId", mUserId);
        values.put("recordDesc", mEtRecordDesc.getText().toString());

        // The record carries "1" when at least one attachment path was collected and "0"
        // otherwise; the files themselves go to a separate table further down.
        if (mAttachments != null && mAttachments.size() > 0) {
            values.put("attachments", "1");
        } else {
            values.put("attachments", "0");
        }
        values.put("submitDate", time);
        values.put("extendInfo", extendInfo);
        values.put("cateNumber", mEtCateNumber.getText().toString());
        values.put("secondCateId", mSecondCateId);
        values.put("secondCateName", mTvSecond.getText().toString());
        values.put("thirdCateId", mThirdCateId);
        values.put("thirdCateName", mTvThird.getText().toString());
        values.put("helpUserIds", mUserIds);
        values.put("moreCateIds", mMoreCateStr);
        values.put("isTimeoutComplete", mIsTimeout ? 1 : 0);

        values.put("fcodeName", mTvFaultCode.getText().toString());
        values.put("fcodeId", mFaultCode != null ? mFaultCode.getCodeId() : "");

        // 传满意度
        if ("5".equals(mAction.getActionId()) && mRemarks.size() > 0) {
            if (!mCbPayAVisit.isChecked()) {
                int index = 0;
                for (index = 0; index < mRemarks.size(); index++) {
                    if ("非常满意".equals(mRemarks.get(index).getName()))
                        break;
                }

                values.put("satisfaction", mRemarks.get(index < mRemarks.size() ? index : 0).getId());


            } else if (mRemarkSelectedPosition > -1) {
                values.put("satisfaction", mRemarks.get(mRemarkSelectedPosition).getId());
            }
        }
        // Reject reason fields are stored only when the action is a reject and a reason was
        // chosen.
        if (mAction.getIsReject() == 1 && mRejectReasons.size() > 0 && mRejectReasonSelectedPosition > -1) {
            values.put("rejectReasonId", mRejectReasons.get(mRejectReasonSelectedPosition).getId());
            values.put("rejectReasonName", mTvRejectReason.getText().toString());
        }

        // 零配件缺料
        if ("3".equals(mAction.getActionId()) && QPIConfiguration.getInstance().getIsMaintainTaskOutOfContract() && mRemarks.size() > 0 && mRemarkSelectedPosition > -1) {
            values.put("lacMateralId", mRemarks.get(mRemarkSelectedPosition).getId());
            values.put("lacMateralName", tvMatRemark.getText().toString());
        }


        getContentResolver().insert(QPIPhoneProvider.REPAIR_RECORD_URI, values);
        SharedPreferences preferences = QPIApplication.sharedPreferences;
        SharedPreferences.Editor editor = preferences.edit();
        // commit writes synchronously, which is acceptable because this method always runs off the
        // UI thread.
        editor.putInt("sortNum", mCurrentSortNum + 1);
        editor.commit();

        // The same ContentValues object is cleared and reused for the order update, so none of the
        // record columns reach the order row.
        values.clear();
        values.put("receiptState", mAction.getResultStatus());
        values.put("definitionName", mDefinition.getDefinitionName());
        values.put("currId", mFollowId);
        values.put("sourId", mUserId);
        values.put("sourName", mUserName);
        values.put("modifyTime", time);
        // helpUserInfo is written only when the picker changed the helper list, and isUpdated is
        // reset to 0 in that case.
        if (!peopleOrderList.equals(mRepairOrder.getHelpUserInfo())) {
            values.put("helpUserInfo", peopleOrderList);
            values.put("isUpdated", 0);
        }
        // The action id is appended in angle brackets to the order's operation trail. For example,
        // "<1><3>" followed by action "5" becomes "<1><3><5>".
        values.put("taskOperateFlow", PublicFunctions.getDefaultIfEmpty(mRepairOrder.getTaskOperateFlow()) + "<" + mAction.getActionId() + ">");

        if (mAttachments != null && mAttachments.size() > 0) {
            values.put("doHasAttachUpload", 1);
        }

        if (mAction.getIsReject() == 1 && mRejectReasons.size() > 0 && mRejectReasonSelectedPosition > -1) {
            values.put("rejectReasonId", mRejectReasons.get(mRejectReasonSelectedPosition).getId());
            values.put("rejectReasonName", mTvRejectReason.getText().toString());
        }

        // Only the order row owned by the current user is changed, matching on repairOrderId and
        // currUserId.
        getContentResolver().update(QPIPhoneProvider.REPAIR_ORDER_URI, values,
                "repairOrderId=? AND currUserId=?",
                new String[]{mRepairOrderId, mUserId});

        if (mRepairOrder == null) {
            mRepairOrder = new RepairOrder();
        }

        mRepairOrder.setRepairOrderId(mRepairOrderId);
        mRepairOrder.setReceiptState(mAction.getResultStatus());
        if (mAction.getIsReject() == 1) {
            if (mRejectReasons.size() > 0 && mRejectReasonSelectedPosition > -1) {
                mRepairOrder.setRejectReasonId(mRejectReasons.get(mRejectReasonSelectedPosition).getId());
                mRepairOrder.setRejectReasonName(mTvRejectReason.getText().toString());
            }
            // The in-memory order gets the reject reason and the extended operation trail only for
            // reject actions; for other actions it receives just the order id and the new receipt
            // state.
            mRepairOrder.setTaskOperateFlow(PublicFunctions.getDefaultIfEmpty(mRepairOrder.getTaskOperateFlow()) + "<" + mAction.getActionId() + ">");
        }

        // Each path becomes an attachment row linked to the new record id, with status "3" and a
        // fresh file id. Paths whose type cannot be parsed are skipped, and a path containing
        // "self_modified_" is marked with doModified "1".
        if (mAttachments != null && mAttachments.size() > 0) {
            String fileType;
            for (int i = 0; i < mAttachments.size(); i++) {
                fileType = PublicFunctions.parseTypeByPath(mAttachments.get(i));
                if (!PublicFunctions.isStringNullOrEmpty(fileType)) {
                    ContentValues attachmentContentValues = new ContentValues();
                    attachmentContentValues.put("serverTaskDetailId", id);
                    attachmentContentValues.put("attachmentType", "REPAIR_ATTACHMENT");
                    attachmentContentValues.put("userAccount", QPIApplication.getString("userAccount", null));
                    attachmentContentValues.put("localPath", mAttachments.get(i));
                    attachmentContentValues.put("status", "3");
                    attachmentContentValues.put("type", String.valueOf(fileType));
                    attachmentContentValues.put("fileId", PublicFunctions.getRandomUUID());
                    attachmentContentValues.put("size", "0");
                    attachmentContentValues.put("unloadFlag", "0");

                    String path = mAttachments.get(i);
                    String doModified = "0";
                    if (path.contains("self_modified_")) {
                        doModified = "1";
                    }
                    attachmentContentValues.put("doModified", doModified);
                    getContentResolver().insert(QPIPhoneProvider.TASK_ATTACHMENTS_URI, attachmentContentValues);
                }

            }
        }

        // Reads the project id and task description from the stored order so that the work locus
        // entry below records them.
        String whereOrder = "repairOrderId = ? AND currUserId = ?";
        Cursor orderCursor = getContentResolver().query(QPIPhoneProvider.REPAIR_ORDER_URI, null, whereOrder,
                new String[]{mRepairOrderId, mUserId}, null);
        if (orderCursor != null && orderCursor.moveToFirst()) {
            String projectId = orderCursor.getString(orderCursor.getColumnIndex("projectId"));
            mRepairOrder.setProjectId(projectId);
            String detail = orderCursor.getString(orderCursor.getColumnIndex("taskDesc"));
            mRepairOrder.setTaskDesc(detail);
        }
        if (orderCursor != null) {
            orderCursor.close();

        }

        WorkLocusUtil.getInstance().saveLocus(mRepairOrder.getProjectId(),
                WorkLocusUtil.LOCUS_TYPE_MAINTAIN, mRepairOrderId, mRepairOrder.getTaskDesc());
    }

    /**
     * Colours the visible rows of the content area in alternating backgrounds, skipping the first
     * and last child. For example, if children 1, 2 and 4 are visible, child 1 gets bg_color, 2
     * gets white and 4 gets bg_color; hidden rows do not advance the count.
     */
    private void updateViewBg() {
        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.view_content);
        int count = 0;
        for (int i = 1; i < contentLayout.getChildCount() - 1; i++) {
            View view = contentLayout.getChildAt(i);
            if (view.getVisibility() == View.VISIBLE) {
                count++;
                if (count % 2 == 0) {
                    view.setBackgroundColor(getResources().getColor(R.color.white));
                } else {
                    view.setBackgroundColor(getResources().getColor(R.color.bg_color));
                }
            }
        }
    }

    /**
     * Reads the definition's extendColum JSON, where each key names a field kind and maps to an
     * array of field specs. "text" and "num" become edit rows, "time" becomes a time selector and
     * "select" becomes an option row, while "fileAffix" and "gps" add nothing. A JSON error stops
     * processing of the remaining keys.
     */
    private void decodeTableFormat() {
        try {
            if (mDefinition != null && !PublicFunctions.isStringNullOrEmpty(mDefinition.getExtendColum())) {
                JSONObject extendJson = new JSONObject(mDefinition.getExtendColum());
                if (extendJson.length() > 0) {
                    Iterator<?> iterator = extendJson.keys();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        JSONArray value = extendJson.getJSONArray(key);
                        if ("text".equals(key)) {
                            setupEditText(value, key);
                        } else if ("num".equals(key)) {
                            setupEditText(value, key);
                        } else if ("time".equals(key)) {
                            setupTimePanel(value, key);
                        } else if ("fileAffix".equals(key)) {

                        } else if ("gps".equals(key)) {

                        } else if ("select".equals(key)) {
                            setupOptions(value, key);
                        }

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one TextAndEditLayout to mFormLayout for each spec. isRequired "Y" tags the view with
     * true, which doSubmit and handleSignClick check for empty input. A numeric colLength such as
     * "20" adds a LengthFilter of 20; a non-numeric value is ignored and leaves no filter. A bad
     * spec is skipped without stopping the rest.
     */
    private void setupEditText(JSONArray jsonArray, String type) {
        if (jsonArray == null || jsonArray.length() <= 0) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject json = jsonArray.getJSONObject(i);
                TextAndEditLayout layout = (TextAndEditLayout) mLayoutInflater.inflate(R.layout.text_and_edit, null);
                String colName = "";
                String isRequired = "N";
                String colLenght = null;
                Iterator<String> it = json.keys();
                InputFilter[] filters = null;
                while (it.hasNext()) {
                    String key = it.next();
                    if ("colName".equals(key)) {
                        colName = json.getString(key);
                    } else if ("isRequired".equals(key)) {
                        String isRequiredValue = json.getString(key);
                        if (isRequiredValue != null && isRequiredValue.equals("Y")) {
                            layout.setTag(true);
                            isRequired = "Y";
                        }
                    } else if ("colLength".equals(key)) {
                        colLenght = json.getString(key);
                        try {
                            int lenght = Integer.parseInt(colLenght);
                            filters = new InputFilter[]{new InputFilter.LengthFilter(lenght)};
                        } catch (Exception e) {
                        }
                    }
                }
                layout.setContent(colName, "");
                // "num" fields accept digits only; the type string is kept on the layout together
                // with its length and required flag.
                if ("num".equals(type)) {
                    layout.setInputType(InputType.TYPE_CLASS_NUMBER);
                    layout.setType("num");
                } else if ("text".equals(type)) {
                    layout.setType("text");
                }
                layout.setLenght(colLenght);
                layout.setIsRequired(isRequired);
                if (filters != null) {
                    layout.setFilters(filters);
                }
                mFormLayout.addView(layout);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Adds one TextAndSelectLayout per spec, labelled with colName and given colContent as its
     * option content. These rows are never tagged as required.
     */
    private void setupOptions(JSONArray jsonArray, String type) {
        if (jsonArray == null || jsonArray.length() <= 0) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject json = jsonArray.getJSONObject(i);
                TextAndSelectLayout layout = (TextAndSelectLayout) mLayoutInflater.inflate(
                        R.layout.text_and_select, null);
                Iterator<String> it = json.keys();
                String colName = "";
                String colContent = "";
                while (it.hasNext()) {
                    String key = it.next();
                    if ("colName".equals(key)) {
                        colName = json.getString(key);
                    } else if ("colContent".equals(key)) {
                        colContent = json.getString(key);
                    }
                }
                layout.setContent(colName, colContent);
                layout.setType(type);
                mFormLayout.addView(layout);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Adds one TextAndSelectLayout per spec showing only its colName, with the type set to "time".
     */
    private void setupTimePanel(JSONArray jsonArray, String type) {
        if (jsonArray == null || jsonArray.length() < 0) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject json = jsonArray.getJSONObject(i);
                TextAndSelectLayout layout = (TextAndSelectLayout) mLayoutInflater.inflate(
                        R.layout.text_and_select, null);
                String colName = "";
                Iterator<String> it = json.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    if ("colName".equals(key)) {
                        colName = json.getString(key);
                    }
                }
                layout.setContent(colName);
                layout.setType(type);
                mFormLayout.addView(layout);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Dispatches by view identity. Each picker uses its own request code, read back in
     * onActivityResult: 1 follow-up person, 2 second category, 3 third category, 5 extra
     * categories, 7 helpers and 8 fault code.
     */
    @Override
    public void onClick(View v) {
        if (v == mFollowLayout) {
            Intent intent = new Intent(this, FollowActivity.class);
            intent.setAction("dispachList");
            intent.putExtra("followType", 1);
            intent.putExtra("followId", mFollowId);
            intent.putExtra("followName", mTvFollow.getText());
            intent.putExtra("projectId", mProjectId);
            intent.putExtra("serviceId", mRepairOrder.getCategoryId());
            intent.putExtra("cate", mCate);
            intent.putExtra("repairOrders", (Serializable) mRepairOrders);

            startActivityForResult(intent, 1);
        } else if (v == mBtnTextRight) {
            // A submit tap that PublicFunctions.shouldCommit rejects shows a toast instead of
            // submitting.
            if (PublicFunctions.shouldCommit(v)) {
                doSubmit();
            } else {
                Toast.makeText(this, R.string.interval_too_short, Toast.LENGTH_LONG).show();
            }
        } else if (v == mSecondClassificationLayout) {
            // A second-level category can only be chosen under the first-level category taken from
            // the order.
            if (PublicFunctions.isStringNullOrEmpty(mFirstCateId)) {
                Toast.makeText(this, getString(R.string.first_classification) + getString(R.string.not_null),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(this, ChooseCateActivity.class);
            intent.putExtra("cateId", mFirstCateId);
            startActivityForResult(intent, 2);
        } else if (v == mThirdClassificationLayout) {
            // The third level is chosen under the second level, so the second level must already
            // be set.
            if (PublicFunctions.isStringNullOrEmpty(mSecondCateId)) {
                Toast.makeText(this, getString(R.string.choose_second_classification_first_please), Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(this, ChooseCateActivity.class);
            intent.putExtra("cateId", mSecondCateId);
            startActivityForResult(intent, 3);
        } else if (v == mHelpUser) {
            // Helpers are chosen relative to the follow-up person, so the picker refuses to open
            // while mFollowId is null or empty.
            if (mFollowId == null || "".equals(mFollowId)) {
                Util.toastMsg(this, "请先选择跟进人");
                return;
            }

            Intent intent = new Intent(this, CurrentManActivity.class);
            intent.putExtra("repairOrderId", mRepairOrderId);
            intent.putExtra("projectId", mRepairOrder.getProjectId());
            intent.putExtra("repairOrder", mRepairOrder);
            intent.putExtra("selectedList", (Serializable) mUserSelectedList);
            intent.putExtra("followId", mFollowId);
            intent.putExtra("followName", mTvFollow.getText());
            startActivityForResult(intent, 7);
        } else if (v == mMoreCate) {
            Intent intent = new Intent(this, CateMoreActivity.class);
            intent.putExtra("moreCate", mMoreCateLists);
            startActivityForResult(intent, 5);
        } else if (v == mRespondTypeLayout) {
            if (mRespondTypes.size() == 0) {
                return;
            }
            // The dialog is built once and cached, so its items are the respond types present the
            // first time it is shown.
            if (mRespondTypeDialog == null) {
                String[] options = new String[mRespondTypes.size()];
                for (int i = 0; i < options.length; i++) {
                    options[i] = mRespondTypes.get(i).getName();
                }
                mRespondTypeDialog = new AlertDialog.Builder(this).setTitle(
                        getString(R.string.options) + getString(R.string.order_repond_type)).setSingleChoiceItems(
                        options, -1, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mRespondTypeSelectedPosition = which;
                                mTvRespondType.setText(mRespondTypes.get(which).getName());
                                mRespondTypeDialog.dismiss();
                            }
                        }).create();
            }
            if (!isFinishing()) {
                mRespondTypeDialog.show();
            }
        } else if (v == mRemarkLayout) {
            if (mRemarks.size() == 0) {
                return;
            }
            // mRemarkDialog is the same cached field that the missing-material row uses, and
            // whichever branch builds it first fixes its title and the text view its choice writes
            // to.
            if (mRemarkDialog == null) {
                String[] options = new String[mRemarks.size()];
                for (int i = 0; i < options.length; i++) {
                    options[i] = mRemarks.get(i).getName();
                }
                mRemarkDialog = new AlertDialog.Builder(this).setTitle(
                        getString(R.string.options) + getString(R.string.dispose_comment)).setSingleChoiceItems(
                        options, -1, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mRemarkSelectedPosition = which;
                                mTvRemark.setText(mRemarks.get(which).getName());
                                mRemarkDialog.dismiss();
                            }
                        }).create();
            }
            if (!isFinishing()) {
                mRemarkDialog.show();
            }
        } else if (v == mRejectReasonLayout) {// 显示拒绝接单原因类别
            // Each tap downloads the reject reasons again; loadData opens the choice dialog when
            // the download finishes.
            loadData("rejectReason");
        } else if (v == mFaultCodeLayout) {
            startActivityForResult(new Intent(this, FaultCodesActivity.class), 8);
        } else if (v == mLackMaterialLayout) {// 零配件缺料
            if (mRemarks.size() == 0) {
                return;
            }
            if (mRemarkDialog == null) {
                String[] options = new String[mRemarks.size()];
                for (int i = 0; i < options.length; i++) {
                    options[i] = mRemarks.get(i).getName();
                }
                mRemarkDialog = new AlertDialog.Builder(this).setTitle(
                        getString(R.string.options) + getString(R.string.lack_material_people)).setSingleChoiceItems(
                        options, -1, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mRemarkSelectedPosition = which;
                                tvMatRemark.setText(mRemarks.get(which).getName());
                                mRemarkDialog.dismiss();
                            }
                        }).create();
            }
            if (!isFinishing()) {
                mRemarkDialog.show();
            }
        }

    }

    /**
     * Checks the inputs in a fixed order, stopping with a toast at the first failure. Then it
     * turns each dynamic row in mFormLayout into a one-key JSON object of label to content, and
     * hands the array to the completion path or to submitRecord.
     */
    private void doSubmit() {
        if (PublicFunctions.isStringNullOrEmpty(mFollowId)
                || PublicFunctions.isStringNullOrEmpty(mTvFollow.getText().toString())) {
            Toast.makeText(this, getString(R.string.person_of_follow_up) + getString(R.string.not_null),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // 取消工单必须添加备注
        if ("8".equals(mAction.getActionId())) {
            String content = mEtRecordDesc.getText().toString();
            if (content == null || "".equals(content)) {
                Util.toastMsg(this, "取消工单必须添加备注");
                return;
            }
        }

        // 检测必传满意度
        if ("5".equals(mAction.getActionId())) {
            if (mRemarkSelectedPosition == -1) {
                Util.toastMsg(this, "请选择满意度");
                return;
            } else if (PublicFunctions.isStringNullOrEmpty(mRemarks.get(mRemarkSelectedPosition).getId())) {
                Util.toastMsg(this, "数据异常，请同步维修数据");
                return;
            }
        }

        // A reject reason is required for reject actions that are not receive actions; receive
        // actions skip this check.
        if (mAction.getIsRecieve() != 1 && mAction.getIsReject() == 1
                && (mRejectReasons.size() == 0 || mRejectReasonSelectedPosition < 0)) {
            Toast.makeText(this, getString(R.string.reject_reason) + getString(R.string.not_null), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        int count = mFormLayout.getChildCount();
        View view = null;
        JSONArray jsonArr = new JSONArray();
        // Rows tagged with Boolean true are required and must not be empty. Every row of either
        // layout type then adds an object such as {"Part":"X"}, so two rows give
        // [{"Part":"X"},{"Qty":"2"}].
        for (int i = 0; i < count; i++) {
            view = mFormLayout.getChildAt(i);
            Object tag = view.getTag();
            if (tag instanceof Boolean) {
                if ((Boolean) tag) {
                    if (view instanceof TextAndEditLayout) {
                        TextAndEditLayout layout = (TextAndEditLayout) view;
                        boolean isNull = layout.isNull();
                        if (isNull) {
                            Toast.makeText(this, layout.getText() + getString(R.string.not_null), Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                    } else if (view instanceof TextAndSelectLayout) {
                        TextAndSelectLayout layout = (TextAndSelectLayout) view;
                        boolean isNull = layout.isNull();
                        if (isNull) {
                            Toast.makeText(this, layout.getText() + getString(R.string.not_null), Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                    }
                }

            }
            if (view instanceof TextAndSelectLayout) {
                TextAndSelectLayout layout = (TextAndSelectLayout) view;
                JSONObject json = new JSONObject();
                String text = layout.getText();
                String content = layout.getContent();

                try {
                    json.put(text, content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArr.put(json);
            } else if (view instanceof TextAndEditLayout) {
                TextAndEditLayout layout = (TextAndEditLayout) view;
                JSONObject json = new JSONObject();
                String text = layout.getText();
                String content = layout.getContent();

                try {
                    json.put(text, content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArr.put(json);
            }

        }

        // An overdue completion needs at least one attachment before anything is stored.
        if (mAction.getIsComplete() == 1) {// 完工
            if (mIsTimeout && mAttachments.size() <= 0) {
                Toast.makeText(this, getString(R.string.must_take_photo_for_timeout), Toast.LENGTH_SHORT).show();
                return;
            }
            uploadCoordinate(jsonArr.toString());
        } else {
            submitRecord(jsonArr.toString());
        }

    }

    /**
     * Completion-only submit: stores the record locally, then reports the location and syncs the
     * order on a separate thread.
     */
    private void uploadCoordinate(String json) {
        new UploadCoordinateThread(json).execute();
    }

    /**
     * Stores the step with insertToDB in doInBackground, then starts a plain thread that uploads
     * the user's coordinates with type "3" and syncs the order. onPostExecute closes the screen
     * without waiting for that thread.
     */
    private class UploadCoordinateThread extends AsyncTask<Void, Void, Void> {
        private String mJson;

        public UploadCoordinateThread(String json) {
            mJson = json;
        }

        @Override
        protected Void doInBackground(Void... params) {
            insertToDB(mJson);

            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        QPIApplication app = QPIApplication.getQPIApplication();
                        Map<String, String> requestMap = new HashMap<String, String>();
                        requestMap.put("userId", mUserId);
                        requestMap.put("longitude", app.getLongitude());
                        requestMap.put("latitude", app.getLatitude());
                        requestMap.put("type", "3");
                        PublicFunctions.submitToServer("http://203.0.113.10:5905/qpi/sync_SyncCommonData_uploadUserCoordinateTI.do", requestMap);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // submitOrder must return 1 before the order update and the record are sent.
                    // On an IllegalStateException or IOException the order row is flagged with
                    // doHasRecordUpload 1 and a "REFRESH DATA ACTION" broadcast is sent; a
                    // URISyntaxException is only printed.
                    MaintainSyncTool tool = new MaintainSyncTool(AutoFormActivity.this);
                    try {
                        int result = tool.submitOrder(mRepairOrderId);
                        if (result == 1) {
                            tool.submitUpdateOrder(mRepairOrderId);
                            tool.submitRecord(mRepairOrderId);
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();

                        ContentValues values = new ContentValues();
                        values.put("doHasRecordUpload", 1);
                        getContentResolver().update(QPIPhoneProvider.REPAIR_ORDER_URI,
                                values,
                                "repairOrderId=? AND currUserId=?",
                                new String[]{mRepairOrderId, mUserId});

                        Intent resultIntent = new Intent("REFRESH DATA ACTION");
                        sendBroadcast(resultIntent);
                    } catch (IOException e) {
                        e.printStackTrace();

                        ContentValues values = new ContentValues();
                        values.put("doHasRecordUpload", 1);
                        getContentResolver().update(QPIPhoneProvider.REPAIR_ORDER_URI,
                                values,
                                "repairOrderId=? AND currUserId=?",
                                new String[]{mRepairOrderId, mUserId});

                        Intent resultIntent = new Intent("REFRESH DATA ACTION");
                        sendBroadcast(resultIntent);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Intent newIntent = new Intent();
            // When the order passed to another person the result is RESULT_OK with no data. When
            // it stays with the current user, the updated order goes back under "repairOrder".
            if (!mUserId.equals(mFollowId)) {
                newIntent = null;
            } else {
                newIntent.putExtra("repairOrder", mRepairOrder);
            }
            setResult(RESULT_OK, newIntent);
            finish();
        }

    }

    /**
     * Taps on the add button holder start a capture. Receive and completion actions first offer a
     * choice between the camera and the gallery; other actions open the camera directly. Taps on a
     * file item open the local file, or for pathType 277 download it by file id, keeping a
     * progress dialog up until the download completes.
     */
    private AdapterView.OnItemClickListener gvListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final DataHolder holder = mAttachmentsDataHolder.get(position);
            if (holder != null) {
                if (holder.pathType == 289) {
                    // 接单或完工时可选择拍照或从手机中选取照片
                    if (mAction != null && (mAction.getIsRecieve() == 1 || mAction.getIsComplete() == 1)) {
                        String[] items = {"拍照", "从手机中选取照片"};
                        new AlertDialog.Builder(mContext)
                                .setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        switch (i) {
                                            case 0:
                                                //拍照
                                                Intent intent = new Intent(mContext, QPIMediaActivity.class);
                                                intent.putExtra("hideVideo", true);
                                                intent.putExtra("hideVoice", true);
                                                intent.putExtra("repairOrderCode", mRepairOrder.getRepairOrderCode());//图片传工单号
                                                // The order code is passed so that QPIMediaActivity
                                                // can stamp it on the photo; the gallery path stamps
                                                // it in onActivityResult instead.
                                                startActivityForResult(intent, REQUEST_QPI_ATTACHMENT);
                                                break;
                                            case 1:
                                                //从手机中选取照片
                                                Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
                                                galleryIntent.setType("image/*");
                                                startActivityForResult(galleryIntent, 281);
                                                break;
                                        }
                                    }
                                }).show();
                    } else {
                        Intent intent = new Intent(mContext, QPIMediaActivity.class);
                        intent.putExtra("hideVideo", true);
                        intent.putExtra("hideVoice", true);
                        intent.putExtra("repairOrderCode", mRepairOrder.getRepairOrderCode());//图片传工单号
                        startActivityForResult(intent, REQUEST_QPI_ATTACHMENT);
                    }
                } else {
                    if (holder.pathType != 277) {
                        mProgressDialog = PublicFunctions.showProgressDialog(mContext, -1,
                                R.string.please_wait_for_a_sec, true, false, mProgressDialog);
                        PublicFunctions.doOpenFile(holder.mediaFile.getPath(), mContext, mProgressDialog);
                    } else if (holder.pathType == 277) {
                        mProgressDialog = PublicFunctions.showProgressDialog(mContext, -1,
                                R.string.download_in_progress, true, false, mProgressDialog);
                        DowloadListener downloadListener = new DowloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing()) {
                                    mProgressDialog.dismiss();
                                }
                            }
                        };
                        DownloadFileByUUID downloadFileByUUID = new DownloadFileByUUID(mContext);
                        downloadFileByUUID.setListener(downloadListener);
                        downloadFileByUUID.execute(new String[]{holder.fileId});
                    }
                }
            }
        }
    };

    /**
     * Long-pressing any item except the add button offers delete and cancel. A delete on an item
     * that is not pathType 277 removes it either through qpiProjectTaskUtil when it has a file id,
     * or from mAttachments by path otherwise. Only on success are the grid item and the local file
     * removed. Returning true consumes the long press so no tap follows it.
     */
    private AdapterView.OnItemLongClickListener gvLongListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            final DataHolder holder = mAttachmentsDataHolder.get(position);
            if (holder.pathType != 289) {
                String[] items = new String[]{
                        PublicFunctions.getResourceString(mContext, R.string.delete),
                        PublicFunctions.getResourceString(mContext, R.string.cancel)
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        boolean isSuccess = false;
                        if (which == 0) {
                            if (holder.pathType != 277) {
                                if (!PublicFunctions.isStringNullOrEmpty(holder.fileId)) {
                                    isSuccess = qpiProjectTaskUtil.deleteAttachment(holder.fileId);
                                } else {
                                    mAttachments.remove(holder.mediaFile.getPath());
                                    isSuccess = true;
                                }
                                if (isSuccess) {
                                    isDeleteFile = true;
                                    mAttachmentsDataHolder.remove(holder);
                                    PublicFunctions.deleteFile(holder.mediaFile.getPath());
                                    Toast.makeText(mContext, R.string.deletion_success, Toast.LENGTH_SHORT).show();
                                    mAttachmentAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                });
                builder.show();
            }
            return true;
        }
    };

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DataHolder holder = (DataHolder) v.getTag();
            if (holder != null) {
                if (holder.pathType != 277) {
                    mProgressDialog = PublicFunctions.showProgressDialog(AutoFormActivity.this, -1,
                            R.string.please_wait_for_a_sec, true, false, mProgressDialog);
                    PublicFunctions.doOpenFile(holder.mediaFile.getPath(), AutoFormActivity.this, mProgressDialog);
                } else if (holder.pathType == 277) {
                    mProgressDialog = PublicFunctions.showProgressDialog(AutoFormActivity.this, -1,
                            R.string.download_in_progress, true, false, mProgressDialog);
                    DowloadListener downloadListener = new DowloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing()) {
                                mProgressDialog.dismiss();
                            }
                        }
                    };
                    DownloadFileByUUID downloadFileByUUID = new DownloadFileByUUID(AutoFormActivity.this);
                    downloadFileByUUID.setListener(downloadListener);
                    downloadFileByUUID.execute(new String[]{holder.fileId});
                }
            }
        }
    };

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // Only RESULT_OK results are handled; a cancelled picker leaves every field unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            // Media results go straight to AddAttachment, which reads the "fileType" extra and
            // uses it in place of the request code.
            if (274 == requestCode
                    || 275 == requestCode
                    || 277 == requestCode) {
                new AddAttachment(requestCode, data).execute();
            } else if (requestCode == REQUEST_QPI_ATTACHMENT) {
                // The progress dialog is shown here, so AddAttachment's onPreExecute finds it
                // already showing and does not create another.
                mProgressDialog = PublicFunctions.showProgressDialog(this, -1,
                        R.string.please_wait_for_a_sec, true, false, mProgressDialog);
                new AddAttachment(requestCode, data).execute();
            } else if (requestCode == 281) {
                final Uri uri = data.getData();
                new AsyncTask<String, Void, String>() {
                    @Override
                    protected String doInBackground(String... urlList) {
                        String url = PublicFunctions.getPicturePathByUrl(mContext, uri);
                        if (PublicFunctions.isStringNullOrEmpty(url)) {
                            return null;
                        } else {
                            return ImageUtil.drawTextToBitmap(mContext, url, mRepairOrder.getRepairOrderCode(), "");
                        }
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        mProgressDialog = PublicFunctions.showProgressDialog(AutoFormActivity.this,
                                R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false,
                                false, mProgressDialog);
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        if (!PublicFunctions.isStringNullOrEmpty(s)) {
                            ArrayList<String> list = new ArrayList<>();
                            list.add(s);
                            Intent intent = new Intent();
                            intent.putExtra("fileType", 274);
                            intent.putExtra("PHOTOS_KEY", list);
                            new AddAttachment(requestCode, intent).execute();
                        } else {
                            if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing()) {
                                mProgressDialog.dismiss();
                            }
                        }
                    }
                }.execute();
            } else if (requestCode == 1) {
                // Replaces the follow-up person when the picker returned a user and ignores a
                // missing extra.
                User selectUser = (User) data.getSerializableExtra("user");
                if (null != selectUser) {
                    mTvFollow.setText(selectUser.getUserName());
                    mFollowId = selectUser.getUserId();
                }
            } else if (requestCode == 2) {
                Cate cate = (Cate) data.getSerializableExtra("cate");
                if (null != cate) {
                    // Choosing a different second-level category clears the third level, because
                    // the old third level belonged to the previous parent. Picking the same
                    // category again keeps it.
                    if (cate.getCateId() != null && !cate.getCateId().equals(mSecondCateId)) {
                        mThirdCateId = "";
                        mTvThird.setText(mThirdCateId);
                    }
                    mTvSecond.setText(cate.getCateName());
                    mSecondCateId = cate.getCateId();
                }
            } else if (requestCode == 3) {
                Cate cate = (Cate) data.getSerializableExtra("cate");
                if (null != cate) {
                    mTvThird.setText(cate.getCateName());
                    mThirdCateId = cate.getCateId();
                    // A new third-level category reloads man-hours from that category's own value.
                    new LoadManHourTask(mThirdCateId).execute();
                }
            } else if (requestCode == 4) {
                mUserids = (ArrayList<String>) data.getSerializableExtra("userids");
                mUsernames = (ArrayList<String>) data.getSerializableExtra("usernames");
                if (null != mUserids) {
                    mUserIds = PublicFunctions.convertToString(mUserids, "");
                }
                if (null != mUsernames) {
                    mTvHelpUser.setText(PublicFunctions.convertToString(mUsernames, ""));
                }
            } else if (requestCode == 5) {
                // Rebuilds mMoreCateStr from the returned groups. For example, group one with ids
                // [A,B,C] and count 2 and group two with [D,E] and count 1 give "A-B-C:2,D-E:1". A
                // group with no ids adds an empty entry with no count.
                mMoreCateStr = "";
                mTemp = "";
                mMoreCateLists = (ArrayList<MoreCate>) data.getSerializableExtra("moreCate");

                if (null != mMoreCateLists) {
                    for (int i = 0; i < mMoreCateLists.size(); i++) {
                        MoreCate moreCate = mMoreCateLists.get(i);
                        ArrayList<Cate> cates = moreCate.getCateList();
                        for (int j = 0; j < cates.size(); j++) {
                            Cate cate = cates.get(j);
                            if (j == 0) {
                                mTemp = cate.getCateId();
                            } else {
                                mTemp += "-" + cate.getCateId();
                            }
                        }
                        if (!PublicFunctions.isStringNullOrEmpty(mTemp)) {
                            mTemp += ":" + moreCate.getCateNum();
                        }

                        if (i == 0) {
                            mMoreCateStr = mTemp;
                        } else {
                            mMoreCateStr += "," + mTemp;
                        }
                        mTemp = "";
                    }
                }
            } else if (requestCode == 6) {
                // The customer confirmation screen started by handleSignClick completed the step,
                // so its data is passed back and this screen closes.
                setResult(RESULT_OK, data);
                finish();
            } else if (requestCode == 7) {//选择协助人员拖拽人员列表

                // Rebuilds the helper list from the picker's JSON using the same rule as init,
                // skipping type "1" entries. peopleOrderList keeps the new string, so insertToDB
                // sees it differ from the order's stored value and writes it.
                peopleOrderList = (String) data.getExtras().get("peopleOrderList");
                String tvText = "";
                mUserSelectedList.clear();
                try {
                    JSONArray jsonArray = new JSONArray(peopleOrderList);
                    mUserIds = "";
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String userName = jsonObject.getString("userName");
                        String type = jsonObject.getString("type");
                        if ("1".equals(type))
                            continue;
                        tvText += userName + ";";

                        User user = new User();
                        user.setUserId(jsonObject.getString("userId"));
                        user.setUserName(userName);
                        user.setPercent(PublicFunctions.getPercentIntegerText(jsonObject.getString("rate")));
                        mUserSelectedList.add(user);

                        if (mUserIds.length() > 0) {
                            mUserIds += ",";
                        }
                        mUserIds += user.getUserId();
                    }
                    mTvHelpUser.setText(tvText);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 8) {
                mFaultCode = (FaultCode) data.getSerializableExtra("faultCode");
                if (mFaultCode != null) {
                    mTvFaultCode.setText(mFaultCode.getCodeName());
                    // The knowledge lookup runs on the shared thread pool executor rather than the
                    // default serial executor, so it does not wait behind other AsyncTasks.
                    new LoadKnowTask(mFaultCode.getCodeId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
    }

    /**
     * Scratch buffer used only while building one entry of mMoreCateStr; it is reset to "" after
     * each group.
     */
    private String mTemp;

    /**
     * Computes the minutes shown in the man-hour row in one of two modes. With a category id it
     * reads that category's manHour from CATE_URI. Without one it reads the stored record joined
     * with categories for this order, receipt state and user, and then adds the extra categories
     * parsed from moreCateIds.
     */
    private class LoadManHourTask extends AsyncTask<Void, Void, Cursor> {

        private String mCateId;

        public LoadManHourTask(String cateId) {
            mCateId = cateId;
        }

        @Override
        protected Cursor doInBackground(Void... params) {
            String where = "";
            String[] whereArgs = null;
            Uri uri = null;
            if (!PublicFunctions.isStringNullOrEmpty(mCateId)) {
                where = "cateId = ? ";
                whereArgs = new String[]{mCateId};
                uri = QPIPhoneProvider.CATE_URI;
            } else {
                where = "repairOrderId = ? "
                        + " AND receiptState = ? " + " AND "
                        + "currUserId = ? ";
                whereArgs = new String[]{mRepairOrderId, mRepairOrder.getReceiptState(), mUserId};
                uri = QPIPhoneProvider.REPAIR_RECORD_AND_CATE_URI;
            }
            Cursor cursor = getContentResolver().query(uri, null, where, whereArgs, null);
            return cursor;
        }

        @Override
        protected void onPostExecute(Cursor result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.moveToFirst()) {
                    if (!PublicFunctions.isStringNullOrEmpty(mCateId)) {
                        // With several matching category rows, the last non-empty manHour wins and
                        // is shown as that value plus the minute label.
                        while (!result.isAfterLast()) {
                            String cateManHour = result.getString(result.getColumnIndex("manHour"));
                            if (!PublicFunctions.isStringNullOrEmpty(cateManHour)) {
                                mManHour = Double.parseDouble(cateManHour);
                                mTvManHour.setText(String.valueOf(mManHour) + getString(R.string.minute));
                            }
                            result.moveToNext();
                        }
                    } else {
                        // Only the first joined row is used. For example, manHour "30" with
                        // cateNumber "2" gives mManHour 60.0.
                        String cateManHour = result.getString(result.getColumnIndex("manHour"));
                        String cateNumber = result.getString(result.getColumnIndex("cateNumber"));
                        String moreCateIds = result.getString(result.getColumnIndex("moreCateIds"));
                        if (!PublicFunctions.isStringNullOrEmpty(cateManHour)) {
                            double manHour = Double.parseDouble(cateManHour);
                            int cateCount = Integer.parseInt(cateNumber);
                            mManHour = manHour * cateCount;
                        }
                        if (!PublicFunctions.isStringNullOrEmpty(moreCateIds)) {
                            String[] cates = moreCateIds.split(",");
                            for (int i = 0; i < cates.length; i++) {
                                // Each entry such as "A-B-C:2" is split into ids [A,B,C] and count
                                // "2"; only the last id, C, is looked up.
                                String[] cateIds = cates[i].split(":")[0].split("-");
                                final String cateNum = cates[i].split(":")[1];
                                final String cateThirdId = cateIds[cateIds.length - 1];
                                // The Handler is created on the UI thread inside onPostExecute, so
                                // posted updates run on that thread.
                                final Handler mHandler = new Handler();
                                // Each extra category gets its own single-thread executor.
                                // afterExecute posts a refresh once that category's value has been
                                // added, so the row updates each time one finishes. For example,
                                // 60 main minutes plus extra categories worth 30 and 10 end at
                                // "100.0" followed by the minute label.
                                ThreadPoolExecutor mCachedThreadPool = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
                                        new LinkedBlockingQueue<Runnable>()) {
                                    @Override
                                    protected void afterExecute(Runnable t, Throwable r) {
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                mTvManHour.setText(mManHour + mMoreCateManHour + getString(R.string.minute));
                                            }
                                        });
                                    }
                                };
                                mCachedThreadPool.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        String where = "";
                                        String[] whereArgs = null;
                                        if (!PublicFunctions.isStringNullOrEmpty(cateThirdId)) {
                                            where = "cateId = ? ";
                                            whereArgs = new String[]{cateThirdId};
                                        }
                                        Cursor cursor = getContentResolver().query(QPIPhoneProvider.CATE_URI, null, where, whereArgs, null);
                                        if (cursor != null) {
                                            String cateManHour;
                                            cursor.moveToFirst();
                                            cateManHour = cursor.getString(cursor.getColumnIndex("manHour"));
                                            if (!PublicFunctions.isStringNullOrEmpty(cateManHour)) {
                                                // Several executors may add at the same time, so the
                                                // sum is updated while holding the activity's lock.
                                                synchronized (AutoFormActivity.this) {
                                                    mMoreCateManHour += Double.parseDouble(cateManHour) * Integer.parseInt(cateNum);
                                                }
                                            }
                                            cursor.close();
                                        }
                                    }
                                });
                                // shutdown lets the queued lookup finish and then lets the worker
                                // thread exit.
                                mCachedThreadPool.shutdown();
                            }
                        } else {
                            // With no extra categories, the total is shown at once from the main
                            // category alone.
                            mTvManHour.setText(mManHour + mMoreCateManHour + getString(R.string.minute));
                        }
                    }
                }
                result.close();
            }
        }
    }

    /**
     * Turns a capture result into files. In the background it adds their paths to mAttachments; on
     * the UI thread it adds one grid item per file, placed before the add button. The intent's
     * "fileType" extra replaces the request code, so an intent without it gives 0 and no files.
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
            // A progress dialog that is already showing, such as the one started in
            // onActivityResult, is reused instead of a second one being shown.
            if (mProgressDialog == null || !mProgressDialog.isShowing()) {
                mProgressDialog = PublicFunctions.showProgressDialog(AutoFormActivity.this,
                        R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false,
                        mProgressDialog);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            mediaFiles = new ArrayList<File>();
            if (null != data) {
                requestCode = data.getIntExtra("fileType", 0);
            }
            File mediaFile = null;
            switch (requestCode) {
                case 274:
                    // A photo result may carry several paths, and each becomes one file.
                    // mIsTakePhoto records that a photo was added.
                    ArrayList<String> photos = data.getStringArrayListExtra("PHOTOS_KEY");
                    if (photos != null && photos.size() > 0) {
                        mIsTakePhoto = true;
                        for (String photo : photos) {
                            mediaFile = PublicFunctions.getImageFromPhotograph(photo);
                            mediaFiles.add(mediaFile);
                        }
                    }
                    break;
                case 275:
                    mediaFile = PublicFunctions.getVedioFromCamera(data);
                    mediaFiles.add(mediaFile);
                    break;
                case 277:
                    mediaFile = PublicFunctions.getAudioFromRecording(data);
                    mediaFiles.add(mediaFile);
                    break;
            }

            if (mediaFiles != null && mediaFiles.size() > 0) {
                if (mAttachments == null) {
                    mAttachments = new ArrayList<String>();
                }
                for (File file : mediaFiles) {
                    if (file != null) {
                        // Null files are left out of mAttachments, so only real paths reach the
                        // attachment rows and uploads.
                        mAttachments.add(file.getPath());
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
                inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            if (mediaFiles != null && mediaFiles.size() > 0) {
                for (File file : mediaFiles) {
                    DataHolder dataHolder = new DataHolder();
                    // The item type follows the result kind: 274 gives a 272 holder, 275 a 273
                    // holder and 277 a 274 holder. A path containing "self_modified_" selects a
                    // different button layout for a photo.
                    switch (requestCode) {
                        case 274:
                            if (file != null && file.getPath().contains("self_modified_")) {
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
                        case 277:
                            inflater.inflate(R.layout.audio_attach_button, null);
                            dataHolder.type = 274;
                            break;
                        default:
                            break;
                    }
                    if (file != null) {
                        dataHolder.mediaFile = file;
                    }
                    if (mAttachmentsDataHolder == null) {
                        mAttachmentsDataHolder = new ArrayList<DataHolder>();
                    }
                    // 插在“添加”按钮之前
                    mAttachmentsDataHolder
                            .add(mAttachmentsDataHolder.size() == 0 ? 0 : mAttachmentsDataHolder.size() - 1,
                                    dataHolder);
                }
            }

            mAttachmentAdapter.notifyDataSetChanged();
            // The references to the intent, files and inflater are dropped once the grid is
            // updated.
            mediaFiles = null;
            data = null;
            inflater = null;
        }
    }

    @Override
    public void handleSignClick() {
        mAction.getIsRecieve();
        int count = mFormLayout.getChildCount();
        View view = null;
        JSONArray jsonArr = new JSONArray();
        for (int i = 0; i < count; i++) {
            view = mFormLayout.getChildAt(i);
            Object tag = view.getTag();
            if (tag instanceof Boolean) {
                if ((Boolean) tag) {
                    if (view instanceof TextAndEditLayout) {
                        TextAndEditLayout layout = (TextAndEditLayout) view;
                        boolean isNull = layout.isNull();
                        if (isNull) {
                            Toast.makeText(this, layout.getText() + getString(R.string.not_null), Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                    } else if (view instanceof TextAndSelectLayout) {
                        TextAndSelectLayout layout = (TextAndSelectLayout) view;
                        boolean isNull = layout.isNull();
                        if (isNull) {
                            Toast.makeText(this, layout.getText() + getString(R.string.not_null), Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                    }
                }

            }
            if (view instanceof TextAndSelectLayout) {
                TextAndSelectLayout layout = (TextAndSelectLayout) view;
                JSONObject json = new JSONObject();
                String text = layout.getText();
                String content = layout.getContent();
                try {
                    json.put(text, content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArr.put(json);
            } else if (view instanceof TextAndEditLayout) {
                TextAndEditLayout layout = (TextAndEditLayout) view;
                JSONObject json = new JSONObject();
                String text = layout.getText();
                String content = layout.getContent();
                try {
                    json.put(text, content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArr.put(json);
            }

        }

        String time = PublicFunctions.milMillis2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        String id = PublicFunctions.getUUID();
        RepairRecord repairRecord = new RepairRecord();
        repairRecord.setRecordId(id);
        repairRecord.setRepairOrderId(mRepairOrderId);
        repairRecord.setUserId(mUserId);
        repairRecord.setUserName(mUserName);
        repairRecord.setFollowId(mFollowId);
        repairRecord.setFollowName(mTvFollow.getText().toString());
        repairRecord.setReceiptState(mAction.getResultStatus());
        repairRecord.setActionId(mAction.getActionId());
        repairRecord.setActionName(mAction.getActionName());
        // The record takes the next sort number, but the stored value is not advanced here.
        repairRecord.setSortNum(mCurrentSortNum + 1);
        repairRecord.setRecordDesc(mEtRecordDesc.getText().toString());
        repairRecord.setCurrUserId(mUserId);
        if (mAttachments != null && mAttachments.size() > 0) {
            repairRecord.setAttachments("1");
        } else {
            repairRecord.setAttachments("0");
        }
        repairRecord.setSubmitDate(time);
        repairRecord.setExtendInfo(jsonArr.toString());
        repairRecord.setCateNumber(mEtCateNumber.getText().toString());
        repairRecord.setSecondCateId(mSecondCateId);
        repairRecord.setSecondCateName(mTvSecond.getText().toString());
        repairRecord.setThirdCateId(mThirdCateId);
        repairRecord.setThirdCateName(mTvThird.getText().toString());
        repairRecord.setHelpUserIds(mUserIds);
        repairRecord.setMoreCateIds(mMoreCateStr);

        Intent intent = new Intent(this, CustomerConfirmActivity.class);
        if (mAttachments != null && mAttachments.size() > 0) {
            // Attachment paths are sent only when at least one was collected.
            intent.putExtra("QPI TEMP TASK ATTACHMENT EXTRA NAME", mAttachments);
        }
        mRepairOrder.setReceiptState(mAction.getResultStatus());
        mRepairOrder.setDefinitionName(mDefinition.getDefinitionName());
        mRepairOrder.setCurrId(mFollowId);
        mRepairOrder.setSourId(mUserId);
        mRepairOrder.setSourName(mUserName);
        intent.putExtra("mRepairOrder", mRepairOrder);
        intent.putExtra("mRepairRecord", repairRecord);
        startActivityForResult(intent, 6);
    }

    private QPIProjectTaskUtil qpiProjectTaskUtil;
    private XMLParseTool xmlParseTool;

    /**
     * Loads the definition for one id into mDefinition and applies the follow-up rules for the
     * action. When the id is null the query has no filter, and the loop leaves the last row's
     * values in mDefinition. The follow-up defaults set here replace the one set in init.
     */
    private class LoadDefinitionTask extends AsyncTask<Void, Void, Cursor> {

        private boolean hasError;
        private QpiUser mQpiUser = new QpiUser();
        private String mDefinitionId;

        public LoadDefinitionTask(String definitionId) {
            mDefinitionId = definitionId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing()) {
                mProgressDialog = PublicFunctions.showProgressDialog(mContext, -1,
                        R.string.please_wait_for_a_sec, true, false, mProgressDialog);
            }
        }

        @Override
        protected Cursor doInBackground(Void... params) {
            String where = mDefinitionId != null ? " qpi_definition.definitionId = ?" : "";
            String[] whereArgs = mDefinitionId != null ? new String[]{mDefinitionId} : null;
            Cursor c = getContentResolver().query(QPIPhoneProvider.DEFINITION_URI, null, where, whereArgs, null);
            if (c != null) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    mDefinition.setDefinitionId(c.getString(c.getColumnIndex("definitionId")));
                    mDefinition.setDefinitionName(c.getString(c.getColumnIndex("definitionName")));
                    mDefinition.setExtendColum(c.getString(c.getColumnIndex("extendColum")));
                    mDefinition.setIsEnd(c.getInt(c.getColumnIndex("isEnd")));
                    mDefinition.setIsFollow(c.getInt(c.getColumnIndex("isFollow")));
                    mDefinition.setIsReject(c.getInt(c.getColumnIndex("isReject")));
                    mDefinition.setIsStart(c.getInt(c.getColumnIndex("isStart")));
                    mDefinition.setOperName(c.getString(c.getColumnIndex("operName")));
                    mDefinition.setSubAction(c.getString(c.getColumnIndex("subAction")));
                    c.moveToNext();
                }
                c.close();
            }

            // A category object for the follow-up picker is built when there is no definition id
            // or the definition allows choosing a follow-up person.
            if (PublicFunctions.isStringNullOrEmpty(mDefinitionId) || mDefinition.getIsFollow() != 0) {
                mCate = new Cate();
                mCate.setCateId(mFirstCateId);
                mCate.initWithId();
            }

            // 取最近一次 actionId 为 9 的记录的跟进人
            if ("6".equals(mAction.getActionId())) {
                String recordWhere = "repairOrderId=? AND currUserId=? AND actionId='9'";
                Cursor recordCursor = getContentResolver().query(QPIPhoneProvider.REPAIR_RECORD_URI, null,
                        recordWhere, new String[]{mRepairOrderId, mUserId}, "submitDate DESC");
                if (recordCursor != null) {
                    if (recordCursor.moveToFirst()) {
                        mQpiUser.setUserid(recordCursor.getString(recordCursor.getColumnIndex("followId")));
                        mQpiUser.setUserName(recordCursor.getString(recordCursor.getColumnIndex("followName")));
                    }
                    recordCursor.close();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Cursor result) {
            super.onPostExecute(result);
            if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing()) {
                mProgressDialog.dismiss();
            }
            if (hasError) {
                Toast.makeText(mContext, "请先同步数据", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // Rules when a definition id is set. isFollow 0 hides the follow-up row. A reject
            // sends the order back to its source person. A completion or cancel hands it to the
            // owner. Action "9" clears the choice so the user must pick. Action "6" reuses the
            // last action "9" person. Other actions keep the current user.
            if (!PublicFunctions.isStringNullOrEmpty(mDefinitionId)) {
                if (mDefinition.getIsFollow() == 0) {
                    mFollowLayout.setVisibility(View.GONE);
                }
                mFollowId = mUserId;
                if (mAction.getIsReject() == 1) {
                    mFollowId = mRepairOrder.getSourId();
                    mTvFollow.setText(mRepairOrder.getSourName());
                } else if (mAction.getIsComplete() != 1 && mAction.getIsCancel() != 1) {
                    if ("9".equals(mAction.getActionId())) {
                        mFollowId = null;
                        mTvFollow.setText("");
                    } else if ("6".equals(mAction.getActionId())) {
                        mFollowId = mQpiUser.getUserid();
                        mTvFollow.setText(mQpiUser.getUserName());
                    }
                } else {
                    mFollowId = mRepairOrder.getOwnerId();
                    mTvFollow.setText(mRepairOrder.getOwnerName());
                }
                // Backgrounds are recoloured after visibility changes so that the alternation
                // matches the rows now shown.
                updateViewBg();
            }
        }
    }

    /**
     * Stores the step with insertToDB, then syncs the order, its records and its attachment info.
     * Any exception flags the order row with doHasRecordUpload 1 and broadcasts "REFRESH DATA
     * ACTION". doInBackground returns 0 in every case, and onPostExecute always closes the screen.
     */
    private class QPIRecordSumbtTask extends AsyncTask<Void, Void, Integer> {

        /**
         * This task keeps its own dialog field, separate from the activity's, so its dialog is
         * shown and dismissed without affecting other tasks.
         */
        private ProgressDialog mProgressDialog;
        private String mJson;

        public QPIRecordSumbtTask(String json) {
            mJson = json;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec,
                    R.string.please_wait_for_a_sec, true, false, mProgressDialog);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            insertToDB(mJson);
            MaintainSyncTool tool = new MaintainSyncTool(AutoFormActivity.this);
            AttachmentSyncTool toolA = new AttachmentSyncTool(mContext, null, null);
            try {
                int result = tool.submitOrder(mRepairOrderId);
                if (result == 1) {
                    tool.submitUpdateOrder(mRepairOrderId);
                    tool.submitRecord(mRepairOrderId);
                }
                // Collects the id of every record this user holds for the order, not just the new
                // one, so attachments of earlier records are covered as well.
                List<String> recordIdList = new ArrayList<String>();
                Cursor cursor = getContentResolver().query(QPIPhoneProvider.REPAIR_RECORD_URI, null,
                        "repairOrderId=? AND currUserId=?"
                        , new String[]{mRepairOrderId, mUserId}, null);
                if (cursor != null) {
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        recordIdList.add(cursor.getString(cursor.getColumnIndex("repairRecordId")));
                    }
                    cursor.close();
                }
                cursor = null;

                String[] recordIds = recordIdList.toArray(new String[recordIdList.size()]);
                // Builds one placeholder per record id. For three ids the filter reads "status<>
                // '5' AND serverTaskDetailId IN (?,?,?)", and matching attachment rows are set to
                // status "4".
                String where = "status<> '5' AND "
                        + "serverTaskDetailId IN (" + buildPlaceholders(recordIds.length) + ")";
                ContentValues attachmentsValues = new ContentValues();
                attachmentsValues.put("status", "4");
                getContentResolver().update(QPIPhoneProvider.TASK_ATTACHMENTS_URI, attachmentsValues, where, recordIds);

                toolA.submitAttchmentsInfo(recordIds, "REPAIR_ATTACHMENT");// 附件
            } catch (final Exception e) {
                e.printStackTrace();

                ContentValues values = new ContentValues();
                values.put("doHasRecordUpload", 1);
                getContentResolver().update(QPIPhoneProvider.REPAIR_ORDER_URI,
                        values,
                        "repairOrderId=? AND currUserId=?",
                        new String[]{mRepairOrderId, mUserId});

                Intent resultIntent = new Intent("REFRESH DATA ACTION");
                sendBroadcast(resultIntent);
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing()) {
                mProgressDialog.dismiss();
            }
            //附件同步
            if (PublicFunctions.checkIsAutoSync(mContext)) {
                QPIThreadPool.HTTP_THREAD_POOL.execute(new Runnable() {

                    @Override
                    public void run() {
                        MaintainSyncTool tool = new MaintainSyncTool(AutoFormActivity.this);
                        tool.submitDetailAttachment(mRepairOrderId);
                    }
                });
            }

            Intent intent = new Intent();
            // As in the completion path, the result carries the order only when the current user
            // is still the follow-up person, and "isModified" marks that the order changed.
            if (!mUserId.equals(mFollowId)) {
                intent = null;
            } else {
                intent.putExtra("repairOrder", mRepairOrder);
                intent.putExtra("isModified", true);
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Returns count question marks joined by commas: 3 gives "?,?,?" and 0 gives an empty string.
     */
    private static String buildPlaceholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }
        return sb.toString();
    }

    /**
     * Loads the knowledge base comments for one fault code. The first three are shown one per
     * line, each ending in ";". When there are more than three, an arrow appears and tapping the
     * row lists all of them in a dialog. With no rows the row is hidden and its text cleared.
     */
    class LoadKnowTask extends AsyncTask<Void, Void, Cursor> {

        private String fcodeId;

        public LoadKnowTask(String fcodeId) {
            this.fcodeId = fcodeId;
        }

        @Override
        protected Cursor doInBackground(Void... params) {
            String where = "knowledge_base.fcodeId = ?";
            return getContentResolver().query(QPIPhoneProvider.KNOWLEDGE_BASE_URI, null, where,
                    new String[]{fcodeId}, null);
        }

        @Override
        protected void onPostExecute(Cursor result) {
            super.onPostExecute(result);

            List<KnowledgeBase> KnowledgeBaseList = new ArrayList<KnowledgeBase>();

            if (result != null) {
                // On an empty cursor moveToFirst leaves it after the last row, so the loop does
                // not run.
                result.moveToFirst();
                while (!result.isAfterLast()) {
                    KnowledgeBase knowledgeBase = new KnowledgeBase();
                    knowledgeBase.setComment(result.getString(result.getColumnIndex("comment")));
                    knowledgeBase.setKnowId(result.getString(result.getColumnIndex("know_id")));
                    knowledgeBase.setCodeId(result.getString(result.getColumnIndex("fcodeId")));
                    KnowledgeBaseList.add(knowledgeBase);
                    result.moveToNext();
                }
                result.close();
            }

            if (KnowledgeBaseList.size() > 0) {
                mKnowLayout.setVisibility(View.VISIBLE);
                String content = "", allContent = "";
                for (int i = 0; i < KnowledgeBaseList.size(); i++) {
                    String kContent = KnowledgeBaseList.get(i).getComment();
                    allContent += kContent + ";";
                    // Indices 0 to 2 go into the visible text, separated by line breaks; every
                    // comment is also added to allContent.
                    if (i <= 2) {
                        if (i > 0) {
                            content += "\n";
                        }
                        content += kContent + ";";
                    }
                }
                mTvKnow.setText(content);

                if (KnowledgeBaseList.size() > 3) {
                    mIvArrow.setVisibility(View.VISIBLE);
                    // The full list is split on ";", so a comment that itself contains ";" appears
                    // as several items; tapping an item does nothing.
                    final String[] kLists = allContent.split(";");
                    mKnowLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new AlertDialog.Builder(mContext).setTitle(R.string.back)
                                    .setIcon(android.R.drawable.ic_dialog_info)
                                    .setItems(kLists, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).setNegativeButton(R.string.cancel, null).create().show();
                        }
                    });
                } else {
                    mIvArrow.setVisibility(View.GONE);
                }

            } else {
                mKnowLayout.setVisibility(View.GONE);
                mTvKnow.setText("");
            }
        }
    }

    /**
     * Adapter for mlvRemark. Each row shows an entry's name on a radio button checked according to
     * the entry's isChecked flag, with its description beside it. A null list counts as empty.
     */
    private class RemarkAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (mRemarks == null) {
                return 0;
            } else {
                return mRemarks.size();
            }
        }

        @Override
        public Object getItem(int position) {
            if (mRemarks == null) {
                return null;
            } else {
                return mRemarks.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            if (mRemarks == null) {
                return 0;
            } else {
                return position;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // Recycled rows reuse their ViewHolder from the view tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_radiobutton_text, null);
                holder.radioButton = (RadioButton) convertView.findViewById(R.id.radiobutton);
                holder.textView = (TextView) convertView.findViewById(R.id.textview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (mRemarks != null) {
                if (mRemarks.get(position).isChecked()) {
                    holder.radioButton.setChecked(true);
                } else {
                    holder.radioButton.setChecked(false);
                }
                holder.radioButton.setText(mRemarks.get(position).getName());
                holder.textView.setText(mRemarks.get(position).getDesc());
            }
            return convertView;
        }

        public class ViewHolder {
            RadioButton radioButton;
            TextView textView;
        }
    }

    /**
     * Posts the step straight to the server without inserting local record or attachment rows. It
     * posts once per order in mRepairOrders, or once for mRepairOrder when that list is null or
     * empty. Every order gets a fresh record id and the same form data and attachment paths. An
     * IOException marks the whole run as failed but the loop goes on with the remaining orders; an
     * IllegalStateException is only printed.
     */
    private class QPIRecordSumbtWithWebTask extends AsyncTask<Void, Void, Integer> {

        private String mJson;

        public QPIRecordSumbtWithWebTask(String json) {
            mJson = json;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing()) {
                mProgressDialog = PublicFunctions.showProgressDialog(mContext, -1,
                        R.string.please_wait_for_a_sec, true, false, mProgressDialog);
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            int failed = 0;
            if (mRepairOrders != null && mRepairOrders.size() > 0) {
                for (int i = 0; i < mRepairOrders.size(); i++) {
                    MaintainSyncTool tool = new MaintainSyncTool(AutoFormActivity.this);
                    AttachmentSyncTool toolA = new AttachmentSyncTool(mContext, null, null);
                    try {
                        // getRejectInfo runs again for each order, so a qualifying reason sets the
                        // result status to "9" before that order's record is built.
                        if (mAction.getIsReject() == 1) {
                            getRejectInfo();
                        }
                        String id = PublicFunctions.getUUID();
                        String time = PublicFunctions.milMillis2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");

                        RepairRecord repairRecord = new RepairRecord();
                        repairRecord.setRepairOrderId(mRepairOrders.get(i).getRepairOrderId());
                        repairRecord.setRecordId(id);
                        repairRecord.setUserId(mUserId);
                        repairRecord.setUserName(mUserName);
                        repairRecord.setFollowId(mFollowId);
                        repairRecord.setFollowName(mTvFollow.getText().toString());
                        repairRecord.setReceiptState(mAction.getResultStatus());
                        repairRecord.setActionId(mAction.getActionId());
                        repairRecord.setActionName(mAction.getActionName());
                        repairRecord.setStatus("1");
                        // The stored sort number is not advanced on this path, so every order in a
                        // batch gets mCurrentSortNum + 1.
                        repairRecord.setSortNum(mCurrentSortNum + 1);
                        repairRecord.setCurrUserId(mUserId);
                        repairRecord.setRecordDesc(mEtRecordDesc.getText().toString());
                        repairRecord.setAttachments((mAttachments != null && mAttachments.size() > 0) ? "1" : "0");
                        repairRecord.setSubmitDate(time);
                        repairRecord.setExtendInfo(mJson);
                        repairRecord.setCateNumber(mEtCateNumber.getText().toString());
                        repairRecord.setSecondCateId(mSecondCateId);
                        repairRecord.setSecondCateName(mTvSecond.getText().toString());
                        repairRecord.setThirdCateId(mThirdCateId);
                        repairRecord.setThirdCateName(mTvThird.getText().toString());
                        repairRecord.setHelpUserIds(mUserIds);
                        repairRecord.setMoreCateIds(mMoreCateStr);
                        repairRecord.setIsTimeoutComplete(mIsTimeout ? 1 : 0);

                        // 传满意度
                        if ("5".equals(mAction.getActionId()) && mRemarks.size() > 0) {
                            if (!mCbPayAVisit.isChecked()) {
                                int index = 0;
                                for (index = 0; index < mRemarks.size(); index++) {
                                    if ("非常满意".equals(mRemarks.get(index).getName()))
                                        break;
                                }
                                OrderRespondType item = mRemarks.get(index < mRemarks.size() ? index : 0);
                                repairRecord.setSatisfactionId(item.getId());
                                repairRecord.setSatisfactionName(item.getName());
                            } else if (mRemarkSelectedPosition > -1) {
                                repairRecord.setSatisfactionId(mRemarks.get(mRemarkSelectedPosition).getId());
                                repairRecord.setSatisfactionName(mRemarks.get(mRemarkSelectedPosition).getName());
                            }
                        }
                        if (mAction.getIsReject() == 1 && mRejectReasons.size() > 0 && mRejectReasonSelectedPosition > -1) {
                            repairRecord.setRejectReasonId(mRejectReasons.get(mRejectReasonSelectedPosition).getId());
                            repairRecord.setRejectReasonName(mTvRejectReason.getText().toString());
                        }

                        // The order update carries peopleOrderList whether or not the helpers
                        // changed.
                        tool.submitUpdateOrderWithoutDb(repairRecord.getRepairOrderId(), repairRecord.getRepairOrderId(), peopleOrderList);
                        tool.submitRecordWithWeb(repairRecord);

                        if (mAttachments != null && mAttachments.size() > 0) {
                            List<Map<String, String>> sendFiles = new ArrayList<Map<String, String>>();
                            Map<String, String> paramMap;
                            // Builds one upload entry per attachment path in the same layout as
                            // insertToDB's attachment rows, linked to this order's record id.
                            // Paths whose type cannot be parsed are skipped.
                            for (int j = 0; j < mAttachments.size(); j++) {
                                String filePath = mAttachments.get(j);
                                String fileType = PublicFunctions.parseTypeByPath(filePath);
                                if (PublicFunctions.isStringNullOrEmpty(fileType)) {
                                    continue;
                                }
                                paramMap = new HashMap<String, String>();
                                paramMap.put("serverTaskDetailId", id);
                                paramMap.put("attachmentType", "REPAIR_ATTACHMENT");
                                paramMap.put("userAccount", QPIApplication.getString("userAccount", null));
                                paramMap.put("localPath", filePath);
                                paramMap.put("status", "3");
                                paramMap.put("type", String.valueOf(fileType));
                                paramMap.put("fileId", PublicFunctions.getRandomUUID());
                                paramMap.put("size", "0");
                                paramMap.put("unloadFlag", "0");

                                String path = filePath;
                                String doModified = "0";
                                if (path.contains("self_modified_")) {
                                    doModified = "1";
                                }
                                paramMap.put("doModified", doModified);
                                sendFiles.add(paramMap);
                            }
                            toolA.submitAttchmentsInfoWithWeb(sendFiles, "REPAIR_ATTACHMENT");
                        }

                        WorkLocusUtil.getInstance().saveLocus(mRepairOrders.get(i).getProjectId(),
                                WorkLocusUtil.LOCUS_TYPE_MAINTAIN, mRepairOrders.get(i)
                                        .getRepairOrderId(), mRepairOrders.get(i).getTaskDesc());
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                        failed = 1;
                    }


                }
            } else {
                MaintainSyncTool tool = new MaintainSyncTool(AutoFormActivity.this);
                AttachmentSyncTool toolA = new AttachmentSyncTool(mContext, null, null);
                try {
                    if (mAction.getIsReject() == 1) {
                        getRejectInfo();
                    }
                    String id = PublicFunctions.getUUID();
                    String time = PublicFunctions.milMillis2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");

                    RepairRecord repairRecord = new RepairRecord();
                    repairRecord.setRepairOrderId(mRepairOrderId);
                    repairRecord.setRecordId(id);
                    repairRecord.setUserId(mUserId);
                    repairRecord.setUserName(mUserName);
                    repairRecord.setFollowId(mFollowId);
                    repairRecord.setFollowName(mTvFollow.getText().toString());
                    repairRecord.setReceiptState(mAction.getResultStatus());
                    repairRecord.setActionId(mAction.getActionId());
                    repairRecord.setActionName(mAction.getActionName());
                    repairRecord.setStatus("1");
                    repairRecord.setSortNum(mCurrentSortNum + 1);
                    repairRecord.setCurrUserId(mUserId);
                    repairRecord.setRecordDesc(mEtRecordDesc.getText().toString());
                    repairRecord.setAttachments((mAttachments != null && mAttachments.size() > 0) ? "1" : "0");
                    repairRecord.setSubmitDate(time);
                    repairRecord.setExtendInfo(mJson);
                    repairRecord.setCateNumber(mEtCateNumber.getText().toString());
                    repairRecord.setSecondCateId(mSecondCateId);
                    repairRecord.setSecondCateName(mTvSecond.getText().toString());
                    repairRecord.setThirdCateId(mThirdCateId);
                    repairRecord.setThirdCateName(mTvThird.getText().toString());
                    repairRecord.setHelpUserIds(mUserIds);
                    repairRecord.setMoreCateIds(mMoreCateStr);
                    repairRecord.setIsTimeoutComplete(mIsTimeout ? 1 : 0);

                    // 传满意度
                    if ("5".equals(mAction.getActionId()) && mRemarks.size() > 0) {
                        if (!mCbPayAVisit.isChecked()) {
                            int index = 0;
                            for (index = 0; index < mRemarks.size(); index++) {
                                if ("非常满意".equals(mRemarks.get(index).getName()))
                                    break;
                            }
                            OrderRespondType item = mRemarks.get(index < mRemarks.size() ? index : 0);
                            repairRecord.setSatisfactionId(item.getId());
                            repairRecord.setSatisfactionName(item.getName());
                        } else if (mRemarkSelectedPosition > -1) {
                            repairRecord.setSatisfactionId(mRemarks.get(mRemarkSelectedPosition).getId());
                            repairRecord.setSatisfactionName(mRemarks.get(mRemarkSelectedPosition).getName());
                        }
                    }
                    if (mAction.getIsReject() == 1 && mRejectReasons.size() > 0 && mRejectReasonSelectedPosition > -1) {
                        repairRecord.setRejectReasonId(mRejectReasons.get(mRejectReasonSelectedPosition).getId());
                        repairRecord.setRejectReasonName(mTvRejectReason.getText().toString());
                    }

                    tool.submitUpdateOrderWithoutDb(repairRecord.getRepairOrderId(), repairRecord.getRepairOrderId(), peopleOrderList);
                    tool.submitRecordWithWeb(repairRecord);

                    if (mAttachments != null && mAttachments.size() > 0) {
                        List<Map<String, String>> sendFiles = new ArrayList<Map<String, String>>();
                        Map<String, String> paramMap;
                        for (int i = 0; i < mAttachments.size(); i++) {
                            String filePath = mAttachments.get(i);
                            String fileType = PublicFunctions.parseTypeByPath(filePath);
                            if (PublicFunctions.isStringNullOrEmpty(fileType)) {
                                continue;
                            }
                            paramMap = new HashMap<String, String>();
                            paramMap.put("serverTaskDetailId", id);
                            paramMap.put("attachmentType", "REPAIR_ATTACHMENT");
                            paramMap.put("userAccount", QPIApplication.getString("userAccount", null));
                            paramMap.put("localPath", filePath);
                            paramMap.put("status", "3");
                            paramMap.put("type", String.valueOf(fileType));
                            paramMap.put("fileId", PublicFunctions.getRandomUUID());
                            paramMap.put("size", "0");
                            paramMap.put("unloadFlag", "0");

                            String path = filePath;
                            String doModified = "0";
                            if (path.contains("self_modified_")) {
                                doModified = "1";
                            }
                            paramMap.put("doModified", doModified);
                            sendFiles.add(paramMap);
                        }
                        toolA.submitAttchmentsInfoWithWeb(sendFiles, "REPAIR_ATTACHMENT");
                    }

                    WorkLocusUtil.getInstance().saveLocus(mRepairOrder.getProjectId(),
                            WorkLocusUtil.LOCUS_TYPE_MAINTAIN, mRepairOrderId,
                            mRepairOrder.getTaskDesc());
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    failed = 1;
                }

            }
            return failed;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // On failure the screen stays open after the toast, so the user can submit again.
            PublicFunctions.dismissDialog(mProgressDialog);
            if (result != 0) {
                Toast.makeText(mContext, R.string.submit_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            // A batch result carries only "isModified" and "isFromWeb". A single-order result also
            // returns the order under "repairOrder".
            if (mRepairOrders != null && mRepairOrders.size() > 0) {
                if (PublicFunctions.checkIsAutoSync(mContext)) //附件同步
                    QPIThreadPool.HTTP_THREAD_POOL.execute(new Runnable() {

                        @Override
                        public void run() {
                            for (int i = 0; i < mRepairOrders.size(); i++) {
                                MaintainSyncTool tool = new MaintainSyncTool(AutoFormActivity.this);
                                tool.submitDetailAttachment(mRepairOrders.get(i).getRepairOrderId());
                            }
                        }
                    });
                Intent intent = new Intent();
                intent.putExtra("isModified", true);
                intent.putExtra("isFromWeb", true);
                setResult(RESULT_OK, intent);
            } else {
                if (PublicFunctions.checkIsAutoSync(mContext)) //附件同步
                    QPIThreadPool.HTTP_THREAD_POOL.execute(new Runnable() {

                        @Override
                        public void run() {
                            MaintainSyncTool tool = new MaintainSyncTool(AutoFormActivity.this);
                            tool.submitDetailAttachment(mRepairOrderId);
                        }
                    });
                Intent intent = new Intent();
                intent.putExtra("repairOrder", mRepairOrder);
                intent.putExtra("isModified", true);
                intent.putExtra("isFromWeb", true);
                setResult(RESULT_OK, intent);
            }
            finish();
        }
    }
}
