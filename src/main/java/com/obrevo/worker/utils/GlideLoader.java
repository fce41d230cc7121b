/*
 * Connects Glide to the image picker's ImageLoader interface. Grid thumbnails are centre-cropped
 * with a placeholder, previews are fitted whole, and clearing empties Glide's memory cache.
 */
package com.obrevo.worker.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lcw.library.imagepicker.utils.ImageLoader;
import com.obrevo.worker.R;

import org.xutils.x;

/**
 * The image picker's loader: thumbnails and previews of the phone's photos through Glide.
 */
public class GlideLoader implements ImageLoader {

    @Override
    public void loadImage(ImageView imageView, String imagePath) {
        Glide.with(imageView.getContext()).load(imagePath).centerCrop()
                .placeholder(R.mipmap.default_icon_big).into(imageView);
    }

    @Override
    public void loadPreImage(ImageView imageView, String imagePath) {
        Glide.with(imageView.getContext()).load(imagePath).fitCenter().into(imageView);
    }

    @Override
    public void clearMemoryCache() {
        // x.app() supplies the application context, since there is no view here to take one from.
        Glide.get(x.app()).clearMemory();
    }
}
