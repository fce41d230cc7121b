package com.obrevo.worker.mybanner;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads a banner image with Glide into a plain, center-cropped ImageView.
 */
public class OrdinaryImageLoder extends ImageLoaderInterface {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(String.valueOf(path)).into(imageView);
    }
}
