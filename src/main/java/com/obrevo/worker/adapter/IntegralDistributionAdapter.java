/*
 * Binds each distribution entry's name and avatar into a quick-adapter row, using the bundled
 * default image when the avatar string is empty. It also detaches any text watcher stored in the
 * input field's tag, so a recycled row stops writing edits into the item it showed before.
 */
package com.obrevo.worker.adapter;

import android.support.annotation.Nullable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.IntegralDistributionEntity;
import com.obrevo.worker.utils.ImageUtils;
import com.obrevo.worker.view.CircleImageView;

import java.util.List;

public class IntegralDistributionAdapter extends BaseQuickAdapter<IntegralDistributionEntity.DataBean, BaseViewHolder> {

    public IntegralDistributionAdapter(int layoutResId, @Nullable List<IntegralDistributionEntity.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IntegralDistributionEntity.DataBean item) {
        helper.setText(R.id.act_tv_integral_distribution_master_name, item.getName());
        // getHeadImg() is dereferenced directly and must not be null; an empty string picks the
        // local placeholder instead of a network load.
        if (!item.getHeadImg().isEmpty()){
            ImageUtils.loadShowNormalImage(((CircleImageView)helper.getView(R.id.act_img_integral_distribution)), item.getHeadImg(), R.mipmap.user_default_img, "myinformation");
        } else {
            helper.setImageResource(R.id.act_img_integral_distribution, R.mipmap.user_default_img);
        }
        // Focus is cleared and the watcher kept in the tag is removed, but no new watcher is
        // attached here, so the field is left without a listener.
        helper.getView(R.id.act_et_integral_distribution).clearFocus();
        if (helper.getView(R.id.act_et_integral_distribution).getTag() instanceof TextWatcher) {
            ((EditText) helper.getView(R.id.act_et_integral_distribution)).removeTextChangedListener((TextWatcher) helper.getView(R.id.act_et_integral_distribution).getTag());
        }
    }
}
