package com.obrevo.worker.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obrevo.worker.adapter.GoodsPhotoShowAdapter;

import java.util.ArrayList;

/**
 * Full-screen viewer of an order's pictures: the urls ("urlString") as zoomable pages, opened at
 * "position", with "n/total" at the bottom. Tapping the counter closes the viewer. The layout is
 * built in code.
 */
public class ViewPagerImageViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> urls = getIntent().getStringArrayListExtra("urlString");
        if (urls == null) {
            urls = new ArrayList<>();
        }
        final int total = urls.size();
        int position = Math.max(0, Math.min(getIntent().getIntExtra("position", 0), Math.max(0, total - 1)));

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager viewPager = new ViewPager(this);
        viewPager.setId(View.generateViewId());
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final TextView indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        indicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        indicator.setPadding(pad, pad, pad, pad);
        indicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        root.addView(indicator, indicatorParams);
        setContentView(root);

        viewPager.setAdapter(new GoodsPhotoShowAdapter(this, urls));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                indicator.setText((page + 1) + "/" + total);
            }
        });
        viewPager.setCurrentItem(position);
        indicator.setText(total == 0 ? "" : (position + 1) + "/" + total);
    }
}
