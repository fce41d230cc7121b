package tw.pelrolio.android.inspectionplan.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

/**
 * Picture helpers of the inspection-plan module: thumbnails of photos and videos, and removal of
 * uploaded local files.
 */
public class ImageUtils {

    private static final String TAG = "ImageUtils";

    private ImageUtils() {
    }

    /**
     * 缩略图: a photo is decoded at a reduced sample size and then fitted to width x height; a video
     * ("mp4") gives the thumbnail of its first frame.
     *
     * @return the thumbnail, or null when the file cannot be read
     */
    public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
        if (BaseUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
            return null;
        }
        if (imagePath.endsWith("mp4")) {
            Bitmap video = ThumbnailUtils.createVideoThumbnail(imagePath, MediaStore.Images.Thumbnails.MINI_KIND);
            return video == null ? null : ThumbnailUtils.extractThumbnail(video, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int beWidth = options.outWidth / Math.max(1, width);
        int beHeight = options.outHeight / Math.max(1, height);
        int be = Math.min(beWidth, beHeight);
        options.inSampleSize = be <= 0 ? 1 : be;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            return null;
        }
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * 删除本地文件, and tell the media store the file is gone
     *
     * @return whether the file was deleted
     */
    public static boolean deleteFile(Context context, String path) {
        if (BaseUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        boolean deleted = file.delete();
        Log.i(TAG, "delete " + path + ": " + deleted);
        if (deleted && context != null) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        return deleted;
    }
}
