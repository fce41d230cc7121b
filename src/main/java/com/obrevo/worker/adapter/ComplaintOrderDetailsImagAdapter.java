/*
 * Shows the images and videos attached to a complaint order and opens a full view on tap. Each
 * path ends in a six-character tag, ".image" or ".video", which getView and the click handler both
 * strip off to get the address they load or pass on. Images load through ImageUtil.display and
 * open in ViewPagerImageViewActivity; videos show a fixed placeholder with a play badge and open
 * in VideoPlayActivity.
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
import com.obrevo.worker.activity.VideoPlayActivity;
import com.obrevo.worker.activity.ViewPagerImageViewActivity;
import com.obrevo.worker.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class ComplaintOrderDetailsImagAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> datas;
    /**
     * Reused for each image tap: cleared and refilled with the single tapped address before it is
     * sent as the "urlString" extra.
     */
    private ArrayList<String> urls = new ArrayList<>();

    /**
     * The list is kept by reference, not copied.
     */
    public ComplaintOrderDetailsImagAdapter(Context context, List<String> data) {
        final Context c = context;
        this.mContext = c;
        this.datas = data;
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

        try {
            ImageViewHolder imageViewHolder;
            if (convertView != null) {
                imageViewHolder = (ImageViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_wander_about_img, null);
                imageViewHolder = new ImageViewHolder(convertView);
                convertView.setTag(imageViewHolder);
            }
            //区分是图片还是视频
            String path = datas.get(position);
            // Splits off the last six characters: "a.jpg.image" gives type ".image" and address
            // "a.jpg". A path shorter than six characters makes substring throw; the catch below
            // prints it and the row is returned without its image set.
            String typeImage = path.substring(path.length() - 6, path.length());
            final String imageUrl = path.substring(0, path.length() - 6);
            if (typeImage.equals(".image")) {
                //显示图片
                imageViewHolder.mActPicAndVideoPlay.setVisibility(View.GONE);
                ImageUtil.display(imageViewHolder.mActPicAndImg, imageUrl);
            } else if (typeImage.equals(".video")) {
                imageViewHolder.mActPicAndVideoPlay.setVisibility(View.VISIBLE);
                imageViewHolder.mActPicAndImg.setImageResource(R.mipmap.complaint_wander_about_default);
            } else {
                // Paths with neither tag are displayed whole, and tapping them opens nothing.
                imageViewHolder.mActPicAndVideoPlay.setVisibility(View.GONE);
                ImageUtil.display(imageViewHolder.mActPicAndImg, datas.get(position));

            }
            // The handler parses the path again at tap time from datas and the captured position
            // rather than reusing the values computed during binding.
            imageViewHolder.mActPicAndImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String path = datas.get(position);
                    String typeImage = path.substring(path.length() - 6, path.length());
                    String imageUrl = path.substring(0, path.length() - 6);
                    //视频和图片区分
                    if (typeImage.equals(".image")) {
                        //跳转到图片大图显示
                        urls.clear();
                        urls.add(imageUrl);
                        Intent intent = new Intent(mContext, ViewPagerImageViewActivity.class);
                        intent.putExtra("urlString", urls);
                        // The viewer opens at index 0, the only entry in urls.
                        intent.putExtra("position", 0);
                        mContext.startActivity(intent);
                    } else if (typeImage.equals(".video")) {
                        Intent intent = new Intent(mContext, VideoPlayActivity.class);
                        intent.putExtra("url", imageUrl);
                        mContext.startActivity(intent);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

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


        }
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds dp to the nearest pixel: 7dp at density 2.75 gives 19.25 + 0.5 = 19.75, truncated
        // to 19.
        return (int) (dpValue * scale + 0.5f);
    }


}
