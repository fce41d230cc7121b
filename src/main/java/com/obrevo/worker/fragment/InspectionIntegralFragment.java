/*
 * Shows a task-score breakdown taken from the hosting TodayIntegralActivity: when the view is
 * created, it reads that activity's worktask statistics once and writes the satisfied, general,
 * not-satisfied and invalid counts into four TextViews, while a fifth gets a fixed label. The
 * fragment makes no requests of its own.
 */
package com.obrevo.worker.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.activity.TodayIntegralActivity;
import com.obrevo.worker.adapter.SelfExaminationSheetAdapter;
import com.obrevo.worker.entity.SelfExaminationSheetEntity;
import com.obrevo.worker.entity.TodayIntegralDetailEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

//巡检工单-任务积分
public class InspectionIntegralFragment extends BaseFragment {

    private View view;

    private int mPageNum = 1;
    private String creatorId;
    private List<SelfExaminationSheetEntity.DataBean> dataBeanList = new ArrayList<>();
    private SelfExaminationSheetAdapter inspectorAdapter;
    private EventBus mEventBus;
    private RecyclerView mFragment_rcv_inspector;
    private TextView mOwerIntegralSatisfied;
    private TextView mOwnerIntegralCommonly;
    private TextView mOwnerIntegralDissatisfied;
    private TextView mOwnerIntegralNotEvealuated;
    private TextView mOwnerIntegralTimeOutOrInvalid;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return init(inflater, container, savedInstanceState);
    }

    private View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.owner_integral_fragment, container, false);
        mOwerIntegralSatisfied = view.findViewById(R.id.act_tv_owner_integral_satisfied);
        mOwnerIntegralCommonly = view.findViewById(R.id.act_tv_owner_integral_commonly);
        mOwnerIntegralDissatisfied = view.findViewById(R.id.act_tv_owner_integral_dissatisfied);
        mOwnerIntegralNotEvealuated = view.findViewById(R.id.act_tv_owner_integral_not_evaluated);
        mOwnerIntegralTimeOutOrInvalid = view.findViewById(R.id.act_tv_timeout_or_invalid);
        // The cast requires the host to be TodayIntegralActivity, otherwise it throws
        // ClassCastException; values are read only here, so later changes to the statistics are
        // not shown.
        TodayIntegralDetailEntity.DataBean.WorktaskStatBean worktaskStatData = ((TodayIntegralActivity) getActivity()).getWorktaskStatData();
        // This view gets a fixed label instead of a count.
        mOwnerIntegralTimeOutOrInvalid.setText("判定无效");
        // Appending "" passes text to setText, since an int argument would be taken as a string
        // resource id.
        mOwerIntegralSatisfied.setText(worktaskStatData.getSatis() + "");
        mOwnerIntegralCommonly.setText(worktaskStatData.getGeneral() + "");
        mOwnerIntegralDissatisfied.setText(worktaskStatData.getNotSatis() + "");
        // The view named for the not-evaluated count shows getInvalid().
        mOwnerIntegralNotEvealuated.setText(worktaskStatData.getInvalid() + "");

        return view;
    }


    public void setData(TodayIntegralDetailEntity.DataBean.WorktaskStatBean worktaskStatData) {
    }
}
