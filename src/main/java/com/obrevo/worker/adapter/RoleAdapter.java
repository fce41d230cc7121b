/*
 * Binds each function module of the logged-in role into a cell that shows its name and icon. An
 * icon URL is loaded with life_planner as placeholder; with no URL, life_planner is set as the
 * background instead. Any exception is printed and leaves the cell partly filled.
 */
package com.obrevo.worker.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.LoginEntity;
import com.obrevo.worker.utils.ImageUtils;

import java.util.List;

/**
 * Description: 角色列表的adapter
 */
public class RoleAdapter extends BaseQuickAdapter<LoginEntity.ModulesBean.FunctionModulesBean, BaseViewHolder> {


    public RoleAdapter(int layoutResId, List<LoginEntity.ModulesBean.FunctionModulesBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LoginEntity.ModulesBean.FunctionModulesBean item) {
        try {

            helper.setText(R.id.frag_main_service_item_service_name, item.getName());
            View view = helper.getView(R.id.frag_main_service_item_service_image);
            // Null and empty-string URLs both take the fallback branch.
            if (item.getIconUrl() != null && !item.getIconUrl().equals("")) {
                ImageUtils.loadShowNormalImage(((ImageView) helper.getView(R.id.frag_main_service_item_service_image)), item.getIconUrl(), R.mipmap.life_planner, "selectActivity");
            } else {
                ((ImageView) view).setImageDrawable(null);
                view.setBackgroundResource(R.mipmap.life_planner);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
