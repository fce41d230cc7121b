/*
 * Text-entry field. initField shows the item's default as the EditText hint, sets hasChange once
 * the user enters non-empty text, appends units to the column name, and caps the input length from
 * colLength. getContent falls back to the hint, so an untouched field reports its default.
 * doExamine always returns true here, so the listeners' clear-and-hide-keyboard branches are never
 * taken.
 */
package com.talvifen.equipment.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvifen.equipment.R;
import com.talvifen.util.PublicFunctions;

import org.json.JSONObject;

public class FieldEditLayout extends FieldBaseLayout {

	private EditText mTvContent;
	private String lenght; // 字段长度
	// 是否必填
	private String isRequired;

	public FieldEditLayout(Context context) {
		super(context);
	}

	public FieldEditLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 仅在API 11及以上使用
	 *
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	@SuppressLint("NewApi")
	public FieldEditLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public void initField(JSONObject item, String fieldType, int position) {
		if (item == null || item.length() <= 0) {
			return;
		}
		super.initField(item, fieldType, position);

		String defaultValue = item.optString("defaultValue");
		mTvContent = (EditText) findViewById(R.id.et);
		// The default goes in as a hint, not as text, so the user types over it without deleting
		// anything first.
		mTvContent.setHint(defaultValue);

		mTvContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the box returns early, so deleting all text does not set hasChange; the
				// setText("") below comes back here and stops at this check.
				if (PublicFunctions.isStringNullOrEmpty(s.toString())) {
					return;
				} else {
					if (!doExamine()) {
						mTvContent.setText("");
						Handler mHandler = new Handler();
						// postAtTime takes an absolute uptime in milliseconds, and 500 is already
						// in the past, so the keyboard is hidden on the next pass of the main
						// looper.
						mHandler.postAtTime(new Runnable() {

							@Override
							public void run() {
								((InputMethodManager) mContext
										.getSystemService(mContext.INPUT_METHOD_SERVICE))
										.hideSoftInputFromWindow(
												mTvContent.getWindowToken(), 0);
							}
						}, 500);

					} else {
						setHasChange(true);
					}
				}
			}
		});

		mTvContent.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Acts on finger-up only and returns false, so the EditText still gets the touch
				// for focus and cursor placement.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (!doExamine()) {
						mTvContent.setText("");
						Handler mHandler = new Handler();
						mHandler.postAtTime(new Runnable() {

							@Override
							public void run() {
								((InputMethodManager) mContext
										.getSystemService(mContext.INPUT_METHOD_SERVICE))
										.hideSoftInputFromWindow(
												mTvContent.getWindowToken(), 0);
							}
						}, 500);
					}
				}
				return false;
			}
		});

		isRequired = "N";
		String _isRequired = item.optString("isRequired");
		if (_isRequired != null && _isRequired.equals("Y")) {
			// A required field is marked with a Boolean true view tag as well as isRequired "Y";
			// any other value, including a missing key, leaves "N".
			setTag(true);
			isRequired = "Y";
		}
		String colName = item.optString("colName");
		String units = item.optString("units");
		if (!PublicFunctions.isStringNullOrEmpty(units)) {
			// For example, colName "Pressure" with units "MPa" shows "Pressure(MPa)".
			colName = colName + "(" + units + ")";
		}
		setColName(colName);

		lenght = item.optString("colLength");
		InputFilter[] filters = null;
		try {
			// A colLength of "20" gives LengthFilter(20). An empty or non-numeric value makes
			// parseInt throw, so no filter is set and the length is not limited.
			int max = Integer.parseInt(lenght);
			filters = new InputFilter[] { new InputFilter.LengthFilter(max) };
		} catch (Exception e) {
		}
		if (filters != null) {
			setFilters(filters);
		}
	}

	/**
	 * Example: with hint "5" and no typed text it returns "5"; typed "7" returns "7".
	 */
	public String getContent() {
		String value = mTvContent.getText().toString();
		if (PublicFunctions.isStringNullOrEmpty(value)) {
			value = mTvContent.getHint().toString();
		}
		return value;
	}

	public void setInputType(int type) {
		mTvContent.setInputType(type);
	}

	public void setFilters(InputFilter[] filters) {
		mTvContent.setFilters(filters);
	}

	/**
	 * 字段是否为空
	 *
	 * @return 为空，则true，非空，则false
	 */
	public boolean isNull() {
		// True only when both the typed text and the hint are empty, so a field with a default
		// never counts as empty.
		return PublicFunctions.isStringNullOrEmpty(mTvContent.getText()
				.toString())
				&& TextUtils.isEmpty(mTvContent.getHint()) ? true : false;
	}

	public String getLenght() {
		return lenght;
	}

	public void setLenght(String lenght) {
		this.lenght = lenght;
	}

	public String getIsRequired() {
		return isRequired;
	}

	public void setIsRequired(String isRequired) {
		this.isRequired = isRequired;
	}

	@Override
	protected ImageView initIvArrow() {
		return (ImageView) findViewById(R.id.ivArrow);
	}

	@Override
	protected TextView initTvSort() {
		return (TextView) findViewById(R.id.tvSort);
	}

	@Override
	protected TextView initTvColName() {
		return (TextView) findViewById(R.id.tv);
	}

	@Override
	protected TextView initTvDetail() {
		return (TextView) findViewById(R.id.tvDetail);
	}

	@Override
	protected GridView initGridView() {
		return (GridView) findViewById(R.id.gridview);
	}

	/**
	 * Always true, so the photograph and scan flags never block typing in this field.
	 */
	@Override
	public boolean doExamine() {
		return true;
	}
}
