package com.talvifen.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout that wraps one scrolling view (the refreshable view) between a header and a
 * footer. Dragging down while the view is at its top shows the header; letting go past the
 * header's height starts a refresh (OnRefreshListener.onPullDownToRefresh) until
 * onPullDownRefreshComplete is called. Dragging up at the bottom does the same with the footer
 * and onPullUpToRefresh when pull-load is enabled; with scroll-load enabled, subclasses start
 * the load when the last item scrolls into view (startLoading).
 *
 * @param <T> the type of the wrapped view
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Receives the refresh requests.
	 *
	 * @param <V> the type of the wrapped view
	 */
	public interface OnRefreshListener<V extends View> {
		/** The user pulled down at the top, or doPullRefreshing was called. */
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		/** The user pulled up at the bottom, or scrolled to the end with scroll-load on. */
		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int STATE_NONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	/** Drag distance is divided by this, so the header follows the finger at half speed. */
	private static final float OFFSET_RADIO = 2.0f;

	private T mRefreshableView;
	private FrameLayout mRefreshableViewWrapper;
	private TextView mHeaderView;
	private TextView mFooterView;
	private int mHeaderHeight;
	private int mFooterHeight;

	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;
	private boolean mHasMoreData = true;

	private int mHeaderState = STATE_NONE;
	private int mFooterState = STATE_NONE;

	private CharSequence mLastUpdatedLabel;
	private OnRefreshListener<T> mRefreshListener;

	private int mTouchSlop;
	private float mLastMotionY = -1;
	private boolean mIsHandledTouchEvent = false;
	private boolean mIsPullingDown;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				getResources().getDisplayMetrics());
		mHeaderHeight = height;
		mFooterHeight = height;

		mHeaderView = createLabel(context, height);
		mFooterView = createLabel(context, height);
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		addView(mHeaderView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
		addView(mRefreshableViewWrapper, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooterView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
		// Header and footer sit outside the visible area until pulled in.
		setPadding(0, -mHeaderHeight, 0, -mFooterHeight);
		updateHeaderText();
		updateFooterText();
	}

	private TextView createLabel(Context context, int height) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setTextColor(Color.GRAY);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		label.setMinHeight(height);
		return label;
	}

	/**
	 * Creates the wrapped view.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the wrapped view shows its first line at the top, so a drag down may pull. */
	protected abstract boolean isReadyForPullDown();

	/** Whether the wrapped view shows its last line at the bottom, so a drag up may pull. */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		mPullRefreshEnabled = pullRefreshEnabled;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	public boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	public boolean hasMoreData() {
		return mHasMoreData;
	}

	/**
	 * Sets whether more data can be loaded; when false, loading stops and the footer says so.
	 */
	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		updateFooterText();
	}

	/**
	 * Text shown under the header's state, e.g. the time of the last refresh.
	 */
	public void setLastUpdatedLabel(CharSequence label) {
		mLastUpdatedLabel = label;
		updateHeaderText();
	}

	/**
	 * Ends a pull-down refresh: the header slides back out of view.
	 */
	public void onPullDownRefreshComplete() {
		if (mHeaderState == STATE_REFRESHING) {
			mHeaderState = STATE_NONE;
			updateHeaderText();
			setHeaderOffset(0);
		}
	}

	/**
	 * Ends a pull-up load: the footer slides back out of view.
	 */
	public void onPullUpRefreshComplete() {
		if (mFooterState == STATE_REFRESHING) {
			mFooterState = STATE_NONE;
			updateFooterText();
			setFooterOffset(0);
		}
	}

	/**
	 * Starts a pull-down refresh from code after delayMillis, as if the user had pulled.
	 *
	 * @param smoothScroll kept for callers; the header is shown at once
	 */
	public void doPullRefreshing(final boolean smoothScroll, final long delayMillis) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefreshing();
			}
		}, delayMillis);
	}

	/**
	 * Starts loading more from code, as if the user had pulled up. Does nothing while loading or
	 * when there is no more data.
	 */
	protected void startLoading() {
		if (mFooterState == STATE_REFRESHING || !mHasMoreData) {
			return;
		}
		mFooterState = STATE_REFRESHING;
		updateFooterText();
		setFooterOffset(mFooterHeight);
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	private void startRefreshing() {
		if (mHeaderState == STATE_REFRESHING) {
			return;
		}
		mHeaderState = STATE_REFRESHING;
		updateHeaderText();
		setHeaderOffset(mHeaderHeight);
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	private void setHeaderOffset(int offset) {
		// The header comes down from above; the wrapped view gives up the same height.
		setPadding(0, -mHeaderHeight + Math.max(0, offset), 0, getPaddingBottom());
	}

	private void setFooterOffset(int offset) {
		// The wrapped view gives up the height the footer takes.
		setPadding(0, getPaddingTop(), 0, -mFooterHeight + Math.max(0, offset));
	}

	private void updateHeaderText() {
		String state;
		switch (mHeaderState) {
		case STATE_RELEASE:
			state = "松开刷新";
			break;
		case STATE_REFRESHING:
			state = "正在刷新…";
			break;
		default:
			state = "下拉刷新";
			break;
		}
		if (mLastUpdatedLabel != null && mLastUpdatedLabel.length() > 0) {
			mHeaderView.setText(state + "\n" + mLastUpdatedLabel);
		} else {
			mHeaderView.setText(state);
		}
	}

	private void updateFooterText() {
		if (!mHasMoreData) {
			mFooterView.setText("没有更多数据了");
			return;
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

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!mPullRefreshEnabled && !mPullLoadEnabled) {
			return false;
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsHandledTouchEvent = false;
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN && mIsHandledTouchEvent) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = event.getY();
			mIsHandledTouchEvent = false;
			break;
		case MotionEvent.ACTION_MOVE:
			checkStartDrag(event);
			break;
		default:
			break;
		}
		return mIsHandledTouchEvent;
	}

	private float mPulled;

	/**
	 * Starts handling the gesture once it has moved past the touch slop down at the top (pull
	 * refresh) or up at the bottom (pull load).
	 */
	private void checkStartDrag(MotionEvent event) {
		float deltaY = event.getY() - mLastMotionY;
		if (Math.abs(deltaY) > mTouchSlop) {
			if (mPullRefreshEnabled && deltaY > 0 && isReadyForPullDown()
					&& mHeaderState != STATE_REFRESHING) {
				mIsHandledTouchEvent = true;
				mIsPullingDown = true;
			} else if (mPullLoadEnabled && deltaY < 0 && isReadyForPullUp()
					&& mFooterState != STATE_REFRESHING && mHasMoreData) {
				mIsHandledTouchEvent = true;
				mIsPullingDown = false;
			}
			if (mIsHandledTouchEvent) {
				mLastMotionY = event.getY();
				mPulled = 0;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Reached when no child took the touch (e.g. an empty list): keep the gesture if it
			// may turn into a pull.
			mLastMotionY = ev.getY();
			mPulled = 0;
			return (mPullRefreshEnabled && isReadyForPullDown()) || (mPullLoadEnabled && isReadyForPullUp());
		case MotionEvent.ACTION_MOVE:
			if (!mIsHandledTouchEvent) {
				checkStartDrag(ev);
				return mIsHandledTouchEvent;
			}
			mPulled += (ev.getY() - mLastMotionY) / OFFSET_RADIO;
			mLastMotionY = ev.getY();
			if (mIsPullingDown) {
				int offset = (int) Math.max(0, mPulled);
				setHeaderOffset(offset);
				mHeaderState = offset >= mHeaderHeight ? STATE_RELEASE : STATE_PULL;
				updateHeaderText();
			} else {
				int offset = (int) Math.max(0, -mPulled);
				setFooterOffset(offset);
				mFooterState = offset >= mFooterHeight ? STATE_RELEASE : STATE_PULL;
				updateFooterText();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mIsHandledTouchEvent) {
				return false;
			}
			mIsHandledTouchEvent = false;
			mPulled = 0;
			if (mIsPullingDown) {
				if (mHeaderState == STATE_RELEASE) {
					mHeaderState = STATE_NONE;
					startRefreshing();
				} else {
					mHeaderState = STATE_NONE;
					updateHeaderText();
					setHeaderOffset(0);
				}
			} else {
				if (mFooterState == STATE_RELEASE) {
					mFooterState = STATE_NONE;
					startLoading();
				} else {
					mFooterState = STATE_NONE;
					updateFooterText();
					setFooterOffset(0);
				}
			}
			return true;
		default:
			return false;
		}
	}
}
