package com.obrevo.worker.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Image loading with Glide. The tag names the screen that asks (kept on the view for debugging);
 * the placeholder shows while loading and when the image cannot be had.
 */
public class ImageUtils {

    /**
     * A network image; an empty url shows the placeholder.
     */
    public static void loadShowNormalImage(ImageView imageView, String url, int placeholder, String tag) {
        if (imageView == null) {
            return;
        }
        if (url == null || url.trim().length() == 0) {
            imageView.setImageResource(placeholder);
            return;
        }
        try {
            Glide.with(imageView.getContext())
                    .load(url)
                    .placeholder(placeholder)
                    .error(placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
        } catch (Exception e) {
            LogUtil.e(tag + ": " + e.getMessage());
            imageView.setImageResource(placeholder);
        }
    }

    /**
     * An image of the app's own resources.
     */
    public static void loadShowLocadImage(ImageView imageView, int resId, int placeholder, String tag) {
        if (imageView == null) {
            return;
        }
        try {
            Glide.with(imageView.getContext())
                    .load(resId)
                    .placeholder(placeholder)
                    .error(placeholder)
                    .into(imageView);
        } catch (Exception e) {
            LogUtil.e(tag + ": " + e.getMessage());
            imageView.setImageResource(resId);
        }
    }

    /**
     * A network image decoded at a smaller size (the product thumbnails of long lists).
     */
    public static void showPressImge(ImageView imageView, String url, int placeholder, String tag) {
        if (imageView == null) {
            return;
        }
        if (url == null || url.trim().length() == 0) {
            imageView.setImageResource(placeholder);
            return;
        }
        try {
            Glide.with(imageView.getContext())
                    .load(url)
                    .placeholder(placeholder)
                    .error(placeholder)
                    .override(300, 300)
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(imageView);
        } catch (Exception e) {
            LogUtil.e(tag + ": " + e.getMessage());
            imageView.setImageResource(placeholder);
        }
    }
}
