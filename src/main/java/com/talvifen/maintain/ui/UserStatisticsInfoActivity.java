/*
 * Shows a maintenance user's task statistics, which arrive as string extras, then styles the rows
 * of view_content. initView binds the TextViews, fills the count, time, rank and rate fields from
 * the launching Intent, and calls updateView. updateView only changes layout: it aligns the label
 * widths and stripes the row backgrounds. Nothing is loaded here, so every figure comes from the
 * activity that started this one.
 */
package com.talvifen.maintain.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.equipment.R;
import com.talvifen.util.PublicFunctions;

public class UserStatisticsInfoActivity extends BaseFlingActivity {
	private TextView mTvTaskTotalCount;
	private TextView mTvTaskFinishedCount;
	private TextView mTvTaskTotalTime;
	private TextView mTvCurrentMonthTimeRank;
	private TextView mTvCurrentMonthSalary;
	private TextView mTvSatisfactionRate;
	private TextView mTvFinishedRate;
	private TextView mTvTimelinessRate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintain_user_statistics);
		initView();
	}

	@Override
	public void onBtnBackClicked(View v) {
		finish();
	}

	private void initView() {
		Intent intent = getIntent();
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.maintain_user_statistics);
		findViewById(R.id.btnRight).setVisibility(View.GONE);
		mTvTaskTotalCount = (TextView) findViewById(R.id.tvTaskTotalCount);
		mTvTaskFinishedCount = (TextView) findViewById(R.id.tvTaskFinishedCount);
		mTvTaskTotalTime = (TextView) findViewById(R.id.tvTaskTotalTime);
		mTvCurrentMonthSalary = (TextView)findViewById(R.id.tvCurrentMonthSalary);
		mTvCurrentMonthTimeRank = (TextView) findViewById(R.id.tvCurrentMonthTimeRank);
		mTvSatisfactionRate = (TextView) findViewById(R.id.tvSatisfactionRate);
		mTvFinishedRate = (TextView) findViewById(R.id.tvFinishedRate);
		mTvTimelinessRate = (TextView) findViewById(R.id.tvTimelinessRate);
		
		// getStringExtra yields null for an absent key, so each value passes through
		// PublicFunctions.getDefaultIfEmpty before it reaches its TextView.
		mTvTaskTotalCount.setText(PublicFunctions.getDefaultIfEmpty(intent
				.getStringExtra("taskTotalCount")));
		mTvTaskFinishedCount.setText(PublicFunctions.getDefaultIfEmpty(intent
				.getStringExtra("taskFinishedCount")));
		mTvTaskTotalTime.setText(PublicFunctions.getDefaultIfEmpty(intent
				.getStringExtra("taskTotalTime")));
		mTvCurrentMonthTimeRank.setText(PublicFunctions.getDefaultIfEmpty(intent
				.getStringExtra("currentMonthTimeRank")));
		mTvSatisfactionRate.setText(PublicFunctions
				.getDefaultIfEmpty(intent.getStringExtra("satisfactionRate")));
		mTvFinishedRate.setText(PublicFunctions.getDefaultIfEmpty(intent
				.getStringExtra("finishedRate")));
		mTvTimelinessRate.setText(PublicFunctions
				.getDefaultIfEmpty(intent.getStringExtra("timelinessRate")));
		
		updateView();
	}
	
	private void updateView() {
		LinearLayout viewContent = (LinearLayout)findViewById(R.id.view_content);
		int count = 0;
		int width = 0;
		// Only visible children raise count. Visible rows are numbered 1, 2, 3 even when hidden
		// rows sit between them.
		for(int i = 0; i< viewContent.getChildCount(); i++){
			View view = viewContent.getChildAt(i);
			if(view.getVisibility() == View.VISIBLE){
				count++;
				if(view instanceof LinearLayout){
					LinearLayout linearLayout = (LinearLayout)view;
					// The expected shape is row LinearLayout, then inner LinearLayout, then a
					// TextView label at index 0. Other shapes skip the width step but still get a
					// background, and a non-TextView at that index makes the cast throw.
					View childView = linearLayout.getChildAt(0);
					if(childView instanceof LinearLayout){
						LinearLayout realSubView = (LinearLayout)childView;
						TextView tvName = (TextView) realSubView.getChildAt(0);
						// The first visible row's label is measured with spec 0 (UNSPECIFIED) to
						// get its natural width. Later labels take that as their minimum width. If
						// the first visible row lacks the shape, width stays 0 and sets no
						// minimum.
						if(count==1){
							tvName.measure(0, 0);
							width= tvName.getMeasuredWidth();
						}
						tvName.setMinWidth(width);
					}
				}

				// Stripes rows by visible position: rows 1 and 3 get bg_color, rows 2 and 4 get
				// white.
				if(count%2 == 0){
					view.setBackgroundColor(getResources().getColor(R.color.white));
				}else{
					view.setBackgroundColor(getResources().getColor(R.color.bg_color));
				}
			}
		}
	}

}
