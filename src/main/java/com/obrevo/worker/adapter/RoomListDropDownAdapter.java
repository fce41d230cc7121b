/*
 * Backs a drop-down list of property rooms and marks at most one row as selected. setCheckItem
 * stores the chosen position in checkItemPosition and calls notifyDataSetChanged, which makes the
 * AdapterView call getView again. getView reuses or inflates a row, and fillValue then sets its
 * text, colour and check icon from that stored position. Each branch of fillValue sets both the
 * colour and the icon visibility, so a recycled row never keeps the look of the row it showed
 * before.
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
import com.obrevo.worker.entity.PropertyRoomEntity;

import java.util.List;

public class RoomListDropDownAdapter extends BaseAdapter {

    private List<PropertyRoomEntity.DataBean> list;
    private Context context;
    /**
     * -1 means no row is selected; any other value is compared with each row's position, so a
     * value past the end of the list selects nothing.
     */
    private int checkItemPosition = -1;

    public RoomListDropDownAdapter(Context context, List<PropertyRoomEntity.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Example: setCheckItem(2) redraws the list with row 2 in the selected colour and its icon
     * shown, and every other row unselected.
     */
    public void setCheckItem(int position) {
        checkItemPosition = position;
        notifyDataSetChanged();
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
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_default_drop_down, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        fillValue(i, holder);
        return view;
    }

    /**
     * getRoom() gives the label for every row, and for the selected row it is also searched for
     * 请选择, so it must be non-null there.
     */
    private void fillValue(int position, ViewHolder viewHolder) {
        viewHolder.mText.setText(list.get(position).getRoom());
        if (checkItemPosition != -1) {
            if (checkItemPosition == position) {
                // A selected row whose room text contains "请选择" is drawn as unselected.
                if (!list.get(position).getRoom().contains("请选择")) {
                    viewHolder.mText.setTextColor(context.getResources().getColor(R.color.drop_down_selected));
                    viewHolder.mImageView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.mText.setTextColor(context.getResources().getColor(R.color.drop_down_unselected));
                    viewHolder.mImageView.setVisibility(View.INVISIBLE);
                }
            } else {
                viewHolder.mText.setTextColor(context.getResources().getColor(R.color.drop_down_unselected));
                viewHolder.mImageView.setVisibility(View.INVISIBLE);
            }
        } else {
            viewHolder.mText.setTextColor(context.getResources().getColor(R.color.drop_down_unselected));
            viewHolder.mImageView.setVisibility(View.INVISIBLE);
        }
    }


    static class ViewHolder {
        TextView mText;
        ImageView mImageView;

        /**
         * Both views are looked up once per inflated row and then reused for every later bind of
         * that row.
         */
        ViewHolder(View itemView) {
            mText = (TextView) itemView.findViewById(R.id.item_default_drop_down_text);
            mImageView = (ImageView) itemView.findViewById(R.id.layout_community_item_right);
        }
    }
}
