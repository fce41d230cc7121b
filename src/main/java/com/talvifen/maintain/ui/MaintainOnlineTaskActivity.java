/*
 * Shows a paged list of repair orders loaded from the server in one of five modes, chosen by the
 * launching intent's action, and lets the user act on them. onCreate first reads the
 * emergency-degree dictionary off the main thread, and only after that does initView build the
 * screen: the pull-to-refresh list, the pending and handled tabs, the filter popup, the search box
 * and the date chip. Every reload path resets mCurrentPage, mLastPage and mRepairOrders and then
 * calls doLoadMaintainData. That method builds its URL from the mode, the filters, the scanned
 * device or room ids and the selected condition, and isRefreshing keeps two loads from
 * overlapping. Row buttons and the batch button open other screens with REQUEST_OPERATE, and
 * onActivityResult reloads the affected page when they report a change.
 */
package com.talvifen.maintain.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.application.QPIApplication;
import com.talvifen.camera.CaptureActivity;
import com.talvifen.equipment.R;
import com.talvifen.http.Util;
import com.talvifen.maintain.util.MaintainSyncThread;
import com.talvifen.maintain.util.MaintainSyncTool;
import com.talvifen.model.Action;
import com.talvifen.model.DeviceInfo;
import com.talvifen.model.EmergencyDegree;
import com.talvifen.model.PartrolAddress;
import com.talvifen.model.RepairOrder;
import com.talvifen.model.RepairRecord;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.provider.QPITableCollumns;
import com.talvifen.pulltorefresh.PullToRefreshBase;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.ui.QPIAuthorizeCommonActivity;
import com.talvifen.ui.QPIExitActivity;
import com.talvifen.ui.customviews.BaseFilterPopup;
import com.talvifen.ui.customviews.MaintainOnlineFilterPopup;
import com.talvifen.ui.customviews.QPIBottomMenuBar;
import com.talvifen.ui.customviews.SearchView;
import com.talvifen.ui.customviews.SlidingMenuView;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConfiguration;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.net.HttpUtil;
import com.talvifen.util.XMLParseTool;
import com.selnedor.ui.PNBaseActivity;
import com.selnedor.utility.ParseTool;
import com.selnedor.utility.PublicFunction;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Activity that also gets filter choices back from the popup through refreshData, as its
 * QPITaskInterface. Nearly all state sits in fields shared by the UI callbacks and the AsyncTask
 * callbacks, which run on the main thread. The doInBackground bodies read the same fields from
 * worker threads.
 */
public class MaintainOnlineTaskActivity extends PNBaseActivity implements OnClickListener,BaseFilterPopup.QPITaskInterface {

	/**
	 * Intent actions that pick the mode. mAction is compared against them in the title setup, in
	 * the URL choice, in the row buttons and in the sync listener.
	 */
	public static final String ACTION_TEAM_TASK_MANAGE = "ACTION_TEAM_TASK_MANAGE";
	public static final String ACTION_TASK_POOL = "ACTION_TASK_POOL";
	public static final String ACTION_TASK_POOL_PARTTIME = "ACTION_TASK_POOL_PARTTIME";
	public static final String ACTION_DEVELOPER_LEAVE = "ACTION_DEVELOPER_LEAVE";
	public static final String ACTION_HARD_REPAIR = "ACTION_HARD_REPAIR";

	/**
	 * Assigned in initView rather than in onCreate, so it stays null until the emergency-degree
	 * query has returned and onNext has run.
	 */
	private Context mContext;
	private String mUserId;
	private TextView mTitleView;
	private Handler mChildHandler;
	private ProgressDialog mProgressDialog;

	private PullToRefreshListView mPullToRefreshView;
	private ListView mListView;
	/**
	 * The adapter is given this same list object, so every clear, add or remove on mRepairOrders
	 * must be followed by notifyDataSetChanged before the list shows it.
	 */
	private RepairOrderAdapter mAdapter;
	private List<RepairOrder> mRepairOrders;

	/**
	 * mAction comes from the intent, but a successful scan result overwrites it with
	 * ACTION_TASK_POOL before initDevice runs.
	 */
	private String mAction, mState;
	private String mType;
	private String mProjectId;
	/**
	 * Role flags taken from the intent as strings. isDispatchCenter and isManager count only when
	 * equal to "1", while isRepairer counts whenever it is non-empty.
	 */
	private String isDispatchCenter;
	private String isRepairer;
    private String isManager;

	private boolean isDestroyed;
	/**
	 * Set before doOrderRush starts and cleared in its onPostExecute, so a second tap on any rush
	 * button is ignored while a request is out.
	 */
	boolean isRushing = false;
	/**
	 * Turned into a page number with (position + PAGE_SIZE) / PAGE_SIZE; for position 23 that is
	 * (23 + 10) / 10 = 3, the page that holds indices 20 to 29.
	 */
	int mCurrentPosition = -1;  //刷新列表后，定位选中项的位置

	/**
	 * The local action row with id "9", filled by doLoadStartOrderAction. Task-pool rows add their
	 * action buttons only while it is non-null, and batch dispatch passes it to the form.
	 */
	private Action mRepairAction;

	private XMLParseTool mXmlParseTool;
	/**
	 * Parallel lists behind the condition or team picker. After a team load, mConditions holds one
	 * more entry than mConditionValues, because a "total" label is added with no matching value.
	 */
	private List<String> mConditions;
	private List<String> mConditionValues;
	/**
	 * -1 means nothing has been picked yet; both loaders choose a default when they finish.
	 */
	private int mSelectedConditionPosition = -1;
	private AlertDialog mProjectGroupDialog;
	private TextView mProjectGroupText;
	//批量处理工单
	private Button btnTextRight,btnRight,btnTextMid;
	/**
	 * Comma-joined ids taken from a scanned code. An empty string means no scan filter, yet the
	 * parameters are still written into the URL of every mode except team manage.
	 */
	private String deviceIds="";
	private String locationId="";

	private Drawable drawable_2;
	/**
	 * Multi-select mode, entered by a long press on the pending tab. It shows each row's select
	 * button and swaps the scan button for the batch dispatch button.
	 */
	private boolean isBatch;
	/**
	 * Request code for the order screens; the scanner uses 9 and the date picker uses 20.
	 */
	private static final int REQUEST_OPERATE = 1;
	private LinearLayout pendigOrderLayout;
	private LinearLayout disposeOrderLayout;

	private ArrayList<DeviceInfo> devices;
	private ArrayList<PartrolAddress> roomids;
	private boolean isMaintainParttime;

	/**
	 * Paging state: mCurrentPage counts from 1, and mLastPage is the page known to be the last, -1
	 * while unknown. isRefreshing stays true while a load is in flight.
	 */
	private int mCurrentPage = 1;
	private final static int PAGE_SIZE = 10;
	private int mLastPage;
	private boolean isRefreshing;
	private Button back;
	
	private String deviceName = "";
	
	private QPIBottomMenuBar bottomMenuBar; 
	private MaintainOnlineFilterPopup bottomMenuPopFilter = null;
	private SlidingMenuView mSlidingMenuView = null; 
	/**
	 * Filter values built by refreshData as comma-joined ids. An empty string turns a filter off,
	 * and its query parameter is then left out of the task-pool URL.
	 */
	private String filterProject = "";
	private String filterCate = "";
	private String filterEmergency = "";
	private String filterIsPaid = "";
	private String filterServiceCate = "";
	private String filterTaskSource = "";
	private String filterCourtyardAddress = "";
	private String filterCreator = "";
	/**
	 * 0 is the pending tab and 1 the handled tab. It decides which row buttons appear, and in the
	 * task pool a value of 1 is sent as type=1.
	 */
	private int menuIndex = 0;
	private boolean isCate=false;
	private SearchView searchView;
	private LinearLayout llChooseDate;
	private TextView tvChooseDate;
	private ImageView ivChooseDelete;
	/**
	 * Date range chosen in ChooseDateActivity and read back from shared preferences in
	 * onActivityResult; empty means no date filter.
	 */
	private String startTime = "";
	private String endTime = "";
	
	/**
	 * Holds only the dictionary entry whose name equals "紧急". getView colours a row's degree text
	 * when the row's raw degree name is a key here.
	 */
	HashMap<String, EmergencyDegree> emergencyDegrees = new HashMap<String, EmergencyDegree>(); 
	
	/**
	 * Read once, when the activity object is constructed; a later change to the configuration is
	 * not picked up by this screen.
	 */
	private boolean isMaintainTaskDisposeEnabled = QPIConfiguration.getInstance().getIsMaintainTaskDisposeEnabled();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintain_list);
		
		drawable_2 = getResources().getDrawable(R.drawable.title_btn_back);
		// The dictionary query runs on an io thread and its result arrives on the main thread.
		// initView runs only from onNext, so no view, list or adapter exists until this query
		// returns. The Subscription is kept so onDestroy can cancel the delivery.
		subscription = Observable.create(new Observable.OnSubscribe<Boolean>() {
			@Override
			public void call(Subscriber<? super Boolean> subscriber) {
				Cursor cursor = getContentResolver().query(QPIPhoneProvider.EMERGENCY_DEGREE_URI, null, null, null, null);
				if(cursor != null) {
					// Moving to -1 places the cursor before the first row, so the moveToNext loop
					// visits every row, the first included.
					cursor.moveToPosition(-1);
					while(cursor.moveToNext()) {
						EmergencyDegree emergencyDegree = new EmergencyDegree();
						emergencyDegree.setDetailId(cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_DICT_DETAIL_ID)));
						emergencyDegree.setDetailName(cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_DICT_DETAIL_NAME)));
						// Keyed by name, because getView looks the map up by the order's emergency
						// degree name and not by id.
						if("紧急".equals(emergencyDegree.getDetailName())){
							emergencyDegrees.put(emergencyDegree.getDetailName(), emergencyDegree);
						}
					}
					cursor.close();
				}
				subscriber.onNext(true);
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
			
			@Override
			public void onStart() {
				super.onStart();
				// The wait dialog is raised in onStart, before the query runs, and closed in
				// onCompleted or onError.
				mProgressDialog = PublicFunctions.showProgressDialog(MaintainOnlineTaskActivity.this, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, mProgressDialog);
			}
			
			@Override
			public void onCompleted() {
				mProgressDialog.dismiss();
			}
			
			@Override
			public void onError(Throwable e) {
				mProgressDialog.dismiss();
			}
			
			@Override
			public void onNext(Boolean result) {
				initView();
			}
		});
	}
	
	@Override
	public void onBtnBackClicked(View v) {
		if (isBatch) {
			back.setText("返回");
			isBatch = false;
			btnRight.setVisibility(View.VISIBLE);
			btnTextRight.setVisibility(View.GONE);
			resetList();
		} else {
			finish();
		}
	}

	/**
	 * Clears the selected flag on every loaded order, so leaving batch mode doesn't carry old
	 * selections into the next batch.
	 */
	private void resetList() {
		for (int i = 0; i < mRepairOrders.size(); i++) {
			mRepairOrders.get(i).setSelected(false);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onBtnRightClicked(View v) {
		Intent intent = new Intent(this, CaptureActivity.class);
		startActivityForResult(intent, 9);
	}

	private Subscription subscription;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (subscription != null && !subscription.isUnsubscribed()) {
			subscription.unsubscribe();
		}
		isDestroyed = true;
	}

	/**
	 * Reads the user id, role flags and mode from preferences and the intent, sets the title by
	 * mode, and builds the header buttons, list, tabs, date chip and search box. It ends the first
	 * load by calling doPullRefreshing, which fires onPullDownToRefresh.
	 */
	private void initView() {
		mContext = this;
		mXmlParseTool = new XMLParseTool();
		SharedPreferences sharedPreferences = QPIApplication.sharedPreferences;
		mUserId = sharedPreferences.getString("userId", "");
		mRepairOrders = new ArrayList<RepairOrder>();
		mConditions = new ArrayList<String>();
		mConditionValues = new ArrayList<String>();
		Intent intent = getIntent();
		mAction = intent.getAction();
		mState = intent.getStringExtra("state");
		isCate=intent.getBooleanExtra("isCate", false);
		mType = intent.getStringExtra("type");
		mProjectId = intent.getStringExtra("projectId");
		isDispatchCenter = intent.getStringExtra("isDispatchCenter");
		isRepairer = intent.getStringExtra("isRepairer");
		isManager = intent.getStringExtra("isManager");
		final SharedPreferences preferences = QPIApplication.sharedPreferences;
		// Tells whether a full maintain-task sync has finished. The task pool loads action 9 only
		// then, and doPushRefresh starts a sync whenever it is false and none is running.
		boolean alreadySyn = preferences.getBoolean(QPIConstants.ALREADY_SYN_MAINTAIN_TASK, false);
		isMaintainParttime = sharedPreferences.getBoolean("isMaintainParttime", false);

		mTitleView = (TextView) findViewById(R.id.tvTitle);

		if (ACTION_TEAM_TASK_MANAGE.equals(mAction)) {
			mTitleView.setText(R.string.maintain_team_task_manage);
		} else if (ACTION_TASK_POOL.equals(mAction)) {
			mTitleView.setText(R.string.maintain_task_pool);
		} else if(ACTION_TASK_POOL_PARTTIME.equals(mAction)){
			mTitleView.setText(R.string.maintain_task_parttime_pool);
		} else if (ACTION_DEVELOPER_LEAVE.equals(mAction)) {
			// In this mode the title shows the selected day-range condition once doLoadCondition
			// has set it, and tapping the title opens the condition picker through onClick.
			mTitleView.setText("");
			findViewById(R.id.titleImage).setVisibility(View.VISIBLE);
			findViewById(R.id.title_layout).setOnClickListener(this);
		} else if (ACTION_HARD_REPAIR.equals(mAction)) {
			mTitleView.setText(R.string.hard_repair_objective);
		}

		// The team row is built and inserted in every mode but is visible only in the part-time
		// pool.
		intProjectGroupView();
		if (ACTION_TASK_POOL_PARTTIME.equals(mAction)) {
			mProjectGroupText.setVisibility(View.VISIBLE);
		} else {
			mProjectGroupText.setVisibility(View.GONE);
		}

		back = (Button) findViewById(R.id.btnBack);
		back.setOnClickListener(this);
		btnRight = (Button) findViewById(R.id.btnRight);

		btnTextRight = (Button) findViewById(R.id.btnTextRight);
		btnTextMid = (Button) findViewById(R.id.btnTextMid);
		// Only the task pool gets the date filter button; the result returns with request code 20.
		if ("ACTION_TASK_POOL".equals(mAction)) {
			btnTextMid.setText("筛选时间");
			btnTextMid.setVisibility(View.VISIBLE);
			btnTextMid.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(MaintainOnlineTaskActivity.this,ChooseDateActivity.class);
					startActivityForResult(intent, 20);
				}
			});
		}
		// Starts hidden; the long-press handler in getView shows it when batch mode begins.
		btnTextRight.setText("批量派单");

		btnTextRight.setVisibility(View.GONE);
		btnTextRight.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Collects the selected orders in list order and sends them, with the
						// first one also as "repairOrder", to the form together with
						// mRepairAction. No loaded orders, or none selected, only shows a toast.
						if (mRepairOrders.size() > 0) {
							List<RepairOrder> selOrders = new ArrayList<RepairOrder>();
							for (int i = 0; i < mRepairOrders.size(); i++) {
								RepairOrder repairOrder = mRepairOrders.get(i);
								if (repairOrder.isSelected()) {
									selOrders.add(repairOrder);
								}

							}
							if (selOrders.size() == 0) {
								Util.toastMsg(MaintainOnlineTaskActivity.this, "请选择工单");
								return;
							}
							Intent intent = new Intent();
							intent.setClass(mContext, AutoFormActivity.class);
							intent.setAction("ACTION_FROM_WEB");
							intent.putExtra("action", mRepairAction);
							intent.putExtra("repairOrders",(Serializable) selOrders);
							intent.putExtra("repairOrder", selOrders.get(0));
							startActivityForResult(intent, REQUEST_OPERATE);
						} else {
							Util.toastMsg(MaintainOnlineTaskActivity.this, "请选择工单");
						}

					}
				});

		// In the task pool the right header button becomes the scan button; other modes keep it as
		// the layout defines it.
		if ("ACTION_TASK_POOL".equals(mAction)) {
			Button btnRight = (Button) findViewById(R.id.btnRight);
			btnRight.setBackgroundResource(R.drawable.right_scan);
			btnRight.setVisibility(View.VISIBLE);
		}

		mPullToRefreshView = (PullToRefreshListView) findViewById(R.id.listView);
		mPullToRefreshView.setPullLoadEnabled(true);
		mListView = mPullToRefreshView.getRefreshableView();
		mListView.setDivider(null);
		mListView.setSelector(R.color.transparent);
		mAdapter = new RepairOrderAdapter(this, mRepairOrders);
		mListView.setAdapter(mAdapter);
		// Pulling down reloads from page one through doPushRefresh; pulling up asks for the next
		// page unless the last page is already known.
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				doPushRefresh(preferences);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With mLastPage 3 and mCurrentPage 3, a pull up only closes the indicator and
				// shows the end-of-list toast; mLastPage is -1 until a short or empty page
				// arrives.
				if (mCurrentPage == mLastPage) {
					mPullToRefreshView.onPullUpRefreshComplete();
					Toast.makeText(mContext, R.string.pull_to_refresh_to_end, Toast.LENGTH_SHORT).show();
					isRefreshing = false;
				} else {
					// The page number moves on only when no load is in flight, so two quick pulls
					// cannot skip a page.
					if (!isRefreshing) {
						isRefreshing = true;
						mCurrentPage = mCurrentPage + 1;
						doLoadMaintainData();
					}
				}
			}
		});
		if (ACTION_TASK_POOL.equals(mAction) && alreadySyn) {
			doLoadStartOrderAction();
		}
		// Triggers the first load as a pull after 300 ms, so it takes the same path as a manual
		// pull down.
		mPullToRefreshView.doPullRefreshing(true, 300);
		
		// Connects the filter popup to this activity and to the bottom bar; the popup's choices
		// return in refreshData.
		bottomMenuPopFilter = new MaintainOnlineFilterPopup(this);
		bottomMenuBar = (QPIBottomMenuBar) findViewById(R.id.bottomMenuBar);
		mSlidingMenuView = (SlidingMenuView) findViewById(R.id.sliding_menu_view);
		bottomMenuPopFilter.setQPITaskInterface(this);
		bottomMenuBar.setSlidingMenuView(mSlidingMenuView);
		bottomMenuBar.setBottomMenuPopFilter(bottomMenuPopFilter);
		bottomMenuPopFilter.setCurMenu(bottomMenuBar);

		pendigOrderLayout = (LinearLayout) findViewById(R.id.pendig_order_layout);
		// Switching tabs marks the tab, snaps the sliding view, resets paging and the list, and
		// reloads. In the modes that need them, an empty condition or team list is loaded first,
		// and that loader's onPostExecute then calls doLoadMaintainData.
		pendigOrderLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				disposeOrderLayout.setSelected(false);
				pendigOrderLayout.setSelected(true);
				mSlidingMenuView.snapToScreen(1);
				menuIndex = 0;
				// isRefreshing is set without checking it, so a pull started while this load runs
				// is answered by doPushRefresh with only a closed indicator.
				isRefreshing = true;
				mCurrentPage = 1;
				mLastPage = -1;
				mRepairOrders.clear();
				if (ACTION_DEVELOPER_LEAVE.equals(mAction) && mConditions.size() == 0) {
					doLoadCondition();
				} else if (ACTION_TASK_POOL_PARTTIME.equals(mAction) && mConditions.size() == 0) {
					doLoadProjectGroup(true);
				} else {
					doLoadMaintainData();
				}
			}
		});

		disposeOrderLayout = (LinearLayout) findViewById(R.id.dispose_order_layout);
		disposeOrderLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				disposeOrderLayout.setSelected(true);
				pendigOrderLayout.setSelected(false);
				mSlidingMenuView.snapToScreen(1);
				menuIndex = 1;
				isRefreshing = true;
				mCurrentPage = 1;
				mLastPage = -1;
				mRepairOrders.clear();
				if (ACTION_DEVELOPER_LEAVE.equals(mAction) && mConditions.size() == 0) {
					doLoadCondition();
				} else if (ACTION_TASK_POOL_PARTTIME.equals(mAction) && mConditions.size() == 0) {
					doLoadProjectGroup(true);
				} else {
					doLoadMaintainData();
				}
			}
		});
		disposeOrderLayout.setSelected(false);
		pendigOrderLayout.setSelected(true);

		// Team manage mode hides the bottom bar, so the filter popup cannot be reached there.
		if (ACTION_TEAM_TASK_MANAGE.equals(mAction)) {
			bottomMenuBar.setVisibility(View.GONE);
		}
		llChooseDate=(LinearLayout) findViewById(R.id.ll_choose);
		tvChooseDate=(TextView) findViewById(R.id.tv_choose_date);
		ivChooseDelete=(ImageView) findViewById(R.id.iv_choose_delete);
		// Clearing the date chip empties both stored dates and the in-memory dates before
		// reloading, so the next URL has no date range.
		ivChooseDelete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				QPIApplication.sharedPreferences.edit().putString("onlineTaskStartDate", "").commit();
				QPIApplication.sharedPreferences.edit().putString("onlineTaskEndDate", "").commit();
				startTime="";
				endTime="";
				llChooseDate.setVisibility(View.GONE);
				tvChooseDate.setText("");
				doPushRefresh(preferences);
			}
		});
		searchView = (SearchView) findViewById(R.id.searchView);
		searchView.setHint("请输入下单人姓名");
		searchView.setVisibility(View.VISIBLE);
		// Each search reloads page one; doLoadMaintainData reads the text from searchView in its
		// onPreExecute and sends it as creatorName.
		searchView.setSearchListener(new SearchView.OnSearchListener() {
			
			@Override
			public void onSearch(String newText) {
				doPushRefresh(preferences);
			}
		});
	}
	
	/**
	 * Either starts the first full sync or reloads page one. The sync path does not load anything
	 * itself; the success case in mOnSyncMessageReceivedListener loads the list when the thread
	 * reports back.
	 */
	void doPushRefresh(SharedPreferences preferences){
		boolean alreadySyn = preferences.getBoolean(QPIConstants.ALREADY_SYN_MAINTAIN_TASK, false);
		boolean isSyning = preferences.getBoolean("IS_SYNC_MAINTAIN_IN_PROGRESS",
				false);
		if (!alreadySyn && !isSyning) {
			SharedPreferences.Editor editor = preferences.edit();
			// IS_UPDATED_TASK is written and committed before the sync thread starts. The thread
			// reports through mOnSyncMessageReceivedListener.
			editor.putBoolean(QPIConstants.IS_UPDATED_TASK, true);
			editor.commit();
			MaintainSyncThread thread = new MaintainSyncThread(mContext,
					mOnSyncMessageReceivedListener);
			new Thread(thread).start();
		} else {
			if (!isRefreshing) {
				isRefreshing = true;
				mCurrentPage = 1;
				mLastPage = -1;
				mRepairOrders.clear();
				if (ACTION_DEVELOPER_LEAVE.equals(mAction) && mConditions.size() == 0) {
					doLoadCondition();
				} else if (ACTION_TASK_POOL_PARTTIME.equals(mAction)
						&& mConditions.size() == 0) {
					doLoadProjectGroup(true);
				} else {
					doLoadMaintainData();
				}
			} else {
				mPullToRefreshView.onPullDownRefreshComplete();
			}
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initDevice(String code) {
		mRepairOrders.clear();
		mCurrentPage = 1;
		mLastPage = -1;
		deviceIds = "";
		locationId = "";
		if (code.contains("@09")) {
			if (PublicFunctions.isStringNullOrEmpty(code.substring(0, code.indexOf("@09")))) {
				showToast(getResources().getString(R.string.device_decode_iserror));
			} else {
				String c = code.substring(0, code.indexOf("@09"));
				String where = "deviceNumber =?";
				Cursor cursor = getContentResolver().query(QPIPhoneProvider.EQUIPMENT_INFOR_URI, null, where, new String[] { c }, null);
				// The local table is tried first, and a hit loads at once with its deviceId; a
				// miss hands the number to getDeviceIds, whose onPostExecute starts the load.
				if (cursor != null && cursor.moveToFirst()) {
					this.deviceIds = cursor.getString(cursor.getColumnIndex("deviceId"));
					doLoadMaintainData();
				} else {
					getDeviceIds(c);
				}
				if (cursor != null) {
					cursor.close();
				}
			}
		} else if (code.contains("@06") || code.contains("@08")) {
			// For room codes the id ends at the first "@", whichever of the two markers follows
			// it.
			if (PublicFunctions.isStringNullOrEmpty(code.substring(0, code.indexOf("@")))) {
				showToast(getResources().getString(R.string.room_decode_iserror));
			} else {
				String c = code.substring(0, code.indexOf("@"));
				String where = "roomId =?";
				Cursor cursor = getContentResolver().query(QPIPhoneProvider.MACHINE_ROOM_URI, null, where, new String[] { c }, null);
				if (cursor != null && cursor.moveToFirst()) {
					locationId = cursor.getString(cursor.getColumnIndex("roomId"));
					doLoadMaintainData();
				} else {
					getRoomIds(c);
				}
				if (cursor != null) {
					cursor.close();
				}
			}
		} else {
			showToast("请扫描设备的二维码!");
		}
	}

	/**
	 * Builds the "选择片区" row in code and places it below the title bar. Taps on it reach onClick
	 * through the addPeople id.
	 */
	private void intProjectGroupView() {
		RelativeLayout mLayout = (RelativeLayout) findViewById(R.id.view_main);
		mProjectGroupText = new TextView(mContext);
		mProjectGroupText.setGravity(Gravity.CENTER);
		mProjectGroupText.setText("选择片区");
		mProjectGroupText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimension(R.dimen.homepage_title_textsize));
		mProjectGroupText.setTextColor(getResources().getColor(R.color.homepage_text_color));
		Drawable dropdown = getResources().getDrawable(R.drawable.attendance_arrow_down);
		mProjectGroupText.setCompoundDrawablesWithIntrinsicBounds(null, null, dropdown, null);
		mProjectGroupText.setCompoundDrawablePadding(PublicFunctions.dp2px(mContext, 5));
		int padding = PublicFunctions.dp2px(mContext, 10);
		mProjectGroupText.setPadding(padding, padding, padding, padding);
		LinearLayout addPeopleLayout = new LinearLayout(mContext);
		addPeopleLayout.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.BELOW, R.id.title_bar);
		addPeopleLayout.setLayoutParams(layoutParams);
		addPeopleLayout.setId(R.id.addPeople);
		addPeopleLayout.addView(mProjectGroupText);
		// Added at child index 1 of view_main, after which fltest is anchored below the new row,
		// so the list sits under it and is not covered.
		mLayout.addView(addPeopleLayout, 1);
		View view = findViewById(R.id.fltest);
		RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
		mLayoutParams.addRule(RelativeLayout.BELOW, addPeopleLayout.getId());
		view.setLayoutParams(mLayoutParams);
		addPeopleLayout.setOnClickListener(this);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void doLoadCondition() {
		new AsyncTask<Void, Void, Void>() {
			private List<String> conditions;
			private List<String> conditionValues;

			@Override
			protected void onPreExecute() {
				if (!isDestroyed) {
					mProgressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec,
							R.string.please_wait_for_a_sec, false, false, mProgressDialog);
				}
			}

			@Override
			protected Void doInBackground(Void... params) {
				List<String> days = new ArrayList<String>();
				Cursor cursor = getContentResolver().query(QPIPhoneProvider.USER_CONDITION_URI, null,
						"userId=?", new String[] { mUserId }, "conditionSort");
				if (cursor != null) {
					cursor.moveToPosition(-1);
					while (cursor.moveToNext()) {
						days.add(cursor.getString(cursor.getColumnIndex("condition")));
					}
					cursor.close();
				}

				conditions = new ArrayList<String>();
				conditionValues = new ArrayList<String>();
				for (int i = 0; i < days.size(); i++) {
					String day = days.get(i);
					// Each value is paired with the next one; the last value is paired with 0,
					// which forms the open-ended range.
					if (i < days.size() - 1) {
						String nextDay = days.get(i + 1);
						conditions.add(day + "-" + nextDay + getString(R.string.inspect_day));
						conditionValues.add(day + "," + nextDay);
					} else {
						conditions.add(getString(R.string.greater) + day + getString(R.string.inspect_day));
						conditionValues.add(day + "," + 0);
					}
				}
				// The total entry has an empty value, so doLoadMaintainData then sends no day
				// range.
				conditions.add(getString(R.string.total));
				conditionValues.add("");
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				mConditions.clear();
				mConditions.addAll(conditions);
				mConditionValues.clear();
				mConditionValues.addAll(conditionValues);
				if (mConditions.size() == 0) {
					return;
				} else if (mConditions.size() == 1) {
					// With only the total entry present, the pick is 0; otherwise it is the
					// open-ended range just before total.
					mSelectedConditionPosition = 0;
				} else {
					mSelectedConditionPosition = mConditions.size() - 2;
				}
				mTitleView.setText(mConditions.get(mSelectedConditionPosition));
				doLoadMaintainData();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void doLoadProjectGroup(final boolean isFirstLoad) {
		new AsyncTask<Void, Void, Void>() {

			private List<String> conditions;
			private List<String> conditionValues;

			@Override
			protected Void doInBackground(Void... params) {

				conditions = new ArrayList<String>();
				conditionValues = new ArrayList<String>();
				ParseTool parseService = new ParseTool();
				String url = "http://203.0.113.10:5905/qpi/rest/repairTeamInfo/teamList" ;
				String value;
				try {
					value = parseService.getUrlDataOfGet(url, false);
					JSONObject arrayJson = new JSONObject(value);
					JSONArray array = arrayJson.getJSONArray("repairTeam");
					for(int i=0; i<array.length(); i++){
						JSONObject obj =  array.getJSONObject(i);
						conditionValues.add(obj.getString("teamId"));
						conditions.add(obj.getString("teamName"));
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
				// Total goes into conditions only, so its index, conditions.size() - 1, has no
				// value. That index is the default pick, and doLoadMaintainData sends no teamId
				// for it.
				conditions.add(getString(R.string.total));

				return null;
			}

			@Override
			protected void onPreExecute() {
				if (!isDestroyed) {
					mProgressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec,
							R.string.please_wait_for_a_sec, false, false, mProgressDialog);
				}
			}

			@Override
			protected void onPostExecute(Void result) {
				mConditions.clear();
				mConditions.addAll(conditions);
				mConditionValues.clear();
				mConditionValues.addAll(conditionValues);
				if (mSelectedConditionPosition == -1) {
					mSelectedConditionPosition = mConditions.size() - 1;
				}
				// From a refresh path, isFirstLoad is true and the order load follows, closing the
				// dialog later. From showProjectGroupDialog, it is false: the dialog is closed
				// here and the picker reopens if any team came back.
				if (isFirstLoad) {
					doLoadMaintainData();
				} else {
					mProgressDialog.dismiss();
					if (mConditionValues.size() > 0) {
						showProjectGroupDialog();
					} else {
						Toast.makeText(mContext, R.string.project_group_is_null, Toast.LENGTH_SHORT)
								.show();

					}
				}

			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * With no team values yet, this loads them with isFirstLoad false, and that load calls back
	 * here once values exist.
	 */
	private void showProjectGroupDialog() {
		if (mConditionValues.size() == 0) {
			doLoadProjectGroup(false);
			return;
		}
		// Built once and reused; the dialog keeps the labels it was built with.
		if (mProjectGroupDialog == null) {
			mProjectGroupDialog = new AlertDialog.Builder(mContext).setTitle("选择片区")
					.setItems(mConditions.toArray(new String[mConditions.size()]), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Picking the current team again does nothing. Any other pick shows
							// the team name and reloads from page one: refreshCurrentView with
							// mCurrentPage 1 removes every item from index 0 on.
							if (mSelectedConditionPosition != which) {
								mSelectedConditionPosition = which;
								mProjectGroupText.setText(mConditions.get(which));
								mCurrentPage = 1;
								refreshCurrentView();
							}
						}
					}).setNegativeButton(R.string.cancel, null).create();
		}
		mProjectGroupDialog.show();
	}

	/**
	 * Looks up patrol addresses for a room id on the server. The ids are joined into locationId
	 * and the first address name becomes the title, then the list loads; an empty or failed result
	 * shows the decode-error toast.
	 */
	private void getRoomIds(String c) {
		new AsyncTask<String,Void,List<PartrolAddress>>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected List<PartrolAddress> doInBackground(String... params) {
				String url = "http://203.0.113.10:5905/qpi/sync_SyncBasicData_downloadPartrolAddressInfoByIdTI.do?devicePatrolId="+ params[0];
				try {
					InputStream inputStream = XMLParseTool.getUrlData(url, false);
					roomids = mXmlParseTool.getPartrolAddress(inputStream);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
				return roomids;	
			}
			@Override
			protected void onPostExecute(List<PartrolAddress> result) {
				if(result!=null&&result.size()>0){
					for(int i=0;i<result.size();i++){
						if(i==0){
							// initDevice has already emptied locationId, so ids 4 and 7 produce
							// "4,7".
							locationId=locationId+result.get(i).getDevicePartrolId();
						}else{
							locationId=locationId+","+result.get(i).getDevicePartrolId();
						}
					}
					String title=result.get(0).getDevicePartrolName();
					mTitleView.setText(title);
					doLoadMaintainData();
				}else{
					showToast(getResources().getString(R.string.device_decode_iserror));
				}
			}
		}.execute(c);
	}

	/**
	 * Looks up devices by number on the server. The ids are joined into deviceIds the same way and
	 * the first device name becomes the title, then the list loads.
	 */
	private void getDeviceIds(String c){
		new AsyncTask<String,Void,List<DeviceInfo>>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected List<DeviceInfo> doInBackground(String... params) {
				String url = "http://203.0.113.10:5905/qpi/sync_SyncDevice_getMaintainDeviceTI.do?deviceNumber="+ params[0];
				try {
					InputStream inputStream = XMLParseTool.getUrlData(url, false);
					devices = mXmlParseTool.getDeviceInfo(inputStream);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
				return devices;	
			}
			@Override
			protected void onPostExecute(List<DeviceInfo> result) {
				super.onPostExecute(result);
				if(result!=null&&result.size()>0){
					for(int i=0;i<result.size();i++){
						if(i==0){
							deviceIds=deviceIds+result.get(i).getDeviceId();
						}else{
							deviceIds=deviceIds+","+result.get(i).getDeviceId();
						}
					}
					String title=result.get(0).getDeviceName();
					mTitleView.setText(title);
					doLoadMaintainData();
				}else{
					showToast(getResources().getString(R.string.device_decode_iserror));
				}
			}
		}.execute(c);

	}

	/**
	 * Reads the action with id "9" from the local action table on the calling thread. When no row
	 * exists, mRepairAction stays null; the sync listener tries again after a successful sync in
	 * the task pool.
	 */
	private void doLoadStartOrderAction() {
		Cursor actionCursor = getContentResolver().query(QPIPhoneProvider.ACTION_URI, null, "actionId=?", new String[]{
		        "9"}, null);
		if (actionCursor != null) {
			if (actionCursor.moveToFirst()) {
				mRepairAction = new Action();
				mRepairAction.setActionId(actionCursor.getString(actionCursor
						.getColumnIndex("actionId")));
				mRepairAction.setActionName(actionCursor.getString(actionCursor
						.getColumnIndex("actionName")));
				mRepairAction.setResultStatus(actionCursor.getString(actionCursor
						.getColumnIndex("resultStatus")));
				mRepairAction.setIsReject(actionCursor.getInt(actionCursor
						.getColumnIndex("isReject")));
				mRepairAction.setIsRecieve(actionCursor.getInt(actionCursor
						.getColumnIndex("isRecieve")));
				mRepairAction.setIsComplete(actionCursor.getInt(actionCursor
						.getColumnIndex("isComplete")));
				mRepairAction.setIsCancel(actionCursor.getInt(actionCursor
						.getColumnIndex("isCancel")));
			}
			actionCursor.close();
		}
	}
	
	@SuppressLint("NewApi")
	private void doLoadMaintainData() {
		new AsyncTask<Void, Void, List<RepairOrder>>() {
			private String searchText;
			
			@Override
			protected List<RepairOrder> doInBackground(Void... arg0) {

				String baseUrl = "";
				Map<String, String> params = new HashMap<String, String>();
				// Team manage picks the category-based list when isCate is set and the
				// user-and-state list otherwise. These two send pageSize and pageNo, while the
				// other modes send perSize and pageNum, all with 10 to match PAGE_SIZE.
				if (ACTION_TEAM_TASK_MANAGE.equals(mAction)) {
					if(isCate){
						baseUrl = "http://203.0.113.10:5905/qpi/rest/mtainTaskInfo/findTasksByCateIds?cateIds=" + mType + "&projectId=" + mProjectId+ "&pageSize=10&pageNo="+mCurrentPage;						
					}else{
						baseUrl = "http://203.0.113.10:5905/qpi/rest/mtainTaskInfo/findTasksByState?userId=" + mUserId +"&type="+ mType
								+ "&projectId=" + mProjectId + "&pageSize=10&pageNo="+mCurrentPage;
					}
				} else if (ACTION_TASK_POOL.equals(mAction)) {
					baseUrl = "http://203.0.113.10:5905/qpi/rest/mtainTaskInfo/mtainWorkingPoolList?userId="
							+ mUserId 
							+"&perSize=10&pageNum="
							+mCurrentPage
							+"&deviceId="
							+deviceIds
							+"&locationId="
							+locationId;

					// Each filter parameter is added only when its value is non-empty, so clearing
					// a filter in the popup removes it from the request.
					if (!"".equals(filterProject)) {
						baseUrl = baseUrl + "&projectIds=" + filterProject;
					}
					
					if (!"".equals(filterCate)) {
						baseUrl = baseUrl + "&cateIds=" + filterCate;
					}
					
					if (!"".equals(filterEmergency)) {
						baseUrl = baseUrl + "&emergencyDegree=" + filterEmergency;
					}
					
					if (!"".equals(filterIsPaid)) {
						baseUrl = baseUrl + "&ifPaid=" + filterIsPaid;
					}
					
					if (!"".equals(filterServiceCate)) {
						baseUrl = baseUrl + "&categoryid=" + filterServiceCate;
					}
					
					if (!"".equals(filterTaskSource)) {
						baseUrl = baseUrl + "&taskSource=" + filterTaskSource;
					}
					
					if (!"".equals(filterCourtyardAddress)) {
						baseUrl = baseUrl + "&location=" + filterCourtyardAddress;
					}
					
					if (!"".equals(filterCreator)) {
						baseUrl = baseUrl + "&creator=" + filterCreator;
					}
					if(!"".equals(startTime)){
						baseUrl = baseUrl +"&startDate="+startTime;
					}
					if(!"".equals(endTime)){
						baseUrl = baseUrl +"&endDate="+endTime;
					}
					// The search text goes in the params map rather than the URL. It was read in
					// onPreExecute because views must be read on the main thread.
					if (!PublicFunctions.isStringNullOrEmpty(searchText)) {
						params.put("creatorName", searchText);
					}
					// Only the handled tab sends a type; the pending tab sends none.
					if (menuIndex == 1 ) {
						baseUrl = baseUrl + "&type=" + menuIndex;
					}
					
				} else if (ACTION_DEVELOPER_LEAVE.equals(mAction)) {
					String conditionValue = "";
					if (mSelectedConditionPosition > -1) {
						conditionValue = mConditionValues.get(mSelectedConditionPosition);
					}
					String daysConditionValues = "";
					if (!PublicFunctions.isStringNullOrEmpty(conditionValue)) {
						// A stored value "3,7" becomes "&dayFrom=3&dayTo=7", and "7,0" becomes
						// "&dayFrom=7&dayTo=0"; the total entry's empty value adds nothing.
						daysConditionValues = "&dayFrom=" + conditionValue.replace(",", "&dayTo=");
					}
					baseUrl = "http://203.0.113.10:5905/qpi/"
							+ "page/ebei/sync_SyncMaintainTask_downloadLegacyMaintainTaskTI.do?userId="
							+ mUserId + "&rejectReasonCode=rejectReasonOne" + daysConditionValues+"&perSize=10&pageNum="+mCurrentPage+"&deviceId="+deviceIds+"&locationId="+locationId;
				} else if (ACTION_HARD_REPAIR.equals(mAction)) {
					baseUrl = "http://203.0.113.10:5905/qpi/"
							+ "page/ebei/sync_SyncMaintainTask_downloadLegacyMaintainTaskTI.do?userId="
							+ mUserId + "&rejectReasonCode=rejectReasonTwo&perSize=10&pageNum="+mCurrentPage+"&deviceId="+deviceIds+"&locationId="+locationId;
				} else if(ACTION_TASK_POOL_PARTTIME.equals(mAction)){
					baseUrl = "http://203.0.113.10:5905/qpi/"
							+ "rest/mtainTaskInfo/getPartTimeMtainTaskList?userId="
							+ mUserId +"&perSize=10&pageNum="+mCurrentPage+"&deviceId="+deviceIds+"&locationId="+locationId;
					// No team filter for -1 or for the last index, which is the total entry with
					// no value.
					if (mSelectedConditionPosition > -1 && mSelectedConditionPosition < mConditions.size()-1) {
						baseUrl = baseUrl + "&teamId=" + mConditionValues.get(mSelectedConditionPosition);
					}
				}
				Log.i("MaintainOnlineTaskActivity url:", baseUrl);
				try {
					InputStream responseStream;
					// The two legacy modes pass true as the third argument of HttpUtil.getUrlData;
					// the others pass false.
					if(ACTION_DEVELOPER_LEAVE.equals(mAction) || ACTION_HARD_REPAIR.equals(mAction)){
						responseStream = HttpUtil.getUrlData(baseUrl, params, true);
					}else{
						responseStream = HttpUtil.getUrlData(baseUrl, params, false);
					}
					List<RepairOrder> repairOrders = mXmlParseTool
							.getRepairOrderList(responseStream);
					return repairOrders;
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				// Any request or parse failure ends here with null, which onPostExecute answers by
				// stepping the page back.
				return null;
			}

			@Override
			protected void onPreExecute() {
				// A new dialog is raised only when none is showing, so one already opened by
				// doLoadCondition or doLoadProjectGroup is reused and closed in onPostExecute.
				if (!isDestroyed && (mProgressDialog == null || !mProgressDialog.isShowing())) {
					mProgressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec,
							R.string.please_wait_for_a_sec, false, false, mProgressDialog);
				}
				// Captured on the main thread before doInBackground reads it.
				searchText = searchView.getSearchText();
			}

			@Override
			protected void onPostExecute(List<RepairOrder> result) {
				if (!isDestroyed && mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				if (result != null) {
					if (result.size() > 0) {
						// Orders that compare equal to ones in the new page are removed from their
						// old place first, so each appears once and the new copies go at the end.
						mRepairOrders.removeAll(result);
						mRepairOrders.addAll(result);
						// A short page marks the end: page 3 with 4 orders sets mLastPage to 3,
						// and the next pull up stops.
						if (result.size() != PAGE_SIZE) {
							mLastPage = mCurrentPage;
						}
					} else {
						// An empty page is past the end of the data.
						mLastPage = mCurrentPage;
					}
				} else if (mCurrentPage > 1) {
					// A null result means the request or the parse failed. The page number goes
					// back, so pulling up again asks for the failed page.
					mCurrentPage = mCurrentPage - 1;
				}
				// These run whatever the result, so a failed load never leaves a spinner open or
				// blocks the next pull.
				mAdapter.notifyDataSetChanged();
				mPullToRefreshView.onPullDownRefreshComplete();
				mPullToRefreshView.onPullUpRefreshComplete();
				isRefreshing = false;
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Builds the action buttons of a handled-tab row from the sub-actions of the order's current
	 * definition. doInBackground queries local tables, and onPostExecute draws the buttons only if
	 * the row still belongs to this task.
	 */
	private class LoadSubActionTask extends AsyncTask<Void, Void, Void> {

		private LinearLayout maintainView;
		private RepairOrder repairOrder;
		private List<Action> actions;
		private boolean isSync;
		private String mGoodInfor;

		public LoadSubActionTask(RepairOrder repairOrder,
				LinearLayout maintainView) {
			super();
			this.repairOrder = repairOrder;
			this.maintainView = maintainView;
			actions = new ArrayList<Action>();
		}

		@Override
		protected Void doInBackground(Void... params) {
			actions.clear();
			// Orders in receipt state "9" get no buttons; actions stays empty.
			if ("9".equals(repairOrder.getReceiptState())) {
				return null;
			}

			// Reads the stored goods order for this task and user; its goods info and sync flag
			// drive the material check in the button handler.
			Cursor cur = mContext.getContentResolver().query(
					QPIPhoneProvider.STORE_GOOD_ORDER_URI,
					null,
					"taskId=? AND userId=?", new String[]{repairOrder
									.getRepairOrderId(), mUserId}, null);
			if (cur != null) {
				if (cur.moveToFirst()) {
					cur.getString(cur.getColumnIndex("shortIds"));
					mGoodInfor = cur
							.getString(cur
									.getColumnIndex("goodsInfo"));
					isSync = "1".equals(cur.getString(cur
							.getColumnIndex("isSyncStatus")));
				}
				cur.close();
			}

			String defWhereOne = "";
			if (repairOrder != null
					&& !PublicFunctions.isStringNullOrEmpty(repairOrder
							.getReceiptState())) {
				// The definition id is the order's receipt state. An empty state leaves the where
				// clause empty, and the loop below then keeps the subAction of the last row
				// returned.
				defWhereOne = " qpi_definition.definitionId = '" + repairOrder.getReceiptState() + "'";
			}
			String subActionIds = null;
			Cursor defCur = getContentResolver()
					.query(QPIPhoneProvider.DEFINITION_URI, null, defWhereOne,
							null, null);
			defCur.moveToFirst();
			while (!defCur.isAfterLast()) {
				subActionIds = defCur.getString(defCur
						.getColumnIndex("subAction"));
				defCur.moveToNext();
			}
			defCur.close();
			if (!PublicFunctions.isStringNullOrEmpty(subActionIds)) {
				// Each comma-separated sub-action id is looked up on its own, and the order of the
				// ids becomes the order of the buttons.
				String[] subActionIdArray = subActionIds.split(",");
				for (int i = 0; i < subActionIdArray.length; i++) {
					String subActionId = subActionIdArray[i];
					String actionWhere = "";
					if (subActionIds != null) {
						actionWhere = "qpi_action.actionId = '"
								+ subActionId + "'";
					}
					Cursor actionCursor = getContentResolver()
							.query(QPIPhoneProvider.ACTION_URI, null,
									actionWhere, null, null);
					if (actionCursor != null) {
						if (actionCursor.moveToFirst()) {
							Action action = new Action();
							action.setActionId(actionCursor
									.getString(actionCursor
											.getColumnIndex("actionId")));
							action.setActionName(actionCursor
									.getString(actionCursor
											.getColumnIndex("actionName")));
							action.setResultStatus(actionCursor
									.getString(actionCursor
											.getColumnIndex("resultStatus")));
							action.setIsReject(actionCursor.getInt(actionCursor
									.getColumnIndex("isReject")));
							action.setIsRecieve(actionCursor.getInt(actionCursor
									.getColumnIndex("isRecieve")));
							action.setIsComplete(actionCursor.getInt(actionCursor
									.getColumnIndex("isComplete")));
							action.setIsCancel(actionCursor.getInt(actionCursor
									.getColumnIndex("isCancel")));
							// The dispose action is dropped when the configuration turns it off,
							// and action "5" is dropped for orders whose orderFromType is "3"; the
							// cursor is closed before continue skips the close below.
							if (!isMaintainTaskDisposeEnabled && getString(R.string.dispose_order).equals(action.getActionName())) {
								actionCursor.close();
								continue;
							}
							if("3".equals(repairOrder.getOrderFromType()) && "5".equals(action.getActionId())){
								actionCursor.close();
								continue;
							}
							if(QPIConfiguration.getInstance().getIsMaintainMaterialEnabled()){
								if("3".equals(action.getActionId())){
									actions.add(action);
								}else{
									actions.add(action);
								}
							}else{
								actions.add(action);
							}
							
							// Stops once a third action is added, so a row shows at most three
							// buttons.
							if (actions.size() > 2) {
								actionCursor.close();
								return null;
							}
						}
						actionCursor.close();
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// getView stores the newest task in the row's tag. A task that finishes after its row
			// was rebound finds a different tag and leaves the row alone.
			if (maintainView.getTag(R.id.view_maintain) != this) {
				return;
			}
			maintainView.removeAllViews();
			for (int j = 0; j < actions.size(); j++) {
				final Action action = actions.get(j);
				Button actionBtn = (Button) getLayoutInflater().inflate(
						R.layout.view_maintain_list_item_btn, null);
				actionBtn.setText(action.getActionName());
				actionBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// With materials enabled, isFull is false only when the order is in
						// receipt state "2", has goods info, and that info is not marked synced.
						if (QPIConfiguration.getInstance().getIsMaintainMaterialEnabled()) {
							boolean isFull = true;
							if ("2".equals(repairOrder.getReceiptState())) {
								if (!PublicFunctions
										.isStringNullOrEmpty(mGoodInfor)) {
									if (!isSync) {
										isFull = false;
									} else {
										isFull = true;
									}
								} else {
									String repairMaterial = repairOrder
											.getRepairMaterial();
									if (!PublicFunctions
											.isStringNullOrEmpty(repairMaterial)) {
										String repairMaterialName = getRepairMaterialName(repairMaterial);
										if (!PublicFunctions
												.isStringNullOrEmpty(repairMaterialName)) {
										} else {
										}
									}
									isFull = true;
								}
							} else {
								isFull = true;
							}

							// A completing action is then refused with a toast, except the
							// short-material action, which stays allowed.
							if (action.getIsComplete() == 1 && !isFull
									&& !getString(R.string.short_material).equals(action.getActionName())) {
								Toast.makeText(
										mContext,
										getString(R.string.confirm_repair_material_number),
										Toast.LENGTH_SHORT).show();
								return;
							}
						}
						RepairRecord repairRecord = new RepairRecord();
						// Takes the sortNum of this user's newest repair record for the order.
						// With no record, the fresh RepairRecord's own value is sent.
						Cursor logCursor = getContentResolver().query(
								QPIPhoneProvider.REPAIR_RECORD_URI,
								null,
								"repairOrderId=? AND currUserId='" + mUserId + "'",
								new String[] { repairOrder.getRepairOrderId() },
								"submitDate desc");
						if (logCursor != null) {
							if (logCursor.moveToFirst()) {
								repairRecord
										.setSortNum(
												logCursor
														.getInt(logCursor
																.getColumnIndex("sortNum")));
							}
							logCursor.close();
						}

						Intent intent = new Intent();
						intent.setClass(mContext, AutoFormActivity.class);

						// Completing actions open OrderFinishActivity; every other action opens
						// AutoFormActivity.
						if (action.getIsComplete() == 1) {
							intent.setClass(mContext,
									OrderFinishActivity.class);
						}
						intent.putExtra("action", action);
						intent.putExtra("repairOrder", repairOrder);
						intent.putExtra("projectId", repairOrder.getProjectId());
						intent.putExtra("sortNum", repairRecord.getSortNum());
						startActivityForResult(intent, REQUEST_OPERATE);
					}
				});
				// Buttons after the first get a 10 dp left margin.
				if (j > 0) {
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams
							.setMargins(PublicFunctions.dp2px(mContext, 10), 0,
									0, 0);
					actionBtn.setLayoutParams(layoutParams);
				}
				maintainView.addView(actionBtn);
			}
		}
	}
	
	/**
	 * Caches a row's views in the row's tag, so a recycled row skips the findViewById calls.
	 */
	class ViewHolder {
		private TextView tvCode;
		private Button cbSelected;
		private TextView tvMaintainTime;
		private TextView tvMaintainStatus;
		
		private TextView tvRepairCode;
		private View codeLayout;
		private TextView tvDeviceCode;
		private TextView tvEmergency;
		private TextView tvDesc;
		private TextView tvDetailLocation;
		
		private TextView tvContactName;
		private TextView tvContactPhone;
		private TextView tvCategoryDescription;
		private TextView tvMajor;
		private TextView tvDefinition;
		private TextView tvEndDate;
		private LinearLayout maintainView;
	}
	
	/**
	 * Binds mRepairOrders to list rows. Inflation does the fixed layout setup once; everything
	 * that depends on the order, the mode, the tab or batch mode is set again on each call,
	 * because rows are recycled.
	 */
	class RepairOrderAdapter extends BaseAdapter {

		final MaintainOnlineTaskActivity activity = MaintainOnlineTaskActivity.this;
		private List<RepairOrder> repairOrders;
		private Context mContext;

		public RepairOrderAdapter(Context context, List<RepairOrder> repairOrders) {
			this.mContext = context;
			this.repairOrders = repairOrders;
		}

		@Override
		public int getCount() {
			return repairOrders.size();
		}

		@Override
		public Object getItem(int position) {
			return repairOrders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			View item = convertView;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				item = LayoutInflater.from(mContext).inflate(R.layout.main_task_list_item, null);
				item.findViewById(R.id.btn_task_list_item_qualified).setVisibility(View.GONE);
				item.findViewById(R.id.btn_task_list_item_rectification).setVisibility(View.GONE);
				viewHolder.tvCode = (TextView) item.findViewById(R.id.tv_task_list_item_QPINumber);
				
				viewHolder.tvMaintainTime = (TextView) item.findViewById(R.id.tv_maintain_time);
				viewHolder.tvMaintainStatus = (TextView) item.findViewById(R.id.tv_maintain_status);
				
				viewHolder.tvRepairCode = (TextView) item.findViewById(R.id.tvRepairCode);
				viewHolder.codeLayout = item.findViewById(R.id.codeLayout);
				viewHolder.tvDeviceCode = (TextView) item.findViewById(R.id.tvDeviceCode);
				viewHolder.tvEmergency = (TextView) item.findViewById(R.id.tvEmergency);
				viewHolder.tvDesc = (TextView) item.findViewById(R.id.tvDesc);
				viewHolder.tvDetailLocation = (TextView) item.findViewById(R.id.tvDetailLocation);
				
				viewHolder.tvContactName = (TextView) item.findViewById(R.id.tv_contact_name);
				viewHolder.tvContactPhone = (TextView) item.findViewById(R.id.tv_contact_phone);
				viewHolder.tvCategoryDescription = (TextView) item.findViewById(R.id.tv_task_list_item_Title);
				viewHolder.tvMajor = (TextView) item.findViewById(R.id.tv_task_list_item_major);
				viewHolder.tvDefinition = (TextView) item.findViewById(R.id.tv_task_list_item_left);
				viewHolder.tvEndDate = (TextView) item.findViewById(R.id.tv_task_list_item_middle);
				viewHolder.maintainView = (LinearLayout) item.findViewById(R.id.view_maintain);
				viewHolder.cbSelected = (Button) item.findViewById(R.id.cb_selected);
				viewHolder.tvCategoryDescription.setVisibility(View.GONE);
				viewHolder.tvDefinition.setVisibility(View.VISIBLE);
				item.findViewById(R.id.v_task_list_item_vertical_line_major).setVisibility(View.VISIBLE);
				item.findViewById(R.id.v_task_list_item_vertical_line_left).setVisibility(View.VISIBLE);
				item.findViewById(R.id.view_maintain_status).setVisibility(View.VISIBLE);
				item.findViewById(R.id.maintainLayout).setVisibility(View.VISIBLE);
				
				item.findViewById(R.id.v_task_list_item_vertical_line_right).setVisibility(View.GONE);
				item.findViewById(R.id.view_condition).setVisibility(View.GONE);
				
				item.findViewById(R.id.view_task).setVisibility(View.GONE);
				item.findViewById(R.id.view_task_list_item).setVisibility(View.VISIBLE);
				// Outside the two pool modes the action button container is hidden, once for each
				// inflated row.
				if (!ACTION_TASK_POOL.equals(mAction) && !ACTION_TASK_POOL_PARTTIME.equals(mAction)) {
					viewHolder.maintainView.setVisibility(View.GONE);
				}
				item.setTag(viewHolder);
				
			} else {
				viewHolder = (ViewHolder) item.getTag();
			}
			if(isBatch){
				viewHolder.cbSelected.setVisibility(View.VISIBLE);
			}else{
				viewHolder.cbSelected.setVisibility(View.GONE);
			}

			// The listener is replaced on every bind, so it toggles the order at the row's current
			// position and not at an earlier one.
			viewHolder.cbSelected.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							boolean selected = repairOrders.get(position).isSelected();
							repairOrders.get(position).setSelected(!selected);
							mAdapter.notifyDataSetChanged();
						}
					});

			final RepairOrder repairOrder = repairOrders.get(position);
			if (repairOrders.get(position).isSelected()) {
				viewHolder.cbSelected.setSelected(true);
			} else {
				viewHolder.cbSelected.setSelected(false);
			}
			viewHolder.tvCode.setText(repairOrder.getCateName());
			// Takes characters 5 to 9 of the submit date, so the string must be at least 10
			// characters long.
			viewHolder.tvMaintainTime.setText(repairOrder.getSubmitDate().substring(5, 10));
			viewHolder.tvCategoryDescription.setText(repairOrder.getTaskDesc());
			if (ACTION_TASK_POOL.equals(mAction) || ACTION_TASK_POOL_PARTTIME.equals(mAction)) {
				// The pool modes always show the unassigned label in place of the definition name.
				viewHolder.tvMaintainStatus.setText(getString(R.string.unassigned) );
			} else {
				viewHolder.tvMaintainStatus.setText(repairOrder.getDefinitionName());
			}
			
			String repairCode = repairOrder.getRepairOrderCode();
			// The repair code is hidden when empty or when it equals the unupload label.
			if (!PublicFunctions.isStringNullOrEmpty(repairCode) && !getString(R.string.unupload).equals(repairCode)) {
				viewHolder.tvRepairCode.setVisibility(View.VISIBLE);
				viewHolder.tvRepairCode.setText(getResources().getString(R.string.problem_trace_repairCode) + repairCode);
			}else{
				viewHolder.tvRepairCode.setVisibility(View.GONE);
			}
			String deviceId = repairOrder.getDeviceId();
			if(PublicFunctions.isStringNullOrEmpty(deviceId)){
				viewHolder.codeLayout.setVisibility(View.GONE);	
			}else{
				viewHolder.codeLayout.setVisibility(View.VISIBLE);
				viewHolder.tvDeviceCode.setText(deviceId);
			}
			String emergencyDegree = repairOrder.getEmergencyDegreeName();
			if(PublicFunctions.isStringNullOrEmpty(emergencyDegree)){
				// The fallback label is used only for display; the colour check below still uses
				// the raw name.
				emergencyDegree = "一般";
			}
			String desc = repairOrder.getTaskDesc();
			String location = repairOrder.getLocation();
			viewHolder.tvEmergency.setVisibility(View.VISIBLE);
			viewHolder.tvEmergency.setText("紧急程度：" + emergencyDegree);
			if(emergencyDegrees.containsKey(repairOrder.getEmergencyDegreeName())){
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.task_rectification));
				SpannableStringBuilder ssb = new SpannableStringBuilder(viewHolder.tvEmergency.getText().toString());
				// The span starts at 5, the length of the prefix "紧急程度：", and covers the degree
				// name: a two-character name is coloured from 5 to 7.
				ssb.setSpan(colorSpan, 5, 5+emergencyDegree.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.tvEmergency.setText(ssb);
			}
			if(PublicFunctions.isStringNullOrEmpty(desc)){
				viewHolder.tvDesc.setVisibility(View.GONE);
			}else{
				viewHolder.tvDesc.setVisibility(View.VISIBLE);
				viewHolder.tvDesc.setText("维修内容：" + desc);
			}
			if(PublicFunctions.isStringNullOrEmpty(location)){
				viewHolder.tvDetailLocation.setVisibility(View.GONE);
			}else{
				viewHolder.tvDetailLocation.setVisibility(View.VISIBLE);
				viewHolder.tvDetailLocation.setText("维修地址：" + location);
			}
			
			String contactName = repairOrder.getFinder();
			final String contactPhone = repairOrder.getConPhone();
			// The contact block is hidden only when both name and phone are missing; a present
			// phone becomes tappable and dials it.
			if (PublicFunctions.isStringNullOrEmpty(contactName) && PublicFunctions.isStringNullOrEmpty(contactPhone)) {
				item.findViewById(R.id.view_contact).setVisibility(View.GONE);
			} else {
				item.findViewById(R.id.view_contact).setVisibility(View.VISIBLE);
				if (PublicFunctions.isStringNullOrEmpty(contactName)) {
					viewHolder.tvContactName.setVisibility(View.GONE);
				} else {
					viewHolder.tvContactName.setText(getResources().getString(R.string.problem_trace_contactName) + contactName);
					viewHolder.tvContactName.setVisibility(View.VISIBLE);
				}
				if (!PublicFunctions.isStringNullOrEmpty(contactPhone)) {
					viewHolder.tvContactPhone.setText(contactPhone);
					viewHolder.tvContactPhone.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							PublicFunctions.doCallInDial(mContext, contactPhone);
						}
					});
				} else {
					viewHolder.tvContactPhone.setText("");
					viewHolder.tvContactPhone.setOnClickListener(null);
				}
			}

			// Task-pool rows rebuild their buttons on every bind, and removeAllViews comes first
			// because a recycled row may still hold another order's buttons.
			if (ACTION_TASK_POOL.equals(mAction) && mRepairAction != null) {

				if (menuIndex == 0) {
					viewHolder.maintainView.removeAllViews();
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// Dispatch button for dispatch-centre users and managers. It uses action 9
					// with no margin, since it is always first.
					if("1".equals(isDispatchCenter) || "1".equals(isManager)) {
						Button actionBtn = (Button) getLayoutInflater().inflate(
								R.layout.view_maintain_list_item_btn, null);
						actionBtn.setLayoutParams(layoutParams);
						actionBtn.setText(mRepairAction.getActionName());
						viewHolder.maintainView.addView(actionBtn);
						actionBtn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Remembers the row so onActivityResult can reload the page that
								// holds it.
								mCurrentPosition = position;
								final RepairRecord repairRecord = new RepairRecord();
								if(!isFinishing()){
									mProgressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, mProgressDialog);
								}
								// Fetches a fresh copy of the order from the server before opening
								// the form. When the fetch fails or returns nothing, repairOrderT
								// keeps the list's copy.
								new AsyncTask<Void,Void,Void>(){
									private RepairOrder repairOrderT;
									@Override
									protected Void doInBackground(Void... params) {
										repairOrderT=repairOrder;
										MaintainSyncTool syncTool=new MaintainSyncTool(mContext, null);
										try {
											List<RepairOrder> list = syncTool.loadOrderWithWeb(repairOrder.getRepairOrderId());
											if (list != null && list.size() > 0) {
												repairOrderT = list.get(0);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										return null;
									}

									@Override
									protected void onPostExecute(Void result) {
										super.onPostExecute(result);
										if (!isFinishing()) {
											PublicFunctions.dismissDialog(mProgressDialog);
										}
										Intent intent = new Intent();
										intent.setClass(mContext, AutoFormActivity.class);
										intent.setAction("ACTION_FROM_WEB");
										intent.putExtra("action", mRepairAction);
										intent.putExtra("repairOrder", repairOrderT);
										intent.putExtra("projectId", repairOrderT.getProjectId());
										// The sortNum comes from a new RepairRecord with no lookup
										// behind it.
										intent.putExtra("sortNum", repairRecord.getSortNum());
										startActivityForResult(intent, REQUEST_OPERATE);
									}
								}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							}
						});
					}
					if(!PublicFunctions.isStringNullOrEmpty(isRepairer)) {
						// A new LayoutParams with a 10 dp left margin is made only when a button
						// already precedes this one; otherwise the shared zero-margin params are
						// reused.
						if (viewHolder.maintainView.getChildCount() > 0) {
							layoutParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							layoutParams.setMargins(
									PublicFunctions.dp2px(mContext, 10), 0,
									0, 0);
						}
						Button actionBtn = (Button) getLayoutInflater().inflate(
								R.layout.view_maintain_list_item_btn, null);
						actionBtn.setLayoutParams(layoutParams);
						actionBtn.setText(R.string.order_rush);
						viewHolder.maintainView.addView(actionBtn);
						actionBtn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								mCurrentPosition = position;
								// A rush already in flight blocks this tap, whichever row started
								// it.
								if (isRushing) {
									return;
								}
								isRushing = true;
								doOrderRush(repairOrder.getRepairOrderId());
							}
						});
					}
					// Managers also get a cancel button, which looks up action "8" when tapped.
					if("1".equals(isManager)){
						if(viewHolder.maintainView.getChildCount()>0){
							layoutParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							layoutParams.setMargins(
									PublicFunctions.dp2px(mContext, 10), 0,
									0, 0);
						}
						Button actionBtn = (Button) getLayoutInflater().inflate(
								R.layout.view_maintain_list_item_btn, null);
						actionBtn.setLayoutParams(layoutParams);
						actionBtn.setText(R.string.cancel);
						viewHolder.maintainView.addView(actionBtn);
						actionBtn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								RepairRecord repairRecord = new RepairRecord();
								Cursor logCursor = getContentResolver().query(
										QPIPhoneProvider.REPAIR_RECORD_URI,
										null,
										"repairOrderId=? AND currUserId='" + mUserId + "'",
										new String[] { repairOrder.getRepairOrderId() },
										"submitDate desc");
								if (logCursor != null) {
									if (logCursor.moveToFirst()) {
										repairRecord.setSortNum(logCursor
												.getInt(logCursor
														.getColumnIndex("sortNum")));

									}
									logCursor.close();
								}

								// When action 8 is missing locally, an empty Action with default
								// values is sent, and the isComplete check picks AutoFormActivity
								// unless that default equals 1.
								String actionWhere = "qpi_action.actionId = '"
										+ "8" + "'";
								Cursor actionCursor = getContentResolver()
										.query(QPIPhoneProvider.ACTION_URI,
												null, actionWhere, null, null);
								Action action = new Action();
								if (actionCursor != null) {
									if (actionCursor.moveToFirst()) {
										action.setActionId(actionCursor
												.getString(actionCursor
														.getColumnIndex("actionId")));
										action.setActionName(actionCursor
												.getString(actionCursor
														.getColumnIndex("actionName")));
										action.setResultStatus(actionCursor
												.getString(actionCursor
														.getColumnIndex("resultStatus")));
										action.setIsReject(actionCursor
												.getInt(actionCursor
														.getColumnIndex("isReject")));
										action.setIsRecieve(actionCursor
												.getInt(actionCursor
														.getColumnIndex("isRecieve")));
										action.setIsComplete(actionCursor
												.getInt(actionCursor
														.getColumnIndex("isComplete")));
										action.setIsCancel(actionCursor.getInt(actionCursor
												.getColumnIndex("isCancel")));
									}
									actionCursor.close();
								}
								if (action.getIsComplete() == 1) {
									intent.setClass(mContext, OrderFinishActivity.class);
								} else {
									intent.setClass(mContext, AutoFormActivity.class);
								}
								intent.putExtra("action", action);
								intent.putExtra("repairOrder", repairOrder);
								intent.putExtra("projectId", repairOrder.getProjectId());
								intent.putExtra("sortNum", repairRecord.getSortNum());
								startActivityForResult(intent, REQUEST_OPERATE);
							}
						});
					}
				} else {
					// On the handled tab the buttons come from LoadSubActionTask. The tag is set
					// before execute so the task can tell in onPostExecute whether the row was
					// rebound.
					LinearLayout maintainView = (LinearLayout) item.findViewById(R.id.view_maintain);
					LoadSubActionTask task = new LoadSubActionTask(repairOrder, maintainView);
					maintainView.setTag(R.id.view_maintain, task);
					task.execute();
				}
			}else if(ACTION_TASK_POOL_PARTTIME.equals(mAction)){
				viewHolder.maintainView.removeAllViews();
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
			}

			// In batch mode a tap toggles the row's selection; otherwise it opens the detail
			// screen with the mode, tab, role flags and the order's receive flag.
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isBatch){
						boolean selected = repairOrders.get(position).isSelected();
						repairOrders.get(position).setSelected(!selected);
						mAdapter.notifyDataSetChanged();
					}else{
						mCurrentPosition = position;
						Intent intent = new Intent();
						intent.setClass(mContext, OrderDetailActivity.class);
						intent.setAction("ACTION_FROM_WEB");
						intent.putExtra("repairOrderId", repairOrder.getRepairOrderId());
						intent.putExtra("moduleType", mAction);
						intent.putExtra("menuIndex", menuIndex);
						intent.putExtra("isDispatchCenter", isDispatchCenter);
						intent.putExtra("isRepairer", isRepairer);
						intent.putExtra("projectId",repairOrder.getProjectId());
						intent.putExtra("isManager", isManager);
						intent.putExtra("isParttimeCanRecieve", repairOrder.getIsCanRecieve());
						startActivityForResult(intent, REQUEST_OPERATE);
					}
				}
			});
			// Only the pending tab enters batch mode. Returning false leaves the long press
			// unconsumed, so Android still delivers the click when the finger lifts, and with
			// isBatch now true that click toggles this row.
			item.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					if(menuIndex ==0){
						isBatch = true;
						back.setText("取消");
						mAdapter.notifyDataSetChanged();
						btnRight.setVisibility(View.GONE);
						btnTextRight.setVisibility(View.VISIBLE);
					}
					return false;
				}
			});
			return item;
		}

	}

	/**
	 * Keeps the orders of the pages before mCurrentPage, drops the rest and reloads mCurrentPage.
	 * For page 3 the loop stops above index (3 - 1) * 10 - 1 = 19, so indices 0 to 19 stay.
	 */
	private void refreshCurrentView() {
		isRefreshing = true;
		for (int i = mRepairOrders.size() - 1; i > (mCurrentPage-1) * PAGE_SIZE - 1; i--) {
			mRepairOrders.remove(i);
		}
		doLoadMaintainData();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_layout:
		case R.id.addPeople:
			// Lists mConditions; the title bar and the team row both open it. A pick updates the
			// selection and title and reloads page one, unless a load is running, in which case
			// only the selection and title change.
			new AlertDialog.Builder(mContext)
					.setTitle(R.string.about)
					.setItems(
							mConditions.toArray(new String[mConditions.size()]),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									mSelectedConditionPosition = which;
									mTitleView.setText(mConditions
											.get(which));
									if (!isRefreshing) {
										isRefreshing = true;
										mCurrentPage = 1;
										mLastPage = -1;
										mRepairOrders.clear();
										doLoadMaintainData();
									} else {
										mPullToRefreshView.onPullDownRefreshComplete();
									}
								}

							}).show();
			break;
		case R.id.btnBack:
			// The text "取消" while not in batch mode means a scan filter is active. Pressing back
			// clears the device and room filters and reloads from page one instead of leaving the screen.
			if (back.getText().equals("取消") && !isBatch) {
				// Clears both scan filters, reloads page one and restores the back button's text
				// and icon, which ends the scan-filter state.
				Drawable drawable_a = getResources().getDrawable(
						R.drawable.title_btn_back);
				deviceIds = "";
				locationId = "";
				mCurrentPage = 1;
				mLastPage = -1;
				mRepairOrders.clear();
				doLoadMaintainData();
				back.setText("返回");
				back.setCompoundDrawables(drawable_a, null, null, null);
			} else {
				onBtnBackClicked(v);
			}

			break;

		}
	}

	@Override
	protected void
			onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (REQUEST_OPERATE == requestCode) {
				if (data != null) {
					// Only a child that reports isModified causes a reload.
					if(data.getBooleanExtra("isModified", false)){
						// After a batch dispatch the whole list reloads from page one and batch
						// mode ends; after a single action only the page holding mCurrentPosition
						// is reloaded.
						if(isBatch){
							isBatch = false;
							back.setText("返回");
							btnRight.setVisibility(View.VISIBLE);
							btnTextRight.setVisibility(View.GONE);
							isRefreshing = true;
							mCurrentPage = 1;
							mLastPage = -1;
							mRepairOrders.clear();
							doLoadMaintainData();
						}else{
							mCurrentPage=(mCurrentPosition+PAGE_SIZE)/PAGE_SIZE;
							refreshCurrentView();
						}
						
					}
					
				}
			} else if (9 == requestCode) {
				// The "取消" text marks an active scan filter, which onClick's back branch relies
				// on. The mode is forced to the task pool before the code is resolved.
				back.setText("取消");
				back.setCompoundDrawables(null, null, null, null);
				if (data != null) {
					String code = data.getStringExtra("barcoderesult");
					mAction=ACTION_TASK_POOL;
					initDevice(code);
				} else {
					showToast(getResources().getString(
							R.string.device_decode_iserror));
				}
			} else if (20 == requestCode) {
				// The dates are read from the same keys the chip's clear button empties, and the
				// list reloads only when both are set.
				startTime = QPIApplication.getString("onlineTaskStartDate", "");
				endTime = QPIApplication.getString("onlineTaskEndDate", "");
				if (!PublicFunction.isStringNullOrEmpty(startTime)
						&& !PublicFunction.isStringNullOrEmpty(endTime)) {
					llChooseDate.setVisibility(View.VISIBLE);
					tvChooseDate.setText(startTime + "到" + endTime);
					doPushRefresh(QPIApplication.sharedPreferences);
				}
			}

		}
	}

	/**
	 * Returns the popup that initView created.
	 */
	public MaintainOnlineFilterPopup getBottomMenuPopup() {
		return bottomMenuPopFilter;
	}

	@Override
	public void refreshData(Map<String, List<String>> data) {
		filterProject = "";
		filterCate = "";
		filterEmergency = "";
		filterIsPaid = "";
		filterServiceCate = "";
		filterTaskSource = "";
		filterCourtyardAddress = "";
		filterCreator = "";
		List<String> projectNames = data.get(PublicFunctions.getResourceString(this, R.string.all_project));
		List<String> cateNames = data.get(PublicFunctions.getResourceString(this, R.string.all_cate));
		List<String> emergencyNames = data.get(PublicFunctions.getResourceString(this, R.string.emergency_degree));
		List<String> isPaidNames = data.get(PublicFunctions.getResourceString(this, R.string.is_paid));
		List<String> serviceCateNames = data.get(PublicFunctions.getResourceString(this, R.string.service_cate));
		List<String> taskSourceNames = data.get(PublicFunctions.getResourceString(this, R.string.task_source));
		List<String> courtyardNames = data.get(PublicFunctions.getResourceString(this, R.string.courtyard_address));
		List<String> creatorNames = data.get(PublicFunctions.getResourceString(this, R.string.creator));
		
		// The trailing comma added in the loop is cut off by the substring.
		if (projectNames != null && projectNames.size() != 0) {
			for (int i = 0; i < projectNames.size(); i++) {
				filterProject = filterProject + projectNames.get(i).split(",")[1] + ",";
			}
			filterProject = filterProject.substring(0, filterProject.length() - 1);
		}
		
		if (cateNames != null && cateNames.size() != 0) {
			for (int i = 0; i < cateNames.size(); i++) {
				filterCate = filterCate + cateNames.get(i).split(",")[1] + ",";
			}
			filterCate = filterCate.substring(0, filterCate.length() - 1);
		}
		
		if (emergencyNames != null && emergencyNames.size() != 0) {
			for (int i = 0; i < emergencyNames.size(); i++) {
				filterEmergency = filterEmergency + emergencyNames.get(i).split(",")[1] + ",";
			}
			filterEmergency = filterEmergency.substring(0, filterEmergency.length() - 1);
		}
		
		if (isPaidNames != null && isPaidNames.size() != 0) {
			for (int i = 0; i < isPaidNames.size(); i++) {
				filterIsPaid = filterIsPaid + isPaidNames.get(i).split(",")[1] + ",";
			}
			filterIsPaid = filterIsPaid.substring(0, filterIsPaid.length() - 1);
		}
		
		if (serviceCateNames != null && serviceCateNames.size() != 0) {
			for (int i = 0; i < serviceCateNames.size(); i++) {
				filterServiceCate = filterServiceCate + serviceCateNames.get(i).split(",")[1] + ",";
			}
			filterServiceCate = filterServiceCate.substring(0, filterServiceCate.length() - 1);
		}
		
		if (taskSourceNames != null && taskSourceNames.size() != 0) {
			for (int i = 0; i < taskSourceNames.size(); i++) {
				filterTaskSource = filterTaskSource + taskSourceNames.get(i).split(",")[1] + ",";
			}
			filterTaskSource = filterTaskSource.substring(0, filterTaskSource.length() - 1);
		}
		
		// The last two groups use the same join through generatePostValue.
		filterCourtyardAddress = generatePostValue(courtyardNames);
		filterCreator = generatePostValue(creatorNames);
		
		isRefreshing = true;
		mCurrentPage = 1;
		mLastPage = -1;
		mRepairOrders.clear();
		doLoadMaintainData();
	}
	
	/**
	 * Joins the second comma-separated part of each entry with commas; a null or empty list gives
	 * "".
	 */
	private String generatePostValue(List<String> names) {
		String value = "";
		if (names != null && names.size() != 0) {
			String temp = "";
			for (int i = 0; i < names.size(); i++) {
				temp = temp + names.get(i).split(",")[1] + ",";
			}
			value = temp.substring(0, temp.length() - 1);
		}
		return value;
	}

	/**
	 * Maps a material code to its label; "1" and any unknown code both give "".
	 */
	private String getRepairMaterialName(String repairMaterial) {
		String name = "";
		if ("1".equals(repairMaterial)) {
			name = "";
		} else if ("2".equals(repairMaterial)) {
			name = getString(R.string.self_support_material);
		} else if ("3".equals(repairMaterial)) {
			name = getString(R.string.not_need_material);
		}
		return name;
	}
	/**
	 * 维修工抢单请求
	 * 
	 * @param mRepairOrderId
	 */
	final void doOrderRush(final String mRepairOrderId) {
		// Sends userId and receiptsId, plus isPartTime=1 in the part-time pool, and reads back a
		// JSON string through getJsonResult. onPostExecute always clears isRushing and closes the
		// dialog.
		new AsyncTask<String, Void, String>() {
			
			@Override
			protected void onPreExecute() {
				// A new dialog replaces whatever mProgressDialog held before.
				mProgressDialog = new ProgressDialog(mContext);
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgressDialog.setTitle("获取数据");
				mProgressDialog.setMessage("请稍候···");
				mProgressDialog.setIndeterminate(false);
				mProgressDialog.setCancelable(true);
				mProgressDialog.show();
			}

			@Override
			protected String doInBackground(String... params) {

				Map<String, String> keyAndValue = new HashMap<String, String>();
				keyAndValue.put("userId", mUserId);
				keyAndValue.put("receiptsId", mRepairOrderId);
				if(ACTION_TASK_POOL_PARTTIME.equals(mAction)){
					keyAndValue.put("isPartTime", "1");
				}
				String value;
				InputStream submitResult;
				String baseUrl = "http://203.0.113.10:5905/qpi/"
						+ "sync_SyncMaintainTask_getTaskTI.do";
				try {
					submitResult = PublicFunctions.submitToServer(baseUrl,
							keyAndValue);
					value = mXmlParseTool.getJsonResult(submitResult);
					return value;
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				mProgressDialog.dismiss();
				isRushing = false;
				if (PublicFunctions.isStringNullOrEmpty(result)) {
					Toast.makeText(getApplicationContext(), getString(R.string.order_rush_failure),
							Toast.LENGTH_LONG).show();
				} else {
					// When parsing fails, finalResult stays 0 and finalComment stays empty, so
					// nothing beyond the parse is done.
					int finalResult = 0;
					String finalComment = "";
					try {
						JSONObject finalJson = new JSONObject(result);
						finalResult=finalJson.getInt("result");
						finalComment=finalJson.getString("comment");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					if (!PublicFunctions.isStringNullOrEmpty(finalComment)) {
						Toast.makeText(getApplicationContext(), finalComment,
								Toast.LENGTH_LONG).show();
					}
					

					// Result 1 reloads the page of the rushed row and fetches the order's details
					// on a background thread; result 2 only reloads the page.
					if (finalResult == 1) {
						mCurrentPage=(mCurrentPosition+PAGE_SIZE)/PAGE_SIZE;
						refreshCurrentView();
						new Thread(new Runnable() {
							@Override
							public void run() {
								MaintainSyncTool maintainSyncTool = new MaintainSyncTool(mContext, null); 
								maintainSyncTool.loadOrderInfo(mRepairOrderId,true);
							}
						}).start();
					}
					if (finalResult==2){
						mCurrentPage=(mCurrentPosition+PAGE_SIZE)/PAGE_SIZE;
						refreshCurrentView();
					}
				}

			}

		}.execute();

	}

	/**
	 * Syncs a single order on a new thread; its messages reach the same listener as the full sync.
	 */
	public void doSyncBySingle(String repairOrderId) {
		MaintainSyncThread thread = new MaintainSyncThread(this, repairOrderId,
				mOnSyncMessageReceivedListener);
		new Thread(thread).start();
	}

	/**
	 * Handles the sync thread's messages by code. Its cases touch views and start activities, so
	 * they must run on the main thread.
	 */
	private SyncMessageDistribution.OnSyncMessageReceivedListener mOnSyncMessageReceivedListener = new SyncMessageDistribution.OnSyncMessageReceivedListener() {

		@Override
		public void handleMessage(int msgWhat, String msgInfo, Object customObj) {
			switch (msgWhat) {
			case 52: // sync succeeded
				Toast.makeText(mContext, R.string.syc_successfully, Toast.LENGTH_SHORT).show();
				mPullToRefreshView.onPullDownRefreshComplete();
				Intent taskIntent = new Intent("new_maintain_task_action");
				sendBroadcast(taskIntent);
				taskIntent = new Intent("new_maintain_task_action");
				sendBroadcast(taskIntent);
				Intent broadIntent  = new Intent("REFRESH_TASK_NUMBER_ACTION");
				sendBroadcast(broadIntent);
				// After a successful sync the local action table may now hold action 9, so loading
				// it is tried again while it is still missing.
				if (ACTION_TASK_POOL.equals(mAction) && mRepairAction == null) {
					doLoadStartOrderAction();
				}
				// The same branch order as the other reload paths: missing conditions or teams are
				// loaded first, and that loader then loads the orders.
				if (ACTION_DEVELOPER_LEAVE.equals(mAction) && mConditions.size() == 0) {
					doLoadCondition();
				} else if (ACTION_TASK_POOL_PARTTIME.equals(mAction) && mConditions.size() == 0) {
					doLoadProjectGroup(true);
				} else {
					doLoadMaintainData();
				}
				break;
			case 31: // sync failed
				if(!isFinishing()){
					// The failure alert appears only while the activity is not finishing, and the
					// listener is passed to it.
					mChildHandler = PublicFunctions.syncMaintainFailedAlert(mContext, mOnSyncMessageReceivedListener);
				}
				break;
			case 63: // user has no authorization
				Intent authorizedIntent = new Intent(mContext, QPIAuthorizeCommonActivity.class);
				startActivity(authorizedIntent);
				// Account problems set RESULT_EXIT_ACCOUNT before finishing, so the calling screen
				// receives that result.
				setResult(QPIExitActivity.RESULT_EXIT_ACCOUNT);
				finish();
				break;
			case 53: // login again
				Toast.makeText(mContext, R.string.please_relogin, Toast.LENGTH_LONG).show();
				logout();
				setResult(QPIExitActivity.RESULT_EXIT_ACCOUNT);
				finish();
				break;
			case 404: // user not found
				Toast.makeText(mContext, R.string.sync_user_not_found, Toast.LENGTH_LONG).show();
				logout();
				setResult(QPIExitActivity.RESULT_EXIT_ACCOUNT);
				finish();
				break;
			case 68: // wrong password
				Toast.makeText(mContext, R.string.sync_user_password_error, Toast.LENGTH_LONG).show();
				logout();
				setResult(QPIExitActivity.RESULT_EXIT_ACCOUNT);
				finish();
				break;
			case 69: // department not found
				Toast.makeText(mContext, R.string.sync_user_department_not_found, Toast.LENGTH_LONG).show();
				logout();
				setResult(QPIExitActivity.RESULT_EXIT_ACCOUNT);
				finish();
				break;
			case 70: // server problem
				Toast.makeText(mContext, R.string.server_problem, Toast.LENGTH_LONG).show();
				break;
			case 75: // device time needs correcting
				if(!isFinishing()){
					PublicFunctions.showTimeConfigurationPannel(mContext);
				}
				break;
			case 33: // connection failed
				Toast.makeText(mContext, R.string.cannot_connect_to_the_server, Toast.LENGTH_SHORT).show();
				PublicFunctions.checkWifi(mContext);
				break;
			default:
				break;
			}
		}
	};
}
