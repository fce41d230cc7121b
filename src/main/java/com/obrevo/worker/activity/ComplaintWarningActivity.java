/*
 * Shows complaint overtime warnings in four rows. Each row has a count, an unread badge and a time
 * label, filled from a server response that can be limited to chosen communities. onCreate binds
 * the views and click handlers, then requests the counts through DataInterface. The reply comes
 * back to onSuccess, which parses it into singleBean and fills the rows. Communities picked on
 * another screen arrive as an EventBus event and are kept in two lists aligned by index:
 * communityListJson for requests and mList for chips and extras. Tapping a row opens
 * OverTimeWarningListActivity and sets a flag so onResume asks for the counts again.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.obrevo.worker.R;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.AllCityEntity;
import com.obrevo.worker.entity.EarlyWarningTimeEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.LoadingUtil;
import com.obrevo.worker.utils.TimeUtil;
import com.obrevo.worker.utils.ToastUtil;
import com.obrevo.worker.view.mdjflowlayout.ZFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * Serves as its own HTTP callback for the warning request and its own click listener for the four
 * rows, the community picker row and the title bar.
 */
public class ComplaintWarningActivity extends BaseActivity implements HttpCenter.XCallBack, View.OnClickListener {
    private RelativeLayout mActComplaintWarningTitleRl;
    private LinearLayout mLlComplaintWarningTitle;
    private View mActComplaintWarningLine;
    private RelativeLayout mActComplaintWarningSelectCommunity;
    private LinearLayout mActComplaintWarningLlSelectCommunity;
    private RelativeLayout mActComplaintWarningRl;
    private TextView mActTvComplaintWarningAllProject;
    private ZFlowLayout mZlComplaintWarningSelectCommunity;
    /**
     * IDs of the chosen communities, in the same order as mList, so one position points to the
     * same community in both. When it is empty, initData sends null instead of the array.
     */
    private JSONArray communityListJson = new JSONArray();
    private LayoutInflater mInflater;
    /**
     * Reused buffer of chip views passed to ZFlowLayout.setChildren; every rebuild clears it
     * first.
     */
    private List<View> mViewList = new ArrayList<>();
    /**
     * Chosen communities in chip order; tag clicks remove from it by position, and the whole list
     * goes to the list screen as the "communityIds" extra.
     */
    private ArrayList<AllCityEntity.DataBean> mList = new ArrayList<>();
    /**
     * Set just before the list screen opens; the next onResume clears it and makes one refresh
     * request.
     */
    private boolean isNeedRefresh = false;
    /**
     * Non-null means this activity is registered on the default bus, which keeps onStart from
     * registering twice.
     */
    private EventBus mEventBus;
    private RelativeLayout mActRlOneDayOvertime;
    private TextView mActTvOneDayOvertime;
    private TextView mActTvComplaintWarningOneunred;
    private TextView mActTvFirstOvertime;
    private RelativeLayout mActRlTenDayOvertime;
    private TextView mActTvTenDayOvertime;
    private TextView mActTvComplaintWarningTwounred;
    private TextView mActTvSecondOvertime;
    private RelativeLayout mActRlFifteenDayOvertime;
    private TextView mActTvFifteenDayOvertime;
    private TextView mActTvComplaintWarningThreeunred;
    private TextView mActTvThirdOvertime;
    private RelativeLayout mActRlFortyfiveDayOvertime;
    private TextView mActTvFortyfiveDayOvertime;
    private TextView mActTvComplaintWarningFourunred;
    private TextView mActTvFourthOvertime;
    /**
     * Last parsed response, null until the first onSuccess; onClick and startWarnintView read rows
     * and userCode from it.
     */
    private EarlyWarningTimeEntity singleBean;
    private RelativeLayout mRlOverTimeFour;
    private RelativeLayout mRlOverTimeThree;
    private RelativeLayout mRlOverTimeTwo;
    private RelativeLayout mRlOverTimeOne;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because initView looks up views in it.
        setContentView(R.layout.activity_complaint_warning);
        init();
    }

    private void init() {
        // initView runs first because the listeners and the data callbacks use the fields it
        // assigns; the request goes last.
        initView();
        initListener();
        initReceiveData();
        initData();
    }

    @Override
    public void onStart() {
        // onStart runs each time the screen comes back to the front, and EventBus throws if the
        // same subscriber registers twice. Unregistering only in onDestroy keeps events posted
        // while the picker is on top.
        if (mEventBus == null) {
            mEventBus = EventBus.getDefault();
            mEventBus.register(this);
        }
        super.onStart();
    }

    @Override
    public void onDestroy() {
        if (mEventBus != null) {
            mEventBus.unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Handles a list of chosen communities posted on the default bus. KITKAT is required because
     * JSONArray.remove exists only from API 19.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(List<AllCityEntity.DataBean> list) {
        // JSONArray has no clear(), so entries are removed from the end so that removals do not
        // shift the indexes still to be visited.
        for (int i = communityListJson.length() - 1; i >= 0; i--) {
            communityListJson.remove(i);
        }
        // IDs are rebuilt in list order so that index i here matches index i in mList.
        for (AllCityEntity.DataBean dataBean : list) {
            communityListJson.put(dataBean.getCommunityId());
        }
        mActTvComplaintWarningAllProject.setVisibility(View.GONE);
        // Asks for the counts again with the new filter before the chips are rebuilt.
        initData();
        // Copies the event's list instead of keeping it, so later chip removals change mList only.
        mList.clear();
        mList.addAll(list);
        setComplaintWarnningLab(list);
    }

    /**
     * Builds one chip per community with the text "city-community". After layout it switches to
     * the collapsed two-line view if the chips wrap past one line.
     */
    private void setComplaintWarnningLab(List<AllCityEntity.DataBean> list) {
        mInflater = LayoutInflater.from(this);
        mViewList.clear();
        for (AllCityEntity.DataBean dataBean : list) {
            View mView = mInflater.inflate(R.layout.item_city_community, mZlComplaintWarningSelectCommunity, false);
            TextView mTextView = mView.findViewById(R.id.tv_condition);
            mTextView.setText(dataBean.getCity() + "-" + dataBean.getCommunity());
            mViewList.add(mView);
        }
        mZlComplaintWarningSelectCommunity.setChildren(mViewList);
        // Line counts are valid only after layout. The listener removes itself on its first call,
        // so the check runs once for each rebuild.
        mZlComplaintWarningSelectCommunity.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mZlComplaintWarningSelectCommunity.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int lineCount = mZlComplaintWarningSelectCommunity.getLineCount();
                int viewCount = mZlComplaintWarningSelectCommunity.getTwoLineViewCount();
                // More than one line switches to the collapsed form, keeping as many chips as
                // getTwoLineViewCount reports.
                if (lineCount > 1) {
                    initImageView2(list, viewCount);
                }
            }
        });
        // The position indexes mList and communityListJson alike. Rebuilding from mList goes back
        // to the uncollapsed chips and runs the one-line check again. When the last ID is removed,
        // the all-projects label comes back and initData sends a null filter.
        mZlComplaintWarningSelectCommunity.setOnTagClickListener((tagView, position) -> {
            mList.remove(position);
            setComplaintWarnningLab(mList);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                communityListJson.remove(position);
                if (communityListJson.length() == 0) {
                    mActTvComplaintWarningAllProject.setVisibility(View.VISIBLE);
                }
            }
            initData();
        });
    }

    /*
     * 展开全部标签，图片显示在最后一个位置
     * */
    private void initImageView(List<AllCityEntity.DataBean> list, int viewCount) {
        // Expanded form: every chip followed by the img_open icon. There is no layout check here,
        // so the chips may take any number of lines. Tapping the icon collapses back using the
        // viewCount captured when this form was built.
        mViewList.clear();
        for (int i = 0; i < list.size(); i++) {
            View mView = mInflater.inflate(R.layout.item_city_community, mZlComplaintWarningSelectCommunity, false);
            TextView mTextView = mView.findViewById(R.id.tv_condition);
            AllCityEntity.DataBean dataBean = list.get(i);
            mTextView.setText(dataBean.getCity() + "-" + dataBean.getCommunity());
            mTextView.setText(dataBean.getCity() + "-" + dataBean.getCommunity());
            mViewList.add(mView);
        }
        View imageView = mInflater.inflate(R.layout.item_city_community_img, mZlComplaintWarningSelectCommunity, false);
        ImageView mImageView = (ImageView) imageView;
        mImageView.setImageResource(R.mipmap.img_open);
        mImageView.setOnClickListener(v -> {
            initImageView2(list, viewCount);
        });
        mViewList.add(mImageView);

        mZlComplaintWarningSelectCommunity.setChildren(mViewList);
    }

    /**
     * Collapsed form: the first viewCount chips followed by the img_close icon, which expands to
     * all chips when tapped. list.get(i) requires viewCount to be no more than list.size().
     */
    private void initImageView2(List<AllCityEntity.DataBean> list, int viewCount) {
        mViewList.clear();
        for (int i = 0; i < viewCount; i++) {
            View mView = mInflater.inflate(R.layout.item_city_community, mZlComplaintWarningSelectCommunity, false);
            TextView mTextView = mView.findViewById(R.id.tv_condition);
            AllCityEntity.DataBean dataBean = list.get(i);
            mTextView.setText(dataBean.getCity() + "-" + dataBean.getCommunity());
            mTextView.setText(dataBean.getCity() + "-" + dataBean.getCommunity());
            mViewList.add(mView);
        }
        View imageView = mInflater.inflate(R.layout.item_city_community_img, mZlComplaintWarningSelectCommunity, false);
        ImageView mImageView = (ImageView) imageView;
        mImageView.setImageResource(R.mipmap.img_close);
        mImageView.setOnClickListener(v -> {
            initImageView(list, viewCount);
        });
        mViewList.add(mImageView);
        mZlComplaintWarningSelectCommunity.setChildren(mViewList);
        // If the chips plus the icon still take more than two lines, this drops one chip from the
        // count the layout reports and rebuilds. It repeats until everything fits in two lines.
        // For example, 6 chips that push the icon onto a third line are tried again as 5. Each
        // pass makes a new icon, whose listener captures that pass's count.
        mZlComplaintWarningSelectCommunity.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mZlComplaintWarningSelectCommunity.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int lineCount = mZlComplaintWarningSelectCommunity.getLineCount();
                int viewCount = mZlComplaintWarningSelectCommunity.getTwoLineViewCount();
                if (lineCount > 2) {
                    initImageView2(list, --viewCount);
                }
            }
        });
    }

    /**
     * Wires the four overtime rows, the community picker row and the title bar to onClick.
     */
    private void initListener() {
        mActComplaintWarningLlSelectCommunity.setOnClickListener(this);
        mLlComplaintWarningTitle.setOnClickListener(this);
        mRlOverTimeFour.setOnClickListener(this);
        mRlOverTimeThree.setOnClickListener(this);
        mRlOverTimeTwo.setOnClickListener(this);
        mRlOverTimeOne.setOnClickListener(this);
    }

    /**
     * Shows the loading dialog, then requests the counts. Either onSuccess or onError hides the
     * dialog. The filter is the ID array, or null when no community is chosen.
     */
    private void initData() {
        LoadingUtil.showLoading(this, "加载中...");
        DataInterface.getAllComplaintWarningUnReadOrder(this, communityListJson.length() > 0 ? communityListJson : null, MyApplication.workerPhone, MyApplication.workerId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, but the flag is false then, so there is no
        // second request. This refresh shows no loading dialog.
        if (isNeedRefresh) {
            isNeedRefresh = false;
            DataInterface.getAllComplaintWarningUnReadOrder(this, communityListJson.length() > 0 ? communityListJson : null, MyApplication.workerPhone, MyApplication.workerId);
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // The dialog is hidden before parsing, so a parse failure cannot leave it on screen.
        LoadingUtil.hideLoading();
        paraseEarlyEntity(result);
    }

    /**
     * Fills up to four rows from resultList in order. Entries past the fourth are ignored, and a
     * row with no entry keeps its old text. The badge is hidden for 0, shows "+99" above 99 (150
     * shows "+99") and shows the number otherwise (7 shows "7"). singleBean is replaced even when
     * code is not 0. Any exception, such as from a null getData(), is printed and the views stay
     * as they were.
     */
    private void paraseEarlyEntity(String result) {
        try {
            singleBean = JsonParserUtil.getSingleBean(result, EarlyWarningTimeEntity.class);
            if (singleBean.getCode() == 0 && singleBean.getData().getResultList() != null) {
                List<EarlyWarningTimeEntity.DataBean.ResultListBean> resultList = singleBean.getData().getResultList();
                if (resultList.size() >= 1) {
                    EarlyWarningTimeEntity.DataBean.ResultListBean resultListBean = resultList.get(0);
                    // The row's big number is countNumber; its label is pushTime turned into text
                    // by TimeUtil.getDateCopyWriting.
                    mActTvOneDayOvertime.setText(String.valueOf(resultListBean.getCountNumber()));
                    if (resultListBean.getViewRepairnumber() == 0) {
                        mActTvComplaintWarningOneunred.setVisibility(View.GONE);
                    } else {
                        if (resultListBean.getViewRepairnumber() > 99) {
                            mActTvComplaintWarningOneunred.setText("+99");
                        } else {
                            mActTvComplaintWarningOneunred.setText(String.valueOf(resultListBean.getViewRepairnumber()));
                        }
                        mActTvComplaintWarningOneunred.setVisibility(View.VISIBLE);
                    }
                    mActTvFirstOvertime.setText(TimeUtil.getDateCopyWriting(resultListBean.getPushTime()));
                }
                // Rows two to four repeat the first row's logic for indexes 1, 2 and 3, each with
                // its own views.
                if (resultList.size() >= 2) {
                    EarlyWarningTimeEntity.DataBean.ResultListBean resultListBean = resultList.get(1);
                    mActTvTenDayOvertime.setText(String.valueOf(resultListBean.getCountNumber()));
                    if (resultListBean.getViewRepairnumber() == 0) {
                        mActTvComplaintWarningTwounred.setVisibility(View.GONE);
                    } else {
                        if (resultListBean.getViewRepairnumber() > 99) {
                            mActTvComplaintWarningTwounred.setText("+99");
                        } else {
                            mActTvComplaintWarningTwounred.setText(String.valueOf(resultListBean.getViewRepairnumber()));
                        }
                        mActTvComplaintWarningTwounred.setVisibility(View.VISIBLE);
                    }
                    mActTvSecondOvertime.setText(TimeUtil.getDateCopyWriting(resultListBean.getPushTime()));
                }
                if (resultList.size() >= 3) {
                    EarlyWarningTimeEntity.DataBean.ResultListBean resultListBean = resultList.get(2);
                    mActTvFifteenDayOvertime.setText(String.valueOf(resultListBean.getCountNumber()));
                    if (resultListBean.getViewRepairnumber() == 0) {
                        mActTvComplaintWarningThreeunred.setVisibility(View.GONE);
                    } else {
                        if (resultListBean.getViewRepairnumber() > 99) {
                            mActTvComplaintWarningThreeunred.setText("+99");
                        } else {
                            mActTvComplaintWarningThreeunred.setText(String.valueOf(resultListBean.getViewRepairnumber()));
                        }
                        mActTvComplaintWarningThreeunred.setVisibility(View.VISIBLE);
                    }
                    mActTvThirdOvertime.setText(TimeUtil.getDateCopyWriting(resultListBean.getPushTime()));
                }
                if (resultList.size() >= 4) {
                    EarlyWarningTimeEntity.DataBean.ResultListBean resultListBean = resultList.get(3);
                    mActTvFortyfiveDayOvertime.setText(String.valueOf(resultListBean.getCountNumber()));
                    if (resultListBean.getViewRepairnumber() == 0) {
                        mActTvComplaintWarningFourunred.setVisibility(View.GONE);
                    } else {
                        if (resultListBean.getViewRepairnumber() > 99) {
                            mActTvComplaintWarningFourunred.setText("+99");
                        } else {
                            mActTvComplaintWarningFourunred.setText(String.valueOf(resultListBean.getViewRepairnumber()));
                        }
                        mActTvComplaintWarningFourunred.setVisibility(View.VISIBLE);
                    }
                    mActTvFourthOvertime.setText(TimeUtil.getDateCopyWriting(resultListBean.getPushTime()));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable ex, int requestCode) {
        LoadingUtil.hideLoading();
        ToastUtil.show(R.string.net_exception);
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    /**
     * A row click goes ahead only when isInterfaceDoubleClick returns true and the last response
     * holds an entry for that row. Before any data arrives, resultCount is 0 and no row opens. The
     * row's displayed time label is passed on together with its pushTime and countNumber.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_overtime_warning_one:
                if (isInterfaceDoubleClick()) {
                    if (resultCount() >= 1) {
                        int overTime = singleBean.getData().getResultList().get(0).getPushTime();
                        int countNumber = singleBean.getData().getResultList().get(0).getCountNumber();
                        String countText = mActTvFirstOvertime.getText().toString().trim();
                        startWarnintView(overTime, countNumber, countText);
                    }
                }
                break;
            case R.id.act_overtime_warning_two:
                if (isInterfaceDoubleClick()) {
                    if (resultCount() >= 2) {
                        int overTime = singleBean.getData().getResultList().get(1).getPushTime();
                        int countNumber = singleBean.getData().getResultList().get(1).getCountNumber();
                        String countText = mActTvSecondOvertime.getText().toString().trim();
                        startWarnintView(overTime, countNumber, countText);
                    }
                }
                break;
            case R.id.act_overtime_warning_three:
                if (isInterfaceDoubleClick()) {
                    if (resultCount() >= 3) {
                        int overTime = singleBean.getData().getResultList().get(2).getPushTime();
                        int countNumber = singleBean.getData().getResultList().get(2).getCountNumber();
                        String countText = mActTvThirdOvertime.getText().toString().trim();
                        startWarnintView(overTime, countNumber, countText);
                    }
                }
                break;
            case R.id.act_overtime_warning_four:
                if (isInterfaceDoubleClick()) {
                    if (resultCount() >= 4) {
                        int overTime = singleBean.getData().getResultList().get(3).getPushTime();
                        int countNumber = singleBean.getData().getResultList().get(3).getCountNumber();
                        String countText = mActTvFourthOvertime.getText().toString().trim();
                        startWarnintView(overTime, countNumber, countText);
                    }
                }
                break;
            case R.id.act_complaint_warning_ll_select_community:
                // The picker returns its choice through EventBus to onEventMainThread, not through
                // an activity result.
                startActivity(new Intent(this, EarlyWarningCitySelectActivity.class));
                break;
            case R.id.ll_complaint_warning_title:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Sets the refresh flag before launching, so the counts reload when the user comes back.
     * userCode comes from the last response, which onClick has already found to hold that row, so
     * getData() is non-null here.
     */
    private void startWarnintView(int overTime, int countNumber, String countText) {
        isNeedRefresh = true;
        String userCode = singleBean.getData().getUserCode();
        Intent intent = new Intent(ComplaintWarningActivity.this, OverTimeWarningListActivity.class);
        intent.putExtra("communityIds", mList);
        intent.putExtra("overTime", overTime);
        intent.putExtra("countNumber", countNumber);
        intent.putExtra("countText", countText);
        intent.putExtra("userCode", userCode);
        startActivity(intent);
    }

    /**
     * Binds every view field by ID; the four clickable row containers are the
     * act_overtime_warning_* views.
     */
    private void initView() {
        mActComplaintWarningTitleRl = findViewById(R.id.act_complaint_warning_title_rl);
        mLlComplaintWarningTitle = findViewById(R.id.ll_complaint_warning_title);
        mActComplaintWarningLine = findViewById(R.id.act_complaint_warning_line);
        mActComplaintWarningSelectCommunity = findViewById(R.id.act_complaint_warning_select_community);
        mActComplaintWarningLlSelectCommunity = findViewById(R.id.act_complaint_warning_ll_select_community);
        mActComplaintWarningRl = findViewById(R.id.act_complaint_warning_rl);
        mActTvComplaintWarningAllProject = findViewById(R.id.act_tv_complaint_warning_all_project);
        mZlComplaintWarningSelectCommunity = findViewById(R.id.zl_complaint_warning_select_community);
        mActRlOneDayOvertime = findViewById(R.id.act_rl_one_day_overtime);
        mActTvOneDayOvertime = findViewById(R.id.act_tv_one_day_overtime);
        mActTvComplaintWarningOneunred = findViewById(R.id.act_tv_complaint_warning_oneunred);
        mActTvFirstOvertime = findViewById(R.id.act_tv_first_overtime);
        mActRlTenDayOvertime = findViewById(R.id.act_rl_ten_day_overtime);
        mActTvTenDayOvertime = findViewById(R.id.act_tv_ten_day_overtime);
        mActTvComplaintWarningTwounred = findViewById(R.id.act_tv_complaint_warning_twounred);
        mActTvSecondOvertime = findViewById(R.id.act_tv_second_overtime);
        mActRlFifteenDayOvertime = findViewById(R.id.act_rl_fifteen_day_overtime);
        mActTvFifteenDayOvertime = findViewById(R.id.act_tv_fifteen_day_overtime);
        mActTvComplaintWarningThreeunred = findViewById(R.id.act_tv_complaint_warning_threeunred);
        mActTvThirdOvertime = findViewById(R.id.act_tv_third_overtime);
        mActRlFortyfiveDayOvertime = findViewById(R.id.act_rl_fortyfive_day_overtime);
        mActTvFortyfiveDayOvertime = findViewById(R.id.act_tv_fortyfive_day_overtime);
        mActTvComplaintWarningFourunred = findViewById(R.id.act_tv_complaint_warning_fourunred);
        mActTvFourthOvertime = findViewById(R.id.act_tv_fourth_overtime);
        mRlOverTimeFour = findViewById(R.id.act_overtime_warning_four);
        mRlOverTimeThree = findViewById(R.id.act_overtime_warning_three);
        mRlOverTimeTwo = findViewById(R.id.act_overtime_warning_two);
        mRlOverTimeOne = findViewById(R.id.act_overtime_warning_one);
    }

    /**
     * Returns 0 when there is no response yet or its data or list is missing, so the checks in
     * onClick never call get past the end of the list.
     */
    private int resultCount() {
        if (singleBean == null || singleBean.getData() == null || singleBean.getData().getResultList() == null) {
            return 0;
        }
        return singleBean.getData().getResultList().size();
    }

    private void initReceiveData() {

    }

}
