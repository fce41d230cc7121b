/*
 * Renders one worker per row with name, underlined phone, a status icon and label, and counts of
 * not yet visited, in-repair and finished orders. A marker shows on the row of the worker whose id
 * matches MyApplication.workerId. Status codes 0, 1 and 2 choose the rest, busy or idle icon, text
 * and colour. The phone and the whole row are registered as child-click targets, so the owner
 * handles them through the adapter's child-click listener.
 */
package com.obrevo.worker.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.AllWorkerEntity;

import java.util.List;

public class AllMasterWorkerAdapter extends BaseQuickAdapter<AllWorkerEntity.WorkerlistBean, BaseViewHolder> {
    private static final int REST_WORKER = 0;
    private static final int BUSY_WORKER = 1;
    private static final int IDLE_WOKDER = 2;

    public AllMasterWorkerAdapter(int layoutResId, List<AllWorkerEntity.WorkerlistBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AllWorkerEntity.WorkerlistBean item) {
        TextView tv_phone = helper.getView(R.id.frag_workers_list_item_phone);
        // setFlags replaces all paint flags with underline only, so antialiasing has to be turned
        // back on right after.
        tv_phone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_phone.getPaint().setAntiAlias(true);
        helper.setText(R.id.frag_workers_list_item_name, item.getName());
        tv_phone.setText(item.getPhone());
        ImageView statusImageview = helper.getView(R.id.frag_workers_list_item_iv_status);
        TextView status_textview = helper.getView(R.id.frag_workers_list_item_tv_status);
        // A status outside 0-2 leaves the icon, text and colour from the recycled row.
        switch (item.getStatus()) {
            case REST_WORKER:
                status_textview.setTextColor(Color.GRAY);
                status_textview.setText(R.string.leave);
                statusImageview.setImageResource(R.mipmap.status_rest);
                break;
            case BUSY_WORKER:
                status_textview.setTextColor(Color.RED);
                status_textview.setText(R.string.busy);
                statusImageview.setImageResource(R.mipmap.status_busy);
                break;
            case IDLE_WOKDER:
                // The idle colour comes from the easy_green colour resource, while grey and red
                // are fixed colours.
                status_textview.setTextColor(mContext.getResources().getColor(R.color.easy_green));
                status_textview.setText(R.string.idle);
                statusImageview.setImageResource(R.mipmap.status_idle);
                break;
        }
        ImageView frag_workers_list_item_iv_my = helper.getView(R.id.frag_workers_list_item_my_own);
        // Hiding the marker in the other branch matters because rows are recycled and may still
        // show it from an earlier item.
        if (MyApplication.workerId == item.getId()) {
            frag_workers_list_item_iv_my.setVisibility(View.VISIBLE);

        } else {
            frag_workers_list_item_iv_my.setVisibility(View.GONE);
        }
        // Counts are wrapped in full-width brackets; for example, an unFinished of 3 gives 未上门（3）.
        helper.setText(R.id.frag_workers_list_item_unrepair_nums, "未上门（" + item.getUnFinished() + "）");
        helper.setText(R.id.frag_workers_list_item_repairing_nums, "维修中（" + item.getOnRepair() + "）");
        helper.setText(R.id.frag_workers_list_item_repaired_nums, "已完成（" + item.getFinished() + "）");
        helper.addOnClickListener(R.id.frag_workers_list_item_phone);
        helper.addOnClickListener(R.id.frag_workers_list_item_ll);
    }
}
