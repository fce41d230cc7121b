/*
 * Renders one numeric form field from a JSON field description: an EditText holding the value,
 * plus add and minus buttons that step it by one. initField must run before getContent, isNull,
 * setInputType or setFilters, because it looks up the EditText those methods use. The current
 * value is kept in mCurrValue and follows the text through a TextWatcher, while the hint carries
 * the default so an empty box still yields a value. Each edit, touch and button press goes through
 * doExamine, which here returns true, so every change is accepted and afterTextChanged marks the
 * field as changed.
 */
package com.talvifen.equipment.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvifen.equipment.R;
import com.talvifen.util.PublicFunctions;

import org.json.JSONObject;

public class FieldNumLayout extends FieldBaseLayout {

	private EditText mTvContent;
	private Button mBtnAdd, mBtnMinus;
	/**
	 * Stays true unless the JSON defaultValue is a non-empty string; isNull combines it with an
	 * empty box, so a field with a default never counts as empty.
	 */
	private boolean isDefaultValueEmpty = true;
	/**
	 * Integer mirror of the field: seeded from defaultValue, updated by afterTextChanged and
	 * stepped by the buttons before being written back as text.
	 */
	private int mCurrValue;
	private String lenght, isRequired, upperLimit, floorLimit;

	public FieldNumLayout(Context context) {
		super(context);
	}

	public FieldNumLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public FieldNumLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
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
	
	@Override
	public void initField(JSONObject itemObj,String tableName,int position) {
		if (itemObj == null || itemObj.length() <= 0) {
			return;
		}

		super.initField(itemObj,tableName,position);
		if (itemObj.has("defaultValue")) {
			try {
				if (!PublicFunctions.isStringNullOrEmpty(itemObj
						.getString("defaultValue"))) {
					isDefaultValueEmpty = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// optInt gives 0 when defaultValue is missing or not numeric, so such a field shows hint 0
		// and counts from 0.
		mCurrValue = itemObj.optInt("defaultValue");
		mTvContent = (EditText) findViewById(R.id.et);
		mTvContent.setHint(mCurrValue + "");
		mTvContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String strValue = s.toString();
				// Clearing the box falls back to the hint, so mCurrValue returns to the default
				// rather than keeping the last typed number.
				if (PublicFunctions.isStringNullOrEmpty(strValue)) {
					mCurrValue = Integer.parseInt(mTvContent.getHint().toString());
					return;
				}

				try {
					// Text that does not parse, such as a lone minus sign, leaves mCurrValue at
					// its previous value; the exception is only printed.
					mCurrValue = Integer.valueOf(strValue);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				if (!doExamine()) {
					mTvContent.setText("");
					// 关闭软键盘
					new Handler().postAtTime(new Runnable() {
						@Override
						public void run() {
							((InputMethodManager) mContext
									.getSystemService(Context.INPUT_METHOD_SERVICE))
									.hideSoftInputFromWindow(
											mTvContent.getWindowToken(), 0);
						}
					}, 500);
				}else{
					setHasChange(true);
				}
			}
		});

		mTvContent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (!doExamine()) {
						mTvContent.setText("");
						// 关闭软键盘
						new Handler().postAtTime(new Runnable() {
							@Override
							public void run() {
								((InputMethodManager) mContext
										.getSystemService(Context.INPUT_METHOD_SERVICE))
										.hideSoftInputFromWindow(
												mTvContent.getWindowToken(), 0);
							}
						}, 500);
					}
				}
				return false;
			}
		});

		upperLimit = itemObj.optString("upperLimit");
		floorLimit = itemObj.optString("floorLimit");
		isRequired = "N";

		String isReq = itemObj.optString("isRequired");
		if (isReq != null && isReq.equals("Y")) {
			setTag(true);
			isRequired = "Y";
		}

		String colName = itemObj.optString("colName");
		String units = itemObj.optString("units");
		if (!PublicFunctions.isStringNullOrEmpty(units)) {
			// A units value of kg turns the label Weight into Weight(kg).
			colName = colName + "(" + units + ")";
		}
		setColName(colName);

		lenght = itemObj.optString("colLength");
		InputFilter[] filters = null;
		try {
			// An empty or non-integer colLength throws here and is swallowed, so no length filter
			// is set; colLength 3 caps the box at three characters.
			int length = Integer.parseInt(lenght);
			filters = new InputFilter[] { new InputFilter.LengthFilter(length)};
		} catch (Exception e) {
		}

		if (filters != null)
			setFilters(filters);

		mBtnAdd = (Button) findViewById(R.id.btnAdd);
		mBtnAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (doExamine()) {
					// Setting the text fires afterTextChanged again, which reparses the same
					// number and marks the field changed.
					mCurrValue++;
					mTvContent.setText(mCurrValue + "");
				}
			}
		});

		mBtnMinus = (Button) findViewById(R.id.btnMinus);
		mBtnMinus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (doExamine()) {
					mCurrValue--;
					mTvContent.setText(mCurrValue + "");
				}
			}
		});
	}

	/**
	 * Returns the typed text, or the hint when the box is empty, so a cleared field reports its
	 * default, for example "0" when none was given.
	 */
	public String getContent() {
		String content = mTvContent.getText().toString();
		if (PublicFunctions.isStringNullOrEmpty(content)) {
			content = mTvContent.getHint().toString();// 如果输入框不存在值，则取hint
		}
		return content;
	}

	public void setInputType(int type) {
		mTvContent.setInputType(type);
	}

	public void setFilters(InputFilter[] filters) {
		mTvContent.setFilters(filters);
	}

	/**
	 * True only when the box is empty and no non-empty defaultValue was given; an untouched field
	 * with default 5 is not null.
	 */
	public boolean isNull() {
		return PublicFunctions.isStringNullOrEmpty(mTvContent.getText()
				.toString())
				&& isDefaultValueEmpty;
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

	public String getUpperLimit() {
		return upperLimit;
	}

	public void setUpperLimit(String upperLimit) {
		this.upperLimit = upperLimit;
	}

	public String getFloorLimit() {
		return floorLimit;
	}

	public void setFloorLimit(String floorLimit) {
		this.floorLimit = floorLimit;
	}

	@Override
	public boolean doExamine() {
		return true;
	}
}
