/*
 * Shows a list of arbitrary objects as one text row each. setData copies the given items into
 * mData and tells the adapter installed in the constructor to refresh. The inner Adapter reads
 * mData for the row count, the items and each row's text. Each row's text comes from label.
 */
package com.obrevo.worker.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * List of the repair types loaded from the server, one row per type, so a row's position is the
 * type's index in the loaded data. A row shows the type's name (its getName or getTypeName, or
 * the value itself for plain text).
 */
public class RepairTypeHeaderListView extends ListView {

    /**
     * The list's own copy of the item references: the adapter reads only this list, so changes to
     * the caller's list show only after setData is called again.
     */
    private final List<Object> mData = new ArrayList<>();

    public RepairTypeHeaderListView(Context context) {
        this(context, null);
    }

    public RepairTypeHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setData casts getAdapter() to BaseAdapter to notify it, so it relies on the adapter set
        // here staying the list's adapter.
        super.setAdapter(new Adapter());
    }

    /**
     * A null list just empties the rows; duplicates are kept as separate rows.
     */
    public void setData(ArrayList<?> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
    }

    /**
     * Tries a public no-argument getName, then getTypeName, moving on when the method is missing,
     * throws or returns null; e.g. an object whose getName gives null but getTypeName gives "Pipe"
     * shows "Pipe", and a plain String "Valve" has neither getter so shows "Valve"; a null item
     * shows an empty row.
     */
    private static String label(Object item) {
        if (item == null) {
            return "";
        }
        for (String getter : new String[]{"getName", "getTypeName"}) {
            try {
                Method method = item.getClass().getMethod(getter);
                Object value = method.invoke(item);
                if (value != null) {
                    return String.valueOf(value);
                }
            } catch (Exception ignored) {
                // not this kind of bean
            }
        }
        return String.valueOf(item);
    }

    private class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so an id names a different item after setData reorders the data.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled TextView row is reused, so every style setting below is applied again on
            // each call.
            TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            // 14dp in pixels, e.g. 28px at density 2.0.
            int pad = (int) (14 * parent.getContext().getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.setTextColor(Color.parseColor("#333333"));
            row.setText(label(mData.get(position)));
            return row;
        }
    }
}
