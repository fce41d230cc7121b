/*
 * Fills a ranked list of masters' satisfaction scores, each row showing rank, name, score and an
 * avatar. The avatar URL is the base passed to the constructor joined with the item's head image
 * path. The adapter keeps its own reference to the data list so it can detect the final row and
 * hide the bottom divider there.
 */
package com.obrevo.worker.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.SatisfactionDegreeDetailEntity;
import com.obrevo.worker.utils.ImageUtils;
import com.obrevo.worker.view.CircleImageView;

import java.util.List;

public class EveryOneMasterSatisfiedDegreeAdapter extends BaseQuickAdapter<SatisfactionDegreeDetailEntity.DataBean.AllSatisfactionBean, BaseViewHolder> {

    private String mHeaderImgUrl;
    private List<SatisfactionDegreeDetailEntity.DataBean.AllSatisfactionBean> datas;


    public EveryOneMasterSatisfiedDegreeAdapter(int layoutResId, @Nullable List<SatisfactionDegreeDetailEntity.DataBean.AllSatisfactionBean> data, String headerImgUrl) {
        super(layoutResId, data);
        mHeaderImgUrl = headerImgUrl;
        this.datas = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, SatisfactionDegreeDetailEntity.DataBean.AllSatisfactionBean item) {
        // Appending an empty string converts the rank to text before it is set.
        helper.setText(R.id.act_tv_master_ranking_item, item.getRank() + "");
        helper.setText(R.id.act_tv_master_name, item.getMasterName());
        helper.setText(R.id.act_master_number, item.getScore());
        // The base URL is prefixed to each item's head image path, and gray_user_head is passed
        // along as the fallback image.
        ImageUtils.loadShowNormalImage((CircleImageView) helper.getView(R.id.act_master_img), mHeaderImgUrl + item.getHeadImg(), R.mipmap.gray_user_head, "myinformation");
        // Visibility is set in both branches because recycled row views keep their previous state.
        // With five items, only position 4 hides its divider.
        if (helper.getAdapterPosition() == datas.size() - 1) {
            helper.getView(R.id.act_master_satisfied_degree_bottom_line).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.act_master_satisfied_degree_bottom_line).setVisibility(View.VISIBLE);
        }
    }
}
