/*
 * Binds order-status tabs: each row shows a status name and reveals its underline only when that
 * status is selected.
 */
package com.obrevo.worker.adapter;

import android.support.annotation.Nullable;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.OdyStatusEntiy;

import java.util.List;

public class ODYOrderStatusAdapter extends BaseQuickAdapter<OdyStatusEntiy, BaseViewHolder> {


    /**
     * Holds the same list passed to the superclass, so changes to it are seen by both.
     */
    private List<OdyStatusEntiy> list;


    public ODYOrderStatusAdapter(int layoutResId, @Nullable List<OdyStatusEntiy> data) {
        super(layoutResId, data);
        list = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, OdyStatusEntiy item) {

        RelativeLayout lay = helper.getView(R.id.act_ody_order_rl);
        helper.setText(R.id.order_status_name, item.getName());

        // setVisible switches between VISIBLE and INVISIBLE, so an unselected tab keeps the line's
        // space and tab heights stay equal.
        helper.setVisible(R.id.oder_status_line,item.isSelect());


    }
}
