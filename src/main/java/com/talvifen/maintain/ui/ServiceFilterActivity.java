/*
 * Lists the service categories from the content provider and returns the tapped Service to the
 * calling activity under the "service" extra. init binds an adapter to the activity's own list and
 * starts LoadServicesTask. The task queries off the UI thread, then refills that shared list in
 * onPostExecute and notifies the adapter. Because the adapter and the activity hold one ArrayList,
 * a row appears only after the task fills the list.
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
import com.talvifen.model.Service;
import com.talvifen.provider.QPIPhoneProvider;

import java.util.ArrayList;
import java.util.List;

public class ServiceFilterActivity extends BaseFlingActivity implements
		AdapterView.OnItemClickListener {

	private TextView mTvTitle;
	private ListView mListView;
	private ArrayList<Service> mServices;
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
			mTvTitle.setText(getString(R.string.service_cate));
		}
		// The adapter keeps this instance, so the list must be emptied and refilled in place,
		// never reassigned.
		mServices = new ArrayList<Service>();
		((Button) findViewById(R.id.btnRight)).setVisibility(View.GONE);
		mListView = (ListView) findViewById(R.id.listView);
		mAdapter = new ServiceAdapter(this, mServices);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		refreshData();
	}

	private void refreshData() {
		new LoadServicesTask().execute();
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
		// Row position maps straight to the list index, since getView draws row n from element n.
		Service service = mServices.get(position);
		Intent returnIntent = new Intent();
		returnIntent.putExtra("service", service);
		// Only a tap sets RESULT_OK. Leaving by the back button returns the default canceled
		// result.
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	class ViewHolder {
		private TextView name;
		private ImageView image;
	}

	private class ServiceAdapter extends BaseAdapter {
		private Context mContext;
		private List<Service> mServices;

		public ServiceAdapter(Context context, List<Service> services) {
			this.mContext = context;
			this.mServices = services;
		}

		@Override
		public int getCount() {
			return mServices.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the index rather than the Service. Callers read the shared list for data.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates and caches views only when no row is being recycled. The arrow is hidden
			// once at inflation, and reused rows keep it hidden.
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
			Service service = mServices.get(position);
			holder.name.setText(service.getServiceName());
			return convertView;
		}
	}

	private class LoadServicesTask extends AsyncTask<String, Void, Cursor> {

		@Override
		protected Cursor doInBackground(String... params) {
			return getContentResolver().query(QPIPhoneProvider.SERVICE_URI,
					null, null, null, null);
		}

		@Override
		protected void onPostExecute(Cursor result) {
			super.onPostExecute(result);
			// Empties the shared list in place on the UI thread, so each load replaces the earlier
			// rows.
			mServices.removeAll(mServices);
			if (result != null) {
				// An empty cursor leaves isAfterLast true right after moveToFirst, giving zero
				// rows. getColumnIndex returns -1 for a missing name, so the provider must supply
				// serviceId, serviceName and serviceCode.
				result.moveToFirst();
				while (!result.isAfterLast()) {
					Service service = new Service();
					service.setServiceId(result.getString(result
							.getColumnIndex("serviceId")));
					service.setServiceName(result.getString(result
							.getColumnIndex("serviceName")));
					service.setServiceCode(result.getString(result
							.getColumnIndex("serviceCode")));
					mServices.add(service);
					result.moveToNext();
				}
				result.close();
			}
			mAdapter.notifyDataSetChanged();
		}

	}
}
