/*
 * Shows picture paths in a three-column grid. Each cell is a square whose size is computed once
 * from the screen width in the constructor. setPicDatas keeps one "000" entry at the end while
 * fewer than three entries exist, and getView leaves that cell empty. Other cells are loaded
 * through ImageUtil. A listener set by the host receives the cell position for deletes.
 */
package com.obrevo.worker.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obrevo.worker.R;
import com.obrevo.worker.utils.ImageUtil;

import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * 未上传界面的 的图片适配器
 *
 */

public class NotUpLoadedImageViewAdapter extends BaseAdapter {
    private final int imageSize;
    private Context mContext;
    private List<String> datas;
    private OnDeletePicListener mOnDeletePicListener;

    public NotUpLoadedImageViewAdapter(Context context, List<String> datas) {
        mContext = context;
        this.datas = datas;
        int dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.liuchao_15dp);
        int screenWidth = DensityUtil.getScreenWidth();
        int leftRightpadding = dimensionPixelSize * 2;
        int colums = 3;
        // The width minus both side paddings and two 7dp gaps, split three ways. For example, a
        // 1080px screen, a 45px padding dimension and density 3 (7dp = 21px) give (1080 - 90 - 42)
        // / 3 = 316px.
        imageSize = (screenWidth - leftRightpadding - dip2px(context,7) * 2) / colums;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public void setPicDatas(List<String> datas) {
        this.datas = datas;
        // The passed list itself is edited. One "000" is removed first so repeated calls don't
        // stack markers, then one is appended only if fewer than three entries remain. For
        // example, two paths become three entries, and three paths get no marker.
        this.datas.remove("000");
        if(this.datas.size()<3){
            this.datas.add("000");
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        if (convertView == null) {
            view = View.inflate(mContext, R.layout.item_pic_choice_view, null);
            viewHolder = new ViewHolder(view);
            ViewGroup.LayoutParams layoutParams = viewHolder.ivHeader.getLayoutParams();
            //设置宽高
            layoutParams.height = imageSize;
            // Only freshly inflated cells are resized. Recycled cells already carry this size.
            layoutParams.width = imageSize;
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // For the marker entry, both the image and the delete icon are hidden, leaving an empty
        // cell.
        if (TextUtils.equals(datas.get(position), "000")) {
            viewHolder.mIv_pic_choice_deletview_item.setVisibility(View.GONE);
            viewHolder.ivHeader
                    .setVisibility(View.GONE);
        } else {
            viewHolder.mIv_pic_choice_deletview_item.setVisibility(View.GONE);
            viewHolder.ivHeader.setVisibility(View.VISIBLE);
            ImageUtil.display(viewHolder.ivHeader, datas.get(position));
        }
        // 移除图片
        viewHolder.mIv_pic_choice_deletview_item
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Needs a listener from setOnDeletePicListener. The position is the one
                        // captured when this cell was last bound.
                        mOnDeletePicListener.deletePic(position);
                    }
                });
        return view;
    }

    public interface OnDeletePicListener {
        void deletePic(int position);
    }

    public void setOnDeletePicListener(OnDeletePicListener onDeletePicListener) {
        mOnDeletePicListener = onDeletePicListener;
    }

    static class ViewHolder {
        ImageView ivHeader;
        private ImageView mIv_pic_choice_deletview_item;

        ViewHolder(View view) {
            mIv_pic_choice_deletview_item =  view.findViewById(R.id.iv_pic_choice_deletview_item);
            ivHeader = view.findViewById(R.id.iv_header);
        }
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 7dp at density
        // 2.75 is 19.25 + 0.5, giving 19.
        return (int) (dpValue * scale + 0.5f);
    }
}
