/*
 * Binds monthly history rows, each showing a month, a score and a rank. The entry string passed to
 * the constructor decides the score label: "1" labels it as monthly points, and any other value
 * labels it as monthly satisfaction.
 */
package com.obrevo.worker.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.MyHistoryIntegralEntity;

import java.util.List;

public class MyHistoryIntegralAdapter extends BaseQuickAdapter<MyHistoryIntegralEntity.DataBean, BaseViewHolder> {
    /**
     * Must not be null, because convert calls equals on it for every row.
     */
    private String entry;
    public MyHistoryIntegralAdapter(int layoutResId, @Nullable List<MyHistoryIntegralEntity.DataBean> data, String entry) {
        super(layoutResId, data);
        this.entry = entry;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyHistoryIntegralEntity.DataBean item) {
        // Only the score label differs between the two branches; the month and rank lines are the
        // same in both.
        if(entry.equals("1")){
            helper.setText(R.id.act_tv_my_history_integral_item_month,  item.getMonth()+"");
            helper.setText(R.id.act_tv_history_integral_month,  "月度积分:     " + item.getScore());
            helper.setText(R.id.act_tv_history_integral_month_ranking,   "月度排名:    "  + item.getRank());
        }else{
            helper.setText(R.id.act_tv_my_history_integral_item_month,  item.getMonth()+"");
            helper.setText(R.id.act_tv_history_integral_month,  "月度满意度:     " + item.getScore());
            helper.setText(R.id.act_tv_history_integral_month_ranking,   "月度排名:    "  + item.getRank());
        }
        // Makes the whole row a child click target, so the item-child click listener receives taps
        // on it.
        helper.addOnClickListener(R.id.act_ll_my_history_integral_item);


    }
}
