/*
 * Shows RepairTypeEntity rows through an internal adapter over mData. Each row has its own group
 * header, visible only on the first row of a run of equal getClassfiy values. On every draw, after
 * the rows, a detached header TextView is measured, laid out and painted at the top with the class
 * of the first visible row. When the next visible row starts a new group, this painted header is
 * shifted up so the incoming row header pushes it off.
 */
package com.obrevo.worker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrevo.worker.entity.RepairTypeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the completion states, grouped by their main class: the first row of each group
 * carries the group's header, and the header of the group at the top stays pinned while the list
 * scrolls. One row per entry, so a row's position is the entry's index.
 */
public class PinnedHeaderListView extends ListView {

    private final List<RepairTypeEntity> mData = new ArrayList<>();
    /**
     * Never added as a child; it is measured, laid out and drawn by hand in dispatchDraw.
     */
    private final TextView mPinnedHeader;

    public PinnedHeaderListView(Context context) {
        this(context, null);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPinnedHeader = makeHeader(context);
        // The adapter is installed here and reads mData directly, so setData only has to refresh
        // it.
        super.setAdapter(new Adapter());
    }

    public void setData(ArrayList<RepairTypeEntity> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
    }

    private TextView makeHeader(Context context) {
        TextView header = new TextView(context);
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        header.setTextColor(Color.parseColor("#777777"));
        header.setBackgroundColor(Color.parseColor("#f0f0f0"));
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        header.setPadding(pad, pad / 2, pad, pad / 2);
        return header;
    }

    private boolean isFirstOfGroup(int position) {
        // Groups are runs of adjacent entries, so two entries of one class separated by another
        // class each start their own group; same() treats two nulls as equal.
        return position == 0 || !same(mData.get(position).getClassfiy(), mData.get(position - 1).getClassfiy());
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int first = getFirstVisiblePosition();
        // Nothing is pinned while the list is empty or has no laid-out rows.
        if (mData.isEmpty() || first >= mData.size() || getChildCount() == 0) {
            return;
        }
        mPinnedHeader.setText(mData.get(first).getClassfiy());
        // Exact list width and unspecified height, so the header takes the natural height of its
        // text and padding.
        mPinnedHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mPinnedHeader.layout(0, 0, getWidth(), mPinnedHeader.getMeasuredHeight());
        int offset = 0;
        // the next group's header pushes the pinned one up
        if (first + 1 < mData.size() && isFirstOfGroup(first + 1) && getChildCount() > 1) {
            // Child 1 is row first + 1, because ListView children start at the first visible
            // position.
            int nextTop = getChildAt(1).getTop();
            // For example, with a header 40 px tall and the next group's row at top 25, offset is
            // -15. That lifts the pinned header so its bottom meets the incoming header; at 40 or
            // more the offset stays 0.
            offset = Math.min(0, nextTop - mPinnedHeader.getMeasuredHeight());
        }
        canvas.save();
        canvas.translate(0, offset);
        mPinnedHeader.draw(canvas);
        canvas.restore();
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row;
            // Reused rows keep their header and content children; only the text and the header's
            // visibility are updated below.
            if (convertView instanceof LinearLayout) {
                row = (LinearLayout) convertView;
            } else {
                row = new LinearLayout(parent.getContext());
                row.setOrientation(LinearLayout.VERTICAL);
                row.addView(makeHeader(parent.getContext()));
                TextView content = new TextView(parent.getContext());
                content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                content.setTextColor(Color.parseColor("#333333"));
                int pad = (int) (14 * parent.getContext().getResources().getDisplayMetrics().density);
                content.setPadding(pad, pad, pad, pad);
                row.addView(content);
            }
            RepairTypeEntity entity = mData.get(position);
            TextView header = (TextView) row.getChildAt(0);
            header.setText(entity.getClassfiy());
            // Recycled rows need visibility reset both ways, or a header left VISIBLE would show
            // in the middle of a group.
            header.setVisibility(isFirstOfGroup(position) ? View.VISIBLE : View.GONE);
            // An empty or null subclass falls back to the class name for the row text.
            String sub = entity.getSubClass();
            ((TextView) row.getChildAt(1)).setText(sub == null || sub.length() == 0 ? entity.getClassfiy() : sub);
            return row;
        }
    }
}
