/*
 * Shows a grid of file paths as square tiles, images or videos, and reports taps on a tile's
 * delete button to a listener. The data list doubles as the tile list: while it holds fewer than
 * three entries, the constructor and setdata append the string "000", which getView draws as the
 * select_phone image with no delete button. Video paths get a frame pulled with
 * MediaMetadataRetriever and a play badge, and other paths load through ImageUtil.display. Tile
 * size is computed once in the constructor and applied only when a row view is first inflated.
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

public class ComplaintImgAndVedioAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> datas;
    private final int imageSize;
    ArrayList<String> urls = new ArrayList<>();

    public ComplaintImgAndVedioAdapter(Context context, List<String> data) {
        final Context c = context;
        // The placeholder is appended to the caller's own list, so the caller also sees "000" as
        // an extra entry; with three or more entries no add tile is shown.
        if (data.size() < 3) {
            data.add("000");
        }
        this.mContext = c;
        this.datas = data;
        int padding = context
                .getResources()
                .getDimensionPixelSize(R.dimen.liuchao_15dp);		// 列表四周间距
        // Three tiles share the screen width minus the outer padding on both sides and two 7dp
        // gaps; for example a 1080px screen, 45px padding and 21px gaps give (1080 - 90 - 42) / 3
        // = 316px per side.
        imageSize		= (DensityUtil.getScreenWidth()	- padding * 2
                - (dip2px(
                context,
                7)) * 2)
                / 3;
    }


    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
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
        ImageViewHolder imageViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_pic_and_video, null);
            imageViewHolder = new ImageViewHolder(convertView);
            convertView.setTag(imageViewHolder);
            // Size is set only on a freshly inflated view; recycled views keep the square size
            // given here.
            ViewGroup.LayoutParams layoutParams = imageViewHolder.mActPicAndImg
                    .getLayoutParams();
            layoutParams.height = imageSize;
            layoutParams.width = imageSize;
        } else {
            imageViewHolder = (ImageViewHolder) convertView.getTag();
        }

        // Checked in order: video first, then the "000" add tile, and anything else is loaded as
        // an image.
        String path = datas.get(position);

        //是视频类型就截图展示
        if (getVideoPic(datas.get(position))) {
            // The frame is extracted on every bind; a null bitmap from a failed extraction leaves
            // the image view empty.
            Bitmap b = createVideoThumbnail(datas.get(position));
            imageViewHolder.mActPicAndImg.setImageBitmap(b);
            imageViewHolder.mActPicAndVideoPlay.setVisibility(View.VISIBLE);
            imageViewHolder.mPicAndVideoDelete.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(path,"000")){
            imageViewHolder.mActPicAndVideoPlay.setVisibility(View.GONE);
            imageViewHolder.mActPicAndImg.setImageResource(R.mipmap.select_phone);
            imageViewHolder.mPicAndVideoDelete.setVisibility(View.GONE);
        } else {
            //显示图片
            imageViewHolder.mPicAndVideoDelete.setVisibility(View.VISIBLE);
            imageViewHolder.mActPicAndVideoPlay.setVisibility(View.GONE);
            ImageUtil.display(imageViewHolder.mActPicAndImg, datas.get(position));
        }

        // The listener is reattached on every bind so it captures the current position of a
        // recycled view; taps are dropped while no OnDeletePicListener is set.
        imageViewHolder.mPicAndVideoDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDeletePicListener != null) {
                    mOnDeletePicListener.deletePic(position);
                }
            }
        });

        return convertView;
    }

    class ImageViewHolder {

        private ImageView mActPicAndImg;
        private ImageView mActPicAndVideoPlay;
        private ImageView mPicAndVideoDelete;

        public ImageViewHolder(View convertView) {
            mActPicAndImg = (ImageView) convertView
                    .findViewById(R.id.act_pic_and_video_img);
            mActPicAndVideoPlay = (ImageView) convertView
                    .findViewById(R.id.act_pic_and_video_paly);
            mPicAndVideoDelete = (ImageView) convertView.findViewById(R.id.act_pic_and_video_delete);
        }
    }

    public interface OnDeletePicListener {
        void deletePic(int position);
    }

    private OnDeletePicListener mOnDeletePicListener;

    public void setOnDeletePicListener(OnDeletePicListener onDeletePicListener) {
        this.mOnDeletePicListener = onDeletePicListener;
    }


    //抽取本地视频的缩略图
    private Bitmap createVideoThumbnail(String url) {
        // Returns null when the path can't be read, since both exception handlers swallow the
        // error; the retriever is released in finally on success and failure alike.
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(new File(url).getAbsolutePath());
            //getFrameAtTime()填写的是某一微妙，而不是毫秒，在实际使用的时候要注意
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {

        } catch (RuntimeException ex) {

        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
            }
        }
        return bitmap;
    }

    public boolean getVideoPic(String url) {
        return MediaFile.isVideoFileType(url);
    }


    public void setdata(List<String> datas) {
        //新数据传过来，避免资源重复添加
        this.datas.remove("000");
        this.datas = datas;
        if (this.datas.size() < 3) {
            this.datas.add("000");
        }
        notifyDataSetChanged();
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Converts dp to pixels rounded to the nearest pixel: 7dp at density 2.75 gives 19.25 +
        // 0.5 = 19.75, truncated to 19.
        return (int) (dpValue * scale + 0.5f);
    }
}
