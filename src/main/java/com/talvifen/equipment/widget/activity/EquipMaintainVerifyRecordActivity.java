/*
 * Shows one inspection record of a task for review and lets the reviewer pass or reject it, then
 * moves on to the next record in an optional list. initView sets up the two lists and calls
 * initData, which reads the record, task and list from the Intent, finds the record's position and
 * calls initRecord to fill the views. Each pass or reject goes through doAudit, which writes the
 * audit state to the content provider, may send it to the server, sets the sync flag via
 * updateRecordState, posts a TaskEvent, and then loads the next record or finishes. inspectRecord,
 * recordIndex and auditing hold the state shared across these steps.
 */
package com.talvifen.equipment.widget.activity;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.talvifen.application.QPIApplication;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.equipment.R;
import com.talvifen.equipment.animation.ProgressBarCircularIndeterminate;
import com.talvifen.equipment.bean.DeviceVerifyBean;
import com.talvifen.equipment.eventBus.TaskEvent;
import com.talvifen.equipment.screen.DensityHelper;
import com.talvifen.equipment.util.ToastUtil;
import com.talvifen.equipment.widget.activity.base.BaseActivity;
import com.talvifen.equipment.widget.adapter.RcvEquipCheckedNormAdapter;
import com.talvifen.equipment.widget.adapter.base.RecyclerBaseAdapter;
import com.talvifen.equipment.widget.adapter.base.RecyclerViewHolder;
import com.talvifen.equipment.widget.decoration.GridSpaceDecoration;
import com.talvifen.equipment.widget.decoration.SpaceVerticalDecoration;
import com.talvifen.equipment.widget.view.CommonTitle;
import com.talvifen.model.device.InspectRecord;
import com.talvifen.model.device.InspectTask;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.RetrofitService;
import com.talvifen.util.RetrofitUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EquipMaintainVerifyRecordActivity extends BaseActivity {

    /**
     * Intent extra keys are prefixed with the class's simple name; PARAM_DEVICE and PARAM_TASK
     * must both be present, while PARAM_DEVICES, a serializable list of records, may be absent.
     */
    public static final String PARAM_DEVICE = EquipMaintainVerifyRecordActivity.class.getSimpleName() + "_param_device";
    public static final String PARAM_TASK = EquipMaintainVerifyRecordActivity.class.getSimpleName() + "_param_task";
    public static final String PARAM_DEVICES = EquipMaintainVerifyRecordActivity.class.getSimpleName() + "_param_device_list";

    @BindView(R.id.ct_mvr_title)
    CommonTitle ctTitle;

    @BindView(R.id.tv_mvr_content)
    TextView tvContent;
    @BindView(R.id.tv_mvr_name)
    TextView tvName;
    @BindView(R.id.tv_mvr_summary)
    TextView tvSummary;
    @BindView(R.id.rcv_mvr_norm)
    RecyclerView rcvNorms;
    @BindView(R.id.rcv_mvr_attachment)
    RecyclerView rcvAttachment;
    @BindView(R.id.ll_mvr_info)
    LinearLayout llInfo;
    @BindView(R.id.ll_mvr_content)
    LinearLayout llContent;
    @BindView(R.id.ll_mvr_actions)
    LinearLayout llActions;
    @BindView(R.id.vw_none_data)
    View vwNoneData;
    @BindView(R.id.pbci_mvr_loading)
    ProgressBarCircularIndeterminate pbciLoading;

    private String userId;
    private InspectRecord inspectRecord;
    private InspectTask inspectTask;

    /**
     * Records stepped through after each audit; when null, the activity finishes after the first
     * audit.
     */
    private List<InspectRecord> records;
    /**
     * Position of inspectRecord within records, set by initData and incremented after each audit
     * to pick the record shown next.
     */
    private int recordIndex = -1;
    /**
     * True while a server audit request is pending; doAudit ignores further clicks until
     * onCompleted or onError clears it.
     */
    private boolean auditing;
    private RcvEquipCheckedNormAdapter rcvEquipCheckedNormAdapter;


    @Override
    protected void initView() {
        // The norms list is vertical with 14f spacing, while attachments use a two-column grid.
        rcvNorms.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rcvNorms.setItemAnimator(new DefaultItemAnimator());
        rcvNorms.addItemDecoration(new SpaceVerticalDecoration(getContext(), 14f));
        rcvAttachment.setLayoutManager(new GridLayoutManager(getContext(), 2, LinearLayoutManager.VERTICAL, false));
        rcvAttachment.setItemAnimator(new DefaultItemAnimator());
        rcvAttachment.addItemDecoration(new GridSpaceDecoration(getContext(), 2, 16, 16, false));

        // initData runs only after both layout managers are set, because initRecord attaches
        // adapters to both lists.
        initData();
    }

    @Override
    protected void initEvent() {
        ctTitle.getLlBack().setOnClickListener(v -> EquipMaintainVerifyRecordActivity.this.finish());
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_equip_maintain_verify_record);
    }

    @OnClick(R.id.tv_mvr_pass)
    void onPass() {
        // Pass sends audit state 13 and reject sends 12; the same value is stored locally and sent
        // to the server.
        doAudit(13);
    }

    @OnClick(R.id.tv_mvr_not_pass)
    void onNotPass() {
        doAudit(12);
    }

    private void initData() {
        // The user id defaults to an empty string when none is stored; it is only used in the
        // server audit call.
        userId = QPIApplication.sharedPreferences.getString("userId", "");
        inspectRecord = (InspectRecord) getIntent().getSerializableExtra(PARAM_DEVICE);
        inspectTask = (InspectTask) getIntent().getSerializableExtra(PARAM_TASK);
        records = (List<InspectRecord>) getIntent().getSerializableExtra(PARAM_DEVICES);

        // Without both the record and the task there is nothing to show, so the activity closes
        // before any view is filled.
        if (inspectRecord == null || inspectTask == null) {
            finish();
            return;
        }

        // Linear search by record id that leaves recordIndex at the match. With no match it ends
        // at records.size(), and with a null list it stays 0. Either way the next audit finds no
        // following record: with 3 records and no match, index 3 becomes 4 and the activity
        // finishes.
        for (recordIndex = 0; records != null && recordIndex < records.size(); recordIndex++) {
            if (records.get(recordIndex).getRecordId().equals(inspectRecord.getRecordId())) {
                break;
            }
        }

        // audit actions are only shown while the task awaits review
        if ("1".equals(inspectTask.getAuditState())) {
            llActions.setVisibility(View.VISIBLE);
        } else {
            llActions.setVisibility(View.GONE);
        }

        initRecord();
    }

    /**
     * Fills every view from the current inspectRecord and inspectTask. It runs once at start and
     * again each time doAudit moves to the next record, replacing both adapters.
     */
    private void initRecord() {

        tvName.setText(inspectRecord.getEquipName());
        // Work hour comes from the task rather than the record, so it stays the same across
        // records; an empty value falls back to a string resource.
        String workHour = inspectTask.getWorkhour();
        if (TextUtils.isEmpty(workHour)) {
            workHour = getResourceString(R.string.equip_none_device_work_hour);
        }
        // Device code and work hour are shown on two lines separated by a CRLF.
        tvSummary.setText(String.format("设备编号：%s\r\n设备工时：%s", inspectRecord.getDeviceCode(), workHour));
        tvContent.setText(inspectRecord.getRecordDetail());

        List<RcvEquipCheckedNormAdapter.DisplayData> datas = new ArrayList<>();
        rcvNorms.setVisibility(View.VISIBLE);
        try {
            // extendResult is a JSON array of objects holding colname and colvalue, each becoming
            // one row. For example, an array with one such object gives one row. An empty string,
            // an empty array or unparsable JSON hides the list.
            if (!PublicFunctions.isStringNullOrEmpty(inspectRecord.getExtendResult())) {
                JSONArray jsonArray = new JSONArray(inspectRecord.getExtendResult());

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    RcvEquipCheckedNormAdapter.DisplayData data = new RcvEquipCheckedNormAdapter.DisplayData(jsonObject.optString("colname"), jsonObject.optString("colvalue"));
                    datas.add(data);
                }
                if (datas.size() == 0) {
                    rcvNorms.setVisibility(View.GONE);
                }
            } else {
                rcvNorms.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            rcvNorms.setVisibility(View.GONE);
        }

        // The adapter is replaced even when the list is hidden, so rows from a previously shown
        // record never remain.
        rcvEquipCheckedNormAdapter = new RcvEquipCheckedNormAdapter(getContext(), datas);
        rcvNorms.setAdapter(rcvEquipCheckedNormAdapter);

        List<QPIAttachmentBean> qpiAttachmentBeans = queryAttachments();
        // A null or empty result from queryAttachments hides the grid.
        if (qpiAttachmentBeans == null || qpiAttachmentBeans.size() == 0) {
            rcvAttachment.setVisibility(View.GONE);
        } else {
            rcvAttachment.setVisibility(View.VISIBLE);
            // Only attachments with a non-empty save path become cells; if all are empty, the grid
            // stays visible with no items.
            List<String> savePaths = new ArrayList<>();
            for (QPIAttachmentBean bean : qpiAttachmentBeans) {
                if (!TextUtils.isEmpty(bean.getSavePath())) {
                    savePaths.add(bean.getSavePath());
                }
            }

            RecyclerBaseAdapter<String> adapter = new RecyclerBaseAdapter<String>(getContext(), savePaths) {
                @Override
                protected RecyclerViewHolder createViewHolder(@NonNull ViewGroup parent) {
                    // Each cell is an ImageView filling its column's width, with a height of 100pt
                    // converted to pixels.
                    ImageView imageView = new ImageView(getContext());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            (int) DensityHelper.pt2px(EquipMaintainVerifyRecordActivity.this, 100f));
                    imageView.setLayoutParams(layoutParams);

                    return new RecyclerViewHolder(imageView);
                }

                @Override
                protected void bindDataForView(RecyclerViewHolder holder, final String item, int position) {
                    if (TextUtils.isEmpty(item)) {
                        return;
                    }
                    ImageView imageView = (ImageView) holder.itemView;
                    // Suffix is taken from the last dot, and then any _lock is removed. For
                    // example, photo.jpg_lock gives .jpg_lock and then .jpg. A path with no dot
                    // gives an empty string and then a lone dot.
                    String suffix = item.lastIndexOf('.') >= 0 ? item.substring(item.lastIndexOf('.')) : "";
                    suffix = suffix.contains(".") ? suffix : "." + suffix;
                    suffix = suffix.replace("_lock", "");

                    // decrypt the stored attachment into a temporary file for display
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
                    String date = simpleDateFormat.format(new Date());
                    String uid = UUID.randomUUID().toString();
                    // Timestamp plus random UUID makes each bind write a distinct file name, even
                    // when the same item is bound twice.
                    String destink = QPIConstants.FILE_DIR + "/" + date + "_" + uid + "_unlock" + suffix;

                    PublicFunctions.unlockFile(item, destink, "talvifen");
                    // Glide loads the unlocked copy, while a click opens the original stored path
                    // item.
                    Glide.with(getContext()).load(destink).into(imageView);
                    imageView.setOnClickListener(v -> {
                        if (TextUtils.isEmpty(item)) {
                            return;
                        }
                        PublicFunctions.doOpenFile(item, EquipMaintainVerifyRecordActivity.this);
                    });

                }
            };

            rcvAttachment.setAdapter(adapter);
        }

    }

    /**
     * 查询附件
     */
    public List<QPIAttachmentBean> queryAttachments() {

        // Attachments are matched on serverTaskDetailId equal to the record id; the cursor is
        // closed after conversion whenever it is not null.
        String where = " serverTaskDetailId = ? ";
        String[] whereArgs = new String[]{String.valueOf(inspectRecord.getRecordId())};

        Cursor cursor = getContentResolver().query(
                QPIPhoneProvider.TASK_ATTACHMENTS_URI, QPIConstants.ATTACH_PROJECTION,
                where, whereArgs, null);
        List<QPIAttachmentBean> qpiAttachmentBeans = QPIAttachmentBean.getAttachmentList(cursor);

        if (cursor != null) {
            cursor.close();
        }

        return qpiAttachmentBeans;
    }

    /**
     * 提交审核结果
     */
    private void doAudit(int auditState) {
        // Blocks a second submission while a server request is pending; auditing is only set in
        // the auto-sync branch.
        if (auditing) {
            return;
        }
        // The state is stored as a string on the in-memory record as well as in the provider.
        inspectRecord.setAuditState(auditState + "");
        ContentValues recordValue = new ContentValues();
        recordValue.put("auditState", auditState + "");
        // The record table and the task table are both updated with the same auditState value and
        // the same taskId and deviceId filter.
        String where = "taskId = ? and deviceId = ? ";
        String[] whereArgs = new String[]{
                String.valueOf(inspectRecord.getTaskId()),
                String.valueOf(inspectRecord.getDeviceId())};
        getContentResolver().update(QPIPhoneProvider.EQUIPMENT_RECORD_URI, recordValue, where, whereArgs);
        getContentResolver().update(QPIPhoneProvider.INSPECT_TASK_URI, recordValue, where, whereArgs);

        // With auto-sync off, the audit is saved locally, flagged as unsynced, and the flow
        // advances at once.
        if (PublicFunctions.checkIsAutoSync(this)) {
            auditing = true;
            RetrofitService apiService = RetrofitUtils.addrRetrofit.create(RetrofitService.class);
            // Requests run on the io scheduler and deliver results on the main thread, so the
            // callbacks below can touch views.
            apiService.auditDevice(userId, inspectRecord.getRecordId(), auditState, "", "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<DeviceVerifyBean>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            pbciLoading.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onCompleted() {
                            // Clears the pending flag so that doAudit accepts the next click.
                            auditing = false;
                            if (pbciLoading != null) {
                                pbciLoading.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            auditing = false;

                            pbciLoading.setVisibility(View.GONE);
                            // On failure the local audit state stays written, the record is
                            // flagged unsynced, and the flow still advances to the next record
                            // just as on success.
                            updateRecordState(false);

                            EventBus.getDefault().post(new TaskEvent(3));

                            // Advance to the next record; past the end of the list, or with no
                            // list, the activity finishes.
                            recordIndex = recordIndex + 1;
                            if (records == null || records.size() <= recordIndex) {
                                finish();
                                return;
                            }

                            inspectRecord = records.get(recordIndex);
                            initRecord();

                        }

                        @Override
                        public void onNext(DeviceVerifyBean deviceFinishTaskBean) {
                            // A null response does nothing. A non-200 code shows the server's
                            // message and stays on the current record without touching the sync
                            // flag.
                            if (deviceFinishTaskBean == null) {
                                return;
                            }
                            if (deviceFinishTaskBean.getResultCode() != 200) {
                                ToastUtil.showLong(deviceFinishTaskBean.getResultDesc());
                            } else {
                                // Only a 200 result marks the record as synced before moving on.
                                updateRecordState(true);

                                EventBus.getDefault().post(new TaskEvent(3));
                                recordIndex = recordIndex + 1;
                                if (records == null || records.size() <= recordIndex) {
                                    finish();
                                    return;
                                }

                                inspectRecord = records.get(recordIndex);
                                initRecord();
                            }
                        }
                    });
        } else {
            updateRecordState(false);
            EventBus.getDefault().post(new TaskEvent(3));
            recordIndex = recordIndex + 1;
            if (records == null || records.size() <= recordIndex) {
                finish();
                return;
            }
            inspectRecord = records.get(recordIndex);
            initRecord();
        }

    }

    /**
     * "1" marks the audit as synced, "0" as not synced. Rows are matched by taskId plus deviceId,
     * as in doAudit, so only the record rows of this task for that device receive the flag.
     */
    private void updateRecordState(boolean auditSyncState) {
        ContentValues values = new ContentValues();
        values.put("auditSyncStatus", auditSyncState ? "1" : "0");
        String where = "taskId = ? and deviceId = ? ";
        String[] whereArgs = new String[]{
                String.valueOf(inspectRecord.getTaskId()),
                String.valueOf(inspectRecord.getDeviceId())};
        // Only the record table receives the sync flag, whereas doAudit writes auditState to both
        // the record and the task tables.
        getContentResolver().update(QPIPhoneProvider.EQUIPMENT_RECORD_URI, values, where, whereArgs);
    }

}
