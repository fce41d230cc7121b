/*
 * Shows one level of a tree of fault codes from the local provider and lets the user drill down
 * until a leaf is picked. Each instance loads the codes whose parentId equals its "mParentId"
 * extra, or the root codes when that extra is empty. LoadCodesTask appends them to mItems, which
 * MachineRoomAdapter draws with an arrow on non-leaf rows. Tapping a non-leaf opens another
 * instance for its children with REQ_CODE. Tapping a leaf returns it as "faultCode" with
 * RESULT_OK, and onActivityResult passes that result up through every open level.
 */
package com.talvifen.maintain.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.equipment.R;
import com.talvifen.model.FaultCode;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.ui.vistors.model.VistorPass;
import com.selnedor.ui.PNBaseActivity;
import com.selnedor.utility.Log;
import com.selnedor.utility.PublicFunction;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 故障代码选择页面
 * 
 * 
 */
public class FaultCodesActivity extends PNBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Shared by reference with MachineRoomAdapter and filled by LoadCodesTask.
	 */
	protected List<FaultCode> mItems;
	private ListView mListView;

	private TextView mTvTitle;
	private View mRootLayout;
	private MachineRoomAdapter mAdapter;
	private PullToRefreshListView mPListView;// 下拉刷新的ListView
	private String mUserId;
	private String mParentId;;
	/**
	 * Request code used when opening a child level; onActivityResult forwards only results that
	 * carry it.
	 */
	private final int REQ_CODE = 0x0100;
	private View mLoadingLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_listview);
		Intent intent = getIntent();
		// A null or empty parent id means this instance shows the top level.
		mParentId = intent.getStringExtra("mParentId");
		initView();

		// initView must run first, because onPostExecute uses mItems and mAdapter.
		refreshData();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		mUserId = PublicFunction.getPrefString(this, "userId", "");
		// 标题
		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		mTvTitle.setText(getString(R.string.choose_fault_code));
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);
		Button btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setVisibility(View.INVISIBLE);
		mRootLayout = findViewById(R.id.rootLayout);
		mLoadingLayout = findViewById(R.id.loadingLayout);
		mRootLayout.setVisibility(View.VISIBLE);
		mLoadingLayout.setVisibility(View.GONE);
		mPListView = (PullToRefreshListView) findViewById(R.id.listview);
		mPListView.setScrollLoadEnabled(false);
		mPListView.setPullRefreshEnabled(false);
		mListView = mPListView.getRefreshableView();
		mListView.setSelector(getResources().getDrawable(
				R.color.transparent));// 列表被选中的颜色
		mListView.setDivider(getResources().getDrawable(R.color.bg_color));// 分割线
		mListView.setOnItemClickListener(this);
		mItems = new ArrayList<FaultCode>();
		mAdapter = new MachineRoomAdapter(this, mItems);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onBtnBackClicked(View v) {
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void refreshData() {
		new LoadCodesTask().execute();
	}

	/** 返回键的点击,结束当前的activity */
	public void btnLeftClicked(View view) {
		finish();
	}

	class TimeCompartor implements Comparator<VistorPass> {

		public int compare(VistorPass lhs, VistorPass rhs) {

			return 1;
		}

	}

	class MachineRoomAdapter extends BaseAdapter {

		private List<FaultCode> mItems;
		private LayoutInflater mInflater;

		public MachineRoomAdapter(Context context, List<FaultCode> items) {
			super();
			mItems = items;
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
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			if (view == null) {
				view = mInflater.inflate(R.layout.module_item, null);
				holder = new ViewHolder();
				holder.tvName = (TextView) view.findViewById(R.id.tvName);
				holder.ibArrow = (ImageButton) view.findViewById(R.id.ibArrow);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			FaultCode code = mItems.get(position);
			// isLastLevel equal to 1 marks a leaf. It gets no arrow, because tapping it returns a
			// result instead of opening another level.
			if (code.getIsLastLevel() == 1) {
				holder.ibArrow.setVisibility(View.GONE);
			} else {
				holder.ibArrow.setVisibility(View.VISIBLE);
			}
			holder.tvName.setText(code.getCodeName());
			return view;
		}

		class ViewHolder {
			TextView tvName;
			ImageButton ibArrow;
		}

	}

	class LoadCodesTask extends AsyncTask<Integer, Void, Cursor> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

		}

		@Override
		protected Cursor doInBackground(Integer... params) {
			String selection = "";
			if (!TextUtils.isEmpty(mParentId)) {
				selection = "parentId = "
						+ DatabaseUtils.sqlEscapeString(mParentId) + " ";
			} else {
				// Root codes are those whose parentId is null or an empty string.
				selection = "parentId is null"
						+ " or " + "parentId" + "= ''";
			}
			Log.i("selection:" + selection);
			Cursor cursor = getContentResolver().query(
					QPIPhoneProvider.FAULT_CODE_URI, null, selection, null,
					null);
			return cursor;
		}

		@Override
		protected void onPostExecute(Cursor cursor) {
			super.onPostExecute(cursor);
			// Rows are gathered here and added in a single call, so the adapter is notified only
			// once.
			List<FaultCode> tempCodes = new ArrayList<FaultCode>();

			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					FaultCode code = new FaultCode();
					code.setCodeId(cursor.getString(cursor
							.getColumnIndex("fcodeId")));
					code.setCodeName(cursor.getString(cursor
							.getColumnIndex("fcodeName")));
					code.setParentId(cursor.getString(cursor
							.getColumnIndex("parentId")));
					// Only the value 1 counts as a leaf anywhere in this activity; any other value
					// is treated as a code with children.
					code.setIsLastLevel(cursor.getInt(cursor
							.getColumnIndex("isLastLevel")));
					tempCodes.add(code);
					cursor.moveToNext();
				}
				cursor.close();
			}
			// Appended rather than replaced. refreshData runs once per instance from onCreate, so
			// the list starts empty.
			mItems.addAll(tempCodes);
			mAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// No header is added here, so the click position indexes mItems directly.
		Adapter adapter = parent.getAdapter();
		FaultCode selectedCode = (FaultCode) adapter.getItem(position);

		Intent intent = new Intent();
		if (selectedCode.getIsLastLevel() == 1) {
			intent.putExtra("faultCode", selectedCode);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			// Reopens this same activity with the tapped code's id as the parent, giving one
			// instance per level.
			intent.setClass(this, FaultCodesActivity.class);
			intent.putExtra("mParentId", selectedCode.getCodeId());
			startActivityForResult(intent, REQ_CODE);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child closed without RESULT_OK leaves this level open so the user can pick another
		// branch. Example: root, then A, then leaf A1. A1's level returns A1, A's level forwards
		// that intent unchanged, and the root level forwards it to the original caller.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQ_CODE) {
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}
}
