/*
 * Collects a work-order report (type, nature, point or equipment, photos and text) and either
 * stores it locally as a PatrolTaskCord or uploads its photos and submits it to the server. The
 * starting intent picks one of four sources: the "isPlan" extra gives source "1" with point and
 * objects preset, a data uri whose "type" query is 0 or 1 gives equipment sources "3" or "4", and
 * anything else gives staff source "2". Picker screens return through onActivityResult into fields
 * that submissionOfInformation validates. For an online submit, uploadingInformation compresses
 * each photo and puts it to OSS under a random key. The put callback submits once the success
 * count equals the file count, and the server reply reaches onSuccess, which finishes the screen.
 * photoUrl is shared by the grid adapter, the image picker and the uploader, and an entry "000" in
 * it marks the add-photo cell.
 */
package com.obrevo.worker.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.lcw.library.imagepicker.ImagePicker;
import com.obrevo.worker.R;
import com.obrevo.worker.adapter.ChoicePicAdapter;
import com.obrevo.worker.dialog.AlertView;
import com.obrevo.worker.dialog.LCPermissionUtils;
import com.obrevo.worker.dialog.OnItemClickListener;
import com.obrevo.worker.entity.EmployeeRepotRQCodeResultEntity;
import com.obrevo.worker.entity.LoginEntity;
import com.obrevo.worker.entity.NewOrderTypeEntity;
import com.obrevo.worker.entity.SubmissionEntity;
import com.obrevo.worker.entity.WorkTaskTypeEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.oss.OssService;
import com.obrevo.worker.oss.STSGetter;
import com.obrevo.worker.oss.UICallback;
import com.obrevo.worker.oss.UIDispatcher;
import com.obrevo.worker.oss.UIProgressCallback;
import com.obrevo.worker.utils.GlideLoader;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.LoadingUtil;
import com.obrevo.worker.utils.LogUtil;
import com.obrevo.worker.utils.NetWorkUtil;
import com.obrevo.worker.utils.PatrolTaskCord;
import com.obrevo.worker.utils.PatrolTaskDBUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.utils.ToastUtil;
import com.obrevo.worker.view.AccurateHeightGridView;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import tw.pelrolio.android.inspectionplan.bean.inspection.InspectionPlanObjectStandardBean;
import tw.pelrolio.android.inspectionplan.utils.InspectionUtils;

/**
 * 员工报事界面
 */
public class EmployeeReportActivity extends BaseActivity implements View.OnClickListener, ChoicePicAdapter.OnDeletePicListener ,HttpCenter.XCallBack{
    private static final int RESULT_UPLOAD_IMAGE_TAKE_PHOTO = 1; // 拍照获取图片
    /**
     * Request code passed to ImagePicker; onActivityResult reads this result only when resultCode
     * is RESULT_OK.
     */
    private static final int RESULT_UPLOAD_IMAGE_CHOICE_PHOTO = 2; // 选择图片
    private TextView mTv_employee, mTv_employee_history_news, mTv_employee_report_refer, mTv_type_report, mTv_worklist_nature;  //员工报事中的员工，历史消息，提交，报事类型，工单性质控件
    private ImageView mIv_employee_report_back, mIv_employee_arrow; //员工报事界面返回键，箭头
    private RelativeLayout mRl_employee_type_report, mRl_employee_worklist_nature, mRl_employee_other_points;//报事类型,工单性质,选择点位
    private PopupWindow mPopWindow;   //自定义Popupwindow
    private TextView mTv_employee_popuwindow_daily, mTv_employee_popuwindow_urgent, mTv_employee_popuwindow_cannel;
    private AccurateHeightGridView mGv_employee_report;
    private ChoicePicAdapter choicePicAdapter;
    /**
     * Paths of chosen photos, shared with choicePicAdapter; an entry equal to "000" is the
     * add-photo cell for the grid click handler and is removed before upload.
     */
    private List<String> photoUrl = new ArrayList<>();
    private String typeOfReportId;   //类型id
    private String content,pointId;  //内容，选择点位id
    private EditText mEt_comment;//提交内容
    /**
     * Read from the saved login in initData and sent as strings with every submitted report.
     */
    private int communityId, creatorId;
    /**
     * "1" for daily, "2" for urgent; the local saves apply Integer.parseInt to it, so it must hold
     * one of these by then.
     */
    private String mWorkListNature;//工单性质
    private String concatenationString;//拼接字符串
    /**
     * Files built from photoUrl in uploadingInformation; its size is the number of successful puts
     * needed before the report is submitted.
     */
    private List<File> files = new ArrayList<>();  //用来存储上传图片的list
    /**
     * Overwritten with each new OSS key; imageName keeps the full list.
     */
    private String picFileName;  //图片名
    //-------------------阿里云oss对象存储--------------------------
    private UIDispatcher UIDispatcher;
    private OssService ossService;
    /**
     * Incremented in the success action of each OSS put; when it equals files.size() the report is
     * sent.
     */
    private int number = 0;  //上传成功计数
    /**
     * jsonArray carries the inspection object ids sent with the report; jsonArrayImageUrl is
     * rebuilt from imageName just before submitting.
     */
    private JSONArray jsonArray,jsonArrayImageUrl;
    /**
     * Taken from the first preset object's task id for the isPlan source; stays null for the other
     * sources and is sent and stored as it is.
     */
    private String xjPlanId = null;  //巡检计划id
    /**
     * OSS object keys, appended in the order the compression callbacks finish, so their order can
     * differ from the photoUrl order.
     */
    private List<String> imageName = new ArrayList<>();
    private LinearLayout mLl_employee_inspecting_object, mRl_employee_worklist_quality;//巡检对象，工单质量
    private TextView mTv_inspecting_object, mTv_other_reporting_points; //巡检对象，选择点位
    /**
     * Object ids returned by the point picker; uploadingInformation copies them into jsonArray,
     * replacing the array built from preset objects.
     */
    private String[] objectIds;
    /**
     * isOrNotSkyData comes from the "isPlan" extra and wins over type when both are set, because
     * every branch tests it first.
     */
    private boolean isOrNotSkyData, isEquiment;  //isOrNotSkyData是否为天文巡检来源，isEquiment是否为设备来源
    /**
     * Set from the intent for the isPlan source or from the point picker; sent as the point id and
     * used as a key for saveIncident.
     */
    private String tianWenId;  //点位或者天文id
    private List<InspectionPlanObjectStandardBean> skyPointObjectList; //天文巡检点位对象集合
    private String skyPointName;//接收传入的天文点位name
    private TextView tv_employee_information_description;   //员工资讯说明
    private LinearLayout ll_act_employee_point_and_object;  //点位和对象
    private TextView tv_act_point_and_object;  //点位和对象显示的textView
    private String substringPlanContent;  //巡检计划内容
    /**
     * Last parsed submit reply, read by AnalyzeSubmittedData.
     */
    private SubmissionEntity singleBean;
    private String typeReportName;  //类型名称
    /**
     * Source code sent with the report: "1" isPlan, "2" staff, "3" equipment repair, "4" equipment
     * maintenance; set in initializationSkyData and again in submissionOfInformation by the same
     * rules.
     */
    private String source;
    /**
     * Grid capacity counting the add cell, so at most maxCount - 1 = 3 photos can be chosen.
     */
    private int maxCount = 4;   //gridView最大个数
    private TextView tv_equipment_scanning; //设备扫描
    private LinearLayout ll_employee_equipment, act_ll_qr_code_scan; //设备来源最外层layout,扫描二维码
    /**
     * Filled from the uri for equipment sources, or from a scanned QR code lookup in
     * parseRQCodeReuslt.
     */
    private String equipId, equipName;
    /**
     * Request codes passed to startActivityForResult for the picker and scanner screens.
     */
    public static final int selectPatrolImage = 1001;  //巡检图片对象界面
    public static final int selectPoint = 1002; //员工报事点位界面
    public static final int selectTypeOfReport = 1003;   //选择报事类型
    public static final int selectEquipDetails = 1010;  //二维码
    private String skyPointId;  //天文巡检点位Id
    private String skyPlanFile; //天文巡检图片路径
    private AlertView alertView;
    /**
     * Read from the uri "type" query parameter: 0 repair, 1 maintenance; it stays -1 when there is
     * no uri, which selects the staff path.
     */
    private int type = -1;   //设备报事字段
    private View ll_act_employee_point_and_object_view,equipment_view;   //点位，设备分割线

    /**
     * Order matters: views are bound before initializationSkyData sets their text and visibility,
     * listeners and OSS are ready before any tap, and initData fills the grid last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_report);
        bindViews();
        initializationSkyData();   //初始化来源数据标绑定view
        initListener();
        initOSS();
        initData();
    }

    private void initializationSkyData() {
        // The isPlan branch is tested before type, so a plan intent that also carries a uri still
        // uses source "1".
        isOrNotSkyData = getIntent().getBooleanExtra("isPlan", false);  //传入是否是天文巡检数据
        // A data uri marks an equipment source; without one type stays -1.
        Uri uri = getIntent().getData();
        if (uri != null) {
            // Only a decimal integer is accepted here; Integer.parseInt throws on a missing or
            // non-numeric value.
            type = Integer.parseInt(uri.getQueryParameter("type"));  //唯一表识
        }
        if (isOrNotSkyData) {  //天文巡检
            try {
                source = "1";
                ll_employee_equipment.setVisibility(View.GONE);
                tv_employee_information_description.setVisibility(View.GONE);
                mTv_employee.setText("品质巡检报事");
                tianWenId = getIntent().getStringExtra("PointID");
                skyPointName = getIntent().getStringExtra("PointName");
                skyPlanFile = getIntent().getStringExtra("planFile");
                skyPointObjectList = (List<InspectionPlanObjectStandardBean>) getIntent().getSerializableExtra("PointObjectList"); // 天文巡检点位对象集合
                if (skyPointName != null && !skyPointName.equals("")) {
                    mTv_other_reporting_points.setText(skyPointName);
                }
                // Builds the object label and the jsonArray of object ids from the preset list;
                // objects named A and B give "A,B," trimmed to "A,B".
                if (skyPointObjectList != null && skyPointObjectList.size() > 0) {
                    StringBuilder stringBuilder = new StringBuilder();
                    StringBuilder builder = new StringBuilder();
                    jsonArray = new JSONArray();
                    for (int i = 0; i < skyPointObjectList.size(); i++) {  //创建字符串拼接巡检对象名字
                        stringBuilder.append(skyPointObjectList.get(i).getObjName());
                        stringBuilder.append(",");
                        jsonArray.put(skyPointObjectList.get(i).getObjId());
                        builder.append(skyPointObjectList.get(i).getCheckStandard());
                        builder.append(",");
                    }
                    String string = stringBuilder.toString();
                    substringPlanContent = string.substring(0, string.length() - 1);
                    mTv_inspecting_object.setText(substringPlanContent);
                    // The plan id is read from the first object only.
                    xjPlanId = skyPointObjectList.get(0).getTaskId();
                }
                // Combined row text: point P with objects A,B reads "P-A,B";
                // submissionOfInformation requires this row to be non-empty for this source.
                tv_act_point_and_object.setText(skyPointName + "-" + substringPlanContent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == 0) {  //设备-报修
            // type can only be 0 or 1 when a uri was present, so uri is non-null in this branch
            // and the next.
            source = "3";
            mTv_employee.setText("设备巡检报事");
            tv_employee_information_description.setVisibility(View.GONE);
            ll_act_employee_point_and_object.setVisibility(View.GONE);
            ll_act_employee_point_and_object_view.setVisibility(View.GONE);
            equipment_view.setVisibility(View.VISIBLE);
            equipId = uri.getQueryParameter("equipId");
            equipName = uri.getQueryParameter("equipNm");
            tv_equipment_scanning.setText(equipName);     //设备名称
            Log.e("TAG","uri-----"+uri);
        } else if (type == 1) {   //设备-维保工单
            source = "4";
            mTv_employee.setText("设备维保报事");
            ll_act_employee_point_and_object_view.setVisibility(View.GONE);
            tv_employee_information_description.setVisibility(View.GONE);
            ll_act_employee_point_and_object.setVisibility(View.GONE);
            equipment_view.setVisibility(View.VISIBLE);
            equipId = uri.getQueryParameter("equipId");
            equipName = uri.getQueryParameter("equipNm");
            tv_equipment_scanning.setText(equipName);  //设备名称
            Log.e("TAG","uri-----"+uri);
        } else {
            // Only the staff path makes the history link visible here.
            source = "2";
            mTv_employee_history_news.setVisibility(View.VISIBLE);
            mTv_employee.setText("员工报事");
        }
    }

    private void initOSS() {
        // The dispatcher is built on the main looper and handed to each UICallback and
        // UIProgressCallback created below.
        UIDispatcher = new UIDispatcher(Looper.getMainLooper());
        // ossService is null if initOSS catches an exception.
        ossService = initOSS("http://oss-cn-beijing.aliyuncs.com", "rwjimg");
    }

    private void initData() {
        // Reads the saved login; the community and creator ids stay fixed for the life of the
        // screen.
        LoginEntity loginInfo = SharedPerferenceUtil.getLoginInfo(this);
        communityId = loginInfo.getMaster().getCommunityId();
        creatorId = loginInfo.getMaster().getId();
        // The adapter gets the same photoUrl list; later changes reach it through setPicDatas or
        // notifyDataSetChanged.
        choicePicAdapter = new ChoicePicAdapter(this, photoUrl);
        mGv_employee_report.setAdapter(choicePicAdapter);
        choicePicAdapter.setOnDeletePicListener(this);
        mGv_employee_report.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Only the "000" cell opens the picker; with "000" plus one photo the size
                        // is 2, so the picker may return up to 2 more.
                        if (TextUtils.equals(photoUrl.get(position), "000")) {
                            int i = maxCount - photoUrl.size();
                            if (i > 0) {
                                choiceHeadPic(i);
                            } else {
                                ToastUtil.show("最多上传" + (maxCount - 1) + "张图片");
                            }
                        }
                    }
                }
        );
        // The type list is requested only when getNetWorkIsAvailable returns false;
        // parseNewOrderType caches the reply.
        if (!NetWorkUtil.getNetWorkIsAvailable(this)) {   //获取报事类型数据
            DataInterface.getWorktaskTypeBySource(this);
        }
    }

    private void initListener() {
        // Every registered view routes to onClick, which switches on the view id.
        mIv_employee_report_back.setOnClickListener(this);
        mTv_employee_history_news.setOnClickListener(this);
        mTv_employee_report_refer.setOnClickListener(this);
        mRl_employee_worklist_nature.setOnClickListener(this);
        mRl_employee_other_points.setOnClickListener(this);
        mTv_worklist_nature.setOnClickListener(this);
        mLl_employee_inspecting_object.setOnClickListener(this);
        mRl_employee_type_report.setOnClickListener(this);//报事类型
        mRl_employee_worklist_quality.setOnClickListener(this);
        act_ll_qr_code_scan.setOnClickListener(this);
        ll_act_employee_point_and_object.setOnClickListener(this);
    }

    private void bindViews() {
        mTv_employee = (TextView) findViewById(R.id.tv_employee);
        mIv_employee_report_back = (ImageView) findViewById(R.id.iv_employee_report_back);
        mTv_employee_history_news = (TextView) findViewById(R.id.tv_employee_history_news);
        mRl_employee_type_report = (RelativeLayout) findViewById(R.id.rl_employee_type_report);
        mTv_type_report = (TextView) findViewById(R.id.tv_type_report);
        mIv_employee_arrow = (ImageView) findViewById(R.id.iv_employee_arrow);
        mRl_employee_worklist_nature = (RelativeLayout) findViewById(R.id.rl_employee_worklist_nature);
        mTv_worklist_nature = (TextView) findViewById(R.id.tv_worklist_nature);
        mRl_employee_other_points = (RelativeLayout) findViewById(R.id.rl_employee_other_points);
        mTv_other_reporting_points = (TextView) findViewById(R.id.tv_other_reporting_points);
        mLl_employee_inspecting_object = (LinearLayout) findViewById(R.id.rl_employee_inspecting_object);
        mTv_inspecting_object = (TextView) findViewById(R.id.tv_inspecting_object);
        mEt_comment = (EditText) findViewById(R.id.et_comment);
        mTv_employee_report_refer = (TextView) findViewById(R.id.tv_employee_report_refer);
        mGv_employee_report = (AccurateHeightGridView) findViewById(R.id.gv_employee_report);
        mRl_employee_worklist_quality = (LinearLayout) findViewById(R.id.rl_employee_worklist_quality);
        act_ll_qr_code_scan = (LinearLayout) findViewById(R.id.act_ll_qr_code_scan);
        tv_equipment_scanning = (TextView) findViewById(R.id.tv_equipment_scanning);
        ll_employee_equipment = (LinearLayout) findViewById(R.id.ll_employee_equipment);
        tv_employee_information_description = (TextView) findViewById(R.id.act_tv_employee_information_description);
        ll_act_employee_point_and_object = (LinearLayout) findViewById(R.id.ll_act_employee_point_and_object);
        tv_act_point_and_object = (TextView) findViewById(R.id.tv_act_point_and_object);
        ll_act_employee_point_and_object_view = findViewById(R.id.act_view_point_object_unline);
        equipment_view = findViewById(R.id.act_equipment_view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_employee_report_back:
                finish();
                break;
            case R.id.tv_employee_history_news:
                startActivity(new Intent(this, HistoryNewsActivity.class));
                break;
            case R.id.ll_act_employee_point_and_object:   //点位和对象
                // Point selection is locked for the isPlan source because its point and objects
                // came from the intent.
                if (!isOrNotSkyData) {
                    Intent inten = new Intent(this, ChoicePointActivity.class);
                    startActivityForResult(inten, selectPoint);
                }
                break;
            case R.id.rl_employee_type_report:   //报事类型
                Intent intent = new Intent(EmployeeReportActivity.this, TypeOfReportActivity.class);
                // bussType "2" and the current source go to the type picker; its choice returns
                // under selectTypeOfReport.
                intent.putExtra("bussType", "2");   //传入所需数据
                intent.putExtra("eventSource", source);
                startActivityForResult(intent, selectTypeOfReport);
                break;
            case R.id.rl_employee_worklist_nature:      //工单性质
            case R.id.rl_employee_worklist_quality:
                workListNature();
                break;
            // Codes match workListNature: "2" urgent, "1" daily.
            case R.id.tv_employee_popuwindow_urgent:     //紧急工单
                mWorkListNature = "2";
                mTv_worklist_nature.setText("紧急工单");
                mPopWindow.dismiss();
                break;
            case R.id.tv_employee_popuwindow_daily:  //工单性质--日常
                mWorkListNature = "1";
                mTv_worklist_nature.setText("日常工单");
                mPopWindow.dismiss();
                break;
            case R.id.tv_employee_popuwindow_cancel:  //取消选择
                mPopWindow.dismiss();
                break;
            case R.id.tv_employee_report_refer:   //提交按钮
                submissionOfInformation();
                break;

            case R.id.rl_employee_other_points:  //点位
                if (!isOrNotSkyData) {
                    Intent intents = new Intent(this, ChoicePointActivity.class);
                    startActivityForResult(intents, selectPoint);
                }
                break;
            case R.id.rl_employee_inspecting_object: //巡检对象
                if (!isOrNotSkyData) {
                    // Objects can be picked only after the point picker has returned a pointId.
                    if (pointId != null && !pointId.equals("")) {  //点位:正常，天文
                        Intent intent1 = new Intent(EmployeeReportActivity.this, SelectPatrolImageActivity.class);
                        intent1.putExtra("pointId", pointId);
                        startActivityForResult(intent1, selectPatrolImage);
                    } else {
                        ToastUtil.show(this, "请先选择点位");
                    }
                }
                break;
            case R.id.act_ll_qr_code_scan:   //二维码对象
                // Scanning is off for equipment types 0 and 1, whose equipment is fixed by the
                // uri.
                if (type != 0 && type != 1) {
                    getQRCodePermission();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 相机权限获取
     */
    private void getQRCodePermission() {
        // Request code 0 goes to LCPermissionUtils, which gets the system result through
        // onRequestPermissionsResult below; a grant opens the scanner under selectEquipDetails.
        int code = 0;
        LCPermissionUtils.requestPermissions(this, code, new String[]{
                Manifest.permission.CAMERA
        }, new LCPermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                Intent intent = new Intent(EmployeeReportActivity.this, CaptureActivity.class);
                startActivityForResult(intent, selectEquipDetails);
            }

            @Override
            public void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied) {
                ToastUtil.show(EmployeeReportActivity.this, "拒绝使用摄像头");
            }
        });
    }

    /**
     * 对请求获得的结果进行处理  如果用户同意了就使用跳转；否则会提示用户拒绝了该权限
     *
     * @param requestCode  请求码
     * @param permissions  请求的权限
     * @param grantResults 存储请求获得的信息的数组
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Exceptions from the helper or super are printed and swallowed, so a failure here leaves
        // the scanner closed without a message.
        try {
            LCPermissionUtils.onRequestPermissionsResult(EmployeeReportActivity.this, requestCode, permissions, grantResults);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 选择图片
    private void choiceHeadPic(int count) {
        // count is the number of free slots computed by the grid click handler; an error starting
        // the picker is only logged.
        try {
            ImagePicker.getInstance()
                    .setTitle("图片选择")
                    .showCamera(true)
                    .showImage(true)
                    .showVideo(false)
                    .setMaxCount(count)
                    .setImageLoader(new GlideLoader())
                    .start(EmployeeReportActivity.this, RESULT_UPLOAD_IMAGE_CHOICE_PHOTO); // 请求码
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // New paths are appended after the existing entries, including any "000" marker already in
        // the list.
        if (requestCode == RESULT_UPLOAD_IMAGE_CHOICE_PHOTO && resultCode == RESULT_OK) {  //图片上传判断
            if (data != null) {
                try {
                    if (data != null) {
                        ArrayList<String> selectListResult = data.getStringArrayListExtra("selectItems");
                        // A missing "selectItems" list throws here and the catch below shows the
                        // error as a toast.
                        for (String path : selectListResult) {  //遍历图片路径
                            photoUrl.add(path);
                        }
                        // Hands the grown list back to the adapter so the grid shows the new
                        // photos.
                        choicePicAdapter.setPicDatas(photoUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show(e.getMessage());
                }
            }
        } else if (requestCode == selectTypeOfReport) {    //报事类型
            // Unlike photo results, type and point results are read whenever data is non-null,
            // whatever the resultCode.
            if (data != null) {
                try {
                    typeOfReportId = data.getStringExtra("typeOfReportId");    //获取报事类型id
                    typeReportName = data.getStringExtra("typeReportName");   //传入报事类型名字
                    // typeOfReportId is kept even if the name is missing, but the label, which
                    // submissionOfInformation checks, changes only when both arrive.
                    if (typeOfReportId != null && typeReportName != null) {
                        mTv_type_report.setText(typeReportName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == selectPoint) {   //点位和巡检对象
            if (data != null) {
                try {
                    String pointName = data.getStringExtra("pointName"); //点位名称
                    // pointId is what unlocks the inspection-object picker in onClick. Object ids
                    // stay in objectIds until uploadingInformation turns them into jsonArray.
                    pointId = data.getStringExtra("pointId"); //点位id
                    // A picker tianWenId replaces any value from the intent; it is the point id
                    // sent with the report.
                    tianWenId = data.getStringExtra("tianWenId");  //天文id
                    String substring = "";
                    objectIds = data.getStringArrayExtra("objectId");//巡检id
                    ArrayList<String> stringArrayList = data.getStringArrayListExtra("nameObject");  //巡检对象
                    // Names are joined with commas: ["A","B"] gives "A,B," trimmed to "A,B", so
                    // the row reads "P-A,B", or just "P" with no objects.
                    if (stringArrayList != null && stringArrayList.size() > 0) {
                        String strName = "";
                        for (int i = 0; i < stringArrayList.size(); i++) {
                            strName = strName + stringArrayList.get(i) + ",";
                        }
                        substring = strName.substring(0, strName.length() - 1);
                    }
                    // Without a point name the row keeps its previous text.
                    if (pointName != null && !pointName.equals("")) {
                        if (stringArrayList != null && stringArrayList.size() > 0) {
                            tv_act_point_and_object.setText(pointName + "-" + substring);
                        } else {
                            tv_act_point_and_object.setText(pointName);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == selectEquipDetails && resultCode == RESULT_OK) {
            if (data != null) {
                String result = data.getStringExtra("result");
                if (result != null) {
                    // Codes must contain "@"; the text before the first "@" is the device number,
                    // so "D100@x" yields "D100", and the details come back through onSuccess as
                    // request_get_equip_details_mark.
                    if (result.contains("@")) {
                        // This local number shadows the upload counter field, which stays
                        // untouched.
                        String number = result.substring(0, result.indexOf("@"));  //扫描到的设备唯一标识
                        DataInterface.getEquipDetail(this, number);
                    } else {
                        ToastUtil.show(this, "二维码不匹配");
                    }
                } else {
                    ToastUtil.show(this, "二维码不匹配");
                }

            }

        }
    }


    /**
     * Builds an OSS client that gets STS credentials from a token service, with 15-second
     * connection and socket timeouts, at most 5 concurrent requests and 2 retries; returns null if
     * construction throws.
     */
    public OssService initOSS(String endpoint, String bucket) {
        try {
            STSGetter credentialProvider = new STSGetter("https://sts.example/master/aliOss/getTokenAPP");  //获取STS令牌的地址
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
            conf.setSocketTimeout(15 * 1000); // socket超时15秒
            conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
            conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
            //参数配置
            OSSClient oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);
            OssService ossService = new OssService(oss, bucket);
            return ossService;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A new callback is made for each put, but all of them share the number counter, files and
     * imageName fields of the activity.
     */
    public UICallback<PutObjectRequest, PutObjectResult> getPutCallback() {  //oss阿里云异步上传照片的回调
        return new UICallback<PutObjectRequest, PutObjectResult>(UIDispatcher) {
            @Override
            public void onSuccess(final PutObjectRequest request, PutObjectResult result) {
                // The first runnable given to addCallback is the success action; onFailure passes
                // its action second.
                addCallback(new Runnable() {
                    @Override
                    public void run() {
                        number++;
                        // With 3 files, the first two successes only count; the third makes number
                        // equal 3 and submits with all three keys, so the report goes out once.
                        if (files.size() == number) {   //全部图片上传成功后只提交一次
                            jsonArrayImageUrl = new JSONArray();
                            for (int i = 0; i < imageName.size(); i++) {
                                jsonArrayImageUrl.put(imageName.get(i));
                            }
                            // content, typeOfReportId, mWorkListNature and source were fixed by
                            // submissionOfInformation before any upload started.
                            DataInterface.submitAReport(EmployeeReportActivity.this, communityId + "", creatorId + "", typeOfReportId, xjPlanId,
                                    mWorkListNature, tianWenId, jsonArray, content, jsonArrayImageUrl, equipId,equipName,source);  //直接提交数据，不用存本地
                        }

                    }
                }, null);
                super.onSuccess(request, result);
            }

            @Override
            public void onFailure(final PutObjectRequest request, final ClientException clientException, final ServiceException serviceException) {
                // A failed put never increments number, so files.size() is not reached and no
                // report is submitted; the loading dialog is closed instead.
                try {
                    // info takes the exception text, with the service exception overriding the
                    // client one when both exist.
                    String info = "";
                    if (clientException != null) {
                        clientException.printStackTrace();
                        info = clientException.toString();
                    }
                    if (serviceException != null) {
                        Log.e("ErrorCode", serviceException.getErrorCode());
                        Log.e("RequestId", serviceException.getRequestId());
                        Log.e("HostId", serviceException.getHostId());
                        Log.e("RawMessage", serviceException.getRawMessage());
                        info = serviceException.toString();
                    }
                    final String finalInfo = new String(info);
                    addCallback(null, new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(EmployeeReportActivity.this, "阿里云图片上传失败", Toast.LENGTH_SHORT).show();
                            LoadingUtil.hideLoading();
                        }
                    });
                    super.onFailure(request, clientException, serviceException);//阿里云oss回调
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public void deletePic(int position) {   //图片处理
        // position indexes photoUrl; removing it shifts later photos down by one before the grid
        // is refreshed.
        photoUrl.remove(position);
        choicePicAdapter.setPicDatas(photoUrl);
    }

    /**
     * Makes progress callbacks bound to the same dispatcher; a new one is created for each put.
     */
    private class ProgressCallbackFactory<T> {

        public UIProgressCallback<T> get() {
            return new UIProgressCallback<T>(UIDispatcher) {
                @Override
                public void onProgress(T request, long currentSize, long totalSize) {
                    // Whole-number percent: 512 of 2048 bytes gives 25.
                    long percentage = 100 * (currentSize) / totalSize;
                    // The runnable body is empty, so no progress shows on screen; the base class
                    // still gets the sizes.
                    addCallback(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    super.onProgress(request, currentSize, totalSize);
                }
            };
        }
    }

    @Override
    public void onSuccess(String result, int type) {  //发送成功
        // type here is the request mark from DataInterface and shadows the activity's type field.
        switch (type) {
            case DataInterface.request_query_worktask_type_by_business_mark:  //解析报事类型数据
                parseOrderType(result);
                break;
            case DataInterface.request_query_submit_a_report_mark:  //提交报事
                AnalyzeSubmittedData(result);
                break;
            case DataInterface.request_get_equip_details_mark:  //获取二维码反馈的设备信息
                parseRQCodeReuslt(result);
                break;
            case DataInterface.request_get_worktask_type_bysource:  //新报事类型
                parseNewOrderType(result);
                break;

        }

    }

    private void parseNewOrderType(String result) {
        try {
            NewOrderTypeEntity single = JsonParserUtil.getSingleBean(result, NewOrderTypeEntity.class);
            // Both type parsers cache the raw JSON with saveNewspaperReportType only when the
            // reply code is 0; other codes and parse errors are ignored.
            if (single.getCode() == 0) {
                SharedPerferenceUtil.saveNewspaperReportType(this, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseOrderType(String result) {
        try {
            WorkTaskTypeEntity taskTypeEntity = JsonParserUtil.getSingleBean(result, WorkTaskTypeEntity.class);
            if (taskTypeEntity.getCode() == 0) {
                SharedPerferenceUtil.saveNewspaperReportType(this, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseRQCodeReuslt(String result) {//处理二维码返回设备信息
        try {
            EmployeeRepotRQCodeResultEntity singleBean = JsonParserUtil.getSingleBean(result, EmployeeRepotRQCodeResultEntity.class);
            // On code 0 the scanned device replaces equipId and equipName, and
            // submissionOfInformation checks it through the label; otherwise the server message is
            // shown.
            if (singleBean.getCode() == 0) {
                equipName = singleBean.getData().getDeviceName();
                tv_equipment_scanning.setText(equipName);
                equipId = singleBean.getData().getDeviceId();
            } else {
                ToastUtil.show(this, singleBean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void AnalyzeSubmittedData(String result) {
        try {
            singleBean = JsonParserUtil.getSingleBean(result, SubmissionEntity.class);
            if (singleBean.getCode() == 0) {
                // Only isPlan reports record the created incident locally, keyed by plan id and
                // tianWenId with the returned id, number and remark.
                if (isOrNotSkyData) {
                    String ids = String.valueOf(singleBean.getData().getId());
                    String remark = singleBean.getData().getRemark();
                    String number = singleBean.getData().getNumber();
                    InspectionUtils.saveIncident(xjPlanId, tianWenId, ids, number, remark);
                }
                ToastUtil.show("提交数据成功");
            } else {
                ToastUtil.show(this, "提交数据失败,请重试");
            }
            // The screen closes whether the submit succeeded or not; only equipment repair, type
            // 0, also returns RESULT_OK to its caller.
            LoadingUtil.hideLoading();
            if (type == 0) {
                setResult(RESULT_OK);
                finish();
            } else {
                finish();

            }
        } catch (Exception e) {
            // A reply that cannot be parsed is treated as a failed submit.
            e.printStackTrace();
            ToastUtil.show(this, "提交数据失败,请重试");
            LoadingUtil.hideLoading();
            finish();
        }
    }

    /**
     * Any failed request, the type and equipment lookups included, shows the submit-failure toast
     * and closes the screen.
     */
    @Override
    public void onError(Throwable ex, int type) {  //提交失败
        ToastUtil.show(this, "提交数据失败,请重试");
        LoadingUtil.hideLoading();
        finish();
    }

    @Override
    public void onCancelled(int type) {

    }

    //工单性质提示框
    private void workListNature() {
        try {
            // Action sheet with two choices; positions 0 and 1 set the same codes as the popup
            // handlers in onClick.
            alertView = new AlertView("请选择工单类型", null, "取消", null,
                    new String[]{"紧急工单", "日常工单"},
                    EmployeeReportActivity.this, AlertView.Style.ActionSheet, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    switch (position) {
                        case 0:
                            mWorkListNature = "2";
                            mTv_worklist_nature.setText("紧急工单");
                            break;
                        case 1:
                            mWorkListNature = "1";
                            mTv_worklist_nature.setText("日常工单");
                            break;
                        default:
                            // Any other position dismisses the sheet explicitly.
                            if (alertView != null) {
                                alertView.dismiss();
                            }
                            break;
                    }
                }
            }, true);
            alertView.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in a fixed order and stop at the first missing field: type label, nature label,
     * the source's point or equipment label, then content.
     */
    private void submissionOfInformation() {
        if (mTv_type_report.getText().toString().trim() == null || mTv_type_report.getText().toString().trim().equals("")) {
            ToastUtil.show(this, "请选择报事类型");
            return;
        }
        // Every write of this label in this class also sets mWorkListNature, so passing this check
        // means the later parseInt gets "1" or "2".
        if (mTv_worklist_nature.getText().toString().trim() == null || mTv_worklist_nature.getText().toString().trim().equals("")) {
            ToastUtil.show(this, "请选择工单性质");
            return;
        }
        if (isOrNotSkyData) {   //是否从天文巡检上传
            source = "1";
            if (tv_act_point_and_object.getText().toString().trim() == null || tv_act_point_and_object.getText().toString().trim().equals("")) {
                ToastUtil.show(this, "请选择定位对象");
                return;
            }
        } else if (type == 0) {   //设备报修
            source = "3";
            if (tv_equipment_scanning.getText().toString().trim() == null || tv_equipment_scanning.getText().toString().trim().equals("")) {
                ToastUtil.show(this, "请选择设备信息");
                return;
            }
        } else if (type == 1) {   //设备维保
            source = "4";
            if (tv_equipment_scanning.getText().toString().trim() == null || tv_equipment_scanning.getText().toString().trim().equals("")) {
                ToastUtil.show(this, "请选择设备信息");
                return;
            }
        } else {  //员工报事
            source = "2";
            // Staff reports need at least one of the point row or the equipment row filled.
            if ((tv_act_point_and_object.getText().toString().trim() == null || tv_act_point_and_object.getText().toString().trim().equals("")) &&
                    (tv_equipment_scanning.getText().toString().trim() == null || tv_equipment_scanning.getText().toString().trim().equals(""))) {
                ToastUtil.show(this, "点位和设备信息至少填一个");
                return;
            }

        }
        content = mEt_comment.getText().toString().trim();
        if (content.isEmpty() || content == null) {
            ToastUtil.show(this, "报事内容不能为空");
            return;
        } else {  //各种条件已经满足之后，开始进入正式报事上报环节
            if (isOrNotSkyData) {  //天文巡检来源
                // When getNetWorkIsAvailable returns true, isPlan and equipment reports are stored
                // locally and not uploaded; when it returns false they are uploaded, and staff
                // reports always take the upload path.
                if (NetWorkUtil.getNetWorkIsAvailable(this)) {
                    saveData(); //存本地DB
                } else {
                    uploadingInformation();
                }
            } else {  //非天文来源
                if (type == 0 || type == 1) {   //设备报修，设备维修
                    if (NetWorkUtil.getNetWorkIsAvailable(this)) {
                        localSaveNewspaperReport();
                    } else {
                        uploadingInformation();
                    }
                } else {
                    uploadingInformation();
                }
            }
        }
    }

    private void localSaveNewspaperReport() {  //本地保存设备报事
        StringBuilder stringBuilder = new StringBuilder();
        String imageViewFilePath = null;  //存储图片的路径，用","隔开
        // Paths are joined with commas: "/a.jpg" and "/b.jpg" give "/a.jpg,/b.jpg"; with no photos
        // the stored path is null.
        if (photoUrl != null && photoUrl.size() > 0) {
            for (int i = 0; i < photoUrl.size(); i++) {
                stringBuilder.append(photoUrl.get(i));
                stringBuilder.append(",");
            }
            String string = stringBuilder.toString();
            imageViewFilePath = string.substring(0, string.length() - 1);
        }
        // Creation time uses the device's default time zone in the form yyyy-MM-dd HH:mm:ss.
        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //当前时间
        Date curDate1 = new Date();
        String createTimeData = formatter1.format(curDate1);   //当前时间的字符串
        LoginEntity loginInfo = SharedPerferenceUtil.getLoginInfo(this);
        // In this record the equipment id, equipment name and source fill the slots where saveData
        // puts the point id, point name and object JSON; the plan id is null.
        PatrolTaskCord patrolTaskCord = new PatrolTaskCord(typeOfReportId, typeReportName,   //报事类型id，报事类型名称
                Integer.parseInt(mWorkListNature), equipId, equipName, source, content, imageViewFilePath,   //工单性质，设备id，设备名称，来源，内容，图片路径
                loginInfo.getMaster().getCommunityId(), createTimeData, null);   //小区id, 保存的当前时间, 计划id
        // After saving, the dialog offers to open NotUploadedActivity.
        PatrolTaskDBUtil.saveOrUpdate(this, patrolTaskCord); //数据保存本地
        showNoNetDialog();//弹出对话框
    }

    private void saveData() {  //天文巡检报事保存本地
        // Objects are stored as JSON such as [{"objectName":"A","objectId":"1"}], so the record
        // keeps both names and ids.
        JSONArray jsonObjectId = new JSONArray();
        try {
            for (int i = 0; i < skyPointObjectList.size(); i++) {
                InspectionPlanObjectStandardBean item = skyPointObjectList.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("objectName", item.getObjName());
                jsonObject.put("objectId", item.getObjId());
                jsonObjectId.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringBuilder stringBuilder = new StringBuilder();
        String imageViewFilePath = null;  //存储图片的路径，用","隔开
        if (photoUrl != null && photoUrl.size() > 0) {
            for (int i = 0; i < photoUrl.size(); i++) {
                stringBuilder.append(photoUrl.get(i));
                stringBuilder.append(",");
            }
            String string = stringBuilder.toString();
            imageViewFilePath = string.substring(0, string.length() - 1);
        }
        SharedPerferenceUtil.getLoginEntityByString(this);
        LoginEntity loginInfo = SharedPerferenceUtil.getLoginInfo(this);
        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //当前时间
        Date curDate1 = new Date();
        String createTimeData = formatter1.format(curDate1);   //当前时间的字符串
        PatrolTaskCord patrolTaskCord = new PatrolTaskCord(typeOfReportId, typeReportName,   //报事类型id，报事类型名称
                Integer.parseInt(mWorkListNature), tianWenId, skyPointName, jsonObjectId.toString(), content, imageViewFilePath,   //工单性质，点位id，点位名称，巡检对象，内容，图片路径
                loginInfo.getMaster().getCommunityId(), createTimeData, xjPlanId);   //小区id, 保存的当前时间, 计划id
        PatrolTaskDBUtil.saveOrUpdate(this, patrolTaskCord); //数据保存本地
        showNoNetDialog();
    }

    private void showNoNetDialog() {  //网络不好时弹出的框提示框
        // The dialog cannot be closed by tapping outside; both buttons finish the screen, and the
        // positive one first opens NotUploadedActivity.
        new MaterialDialog.Builder(this).content("当前网络不可以用？\n已保存至<历史报事>待上传").contentColor(Color.parseColor("#000000"))
                .iconRes(R.mipmap.exit).maxIconSize(70).positiveText("去查看").positiveColor(Color.parseColor("#019fd9"))
                .backgroundColor(Color.parseColor("#ffffff")).canceledOnTouchOutside(false)
                .negativeText("关闭").negativeColor(Color.parseColor("#000000"))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        startActivity(new Intent(EmployeeReportActivity.this, NotUploadedActivity.class));
                        finish();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                finish();
            }
        }).show();
    }

    private void uploadingInformation() {
        // Object ids from the point picker replace the preset array; if none were picked,
        // jsonArray keeps the preset ids or stays null.
        if (objectIds != null && objectIds.length > 0) {
            jsonArray = new JSONArray();
            for (int i = 0; i < objectIds.length; i++) {
                jsonArray.put(objectIds[i]);
            }
        }
        // List.remove(Object) drops only the first "000"; the loop below skips any other.
        photoUrl.remove("000");
        if (photoUrl.size() > 0) {
            // Loading stays visible until the submit reply, onError or an OSS put failure hides
            // it.
            LoadingUtil.showLoading(this, "提交数据,请耐心等待...");
            for (int i = 0; i < photoUrl.size(); i++) {
                if (!photoUrl.get(i).equals("000")) {
                    files.add(new File(photoUrl.get(i)));
                }
            }
            if (files.size() > 0) {
                for (final File file : files) {  //阿里云上传照片
                    // Each file goes through Luban, which leaves files under 100 KB uncompressed,
                    // and each result is put under a fixed prefix plus a random UUID.
                    Luban.with(this).load(file).ignoreBy(100).setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            // Here file is the compressed output, shadowing the loop variable.
                            picFileName = "midaojia/user/" + UUID.randomUUID();
                            imageName.add(picFileName);
                            ossService.asyncPutImage(picFileName, file.getPath(), getPutCallback(), new ProgressCallbackFactory<>().get());
                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(EmployeeReportActivity.this, "压缩失败", Toast.LENGTH_SHORT).show();
                            // Compression failed, so the loop's original file is uploaded instead
                            // and every photo still yields one put.
                            picFileName = "midaojia/user/" + UUID.randomUUID();
                            imageName.add(picFileName);
                            ossService.asyncPutImage(picFileName, file.getPath(), getPutCallback(), new ProgressCallbackFactory<>().get());
                        }
                    }).launch();
                }
            } else {//图片文件为空
                // With no files the "000" cell is restored so photos can be added again; every
                // uploaded report needs at least one photo.
                photoUrl.add("000");
                choicePicAdapter.notifyDataSetChanged();
                ToastUtil.show(this, "请上传图片");
            }
        } else {
            photoUrl.add("000");
            choicePicAdapter.notifyDataSetChanged();
            ToastUtil.show(this, "请上传图片");
        }
    }

    /**
     * Loads stored records for tianWenId in the saved community; if any record's point object id
     * equals tianWenId, the first returned record is rewritten with the current type, nature,
     * point, content and skyPlanFile as its image path.
     */
    private void inspectPointWhetherExistence() {  //根据天文id 库里是否存在数据
        LoginEntity loginEntityByString = SharedPerferenceUtil.getLoginEntityByString(this);
        List<PatrolTaskCord> pointData = PatrolTaskDBUtil.getPointData(this, tianWenId + "", loginEntityByString.getCommunity().getId());

        // This local flag shadows the pointId field.
        boolean pointId = false;
        if (pointData != null && pointData.size() > 0) {
            for (PatrolTaskCord cord : pointData) {
                if (cord.getPointObjectId().equals(tianWenId)) {
                    pointId = true;
                }
            }
        }
        // The record rewritten is pointData.get(0), whichever record matched.
        if (pointId) {   //库里存在，直接更改记录
            PatrolTaskCord cord = pointData.get(0);
            cord.setReportingTypeId(typeOfReportId);
            cord.setReportingTypeName(typeReportName);
            cord.setWorkOrderNature(Integer.parseInt(mWorkListNature));
            cord.setPointObjectId(tianWenId);
            cord.setPointName(skyPointName);
            cord.setDescribe(content);
            cord.setImageViewFilePath(skyPlanFile);
            PatrolTaskDBUtil.updataAData(this, cord);   //更新数据
        }
    }

}
