/*
 * Binds share campaign rows: product name, a summary built from the viewer and view counts, the
 * reward rule, a deadline and a product image. A share button inside each row is registered as a
 * child click target. Nothing here catches errors.
 */
package com.obrevo.worker.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.MiLiKeShareEntity;
import com.obrevo.worker.utils.ImageUtils;

import java.util.List;

public class SpecialSharetAdapter extends BaseQuickAdapter<MiLiKeShareEntity.DataBean.ShareRecordsBean.ContentBean,BaseViewHolder> {

    public SpecialSharetAdapter(int layoutResId, @Nullable List<MiLiKeShareEntity.DataBean.ShareRecordsBean.ContentBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MiLiKeShareEntity.DataBean.ShareRecordsBean.ContentBean item) {
        helper.setText(R.id.special_share_tv_product_name,item.getShareName());
        helper.setText(R.id.special_tv_share_number,"累计"+item.getViewNum()+"人浏览过"+item.getViewCount()+"次");
        helper.setText(R.id.special_share_rule,item.getRewardRule());
        // Values longer than 10 characters keep only the part before the first space; shorter ones
        // are shown whole. A null deadline throws here.
        if (item.getLoseTime().length()>10){
            helper.setText(R.id.special_share_time,"活动截止："+item.getLoseTime().split(" ")[0]);
        }else {
            helper.setText(R.id.special_share_time,"活动截止："+item.getLoseTime());
        }
        helper.addOnClickListener(R.id.special_tv_share);
        ImageView view = helper.getView(R.id.special_share_product_img);
        ImageUtils.loadShowNormalImage(view,item.getImage(),R.mipmap.ody_product_default_img,"milikeSelect");
    }
}
