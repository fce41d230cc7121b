/*
 * Binds each JD product entry to a list row by setting its name, the postage and seckill labels,
 * its prices and a thumbnail. Every bind first hides all three labels and then shows only those
 * that the item's freight rule and type select. Rows are recycled, so without this reset a row
 * could keep labels from an earlier item.
 */
package com.obrevo.worker.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.RSFastListEntity;
import com.obrevo.worker.utils.ImageUtils;
import com.obrevo.worker.utils.MoneyFormatUtil;

import java.util.List;

/**
 * Description: 京东商品列表适配器
 * @Package_Name: com.obrevo.worker.adapter
 */
public class JDProductAdapter extends BaseQuickAdapter<RSFastListEntity.DataBean.ContentBean,BaseViewHolder> {

    public JDProductAdapter(int layoutResId, @Nullable List<RSFastListEntity.DataBean.ContentBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, RSFastListEntity.DataBean.ContentBean item) {
        holder.setText(R.id.jd_product_list_tv_name_item,item.getName());

        //是否免邮 为空表示没有免邮标示。0包邮 1用户支付满额免邮
        holder.setGone(R.id.act_is_free_postage_lab,false);
        holder.setGone(R.id.act_user_fees_lab,false);
        holder.setGone(R.id.act_skill_product_lab,false);

        // A null freight rule leaves both postage labels hidden. Rule 0 shows the free-postage
        // label. Rule 1 shows the threshold label, so a free-mail price of 99 reads "99免邮". Any
        // other value also leaves both labels hidden.
        if (item.getFreightRule() != null){
            if (item.getFreightRule() == 0 ){
                holder.setGone(R.id.act_is_free_postage_lab,true);
            }else if (item.getFreightRule() == 1 ){
                holder.setGone(R.id.act_user_fees_lab,true);
                holder.setText(R.id.act_user_fees_lab,item.getFreeMailPrice()+"免邮");
            }
        }

        //秒杀商品金额
        if (item.getType() == 2){
            holder.setGone(R.id.act_ll_product_skill_price_item,true);
            // For type 2 the sell price goes into the skill-price view and the kill sell price
            // into the main price view. Both are formatted by MoneyFormatUtil.
            holder.setText(R.id.act_jd_product_skill_price, MoneyFormatUtil.dobCoverTwoDecimal((item.getSellPrice())));
            holder.setText(R.id.act_jd_product_price, MoneyFormatUtil.dobCoverTwoDecimal((item.getKillSellPrice())));

            holder.setGone(R.id.act_skill_product_lab,true);
        }else {
            // Hiding the seckill block here keeps a recycled row from showing a stale seckill
            // price.
            holder.setGone(R.id.act_ll_product_skill_price_item,false);
            holder.setText(R.id.act_jd_product_price, MoneyFormatUtil.dobCoverTwoDecimal((item.getSellPrice())));
        }

        // The URL is the image base plus "n1/s170x170_" plus the image path. A base "B/" and a
        // path "p.jpg" give "B/n1/s170x170_p.jpg".
        ImageUtils.loadShowNormalImage((ImageView)holder.getView(R.id.jd_product_iv_item),item.getJdProducrImg()+"n1/s170x170_"+item.getImagePath(),R.mipmap.default_icon_big,"jd_classification_item_img");
    }
}
