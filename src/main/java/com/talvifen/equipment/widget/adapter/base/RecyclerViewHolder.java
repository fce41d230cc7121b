/*
 * Caches an item's child views by id, so repeated lookups while binding skip findViewById.
 */
package com.talvifen.equipment.widget.adapter.base;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.talvifen.equipment.util.log.LogUtil;

/**
 * 注意使用，RecyclerViewHolder可能存在复用的情况 通过数据位置进行变化的时候才能避免
 */

public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "RecyclerViewHolder";
    /**
     * Filled lazily by getView and kept for the holder's life, since the holder's itemView never
     * changes.
     */
    private SparseArray<View> mHolder = null;

    public RecyclerViewHolder(View itemView) {
        super(itemView);
        mHolder = new SparseArray<>();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int id) {
        View view = mHolder.get(id);
        // The cast is unchecked, so asking for the wrong view type fails only at the caller.
        if (view != null) return (T) view;
        view = itemView.findViewById(id);
        // Misses are not cached, so a missing id is searched for and logged on every call.
        if (view == null) {
            LogUtil.i(TAG, "no view that id is " + id);
            return null;
        }
        mHolder.put(id, view);
        return (T) view;
    }
}
