/*
 * Shows the inspection history of one device within one task by loading a web page into a WebView,
 * with the deviceId and taskId extras passed as query parameters of a fixed HTTP address.
 */
package com.talvifen.equipment.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.talvifen.equipment.R;
import com.selnedor.ui.PNBaseActivity;

public class InspectFormRecordHistoryActivity extends PNBaseActivity {
	WebView wvHistory;
	TextView tvTitle;
	String taskId="";
	String deviceId="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inspect_form_record_history);
		taskId=getIntent().getStringExtra("taskId");
		deviceId=getIntent().getStringExtra("deviceId");
		initViews();
	}

	@Override
	public void onBtnBackClicked(View view) {
		finish();
	}

	private void initViews() {
		wvHistory=(WebView) findViewById(R.id.wv_history);
		tvTitle=(TextView) findViewById(R.id.tvTitle);

		tvTitle.setText("历史");

		// The extras are appended without URL encoding; if an extra is missing, getStringExtra
		// returns null and the text "null" appears in the address.
		String url= "http://203.0.113.10:5905/qpi/page/ebei/mobile/maintainDevice/"+"deviceInspectRecord.html?"+"deviceId="+deviceId+"&taskId="+taskId+"";
		wvHistory.loadUrl(url);
	}
}
