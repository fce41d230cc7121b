/*
 * Builds a title bar in code from a back area pinned left, a right-hand container pinned right and
 * a centered single-line title, each with a generated id. The constructor builds the children
 * first and then applies the layout's text and textColor attributes, so those override the
 * defaults from initView. Pages reach the parts through the getters, attach their own click
 * handling, and can switch the right area's pressed feedback and the back area's visibility.
 */
package com.talvifen.equipment.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvifen.equipment.R;

/**
 * 通用标题栏: 左边返回区 (getLlBack), 中间标题, 右边操作区 (getRlRight, 由页面加入自己的按钮).
 * The title text comes from the layout's android:text, or later from setTitle.
 */
public class CommonTitle extends RelativeLayout {

    /**
     * obtainStyledAttributes expects these ids in ascending order; the indices 0 and 1 read below
     * are positions in this array.
     */
    private static final int[] ATTRS = {android.R.attr.textColor, android.R.attr.text};

    private LinearLayout llBack;
    private ImageView ivBack;
    private TextView tvTitle;
    private RelativeLayout rlRight;
    /**
     * Holds the last value given to setCanRightClick; only isCanRightClick reads it.
     */
    private boolean canRightClick;

    public CommonTitle(Context context) {
        this(context, null);
    }

    public CommonTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView has to run before the attribute block because it creates tvTitle.
        initView(context);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, ATTRS);
            CharSequence title = ta.getText(1);
            // An empty or missing android:text leaves the title blank.
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            }
            // hasValue keeps the black default when the layout sets no colour; the BLACK argument
            // is only getColor's fallback.
            if (ta.hasValue(0)) {
                tvTitle.setTextColor(ta.getColor(0, Color.BLACK));
            }
            ta.recycle();
        }
    }

    private void initView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes come from dp: at density 3 the padding is 36px and the bar 144px; the casts
        // truncate.
        int padding = (int) (12 * density);
        int barHeight = (int) (48 * density);
        // A minimum height already set through the layout is kept; the 48dp bar height is only a
        // default.
        if (getMinimumHeight() <= 0) {
            setMinimumHeight(barHeight);
        }

        llBack = new LinearLayout(context);
        llBack.setId(View.generateViewId());
        llBack.setOrientation(LinearLayout.HORIZONTAL);
        llBack.setGravity(Gravity.CENTER_VERTICAL);
        llBack.setPadding(padding, 0, padding, 0);
        ivBack = new ImageView(context);
        ivBack.setImageResource(R.drawable.all_icon_back_noraml);
        llBack.addView(ivBack, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Both side areas span the full bar height, so their touch area is that tall.
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        backParams.addRule(ALIGN_PARENT_LEFT);
        backParams.addRule(CENTER_VERTICAL);
        addView(llBack, backParams);

        rlRight = new RelativeLayout(context);
        rlRight.setId(View.generateViewId());
        rlRight.setPadding(padding, 0, padding, 0);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rlRight, rightParams);

        // Added last, so the title is drawn above the side areas wherever they overlap.
        tvTitle = new TextView(context);
        tvTitle.setId(View.generateViewId());
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setSingleLine(true);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvTitle.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        // With CENTER_IN_PARENT and 64dp on each side, the title gets the width minus 128dp, and
        // longer text is cut with an ellipsis at the end.
        titleParams.leftMargin = (int) (64 * density);
        titleParams.rightMargin = (int) (64 * density);
        addView(tvTitle, titleParams);
    }

    /**
     * 返回区域, 页面给它设置点击事件 (一般是 finish)
     */
    public LinearLayout getLlBack() {
        return llBack;
    }

    /**
     * 右边操作区域, 页面把自己的按钮加进来
     */
    public RelativeLayout getRlRight() {
        return rlRight;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    public void setTitle(@StringRes int resId) {
        // getIntExtra(..., -1) may hand in -1 when no title was passed; the title then stays as it is.
        if (resId > 0) {
            tvTitle.setText(resId);
        }
    }

    public String getTitle() {
        return tvTitle.getText().toString();
    }

    /**
     * 右边区域是否可以点击 (点击时显示按下状态)
     */
    public void setCanRightClick(boolean canRightClick) {
        this.canRightClick = canRightClick;
        rlRight.setClickable(canRightClick);
        if (canRightClick) {
            TypedValue outValue = new TypedValue();
            // Resolves the theme's selectableItemBackground to a drawable resource; if the theme
            // gives no resource id, the background is left as it was.
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            if (outValue.resourceId != 0) {
                rlRight.setBackgroundResource(outValue.resourceId);
            }
        } else {
            // Turning clicks off also clears the background, including one a page set itself.
            rlRight.setBackground(null);
        }
    }

    public boolean isCanRightClick() {
        return canRightClick;
    }

    public void setBackVisible(boolean visible) {
        // INVISIBLE keeps the back area's space in the layout while it stops drawing and taking
        // touches.
        llBack.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
