/*
 * Lays out a list of items as a grid of checkbox cells that wraps into rows, and tracks which
 * items are selected. The build waits until the view has a measured width. A global-layout
 * listener captures that width, then initView inflates one cell per item and measures each to find
 * the widest. From that it derives how many cells fit in a row, and addItem places them into
 * horizontal rows padded with invisible cells. A click goes to an optional listener that can
 * refuse it; an accepted change updates the selection, and notifyAllItemView restyles every cell
 * by matching its text.
 */
package com.talvifen.ui.customviews.selectview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.talvifen.equipment.R;
import com.talvifen.util.PublicFunctions;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectView extends LinearLayout {

	/**
	 * Items to show; mItemViews holds their cells in the same order, and each checkbox's tag is
	 * its index here.
	 */
	private List<OnItemDisplayListener> mData = new ArrayList<OnItemDisplayListener>();
	private List<OnItemDisplayListener> mSelectItems = new ArrayList<OnItemDisplayListener>();
	private List<View> mItemViews = new ArrayList<View>();
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	/**
	 * Ten dp in pixels, used as cell padding, the gap between cells and the spacing between rows.
	 */
	private int margin;
	private int maxOneRowItemCount = -1;
	private LinearLayout mLlytRoot;
	/**
	 * Width captured at build time; 0 means no layout yet, which lets setVisibility re-register
	 * the layout listener.
	 */
	private int mSrcW;
	private int maxItemW;
	private final int TEXT_COUNT = 2;
	private int selectTextColor = -1;
	private int selectBgColor = -1;
	/**
	 * When true, the row size is capped at the item count and checkboxes stretch to fill their
	 * cells.
	 */
	private boolean mIsFullMode = true;//default
	
	public void setSelectTextColor(int selectTextColor) {
		this.selectTextColor = selectTextColor;
	}
	
	public void setSelectBgColor(int selectBgColor) {
		this.selectBgColor = selectBgColor;
	}

	/**
	 * Builds the vertical container that receives the rows and defers the first build until a
	 * layout pass gives a width.
	 */
	private void initData(Context context) {
		mContext = context;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		margin = PublicFunctions.dp2px(getContext(), 10);
		mLlytRoot = new LinearLayout(mContext);
		mLlytRoot.setOrientation(LinearLayout.VERTICAL);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mLlytRoot.setLayoutParams(lp);
		addView(mLlytRoot);
		getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if(visibility == View.VISIBLE){
			if(mSrcW == 0){
				getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
			}
		}else{
			getViewTreeObserver().removeGlobalOnLayoutListener(mGlobalLayoutListener);
		}
	}

	private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

		@Override
		public void onGlobalLayout() {
			int w = getMeasuredWidth();
			if (w != 0) {
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
			if (mSrcW == 0 && w != 0) {
				mSrcW = w;
				initView();
			}
		}
	};

	/**
	 * Rebuilds every cell from mData and lays them out; it returns early with no width, and clears
	 * the grid on empty data.
	 */
	private void initView() {
		mSrcW = getMeasuredWidth();
		if (mSrcW == 0) {
			return;
		}
		if (mData == null || mData.size() == 0) {
			mLlytRoot.removeAllViews();
			mItemViews.clear();
			return;
		}
		mLlytRoot.removeAllViews();
		mItemViews.clear();
		maxItemW = 0;//reset item max width;
		int textSize = (int)getResources().getDimension(R.dimen.homepage_small_textsize);
		
		int textMinWidth = 0;
		for (int i = 0; i < mData.size(); i++) {
			
			// Inflated without a parent, so resetItemWidth supplies its layout params later; the
			// tag maps a click back to mData.
			View v = mLayoutInflater.inflate(R.layout.view_classify_item, null);
			CheckBox chk = (CheckBox) v.findViewById(R.id.ck_classify_text);
			chk.setVisibility(View.VISIBLE);
			chk.setPadding(margin, margin, margin, margin);
			chk.setTag(i);
			v.setOnClickListener(new OnChkClickEvent());
		
			//init default style
			chk.setBackgroundResource(R.drawable.circle_grey_bg);
			chk.setTextColor(getResources().getColorStateList(R.color.common_grey));
			chk.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			
			mItemViews.add(v);
			
			//设置最小可显示内容，视觉美观
			if(textMinWidth == 0){
				if(i == 0){
					if(chk != null){
						String text = "";
						for(int idx=0; idx<TEXT_COUNT; idx++){
							text += "无";
						}
						chk.setText(text);
						measureView(chk);
						textMinWidth = chk.getMeasuredWidth();
					}
				}
			}
			
			if(chk != null && textMinWidth > 0){
				chk.setMinWidth(textMinWidth);
			}
			
			chk.setText(mData.get(i).getDisplayName());
			measureView(v);
			
			int itemW = v.getMeasuredWidth();

			if (itemW > maxItemW) {
				maxItemW = itemW;
			}
		}

		// Each cell needs its width plus one gap, except the last, hence the extra margin on top:
		// width 1000, margin 20 and widest 300 give 1020 / 320 = 3 per row.
		maxOneRowItemCount = ((mSrcW + margin) / (maxItemW + margin));

		// A cell wider than the view gives 0, and 1 avoids division by zero in addItem.
		if (maxOneRowItemCount == 0) {
			maxOneRowItemCount = 1;
		}
		// With two items and room for three, the row size becomes 2, so both cells share the full
		// width.
		if(mIsFullMode && maxOneRowItemCount > mData.size()){
			maxOneRowItemCount = mData.size();
		}
		addItem();
		if(mSelectItems.size()>0){
			notifyAllItemView();
		}
	}

	/**
	 * Fills complete rows first, then one partial row padded with invisible cells so its cells
	 * keep the same width as the rows above.
	 */
	private void addItem() {
		int newRowCount = mItemViews.size() / maxOneRowItemCount;
		int curr = mItemViews.size() % maxOneRowItemCount;
		// Width left after the gaps, split evenly: 1000 wide, margin 20, 3 per row gives (1000 -
		// 40) / 3 = 320.
		int w = (mSrcW - margin * (maxOneRowItemCount-1)) / maxOneRowItemCount;
		LinearLayout next = null;
		for (int i = 0; i < newRowCount; i++) {
			next = getNewRow();
			next.setWeightSum(maxOneRowItemCount);
			if (i > 0) {
				next.setPadding(0, margin, 0, 0);// 行间距
			}
			for (int j = 0; j < maxOneRowItemCount; j++) {
				View v = mItemViews.get(i * maxOneRowItemCount + j);
				resetItemWidth(v, w);
				if(mIsFullMode){
					//增宽
					CheckBox chk = (CheckBox)v.findViewById(R.id.ck_classify_text);
					ViewGroup.LayoutParams lp = chk.getLayoutParams();
					lp.width = -1;
					chk.setLayoutParams(lp);
				}
				// These params are the fresh ones from resetItemWidth, so the left margin must be
				// set after that call, and only on cells after the first.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
				if (j > 0) {
					lp.leftMargin = margin;
				}
				v.setLayoutParams(lp);
				next.addView(v);
			}
			mLlytRoot.addView(next);
		}
		
		//最后一行，补齐布局
		if (curr != 0 && newRowCount > 0) {// 最后一行不满
			next = getNewRow();
			next.setWeightSum(maxOneRowItemCount);
			next.setPadding(0, margin, 0, 0);//行间距
			for (int i = 0; i < curr; i++) {
				View v = mItemViews.get(newRowCount * maxOneRowItemCount + i);
				resetItemWidth(v, w);
				if(mIsFullMode){
					CheckBox chk = (CheckBox)v.findViewById(R.id.ck_classify_text);
					ViewGroup.LayoutParams lp = chk.getLayoutParams();
					lp.width = -1;
					chk.setLayoutParams(lp);
				}
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
				if (i > 0) {
					lp.leftMargin = margin;
				}
				v.setLayoutParams(lp);
				next.addView(v);
			}
			for (int i = 0; i < maxOneRowItemCount - curr; i++) {
				View v = mLayoutInflater.inflate(R.layout.view_classify_item,
						null);
				resetItemWidth(v, w);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v
						.getLayoutParams();
				lp.leftMargin = margin;
				v.setLayoutParams(lp);
				v.setVisibility(View.INVISIBLE);
				next.addView(v);
			}
			mLlytRoot.addView(next);
		} else if (newRowCount == 0) {// 始终是一行
			next = getNewRow();
			next.setWeightSum(maxOneRowItemCount);
			for (int i = 0; i < mData.size(); i++) {
				View v = mItemViews.get(i);
				resetItemWidth(v, w);
				ViewParent parent = v.getParent();
				if(parent != null){//如果是头部局部修改，就得现移除，否则会添加异常
					((LinearLayout)parent).removeAllViews();
				}
				if(mIsFullMode){
					CheckBox chk = (CheckBox)v.findViewById(R.id.ck_classify_text);
					ViewGroup.LayoutParams lp = chk.getLayoutParams();
					lp.width = -1;
					chk.setLayoutParams(lp);
				}
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v
						.getLayoutParams();
				if (i > 0) {
					lp.leftMargin = margin;
				}
				v.setLayoutParams(lp);
				next.addView(v);
			}
			// Adds one invisible cell for each empty slot so real cells keep the computed width.
			int addCount = maxOneRowItemCount - mData.size();
			for (int i = maxOneRowItemCount - addCount; i < maxOneRowItemCount; i++) {
				View v = mLayoutInflater.inflate(R.layout.view_classify_item,
						null);
				resetItemWidth(v, w);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v
						.getLayoutParams();
				lp.leftMargin = margin;
				v.setLayoutParams(lp);
				v.setVisibility(View.INVISIBLE);
				next.addView(v);
			}
			mLlytRoot.addView(next);
		}

	}

	/**
	 * Replaces the cell's params with a fixed width, full height and weight 1; with the row's
	 * weightSum, the weights share any leftover width equally.
	 */
	private void resetItemWidth(View v, int width) {
		LinearLayout llyt = (LinearLayout) v;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
				LayoutParams.MATCH_PARENT,1);
		llyt.setLayoutParams(lp);
	}

	private LinearLayout getNewRow() {
		LinearLayout next = new LinearLayout(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		next.setOrientation(LinearLayout.HORIZONTAL);
		next.setLayoutParams(lp);
		return next;
	}

	private class OnChkClickEvent implements OnClickListener {
		@Override
		public void onClick(View v) {
			CheckBox chk = (CheckBox) v.findViewById(R.id.ck_classify_text);
			Integer pos = (Integer) chk.getTag();
			boolean isOn = chk.isChecked();
			boolean isMoreThanMax = false;
			isOn = !isOn;
			if (mOnSelectListener != null) {
				isMoreThanMax = mOnSelectListener.onSelect(pos, isOn);
			}else{
				isMoreThanMax = true;
			}
			if (isMoreThanMax) {
				chk.setChecked(isOn);
				if (!isOn) {
					// Removal uses object equality, but restyling matches display text, so
					// distinct items with the same name highlight together.
					mSelectItems.remove(mData.get(pos));
					notifyAllItemView();
				} else {
					mSelectItems.add(mData.get(pos));
					notifyAllItemView();
				}
			}
		}
	}

	public void setData(List<? extends OnItemDisplayListener> list) {
		// The caller's list is kept by reference, not copied. New data drops any selection, while
		// a selection set before the deferred build is kept and highlighted by it.
		mData = (List<OnItemDisplayListener>) list;
		mSelectItems.clear();
		initView();
	}
	
	public MultiSelectView(Context context) {
		super(context);
		initData(context);
	}

	public MultiSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	public MultiSelectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	}

	/**
	 * Marks a cell selected when any selected item's display name equals its checkbox text, then
	 * applies the custom or default colours.
	 */
	private void notifyAllItemView() {

		for (View v : mItemViews) {
			CheckBox chk = (CheckBox) v.findViewById(R.id.ck_classify_text);
			Integer pos = (Integer) chk.getTag();
			boolean isSel = false;
			for (int i = 0; i < mSelectItems.size(); i++) {
				if (mSelectItems.get(i).getDisplayName()
						.equals(chk.getText().toString())) {
					isSel = true;
					break;
				}
			}
			chk.setChecked(isSel);
			if (isSel) {
				// The stored value is used as a colour resource id; -1 falls back to the default.
				if(selectTextColor > -1){
					chk.setTextColor(getResources().getColor(selectTextColor));
				}else{
					chk.setTextColor(getResources().getColor(R.color.common_blue));
				}
				
				if(selectBgColor > -1){
					chk.setBackgroundResource(selectBgColor);
				}else{
					chk.setBackgroundResource(R.drawable.corner_blue_stroke_bg);
				}
				
			} else {
				chk.setTextColor(getResources().getColor(R.color.common_grey));
				chk.setBackgroundResource(R.drawable.circle_grey_bg);
			}
		}
	}

	public void setOnSelectListener(OnSelectListener mOnSelectListener) {
		this.mOnSelectListener = mOnSelectListener;
	}

	public OnSelectListener mOnSelectListener;

	/**
	 * Gets the position and the requested state, and returns true to let the change happen.
	 */
	public static interface OnSelectListener {
		public boolean onSelect(int pos, boolean isSelect);
	}

	/**
	 * 如果初始化数据在界面显示时，则让界面改变
	 * @param selectItems
	 */
	public void setItemSelect(List<? extends OnItemDisplayListener> selectItems) {
		// A null list is ignored; before the first build there are no cells, and initView applies
		// the selection once it builds them.
		if(selectItems == null){
			return;
		}
		mSelectItems.clear();
		mSelectItems.addAll(selectItems);
		notifyAllItemView();
	}
	
	/**
	 * 改变为将item的空余宽度填满
	 * @param isFullMode
	 */
	public void setItemFull(boolean isFullMode){
		// Takes effect only at the next build; changing it does not relayout the current grid.
		mIsFullMode = isFullMode;
	}
	
	/**
	 * 设置view大小模式
	 * @param v
	 */
	public void measureView(View v){
		// Measures with both specs UNSPECIFIED, giving the natural size before the view is
		// attached anywhere.
		if(v == null){
			return ;
		}
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		v.measure(w, h);
	}
}
