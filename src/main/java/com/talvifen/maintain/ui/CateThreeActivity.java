/*
 * Lists the children of the category whose id arrives in the cateId extra, sorted by name, and
 * returns the tapped one to CateTwoActivity. init starts LoadCatesTask, which queries in the
 * background and then fills, on the UI thread, the list the adapter shares. A tap sets a single
 * Cate as the result and finishes.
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

public class CateThreeActivity extends BaseFlingActivity implements AdapterView.OnItemClickListener {

	private ListView mListView;
	private BaseAdapter mAdapter;
	private TextView mTvTitle;
	private ArrayList<Cate> mCates;
	private ArrayList<Cate> mBackedCates;

	private String mCateParentId;

	private ArrayList<String> mUserNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);

		Intent intent = getIntent();
		// If the extra is missing, String.valueOf turns the null into the text null, and that text
		// becomes the query argument.
		mCateParentId = intent.getStringExtra("cateId");

		init();
	}

	private void init() {
		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		if (mTvTitle != null) {
			mTvTitle.setText(getString(R.string.third_classification));
		}

		mCates = new ArrayList<Cate>();
		if (mBackedCates == null) {
			mBackedCates = new ArrayList<Cate>();
		}
		if (mUserNames == null) {
			mUserNames = new ArrayList<String>();
		}

				Button rightBtn = (Button) findViewById(R.id.btnRight);
				// GONE removes the button from the layout, unlike the INVISIBLE used by the other
				// two levels.
				rightBtn.setVisibility(View.GONE);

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
		// Finishing without a result reports RESULT_CANCELED, which CateTwoActivity ignores, so it
		// stays open.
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
		// The result is one Cate, not a list; CateTwoActivity appends it to its own chain.
		Cate cate = mCates.get(position);
		Intent intent = new Intent();
		intent.putExtra("cate", cate);
		setResult(RESULT_OK, intent);

		finish();
	}

	private class LoadCatesTask extends AsyncTask<String, Void, Cursor> {

		@Override
		protected Cursor doInBackground(String... params) {
			// Direct children of mCateParentId only, with no project or support-category filter.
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

			// Emptied in place because the adapter holds this same list.
			mCates.removeAll(mCates);
			if (result != null) {
				result.moveToFirst();
				while (result.isAfterLast() == false) {
					Cate maintenanceType = new Cate();
					// Fields are copied one by one, including manHour, and no child lookup is
					// made, so hasNextLevel is never set here.
					maintenanceType.setCateId(result.getString(result.getColumnIndex("cateId")));
					maintenanceType.setCateName(result.getString(result.getColumnIndex("cateName")));
					maintenanceType.setCateParentId(result.getString(result.getColumnIndex("cateParentId")));
					maintenanceType.setManHour(result.getString(result.getColumnIndex("manHour")));

					mCates.add(maintenanceType);
					result.moveToNext();
				}
				result.close();
			}

			mAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Rows show only the category name.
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

								// Set once when the row is inflated; nothing turns it back on, so
								// recycled rows keep it hidden.
								holder.image.setVisibility(View.GONE);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Cate type = mCates.get(position);

			holder.name.setText(type.getCateName());

			return convertView;
		}

	}

	class ViewHolder {
		private TextView name;
		private ImageView image;
	}

}
