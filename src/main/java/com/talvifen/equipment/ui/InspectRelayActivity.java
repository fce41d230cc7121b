/*
 * Handles handing over (relaying) one inspection task, or a batch of tasks, to a chosen follow
 * person, with optional helper staff, a remark and picked or captured attachments. Intent extras
 * pick single or batch mode and online or offline mode, and the title-bar submit routes to one of
 * four paths. Online paths post to a server endpoint in an AsyncTask; on result 1 or 2 they finish
 * with RESULT_OK and post a TaskEvent, and they cache the task locally when the follow person is
 * the current user. Offline paths write a relay record, reassign the local task row and queue
 * attachment rows, then, when a network is available, upload from a thread pool through
 * SubmitThread. AddAttachment fills both mAttachments (paths) and mAttachmentsDataHolder (grid
 * items), always inserting before the add-button holder so that holder stays last.
 */
package com.talvifen.equipment.ui;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.talvifen.application.QPIApplication;
import com.talvifen.camera.QPIMediaActivity;
import com.talvifen.equipment.R;
import com.talvifen.equipment.data.net.QPIEquipmentUploadTask;
import com.talvifen.equipment.eventBus.TaskEvent;
import com.talvifen.equipment.screen.DensityHelper;
import com.talvifen.equipment.widget.activity.base.BaseActivity;
import com.talvifen.equipment.widget.view.CommonTitle;
import com.talvifen.model.DataHolder;
import com.talvifen.model.ErrorMsg;
import com.talvifen.model.device.InspectTask;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.ui.customviews.AttachmentAdapter;
import com.talvifen.util.DowloadListener;
import com.talvifen.util.DownloadFileByUUID;
import com.talvifen.util.ImageUtil;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.XMLParseTool;
import com.selnedor.utility.Log;
import com.selnedor.utility.PublicFunction;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 交接界面
 */
public class InspectRelayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code used when the grid dialog opens QPIMediaActivity; its result goes through
     * AddAttachment like codes 274, 275 and 277, and AddAttachment takes the real media type from
     * the result's "fileType" extra.
     */
    private static final int REQUEST_QPI_ATTACHMENT = 2336;
    @BindView(R.id.ctTitle)
    CommonTitle ctTitle;
    /**
     * Request code for the multi-select helper staff picker; its result replaces mUserIds and
     * mUserNames.
     */
    private final int REQUEST_STAFF = 2;
    /**
     * Request code for the single-choice follow person picker; its result sets mFollowId and
     * mFollowName.
     */
    private static final int REQUEST_SELECT_FOLLOW_PERSON = 8215;
    /**
     * Current user id, read in setupViews. After an online dispatch it is compared with mFollowId
     * to decide whether the task should be cached in the local task table.
     */
    private String mUserId;
    private EditText mEtDesc;
    private TextView mTvfollow;
    private InspectTask mTask;
    private LinearLayout followMenLayout;
    private ProgressDialog mProgressDialog;
    private View mStaffAddView, mHelpUserLayout;
    private StaffAdapter mStaffAdapter;
    /**
     * Parallel lists: the name at index i belongs to the id at index i. StaffAdapter deletes the
     * same index from both, and only the ids are sent, joined with commas.
     */
    private ArrayList<String> mUserNames, mUserIds;
    /**
     * Starts as the current user in setupViews, so a relay can be submitted without opening the
     * picker.
     */
    private String mFollowId;
    private String mFollowName;
    /**
     * File paths of added attachments, created lazily by AddAttachment and null until the first
     * one. Only the offline insert paths read it; each path becomes a TASK_ATTACHMENTS row.
     */
    private ArrayList<String> mAttachments;
    private AttachmentAdapter mAttachmentAdapter;
    /**
     * Grid item that stands for the add button; gvListener recognises it by pathType 289.
     */
    private DataHolder btnAddAttachmentHolder;
    /**
     * Backing list of mAttachmentAdapter. It starts with only the add-button holder, and new media
     * are inserted before it.
     */
    private ArrayList<DataHolder> mAttachmentsDataHolder;
    private GridView gvRecordAttachment;
    private ListView mStaffListView;
    private LinearLayout attachFile;
    /**
     * Initial value true, but initView overwrites it from the "mIsOnline" extra, which defaults to
     * false whenever an intent is present.
     */
    private boolean mIsOnline = true;
    /**
     * Created on a pool thread after an offline relay when auto sync is on; onDestroy unregisters
     * its receiver if one was created.
     */
    private QPIEquipmentUploadTask qpiEquipmentUploadTask;
    /**
     * Passed on unchanged to the follow person picker as its "name" extra.
     */
    private String fromName = null;
    private boolean isFromInspect = false;
    /**
     * When true, the offline update matches and sets auditUser instead of userId/currId, the
     * record stores relay_from_audit "1", and SubmitThread adds type=4 to the upload.
     */
    private boolean isFromVerify = false;// 是否来自查阅任务
    /**
     * Extra keys are the class simple name plus a suffix, for example
     * "InspectRelayActivity_param_title"; PARAM_TITLE carries a resource id passed to setTitle,
     * with -1 when absent.
     */
    public static final String PARAM_TITLE = InspectRelayActivity.class.getSimpleName() + "_param_title";
    public static final String PARAM_IS_VERIFY = InspectRelayActivity.class.getSimpleName() + "_param_is_verify";
    /**
     * When this extra is true, setupViews shows the task names row and submit routes to
     * submitDataBatch or insertDataBatch instead of the single-task methods.
     */
    public static final String PARAM_BATCH_DISPATCH = InspectRelayActivity.class.getSimpleName() + "_param_batch_dispatch";
    /**
     * Serialized ArrayList of InspectTask that the batch paths relay together.
     */
    public static final String PARAM_BATCH_TASKS = InspectRelayActivity.class.getSimpleName() + "_param_batch_tasks";

    /**
     * Row that lists the batch task names; setupViews makes it visible only in batch mode.
     */
    @BindView(R.id.rl_tasks_layout)
    RelativeLayout rlTasksLayout;
    @BindView(R.id.tv_tasks_names)
    TextView tvTasksNames;
    /**
     * Stays null outside batch mode or when PARAM_BATCH_TASKS is missing.
     */
    private ArrayList<InspectTask> batchTasks = null;

    @Override
    protected void initView() {
        // Extras are read before setupViews because the submit and picker handlers later rely on
        // mTask, mIsOnline and isFromVerify being set.
        Intent intent = getIntent();
        if (intent != null) {
            mTask = (InspectTask) intent.getSerializableExtra("task");
            mIsOnline = intent.getBooleanExtra("mIsOnline", false);
            fromName = intent.getStringExtra("name");
            isFromInspect = intent.getBooleanExtra("isFromInspect", true);
            isFromVerify = intent.getBooleanExtra(PARAM_IS_VERIFY, false);
        }
        setupViews();
    }

    @Override
    protected void initEvent() {
        // The back area just finishes the screen without setting a result.
        ctTitle.getLlBack().setOnClickListener(view -> finish());
        // Submit is refused only while the follow label still shows the relay_select_person prompt
        // text; any other label text passes.
        ctTitle.getRlRight().setOnClickListener(view -> {
            String follow = mTvfollow.getText().toString();
            if (getString(R.string.relay_select_person).equals(follow)) {
                Toast.makeText(InspectRelayActivity.this, getString(R.string.follow_not_null),
                        Toast.LENGTH_LONG).show();
                return;
            }
            // Batch or single mode is read from the intent at click time and online or offline
            // from mIsOnline, which gives four submit paths; onClick repeats the same routing for
            // btnTextRight.
            if (getIntent().getBooleanExtra(PARAM_BATCH_DISPATCH, false)) {// 批量派单
                if (mIsOnline) {
                    submitDataBatch(batchTasks);
                } else {
                    insertDataBatch(batchTasks);
                }
            } else {
                if (mIsOnline) {
                    submitData();
                } else {
                    insertData();
                }
            }
        });
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.inspect_relay_layout);
    }

    /**
     * Builds the title submit label, sets the current user as the default follow person, and
     * prepares the attachment grid and the helper staff list before the optional batch setup.
     */
    private void setupViews() {
        mUserId = QPIApplication.getString("userId", "");
        ctTitle.setCanRightClick(true);
        ctTitle.setTitle(getIntent().getIntExtra(PARAM_TITLE, -1));
        // The submit label is a plain TextView added to the title's right container and centred
        // there; taps reach the container's listener set in initEvent.
        TextView tvSubmit = new TextView(this);
        tvSubmit.setText(R.string.equip_submit);
        tvSubmit.setTextColor(getResourceColor(R.color.equip_white));
        tvSubmit.setTextSize(DensityHelper.pt2sp(this, 16));
        tvSubmit.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        ctTitle.getRlRight().addView(tvSubmit, params);
        mEtDesc = findViewById(R.id.relay_detail);
        mTvfollow = findViewById(R.id.follow_person);
        // Both id and name come from saved settings with "" as default, so the follow label shows
        // the current user's name at start.
        mFollowId = QPIApplication.getString("userId", "");
        mFollowName = QPIApplication.getString("userName", "");
        mTvfollow.setText(mFollowName);
        attachFile = findViewById(R.id.attachment_layout);
        followMenLayout = findViewById(R.id.follow_person_layout);
        followMenLayout.setOnClickListener(this);
        mHelpUserLayout = findViewById(R.id.view_staff);
        // The helper staff section is hidden here; the staff add view and list are still wired
        // below.
        mHelpUserLayout.setVisibility(View.GONE);
        mAttachmentsDataHolder = new ArrayList<>();
        btnAddAttachmentHolder = new DataHolder();
        // Type 288 and pathType 289 mark this holder as the add button for the adapter and for
        // gvListener.
        btnAddAttachmentHolder.type = 288;
        btnAddAttachmentHolder.pathType = 289;
        mAttachmentsDataHolder.add(btnAddAttachmentHolder);
        mAttachmentAdapter = new AttachmentAdapter(mAttachmentsDataHolder, InspectRelayActivity.this);
        gvRecordAttachment = findViewById(R.id.iv_attachment_gridview);
        // The grid starts hidden; its adapter and click listener are attached regardless.
        gvRecordAttachment.setVisibility(View.GONE);
        gvRecordAttachment.setAdapter(mAttachmentAdapter);
        gvRecordAttachment.setOnItemClickListener(gvListener);
        mUserNames = new ArrayList<>();
        mUserIds = new ArrayList<>();
        mStaffAddView = findViewById(R.id.view_staff_add);
        mStaffAddView.setOnClickListener(this);
        mStaffListView = findViewById(R.id.list_staff);
        // The adapter holds the same mUserNames instance, so clearing and refilling that list and
        // then calling notifyDataSetChanged refreshes the rows.
        mStaffAdapter = new StaffAdapter(this, mUserNames);
        mStaffListView.setAdapter(mStaffAdapter);

        if (getIntent().getBooleanExtra(PARAM_BATCH_DISPATCH, false)) {// 批量派单
            rlTasksLayout.setVisibility(View.VISIBLE);
            // If the extra is missing, setup stops here with batchTasks null and the names row
            // left empty.
            batchTasks = (ArrayList<InspectTask>) getIntent().getSerializableExtra(PARAM_BATCH_TASKS);
            if (batchTasks == null) {
                return;
            }
            // Rule names are joined with "、" and the trailing separator is removed; rule names A
            // and B give "A、B、" and then "A、B". An empty list leaves the text empty.
            StringBuffer stringBuffer = new StringBuffer();
            for (InspectTask task : batchTasks) {
                stringBuffer.append(task.getRuleName()).append("、");
            }
            if (stringBuffer.length() > 0) {
                stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            }
            tvTasksNames.setText(stringBuffer.toString());
        }
    }

    @Override
    public void onBtnBackClicked(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Unregistering is wrapped so that any exception is printed and super.onDestroy still runs;
     * the upload task may never have been created.
     */
    @Override
    protected void onDestroy() {
        if (qpiEquipmentUploadTask != null) {
            try {
                qpiEquipmentUploadTask.unReigistReceiver();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; cancelled pickers leave every field unchanged.
        if (RESULT_OK == resultCode) {
            // For these media codes a progress dialog is shown first, and AddAttachment dismisses
            // it when it has added the files.
            if (274 == requestCode
                    || 275 == requestCode
                    || 277 == requestCode) {
                mProgressDialog = PublicFunctions.showProgressDialog(InspectRelayActivity.this, -1,
                        R.string.please_wait_for_a_sec, true, false, mProgressDialog);
                new AddAttachment(requestCode, data).execute();
            } else if (REQUEST_SELECT_FOLLOW_PERSON == requestCode) {
                // A follow picker result with no data keeps the previous follow person.
                if (data == null) {
                    return;
                }
                mFollowName = data.getStringExtra("personName");
                mFollowId = data.getStringExtra("personId");
                mTvfollow.setText(mFollowName);
            } else if (REQUEST_QPI_ATTACHMENT == requestCode) {
                mProgressDialog = PublicFunctions.showProgressDialog(InspectRelayActivity.this, -1,
                        R.string.please_wait_for_a_sec, true, false, mProgressDialog);
                new AddAttachment(requestCode, data).execute();
            } else if (requestCode == 281) {
                Uri uri = data.getData();

                new AsyncTask<String, Void, String>() {
                    @Override
                    protected String doInBackground(String... params) {
                        String imageUrl = PublicFunctions.getPicturePathByUrl(InspectRelayActivity.this, uri);

                        // An unresolvable path returns null, which makes onPostExecute only
                        // dismiss the dialog.
                        if (PublicFunctions.isStringNullOrEmpty(imageUrl)) {
                            return null;
                        }

                        return ImageUtil.drawTextToBitmap(InspectRelayActivity.this, imageUrl, "", "");
                    }

                    @Override
                    protected void onPreExecute() {
                        mProgressDialog = PublicFunctions.showProgressDialog(InspectRelayActivity.this,
                                R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false,
                                mProgressDialog);
                    }

                    @Override
                    protected void onPostExecute(String pathList) {
                        if (!PublicFunctions.isStringNullOrEmpty(pathList)) {
                            ArrayList<String> paths = new ArrayList<>();
                            paths.add(pathList);

                            // The picked image is wrapped as a fresh Intent with fileType 274 and
                            // a one-element PHOTOS_KEY list, so AddAttachment handles it exactly
                            // like a captured photo even though the request code passed is 281.
                            Intent data = new Intent();
                            data.putExtra("fileType", 274);
                            data.putExtra("PHOTOS_KEY", paths);

                            new AddAttachment(requestCode, data).execute();
                        } else {
                            mProgressDialog.dismiss();
                        }
                    }
                }.execute();
            } else if (REQUEST_STAFF == requestCode) {
                // Picker results replace both lists: they are cleared first, so a deselected
                // person disappears instead of staying from before.
                ArrayList<String> userIds = (ArrayList<String>) data.getSerializableExtra("userids");
                ArrayList<String> userNames = (ArrayList<String>) data.getSerializableExtra("usernames");
                mUserNames.clear();
                if (userNames != null) {
                    mUserNames.addAll(userNames);
                    mStaffAdapter.notifyDataSetChanged();
                }
                mUserIds.clear();
                if (userIds != null) {
                    mUserIds.addAll(userIds);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the button with id btnTextRight the same way as the title listener, plus taps on
        // the follow person row and the staff add view.
        int id = v.getId();
        if (R.id.btnTextRight == id) {
            String follow = mTvfollow.getText().toString();
            if (getString(R.string.relay_select_person).equals(follow)) {
                Toast.makeText(InspectRelayActivity.this, getString(R.string.follow_not_null),
                        Toast.LENGTH_LONG).show();
                return;
            }
            if (getIntent().getBooleanExtra(PARAM_BATCH_DISPATCH, false)) {// 批量派单
                if (mIsOnline) {
                    submitDataBatch(batchTasks);
                } else {
                    insertDataBatch(batchTasks);
                }
            } else {
                if (mIsOnline) {
                    submitData();
                } else {
                    insertData();
                }
            }
        } else if (R.id.follow_person_layout == id) {
            // The keyboard is closed before the picker opens over this screen.
            PublicFunction.closeKeyBoard(this, this);
            Intent intent = new Intent();
            intent.setClass(this, InspectHelpUserOnlineActivity.class);
            // The follow picker gets the task's project and task id and runs in single-choice
            // mode; its answer comes back under REQUEST_SELECT_FOLLOW_PERSON.
            intent.putExtra("mProjectId", mTask.getProjectId());
            intent.putExtra("name", fromName);
            intent.putExtra("taskId", mTask.getTaskId());
            intent.putExtra("mSingleChoose", true);
            startActivityForResult(intent, REQUEST_SELECT_FOLLOW_PERSON);
        } else if (R.id.view_staff_add == id) {
            // The staff picker receives the current ids and names and runs in multi-choice mode;
            // onActivityResult replaces both lists with its answer.
            Intent staffIntent = new Intent(this, InspectPersonSearchActivity.class);
            staffIntent.putExtra("projectId", mTask.getProjectId());
            staffIntent.putStringArrayListExtra("userids", mUserIds);
            staffIntent.putStringArrayListExtra("usernames", mUserNames);
            staffIntent.putExtra("mSingleChoose", false);
            startActivityForResult(staffIntent, REQUEST_STAFF);
        }
    }

    /**
     * List adapter over the helper names; it reads the shared mUserNames list and removes entries
     * from both parallel lists when a row's delete icon is tapped.
     */
    class StaffAdapter extends BaseAdapter {

        private List<String> staffs;
        private Context mContext;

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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new view stores its children in a ViewHolder tag, and a reused
            // view takes them back from the tag.
            ViewHolder vh = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.view_order_finish_service_item, null);
                vh = new ViewHolder();
                vh.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                vh.deleteView = convertView.findViewById(R.id.iv_delete);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // The row layout's numberVariateView is hidden on every bind, and the delete icon is
            // shown.
            convertView.findViewById(R.id.numberVariateView).setVisibility(View.GONE);
            vh.nameText.setText(staffs.get(position));
            vh.deleteView.setVisibility(View.VISIBLE);
            // The listener is set again on every bind so it removes the row's current position;
            // removing the same index from names and ids keeps the two lists aligned.
            vh.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
     * Offline single relay. It inserts a relay record, moves the local task row to the follow
     * person, queues one attachment row per usable path, optionally starts an upload on the thread
     * pool, then finishes without waiting for that upload.
     */
    private void insertData() {
        ContentResolver cr = getContentResolver();
        String currId = QPIApplication.getString("userId", "");
        String currName = QPIApplication.getString("userName", "");
        String serverTaskDetailId = mTask.getTaskId();
        // Relay time is the device's local time in "yyyy-MM-dd HH:mm:ss" form; the same string
        // goes into the record and later into the upload.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final String relayTime = df.format(new Date());
        ContentValues values = new ContentValues();
        values.put("inspectTaskId", mTask.getTaskId());
        values.put("relayTime", relayTime);
        values.put("relayUserId", currId);
        values.put("relayUserName", currName);
        values.put("managerUserId", mFollowId);
        values.put("managerUserName", mFollowName);
        // Helper ids become one comma string through join, for example ids u1 and u2 give "u1,u2";
        // with no helpers it is "".
        values.put("helpUserIds", join(",", mUserIds.toArray()));
        // sync "0" marks the record as not uploaded; SubmitThread sets it to "1" only after the
        // server answers 1.
        values.put("sync", "0");
        values.put("currUserId", currId);
        values.put("remark", mEtDesc.getText().toString());
        values.put("relay_from_audit", isFromVerify ? "1" : "0");
        cr.insert(QPIPhoneProvider.INSPECT_RECORD_URI, values);
        // From verify, the row is matched by auditUser and the audit user is replaced; otherwise
        // it is matched by userId and currId is replaced. Both cases also match taskId.
        String taskWhere = isFromVerify ? "auditUser=? AND taskId=?" : "userId=? AND taskId=?";
        String[] taskWhereArgs = {currId, String.valueOf(mTask.getTaskId())};
        ContentValues taskValue = new ContentValues();
        if (isFromVerify) {// 若来自查阅则将查阅对象改为交接对象
            taskValue.put("auditUser", mFollowId);
        } else {// 否则正常更新交接人
            taskValue.put("currId", mFollowId);
        }
        cr.update(QPIPhoneProvider.INSPECT_TASK_URI, taskValue, taskWhere, taskWhereArgs);

        // Each attachment path becomes its own row keyed by the task id; paths for which
        // parseTypeByPath returns no type are skipped.
        if (mAttachments != null && mAttachments.size() > 0) {

            for (int i = 0; i < mAttachments.size(); i++) {

                String attachment = mAttachments.get(i);
                String type = PublicFunctions.parseTypeByPath(attachment);
                if (PublicFunctions.isStringNullOrEmpty(type)) {
                    continue;
                }

                ContentValues cv = new ContentValues();
                cv.put("serverTaskDetailId", serverTaskDetailId);
                cv.put("attachmentType", "RELAY_ATTACHMENT");

                // 设置上传所需的文件参数
                String userAccount = QPIApplication.getString("userAccount", null);
                String filePath = attachment;
                // New rows get status "3", size "0" and a new random fileId; SubmitThread later
                // changes this task's status "3" rows to "4".
                String status = "3";
                String fileType = type;
                String fileId = PublicFunctions.getRandomUUID();
                String fileSize = "0";

                cv.put("userAccount", userAccount);
                cv.put("localPath", filePath);
                cv.put("status", status);
                cv.put("type", String.valueOf(fileType));
                cv.put("fileId", fileId);
                cv.put("size", fileSize);
                cv.put("unloadFlag", "0");

                String modifiedFlag = "0";
                // Paths containing "self_modified_" get doModified "1"; every other path gets "0".
                if (filePath.contains("self_modified_")) {
                    modifiedFlag = "1";
                }
                cv.put("doModified", modifiedFlag);

                // 插入数据库
                getContentResolver().insert(QPIPhoneProvider.TASK_ATTACHMENTS_URI, cv);
            }
        }
        // Without a network nothing is uploaded here, and the record stays with sync "0".
        if (PublicFunctions.isNetworkAvailable(InspectRelayActivity.this)) {
            QPIThreadPool.HTTP_THREAD_POOL.execute(new Runnable() {
                @Override
                public void run() {
                    // SubmitThread.run is called directly, so the upload runs on this pool thread
                    // and finishes before the optional auto-sync upload for the same task starts.
                    new SubmitThread(values).run();
                    if (PublicFunctions.checkIsAutoSync(InspectRelayActivity.this)) {
                        qpiEquipmentUploadTask = new QPIEquipmentUploadTask(InspectRelayActivity.this, null);
                        qpiEquipmentUploadTask.setTaskId(mTask.getTaskId());
                        qpiEquipmentUploadTask.run();
                    }
                }
            });
        }
        // The screen finishes right after queuing the work, and the TaskEvent lets listeners
        // refresh while the upload may still be running.
        setResult(RESULT_OK, new Intent());
        EventBus.getDefault().post(new TaskEvent(0, 0));
        finish();
    }

    /**
     * The submit area is disabled and a progress dialog shown until DistributeOrderTask's
     * onPostExecute enables the area again and dismisses the dialog.
     */
    private void submitData() {
        ctTitle.getRlRight().setEnabled(false);
        mProgressDialog = ProgressDialog.show(this, "", "正在派单");
        DistributeOrderTask task = new DistributeOrderTask();
        task.execute();
    }

    /**
     * Builds the upload parameters from a saved relay record's ContentValues, posts them, and on
     * server result 1 marks the record synced and its pending attachments done. run is called
     * directly on the caller's thread.
     */
    class SubmitThread implements Runnable {
        private ContentValues values;

        public SubmitThread(ContentValues values) {
            this.values = values;
        }

        @Override
        public void run() {
            try {

                Map<String, String> keyValues = new HashMap<String, String>();

                String taskId = values.getAsString("inspectTaskId");
                keyValues.put("taskId", taskId);
                keyValues.put("relayTime", values.getAsString("relayTime"));
                keyValues.put("relayUserId", values.getAsString("relayUserId"));
                // The record's "managerUserId" column is sent under the parameter name
                // "manageUserId".
                keyValues.put("manageUserId", values.getAsString("managerUserId"));
                keyValues.put("helpUserIds", values.getAsString("helpUserIds"));
                keyValues.put("remark", values.getAsString("remark"));
                // type=4 is added only for relays that came from verify; other relays send no type
                // parameter.
                if (isFromVerify) {// 告知后台该交接来源于查阅
                    keyValues.put("type","4");
                }

                String url = "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_uploadTaskRalayRecordTI.do";

                // The log line rebuilds the parameters as a query string, including type=4 when it
                // applies.
                Log.i("url:" + url + "?" + "taskId=" + keyValues.get("taskId") + "&relayTime="
                        + keyValues.get("relayTime") + "&relayUserId="
                        + keyValues.get("relayUserId") + "&manageUserId="
                        + keyValues.get("manageUserId") + "&helpUserIds="
                        + keyValues.get("helpUserIds") + (isFromVerify ? "&type=4" : "")
                        + "&remark="
                        + keyValues.get("remark"));

                InputStream in = PublicFunctions.submitToServer(url, keyValues);
                // XMLParseTool reads the response as an int result; only the value 1 leads to
                // local updates.
                int result = new XMLParseTool().getFixTaskUpdateResult(in);

                Log.i("submit inpect record result:" + result);

                in.close();

                // On success the record is set to sync "1", and only attachment rows of this task
                // that still have status '3' move to "4"; any other result leaves the rows as they
                // were.
                if (1 == result) {
                    ContentValues cv = new ContentValues();

                    cv.put("sync", "1");
                    String[] serverTaskDetailIdStr = {taskId};

                    getContentResolver().update(QPIPhoneProvider.INSPECT_RECORD_URI, cv,
                            "inspectTaskId=?", serverTaskDetailIdStr);

                    // 更新附件状态为 4
                    cv.clear();
                    cv.put("status", "4");

                    getContentResolver().update(QPIPhoneProvider.TASK_ATTACHMENTS_URI, cv,
                            "serverTaskDetailId=? AND status='3'", serverTaskDetailIdStr);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Online single dispatch: it posts the follow user id, task id and remark, and returns the
     * response body as UTF-8 text, or "" when no stream comes back or any exception is thrown.
     */
    private class DistributeOrderTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                String url = "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_distributeOrderTI.do";
                XMLParseTool parseTool = new XMLParseTool();
                Map<String, String> keyValues = new HashMap<String, String>();
                keyValues.put("userId", mFollowId);
                keyValues.put("taskId", mTask.getTaskId());
                keyValues.put("desc", mEtDesc.getText().toString());

                Log.i("url:" + url + "?userId=" + keyValues.get("userId") + "&taskId="
                        + keyValues.get("taskId"));

                InputStream in = parseTool.submitToServer(url, keyValues, false);
                if (in != null) {
                    byte[] bs = JsonUtils.readInputStream(in);
                    String result = new String(bs, "UTF-8");
                    return result;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        /**
         * Runs on the UI thread. It enables submit again and closes the dialog, then parses the
         * text with JsonUtils.getResult; results 1 and 2 both count as done, and errMsg is toasted
         * in every case.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.i("result:" + result.toString());
            ctTitle.getRlRight().setEnabled(true);
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            ErrorMsg msg = JsonUtils.getResult(result);
            if (msg.result == 1 || msg.result == 2) {
                // The task is written to the local task table only when the result is 1 and the
                // follow person is the current user; result 2 finishes without caching.
                if (msg.result == 1 && mUserId.equals(mFollowId)) {
                    insertTask();
                }
                setResult(RESULT_OK);
                EventBus.getDefault().post(new TaskEvent(0, 0));
                finish();
            }
            Toast.makeText(InspectRelayActivity.this, msg.errMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Upserts mTask into the local task table as a row of mUserId, with currId and currName set to
     * the follow person. For taskType "2" with a handle time it also stores a computed nextTime.
     */
    private void insertTask() {
        if (mTask != null) {
            String taskId = mTask.getTaskId();
            ContentValues values = new ContentValues();
            values.put("deviceId", mTask.getDeviceIds());
            values.put("taskState", mTask.getTaskState());
            values.put("startTime", mTask.getStartTime());
            values.put("endTime", mTask.getEndTime());
            values.put("ruleName", mTask.getRuleName());
            values.put("standardLeveId", mTask.getStandardLeveId());
            values.put("sampleRate",
                    mTask.getStandardSampleRate());
            values.put("cycle", mTask.getCycle());
            values.put("ownerId", mTask.getOwnerId());
            values.put("sourId", mTask.getSourId());
            values.put("projectId", mTask.getProjectId());
            values.put("projectName", mTask.getProjectName());
            values.put("locationId", mTask.getLocationId());
            values.put("locationName", mTask.getLocationName());
            values.put("currId", mFollowId);
            values.put("currName", mFollowName);
            values.put("task_source", 0);
            values.put("helpUserFlag",
                    mTask.getHelpUserFlag());
            values.put("taskCategory",
                    mTask.getTaskCategory());

            // userId is the current user, so the query below and the update match this user's copy
            // of the task.
            values.put("userId", mUserId);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String handleTime = mTask.getFinalTime();
            String taskType = mTask.getTaskType();
            String intervalType = mTask.getIntervalType();
            String intervalNum = mTask.getIntervalNum();
            values.put("intervalType", intervalType);
            values.put("intervalNum", intervalNum);
            values.put("taskType", taskType);

            // handleTime comes from getFinalTime; when it is null or empty, neither handleTime nor
            // nextTime is written.
            if (!PublicFunctions.isStringNullOrEmpty(handleTime)) {
                values.put("handleTime", handleTime);
                // For taskType "2", next is handleTime shifted by intervalType and intervalNum
                // through EquipmentFormRecordActivity.addTime.
                if ("2".equals(taskType)) {
                    String next = EquipmentFormRecordActivity.addTime(handleTime, intervalType,
                            intervalNum);
                    // For intervalType "2", next is kept inside a window made from handleTime's
                    // date and the task's start and end times. With start 08:00:00 and end
                    // 18:00:00, a next of 12:00 on the same day is kept, 06:00 becomes that day's
                    // 08:00:00, and 19:00 becomes addTime(that day's 08:00:00, "1", "1").
                    if ("2".equals(intervalType)) {
                        String date = handleTime.split(" ")[0];
                        String startTime = date + " " + mTask.getStartTime();
                        String endTime = date + " " + mTask.getEndTime();
                        // All three strings are parsed with the same pattern, so start and end
                        // times must be time-of-day strings; if a parse fails, nextTime is simply
                        // not written.
                        Date time1 = null, time2 = null, time3 = null;
                        try {
                            time1 = sdf.parse(next);
                            time2 = sdf.parse(startTime);
                            time3 = sdf.parse(endTime);
                            if (time1.getTime() >= time2.getTime()
                                    && time1.getTime() <= time3.getTime()) {
                                values.put("nextTime", next);
                            } else if (time1.getTime() < time2.getTime()) {
                                values.put("nextTime", startTime);
                            } else if (time1.getTime() > time3.getTime()) {
                                next = EquipmentFormRecordActivity.addTime(startTime, "1", "1");
                                values.put("nextTime", next);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        values.put("nextTime", next);
                    }
                }
            }

            // The existing row is looked up by taskId and userId; a match is updated, otherwise a
            // new row is inserted with taskId added, since only the insert needs that column in
            // the values.
            Cursor c = getContentResolver().query(QPIPhoneProvider.INSPECT_TASK_URI,
                    new String[]{"taskId"},
                    "taskId = ? and userId=?", new String[]{String.valueOf(taskId), mUserId},
                    null);
            if (c != null && c.getCount() > 0) {
                getContentResolver().update(QPIPhoneProvider.INSPECT_TASK_URI, values,
                        "taskId=? and userId=?",
                        new String[]{taskId,mUserId});
            } else {
                values.put("taskId", taskId);
                getContentResolver().insert(QPIPhoneProvider.INSPECT_TASK_URI, values);
            }
            // The cursor is closed whichever branch ran.
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Joins the elements' string forms with the separator and no trailing separator: ["a","b","c"]
     * with "," gives "a,b,c", and an empty array gives "".
     */
    private String join(String join, Object[] array) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < array.length; i++) {
            if (i == array.length - 1) {
                out.append(array[i]);
            } else {
                out.append(array[i]).append(join);
            }
        }
        return new String(out);
    }

    /**
     * Grid tap handler with three branches by pathType: 289 opens the add menu, 277 downloads the
     * file by fileId, and any other value opens the holder's local mediaFile.
     */
    private AdapterView.OnItemClickListener gvListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DataHolder dh = mAttachmentsDataHolder.get(position);
            if (dh != null) {

                if (dh.pathType == 289) {
                    // Choice 0 opens QPIMediaActivity with video and voice hidden under
                    // REQUEST_QPI_ATTACHMENT; choice 1 opens an image picker under code 281, which
                    // onActivityResult turns into a photo attachment.
                    String[] menus = {"拍照", "从手机中选取照片"};
                    new AlertDialog.Builder(InspectRelayActivity.this).setSingleChoiceItems(menus, -1,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    switch (which) {
                                        case 0:
                                            Intent intent = new Intent(InspectRelayActivity.this,
                                                    QPIMediaActivity.class);
                                            intent.putExtra("hideVideo", true);
                                            intent.putExtra("hideVoice", true);
                                            startActivityForResult(intent, REQUEST_QPI_ATTACHMENT);
                                            break;

                                        case 1:
                                            Intent getImageByalbum = new Intent(Intent.ACTION_GET_CONTENT, null);
                                            getImageByalbum.setType("image/*");
                                            startActivityForResult(getImageByalbum, 281);
                                            break;

                                        default:
                                            break;
                                    }
                                }
                            }).show();
                } else if (dh.pathType != 277) {
                    // 显示正在加载的进度对话框
                    mProgressDialog = PublicFunctions.showProgressDialog(InspectRelayActivity.this, -1,
                            R.string.please_wait_for_a_sec, true, false, mProgressDialog);
                    PublicFunctions.doOpenFile(dh.mediaFile.getPath(), InspectRelayActivity.this,
                            mProgressDialog);
                } else if (dh.pathType == 277) {

                    // For pathType 277 the file is fetched by dh.fileId, and the listener closes
                    // the progress dialog when the download completes.
                    mProgressDialog = PublicFunctions.showProgressDialog(InspectRelayActivity.this, -1,
                            R.string.download_in_progress, true, false, mProgressDialog);
                    // 下载文件
                    DowloadListener listener = new DowloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            mProgressDialog.dismiss();
                        }
                    };
                    DownloadFileByUUID downloadTask = new DownloadFileByUUID(InspectRelayActivity.this);
                    downloadTask.setListener(listener);
                    downloadTask.execute(dh.fileId);
                }
            }
        }
    };

    /**
     * Turns a media result into attachments: the background step collects File objects and appends
     * their paths to mAttachments, and the UI step adds one grid holder for each file before the
     * add button.
     */
    private class AddAttachment extends AsyncTask<Void, Void, Void> {
        /**
         * 媒体文件的类型
         */
        private int requestCode = -1;
        /**
         * The result Intent; it is read in the background step and cleared in onPostExecute.
         */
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

            // A new progress dialog is shown only when none is already showing, because callers
            // often open one before execute.
            if (mProgressDialog == null || !mProgressDialog.isShowing()) {
                mProgressDialog = PublicFunctions.showProgressDialog(InspectRelayActivity.this,
                        R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false,
                        mProgressDialog);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            mediaFiles = new ArrayList<File>();

            if (data != null) {
                // When data is present, its "fileType" extra replaces the request code, and
                // onPostExecute switches on the replaced value too. A missing extra gives 0, which
                // falls to default and adds nothing.
                requestCode = data.getIntExtra("fileType", 0);
            }
            switch (requestCode) {
                // Each path in PHOTOS_KEY is turned into a File through getImageFromPhotograph, so
                // the album path from code 281 ends up here as well.
                case 274:
                    // 获取选取到的文件路径列表
                    ArrayList<String> pathList = data.getStringArrayListExtra("PHOTOS_KEY");
                    if (pathList != null && pathList.size() > 0) {
                        // 遍历路径列表，获取对应的文件
                        for (String path : pathList) {
                            File file = PublicFunctions.getImageFromPhotograph(path);
                            mediaFiles.add(file);
                        }
                    }
                    break;

                case 275:
                    File fileVideo = PublicFunctions.getVedioFromCamera(data);
                    mediaFiles.add(fileVideo);
                    break;

                case 277:
                    File fileAudio = PublicFunctions.getAudioFromRecording(data);
                    mediaFiles.add(fileAudio);
                    break;

                default:

                    break;
            }

            // 获得路径后，加入到记录的附件路径列表中，用于后续提交服务器
            if (mediaFiles != null && mediaFiles.size() > 0) {
                // mAttachments is created here on the background thread on first use, and every
                // later file path is appended to it.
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

            // 关闭加载进度
            PublicFunctions.dismissDialog(mProgressDialog);

            if (inflater == null) {
                inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            if (mediaFiles != null && mediaFiles.size() > 0) {
                for (File mediaFile : mediaFiles) {
                    DataHolder dh = new DataHolder();
                    View mediaView = null;
                    // The type code chooses the holder's type: 274 is IMAGE_TYPE, 275 is
                    // VEDIO_TYPE and 277 is AUDIO_TYPE; paths containing "self_modified_" inflate
                    // a different image layout.
                    switch (requestCode) {
                        case 274:
                            if (mediaFile.getPath().contains("self_modified_")) {
                                mediaView = inflater.inflate(
                                        R.layout.image_attach_modified_button_downloaded, null);
                            } else {
                                mediaView = inflater.inflate(R.layout.image_attach_button, null);
                            }
                            dh.type = DataHolder.IMAGE_TYPE;
                            break;

                        case 275:
                            mediaView = inflater.inflate(R.layout.video_attach_button, null);
                            dh.type = DataHolder.VEDIO_TYPE;
                            break;

                        case 277:
                            mediaView = inflater.inflate(R.layout.audio_attach_button, null);
                            dh.type = DataHolder.AUDIO_TYPE;
                            break;

                        default:

                            break;
                    }
                    dh.mediaFile = mediaFile;

                    if (mAttachmentsDataHolder == null) {
                        mAttachmentsDataHolder = new ArrayList<DataHolder>();
                    }

                    // Inserting at size-1 keeps the add-button holder last: [button] becomes [p1,
                    // button] and then [p1, p2, button]; an empty list takes index 0.
                    mAttachmentsDataHolder.add(mAttachmentsDataHolder.size() == 0 ? 0
                            : mAttachmentsDataHolder.size() - 1, dh);
                }
            }
            mAttachmentAdapter.notifyDataSetChanged();

            // References are cleared once the items are added.
            mediaFiles = null;
            data = null;
            inflater = null;
        }
    }

    /**
     * 批量派单异步任务
     */
    private class DistributeOrderBatchTask extends AsyncTask<ArrayList<InspectTask>, Void, String> {
        ArrayList<InspectTask> tasks;

        @Override
        protected String doInBackground(ArrayList<InspectTask>... params) {
            tasks = params[0];
            // Task ids are joined with commas without a trailing comma; ids 7 and 9 give "7,9".
            StringBuffer taskIds = new StringBuffer();
            for (InspectTask task : tasks) {
                taskIds.append(task.getTaskId()).append(",");
            }
            if (taskIds.length() > 0) {
                taskIds.deleteCharAt(taskIds.length() - 1);
            }
            try {
                String url = "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_distributeOrdersTI.do";
                XMLParseTool parseTool = new XMLParseTool();
                Map<String, String> keyValues = new HashMap<String, String>();
                keyValues.put("userId", mFollowId);
                keyValues.put("taskIds", taskIds.toString());
                keyValues.put("desc", mEtDesc.getText().toString());
                keyValues.put("currId", mUserId);

                Log.i("url:" + url + "?userId=" + keyValues.get("userId") + "&taskId="
                        + keyValues.get("taskId"));

                InputStream in = parseTool.submitToServer(url, keyValues, false);
                if (in != null) {
                    byte[] bs = JsonUtils.readInputStream(in);

                    String result = new String(bs, "UTF-8");
                    return result;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.i("result:" + result.toString());
            ctTitle.getRlRight().setEnabled(true);
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            ErrorMsg msg = JsonUtils.getResult(result);
            // Results 1 and 2 both finish the screen; the per-task local caching happens only for
            // result 1 when the follow person is the current user.
            if (msg.result == 1 || msg.result == 2) {
                if (msg.result == 1 && mUserId.equals(mFollowId)) {
                    // insertTask reads only mTask, so mTask is set to each task in turn; after the
                    // loop it holds the last task of the batch.
                    for (InspectTask task : tasks) {
                        mTask = task;
                        insertTask();
                    }
                }
                setResult(RESULT_OK);
                EventBus.getDefault().post(new TaskEvent(0, 0));
                finish();
            }
            Toast.makeText(InspectRelayActivity.this, msg.errMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Disables submit and shows the progress dialog before starting DistributeOrderBatchTask with
     * the whole list; that task's onPostExecute enables submit again.
     */
    private void submitDataBatch(ArrayList<InspectTask> tasks) {
        ctTitle.getRlRight().setEnabled(false);
        mProgressDialog = ProgressDialog.show(this, "", "正在派单");
        DistributeOrderBatchTask task = new DistributeOrderBatchTask();
        StringBuffer taskIds = new StringBuffer();
        for (InspectTask task1 : tasks) {
            taskIds.append(task1.getTaskId()).append(",");
        }
        taskIds.deleteCharAt(taskIds.length() - 1);
        task.execute(tasks);
    }

    /**
     * Offline batch relay: it repeats insertData's steps for every task, finishing once after the
     * loop; a null or empty list returns without finishing.
     */
    private void insertDataBatch(ArrayList<InspectTask> tasks) {
        if (tasks == null || tasks.size() == 0) return;

        for (final InspectTask t : tasks) {
            ContentResolver cr = getContentResolver();
            String currId = QPIApplication.getString("userId", "");
            String currName = QPIApplication.getString("userName", "");
            String serverTaskDetailId = t.getTaskId();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Relay time is taken again for each task, so tasks in one batch can get different
            // timestamps.
            final String relayTime = df.format(new Date());
            ContentValues values = new ContentValues();
            values.put("inspectTaskId", t.getTaskId());
            values.put("relayTime", relayTime);
            values.put("relayUserId", currId);
            values.put("relayUserName", currName);
            values.put("managerUserId", mFollowId);
            values.put("managerUserName", mFollowName);
            values.put("helpUserIds", join(",", mUserIds.toArray()));
            values.put("sync", "0");
            values.put("currUserId", currId);
            values.put("remark", mEtDesc.getText().toString());
            values.put("relay_from_audit", isFromVerify ? "1" : "0");
            cr.insert(QPIPhoneProvider.INSPECT_RECORD_URI, values);
            String taskWhere = isFromVerify ? "auditUser=? AND taskId=?" : "userId=? AND taskId=?";
            String[] taskWhereArgs = {currId, String.valueOf(t.getTaskId())};
            ContentValues taskValue = new ContentValues();
            if (isFromVerify) {// 若来自查阅则将查阅对象改为交接对象
                taskValue.put("auditUser", mFollowId);
            } else {// 否则正常更新交接人
                taskValue.put("currId", mFollowId);
            }
            cr.update(QPIPhoneProvider.INSPECT_TASK_URI, taskValue, taskWhere, taskWhereArgs);

            // Every task gets its own copy of each attachment row, with its own task id and a new
            // random fileId.
            if (mAttachments != null && mAttachments.size() > 0) {

                for (int i = 0; i < mAttachments.size(); i++) {

                    String attachment = mAttachments.get(i);
                    String type = PublicFunctions.parseTypeByPath(attachment);
                    if (PublicFunctions.isStringNullOrEmpty(type)) {
                        continue;
                    }

                    ContentValues cv = new ContentValues();
                    cv.put("serverTaskDetailId", serverTaskDetailId);
                    cv.put("attachmentType", "RELAY_ATTACHMENT");

                    // 设置上传所需的文件参数
                    String userAccount = QPIApplication.getString("userAccount", null);
                    String filePath = attachment;
                    String status = "3";
                    String fileType = type;
                    String fileId = PublicFunctions.getRandomUUID();
                    String fileSize = "0";

                    cv.put("userAccount", userAccount);
                    cv.put("localPath", filePath);
                    cv.put("status", status);
                    cv.put("type", String.valueOf(fileType));
                    cv.put("fileId", fileId);
                    cv.put("size", fileSize);
                    cv.put("unloadFlag", "0");

                    String modifiedFlag = "0";
                    if (filePath.contains("self_modified_")) {
                        modifiedFlag = "1";
                    }
                    cv.put("doModified", modifiedFlag);

                    // 插入数据库
                    getContentResolver().insert(QPIPhoneProvider.TASK_ATTACHMENTS_URI, cv);
                }
            }
            if (PublicFunctions.isNetworkAvailable(InspectRelayActivity.this)) {
                QPIThreadPool.HTTP_THREAD_POOL.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The captured final task t gives each runnable its own task id for the
                        // auto-sync upload, while qpiEquipmentUploadTask keeps only the last one
                        // created.
                        new SubmitThread(values).run();
                        if (PublicFunctions.checkIsAutoSync(InspectRelayActivity.this)) {
                            qpiEquipmentUploadTask = new QPIEquipmentUploadTask(InspectRelayActivity.this, null);
                            qpiEquipmentUploadTask.setTaskId(t.getTaskId());
                            qpiEquipmentUploadTask.run();
                        }
                    }
                });
            }
        }
        // Result, event and finish happen once after all tasks are queued, not once per task.
        setResult(RESULT_OK, new Intent());
        EventBus.getDefault().post(new TaskEvent(0, 0));
        finish();
    }
}
