/*
 * A password field whose right compound drawable is an icon that switches between plain and masked
 * text. The icon shows only while the field has text. updateIconClear refreshes it after
 * construction, after every text change and on gaining focus, and losing focus removes it.
 * onTouchEvent treats a press inside the right compound padding as a tap on the icon: it flips
 * isVisable and the transformation method and swaps the icon. Throughout, the left, top and bottom
 * drawables are passed through unchanged.
 */
package com.obrevo.worker.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.obrevo.worker.R;

@SuppressLint("AppCompatCustomView")
public class PasswordEditText extends EditText {

    /**
     * Fallback icon for the masked state when the layout gives no resource.
     */
    private static final int ICON_PASSWORD_DEFAULT = R.mipmap.invisible;//默认显示的密码icon
    private Drawable drawablePassword;                                  //密文状态下显示的icon
    private Drawable drawableVisablePassword;                           //明文状态下显示的icon
    /**
     * Chooses the icon in updateIconClear and decides what the next tap applies. It starts false,
     * so the first tap reveals the text.
     */
    private boolean isVisable = false;                                    //默认密码不可见

    public PasswordEditText(Context context) {
        super(context);
        init(context,null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        //获取EditText四个方向的Drawable
        Drawable[] drawables = this.getCompoundDrawables();

        // drawables was read before any change, so the blur branch keeps the existing left, top
        // and bottom drawables and clears only the right one.
        if (focused) {
            //获得焦点时根据输入内容和显示状态更新右侧图标
            updateIconClear();

        } else {
            //失去焦点时隐藏右侧图标
            this.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], null, drawables[3]);

        }
    }

    /**
     * 初始化图标的控制状态
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.PasswordEditText);
        // Both lookups read index 0 of the styleable, so when that attribute is set it supplies
        // the same resource for both icons. The different defaults apply only when it is absent.
        int iconUnPassword = typedArray.getResourceId(0, ICON_PASSWORD_DEFAULT);           //右侧图标
        drawablePassword = getResources().getDrawable(iconUnPassword);                          //加载图标
        int iconPassword = typedArray.getResourceId(0, R.mipmap.visable);                       //右侧图标
        drawableVisablePassword = getResources().getDrawable(iconPassword);                     //加载图标
        // Run once here so a field that already holds text from its attributes shows its icon at
        // once.
        updateIconClear();
        typedArray.recycle();
        //监听输入框EditText变化情况
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateIconClear();
            }
        });
    }

    /**
     * 判断输入框中是否有文字，然后改变图标
     */
    public void updateIconClear() {
        // Derives the right drawable from the text length and isVisable. Empty text removes it;
        // otherwise the icon for the current state is shown.
        Drawable[] drawables = this.getCompoundDrawables();
        //是否显示右侧图标
        if (this.length() > 0)
            if (isVisable) {
                this.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawableVisablePassword, drawables[3]);
            } else {
                this.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawablePassword, drawables[3]);
            }
        else
            this.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], null, drawables[3]);
    }


    /**
     * 点击右侧图标时切换密码的明文/密文显示
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN toggles, so one tap flips the state once and the release does not flip
        // it back.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //eventX是触发的位置坐标
            int eventX = (int) event.getX();
            Drawable[] drawables = this.getCompoundDrawables();
            // The hit zone runs from the right edge inward by the right compound padding, which
            // covers the icon and its padding. Example: with width 600 and padding 80, x from 520
            // to 599 counts.
            if (eventX >= (getWidth() - getCompoundPaddingRight()) && eventX < getWidth()) {
                if (isVisable) {
                    setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isVisable = false;
                    this.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawablePassword, drawables[3]);
                } else {
                    setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isVisable = true;
                    this.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawableVisablePassword, drawables[3]);
                }

            }
        }
        // The event still reaches EditText's normal touch handling, even when it toggled the icon.
        return super.onTouchEvent(event);
    }

    /**
     * 设置密文状态下显示的图标
     */
    public void setIconClear(@DrawableRes int resId) {
        // Replaces only the masked-state icon. updateIconClear shows it at once if the field has
        // text and is masked.
        drawablePassword = getResources().getDrawable(resId);
        updateIconClear();
    }

}
