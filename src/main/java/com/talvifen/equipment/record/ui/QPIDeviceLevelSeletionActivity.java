/*
 * Lets the user pick a device level from a tree stored in the content provider, one tier per
 * screen. Each instance lists the children of the level passed in DEVICE_LEVEL_PARENT, or the root
 * levels when there is none; the list is loaded on a worker thread into deviceLevelList. A tap
 * returns the level at once when SHOULD_ONLY_SELECT_ONE_LEVEL is set. Otherwise the level's
 * children are queried: a level without children is returned, and a level with children opens a
 * new instance of this screen one tier down. A child screen's OK result is passed back unchanged,
 * so the choice travels up through every open screen. With SHOULD_ADD_NEW_LEVEL, the add button
 * asks AssertNewItemActivity for a name and returns a new level that holds only that name.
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
import com.talvifen.equipment.record.asserts.ui.AssertNewItemActivity;
import com.talvifen.model.QPIDeviceLevel;
import com.talvifen.provider.QPIPhoneProvider;

import java.util.ArrayList;

public class QPIDeviceLevelSeletionActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public static final String DEVICE_LEVEL_PARENT = "device_level_parent";
	public static final String DEVICE_LEVEL_RESULT = "DEVICE_LEVEL_RESULT";
	/**
	 * Request code used when opening the next tier as a nested instance of this activity.
	 */
	public static int REQUEST_CHILE_DEVIE_LEVEL = 0x0932;
	private ArrayList<QPIDeviceLevel> deviceLevelList = null;
	private BaseAdapter adapter = null;
	private ListView listView = null;
	/**
	 * Null means this screen lists the root levels.
	 */
	private QPIDeviceLevel parent = null;
	public static final String SHOULD_ONLY_SELECT_ONE_LEVEL = "SHOULD_ONLY_SELECT_ONE_LEVEL";
	public static final String SHOULD_ADD_NEW_LEVEL = "SHOULD_ADD_NEW_LEVEL";
	private boolean shouldOnlySelectOnLevel = false;
	private boolean shouldAddNewLevel = false;
	/**
	 * Request code for the screen where a new level name is typed.
	 */
	private static final int REQUEST_DEVICENAME = 0x192; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		Intent intent = getIntent();
		if (intent != null) {
			parent = (QPIDeviceLevel) intent
					.getSerializableExtra(DEVICE_LEVEL_PARENT);
			shouldOnlySelectOnLevel = intent.getBooleanExtra(
					SHOULD_ONLY_SELECT_ONE_LEVEL, false);
			shouldAddNewLevel = intent
					.getBooleanExtra(SHOULD_ADD_NEW_LEVEL, false);
		}
		setupViews();
		new Thread(new LoadDeviceLevelRunnable()).start();
	}

	private void setupViews() {
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		if (parent != null) {
			tvTitle.setText(parent.getLevelName());
		} else {
			tvTitle.setText(R.string.device_level);
		}
		Button rightButton = (Button) findViewById(R.id.btnRight);
		if (!shouldAddNewLevel) {
			rightButton.setVisibility(View.GONE);
		} else {
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText(R.string.add);
		}

		listView = (ListView) findViewById(R.id.listView);
		adapter = new DeviceLevelAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	
	@Override
	public void onBtnRightClicked(View sender) {
		Intent intent = new Intent(QPIDeviceLevelSeletionActivity.this, AssertNewItemActivity.class);
		// The resource id of the label is sent, not the label text.
		intent.putExtra("TV_TEXT", R.string.device_name);
		startActivityForResult(intent, REQUEST_DEVICENAME);
	}

	@Override
	public void onBtnBackClicked(View sender) {
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * With a level given, this selects rows whose deviceLevelParentId equals that level's id;
	 * without one, it selects rows whose parent id is null or empty, which are the roots. The rows
	 * are sorted by name. It returns null, never an empty list, when the cursor is null or has no
	 * rows. It is called from worker threads.
	 */
	private ArrayList<QPIDeviceLevel> doInBackground(QPIDeviceLevel deviceLevel) {
		String selection;
		if(deviceLevel!=null){
			selection = "deviceLevelParentId = '"+deviceLevel.getLevelId() +"'";
		}else{
			selection = "deviceLevelParentId IS NULL OR deviceLevelParentId= ''";
		}
		Cursor cursor = getContentResolver().query(
				QPIPhoneProvider.DEVICE_LEVEL_URI, null, selection, null,
				"deviceLevelName ASC ");
		ArrayList<QPIDeviceLevel> levelList = null;
		if (cursor != null) {

			if (cursor.getCount() > 0) {
				levelList = new ArrayList<QPIDeviceLevel>();
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
						.moveToNext()) {
					QPIDeviceLevel level = new QPIDeviceLevel();
					level.setLevelCode(cursor.getString(cursor
							.getColumnIndex("deviceLevelCode")));
					level.setLevelId(cursor.getString(cursor
							.getColumnIndex("deviceLevelId")));
					level.setLevelName(cursor.getString(cursor
							.getColumnIndex("deviceLevelName")));
					levelList.add(level);
				}
			}
			cursor.close();
		}
		return levelList;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The level comes from the row tag that DeviceLevelAdapter sets.
		final QPIDeviceLevel deviceLevel = (QPIDeviceLevel) view.getTag();
		if (deviceLevel != null) {
			if (shouldOnlySelectOnLevel) {
				Intent intent = new Intent();
				intent.putExtra(DEVICE_LEVEL_RESULT, deviceLevel);
				setResult(RESULT_OK, intent);
				finish();
				return;
			}
			// The child query runs off the UI thread; the same thread then either returns the
			// level or opens the next tier.
			new Thread(new Runnable() {

				@Override
				public void run() {
					ArrayList<QPIDeviceLevel> levels = doInBackground(deviceLevel);
					// No children means the level is a leaf, so it is the final choice.
					if (levels == null || levels.size() == 0) {
						Intent intent = new Intent();
						intent.putExtra(DEVICE_LEVEL_RESULT, deviceLevel);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						// The nested screen gets only the parent extra, so both of its flags
						// default to false: it shows no add button and keeps going down the tree.
						Intent intent = new Intent(QPIDeviceLevelSeletionActivity.this, QPIDeviceLevelSeletionActivity.class);
						intent.putExtra(DEVICE_LEVEL_PARENT, deviceLevel);
						startActivityForResult(intent, REQUEST_CHILE_DEVIE_LEVEL);
					}
				}
			}).start();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result other than OK, such as backing out of a child screen, keeps this screen open so
		// another level can be picked.
		if(resultCode == RESULT_OK){
			if(requestCode == REQUEST_CHILE_DEVIE_LEVEL){
				// The child's intent is passed on unchanged, so the DEVICE_LEVEL_RESULT of the
				// deepest leaf reaches the first caller as each screen closes.
				setResult(RESULT_OK,data);
				finish();
			}else if(REQUEST_DEVICENAME == requestCode){
				Intent intent = new Intent();
				// Only the name is set on the new level; its id and code stay unset.
				QPIDeviceLevel deviceLevel = new QPIDeviceLevel();
				deviceLevel.setLevelName(data.getStringExtra("RESULT_VALUE"));
				intent.putExtra(DEVICE_LEVEL_RESULT, deviceLevel);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	private class DeviceLevelAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater = null;

		@Override
		public int getCount() {
			if (deviceLevelList != null) {
				return deviceLevelList.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			if (deviceLevelList != null) {
				return deviceLevelList.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			if (convertView == null) {
				if (layoutInflater == null) {
					layoutInflater = getLayoutInflater();
				}
				convertView = layoutInflater.inflate(
						R.layout.single_text_content_list_list_item, null);
			}
			QPIDeviceLevel deviceLevel = deviceLevelList.get(position);
			TextView tv = (TextView) convertView.findViewById(R.id.tv);
			tv.setText(deviceLevel.getLevelName());

			convertView.setTag(deviceLevel);
			return convertView;
		}

	}

	private class LoadDeviceLevelRunnable implements Runnable {

		@Override
		public void run() {
			// The parent field was set in onCreate before this thread started, so the worker reads
			// it for the first query.
			final ArrayList<QPIDeviceLevel> result = doInBackground(parent);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					onPostExecuse(result);
				}
			});
		}

		private void onPostExecuse(ArrayList<QPIDeviceLevel> result) {
			// An empty result is stored as null, which the adapter shows as zero rows.
			if (result != null && result.size() > 0) {
				deviceLevelList = new ArrayList<QPIDeviceLevel>(result);
			} else {
				deviceLevelList = null;
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

	}
}
