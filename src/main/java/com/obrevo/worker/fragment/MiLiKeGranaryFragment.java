/*
 * Shows a clerk's rice (mili) bonus figures for one month, with summary amounts in the header and
 * a paged list of detail rows below. init builds the views, the month to show and the list, then
 * sends the first query. Each reply arrives in onSuccess and is handled by parseResultData. That
 * method fills the header and compares the new total with the one saved in preferences; if the
 * total grew, it plays a falling animation and opens a dialog. It then saves the new total and
 * either appends the rows or replaces them. Swipe refresh, picking a month and scrolling to the
 * end all send the same query again with different paging state.
 */
package com.obrevo.worker.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.worker.R;
import com.obrevo.worker.activity.MiLiKeProductActivity;
import com.obrevo.worker.adapter.CountDownAdapter;
import com.obrevo.worker.adapter.GranaryOrderAdapter;
import com.obrevo.worker.dialog.HousekeeperEvaluationDialog;
import com.obrevo.worker.entity.LoginWasSuccessfulEntity;
import com.obrevo.worker.entity.MyGranaryEntity;
import com.obrevo.worker.entity.TimeDownBean;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.DensityUtil;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.MoneyFormatUtil;
import com.obrevo.worker.utils.MyLinearLayoutManager;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.view.ExceptionView;
import com.obrevo.worker.view.FallingLayout;
import com.obrevo.worker.view.MDJCustomLoadMoreView;
import com.obrevo.worker.view.NumberAnimTextView;
import com.obrevo.worker.view.RecycleViewDivider;
import com.obrevo.worker.view.dataview.DateFormatUtils;
import com.obrevo.worker.view.dataview.DatesUtil;
import com.obrevo.worker.view.dataview.TimeSelector;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 米粒壳-米粒谷
 */

public class MiLiKeGranaryFragment extends BaseFragment implements View.OnClickListener, HttpCenter.XCallBack, SwipeRefreshLayout.OnRefreshListener {

    private View view;
    private TextView mTvGrantExplain;
    private TextView mTvPurchaseAmount;
    private TextView mTvRetailOrder;
    private TextView mTvSpecialOrder;
    private TextView mTvMonth;
    private TextView mTvGranaryIncome;
    private TextView mTvIncomeSettlement;
    private TextView mTvRefundSettlement;
    private RecyclerView mGranaryList;
    private NumberAnimTextView mMiliTotalNumber;
    private LinearLayout mLlGranaryBack;
    private String clerkId;
    /**
     * One-based page number sent with each query, with 10 rows per page. Refresh and month
     * selection reset it to 1, and each load-more request adds 1.
     */
    private int pageNum = 1;
    /**
     * currentYear and currentMonth together name the month that is queried. They are set by
     * mLlTimeData or by the time selector. currentMonth holds two digits, such as "03", so
     * Integer.parseInt is used whenever it is shown as a plain number.
     */
    private String currentYear;
    private String currentMonth;
    private String currentDay;
    /**
     * Total saved from an earlier reply. The number animation starts counting from this value.
     */
    private double historyMili;
    /**
     * New total minus historyMili. A positive value opens the dialog and is passed to it.
     */
    private double miliReduce;

    /**
     * Rows shown by the adapter. Load-more replies are appended to this list; it is cleared first
     * when needRefersh is set.
     */
    List<MyGranaryEntity.DataBean.DetailBean.ContentBean> contentBeanList = new ArrayList<>();
    private GranaryOrderAdapter adapter;
    /**
     * When true, the next reply replaces the list instead of extending it. parseResultData clears
     * it once it has used it.
     */
    private boolean needRefersh;
    /**
     * 精灵动画
     */
    private FallingLayout mFranaryFalling;
    private SwipeRefreshLayout mRefresh;
    /**
     * Earliest time the month selector offers. The latest time is the longStr that mLlTimeData
     * builds.
     */
    private String startTime = "2000-01-1 00:00";
    private LoginWasSuccessfulEntity.DataBean dataBean;
    private String FORMAT_STR = "yyyy-MM-dd HH:mm";
    private RecyclerView mCommunityGroupList;
    private List<TimeDownBean> mTimeDownBeanList;
    private CountDownAdapter mCountDownAdapter;
    private RecyclerView mRCVPlannerSelected;
    private TimeSelector timeSelector;
    /**
     * Last parsed reply, which setDialogDismiss reads to get the target total for the animation.
     */
    private MyGranaryEntity singleBean;

    private void initSwipeRefreshLayoutSet(){
        mRefresh.setOnRefreshListener(this);
        mRefresh.setSize(SwipeRefreshLayout.DEFAULT);
        mRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

    }



    /**
     * 显示精灵动画并弹出精灵dialog
     */
    private void isShowDialog() {
        mFranaryFalling.setVisibility(View.VISIBLE);
        initDialog();

    }


    private void initData() {
        // The query carries the selected year and month, clerkId, pageNum and a page size of 10.
        // The reply comes back through onSuccess or onError under the bonus request code. clerkId
        // must already be set, so init calls initRcyView before this method.
        DataInterface.milikeQueryClerkBonus(MiLiKeGranaryFragment.this, currentYear, currentMonth, clerkId, pageNum, 10);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return init(inflater, container, savedInstanceState);
    }

    private void initListener() {
        mTvGrantExplain.setOnClickListener(this);
        mTvMonth.setOnClickListener(this);
        mLlGranaryBack.setOnClickListener(this);

    }

    private void initRcyView() {
        // Reads the clerk id from the saved login data; each query sends it.
        dataBean = SharedPerferenceUtil.getLoginWasSuccessfulEntity(getActivity());
        clerkId = dataBean.getClerkId();
        Calendar calendar = Calendar.getInstance();
        MyLinearLayoutManager manager = new MyLinearLayoutManager(getActivity());
        mGranaryList.setLayoutManager(manager);
        adapter = new GranaryOrderAdapter(R.layout.granary_order_item, contentBeanList);
        adapter.isFirstOnly(false);
        adapter.setLoadMoreView(new MDJCustomLoadMoreView());
        adapter.setEmptyView(ExceptionView.getExceptionView(getActivity(), R.mipmap.midaojia_default_empty, "亲，收入为空～"));
        mGranaryList.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, DensityUtil.dip2px(getActivity(), 0), R.color.easy_green));
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Clearing needRefersh makes the next page append to the rows already shown.
                pageNum += 1;
                needRefersh = false;
                initData();
            }
        }, mGranaryList);
        mGranaryList.setAdapter(adapter);
    }

    private void initView() {
        mTvGrantExplain = (TextView) view.findViewById(R.id.act_tv_granary_grant_explain);
        mTvPurchaseAmount = (TextView) view.findViewById(R.id.act_granary_purchase_amount);
        mTvRetailOrder = (TextView) view.findViewById(R.id.act_tv_granary_retail_order);
        mTvSpecialOrder = (TextView) view.findViewById(R.id.act_tv_granary_special_order);
        mTvMonth = (TextView) view.findViewById(R.id.act_tv_granary_month);
        mTvGranaryIncome = (TextView) view.findViewById(R.id.act_tv_granary_income);
        mTvIncomeSettlement = (TextView) view.findViewById(R.id.act_tv_granary_income_settlement);
        mTvRefundSettlement = (TextView) view.findViewById(R.id.act_tv_granary_refund_settlement);
        mGranaryList = (RecyclerView) view.findViewById(R.id.act_granary_list);
        mMiliTotalNumber = (NumberAnimTextView) view.findViewById(R.id.my_mili_number);
        mFranaryFalling = (FallingLayout) view.findViewById(R.id.milike_franary_falling_layout);
        mLlGranaryBack = (LinearLayout) view.findViewById(R.id.act_ll_granary_back);
        mRefresh = (SwipeRefreshLayout) view.findViewById(R.id.act_franary_refresh);
        // This must come after the lookups above, because it writes into mTvMonth.
        mLlTimeData();
    }


    /**
     * 自定义精灵dialog
     */
    private void initDialog() {
        new HousekeeperEvaluationDialog.Builder(getActivity())
                .setHousekeeperEvaluationData(getActivity(), miliReduce)
                .setComfirmOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setDialogDismiss();
                    }
                }).setCancelOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDialogDismiss();
            }
        }).create().show();
        // Falling bodies play behind the dialog. Both dialog buttons call setDialogDismiss, which
        // releases and clears them.
        mFranaryFalling.addFallingBody(10000);
    }

    private void setDialogDismiss() {
        mFranaryFalling.release();
        mFranaryFalling.clean();
        // Counts the header total from the saved value up to the new total, shown with two
        // decimals. This reads singleBean, which parseResultData sets before it can open the
        // dialog.
        mMiliTotalNumber.setNumberString(historyMili + "", MoneyFormatUtil.CovertTwoDecimal(singleBean.getData().getTotalMili()));
        mFranaryFalling.setVisibility(View.GONE);
    }


    /**
     * Picks the month to query and builds the month selector. Dates after day 23 count toward the
     * next month.
     */
    private void mLlTimeData() {
        // 参数为true时返回 yyyy-MM-dd HH:mm 形式
        String longStr = DateFormatUtils.long2Str(System.currentTimeMillis(), true);
        String[] split = longStr.split(" ")[0].split("-");
        currentYear = split[0];
        currentMonth = split[1];
        currentDay = split[2];
        // 23号之后按下个月计算
        if (Integer.parseInt(currentDay) > 23){
            if (Integer.parseInt(currentMonth)+1 > 12){
                currentMonth = 1 + "";
                currentYear = Integer.parseInt(currentYear)+1+"";
            }else {
                currentMonth = Integer.parseInt(currentMonth)+1+"";
            }
            String[] split1 = longStr.split(" ");
            int currentTempMonth = Integer.parseInt(currentMonth);
            if (currentTempMonth < 10){
                currentMonth = "0"+currentMonth;
            }
            // The day is cut to the length of the rolled month. For example, day 30 of month 01
            // rolls to month 02, and the day becomes that month's last day, 28 or 29.
            Calendar rolled = Calendar.getInstance();
            rolled.set(Integer.parseInt(currentYear), currentTempMonth - 1, 1);
            int maxDay = rolled.getActualMaximum(Calendar.DAY_OF_MONTH);
            if (Integer.parseInt(currentDay) > maxDay) {
                currentDay = maxDay + "";
            }
            // Builds the rolled date with the original time of day. It becomes the latest time the
            // selector allows.
            longStr = currentYear+"-"+currentMonth+"-"+currentDay+" " +split1[1];
        }
        mTvMonth.setText(Integer.parseInt(currentMonth) + "月");
        Log.e("TAG", "starttime---" + startTime + "----beginTime-----" + longStr);
        // The cast only works when the host activity is a MiLiKeProductActivity.
        MiLiKeProductActivity activity = (MiLiKeProductActivity) getActivity();
        timeSelector = new TimeSelector(activity, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                // Uses only the year and month of the picked time. The query starts again at page
                // 1 and replaces the rows.
                String[] split = time.split(" ")[0].split("-");
                currentYear = split[0];
                currentMonth = split[1];
                mTvMonth.setText(Integer.parseInt(currentMonth) + "月");
                needRefersh = true;
                pageNum  = 1;
                initData();
            }
        }, startTime, longStr);

    }

    /**
     * 处理事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.act_tv_granary_grant_explain:
                showRiceInstructionDialog();
                break;
            case R.id.act_tv_granary_month:
                Calendar calendar = Calendar.getInstance();
                // Points the selector's calendar at the first day of the month currently shown, so
                // that month is preselected.
                String currentFData = currentYear + "-" + currentMonth + "-01 13:00:00";
                Log.e("TAG","currnet--"+currentYear+"---curenmoth----"+currentMonth);
                calendar.setTime(DatesUtil.parse(currentFData, FORMAT_STR));
                timeSelector.show(currentYear, currentMonth, calendar);
                break;
            case R.id.act_ll_granary_back:
                getActivity().finish();
                break;

        }
    }

    /**
     * 显示米粒发放说明dialog
     */
    private void showRiceInstructionDialog() {
        try {
            MaterialDialog riceInstructionDialog = new MaterialDialog.Builder(getActivity())
                    .title("米粒发放说明")
                    .titleColor(Color.parseColor("#333333"))
                    .titleGravity(GravityEnum.CENTER)
                    .content("1、每月销售所得米粒将在当月23号统一结算，并在次月初由社各物业公司随工资代为下发，并代扣代缴个人所得税；\n" + "2、取消和尚未完成支付的订单将不予结算;\n" + "3、退单米粒数=分佣米粒数*（退款金额/支付金额）")
                    .contentColor(Color.parseColor("#5a5a5a"))
                    .positiveText("确定")
                    .positiveColor(Color.parseColor("#019fd9"))
                    .contentLineSpacing(1.4f)
                    .backgroundColor(Color.parseColor("#ffffff"))
                    .canceledOnTouchOutside(false)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onSuccess(String result, int requestCode) {
        // Only the bonus query is handled; replies to any other request code are ignored.
        if (requestCode == DataInterface.request_milike_query_clerk_bonus_mark) {
            parseResultData(result);
        }
    }

    @Override
    public void onError(Throwable t, int requestCode) {
        if (requestCode == DataInterface.request_milike_query_clerk_bonus_mark) {
            // Stops both the load-more footer and the refresh spinner. pageNum is left as it is.
            adapter.loadMoreFail();
            mRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    /**
     * 处理米粒谷数据
     *
     * @param result
     */
    private void parseResultData(String result) {
        try {
            singleBean = JsonParserUtil.getSingleBean(result, MyGranaryEntity.class);
            // Code 0 means success; any other code only marks the load as failed.
            if (singleBean.getCode() == 0) {
                MyGranaryEntity.DataBean data = singleBean.getData();
                // Shows the new total at once. The counting animation runs later, when the dialog
                // closes.
                mMiliTotalNumber.setText(data.getTotalMili());
                mTvPurchaseAmount.setText(MoneyFormatUtil.CovertTwoDecimal(data.getBuyProductMili()));
                mTvRetailOrder.setText(MoneyFormatUtil.CovertTwoDecimal(data.getClerkProductMili()));
                mTvSpecialOrder.setText(MoneyFormatUtil.CovertTwoDecimal(data.getTopicMili()));
                mTvGranaryIncome.setText("收入¥" + MoneyFormatUtil.dobCoverTwoDecimal(data.getMonthlyMili().getMonthlyTotalIncome()));
                mTvIncomeSettlement.setText("收入结算¥" + MoneyFormatUtil.dobCoverTwoDecimal(data.getMonthlyMili().getMonthlyIncome()));
                mTvRefundSettlement.setText("退单¥" + MoneyFormatUtil.dobCoverTwoDecimal(data.getMonthlyMili().getMonthlyRefund()));
                final List<MyGranaryEntity.DataBean.DetailBean.ContentBean> content = data.getDetail().getContent();
                //保存+判断更新
                String firstMiLiNumber = SharedPerferenceUtil.getMiLiNumber(getActivity());
                // With no saved value the previous total counts as 0, so on a first load any
                // positive total opens the dialog.
                historyMili = Double.parseDouble(firstMiLiNumber == null ? "0" : firstMiLiNumber);
                Log.e("TAG","historyMILI-------"+historyMili);
                double getTotalMili = Double.parseDouble(data.getTotalMili());
                Log.e("TAG","getTotalMili-------"+getTotalMili);
                // Example: saved 120.5 and new total 130 give 9.5, so the dialog opens showing
                // that increase. If the total is unchanged or lower, no dialog opens.
                miliReduce = getTotalMili - historyMili;
                if (miliReduce > 0) {
                    isShowDialog();
                }
                // Runs after every successful reply, including load-more pages, so the dialog only
                // appears again after the total grows.
                SharedPerferenceUtil.saveMiLiNumber(getActivity(), singleBean.getData().getTotalMili());
                // A non-empty page is added to the list, or replaces it on a refresh, and the
                // footer goes back to idle.
                if (content != null && content.size() > 0) {
                    if (needRefersh) {
                        contentBeanList.clear();
                        needRefersh = false;
                    }
                    contentBeanList.addAll(content);
                    adapter.notifyDataSetChanged();
                    adapter.loadMoreComplete();
                } else {
                    // An empty page ends paging. On a refresh it also clears the old rows, so a
                    // month with no income shows the empty view.
                    if (needRefersh) {
                        needRefersh = false;
                        contentBeanList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    adapter.loadMoreEnd();
                }
            } else {
                adapter.loadMoreFail();
            }
            // Reached on both the success and the error-code branch, so the spinner always stops
            // once a reply is parsed.
            mRefresh.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
            adapter.loadMoreFail();
            mRefresh.setRefreshing(false);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Order matters here. initView sets the month, initRcyView sets clerkId and the adapter, and
     * only then does initData send the first query.
     */
    private View init(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.milike_granary_frag, container, false);
        initView();
        initSwipeRefreshLayoutSet();
        initListener();
        initRcyView();
        initData();
        return view;
    }

    /**
     * Goes back to the month computed from today, which drops any month picked in the selector,
     * and builds a new selector. It then reloads page 1, replacing the rows.
     */
    public void refreshData() {
        needRefersh = true;
        pageNum = 1;
        mLlTimeData();
        initData();
    }


    @Override
    public void onRefresh() {
        refreshData();
        // The spinner stays on until parseResultData or onError turns it off.
        mRefresh.setRefreshing(true);
    }
}
