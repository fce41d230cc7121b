/*
 * Saves a bitmap as a JPEG into a fixed folder at the root of external storage, and renders a
 * laid-out view into a bitmap, for example to produce the image that gets saved. After writing the
 * file, the save asks the media scanner to index it so gallery apps can pick it up.
 */
package com.obrevo.worker.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveShareImgUtils {
    /**
     * 保存图片到相册文件夹
     *
     * @return 成功or失败
     */
    public static boolean saveImgToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "米到家";
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            // mkdir creates only the last folder level; if that fails, the FileOutputStream below
            // throws and the method returns false.
            appDir.mkdir();
        }
        // A millisecond timestamp as the name keeps separate saves from overwriting each other.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            boolean isSuccess;
            // JPEG at quality 60. isSuccess holds compress's own result, and the stream is closed
            // in finally even if compress or flush throws.
            try {
                //通过io流的方式来压缩保存图片
                isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                fos.flush();
            } finally {
                fos.close();
            }

            //保存图片后发送广播通知更新数据库
            Uri uri = Uri.fromFile(file);
            // The scan is requested even when compress returned false; the return value still
            // reports the compress result.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            if (isSuccess) {
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 把layout布局转为Bitmap
     *
     * @param view 填充布局
     * @return Bitmap
     */
    public static Bitmap createViewBitmap(View view) {
        // The view must already be measured and laid out, because its current width and height
        // size the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
