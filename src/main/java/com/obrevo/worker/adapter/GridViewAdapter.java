/*
 * Binds a list of image address strings to grid cells, each cell inflating one layout and loading
 * its image through ImageUtil.display. Cells are recycled with a holder kept in the view's tag.
 * Tapping any cell copies the whole current list and opens ViewPagerImageViewActivity with that
 * list and the tapped position, so the pager can start at the same image.
 */
package com.obrevo.worker.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obrevo.worker.R;
import com.obrevo.worker.activity.ViewPagerImageViewActivity;
import com.obrevo.worker.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {
    private Context mContext;

    private List<String> datas;

    /**
     * Reused buffer for the click handler: it is cleared and refilled on each tap, so it matches
     * datas at tap time, null entries included, and never piles up entries from earlier taps.
     */
    ArrayList<String> urls= new ArrayList<>();

    public GridViewAdapter(Context mContext, List<String> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ImgViewHolder viewHolder;
        // Only a freshly inflated cell gets a new holder; a recycled cell reuses the holder stored
        // in its tag, so findViewById runs once per cell.
        if(view == null) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_job_order_transfer, viewGroup, false);
            viewHolder = new ImgViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ImgViewHolder) view.getTag();
        }
        // Null entries clear the image view.
        if(datas.get(i) != null) {
            ImageUtil.display(viewHolder.mIv_circulation,datas.get(i));
        } else {
            viewHolder.mIv_circulation.setImageDrawable(null);
        }

        // Set on every bind, replacing any earlier listener, so a recycled cell opens the pager at
        // its current position i rather than the position it showed before.
        viewHolder.mIv_circulation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                urls.clear();
                for (String data : datas) {
                    urls.add(data);
                }
                Intent intent = new Intent(mContext, ViewPagerImageViewActivity.class);
                intent.putExtra("urlString", urls);
                intent.putExtra("position", i);
                mContext.startActivity(intent);
            }
        });
        return view;
    }
    class ImgViewHolder {
        private ImageView mIv_circulation;

        public ImgViewHolder(View view) {
            mIv_circulation = (ImageView) view.findViewById(R.id.iv_circulation_details);
        }
    }
}
