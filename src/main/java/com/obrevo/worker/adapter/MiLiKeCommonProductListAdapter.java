/*
 * Binds each recommended product to a list row by resetting the row's recycled visibility state,
 * then choosing price, label and title styling from the item's hermesType, hermesSubType and type
 * codes. convert walks a decision tree on these codes. For the tagged cases it delegates to
 * setProductPrice, which fills the current price and a struck-through old price, and to
 * productName, which prefixes the title with a sized tag image. Two blocks at the end of convert
 * run for type 61 and override visibility and overdue-price text set by the earlier branches.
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
import com.obrevo.worker.entity.ODYRecommendProductEntity;
import com.obrevo.worker.utils.DensityUtil;
import com.obrevo.worker.utils.DigitalPriceSetting;
import com.obrevo.worker.utils.ImageUtils;
import com.obrevo.worker.utils.MoneyFormatUtil;
import com.obrevo.worker.view.CenterAlignImageSpan;

import java.math.BigDecimal;
import java.util.List;

public class MiLiKeCommonProductListAdapter extends BaseQuickAdapter<ODYRecommendProductEntity.DataBean.ProductListBean, BaseViewHolder> {
    /**
     * Holds the list passed to the constructor; convert itself reads mData from the base adapter.
     */
    private List<ODYRecommendProductEntity.DataBean.ProductListBean> list;

    public MiLiKeCommonProductListAdapter(int layoutResId, @Nullable List<ODYRecommendProductEntity.DataBean.ProductListBean> data) {
        super(layoutResId, data);
        list = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, ODYRecommendProductEntity.DataBean.ProductListBean item) {
        // Rows are recycled, so every toggled view is first put back to a known default: meta tag
        // shown, rd price gone, both VIP labels hidden.
        helper.setGone(R.id.common_product_meta_tag, true);
        helper.setGone(R.id.common_product_rd_price, false);
        helper.setGone(R.id.ody_common_product_vip_lab, false);
        // The adapter position picks the row background and decides whether the bottom-right
        // divider line is drawn.
        int position = helper.getAdapterPosition();
        helper.setVisible(R.id.ody_common_staff_vip_lab, false);
        if (position == 1) {
            helper.setBackgroundRes(R.id.milike_common_product_ll, R.drawable.milike_select_item_bg);
        } else {
            helper.setBackgroundRes(R.id.milike_common_product_ll, R.drawable.milike_common_item_bg);
        }
        // When the adapter position equals mData.size() the divider is gone; for any other
        // position it is shown.
        if (position == mData.size()) {
            helper.setGone(R.id.act_commont_bottom_right_line, false);
        } else {
            helper.setGone(R.id.act_commont_bottom_right_line, true);
        }
        // The default product image is the placeholder shown when the picture URL is missing or
        // cannot be loaded.
        ImageUtils.loadShowNormalImage((ImageView) helper.getView(R.id.common_product_img), item.getPicUrl(), R.mipmap.ody_product_default_img, "milikeCommon");
        TextView name = (TextView) helper.getView(R.id.common_product_title_item);
        // Resets the extra line spacing to 0 because a recycled row may still carry the 12 px
        // spacing used for tagged titles.
        name.setLineSpacing(0, 1);
        Integer secondsMasterType = item.getHermesType();//营销类型
        // A null or 0 hermesType skips every marketing branch and goes to the plain or 1601
        // handling in the outer else.
        if (secondsMasterType != null && secondsMasterType != 0) {  //判断营销类型
            if (secondsMasterType == 1400) { //判断营销标签:名称+符号+专享价
                // Subtypes 1401, 1402 and 1403 are handled the same way: prices come from
                // setProductPrice, and the title gets a tag image from productName plus 12 px
                // extra line spacing. Only the tag drawable differs.
                if (1401 == item.getHermesSubType()) {
                    setProductPrice(helper, item);
                    SpannableString spannable = productName(item);
                    name.setLineSpacing(12,1);
                    name.setText(spannable);
                } else if (1402 == item.getHermesSubType()) {
                    setProductPrice(helper, item);
                    SpannableString spannable = productName(item);
                    name.setLineSpacing(12,1);
                    name.setText(spannable);
                } else if (1403 == item.getHermesSubType()) {
                    setProductPrice(helper, item);
                    SpannableString spannable = productName(item);
                    name.setLineSpacing(12,1);
                    name.setText(spannable);
                } else if (1404 == item.getHermesSubType()) {
                    helper.setVisible(R.id.ody_common_staff_vip_lab, true);
                    helper.setText(R.id.common_product_present_price, DigitalPriceSetting.changTVsize(MoneyFormatUtil.dobCoverTwoDecimal(item.getHermesPrice().doubleValue()), 30));
                    helper.setGone(R.id.common_product_overdue_price, false);
                    name.setText(item.getProductName());
                } else {
                    helper.setText(R.id.common_product_present_price, DigitalPriceSetting.changTVsize(MoneyFormatUtil.dobCoverTwoDecimal(item.getSalePriceWithTax().doubleValue()), 30));
                    helper.setGone(R.id.common_product_overdue_price, false);
                    name.setText(item.getProductName());
                }
            } else if (1500 == secondsMasterType) {
                setProductPrice(helper, item);
                SpannableString spannable = productName(item);
                name.setLineSpacing(12,1);
                name.setText(spannable);
            } else {
                helper.setText(R.id.common_product_present_price, DigitalPriceSetting.changTVsize(MoneyFormatUtil.dobCoverTwoDecimal(item.getSalePriceWithTax().doubleValue()), 30));
                helper.setGone(R.id.common_product_overdue_price, false);
                name.setText(item.getProductName());
            }
        } else {
            name.setText(item.getProductName());
            // With no marketing type, subtype 1601 plus a non-null hermesPrice shows the VIP
            // label, with hermesPrice as the current price and the sale price struck through. For
            // example, hermesPrice 8 and salePriceWithTax 10 show 8 in front of a crossed-out ¥10.
            // For type 61 the ¥ sign is left off.
            if (item.getHermesSubType() != null && 1601 == item.getHermesSubType() && item.getHermesPrice() != null) {
                helper.setGone(R.id.ody_common_product_vip_lab, true);
                helper.setGone(R.id.common_product_overdue_price, true);
                helper.setText(R.id.common_product_present_price, DigitalPriceSetting.changTVsize(MoneyFormatUtil.dobCoverTwoDecimal(item.getHermesPrice().doubleValue()), 30));
                if (item.getType() == 61) {
                    helper.setText(R.id.common_product_overdue_price, MoneyFormatUtil.dobCoverTwoDecimal(item.getSalePriceWithTax().doubleValue()));
                } else {
                    helper.setText(R.id.common_product_overdue_price, "¥" + MoneyFormatUtil.dobCoverTwoDecimal(item.getSalePriceWithTax().doubleValue()));
                }
                TextView textView = (TextView) helper.getView(R.id.common_product_overdue_price);
                textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                helper.setText(R.id.common_product_present_price, DigitalPriceSetting.changTVsize(MoneyFormatUtil.dobCoverTwoDecimal(item.getSalePriceWithTax().doubleValue()), 30));
                helper.setGone(R.id.common_product_overdue_price, false);
            }
        }

        // Runs after the price branches so type 61 always ends with the meta tag gone and the rd
        // price visible, overriding the defaults set at the top.
        if (61 == item.getType()) {
            helper.setGone(R.id.common_product_meta_tag, false);
            helper.setGone(R.id.common_product_rd_price, true);
        }


        // Placed last so that, for type 61 with subtype 1601, its overdue-price text (no ¥ sign)
        // replaces whatever any earlier branch wrote, including the ¥-prefixed text from
        // setProductPrice. A null hermesPrice hides the old price instead.
        if (61 == item.getType()) {
            if (item.getHermesSubType() != null && item.getHermesSubType() == 1601) {
                if (item.getHermesPrice() != null) {
                    helper.setGone(R.id.common_product_overdue_price, true);
                    TextView productPresentPrice = (TextView) helper.getView(R.id.common_product_overdue_price);
                    productPresentPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    helper.setText(R.id.common_product_overdue_price, MoneyFormatUtil.dobCoverTwoDecimal(item.getSalePriceWithTax().doubleValue()));
                } else {
                    helper.setGone(R.id.common_product_overdue_price, false);
                }

            }
        }
    }

    /**
     * 设置商品金额
     */
    private void setProductPrice(BaseViewHolder helper, ODYRecommendProductEntity.DataBean.ProductListBean item) {
        // hermesPrice is the marketing price and salePriceWithTax the regular one. When a
        // marketing price exists it becomes the current price and the regular price is shown
        // struck through with a ¥ sign. Otherwise the regular price is the only one shown.
        BigDecimal presentPrice = item.getHermesPrice();
        BigDecimal productPresentPrice = item.getSalePriceWithTax();
        // Only hermesPrice is checked; productPresentPrice is dereferenced in both branches.
        if (presentPrice != null) {
            helper.setText(R.id.common_product_present_price, DigitalPriceSetting.changTVsize(MoneyFormatUtil.dobCoverTwoDecimal(presentPrice.doubleValue()), 30));
            helper.setGone(R.id.common_product_overdue_price, true);
            helper.setText(R.id.common_product_overdue_price, "¥" + MoneyFormatUtil.dobCoverTwoDecimal(productPresentPrice.doubleValue()));
            TextView textView = (TextView) helper.getView(R.id.common_product_overdue_price);
            textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            helper.setText(R.id.common_product_present_price, DigitalPriceSetting.changTVsize(MoneyFormatUtil.dobCoverTwoDecimal(productPresentPrice.doubleValue()), 30));
            helper.setGone(R.id.common_product_overdue_price, false);
        }
    }

    /**
     * Builds the title as a SpannableString whose first character is replaced by a tag image
     * chosen from hermesType and hermesSubType. The image is sized in dp through
     * DensityUtil.dip2px and wrapped in a CenterAlignImageSpan.
     */
    private SpannableString productName(ODYRecommendProductEntity.DataBean.ProductListBean item) {
        // Two leading spaces: the first is covered by the image span, and the second stays as a
        // visible gap. For example, "Tea" becomes "  Tea" with the image over index 0.
        String nameStr = "  " + item.getProductName();
        SpannableString spannable = new SpannableString(nameStr);
        Drawable d ;
        Integer marketingModel = item.getHermesSubType();
        int w;
        Integer secondsMasterType = item.getHermesType();//营销类型
        // Subtypes 1401 to 1403 under type 1400 each map to their own 27 dp wide tag. Type 1500
        // maps to a 37 dp wide tag.
        if (secondsMasterType == 1400) { //判断营销标签:名称+符号+专享价
            if (1401 == marketingModel) {
                d = mContext.getResources().getDrawable(R.mipmap.special_price_tag);
                w = DensityUtil.dip2px(mContext,27);
            } else if (1402 == marketingModel) {
                d = mContext.getResources().getDrawable(R.mipmap.direct_descent_tag);
                w = DensityUtil.dip2px(mContext,27);
            } else if (1403 == marketingModel) {
                d = mContext.getResources().getDrawable(R.mipmap.discount_tag);
                w = DensityUtil.dip2px(mContext,27);
            }else {
                d = null;
                w = 0;
            }
        } else if (secondsMasterType == 1500){
            d = mContext.getResources().getDrawable(R.mipmap.time_limit_seckill_tag);
            w = DensityUtil.dip2px(mContext,37);
        }else {
            d = null;
            w = 0;
        }
        // Every tag is drawn 13.5 dp tall, with the width chosen above, so the span has a fixed
        // size no matter the drawable's own dimensions.
        d.setBounds(0, 0, w, DensityUtil.dip2px(mContext,13.5f));
        CenterAlignImageSpan span = new CenterAlignImageSpan(d);
        // 标签图片占据名称前的第一个字符
        spannable.setSpan(span, 0, 1, 1);
        return spannable;
    }
}
