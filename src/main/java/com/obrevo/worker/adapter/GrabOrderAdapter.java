/*
 * Backs a ListView of orders open for grabbing. getView binds each GrabOrderEntity.DataBean to a
 * recycled row. Orders with a non-zero category get a compact text layout. Category 0 rows get a
 * layout whose frame, badge and title follow the overtime code and the first flag. Tapping a row
 * opens MyOrderDetailActivity. Tapping the grab icon asks for confirmation, then sends grabOrder
 * or grabOtherOrder through DataInterface with this adapter as the callback. Replies arrive in
 * onSuccess or onError, which show toasts and post JumpOrderEntity, GrabFailedEntity or
 * NetworkErrorEntity on the default EventBus.
 */
package com.obrevo.worker.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obrevo.worker.R;
import com.obrevo.worker.activity.MyOrderDetailActivity;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.GrabFailedEntity;
import com.obrevo.worker.entity.GrabOrderEntity;
import com.obrevo.worker.entity.GrabResultEntity;
import com.obrevo.worker.entity.JumpOrderEntity;
import com.obrevo.worker.entity.NetworkErrorEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.NetWorkUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.utils.TimeUtil;
import com.obrevo.worker.utils.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GrabOrderAdapter extends BaseAdapter implements HttpCenter.XCallBack {

    /**
     * These are the overtime codes matched against getOverTime() in getView; each picks a frame
     * background and a badge image. Any other value matches no case, so the defaults set just
     * before that switch stay.
     */
    private final int OVER_ZERO_MIN = 0;
    private final int OVER_FIFTEEN_MIN = 1;
    private final int OVER_TEN_MIN = 2;
    private final int OVER_THREE_MIN = 3;
    private final int OVER_FIVE_MIN = 4;

    /**
     * This is the caller's list, held by reference and changed in place by the add and clear
     * methods. Positions used in getView, in the click listeners and in the confirm dialog all
     * index into it at the moment they run, not when the row was bound.
     */
    private List<GrabOrderEntity.DataBean> mGrabOrderEntityList;
    private Context mContext;


    /**
     * The screen mode, used only for category 0 rows: 1 shows the appointment-time row and hides
     * the serious alert, 2 does the reverse, and any other value leaves both visible.
     */
    private int mIntType;
    /**
     * Holds the row currently being bound; it is reassigned on every getView call. The listeners
     * capture the position, not this holder.
     */
    private ViewHolder mViewHolder;

    public GrabOrderAdapter(Context context, List<GrabOrderEntity.DataBean> grabOrderEntityList, int type) {
        this.mContext = context;
        this.mGrabOrderEntityList = grabOrderEntityList;
        this.mIntType = type;
    }

    @Override
    public int getCount() {
        // The count follows the list directly, so the ListView sees a change only after
        // notifyDataSetChanged.
        return mGrabOrderEntityList.size();
    }

    @Override
    public Object getItem(int position) {
        return mGrabOrderEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Appends a page of orders and redraws at once.
     */
    public void addDatas(List<GrabOrderEntity.DataBean> datas) {
        mGrabOrderEntityList.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Appends without notifying, so the item appears only after a later call that notifies, such
     * as addDatas, clearDatas or clearData.
     */
    public void addData(GrabOrderEntity.DataBean datas) {
        mGrabOrderEntityList.add(datas);
    }

    private GrabOrderEntity.DataBean grabOrderEntity;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Rows are inflated and their children looked up only when none is offered for reuse.
        // Recycled rows take the holder from the tag, so each branch below must set every view it
        // touches rather than rely on layout defaults.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.grab_order_list_item, null);

            mViewHolder.reapirIMOverTime = (ImageView) convertView.findViewById(R.id.grab_order_list_item_iv_overtime);
            mViewHolder.repairIVTtile = (ImageView) convertView.findViewById(R.id.grab_order_list_item_iv_title);
            mViewHolder.repairTVTitle = (TextView) convertView.findViewById(R.id.grab_order_list_item_tv_title);
            mViewHolder.repairLLTtitle = (LinearLayout) convertView.findViewById(R.id.grab_order_list_item_ll_title);
            mViewHolder.repairTime = (TextView) convertView.findViewById(R.id.grab_order_list_item_tv_time);
            mViewHolder.createTime = (TextView) convertView.findViewById(R.id.grab_order_list_item_tv_create_time);
            mViewHolder.repairAddress = (TextView) convertView.findViewById(R.id.grab_order_list_item_tv_address);
            mViewHolder.repairType = (TextView) convertView.findViewById(R.id.grab_order_list_item_tv_type);
            mViewHolder.repairLine = (LinearLayout) convertView.findViewById(R.id.grab_order_list_item_ll_left_frame);
            mViewHolder.repairRemark = (TextView) convertView.findViewById(R.id.grab_order_list_item_tv_remark);
            mViewHolder.repairIMGrabOrder = (ImageView) convertView.findViewById(R.id.grab_order_list_item_iv_grab_order);
            mViewHolder.repairLlItem = (LinearLayout) convertView.findViewById(R.id.grab_order_list_item_ll_item);
            mViewHolder.repairLLMarginBottom = (LinearLayout) convertView.findViewById(R.id.grab_order_list_item_margin_bottom);
            mViewHolder.repairTimeLayout = (LinearLayout) convertView.findViewById(R.id.grab_order_list_item_ll_repair_time);
            mViewHolder.repairSeriousAlert = (TextView) convertView.findViewById(R.id.grab_order_list_item_tv_serious);
            mViewHolder.repairTimeName = (TextView) convertView.findViewById(R.id.grab_order_list_item_tv_time_name);
            mViewHolder.repairDivideLine = (ImageView) convertView.findViewById(R.id.grab_order_list_item_iv_divide_line);
            mViewHolder.repairArea = (LinearLayout) convertView.findViewById(R.id.grab_order_list_item_ll_repair_type);
            mViewHolder.repairTypeName = (TextView) convertView.findViewById(R.id.grab_order_list_item_tv_repair_type_name);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // An exception while binding is printed, and the row comes back as bound so far instead of
        // stopping the list.
        try {
            GrabOrderEntity.DataBean grabOrderEntity = mGrabOrderEntityList.get(position);
            // A non-zero category marks a non-repair order. The address slot shows its kind and
            // the type slot shows the remark over 4 lines. The time, divider, alert, remark,
            // badge, title and frame views are all hidden.
            if (grabOrderEntity.getCategory() != 0) {
                switch (grabOrderEntity.getCategory()) {

                    // Codes 1 to 3 each have a label; any other non-zero code sets no address
                    // text.
                    case 1:
                        mViewHolder.repairAddress.setText("秩序工单");
                        break;
                    case 2:
                        mViewHolder.repairAddress.setText("环境工单");
                        break;
                    case 3:
                        mViewHolder.repairAddress.setText("综合工单");
                        break;

                }
                mViewHolder.repairTypeName.setText("描述");
                mViewHolder.repairType.setText(grabOrderEntity.getRemark());
                mViewHolder.repairTimeLayout.setVisibility(View.GONE);
                mViewHolder.repairDivideLine.setVisibility(View.GONE);
                mViewHolder.repairSeriousAlert.setVisibility(View.GONE);
                mViewHolder.repairRemark.setVisibility(View.GONE);
                mViewHolder.reapirIMOverTime.setVisibility(View.GONE);
                mViewHolder.repairLLTtitle.setVisibility(View.GONE);
                mViewHolder.repairLine.setVisibility(View.GONE);
                mViewHolder.repairType.setLines(4);
            } else {
                mViewHolder.repairTypeName.setText("保修区域");
                mViewHolder.repairType.setLines(1);
                mViewHolder.repairTimeLayout.setVisibility(View.VISIBLE);
                mViewHolder.repairDivideLine.setVisibility(View.VISIBLE);
                mViewHolder.repairSeriousAlert.setVisibility(View.VISIBLE);
                mViewHolder.repairRemark.setVisibility(View.VISIBLE);
                mViewHolder.reapirIMOverTime.setVisibility(View.VISIBLE);
                mViewHolder.repairLine.setBackgroundResource(R.drawable.red_frame);
                mViewHolder.reapirIMOverTime.setBackgroundResource(R.mipmap.over_ten_minute);


                // The address is shown as block-unit-room; for example, block 3, unit 2, room 501
                // gives "3-2-501".
                mViewHolder.repairAddress.setText(grabOrderEntity.getBlock() + "-" + grabOrderEntity.getUnit() + "-" + grabOrderEntity.getRoom());
                // Mode 1 and mode 2 each keep one of the time row and the serious alert; these
                // views were just made visible above.
                switch (mIntType) {

                    case 1:
                        mViewHolder.repairTimeLayout.setVisibility(View.VISIBLE);
                        mViewHolder.repairSeriousAlert.setVisibility(View.GONE);
                        break;
                    case 2:
                        mViewHolder.repairTimeLayout.setVisibility(View.GONE);
                        mViewHolder.repairSeriousAlert.setVisibility(View.VISIBLE);
                        break;
                }
                // Code 0 shows a title only when first == 2, using the accurate-order label. Codes
                // 1 to 4 show the timeout title only when first == 1.
                switch (grabOrderEntity.getOverTime()) {
                    case OVER_ZERO_MIN:
                        if (grabOrderEntity.getFirst() == 2) {
                            mViewHolder.repairLLTtitle.setVisibility(View.VISIBLE);
                            mViewHolder.repairTVTitle.setText(R.string.accurate_order);
                            mViewHolder.repairIVTtile.setImageResource(R.mipmap.order_accurate);
                        } else {
                            mViewHolder.repairLLTtitle.setVisibility(View.GONE);
                        }
                        // With no overtime, the frame is removed. The badge is made INVISIBLE
                        // rather than GONE, so it still holds its space in the row.
                        mViewHolder.repairLine.setVisibility(View.GONE);
                        mViewHolder.reapirIMOverTime.setVisibility(View.INVISIBLE);
                        break;
                    // For codes 1 to 4, each case sets the badge image for its code. Codes 1 and 4
                    // use the red frame; codes 2 and 3 use the orange one.
                    case OVER_FIFTEEN_MIN:
                        if (grabOrderEntity.getFirst() == 1) {
                            mViewHolder.repairLLTtitle.setVisibility(View.VISIBLE);
                            mViewHolder.repairLine.setVisibility(View.VISIBLE);
                            mViewHolder.repairTVTitle.setText(R.string.timeout_order);
                            mViewHolder.repairIVTtile.setImageResource(R.mipmap.order_overtime);
                        } else {
                            mViewHolder.repairLLTtitle.setVisibility(View.GONE);
                        }
                        mViewHolder.reapirIMOverTime.setVisibility(View.VISIBLE);
                        mViewHolder.repairLine.setVisibility(View.VISIBLE);
                        mViewHolder.repairLine.setBackgroundResource(R.drawable.red_frame);
                        mViewHolder.reapirIMOverTime.setImageResource(R.mipmap.over_fifteen_minute);
                        break;
                    case OVER_TEN_MIN:
                        if (grabOrderEntity.getFirst() == 1) {
                            mViewHolder.repairLLTtitle.setVisibility(View.VISIBLE);
                            mViewHolder.repairTVTitle.setText(R.string.timeout_order);
                            mViewHolder.repairIVTtile.setImageResource(R.mipmap.order_overtime);
                        } else {
                            mViewHolder.repairLLTtitle.setVisibility(View.GONE);
                        }
                        mViewHolder.reapirIMOverTime.setVisibility(View.VISIBLE);
                        mViewHolder.repairLine.setVisibility(View.VISIBLE);
                        mViewHolder.repairLine.setBackgroundResource(R.drawable.orange_frame);
                        mViewHolder.reapirIMOverTime.setImageResource(R.mipmap.over_ten_minute);
                        break;
                    case OVER_THREE_MIN:
                        if (grabOrderEntity.getFirst() == 1) {
                            mViewHolder.repairLLTtitle.setVisibility(View.VISIBLE);
                            mViewHolder.repairLine.setVisibility(View.VISIBLE);
                            mViewHolder.repairTVTitle.setText(R.string.timeout_order);
                            mViewHolder.repairIVTtile.setImageResource(R.mipmap.order_overtime);
                        } else {
                            mViewHolder.repairLLTtitle.setVisibility(View.GONE);
                        }
                        mViewHolder.reapirIMOverTime.setVisibility(View.VISIBLE);
                        mViewHolder.repairLine.setVisibility(View.VISIBLE);
                        mViewHolder.repairLine.setBackgroundResource(R.drawable.orange_frame);
                        mViewHolder.reapirIMOverTime.setImageResource(R.mipmap.over_three_minute);
                        break;
                    case OVER_FIVE_MIN:
                        if (grabOrderEntity.getFirst() == 1) {
                            mViewHolder.repairLLTtitle.setVisibility(View.VISIBLE);
                            mViewHolder.repairLine.setVisibility(View.VISIBLE);
                            mViewHolder.repairTVTitle.setText(R.string.timeout_order);
                            mViewHolder.repairIVTtile.setImageResource(R.mipmap.order_overtime);
                        } else {
                            mViewHolder.repairLLTtitle.setVisibility(View.GONE);
                        }
                        mViewHolder.reapirIMOverTime.setVisibility(View.VISIBLE);
                        mViewHolder.repairLine.setVisibility(View.VISIBLE);
                        mViewHolder.repairLine.setBackgroundResource(R.drawable.red_frame);
                        mViewHolder.reapirIMOverTime.setImageResource(R.mipmap.over_five_minute);
                        break;
                }


                // In this branch the type slot shows the house type name, and the remark gets its
                // own view.
                mViewHolder.repairType.setText(grabOrderEntity.getHouseTypeName());
                mViewHolder.repairRemark.setText(grabOrderEntity.getRemark());
                mViewHolder.repairRemark.requestFocus();
                // The appointment time is formatted by TimeUtil.getTodayOrYesterday, the same
                // helper used for the creation time below.
                mViewHolder.repairTime.setText(TimeUtil.getTodayOrYesterday(grabOrderEntity.getAppointmentTime()));
            }
            //点击每一条item
            mViewHolder.repairLlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MyOrderDetailActivity.class);
                    //传递Bundle数据
                    Bundle bundle = new Bundle();
                    bundle.putInt("src", 0);
                    bundle.putInt("rId", mGrabOrderEntityList.get(position).getRId());
                    intent.putExtra("detailParams", bundle);
                    bundle.putInt("category", mGrabOrderEntityList.get(position).getCategory());

                    mContext.startActivity(intent);
                }
            });
            //列表最后一条显示底部间距
            if (position == mGrabOrderEntityList.size() - 1) {
                mViewHolder.repairLLMarginBottom.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.repairLLMarginBottom.setVisibility(View.GONE);
            }
            //抢单
            mViewHolder.repairIMGrabOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showGrabConfirmDialog(position);
                }
            });
            // The creation time is set for both categories.
            mViewHolder.createTime.setText(TimeUtil.getTodayOrYesterday(grabOrderEntity.getCreateTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Empties the caller's list and redraws.
     */
    public void clearDatas() {
        mGrabOrderEntityList.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes one row by index and redraws; the index must lie within the list or remove throws.
     */
    public void clearData(int position) {
        mGrabOrderEntityList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Caches the child views of one row, so findViewById runs only when a row is inflated.
     */
    public static class ViewHolder {
        private TextView createTime;
        private TextView repairTime;
        private TextView repairType;
        private TextView repairAddress;
        private LinearLayout repairLLTtitle;
        private ImageView repairIVTtile;
        private LinearLayout repairLine;
        private TextView repairTVTitle;
        private ImageView reapirIMOverTime;
        private TextView repairRemark;
        private LinearLayout repairLlItem;
        private LinearLayout repairLLMarginBottom;
        private ImageView repairIMGrabOrder;
        private LinearLayout repairTimeLayout;
        private TextView repairSeriousAlert;
        private TextView repairTimeName;
        private ImageView repairDivideLine;
        private LinearLayout repairArea;
        private TextView repairTypeName;
    }

    /**
     * When workerId is still -1, the stored login info is reloaded first, then the grab request is
     * sent with this adapter as its callback.
     */
    private void grabOrder(int rId) {
        if (MyApplication.workerId == -1) {
            SharedPerferenceUtil.refreshLoginInfo(mContext);
        }
        DataInterface.grabOrder(this, MyApplication.workerId, rId);
    }

    /**
     * Works the same as grabOrder, but is used for orders whose category is non-zero.
     */
    private void grabOtherOrder(int rId) {
        if (MyApplication.workerId == -1) {
            SharedPerferenceUtil.refreshLoginInfo(mContext);
        }
        DataInterface.grabOtherOrder(this, MyApplication.workerId, rId);
    }

    /**
     * Both grab request codes share one parser; any other request code is ignored.
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        switch (requestCode) {
            case DataInterface.request_grab_order_mark:
                parseData(result);
                break;
            case DataInterface.request_other_grab_order_mark:
                parseData(result);
                break;
            default:
                break;
        }
    }

    /**
     * Every failure is handled the same way, whatever the request code.
     */
    @Override
    public void onError(Throwable ex, int requestCode) {
        parseError();
    }

    /**
     * A cancelled request produces no toast and no event.
     */
    @Override
    public void onCancelled(int requestCode) {

    }

    /**
     * There are three outcomes. Code 0 with rushFlag set posts JumpOrderEntity. Code 0 without it
     * shows the failure toast and posts GrabFailedEntity. Any other code shows the returned
     * message and posts nothing. A parse exception is only printed.
     */
    private void parseData(String result) {
        try {
            GrabResultEntity grabResultEntity = JsonParserUtil.getSingleBean(result, GrabResultEntity.class);
            if (grabResultEntity.getCode() == 0) {
                if (grabResultEntity.isRushFlag()) {
                    //抢单成功
                    EventBus.getDefault().post(new JumpOrderEntity());
                } else {
                    ToastUtil.show(R.string.grab_failed);
                    EventBus.getDefault().post(new GrabFailedEntity());

                }
            } else {
                ToastUtil.show(grabResultEntity.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always shows the failure toast. It then posts GrabFailedEntity if the device reports a
     * connection, or NetworkErrorEntity if not, so subscribers can tell the two cases apart.
     */
    private void parseError() {
        ToastUtil.show(R.string.grab_failed);
        if (NetWorkUtil.isNetworkConnected(mContext)) {
            GrabFailedEntity entity = new GrabFailedEntity();
            EventBus.getDefault().post(entity);
        } else {
            NetworkErrorEntity entity = new NetworkErrorEntity();
            EventBus.getDefault().post(entity);
        }
    }


    /**
     * 显示Dialog
     */
    private void showGrabConfirmDialog(final int position) {
        // The list is read when the user confirms, not when the dialog opens. Category 0 goes to
        // grabOrder and any other category to grabOtherOrder, both with that order's rId.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext)
                .title("提示")
                .titleColor(Color.parseColor("#333333"))
                .content("请确认抢单吗？")
                .contentColor(Color.parseColor("#333333"))
                .positiveText("确定")
                .positiveColor(Color.parseColor("#019fd9"))
                .iconRes(R.mipmap.common_alert)
                .maxIconSize(70)
                .backgroundColor(Color.parseColor("#ffffff"))
                .negativeText("取消")
                .negativeColor(Color.parseColor("#cccccc"))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (mGrabOrderEntityList.get(position).getCategory() == 0) {
                            grabOrder(mGrabOrderEntityList.get(position).getRId());
                        } else {
                            grabOtherOrder(mGrabOrderEntityList.get(position).getRId());
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                });
        builder.show();
    }

}
