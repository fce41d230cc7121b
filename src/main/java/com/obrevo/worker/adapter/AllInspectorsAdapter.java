/*
 * Shows one inspector per row with name, phone and a coloured status label. The item's status code
 * is matched against three constants: 0 shows leave in grey, 1 shows busy in red, and 2 shows idle
 * in #a3d31b green.
 */
package com.obrevo.worker.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.TransferWorkListEntity;

import java.util.List;

public class AllInspectorsAdapter extends BaseQuickAdapter<TransferWorkListEntity.DataBean.ListDataBean, BaseViewHolder> {
    private List<TransferWorkListEntity.DataBean.ListDataBean> datas;
    /**
     * Codes compared with each item's status field in convert.
     */
    private static final int REST_WORKER = 0;
    private static final int BUSY_WORKER = 1;
    private static final int IDLE_WOKDER = 2;

    public AllInspectorsAdapter(int layoutResId, @Nullable List<TransferWorkListEntity.DataBean.ListDataBean> data) {
        super(layoutResId, data);
        this.datas = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, TransferWorkListEntity.DataBean.ListDataBean item) {
        helper.setText(R.id.tv_all_inspectors_masters_name, item.getName());
        helper.setText(R.id.tv_all_inspectors_masters_phone, item.getPhone());
        int status = item.getStatus();
        TextView status_textview = helper.getView(R.id.tv_inspectors_masters_status);
        // A status outside 0-2 matches no case, so the label keeps whatever text and colour the
        // recycled row last had.
        switch (status) {
            case REST_WORKER:
                status_textview.setTextColor(Color.GRAY);
                status_textview.setText(R.string.leave);
                break;
            case BUSY_WORKER:
                status_textview.setTextColor(Color.RED);
                status_textview.setText(R.string.busy);

                break;
            case IDLE_WOKDER:
                status_textview.setTextColor(Color.parseColor("#a3d31b"));
                status_textview.setText(R.string.idle);
                break;
        }
    }
}
