/*
 * Lets the user record a result for an inspection task: mark it satisfied or finished, close it
 * with a reason, or save the entry as a draft. onCreate reads the task and the mode from the
 * launching Intent, setupViews wires the widgets, and a chain of AsyncTasks fills the screen from
 * the content provider: an earlier saved detail with its attachments and checkpoints, the project
 * and position lists, the follow-up account chain and the close reasons. Attachments, checkpoint
 * locations, the selected project and position, and the follow-up person live in activity fields
 * that those tasks and the UI handlers share. Submit runs QPIRecordSumbtTask or
 * QPIClosedSubmitTask, Save runs SampleRecordTask, and each ends through exit() with a result for
 * the caller.
 */
package com.talvifen.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.camera.CaptureActivity;
import com.talvifen.camera.QPIMediaActivity;
import com.talvifen.equipment.R;
import com.talvifen.model.DataHolder;
import com.talvifen.model.ErrorMsg;
import com.talvifen.model.Project;
import com.talvifen.model.QPICheckPointScanRecord;
import com.talvifen.model.QPICloseTaskReason;
import com.talvifen.model.QPIPosition;
import com.talvifen.model.QpiTaskDetail;
import com.talvifen.model.TaskRecord;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.ui.checkpoint.QPICheckPointRecordLocationActivity;
import com.talvifen.ui.customviews.AttachmentAdapter;
import com.talvifen.ui.customviews.QPISubStandardLayout;
import com.talvifen.ui.customviews.SpinnerPopup;
import com.talvifen.ui.util.QPIProjectTaskUtil;
import com.talvifen.ui.util.QPITaskRecord;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.DowloadListener;
import com.talvifen.util.DownloadFileByUUID;
import com.talvifen.util.LoadCheckPointTask;
import com.talvifen.util.LoadCloseTaskReasonTask;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.checkpoint.CheckPointUtil;
import com.talvifen.verification.data.net.QpiSyncSingleTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The activity is its own click listener for the submit and save buttons. It also receives
 * LoadCheckPointTask results, LoadCloseTaskReasonTask results and sync messages, so those
 * callbacks write straight into the fields below.
 */
public class QPIRequestSatisfiedActivity extends BaseActivity implements View.OnClickListener, com.talvifen.util.LoadCheckPointTask.OnCheckPointLoadedListener, LoadCloseTaskReasonTask.OnCloseTaskReasonListener, SyncMessageDistribution.OnSyncMessageReceivedListener {
    public static final String IS_CLOSED = "isClosed";
    private static final int REQUEST_CHECK_POINT = 2324;
    private static final int REQUEST_QPI_ATTACHMENT = 2336;
    /**
     * Result from the done-person screen; onActivityResult answers it by closing this screen with
     * RESULT_OK and bypassing the finish() prompt.
     */
    private static final int REQUEST_QPI_DONE_PERSON_ACTIVITY = 282;
    public static final String SHOULD_CLOSED = "SHOULD_CLOSED";
    private static final int STATUS_CLOSED = 277;
    private static final int STATUS_MERGED = 278;
    private static final int STATUS_NORMAL = 276;
    private long _id;
    private DataHolder btnAddAttachmentHolder;
    private QPICloseTaskReason closeReason;
    private RelativeLayout closeReasonLayout;
    private ArrayList<QPICloseTaskReason> closeReasonList;
    private String[] closeReasonNames;
    private GridView gvRecordAttachment;
    private ImageButton imgbtnProject;
    private boolean isMaintain;
    /**
     * Guards against a second submission while a submit task runs. onClick sets it, and only a
     * failed QPIRecordSumbtTask clears it and shows the button again.
     */
    private boolean isSubmiting;
    private ListView lvSubStandard;
    private String mActionId;
    private AttachmentAdapter mAttachmentAdapter;
    /**
     * Backing list of the attachment grid. The add-attachment item (btnAddAttachmentHolder,
     * pathType 289) is kept as the last entry; setupAttachmentLayout and AddAttachment both place
     * new items in front of it.
     */
    private ArrayList<DataHolder> mAttachmentsDataHolder;
    private String mUserAccount;
    /**
     * Local paths of attachments already stored for the restored detail. AttachmentLoader fills
     * it, and the maintenance branch of QPIRecordSumbtTask passes it to uploadAttachment.
     */
    private ArrayList<String> orignalAttchments;
    private QPIProjectTaskUtil qpiProjectTaskUtil;
    private TextView tvCloseReason;
    private TextView tvTaskLocatioin;
    private TextView tvTitle;
    private EditText etQpiSampleRecord = null;
    private TaskRecord taskRecord = null;
    /**
     * Paths of files attached in this session or handed over in the Intent. It stays null until
     * the first file is added, and finish() counts any non-null list as pending work, even one
     * that has since become empty.
     */
    private ArrayList<String> attachments = null;
    /**
     * serverTaskDetailId of the row restored by TaskRecordLoader, or empty when nothing was
     * restored. Both the draft save and the submit pass it as the last temp detail id.
     */
    private String tempTaskDetailId = "";
    private ProgressDialog mProgressDialog = null;
    private Project selectedProject = null;
    private View projectLayout = null;
    private TextView tvProject = null;
    private View vPositionLayout = null;
    private TextView tvPosition = null;
    private View vSelectConclusionLayout = null;
    private TextView tvQpiCode = null;
    private TextView tvQpiDesc = null;
    private ArrayList<Project> commonProjects = null;
    private ArrayList<Project> allProjects = null;
    private String relationship = null;
    private final int REQUEST_PROJECT_ACTIVITY = 2323;
    private String[] positionTitles = null;
    /**
     * Positions of the current user, rebuilt in place by LoadPositionTask; positionTitles holds
     * their titles in the same order so a dialog index maps straight back into this list.
     */
    private ArrayList<QPIPosition> positions = null;
    private QPIPosition selectedPosition = null;
    private String mUserId = null;
    /**
     * Comma-separated account list read from the task row, either by the anonymous query in
     * setupViews or by LoadQPITaskById. onClick takes its last non-empty entry as the account that
     * must supply attachments.
     */
    private String mFollowUpAccountList = null;
    /**
     * True only when setupViews takes the LoadQPITaskById path. In that case a submit may hand the
     * task to followupPersonAccount as re-checker.
     */
    private boolean shouldAssign = false;
    private String followupPersonName = "";
    /**
     * Account chosen by LoadQPITaskById as the next re-checker. It stays empty until that task
     * finishes, and onRequestSatisfiedClicked shows the person row only once it is set.
     */
    private String followupPersonAccount = "";
    private TextView tvPerson = null;
    private Button btnRight = null;
    private Button mBtnSave = null;
    private View personLayout = null;
    private RadioButton btnDone = null;
    private String devicePatrAddrIds = null;
    /**
     * Holds STATUS_NORMAL or STATUS_CLOSED in this class. onCreate sets it from the Intent, and
     * onRequestSatisfiedClicked and onBtnCloseClicked change it. It selects the conclusion text,
     * the validation rules and the status passed to the save.
     */
    private int taskStatus = STATUS_NORMAL;
    private ArrayList<String> locationIdList = new ArrayList<>();
    /**
     * Describes the most recently resolved checkpoint. QPIRecordSumbtTask sends location data only
     * when this record has a scan time.
     */
    private QPICheckPointScanRecord mLocationScanRecord = new QPICheckPointScanRecord();
    private String serverID = null;
    private double coverageRate = 0.0d;
    private CheckPointUtil checkPointUtil = null;
    /**
     * Set when the restored row's attachments column is "1". It lets a submit pass the attachment
     * check without any new files.
     */
    private boolean isHaveTempAttachments = false;
    private boolean shouldFinish = false;
    /**
     * Slot in locationIdList owned by the location picker: 0 after a pick and -1 when there is
     * none. A later empty pick can then remove just that entry.
     */
    private int lastLocationIdIndex = -1;
    private QPISubStandardLayout subStandardLayout = null;
    private String extendsColumn = null;
    private SpinnerPopup projectSpinnerPopup = null;
    private Context mContext = null;
    private String projectId = null;
    /**
     * Whether an earlier detail exists that lets a finishing submit fall back to the hint text.
     * Both LoadLastRecordTask and LoadQPITaskById set it.
     */
    private boolean isHaveDetailRecord = false;
    /**
     * Set once an attachment has been deleted, so that finish() and exit() return RESULT_OK even
     * when nothing is submitted.
     */
    private boolean isDeleteFile = false;
    private boolean isCloseAll = false;
    /**
     * Origin code from the Intent. The value "3" hides the project/location row and the bottom
     * buttons, makes the back prompt discard instead of offering a draft, and forces a single-task
     * sync after submit.
     */
    private String taskForm = "1";
    /**
     * Limits the pre-draw listener in setupViews to one scroll to the bottom.
     */
    private boolean hasMeasured = false;
    /**
     * Tap handler for the attachment grid. The add item (pathType 289) opens QPIMediaActivity, and
     * its result reaches the default branch of onActivityResult and then AddAttachment. A local
     * file is opened with a progress dialog that doOpenFile receives. A network file is downloaded
     * by its fileId, and the dialog is dismissed when the download listener fires.
     */
    private AdapterView.OnItemClickListener gvListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            DataHolder holder = QPIRequestSatisfiedActivity.this.mAttachmentsDataHolder.get(position);
            if (holder != null) {
                if (holder.pathType == 289) {
                    Intent intent = new Intent(QPIRequestSatisfiedActivity.this, QPIMediaActivity.class);
                    intent.putExtra("locationName", QPIRequestSatisfiedActivity.this.tvTaskLocatioin.getText().toString());
                    QPIRequestSatisfiedActivity.this.startActivityForResult(intent, QPIRequestSatisfiedActivity.REQUEST_QPI_ATTACHMENT);
                } else if (holder.pathType != DataHolder.PATH_NET) {
                    QPIRequestSatisfiedActivity.this.mProgressDialog = PublicFunctions.showProgressDialog(QPIRequestSatisfiedActivity.this, -1, R.string.please_wait_for_a_sec, true, false, QPIRequestSatisfiedActivity.this.mProgressDialog);
                    PublicFunctions.doOpenFile(holder.mediaFile.getPath(), QPIRequestSatisfiedActivity.this, QPIRequestSatisfiedActivity.this.mProgressDialog);
                } else if (holder.pathType == DataHolder.PATH_NET) {
                    QPIRequestSatisfiedActivity.this.mProgressDialog = PublicFunctions.showProgressDialog(QPIRequestSatisfiedActivity.this, -1, R.string.download_in_progress, true, false, QPIRequestSatisfiedActivity.this.mProgressDialog);
                    DowloadListener listener = new DowloadListener() {
                        public void onDownloadComplete() {
                            QPIRequestSatisfiedActivity.this.mProgressDialog.dismiss();
                        }
                    };
                    DownloadFileByUUID downloadTask = new DownloadFileByUUID(QPIRequestSatisfiedActivity.this);
                    downloadTask.setListener(listener);
                    downloadTask.execute(new String[]{holder.fileId});
                }
            }
        }
    };
    /**
     * Long press offers delete or cancel for every item except the add item, and delete does
     * nothing for PATH_NET items. Items with a fileId are removed through qpiProjectTaskUtil, and
     * only if that call reports success. Items without one are matched by path in attachments and
     * dropped from that list.
     */
    private AdapterView.OnItemLongClickListener gvLongListener = new AdapterView.OnItemLongClickListener() {
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
            final DataHolder holder = QPIRequestSatisfiedActivity.this.mAttachmentsDataHolder.get(position);
            if (holder.pathType != 289) {
                String[] menuItems = new String[]{PublicFunctions.getResourceString(QPIRequestSatisfiedActivity.this.mContext, R.string.delete), PublicFunctions.getResourceString(QPIRequestSatisfiedActivity.this.mContext, R.string.cancel)};
                new AlertDialog.Builder(QPIRequestSatisfiedActivity.this.mContext).setItems(menuItems, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == 0 && holder.pathType != DataHolder.PATH_NET) {
                            boolean isOK = false;
                            if (!PublicFunctions.isStringNullOrEmpty(holder.fileId)) {
                                isOK = QPIRequestSatisfiedActivity.this.qpiProjectTaskUtil.deleteAttachment(holder.fileId);
                            } else {
                                QPIRequestSatisfiedActivity.this.attachments.remove(holder.mediaFile.getPath());
                                isOK = true;
                            }
                            if (isOK) {
                                QPIRequestSatisfiedActivity.this.isDeleteFile = true;
                                QPIRequestSatisfiedActivity.this.mAttachmentsDataHolder.remove(holder);
                                // The file on disk is deleted only after the list update
                                // succeeded. isDeleteFile then makes the eventual close report
                                // RESULT_OK.
                                PublicFunctions.deleteFile(holder.mediaFile.getPath());
                                Toast.makeText(QPIRequestSatisfiedActivity.this.mContext, R.string.deletion_success, Toast.LENGTH_SHORT).show();
                                QPIRequestSatisfiedActivity.this.mAttachmentAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }).show();
            }
            // Returning true consumes the long press, so the grid does not also deliver a normal
            // item click.
            return true;
        }
    };
    /**
     * Popup row click. The chosen Project is read from the tag on the row holder's name view and
     * becomes selectedProject and projectId. Positions are reloaded because LoadPositionTask
     * filters by the selected project.
     */
    private AdapterView.OnItemClickListener projectSpinnerListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
            QPIRequestSatisfiedActivity.this.selectedProject = (Project) ((SpinnerPopup.ProjectViewHoder) view.getTag()).tvProjectName.getTag();
            QPIRequestSatisfiedActivity.this.tvProject.setText(QPIRequestSatisfiedActivity.this.selectedProject.getProjectName());
            QPIRequestSatisfiedActivity.this.projectId = QPIRequestSatisfiedActivity.this.selectedProject.getProjectId();
            QPIRequestSatisfiedActivity.this.projectSpinnerPopup.dismiss();
            new LoadPositionTask().execute();
        }
    };
    /**
     * Receives the project lists from LoadQPIProject for a task without a server id. The first of
     * all projects is selected. The picker arrow appears only when there is more than one project;
     * otherwise the row stops accepting clicks. A non-empty common list then overrides the
     * selection with its first entry.
     */
    private LoadQPIProject.ProjectLoaderListener projectLoaderListener = new LoadQPIProject.ProjectLoaderListener() {
        public void onProjectLoaded(ArrayList<Project> projects, ArrayList<Project> commonProjects) {
            if (projects != null) {
                QPIRequestSatisfiedActivity.this.allProjects = new ArrayList<>();
                QPIRequestSatisfiedActivity.this.allProjects.addAll(projects);
                if (QPIRequestSatisfiedActivity.this.allProjects != null && QPIRequestSatisfiedActivity.this.allProjects.size() > 0) {
                    QPIRequestSatisfiedActivity.this.selectedProject = QPIRequestSatisfiedActivity.this.allProjects.get(0);
                    QPIRequestSatisfiedActivity.this.tvProject.setText(QPIRequestSatisfiedActivity.this.selectedProject.getProjectName());
                    if (QPIRequestSatisfiedActivity.this.allProjects.size() > 1) {
                        QPIRequestSatisfiedActivity.this.imgbtnProject.setVisibility(View.VISIBLE);
                    } else {
                        QPIRequestSatisfiedActivity.this.projectLayout.setClickable(false);
                    }
                }
                if (commonProjects != null && commonProjects.size() > 0) {
                    QPIRequestSatisfiedActivity.this.commonProjects = new ArrayList<>();
                    QPIRequestSatisfiedActivity.this.commonProjects.addAll(commonProjects);
                    QPIRequestSatisfiedActivity.this.selectedProject = QPIRequestSatisfiedActivity.this.commonProjects.get(0);
                    QPIRequestSatisfiedActivity.this.tvProject.setText(QPIRequestSatisfiedActivity.this.selectedProject.getProjectName());
                }
            }
            // The popup gets both lists and the screen height, and positions are loaded for
            // whichever project ended up selected. onProjectLayoutClicked shows this popup only
            // once allProjects is non-empty.
            QPIRequestSatisfiedActivity.this.projectSpinnerPopup = new SpinnerPopup(QPIRequestSatisfiedActivity.this.mContext, QPIRequestSatisfiedActivity.this.commonProjects, QPIRequestSatisfiedActivity.this.allProjects, QPIRequestSatisfiedActivity.this.projectSpinnerListener, PublicFunctions.getScreenSize(QPIRequestSatisfiedActivity.this).height);
            new LoadPositionTask().execute();
        }
    };
    /**
     * Item click for the close-reason dialog built in onCloseReasonLayoutClicked. The Dialog is
     * taken from the tag that AlertDialogAdapter stored under the layout id and dismissed. The
     * reason at the same index in closeReasonList becomes closeReason and is shown.
     */
    public AdapterView.OnItemClickListener AlertDialogListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
            ((Dialog) view.getTag(R.layout.view_alertdialog_item)).dismiss();
            QPIRequestSatisfiedActivity.this.closeReason = QPIRequestSatisfiedActivity.this.closeReasonList.get(index);
            QPIRequestSatisfiedActivity.this.tvCloseReason.setText(QPIRequestSatisfiedActivity.this.closeReason.getCloseReasonName());
        }
    };

    /**
     * Lists closeReasonList in the close-reason dialog. The list must not change while the dialog
     * is open, because both the row count and the click handler index it directly.
     */
    public class AlertDialogAdapter extends BaseAdapter {
        Dialog dialog;

        private class ViewHoder {
            public TextView tvItem;

            private ViewHoder() {
            }
        }

        public AlertDialogAdapter(Dialog dialog) {
            this.dialog = dialog;
        }

        public int getCount() {
            return QPIRequestSatisfiedActivity.this.closeReasonList.size();
        }

        public Object getItem(int position) {
            return QPIRequestSatisfiedActivity.this.closeReasonList.get(position);
        }

        public long getItemId(int position) {
            return (long) position;
        }

        /**
         * Rows are reused through a holder stored under the text view id. Every row also carries
         * the dialog under the layout id, which is how AlertDialogListener finds what to dismiss.
         * Using two tag keys keeps the two objects apart on the same view.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHoder hoder;
            if (convertView == null) {
                convertView = LayoutInflater.from(QPIRequestSatisfiedActivity.this.mContext).inflate(R.layout.view_alertdialog_item, null);
                hoder = new ViewHoder();
                hoder.tvItem = (TextView) convertView.findViewById(R.id.view_alertdialog_item_text);
                convertView.setTag(R.id.view_alertdialog_item_text, hoder);
            } else {
                hoder = (ViewHoder) convertView.getTag(R.id.view_alertdialog_item_text);
            }
            hoder.tvItem.setText(QPIRequestSatisfiedActivity.this.closeReasonList.get(position).getCloseReasonName());
            hoder.tvItem.setTextSize(18.0f);
            convertView.setTag(R.layout.view_alertdialog_item, this.dialog);
            return convertView;
        }
    }

    /**
     * Order matters here. The Intent is read first because setupViews needs taskRecord and
     * shouldFinish, and restored attachment files are added only after setupViews has created the
     * grid adapter. A LoadCheckPointTask can start before setupViews; its callback uses
     * tvTaskLocatioin, but AsyncTask results reach the main thread only after onCreate returns.
     */
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        boolean shouldClose = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_satified);
        this.mContext = this;
        this.mUserId = QPIApplication.getString("userId", "");
        this.mUserAccount = QPIApplication.getString("userAccount", "");
        this.checkPointUtil = new CheckPointUtil(this);
        this.qpiProjectTaskUtil = new QPIProjectTaskUtil(this);
        Intent intent = getIntent();
        if (intent != null) {
            this.taskRecord = (TaskRecord) intent.getSerializableExtra("QPI TASK RECORD EXTRA NAME");
            this.projectId = intent.getStringExtra("QPI_PROJECT_ID_EXTRA");
            this.relationship = intent.getStringExtra("QPI_TASK_RELATIONSHIP_EXTRA_NAME");
            this.isMaintain = intent.getBooleanExtra("IS_MAINTAIN_PROBLEM", false);
            this.mActionId = intent.getStringExtra("actionId");
            // SHOULD_CLOSED starts the screen in closed mode, but QPI_TASK_SHOULD_FINISH wins:
            // with both extras set, taskStatus ends as STATUS_NORMAL.
            if (intent.getBooleanExtra(SHOULD_CLOSED, false)) {
                shouldClose = true;
            }
            if (shouldClose) {
                this.taskStatus = STATUS_CLOSED;
            }
            this.isCloseAll = intent.getBooleanExtra("IS_CLOSE_ALL", false);
            this.shouldFinish = intent.getBooleanExtra("QPI_TASK_SHOULD_FINISH", false);
            if (this.shouldFinish) {
                this.taskStatus = STATUS_NORMAL;
            }
            // An Intent location id is looked up without its "@06" marker but stored with it as
            // the first entry of locationIdList.
            String locationIds = intent.getStringExtra("QPI_LOCATION_IDS");
            if (!PublicFunctions.isStringNullOrEmpty(locationIds)) {
                new LoadCheckPointTask(this, locationIds.replace("@06", ""), this).execute();
                this.locationIdList.add(locationIds);
            }
            this.taskForm = intent.getStringExtra("QPI TASK FROM EXTRA NAME");
        }
        setupViews();
        if (intent != null) {
            // Only paths whose file still exists are shown. Each goes through
            // setupAttachmentLayout, which also records it in attachments.
            ArrayList<String> paths = (ArrayList<String>) intent.getSerializableExtra("QPI TEMP TASK ATTACHMENT EXTRA NAME");
            if (paths != null) {
                for (String path : paths) {
                    File file = new File(path);
                    if (file != null && file.exists()) {
                        setupAttachmentLayout(file);
                    }
                }
            }
        }
        String sync = null;
        if (this.taskRecord != null) {
            this.serverID = this.taskRecord.getServerID();
            sync = this.taskRecord.getSync();
            // A missing code falls back to a string resource, and a missing description falls back
            // to the code text chosen here, so both views get text.
            String qpiCode = PublicFunctions.isStringNullOrEmpty(this.taskRecord.getQpiCode()) ? getResources().getString(R.string.cannot_watch_the_qpi) : this.taskRecord.getQpiCode();
            this.tvQpiCode.setText(qpiCode);
            String qpiDesc = PublicFunctions.isStringNullOrEmpty(this.taskRecord.getQpiDesc()) ? qpiCode : this.taskRecord.getQpiDesc();
            this.tvQpiDesc.setText(qpiDesc);
        }
        // Only tasks with a server id try to restore a saved detail. TaskRecordLoader runs on the
        // thread-pool executor, so it does not queue behind AsyncTasks started with execute().
        if (!PublicFunctions.isStringNullOrEmpty(this.serverID)) {
            new TaskRecordLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        // Sync "3" or "4" forces satisfied mode even if the Intent asked for closed, because
        // onRequestSatisfiedClicked resets taskStatus to STATUS_NORMAL. Only a closed task without
        // such a sync value gets the close layout: attachments, conclusion and project/location
        // rows are hidden, and the reason list is loaded.
        if ("3".equals(sync) || "4".equals(sync)) {
            this.etQpiSampleRecord.setHint(R.string.task_record_hint_qualified);
            onRequestSatisfiedClicked(this.btnDone);
        } else if (STATUS_NORMAL == this.taskStatus) {
            onRequestSatisfiedClicked(this.btnDone);
            this.etQpiSampleRecord.setHint(R.string.task_record_hint_qualified);
        } else if (STATUS_CLOSED == this.taskStatus) {
            this.taskStatus = STATUS_CLOSED;
            this.tvTitle.setText(R.string.closed_task);
            this.gvRecordAttachment.setVisibility(View.GONE);
            this.vSelectConclusionLayout.setVisibility(View.GONE);
            this.closeReasonLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.ivProjectLocationDivider).setVisibility(View.GONE);
            findViewById(R.id.llProjectLocationLayout).setVisibility(View.GONE);
            new LoadCloseTaskReasonTask(this, this).execute();
        }
        // Form "3" hides the project/location row and the bottom button bar in every mode.
        if ("3".equals(this.taskForm)) {
            findViewById(R.id.ivProjectLocationDivider).setVisibility(View.GONE);
            findViewById(R.id.llProjectLocationLayout).setVisibility(View.GONE);
            findViewById(R.id.llBottomButtonLayout).setVisibility(View.GONE);
        }
    }

    /**
     * Binds the views and starts the loaders that depend on the kind of task. It reads taskRecord,
     * shouldFinish and isMaintain, so onCreate must set them first.
     */
    private void setupViews() {
        this.tvTitle = (TextView) findViewById(R.id.tvTitle);
        if (this.shouldFinish) {
            this.tvTitle.setText(R.string.finish);
        } else {
            this.tvTitle.setText(R.string.request_satisfied);
        }
        findViewById(R.id.btnRight).setVisibility(View.GONE);
        this.btnRight = (Button) findViewById(R.id.btnTextRight);
        this.btnRight.setVisibility(View.VISIBLE);
        this.btnRight.setText(R.string.submit);
        this.btnRight.setOnClickListener(this);
        this.mBtnSave = (Button) findViewById(R.id.btn_NextStep);
        this.mBtnSave.setText(R.string.save_draft);
        this.mBtnSave.setOnClickListener(this);
        findViewById(R.id.LocationLayout).setVisibility(View.VISIBLE);
        this.vSelectConclusionLayout = findViewById(R.id.llSelectConclusionLayout);
        this.vSelectConclusionLayout.setVisibility(View.GONE);
        this.tvQpiCode = (TextView) findViewById(R.id.tvQpiCode);
        this.tvQpiDesc = (TextView) findViewById(R.id.tvQpiDesc);
        this.personLayout = findViewById(R.id.personLayout);
        this.tvPerson = (TextView) findViewById(R.id.tvPerson);
        final ScrollView scroll = (ScrollView) findViewById(R.id.ScrollView);
        // On the first pre-draw pass the scroll view jumps to its bottom. hasMeasured stops later
        // frames from snapping back, and returning true lets the frame draw.
        scroll.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                if (!QPIRequestSatisfiedActivity.this.hasMeasured) {
                    scroll.scrollTo(0, scroll.getHeight());
                    QPIRequestSatisfiedActivity.this.hasMeasured = true;
                }
                return true;
            }
        });
        this.btnDone = (RadioButton) findViewById(R.id.rbtnRequestSatisfied);
        this.etQpiSampleRecord = (EditText) findViewById(R.id.etRecord);
        this.projectLayout = findViewById(R.id.projectLayout);
        this.tvProject = (TextView) findViewById(R.id.tvProject);
        this.imgbtnProject = (ImageButton) findViewById(R.id.imgbtnProject);
        this.vPositionLayout = (View) findViewById(R.id.positionLayout);
        this.tvPosition = (TextView) findViewById(R.id.tvPosition);
        // A task without a server id is new, so its project can still be chosen and the project
        // list is loaded. For an existing task the project is fixed. If the task is not preType 2,
        // or the current user is its original user, or relationship is "2", only the follow-up
        // list is read; otherwise shouldAssign is set and LoadQPITaskById also works out the
        // follow-up person.
        if (this.taskRecord != null && PublicFunctions.isStringNullOrEmpty(this.taskRecord.getServerID())) {
            this.tvProject.setVisibility(View.VISIBLE);
            this.projectLayout.setClickable(true);
            new LoadQPIProject(this, this.projectLoaderListener, false, true).execute();
        } else if (this.taskRecord != null) {
            String userAccount = QPIApplication.sharedPreferences.getString("userAccount", null);
            if (this.taskRecord.getPreType() != 2 || userAccount.equals(this.taskRecord.getOriUser()) || "2".equals(this.relationship)) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(final Void... params) {
                        String qpiServerId = QPIRequestSatisfiedActivity.this.taskRecord.getServerID();
                        // Reads taskFollowUpAccountList for this user and task. With no matching
                        // row the field is left null.
                        Cursor mCursor = QPIRequestSatisfiedActivity.this.getContentResolver().query(QPIPhoneProvider.TASK_URI, new String[]{"taskFollowUpAccountList"}, "userAccount = ? AND serverTaskId = ?", new String[]{String.valueOf(QPIRequestSatisfiedActivity.this.mUserAccount), String.valueOf(qpiServerId)}, null);
                        String taskFollowUpAccountList = null;
                        if (mCursor != null) {
                            mCursor.moveToFirst();
                            if (!mCursor.isAfterLast()) {
                                taskFollowUpAccountList = mCursor.getString(mCursor.getColumnIndex("taskFollowUpAccountList"));
                            }
                            mCursor.close();
                        }
                        QPIRequestSatisfiedActivity.this.mFollowUpAccountList = taskFollowUpAccountList;
                        return null;
                    }
                }.execute();
            } else {
                this.shouldAssign = true;
                new LoadQPITaskById().execute();
            }
            this.projectLayout.setClickable(false);
            this.tvProject.setText(this.taskRecord.getProjectName());
            this.tvProject.setVisibility(View.VISIBLE);
        }
        this.gvRecordAttachment = (GridView) findViewById(R.id.gv_task_record_attachment);
        this.mAttachmentsDataHolder = new ArrayList<>();
        // The add-attachment placeholder. Type 288 and pathType 289 mark it for AttachmentAdapter
        // and the grid listeners, and at first it is the only item in the list.
        this.btnAddAttachmentHolder = new DataHolder();
        this.btnAddAttachmentHolder.type = 288;
        this.btnAddAttachmentHolder.pathType = 289;
        this.mAttachmentsDataHolder.add(this.btnAddAttachmentHolder);
        this.mAttachmentAdapter = new AttachmentAdapter(this.mAttachmentsDataHolder, this);
        this.gvRecordAttachment.setAdapter(this.mAttachmentAdapter);
        this.gvRecordAttachment.setOnItemClickListener(this.gvListener);
        this.gvRecordAttachment.setOnItemLongClickListener(this.gvLongListener);
        this.tvTaskLocatioin = (TextView) findViewById(R.id.tvTaskLocatioin);
        this.lvSubStandard = (ListView) findViewById(R.id.lv_sub_standard);
        // The sub-standard layout needs the task's ids, so it exists only when there is a
        // taskRecord. onClick reads its extends column only when it is non-null.
        if (this.taskRecord != null) {
            this.subStandardLayout = new QPISubStandardLayout(this.lvSubStandard, this, this.taskRecord.getServerID(), this.taskRecord.getId());
        }
        ((RadioButton) findViewById(R.id.rbtnCorrective)).setClickable(false);
        ((RadioButton) findViewById(R.id.rbtnCorrective)).setVisibility(View.GONE);
        ((RadioButton) findViewById(R.id.rbtnRequestSatisfied)).setButtonDrawable(new ColorDrawable(0));
        findViewById(R.id.qpiIv).setVisibility(View.GONE);
        this.closeReasonLayout = (RelativeLayout) findViewById(R.id.closeReasonLayout);
        this.tvCloseReason = (TextView) findViewById(R.id.tvCloseReason);
        if (this.isMaintain) {
            System.out.println("\u8fd9\u662f\u4e00\u6761\u4e0e\u7ef4\u4fee\u5173\u8054\u7684\u6838\u67e5\u4efb\u52a1");
        }
    }

    /**
     * Shows the project popup and dims the window to 0.7 alpha. It does nothing until
     * projectLoaderListener has filled allProjects, which is also when the popup gets created.
     */
    public void onProjectLayoutClicked(View v) {
        if (this.allProjects != null && this.allProjects.size() > 0) {
            this.projectSpinnerPopup.showAtLocation(getWindow().getDecorView(), 81, 0, 0);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.alpha = 0.7f;
            getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Switches to normal mode. The follow-up person row appears here only if LoadQPITaskById has
     * already found an account; otherwise that task may show it when it finishes.
     */
    public void onRequestSatisfiedClicked(View v) {
        this.taskStatus = STATUS_NORMAL;
        if (!PublicFunctions.isStringNullOrEmpty(this.followupPersonAccount)) {
            this.personLayout.setVisibility(View.VISIBLE);
        }
    }

    public void onBtnCloseClicked(View v) {
        this.taskStatus = STATUS_CLOSED;
    }

    public void onBtnBackClicked(View v) {
        finish();
    }

    public void onBtnQrCodeClicked(View v) {
        startActivityForResult(new Intent(this, CaptureActivity.class), 409);
    }

    /**
     * The picker gets the selected project's id, or the id from the Intent when no project was
     * chosen. Its result comes back as REQUEST_CHECK_POINT.
     */
    public void onQPILocationClicked(View v) {
        Intent intent = new Intent(this, QPICheckPointRecordLocationActivity.class);
        if (this.selectedProject != null) {
            intent.putExtra("QPI_PROJECT_ID_EXTRA", this.selectedProject.getProjectId());
        } else {
            intent.putExtra("QPI_PROJECT_ID_EXTRA", this.projectId);
        }
        startActivityForResult(intent, REQUEST_CHECK_POINT);
    }

    /**
     * Routes results. The done-person screen closes this one with RESULT_OK through super.finish,
     * skipping the prompt. A scan replaces the first location id. The project and checkpoint
     * pickers update their fields. Every other request code is treated as a media capture and
     * handed to AddAttachment.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results from any screen are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_QPI_DONE_PERSON_ACTIVITY) {
                setResult(RESULT_OK);
                super.finish();
            } else if (requestCode == 409) {
                // Example: a scan of "123@06" stores "123@06" in slot 0 and looks up checkpoint
                // "123". A scan without the marker is ignored.
                String key = data.getExtras().getString("barcoderesult");
                if (!PublicFunctions.isStringNullOrEmpty(key) && key.contains("@06")) {
                    if (this.locationIdList.size() > 0) {
                        this.locationIdList.set(0, key);
                    } else {
                        this.locationIdList.add(key);
                    }
                    new LoadCheckPointTask(this, key.replace("@06", ""), this).execute();
                }
            } else {
                switch (requestCode) {
                    case REQUEST_PROJECT_ACTIVITY:
                        if (data == null) {
                            break;
                        }
                        Project p = (Project) data.getSerializableExtra("QPI SELECTED PROJECT LIST ID EXTRA NAME");
                        if (p != null) {
                            this.selectedProject = p;
                            this.tvProject.setText(this.selectedProject.getProjectName());
                            this.projectId = this.selectedProject.getProjectId();
                            break;
                        }
                        break;
                    // The picker returns ids without the marker, so "@06" is added before storing.
                    // Example: picking "A" over a scanned "B@06" gives locationIdList ["A@06"] and
                    // lastLocationIdIndex 0. A later empty pick removes that slot, clears the
                    // location text and starts a fresh scan record.
                    case REQUEST_CHECK_POINT:
                        String locationids = data.getStringExtra("QPI_LOCATION_IDS");
                        String locationName = data.getStringExtra("QPI_LOCATION_NAME");
                        String accessLocationTime = data.getStringExtra("QPI_LOCATION_SCAN_TIME");
                        String locationDetail = data.getStringExtra("QPI_LOCATION_DETAIL");
                        if (!PublicFunctions.isStringNullOrEmpty(locationids)) {
                            if (this.locationIdList.size() > 0) {
                                this.locationIdList.set(0, locationids + "@06");
                            } else {
                                this.locationIdList.add(locationids + "@06");
                            }
                            this.lastLocationIdIndex = 0;
                            this.tvTaskLocatioin.setText(locationName);
                            this.mLocationScanRecord.setCheckPointId(locationids);
                            this.mLocationScanRecord.setChecPointName(locationName);
                            this.mLocationScanRecord.setBuildingInfo(locationDetail);
                            this.mLocationScanRecord.setScanTime(accessLocationTime);
                        } else {
                            this.tvTaskLocatioin.setText("");
                            this.mLocationScanRecord = new QPICheckPointScanRecord();
                            if (this.lastLocationIdIndex != -1) {
                                this.locationIdList.remove(this.lastLocationIdIndex);
                            }
                            this.lastLocationIdIndex = -1;
                        }
                        // The returned location detail is appended on a new line to the text
                        // already typed, both after a pick and after an empty result.
                        String record = this.etQpiSampleRecord.getText().toString();
                        this.etQpiSampleRecord.setText(record + "\n" + locationDetail);
                        break;
                    // Any other code, including REQUEST_QPI_ATTACHMENT from the add item, goes to
                    // AddAttachment, which reads the actual media kind from the result's fileType
                    // extra.
                    default:
                        this.mProgressDialog = PublicFunctions.showProgressDialog(this, -1, R.string.please_wait_for_a_sec, true, false, this.mProgressDialog);
                        new AddAttachment(requestCode, data).execute();
                        break;
                }
            }
        }
    }

    /**
     * Overrides finish so that leaving asks before losing work. When attachments exist or the
     * record field has text, a non-cancelable dialog appears: it only offers discard or cancel in
     * closed mode or form "3", and otherwise offers save, exit or cancel. Save clicks
     * btn_NextStep, which is mBtnSave, and so starts SampleRecordTask. Discarding deletes the
     * session's attachment files and leaves through exit(). With nothing pending it closes
     * directly, with RESULT_OK if an attachment was deleted.
     */
    public void finish() {
        if (this.attachments != null || !PublicFunctions.isStringNullOrEmpty(this.etQpiSampleRecord.getText().toString())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            if (STATUS_CLOSED == this.taskStatus || "3".equals(this.taskForm)) {
                builder.setMessage(R.string.data_will_not_save);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PublicFunctions.deleteFiles(QPIRequestSatisfiedActivity.this.attachments);
                        QPIRequestSatisfiedActivity.this.exit();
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
                        ((Button) QPIRequestSatisfiedActivity.this.findViewById(R.id.btn_NextStep)).performClick();
                    }
                });
                builder.setNeutralButton(R.string.exit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PublicFunctions.deleteFiles(QPIRequestSatisfiedActivity.this.attachments);
                        QPIRequestSatisfiedActivity.this.exit();
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
            AlertDialog mAlertDialog = builder.create();
            mAlertDialog.setCancelable(false);
            mAlertDialog.show();
        } else if (this.isDeleteFile) {
            setResult(RESULT_OK);
            super.finish();
        } else {
            super.finish();
        }
    }

    /**
     * Closes without the prompt in finish(); the submit, draft and discard paths all end here. It
     * sets RESULT_OK only after a deletion, so otherwise a result set just before stays in place.
     */
    public void exit() {
        if (this.isDeleteFile) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    /**
     * Adds a restored file. Its kind comes from the tag returned by parseTypeByPath: "1", "2" and
     * "3" set image, video and audio, and any other tag leaves the DataHolder default. Its path
     * goes into attachments, and the add item is removed and re-added so it stays last. Example:
     * [add] becomes [file, add].
     */
    private void setupAttachmentLayout(File file) {
        DataHolder holder = new DataHolder();
        String attachmentPath = file.getPath();
        String fileNameTag = PublicFunctions.parseTypeByPath(attachmentPath);
        if ("1".equals(fileNameTag)) {
            attachmentPath.contains("self_modified_");
            holder.type = DataHolder.IMAGE_TYPE;
        } else if ("2".equals(fileNameTag)) {
            holder.type = DataHolder.VEDIO_TYPE;
        } else if ("3".equals(fileNameTag)) {
            holder.type = DataHolder.AUDIO_TYPE;
        }
        if (this.attachments == null) {
            this.attachments = new ArrayList<>();
        }
        this.attachments.add(attachmentPath);
        holder.mediaFile = file;
        if (this.mAttachmentsDataHolder == null) {
            this.mAttachmentsDataHolder = new ArrayList<>();
        }
        this.mAttachmentsDataHolder.add(holder);
        this.mAttachmentsDataHolder.remove(this.btnAddAttachmentHolder);
        this.mAttachmentsDataHolder.add(this.btnAddAttachmentHolder);
        this.mAttachmentAdapter.notifyDataSetChanged();
    }

    /**
     * Positions load lazily. With none cached, a tap only starts LoadPositionTask, and a second
     * tap opens the chooser. The chosen index maps into positions, which positionTitles mirrors in
     * the same order.
     */
    public void onPositionLayoutClicked(View v) {
        if (this.positions == null || this.positions.size() <= 0) {
            new LoadPositionTask().execute();
        } else {
            new AlertDialog.Builder(this).setTitle(R.string.position_selection).setIcon(android.R.drawable.ic_dialog_info).setItems(this.positionTitles, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    dialog.dismiss();
                    QPIRequestSatisfiedActivity.this.selectedPosition = QPIRequestSatisfiedActivity.this.positions.get(which);
                    QPIRequestSatisfiedActivity.this.tvPosition.setText(QPIRequestSatisfiedActivity.this.selectedPosition.getPositionTitle());
                }
            }).setNegativeButton(R.string.cancel, null).show();
        }
    }

    /**
     * Submit builds the conclusion text from the mode (close, finish or qualified), finds the
     * checked user, validates the input and starts one of the submit tasks. Save stores a draft,
     * using the hint when the record is empty.
     */
    @Override
    public void onClick(final View v) {
        if (v == this.btnRight) {
            String record = this.etQpiSampleRecord.getText().toString();
            String conclusion = PublicFunctions.filterEmoji(this.taskStatus == STATUS_CLOSED ? PublicFunctions.getResourceString(this, R.string.close) : this.shouldFinish ? PublicFunctions.getResourceString(this, R.string.finish) : PublicFunctions.getResourceString(this, R.string.pendingtask_qualified));
            String account = "";
            if (!PublicFunctions.isStringNullOrEmpty(this.mFollowUpAccountList)) {
                // The checked user is the last non-empty entry. Examples: "u1,u2,u3" gives u3, and
                // ",u1" gives u1; empty entries are skipped while walking backward.
                String[] accountlist = this.mFollowUpAccountList.split(",");
                for (int i = accountlist.length - 1; i > -1; i--) {
                    if (!PublicFunctions.isStringNullOrEmpty(accountlist[i])) {
                        account = accountlist[i];
                        break;
                    }
                }
            }
            // Only the checked user is required to provide attachments; other users may submit
            // without them.
            boolean isCheckedUser = PublicFunctions.getDefaultIfEmpty(this.mUserAccount).equals(account);
            // Empty record: closed mode always needs text. Otherwise, new or restored attachments
            // let the hint stand in as the record, and so does an earlier detail when finishing.
            // If neither applies, the checked user is stopped and anyone else submits the empty
            // text.
            if (PublicFunctions.isStringNullOrEmpty(record)) {
                if (this.taskStatus == STATUS_CLOSED) {
                    Toast.makeText(this, R.string.field_required, Toast.LENGTH_SHORT).show();
                    return;
                }
                if ((this.attachments != null && this.attachments.size() >= 1) || this.isHaveTempAttachments) {
                    record = this.etQpiSampleRecord.getHint().toString();
                } else if (this.isHaveDetailRecord && this.taskStatus == STATUS_NORMAL && this.shouldFinish) {
                    record = this.etQpiSampleRecord.getHint().toString();
                } else if (isCheckedUser) {
                    Toast.makeText(this, R.string.attachment_can_not_null, Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (this.taskStatus != STATUS_CLOSED && (this.attachments == null || this.attachments.size() < 1) && !this.isHaveTempAttachments) {
                if (this.isHaveDetailRecord && this.taskStatus == STATUS_NORMAL && this.shouldFinish) {
                    record = this.etQpiSampleRecord.getHint().toString();
                } else if (isCheckedUser) {
                    Toast.makeText(this, R.string.attachment_can_not_null, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Closed mode also needs a chosen reason, checked both as an object and as visible
            // text.
            if (this.taskStatus == STATUS_CLOSED && (this.closeReason == null || PublicFunctions.isStringNullOrEmpty(this.tvCloseReason.getText().toString().trim()))) {
                Toast.makeText(this, R.string.close_reason_can_not_null, Toast.LENGTH_SHORT).show();
            } else if (!this.isSubmiting) {
                this.isSubmiting = true;
                record = PublicFunctions.filterEmoji(record);
                String taskLocatioin = this.tvTaskLocatioin.getText().toString();
                if (!PublicFunctions.isStringNullOrEmpty(taskLocatioin)) {
                    // Example: record "ok" with location "Gate 1,Gate 2" becomes "ok(Gate 1,Gate
                    // 2)". Emoji are filtered out before the location is appended.
                    record = record + "(" + taskLocatioin + ")";
                }
                if (this.subStandardLayout != null) {
                    this.extendsColumn = this.subStandardLayout.getExtendsColumn();
                }
                v.setVisibility(View.GONE);
                // isCloseAll closes every matching task of the user through QPIClosedSubmitTask;
                // otherwise only this task is submitted.
                if (this.isCloseAll) {
                    new QPIClosedSubmitTask(record, conclusion).execute();
                } else {
                    new QPIRecordSumbtTask(record, conclusion).execute();
                }
            }
        } else if (v == this.mBtnSave) {
            String record = this.etQpiSampleRecord.getText().toString();
            if (PublicFunctions.isStringNullOrEmpty(record)) {
                // Empty text is replaced by the hint before emoji filtering, so the draft takes
                // the mode's default wording.
                record = this.etQpiSampleRecord.getHint().toString();
            }
            new SampleRecordTask(PublicFunctions.filterEmoji(record)).execute();
        }
    }

    /**
     * Callback of LoadCheckPointTask. Names build up comma-separated, for example "A" then "B"
     * shows "A,B". The scan record keeps only the latest point, stamped with the current time. A
     * null name changes nothing.
     */
    public void onCheckPointLoaded(String locationId, String qpiwhere, String pointName) {
        if (pointName != null) {
            String text = this.tvTaskLocatioin.getText().toString();
            if (PublicFunctions.isStringNullOrEmpty(text)) {
                this.tvTaskLocatioin.setText(pointName);
            } else {
                this.tvTaskLocatioin.setText(text + "," + pointName);
            }
            this.mLocationScanRecord.setCheckPointId(locationId);
            this.mLocationScanRecord.setChecPointName(pointName);
            this.mLocationScanRecord.setScanTime(PublicFunctions.getCurrentTime());
        }
    }

    /**
     * Close reasons load lazily, like positions: with none loaded, a tap starts
     * LoadCloseTaskReasonTask and returns. Otherwise a non-cancelable custom dialog sized to the
     * full display lists them, and it can only be closed by picking a reason or pressing cancel.
     */
    public void onCloseReasonLayoutClicked(View v) {
        if (this.closeReasonList == null || this.closeReasonList.size() <= 0) {
            new LoadCloseTaskReasonTask(this, this).execute();
            return;
        }
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_alertdialog_stye1, null);
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();
        // The custom layout and background go on the dialog's window after show().
        dialog.getWindow().setContentView(layout);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.alertdialog_background);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        dialog.getWindow().setLayout(dm.widthPixels, dm.heightPixels);
        ((TextView) layout.findViewById(R.id.tv_alertdialog_title)).setText(R.string.select_close_type);
        ListView lvList = (ListView) layout.findViewById(R.id.lv_alertdialog_list);
        lvList.setAdapter(new AlertDialogAdapter(dialog));
        lvList.setOnItemClickListener(this.AlertDialogListener);
        Button btnCancel = (Button) layout.findViewById(R.id.btn_alertdialog_cancel);
        btnCancel.setText(R.string.cancel);
        final AlertDialog alertDialog = dialog;
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Stores the loaded reasons and preselects the one whose name equals the fixed string. If
     * several match, the last one wins; if none match, the previous closeReason stays.
     */
    public void onCloseTaskReasonLoaded(ArrayList<QPICloseTaskReason> taskReasons, String[] typeName) {
        this.closeReasonList = taskReasons;
        this.closeReasonNames = typeName;
        if (taskReasons != null && taskReasons.size() > 0) {
            Iterator<QPICloseTaskReason> it = taskReasons.iterator();
            while (it.hasNext()) {
                QPICloseTaskReason qpiCloseTaskReason = it.next();
                if (qpiCloseTaskReason.getCloseReasonName().equals("\u666e\u901a\u5173\u95ed")) {
                    this.closeReason = qpiCloseTaskReason;
                    this.tvCloseReason.setText(this.closeReason.getCloseReasonName());
                }
            }
        }
    }

    /**
     * Sync-message callback. Code 30 closes the screen only for maintenance tasks, while any other
     * code closes it in every mode. Closing dismisses the progress dialog and returns _id and
     * serverID.
     */
    public void handleMessage(int what, String msg, Object object) {
        if (what == 30) {
            if (this.isMaintain) {
                Intent intent = new Intent();
                intent.putExtra("qpi id extra name", this._id);
                intent.putExtra("serverTaskId", this.serverID);
                setResult(RESULT_OK, intent);
                PublicFunctions.dismissDialog(this.mProgressDialog);
                exit();
                return;
            }
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("qpi id extra name", this._id);
        intent.putExtra("serverTaskId", this.serverID);
        setResult(RESULT_OK, intent);
        PublicFunctions.dismissDialog(this.mProgressDialog);
        exit();
    }

    /**
     * Turns a media-capture result into attachments. The background step converts the returned
     * photos, recording or video into files and records their paths; the UI step adds grid items.
     * requestCode is overwritten by the result's fileType extra, so the activity request code is
     * kept only when data is null.
     */
    private class AddAttachment extends AsyncTask<Void, Void, Void> {
        private Intent data = null;
        private LayoutInflater inflater = null;
        private ArrayList<File> mediaFiles = null;
        private int requestCode = -1;

        public AddAttachment(int requestCode, Intent data) {
            this.requestCode = requestCode;
            this.data = data;
            this.inflater = QPIRequestSatisfiedActivity.this.getLayoutInflater();
        }

        protected void onPreExecute() {
            super.onPreExecute();
            QPIRequestSatisfiedActivity.this.mProgressDialog = PublicFunctions.showProgressDialog(QPIRequestSatisfiedActivity.this, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, QPIRequestSatisfiedActivity.this.mProgressDialog);
        }

        protected Void doInBackground(Void... params) {
            this.mediaFiles = new ArrayList<>();
            if (this.data != null) {
                // fileType defaults to 0 when absent, which matches no case and adds nothing.
                this.requestCode = this.data.getIntExtra("fileType", 0);
            }
            switch (this.requestCode) {
                case 274:
                    // Case 274 can return several photos, while 277 and 275 each give one file.
                    // The same codes choose IMAGE_TYPE, AUDIO_TYPE and VEDIO_TYPE in
                    // onPostExecute.
                    ArrayList<String> imagePaths = this.data.getStringArrayListExtra("PHOTOS_KEY");
                    if (imagePaths != null && imagePaths.size() > 0) {
                        for (String path : imagePaths) {
                            File file = PublicFunctions.getImageFromPhotograph(path);
                            this.mediaFiles.add(file);
                        }
                    }
                    break;
                case 277:
                    this.mediaFiles.add(PublicFunctions.getAudioFromRecording(this.data));
                    break;
                case 275:
                    this.mediaFiles.add(PublicFunctions.getVedioFromCamera(this.data));
                    break;
            }
            // Paths go into attachments on the background thread, before any grid item exists;
            // null files are not recorded.
            if (this.mediaFiles != null && this.mediaFiles.size() > 0) {
                if (QPIRequestSatisfiedActivity.this.attachments == null) {
                    QPIRequestSatisfiedActivity.this.attachments = new ArrayList<>();
                }
                for (File file : this.mediaFiles) {
                    if (file != null) {
                        QPIRequestSatisfiedActivity.this.attachments.add(file.getPath());
                    }
                }
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            PublicFunctions.dismissDialog(QPIRequestSatisfiedActivity.this.mProgressDialog);
            if (this.inflater == null) {
                this.inflater = (LayoutInflater) QPIRequestSatisfiedActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            if (this.mediaFiles != null && this.mediaFiles.size() > 0) {
                for (File file : this.mediaFiles) {
                    DataHolder holder = new DataHolder();
                    switch (this.requestCode) {
                        case 275:
                            holder.type = DataHolder.VEDIO_TYPE;
                            break;
                        case 274:
                            holder.type = DataHolder.IMAGE_TYPE;
                            break;
                        case 277:
                            holder.type = DataHolder.AUDIO_TYPE;
                            break;
                    }
                    holder.mediaFile = file;
                    if (QPIRequestSatisfiedActivity.this.mAttachmentsDataHolder == null) {
                        QPIRequestSatisfiedActivity.this.mAttachmentsDataHolder = new ArrayList<>();
                    }
                    ArrayList<DataHolder> holders = QPIRequestSatisfiedActivity.this.mAttachmentsDataHolder;
                    // Insert before the trailing "add attachment" item
                    int size = QPIRequestSatisfiedActivity.this.mAttachmentsDataHolder.size() == 0 ? 0 : QPIRequestSatisfiedActivity.this.mAttachmentsDataHolder.size() - 1;
                    // Example: [a, add] has size 2, so the new item goes to index 1, giving [a,
                    // new, add]. An empty list takes it at index 0.
                    holders.add(size, holder);
                }
            }
            // The adapter is refreshed even when nothing was added, and the task then drops its
            // references to the Intent, inflater and files.
            QPIRequestSatisfiedActivity.this.mAttachmentAdapter.notifyDataSetChanged();
            this.mediaFiles = null;
            this.data = null;
            this.inflater = null;
        }
    }

    /**
     * Loads the attachments stored for one task detail id. Each row's localPath is collected into
     * orignalAttchments. The cursor, now read to its end, goes to setAttachmentGridView along with
     * the grid adapter, click listener, holder list and add item, and is closed only after that
     * call returns.
     */
    private class AttachmentLoader extends AsyncTask<Void, Void, Cursor> {
        private String mId = null;

        public AttachmentLoader(String id) {
            this.mId = id;
        }

        protected Cursor doInBackground(Void... params) {
            return QPIRequestSatisfiedActivity.this.getContentResolver().query(QPIPhoneProvider.TASK_ATTACHMENTS_URI, QPIConstants.ATTACH_PROJECTION, " serverTaskDetailId = ? ", new String[]{String.valueOf(this.mId)}, null);
        }

        protected void onPostExecute(Cursor cursor) {
            if (cursor != null && !cursor.isClosed() && cursor.getCount() != 0) {
                QPIRequestSatisfiedActivity.this.orignalAttchments = new ArrayList<>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String localPath = cursor.getString(cursor.getColumnIndex("localPath"));
                    QPIRequestSatisfiedActivity.this.orignalAttchments.add(localPath);
                    cursor.moveToNext();
                }
                PublicFunctions.setAttachmentGridView(cursor, 7, 4, QPIRequestSatisfiedActivity.this.mAttachmentAdapter, QPIRequestSatisfiedActivity.this.gvListener, QPIRequestSatisfiedActivity.this.mAttachmentsDataHolder, QPIRequestSatisfiedActivity.this.btnAddAttachmentHolder);
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Runs only when TaskRecordLoader found no row with sync '2'. It reads the newest detail with
     * any other sync value and sets isHaveDetailRecord. The flag is true for any task that is not
     * preType 2; for preType 2 it is true only when the current user is the original user and not
     * the checker of that detail. With no detail the flag keeps its value.
     */
    private class LoadLastRecordTask extends AsyncTask<Void, Void, Cursor> {
        private LoadLastRecordTask() {
        }

        protected Cursor doInBackground(Void... params) {
            String qpiServerId = QPIRequestSatisfiedActivity.this.taskRecord.getServerID();
            if (PublicFunctions.isStringNullOrEmpty(qpiServerId)) {
                return null;
            }
            String[] selectionArgs = new String[]{qpiServerId, "2"};
            String[] projection = new String[]{"record", "submitTime", "serverTaskDetailId", "serverTaskId", "checkerAccount"};
            return QPIRequestSatisfiedActivity.this.getContentResolver().query(QPIPhoneProvider.TASK_DETAIL_URI, projection, "serverTaskId=? AND sync !=?", selectionArgs, "submitTime DESC");
        }

        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            if (cursor != null) {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    String checkerAccount = cursor.getString(cursor.getColumnIndex("checkerAccount"));
                    if (QPIRequestSatisfiedActivity.this.taskRecord == null || QPIRequestSatisfiedActivity.this.taskRecord.getPreType() != 2) {
                        QPIRequestSatisfiedActivity.this.isHaveDetailRecord = true;
                    } else {
                        String account = QPIApplication.sharedPreferences.getString("userAccount", "");
                        if (account.equals(QPIRequestSatisfiedActivity.this.taskRecord.getOriUser()) && !account.equals(checkerAccount)) {
                            QPIRequestSatisfiedActivity.this.isHaveDetailRecord = true;
                        } else {
                            QPIRequestSatisfiedActivity.this.isHaveDetailRecord = false;
                        }
                    }
                }
                cursor.close();
            }
        }
    }

    /**
     * Loads the current user's positions. The user's projectIds are read first. When the selected
     * project's id appears in that string, positions are also filtered by projectId; otherwise all
     * of the user's positions are returned. Example: projectIds "p1,p2" with p2 selected adds "AND
     * projectId=?" bound to p2.
     */
    private class LoadPositionTask extends AsyncTask<Void, Void, Cursor> {
        private LoadPositionTask() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Cursor doInBackground(Void... params) {
            ContentResolver cr = QPIRequestSatisfiedActivity.this.getContentResolver();
            String userSelection = "positionUserId=?";
            ArrayList<String> userSelectionArgs = new ArrayList<>();
            userSelectionArgs.add(String.valueOf(QPIRequestSatisfiedActivity.this.mUserId));
            Cursor cursor = cr.query(QPIPhoneProvider.USERS_URI, null, "userId=?", new String[]{String.valueOf(QPIRequestSatisfiedActivity.this.mUserId)}, null);
            if (cursor != null) {
                cursor.moveToFirst();
                String projectIds = cursor.getString(cursor.getColumnIndex("projectIds"));
                if (!(QPIRequestSatisfiedActivity.this.selectedProject == null || PublicFunctions.isStringNullOrEmpty(projectIds) || !projectIds.contains(QPIRequestSatisfiedActivity.this.selectedProject.getProjectId()))) {
                    userSelection = userSelection + " AND " + "projectId" + "=?";
                    userSelectionArgs.add(QPIRequestSatisfiedActivity.this.selectedProject.getProjectId());
                }
                cursor.close();
            }
            return cr.query(QPIPhoneProvider.POSITION_URI, null, userSelection, userSelectionArgs.toArray(new String[userSelectionArgs.size()]), null);
        }

        /**
         * positions is cleared in place, and rows missing an id or a title are skipped. The first
         * position is preselected, and the row is shown only when there are at least two to choose
         * from. With no rows, positionTitles becomes null and the previous selection remains.
         */
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            if (QPIRequestSatisfiedActivity.this.positions != null) {
                QPIRequestSatisfiedActivity.this.positions.removeAll(QPIRequestSatisfiedActivity.this.positions);
            } else {
                QPIRequestSatisfiedActivity.this.positions = new ArrayList<>();
            }
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String positionId = cursor.getString(cursor.getColumnIndex("positionId"));
                    String positionName = cursor.getString(cursor.getColumnIndex("positionTitle"));
                    if (!(PublicFunctions.isStringNullOrEmpty(positionName) || PublicFunctions.isStringNullOrEmpty(positionId))) {
                        QPIPosition position = new QPIPosition();
                        position.setPositionId(positionId);
                        position.setPositionTitle(positionName);
                        QPIRequestSatisfiedActivity.this.positions.add(position);
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }
            QPIRequestSatisfiedActivity.this.positionTitles = null;
            if (QPIRequestSatisfiedActivity.this.positions != null && QPIRequestSatisfiedActivity.this.positions.size() > 0) {
                QPIRequestSatisfiedActivity.this.positionTitles = new String[QPIRequestSatisfiedActivity.this.positions.size()];
                int i = 0;
                for (QPIPosition position : QPIRequestSatisfiedActivity.this.positions) {
                    int i2 = i + 1;
                    QPIRequestSatisfiedActivity.this.positionTitles[i] = position.getPositionTitle();
                    i = i2;
                }
                QPIRequestSatisfiedActivity.this.selectedPosition = QPIRequestSatisfiedActivity.this.positions.get(0);
                QPIRequestSatisfiedActivity.this.tvPosition.setText(QPIRequestSatisfiedActivity.this.selectedPosition.getPositionTitle());
                if (QPIRequestSatisfiedActivity.this.positions.size() > 1) {
                    QPIRequestSatisfiedActivity.this.vPositionLayout.setVisibility(View.VISIBLE);
                } else {
                    QPIRequestSatisfiedActivity.this.vPositionLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Works out who should re-check the task. It reads taskFollowUpAccountList, picks a follow-up
     * account relative to the current user, resolves that account's display name from the
     * colleague table, and sets isHaveDetailRecord according to whether the user appears in the
     * list. All of this runs in the background and writes activity fields; onPostExecute publishes
     * the list and may show the person row.
     */
    private class LoadQPITaskById extends AsyncTask<Void, Void, Cursor> {
        private String followUpAccountList;
        private String userAccount;

        private LoadQPITaskById() {
            this.followUpAccountList = null;
            this.userAccount = null;
        }

        protected Cursor doInBackground(Void... params) {
            ContentResolver cr = QPIRequestSatisfiedActivity.this.getContentResolver();
            String qpiServerId = QPIRequestSatisfiedActivity.this.taskRecord.getServerID();
            Cursor mCursor = cr.query(QPIPhoneProvider.TASK_URI, new String[]{"taskFollowUpAccountList"}, "userAccount = ? AND serverTaskId = ?", new String[]{String.valueOf(QPIRequestSatisfiedActivity.this.mUserAccount), String.valueOf(qpiServerId)}, null);
            if (mCursor != null) {
                mCursor.moveToFirst();
                if (!mCursor.isAfterLast()) {
                    this.followUpAccountList = mCursor.getString(mCursor.getColumnIndex("taskFollowUpAccountList"));
                }
                mCursor.close();
            }
            this.userAccount = QPIApplication.sharedPreferences.getString("userAccount", null);
            if (!PublicFunctions.isStringNullOrEmpty(this.followUpAccountList)) {
                String[] array = this.followUpAccountList.split(",");
                int lastIndex = array.length - 1;
                // A user absent from the list hands the task to the last account, so "a,b,c" gives
                // c. A present user walks backward: user c gives b, while user b leaves lastIndex
                // at 0, so no account is chosen and followupPersonName is set to the user.
                if (this.followUpAccountList.contains(this.userAccount)) {
                    QPIRequestSatisfiedActivity.this.isHaveDetailRecord = true;
                    // Step back to the account that precedes the current user in the follow-up chain
                    while (lastIndex > 0) {
                        if (array[lastIndex].equals(this.userAccount)) {
                            lastIndex--;
                            break;
                        }
                        lastIndex--;
                    }
                    if (lastIndex > 0) {
                        QPIRequestSatisfiedActivity.this.followupPersonAccount = array[lastIndex];
                    } else {
                        QPIRequestSatisfiedActivity.this.followupPersonName = this.userAccount;
                    }
                } else {
                    QPIRequestSatisfiedActivity.this.followupPersonAccount = array[lastIndex];
                    QPIRequestSatisfiedActivity.this.isHaveDetailRecord = false;
                }
                // The name is the first column, userName, of the colleague row for that account
                // and the current user. Without such a row, the account itself is used as the
                // name.
                Cursor cursor = cr.query(QPIPhoneProvider.COLLEAGUE_URI, new String[]{"userName", "colleagueUserId"}, " userAccount = ? AND userId = ? ", new String[]{String.valueOf(QPIRequestSatisfiedActivity.this.followupPersonAccount), String.valueOf(QPIRequestSatisfiedActivity.this.mUserId)}, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    if (!cursor.isAfterLast()) {
                        QPIRequestSatisfiedActivity.this.followupPersonName = cursor.getString(0);
                    } else {
                        QPIRequestSatisfiedActivity.this.followupPersonName = QPIRequestSatisfiedActivity.this.followupPersonAccount;
                    }
                    cursor.close();
                } else {
                    QPIRequestSatisfiedActivity.this.followupPersonName = QPIRequestSatisfiedActivity.this.followupPersonAccount;
                }
            }
            return null;
        }

        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            // The account list reaches the activity only here, on the main thread, where onClick
            // reads it.
            QPIRequestSatisfiedActivity.this.mFollowUpAccountList = this.followUpAccountList;
            // In assign mode an empty follow-up account defaults to the user, which makes
            // QPIRecordSumbtTask skip the handoff. A different account is shown in the person row.
            if (QPIRequestSatisfiedActivity.this.shouldAssign) {
                if (PublicFunctions.isStringNullOrEmpty(QPIRequestSatisfiedActivity.this.followupPersonAccount)) {
                    QPIRequestSatisfiedActivity.this.followupPersonAccount = this.userAccount;
                } else if (!this.userAccount.equals(QPIRequestSatisfiedActivity.this.followupPersonAccount)) {
                    QPIRequestSatisfiedActivity.this.personLayout.setVisibility(View.VISIBLE);
                    QPIRequestSatisfiedActivity.this.tvPerson.setText(QPIRequestSatisfiedActivity.this.followupPersonName);
                }
            }
        }
    }

    /**
     * Closes the current user's open tasks in bulk. It selects rows with status '4' where the user
     * is the current or original user, the close status is not '1' or '2' (or is null), and the
     * timeout status is not '1' or '2'. For each row it saves a closed detail with STATUS_CLOSED.
     * One QpiTaskDetail object is shared by every row, with only its serverTaskId changed each
     * time, and closeReason supplies the close type.
     */
    private class QPIClosedSubmitTask extends AsyncTask<Void, Void, Boolean> {
        private String conclusion = null;
        private String record = null;

        public QPIClosedSubmitTask(String record, String conclusion) {
            this.record = record;
            this.conclusion = conclusion;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            QPIRequestSatisfiedActivity.this.mProgressDialog = PublicFunctions.showProgressDialog(QPIRequestSatisfiedActivity.this, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, true, false, QPIRequestSatisfiedActivity.this.mProgressDialog);
        }

        protected Boolean doInBackground(Void... params) {
            String currentUserAccount = QPIApplication.getString("userAccount", null);
            String currentUserLogingName = QPIApplication.getString("userName", "");
            QpiTaskDetail qpiTaskDetailInfo = new QpiTaskDetail();
            qpiTaskDetailInfo.setUserAccount(currentUserAccount);
            qpiTaskDetailInfo.setCheckerAccount(currentUserAccount);
            qpiTaskDetailInfo.setCheckerName(currentUserLogingName);
            qpiTaskDetailInfo.setReviewedUserId("");
            qpiTaskDetailInfo.setReviewedUserName("");
            qpiTaskDetailInfo.setRecord(this.record);
            qpiTaskDetailInfo.setCheckType("");
            qpiTaskDetailInfo.setDeadline("");
            qpiTaskDetailInfo.setConclusion(this.conclusion);
            qpiTaskDetailInfo.setToPunishScore("");
            qpiTaskDetailInfo.setPunishPerson("");
            qpiTaskDetailInfo.setProblemTypeId("");
            qpiTaskDetailInfo.setProblemTypeName("");
            qpiTaskDetailInfo.setAttachments("");
            qpiTaskDetailInfo.setExtendsColumn("");
            qpiTaskDetailInfo.setDetailCloseType(QPIRequestSatisfiedActivity.this.closeReason.getCloseReasonId());
            String sql = "status='4' AND ( " + "userAccount" + " = ?" + " OR " + "originaluserAccount" + " = ?" + " )  AND (" + "taskCloseStatus" + " NOT IN ( '1','2' ) OR " + "taskCloseStatus" + " IS NULL ) AND " + "taskTimeOutStatus" + " NOT IN ( '2','1' )";
            // Both placeholders take the current account, so a task matches through either owner
            // column.
            Cursor mCursor = QPIRequestSatisfiedActivity.this.getContentResolver().query(QPIPhoneProvider.TASK_INFO_URI, new String[]{"_id", "serverTaskId"}, sql, new String[]{String.valueOf(currentUserAccount), String.valueOf(currentUserAccount)}, null);
            if (mCursor != null) {
                mCursor.moveToFirst();
                while (!mCursor.isAfterLast()) {
                    // _id is read as a string and parsed, then paired with the row's server id;
                    // every row is saved with record type 1.
                    long id = Long.valueOf(mCursor.getString(0)).longValue();
                    String serverId = mCursor.getString(1);
                    QPITaskRecord qpiTaskRecord = new QPITaskRecord();
                    qpiTaskRecord.setId(id);
                    qpiTaskRecord.setTaskId(serverId);
                    qpiTaskRecord.setRecordType(1);
                    qpiTaskDetailInfo.setServerTaskId(serverId);
                    qpiTaskRecord.setQpiTaskDetailInfo(qpiTaskDetailInfo);
                    QPIRequestSatisfiedActivity.this.qpiProjectTaskUtil.QPISaveTaskRequestQualified(qpiTaskRecord, STATUS_CLOSED);
                    mCursor.moveToNext();
                }
                mCursor.close();
            }
            return null;
        }

        /**
         * Always leaves with a bare RESULT_OK after refreshing the task counts; the Boolean from
         * doInBackground is not checked.
         */
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            PublicFunctions.vRefreshTaskNumber(QPIRequestSatisfiedActivity.this);
            PublicFunctions.dismissDialog(QPIRequestSatisfiedActivity.this.mProgressDialog);
            Intent intent = new Intent();
            QPIRequestSatisfiedActivity.this.setResult(RESULT_OK, intent);
            QPIRequestSatisfiedActivity.this.exit();
        }
    }

    /**
     * Saves the submitted result for this task. It assembles a QPITaskRecord with ids, project,
     * position, location and attachments, finds the qpiId, and builds the detail. For maintenance
     * tasks it runs the maintenance submission first. It then decides on reassignment, saves, and
     * writes the returned server id into serverID and taskRecord. A false result means the
     * maintenance step stopped the save.
     */
    private class QPIRecordSumbtTask extends AsyncTask<Void, Void, Boolean> {
        private String conclusion = null;
        private ErrorMsg msg = null;
        private String record = null;
        /**
         * Local task id returned to the caller; it stays -1 for tasks that already have a server
         * id.
         */
        long id = -1;

        public QPIRecordSumbtTask(String record, String conclusion) {
            this.record = record;
            this.conclusion = conclusion;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            QPIRequestSatisfiedActivity.this.mProgressDialog = PublicFunctions.showProgressDialog(QPIRequestSatisfiedActivity.this, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, true, false, QPIRequestSatisfiedActivity.this.mProgressDialog);
        }

        protected Boolean doInBackground(Void... params) {
            QPITaskRecord qpiTaskRecord = new QPITaskRecord();
            qpiTaskRecord.setId(QPIRequestSatisfiedActivity.this.taskRecord.getId());
            qpiTaskRecord.setTaskId(QPIRequestSatisfiedActivity.this.taskRecord.getServerID());
            qpiTaskRecord.setRecordType(QPIRequestSatisfiedActivity.this.taskRecord.getType());
            qpiTaskRecord.setLastTempTaskDetailId(QPIRequestSatisfiedActivity.this.tempTaskDetailId);
            qpiTaskRecord.setProject(QPIRequestSatisfiedActivity.this.selectedProject);
            qpiTaskRecord.setPositon(QPIRequestSatisfiedActivity.this.selectedPosition);
            // Location data is attached only when a checkpoint was resolved with a scan time;
            // otherwise the location list is left off the record.
            if (QPIRequestSatisfiedActivity.this.mLocationScanRecord != null && !PublicFunctions.isStringNullOrEmpty(QPIRequestSatisfiedActivity.this.mLocationScanRecord.getScanTime())) {
                qpiTaskRecord.setLocationIdList(QPIRequestSatisfiedActivity.this.locationIdList);
                qpiTaskRecord.setLocationRecord(QPIRequestSatisfiedActivity.this.mLocationScanRecord);
            }
            qpiTaskRecord.setAttachments(QPIRequestSatisfiedActivity.this.attachments);
            // New tasks take their qpiId from the QPI list row with their local id and report that
            // id back. Existing tasks take it from the task row and also record whether checkpoint
            // coverage was reached.
            if (PublicFunctions.isStringNullOrEmpty(QPIRequestSatisfiedActivity.this.taskRecord.getServerID())) {
                Cursor qpiListCursor = QPIRequestSatisfiedActivity.this.getContentResolver().query(QPIPhoneProvider.QPI_LIST_URI, new String[]{"qpiId"}, "_id = ? ", new String[]{String.valueOf(QPIRequestSatisfiedActivity.this.taskRecord.getId())}, null);
                qpiListCursor.moveToFirst();
                qpiTaskRecord.setQpiId(qpiListCursor.getString(0));
                qpiListCursor.close();
                this.id = QPIRequestSatisfiedActivity.this.taskRecord.getId();
            } else {
                Cursor qpiTaskCursor = QPIRequestSatisfiedActivity.this.getContentResolver().query(QPIPhoneProvider.TASK_URI, new String[]{"qpiId"}, "serverTaskId = ? ", new String[]{String.valueOf(QPIRequestSatisfiedActivity.this.taskRecord.getServerID())}, null);
                qpiTaskCursor.moveToFirst();
                qpiTaskRecord.setQpiId(qpiTaskCursor.getString(0));
                qpiTaskCursor.close();
                qpiTaskRecord.setReachCoverageRate(QPIRequestSatisfiedActivity.this.checkPointUtil.isReachCoverageRate(QPIRequestSatisfiedActivity.this.taskRecord.getServerID()));
            }
            SharedPreferences spf = QPIApplication.sharedPreferences;
            String currentUserAccount = spf.getString("userAccount", null);
            String currentUserLogingName = spf.getString("userName", "");
            QpiTaskDetail qpiTaskDetailInfo = new QpiTaskDetail();
            qpiTaskDetailInfo.setServerTaskId(QPIRequestSatisfiedActivity.this.taskRecord.getServerID());
            qpiTaskDetailInfo.setUserAccount(currentUserAccount);
            qpiTaskDetailInfo.setCheckerAccount(currentUserAccount);
            qpiTaskDetailInfo.setCheckerName(currentUserLogingName);
            qpiTaskDetailInfo.setReviewedUserId("");
            qpiTaskDetailInfo.setReviewedUserName("");
            qpiTaskDetailInfo.setRecord(this.record);
            qpiTaskDetailInfo.setCheckType("");
            qpiTaskDetailInfo.setDeadline("");
            qpiTaskDetailInfo.setDevicePatrAddrIds(QPIRequestSatisfiedActivity.this.devicePatrAddrIds);
            qpiTaskDetailInfo.setConclusion(this.conclusion);
            qpiTaskDetailInfo.setToPunishScore("");
            qpiTaskDetailInfo.setPunishPerson("");
            qpiTaskDetailInfo.setProblemTypeId("");
            qpiTaskDetailInfo.setProblemTypeName("");
            qpiTaskDetailInfo.setAttachments("");
            qpiTaskDetailInfo.setExtendsColumn(QPIRequestSatisfiedActivity.this.extendsColumn);
            // The close type is set only in closed mode, where onClick has refused to submit
            // without a chosen reason.
            if (QPIRequestSatisfiedActivity.this.taskStatus == QPIRequestSatisfiedActivity.STATUS_CLOSED) {
                qpiTaskDetailInfo.setDetailCloseType(QPIRequestSatisfiedActivity.this.closeReason.getCloseReasonId());
            } else {
                qpiTaskDetailInfo.setDetailCloseType("");
            }
            qpiTaskRecord.setQpiTaskDetailInfo(qpiTaskDetailInfo);
            QPIRequestSatisfiedActivity.this.shouldFinish = true;
            if (QPIRequestSatisfiedActivity.this.shouldFinish) {
                // Maintenance tasks go to the server first. With no network the save is abandoned
                // and false is returned. The maintenance order number is read from an existing
                // detail row, and the visit result is sent with a fresh UUID.
                if (QPIRequestSatisfiedActivity.this.isMaintain) {
                    if (!PublicFunctions.isNetworkAvailable(QPIRequestSatisfiedActivity.this.mContext)) {
                        PublicFunctions.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(QPIRequestSatisfiedActivity.this.mContext, QPIRequestSatisfiedActivity.this.mContext.getResources().getString(R.string.cannot_connect_to_the_server), Toast.LENGTH_LONG).show();
                            }
                        });
                        return false;
                    }
                    System.out.println("\u4e0e\u7ef4\u4fee\u5173\u8054\u7684\u4efb\u52a1\u5c31\u5148\u8c03\u7528\u63a5\u53e3");
                    String orderNum = null;
                    String uuid = PublicFunctions.getRandomUUID();
                    if (!PublicFunctions.isStringNullOrEmpty(qpiTaskRecord.getTaskId())) {
                        String selection = "serverTaskId = ?";
                        Cursor mCursor = QPIRequestSatisfiedActivity.this.getContentResolver().query(QPIPhoneProvider.TASK_DETAIL_URI, null, selection, new String[]{String.valueOf(qpiTaskRecord.getTaskId())}, null);
                        System.out.println("selection === " + selection);
                        if (mCursor != null && mCursor.getCount() > 0) {
                            mCursor.moveToFirst();
                            orderNum = mCursor.getString(mCursor.getColumnIndex("taskMaintainTaskNum"));
                            mCursor.close();
                        } else if (mCursor != null) {
                            mCursor.close();
                        }
                    }
                    System.out.println("\u9500\u5355\u4e86\u7ef4\u4fee\u5355\uff1a" + QPIRequestSatisfiedActivity.this.taskRecord.getMaintainTaskId() + "\n\u6267\u884c\u7684\u52a8\u4f5cid\uff1a" + QPIRequestSatisfiedActivity.this.mActionId + "\n\u9500\u5355\u7684\u8bb0\u5f55\uff1a" + this.record + "\n\u7ef4\u4fee\u5355\u53f7\uff1a" + orderNum);
                    try {
                        qpiTaskRecord.setMaintainId(QPIRequestSatisfiedActivity.this.taskRecord.getMaintainTaskId());
                        this.msg = QPIRequestSatisfiedActivity.this.qpiProjectTaskUtil.submitVisitResult(QPIRequestSatisfiedActivity.this.taskRecord.getMaintainTaskId(), QPIRequestSatisfiedActivity.this.mActionId, this.record, uuid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // This runs in finally, so it also runs when submitVisitResult threw and
                        // msg is still null, which counts as failure. On result 0, the attachments
                        // are uploaded under the UUID and cleared from the record before the local
                        // save. An order number in the response replaces the local one and is
                        // stored on both the record and the detail.
                        if (this.msg != null && this.msg.result == 0) {
                            System.out.println("\u6709\u8fd4\u56de\u7ef4\u4fee\u8bb0\u5f55id\uff0c\u4fdd\u5b58\u5e76\u4e0a\u4f20\u9644\u4ef6.....");
                            qpiTaskRecord.setAttachments(null);
                            QPIRequestSatisfiedActivity.this.qpiProjectTaskUtil.uploadAttachment(uuid, QPIRequestSatisfiedActivity.this.attachments, QPIRequestSatisfiedActivity.this.orignalAttchments, QPIRequestSatisfiedActivity.this);
                            if (!PublicFunctions.isStringNullOrEmpty(this.msg.oddNum)) {
                                orderNum = this.msg.oddNum;
                            }
                            if (!PublicFunctions.isStringNullOrEmpty(orderNum)) {
                                System.out.println("\u7ef4\u4fee\u5355\u53f7\uff1a" + orderNum);
                                QpiTaskDetail detail = qpiTaskRecord.getQpiTaskDetailInfo();
                                detail.setMaintainNum(orderNum);
                                qpiTaskRecord.setQpiTaskDetailInfo(detail);
                                qpiTaskRecord.setMaintainNum(orderNum);
                            }
                        } else {
                            System.out.println("\u63d0\u4ea4\u7ef4\u4fee\u9500\u5355\u7533\u8bf7\u5931\u8d25\u4e86");
                            PublicFunctions.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(QPIRequestSatisfiedActivity.this.mContext, QPIRecordSumbtTask.this.msg == null ? "\u7ef4\u4fee\u9500\u5355\u51fa\u9519" : QPIRecordSumbtTask.this.msg.errMsg, Toast.LENGTH_LONG).show();
                                }
                            });
                            return false;
                        }
                    }
                }
                // The task is handed on only in assign mode and only when the follow-up account is
                // someone other than the current user. Then the re-checker account and name go
                // into the detail; otherwise both are blank.
                if (QPIRequestSatisfiedActivity.this.shouldAssign && !currentUserAccount.equals(QPIRequestSatisfiedActivity.this.followupPersonAccount)) {
                    qpiTaskRecord.setShouldAssign(true);
                    qpiTaskDetailInfo.setReCheckerAccount(QPIRequestSatisfiedActivity.this.followupPersonAccount);
                    qpiTaskDetailInfo.setReCheckerAccountName(QPIRequestSatisfiedActivity.this.followupPersonName);
                } else {
                    qpiTaskDetailInfo.setReCheckerAccount("");
                    qpiTaskDetailInfo.setReCheckerAccountName("");
                }
                qpiTaskRecord.setShouldFinish(QPIRequestSatisfiedActivity.this.shouldFinish);
                // The save returns the server id used from here on, for auto-finish, the
                // single-task sync and the result Intent.
                QPIRequestSatisfiedActivity.this.serverID = QPIRequestSatisfiedActivity.this.qpiProjectTaskUtil.QPISaveTaskRequestQualified(qpiTaskRecord, QPIRequestSatisfiedActivity.this.taskStatus);
                UserActionLog.out("XMHC", "Storage", "\u4efb\u52a1 " + QPIRequestSatisfiedActivity.this.serverID + " \u8fdb\u884c\u4e86\u5408\u683c");
            } else {
                qpiTaskDetailInfo.setReCheckerAccount("");
                qpiTaskDetailInfo.setReCheckerAccountName("");
                QPIRequestSatisfiedActivity.this.serverID = QPIRequestSatisfiedActivity.this.qpiProjectTaskUtil.QPISaveTaskRequestQualified(qpiTaskRecord, QPIRequestSatisfiedActivity.this.taskStatus);
            }
            // In normal mode the checkpoint util is asked to finish the task automatically.
            if (QPIRequestSatisfiedActivity.this.taskStatus == QPIRequestSatisfiedActivity.STATUS_NORMAL) {
                QPIRequestSatisfiedActivity.this.checkPointUtil.vAutoFinishTask(QPIRequestSatisfiedActivity.this.serverID);
            }
            QPIRequestSatisfiedActivity.this.taskRecord.setServerID(QPIRequestSatisfiedActivity.this.serverID);
            if (QPIRequestSatisfiedActivity.this.selectedProject != null) {
                QPIRequestSatisfiedActivity.this.qpiProjectTaskUtil.QPISaveProject(QPIRequestSatisfiedActivity.this.selectedProject.getProjectId());
            }
            return true;
        }

        /**
         * A toast first reports how many checkpoint locations are still to do. On failure, the
         * submit button and guard are restored so the user can retry. On success, maintenance
         * tasks, form "3" and online handoffs to another user start an immediate single-task sync
         * on the HTTP pool and leave with a bare RESULT_OK; the rest return the local id and
         * server id.
         */
        protected void onPostExecute(Boolean success) {
            PublicFunctions.vRefreshTaskNumber(QPIRequestSatisfiedActivity.this);
            PublicFunctions.dismissDialog(QPIRequestSatisfiedActivity.this.mProgressDialog);
            List taskTodoLocationList = QPIRequestSatisfiedActivity.this.checkPointUtil.getTaskTodoLocationList(QPIRequestSatisfiedActivity.this.serverID, true);
            if (taskTodoLocationList != null && taskTodoLocationList.size() > 0) {
                Toast.makeText(QPIRequestSatisfiedActivity.this.mContext, PublicFunctions.getResourceString(QPIRequestSatisfiedActivity.this.mContext, R.string.task_todo_point_count) + taskTodoLocationList.size(), Toast.LENGTH_SHORT).show();
            }
            Intent intent;
            if (!success) {
                QPIRequestSatisfiedActivity.this.isSubmiting = false;
                QPIRequestSatisfiedActivity.this.btnRight.setVisibility(View.VISIBLE);
            } else if (QPIRequestSatisfiedActivity.this.isMaintain || "3".equals(QPIRequestSatisfiedActivity.this.taskForm) || (QPIRequestSatisfiedActivity.this.shouldAssign && !QPIRequestSatisfiedActivity.this.mUserAccount.equals(QPIRequestSatisfiedActivity.this.followupPersonAccount) && PublicFunctions.isNetworkAvailable(QPIRequestSatisfiedActivity.this.mContext))) {
                final QpiSyncSingleTask syncSingleTask = new QpiSyncSingleTask(QPIRequestSatisfiedActivity.this.mContext, null);
                QPIThreadPool.HTTP_THREAD_POOL.execute(new Runnable() {
                    @Override
                    public void run() {
                        syncSingleTask.run(QPIRequestSatisfiedActivity.this.serverID);
                    }
                });
                QPIRequestSatisfiedActivity.this.setResult(RESULT_OK);
                QPIRequestSatisfiedActivity.this.exit();
            } else {
                intent = new Intent();
                intent.putExtra("qpi id extra name", this.id);
                intent.putExtra("serverTaskId", QPIRequestSatisfiedActivity.this.serverID);
                QPIRequestSatisfiedActivity.this.setResult(RESULT_OK, intent);
                QPIRequestSatisfiedActivity.this.exit();
            }
        }
    }

    /**
     * Saves the current input as a draft: record type 0, detail status "3", blank re-checker
     * fields, and a conclusion made of the draft label followed by the qualified label in
     * parentheses. Unlike submit, it always includes the location list and scan record, and its
     * qpiId lookups tolerate a missing row. It ends with a toast and RESULT_OK carrying the local
     * id (new tasks only, otherwise -1) and the returned server id.
     */
    private class SampleRecordTask extends AsyncTask<Void, Void, Cursor> {
        private String mRecord = null;
        private long id = -1;

        public SampleRecordTask(String recordStr) {
            this.mRecord = recordStr;
        }

        protected Cursor doInBackground(Void... params) {
            QPITaskRecord qpiTaskRecord = new QPITaskRecord();
            qpiTaskRecord.setId(QPIRequestSatisfiedActivity.this.taskRecord.getId());
            qpiTaskRecord.setTaskId(QPIRequestSatisfiedActivity.this.taskRecord.getServerID());
            qpiTaskRecord.setRecordType(0);
            qpiTaskRecord.setLastTempTaskDetailId(QPIRequestSatisfiedActivity.this.tempTaskDetailId);
            qpiTaskRecord.setProject(QPIRequestSatisfiedActivity.this.selectedProject);
            qpiTaskRecord.setPositon(QPIRequestSatisfiedActivity.this.selectedPosition);
            qpiTaskRecord.setLocationIdList(QPIRequestSatisfiedActivity.this.locationIdList);
            qpiTaskRecord.setLocationRecord(QPIRequestSatisfiedActivity.this.mLocationScanRecord);
            qpiTaskRecord.setAttachments(QPIRequestSatisfiedActivity.this.attachments);
            if (PublicFunctions.isStringNullOrEmpty(QPIRequestSatisfiedActivity.this.taskRecord.getServerID())) {
                Cursor qpiListCursor = QPIRequestSatisfiedActivity.this.getContentResolver().query(QPIPhoneProvider.QPI_LIST_URI, new String[]{"qpiId"}, "_id = ? ", new String[]{String.valueOf(QPIRequestSatisfiedActivity.this.taskRecord.getId())}, null);
                if (qpiListCursor != null) {
                    if (qpiListCursor.moveToFirst()) {
                        qpiTaskRecord.setQpiId(qpiListCursor.getString(0));
                    }
                    qpiListCursor.close();
                }
                this.id = QPIRequestSatisfiedActivity.this.taskRecord.getId();
            } else {
                Cursor qpiTaskCursor = QPIRequestSatisfiedActivity.this.getContentResolver().query(QPIPhoneProvider.TASK_URI, new String[]{"qpiId"}, "serverTaskId = ? ", new String[]{String.valueOf(QPIRequestSatisfiedActivity.this.taskRecord.getServerID())}, null);
                if (qpiTaskCursor != null) {
                    if (qpiTaskCursor.moveToFirst()) {
                        qpiTaskRecord.setQpiId(qpiTaskCursor.getString(0));
                    }
                    qpiTaskCursor.close();
                }
            }
            SharedPreferences spf = QPIApplication.sharedPreferences;
            String currentUserAccount = spf.getString("userAccount", null);
            String currentUserLogingName = spf.getString("userName", "");
            QpiTaskDetail qpiTaskDetailInfo = new QpiTaskDetail();
            qpiTaskDetailInfo.setServerTaskId(QPIRequestSatisfiedActivity.this.taskRecord.getServerID());
            qpiTaskDetailInfo.setUserAccount(currentUserAccount);
            qpiTaskDetailInfo.setCheckerAccount(currentUserAccount);
            qpiTaskDetailInfo.setCheckerName(currentUserLogingName);
            qpiTaskDetailInfo.setReCheckerAccount("");
            qpiTaskDetailInfo.setReCheckerAccountName("");
            qpiTaskDetailInfo.setReviewedUserId("");
            qpiTaskDetailInfo.setReviewedUserName("");
            qpiTaskDetailInfo.setStatus(String.valueOf(3));
            qpiTaskDetailInfo.setRecord(this.mRecord);
            qpiTaskDetailInfo.setCheckType("");
            qpiTaskDetailInfo.setDeadline("");
            qpiTaskDetailInfo.setDevicePatrAddrIds("");
            qpiTaskDetailInfo.setConclusion(QPIRequestSatisfiedActivity.this.getResources().getString(R.string.draft_record) + "(" + QPIRequestSatisfiedActivity.this.getResources().getString(R.string.pendingtask_qualified) + ")");
            qpiTaskDetailInfo.setToPunishScore("");
            qpiTaskDetailInfo.setPunishPerson("");
            qpiTaskDetailInfo.setProblemTypeId("");
            qpiTaskDetailInfo.setProblemTypeName("");
            qpiTaskDetailInfo.setAttachments("");
            qpiTaskRecord.setQpiTaskDetailInfo(qpiTaskDetailInfo);
            // The draft save also returns a server id, which is stored in serverID and written
            // back into taskRecord.
            QPIRequestSatisfiedActivity.this.serverID = QPIRequestSatisfiedActivity.this.qpiProjectTaskUtil.QPISaveTaskSampleRecord(qpiTaskRecord);
            UserActionLog.out("XMHC", "Storage", "\u4efb\u52a1 " + QPIRequestSatisfiedActivity.this.serverID + " \u4fdd\u5b58\u4e86\u4e00\u6761\u8349\u7a3f");
            QPIRequestSatisfiedActivity.this.taskRecord.setServerID(QPIRequestSatisfiedActivity.this.serverID);
            return null;
        }

        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            Toast.makeText(QPIRequestSatisfiedActivity.this, QPIRequestSatisfiedActivity.this.getResources().getString(R.string.new_draft_successfully), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.putExtra("qpi id extra name", this.id);
            intent.putExtra("serverTaskId", QPIRequestSatisfiedActivity.this.serverID);
            QPIRequestSatisfiedActivity.this.setResult(RESULT_OK, intent);
            QPIRequestSatisfiedActivity.this.exit();
        }
    }

    /**
     * Restores a row saved earlier for this task. In the background it stores the checkpoint
     * coverage rate and reads details with sync '2', ordered by submitTime ascending. The first,
     * oldest row fills the record text, tempTaskDetailId and devicePatrAddrIds.
     */
    private class TaskRecordLoader extends AsyncTask<Void, Void, Cursor> {
        private TaskRecordLoader() {
        }

        protected Cursor doInBackground(Void... params) {
            if (PublicFunctions.isStringNullOrEmpty(QPIRequestSatisfiedActivity.this.taskRecord.getServerID())) {
                return null;
            }
            ContentResolver cr = QPIRequestSatisfiedActivity.this.getContentResolver();
            long qpiId = QPIRequestSatisfiedActivity.this.taskRecord.getId();
            QPIRequestSatisfiedActivity.this.coverageRate = QPIRequestSatisfiedActivity.this.checkPointUtil.getCoverageRate(qpiId);
            return cr.query(QPIPhoneProvider.TASK_DETAIL_URI, new String[]{"record", "attachments", "serverTaskDetailId", "fileId", "devicePatrAddrIds"}, "serverTaskId = ? AND sync = '2'", new String[]{QPIRequestSatisfiedActivity.this.taskRecord.getServerID()}, "submitTime");
        }

        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            if (cursor != null) {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    QPIRequestSatisfiedActivity.this.etQpiSampleRecord.setText(cursor.getString(cursor.getColumnIndex("record")));
                    QPIRequestSatisfiedActivity.this.tempTaskDetailId = cursor.getString(cursor.getColumnIndex("serverTaskDetailId"));
                    QPIRequestSatisfiedActivity.this.devicePatrAddrIds = cursor.getString(cursor.getColumnIndex("devicePatrAddrIds"));
                    if (!PublicFunctions.isStringNullOrEmpty(QPIRequestSatisfiedActivity.this.devicePatrAddrIds)) {
                        // Each comma-separated id is looked up without its "@06" marker and
                        // appended to locationIdList as stored; each lookup's callback adds its
                        // name to the location text.
                        for (String id : QPIRequestSatisfiedActivity.this.devicePatrAddrIds.split(",")) {
                            new LoadCheckPointTask(QPIRequestSatisfiedActivity.this, id.replace("@06", ""), QPIRequestSatisfiedActivity.this).execute();
                            QPIRequestSatisfiedActivity.this.locationIdList.add(id);
                        }
                    }
                    // An attachments value of "1" marks stored files. Submit then accepts the task
                    // without new attachments, and AttachmentLoader fills the grid.
                    if ("1".equals(cursor.getString(cursor.getColumnIndex("attachments")))) {
                        QPIRequestSatisfiedActivity.this.isHaveTempAttachments = true;
                        new AttachmentLoader(QPIRequestSatisfiedActivity.this.tempTaskDetailId).execute();
                    }
                    cursor.close();
                    return;
                }
                cursor.close();
            }
            // Reached when there is no such row or the cursor is null, so LoadLastRecordTask
            // decides isHaveDetailRecord instead.
            new LoadLastRecordTask().execute();
        }
    }
}
