/*
 * Shows one summary row per item with four count strings. Taps on the four count areas become
 * numbered actions for a single ActionListener set through setAction. The listener field is read
 * at click time, so it can be set or replaced after binding, and taps are dropped while it is
 * null.
 */
package com.talvifen.equipment.widget.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvifen.equipment.R;
import com.talvifen.equipment.bean.ArchieveBean;
import com.talvifen.equipment.widget.adapter.base.RecyclerBaseAdapter;
import com.talvifen.equipment.widget.adapter.base.RecyclerViewHolder;

import java.util.List;

public class RcvEquipOverviewAdapter extends RecyclerBaseAdapter<RcvEquipOverviewAdapter.DisplayData> {
	private ActionListener actionListener;
	
	public void setAction(ActionListener actionListener) {
		this.actionListener = actionListener;
	}
	
	public interface ActionListener {
		/**
		 * action is 1 for the normal area, 2 for fault, 3 for maintain and 4 for stop. pos is the
		 * row's layout position at the time of the tap.
		 */
		void action(int action, int pos);
	}
	
	public RcvEquipOverviewAdapter(@NonNull final Context context, @NonNull final List<DisplayData> data) {
		super(context, data);
	}
	
	@Override
	protected RecyclerViewHolder createViewHolder(@NonNull final ViewGroup parent) {
		final View convertView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.equip_item_device_overview, parent, false);
		return new RecyclerViewHolder(convertView);
	}
	
	@Override
	protected void bindDataForView(final RecyclerViewHolder holder, final DisplayData data, final int position) {
		final TextView tvType = (TextView) holder.getView(R.id.tv_ido_type);
		final TextView tvNormal = (TextView) holder.getView(R.id.tv_ido_normal);
		final TextView tvMaintain = (TextView) holder.getView(R.id.tv_ido_maintain);
		final TextView tvFault = (TextView) holder.getView(R.id.tv_ido_fault);
		final TextView tvStop = (TextView) holder.getView(R.id.tv_ido_stop);
		
		// item must not be null; the row title comes from item.getSysName().
		tvType.setText(data.item.getSysName());
		
		tvNormal.setText(data.normal);
		tvMaintain.setText(data.maintain);
		tvFault.setText(data.fault);
		tvStop.setText(data.stop);
		
		// Each area reports its own code with the position read at click time, and NO_POSITION is
		// skipped. The codes follow the area ids, not the order of the text fields above, so fault
		// is 2 and maintain is 3.
		holder.getView(R.id.ll_do_normal).setOnClickListener(v -> {
			if (actionListener != null) {
				final int pos = holder.getLayoutPosition();
				if (pos != RecyclerView.NO_POSITION) {
					actionListener.action(1, pos);
				}
			}
		});
		
		holder.getView(R.id.ll_do_fault).setOnClickListener(v -> {
			if (actionListener != null) {
				final int pos = holder.getLayoutPosition();
				if (pos != RecyclerView.NO_POSITION) {
					actionListener.action(2, pos);
				}
			}
		});
		
		holder.getView(R.id.ll_do_maintain).setOnClickListener(v -> {
			if (actionListener != null) {
				final int pos = holder.getLayoutPosition();
				if (pos != RecyclerView.NO_POSITION) {
					actionListener.action(3, pos);
				}
			}
		});
		
		holder.getView(R.id.ll_do_stop).setOnClickListener(v -> {
			if (actionListener != null) {
				final int pos = holder.getLayoutPosition();
				if (pos != RecyclerView.NO_POSITION) {
					actionListener.action(4, pos);
				}
			}
		});
	}
	
	/**
	 * 显示数据结构
	 */
	public static class DisplayData {
		public ArchieveBean.Item item;
		public String normal;
		public String fault;
		public String maintain;
		public String stop;
		
		/**
		 * The four count strings are shown as given. Their argument order, normal, fault,
		 * maintain, stop, matches action codes 1 to 4.
		 */
		public DisplayData(final ArchieveBean.Item item, final String normal, final String fault, final String maintain, final String stop) {
			this.item = item;
			this.normal = normal;
			this.fault = fault;
			this.maintain = maintain;
			this.stop = stop;
		}
	}
	
}
