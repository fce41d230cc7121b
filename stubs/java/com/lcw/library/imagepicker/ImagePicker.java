// Stand-in for ImagePicker (com.lcw.library.imagepicker), written from the app's callers: start()
// opens a picking screen that lets the system picker choose images and returns their file paths to
// the caller's onActivityResult under EXTRA_SELECT_IMAGES.
package com.lcw.library.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.lcw.library.imagepicker.activity.ImagePickerActivity;
import com.lcw.library.imagepicker.utils.ImageLoader;

public class ImagePicker {

    /** Result extra: the picked files' paths, an ArrayList&lt;String&gt;. */
    public static final String EXTRA_SELECT_IMAGES = "selectItems";

    private static volatile ImagePicker instance;

    private String title;
    private boolean showCamera;
    private boolean showImage = true;
    private boolean showVideo;
    private boolean singleType;
    private int maxCount = 1;

    private ImagePicker() {
    }

    public static ImagePicker getInstance() {
        if (instance == null) {
            synchronized (ImagePicker.class) {
                if (instance == null) {
                    instance = new ImagePicker();
                }
            }
        }
        return instance;
    }

    public ImagePicker setTitle(String title) {
        this.title = title;
        return this;
    }

    public ImagePicker showCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public ImagePicker showImage(boolean showImage) {
        this.showImage = showImage;
        return this;
    }

    public ImagePicker showVideo(boolean showVideo) {
        this.showVideo = showVideo;
        return this;
    }

    /** True lets only one media type (images or videos) be picked at a time. */
    public ImagePicker setSingleType(boolean singleType) {
        this.singleType = singleType;
        return this;
    }

    public ImagePicker setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /** The loader of the picking grid's thumbnails; the stand-in's screen shows none, so it is not kept. */
    public ImagePicker setImageLoader(ImageLoader imageLoader) {
        return this;
    }

    /** Opens the picking screen; the result comes back to activity.onActivityResult(requestCode, RESULT_OK, data). */
    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        intent.putExtra(ImagePickerActivity.EXTRA_TITLE, title);
        intent.putExtra(ImagePickerActivity.EXTRA_MAX_COUNT, maxCount);
        intent.putExtra(ImagePickerActivity.EXTRA_MIME_TYPE, mimeType());
        activity.startActivityForResult(intent, requestCode);
    }

    private String mimeType() {
        if (showImage && showVideo && !singleType) {
            return "*/*";
        }
        return showVideo && !showImage ? "video/*" : "image/*";
    }
}
