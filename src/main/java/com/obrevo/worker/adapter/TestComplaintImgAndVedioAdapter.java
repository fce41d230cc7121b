/*
 * Shows complaint media paths in a three-column grid and appends "000" while fewer than three
 * entries exist, so a select-image cell with no delete button follows the real ones. The cell size
 * is computed once in the constructor from the screen width. Paths that MediaFile reports as video
 * get a decoded frame and a play icon, and other paths load through ImageUtil. Delete taps only
 * report the position to OnDeletePicListener; the adapter removes nothing itself.
 */
package com.obrevo.worker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obrevo.worker.R;
import com.obrevo.worker.utils.ImageUtil;
import com.obrevo.worker.utils.MediaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * 投诉图片与视频列表，"000" 为添加按钮占位
 */

public class TestComplaintImgAndVedioAdapter extends BaseAdapter {

    private Context mContext;

    private List<String> datas;

    private final int imageSize;

    private OnDeletePicListener mOnDeletePicListener;

    ArrayList<String> urls = new ArrayList<>();


    /**
     * The passed list gets "000" added to it, so it must be modifiable.
     */
    public TestComplaintImgAndVedioAdapter(Context mContext, List<String> datas) {
        if (datas.size() < 3 ){
            datas.add("000");
        }
        this.mContext = mContext;
        this.datas = datas;
        int imgSpace = mContext.getResources().getDimensionPixelSize(R.dimen.liuchao_15dp);
        int imgFormSpec = dip2px(mContext,7);
        int screenWidth = DensityUtil.getScreenWidth();

        // Screen width minus two outer margins and two gaps, split three ways. At density 3 with a
        // 1080 px screen: margin 45, gap (7*3+0.5)=21, giving (1080-90-42)/3 = 316.
        imageSize = (screenWidth -imgSpace*2 - 2*imgFormSpec)/3;
    }

    @Override
    public int getCount() {
        return (datas == null) ? 0 : datas.size();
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
        ImageViewHolder holder = null;
        if(convertView==null){
            convertView=LayoutInflater.from(mContext).inflate(R.layout.test_item_pic_and_video,null);
            holder = new ImageViewHolder(convertView);
            convertView.setTag(holder);
            // The size is applied only when a view is first inflated; recycled views already carry
            // it.
            ViewGroup.LayoutParams layoutParams = holder.mActPicAndImg.getLayoutParams();
            layoutParams.height = imageSize;
            layoutParams.width = imageSize;
        }else{
            holder = (ImageViewHolder) convertView.getTag();
        }
        String img = datas.get(position);
        // The video check runs first on every entry, including "000". Then comes the add-cell
        // check, and then the plain image case.
        if (getVideoPic(datas.get(position))){
            // Decodes the frame on the calling thread during each bind; a null result clears the
            // image.
            Bitmap bitmap = createVideoThumbnail(datas.get(position));
            holder.mActPicAndImg.setImageBitmap(bitmap);
            holder.mActPicAndVideoPlay.setVisibility(View.VISIBLE);
            holder.mPicAndVideoDelete.setVisibility(View.VISIBLE);
        }else if (TextUtils.equals(img,"000")){
            holder.mActPicAndVideoPlay.setVisibility(View.GONE);
            holder.mActPicAndImg.setImageResource(R.mipmap.select_phone);
            holder.mPicAndVideoDelete.setVisibility(View.GONE);
        }else{
            holder.mPicAndVideoDelete.setVisibility(View.VISIBLE);
            holder.mActPicAndVideoPlay.setVisibility(View.GONE);
            ImageUtil.display(holder.mActPicAndImg,datas.get(position));
        }

        // Reassigned on every bind so the listener reports the position this view currently shows.
        holder.mPicAndVideoDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDeletePicListener != null){
                    mOnDeletePicListener.deletePic(position);
                }
            }
        });
        return convertView;
    }

    public void setOnDeletePicListener(OnDeletePicListener mOnDeletePicListener) {
        this.mOnDeletePicListener = mOnDeletePicListener;
    }

    class ImageViewHolder {

        private ImageView mActPicAndImg;
        private ImageView  mActPicAndVideoPlay;
        private ImageView  mPicAndVideoDelete;

        public ImageViewHolder(View view) {
            mActPicAndImg = view.findViewById(R.id.act_pic_and_video_img);
            mActPicAndVideoPlay = view.findViewById(R.id.act_pic_and_video_paly);
            mPicAndVideoDelete = view.findViewById(R.id.act_pic_and_video_delete);

        }
    }



    /**
     * 获取视频文件的一帧作为缩略图
     *
     * @param filePath 文件的路径
     * @return Bitmap 返回获取的Bitmap，失败时为null
     */
    private Bitmap createVideoThumbnail(String filePath)  {
        // Failures in setDataSource or frame extraction are swallowed and return null. The
        // retriever is released in finally on every path.
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(new File(filePath).getAbsolutePath());
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {

        } catch (RuntimeException e) {

        } finally {
            try {
                retriever.release();
            } catch (Exception e) {

            }
        }
        return bitmap;
    }

    public  boolean getVideoPic(String filePath){
        return MediaFile.isVideoFileType(filePath);
    }

    /**
     * Removes the first "000" from the old list, then adopts addData by reference and appends
     * "000" if it holds fewer than three entries. For example, two paths become three entries
     * ending in "000", while three paths get none.
     */
    public void setdata( List<String> addData) {

        this.datas.remove("000");
        this.datas = addData;
        if (this.datas.size() < 3){
            this.datas.add("000");
        }
        notifyDataSetChanged();
    }

    public interface OnDeletePicListener {
        void deletePic(int position);
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel; 7dp at density 2.75 gives
        // 19.25+0.5, which truncates to 19.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
