/*
 * A filter screen lists the streets of one compound from the local building provider, using the
 * "street", "compoundlist" and "sectype" extras. Each onResume runs a background query for the
 * current user and for the project and compound of the street extra, then refills the shared list.
 * Tapping a street opens the building filter. The header row returns result type "1" with the
 * passed street, and any OK result from a child screen is passed up unchanged before this screen
 * finishes. With a sectype, back opens the compound filter instead of finishing.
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

public class EquipStreetFilterActivity extends BaseFlingActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
		
	/**
	 * Request codes tell the building-filter child (1) apart from the compound-filter child (2) in
	 * onActivityResult.
	 */
	private static final int STREETEQUESTCODE = 1;
	/**
	 * Sent as "type" when the user picks the whole street list through the header row.
	 */
	private static final String STREETRESPONSETYPE = "1";
	private static final int SECSTREETEQUESTCODE = 2;
	/**
	 * The background query reads its project and compound ids, so the "street" extra must be
	 * present.
	 */
	private QPIBuilding streetBean = null;
	private ListView mListView;
	private ArrayList<QPIBuilding> streetList;
	private BaseAdapter mAdapter;
	private ArrayList<QPIBuilding> compoundList;
	private String secType = null;
	private LinearLayout llt = null;
	private TextView tvs;
	private TextView grayLine;
	private TextView mTvTitle;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		Intent intent = getIntent();
		streetBean = (QPIBuilding) intent.getSerializableExtra("street");
		compoundList = (ArrayList<QPIBuilding>) intent.getSerializableExtra("compoundlist");
		secType = intent.getStringExtra("sectype");
		init();
	}
	
	private void init(){
		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		if (null != mTvTitle) {
			mTvTitle.setText(getString(R.string.filter));
		}
		ImageView iv=(ImageView) findViewById(R.id.titleImage);
		iv.setBackgroundResource(R.drawable.filter_image_up);
		iv.setVisibility(View.VISIBLE);
		Button titleRight = (Button) findViewById(R.id.btnRight);
		titleRight.setVisibility(View.INVISIBLE);
		mListView = (ListView) findViewById(R.id.listView);
		// The adapter holds this same list instance, and onPostExecute clears and refills it in
		// place, so notifyDataSetChanged shows the new rows.
		streetList = new ArrayList<QPIBuilding>(); 
		mAdapter = new EquipAdapter(this,streetList);
		mListView.setAdapter(mAdapter);
		mListView.setDivider(getResources().getDrawable(R.color.darker_gray));
		mListView.setDividerHeight(1);
		mListView.setOnItemClickListener(this);
		llt = (LinearLayout) findViewById(R.id.sslayout);
		llt.setOnClickListener(this);
		llt.setVisibility(View.VISIBLE);
		tvs = (TextView) findViewById(R.id.tvs);
		tvs.setText(getResources().getString(R.string.equip_all_street_text));
		grayLine = (TextView) findViewById(R.id.gray_line);
		grayLine.setVisibility(View.VISIBLE);
	}
	
	private void refreshData() {
		// A new task runs on each call, because an AsyncTask instance can be executed only once.
		new LoadBuildingTask().execute();
	}
	
	class ViewHolder {
		private TextView name;
		private ImageView image;
	}
	
	@Override
	public void onBtnBackClicked(View view) {
		// With no sectype, back just closes the screen. Otherwise it opens the compound filter
		// with request code 2, and an OK result from it is forwarded.
		if(PublicFunctions.isStringNullOrEmpty(secType)){
			finish();
		}else{
			Intent intent = new Intent();
			intent.setClass(this, EquipCompoundFilterActivity.class);
			intent.putExtra("compoundlist", compoundList);
			intent.putExtra("sectype", secType);
			intent.putExtra("compound", streetBean);
			startActivityForResult(intent, SECSTREETEQUESTCODE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here refreshes the list on first display and again each time a child screen
		// returns.
		refreshData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes streetList directly, which matches the adapter's rows because both use
		// the same list.
		QPIBuilding street = streetList.get(position);
		Intent intent = new Intent(this,EquipBuildingFilterActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("building", street);
		bundle.putSerializable("compoundlist", compoundList); 
		intent.putExtras(bundle);
		startActivityForResult(intent, STREETEQUESTCODE);
	}
	
	@Override
	public void onClick(View view) {
		// Only the header row is handled; it returns type "1", the street extra and the compound
		// list.
		if(llt == view){
			Intent intent = new Intent();
			intent.putExtra("type", STREETRESPONSETYPE);
			intent.putExtra("build", streetBean);
			intent.putExtra("compoundlist", compoundList);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		// Cancelled results and OK results with no data are ignored, and this screen stays open.
		if(RESULT_OK == resultCode){
			if(null == data){
				return;
			}
			if(STREETEQUESTCODE == requestCode){
				setResult(RESULT_OK, data);
				finish();
			}else if(SECSTREETEQUESTCODE == requestCode){
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}
	
	private class EquipAdapter extends BaseAdapter {

		private Context mContext;
		private ArrayList<QPIBuilding> mLists;

		public EquipAdapter(Context context,ArrayList<QPIBuilding> lists) {
			mContext = context;
			mLists = lists;
		}

		@Override
		public int getCount() {
			// Both branches return the size, so an empty list gives 0.
			return mLists.size() == 0 ? 0 : mLists.size();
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
			ViewHolder holder;
			View view = null;
			// Rows are reused: a new view gets a holder stored in its tag, and a recycled view
			// gets its holder back from the tag.
			if(convertView == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(R.layout.text_and_image, null);
				holder.name = (TextView) view.findViewById(R.id.tvContent);
				holder.image = (ImageView) view.findViewById(R.id.ivArrow);
				view.setTag(holder);
           } else {
        	   view = convertView;
        	   holder = (ViewHolder) convertView.getTag();
           }
			QPIBuilding street = (QPIBuilding)mLists.get(position);
			holder.name.setText(street.getStreetName());
			return view;
		}
	}
	
	private class LoadBuildingTask extends AsyncTask<Void, Void, Cursor> {

		/**
		 * The resolver is taken when the task is created, on the thread calling refreshData.
		 */
		ContentResolver contentResolver = EquipStreetFilterActivity.this.getContentResolver();

		@Override
		protected Cursor doInBackground(Void... arg0) {
		// The three placeholders are bound in order to userId, projectId and compoundId; userId
		// comes from the application store with "" as default.
		String where = "userId = ?  AND projectId = ? AND compoundId = ?";
		String[] whereArgs = { String.valueOf(QPIApplication.getString("userId","")),
				String.valueOf(streetBean.getProjectId()), String.valueOf(streetBean.getCompoundId()) };
        	Cursor cursor = contentResolver.query(QPIPhoneProvider.BUILDING_URI,
                    new String[] { "streetId","streetName","compoundId",
    				"compoundName","projectId"}, where, whereArgs, null);
			return cursor;
		}

		@Override
		protected void onPostExecute(Cursor result) {
			super.onPostExecute(result);
			// The list is cleared in place rather than replaced, so the adapter keeps its
			// reference.
			if (streetList == null) {
				streetList = new ArrayList<QPIBuilding>();
			} else {
				// Removing all of its own elements empties the list.
				streetList.removeAll(streetList);
			}
			if (result != null) {
				// The query returns zero or more rows; each one becomes a QPIBuilding with the
				// five projected columns.
				result.moveToFirst();
				while (!result.isAfterLast()) {
					QPIBuilding building = new QPIBuilding();
					building.setProjectId(result.getString(result.getColumnIndex("projectId")));
					building.setCompoundId(result.getString(result.getColumnIndex("compoundId")));
					building.setCompoundName(result.getString(result.getColumnIndex("compoundName")));
					building.setStreetId(result.getString(result.getColumnIndex("streetId")));
					building.setStreetName(result.getString(result.getColumnIndex("streetName")));
					streetList.add(building);
					result.moveToNext();
				}
				// The cursor is closed once its rows are copied into the list.
				result.close();
			}
			// Runs even when the cursor is null, so the list then shows empty.
			mAdapter.notifyDataSetChanged();
		}
	}
}
