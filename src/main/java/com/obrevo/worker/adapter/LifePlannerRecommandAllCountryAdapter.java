/*
 * Binds nationwide recommended products to rows: title, bonus amount, sales against stock, price,
 * struck-through market price and first small picture. The adapter keeps its own reference to the
 * list given to the constructor. Together with the holder's adapter position, that list hides the
 * divider on the last row and shows rank medals on the first three rows. Any exception is caught
 * and printed.
 */
package com.obrevo.worker.adapter;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.LifePlannerRecommandEntity;
import com.obrevo.worker.utils.ImageUtils;

import java.util.List;

/**
 * 生活策划列表
 */

public class LifePlannerRecommandAllCountryAdapter extends BaseQuickAdapter<LifePlannerRecommandEntity.DataBean.CountryDataBean.ContentBean, BaseViewHolder> {

    /**
     * This list's size decides which row counts as last, so it must be the same list the adapter
     * displays.
     */
    private List<LifePlannerRecommandEntity.DataBean.CountryDataBean.ContentBean> datas;

    public LifePlannerRecommandAllCountryAdapter(int layoutResId, @Nullable List<LifePlannerRecommandEntity.DataBean.CountryDataBean.ContentBean> datas) {
        super(layoutResId, datas);
        this.datas = datas;
    }


    @Override
    protected void convert(BaseViewHolder helper, LifePlannerRecommandEntity.DataBean.CountryDataBean.ContentBean item) {
        try {
            helper.setText(R.id.act_life_planner_country_title,item.getProductName());

            //米粒
            helper.setText(R.id.act_life_planner_country_mili,item.getMili()+"米粒");
            // The earlier setText is always overwritten here. A null or empty bonus shows "0米粒",
            // and "12" shows "12米粒".
            if (item.getMili() == null || item.getMili().isEmpty()) {
                helper.setText(R.id.act_life_planner_country_mili,"0米粒");
            }else{
                helper.setText(R.id.act_life_planner_country_mili,((item.getMili()==null||item.getMili().isEmpty())?"0":item.getMili())+"米粒");
            }

            //销量
            helper.setText(R.id.act_life_planner_country_sales_volume,"销量 "+item.getSaleNumber()+"/"+item.getTotalStock());

            //价格
            helper.setText(R.id.act_life_planner_country_now_price,item.getSellPrice()+"");

            //市场价
            helper.setText(R.id.act_life_planner_country_mark_price,"¥"+item.getMarketPrice());

            TextView tv =helper.getView(R.id.act_life_planner_country_mark_price);
            // OR-ing keeps the existing paint flags and adds the strikethrough. Every row sets it,
            // so recycled rows stay consistent.
            tv.setPaintFlags(tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//加删除线

            //图片
            if (item.getSmallPicPathList().isEmpty()) {
                ((ImageView) helper.getView(R.id.act_life_planner_country_iv)).setImageResource(R.mipmap.default_icon_big);
            } else {
                // Only the first small picture is shown, and an empty list falls back to the
                // default icon. A null list throws, and the catch block below handles it.
                ImageUtils.loadShowNormalImage((ImageView) helper.getView(R.id.act_life_planner_country_iv), item.getSmallPicPathList().get(0), R.mipmap.default_icon_big, "lifePlannerCountryrecommand");
            }
            int pos = helper.getAdapterPosition();

            //最后一项不显示分隔线
            View line = helper.getView(R.id.act_life_planner_country_line);
            // With 5 items the last index is 4, so only position 4 hides the divider.
            if (datas.size()-1 == pos) {
                line.setVisibility(View.GONE);
            }else{
                line.setVisibility(View.VISIBLE);
            }
            //奖牌显示
            ImageView iv = helper.getView(R.id.act_life_planner_country_iv_tag);
            // Positions 0, 1 and 2 get the top1, top2 and top3 medals, and every other position
            // hides the medal view.
            if (pos == 0) {
                iv.setVisibility(View.VISIBLE);
                iv.setImageResource(R.mipmap.life_planner_shopping_top1);
            }else if (pos == 1) {
                iv.setVisibility(View.VISIBLE);
                iv.setImageResource(R.mipmap.life_planner_shopping_top2);
            }else if (pos == 2) {
                iv.setVisibility(View.VISIBLE);
                iv.setImageResource(R.mipmap.life_planner_shopping_top3);
            }else{
                iv.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            // An exception stops the bind midway, so a recycled row can keep earlier divider or
            // medal state.
            e.printStackTrace();
        }
    }
}
