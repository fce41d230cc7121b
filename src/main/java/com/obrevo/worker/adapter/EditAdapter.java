/*
 * Each row shows a MyBean's name and edits its content, so the list itself holds the typed text
 * for the caller to read back. In getView the order is: drop the recycled row's watcher, set the
 * new text, then attach a watcher bound to the new bean. Setting the text therefore writes into no
 * bean at all.
 */
package com.obrevo.worker.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.entity.MyBean;

import java.util.List;

/**
 * ListView rows with an EditText each. The text typed is written back into the row's MyBean, and
 * a recycled row first drops its old watcher, so text never moves to another row while scrolling.
 */
public class EditAdapter extends BaseAdapter {

    private Context mContext;
    private List<MyBean> mList;

    public EditAdapter(Context context, List<MyBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the MyBean at that position, the same object the row edits.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_edit_text, parent, false);
            holder = new ViewHolder();
            holder.mTvName = (TextView) convertView.findViewById(R.id.item_edit_text_tv_name);
            holder.mEtContent = (EditText) convertView.findViewById(R.id.item_edit_text_et_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Without removing it, the old watcher would copy this row's new text, set at the
            // setText call below, into the previous row's bean.
            holder.mEtContent.removeTextChangedListener(holder.mWatcher);
        }
        final MyBean bean = mList.get(position);
        holder.mTvName.setText(bean.getName());
        // Runs while no watcher is attached, so filling the field does not call setContent.
        holder.mEtContent.setText(bean.getContent());
        // The watcher captures this position's bean, so typing in the row updates only that entry.
        holder.mWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                bean.setContent(s.toString());
            }
        };
        holder.mEtContent.addTextChangedListener(holder.mWatcher);
        return convertView;
    }

    static class ViewHolder {
        TextView mTvName;
        EditText mEtContent;
        /**
         * Kept so the watcher can be removed when the row is reused.
         */
        TextWatcher mWatcher;
    }
}
