/*
 * Backs a bill-item ListView in one of two modes chosen by type: type 0 shows PayItemsBean rows
 * from list, and any other type shows NesCommunityEntity rows from entities in a different layout.
 * Selection state lives in the row objects themselves (checked or statue). setCheckItem,
 * setCheckAll and setUnCheckAll each change that state, rebuild the selected total and count,
 * report them to OnSelectItemsDataListener, then call notifyDataSetChanged so getView redraws the
 * checkboxes. Those three call the listener without a null check, so setOnSelectItemsDataLitener
 * must come first. In entity mode, type names found in SortUtil.getFeesList() follow extra rules:
 * a row with an empty due date cannot be selected and is drawn grey, and selection spreads along
 * rows sharing that name.
 */
package com.obrevo.worker.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.entity.NesCommunityEntity;
import com.obrevo.worker.entity.PropertyNeedPayInfoEntity;
import com.obrevo.worker.utils.CommonDialog;
import com.obrevo.worker.utils.SortUtil;
import com.obrevo.worker.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 账单详情列表适配器
 */

public class PropertyNeedPayInfoDetailAdapter extends BaseAdapter {

    private Context context;
    /**
     * Rows for type 0; each bean's checked flag is its selection state.
     */
    private List<PropertyNeedPayInfoEntity.DataBeanX.DataBean.PayItemsBean> list;
    /**
     * Rows for any other type; each entity's statue flag is its selection state, and this same
     * list is handed to the listener.
     */
    List<NesCommunityEntity> entities;
    private OnSelectItemsDataListener mOnSelectItemsDataListener;
    /**
     * Chooses which list is counted, drawn and totalled; setCheckItem overwrites it with the type
     * it is given.
     */
    private int type;

    /**
     * Entity-mode constructor: the list argument is not kept, so only entities backs the rows.
     */
    public PropertyNeedPayInfoDetailAdapter(Context context, List<PropertyNeedPayInfoEntity.DataBeanX.DataBean.PayItemsBean> list, int type, ArrayList<NesCommunityEntity> entities) {
        this.context = context;
        this.entities = entities;
        this.type = type;
    }

    /**
     * Type 0 constructor: entities stays null, and getCount returns the size of list.
     */
    public PropertyNeedPayInfoDetailAdapter(Context context, List<PropertyNeedPayInfoEntity.DataBeanX.DataBean.PayItemsBean> list, int type) {

        this.context = context;
        this.list = list;
        this.type = type;

    }

    /**
     * Toggles one row, then totals all selected rows from scratch rather than adjusting the old
     * total, so the result never depends on earlier calls. In type 0, every row whose getType
     * matches the clicked row's type flips with it: with row types [0, 0, 2], clicking unchecked
     * row 1 checks rows 0 and 1 and leaves row 2.
     */
    public void setCheckItem(int position, int type) {
        this.type = type;
        if (type == 0) {

            if (list.get(position).isChecked()) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getType() == list.get(position).getType()) {
                        list.get(i).setChecked(false);
                    }
                }
                list.get(position).setChecked(false);

            } else {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getType() == list.get(position).getType()) {
                        list.get(i).setChecked(true);
                    }
                }
                list.get(position).setChecked(true);
            }

        } else if (type == 2) {
            // A fee-list row with no due date shows a dialog and returns before any state change,
            // listener call or redraw.
            if (SortUtil.getFeesList().contains(entities.get(position).getTypeName()) && entities.get(position).getDueDate().equals("")) {
                setTipMessageDialog("账单数据有误，请联系客服");
                return;
            }
            if (entities.get(position).isStatue()) {
                entities.get(position).setStatue(false);
            } else {
                entities.get(position).setStatue(true);
            }
            // Only fee-list names spread the toggle to rows with the same name.
            if (SortUtil.getFeesList().contains(entities.get(position).getTypeName())) {
                inspectionFeeItem(position);
            }
        }
        double total = 0.00;
        int count = 0;
        // Type 0 sums getAmount over checked beans; every other type sums getTotalMoney, which
        // Double.parseDouble parses and which throws NumberFormatException on text that is not a
        // number.
        if (type == 0) {


            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isChecked()) {
                    total = total + list.get(i).getAmount();
                    count++;
                }
            }
        } else {
            for (int i = 0; i < entities.size(); i++) {
                if (entities.get(i).isStatue()) {
                    total = total + Double.parseDouble(entities.get(i).getTotalMoney());
                    count++;
                }
            }
        }
        // The sum goes through StringUtil.formatAmount before it reaches the listener, so the
        // listener receives a formatted string.
        mOnSelectItemsDataListener.onSelectItemsTotalAmount(String.valueOf(StringUtil.formatAmount(total)));
        // Type 0 reports the selected count with 0 and null; entity mode passes the selected count
        // as both numbers, along with the entities.
        if (type == 0) {
            mOnSelectItemsDataListener.onSelectItemsTotalCount(count, 0, null);
        } else {
            mOnSelectItemsDataListener.onSelectItemsTotalCount(count, count, entities);
        }
        notifyDataSetChanged();
    }

    /**
     * Single-button dialog whose positive button only dismisses it; the negative callback does
     * nothing.
     */
    private void setTipMessageDialog(String message) {
        final CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.setPositive("知道了").setTitle("提示").setMessage(message)
                .setSingle(true).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                commonDialog.dismiss();
            }

            @Override
            public void onNegtiveClick() {


            }
        }).show();
    }

    /**
     * Runs after the row's statue has been flipped. If the row is now selected, each earlier row
     * with the same name and a non-empty due date is selected too. If the row is now cleared, it
     * and each later row with the same name are cleared. With same-name rows 0, 1 and 2, selecting
     * 2 selects 0 and 1, while clearing 1 clears 1 and 2 and keeps 0.
     */
    private void inspectionFeeItem(int position) {
        String typeName = entities.get(position).getTypeName();
        if (entities.get(position).isStatue()) {
            for (int i = 0; i < position; i++) {
                if (entities.get(i).getTypeName().equals(typeName) && !TextUtils.isEmpty(
                        entities.get(i).getDueDate())) {
                    entities.get(i).setStatue(true);
                }
            }
        } else {
            for (int i = position; i <= entities.size() - 1; i++) {
                if (entities.get(i).getTypeName().equals(typeName)) {
                    entities.get(i).setStatue(false);
                }
            }
        }
    }

    /**
     * In type 0, every bean is checked, and count equals the list size.
     */
    public void setCheckAll() {
        double total = 0.00;
        int count = 0;
        if (type == 0) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setChecked(true);
            }
            count = list.size();
            for (int i = 0; i < list.size(); i++) {
                total = total + list.get(i).getAmount();
            }
            mOnSelectItemsDataListener.onSelectItemsTotalAmount(String.valueOf(StringUtil.formatAmount(total)));
            mOnSelectItemsDataListener.onSelectItemsTotalCount(count, 0, null);
        } else {
            // In entity mode, count is every row, while checkCount counts only the rows this loop
            // selects. With 5 rows, one of them a fee-list row without a due date, the listener
            // gets 5 and 4.
            count = entities.size();
            int checkCount = 0;
            for (int i = 0; i < entities.size(); i++) {
                // && binds tighter than ||, so a row is selected unless it is a fee-list row with
                // an empty due date; a skipped row keeps whatever statue it already had.
                if (SortUtil.getFeesList().contains(
                        entities.get(i).getTypeName())
                        && !entities.get(i).getDueDate().equals("")
                        || !SortUtil.getFeesList().contains(
                        entities.get(i).getTypeName())) {
                    entities.get(i).setStatue(true);
                    total = total +
                            Double.parseDouble(
                                    entities.get(i).getTotalMoney());
                    checkCount++;
                }
            }
            mOnSelectItemsDataListener.onSelectItemsTotalAmount(
                    String.valueOf(
                            StringUtil.formatAmount(total)));
            mOnSelectItemsDataListener.onSelectItemsTotalCount(count, checkCount, entities);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears every row and reports the literal "0.00" without formatting; entity mode still passes
     * entities so the listener sees the cleared list.
     */
    public void setUnCheckAll() {
        if (type == 0) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setChecked(false);
            }
            mOnSelectItemsDataListener.onSelectItemsTotalAmount("0.00");
            mOnSelectItemsDataListener.onSelectItemsTotalCount(0, 0, null);
        } else {


            for (int i = 0; i < entities.size(); i++) {
                entities.get(i).setStatue(false);
            }
            mOnSelectItemsDataListener.onSelectItemsTotalAmount("0.00");
            mOnSelectItemsDataListener.onSelectItemsTotalCount(0, 0, entities);
        }
        notifyDataSetChanged();
    }

    /**
     * The mode picks which list sizes the view, and a null list counts as empty.
     */
    @Override
    public int getCount() {
        if (type == 0) {
            return list != null ? list.size() : 0;
        } else {
            return entities != null ? entities.size() : 0;
        }
    }

    /**
     * Rows are not exposed through getItem, so callers must index list or entities themselves.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView through the holder stored in its tag. Each mode inflates its own layout
     * and holder class.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (type == 0) {
            ViewHolder holder;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_property_need_pay_info_detail, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }

            fillValue(position, holder);
        } else {
            NewsCommunityViewHolder holder;
            if (convertView != null) {
                holder = (NewsCommunityViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.news_community_item, null);
                holder = new NewsCommunityViewHolder(convertView);
                convertView.setTag(holder);
            }
            setNewsDatas(position, holder);
            // Both click listeners are set again on every bind because a reused row may now show a
            // different position. Each one captures that final position and toggles it.
            holder.mLl_news_community.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCheckItem(position, type);
                }
            });
            holder.mLlExpenditure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCheckItem(position, type);
                }
            });
        }
        return convertView;
    }

    /**
     * Binds only when position falls inside entities; any other position leaves the row as it was.
     */
    private void setNewsDatas(int position, NewsCommunityViewHolder holder) {
        if (position <= entities.size() - 1) {

            holder.mTv_news_community_billing_cycle.setText(entities.get(position).getStartTime() + "至" +
                    entities.get(position).getEndTime());

            holder.mTv_news_community_cost_name.setText(entities.get(position).getTypeName());

            // Money is parsed and then formatted, so text that is not a number throws here.
            holder.mTv_news_community_total_cost.setText("¥" + StringUtil.formatAmount(
                    Double.parseDouble(
                            entities.get(position).getTotalMoney())));

            // The due-date line appears only for fee-list names; an empty due date shows the label
            // with no value.
            if (SortUtil.getFeesList().contains(entities.get(position).getTypeName())) {
                holder.mTv_DueDate.setVisibility(View.VISIBLE);
                holder.mTv_DueDate.setText("应收日期： " + (!entities.get(position).getDueDate().equals("") ? entities.get(position).getDueDate() : ""));
            } else {
                holder.mTv_DueDate.setVisibility(View.GONE);
            }
            if (entities.get(position).isStatue()) {
                holder.mCb_news_community.setChecked(true);
            } else {
                holder.mCb_news_community.setChecked(false);
            }
            // A fee-list row without a due date is greyed, which matches the rows that
            // setCheckItem refuses. Every branch sets all four colours because rows are reused,
            // and without that a grey row would pass its colour on to the next item drawn in that
            // view.
            if (SortUtil.getFeesList().contains(entities.get(position).getTypeName())) {
                if (entities.get(position).getDueDate().equals("")) {
                    int checkColor = context.getResources().getColor(R.color.color_878787);
                    holder.mTv_news_community_billing_cycle.setTextColor(checkColor);
                    holder.mTv_news_community_cost_name.setTextColor(checkColor);
                    holder.mTv_news_community_total_cost.setTextColor(checkColor);
                    holder.mTv_DueDate.setTextColor(checkColor);
                } else {
                    int cycleColor = context.getResources().getColor(R.color.order_text);
                    int textColor = context.getResources().getColor(R.color.color_5a5a5a);
                    int priceColor = context.getResources().getColor(R.color.color_ff6b12);
                    holder.mTv_news_community_billing_cycle.setTextColor(textColor);
                    holder.mTv_news_community_cost_name.setTextColor(cycleColor);
                    holder.mTv_news_community_total_cost.setTextColor(priceColor);
                    holder.mTv_DueDate.setTextColor(textColor);
                }
            } else {
                int cycleColor = context.getResources().getColor(R.color.order_text);
                int textColor = context.getResources().getColor(R.color.color_5a5a5a);
                int priceColor = context.getResources().getColor(R.color.color_ff6b12);
                holder.mTv_news_community_billing_cycle.setTextColor(textColor);
                holder.mTv_news_community_cost_name.setTextColor(cycleColor);
                holder.mTv_news_community_total_cost.setTextColor(priceColor);
                holder.mTv_DueDate.setTextColor(textColor);
            }
        }
    }

    /**
     * Caches the entity-mode row views so each rebind skips findViewById.
     */
    class NewsCommunityViewHolder {
        private LinearLayout mLl_news_community;
        private CheckBox mCb_news_community;
        private TextView mTv_news_community_cost_name;
        private TextView mTv_news_community_total_cost;
        private TextView mTv_news_community_billing_cycle;
        private TextView mTv_DueDate;
        private LinearLayout mLlExpenditure;
        private LinearLayout mLlExpenditureDetails;

        public NewsCommunityViewHolder(View view) {
            mLl_news_community = (LinearLayout) view.findViewById(R.id.ll_news_community);
            mCb_news_community = (CheckBox) view.findViewById(R.id.cb_news_community);
            mTv_news_community_cost_name = (TextView) view.findViewById(R.id.tv_news_community_cost_name);
            mTv_news_community_total_cost = (TextView) view.findViewById(R.id.tv_news_community_total_cost);
            mTv_news_community_billing_cycle = (TextView) view.findViewById(R.id.tv_news_community_billing_cycle);
            mTv_DueDate = (TextView) view.findViewById(R.id.tv_news_community_due_date);

            mLlExpenditure = (LinearLayout) view.findViewById(R.id.act_ll_expenditure);
            mLlExpenditureDetails = (LinearLayout) view.findViewById(R.id.act_ll_expenditure_details);

        }
    }

    /**
     * Caches the type 0 row views; it is stored in the row's tag by getView.
     */
    static class ViewHolder {
        TextView mTVPayName;
        TextView mTVPayPeriod;
        TextView mTVPayLastNum;
        TextView mTVPayCurrentNum;
        TextView mTVPayUseNum;
        TextView mTVPayPrice;
        TextView mTVPayAmount;
        TextView mTVParkNum;

        LinearLayout mLLPayLastNum;
        LinearLayout mLLPayCurrentNum;
        LinearLayout mLLPayUseNum;
        LinearLayout mLLPrice;
        LinearLayout mLLParkNum;

        LinearLayout mLLInfoDetail;

        CheckBox mCBCheckItem;

        ViewHolder(View view) {
            mLLInfoDetail = (LinearLayout) view.findViewById(R.id.item_property_need_pay_info_detail_ll);
            mTVPayName = (TextView) view.findViewById(R.id.item_property_need_pay_info_detail_tv_name);
            mTVPayPeriod = (TextView) view.findViewById(R.id.item_property_need_pay_info_detail_tv_period);
            mTVPayLastNum = (TextView) view.findViewById(R.id.item_property_need_pay_info_detail_tv_last_num);
            mTVPayCurrentNum = (TextView) view.findViewById(R.id.item_property_need_pay_info_detail_tv_current_num);
            mTVPayUseNum = (TextView) view.findViewById(R.id.item_property_need_pay_info_detail_tv_use_num);
            mTVPayPrice = (TextView) view.findViewById(R.id.item_property_need_pay_info_detail_tv_price);
            mTVPayAmount = (TextView) view.findViewById(R.id.item_property_need_pay_info_detail_tv_amount);
            mTVParkNum = (TextView) view.findViewById(R.id.item_property_need_pay_info_detail_tv_park_num);

            mLLPayLastNum = (LinearLayout) view.findViewById(R.id.item_property_need_pay_info_detail_ll_last_num);
            mLLPayCurrentNum = (LinearLayout) view.findViewById(R.id.item_property_need_pay_info_detail_ll_current_num);
            mLLPayUseNum = (LinearLayout) view.findViewById(R.id.item_property_need_pay_info_detail_ll_use_num);
            mLLPrice = (LinearLayout) view.findViewById(R.id.item_property_need_pay_info_detail_ll_price);
            mLLParkNum = (LinearLayout) view.findViewById(R.id.item_property_need_pay_info_detail_ll_park_num);

            mCBCheckItem = (CheckBox) view.findViewById(R.id.item_property_need_pay_info_detail_cb);
        }
    }

    /**
     * The whole bind sits in a try block, so any exception is printed and the row stays partly
     * filled with the values from its last use.
     */
    private void fillValue(final int position, ViewHolder holder) {
        try {

            holder.mTVPayName.setText(list.get(position).getPayTypeName());
            // A null price shows the placeholder text instead of an amount.
            holder.mTVPayPrice.setText(list.get(position).getPrice() == null ? "暂无" : "¥ " + list.get(position).getPrice());

            double amount = list.get(position).getAmount();
            holder.mTVPayAmount.setText("缴费金额：  ¥ " + StringUtil.formatAmount(amount));


            if (type == 0) {

                // Item types 0 and 1 show meter readings, with use computed as number minus
                // lastNumber: last 120 and current 135 show 15.
                if (list.get(position).getType() == 0 || list.get(position).getType() == 1) {
                    holder.mLLPayLastNum.setVisibility(View.VISIBLE);
                    holder.mLLPayCurrentNum.setVisibility(View.VISIBLE);
                    holder.mLLPayUseNum.setVisibility(View.VISIBLE);
                    holder.mLLPrice.setVisibility(View.VISIBLE);
                    holder.mLLParkNum.setVisibility(View.GONE);
                    //上次读数
                    holder.mTVPayLastNum.setText(list.get(position).getLastNumber() + "");
                    //本次读数
                    holder.mTVPayCurrentNum.setText(list.get(position).getNumber() + "");
                    //使用量
                    holder.mTVPayUseNum.setText((list.get(position).getNumber() - list.get(position).getLastNumber()) + "");
                    // With a last year present, both months are zero-padded to two digits, so 9
                    // becomes "09" and 11 stays "11"; without one, the month is not padded.
                    if (list.get(position).getLastYear() != null) {
                        String format_last = list.get(position).getLastMonth() >= 10 ? "" + list.get(position).getLastMonth() : "0" + list.get(position).getLastMonth();
                        String format = list.get(position).getMonth() >= 10 ? "" + list.get(position).getMonth() : "0" + list.get(position).getMonth();
                        holder.mTVPayPeriod.setText(list.get(position).getLastYear() + "-" + format_last + " ~ " + list.get(position).getYear() + "-" + format);
                    } else {
                        holder.mTVPayPeriod.setText(list.get(position).getYear() + "-" + list.get(position).getMonth());
                    }
                } else if (list.get(position).getType() == 2) {
                    holder.mLLPayLastNum.setVisibility(View.GONE);
                    holder.mLLPayCurrentNum.setVisibility(View.GONE);
                    holder.mLLPayUseNum.setVisibility(View.GONE);
                    holder.mLLPrice.setVisibility(View.VISIBLE);
                    holder.mLLParkNum.setVisibility(View.GONE);
                    holder.mTVPayPeriod.setText(list.get(position).getStartDate() + " ~ " + list.get(position).getEndDate());
                } else if (list.get(position).getType() == 3 || list.get(position).getType() == 4) {
                    holder.mLLPayLastNum.setVisibility(View.GONE);
                    holder.mLLPayCurrentNum.setVisibility(View.GONE);
                    holder.mLLPayUseNum.setVisibility(View.GONE);
                    holder.mLLPrice.setVisibility(View.GONE);
                    holder.mLLParkNum.setVisibility(View.VISIBLE);
                    holder.mTVParkNum.setText(list.get(position).getParkingNo());
                    holder.mTVPayPeriod.setText(list.get(position).getStartDate() + " ~ " + list.get(position).getEndDate());
                }
            } else if (type == 2) {
                //物业欠费显示账单周期
                holder.mTVPayPeriod.setText(list.get(position).getStartDate() + "~" + list.get(position).getEndDate());
                // Readings are hidden only when both numbers are zero.
                if (list.get(position).getLastNumber() == 0 && list.get(position).getNumber() == 0) {
                    holder.mLLPayLastNum.setVisibility(View.GONE);
                    holder.mLLPayCurrentNum.setVisibility(View.GONE);
                    holder.mLLPayUseNum.setVisibility(View.GONE);
                } else {
                    holder.mLLPayLastNum.setVisibility(View.VISIBLE);
                    holder.mLLPayCurrentNum.setVisibility(View.VISIBLE);
                    holder.mLLPayUseNum.setVisibility(View.VISIBLE);
                    //上次读数
                    holder.mTVPayLastNum.setText(list.get(position).getLastNumber() + "");
                    //本次读数
                    holder.mTVPayCurrentNum.setText(list.get(position).getNumber() + "");
                    //使用量
                    holder.mTVPayUseNum.setText((list.get(position).getNumber() - list.get(position).getLastNumber()) + "");
                }
                if (list.get(position).getParkingNo() != null) {
                    holder.mLLParkNum.setVisibility(View.VISIBLE);
                    holder.mTVParkNum.setText(list.get(position).getParkingNo());
                } else {
                    holder.mLLParkNum.setVisibility(View.GONE);
                }
            }

            // The checkbox mirrors the bean's checked flag on every bind, so reused rows never
            // keep a stale tick.
            if (list.get(position).isChecked()) {
                holder.mCBCheckItem.setChecked(true);
            } else {
                holder.mCBCheckItem.setChecked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //设置选中项金额，数量接口
    public interface OnSelectItemsDataListener {
        void onSelectItemsTotalAmount(String amount);

        /**
         * count and feesCount depend on the caller: setCheckItem passes the selected count as
         * both, setCheckAll passes all rows and then the selected ones, and type 0 passes 0 and
         * null.
         */
        void onSelectItemsTotalCount(int count, int feesCount, List<NesCommunityEntity> entities);
    }

    /**
     * Must be called before any selection method, since those call the listener directly.
     */
    public void setOnSelectItemsDataLitener(OnSelectItemsDataListener onSelectItemsDataListener) {
        this.mOnSelectItemsDataListener = onSelectItemsDataListener;
    }
}
