/*
 * Lets the user pick a device brand and returns it to the caller as a QPIBrand under DEVICE_BRAND
 * with RESULT_OK. onCreate reads the optional device-level filter and the add-brand flag, builds
 * the list, then starts LoadBrandTask. That task queries the brand provider off the UI thread and
 * fills brandList on the UI thread, and BrandAdapter draws the rows from that list. A tapped row
 * returns the brand stored in its view tag. When adding is allowed, a name typed in
 * AssertNewItemActivity is returned as a new brand with only its name set.
 */
package com.talvifen.equipment.record.ui;

import android.content.ContentResolver;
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
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.equipment.R;
import com.talvifen.equipment.record.asserts.ui.AssertNewItemActivity;
import com.talvifen.model.QPIBrand;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;

import java.util.ArrayList;

/**
 * 设备品牌选择
 */
public class QPIBrandActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public static final String DEVICE_BRAND = "device_brand";

	/**
	 * Boolean extra; when it is false or absent the right-hand add button is hidden, so no new
	 * brand can be entered.
	 */
	public static final String SHOULD_ADD_NEW_BRAND = "SHOULD_ADD_NEW_BRAND";

	/**
	 * Read from the "device_level" extra; when it is null or empty the query returns brands of
	 * every level.
	 */
	private String deviceLevelId = null;

	private ListView listView = null;
	private BaseAdapter adapter = null;

	private ArrayList<QPIBrand> brandList = null;

	private boolean shouldAddNewBrand = false;

	/**
	 * Request code that lets onActivityResult tell the add-brand screen's result apart from
	 * others.
	 */
	private final int REQUEST_NEW_BRAND = 0x110;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);

		Intent intent = getIntent();
		if (intent != null) {
			deviceLevelId = intent.getStringExtra("device_level");
			shouldAddNewBrand = intent.getBooleanExtra(SHOULD_ADD_NEW_BRAND, false);
		}

		setupViews();

		new LoadBrandTask().execute();
	}

	private void setupViews() {
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.device_brand);

		Button btnRight = (Button) findViewById(R.id.btnRight);
		if (!shouldAddNewBrand) { // 不可以新增品牌
			btnRight.setVisibility(View.GONE);
		} else {
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setText(R.string.add);
		}

		listView = (ListView) findViewById(R.id.listView);
		adapter = new BrandAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onBtnRightClicked(View view) {
		Intent intent = new Intent(this, AssertNewItemActivity.class);
		// Passes the title's string resource id, an int, for the entry screen to label its field.
		intent.putExtra("TV_TEXT", R.string.device_brand);
		startActivityForResult(intent, REQUEST_NEW_BRAND);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed result from the add-brand screen finishes this one; a cancel leaves the
		// list open.
		if (RESULT_OK == resultCode && REQUEST_NEW_BRAND == requestCode) {
			Intent intent = new Intent();
			
			QPIBrand brand = new QPIBrand();
			// The brand built here has a name but no id, because the name was typed rather than
			// chosen from the provider.
			brand.setBrandName(data.getStringExtra("RESULT_VALUE"));

			intent.putExtra(DEVICE_BRAND, brand);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onBtnBackClicked(View view) {
		setResult(RESULT_CANCELED);
		finish();
	}

	private class LoadBrandTask extends AsyncTask<Void, Void, Cursor> {

		@Override
		protected Cursor doInBackground(Void... params) {

			String where = null;
			String[] whereArgs = null;
			// Adds the level condition as a bound argument only when a level was supplied;
			// otherwise where and its arguments stay null and the provider applies no filter.
			if (!PublicFunctions.isStringNullOrEmpty(deviceLevelId)) {
				where = "deviceLevelId=?";
				whereArgs = new String[]{deviceLevelId};
			}
			String cols[] = new String[]{"brandId", "brandName"};

			ContentResolver contentResolver = getContentResolver();
			Cursor cursor = contentResolver.query(QPIPhoneProvider.BRAND_URI, cols, where, whereArgs, null);
			return cursor;

		}

		@Override
		protected void onPostExecute(Cursor cursor) {
			super.onPostExecute(cursor);
			if (brandList == null) {
				brandList = new ArrayList<QPIBrand>();
			} else {
				// Empties the existing list in place, so the adapter, which reads brandList
				// directly, sees the new rows.
				brandList.removeAll(brandList);
			}
			if (cursor != null) {
				// Moving to the first row of an empty cursor leaves it after the last row, so the
				// loop body does not run.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					QPIBrand brand = new QPIBrand();
					brand.setBrandId(cursor.getString(cursor.getColumnIndex("brandId")));
					brand.setBrandName(cursor.getString(cursor.getColumnIndex("brandName")));
					
					brandList.add(brand);
					cursor.moveToNext();
				}
				cursor.close();
			}
			// Also runs when the cursor is null, in which case the list shows as empty.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the brand that getView stored as the row's tag, not brandList by position.
		QPIBrand selectedBrand = (QPIBrand) view.getTag();

		Intent intent = new Intent();
		intent.putExtra(DEVICE_BRAND, selectedBrand);
		setResult(RESULT_OK, intent);
		finish();
	}

	private class BrandAdapter extends BaseAdapter {

		private LayoutInflater inflater = null;

		@Override
		public int getCount() {
			// brandList stays null until the first load finishes, so the list reports no rows
			// before then.
			if (brandList != null) {
				return brandList.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			if (brandList != null) {
				return brandList.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				if (inflater == null) {
					inflater = getLayoutInflater();
				}
				// Rows are inflated only when no recycled view is offered; recycled rows are
				// relabelled below.
				convertView = inflater.inflate(R.layout.single_text_content_list_list_item, null);
			}

			QPIBrand brand = brandList.get(position);

			((TextView) convertView.findViewById(R.id.tv)).setText(brand.getBrandName());
			// Stores the brand on the row so onItemClick can return it.
			convertView.setTag(brand);

			return convertView;
		}
	}
}
