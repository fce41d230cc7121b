/*
 * Drives the form a worker fills in to mark a work order as finished, then sends it to the server.
 * When an id arrives in the intent, the order's details and its second-level type list are
 * requested. The details response fills the fields and shows rows by the order's source and type
 * code. Choices made on other screens return through activity results or EventBus events and land
 * in shared fields and JSON arrays. On submit, the form is checked, each photo is compressed with
 * Luban and uploaded to OSS, and the completion request goes out only after every upload has
 * reported back.
 */
package com.obrevo.worker.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.lcw.library.imagepicker.ImagePicker;
import com.obrevo.worker.R;
import com.obrevo.worker.adapter.ChoicePicAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.dialog.LCPermissionUtils;
import com.obrevo.worker.entity.ChoiceRepairContentEntity;
import com.obrevo.worker.entity.DataSubmittedSuccessfullyEntity;
import com.obrevo.worker.entity.DetailsOfTheWorkListEntity;
import com.obrevo.worker.entity.EmployeeRepotRQCodeResultEntity;
import com.obrevo.worker.entity.IntegralDistributionEntity;
import com.obrevo.worker.entity.IntegralEntity;
import com.obrevo.worker.entity.MaterialsWareListOfEntity;
import com.obrevo.worker.entity.NewspagerReportTypeTwoEntity;
import com.obrevo.worker.entity.PatrolInspectionMaterialEntity;
import com.obrevo.worker.entity.RepairTypeEntity;
import com.obrevo.worker.entity.StaffWorkListAcceptOneEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.oss.OssService;
import com.obrevo.worker.utils.GlideLoader;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.LoadingUtil;
import com.obrevo.worker.utils.LogUtil;
import com.obrevo.worker.utils.OssUploadUtils;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.utils.ToastUtil;
import com.obrevo.worker.view.AccurateHeightGridView;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 处理完成
 */

public class ProcessingCompletionActivity extends BaseActivity implements View.OnClickListener, OssUploadUtils.OSSUploadXCallBack, HttpCenter.XCallBack, ChoicePicAdapter.OnDeletePicListener {
    private LinearLayout mLl_processing_completion_back;
    private RelativeLayout mRl_processing_completion_type_report;
    private TextView mTv_processing_completion_report_type;
    private TextView mTv_processing_completion_report_point_of_point;
    private LinearLayout mLl_processing_completion_report_object;
    private TextView mTv_processing_completion_report_object;
    private LinearLayout mLl_processing_completion_report_execution;
    private TextView mTv_processing_completion_condition;
    private EditText mEt_processing_completion_describe;
    private AccurateHeightGridView mAhgv_processing_completion_photo;
    private TextView mTv_processing_completion_submit;
    /**
     * Set only by the result for request code 1003, whose id then also replaces taskTypeId.
     */
    private String typeOfReportId;
    private String typeReportName;
    /**
     * Point id passed to SelectPatrolImageActivity; it comes from the details' auto id or from the
     * point picker's "pointId" extra.
     */
    private String pointId;
    /**
     * Point id sent with the completion request; it comes from the details or from the picker's
     * "tianWenId" extra. setUpInterface fills the point-object label from the details only when
     * this is non-empty.
     */
    private String uploadPointId;
    /**
     * Object ids copied into objectJsonArray at submit; they come from the details, the point
     * picker or the object picker, whichever reported last.
     */
    private String[] objectIds;
    /**
     * Work order id from the details, sent as a string in the completion request.
     */
    private int workId;
    /**
     * Starts as the intent extra, then the details response, a second-level type event or result
     * 1003 can each overwrite it; the last of these wins.
     */
    private String taskTypeId;
    private OssUploadUtils ossUploadUtils;
    /**
     * Files queued for compression in one submit; its size is the total the upload counts are
     * compared against.
     */
    private List<File> files = new ArrayList<>();
    private OssService ossService;
    private ChoicePicAdapter choicePicAdapter;
    /**
     * Request code for the image picker, matched in onActivityResult.
     */
    private static final int RESULT_UPLOAD_IMAGE_CHOICE_PHOTO = 2;
    /**
     * Local photo paths shown by the grid, plus the "000" entry whose cell opens the picker; the
     * adapter is built on this same list.
     */
    private List<String> photoUrl = new ArrayList<>();
    /**
     * Counts the "000" entry too: with one photo the list holds 2 items, so 4 - 2 = 2 more can be
     * picked, and at most 3 photos can be held.
     */
    private int maxCount = 4;
    /**
     * Key of the most recent upload; each compressed file gets a new one.
     */
    private String picFileName;
    /**
     * Stays -1 until a completion condition event maps a status into 1 to 4; sent as text in the
     * request.
     */
    private int mIntRepairStatus = -1;
    /**
     * Trimmed description, read at submit and sent in the request.
     */
    private String content;
    /**
     * When true, the pickers for materials, points and integral also get the community and master
     * ids, or the city and community names, taken from the intent.
     */
    private boolean isPush;
    private String cityName;
    private String communityName;
    private ImageView mIv_employee_arrow;
    private TextView mTv_employee;
    private LinearLayout mLl_material_usage;
    private TextView mTv_material_usage;
    /**
     * OSS keys added as each compression succeeds, in the order the compressions finish.
     */
    private List<String> imageName = new ArrayList<>();
    /**
     * Built from imageName right before the request; recreated at every submit so keys from an
     * earlier try are not sent twice.
     */
    private JSONArray jsonArrayName = new JSONArray();
    /**
     * Rebuilt from scratch by each material event; sent as is, empty if no materials were chosen.
     */
    private JSONArray materialJsonArray = new JSONArray();
    /**
     * Built at submit only when objectIds is non-empty; otherwise it keeps its earlier value,
     * which starts as null.
     */
    private JSONArray objectJsonArray;
    private RelativeLayout mRlProcessingRepairContent;
    private TextView mTvProcessingRepairContent;
    private RelativeLayout mRlProcessingDistributionIntegral;
    /**
     * Entries of masterId and integral; emptied when the repair content changes to another id and
     * rebuilt by each distribution event.
     */
    private JSONArray integralDistributionJsonArray = new JSONArray();
    private TextView mTvProccessingSelectNumber;
    /**
     * Work order id from the intent; without it no details are requested.
     */
    private String id;
    /**
     * Held so that registration happens once and can be undone in onDestroy.
     */
    private EventBus mEventBus;
    /**
     * Null until repair content is picked; the integral row refuses to open while it is null, and
     * submit rejects it when integral is on for some type codes.
     */
    private Integer finishContentId;
    /**
     * Standard integral of the chosen repair content, handed to the distribution screen.
     */
    private Integer standardIntegral;
    /**
     * Mirrors integralDistributionJsonArray and is sent back to the distribution screen so it can
     * show the earlier split.
     */
    ArrayList<IntegralEntity> integralList = new ArrayList<>();
    /**
     * Master and community ids given to pickers when isPush; they default to the logged-in
     * worker's values.
     */
    private String currentMasterId;
    private String currentCommunityId;
    /**
     * Source of the order from the details (1 to 4 per setUpInterface); it stays 0 until the
     * details arrive, and then no source-specific checks run.
     */
    private int source;
    private RelativeLayout mRLProcessingCompletionEquipment;
    private TextView mTvProcessingEquipment;
    /**
     * Device id and name from the details or a scanned code; both are sent with the request.
     */
    private String equipId;
    private String equipName;
    /**
     * True when the second-level type list came back with code 0 and at least one entry; submit
     * then requires secondTypeId.
     */
    private boolean hadSecondTypeId;
    /**
     * Set only by the second-level type event; "0", null or empty all count as not chosen.
     */
    private String secondTypeId;
    /**
     * Parsed details response; setUpInterface and the type row click read its data.
     */
    private DetailsOfTheWorkListEntity singleBean;
    private int role = -1;
    private LinearLayout mLlProcessingCompletionEquipment;
    private View mEquipmentUndeline;
    private TextView mTvProcessingPointAndObject;
    private RelativeLayout mRlProcessingPointAndObject;
    private View mPointObjectUndeline;
    private RelativeLayout mRl_processing_completion_point_of_point;
    /**
     * Type code from the details; it picks which rows are shown and which checks run.
     */
    private String typeCode;

    // 存储是否实施费用审批,1是为消耗物料,0为无消耗物料
    private Integer feeNeedAudit;
    // 实施费用需审批消耗的物料
    private String materialDetail;

    private LinearLayout mLlCostInvolved;
    private CheckBox mCbCostApproval;
    private RelativeLayout mRLCostApprovalDescribe;
    private EditText mEdtWhetherCostApprovalDescribe;
    private TextView mTvCostAprovalWordLength;
    /**
     * Object ids as the details returned them, copied into objectIds.
     */
    private List<String> pointObjIds;
    /**
     * Photos that failed compression in the current submit; reset to 0 at each submit.
     */
    private int compressFailCount;
    /**
     * Upload count last reported by an upload callback; a compression failure reuses it to tell
     * whether the batch is complete.
     */
    private int uploadedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews looks up views, and bindViews must run before
        // initData, which attaches the adapter to the grid and starts requests whose callbacks
        // write to those views.
        setContentView(R.layout.activity_processing_completion);
        //绑定组件
        bindViews();
        //初始化数据
        initData();
        //点击事件监听
        initOnClickListener();
        //oss初始化
        initOss();
    }

    @Override
    protected void onStart() {
        // Registration happens in onStart but is undone only in onDestroy, so events posted by
        // picker screens arrive while this screen is stopped behind them; the null check keeps a
        // later onStart from registering twice, which EventBus would reject.
        if (mEventBus == null) {
            mEventBus = EventBus.getDefault();
            mEventBus.register(this);
        }
        super.onStart();
    }

    private void initOss() {
        // The upload helper is a shared instance; its OSS service is fetched once here and used
        // for every upload.
        ossUploadUtils = OssUploadUtils.getOssUploadUtils();
        ossService = ossUploadUtils.getOssService(this);
    }

    private void initOnClickListener() {
        // Every clickable row goes to onClick, which switches on the view id.
        mLl_processing_completion_back.setOnClickListener(this);
        mRl_processing_completion_type_report.setOnClickListener(this);
        mRl_processing_completion_point_of_point.setOnClickListener(this);
        mLl_processing_completion_report_object.setOnClickListener(this);
        mLl_processing_completion_report_execution.setOnClickListener(this);
        mTv_processing_completion_submit.setOnClickListener(this);
        mLl_material_usage.setOnClickListener(this);
        mRlProcessingDistributionIntegral.setOnClickListener(this);
        mRlProcessingRepairContent.setOnClickListener(this);
        mLlProcessingCompletionEquipment.setOnClickListener(this);
        mRlProcessingPointAndObject.setOnClickListener(this);
        // 是否实施费用审批选框
        mCbCostApproval.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 显示/隐藏描述
                if (isChecked) {
                    // Only shows or hides the description box; whether the fee needs approval is
                    // read from the checkbox at submit time.
                    mRLCostApprovalDescribe.setVisibility(View.VISIBLE);
                } else {
                    mRLCostApprovalDescribe.setVisibility(View.GONE);
                }

            }
        });
        // 费用审批描述框字数显示
        mEdtWhetherCostApprovalDescribe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The count is taken after trimming, so "  abc " shows 3/300; typing past 300 only
                // warns, and submit is what rejects it.
                if (s != null) {
                    String trim = s.toString().trim();
                    int length = trim.length();
                    if (length > 300) {
                        ToastUtil.show(ProcessingCompletionActivity.this, "最多300个字");
                    }
                    mTvCostAprovalWordLength.setText(length + "/300");
                } else {
                    mTvCostAprovalWordLength.setText("0/300");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onClick(View v) {
        // Rows either open another screen or act directly; picker results come back through
        // onActivityResult or through EventBus handlers.
        switch (v.getId()) {
            case R.id.ll_processing_completion_back:
                finish();
                break;
            case R.id.rl_processing_completion_type_report:
                //直接跳到2级分类之类页面，不让选择分类
                Intent intent0 = new Intent(ProcessingCompletionActivity.this, NewspagerReportTypeTwoActivity.class);
                intent0.putExtra("typeId", String.valueOf(taskTypeId));
                intent0.putExtra("typeName", singleBean.getData().getTaskTypeName());
                startActivity(intent0);
                break;
            case R.id.rl_processing_completion_point_of_point:
                // Answered in onActivityResult under request 1002, which acts only when the result
                // code is 1001.
                Intent intent2 = new Intent(this, ChoicePointActivity.class);
                startActivityForResult(intent2, 1002);
                break;
            case R.id.ll_processing_completion_report_object:
                // The object picker lists objects of pointId; its answer arrives under request
                // 1001 whatever the result code.
                Intent intent = new Intent(ProcessingCompletionActivity.this, SelectPatrolImageActivity.class);
                intent.putExtra("pointId", pointId);
                startActivityForResult(intent, 1001);
                break;
            case R.id.ll_processing_completion_report_execution:
                // Started without a result request, so a chosen condition can only come back
                // through an event handler.
                Intent intent1 = new Intent(this, CompleteTypeActivity.class);
                intent1.putExtra("fromSelfCheck", true);
                startActivity(intent1);
                break;
            case R.id.tv_processing_completion_submit:
                submissionOfInformation();
                break;
            //物料使用
            case R.id.ll_material_usage:
                Intent intent3 = new Intent(this, MaterialManagementActivity.class);
                intent3.putExtra("fromType", String.valueOf(1));
                if (isPush) {
                    intent3.putExtra("isPush", true);
                    intent3.putExtra("communityName", communityName);
                    intent3.putExtra("cityName", cityName);
                }
                startActivity(intent3);
                // The chosen materials stay until the picker hands back new ones, which replace
                // them; leaving the picker without choosing keeps them, as the label shows.
                break;
            //分配积分
            case R.id.rl_processing_completion_distribution_integral:
                // Integral can only be split after repair content is picked, since
                // standardIntegral comes with that choice.
                if (finishContentId != null) {
                    //选择人员
                    Intent intent5 = new Intent(this, IntegralDistributionActivity.class);
                    intent5.putExtra("standardIntegral", standardIntegral);
                    intent5.putExtra("list", integralList);
                    if (isPush) {
                        intent5.putExtra("isPush", true);
                        intent5.putExtra("currentMasterId", currentMasterId);
                        intent5.putExtra("currentCommunityId", currentCommunityId);
                    }
                    startActivity(intent5);
                } else {
                    ToastUtil.show(ProcessingCompletionActivity.this, "请选择维修内容");
                }

                break;
            case R.id.rl_processing_completion_repair_content:
                //选择维修内容
                Intent intent4 = new Intent(this, OneChoiceRepairContentActivity.class);
                startActivity(intent4);
                break;
            case R.id.rl_processing_completion_point_and_object:
                //选择点位对象
                Intent intent6 = new Intent(ProcessingCompletionActivity.this, ChoicePointActivity.class);
                if (isPush) {
                    intent6.putExtra("isPush", true);
                    intent6.putExtra("currentMasterId", currentMasterId);
                    intent6.putExtra("currentCommunityId", currentCommunityId);
                }
                startActivityForResult(intent6, 1002);
                break;
            case R.id.ll_processing_completion_equipment:
                //获取相机权限
                getQRCodePermission();
                break;
        }
    }

    /**
     * 获取相机权限
     */
    private void getQRCodePermission() {
        // Request code 0 is passed to LCPermissionUtils, which matches it when
        // onRequestPermissionsResult forwards the answer.
        LCPermissionUtils.requestPermissions(ProcessingCompletionActivity.this,
                0, new String[]{Manifest.permission.CAMERA},
                new LCPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        //扫描二维码
                        Intent intent = new Intent(ProcessingCompletionActivity.this, CaptureActivity.class);
                        startActivityForResult(intent, 1010);
                    }

                    @Override
                    public void onPermissionDenied(String[] deniedPermissions, boolean alwaysCheckDenied) {
                        ToastUtil.show(ProcessingCompletionActivity.this, "拒绝使用摄像头");
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            // Forwarding here is what makes the listener above fire; an exception from either call
            // is printed and dropped.
            LCPermissionUtils.onRequestPermissionsResult(ProcessingCompletionActivity.this, requestCode, permissions, grantResults);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择自点报类型，eventBus接收
     *
     * @param dataBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewspagerReportTypeTwoEntity.DataBean dataBean) {
        // The label shows "type-second", and both ids are replaced, so choosing here satisfies the
        // second-level check in submit.
        String tasktypeName = dataBean.getTasktypeName();
        String name = dataBean.getName();
        mTv_processing_completion_report_type.setText(tasktypeName + "-" + name);
        secondTypeId = String.valueOf(dataBean.getId());
        taskTypeId = String.valueOf(dataBean.getTasktypeId());
    }

    /**
     * 根据来源设置界面显示
     *
     * @param source   1 自点报（本地上传）  2  手机上传   3 扫码入口  4 手机上传（无工单信息）
     * @param typeCode 工单类型（YG_DT:点痛,YG_XFWB:巡防外包,YG_GCWX:工程维修,YG_HJLH:环境绿化,YG_KHFW:客户服务,YG_ZXWH:智巡维护,YG_QT:其他）
     */
    private void setUpInterface(int source, String typeCode) {
        // Rows are only switched on here, besides a few switched off, so any row not named keeps
        // its visibility from the layout. For example, source 2 with YG_GCWX and integral off
        // shows point-object, equipment and material rows and hides repair content and
        // distribution.
        if (source == 2 && typeCode.length() > 0) {
            // With integral on, these types also show repair content; the cost approval box is
            // shown either way.
            if ("YG_DT".equals(typeCode) || "YG_XFWB".equals(typeCode)) {
                //点痛  巡防外包
                if (MyApplication.isOpenIntegral == 1) {
                    //开启了积分分配
                    mRlProcessingPointAndObject.setVisibility(View.VISIBLE);
                    if (uploadPointId != null && !"".equals(uploadPointId)) {
                        mTvProcessingPointAndObject.setText(singleBean.getData().getPointName() + " - " + singleBean.getData().getPointObjNames());
                    }
                    mRLProcessingCompletionEquipment.setVisibility(View.VISIBLE);
                    mEquipmentUndeline.setVisibility(View.VISIBLE);
                    mTvProcessingEquipment.setText(equipName);
                    mRlProcessingRepairContent.setVisibility(View.VISIBLE);
                    mLlCostInvolved.setVisibility(View.VISIBLE);
                } else {
                    mRlProcessingPointAndObject.setVisibility(View.VISIBLE);
                    if (uploadPointId != null && !"".equals(uploadPointId)) {
                        mTvProcessingPointAndObject.setText(singleBean.getData().getPointName() + " - " + singleBean.getData().getPointObjNames());
                    }
                    mRLProcessingCompletionEquipment.setVisibility(View.VISIBLE);
                    mEquipmentUndeline.setVisibility(View.VISIBLE);
                    mTvProcessingEquipment.setText(equipName);
                    mRlProcessingRepairContent.setVisibility(View.GONE);
                    mLlCostInvolved.setVisibility(View.VISIBLE);
                }
            } else if ("YG_GCWX".equals(typeCode)) {
                //工程维修
                if (MyApplication.isOpenIntegral == 1) {
                    // With integral on, engineering repairs show the repair content and integral
                    // rows as well as materials.
                    Log.e("TAG", "ProcessingCompletionActivity setUpInterface()");
                    mRlProcessingPointAndObject.setVisibility(View.VISIBLE);
                    if (uploadPointId != null && !"".equals(uploadPointId)) {
                        mTvProcessingPointAndObject.setText(singleBean.getData().getPointName() + " - " + singleBean.getData().getPointObjNames());
                    }
                    mRLProcessingCompletionEquipment.setVisibility(View.VISIBLE);
                    mEquipmentUndeline.setVisibility(View.VISIBLE);
                    mTvProcessingEquipment.setText(equipName);
                    mRlProcessingRepairContent.setVisibility(View.VISIBLE);
                    mRlProcessingDistributionIntegral.setVisibility(View.VISIBLE);
                    mLl_material_usage.setVisibility(View.VISIBLE);
                } else {
                    mRlProcessingPointAndObject.setVisibility(View.VISIBLE);
                    if (uploadPointId != null && !"".equals(uploadPointId)) {
                        mTvProcessingPointAndObject.setText(singleBean.getData().getPointName() + " - " + singleBean.getData().getPointObjNames());
                    }
                    mRLProcessingCompletionEquipment.setVisibility(View.VISIBLE);
                    mEquipmentUndeline.setVisibility(View.VISIBLE);
                    mTvProcessingEquipment.setText(equipName);
                    mRlProcessingRepairContent.setVisibility(View.GONE);
                    mRlProcessingDistributionIntegral.setVisibility(View.GONE);
                    mLl_material_usage.setVisibility(View.VISIBLE);
                }
            } else if ("YG_HJLH".equals(typeCode) || "YG_KHFW".equals(typeCode) || "YG_ZXWH".equals(typeCode) || "YG_QT".equals(typeCode)) {
                //环境绿化，客户服务，智巡维护
                mRlProcessingPointAndObject.setVisibility(View.VISIBLE);
                if (uploadPointId != null && !"".equals(uploadPointId)) {
                    mTvProcessingPointAndObject.setText(singleBean.getData().getPointName() + " - " + singleBean.getData().getPointObjNames());
                }
                mRLProcessingCompletionEquipment.setVisibility(View.VISIBLE);
                mEquipmentUndeline.setVisibility(View.VISIBLE);
                mTvProcessingEquipment.setText(equipName);
            }
        } else if (source == 1 && typeCode != null) {
            //自点报
            if ("YG_DT".equals(typeCode) || "YG_XFWB".equals(typeCode)) {
                //点痛  巡防外包
                mRlProcessingPointAndObject.setVisibility(View.VISIBLE);
                if (uploadPointId != null && !"".equals(uploadPointId)) {
                    mTvProcessingPointAndObject.setText(singleBean.getData().getPointName() + " - " + singleBean.getData().getPointObjNames());
                }
                mLlCostInvolved.setVisibility(View.VISIBLE);
                if (MyApplication.isOpenIntegral == 1) {
                    mRlProcessingRepairContent.setVisibility(View.VISIBLE);
                }
            } else if ("YG_GCWX".equals(typeCode)) {
                //工程维修
                mRlProcessingPointAndObject.setVisibility(View.VISIBLE);
                if (uploadPointId != null && !"".equals(uploadPointId)) {
                    mTvProcessingPointAndObject.setText(singleBean.getData().getPointName() + " - " + singleBean.getData().getPointObjNames());
                }
                mLl_material_usage.setVisibility(View.VISIBLE);
                if (MyApplication.isOpenIntegral == 1) {
                    mRlProcessingRepairContent.setVisibility(View.VISIBLE);
                    mRlProcessingDistributionIntegral.setVisibility(View.VISIBLE);

                }
            } else if ("YG_HJLH".equals(typeCode) || "YG_KHFW".equals(typeCode) || "YG_ZXWH".equals(typeCode) || "YG_QT".equals(typeCode)) {
                //环境绿化，客户服务，智巡维护
                mRlProcessingPointAndObject.setVisibility(View.VISIBLE);
                // Unlike the other branches, the label is filled here even when uploadPointId is
                // empty.
                mTvProcessingPointAndObject.setText(singleBean.getData().getPointName() + " - " + singleBean.getData().getPointObjNames());
            }
        } else if (source == 3 || source == 4) {
            //扫码入口 手机上传
            if ("YG_DT".equals(typeCode) || "YG_XFWB".equals(typeCode)) {
                //点痛  巡防外包
                mRLProcessingCompletionEquipment.setVisibility(View.VISIBLE);
                mEquipmentUndeline.setVisibility(View.VISIBLE);
                mTvProcessingEquipment.setText(equipName);
                mLlCostInvolved.setVisibility(View.VISIBLE);
                if (MyApplication.isOpenIntegral == 1) {
                    mRlProcessingRepairContent.setVisibility(View.VISIBLE);
                }
            } else if ("YG_GCWX".equals(typeCode)) {
                //工程维修
                mRLProcessingCompletionEquipment.setVisibility(View.VISIBLE);
                mEquipmentUndeline.setVisibility(View.VISIBLE);
                mTvProcessingEquipment.setText(equipName);
                mLl_material_usage.setVisibility(View.VISIBLE);
                if (MyApplication.isOpenIntegral == 1) {
                    mRlProcessingRepairContent.setVisibility(View.VISIBLE);
                    mRlProcessingDistributionIntegral.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void submissionOfInformation() {

        // Checks run in a fixed order and stop at the first failure with a toast, so only one
        // problem is reported per tap; passing all of them leads to uploadingInformation.
        if (hadSecondTypeId && (secondTypeId == null || secondTypeId.isEmpty() || secondTypeId.equals("0"))) {
            ToastUtil.show(ProcessingCompletionActivity.this, "请选择二级工单类型");
            return;
        }
        // Only an empty label fails here, since trim always returns a string.
        if ((mTv_processing_completion_report_type.getText().toString().trim() == null) || (mTv_processing_completion_report_type.getText().toString().trim().equals(""))) {
            ToastUtil.show(ProcessingCompletionActivity.this, "请选择报事类型");
            return;
        }

        // Self-reported orders must have a point or object picked, because their label is what is
        // checked.
        if (source == 1) {
            //点位对象
            if (mTvProcessingPointAndObject.getText().toString().trim() == null || "".equals(mTvProcessingPointAndObject.getText().toString().trim())) {
                ToastUtil.show(ProcessingCompletionActivity.this, "请选择点位对象");
                return;
            }
            if ("YG_DT".equals(typeCode) || "YG_XFWB".equals(typeCode)) {
                //点痛  巡防外包
                if (MyApplication.isOpenIntegral == 1 && finishContentId == null) {
                    ToastUtil.show(ProcessingCompletionActivity.this, "请选择维修内容");
                    return;
                }
                //物料消耗选择
                if (mCbCostApproval.isChecked()) {
                    // feeNeedAudit is set before the description checks, so a rejected submit
                    // leaves 1 until the next submit assigns it again; a 301-character description
                    // is rejected.
                    String describe = mEdtWhetherCostApprovalDescribe.getText().toString().trim();
                    feeNeedAudit = 1;

                    if (describe.isEmpty()) {
                        ToastUtil.show(this, "请详细描述消耗的物料");
                        return;
                    }

                    if (describe.length() > 300) {
                        ToastUtil.show(this, "最多输入300字");
                        return;
                    }
                    materialDetail = describe;
                } else {
                    // Clearing materialDetail keeps text typed before unchecking the box out of
                    // the request.
                    feeNeedAudit = 0;
                    materialDetail = null;
                }
            } else if ("YG_GCWX".equals(typeCode)) {
                //工程维修
                if (MyApplication.isOpenIntegral == 1 && finishContentId == null) {
                    ToastUtil.show(ProcessingCompletionActivity.this, "请选择维修内容");
                    return;
                }
            } else if ("YG_HJLH".equals(typeCode) || "YG_KHFW".equals(typeCode) || "YG_ZXWH".equals(typeCode) || "YG_QT".equals(typeCode)) {
                //环境绿化，客户服务，智巡维护

            }
        } else if (source == 2) {
            //点位对象与设备信息至少要填一个
            if ((mTvProcessingPointAndObject.getText().toString().trim() == null || mTvProcessingPointAndObject.getText().toString().trim().equals(""))
                    && (mTvProcessingEquipment.getText().toString().trim() == null || "".equals(mTvProcessingEquipment.getText().toString().trim()))) {
                // Source 2 passes with either the point-object label or the equipment label
                // filled.
                ToastUtil.show(ProcessingCompletionActivity.this, "点位对象跟设备信息至少填写一个");
                return;
            }
            if ("YG_DT".equals(typeCode) || "YG_XFWB".equals(typeCode)) {
                //点痛  巡防外包
                if (MyApplication.isOpenIntegral == 1 && finishContentId == null) {
                    ToastUtil.show(ProcessingCompletionActivity.this, "请选择维修内容");
                    return;
                }

                //物料消耗选择
                if (mCbCostApproval.isChecked()) {
                    // Same cost approval rules as for source 1.
                    String describe = mEdtWhetherCostApprovalDescribe.getText().toString().trim();
                    feeNeedAudit = 1;

                    if (describe.isEmpty()) {
                        ToastUtil.show(this, "请详细描述消耗的物料");
                        return;
                    }

                    if (describe.length() > 300) {
                        ToastUtil.show(this, "最多输入300字");
                        return;
                    }
                    materialDetail = describe;
                } else {
                    // Unchecked box: no approval and no material text are sent.
                    feeNeedAudit = 0;
                    materialDetail = null;
                }
            } else if ("YG_GCWX".equals(typeCode)) {
                //工程维修
                if (MyApplication.isOpenIntegral == 1 && finishContentId == null) {
                    ToastUtil.show(ProcessingCompletionActivity.this, "请选择维修内容");
                    return;
                }
            } else if ("YG_HJLH".equals(typeCode) || "YG_KHFW".equals(typeCode) || "YG_ZXWH".equals(typeCode) || "YG_QT".equals(typeCode)) {
                //环境绿化，客户服务，智巡维护

            }
        } else if (source == 3 || source == 4) {
            //扫码入口 手机上传
            if (mTvProcessingEquipment.getText().toString().trim() == null || "".equals(mTvProcessingEquipment.getText().toString().trim())) {
                // Sources 3 and 4 must have a device, which only a scan or the details can fill.
                ToastUtil.show(ProcessingCompletionActivity.this, "请扫描设备二维码");
                return;
            }
            if ("YG_DT".equals(typeCode) || "YG_XFWB".equals(typeCode)) {
                //点痛  巡防外包
                if (MyApplication.isOpenIntegral == 1 && finishContentId == null) {
                    ToastUtil.show(ProcessingCompletionActivity.this, "请选择维修内容");
                    return;
                }

                //物料消耗选择
                if (mCbCostApproval.isChecked()) {
                    // Same cost approval rules as for the other sources.
                    String describe = mEdtWhetherCostApprovalDescribe.getText().toString().trim();
                    feeNeedAudit = 1;

                    if (describe.isEmpty()) {
                        ToastUtil.show(this, "请详细描述消耗的物料");
                        return;
                    }

                    if (describe.length() > 300) {
                        ToastUtil.show(this, "最多输入300字");
                        return;
                    }
                    materialDetail = describe;
                } else {
                    feeNeedAudit = 0;
                    materialDetail = null;
                }
            } else if ("YG_GCWX".equals(typeCode)) {
                //工程维修
                if (MyApplication.isOpenIntegral == 1 && finishContentId == null) {
                    ToastUtil.show(ProcessingCompletionActivity.this, "请选择维修内容");
                    return;
                }
            }
        }

        // The condition label is filled only by the RepairTypeEntity event, which also sets
        // mIntRepairStatus.
        if ((mTv_processing_completion_condition.getText().toString().trim() == null) || (mTv_processing_completion_condition.getText().toString().trim().equals(""))) {
            ToastUtil.show(ProcessingCompletionActivity.this, "请选择完成情况");
            return;
        }
        // content is trimmed and never null here; 300 characters pass and 301 are rejected.
        content = mEt_processing_completion_describe.getText().toString().trim();
        if (content != null && content.length() > 300) {
            ToastUtil.show(ProcessingCompletionActivity.this, "字数太长请重新输入");
            return;
        }
        // Everything after this point is asynchronous: compression, uploads and finally the
        // request.
        uploadingInformation();
    }

    private void initData() {
        Intent intent = getIntent();
        // The work order id; an empty or missing value skips both detail requests below.
        id = intent.getStringExtra("id");
        //工单类型id
        taskTypeId = intent.getStringExtra("taskTypeId");
        isPush = intent.getBooleanExtra("isPush", false);
        // Default ids come from the logged-in worker, and a pushed order replaces them only when
        // both extras are non-empty.
        currentMasterId = String.valueOf(MyApplication.workerId);
        currentCommunityId = String.valueOf(MyApplication.communityId);
        if (isPush) {
            String masterId = intent.getStringExtra("masterId");
            String communityId = intent.getStringExtra("currentCommunityId");
            if (communityId != null && !"".equals(communityId) && masterId != null && !"".equals(masterId)) {
                currentCommunityId = communityId;
                currentMasterId = masterId;
            }
            cityName = intent.getStringExtra("cityName");
            communityName = intent.getStringExtra("communityName");
        }
        if (id != null && !id.equals("")) {
            //获取工单详情，并查询是否有二级分类
            DataInterface.reportDetailsPage(this, id);
            DataInterface.getNewspagerReportTypeTwoList(this, String.valueOf(taskTypeId));
        }
        // The adapter shares the photoUrl list, so after each change setPicDatas is called to
        // redraw.
        choicePicAdapter = new ChoicePicAdapter(this, photoUrl);
        mAhgv_processing_completion_photo.setAdapter(choicePicAdapter);
        choicePicAdapter.setOnDeletePicListener(this);
        //item监听
        mAhgv_processing_completion_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only the "000" cell opens the picker; tapping a photo does nothing here.
                if (TextUtils.equals(photoUrl.get(position), "000")) {
                    // With two photos and the "000" entry, size is 3, so 4 - 3 = 1 more can be
                    // picked; at three photos remain is 0 and the toast shows.
                    int remain = maxCount - photoUrl.size();
                    if (remain > 0) {
                        choiceHeadPic(remain);
                    } else {
                        ToastUtil.show("最多上传" + (maxCount - 1) + "张图片");
                    }
                }

            }
        });
    }

    private void choiceHeadPic(int maxCount) {

        try {
            // The parameter hides the field: it is the number still free, not the overall limit.
            // Picks arrive under RESULT_UPLOAD_IMAGE_CHOICE_PHOTO, and a failure to start the
            // picker is only logged.
            ImagePicker.getInstance().setTitle("图片选择")
                    .showCamera(true)
                    .showImage(true)
                    .showVideo(false)
                    .setMaxCount(maxCount)
                    .setImageLoader(new GlideLoader())
                    .start(this, RESULT_UPLOAD_IMAGE_CHOICE_PHOTO);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    private void bindViews() {
        // Each field maps to one view id in activity_processing_completion; the setters and
        // listeners in the other methods need these set first.
        mLl_processing_completion_back = (LinearLayout) findViewById(R.id.ll_processing_completion_back);
        mRl_processing_completion_type_report = (RelativeLayout) findViewById(R.id.rl_processing_completion_type_report);
        mTv_processing_completion_report_type = (TextView) findViewById(R.id.tv_processing_completion_report_type);
        mIv_employee_arrow = (ImageView) findViewById(R.id.iv_employee_arrow);
        mRl_processing_completion_point_of_point = (RelativeLayout) findViewById(R.id.rl_processing_completion_point_of_point);
        mTv_processing_completion_report_point_of_point = (TextView) findViewById(R.id.tv_processing_completion_report_point_of_point);
        mLl_processing_completion_report_object = (LinearLayout) findViewById(R.id.ll_processing_completion_report_object);
        mTv_processing_completion_report_object = (TextView) findViewById(R.id.tv_processing_completion_report_object);
        mLl_processing_completion_report_execution = (LinearLayout) findViewById(R.id.ll_processing_completion_report_execution);
        mTv_processing_completion_condition = (TextView) findViewById(R.id.tv_processing_completion_condition);
        mEt_processing_completion_describe = (EditText) findViewById(R.id.et_processing_completion_describe);
        mAhgv_processing_completion_photo = (AccurateHeightGridView) findViewById(R.id.ahgv_processing_completion_photo);
        mTv_processing_completion_submit = (TextView) findViewById(R.id.tv_processing_completion_submit);
        mLl_material_usage = (LinearLayout) findViewById(R.id.ll_material_usage);
        mTv_material_usage = (TextView) findViewById(R.id.tv_material_usage);
        mRlProcessingRepairContent = (RelativeLayout) findViewById(R.id.rl_processing_completion_repair_content);
        mTvProcessingRepairContent = (TextView) findViewById(R.id.tv_processing_completion_repair_content);
        mTvProccessingSelectNumber = (TextView) findViewById(R.id.tv_processing_completion_select_number);
        mRlProcessingDistributionIntegral = (RelativeLayout) findViewById(R.id.rl_processing_completion_distribution_integral);
        mRLProcessingCompletionEquipment = (RelativeLayout) findViewById(R.id.rl_processing_completion_equipment);
        mTvProcessingEquipment = (TextView) findViewById(R.id.tv_processing_completion_equipment);
        mLlProcessingCompletionEquipment = (LinearLayout) findViewById(R.id.ll_processing_completion_equipment);
        mEquipmentUndeline = findViewById(R.id.equipment_undeline);
        mTvProcessingPointAndObject = (TextView) findViewById(R.id.tv_processing_completion_point_and_object);
        mRlProcessingPointAndObject = (RelativeLayout) findViewById(R.id.rl_processing_completion_point_and_object);
        mPointObjectUndeline = findViewById(R.id.point_object_undeline);
        // 实施费用是否见审阅
        mLlCostInvolved = findViewById(R.id.act_procesing_completion_cost_involved);
        mCbCostApproval = findViewById(R.id.act_processing_completion_cost_approval);
        mRLCostApprovalDescribe = findViewById(R.id.act_procesing_completion_cost_approval_rl_describe);
        mEdtWhetherCostApprovalDescribe = findViewById(R.id.act_procesing_completion_cost_approval_describe);
        mTvCostAprovalWordLength = findViewById(R.id.act_processing_completion_cost_approval_word_length);
        // The role is read from the stored login entity when views are bound.
        role = SharedPerferenceUtil.getLoginEntityByString(ProcessingCompletionActivity.this).getMaster().getRole();
    }

    @Override
    public void onSuccess(String result, int type) {
        // Responses go by request mark; both second-level type marks are parsed the same way.
        switch (type) {
            case DataInterface.request_work_list_complete_submit_mark://提交成功解析
                completedWorkerData(result);
                break;
            case DataInterface.request_query_workorder_details_mark://回显数据分析
                analysisWorkListDetails(result);
                break;
            case DataInterface.request_get_equip_details_mark://手机上传扫二维码获取设备信息
                parseRQCodeReuslt(result);
                break;
            case DataInterface.request_getnewspager_report_type_two_mark://是否有二级分类
                paraseHadSecondTypeId(result);
                break;
            case DataInterface.request_get_second_task_type_bycategory_mark:
                paraseHadSecondTypeId(result);
                break;
        }
    }

    /**
     * Code 0 fills the device label, name and id; any other code shows the server message, and a
     * parse error is printed and dropped.
     */
    private void parseRQCodeReuslt(String result) {
        try {
            EmployeeRepotRQCodeResultEntity resultEntity = JsonParserUtil.getSingleBean(result, EmployeeRepotRQCodeResultEntity.class);
            if (resultEntity.getCode() == 0) {
                equipName = resultEntity.getData().getDeviceName();
                mTvProcessingEquipment.setText(equipName);
                equipId = resultEntity.getData().getDeviceId();
            } else {
                ToastUtil.show(ProcessingCompletionActivity.this, resultEntity.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A parse error leaves hadSecondTypeId as it was, false by default.
     */
    private void paraseHadSecondTypeId(String result) {
        try {
            NewspagerReportTypeTwoEntity reportTypeTwoEntity = JsonParserUtil.getSingleBean(result, NewspagerReportTypeTwoEntity.class);
            if (reportTypeTwoEntity.getCode() == 0 && reportTypeTwoEntity.getData().size() > 0) {
                hadSecondTypeId = true;
            } else {
                hadSecondTypeId = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 完工提交信息解析
     */
    private void completedWorkerData(String result) {
        // Posting StaffWorkListAcceptOneEntity lets subscribed screens react to the finished
        // order. The screen closes in every path, including a parse error, after hiding the
        // loading.
        try {
            DataSubmittedSuccessfullyEntity dataSubmittedSuccessfullyEntity = JsonParserUtil.getSingleBean(result, DataSubmittedSuccessfullyEntity.class);
            if (dataSubmittedSuccessfullyEntity.getCode() == 0) {
                ToastUtil.show(ProcessingCompletionActivity.this, "提交成功");
                EventBus.getDefault().post(new StaffWorkListAcceptOneEntity());
            } else {
                ToastUtil.show(ProcessingCompletionActivity.this, dataSubmittedSuccessfullyEntity.getMessage());
                finish();
            }
            LoadingUtil.hideLoading();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show("提交失败,请重新提交");
            LoadingUtil.hideLoading();
            finish();
        }

    }

    /**
     * 回显数据分析
     */
    private void analysisWorkListDetails(String result) {
        // Fills the form from the details; setUpInterface runs last because it reads
        // uploadPointId, equipName, typeCode and singleBean set just before it.
        try {
            singleBean = JsonParserUtil.getSingleBean(result, DetailsOfTheWorkListEntity.class);
            if (singleBean.getCode() == 0) {
                //报事类型
                mTv_processing_completion_report_type.setText(singleBean.getData().getTaskTypeName());
                //工单类型id
                taskTypeId = singleBean.getData().getTaskTypeId();
                //点位id（自点报时）--自动上传
                uploadPointId = singleBean.getData().getPointId();
                //点位对象id
                pointObjIds = singleBean.getData().getPointObjIds();
                //完成情况描述
                String remark = singleBean.getData().getRemark();
                //工单id
                workId = singleBean.getData().getId();
                //点位id
                pointId = singleBean.getData().getPointAutoId();
                //拼接点位对象id
                objectIds = new String[pointObjIds.size()];
                // Copies the list into the array used at submit, so an unchanged point keeps the
                // order's own objects.
                for (int i = 0; i < pointObjIds.size(); i++) {
                    objectIds[i] = pointObjIds.get(i);
                }
                // An existing remark is shown so the worker edits it rather than retyping.
                if (remark != null && !remark.equals("")) {
                    mEt_processing_completion_describe.setText(singleBean.getData().getRemark());
                }
                //设备id,设备名字
                equipName = singleBean.getData().getEquipName();
                equipId = singleBean.getData().getEquipId();
                source = singleBean.getData().getSource();
                typeCode = singleBean.getData().getTypeCode();
                Log.e("TAG", "source----" + source + "-----typeCode-----" + typeCode);
                setUpInterface(source, typeCode);

            } else {
                // A non-zero code leaves source at 0 and typeCode null, so no rows are switched
                // on.
                ToastUtil.show(ProcessingCompletionActivity.this, singleBean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable ex, int type) {
        // A failed request hands the form back: the loading of a submit is hidden and the
        // photos' add slot restored, as when a photo fails to upload.
        LoadingUtil.hideLoading();
        choicePicAdapter.setPicDatas(photoUrl);
        mTv_processing_completion_submit.setEnabled(true);
    }

    @Override
    public void onCancelled(int type) {

    }

    /**
     * 维修内容eventbus传递
     *
     * @param dataBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onEventMainThread(ChoiceRepairContentEntity.DataBean dataBean) {
        // Choosing a different content clears both allocation lists, as the split was made against
        // the old standard; picking the same id again keeps them. Removing from the end keeps the
        // remaining indexes from shifting.
        mTvProcessingRepairContent.setText(dataBean.getName());
        if (!Objects.equals(finishContentId, dataBean.getId())) {
            integralList.clear();
            for (int i = integralDistributionJsonArray.length() - 1; i >= 0; i--) {
                integralDistributionJsonArray.remove(i);
            }
        }
        // From here the integral row opens and submit's repair content check passes.
        finishContentId = dataBean.getId();
        standardIntegral = dataBean.getStandardIntegral();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both extras must be present for the label and taskTypeId to change; a null data intent
        // ends in the catch.
        if (requestCode == 1003) {
            try {
                typeOfReportId = data.getStringExtra("typeOfReportId");
                typeReportName = data.getStringExtra("typeReportName");
                //根据id和名称进行赋值
                if (typeOfReportId != null && typeReportName != null) {
                    mTv_processing_completion_report_type.setText(typeReportName);
                    taskTypeId = typeOfReportId;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1002 && resultCode == 1001) {
            try {
                Log.e("TAG", "-----------------------------1");
                String pointName = data.getStringExtra("pointName");
                if (pointName != null && !pointName.equals("")) {
                    pointId = data.getStringExtra("pointId");
                    uploadPointId = data.getStringExtra("tianWenId");
                    objectIds = null;
                    ArrayList<String> nameObject = data.getStringArrayListExtra("nameObject");
                    String nameoobject = "";
                    if (nameObject != null && nameObject.size() > 0) {
                        objectIds = data.getStringArrayExtra("objectId");
                        for (int i = 0; i < nameObject.size(); i++) {
                            nameoobject += nameObject.get(i) + ",";
                        }
                        // Drops the trailing comma; at least one name was added, so the string is
                        // not empty.
                        nameoobject = nameoobject.substring(0, nameoobject.length() - 1);
                        mTvProcessingPointAndObject.setText(pointName + " - " + nameoobject);
                    } else {
                        mTvProcessingPointAndObject.setText(pointName);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == RESULT_UPLOAD_IMAGE_CHOICE_PHOTO && resultCode == Activity.RESULT_OK && null != data) {//选择照片
            try {
                // Picked paths are appended after the current entries, and the shared list is
                // redrawn.
                List<String> list = data.getStringArrayListExtra("selectItems");
                for (String str : list) {
                    photoUrl.add(str);
                }
                choicePicAdapter.setPicDatas(photoUrl);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.show(e.getMessage());
            }
        } else if (requestCode == 1001) {
            try {
                // This result updates only the separate object row and objectIds; pointId is
                // left unchanged.
                ArrayList<String> nameObject = data.getStringArrayListExtra("nameObject");
                // With objects A and B the object row shows "A,B"; an empty list changes nothing.
                String nameoobject = "";
                if (nameObject != null && nameObject.size() > 0) {
                    objectIds = data.getStringArrayExtra("objectId");
                    for (int i = 0; i < nameObject.size(); i++) {
                        nameoobject += nameObject.get(i) + ",";
                    }
                    nameoobject = nameoobject.substring(0, nameoobject.length() - 1);
                    mTv_processing_completion_report_object.setText(nameoobject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1010 && resultCode == Activity.RESULT_OK && data != null) {
            //二维码扫描回调
            String result = data.getStringExtra("result");
            // The device number is the text before the first "@", so "D100@abc" gives "D100". A
            // result without "@" is rejected.
            if (result != null && result.contains("@")) {
                String deviceNo = result.substring(0, result.indexOf("@"));
                // The device details arrive in onSuccess under the equipment mark and fill
                // equipName and equipId.
                DataInterface.getEquipDetail(ProcessingCompletionActivity.this, deviceNo);
            } else {
                ToastUtil.show(ProcessingCompletionActivity.this, "二维码不匹配");
            }
        }
    }

    @Override
    public void deletePic(int position) {
        // The position comes from the adapter, which is built on this list, so it indexes photoUrl
        // directly.
        photoUrl.remove(position);
        choicePicAdapter.setPicDatas(photoUrl);
    }

    /**
     * 接收物料
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onEventMainThread(PatrolInspectionMaterialEntity entity) {
        // The earlier material list is emptied from the end before the new one is built, so the
        // last event fully replaces it.
        List<MaterialsWareListOfEntity.DataBean.ListBean.DataListBean> shoppingBean = entity.getShoppingBean();
        for (int i = materialJsonArray.length() - 1; i >= 0; i--) {
            materialJsonArray.remove(i);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < shoppingBean.size(); i++) {
            try {
                // Each material becomes one object; quantity takes the ordered count, and a
                // JSONException skips that material in both the array and the label.
                JSONObject jo = new JSONObject();
                MaterialsWareListOfEntity.DataBean.ListBean.DataListBean bean = shoppingBean.get(i);
                jo.put("wareHouseId", bean.getWareHouseId());
                jo.put("wareHouseName", bean.getWareHouseName());
                jo.put("materialId", bean.getMaterialId());
                jo.put("materialName", bean.getMaterialName());
                jo.put("specification", bean.getSpecification());
                jo.put("price", bean.getPrice());
                jo.put("quantity", bean.getOrderCount());
                jo.put("commName", bean.getCommName());
                materialJsonArray.put(jo);
                sb.append(bean.getMaterialName()).append(",");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String string = sb.toString();
        // Drops the trailing comma, so "Pipe,Valve," becomes "Pipe,Valve".
        string = string.substring(0, string.length() - 1);
        mTv_material_usage.setText(string);
    }

    /**
     * 维修类型eventbus传回
     *
     * @param entity
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RepairTypeEntity entity) {
        // A non-empty sub-class replaces whatever description was typed.
        mTv_processing_completion_condition.setText(entity.getClassfiy());
        if (entity.getSubClass() != null && !entity.getSubClass().equals("")) {
            mEt_processing_completion_describe.setText(entity.getSubClass());
        }
        // Maps the picked status to the value sent: 1 gives 2, 4 gives 1, 5 gives 3, and any other
        // gives 4.
        int status = entity.getStatus();
        if (status == 1) {
            mIntRepairStatus = 2;
        } else if (status == 4) {
            mIntRepairStatus = 1;
        } else if (status == 5) {
            mIntRepairStatus = 3;
        } else {
            mIntRepairStatus = 4;
        }
    }

    /**
     * 积分分配eventbus传回
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(List<IntegralDistributionEntity.DataBean> list) {
        // Rebuilds both lists from the full set returned; people with an empty integral are left
        // out, so three people with one blank show "已选2人".
        try {
            //清空
            integralList.clear();
            for (int i = integralDistributionJsonArray.length() - 1; i >= 0; i--) {
                integralDistributionJsonArray.remove(i);
            }
            String name;
            String textIntegrall;
            for (IntegralDistributionEntity.DataBean dataBean : list) {
                name = dataBean.getName();
                textIntegrall = dataBean.getTextIntegral();
                if (textIntegrall != null && !"".equals(textIntegrall)) {
                    final JSONObject jsonObject = new JSONObject();
                    // The integral is stored as the text that was typed.
                    jsonObject.put("masterId", dataBean.getId());
                    jsonObject.put("integral", dataBean.getTextIntegral());
                    integralDistributionJsonArray.put(jsonObject);

                    IntegralEntity entity = new IntegralEntity();
                    entity.setId(dataBean.getId());
                    entity.setValue(dataBean.getTextIntegral());
                    integralList.add(entity);
                }
                Log.e("TAG", "巡检工单name---" + name + "---textIntegrall--" + textIntegrall);
            }
            mTvProccessingSelectNumber.setText("已选" + integralList.size() + "人");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the single registration made in onStart.
        if (mEventBus != null) {
            mEventBus.unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 数据上传
     */
    private void uploadingInformation() {
        // The object array is rebuilt only when there are ids to send.
        if (objectIds != null && objectIds.length > 0) {
            objectJsonArray = new JSONArray();
            for (int i = 0; i < objectIds.length; i++) {
                objectJsonArray.put(objectIds[i]);
            }
        }
        // Removes the first "000" entry so the add cell is not uploaded; the paths that hand the
        // form back add it again.
        photoUrl.remove("000");
        if (photoUrl.size() > 0) {
            // The loading stays until the request answers, an upload fails or every compression
            // fails.
            LoadingUtil.showLoading(this, "提交数据,请耐心等待...");
            // Each submit starts a fresh batch: no files, keys or counts of an earlier attempt.
            files.clear();
            imageName.clear();
            jsonArrayName = new JSONArray();
            ossUploadUtils.setNumber(0);
            compressFailCount = 0;
            uploadedCount = 0;
            for (int i = 0; i < photoUrl.size(); i++) {
                // Skips any "000" entry still left in the list.
                if (!photoUrl.get(i).equals("000")) {
                    files.add(new File(photoUrl.get(i)));
                }
            }
            if (files.size() > 0) {
                // Disabled before compression starts, so a second tap cannot queue another batch.
                mTv_processing_completion_submit.setEnabled(false);
                for (File file : files) {
                    // Files are compressed one call each and finish in any order; ignoreBy(100)
                    // leaves files of up to 100 KB as they are.
                    Luban.with(this)
                            .load(file)
                            .ignoreBy(100)
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(File file) {
                                    // 压缩成功后上传到oss
                                    picFileName = "midaojia/user/" + UUID.randomUUID();
                                    imageName.add(picFileName);

                                    ossUploadUtils.ossStartUploadImageView(picFileName, file.getPath(), ProcessingCompletionActivity.this);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // A file that fails compression is not uploaded and is counted
                                    // out, so the form goes with the others; if none is left, the
                                    // screen is handed back for another submit.
                                    compressFailCount++;
                                    Toast.makeText(ProcessingCompletionActivity.this, "压缩失败", Toast.LENGTH_SHORT).show();
                                    if (compressFailCount == files.size()) {
                                        LoadingUtil.hideLoading();
                                        photoUrl.add("000");
                                        choicePicAdapter.notifyDataSetChanged();
                                        mTv_processing_completion_submit.setEnabled(true);
                                    } else if (uploadedCount + compressFailCount == files.size()) {
                                        onOSSUploadXCallBackSuccess(null, null, uploadedCount);
                                    }
                                }
                            }).launch();
                }
            } else {
                // Reached only when every remaining entry was "000"; the add cell returns and the
                // worker is asked for photos.
                photoUrl.add("000");
                ToastUtil.show(this, "请上传附件凭证");
            }
        } else {
            // No photos at all: the add cell is restored and the grid redrawn before anything is
            // sent.
            ToastUtil.show(this, "请上传附件凭证");
            photoUrl.add("000");
            choicePicAdapter.notifyDataSetChanged();
        }
    }

    //上传oss回调
    @Override
    public void onOSSUploadXCallBackSuccess(PutObjectRequest request, PutObjectResult result, int requestCode) {
        // Submission starts only when the upload callback's requestCode plus the files that failed
        // compression equals the number of queued files. With three photos, only the callback
        // carrying 3 sends the form (2 if one failed to compress), and the earlier callbacks do
        // nothing. Every key collected in imageName is copied into jsonArrayName just before the
        // request.
        uploadedCount = requestCode;
        if (requestCode + compressFailCount == files.size()) {
            // Keys go in the order compression finished, not the order the photos were picked.
            for (String string : imageName) {
                jsonArrayName.put(string);
            }
            // The request is gated by isInterfaceDoubleClick. The submit button is disabled before
            // sending and is re-enabled only in onError, or when the photos cannot all be uploaded.
            if (isInterfaceDoubleClick()) {
                mTv_processing_completion_submit.setEnabled(false);
                // The answer arrives in onSuccess under the submit mark and is handled by
                // completedWorkerData, or in onError.
                DataInterface.workListCompleteSubmit(ProcessingCompletionActivity.this, workId + "", taskTypeId, uploadPointId,
                        objectJsonArray, mIntRepairStatus + "", content, jsonArrayName, materialJsonArray, finishContentId,
                        integralDistributionJsonArray, secondTypeId, equipId, equipName, feeNeedAudit, materialDetail);
            }
        }
    }

    @Override
    public void onOSSUploadXCallBackError(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
        Log.e("TAG", "提交图片失败");
        // A photo that fails to upload keeps the count from ever reaching the file total, so the
        // form cannot be sent: the screen is handed back for another submit, and the worker told.
        LoadingUtil.hideLoading();
        ToastUtil.show(this, "图片上传失败");
        // The grid is redrawn from photoUrl and the submit button enabled again.
        choicePicAdapter.setPicDatas(photoUrl);
        mTv_processing_completion_submit.setEnabled(true);
    }
}
