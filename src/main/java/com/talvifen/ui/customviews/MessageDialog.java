/*
 * Shows a message at the bottom of the screen, across its full width, with an OK and a Cancel
 * button. Each constructor stores the optional message and listeners and then calls initView,
 * which builds the views. The setters and onClick rely on those views and listeners afterwards.
 * Either button runs its listener, if one is set, and then closes the dialog.
 */
package com.talvifen.ui.customviews;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.talvifen.equipment.R;

public class MessageDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	/**
	 * The default is empty, so the one-argument constructor shows a blank message.
	 */
	private String message = "";
	private TextView mMessageText;
	private Button mOkView, mCancelView;
	private View.OnClickListener mOkClickListener;
	private View.OnClickListener mCancelClickListener;

	public MessageDialog(Context context) {
		super(context, R.style.CustomDimFullDialog);
		mContext = context;
		initView();
	}

	public MessageDialog(Context context, String message) {
		super(context, R.style.CustomDimFullDialog);
		mContext = context;
		this.message = message;
		initView();
	}

	public MessageDialog(Context context, String message, View.OnClickListener click) {
		// No cancel listener is set, so Cancel only closes the dialog.
		this(context, message, click, null);
	}

	public MessageDialog(Context context, String message, View.OnClickListener okClickListener, View.OnClickListener cancelClickListener) {
		super(context, R.style.CustomDimFullDialog);
		mContext = context;
		this.message = message;
		mOkClickListener = okClickListener;
		mCancelClickListener = cancelClickListener;
		initView();
	}

	/**
	 * This works only after initView, which every constructor runs; both texts are replaced
	 * together.
	 */
	public void setButtonText(String ok, String cancel) {
		mOkView.setText(ok);
		mCancelView.setText(cancel);
	}

	public void setMessage(String message) {
		mMessageText.setText(message);
	}

	/**
	 * Listeners are read at click time, so one set after construction takes effect on the next
	 * click.
	 */
	public void setOkClickListener(View.OnClickListener okClickListener) {
		mOkClickListener = okClickListener;
	}

	public void setCancelClickListener(View.OnClickListener cancelClickListener) {
		mCancelClickListener = cancelClickListener;
	}

	private void initView() {
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		@SuppressLint("InflateParams")
		View mRootView = mInflater.inflate(R.layout.view_message_dialog, null);
		mMessageText = (TextView) mRootView.findViewById(R.id.tv_message);
		mOkView = (Button) mRootView.findViewById(R.id.btn_ok);
		mCancelView = (Button) mRootView.findViewById(R.id.btn_cancel);
		mMessageText.setText(message);
		mOkView.setOnClickListener(this);
		mCancelView.setOnClickListener(this);

		setContentView(mRootView);
		// After setContentView, the window is anchored bottom-left and its width is set to the
		// display width in pixels.
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		lp.width = mContext.getResources().getDisplayMetrics().widthPixels;
		dialogWindow.setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			if (null != mOkClickListener) {
				mOkClickListener.onClick(v);
			}
			// dismiss runs after the listener, so the listener still sees the dialog open.
			dismiss();
			break;
		case R.id.btn_cancel:
			if (null != mCancelClickListener) {
				mCancelClickListener.onClick(v);
			}
			dismiss();
			break;
		default:
			break;
		}
	}

}
