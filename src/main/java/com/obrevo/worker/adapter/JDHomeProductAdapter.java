/*
 * Binds product cards showing the name, the sell price formatted to two decimals behind a currency
 * sign, a shipping label and a thumbnail. The shipping label is chosen from the freight rule, and
 * the thumbnail URL joins the product's image base, a fixed size segment and its image path.
 */
package com.obrevo.worker.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.MiLiKePageHomeOneLevenEntity;
import com.obrevo.worker.utils.ImageUtils;
import com.obrevo.worker.utils.MoneyFormatUtil;

import java.util.List;

public class JDHomeProductAdapter extends BaseQuickAdapter<MiLiKePageHomeOneLevenEntity.DataBean.JdProductForListBean, BaseViewHolder> {
    public JDHomeProductAdapter(int layoutResId, @Nullable List<MiLiKePageHomeOneLevenEntity.DataBean.JdProductForListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MiLiKePageHomeOneLevenEntity.DataBean.JdProductForListBean item) {

        helper.setText(R.id.act_tv_jd_product_name, item.getName());
        helper.setText(R.id.act_tv_jd_product_item_price, "¥" + MoneyFormatUtil.dobCoverTwoDecimal(item.getSellPrice()));
        // A null freight rule hides both shipping views, e.g. for an item with no postage set.
        if (item.getFreightRule() == null) {//未设置邮费
            helper.setGone(R.id.jd_is_free_postage_lab, false); //包邮
            helper.setGone(R.id.act_tv_jd_product_item_how_much_mail, false);//多少邮费
        } else {//已设置
            // Rule 1 shows the threshold text, so freeMailPrice 99 displays "99包邮", and hides the
            // plain label. Any other rule shows only the plain free-postage label.
            if (item.getFreightRule() == 1) {
                helper.setGone(R.id.act_tv_jd_product_item_how_much_mail, true);
                helper.setGone(R.id.jd_is_free_postage_lab, false); //包邮
                helper.setText(R.id.act_tv_jd_product_item_how_much_mail, item.getFreeMailPrice() + "包邮");
            } else {
                helper.setGone(R.id.act_tv_jd_product_item_how_much_mail, false);
                helper.setGone(R.id.jd_is_free_postage_lab, true); //包邮
            }
        }

        // URL example: base "B/" plus path "p.jpg" gives "B/n1/s170x170_p.jpg".
        ImageUtils.showPressImge((ImageView) helper.getView(R.id.act_iv_jd_home_item), item.getJdProducrImg() + "n1/s170x170_" + item.getImagePath(), R.mipmap.default_icon_big, "jd_home_item_img");
    }
}
