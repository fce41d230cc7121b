package com.talvifen.ui.customviews;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.talvifen.model.DataHolder;

import java.util.ArrayList;

/**
 * Adapter of the attachment grids: one square cell per DataHolder (272 picture, 273 video,
 * 274 voice, 288 the "add attachment" cell). Pictures are decoded in the background by
 * AsyncLoadImage, which also sets the icons of the other types. The cells do not take clicks
 * themselves, so the grid's item listeners see them.
 */
public class AttachmentAdapter extends BaseAdapter {

	/** Side of a cell in dp. */
	private static final int CELL_SIZE_DP = 72;

	private final ArrayList<DataHolder> mData;
	private final Context mContext;
	private final int mCellSize;

	public AttachmentAdapter(ArrayList<DataHolder> data, Context context) {
		mData = data;
		mContext = context;
		mCellSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CELL_SIZE_DP,
				context.getResources().getDisplayMetrics());
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			FrameLayout cell = new FrameLayout(mContext);
			cell.setLayoutParams(new AbsListView.LayoutParams(mCellSize, mCellSize));
			holder = new ViewHolder();
			holder.ibMediaFile = new ImageButton(mContext);
			holder.ibMediaFile.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.ibMediaFile.setFocusable(false);
			holder.ibMediaFile.setClickable(false);
			cell.addView(holder.ibMediaFile, new FrameLayout.LayoutParams(mCellSize, mCellSize));
			cell.setTag(holder);
			convertView = cell;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DataHolder data = mData.get(position);
		data.position = position;
		// AsyncLoadImage applies its result only while the cell still shows this type; the load
		// of the item the cell showed before is cancelled, so it cannot put its picture here.
		holder.ibMediaFile.setTag(data.type);
		holder.ibMediaFile.setImageBitmap(null);
		if (holder.loadTask != null) {
			holder.loadTask.cancel(false);
		}
		holder.loadTask = new AsyncLoadImage(data, holder, mCellSize, mCellSize);
		holder.loadTask.execute();
		return convertView;
	}

	/**
	 * The views of one cell.
	 */
	public static class ViewHolder {
		public ImageButton ibMediaFile;
		AsyncLoadImage loadTask;
	}
}
