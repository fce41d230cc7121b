/*
 * Lists one project's buildings in a pull-to-refresh list, filters them by a typed name, and opens
 * the next screen for a tapped building or for sporadic rooms. loadList posts the project id, page
 * number, page size and an optional public-area flag on a background thread. It turns the "data"
 * array into items, keeping only names that match the search text, then on the UI thread merges
 * them into mList and refreshes the adapter. isRefreshing allows one load at a time. A search made
 * during a load sets isNeedLoad, and the search is rerun after the next successful load. A
 * positive result from either child screen is passed back to this screen's caller, and this screen
 * closes.
 */
package com.talvifen.inspection.ui.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.equipment.R;
import com.talvifen.inspection.model.BIApartment;
import com.talvifen.net.BaseHttpResult;
import com.talvifen.pulltorefresh.PullToRefreshBase;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.ui.customviews.selectview.OnItemDisplayListener;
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

public class BIChooseBulidingByStageActivity extends BaseActivity {
	/** 项目Id */
	private String mProjectId;
	
	/** 项目名称 */
	private String mProjectName;
	
	/** 质检范围Id */
	private String mQuesRangeId;
	
	/** 是否右侧公共区域标识 */
	private String isPublic;
	
	/** Context */
	private Context mContext;
	
	/** 数据列表 */
	private List<BIApartmentItem> mList = new ArrayList<BIApartmentItem>();
	
	private PullToRefreshListView mPullToRefreshView;
	private ListView mListView;
	private BaseAdapter mAdapter;
	
	/**
	 * True from the start of a load until its onPostExecute. Pull gestures and searches check it
	 * so loads never overlap.
	 */
	private boolean isRefreshing;
	/**
	 * Set when a search or cancel arrives during a load. It is only acted on after a successful
	 * load.
	 */
	private boolean isNeedLoad;
	/**
	 * Page number sent as startIndex. Pull-down and search reset it to 1, and pull-up increments
	 * it.
	 */
	private int mCurrentPage;
	/**
	 * -1 means no end has been seen. Otherwise it holds the page number that came back with no
	 * items, and pull-up stops once mCurrentPage equals it.
	 */
	private int mLastPage;
	/**
	 * Sent as pageSize on every request.
	 */
	private static final int PAGE_SIZE = 65535;
	private ProgressDialog mProgressDialog = null;
	private EditText etSearch;
	private boolean isMobileCharge = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refreshlistview);
		initView();
		// Starts a pull-down refresh after a 300 ms delay, which triggers the first load through
		// onPullDownToRefresh.
		mPullToRefreshView.doPullRefreshing(true, 300);
	}
	
	/**
	 * 初始化控件 
	 */
	private void initView() {
		mContext = this;
		Intent intent = getIntent();
		if (intent != null) {
			mProjectId = intent.getStringExtra("projectId");
			mProjectName = intent.getStringExtra("projectName");
			mQuesRangeId = intent.getStringExtra("quesRangeId");
			isPublic = intent.getStringExtra("isPublic");
			isMobileCharge = intent.getBooleanExtra("isMobileCharge", false);
		}
		
		TextView mTextViewTitle = (TextView) findViewById(R.id.tvTitle);
		mTextViewTitle.setText(R.string.building_list);
		Button mBtnRight = (Button) findViewById(R.id.btnRight);
		mBtnRight.setText(R.string.search);
		mBtnRight.setOnClickListener(this::onBtnRightClicked);
		
		mPullToRefreshView = (PullToRefreshListView) findViewById(R.id.listview);
		mPullToRefreshView.setScrollLoadEnabled(true);
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!isRefreshing) {
					isRefreshing = true;
					mCurrentPage = 1;
					mLastPage = -1;
					loadList();
				} else {
					mPullToRefreshView.onPullDownRefreshComplete();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up loads the next page only until a page has come back empty. After that it
				// just shows the end-of-list toast.
				if (mCurrentPage != mLastPage) {
					if (!isRefreshing) {
						isRefreshing = true;
						mCurrentPage++;
						loadList();
					}
				} else {
					mPullToRefreshView.onPullUpRefreshComplete();
					Toast.makeText(mContext, R.string.pull_to_refresh_to_end, Toast.LENGTH_SHORT).show();
					isRefreshing = false;
				}
			}
		});
		
		mListView = mPullToRefreshView.getRefreshableView();
		mAdapter = new CommonListAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
		mListView.setDivider(getResources().getDrawable(R.drawable.divider_common_grey));
		mListView.setSelector(getResources().getDrawable(R.color.transparent));
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BIApartmentItem item = mList.get(position);
				// Reuses the intent this activity received, so every incoming extra goes to the
				// next screen. The project id is also added again under the key "mProjectId".
				Intent intent = getIntent();
				intent.setClass(mContext, BIChooseRoomByBuildingActivity.class);
				intent.putExtra("buildingId", item.getBuildingId());
				intent.putExtra("buildingName", item.getBuildingName());
				intent.putExtra("isMobileCharge", isMobileCharge);
				intent.putExtra("mProjectId", mProjectId);
				intent.putExtra("projectName", mProjectName);
				// Request code 1. Its result is handled in onActivityResult.
				startActivityForResult(intent, 1);
			}

		});
		findViewById(R.id.view_search).setVisibility(View.VISIBLE);
		etSearch = (EditText) findViewById(R.id.etSearch);
		etSearch.setHint("请输入楼栋名称");
		findViewById(R.id.tvCancel).setVisibility(View.VISIBLE);
		findViewById(R.id.tvCancel).setOnClickListener(v -> onSearchCancelClicked(v));
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The tag holds the last search text that was submitted. Pressing the action key
				// with the same text does nothing. Before any tag is set, the text is compared
				// with getDefaultIfEmpty of null.
				if(etSearch.getText().toString().equals(PublicFunctions.getDefaultIfEmpty((String) etSearch.getTag()))){
					return false;
				}else{
					// The tag is updated before loading, so a repeat press with this text is
					// ignored even if the load is deferred.
					etSearch.setTag(etSearch.getText().toString());
				}
				if (isRefreshing) {
					// The search is deferred rather than dropped. onPostExecute runs refreshData
					// once the current load succeeds, and in that case the keyboard stays open.
					isNeedLoad = true;
					return false;
				} else {
					refreshData();
				}
				InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		    	im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				
				return false;
			}
		});
		
	}
	
	@Override
	public void onBtnRightClicked(View v){
		Intent intent = getIntent();
		intent.setClass(this, BISporadicRoomActivity.class);
		startActivityForResult(intent, 2);
	}
	
	public void onSearchCancelClicked(View v){
		etSearch.setText("");
		// Clearing the tag as well means the next action press is treated as a new search, even
		// with the same text.
		etSearch.setTag("");
		if (isRefreshing) {
			isNeedLoad = true;
			return;
		} else {
			refreshData();
		}
	}
	
	private void refreshData(){
		if (!isRefreshing) {
			isRefreshing = true;
			mCurrentPage = 1;
			mLastPage = -1;
			loadList();
		} else {
			mPullToRefreshView.onPullUpRefreshComplete();
			isRefreshing = false;
		}
	}

	/**
	 * 获取楼栋列表
	 */
	private void loadList() {
		
		// A progress dialog is shown only while the activity is alive and no dialog is already
		// showing, so back-to-back loads share one dialog.
		if (!this.isFinishing()) {
			if (mProgressDialog == null || !mProgressDialog.isShowing()) {
				mProgressDialog = PublicFunctions.showProgressDialog(mContext,
						"", getString(R.string.please_wait_for_a_sec), true,
						false, null);
			}
		}
		new AsyncTask<Void, Void, Void>() {
			private BaseHttpResult httpResult = new BaseHttpResult();
			private List<BIApartmentItem> list = new ArrayList<BIApartmentItem>();
			private String searchTerm;
			@Override
			protected void onPreExecute() {
				// The search text is read on the UI thread before background work starts. This one
				// value filters every item of the load.
				searchTerm = etSearch.getText().toString();
			}
			
			@Override
			protected Void doInBackground(Void... arg0) {
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("projectId", mProjectId);
					// The page number is sent as the start index, so page 2 sends "2".
					params.put("startIndex", "" + mCurrentPage);
					params.put("pageSize", "" + PAGE_SIZE);
					//公共区域
					if (!PublicFunctions.isStringNullOrEmpty(isPublic)) {
						params.put("isPubArea", isPublic);
					}
					String url = "http://cms.example/landcrm/rest/buildingInfo/buildingDetailList";
					String result =  new ParseTool().getUrlDataOfPost(url,params);
 					if (!PublicFunctions.isStringNullOrEmpty(result)) {
						JSONObject jsonObject = new JSONObject(result);
						httpResult.initWithJson(result);
						JSONArray array = jsonObject.optJSONArray("data");
						BIApartmentItem item;
						JSONObject json;
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								item = new BIApartmentItem();
								json = array.getJSONObject(i);
								item.setBuildingId(json.optString("buildingId"));
								item.setBuildingName(json
										.optString("buildingLocation"));
								// Filtering happens here on the device, after the server's page
								// arrives. With an empty search term, every parsed building is
								// kept.
								if(!PublicFunctions.isStringNullOrEmpty(searchTerm)){
									if(PublicFunctions.findKeyInWord(item.getBuildingName(), searchTerm)){
										list.add(item);
									}
								}else{
									list.add(item);
								}
								
							}
						}
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Network and JSON errors are only printed. httpResult then holds whatever state
				// it had reached, and onPostExecute treats any code other than "200" as a failure.
				return null;
			}
			
			protected void onPostExecute(Void result) {
				if (!BIChooseBulidingByStageActivity.this.isFinishing()) {
					PublicFunctions.dismissDialog(mProgressDialog);
				}
				if ("200".equals(httpResult.getResultCode())) {
					// Page 1 replaces the old rows, and later pages are appended.
					if (mCurrentPage == 1) {
						mList.clear();
					}
					if (list != null && list.size() > 0) {
						mList.addAll(list);
					} else {
						// An empty page marks the end, even when the server sent buildings that
						// the search filtered out. For example, a search with no match on page 1
						// leaves the list cleared and sets mLastPage to 1, so the next pull-up
						// shows the end toast.
						mLastPage = mCurrentPage;
					}
					mAdapter.notifyDataSetChanged();
					mPullToRefreshView.onPullDownRefreshComplete();
					mPullToRefreshView.onPullUpRefreshComplete();
					isRefreshing = false;
					// A search held back during this load is started now that isRefreshing is
					// false again.
					if (isNeedLoad) {
						isNeedLoad = false;
						refreshData();
					}
				} else {
					// A failed page shows the server's description. isNeedLoad is left set here,
					// so a deferred search waits for the next successful load.
					Toast.makeText(mContext, httpResult.getResultDesc(), Toast.LENGTH_SHORT).show();
					// A failed page is given back, so the next pull-up asks for it again.
					if (mCurrentPage > 1) {
						mCurrentPage--;
					}
					mPullToRefreshView.onPullDownRefreshComplete();
					mPullToRefreshView.onPullUpRefreshComplete();
					isRefreshing = false;
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK from either child screen, whichever request code it came with, is passed
		// back unchanged, and this screen closes.
		if (resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}
	
	/***********************************************************************
	 * 内部类
	 ***********************************************************************/
	/**
	 * 楼栋dataset
	 */
	class BIApartmentItem extends BIApartment implements OnItemDisplayListener{
		@Override
		public String getDisplayName() {
			return getBuildingName();
		}
		
	}
}
