/*
 * Handles a tap on a repair order's rush control by recording the row's position on the shared
 * activity and, unless a rush is already running, marking one as running and asking the activity
 * to rush that order.
 */
package com.talvifen.maintain.ui;

import android.view.View;

import com.talvifen.model.RepairOrder;

class RepairOrderRushListener implements View.OnClickListener{
	
	final RepairOrder repairOrder;
	final MaintainOnlineTaskActivity.RepairOrderAdapter adapter ;
	final int position ;
	
	public RepairOrderRushListener(MaintainOnlineTaskActivity.RepairOrderAdapter adapter,int position,RepairOrder repairOrder) {
		this.adapter = adapter;
		this.position = position;
		this.repairOrder = repairOrder;
	}

	@Override
	public void onClick(View v) {
		// The position is recorded before the in-progress check, so even an ignored tap updates
		// mCurrentPosition.
		adapter.activity.mCurrentPosition = position;
		// ignore clicks while a rush request is still in progress
		if (adapter.activity.isRushing) {
			return;
		}
		// The flag lives on the activity and is shared by every row's listener, so until it is
		// cleared no row can start another rush.
		adapter.activity.isRushing = true;
		adapter.activity.doOrderRush(repairOrder.getRepairOrderId());
	}
}
