/*
 * Binds each product of an order to a nested row. The row shows an image built from a fixed image
 * host prefix plus the product's small picture path, with a default image as placeholder. It also
 * shows the name, an optional spec line, a formatted price and the item count.
 */
package com.obrevo.worker.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.JDOrderEntity;
import com.obrevo.worker.utils.ImageUtils;
import com.obrevo.worker.utils.MoneyFormatUtil;

import java.util.List;

/**
 *
 * 京东第二个的订单适配器
 */

public class ODYJDOrderSecondItemAdapter extends BaseQuickAdapter<JDOrderEntity.DataBean.PageBean.ContentBean.ProductsBean,BaseViewHolder>{


    private final String picProductSmall;

    public ODYJDOrderSecondItemAdapter(int layoutResId, @Nullable List<JDOrderEntity.DataBean.PageBean.ContentBean.ProductsBean> data,String picProductSmall) {
        super(layoutResId, data);
        this.picProductSmall = picProductSmall;
    }

    @Override
    protected void convert(BaseViewHolder helper, JDOrderEntity.DataBean.PageBean.ContentBean.ProductsBean item) {

            ImageUtils.loadShowNormalImage((ImageView) helper.getView(R.id.frag_ody_milike_img),
                    "http://img13.360buyimg.com/n4/"+item.getPicProductSmall(), R.mipmap.ody_product_default_img, "odyselect");
            helper.setText(R.id.act_tv_ody_product_name, item.getProductName());
            // A null spec hides the spec row. Any non-null spec, even an empty one, shows it.
            // setGone's flag means visible.
            if (item.getSpec() != null){
                helper.setGone(R.id.act_ody_standard,true);
                helper.setText(R.id.act_ody_milike_tv_specs, item.getSpec());
            }else {

                helper.setGone(R.id.act_ody_standard,false);
            }
            // The price is prefixed with the yuan sign and shown in the two-decimal form from
            // MoneyFormatUtil.
            helper.setText(R.id.act_ody_milike_price, "¥" + MoneyFormatUtil.dobCoverTwoDecimal(item.getSellPrice()));
            // For example, a count of 3 is shown as 共3件.
            helper.setText(R.id.act_ody_milike_number, "共" + item.getCount() + "件");

    }
}
