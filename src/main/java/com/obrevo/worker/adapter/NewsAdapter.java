/*
 * Shows news items in a BaseQuickAdapter list: each row gets the item's title as text and its
 * image URL loaded into an image view. The constructors only pass the layout and data to the base
 * class.
 */
package com.obrevo.worker.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.NewsEntity;
import com.obrevo.worker.utils.ImageUtils;

import java.util.List;

/**
 * 功能描述：首页新闻列表
 */

public class NewsAdapter extends BaseQuickAdapter<NewsEntity.DataBean.DatasBean, BaseViewHolder> {

    public NewsAdapter(@LayoutRes int layoutResId, @Nullable List<NewsEntity.DataBean.DatasBean> data) {
        super(layoutResId, data);
    }

    public NewsAdapter(@Nullable List<NewsEntity.DataBean.DatasBean> data) {
        super(data);
    }

    public NewsAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsEntity.DataBean.DatasBean item) {
        try {
            helper.setText(R.id.frag_home_new_item_text, item.getTitle());
            // Shows default_icon_big while loading or if the image fails. An exception while
            // binding is printed, and the row stays as it was.
            ImageUtils.loadShowNormalImage((ImageView) helper.getView(R.id.frag_home_new_item_image), item.getImgUrl(), R.mipmap.default_icon_big, "advertisement");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
