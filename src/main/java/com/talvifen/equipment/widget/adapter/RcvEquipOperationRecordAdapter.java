/*
 * Shows an operation-record timeline in which each row has date, state, contact, remark and a
 * four-column image grid. Start and end indicators depend on the row's place in the list. Each
 * bind gives the grid a fresh nested RecyclerBaseAdapter backed by the row's image array. Each
 * cell is a SquareImageView loaded through Glide that opens its file when tapped.
 */
package com.talvifen.equipment.widget.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talvifen.equipment.R;
import com.talvifen.equipment.widget.adapter.base.RecyclerBaseAdapter;
import com.talvifen.equipment.widget.adapter.base.RecyclerViewHolder;
import com.talvifen.equipment.widget.decoration.GridSpaceDecoration;
import com.talvifen.util.PublicFunctions;

import java.util.Arrays;
import java.util.List;

public class RcvEquipOperationRecordAdapter extends RecyclerBaseAdapter<RcvEquipOperationRecordAdapter.DisplayData> {
	public RcvEquipOperationRecordAdapter(@NonNull final Context context, @NonNull final List<DisplayData> data) {
		super(context, data);
	}
	
	@Override
	protected RecyclerViewHolder createViewHolder(@NonNull final ViewGroup parent) {
		final View convertView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.equip_item_operation_record, parent, false);
		return new RecyclerViewHolder(convertView);
	}
	
	@Override
	protected void bindDataForView(final RecyclerViewHolder holder, final DisplayData data, final int position) {
		final TextView tvDate = (TextView) holder.getView(R.id.tv_or_date);
		final TextView tvState = (TextView) holder.getView(R.id.tv_or_state);
		final TextView tvContact = (TextView) holder.getView(R.id.tv_or_contact);
		final TextView tvRemark = (TextView) holder.getView(R.id.tv_or_remark);
		final ImageView ivIndicatorEnd = (ImageView) holder.getView(R.id.iv_or_indicator_end);
		final ImageView ivIndicatorStart = (ImageView) holder.getView(R.id.iv_or_indicator_start);
		final RecyclerView rcvImages = (RecyclerView) holder.getView(R.id.rcv_or_images);
		
		// The nested grid's layout manager and animator are set on every bind; the decoration is added once per view.
		rcvImages.setLayoutManager(new GridLayoutManager(getContext(), 4, OrientationHelper.VERTICAL, false));
		rcvImages.setItemAnimator(new DefaultItemAnimator());
		// The tag marks that spacing was already added. Decorations stack, so without it each
		// rebind of a reused row would add another GridSpaceDecoration and widen the gaps.
		if (rcvImages.getTag(R.id.rcv_or_images) == null) {
			rcvImages.addItemDecoration(new GridSpaceDecoration(getContext(), 4, 10, 10, false));
			rcvImages.setTag(R.id.rcv_or_images, Boolean.TRUE);
		}
		
		tvDate.setText(data.date);
		tvState.setText(data.state);
		tvContact.setText(data.contact);
		// A null or empty remark shows the placeholder "无" after the label instead of a blank.
		tvRemark.setText(String.format("备注：%s", TextUtils.isEmpty(data.remark) ? "无" : data.remark));
		
		// Rebuilt on each bind because the images belong to this row. When DisplayData got no
		// images, the array is empty and the grid shows no cells.
		final RecyclerBaseAdapter<String> rcvAdapter = new RecyclerBaseAdapter<String>(getContext(), Arrays.asList(data.images)) {
			@Override
			protected RecyclerViewHolder createViewHolder(@NonNull final ViewGroup parent) {
				final SquareImageView imageView = new SquareImageView(getContext());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// MATCH_PARENT fills the grid cell's width; SquareImageView then makes the height
				// match it.
				imageView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
				return new RecyclerViewHolder(imageView);
			}
			
			@Override
			protected void bindDataForView(final RecyclerViewHolder holder, final String image, final int position) {
				final SquareImageView imageView = (SquareImageView) holder.itemView;
				// Shows a wait dialog first, then passes it to doOpenFile along with the image at
				// this cell's bound position.
				imageView.setOnClickListener(v -> {
					final ProgressDialog progressDialog = PublicFunctions.showProgressDialog(getContext(), -1, R.string.please_wait_for_a_sec, true, false, null);
					PublicFunctions.doOpenFile(getItem(position), getContext(), progressDialog);
				});
				Glide.with(getContext()).load(getItem(position)).into(imageView);
			}
		};
		rcvImages.setAdapter(rcvAdapter);
		
		// The first row shows the end indicator, the last row the start indicator, and middle rows
		// neither. With a single row, position 0 is also the last and the first branch wins, so
		// only the end indicator shows.
		if (position == 0) {
			ivIndicatorEnd.setVisibility(View.VISIBLE);
			ivIndicatorStart.setVisibility(View.GONE);
		} else if (position == getItemCount() - 1) {
			ivIndicatorEnd.setVisibility(View.GONE);
			ivIndicatorStart.setVisibility(View.VISIBLE);
		} else {
			ivIndicatorEnd.setVisibility(View.GONE);
			ivIndicatorStart.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示数据结构
	 */
	public static class DisplayData {
		public String date;
		public String state;
		public String contact;
		public String remark;
		public String[] images;
		
		/**
		 * images is varargs, so callers may pass any number of paths or a ready array.
		 */
		public DisplayData(final String date, final String state, final String contact, final String remark, final String... images) {
			this.date = date;
			this.state = state;
			this.contact = contact;
			this.remark = remark;
			this.images = images;
		}
		
	}
	
	private class SquareImageView extends AppCompatImageView {
		public SquareImageView(Context context) {
			super(context);
		}
		
		public SquareImageView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		
		public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
			super(context, attrs, defStyleAttr);
		}
		
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Takes the width from the parent's spec, then remeasures with that width as an exact
			// spec for both sides. A 200 px wide cell therefore becomes 200 by 200.
			setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
			int childWidthSize = getMeasuredWidth();
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
			super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		}
	}
}
