/*
 * Encodes text as a QR code bitmap and decodes text back out of a bitmap, using ZXing. Generation
 * runs in a fixed order: encode to a BitMatrix, optionally crop it to the code's bounding box with
 * deleteWhite, paint set modules black and clear ones white into an ARGB_8888 bitmap, then
 * optionally overlay a centred logo with addLogo. Both public methods report failure by returning
 * null instead of throwing.
 */
package com.obrevo.worker.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

/***
 *
 * 生成二维码
 *
 */

public class QrCodeGenerator {
    /**
     * 生成二维码
     *
     * @param text         二维码内容
     * @param widthPix     宽
     * @param heightPix    高
     * @param isDeleteWhit 是否删除白边
     * @param logoBitmap   logo数据
     * @return 二维码图片，失败时为null
     */
    public static Bitmap generateBitmap(String text, int widthPix, int heightPix, boolean isDeleteWhit, Bitmap logoBitmap) {
        try {
            // UTF-8 lets non-ASCII text be encoded. Level H is ZXing's highest error correction,
            // recovering roughly 30% of damaged modules, which leaves room for a logo drawn over
            // the centre. A margin of 1 keeps a one-module quiet zone.
            Hashtable<EncodeHintType, Object> hst = new Hashtable();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");//设置字符编码
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);//设置二维码容错率
            hst.put(EncodeHintType.MARGIN, 1);
            QRCodeWriter writer = new QRCodeWriter();
            // ZXing scales the modules up to fill the requested width and height, so the matrix is
            // widthPix by heightPix, not the bare module count.
            BitMatrix matrix = writer.encode(text, BarcodeFormat.QR_CODE, widthPix, heightPix, hst);
            if (isDeleteWhit) {//是否删除白边
                // When cropping, the bitmap ends up smaller than the requested size.
                matrix = deleteWhite(matrix);
            }
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Set bits become opaque black and clear bits opaque white, laid out row by
                    // row as setPixels expects, with stride equal to the width.
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }

                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logoBitmap != null) {
                return addLogo(bitmap, logoBitmap);
            }
            return bitmap;

        } catch (Exception e) {
        }
        // Reached only when encoding or drawing threw, for example on text too long for the code;
        // the exception is discarded.
        return null;
    }

    /**
     * Draws the logo, scaled and centred, over a copy of the QR bitmap. It returns null for a
     * missing or zero-sized QR and the QR unchanged for a missing or zero-sized logo.
     */
    private static Bitmap addLogo(Bitmap bitmap, Bitmap logo) {
        if (bitmap == null) {
            return null;
        }
        if (logo == null) {
            return bitmap;
        }
        int bitWidth = bitmap.getWidth();
        int bitHeight = bitmap.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        if (bitWidth == 0 || bitHeight == 0) {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return bitmap;
        }
        // The scale makes the logo one fifth of the QR width, and its height is scaled by the same
        // factor. For example, a 500 px code with a 50 px logo gives 500/5/50 = 2.0.
        float w = bitWidth * 1.0f / 5 / logoWidth;
        Bitmap config = Bitmap.createBitmap(bitWidth, bitHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(config);
            canvas.drawBitmap(bitmap, 0, 0, null);
            // Scaling pivots on the centre, so the logo drawn centred in unscaled coordinates
            // stays centred. In the example it is drawn at 225..275, which maps to 200..300, 100
            // px wide.
            canvas.scale(w, w, bitWidth / 2, bitHeight / 2);
            canvas.drawBitmap(logo, (bitWidth - logoWidth) / 2, (bitHeight - logoHeight) / 2, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            config = null;
            // A failure while drawing yields null.
            e.getStackTrace();
        }
        return config;
    }


    /**
     * 删除白边
     */
    private static BitMatrix deleteWhite(BitMatrix matrix) {
        // rec holds {left, top, width, height} of the set modules. For example, a 200x200 matrix
        // whose modules span 10..189 gives {10, 10, 180, 180}, and the copy below becomes 180x180
        // with (10,10) moved to (0,0).
        int[] rec = matrix.getEnclosingRectangle();
        int resWidth = rec[2];
        int resHeight = rec[3];

        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (matrix.get(i + rec[0], j + rec[1]))
                    resMatrix.set(i, j);
            }
        }
        return resMatrix;
    }

    /**
     * Reads every pixel of the bitmap, binarizes it with HybridBinarizer and returns the decoded
     * text, or null when nothing can be read. The bitmap must be non-null, since its size is read
     * before the try.
     */
    public static String decodeQrCode(Bitmap bitmap) {
        String photo_path = null;
        Result result = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(),
                bitmap.getHeight(), pixels);
        BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
        // MultiFormatReader tries each barcode format it supports, so the result can come from a
        // code that is not a QR code.
        Reader reader = new MultiFormatReader();
        try {
            result = reader.decode(bitmap1);//解析
            photo_path = result.getText();
        } catch (Exception e) {
            return null;
        }
        return photo_path;
    }
}
