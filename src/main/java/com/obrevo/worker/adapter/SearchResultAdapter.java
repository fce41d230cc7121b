/*
 * Binds product search results into recycler rows: image, title, sell price, a tag-price block and
 * several labels toggled with setGone. Each bind first puts the labels in a default state. It then
 * picks one of two price layouts, depending on whether the item carries both a hermes price and a
 * hermes subtype. Finally, product type 61 overrides the visibility of the price views. For six
 * listed subtypes the title comes from productName, which can put a tag image before the name.
 * Every view whose visibility a branch changes is either reset at the top of convert or set in
 * both price branches, so recycled rows start from a known state.
 */
package com.obrevo.worker.adapter;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.ODYSearchResultEntity;
import com.obrevo.worker.utils.DensityUtil;
import com.obrevo.worker.utils.DigitalPriceSetting;
import com.obrevo.worker.utils.ImageUtils;
import com.obrevo.worker.utils.MoneyFormatUtil;
import com.obrevo.worker.view.CenterAlignImageSpan;

import java.math.BigDecimal;
import java.util.List;

public class SearchResultAdapter extends BaseQuickAdapter<ODYSearchResultEntity.DataBean.ProductListBean, BaseViewHolder> {

    public SearchResultAdapter(int layoutResId, @Nullable List<ODYSearchResultEntity.DataBean.ProductListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ODYSearchResultEntity.DataBean.ProductListBean item) {
        // setGone(id, true) shows a view and setGone(id, false) hides it as GONE; these two lines
        // are the defaults that type 61 later swaps.
        helper.setGone(R.id.act_search_product_meta_tag, true);
        helper.setGone(R.id.act_search_result_goods_rd_price,false);

        ImageUtils.loadShowNormalImage((ImageView) helper.getView(R.id.act_search_result_img), item.getPicUrl(), R.mipmap.ody_product_default_img, "searchresult");
        // Both member labels start hidden, so a recycled row cannot keep a label from the previous
        // product.
        helper.setGone(R.id.ody_preferred_search_result_vip_lab,false);
        helper.setGone(R.id.act_common_staff_vip_lab,false);
        //商品名称
        TextView goodsName = (TextView) helper.getView(R.id.act_search_result_goods_title);
        Integer hermesSubType = item.getHermesSubType();
        BigDecimal hermesPrice = item.getHermesPrice();
        //特殊价格处理
        if (hermesPrice != null && hermesSubType != null) {
            // For these six subtypes the title comes from productName, which returns plain text
            // for 1404 and a leading tag image for the rest. Any other subtype gets the bare
            // product name.
            if (1404 == hermesSubType || 1401 == hermesSubType
                    || 1402 == hermesSubType || 1403 == hermesSubType || 1501 == hermesSubType || 1502 == hermesSubType) {
                SpannableString proName = productName(item);
               // Adds 12 extra pixels between lines, and the 1.0 multiplier leaves the font's own
               // spacing unchanged.
               goodsName.setLineSpacing(12.0f, 1.0f);
               goodsName.setText(proName);
            } else {
                //商品名称
               goodsName.setText(item.getProductName());
            }
            //销售价变大
            helper.setText(R.id.act_search_result_goods_sell_price, DigitalPriceSetting.changTVsize(MoneyFormatUtil.dobCoverTwoDecimal(hermesPrice.doubleValue()), 30));
            //销售价后面得吊牌价可见
            helper.setGone(R.id.act_search_result_rl_marker,true);
            // In this layout the hermes price is the large sell price. The tax-inclusive sale
            // price moves to the tag-price slot, prefixed with ¥.
            helper.setText(R.id.act_search_result_goods_marker_price, "¥" + MoneyFormatUtil.dobCoverTwoDecimal(item.getSalePriceWithTax()));
            // Subtype 1404 swaps the tag price for the staff label, while 1601 keeps the tag price
            // and adds the preferred label. Unboxing getHermesSubType cannot throw here, because
            // this branch has already checked it for null.
            if (1404 == item.getHermesSubType()) {
                helper.setGone(R.id.act_common_staff_vip_lab,true);
                helper.setGone(R.id.act_search_result_rl_marker,false);
            } else if( 1601 ==item.getHermesSubType()){
                helper.setGone(R.id.ody_preferred_search_result_vip_lab,true);
            }

        } else {
            // Without hermes data the tag-price block is hidden, and the tax-inclusive sale price
            // becomes the large sell price.
            helper.setGone(R.id.act_search_result_rl_marker,false);
            //商品名称
            goodsName.setText(item.getProductName());
            helper.setText(R.id.act_search_result_goods_sell_price, DigitalPriceSetting.changTVsize(MoneyFormatUtil.dobCoverTwoDecimal(item.getSalePriceWithTax()), 30));
        }
        // Type 61 is applied last, so it overrides both price branches: the meta tag and tag-price
        // block are hidden and the rd price view is shown.
        if(61 ==item.getType()){
            helper.setGone(R.id.act_search_product_meta_tag, false);
            helper.setGone(R.id.act_search_result_goods_rd_price,true);
            helper.setGone(R.id.act_search_result_rl_marker,false);
        }
    }
    /**
     * 根据商品类型 动态设置文字前的图片样式
     */
    private SpannableString productName(ODYSearchResultEntity.DataBean.ProductListBean bean) {
        // convert calls this only for subtypes 1401 to 1404, 1501 and 1502. Subtype 1404 returns
        // early, so for every other call one of the drawable branches below assigns a drawable.
        SpannableString spannableString;
        String productName = bean.getProductName();
        Integer hermesSubType = bean.getHermesSubType();
        //常驻商品
        if (1404 == hermesSubType) {
            spannableString = new SpannableString(productName);
            return spannableString;
        } else {
            //imgproductname用以指示图片位置
            String imgproductname = "  " + productName;
            // The two leading spaces give the image span a character to cover, index 0, while the
            // second space separates the tag from the name. For example, "Milk" becomes "  Milk"
            // with the tag drawn over the first space.
            spannableString = new SpannableString(imgproductname);

            Drawable drawable = null;
            // Tags are 27dp wide for the three price tags and 37dp for the time-limit tag, and
            // 13.5dp tall for all of them, converted to pixels with DensityUtil.dip2px.
            int width = 0;
            if (1401 == hermesSubType) {
                drawable = mContext.getResources().getDrawable(R.mipmap.special_price_tag);
                width = DensityUtil.dip2px(mContext, 27);
            } else if (1402 == hermesSubType) {
                drawable = mContext.getResources().getDrawable(R.mipmap.direct_descent_tag);
                width = DensityUtil.dip2px(mContext, 27);
            } else if (1403 == hermesSubType) {
                drawable = mContext.getResources().getDrawable(R.mipmap.discount_tag);
                width = DensityUtil.dip2px(mContext, 27);
            } else if (1404 == hermesSubType) {
                //常驻商品不需要设置文字前部图片
            } else if (1501 == hermesSubType || 1502 == hermesSubType) {
                drawable = mContext.getResources().getDrawable(R.mipmap.time_limit_seckill_tag);
                width = DensityUtil.dip2px(mContext, 37);
            }
            // Bounds must be set before the drawable goes into the span, because the span draws
            // the drawable at its bounds.
            drawable.setBounds(0, 0, width, DensityUtil.dip2px(mContext, 13.5f));
            //构建一个span
            CenterAlignImageSpan span = new CenterAlignImageSpan(drawable);
            spannableString.setSpan(span, 0, 1, ImageSpan.ALIGN_BASELINE);
        }
        //需要设置的span
        return spannableString;
    }
}
