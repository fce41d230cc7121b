/*
 * Shows a worker's performance summary. The name, employee number, role, community and head image
 * come from stored login data, while points, rankings, satisfaction, rating-label counts and
 * complaint, advice and praise counts come from a request. onCreate binds the views, wires the
 * clicks and then runs initData, which sends DataInterface.getMyAchievement with this activity as
 * the HttpCenter.XCallBack and fills in the profile fields. The result reaches onSuccess, which
 * parses it into myAchievementEntity and fills the statistics when the code is 0. The clicks open
 * history, points, ranking and praise/complaint screens, using "entry" or "praiseOrcomplaint"
 * extras to pick the mode, and the two month rows need the parsed entity.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obrevo.worker.R;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.LoginEntity;
import com.obrevo.worker.entity.MyAchievementEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.ImageUtils;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;

/**
 * @description : 我的成绩页面  *
 **/
public class MyAchievementActivity extends BaseActivity implements View.OnClickListener, HttpCenter.XCallBack {

    /**
     * Every view field is null until bindViews runs in onCreate, so any code that uses one must
     * run after that point.
     */
    private LinearLayout mAct_main_ll_my_achievement_back;
    private ImageView mAct_worker_back_arrow;
    private RelativeLayout mRl_my_rsspecial_tips;
    private TextView mTv_my_rsspecial_tips;
    private LinearLayout mAct_ll_colse_remind;
    private TextView mAct_master_worker_name;
    private TextView mAct_master_job_number;
    private TextView mAct_tv_master_profession_and_community;
    private TextView mAct_tv_staisfaction_degree;
    private RelativeLayout mAct_rl_today_income;
    private TextView mAct_tv_today_integral;
    private TextView mAct_tv_yesterday_ranking;
    private RelativeLayout mAct_rl_month_ranking;
    private TextView mAct_tv_month_integral;
    private TextView mAct_tv_month_rankings;
    private RelativeLayout mAct_rl_history_integral;
    private TextView mAct_tv_month_satisfaction_degree;
    private LinearLayout mAct_ll_month_ranking;
    private TextView mAct_tv_month_ranking;
    private TextView mAct_tv_good_technology;
    private TextView mAct_tv_quick_arrival;
    private TextView mAct_tv_high_quality;
    private TextView mAct_tv_technology_to_improved;
    private TextView mAct_tv_quality_to_improved;
    private TextView mAct_tv_low_efficiency;
    private TextView mAct_tv_low_quality;
    private TextView mAct_tv_unsolved;
    private TextView mAct_tv_slow_down;
    private TextView mAct_tv_other;
    private RelativeLayout mAct_rl_history_ranking;
    private TextView mAct_tv_today_complaint;
    private TextView mAct_tv_month_complaint;
    private RelativeLayout mAct_rl_history_complaint;
    private TextView mAct_tv_recommended_frequency;
    private TextView mAct_tv_praise_frequency;
    private RelativeLayout mAct_rl_history_statistics;
    private RelativeLayout mRLMonthSatisfaction;
    private LinearLayout mLLtodayIntegral;
    private RelativeLayout mRLMonthIntegral;
    private ImageView mImgAchievement;
    private ImageView mAct_img_today_integral_tip;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_achievement);
        // bindViews must come first because initListener and initData both dereference the bound
        // views.
        bindViews();
        initListener();
        initData();
    }


    private void initData() {
        // The community and worker ids are read from MyApplication statics and sent as strings,
        // and the reply comes back to this activity's onSuccess with the request code
        // request_get_user_achievement_mark.
        DataInterface.getMyAchievement(this,String.valueOf(MyApplication.communityId),
                String.valueOf(MyApplication.workerId));
        // Two stored login objects are read: loginInfo supplies the role and the fallback
        // community, and loginEntityByString supplies the head image and employee number and is
        // also kept in a field.
        LoginEntity loginInfo = SharedPerferenceUtil.getLoginInfo(this);
        loginEntityByString = SharedPerferenceUtil.getLoginEntityByString(this);
        String headImg = loginEntityByString.getMaster().getHeadImg();
        // The image is loaded only when a URL is present, and user_default_img and the tag "myImg"
        // are passed to ImageUtils with it; otherwise the layout's image stays.
        if (headImg!= null && !headImg.isEmpty()){
            ImageUtils.loadShowNormalImage(mImgAchievement,headImg,R.mipmap.user_default_img,"myImg");
        }

        String commuityName = SharedPerferenceUtil.getCommuityName(this);
        try {
            // The community name saved in preferences wins, and the login entity's community name
            // is used only when that saved value is null or empty. The result is role, two spaces
            // and then community, so a role R in community C shows as "R  C".
            if (commuityName != null && !commuityName.equals("")) {
                mAct_tv_master_profession_and_community.setText(   loginInfo.getMaster().getRoleName()+"  "+commuityName);
            } else {
                String name = loginInfo.getCommunity().getName();
                // An empty fallback name leaves the label as it was laid out.
                if (!"".equals(name)) {
                    mAct_tv_master_profession_and_community.setText( loginInfo.getMaster().getRoleName() + "  " + name);
                }
            }
        } catch (Exception e) {
            // The catch turns any exception from the stored objects, such as a null master or
            // community, into a stack trace, and the label keeps its layout text.
            e.printStackTrace();
        }

        mAct_master_worker_name.setText(MyApplication.workerName);
        // The employee number goes inside brackets, so an emplid of 1024 shows as "(工号:  1024)".
        mAct_master_job_number.setText("(工号:  " + loginEntityByString.getMaster().getEmplid() + ")");
    }


    private void initListener() {
        // Every listed region sends its taps to this activity's onClick, which tells them apart by
        // view id.
        mAct_main_ll_my_achievement_back.setOnClickListener(this);
        mAct_rl_history_integral.setOnClickListener(this);

        mRLMonthSatisfaction.setOnClickListener(this);

        mAct_rl_history_ranking.setOnClickListener(this);
        mAct_rl_history_statistics.setOnClickListener(this);
        mAct_rl_history_complaint.setOnClickListener(this);
        mLLtodayIntegral.setOnClickListener(this);
        mRLMonthIntegral.setOnClickListener(this);
        mAct_ll_colse_remind.setOnClickListener(this);
        mAct_img_today_integral_tip.setOnClickListener(this);
    }

    private void bindViews() {
        mAct_main_ll_my_achievement_back = (LinearLayout) findViewById(R.id.act_main_ll_my_achievement_back);
        mAct_worker_back_arrow = (ImageView) findViewById(R.id.act_worker_back_arrow);
        mRl_my_rsspecial_tips = (RelativeLayout) findViewById(R.id.rl_my_rsspecial_tips);
        mTv_my_rsspecial_tips = (TextView) findViewById(R.id.tv_my_rsspecial_tips);
        mAct_ll_colse_remind = (LinearLayout) findViewById(R.id.act_ll_colse_remind);
        mAct_master_worker_name = (TextView) findViewById(R.id.act_master_worker_name);
        mAct_master_job_number = (TextView) findViewById(R.id.act_master_job_number);
        mAct_tv_master_profession_and_community = (TextView) findViewById(R.id.act_tv_master_profession_and_community);
        mAct_tv_staisfaction_degree = (TextView) findViewById(R.id.act_tv_staisfaction_degree);
        mAct_rl_today_income = (RelativeLayout) findViewById(R.id.act_rl_today_income);
        mAct_tv_today_integral = (TextView) findViewById(R.id.act_tv_today_integral);
        mAct_tv_yesterday_ranking = (TextView) findViewById(R.id.act_tv_yesterday_ranking);
        mAct_rl_month_ranking = (RelativeLayout) findViewById(R.id.act_rl_month_ranking);
        mAct_tv_month_integral = (TextView) findViewById(R.id.act_tv_month_integral);
        mAct_tv_month_rankings = (TextView) findViewById(R.id.act_tv_month_rankings);
        mAct_rl_history_integral = (RelativeLayout) findViewById(R.id.act_rl_history_integral);
        mAct_tv_month_satisfaction_degree = (TextView) findViewById(R.id.act_tv_month_satisfaction_degree);
        mAct_ll_month_ranking = (LinearLayout) findViewById(R.id.act_ll_month_ranking);
        mAct_tv_month_ranking = (TextView) findViewById(R.id.act_tv_month_ranking);
        mAct_tv_good_technology = (TextView) findViewById(R.id.act_tv_good_technology);
        mAct_tv_quick_arrival = (TextView) findViewById(R.id.act_tv_quick_arrival);
        mAct_tv_high_quality = (TextView) findViewById(R.id.act_tv_high_quality);
        mAct_tv_technology_to_improved = (TextView) findViewById(R.id.act_tv_technology_to_improved);
        mAct_tv_quality_to_improved = (TextView) findViewById(R.id.act_tv_quality_to_improved);
        mAct_tv_low_efficiency = (TextView) findViewById(R.id.act_tv_low_efficiency);
        mAct_tv_low_quality = (TextView) findViewById(R.id.act_tv_low_quality);
        mAct_tv_unsolved = (TextView) findViewById(R.id.act_tv_unsolved);
        mAct_tv_slow_down = (TextView) findViewById(R.id.act_tv_slow_down);
        mAct_tv_other = (TextView) findViewById(R.id.act_tv_other);
        mAct_rl_history_ranking = (RelativeLayout) findViewById(R.id.act_rl_history_ranking);
        mAct_tv_today_complaint = (TextView) findViewById(R.id.act_tv_today_complaint);
        mAct_tv_month_complaint = (TextView) findViewById(R.id.act_tv_month_complaint);
        mAct_rl_history_complaint = (RelativeLayout) findViewById(R.id.act_rl_history_complaint);
        mAct_tv_recommended_frequency = (TextView) findViewById(R.id.act_tv_recommended_frequency);
        mAct_tv_praise_frequency = (TextView) findViewById(R.id.act_tv_praise_frequency);
        mAct_rl_history_statistics = (RelativeLayout) findViewById(R.id.act_rl_history_statistics);
        mRLMonthSatisfaction = (RelativeLayout) findViewById(R.id.act_rl_month_satisfaction);
        mLLtodayIntegral = (LinearLayout) findViewById(R.id.act_ll_today_integral);
        mRLMonthIntegral = (RelativeLayout) findViewById(R.id.act_rl_month_integral);
        mImgAchievement = (ImageView) findViewById(R.id.act_img_achievement);
        mAct_img_today_integral_tip = (ImageView) findViewById(R.id.act_img_today_integral_tip);
    }


    @Override
    public void onClick(View v) {
        // One Intent variable is reused, and each branch that starts a screen builds a new Intent
        // into it.
        Intent intent;
        switch (v.getId()) {
            case R.id.act_img_today_integral_tip:
                showTips();
                break;
            case R.id.act_ll_colse_remind:
                // Only this instance's banner is hidden and nothing is saved, so a newly created
                // screen shows it again as the layout defines it.
                mRl_my_rsspecial_tips.setVisibility(View.GONE);
                break;
            case R.id.act_main_ll_my_achievement_back:
                finish();
                break;
            case R.id.act_rl_history_integral:
                intent = new Intent(this, MyHistoryIntegralActivity.class);
                // The history screen is opened with entry "1" from this row and with entry "2"
                // from the history-ranking row.
                intent.putExtra("entry", "1");
                startActivity(intent);
                break;
            case R.id.act_ll_today_integral:
                intent = new Intent(MyAchievementActivity.this, TodayIntegralActivity.class);
                // The today-points row sends entry "1" and no checkMonth, while the month-points
                // row opens the same screen with entry "2" and the loaded checkMonth.
                intent.putExtra("entry", "1");
                startActivity(intent);
                break;
            case R.id.act_rl_month_satisfaction:
                // The month rows need checkMonth from the loaded response, so they do nothing
                // until onSuccess has parsed one with data. The field is set even when the response
                // code is not 0.
                if (myAchievementEntity != null && myAchievementEntity.getData() != null){
                    String checkMonth = myAchievementEntity.getData().getCheckMonth();
                    intent = new Intent(MyAchievementActivity.this, MyMonthSatisfiedRankingActivity.class);
                    intent.putExtra("checkMonth",checkMonth);
                    startActivity(intent);
                }
                break;
            case R.id.act_rl_month_integral:
                // This has the same guard as the month-satisfaction row: before a response with
                // data has been parsed, the tap does nothing.
                if (myAchievementEntity != null && myAchievementEntity.getData() != null){
                    intent = new Intent(MyAchievementActivity.this, TodayIntegralActivity.class);
                    intent.putExtra("checkMonth",myAchievementEntity.getData().getCheckMonth());
                    intent.putExtra("entry", "2");
                    startActivity(intent);
                }
                break;
            case R.id.act_rl_history_ranking:
                intent = new Intent(this, MyHistoryIntegralActivity.class);
                intent.putExtra("entry", "2");
                startActivity(intent);
                break;
            case R.id.act_rl_history_complaint:
                intent = new Intent(this, PraiseAndComplaintHistoryActivity.class);
                // The complaint-history row sends praiseOrcomplaint "1" and the statistics row
                // sends "2" to the same screen.
                intent.putExtra("praiseOrcomplaint", "1");
                startActivity(intent);
                break;
            case R.id.act_rl_history_statistics:
                intent = new Intent(this, PraiseAndComplaintHistoryActivity.class);
                intent.putExtra("praiseOrcomplaint", "2");
                startActivity(intent);
                break;
        }
    }

    private void showTips() {
        // The dialog has only a positive button, and canceledOnTouchOutside(false) keeps taps
        // outside it from closing it; maxIconSize(70) caps the size of the exit icon.
        new MaterialDialog.Builder(this)
                .title("提示")
                .titleColor(Color.parseColor("#333333"))
                .content("说明:由于排班考情更新存在延时情况,夜间积分奖励2日后更新累加至月度积分。")
                .contentColor(Color.parseColor("#333333"))
                .iconRes(R.mipmap.exit)
                .maxIconSize(70)
                .positiveText("我知道了")
                .positiveColor(Color.parseColor("#019fd9"))
                .backgroundColor(Color.parseColor("#ffffff"))
                .canceledOnTouchOutside(false)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                    }
                })
                .show();
    }

    private LoginEntity loginEntityByString;
    /**
     * Until onSuccess assigns it, the parsed response is null, and onClick reads it for the two
     * month rows.
     */
    private MyAchievementEntity myAchievementEntity;

    @Override
    public void onSuccess(String result, int requestCode) {
        // Only responses to the achievement request are handled here, and any other request code
        // is ignored.
        if (requestCode == DataInterface.request_get_user_achievement_mark) {
            try {
                // A parse failure or a null data or labelStat throws into the catch below, and the
                // setText calls already made stay in place. If labelStat is null, for example, the
                // first seven views are filled and the label, complaint and praise views keep
                // their layout text.
                myAchievementEntity = JsonParserUtil.getSingleBean(result, MyAchievementEntity.class);
                if (myAchievementEntity.getCode() == 0) {
                    MyAchievementEntity.DataBean data = myAchievementEntity.getData();
                    mAct_tv_today_integral.setText(data.getTodayIntegral());
                    mAct_tv_month_integral.setText(data.getMonthIntegral());
                    mAct_tv_staisfaction_degree.setText("综合满意度  " + data.getAllSatis());
                    // Each ranking is shown as rank/masterCount, so rank 3 out of 25 masters reads
                    // "今日排名:    3/25". Today's points rank goes into the view named for yesterday,
                    // the month satisfaction rank into mAct_tv_month_ranking, and the month points
                    // rank into mAct_tv_month_rankings.
                    mAct_tv_yesterday_ranking.setText("今日排名:    " + data.getTodayIntegralRank() + "/" + data.getMasterCount());
                    mAct_tv_month_ranking.setText("月度排名:    " + data.getMonthSatisRank() + "/" + data.getMasterCount());
                    mAct_tv_month_satisfaction_degree.setText("月度满意度    " + data.getMonthSatis());
                    mAct_tv_month_rankings.setText("月度排名   " + data.getMonthIntegralRank() + "/" + data.getMasterCount());
                    MyAchievementEntity.DataBean.LabelStatBean labelStat = data.getLabelStat();
                    // Each rating label shows its caption, one space and then its count.
                    mAct_tv_good_technology.setText("技术好 " + labelStat.getGoodTech());
                    mAct_tv_quick_arrival.setText("上门快 " + labelStat.getVisitFast());
                    mAct_tv_high_quality.setText("素质高 " + labelStat.getGoodQuality());
                    mAct_tv_technology_to_improved.setText("技术待提高 " + labelStat.getTechImprove());
                    mAct_tv_quality_to_improved.setText("素质待提高 " + labelStat.getQualityImprove());
                    mAct_tv_low_efficiency.setText("效率低 " + labelStat.getLowEfficiency());
                    mAct_tv_low_quality.setText("素质低 " + labelStat.getPoorQuality());
                    mAct_tv_unsolved.setText("未解决 " + labelStat.getUnSolved());
                    mAct_tv_slow_down.setText("上门略慢 " + labelStat.getVisitSlow());
                    mAct_tv_other.setText("其他 " + labelStat.getOther());
                    mAct_tv_today_complaint.setText("今日投诉   " + data.getTodayComplain());
                    mAct_tv_month_complaint.setText("月度投诉   " + data.getMonthComplain());
                    mAct_tv_recommended_frequency.setText("建议次数  " + data.getMonthAdvice());
                    mAct_tv_praise_frequency.setText("表扬次数  " + data.getMonthPraise());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On an error or a cancel, the profile fields from initData and the layout defaults stay as
     * they are. myAchievementEntity also keeps its last value, so the month rows stay inert until
     * a success arrives.
     */
    @Override
    public void onError(Throwable ex, int requestCode) {

    }

    @Override
    public void onCancelled(int requestCode) {

    }
}
