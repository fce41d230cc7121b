/*
 * Shows a searchable, paged list of people fetched from a web service and returns the one tapped
 * to the caller as the activity result. refreshPeople restarts at page 1 and the pull-up listener
 * advances mCurrentPage; both go through loadPeopleData, which shows a progress dialog and runs a
 * PersonLoader. PersonLoader fetches one page in the background, then on the UI thread replaces or
 * extends persons, sets mLastPage when a page comes back short, and clears isRefreshing.
 * isRefreshing, mCurrentPage and mLastPage are shared by these steps and keep a second load from
 * starting while one runs.
 */
package com.talvifen.inspection.ui.problem;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.model.QpiUser;
import com.talvifen.pulltorefresh.PullToRefreshBase;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.util.PublicFunctions;
import com.selnedor.utility.ParseTool;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class QPIPersonOnlineActivity extends BaseFlingActivity {
	private Context mContext;
	private ArrayList<QpiUser> persons = null;
	private ListView personList = null;
	private BaseAdapter personAdapter = null;
	private String mUserAccount = null;
	private String mUserId = null;
	private String mUserName = null;
	private PullToRefreshListView mPullToRefreshView;

	/**
	 * True from the moment a load is started until its onPostExecute ends; both refresh paths
	 * check it before starting another load.
	 */
	private boolean isRefreshing;
	private ProgressDialog mProgressDialog = null;

	/**
	 * Size of a full page; any other page size marks the last page. The perSize header sent by
	 * PersonLoader must stay equal to it.
	 */
	private static final int PAGE_SIZE = 20;
	/**
	 * Page being loaded, starting at 1; mLastPage stays -1 until a short or empty page arrives and
	 * then holds that page's number.
	 */
	private int mCurrentPage;
	private int mLastPage;

	private EditText etSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refreshlistview);
		persons = new ArrayList<QpiUser>();
		mContext = QPIPersonOnlineActivity.this;
		setupView();
		refreshPeople();
	}

	private void loadPeopleData() {
		if (!QPIPersonOnlineActivity.this.isFinishing()) {
			mProgressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec,
					false, false, mProgressDialog);
		}
		// The thread-pool executor lets this load run in parallel with other AsyncTasks instead of
		// queuing behind them.
		new PersonLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@SuppressLint({ "InlinedApi", "InflateParams" })
	private void setupView() {
		SharedPreferences sharedPreferences = QPIApplication.sharedPreferences;
		mUserAccount = sharedPreferences.getString("userAccount", null);
		mUserId = sharedPreferences.getString("userId", null);

		((TextView) findViewById(R.id.tvTitle)).setText(R.string.task_select_person);

		View searchView = findViewById(R.id.btnRight);
		searchView.setVisibility(View.INVISIBLE);

		View view_search = findViewById(R.id.view_search);
		view_search.setVisibility(View.VISIBLE);

		etSearch = (EditText) findViewById(R.id.etSearch);
		etSearch.setHint(R.string.search_acceptor_name);
		findViewById(R.id.tvCancel).setVisibility(View.VISIBLE);
		findViewById(R.id.tvCancel).setOnClickListener(v -> onSearchCancelClicked(v));
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard action restarts the search from page 1 with the current text.
				refreshPeople();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(QPIPersonOnlineActivity.this.getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// Returning false lets the default handling of the editor action continue.
				return false;
			}
		});

		mPullToRefreshView = (PullToRefreshListView) findViewById(R.id.listview);
		mPullToRefreshView.setScrollLoadEnabled(true);
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshPeople();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Equal pages mean the last short page is already shown; for example, if page 2
				// returned 7 people, mLastPage is 2 and pulling up only shows the end message.
				if (mCurrentPage == mLastPage) {
					mPullToRefreshView.onPullUpRefreshComplete();
					Toast.makeText(mContext, R.string.pull_to_refresh_to_end, Toast.LENGTH_SHORT).show();
					isRefreshing = false;
				} else {
					// The page is advanced only when no load is running; onPostExecute clears the
					// flag again.
					if (!isRefreshing) {
						isRefreshing = true;
						mCurrentPage++;
						loadPeopleData();
					}
				}
			}
		});

		personList = mPullToRefreshView.getRefreshableView();
		personAdapter = new PersonAdapter();
		personList.setAdapter(personAdapter);
		personList.setOnItemClickListener(onItemClickListener);
		personList.setDivider(getResources().getDrawable(R.drawable.divider_common_grey));
	}

	@Override
	public void onBtnBackClicked(View v) {
		QPIPersonOnlineActivity.this.finish();
	}

	/**
	 * 清空搜索框点击事件.
	 *
	 * @param view
	 */
	public void onSearchCancelClicked(View view) {
		// Only empties the field; the list keeps its results until the next refresh.
		etSearch.setText("");
	}

	// 刷新
	private void refreshPeople() {
		// While a load is running, a second refresh starts nothing. It only closes the indicator;
		// the running load clears the flag when it ends.
		if (!isRefreshing) {
			isRefreshing = true;
			// -1 never equals a page number, so pulling up stays enabled until a page comes back
			// short.
			mCurrentPage = 1;
			mLastPage = -1;
			loadPeopleData();
		} else {
			mPullToRefreshView.onPullUpRefreshComplete();
		}
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The adapter shows persons in list order, so the click position indexes persons
			// directly.
			QpiUser qpiPerson = persons.get(position);
			Intent intent = new Intent();
			// 将选中人员序列化存入Intent
			intent.putExtra("qpiPerson", qpiPerson);
			QPIPersonOnlineActivity.this.setResult(RESULT_OK, intent);
			QPIPersonOnlineActivity.this.finish();
		}
	};

	private class PersonAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;

		class ViewHolder {
			TextView nameText;
			TextView accountText;
			TextView projectText;
			TextView jobText;

		}

		@Override
		public int getCount() {
			return persons.size();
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
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			QpiUser qpiPerson = persons.get(position);
			// Rows are reused: a new row is inflated and its holder tagged only when convertView
			// is null.
			if (convertView == null) {
				convertView = View.inflate(getBaseContext(), R.layout.view_list_person_online_item, null);
				holder = new ViewHolder();
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
				holder.accountText = (TextView) convertView.findViewById(R.id.tv_account);
				holder.projectText = (TextView) convertView.findViewById(R.id.tv_project);
				holder.jobText = (TextView) convertView.findViewById(R.id.tv_job);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameText.setText(qpiPerson.getUserName());
			holder.accountText.setText(qpiPerson.getUserAccount());
			holder.projectText.setText(qpiPerson.getProjectName());
			holder.jobText.setText(qpiPerson.getDepartName());
			return convertView;
		}

	}

	private class PersonLoader extends AsyncTask<Void, Void, Void> {
		private List<QpiUser> qpiUsers;
		private String searchTerm;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The search text is read here on the UI thread, before doInBackground runs.
			searchTerm = etSearch.getText().toString();
		}

		@Override
		protected Void doInBackground(Void... params) {
			qpiUsers = new ArrayList<QpiUser>();
			Map<String, String> headers = new HashMap<String, String>();
			// Page size, page number and search term travel as request headers; mCurrentPage is
			// read when the task runs, so it must be set before the task starts.
			headers.put("perSize", "20");
			headers.put("pageNum", "" + mCurrentPage);
			headers.put("name", searchTerm);
			String url = "http://crm.service.example/landcrm/rest/userInfo/getUserJobInfoByUserName?perSize=20&pageNum=" +
					mCurrentPage+"&name=";
			JSONObject jsonObject;
			JSONArray jsonArray;
			try {
				ParseTool parseTool = new ParseTool();
				String result = parseTool.getUrlDataOfGet(url, headers, false);
				if (!PublicFunctions.isStringNullOrEmpty(result)) {
					jsonObject = new JSONObject(result);
					jsonArray = jsonObject.getJSONArray("items");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject data = jsonArray.getJSONObject(i);
						QpiUser qpiUser = new QpiUser();
						qpiUser.setUserid(data.optString("userId"));
						qpiUser.setUserName(data.optString("userName"));
						qpiUser.setUserAccount(data.optString("userAccount"));
						qpiUser.setProjectName(data.optString("archName"));
						qpiUser.setDepartName(data.optString("jobName"));
						qpiUsers.add(qpiUser);
					}
				}
			} catch (ClientProtocolException e) {
				// Errors are only printed, leaving qpiUsers empty or partly filled.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (!QPIPersonOnlineActivity.this.isFinishing()) {
				mProgressDialog.dismiss();
			}

			// Page 1 replaces the list; later pages append to it.
			if (mCurrentPage == 1) {
				persons.clear();
			}

			if (qpiUsers != null) {
				if (qpiUsers.size() > 0) {
					persons.addAll(qpiUsers);
					// A short page ends paging: 20 results leave mLastPage at -1, while 13 set it
					// to the current page. An empty page, including one after a failed request,
					// ends paging the same way.
					if (qpiUsers.size() != PAGE_SIZE) {
						mLastPage = mCurrentPage;
					}
				} else {
					mLastPage = mCurrentPage;
				}
			}
			personAdapter.notifyDataSetChanged();
			// Both indicators are closed because either gesture may have started this load.
			mPullToRefreshView.onPullDownRefreshComplete();
			mPullToRefreshView.onPullUpRefreshComplete();

			isRefreshing = false;
		}
	}
}
