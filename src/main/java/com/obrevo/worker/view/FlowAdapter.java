package com.obrevo.worker.view;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the flow layouts (search history chips): makes the view of each item and binds it;
 * notifyDataChanged re-lays the layout it is set on.
 */
public abstract class FlowAdapter<T> {

    private final List<T> data = new ArrayList<>();
    private OnDataChangedListener onDataChangedListener;

    interface OnDataChangedListener {
        void onChanged();
    }

    /** the item's view, not yet attached */
    public abstract View getView(ViewGroup parent, T item, int position);

    /** binds the item to its view */
    public abstract void initView(View view, T item, int position);

    public void setNewData(List<T> newData) {
        data.clear();
        if (newData != null) {
            data.addAll(newData);
        }
        notifyDataChanged();
    }

    public List<T> getData() {
        return data;
    }

    public int getCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void notifyDataChanged() {
        if (onDataChangedListener != null) {
            onDataChangedListener.onChanged();
        }
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        onDataChangedListener = listener;
    }
}
