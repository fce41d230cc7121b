/*
 * Pages through a list of image URLs, each page holding a zoomable PhotoView and a loading text.
 * instantiateItem inflates a page, starts an asynchronous image load, adds the page to the
 * container and returns the view itself as the page key. isViewFromObject matches on that
 * identity, and destroyItem removes the same view.
 */
package com.obrevo.worker.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.utils.ImageUtil;

import java.util.List;

import org.xutils.common.Callback;

import uk.co.senab.photoview.PhotoView;

public class GoodsPhotoShowAdapter extends PagerAdapter {
    private Context mContext;
    private List<String> datas;
    private LayoutInflater mInflater;

    public GoodsPhotoShowAdapter(Context mContext, List<String> datas) {
        this.mContext = mContext;
        this.datas = datas;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mInflater.inflate(R.layout.view_item_list_goods_photoshow, null);
        PhotoView iv_photo = (PhotoView) view.findViewById(R.id.iv_photo);
        TextView tv_loading = (TextView) view.findViewById(R.id.tv_loading);

        // The load runs asynchronously and the callback swaps visibility when it completes. On
        // success the photo is shown and the loading text hidden. On error the photo is hidden and
        // a fixed failure message is shown. Cancel and finish need no action.
        ImageUtil.LoadImageView(iv_photo, datas.get(position), new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable drawable) {
                iv_photo.setVisibility(View.VISIBLE);
                tv_loading.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                iv_photo.setVisibility(View.GONE);
                tv_loading.setVisibility(View.VISIBLE);
                tv_loading.setText("图片加载失败");

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });


        // The adapter, not the pager, must attach the page here; destroyItem later removes this
        // same view.
        container.addView(view);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }


}
