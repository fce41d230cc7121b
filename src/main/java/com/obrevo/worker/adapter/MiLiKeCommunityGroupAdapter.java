/*
 * Fills a community product row from its entity. It loads the small product image with a default
 * placeholder, sets the name and a ¥-prefixed sell price, shows the mili amount followed by "米粒",
 * and shows a flag view only when leftStock is zero.
 */
package com.obrevo.worker.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.MiLiKePageHomeOneLevenEntity;
import com.obrevo.worker.utils.ImageUtils;
import com.obrevo.worker.utils.MoneyFormatUtil;

import java.util.List;

public class MiLiKeCommunityGroupAdapter extends BaseQuickAdapter<MiLiKePageHomeOneLevenEntity.DataBean.CommunityProductListBean, BaseViewHolder> {

    public MiLiKeCommunityGroupAdapter(int layoutResId, @Nullable List<MiLiKePageHomeOneLevenEntity.DataBean.CommunityProductListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MiLiKePageHomeOneLevenEntity.DataBean.CommunityProductListBean item) {
        ImageUtils.loadShowNormalImage((ImageView) helper.getView(R.id.act_community_product_img), item.getPicProductSmall(), R.mipmap.default_icon_big, "community");
        helper.setText(R.id.act_tv_community_product_name, item.getProductName());
        helper.setText(R.id.act_tv_community_product_price, "¥" + MoneyFormatUtil.dobCoverTwoDecimal(item.getSellPrice()));
        // The mili value is formatted by CovertTwoDecimal rather than dobCoverTwoDecimal before
        // the suffix is appended.
        helper.setText(R.id.act_tv_community_product_mili, MoneyFormatUtil.CovertTwoDecimal(item.getMili()) + "米粒");
        // Both branches set the flag explicitly so a recycled row never keeps the flag from a
        // previous out-of-stock item.
        if (item.getLeftStock() == 0) {
            helper.setGone(R.id.act_community_group_tv_flag, true);
        } else {
            helper.setGone(R.id.act_community_group_tv_flag, false);
        }
    }
}
