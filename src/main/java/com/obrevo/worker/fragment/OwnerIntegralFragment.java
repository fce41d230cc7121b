/*
 * Fills five labels on the owner rating screen once its view is created. Four show counts
 * (satisfied, general, not satisfied, evaluation timed out), taken from the repair statistics held
 * by the hosting TodayIntegralActivity, and the fifth shows fixed text.
 */
package com.obrevo.worker.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.activity.TodayIntegralActivity;
import com.obrevo.worker.entity.TodayIntegralDetailEntity;

import org.greenrobot.eventbus.EventBus;

public class OwnerIntegralFragment extends BaseFragment{
    public TextView mOwerIntegralSatisfied;
    private TextView  mOwnerIntegralCommonly ;
    private TextView  mOwnerIntegralDissatisfied ;
    private TextView  mOwnerIntegralNotEvealuated ;
    private TextView  mOwnerIntegralTimeOutOrInvalid ;
    private View view;
    private EventBus mEventBus;

    public  void setData( TodayIntegralDetailEntity.DataBean.RepairStatBean mRepairStat){
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return init(inflater,container,savedInstanceState);
    }



    /**
     * Requires the host activity to be TodayIntegralActivity, or the cast fails, and requires
     * getRepairStatData to have returned non-null data by the time the view is created.
     */
    private View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.owner_integral_fragment, container, false);
        mOwerIntegralSatisfied = (TextView)view.findViewById(R.id.act_tv_owner_integral_satisfied);
        mOwnerIntegralCommonly = (TextView)view.findViewById(R.id.act_tv_owner_integral_commonly);
        mOwnerIntegralDissatisfied = (TextView)view.findViewById(R.id.act_tv_owner_integral_dissatisfied);
        mOwnerIntegralNotEvealuated = (TextView)view.findViewById(R.id.act_tv_owner_integral_not_evaluated);
        mOwnerIntegralTimeOutOrInvalid = (TextView)view.findViewById(R.id.act_tv_timeout_or_invalid);
        TodayIntegralDetailEntity.DataBean.RepairStatBean mRepairStat =  ((TodayIntegralActivity)getActivity()).getRepairStatData();
        // This label gets a fixed caption rather than a count.
        mOwnerIntegralTimeOutOrInvalid.setText("超时未评价");
        // String.valueOf turns each statistic into text before it is set on its label.
        mOwerIntegralSatisfied.setText(String.valueOf(mRepairStat.getSatis()));
        mOwnerIntegralCommonly.setText(String.valueOf(mRepairStat.getGeneral()));
        mOwnerIntegralDissatisfied.setText(String.valueOf(mRepairStat.getNotSatis()));
        mOwnerIntegralNotEvealuated.setText(String.valueOf(mRepairStat.getEvaluateTimeout()));
        return view;

    }
}
