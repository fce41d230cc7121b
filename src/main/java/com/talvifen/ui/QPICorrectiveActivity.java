/*
 * Records a rectification result for an inspection task, or turns the task into a maintenance
 * order or a maintenance visit result, then stores it through the project-task utilities. onCreate
 * reads the task and mode flags from the launching Intent, builds the views in setupViews, and
 * starts background loaders that restore earlier drafts or details, projects, positions, problem
 * types and checkpoints. Child screens report back through onActivityResult, keyed by the REQUEST_
 * codes, and fill shared fields such as attachments, locationIdList, qpiPerson, problemType and
 * newMaintainOrder. The submit button validates those fields in onClick and hands a QpiTaskDetail
 * to SubmitTask, while the save-draft button runs SampleRecordTask; both leave through exit().
 */
package com.talvifen.ui;

import static com.talvifen.util.PublicFunctions.filterEmoji;
import static com.talvifen.util.PublicFunctions.getRandomUUID;
import static com.talvifen.util.PublicFunctions.getResourceString;
import static com.talvifen.util.PublicFunctions.isNetworkAvailable;
import static com.talvifen.util.PublicFunctions.isStringNullOrEmpty;
import static com.talvifen.util.PublicFunctions.milMillis2String;
import static com.talvifen.util.PublicFunctions.stringToDate;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.camera.QPIMediaActivity;
import com.talvifen.equipment.R;
import com.talvifen.model.Cate;
import com.talvifen.model.DataHolder;
import com.talvifen.model.ErrorMsg;
import com.talvifen.model.Project;
import com.talvifen.model.QPICheckPointScanRecord;
import com.talvifen.model.QPIPosition;
import com.talvifen.model.QPIProblemType;
import com.talvifen.model.QpiTaskDetail;
import com.talvifen.model.QpiUser;
import com.talvifen.model.TaskRecord;
import com.talvifen.model.User;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.ui.checkpoint.QPICheckPointRecordLocationActivity;
import com.talvifen.ui.customviews.AttachmentAdapter;
import com.talvifen.ui.customviews.PunishmentValue;
import com.talvifen.ui.customviews.QPISubStandardLayout;
import com.talvifen.ui.customviews.SpinnerPopup;
import com.talvifen.ui.util.QPIProjectTaskUtil;
import com.talvifen.ui.util.QPITaskRecord;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.DowloadListener;
import com.talvifen.util.DownloadFileByUUID;
import com.talvifen.util.LoadCheckPointTask;
import com.talvifen.util.LoadCheckPointTask.OnCheckPointLoadedListener;
import com.talvifen.util.LoadProblemTypeTask;
import com.talvifen.util.LoadProblemTypeTask.OnProblemTypeLoadedListener;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConfiguration;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.SyncMessageDistribution.OnSyncMessageReceivedListener;
import com.talvifen.util.checkpoint.CheckPointUtil;
import com.talvifen.verification.data.net.QpiSyncSingleTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class QPICorrectiveActivity extends BaseActivity implements OnClickListener, OnProblemTypeLoadedListener,
        OnCheckPointLoadedListener, OnSyncMessageReceivedListener {

    private static final int POLL_INTERVAL = 300;

    /**
     * onActivityResult reads a chosen Project from the result extras when a result arrives with
     * this code, and makes it the selected project.
     */
    private static final int REQUEST_PROJECT_ACTIVITY = 2323;

    /**
     * Request code for QPIPersonQuickSearchActivity, started by onBtnPersonClicked; the result
     * replaces qpiPerson, the follow-up person.
     */
    private static final int REQUEST_QPI_PERSON_ACTIVITY = 281;

    /**
     * A successful result with this code makes onActivityResult close this screen at once through
     * exit().
     */
    private static final int REQUEST_NEW_ORDER_ACTIVITY = 282;

    /**
     * Request code for the checkpoint picker; its result overwrites the first entry of
     * locationIdList and the location text.
     */
    private static final int REQUEST_CHECK_POINT = 2324;

    /**
     * Request code for QPIReviewActivity; its result rebuilds the to-be-reviewed person id and
     * name strings.
     */
    private static final int REQUEST_REVIEW_ACTIVITY = 2325;

    /**
     * Shared by both the problem type chooser and the maintenance category chooser;
     * onActivityResult tells their results apart by the "PROBLEM_TYPE" or "cate" extra.
     */
    private static final int REQUEST_PROBLEN_TYPE = 2326;

    /**
     * onActivityResult has no branch of its own for this code, so a media result falls into its
     * final branch, which runs AddAttachment.
     */
    private static final int REQUEST_QPI_ATTACHMENT = 2336;

    /**
     * Returned to the caller under "qpi id extra name" in both the submit result and the
     * sync-completion result.
     */
    private long _id;

    private String mUserAccount;

    /**
     * Blocks a second submit while SubmitTask runs; set just before the task starts and cleared
     * only when the task reports a failure.
     */
    private boolean isSubmiting;

    private EditText etQpiSampleRecord = null;
    private EditText etDeadline = null;
    private TextView tvQpiCode = null;

    private Context mContext;

    private Button mBtnSave;

    private TextView tvQpiDesc = null;

    private View vPositionLayout = null;

    private TextView tvPosition = null;

    private Button mBtnRight;

    /**
     * Local paths of attachments added in this session or passed in by the Intent; stays null
     * until the first one, and finish() treats null as nothing to lose, so an emptied list still
     * triggers the confirm dialog.
     */
    private ArrayList<String> attachments = null;

    /**
     * Task being handled, taken from the Intent; the save tasks dereference it, and onClick may
     * swap it for a slimmed copy when a punishment is given.
     */
    private TaskRecord taskRecord = null;

    /**
     * Server detail id of the restored row from TaskRecordLoader; passed as the last temporary
     * detail id by both save tasks and used to load that row's attachments.
     */
    private String tempTaskDetailId = null;

    private ProgressDialog mProgressDialog = null;

    /**
     * Project used for the position query, the checkpoint and person pickers and the order's
     * projectId; set by the project loader, the spinner or a project result.
     */
    private Project selectedProject = null;
    private View projectLayout = null;
    private TextView tvProject = null;
    private ArrayList<Project> commonProjects = null;
    private ArrayList<Project> allProjects = null;

    /**
     * Titles parallel to positions, index for index, so the dialog's selected index maps straight
     * back to a QPIPosition.
     */
    private String[] positionTitles = null;

    private ArrayList<QPIPosition> positions = null;

    private QPIPosition selectedPosition = null;

    private String mUserId = null;

    private TextView tvProblemType = null;

    private View problemTypeLayout = null;

    private ArrayList<QPIProblemType> problemTypeList = null;

    private String[] problemTypeNames = null;

    private QPIProblemType problemType = null;

    /**
     * Follow-up (re-checker) person; starts empty, is replaced by the person picker or a restored
     * record, and defaults to the current user when nothing else fills the label.
     */
    private QpiUser qpiPerson = new QpiUser();

    private LinearLayout llCorrectiveLayout;

    private View llDefaultRect;

    private CheckBox ck_DefaultRect;

    private PunishmentValue etPunishmentValue = null;

    private EditText etPersonToPunish = null;

    /**
     * Maximum score parsed from the task record in onCreate, 0 when missing or non-numeric; it
     * caps the punishment value checked in onClick.
     */
    private double score = 0.0d;

    private String fileId;

    private View deadlineLayout;

    /**
     * Starts true and becomes false in setupViews for server tasks whose type is not 1; it gates
     * the problem type load, the deadline picker and the required problem type check.
     */
    private boolean shouldSelectProblemType = true;

    private String fromType = null;

    private ImageButton imgbtnProject;

    private String projectId = null;

    /**
     * Comma-delimited checkpoint ids, restored from a stored detail row and normalised in onClick
     * to the form ",a,b," before submit.
     */
    private String devicePatrAddrIds = null;

    private ArrayList<String> locationIdList = new ArrayList<String>();
    /**
     * Latest checkpoint scan; SubmitTask only attaches it, together with locationIdList, when its
     * scan time is non-empty.
     */
    private QPICheckPointScanRecord mLocationScanRecord = new QPICheckPointScanRecord();
    private boolean shouldAssign;

    /**
     * Set when the restored row marks attachments, so the attachment checks in onClick pass even
     * before those files are loaded.
     */
    private boolean isHaveTempAttachments = false;

    /**
     * Built as ",id1,id2" with a leading comma; the names field beside it is built as "a;b;" with
     * a trailing semicolon.
     */
    private String tobeReviewedPersonIds = "";

    private String tobeReviewedPersonNames = "";

    private ArrayList<QpiUser> tobeReviewedPerson;

    private String mCheckpointId = null;

    private String mQpiId = null;

    private TextView tvTaskLocatioin;

    private LinearLayout vPunishmentLayout;

    private TextView tvQProblemTypeLabel;

    private CheckPointUtil checkPointUtil = null;

    private RelativeLayout rlToBeReviewedLayout;

    private TextView tvToBeReviewed;

    private Button btnReview;

    /**
     * Index in locationIdList of the picker-chosen entry, -1 when none; a cleared picker result
     * removes the entry at this index.
     */
    private int lastLocationIdIndex = -1;

    private ListView lvSubStandard;

    /**
     * Created only when a task record exists; at submit it supplies the extends column value.
     */
    private QPISubStandardLayout subStandardLayout = null;

    private String extendsColumn = null;
    private AttachmentAdapter mAttachmentAdapter;
    /**
     * Items shown in the attachment grid; the add-button holder is always kept as the last element
     * so new media is inserted before it.
     */
    private ArrayList<DataHolder> mAttachmentsDataHolder;// Store the image
    // ,audio and
    // video resources
    private DataHolder btnAddAttachmentHolder;// Add files click button data

    private String mActionId;

    private QPIProjectTaskUtil qpiProjectTaskUtil;

    private RelativeLayout personLayout;

    private TextView tvAssignPerson;

    private SpinnerPopup projectSpinnerPopup = null;

    /**
     * Set once an attachment deletion succeeds, so finish and exit report RESULT_OK even when
     * nothing was submitted.
     */
    private boolean isDeleteFile = false;

    private RelativeLayout mRlDetailAddress;

    private EditText mEtDetailAddress;

    /**
     * True when the task already has detail rows whose sync is not '2'; it counts as attachment
     * evidence in onClick and changes how TaskRecordLoader fills the person.
     */
    private boolean isHaveDetailRecord = false;

    /**
     * Created lazily by resetMaintainPerson with empty account, type and id and the
     * dispatch-center name; shown as the person in order mode.
     */
    private User orderUser;

    private TextView tvPersonLable;

    /**
     * True when the user turned the task into a maintenance order; it flips labels in
     * onCorrectiveClicked and picks the order path in SubmitTask.
     */
    private boolean newMaintainOrder = false;
    /**
     * Read from the IS_MAINTAIN_PROBLEM extra; selects the visit-result mode, which hides the
     * person row and skips punishment checks.
     */
    private boolean visitResult;
    /**
     * Local paths of the restored row's attachments, passed with the new attachments to
     * uploadAttachment on the order and visit paths.
     */
    private ArrayList<String> orignalAttchments;

    /**
     * Category chosen in order mode; submit refuses to run without it, and switching back to
     * rectification clears it.
     */
    private String mOrderCateId;

    private String mFollowId;

    private String mFollowName;

    private String mFollowType;

    private String mFollowPersonAccount;
    private boolean toOrder = false;
    /**
     * Written by SubmitTask on its background thread, then read in onPostExecute and handleMessage
     * for the result extras and the sync call.
     */
    private String serverId = "";

    /**
     * Pending sync entries for order or visit mode; handleMessage removes the head on each
     * matching message and exits once it is empty.
     */
    private List<Long> syncTaskList = new ArrayList<Long>();
    /**
     * Defaults to "1" but is overwritten by the Intent extra, which yields null when absent; the
     * "3".equals checks handle null.
     */
    private String taskForm = "1";
    private boolean isShowPunis = false;
    private boolean isQuestionRequire = false;
    private boolean hasMeasured = false;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_corrective);
        mContext = this;
        // User id and account are read once here; LoadPositionTask builds its queries from the
        // stored user id.
        mUserId = QPIApplication.getString("userId", "");
        mUserAccount = QPIApplication.getString("userAccount", "");
        checkPointUtil = new CheckPointUtil(mContext);
        qpiProjectTaskUtil = new QPIProjectTaskUtil(mContext);

        // Both flags are read before setupViews, which uses isShowPunis to decide whether the
        // punishment layout is shown.
        isShowPunis = QPIConfiguration.getInstance().getIsQPITaskPunishDisplay();
        isQuestionRequire = QPIConfiguration.getInstance().getIsQPITaskQuesTypeRequired();

        Intent intent = getIntent();
        if (null != intent) {
            // Every extra is read before setupViews, because that method branches on taskRecord,
            // score, visitResult, toOrder and fromType.
            taskRecord = (TaskRecord) intent.getSerializableExtra("QPI TASK RECORD EXTRA NAME");
            projectId = intent.getStringExtra("QPI_PROJECT_ID_EXTRA");
            String locationIds = intent.getStringExtra("QPI_LOCATION_IDS");
            fromType = intent.getStringExtra("fromType");
            visitResult = intent.getBooleanExtra("IS_MAINTAIN_PROBLEM",false);
            mActionId = intent.getStringExtra("actionId");
            // A passed location starts an asynchronous name lookup with the "@06" suffix removed,
            // while the raw string is kept in locationIdList for submit.
            if (!isStringNullOrEmpty(locationIds)) {
                new LoadCheckPointTask(this, locationIds.replace("@06", ""), this).execute();
                locationIdList.add(locationIds);
            }
            if (taskRecord != null) {
                // Example: a score of "5" gives 5.0, while "abc" or null throws and leaves 0,
                // which later rejects any positive punishment value.
                try {
                    score = Double.parseDouble(taskRecord.getScore());
                } catch (Exception e) {
                    score = 0d;
                }
            } else {
                score = 0d;
            }
            tobeReviewedPerson = (ArrayList<QpiUser>) intent.getSerializableExtra("QPI_TOBE_REVIEED_PERSON");

            shouldAssign = intent.getBooleanExtra("QPI_TASK_SHOULD_ASSIGN", false);
            toOrder = intent.getBooleanExtra("QPI_TASK_TO_ORDER", false);
            // Overwrites the "1" default; with the extra missing this becomes null, and the later
            // "3".equals checks stay false.
            taskForm = intent.getStringExtra("QPI TASK FROM EXTRA NAME");// source of the task
        }

        // Runs after the extras are read and before temp attachments are added, since
        // setupAttachmentLayout needs the adapter created here.
        setupViews();

        if (intent != null) {
            ArrayList<String> temps = (ArrayList<String>) intent
                    .getSerializableExtra("QPI TEMP TASK ATTACHMENT EXTRA NAME");

            if (temps != null) {
                // Each temp path is added only if the file still exists, so stale paths from the
                // caller are skipped silently.
                for (String temp : temps) {
                    File soundFile = new File(temp);
                    if (soundFile != null && soundFile.exists()) {
                        setupAttachmentLayout(soundFile);
                    }
                }
            }
        }

        if (taskRecord != null) {
            String strQpiCode = "";
            // An empty code falls back to the "cannot watch" text, and an empty description then
            // falls back to that same code text.
            if (isStringNullOrEmpty(taskRecord.getQpiCode())) {
                strQpiCode = getResources().getString(R.string.cannot_watch_the_qpi);
            } else {
                strQpiCode = taskRecord.getQpiCode();
            }
            tvQpiCode.setText(strQpiCode);
            String strQpiDes = "";
            if (isStringNullOrEmpty(taskRecord.getQpiDesc())) {
                strQpiDes = strQpiCode;
            } else {
                strQpiDes = taskRecord.getQpiDesc();
            }
            tvQpiDesc.setText(strQpiDes);
        }

        // Runs on the thread-pool executor so the detail restore does not wait behind the other
        // AsyncTasks started with execute().
        new TaskRecordLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Tested after setupViews, which may have set the flag to false for server tasks whose
        // type is not 1.
        if (shouldSelectProblemType) {
            LoadProblemTypeTask task = new LoadProblemTypeTask(QPICorrectiveActivity.this, this);
            task.execute();
        }
        
        // hide the project location for tasks from source "3"
        if ("3".equals(taskForm)) {
            findViewById(R.id.ivProjectLocationDivider).setVisibility(View.GONE);
            findViewById(R.id.llProjectLocationLayout).setVisibility(View.GONE);
        }
    }

    private void setupViews() {

        // The title bar's icon button is hidden and replaced by a text button that submits;
        // onClick identifies it by comparing against mBtnRight.
        findViewById(R.id.btnRight).setVisibility(View.GONE);

        mBtnRight = (Button) findViewById(R.id.btnTextRight);
        mBtnRight.setVisibility(View.VISIBLE);
        mBtnRight.setText(R.string.submit);
        mBtnRight.setOnClickListener(this);

        mBtnSave = (Button) findViewById(R.id.btn_NextStep);
        mBtnSave.setText(R.string.save_draft);
        mBtnSave.setOnClickListener(this);
        
        findViewById(R.id.LocationLayout).setVisibility(View.VISIBLE);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.corrective);
        final ScrollView scroll = (ScrollView) findViewById(R.id.ScrollView);
        // Scrolls to the bottom on the first pre-draw only; without hasMeasured every redraw would
        // force the view back down while the user scrolls.
        scroll.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!hasMeasured) {
                    scroll.scrollTo(0, scroll.getHeight());
                    hasMeasured = true;
                }
                return true;
            }
        });
        findViewById(R.id.llSelectConclusionLayout).setVisibility(View.GONE);

        tvQpiCode = (TextView) findViewById(R.id.tvQpiCode);
        tvQpiDesc = (TextView) findViewById(R.id.tvQpiDesc);

        llCorrectiveLayout = (LinearLayout) findViewById(R.id.ll_correctiveLayout);
        llCorrectiveLayout.setVisibility(View.VISIBLE);

        etQpiSampleRecord = (EditText) findViewById(R.id.etRecord);
        etQpiSampleRecord.setHint(R.string.task_record_hint_rectification);

        tvProblemType = (TextView) findViewById(R.id.tvProblemType);
        problemTypeLayout = findViewById(R.id.problemTypeLayout);

        deadlineLayout = findViewById(R.id.deadlineLayout);

        projectLayout = findViewById(R.id.projectLayout);
        tvProject = (TextView) findViewById(R.id.tvProject);
        imgbtnProject = (ImageButton) findViewById(R.id.imgbtnProject);

        vPositionLayout = findViewById(R.id.positionLayout);
        tvPosition = (TextView) findViewById(R.id.tvPosition);

        // A task without a server id is new: problem type and position are shown and the project
        // list is loaded, whose listener later loads positions.
        if (taskRecord == null || isStringNullOrEmpty(taskRecord.getServerID())) {
            problemTypeLayout.setVisibility(View.VISIBLE);
            vPositionLayout.setVisibility(View.VISIBLE);

            LoadQPIProject task = new LoadQPIProject(this, projectLoaderListener, false, true);
            task.execute();
        } else {
            if (1 != taskRecord.getQpiTaskType()) {
                // hide problem type, deadline and the rectification options
                problemTypeLayout.setVisibility(View.GONE);
                deadlineLayout.setVisibility(View.GONE);
                findViewById(R.id.llPunishmentDividerLine).setVisibility(View.GONE);
                shouldSelectProblemType = false;
                llCorrectiveLayout.setVisibility(View.GONE);
            } else {
                problemTypeLayout.setVisibility(View.VISIBLE);
            }
            // For a server task the project is fixed: the row is not clickable and shows the
            // task's own project name.
            projectLayout.setClickable(false);
            tvProject.setText(taskRecord.getProjectName());
            tvProject.setVisibility(View.VISIBLE);
        }

        etPunishmentValue = (PunishmentValue) findViewById(R.id.etPunishmentValue);
        // Example: score 5.0 sets a maximum of "5.0" on the punishment field.
        etPunishmentValue.setMaxScore(String.valueOf(score));

        etPersonToPunish = (EditText) findViewById(R.id.etPersonToPunish);

        etDeadline = (EditText) findViewById(R.id.etDeadline);
        // The deadline cannot be typed; it is set only by the date picker, by
        // resetCorrProblemAndTime or by a restored row.
        etDeadline.setFocusable(false);
        etDeadline.setFocusableInTouchMode(false);

        etDeadline.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (shouldSelectProblemType) {// the deadline can only be changed while the problem type is selectable
                    Calendar calendar = Calendar.getInstance();
                    Date date = new Date();
                    calendar.setTime(date);
                    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
                            Locale.CHINA);
                    final String currentDate = sdf.format(date);

                    OnDateSetListener callBack = new OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            Calendar c = Calendar.getInstance();
                            c.set(year, monthOfYear, dayOfMonth);
                            String time = sdf.format(c.getTime());
                            // Both strings use the zero-padded yyyy-MM-dd form, so string order
                            // equals date order: an earlier day compares lower and is rejected,
                            // while today is accepted.
                            if (currentDate.compareTo(time) > 0) {
                                Toast.makeText(mContext,
                                        QPICorrectiveActivity.this.getResources().getString(
                                                R.string.dead_line_cannot_early_today), Toast.LENGTH_SHORT).show();
                            } else {
                                etDeadline.setText(time);
                                // The tag keeps the last accepted deadline so the default checkbox
                                // can restore it after being unchecked.
                                etDeadline.setTag(etDeadline.getText().toString());
                            }
                        }
                    };

                    PublicFunctions.showDatePickerDialog(QPICorrectiveActivity.this, callBack,
                            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                }
            }
        });

        llDefaultRect = findViewById(R.id.llDefaultRect);
        llDefaultRect.setVisibility(View.VISIBLE);
        ck_DefaultRect = (CheckBox) findViewById(R.id.ck_DefaultRect);
        ck_DefaultRect.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking saves the current text in the tag, clears and disables the field;
                // checking restores the tag text, so an unchecked box always submits an empty
                // deadline.
                if (isChecked) {
                    if (etDeadline.getTag() != null) {
                        etDeadline.setText(etDeadline.getTag().toString());
                    }
                    etDeadline.setBackgroundResource(R.drawable.task_record_edit_text_bg);
                    etDeadline.setClickable(true);
                    etDeadline.setEnabled(true);
                } else {
                    etDeadline.setTag(etDeadline.getText().toString());
                    etDeadline.setText("");
                    etDeadline.setBackgroundResource(R.color.darker_gray);
                    etDeadline.setClickable(false);
                    etDeadline.setEnabled(false);
                }
            }
        });

        personLayout = (RelativeLayout) findViewById(R.id.personLayout);
        personLayout.setOnClickListener(this);
        personLayout.setVisibility(View.VISIBLE);
        tvAssignPerson = (TextView) findViewById(R.id.tvPerson);
        gvRecordAttachment = (GridView) findViewById(R.id.gv_task_record_attachment);

        mAttachmentsDataHolder = new ArrayList<DataHolder>();
        // The add-button holder is the grid's first item until attachments are added ahead of it.
        btnAddAttachmentHolder = new DataHolder();
        btnAddAttachmentHolder.type = 288;
        btnAddAttachmentHolder.pathType = 289;// add button
        mAttachmentsDataHolder.add(btnAddAttachmentHolder);
        mAttachmentAdapter = new AttachmentAdapter(mAttachmentsDataHolder, this);
        gvRecordAttachment.setAdapter(mAttachmentAdapter);
        gvRecordAttachment.setOnItemClickListener(gvListener);
        gvRecordAttachment.setOnItemLongClickListener(gvLongListener);
        tvTaskLocatioin = (TextView) findViewById(R.id.tvTaskLocatioin);
        vPunishmentLayout = (LinearLayout) findViewById(R.id.llPunishmentLayout);
        tvQProblemTypeLabel = (TextView) findViewById(R.id.tvQProblemTypeLabel);
        // Even with punishment configured, the layout stays hidden when fromType equals the one
        // literal compared here.
        if (isShowPunis) {// penalties are only shown when configured
            if ("下单".equals(fromType)) {
                vPunishmentLayout.setVisibility(View.GONE);
            } else {
                vPunishmentLayout.setVisibility(View.VISIBLE);
            }
        }
        rlToBeReviewedLayout = (RelativeLayout) findViewById(R.id.toBeReviewedLayout);
        tvToBeReviewed = (TextView) findViewById(R.id.tvToBeReviewed);
        btnReview = (Button) findViewById(R.id.btnReview);
        btnReview.setOnClickListener(this);

        lvSubStandard = (ListView) findViewById(R.id.lv_sub_standard);
        if (taskRecord != null) {
            subStandardLayout = new QPISubStandardLayout(lvSubStandard, this, taskRecord.getServerID(),
                    taskRecord.getId());
        }
        findViewById(R.id.qpiIv).setVisibility(View.GONE);
        mRlDetailAddress = (RelativeLayout) findViewById(R.id.rl_detailAddress);
        mEtDetailAddress = (EditText) findViewById(R.id.et_detailAddress);

        tvPersonLable = (TextView) findViewById(R.id.tvPersonLable);

        // In visit-result mode the person row is hidden and the single radio option is relabelled.
        if (visitResult) {
            personLayout.setVisibility(View.GONE);
            RadioButton rbtnCorrective = (RadioButton) findViewById(R.id.rbtnCorrective);
            rbtnCorrective.setText(R.string.to_order);
        }
        
        ((RadioButton) findViewById(R.id.rbtnRequestSatisfied)).setClickable(false); // the 'request satisfied' option is disabled and hidden
        ((RadioButton) findViewById(R.id.rbtnRequestSatisfied)).setVisibility(View.GONE);
        ((RadioButton) findViewById(R.id.rbtnCorrective)).performClick(); // default select rectification
        ((RadioButton) findViewById(R.id.rbtnCorrective)).setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));// Hide RadioButton icon
        // In toOrder mode the order choice and deadline are hidden, the default-deadline checkbox
        // is toggled, and the "yes" option is clicked, which sets newMaintainOrder and re-applies
        // order labels.
        if (toOrder) {
            tvTitle.setText(R.string.to_order);
            findViewById(R.id.llToOrderLayout).setVisibility(View.GONE);
            findViewById(R.id.deadlineLayout).setVisibility(View.GONE);
            findViewById(R.id.ck_DefaultRect).performClick();
            ((RadioButton) findViewById(R.id.rbtnToOrderYes)).performClick();
        } else {
            findViewById(R.id.llToOrderLayout).setVisibility(View.VISIBLE);
        }
    }

    public void onProjectLayoutClicked(View view) {
        // The popup exists only after the project loader ran, so clicks before projects arrive do
        // nothing; the window is dimmed to alpha 0.7 while it shows.
        if (allProjects != null && allProjects.size() > 0) {
            projectSpinnerPopup.showAtLocation(getWindow().getDecorView(),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.7f;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onBtnBackClicked(View view) {
        finish();
    }

    public void onQPILocationClicked(View view) {
        Intent intent = new Intent(this, QPICheckPointRecordLocationActivity.class);
        // The selected project wins; otherwise the project id from the Intent or an earlier
        // selection is passed.
        if (selectedProject != null) {
            intent.putExtra("QPI_PROJECT_ID_EXTRA", selectedProject.getProjectId());
        } else {
            intent.putExtra("QPI_PROJECT_ID_EXTRA", projectId);
        }
        startActivityForResult(intent, REQUEST_CHECK_POINT);
    }

    public void onBtnPersonClicked(View view) {
        Intent intent = new Intent(this, QPIPersonQuickSearchActivity.class);
        // IS_RETURN asks the search screen to return a person, which onActivityResult reads from
        // the "qpiPerson" extra.
        intent.putExtra("IS_RETURN", true);
        if (selectedProject != null) {
            intent.putExtra("QPI_PROJECT_ID_EXTRA", selectedProject.getProjectId());
        } else {
            intent.putExtra("QPI_PROJECT_ID_EXTRA", projectId);
        }
        startActivityForResult(intent, REQUEST_QPI_PERSON_ACTIVITY);
    }

    /**
     * Radio button 'rectification' selected status
     * @param view
     */
    public void onCorrectiveClicked(View view) {
        // Both branches clear the shown problem type text; order mode also drops problemType and
        // shows the order person, while rectification drops mOrderCateId and shows qpiPerson.
        if (newMaintainOrder) {
            tvProblemType.setText("");
            problemType = null;
            personLayout.setVisibility(View.GONE);
            mRlDetailAddress.setVisibility(View.VISIBLE);
            tvPersonLable.setText(R.string.orders_of_inspect);
            tvQProblemTypeLabel.setText(R.string.cate);
            RadioButton rbtnCorrective = (RadioButton) findViewById(R.id.rbtnCorrective);
            rbtnCorrective.setText(R.string.to_order);
            resetMaintainPerson();
        } else {
            tvProblemType.setText("");
            mOrderCateId = null;
            personLayout.setVisibility(View.VISIBLE);
            mRlDetailAddress.setVisibility(View.GONE);
            tvPersonLable.setText(R.string.person_of_follow_up);
            tvQProblemTypeLabel.setText(R.string.problem_type);
            RadioButton rbtnCorrective = (RadioButton) findViewById(R.id.rbtnCorrective);
            rbtnCorrective.setText(R.string.corrective);
            if (qpiPerson != null) {
                tvAssignPerson.setText(qpiPerson.getUserName());
            } else {
                tvAssignPerson.setText("");
            }
        }
    }
    
    // 'to order': yes
    public void onRbtnToOrderYes(View view) {
        // The flag is set before performClick so that onCorrectiveClicked switches to the order
        // layout.
        newMaintainOrder = true;
        RadioButton rbtnCorrective = (RadioButton) findViewById(R.id.rbtnCorrective);
        rbtnCorrective.performClick();
    }
    
    // 'to order': no
    public void onRbtnToOrderNo(View view) {
        // Clearing the flag first makes onCorrectiveClicked restore the rectification labels and
        // the follow-up person.
        newMaintainOrder = false;
        RadioButton rbtnCorrective = (RadioButton) findViewById(R.id.rbtnCorrective);
        rbtnCorrective.performClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK is handled; cancelled child screens leave all state unchanged.
        if (RESULT_OK == resultCode) {
            if (REQUEST_PROJECT_ACTIVITY == requestCode) {
                if(null != intent){
                    Project project = (Project) intent.getSerializableExtra("QPI SELECTED PROJECT LIST ID EXTRA NAME");
                    if (null != project) {
                        selectedProject = project;
                        tvProject.setText(selectedProject.getProjectName());
                        projectId = selectedProject.getProjectId();
                    }
                }
            } else if(requestCode == 409){// scan result
                // Only scan results containing "@06" are used; the result overwrites the first
                // location entry and its name is looked up with the suffix removed.
                String result = intent.getExtras().getString(
                        "barcoderesult");
                if (!isStringNullOrEmpty(result) && result.contains("@06")) {
                    if (locationIdList.size() > 0) {
                        locationIdList.set(0, result);
                    } else {
                        locationIdList.add(result);
                    }
                    new LoadCheckPointTask(this, result.replace("@06", ""), this)
                            .execute();
                }
            } else if (REQUEST_NEW_ORDER_ACTIVITY == requestCode) {
                exit();
            } else if (REQUEST_CHECK_POINT == requestCode) {
                String checkpointId = intent.getStringExtra("QPI_LOCATION_IDS");
                String chekpointName = intent.getStringExtra("QPI_LOCATION_NAME");
                String scanTime = intent.getStringExtra("QPI_LOCATION_SCAN_TIME");
                String buildingInfo = intent.getStringExtra("QPI_LOCATION_DETAIL");
                // A non-empty picker id is stored at index 0 with "@06" appended and becomes the
                // scan record; an empty id clears the location text, the scan record and the
                // picked entry.
                if (!isStringNullOrEmpty(checkpointId)) {
                    if (locationIdList.size() > 0) {
                        locationIdList.set(0, checkpointId + "@06");
                    } else {
                        locationIdList.add(checkpointId + "@06");
                    }
                    lastLocationIdIndex = 0;
                    tvTaskLocatioin.setText(chekpointName);
                    mLocationScanRecord.setCheckPointId(checkpointId);
                    mLocationScanRecord.setChecPointName(chekpointName);
                    mLocationScanRecord.setBuildingInfo(buildingInfo);
                    mLocationScanRecord.setScanTime(scanTime);
                    mCheckpointId = checkpointId + "@06";
                } else {
                    tvTaskLocatioin.setText("");
                    mLocationScanRecord = new QPICheckPointScanRecord();
                    if(lastLocationIdIndex != -1){
                    	locationIdList.remove(lastLocationIdIndex);
                    }
                    lastLocationIdIndex = -1;
                    mCheckpointId = null;
                }

                // The picker's building info is appended to the record after a newline and to the
                // detail address, in both branches.
                String orignalRecord = etQpiSampleRecord.getText().toString();
                etQpiSampleRecord.setText(orignalRecord + "\n" + buildingInfo);

                String orignalAdress = mEtDetailAddress.getText().toString();
                mEtDetailAddress.setText(orignalAdress + buildingInfo);
            } else if (REQUEST_REVIEW_ACTIVITY == requestCode) {
                tobeReviewedPerson = (ArrayList<QpiUser>) intent
                        .getSerializableExtra("QPI_TOBE_REVIEED_PERSON");
                // Example: persons A with id 1 and B with id 2 give names "A;B;" and ids ",1,2"; a
                // person without an id adds only a name.
                tobeReviewedPersonNames = "";
                tobeReviewedPersonIds = "";
                if (tobeReviewedPerson != null) {
                    for (QpiUser person : tobeReviewedPerson) {
                        tobeReviewedPersonNames += person.getUserName() + ";";
                        if (!isStringNullOrEmpty(person.getUserid())) {
                            tobeReviewedPersonIds += "," + person.getUserid();
                        }
                    }
                    tvToBeReviewed.setText(tobeReviewedPersonNames);
                }
            } else if (REQUEST_QPI_PERSON_ACTIVITY == requestCode) {
                // The returned person replaces qpiPerson outright, and its name becomes the label
                // text.
                qpiPerson = new QpiUser();
                qpiPerson = (QpiUser) intent.getSerializableExtra("qpiPerson");
                tvAssignPerson.setText(qpiPerson.getUserName());
            } else if(requestCode == REQUEST_PROBLEN_TYPE){
            	// The two choosers share one request code, so the extra present decides whether a
            	// problem type or a maintenance category came back.
            	if(intent.hasExtra("PROBLEM_TYPE")){
            		afterChosedProblem(intent);
            	}else if(intent.hasExtra("cate")){
            		afterChosedMCate(intent);
            	}
            	
            } else {
                // Any other request code is treated as a media result; AddAttachment's
                // onPreExecute then shows a second progress dialog through the same
                // mProgressDialog field.
                mProgressDialog = PublicFunctions.showProgressDialog(QPICorrectiveActivity.this, -1,
                        R.string.please_wait_for_a_sec, true, false, mProgressDialog);
                AddAttachment addAttachment = new AddAttachment(requestCode, intent);
                addAttachment.execute();
            }
            
        }
    }

    private void afterChosedMCate(Intent intent) {
        // A chosen category forces order mode and reuses the problem-type text view as the
        // category label.
        newMaintainOrder = true;
        Cate mCate = (Cate) intent.getSerializableExtra("cate");
        if (mCate != null) {
            mOrderCateId = mCate.getCateId();
            tvProblemType.setText(mCate.getCateName());
        }
    }

    private void resetMaintainPerson() {
        // orderUser is built only once; later calls reuse the same dispatch-center entry and only
        // refresh the label.
        if (orderUser == null) {
            orderUser = new User();
            mFollowPersonAccount = "";
            mFollowType = "";
            mFollowName = getResources().getString(R.string.dispatch_center);
            mFollowId = "";
            orderUser.setUserAccount(mFollowPersonAccount);
            orderUser.setUserType(mFollowType);
            orderUser.setUserName(mFollowName);
            orderUser.setUserId(mFollowId);
        }
        tvAssignPerson.setText(orderUser.getUserName());
    }

    /**
     * Applies the chosen problem type and switches back to rectification
     * @param intent
     */
    private void afterChosedProblem(Intent intent) {
        newMaintainOrder = false;
        // A chosen problem type switches back to rectification mode directly, without clicking the
        // radio button, then derives the deadline.
        problemType = (QPIProblemType) intent.getSerializableExtra("PROBLEM_TYPE");
        personLayout.setVisibility(View.VISIBLE);
        tvPersonLable.setText(R.string.follow_up_person_normal);
        mRlDetailAddress.setVisibility(View.GONE);
        if (isShowPunis) {// penalties are only shown when configured
            vPunishmentLayout.setVisibility(View.VISIBLE);
        }
        mBtnSave.setVisibility(View.VISIBLE);
        RadioButton rbtnCorrective = (RadioButton) findViewById(R.id.rbtnCorrective);
        rbtnCorrective.setText(R.string.corrective);
        resetCorrProblemAndTime(problemType);
    }

    // Shows the problem type and derives the deadline from its limit days
    private void resetCorrProblemAndTime(QPIProblemType problemType) {
        tvProblemType.setText(problemType.getProblemName());

        // The deadline is today plus (limit days minus 1): "1" gives today, "3" gives two days
        // later; zero or negative values clamp to today and non-numeric text keeps 0.
        String day = problemType.getProblemLimitDay();

        int limtime = 0;
        try {
            if (!isStringNullOrEmpty(day)) {
                limtime = Integer.parseInt(day) - 1;
                if (limtime < 0) {
                    limtime = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Formatting now as yyyy-MM-dd and parsing it back gives midnight of today, so the added
        // days land on whole dates.
        Long nowTime = stringToDate(milMillis2String(new Date().getTime(), "yyyy-MM-dd"), "yyyy-MM-dd").getTime();
        Long limit = nowTime + limtime * 24 * 60 * 60 * 1000L;
        String deadline = milMillis2String(limit, "yyyy-MM-dd");
        etDeadline.setText(deadline);
        // The tag keeps the computed deadline even when the default box is unchecked, so checking
        // it later restores this value.
        etDeadline.setTag(etDeadline.getText().toString());

        if (!ck_DefaultRect.isChecked()) {
            etDeadline.setText("");
        }
    }

    private GridView gvRecordAttachment;

    private void setupAttachmentLayout(final File mediaFile) {
        DataHolder dataHolder = new DataHolder();
        String path = mediaFile.getPath();
        // Type "1", "2" and "3" map to image, video and audio holders; any other type leaves the
        // holder's default type.
        String type = PublicFunctions.parseTypeByPath(path);
        if ("1".equals(type)) {// image
            dataHolder.type = DataHolder.IMAGE_TYPE;
        } else if ("2".equals(type)) {
            dataHolder.type = DataHolder.VEDIO_TYPE;
        } else if ("3".equals(type)) {
            dataHolder.type = DataHolder.AUDIO_TYPE;
        }
        if (attachments == null) {
            attachments = new ArrayList<String>();
        }
        attachments.add(path);
        dataHolder.mediaFile = mediaFile;
        if (mAttachmentsDataHolder == null) {
            mAttachmentsDataHolder = new ArrayList<DataHolder>();
        }
        mAttachmentsDataHolder.add(dataHolder);
        // Removing and re-adding the add-button holder moves it behind the new item so it stays
        // last.
        mAttachmentsDataHolder.remove(btnAddAttachmentHolder);
        mAttachmentsDataHolder.add(btnAddAttachmentHolder);
        mAttachmentAdapter.notifyDataSetChanged();
    }

    @Override
    public void finish() {
        // Leaving with no attachments list and empty record, punishment and person closes at once;
        // anything else asks first.
        if (attachments == null && isStringNullOrEmpty(etQpiSampleRecord.getText().toString())
                && isStringNullOrEmpty(etPunishmentValue.getPunishmentValues())
                && isStringNullOrEmpty(etPersonToPunish.getText().toString())) {
            if (isDeleteFile) {
                setResult(RESULT_OK);
            }
            super.finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Visit results and tasks from source "3" can only be discarded or kept open; other
            // tasks may also be saved as a draft.
            if (visitResult || "3".equals(taskForm)) {
                builder.setMessage(R.string.data_will_not_save);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PublicFunctions.deleteFiles(attachments);
                        exit();
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

            } else {
                builder.setMessage(R.string.data_save_to_draft);
                builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Saving clicks the save-draft button, so the draft goes through
                        // SampleRecordTask, which exits on completion.
                        Button mBtnSave = (Button) findViewById(R.id.btn_NextStep);
                        mBtnSave.performClick();
                    }
                });

                builder.setNeutralButton(R.string.exit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Exiting without saving deletes the local attachment files before
                        // closing.
                        PublicFunctions.deleteFiles(attachments);
                        exit();
                    }
                });

                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
            AlertDialog dialog = builder.create();
            dialog.setCancelable(true);
            dialog.show();
        }

    }

    @Override
    public void exit() {
        // exit() bypasses the confirm dialog by calling super.finish directly; RESULT_OK is set
        // only when an attachment was deleted.
        if (isDeleteFile) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    public void onPositionLayoutClicked(View view) {
        // With positions loaded the list dialog opens; otherwise the click only starts
        // LoadPositionTask, which fills and preselects the first position.
        if (positions != null && positions.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.position_selection)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setItems(positionTitles, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            selectedPosition = positions.get(which);
                            tvPosition.setText(selectedPosition.getPositionTitle());
                        }
                    }).setNegativeButton(R.string.cancel, null);

            builder.show();
        } else {
            new LoadPositionTask().execute();
        }
    }

    public void onProblemTypeLayoutClicked(View view) {
    	// Order mode opens the maintenance category chooser, otherwise the problem type chooser;
    	// both reply under REQUEST_PROBLEN_TYPE.
    	if(newMaintainOrder){
    		Intent intent = new Intent(mContext,QPIChooseMaintainCateActivity.class);
    		startActivityForResult(intent, REQUEST_PROBLEN_TYPE);
    	}else{
    		Intent intent = new Intent(mContext,QPIChoosedProblemTypeActivity.class);
    		startActivityForResult(intent, REQUEST_PROBLEN_TYPE);
    	}
        
    }

    @Override
    public void onClick(View view) {
        if (view == mBtnRight) {
            String problemName = tvProblemType.getText().toString();
            // The problem type is required only when configured, selectable, visible and not in
            // order mode.
            if (isQuestionRequire) {// problem type required by configuration
                if (shouldSelectProblemType) {
                    if (problemTypeLayout.getVisibility() == View.VISIBLE && !newMaintainOrder) {
                        if (isStringNullOrEmpty(problemName) || problemType == null) {
                            Toast.makeText(QPICorrectiveActivity.this, R.string.please_select_problem_type,
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
            }
            String review = etQpiSampleRecord.getText().toString();
            // a visit result needs a record or an attachment
            if (visitResult && isStringNullOrEmpty(review)
                    && ((attachments == null || attachments.size() < 1) && !isHaveTempAttachments)) {
                Toast.makeText(QPICorrectiveActivity.this, R.string.attachment_can_not_null, Toast.LENGTH_SHORT).show();
                return;
            }
            // Some attachment evidence is always required: new attachments, a restored row with
            // attachments, or an existing detail record; an empty record is then replaced by the
            // default text.
            if (isStringNullOrEmpty(review)) {
                if ((attachments == null || attachments.size() < 1) && !isHaveTempAttachments && !isHaveDetailRecord) {
                    Toast.makeText(QPICorrectiveActivity.this, R.string.attachment_can_not_null, Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                review = getResourceString(mContext, R.string.task_record_default_rect);
            } else {
                if ((attachments == null || attachments.size() < 1) && !isHaveTempAttachments && !isHaveDetailRecord) {
                    Toast.makeText(QPICorrectiveActivity.this, R.string.attachment_can_not_null, Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
            }
            
            // Orders require real attachments; an existing detail record alone does not satisfy
            // this check.
            if (toOrder){// an order always needs an attachment
            	if ((attachments == null || attachments.size() < 1) && !isHaveTempAttachments) {
                    Toast.makeText(QPICorrectiveActivity.this, R.string.attachment_can_not_null, Toast.LENGTH_SHORT).show();
                    return;
                }
            }   
            // Emoji are filtered after the default text is applied, so the stored record never
            // keeps them.
            review = filterEmoji(review);
            if (newMaintainOrder) {
                if (isStringNullOrEmpty(mOrderCateId) || isStringNullOrEmpty(tvProblemType.getText().toString())) {
                    Toast.makeText(this, R.string.store_order_cate, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // A deadline is required only when the default box is checked and the deadline row is
            // visible; an unchecked box always submits an empty deadline.
            String deadline = etDeadline.getText().toString();
            if (ck_DefaultRect.isChecked()) {
                if (deadlineLayout.getVisibility() == View.VISIBLE && isStringNullOrEmpty(deadline)) {
                    Toast.makeText(QPICorrectiveActivity.this, R.string.qpi_dealine_required, Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
            } else {
                deadline = "";
            }
            String punishmentValues = etPunishmentValue.getPunishmentValues();
            String personToPunish = etPersonToPunish.getText().toString();
            String tvPersonNameString = tvAssignPerson.getText().toString();

            // Order and visit modes skip the punishment and follow-up checks; orders instead need
            // a detail address.
            if (newMaintainOrder || visitResult) {
                if (newMaintainOrder) {
                    if (isStringNullOrEmpty(mEtDetailAddress.getText().toString())) {
                        Toast.makeText(mContext, R.string.build_location_not_null, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            } else {
                // Punishment value and person are optional as a pair, but if either is given both
                // are required.
                if (isStringNullOrEmpty(punishmentValues) && isStringNullOrEmpty(personToPunish)) {
                    // Can be empty
                } else {
                    if (isStringNullOrEmpty(punishmentValues)) {
                        Toast.makeText(QPICorrectiveActivity.this, R.string.qpi_detail_punishment_value_null,
                                Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        double punishScore = 0d;
                        // The value must parse and lie within 0 to score inclusive: with score 5,
                        // "3" passes while "6", "-1" and "x" are rejected.
                        try {
                            punishScore = Double.parseDouble(punishmentValues);
                            if (punishScore < 0 || punishScore > score) {
                                Toast.makeText(this, R.string.please_enter_correct_qpi_value,
                                Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } catch (Exception e) {
                            Toast.makeText(this, R.string.please_enter_correct_qpi_value, Toast.LENGTH_SHORT).show();
                            return;
                        }

                    }
                    if (isStringNullOrEmpty(personToPunish)) {
                        Toast.makeText(QPICorrectiveActivity.this, R.string.qpi_detail_person_punish_null,
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    personToPunish = filterEmoji(personToPunish);
                }

                // Rectification needs a follow-up person name in the label.
                if (isStringNullOrEmpty(tvPersonNameString)) {
                    Toast.makeText(QPICorrectiveActivity.this, R.string.follow_not_null, Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // The lock is checked only after validation, so a rejected attempt never leaves submit
            // blocked.
            if (isSubmiting) {
                return;
            }
            isSubmiting = true;

            final String location = tvTaskLocatioin.getText().toString();
            // Example: record "Leak" with location "Gate A" becomes "Leak(Gate A)".
            if (!isStringNullOrEmpty(location)) {
                review += "(" + location + ")";
            }

            final QpiTaskDetail qpiTaskDetail = new QpiTaskDetail();
            // Order and visit modes store the to-order conclusion; rectification stores the
            // pending-rectification conclusion.
            qpiTaskDetail.setConclusion((newMaintainOrder || visitResult) ? getResourceString(mContext,
                    R.string.to_order) : getResourceString(mContext, R.string.pendingtask_rectification));

            qpiTaskDetail.setRecord(review);
            qpiTaskDetail.setCheckTypeStr("");
            qpiTaskDetail.setServerTaskDetailId(tempTaskDetailId);

            qpiTaskDetail.setToPunishScore(punishmentValues);
            qpiTaskDetail.setPunishPerson(personToPunish);
            qpiTaskDetail.setDeadline(deadline);
            qpiTaskDetail.setFileId(fileId);
            if (problemType != null) {
                qpiTaskDetail.setProblemTypeId(problemType.getProblemId());
                qpiTaskDetail.setProblemTypeName(problemType.getProblemName());
            } else {
                qpiTaskDetail.setProblemTypeId("");
                qpiTaskDetail.setProblemTypeName("");
            }
            if (subStandardLayout != null) {
                extendsColumn = subStandardLayout.getExtendsColumn();
                qpiTaskDetail.setExtendsColumn(extendsColumn);
            }
            // Ids are wrapped in commas so each entry can be matched as ",id,": "a,b" becomes
            // ",a,b,", and an empty value becomes "," before list entries are added.
            if(!isStringNullOrEmpty(devicePatrAddrIds)) {
                if (!devicePatrAddrIds.startsWith(",")) {
                    devicePatrAddrIds = "," + devicePatrAddrIds;
                }
                if (!devicePatrAddrIds.endsWith(",")) {
                    devicePatrAddrIds += ",";
                }
            }
            if (locationIdList.size() > 0) {
                if (isStringNullOrEmpty(devicePatrAddrIds)) {
                    devicePatrAddrIds = ",";
                }
                for (String locationId : locationIdList) {
                    if (isStringNullOrEmpty(locationId)) {
                        continue;
                    }

                    // Only ids not already enclosed in commas are appended, so an id restored from
                    // a row and also in the list appears once; empty entries are skipped.
                    if (!devicePatrAddrIds.contains("," + locationId + ",")) {
                        devicePatrAddrIds += locationId + ",";
                    }
                }
            }
            qpiTaskDetail.setDevicePatrAddrIds(devicePatrAddrIds);
            qpiTaskDetail.setReviewedUserId(tobeReviewedPersonIds);
            qpiTaskDetail.setReviewedUserName(tobeReviewedPersonNames);
            // With both punishment fields set, taskRecord is replaced by a new record copying only
            // id, server id, type and interval, with the punishment value as its score.
            if (!isStringNullOrEmpty(punishmentValues) && !isStringNullOrEmpty(personToPunish)) {
                TaskRecord tempTaskRecord = new TaskRecord();
                tempTaskRecord.setId(taskRecord.getId());
                tempTaskRecord.setScore(punishmentValues);
                tempTaskRecord.setServerID(taskRecord.getServerID());
                tempTaskRecord.setType(taskRecord.getType());
                tempTaskRecord.setInterval(taskRecord.getInterval());
                taskRecord = tempTaskRecord;
            }
            SubmitTask submitTask = new SubmitTask(qpiTaskDetail);
            submitTask.execute();
        } else if (view == btnReview) {
            // The review screen gets the current checkpoint, the qpi id loaded by TaskRecordLoader
            // and the task's server id.
            Intent intent = new Intent(this, QPIReviewActivity.class);
            intent.putExtra("QPI_LOCATION_IDS", mCheckpointId);
            intent.putExtra("qpi id extra name", mQpiId);
            intent.putExtra("QPI TASK ID EXTRA NAME", taskRecord.getServerID());
            startActivityForResult(intent, REQUEST_REVIEW_ACTIVITY);
        } else if (view == mBtnSave) {
            // Drafts skip all validation; only the default text for an empty record and emoji
            // filtering are applied.
            String review = etQpiSampleRecord.getText().toString();
            if (isStringNullOrEmpty(review)) {
                review = getResourceString(mContext, R.string.task_record_default_rect);
            }
            review = filterEmoji(review);
            SampleRecordTask sampleRecordTask = new SampleRecordTask(review);
            sampleRecordTask.execute();
        } else if (view == personLayout) {
            onBtnPersonClicked(view);
        }
    }

    /**
     * Saves the submitted detail off the UI thread through one of four paths: a new order, a visit
     * result, an order for the current task, or a local rectification; the result code drives
     * onPostExecute.
     */
    private class SubmitTask extends AsyncTask<Void, Void, ErrorMsg> {
        private QpiTaskDetail qpiTaskDetail;

        public SubmitTask(QpiTaskDetail mQpiTaskDetail) {
            qpiTaskDetail = mQpiTaskDetail;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = PublicFunctions.showProgressDialog(QPICorrectiveActivity.this,
                    R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, true, false, mProgressDialog);

        }

        @Override
        protected ErrorMsg doInBackground(Void... params) {
            ErrorMsg errorMsg = null;
            QPITaskRecord taskRecord2 = new QPITaskRecord();
            taskRecord2.setTaskRecord(taskRecord);
            taskRecord2.setId(taskRecord.getId());
            taskRecord2.setTaskId(taskRecord.getServerID());
            taskRecord2.setRecordType(taskRecord.getType());
            // The assign flag is only ever set to true here, never explicitly false.
            if (shouldAssign) {
                taskRecord2.setShouldAssign(true);
            }
            taskRecord2.setLastTempTaskDetailId(qpiTaskDetail.getServerTaskDetailId());
            taskRecord2.setProject(selectedProject);
            taskRecord2.setPositon(selectedPosition);
            // The location record and id list are attached only when a scan time exists, which the
            // picker result or onCheckPointLoaded supplies.
            if (null != mLocationScanRecord
                    && !isStringNullOrEmpty(mLocationScanRecord.getScanTime())) {
                taskRecord2.setLocationIdList(locationIdList);
                taskRecord2.setLocationRecord(mLocationScanRecord);
            }
            taskRecord2.setAttachments(attachments);
            taskRecord2.setTaskCoverageRate(checkPointUtil.getCoverageRate(taskRecord.getId()));
            Cursor c = null;
            // Server tasks find their qpi id in the task table by server id and also get the
            // coverage flag; local tasks look it up in the QPI list by local id.
            if (!isStringNullOrEmpty(taskRecord.getServerID())) {
                c = getContentResolver().query(QPIPhoneProvider.TASK_URI, new String[]{"qpiId"},
                        "serverTaskId = '" + taskRecord.getServerID() + "' ", null, null);
                if (c != null) {
                    if (c.moveToFirst()) {
                        taskRecord2.setQpiId(c.getString(0));
                    }
                    c.close();
                }
                taskRecord2.setReachCoverageRate(checkPointUtil.isReachCoverageRate(taskRecord.getServerID()));
            } else {
                c = getContentResolver().query(QPIPhoneProvider.QPI_LIST_URI, new String[]{"qpiId"},
                        "_id = '" + taskRecord.getId() + "' ", null, null);
                if (c != null) {
                    if (c.moveToFirst()) {
                        taskRecord2.setQpiId(c.getString(0));
                    }
                    c.close();
                }
            }
            // The checker is the logged-in user from shared preferences; the re-checker is the
            // chosen follow-up person.
            SharedPreferences spSharedPreferences = QPIApplication.sharedPreferences;
            String reCheckAccount = spSharedPreferences.getString("userAccount", null);
            String reCheckName = spSharedPreferences.getString("userName", "");
            QpiTaskDetail mQpiTaskDetailInfo = new QpiTaskDetail();
            mQpiTaskDetailInfo.setServerTaskId(taskRecord.getServerID());
            mQpiTaskDetailInfo.setUserAccount(reCheckAccount);
            mQpiTaskDetailInfo.setCheckerAccount(reCheckAccount);
            mQpiTaskDetailInfo.setCheckerName(reCheckName);
            mQpiTaskDetailInfo.setReCheckerAccount(qpiPerson.getUserAccount());
            mQpiTaskDetailInfo.setReCheckerAccountName(qpiPerson.getUserName());
            mQpiTaskDetailInfo.setReviewedUserId(qpiTaskDetail.getReviewedUserId());
            mQpiTaskDetailInfo.setReviewedUserName(qpiTaskDetail.getReviewedUserName());
            mQpiTaskDetailInfo.setRecord(qpiTaskDetail.getRecord());
            mQpiTaskDetailInfo.setCheckType(qpiTaskDetail.getCheckType());
            mQpiTaskDetailInfo.setDeadline(qpiTaskDetail.getDeadline());
            mQpiTaskDetailInfo.setDevicePatrAddrIds(qpiTaskDetail.getDevicePatrAddrIds());

            mQpiTaskDetailInfo.setConclusion(qpiTaskDetail.getConclusion());
            mQpiTaskDetailInfo.setToPunishScore(qpiTaskDetail.getToPunishScore());
            mQpiTaskDetailInfo.setPunishPerson(qpiTaskDetail.getPunishPerson());
            mQpiTaskDetailInfo.setProblemTypeId(qpiTaskDetail.getProblemTypeId());
            mQpiTaskDetailInfo.setProblemTypeName(qpiTaskDetail.getProblemTypeName());
            mQpiTaskDetailInfo.setAttachments(qpiTaskDetail.getAttachments());
            mQpiTaskDetailInfo.setExtendsColumn(qpiTaskDetail.getExtendsColumn());

            taskRecord2.setQpiTaskDetailInfo(mQpiTaskDetailInfo);
            // New order path: requires the network, otherwise returns result 7 with the connection
            // message.
            if (newMaintainOrder && !toOrder) {// to order information
                if (!isNetworkAvailable(mContext)) {
                    ErrorMsg msg = new ErrorMsg();
                    msg.result = 7;
                    msg.errMsg = mContext.getResources().getString(R.string.cannot_connect_to_the_server);
                    return msg;
                }
                // taskId becomes the record's maintain id and goes to submitReceiptOrder with
                // maintainId, which is also passed to QPISaveTaskMaintenance.
                String taskId = getRandomUUID();
                String maintainId = getRandomUUID();
                taskRecord2.setMaintainId(taskId);
                Intent intent = new Intent();
                intent.putExtra("mCateId", mOrderCateId);
                intent.putExtra("location", mEtDetailAddress.getText().toString());
                intent.putExtra("record", qpiTaskDetail.getRecord());
                if (projectId == null && selectedProject != null) {
                    projectId = selectedProject.getProjectId();
                }
                intent.putExtra("projectId", projectId);
                intent.putExtra("orderFromType", "0");
                try {
                    // The order issued
                    errorMsg = qpiProjectTaskUtil.submitReceiptOrder(intent, taskId, maintainId);
                    System.out.println("请求结束：" + (null == errorMsg ? "null" : errorMsg.result));
                    // A null reply becomes result 6 with the request-error message.
                    if (null == errorMsg) {
                        errorMsg = new ErrorMsg();
                        errorMsg.result = 6;
                        errorMsg.errMsg = mContext.getResources().getString(R.string.request_error);
                        return errorMsg;
                    } else {
                        // On result 0 the record's attachments are cleared because the files are
                        // uploaded against the returned recordId; a returned odd number becomes
                        // the maintain number.
                        if (errorMsg.result == 0) {
                            taskRecord2.setAttachments(null);
                            qpiProjectTaskUtil.uploadAttachment(errorMsg.recordId, attachments, orignalAttchments,
                                    QPICorrectiveActivity.this);
                            if (!isStringNullOrEmpty(errorMsg.oddNum)) {
                                QpiTaskDetail detail = taskRecord2.getQpiTaskDetailInfo();
                                detail.setMaintainNum(errorMsg.oddNum);
                                taskRecord2.setQpiTaskDetailInfo(detail);
                                taskRecord2.setMaintainNum(errorMsg.oddNum);
                            }
                            serverId = qpiProjectTaskUtil.QPISaveTaskMaintenance(taskRecord2, maintainId);
                            qpiProjectTaskUtil.QPISaveReCheckerAccount(qpiPerson.getUserAccount(),
                                    System.currentTimeMillis() + "");
                            UserActionLog.out("XMHC", "Storage", "任务 " + serverId + " 进行了整改");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (null == errorMsg) {
                        errorMsg = new ErrorMsg();
                    }
                    errorMsg.result = 7;
                    errorMsg.errMsg = mContext.getResources().getString(R.string.parse_error);
                    return errorMsg;
                }
            } else if (visitResult) {// submit the visit result of a maintenance task
                if (!isNetworkAvailable(mContext)) {
                    ErrorMsg msg = new ErrorMsg();
                    msg.result = 7;
                    msg.errMsg = mContext.getResources().getString(R.string.cannot_connect_to_the_server);
                    return msg;
                }
                String actionId = getRandomUUID();

                String maintainOrderNum = null;
                if (isStringNullOrEmpty(taskRecord2.getTaskId())) {
                    maintainOrderNum = null;
                } else {
                    String select = "serverTaskId = '" + taskRecord2.getTaskId() + "'";
                    Cursor cursor = getContentResolver().query(QPIPhoneProvider.TASK_DETAIL_URI, null, select, null,
                            null);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        maintainOrderNum = cursor.getString(cursor
                                .getColumnIndex("taskMaintainTaskNum"));
                        cursor.close();
                    } else {
                        maintainOrderNum = null;
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }

                try {
                    taskRecord2.setMaintainId(taskRecord.getMaintainTaskId());
                    // submitVisitResult gets the task's maintain task id, the action id from the
                    // Intent, the record and the fresh action id.
                    errorMsg = qpiProjectTaskUtil.submitVisitResult(taskRecord.getMaintainTaskId(),mActionId, 
                    		qpiTaskDetail.getRecord(),actionId);
                    if (null == errorMsg) {
                        errorMsg = new ErrorMsg();
                        errorMsg.result = 6;
                        errorMsg.errMsg = mContext.getResources().getString(R.string.request_error);
                        return errorMsg;
                    } else {
                        if (errorMsg.result == 0) {
                            qpiProjectTaskUtil.uploadAttachment(actionId, attachments, orignalAttchments,
                                    QPICorrectiveActivity.this);
                            taskRecord2.setAttachments(null);
                            if (!isStringNullOrEmpty(maintainOrderNum)) {
                                System.out.println("维修单号：" + maintainOrderNum);
                                QpiTaskDetail mQpiTaskDetail = taskRecord2.getQpiTaskDetailInfo();
                                mQpiTaskDetail.setMaintainNum(maintainOrderNum);
                                taskRecord2.setQpiTaskDetailInfo(mQpiTaskDetail);
                                taskRecord2.setMaintainNum(maintainOrderNum);
                            }
                            serverId = qpiProjectTaskUtil.QPISaveTaskMaintenance(taskRecord2, null);
                            qpiProjectTaskUtil.QPISaveReCheckerAccount(qpiPerson.getUserAccount(),
                                    System.currentTimeMillis() + "");
                            UserActionLog.out("XMHC", "Storage", "任务 " + serverId + " 进行了整改");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (null == errorMsg) {
                        errorMsg = new ErrorMsg();
                    }
                    errorMsg.result = 7;
                    errorMsg.errMsg = mContext.getResources().getString(R.string.parse_error);
                    return errorMsg;
                }
            } else if (newMaintainOrder && toOrder) {// submit the order for the current task
                if (!isNetworkAvailable(mContext)) {
                    ErrorMsg msg = new ErrorMsg();
                    msg.result = 7;
                    msg.errMsg = mContext.getResources().getString(R.string.cannot_connect_to_the_server);
                    return msg;
                }
                mQpiTaskDetailInfo.setReCheckerAccount(reCheckAccount);
                mQpiTaskDetailInfo.setReCheckerAccountName(reCheckName);
                taskRecord2.setQpiTaskDetailInfo(mQpiTaskDetailInfo);
                String taskId = getRandomUUID();
                String maintainId = getRandomUUID();
                taskRecord2.setMaintainId(taskId);
                Intent intent = new Intent();
                intent.putExtra("mCateId", mOrderCateId);
                intent.putExtra("location", mEtDetailAddress.getText().toString());
                intent.putExtra("record", qpiTaskDetail.getRecord());
                if (projectId == null && selectedProject != null) {
                    projectId = selectedProject.getProjectId();
                }
                intent.putExtra("projectId", projectId);
                intent.putExtra("orderFromType", "0");
                try {
                    // the order issued
                    errorMsg = qpiProjectTaskUtil.submitReceiptOrder(intent, taskId, taskRecord2.getTaskId());
                    Log.i("", "请求结束：" + (null == errorMsg ? "null" : errorMsg.result));
                    if (null == errorMsg) {
                        errorMsg = new ErrorMsg();
                        errorMsg.result = 6;
                        errorMsg.errMsg = mContext.getResources().getString(R.string.request_error);
                        return errorMsg;
                    } else {
                        if (errorMsg.result == 0) {
                            taskRecord2.setAttachments(null);
                            qpiProjectTaskUtil.uploadAttachment(errorMsg.recordId, attachments, orignalAttchments,
                                    QPICorrectiveActivity.this);
                            if (!isStringNullOrEmpty(errorMsg.oddNum)) {
                            	QpiTaskDetail detail = taskRecord2.getQpiTaskDetailInfo();
                                detail.setMaintainNum(errorMsg.oddNum);
                                taskRecord2.setQpiTaskDetailInfo(detail);
                                taskRecord2.setMaintainNum(errorMsg.oddNum);
                            }
                            serverId = qpiProjectTaskUtil.QPISaveTaskMaintenance(taskRecord2, maintainId);
                            qpiProjectTaskUtil.QPISaveReCheckerAccount(qpiPerson.getUserAccount(),
                                    System.currentTimeMillis() + "");
                            UserActionLog.out("XMHC", "Storage", "任务 " + serverId + " 进行了整改");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (null == errorMsg) {
                        errorMsg = new ErrorMsg();
                    }
                    errorMsg.result = 7;
                    errorMsg.errMsg = mContext.getResources().getString(R.string.parse_error);
                    return errorMsg;
                }

            } else {
                // Plain rectification is stored locally with no network check; errorMsg stays null
                // and becomes result 0 below.
                serverId = qpiProjectTaskUtil.QPISaveTaskCorrective(taskRecord2);
                UserActionLog.out("XMHC", "Storage", "任务 " + serverId + " 进行了整改");
                qpiProjectTaskUtil.QPISaveReCheckerAccount(qpiPerson.getUserAccount(), System.currentTimeMillis() + "");
            }

            // This is reached only when no path returned early; the task is auto-finished when a
            // server id came back, the interval is zero or less, and the task already had a server
            // id.
            if (!isStringNullOrEmpty(serverId)
                    && taskRecord.getInterval() <= 0 && !isStringNullOrEmpty(taskRecord.getServerID())) {
                checkPointUtil.vAutoFinishTask(serverId);
            }
            // The record takes the new server id, which SampleRecordTask and later lookups rely
            // on.
            taskRecord.setServerID(serverId);
            if (selectedProject != null) {
                qpiProjectTaskUtil.QPISaveProject(selectedProject.getProjectId());
            }
            if (null == errorMsg) {
                errorMsg = new ErrorMsg();
                errorMsg.result = 0;
            }
            return errorMsg;
        }

        @Override
        protected void onPostExecute(ErrorMsg msg) {
            super.onPostExecute(msg);
            PublicFunctions.dismissDialog(mProgressDialog);

            // The count of remaining checkpoints is shown whatever the result.
            List<?> list = checkPointUtil.getTaskTodoLocationList(serverId, true);
            if (null != list && list.size() > 0) {
                String text = getResourceString(mContext, R.string.task_todo_point_count)
                        + list.size();
                Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
            }
            // Success refreshes task counts, syncs this task on the HTTP pool when online, returns
            // the ids and exits; failure unlocks submit and shows the message.
            if (msg.result == 0) {
                PublicFunctions.vRefreshTaskNumber(QPICorrectiveActivity.this);
                if (isNetworkAvailable(mContext)) {
                    QPIThreadPool.HTTP_THREAD_POOL.execute(new Runnable() {
                        QpiSyncSingleTask syncSingleTask = new QpiSyncSingleTask(mContext, null);

                        @Override
                        public void run() {
                            syncSingleTask.run(serverId);
                        }
                    });
                }
                Intent data = new Intent();
                data.putExtra("qpi id extra name", _id);
                data.putExtra("serverTaskId", serverId);
                setResult(RESULT_OK, data);
                exit();

            } else {
                isSubmiting = false;
                showToast(msg.errMsg);
            }
        }

    }

    /**
     * Loads the current user's positions, narrowed to the selected project when the user's project
     * ids contain it, and preselects the first one.
     */
    private class LoadPositionTask extends AsyncTask<Void, Void, Cursor> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Cursor doInBackground(Void... params) {
            ContentResolver cr = getContentResolver();
            String where = "positionUserId='" + mUserId + "'";

            Cursor c = cr.query(QPIPhoneProvider.USERS_URI, null, "userId='" + mUserId + "'",
                    null, null);
            if (c != null) {
                c.moveToFirst();
                String currentProjectIds = c.getString(c.getColumnIndex("projectIds"));
                // The project test uses substring containment on the stored project id text.
                if (selectedProject != null && !isStringNullOrEmpty(currentProjectIds)
                        && currentProjectIds.contains(selectedProject.getProjectId())) {
                    where += " AND projectId='" + selectedProject.getProjectId() + "'";
                }
                c.close();
            }
            return cr.query(QPIPhoneProvider.POSITION_URI, null, where, null, null);
        }

        @Override
        protected void onPostExecute(Cursor c) {
            super.onPostExecute(c);
            if (positions != null) {
                // removeAll with the list itself empties it in place, so the same list object is
                // refilled.
                positions.removeAll(positions);
            } else {
                positions = new ArrayList<QPIPosition>();
            }
            if (c != null) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    String positionId = c.getString(c.getColumnIndex("positionId"));
                    String positionTitle = c.getString(c.getColumnIndex("positionTitle"));
                    // Rows missing an id or a title are skipped, so positionTitles stays aligned
                    // with positions.
                    if (!isStringNullOrEmpty(positionTitle) && !isStringNullOrEmpty(positionId)) {
                        QPIPosition position = new QPIPosition();
                        position.setPositionId(positionId);
                        position.setPositionTitle(positionTitle);
                        positions.add(position);
                    }
                    c.moveToNext();
                }
                c.close();
            }

            positionTitles = null;
            if (positions != null && positions.size() > 0) {
                positionTitles = new String[positions.size()];
                int i = 0;
                for (QPIPosition position : positions) {
                    positionTitles[i++] = position.getPositionTitle();
                }
                selectedPosition = positions.get(0);
                tvPosition.setText(selectedPosition.getPositionTitle());
                // With one position or none there is nothing to choose, so the row is hidden.
                if (positions.size() <= 1) {
                    vPositionLayout.setVisibility(View.GONE);
                } else {
                    vPositionLayout.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * For server tasks only, reads the qpi id and returns detail rows whose sync is not '2' if any
     * exist, else rows with sync '2' ordered by submitTime; onPostExecute fills the form from
     * them.
     */
    private class TaskRecordLoader extends AsyncTask<Void, Void, Cursor> {

        @Override
        protected Cursor doInBackground(Void... params) {
            String id = null;
            if (taskRecord != null) {
                id = taskRecord.getServerID();
            }
            if (!isStringNullOrEmpty(id)) {
                ContentResolver cr = getContentResolver();
                String where = "serverTaskId = '" + id + "'";
                Cursor c = cr.query(QPIPhoneProvider.TASK_URI, null, where, null, null);
                if (c != null) {
                    c.moveToFirst();
                    if (!c.isAfterLast()) {
                        mQpiId = c.getString(c.getColumnIndex("qpiId"));
                    }
                    c.close();
                }
                where = "serverTaskId = '" + taskRecord.getServerID()
                        + "' AND sync != '2'";
                c = getContentResolver().query(QPIPhoneProvider.TASK_DETAIL_URI, null, where, null, null);
                if (c != null && c.getCount() > 0) {
                    // The returned cursor now holds detail rows, and onPostExecute takes the
                    // person branch instead of the restore branch.
                    isHaveDetailRecord = true;
                    return c;
                } else {
                    if (c != null) {
                        c.close();
                    }
                    where = "serverTaskId = '" + taskRecord.getServerID()
                            + "' AND sync = '2'";
                    return getContentResolver().query(QPIPhoneProvider.TASK_DETAIL_URI, null, where, null,
                            "submitTime");
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Cursor c) {
            super.onPostExecute(c);
            // Restores the form from the first row of the sync '2' set, then returns early, so
            // neither the default person nor LoadProblemCheckRecord runs.
            if (c != null && !isHaveDetailRecord) {
                c.moveToFirst();
                if (!c.isAfterLast()) {
                    String review = c.getString(c.getColumnIndex("record"));
                    etQpiSampleRecord.setText(review);
                    tempTaskDetailId = c.getString(c
                            .getColumnIndex("serverTaskDetailId"));
                    devicePatrAddrIds = c.getString(c
                            .getColumnIndex("devicePatrAddrIds"));
                    if(!isStringNullOrEmpty(devicePatrAddrIds)){
                        // A leading comma yields an empty first piece; it is still looked up and
                        // listed, and the submit loop skips empty entries.
                        String[] ADDR_IDS = devicePatrAddrIds.split(",");
                        for (String addr_Id : ADDR_IDS) {
                            new LoadCheckPointTask(QPICorrectiveActivity.this, addr_Id.replace(
                                    "@06", ""), QPICorrectiveActivity.this)
                                    .execute();
                            locationIdList.add(addr_Id);
                        }
                    }
                    String attachments = c.getString(c
                            .getColumnIndex("attachments"));

                    // A value of "1" in the attachments column marks files on that row, loaded by
                    // AttachmentLoader under the restored detail id.
                    if ("1".equals(attachments)) {
                        isHaveTempAttachments = true;
                        AttachmentLoader loader = new AttachmentLoader(tempTaskDetailId);
                        loader.execute();
                    }

                    String problemTypeId = c.getString(c
                            .getColumnIndex("problemTypeId"));
                    if (!isStringNullOrEmpty(problemTypeId)) {
                        problemType = new QPIProblemType();
                        problemType.setProblemId(problemTypeId);
                        String problemTypeName = c.getString(c
                                .getColumnIndex("problemTypeName"));
                        problemType.setProblemName(problemTypeName);
                        tvProblemType.setText(problemTypeName);
                    }

                    String deadline = c.getString(c
                            .getColumnIndex("taskDeadline"));
                    etDeadline.setText(deadline);
                    // The tag mirrors the restored deadline so the default checkbox can restore
                    // it.
                    etDeadline.setTag(etDeadline.getText().toString());
                    String score = c.getString(c
                            .getColumnIndex("toPunishScore"));
                    if (!isStringNullOrEmpty(score)) {
                        etPunishmentValue.setPunishmentValues(score);
                    }

                    String personToPunishName = c.getString(c
                            .getColumnIndex("punishAccountName"));

                    etPersonToPunish.setText(personToPunishName);
                    String recheckAccount = c.getString(c
                            .getColumnIndex("reCheckerAccount"));
                    if (!isStringNullOrEmpty(recheckAccount)) {
                        qpiPerson = new QpiUser();
                        qpiPerson.setUserAccount(recheckAccount);
                        String reCheckerName = c.getString(c
                                .getColumnIndex("reCheckerAccountName"));
                        qpiPerson.setUserName(reCheckerName);
                        tvAssignPerson.setText(reCheckerName);
                    }
                    c.close();
                    return;
                } else {
                    c.close();
                }
            } else if (c != null && isHaveDetailRecord) {
                // With detail rows, the last row's checker becomes the follow-up person; finding
                // one returns early and skips LoadProblemCheckRecord.
                c.moveToLast();
                if (!c.isAfterLast()) {
                    String recheckAccount = c.getString(c
                            .getColumnIndex("checkerAccount"));
                    if (!isStringNullOrEmpty(recheckAccount)) {
                        qpiPerson = new QpiUser();
                        qpiPerson.setUserAccount(recheckAccount);
                        String reCheckerName = c.getString(c
                                .getColumnIndex("checkerName"));
                        qpiPerson.setUserName(reCheckerName);
                        tvAssignPerson.setText(reCheckerName);
                    }
                    c.close();
                    if (!isStringNullOrEmpty(recheckAccount)) {
                        return;
                    }
                }
            }

            // Default the follow-up person to the current user
            if (isStringNullOrEmpty(tvAssignPerson.getText().toString())) {
                // Fills the person only when no branch above set a name, using the stored user
                // account, name and id.
                if (qpiPerson == null) {
                    qpiPerson = new QpiUser();
                }
                qpiPerson.setUserAccount(QPIApplication.getString("userAccount", ""));
                qpiPerson.setUserName(QPIApplication.getString("userName", ""));
                qpiPerson.setUserid(QPIApplication.getString("userId", ""));

                tvAssignPerson.setText(qpiPerson.getUserName());
            }
            // Reached when no earlier branch returned, so the problem check record may still
            // supply the record text.
            new LoadProblemCheckRecord().execute();
        }
    }

    /**
     * Saves the form as a draft with record type 0 and status "2", without validation, then exits
     * with RESULT_OK.
     */
    private class SampleRecordTask extends AsyncTask<Void, Void, Cursor> {
        private String mRecord = null;

        public SampleRecordTask(String mRecord) {
            this.mRecord = mRecord;
        }

        @Override
        protected Cursor doInBackground(Void... params) {
            QPITaskRecord taskRecord2 = new QPITaskRecord();
            // Assumes the Intent supplied a task record, since every field here is read from it.
            taskRecord2.setId(taskRecord.getId());
            taskRecord2.setTaskId(taskRecord.getServerID());
            taskRecord2.setRecordType(0);
            taskRecord2.setLastTempTaskDetailId(tempTaskDetailId);
            taskRecord2.setProject(selectedProject);
            taskRecord2.setPositon(selectedPosition);
            taskRecord2.setLocationIdList(locationIdList);
            taskRecord2.setLocationRecord(mLocationScanRecord);
            taskRecord2.setAttachments(attachments);
            Cursor c = null;
            if (isStringNullOrEmpty(taskRecord.getServerID())) {
                c = getContentResolver().query(QPIPhoneProvider.QPI_LIST_URI, new String[]{"qpiId"},
                        "_id = '" + taskRecord.getId() + "' ", null, null);
                if (c != null) {
                    if (c.moveToFirst()) {
                        taskRecord2.setQpiId(c.getString(0));
                    }
                    c.close();
                }
            } else {
                c = getContentResolver().query(QPIPhoneProvider.TASK_URI, new String[]{"qpiId"},
                        "serverTaskId = '" + taskRecord.getServerID() + "' ", null, null);
                if (c != null) {
                    if (c.moveToFirst()) {
                        taskRecord2.setQpiId(c.getString(0));
                    }
                    c.close();
                }
            }
            SharedPreferences spSharedPreferences = QPIApplication.sharedPreferences;
            String reCheckAccount = spSharedPreferences.getString("userAccount", null);
            String reCheckName = spSharedPreferences.getString("userName", "");
            QpiTaskDetail mQpiTaskDetailInfo = new QpiTaskDetail();
            mQpiTaskDetailInfo.setServerTaskId(taskRecord.getServerID());
            mQpiTaskDetailInfo.setUserAccount(reCheckAccount);
            mQpiTaskDetailInfo.setCheckerAccount(reCheckAccount);
            mQpiTaskDetailInfo.setCheckerName(reCheckName);
            if (qpiPerson != null) {
                mQpiTaskDetailInfo.setReCheckerAccount(qpiPerson.getUserAccount());

                mQpiTaskDetailInfo.setReCheckerAccountName(qpiPerson.getUserName());
            }
            mQpiTaskDetailInfo.setReviewedUserId("");
            mQpiTaskDetailInfo.setReviewedUserName("");
            mQpiTaskDetailInfo.setStatus(String.valueOf(2));
            mQpiTaskDetailInfo.setRecord(mRecord);
            mQpiTaskDetailInfo.setCheckType("");
            mQpiTaskDetailInfo.setDeadline(etDeadline.getText().toString());
            mQpiTaskDetailInfo.setDevicePatrAddrIds("");
            // The draft conclusion joins the draft label and the rectification label, as
            // "draft(rectification)".
            mQpiTaskDetailInfo.setConclusion(getResources().getString(R.string.draft_record) + "("
                    + getResources().getString(R.string.pendingtask_rectification) + ")");
            mQpiTaskDetailInfo.setToPunishScore(etPunishmentValue.getPunishmentValues());
            mQpiTaskDetailInfo.setPunishPerson(etPersonToPunish.getText().toString());
            if (problemType != null) {
                mQpiTaskDetailInfo.setProblemTypeId(problemType.getProblemId());
                mQpiTaskDetailInfo.setProblemTypeName(problemType.getProblemName());
            }
            // The detail's attachments field is empty, while the attachment paths travel on the
            // record itself.
            mQpiTaskDetailInfo.setAttachments("");
            taskRecord2.setQpiTaskDetailInfo(mQpiTaskDetailInfo);

            String serverId = qpiProjectTaskUtil.QPISaveTaskSampleRecord(taskRecord2);
            UserActionLog.out("XMHC", "Storage", "任务 " + serverId + " 保存了一条草稿");
            qpiProjectTaskUtil.QPISaveReCheckerAccount(qpiPerson.getUserAccount(), System.currentTimeMillis() + "");
            // The record takes the saved server id before the screen exits.
            taskRecord.setServerID(serverId);
            return null;
        }

        @Override
        protected void onPostExecute(Cursor c) {
            super.onPostExecute(c);
            Toast.makeText(mContext, QPICorrectiveActivity.this.getResources().getString(R.string.new_draft_successfully),
                    Toast.LENGTH_SHORT).show();

            Intent data = new Intent();
            setResult(RESULT_OK, data);
            exit();
        }

    }

    /**
     * Lists the loaded problem types in a dialog; each row carries the dialog as a tag so
     * AlertDialogListener can dismiss it.
     */
    public class AlertDialogAdapter extends BaseAdapter {
        Dialog dialog;

        public AlertDialogAdapter(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public int getCount() {
            // Depends on onProblemLoaded having stored the list before the dialog is shown.
            return problemTypeList.size();
        }

        @Override
        public Object getItem(int position) {
            return problemTypeList.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHoder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_alertdialog_item, null);
                holder = new ViewHoder();
                holder.tvItem = (TextView) convertView.findViewById(R.id.view_alertdialog_item_text);
                // The holder is stored under the text view's id as tag key, leaving the layout-id
                // key free for the dialog.
                convertView.setTag(R.id.view_alertdialog_item_text, holder);
            } else {
                holder = (ViewHoder) convertView.getTag(R.id.view_alertdialog_item_text);
            }
            holder.tvItem.setText(problemTypeList.get(position).getProblemName());
            // lets the item click listener dismiss the dialog
            convertView.setTag(R.layout.view_alertdialog_item, dialog);
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class ViewHoder {
            public TextView tvItem;
        }
    }

    /**
     * Loads the restored row's attachments by detail id, records their local paths as original
     * attachments and puts them into the grid.
     */
    private class AttachmentLoader extends AsyncTask<Void, Void, Cursor> {
        private String mId = null;

        public AttachmentLoader(String mId) {
            this.mId = mId;
        }

        @Override
        protected Cursor doInBackground(Void... params) {
            String select = " serverTaskDetailId = '" + mId + "' ";
            return getContentResolver().query(QPIPhoneProvider.TASK_ATTACHMENTS_URI, QPIConstants.ATTACH_PROJECTION,
                    select, null, null);
        }

        @Override
        protected void onPostExecute(Cursor c) {
            // A null, closed or empty cursor adds nothing, leaving orignalAttchments null.
            if (c == null || c.isClosed() || c.getCount() == 0) {
                if (c != null) {
                    c.close();
                }
                return;
            }
            orignalAttchments = new ArrayList<String>();
            c.moveToFirst();
            while (!c.isAfterLast()) {
                String path = c.getString(c.getColumnIndex("localPath"));
                orignalAttchments.add(path);
                c.moveToNext();
            }
            PublicFunctions.setAttachmentGridView(c, 7, 4, mAttachmentAdapter, gvListener, mAttachmentsDataHolder,
                    btnAddAttachmentHolder);
            c.close();

        }

    }

    /**
     * Only for tasks whose row has status 2: reads their detail rows that have a conclusion,
     * newest first, and copies the record of the first row with an opinion.
     */
    private class LoadProblemCheckRecord extends AsyncTask<Void, Void, Cursor> {

        @Override
        protected Cursor doInBackground(Void... params) {
            String taskId = taskRecord.getServerID();
            String where = "serverTaskId = '" + taskId + "' AND status = 2";
            ContentResolver cr = getContentResolver();
            Cursor cursor = cr.query(QPIPhoneProvider.TASK_URI, new String[]{"serverTaskId"}, where,
                    null, null);
            // A task without a status-2 row returns null, and onPostExecute then does nothing.
            if (cursor == null || cursor.isClosed() || cursor.getCount() == 0) {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }
            cursor.close();
            where = "serverTaskId = '" + taskId + "' AND conclusion IS NOT NULL";
            return cr.query(QPIPhoneProvider.TASK_DETAIL_URI, new String[]{
                            "record",
                            "conclusion",
                            "opinion"}, where, null,
                    "submitTime desc");
        }

        @Override
        protected void onPostExecute(Cursor c) {
            if (c == null || c.isClosed() || c.getCount() == 0) {
                if (c != null) {
                    c.close();
                }
                return;
            }
            c.moveToFirst();
            while (!c.isAfterLast()) {
                String opinion = c.getString(c.getColumnIndex("opinion"));
                if (!isStringNullOrEmpty(opinion)) {
                    // take the record of the latest detail that has an opinion
                    etQpiSampleRecord.setText(c.getString(c.getColumnIndex("record")));
                    break;
                }
                c.moveToNext();
            }
            c.close();
        }

    }

    @Override
    public void onProblemLoaded(ArrayList<QPIProblemType> problemTypeList, String[] problemTypeNames) {
        // Both lists are kept as given and later feed AlertDialogAdapter and AlertDialogListener.
        this.problemTypeList = problemTypeList;
        this.problemTypeNames = problemTypeNames;

    }

    @Override
    public void onCheckPointLoaded(String checkPointId, String barCode, String checkPointName) {

        // Names accumulate with commas, so "A" then "B" shows "A,B"; the scan record keeps only
        // the latest point, stamped with the current time, and a null name changes nothing.
        if (checkPointName != null) {
            String locations = tvTaskLocatioin.getText().toString();
            String newLocations;

            if (isStringNullOrEmpty(locations)) {
                newLocations = checkPointName;
            } else {
                newLocations = locations + "," + checkPointName;
            }

            tvTaskLocatioin.setText(newLocations);
            mLocationScanRecord.setCheckPointId(checkPointId);
            mLocationScanRecord.setChecPointName(checkPointName);
            mLocationScanRecord.setScanTime(PublicFunctions.getCurrentTime());
        }
    }

    /**
     * A tap opens the media picker for the add button, opens a local file with a progress dialog,
     * or downloads a remote file by its file id.
     */
    private GridView.OnItemClickListener gvListener = new GridView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            final DataHolder holder = mAttachmentsDataHolder.get(position);
            if (holder != null) {
                if (holder.pathType == 289) {// add button
                    Intent intent = new Intent(QPICorrectiveActivity.this, QPIMediaActivity.class);
                    intent.putExtra("locationName", tvTaskLocatioin.getText().toString());
                    startActivityForResult(intent, REQUEST_QPI_ATTACHMENT);
                } else if (holder.pathType != DataHolder.PATH_NET) {// local file
                    mProgressDialog = PublicFunctions.showProgressDialog(QPICorrectiveActivity.this, -1,
                            R.string.please_wait_for_a_sec, true, false, mProgressDialog);
                    PublicFunctions.doOpenFile(holder.mediaFile.getPath(), QPICorrectiveActivity.this,
                            mProgressDialog);
                } else if (holder.pathType == DataHolder.PATH_NET) {// remote file
                    DowloadListener mListener = new DowloadListener() {

                        @Override
                        public void onDownloadComplete() {
                            // The download listener dismisses whichever dialog mProgressDialog
                            // holds when the download completes.
                            mProgressDialog.dismiss();
                        }

                    };
                    mProgressDialog = PublicFunctions.showProgressDialog(QPICorrectiveActivity.this, -1,
                            R.string.download_in_progress, true, false, mProgressDialog);
                    DownloadFileByUUID task = new DownloadFileByUUID(QPICorrectiveActivity.this);
                    task.setListener(mListener);
                    task.execute(holder.fileId);
                }
            }

        }

    };

    /**
     * Long-press offers delete for any item except the add button, and returns true so no click
     * follows the long-press.
     */
    private GridView.OnItemLongClickListener gvLongListener = new GridView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            final DataHolder holder = mAttachmentsDataHolder.get(position);
            if (holder.pathType != 289) {
                String[] items = {PublicFunctions.getResourceString(mContext, R.string.delete),
                        PublicFunctions.getResourceString(mContext, R.string.cancel)};
                new AlertDialog.Builder(mContext).setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == 0) {
                            // Items with a file id are deleted through qpiProjectTaskUtil, others
                            // are just dropped from the path list; on success the grid item and
                            // the local file are removed.
                            if (holder.pathType != DataHolder.PATH_NET) {// remote files are not deleted
                                boolean isSuccess = false;
                                if (!isStringNullOrEmpty(holder.fileId)) {
                                    isSuccess = qpiProjectTaskUtil.deleteAttachment(holder.fileId);
                                } else {
                                    attachments.remove(holder.mediaFile.getPath());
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
                }).show();
            }
            return true;
        }

    };

    /**
     * Opens an attachment from the DataHolder in the view tag: local files directly, remote ones
     * by download.
     */
    private OnClickListener attachmentListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            final DataHolder holder = (DataHolder) v.getTag();
            if (holder != null) {
                if (holder.pathType != DataHolder.PATH_NET) {
                    mProgressDialog = PublicFunctions.showProgressDialog(QPICorrectiveActivity.this, -1,
                            R.string.please_wait_for_a_sec, true, false, mProgressDialog);
                    PublicFunctions.doOpenFile(holder.mediaFile.getPath(), QPICorrectiveActivity.this, mProgressDialog);
                } else if (holder.pathType == DataHolder.PATH_NET) {
                    DowloadListener mListener = new DowloadListener() {

                        @Override
                        public void onDownloadComplete() {
                            mProgressDialog.dismiss();
                        }
                    };
                    mProgressDialog = PublicFunctions.showProgressDialog(QPICorrectiveActivity.this, -1,
                            R.string.download_in_progress, true, false, mProgressDialog);
                    DownloadFileByUUID task = new DownloadFileByUUID(QPICorrectiveActivity.this);
                    task.setListener(mListener);
                    task.execute(holder.fileId);
                }
            }
        }
    };

    /**
     * Dismisses the dialog stored in the row tag, then applies the chosen problem type and its
     * derived deadline.
     */
    public AdapterView.OnItemClickListener AlertDialogListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ((Dialog) view.getTag(R.layout.view_alertdialog_item)).dismiss();
            problemType = problemTypeList.get(position);
            resetCorrProblemAndTime(problemType);
        }
    };

    private AdapterView.OnItemClickListener projectSpinnerListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The project name view's tag carries the Project; picking one updates the selection
            // and reloads positions for it.
            SpinnerPopup.ProjectViewHoder holder = (SpinnerPopup.ProjectViewHoder) view.getTag();
            selectedProject = (Project) holder.tvProjectName.getTag();
            projectId = selectedProject.getProjectId();
            tvProject.setText(selectedProject.getProjectName());
            projectSpinnerPopup.dismiss();
            new LoadPositionTask().execute();
        }
    };

    /**
     * Defaults to the first project, overridden by the first common project; the arrow shows only
     * with more than one project, then the popup is built and positions load.
     */
    private LoadQPIProject.ProjectLoaderListener projectLoaderListener = new LoadQPIProject.ProjectLoaderListener() {

        @Override
        public void onProjectLoaded(ArrayList<Project> allProjectList, ArrayList<Project> commonProjectList) {
            if (allProjectList != null) {
                allProjects = new ArrayList<Project>();
                allProjects.addAll(allProjectList);
                if (allProjects != null && allProjects.size() > 0) {
                    selectedProject = allProjects.get(0);
                    tvProject.setText(selectedProject.getProjectName());
                    if (allProjects.size() > 1) {
                        imgbtnProject.setVisibility(View.VISIBLE);
                    } else {
                        projectLayout.setClickable(false);
                    }
                }
                // common projects take precedence for the default selection
                if (commonProjectList != null && commonProjectList.size() > 0) {
                    commonProjects = new ArrayList<Project>();
                    commonProjects.addAll(commonProjectList);
                    selectedProject = commonProjects.get(0);
                    tvProject.setText(selectedProject.getProjectName());
                }
                if (selectedProject != null) {
                    projectId = selectedProject.getProjectId();
                }
            }
            int height = PublicFunctions.getScreenSize(QPICorrectiveActivity.this).height;
            projectSpinnerPopup = new SpinnerPopup(mContext, commonProjects, allProjects, projectSpinnerListener,
                    height);
            new LoadPositionTask().execute();
        }
    };

    /**
     * Collects media files from a picker result in the background, adds their paths to
     * attachments, then inserts grid items ahead of the add button.
     */
    private class AddAttachment extends AsyncTask<Void, Void, Void> {
        private int requestCode = -1;

        private Intent data = null;

        private ArrayList<File> mediaFiles = null;
        private LayoutInflater inflater = null;

        public AddAttachment(int requestCode, Intent data) {
            this.requestCode = requestCode;
            this.data = data;
            inflater = QPICorrectiveActivity.this.getLayoutInflater();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = PublicFunctions.showProgressDialog(QPICorrectiveActivity.this,
                    R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, mProgressDialog);
        }

        @Override
        protected Void doInBackground(Void... params) {
            mediaFiles = new ArrayList<File>();
            if (data != null) {
                // The switch uses the "fileType" extra, defaulting to 0, so an unknown or missing
                // type adds nothing.
                requestCode = data.getIntExtra("fileType", 0);
            }
            switch (requestCode) {
                case 274:// images
                    ArrayList<String> list = data.getStringArrayListExtra("PHOTOS_KEY");
                    if (list != null && list.size() > 0) {
                        for (String path : list) {
                            File mFile = PublicFunctions.getImageFromPhotograph(path);
                            mediaFiles.add(mFile);
                        }
                    }
                    break;
                case 275:// video
                    File vedioFile = PublicFunctions.getVedioFromCamera(data);
                    mediaFiles.add(vedioFile);
                    break;
                case 277:// audio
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
                // Null files are not added to the path list.
                for(File file : mediaFiles){
                    if(file != null)
                        attachments.add(file.getPath());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            PublicFunctions.dismissDialog(mProgressDialog);
            if (inflater == null) {
                inflater = (LayoutInflater) QPICorrectiveActivity.this
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            if (mediaFiles != null && mediaFiles.size() > 0) {
                for (File file : mediaFiles) {
                    DataHolder mData = new DataHolder();
                    switch (requestCode) {
                        case 274:
                            mData.type = DataHolder.IMAGE_TYPE;
                            break;
                        case 275:
                            mData.type = DataHolder.VEDIO_TYPE;
                            break;
                        case 277:
                            mData.type = DataHolder.AUDIO_TYPE;
                            break;
                        default:
                            break;
                    }
                    mData.mediaFile = file;
                    if (mAttachmentsDataHolder == null) {
                        mAttachmentsDataHolder = new ArrayList<DataHolder>();
                    }

                    // keep the add button last
                    mAttachmentsDataHolder.add(mAttachmentsDataHolder.size() == 0 ? 0 : mAttachmentsDataHolder.size()
                            - 1, mData);

                }
            }
            mAttachmentAdapter.notifyDataSetChanged();
            // Fields are cleared once the grid is updated, since the task is not run again.
            mediaFiles = null;
            data = null;
            inflater = null;
        }
    }
    @Override
    public void onMainProblemLoaded(ArrayList<String> mainProblemList2) {
    }

    // Leaves the screen once all pending sync tasks of an order have finished
	@Override
	public void handleMessage(int what, String msg, Object obj) {
		// Messages with what equal to 30 in order or visit mode each remove one pending entry; the
		// one that empties the list returns the ids and exits.
		if (what == 30 && (newMaintainOrder || visitResult)
				&& syncTaskList.size() > 0) {
			syncTaskList.remove(0);
			if (syncTaskList.size() == 0) {
				Intent intent = new Intent();
				intent.putExtra("qpi id extra name", _id);
				intent.putExtra("serverTaskId", serverId);
				setResult(RESULT_OK, intent);
				PublicFunctions.dismissDialog(mProgressDialog);
				exit();
			}
		}
	}
}
