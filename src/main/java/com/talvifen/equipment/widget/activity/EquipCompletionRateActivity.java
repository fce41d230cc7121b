/*
 * Shows a title with a drop-down of query types above a list of system rows with fixed figures.
 * initView moves the back button and the title down by the status bar height. It also fills the
 * drop-down from a string array, shows the array's first entry and builds the list. initEvent
 * wires the back button and the drop-down picks, and a pick only changes the title text.
 * onShowTitleFilter toggles the drop-down open or closed.
 */
package com.talvifen.equipment.widget.activity;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.talvifen.equipment.R;
import com.talvifen.equipment.screen.NotchHelper;
import com.talvifen.equipment.widget.activity.base.BaseActivity;
import com.talvifen.equipment.widget.adapter.RcvEquipSystemOverviewAdapter;
import com.talvifen.equipment.widget.decoration.SpaceVerticalDecoration;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class EquipCompletionRateActivity extends BaseActivity {
    /**
     * Intent extra key built from the class's simple name.
     */
    public static final String PARAM_TYPE = EquipCompletionRateActivity.class.getSimpleName() + "_param_type";

    @BindView(R.id.ll_st_back)
    LinearLayout llTitleBack;
    @BindView(R.id.ll_st_title)
    LinearLayout llTitle;
    @BindView(R.id.tv_st_title)
    TextView tvTitle;
    @BindView(R.id.rcv_ecr_content)
    RecyclerView rcvContent;

    private ListPopupWindow pwTitleFilter;
    private String[] titleFilter;

    private RcvEquipSystemOverviewAdapter rcvEquipSystemOverviewAdapter;

    /**
     * Read from the intent in initView, and 0 when the extra is absent.
     */
    private int type = 0;

    @Override
    protected void initView() {
        type = getIntent().getIntExtra(PARAM_TYPE, 0);

        // The status bar height becomes the top margin of both the back button and the title, so
        // neither sits under the status bar.
        int topMargin = NotchHelper.getStatusBarHeight(getContext());

        // The cast requires the parent to supply RelativeLayout params. The margin is changed on
        // the existing params object.
        RelativeLayout.LayoutParams slslp = (RelativeLayout.LayoutParams) llTitleBack.getLayoutParams();
        slslp.topMargin = topMargin;
        // 筛选框
        pwTitleFilter = new ListPopupWindow(this);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llTitle.getLayoutParams();
        layoutParams.topMargin = topMargin;
        //设置要显示的数组内容
        titleFilter = getResources().getStringArray(R.array.equip_query_type);
        // Shows the first query type before any pick, so the array must not be empty.
        tvTitle.setText(titleFilter[0]);
        pwTitleFilter.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, titleFilter));
        pwTitleFilter.setAnchorView(llTitle);
        // A modal popup takes touches until it is dismissed.
        pwTitleFilter.setModal(true);

        rcvContent.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rcvContent.setItemAnimator(new DefaultItemAnimator());
        rcvContent.addItemDecoration(new SpaceVerticalDecoration(getContext(), 14));
        List<RcvEquipSystemOverviewAdapter.DisplayData> datas = new ArrayList<>();
        datas.add(new RcvEquipSystemOverviewAdapter.DisplayData("供配电系统", "1000", "1000", "1000"));
        datas.add(new RcvEquipSystemOverviewAdapter.DisplayData("给排水系统", "1000", "1000", "1000"));
        datas.add(new RcvEquipSystemOverviewAdapter.DisplayData("空调系统", "1000", "1000", "1000"));
        datas.add(new RcvEquipSystemOverviewAdapter.DisplayData("智能化系统", "1000", "1000", "1000"));
        datas.add(new RcvEquipSystemOverviewAdapter.DisplayData("电梯系统", "1000", "1000", "1000"));
        datas.add(new RcvEquipSystemOverviewAdapter.DisplayData("消防系统", "1000", "1000", "1000"));
        datas.add(new RcvEquipSystemOverviewAdapter.DisplayData("巡检系统", "1000", "1000", "1000"));
        // The total row carries 7000 in each column, which is seven system rows times 1000.
        datas.add(new RcvEquipSystemOverviewAdapter.DisplayData("合计", "7000", "7000", "7000"));
        rcvEquipSystemOverviewAdapter = new RcvEquipSystemOverviewAdapter(getContext(), datas);
        rcvContent.setAdapter(rcvEquipSystemOverviewAdapter);
    }

    @Override
    protected void initEvent() {
        llTitleBack.setOnClickListener(v -> finish());
        pwTitleFilter.setOnItemClickListener((parent, view, position, id) -> {
            // A pick updates the title and closes the list, and the rows stay the same.
            tvTitle.setText(titleFilter[position]);
            pwTitleFilter.dismiss();
        });
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_equip_completion_rate);
    }

    @OnClick(R.id.ll_st_title)
    void onShowTitleFilter() {
        // Clicking the title opens the list when it is closed and closes it when it is open.
        if (!pwTitleFilter.isShowing()) {
            pwTitleFilter.show();
        } else {
            pwTitleFilter.dismiss();
        }
    }
}
