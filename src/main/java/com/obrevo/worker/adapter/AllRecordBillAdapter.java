/*
 * Flattens a list of material categories into one ListView list, where each category contributes a
 * header row with its type name followed by one row per material. getCount, getItem and
 * getItemViewType all map a position back to its category by walking the categories and
 * subtracting each one's size plus one. Material rows hold an AnimShopButton capped at the stock
 * count. Successful or refused increases are reported to the registered CallBackData. Headers are
 * disabled, so only material rows react to taps.
 */
package com.obrevo.worker.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.entity.MaterialsWareListOfEntity;
import com.obrevo.worker.utils.AnimShopButton;
import com.obrevo.worker.utils.IOnAddDelListener;

import java.util.List;

/**
 * 账单记录适配器
 */

public class AllRecordBillAdapter extends BaseAdapter {
    /**
     * View types returned by getItemViewType; the values must stay 0 and 1 because
     * getViewTypeCount returns 2.
     */
    private static final int TYPE_ITEM = 0;//标题条目
    private static final int CONTENT_ITEM = 1;//记录

    private LayoutInflater mInflater;

    private List<MaterialsWareListOfEntity.DataBean.ListBean> mRecordContentList;
    private Context mContext;
    /**
     * Receiver for quantity changes; while it is null, increases are not reported.
     */
    CallBackData callBackData;
    /**
     * Offset inside the category found by the latest getItem call. It is overwritten on every
     * call, and the add callback logs whatever value the latest call left.
     */
    private int categoryIndex;

    public AllRecordBillAdapter(Context context, List<MaterialsWareListOfEntity.DataBean.ListBean> mRecordContentList) {
        this.mRecordContentList = mRecordContentList;
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);

    }

    /**
     * Example: categories of 2 and 3 materials give (2 + 1) + (3 + 1) = 7 rows; an empty category
     * still adds its header.
     */
    @Override
    public int getCount() {
        int totalCount = 0;
        if (mRecordContentList != null) {
            for (MaterialsWareListOfEntity.DataBean.ListBean mRecordContentEntity : mRecordContentList) {
                totalCount += mRecordContentEntity.getDataList().size() + 1;//记录类型总数加标题
            }
        }
        return totalCount;
    }

    /**
     * Example with those categories: position 0 returns the first name, 2 the second material of
     * the first category, 3 the second name, and 6 the third material of the second category. A
     * position equal to getCount passes the range check but runs past every category and returns
     * null.
     */
    @Override
    public Object getItem(int position) {
        if (mRecordContentList == null || position < 0 || position > getCount()) {
            return null;
        }
        int total = 0;
        for (MaterialsWareListOfEntity.DataBean.ListBean mRecordContentEntity : mRecordContentList) {
            int childSize = mRecordContentEntity.getDataList().size() + 1;
            // Offset of position inside the current category: 0 is the header, and k is material k
            // - 1.
            categoryIndex = position - total;
            Log.e("TAG", "categorindex==" + categoryIndex);
            Log.e("TAG", "position==" + position);
            if (categoryIndex < childSize) {//在当前分类中的索引
                if (categoryIndex == 0) {
                    return mRecordContentEntity.getMaterialTypeName();
                } else {
                    return mRecordContentEntity.getDataList().get(categoryIndex - 1);
                }
            }
            total += childSize;
        }
        return null;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Header rows reuse convertView without a holder, while material rows keep a RecordViewHolder
     * in the view tag. ListView hands back only a view of the same type, so the tag cast matches
     * the row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        switch (type) {
            case TYPE_ITEM:
                if (convertView == null) {
                    // Inflated without a parent, so the layout root's layout parameters are not
                    // applied.
                    convertView = mInflater.inflate(R.layout.bill_record_item_header, null);
                }
                TextView tv_item_head = convertView.findViewById(R.id.tv_bill_record_item_header);
                tv_item_head.setText(((String) getItem(position)));
                break;
            case CONTENT_ITEM:
                final RecordViewHolder viewHolder;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.bill_record_content_item, null);
                    viewHolder = new RecordViewHolder();
                    viewHolder.mTv_bill_name = convertView.findViewById(R.id.tv_bill_name);
                    viewHolder.mTv_bill_model = convertView.findViewById(R.id.tv_bill_model);
                    viewHolder.mTv_bill_v = convertView.findViewById(R.id.tv_bill_model_v);
                    viewHolder.mTv_bill_number = convertView.findViewById(R.id.tv_bill_number);
                    viewHolder.mAsb_bill_record_content_item = convertView.findViewById(R.id.asb_bill_record_content_item);
                    convertView.setTag(viewHolder);

                } else {
                    viewHolder = (RecordViewHolder) convertView.getTag();
                }

                // The listener is set again on each bind because the row may be recycled; it
                // captures this row's material and position.
                MaterialsWareListOfEntity.DataBean.ListBean.DataListBean billListBean = (MaterialsWareListOfEntity.DataBean.ListBean.DataListBean) getItem(position);
                viewHolder.mTv_bill_name.setText(billListBean.getMaterialName());
                viewHolder.mTv_bill_model.setText(billListBean.getNum());
                viewHolder.mTv_bill_v.setText("规格型号: " + billListBean.getSpecification());
                viewHolder.mTv_bill_number.setText("库存: " + billListBean.getStoreNum());
                // Caps the quantity the button can reach at the material's stock count.
                viewHolder.mAsb_bill_record_content_item.setMaxCount(billListBean.getStoreNum());
                viewHolder.mAsb_bill_record_content_item.setOnAddDelListener(new IOnAddDelListener() {
                    @Override
                    public void onAddSuccess(int num) {
                        // Reports the material, the new quantity and the flat list position, which
                        // counts header rows too.
                        if (callBackData != null) {
                            //将当前数量回调出去
                            callBackData.addData(billListBean, num, position);

                        }
                        Log.e("TAG", "恒position==" + position);
                        Log.e("TAG", "position=" + categoryIndex);
                    }

                    @Override
                    public void onAddFailed(int num, FailType failType) {
                        //增加失败的回调
                        Log.e("TAG", "COUN");
                        // A refused increase goes to promptCallBack with the number the button
                        // reports.
                        if (callBackData != null) {
                            callBackData.promptCallBack(billListBean, num);
                        }
                    }

                    // Decreases are not reported, so the owner sees only increases.
                    @Override
                    public void onDelSuccess(int num) {

                    }

                    @Override
                    public void onDelFaild(int num, FailType failType) {

                    }

                });

                break;
        }

        return convertView;
    }

    /**
     * 当前项条目类型
     *
     * @param position
     */
    @Override
    public int getItemViewType(int position) {
        // Returns TYPE_ITEM when position is the first row of some category, and otherwise
        // CONTENT_ITEM; with categories of 2 and 3 materials, positions 0 and 3 are headers. A
        // null list or a negative position also gives TYPE_ITEM.
        if (mRecordContentList == null || position < 0 || position > getCount()) {
            return TYPE_ITEM;
        }
        int total = 0;
        int type = CONTENT_ITEM;
        for (MaterialsWareListOfEntity.DataBean.ListBean mRecordContentEntity : mRecordContentList) {
            int ItemCount = mRecordContentEntity.getDataList().size() + 1;//每个大类的总数即总布局条目个数
            int categoryIndex = position - total;//代表position在当前列表中的位置
            if (categoryIndex == 0) {//判断=是不是标题
                type = TYPE_ITEM;
                return type;
            }
            total += ItemCount;
            type = CONTENT_ITEM;
        }

        return type;
    }

    /**
     * 返回视图所代表的数量即布局条目
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Returning false makes ListView ask isEnabled for each row, which is how headers are turned
     * off.
     */
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Header rows (TYPE_ITEM) cannot be clicked or selected.
     */
    public boolean isEnabled(int position) {
        return getItemViewType(position) != TYPE_ITEM;
    }

    /**
     * Caches a material row's views so getView does not look them up on every bind.
     */
    class RecordViewHolder {
        TextView mTv_bill_name;
        TextView mTv_bill_model;
        TextView mTv_bill_number;
        TextView mTv_bill_v;
        AnimShopButton mAsb_bill_record_content_item;
    }


    /**
     * 回调接口
     */
    public interface CallBackData {
        /**
         * The third argument receives the flat list position, headers included, not a count.
         */
        void addData(MaterialsWareListOfEntity.DataBean.ListBean.DataListBean billListBean, int num, int count);

        void promptCallBack(MaterialsWareListOfEntity.DataBean.ListBean.DataListBean billListBean, int num);
    }

    //传递
    public void setCallBackData(CallBackData callBackData) {
        // Replaces any earlier receiver; passing null stops the reports.
        this.callBackData = callBackData;
    }


}
