/*
 * Shows the "urlString" pictures as pages and opens at the "position" extra, clamped into range. A
 * counter under the pages is kept in step with the selected page. A missing list becomes an empty
 * one, so the counter is blank and nothing is paged.
 */
package com.obrevo.worker.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.adapter.GoodsPhotoShowAdapter;

import java.util.ArrayList;

/**
 * Full-screen viewer of an order's pictures: the urls ("urlString") as zoomable pages, opened at
 * "position", with "n/total" at the bottom. Tapping the counter closes the viewer.
 */
public class ViewPagerImageViewActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager mAct_view_pager_image_vp;
    private TextView mAct_view_pager_image_tv_indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager_image_view);
        mAct_view_pager_image_vp = (ViewPager) findViewById(R.id.act_view_pager_image_vp);
        mAct_view_pager_image_tv_indicator = (TextView) findViewById(R.id.act_view_pager_image_tv_indicator);
        mAct_view_pager_image_tv_indicator.setOnClickListener(this);
        ArrayList<String> urls = getIntent().getStringArrayListExtra("urlString");
        // Missing extra becomes an empty list, so total is 0 below.
        if (urls == null) {
            urls = new ArrayList<>();
        }
        final int total = urls.size();
        // Clamps the start page into 0..total−1. For 5 urls, position 7 gives 4 and −2 gives 0.
        // With no urls it gives 0.
        int position = Math.max(0, Math.min(getIntent().getIntExtra("position", 0), Math.max(0, total - 1)));

        mAct_view_pager_image_vp.setAdapter(new GoodsPhotoShowAdapter(this, urls));
        mAct_view_pager_image_vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                // Pages are 0-based and the counter is 1-based, so page 2 of 5 shows "3/5".
                mAct_view_pager_image_tv_indicator.setText((page + 1) + "/" + total);
            }
        });
        // ViewPager does not report a selection when the requested page is the one it is already
        // on (page 0 at start). The counter is therefore also set directly on the next line.
        mAct_view_pager_image_vp.setCurrentItem(position);
        // No pictures leaves the counter blank rather than showing "1/0".
        mAct_view_pager_image_tv_indicator.setText(total == 0 ? "" : (position + 1) + "/" + total);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_view_pager_image_tv_indicator:
                finish();
                break;
        }
    }
}
