/*
 * Binds the most-used function entries: each row gets a name, an icon and a click target, plus a
 * red-dot tip whose visibility comes from a count in the shared homeTipData map. Module numbers 1,
 * 9, 11, 12, 13, 14 and 15 each read one key of that map; rows with any other module number leave
 * the tip view unchanged.
 */
package com.obrevo.worker.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.MostUsedContentEntity;
import com.obrevo.worker.utils.ImageUtils;

import java.util.List;
import java.util.Map;

public class MostUsedContentAdapter extends BaseQuickAdapter<MostUsedContentEntity.DataBean, BaseViewHolder> {

    /**
     * Holds the counts from the constructor, keyed by "owner", "inspection", "complaint",
     * "patrolTask", "patrolTaskPool", "maintenanceTask" and "maintenanceTaskPool"; each value is
     * cast to int when it is read.
     */
    private Map<String, Object> homeTipData;

    public MostUsedContentAdapter(int layoutResId, @Nullable List<MostUsedContentEntity.DataBean> data, Map<String, Object> homeTipData) {
        super(layoutResId, data);
        this.homeTipData = homeTipData;
    }

    @Override
    protected void convert(BaseViewHolder helper, MostUsedContentEntity.DataBean item) {
        helper.setText(R.id.act_select_tv_most_used_cotent_name,item.getName());
        View view = helper.getView(R.id.act_select_simple_img);

        // A null or empty icon URL falls back to the life_planner image as a background. The image
        // drawable is cleared first so that a reused view does not show the previous row's icon on
        // top of it.
        if (item.getIconUrl() != null && !item.getIconUrl().equals("")) {
            ImageUtils.loadShowNormalImage((ImageView) helper.getView(R.id.act_select_simple_img), item.getIconUrl(), R.mipmap.life_planner,"selectActivity");
        } else {
            ((ImageView) view).setImageDrawable(null);
            view.setBackgroundResource(R.mipmap.life_planner);
        }
        // Registers the row layout as a child click target, so taps reach the adapter's item-child
        // click listener along with the position.
        helper.addOnClickListener(R.id.act_ll_most_used_content);
        if(item.getModuleNo() == 1){
            // Module 1 shows the tip only when the "owner" count is above zero; for example, 0
            // hides it and 3 shows it. The branches below follow the same rule with their own
            // keys.
            if((int)homeTipData.get("owner") > 0){
                helper.getView(R.id.act_home_page_tip).setVisibility(View.VISIBLE);
            }else {
                helper.getView(R.id.act_home_page_tip).setVisibility(View.GONE);
            }
        }else if(item.getModuleNo() == 9){
            if((int)homeTipData.get("inspection") > 0){
                helper.getView(R.id.act_home_page_tip).setVisibility(View.VISIBLE);
            }else {
                helper.getView(R.id.act_home_page_tip).setVisibility(View.GONE);
            }
        }else if(item.getModuleNo() == 11){
            if((int)homeTipData.get("complaint") > 0){
                helper.getView(R.id.act_home_page_tip).setVisibility(View.VISIBLE);
            }else {
                helper.getView(R.id.act_home_page_tip).setVisibility(View.GONE);
            }
        }else if(item.getModuleNo() == 12){
            if((int)homeTipData.get("patrolTask") > 0){
                helper.getView(R.id.act_home_page_tip).setVisibility(View.VISIBLE);
            }else {
                helper.getView(R.id.act_home_page_tip).setVisibility(View.GONE);
            }
        }else if(item.getModuleNo() == 13){
            if((int)homeTipData.get("patrolTaskPool") > 0){
                helper.getView(R.id.act_home_page_tip).setVisibility(View.VISIBLE);
            }else {
                helper.getView(R.id.act_home_page_tip).setVisibility(View.GONE);
            }
        }else if(item.getModuleNo() == 14){
            if((int)homeTipData.get("maintenanceTask") > 0){
                helper.getView(R.id.act_home_page_tip).setVisibility(View.VISIBLE);
            }else {
                helper.getView(R.id.act_home_page_tip).setVisibility(View.GONE);
            }
        }else if(item.getModuleNo() == 15){
            if((int)homeTipData.get("maintenanceTaskPool") > 0){
                helper.getView(R.id.act_home_page_tip).setVisibility(View.VISIBLE);
            }else {
                helper.getView(R.id.act_home_page_tip).setVisibility(View.GONE);
            }
        }
    }
}
