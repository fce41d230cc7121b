/*
 * Lets the user pick a start and an end date for filtering online tasks, using values kept in the
 * application store under "onlineTaskStartDate" and "onlineTaskEndDate". initView shows the stored
 * values and builds one year-month-day picker that both date rows share. onClick sets type before
 * showing the picker, so the picker's listener knows which field to fill. Confirm checks that both
 * dates exist and are in order, saves them, and finishes with RESULT_OK.
 */
package com.talvifen.maintain.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.http.Util;
import com.selnedor.ui.PNBaseActivity;
import com.selnedor.utility.PublicFunction;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChooseDateActivity extends PNBaseActivity {
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tv_start_date)
    TextView tvStartDate;
    @BindView(R.id.tv_end_date)
    TextView tvEndDate;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;

    private String startTime;
    private String endTime;
    /**
     * Tells the shared picker which field to write: 1 means start and 2 means end. Before any row
     * is tapped it is 0, and a selection then matches no case and changes nothing.
     */
    private int type;
    TimePickerView mTimePickerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_date);
        ButterKnife.bind(this);
        initView();
    }

    void initView() {
        tvTitle.setText("筛选时间");
        // If nothing has been saved, these default to empty, so the confirm checks reject them
        // until the user picks dates.
        startTime = QPIApplication.getString("onlineTaskStartDate", "");
        endTime = QPIApplication.getString("onlineTaskEndDate", "");
        tvStartDate.setText(startTime);
        tvEndDate.setText(endTime);

        // One picker serves both rows, and onTimeSelect routes the formatted date by the current
        // type.
        mTimePickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String time = getTime(date);
                switch (type) {
                    case 1:
                        startTime = time;
                        tvStartDate.setText(time);
                        break;
                    case 2:
                        endTime = time;
                        tvEndDate.setText(time);
                        break;
                }
            }
        })
                .setTitleText("选择时间")
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .build();
    }

    @OnClick({R.id.ll_start_date, R.id.ll_end_date, R.id.tv_confirm})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_start_date:
                type = 1;
                mTimePickerView.show();
                break;
            case R.id.ll_end_date:
                // An end date can be chosen only after a start date is set, because confirm needs
                // both.
                if (PublicFunction.isStringNullOrEmpty(startTime)) {
                    Util.toastMsg(ChooseDateActivity.this, "请选择开始时间");
                } else {
                    type = 2;
                    mTimePickerView.show();
                }

                break;
            case R.id.tv_confirm:
                if (PublicFunction.isStringNullOrEmpty(startTime)) {
                    Util.toastMsg(ChooseDateActivity.this, "请选择开始时间");
                } else if (PublicFunction.isStringNullOrEmpty(endTime)) {
                    Util.toastMsg(ChooseDateActivity.this, "请选择结束时间");
                } else if (endTime.compareTo(startTime) < 0) {
                    Util.toastMsg(ChooseDateActivity.this, "结束时间不能早于开始时间");
                } else {
                    // Dates are saved only after they pass the checks. The caller gets RESULT_OK
                    // with no extras and must read the stored keys itself.
                    QPIApplication.putString("onlineTaskStartDate", startTime);
                    QPIApplication.putString("onlineTaskEndDate", endTime);
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    private String getTime(Date date) {
        // The fixed-width pattern is what makes the string comparison in onClick valid.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
}
