package com.obrevo.worker.activity;

import android.os.Bundle;

import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.fragment.CompleteComplaintFragment;
import com.obrevo.worker.fragment.RepairedComplaintFragment;
import com.obrevo.worker.fragment.RepairingComplaintFragment;
import com.obrevo.worker.fragment.UnRepairComplaintFragment;
import com.obrevo.worker.utils.SharedPerferenceUtil;

/**
 * Complaint work orders (home tile 11, and the complaint pushes): the lists by state as tabs,
 * pending (2), in hand (3), handled (4) and completed (5).
 */
public class ComplaintWorkOrderActivity extends TabPagerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (MyApplication.communityId == -1) {
            SharedPerferenceUtil.refreshLoginInfo(this);
        }
        super.onCreate(savedInstanceState);
        addTab("待处理", new UnRepairComplaintFragment());
        addTab("处理中", new RepairingComplaintFragment());
        addTab("已处理", new RepairedComplaintFragment());
        addTab("已完成", new CompleteComplaintFragment());
        showTabs();
    }

    @Override
    protected String getScreenTitle() {
        return "投诉工单";
    }
}
