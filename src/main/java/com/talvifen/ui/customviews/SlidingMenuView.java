package com.talvifen.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.talvifen.equipment.R;

/**
 * Three screens side by side: 0 the left side bar, 1 the main body (the child with id
 * sliding_body, the default screen) and 2 the right side bar. The side bars take 80% of the
 * width and slide in over a drag or snapToScreen. The children before the body form the left
 * bar, those after it the right bar; a missing bar is an empty view.
 */
public class SlidingMenuView extends ViewGroup {

	private static final int SNAP_VELOCITY = 600;
	private static final float SIDE_BAR_WIDTH_RATE = 0.8f;

	/** The left side bar (screen 0). */
	public View leftSideBar;
	/** The right side bar (screen 2). */
	public View rightSideBar;
	private View mBody;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private float mLastMotionX;
	private boolean mIsBeingDragged;
	private boolean mIgnoreTouch = false;
	private int mCurrentScreen = 1;

	public SlidingMenuView(Context context) {
		this(context, null);
	}

	public SlidingMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		arrangeChildren();
	}

	private void arrangeChildren() {
		if (mBody != null) {
			return;
		}
		int count = getChildCount();
		int bodyIndex = -1;
		for (int i = 0; i < count; i++) {
			if (getChildAt(i).getId() == R.id.sliding_body) {
				bodyIndex = i;
				break;
			}
		}
		if (bodyIndex < 0) {
			// Without a marked body: one child is the body, more are left bar, body, right bar.
			bodyIndex = count >= 2 ? 1 : 0;
		}
		if (count == 0) {
			mBody = new FrameLayout(getContext());
			addView(mBody);
		} else {
			mBody = getChildAt(bodyIndex);
		}
		leftSideBar = bodyIndex > 0 ? getChildAt(bodyIndex - 1) : null;
		rightSideBar = bodyIndex + 1 < getChildCount() ? getChildAt(bodyIndex + 1) : null;
		if (leftSideBar == null) {
			leftSideBar = new FrameLayout(getContext());
			addView(leftSideBar, 0);
		}
		if (rightSideBar == null) {
			rightSideBar = new FrameLayout(getContext());
			addView(rightSideBar);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		arrangeChildren();
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int sideWidth = (int) (width * SIDE_BAR_WIDTH_RATE);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child == mBody ? width : sideWidth;
			measureChild(child, MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), heightMeasureSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(maxHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		int width = r - l;
		// The body is at 0, the left bar ends at 0 and the right bar starts at the body's end.
		leftSideBar.layout(-leftSideBar.getMeasuredWidth(), 0, 0, height);
		mBody.layout(0, 0, width, height);
		rightSideBar.layout(width, 0, width + rightSideBar.getMeasuredWidth(), height);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != leftSideBar && child != mBody && child != rightSideBar) {
				child.layout(0, 0, 0, 0);
			}
		}
		if (changed) {
			scrollTo(scrollXOf(mCurrentScreen), 0);
		}
	}

	private int scrollXOf(int screen) {
		switch (screen) {
		case 0:
			return -leftSideBar.getMeasuredWidth();
		case 2:
			return rightSideBar.getMeasuredWidth();
		default:
			return 0;
		}
	}

	public int getCurrentScreen() {
		return mCurrentScreen;
	}

	/** Whether the main body (screen 1) is the screen shown. */
	public boolean isDefaultScreenShowing() {
		return mCurrentScreen == 1;
	}

	/** With true, drags are left to the children and only snapToScreen moves the screens. */
	public void setIgnoreTouch(boolean ignoreTouch) {
		mIgnoreTouch = ignoreTouch;
	}

	/**
	 * Slides to screen 0 (left bar), 1 (body) or 2 (right bar).
	 */
	public void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(2, whichScreen));
		mCurrentScreen = whichScreen;
		int delta = scrollXOf(whichScreen) - getScrollX();
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.min(Math.abs(delta) * 2, 500));
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mIgnoreTouch) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			mIsBeingDragged = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				mIsBeingDragged = true;
				mLastMotionX = ev.getX();
			}
			break;
		default:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mIgnoreTouch) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = (int) (mLastMotionX - ev.getX());
			mLastMotionX = ev.getX();
			int target = Math.max(scrollXOf(0), Math.min(scrollXOf(2), getScrollX() + deltaX));
			scrollTo(target, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			int screen;
			if (velocityX > SNAP_VELOCITY) {
				screen = mCurrentScreen - 1;
			} else if (velocityX < -SNAP_VELOCITY) {
				screen = mCurrentScreen + 1;
			} else {
				// The screen whose position is nearest to where the drag stopped.
				int x = getScrollX();
				screen = 1;
				if (x < scrollXOf(0) / 2) {
					screen = 0;
				} else if (x > scrollXOf(2) / 2) {
					screen = 2;
				}
			}
			snapToScreen(screen);
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mIsBeingDragged = false;
			break;
		default:
			break;
		}
		return true;
	}
}
