/*
 * Fills each history row in BaseQuickAdapter's convert callback. The type label comes from the
 * praiseOrcomplaint string given to the constructor, so it is the same for every row. The other
 * four texts come from each record.
 */
package com.obrevo.worker.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.ComplaintHistoryListEntity;

import java.util.List;

/**
 * Binds one past complaint ("1") or advice/praise (any other value) record: the type label, the
 * owner with address, the content and the time.
 */
public class PraiseAndComplaintHistoryAdapter extends BaseQuickAdapter<ComplaintHistoryListEntity.DataBean, BaseViewHolder> {

    /**
     * Compared through "1".equals, so a null value does not throw and selects the non-complaint
     * label.
     */
    private String praiseOrcomplaint;

    public PraiseAndComplaintHistoryAdapter(int layoutResId, @Nullable List<ComplaintHistoryListEntity.DataBean> data, String praiseOrcomplaint) {
        super(layoutResId, data);
        this.praiseOrcomplaint = praiseOrcomplaint;
    }

    @Override
    protected void convert(BaseViewHolder helper, ComplaintHistoryListEntity.DataBean item) {
        // The same label is computed on every bind, because the field does not change after
        // construction.
        helper.setText(R.id.praise_and_complaint_history_item_tv_type, "1".equals(praiseOrcomplaint) ? "投诉" : "建议表扬");
        helper.setText(R.id.praise_and_complaint_history_item_tv_name, item.getOwnerName());
        helper.setText(R.id.praise_and_complaint_history_item_tv_address, item.getHouseInfo());
        helper.setText(R.id.praise_and_complaint_history_item_tv_content, item.getRemark());
        helper.setText(R.id.praise_and_complaint_history_item_tv_time, item.getCreateDate());
    }
}
