/*
 * Shows a QR code that a customer scans to pay a property order passed in through the intent, and
 * watches for the payment's outcome. The screen displays the amount, payer, home number and
 * optional points details, then draws a QR code for the chosen method. The own-channel code is
 * built locally from the order number and the logged-in seller's name. The WeChat and Alipay codes
 * are drawn from the code URL that the server returns in onSuccess. At the same time a Timer polls
 * the payment result, and the push receiver can also report success. Whichever answer arrives
 * first opens PayResultActivity once, guarded by mHadPayResult; if polling runs out, a dialog lets
 * the operator stop or restart it.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.PropertyPrePayEntity;
import com.obrevo.worker.entity.QueryPayResultEntity;
import com.obrevo.worker.entity.WXPayInfoEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.receiver.JiGuanPushMessageReceiver;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanCodePaymentActivity extends BaseActivity implements View.OnClickListener, HttpCenter.XCallBack, JiGuanPushMessageReceiver.OnPayResultListener{
    private RadioButton rsPay;
    private RadioButton wxPay;
    private RadioButton aliPay;
    private LinearLayout back;
    private TextView charge_state;
    private TextView orderAmount;
    private RadioGroup radioGroup;
    private ImageView scan;
    private Bitmap bitmap;
    private TextView payerName;
    private String s;
    private String name;
    private String homeNumber;
    private TextView home_number;
    private TextView tv_false;
    private String money;
    private PropertyPrePayEntity entity;
    private String tradeNo;
    private String payData;
    private JSONArray jsonArray;
    private TextView mTv_scan_explain;
    private String houseId;
    private String phone;
    private String id;
    private String jsonString;
    private String mNeedTicket;
    private String orderNo;//商户订单号
    private Handler mHandler;
    /**
     * Poll counter shared by both polling rounds. It starts at 1, so the first round sends 74
     * queries before the alert (from 1 up to 75).
     */
    private int mQueryTimes = 1;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private static final int mSecondAllowAutoMaxTimes = 20;//第二次默认自动查询的次数
    private static final int mFistAllowAutoMaxTimes = 75;//第一次默认自动查询的次数
    private static final long mAutoDelayTime = 15 * 1000;//第一次默认延迟查询的间隔时间
    private static final long mDelayTime = 1000;//第二次默认延迟查询的间隔时间
    /**
     * Interval between queries in both rounds, so the first round queries at 15 s, 17 s and so on
     * up to 161 s, and raises the alert at 163 s.
     */
    private static final long mPeriod = 2000;
    private static final int HANDLE_SHOW_ALERT =9;
    private static final int STATUS_HAD_PAID = 1;//已支付
    private static final int STATUS_UN_PAID = 0;//未支付
    private static final int STATUS_QUERY_FAILED = -1;//查询失败
    private static final int STATUS_ORDER_TIMEOUT = 7;//订单超时
    /**
     * Set by whichever of the poll result or the push callback reports an outcome first, so
     * PayResultActivity is started only once.
     */
    private boolean mHadPayResult;
    private LinearLayout mLlIntegralGrantPhone;
    private TextView mTvIntegralGrantPhone;
    private TextView mTvPaymentIntegralNumber;

    /**
     * init starts the polling timer before getData sets orderNo; this works only because the first
     * query waits 15 s. initListener must run last, because its default selection reads entity and
     * payData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_code_payment);
        init();
        getData();
        initListener();
    }

    private void getData() {
        //物业点击生成支付二维码，然后扫码支付跳转到这里显示二维码
        entity=(PropertyPrePayEntity)getIntent().getSerializableExtra("entity");
        mNeedTicket = getIntent().getStringExtra("mNeedTicket");
        name=getIntent().getStringExtra("name");
        homeNumber = getIntent().getStringExtra("homeNumber");
        money=getIntent().getStringExtra("money");
        boolean mWriteIntegralPhone = getIntent().getBooleanExtra("mWriteIntegralPhone", false);
        String mGrantIntegralPhone = getIntent().getStringExtra("mGrantIntegralPhone");
        int mIntegral = getIntent().getIntExtra("mIntegral", 0);
        orderAmount.setText(money + "元");
        payerName.setText(name);
        home_number.setText(homeNumber);
        // The merchant order number used both in the own-channel QR payload and in every result
        // query.
        orderNo=entity.getData().getData().getOrderId();
        // Serialized copy of the prepay data; the WeChat and Alipay branches later read its "data"
        // object and "sign" string.
        payData= JsonParserUtil.getJsonString(entity.getData());

        // 判断是否需要展示积分发放信息
        if (mWriteIntegralPhone) {
            mLlIntegralGrantPhone.setVisibility(View.VISIBLE);

            // The expected-points line is shown only when a grant phone was supplied; with an
            // empty phone the block stays visible but blank.
            if (TextUtils.isEmpty(mGrantIntegralPhone)) {
                mTvIntegralGrantPhone.setText("");
                mTvPaymentIntegralNumber.setVisibility(View.GONE);
            } else {
                mTvPaymentIntegralNumber.setVisibility(View.VISIBLE);
                mTvPaymentIntegralNumber.setText("本次缴费预计可获得"+mIntegral+"积分");
                mTvIntegralGrantPhone.setText(mGrantIntegralPhone);
            }
        } else {
            mLlIntegralGrantPhone.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        back.setOnClickListener(this);
        // Registers this screen for pushed pay results, which call paySuccess or payError.
        JiGuanPushMessageReceiver.setOnPayResultListener(this);
        //选择支付方式
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId)
                {
                    //微信支付
                    case R.id.wx_pay:
                        {
                            try {
                                // With no prepay data, nothing is requested and the previous QR
                                // code stays on screen; a JSON error is only logged.
                                if(payData!=null){
                                    JSONObject object=new JSONObject(payData);
                                    DataInterface.payWX(ScanCodePaymentActivity.this,object.getJSONObject("data"),object.getString("sign"));
                                    mTv_scan_explain.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case R.id.rs_pay:
                    {
                        String account;
                        JSONObject obj = new JSONObject();
                        try {
                            // Builds the own-channel payload: the order number, module type "3"
                            // and the logged-in master's name as seller. If a put fails, the QR
                            // code is still generated from whatever fields were added.
                            account = SharedPerferenceUtil.getLoginInfo(ScanCodePaymentActivity.this).getMaster().getName();
                            obj.put("orderNo",entity.getData().getData().getOrderId());
                            obj.put("moduleType","3");
                            obj.put("seller",account);
                            mTv_scan_explain.setVisibility(View.VISIBLE);
                            mTv_scan_explain.setText(R.string.pay_describe);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Draws the code locally, with no server call, unlike the WeChat and
                        // Alipay branches whose code arrives in onSuccess.
                        generateScan(obj.toString());

                    }
                    break;
                    //支付宝支付
                    case R.id.alipay:
                        {
                            try {
                                if(payData!=null){
                                    JSONObject object=new JSONObject(payData);
                                    // The request result comes back through onSuccess under
                                    // request_ali_pay_mark and is drawn by showScanImageView.
                                    DataInterface.aliPay(ScanCodePaymentActivity.this,object.getJSONObject("data"),object.getString("sign"));
                                    mTv_scan_explain.setVisibility(View.VISIBLE);
                                    mTv_scan_explain.setText(R.string.other_pay_describe);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // Called after the listener is set, so opening the screen fires the own-channel branch and
        // shows its QR code at once.
        radioGroup.check(R.id.rs_pay);
    }

    /**
     * Draws the code 200 dp square. createQRCode catches encoding errors and returns null, so a
     * failure clears the image instead of throwing.
     */
    private void generateScan(String content) {
        if(content!=null&&!content.equals(""))
        {
            try {
                bitmap = createQRCode(content,dip2px(200));
            } catch (WriterException e)
            {
                e.printStackTrace();
            }
            scan.setImageBitmap(bitmap);
        }else
        {
            Toast.makeText(this,"参数错误",Toast.LENGTH_SHORT).show();
        }
    }
    //初始化
    private void init()
    {
        rsPay=findViewById(R.id.rs_pay);
        wxPay=findViewById(R.id.wx_pay);
        aliPay=findViewById(R.id.alipay);
        back=findViewById(R.id.act_eletricity_block_ll_back);
        charge_state=findViewById(R.id.tv_charge_state);
        orderAmount=findViewById(R.id.tv_order_amount);
        radioGroup=findViewById(R.id.radiogroup);
        scan=findViewById(R.id.scan);
        payerName=findViewById(R.id.tv_payer_name);
        tv_false=findViewById(R.id.tv_false);
        home_number=findViewById(R.id.tv_home_number);
        mTv_scan_explain=findViewById(R.id.tv_scan_explain);
        mLlIntegralGrantPhone = (LinearLayout) findViewById(R.id.act_ll_integral_grant_phone);
        mTvPaymentIntegralNumber = (TextView) findViewById(R.id.act_payment_integral_number);
        mTvIntegralGrantPhone = (TextView) findViewById(R.id.tv_integral_grant_phone);

        // Created on the main thread, so the alert dialog raised from the Timer's background
        // thread is shown on the UI thread. The handler stops the current timer and resets the
        // counter before asking the operator.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == HANDLE_SHOW_ALERT) {
                    mTimer.cancel();
                    mQueryTimes = 1;
                    showQueryAlert();
                }
            }
        };
        mTimer = new Timer();
        // First polling round: waits 15 s, then queries every 2 s while the counter is below 75,
        // then hands off to the alert.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (mQueryTimes < mFistAllowAutoMaxTimes) {
                    mQueryTimes++;
                    DataInterface.queryPayResult(ScanCodePaymentActivity.this, orderNo);
                } else {
                    // The counter is reset to 0 here and then to 1 by the handler; each later tick
                    // before the cancel takes effect would send another alert.
                    mQueryTimes = 0;
                    mHandler.sendEmptyMessage(HANDLE_SHOW_ALERT);
                }
            }
        };
        // 延迟15s后每2s查询一次
        mTimer.schedule(mTimerTask, mAutoDelayTime, mPeriod);
    }
    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.act_eletricity_block_ll_back)
            finish();

    }
    /**
     * Rounds to the nearest pixel, e.g. 200 dp at density 2.0 gives 400.5, cast to 400; at density
     * 1.5 it gives 300.5, cast to 300.
     */
    public int dip2px(float dipValue) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dipValue * density + 0.5f);
    }
    /**
     * Dispatches on the request id. Poll results may end polling, while WeChat and Alipay prepay
     * replies both carry a code URL parsed as WXPayInfoEntity.
     */
    @Override
    public void onSuccess(String result, int requestId) {
        switch (requestId) {
            case DataInterface.request_query_pay_result_mark:
                try {
                    QueryPayResultEntity entity = JsonParserUtil.getSingleBean(result, QueryPayResultEntity.class);
                    int status = entity.getCode();
                    switch (status) {
                        case STATUS_HAD_PAID:
                            // Stops polling before opening the result screen; type "1" means paid,
                            // and an order timeout below opens it with type "2".
                            mTimer.cancel();
                            if (!mHadPayResult) {
                                mHadPayResult = true;
                                startPayResultActivity("1");
                            }
                            break;
                        // Unpaid and failed queries change nothing, so polling continues until its
                        // count runs out.
                        case STATUS_UN_PAID:
                            break;
                        case STATUS_QUERY_FAILED:
                            break;
                        case STATUS_ORDER_TIMEOUT:
                            mTimer.cancel();
                            if (!mHadPayResult) {
                                mHadPayResult = true;
                                startPayResultActivity("2");
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case DataInterface.request_wx_pay_mark:
                try {
                    WXPayInfoEntity wxPayInfoEntity = JsonParserUtil.getSingleBean(result, WXPayInfoEntity.class);
                    showScanImageView(wxPayInfoEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case DataInterface.request_ali_pay_mark:
                try {
                    WXPayInfoEntity wxPayInfoEntity = JsonParserUtil.getSingleBean(result, WXPayInfoEntity.class);
                    showScanImageView(wxPayInfoEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * 展示二维码
     *
     * @param wxPayInfoEntity
     */
    private void showScanImageView(WXPayInfoEntity wxPayInfoEntity) {
        // "0000" marks a successful prepay reply. Any other code shows the placeholder image, the
        // failure label and the server's message.
        if (wxPayInfoEntity.getCode().equals("0000")) {
            tv_false.setVisibility(View.GONE);
            generateScan(wxPayInfoEntity.getData().getCodeURL());
        } else {
            scan.setImageResource(R.mipmap.no_pic);
            tv_false.setVisibility(View.VISIBLE);
            Toast.makeText(this, wxPayInfoEntity.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCancelled(int requestId) {

    }

    @Override
    public void onError(Throwable ex, int requestId) {
        // A failed periodic result query leaves the QR code in place. Other requests swap it for
        // the placeholder.
        if (requestId == DataInterface.request_query_pay_result_mark) {
            return;
        }
        scan.setImageResource(R.mipmap.no_pic);
        tv_false.setVisibility(View.VISIBLE);
    }

    @Override
    public void paySuccess() {
        // Push-delivered success shares the flag with polling, so whichever arrives second does
        // nothing.
        if (!mHadPayResult) {
            mHadPayResult = true;
            startPayResultActivity("1");
        }
    }

    /**
     * Passes the amount, order number and outcome type, then finishes so the QR screen is not left
     * on the back stack.
     */
    private void startPayResultActivity(String type) {
        Intent intent = new Intent(this, PayResultActivity.class);
        intent.putExtra("money", money);
        intent.putExtra("orderNumber", orderNo);
        intent.putExtra("type", type);
        startActivity(intent);
        finish();
    }

    @Override
    public void payError(String errorMsg) {
        // Only shows a toast; polling keeps running, so a later poll can still report the outcome.
        ToastUtil.show(this,"支付失败");
    }

    /**
     * 手动查询提示
     */
    private void showQueryAlert() {
        // Shown after a polling round runs out. "已支付" (paid) closes the screen without a result
        // page, while "未支付" (unpaid) starts a shorter second round.
        new MaterialDialog.Builder(this)
                .title("支付结果待确认")
                .titleColor(Color.parseColor("#333333"))
                .content("情况1：如果客户已支付，请点击已支付，到收款记录中查询。\n\n" + "情况2：如果客户未支付，请点击未支付，让客户进行支付。")
                .contentColor(Color.parseColor("#333333"))
                .maxIconSize(70)
                .positiveText("已支付")
                .positiveColor(Color.parseColor("#019fd9"))
                .backgroundColor(Color.parseColor("#ffffff"))
                .negativeColorRes(R.color.grey)
                .negativeText("未支付")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // A new Timer and TimerTask are required, because java.util.Timer cannot
                        // schedule again after cancel and a TimerTask cannot be scheduled twice.
                        // This round waits 1 s, queries every 2 s while the counter, reset to 1 by
                        // the handler, is below 20 (19 queries), then shows this alert again.
                        mTimer = new Timer();
                        mTimerTask = new TimerTask() {
                            @Override
                            public void run() {
                                if (mQueryTimes < mSecondAllowAutoMaxTimes) {
                                    mQueryTimes++;
                                    DataInterface.queryPayResult(ScanCodePaymentActivity.this, orderNo);
                                } else {
                                    mHandler.sendEmptyMessage(HANDLE_SHOW_ALERT);
                                }
                            }
                        };
                        mTimer.schedule(mTimerTask, mDelayTime, mPeriod);
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        finish();
                    }
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        // Stops the current timer and drops any pending alert message, so no query or dialog fires
        // after the screen is gone.
        mTimer.cancel();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 二维码生成
     * @param content
     * @param imageSize
     * @return
     * @throws WriterException
     */
    public static Bitmap createQRCode(String content, final int imageSize) throws WriterException {
        try {
            Bitmap bitmapQr = null;
            // Empty or null content yields a null bitmap.
            if (null != content && !"".equals(content)) {
                Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
                // 设置编码字符集
                hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                // Highest error-correction level, so the code stays readable even if part of it is
                // damaged or covered.
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

                QRCodeWriter writer = new QRCodeWriter();
                BitMatrix encode = null;
                encode = writer.encode(content, BarcodeFormat.QR_CODE, imageSize, imageSize, hints);

                // The matrix is encoded at the size asked for. Row i, column j maps to index
                // i × imageSize + j.
                int colors[] = new int[imageSize * imageSize];
                for (int i = 0; i < imageSize; i++) {
                    for (int j = 0; j < imageSize; j++) {
                        // BitMatrix.get takes column then row, so j is x and i is y; e.g. with a
                        // size of 400, row 2 and column 5 fill index 805.
                        if (encode.get(j, i))
                            colors[i * imageSize + j] = 0xff000000;
                        else
                            colors[i * imageSize + j] = 0xffffffff;
                    }
                }
                bitmapQr = Bitmap.createBitmap(imageSize, imageSize, Bitmap.Config.ARGB_8888);
                bitmapQr.setPixels(colors, 0, imageSize, 0, 0, imageSize, imageSize);
            }
            return bitmapQr;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Reached only when encoding threw, since the WriterException is caught above; callers
        // receive null instead of an exception.
        return null;
    }
}
