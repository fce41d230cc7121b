/*
 * Keeps one of five views visible over a page: the first inflated child as content, plus empty,
 * error, no-network and loading pages built in code and added on top. onFinishInflate creates the
 * pages, and every status change goes through show(). For a known status, show() makes exactly one
 * view visible; for any other value it hides all of them. The reload listener is looked up at tap
 * time, so it can be set before or after inflation.
 */
package com.obrevo.worker.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Wraps a page's content and switches between it and a loading, empty, error or no-network page.
 * Status: 0 content, 1 empty, 2 error, 3 no network, 4 loading. The error and no-network pages
 * call the OnReloadListener when tapped.
 */
public class LoadingLayout extends FrameLayout {

    public static final int SUCCESS = 0;
    public static final int EMPTY = 1;
    public static final int ERROR = 2;
    public static final int NO_NETWORK = 3;
    public static final int LOADING = 4;

    private View mContentView;
    private View mLoadingPage;
    private View mEmptyPage;
    private View mErrorPage;
    private View mNetworkPage;
    /**
     * This is the starting status, so the content stays visible until setStatus is called.
     */
    private int mStatus = SUCCESS;
    private OnReloadListener mOnReloadListener;

    public interface OnReloadListener {
        void onReload(View v);
    }

    public LoadingLayout(Context context) {
        super(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content must be the first child in XML; show() leaves any further XML children as
        // they are.
        if (getChildCount() > 0) {
            mContentView = getChildAt(0);
        }
        // The pages are added after the content, so they draw over it; they start GONE and show()
        // picks the visible one.
        mEmptyPage = messagePage("暂无数据", false);
        mErrorPage = messagePage("加载失败，点击重试", true);
        mNetworkPage = messagePage("网络不可用，点击重试", true);
        addView(mEmptyPage);
        addView(mErrorPage);
        addView(mNetworkPage);
        // Keeps a loading page already supplied through setLoadingPage instead of replacing it
        // with the default spinner.
        if (mLoadingPage == null) {
            mLoadingPage = defaultLoadingPage();
            addView(mLoadingPage);
        }
        show();
    }

    /**
     * Uses the layout as the loading page.
     */
    public LoadingLayout setLoadingPage(int layoutId) {
        // Removing the old page first stops repeated calls from stacking loading pages.
        if (mLoadingPage != null) {
            removeView(mLoadingPage);
        }
        // Inflating against this layout without attaching keeps the root's layout attributes as
        // FrameLayout params; the page is then added explicitly.
        mLoadingPage = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        addView(mLoadingPage);
        // show() hides the new page unless the status is already LOADING.
        show();
        return this;
    }

    public LoadingLayout setOnReloadListener(OnReloadListener listener) {
        mOnReloadListener = listener;
        return this;
    }

    /**
     * Any int is accepted; a value outside 0 to 4 hides the content and every page.
     */
    public void setStatus(int status) {
        mStatus = status;
        show();
    }

    public int getStatus() {
        return mStatus;
    }

    private void show() {
        if (mContentView != null) {
            // Uses GONE rather than INVISIBLE, so hidden views take no space in layout.
            mContentView.setVisibility(mStatus == SUCCESS ? VISIBLE : GONE);
        }
        setVisible(mEmptyPage, mStatus == EMPTY);
        setVisible(mErrorPage, mStatus == ERROR);
        setVisible(mNetworkPage, mStatus == NO_NETWORK);
        setVisible(mLoadingPage, mStatus == LOADING);
    }

    private void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    private View messagePage(String text, boolean reload) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textView.setVisibility(GONE);
        // Only the error and no-network pages are tappable; the empty page gets no click listener.
        if (reload) {
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnReloadListener != null) {
                        mOnReloadListener.onReload(v);
                    }
                }
            });
        }
        return textView;
    }

    private View defaultLoadingPage() {
        LinearLayout page = new LinearLayout(getContext());
        page.setGravity(Gravity.CENTER);
        // The default page is a bare ProgressBar centred in a full-size layout.
        page.addView(new ProgressBar(getContext()));
        page.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        page.setVisibility(GONE);
        return page;
    }
}
