/*
 * Binds each group-buy product to a row with its name, its sell price prefixed by the yuan sign
 * exactly as returned (without the two-decimal formatting used elsewhere) and its small picture,
 * loaded through ImageUtils with a default icon as placeholder.
 */
package com.obrevo.worker.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.SecondHandActivitesEntity;
import com.obrevo.worker.utils.ImageUtils;

import java.util.List;

public class CommunityGroupAdapter extends BaseQuickAdapter<SecondHandActivitesEntity.DataBean.ProductsBean, BaseViewHolder> {
    public CommunityGroupAdapter(int layoutResId, @Nullable List<SecondHandActivitesEntity.DataBean.ProductsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SecondHandActivitesEntity.DataBean.ProductsBean item) {
        ImageView product_img = helper.getView(R.id.act_community_group_img_item);
        helper.setText(R.id.act_community_group_name_item,item.getProductName());
        helper.setText(R.id.act_community_group_price_item,"¥"+item.getSellPrice());
        ImageUtils.loadShowNormalImage(product_img, item.getPicProductSmall(), R.mipmap.default_icon_big, "groupBuyitem");

    }
}
