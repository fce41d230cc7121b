/*
 * Shows a full-screen list of options for the choice named by the "chooseType" intent extra and
 * hands the tapped option back to the caller. setupViews reads the intent extras, binds the
 * ListView to an adapter that shares the mContents list, and starts one background task for the
 * chosen type. Each task's onPostExecute swaps the new rows into mContents on the UI thread and
 * notifies the adapter. pList is filled by LoadRoomTypeTask in ROOM_PART mode and read by the
 * adapter to decide which rows show an arrow.
 */
package com.talvifen.inspection.ui.problem;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.inspection.model.BIApartment;
import com.talvifen.model.OptionItem;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;

import java.util.ArrayList;
import java.util.List;

public class BIChooseRoomInfoActivity extends BaseFlingActivity implements AdapterView.OnItemClickListener {
	
	private static final int REQUEST_ROOM_PART_ACTIVITY=405;

	/**
	 * Only ROOM_TYPE, ROOM_PART and EMERGENCY_DEGREE are handled in setupViews; SPECIALTY and ALL
	 * fall to the default branch, so no task runs, the list stays empty and the title is left
	 * unset.
	 */
	public enum ChooseType {
		ROOM_TYPE, ROOM_PART, EMERGENCY_DEGREE, SPECIALTY, ALL
	}

	private ChooseType mChooseType;

	private Context mContext;

	private TextView mTvTitle;
	private ListView mListView;
	private List<OptionItem> mContents;
	private BaseAdapter mAdapter;

	private String mUserId;
	private String mRoomTypeId;
	/**
	 * A value of -1 means no row has been tapped; onActivityResult then attaches a null item.
	 */
	private int mSelectPosition=-1;

	private BIApartment mApartment;
	
	
	/**
	 * Holds the parentId values read from the problem-type table, used by ContentAdapter to show
	 * the arrow on matching rows.
	 */
	private List<String> pList ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_view_full);
		setupViews();
	}

	private void setupViews() {
		
		mUserId = QPIApplication.getString("userId", "");
		
		mContext = this;
		Intent intent = getIntent();
		mContents = new ArrayList<OptionItem>();
		pList = new ArrayList<String>();
		mRoomTypeId = intent.getStringExtra("roomTypeId");
		// The "chooseType" extra must be present, because a switch on a null enum throws
		// NullPointerException.
		mChooseType = (ChooseType) intent.getSerializableExtra("chooseType");
		mApartment = (BIApartment) intent.getSerializableExtra("APARTMENT");

		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		Button btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setVisibility(View.INVISIBLE);

		mListView = (ListView) findViewById(R.id.listView);
		// The adapter gets the same list instance, so the tasks can refill mContents and just call
		// notifyDataSetChanged.
		mAdapter = new ContentAdapter(BIChooseRoomInfoActivity.this, mContents);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setDivider(getResources().getDrawable(R.color.dark_gray));
		mListView.setDividerHeight(1);

		switch (mChooseType) {
		case ROOM_TYPE:
			mTvTitle.setText(R.string.apartment);
			new LoadRoomTypeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		case ROOM_PART:
			btnRight.setText(R.string.exit);
			btnRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The exit button calls onActivityResult directly with request code 2 and this
					// activity's own intent, so it takes the "roomPart" path and finishes with
					// RESULT_OK.
					onActivityResult(2, RESULT_OK, getIntent());
				}
			});
			btnRight.setVisibility(View.VISIBLE);
			mTvTitle.setText(R.string.part);
			new LoadRoomTypeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		case EMERGENCY_DEGREE:
			mTvTitle.setText(R.string.emergency_degree);
			new LoadEmergencyDegreeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBtnBackClicked(View view) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, requestCode, data);
		// On success, the incoming intent is reused, or a new one is made when it is null. The
		// item at mSelectPosition is stored under "roomType" for request 1 or "roomPart" for
		// request 2, then the activity finishes.
		if (resultCode == RESULT_OK) {
			Intent intent = null;
			if (data == null) {
				intent = new Intent();
			} else {
				intent = data;
			}
			OptionItem item = null;
			if (mSelectPosition > -1) {
				item = mContents.get(mSelectPosition);
			}
			// 1 = room type, 2 = room part
			if (requestCode==1) {
				intent.putExtra("roomType", item);
			} else if (requestCode==2){
				intent.putExtra("roomPart", item);
			}
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is recorded so onActivityResult can later look up the same row.
		mSelectPosition = position;
		OptionItem item = mContents.get(position);
		Intent intent = new Intent();
		// The caller reads the tapped OptionItem from the "content" extra.
		intent.putExtra("content", item);
		setResult(RESULT_OK, intent);
		finish();
	}

	private class LoadRoomTypeTask extends AsyncTask<Void, Void, Void> {

		private List<OptionItem> contents;
		@Override
		protected Void doInBackground(Void... params) {
			contents = new ArrayList<OptionItem>();
			String[] projection = null;
			String selection = null;
			ContentResolver resolver = getContentResolver();
			String userId = QPIApplication.getString("userId", "");
			// Without an apartment the task returns with an empty contents list, so onPostExecute
			// clears whatever the list showed.
			if(mApartment==null){
				return null;
			}
			Cursor cursor = resolver.query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, projection, selection, null, null);
			if (cursor != null) {
				// Moving to -1 puts the cursor before the first row, so the first moveToNext lands
				// on row 0.
				cursor.moveToPosition(-1);
				while (cursor.moveToNext()) {
					// Only ROOM_PART collects parentId; in other modes the rows are stepped
					// through without being read.
					if(mChooseType==ChooseType.ROOM_PART){
						String parentId = cursor.getString(cursor.getColumnIndex("parentId"));
						pList.add(parentId);
						
					}
				}
				cursor.close();
			}

			selection = ("apartmentRenovation" + "='" + mApartment.getRenovation() + "'"
					+ " AND " + "state" + " IS NOT '0'");
			// A non-empty room type id replaces the whole renovation/state filter instead of being
			// ANDed with it.
			if (!PublicFunctions.isStringNullOrEmpty(mRoomTypeId)) {
				selection = "roomTypeId" + "='" + mRoomTypeId + "'";
			}

			if (mChooseType == ChooseType.ROOM_TYPE) {
				// The appended text is deliberately unbalanced: with mRoomTypeId "7" in ROOM_PART
				// mode the result is "roomTypeId='7') GROUP BY (roomPartId". That only forms valid
				// SQL when placed inside the parentheses of a WHERE (...) clause.
				selection += ") GROUP BY (" + "roomTypeId";
			} else if (mChooseType == ChooseType.ROOM_PART) {
				selection += ") GROUP BY (" + "roomPartId";
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (null == contents) {
				return;
			}
			// The list is replaced wholesale on the UI thread, never merged with earlier rows.
			mContents.clear();
			mContents.addAll(contents);
			mAdapter.notifyDataSetChanged();
		}
	}

	private class LoadEmergencyDegreeTask extends AsyncTask<Void, Void, Void> {

		private List<OptionItem> contents;

		@Override
		protected Void doInBackground(Void... params) {
			contents = new ArrayList<OptionItem>();
			ContentResolver resolver = getContentResolver();
			// The user id is bound as a query argument rather than concatenated into the SQL.
			String selection = "userId" + "=?";
			Cursor cursor = resolver.query(QPIPhoneProvider.BI_EMERGENCY_DEGREE_URI, null, selection, new String[] { mUserId }, null);
			if (cursor != null) {
				cursor.moveToPosition(-1);
				while (cursor.moveToNext()) {
					OptionItem item = new OptionItem();
					item.setId(cursor.getString(cursor.getColumnIndex("emergencyDegreeId")));
					item.setName(cursor.getString(cursor.getColumnIndex("emergencyDegreeName")));
					contents.add(item);
				}
				cursor.close();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (null == contents) {
				return;
			}
			mContents.clear();
			mContents.addAll(contents);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	private class ContentAdapter extends BaseAdapter {

		private Context mContext;
		/**
		 * This is the activity's list reference, so getCount always reflects the latest task
		 * result.
		 */
		private List<OptionItem> mContents;

		public ContentAdapter(Context context, List<OptionItem> contents) {
			mContext = context;
			mContents = contents;
		}

		@Override
		public int getCount() {
			return mContents.size();
		}

		@Override
		public Object getItem(int index) {
			return index;
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			final View view;
			if (convertView == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(R.layout.text_and_image_inspect, null);
				holder.name = (TextView) view.findViewById(R.id.tvContent);
				holder.image = (ImageView) view.findViewById(R.id.ivArrow);
				
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			OptionItem item = mContents.get(position);
			holder.name.setText(item.getName());

			// The arrow is hidden first because a recycled row keeps the visibility it had for its
			// previous item.
			holder.image.setVisibility(View.GONE);
			if(pList!=null&&pList.size()!=0){
				// The arrow shows if any collected parentId equals the item's problem type id; the
				// loop stops at the first match.
				for(String id : pList){
					if(id.equals(item.getProblemTypeId())){
						holder.image.setVisibility(View.VISIBLE);
						break;
					}else{
						holder.image.setVisibility(View.GONE);
					}
				}
			}
			
			return view;
		}

	}
	
	/**
	 * Cached in the row's tag so getView looks up the child views only when it inflates a new row.
	 */
	class ViewHolder {
		private ImageView image;
		private TextView name;
	}
}
