/*
 * Binds sharing-order records: order id, product name, time, phone, paid amount, the clerk bonus
 * with a fixed prefix, item count and a bonus settlement status. The status text is picked from
 * bonus_state, whose code meanings are noted beside it. Any exception during binding is printed,
 * and the row stays partly bound.
 */
package com.obrevo.worker.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.ShareRecordEntity;

import java.util.List;

public class ShareRecordAdapter extends BaseQuickAdapter<ShareRecordEntity.DataBean.ContentBean,BaseViewHolder> {

    public ShareRecordAdapter(@LayoutRes int layoutResId, @Nullable List<ShareRecordEntity.DataBean.ContentBean> data) {
        super(layoutResId, data);
    }

    public ShareRecordAdapter(@Nullable List<ShareRecordEntity.DataBean.ContentBean> data) {
        super(data);
    }

    public ShareRecordAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShareRecordEntity.DataBean.ContentBean item) {
        try {
            helper.setText(R.id.share_record_item_tv_order_no, item.getOrder_id());
            helper.setText(R.id.share_record_item_tv_order_name, item.getProduct_name());
            helper.setText(R.id.share_record_item_tv_order_time, item.getCreate_date());
            helper.setText(R.id.share_record_item_tv_phone, item.getPhone());
            // Concatenating with an empty string turns the numeric value into text. That way the
            // CharSequence overload of setText is used, not the one that takes a string resource
            // id.
            helper.setText(R.id.share_record_item_tv_amount, "" + item.getPay_amount());
            helper.setText(R.id.share_record_item_tv_fetcher_amount, "米粒 ¥" + item.getClerk_bonus());
            helper.setText(R.id.share_record_item_tv_num, "" + item.getCount());
            int bonus_state = item.getBonus_state();    // 状态:0-不可结转 1-待结转 2-已结转 3-已扣除
            // A state outside 0 to 3 sets nothing, so a recycled row would keep the status text of
            // the item it showed before.
            switch (bonus_state) {
                case 0:
                    helper.setText(R.id.share_record_item_tv_fetcher_status, "（不可结转）");
                    break;
                case 1:
                    helper.setText(R.id.share_record_item_tv_fetcher_status, "（待结转）");
                    break;
                case 2:
                    helper.setText(R.id.share_record_item_tv_fetcher_status, "（已结转）");
                    break;
                case 3:
                    helper.setText(R.id.share_record_item_tv_fetcher_status, "（已扣除）");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
