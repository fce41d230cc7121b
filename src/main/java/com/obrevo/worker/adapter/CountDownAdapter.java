/*
 * The ticker's lifetime follows two hooks: the adapter being attached to or detached from a
 * RecyclerView, and that RecyclerView entering or leaving a window. Every start cancels any
 * pending tick first, so at most one tick is ever queued. Each tick rebinds all rows, which makes
 * convert read each item's remaining time again.
 */
package com.obrevo.worker.adapter;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.TimeDownBean;

import java.util.List;
import java.util.Locale;

/**
 * Rows with a live countdown: each row shows the time left until its TimeDownBean's end time as
 * HH:mm:ss, or "已结束" once it has passed. While the adapter is attached to a RecyclerView that is
 * in a window the rows are redrawn every second.
 */
public class CountDownAdapter extends BaseQuickAdapter<TimeDownBean, BaseViewHolder> {

    /**
     * Delay between redraws, in milliseconds.
     */
    private static final long TICK = 1000L;

    /**
     * Bound to the main looper, so notifyDataSetChanged always runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself after each redraw, so it keeps going until some hook removes it.
     */
    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            notifyDataSetChanged();
            mHandler.postDelayed(this, TICK);
        }
    };
    private final View.OnAttachStateChangeListener mWindowListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            // Removing before posting keeps a single pending tick. Without it, each reattach would
            // add another chain and speed up the redraws.
            mHandler.removeCallbacks(mTicker);
            mHandler.postDelayed(mTicker, TICK);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            mHandler.removeCallbacks(mTicker);
        }
    };

    public CountDownAdapter(int layoutResId, @Nullable List<TimeDownBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TimeDownBean item) {
        // Zero or a negative remainder both show "已结束".
        long remain = item.getRemainTime();
        helper.setText(R.id.item_count_down_tv_time, remain > 0 ? format(remain) : "已结束");
    }

    /**
     * Truncates to whole seconds and does not cap hours at 24. For example, 3 725 000 ms → 3725 s
     * → "01:02:05", 90 000 s → "25:00:00", and 999 ms → "00:00:00".
     */
    static String format(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addOnAttachStateChangeListener(mWindowListener);
        // Ticking starts as soon as the adapter is attached, even before the RecyclerView is in a
        // window. The window listener then stops and restarts it.
        mHandler.removeCallbacks(mTicker);
        mHandler.postDelayed(mTicker, TICK);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnAttachStateChangeListener(mWindowListener);
        // Cancels the pending tick so the Handler no longer posts redraws to this adapter after
        // detach.
        mHandler.removeCallbacks(mTicker);
    }
}
