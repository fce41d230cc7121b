/*
 * Decodes image files at reduced size, turns drawables into bitmaps, and writes bitmaps out as PNG
 * files. saveBitmapToSdCard remembers the last bitmap it wrote in the static sSavedBitmap and
 * setFree recycles that one, so only the most recent save is released by setFree. The two sampling
 * helpers read the image size with a bounds-only decode first and then decode again with a
 * power-of-two inSampleSize.
 */
package com.talvifen.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers: sampled decoding, drawable conversion and saving signatures.
 */
public class BitmapUtil {

    private static final String TAG = "BitmapUtil";
    /** Longest side of an image decoded by compressImageFromFile. */
    private static final int MAX_SIDE = 1280;

    /** The last bitmap saved by saveBitmapToSdCard, recycled by setFree. */
    private static Bitmap sSavedBitmap;

    /** The power-of-two sample size that keeps the image at least reqWidth x reqHeight. */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // A zero or negative target means no downsampling.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Doubles while half the image still covers both targets at the next factor; e.g.
            // 4000x3000 for 1000x750 returns 4, decoding to exactly 1000x750.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /** Decodes the image with its longest side brought down to about 1280 px. */
    public static Bitmap compressImageFromFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(path, options);
        int side = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        // e.g. a 4000 px longest side: 4000 and 2000 exceed 1280, 1000 does not, so the sample is
        // 4 and the side comes out near 1000 px.
        while (side / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // RGB_565 uses two bytes per pixel and has no alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap drawableToBitamp(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1; the floor of 1 keeps createBitmap from
        // rejecting the size.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        // Only a drawable that reports itself opaque gets the alpha-free config.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Saves the bitmap as PNG under QPIConstants.FILE_SAVE_DIR and returns its path (null when it
     * could not be written).
     */
    public static String saveBitmapToSdCard(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // FILE_DIR is used when FILE_SAVE_DIR is null.
        File dir = new File(QPIConstants.FILE_SAVE_DIR == null ? QPIConstants.FILE_DIR : QPIConstants.FILE_SAVE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A random name from PublicFunctions.getUUID, so every save makes a new file.
        File file = new File(dir, PublicFunctions.getUUID() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            // Recorded only after the write succeeded, so setFree never touches a bitmap whose
            // save failed.
            sSavedBitmap = bitmap;
            return file.getPath();
        } catch (IOException e) {
            Log.w(TAG, "saveBitmapToSdCard: " + e.getMessage());
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Recycles the last saved bitmap. */
    public static void setFree() {
        if (sSavedBitmap != null && !sSavedBitmap.isRecycled()) {
            sSavedBitmap.recycle();
        }
        // Cleared even when it was already recycled, so a second call does nothing.
        sSavedBitmap = null;
    }
}
