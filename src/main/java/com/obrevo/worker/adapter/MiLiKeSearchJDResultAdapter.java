/*
 * Binds JD search results to rows in the shared search layout. It toggles the header, the seckill
 * label and the struck-through market price from position and productType. It hides the sales and
 * mili views, builds a resized image URL, and picks between a free-postage label and a threshold
 * text from freightRule. Every view toggled here is set explicitly so recycled rows do not show a
 * previous item's state.
 */
package com.obrevo.worker.adapter;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.MiLiKeSearchResultEntity;
import com.obrevo.worker.utils.DigitalPriceSetting;
import com.obrevo.worker.utils.ImageUtils;
import com.obrevo.worker.utils.MoneyFormatUtil;

import java.util.List;

public class MiLiKeSearchJDResultAdapter extends BaseQuickAdapter<MiLiKeSearchResultEntity.DataBean.JdProductBean.ContentBean, BaseViewHolder> {

    public MiLiKeSearchJDResultAdapter(int layoutResId, @Nullable List<MiLiKeSearchResultEntity.DataBean.JdProductBean.ContentBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MiLiKeSearchResultEntity.DataBean.JdProductBean.ContentBean item) {
        int position = helper.getAdapterPosition();
        if (position == 0) {
            helper.setGone(R.id.search_result_header_view, true);
        } else {
            helper.setGone(R.id.search_result_header_view, false);
        }
        helper.setGone(R.id.act_tv_select_mili, false);
        helper.setText(R.id.search_result_product_title_item, item.getProductName());
        // The sell price string is passed through DigitalPriceSetting.changTVsize before display,
        // unlike the plain ¥ text in the market price.
        helper.setText(R.id.search_result_product_present_price, DigitalPriceSetting.changTVsize(MoneyFormatUtil.dobCoverTwoDecimal(item.getSellPrice()), 30));
        // Product type 3 shows the seckill label and a struck-through ¥ market price. Any other
        // type hides both.
        if (item.getProductType() == 3) {
            helper.setGone(R.id.search_result_product_skill_lab, true);
            helper.setGone(R.id.search_result_product_overdue_price, true);
            helper.setText(R.id.search_result_product_overdue_price, "¥" + MoneyFormatUtil.dobCoverTwoDecimal(item.getMarketPrice()));
            TextView productPresentPrice = (TextView) helper.getView(R.id.search_result_product_overdue_price);
            productPresentPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            helper.setGone(R.id.search_result_product_skill_lab, false);
            helper.setGone(R.id.search_result_product_overdue_price, false);
        }
        //不显示销量和米粒
        helper.setGone(R.id.act_tv_search_sales, false);
        helper.setGone(R.id.act_rl_search_mili, false);

        // The image URL joins the JD image prefix, the fixed size path "n1/s170x170_" and the
        // small picture name. For example, prefix "P/" and picture "a.jpg" give
        // "P/n1/s170x170_a.jpg".
        ImageUtils.loadShowNormalImage((ImageView) helper.getView(R.id.search_result_product_img), item.getJdProducrImg() + "n1/s170x170_" + item.getPicProductSmall(), R.mipmap.ody_product_default_img, "milikejd_search");
        helper.addOnClickListener(R.id.search_result_product_title_item);
        TextView productPresentPrice = (TextView) helper.getView(R.id.search_result_product_overdue_price);
        productPresentPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Hides the divider at position mData.size() - 1, which is the final item when no header
        // rows precede the data.
        if (position == mData.size() - 1) {
            helper.setGone(R.id.act_search_result_product_item_line, false);
        } else {
            helper.setGone(R.id.act_search_result_product_item_line, true);
        }
        // freightRule 0 shows the free-postage label. Rule 1 instead shows freeMailPrice followed
        // by "包邮". Other values change neither view.
        if (item.getFreightRule() == 0) {
            helper.setGone(R.id.search_jd_is_free_postage_lab, true);
            helper.setGone(R.id.search_act_tv_jd_product_item_how_much_mail, false);
        } else if (item.getFreightRule() == 1) {
            helper.setGone(R.id.search_jd_is_free_postage_lab, false);
            helper.setGone(R.id.search_act_tv_jd_product_item_how_much_mail, true);
            helper.setText(R.id.search_act_tv_jd_product_item_how_much_mail, item.getFreeMailPrice() + "包邮");
        }
        // Sets the seckill label again from productType 3, with the same result as the earlier
        // check.
        if (item.getProductType() == 3) {
            helper.setGone(R.id.search_result_product_skill_lab, true);
        } else {
            helper.setGone(R.id.search_result_product_skill_lab, false);
        }
    }

}
