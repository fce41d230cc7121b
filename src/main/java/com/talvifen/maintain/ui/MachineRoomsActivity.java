/*
 * Lists the machine rooms read from a content provider, limited to the passed project id when one
 * is given, and filters them by a typed keyword. LoadRoomsTask runs the query in the background
 * and, back on the main thread, fills mAllItems. searchRoom then copies the matching rooms into
 * mItems, which is the list the adapter shows. Tapping a room or the text button opens
 * DevicesActivity with REQ_DEVICE. A RESULT_OK reply from it is passed unchanged to this screen's
 * caller, and the screen then closes.
 */
package com.talvifen.maintain.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.equipment.R;
import com.talvifen.model.MachineRoom;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.ui.vistors.model.VistorPass;
import com.talvifen.util.PublicFunctions;
import com.selnedor.ui.PNBaseActivity;
import com.selnedor.utility.Log;
import com.selnedor.utility.PublicFunction;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MachineRoomsActivity extends PNBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private TextView mTvTitle;
	private Button mBtnTextRight;
	private String mUserId;

	private View mRootLayout;
	private View mLoadingLayout;
	private PullToRefreshListView mPListView;
	private ListView mListView;
	private EditText mEtKeyword;
	private MachineRoomAdapter mAdapter;
	/**
	 * The rooms currently shown. This is the same list object the adapter holds, so it is changed
	 * in place and never reassigned.
	 */
	protected List<MachineRoom> mItems;
	/**
	 * Every room from the last load. Each keyword search is run against this list.
	 */
	protected List<MachineRoom> mAllItems;
	private String mProjectId;
	/**
	 * Both the room tap and the text button use this request code, so either path returns through
	 * onActivityResult.
	 */
	private final int REQ_DEVICE = 0x100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_listview);
		// A null or empty id leaves the query without a project condition.
		mProjectId = getIntent().getStringExtra("mProjectId");
		initView();
		refreshData();
	}

	private void initView() {
		mUserId = PublicFunction.getPrefString(this, "userId", "");
		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		mTvTitle.setText(getString(R.string.select_machine_room));
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);
		Button btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setVisibility(View.GONE);
		mBtnTextRight = (Button) findViewById(R.id.btnTextRight);
		mBtnTextRight.setVisibility(View.VISIBLE);
		mBtnTextRight.setText("搜索设备");
		mBtnTextRight.setOnClickListener(this);
		
		mRootLayout = findViewById(R.id.rootLayout);
		mLoadingLayout = findViewById(R.id.loadingLayout);
		
		mRootLayout.setVisibility(View.VISIBLE);
		mLoadingLayout.setVisibility(View.GONE);
		
		mPListView = (PullToRefreshListView) findViewById(R.id.listview);
		// Pull-to-refresh and scroll loading are both turned off, so rooms load only through
		// refreshData in onCreate.
		mPListView.setScrollLoadEnabled(false);
		mPListView.setPullRefreshEnabled(false);
		mListView = mPListView.getRefreshableView();
		mListView.setSelector(getResources().getDrawable(
				R.color.transparent));
		mListView.setDivider(getResources().getDrawable(
				R.color.bg_color));
		mListView.setOnItemClickListener(this);
		mItems = new ArrayList<MachineRoom>();
		mAllItems = new ArrayList<MachineRoom>();
		View qpiSearchHead = getLayoutInflater().inflate(R.layout.qpi_list_search_head, null);
		mEtKeyword = (EditText)qpiSearchHead.findViewById(R.id.etSearch);
		mEtKeyword.addTextChangedListener(mTextWatcher);
		// The search header is added before setAdapter and is not selectable, so tapping it never
		// reaches onItemClick. Every room position is shifted by one.
		mListView.addHeaderView(qpiSearchHead, null, false);
		mAdapter = new MachineRoomAdapter(this, mItems);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * beforeTextChanged stores the old text, and onTextChanged skips the search when the new text
	 * is the same.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		String textBeforeChanged = null;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String newString = s.toString();
			if (newString == null || newString.equals(textBeforeChanged)) {
				return;
			}
			searchRoom(newString);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			textBeforeChanged = s.toString();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public void onBtnBackClicked(View v) {
		finish();
	}

    @Override
    public void onResume() {
        super.onResume();
    }
	
	private void refreshData() {
		new LoadRoomsTask().execute();
	}

	public void btnLeftClicked(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnTextRight) {
			Intent intent = new Intent(this, DevicesActivity.class);
			intent.putExtra("mProjectId", mProjectId);
			startActivityForResult(intent, REQ_DEVICE);
		}
	}

	public void onSearchCancelClicked(View view) {
		// Clears the box and shows every room again.
		mEtKeyword.setText("");
		searchRoom("");
	}
	
	/**
	 * Matching is a case-sensitive substring test. For example, key "2" keeps "Room 2" and "B12"
	 * and drops "Room A". A room with a null name never matches a non-empty key. An empty or null
	 * key restores the full list.
	 */
	private void searchRoom(String key){
		List<MachineRoom> items = new ArrayList<MachineRoom>();
		if (PublicFunctions.isStringNullOrEmpty(key)) {
			mItems.clear();
			mItems.addAll(mAllItems);
		} else {
			for (int i = 0; i < mAllItems.size(); i++) {
				MachineRoom item = mAllItems.get(i);
				String name = item.getmRoomName();
				if (name != null && name.contains(key)) {
					items.add(item);
				}
			}
			mItems.clear();
			mItems.addAll(items);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// parent.getAdapter() returns the adapter that wraps the search header, so the
		// header-shifted position maps to the right room.
		MachineRoom room=(MachineRoom) parent.getAdapter().getItem(position);
		Intent intent = new Intent(this, DevicesActivity.class);
		// This path sends only the room id, while the text button sends the project id.
		intent.putExtra("mRoomId",room.getmRoomId());
		startActivityForResult(intent, REQ_DEVICE);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled device pick keeps this screen open.
        if (RESULT_OK != resultCode) {
            return;
        }
        if (requestCode == REQ_DEVICE) {
            setResult(RESULT_OK, data);
            finish();
        }
    }


	class MachineRoomAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		private List<MachineRoom> mItems;

		public MachineRoomAdapter(Context context, List<MachineRoom> items) {
			this.mItems = items;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.module_item, null);
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tvName);
				holder.ibArrow = (ImageButton) convertView.findViewById(R.id.ibArrow);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MachineRoom item = mItems.get(position);

			// The arrow is set visible on every bind, including recycled rows.
			holder.ibArrow.setVisibility(View.VISIBLE);
			
			holder.tvName.setText(item.getmRoomName());
			return convertView;
		}

		class ViewHolder {
			TextView tvName;
			ImageButton ibArrow;
		}

	}

	class LoadRoomsTask extends AsyncTask<Integer, Void, Cursor> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Cursor doInBackground(Integer... params) {
			// With no project id, the selection stays empty and selectionArgs stays null, so no
			// projectId condition is applied.
			String selection = "";
			String[] selectionArgs = null;
			if(!TextUtils.isEmpty(mProjectId)){
				selection += "projectId = ? ";
				selectionArgs = new String[] { mProjectId };
			}
			Log.i("selection:" + selection);
			// Runs on a worker thread. The cursor goes to onPostExecute, which reads it and closes
			// it.
			return getContentResolver().query(QPIPhoneProvider.MACHINE_ROOM_URI, null, selection, selectionArgs, null);
		}

		@Override
		protected void onPostExecute(Cursor cursor) {
			super.onPostExecute(cursor);
			List<MachineRoom> items = new ArrayList<MachineRoom>();
			if(cursor != null){
				// On an empty cursor, isAfterLast is already true after moveToFirst, so the loop
				// is skipped and the room list becomes empty.
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {
					MachineRoom item = new MachineRoom();
					// These column names must match the provider's columns, because getColumnIndex
					// is used without a check.
					item.setmRoomId(cursor.getString(cursor.getColumnIndex("roomId")));
					item.setmRoomName(cursor.getString(cursor.getColumnIndex("roomName")));
					item.setProjectId(cursor.getString(cursor.getColumnIndex("projectId")));
					items.add(item);
					cursor.moveToNext();
				}
				cursor.close();
			}
			mAllItems.clear();
			mAllItems.addAll(items);
			// Applies the keyword already typed again, so a reload keeps the filter the user
			// entered.
			searchRoom(mEtKeyword.getText().toString());
			mAdapter.notifyDataSetChanged();
		}
	}
	
	class TimeCompartor implements Comparator<VistorPass>{
		@Override
		public int compare(VistorPass arg0, VistorPass arg1) {
			return 1;
		}
	}
}
