/*
 * Lists the departments read from the local content provider and returns the one the user taps.
 * init sets up the list with an adapter that reads mDeparts, then refreshData starts a task that
 * queries DEPART_URI in the background. On the main thread, the task's onPostExecute refills
 * mDeparts from the cursor and notifies the adapter. onItemClick puts the chosen Depart in the
 * result intent under "depart" and finishes with RESULT_OK.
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
import com.talvifen.model.Depart;
import com.talvifen.provider.QPIPhoneProvider;

import java.util.ArrayList;
import java.util.List;

public class ChooseDepartActivity extends BaseFlingActivity implements
		AdapterView.OnItemClickListener {
	private TextView mTvTitle;
	private ListView mListView;
	/**
	 * The adapter holds this same list instance, so the load task must change its contents in
	 * place rather than replace it.
	 */
	private ArrayList<Depart> mDeparts;
	private BaseAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		init();
	}

	private void init() {
		mTvTitle = ((TextView) findViewById(R.id.tvTitle));
		if (mTvTitle != null) {
			mTvTitle.setText(getString(R.string.depart));
		}
		mDeparts = new ArrayList<Depart>();

		((Button) findViewById(R.id.btnRight)).setVisibility(View.GONE);

		mListView = (ListView) findViewById(R.id.listView);
		// The adapter gets the reference to mDeparts, so later changes to that list show up after
		// notifyDataSetChanged.
		mListView.setAdapter(mAdapter = new DepartAdapter(this,mDeparts));
		mListView.setOnItemClickListener(this);
		refreshData();
	}

	private void refreshData() {
		// Each call starts a new query task, and its results replace the list contents.
		new LoadDepartTask().execute();
	}

	@Override
	public void onBtnBackClicked(View v) {
		this.finish();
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
		// The position indexes mDeparts directly, which works because the adapter draws its rows
		// from the same list.
		Depart depart = mDeparts.get(position);
		Intent intent = new Intent();
		intent.putExtra("depart", depart);
		setResult(RESULT_OK, intent);
		finish();
	}
	class ViewHolder {
		private ImageView image;
		private TextView name;
	}

	private class DepartAdapter extends BaseAdapter {
		private Context mContext;
		private List<Depart> mServices;

		public DepartAdapter(Context mContext, List<Depart> services) {
			super();
			this.mContext = mContext;
			this.mServices = services;
		}

		@Override
		public int getCount() {
			return mServices.size();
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
			View rowView = convertView;
			// Views are inflated and looked up only for new rows. Recycled rows reuse the holder
			// stored in their tag.
			if (rowView == null) {
				holder = new ViewHolder();
				rowView = LayoutInflater.from(mContext).inflate(
						R.layout.text_and_image, null);
				holder.name = (TextView) rowView.findViewById(R.id.tvContent);
				holder.image = (ImageView) rowView.findViewById(R.id.ivArrow);
				// The arrow icon in this shared row layout is hidden for every department row.
				holder.image.setVisibility(View.GONE);
				rowView.setTag(holder);
			} else {
				holder = (ViewHolder) rowView.getTag();
			}
			Depart service = mServices.get(position);
			holder.name.setText(service.getDepartName());
			return rowView;
		}

	}
	private class LoadDepartTask extends AsyncTask<String, Void, Cursor> {
		@Override
		protected Cursor doInBackground(String... params) {
			// Runs off the main thread. A null projection and selection return all columns of all
			// rows.
			return getContentResolver().query(
					QPIPhoneProvider.DEPART_URI, null, null,
					null, null);
		}

		@Override
		protected void onPostExecute(Cursor result) {
			super.onPostExecute(result);
			// Removing the list from itself empties it. This happens before the null check, so if
			// the query fails the list ends up empty.
			mDeparts.removeAll(mDeparts);
			if (result != null) {
				// On an empty cursor, isAfterLast is true right after moveToFirst, so no rows are
				// added.
				result.moveToFirst();
				while (!result.isAfterLast()) {
					Depart depart = new Depart();
					// Columns are looked up by name, so the provider must expose "departId" and
					// "departName".
					depart.setDepartId(result.getString(result
							.getColumnIndex("departId")));
					depart.setDepartName(result.getString(result
							.getColumnIndex("departName")));
					mDeparts.add(depart);
					result.moveToNext();
				}
				result.close();
			}
			// onPostExecute runs on the main thread, where the adapter can be notified of the new
			// contents.
			mAdapter.notifyDataSetChanged();

		}
	}
}
