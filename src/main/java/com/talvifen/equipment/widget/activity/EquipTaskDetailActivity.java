/*
 * Shows the detail screen of one inspection or maintenance task and runs the actions on it:
 * scanning a location or device code, opening the device list, forwarding, special close,
 * dispatch, grabbing an order, and manual submission with a photo. initView reads the launch
 * extras and then does one of two things. It either renders the passed task through initViewState,
 * or, when opened from outside the SDK, first runs a device sync whose messages arrive in
 * handleMessage and, on success, reload the task from the local provider through initInspectTask.
 * The shared fields task, userId, state, isOwner, isManager and isReadonly decide which bars and
 * buttons are visible, and a TaskEvent of type 3 re-checks the submit condition after devices are
 * checked. Forwarding writes a local relay record, hands the task to the chosen person, posts the
 * record to the server on a pool thread when online, and then closes the screen.
 */
package com.talvifen.equipment.widget.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.talvifen.application.QPIApplication;
import com.talvifen.camera.CaptureActivity;
import com.talvifen.camera.QPICameraActivity;
import com.talvifen.equipment.R;
import com.talvifen.equipment.bean.TaskOperationRecord;
import com.talvifen.equipment.data.net.EquipmentSyncDownloadTool;
import com.talvifen.equipment.data.net.QPIEquipmentUploadTask;
import com.talvifen.equipment.eventBus.HomeEvent;
import com.talvifen.equipment.eventBus.TaskEvent;
import com.talvifen.equipment.ui.InspectFinishedSubmitActivity;
import com.talvifen.equipment.ui.InspectRelayActivity;
import com.talvifen.equipment.ui.InspectTaskSpecialCloseActivity;
import com.talvifen.equipment.ui.InspectUtil;
import com.talvifen.equipment.util.ToastUtil;
import com.talvifen.equipment.util.bussiness.SyncDataUtil;
import com.talvifen.equipment.util.log.LogUtil;
import com.talvifen.equipment.widget.activity.base.BaseActivity;
import com.talvifen.equipment.widget.adapter.RcvEquipOperationRecordAdapter;
import com.talvifen.equipment.widget.adapter.RcvPeopleAdapter;
import com.talvifen.equipment.widget.decoration.SpaceVerticalDecoration;
import com.talvifen.equipment.widget.view.CommonTitle;
import com.talvifen.model.ErrorMsg;
import com.talvifen.model.User;
import com.talvifen.model.device.InspectRecord;
import com.talvifen.model.device.InspectTask;
import com.talvifen.net.HttpUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.ui.QPIAuthorizeCommonActivity;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.XMLParseTool;
import com.talvifen.worklocus.WorkLocusUtil;
import com.selnedor.utility.Log;
import com.selnedor.utility.ParseTool;
import com.selnedor.utility.PublicFunction;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Overrides the BaseActivity layout, view and event hooks, and implements the sync listener so
 * that SyncDataUtil reports progress and results to handleMessage on this screen.
 */
public class EquipTaskDetailActivity extends BaseActivity implements SyncMessageDistribution.OnSyncMessageReceivedListener {

	/**
	 * Intent extra keys read in initView, each prefixed with the class's simple name. PARAM_TASK
	 * carries a Serializable InspectTask; PARAM_TASK_ID carries the id that initInspectTask uses
	 * when no task object was passed.
	 */
	public static final String PARAM_STATE = EquipTaskDetailActivity.class.getSimpleName() + "_param_state";
	public static final String PARAM_IS_OWNER = EquipTaskDetailActivity.class.getSimpleName() + "_param_is_owner";
	public static final String PARAM_TASK = EquipTaskDetailActivity.class.getSimpleName() + "_param_is_task";
	public static final String PARAM_MANAGER = EquipTaskDetailActivity.class.getSimpleName() + "_param_is_manager";
	public static final String PARAM_SDK_OUTER = EquipTaskDetailActivity.class.getSimpleName() + "_param_is_sdk_outer";
	public static final String PARAM_TASK_ID = EquipTaskDetailActivity.class.getSimpleName() + "_param_is_task_id";
	public static final String PARAM_IS_READONLY = EquipTaskDetailActivity.class.getSimpleName() + "_param_is_readonly";
	@BindView(R.id.ct_title)
	CommonTitle ctTitle;
	@BindView(R.id.tv_name)
	TextView tvName;
	@BindView(R.id.tv_level)
	TextView tvLevel;
	@BindView(R.id.tv_summary)
	TextView tvSummary;
	@BindView(R.id.tv_state)
	TextView tvState;
	@BindView(R.id.tv_task_no)
	TextView tvTaskNo;
	@BindView(R.id.tv_date_start)
	TextView tvDateStart;
	@BindView(R.id.tv_date_end)
	TextView tvDateEnd;
	@BindView(R.id.tv_work_time)
	TextView tvWorkTime;
	@BindView(R.id.tv_task_count)
	TextView tvTaskCount;
	@BindView(R.id.tv_sampling_device)
	TextView tvSamplingDevice;
	@BindView(R.id.tv_sampling_standard)
	TextView tvSamplingStandard;
	@BindView(R.id.tv_sampling_real)
	TextView tvSamplingReal;
	@BindView(R.id.tv_scan)
	TextView tvScan;
	@BindView(R.id.tv_forward)
	TextView tvForward;
	@BindView(R.id.tv_close)
	TextView tvClose;
	@BindView(R.id.tv_submit)
	TextView tvSubmit;
	@BindView(R.id.tv_dispatch)
	TextView tvDispatch;
	@BindView(R.id.iv_tast_next)
	ImageView ivTastNext;
	@BindView(R.id.iv_device_sampling_next)
	ImageView ivDeviceSamplingNext;

	@BindView(R.id.rcv_operation)
	RecyclerView rcvOperation;//操作记录
	@BindView(R.id.ll_operation)
	LinearLayout llOperation;
	@BindView(R.id.ll_action)
	LinearLayout llAction;
	@BindView(R.id.ll_work_order_action)
	LinearLayout llWorkOrderAction;
	@BindView(R.id.ll_verify_action)
	LinearLayout llVerifyAction;

	/**
	 * Fixed personType value used as a filter in the LoadUsersTask query.
	 */
	private String personType = "1";

	/**
	 * Set up by initPeoplePopup once LoadUsersTask has finished.
	 */
	private RecyclerView rcvPeople;
	private RcvPeopleAdapter rcvPeopleAdapter;

	private RcvEquipOperationRecordAdapter rcvEquipOperationRecordAdapter;

	private PopupWindow popupPeople;
	private String projectId;
	/**
	 * Filled on the main thread by LoadUsersTask.onPostExecute, then read by the popup's initial
	 * list and by its search filter.
	 */
	private List<User> users = new ArrayList<>();
	private String userId;
	/**
	 * Task status from the launch extra: initViewState renders 0, 1, 2 and 3 with their own text
	 * and colour, and syncData uses the value to choose the sync type.
	 */
	private int state = 0;
	private boolean isOwner;
	private boolean isManager;
	private boolean isReadonly;
	/**
	 * May be null when only an id was passed; initInspectTask fills it from the provider. The
	 * click handlers and handleReqCode dereference it directly, so they expect it to be loaded.
	 */
	private InspectTask task;
	private String taskId;
    /**
     * Progress dialog shown by syncData and dismissed in both branches of syncComplete.
     */
    private ProgressDialog dialog;
	/**
	 * Attachment-upload progress dialog and its views, created lazily by message 38 in
	 * handleMessage and updated by message 49.
	 */
	private AlertDialog mAttachmentDialog = null;
	private TextView mAttachmentMessage = null;
	private TextView mAttachmentProcess = null;
	private ProgressBar mAttachmentProcessBar = null;
	private TextView mAttachmentPercentage = null;
	/**
	 * Handler returned by syncMaintainFailedAlert on message 31; the attachment dialog's exit
	 * button sends it message 39.
	 */
	private Handler mChildHandler = null;

	@Override
	protected void initView() {
		// Defaults when an extra is missing: state 0, owner true, manager false, read-only false.
		state = getIntent().getIntExtra(PARAM_STATE, 0);
		isOwner = getIntent().getBooleanExtra(PARAM_IS_OWNER, true);
		task = (InspectTask) getIntent().getSerializableExtra(PARAM_TASK);
		taskId = getIntent().getStringExtra(PARAM_TASK_ID);
		isManager = getIntent().getBooleanExtra(PARAM_MANAGER, false);
		isReadonly = getIntent().getBooleanExtra(PARAM_IS_READONLY, false);
		userId = QPIApplication.getString("userId", "");
		projectId = QPIApplication.getString("projectId", null);
		if(getIntent().getBooleanExtra(PARAM_SDK_OUTER, false)){
			// sdk外部进入，需要强制同步数据
			isManager = false;
			// The flags are forced before the sync so that the later initViewState call shows the
			// owner layout with dispatch hidden.
			isOwner = true;
			syncData();
		} else
			initViewState();
		// The user list loads in both branches. The empty argument means no name filter, and its
		// completion builds the people popup.
		new LoadUsersTask().execute("");
	}

	@Override
	protected void initEvent() {
		// The title's back area simply finishes the screen.
		ctTitle.getLlBack().setOnClickListener(view -> finish());
	}

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.activity_equip_task_detail);
	}

	@OnClick(R.id.tv_device)
	void onDevices() {
		if (isReadonly) {
			return;
		}
		Intent intent = new Intent(this, EquipDeviceListActivity.class);
		intent.putExtra(EquipDeviceListActivity.PARAM_TASK_ID, task.getTaskId());
		intent.putExtra(EquipDeviceListActivity.PARAM_IS_OWNER, isOwner);
		intent.putExtra(EquipDeviceListActivity.PARAM_STATE, state);
		if (!isOwner) {
			intent.putExtra(EquipDeviceListActivity.PARAM_TASK, task);
		}
		startActivity(intent);
	}

	@OnClick(R.id.tv_device_submit)
	void onDevicesSubmit() {
		if (isReadonly) {
			return;
		}
		Intent intent = new Intent(this, EquipDeviceListActivity.class);
		intent.putExtra(EquipDeviceListActivity.PARAM_TASK_ID, task.getTaskId());
		intent.putExtra(EquipDeviceListActivity.PARAM_IS_OWNER, isOwner);
		intent.putExtra(EquipDeviceListActivity.PARAM_IS_SUBMIT, true);
		intent.putExtra(EquipDeviceListActivity.PARAM_STATE, state);
		if (!isOwner) {
			intent.putExtra(EquipDeviceListActivity.PARAM_TASK, task);
		}
		startActivity(intent);
	}

	@OnClick(R.id.tv_scan)
	void onScan() {
		Intent intent = new Intent(this, CaptureActivity.class);
		startActivityForResult(intent, 409);
	}

	@OnClick(R.id.tv_forward)
	void onForward() {
		Intent intent = new Intent(this, InspectRelayActivity.class);
		intent.putExtra(InspectRelayActivity.PARAM_TITLE, R.string.equip_forward);
		intent.putExtra("task", task);
		intent.putExtra("mIsOnline", false);
		intent.putExtra("isFromInspect", true);
		startActivityForResult(intent, 18);
	}

	@OnClick(R.id.tv_close)
	void onClose() {
		Intent intent = new Intent(this, InspectTaskSpecialCloseActivity.class);
		intent.putExtra("taskId", task.getTaskId());
		startActivity(intent);
	}

	@OnClick(R.id.tv_fail)
	void onFail() {
	}

	@OnClick(R.id.tv_pass)
	void onPass() {
	}

	@OnClick(R.id.tv_dispatch)
	void onDispatch() {
		Intent intent = new Intent(this, InspectRelayActivity.class);
		intent.putExtra(InspectRelayActivity.PARAM_TITLE, task.getTaskCategory() == 1 ? R.string.equip_work_order_dispatch_inspect : R.string.equip_work_order_dispatch_maintain);
		intent.putExtra("mIsOnline", true);
		intent.putExtra("task", task);
		startActivityForResult(intent, 12307);
	}

	private ProgressDialog pdGetWorkOrder;

	@OnClick(R.id.tv_get)
	void onGet(View view) {
		pdGetWorkOrder = ProgressDialog.show(this, "", "正在接单");
		new GetTaskOrderTask(task).execute();
	}

	@OnClick(R.id.tv_submit)
	void onSubmit() {
		// 校验是否满足手动提交任务的条件
		if (!InspectUtil.canManualFinishTask(this, task)) {
			ToastUtil.showLong("抽样率不达标");
			return;
		}
		new AlertDialog.Builder(this)
				.setCancelable(false)
				.setMessage(getString(R.string.equip_submit_all_task_remind))
				.setPositiveButton(R.string.ok, (dialogInterface, i) -> {
					dialogInterface.dismiss();
					Intent intentCamera = new Intent();
					intentCamera.setClass(this, QPICameraActivity.class);
					intentCamera.putExtra("IS_VIDEO", false);
					StringBuffer locationNameSB = new StringBuffer();
					if (task != null) {
						locationNameSB.append(task.getProjectName());
						locationNameSB.append("\n");
						locationNameSB.append(task.getLocationName());
					}

					intentCamera.putExtra("locationName", locationNameSB.toString());
					startActivityForResult(intentCamera, 10);

				})
				.setNegativeButton(R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss())
				.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			if (requestCode == 409) {
				Bundle bundle = data.getExtras();
				String reqCodeResult = bundle.getString("barcoderesult");
				handleReqCode(reqCodeResult);
			} else if (10 == requestCode) {
				if (data != null) {
					// The camera's result intent is reused and redirected, so whatever extras the
					// camera returned go to the submit screen together with the task and road id.
					data.setClass(this, InspectFinishedSubmitActivity.class);
					data.putExtra("formEntity", task);
					data.putExtra("roadid", task.getRoadId());
					startActivityForResult(data, 11);
				}
			} else if (11 == requestCode) {
				// 提交完成后刷新任务列表和首页
				EventBus.getDefault().post(new TaskEvent(0));
				EventBus.getDefault().post(new HomeEvent(0));
				finish();
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessage(TaskEvent event) {
		switch (event.getType()) {
			case 3:
				// 刷新当前任务已抽样设备数
				int responseCode = InspectUtil.getDeviceCheckedAmount();
				tvSamplingDevice.setText(responseCode + getString(R.string.equip_number));
				// 刷新提交置灰状态
				if (InspectUtil.canManualFinishTask(this, task)) {
					tvSubmit.setVisibility(View.VISIBLE);
					tvForward.setVisibility(View.GONE);
					tvClose.setVisibility(View.GONE);
					tvScan.setBackgroundResource(R.drawable.shape_action_one_bg);
				} else {
					tvSubmit.setVisibility(View.GONE);
					tvForward.setVisibility(View.VISIBLE);
					tvClose.setVisibility(View.VISIBLE);
					tvScan.setBackgroundResource(R.drawable.shape_action_three_bg);
				}
				break;
		}
	}

	/**
	 * Order matters because later steps override earlier ones. Role-based bars are set first, then
	 * the state switch may change llAction, then task-specific rules apply, and the
	 * expired-maintenance rule runs last. With no task loaded, initInspectTask is called instead;
	 * it calls back here once a row is found.
	 */
	private void initViewState() {
	    // The read-only branch hides the operation log, both action bars and the arrows, and
	    // leaves llVerifyAction as it is.
	    if(isReadonly){
           llOperation.setVisibility(View.GONE);
           llAction.setVisibility(View.GONE);
           llWorkOrderAction.setVisibility(View.GONE);
           ivTastNext.setVisibility(View.GONE);
           ivDeviceSamplingNext.setVisibility(View.GONE);
        }else {
		// Owners see the operation log and the action bar; everyone else sees only the work-order
		// bar. llVerifyAction is hidden in both cases.
		if (isOwner) {
			llOperation.setVisibility(View.VISIBLE);
			llAction.setVisibility(View.VISIBLE);
			llWorkOrderAction.setVisibility(View.GONE);
			llVerifyAction.setVisibility(View.GONE);
		} else {
			llOperation.setVisibility(View.GONE);
			llAction.setVisibility(View.GONE);
			llVerifyAction.setVisibility(View.GONE);
			llWorkOrderAction.setVisibility(View.VISIBLE);
		}
		if (isManager) {
			tvDispatch.setVisibility(View.VISIBLE);
		} else {
			tvDispatch.setVisibility(View.GONE);
		}
       }
		// State 0 shows the action bar again, states 1 and 2 hide it, and state 3 leaves whatever
		// the role gave. The read-only guards keep the bars hidden on read-only screens.
		switch (state) {
			case 0:
				tvState.setText("未完成");
				tvState.setTextColor(getResourceColor(R.color.equip_text_red));
				tvState.setAlpha(1f);
                if(!isReadonly) {
				llAction.setVisibility(View.VISIBLE);
                }
				break;
			case 1:
				tvState.setText("已完成");
				tvState.setTextColor(getResourceColor(R.color.equip_text_black));
				tvState.setAlpha(0.4f);
                if(!isReadonly) {
				llAction.setVisibility(View.GONE);
                }
				break;
			case 2:
				tvState.setText("已过期");
				tvState.setTextColor(getResourceColor(R.color.equip_text_black));
				tvState.setAlpha(0.4f);
                if(!isReadonly) {
				llAction.setVisibility(View.GONE);
                }
				break;
			case 3:
				tvState.setText("未派单");
				tvState.setTextColor(getResourceColor(R.color.equip_text_orange));
				tvState.setAlpha(1f);
				break;
		}
		if (task != null) {
			LogUtil.i("location number:" + task.getLocationId());
			tvName.setText(task.getRuleName());
			String rank=task.getRank();//评分等级(A:0 B:1 C:2)
			// A rank other than the three listed leaves tvLevel as it is in the layout.
			if("0".equals(rank)){
				tvLevel.setText("A");
				tvLevel.setTextColor(getContext().getResources().getColor(R.color.equip_text_red));
				tvLevel.setBackground(getResourceDrawable(R.drawable.shape_block_rounded_rectangle_red_bg));
			}else if("1".equals(rank)){
				tvLevel.setText("B");
				tvLevel.setTextColor(getContext().getResources().getColor(R.color.equip_orange));
				tvLevel.setBackground(getResourceDrawable(R.drawable.shape_block_rounded_rectangle_orange_bg));
			}else if("2".equals(rank)){
				tvLevel.setText("C");
				tvLevel.setTextColor(getContext().getResources().getColor(R.color.equip_text_blue));
				tvLevel.setBackground(getResourceDrawable(R.drawable.shape_block_rounded_rectangle_blue_bg));
			}
			tvSummary.setText(task.getProjectName() + "-" + task.getLocationName());
			tvTaskNo.setText(task.getTaskId());
			tvDateStart.setText(task.getFullStartDate());
			tvDateEnd.setText(task.getFullEndDate());
			// An empty work hour shows the placeholder string instead.
			tvWorkTime.setText(TextUtils.isEmpty(task.getWorkhour()) ? getResourceString(R.string.equip_none_task_work_hour) : task.getWorkhour());
			tvSamplingStandard.setText(task.getStandardSampleRate() + "%");
			if (isOwner) {
				// The record fetch starts before the adapter is created. This works because
				// onPostExecute is posted to the main thread and runs only after this method,
				// which also runs there, has returned.
				new GetOperationRecord().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				rcvOperation.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
				rcvOperation.setItemAnimator(new DefaultItemAnimator());
				rcvOperation.addItemDecoration(new SpaceVerticalDecoration(getContext(), 0));
				rcvEquipOperationRecordAdapter = new RcvEquipOperationRecordAdapter(getContext(), new ArrayList<>());
				rcvOperation.setAdapter(rcvEquipOperationRecordAdapter);
			} else {
				llOperation.setVisibility(View.GONE);
			}
			if (task.getTaskCategory() == 1) {
				tvDispatch.setText(R.string.equip_work_order_dispatch_inspect);
			} else if (task.getTaskCategory() == 2) {
				tvDispatch.setText(R.string.equip_work_order_dispatch_maintain);
			}
			if (!isOwner) {
				// Non-owners count the comma-separated device ids: "a,b,c" gives 3, and an empty
				// or null list gives 0. The sampled count and the real rate are shown as zero.
				String devices = task.getDeviceIds();
				int count = 0;
				if (!TextUtils.isEmpty(devices)) {
					count = devices.split(",").length;
				}
				tvTaskCount.setText(count + getString(R.string.equip_number));
				tvSamplingDevice.setText(0 + getString(R.string.equip_number));
				tvSamplingReal.setText("0%");

			} else {
				// The calculation runs before the total and checked amounts are read from
				// InspectUtil.
				InspectUtil.calculateSampleRateByStandard(task, this);
				int sumDevice = InspectUtil.getDeviceSunAmount();
				int haveDevice = InspectUtil.getDeviceCheckedAmount();
				tvTaskCount.setText(sumDevice + getString(R.string.equip_number));
				tvSamplingDevice.setText(haveDevice + getString(R.string.equip_number));
				// The integer percentage truncates, so 2 of 3 devices gives 200 / 3 = 66%. Zero
				// devices shows 0% rather than dividing by zero.
				tvSamplingReal.setText((sumDevice == 0 ? 0 : haveDevice * 100 / sumDevice) + "%");
			}

			// 当前处理人是自己时显示转派按钮
			if (userId.equals(task.getCurrId())) {
				tvForward.setVisibility(View.VISIBLE);
			} else {
				tvForward.setVisibility(View.GONE);
			}
			// 检测当前任务是否达到手动提交条件
			if (InspectUtil.canManualFinishTask(this, task)) {
				// A submittable task hides forward and close and gives scan the single-button
				// background. Otherwise forward again depends on the current handler being this
				// user.
				tvSubmit.setVisibility(View.VISIBLE);
				tvForward.setVisibility(View.GONE);
				tvClose.setVisibility(View.GONE);
				tvScan.setBackgroundResource(R.drawable.shape_action_one_bg);
			} else {
				tvSubmit.setVisibility(View.GONE);
				tvForward.setVisibility(userId.equals(task.getCurrId()) ? View.VISIBLE : View.GONE);
				tvClose.setVisibility(View.VISIBLE);
				tvScan.setBackgroundResource(R.drawable.shape_action_three_bg);
			}
			// 已过期的维保任务只保留扫码按钮
			if (state == 2 && task.getTaskCategory() == 2) {
				// This forces the action bar visible even though state 2 hid it above, and it runs
				// whatever isReadonly is.
				llAction.setVisibility(View.VISIBLE);
				tvSubmit.setVisibility(View.GONE);
				tvForward.setVisibility(View.GONE);
				tvClose.setVisibility(View.GONE);
				tvScan.setBackgroundResource(R.drawable.shape_action_one_bg);
			}
		} else {
			// Loads the task from the provider by taskId.
			initInspectTask();
		}
	}

	public void handleReqCode(String reqCodeResult) {
		// A null or empty scan shows the decode-error toast.
		if (PublicFunctions.isStringNullOrEmpty(reqCodeResult)) {
			Toast.makeText(this, R.string.device_decode_iserror, Toast.LENGTH_SHORT).show();
		} else {
			// Everything from the last '@' is dropped, so "L100@abc" becomes "L100". A code such
			// as "@abc" becomes empty and gets the same error toast.
			int index = reqCodeResult.lastIndexOf("@");
			if (index != -1)
				reqCodeResult = reqCodeResult.substring(0, index);
			if (PublicFunctions.isStringNullOrEmpty(reqCodeResult)) {
				Toast.makeText(this, R.string.device_decode_iserror, Toast.LENGTH_SHORT).show();
			} else {
				// 任务的locationId与扫描出来的结果是一样的
				if (reqCodeResult.equals(task.getLocationId())) {
					// The in-memory flag is set so the task object agrees with the database row
					// that updateIsScan changes next. The device list then opens with only the
					// task id.
					task.setIsScan(1);
					// 更新扫码标记
					updateIsScan(task.getTaskId());
					// 扫完location直接进入设备列表页面
					Intent intent = new Intent(getContext(), EquipDeviceListActivity.class);
					intent.putExtra(EquipDeviceListActivity.PARAM_TASK_ID, task.getTaskId());
					startActivity(intent);
				} else {
					// Otherwise the code is mapped to a device id, which must appear in the task's
					// comma-separated device list. A category other than 1 or 2 gets no message.
					String selectId = InspectUtil.getIdByNumber(reqCodeResult, this);
					if (!PublicFunctions.isStringNullOrEmpty(selectId) && task.getDeviceIds() != null
							&& Arrays.asList(task.getDeviceIds().split(",")).contains(selectId)) {
						// 扫描设备
						afterScanDevice(task, selectId);
					} else {
						if (task.getTaskCategory() == 1) {
							Toast.makeText(this, R.string.not_the_right_inspect_task,
									Toast.LENGTH_SHORT).show();
						} else if (task.getTaskCategory() == 2) {
							Toast.makeText(this, R.string.not_the_right_weibao_task,
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}
	}

	/**
	 * Marks only the row for this task and the current user. The value is always 1.
	 */
	private void updateIsScan(String taskId) {
		int isScan = 1;
		ContentValues values = new ContentValues();
		values.put("isScan", isScan);
		String whereClause = "taskId = ? AND userId = ?";
		ContentResolver cr = getContentResolver();
		cr.update(QPIPhoneProvider.INSPECT_TASK_URI, values, whereClause, new String[]{taskId, userId});
	}

	/**
	 * Looks up the scanned device's info, left-joined with its record for this task and user, and
	 * takes the first row by orderNum. A device already submitted is refused unless its audit
	 * state allows a recheck. A device with no standard is also refused; otherwise a work-locus
	 * point is saved and the check screen opens with the task and the record.
	 */
	private void afterScanDevice(InspectTask inspectTask, String selectId) {
		InspectRecord record = null;
		String taskId = inspectTask.getTaskId();
		String selection = "info." + "userId" + " ='" + userId
				+ "'  AND info." + "deviceId"
				+ " ='" + selectId + "' ";
		String[] projection = new String[]{"info.*",
				"record.taskId",
				"record.submitTime",
				"record.recordId",
				"record.extendedResult",
				"record.deviceStateId",
				"record.deviceStateName",
				"record.isSyncStatus",
				"record.auditState",
				"record.roadId",
		};

		// 查询语句的表与连接部分，由provider通过selectionArgs拼入
		StringBuilder sqlSB = new StringBuilder();
		sqlSB.append("equipment_infor").append(" info").append(" LEFT JOIN ").append("equipment_record").append(" record ");
		sqlSB.append(" ON").append(" (info.").append("deviceId").append(" = ").append("record.").append("deviceId");
		sqlSB.append(" AND record.").append("taskId").append(" = '" + taskId + "' ");
		sqlSB.append(" AND record.").append("userId").append(" = '" + userId + "' ");
		// For task types other than "1", a record joins only if it was submitted at or after the
		// task's final time, so earlier submissions leave the record columns null and the device
		// counts as not yet processed.
		if (!"1".equals(inspectTask.getTaskType())) {
			sqlSB.append(" AND record.").append("submitTime").append(" >= '" + inspectTask.getFinalTime() + "' ");
		}
		sqlSB.append(") ");
		LogUtil.i("sqlSB.toString():" + sqlSB.toString());
		LogUtil.i("selection:" + selection);
		Cursor cur = this.getContentResolver().query(QPIPhoneProvider.INSPECT_INFOR_RECORD_URI, projection, selection, new String[]{sqlSB.toString()}, "info." + "orderNum" + " asc");
		// Only the first row is used. With no row, record stays null and the "device does not
		// exist" toast is shown.
		if (cur != null && cur.moveToFirst()) {
			record = new InspectRecord();
			record.setTaskId(taskId);
			record.setEquipName(cur.getString(cur.getColumnIndex("deviceName")));
			record.setDeviceId(cur.getString(cur.getColumnIndex("deviceId")));
			record.setDeviceNumber(cur.getString(cur.getColumnIndex("deviceNumber")));
			record.setBuildLocation(cur.getString(cur.getColumnIndex("buildingLocations")));

			InspectUtil.haveStandard(record, this);

			record.setDeviceStateId(cur.getString(cur.getColumnIndex("deviceStateId")));
			record.setDeviceStateName(cur.getString(cur.getColumnIndex("deviceStateName")));
			record.setSubmitTime(cur.getString(cur.getColumnIndex("submitTime")));
			record.setRecordId(cur.getString(cur.getColumnIndex("recordId")));
			record.setExtendResult(cur.getString(cur.getColumnIndex("extendedResult")));
			record.setIsSync(cur.getInt(cur.getColumnIndex("isSyncStatus")));
			record.setAuditState(cur.getString(cur.getColumnIndex("auditState")));
		}
		// The cursor is closed before the record is used, because every value has already been
		// copied into record.
		if (cur != null && !cur.isClosed()) {
			cur.close();
		}
		if (record != null) {
			Intent intent = new Intent();
			// 如果设备已经处理过不予处理
			if (!PublicFunctions.isStringNullOrEmpty(record.getSubmitTime())) {
				// A submitted device may be checked again only when its auditState is "12".
				if (!"12".equals(record.getAuditState())) {
					Toast.makeText(this, "设备已经处理过了", Toast.LENGTH_SHORT)
							.show();

					return;
				}
			}

			if (InspectUtil.haveStandard(record, this)) {
				// The locus is saved only when the record has a device id.
				if (!PublicFunctions.isStringNullOrEmpty(record.getDeviceId())) {
					// 保存工作轨迹信息
					WorkLocusUtil.getInstance().saveLocus(inspectTask.getProjectId(), WorkLocusUtil.LOCUS_TYPE_SHEBEI_POIT, record.getDeviceId(), record.getEquipName());
				}
				intent.setClass(this, EquipDeviceCheckActivity.class);
				intent.putExtra(EquipDeviceCheckActivity.PARAM_TASK, inspectTask);
				intent.putExtra(EquipDeviceCheckActivity.PARAM_DEVICE, record);
				startActivity(intent);
			} else {
				Toast.makeText(this, getString(R.string.equip_no_standard), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "设备不存在", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds the person picker from users, with every entry starting unselected. Typing in the
	 * search box replaces the adapter's data with the users whose name contains the text.
	 */
	private void initPeoplePopup() {
		View view = View.inflate(getContext(), R.layout.equip_popup_people, null);
		rcvPeople = view.findViewById(R.id.rcv_p_people);
		rcvPeople.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
		rcvPeople.setItemAnimator(new DefaultItemAnimator());
		rcvPeople.addItemDecoration(new SpaceVerticalDecoration(this, 9));
		List<RcvPeopleAdapter.DisplayData> displayDataList = new ArrayList<>();
		for (User user : users) {
			displayDataList.add(new RcvPeopleAdapter.DisplayData(user, false));
		}
		rcvPeopleAdapter = new RcvPeopleAdapter(getContext(), displayDataList);
		rcvPeople.setAdapter(rcvPeopleAdapter);
		EditText etPSearch = view.findViewById(R.id.et_p_search);
		etPSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The search is case-sensitive. An empty string matches every user with a name,
				// and users with a null name are always excluded.
				String search = s.toString();
				List<RcvPeopleAdapter.DisplayData> displayDataList = new ArrayList<>();
				for (User user : users) {
					if (user.getUserName() != null && user.getUserName().contains(search)) {
						displayDataList.add(new RcvPeopleAdapter.DisplayData(user, false));
					}
				}
				rcvPeopleAdapter.replaceData(displayDataList);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		popupPeople = new PopupWindow();
		popupPeople.setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.transparent)));
		popupPeople.setContentView(view);
		popupPeople.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		popupPeople.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popupPeople.setOutsideTouchable(true);
		popupPeople.setClippingEnabled(true);
		// Focusable so the search field can take keyboard input; touching outside dismisses the
		// popup.
		popupPeople.setFocusable(true);
		popupPeople.setTouchable(true);
		popupPeople.setAnimationStyle(R.style.ActionSheetDialogAnimation);
		view.findViewById(R.id.tv_p_cancel).setOnClickListener(v -> popupPeople.dismiss());
		// Submit goes through the list built when the popup was created and forwards the task to
		// the first selected entry only.
		view.findViewById(R.id.tv_p_submit).setOnClickListener(v -> {
			popupPeople.dismiss();
			for (RcvPeopleAdapter.DisplayData displayData : displayDataList) {
				if (displayData.select) {
					insertData(displayData.data.getUserId(), displayData.data.getUserName());
					break;
				}
			}
		});
		// On dismiss the window alpha is reset to 1 and the dim flag is added back to the window.
		popupPeople.setOnDismissListener(() -> {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 1f;
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			getWindow().setAttributes(lp);
		});
	}

	/**
	 * Forwarding writes a relay record with sync "0" and moves the task row's currId to the chosen
	 * person. When online, the record is then posted to the server on a pool thread. Back on the
	 * UI thread, an upload runs if auto-sync is on, and the screen closes with a success toast.
	 * When offline, the screen closes at once and the record stays at sync "0".
	 */
	private void insertData(String manageUserId, String manageUserName) {
		ContentResolver cr = getContentResolver();
		final String relayUserId = userId;
		final String relayUserName = QPIApplication.getString("userName", "");
		PublicFunctions.getRandomUUID();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The relay time uses the device's local time in "yyyy-MM-dd HH:mm:ss" form.
		final String relayTime = sdf.format(new Date());
		final ContentValues values = new ContentValues();
		values.put("inspectTaskId", task.getTaskId());
		values.put("relayTime", relayTime);
		values.put("relayUserId", relayUserId);
		values.put("relayUserName", relayUserName);
		values.put("managerUserId", manageUserId);
		values.put("managerUserName", manageUserName);
		// Joining an empty array gives "", so no helper ids are stored.
		values.put("helpUserIds", join(",", new String[]{}));
		values.put("sync", "0");
		// The record's currUserId is the forwarding user, while the task row's currId below
		// becomes the chosen person.
		values.put("currUserId", userId);
		values.put("remark", "");
		cr.insert(QPIPhoneProvider.INSPECT_RECORD_URI, values);

		String where = "userId" + "=?" + " AND " + "taskId" + "=?";
		ContentValues valuesTask = new ContentValues();
		valuesTask.put("currId", manageUserId);
		cr.update(QPIPhoneProvider.INSPECT_TASK_URI, valuesTask, where, new String[]{userId, task.getTaskId()});

		if (PublicFunctions.isNetworkAvailable(getContext())) {
			QPIThreadPool.HTTP_THREAD_POOL.execute(() -> {
				// run is called directly on the pool thread, so the UI step waits for the request
				// to finish, whatever the server replies.
				new SubmitThread(values).run();
				runOnUiThread(() -> {
					if (PublicFunctions.checkIsAutoSync(getContext())) {
						QPIEquipmentUploadTask uploadTask = new QPIEquipmentUploadTask(getContext(), null);
						uploadTask.setTaskId(task.getTaskId());
						// The upload task's run is called directly on the UI thread, before the
						// screen closes.
						uploadTask.run();
						dispathComplete();
					} else {
						dispathComplete();
					}
					ToastUtil.show(R.string.relay_success);
				});
			});
		} else {
			dispathComplete();
		}
	}

	/**
	 * Sends one relay record to the server, renaming local columns to server parameters
	 * (inspectTaskId becomes taskId, managerUserId becomes manageUserId). On a result of 1 it
	 * marks every relay record of that task as synced and moves that task's attachments from
	 * status '3' to '4'. The response stream is closed in the finally block whenever it was
	 * obtained.
	 */
	private class SubmitThread implements Runnable {

		private ContentValues values;

		public SubmitThread(ContentValues values) {
			this.values = values;
		}

		@Override
		public void run() {
			InputStream response = null;
			try {
				XMLParseTool parseTool = new XMLParseTool();
				Map<String, String> param = new HashMap<>();
				String inspectTaskId = values.getAsString("inspectTaskId");
				param.put("taskId", inspectTaskId);
				param.put("relayTime", values.getAsString("relayTime"));
				param.put("relayUserId", values.getAsString("relayUserId"));
				param.put("manageUserId", values.getAsString("managerUserId"));
				param.put("helpUserIds", values.getAsString("helpUserIds"));
				param.put("remark", values.getAsString("remark"));
				String url = "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_uploadTaskRalayRecordTI.do";
				// The query-string form is only for the log; the request itself sends the
				// parameter map.
				Log.i("url:" + url
						+ "?taskId=" + param.get("taskId") + "&relayTime=" + param.get("relayTime") + "&relayUserId=" + param.get("relayUserId")
						+ "&manageUserId=" + param.get("manageUserId") + "&helpUserIds=" + param.get("helpUserIds") + "&remark=" + param.get("remark"));
				response = PublicFunctions.submitToServer(
						url, param);
				int result = parseTool.getFixTaskUpdateResult(response);
				Log.i("submit inpect record result:" + result);

				if (1 == result) {
					// This local variable hides the field of the same name and is cleared and
					// reused for the attachment update.
					ContentValues values = new ContentValues();
					values.put("sync", "1");
					ContentResolver cr = EquipTaskDetailActivity.this.getContentResolver();
					String where = "inspectTaskId" + "=?";
					String[] selectionArgs = new String[]{
							inspectTaskId
					};
					cr.update(QPIPhoneProvider.INSPECT_RECORD_URI, values, where, selectionArgs);
					values.clear();
					values.put("status", "4");
					cr.update(QPIPhoneProvider.TASK_ATTACHMENTS_URI,
							values,
							"serverTaskDetailId" + "=? AND status='3'", selectionArgs);

				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (response != null) {
					try {
						response.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Puts the separator between elements and not after the last one: ["a","b"] with "," gives
	 * "a,b", and an empty array gives "".
	 */
	private String join(String separator, Object[] array) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < array.length; i++) {
			if (i == array.length - 1) {
				sb.append(array[i]);
			} else {
				sb.append(array[i]).append(separator);
			}
		}
		return new String(sb);
	}

	private void dispathComplete() {
		// Tells the task list to refresh and then leaves the screen.
		EventBus.getDefault().post(new TaskEvent(0, 0));
		finish();
	}

	/**
	 * Only inspection tasks (category 1) are acted on. The grabbed task is first stored by the
	 * download tool, then its row is set to state 0, unsynced, with helper flag "1", this user as
	 * handler, and task_source 1. After that the task list opens for that category in state 0 and
	 * this screen finishes.
	 */
	private void processGetTaskResult(int result, InspectTask task) {
		// 巡检任务
		if (task.getTaskCategory() == 1) {
			new EquipmentSyncDownloadTool(this, null).inspectOrUpdateTask(task, null);
			// 拉取到的任务状态修改为正常状态，且是我处理
			String taskId = task.getTaskId();
			ContentValues valuesTask = new ContentValues();
			valuesTask.put("taskState", 0);
			valuesTask.put("isSyncStatus", 0);
			valuesTask.put("helpUserFlag", "1");
			valuesTask.put("currId", userId);
			valuesTask.put("currName", QPIApplication.getString("userName", ""));
			valuesTask.put("task_source", 1);
			String selectionTask = "taskId" + "=?" + " and " + "userId" + "=?";
			String[] selectionArgs = new String[]{taskId, userId};
			getContentResolver().update(QPIPhoneProvider.INSPECT_TASK_URI, valuesTask, selectionTask, selectionArgs);
			Intent inspectListIntent = new Intent(this, EquipTaskListActivity.class);
			inspectListIntent.putExtra(EquipTaskListActivity.PARAM_TYPE, task.getTaskCategory());
			inspectListIntent.putExtra(EquipTaskListActivity.PARAM_STATE, 0);
			startActivity(inspectListIntent);
			finish();
		}
	}

	/**
	 * Posts the user and task id to grab the order and returns the body decoded as UTF-8. It
	 * returns "" when the stream is null or any exception is thrown.
	 */
	protected class GetTaskOrderTask extends AsyncTask<Void, Void, String> {
		InspectTask inspectTask;

		public GetTaskOrderTask(InspectTask inspectTask) {
			this.inspectTask = inspectTask;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(Void... params) {
			String result = "";
			try {
				XMLParseTool tool = new XMLParseTool();
				Map<String, String> paramMap = new HashMap<>();
				paramMap.put("userId", userId);
				paramMap.put("taskId", inspectTask.getTaskId());
				String url = "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_grabOrderTI.do";
				Log.i("url:" + url + "?userId=" + paramMap.get("userId") + "&taskId=" + paramMap.get("taskId"));
				InputStream inputStream = tool.submitToServer(url, paramMap, false);
				if (inputStream != null) {
					result = new String(JsonUtils.readInputStream(inputStream), "UTF-8");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			LogUtil.i("GetTaskOrderTask result:" + result);
			pdGetWorkOrder.dismiss();
			ErrorMsg errorMsg = JsonUtils.getResult(result);
			if (errorMsg.result != 1) {
				int failedResult = errorMsg.result;
			} else {
				processGetTaskResult(errorMsg.result, inspectTask);
			}
			ToastUtil.show(errorMsg.errMsg);
		}
	}


	/**
	 * Reads the project's people of the configured personType, optionally filtered by name, and
	 * fills users on the main thread.
	 */
	private class LoadUsersTask extends AsyncTask<String, Void, Cursor> {

		@Override
		protected Cursor doInBackground(String... params) {
			String search = params[0];
			Cursor cursorUsers = null;
			String selection = "projectId" + " LIKE '%"
					+ projectId + "%' and " + "personType"
					+ "='" + personType + "' ";
			String[] selectionArgs = null;
			if (!PublicFunctions.isStringNullOrEmpty(search)) {
				selection += " AND " + "userName"
						+ " LIKE ?";
				selectionArgs = new String[]{"%" + search + "%"};
			}
			// This text forms valid SQL only if the provider wraps the selection in parentheses.
			// It closes that group, groups rows by userId so each user appears once, and opens a
			// parenthesis for the wrapper to close.
			selection += ") group by (" + "userId";
			cursorUsers = getContentResolver().query(
					QPIPhoneProvider.PATROL_PERSON_URI,
					new String[]{"userName",
							"userId",
							"userAccount"}, selection,
					selectionArgs, null);
			return cursorUsers;
		}

		@Override
		protected void onPostExecute(Cursor result) {
			super.onPostExecute(result);
			// The list is cleared first, so a null cursor leaves it empty. Rows with a null userId
			// are skipped, and the popup is built even when no users were found.
			users.clear();
			if (result != null) {
				// On an empty cursor moveToFirst fails, isAfterLast is true, and the loop body
				// never runs.
				result.moveToFirst();
				while (!result.isAfterLast()) {
					User user = new User();
					user.setUserAccount(result.getString(result
							.getColumnIndex("userAccount")));
					String id = result.getString(result
							.getColumnIndex("userId"));
					user.setUserId(id);
					user.setUserName(result.getString(result
							.getColumnIndex("userName")));
					if (id != null) {
						users.add(user);
					}
					result.moveToNext();
				}
				result.close();
			}
			initPeoplePopup();

		}

	}

	/**
	 * Fetches the task's operation history by its id and parses the XML reply. Any failure yields
	 * null, which hides the operation section.
	 */
	protected class GetOperationRecord extends AsyncTask<Void, Void, List<TaskOperationRecord>> {

		private XMLParseTool tool = new XMLParseTool();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected List<TaskOperationRecord> doInBackground(Void... params) {
			List<TaskOperationRecord> result = null;
			try {
				// 设置参数
				Map<String, String> paramMap = new HashMap<>();
				paramMap.put("taskIds", task.getTaskId());
				String url = "http://203.0.113.10:5905/qpi/rest/sync_SyncDevicePatrolRule_getTaskRelayRecordTI.do";
				LogUtil.i("url:" + url + "?taskIds=" + paramMap.get("taskIds"));
				InputStream inStream = HttpUtil.submitToServer(url, paramMap);
				try {
					result = tool.getTaskOperationRecord(inStream);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
				if (inStream != null) inStream.close();
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<TaskOperationRecord> result) {
			super.onPostExecute(result);
			if (result == null || result.size() == 0) {
				llOperation.setVisibility(View.GONE);
			} else {
				List<RcvEquipOperationRecordAdapter.DisplayData> displayDataList = new ArrayList<>();
				for (TaskOperationRecord taskOperationRecord : result) {
					String name;
					// The creator is shown as the name alone, or as the name followed by the phone
					// in 【】 when a phone is present, for example a phone of 123 becomes "【123】"
					// after the name.
					if (TextUtils.isEmpty(taskOperationRecord.getCreatorPhone())) {
						name = String.format("%s", taskOperationRecord.getCreatorName());
					} else {
						name = String.format("%s【%s】",
								taskOperationRecord.getCreatorName(),
								taskOperationRecord.getCreatorPhone());
					}
					displayDataList.add(new RcvEquipOperationRecordAdapter.DisplayData(PublicFunctions.getStandardDisplayTimeNew(taskOperationRecord.getCreateDate()),
							taskOperationRecord.getTypeName(), name, taskOperationRecord.getRemark()));
				}
				rcvEquipOperationRecordAdapter.replaceData(displayDataList);
				if (result.size() == 0) {
					llOperation.setVisibility(View.GONE);
				} else {
					llOperation.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	//加载人员权限
	private void loadIsManager() {
		new AsyncTask<Void, Void, String>() {

			protected String doInBackground(Void... params) {
				String result = "";
				String url = "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_getUserExcuteReportTI.do" + "?userId=" + userId + "&type=1";
				LogUtil.i("url:" + url);
				try {
					result = new ParseTool().getUrlDataOfGet(url, false);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				return result;
			}

			protected void onPostExecute(String result) {
				LogUtil.i("loadInspectData result:" + result);
				if (!PublicFunctions.isStringNullOrEmpty(result)) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						isManager = jsonObject.optInt("isManager") == 1;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 同步数据，SDK外部使用时，进入时强制同步数据
	 */
	private void syncData() {
		// Chooses the sync type from the state: 0 gives 0 and 1 gives 2. Any other state skips the
		// sync and renders straight away.
		int syncType = 0;
		if (state == 0) {
			syncType = 0;
		} else if (state == 1) {
			syncType = 2;
		} else {
			initViewState();
			return;
		}
		// The dialog stays up until syncComplete. Passing this as the listener routes every sync
		// message to handleMessage.
		dialog = PublicFunctions.showProgressDialog(this, -1, R.string.equip_loading, true, false, null);
		new SyncDataUtil().syncDevice(this, syncType, this);
	}

	@Override
	public void handleMessage(int msgWhat, String msgBody, Object msgObject) {
			switch (msgWhat) {
				case 30:
				case 32:
					break;
				case 31:
					syncComplete(false);
					// The returned handler is kept for the attachment dialog's exit button.
					mChildHandler = PublicFunctions.syncMaintainFailedAlert(this, this);
					if (mAttachmentDialog != null && mAttachmentDialog.isShowing() && !isFinishing()) {
						mAttachmentDialog.dismiss();
					}
					new AlertDialog.Builder(this).setTitle(R.string.syc_failed)
							.setMessage(msgBody == null ? getString(R.string.syc_failed) : msgBody)
							.setIcon(android.R.drawable.ic_dialog_info)
							.setPositiveButton(R.string.retry,
									(dialog, which) -> {
										dialog.dismiss();
										syncData();
									})
							.setNegativeButton(R.string.cancel, null).show();
					break;
				case 33:
					Toast.makeText(this,
							R.string.cannot_connect_to_the_server,
							Toast.LENGTH_SHORT).show();
					PublicFunctions.checkWifi(this);
					syncComplete(false);
					break;
				case 48:
				case 50:
				case 54:
					break;
				case 49:
					// msgBody must be an integer percentage, because parseInt throws on any other
					// text. The update happens only while the dialog is showing.
					if (mAttachmentDialog != null && mAttachmentDialog.isShowing()) {
						mAttachmentProcess.setText(msgBody + "");
						mAttachmentPercentage.setText(msgBody + "%");
						mAttachmentProcessBar.setProgress(Integer.parseInt(msgBody));
					}
					break;
				case 51: {
					// msgObject holds a file path, which is opened only when it is not empty.
					String path = "";
					if (msgObject != null) {
						path = (String) msgObject;
					}
					if (path != null && !TextUtils.isEmpty(path)) {
						PublicFunctions.doOpenFile(path, this);
					}
					break;
				}
				case 52:
					if (mAttachmentDialog != null && mAttachmentDialog.isShowing() && !isFinishing()) {
						mAttachmentDialog.dismiss();
					}
					syncComplete(true);
					ToastUtil.showLong(this,
							R.string.syc_successfully);
					EventBus.getDefault().post(new HomeEvent(0));
					break;
				// Session-ending codes share one pattern: close the progress dialog, show the
				// reason, log out, return 405 to the caller and finish.
				case 53:
					syncComplete(false);
					ToastUtil.showLong(this, R.string.please_relogin);
					logout();
					setResult(405);
					finish();
					break;
				case 56:
					if (mAttachmentDialog != null && mAttachmentDialog.isShowing() && !isFinishing()) {
						mAttachmentDialog.dismiss();
					}
					break;
				case 57:
				case 67:
					break;
				case 68:
					syncComplete(false);
					ToastUtil.showLong(this, R.string.sync_user_password_error);
					logout();
					setResult(405);
					finish();
					break;
				case 69:
					syncComplete(false);
					ToastUtil.showLong(this, R.string.sync_user_department_not_found);
					logout();
					setResult(405);
					finish();
					break;
				case 70:
					ToastUtil.showLong(this, R.string.server_problem);
					syncComplete(false);
					break;
				case 81:
				case 82:
				case 83:
				case 115:
				case 116:
				case 117:
				case 118:
					break;
				case 38: {
					// If the dialog exists and is showing, or the activity is finishing, it is
					// reset to zero progress with the new message. Otherwise a new non-cancelable
					// dialog is inflated and shown, and its exit button sends 39 to mChildHandler
					// when one is set.
					String message = "";
					if (msgObject != null) {
						message = (String) msgObject;
					}
					if (mAttachmentDialog != null && (mAttachmentDialog.isShowing() || isFinishing())) {
						mAttachmentMessage.setText(message);
						mAttachmentProcess.setText("0");
						mAttachmentPercentage.setText("0%");
						mAttachmentProcessBar.setProgress(0);
					} else {
						View view = View.inflate(this, R.layout.processdialog, null);
						mAttachmentMessage = (TextView) view.findViewById(R.id.message);
						mAttachmentProcess = (TextView) view.findViewById(R.id.process);
						mAttachmentPercentage = (TextView) view.findViewById(R.id.percentage);
						mAttachmentProcessBar = (ProgressBar) view.findViewById(R.id.progress_horizontal);
						mAttachmentMessage.setText(message);
						mAttachmentProcess.setText("0");
						mAttachmentPercentage.setText("0%");
						mAttachmentProcessBar.setProgress(0);
						mAttachmentDialog = new AlertDialog.Builder(this).setView(view).setTitle(R.string.upload_attachment).setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if (mChildHandler != null) {
									mChildHandler.sendEmptyMessage(39);
								}
							}
						}).create();
						mAttachmentDialog.setCancelable(false);
						mAttachmentDialog.show();
					}
					break;
				}
				case 63:
					// Opens the authorization screen, returns 405 and finishes.
					Intent intent = new Intent(this, QPIAuthorizeCommonActivity.class);
					startActivity(intent);
					setResult(405);
					finish();
					break;
				case 75:
					syncComplete(false);
					PublicFunctions.showTimeConfigurationPannel(this);
					break;
				case 404:
					syncComplete(false);
					ToastUtil.showLong(this,
							R.string.sync_user_not_found);
					logout();
					setResult(405);
					finish();
					break;
			}
	}

	/**
	 * Both branches dismiss the progress dialog. Only a successful sync reloads the task, and
	 * through it renders the view, since initInspectTask is the only path to initViewState in this
	 * case.
	 */
	private void syncComplete(boolean toTaskList) {
		if (toTaskList) {
			PublicFunction.dismissDialog(dialog);
			initInspectTask();
		} else{
            PublicFunction.dismissDialog(dialog);
        }
	}

	/**
	 * 根据taskId从本地数据库读取任务内容
	 */
	public void initInspectTask() {
		// Queries by taskId alone, without a user condition, and builds the task from the first
		// row. With no row, an earlier task is kept. With no task at all, a toast is shown and the
		// screen finishes after 500 ms.
		String selectTaskSql = "taskId" + " =?";
		Cursor taskCur = this.getContentResolver().query(
				QPIPhoneProvider.INSPECT_TASK_URI, null, selectTaskSql, new String[]{taskId},
				null);
		if (taskCur != null && taskCur.moveToFirst()) {
			task = new InspectTask();
			int category = taskCur.getInt(taskCur
					.getColumnIndex("taskCategory"));
			String endDateString = taskCur
					.getString(taskCur
							.getColumnIndex("fullEndDate"));
			task.setFullEndDate(endDateString);
			task.setTaskCategory(category);
			String taskIdString = taskCur
					.getString(taskCur
							.getColumnIndex("taskId"));
			task.setTaskId(taskIdString);
			task.setTaskState(taskCur.getString(taskCur
					.getColumnIndex("taskState")));
			task.setStandardLeveId(taskCur
					.getString(taskCur
							.getColumnIndex("standardLeveId")));
			task.setUserName(QPIApplication.getString(
					"userName", ""));
			task.setStartTime(taskCur.getString(taskCur
					.getColumnIndex("startTime")));
			String endTime = taskCur.getString(taskCur
					.getColumnIndex("endTime"));
			task.setEndTime(endTime);
			task.setIntervalType(taskCur.getString(taskCur
					.getColumnIndex("intervalType")));
			task.setIntervalNum(taskCur.getString(taskCur
					.getColumnIndex("intervalNum")));
			task.setCurrId(taskCur
					.getString(taskCur
							.getColumnIndex("currId")));
			task.setCurrName(taskCur
					.getString(taskCur
							.getColumnIndex("currName")));
			task.setTaskSource(taskCur.getInt(taskCur.getColumnIndex("task_source")));
			String projectId = taskCur.getString(taskCur.getColumnIndex("projectId"));
			task.setProjectId(projectId);

			String deviceIds = taskCur.getString(taskCur
					.getColumnIndex("deviceId"));
			task.setDeviceIds(deviceIds);
			task.setUserId(taskCur.getString(taskCur
					.getColumnIndex("userId")));
			task.setUserName(QPIApplication.getString("userName", ""));
			task.setProjectName(taskCur.getString(taskCur
					.getColumnIndex("projectName")));
			task.setLocationId(taskCur.getString(taskCur
					.getColumnIndex("locationId")));
			task.setLocationName(taskCur.getString(taskCur
					.getColumnIndex("locationName")));
			String tempTaskType = taskCur.getString(taskCur.getColumnIndex("taskType"));
			task.setTaskType(tempTaskType);
			// The handleTime column becomes the final time, which afterScanDevice uses as the
			// lower bound for counting submitted records.
			task.setFinalTime(taskCur.getString(taskCur
					.getColumnIndex("handleTime")));
			task.setNextDealTime(taskCur
					.getString(taskCur
							.getColumnIndex("nextTime")));
			task.setStandardSampleRate(taskCur
					.getInt(taskCur
							.getColumnIndex("sampleRate")));
			task.setRuleName(taskCur
					.getString(taskCur
							.getColumnIndex("ruleName")));
			task.setIsScan(taskCur
					.getInt(taskCur
							.getColumnIndex("isScan")));
			task.setRuleId(taskCur
					.getString(taskCur
							.getColumnIndex("deviceRuleId")));
			task.setSystemId(taskCur
					.getString(taskCur
							.getColumnIndex("deviceSystemId")));
			task.setFullStartDate(taskCur
					.getString(taskCur
							.getColumnIndex("fullStartDate")));
			task.setHelpUserInfo(taskCur.getString(taskCur
					.getColumnIndex("helpUserInfo")));
			task.setRuleInfo(taskCur
					.getString(taskCur
							.getColumnIndex("ruleInfo")));
			task.setAuditState(taskCur
					.getString(taskCur
							.getColumnIndex("auditState")));

			// 巡检任务已过结束时间时，状态置为2（逾期）
			if (category == 1 && timeCompare(endDateString)) {
				ContentValues values = new ContentValues();
				values.put("taskState", "2");
				String where = "userId =?  AND taskId =? AND cycle<>'0'";
				this.getContentResolver().update(QPIPhoneProvider.INSPECT_TASK_URI, values, where, new String[]{userId, taskIdString});
			}

		}
		if (taskCur != null && !taskCur.isClosed()) {
			taskCur.close();
		}
		if (task == null) {
			ToastUtil.showLong(this, R.string.equip_task_not_find);
			new Handler().postDelayed(this::finish, 500);
		} else {
			initViewState();
		}
	}

	/**
	 * Returns true when endTime is before now. Both strings use "yyyy-MM-dd HH:mm:ss" with
	 * zero-padded, fixed-width fields, so comparing them character by character matches comparing
	 * the times. An empty end time counts as not passed.
	 */
	private boolean timeCompare(String endTime) {
		if (PublicFunctions.isStringNullOrEmpty(endTime)) {
			return false;
		}
		String now = PublicFunctions.milMillis2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
		if (PublicFunctions.isStringNullOrEmpty(now)) {
			return false;
		}
		return endTime.compareTo(now) < 0;
	}
}
