package com.obrevo.worker.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.obrevo.worker.R;
import com.obrevo.worker.fragment.WorkersAllFragment;
import com.obrevo.worker.utils.AnimationUtil;

/**
 * All the workers of the community (supervisor's team view, from the legacy worker centre and the
 * re-dispatch screen), shown by WorkersAllFragment; a worker opens WorkerDetailActivity.
 */
public class AllWorkersActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mAct_all_workers_ll_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_workers);
        AnimationUtil.initActivity(this);
        bindViews();
        mAct_all_workers_ll_back.setOnClickListener(this);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.act_all_workers_fl_content, new WorkersAllFragment()).commit();
    }

    private void bindViews() {
        mAct_all_workers_ll_back = (LinearLayout) findViewById(R.id.act_all_workers_ll_back);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_all_workers_ll_back:
                AnimationUtil.finishActivity(this);
                break;
        }
    }
}
