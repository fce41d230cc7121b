/*
 * Binds community recommended products to rows: title, price, struck-through market price, bonus
 * amount and first small picture. The picture's height is set to one third of the screen width
 * minus margins, so three columns fit across. Any exception is caught and printed.
 */
package com.obrevo.worker.adapter;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.LifePlannerRecommandEntity;
import com.obrevo.worker.utils.DensityUtil;
import com.obrevo.worker.utils.ImageUtils;
import com.obrevo.worker.utils.ScreenUtil;

import java.util.List;

import org.xutils.x;

/**
 * 生活策划列表
 */

public class LifePlannerRecommandCommunityAdapter extends BaseQuickAdapter<LifePlannerRecommandEntity.DataBean.CommunityDataBean.ContentBeanX, BaseViewHolder> {

    public LifePlannerRecommandCommunityAdapter(int layoutResId, @Nullable List<LifePlannerRecommandEntity.DataBean.CommunityDataBean.ContentBeanX> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LifePlannerRecommandEntity.DataBean.CommunityDataBean.ContentBeanX item) {
        try {
            helper.setText(R.id.act_life_planner_community_tv_title,item.getProductName());

            //价格
            helper.setText(R.id.act_life_planner_community_now_money_mark,item.getSellPrice()+"");
            //市场价
            TextView tv = helper.getView(R.id.act_life_planner_community_sales_price);
            // The market price is prefixed with "¥". The strikethrough flag is added without
            // clearing other paint flags.
            helper.setText(R.id.act_life_planner_community_sales_price,"¥"+item.getMarketPrice());
            tv.setPaintFlags(tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//加删除线


            //米粒
            if (item.getMili() == null || item.getMili().isEmpty()) {
                // A null or empty bonus shows "0米粒". Otherwise the value is shown with "米粒" after
                // it, for example "8米粒".
                helper.setText(R.id.act_life_planner_community_mili,"0米粒");
            }else{
                helper.setText(R.id.act_life_planner_community_mili,((item.getMili()==null||item.getMili().isEmpty())?"0":item.getMili()) + "米粒");
            }

            //三列图片等宽，按屏幕宽度减去边距计算
            int width = (ScreenUtil.getScreenWidth(x.app()) - DensityUtil.dip2px(x.app(), 15) * 2 - DensityUtil.dip2px(x.app(), 8) * 2) / 3;
            // The width subtracts two 15dp margins and two 8dp gaps, then divides by 3. On a
            // 1080px screen at density 3 this gives (1080 − 90 − 48) / 3 = 314px.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)helper.getView(R.id.act_life_planner_iv_small).getLayoutParams();
            // Only the height is changed, making the picture as tall as one column is wide.
            lp.height = width;
            //图片
            if (item.getSmallPicPathList().isEmpty()) {
                ((ImageView) helper.getView(R.id.act_life_planner_iv_small)).setImageResource(R.mipmap.life_planner);
            } else {
                // When the path list is empty the local placeholder is shown instead. A null list
                // throws and is caught below.
                ImageUtils.loadShowNormalImage((ImageView) helper.getView(R.id.act_life_planner_iv_small), item.getSmallPicPathList().get(0), R.mipmap.life_planner, "lifePlannerCommunityrecommand");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
