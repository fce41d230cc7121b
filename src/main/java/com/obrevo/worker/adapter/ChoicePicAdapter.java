/*
 * Shows chosen picture paths in a grid of square cells sized to fill the screen width, plus a
 * "000" entry that renders as the add-picture tile without a delete icon. The constructor appends
 * that entry only while fewer than three entries exist. It adds the entry directly into the
 * caller's list, so the caller and the adapter share the same entries. Delete taps report their
 * position through OnDeletePicListener, which must be set before any delete icon is tapped.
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
 * 文件描述：选择图片
 */
public class ChoicePicAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> datas;
    private OnDeletePicListener mOnDeletePicListener;

    /**
     * Cell edge in pixels, fixed at construction: screen width minus the padding resource on each
     * side and two 7dp gaps, split into three columns.
     */
    private final int imageSize;

    public ChoicePicAdapter(Context context, List<String> datas) {
        if (datas.size() < 3) {
            datas.add("000");
        }
        mContext = context;
        this.datas = datas;

        int padding = context.getResources().getDimensionPixelSize(R.dimen.liuchao_15dp);
        int space = dip2px(context, 7);
        int screenWidth = DensityUtil.getScreenWidth() ;
        // For example, a 1080px screen with 45px padding and a 21px space gives (1080 - 90 - 42) /
        // 3 = 316px.
        imageSize = (screenWidth - padding * 2 - space * 2) / 3;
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

    public void setPicDatas(List<String> imgDataList) {
        datas.remove("000");
        if (datas.size() < 3) {
            datas.add("000");
        }
        datas = imgDataList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_pic_choice_view, null);
            viewholder = new ViewHolder(convertView);
            //             设置条目宽高，根据实际情况，有时需要根据内容设置，可在此调整
            ViewGroup.LayoutParams layoutParams = viewholder.ivHeader.getLayoutParams();
            layoutParams.height = imageSize;
            layoutParams.width = imageSize;
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        // The "000" entry shows the select image and hides the delete icon; every other entry is
        // loaded as a picture through ImageUtil.
        if (TextUtils.equals(datas.get(position), "000")) {
            viewholder.mIv_pic_choice_deletview_item.setVisibility(View.GONE);
            viewholder.ivHeader.setImageResource(R.mipmap.select_phone);
        } else {
            viewholder.mIv_pic_choice_deletview_item.setVisibility(View.VISIBLE);
            ImageUtil.display(viewholder.ivHeader, datas.get(position));
        }
        viewholder.mIv_pic_choice_deletview_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnDeletePicListener.deletePic(position);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView ivHeader;
        private ImageView mIv_pic_choice_deletview_item;

        ViewHolder(View convertView) {
            mIv_pic_choice_deletview_item = (ImageView) convertView.findViewById(R.id.iv_pic_choice_deletview_item);
            ivHeader = (ImageView) convertView.findViewById(R.id.iv_header);
        }
    }

    public void setOnDeletePicListener(OnDeletePicListener onDeletePicListener) {
        this.mOnDeletePicListener = onDeletePicListener;
    }

    //删除图片的回调接口
    public interface OnDeletePicListener {
        void deletePic(int position);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 7dp at density 1.5 is 10.5,
        // which becomes 11.
        return (int) (dpValue * scale + 0.5f);
    }

}
