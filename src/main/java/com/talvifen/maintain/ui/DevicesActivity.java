/*
 * Lets the user pick one equipment record from the local provider and returns it to the starting
 * screen. The query is narrowed by the room id, or else by the project id. onCreate reads both
 * ids, init builds the list with a search header, and refreshData starts a background query whose
 * rows fill mAllDevices. searchDevice then copies the matching subset into mDevices, which the
 * adapter shares by reference and draws with the typed keyword in red. Typing reruns the filter,
 * and tapping a row returns that device as extra "device" with RESULT_OK and finishes.
 */
package com.talvifen.maintain.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.equipment.R;
import com.talvifen.model.EquipmentInfor;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.util.PublicFunctions;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备选择界面
 * 
 */
public class DevicesActivity extends BaseFlingActivity implements
		AdapterView.OnItemClickListener {

	private EditText mEtKeyword;
	/**
	 * Rows actually shown. The same list object is handed to DeviceAdapter, so it is only cleared
	 * and refilled in place, never reassigned.
	 */
	private ArrayList<EquipmentInfor> mDevices;
	/**
	 * Every row from the last load; searchDevice always filters from this list, so narrowing and
	 * widening the keyword both work.
	 */
	private ArrayList<EquipmentInfor> mAllDevices;
	private BaseAdapter mAdapter;
	private PullToRefreshListView mPListView;
	private ListView mListView;
	private View mLoadingLayout;
	private View mRootLayout;
	private String mRoomId;
	private String mProjectId;
	private TextView mTvTitle;
	/**
	 * One span and one builder are reused by getView for every row instead of being allocated per
	 * row.
	 */
	private ForegroundColorSpan mColorSpan;
	private SpannableStringBuilder mStringBuilder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_listview);
		Intent intent = getIntent();
		// When both extras are present, the room id wins over the project id in LoadDevicesTask.
		mRoomId = intent.getStringExtra("mRoomId");
		mProjectId = intent.getStringExtra("mProjectId");
		// init must run before refreshData, because the load's onPostExecute uses mAllDevices,
		// mEtKeyword and mAdapter created there.
		init();
		refreshData();
	}

	/**
	 * 初始化视图
	 */
	private void init() {
		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		if (mTvTitle != null) {
			mTvTitle.setText("设备");
		}
		mDevices = new ArrayList<EquipmentInfor>();
		mAllDevices = new ArrayList<EquipmentInfor>();
		Button btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setVisibility(View.GONE);
		mRootLayout = findViewById(R.id.rootLayout);
		mLoadingLayout = findViewById(R.id.loadingLayout);
		mRootLayout.setVisibility(View.VISIBLE);
		mLoadingLayout.setVisibility(View.GONE);
		mPListView = (PullToRefreshListView) findViewById(R.id.listview);
		mPListView.setScrollLoadEnabled(false);
		mPListView.setPullRefreshEnabled(false);
		mListView = mPListView.getRefreshableView();
		View view = getLayoutInflater().inflate(R.layout.qpi_list_search_head,
				null);
		mEtKeyword = (EditText) view.findViewById(R.id.etSearch);
		mEtKeyword.addTextChangedListener(mTextWatcher);
		// Added as a non-selectable header, so it takes list position 0 and the device rows start
		// at position 1.
		mListView.addHeaderView(view, null, false);
		// The adapter keeps a reference to mDevices, so searchDevice only has to refill that list
		// and call notifyDataSetChanged.
		mAdapter = new DeviceAdapter(this, mDevices);
		mListView.setAdapter(mAdapter);
		mListView.setSelector(getResources().getDrawable(R.color.transparent));
		mListView.setDivider(getResources().getDrawable(R.color.bg_color));
		mListView.setOnItemClickListener(this);
		mStringBuilder = new SpannableStringBuilder();
		mColorSpan = new ForegroundColorSpan(Color.RED);
	}

	public void onSearchCancelClicked(View v) {
		// setText also fires mTextWatcher, which runs searchDevice itself when the text actually
		// changed.
		mEtKeyword.setText("");
		searchDevice("");
	}

	private TextWatcher mTextWatcher = new TextWatcher() {

		// Set in beforeTextChanged so that onTextChanged can skip edits that leave the text the
		// same, for example replacing "ab" with "ab".
		String textBeforeChanged = null;

		public void onTextChanged(CharSequence chars, int start, int before,
				int count) {
			String newKeyword = chars.toString();
			if (newKeyword != null && !newKeyword.equals(textBeforeChanged)) {
				searchDevice(newKeyword);
			}
		}

		public void beforeTextChanged(CharSequence chars, int start, int count,
				int after) {
			textBeforeChanged = chars.toString();
		}

		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * 根据输入的关键字搜索设备
	 * 
	 * @param keyWord
	 *            输入的关键字
	 */
	private void searchDevice(String keyWord) {
		List<EquipmentInfor> tempDevices = new ArrayList<EquipmentInfor>();
		// A null or empty keyword restores the full list.
		if (PublicFunctions.isStringNullOrEmpty(keyWord)) {
			mDevices.clear();
			mDevices.addAll(mAllDevices);
		} else {
			for (int i = 0; i < mAllDevices.size(); i++) {
				EquipmentInfor user = mAllDevices.get(i);
				String userName = user.getDeviceName();
				// Case-sensitive substring match: "mp" matches "Pump A" but "pump" does not.
				// Devices with a null name are never matched.
				if (userName != null && userName.contains(keyWord)) {
					tempDevices.add(user);
				}
			}
			mDevices.clear();
			mDevices.addAll(tempDevices);
		}
		mAdapter.notifyDataSetChanged();
	}

	private void refreshData() {
		new LoadDevicesTask().execute();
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

	private class DeviceAdapter extends BaseAdapter {

		private Context mContext;
		private List<EquipmentInfor> mDevices;

		public DeviceAdapter(Context context, List<EquipmentInfor> users) {
			mContext = context;
			mDevices = users;
		}

		@Override
		public int getCount() {
			return mDevices.size();
		}

		@Override
		public Object getItem(int position) {
			return mDevices.get(position);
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
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.device_item, null);
				holder.tvDevice = (TextView) convertView
						.findViewById(R.id.tvDevice);
				holder.tvProperty = (TextView) convertView
						.findViewById(R.id.tvProperty);
				holder.tvSystem = (TextView) convertView
						.findViewById(R.id.tvSystem);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			EquipmentInfor device = mDevices.get(position);
			// A null name is shown as empty, so the indexOf and length calls below work on a real
			// string.
			String deviceName = device.getDeviceName() == null ? "" : device.getDeviceName();
			String keyword = mEtKeyword.getText().toString();
			// Example: name "Pump A" and keyword "mp" give start 2 and end 4, so characters 2 and
			// 3 turn red. An empty keyword gives 0 and 0, a zero-length span.
			int keywordStart = deviceName.indexOf(keyword);
			int keywordEnd = keywordStart + keyword.length();
			// The shared builder is cleared before each row so that the text from the previous row
			// does not carry over.
			mStringBuilder.clear();
			mStringBuilder.append(deviceName);
			mStringBuilder.setSpan(mColorSpan, keywordStart, keywordEnd,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tvDevice.setText(mStringBuilder);
			holder.tvSystem.setText(device.getSysName());
			holder.tvProperty.setText(device.getDeviceTypeName());
			return convertView;
		}

	}

	class ViewHolder {
		private TextView tvDevice;
		private TextView tvSystem;
		private TextView tvProperty;
	}

	private class LoadDevicesTask extends AsyncTask<String, Void, Cursor> {

		@Override
		protected Cursor doInBackground(String... params) {
			// Stays empty when neither id is set, so no id condition is added.
			String selection = "";
			if (!TextUtils.isEmpty(mRoomId)) {
				// sqlEscapeString quotes the id, so it is compared as a literal string value.
				selection = "machId = " + DatabaseUtils.sqlEscapeString(mRoomId)
						+ " ";
			} else {
				if (!TextUtils.isEmpty(mProjectId)) {
					selection = "projectId = "
							+ DatabaseUtils.sqlEscapeString(mProjectId) + " ";
				}
			}
			Cursor cursor = getContentResolver().query(
					QPIPhoneProvider.EQUIPMENT_INFOR_URI, null, selection,
					null, null);
			return cursor;
		}

		@Override
		protected void onPostExecute(Cursor cursor) {
			super.onPostExecute(cursor);
			// Removing the list from itself empties it, so a reload replaces the old rows instead
			// of adding to them.
			mAllDevices.removeAll(mAllDevices);
			if (cursor != null) {
				// After moveToFirst an empty cursor is already after the last row, so the loop
				// body never runs for it.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					EquipmentInfor eInfo = new EquipmentInfor();
					eInfo.setDeviceId(cursor.getString(cursor
							.getColumnIndex("deviceId")));
					eInfo.setDeviceName(cursor.getString(cursor
							.getColumnIndex("deviceName")));
					eInfo.setSysName(cursor.getString(cursor
							.getColumnIndex("sysName")));
					eInfo.setDeviceTypeName(cursor.getString(cursor
							.getColumnIndex("fmDeviceTypeName")));
					eInfo.setBuildingLocations(cursor.getString(cursor
							.getColumnIndex("buildingLocations")));
					eInfo.setDeviceCode(cursor.getString(cursor
							.getColumnIndex("deviceCode")));
					eInfo.setDeviceDesc(cursor.getString(cursor
							.getColumnIndex("deviceDesc")));
					eInfo.setDeviceUsualName(cursor.getString(cursor
							.getColumnIndex("deviceUsualName")));
					mAllDevices.add(eInfo);
					cursor.moveToNext();
				}
				// The cursor is closed here once every row has been copied, because onPostExecute
				// is where the task's cursor ends up.
				cursor.close();
			}
			// After a load, the rows are filtered by any keyword typed while loading.
			searchDevice(mEtKeyword.getText().toString());
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Adapter adapter = parent.getAdapter();
		// With a header added, parent.getAdapter() returns the ListView's header-wrapping adapter,
		// so the raw click position maps to the right device.
		EquipmentInfor device = (EquipmentInfor) adapter.getItem(position);

		Intent intent = new Intent();
		intent.putExtra("device", device);
		// The chosen device goes back to whichever screen started this one for a result.
		setResult(RESULT_OK, intent);
		finish();
	}
}
