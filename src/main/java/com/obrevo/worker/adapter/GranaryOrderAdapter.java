/*
 * Binds granary ledger entries to list rows through BaseQuickAdapter, which calls convert for each
 * item shown. Each row gets a source label, an order number or a count, a date-time text, and a
 * signed, coloured amount.
 */
package com.obrevo.worker.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.MyGranaryEntity;
import com.obrevo.worker.utils.MoneyFormatUtil;
import com.obrevo.worker.utils.TimeUtil;

import java.util.List;

public class GranaryOrderAdapter extends BaseQuickAdapter<MyGranaryEntity.DataBean.DetailBean.ContentBean,
        BaseViewHolder> {

    public GranaryOrderAdapter(int layoutResId, @Nullable List<MyGranaryEntity.DataBean.DetailBean.ContentBean> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, final MyGranaryEntity.DataBean.DetailBean.ContentBean item) {
        // A null type is shown as "--".
        helper.setText(R.id.act_granary_tv_channel_source, item.getType() == null ? "--" : item.getType());

        // "".endsWith(id) is true only when id is empty, so null and empty ids both show
        // getViewNum() instead of an order number.
        if (item.getOrderId() == null || "".endsWith(item.getOrderId())) {
            //没有订单号显示米粒数
            helper.setText(R.id.my_granary_mili, item.getViewNum());
        } else {
            //有订单号显示订单号
            helper.setText(R.id.my_granary_mili, "订单号：" + item.getOrderId());

        }

        // The date parts are used only when the list is non-null and non-empty. Elements 0 to 3
        // are joined as "0-1 2:3", so ["05","12","09","30"] gives "05-12 09:30". Otherwise the
        // view is left unchanged.
        List<String> timeList = TimeUtil.getYearMonth(item.getCreateDate());
        if (timeList != null) {
            if (timeList.size() > 0) {
                helper.setText(R.id.act_granary_order_time_item, timeList.get(0) + "-" + timeList.get(1) + " " + timeList.get(2) + ":" + timeList.get(3));
            }
        }
        //根据后台给的值进行判断，进行“+”/"-"显示
        double money = item.getClerkBonus();
        TextView tv = helper.getView(R.id.act_granary_order_item_amount_money);
        if (money > 0) {
            helper.setText(R.id.act_granary_order_item_amount_money,
                    "+" + MoneyFormatUtil.dobCoverTwoDecimal(item.getClerkBonus()));
            tv.setTextColor(mContext.getResources().getColor(R.color.collor_ffcc00));
        } else {
            helper.setText(R.id.act_granary_order_item_amount_money,
                    "" + MoneyFormatUtil.dobCoverTwoDecimal(item.getClerkBonus()));
            tv.setTextColor(mContext.getResources().getColor(R.color.color_3c3c3c));
        }

    }

}
