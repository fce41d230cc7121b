/*
 * Renders ranking rows with rank number, master name, score and avatar. The avatar URL is built by
 * prefixing imgUrlTitle to each entry's relative head-image path. The bottom divider is hidden
 * only on the last row, judged against the list given to the constructor.
 */
package com.obrevo.worker.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.TodayIntegralDetailEntity;
import com.obrevo.worker.utils.ImageUtils;
import com.obrevo.worker.view.CircleImageView;

import java.util.List;

public class IntegralRankAdapter extends BaseQuickAdapter<TodayIntegralDetailEntity.DataBean.AllMasterRankBean, BaseViewHolder> {
    private String imgUrlTitle;
    private List<TodayIntegralDetailEntity.DataBean.AllMasterRankBean> datas;

    public IntegralRankAdapter(int layoutResId, @Nullable List<TodayIntegralDetailEntity.DataBean.AllMasterRankBean> data, String imgUrlTitle) {
        super(layoutResId, data);
        this.imgUrlTitle = imgUrlTitle;
        // Kept only to find the last index; it is the same list reference that was handed to the
        // superclass.
        this.datas = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, TodayIntegralDetailEntity.DataBean.AllMasterRankBean item) {
        helper.setText(R.id.act_tv_integral_master_rank, String.valueOf(item.getRank()));
        helper.setText(R.id.act_tv_integral_master_rank_name, item.getMasterName());
        // getScore() goes straight into setText, so it is already text.
        helper.setText(R.id.act_integral_master_number, item.getScore());

        // A null head-image path skips the load entirely; no placeholder is set in that case.
        if (item.getHeadImg() != null) {
            ImageUtils.loadShowNormalImage(((CircleImageView) helper.getView(R.id.act_integral_master_rank_img)),
                    imgUrlTitle + (item.getHeadImg()), R.mipmap.user_default_img, "masterImg");
        }
        // With 5 entries, only position 4 hides the divider; the else branch restores it because a
        // recycled view may come from the last row.
        if (helper.getAdapterPosition() == datas.size() - 1) {
            helper.getView(R.id.act_integral_rank_bottom_line).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.act_integral_rank_bottom_line).setVisibility(View.VISIBLE);
        }
    }
}
