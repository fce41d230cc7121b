/*
 * Binds rows of a share dialog. Each row shows a share name and an image taken from the entity's
 * share image value, loaded through the local-image helper with a default icon resource. Nothing
 * here catches errors, so a failing getter or loader call propagates out of convert.
 */
package com.obrevo.worker.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.ShareCommonDialogEntity;
import com.obrevo.worker.utils.ImageUtils;

import java.util.List;

public class ShareCommonDialogAdapter extends BaseQuickAdapter<ShareCommonDialogEntity, BaseViewHolder> {

    public ShareCommonDialogAdapter(int layoutResId, @Nullable List<ShareCommonDialogEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShareCommonDialogEntity item) {
        helper.setText(R.id.share_common_item_name,item.getShareName());
        ImageView img =  helper.getView(R.id.share_common_item_img);
        ImageUtils.loadShowLocadImage(img, item.getShareImg(),R.mipmap.default_icon_big,"midaojiaShare");

    }
}
