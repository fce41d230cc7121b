/*
 * Binds each bulk order entry to a list row, filling in the product name, order total, unit price,
 * specification, image and order number, with money values passed through MoneyFormatUtil for two
 * decimals. The status picks the label and decides whether the bottom action area is shown. The
 * cancel button is registered so that the owning screen receives its clicks through the adapter's
 * child-click listener.
 */
package com.obrevo.worker.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.MiLiKeOrderEntity;
import com.obrevo.worker.utils.ImageUtils;
import com.obrevo.worker.utils.MoneyFormatUtil;

import java.util.List;

public class BulkOrderAdapter extends BaseQuickAdapter<MiLiKeOrderEntity.DataBean.ContentBean, BaseViewHolder> {
    public BulkOrderAdapter(int layoutResId, @Nullable List<MiLiKeOrderEntity.DataBean.ContentBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MiLiKeOrderEntity.DataBean.ContentBean item) {
        helper.setText(R.id.act_tv_bulk_deal_product_name,item.getProduct_name());
        helper.setText(R.id.act_tv_bulk_order_amount_money,"¥"+MoneyFormatUtil.dobCoverTwoDecimal(item.getOrder_amount()));
        helper.setText(R.id.act_tv_bulk_deal_product_price,"单价：¥"+MoneyFormatUtil.dobCoverTwoDecimal(item.getSell_price()));
        helper.setText(R.id.act_tv_bulk_deal_product_specs,"规格："+item.getSpecification());
        ImageUtils.loadShowNormalImage((ImageView) helper.getView(R.id.frag_deal_bulk_product_img), item.getImgUrl(), R.mipmap.default_icon_big, "allOrderImg");
        helper.setText(R.id.act_tv_bulk_product_order,"订单号: "+item.getOrder_id());
        int status = item.getStatus();
        item.getRefundState();
        // Status 0 shows the placed label with the bottom bar visible; any other value is shown as
        // cancelled with the bar hidden, since setGone's second argument means visible.
        if(status == 0 ){//已下单
            helper.setText(R.id.act_tv_bulk_deal_status,"已下单");
            helper.setGone(R.id.act_milike_bulk_order_bottom_status,true);
        }else{//已取消
            helper.setText(R.id.act_tv_bulk_deal_status,"已取消");
            helper.setGone(R.id.act_milike_bulk_order_bottom_status,false);
        }
        helper.addOnClickListener(R.id.act_tv_bulk_cancel_deal);
    }
}
