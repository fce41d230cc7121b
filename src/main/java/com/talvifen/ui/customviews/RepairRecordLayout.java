/*
 * Binds one repair record as a timeline entry. Its state name and shortened submit date go to the
 * right-hand views for even positions and the left-hand ones for odd, and tapping the state opens
 * a detail screen. Call setPositon before setContent: setLayout picks views by position, and
 * setPositon also reads the intent action that decides whether the detail screen gets the web
 * action.
 */
package com.talvifen.ui.customviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvifen.equipment.R;
import com.talvifen.maintain.ui.RecordDetailActivity;
import com.talvifen.maintain.ui.StartOrderDetailActivity;
import com.talvifen.model.RepairOrder;
import com.talvifen.model.RepairRecord;

public class RepairRecordLayout extends LinearLayout {
	
	private TextView mTvCateName, mTvFollowName, mTvUserName, mTvProjectContent, mTvStatus, mTvDate, mTvActionContent;
	private LinearLayout mLlCheckDetail;// 信息核对
	
	private int position;
	private Context mContext;
	private String mAction;
	private RepairOrder mRepairOrder;

	public RepairRecordLayout(Context context) {
		super(context);
		this.mContext = context;
	}

	public RepairRecordLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public RepairRecordLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	public void setPositon(int position) {
		this.position = position;
		// The context is cast to Activity, so this layout must live in one.
		mAction = ((Activity) mContext).getIntent().getAction();
	}
	
	public void setRepairOrder(RepairOrder repairOrder) {
		this.mRepairOrder = repairOrder;
	}

	/**
	 * 根据位置设置布局，偶数位在右侧，奇数位在左侧
	 */
	private void setLayout() {
		if (position % 2 == 0) {
			mTvStatus = (TextView) findViewById(R.id.tvStatus_right);
			mTvDate = (TextView) findViewById(R.id.tvDate_right);
			findViewById(R.id.tvStatus_left).setVisibility(View.GONE);
			findViewById(R.id.tvDate_left).setVisibility(View.GONE);
		} else {
			mTvStatus = (TextView) findViewById(R.id.tvStatus_left);
			mTvDate = (TextView) findViewById(R.id.tvDate_left);
			findViewById(R.id.tvStatus_right).setVisibility(View.GONE);
			findViewById(R.id.tvDate_right).setVisibility(View.GONE);
		}
	}

	public void setContent(final RepairRecord record) {
		setLayout();

		mTvStatus.setText(record.getStateName());
		String date = record.getSubmitDate();
		// Keeps the text between the first '-' and the last ':', so "YYYY-MM-DD hh:mm:ss" becomes
		// "MM-DD hh:mm"; a date with no ':' makes substring throw.
		date = date.substring(date.indexOf("-")+1, date.lastIndexOf(":"));
		
		mTvDate.setText(date);
		mTvStatus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int isStartOrder = record.getIsStart();
				String messageId = null;
				// The layout's own tag, if set, is forwarded as the message id; otherwise null is
				// sent.
				if (getTag() != null) {
					messageId = getTag().toString();
				}
				
				// isStart 1 opens the start-order detail, which also gets mRepairOrder when
				// launched with the web action; any other value opens the record detail without
				// the order.
				if (isStartOrder == 1) {
					Intent detailIntent = new Intent(mContext, StartOrderDetailActivity.class);
					
					if ("ACTION_FROM_WEB".equals(mAction)) {
						detailIntent.setAction("ACTION_FROM_WEB");
						detailIntent.putExtra("repairOrder", mRepairOrder);
					}
					detailIntent.putExtra("repairRecord", record);
					
					
					detailIntent.putExtra("messageId", messageId);
					mContext.startActivity(detailIntent);
				} else {
					record.getReceiptState();
					Intent detailIntent = new Intent(mContext, RecordDetailActivity.class);
					
					if ("ACTION_FROM_WEB".equals(mAction)) {
						detailIntent.setAction("ACTION_FROM_WEB");
					}
					detailIntent.putExtra("repairRecord", record);
					detailIntent.putExtra("messageId", messageId);
					mContext.startActivity(detailIntent);
				}
			}
		});

	}
}
