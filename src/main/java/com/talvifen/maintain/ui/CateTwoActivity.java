/*
 * Shows the second level of the category tree: the children of the category named by the cateId
 * extra. LoadCatesTask fetches them in the background and, on the UI thread, checks each one for
 * children of its own before refreshing the shared list. Tapping a category with children opens
 * CateThreeActivity and waits for its single Cate. Otherwise, or once that pick returns, the
 * chosen chain is sent back under cate as an ArrayList and the screen closes.
 */
package com.talvifen.maintain.ui;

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
import com.talvifen.equipment.R;
import com.talvifen.model.Cate;
import com.talvifen.provider.QPIPhoneProvider;

import java.util.ArrayList;
import java.util.List;

public class CateTwoActivity extends BaseFlingActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView mListView;
	private BaseAdapter mAdapter;
	private TextView mTvTitle;
	private ArrayList<Cate> mCates;
	private ArrayList<Cate> mBackedCates;

	private String mCateParentId;
	private String mField, mArea;

	private ArrayList<String> mUserNames;
	private Button mBtnTextRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);

		Intent intent = getIntent();
		// A missing extra becomes the text null in the query through String.valueOf.
		mCateParentId = intent.getStringExtra("cateId");

		init();
	}

	private void init() {
		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		if (mTvTitle != null) {
			mTvTitle.setText(getString(R.string.second_classification));
			mTvTitle.setOnClickListener(this);
		}
		mField = getString(R.string.all_field);
		mArea = getString(R.string.all_area);

		mCates = new ArrayList<Cate>();
		// Unlike the first level, the chain is always created fresh here.
		mBackedCates = new ArrayList<Cate>();
		if (mUserNames == null) {
			mUserNames = new ArrayList<String>();
		}

				Button rightBtn = (Button) findViewById(R.id.btnRight);
				rightBtn.setVisibility(View.INVISIBLE);

		mListView = (ListView) findViewById(R.id.listView);
		mListView.setAdapter(mAdapter = new CateAdapter(this, mCates));
		mListView.setOnItemClickListener(this);

		refreshData();
	}

	private void refreshData() {
		new LoadCatesTask().execute();
	}

	@Override
	public void onBtnBackClicked(View v) {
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Cate cate = mCates.get(position);

		// Cleared on each tap so that a cancelled third-level pick leaves only the new choice.
		mBackedCates.clear();
		mBackedCates.add(cate);
		if (cate != null && cate.isHasNextLevel()) {
			Intent intent = new Intent(CateTwoActivity.this, CateThreeActivity.class);
			intent.putExtra("cateId", cate.getCateId());

			// The request code is not checked on return.
			this.startActivityForResult(intent, 1);
		} else {
			Intent intent = new Intent();
			// The same list shape as after a deeper pick, just with one entry, so CateOneActivity
			// can append it either way.
			intent.putExtra("cate", mBackedCates);
			setResult(RESULT_OK, intent);

			finish();
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Backing out of CateThreeActivity gives RESULT_CANCELED, and this screen stays open for
		// another tap.
		if (RESULT_OK != resultCode) {
			return;
		}

		if (data == null) {
			return;
		}

		// CateThreeActivity returns a single Cate, which is appended after this level's choice,
		// for example [second, third]; a null extra still returns the one-entry chain.
		Cate maintenanceType = (Cate) data.getSerializableExtra("cate");
		if (maintenanceType != null) {
			mBackedCates.add(maintenanceType);
		}

		Intent intent = new Intent();
		intent.putExtra("cate", mBackedCates);
		setResult(RESULT_OK, intent);

		finish();
	}

	private class LoadCatesTask extends AsyncTask<String, Void, Cursor> {

		@Override
		protected Cursor doInBackground(String... params) {
			// Direct children only, with no project or support-category filter.
			String where = "qpi_cate.cateParentId = ?";

			Cursor c = getContentResolver().query(
					QPIPhoneProvider.CATE_URI,
					null,
					where,
					new String[] { String.valueOf(mCateParentId) },
					"cateName asc ");

			return c;
		}

		@Override
		protected void onPostExecute(Cursor result) {
			super.onPostExecute(result);

			// Emptied in place because the adapter shares this list.
			mCates.removeAll(mCates);
			if (result != null) {
				result.moveToFirst();
				while (result.isAfterLast() == false) {
					Cate maintenanceType = new Cate();
					String cateId = result.getString(result.getColumnIndex("cateId"));
					maintenanceType.setCateId(cateId);
					maintenanceType.setCateName(result.getString(result.getColumnIndex("cateName")));
					maintenanceType.setCateParentId(result.getString(result.getColumnIndex("cateParentId")));

					// Children are counted in CATE_URI, whereas CateOneActivity counts them in
					// CATE_WITH_PROJECT_URI; a count above zero marks the row as expandable.
					String where = "qpi_cate.cateParentId = ?";
					Cursor c = CateTwoActivity.this.getContentResolver().query(QPIPhoneProvider.CATE_URI, null, where, new String[] { String.valueOf(cateId) }, "cateName asc ");

					if (c != null && c.getCount() > 0) {
						maintenanceType.setHasNextLevel(true);
					} else {
						maintenanceType.setHasNextLevel(false);
					}

					if (c != null && !c.isClosed()) {
						c.close();
					}

					mCates.add(maintenanceType);
					result.moveToNext();
				}
				result.close();
			}

			mAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Arrow visibility is never set here, so it stays as inflated.
	 */
	private class CateAdapter extends BaseAdapter {

		private Context mContext;
		private List<Cate> mCates;

		public CateAdapter(Context context, List<Cate> cates) {
			this.mContext = context;
			this.mCates = cates;
		}

		@Override
		public int getCount() {
			return mCates.size();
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
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.text_and_image, null);
				holder.name = (TextView) convertView.findViewById(R.id.tvContent);
				holder.image = (ImageView) convertView.findViewById(R.id.ivArrow);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Cate type = mCates.get(position);

			holder.name.setText(type.getCateName());

			return convertView;
		}

	}

	/**
	 * Caches the row's views in its tag.
	 */
	class ViewHolder {
		private TextView name;
		private ImageView image;
	}

}
