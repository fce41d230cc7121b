package com.talvifen.equipment.widget.activity.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

/**
 * Resource and context access shared by screens, so callers can fetch colors, strings and
 * drawables without holding Resources themselves.
 */
public interface IBaseActivity {

    /**
     * 获取颜色
     * @param resId 颜色资源ID
     * @return 根据资源ID获取的颜色
     */
    int getResourceColor(@ColorRes int resId);

    /**
     * 获取字符串
     * @param resId 字符串资源ID
     * @return 根据资源ID获取的字符串
     */
    String getResourceString(@StringRes int resId);

    /**
     * 获取字符串
     * @param resId 字符串资源ID
     * @param formatArgs 被替换的文字
     * @return 根据资源ID获取的字符串
     */
    String getResourceString(@StringRes int resId, Object... formatArgs);

    /**
     * 获取图片
     * @param resId 图片资源ID
     * @return 根据资源ID获取的图片
     */
    Drawable getResourceDrawable(@DrawableRes int resId);

    /**
     * 获取上下文
     * @return 上下文
     */
    Context getContext();


}
