/*
 * Shows each giveaway order entry as a row with its product name, a fixed zero unit price and the
 * product image, using a default placeholder when the image path is missing.
 */
package com.obrevo.worker.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.MiLiKeOrderEntity;
import com.obrevo.worker.utils.ImageUtils;

import java.util.List;

public class MiLiKeGiftAdapter extends BaseQuickAdapter<MiLiKeOrderEntity.DataBean.ContentBean.GiveawayOrderDtoListBean, BaseViewHolder> {

    public MiLiKeGiftAdapter(int layoutResId, @Nullable List<MiLiKeOrderEntity.DataBean.ContentBean.GiveawayOrderDtoListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MiLiKeOrderEntity.DataBean.ContentBean.GiveawayOrderDtoListBean item) {
        helper.setText(R.id.act_tv_gift_product_name, item.getProductName());
        // The unit price text is constant for every gift row; nothing from the item feeds it.
        helper.setText(R.id.act_tv_gift_product_price, "单价： ¥0.00");
        ImageUtils.loadShowNormalImage((ImageView) helper.getView(R.id.frag_gift_product_img),item.getImagePath(),R.mipmap.default_icon_big,"jdOrderImg");
    }
}
