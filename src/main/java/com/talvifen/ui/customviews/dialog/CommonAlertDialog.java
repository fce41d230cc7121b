/*
 * A dialog built from one inflated layout that can show an alert, a progress indicator, a select
 * row, a string list or a caller-supplied view. The setters only store fields; initData applies
 * all of them to the views, so it has to run after configuration for the settings to appear. Each
 * button, and the select row, routes its click to an optional listener and otherwise dismisses the
 * dialog. ListAdapter draws mList and, in SINGLE mode, keeps one checked entry in mSelectMap.
 * getClone copies most settings into a new dialog for another context.
 */
package com.talvifen.ui.customviews.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.equipment.R;
import com.talvifen.util.PublicFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonAlertDialog extends Dialog {

	Button mCancelView;

	Button mOkView;

	Button mMidView;

	TextView mTitleText;

	TextView mMessageText;

	TextView mProgressMessageText;

	View mViewProgress;

	View mViewButton;

	View mViewSelect;

	View mViewParent;

	TextView mSelectValue;

	LinearLayout mCustomView;

	ListView mListView;

	private String title;

	private String message;

	private String btnOkText;

	private String btnCancelText;

	private String btnMidText;

	private String selectValue;

	/**
	 * -1 means keep the layout's gravity; initData applies the value only when it is above -1.
	 */
	private int messageGravity = -1;

	/**
	 * Used for inflation, dp conversion and colours; setActivityContext can replace it later,
	 * which affects rows ListAdapter inflates afterwards but not the views initView already built.
	 */
	private Context mContext;

	private OnBtnClickListener mOkClickListener;

	private OnBtnClickListener mCancelClickListener;

	private OnBtnClickListener mMidClickListener;

	private OnBtnClickListener mSelectClickListener;

	private DialogInterface.OnDismissListener mOnDismissListener;

	private DialogStyle mDialogStyle = DialogStyle.ALERT;
	
	private ListMode mListMode = ListMode.NORMAL;

	private List<String> mList = new ArrayList<>();

	private boolean isButtonVisible = true;

	private boolean isCancelButtonVisible = true;

	private View mRootView;

	private View customItemView;

	/**
	 * Selection keyed by item text, so duplicate strings in the list share one checked state.
	 */
	private Map<String,Boolean> mSelectMap = new HashMap<>();
	
	private BaseAdapter mAdapter;

	private AdapterView.OnItemClickListener onItemClickListener;

	public enum ListMode{
		NORMAL,SINGLE,OPTION
	}
	public CommonAlertDialog(Context context) {
		super(context, R.style.CustomDimFullDialog);
		initView(context);
	}

	public CommonAlertDialog(Context context, int themeResId) {
		super(context, themeResId);
		initView(context);
	}

	public interface OnBtnClickListener {
		public void onClick(View view, CommonAlertDialog alertDialog);
	}

	/**
	 * A set listener replaces the default dismiss, so it must call dismiss itself if the dialog
	 * should close; the other three click handlers follow the same rule.
	 */
	void onOkClick(View view) {
		if (mOkClickListener != null) {
			mOkClickListener.onClick(view, this);
		} else {
			dismiss();
		}
	}

	void onCancelClick(View view) {
		if (mCancelClickListener != null) {
			mCancelClickListener.onClick(view, this);
		} else {
			dismiss();
		}
	}

	void onMidClick(View view) {
		if (mMidClickListener != null) {
			mMidClickListener.onClick(view, this);
		} else {
			dismiss();
		}
	}

	void onSelectClick(View view) {
		if (mSelectClickListener != null) {
			mSelectClickListener.onClick(view, this);
		} else {
			dismiss();
		}
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setButtonText(String ok, String cancel) {
		btnOkText = ok;
		btnCancelText = cancel;
	}

	public void setButtonMidText(String mid) {
		btnMidText = mid;
	}

	public void setMessageGravity(int gravity) {
		messageGravity = gravity;
	}

	public void setSelectValue(String text) {
		selectValue = text;
	}

	/**
	 * Unlike setSelectValue, this also updates the label at once, passing the text through
	 * getDefaultIfEmpty.
	 */
	public void updateSelectValue(String text) {
		setSelectValue(text);
		if (mSelectValue != null) {
			mSelectValue.setText(PublicFunctions.getDefaultIfEmpty(text));
		}
	}

	public void setCustomView(View view) {
		customItemView = view;
	}

	public void setList(List<String> list) {
		// The entries are copied, so later changes to the caller's list are not seen; a null or
		// empty argument leaves the list empty.
		mList.clear();
		
		if (list != null && list.size() > 0) {
			mList.addAll(list);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		onItemClickListener = itemClickListener;
	}

	public void setListMode(ListMode mode) {
		mListMode = mode;
	}

	public void setCancelButtonVisible(boolean cancelButtonVisible) {
		isCancelButtonVisible = cancelButtonVisible;
	}

	public void setButtonVisible(boolean buttonVisible) {
		isButtonVisible = buttonVisible;
	}

	public void setOkClickListener(OnBtnClickListener onClickListener) {
		mOkClickListener = onClickListener;
	}

	public void setCancelClickListener(OnBtnClickListener onClickListener) {
		mCancelClickListener = onClickListener;
	}

	public void setMidClickListener(OnBtnClickListener onClickListener) {
		mMidClickListener = onClickListener;
	}

	public void setSelectClickListener(OnBtnClickListener onClickListener) {
		mSelectClickListener = onClickListener;
	}

	public void setDismissClickListener(OnDismissListener dismissListener) {
		mOnDismissListener = dismissListener;
	}

	public DialogInterface.OnDismissListener getDismissClickListener() {
		return mOnDismissListener;
	}

	public void setStyle(DialogStyle dialogStyle) {
		mDialogStyle = dialogStyle;
	}

	public void initView(Context context) {
		mContext = context;
		View rootView = LayoutInflater.from(mContext).inflate(R.layout.ebei_view_message_dialog, null);

		mTitleText = (TextView) rootView.findViewById(R.id.tv_title);
		
		mMessageText = (TextView) rootView.findViewById(R.id.tv_message);

		mOkView = (Button) rootView.findViewById(R.id.btn_ok);
		mOkView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onOkClick(v);
			}
		});
		mCancelView = (Button) rootView.findViewById(R.id.btn_cancel);
		mCancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCancelClick(v);
			}
		});
		mMidView = (Button) rootView.findViewById(R.id.btn_mid);
		mMidView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onMidClick(v);
			}
		});

		mProgressMessageText = (TextView) rootView.findViewById(R.id.tv_message2);

		mViewButton = rootView.findViewById(R.id.view_button);
		mViewProgress = rootView.findViewById(R.id.view_progress);
		mViewParent = rootView.findViewById(R.id.view_parent);

		mViewSelect = rootView.findViewById(R.id.view_select);
		mViewSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSelectClick(v);
			}
		});
		mSelectValue = (TextView) rootView.findViewById(R.id.tv_select_value);

		mListView = (ListView) rootView.findViewById(R.id.view_list);

		mCustomView = (LinearLayout) rootView.findViewById(R.id.view_custom);
		// Vertical padding is one sixth of the screen height, so a 1920 px tall screen gives 320
		// px top and bottom; horizontal padding is 20 dp converted to pixels.
		int screenHeight = PublicFunctions.getScreenSize((Activity) mContext).height;
		int marginH = 20; //dp
		int marginV = screenHeight / 6;
		marginH = PublicFunctions.dp2px(mContext, marginH);

		rootView.setPadding(marginH, marginV, marginH, marginV);

		setContentView(rootView);
		this.mRootView = rootView;
	}

	public void initData() {
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The window is anchored bottom-left and stretched to the full display width; the root
		// padding then sets the visible margins.
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		lp.width = mContext.getResources().getDisplayMetrics().widthPixels;
		dialogWindow.setAttributes(lp);

		if (PublicFunctions.isStringNullOrEmpty(title)) {
			mTitleText.setVisibility(View.GONE);
		} else {
			mTitleText.setText(title);
			mTitleText.setVisibility(View.VISIBLE);
		}

		mMessageText.setText(message);
		mMessageText.setMovementMethod(ScrollingMovementMethod.getInstance());
		if (messageGravity > -1) {
			mMessageText.setGravity(messageGravity);
		}

		if (!PublicFunctions.isStringNullOrEmpty(btnOkText)) {
			mOkView.setText(btnOkText);
		}
		if (!PublicFunctions.isStringNullOrEmpty(btnCancelText)) {
			mCancelView.setText(btnCancelText);
		}

		if (PublicFunctions.isStringNullOrEmpty(btnMidText)) {
			mMidView.setVisibility(View.GONE);
		} else {
			mMidView.setText(btnMidText);
			mMidView.setVisibility(View.VISIBLE);
		}

		// The OK button gets a different background selector depending on whether the cancel
		// button shares its row.
		if (isCancelButtonVisible) {
			mCancelView.setVisibility(View.VISIBLE);
			mOkView.setBackgroundResource(R.drawable.ebei_dialog_btn_bg_right_selector);
		} else {
			mCancelView.setVisibility(View.GONE);
			mOkView.setBackgroundResource(R.drawable.ebei_dialog_btn_bg_left_and_right_selector);
		}

		// Progress mode shows the message in the progress text rather than the main message view,
		// and narrows the panel to wrap its content.
		if (mDialogStyle == DialogStyle.PROGRESS) {
			if (PublicFunctions.isStringNullOrEmpty(message)) {
				mProgressMessageText.setVisibility(View.GONE);
			} else {
				mProgressMessageText.setText(message);
				mProgressMessageText.setVisibility(View.VISIBLE);
			}

			mMessageText.setVisibility(View.GONE);

			// This write persists in the field, so calling initData again in another style keeps
			// the buttons hidden unless setButtonVisible(true) is called first.
			isButtonVisible = false;

			mViewButton.setVisibility(View.GONE);
			mViewProgress.setVisibility(View.VISIBLE);
			mViewSelect.setVisibility(View.GONE);
			mCustomView.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mViewParent.getLayoutParams();
			layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			mViewParent.setLayoutParams(layoutParams);
		} else if (mDialogStyle == DialogStyle.SELECT) {
			mMessageText.setVisibility(View.GONE);
			mViewButton.setVisibility(View.VISIBLE);
			mViewProgress.setVisibility(View.GONE);
			mViewSelect.setVisibility(View.VISIBLE);
			mCustomView.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			// With no select value, the label keeps its current text.
			if (!PublicFunctions.isStringNullOrEmpty(selectValue)) {
				mSelectValue.setText(selectValue);
			}
		} else if (mDialogStyle == DialogStyle.CUSTOM) {
			mMessageText.setVisibility(View.GONE);
			mViewButton.setVisibility(View.VISIBLE);
			mViewProgress.setVisibility(View.GONE);
			mViewSelect.setVisibility(View.GONE);
			mCustomView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			if (customItemView != null) {
				mCustomView.removeAllViews();
				// A view can have only one parent and addView throws IllegalStateException
				// otherwise, so the custom view is detached first; this matters when a clone
				// shares the same view.
				if (customItemView.getParent() instanceof ViewGroup) {
					((ViewGroup) customItemView.getParent()).removeView(customItemView);
				}
				mCustomView.addView(customItemView, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		} else if (mDialogStyle == DialogStyle.LIST) {
			mMessageText.setVisibility(View.GONE);
			mViewButton.setVisibility(View.VISIBLE);
			mViewProgress.setVisibility(View.GONE);
			mViewSelect.setVisibility(View.GONE);
			mCustomView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			
			// The selection is rebuilt from selectValue alone, and a fresh adapter is bound on
			// each call, so list choices made earlier in the dialog are discarded.
			mSelectMap.clear();
			if (!PublicFunctions.isStringNullOrEmpty(selectValue)) {
				mSelectMap.put(selectValue, true);
			}
			mAdapter = new ListAdapter();
			mListView.setAdapter(mAdapter);
		} else {
			mMessageText.setVisibility(View.VISIBLE);
			mViewButton.setVisibility(View.VISIBLE);
			mViewProgress.setVisibility(View.GONE);
			mViewSelect.setVisibility(View.GONE);
			mCustomView.setVisibility(View.GONE);
		}

		// This flag overrides the button-row visibility chosen by the style branches above.
		if (isButtonVisible) {
			mViewButton.setVisibility(View.VISIBLE);
		} else {
			mViewButton.setVisibility(View.GONE);
		}

		if (mDialogStyle == DialogStyle.PROGRESS) {
			setCancelable(true);
			// Progress mode drops the margins set in initView, so the window wraps the spinner
			// closely.
			mRootView.setPadding(0, 0, 0, 0);
		}

	}

	/**
	 * An inner class, so it reads the dialog's mList, mListMode, mSelectMap and listener directly;
	 * notifyDataSetChanged must follow any change to them made while the dialog is showing.
	 */
	class ListAdapter extends BaseAdapter {

		private int optionMargin;

		public ListAdapter() {
			super();
			// 5 dp of top and bottom text padding, applied only to OPTION-mode rows.
			optionMargin = PublicFunctions.dp2px(mContext, 5);
		}


		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public String getItem(int i) {
			return mList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.ebei_view_list_text_with_check, null);
			}
			TextView textView = (TextView)view.findViewById(R.id.tv_name);
			ImageView ivImage = (ImageView)view.findViewById(R.id.iv_image);

			final String name = getItem(position);
			textView.setText(name);

			if (mListMode == ListMode.SINGLE) {
				ivImage.setVisibility(View.VISIBLE);
				// A missing key yields null, which is treated as unselected rather than unboxed.
				boolean isSelect = mSelectMap.get(name) != null && mSelectMap.get(name);
				if (isSelect) {
					ivImage.setImageResource(R.drawable.ebei_btn_list_selected);
				} else {
					// Unselected rows show a transparent image instead of hiding the view, so the
					// icon keeps its space and text stays aligned.
					ivImage.setImageResource(R.color.transparent);
				}
			} else {
				ivImage.setVisibility(View.GONE);
			}

			if (mListMode == ListMode.OPTION) {
				textView.setTextColor(mContext.getResources().getColor(R.color.common_blue));
				textView.setGravity(Gravity.CENTER_HORIZONTAL);
				textView.setPadding(textView.getPaddingLeft(), optionMargin, textView.getPaddingRight(), optionMargin);
			}

			// The position is stored in the tag and parsed back on click, e.g. tag 3 becomes "3"
			// and then index 3.
			view.setTag(position);

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mListMode == ListMode.SINGLE) {
						// Clearing before putting leaves exactly one selected name, and
						// notifyDataSetChanged redraws every row's check.
						mSelectMap.clear();
						int index = Integer.valueOf(view.getTag().toString());
						String name = getItem(index);
						mSelectMap.put(name, true);
						notifyDataSetChanged();
					}

					if (onItemClickListener != null) {
						// The captured position is forwarded with an id of 0, not the getItemId
						// value.
						onItemClickListener.onItemClick(mListView, view, position, 0);
					}
				}
			});


			return view;
		}
	}

	public void setActivityContext(Context context) {
		mContext = context;
	}

	public Context getActivityContext() {
		return mContext;
	}

	public CommonAlertDialog getClone(Context context) {
		// The constructor calls initView, which casts the context to Activity, so the argument
		// must be an Activity. The dismiss listener and the button-row flag are not copied, so the
		// clone starts with buttons visible, and the custom view is shared, so calling initData on
		// one dialog moves it out of the other.
		CommonAlertDialog newCommonAlertDialog = new CommonAlertDialog(context);
		newCommonAlertDialog.setTitle(title);
		newCommonAlertDialog.setMessage(message);
		newCommonAlertDialog.setStyle(mDialogStyle);
		newCommonAlertDialog.setMessageGravity(messageGravity);
		newCommonAlertDialog.setSelectValue(selectValue);
		newCommonAlertDialog.setButtonMidText(btnMidText);
		newCommonAlertDialog.setButtonText(btnOkText, btnCancelText);
		newCommonAlertDialog.setCancelButtonVisible(isCancelButtonVisible);
		newCommonAlertDialog.setCustomView(customItemView);
		newCommonAlertDialog.setListMode(mListMode);
		newCommonAlertDialog.setList(mList);
		newCommonAlertDialog.setOkClickListener(mOkClickListener);
		newCommonAlertDialog.setCancelClickListener(mCancelClickListener);
		newCommonAlertDialog.setMidClickListener(mMidClickListener);
		newCommonAlertDialog.setSelectClickListener(mSelectClickListener);
		newCommonAlertDialog.setOnItemClickListener(onItemClickListener);

		return newCommonAlertDialog;
	}

}
