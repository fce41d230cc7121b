/*
 * Lists workers by name in a BaseQuickAdapter row.
 */
package com.obrevo.worker.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.AllWorkerEntity;

import java.util.List;

public class TransferMasterListAdapter extends BaseQuickAdapter<AllWorkerEntity.WorkerlistBean, BaseViewHolder> {


    public TransferMasterListAdapter(int layoutResId, @Nullable List<AllWorkerEntity.WorkerlistBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AllWorkerEntity.WorkerlistBean item) {
        // An exception while setting the name is printed, and the row keeps its previous text.
        try {
            helper.setText(R.id.tv_type_name_item,item.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
