/*
 * Binds one inspection-record row per item: a name, a status line, a submit time and a click
 * marker. The status text and colour depend on whether a submit time exists and on the record's
 * audit state. Row clicks go to the base adapter's item listener, with the holder's position read
 * at click time. DisplayData either takes the shown strings directly or copies them from an
 * InspectRecord.
 */
package com.talvifen.equipment.widget.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvifen.equipment.R;
import com.talvifen.equipment.widget.adapter.base.RecyclerBaseAdapter;
import com.talvifen.equipment.widget.adapter.base.RecyclerViewHolder;
import com.talvifen.model.device.InspectRecord;

import java.util.List;

public class RcvEquipDeviceLocationAdapter extends RecyclerBaseAdapter<RcvEquipDeviceLocationAdapter.DisplayData> {
	public RcvEquipDeviceLocationAdapter(@NonNull final Context context, @NonNull final List<DisplayData> data) {
		super(context, data);
	}
	
	@Override
	protected RecyclerViewHolder createViewHolder(@NonNull final ViewGroup parent) {
		final View convertView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.equip_item_device_location, parent, false);
		return new RecyclerViewHolder(convertView);
	}
	
	@Override
	protected void bindDataForView(final RecyclerViewHolder holder, final DisplayData data, final int position) {
		final TextView tvName = (TextView) holder.getView(R.id.tv_dl_name);
		final TextView tvState = (TextView) holder.getView(R.id.tv_dl_state);
		final TextView tvTime = (TextView) holder.getView(R.id.tv_dl_time);
		final ImageView ivClick = (ImageView) holder.getView(R.id.iv_dl_click);
		
		tvName.setText(data.name);
		tvState.setText(data.state);
		tvTime.setText(data.time);
		
		// No submit time shows the row as not completed in red. Otherwise, audit state "12" gets
		// the red withdraw text and any other state gets the completed text in black. Whenever
		// time is non-empty, inspectRecord must be non-null.
		if (TextUtils.isEmpty(data.time)) {
			tvState.setText(getContext().getResources().getString(R.string.equip_not_completion));
			tvState.setTextColor(getContext().getResources().getColor(R.color.equip_red));
		} else {
			if ("12".equals(data.inspectRecord.getAuditState())) {
				tvState.setTextColor(getContext().getResources().getColor(R.color.equip_red));
				tvState.setText(R.string.equip_verify_withdraw);
			} else {
				tvState.setText(getContext().getResources().getString(R.string.equip_completion));
				tvState.setTextColor(getContext().getResources().getColor(R.color.equip_text_black));
			}
		}
		
		// A clicked row shows the marker and hides the time with INVISIBLE, so the time keeps its
		// space. An unclicked row drops the marker entirely and hides the time only for audit
		// state "12", which again needs a non-null inspectRecord.
		if (data.clicked) {
			ivClick.setVisibility(View.VISIBLE);
			tvTime.setVisibility(View.INVISIBLE);
		} else {
			ivClick.setVisibility(View.GONE);
			if ("12".equals(data.inspectRecord.getAuditState())) {
				tvTime.setVisibility(View.INVISIBLE);
			} else {
				tvTime.setVisibility(View.VISIBLE);
			}
		}
		
		// The position is read when the click happens, not taken from the bind argument, so it
		// stays right after items move. NO_POSITION, as while the row is being removed, is
		// ignored.
		holder.itemView.setOnClickListener(v -> {
			if (OnRcvViewListener != null) {
				final int pos = holder.getLayoutPosition();
				if (pos != RecyclerView.NO_POSITION) {
					OnRcvViewListener.onItemClick(holder.itemView, pos);
				}
			}
		});
	}
	
	/**
	 * 显示数据结构
	 */
	public static class DisplayData {
		public boolean clicked;
		public InspectRecord inspectRecord;
		public String name;
		public String state;
		public String time;
		
		public DisplayData(final InspectRecord record, final String name, final String state, final String time,
				final boolean clicked) {
			this.name = name;
			this.state = state;
			this.time = time;
			this.clicked = clicked;
			this.inspectRecord = record;
		}
		
		/**
		 * Fills name, state and time from the record's getters, so record must not be null.
		 */
		public DisplayData(InspectRecord record, boolean clicked) {
			this.name = record.getEquipName();
			this.state = record.getDeviceStateName();
			this.time = record.getSubmitTime();
			this.clicked = clicked;
			this.inspectRecord = record;
		}
	}
	
}
