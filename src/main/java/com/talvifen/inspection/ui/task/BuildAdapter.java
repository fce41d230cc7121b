/*
 * Shows one row per apartment, labelled with its building and unit, and highlights the row at
 * mSelectedPosition. The setters change how rows are drawn, and the new values take effect the
 * next time getView runs.
 */
package com.talvifen.inspection.ui.task;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvifen.equipment.R;
import com.talvifen.inspection.model.BIApartment;
import com.talvifen.util.PublicFunctions;

import java.util.List;

public class BuildAdapter extends BaseAdapter {

	private List<BIApartment> mApartments;
	private Context mContext;
	/**
	 * Defaults to 0, so the first row is highlighted until another position is set.
	 */
	private int mSelectedPosition;
	/**
     * 是否显示楼栋
     */
    private boolean isShowBuilding = true;
	private int textSize;

	public BuildAdapter(Context context, List<BIApartment> apartments) {
		this.mContext = context;
	    this.mApartments = apartments;
		// The dimension is converted to pixels and cut to an int. getView applies it with
		// COMPLEX_UNIT_PX, so it is not scaled a second time.
		textSize = (int) context.getResources().getDimension(
				R.dimen.homepage_small_textsize);
	}

	public void setSelectedPosition(int selectedPosition) {
		this.mSelectedPosition = selectedPosition;
	}

	public void setIsShowBuilding(boolean isShowBuilding) {
		this.isShowBuilding = isShowBuilding;
	}

	private boolean isSpliceCell = true;
	
	public void setIsSpliceCell(boolean isSpliceCell){
		this.isSpliceCell = isSpliceCell;
	}

	@Override
	public int getCount() {
		return mApartments.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_list_left_item, null);
			// The 60dp minimum height is set only when a row is inflated. Recycled rows keep it.
			convertView.setMinimumHeight(PublicFunctions.dp2px(mContext, 60.0F));
		}
		BIApartment apartment = (BIApartment) mApartments.get(position);
		TextView nameTextView = (TextView) convertView
				.findViewById(R.id.tv_name);
		String buildingName = apartment.getBuildingName();
        
		//不需要显示楼栋
		if(!isShowBuilding){
			buildingName = "";
		}
		
		if(!PublicFunctions.isStringNullOrEmpty(apartment.getUnitName())) {
			buildingName += apartment.getUnitName();
		}
		if(isSpliceCell && !buildingName.contains("单元")){
			buildingName += "单元";
		}
		nameTextView.setText(buildingName);
		nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		// The background is set on every call, because a recycled row would otherwise keep the
		// previous row's highlight.
		if (mSelectedPosition == position) {
			convertView.setBackgroundResource(R.drawable.task_list_filter_category_select_indicator);
		} else {
			convertView.setBackgroundResource(R.color.transparent);
		}
		return convertView;
	}
}
