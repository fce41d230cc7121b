/*
 * A FrameLayout that stacks a ListView and, above it, a container for the pinned header.
 * setAdapter wraps the caller's adapter in WrapperAdapter, which builds each row and adds the
 * group's header when that row starts a new header id. Scroll callbacks and data changes pass the
 * first visible position to updateStickyHeader. That method shows the header for that row in the
 * overlay and rebuilds the view only when the header id changes. mStickyHeader, mStickyHeaderId
 * and mStickyPosition are shared by the overlay, its click listener and the update logic.
 */
package com.obrevo.worker.stick;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A ListView with sticky section headers. Each row shows the header of its group above it when it
 * is the first row of that group; the header of the first visible row is pinned over the top of
 * the list. Taps on a header go to the OnHeaderClickListener, taps on a row to the
 * OnItemClickListener with the adapter's own positions.
 */
public class StickyListHeadersListView extends FrameLayout {

    private ListView mList;
    private FrameLayout mStickyContainer;
    private View mStickyHeader;
    /**
     * Long.MIN_VALUE means no sticky header has been built yet, so the first real id differs from
     * it and forces a build.
     */
    private long mStickyHeaderId = Long.MIN_VALUE;
    /**
     * The position the sticky header was last updated for, or -1 while the overlay is hidden;
     * overlay clicks are ignored while it is -1.
     */
    private int mStickyPosition = -1;
    private StickyListHeadersAdapter mAdapter;
    private WrapperAdapter mWrapper;
    private OnHeaderClickListener mOnHeaderClickListener;

    public StickyListHeadersListView(Context context) {
        this(context, null);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mList = new ListView(context);
        addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mStickyContainer = new FrameLayout(context);
        // The container is added after the list so it is drawn over the list's top edge;
        // WRAP_CONTENT keeps it as tall as the header.
        addView(mStickyContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mStickyContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports currentlySticky as true together with the first visible position, which
                // can be any row of the group rather than the group's first row.
                if (mOnHeaderClickListener != null && mStickyHeader != null && mStickyPosition >= 0) {
                    mOnHeaderClickListener.onHeaderClick(StickyListHeadersListView.this, mStickyHeader,
                            mStickyPosition, mStickyHeaderId, true);
                }
            }
        });
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This runs on every scroll callback; updateStickyHeader stays cheap because it
                // only rebuilds when the group changes.
                updateStickyHeader(firstVisibleItem);
            }
        });
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        if (mWrapper != null) {
            // The old delegate is detached first, so its later data changes no longer drive this
            // view.
            mWrapper.mDelegate.unregisterDataSetObserver(mWrapper.mObserver);
        }
        mAdapter = adapter;
        mWrapper = adapter == null ? null : new WrapperAdapter(adapter);
        mList.setAdapter(mWrapper);
        // Resetting the id makes the header rebuild for the new adapter even when the new ids
        // match the old ones.
        mStickyHeaderId = Long.MIN_VALUE;
        mStickyPosition = -1;
        updateStickyHeader(mList.getFirstVisiblePosition());
    }

    public StickyListHeadersAdapter getAdapter() {
        return mAdapter;
    }

    public ListView getWrappedList() {
        return mList;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mList.setOnItemClickListener(listener);
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        mOnHeaderClickListener = listener;
    }

    private void updateStickyHeader(int firstVisible) {
        // Handles a null adapter, empty data, and a position outside the data, such as -1 or a
        // position past a list that has shrunk. In all these cases the overlay is hidden and the
        // sticky state is cleared.
        if (mAdapter == null || mAdapter.getCount() == 0 || firstVisible < 0 || firstVisible >= mAdapter.getCount()) {
            mStickyContainer.removeAllViews();
            mStickyContainer.setVisibility(GONE);
            mStickyHeader = null;
            mStickyPosition = -1;
            mStickyHeaderId = Long.MIN_VALUE;
            return;
        }
        long headerId = mAdapter.getHeaderId(firstVisible);
        mStickyPosition = firstVisible;
        // Within the same group the header view is kept and only mStickyPosition moves. With ids
        // [1,1,2], scrolling from row 0 to row 1 keeps the view, and reaching row 2 rebuilds it.
        if (headerId != mStickyHeaderId || mStickyHeader == null) {
            mStickyHeaderId = headerId;
            // The current header is passed as convertView; an adapter that reuses it returns the
            // same view, and then the container is left untouched.
            View header = mAdapter.getHeaderView(firstVisible, mStickyHeader, mStickyContainer);
            if (header != mStickyHeader) {
                mStickyContainer.removeAllViews();
                // A view can have only one parent, and addView throws if the view is still
                // attached, so the header is first removed from wherever the adapter left it.
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                mStickyContainer.addView(header);
                mStickyHeader = header;
            }
        }
        mStickyContainer.setVisibility(VISIBLE);
    }

    /**
     * Puts each row of the wrapped adapter into a vertical layout, with the group's header above
     * it when the row starts a group.
     */
    private class WrapperAdapter extends BaseAdapter {
        private final StickyListHeadersAdapter mDelegate;
        /**
         * Kept as a field so setAdapter can unregister this observer later.
         */
        private final DataSetObserver mObserver;

        WrapperAdapter(StickyListHeadersAdapter delegate) {
            mDelegate = delegate;
            mObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    // notifyDataSetChanged refreshes the rows. The id is then reset to force a
                    // rebuild of the sticky header, because its content can change while its id
                    // stays the same.
                    notifyDataSetChanged();
                    mStickyHeaderId = Long.MIN_VALUE;
                    updateStickyHeader(mList.getFirstVisiblePosition());
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            };
            mDelegate.registerDataSetObserver(mObserver);
        }

        @Override
        public int getCount() {
            // Count and positions pass through one to one, so the positions given to the item
            // click listener are the adapter's own.
            return mDelegate.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mDelegate.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mDelegate.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mDelegate.hasStableIds();
        }

        @Override
        public boolean isEnabled(int position) {
            return mDelegate.isEnabled(position);
        }

        @Override
        public int getViewTypeCount() {
            return mDelegate.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mDelegate.getItemViewType(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LinearLayout row;
            View oldHeader = null;
            View oldItem = null;
            // Only rows built by this method, marked by the tag, are reused. Their old header and
            // item are taken out and offered back to the delegate as convertViews. Two children
            // mean the row had a header; one child means it had only the item.
            if (convertView instanceof LinearLayout && convertView.getTag() == WrapperAdapter.class) {
                row = (LinearLayout) convertView;
                if (row.getChildCount() == 2) {
                    oldHeader = row.getChildAt(0);
                    oldItem = row.getChildAt(1);
                } else if (row.getChildCount() == 1) {
                    oldItem = row.getChildAt(0);
                }
                // The row is emptied so that whether it shows a header depends on the new
                // position, not the old one.
                row.removeAllViews();
            } else {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.VERTICAL);
                row.setTag(WrapperAdapter.class);
            }
            // A row starts a group when its header id differs from the previous row's. With ids
            // [4,4,7], rows 0 and 2 get a header and row 1 does not.
            boolean startsGroup = position == 0 || mDelegate.getHeaderId(position) != mDelegate.getHeaderId(position - 1);
            if (startsGroup) {
                final View header = mDelegate.getHeaderView(position, oldHeader, row);
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                // The listener is set on every bind and captures the current position, so a reused
                // header reports the row it now sits above, with currentlySticky false.
                header.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnHeaderClickListener != null) {
                            mOnHeaderClickListener.onHeaderClick(StickyListHeadersListView.this, header,
                                    position, mDelegate.getHeaderId(position), false);
                        }
                    }
                });
                row.addView(header);
            }
            // The item goes below any header in the vertical row, and is detached from any earlier
            // parent for the same reason as the header.
            View item = mDelegate.getView(position, oldItem, row);
            if (item.getParent() instanceof ViewGroup) {
                ((ViewGroup) item.getParent()).removeView(item);
            }
            row.addView(item);
            return row;
        }
    }

    public interface OnHeaderClickListener {
        void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky);
    }
}
