/*
 * Builds one editable field of an equipment checklist from a JSON field description. initField
 * fills the label, order number, hint, length limit and collapsible detail text, and wires the
 * input handling. Typing in or tapping the box first asks the shared FieldLayoutListener whether
 * this item may be filled yet. When the field demands a photo or QR scan that is not yet recorded,
 * it launches the camera or scanner activity with the item position as request code and clears the
 * input. Once the outcome is stored through setImageId or setScanComment, input is accepted and
 * the change flag is set.
 */
package com.talvifen.equipment.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.camera.CaptureActivity;
import com.talvifen.camera.QPIMediaActivity;
import com.talvifen.equipment.R;
import com.talvifen.util.PublicFunctions;
import com.selnedor.utility.Log;

import org.json.JSONObject;

public class EquipEditLayout extends LinearLayout {

	private TextView mTvText, mTvDetail, mTvSort;
	private ImageView mIvArrow;
	private EditText mTvContent;
	private long paramId;
	private String pmpKey;
	/**
	 * Raw colLength text from the JSON; initField turns it into a length filter only when it
	 * parses as an int.
	 */
	private String lenght;
	private String isRequired;
	private String fieldType;
	private String upperLimit;
	private String floorLimit;
	/**
	 * Set only after a non-empty entry passes the order, photo and scan checks; nothing in this
	 * class clears it.
	 */
	private boolean mHasChange = false;
	private int isImage; // 是否需要照片。0，不需要；1，需要
	private int isScan; // 是否需要扫描二维码。0，不需要；1，需要
	private int sort; // 第几项
	/**
	 * Also used as the request code for both the photo and scan activities, and passed to the
	 * listener.
	 */
	private int position; // 第几项
	private Context mContext;
	private Activity mActivity;
	/**
	 * Both start empty; while one is empty and its flag is 1, input is refused and the matching
	 * activity is opened instead.
	 */
	private String imageId = "";
	private String scanComment = "";
	private EquipBoolLayout.FieldLayoutListener mListener;

	public EquipEditLayout(Context context) {
		super(context);
		this.mContext = context;
		// The cast requires an Activity context, since photo and scan results arrive through that
		// Activity; any other context throws ClassCastException.
		this.mActivity = (Activity)context;
	}

	public EquipEditLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		this.mActivity = (Activity)context;
	}

	@SuppressLint("NewApi")
	public EquipEditLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		this.mActivity = (Activity)context;
	}

	/*设置监听*/
	public void setFieldLayoutListener(EquipBoolLayout.FieldLayoutListener listener){
		// With no listener set, every item counts as ready to fill.
		this.mListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	public void initField(JSONObject dataJO, final String fieldType, final int position) {
		// A null or empty object leaves the view untouched: no views are looked up and no
		// listeners are attached.
		if (dataJO != null && dataJO.length() > 0) {
			paramId = dataJO.optLong("paramId");
			pmpKey = dataJO.optString("pmpKey");
			isImage = dataJO.optInt("photograph");
			isScan = dataJO.optInt("scan");
			sort = dataJO.optInt("sort");
			this.fieldType = fieldType;
			this.position = position;
			// Limits are read only for numeric fields; for other types they keep whatever was set
			// before.
			if ("num".equals(fieldType)) {
				upperLimit = dataJO.optString("upperLimit");
				floorLimit = dataJO.optString("floorLimit");
			}
			// Any isRequired value other than exactly Y counts as not required; a required field
			// also gets the view tag true, which a later photo or scan launch overwrites with a
			// string.
			isRequired = "N";
			String isRequiredStr = dataJO.optString("isRequired");
			if (isRequiredStr != null && isRequiredStr.equals("Y")) {
				setTag(true);
				isRequired = "Y";
			}
			String colName = dataJO.optString("colName");
			String units = dataJO.optString("units");
			// For example colName Pressure with units MPa gives the label Pressure(MPa); empty
			// units leave the bare name.
			String text = colName;
			if (!PublicFunctions.isStringNullOrEmpty(units)) {
				text = colName + "(" + units + ")";
			}
			// The default value is shown only as a hint, which getContent returns when nothing is
			// typed.
			String comment = dataJO.optString("defaultValue");
			mTvText = (TextView) findViewById(R.id.tv);
			mTvSort = (TextView)findViewById(R.id.tvSort);
			// Sort 3 is shown as 3.
			mTvSort.setText(sort + ".");
			mTvContent = (EditText) findViewById(R.id.et);
			mTvText.setText(text);
			mTvContent.setHint(comment);
			mTvContent.addTextChangedListener(new TextWatcher() {

				// 输入字符后执行拍照代码
				@Override
				public void afterTextChanged(Editable s) {
					// Clearing the text below re-enters this callback with an empty string, which
					// this check turns into a no-op.
					if (!PublicFunctions.isStringNullOrEmpty(s.toString())) {
						boolean result = mListener == null
								|| mListener.OnFieldLayoutClicked(sort, EquipEditLayout.this.fieldType, EquipEditLayout.this.position);
						if(result){
							if(isImage == 1) {
								Log.i("需要拍照");
								if (TextUtils.isEmpty(imageId)) {
									Log.i("还没拍照");
									// Photo and scan both use position as request code; this tag
									// is the only thing on this view that differs between the two
									// launches.
									setTag("image");
									Intent intent = new Intent(mContext, QPIMediaActivity.class);
									intent.putExtra("hideVideo", true);
									intent.putExtra("hideVoice", true);
									mActivity.startActivityForResult(intent, EquipEditLayout.this.position);
									// Typed text is dropped so no value exists before the photo;
									// the return skips the scan check and the change flag.
									mTvContent.setText("");
									InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(mTvContent.getWindowToken(), 0);
									return;
								} else {
									Log.i("已经拍照");
								}
							}
							// Reached only when no photo is needed or one is already recorded.
							if (isScan == 1) {
								Log.i("需要扫码");
								if (TextUtils.isEmpty(scanComment)) {
									Log.i("还没扫码");
									setTag("scan");
									Intent intent = new Intent(mContext, CaptureActivity.class);
									mActivity.startActivityForResult(intent, EquipEditLayout.this.position);
									mTvContent.setText("");
									InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(mTvContent.getWindowToken(), 0);
									return;
								} else {
									Log.i("已经扫码");
								}
							}
							mHasChange = true;//输入或改变后做个标记

						}else {
							// Rejected input is wiped and the keyboard closed, so an out-of-order
							// item stays empty.
							Toast.makeText(mContext, "上一条还没做，先做上一条", Toast.LENGTH_SHORT).show();
							mTvContent.setText("");
							InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(mTvContent.getWindowToken(), 0);
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
			});
			//点击editView后。
			mTvContent.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Checks run on finger lift only, so down and move events pass straight to the
					// EditText.
					if(event.getAction() == MotionEvent.ACTION_UP){
						boolean result = mListener == null
								|| mListener.OnFieldLayoutClicked(sort, EquipEditLayout.this.fieldType, EquipEditLayout.this.position);
						if (!result) {
							Toast.makeText(mContext, "上一条还没做，先做上一条", Toast.LENGTH_SHORT).show();
							mTvContent.setText("");
							InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(mTvContent.getWindowToken(), 0);
							// Returning true consumes the lift, so the EditText does not handle
							// this tap.
							return true;
						} else if(isImage == 1) {
							Log.i("需要拍照");
							if (TextUtils.isEmpty(imageId)) {
								Log.i("还没拍照");
								setTag("image");
								Intent intent = new Intent(mContext, QPIMediaActivity.class);
								intent.putExtra("hideVideo", true);
								intent.putExtra("hideVoice", true);
								mActivity.startActivityForResult(intent, EquipEditLayout.this.position);
								mTvContent.setText("");
								InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(mTvContent.getWindowToken(), 0);
								return true;
							} else {
								Log.i("已经拍照");
							}
						}
						if (isScan == 1) {
							Log.i("需要扫码");
							if (TextUtils.isEmpty(scanComment)) {
								Log.i("还没扫码");
								setTag("scan");
								Intent intent = new Intent(mContext, CaptureActivity.class);
								mActivity.startActivityForResult(intent, EquipEditLayout.this.position);
								mTvContent.setText("");
								InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(mTvContent.getWindowToken(), 0);
								return true;
							} else {
								Log.i("已经扫码");
							}
						}
					}
					// False lets the EditText handle the event normally, placing the cursor and
					// opening the keyboard.
					return false;
				}
			});

			lenght = dataJO.optString("colLength");
			InputFilter[] filters = null;
			// colLength 20 caps input at 20 characters; empty or non-numeric text makes parseInt
			// throw, the exception is swallowed and no filter is set.
			try {
				int length = Integer.parseInt(lenght);
				filters = new InputFilter[] { new InputFilter.LengthFilter(length) };
			} catch (Exception e) {
			}
			// setFilters replaces every filter already on the EditText.
			if (filters != null)
				setFilters(filters);
			mTvDetail = (TextView) findViewById(R.id.tvDetail);
			mTvDetail.setText(dataJO.optString("detail"));
			mIvArrow = (ImageView) findViewById(R.id.ivArrow);
			// The arrow appears only when there is detail text to expand.
			if (PublicFunctions.isStringNullOrEmpty(mTvDetail.getText().toString())) {
				mIvArrow.setVisibility(View.GONE);
			} else {
				mIvArrow.setVisibility(View.VISIBLE);
			}
			mIvArrow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap flips the detail between shown and hidden and swaps the arrow icon
					// to match.
					if (mTvDetail.getVisibility() == View.VISIBLE) {
						mTvDetail.setVisibility(View.GONE);
						mIvArrow.setBackgroundResource(R.drawable.arrow_down2);
					} else {
						mTvDetail.setVisibility(View.VISIBLE);
						mIvArrow.setBackgroundResource(R.drawable.arrow_up2);
					}
				}
			});
		}
	}

	public void setContent(final String text, final String detail) {
		// Delegates with paramId -1, and from there with an empty pmpKey, to the full overload.
		setContent(text, detail, -1);
	}

	public void setContent(final String text, final String detail, long paramId) {
		setContent(text, detail, paramId, "");
	}

	public void setContent(final String text, final String detail, long paramId,
			String pmpKey) {
		mTvText = (TextView) findViewById(R.id.tv);
		mTvContent = (EditText) findViewById(R.id.et);
		mTvText.setText(text);
		this.paramId = paramId;
		this.pmpKey = pmpKey;
		// An empty detail clears the typed text and keeps any earlier hint; otherwise the detail
		// becomes the hint.
		if (PublicFunctions.isStringNullOrEmpty(detail)) {
			mTvContent.setText("");
		} else {
            mTvContent.setHint(detail);
            // The hint is captured once so the focus listener can restore it; while focused the
            // hint is null, so getContent on an empty focused box returns an empty string.
            final String oldHint = mTvContent.getHint().toString();
            mTvContent
                    .setOnFocusChangeListener(new OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                mTvContent.setHint(null);
                            } else {
                                mTvContent.setHint(oldHint);
                            }
                        }
                    });
		}
	}

	public String getText() {
		// Returns the label, including any units suffix added by initField.
		return mTvText.getText().toString();
	}

	public String getContent() {
		String content = mTvContent.getText().toString();
		// Falls back to the hint (the default or detail text), so an untouched field reports that
		// value; with no hint the empty text is returned.
		if (PublicFunctions.isStringNullOrEmpty(content)) {//EditText提示文字
			if (mTvContent.getHint() == null) {
				return content;
			}else {
				return mTvContent.getHint().toString();
			}
		} else {
			return content;
		}
	}

	public String getDetail() {
		// Requires initField to have run, since mTvDetail is only looked up there.
		return mTvDetail.getText().toString();
	}

	public long getParamId() {
		return paramId;
	}

	public String getPmpKey() {
		return pmpKey;
	}

	public void setInputType(int type) {
		mTvContent.setInputType(type);
	}

	public void setFilters(InputFilter[] filters) {
		mTvContent.setFilters(filters);
	}

	public boolean isNull() {
		// True only when there is neither typed text nor a hint to fall back on.
		return PublicFunctions.isStringNullOrEmpty(mTvContent.getText()
				.toString())
				&& TextUtils.isEmpty(mTvContent.getHint());
	}

	public String getType() {
		return fieldType;
	}

	public void setType(final String type) {
		this.fieldType = type;
		if ("num".equals(type)) {
			// DigitsKeyListener(false, true) allows digits and a decimal point but no sign, so
			// 12.5 can be typed and -3 cannot.
			mTvContent.setKeyListener(new DigitsKeyListener(false, true));
		}
	}

	public String getLenght() {
		return lenght;
	}

	public void setLenght(String leng) {
		// Stores the text only; unlike initField it installs no length filter.
		this.lenght = leng;
	}

	public String getIsRequired() {
		return isRequired;
	}

	public void setIsRequired(String requ) {
		this.isRequired = requ;
	}

	public String getUpperLimit() {
		return upperLimit;
	}

	public void setUpperLimit(String upper) {
		this.upperLimit = upper;
	}

	public String getFloorLimit() {
		return floorLimit;
	}

	public void setFloorLimit(String floor) {
		this.floorLimit = floor;
	}

	public boolean ismHasChange() {
		return mHasChange;
	}

	public int getIsImage() {
		return isImage;
	}

	public int getIsScan() {
		return isScan;
	}

	public int getSort() {
		return sort;
	}

	public int getPosition() {
		return position;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String id) {
		// A non-empty id lets later input through the photo check.
		this.imageId = id;
	}

	public String getScanComment() {
		return scanComment;
	}

	public void setScanComment(String data) {
		// A non-empty value lets later input through the scan check.
		this.scanComment = data;
	}



}
