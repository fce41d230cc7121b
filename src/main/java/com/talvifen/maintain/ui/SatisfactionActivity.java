/*
 * Lists the satisfaction choices held by the content provider and hands the tapped one back to the
 * calling activity. init builds the views, gives the adapter the activity's own list, and starts
 * LoadSatisfactionsTask. The task queries on a background thread, then on the UI thread it refills
 * that same list and notifies the adapter. A tap puts the chosen Satisfaction into a result Intent
 * under "satisfaction" and finishes.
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
import com.talvifen.model.Satisfaction;
import com.talvifen.provider.QPIPhoneProvider;

import java.util.ArrayList;
import java.util.List;

public class SatisfactionActivity extends BaseFlingActivity implements
		AdapterView.OnItemClickListener {

	private TextView mTvTitle;
	private ListView mListView;
	private ArrayList<Satisfaction> mSatisfactions;
	private BaseAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		init();
	}

	private void init() {
		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		if (mTvTitle != null) {
			mTvTitle.setText(getString(R.string.satisfaction));
		}
		// Created before the adapter, which keeps this exact instance. Replacing the list later
		// would leave the adapter drawing the old one.
		mSatisfactions = new ArrayList<Satisfaction>();
		((Button) findViewById(R.id.btnRight)).setVisibility(View.GONE);
		mListView = (ListView) findViewById(R.id.listView);
		mAdapter = new SatisfactionAdapter(this, mSatisfactions);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		refreshData();
	}

	private void refreshData() {
		new LoadSatisfactionsTask().execute();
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes mSatisfactions directly. This holds because the adapter draws row n
		// from element n of the same list.
		Satisfaction satisfaction = mSatisfactions.get(position);
		Intent returnIntent = new Intent();
		returnIntent.putExtra("satisfaction",satisfaction);
		// The caller gets RESULT_OK only through a tap. The back button finishes with the default
		// canceled result.
		setResult(RESULT_OK,returnIntent);
		finish();
	}

	class ViewHolder {
		private TextView name;
		private ImageView image;
	}

	private class SatisfactionAdapter extends BaseAdapter {
		private Context mContext;
		private List<Satisfaction> mSatisfactions;

		public SatisfactionAdapter(Context context,
				List<Satisfaction> satisfactions) {
			this.mContext = context;
			this.mSatisfactions = satisfactions;
		}

		@Override
		public int getCount() {
			return mSatisfactions.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the index itself, not the Satisfaction. Row data is read from the list
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A null convertView means no row is being recycled. A new row is inflated, its arrow
			// is hidden once, and its lookups are cached in a ViewHolder tag. Recycled rows reuse
			// that tag and keep the arrow hidden.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.text_and_image, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.tvContent);
				holder.image = (ImageView) convertView
						.findViewById(R.id.ivArrow);
				holder.image.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Satisfaction satisfaction = mSatisfactions.get(position);
			holder.name.setText(satisfaction.getSatisfactionName());
			return convertView;
		}
	}

	private class LoadSatisfactionsTask extends
			AsyncTask<String, Void, Cursor> {

		@Override
		protected Cursor doInBackground(String... params) {
			return getContentResolver().query(QPIPhoneProvider.SATISFACTION_URI,
					null, null, null, null);
		}

		@Override
		protected void onPostExecute(Cursor result) {
			super.onPostExecute(result);
			// Runs on the UI thread. removeAll with the list itself as argument empties it in
			// place, so a repeated load replaces the rows instead of appending to them.
			mSatisfactions.removeAll(mSatisfactions);
			if (result != null) {
				// On an empty cursor moveToFirst fails and isAfterLast is already true, so no rows
				// are added. getColumnIndex returns -1 for an absent name, so the provider must
				// supply satisfactionId and satisfactionName.
				result.moveToFirst();
				while (!result.isAfterLast()) {
					Satisfaction satisfaction = new Satisfaction();
					satisfaction.setSatisfactionId(result.getString(result
							.getColumnIndex("satisfactionId")));
					satisfaction
							.setSatisfactionName(result.getString(result
									.getColumnIndex("satisfactionName")));
					mSatisfactions.add(satisfaction);
					result.moveToNext();
				}
				result.close();
			}
			mAdapter.notifyDataSetChanged();
		}

	}
}
