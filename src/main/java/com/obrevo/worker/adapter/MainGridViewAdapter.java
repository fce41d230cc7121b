/*
 * Turns a list of function beans into grid cells, each with an icon and a name. A cell's view is
 * inflated once and its two views are cached in a ViewHolder. On every bind the name is set. The
 * icon is either loaded from the bean's URL through ImageUtils, with life_planner passed as the
 * fallback image, or set directly to life_planner when the URL is null or empty.
 */
package com.obrevo.worker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.entity.LoginEntity;
import com.obrevo.worker.utils.ImageUtils;

import java.util.List;

/**
 * Grid cells of one home-screen module group: each function with its icon and name. Taps are
 * handled by the grid's item click listener in TestRoleAdapter.
 */
public class MainGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<LoginEntity.ModulesBean.FunctionModulesBean.FunctionsBean> mFunctions;

    public MainGridViewAdapter(Context context, List<LoginEntity.ModulesBean.FunctionModulesBean.FunctionsBean> functions) {
        this.mContext = context;
        this.mFunctions = functions;
    }

    @Override
    public int getCount() {
        // A null list yields an empty grid.
        return mFunctions == null ? 0 : mFunctions.size();
    }

    @Override
    public Object getItem(int position) {
        return mFunctions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_main_grid, parent, false);
            holder = new ViewHolder();
            holder.mIvIcon = (ImageView) convertView.findViewById(R.id.item_main_grid_iv_icon);
            holder.mTvName = (TextView) convertView.findViewById(R.id.item_main_grid_tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LoginEntity.ModulesBean.FunctionModulesBean.FunctionsBean bean = mFunctions.get(position);
        holder.mTvName.setText(bean.getName());
        // Null and "" both count as no remote icon; any other string, even whitespace, is handed
        // to the loader.
        if (bean.getIconUrl() != null && !bean.getIconUrl().equals("")) {
            // The last argument is a fixed tag string passed unchanged to ImageUtils.
            ImageUtils.loadShowNormalImage(holder.mIvIcon, bean.getIconUrl(), R.mipmap.life_planner, "selectActivity");
        } else {
            // Setting the resource explicitly also clears any icon a recycled cell still showed
            // for another function.
            holder.mIvIcon.setImageResource(R.mipmap.life_planner);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView mIvIcon;
        TextView mTvName;
    }
}
