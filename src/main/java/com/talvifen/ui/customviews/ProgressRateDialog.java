/*
 * Shows a non-cancelable dialog pinned to the bottom of the window at full display width, with a
 * title, a message, a horizontal progress image and optional OK and Cancel buttons. Each
 * constructor stores its arguments and then calls initView. initView inflates the layout, applies
 * any non-empty title and button texts, and computes the progress bar's full width from the screen
 * size. setProgress later scales the image width against that total. A button click goes to its
 * registered listener, or dismisses the dialog when none is set.
 */
package com.talvifen.ui.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvifen.equipment.R;
import com.talvifen.util.PublicFunctions;

public class ProgressRateDialog extends Dialog implements
		android.view.View.OnClickListener {
	
	/**
	 * Full width of the progress image in pixels, fixed once in initView; setProgress treats it as
	 * 100%.
	 */
	private int mTotalWidth;
	private TextView mTitleText;
	private TextView mMessageText;
	private Button mOkButton;
	private Button mCancelButton;
	private View mButtonView;
	private ImageView mProgressImage;
	private Context mContext;
	
	private String title,okButtonText,cancelButtonText;
	
	private View.OnClickListener mOkClickListener;
	private View.OnClickListener mCancelClickListener;

	/**
	 * Out-of-range input is clamped first, e.g. -5 becomes 0 and 150 becomes 100.
	 */
	public void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		} else if (progress > 100) {
			progress = 100;
		}
		// Multiplying before dividing keeps integer precision: with mTotalWidth 880 and progress
		// 33, 880*33 = 29040, and /100 gives 290 px.
		int progressWidth = mTotalWidth * progress / 100;

		// The cast assumes the image sits inside a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mProgressImage.getLayoutParams();
		params.width = progressWidth;
		mProgressImage.setLayoutParams(params);
	}
	
	public void setButtonVisible(boolean isVisible) {
		mButtonView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}
	
	public void setOkButtonText(String okText) {
		mOkButton.setText(okText);
	}
	
	public void setCancelButtonText(String cancelText) {
		mCancelButton.setText(cancelText);
	}

	public void setMessage(String msg) {
		mMessageText.setText(msg);
	}
	
	/**
	 * Both setTitle overloads write to the custom title view instead of the window title.
	 */
	@Override
	public void setTitle(int id){
		mTitleText.setText(id);
	}
	
	@Override
	public void setTitle(CharSequence title){
		mTitleText.setText(title);
	}
	
	/**
	 * Registering a listener also makes the button row and this button visible; the listener
	 * replaces the default dismiss, so it must close the dialog itself when that is wanted.
	 */
	public void setOkClickListener(String okText,View.OnClickListener listener) {
		mOkButton.setText(okText);
		mOkClickListener = listener;
		
		mButtonView.setVisibility(View.VISIBLE);
		mOkButton.setVisibility(View.VISIBLE);
	}
	
	public void setCancelClickListener(String cancelText,View.OnClickListener listener) {
		mCancelButton.setText(cancelText);
		mCancelClickListener = listener;
		
		mButtonView.setVisibility(View.VISIBLE);
		mCancelButton.setVisibility(View.VISIBLE);
	}
	

	public ProgressRateDialog(Context context) {
		super(context,R.style.CustomDimFullDialog);
		mContext = context;

		initView();
	}
	
	public ProgressRateDialog(Context context,String title) {
		super(context,R.style.CustomDimFullDialog);
		mContext = context;
		// Fields are set before initView, which reads them to fill in the title and button texts.
		this.title = title;
		
		initView();
	}

	public ProgressRateDialog(Context context,String title,String okButtonText,View.OnClickListener okListener,String cancelButtonText,
			View.OnClickListener cancelListener) {
		super(context,R.style.CustomDimFullDialog);
		mContext = context;
		this.title = title;
		this.okButtonText = okButtonText;
		this.cancelButtonText = cancelButtonText;
		this.mOkClickListener = okListener;
		this.mCancelClickListener = cancelListener;

		initView();
	}
	
	private void initView() {
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mRootView = mInflater.inflate(R.layout.view_progress_rate_dialog, null);
		
		mTitleText = (TextView) mRootView.findViewById(R.id.tv_title);
		mMessageText = (TextView) mRootView.findViewById(R.id.tv_progress);
		mOkButton = (Button) mRootView.findViewById(R.id.btn_ok);
		mCancelButton = (Button) mRootView.findViewById(R.id.btn_cancel);
		mButtonView = mRootView.findViewById(R.id.ll_alertdialog_buttonLayout);
		mProgressImage = (ImageView) mRootView.findViewById(R.id.iv_progress);
		
		if(!PublicFunctions.isStringNullOrEmpty(title)){
			mTitleText.setText(title);
		}
		if(!PublicFunctions.isStringNullOrEmpty(okButtonText)){
			mOkButton.setText(okButtonText);
		}
		if(!PublicFunctions.isStringNullOrEmpty(cancelButtonText)){
			mCancelButton.setText(cancelButtonText);
		}
		
		mOkButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
		
		setContentView(mRootView);
		
		// 进度条最大宽度：屏幕宽度减去两侧留白
		int widthPadding = PublicFunctions.dp2px(mContext, 100.0F);
		// The cast requires the dialog to be built with an Activity context; any other context
		// throws ClassCastException here.
		mTotalWidth = PublicFunctions.getScreenSize((Activity) mContext).width - widthPadding;
		
		// The Back key and touches outside no longer cancel the dialog.
		setCancelable(false);
		
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		// Uses the display's pixel width, so the window spans the full width of the display.
		lp.width = mContext.getResources().getDisplayMetrics().widthPixels;
		window.setAttributes(lp);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			if (mOkClickListener != null && v != null) {
				mOkClickListener.onClick(v);
			}else{
				dismiss();
			}
			break;
			
		case R.id.btn_cancel:
			if (mCancelClickListener != null && v != null) {
				mCancelClickListener.onClick(v);
			}else{
				dismiss();
			}
			break;
		}
	}
	
}
