/*
 * Fetches this worker's QR code content from the server and draws it as a QR image. initData sends
 * the request, keyed by the worker's phone, with this activity as the callback. onSuccess parses
 * the reply and, when its code is 0, turns the data string into a square bitmap 200dp on a side.
 * Encoding uses ZXing with UTF-8 and the highest error-correction level, and each module is
 * painted black or white into an ARGB_8888 bitmap.
 */
package com.obrevo.worker.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.obrevo.worker.R;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.MasterQRCodeEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class MyMasterQRCodeActivity extends BaseActivity implements HttpCenter.XCallBack, View.OnClickListener {

    private LinearLayout mAct_ll_qrcode_back;
    private ImageView mAct_img_master_qrcode;
    /**
     * Holds the most recently generated QR bitmap; it is assigned only in generateScan.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_master_qrcode);
        bindViews();
        initListener();
        initData();
    }

    private void initData() {
        DataInterface.getMasterQRCodeContent(this, MyApplication.workerPhone);
    }

    private void initListener() {
        mAct_ll_qrcode_back.setOnClickListener(this);
    }

    private void bindViews() {
        mAct_ll_qrcode_back = (LinearLayout) findViewById(R.id.act_ll_qrcode_back);
        mAct_img_master_qrcode = (ImageView) findViewById(R.id.act_img_master_qrcode);
    }

    @Override
    public void onClick(View v) {
        // Any click closes the screen; the back container is the only view given this listener.
        finish();
    }

    @Override
    public void onSuccess(String result, int what) {
        parseMasterQRCodeContent(result);
    }

    private void parseMasterQRCodeContent(String json) {
        try {
            MasterQRCodeEntity parseCodeEntity = JsonParserUtil.getSingleBean(json, MasterQRCodeEntity.class);
            // Code 0 means success. Any other code shows the server's message as a toast. Parse
            // exceptions are printed and leave the image view untouched.
            if (parseCodeEntity.getCode() == 0) {
                String data = parseCodeEntity.getData();
                generateScan(data);

            } else {
                ToastUtil.show(this, parseCodeEntity.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable ex, int what) {

    }

    @Override
    public void onCancelled(int result) {

    }
    //控件尺寸单位转化
    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: at density 2.0, 200dp gives
        // 400.5, which becomes 400.
        return (int) (dpValue * scale + 0.5f);
    }
    //生成二维码图片
    public static Bitmap createQRCode(String str, int widthAndHeight) throws WriterException {
        try {
            // Null or empty content yields null instead of an encoded image.
            if (str == null || "".equals(str)) {
                return null;
            }
            // 生成二维矩阵,编码时指定大小
            Map<EncodeHintType, Object> hst = new HashMap<>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");// 设置字符编码
            //设置纠错级别
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            BitMatrix array = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hst);

            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[widthAndHeight * widthAndHeight];
            // Row-major flattening: module (x, y) lands at index y * widthAndHeight + x, so with a
            // side of 400 the point (3, 2) goes to index 803.
            for (int y = 0; y < widthAndHeight; y++) {
                for (int x = 0; x < widthAndHeight; x++) {
                    if (array.get(x, y)) {
                        pixels[y * widthAndHeight + x] = 0xff000000;
                    } else {
                        pixels[y * widthAndHeight + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(widthAndHeight, widthAndHeight, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthAndHeight, 0, 0, widthAndHeight, widthAndHeight);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    //创建二维码图片
    private void generateScan(String result) {
        if (result == null || result.equals("")) {
            Toast.makeText(this, "参数错误", Toast.LENGTH_SHORT).show();
        } else {
            try {
                // The side length is 200dp converted to pixels for this screen's density.
                bitmap = createQRCode(result, dip2px(200));
            } catch (WriterException e) {
                e.printStackTrace();
            }
            // If createQRCode returned null, this clears the image view.
            mAct_img_master_qrcode.setImageBitmap(bitmap);
        }
    }
}
