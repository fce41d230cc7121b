/*
 * Lists compounds for the user to filter equipment by, then hands the choice back to the calling
 * screen. Rows come either from building records queried for each equipment record passed in under
 * "buildlist", or, when none are passed, from the caller's "compoundlist". onResume refills
 * compoundList through refreshData and refreshes EquipAdapter, which reads that field directly.
 * Picking a row opens EquipStreetFilterActivity for a result and forwards its OK result unchanged.
 * The header row returns type "0", and back returns the passed compound and "sectype" when a type
 * was given.
 */
package com.talvifen.equipment.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.model.EquipmentRecord;
import com.talvifen.model.QPIBuilding;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;

import java.util.ArrayList;
import java.util.List;

public class EquipCompoundFilterActivity extends BaseFlingActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Extra key under which the selected address level type is returned.
	 */
	public static final String ADDRTYPE = "type";
	private static final int COMPOUNDEQUESTCODE = 1;
	/**
	 * Type value returned when the "all addresses" header is tapped instead of a single compound.
	 */
	private static final String COMPOUNDRESPONSETYPE = "0";

	private BaseAdapter mAdapter;

	private ListView mListView;

	private TextView mTvTitle,tvs,grayLine;
	/**
	 * Rows shown by the adapter and returned in every result; created empty in init and possibly
	 * replaced by secCompoundList.
	 */
	private ArrayList<QPIBuilding> compoundList;
	private ArrayList<QPIBuilding> secCompoundList;

	private List<EquipmentRecord> list = null;
	private LinearLayout llt = null;
	private String secType = null;
	private QPIBuilding compoundBean = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		Intent intent = getIntent();
		// These extras may be absent; refreshData copes with a null record list and a null
		// secCompoundList.
		list = (List<EquipmentRecord>) intent.getSerializableExtra("buildlist");
		secType = intent.getStringExtra("sectype");
		compoundBean = (QPIBuilding) intent.getSerializableExtra("compound");
		secCompoundList = (ArrayList<QPIBuilding>) intent
				.getSerializableExtra("compoundlist");
		init();
	}

	private void init() {
		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		if (mTvTitle != null) {
			mTvTitle.setText(getString(R.string.filter));
		}

		// 设置title右侧图标
		ImageView mLittleImage = (ImageView) findViewById(R.id.titleImage);
		mLittleImage.setBackgroundResource(R.drawable.filter_image_up);
		mLittleImage.setVisibility(View.VISIBLE);

		Button btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setVisibility(View.INVISIBLE);
		mListView = (ListView) findViewById(R.id.listView);
		compoundList = new ArrayList<QPIBuilding>();
		// The adapter starts empty; rows arrive in onResume, which runs after onCreate.
		mAdapter = new EquipAdapter(EquipCompoundFilterActivity.this);
		mListView.setAdapter(mAdapter);
		mListView.setDivider(getResources().getDrawable(R.color.darker_gray));
		mListView.setDividerHeight(1);
		mListView.setOnItemClickListener(this);

		// Header row acting as the "all addresses" choice, handled in onClick.
		llt = (LinearLayout) findViewById(R.id.sslayout);
		llt.setOnClickListener(this);
		llt.setVisibility(View.VISIBLE);
		tvs=(TextView) findViewById(R.id.tvs);
		tvs.setText(getResources().getString(R.string.equip_all_addr_text));
		grayLine=(TextView) findViewById(R.id.gray_line);
		grayLine.setVisibility(View.VISIBLE);
	}

	/**
	 * Records missing a project or receipt id are skipped. With no records, compoundList becomes
	 * the same list object the caller passed, not a copy of it.
	 */
	private void refreshData() {
		if (list != null && list.size() > 0) {
			for (EquipmentRecord record : list) {
				String projectId = record.getProjectId();
				String receiptsId = record.getReceiptsId();
				if (!PublicFunctions.isStringNullOrEmpty(projectId)
						&& !PublicFunctions.isStringNullOrEmpty(receiptsId)) {
					getData(projectId,receiptsId);
				}
			}
		} else {
			if (secCompoundList != null) {
				compoundList = secCompoundList;
			}
		}
	}
	/**
	 * Appends to compoundList the compound of every building row whose compound, street, block,
	 * unit or floor id equals receiptsId, limited to the stored user id and the project.
	 * sqlEscapeString quotes each value, so a receiptsId of 42 gives compoundId = '42' OR streetId
	 * = '42' and so on; the parentheses keep the whole OR group under both AND conditions.
	 */
	private void getData(String projectId, String receiptsId) {
		ContentResolver mContentResolver = getContentResolver();
		String quotedId = DatabaseUtils.sqlEscapeString(receiptsId);
		String where = "userId = "
				+ DatabaseUtils.sqlEscapeString(QPIApplication.getString("userId", ""))
				+ " AND " + "projectId = " + DatabaseUtils.sqlEscapeString(projectId) + " AND "
				+ "("
				+ "compoundId = " + quotedId
				+ " OR " 
				+ "streetId = " + quotedId
				+ " OR " 
				+ "blockId = " + quotedId
				+ " OR " 
				+ "unitId = " + quotedId
				+ " OR " 
				+ "floorId = " + quotedId
				+ ")";
		String[] projection = new String[] { "compoundId",
				"projectId",
				"compoundName" };
		Cursor cursor = mContentResolver.query(
				QPIPhoneProvider.BUILDING_URI, projection,
				where, null, null);
		QPIBuilding bulidBean = null;
		if (cursor != null) {
			cursor.moveToFirst();
			// On an empty cursor moveToFirst leaves it after the last row, so the loop body never
			// runs.
			while (!cursor.isAfterLast()) {
				bulidBean = new QPIBuilding();
				bulidBean.setProjectId(cursor.getString(cursor
						.getColumnIndex("projectId")));
				bulidBean
						.setCompoundId(cursor.getString(cursor
								.getColumnIndex("compoundId")));
				bulidBean
						.setCompoundName(cursor.getString(cursor
								.getColumnIndex("compoundName")));
				// refreshData runs on every resume and appends to the same list, so rows equal to
				// one already listed, by QPIBuilding's equals, are skipped.
				if (!compoundList.contains(bulidBean)) {
					compoundList.add(bulidBean);
				}
				cursor.moveToNext();
			}
			cursor.close();
		}
	}

	@Override
	public void onBtnBackClicked(View v) {
		// Without a section type the screen closes with no result set; otherwise it returns the
		// compound it was given together with the type and the current list.
		if(PublicFunctions.isStringNullOrEmpty(secType)){
			finish();
		}else{
			Intent intent = new Intent();
			intent.putExtra("build", compoundBean);
			intent.putExtra(ADDRTYPE, secType);
			intent.putExtra("compoundlist", compoundList);
			setResult(RESULT_OK, intent);
			finish();
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshData();
		// Needed because refreshData may have added rows or swapped in another list object.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long value) {
		// Adapter positions map one to one onto compoundList, so the position indexes it directly.
		QPIBuilding building = compoundList.get(position);

		Intent intent = new Intent(EquipCompoundFilterActivity.this, EquipStreetFilterActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("street", building);
		bundle.putSerializable("compoundlist", compoundList);
		intent.putExtras(bundle);
		startActivityForResult(intent, COMPOUNDEQUESTCODE);
	}

	@Override
	public void onClick(View v) {
		if(llt == v){
			Intent intent = new Intent();
			intent.putExtra(ADDRTYPE, COMPOUNDRESPONSETYPE);
			intent.putExtra("compoundlist", compoundList);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Cancelled or data-less results leave this screen open.
		if (RESULT_OK == resultCode) {
			if(data == null){
				return;
			}
			switch (requestCode) {
			case EquipCompoundFilterActivity.COMPOUNDEQUESTCODE:
				// Passes the street screen's result up unchanged, so the chain of filter screens
				// closes back to the original caller carrying the innermost selection.
				setResult(RESULT_OK, data);
				finish();

				break;

			default:
				break;
			}
		}
	}

	/**
	 * Runs the building query off the main thread, then builds and adds rows on the main thread in
	 * onPostExecute before refreshing the adapter; it appends to compoundList just as getData
	 * does.
	 */
	private class LoadBuildingTask extends AsyncTask<Void, Void, Cursor> {
		ContentResolver mContentResolver = getContentResolver();
		String projectId = null;
		String buildDetailId = null;

		public LoadBuildingTask(String projectId, String buildDetailId) {
			this.projectId = projectId;
			this.buildDetailId = buildDetailId;
		}

		@Override
		protected Cursor doInBackground(Void... params) {
			String quotedId = DatabaseUtils.sqlEscapeString(buildDetailId);
			String where = "userId = "
					+ DatabaseUtils.sqlEscapeString(QPIApplication.getString("userId", ""))
					+ " AND " + "projectId = " + DatabaseUtils.sqlEscapeString(projectId) + " AND "
					+ "compoundId = " + quotedId + " OR "
					+ "streetId = " + quotedId + " OR " + "blockId = "
					+ quotedId + " OR " + "unitId = "
					+ quotedId + " OR " + "floorId = "
					+ quotedId;
			String[] projection = new String[] {
					"compoundId",
					"projectId",
					"compoundName" };
			Cursor cursor = mContentResolver.query(
					QPIPhoneProvider.BUILDING_URI, projection, where, null,
					null);
			return cursor;
		}

		@Override
		protected void onPostExecute(Cursor cursor) {
			super.onPostExecute(cursor);
			QPIBuilding bulidBean = null;
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					bulidBean = new QPIBuilding();
					bulidBean.setProjectId(cursor.getString(cursor
							.getColumnIndex("projectId")));
					bulidBean
							.setCompoundId(cursor.getString(cursor
									.getColumnIndex("compoundId")));
					bulidBean
							.setCompoundName(cursor.getString(cursor
									.getColumnIndex("compoundName")));
					if (!compoundList.contains(bulidBean))
						compoundList.add(bulidBean);
					cursor.moveToNext();
				}
				cursor.close();
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	private class EquipAdapter extends BaseAdapter {

		private Context mContext;

		public EquipAdapter(Context context) {
			mContext = context;

		}

		@Override
		public int getCount() {
			// Both branches yield size(); an empty list shows no rows.
			return compoundList.size() == 0 ? 0 : compoundList.size();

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
			// Views are recycled: a new row inflates text_and_image and stores its ViewHolder as
			// the tag, and a reused row reads the holder back, so findViewById runs once per row
			// view.
			final ViewHolder viewHolder;
			if (null == convertView) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.text_and_image, null);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.tvContent);
				viewHolder.image = (ImageView) convertView
						.findViewById(R.id.ivArrow);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			QPIBuilding build = compoundList.get(position);
			viewHolder.name.setText(build.getCompoundName());
			return convertView;
		}
	}

	class ViewHolder {

		private ImageView image;

		private TextView name;
	}
}
