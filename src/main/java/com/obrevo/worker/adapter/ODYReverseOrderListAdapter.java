/*
 * Binds after-sales (return) orders into the shared order-row layout: order code, return status,
 * sized total amount and the first returned product. It registers child click ids for the order
 * action buttons on every bind, so clicks on them reach the adapter's child-click listener.
 * Visibility is then forced for this list: the single-product block, bottom status bar,
 * after-sales and customer-service buttons are shown, and the gift list is hidden.
 */
package com.obrevo.worker.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.AfterSalesEntity;
import com.obrevo.worker.utils.DigitalPriceSetting;
import com.obrevo.worker.utils.ImageUtils;
import com.obrevo.worker.utils.MoneyFormatUtil;

import java.util.List;

public class ODYReverseOrderListAdapter extends BaseQuickAdapter<AfterSalesEntity.DataBean.DataBean1, BaseViewHolder> {

    public ODYReverseOrderListAdapter(int layoutResId, @Nullable List<AfterSalesEntity.DataBean.DataBean1> data) {

        super(layoutResId, data);


    }

    @Override
    protected void convert(BaseViewHolder helper, AfterSalesEntity.DataBean.DataBean1 item) {

        // Registered again on each bind because the holder may be recycled; the library keeps
        // these ids in a set, so repeats do not add duplicates.
        helper.addOnClickListener(R.id.act_ody_tv_cancel_deal);
        helper.addOnClickListener(R.id.act_ody_tv_to_pay_deal);
        helper.addOnClickListener(R.id.act_ody_tv_apply_refund);
        helper.addOnClickListener(R.id.act_ody_tv_confirm_receiving_goods);
        helper.addOnClickListener(R.id.act_ody_tv_bug_again);
        helper.addOnClickListener(R.id.act_ody_tv_look_after_sales);
        helper.addOnClickListener(R.id.act_ody_tv_gain_key);
        helper.addOnClickListener(R.id.act_ody_tv_customer_service);
        helper.addOnClickListener(R.id.act_ody_tv_delete_order);

        // This hides the single-product block, but a later call in the same bind shows it again,
        // so the later call is what the row ends with.
        helper.setGone(R.id.act_one_item_product_jd, false);


        helper.setGone(R.id.act_ody_tv_customer_service, true);

        helper.setGone(R.id.act_ody_milike_order_bottom_status, true);

        helper.setText(R.id.act_tv_ody_order_number, "订单号： " + item.getOrderCode());
        helper.setText(R.id.act_ody_order_status, item.getReturnStatusStr());


        // The amount text comes from DigitalPriceSetting with size 30; the shown code does not say
        // what the helper does to the text.
        helper.setText(R.id.act_tv_ody_total_amount_money, DigitalPriceSetting.changTVsize(item.getOrderAmount(), 30));

        helper.setGone(R.id.act_one_item_product_jd, true);

        helper.setGone(R.id.act_ody_milike_gift_rcy, false);
        List<AfterSalesEntity.DataBean.DataBean1.ReturnProductBean> listProduct = item.getReturnProduct();

        // Only the first returned product is shown, so every item needs a non-empty return-product
        // list; an empty one throws IndexOutOfBoundsException here.
        AfterSalesEntity.DataBean.DataBean1.ReturnProductBean bean = listProduct.get(0);


        helper.setText(R.id.act_tv_ody_product_name_jd, bean.getProductCname());

        helper.setText(R.id.act_ody_milike_price_jd, "\u00A5" + MoneyFormatUtil.dobCoverTwoDecimal(bean.getActualProductPriceSale().doubleValue()));

        helper.setText(R.id.act_ody_milike_tv_specs_jd, bean.getStandard());

        helper.setText(R.id.act_ody_milike_number_jd, "共" + bean.getReturnProductItemNum() + "件");


        ImageView img = (ImageView) helper.getView(R.id.frag_ody_milike_img_jd);
        // A null picture path skips the image loader and sets the placeholder directly, so a
        // recycled row never keeps the previous product's picture.
        if (bean.getProductPicPath() != null) {

            ImageUtils.loadShowNormalImage(img, bean.getProductPicPath(),
                    R.mipmap.ody_product_default_img, "odyselect");
        } else {

            // mContext is the adapter's context field supplied by BaseQuickAdapter.
            img.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ody_product_default_img));
        }

        // The after-sales and customer-service buttons are made visible again at the end, so they
        // stay shown whatever earlier lines did.
        helper.setGone(R.id.act_ody_tv_look_after_sales, true);

        helper.setGone(R.id.act_ody_tv_customer_service, true);

    }


}
