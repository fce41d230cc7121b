/*
 * Binds recommended-product rows for a list, picking the title, main price and struck-through list
 * price from each item's hermes type, hermes subtype, item type and whether a hermes price is
 * present. convert first resets the label visibility, because row views are reused, and then
 * branches on hermes type. Types 1400 (subtypes 1401–1403) and 1500 share two helpers:
 * setProductPrice fills the price row, and productName builds a title that starts with a tag
 * image. A final pass for item type 61 overrides some of the labels set earlier, so that pass must
 * stay last.
 */
package com.obrevo.worker.adapter;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.ODYMiLiKeHomeRecommendEntity;
import com.obrevo.worker.utils.DensityUtil;
import com.obrevo.worker.utils.DigitalPriceSetting;
import com.obrevo.worker.utils.ImageUtils;
import com.obrevo.worker.utils.MoneyFormatUtil;
import com.obrevo.worker.view.CenterAlignImageSpan;

import java.util.List;

public class MiLiKeSelectedProductAdapter extends BaseQuickAdapter<ODYMiLiKeHomeRecommendEntity.DataBean.ProductListBean, BaseViewHolder> {

    public MiLiKeSelectedProductAdapter(int layoutResId, @Nullable List<ODYMiLiKeHomeRecommendEntity.DataBean.ProductListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ODYMiLiKeHomeRecommendEntity.DataBean.ProductListBean item) {

        // Every bind starts from the same defaults (present-price label shown, rd price and vip
        // label hidden), because a reused holder would otherwise keep the previous row's state;
        // the type 61 block near the end flips the first two.
        helper.setGone(R.id.ody_select_product_present_price_lab,true);
        helper.setGone(R.id.ody_select_product_rd_price,false);
        helper.setGone(R.id.ody_select_product_vip_lab,false);

        int adapterPosition = helper.getAdapterPosition();

        // Only the row at adapter position 1 shows the head view; the else branch hides it again
        // on reused holders.
        if(adapterPosition == 1){
            helper.setGone(R.id.ody_act_select_product_head,true);
        }else{
            helper.setGone(R.id.ody_act_select_product_head,false);
        }
        // The divider line is hidden when the position equals the data size, for example position
        // 5 with 5 items, and shown on every other row.
        if(adapterPosition == mData.size()){
            helper.setGone(R.id.ody_act_select_product_item_line,false);
        }else{
            helper.setGone(R.id.ody_act_select_product_item_line,true);
        }

        //加载图片
        ImageUtils.loadShowNormalImage((ImageView) helper.getView(R.id.ody_select_product_img), item.getPicUrl(), R.mipmap.ody_product_default_img,"milikeSelect");
        // The staff vip label is hidden here and shown again only by the 1404 branch.
        helper.setGone(R.id.ody_select_staff_vip_lab,false);

        TextView view = helper.getView(R.id.ody_select_product_title_item);
        Integer hermesType = item.getHermesType(), hermesSubType = item.getHermesSubType();
        // A null or 0 hermes type means a plain title with no tag image; only subtype 1601 with a
        // hermes price gets the vip label and a struck-through list price.
        if (hermesType == null || hermesType == 0) {
            view.setText(item.getProductName());
            if(1601 == item.getHermesSubType() && item.getHermesPrice() != null){
                helper.setGone(R.id.ody_select_product_vip_lab,true);
                helper.setGone(R.id.ody_select_product_lineation_ll,true);
                helper.setText(R.id.ody_select_product_overdue_price, DigitalPriceSetting.changTVsize(MoneyFormatUtil.CovertTwoDecimal(item.getHermesPrice()), 30));
                // For item type 61 the list price is shown without the "¥" prefix that other items
                // get.
                if(61 == item.getType()){
                    helper.setText(R.id.select_product_lineation_price,MoneyFormatUtil.CovertTwoDecimal(item.getSalePriceWithTax()));
                }else{
                    helper.setText(R.id.select_product_lineation_price, "¥" + MoneyFormatUtil.CovertTwoDecimal(item.getSalePriceWithTax()));
                }
                ((TextView)helper.getView(R.id.select_product_lineation_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }else{
                helper.setText(R.id.ody_select_product_overdue_price, DigitalPriceSetting.changTVsize(MoneyFormatUtil.CovertTwoDecimal(item.getSalePriceWithTax()), 30));
                helper.setGone(R.id.ody_select_product_lineation_ll,false);
            }
        } else if (hermesType == 1400) {
            // Subtypes 1401, 1402 and 1403 run the same steps; the only difference is the tag
            // image that productName picks for each of them.
            if (1401 == hermesSubType) {
                setProductPrice(helper,item);
                SpannableString spannableString = productName(item);
                // The 12 px of extra line spacing, with a multiplier of 1, is set before the
                // spanned title so that wrapped lines keep clear of the inline tag image.
                view.setLineSpacing(12, 1f);
                view.setText(spannableString);
            } else if (1402 == hermesSubType) {
                setProductPrice(helper,item);
                SpannableString spannableString = productName(item);
                view.setLineSpacing(12, 1f);
                view.setText(spannableString);
            } else if (1403 == hermesSubType) {
                setProductPrice(helper,item);
                SpannableString spannableString = productName(item);
                view.setLineSpacing(12, 1f);
                view.setText(spannableString);
            } else if (1404 == hermesSubType) {
                // Subtype 1404 shows the staff vip label and the hermes price with no list-price
                // row, and uses a plain title.
                helper.setVisible(R.id.ody_select_staff_vip_lab,true);
                helper.setText(R.id.ody_select_product_overdue_price, DigitalPriceSetting.changTVsize(MoneyFormatUtil.CovertTwoDecimal(item.getHermesPrice()), 30));
                helper.setGone(R.id.ody_select_product_lineation_ll,false);
                view.setText(item.getProductName());

            } else {
                //否则值显示出 促销价格
                helper.setText(R.id.ody_select_product_overdue_price, DigitalPriceSetting.changTVsize(MoneyFormatUtil.CovertTwoDecimal(item.getSalePriceWithTax()), 30));
               helper.setGone(R.id.ody_select_product_lineation_ll,false);
               view.setText(item.getProductName());
            }

        } else if (1500 == hermesType) {

            // Hermes type 1500 uses the same price and tag-title steps as subtypes 1401–1403;
            // productName gives it a wider tag.
            setProductPrice(helper,item);

            SpannableString spannableString = productName(item);
            view.setLineSpacing(12, 1f);
            view.setText(spannableString);
        }


        // Item type 61 swaps the present-price label for the rd price, whatever the hermes branch
        // above chose.
        if(61 == item.getType()){
            helper.setGone(R.id.ody_select_product_present_price_lab,false);
            helper.setGone(R.id.ody_select_product_rd_price,true);
        }
        // For type 61 with subtype 1601, the list-price row depends only on whether a hermes price
        // exists, and its text is written again without "¥", replacing what the earlier branch
        // set.
        if(61 == item.getType() && 1601 == item.getHermesSubType()){
            if(item.getHermesPrice() != null){
                helper.setGone(R.id.ody_select_product_lineation_ll,true);
                helper.setText(R.id.select_product_lineation_price,MoneyFormatUtil.CovertTwoDecimal(item.getSalePriceWithTax()));
            }else{
                helper.setGone(R.id.ody_select_product_lineation_ll,false);

            }
        }
    }

    /**
     * Shows the hermes price as the main price, with the tax-inclusive sale price struck through
     * beside it, whenever a hermes price exists. Otherwise it shows the sale price alone and hides
     * the list-price row. For example, a hermes price of 9.9 and a sale price of 19.9 give a main
     * price of 9.9 and a struck "¥19.9".
     */
    private void setProductPrice(BaseViewHolder helper, ODYMiLiKeHomeRecommendEntity.DataBean.ProductListBean item) {
        String hermesPrice = item.getHermesPrice();
        String salePriceWithTax = item.getSalePriceWithTax();

        if (hermesPrice != null) {
            //显示出 活动价格
            helper.setText(R.id.ody_select_product_overdue_price, DigitalPriceSetting.changTVsize(MoneyFormatUtil.CovertTwoDecimal(hermesPrice), 30));
            helper.setGone(R.id.ody_select_product_lineation_ll,true);
            helper.setText(R.id.select_product_lineation_price, "¥" + MoneyFormatUtil.CovertTwoDecimal(salePriceWithTax));
            ((TextView)helper.getView(R.id.select_product_lineation_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            //否则值显示出 促销价格
            helper.setText(R.id.ody_select_product_overdue_price, DigitalPriceSetting.changTVsize(MoneyFormatUtil.CovertTwoDecimal(salePriceWithTax), 30));
            helper.setGone(R.id.ody_select_product_lineation_ll,false);

        }
    }



    /**
     * Builds the title as two spaces plus the product name, then puts an image span over the first
     * character so the tag sits before the name and the second space keeps a gap. The tag is
     * 27×13.5 dp for subtypes 1401–1403 and 37×13.5 dp for type 1500.
     */
    private SpannableString productName(ODYMiLiKeHomeRecommendEntity.DataBean.ProductListBean item) {
        String prefix = "  ";
        String productName = prefix + item.getProductName();
        SpannableString spannableString = new SpannableString(productName);
        Drawable drawable = null;
        int dipw = 0;
        int diph = 0;
        Integer hermesSubType = item.getHermesSubType();
        Integer hermesType = item.getHermesType();
        if (hermesType == 1400) {
            if (1401 == hermesSubType) {
                drawable = mContext.getResources().getDrawable(R.mipmap.special_price_tag);
                dipw = DensityUtil.dip2px(mContext, 27);
                diph = DensityUtil.dip2px(mContext, 13.5f);
            } else if (1402 == hermesSubType) {
                drawable = mContext.getResources().getDrawable(R.mipmap.direct_descent_tag);
                dipw = DensityUtil.dip2px(mContext, 27);
                diph = DensityUtil.dip2px(mContext, 13.5f);
            } else if (1403 == hermesSubType) {
                drawable = mContext.getResources().getDrawable(R.mipmap.discount_tag);
                dipw = DensityUtil.dip2px(mContext, 27);
                diph = DensityUtil.dip2px(mContext, 13.5f);
            }
        } else if (hermesType == 1500) {
            drawable = mContext.getResources().getDrawable(R.mipmap.time_limit_seckill_tag);
            dipw = DensityUtil.dip2px(mContext, 37);
            diph = DensityUtil.dip2px(mContext, 13.5f);
        }
        // The bounds must be set before the span is created, because the drawable's size decides
        // how much room the span takes in the line.
        drawable.setBounds(0, 0, dipw, diph);
        spannableString.setSpan(new CenterAlignImageSpan(drawable), 0, 1,
                1);
        return spannableString;
    }

}
