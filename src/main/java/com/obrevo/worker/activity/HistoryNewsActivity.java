package com.obrevo.worker.activity;

import android.os.Bundle;

import com.obrevo.worker.fragment.InspectorFragment;
import com.obrevo.worker.fragment.SelfExaminationSheetFragment;

/**
 * The worker's report history (from the staff report screen): plan inspection reports and
 * self-check reports as tabs; a row opens ReportWorkOrdersDetailsActivity.
 */
public class HistoryNewsActivity extends TabPagerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addTab("巡检报事", new InspectorFragment());
        addTab("自检报事", new SelfExaminationSheetFragment());
        showTabs();
    }

    @Override
    protected String getScreenTitle() {
        return "历史报事";
    }
}
