/*
 * Builds one labelled row of a detail form by inflating a shared layout and switching which of its
 * value widgets is shown. The row's look comes either from XML attributes, read in the constructor
 * before the layout is built, or from a DetailItem passed to setDetailItem, which resets the row
 * and then applies the item's style, value, button, arrow, attachments and hint. setItemStyle is
 * the single switch: each style hides every value widget but its own, and when the edit field is
 * visible it attaches a watcher that copies edits back into the current DetailItem. Attachment
 * rows download server files on tap and report the updated holder list through
 * MediaDownloadListener, while grid rows report picks through OnItemSelectListener.
 */
package com.talvifen.ui.customviews;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.equipment.R;
import com.talvifen.model.DataHolder;
import com.talvifen.model.DetailItem;
import com.talvifen.ui.customviews.selectview.SingleSelectCheckBoxs;
import com.talvifen.util.DowloadListener;
import com.talvifen.util.DownloadFileByUUID;
import com.talvifen.util.PublicFunctions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A LinearLayout whose only child is the inflated row; every widget field below points into that
 * child, so all are set in initView, which each constructor calls.
 */
public class CommonDetailItemView extends LinearLayout {

	/**
	 * Chooses which value widget setItemStyle shows; TEXT_HIGHLIGHT shares the DEFAULT branch with
	 * highlighting on, and EDIT_BUTTON is EDIT plus the right-hand button.
	 */
	public enum ItemStyle {
		DEFAULT, SELECT, EDIT, EDIT_BUTTON, TEXT_HIGHLIGHT, DEADLINE, SELECT_SINGLE, NUMBER, ITEMS_GRID,CUSTOM
	};

	/**
	 * Also cast to Activity when an attachment is tapped and when sizing the title, so attachment
	 * rows need an Activity context.
	 */
	private Context mContext;
	private LayoutInflater mInflater;

	// 布局
	private View mRootView, mHeaderView, mFooterView, mDividerView;
	private View mDeadlineView, mContentView, mMediaParentView, mNumberView;
	private View mArrowView,mSelectSingleView;
	private LinearLayout mMediaLinearLayout;
	private LinearLayout mCustomView;
	private ImageView mImageView;
	private TextView mTitleText, mValueText, mRightButton;
	private EditText mValueEdit;
	private CheckBox mDeadlineCheckBox;
	private SingleSelectCheckBoxs mSingleSelectCheckBoxs;
	private OnItemSelectListener mOnItemSelectListener;
	/**
	 * 多选单选的RaidioButton集合
	 */
	private List<RadioButton> mSelectSingleItemViews;

	// 样式属性
	private String mTitle = "";
	private ItemStyle mStyle = ItemStyle.DEFAULT;
	/**
	 * Set to 15 dp in pixels in initView and used as the header's top margin or the footer's
	 * bottom margin.
	 */
	private int mItemMargin;
	/**
	 * These field defaults hold only with the one-argument constructor; the XML constructors
	 * overwrite all four from attributes, where header and footer default to visible.
	 */
	private boolean isDividerVisible = true;
	private boolean isHearderVisible = false;
	private boolean isFooterVisible = false;
	private boolean isTextHighlight = false;
	/**
	 * Only stored and returned; set from the detail_item_group attribute when it is present and
	 * non-empty.
	 */
	private String groupId;

	/**
	 * The same list passed to setMediaDataHolders; a finished download changes one of its holders
	 * in place and hands the list back out.
	 */
	private List<DataHolder> mMediaDataHolders;
	/**
	 * The item last given to setDetailItem; the edit watcher and the download callback write into
	 * it, and both skip the write while it is null.
	 */
	private DetailItem mDetailItem;
	// 是否可以选择截止日期
	private boolean mIsDeadlineCanSelect = true;

	private MediaDownloadListener mMediaDownloadListener;

	/**
	 * Kept so setItemStyle can detach the previous watcher before adding a new one; without that,
	 * each style change would stack another watcher on the edit field.
	 */
	private TextWatcher mValueWatcher;

	/**
	 * Without attributes, the style and the visibility flags keep their field defaults.
	 */
	public CommonDetailItemView(Context context) {
		super(context);
		mContext = context;
		initView(context);
	}

	public CommonDetailItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Attributes must be read before initView, which applies mStyle and the visibility flags.
		setCustomAttributes(attrs);
		initView(context);
	}

	@TargetApi(11)
	public CommonDetailItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setCustomAttributes(attrs);
		initView(context);
	}

	public void setOnItemSelectListener(OnItemSelectListener listener) {
		mOnItemSelectListener = listener;
	}

	/**
	 * Order matters: initItemView first clears the title, value and click listener, then the style
	 * is applied before the value so the value lands in the widget that style shows. A null item
	 * style leaves the row in DEFAULT and the value goes to the text view. An empty value is
	 * skipped, leaving the cleared text.
	 */
	public void setDetailItem(DetailItem item) {
		mDetailItem = item;
		initItemView();
		ItemStyle style = item.getItemStyle();
		setTitle(item.getTitle());

		if (item.getItemStyle() != null) {
			setItemStyle(item.getItemStyle());
		}

		// 赋值
		if (!PublicFunctions.isStringNullOrEmpty(item.getValue())) {
			// These three styles show the edit field; setting it also fires the watcher, which
			// writes the same value back into the item.
			if (style == ItemStyle.EDIT || style == ItemStyle.EDIT_BUTTON || style == ItemStyle.DEADLINE) {
				setEditValue(item.getValue());
			} else {
				setTextValue(item.getValue());
			}
		}

		// -1 means no button; even with a drawable, a null listener keeps the image hidden.
		if (item.getDrawableId() != -1) {
			setButtonView(item.getDrawableId(), item.getImageClickListener());
		}

		setViewClickListener(item.getViewClickListener());
		// Arrow and highlight are only switched on here; a false flag keeps whatever the style
		// already chose.
		if (item.isArrowViewVisible()) {
			setIsArrowViewVisible(true);
		}

		if (item.getMediaDataHolders() != null) {
			setMediaDataHolders(item.getMediaDataHolders());
		}

		if (item.isTextHighlight()) {
			setTextHighlight(true);
		}
		// The hint goes to the text view, so it shows only in styles where that view is visible.
		if (!PublicFunctions.isStringNullOrEmpty(item.getHint())) {
			mValueText.setHint(item.getHint());
		}
	}

	public void setOnMediaDownloadListener(MediaDownloadListener listener) {
		mMediaDownloadListener = listener;
	}

	/**
	 * Resets to an empty DEFAULT row with no row click listener; the DEFAULT branch also hides
	 * attachments, the button image and the right button.
	 */
	public void initItemView() {
		setTitleAndValue("", "");
		setViewClickListener(null);
		setItemStyle(ItemStyle.DEFAULT);
	}

	/**
	 * Each branch sets the visibility of every value widget, so nothing from the previous style
	 * stays visible. EDIT, EDIT_BUTTON, DEADLINE and NUMBER fix the content height to
	 * item_common_height; the others wrap content. lp is edited by the branches and applied once
	 * after them.
	 */
	public void setItemStyle(ItemStyle style) {
		mStyle = style;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
		if (mStyle == ItemStyle.SELECT) {
			setIsArrowViewVisible(true);
			mValueText.setVisibility(View.VISIBLE);
			mValueText.setSingleLine(false);
			mValueText.setHint(R.string.options);
			mValueEdit.setVisibility(View.GONE);
			mImageView.setOnClickListener(null);
			mImageView.setVisibility(View.GONE);
			mMediaParentView.setVisibility(View.GONE);
			mDeadlineView.setVisibility(View.GONE);
			mSelectSingleView.setVisibility(View.GONE);
			mNumberView.setVisibility(View.GONE);
			mSingleSelectCheckBoxs.setVisibility(View.GONE);
			mCustomView.setVisibility(View.GONE);
			mRightButton.setVisibility(View.GONE);
			lp.height = LayoutParams.WRAP_CONTENT;
		} else if (mStyle == ItemStyle.EDIT || mStyle == ItemStyle.EDIT_BUTTON) {
			setIsArrowViewVisible(false);
			mValueText.setVisibility(View.GONE);
			mValueEdit.setVisibility(View.VISIBLE);
			mImageView.setOnClickListener(null);
			mImageView.setVisibility(View.GONE);
			mMediaParentView.setVisibility(View.GONE);
			mDeadlineView.setVisibility(View.GONE);
			mSelectSingleView.setVisibility(View.GONE);
			mNumberView.setVisibility(View.GONE);
			mSingleSelectCheckBoxs.setVisibility(View.GONE);
			mCustomView.setVisibility(View.GONE);
			mRightButton.setVisibility(mStyle == ItemStyle.EDIT_BUTTON ? View.VISIBLE : View.GONE);
			lp.height = mContext.getResources().getDimensionPixelOffset(R.dimen.item_common_height);
			// Restores the edit field, which a DEADLINE row may have left disabled by an unchecked
			// box or non-focusable, and drops its date-picker click listener.
			mValueEdit.setBackgroundResource(R.drawable.task_record_edit_text_bg);
			mValueEdit.setClickable(true);
			mValueEdit.setEnabled(true);
			mValueEdit.setFocusable(true);
			mValueEdit.setFocusableInTouchMode(true);
			mValueEdit.setOnClickListener(null);
		} else if (mStyle == ItemStyle.DEADLINE) {
			setIsArrowViewVisible(false);
			mValueText.setVisibility(View.GONE);
			mValueEdit.setVisibility(View.VISIBLE);
			mImageView.setOnClickListener(null);
			mImageView.setVisibility(View.GONE);
			mMediaParentView.setVisibility(View.GONE);
			mDeadlineView.setVisibility(View.VISIBLE);
			mSelectSingleView.setVisibility(View.GONE);
			mNumberView.setVisibility(View.GONE);
			mSingleSelectCheckBoxs.setVisibility(View.GONE);
			mCustomView.setVisibility(View.GONE);
			mRightButton.setVisibility(View.GONE);
			lp.height = mContext.getResources().getDimensionPixelOffset(R.dimen.item_common_height);
			// The field is not focusable, so no keyboard opens; a tap opens the date picker
			// instead, but only while mIsDeadlineCanSelect is true.
			mValueEdit.setFocusable(false);
			mValueEdit.setFocusableInTouchMode(false);
			mValueEdit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(mIsDeadlineCanSelect){
						// todayTime is captured at tap time and is the lower bound for the picked
						// date.
						final Calendar c = Calendar.getInstance();
						final Date date = new Date();
						c.setTime(date);
						final SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
						final String todayTime = sdfTime.format(date);
						DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
	
							@Override
							public void onDateSet(DatePicker view, int year, int monthOfYear, int selectday) {
								final Calendar x = Calendar.getInstance();
								// DatePicker months are zero-based, as Calendar.set expects, so no
								// adjustment is needed.
								x.set(year, monthOfYear, selectday);
								String selTime = sdfTime.format(x.getTime());
								// Zero-padded yyyy-MM-dd strings sort in date order, so a positive
								// result means the pick is before today: a day earlier gives a
								// smaller string, the toast shows and the field keeps its text.
								// Today itself compares as 0 and is accepted.
								int nCompre = todayTime.compareTo(selTime);
								if (nCompre > 0) {
									Toast.makeText(mContext, getResources().getString(R.string.dead_line_cannot_early_today), Toast.LENGTH_SHORT).show();
								} else {
									mValueEdit.setText(selTime);
								}
							}
						};
						// The picker opens on today's year, zero-based month and day.
						PublicFunctions.showDatePickerDialog(mContext, listener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
					}
				}
			});
			// Unchecking greys out and disables the edit field, and checking restores the editable
			// look; callers read the box through getDeadlineIsChecked.
			mDeadlineCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						mValueEdit.setBackgroundResource(R.drawable.task_record_edit_text_bg);
						mValueEdit.setClickable(true);
						mValueEdit.setEnabled(true);
					} else {
						mValueEdit.setBackgroundResource(R.color.darker_gray);
						mValueEdit.setClickable(false);
						mValueEdit.setEnabled(false);
					}
				}
			});
		} else if (mStyle == ItemStyle.SELECT_SINGLE) {//单选（有是 按钮）无输入框
			setIsArrowViewVisible(false);
			mValueText.setVisibility(View.GONE);
			mValueEdit.setVisibility(View.GONE);
			mImageView.setOnClickListener(null);
			mImageView.setVisibility(View.GONE);
			mMediaParentView.setVisibility(View.GONE);
			mDeadlineView.setVisibility(View.GONE);
			mSelectSingleView.setVisibility(View.VISIBLE);
			mNumberView.setVisibility(View.GONE);
			mSingleSelectCheckBoxs.setVisibility(View.GONE);
			mCustomView.setVisibility(View.GONE);
			mRightButton.setVisibility(View.GONE);
			lp.height = LayoutParams.WRAP_CONTENT;
			// A fresh list each time this style is applied; index 0 is rbtnRequestSatisfied and
			// index 1 rbtnCorrective, which getSelectSingleSelectPosition relies on.
			mSelectSingleItemViews=new ArrayList<RadioButton>();
			mSelectSingleItemViews.add((RadioButton)this.findViewById(R.id.rbtnRequestSatisfied));
			mSelectSingleItemViews.add((RadioButton)this.findViewById(R.id.rbtnCorrective));
		} else if (mStyle == ItemStyle.NUMBER) {
			setIsArrowViewVisible(false);
			mValueText.setVisibility(View.GONE);
			mValueEdit.setVisibility(View.GONE);
			mImageView.setOnClickListener(null);
			mImageView.setVisibility(View.GONE);
			mMediaParentView.setVisibility(View.GONE);
			mDeadlineView.setVisibility(View.GONE);
			mSelectSingleView.setVisibility(View.GONE);
			mNumberView.setVisibility(View.VISIBLE);
			mSingleSelectCheckBoxs.setVisibility(View.GONE);
			mCustomView.setVisibility(View.GONE);
			mRightButton.setVisibility(View.GONE);
			lp.height = mContext.getResources().getDimensionPixelOffset(R.dimen.item_common_height);
		} else if (mStyle == ItemStyle.ITEMS_GRID) {
			setIsArrowViewVisible(false);
			mValueText.setVisibility(View.GONE);
			mValueEdit.setVisibility(View.GONE);
			mImageView.setOnClickListener(null);
			mImageView.setVisibility(View.GONE);
			mMediaParentView.setVisibility(View.GONE);
			mDeadlineView.setVisibility(View.GONE);
			mSelectSingleView.setVisibility(View.GONE);
			mNumberView.setVisibility(View.GONE);
			// Showing the grid does not fill it; its contents come from setItemsGrid.
			mSingleSelectCheckBoxs.setVisibility(View.VISIBLE);
			mCustomView.setVisibility(View.GONE);
			mRightButton.setVisibility(View.GONE);
			lp.height = LayoutParams.WRAP_CONTENT;
		} else if(mStyle == ItemStyle.CUSTOM){
			setIsArrowViewVisible(false);
			mValueText.setVisibility(View.GONE);
			mValueText.setSingleLine(false);
			mValueEdit.setVisibility(View.GONE);
			mImageView.setOnClickListener(null);
			mImageView.setVisibility(View.GONE);
			mMediaParentView.setVisibility(View.GONE);
			mDeadlineView.setVisibility(View.GONE);
			mSelectSingleView.setVisibility(View.GONE);
			mNumberView.setVisibility(View.GONE);
			mSingleSelectCheckBoxs.setVisibility(View.GONE);
			// Holds whatever setCustomView added; switching to another style hides it but keeps
			// its children.
			mCustomView.setVisibility(View.VISIBLE);
			mRightButton.setVisibility(View.GONE);
			lp.height = LayoutParams.WRAP_CONTENT;
		} else {
			setIsArrowViewVisible(false);
			mValueText.setVisibility(View.VISIBLE);
			mValueText.setSingleLine(false);
			mValueEdit.setVisibility(View.GONE);
			mImageView.setOnClickListener(null);
			mImageView.setVisibility(View.GONE);
			mMediaParentView.setVisibility(View.GONE);
			mDeadlineView.setVisibility(View.GONE);
			mSelectSingleView.setVisibility(View.GONE);
			mNumberView.setVisibility(View.GONE);
			mCustomView.setVisibility(View.GONE);
			mRightButton.setVisibility(View.GONE);
			mSingleSelectCheckBoxs.setVisibility(View.GONE);
			lp.height = LayoutParams.WRAP_CONTENT;
			// Only DEFAULT and TEXT_HIGHLIGHT reach this branch; DEFAULT clears any highlight a
			// previous style left.
			if (mStyle == ItemStyle.TEXT_HIGHLIGHT) {
				setTextHighlight(true);
			} else {
				setTextHighlight(false);
			}
		}
		mContentView.setLayoutParams(lp);
		// The old watcher is removed in every style, and a new one added only when the edit field
		// is visible, so a hidden edit field never writes into the item.
		mValueEdit.removeTextChangedListener(mValueWatcher);
		if (mValueEdit.getVisibility() == View.VISIBLE) {
			mValueWatcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Every keystroke, and every setEditValue, overwrites the item's value with
					// the full field text.
					if (mDetailItem != null) {
						mDetailItem.setValue(s.toString());
					}
				}
			};
			mValueEdit.addTextChangedListener(mValueWatcher);
		}
	}

	// ---------------------------------------------------------------------------------------
	// Header,Footer,Divider
	// --------------------------------------------------------------------------------------
	public void setIsHeaderViewVisible(boolean isVisible) {
		setIsHeaderViewVisible(isVisible, false);
	}

	/**
	 * hasMagin true gives a zero top margin and false gives mItemMargin; initView passes true.
	 */
	public void setIsHeaderViewVisible(boolean isVisible, boolean hasMagin) {
		mHeaderView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		int magin = hasMagin ? 0 : mItemMargin;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
		lp.setMargins(0, magin, 0, 0);
		mHeaderView.setLayoutParams(lp);
	}

	public void setIsFooterViewVisible(boolean isVisible) {
		setIsFooterViewVisible(isVisible, false);
	}

	public void setIsFooterViewVisible(boolean isVisible, boolean hasMagin) {
		mFooterView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		// Here hasMagin true gives an mItemMargin bottom margin and false gives none.
		int magin = hasMagin ? mItemMargin : 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterView.getLayoutParams();
		lp.setMargins(0, 0, 0, magin);
		mFooterView.setLayoutParams(lp);
		// Footer and divider exclude each other: showing one hides the other. The calls do not
		// loop, because each calls the other only with false, which calls nothing further.
		if (isVisible)
			setIsDividerViewVisible(false);
	}

	public void setIsDividerViewVisible(boolean isVisible) {
		mDividerView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		if (isVisible)
			setIsFooterViewVisible(false);
	}

	// ---------------------------------------------------------------------------------------
	// TEXT
	// --------------------------------------------------------------------------------------
	public void setTitle(String text) {
		mTitleText.setText(text);
	}

	public void setTitle(int stringId) {
		mTitleText.setText(stringId);
	}

	public String getTitleText() {
		return mTitleText.getText().toString();
	}

	public TextView getTitleView() {
		return mTitleText;
	}

	public void setTextValue(int stringId) {
		mValueText.setText(stringId);
	}

	public void setTextValue(String text) {
		// Null or empty text passes through PublicFunctions.getDefaultIfEmpty before display; the
		// hint and edit setters below do the same.
		mValueText.setText(PublicFunctions.getDefaultIfEmpty(text));
	}

	public String getTextValue() {
		return mValueText.getText().toString();
	}

	/**
	 * Only EDIT reads and writes the edit field; every other style, including EDIT_BUTTON and
	 * DEADLINE, uses the text view.
	 */
	public void setValue(int stringId) {
		if (mStyle == ItemStyle.EDIT) {
			setEditValue(stringId);
		} else {
			setTextValue(stringId);
		}
	}

	public void setValue(String text) {
		if (mStyle == ItemStyle.EDIT) {
			setEditValue(text);
		} else {
			setTextValue(text);
		}
	}

	/**
	 * Follows the same EDIT-only rule as setValue.
	 */
	public String getValue() {
		if (mStyle == ItemStyle.EDIT) {
			return getEditValue();
		} else {
			return getTextValue();
		}
	}

	public void setTextHint(String text) {
		mValueText.setHint(PublicFunctions.getDefaultIfEmpty(text));
	}

	public void setTextHint(int stringId) {
		mValueText.setHint(stringId);
	}

	/**
	 * Highlight gives white text on the block background with padding; turning it off zeroes all
	 * padding, so padding set elsewhere on the value text is lost.
	 */
	public void setTextHighlight(boolean isHighlight) {
		if (isHighlight) {
			int margin = mContext.getResources().getDimensionPixelOffset(R.dimen.task_text_view_margin_left);
			int padding = mContext.getResources().getDimensionPixelOffset(R.dimen.qpi_detail_padding);
			mValueText.setPadding(margin, padding, margin, padding);
			mValueText.setTextColor(mContext.getResources().getColor(R.color.white));
			mValueText.setBackgroundColor(mContext.getResources().getColor(R.color.task_content_block_bg));
		} else {
			mValueText.setPadding(0, 0, 0, 0);
			mValueText.setTextColor(mContext.getResources().getColor(R.color.task_text_content_color));
			mValueText.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
		}
	}

	public void setEditValue(int stringId) {
		mValueEdit.setText(stringId);
	}

	public void setEditValue(String text) {
		mValueEdit.setText(PublicFunctions.getDefaultIfEmpty(text));
	}

	public void setEditHint(String text) {
		mValueEdit.setHint(PublicFunctions.getDefaultIfEmpty(text));
	}

	public void setEditHint(int stringId) {
		mValueEdit.setHint(stringId);
	}

	public void setEditBackgroundResource(int id) {
		mValueEdit.setBackgroundResource(id);
	}

	public String getEditValue() {
		return mValueEdit.getText().toString();
	}

	public EditText getValueEdit() {
		return mValueEdit;
	}

	/**
	 * Meaningful for DEADLINE rows, where the box is shown and drives the edit field's enabled
	 * state.
	 */
	public boolean getDeadlineIsChecked() {
		return mDeadlineCheckBox.isChecked();
	}

	public void setTextSingleLine(boolean isSingleLine) {
		mValueText.setSingleLine(isSingleLine);
	}

	public void setTitleAndValue(String title, String value) {
		setTitle(title);
		setTextValue(value);
	}

	/**
	 * These setters replace the whole input type rather than adding flags to it.
	 */
	public void setEditForNumber() {
		mValueEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	public void setEditForNumberDecimal() {
		mValueEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}

	public void setEditForTelephoneType() {
		mValueEdit.setInputType(InputType.TYPE_CLASS_PHONE);
	}

	public void setEditInput(int type) {
		mValueEdit.setInputType(type);
	}

	public void setRightButtonText(String text) {
		mRightButton.setText(text);
	}

	public void setRightButtonClick(OnClickListener listener) {
		mRightButton.setOnClickListener(listener);
	}

	public TextView getRightButton() {
		return mRightButton;
	}

	// ---------------------------------------------------------------------------------------
	// Click Listener
	// --------------------------------------------------------------------------------------
	public void setViewClickListener(OnClickListener listener) {
		setOnClickListener(listener);
	}

	public void setIsArrowViewVisible(boolean isVisible) {
		if (isVisible) {
			mArrowView.setVisibility(View.VISIBLE);
		} else {
			mArrowView.setVisibility(View.GONE);
		}
	}

	public void setViewBackgroundResource(int id) {
		mContentView.setBackgroundResource(id);
	}

	// ---------------------------------------------------------------------------------------
	// Attachments
	// --------------------------------------------------------------------------------------
	public void setMediaDataHolders(List<DataHolder> dataHolders) {
		// Rebuilds the attachment strip from scratch, so dataHolders must not be null. Each view
		// is tagged with its DataHolder so the shared click listener can find it, and holders for
		// which getAttachLayout returns null get no view. The strip is shown even when the list is
		// empty.
		mMediaDataHolders = dataHolders;
		mMediaLinearLayout.removeAllViews();
		for (int i = 0; i < dataHolders.size(); i++) {
			final DataHolder holder = dataHolders.get(i);
			View v = PublicFunctions.getAttachLayout(mInflater, holder);
			// When the title equals the sign string, the attachment view is replaced by an
			// inflated sign_attach_button layout.
			if (mTitleText != null && mContext.getString(R.string.sign).equals(mTitleText.getText().toString())) {
				int layoutId = holder.pathType == DataHolder.PATH_NET?R.layout.sign_attach_button :R.layout.sign_attach_button;
				v = mInflater.inflate(layoutId, null);
			}
			if (v != null) {
				v.setOnClickListener(listener);
				v.setClickable(true);
				v.setTag(holder);
				mMediaLinearLayout.addView(v);
			}
		}
		mMediaParentView.setVisibility(View.VISIBLE);
	}

	/**
	 * One listener for all attachment views; it keeps a single ProgressDialog field, reused across
	 * taps and passed back into showProgressDialog.
	 */
	private OnClickListener listener = new OnClickListener() {

		private ProgressDialog mProgressDialog;

		@Override
		public void onClick(View v) {
			// The view's context must be an Activity, or this cast fails.
			final Activity activity = (Activity) mContext;
			final DataHolder holder = (DataHolder) v.getTag();
			if (holder != null) {
				// 277：文件在服务器上，需先下载
				if (holder.pathType != DataHolder.PATH_NET) {
					File file = holder.mediaFile;
					if (!activity.isFinishing() ) {
						mProgressDialog = PublicFunctions.showProgressDialog(mContext, -1, R.string.please_wait_for_a_sec, true, false, mProgressDialog);
						PublicFunctions.doOpenFile(file.getPath(), mContext, mProgressDialog);
					}
				} else if (holder.pathType == DataHolder.PATH_NET) {
					// The dialog is skipped if the activity is finishing, but the download still
					// starts.
					if (!activity.isFinishing()) {
						mProgressDialog = PublicFunctions.showProgressDialog(mContext, -1, R.string.download_in_progress, true, false, mProgressDialog);
					}
					final DownloadFileByUUID dl = new DownloadFileByUUID(mContext);
					dl.setListener(new DowloadListener() {

						@Override
						public void onDownloadComplete() {
							if (!activity.isFinishing()) {
								mProgressDialog.dismiss();
							}
							String downloadPath = dl.getDownloadPath();
							if (!PublicFunctions.isStringNullOrEmpty(downloadPath)) {
								// The holder is changed in place inside mMediaDataHolders, so the
								// same list is pushed back to the item and the listener. The
								// item is only updated once setDetailItem has been called.
								holder.mediaFile = new File(downloadPath);
								// From now on the holder counts as local, so the next tap on the
								// same view opens the file instead of downloading it again.
								holder.pathType = DataHolder.PATH_SAVED;
								if (mDetailItem != null) {
									mDetailItem.setMediaDataHolders(mMediaDataHolders);
								}
								if (mMediaDownloadListener != null) {
									mMediaDownloadListener.onMediaDownload(mMediaDataHolders);
								}
							}
						}
					});
					// Set before execute, which starts the download of holder.fileId.
					dl.mShouldLockFile = false;
					dl.execute(holder.fileId);
				}
			}
		}
	};

	/**
	 * The listener decides visibility: a null listener hides the image whatever drawableId is.
	 */
	public void setButtonView(int drawableId, OnClickListener listener) {
		mImageView.setOnClickListener(listener);
		if (listener != null) {
			mImageView.setImageResource(drawableId);
			mImageView.setVisibility(View.VISIBLE);
		} else {
			mImageView.setVisibility(View.GONE);
		}
	}

	public void setIsDeadlineCanSelect(boolean isDeadlineCanSelect) {
		this.mIsDeadlineCanSelect = isDeadlineCanSelect;
	}

	/**
	 * Requires SELECT_SINGLE to have been applied, since only that creates the list. Returns the
	 * first checked index, or 0 when none is checked, so no selection reads the same as the first
	 * button.
	 */
	public int getSelectSingleSelectPosition() {
		for (int i = 0; i < mSelectSingleItemViews.size(); i++) {
			if (mSelectSingleItemViews.get(i).isChecked()) {
				return i;
			}
		}
		return 0;
	}
	
	public List<RadioButton> getSelectSingleItemViews() {
		return mSelectSingleItemViews;
	}

	/**
	 * Map keys are the list indices, so a picked position maps straight back to items: with items
	 * A and B, picking position 1 sends B to the OnItemSelectListener. That listener is read at
	 * pick time, so it may be set after this call.
	 */
	public void setItemsGrid(final List<String> items) {
		Map<Integer, String> mData = new HashMap<Integer, String>();
		for (int i = 0; i < items.size(); i++) {
			mData.put(i, items.get(i));
		}
		mSingleSelectCheckBoxs.setType(SingleSelectCheckBoxs.SingleSelectType.TEXT);
		mSingleSelectCheckBoxs.setData(mData);
		mSingleSelectCheckBoxs.setOnSelectListener(new SingleSelectCheckBoxs.OnSelectListener() {

			@Override
			public void onSelect(int position,boolean iseb) {
				if (mOnItemSelectListener != null) {
					mOnItemSelectListener.onItemSelect(items.get(position));
				}
			}
		});
	}

	public void setItemsGridSelect(String selectItemStr) {
		mSingleSelectCheckBoxs.setItemSelect(selectItemStr);
	}

	public void setItemGridTextColorList(ColorStateList c) {
		mSingleSelectCheckBoxs.setTextColorList(c);
	}

	public void setItemGridTextBgResId(int id) {
		mSingleSelectCheckBoxs.setTextBgResId(id);
	}

	@Override
	public void setVisibility(int visibility) {
		// On grid rows, visibility is forwarded to the grid selector as well as to this view.
		super.setVisibility(visibility);
		if (mStyle == ItemStyle.ITEMS_GRID) {
			mSingleSelectCheckBoxs.setVisibility(visibility);
		}
	}

	/**
	 * Appends, so repeated calls stack children instead of replacing the earlier custom view.
	 */
	public void setCustomView(View customView) {
		mCustomView.addView(customView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * The title's layout params are cast to RelativeLayout, so its parent in the inflated layout
	 * must be a RelativeLayout.
	 */
	public void setOutPadiingNull(){
		mContentView.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams) mTitleText.getLayoutParams();
		params.leftMargin=0;
		mTitleText.setLayoutParams(params);
	}
	
	// ---------------------------------------------------------------------------------------
	// Style Set
	// --------------------------------------------------------------------------------------
	private void setCustomAttributes(AttributeSet attrs) {
		// A missing or unknown style string leaves mStyle at DEFAULT. Header and footer default to
		// visible when their attributes are absent, unlike the field defaults.
		TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.CommonDetailItemViewEbei);
		mTitle = a.getString(R.styleable.CommonDetailItemViewEbei_detail_item_title);
		String style = a.getString(R.styleable.CommonDetailItemViewEbei_detail_item_style);
		if (mContext.getString(R.string.common_detail_item_style_select_ebei).equals(style)) {
			mStyle = ItemStyle.SELECT;
		} else if (mContext.getString(R.string.common_detail_item_style_edit_ebei).equals(style)) {
			mStyle = ItemStyle.EDIT;
		} else if (mContext.getString(R.string.common_detail_item_style_edit_with_button_ebei).equals(style)) {
			mStyle = ItemStyle.EDIT_BUTTON;
		} else if (mContext.getString(R.string.common_detail_item_style_text_highlight_ebei).equals(style)) {
			mStyle = ItemStyle.TEXT_HIGHLIGHT;
		} else if (mContext.getString(R.string.common_detail_item_style_deadline_ebei).equals(style)) {
			mStyle = ItemStyle.DEADLINE;
		} else if (mContext.getString(R.string.common_detail_item_style_select_single_ebei).equals(style)) {
			mStyle = ItemStyle.SELECT_SINGLE;
		} else if (mContext.getString(R.string.common_detail_item_style_number_ebei).equals(style)) {
			mStyle = ItemStyle.NUMBER;
		} else if (mContext.getString(R.string.common_detail_item_style_grid_ebei).equals(style)) {
			mStyle = ItemStyle.ITEMS_GRID;
		}else if (mContext.getString(R.string.common_detail_item_style_custom_ebei).equals(style)) {
			mStyle = ItemStyle.CUSTOM;
		}
		String group = a.getString(R.styleable.CommonDetailItemViewEbei_detail_item_group);
		if (!PublicFunctions.isStringNullOrEmpty(group)) {
			setGroupId(group);
		}
		isDividerVisible = a.getBoolean(R.styleable.CommonDetailItemViewEbei_detail_item_dividerVisible, true);
		isHearderVisible = a.getBoolean(R.styleable.CommonDetailItemViewEbei_detail_item_headerVisible, true);
		isFooterVisible = a.getBoolean(R.styleable.CommonDetailItemViewEbei_detail_item_footerVisible, true);
		isTextHighlight = a.getBoolean(R.styleable.CommonDetailItemViewEbei_detail_item_textIsHighlight, false);
		// Recycled only after the last attribute read.
		a.recycle();
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupId() {
		return groupId;
	}

	/**
	 * Inflates the row without a parent and adds it as the only child, looking up every widget
	 * first because setItemStyle touches them all.
	 */
	private void initView(Context context) {
		mInflater = LayoutInflater.from(mContext);
		mItemMargin = PublicFunctions.dp2px(mContext, 15);
		mRootView = mInflater.inflate(R.layout.view_common_detail_item_ebei, null);
		mHeaderView = mRootView.findViewById(R.id.view_header);
		mFooterView = mRootView.findViewById(R.id.view_footer);
		mDividerView = mRootView.findViewById(R.id.view_divider);
		mContentView = mRootView.findViewById(R.id.view_content);
		mTitleText = (TextView) mRootView.findViewById(R.id.tv_title);
		mValueText = (TextView) mRootView.findViewById(R.id.tv_value);
		mValueEdit = (EditText) mRootView.findViewById(R.id.et_value);
		mArrowView = (View) mRootView.findViewById(R.id.iv_arrow);
		mImageView = (ImageView) mRootView.findViewById(R.id.iv_image);
		mMediaParentView = (View) mRootView.findViewById(R.id.HorizontalScrollView);
		mMediaLinearLayout = (LinearLayout) mRootView.findViewById(R.id.attachment_layout);
		mDeadlineView = (View) mRootView.findViewById(R.id.view_deadline);
		mDeadlineCheckBox = (CheckBox) mRootView.findViewById(R.id.cb_deadline);
		mSelectSingleView=(View) mRootView.findViewById(R.id.view_select_single);
		mNumberView=(View) mRootView.findViewById(R.id.view_number);
		mSingleSelectCheckBoxs = (SingleSelectCheckBoxs) mRootView.findViewById(R.id.singleSelectCheckBoxs_layout);
		mCustomView=(LinearLayout) mRootView.findViewById(R.id.view_custom);
		mRightButton=(TextView) mRootView.findViewById(R.id.right_button);
		addView(mRootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		if(getContext() instanceof Activity){
			// The title width is fixed to a quarter of the screen width: on a 1080-pixel-wide
			// screen it is exactly 270 pixels. Non-Activity contexts skip this.
			int width = (PublicFunctions.getScreenSize(((Activity)getContext())).width*1)/4;
			mTitleText.setMinWidth(width);
			mTitleText.setMaxWidth(width);
		}
		mTitleText.setText(mTitle);
		// Applied after the lookups; the visibility calls follow, and because a visible footer
		// hides the divider, the footer attribute wins over dividerVisible.
		setItemStyle(mStyle);
		if (!isDividerVisible) {
			setIsDividerViewVisible(false);
		}
		setIsHeaderViewVisible(isHearderVisible, true);
		setIsFooterViewVisible(isFooterVisible, false);
		if (isTextHighlight) {
			setTextHighlight(true);
		}

	}

	/**
	 * Receives the whole holder list after a download has moved one holder to a local file.
	 */
	public interface MediaDownloadListener {

		public void onMediaDownload(List<DataHolder> mediaHolders);

	}
	
	/**
	 * Receives the picked grid item's text, not its index.
	 */
	public interface OnItemSelectListener {
		public void onItemSelect(String select);
	}
	
}
