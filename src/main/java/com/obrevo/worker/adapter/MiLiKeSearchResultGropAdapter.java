/*
 * Binds group search results to rows in the shared search layout. The header view appears only at
 * adapter position 0. Each row gets the name, a ¥ sell price, a ¥ market price drawn with
 * strike-through, the mili amount followed by "米粒 ", the small image with a placeholder and a
 * click listener on the title. The bottom divider is hidden at position mData.size() - 1.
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
import com.obrevo.worker.utils.ImageUtils;
import com.obrevo.worker.utils.MoneyFormatUtil;

import java.util.List;

public class MiLiKeSearchResultGropAdapter extends BaseQuickAdapter<MiLiKeSearchResultEntity.DataBean.GroupProductBean.ContentBean, BaseViewHolder> {

    public MiLiKeSearchResultGropAdapter(int layoutResId, @Nullable List<MiLiKeSearchResultEntity.DataBean.GroupProductBean.ContentBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MiLiKeSearchResultEntity.DataBean.GroupProductBean.ContentBean item) {
        int position = helper.getAdapterPosition();
        // Both branches set the header explicitly because a recycled row may have been bound at
        // position 0 before.
        if (position == 0) {
            helper.setGone(R.id.search_result_header_view, true);
        } else {
            helper.setGone(R.id.search_result_header_view, false);
        }
        helper.setText(R.id.search_result_product_title_item, item.getProductName());
        helper.setText(R.id.search_result_product_present_price, "¥" + MoneyFormatUtil.dobCoverTwoDecimal(item.getSellPrice()));
        helper.setText(R.id.search_result_product_overdue_price, "¥" + MoneyFormatUtil.dobCoverTwoDecimal(item.getMarketPrice()));
        // The mili value is appended unformatted, followed by the label and a trailing space.
        helper.setText(R.id.act_tv_search_result_product_mili, item.getMiLi() + "米粒 ");
        ImageUtils.loadShowNormalImage((ImageView) helper.getView(R.id.search_result_product_img), item.getPicProductSmall(), R.mipmap.default_icon_big, "milikeSelect");
        // Taps on the title are delivered through the adapter's child-click callback rather than
        // the row click.
        helper.addOnClickListener(R.id.search_result_product_title_item);
        TextView productPresentPrice = (TextView) helper.getView(R.id.search_result_product_overdue_price);
        productPresentPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Hides the divider when position equals mData.size() - 1, which is the final item when no
        // header rows precede the data.
        if (position == mData.size() - 1) {
            helper.setGone(R.id.act_search_result_product_item_line, false);
        } else {
            helper.setGone(R.id.act_search_result_product_item_line, true);
        }
    }

}
