/*
 * Shows the check items of one QPI in a ListView. Each row has a checkbox and up to four
 * attachment thumbnails, and the check states can be read back as JSON. The constructor attaches
 * the adapter and starts LoadTaskSubStandard. That task resolves the qpiId, reads the rows and
 * their attachment paths in the background, then hands over the list and a content-to-state map.
 * The adapter reads both, each checkbox listener writes back into the map, and getExtendsColumn
 * serialises the result.
 */
package com.talvifen.ui.customviews;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.equipment.R;
import com.talvifen.model.QpiSubStandard;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.DownLoadFile;
import com.talvifen.util.PublicFunctions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QPISubStandardLayout {

	private Context context;
	private ArrayList<QpiSubStandard> mSSList;
	/**
	 * Maps each row's content text to its check state, "1" for checked; rows with the same content
	 * share one entry.
	 */
	private HashMap<String, String> mSSCheckStatus;
	private BaseAdapter mAdapter;
	private ContentResolver mContentResolver;
	/**
	 * Thumbnail width in pixels, a quarter of the screen width.
	 */
	private int ivWidth;
	private String taskId;
	private long mIdQpi;
	/**
	 * Created only in onPostExecute when rows exist, then reused by every getExtendsColumn call.
	 */
	private JSONObject mExtendsColumnJsonObject = null;

	public QPISubStandardLayout(ListView mItemLayout, Context context,
			String taskId, long idQpi) {

		this.context = context;
		this.taskId = taskId;
		this.mIdQpi = idQpi;
		mContentResolver = context.getContentResolver();
		// The context is cast to Activity here, so it must be one.
		int screenWidth = PublicFunctions
				.getScreenSize((Activity) this.context).width;
		// Integer math: a 1080-pixel-wide screen gives 1080 * 4 / 16 = 270.
		ivWidth = screenWidth * 4 / 16;

		// The adapter keeps reading this same list object, so loaded rows are appended to it
		// rather than replacing it.
		mSSList = new ArrayList<QpiSubStandard>();
		mSSCheckStatus = new HashMap<String, String>();
		mAdapter = new SubStandardAdapter();
		mItemLayout.setAdapter(mAdapter);
		// Loading starts at once, so the list stays empty until onPostExecute runs.
		new LoadTaskSubStandard().execute();
	}

	/**
	 * Fills ssList and ssCheckStatus in doInBackground and publishes them in onPostExecute; a
	 * false result means no qpiId was found and nothing is shown.
	 */
	private class LoadTaskSubStandard extends
			AsyncTask<Void, Void, Boolean> {

		private ArrayList<QpiSubStandard> ssList;
		private HashMap<String, String> ssCheckStatus;
		private String qpiId = "";

		public LoadTaskSubStandard() {
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			ssList = new ArrayList<QpiSubStandard>();
			ssCheckStatus = new HashMap<String, String>();

			// First source of qpiId is the task row whose serverTaskId matches; only the first
			// match is read.
			if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
				Cursor taskCursor = mContentResolver.query(
						QPIPhoneProvider.TASK_URI, null, "serverTaskId = ?",
						new String[] { taskId }, null);
				if (taskCursor != null) {
					taskCursor.moveToFirst();

					if (!taskCursor.isAfterLast()) {
						qpiId = taskCursor.getString(taskCursor
								.getColumnIndex("qpiId"));
					}
					taskCursor.close();
				}
			}

			// Fallback when the task gave nothing: the QPI list row with _id mIdQpi, where -1
			// means no id was given.
			if (PublicFunctions.isStringNullOrEmpty(qpiId)
					&& mIdQpi != -1) {

				String where = "_id = '" + mIdQpi + "'";
				Cursor qpiListCursor = mContentResolver.query(
						QPIPhoneProvider.QPI_LIST_URI, null, where, null, null);
				if (qpiListCursor != null) {
					if (qpiListCursor.moveToFirst()) {
						qpiId = qpiListCursor.getString(qpiListCursor
								.getColumnIndex("qpiId"));
					}
					qpiListCursor.close();
				}
			}

			// With no qpiId there is nothing to query, so the UI keeps its empty list.
			if (PublicFunctions.isStringNullOrEmpty(qpiId)) {
				return false;
			}

			String qpiSSWhere = "qpiId = '" + qpiId + "'";

			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

			// Rows come back in ascending sort order, which becomes their order on screen.
			Cursor cursor = mContentResolver.query(
					QPIPhoneProvider.QPI_SUB_STANDARD_URI, null, qpiSSWhere,
					null, "sort ASC");
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					QpiSubStandard subStandard = new QpiSubStandard();
					subStandard.setFileId(cursor.getString(cursor
							.getColumnIndex("standardId")));
					subStandard.setFiledContent(cursor.getString(cursor
							.getColumnIndex("content")));
					subStandard.setDefaultValue(cursor.getString(cursor
							.getColumnIndex("defaultValue")));
					// 加载attachments
					Cursor attachmentCursor = mContentResolver.query(
							QPIPhoneProvider.TASK_ATTACHMENTS_URI, null,
							"serverTaskDetailId = '" + subStandard.getFileId() + "'",
							null, null);
					if (attachmentCursor != null) {
						attachmentCursor.moveToFirst();
						ArrayList<String> attachList = new ArrayList<String>();
						while (!attachmentCursor.isAfterLast()) {
							String filePath = attachmentCursor
									.getString(attachmentCursor
											.getColumnIndex("savePath"));
							// A stored savePath is used only if that file exists. Rows without one
							// are fetched by fileId, and loadFileById may append provider updates
							// to operations, which are applied after the loop.
							if (!PublicFunctions.isStringNullOrEmpty(filePath)) {
								File file = new File(filePath);
								if (file != null && file.exists()) {
									attachList.add(filePath);
								}
							} else {
								String fileId = attachmentCursor
										.getString(attachmentCursor
												.getColumnIndex("fileId"));
								filePath = DownLoadFile.loadFileById(context,
										fileId, operations);
								if (!PublicFunctions.isStringNullOrEmpty(filePath)) {
									File file = new File(filePath);
									if (file != null && file.exists()) {
										attachList.add(filePath);
									}
								}
							}
							Log.i("filePath", "" + filePath);

							attachmentCursor.moveToNext();
						}
						subStandard.setAttachList(attachList);
						attachmentCursor.close();
					}
					ssList.add(subStandard);
					// Seeds the state map with the row's stored default; a later row with the same
					// content overwrites an earlier one's value.
					ssCheckStatus.put(subStandard.getFiledContent(),
							subStandard.getDefaultValue());
					cursor.moveToNext();

				}
				cursor.close();
			}

			// Pending updates from downloads are applied in one batch under the provider
			// authority; a failed batch is only logged and the load still returns true.
			if (operations.size() > 0) {

				try {
					mContentResolver
							.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", operations);
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (OperationApplicationException e) {
					e.printStackTrace();
				}

			}
			return true;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				if (ssList != null) {
					// Appends instead of assigning so the adapter's list reference stays valid;
					// the map is read afresh on each getView and listener call, so it can simply
					// be replaced.
					mSSList.addAll(ssList);
				}
				mSSCheckStatus = ssCheckStatus;
				// With rows loaded, getExtendsColumn reports their check states.
				if (mSSList.size() > 0) {
					mExtendsColumnJsonObject = new JSONObject();
				}
				mAdapter.notifyDataSetChanged();
			}
		}

	}
	
	/**
	 * Returns "" while mExtendsColumnJsonObject is null, that is until sub-standard rows are
	 * loaded. Otherwise its "bool" key is set to an
	 * array of {colName, defaultValue} entries and the object is returned as text.
	 */
	public String getExtendsColumn() {
		String extendsColumn = "";
		
		if (mExtendsColumnJsonObject != null) {
			try {
				JSONArray jsonArray = new JSONArray();
				// Every row in the list is written, read by index.
				for (int i = 0; i < mSSList.size(); i ++) {
					QpiSubStandard qpiSS = mSSList.get(i);
					String colName = qpiSS.getFiledContent();
					// May be null when no state is stored; JSONObject.put with a null value drops
					// the key, so such entries carry only colName.
					String defaultValue = mSSCheckStatus.get(colName);
					
					JSONObject jsonOb = new JSONObject();
					jsonOb.put("colName", colName);
					jsonOb.put("defaultValue", defaultValue);
					jsonArray.put(jsonOb);
				}
				
				// put replaces any earlier array, so repeated calls don't pile up entries.
				mExtendsColumnJsonObject.put("bool", jsonArray);
				
				extendsColumn = mExtendsColumnJsonObject.toString();

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		
		Log.i("", "extendsColumn:" + extendsColumn);
		return extendsColumn;
	}
	
	private class SubStandardAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mSSList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and looks up child views only for new rows; recycled views reuse the
			// ViewHolder kept in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_item_qpi_standard_picture, null);
				holder = new ViewHolder();
				holder.tvQpiCheckStandard = (TextView) convertView
						.findViewById(R.id.tvQpiCheckStandard);
				holder.checkBoxStatus = (CheckBox) convertView
						.findViewById(R.id.rgCheckStatus);
				holder.mediaLayout = (LinearLayout) convertView
						.findViewById(R.id.mediaLayout);
				holder.ivPhoto1 = (ImageView) convertView
						.findViewById(R.id.ivPhoto1);
				holder.ivPhoto2 = (ImageView) convertView
						.findViewById(R.id.ivPhoto2);
				holder.ivPhoto3 = (ImageView) convertView
						.findViewById(R.id.ivPhoto3);
				holder.ivPhoto4 = (ImageView) convertView
						.findViewById(R.id.ivPhoto4);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvQpiCheckStandard.setText(mSSList.get(position)
					.getFiledContent());

			String defaultValue = mSSCheckStatus.get(mSSList.get(position)
					.getFiledContent());

			// The listener for this position is attached before setChecked. A state change caused
			// by rebinding a recycled view is therefore written to this row's entry, not the
			// previous row's. A default of "1" shows checked; null or any other value shows
			// unchecked.
			holder.checkBoxStatus
					.setOnCheckedChangeListener(new OnCheckedListener(position));
			if ("1".equals(defaultValue)) {
				holder.checkBoxStatus.setChecked(true);
			} else {
				holder.checkBoxStatus.setChecked(false);
			}

			List<String> attachList = mSSList.get(position).getAttachList();
			// Shows at most four thumbnails and ignores further attachments. Unused slots go
			// INVISIBLE and keep their space, and with no attachments the whole strip is GONE.
			if (attachList != null && attachList.size() > 0) {
				holder.mediaLayout.setVisibility(View.VISIBLE);
				int size = attachList.size();
				if (size >= 1) {
					holder.ivPhoto1.setVisibility(View.VISIBLE);
					// Each visible slot gets its file path as tag and a new image load sized to
					// ivWidth.
					holder.ivPhoto1.setTag(attachList.get(0));
					new AsyncLoadImage(attachList.get(0), holder.ivPhoto1,
							ivWidth, "substandard").execute();
				} else {
					holder.ivPhoto1.setVisibility(View.INVISIBLE);
				}
				if (size >= 2) {
					holder.ivPhoto2.setVisibility(View.VISIBLE);
					holder.ivPhoto2.setTag(attachList.get(1));
					new AsyncLoadImage(attachList.get(1), holder.ivPhoto2,
							ivWidth, "substandard").execute();
				} else {
					holder.ivPhoto2.setVisibility(View.INVISIBLE);
				}
				if (size >= 3) {
					holder.ivPhoto3.setVisibility(View.VISIBLE);
					holder.ivPhoto3.setTag(attachList.get(2));
					new AsyncLoadImage(attachList.get(2), holder.ivPhoto3,
							ivWidth, "substandard").execute();
				} else {
					holder.ivPhoto3.setVisibility(View.INVISIBLE);
				}
				if (size >= 4) {
					holder.ivPhoto4.setVisibility(View.VISIBLE);
					holder.ivPhoto4.setTag(attachList.get(3));
					new AsyncLoadImage(attachList.get(3), holder.ivPhoto4,
							ivWidth, "substandard").execute();
				} else {
					holder.ivPhoto4.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.mediaLayout.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class ViewHolder {
			public TextView tvQpiCheckStandard;
			public CheckBox checkBoxStatus;
			public LinearLayout mediaLayout;
			public ImageView ivPhoto1;
			public ImageView ivPhoto2;
			public ImageView ivPhoto3;
			public ImageView ivPhoto4;
			public HorizontalScrollView hsvLayout;
		}

		/**
		 * Keeps the row position from bind time and stores "1" or "0" for that row's content in
		 * mSSCheckStatus.
		 */
		private class OnCheckedListener implements CompoundButton.OnCheckedChangeListener {

			private int position;

			public OnCheckedListener(int position) {
				this.position = position;
			}

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (buttonView.isChecked()) {
					mSSCheckStatus.put(mSSList.get(position).getFiledContent(),
							"1");
				} else {
					mSSCheckStatus.put(mSSList.get(position).getFiledContent(),
							"0");
				}
			}

		}

	}

}
