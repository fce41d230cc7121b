/*
 * Shows the image set in its layout inside a PhotoView, with enable() switching on the view's
 * gesture zoom.
 */
package com.obrevo.worker.activity;

import android.os.Bundle;

import com.bm.library.PhotoView;
import com.obrevo.worker.R;

public class QAPushActivity extends BaseActivity {

    private PhotoView mPVImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qapush);
        mPVImageView = (PhotoView) findViewById(R.id.act_push_setting_pv_image);
        mPVImageView.enable();
    }
}
