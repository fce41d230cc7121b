/*
 * An EditText with a right-hand clear icon that shows only while there is text, plus an optional
 * left logo. A text watcher reruns setImage on every edit to show or hide the icon. onTouchEvent
 * clears the text and calls the delete listener when a finger lifts over the icon.
 */
package com.talvifen.ui.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.talvifen.equipment.R;
import com.talvifen.util.PublicFunctions;

public class EditTextWithClear extends EditText {

	private Context mContext;
	private Drawable icLogo;
	private Drawable icClear;
	private OnDeleteEventListener onDeleteEventListener;

	public void setIcClear(Drawable icClear) {
		this.icClear = icClear;
	}

	public void setOnDeleteEventListener(OnDeleteEventListener onDeleteEventListener) {
		this.onDeleteEventListener = onDeleteEventListener;
	}

	public EditTextWithClear(Context context) {
		this(context, null);
	}

	public EditTextWithClear(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public EditTextWithClear(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	/**
	 * Only stored here; the logo appears on the next setImage call, which follows the next text
	 * change.
	 */
	public void setLeftLogo(Drawable drawable) {
		this.icLogo = drawable;
	}

	private void init() {

		// Index 2 is the right drawable from the layout; if there is none, a default delete icon
		// is used.
		icClear = getCompoundDrawables()[2];
		if (icClear == null) {
			icClear = ContextCompat.getDrawable(mContext, R.drawable.ebei_btn_delete_right);
		}

		addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				setImage();
			}
		});
		setImage();
	}

	private void setImage() {
		if (length() > 0) {
			setCompoundDrawablesWithIntrinsicBounds(icLogo, null, icClear, null);
			setCompoundDrawablePadding(PublicFunctions.dp2px(mContext, 10));
		} else {
			setCompoundDrawablesWithIntrinsicBounds(icLogo, null, null, null);
			setCompoundDrawablePadding(0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Empty text removes the right drawable, so touches then skip the hit test.
		if (getCompoundDrawables()[2] != null) {

			boolean isInnerWidth;
			boolean isInnerHeight;

			if (event.getAction() == MotionEvent.ACTION_UP) {
				int x = (int) event.getX();
				int y = (int) event.getY();
				// The hit band is centred vertically. For example, a view height of 100 with a 40
				// px icon gives y strictly between 30 and 70.
				int btnWidth = getCompoundDrawables()[2].getBounds().height();
				int top = (getHeight() - btnWidth) / 2;
				int bottom = top + btnWidth;

				// Horizontally, the hit zone runs from where the right drawable and its padding
				// begin to the inner edge of the right padding.
				isInnerWidth = x > getWidth() - getTotalPaddingRight() && x < getWidth() - getPaddingRight();
				isInnerHeight = y > top && y < bottom;

				if (isInnerWidth && isInnerHeight) {
					setText("");
					if (onDeleteEventListener != null) {
						onDeleteEventListener.onDeleteClick();
					}
				}
			}
		}
		// The event still reaches EditText, so normal cursor and focus handling continue.
		return super.onTouchEvent(event);
	}

	public interface OnDeleteEventListener {
		boolean onDeleteClick();
	}

}
