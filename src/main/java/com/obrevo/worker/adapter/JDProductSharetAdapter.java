/*
 * Fills each share-record row with its name, view count, formatted price and image. It registers
 * the share button so that taps reach the host's item-child-click listener.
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

/**
 * Description: 京东分享列表适配器
 * @Package_Name: com.obrevo.worker.adapter
 */
public class JDProductSharetAdapter  extends BaseQuickAdapter<MiLiKeShareEntity.DataBean.ShareRecordsBean.ContentBean, BaseViewHolder> {

    public JDProductSharetAdapter(int layoutResId, @Nullable List<MiLiKeShareEntity.DataBean.ShareRecordsBean.ContentBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MiLiKeShareEntity.DataBean.ShareRecordsBean.ContentBean item) {
        holder.setText(R.id.jd_tv_product_name,item.getShareName());
        // The view count is turned into text by concatenation, so a count of 12 reads "12人浏览过".
        holder.setText(R.id.jd_tv_share_number,item.getViewNum()+"人浏览过");
        // The price is formatted to two decimals first and then prefixed with "¥".
        holder.setText(R.id.jd_tv_price,"¥"+ MoneyFormatUtil.dobCoverTwoDecimal(item.getSellPrice()));

        // Without this registration, taps on the share button are not passed to the host's
        // child-click listener.
        holder.addOnClickListener(R.id.jd_tv_share);

        ImageUtils.loadShowNormalImage((ImageView) holder.getView(R.id.jd_product_img) ,item.getImage(), R.mipmap.ody_product_default_img,"jd_share_Select");
    }
}
