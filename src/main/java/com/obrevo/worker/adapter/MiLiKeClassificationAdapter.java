/*
 * Fills each product row in BaseQuickAdapter's convert callback. Both prices go through
 * MoneyFormatUtil.dobCoverTwoDecimal before the "¥" prefix is added. The picture is loaded through
 * ImageUtils with default_icon_big as fallback. The market price's paint gets the strike-through
 * flag.
 */
package com.obrevo.worker.adapter;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.BulkClassificationListEntity;
import com.obrevo.worker.utils.ImageUtils;
import com.obrevo.worker.utils.MoneyFormatUtil;

import java.util.List;

/**
 * Binds one bulk-purchase product of a classification: picture, name, sell price, struck-through
 * market price and sales over stock. Tapping the row is left to the screen, which opens the link.
 */
public class MiLiKeClassificationAdapter extends BaseQuickAdapter<BulkClassificationListEntity.DataBean.ListDataBean, BaseViewHolder> {

    public MiLiKeClassificationAdapter(int layoutResId, @Nullable List<BulkClassificationListEntity.DataBean.ListDataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BulkClassificationListEntity.DataBean.ListDataBean item) {
        helper.setText(R.id.milike_classification_adapter_tv_name, item.getProductName());
        helper.setText(R.id.milike_classification_adapter_tv_price, "¥" + MoneyFormatUtil.dobCoverTwoDecimal(item.getSellPrice()));
        helper.setText(R.id.milike_classification_adapter_tv_market_price, "¥" + MoneyFormatUtil.dobCoverTwoDecimal(item.getMarketPrice()));
        // Sales and stock are shown as a ratio, e.g. 12 sold with 300 in stock reads "销量  12/300".
        helper.setText(R.id.milike_classification_adapter_tv_sales, "销量  " + item.getSaleNumber() + "/" + item.getStock());
        ImageUtils.loadShowNormalImage((ImageView) helper.getView(R.id.milike_classification_adapter_img), item.getPicProductSmall(), R.mipmap.default_icon_big, "milikeSelect");
        TextView marketPrice = (TextView) helper.getView(R.id.milike_classification_adapter_tv_market_price);
        // Set on every bind; because the paint belongs to the TextView, the flag stays on that
        // view when it is reused for another product.
        marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
