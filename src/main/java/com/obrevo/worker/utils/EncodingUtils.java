/*
 * Renders text as a QR bitmap. ZXing encodes the content into a bit matrix of the requested size,
 * and each module becomes a black or white ARGB pixel. addLogo may then draw a scaled logo over
 * the centre. Empty or null content, and any encoding failure, return null instead of a bitmap.
 */
package com.obrevo.worker.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * QR codes for sharing: the content encoded at the given size, with an optional logo in the
 * middle (a fifth of the width; the high error correction keeps the code readable).
 */
public class EncodingUtils {

    public static Bitmap createQRCode(String content, int widthPix, int heightPix, Bitmap logoBm) {
        if (content == null || content.length() == 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H lets the code still be read with about 30% of it covered, which leaves room
            // for the centred logo.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // A margin of one module keeps the quiet zone narrow, so more of the requested size
            // goes to the code itself.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            // Row-major buffer: pixel (x, y) sits at y * widthPix + x, which is the layout
            // setPixels reads with a stride of widthPix.
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    pixels[y * widthPix + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            if (logoBm != null) {
                bitmap = addLogo(bitmap, logoBm);
            }
            return bitmap;
        } catch (WriterException e) {
            // The failure is only logged, so callers must handle a null bitmap.
            LogUtil.e(e.getMessage());
            return null;
        }
    }

    private static Bitmap addLogo(Bitmap src, Bitmap logo) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        // A zero-sized logo would make the scale below a division by zero, so the plain code is
        // returned.
        if (logoWidth == 0 || logoHeight == 0) {
            return src;
        }
        // Scale that makes the logo a fifth of the code's width: a 500px code and a 200px logo
        // give 500 / 5 / 200 = 0.5.
        float scale = srcWidth / 5f / logoWidth;
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(src, 0, 0, null);
        // Scaling about the bitmap's centre keeps the logo, drawn at its unscaled centred
        // position, centred after it shrinks.
        canvas.scale(scale, scale, srcWidth / 2f, srcHeight / 2f);
        canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2f, (srcHeight - logoHeight) / 2f, null);
        return bitmap;
    }
}
