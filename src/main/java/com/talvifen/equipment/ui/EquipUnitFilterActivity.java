/*
 * Shows the units of one block, read from the building content provider, and lets the user pick
 * one, keep the whole block, or go back up a level. onCreate reads the block, the compound list
 * and a type string from the intent; each onResume starts LoadBuildingTask, which queries off the
 * main thread by user and block ids and refills unitList, the list the adapter also holds. Tapping
 * a row opens the floor filter, and tapping the header returns type "3" with the received block.
 * Any OK result with data from a child screen is passed back unchanged and this screen closes.
 */
package com.talvifen.equipment.ui;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.model.QPIBuilding;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;

import java.util.ArrayList;

public class EquipUnitFilterActivity extends BaseFlingActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private BaseAdapter mAdapter;
	private ListView mListView;
	private TextView tvs,grayLine;
	private TextView mTvTitle;
	private LinearLayout llt = null;

	/**
	 * The same instance is handed to EquipAdapter, so onPostExecute clears and refills it in place
	 * rather than replacing it.
	 */
	private ArrayList<QPIBuilding> unitList;
	private ArrayList<QPIBuilding> compoundList;// 上一个传递 的
	/**
	 * Received as the "unit" extra; its ids filter the query and it is returned as "build", so the
	 * background query needs it non-null.
	 */
	private QPIBuilding unitBean = null;
	private String secType = null;
	/**
	 * Result type sent back when the header row is tapped, meaning the whole block is chosen.
	 */
	private static final String UNITRESPONSETYPE = "3";
	/**
	 * Both request codes get the same handling in onActivityResult.
	 */
	private static final int UNITEQUESTCODE = 1;
	private static final int SECUNITEQUESTCODE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		Intent intent = getIntent();
		unitBean = (QPIBuilding) intent.getSerializableExtra("unit");
		compoundList = (ArrayList<QPIBuilding>) intent.getSerializableExtra("compoundlist");
		secType = intent.getStringExtra("sectype");
		init();
	}

	private void init() {
		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		if (mTvTitle != null) {
			mTvTitle.setText(getString(R.string.filter));
		}

		ImageView ivFilter = (ImageView) findViewById(R.id.titleImage);
		ivFilter.setBackgroundResource(R.drawable.filter_image_up);
		ivFilter.setVisibility(View.VISIBLE);
		((Button) findViewById(R.id.btnRight)).setVisibility(View.INVISIBLE);
		mListView = (ListView) findViewById(R.id.listView);
		unitList = new ArrayList<QPIBuilding>();
		// The adapter keeps this list instance, which is why row positions index unitList directly
		// in onItemClick.
		mListView.setAdapter(mAdapter = new EquipAdapter(this, unitList));
		mListView
				.setDivider(getResources().getDrawable(R.color.darker_gray));
		mListView.setDividerHeight(1);
		mListView.setOnItemClickListener(this);
		llt = (LinearLayout) findViewById(R.id.sslayout);
		llt.setOnClickListener(this);
		llt.setVisibility(View.VISIBLE);
		tvs = (TextView) findViewById(R.id.tvs);
		tvs.setText(getResources().getString(
				R.string.equip_all_unit_text));
		grayLine = (TextView) findViewById(R.id.gray_line);
		grayLine.setVisibility(View.VISIBLE);
	}

	/**
	 * Called from onResume, so the list also reloads on returning from the floor or building
	 * screens.
	 */
	private void refreshData() {
		new LoadBuildingTask().execute();
	}

	@Override
	public void onBtnBackClicked(View view) {
		// With no type string, back only closes; otherwise the building filter is reopened with
		// the compound list, this block and the same type.
		if (PublicFunctions.isStringNullOrEmpty(secType)) {
			finish();
		} else {
			Intent intent = new Intent();
			intent.setClass(this, EquipBuildingFilterActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("compoundlist", compoundList);
			bundle.putSerializable("building", unitBean);
			bundle.putString("sectype", secType);
			intent.putExtras(bundle);
			startActivityForResult(intent, SECUNITEQUESTCODE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position matches unitList because the adapter reads the same list.
		QPIBuilding uniitBean = unitList.get(position);
		Intent intent = new Intent(this, EquipFloorFilterActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("floor", uniitBean);
		bundle.putSerializable("compoundlist", compoundList);
		intent.putExtras(bundle);
		startActivityForResult(intent, UNITEQUESTCODE);
	}

	private class EquipAdapter extends BaseAdapter {
		private ArrayList<QPIBuilding> mLists;
		private Context mContext;

		public EquipAdapter(Context mContext, ArrayList<QPIBuilding> mLists) {
			this.mContext = mContext;
			this.mLists = mLists;
		}

		@Override
		public int getCount() {
			// Both branches return the size, so an empty list simply shows no rows.
			return mLists.size() == 0 ? 0 : mLists.size();

		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the building; getView reads mLists itself.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are reused; only a new row is inflated and gets a holder stored in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.text_and_image, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.tvContent);
				holder.image = (ImageView) convertView
						.findViewById(R.id.ivArrow);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			QPIBuilding compound = mLists.get(position);

			// Only the unit name is filled in; the arrow image keeps its layout state.
			holder.name.setText(compound.getUnitName());

			return convertView;
		}
	}

	class ViewHolder {
		private TextView name;
		private ImageView image;
	}

	private class LoadBuildingTask extends
			AsyncTask<Void, Void, Cursor> {
		/**
		 * Fetched when the task is created on the main thread, before doInBackground runs.
		 */
		ContentResolver contentResolver = getContentResolver();

		@Override
		protected Cursor doInBackground(Void... params) {
			// Falls back to an empty user id when none is stored.
			String account = QPIApplication.getString("userId", "");
			// values are bound as arguments; String.valueOf keeps null as "null"
			String selection = "userId = ? AND projectId = ? AND compoundId = ?"
					+ " AND streetId = ? AND blockId = ?";
			// Order must match the five placeholders above: user, project, compound, street,
			// block.
			String[] selectionArgs = { String.valueOf(account),
					String.valueOf(unitBean.getProjectId()),
					String.valueOf(unitBean.getCompoundId()),
					String.valueOf(unitBean.getStreetId()),
					String.valueOf(unitBean.getBlockId()) };

			// These column names are read back by name in onPostExecute.
			String[] projection = { "unitId",
					"unitName",
					"blockId",
					"blockName",
					"streetId",
					"streetName",
					"compoundId",
					"compoundName",
					"projectId" };
			return contentResolver.query(QPIPhoneProvider.BUILDING_URI,
					projection, selection, selectionArgs, null);
		}

		@Override
		protected void onPostExecute(Cursor cursor) {
			super.onPostExecute(cursor);

			if (unitList == null) {
				unitList = new ArrayList<QPIBuilding>();
			} else {
				unitList.removeAll(unitList);
			}

			if (cursor != null) {
				// On an empty cursor moveToFirst fails and isAfterLast is true, so the loop body
				// never runs.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {

					QPIBuilding building = new QPIBuilding();

					building.setProjectId(cursor
							.getString(cursor
									.getColumnIndex("projectId")));
					building.setCompoundId(cursor
							.getString(cursor
									.getColumnIndex("compoundId")));
					building.setCompoundName(cursor
							.getString(cursor
									.getColumnIndex("compoundName")));
					building.setStreetId(cursor.getString(cursor
							.getColumnIndex("streetId")));
					building.setStreetName(cursor.getString(cursor
							.getColumnIndex("streetName")));
					building.setBlockId(cursor.getString(cursor
							.getColumnIndex("blockId")));
					building.setBlockName(cursor.getString(cursor
							.getColumnIndex("blockName")));
					building.setUnitId(cursor
							.getString(cursor
									.getColumnIndex("unitId")));
					building.setUnitName(cursor
							.getString(cursor
									.getColumnIndex("unitName")));

					unitList.add(building);
					cursor.moveToNext();
				}
				// A null cursor leaves the list empty, but the adapter is still told to redraw.
				cursor.close();
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the header layout is handled here; list rows go through onItemClick.
		if (llt == v) {
			Intent intent = new Intent();
			intent.putExtra("type", UNITRESPONSETYPE);
			intent.putExtra("build", unitBean);
			intent.putExtra("compoundlist", compoundList);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled child or one without data leaves this screen open.
		if (RESULT_OK == resultCode) {
			if (null == data) {
				return;
			}
			// The child's intent is forwarded as this screen's result, so the selection reaches
			// the caller in one step.
			if (UNITEQUESTCODE == requestCode || SECUNITEQUESTCODE == requestCode) {
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}

}
