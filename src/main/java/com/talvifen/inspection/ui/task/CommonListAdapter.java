/*
 * Shows a plain text row for each item, using the item's getDisplayName(). Size and color are
 * fixed, and the layout's arrow is hidden.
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
import com.talvifen.ui.customviews.selectview.OnItemDisplayListener;

import java.util.List;

public class CommonListAdapter extends BaseAdapter {

	private Context mContext;
	private List<? extends OnItemDisplayListener> mList;
	private int textsize;

	public CommonListAdapter(Context context, List<? extends OnItemDisplayListener> lists) {
		this.mContext = context;
		this.mList = lists;
		// The dimension is converted to pixels once here. getView applies it with COMPLEX_UNIT_PX.
		textsize = (int) mContext.getResources().getDimension(
				R.dimen.homepage_common_textsize);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.text_and_image_inspect, null);
			// The arrow is hidden only when a row is inflated. Recycled rows stay hidden because
			// nothing shows the arrow again.
			convertView.findViewById(R.id.ivArrow).setVisibility(View.GONE);
		}

		TextView nameTextView = (TextView) convertView
				.findViewById(R.id.tvContent);
		// Size and color are set again on every bind, so each row looks the same however it was
		// recycled.
		nameTextView
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		nameTextView.setTextColor(mContext.getResources().getColor(
				R.color.task_main_title_color));
		nameTextView.setText(mList.get(position).getDisplayName());
		return convertView;
	}

}
