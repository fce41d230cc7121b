/*
 * Binds second-level categories to header cells, each a quarter of the screen wide, showing a
 * shortened name and a picture. The picture falls back to the default product image when the URL
 * is null or empty.
 */
package com.obrevo.worker.adapter;

import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.SecondCategoryEntity;
import com.obrevo.worker.utils.DisPlayUtils;
import com.obrevo.worker.utils.ImageUtils;

import java.util.List;

public class CommonProductHeadAdapter extends BaseQuickAdapter<SecondCategoryEntity.DataBean, BaseViewHolder> {

    public CommonProductHeadAdapter(int layoutResId, List<SecondCategoryEntity.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SecondCategoryEntity.DataBean item) {
        ImageView cIv = helper.getView(R.id.act_common_head_item_iv);
        TextView mTV_name = helper.getView(R.id.act_common_head_item_name);
        // A width result of 1080px, for example, gives a 270px label.
        mTV_name.setWidth(DisPlayUtils.getWidthPx()/4);
        mTV_name.setGravity(Gravity.CENTER_HORIZONTAL);
        String productName = item.getName();
        // Names longer than four characters keep their first four characters and gain "...", so a
        // six-character name shows four characters plus the dots.
        if(productName.length() > 4){
            productName = productName.substring(0, 4)+"...";
            helper.setText(R.id.act_common_head_item_name, productName);
        }else{
            helper.setText(R.id.act_common_head_item_name, item.getName());
        }
        if(item.getPictureUrl() == null || "".equals(item.getPictureUrl())){
            cIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ody_product_default_img));
        }else{
            ImageUtils.loadShowNormalImage(cIv, item.getPictureUrl(), R.mipmap.ody_product_default_img, "commonIv");
        }

    }
}
