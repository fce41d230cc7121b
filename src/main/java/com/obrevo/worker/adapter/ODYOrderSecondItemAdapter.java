/*
 * Binds one product line of an order into a list row: picture, name, sale price with two decimals,
 * an optional spec row and a piece count. BaseQuickAdapter calls convert once per visible item,
 * and each call sets every view it touches, so a recycled row keeps nothing from its last item.
 */
package com.obrevo.worker.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.ODYOrderListEntity;
import com.obrevo.worker.utils.ImageUtils;
import com.obrevo.worker.utils.MoneyFormatUtil;

import java.util.List;

public class ODYOrderSecondItemAdapter extends BaseQuickAdapter<ODYOrderListEntity.DataBean.DataBean1.AllItemsBean, BaseViewHolder> {


    public ODYOrderSecondItemAdapter(int layoutResId, @Nullable List<ODYOrderListEntity.DataBean.DataBean1.AllItemsBean> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, ODYOrderListEntity.DataBean.DataBean1.AllItemsBean item) {

        ImageUtils.loadShowNormalImage((ImageView) helper.getView(R.id.frag_ody_milike_img), item.getProductPicPath(),
                R.mipmap.ody_product_default_img, "odyselect");

        helper.setText(R.id.act_tv_ody_product_name, item.getProductCname());

        // The sale price goes through a double before formatting, so the shown value is the
        // two-decimal text prefixed with the yen/yuan sign.
        helper.setText(R.id.act_ody_milike_price, "\u00A5" + MoneyFormatUtil.dobCoverTwoDecimal(item.getActualProductPriceSale().doubleValue()));

        // The spec row is hidden only when the standard is null; an empty string still shows the
        // row with blank text.
        if (item.getStandard() != null) {

            helper.setGone(R.id.act_ody_standard, true);

            helper.setText(R.id.act_ody_milike_tv_specs, item.getStandard());
        } else {
            helper.setGone(R.id.act_ody_standard, false);
        }
        String productItemNum = item.getProductItemNum();

        // The item number can arrive as a decimal string, so only the whole part is shown; for
        // example "3.00" splits into "3" and "00" and the row reads 共3件.
        if (productItemNum.contains(".")) {

            // split takes a regex, so the dot is escaped; a bare "." would match every character
            // and leave an empty array, making split[0] fail.
            String[] split = productItemNum.split("\\.");

            String count = split[0];

            helper.setText(R.id.act_ody_milike_number, "共" + count + "件");
        } else {

            helper.setText(R.id.act_ody_milike_number, "共" + item.getProductItemNum() + "件");

        }
    }

}
