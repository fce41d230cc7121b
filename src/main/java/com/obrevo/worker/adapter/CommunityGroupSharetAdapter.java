/*
 * Binds each share record to a row with the share name, a view count followed by a viewer label,
 * the sell price formatted to two decimals and the product image. The discount price view is
 * always hidden. The share button is registered so its clicks reach the owning screen through the
 * adapter's child-click listener.
 */
package com.obrevo.worker.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.MiLiKeShareEntity;
import com.obrevo.worker.utils.ImageUtils;
import com.obrevo.worker.utils.MoneyFormatUtil;

import java.util.List;

public class CommunityGroupSharetAdapter extends BaseQuickAdapter<MiLiKeShareEntity.DataBean.ShareRecordsBean.ContentBean, BaseViewHolder> {

    public CommunityGroupSharetAdapter(int layoutResId, @Nullable List<MiLiKeShareEntity.DataBean.ShareRecordsBean.ContentBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MiLiKeShareEntity.DataBean.ShareRecordsBean.ContentBean item) {
        helper.setText(R.id.community_group_tv_product_name,item.getShareName());
        helper.setText(R.id.community_group_tv_share_number,item.getViewNum()+"人浏览过");
        helper.setText(R.id.community_group_tv_price,"¥"+MoneyFormatUtil.dobCoverTwoDecimal(item.getSellPrice()));
        // Hidden regardless of the item, since the second argument to setGone is the visibility.
        helper.setGone(R.id.community_group_tv_discount_price,false);
        helper.addOnClickListener(R.id.community_group_tv_share);
        ImageUtils.loadShowNormalImage((ImageView) helper.getView(R.id.community_group_product_img), item.getImage(), R.mipmap.ody_product_default_img, "milikeSelect");

    }
}
