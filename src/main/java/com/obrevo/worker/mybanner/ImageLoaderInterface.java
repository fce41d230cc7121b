package com.obrevo.worker.mybanner;

import android.content.Context;
import android.widget.ImageView;

/**
 * How a Banner makes the view of one page and puts an image (usually a URL) into it.
 */
public abstract class ImageLoaderInterface {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
