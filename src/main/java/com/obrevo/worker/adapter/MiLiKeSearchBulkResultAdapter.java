/*
 * Binds bulk search results to rows. The header view is shown only at adapter position 0, and the
 * mili text is always hidden. Each row gets its name, a ¥ sell price, a struck-through ¥ market
 * price, a sales line in the form "销量  sold/stock", the small image and a click listener on the
 * title. The bottom divider is hidden for the row at position mData.size() - 1.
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

public class MiLiKeSearchBulkResultAdapter extends BaseQuickAdapter<MiLiKeSearchResultEntity.DataBean.BulkProductBean.ContentBean, BaseViewHolder> {

    public MiLiKeSearchBulkResultAdapter(int layoutResId, @Nullable List<MiLiKeSearchResultEntity.DataBean.BulkProductBean.ContentBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MiLiKeSearchResultEntity.DataBean.BulkProductBean.ContentBean item) {
        // The header check and the divider check both depend on this adapter position, so a header
        // row added in front of the data shifts both comparisons.
        int position = helper.getAdapterPosition();
        if (position == 0) {
            helper.setGone(R.id.search_result_header_view, true);
        } else {
            helper.setGone(R.id.search_result_header_view, false);
        }
        // The mili view is forced gone every time because this layout is shared with search
        // results that do show it.
        helper.setGone(R.id.act_tv_select_mili, false);
        helper.setText(R.id.search_result_product_title_item, item.getProductName());
        helper.setText(R.id.search_result_product_present_price, "¥" + MoneyFormatUtil.dobCoverTwoDecimal(item.getSellPrice()));
        helper.setText(R.id.search_result_product_overdue_price, "¥" + MoneyFormatUtil.dobCoverTwoDecimal(item.getMarketPrice()));
        // Prints two spaces after the label, then sold count and stock separated by a slash, for
        // example 12 sold of 50 as "销量  12/50".
        helper.setText(R.id.act_tv_search_sales, "销量  "+item.getSaleNumber()+"/"+item.getStock());
        ImageUtils.loadShowNormalImage((ImageView) helper.getView(R.id.search_result_product_img), item.getPicProductSmall(), R.mipmap.default_icon_big, "milikeSelect");
        // Registers the title as a child click target so the adapter's child-click listener
        // receives taps on the name.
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
