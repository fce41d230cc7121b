/*
 * Backs an AdapterView with one thumbnail per image URL in the list given at construction, reusing
 * row views through a holder kept in each view's tag. Tapping a thumbnail copies the whole URL
 * list into urls and starts ViewPagerImageViewActivity with it and the tapped position, so the
 * pager opens on that image. The list is held by reference, so changes the caller makes to it show
 * once the adapter is notified.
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
import com.obrevo.worker.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 工单详情图片列表，点击查看大图
 */
public class ReportWorkOrdersDetailsAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> datas;
    /**
     * Shared by every click handler; it is cleared and refilled on each tap so the extra always
     * matches the current data.
     */
    ArrayList<String> urls=new ArrayList<>();

    public ReportWorkOrdersDetailsAdapter(Context context, List<String> listdata) {
        this.mContext = context;
        this.datas = listdata;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder;
        if (convertView == null) {
            // A new row is inflated only when the AdapterView hands back no recycled view; the
            // holder cached in the tag lets later binds skip the findViewById lookups.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pic_choice_view, null);
            holder = new ImageViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }
        // The delete icon in the shared item layout is hidden on every bind, because this list
        // offers no removal.
        holder.mIv_pic_choice_deletview_item.setVisibility(View.GONE);
        ImageUtils.loadShowNormalImage(holder.mIv_header,datas.get(position), R.mipmap.default_icon_big,"reportWorkOrdersDetails");
        // A fresh listener is set on each bind, so a recycled view opens the pager at its current
        // position rather than the one it first showed.
        holder.mIv_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                urls.clear();
                for (String s : datas) {
                    urls.add(s);
                }
                Intent intent=new Intent(mContext, ViewPagerImageViewActivity.class);
                // The ArrayList goes in as a serializable extra under "urlString", and "position"
                // tells the pager which image to show first.
                intent.putExtra("urlString",urls);
                intent.putExtra("position",position);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    static class ImageViewHolder {
        private ImageView mIv_header;
        private ImageView mIv_pic_choice_deletview_item;

        public ImageViewHolder(View view) {
            mIv_header = (ImageView) view.findViewById(R.id.iv_header);
            mIv_pic_choice_deletview_item = (ImageView) view.findViewById(R.id.iv_pic_choice_deletview_item);
        }
    }
}
