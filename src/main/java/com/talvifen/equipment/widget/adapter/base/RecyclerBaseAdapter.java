/*
 * Maps adapter positions onto the data list and an optional footer view: positions 0 to size-1 are
 * data rows bound by the subclass, and a set footer takes position size with its own view type.
 * Every mutator changes mDataList first and then sends the matching notify call, so RecyclerView's
 * positions and animations match the data. This class never sets mDataList to null, but
 * replaceData and removeAll swap in a new list, after which a list the caller passed in is no
 * longer followed.
 */
package com.talvifen.equipment.widget.adapter.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 通用适配器: 持有数据列表, 子类只需创建 ViewHolder (createViewHolder) 和绑定数据 (bindDataForView).
 * Row clicks are reported through OnRcvViewListener, which subclasses fire from their bind code.
 */
public abstract class RecyclerBaseAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> implements IRecyclerAdapter<T> {

    protected Context mContext;
    protected List<T> mDataList;
    /**
     * 条目点击监听, 由子类在 bindDataForView 中回调
     */
    protected OnRecyclerViewListener OnRcvViewListener;

    /** 底部视图 (例如 "加载更多") 的 view type */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    /**
     * Null means no footer; getItemCount, getItemViewType and the footer checks all depend on it.
     */
    private View mFooterView;

    public RecyclerBaseAdapter(@NonNull Context context, List<T> dataList) {
        this.mContext = context;
        // The caller's list is kept (not copied), so a caller that changes it and calls notifyDataSetChanged sees the change.
        this.mDataList = dataList != null ? dataList : new ArrayList<T>();
    }

    /**
     * 创建条目布局
     */
    protected abstract RecyclerViewHolder createViewHolder(@NonNull ViewGroup parent);

    /**
     * 绑定数据
     */
    protected abstract void bindDataForView(RecyclerViewHolder holder, T data, int position);

    public void addOnRecyclerViewListener(OnRecyclerViewListener listener) {
        this.OnRcvViewListener = listener;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER && mFooterView != null) {
            // A view can have only one parent, so the footer is detached from any earlier one;
            // adding it while attached would throw.
            if (mFooterView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mFooterView.getParent()).removeView(mFooterView);
            }
            // RecyclerView needs RecyclerView.LayoutParams on its item views; the footer spans the
            // full width at its own height.
            mFooterView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerViewHolder(mFooterView);
        }
        return createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        if (isFooterPosition(position)) {
            return;
        }
        bindDataForView(holder, getItem(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooterPosition(position)) {
            return TYPE_FOOTER;
        }
        // All data rows share the default type 0, so the subclass's createViewHolder handles a
        // single kind of row; TYPE_FOOTER is a different value.
        return super.getItemViewType(position);
    }

    /**
     * 数据条数加上底部视图 (有的话)
     */
    @Override
    public int getItemCount() {
        return getDataCount() + (mFooterView == null ? 0 : 1);
    }

    private int getDataCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    private boolean isFooterPosition(int position) {
        // With 3 data rows and a footer the count is 4, and position 3 is the footer.
        return mFooterView != null && position == getDataCount();
    }

    /**
     * 设置列表底部视图 (如加载更多), 显示在最后一条数据之后
     */
    public void setFooterView(View footerView) {
        if (mFooterView == footerView) {
            return;
        }
        boolean had = mFooterView != null;
        mFooterView = footerView;
        // The footer always sits at the data count, so its removal, replacement or first insertion
        // is reported at that position.
        if (had && footerView == null) {
            notifyItemRemoved(getDataCount());
        } else if (had) {
            notifyItemChanged(getDataCount());
        } else if (footerView != null) {
            notifyItemInserted(getDataCount());
        }
    }

    /**
     * 移除底部视图
     */
    public void removeFooterView() {
        if (mFooterView != null) {
            mFooterView = null;
            notifyItemRemoved(getDataCount());
        }
    }

    public View getFooterView() {
        return mFooterView;
    }

    @Override
    public List<T> getDataList() {
        return mDataList;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void replaceData(List<T> dataList) {
        if (dataList != mDataList) {
            // A copy is made unless the very same list object comes back, in which case only a
            // full refresh is sent.
            mDataList = new ArrayList<>();
            if (dataList != null) {
                mDataList.addAll(dataList);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void insertItem(T item) {
        mDataList.add(item);
        notifyItemInserted(mDataList.size() - 1);
    }

    @Override
    public void insertItem(T item, int index) {
        // An out-of-range index appends instead of throwing: index 7 into 5 items inserts at 5.
        if (index < 0 || index > mDataList.size()) {
            index = mDataList.size();
        }
        mDataList.add(index, item);
        notifyItemInserted(index);
        // Rows from the insertion point on move down, so they are rebound for position-dependent
        // content; inserting at 2 into 5 items gives the range (2, 4).
        notifyItemRangeChanged(index, mDataList.size() - index);
    }

    @Override
    public void insertItems(List<T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // The start is taken before addAll so it marks the first new row.
        int start = mDataList.size();
        mDataList.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    @Override
    public void insertItems(List<T> items, int index) {
        if (items == null || items.isEmpty()) {
            return;
        }
        if (index < 0 || index > mDataList.size()) {
            index = mDataList.size();
        }
        mDataList.addAll(index, items);
        notifyItemRangeInserted(index, items.size());
        // Same rebinding as the single insert: with 5 rows, adding 2 at index 1 rebinds 6 rows
        // starting at 1.
        notifyItemRangeChanged(index, mDataList.size() - index);
    }

    @Override
    public void removeItem(int index) {
        // An invalid index is ignored and sends no notification.
        if (index < 0 || index >= mDataList.size()) {
            return;
        }
        mDataList.remove(index);
        notifyItemRemoved(index);
        // Removing index 1 from 5 items leaves 4, so rows 1 to 3 (count 3) are rebound.
        notifyItemRangeChanged(index, mDataList.size() - index);
    }

    @Override
    public void removeAll() {
        mDataList = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public void updateAll() {
        notifyDataSetChanged();
    }

    /**
     * @param type     用作局部刷新的 payload
     * @param position 位置
     */
    @Override
    public void updateItems(int type, int position) {
        // The payload reaches the three-argument onBindViewHolder; this class does not override
        // it, so unless a subclass does, a full bind runs.
        notifyItemChanged(position, type);
    }

    @Override
    public T getItem(int position) {
        // Out of range, including the footer position, gives null rather than an exception.
        if (position < 0 || position >= mDataList.size()) {
            return null;
        }
        return mDataList.get(position);
    }
}
