/*
 * Controls which buttons of a bottom action bar are visible: sample record, request satisfied,
 * corrective, punish, close and "more", plus a pop-up "more" panel that holds a second close entry
 * and a maintain entry. Each child view is looked up by id on first use and cached in a field, so
 * the inflated layout must already contain those ids. The show-only and menu-visibility methods
 * are fixed sequences of the single-button toggles. hideOrShowCloseLayout hides "more" whatever
 * its argument, so a call that shows "more" has to come after it. Tapping the "more" button
 * toggles the pop-up panel.
 */
package com.talvifen.ui.customviews;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvifen.equipment.R;

/**
 * 维保管理的抽样管理栏
 * 
 * 显示内容：“抽样、请求满足、保修、处罚、关闭、更多”栏
 * 
 * 功能：根据不同的按钮显示，完成页面布局和操作.
 * 
 */
public class OprationBottomBar extends LinearLayout {

	// 底部bar的各个 layout
	private View sampleRecordLayout = null;
	/**
	 * Each cached view stays null until its toggle method first runs; from then on the same
	 * instance is reused.
	 */
	private View requestSatisfiedLayout = null;
	private View correctiveLayout = null;
	private View punishLayout = null;
	private View closeLayout = null;
	private View moreLayout = null;

	// “更多”中的内容
	private View popCloseLayout = null;
	private View popMoreLayout = null;
	private View popMaintainLayout = null;

	// “请求满足”按钮的文字
	private TextView tvRequestSatisfied = null;


	public OprationBottomBar(Context context) {
		super(context);
	}

	@TargetApi(11)
	public OprationBottomBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public OprationBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The listener is attached again on each layout pass, replacing the previous one, so
		// tapping "more" works once the bar has been laid out.
		findViewById(R.id.moreLayout).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onMoreClicked(v);
			}
		});
	}

	/**
	 * 抽样记录 按钮显示隐藏
	 * 
	 * @param isHide
	 */
	public void hideOrShowSampleLayout(boolean isHide) {
		// Cached after the first lookup so later toggles skip searching the view tree.
		if (sampleRecordLayout == null) {
			sampleRecordLayout = findViewById(R.id.sampleRecordLayout);
		}
		if (isHide) {
			sampleRecordLayout.setVisibility(View.GONE);
		} else {
			sampleRecordLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 请求满足 按钮显示隐藏
	 * 
	 * @param isHide
	 */
	public void hideOrShowRequestSatisfiedLayout(boolean isHide) {
		if (requestSatisfiedLayout == null) {
			requestSatisfiedLayout = findViewById(R.id.requestSatisfiedLayout);
		}
		if (isHide) {
			requestSatisfiedLayout.setVisibility(View.GONE);
		} else {
			requestSatisfiedLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 保修 按钮显示隐藏
	 * 
	 * @param isHide
	 */
	public void hideOrShowCorrectiveLayout(boolean isHide) {
		if (correctiveLayout == null) {
			correctiveLayout = findViewById(R.id.correctiveLayout);
		}
		if (isHide) {
			correctiveLayout.setVisibility(View.GONE);
		} else {
			correctiveLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 处罚 按钮隐藏
	 * 
	 * 不论参数如何，外面和“更多”中的处罚都隐藏
	 * 
	 * @param isHide
	 */
	public void hideOrShowPunishLayout(boolean isHide) {
		if (punishLayout == null) {
			punishLayout = findViewById(R.id.punishLayout);
		}
		if (popMaintainLayout == null) {
			popMaintainLayout = findViewById(R.id.popMaintainLayout);
		}
		punishLayout.setVisibility(View.GONE);
		popMaintainLayout.setVisibility(View.GONE);
	}

	/**
	 * 关闭 按钮显示隐藏
	 * 
	 * 外面和“更多”中的关闭一起显示或隐藏，同时隐藏“更多”
	 * 
	 */
	public void hideOrShowCloseLayout(boolean isHide) {
		if (closeLayout == null) {
			closeLayout = findViewById(R.id.closeLayout);
		}
		if (popCloseLayout == null) {
			popCloseLayout = findViewById(R.id.popCloseLayout);
		}
		if (isHide) {
			closeLayout.setVisibility(View.GONE);
			popCloseLayout.setVisibility(View.GONE);
		} else {
			closeLayout.setVisibility(View.VISIBLE);
			popCloseLayout.setVisibility(View.VISIBLE);
		}
		// To show "more" together with close, call hideOrShowMoreLayout(false) after this method,
		// not before.
		hideOrShowMoreLayout(true);
	}


	/**
	 * 更多 按钮显示隐藏
	 * 
	 * @param isHide
	 */
	public void hideOrShowMoreLayout(boolean isHide) {
		if (moreLayout == null) {
			moreLayout = findViewById(R.id.moreLayout);
		}
		if (isHide) {
			moreLayout.setVisibility(View.GONE);
		} else {
			moreLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示底部bar按钮
	 * 
	 * @param visibility
	 *            显示/隐藏
	 */
	public void setMaintainTaskMenuVisibility(int visibility) {
		// Only View.VISIBLE triggers the resets below; GONE or INVISIBLE change the container
		// alone and leave each button as it was.
		findViewById(R.id.maintainLayout).setVisibility(visibility);
		// 按钮栏父容器显示时，各按钮全部隐藏
		if (visibility == View.VISIBLE) {
			hideOrShowSampleLayout(true);
			hideOrShowRequestSatisfiedLayout(true);
			hideOrShowCorrectiveLayout(true);
			// Hiding close here also hides "more".
			hideOrShowCloseLayout(true);
		}
	}

	/**
	 * 仅显示关闭按钮
	 */
	public void showOnlyCloseLayout() {
		// GONE hides the container without resetting the buttons, so the calls below alone decide
		// which buttons remain.
		setMaintainTaskMenuVisibility(View.GONE);
		hideOrShowSampleLayout(true);
		hideOrShowRequestSatisfiedLayout(true);
		hideOrShowCorrectiveLayout(true);
		// Showing close here also shows the pop-up close entry and hides "more".
		hideOrShowCloseLayout(false);
		hideOrShowMoreLayout(true);
	}

	/**
	 * 仅显示保修按钮
	 */
	public void showOnlyCorrectiveLayout() {
		setMaintainTaskMenuVisibility(View.GONE);
		hideOrShowSampleLayout(true);
		hideOrShowRequestSatisfiedLayout(true);
		// Corrective is the one button set visible here; close is hidden, which also hides "more".
		hideOrShowCorrectiveLayout(false);
		hideOrShowCloseLayout(true);
		hideOrShowMoreLayout(true);
	}

	/**
	 * “更多”的显示与隐藏
	 * 
	 * @param view
	 */
	public void onMoreClicked(View view) {
		if (popMoreLayout == null) {
			popMoreLayout = findViewById(R.id.popMoreLayout);
		}
		// Any state other than VISIBLE, INVISIBLE included, counts as hidden, so the first tap
		// shows the panel unless the layout starts it visible.
		if (popMoreLayout.getVisibility() == View.VISIBLE) {
			popMoreLayout.setVisibility(View.GONE);
		} else {
			popMoreLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置“请求满足”的文字内容
	 * 
	 * @param resId
	 */
	public void setRequestSatisfiedText(int resId) {
		if (tvRequestSatisfied == null) {
			tvRequestSatisfied = (TextView) findViewById(R.id.tvRequestSatisfied);
		}
		// resId is a string resource id, resolved by TextView.setText(int).
		tvRequestSatisfied.setText(resId);
	}

}
