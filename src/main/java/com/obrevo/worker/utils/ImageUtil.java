package com.obrevo.worker.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Image display through xUtils' image manager: a network url or a local file path (photos picked
 * for upload).
 */
public class ImageUtil {

    private static final ImageOptions OPTIONS = new ImageOptions.Builder()
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            .setUseMemCache(true)
            .build();

    public static void display(ImageView imageView, String uri) {
        if (imageView == null || uri == null) {
            return;
        }
        x.image().bind(imageView, uri, OPTIONS);
    }

    /**
     * Displays the image and tells the caller whether it could be loaded.
     */
    public static void LoadImageView(ImageView imageView, String uri, Callback.CommonCallback<Drawable> callback) {
        if (imageView == null) {
            return;
        }
        x.image().bind(imageView, uri, OPTIONS, callback);
    }
}
