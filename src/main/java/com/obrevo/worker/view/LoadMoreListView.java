/*
 * Extends ListView with a footer that asks a listener for more rows when scrolling stops at the
 * end of the list. Loading, no-more-data and error footers share one container footer, and the
 * state methods show one of them or none. onScroll records the visible range, the idle state
 * change decides whether to fire onLoad, and the caller then reports the outcome through
 * loadComplete, loadNoMoreData or loadDataError so that isLoading is cleared and the next load can
 * fire.
 */
package com.obrevo.worker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.utils.LogUtil;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    //底部布局
    private View loadingFootView;
    private View errorFootView;
    private View noMoreFootView;

    //底部布局view
    private TextView textView;
    private ProgressBar progressBar;

    private LinearLayout linearLayout;
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * One past the index of the last visible row, taken from onScroll; it equals totalItemCount
     * when the last row, the footer, is on screen.
     */
    private int lastVisibieItem;
    private int totalItemCount;

    //是否正在加载
    private boolean isLoading;
    //是否没有更多数据
    private boolean noMoreData;

    public LoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        loadingFootView = LayoutInflater.from(context).inflate(R.layout.load_more_list_view_footer, null);
        noMoreFootView = LayoutInflater.from(context).inflate(R.layout.load_more_no_more_list_view_footer, null);
        errorFootView = LayoutInflater.from(context).inflate(R.layout.load_more_error_list_view_footer, null);
        noMoreFootView.findViewById(R.id.load_more_list_view_footer_text);

        // Wrapping the three footers in one container lets a single footer row change state by
        // toggling child visibility instead of adding and removing footers.
        linearLayout = new LinearLayout(context);
        linearLayout.addView(errorFootView);
        linearLayout.addView(noMoreFootView);
        linearLayout.addView(loadingFootView);

        // Tapping the error footer switches to the loading footer and asks the listener for a
        // retry through reLoad.
        errorFootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingFootView.setVisibility(VISIBLE);
                noMoreFootView.setVisibility(GONE);
                errorFootView.setVisibility(GONE);
                if (onLoadMoreListener != null) {
                    onLoadMoreListener.reLoad();
                }
            }
        });

        // Added in the constructor, so the footer is in place before any adapter is set; the
        // list's item count then includes this footer row.
        this.addFooterView(linearLayout);

        //设置属性
        progressBar = (ProgressBar) loadingFootView.findViewById(R.id.load_more_list_view_footer_progress);
        textView = (TextView) loadingFootView.findViewById(R.id.load_more_list_view_footer_text);

        // All footers start hidden; the container still counts as a row, but it has no visible
        // children.
        loadingFootView.setVisibility(GONE);
        noMoreFootView.setVisibility(GONE);
        errorFootView.setVisibility(GONE);

        // Registers itself as the only scroll listener; a later call to setOnScrollListener would
        // replace it and stop load-more triggers.
        this.setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Fires only when scrolling has come to rest with the last row visible: first visible 15
        // plus 5 visible gives 20, matching a total of 20 rows including the footer. noMoreData
        // blocks loads after loadNoMoreData.
        if (!noMoreData && totalItemCount == lastVisibieItem && scrollState == SCROLL_STATE_IDLE) {
            // isLoading stays true until one of the load methods below runs, so repeated idle
            // events at the bottom do not call onLoad twice.
            if (!isLoading) {
                LogUtil.e(" isLoading=true;");
                isLoading = true;
                loadingFootView.setVisibility(VISIBLE);
                if (onLoadMoreListener != null) {
                    onLoadMoreListener.onLoad();
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only records the range; the decision waits for the idle state change, so loading is not
        // requested while the list is still moving.
        lastVisibieItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    //绑定事件
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    //加载更新加载完的回调接口
    public interface OnLoadMoreListener {
        void onLoad();

        void reLoad();
    }

    /**
     * Call after a page arrives; clears both flags and hides the footers so the next scroll to the
     * bottom can load again.
     */
    public void loadComplete() {
        isLoading = false;
        noMoreData = false;
        loadingFootView.setVisibility(GONE);
        errorFootView.setVisibility(GONE);
        noMoreFootView.setVisibility(GONE);
    }

    /**
     * Stops automatic loads and shows the no-more footer until loadComplete, loadDataError or
     * loadRefreshData clears noMoreData.
     */
    public void loadNoMoreData() {
        noMoreData = true;
        isLoading = false;
        loadingFootView.setVisibility(GONE);
        errorFootView.setVisibility(GONE);
        noMoreFootView.setVisibility(VISIBLE);
    }

    /**
     * Shows the tappable error footer; both flags are cleared, so scrolling to the bottom again
     * can still trigger onLoad.
     */
    public void loadDataError() {
        noMoreData = false;
        isLoading = false;
        loadingFootView.setVisibility(GONE);
        noMoreFootView.setVisibility(GONE);
        errorFootView.setVisibility(VISIBLE);
    }

    /**
     * Leaves the same flags and footer state as loadComplete.
     */
    public void loadRefreshData() {
        noMoreData = false;
        isLoading = false;
        loadingFootView.setVisibility(GONE);
        noMoreFootView.setVisibility(GONE);
        errorFootView.setVisibility(GONE);
    }

}
