/*
 * Shows a list of cities read from the content provider and returns the one the user taps to the
 * calling activity. onCreate builds the list with an adapter that starts out empty, then starts
 * LoadCityRunnable, which runs the query on a worker thread and hands the rows to the UI thread
 * through runOnUiThread. There the shared cityList field is replaced and the adapter is told to
 * redraw. Each row view carries its QPICity as its tag, so onItemClick reads the city from the
 * tapped view and returns it under CITY_SELECTED.
 */
package com.talvifen.equipment.record.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.equipment.R;
import com.talvifen.model.QPICity;
import com.talvifen.provider.QPIPhoneProvider;

import java.util.ArrayList;

public class QPICitySelectionActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Extra key under which the tapped QPICity is put in the result intent.
	 */
	protected static final String CITY_SELECTED = "CITY_SELECTED";
	/**
	 * Null before loading finishes, and also when the query gives no rows; it is written only on
	 * the UI thread, in onPostExecuse.
	 */
	private ArrayList<QPICity> cityList = null;
	private BaseAdapter adapter = null;
	private ListView listView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		setupViews();
		// setupViews runs first, so the adapter already exists when the worker posts its result
		// back; until then the list shows no rows.
		new Thread(new LoadCityRunnable()).start();
	}

	private void setupViews() {
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.city_list);
		Button rightButton = (Button) findViewById(R.id.btnRight);
		rightButton.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.listView);
		adapter = new CityAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onBtnBackClicked(View sender) {
		setResult(RESULT_CANCELED);
		finish();
	}

	private class CityAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater = null;

		/**
		 * A null cityList counts as zero rows, so nothing is drawn before the load finishes or
		 * when there are no cities.
		 */
		public int getCount() {
			if (cityList != null) {
				return cityList.size();
			}
			return 0;
		}

		public Object getItem(int position) {
			if (cityList != null) {
				return cityList.get(position);
			}
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				if (layoutInflater == null) {
					layoutInflater = getLayoutInflater();
				}
				convertView = layoutInflater
						.inflate(R.layout.single_text_content_list_list_item,
								null);
			}

			QPICity city = cityList.get(position);
			TextView tv = (TextView) convertView.findViewById(R.id.tv);
			tv.setText(city.getCityName());

			// The tag lets onItemClick get the city straight from the tapped view.
			convertView.setTag(city);
			return convertView;
		}

	}

	private class LoadCityRunnable implements Runnable {

		@Override
		public void run() {
			// Only the query runs on this worker thread; the list field and the adapter are
			// changed on the UI thread.
			final ArrayList<QPICity> cityList = doInBackground();
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					onPostExecuse(cityList);
				}
			});
		}

		private ArrayList<QPICity> doInBackground() {
			Cursor cursor = getContentResolver().query(
					QPIPhoneProvider.CITY_URI, null, null, null,
					"cityProvince ASC, cityName ASC ");
			if (cursor != null) {
				ArrayList<QPICity> cityList = new ArrayList<QPICity>();
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
						.moveToNext()) {
					QPICity city = new QPICity();

					city.setCityId(cursor.getString(cursor
							.getColumnIndex("cityId")));
					city.setCityName(cursor.getString(cursor
							.getColumnIndex("cityName")));
					city.setCityCode(cursor.getString(cursor
							.getColumnIndex("cityCode")));

					cityList.add(city);
				}
				cursor.close();
				return cityList;
			}
			// A null cursor gives null, which onPostExecuse handles the same way as an empty list.
			return null;
		}

		private void onPostExecuse(ArrayList<QPICity> cityList) {
			// A non-empty result is copied into a new list; an empty one is stored as null so that
			// getCount returns 0.
			if (cityList != null && cityList.size() > 0) {
				QPICitySelectionActivity.this.cityList = new ArrayList<QPICity>(
						cityList);
			} else {
				QPICitySelectionActivity.this.cityList = null;
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// If the tapped row has no city, the activity finishes without setting a result.
		QPICity city = (QPICity) view.getTag();
		if(city!=null){
			Intent intent = new Intent();
			intent.putExtra(CITY_SELECTED, city);
			setResult(RESULT_OK,intent);
		}
		finish();
	}

}
