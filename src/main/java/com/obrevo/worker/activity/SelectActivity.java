/*
 * Acts as the home screen after login. It reads two cached login objects, builds the
 * function-module list and a "most used" grid, and sends each tapped module number through
 * startContentActivity to another screen, a web page, an Equipment entry or a server request.
 * Every DataInterface request passes this activity as the callback, and each reply returns to
 * onSuccess, which picks a parse method by its request flag. Some flows span several calls through
 * shared fields: a scan stores djWriteOffCode and mScanCodeFromType for the later write-off steps,
 * and zushou, zushouUrl, zushouName and isLeaseSale are set before getLeaseSaleToken and read in
 * parseLeaseSale. Images that the inspection SDK asks to upload go to OSS through OssUploadUtils,
 * and the result goes back through the static finishHandler.
 */
package com.obrevo.worker.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.udesk.UdeskSDKManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talvifen.equipment.Equipment;
import com.liuchao.updatelibrary.VersionHelper;
import com.liuchao.updatelibrary.entity.ResultEntity;
import com.liuchao.updatelibrary.util.InstallUtil;
import com.obrevo.worker.R;
import com.obrevo.worker.adapter.MostUsedContentAdapter;
import com.obrevo.worker.adapter.TestRoleAdapter;
import com.obrevo.worker.application.MyAppManager;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.dialog.LCPermissionUtils;
import com.obrevo.worker.entity.FunctionEntity;
import com.obrevo.worker.entity.LeaseSaleEntity;
import com.obrevo.worker.entity.LoginEntity;
import com.obrevo.worker.entity.LoginWasSuccessfulEntity;
import com.obrevo.worker.entity.MasterMonthIntegralEntity;
import com.obrevo.worker.entity.MostUsedContentEntity;
import com.obrevo.worker.entity.ODYStoreIdEntity;
import com.obrevo.worker.entity.PickUpGoodsEntity;
import com.obrevo.worker.entity.UdeskParameterEntity;
import com.obrevo.worker.entity.WriteOffInformationEntity;
import com.obrevo.worker.fragment.SwitchStatusFragment;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.oss.OssService;
import com.obrevo.worker.service.LCLocalService;
import com.obrevo.worker.service.LCRemoteService;
import com.obrevo.worker.utils.ImageUtils;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.LogUtil;
import com.obrevo.worker.utils.NotificationAuthorityUtil;
import com.obrevo.worker.utils.OssUploadUtils;
import com.obrevo.worker.utils.RegularUtils;
import com.obrevo.worker.utils.ScanCodeSalesDialog;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.utils.ToastUtil;
import com.obrevo.worker.view.CircleImageView;
import com.obrevo.worker.web.CommonActivity;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import tw.pelrolio.android.inspectionplan.activity.InspectionPlanActivity;
import tw.pelrolio.android.inspectionplan.activity.InspectionReformPlanActivity;
import tw.pelrolio.android.inspectionplan.activity.upload.UploadActivity;
import tw.pelrolio.android.inspectionplan.app.InspSdk;
import tw.pelrolio.android.inspectionplan.bean.Upload.UploadFileBean;
import tw.pelrolio.android.inspectionplan.model.InspectionPlanModelImpl;
import tw.pelrolio.android.inspectionplan.service.OnUploadFile;
import tw.pelrolio.android.inspectionplan.service.OnUploadFileFinish;
import tw.pelrolio.android.inspectionplan.utils.BaseUtils;
import tw.pelrolio.android.inspectionplan.utils.InspectionUtils;

/**
 * Implements every listener it is registered as, so one instance receives view clicks, module-list
 * clicks, HTTP replies, version-download progress and OSS upload results.
 */
public class SelectActivity extends BaseActivity implements View.OnClickListener, SwitchStatusFragment.SwitchStatusListener,
        VersionHelper.OnUpdateDownloadListener, HttpCenter.XCallBack, TestRoleAdapter.setContentItemClick,OssUploadUtils.OSSUploadXCallBack {
    private TextView community_name;
    private CircleImageView mMyCenter;
    private ImageView mIVArrow;
    private RecyclerView mRview;
    private LinearLayout mLlMoseUsed;
    private RecyclerView mRCVMostUsedContent;
    /**
     * Stays true until the first onResume ends, so that pass skips the reload that onCreate has
     * just done; each later resume re-reads login data and the community name.
     */
    private boolean isFirstIn = true;
    /**
     * Holds the version-check reply from parseVersionData; both update dialogs and the download
     * they start read it, so it must be set before either dialog is built.
     */
    private ResultEntity resultEntity;
    /**
     * Progress dialog built in beforeDownload; updataDownload, afterDownload and errorDownload all
     * work on it, so they expect beforeDownload to have run first (their try blocks catch the null
     * case).
     */
    private MaterialDialog mMaterialDialog;
    /**
     * Time of the last Back press that showed the exit toast; a second press within 2000 ms of it
     * exits.
     */
    private long mLastClickMills;
    /**
     * loginEntityByString null means no cached login, and getInformation then sends the user to
     * the login screen; many later methods dereference it without a null check.
     */
    private LoginEntity loginEntityByString, loginInfo;
    private InspectionPlanModelImpl mInspectionPlanModel;
    private LoginWasSuccessfulEntity singleBean;
    /**
     * Write-off dialog; orderWriteOff replaces it with a new one each time, and onSuccess
     * dismisses it only while it is showing.
     */
    private ScanCodeSalesDialog scanCodeSacesDialog;
    /**
     * djWriteOffCode is the scanned code after its four-character prefix, kept for goodsPickUp; oa
     * is refreshed in getInformation and used in the module 22 page address.
     */
    private String djWriteOffCode, oa;
    /**
     * Request code (QRCODE or QRCODEFUNCTION) of the scan that started the current write-off,
     * passed to the dialog as its from-type.
     */
    private int mScanCodeFromType;
    private List<FunctionEntity> mName;
    private boolean isSwichCommunity;
    /**
     * True only between a module 19/20 tap and the lease-sale reply; it makes parseLeaseSale use
     * the address returned by the server and contentName as the title, and is cleared there.
     */
    private boolean isLeaseSale = false;
    private int role;
    /**
     * Name of the module or grid item tapped last; becomes the page title for the lease-sale web
     * page and for module 22.
     */
    private String contentName;
    /**
     * Value "1" or "2" sent with the lease-sale token request; set by modules 19 and 20, by a
     * scan, or taken from intent extras.
     */
    private String zushou;
    /**
     * Page address from a push intent or a scan; parseLeaseSale opens it only when its host
     * matches the address the server returns.
     */
    private String zushouUrl;
    private String zushouName;
    /**
     * 我的成绩布局
     */
    private LinearLayout mLLMyAchievement;
    private TextView mTvIntegralNumber, mTvIntegralRanking;
    private TextView mTvSatisfactionDegree, mTvSatisfactionDegreeRanking;
    //二维码扫一扫
    public static final int QRCODE = 1020;
    /**
     * Both scan request codes are handled the same way in onActivityResult; the code only matters
     * as the from-type given to the write-off dialog.
     */
    public static final int QRCODEFUNCTION = 1021;

    private LinearLayout mLlQRCode;

    /**
     * Set true once the user starts a download or install; from then on onResume skips the version
     * check and the score and content refresh, so the update dialog does not pop up again.
     */
    private boolean isUpdateClick;// 点击升级时判断
    private int type;
    /**
     * Set in initOss during onCreate; the uploader installed by initImgUpLoad uses it for every
     * file.
     */
    private OssUploadUtils ossUploadUtils;
    private OssService ossService;
    /**
     * Every generated object key is appended here, one entry per upload request.
     */
    private List<String> imgUrlTW=new ArrayList<>();
    /**
     * Static slot for the finish callback of the upload whose result is being reported; each OSS
     * callback stores its own finish here just before calling the shared success or error method
     * that invokes it.
     */
    private static OnUploadFileFinish finishHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_role_selection_test);

        // Registering with the app manager lets finishAllActivity in getInformation close this
        // screen together with the others when no login is cached.
        MyAppManager.getAppManager().addActivity(this);
        overridePendingTransition(R.anim.in_alpha_add, R.anim.out_alpha_reduce);
        // initComponent must run first because initSetListener and getInformation use the view
        // fields it fills; getInformation then loads the login fields that the rest of onCreate
        // needs.
        initComponent();
        initSetListener();
        getInformation();
        // With no cached login, getInformation has already opened the login screen and finished
        // all activities; returning skips the steps below, which read loginEntityByString.
        if (loginEntityByString == null) {
            return;
        }
        setCommunityName();
        isUpdateClick = false;
        // Handles extras from the launch intent; onNewIntent does the same for intents delivered
        // later.
        jumpPush();
        initOss();
        initUdesk();
        getAppStoreId();//获取ody storeId

    }

    /**
     * 初始化udesk
     */
    private void initUdesk() {
        // The reply comes back to onSuccess under request_get_udesk_parameter_mark and is handled
        // by getUdeskParameter.
        DataInterface.getUdeskParameter(this);
    }

    private void jumpPush() {
        //如果id就是派单id type 是消息的类型，这里可以直接跳转到erp
        String id = getIntent().getStringExtra("id");
        String pushType = getIntent().getStringExtra("pushType");
        // Checks in a fixed order: a push id with pushType goes to jumpOneTablet; otherwise zushou
        // "1" or "2" with a non-empty zushouUrl requests a lease-sale token; otherwise fromType
        // "2" opens the MiLiKe product page.
        if (id != null && !"".equals(id) && pushType != null && !"".equals(pushType)) {

            jumpOneTablet(id, pushType);

        } else {
            //跳转云画面
            zushou = getIntent().getStringExtra("zushou");
            zushouUrl = getIntent().getStringExtra("zushouUrl");
            zushouName = getIntent().getStringExtra("zushouName");
            // Passed to getLeaseSaleToken, which shows a toast instead of sending a request when
            // oa is null or empty.
            final String oa = loginEntityByString.getMaster().getOa();
            String fromType = getIntent().getStringExtra("fromType");
            // The three zushou values stay in fields because parseLeaseSale, with isLeaseSale
            // false, reads zushouUrl and zushouName when the token reply arrives.
            if (zushou != null && ("1".equals(zushou) || "2".equals(zushou)) && zushouUrl != null && !"".equals(zushouUrl)) {
                getLeaseSaleToken(oa);
            }
            //跳转米粒客产品
            else if (fromType != null && "2".equals(fromType)) {
                Intent it = new Intent(SelectActivity.this, MiLiKeProductActivity.class);
                it.putExtra("fromType", "2");
                startActivity(it);
            }
        }
    }

    /**
     *  获取ody storeID
     */
    private void getAppStoreId() {
        // paraseGetStoreId stores the reply in MyApplication.storeId; while it stays empty, each
        // onResume asks again.
        DataInterface.getOdyStoreId(this);

    }
    /**
     * 检查版本
     */
    private void checkVersion() {
        // The reply arrives under request_update_version_mark and goes to parseVersionData, which
        // may show an update dialog.
        DataInterface.checkVersion(this, this);

    }

    /**
     * 开启双进程保护
     */
    private void startPushService() {
        // Runs on every onResume; if starting either service throws, it is logged and the resume
        // continues.
        try {
            Intent intentH = new Intent(SelectActivity.this, LCLocalService.class);
            startService(intentH);

            Intent intentU = new Intent(SelectActivity.this, LCRemoteService.class);
            startService(intentU);

        } catch (Throwable e) {
            LogUtil.e("开启双进程保护失败");

        }
    }

    private void setCommunityName() {
        // A cached community name takes priority over the login community name; an empty fallback
        // name leaves the text unchanged, and any exception (such as a missing community object)
        // is caught so the screen still opens.
        String cachedName = SharedPerferenceUtil.getCommuityName(SelectActivity.this);

        try {
            if (cachedName != null && !cachedName.equals("")) {
                //有值，拿缓存的小区名称
                community_name.setText(cachedName);
            } else {
                //没有值，拿登陆的小区名称
                String name = loginInfo.getCommunity().getName();
                if (!"".equals(name)) {
                    community_name.setText(name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //登陆信息的保存
    private void getInformation() {
        // Runs from onCreate and from each onResume after the first; it re-reads both cached login
        // objects and rebuilds the module adapter every time, so changes made on other screens
        // show up on return.
        mName = new ArrayList<>();
        loginInfo = SharedPerferenceUtil.getLoginInfo(this);
        loginEntityByString = SharedPerferenceUtil.getLoginEntityByString(this);
        Log.e("TAG", "小区的id1==" + loginInfo.getMaster().getId() + "==communituid==" + loginInfo.getMaster().getCommunityId());
        isSwichCommunity = SharedPerferenceUtil.getIsSwichCommunity(this);
        //判断LoginEntity是否有值，如果为空，返回到登录页面
        if (loginEntityByString == null) {
            SharedPerferenceUtil.clearLoginInfo(SelectActivity.this);
            SharedPerferenceUtil.clearCommuityName(SelectActivity.this);
            startActivity(new Intent(SelectActivity.this, NewLoginActivity.class));
            MyAppManager.getAppManager().finishAllActivity();
        } else {
            // The arrow appears only with two or more communities, matching onClick, which opens
            // the community switch only when the list size is over 1.
            if (loginEntityByString.getCommunityList().size() < 2) {
                mIVArrow.setVisibility(View.GONE);
            } else {
                mIVArrow.setVisibility(View.VISIBLE);
            }
            final String name = loginInfo.getCommunity().getName();
            //处理我的成绩布局是否隐藏
            if (MyApplication.isOpenIntegral == 1 && loginEntityByString.getMaster().getRole() == 0) {        //1开启积分，0不开启
                mLLMyAchievement.setVisibility(View.VISIBLE);
            } else {
                mLLMyAchievement.setVisibility(View.GONE);
            }

            String city = loginInfo.getCommunity().getCity();
            String phone = loginEntityByString.getMaster().getPhone();
            oa = loginEntityByString.getMaster().getOa();
            Log.e("TAG", "city=" + city + ",=name=" + name + "=phone=" + phone + "===oa==" + oa);
            // oa counts as present only when it is non-null, non-empty and not the literal text
            // "null".
            if (oa != null && !"".equals(oa) && !"null".equals(oa)) {
                // 获取用户id
                InspectionUtils.getUserAndCommInfo("1", oa, city, name);
            }
            String headImg = loginEntityByString.getMaster().getHeadImg();
            if (headImg != null && !"".equals(headImg)) {
                // The head image loads only when an address is present; otherwise the view keeps
                // the image it already has.
                ImageUtils.loadShowNormalImage(mMyCenter, headImg, R.mipmap.gray_user_head,"myImg");
            }
            // The module list comes from the cached login's function modules; taps come back
            // through onContentItemClick because this activity is registered as the listener
            // below.
            TestRoleAdapter adapter = new TestRoleAdapter(this, R.layout.test_activity_select_test, loginEntityByString.getModules().getFunctionModules());
            mRview.setHasFixedSize(true);
            // With nested scrolling off and auto-measure on, the list measures to its full height
            // and scrolls with its parent layout instead of by itself.
            mRview.setNestedScrollingEnabled(false);
            mRview.setAdapter(adapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setSmoothScrollbarEnabled(true);
            layoutManager.setAutoMeasureEnabled(true);
            mRview.setLayoutManager(layoutManager);
            adapter.setOnContentClickListener(this);

        }

    }

    /**
     * All five views send clicks to onClick, which switches on the view id.
     */
    private void initSetListener() {
        community_name.setOnClickListener(this);
        mMyCenter.setOnClickListener(this);
        mIVArrow.setOnClickListener(this);
        mLLMyAchievement.setOnClickListener(this);
        mLlQRCode.setOnClickListener(this);
    }

    private void initComponent() {
        community_name = (TextView) findViewById(R.id.community_name);
        mMyCenter = (CircleImageView) findViewById(R.id.my_center);
        mIVArrow = (ImageView) findViewById(R.id.act_select_iv_arrow);
        mRview = (RecyclerView) findViewById(R.id.act_select_test_rv);
        mLlMoseUsed = (LinearLayout) findViewById(R.id.act_select_ll_most_used);
        mRCVMostUsedContent = (RecyclerView) findViewById(R.id.act_select_rcv_most_used_content);
        //我的成绩布局
        mTvIntegralNumber = (TextView) findViewById(R.id.act_select_tv_integral_number);
        mTvIntegralRanking = (TextView) findViewById(R.id.act_select_tv_integral_ranking);

        mTvSatisfactionDegree = (TextView) findViewById(R.id.act_tv_select_satisfaction_degree);
        mTvSatisfactionDegreeRanking = (TextView) findViewById(R.id.act_tv_select_satisfaction_degree_ranking);
        mLLMyAchievement = (LinearLayout) findViewById(R.id.act_select_ll_my_achievement);
        mLlQRCode = (LinearLayout) findViewById(R.id.act_select_ll_qrcode);

    }

    /**
     * The community name and the arrow share a branch, and a switch is offered only when there is
     * more than one community; the QR entry scans only when isInterfaceDoubleClick returns true.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.community_name:
            case R.id.act_select_iv_arrow:
                if (loginEntityByString.getCommunityList().size()>1){
                    toChangeProject();
                }
                break;
            case R.id.my_center:
                startActivity(new Intent(SelectActivity.this, MyCenterActivity.class));
                break;
            case R.id.act_select_ll_my_achievement:
                startActivity(new Intent(SelectActivity.this, MyAchievementActivity.class));
                break;
            case R.id.act_select_ll_qrcode:
                if (isInterfaceDoubleClick()){
                    getQRCodePermission(QRCODE);
                }
                break;
        }
    }

    /**
     * 打单核销模块
     *
     * @param data
     */
    private void orderWriteOff(WriteOffInformationEntity data) {
        // The three counts come from the first can-verify entry if any, else from the first
        // already-verified entry, else all zero; e.g. an empty can-verify list and a verified
        // entry with 3, 3, 0 shows purchased 3, written off 3, pending 0.
        WriteOffInformationEntity.DataBean dataBean = data.getData();
        List<WriteOffInformationEntity.DataBean.CanVerificationListBean> canVerificationList = dataBean.getCanVerificationList();
        int PurchaseAmount, WriteOffAmount, ToBeWrittenOffAmount;
        if (canVerificationList != null && canVerificationList.size() > 0) {
            PurchaseAmount = canVerificationList.get(0).getProductItemNum().intValue();
            WriteOffAmount = canVerificationList.get(0).getVerifiedNum().intValue();
            ToBeWrittenOffAmount = canVerificationList.get(0).getCanVerifyNum().intValue();
        } else {
            List<WriteOffInformationEntity.DataBean.VerificationedListBean> verificationedList = dataBean.getVerificationedList();
            if (verificationedList != null && verificationedList.size() > 0) {
                PurchaseAmount = verificationedList.get(0).getProductItemNum().intValue();
                WriteOffAmount = verificationedList.get(0).getVerifiedNum().intValue();
                ToBeWrittenOffAmount = verificationedList.get(0).getCanVerifyNum().intValue();
            } else {
                PurchaseAmount = 0;
                WriteOffAmount = 0;
                ToBeWrittenOffAmount = 0;
            }
        }
        // A new dialog replaces the field each time, so onSuccess always dismisses the one most
        // recently shown.
        scanCodeSacesDialog = new ScanCodeSalesDialog(this);
        scanCodeSacesDialog.setAddress(dataBean.getStoreName())
                .setPhone(dataBean.getGoodReceiverMobile())
                .setOrderNumber(dataBean.getOrderCode())
                .setShipper(dataBean.getGoodReceiverName())
                .setTotalPurchaseAmount(PurchaseAmount)
                .setWriteOffAmount(WriteOffAmount)
                .setToBeWrittenOffAmount(ToBeWrittenOffAmount)
                .setFromType(mScanCodeFromType)
                .setOnClickBottomListener(new ScanCodeSalesDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick(String toString, String pickCode) {
                        // A pick code of "-1" closes the dialog with a toast and sends nothing;
                        // any other code goes to goodsPickUp, whose reply under
                        // request_verfication_order_mark closes the dialog and shows the result.
                        if ("-1".equals(pickCode)) {
                            ToastUtil.show(SelectActivity.this, "该订单下无可核销商品");
                            if (scanCodeSacesDialog.isShowing()) {
                                scanCodeSacesDialog.dismiss();
                            }
                        } else {
                            goodsPickUp(data, pickCode);
                        }
                    }

                    @Override
                    public void onNegtiveClick() {
                        scanCodeSacesDialog.dismiss();
                    }
                })
                .show();

    }

    /**
     * The camera permission must be granted before CaptureActivity starts; the argument becomes
     * the request code, so the result returns to onActivityResult as QRCODE or QRCODEFUNCTION.
     */
    private void getQRCodePermission(final int Qrcode) {
        LCPermissionUtils.requestPermissions(this, 0, new String[]{Manifest.permission.CAMERA}, new LCPermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                Intent intent = new Intent(SelectActivity.this, CaptureActivity.class);
                startActivityForResult(intent, Qrcode);
                Log.e("TAG", "SelectActivity onPermissionGranted()---执行----");
            }

            @Override
            public void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied) {
                ToastUtil.show(SelectActivity.this, "拒绝使用摄像头");
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("TAG", "SelectActivity onActivityResult()----结果----");
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("TAG", "SelectActivity onActivityResult()----" + data);
        // Only successful scans with data from the two scan request codes are handled; cancelled
        // scans and other request codes pass through with no effect.
        if ((requestCode == QRCODE || requestCode == QRCODEFUNCTION) && resultCode == RESULT_OK && data != null) {
            String result = data.getStringExtra("result");
            final String oa = loginEntityByString.getMaster().getOa();
            // Tests run in order: "type=1" needs "resourceId=" and opens a lease-sale page with
            // zushou "2"; a result matching "DJTH.*" starts a write-off; one holding "@" goes to
            // Equipment function 14; anything else shows a mismatch toast.
            if (result != null && result.contains("type=1")) {
                boolean contains = result.contains("resourceId=");
                if (contains) {
                    zushouUrl = result;
                    zushouName = "资源详情";
                    zushou = "2";
                    //表示扫码的物业云的二维码
                    getLeaseSaleToken(oa);
                } else {
                    ToastUtil.show(this, "二维码错误");
                }
            } else if (result != null && RegularUtils.stringBeginningWith("DJTH.*", result)) {
                // Drops the four-character prefix, e.g. "DJTH12345" becomes "12345", which is
                // later sent again by goodsPickUp.
                djWriteOffCode = result.substring(4, result.length());
                mScanCodeFromType = requestCode;
                // The reply arrives under request_verfication_order_info_mark and goes to
                // paraseOrderInfo, which opens the write-off dialog.
                DataInterface.verificationOrderInfo(SelectActivity.this, MyApplication.ut, djWriteOffCode);

            } else if (result != null && result.contains("@")) {
                Equipment.function(this, 14, oa, result);
            } else {
                ToastUtil.show(this, "二维码不匹配");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            // LCPermissionUtils receives the result before the superclass; an exception from
            // either is caught and printed so the activity stays open.
            LCPermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取本月积分
     */
    private void getMasterMonthIntegral() {
        // The community and worker ids go out as strings; the reply fills the score texts in
        // parseMasterMonthIntegral.
        DataInterface.getMasterMonthIntegral(SelectActivity.this, String.valueOf(MyApplication.communityId), String.valueOf(MyApplication.workerId));
    }

    @Override
    protected void onResume() {
        // The version check runs before super.onResume, while the refresh after it is also skipped
        // once an update was clicked, so a download in progress is not interrupted by new dialogs.
        if (!isUpdateClick) {
            //版本更新
            checkVersion();
        }
        Log.e("TAGS", "SelectActivity onResume()------" + this.toString());
        // The first resume skips this because onCreate has just loaded the same data.
        if (!isFirstIn) {
            getInformation();
            setCommunityName();
        }
        isFirstIn = false;
        startPushService();
        // On Android 8.0 and later, the settings prompt is shown again on every resume while
        // notifications stay off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !NotificationAuthorityUtil.isNotificationEnabled(SelectActivity.this)) {
            try {
                showNotificationSetting();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onResume();
        if (!isUpdateClick) {
            //根据开关刷新我的成绩
            if (MyApplication.isOpenIntegral == 1 && loginEntityByString.getMaster().getRole() == 0) {
                // Uses the same condition that decided whether getInformation shows the score
                // layout.
                getMasterMonthIntegral();
            }

            //获取常用内容
            getMostUsedContent();
            Log.e("TAGS", "SelectActivity onResume()------" + this.toString());
            // Retries the store id fetch on each resume until paraseGetStoreId has stored a
            // non-empty value.
            if (MyApplication.storeId == null || "".equals(MyApplication.storeId)) {
                getAppStoreId();
            }
        }
    }

    /**
     * 获取常用内容
     */
    private void getMostUsedContent() {
        // The reply is handled by parseGetMostUsedContent, which shows or hides the most-used
        // grid.
        DataInterface.getMostUsedContent(this, String.valueOf(MyApplication.workerId));
    }

    //Android 8.0通知权限引导
    private void showNotificationSetting() {
        // The dialog cannot be dismissed by tapping outside or by Back; "取消" finishes this
        // activity, and "确定" opens the notification settings of this app's package.
        new MaterialDialog.Builder(this)
                .title("提醒")
                .iconRes(R.drawable.find)
                .titleColor(Color.parseColor("#333333"))
                .cancelable(false)
                .content("您还没有打开通知设置是否要打开?")
                .contentColor(Color.parseColor("#333333"))
                .maxIconSize(70)
                .positiveText("确定")
                .positiveColor(Color.parseColor("#019fd9"))
                .negativeText("取消")
                .negativeColor(Color.parseColor("#cccccc"))
                .backgroundColor(Color.parseColor("#ffffff"))
                .canceledOnTouchOutside(false)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        /**
                         * android 8.0引导
                         */
                        Intent i = new Intent();
                        i.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        i.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                        startActivity(i);
                    }
                }).show();
    }

    /**
     * Example: with mLastClickMills 0, a Back press at 10000 ms is over 2000 ms later, so the
     * toast shows and the time is stored; a second press at 11500 ms is 1500 ms later and exits.
     * Other keys and the exit path return false, leaving the event unconsumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        long ts = Calendar.getInstance().getTimeInMillis();
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (ts - mLastClickMills > 2000) {
                    Toast.makeText(this, R.string.click_again_exit, Toast.LENGTH_SHORT).show();
                    mLastClickMills = ts;
                    return true;
                } else {
                    SharedPerferenceUtil.onMainActivityDestory(this);
                    finish();
                    overridePendingTransition(R.anim.in_alpha_add, R.anim.out_alpha_reduce);
                }
                break;
            default:
                break;

        }
        return false;
    }

    /**
     * Left empty, so a status change from SwitchStatusFragment causes no action here.
     */
    @Override
    public void loginStatusChanged(int loginStatus) {

    }

    @Override
    public void onSuccess(String result, int flag) {
        // Each DataInterface request carries a flag, and this switch sends the reply to the
        // matching parser; unknown flags are ignored.
        switch (flag) {
            case DataInterface.request_update_version_mark:
                parseVersionData(result);
                break;
            case DataInterface.request_get_master_month_integral_mark: //获取本月积分
                parseMasterMonthIntegral(result);
                break;
            case DataInterface.request_get_most_used_content_mark:
                parseGetMostUsedContent(result);
                break;
            case DataInterface.request_get_lease_sale_mark:
                parseLeaseSale(result);
                break;
            case DataInterface.request_verfication_order_mark:
                // A write-off reply is parsed only while its dialog is still showing, so after the
                // user closes the dialog the result gives no toast.
                if (scanCodeSacesDialog != null && scanCodeSacesDialog.isShowing()) {
                    scanCodeSacesDialog.dismiss();
                    paraseGoodsPickUp(result);
                }
                break;
            case DataInterface.request_verfication_order_info_mark:
                paraseOrderInfo(result);
                break;
            case DataInterface.request_goods_pick_up_mark:
                if (scanCodeSacesDialog != null && scanCodeSacesDialog.isShowing()) {
                    scanCodeSacesDialog.dismiss();
                }
                break;
            case DataInterface.request_milike_open_mark:  //米粒客开通
                parseMiLiKeOpen(result);
                break;
            case DataInterface.request_check_life_planner_mark:   //米粒客开通状态
                try {
                    // Code 0 saves the entity and opens the MiLiKe product page with fromType "1",
                    // code 1 offers to open an account, and any other code shows the server
                    // message; a parse error is caught and printed.
                    singleBean = JsonParserUtil.getSingleBean(result, LoginWasSuccessfulEntity.class);
                    if (singleBean.getCode() == 0) {
                        SharedPerferenceUtil.saveLoginWasSuccessfulEntity(SelectActivity.this, singleBean);
                        Intent intent = new Intent(SelectActivity.this, MiLiKeProductActivity.class);
                        intent.putExtra("fromType", "1");
                        startActivity(intent);
                    } else if (singleBean.getCode() == 1) {
                        openMiLiKeDialog();
                    } else {
                        ToastUtil.show(SelectActivity.this, singleBean.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case DataInterface.request_ody_get_storeid_mark:
                paraseGetStoreId(result);
                break;
            case DataInterface.request_get_udesk_parameter_mark:
                getUdeskParameter(result);
                break;
        }

    }

    /**
     * 获取ody storeid
     * @param result
     */
    private void paraseGetStoreId(String result) {
        // The code is compared as the string "0"; on any other code or a parse error the store id
        // stays as before, and onResume fetches it again while it is empty.
        try {
            ODYStoreIdEntity storeIdEntity= JsonParserUtil.getSingleBean(result,ODYStoreIdEntity.class);
            if ("0".equals(storeIdEntity.getCode())){
                MyApplication.storeId=storeIdEntity.getData();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
    /**
     * 核销信息
     *
     * @param result
     */
    private void paraseOrderInfo(String result) {
        // Only code "0" closes a showing dialog and opens a new one with the fresh order data;
        // other codes are dropped without a message.
        try {
            WriteOffInformationEntity writeOffInformation = JsonParserUtil.getSingleBean(result, WriteOffInformationEntity.class);
            if ("0".equals(writeOffInformation.getCode())) {
                if (scanCodeSacesDialog != null && scanCodeSacesDialog.isShowing()) {
                    scanCodeSacesDialog.dismiss();
                }
                orderWriteOff(writeOffInformation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 商品取件
     *
     * @param result
     */
    private void paraseGoodsPickUp(String result) {
        // Code "0" shows the success toast; any other code shows the message the server returned.
        try {
            PickUpGoodsEntity pickUpGoods = JsonParserUtil.getSingleBean(result, PickUpGoodsEntity.class);
            if ("0".equals(pickUpGoods.getCode())) {
                ToastUtil.show(SelectActivity.this, "核销成功");
            } else {
                ToastUtil.show(SelectActivity.this, pickUpGoods.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 米粒客开通
     *
     * @param result
     */
    private void parseMiLiKeOpen(String result) {
        // Success follows the same path as code 0 of the check-status reply: save the entity, then
        // open the product page with fromType "1".
        try {
            LoginWasSuccessfulEntity loginWasSuccessfulEntity = JsonParserUtil.getSingleBean(result, LoginWasSuccessfulEntity.class);
            if (loginWasSuccessfulEntity.getCode() == 0) {
                ToastUtil.show("开通成功");
                SharedPerferenceUtil.saveLoginWasSuccessfulEntity(SelectActivity.this, loginWasSuccessfulEntity);
                Intent intent = new Intent(SelectActivity.this, MiLiKeProductActivity.class);
                intent.putExtra("fromType", "1");
                startActivity(intent);
            } else {
                ToastUtil.show(loginWasSuccessfulEntity.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * dialog显示米粒客开通
     */
    private void openMiLiKeDialog() {
        // "立即开通" sends the opening request with the worker id, phone and name from MyApplication;
        // its reply returns under request_milike_open_mark, and "暂不开通" does nothing.
        try {
            new MaterialDialog.Builder(this)
                    .titleColor(Color.parseColor("#333333"))
                    .content("您还不是米粒客,是否立即开通?")
                    .contentColor(Color.parseColor("#333333"))
                    .iconRes(R.mipmap.exit)
                    .maxIconSize(70)
                    .positiveText("立即开通")
                    .positiveColor(Color.parseColor("#019fd9"))
                    .backgroundColor(Color.parseColor("#ffffff"))
                    .canceledOnTouchOutside(false)
                    .negativeText("暂不开通")
                    .negativeColor(Color.parseColor("#cccccc"))
                    .onPositive(new MaterialDialog.SingleButtonCallback() { //去开通
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            DataInterface.miLiKeOpening(SelectActivity.this, String.valueOf(MyApplication.workerId), MyApplication.workerPhone, MyApplication.workerName);
                        }

                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {

                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 租售云平台
     *
     * @param result
     */
    private void parseLeaseSale(String result) {
        // This reply counts as success on code 200, while most other replies here use 0. The token
        // is appended as zushoutoken, after "&" if the address already has "?" and after "?"
        // otherwise; e.g. an address ending "list?a=1" becomes "list?a=1&zushoutoken=" plus the
        // token.
        try {
            LeaseSaleEntity leaseSale = JsonParserUtil.getSingleBean(result, LeaseSaleEntity.class);
            if (leaseSale.getCode() == 200) {
                String token = leaseSale.getData();
                Intent intent = new Intent(this, CommonActivity.class);
                // After a module 19/20 tap the address comes from the server and the title from
                // contentName; clearing the flag first means later push or scan replies take the
                // other branch.
                if (isLeaseSale) {
                    isLeaseSale = false;

                    if (leaseSale.getZushouUrl().contains("?")) {
                        intent.putExtra("url", leaseSale.getZushouUrl() + "&zushoutoken=" + token);
                    } else {
                        intent.putExtra("url", leaseSale.getZushouUrl() + "?zushoutoken=" + token);
                    }
                    intent.putExtra("title", this.contentName);
                } else {
                    // A pushed or scanned address is opened only when its host matches the host of
                    // the server's address; otherwise a toast is shown and no page opens.
                    if (!isSameHost(zushouUrl, leaseSale.getZushouUrl())) {
                        ToastUtil.show(this, "链接错误");
                        return;
                    }
                    if (zushouUrl.contains("?")) {
                        intent.putExtra("url", zushouUrl + "&zushoutoken=" + token);
                    } else {
                        intent.putExtra("url", zushouUrl + "?zushoutoken=" + token);
                    }
                    intent.putExtra("title", zushouName);
                }
                // The token also travels on its own as isNeedToken, alongside the address that
                // already contains it.
                intent.putExtra("isNeedToken", token);
                intent.putExtra("isShowLoading", true);
                startActivity(intent);
            } else {
                ToastUtil.show(this, leaseSale.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null arguments give false, and so does an address whose host cannot be parsed, such as a
     * relative path; hosts compare ignoring case, so "Api.Host" matches "api.host".
     */
    private boolean isSameHost(String url, String baseUrl) {
        if (url == null || baseUrl == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String baseHost = Uri.parse(baseUrl).getHost();
        return host != null && host.equalsIgnoreCase(baseHost);
    }

    /**
     * 解析获取常用内容
     *
     * @param result
     */
    private void parseGetMostUsedContent(String result) {
        // Code 0 with data shows a four-column grid, and empty data hides it; a non-zero code or
        // parse error leaves the grid as it was. The red-dot map from preferences goes to the
        // adapter for the badges.
        try {
            final MostUsedContentEntity singleBean = JsonParserUtil.getSingleBean(result, MostUsedContentEntity.class);
            if (singleBean.getCode() == 0) {
                Map<String, Object> map = SharedPerferenceUtil.getHomePageRedDot(SelectActivity.this);
                if (singleBean.getData() != null && singleBean.getData().size() > 0) {
                    mLlMoseUsed.setVisibility(View.VISIBLE);

                    MostUsedContentAdapter mostUsedContentAdapter = new MostUsedContentAdapter(R.layout.most_used_content_item, singleBean.getData(), map);
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4); //默认4 列
                    gridLayoutManager.setAutoMeasureEnabled(true);
                    gridLayoutManager.setSmoothScrollbarEnabled(true);
                    mRCVMostUsedContent.setLayoutManager(gridLayoutManager);
                    mRCVMostUsedContent.setHasFixedSize(true);
                    mRCVMostUsedContent.setNestedScrollingEnabled(false);
                    mRCVMostUsedContent.setAdapter(mostUsedContentAdapter);

                    // The click handler reads the final singleBean captured for this reply, so
                    // positions index into the list the grid was built from; it then takes the
                    // same path as onContentItemClick.
                    mostUsedContentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                        @Override
                        public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                            int moduleNo = singleBean.getData().get(position).getModuleNo();
                            int id = singleBean.getData().get(position).getId();
                            contentName = singleBean.getData().get(position).getName();
                            startContentActivity(moduleNo, id);
                        }
                    });
                } else {
                    mLlMoseUsed.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 解析我的成绩中的本月积分
     *
     * @param result
     */
    private void parseMasterMonthIntegral(String result) {
        // On code 0 it fills the month score and satisfaction with their ranks, each rank prefixed
        // with "排名: "; other codes leave the texts unchanged.
        try {
            MasterMonthIntegralEntity masterMonthIntegralEntity = JsonParserUtil.getSingleBean(result, MasterMonthIntegralEntity.class);
            if (masterMonthIntegralEntity.getCode() == 0) {
                mTvIntegralNumber.setText(masterMonthIntegralEntity.getData().getMonthIntegral());
                mTvIntegralRanking.setText("排名: " + masterMonthIntegralEntity.getData().getMonthIntegralRank());

                mTvSatisfactionDegree.setText(masterMonthIntegralEntity.getData().getMonthSatis());
                mTvSatisfactionDegreeRanking.setText("排名: " + masterMonthIntegralEntity.getData().getMonthSatisRank());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("chen", "onpause---");
    }

    /**
     * A dialog appears only when the reply marks a new version; the force flag picks the dialog,
     * and a parse error or missing data is caught, so no dialog appears.
     */
    private void parseVersionData(String result) {
        try {
            resultEntity = JsonParserUtil.getSingleBean(result, ResultEntity.class);
            if (resultEntity.getData().isIsNew()) {
                if (resultEntity.getData().isIsForce()) {
                    //弹窗强制更新
                    showForceUpdateDialog(this);
                } else {
                    //弹窗非强制更新
                    showNormalUpdateDialog(this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cast means the context must be this activity. The dialog shows only while this window
     * has focus, so a reply that arrives while another window has focus shows nothing;
     * isUpdateClick stays false and the next onResume checks again.
     */
    private void showNormalUpdateDialog(Context context) {
        if (((SelectActivity) context).hasWindowFocus()) {
            new MaterialDialog.Builder(context)
                    .title("发现新版本进行更新？")
                    .iconRes(R.drawable.find)
                    .titleColor(Color.parseColor("#333333"))
                    .cancelable(false)
                    .content(resultEntity.getData().getUpdateContent())
                    .contentColor(Color.parseColor("#333333"))
                    .maxIconSize(70)

                    .positiveText("确定")
                    .positiveColor(Color.parseColor("#019fd9"))
                    .negativeText("取消")
                    .negativeColor(Color.parseColor("#cccccc"))
                    .backgroundColor(Color.parseColor("#ffffff"))
                    .canceledOnTouchOutside(false)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        }
                    })
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // Setting the flag before the download starts stops onResume from
                            // checking the version again while it runs.
                            isUpdateClick = true;//点击提示更新
                            VersionHelper.getInstance(SelectActivity.this).download(resultEntity);
                        }
                    }).show();
        }
    }

    /**
     * No negative button and no cancel, so the only way on is to download; this activity is
     * registered as the download listener first, so beforeDownload, updataDownload, afterDownload
     * and errorDownload receive the progress.
     */
    private void showForceUpdateDialog(Context context) {
        new MaterialDialog.Builder(context)
                .title("发现新版本进行更新？")
                .iconRes(R.drawable.find)
                .titleColor(Color.parseColor("#333333"))
                .content(resultEntity.getData().getUpdateContent())
                .contentColor(Color.parseColor("#333333"))
                .maxIconSize(70)
                .cancelable(false)
                .positiveText("确定")
                .positiveColor(Color.parseColor("#019fd9"))
                .backgroundColor(Color.parseColor("#ffffff"))
                .canceledOnTouchOutside(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        Log.e("chen", "下载-----");
                        isUpdateClick = true;//点击提示更新
                        VersionHelper newInstance = VersionHelper.getInstance(SelectActivity.this);
                        newInstance.setOnUpdateDownloadListener(SelectActivity.this);
                        newInstance.download(resultEntity);
                    }

                }).show();
    }

    private void showExitDialog() {
        try {
            new MaterialDialog.Builder(this)
                    .title("提示")
                    .titleColor(Color.parseColor("#333333"))
                    .content("您还没有申请成为生活规划师")
                    .contentColor(Color.parseColor("#333333"))
                    .iconRes(R.mipmap.exit)
                    .maxIconSize(70)
                    .positiveText("现在申请")
                    .positiveColor(Color.parseColor("#019fd9"))
                    .backgroundColor(Color.parseColor("#ffffff"))
                    .canceledOnTouchOutside(false)
                    .negativeText("以后再说")
                    .negativeColor(Color.parseColor("#cccccc"))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            startActivity(new Intent(SelectActivity.this, LifePlannerActivitty.class));
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a non-cancelable progress dialog with a maximum of 100 and keeps it in
     * mMaterialDialog for the later download callbacks.
     */
    @Override
    public void beforeDownload() {
        try {
            mMaterialDialog = new MaterialDialog.Builder(this)
                    .title("下载新版本应用")
                    .titleColor(Color.parseColor("#333333"))
                    .contentColor(Color.parseColor("#333333"))
                    .backgroundColor(Color.parseColor("#ffffff"))
                    .content("新版本应用正在下载中，请稍后...")
                    .widgetColor(Color.parseColor("#019fd9"))
                    .iconRes(R.drawable.download)
                    .maxIconSize(70)
                    .cancelable(false)
                    .progress(false, 100, true).build();
            mMaterialDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updataDownload(float rate, boolean isCompelte) {
        try {
            // The cast drops the fraction, e.g. a rate of 42.9 shows as 42 out of the maximum 100.
            mMaterialDialog.setProgress((int) rate);
            mMaterialDialog.getView().invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afterDownload(final File file) {
        try {
            // Starts the install as soon as the file is ready, then turns the dialog into an "安装"
            // button so the user can start the install again from the same file.
            InstallUtil.installApk(SelectActivity.this, file);
            mMaterialDialog.getContentView().setText("下载完成，请进行安装...");
            mMaterialDialog.setActionButton(DialogAction.POSITIVE, "安装");
            mMaterialDialog.getActionButton(DialogAction.POSITIVE).setTextColor(Color.parseColor("#019fd9"));
            mMaterialDialog.getActionButton(DialogAction.POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InstallUtil.installApk(SelectActivity.this, file);
                    isUpdateClick = true;
                }
            });
            mMaterialDialog.getView().invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void errorDownload() {
        try {
            // Closes the progress dialog and shows a toast; any error here is caught and ignored.
            mMaterialDialog.dismiss();
            Toast.makeText(SelectActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Empty, so failed or cancelled requests produce no message on this screen.
     */
    @Override
    public void onError(Throwable ex, int flag) {

    }

    @Override
    public void onCancelled(int flag) {

    }

    @Override
    public void shouldHidePopWindow() {

    }

    //切换小区
    private void toChangeProject() {
        // The community can be switched only when updateInspectionPlanList gives an empty result;
        // any other result leads to a prompt to upload first.
        mInspectionPlanModel = InspectionPlanModelImpl.getInstance();
        //表示没有未保存的安防巡更数据
        if (BaseUtils.isEmpty(mInspectionPlanModel.updateInspectionPlanList())) {
            //判断是否可以切换小区
            cleartaskData();
            // Passes the cached login inside a Bundle under "loginInfo", with noChecked -1, to the
            // area picker.
            LoginEntity loginEntity = SharedPerferenceUtil.getLoginInfo(SelectActivity.this);
            Intent intent = new Intent(SelectActivity.this, AreaActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("loginEntity", loginEntity);
            bundle.putInt("noChecked", -1);
            intent.putExtra("loginInfo", bundle);
            startActivity(intent);
        } else {
            promptForDownloadTask();
        }
    }

    /**
     * 提示数据下载
     */
    private void promptForDownloadTask() {
        // "确定" opens the upload screen, and "取消" closes the dialog, leaving the community
        // unchanged.
        try {
            new MaterialDialog.Builder(SelectActivity.this)
                    .title("提示")
                    .titleColor(Color.parseColor("#333333"))
                    .content("巡查计划未上传")
                    .contentColor(Color.parseColor("#333333"))
                    .iconRes(R.mipmap.exit)
                    .maxIconSize(70)
                    .positiveText("确定")
                    .positiveColor(Color.parseColor("#019fd9"))
                    .backgroundColor(Color.parseColor("#ffffff"))
                    .canceledOnTouchOutside(false)
                    .negativeText("取消")
                    .negativeColor(Color.parseColor("#019fd9"))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            toUploadActivity();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * FLAG_ACTIVITY_SINGLE_TOP reuses an upload screen already on top of the task instead of
     * stacking a second one.
     */
    private void toUploadActivity() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(SelectActivity.this, UploadActivity.class);
        startActivity(intent);
    }

    /**
     * Depends on mInspectionPlanModel, which toChangeProject assigns just before calling this.
     */
    private void cleartaskData() {
        mInspectionPlanModel.cleanOutOfDate();
    }

    /**
     * Called by TestRoleAdapter; it stores the name for page titles and then uses the same routing
     * as the most-used grid.
     */
    @Override
    public void onContentItemClick(int moduleNo, int id, String name) {
        contentName = name;
        startContentActivity(moduleNo, id);
    }

    /**
     * Picks a target by module number; 1, 9 and 11 to 15 also lower a home red-dot count by 1, and
     * many branches run only when isInterfaceDoubleClick returns true. The click report at the end
     * is sent on every call, including unknown numbers and guarded taps that opened nothing.
     */
    private void startContentActivity(int moduleNo, int id) {

        if (moduleNo == 1) {
            startActivity(new Intent(SelectActivity.this, OwnerWorkOrderActivity.class));
            SharedPerferenceUtil.reduceHomePageRedDot(SelectActivity.this, 1, 1);
        } else if (moduleNo == 2) {
            startActivity(new Intent(SelectActivity.this, TurnHandleOrderActivity.class));
        } else if (moduleNo == 3) {
            startActivity(new Intent(SelectActivity.this, SelectionMeterReadingActivity.class));
        } else if (moduleNo == 4) {
            startActivity(new Intent(SelectActivity.this, PropertyMainActivity.class));
        } else if (moduleNo == 5) {
            type=1;
            if (isInterfaceDoubleClick()){
                // The reply comes back under request_check_life_planner_mark, where code 0 opens
                // the product page and code 1 offers to open an account.
                DataInterface.checkLifePlanner(this, loginInfo.getMaster().getPhone());
            }
        } else if (moduleNo == 6) { //EBEI
            // The SDK uploader must be set before the inspection screen opens, so images uploaded
            // there go to OSS through this activity.
            initImgUpLoad();
            Intent intent1 = new Intent();
            intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent1.setClass(SelectActivity.this, InspectionPlanActivity.class);
            startActivity(intent1);
        } else if (moduleNo == 7) {
            if (isInterfaceDoubleClick()) {
                startActivity(new Intent(SelectActivity.this, EmployeeReportActivity.class));
            }
        } else if (moduleNo == 8) {
            Intent intent3 = new Intent();
            intent3.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent3.setClass(SelectActivity.this, InspectionReformPlanActivity.class);
            startActivity(intent3);
        } else if (moduleNo == 9) {
            Intent intent = new Intent(SelectActivity.this, AcceptanceOfWorkActivity.class);//维修验收
            // The acceptance screen receives dealType from the cached login modules.
            intent.putExtra("dealType", loginEntityByString.getModules().getDealType());
            startActivity(intent);
            SharedPerferenceUtil.reduceHomePageRedDot(SelectActivity.this, 2, 1);
        } else if (moduleNo == 10) {
            Intent intents5 = new Intent(SelectActivity.this, MaterialManagementActivity.class);
            intents5.putExtra("fromType", String.valueOf(3));
            startActivity(intents5);
        } else if (moduleNo == 11) {
            startActivity(new Intent(SelectActivity.this, ComplaintWorkOrderActivity.class));
            SharedPerferenceUtil.reduceHomePageRedDot(SelectActivity.this, 3, 1);
        } else if (moduleNo == 12) {
            if (isInterfaceDoubleClick()) {
                // intentEquipment picks oa or phone as the account argument depending on the login
                // source.
                intentEquipment(10);
                SharedPerferenceUtil.reduceHomePageRedDot(SelectActivity.this, 4, 1);
            }
        } else if (moduleNo == 13) {
            if (isInterfaceDoubleClick()) {
                intentEquipment(5);
                SharedPerferenceUtil.reduceHomePageRedDot(SelectActivity.this, 6, 1);
            }
        } else if (moduleNo == 14) {
            if (isInterfaceDoubleClick()) {
                intentEquipment(11);
                SharedPerferenceUtil.reduceHomePageRedDot(SelectActivity.this, 5, 1);
            }
        } else if (moduleNo == 15) {
            if (isInterfaceDoubleClick()) {
                intentEquipment(9);
                SharedPerferenceUtil.reduceHomePageRedDot(SelectActivity.this, 7, 1);
            }
        } else if (moduleNo == 16) {
            if (isInterfaceDoubleClick()) {
                intentEquipment(12);
            }
        } else if (moduleNo == 17) {
            if (isInterfaceDoubleClick()) {
                intentEquipment(13);
            }
        } else if (moduleNo == 18) {
            if (isInterfaceDoubleClick()) {
                intentEquipment(17);
            }
        } else if (moduleNo == 19) { //租售云平台 资源共享
            if (isInterfaceDoubleClick()) {
                // Modules 19 and 20 differ only in zushou ("1" or "2"); the flag makes
                // parseLeaseSale use the server's address and contentName as the title.
                isLeaseSale = true;
                final String oa1 = loginEntityByString.getMaster().getOa();
                zushou = "1";
                getLeaseSaleToken(oa1);
            }
        } else if (moduleNo == 20) {
            if (isInterfaceDoubleClick()) {
                isLeaseSale = true;
                final String oa1 = loginEntityByString.getMaster().getOa();
                zushou = "2";
                getLeaseSaleToken(oa1);
            }
        } else if (moduleNo == 21) {        //投诉预警
            if (isInterfaceDoubleClick()) {
                startActivity(new Intent(SelectActivity.this, ComplaintWarningActivity.class));
            }
        } else if (moduleNo == 22) {
            if (isInterfaceDoubleClick()) {
                Intent intent = new Intent(SelectActivity.this, CommonActivity.class);
                intent.putExtra("isShowLoading", false);
                intent.putExtra("title", contentName);
                // The page address ends with the oa value that getInformation last loaded.
                intent.putExtra("url", "http://203.0.113.10:2690/#/home?auth=" + oa);
                startActivity(intent);
            }
        } else if (moduleNo == 23) {
            if (isInterfaceDoubleClick()) {
                // Scanning from this module uses QRCODEFUNCTION, which reaches the write-off
                // dialog as its from-type.
                getQRCodePermission(QRCODEFUNCTION);
            }
        }
        DataInterface.getMainClickFunction(this, String.valueOf(id), String.valueOf(MyApplication.workerId));

    }
    private void tuneUpMiFanApp() {
        try {
            ComponentName componentName = new ComponentName("com.obrevo.rice", "com.obrevo.rice.activity.MainActivity");
            Intent intent = new Intent();
            intent.setComponent(componentName);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://download.example/app-download/")));
        }

    }

    /**
     * EBEI 上传图片监听
     */
    private void initImgUpLoad() {
        //在调用验收前设置图片上传器
        InspSdk.sharedInstance().onUploadFile = new OnUploadFile() {

            // Each file the SDK asks to upload gets its own object key under a fixed prefix with a
            // random UUID, so repeated uploads of the same local file never share a key.
            @Override
            public void uploadFile(UploadFileBean fileBean, final OnUploadFileFinish finish) {
                //开始上传
                Log.i("物业OSS上传图片", "物业OSS正在上传图片....");
                String midaojiaImgUrlStr = "midaojia/tianwen/" + UUID.randomUUID();
                imgUrlTW.add(midaojiaImgUrlStr);
                // 每个文件的结果交给它自己的 finish, 多个文件同时上传时不会交错
                ossUploadUtils.ossStartUploadImageView(midaojiaImgUrlStr, fileBean.LocalFilePath, new OssUploadUtils.OSSUploadXCallBack() {
                    @Override
                    public void onOSSUploadXCallBackSuccess(PutObjectRequest request, PutObjectResult result, int position) {
                        // finishHandler is assigned immediately before the delegated call, because
                        // the shared success method reports through that static field.
                        SelectActivity.finishHandler = finish;
                        SelectActivity.this.onOSSUploadXCallBackSuccess(request, result, position);
                    }

                    @Override
                    public void onOSSUploadXCallBackError(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        SelectActivity.finishHandler = finish;
                        SelectActivity.this.onOSSUploadXCallBackError(request, clientException, serviceException);
                    }
                });
            }
        };
    }

    private void initOss() {
        // Called in onCreate only after a login is found, so the uploader from initImgUpLoad has a
        // utility object once module 6 is reachable.
        ossUploadUtils=OssUploadUtils.getOssUploadUtils();
        ossService=ossUploadUtils.getOssService(this);

    }

    /**
     * 米达家页面跳转
     *
     * @param functionType 类型
     */
    private void intentEquipment(int functionType) {
        // A source of "1" passes oa as the account, and any other source, including null, passes
        // the phone; the false argument is passed as is.
        final String oa = loginEntityByString.getMaster().getOa();
        String source = loginEntityByString.getMaster().getSource();
        Log.e("TAG", "oa----" + oa + "---source---" + source);
        if (source != null && "1".equals(source)) {
            //单点登录的status:1  返回oa帐号
            Equipment.function(this, functionType, oa, false);
        } else {
            //status:2使用返回手机号
            Equipment.function(this, functionType, loginEntityByString.getMaster().getPhone(), false);
        }

    }

    /**
     * 消息跳转处理
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // Reads extras from the delivered intent in the same order as jumpPush: push id with
        // pushType, then a zushou address, then fromType "2".
        super.onNewIntent(intent);
        Log.e("TAG", "onNewiNTENT------------");

        //如果id就是派单id
        String id = intent.getStringExtra("id");
        String pushType = intent.getStringExtra("pushType");
        if (id != null && !"".equals(id) && pushType != null && !"".equals(pushType)) {

            jumpOneTablet(id, pushType);
        } else {
            //跳转云画面
            zushou = intent.getStringExtra("zushou");
            zushouUrl = intent.getStringExtra("zushouUrl");
            zushouName = intent.getStringExtra("zushouName");
            final String fromType = intent.getStringExtra("fromType");
            final String oa = loginEntityByString.getMaster().getOa();
            if (zushou != null && ("1".equals(zushou) || "2".equals(zushou)) && zushouUrl != null && !"".equals(zushouUrl)) {
                getLeaseSaleToken(oa);
            }
            //跳转至米粒客产品
            else if (fromType != null && "2".equals(fromType)) {
                Intent it = new Intent(SelectActivity.this, MiLiKeProductActivity.class);
                it.putExtra("fromType", "2");
                startActivity(it);
            }
        }
    }

    /**
     *
     * @param result
     * udesk参数
     */
    private void getUdeskParameter(String result) {
        // On code 0 it starts a worker thread for SDK init and customer info; other codes or parse
        // errors skip the setup, and no retry happens in this class.
        try {
            UdeskParameterEntity udeskParameterEntity= JsonParserUtil.getSingleBean(result,UdeskParameterEntity.class);
            if (udeskParameterEntity.getCode()==0){
                UdeskParameterEntity.DataBean data=udeskParameterEntity.getData();
                new Thread(new Runnable() {//放到子线程中初始化

                    @Override
                    public void run() {
                        // Looper.prepare gives the worker thread a message queue, which the
                        // Handler created below needs.
                        Looper.prepare();
                        UdeskSDKManager.getInstance().init(SelectActivity.this, data.getUuid(), data.getSign(), data.getTime());
                        //保存新客户的信息
                       if ("null".equals(MyApplication.workerName)){
                           // A workerName equal to the literal text "null" is left out, so the
                           // customer name is "-" plus the phone; otherwise it is name, "-",
                           // phone, e.g. "A-123".
                           UdeskSDKManager.getInstance().setCustomerInfo(MyApplication.workerId + "", "-"+MyApplication.phone);
                       }else {
                           UdeskSDKManager.getInstance().setCustomerInfo(MyApplication.workerId + "", MyApplication.workerName + "-" + MyApplication.phone);
                       }
                      // The Handler binds to this thread's new Looper, and the posted quit runs as
                      // soon as the loop starts, so loop returns after the queued messages and the
                      // thread ends.
                      new Handler().post(new Runnable() {
                          @Override
                          public void run() {
                              Looper.myLooper().quit();
                          }
                      });
                      Looper.loop();
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jumpOneTablet(String id, String pushType) {
        // A source of "1" sends oa and any other source sends the phone; the last argument joins
        // id and pushType with "@", e.g. id "88" and pushType "37" give "88@37".
        final String oa = loginEntityByString.getMaster().getOa();
        String source = loginEntityByString.getMaster().getSource();
        Log.e("TAG", "消息pushType---" + pushType);
        if (source != null && "1".equals(source)) {
            //单点登录的status:1  返回oa帐号
            Log.e("TAG", "进入source1------------");
            Equipment.function(this, 16, oa, id + "@" + pushType);
        } else {
            //status:2使用返回手机号
            Log.e("TAG", "进入source2------------");
            Equipment.function(this, 16, loginEntityByString.getMaster().getPhone(), id + "@" + pushType);
        }
        // Runs after the jump, lowering the red dot that matches the pushed message type.
        reducetip(pushType);

    }

    //小红点消失
    private void reducetip(String pushType) {
        // A non-numeric pushType throws NumberFormatException here, which is not caught in this
        // method. Types 37, 38 and 43 lower slot 4, type 39 lowers slot 6, types 40, 41 and 44
        // lower slot 5, and type 42 lowers slot 7, each by 2; other types change nothing.
        int type = Integer.parseInt(pushType);
        if (type == 37) {
            SharedPerferenceUtil.reduceHomePageRedDot(SelectActivity.this, 4, 2);
        } else if (type == 38) {
            SharedPerferenceUtil.reduceHomePageRedDot(SelectActivity.this, 4, 2);
        } else if (type == 39) {
            SharedPerferenceUtil.reduceHomePageRedDot(SelectActivity.this, 6, 2);
        } else if (type == 40) {
            SharedPerferenceUtil.reduceHomePageRedDot(SelectActivity.this, 5, 2);
        } else if (type == 41) {
            SharedPerferenceUtil.reduceHomePageRedDot(SelectActivity.this, 5, 2);
        } else if (type == 42) {
            SharedPerferenceUtil.reduceHomePageRedDot(SelectActivity.this, 7, 2);
        } else if (type == 43) {
            SharedPerferenceUtil.reduceHomePageRedDot(SelectActivity.this, 4, 2);
        } else if (type == 44) {
            SharedPerferenceUtil.reduceHomePageRedDot(SelectActivity.this, 5, 2);
        }
    }

    private void getLeaseSaleToken(String oa) {
        // Sends zushou from the field, so callers set it first; the reply goes to parseLeaseSale
        // through request_get_lease_sale_mark.
        if (oa != null && !"".equals(oa)) {
            DataInterface.getLeaseSaleToken(this, oa, zushou);
        } else {
            ToastUtil.show(this, "OA账号不能为空");
        }
    }

    private void goodsPickUp(WriteOffInformationEntity data, String PickCode) {
        // Sends the code saved from the scan, not one taken from the order data, together with the
        // pick code from the dialog.
        DataInterface.verificationOrder(this, MyApplication.ut, djWriteOffCode, PickCode);
    }

    @Override
    public void onOSSUploadXCallBackSuccess(PutObjectRequest request, PutObjectResult result,int callbackId) {
        // On status 200 the object key is appended to the image host prefix and reported as
        // success through finishHandler; any other status shows only a toast, and finishHandler is
        // not called.
        if (result.getStatusCode()==200){
            String key=request.getObjectKey();
            if (false){
                finishHandler.finish(true,"http://test-img-bucket.example/"+key);
            }else {
                finishHandler.finish(true,"http://img-bucket.example/"+key);

            }
        }else {
            ToastUtil.show(this,"上传图片失败");
        }
    }

    @Override
    public void onOSSUploadXCallBackError(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
        // A failed upload is reported to the SDK as false with an empty string as its address.
        finishHandler.finish(false, "");
    }
}
