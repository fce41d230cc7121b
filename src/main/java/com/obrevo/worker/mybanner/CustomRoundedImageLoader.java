package com.obrevo.worker.mybanner;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads a banner image with Glide into an ImageView clipped to rounded corners.
 */
public class CustomRoundedImageLoader extends ImageLoaderInterface {

    private static final float RADIUS_DP = 8f;

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(String.valueOf(path)).into(imageView);
    }

    @Override
    public ImageView createImageView(Context context) {
        ImageView imageView = super.createImageView(context);
        final float radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
        imageView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        imageView.setClipToOutline(true);
        return imageView;
    }
}
