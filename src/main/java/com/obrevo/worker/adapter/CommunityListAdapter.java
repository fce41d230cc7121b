/*
 * Lists the user's communities, marking the one whose id matches the stored selected id with the
 * theme color and a visible right-side icon. The selection is kept as an id string rather than a
 * position, so it still matches after the list is reordered. setCheckItem turns a tapped position
 * into that id and redraws, while the constructor takes the initially selected id from the caller.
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

import java.util.List;

public class CommunityListAdapter extends BaseAdapter {
    private Context context;
    private List<LoginEntity.CommunityListBean> list;
    /**
     * Id of the highlighted community, compared with each row's id in fillValue.
     */
    private String mSelectedCommunity;

    public CommunityListAdapter(Context context, List<LoginEntity.CommunityListBean> list,String selectedCommunity) {
        this.context = context;
        this.list = list;
        mSelectedCommunity = selectedCommunity;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Recycled rows reuse the holder stored in the tag; new rows inflate the layout and attach
        // a fresh holder.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.layout_commity_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        fillValue(i, holder);
        return view;
    }

    private void fillValue(int position, ViewHolder viewHolder) {
        viewHolder.mText.setText(list.get(position).getName());
        String id = list.get(position).getId();
        // Rows with a null or empty id are drawn as unselected.
        if(id != null && !id.equals("") && mSelectedCommunity.equals(id)){
            viewHolder.mText.setTextColor(context.getResources().getColor(R.color.appTheme));
            viewHolder.mIVRight.setVisibility(View.VISIBLE);
        }else{
            viewHolder.mText.setTextColor(context.getResources().getColor(R.color.drop_down_unselected));
            // INVISIBLE, unlike GONE, keeps the icon's space reserved in the row.
            viewHolder.mIVRight.setVisibility(View.INVISIBLE);
        }

    }

    static class ViewHolder {
        TextView mText;
        ImageView mIVRight;
        ViewHolder(View convertView) {
            mText = (TextView) convertView.findViewById(R.id.layout_community_item_text);
            mIVRight = (ImageView) convertView.findViewById(R.id.layout_community_item_right);
        }
    }

    public void setCheckItem(int position) {
        // Reads the id at that position, so the index must be within the list; every row is then
        // redrawn against the new id.
        mSelectedCommunity = list.get(position).getId();
        notifyDataSetChanged();
    }

}
