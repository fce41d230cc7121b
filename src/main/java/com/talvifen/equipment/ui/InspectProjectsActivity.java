/*
 * Fetches the current user's projects for one category from a remote HTTP endpoint, parses the
 * JSON reply into Dictionary items, and lists each one as a name followed by a count. A loading
 * layout shows until the request finishes; on failure the progress bar is hidden and a
 * load-failure message is shown. Tapping a project opens EquipmentRushOnlineActivity with that
 * project id, the manager flag and the category. Pull-to-refresh and scroll loading are turned
 * off, so the list is fetched once, in onCreate.
 */
package com.talvifen.equipment.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvifen.equipment.R;
import com.talvifen.model.Dictionary;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.ui.vistors.model.VistorPass;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.XMLParseTool;
import com.selnedor.ui.PNBaseActivity;
import com.selnedor.utility.Log;
import com.selnedor.utility.PublicFunction;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class InspectProjectsActivity extends PNBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Not used here except to be passed on to the next screen.
	 */
	private boolean mIsManager = false;

	private TextView mTvTitle, mTvTips;

	private View mRootLayout, mLoadingLayout;
	private ProgressBar mProgressBar;
	private PullToRefreshListView mPListView;
	private ListView mListView;
	private ProjectListAdapter mAdapter;
	protected List<Dictionary> mItems;
	protected List<Dictionary> mItemsTemp;

	private String mUserId;
    /**
     * Category from the "category" extra, default 1; sent as lpCategory and passed on to the next
     * screen.
     */
    private int mCategory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_listview);

		Intent intent = getIntent();
		mIsManager = intent.getBooleanExtra("mIsManager", false);
        mCategory = intent.getIntExtra("category", 1);

		// initView must run first, because it reads mUserId, which the request URL needs.
		initView();
		refreshData();
	}

	private void initView() {
		// An empty string is used when no user id is stored.
		mUserId = PublicFunction.getPrefString(this, "userId", "");
		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		mTvTitle.setText(getString(R.string.select_project));
		findViewById(R.id.btnBack).setVisibility(View.VISIBLE);
		findViewById(R.id.btnRight).setVisibility(View.INVISIBLE);
		mRootLayout = findViewById(R.id.rootLayout);
		mLoadingLayout = findViewById(R.id.loadingLayout);
		// The list stays hidden behind the loading layout until onPostExecute receives a non-null
		// result.
		mRootLayout.setVisibility(View.INVISIBLE);
		mLoadingLayout.setVisibility(View.VISIBLE);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		mTvTips = (TextView) findViewById(R.id.loadTips);
		mPListView = (PullToRefreshListView) findViewById(R.id.listview);
		// Both turned off, so the list only changes through the single load started in onCreate.
		mPListView.setScrollLoadEnabled(false);
		mPListView.setPullRefreshEnabled(false);
		mListView = mPListView.getRefreshableView();
		mListView.setSelector(getResources().getDrawable(R.color.transparent));
		mListView.setDivider(getResources().getDrawable(R.color.bg_color));
		mListView.setOnItemClickListener(this);
		// The adapter holds this same list, which onPostExecute clears and refills in place.
		mItems = new ArrayList<Dictionary>();
		mAdapter = new ProjectListAdapter(this, mItems);
		mListView.setAdapter(mAdapter);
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
		new LoadHistoryTask().execute();
	}

	public void btnLeftClicked(View v) {
		finish();
	}

	/**
	 * The result is null on an IO or URI error, "" when no stream comes back, and otherwise the
	 * response body as text.
	 */
	class LoadHistoryTask extends AsyncTask<Integer, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Integer... params) {
			String urlStr = "";
			try {
				// The user id and category are appended to the query string unchanged.
				urlStr = "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_getProjectByUserTI.do?userId=" + mUserId+ "&lpCategory=" + mCategory;
				new XMLParseTool();
				Log.i("load projects url:" + urlStr);
				InputStream is = XMLParseTool.getUrlData(urlStr, false);
				if (is != null) {
					// Reads the whole stream and decodes it as UTF-8.
					return new String(JsonUtils.readInputStream(is), "UTF-8");
				}
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} catch (URISyntaxException e) {
				e.printStackTrace();
				return null;
			}
			// An empty string counts as success in onPostExecute: the loading layout is hidden and
			// "" is passed to the parser.
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i("result:" + result);
			// Only null is treated as a failure; the loading layout stays visible, with the
			// message shown in place of the spinner.
			if (result == null) {
				mProgressBar.setVisibility(View.GONE);
				mTvTips.setText(getString(R.string.load_fail));
				return;
			}
			mRootLayout.setVisibility(View.VISIBLE);
			mLoadingLayout.setVisibility(View.GONE);
			// The parsed items replace the shared list's contents, so the adapter sees the new
			// rows.
			List<Dictionary> list = JsonUtils.getProjectsList(result);
			mItems.clear();
			mItems.addAll(list);
			mAdapter.notifyDataSetChanged();
			
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// This adapter's getItem returns the Dictionary itself, so the cast holds.
		Dictionary dictionary = (Dictionary) parent.getAdapter().getItem(
				position);
		Intent intent = new Intent(this, EquipmentRushOnlineActivity.class);
		intent.putExtra("mProjectId", dictionary.getId());
		intent.putExtra("mIsManager", mIsManager);
		intent.putExtra("category", mCategory);
		startActivity(intent);
	}

	class ProjectListAdapter extends BaseAdapter {

		class ViewHolder {
			TextView tvName;
			TextView tvCounts;
		}

		private List<Dictionary> mItems;
		private LayoutInflater mInflater;

		public ProjectListAdapter(Context context, List<Dictionary> items) {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.module_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tvName = (TextView) convertView
						.findViewById(R.id.tvName);
				viewHolder.tvCounts = (TextView) convertView
						.findViewById(R.id.tvCounts);
				viewHolder.tvCounts.setVisibility(View.VISIBLE);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Dictionary dictionary = (Dictionary) mItems.get(position);
			viewHolder.tvName.setText(dictionary.getName());
			// The count is shown in parentheses, for example "(3)" for a count of 3.
			viewHolder.tvCounts.setText("(" + dictionary.getCounts() + ")");
			return convertView;
		}

	}

    @Override
    public void onClick(View v) {

    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from a child screen closes this screen and sets RESULT_OK; any other result
		// code is ignored.
		switch (resultCode) {
		case RESULT_OK:
			finish();
			setResult(Activity.RESULT_OK);
			break;
		default:
			break;
		}
	}

	class TimeCompartor implements Comparator<VistorPass> {
		@Override
		public int compare(VistorPass object1, VistorPass object2) {
			return 1;
		}
	}

}
