/*
 * Draws the left category column, where a selected row's name turns bold and a highlight marker
 * appears. Each row's background depends on its position relative to the list ends and to
 * topPosition. setRefresh changes topPosition and rebinds every row. Unselected rows just above
 * and just below topPosition get their own drawables, and all other unselected rows get a plain
 * color.
 */
package com.obrevo.worker.adapter;

import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.JDClassificationEntity;

import java.util.List;

/**
 * 京东商品左侧分类adapter
 */
public class JDLeftClassificationAdapter extends BaseQuickAdapter<JDClassificationEntity.DataBean.ChildrenListBean, BaseViewHolder> {
    /**
     * Defaults to 0 until setRefresh is called.
     */
    int topPosition = 0;

    public JDLeftClassificationAdapter(int layoutResId, @Nullable List<JDClassificationEntity.DataBean.ChildrenListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, JDClassificationEntity.DataBean.ChildrenListBean item) {
        helper.setText(R.id.classification_left_item_name, item.getName());
        TextView tv = helper.getView(R.id.classification_left_item_name);
        RelativeLayout rl = helper.getView(R.id.classification_left_rl_item_name);
        RelativeLayout rlTop = helper.getView(R.id.jd_left_classification_item_rl);
        // The last-row view is hidden by default and shown again only for a selected last row,
        // because row views are recycled.
        helper.setGone(R.id.act_jd_left_last_rl, false);
        int position = helper.getAdapterPosition();
        // Bold is set on this TextView's own paint, so both branches must set it explicitly for
        // recycled rows.
        TextPaint paint = tv.getPaint();
        if (item.isSelected()) {

            paint.setFakeBoldText(true);
            helper.setGone(R.id.act_classification_select_tv_bg, true);

            // In a one-item list, position 0 is also the last index; the first branch wins, so the
            // last-row view stays hidden.
            if (position == 0) {
                rlTop.setBackgroundColor(mContext.getResources().getColor(R.color.bgColor_alertview_alert));
                rl.setBackground(mContext.getResources().getDrawable(R.drawable.top_classification_left_first_one));
            } else if (position == mData.size() - 1) {
                rlTop.setBackgroundColor(mContext.getResources().getColor(R.color.bgColor_alertview_alert));
                rl.setBackground(mContext.getResources().getDrawable(R.drawable.top_classification_left_normal_top_left_bg));
                helper.setGone(R.id.act_jd_left_last_rl, true);
            } else if (position > 0 && position < mData.size() - 1) {
                rlTop.setBackgroundColor(mContext.getResources().getColor(R.color.bgColor_alertview_alert));
                rl.setBackground(mContext.getResources().getDrawable(R.drawable.top_classification_left_normal_top_left_bg));
            }
        } else {
            paint.setFakeBoldText(false);
            helper.setGone(R.id.act_classification_select_tv_bg, false);

            // With topPosition 3, row 2 gets bottom_right and row 4 gets normal_left. With
            // topPosition 0, no row satisfies position + 1 == 0, and only row 1 gets a special
            // drawable.
            if ((position + 1) == topPosition) {
                rlTop.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                rl.setBackground(mContext.getResources().getDrawable(R.drawable.top_classification_bottom_right));
            } else if (position == topPosition + 1) {
                rlTop.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                rl.setBackground(mContext.getResources().getDrawable(R.drawable.top_classification_left_normal_left_bg));
            } else {
                rlTop.setBackgroundColor(mContext.getResources().getColor(R.color.bgColor_alertview_alert));
                rl.setBackgroundColor(mContext.getResources().getColor(R.color.bgColor_alertview_alert));
            }
        }

    }

    /**
     * There is no bounds check; any int is stored, and the whole list is rebound.
     */
    public void setRefresh(int topPosition) {
        this.topPosition = topPosition;
        notifyDataSetChanged();
    }
}
