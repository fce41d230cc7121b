/*
 * Supplies search-history strings to a FlowAdapter-based view: getView inflates a fresh item view
 * for an entry, and initView fills its text and wires the tap. A tap passes the entry's text to
 * the registered OnRecommendClick if one has been set.
 */
package com.obrevo.worker.adapter;

import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrevo.worker.R;
import com.obrevo.worker.view.FlowAdapter;

public class SearchHistoryAdapter extends FlowAdapter<String> {
    /**
     * Optional; while it is null, taps do nothing. It is public, so it can also be assigned
     * directly instead of through setOnRecommendClickListener.
     */
    public OnRecommendClick onRecommendClick;

    @Override
    public View getView(ViewGroup parent, String item, int position) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_history, null);
    }

    @Override
    public void initView(View view, String item, int position) {
        AppCompatTextView textView = view.findViewById(R.id.item_tv);
        textView.setText(item);
        // The listener captures item, so each view reports its own string.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onRecommendClick != null){
                    onRecommendClick.onRecommendItemClick(item);
                }
            }
        });
    }

    public interface OnRecommendClick{
        void onRecommendItemClick(String content);
    }

    public void setOnRecommendClickListener(OnRecommendClick onRecommendClick){
        this.onRecommendClick = onRecommendClick;
    }
}
