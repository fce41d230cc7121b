/*
 * Two-pane category picker: the left list shows distinct domains, and the right list shows the
 * categories within the selected domain. LoadCategoryTask loads both lists off the UI thread from
 * the distinct QPI list provider, filtered by the current user and, when the project has one, by
 * the project's property. The first main-list row to be drawn selects itself and triggers the
 * first category load. Picking a category opens QPISelectionActivity with the chosen domain and
 * category, and a RESULT_OK reply is passed straight back to this activity's caller. mField holds
 * the selected domain and lastMainCategory the highlighted row.
 */
package com.talvifen.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;

import java.util.ArrayList;
import java.util.List;

public class QPIFilterCategoryActivity extends BaseFlingActivity implements AdapterView.OnItemClickListener {

	/**
	 * Request code for QPISelectionActivity. onActivityResult acts on replies with this code only.
	 */
	public static final int REQUEST_QPI_ID = 101;

	private Context mContext;
	private List<String> mMainCategoryList;
	private List<String> mSubCategoryList;

	private ListView mLstMainCategory;

	private ListView mLstSubCategory;
	/**
	 * Given explicit bounds in initViews because setCompoundDrawables, unlike the
	 * WithIntrinsicBounds variant, draws nothing when a drawable has no bounds.
	 */
	Drawable categoryIndicatorDrawable = null;
	private BaseAdapter mMainCategoryAdapter;
	private BaseAdapter mSubCategoryAdapter;

	private TextView mTvTitle;
	/**
	 * Row view currently highlighted in the main list. It stays null until the first row is drawn,
	 * and MainCategoryAdapter.getView relies on that to detect the first render.
	 */
	private TextView lastMainCategory;
	/**
	 * Read once in initViews. While it is null or empty, LoadCategoryTask adds no qpiproperty
	 * condition.
	 */
	private String projectProperty=null;

	private String mField;
	private String mCategory;

	/**
	 * Passed unchanged to QPISelectionActivity. It is 252 when the launching intent lacks the
	 * extra or there is no intent.
	 */
	private int activityType = 252;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter_category);
		mContext = this;
		Intent intent = getIntent();
		if(intent!=null ){
			activityType = intent.getIntExtra("QPI ACTIVITY TYPE EXTRA NAME", 252);
		}
		initViews();
		initLists();
	}

	private void initViews() {
		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		if (null != mTvTitle) {
			mTvTitle.setText(getString(R.string.select_category));
		}
		categoryIndicatorDrawable = getResources().getDrawable(R.drawable.task_list_filter_category_indicator_icon);
		categoryIndicatorDrawable.setBounds(0, 0, categoryIndicatorDrawable.getMinimumWidth(), categoryIndicatorDrawable.getMinimumHeight());
		Button btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setVisibility(View.GONE);

		mLstMainCategory = (ListView) findViewById(R.id.lst_main_category);
		mMainCategoryAdapter = new MainCategoryAdapter();
		mLstMainCategory.setAdapter(mMainCategoryAdapter);
		mLstMainCategory.setOnItemClickListener(this);

		mLstSubCategory = (ListView) findViewById(R.id.lst_sub_category);
		mSubCategoryAdapter = new SubCategoryAdapter();
		mLstSubCategory.setAdapter(mSubCategoryAdapter);
		mLstSubCategory.setOnItemClickListener(this);
		String id = QPIApplication.sharedPreferences.getString("projectId", null);
		// The selection is built by concatenating the stored project and user ids into quoted
		// literals.
		String projectWhere = "projectId='" + id + "' AND userId='" + QPIApplication.getString("userId", "") + "'";
		Cursor cursor = getContentResolver().query(QPIPhoneProvider.PROJECT_TABLE_URI, new String[]
				{ "projectProperty" }, projectWhere, null, null);
		if (null != cursor) {
			cursor.moveToFirst();
			// The break means at most one row is read. On an empty cursor isAfterLast is already
			// true, so projectProperty stays null.
			while (!cursor.isAfterLast()) {
				projectProperty=cursor.getString(cursor.getColumnIndex("projectProperty"));
				break;
			}
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	private void initLists() {
		// Placeholder domain until the first main row is drawn and overwrites it with the real
		// first domain.
		mField = getString(R.string.all_field);
		mMainCategoryList = new ArrayList<String>();
		// A null filter name makes the task project and read the domain column, producing the main
		// list.
		new LoadCategoryTask(null, new onLoadCategoryListener() {

			@Override
			public void onLoadCategoryCallBack(List<String> fieldList) {

				// The callback comes from onPostExecute, which already runs on the UI thread, so
				// the adapter can be notified directly.
				mMainCategoryList.clear();
				mMainCategoryList.addAll(fieldList);
				mMainCategoryAdapter.notifyDataSetChanged();


			}
		}).execute();
	}
	/**
	 * Reloads the right-hand list for the domain currently in mField. The all-category string is
	 * passed as the filter name, which makes the task restrict by domain and read the category
	 * column.
	 */
	private void refreshSubCategory() {
		// The list is emptied until the load finishes, so the sub-list can briefly show
		// no rows.
		if (null == mSubCategoryList) {
			mSubCategoryList = new ArrayList<String>();
		}
		mSubCategoryList.clear();
		mSubCategoryAdapter.notifyDataSetChanged();
		// Besides resetting the selection, this value becomes the task's filter name and decides
		// which column is read.
		mCategory = getString(R.string.all_category);
		new LoadCategoryTask(mCategory, new onLoadCategoryListener() {

			@Override
			public void onLoadCategoryCallBack(List<String> categoryList) {

				mSubCategoryList.clear();
				mSubCategoryList.addAll(categoryList);
				QPIFilterCategoryActivity.this.runOnUiThread( new Runnable() {

					@Override
					public void run() {
						mSubCategoryAdapter.notifyDataSetChanged();
					}
				});
			}
		}).execute();
	}


	/**
	 * Holds the row's text view and is shared by both adapters. It is stored in the row's tag so
	 * recycled rows skip findViewById.
	 */
	class ViewHolder {
		private TextView txtCategoryName;
	}

	class MainCategoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return (null == mMainCategoryList) ? 0 : mMainCategoryList.size();
		}

		@Override
		public Object getItem(int position) {
			return (null == mMainCategoryList) ? null : mMainCategoryList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(QPIFilterCategoryActivity.this).inflate(R.layout.filter_main_category,
						null);
				holder.txtCategoryName = (TextView) convertView.findViewById(R.id.txt_category_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String fieldName = mMainCategoryList.get(position);
			holder.txtCategoryName.setText(fieldName);

			// The first field is selected by default and its categories are loaded.
			if(position==0 && null == QPIFilterCategoryActivity.this.lastMainCategory){
				TextView categoryView=holder.txtCategoryName;
				if (null != categoryView) {
					categoryView.setCompoundDrawables(categoryIndicatorDrawable, null, null, null);
					categoryView.setBackgroundColor(getResources().getColor(R.color.white));
					QPIFilterCategoryActivity.this.lastMainCategory = categoryView;
				}
				// mField must be set before refreshSubCategory, because the background query reads
				// mField to build its domain condition.
				QPIFilterCategoryActivity.this.mField=mMainCategoryList.get(0);
				refreshSubCategory();

			}
			return convertView;
		}
	}

	class SubCategoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return (null == mSubCategoryList) ? 0 : mSubCategoryList.size();
		}

		@Override
		public Object getItem(int position) {
			return (null == mSubCategoryList) ? null : mSubCategoryList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(QPIFilterCategoryActivity.this).inflate(R.layout.filter_sub_category,
						null);
				holder.txtCategoryName = (TextView) convertView.findViewById(R.id.txt_sub_category_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Guards against a stale position, since refreshSubCategory clears the list before the
			// reload arrives.
			if (position < mSubCategoryList.size()) {
				String categoryName = mSubCategoryList.get(position);
				holder.txtCategoryName.setText(categoryName);
			}

			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// One listener serves both lists, and the list's view id decides which branch runs.
		if (parent.getId() == R.id.lst_main_category) {

			TextView categoryView = (TextView) view.findViewById(R.id.txt_category_name);
			// Tapping the row that is already highlighted does nothing, so no duplicate reload
			// starts.
			if (categoryView == lastMainCategory) {
				return;
			}
			if (null != categoryView) {
				categoryView.setCompoundDrawables(categoryIndicatorDrawable, null, null, null);
				categoryView.setBackgroundResource(R.drawable.task_list_item_bg);
				if (null != lastMainCategory) {
					// Moves the highlight: the new row gains the indicator and selected
					// background, and the old row loses both.
					lastMainCategory.setCompoundDrawables(null, null, null, null);
					lastMainCategory.setBackgroundResource(R.drawable.task_list_item_bg_normal);
				}
				lastMainCategory = categoryView;
			}

			mField = mMainCategoryList.get(position);
			refreshSubCategory();
		}
		if (parent.getId() == R.id.lst_sub_category) {

			mCategory = mSubCategoryList.get(position);
			Intent intent = new Intent(this,QPISelectionActivity.class);
			// Property and check-object filters are sent empty, so only domain and category narrow
			// the selection.
			intent.putExtra("FILTER_PROPERTY", "");
			intent.putExtra("FILTER_CHECK_OBJECT", "");
			intent.putExtra("FILTER_DOMAIN", mField);
			intent.putExtra("FILTER_CATEGORY", mCategory);
			intent.putExtra("QPI ACTIVITY TYPE EXTRA NAME", activityType);
			startActivityForResult(intent, REQUEST_QPI_ID);

		}

	}

	@Override
	public void onBtnBackClicked(View v) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed selection is forwarded, and this picker then closes. Any other reply
		// leaves the picker open for another choice.
		if (requestCode == REQUEST_QPI_ID && resultCode == RESULT_OK) {

			setResult(RESULT_OK, data);
			finish();
		}
	}

	protected interface onLoadCategoryListener {
		public void onLoadCategoryCallBack(List<String> fieldList);
	}

	/**
	 * Queries distinct values in doInBackground and collects them into mList. onPostExecute then
	 * hands mList to the listener on the UI thread.
	 */
	private class LoadCategoryTask extends AsyncTask<Void, Void, Cursor> {

		private String mFilterName;
		private onLoadCategoryListener listener;
		private List<String> mList;

		public LoadCategoryTask(String filterName, onLoadCategoryListener listener) {
			this.listener = listener;
			mFilterName = filterName;
		}

		@Override
		protected Cursor doInBackground(Void... params) {
			String userId = QPIApplication.sharedPreferences.getString("userId", null);

			mList = new ArrayList<String>();
			// Base condition: non-standard entries, where standardFlag is '0' or NULL, belonging
			// to the stored user.
			String whereString = "(standardFlag=\'0\' or standardFlag IS  NULL) AND userId=\'" + userId + "\'";
			if (!PublicFunctions.isStringNullOrEmpty(projectProperty)) {
				whereString = whereString + " AND qpiproperty=\'"+ projectProperty + "\'";
			}


			String[] projection = null;
			if (!PublicFunctions.isStringNullOrEmpty(mFilterName)) {
				// Apostrophes in the domain are doubled so the value stays a valid single-quoted
				// SQL literal.
				whereString = whereString + " AND domain=\'" + mField.replace("'", "''") + "\'";
				//由于查询结果中没有domain这个字段，所以这里在获取分类时，需要切换到category字段
				projection = new String[]{"category"};
			} else {
				projection = new String[]{"domain"};
			}



			Cursor cursor = mContext.getContentResolver().query(QPIPhoneProvider.QPI_LIST_DISTINCT_URI 	, projection,
					whereString, null,null);

			// The column to read must match the projection chosen above. A null filter name keeps
			// "domain", and the all-category string switches to "category".
			String colName = "domain";

			if (PublicFunctions.getResourceString(mContext, R.string.all_field).equals(mFilterName)) {
				colName = "domain";
			} else if (PublicFunctions.getResourceString(mContext, R.string.all_category).equals(mFilterName)) {
				colName = "category";
			}

			if (null != cursor) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					String value = cursor.getString(cursor.getColumnIndex(colName));
					// Drops duplicates and null or empty values, keeping first-seen order.
					if (!mList.contains(value) && !PublicFunctions.isStringNullOrEmpty(value)) {
						mList.add(value);
					}
					cursor.moveToNext();
				}
				cursor.close();
			}

			// The cursor is already closed at this point, and onPostExecute ignores it and uses
			// mList instead.
			return cursor;
		}

		@Override
		protected void onPostExecute(Cursor result) {
			super.onPostExecute(result);
			listener.onLoadCategoryCallBack(mList);
		}
	}
}
