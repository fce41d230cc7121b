/*
 * Turns a list of Action objects into rows that show each action's name, inflating a new
 * btnset_item row on every call. Each row's tag holds its Action, so a click handler can read the
 * Action from the view.
 */
package com.talvifen.maintain.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvifen.equipment.R;
import com.talvifen.model.Action;

import java.util.ArrayList;

public class BtnSetAdapter extends BaseAdapter {

    private ArrayList<Action> mActions;
    private Context mContext;

    public BtnSetAdapter(Context context, ArrayList<Action> actions) {
        this.mActions = actions;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are drawn.
        int count = mActions == null ? 0 : mActions.size();
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the Action. The Action itself is available from the row's tag.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout item;
        // convertView is not reused, so each call inflates a new row.
        item = (LinearLayout) LayoutInflater.from(mContext).inflate(
                R.layout.btnset_item, null);
        TextView tv = item.findViewById(R.id.tv_text);
        tv.setText(mActions.get(position).getActionName());
        item.setTag(mActions.get(position));
        return item;
    }
}
