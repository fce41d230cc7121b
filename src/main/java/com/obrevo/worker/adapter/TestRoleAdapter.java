/*
 * Each row shows a module type name above a nested ScrollGridView of that module's functions,
 * filled by MainGridViewAdapter. A grid tap passes the tapped function's module number, id and
 * name to the listener set through setOnContentClickListener.
 */
package com.obrevo.worker.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.LoginEntity;
import com.obrevo.worker.view.ScrollGridView;

import java.util.List;

public class TestRoleAdapter extends BaseQuickAdapter<LoginEntity.ModulesBean.FunctionModulesBean, BaseViewHolder> {

    private Context mContext;
    setContentItemClick onItemPlayClick;

    public TestRoleAdapter(Context context, int layoutResId, List<LoginEntity.ModulesBean.FunctionModulesBean> list) {
        super(layoutResId, list);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, final LoginEntity.ModulesBean.FunctionModulesBean item) {
        // Any exception is printed and leaves that row partly bound.
        try {
            holder.setText(R.id.act_tv_main_lab, item.getTypeName());

            ScrollGridView scrollGridView = holder.getView(R.id.act_gv_mian);
            // A new grid adapter and click listener are set on every bind, so a recycled row shows
            // the current item's functions.
            scrollGridView.setAdapter(new MainGridViewAdapter(mContext,item.getFunctions()));
            scrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                    // The listener is read at tap time, so it can be set after rows are bound;
                    // while it is null, taps are ignored.
                    if (onItemPlayClick != null){
                        onItemPlayClick.onContentItemClick(item.getFunctions().get(position).getModuleNo(),item.getFunctions().get(position).getId(),item.getFunctions().get(position).getName());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnContentClickListener (setContentItemClick onContentItemClick){
        this.onItemPlayClick = onContentItemClick;
    }

    public interface setContentItemClick{
        void onContentItemClick(int moduleNo, int id, String name);
    }

}
