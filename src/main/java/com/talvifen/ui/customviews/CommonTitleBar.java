/*
 * Builds a title bar by inflating common_title_bar into itself and exposing its back, close and
 * title controls plus a right-side area. The right-side views are built from TitleItem lists.
 * rightItems records what setBtnRightImage, setBtnRightText and initRightView with setNewItems
 * true put into mRightView, and views are added from the last list entry to the first, so list
 * index i sits at child size-1-i. initRightViewWithPop shows a single item directly, or a "more"
 * item that opens a popup list and dims the Activity window until the popup closes. The close
 * button and the popup both cast the Context to Activity.
 */
package com.talvifen.ui.customviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvifen.equipment.R;
import com.talvifen.util.PublicFunctions;

import java.util.ArrayList;
import java.util.List;

/**
 * @see 标题栏
 */
public class CommonTitleBar extends LinearLayout {

	/**
	 * Starts true and is only ever set to true in this class; initRightView and getItemView read
	 * it to make right-side text white.
	 */
	private boolean isWhiteTheme = true;
	TextView tvTitle;// 标题
	ImageView mTitleArrowView;// 标题箭头
	Button btnBack;// 返回按钮
	Button btnClose;
	// 右边项
	Button btnRight;// 右边项
	LinearLayout mTitleView;//标题布局
	ViewGroup mLeftRView;
	// 右边多项
	ViewGroup mRightView;
	ViewGroup mRightRView;
	View rootView;
	/**
	 * The popup is kept so a second "more" click can dismiss the one already open.
	 */
	private PopupWindow popupWindow;
	private Context mContext;
	private ListView mListView;

	public CommonTitleBar(Context context) {
		super(context);
		initView(context);
	}

	public CommonTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CommonTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * 设置返回按钮可见性
	 *
	 * @param visibility
	 */
	public void setBtnBackVisible(boolean visibility) {
		btnBack.setVisibility(visibility ? View.VISIBLE : View.GONE);
	}

	/**
	 * 返回按钮点击事件
	 *
	 * @param onClickListener
	 */
	public void onBackClickListener(OnClickListener onClickListener) {
		btnBack.setOnClickListener(onClickListener);
	}

	/**
	 * 设置返回按钮文字
	 *
	 * @param text
	 */
	public void setBtnBackText(String text) {
		btnBack.setText(text);
	}

	/**
	 * 设置返回按钮图片文字
	 */
	public void setBtnBackImage(int resId) {
		// The text is cleared first so that only the drawable shows.
		setBtnBackText("");
		btnBack.setCompoundDrawablesWithIntrinsicBounds(
				getResources().getDrawable(resId), null, null, null);
	}

	/**
	 * 设置显示关闭按钮
	 * @param visibility
	 */
	public void setBtnCloseVisible(boolean visibility) {
		// The close button, found under id btnShowMenu, finishes the host Activity on click; when
		// the Context is not an Activity the click does nothing.
		if (visibility) {
			btnClose.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);
			btnClose.setVisibility(View.VISIBLE);
			btnClose.setText("");
			btnClose.setBackgroundResource(R.drawable.title_btn_close);

			btnClose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mContext instanceof Activity) {
						((Activity) mContext).finish();
					}
				}
			});
			btnClose.setVisibility(View.VISIBLE);
		} else {
			btnClose.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置标题
	 *
	 * @param strTitle
	 */
	public void setTitle(String strTitle) {
		// A null or empty title is ignored and the old title stays; setTitleNull clears it.
		if (!PublicFunctions.isStringNullOrEmpty(strTitle)) {
			tvTitle.setText(strTitle);
		}
	}

	/**
	 * 标题带箭头
	 *
	 * @param strTitle
	 */
	public void setTitleWithArrow(String strTitle) {
		if (!PublicFunctions.isStringNullOrEmpty(strTitle)) {
			tvTitle.setText(strTitle);
		}
		setTitleArrowVisible(true);
	}
	public void setTitleArrowVisible(boolean visible){
		mTitleArrowView.setVisibility(visible ? VISIBLE : GONE);
	}
	/**
	 * 标题为空
	 */
	public void setTitleNull() {
		tvTitle.setText("");
		// The relative form clears the start, top, end and bottom drawables, which also drops an
		// image set through setTitleImg.
		tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null, null, null);
	}

	/**
	 * 设置标题为图片
	 */
	public void setTitleImg(Drawable drawable) {
		tvTitle.setText("");
		tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null,
				null, null);
	}

	/**
	 * 标题点击事件
	 *
	 * @param onClickListener
	 */
	public void onTitleClickListener(OnClickListener onClickListener) {
		mTitleView.setOnClickListener(onClickListener);
	}

	/**
	 * 设置右边按钮图片
	 */
	public void setBtnRightImage(int resId, OnClickListener onClickListener) {
		// Reuses the last IMAGE entry if one exists. Otherwise it appends a new item and rebuilds
		// the container.
		ImageView imageView = null;
		// The backward scan finds the last IMAGE entry. Its child index is size-1-i because
		// children were added in reverse: with 3 items and the IMAGE at index 2, the view is child
		// 0.
		if (rightItems.size() > 0) {
			for (int i = rightItems.size() - 1; i > -1; i--) {
				if (rightItems.get(i).getTitleType() == TitleItem.TitleType.IMAGE) {
					// This mapping is right only while mRightView's children were built from
					// rightItems by initRightView with setNewItems true.
					imageView = (ImageView) mRightView.getChildAt(rightItems.size() - 1 - i);
					break;
				}
			}
		}
		if (imageView != null) {
			imageView.setImageResource(resId);
			imageView.setOnClickListener(onClickListener);
		} else {
			TitleItem item = new TitleItem();
			item.setTitleType(TitleItem.TitleType.IMAGE);
			item.setResId(resId);
			item.setClickListener(onClickListener);
			rightItems.add(item);
			// Rebuilding with setNewItems true clears mRightView and adds every entry again, so
			// the new item appears as the first child.
			initRightView(rightItems,true);
		}
		// The plain btnRight is hidden whenever list-built items are shown.
		btnRight.setVisibility(View.GONE);
		mRightView.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置右边项文字
	 *
	 * @param strTitle
	 */
	public void setBtnRightText(String strTitle, OnClickListener onClickListener) {
		TextView textView = null;
		if (rightItems.size() > 0) {
			for (int i = rightItems.size() - 1; i > -1; i--) {
				if (rightItems.get(i).getTitleType() == TitleItem.TitleType.TEXT) {
					// The same reverse index mapping as for images finds the view of the last TEXT
					// entry.
					textView = (TextView) mRightView.getChildAt(rightItems.size() - 1 - i);
					break;
				}
			}
		}
		if (textView != null) {
			textView.setText(strTitle);
			textView.setOnClickListener(onClickListener);
		} else {
			TitleItem item = new TitleItem();
			item.setTitleType(TitleItem.TitleType.TEXT);
			item.setName(strTitle);
			item.setClickListener(onClickListener);
			rightItems.add(item);
			initRightView(rightItems,true);
		}
		btnRight.setVisibility(View.GONE);
		mRightView.setVisibility(View.VISIBLE);
	}

	/**
	 * 清除右边列表控件
	 */
	public void cleanNavigationRightButton() {
		// The views and the entries of rightItems are both removed.
		mRightView.removeAllViews();
		// Both are cleared together so later setBtnRight calls start from an empty list and do not
		// map into views that were removed.
		rightItems.clear();
	}

	/**
	 * 白色主题
	 *
	 */
	public void setWhiteTheme(int backgroundColor) {
		// Only the back button, title, btnRight and background change here; right-side items
		// already built keep their colour.
		isWhiteTheme = true;
		btnBack.setCompoundDrawablesWithIntrinsicBounds(
				getResources().getDrawable(R.drawable.all_icon_back_noraml),
				null, null, null);
		btnBack.setTextColor(getResources().getColor(R.color.white));
		tvTitle.setTextColor(getResources().getColor(R.color.white));
		btnRight.setTextColor(getResources().getColor(R.color.white));
		rootView.setBackgroundColor(backgroundColor);
	}

	/**
	 * Entries are in list order, which is the reverse of mRightView's child order.
	 */
	private List<TitleItem> rightItems = new ArrayList<TitleItem>();

	private void initView(Context context) {
		mContext = context;
		// Inflated with no parent, then added with full width and a fixed height of
		// title_bar_image_size pixels.
		rootView = LayoutInflater.from(mContext).inflate(
				R.layout.common_title_bar, null);
		tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
		mTitleArrowView = (ImageView) rootView.findViewById(R.id.titleImage);
		btnBack = (Button) rootView.findViewById(R.id.btnBack);
		btnClose = (Button) rootView.findViewById(R.id.btnShowMenu);
		btnRight = (Button) rootView.findViewById(R.id.btnRight);
		mLeftRView = (ViewGroup) rootView.findViewById(R.id.view_left);
		mRightRView = (ViewGroup) rootView.findViewById(R.id.view_right);
		mRightView = (ViewGroup) rootView.findViewById(R.id.right_default_layout);
		mTitleView = (LinearLayout) rootView.findViewById(R.id.title_layout_item);
		int imageSize = (int) getResources().getDimension(R.dimen.title_bar_image_size);
		addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, imageSize));
	}

	/**
	 * 初始化右侧选项区域
	 */
	public void initRightView(String text,OnClickListener onClickListener){
		// Replaces every right-side item with one TEXT item.
		List<TitleItem> titleItems = new ArrayList<>();
		TitleItem titleItem = new TitleItem();
		titleItem.setTitleType(TitleItem.TitleType.TEXT);
		titleItem.setName(text);
		titleItem.setClickListener(onClickListener);
		titleItems.add(titleItem);
		initRightView(titleItems);
	}

	/**
	 * 初始化右侧选项区域
	 *
	 * @param titleItems
	 */
	public void initRightView(List<TitleItem> titleItems) {
		initRightView(titleItems,true);
	}

	/**
	 * When setNewItems is false, views for titleItems are appended after the existing children,
	 * and rightItems and the old views are left as they are.
	 */
	public void initRightView(List<TitleItem> titleItems,boolean setNewItems) {
		if(setNewItems){
			mRightView.removeAllViews();
			rightItems = new ArrayList<>(titleItems);
		}

		int padding = PublicFunctions.dp2px(mContext, 10);
		// Runs from last to first, so the last list entry becomes the first child.
		for (int i = titleItems.size()-1; i >-1; i--) {
			TitleItem titleItem = titleItems.get(i);
			switch (titleItem.getTitleType()) {
			case TEXT:
				TextView titleLine1 = new TextView(mContext);
				titleLine1.setGravity(Gravity.CENTER);
				// A non-empty name wins over a resource id; an id of 0 or less is treated as
				// absent.
				if (!PublicFunctions.isStringNullOrEmpty(titleItem.getName())) {
					titleLine1.setText(titleItem.getName());
				} else if (titleItem.getResId() > 0) {
					titleLine1.setText(titleItem.getResId());
				}
				titleLine1.setTextColor(getResources().getColor(R.color.ebei_text_common_dark));// 设置深色
				if (isWhiteTheme) {
					titleLine1.setTextColor(getResources().getColor(
							R.color.white));
				}
				titleLine1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.title_bar_right_text_size));
				if (null != titleItem.getClickListener()) {
					titleLine1.setOnClickListener(titleItem.getClickListener());
				}
				LayoutParams layoutParamsTitleLine1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				// Every view except the first one added, which comes from the last list entry,
				// gets a 10dp left margin so the items are spaced apart.
				if (i < titleItems.size() - 1) {
					layoutParamsTitleLine1.leftMargin = PublicFunctions.dp2px(mContext, 10);
				}
				titleLine1.setLayoutParams(layoutParamsTitleLine1);

				mRightView.addView(titleLine1);
				break;
			case IMAGE:
				ImageView imageView = new ImageView(mContext);
				if (titleItem.getDrawable() != null) {
					imageView.setImageDrawable(titleItem.getDrawable());
				} else if (titleItem.getResId() > 0) {
					imageView.setImageResource(titleItem.getResId());
				}
				if (null != titleItem.getClickListener()) {
					imageView.setOnClickListener(titleItem.getClickListener());
				}
				LayoutParams layoutParamsImage = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				if (i < titleItems.size() - 1) {
					layoutParamsImage.leftMargin = padding;
				}
				// Vertical padding shrinks the image inside the full-height slot.
				imageView.setPadding(0, padding, 0, padding);
				imageView.setLayoutParams(layoutParamsImage);

				mRightView.addView(imageView);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Builds the same TEXT or IMAGE view as initRightView but sets no layout params or margins;
	 * any other type returns null.
	 */
	private View getItemView(TitleItem item) {
		View itemView = null;
		switch (item.getTitleType()) {
		case TEXT:
			itemView = new TextView(mContext);
			((TextView) itemView).setGravity(Gravity.CENTER);
			if (!PublicFunctions.isStringNullOrEmpty(item.getName())) {
				((TextView) itemView).setText(item.getName());
			} else if (item.getResId() > 0) {
				((TextView) itemView).setText(item.getResId());
			}
			((TextView) itemView).setTextColor(getResources().getColor(R.color.ebei_text_common_dark));// 设置深色
			if (isWhiteTheme) {
				((TextView) itemView).setTextColor(getResources().getColor(R.color.white));
			}
			((TextView) itemView).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.title_bar_right_text_size));
			if (null != item.getClickListener()) {
				itemView.setOnClickListener(item.getClickListener());
			}

			break;
		case IMAGE:
			itemView = new ImageView(mContext);
			if (item.getDrawable() != null) {
				((ImageView) itemView).setImageDrawable(item.getDrawable());
			} else if (item.getResId() > 0) {
				((ImageView) itemView).setImageResource(item.getResId());
			}
			if (null != item.getClickListener()) {
				itemView.setOnClickListener(item.getClickListener());
			}

			break;
		default:
			break;
		}
		return itemView;
	}

	/**
	 * 初始化右侧节点菜单
	 *
	 * @param titleItems
	 * @param onClickListener
	 */
	public void initRightViewWithPop(final List<TitleItem> titleItems, final OnClickListener onClickListener) {
		// An empty list returns early and leaves the current right-side views in place.
		if (titleItems.size() == 0) return;

		// rightItems is not updated here, so setBtnRight calls afterwards do not line up with
		// these views.
		mRightView.removeAllViews();

		// 只有一个item时直接显示，多个时显示为更多按钮
		TitleItem item;
		// One item is shown as it is; several collapse into one TEXT item named with the more
		// string.
		if (titleItems.size() == 1) {
			item = titleItems.get(0);
		} else {
			item = new TitleItem();
			item.setTitleType(TitleItem.TitleType.TEXT);
			item.setName(mContext.getString(R.string.more));
		}
		View itemView = getItemView(item);
		if (itemView == null) return;

		// The item goes into the view's tag so the click handler can read it back.
		itemView.setTag(item);
		itemView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TitleItem item = (TitleItem) v.getTag();
				if (item == null) return;

				// The handler tests the name, so a single real item whose name equals the more
				// string also opens the popup.
				if (mContext.getString(R.string.more).equals(item.getName())) {
					onMoreClicked(titleItems, onClickListener);
				} else {
					// The caller's listener receives the clicked view, and that view's tag is the
					// TitleItem.
					if (onClickListener != null) {
						onClickListener.onClick(v);
					}
				}
			}
		});
		mRightView.addView(itemView);
	}

	/**
	 * 更多按钮点击事件
	 *
	 * @param onClickListener
	 */
	public void onMoreClicked(final List<TitleItem> titleItems, final OnClickListener onClickListener) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}

		final LayoutInflater inflater = LayoutInflater.from(mContext);
		ViewGroup rl = (ViewGroup) inflater.inflate(R.layout.view_pop_bg, null);
		View arrow = rl.findViewById(R.id.view_arrow);
		// measure(0, 0) measures with UNSPECIFIED in both directions. The arrow is then centred
		// under a button of width imageSize: 48px wide with a 16px arrow gives a 16px right
		// margin.
		arrow.measure(0, 0);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) arrow.getLayoutParams();
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		float imageSize = getResources().getDimension(R.dimen.title_bar_image_size);
		int rightMargin = (int) (imageSize - arrow.getMeasuredWidth()) / 2;
		layoutParams.rightMargin = rightMargin;
		arrow.setLayoutParams(layoutParams);

		mListView = (ListView) rl.findViewById(R.id.listView);
		final int textSize = (int) getResources().getDimension(R.dimen.title_bar_right_text_size);
		BaseAdapter adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return titleItems.size();
			}

			@Override
			public Object getItem(int position) {
				return titleItems.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows are reused and only their text and styling are reset.
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.textview, null);
				}
				TextView textView = (TextView) convertView.findViewById(R.id.tv);
				TitleItem item = (TitleItem) getItem(position);
				textView.setText(item.getName());
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				LayoutParams layoutParamsTitleLine1 = (LayoutParams) textView.getLayoutParams();
				layoutParamsTitleLine1.width = LayoutParams.MATCH_PARENT;
				textView.setLayoutParams(layoutParamsTitleLine1);
				int padVer = PublicFunctions.dp2px(mContext, 5);
				int padHoz = PublicFunctions.dp2px(mContext, 20);
				textView.setPadding(padHoz, padVer, padHoz, padVer);
				textView.setGravity(Gravity.CENTER);
				textView.setTextColor(getResources().getColor(R.color.common_grey));
				return convertView;
			}
		};
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The popup is dismissed before the callback runs; its dismiss listener restores
				// the window alpha.
				popupWindow.dismiss();
				popupWindow = null;
				// The tag is set to the chosen TitleItem so the listener can tell which entry was
				// picked.
				view.setTag(titleItems.get(position));
				if (onClickListener != null) {
					onClickListener.onClick(view);
				}
			}
		});
		rl.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		//获取宽高
		View view = inflater.inflate(R.layout.textview, null);
		TextView tv = (TextView) view.findViewById(R.id.tv);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		int padVer = PublicFunctions.dp2px(mContext, 5);
		int padHoz = PublicFunctions.dp2px(mContext, 20);
		tv.setPadding(padHoz, padVer, padHoz, padVer);

		//因为显示的文字的宽度是不一样的
		String text = "";
		for (int i = 0; i < titleItems.size(); i++) {
			TitleItem item = titleItems.get(i);
			// Every item must have a non-null name. The longest name is picked by character count,
			// not by drawn width, to size the popup.
			int length1 = item.getName().length();
			int length2 = text.length();
			if (length1 > length2) {
				text = item.getName();
			}
		}
		tv.setText(text);
		view.measure(0, 0);
		int width = view.getMeasuredWidth();
		// The measured popup already includes one row, so only n-1 more rows are added: a 60px
		// popup with 40px rows and 3 items gives 140.
		int height = rl.getMeasuredHeight() + view.getMeasuredHeight() * (titleItems.size() - 1);

		// 更多按钮的 偏移量的计算
		int screenWidth = PublicFunctions.getScreenSize((Activity) mContext).width;
		// Places the popup's right edge 5dp from the screen's right edge: a 1080px screen, a 300px
		// popup and 15px for 5dp give x = 765.
		int xDistance = screenWidth - width - PublicFunctions.dp2px(mContext, 5);
		popupWindow = PublicFunctions.showPopupWindow(rl, CommonTitleBar.this, width, height, Gravity.TOP | Gravity.LEFT, xDistance, 0);
		final Activity activity = (Activity) mContext;
		//设置背景半透明
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Half alpha dims the whole window while the popup is open; onDismiss sets it back to 1.
		lp.alpha = 0.5f;
		activity.getWindow().setAttributes(lp);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				lp.alpha = 1f;
				activity.getWindow().setAttributes(lp);
			}
		});
	}

	/**
	 * Gives the left area a minimum width equal to the right area's measured width, so the title
	 * between them sits centred. Call it after the right-side items are added, or it measures an
	 * empty area.
	 */
	public void setTitleCenter() {
		mRightRView.measure(0, 0);
		int width = mRightRView.getMeasuredWidth();
		mLeftRView.setMinimumWidth(width);
	}
}
