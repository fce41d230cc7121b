/*
 * Shows one order passed in as a serialized "contentBean" intent extra, then fills more of the
 * screen from two network replies. getData copies the order's own fields into the views and picks
 * the status and payment labels. It then asks DataInterface for product details keyed by
 * grounding_id and, only for status 3 or 6, for tracking keyed by express_id. Replies return
 * through onSuccess, which routes them by request code to setOrderDetailsItem or
 * setLogisticsInformation. The link and express_id those steps leave in fields are read later by
 * onClick to open a web page or the full tracking screen.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.entity.LifeOrderEntity;
import com.obrevo.worker.entity.LifePlannerOrderDetailsEntity;
import com.obrevo.worker.entity.LogisticsInformationEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.ImageUtils;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.ToastUtil;
import com.obrevo.worker.view.ShapeLoadingDialog;
import com.obrevo.worker.web.CommonActivity;

import java.util.List;

/**
 * 生活管家订单详情
 */
public class LifePlannersOrderDetailsActivity extends BaseActivity implements HttpCenter.XCallBack, View.OnClickListener {
    private LinearLayout mAct_ll_life_order_details_back;
    private TextView mAct_tv_life_planners_order_number;
    private TextView mAct_tv_state_payment;
    private RelativeLayout mRelativeLayout;
    private TextView mAct_tv_commodity_name;
    private TextView mAct_tv_goods_number;
    private TextView mAct_tv_goods_money;
    private TextView mAct_tv_life_planners_order_time;
    private TextView mAct_tv_payment_method;
    private TextView mAct_tv_contacts;
    private TextView mAct_tv_contacts_number;
    private RelativeLayout mAct_rl_address;
    private TextView mAct_tv_address;
    private TextView mAct_tv_receiving_address;
    private RelativeLayout mAct_rl_life_logistics;
    private TextView mAct_tv_logistics;
    private TextView mAct_tv_delivery_time;
    private ImageView mAct_iv_life_order_picture;
    private TextView mAct_tv_life_order_title;
    private TextView mAct_tv_life_order_harvest_mili;
    private TextView mAct_tv_life_order_sales_volume;
    private TextView mAct_shop_price_item;
    private TextView mAct_tv_life_order_normal_price;
    private RelativeLayout mAct_rl_order_details;
    private LinearLayout mAct_ll_logistics_information;
    private TextView mAct_tv_logistics_company;
    private TextView mAct_tv_logistics_details;
    private TextView mAct_tv_newest_logistics_address;
    private TextView mAct_tv_logistics_time;
    private RelativeLayout mAct_rl_payment_method;
    private ShapeLoadingDialog mShapeLoadingDialog;
    /**
     * Copied from the passed order in getData and sent as the key of the product-details request.
     */
    private int grounding_id;
    /**
     * The order received through the intent; when it is absent, getData sends no request and the
     * views keep their layout text.
     */
    private LifeOrderEntity.DataBean.ContentBean contentBean;
    /**
     * Holds the last parsed details reply; it is replaced on each details response.
     */
    private LifePlannerOrderDetailsEntity singleBean;
    /**
     * Set only by a details reply with code 0; onClick opens it only when non-null and non-empty,
     * so taps before that reply arrive do nothing.
     */
    private String link;
    /**
     * Assigned only when the order status is 3 or 6; otherwise it stays null and onClick ignores
     * taps on the tracking block.
     */
    private String express_id;
    /**
     * Holds the last parsed tracking reply, written by setLogisticsInformation.
     */
    private LogisticsInformationEntity logisticsInformationEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_planners_order_details);
        bindViews();
        getData();
        initListener();
    }

    /**
     * The loading dialog is built before the null check, so onError can dismiss it even when no
     * order was passed and nothing else ran.
     */
    private void getData() {
        mShapeLoadingDialog = new ShapeLoadingDialog.Builder(this).build();
        mShapeLoadingDialog.setCanceledOnTouchOutside(false);

        contentBean = (LifeOrderEntity.DataBean.ContentBean) getIntent().getSerializableExtra("contentBean");
        if (contentBean != null) {
            grounding_id = contentBean.getGrounding_id();
            String product_name = contentBean.getProduct_name();
            String order_id = contentBean.getOrder_id();
            int status = contentBean.getStatus();
            String pay_amount = contentBean.getPay_amount();
            String createDate = contentBean.getCreate_date();
            int pay_type = contentBean.getPay_type();
            String link_name = contentBean.getLink_name();
            String link_phone = contentBean.getLink_phone();
            String address = contentBean.getAddress();
            int count = contentBean.getCount();

            // Status codes not listed leave the status label at its layout text; statuses 0 and 1
            // also hide the payment-method row.
            switch (status) {
                case 5:
                    mAct_tv_state_payment.setText("已退款");
                    break;
                case 0:
                    mAct_tv_state_payment.setText("已取消");
                    mAct_rl_payment_method.setVisibility(View.GONE);
                    break;
                case 2:
                case 6:
                    mAct_tv_state_payment.setText("待收货");
                    break;
                case 3:
                    mAct_tv_state_payment.setText("已完成");
                    break;
                case 1:
                    mAct_tv_state_payment.setText("待付款");
                    mAct_rl_payment_method.setVisibility(View.GONE);
                    break;
            }
            // A pay_type outside 0 to 4 leaves the payment-method text as the layout sets it.
            switch (pay_type) {
                case 0:
                    mAct_tv_payment_method.setText("荣豆支付");
                    break;
                case 1:
                    mAct_tv_payment_method.setText("微信支付");
                    break;
                case 2:
                    mAct_tv_payment_method.setText("支付宝支付");
                    break;
                case 3:
                    mAct_tv_payment_method.setText("百度消费益支付");
                    break;
                case 4:
                    mAct_tv_payment_method.setText("微信小程序支付");
                    break;
            }
            // The reply comes back later through onSuccess under
            // request_query_life_planner_details_mark, not as a return value.
            DataInterface.lifePlannerDetails(this, grounding_id);

            // Only statuses 3 and 6 show the tracking block and request tracking; the phone
            // argument is passed as an empty string.
            if (status == 3 || status == 6) {
                mAct_ll_logistics_information.setVisibility(View.VISIBLE);
                express_id = contentBean.getExpress_id();
                DataInterface.getLogisticsInformation(this, express_id, "");
            } else {
                mAct_ll_logistics_information.setVisibility(View.GONE);
            }

            mAct_tv_life_planners_order_number.setText(order_id);
            mAct_tv_commodity_name.setText(product_name);
            // The count gets a multiplication-sign prefix, so a count of 2 is shown as ×2.
            mAct_tv_goods_number.setText("×" + count);
            mAct_tv_goods_money.setText(pay_amount);
            mAct_tv_life_planners_order_time.setText(createDate);
            mAct_tv_contacts.setText(link_name);
            mAct_tv_contacts_number.setText(link_phone);
            mAct_tv_receiving_address.setText(address);
            mAct_tv_logistics_details.setText(express_id);

            // The dialog is shown after both requests are issued; only setOrderDetailsItem or
            // onError dismiss it, so a tracking reply on its own leaves it open.
            mShapeLoadingDialog.show();
        }
    }


    /**
     * All three clickable areas are routed to onClick, which tells them apart by view id.
     */
    private void initListener() {
        mAct_ll_life_order_details_back.setOnClickListener(this);
        mAct_rl_order_details.setOnClickListener(this);
        mAct_ll_logistics_information.setOnClickListener(this);
    }

    /**
     * Every field is cast to the type of its layout view; an id the inflated layout lacks makes
     * findViewById return null for that field.
     */
    private void bindViews() {
        mRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        mAct_ll_life_order_details_back = (LinearLayout) findViewById(R.id.act_ll_life_order_details_back);
        mAct_tv_life_planners_order_number = (TextView) findViewById(R.id.act_tv_life_planners_order_number);
        mAct_tv_state_payment = (TextView) findViewById(R.id.act_tv_state_payment);
        mAct_tv_commodity_name = (TextView) findViewById(R.id.act_tv_commodity_name);
        mAct_tv_goods_number = (TextView) findViewById(R.id.act_tv_goods_number);
        mAct_tv_goods_money = (TextView) findViewById(R.id.act_tv_goods_money);
        mAct_tv_life_planners_order_time = (TextView) findViewById(R.id.act_tv_life_planners_order_time);
        mAct_tv_payment_method = (TextView) findViewById(R.id.act_tv_payment_method);
        mAct_tv_contacts = (TextView) findViewById(R.id.act_tv_contacts);
        mAct_tv_contacts_number = (TextView) findViewById(R.id.act_tv_contacts_number);
        mAct_rl_address = (RelativeLayout) findViewById(R.id.act_rl_address);
        mAct_tv_address = (TextView) findViewById(R.id.act_tv_address);
        mAct_tv_receiving_address = (TextView) findViewById(R.id.act_tv_receiving_address);
        mAct_rl_life_logistics = (RelativeLayout) findViewById(R.id.act_rl_life_logistics);
        mAct_tv_logistics = (TextView) findViewById(R.id.act_tv_logistics);
        mAct_tv_delivery_time = (TextView) findViewById(R.id.act_tv_delivery_time);
        mAct_iv_life_order_picture = (ImageView) findViewById(R.id.act_iv_life_order_picture);
        mAct_tv_life_order_title = (TextView) findViewById(R.id.act_tv_life_order_title);
        mAct_tv_life_order_harvest_mili = (TextView) findViewById(R.id.act_tv_life_order_harvest_mili);
        mAct_tv_life_order_sales_volume = (TextView) findViewById(R.id.act_tv_life_order_sales_volume);
        mAct_shop_price_item = (TextView) findViewById(R.id.act_shop_price_item);
        mAct_tv_life_order_normal_price = (TextView) findViewById(R.id.act_tv_life_order_normal_price);
        mAct_rl_order_details = (RelativeLayout) findViewById(R.id.act_rl_order_details);
        mAct_ll_logistics_information = (LinearLayout) findViewById(R.id.act_ll_logistics_information);
        mAct_tv_logistics_company = (TextView) findViewById(R.id.act_tv_logistics_company);
        mAct_tv_logistics_details = (TextView) findViewById(R.id.act_tv_logistics_details);
        mAct_tv_newest_logistics_address = (TextView) findViewById(R.id.act_tv_newest_logistics_address);
        mAct_tv_logistics_time = (TextView) findViewById(R.id.act_tv_logistics_time);
        mAct_rl_payment_method = (RelativeLayout) findViewById(R.id.act_rl_payment_method);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        switch (requestCode) {
            case DataInterface.request_query_life_planner_details_mark:
                setOrderDetailsItem(result);
                break;
            case DataInterface.request_logistics_information_mark:
                setLogisticsInformation(result);
                break;
        }
    }

    /**
     * The first entry of the tracking list fills the address and time; an empty list shows a
     * placeholder message and leaves the time empty. A code other than "0000" hides the whole
     * tracking block. Any exception, such as a missing body or list, is printed and swallowed, so
     * the views keep what they held.
     */
    private void setLogisticsInformation(String result) {
        try {
            logisticsInformationEntity = JsonParserUtil.getSingleBean(result, LogisticsInformationEntity.class);
            // The code is compared as a string here, whereas the details reply compares an int
            // code.
            if (logisticsInformationEntity.getCode().equals("0000")) {
                List<LogisticsInformationEntity.ShowapiResBodyBean.DataBean> list = logisticsInformationEntity.getShowapi_res_body().getData();
                if (list.size() > 0) {
                    LogisticsInformationEntity.ShowapiResBodyBean.DataBean entity = list.get(0);
                    String time = entity.getTime();
                    String address = entity.getContext();
                    mAct_tv_newest_logistics_address.setText(address);
                    mAct_tv_logistics_time.setText(time);
                } else {
                    mAct_tv_newest_logistics_address.setText("正在拣货中...");
                }
            } else {
                mAct_ll_logistics_information.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the product-details reply into the product card: picture, title, sales count, prices
     * and a points suffix. It also stores the link that onClick opens.
     */
    private void setOrderDetailsItem(String result) {
        try {
            // The dialog is dismissed before parsing, so it closes even if parsing throws.
            mShapeLoadingDialog.dismiss();
            singleBean = JsonParserUtil.getSingleBean(result, LifePlannerOrderDetailsEntity.class);
            // Only code 0 fills the product card; any other code shows the reply's message as a
            // toast and leaves the card at its layout defaults.
            if (singleBean.getCode() == 0) {
                String productName = singleBean.getData().getProductName();
                // Only the first small picture is used. An empty list leaves the picture at its
                // layout default.
                String picPath = singleBean.getData().getSmallPicPathList().isEmpty() ? null : singleBean.getData().getSmallPicPathList().get(0);
                String marketPrice = singleBean.getData().getMarketPrice();
                String sellPrice = singleBean.getData().getSellPrice();
                int saleNumber = singleBean.getData().getSaleNumber();
                String mili = singleBean.getData().getMili();
                link = singleBean.getData().getLink();

                if (picPath != null) {
                    ImageUtils.loadShowNormalImage(mAct_iv_life_order_picture, picPath, R.mipmap.default_icon_big, "details");
                }
                mAct_tv_life_order_title.setText(productName);
                // The shown sales count is saleNumber plus 110, so a saleNumber of 40 is displayed
                // as 150.
                mAct_tv_life_order_sales_volume.setText("销量 " + (saleNumber + 110));
                mAct_shop_price_item.setText(sellPrice);
                mAct_tv_life_order_normal_price.setText(marketPrice);
                // Paint.setFlags replaces all of the paint's flags with strike-through alone
                // instead of adding it to the flags already set.
                mAct_tv_life_order_normal_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                // The points value is shown as received, followed by a fixed unit suffix; a null
                // value would print as "null".
                mAct_tv_life_order_harvest_mili.setText(mili + "米粒");
            } else {
                ToastUtil.show(singleBean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onError(Throwable error, int requestCode) {
        if (mShapeLoadingDialog != null) {
            mShapeLoadingDialog.dismiss();
        }
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.act_ll_life_order_details_back:
                finish();
                break;
            case R.id.act_rl_order_details:
                if (link != null && !link.equals("")) {
                    Intent intent = new Intent(this, CommonActivity.class);
                    intent.putExtra("url", link);
                    startActivity(intent);
                }
                break;

            case R.id.act_ll_logistics_information:
                // express_id goes out as "orderNumber" with an empty "phone" and no "id" extra, so
                // LogisticsInformationActivity takes its getLogisticsInformation branch.
                if (express_id != null) {
                    Intent intent = new Intent(this, LogisticsInformationActivity.class);
                    intent.putExtra("orderNumber", express_id);
                    intent.putExtra("phone", "");
                    startActivity(intent);
                }
                break;
        }
    }
}
