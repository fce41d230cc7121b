/*
 * Feeds a grid of images from a list of path strings. getView inflates a PhotoView for each new
 * cell, reuses it through the holder tag for recycled cells, and passes the path at that position
 * to ImageUtil.display. The count, items and ids map straight onto list positions.
 */
package com.obrevo.worker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bm.library.PhotoView;
import com.obrevo.worker.R;
import com.obrevo.worker.utils.ImageUtil;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;

public class GridPicAdapter extends BaseAdapter {

    /**
     * This is the caller's list, read directly by getCount and getView. Changes to it appear after
     * notifyDataSetChanged is called on this adapter.
     */
    List<String> iamgeList;
    ImageOptions imageOptions;
    private Context mContext;
    private ViewHolder mViewHolder;

    public GridPicAdapter(Context mContext, List<String> iamgeList) {
        this.mContext = mContext;
        this.iamgeList = iamgeList;
        imageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))//图片大小
                .setRadius(DensityUtil.dip2px(5))//ImageView圆角半径
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .setLoadingDrawableId(R.mipmap.no_pic)
                .setFailureDrawableId(R.mipmap.no_pic)
                .setCircular(true)
                .setRadius(10)
                .build();
    }


    @Override
    public int getCount() {
        return iamgeList.size();
    }

    @Override
    public Object getItem(int position) {
        return iamgeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, android.view.ViewGroup parent) {
        // The scale type and disenable() are applied once, at inflation. Recycled cells keep them,
        // so only the image is set on each call.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.pic_grid_list_item, null);
            mViewHolder.mIVPic = (PhotoView) convertView.findViewById(R.id.pic_grid_list_item_iv);
            mViewHolder.mIVPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mViewHolder.mIVPic.disenable();
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // A failure while loading one cell is printed, and the cell is returned with whatever
        // image it already held.
        try {
            String image = iamgeList.get(position);
            ImageUtil.display(mViewHolder.mIVPic, iamgeList.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Holds the single PhotoView of a cell, so findViewById runs only when the cell is inflated.
     */
    public static class ViewHolder {
        private PhotoView mIVPic;
    }
}
