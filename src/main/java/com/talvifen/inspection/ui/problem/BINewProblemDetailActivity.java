/*
 * Performs one action on an inspection problem record, such as pausing, closing, handing over,
 * dispatching, refusing or approving it. The action is chosen by the OperateType passed in the
 * intent. onCreate reads the extras, setupViews builds the action's rows and the attachment grid,
 * and initData runs either at once or after LoadProblemTask reloads mProblem from the local
 * provider. Reasons, people, types, deadlines and attachments come back through dialogs and
 * onActivityResult and are held in fields. onBtnRightClicked validates them, builds the record
 * text, then posts an approval directly, asks for a signature first on a quick close, or runs
 * SubmitNewProblemDetail to apply and sync the change.
 */
package com.talvifen.inspection.ui.problem;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.camera.QPIMediaActivity;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.equipment.R;
import com.talvifen.inspection.model.BIAccountabilityUnit;
import com.talvifen.inspection.model.BIApartment;
import com.talvifen.inspection.model.BIProblem;
import com.talvifen.inspection.model.BIProblemDetail;
import com.talvifen.inspection.model.BIProblemType;
import com.talvifen.inspection.model.BITask;
import com.talvifen.inspection.sync.BISync;
import com.talvifen.inspection.util.ProblemTaskUtil;
import com.talvifen.model.DataHolder;
import com.talvifen.model.DetailItem;
import com.talvifen.model.Dictionary;
import com.talvifen.model.OptionItem;
import com.talvifen.model.QpiUser;
import com.talvifen.net.BaseHttpResult;
import com.talvifen.net.HttpUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.sign.SignActivity;
import com.talvifen.thread.QPIAsyncTask;
import com.talvifen.ui.PhotoGalleryActivity;
import com.talvifen.ui.customviews.AttachmentAdapter;
import com.talvifen.ui.customviews.CommonDetailItemView;
import com.talvifen.util.DowloadListener;
import com.talvifen.util.DownloadFileByUUID;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.XMLParseTool;
import com.selnedor.utility.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that every selectable detail row can route its clicks to one
 * onClick, which tells the rows apart by comparing the clicked view with the row fields. The back
 * and submit buttons arrive through the onBtnBackClicked and onBtnRightClicked overrides.
 */
public class BINewProblemDetailActivity extends BaseFlingActivity implements
        View.OnClickListener {

    private View attachmentLayoutParent = null;
    private LinearLayout attachmentLayout = null;
    /**
     * Comes from the "task" extra and is replaced by an empty BITask when absent, so later calls
     * to operateProblem and calculateEndTime always receive a non-null task.
     */
    private BITask task = null;
    /**
     * Starts as the "PROBLEM" extra, or a new BIProblem. LoadProblemTask then overwrites its
     * fields from the stored row when one matches, and submit mutates it before handing it to
     * operateProblem.
     */
    private BIProblem mProblem;
    private TextView tvStatus = null;
    /**
     * Taken from the "PROBLEM ID" extra. It is the key for the provider query, for the server sync
     * calls and for the local status updates after a close, so it must match the stored row's
     * biProblemId.
     */
    private String problemId;
    private EditText etDescription = null;
    /**
     * Shared by LoadProblemTask, SubmitNewProblemDetail and the click listener. Each caller passes
     * the current instance into showProgressDialog and stores the dialog it returns, so one dialog
     * object is reused rather than stacked.
     */
    private ProgressDialog progressDialog = null;
    private EditText etRemark = null;
    private Context mContext;
    /**
     * Local file paths of every attachment added on this screen. It stays null until the first
     * file arrives. Its emptiness drives the "attachments needed" checks on submit, and on back
     * every listed file is deleted from disk.
     */
    private ArrayList<String> attachments = null;
    private String status = null;
    /**
     * Sentinel grid entry for the "add attachment" cell: type 288 and pathType 289. The click
     * listener opens the picker for pathType 289 and the long-click listener ignores it, so it
     * must stay the last element of the grid list.
     */
    private DataHolder btnAddAttachmentHolder;
    /**
     * Backing list of the attachment GridView. Real attachments are inserted at size - 1 so that
     * the add-button sentinel stays last; with [sentinel], a new file goes in at index 0 and the
     * list becomes [file, sentinel].
     */
    private ArrayList<DataHolder> mAttachmentsDataHolder;
    /**
     * Separate from progressDialog; it covers attachment processing, file opening and downloads,
     * so those never dismiss the dialog that guards loading or submitting.
     */
    private ProgressDialog mProgressDialog = null;
    private GridView gvRecordAttachment;
    /**
     * Recomputed on every submit press in onBtnRightClicked and read later in
     * SubmitNewProblemDetail's background step to decide whether the detail is pushed to the
     * server at once.
     */
    private boolean isNeedOnline = false;
    /**
     * Set true when a submit starts its background work and reset in onPostExecute. A second
     * submit that starts while one is running returns null, and onPostExecute treats null as "do
     * nothing".
     */
    private boolean isLoading;
    /**
     * These three come from application preferences with "" as the default. An empty id makes the
     * ownership checks in the HANDOVER branch of setupViews fail.
     */
    private String mUserId = null;
    private String mUserAccount = null;
    private String mUserName = null;
    /**
     * Follow-up handler chosen for HANDOVER or DISPATCH. It is seeded from the problem's
     * follow-user fields, and request code 3 replaces the whole object with the chooser's result.
     */
    private QpiUser followUser;
    /**
     * Acceptor picked through request code 2, seeded from the problem when the acceptor row is
     * built. Submit compares it with mProblem.getOriUserId() to detect a change.
     */
    private String oriUserId = null;
    private String oriUserAccount = null;
    /**
     * Type chain of the selected problem type. getProblemTypeNameWithDescription turns it into the
     * display name and into the name saved on DISPATCH.
     */
    private List<BIProblemType> mProblemTypeList;

    /** 选择分类 */
    private static final int REQUEST_CRM_CATEGORY = 0x120;
    /**
     * Id of the chosen reason dictionary entry. It is set either by loadData's default pick or by
     * request code 1, and it is passed unchanged to operateProblem.
     */
    private String mReasonId;
    private CommonDetailItemView mUnitOtherItemView;
    private CommonDetailItemView mEmergencyItemView;
    private CommonDetailItemView mProblemTypeItemView;
    private AttachmentAdapter mAttachmentAdapter;
    private CommonDetailItemView mTimeItemView;
    private CommonDetailItemView mUnitItemView;
    private CommonDetailItemView mReasonItemView;
    private CommonDetailItemView mOriUserItemView;
    private CommonDetailItemView mFollowUserItemView;
    /**
     * Builders returned by request 406. On DISPATCH they are written into the problem as a JSON
     * array, and the first one becomes the main unit.
     */
    private ArrayList<BIAccountabilityUnit> mOtherBuilders;
    private String accountabilityUnitId;
    /**
     * Grey hint line appended below the close-reason row by initCloseView. It is created with
     * visibility GONE.
     */
    private TextView mCloseDescView;
    private static final int REQUEST_STATUS_ACTIVITY = 2322;

    private String emergencyId;// 紧急度
    private static final int REQUEST_ACCOUNTABILIT_UNIT_OTHER_ACTIVITY = 406;
    /**
     * Request code for the in-app camera screen. Its result goes to AddAttachment, where the
     * "fileType" extra in the result intent takes over from the request code.
     */
    private static final int REQUEST_QPI_ATTACHMENT = 2336;
    /**
     * Path of the lock file built from the signature after a quick close. SubmitNewProblemDetail
     * copies it onto mProblem and onto each batch problem.
     */
    private String mSignPath;
    private static final int REQUEST_ACCOUNTABILIT_UNIT_ACTIVITY = 402;
    private static final int REQUEST_EMERGENCY_DEGREE_ACTIVITY = 407;
    /**
     * Raw file path returned by the signature screen under "path". It is the source for
     * getLockFile, which produces mSignPath.
     */
    private String mSignUnLockPath;

    /**
     * Order matters here: extras are read first, defaults then fill in any null task or problem,
     * and the util is created before setupViews because the QUALIFY branch calls it. The
     * pre-supplied attachments are added only after setupViews, so they land before the add-button
     * sentinel.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_problem_detail);
        mContext = this;
        Intent intent = getIntent();
        ArrayList<String> mAttachments = null;
        if (intent != null) {

            this.mAction = intent.getAction();
            this.problemId = intent.getStringExtra("PROBLEM ID");
            this.task = (BITask) intent.getSerializableExtra("task");
            this.operateType = (OperateType) intent.getSerializableExtra("OPERATE_TYPE");
            // Optional list of file paths to attach from the start. Each existing file goes
            // through setupAttachmentLayout once the grid is built.
            mAttachments = (ArrayList<String>) intent
                    .getSerializableExtra("QPI TEMP TASK ATTACHMENT EXTRA NAME");
            // When this list is present, submit runs as a batch over every problem in it instead
            // of mProblem alone, and loadData keeps only the "正常关闭" reason.
            this.closedProblems = (ArrayList<BIProblem>) intent
                    .getSerializableExtra("closedProblems");
            this.mProblem = (BIProblem) intent.getSerializableExtra("PROBLEM");
        }
        mUserId = QPIApplication.getString("userId", "");
        mUserAccount = QPIApplication.getString("userAccount", "");
        mUserName = QPIApplication.getString("userName", "");
        // A missing task is replaced by an empty one so that setTaskId below and later
        // operateProblem calls have an object to work with.
        if (this.task == null) {
            this.task = new BITask();

        }
        // With no problem passed, an empty BIProblem is used, and the task takes whatever task id
        // that empty problem reports.
        if (this.mProblem == null) {
            this.mProblem = new BIProblem();
            this.task.setTaskId(this.mProblem.getTaskId());
        }
        followUser = new QpiUser();
        mProblemTaskUtil = new ProblemTaskUtil(mContext);
        setupViews();
        if (mAttachments != null) {
            for (String attachmentPath : mAttachments) {
                File file = new File(attachmentPath);
                if (file != null && file.exists()) {
                    this.setupAttachmentLayout(file);
                }
            }
        }
        // A web-originated open that is not an approval skips the loading task and builds the rows
        // from the passed problem. Every other case reloads from the provider first, and for web
        // approvals that reload also submits and refreshes the problem with the server.
        if (("ACTION_FROM_WEB".equals(this.mAction))
                && (OperateType.APPROVE_OK != operateType)
                && (OperateType.APPROVE_REFUSE != operateType)
                ) {
            initData();
        } else {
            new LoadProblemTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Sets the title and the description hint for the current operation and adds that operation's
     * extra rows to view_deal. The hint matters beyond display: when the user leaves the
     * description empty, onBtnRightClicked submits the hint text as the description.
     */
    private void setupViews() {
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        Button btnRight = (Button) findViewById(R.id.btnRight);
        btnRight.setText(getString(R.string.submit));
        btnRight.setVisibility(View.VISIBLE);
        this.etDescription = (EditText) findViewById(R.id.etTaskDesc);
        this.etRemark = (EditText) findViewById(R.id.etTaskDesc);
        LinearLayout detailLayout = (LinearLayout) findViewById(R.id.view_deal);
        // operateType comes from the intent; each branch that adds rows assumes view_deal starts
        // empty, so getChildAt(0) is the row it just added.
        switch (operateType) {
            case QUALIFY:
                if (mProblemTaskUtil.getIsComplainMode(mProblem.getProblemCategory())) {
                    tvTitle.setText(R.string.deal_finish);
                } else {
                    tvTitle.setText(R.string.close_order);
                }
                // In QUALIFY, an empty description is submitted as this hint text. The single
                // editable row added below holds the external reply, which submit requires.
                etDescription.setHint("已完成");
                List<DetailItem> detailItems = new ArrayList<DetailItem>();
                DetailItem detailItem = new DetailItem(getString(R.string.external_reply));
                detailItem.setItemStyle(CommonDetailItemView.ItemStyle.EDIT);
                detailItems.add(detailItem);
                initViewWithList(detailLayout, detailItems);
                mReplyExternalItemView = (CommonDetailItemView) detailLayout.getChildAt(0);
                break;
            case APPEND:
                tvTitle.setText(R.string.append);
                etDescription.setHint(R.string.repair_unqualified);
                break;
            case PAUSE:
                tvTitle.setText(R.string.pause);
                etDescription.setHint(R.string.apply_pause);
                detailItems = new ArrayList<DetailItem>();
                detailItem = new DetailItem(getString(R.string.pause_reason));
                detailItem.setItemStyle(CommonDetailItemView.ItemStyle.SELECT);
                detailItem.setHint(getString(R.string.options));
                //设置item点击事件
                detailItem.setViewClickListener(new DetailClickListener("closeReason"));
                detailItems.add(detailItem);
                initViewWithList(detailLayout, detailItems);
                // The dictionary request runs asynchronously, and onPostExecute runs on the main
                // thread after setupViews has returned, so mReasonItemView is assigned on the next
                // line before the default reason is written into it.
                loadData("crmPauseReason");
                mReasonItemView = (CommonDetailItemView) detailLayout.getChildAt(0);
                break;
            case PAUSE_CANCLE:
                tvTitle.setText(R.string.pause_cancel);
                etDescription.setHint(R.string.pause_cancel);
                break;
            case PAUSE_ACTIVITY:
                tvTitle.setText(R.string.resume);
                etDescription.setHint(R.string.resume);
                break;
            case INVALID:
                tvTitle.setText(R.string.closed_abnormal);
                etDescription.setHint(R.string.apply_closed);
                detailItems = new ArrayList<DetailItem>();
                detailItem = new DetailItem("作废原因");
                detailItem.setItemStyle(CommonDetailItemView.ItemStyle.SELECT);
                detailItem.setHint(getString(R.string.options));
                //设置item点击事件
                detailItem.setViewClickListener(new DetailClickListener("closeReason"));
                detailItems.add(detailItem);
                initViewWithList(detailLayout, detailItems);
                loadData("crmNsdReason");
                mReasonItemView = (CommonDetailItemView) detailLayout.getChildAt(0);
                break;
            case DISPOSE:
                tvTitle.setText(R.string.plan_to_confirm);
                etDescription.setHint(R.string.plan_to_confirm);
                // Category "5", status "1" and not yet given out turn the confirm action into a
                // "receive task". onBtnRightClicked repeats the same three tests to choose the
                // record type, so the two places must change together.
                if (("5".equals(mProblem.getProblemCategory()))
                        && ("1".equals(mProblem.getStatus()))
                        && (!"1".equals(mProblem.isGiveOut()))
                        ) {
                    tvTitle.setText(R.string.receive_task);
                    etDescription.setHint(R.string.receive_task);
                }
                break;
            case HANDOVER:
                tvTitle.setText(R.string.task_distribution);
                etDescription.setHint(R.string.task_distribution);
                detailItems = new ArrayList<DetailItem>();
                // The acceptor can be changed when the task id is anything other than "-2", or
                // when the current user is the problem's acceptor. For example, task id "-2" with
                // the user as acceptor gives true, while task id "-2" with a different acceptor
                // gives false.
                boolean canChangeOriUser = (!"-2".equals(mProblem.getTaskId()))
                        || ((!PublicFunctions.isStringNullOrEmpty(mUserId))
                        && (mUserId.equals(mProblem.getOriUserId())));
                if (canChangeOriUser) {
                    detailItem = new DetailItem(getString(R.string.all_acceptor));
                    detailItem.setItemStyle(CommonDetailItemView.ItemStyle.SELECT);
                    detailItem.setValue(PublicFunctions.getDefaultIfEmpty(mProblem.getOriUserName()));
                    detailItem.setHint(getString(R.string.options));
                    detailItem.setViewClickListener(new DetailClickListener("oriUser"));
                    detailItems.add(detailItem);
                    initViewWithList(detailLayout, detailItems);
                    mOriUserItemView = (CommonDetailItemView) detailLayout.getChildAt(0);
                    oriUserId = mProblem.getOriUserId();
                    oriUserAccount = mProblem.getOriUserAccount();
                }
                // The follow-user row appears for category "3" or task id "-2", and only when the
                // acceptor may change or the user is the follow user. Example: task id "-2", user
                // equal to followUserId but not oriUserId gives no acceptor row and a follow-user
                // row only.
                if (("3".equals(mProblem.getProblemCategory())
                        || "-2".equals(mProblem.getTaskId()))
                        && (canChangeOriUser
                        || ((!PublicFunctions.isStringNullOrEmpty(mUserId))
                        && (mUserId.equals(mProblem.getFollowUserId())))
                )) {//初始化后续处理人
                    detailItem = new DetailItem(getString(R.string.follow_user));
                    detailItem.setItemStyle(CommonDetailItemView.ItemStyle.SELECT);
                    detailItem.setValue(PublicFunctions.getDefaultIfEmpty(mProblem.getFollowUserName()));
                    detailItem.setHint(getString(R.string.options));
                    detailItem.setViewClickListener(new DetailClickListener("followUser"));
                    // The list is cleared so initViewWithList appends just the follow-user row.
                    // The row is then read as the last child because an acceptor row may already
                    // be first.
                    detailItems.clear();
                    detailItems.add(detailItem);
                    initViewWithList(detailLayout, detailItems);
                    mFollowUserItemView = (CommonDetailItemView) detailLayout.getChildAt(detailLayout.getChildCount() - 1);
                    followUser.setUserid(mProblem.getFollowUserId());
                    followUser.setUserName(mProblem.getFollowUserName());
                    followUser.setUserAccount(mProblem.getFollowUserAccount());
                }
                break;
            case CLOSED:
                tvTitle.setText(R.string.close_owner);
                etDescription.setHint(R.string.close_owner);
                // The close variants share one layout: a reason row whose default is loaded from
                // the close-reason dictionary, plus the hidden hint line.
                initCloseView();
                break;
            case CLOSED_INVALIA_FEEDBACK:
                tvTitle.setText(R.string.invalid_feedback);
                etDescription.setHint(R.string.invalid_feedback);
                initCloseView();
                break;
            case CLOSED_HOUSE_REPAIR:
                tvTitle.setText(R.string.close_for_house_repair);
                etDescription.setHint(R.string.close_for_house_repair);
                initCloseView();
                break;
            case CLOSED_UNNORMAL:
                tvTitle.setText(R.string.closed);
                etDescription.setHint(R.string.closed);
                initCloseView();
                break;
            case CLOSED_QUICK:
                tvTitle.setText(R.string.quick_close);
                etDescription.setHint(R.string.quick_close);
                initCloseView();
                break;
            case REPAIR:
                tvTitle.setText(R.string.problem_repair);
                etDescription.setHint(R.string.problem_repair);
                break;
            case CORRECTIVE:
                tvTitle.setText(R.string.repair_finish);
                etDescription.setHint(R.string.repair_finish);
                break;
            case CONTACT_CUSTOMER:
                tvTitle.setText(R.string.plan_to_confirm);
                etDescription.setHint(R.string.plan_to_confirm);
                break;
            case DISPATCH:
                tvTitle.setText(R.string.send_order_text);
                etDescription.setHint(R.string.send_order_text);
                // DISPATCH builds its rows programmatically instead of through DetailItem lists,
                // so the title, value and listener are set directly on the views.
                initDispathButton();
                break;
            case APPROVE_OK:
                tvTitle.setText(R.string.agree);
                etDescription.setHint(R.string.agree);
                break;
            case APPROVE_REFUSE:
                tvTitle.setText(R.string.refuse);
                etDescription.setHint(R.string.refuse);
                break;
            case REFUSE_STAFF:
                tvTitle.setText(R.string.refuse_order);
                etDescription.setHint(R.string.refuse_order);
                detailItems = new ArrayList<DetailItem>();
                detailItem = new DetailItem("拒单原因");
                detailItem.setItemStyle(CommonDetailItemView.ItemStyle.SELECT);
                detailItem.setHint(getString(R.string.options));
                //设置item点击事件
                detailItem.setViewClickListener(new DetailClickListener("crmRefuseReason"));
                detailItems.add(detailItem);
                initViewWithList(detailLayout, detailItems);
                loadData("crmRefuseReason");
                mReasonItemView = (CommonDetailItemView) detailLayout.getChildAt(0);
                break;
            case MISS_MATERIAL:
                tvTitle.setText(R.string.miss_material);
                etDescription.setHint(R.string.miss_material);
                break;
            case SUPPLY_MATERIAL_FINISH:
                tvTitle.setText(R.string.supply_material_finish);
                etDescription.setHint(R.string.supply_material_finish);
                break;
            default:
                break;
        }
        // The grid starts with only the add-button sentinel. AttachmentAdapter reads the same list
        // object, which is why later code mutates this list and calls notifyDataSetChanged instead
        // of replacing it.
        this.mAttachmentsDataHolder = new ArrayList<DataHolder>();
        this.btnAddAttachmentHolder = new DataHolder();
        this.btnAddAttachmentHolder.type = 288;
        this.btnAddAttachmentHolder.pathType = 289;
        this.mAttachmentsDataHolder.add(this.btnAddAttachmentHolder);

        this.mAttachmentAdapter = new AttachmentAdapter(this.mAttachmentsDataHolder, this);
        this.gvRecordAttachment = (GridView) findViewById(R.id.gv_task_record_attachment);
        this.gvRecordAttachment.setAdapter(this.mAttachmentAdapter);
        this.gvRecordAttachment.setOnItemClickListener(this.gvListener);
        this.gvRecordAttachment.setOnItemLongClickListener(this.gvLongListener);
    }

    /**
     * Adds the close-reason row and the hidden hint line under it, and starts the dictionary load
     * whose result becomes the default reason. loadData is called before mReasonItemView is
     * assigned; its result is applied later on the main thread.
     */
    private void initCloseView() {
        LinearLayout detailLayout = (LinearLayout) findViewById(R.id.view_deal);
        List<DetailItem> detailItems = new ArrayList<DetailItem>();
        DetailItem detailItem = new DetailItem(getString(R.string.close_reason));
        detailItem.setItemStyle(CommonDetailItemView.ItemStyle.SELECT);
        detailItem.setHint(getString(R.string.options));
        //设置item点击事件
        detailItem.setViewClickListener(new DetailClickListener("closeReason"));
        detailItems.add(detailItem);
        initViewWithList(detailLayout, detailItems);
        loadData("crmCloseReason");
        mReasonItemView = (CommonDetailItemView) detailLayout.getChildAt(0);
        this.mCloseDescView = new TextView(mContext);
        mCloseDescView.setText(R.string.close_unnormal_must_has_attachment);
        mCloseDescView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.homepage_small_textsize));
        mCloseDescView.setTextColor(getResources().getColor(R.color.common_grey));
        // The padding is 10dp converted to pixels, so the hint gets 20dp left and right and 10dp
        // top and bottom.
        int padding = PublicFunctions.dp2px(mContext, 10);
        mCloseDescView.setPadding(padding * 2, padding, padding * 2, padding);
        detailLayout.addView(mCloseDescView);
        mCloseDescView.setVisibility(View.GONE);
    }

    /**
     * Builds the problem-type and follow-user rows for DISPATCH from the loaded problem, which
     * must already carry a problem type. problemLibraryId starts as the current type id, so an
     * unchanged type passes submit's non-empty check and the id comparison that decides whether
     * the end time is recomputed.
     */
    private void initDispathButton() {
        LinearLayout detailLayout = (LinearLayout) findViewById(R.id.view_deal);
        mProblemTypeItemView = new CommonDetailItemView(mContext);
        mProblemTypeItemView.setItemStyle(CommonDetailItemView.ItemStyle.SELECT);
        mProblemTypeItemView.setTitle(R.string.task_type);
        mProblemType = mProblem.getProblemType();
        mProblemTypeList = mProblemType.getProblemTypeList();
        String problemTypeName = PublicFunctions.getProblemTypeNameWithDescription(mProblemTypeList);
        // Null or empty names are kept as they are; otherwise the "所有分类-" prefix is removed, so
        // "所有分类-A-B" displays as "A-B".
        problemTypeName = PublicFunctions.isStringNullOrEmpty(problemTypeName) ? problemTypeName : problemTypeName.replace("所有分类-", "");
        mProblemTypeItemView.setTextValue(problemTypeName);
        mProblemTypeItemView.setViewClickListener(new DetailClickListener("problemType"));
        detailLayout.addView(mProblemTypeItemView);
        problemLibraryId = mProblem.getProblemTypeId();
        secondparentId = mProblemType.getProblemTypeSecondParentId(mProblemTypeList);
        mFollowUserItemView = new CommonDetailItemView(mContext);
        mFollowUserItemView.setItemStyle(CommonDetailItemView.ItemStyle.SELECT);
        mFollowUserItemView.setTitle(R.string.follow_user);
        mFollowUserItemView.setIsHeaderViewVisible(true);
        mFollowUserItemView.setViewClickListener(new DetailClickListener("followUser"));
        detailLayout.addView(mFollowUserItemView);
        followUser.setUserid(mProblem.getFollowUserId());
        followUser.setUserName(mProblem.getFollowUserName());
        followUser.setUserAccount(mProblem.getFollowUserAccount());
        // 没有后续处理人时默认为当前用户
        if (PublicFunctions.isStringNullOrEmpty(followUser.getUserid())) {
            followUser.setUserid(mUserId);
            followUser.setUserName(mUserName);
            followUser.setUserAccount(mUserAccount);
        }
        mFollowUserItemView.setTextValue(followUser.getUserName());
    }

    private String problemLibraryId;
    private String secondparentId;
    private CommonDetailItemView mReplyExternalItemView;
    private ProblemTaskUtil mProblemTaskUtil;
    /**
     * Returns the problem's end time moved by the given number of days, counting from now when
     * there is no end time, formatted by PublicFunctions.getTime. For example, an end time 20 days
     * ago plus 15 days yields a time 5 days ago, which the callers then reject because it is
     * earlier than the current time.
     */
    private String operateDeadline(int days) {
        String endTime = mProblem.getEndTime();
        if (PublicFunctions.isStringNullOrEmpty(endTime)) {
            endTime = PublicFunctions.getCurrentTime();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(PublicFunctions.getTimeMillis(endTime));
        calendar.add(Calendar.DAY_OF_YEAR, days);
        endTime = PublicFunctions.getTime(calendar.getTimeInMillis(), null);
        return endTime;
    }

    // 通过反射控制对话框点击按钮后是否关闭
    private void dialogClose(DialogInterface dialog, boolean close) {
        try {
            // The field is looked up on the dialog's superclass and written directly. Any failure,
            // such as a missing field or denied access, is logged and ignored, and the dialog
            // keeps its normal behaviour.
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, close);
        } catch (Exception e) {
            Log.e(e.getMessage(), null);
            e.printStackTrace();
        }
    }
    /**
     * Adapter that lets a DetailItem carry a click listener. Every click is forwarded to the
     * activity's onClick, which decides the action by which row view was clicked.
     */
    private class DetailClickListener implements View.OnClickListener {

        private String identifie;

        public DetailClickListener(String identifie) {
            this.identifie = identifie;
        }

        @Override
        public void onClick(View v) {
            //点击事件
            BINewProblemDetailActivity.this.onClick(v);
        }
    }
    /**
     * Dispatches row clicks by object identity against the row fields. A field that was never
     * assigned is null and never matches, so rows of operations that do not build them cannot be
     * reached.
     */
    @Override
    public void onClick(View view) {
        if (view == mTimeItemView) {
            // The choices are 7, 15 and 30 days, each label being the number followed by the day
            // word, plus "other". The last index opens a numeric entry dialog instead of using a
            // fixed count.
            final String[] contents = new String[]{7 + getString(R.string.inspect_day), 15
                    + getString(R.string.inspect_day), 30 + getString(R.string.inspect_day), getString(R.string.other)};
            new AlertDialog.Builder(mContext).setTitle(getString(R.string.options_with_item, getString(R.string.pause_day))).setItems(contents,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == (contents.length - 1)) {
                                // The outer list dialog is let close normally before the entry
                                // dialog opens.
                                dialogClose(dialog, true);
                                final EditText et = new EditText(mContext);
                                et.setInputType(InputType.TYPE_CLASS_NUMBER);
                                int padding = PublicFunctions.dp2px(mContext, 5);
                                LinearLayout layout = new LinearLayout(mContext);
                                layout.setPadding(padding * 2, padding, padding * 2, padding);
                                layout.addView(et, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                new AlertDialog.Builder(mContext).setCancelable(false).setTitle(getString(R.string.options_with_item, getString(R.string.pause_day)))
                                        .setView(layout).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String day = et.getText().toString();
                                        // An empty entry shows the prompt again and keeps the
                                        // entry dialog open by calling dialogClose with false.
                                        if (PublicFunctions.isStringNullOrEmpty(day)) {
                                            Toast.makeText(mContext, getString(R.string.options_with_item, getString(R.string.pause_day)), Toast.LENGTH_SHORT).show();
                                            dialogClose(dialog, false);
                                            return;
                                        }
                                        // Text that does not parse, such as a number too large for
                                        // an int, leaves intDay at 0, so the deadline becomes the
                                        // current end time unchanged.
                                        int intDay = 0;
                                        try {
                                            intDay = Integer.valueOf(day);
                                        } catch (Exception e) {

                                        }
                                        // Anything over 45 days is refused. For example, 46 shows
                                        // the "too large" toast with "45" and keeps the dialog
                                        // open.
                                        if (intDay > 45) {
                                            Toast.makeText(mContext, getString(R.string.pause_day_too_large, "45"), Toast.LENGTH_SHORT).show();
                                            dialogClose(dialog, false);
                                            return;
                                        }
                                        String endTime = operateDeadline(intDay);
                                        String currentTime = PublicFunctions.getCurrentTime();
                                        // The deadline and the current time are compared as
                                        // strings, so this relies on both coming from
                                        // PublicFunctions in the same fixed format.
                                        if (endTime.compareTo(currentTime) < 0) {
                                            Toast.makeText(mContext, getString(R.string.time_cannot_earlier_than_now,
                                                    getString(R.string.pause_deadline)), Toast.LENGTH_SHORT).show();
                                            dialogClose(dialog, false);
                                            return;
                                        }
                                        // The row shows "deadline(N day)" for the user, while the
                                        // tag holds the bare deadline string. Submit and
                                        // SubmitNewProblemDetail read the tag, not the text.
                                        mTimeItemView.setTextValue(endTime + "(" + intDay + getString(R.string.inspect_day) + ")");
                                        mTimeItemView.setTag(endTime);
                                        dialogClose(dialog, true);
                                    }
                                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialogClose(dialog, true);
                                    }
                                }).show();
                            } else {
                                // The list index maps to days as 0 to 7, 1 to 15 and 2 to 30.
                                int day = 0;
                                if (which == 0) {
                                    day = 7;
                                } else if (which == 1) {
                                    day = 15;
                                } else if (which == 2) {
                                    day = 30;
                                }
                                String endTime = operateDeadline(day);
                                String currentTime = PublicFunctions.getCurrentTime();
                                if (endTime.compareTo(currentTime) < 0) {
                                    Toast.makeText(mContext, getString(R.string.time_cannot_earlier_than_now,
                                            getString(R.string.pause_deadline)), Toast.LENGTH_SHORT).show();
                                    dialogClose(dialog, false);
                                    return;
                                }
                                mTimeItemView.setTextValue(endTime + "(" + day + getString(R.string.inspect_day) + ")");
                                mTimeItemView.setTag(endTime);
                                dialogClose(dialog, true);
                            }
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialogClose(dialog, true);
                }
            }).show();
        } else if (view == mReasonItemView) {//选择原因
            // Each operation opens the dictionary list for its own code, and the result comes back
            // under request code 1. The close variants also pass whether this is a batch close.
            if (OperateType.PAUSE == operateType) {
                Intent intent = new Intent(this, DictionaryListActivity.class).putExtra("mDictCode", "crmPauseReason");
                intent.putExtra("operateType", operateType);
                startActivityForResult(intent, 1);
            } else if (OperateType.INVALID == operateType) {
                startActivityForResult(new Intent(this, DictionaryListActivity.class).putExtra("mDictCode", "crmNsdReason"), 1);
            } else if (OperateType.REFUSE_STAFF == operateType) {
                startActivityForResult(new Intent(this, DictionaryListActivity.class).putExtra("mDictCode",
                        "crmRefuseReason"), 1);
            } else if ((OperateType.CLOSED == operateType)
                    || (OperateType.CLOSED_INVALIA_FEEDBACK == operateType)
                    || (OperateType.CLOSED_HOUSE_REPAIR == operateType)
                    || (OperateType.CLOSED_UNNORMAL == operateType)
                    || (OperateType.CLOSED_QUICK == operateType)
                    ) {
                Intent intent = new Intent(this, DictionaryListActivity.class);
                intent.putExtra("mDictCode", "crmCloseReason");
                intent.putExtra("operateType", operateType);
                intent.putExtra("isClosedProblems", closedProblems != null);
                startActivityForResult(intent, 1);
            }
        } else if (view == mOriUserItemView) {
            // The acceptor chooser is scoped to the problem's apartment and project and returns
            // under request code 2. The follow-user chooser below uses code 3.
            Intent intent = new Intent(this, BIChoosePersonActivity.class);
            intent.putExtra("APARTMENT", this.mProblem.getApartment());
            intent.putExtra("TITLE_NAME", getString(R.string.all_acceptor));
            intent.putExtra("isCurrentUserVisible", true);
            intent.putExtra("QPI_PROJECT_ID_EXTRA", this.mProblem.getProjectId());
            startActivityForResult(intent, 2);
        } else if (view == mFollowUserItemView) {
            Intent intent = new Intent(this, BIChoosePersonActivity.class);
            intent.putExtra("APARTMENT", this.mProblem.getApartment());
            intent.putExtra("TITLE_NAME", getString(R.string.follow_user));
            intent.putExtra("isCurrentUserVisible", true);
            intent.putExtra("QPI_PROJECT_ID_EXTRA", this.mProblem.getProjectId());
            startActivityForResult(intent, 3);
        } else if (view == mEmergencyItemView) {
            Intent intent = new Intent(mContext, BIChooseRoomInfoActivity.class);
            intent.putExtra("chooseType", BIChooseRoomInfoActivity.ChooseType.EMERGENCY_DEGREE);
            startActivityForResult(intent, REQUEST_EMERGENCY_DEGREE_ACTIVITY);
        } else if (view == mProblemTypeItemView) {
            // Complaint-mode problems pick from the category screen; others pick a problem type
            // for their apartment, with the result under REQUEST_PROBLEM_TYPE_ACTIVITY.
            if (mProblemTaskUtil.getIsComplainMode(mProblem.getProblemCategory())) {
                Intent intent = new Intent(mContext, CRMCategoryActivity.class);
                intent.putExtra("isSelectedOnly", true);
                startActivityForResult(intent, REQUEST_CRM_CATEGORY);
            } else {
                // A missing apartment is replaced by an empty one. When the problem's own
                // apartment has no renovation value, that object is given the problem's house
                // renovation before it is passed on.
                BIApartment apartment = mProblem.getApartment();
                if (apartment == null) {
                    apartment = new BIApartment();
                }
                if (apartment.getRenovation() == null) {
                    apartment.setRenovation(mProblem.getHouseRenovation());
                }
                Intent intent = new Intent(mContext, ChooseRoomTypeActivity.class);
                intent.putExtra("chooseType", BIChooseRoomInfoActivity.ChooseType.ALL);
                intent.putExtra("APARTMENT", apartment);
                startActivityForResult(intent, REQUEST_PROBLEM_TYPE_ACTIVITY);
            }
        }
    }

    /**
     * Fetches the dictionary entries for a code from the server in the background, trims them to
     * what the current operation allows, and on the main thread selects the first allowed entry as
     * the default reason.
     */
    private void loadData(final String dictCode) {
        new AsyncTask<Void, Void, ArrayList<Dictionary>>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected ArrayList<Dictionary> doInBackground(Void... params) {
                // With no code there is nothing to request; the null result makes onPostExecute
                // skip the default selection.
                if (PublicFunctions.isStringNullOrEmpty(dictCode)) {
                    return null;
                }
                ArrayList<Dictionary> dicts = new ArrayList<Dictionary>();
                String url = "http://crm.example/landcrm/sync_SyncCommonData_getDictDetailInfoTI.do" + "?dictCode=" + dictCode;
                XMLParseTool tool = null;
                try {
                    tool = new XMLParseTool();
                    InputStream xml = XMLParseTool.getUrlData(url, false);
                    ArrayList<Dictionary> list = tool.getDictionaryList(xml);
                    // A failed or empty response leaves dicts as an empty list, so the filters
                    // below run over nothing and no default reason is set.
                    if (list != null && list.size() > 0) {
                        dicts = list;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                // Batch closes and quick closes keep only "正常关闭". The loops walk backwards so that
                // removing an entry does not shift the ones still to be checked.
                if ((BINewProblemDetailActivity.this.closedProblems != null)
                        || (BINewProblemDetailActivity.OperateType.CLOSED_QUICK == operateType)) {
                    for (int i = dicts.size() - 1; i > -1; i--) {
                        Dictionary dictionary = dicts.get(i);
                        if (!"正常关闭".equals(dictionary.getName())) {
                            dicts.remove(dictionary);
                        }
                    }
                } else if (operateType == OperateType.CLOSED_UNNORMAL) {
                    for (int i = dicts.size() - 1; i > -1; i--) {
                        Dictionary dictionary = dicts.get(i);
                        if (!"非正常关闭".equals(dictionary.getName())) {
                            dicts.remove(dictionary);
                        }
                    }
                } else if (operateType == OperateType.CLOSED_INVALIA_FEEDBACK) {
                    for (int i = dicts.size() - 1; i > -1; i--) {
                        Dictionary dictionary = dicts.get(i);
                        if (!getString(R.string.invalid_feedback).equals(dictionary.getName())) {
                            dicts.remove(dictionary);
                        }
                    }
                } else if (operateType == OperateType.CLOSED_HOUSE_REPAIR) {
                    for (int i = dicts.size() - 1; i > -1; i--) {
                        Dictionary dictionary = dicts.get(i);
                        if (!getString(R.string.close_for_house_repair).equals(dictionary.getName())) {
                            dicts.remove(dictionary);
                        }
                    }
                } else if (operateType == OperateType.PAUSE) {
                    for (int i = dicts.size() - 1; i > -1; i--) {
                        Dictionary dictionary = dicts.get(i);
                        if (!"业主原因".equals(dictionary.getName())) {
                            dicts.remove(dictionary);
                        }
                    }
                }
                // A second pass for CLOSED, CLOSED_QUICK and CLOSED_UNNORMAL keeps only the two
                // close names. For a plain CLOSED with entries "正常关闭", "非正常关闭" and X, only X is
                // removed.
                if ((operateType == OperateType.CLOSED)
                        || (operateType == OperateType.CLOSED_QUICK)
                        || (operateType == BINewProblemDetailActivity.OperateType.CLOSED_UNNORMAL)
                        ) {
                    for (int i = dicts.size() - 1; i > -1; i--) {
                        Dictionary dictionary = dicts.get(i);
                        if (!"正常关闭".equals(dictionary.getName()) && !"非正常关闭".equals(dictionary.getName())) {
                            dicts.remove(dictionary);
                        }
                    }
                }
                return dicts;
            }

            @Override
            protected void onPostExecute(ArrayList<Dictionary> result) {
                // QUALIFY stores the first entry's id and name in fields without touching any row.
                // CLOSED looks for "正常关闭" and leaves the row empty when it is absent. Every other
                // operation takes the first remaining entry.
                if (result != null && result.size() > 0) {
                    if (operateType == OperateType.QUALIFY) {
                        mReasonId = result.get(0).getId();
                        mReasonItem = result.get(0).getName();
                    } else if (operateType == OperateType.CLOSED) {
                        for (Dictionary dic : result) {
                            if ("正常关闭".equals(dic.getName())) {
                                mReasonItemView.setTextValue(dic.getName());
                                mReasonId = dic.getId();
                                break;
                            }
                        }
                    } else {
                        mReasonItemView.setTextValue(result.get(0).getName());
                        mReasonId = result.get(0).getId();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Appends one CommonDetailItemView per item to the group, hiding the divider on the last new
     * row. It appends and never clears, so index-based lookups by callers depend on what the group
     * already holds.
     */
    private void initViewWithList(ViewGroup viewGroup, List<DetailItem> detailItems) {
        for (int i = 0; i < detailItems.size(); i++) {
            DetailItem item = detailItems.get(i);
            CommonDetailItemView view = new CommonDetailItemView(this);
            view.setDetailItem(item);
            //判断分割线
            if (i == (detailItems.size() - 1)) {
                view.setIsDividerViewVisible(false);
            }
            viewGroup.addView(view);
        }
    }

    /**
     * A tap on the sentinel opens the source picker. A tap on a remote attachment (pathType 277)
     * downloads it by file id. A tap on any other attachment opens images in the gallery and other
     * files with the file opener.
     */
    private AdapterView.OnItemClickListener gvListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final DataHolder holder = mAttachmentsDataHolder.get(position);
            if (holder != null) {
                if (holder.pathType == 289) {
                    final String[] items = { "拍照",
                            "从手机中选取照片", "其他文件" };
                    new AlertDialog.Builder(BINewProblemDetailActivity.this).setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Before any picker starts, a label made of the apartment name, then
                            // the room type and room part when present, is stored under "logo" in
                            // application preferences; with no apartment, "" is stored instead.
                            BIApartment apartment = mProblem.getApartment();
                            BIAccountabilityUnit unit = mProblem.getUnit();
                            if (apartment != null) {
                                String logo = apartment.getApartmentName() + " ";
                                if (!PublicFunctions.isStringNullOrEmpty(unit.getRoomTypeName())) {
                                    logo += unit.getRoomTypeName() + " ";
                                    if (!PublicFunctions.isStringNullOrEmpty(unit.getRoomPartName())) {
                                        logo += unit.getRoomPartName() + " ";
                                    }
                                }
                                QPIApplication.putString("logo", logo);
                            } else {
                                QPIApplication.putStringCanNull("logo", "");
                            }
                            // The three choices map to request codes: REQUEST_QPI_ATTACHMENT for
                            // the camera, 281 for a gallery image, and 272 for a document;
                            // onActivityResult routes each.
                            switch (which) {
                                case 0:
                                    //camera
                                    Intent intent = new Intent(BINewProblemDetailActivity.this, QPIMediaActivity.class);
                                    startActivityForResult(intent, REQUEST_QPI_ATTACHMENT);
                                    break;
                                case 1:
                                    //local
                                    intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                                    intent.setType("image/*");
                                    startActivityForResult(intent, 281);
                                    break;
                                case 2:
                                    //file
                                    String[] mimeTypes = { "video/3gpp", "video/quicktime", "video/mp4", "video/mpeg",
                                            "video/x-msvideo", "video/x-ms-wmv", "audio/amr", "audio/mpeg",
                                            "audio/x-wav", "audio/x-ms-wma", "text/plain", "application/msword",
                                            "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/pdf",
                                            "application/vnd.ms-excel",
                                            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "application/vnd.ms-powerpoint",
                                            "application/vnd.ms-powerpoint",
                                            "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                                            "application/vnd.ms-works" };
                                    intent = new Intent(Intent.ACTION_OPEN_DOCUMENT, null);
                                    // setType receives the list joined as "video/3gpp,
                                    // video/quicktime, ...", while EXTRA_MIME_TYPES carries the
                                    // same types as an array.
                                    intent.setType(Arrays.asList(mimeTypes).toString().replace("[", "").replace("]", ""));
                                    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                                    startActivityForResult(intent, 272);
                                    break;
                            }
                        }
                    }).show();
                } else if (holder.pathType != 277) {
                    // For images, the gallery receives every image path in grid order, and
                    // photoIndex is the tapped image's position among images only. With [image,
                    // video, image, add] and a tap at position 2, the list has two paths and the
                    // index is 1.
                    if (holder.type == 272) {
                        Intent intent = new Intent(mContext, PhotoGalleryActivity.class);
                        ArrayList<String> photoList = new ArrayList<String>();
                        intent.putExtra("photoIndex", 0);
                        int j = -1;
                        for (DataHolder photo : mAttachmentsDataHolder) {
                            int index = mAttachmentsDataHolder.indexOf(photo);
                            if ((photo.mediaFile != null) && photo.type == 272) {
                                j++;
                                photoList.add(photo.mediaFile.getPath());
                                if (position == index) {
                                    intent.putExtra("photoIndex", j);
                                }
                            }
                        }
                        intent.putExtra("photoList", photoList);
                        startActivity(intent);
                    } else {
                        mProgressDialog = PublicFunctions.showProgressDialog(mContext, -1, R.string.please_wait_for_a_sec, true, false, mProgressDialog);
                        PublicFunctions.doOpenFile(holder.mediaFile.getPath(), mContext, mProgressDialog);
                    }
                } else if (holder.pathType == 277) {
                    // Remote attachments are fetched by their fileId, and the listener only
                    // dismisses the progress dialog when the download completes.
                    mProgressDialog = PublicFunctions.showProgressDialog(mContext, -1, R.string.download_in_progress, true, false, mProgressDialog);
                    DowloadListener listener = new DowloadListener() {

                        @Override
                        public void onDownloadComplete() {
                            mProgressDialog.dismiss();
                        }
                    };
                    DownloadFileByUUID download = new DownloadFileByUUID(mContext);
                    download.setListener(listener);
                    download.execute(holder.fileId);
                }
            }
        }
    };
    /**
     * A long press on any real attachment offers delete or cancel; the sentinel is ignored.
     * Returning true consumes the press, so the normal click does not also fire.
     */
    private AdapterView.OnItemLongClickListener gvLongListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            final DataHolder holder = mAttachmentsDataHolder.get(position);
            if (holder.pathType != 289) {
                final String items[] = new String[] {
                        PublicFunctions.getResourceString(mContext, R.string.delete),
                        PublicFunctions.getResourceString(mContext, R.string.cancel) };
                new AlertDialog.Builder(mContext).setItems(items, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Deletion applies only to local files. It removes the path from
                        // attachments, the holder from the grid, and the file from disk, so a
                        // remote attachment (pathType 277) is left in place.
                        if (which == 0 && holder.pathType != 277) { // 删除
                            attachments.remove(holder.mediaFile.getPath());
                            mAttachmentsDataHolder.remove(holder);
                            mAttachmentAdapter.notifyDataSetChanged();
                            PublicFunctions.deleteFile(holder.mediaFile.getPath());
                        }
                    }
                }).show();
            }
            return true;
        }
    };
    /**
     * Opens or downloads the DataHolder stored in the clicked view's tag, using the same rule as
     * the grid: pathType 277 is downloaded by file id and anything else is opened from its local
     * path.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            DataHolder holder = (DataHolder) v.getTag();
            if (holder != null) {
                if (holder.pathType != 277) {
                    progressDialog = PublicFunctions.showProgressDialog(BINewProblemDetailActivity.this, R.string.please_wait_for_a_sec,
                            R.string.please_wait_for_a_sec, true, false, progressDialog);
                    PublicFunctions.doOpenFile(holder.mediaFile.getPath(), BINewProblemDetailActivity.this, progressDialog);
                } else if (holder.pathType == 277) {
                    progressDialog = PublicFunctions.showProgressDialog(BINewProblemDetailActivity.this, R.string.please_wait_for_a_sec,
                            R.string.download_in_progress, true, false, progressDialog);
                    DowloadListener downloadListener = new DowloadListener() {

                        @Override
                        public void onDownloadComplete() {
                            progressDialog.dismiss();
                        }
                    };
                    DownloadFileByUUID download = new DownloadFileByUUID(BINewProblemDetailActivity.this);
                    download.setListener(downloadListener);
                    download.execute(holder.fileId);
                }
            }
        }
    };

    /**
     * Turns a picker or camera result into attachments. The background step reads the file list
     * from the intent and appends the paths to attachments; the main-thread step builds one
     * DataHolder per file, inserts it before the sentinel and refreshes the grid.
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
            this.inflater = getLayoutInflater();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, mProgressDialog);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // When the result carries a "fileType" extra, that value replaces the request code. A
            // missing extra yields 0, which falls through to the default case below. For example,
            // a gallery pick arrives with fileType 274 and becomes an image holder.
            if (data != null){
                requestCode = data.getIntExtra("fileType",0);
            }
            mediaFiles = PublicFunctions.getMediaFilesFromIntent(data);
            if ((mediaFiles != null) && mediaFiles.size() > 0) {
                if (attachments == null) {
                    attachments = new ArrayList<String>();
                }
                for (File meidaFile : mediaFiles) {
                    attachments.add(meidaFile.getPath());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if ((mProgressDialog != null) && (mProgressDialog.isShowing())) {
                mProgressDialog.dismiss();
            }
            if (inflater == null) {
                inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            if ((mediaFiles != null) && (mediaFiles.size() > 0)) {
                for (File mediaFile : mediaFiles) {
                    DataHolder holder = new DataHolder();
                    int requestType = requestCode;
                    // Document results are classified from the path: type string "1" becomes 274
                    // (image), "2" becomes 275 (video) and "3" becomes 277 (audio). Any other
                    // value keeps 272 and reaches the default case.
                    if (requestCode == 272) {//文件
                        String strType = PublicFunctions.parseTypeStrByPath(mediaFile.getPath());
                        if ("1".equals(strType)) {
                            requestType = 274;
                        } else if ("2".equals(strType)) {
                            requestType = 275;
                        } else if ("3".equals(strType)) {
                            requestType = 277;
                        }
                    }
                    // Maps the request type to the holder's media type: 274 to 272 (image), 275 to
                    // 273 (video) and 277 to 274 (audio). The default asks parseMediaTypeByPath.
                    switch (requestType) {
                        case 274:
                            if (mediaFile.getPath().contains("self_modified_")) {
                                inflater.inflate(R.layout.image_attach_modified_button_downloaded, null);
                            } else {
                                inflater.inflate(R.layout.image_attach_button, null);
                            }
                            holder.type = 272;
                            break;
                        case 275:
                            inflater.inflate(R.layout.video_attach_button, null);
                            holder.type = 273;
                            break;
                        case 277:
                            inflater.inflate(R.layout.audio_attach_button, null);
                            holder.type = 274;
                            break;
                        default:
                            inflater.inflate(R.layout.audio_attach_button, null);
                            holder.type = PublicFunctions.parseMediaTypeByPath(mediaFile.getPath());
                            break;
                    }
                    holder.mediaFile = mediaFile;
                    // Every local attachment gets a new UUID as its file id, separate from the
                    // path.
                    holder.fileId = PublicFunctions.getUUID();
                    if (mAttachmentsDataHolder == null) {
                        mAttachmentsDataHolder = new ArrayList<DataHolder>();
                    }
                    // 插在“添加附件”按钮之前
                    mAttachmentsDataHolder.add(mAttachmentsDataHolder.size() == 0 ? 0 : mAttachmentsDataHolder.size() - 1, holder);
                }
            }
            mAttachmentAdapter.notifyDataSetChanged();

            // The references are dropped once the task finishes, since a task object is used only
            // once.
            mediaFiles = null;
            data = null;
            inflater = null;
        }
    }

    /**
     * Adds a file that already exists on disk, such as one passed in through the intent, as an
     * attachment. Its media type comes straight from parseMediaTypeByPath, and the path is also
     * recorded in attachments so the submit checks count it.
     */
    private void setupAttachmentLayout(File file) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DataHolder holder = new DataHolder();
        String path = file.getPath();
        int type = PublicFunctions.parseMediaTypeByPath(path);
        switch (type) {
            case 272:
                if (file.getPath().contains("self_modified_")) {
                    inflater.inflate(R.layout.image_attach_modified_button_downloaded, null);
                } else {
                    inflater.inflate(R.layout.image_attach_button, null);
                }
                holder.type = 272;
                break;
            case 273:
                inflater.inflate(R.layout.video_attach_button, null);
                holder.type = 273;
                break;
            case 274:
                inflater.inflate(R.layout.audio_attach_button, null);
                holder.type = 274;
                break;
            default:
                inflater.inflate(R.layout.audio_attach_button, null);
                holder.type = type;
                break;
        }
        if (this.attachments == null) {
            this.attachments = new ArrayList<String>();
        }
        this.attachments.add(path);
        holder.mediaFile = file;
        holder.fileId = PublicFunctions.getUUID();
        if (mAttachmentsDataHolder == null) {
            mAttachmentsDataHolder = new ArrayList<DataHolder>();
        }
        // Before the grid exists the holder is appended. Once it exists, the holder goes in before
        // the sentinel, which setupViews placed at the end.
        if (this.gvRecordAttachment == null) {
            mAttachmentsDataHolder.add(holder);
        } else {
            mAttachmentsDataHolder.add(mAttachmentsDataHolder.size() == 0 ? 0 : mAttachmentsDataHolder.size() - 1, holder);
        }
        if (mAttachmentAdapter != null) {
            mAttachmentAdapter.notifyDataSetChanged();
        }
    }

    /** 选择问题类型 */
    private static final int REQUEST_PROBLEM_TYPE_ACTIVITY = 403;
    private BIProblemType mProblemType;

    /**
     * The hardware back key takes the same path as the on-screen back button, so attachment files
     * are cleaned up either way.
     */
    @Override
    public void onBackPressed() {
        onBtnBackClicked(null);
    }

    /**
     * 点击返回按钮。
     *
     * @param v The view which has been clicked.
     */
    @Override
    public void onBtnBackClicked(View v) {
        // Each file listed in attachments is deleted in the background, whatever its origin, and
        // finish() runs at once without waiting for the deletion to complete.
        if ((null != this.attachments) && (this.attachments.size() > 0)) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    for (String photoPath : attachments) {
                        File photo = new File(photoPath);
                        if (photo.exists()) {
                            photo.delete();
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    // removeAll with the list itself empties it.
                    attachments.removeAll(attachments);
                }
            }.execute();
        }
        finish();
    }

    /**
     *
     * 点击“提交”按钮。
     *
     * @param v The view which has been clicked.
     */
    @Override
    public void onBtnRightClicked(View v) {
        // A blank description falls back to the hint, so each operation submits a default text;
        // for example, an empty QUALIFY description is sent as "已完成".
        String inputDesc = this.etDescription.getText().toString();
        String taskDesc = inputDesc;
        if (PublicFunctions.isStringNullOrEmpty(taskDesc)) {
            taskDesc = this.etDescription.getHint().toString();
        }
        // delayNumber is parsed leniently: an empty or non-numeric value counts as 0. Any positive
        // count makes typed text mandatory, because the hint fallback above is not accepted.
        int pauseTime = 0;
        try {
            if (!PublicFunctions.isStringNullOrEmpty(mProblem.getDelayNumber())) {
                pauseTime = Integer.valueOf(mProblem.getDelayNumber());
            }
        } catch (Exception ex) {
        }
        if ((pauseTime > 0) && PublicFunctions.isStringNullOrEmpty(inputDesc)) {
            Toast.makeText(this, getString(R.string.description_not_null_for_pause), Toast.LENGTH_LONG).show();
            return;
        }
        // Immediate server submission is needed for pause cancel, resume, invalidate and repair.
        // It is also needed for the close variants when the reason is "正常关闭", both the complaint
        // and maintain flags are "1", and the user has neither project role. A web-originated
        // screen always needs it.
        this.isNeedOnline = false;
        if ((OperateType.PAUSE_CANCLE == operateType)
                || (OperateType.PAUSE_ACTIVITY == operateType)
                || (OperateType.INVALID == operateType)
                || (OperateType.REPAIR == operateType)
                ) {
            isNeedOnline = true;
        } else if (((OperateType.CLOSED == operateType)
                || (operateType == OperateType.CLOSED_INVALIA_FEEDBACK)
                || (operateType == OperateType.CLOSED_HOUSE_REPAIR)
                || (OperateType.CLOSED_QUICK == operateType))
                && ("正常关闭".equals(mReasonItemView.getTextValue())
                && ("1".equals(mProblem.getComplaintFlag())
                && "1".equals(mProblem.getMaintainFlag())
                && !mProblemTaskUtil.getIsProjectRole(mProblem.getProjectId(), "工程经理")
                && !mProblemTaskUtil.getIsProjectRole(mProblem.getProjectId(), "维保组工程师")))) {
            isNeedOnline = true;
        }
        if ("ACTION_FROM_WEB".equals(mAction)) {
            isNeedOnline = true;
        }
        // When an online submit has no network, the user is told, the network check runs, and
        // nothing is saved.
        if (isNeedOnline && !PublicFunctions.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            PublicFunctions.checkNetwork(this);
            return;
        }
        // A pause needs a reason and, when the deadline row exists, a deadline tag. The text
        // becomes "reason：R;延期时间：N天;deadline：D;description：T", where N is the day difference
        // between the current end time and D.
        if (operateType == OperateType.PAUSE) {
            if (PublicFunctions.isStringNullOrEmpty(mReasonItemView.getTextValue())) {
                Toast.makeText(this, getString(R.string.pause_reason) + getString(R.string.not_null), Toast.LENGTH_LONG).show();
                return;
            }
            if ((mTimeItemView != null) && ((mTimeItemView.getTag() == null) || PublicFunctions.isStringNullOrEmpty(mTimeItemView.getTag().toString()))) {
                Toast.makeText(this, getString(R.string.pause_deadline) + getString(R.string.not_null), Toast.LENGTH_LONG).show();
                return;
            }
            String pauseDesc = getString(R.string.pause_reason) + "：" + mReasonItemView.getTextValue();
            String deadline = null;
            if ((mTimeItemView != null) && (mTimeItemView.getTag() != null)) {
                deadline = mTimeItemView.getTag().toString();
            }
            if(!PublicFunctions.isStringNullOrEmpty(deadline)) {
                pauseDesc += ";延期时间：" + PublicFunctions.calculateDiffTime(mProblem.getEndTime(), deadline, "day") + "天;" +
                        getString(R.string.pause_deadline) + "：" + deadline;
            }
            taskDesc = pauseDesc + ";" + getString(R.string.pause_description) + "：" + taskDesc;
        } else if (operateType == BINewProblemDetailActivity.OperateType.INVALID) {
            if (PublicFunctions.isStringNullOrEmpty(mReasonItemView.getTextValue())) {
                Toast.makeText(this, "作废原因" + getString(R.string.not_null), Toast.LENGTH_LONG).show();
                return;
            }
            // An invalidation requires a reason, and the record text is prefixed with it, for
            // example "作废原因：R;作废说明：T".
            taskDesc = "作废原因：" + mReasonItemView.getTextValue() + ";作废说明：" + taskDesc;
        } else if (operateType == BINewProblemDetailActivity.OperateType.DISPOSE) {
            // The record type follows the same rule as the title in setupViews, so a category "5"
            // problem with status "1" that is not given out is recorded as "receive task".
            String recordType = getString(R.string.plan_to_confirm);
            if (("5".equals(mProblem.getProblemCategory()))
                    && ("1".equals(mProblem.getStatus()))
                    && (!"1".equals(mProblem.isGiveOut()))
                    ) {
                recordType = getString(R.string.receive_task);
            }
            mProblem.setRecordType(recordType);
        } else if (operateType == BINewProblemDetailActivity.OperateType.HANDOVER) {
            // A person counts as changed only when its row is shown, the new id is non-empty, and
            // it differs from the stored id. Submit is refused when no shown row changed; with
            // neither row shown, no check applies.
            boolean originatorChanged = (mOriUserItemView != null) && (!PublicFunctions.isStringNullOrEmpty(oriUserId))
                    && (!oriUserId.equals(mProblem.getOriUserId()));
            boolean followUserChanged = (mFollowUserItemView != null) && (!PublicFunctions.isStringNullOrEmpty(followUser.getUserid()))
                    && (!followUser.getUserid().equals(mProblem.getFollowUserId()));
            if (mOriUserItemView != null && mFollowUserItemView != null) {
                if (!originatorChanged && !followUserChanged) {
                    Toast.makeText(this, getString(R.string.has_no_change_with_item, getString(R.string.or_with_item, getString(R.string.all_acceptor), getString(R.string.follow_user))), Toast.LENGTH_LONG).show();
                    return;
                }
            } else if (mOriUserItemView != null) {
                if (!originatorChanged) {
                    Toast.makeText(this, getString(R.string.has_no_change_with_item, getString(R.string.all_acceptor)), Toast.LENGTH_LONG).show();
                    return;
                }
            } else if (mFollowUserItemView != null) {
                if (!followUserChanged) {
                    Toast.makeText(this, getString(R.string.has_no_change_with_item, getString(R.string.follow_user)), Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // Builds the record type and the log text from whatever changed. Changing both gives
            // "更改受理人与更改后续处理人" and "任务移交 受理人：A 处理人：B 说明：T", and the problem's stored people are
            // updated to match.
            String methodName = "";
            StringBuilder logSb = new StringBuilder("任务移交 ");
            if ((mOriUserItemView != null) && originatorChanged) {
                methodName = "更改受理人";
                logSb.append("受理人：");
                logSb.append(mOriUserItemView.getTextValue());
                mProblem.setOriUserId(oriUserId);
                mProblem.setOriUserAccount(oriUserAccount);
                mProblem.setOriUserName(mOriUserItemView.getTextValue());
            }
            if ((mFollowUserItemView != null) && followUserChanged) {
                if (!PublicFunctions.isStringNullOrEmpty(methodName)) {
                    methodName += "与";
                    logSb.append(" ");
                }
                methodName += "更改后续处理人";
                logSb.append("处理人：");
                logSb.append(mFollowUserItemView.getTextValue());
                mProblem.setFollowUserId(followUser.getUserid());
                mProblem.setFollowUserAccount(followUser.getUserAccount());
                mProblem.setFollowUserName(followUser.getUserName());
            }
            logSb.append(" " + "说明：");
            logSb.append(taskDesc);
            taskDesc = logSb.toString();
            mProblem.setRecordType(methodName);
        } else if ((OperateType.CLOSED == operateType)
                || (operateType == OperateType.CLOSED_INVALIA_FEEDBACK)
                || (operateType == OperateType.CLOSED_HOUSE_REPAIR)
                || (operateType == OperateType.CLOSED_UNNORMAL)
                || (OperateType.CLOSED_QUICK == operateType)
                ) {
            // Every close variant requires a reason. Any reason other than the normal-close
            // resource string is appended, so "T" with reason R becomes "T(R)".
            if (PublicFunctions.isStringNullOrEmpty(mReasonItemView.getTextValue())) {
                Toast.makeText(this, "关闭原因" + getString(R.string.not_null), Toast.LENGTH_LONG).show();
                return;
            }
            if (!getResources().getString(R.string.closed_normal).equals(mReasonItemView.getTextValue())) {
                taskDesc += "(" + mReasonItemView.getTextValue() + ")";
            }
        } else if (operateType == OperateType.QUALIFY) {
            // QUALIFY requires the external reply row to be filled in, and that text is saved on
            // the problem as its reply message.
            if (PublicFunctions.isStringNullOrEmpty(mReplyExternalItemView.getEditValue())) {
                Toast.makeText(this, getString(R.string.external_reply) + getString(R.string.not_null), Toast.LENGTH_LONG).show();
                return;
            }
            mProblem.setReplyMsg(mReplyExternalItemView.getEditValue());
        } else if (OperateType.REPAIR == operateType) {
            // The acceptor row for REPAIR exists only when initData built it. When it does, the
            // chosen acceptor is written back, and the end time is always recomputed from the
            // problem and task.
            if (mOriUserItemView != null) {
                mProblem.setOriUserId(oriUserId);
                mProblem.setOriUserAccount(oriUserAccount);
                mProblem.setOriUserName(mOriUserItemView.getTextValue());
            }
            mProblem.setEndTime(PublicFunctions.calculateEndTime(this.mProblem, this.task));
        } else if (OperateType.REFUSE_STAFF == operateType) {
            if (PublicFunctions.isStringNullOrEmpty(mReasonItemView.getTextValue())) {
                Toast.makeText(this, "拒单原因" + getString(R.string.not_null), Toast.LENGTH_LONG).show();
                return;
            }
            taskDesc += " " + "拒单原因" + mReasonItemView.getTextValue();
        } else if (OperateType.DISPATCH == operateType) {
            // A dispatch needs a problem type id and, when its row exists, a follow user. Both are
            // seeded in initDispathButton, so a problem without a type id and without a choice is
            // refused.
            if(PublicFunctions.isStringNullOrEmpty(problemLibraryId)){
                Toast.makeText(this, getString(R.string.task_type)+getString(R.string.not_null), Toast.LENGTH_LONG).show();
                return ;
            }
            if(mFollowUserItemView!=null && PublicFunctions.isStringNullOrEmpty(followUser.getUserid())){
                Toast.makeText(this, getString(R.string.follow_user)+getString(R.string.not_null), Toast.LENGTH_LONG).show();
                return ;
            }
            mProblem.setProblemTypeName(PublicFunctions.getProblemTypeNameWithDescription(mProblemTypeList));
            if (this.mUnitItemView != null && this.mUnitItemView.getVisibility() == View.VISIBLE) {
                mProblem.setAccountabilityUnitId(accountabilityUnitId);
                // Other builders are written as a JSON array such as
                // [{"builderId":"b1","builderName":"N"}]. An empty list, or a failure while
                // building, leaves "".
                String objects = "";
                try {
                    if (mOtherBuilders != null && mOtherBuilders.size() > 0) {
                        JSONArray array = new JSONArray();
                        for (BIAccountabilityUnit unit : mOtherBuilders) {
                            JSONObject object = new JSONObject();
                            object.put("builderId", unit.getBuilderId());
                            object.put("builderName", unit.getBuilderName());
                            array.put(object);
                        }
                        objects = array.toString();
                    }
                } catch (Exception e) {
                }
                mProblem.setOtherBuilders(objects);
            }
            // The type and the end time change only when the chosen type id differs from the
            // stored one, so keeping the same type keeps the deadline.
            if(!problemLibraryId.equals(mProblem.getProblemTypeId())){
            	mProblem.setProblemTypeId(problemLibraryId);
            	mProblem.setProblemType(mProblemType);
            	mProblem.setEndTime(PublicFunctions.calculateEndTime(mProblem, task));
            }
            if(mFollowUserItemView!=null){
                mProblem.setFollowUserId(followUser.getUserid());
                mProblem.setFollowUserAccount(followUser.getUserAccount());
                mProblem.setFollowUserName(followUser.getUserName());
            }
        }
        // An abnormal close ("非正常关闭") for CLOSED, CLOSED_UNNORMAL or CLOSED_QUICK needs at least
        // one attachment.
        if (((OperateType.CLOSED == operateType) || (operateType == OperateType.CLOSED_UNNORMAL) || (OperateType.CLOSED_QUICK == operateType))
                && ("非正常关闭".equals(mReasonItemView.getTextValue()))) {
            if ((attachments == null) || (attachments.size() <= 0)) {
                Toast.makeText(this, R.string.attachments_needed, Toast.LENGTH_LONG).show();
                return;
            }
        }
        // Pause, CLOSED, invalid-feedback close and house-repair close need an attachment whatever
        // the reason, so a plain CLOSED is refused without one even for "正常关闭".
        if (((operateType == OperateType.PAUSE)
                || (OperateType.CLOSED == operateType)
                || (operateType == OperateType.CLOSED_INVALIA_FEEDBACK)
                || (operateType == OperateType.CLOSED_HOUSE_REPAIR))
                && ((attachments == null) || (attachments.size() <= 0))) {
            Toast.makeText(this, R.string.attachments_needed, Toast.LENGTH_LONG).show();
            return;
        }
        // A quick close submits nothing here: the signature screen opens under request code 4, and
        // onActivityResult starts the submission once a signature path comes back.
        if (OperateType.CLOSED_QUICK == operateType) {
            Intent intent = new Intent(mContext, SignActivity.class);
            this.startActivityForResult(intent, 4);
        } else {
            // Approve and refuse skip local processing. They post straight to the server, and on
            // success they store and upload the attachments under the same record id.
            if ((OperateType.APPROVE_OK == operateType)
                    || (OperateType.APPROVE_REFUSE == operateType)) {
                final String recordF = taskDesc;
                new QPIAsyncTask<Void, Void>() {

                    private ProgressDialog mProgressDialog;
                    private BaseHttpResult httpResult = new BaseHttpResult();

                    @Override
                    protected void onPreExecute() {
                        mProgressDialog = PublicFunctions.showProgressDialog(mContext, -1, R.string.please_wait_for_a_sec, true, false, mProgressDialog);
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        // One new id serves both as the server record id and as the local detail
                        // id the attachments are saved under, which links the uploaded files to
                        // that record.
                        String recordId = PublicFunctions.getUUID();
                        String flag = "";
                        // The server flag is "1" for approve and "0" for refuse.
                        if (OperateType.APPROVE_OK == operateType) {
                            flag = "1";
                        } else if (OperateType.APPROVE_REFUSE == operateType) {
                            flag = "0";
                        }
                        Map<String, String> requestParams = new HashMap<String, String>();
                        requestParams.put("userId", mUserId);
                        requestParams.put("quesTaskId", problemId);
                        requestParams.put("Flag", flag);
                        requestParams.put("remarks", recordF);
                        requestParams.put("recordId", recordId);
                        String url = "http://crm.example/landcrm/rest/syncTaskInfo/agreeOrReject";
                        try {
                            InputStream inputStream = HttpUtil.submitToServer(url, requestParams);
                            if (inputStream != null) {
                                try {
                                    String result = new String(JsonUtils.readInputStream(inputStream), "UTF-8");
                                    httpResult.initWithJson(result);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The stream is closed after it has been read, whether or not parsing
                            // succeeded; an exception from the request or from close is caught
                            // below.
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            // Attachments are saved and uploaded only when the result code is
                            // "200"; otherwise the local files are left as they are.
                            if ("200".equals(httpResult.getResultCode())) {
                                //保存附件信息
                                List<QPIAttachmentBean> mTaskAttachmentList = new ArrayList<QPIAttachmentBean>();
                                if ((attachments != null) && (attachments.size() > 0)) {
                                    for (String attachmentPath : attachments) {
                                        QPIAttachmentBean attachment = new QPIAttachmentBean();
                                        attachment.setLocalPath(attachmentPath);
                                        attachment.setFileId(PublicFunctions.getUUID());
                                        attachment.setType(PublicFunctions.parseTypeByPath(attachmentPath));
                                        attachment.setAttachmentType("BI_ATTACHMENT");
                                        mTaskAttachmentList.add(attachment);
                                    }
                                }
                                BIProblemDetail problemDetail = new BIProblemDetail();
                                problemDetail.setProblemDetailId(recordId);
                                problemDetail.saveProblemDetailAttachment(mTaskAttachmentList, "0");
                                BISync sync = new BISync(QPIApplication.context, null);
                                sync.submitAttachmentWithRecordIds(recordId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        // The dialog is dismissed only while the activity is not finishing. A
                        // success returns RESULT_OK and closes the screen, while a failure shows
                        // the server's description and keeps the screen open.
                        if (!isFinishing()) {
                            mProgressDialog.dismiss();
                        }
                        if (!"200".equals(httpResult.getResultCode())) {
                            Toast.makeText(mContext, httpResult.getResultDesc(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(BINewProblemDetailActivity.this, R.string.submit_successfully, Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                }.execute();
                // Returning here keeps approve and refuse from also running the generic submit
                // below.
                return;
            }
            // Every other operation goes through SubmitNewProblemDetail, with the final record
            // text as its only parameter.
            SubmitNewProblemDetail task = new SubmitNewProblemDetail();
            task.execute(taskDesc);
        }
    }

    /**
     * Runs after the problem data is in place. It adds the deadline row unless the category is "2"
     * or the operation is DISPOSE, and then either sets the approval hint or builds the REPAIR
     * acceptor row.
     */
    private void initData() {
        if (!"2".equals(mProblem.getProblemCategory())) {
            // 设置deadline
            if (operateType != OperateType.DISPOSE) {
                initDeadline();
            }
        }

        // The hint combines the verb with the first status flag equal to "1", checked in the order
        // pause, close, abnormal close, reply review. A pending pause therefore shows agree plus
        // the pause label.
        if ((operateType == OperateType.APPROVE_OK) || (operateType == OperateType.APPROVE_REFUSE)) {
            if (operateType == OperateType.APPROVE_OK) {
                String title = getString(R.string.agree);
                if ("1".equals(mProblem.getPauseStatus())) {
                    title += getString(R.string.pause);
                } else if ("1".equals(mProblem.getCloseStatus())) {
                    title += getString(R.string.closed_abnormal);
                } else if ("1".equals(mProblem.getUnnormalCloseStatus())) {
                    title += "非正常关闭";
                } else if ("1".equals(mProblem.getReplyReviewStatus())) {
                    title += getString(R.string.external_reply);
                }
                this.etDescription.setHint(title);
            } else {
                String title = getString(R.string.refuse);
                if ("1".equals(mProblem.getPauseStatus())) {
                    title += getString(R.string.pause);
                } else if ("1".equals(mProblem.getCloseStatus())) {
                    title += getString(R.string.closed_abnormal);
                } else if ("1".equals(mProblem.getUnnormalCloseStatus())) {
                    title += "非正常关闭";
                } else if ("1".equals(mProblem.getReplyReviewStatus())) {
                    title += getString(R.string.external_reply);
                }
                this.etDescription.setHint(title);
            }
        } else if ((operateType == OperateType.REPAIR) && !"总部400".equals(this.mProblem.getTaskSource())) {
            LinearLayout detailLayout = (LinearLayout) findViewById(R.id.view_deal);
            List<DetailItem> detailItems = new ArrayList<DetailItem>();
            DetailItem detailItem = new DetailItem(getString(R.string.all_acceptor));
            detailItem.setItemStyle(CommonDetailItemView.ItemStyle.SELECT);
            detailItem.setHint(getString(R.string.options));
            detailItem.setViewClickListener(new DetailClickListener("oriUser"));
            detailItems.add(detailItem);
            // 初始化view
            initViewWithList(detailLayout, detailItems);
            // 初始化受理人
            mOriUserItemView = (CommonDetailItemView) detailLayout.getChildAt(0);
            oriUserId = mProblem.getOriUserId();
            oriUserAccount = mProblem.getOriUserAccount();
            mOriUserItemView.setTextValue(mProblem.getOriUserName());
        }
    }

    private String mReasonItem="";
    /**
     * Adds the deadline row. For DISPOSE it is read-only: the submit time plus the daily service
     * interval in days, shown as a date with the full date-time kept in the tag. For PAUSE it is
     * an empty selectable row that opens the day-choice dialog.
     */
    private void initDeadline() {
        LinearLayout detailLayout = (LinearLayout) findViewById(R.id.view_deal);
        DetailItem detailItem = null;
        List<DetailItem> detailItems = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        if (operateType == OperateType.DISPOSE) {
            detailItems = new ArrayList<DetailItem>();
            if(!PublicFunctions.isStringNullOrEmpty(mProblem.getProblemType().getDailyServiceInternalTime())){
                int internalTime = Integer.valueOf(mProblem.getProblemType().getDailyServiceInternalTime());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(PublicFunctions.stringToDate(mProblem.getSubmitTime(), "yyyy-MM-dd HH:mm:ss"));
                // For example, an interval of "3" places the deadline three days after the submit
                // time, with the same time of day kept in the tag.
                calendar.add(Calendar.DAY_OF_MONTH, internalTime);
                detailItem = new DetailItem("任务处理期限",sdf.format(calendar.getTime()));
                detailItem.setItemStyle(CommonDetailItemView.ItemStyle.DEFAULT);
                detailItem.setHint(getString(R.string.options));
                detailItems.add(detailItem);
                // 初始化view
                initViewWithList(detailLayout, detailItems);
                // 初始化处理期限
                mTimeItemView = (CommonDetailItemView) detailLayout.getChildAt(0);
                SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                mTimeItemView.setTag(dateTimeFormat.format(calendar.getTime()));
            }
        } else if (operateType == OperateType.PAUSE) {
            detailItems = new ArrayList<DetailItem>();
            detailItem = new DetailItem(getString(R.string.pause_deadline), "");
            detailItem.setItemStyle(CommonDetailItemView.ItemStyle.SELECT);
            detailItem.setHint(getString(R.string.options));
            detailItem.setViewClickListener(new DetailClickListener("pauseDeadline"));
            detailItems.add(detailItem);
            // 初始化view
            initViewWithList(detailLayout, detailItems);
            // 初始化处理期限
            mTimeItemView = (CommonDetailItemView) detailLayout.getChildAt(detailLayout.getChildCount() - 1);

        }
    }

    /**
     * Only RESULT_OK results are handled. The request code selects the branch, and the picker
     * codes pass the result on as an attachment.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (RESULT_OK == resultCode) {
            if ((274 == requestCode) || (275 == requestCode) || (277 == requestCode)) {
                new AddAttachment(requestCode, intent).execute();
            } else if (requestCode == REQUEST_QPI_ATTACHMENT) {
                new AddAttachment(requestCode, intent).execute();
            } else if (requestCode == 281) {
                // A gallery pick is turned into a file path in the background, then wrapped in a
                // new intent with fileType 274 and the path under "PHOTOS_KEY", so AddAttachment
                // treats it as an image.
                final Uri uri = intent.getData();//选择本地图库，获取返回值
                new AsyncTask<String, Void, String>() {// 获取绝对路径
                    @Override
                    protected String doInBackground(String... params) {
                        String mPicturePath = PublicFunctions.getPicturePathByUrl(BINewProblemDetailActivity.this, uri);
                        if (PublicFunctions.isStringNullOrEmpty(mPicturePath)) {
                            return null;
                        }
                        return mPicturePath;
                    }

                    @Override
                    protected void onPreExecute() {
                        mProgressDialog = PublicFunctions.showProgressDialog(BINewProblemDetailActivity.this, R.string.please_wait_for_a_sec,
                                R.string.please_wait_for_a_sec, false, false, mProgressDialog);
                    }

                    @Override
                    protected void onPostExecute(String pathOfImage) {
                        if (!PublicFunctions.isStringNullOrEmpty(pathOfImage)) {
                            final ArrayList<String> pathList = new ArrayList<String>();
                            pathList.add(pathOfImage);
                            Intent qpiIntent = new Intent();
                            qpiIntent.putExtra("fileType", 274);
                            qpiIntent.putExtra("PHOTOS_KEY", pathList);
                            new AddAttachment(requestCode, qpiIntent).execute();
                        } else {
                            // With no path found, only the dialog shown in onPreExecute is
                            // dismissed and no attachment is added.
                            mProgressDialog.dismiss();
                        }
                    }
                }.execute();
            } else if (requestCode == 272) {
                final Uri uri = intent.getData();//选择本地文件，获取返回值
                new AsyncTask<String, Void, String>() {// 获取绝对路径
                    @Override
                    protected String doInBackground(String... params) {
                        String mPicturePath = PublicFunctions.getPicturePathByUrl(BINewProblemDetailActivity.this, uri);
                        if (PublicFunctions.isStringNullOrEmpty(mPicturePath)) {
                            return null;
                        }
                        return mPicturePath;
                    }

                    @Override
                    protected void onPreExecute() {
                        mProgressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec,
                                R.string.please_wait_for_a_sec, false, false, mProgressDialog);
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        if (!PublicFunctions.isStringNullOrEmpty(result)) {
                            File file = new File(result);
                            String type = PublicFunctions.parseTypeByPath(result);
                            // A document must have a known media type and be at most 10485760
                            // bytes (10 × 1024 × 1024, that is 10 MB); otherwise the dialog closes
                            // and the user is asked to choose again.
                            if(PublicFunctions.isStringNullOrEmpty(type)) {
                                mProgressDialog.dismiss();
                                Toast.makeText(mContext, "文件格式只能为音频、视频、文档，请重新选择", Toast.LENGTH_SHORT).show();
                                return;
                            } else if (file.length() > 10485760L) {
                                mProgressDialog.dismiss();
                                Toast.makeText(mContext, "文件超过10M，请重新选择", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            final ArrayList<String> pathList = new ArrayList<String>();
                            pathList.add(result);
                            Intent qpiIntent = new Intent();
                            // Accepted documents go to AddAttachment with fileType 272 under
                            // "mediapaths", so their final type is decided from the path there.
                            qpiIntent.putExtra("fileType", 272);
                            qpiIntent.putExtra("mediapaths", pathList);
                            new AddAttachment(requestCode, qpiIntent).execute();
                        } else {
                            mProgressDialog.dismiss();
                        }
                    }
                }.execute();
            } else if (1 == requestCode) {// crm原因
                // A reason picked from the dictionary list replaces both the shown name and
                // mReasonId, overriding loadData's default.
                Dictionary dictionary = (Dictionary) intent.getSerializableExtra("Dictionary");
                mReasonItemView.setTextValue(dictionary.getName());
                mReasonId = dictionary.getId();
            } else if (2 == requestCode) {// 受理人
                QpiUser cc = (QpiUser) intent.getSerializableExtra("qpiPerson");
                oriUserId = cc.getUserid();
                oriUserAccount = cc.getUserAccount();
                mOriUserItemView.setTextValue(cc.getUserName());
            } else if (3 == requestCode) {// 后续处理人
                QpiUser cc = (QpiUser) intent.getSerializableExtra("qpiPerson");
                // A missing person in the result leaves the previous follow user in place.
                if (cc != null) {
                    followUser = cc;
                    mFollowUserItemView.setTextValue(cc.getUserName());
                }
            } else if (REQUEST_ACCOUNTABILIT_UNIT_ACTIVITY == requestCode) {// 主责单位
                BIAccountabilityUnit accountability = (BIAccountabilityUnit) intent.getSerializableExtra("ACCOUNTABILITY RESULT");
                if (accountability != null) {
                    accountabilityUnitId = accountability.getBuilderId();
                    mUnitItemView.setTextValue(accountability.getBuilderName());
                }
            } else if (REQUEST_ACCOUNTABILIT_UNIT_OTHER_ACTIVITY == requestCode) {// 其他责任单位
                // Returned builders are listed comma-separated in the other-units row, and the
                // first becomes the main unit. [A, B] shows "A,B" with A as main. An empty or
                // missing list clears both rows.
                mOtherBuilders = (ArrayList<BIAccountabilityUnit>) intent.getSerializableExtra("builders");
                if (this.mOtherBuilders != null && mOtherBuilders.size() > 0) {
                    StringBuilder builders = new StringBuilder();
                    for (int i = 0; i < mOtherBuilders.size(); i++) {
                        if (i > 0) {
                            builders.append(",");
                        }
                        builders.append(mOtherBuilders.get(i).getBuilderName());
                    }
                    mUnitOtherItemView.setTextValue(builders.toString());
                    mUnitItemView.setTextValue(mOtherBuilders.get(0).getBuilderName());
                    accountabilityUnitId = mOtherBuilders.get(0).getBuilderId();
                } else {
                    mUnitOtherItemView.setTextValue("");
                    mUnitItemView.setTextValue("");
                }
            } else if (REQUEST_EMERGENCY_DEGREE_ACTIVITY == requestCode) {// 紧急程度
                OptionItem emergency = (OptionItem) intent.getSerializableExtra("content");
                if (emergency != null) {
                    emergencyId = emergency.getId();
                    mEmergencyItemView.setTextValue(emergency.getName());
                    Calendar calendar = Calendar.getInstance();
                    // The reply deadline is the current time plus 2 hours for "紧急" and plus 24
                    // hours otherwise. Calendar is lenient by default, so 23:00 plus 2 rolls over
                    // to 01:00 the next day.
                    if("紧急".equals(emergency.getName())){
                        calendar.set(Calendar.HOUR_OF_DAY,calendar.get(Calendar.HOUR_OF_DAY)+2);
                    }else{
                        calendar.set(Calendar.HOUR_OF_DAY,calendar.get(Calendar.HOUR_OF_DAY)+24);
                    }
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    mProblem.setReplyCustomerDeadLine(""+format.format(calendar.getTime()));
                }
            } else if (REQUEST_PROBLEM_TYPE_ACTIVITY == requestCode) {
                // The chosen type is the last element of the returned list, and its chain supplies
                // both the library id checked on submit and the shown name.
                if (intent == null) {
                    return;
                }
                @SuppressWarnings("unchecked")
                List<BIProblemType> indexList = (List<BIProblemType>) intent.getSerializableExtra("PROBLEM TYPE RESULT");
                intent.getStringExtra("PROBLEM_TYPE_DISPLAY_TEXT");
                secondparentId = intent.getStringExtra("MAPARTMENT");
                if ((indexList == null) || (indexList.size() == 0)) {
                    return;
                }
                mProblemType = indexList.get(indexList.size() - 1);
                mProblemTypeList = mProblemType.getProblemTypeList();
                if (mProblemType != null) {
                    problemLibraryId = mProblemType.getProblemLibraryId();
                    String problemTypeName = PublicFunctions.getProblemTypeNameWithDescription(mProblemType.getProblemTypeList());
                    problemTypeName = PublicFunctions.isStringNullOrEmpty(problemTypeName) ? problemTypeName : problemTypeName.replace("所有分类-", "");
                    mProblemTypeItemView.setTextValue(problemTypeName);
                }
            } else if (requestCode == 4) {
                // The signature is copied into a lock file named with the current timestamp under
                // FILE_DIR, and that file becomes mSignPath. The submission then starts with the
                // typed description plus the reason, unless the reason is the normal-close string.
                if (intent != null) {
                    mSignUnLockPath = intent.getStringExtra("path");
                    if (mSignUnLockPath != null) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
                        String tag = sdf.format(new Date());
                        String str = QPIConstants.FILE_DIR + "/" + tag + "_lock.jpg_lock";
                        File imgFile = PublicFunctions.getLockFile(mSignUnLockPath, str);
                        mSignPath = imgFile.getPath();
                        DataHolder holder = new DataHolder();
                        holder.mediaFile = imgFile;
                        holder.pathType = 275;
                        String idea = etDescription.getText().toString();
                        if (!getResources().getString(R.string.closed_normal).equals(mReasonItemView.getTextValue())) {
                            idea += "(" + mReasonItemView.getTextValue() + ")";
                        }
                        SubmitNewProblemDetail listenerThread = new SubmitNewProblemDetail();
                        listenerThread.execute(idea);
                    }
                }
            }
        }
    }

    /**
     * Operations this screen can perform. The value arrives as the serializable "OPERATE_TYPE"
     * extra and selects the title, rows, validation, reason filtering and server behaviour, and it
     * is passed on to operateProblem.
     */
    public enum OperateType {
        QUALIFY, APPEND, PAUSE, PAUSE_CANCLE, PAUSE_ACTIVITY, INVALID, DISPOSE, HANDOVER, CLOSED,
        CLOSED_INVALIA_FEEDBACK, CLOSED_HOUSE_REPAIR, CLOSED_UNNORMAL, CLOSED_QUICK, REPAIR, CORRECTIVE, CONTACT_CUSTOMER, DISPATCH,
        APPROVE_OK, APPROVE_REFUSE, REFUSE_STAFF, MISS_MATERIAL, SUPPLY_MATERIAL_FINISH
    }

    /**
     * Refreshes mProblem before initData runs. A web-originated screen first submits the local
     * info and reloads it from the server only if that submit succeeds; the stored row for this
     * user and problem id then fills mProblem.
     */
    private class LoadProblemTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            progressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false,
                    false, progressDialog);
        }

        @Override
        protected Void doInBackground(Void... params) {
            if ("ACTION_FROM_WEB".equals(mAction)) {
                BISync sync = new BISync(mContext, null);
                if (sync.submitProblemInfo(problemId)) {
                    sync.loadProblemInfo(problemId);
                }
            }
            ContentResolver resolver = mContext.getContentResolver();
            String selection = "bi_problem.biProblemUserId=? AND biProblemId=?";
            String[] selectionArgs = new String[]{String.valueOf(mUserId), String.valueOf(problemId)};
            // If no row matches the user and problem id, mProblem keeps the values it had from the
            // intent or its default construction.
            Cursor cursor = resolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, selection, selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    mProblem.initWithCursor(cursor);
                    mProblem.initAllInfoWithId();
                }
                cursor.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            initData();
        }
    }

    /**
     * Non-null only for batch operations. It switches SubmitNewProblemDetail to loop over these
     * problems and restricts the close reasons loaded by loadData.
     */
    private ArrayList<BIProblem> closedProblems;
    private String mAction;
    private OperateType operateType;

    /**
     * Applies the chosen operation in the background. For a batch it runs once per problem with
     * copied attachments; otherwise it runs once on mProblem, pushing to the server when needed.
     * It then syncs and returns whether the operation succeeded.
     */
    private class SubmitNewProblemDetail extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = PublicFunctions.showProgressDialog(BINewProblemDetailActivity.this, R.string.please_wait_for_a_sec,
                    R.string.please_wait_for_a_sec, false, false, progressDialog);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Only one submission runs at a time. The null returned here is distinct from false,
            // and onPostExecute ignores it.
            if (isLoading) {
                return null;
            }
            isLoading = true;

            BISync sync = new BISync(mContext, null);
            final String announcementMsg = params[0];
            // 先从服务器获取
            if ("ACTION_FROM_WEB".equals(mAction) && sync.submitProblemInfo(problemId)) {
                sync.loadProblemInfo(problemId);
            }
            // The deadline comes from the time row's tag, where the full value was stored, not
            // from the shown text that includes the day count.
            String deadline = null;
            if ((mTimeItemView != null) && (mTimeItemView.getTag() != null)) {
                deadline = mTimeItemView.getTag().toString();
            }

            // The signature path and reason name are set on mProblem even in batch mode, where the
            // batch problems get their own sign path below.
            mProblem.setSignPath(mSignPath);
            mProblem.setReasonName(mReasonItemView == null ? "" : mReasonItemView.getTextValue());
            // 批量关闭
            if ((OperateType.QUALIFY == operateType) && (closedProblems != null)) {
                // Each problem in the batch gets its own freshly copied files, so no two problems
                // point at the same path. A copy that fails is skipped, and that problem is
                // submitted without it.
                for (BIProblem checkProblem : closedProblems) {
                    ArrayList<String> attachments_ = null;
                    if (BINewProblemDetailActivity.this.attachments != null) {
                        attachments_ = new ArrayList<String>();
                        for (String filePath : BINewProblemDetailActivity.this.attachments) {
                            File file = new File(filePath);
                            if (file.exists()) {
                                String dst = filePath;
                                // The copy name keeps everything from the first underscore plus
                                // the extension, with a millisecond timestamp and a UUID in front.
                                // Example: ".../IMG_001.jpg" becomes FILE_DIR + "/<millis><uuid>_001.jpg".
                                // A file with no dot gets ".jpeg".
                                if (dst.contains("/") && !dst.endsWith("/")) {
                                    dst = dst.substring(dst.lastIndexOf("/") + 1);
                                }
                                String extensionName = ".jpeg";
                                int dotIndex = dst.lastIndexOf(".");
                                if (dotIndex > -1) {
                                    extensionName = dst.substring(dotIndex);
                                    dst = dst.substring(0, dotIndex);
                                }
                                int underLineIndex = dst.indexOf("_");
                                if (underLineIndex > -1) {
                                    extensionName = dst.substring(underLineIndex) + extensionName;
                                }
                                dst = QPIConstants.FILE_DIR + "/" + new Date().getTime() + PublicFunctions.getUUID() + extensionName;
                                File newFile = new File(dst);
                                try {
                                    PublicFunctions.copyFile(file, newFile);
                                    Log.i("", "批量关闭复制附件：" + dst);
                                    attachments_.add(dst);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // Batch calls pass true as the last argument. For a web screen each problem is
                    // submitted in turn, and the first failure returns false even though earlier
                    // problems have already been sent.
                    checkProblem.operateProblem(operateType, announcementMsg, attachments_, task, mReasonId, deadline, true);
                    if ("ACTION_FROM_WEB".equals(mAction)) {
                        if (sync.submitProblem(checkProblem)) {
                            sync.submitProblemInfo(checkProblem.getProblemId());
                        } else {
                            return false;
                        }
                    }
                }
            } else if (((OperateType.CLOSED == operateType) || (operateType == OperateType.CLOSED_INVALIA_FEEDBACK)
                    || (operateType == OperateType.CLOSED_HOUSE_REPAIR)
                    || (OperateType.CLOSED_QUICK == operateType)) && (closedProblems != null)) {
                // The close variants repeat the batch-copy naming used above, and each problem is
                // also given the signature path before operateProblem runs.
                for (BIProblem checkProblem : closedProblems) {
                    ArrayList<String> attachments_ = null;
                    if (BINewProblemDetailActivity.this.attachments != null) {
                        attachments_ = new ArrayList<String>();
                        for (String filePath : BINewProblemDetailActivity.this.attachments) {
                            File file = new File(filePath);
                            if (file.exists()) {
                                String dst = filePath;
                                if (dst.contains("/") && !dst.endsWith("/")) {
                                    dst = dst.substring(dst.lastIndexOf("/") + 1);
                                }
                                String extensionName = ".jpeg";
                                int dotIndex = dst.lastIndexOf(".");
                                if (dotIndex > -1) {
                                    extensionName = dst.substring(dotIndex);
                                    dst = dst.substring(0, dotIndex);
                                }
                                int underLineIndex = dst.indexOf("_");
                                if (underLineIndex > -1) {
                                    extensionName = dst.substring(underLineIndex) + extensionName;
                                }
                                dst = QPIConstants.FILE_DIR + "/" + new Date().getTime() + PublicFunctions.getUUID() + extensionName;
                                File newFile = new File(dst);
                                try {
                                    PublicFunctions.copyFile(file, newFile);
                                    Log.i("", "批量关闭复制附件：" + dst);
                                    attachments_.add(dst);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    checkProblem.setSignPath(mSignPath);
                    checkProblem.operateProblem(operateType, announcementMsg, attachments_, task, mReasonId, deadline, true);
                    if ("ACTION_FROM_WEB".equals(mAction)) {
                        if (sync.submitProblem(checkProblem)) {
                            sync.submitProblemInfo(checkProblem.getProblemId());
                        } else {
                            return false;
                        }
                    }
                }
            } else {
                try {
                    // A single problem uses the original attachment paths, with false as the batch
                    // argument.
                    mProblem.operateProblem(operateType, announcementMsg, attachments, task, mReasonId, deadline, false);
                    if (isNeedOnline) {
                        BISync bisync = new BISync(mContext,
                                new SyncMessageDistribution.OnSyncMessageReceivedListener() {
                            @Override
                            public void handleMessage(int jobType, String jobValue, Object jobObject) {
                                // Sync messages of job type 3848 that carry text are shown as
                                // toasts.
                                if (3848 == jobType) {
                                    if (!PublicFunctions.isStringNullOrEmpty(jobValue)) {
                                        Toast.makeText(mContext, jobValue, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                        boolean sucOperate = bisync.submitProblemDetailToServer(
                                mProblem.getProblemId(), null, new BISync.SyncListener() {
                                    @Override
                                    public void onLoad(String responseStr) {
                                        String currentUserId = "", userName = "", userAccount = "", recordId = "-1";
                                        // After a server submit for a close with the same
                                        // conditions that made it online, the response can return
                                        // a record id and a new follow user. A non-negative id
                                        // updates the local row's follow user and sets its status
                                        // to "3".
                                        if ((operateType == OperateType.CLOSED)
                                                || (operateType == OperateType.CLOSED_INVALIA_FEEDBACK)
                                                || (operateType == OperateType.CLOSED_HOUSE_REPAIR)
                                                || (operateType == OperateType.CLOSED_QUICK)
                                                ) {
                                            if ("正常关闭".equals(mReasonItemView.getTextValue())
                                                    && "1".equals(mProblem.getComplaintFlag())
                                                    && "1".equals(mProblem.getMaintainFlag())
                                                    && !mProblemTaskUtil.getIsProjectRole(mProblem.getProjectId(), "工程经理")
                                                    && !mProblemTaskUtil.getIsProjectRole(mProblem.getProjectId(), "维保组工程师")
                                                    ) {
                                                // An empty response or "-1" keeps recordId at "-1",
                                                // and so does a response that cannot be parsed.
                                                if (!PublicFunctions.isStringNullOrEmpty(responseStr) && !"-1".equals(responseStr)) {
                                                    try {
                                                        JSONObject json = new JSONObject(responseStr);
                                                        recordId = json.optString("recordId");
                                                        json.optString("msg");
                                                        currentUserId = json.optString("userId");
                                                        userName = json.optString("userName");
                                                        userAccount = json.optString("userAccount");
                                                    } catch (Exception e) {
                                                    }
                                                }
                                                // 负数的recordId表示提交失败
                                                if (!"-1".equals(recordId) &&
                                                        !"-2".equals(recordId) &&
                                                        !"-3".equals(recordId) &&
                                                        !"-4".equals(recordId) &&
                                                        !"-5".equals(recordId)
                                                        && !"-6".equals(recordId)
                                                        ) {
                                                    ContentValues cvDetail = new ContentValues();
                                                    cvDetail.put("biDetailStatus", "3");
                                                    ContentValues cv = new ContentValues();
                                                    cv.put("followUserId", currentUserId);
                                                    cv.put("followUserName", userName);
                                                    cv.put("followUserAccount", userAccount);
                                                    cv.put("biProblemStatus", "3");
                                                    String contractInfoSelect = "biProblemId=? and biProblemUserId=?";
                                                    String[] selectArgs = new String[]{String.valueOf(problemId), String.valueOf(mUserId)};
                                                    getContentResolver().update(QPIPhoneProvider.BI_PROBLEM_URI, cv, contractInfoSelect, selectArgs);
                                                }
                                            }
                                        }
                                    }
                                });
                        // A successful detail submit is followed by submitting the problem info.
                        // When the submit fails for a close, the local row gets mProblem's status
                        // and sync flag "1".
                        if (sucOperate) {
                            sucOperate = bisync.submitProblemInfo(mProblem.getProblemId());
                        } else if ((operateType == OperateType.CLOSED)
                                || (operateType == OperateType.CLOSED_INVALIA_FEEDBACK)
                                || (operateType == OperateType.CLOSED_HOUSE_REPAIR)
                                || (operateType == OperateType.CLOSED_QUICK)
                                ) {
                            ContentValues cv = new ContentValues();
                            String status = mProblem.getStatus();// 状态
                            cv.put("biProblemStatus", status);
                            cv.put("biProblemSync", "1");
                            String contractInfoSelect = "biProblemId=? and biProblemUserId=?";
                            String[] selectArgs = new String[]{String.valueOf(problemId), String.valueOf(mUserId)};
                            getContentResolver().update(QPIPhoneProvider.BI_PROBLEM_URI, cv, contractInfoSelect, selectArgs);
                        }
                        // The online path returns here, so the tail below runs only for batches
                        // and offline single submissions.
                        return sucOperate;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
            // A web-originated single problem must be submitted, and that failure returns false.
            // Otherwise, when a network is available and the problem has a close, pause or
            // abnormal-close status of "1", its info is pushed.
            if ("ACTION_FROM_WEB".equals(mAction) && (closedProblems == null)) {
                if (!sync.submitProblem(mProblem)) {
                    return false;
                }
                sync.submitProblemInfo(mProblem.getProblemId());
            } else if (PublicFunctions.isNetworkAvailable(mContext)) {
                if ("1".equals(mProblem.getCloseStatus()) || "1".equals(mProblem.getPauseStatus())
                        || "1".equals(mProblem.getUnnormalCloseStatus())
                        ) {
                    sync.submitProblemInfo(problemId);
                }

            }
            // mProblem is reloaded from its id so that the result handed back to the caller holds
            // the state after the operation.
            mProblem.initWithProblemId();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // A null result comes from the concurrency guard and leaves the UI untouched, so the
            // running submission finishes the screen.
            if (result == null) {
                return;
            }
            isLoading = false;
            if (!isFinishing()) {
                progressDialog.dismiss();
            }
            // A pause cancel returns RESULT_OK with the problem whatever the result.
            if (OperateType.PAUSE_CANCLE == operateType) {
                Intent intent = getIntent();
                intent.putExtra("PROBLEM", mProblem);
                setResult(RESULT_OK, intent);
                finish();
            } else if (result) {
                // Local screens with auto-sync turned on broadcast the operated problem so that
                // ProblemReceiver can process it.
                if (!"ACTION_FROM_WEB".equals(mAction) && PublicFunctions.checkIsAutoSync(mContext)) {
                    Intent intent = new Intent("com.talvifen.equipment.android.intent.action.ACTION_PROBLEM_OPERATE");
                    intent.putExtra("CLASS_NAME", ProblemReceiver.class.getName());
                    intent.putExtra("PROBLEM", mProblem);
                    PublicFunctions.sendBroadcast(mContext, intent);
                }
                Toast.makeText(BINewProblemDetailActivity.this, R.string.submit_successfully, Toast.LENGTH_SHORT).show();
                Intent intent = getIntent();
                intent.putExtra("PROBLEM", mProblem);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // On failure the screen stays open, keeping the user's input and attachments for
                // another attempt.
                Toast.makeText(BINewProblemDetailActivity.this, R.string.submit_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
