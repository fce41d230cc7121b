/*
 * A list adapter shows one row per DeviceStatus with its state name and puts the DeviceStatus
 * object on the row as its tag, so click handlers can read it from the view.
 */
package com.talvifen.equipment.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvifen.equipment.R;
import com.talvifen.model.DeviceStatus;

import java.util.ArrayList;

public class EquipStatusAdapter extends BaseAdapter{
	
	private Context mContext;
	private ArrayList<DeviceStatus> mActions ;
	
	public EquipStatusAdapter(Context context,ArrayList<DeviceStatus> actions){
		mActions = actions;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mActions == null? 0 : mActions.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index, not the DeviceStatus; the object is available from the row view's
		// tag.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, and convertView is not reused.
		LinearLayout view = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.btnset_item, null);
		TextView tvText = (TextView) view.findViewById(R.id.tv_text);
		DeviceStatus action = mActions.get(position);
		tvText.setText(action.getDeviceStateName());
		view.setTag(action);
		return view;
	}

}
