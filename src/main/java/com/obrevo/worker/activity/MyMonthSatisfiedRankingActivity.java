/*
 * Shows one month's satisfaction ranking for the worker. It includes their score, name and rank,
 * counts for each customer feedback label, and a list of every worker's satisfaction. initData
 * reads the month from the intent, asks the server for that month's ranking in the current
 * community, and loads the avatar from the stored login record. The reply arrives in onSuccess,
 * which checks the request mark before parsing. Parsing fills the label counts, the personal rank
 * and the list in one pass, all inside a single try block.
 */
package com.obrevo.worker.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.adapter.EveryOneMasterSatisfiedDegreeAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.LoginEntity;
import com.obrevo.worker.entity.SatisfactionDegreeDetailEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.ImageUtils;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.view.CircleImageView;
import com.obrevo.worker.view.ExceptionView;

public class MyMonthSatisfiedRankingActivity extends BaseActivity implements HttpCenter.XCallBack, View.OnClickListener {

    private LinearLayout mAct_ll_month_satisfied_degree_back;
    private View mAct_tv_today_integral;
    private LinearLayout mAct_ll_month_satisfied_degree_name;
    private TextView mAct_tv_month_satisfied_ranking_name;
    private TextView mAct_tv_month_satisfied_ranking;
    private TextView mAct_tv_month_satisfied_degree_value;
    private LinearLayout mAct_ll_worker_order_type_number;
    private TextView mAct_tv_month_good_technology;
    private TextView mAct_tv_month_quick_arrival;
    private TextView mAct_tv_month_high_quality;
    private TextView mAct_tv_month_technology_to_improved;
    private TextView mAct_tv_month_quality_to_improved;
    private TextView mAct_tv_month_low_efficiency;
    private TextView mAct_tv_month_low_quality;
    private TextView mAct_tv_month_unsolved;
    private TextView mAct_tv_month_slow_down;
    private TextView mAct_tv_month_other;
    private RecyclerView mAct_rcy_month_list;
    private CircleImageView mImgMonthSatisfaction;
    private TextView mAct_tv_ranking_labels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_month_satisfied_ranking);
        bindViews();
        initListener();
        initData();
    }
    private void initData() {
        // The month string is passed to the request unchanged; its format is whatever the caller
        // puts under "checkMonth".
        String monthsTime = getIntent().getStringExtra("checkMonth");
        // Community and worker ids are held as numbers app-wide and sent as strings. The response
        // comes back through onSuccess because this activity is passed as the callback.
        DataInterface.getMyMonthSatisfactionDegreeRanking(this, monthsTime, String.valueOf(MyApplication.communityId), String.valueOf(MyApplication.workerId));
        LoginEntity loginInfo = SharedPerferenceUtil.getLoginEntityByString(this);
        // The avatar load is skipped for a null or empty URL, leaving the layout's image in place.
        if (loginInfo.getMaster().getHeadImg() != null && !loginInfo.getMaster().getHeadImg().isEmpty()) {
            ImageUtils.loadShowNormalImage(mImgMonthSatisfaction, loginInfo.getMaster().getHeadImg(), R.mipmap.user_default_img, "myinformation");
        }
    }

    private void initListener() {
        mAct_ll_month_satisfied_degree_back.setOnClickListener(this);
    }

    private void  bindViews() {
        mAct_ll_month_satisfied_degree_back = findViewById(R.id.act_ll_month_satisfied_degree_back);
        mAct_tv_today_integral = findViewById(R.id.act_tv_today_integral);
        mAct_ll_month_satisfied_degree_name = findViewById(R.id.act_ll_month_satisfied_degree_name);
        mAct_tv_month_satisfied_ranking_name = findViewById(R.id.act_tv_month_satisfied_ranking_name);
        mAct_tv_month_satisfied_ranking = findViewById(R.id.act_tv_month_satisfied_ranking);
        mAct_tv_month_satisfied_degree_value = findViewById(R.id.act_tv_month_satisfied_degree_value);
        mAct_ll_worker_order_type_number = findViewById(R.id.act_ll_worker_order_type_number);
        mAct_tv_month_good_technology = findViewById(R.id.act_tv_month_good_technology);
        mAct_tv_month_quick_arrival = findViewById(R.id.act_tv_month_quick_arrival);
        mAct_tv_month_high_quality = findViewById(R.id.act_tv_month_high_quality);
        mAct_tv_month_technology_to_improved = findViewById(R.id.act_tv_month_technology_to_improved);
        mAct_tv_month_quality_to_improved = findViewById(R.id.act_tv_month_quality_to_improved);
        mAct_tv_month_low_efficiency = findViewById(R.id.act_tv_month_low_efficiency);
        mAct_tv_month_low_quality = findViewById(R.id.act_tv_month_low_quality);
        mAct_tv_month_unsolved = findViewById(R.id.act_tv_month_unsolved);
        mAct_tv_month_slow_down = findViewById(R.id.act_tv_month_slow_down);
        mAct_tv_month_other = findViewById(R.id.act_tv_month_other);
        mAct_rcy_month_list = findViewById(R.id.act_rcy_month_list);
        mImgMonthSatisfaction = findViewById(R.id.act_img_month_satisfaction);
        mAct_tv_ranking_labels = findViewById(R.id.act_tv_ranking_labels);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_ll_month_satisfied_degree_back:
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(String result, int what) {
        // Only the satisfaction-detail request is handled; replies tagged with any other mark are
        // ignored.
        if (what == DataInterface.request_get_my_satisfaction_deatail_mark) {
            parseSatisfactionDeatail(result);
        }
    }

    private void parseSatisfactionDeatail(String json) {
        try {
            // Any exception while parsing or filling views is caught below and printed. A bad
            // reply therefore leaves the views as laid out, or partly filled if the failure
            // happens midway.
            SatisfactionDegreeDetailEntity parseJsonBean = JsonParserUtil.getSingleBean(json, SatisfactionDegreeDetailEntity.class);
            // A non-zero code leaves the screen as it is, with no message shown.
            if (parseJsonBean.getCode() == 0) {
                SatisfactionDegreeDetailEntity.DataBean data = parseJsonBean.getData();
                SatisfactionDegreeDetailEntity.DataBean.LabelStatBean labelStat = data.getLabelStat();
                // Each label view shows its caption, a space and the count; a count of 5 here
                // yields "技术好 5".
                mAct_tv_month_good_technology.setText("技术好 " + labelStat.getGoodTech());
                mAct_tv_month_quick_arrival.setText("上门快 " + labelStat.getVisitFast());
                mAct_tv_month_high_quality.setText("素质高 " + labelStat.getGoodQuality());
                mAct_tv_month_technology_to_improved.setText("技术待提高 " + labelStat.getTechImprove());
                mAct_tv_month_quality_to_improved.setText("素质待提高 " + labelStat.getQualityImprove());
                mAct_tv_month_low_efficiency.setText("效率低 " + labelStat.getLowEfficiency());
                mAct_tv_month_low_quality.setText("素质低 " + labelStat.getPoorQuality());
                mAct_tv_month_unsolved.setText("未解决 " + labelStat.getUnSolved());
                mAct_tv_month_slow_down.setText("上门略慢 " + labelStat.getVisitSlow());
                mAct_tv_month_other.setText("其他 " + labelStat.getOther());
                SatisfactionDegreeDetailEntity.DataBean.CurrentMasterRankBean currentMasterRank = data.getCurrentMasterRank();
                // With no rank for this worker, the score shows "0" and the name and rank texts
                // are cleared. The NO. label is written only in the other branch, so here it keeps
                // its layout text.
                if (currentMasterRank == null) {
                    mAct_tv_month_satisfied_degree_value.setText("0");
                    mAct_tv_month_satisfied_ranking_name.setText("");
                    mAct_tv_month_satisfied_ranking.setText("");
                } else {
                    mAct_tv_month_satisfied_degree_value.setText(currentMasterRank.getScore());
                    mAct_tv_month_satisfied_ranking_name.setText(currentMasterRank.getMasterName());
                    // A rank of 3 produces "第3名" here and "NO.3" on the label below.
                    mAct_tv_month_satisfied_ranking.setText("第" + currentMasterRank.getRank() + "名");
                    mAct_tv_ranking_labels.setText("NO." + currentMasterRank.getRank());
                }
                // The adapter gets the full list of workers and the head image prefix, both taken
                // from the same reply.
                EveryOneMasterSatisfiedDegreeAdapter adapter = new EveryOneMasterSatisfiedDegreeAdapter(R.layout.everyone_master_satisfied_degree_item, data.getAllSatisfaction()
                        , data.getHeadImgPrefix());
                LinearLayoutManager manager = new LinearLayoutManager(this);
                // The placeholder with the no-data image and message is registered as the
                // adapter's empty view, for replies whose list has no entries.
                adapter.setEmptyView(ExceptionView.getExceptionView(this, R.mipmap.all_no_data, "还没有师傅哦～"));
                // A fresh layout manager and adapter are attached on every successful parse,
                // replacing any set earlier.
                mAct_rcy_month_list.setLayoutManager(manager);
                mAct_rcy_month_list.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable ex, int what) {

    }

    @Override
    public void onCancelled(int result) {

    }
}
