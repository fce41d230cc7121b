/*
 * Binds recommended market products into recycler rows with the same view ids and steps as the
 * furniture recommendation adapter: title, mili text, sales count, sell price, crossed-out market
 * price and the first thumbnail. The picture fallback checks the list for emptiness before loading
 * its first path.
 */
package com.obrevo.worker.adapter;

import android.graphics.Paint;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.LifeRecommandEntity;
import com.obrevo.worker.utils.ImageUtils;

import java.util.List;

public class RecommandShopAdapter extends BaseQuickAdapter<LifeRecommandEntity.DataBean.MarketBean.ContentBean,BaseViewHolder> {
    public RecommandShopAdapter(@LayoutRes int layoutResId, @Nullable List<LifeRecommandEntity.DataBean.MarketBean.ContentBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LifeRecommandEntity.DataBean.MarketBean.ContentBean item) {
        // Any exception ends the bind quietly. Views already set keep their values.
        try {
            helper.setText(R.id.act_tv_title, item.getProductName());
            // The mili value is shown with the literal suffix 米粒 appended.
            helper.setText(R.id.act_harvest_mili, item.getMili()+"米粒");
            int i = 110;
            // The parentheses make the sum evaluate before it is joined to the label, so a numeric
            // sale number of 40 plus the fixed 110 in i shows 销量 150.
            helper.setText(R.id.act_sales_volume, "销量 " + (item.getSaleNumber() + i));
            helper.setText(R.id.act_shop_price_item, item.getSellPrice());
            TextView textView = helper.getView(R.id.act_normal_price);
            // setFlags swaps the paint's whole flag set for the strike-through flag alone, so the
            // market price appears crossed out.
            textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            helper.setText(R.id.act_normal_price, item.getMarketPrice());
            // An empty list sets the default image directly on the ImageView; a non-empty one
            // loads its first path, with that same image as placeholder.
            if (item.getSmallPicPathList().isEmpty()) {
                ((ImageView) helper.getView(R.id.act_iv_picture)).setImageResource(R.mipmap.default_icon_big);
            } else {
                ImageUtils.loadShowNormalImage((ImageView) helper.getView(R.id.act_iv_picture), item.getSmallPicPathList().get(0), R.mipmap.default_icon_big, "recommand");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
