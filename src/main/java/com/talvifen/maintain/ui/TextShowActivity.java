/*
 * Shows the string passed under the "text" extra below a fixed title, with a visible back button
 * that just finishes the activity.
 */
package com.talvifen.maintain.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.equipment.R;

public class TextShowActivity extends BaseActivity {
	private String mText;
	private TextView mTvTitle;
	private TextView mTvText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_show);
		// An absent extra gives null, which TextView.setText shows as empty text.
		mText = getIntent().getStringExtra("text");
		initView();
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		mTvTitle.setText("故障说明");
		mTvText = (TextView) findViewById(R.id.tvText);
		mTvText.setText(mText);
		Button mBtnBack = (Button) findViewById(R.id.btnBack);
		mBtnBack.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBtnBackClicked(View v) {
		finish();
	}
}
