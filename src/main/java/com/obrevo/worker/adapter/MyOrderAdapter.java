/*
 * Binds a list of work orders into list rows and turns row taps into the next step of each order.
 * Each row's labels, visible parts and button depend on three things: the order's category (0 is a
 * repair order, other values are other work orders), its urgency property, and the status given to
 * the constructor, which is the same for every row. Arrival confirmations and verification codes
 * are sent through DataInterface with this adapter as the callback. Every success is parsed the
 * same way and announced to other components on EventBus, and every failure posts a failure event
 * that depends on connectivity. The order list belongs to the caller, so the add and clear methods
 * change the caller's list as well.
 */
package com.obrevo.worker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.liuchao.updatelibrary.util.LogUtil;
import com.obrevo.worker.R;
import com.obrevo.worker.activity.CommitInfoActivity;
import com.obrevo.worker.activity.MyOrderDetailActivity;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.AllOrderEntity;
import com.obrevo.worker.entity.ConfirmEntity;
import com.obrevo.worker.entity.LoginStatusEntity;
import com.obrevo.worker.entity.MyOrderFailedEntity;
import com.obrevo.worker.entity.NetworkErrorEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.NetWorkUtil;
import com.obrevo.worker.utils.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述：维修订单列表Adapter
 */

public class MyOrderAdapter extends BaseAdapter implements HttpCenter.XCallBack {
    /**
     * Used to inflate rows, build dialogs, start activities and check connectivity.
     */
    private Context mContext;
    /**
     * Expected to be one of the STATE_ constants. It selects the branch of the status switch in
     * getView and is passed as "src" to the detail screen. Any other value skips that switch
     * entirely.
     */
    private int mOrderStatus;//用来标识拿到的数据所属的订单状态
    /**
     * Points only at the holder of the row bound most recently, because each getView call
     * reassigns it. The click listeners therefore work from position and mOrderEntityList, not
     * from this field.
     */
    private ViewHolder mViewHolder;//聚合类函数
    /**
     * Stored by reference from the constructor. It must be non-null, because getCount calls size
     * on it.
     */
    private List<AllOrderEntity.DataBean.ListBean> mOrderEntityList;//维修订单数据列表

    /**
     * The possible values of mOrderStatus.
     */
    private static final int STATE_UNREPAIR = 1;//未维修
    private static final int STATE_REPAIRING = 2;//维修中
    private static final int STATE_REPAIRED = 3;//已维修

    /**
     * Sub-states are compared with getAcceptState(), and their meaning depends on the status.
     * Under STATE_REPAIRING, 0/1/2 map to SUB_STATE_REPAIRING, SUB_STATE_CONNECT_OTHER and
     * SUB_STATE_OTHER. Under STATE_REPAIRED they map to SUB_STATE_REPAIRED,
     * SUB_STATE_CONNECT_OTHER and SUB_STATE_CLOSE_ORDER. That is why several constants share a
     * value.
     */
    private static final int SUB_STATE_REPAIRED = 0;//子状态 - 维修完成
    private static final int SUB_STATE_CONNECT_OTHER = 1;//子状态 - 联系其他人解决
    private static final int SUB_STATE_CLOSE_ORDER = 2;//维修状态 - 维修订单关闭
    private static final int SUB_STATE_OTHER = 2;
    private static final int SUB_STATE_REPAIRING = 0;//子状态 - 维修中
    private static final int SUB_STATE_PRESONAL = 1;//子状态 - 自行维修

    //定义三个全局常量用来判断工人状态
    private static final int REST_WORKER = 0;
    /**
     * BUSY_WORKER is the status placed in the LoginStatusEntity that is posted after a successful
     * arrival confirmation.
     */
    private static final int BUSY_WORKER = 1;
    private static final int IDLE_WOKDER = 2;


    /**
     * status decides how every row is rendered, so one adapter instance shows orders of a single
     * status.
     */
    public MyOrderAdapter(Context context, List<AllOrderEntity.DataBean.ListBean> data, int status) {
        this.mContext = context;
        this.mOrderEntityList = data;
        this.mOrderStatus = status;
    }

    //列表数据总量
    @Override
    public int getCount() {
        // Follows the list size directly. addData changes this count without notifying the list
        // view.
        return mOrderEntityList.size();
    }

    @Override
    public Object getItem(int position) {
        return mOrderEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids change when entries are added before a row or the
        // list is cleared.
        return position;
    }

    /**
     * Appends without calling notifyDataSetChanged, so the caller must notify before the new rows
     * appear. addDatas does both steps.
     */
    public void addData(List<AllOrderEntity.DataBean.ListBean> list) {
        mOrderEntityList.addAll(list);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given and inflates only when none exists.
        View view = convertView;
        if (view == null) {
            //初始化控件
            mViewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.my_order_list_item, null);
            mViewHolder.grabTime = view.findViewById(R.id.my_order_list_item_tv_grab_time);
            mViewHolder.repairTime = view.findViewById(R.id.my_order_list_item_tv_time);
            mViewHolder.repairAddress = view.findViewById(R.id.my_order_list_item_tv_address);
            mViewHolder.repairType = view.findViewById(R.id.my_order_list_item_tv_type);
            mViewHolder.repairRemark = view.findViewById(R.id.my_order_list_item_repair_remark);
            mViewHolder.repairSubStatus = view.findViewById(R.id.my_order_list_item_tv_sub_status);
            mViewHolder.confirm = view.findViewById(R.id.my_order_list_item_btn_confirm);
            mViewHolder.repairPhone = view.findViewById(R.id.my_order_list_item_iv_phone);
            mViewHolder.repairLLItem = view.findViewById(R.id.my_order_list_item_ll_item);
            mViewHolder.repairLLMarginBottom = view.findViewById(R.id.my_order_list_item_margin_bottom);
            mViewHolder.repairLLPhone = view.findViewById(R.id.my_order_list_item_ll_phone);
            mViewHolder.repairSerious = view.findViewById(R.id.act_my_order_list_iv_serious);
            mViewHolder.repairLLTime = view.findViewById(R.id.my_order_list_item_ll_repair_time);
            mViewHolder.repairTimeTitle = view.findViewById(R.id.my_order_list_item_tv_time_title);
            mViewHolder.repairTypeName = view.findViewById(R.id.my_order_list_item_tv_type_name);
            mViewHolder.repairDivideLine = view.findViewById(R.id.my_order_list_item_tv_divide_line);
            // Stores the holder in the tag, so a recycled row skips all findViewById lookups.
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }
        // Any exception while binding is printed, and the row is returned as far as it was bound.
        try {
            /*
            数据的填入
             */
            AllOrderEntity.DataBean.ListBean listBean = mOrderEntityList.get(position);
            //添加订单类型
            if (listBean.getCategory() == 0) {//维修订单
                // Repair orders show the area label, the phone row, the divider and the remark.
                mViewHolder.repairTypeName.setText("报修区域");
                //报修类型
                mViewHolder.repairType.setLines(1);
                mViewHolder.repairLLPhone.setVisibility(View.VISIBLE);
                mViewHolder.repairDivideLine.setVisibility(View.VISIBLE);
                mViewHolder.repairRemark.setVisibility(View.VISIBLE);
                // A null appointment time falls back to the "within 30 minutes" text.
                mViewHolder.repairTime.setText(listBean.getAppointmentTime() == null ? "30分钟内上门" : listBean.getAppointmentTime());
                // Builds the address as block-unit-room, for example "3-2-101".
                mViewHolder.repairAddress.setText(listBean.getBlock() + "-" + listBean.getUnit() + "-" + listBean.getRoom());
                mViewHolder.repairType.setText(listBean.getHouseTypeName());
                mViewHolder.repairRemark.setText(listBean.getRemark());
                //Remark焦点变化提示
                mViewHolder.repairRemark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        ToastUtil.show("remark是否获得焦点：" + hasFocus);
                    }
                });

                //电话呼叫
                mViewHolder.repairLLPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is final and captured, so each row dials the phone number of
                        // its own entry at click time.
                        callCustomer(position);
                    }
                });
            } else {//其他订单
                // Categories 1 to 3 write the kind of work order into the address field. Any other
                // category leaves that text as it was.
                switch (listBean.getCategory()) {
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
                // Other work orders show their remark in the type field over four lines and hide
                // the phone, divider, remark and time rows.
                mViewHolder.repairType.setText(listBean.getRemark());
                mViewHolder.repairLLPhone.setVisibility(View.GONE);
                mViewHolder.repairDivideLine.setVisibility(View.GONE);
                mViewHolder.repairRemark.setVisibility(View.GONE);
                mViewHolder.repairType.setLines(4);
                mViewHolder.repairLLTime.setVisibility(View.GONE);
            }

            //判断该订单是否为加急
            switch (listBean.getProperty()) {
                case 0://隐藏加急图标
                    mViewHolder.repairSerious.setVisibility(View.GONE);
                    break;
                case 1://隐藏加急图标，显示上门时间
                    mViewHolder.repairSerious.setVisibility(View.GONE);
                    mViewHolder.repairLLTime.setVisibility(listBean.getCategory() == 0 ? View.VISIBLE : View.GONE);
                    break;
                case 2://显示加急图标，隐藏上门时间
                    mViewHolder.repairLLTime.setVisibility(View.GONE);
                    mViewHolder.repairSerious.setVisibility(View.VISIBLE);
                    break;
            }

            // Opens the detail screen with category, src (the adapter status), subSrc (accept
            // state), houseId and rId, packed in a bundle under "detailParams". The entry is read
            // at click time, so it is whatever entry sits at that position then.
            mViewHolder.repairLLItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MyOrderDetailActivity.class);
                    Bundle bundle = new Bundle();
                    LogUtil.e("getCategory:" + mOrderEntityList.get(position).getCategory());
                    bundle.putInt("category", mOrderEntityList.get(position).getCategory());
                    bundle.putInt("src", mOrderStatus);
                    com.obrevo.worker.utils.LogUtil.e("当前状态：" + mOrderStatus + "  子状态：" + mOrderEntityList.get(position).getAcceptState());
                    bundle.putInt("subSrc", mOrderEntityList.get(position).getAcceptState());
                    bundle.putString("houseId", mOrderEntityList.get(position).getHouseId());
                    com.obrevo.worker.utils.LogUtil.e("houseid:" + mOrderEntityList.get(position).getHouseId());
                    bundle.putInt("rId", mOrderEntityList.get(position).getRId());
                    intent.putExtra("detailParams", bundle);
                    mContext.startActivity(intent);
                }
            });

            switch (mOrderStatus) {//根据当前拿到的订单状态判断该作何处理
                /*
                已抢单
                 */
                case STATE_UNREPAIR:
                    // Orders not yet repaired show the order time. Their button starts arrival
                    // confirmation.
                    mViewHolder.repairTimeTitle.setText("抢单时间：");
                    //添加时间
                    mViewHolder.grabTime.setText(listBean.getOrderTime());
                    //设置Confirm点击监听器
                    mViewHolder.confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mOrderEntityList.get(position).getCategory() == 0) {//维修单
                                // Repair orders whose house type name contains "室外" need only the
                                // arrival dialog. Other repair orders must pass SMS code
                                // verification, and non-repair orders always use the arrival
                                // dialog.
                                if (mOrderEntityList.get(position).getHouseTypeName().contains("室外")) {
                                    showArriveConfirmDialog(position);
                                } else {
                                    showVisitedConfirmSMS(position);
                                }
                            } else {//其他类型工单
                                showArriveConfirmDialog(position);
                            }

                        }
                    });
                    break;
                /*
                维修中
                 */
                case STATE_REPAIRING:
                    // Orders being repaired show the visit date, and their sub-state decides
                    // between the commit button and a status label.
                    mViewHolder.repairTimeTitle.setText("上门时间：");
                    //添加时间
                    mViewHolder.grabTime.setText(listBean.getVisitDate());
                    switch (listBean.getAcceptState()) {
                        case SUB_STATE_REPAIRING://维修中
                            // While still repairing, the commit button is shown. The status label
                            // is made INVISIBLE rather than GONE, so it keeps its space.
                            mViewHolder.confirm.setVisibility(View.VISIBLE);
                            mViewHolder.repairSubStatus.setVisibility(View.INVISIBLE);//隐藏子状态
                            mViewHolder.confirm.setImageResource(R.mipmap.pic_commit);
                            mViewHolder.confirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Tapping commit first asks for confirmation, then opens the
                                    // result submission screen.
                                    showRepairedConfirmDialog(position);
                                }
                            });
                            break;
                        case SUB_STATE_CONNECT_OTHER://联系客户本人维修
                            // When the customer is handled some other way, the button is hidden
                            // and a blue-framed label gives the reason instead.
                            mViewHolder.confirm.setVisibility(View.INVISIBLE);//隐藏提交维修结果按键
                            mViewHolder.repairSubStatus.setVisibility(View.VISIBLE);
                            mViewHolder.repairSubStatus.setText(R.string.progress_connect_other);
                            mViewHolder.repairSubStatus.setBackgroundResource(R.drawable.sub_state_blue_frame);
                            break;
                        case SUB_STATE_OTHER://其他方式
                            mViewHolder.confirm.setVisibility(View.INVISIBLE);//隐藏提交维修结果按键
                            mViewHolder.repairSubStatus.setVisibility(View.VISIBLE);
                            mViewHolder.repairSubStatus.setText(R.string.progress_other);
                            mViewHolder.repairSubStatus.setBackgroundResource(R.drawable.sub_state_blue_frame);
                            break;
                    }
                    break;
                case STATE_REPAIRED://已提交
                    // Finished orders never show the button. The status label is shown for every
                    // sub-state.
                    mViewHolder.confirm.setVisibility(View.INVISIBLE);//隐藏提交维修结果按键
                    mViewHolder.repairSubStatus.setVisibility(View.VISIBLE);
                    switch (listBean.getAcceptState()) {
                        case SUB_STATE_REPAIRED://提交维修完成
                            mViewHolder.repairTimeTitle.setText("完成时间：");
                            mViewHolder.grabTime.setText(listBean.getFinishDate());
                            // A score above 0 shows, for example, "评价: 4 星" for a score of 4. A
                            // score of 0 or less shows the generic repaired text. The grey frame
                            // sets completed repairs apart from the blue-framed cases.
                            if (listBean.getScore() > 0) {
                                mViewHolder.repairSubStatus.setText("评价: " + listBean.getScore() + " 星");
                            } else {
                                mViewHolder.repairSubStatus.setText(R.string.progress_repaired);
                            }
                            mViewHolder.repairSubStatus.setBackgroundResource(R.drawable.sub_state_grey_frame);
                            break;
                        case SUB_STATE_CONNECT_OTHER://客户自行维修
                            mViewHolder.repairTimeTitle.setText("完成时间：");
                            mViewHolder.grabTime.setText(listBean.getFinishDate());
                            mViewHolder.repairSubStatus.setText(R.string.customer_do_self);
                            mViewHolder.repairSubStatus.setBackgroundResource(R.drawable.sub_state_blue_frame);
                            break;
                        case SUB_STATE_CLOSE_ORDER://维修订单关闭
                            // Closed orders show their close time in place of a finish time.
                            mViewHolder.repairTimeTitle.setText("关闭时间：");
                            mViewHolder.grabTime.setText(listBean.getCloseTime());
                            mViewHolder.repairSubStatus.setText(R.string.order_closed);
                            mViewHolder.repairSubStatus.setBackgroundResource(R.drawable.sub_state_blue_frame);
                            break;
                    }
                    break;
            }
            //显示列表底部间距
            if (position == mOrderEntityList.size() - 1) {
                mViewHolder.repairLLMarginBottom.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.repairLLMarginBottom.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    //清除当前列表中数据
    public void clearData() {
        // Empties the shared list, then redraws.
        mOrderEntityList.clear();
        notifyDataSetChanged();
    }

    //向列表中添加数据
    public void addDatas(List<AllOrderEntity.DataBean.ListBean> moreOrder) {
        // Appends the next page of orders and redraws, unlike addData.
        mOrderEntityList.addAll(moreOrder);
        notifyDataSetChanged();
    }

    //显示到达确认框
    private void showArriveConfirmDialog(final int position) {
        // Builds an arrival confirmation dialog. Confirming sends the request that matches the
        // order's category, and cancelling sends nothing.
        new MaterialDialog.Builder(mContext)
                .title("提示")
                .titleColor(Color.parseColor("#333333"))
                .iconRes(R.mipmap.common_alert)
                .maxIconSize(70)
                .content("请确认到达业主家里？")//显示内容
                .contentColor(Color.parseColor("#333333"))
                .positiveText("确定")
                .positiveColor(Color.parseColor("#019fd9"))//正面按键颜色
                .backgroundColor(Color.parseColor("#ffffff"))
                .negativeText("取消")//反面按键
                .negativeColor(Color.parseColor("#cccccc"))//反面按键
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The category is read again when the button is pressed, so the entry now
                        // at that position decides which endpoint is called.
                        if (mOrderEntityList.get(position).getCategory() == 0) {//维修单
                            confirmArrive(position);
                        } else {//其他工单
                            confirmOtherArrive(position);
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        //直接退出dialog
                    }
                })
                .show();
    }

    //报修单维修完成确认对话框
    private void showRepairedConfirmDialog(final int position) {
        // Builds a completion confirmation dialog. Confirming opens CommitInfoActivity with a
        // bundle under "confirmParams". Its keys are "HouseId" and "RId", which differ in case
        // from the "houseId" and "rId" keys of the detail bundle.
        new MaterialDialog.Builder(mContext)
                .title("提示")
                .titleColor(Color.parseColor("#333333"))
                .content("请确认已经完成修复？")
                .contentColor(Color.parseColor("#333333"))
                .iconRes(R.mipmap.common_alert)
                .maxIconSize(70)
                .positiveText("确定")
                .positiveColor(Color.parseColor("#019fd9"))
                .backgroundColor(Color.parseColor("#ffffff"))
                .negativeText("取消")
                .negativeColor(Color.parseColor("#cccccc"))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent intent = new Intent(mContext, CommitInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("category", mOrderEntityList.get(position).getCategory());
                        bundle.putString("HouseId", mOrderEntityList.get(position).getHouseId());
                        bundle.putInt("RId", mOrderEntityList.get(position).getRId());
                        intent.putExtra("confirmParams", bundle);
                        com.obrevo.worker.utils.LogUtil.e("当前houid:" + mOrderEntityList.get(position).getHouseId() + " RID:" + mOrderEntityList.get(position).getRId());
                        mContext.startActivity(intent);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        //直接退出对话框
                    }
                })
                .show();
    }

    //联网确认到达
    private void confirmArrive(int position) {//维修单
        // Sends the worker id and the order's RId. The reply comes back to onSuccess or onError
        // with request_confirm_arrive_mark.
        DataInterface.confimArrive(this, MyApplication.workerId, mOrderEntityList.get(position).getRId());
    }

    private void confirmOtherArrive(int position) {//其他类型的工单
        // The same request for non-repair work orders, tagged request_confirm_other_arrive_mark.
        DataInterface.confirmOtherArrive(this, MyApplication.workerId, mOrderEntityList.get(position).getRId());
    }

    //确认到达数据信息
    private void parseConfirmArriveData(String json) {
        try {
            // An exception from parsing, or from reading the parsed result, is sent to the same
            // failure path as a network error.
            ConfirmEntity confirmEntity = JsonParserUtil.getSingleBean(json, ConfirmEntity.class);
            com.obrevo.worker.utils.LogUtil.e("返回数据:\n" + json);
            //获取到code数据
            if (confirmEntity.getCode() == 0) {
                //通知EventBus刷新下列表
                EventBus.getDefault().post(confirmEntity);
                // On code 0, the ConfirmEntity is posted first so that subscribers reload. Then a
                // LoginStatusEntity carrying BUSY_WORKER is posted.
                LoginStatusEntity loginStatusEntity = new LoginStatusEntity();
                loginStatusEntity.setStatus(BUSY_WORKER);
                EventBus.getDefault().post(loginStatusEntity);
            } else {
                // A non-zero code only shows a toast and posts no event.
                ToastUtil.show(R.string.sync_arrive_failed);
            }
        } catch (Exception e) {
            e.printStackTrace();
            parseConfirmArriveError();
        }

    }

    //解析确认到达网络错误
    private void parseConfirmArriveError() {
        // Always shows the failure toast. It then posts MyOrderFailedEntity if the network is
        // connected, and NetworkErrorEntity if it is not.
        ToastUtil.show(R.string.sync_arrive_failed);
        if (NetWorkUtil.isNetworkConnected(mContext)) {
            MyOrderFailedEntity mOrderFailedEntity = new MyOrderFailedEntity();
            EventBus.getDefault().post(mOrderFailedEntity);
        } else {
            NetworkErrorEntity networkErrorEntity = new NetworkErrorEntity();
            EventBus.getDefault().post(networkErrorEntity);
        }
    }

    //调用手机拨打客户电话
    private void callCustomer(int position) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mOrderEntityList.get(position).getPhone()));
        // FLAG_ACTIVITY_NEW_TASK allows the dialer to start even when mContext is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    //网络返回数据成功处理内容
    @Override
    public void onSuccess(String result, int requestCode) {
        // All three request codes go to the same parser. A successful code check therefore posts
        // the same events as an arrival confirmation.
        switch (requestCode) {//根据请求码请求结果
            case DataInterface.request_confirm_arrive_mark://确认到达
            case DataInterface.request_confirm_other_arrive_mark:
                parseConfirmArriveData(result);
                break;
            case DataInterface.request_visited_code_verify_mark:
                parseConfirmArriveData(result);
                break;
        }
    }

    //网络返回数据错误处理
    @Override
    public void onError(Throwable ex, int requestCode) {
        // Every request failure, whatever its code, takes the same toast-and-event path.
        parseConfirmArriveError();
    }

    /**
     * Cancelled requests are ignored.
     */
    @Override
    public void onCancelled(int requestCode) {

    }

    //显示工单上门确认短信验证码
    private void showVisitedConfirmSMS(final int position) {
        // Asks for the code the owner received. The last inputType call sets a numeric input.
        // Tapping outside the dialog does not close it.
        new MaterialDialog.Builder(mContext)
                .title("提示")
                .iconRes(R.mipmap.common_alert)
                .maxIconSize(60)
                .titleColorRes(R.color.font_color_333)
                .contentColorRes(R.color.font_color_777)
                .backgroundColorRes(R.color.white)
                .widgetColorRes(R.color.appTheme)
                .negativeColorRes(R.color.grey)
                .positiveColorRes(R.color.appTheme)
                .content("请向报修业主询问工单验证码：")
                .inputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE)
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .input("输入验证码", "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        //用网络请求对输入的验证码进行判断
                        //请求网络进行验证
                        DataInterface.visitedCodeVerify(MyOrderAdapter.this, input.toString(), MyApplication.workerId, mOrderEntityList.get(position).getRId());
                    }
                })
                .negativeText("取消")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })
                .canceledOnTouchOutside(false)
                .show();
    }

    /*
    变量聚合类
     */
    public static class ViewHolder {
        private TextView grabTime;              //抢单时间
        private TextView repairTime;          //上门时间
        private TextView repairAddress;         //报修地址
        private TextView repairType;            //报修区域
        private TextView repairRemark;            //报修备注
        private TextView repairSubStatus;       //维修状态-提交维修中、继续处理、待完成、已完成
        private ImageView confirm;              //到达按钮
        private ImageView repairPhone;          //客户电话
        private LinearLayout repairLLItem;      //订单列表条目
        private LinearLayout repairLLMarginBottom;      //列表外边距
        private LinearLayout repairLLPhone;     //电话LinearLayout
        private ImageView repairSerious;      //加急图片
        private LinearLayout repairLLTime;      //上门时间Linearlayout
        private TextView repairTimeTitle;         //TextView标题
        /**
         * Reads "报修区域" for repair orders and "描述" for other work orders.
         */
        private TextView repairTypeName;//“描述”or报修区域
        /**
         * Hidden for non-repair orders, together with the phone row and the remark.
         */
        private ImageView repairDivideLine;
    }
}
