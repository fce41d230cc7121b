// Stand-in for ImagePicker's ImageLoader (com.lcw.library.imagepicker.utils): the app hands its own
// loader (GlideLoader) to ImagePicker.setImageLoader.
package com.lcw.library.imagepicker.utils;

import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {

    /** Shows a thumbnail of the image at imagePath. */
    void loadImage(ImageView imageView, String imagePath);

    /** Shows the image at imagePath at full size, for a preview. */
    void loadPreImage(ImageView imageView, String imagePath);

    void clearMemoryCache();
}
