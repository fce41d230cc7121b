/*
 * Lays out a set of CheckBox items as a grid of equal-width cells, and tracks at most one selected
 * position. The build needs the view's own width, so a global layout listener waits for the first
 * nonzero measured width, stores it in mSrcW and calls initView; setData also rebuilds. initView
 * inflates and measures every item, finds the widest one and the number of items that fit in a
 * row, then addItem places them into horizontal rows inside one vertical root. Clicks and
 * setItemSelect update mSelectPosition and restyle every item through notifyAllItemView. Type,
 * colour, background and full-mode setters are read only during a build, so they must be set
 * before it runs.
 */
package com.talvifen.ui.customviews.selectview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单选
 */
public class SingleSelectCheckBoxs extends LinearLayout {

    /**
     * Vertical container that holds one horizontal row LinearLayout per line of items; it is
     * cleared and refilled on each build.
     */
    private LinearLayout mLlytRoot;

    private Context mContext;

    private LayoutInflater mLayoutInflater;

    /**
     * Keys are read as positions 0 to size-1 through mData.get(i), so a key outside that range
     * yields a null label.
     */
    private Map<Integer, String> mData = new HashMap<Integer, String>();

    /**
     * Selected key in mData, or -1 when nothing is selected.
     */
    private int mSelectPosition = -1;

    private SingleSelectType mType;

    public OnSelectListener mOnSelectListener;

    private ColorStateList textColorList;

    /**
     * Widest natural item width from the last build; it decides how many items fit in a row.
     */
    private int maxItemW;

    private int itemMarginLeft;

    /**
     * Width of this view taken at layout time; 0 means not yet measured, which keeps the layout
     * listener armed.
     */
    private int mSrcW;

    private List<View> mItemViews = new ArrayList<View>();

    /**
     * Items per row from the last build; initView forces it to be at least 1.
     */
    private int maxOneRowItemCount = -1;

    /**
     * Number of placeholder characters measured to get the minimum width of an item.
     */
    private final int TEXT_COUNT = 2;

    private int textBgResId = -1;

    /**
     * True gives a 20dp gap and stretches each checkbox to its cell; false gives a 5dp gap.
     */
    private boolean mIsFullMode = true;

    /**
     * -1 means the built-in blue; any other value is passed to getColor as a colour resource id.
     */
    private int selectTextColor = -1;
    /**
     * -1 means the built-in blue stroke drawable; any other value is passed to
     * setBackgroundResource.
     */
    private int selectBgColor = -1;

    public void setSelectTextColor(int selectTextColor) {
        this.selectTextColor = selectTextColor;
    }

    public void setSelectBgColor(int selectBgColor) {
        this.selectBgColor = selectBgColor;
    }

    public SingleSelectCheckBoxs(Context context) {
        super(context);
        initData(context);
    }

    public SingleSelectCheckBoxs(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    private void initData(Context context) {

        mContext = context;

        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        PublicFunctions.dp2px(mContext, 5);
        mLlytRoot = new LinearLayout(mContext);
        mLlytRoot.setOrientation(LinearLayout.VERTICAL);
        mLlytRoot.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mLlytRoot);

        // The first build waits for this listener, because item count per row cannot be computed
        // until the width is known.
        getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Showing the view re-arms the listener only if no width has been captured yet; hiding it
        // always removes the listener.
        if (visibility == VISIBLE) {
            if (mSrcW == 0) {
                getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
            }
        } else {
            getViewTreeObserver().removeGlobalOnLayoutListener(mGlobalLayoutListener);
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int w = getMeasuredWidth();
            // The listener removes itself on the first nonzero width, so it builds once per
            // registration.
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
     * 初始化视图
     */
    private void initView() {

        // When setData runs before layout, the width is still 0 and this returns; the listener
        // builds later with the stored data.
        mSrcW = getMeasuredWidth();
        if (mSrcW == 0) {
            return;
        }

        // Empty or null data clears any rows built earlier and returns.
        if (mData == null || mData.size() == 0) {
            mLlytRoot.removeAllViews();
            mItemViews.clear();
            return;
        }

        /**清空所有Item项**/
        mLlytRoot.removeAllViews();
        mItemViews.clear();

        /**获取最宽的Item**/
        int textWidth = 0;
        int itemWidth;
        maxItemW = 0;
        int baseListWidth = 0;
        View itemV;
        CheckBox tvText;
        // Items are fetched by index i, so the loop relies on keys 0 to size-1.
        for (int i = 0; i < mData.size(); i++) {
            itemV = mLayoutInflater.inflate(R.layout.view_classify_item, null);
            tvText = (CheckBox) itemV.findViewById(R.id.ck_classify_text);
            // Only TEXT sets the label, colours and background; any other type leaves the inflated
            // checkbox as it is.
            switch (mType) {
                case TEXT:
                    tvText = (CheckBox) itemV.findViewById(R.id.ck_classify_text);
                    tvText.setVisibility(View.VISIBLE);
                    tvText.setText(mData.get(i));
                    if (textColorList != null) {
                        tvText.setTextColor(textColorList);
                    }
                    if (textBgResId != -1) {
                        tvText.setBackgroundResource(textBgResId);
                    }
                    break;
                default:
                    break;
            }
            // The click listener sits on the item container, while the position is stored as the
            // checkbox tag that clicks and restyling read back.
            itemV.setOnClickListener(new OnChkClickEvent());
            tvText.setTag(i);
            mItemViews.add(itemV);
            measureView(itemV);
            itemWidth = itemV.getMeasuredWidth();

            /**计算2个字的Item所占的宽度**/
            if (textWidth == 0 && i == 0 && tvText != null) {
                String tempText = "";
                for (int m = 0; m < TEXT_COUNT; m++) {
                    tempText += "无";
                }
                tvText.setText(tempText);
                measureView(itemV);
                textWidth = itemV.getMeasuredWidth();

                measureView(tvText);
                baseListWidth = tvText.getMeasuredWidth();

                tvText.setText(mData.get(i));
            }

            /**文本较少时(如男、女)，使Item的宽度等于2个字所占的宽度**/
            if (tvText != null) {
                // A label narrower than two characters gets the baseline checkbox width as its
                // minimum, so one-character options match two-character ones.
                if (itemWidth < textWidth) {
                    tvText.setMinWidth(baseListWidth);//设置宽度保持(女)和(男无／没有/有/是/否)一致
                }
            }
            if (itemWidth > maxItemW) {
                maxItemW = itemWidth;
            }
        }

        /** Item间隙 5dp **/
        itemMarginLeft = PublicFunctions.dp2px(mContext, 5);
        if (mIsFullMode) {
            itemMarginLeft = PublicFunctions.dp2px(mContext, 20);
        }
        /**计算一行可存放多少个item**/
        maxOneRowItemCount = (mSrcW + itemMarginLeft) / (maxItemW + itemMarginLeft);

        // An item wider than the whole view would give 0; one per row avoids division by zero in
        // addItem.
        if (maxOneRowItemCount == 0) {
            maxOneRowItemCount = 1;
        }

        /**动态添加视图**/
        addItem();

        /**刷新当前选中项**/
        if (mSelectPosition > -1 && mSelectPosition < mData.size()) {
            notifyAllItemView(mSelectPosition);
        }
    }

    /**
     * 添加视图
     */
    private void addItem() {
        /**完整行数**/
        int row = mItemViews.size() / maxOneRowItemCount;
        /**最后一行item数**/
        int lastItemCount = mItemViews.size() % maxOneRowItemCount;
        /**item的宽度**/
        int itemW = (mSrcW + itemMarginLeft) / maxOneRowItemCount - itemMarginLeft;
        int topMargin = PublicFunctions.dp2px(mContext, 5);
        for (int i = 0; i < row; i++) {
            LinearLayout singleRow = getNewRow();
            // Every row after the first gets top padding to space the rows vertically.
            if (i > 0) {
                singleRow.setPadding(0, topMargin, 0, 0);
            }
            for (int j = 0; j < maxOneRowItemCount; j++) {
                View tempV = mItemViews.get(i * maxOneRowItemCount + j);
                resetItemWidth(tempV, itemW);
                if (mIsFullMode) {
                    CheckBox tempText = (CheckBox) tempV.findViewById(R.id.ck_classify_text);
                    ViewGroup.LayoutParams lp = tempText.getLayoutParams();
                    lp.width = LayoutParams.MATCH_PARENT;
                    tempText.setLayoutParams(lp);
                }

                LinearLayout.LayoutParams itemLp = (LinearLayout.LayoutParams) tempV.getLayoutParams();
                // Only items after the first in a row get a left margin, so the row starts flush
                // at the left edge.
                if (j > 0) {
                    itemLp.setMargins(itemMarginLeft, 0, 0, 0);
                } else {
                    itemLp.setMargins(0, 0, 0, 0);
                }
                tempV.setLayoutParams(itemLp);

                singleRow.addView(tempV);

            }
            mLlytRoot.addView(singleRow);
        }

        // The partial last row reuses the full-row cell width, so its items line up with the
        // columns above and the rest of the row stays empty.
        if (lastItemCount != 0 && row > 0) {
            LinearLayout singleRow = getNewRow();
            singleRow.setPadding(0, topMargin, 0, 0);
            for (int j = 0; j < lastItemCount; j++) {
                View tempV = mItemViews.get(row * maxOneRowItemCount + j);
                resetItemWidth(tempV, itemW);
                if (mIsFullMode) {
                    CheckBox tempText = (CheckBox) tempV.findViewById(R.id.ck_classify_text);
                    ViewGroup.LayoutParams lp = tempText.getLayoutParams();
                    lp.width = LayoutParams.MATCH_PARENT;
                    tempText.setLayoutParams(lp);
                }

                LinearLayout.LayoutParams itemLp = (LinearLayout.LayoutParams) tempV.getLayoutParams();
                if (j > 0) {
                    itemLp.setMargins(itemMarginLeft, 0, 0, 0);
                } else {
                    itemLp.setMargins(0, 0, 0, 0);
                }
                tempV.setLayoutParams(itemLp);

                singleRow.addView(tempV);
            }
            mLlytRoot.addView(singleRow);
        } else if (row == 0) {
            LinearLayout singleRow = getNewRow();
            for (int i = 0; i < mData.size(); i++) {
                View tempV = mItemViews.get(i);

                itemW = (mSrcW + itemMarginLeft) / mData.size() - itemMarginLeft;
                resetItemWidth(tempV, itemW);

                /**若已有父视图，先从父视图中移除**/
                ViewParent vp = tempV.getParent();
                // If the item already has a parent, every child of that parent is removed so the
                // item can be added to the new row.
                if (vp != null) {
                    LinearLayout rootV = (LinearLayout) tempV.getParent();
                    rootV.removeAllViews();
                }

                if (mIsFullMode) {
                    CheckBox tempText = (CheckBox) tempV.findViewById(R.id.ck_classify_text);
                    ViewGroup.LayoutParams lp = tempText.getLayoutParams();
                    lp.width = LayoutParams.MATCH_PARENT;
                    tempText.setLayoutParams(lp);
                }

                LinearLayout.LayoutParams itemLp = (LinearLayout.LayoutParams) tempV.getLayoutParams();
                if (i > 0) {
                    itemLp.setMargins(itemMarginLeft, 0, 0, 0);
                } else {
                    itemLp.setMargins(0, 0, 0, 0);
                }

                tempV.setLayoutParams(itemLp);
                singleRow.addView(tempV);
            }
            mLlytRoot.addView(singleRow);
        }
    }

    /**
     * 设置Item视图的宽度
     */
    private void resetItemWidth(View itemV, final int width) {
        LinearLayout itemll = (LinearLayout) itemV;
        // Fresh LinearLayout params replace the inflated ones; the caller then sets margins on
        // these params.
        LayoutParams lp = new LayoutParams(width, LayoutParams.MATCH_PARENT);
        itemll.setLayoutParams(lp);
    }

    /**
     * 获取新的ROW
     */
    private LinearLayout getNewRow() {
        LinearLayout newRow = new LinearLayout(mContext);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        newRow.setOrientation(LinearLayout.HORIZONTAL);
        newRow.setLayoutParams(lp);

        return newRow;
    }

    /**
     * 设置item文本颜色
     */
    public void setTextColorList(ColorStateList textColorList) {
        this.textColorList = textColorList;
    }

    /**
     * 设置item文本背景
     */
    public void setTextBgResId(int textBgResId) {
        this.textBgResId = textBgResId;
    }

    /**
     * 设置显示类型
     */
    public void setType(SingleSelectType type) {
        mType = type;
    }

    /**
     * 设置数据
     */
    public void setData(Map<Integer, String> data) {
        mData = data;
        initView();
    }

    /**
     * 重置item视图"选中状态"的显示样式
     */
    private void notifyAllItemView(final int selectPosition) {
        CheckBox tempChk;
        for (View tempV : mItemViews) {

            tempChk = (CheckBox) tempV.findViewById(R.id.ck_classify_text);
            switch (mType) {
                case TEXT:
                    tempChk = (CheckBox) tempV.findViewById(R.id.ck_classify_text);
                    break;
                default:
                    break;
            }

            // Each checkbox tag is compared with mSelectPosition; unmatched items get the grey
            // text and background, and the match gets the custom or default blue style.
            if ((int) tempChk.getTag() != mSelectPosition) {
                tempChk.setTextColor(getResources().getColor(R.color.common_grey));
                tempChk.setBackgroundResource(R.drawable.circle_grey_bg);
            } else {
                if (selectTextColor > -1) {
                    tempChk.setTextColor(getResources().getColor(selectTextColor));
                } else {
                    tempChk.setTextColor(getResources().getColor(R.color.common_blue));
                }
                if (selectBgColor > -1) {
                    tempChk.setBackgroundResource(selectBgColor);
                } else {
                    tempChk.setBackgroundResource(R.drawable.corner_blue_stroke_bg);
                }
            }
        }
    }

    public interface OnSelectListener {
        void onSelect(int position, boolean isSelect);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    public enum SingleSelectType {
        TEXT, IMAGE
    }

    /***********************************************Item点击事件***********************************************/
    private class OnChkClickEvent implements OnClickListener {

        @Override
        public void onClick(View v) {
            CheckBox selectedTv = (CheckBox) v.findViewById(R.id.ck_classify_text);

            // The new state is the opposite of the checkbox's current checked state; only a
            // selection restyles the items, and a deselection just resets the position to -1.
            boolean isSelect = !selectedTv.isChecked();
            if (isSelect) {
                mSelectPosition = (int) selectedTv.getTag();
                notifyAllItemView(mSelectPosition);
            } else {
                mSelectPosition = -1;
            }
            if (mOnSelectListener != null) {
                // The listener receives the clicked position for both selection and deselection.
                int selectPosition = (int) selectedTv.getTag();
                mOnSelectListener.onSelect(selectPosition, isSelect);
            }
        }
    }

    /**
     * 设置选中项
     */
    public void setItemSelect(String svTag) {
        // A null or empty label is ignored; otherwise the first key whose label equals it becomes
        // selected, and with no match the selection stays unchanged.
        if (PublicFunctions.isStringNullOrEmpty(svTag)) {
            return;
        }
        // HashMap key order is not defined, so with duplicate labels any one of the matching keys
        // may be picked.
        for (Integer tempPosition : mData.keySet()) {
            if (svTag.equals(mData.get(tempPosition))) {
                mSelectPosition = tempPosition;
                //刷新UI
                notifyAllItemView(mSelectPosition);
                break;
            }
        }
    }

    public void setItemFull(boolean full) {
        // Read only during a build, so a change shows after the next setData or layout pass.
        mIsFullMode = full;
    }


    /**
     * 进行系统测量view
     */
    public void measureView(View child) {
        if (child == null) return;
        // UNSPECIFIED specs let the view report its natural size, which initView uses to compare
        // item widths.
        final int widthMeasSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        final int heightMeasSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(widthMeasSpec, heightMeasSpec);
    }


}
