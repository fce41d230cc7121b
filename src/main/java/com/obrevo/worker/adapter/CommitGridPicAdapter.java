/*
 * Shows a grid of bitmaps in which every cell except the last has a delete icon, so the final
 * bitmap acts as a fixed trailing tile. Delete taps pass the cell's position to the
 * OnDeletePicListener registered with setOnDeletePicListener. The bitmap list is held by
 * reference, so the owner edits it and calls notifyDataSetChanged to refresh the grid.
 */
package com.obrevo.worker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obrevo.worker.R;

import java.util.List;

public class CommitGridPicAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Overwritten on each getView call; it only refers to the holder of the row currently being
     * bound.
     */
    private ViewHolder mViewHolder;
    private OnDeletePicListener mOnDeletePicListener;

    List<Bitmap> mImageList;

    public CommitGridPicAdapter(Context context, List<Bitmap> imageList) {
        mContext = context;
        mImageList = imageList;
    }

    @Override
    public int getCount() {
        return mImageList.size();
    }

    @Override
    public Object getItem(int position) {
        return mImageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.commit_pic_grid_list_item, null);
            mViewHolder.mIVPic = (ImageView) convertView.findViewById(R.id.commit_pic_grid_list_item_iv);
            mViewHolder.mIVDelete = (ImageView) convertView.findViewById(R.id.commit_pic_gird_list_time_iv_delete);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // With three bitmaps, positions 0 and 1 show the delete icon and position 2 hides it; with
        // one bitmap, no cell offers deletion.
        if (position == mImageList.size() - 1) {
            mViewHolder.mIVDelete.setVisibility(View.GONE);
        } else {
            mViewHolder.mIVDelete.setVisibility(View.VISIBLE);
        }
        mViewHolder.mIVDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnDeletePicListener.deletePic(position);
            }
        });
        // Any exception while setting the bitmap is printed and swallowed, leaving the cell
        // showing whatever image it had before.
        try{
            mViewHolder.mIVPic.setImageBitmap(mImageList.get(position));
        }catch (Exception e){
            e.printStackTrace();
        }

        return convertView;
    }

    public static class ViewHolder {
        private ImageView mIVDelete;
        private ImageView mIVPic;
    }

    public void setOnDeletePicListener(OnDeletePicListener onDeletePicListener) {
        this.mOnDeletePicListener = onDeletePicListener;
    }

    //删除图片的回调接口
    public interface OnDeletePicListener {
        void deletePic(int position);
    }
}
