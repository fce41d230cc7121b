package com.talvifen.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A vertical layout around one scrolling child (a ScrollView or a list, given in the layout)
 * with a header for pull-down refresh (OnHeaderRefreshListener) and a footer for pull-up loading
 * (OnFooterRefreshListener). The header or footer stays in view until
 * onHeaderRefreshComplete / onFooterRefreshComplete.
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private static final int STATE_NONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private TextView mHeaderView;
	private TextView mFooterView;
	private int mHeaderHeight;
	private int mFooterHeight;
	private int mHeaderState = STATE_NONE;
	private int mFooterState = STATE_NONE;
	private boolean mFootViewEnabled = true;
	private CharSequence mLastUpdated;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	private int mTouchSlop;
	private float mLastMotionY;
	private float mPulled;
	private boolean mIsDragging;
	private boolean mPullingDown;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				getResources().getDisplayMetrics());
		mHeaderHeight = height;
		mFooterHeight = height;
		mHeaderView = createLabel(context, height);
		mFooterView = createLabel(context, height);
		addView(mHeaderView, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
		setPadding(0, -mHeaderHeight, 0, -mFooterHeight);
		updateTexts();
	}

	private TextView createLabel(Context context, int height) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setTextColor(Color.GRAY);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		return label;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The footer goes after the children from the layout.
		addView(mFooterView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	/** With false, pulling up at the bottom does nothing. */
	public void setFootViewEnabled(boolean enabled) {
		mFootViewEnabled = enabled;
	}

	public void setHeadViewBackground(int resId) {
		mHeaderView.setBackgroundResource(resId);
	}

	/**
	 * Starts a header refresh from code after delayMillis, as if the user had pulled.
	 */
	public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startHeaderRefresh();
			}
		}, delayMillis);
	}

	public void onHeaderRefreshComplete() {
		mHeaderState = STATE_NONE;
		updateTexts();
		setPadding(0, -mHeaderHeight, 0, getPaddingBottom());
	}

	/**
	 * Ends the header refresh and shows the time of this update under the header's text.
	 */
	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		mLastUpdated = lastUpdated;
		onHeaderRefreshComplete();
	}

	public void onFooterRefreshComplete() {
		mFooterState = STATE_NONE;
		updateTexts();
		setPadding(0, getPaddingTop(), 0, -mFooterHeight);
	}

	private void startHeaderRefresh() {
		if (mHeaderState == STATE_REFRESHING) {
			return;
		}
		mHeaderState = STATE_REFRESHING;
		updateTexts();
		setPadding(0, 0, 0, getPaddingBottom());
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void startFooterRefresh() {
		if (mFooterState == STATE_REFRESHING) {
			return;
		}
		mFooterState = STATE_REFRESHING;
		updateTexts();
		setPadding(0, getPaddingTop(), 0, 0);
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	private void updateTexts() {
		String headerText;
		switch (mHeaderState) {
		case STATE_RELEASE:
			headerText = "松开刷新";
			break;
		case STATE_REFRESHING:
			headerText = "正在刷新…";
			break;
		default:
			headerText = "下拉刷新";
			break;
		}
		if (mLastUpdated != null && mLastUpdated.length() > 0) {
			mHeaderView.setText(headerText + "\n最后更新：" + mLastUpdated);
		} else {
			mHeaderView.setText(headerText);
		}
		switch (mFooterState) {
		case STATE_RELEASE:
			mFooterView.setText("松开加载更多");
			break;
		case STATE_REFRESHING:
			mFooterView.setText("正在加载…");
			break;
		default:
			mFooterView.setText("上拉加载更多");
			break;
		}
	}

	/** The first child from the layout, between header and footer. */
	private View getContentView() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != mHeaderView && child != mFooterView) {
				return child;
			}
		}
		return null;
	}

	private boolean isContentAtTop() {
		View content = getContentView();
		if (content instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) content;
			if (list.getChildCount() == 0) {
				return true;
			}
			return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
		}
		if (content instanceof ScrollView) {
			return content.getScrollY() <= 0;
		}
		return true;
	}

	private boolean isContentAtBottom() {
		View content = getContentView();
		if (content instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) content;
			int count = list.getCount();
			if (list.getChildCount() == 0) {
				return true;
			}
			View last = list.getChildAt(list.getChildCount() - 1);
			return list.getLastVisiblePosition() == count - 1 && last.getBottom() <= list.getHeight();
		}
		if (content instanceof ScrollView) {
			ScrollView scrollView = (ScrollView) content;
			View child = scrollView.getChildAt(0);
			return child == null || scrollView.getScrollY() + scrollView.getHeight() >= child.getHeight();
		}
		return true;
	}

	/**
	 * Starts handling the gesture once it has moved past the touch slop down at the top or up at
	 * the bottom.
	 */
	private void checkStartDrag(MotionEvent e) {
		float deltaY = e.getY() - mLastMotionY;
		if (Math.abs(deltaY) > mTouchSlop) {
			if (deltaY > 0 && mHeaderState != STATE_REFRESHING && isContentAtTop()) {
				mIsDragging = true;
				mPullingDown = true;
			} else if (deltaY < 0 && mFootViewEnabled && mFooterState != STATE_REFRESHING
					&& isContentAtBottom()) {
				mIsDragging = true;
				mPullingDown = false;
			}
			if (mIsDragging) {
				mLastMotionY = e.getY();
				mPulled = 0;
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = e.getY();
			mIsDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			checkStartDrag(e);
			break;
		default:
			mIsDragging = false;
			break;
		}
		return mIsDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mIsDragging) {
			// Reached when no child took the touch: keep the gesture if it may become a pull.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mLastMotionY = event.getY();
				return isContentAtTop() || (mFootViewEnabled && isContentAtBottom());
			}
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				checkStartDrag(event);
				return mIsDragging;
			}
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mPulled += (event.getY() - mLastMotionY) / 2;
			mLastMotionY = event.getY();
			if (mPullingDown) {
				int offset = (int) Math.max(0, mPulled);
				setPadding(0, -mHeaderHeight + offset, 0, getPaddingBottom());
				mHeaderState = offset >= mHeaderHeight ? STATE_RELEASE : STATE_PULL;
			} else {
				int offset = (int) Math.max(0, -mPulled);
				setPadding(0, getPaddingTop(), 0, -mFooterHeight + offset);
				mFooterState = offset >= mFooterHeight ? STATE_RELEASE : STATE_PULL;
			}
			updateTexts();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsDragging = false;
			if (mPullingDown) {
				if (mHeaderState == STATE_RELEASE) {
					startHeaderRefresh();
				} else {
					onHeaderRefreshComplete();
				}
			} else {
				if (mFooterState == STATE_RELEASE) {
					startFooterRefresh();
				} else {
					onFooterRefreshComplete();
				}
			}
			return true;
		default:
			return true;
		}
	}
}
