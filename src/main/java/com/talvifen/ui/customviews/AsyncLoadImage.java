/*
 * Loads a bitmap from a media file in the background, scaled to a given size, and puts it into an
 * ImageView or into an attachment grid cell's holder. Bitmaps are cached in a static map of soft
 * references keyed by the original path and shared by all instances, so the garbage collector can
 * reclaim them and a cleared entry is simply decoded again. A file that PublicFunctions reports as
 * locked is first unlocked into a timestamped temporary file, which is decoded and then deleted.
 * The constructor used decides the mode: with a DataHolder the result goes to the holder,
 * otherwise to the given ImageView.
 */
package com.talvifen.ui.customviews;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvifen.equipment.R;
import com.talvifen.model.DataHolder;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * <p>
 * 异步加载取证文件图片。
 */
public class AsyncLoadImage extends AsyncTask<Void, Void, Boolean> {

    /**
     * Keyed by the original, possibly locked, path rather than the temporary unlocked path, so
     * loading the same path again skips the unlock step.
     */
    private static HashMap<String, SoftReference<Bitmap>> imageCaches = new HashMap<String, SoftReference<Bitmap>>();
    private DataHolder data = null;
    private int width;
    private int height;
    private Bitmap bitmap;
    private SoftReference<Bitmap> softReference;
    private String unlockFilePath = null;
    private String filepath = null;
    private ImageView imageView = null;
    private String fromType = null;
    private AttachmentAdapter.ViewHolder holder;

    public AsyncLoadImage(DataHolder data, AttachmentAdapter.ViewHolder holder, int width,
                          int height) {
        this.data = data;
        this.holder = holder;
        this.width = width;
        this.height = height;
    }

    /**
     * Path mode: the bitmap is read to fit width by height, and the view is given those exact
     * layout dimensions.
     */
    public AsyncLoadImage(String filepath, ImageView imageView, int width, int height) {
        this.filepath = filepath;
        this.imageView = imageView;
        this.width = width;
        this.height = height;
    }

    /**
     * Square path mode: height equals width, and a fromType of "substandard" only sets the bitmap,
     * leaving the background and layout alone.
     */
    public AsyncLoadImage(String filepath, ImageView imageView, int width, String fromType) {
        this.filepath = filepath;
        this.imageView = imageView;
        this.width = width;
        this.height = width;
        this.fromType = fromType;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (data == null) {
            // A cached SoftReference may have been cleared, in which case get() returns null and
            // the file is decoded again below.
            softReference = imageCaches.get(filepath);
            if (softReference != null) {
                bitmap = softReference.get();
            }
            if (bitmap == null) {
                int dotPos = filepath.lastIndexOf('.');
                if (!PublicFunctions.isFileLock(filepath)) {
                    unlockFilePath = filepath;
                } else {
                    String pathEnd = filepath.substring(dotPos);
                    if (!pathEnd.contains(".")) {
                        pathEnd = "." + pathEnd;
                    }
                    // The temporary name is built from the extension with "_lock" removed: for a
                    // path ending "photo.jpg_lock", pathEnd goes from ".jpg_lock" to ".jpg",
                    // giving FILE_DIR + "/" + timestamp + "_unlock.jpg".
                    pathEnd = pathEnd.replace("_lock", "");
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                    String datetime = sdf.format(new java.util.Date());
                    unlockFilePath = QPIConstants.FILE_DIR + "/"
                            + datetime + "_unlock" + pathEnd;
                    PublicFunctions.unlockFile(filepath, unlockFilePath, "talvifen");
                }
                bitmap = PublicFunctions.readBitmapAutoSize(unlockFilePath, width, height);
                // The temporary copy is removed once decoded; a file that was not locked stays in
                // place because the two paths are equal.
                if (!unlockFilePath.equals(filepath)) {
                    new File(unlockFilePath).delete();
                }
                softReference = new SoftReference<Bitmap>(bitmap);
                imageCaches.put(filepath, softReference);
            }
            return true;
        } else if (filepath == null && data.mediaFile != null && data.type == DataHolder.IMAGE_TYPE) {
            String path = data.mediaFile.getPath();
            softReference = imageCaches.get(path);
            if (softReference != null) {
                bitmap = softReference.get();
            }
            if (bitmap == null) {
                int dotPos = path.lastIndexOf('.');
                if (!PublicFunctions.isFileLock(path)) {
                    unlockFilePath = path;
                } else {
                    String pathEnd;
                    pathEnd = path.substring(dotPos);
                    if (!pathEnd.contains(".")) {
                        pathEnd = "." + pathEnd;
                    }
                    pathEnd = pathEnd.replace("_lock", "");
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                    String datetime = sdf.format(new Date());
                    unlockFilePath = QPIConstants.FILE_DIR + "/"
                            + datetime + "_unlock" + pathEnd;
                    PublicFunctions.unlockFile(path, unlockFilePath, "talvifen");
                }
                bitmap = PublicFunctions.readBitmapAutoSize(unlockFilePath, width, height);
                if (!unlockFilePath.equals(path)) {
                    new File(unlockFilePath).delete();
                }
                softReference = new SoftReference<Bitmap>(bitmap);
                imageCaches.put(path, softReference);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (data == null) {
            if (bitmap != null) {
                if ("substandard".equals(fromType)) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    imageView.setBackgroundResource(R.drawable.gridview_picture_file_bg);
                    imageView.setImageBitmap(bitmap);
                    try {
                        // Layout params are replaced with RelativeLayout params of width by
                        // height; a ClassCastException from this is ignored, and the bitmap stays
                        // set.
                        imageView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                    } catch (ClassCastException e) {

                    }
                }
            }
        } else if (filepath == null) {
            // The view's tag holds the type it currently shows; if the cell was reused for another
            // type after this task started, the result is dropped rather than written over it.
            int currentType = Integer.valueOf(holder.ibMediaFile.getTag().toString());
            if (currentType != data.type) {
                return;
            }
            // 272：图片，273：视频，274：语音，288：添加附件
            switch (data.type) {
                case 272:
                    if (currentType == data.type) {
                        holder.ibMediaFile.setBackgroundResource(R.drawable.gridview_picture_file_bg);
                        holder.ibMediaFile.setImageBitmap(bitmap);
                    }
                    break;
                case 273:
                    holder.ibMediaFile.setBackgroundResource(R.color.transparent);
                    holder.ibMediaFile.setImageResource(R.drawable.gridview_video_file_bg);
                    break;
                case 274:
                    holder.ibMediaFile.setBackgroundResource(R.color.transparent);
                    holder.ibMediaFile.setImageResource(R.drawable.gridview_voice_file_bg);
                    break;
                case 288:
                    holder.ibMediaFile.setBackgroundResource(R.color.transparent);
                    holder.ibMediaFile.setImageResource(R.drawable.btn_add_attachement);
                    break;
            }
        }
    }
}
