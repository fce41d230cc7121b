/*
 * Shows a ranking list of projects for one area, with headers and row values chosen by rankingId.
 * A rankingId of 1 selects task totals, completions and completion rate; any other value selects
 * working-hour figures. initView reads four int arguments and sets the headers, obtainData starts
 * the request and attaches an empty adapter, and onNext builds rows from the response and hands
 * them to that adapter. onNext uses the adapter assigned after the request starts. Delivery is
 * posted to the main thread, so when obtainData runs there, the assignment finishes first.
 */
package com.talvifen.equipment.widget.fragment;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.talvifen.equipment.R;
import com.talvifen.equipment.animation.ProgressBarCircularIndeterminate;
import com.talvifen.equipment.bean.BaseListBean;
import com.talvifen.equipment.bean.RegionalRankingBean;
import com.talvifen.equipment.widget.adapter.RcvRegionalRankingAdapter;
import com.talvifen.equipment.widget.decoration.SpaceVerticalDecoration;
import com.talvifen.equipment.widget.fragment.base.BaseFragment;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.RetrofitService;
import com.talvifen.util.RetrofitUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EquipRegionalRankingFragment extends BaseFragment {

    /**
     * Keys for the four int arguments read in initView; a missing key reads as 0.
     */
    public static final String PARAM_TYPE = EquipRegionalRankingFragment.class.getSimpleName() + "_param_type";

    public static final String PARAM_AREA = EquipRegionalRankingFragment.class.getSimpleName() + "_param_area_id";

    public static final String PARAM_FILTER = EquipRegionalRankingFragment.class.getSimpleName() + "_param_filter_id";

    public static final String PARAM_RANKING = EquipRegionalRankingFragment.class.getSimpleName() + "_param_ranking_id";

    private int type;

    private int areaId;

    private int filterId;

    private int rankingId;

    private Subscription subscription;

    @BindView(R.id.tv_rr_column_total)
    TextView tvColumnTotal;

    @BindView(R.id.tv_rr_column_completion)
    TextView tvColumnCompletion;

    @BindView(R.id.tv_rr_column_rate)
    TextView tvColumnRate;

    @BindView(R.id.rcv_rr_content)
    RecyclerView rcvContent;

    private RcvRegionalRankingAdapter rcvRegionalRankingAdapter;

    @BindView(R.id.pbci_rr_loading)
    ProgressBarCircularIndeterminate pbciLoading;

    @Override
    protected int setContentLayout() {
        return R.layout.fragment_equip_regional_ranking;
    }

    @Override
    protected void initView() {
        // initView requires arguments to be set, since getArguments() is used here without a null
        // check.
        areaId = getArguments().getInt(PARAM_AREA);
        type = getArguments().getInt(PARAM_TYPE);
        filterId = getArguments().getInt(PARAM_FILTER);
        rankingId = getArguments().getInt(PARAM_RANKING);

        rcvContent.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rcvContent.setItemAnimator(new DefaultItemAnimator());
        rcvContent.addItemDecoration(new SpaceVerticalDecoration(getContext(), 24.0F));

        // Only rankingId 1 gets task headers; 0, the value of a missing argument, gets
        // working-hour headers like every other value.
        if (rankingId == 1) {
            tvColumnTotal.setText(R.string.equip_task_total);
            tvColumnCompletion.setText(R.string.equip_task_completion_count);
            tvColumnRate.setText(R.string.equip_task_completion_rate);
        } else {
            tvColumnTotal.setText(R.string.equip_work_hour_total);
            tvColumnCompletion.setText(R.string.equip_work_hour_completion_count);
            tvColumnRate.setText(R.string.equip_work_hour_completion_rate);
        }
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void obtainData() {
        refreshRegionalRanking();
        // Starts with an empty list, so no rows show until onNext supplies them.
        rcvRegionalRankingAdapter = new RcvRegionalRankingAdapter(getContext(), new ArrayList<>());
        rcvContent.setAdapter(rcvRegionalRankingAdapter);
    }

    @Override
    public void onDestroyView() {
        // Cancels an unfinished request so onNext does not build rows after the view is destroyed.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroyView();
    }

    private void refreshRegionalRanking() {
        // All four ints are sent as decimal strings, e.g. areaId 7 becomes "7".
        subscription = RetrofitUtils.addrRetrofitNEW.create(RetrofitService.class)
                .regionalRankingReport("" + type, areaId + "", "" + filterId, "" + rankingId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseListBean<RegionalRankingBean>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The indicator field may already be cleared by unbinding, so each
                        // callback checks it before use.
                        if (pbciLoading != null) {
                            pbciLoading.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (pbciLoading != null) {
                            pbciLoading.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (pbciLoading != null) {
                            pbciLoading.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onNext(BaseListBean<RegionalRankingBean> baseBean) {
                        // A missing body or data list leaves the current rows untouched; an empty
                        // data list produces an empty row list.
                        if (baseBean == null || baseBean.getData() == null) {
                            return;
                        }
                        List<RcvRegionalRankingAdapter.DisplayData> displayDataList = new ArrayList<>();
                        for (RegionalRankingBean regionalRankingBean : baseBean.getData()) {
                            // Rounded half up to four decimals, e.g. 0.123456 becomes 0.1235, then
                            // passed as text to getPercentIntegerText in the rankingId 1 branch.
                            float taskRate = new BigDecimal(regionalRankingBean.getTaskRate()).setScale(4, BigDecimal.ROUND_HALF_UP).floatValue();
                            if (rankingId == 1) {
                                // Task row: project name, task total as returned, finished count
                                // as text, and the formatted percentage.
                                displayDataList.add(new RcvRegionalRankingAdapter.DisplayData(regionalRankingBean.getProject_name()
                                        , regionalRankingBean.getTaskTotal()
                                        , regionalRankingBean.getTaskFinishTotal() + ""
                                        , PublicFunctions.getPercentIntegerText("" + taskRate) + "%"));
                            } else {
                                // Working-hour rows show the rate as returned with a percent sign
                                // appended, without the rounding used for task rates.
                                displayDataList.add(new RcvRegionalRankingAdapter.DisplayData(regionalRankingBean.getProject_name()
                                        , regionalRankingBean.getWorkingTotal() + ""
                                        , regionalRankingBean.getWorkingFinishTotal() + ""
                                        , regionalRankingBean.getWorkingRate() + "%"));
                            }
                        }
                        // The full row list is handed to the adapter in one call after every row
                        // is built.
                        rcvRegionalRankingAdapter.replaceData(displayDataList);
                    }
                });
    }
}
