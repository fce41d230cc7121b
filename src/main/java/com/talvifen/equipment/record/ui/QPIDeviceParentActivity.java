/*
 * Lets the user pick a parent device from their locally stored equipment entries, one hierarchy
 * level per screen. Started without a DEVICE_PARENT extra, it lists top-level entries, those with
 * an empty or null parent id. A tap runs LoadNextLevelTask, which either opens another instance of
 * this screen for the tapped entry's children or returns that entry to the caller. Each stacked
 * screen passes a RESULT_OK from REQUEST_SUB_LEVEL_DEVICE up to its own caller, so the chosen
 * entry reaches the first caller.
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

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.model.EquipmentInfor;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;

import java.util.ArrayList;

public class QPIDeviceParentActivity extends BaseFlingActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Extra key used both ways: on input it holds the entry whose children are listed, and on
	 * output the chosen entry.
	 */
	public static final String DEVICE_PARENT = "device_parent";

	public static final int REQUEST_SUB_LEVEL_DEVICE = 274;

	private ListView listView = null;

	private BaseAdapter adapter = null;

	private ArrayList<EquipmentInfor> deviceParentList = null;

	/**
	 * Null or empty means this screen shows the top level.
	 */
	private String parentId = null;

	private EquipmentInfor parent = null;

	/**
	 * Set in LoadNextLevelTask's background step and read in its onPostExecute.
	 */
	private boolean hasNextLevel = true;

	private String projectId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		Intent data = getIntent();
		if (data != null) {
			parent = (EquipmentInfor) data
					.getSerializableExtra(DEVICE_PARENT);
			// Only the first screen gets a projectId; child screens are started with DEVICE_PARENT
			// alone, so deeper levels are not filtered by project.
			projectId = data.getStringExtra("projectId");
			if (parent != null) {
				parentId = parent.getDeviceId();
			}
		}
		setupViews();
		LoadDeviceParentSystem task = new LoadDeviceParentSystem();
		task.execute();
	}

	/**
	 * 填充视图
	 */
	private void setupViews() {
		((TextView) findViewById(R.id.tvTitle))
				.setText(R.string.device_system);
		((Button) findViewById(R.id.btnRight)).setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.listView);
		adapter = new ParentListAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onBtnBackClicked(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tag set in getView holds the tapped entry.
		EquipmentInfor deviceSystem = (EquipmentInfor) view.getTag();
		LoadNextLevelTask task = new LoadNextLevelTask(deviceSystem);
		task.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the child screen's result intent through unchanged, so the selection travels back
		// up the whole stack.
		if (RESULT_OK == resultCode && REQUEST_SUB_LEVEL_DEVICE == requestCode) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	/**
	 * 加载设备
	 */
	private class LoadDeviceParentSystem extends
			AsyncTask<Void, Void, Cursor> {

		@Override
		protected Cursor doInBackground(Void... params) {
			ContentResolver contentResolver = getContentResolver();
			// Example with parentId "7" and projectId "3": the condition becomes userId=? AND
			// parentId=? AND projectId=? AND deviceGrade NOT IN ('deviceLevelThree') with args
			// [user, "7", "3"]. Entries graded deviceLevelThree are never listed.
			String condition = "userId" + "=?";
			ArrayList<String> args = new ArrayList<String>();
			args.add(QPIApplication.getString("userId", ""));
			// 如果parentId为空，就是第一层设备信息
			if (!PublicFunctions.isStringNullOrEmpty(parentId)) {
				condition = condition + " AND "
						+ "parentId" + "=?";
				args.add(parentId);
			} else {
				condition = condition
						+ " AND ("
						+ "parentId" + " IS NULL OR "
						+ "parentId" + "='')";
			}
			if (!PublicFunctions.isStringNullOrEmpty(projectId)) {
				condition = condition + " AND " + "projectId"
						+ "=? ";
				args.add(projectId);
			}
			condition = condition + " AND " + "deviceGrade"
					+ " NOT IN ('" + "deviceLevelThree" + "')";
			String projection[] = new String[] { "deviceId",
					"deviceCode", "deviceName" };
			Cursor result = contentResolver.query(
					QPIPhoneProvider.EQUIPMENT_INFOR_URI, projection, condition,
					args.toArray(new String[args.size()]), null);
			return result;
		}

		@Override
		protected void onPostExecute(Cursor result) {
			super.onPostExecute(result);
			if (deviceParentList != null) {
				// Removing the list from itself empties it before it is refilled.
				deviceParentList.removeAll(deviceParentList);
			} else {
				deviceParentList = new ArrayList<EquipmentInfor>();
			}
			// A child screen with nothing to list returns its own parent as the choice and closes
			// before showing anything. An empty top level instead shows an empty list.
			if (!PublicFunctions.isStringNullOrEmpty(parentId)
					&& (result == null || result.getCount() <= 0)) {
				Intent data = new Intent();
				data.putExtra(DEVICE_PARENT, parent);
				setResult(RESULT_OK, data);
				finish();
				if (result != null) {
					result.close();
				}
				return;
			}
			if (result != null) {
				result.moveToFirst();
				while (!result.isAfterLast()) {
					EquipmentInfor deviceInfor = new EquipmentInfor();
					deviceInfor.setDeviceId(result.getString(result
							.getColumnIndex("deviceId")));
					deviceInfor.setDeviceCode(result.getString(result
							.getColumnIndex("deviceCode")));
					deviceInfor.setDeviceName(result.getString(result
							.getColumnIndex("deviceName")));
					deviceParentList.add(deviceInfor);
					result.moveToNext();
				}
				result.close();
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 检查是否有下层设备
	 */
	private class LoadNextLevelTask extends AsyncTask<Void, Void, Void> {

		private String deviceId = null;

		private EquipmentInfor device = null;

		public LoadNextLevelTask(EquipmentInfor device) {
			this.device = device;
			deviceId = device.getDeviceId();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// 查询是否存在下层设备
			String condition = "userId" + "=? AND "
					+ "parentId" + "=?";
			String[] args = new String[] {
					QPIApplication.getString("userId", ""),
					deviceId };
			String projection[] = new String[] { "_id" };
			// LIMIT is added through the sort order so that at most one row is fetched; only
			// whether a child exists matters.
			String sortOrder = "_id" + " LIMIT 1 ";
			ContentResolver contentResolver = getContentResolver();
			Cursor result = contentResolver.query(
					QPIPhoneProvider.EQUIPMENT_INFOR_URI, projection,
					condition, args, sortOrder);
			// Any child row, whatever its grade, sends the user down a level. The child screen
			// then filters out deviceLevelThree entries, and if none remain it returns this device
			// itself.
			if (result.getCount() <= 0) {
				hasNextLevel = false;
			} else {
				hasNextLevel = true;
			}
			result.close();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (hasNextLevel) {
				Intent intent = new Intent(QPIDeviceParentActivity.this,
						QPIDeviceParentActivity.class);
				// Carries no projectId, so the child screen lists children of any project.
				intent.putExtra(DEVICE_PARENT, device);
				startActivityForResult(intent, REQUEST_SUB_LEVEL_DEVICE);
			} else {
				Intent data = new Intent();
				data.putExtra(DEVICE_PARENT, device);
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}

	/**
	 * 列表适配器
	 */
	private class ParentListAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater = null;

		@Override
		public int getCount() {
			// Returns 0 until the first load has created the list.
			if (deviceParentList != null) {
				return deviceParentList.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return deviceParentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				if (layoutInflater == null) {
					layoutInflater = getLayoutInflater();
				}
				convertView = layoutInflater.inflate(
						R.layout.single_text_content_list_list_item, null);
			}
			EquipmentInfor equipment = deviceParentList.get(position);
			((TextView) convertView.findViewById(R.id.tv)).setText(equipment
					.getDeviceName());
			// onItemClick reads the entry back from this tag.
			convertView.setTag(equipment);
			return convertView;
		}
	}

}
