/*
 * Shows locally stored inspection problems in five tabs (resident repair, public post, complaint,
 * other, draft), loading them off the UI thread through the app's content provider. initData
 * starts LoadProblemListTask, which turns the two search boxes and the filter fields set by
 * refreshData into SQL selections and runs one query per tab. It then refills mProblemMap and the
 * shared mProblems list, the tab counts and the empty view. Selecting a tab swaps mProblems from
 * mProblemMap without a new query. Pull-down refresh syncs before reloading, and a selection mode
 * gathers checked rows for batch closing.
 */
package com.talvifen.inspection.ui.problem;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.inspection.model.BIProblem;
import com.talvifen.inspection.sync.AllSyncMessageReceivedListener;
import com.talvifen.inspection.sync.BISync;
import com.talvifen.inspection.sync.InspectSyncTask;
import com.talvifen.inspection.util.ProblemTaskUtil;
import com.talvifen.model.Service;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.pulltorefresh.PullToRefreshBase;
import com.talvifen.pulltorefresh.PullToRefreshSwipeMenuListView;
import com.talvifen.thread.QPIAsyncTask;
import com.talvifen.ui.customviews.swipemenulistview.SwipeMenuListView;
import com.talvifen.ui.customviews.viewpager.ColorBar;
import com.talvifen.ui.customviews.viewpager.Indicator;
import com.talvifen.ui.customviews.viewpager.OnTransitionTextListener;
import com.talvifen.ui.customviews.viewpager.ScrollIndicatorView;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.verification.data.model.PFTaskListModel;
import com.selnedor.utility.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * getActivity() is cast to BIProblemServiceActivity for the filter button and the filter popup, so
 * the fragment needs that activity as its host.
 */
public class BIProblemServiceFragment extends Fragment {

	/**
	 * Request code for the batch-close screen opened in showCloseProblemConfirm.
	 */
	private final static int REQUEST_NEW_PROBLEM = 0x115;

	public static final int PENDING_TASK = 0;
	public static final int SENDOUT_TASK = 1;
	public static final int DONE_TASK = 2;
	/**
	 * Request code for the detail screen; an OK result from it sets isChange and reloads the list.
	 */
	private static final int REQUEST_TASK_DETAIL_ACTIVITY = 0x110;
	public static final int COLSE_TASK = 3;

	/**
	 * Argument keys read in onCreateView; an absent key falls back to PENDING_TASK, CRM_TYPE or
	 * the current IS_REFRSEH value.
	 */
	public static final String PF_TASK_LIST_KEY = "PF_TASK_LIST_KEY";
	public static final String PF_TASK_TYPE_KEY = "PF_TASK_TYPE_KEY";
	public static final String PF_IS_REFRSEH_KEY = "PF_IS_REFRESH_KEY";

	public static final int CRM_TYPE = 0;
	public static final int CRM_COMPLAINTS_TYPE = 1;
	public static final int CRM_REPAIRE_TYPE = 2;
	public static final int CRM_UNSEND_REPAIRE_TYPE = 3;

	private Context mContext;

	private LinearLayout llDefaultLayout;
	private TextView tvDefault;

	private ListView mListView;

	private TextView tvTitle;
	private Button btnMid, btnRight;
	Map<String, ArrayList<BIProblem>> problemByRoomMap;

	private Button filterBtn;

	private int TASK_LIST_TYPE = PENDING_TASK;
	private int TASK_TYPE = CRM_TYPE;

	private boolean IS_REFRSEH = false;

	private ProblemAdapter taskAdapter;
	private List<PFTaskListModel> mTaskList = null;
	private LayoutInflater inflater = null;
	private PullToRefreshSwipeMenuListView mPullToRefreshListView;

	private String mUserId;
	private String userName = "";
	private View mEmptyView;

	private List<String> mTitleList = new ArrayList<String>();
	private EditText etSearch;
	private EditText etSearchTwo;

	// 问题类别
	public static enum ProblemType {
		UNSEND, REPAIR, COMPLAINT, POST, CONSULT, OTHER, DRAFT
	}

	private ProblemType mProblemType;// 问题类别
	private List<BIProblem> mProblems;
	private Map<ProblemType, ArrayList<BIProblem>> mProblemMap;// 问题Map
	private ScrollIndicatorView mScrollIndicatorView;
	private ViewIndicatorAdapter mViewIndicatorAdapter;

	/**
	 * Static, so it is shared by every instance of this fragment. It stays 0 until a pull-down
	 * sync finishes, and the refresh header shows the previous sync time, not the time of the one
	 * starting.
	 */
	private static long lastSyncTime;// 下拉刷新时间戳
	private String acceptorName = "";// 承接商过滤条件
	private ProgressDialog mProgressDialog;
	private String maintenceUnitId = "";// 维护单位过滤条件

	private String problemStatus = "";// 问题状态过滤条件
	private String selectproblemStatus = "";// 多选按钮之间语句拼接
	private String mProcessLimited = "";// 进度期限过滤条件
	private String mUserFilter = "";// 我受理的过滤条件
	private boolean isFirstLoadData = true;// 用来判断是否是第一次加载数据
	private boolean isFilterEmpty = true;// 用来判断当前，过滤条件是否为空
	private String isCJSrefuse = "";// 承建商拒单过滤条件
	private boolean isSelectCloseType = false;// 标记是否可勾选问题进行关闭操作
	private List<BIProblem> mSelectProblems = new ArrayList<>();// 标记用户选中的问题

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		mContext = getActivity();
		// The fragment must be created with an arguments Bundle, because the calls below use args
		// without a null check.
		Bundle args = getArguments();
		TASK_LIST_TYPE = args.getInt(PF_TASK_LIST_KEY, PENDING_TASK);
		TASK_TYPE = args.getInt(PF_TASK_TYPE_KEY, CRM_TYPE);
		IS_REFRSEH = args.getBoolean(PF_IS_REFRSEH_KEY, IS_REFRSEH);
		mUserId = QPIApplication.getString("userId", "");
		View view = inflater.inflate(R.layout.fragment_problem_service, container, false);
		initView(view);
		userName = QPIApplication.getString("userName", "");
		Log.i(PF_TASK_LIST_KEY, "onCreateView");
		View bar = view.findViewById(R.id.layout_search);
		bar.setVisibility(View.VISIBLE);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first load comes from the pull-down refresh set up in initView, whose completion
		// calls initData. Until the first LoadProblemListTask has posted its result, resuming does
		// not start a second query.
		if (isFirstLoadData) {
			return;
		}
		initData();
	}

	private void initView(View view) {
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		btnRight = (Button) view.findViewById(R.id.btnRight);
		btnRight.setBackgroundResource(R.drawable.btn_show_menu_bg);
		btnRight.setVisibility(View.GONE);
		btnMid = (Button) view.findViewById(R.id.btnTextMid);
		etSearch = (EditText) view.findViewById(R.id.etSearch);
		etSearch.setFocusable(true);
		etSearch.setFocusableInTouchMode(true);
		// The keyboard action key reloads with the current text and hides the soft keyboard.
		// Returning false leaves the default handling of the action in place.
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				initData();
				((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}
		});

		// The second box behaves like the first; LoadProblemListTask merges both into one
		// locationName pattern.
		etSearchTwo = (EditText) view.findViewById(R.id.etSearch_two);
		etSearchTwo.setFocusable(true);
		etSearchTwo.setFocusableInTouchMode(true);
		etSearchTwo.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				initData();
				((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}
		});
		view.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBtnBackClicked();
			}
		});
		btnMid.setText(R.string.closed_together);
		btnMid.setVisibility(View.GONE);
		filterBtn = (Button) view.findViewById(R.id.btnTextRight);
		filterBtn.setText(R.string.filter);
		filterBtn.setVisibility(View.VISIBLE);
		// The host activity opens the filter popup and later passes the chosen values back through
		// refreshData.
		filterBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((BIProblemServiceActivity) getActivity()).clickFilter();
			}
		});

		// The repair tab is the starting tab, matching index 0 of mTitleList.
		mProblemType = ProblemType.REPAIR;

		tvTitle.setText(R.string.my_papers);

		// Inflated without a parent so that updateEmptyView can add it to the list as a header.
		mEmptyView = getActivity().getLayoutInflater().inflate(R.layout.view_problem_empty, null);
		llDefaultLayout = (LinearLayout) mEmptyView.findViewById(R.id.llDefaultLayout);
		tvDefault = (TextView) mEmptyView.findViewById(R.id.tvDefault);

		final View view_content = view.findViewById(R.id.view_content);
		// Runs once after the first layout pass, because the listener removes itself. It stretches
		// the empty-state layout to the content area's height, which is only known after layout.
		view_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				view_content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llDefaultLayout.getLayoutParams();
				params.height = view_content.getHeight();
				llDefaultLayout.setLayoutParams(params);
			}
		});

		mPullToRefreshListView = (PullToRefreshSwipeMenuListView) view.findViewById(R.id.listView);
		mListView = this.mPullToRefreshListView.getRefreshableView();
		mTaskList = new ArrayList<PFTaskListModel>();
		mProblems = new ArrayList<BIProblem>();
		mProblemMap = new HashMap<ProblemType, ArrayList<BIProblem>>();
		// mProblems is given to the adapter here and afterwards is only cleared and refilled in
		// place, never reassigned.
		taskAdapter = new ProblemAdapter(mContext, mProblems, null);

		// When an operation on a row finishes, the whole list is reloaded from the database.
		taskAdapter.setOnOperateFinishListener(new ProblemAdapter.OnOperateFinishListener() {

			@Override
			public void onFinished() {
				initData();
			}
		});
		// 所有问题列表关闭侧滑设置
		taskAdapter.setOnSwipListListener(new ProblemAdapter.OnSwipListListener() {

			@Override
			public boolean getSwipEnableByPosition(int position) {
				return false;
			}
		});
		mListView.setOnItemClickListener(mItemProblemClickListener);
		mListView.setSelector(getResources().getDrawable(R.color.transparent));
		mListView.setDivider(getResources().getDrawable(R.color.transparent));

		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
				// Shows when the last sync finished, formatted as month-day hour:minute, before
				// this sync begins.
				mPullToRefreshListView.setLastUpdatedLabel(PublicFunctions.dateLine2String(lastSyncTime,
						"MM-dd HH:mm"));
				new QPIAsyncTask<Void, Void>() {
					@Override
					protected void onPreExecute() {
						
					}
					
					@Override
					protected Void doInBackground(Void... params) {
						Context context = mContext;
						// finished() writes the completion time into the static lastSyncTime,
						// which the next refresh label displays.
						AllSyncMessageReceivedListener.OnSyncListener onSyncListener = new AllSyncMessageReceivedListener.OnSyncListener() {
							
							@Override
							public void finished() {
								lastSyncTime = new Date().getTime();
							}
						};
						// One listener serves both syncs; its sync interface is pointed at each
						// task before that task runs.
						AllSyncMessageReceivedListener hasOverLoadListener = new MySyncMessageReceivedListener(context,onSyncListener);
						InspectSyncTask inspectSyncTask = new InspectSyncTask(mContext, hasOverLoadListener);
						hasOverLoadListener.setSyncInterface(inspectSyncTask);
						// The inspect sync runs first on this background thread, then BISync runs
						// loadProblemClosedInLocal with the selection taskId='-2'.
						inspectSyncTask.run();
						BISync bISync = new BISync(mContext, hasOverLoadListener);
						hasOverLoadListener.setSyncInterface(bISync);
						bISync.loadProblemClosedInLocal("taskId='-2'");
						((Activity) mContext).runOnUiThread(new SyncMessageDistribution(-100, null, null, hasOverLoadListener));
						return null;
					}

					 class MySyncMessageReceivedListener extends AllSyncMessageReceivedListener{

						public MySyncMessageReceivedListener(Context context,
								OnSyncListener listener) {
							super(context, listener);
						}
						@Override
						public void handleMessage(int step, String detailsMsg, Object obj) {
							// -100 按步骤 52 处理，原始的 52 消息忽略
							if (step == -100) {
								super.handleMessage(52, detailsMsg, obj);
							}else if (step != 52) {
								super.handleMessage(step, detailsMsg, obj);
							}
						}
						
					}
					
					@Override
					protected void onPostExecute(Void result) {
						// Ends the refresh animation, updates the task numbers through
						// PublicFunctions, then reloads the tabs from the freshly synced local
						// data.
						mPullToRefreshListView.onPullDownRefreshComplete();
						PublicFunctions.vRefreshTaskNumber(mContext);
						initData();
					};
				}.execute();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {

			}
		});
		// Starts a pull-down refresh when the view is built; the completion above then performs
		// the first initData.
		mPullToRefreshListView.doPullRefreshing(true, 300);

		view.findViewById(R.id.view_indicator_p).setVisibility(View.VISIBLE);
		mScrollIndicatorView = (ScrollIndicatorView) view.findViewById(R.id.view_indicator);

		// Titles start with zero counts. Their order must match the list rebuilt in
		// LoadProblemListTask.onPostExecute, because tabs are addressed by index.
		mTitleList.add(getString(R.string.land_repair) + "(0)");
		mTitleList.add(getString(R.string.land_post) + "(0)");
		mTitleList.add(getString(R.string.complaint) + "(0)");
		mTitleList.add(getString(R.string.other) + "(0)");
		mTitleList.add(getString(R.string.draft_record) + "(0)");

		float size = getResources().getDimension(R.dimen.homepage_small_textsize);

		// The same sp size is used for selected and unselected tabs, so only the colour changes,
		// blue against light grey.
		int sizepx = PublicFunctions.px2sp(mContext, (int) size);

		mScrollIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(getResources().getColor(R.color.common_blue),
				getResources().getColor(R.color.grey_lighter)).setSize(sizepx, sizepx));

		mViewIndicatorAdapter = new ViewIndicatorAdapter(mContext, mTitleList);
		ColorBar colorBar = new ColorBar(mContext, getResources().getColor(R.color.common_blue), 3);
		int padding = PublicFunctions.dp2px(mContext, 5);
		// Measures a sample title carrying the widest expected count, "(999+)", and caps every tab
		// at that width plus 5 dp of padding on each side.
		TextView temp = (TextView) mViewIndicatorAdapter.getView(0, null, null);
		temp.setText(getString(R.string.inspect_fix) + "(999+)");
		int width = mViewIndicatorAdapter.getTextWidth(temp);
		mViewIndicatorAdapter.setMaxWidth(width + padding * 2);
		colorBar.setPadding(padding);


		mScrollIndicatorView.setScrollBar(colorBar);

		mScrollIndicatorView.setAdapter(mViewIndicatorAdapter);
		mScrollIndicatorView.setShowMidDividers();
		mScrollIndicatorView.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
			@Override
			public void onItemSelected(View selectItemView, int select, int prePosition) {
				// Titles carry a changing count such as "(12)", so the tab is found by which label
				// its title contains. If no label matches, mProblemType keeps its previous value.
				String curTitle = mTitleList.get(select);
					// 住户报修
					if (curTitle.contains(getString(R.string.land_repair))) {
					mProblemType = ProblemType.REPAIR;
				} else
					// 咨询答疑
					if (curTitle.contains(getString(R.string.complaint))) {
					mProblemType = ProblemType.COMPLAINT;
				} else
					// 公共广告、公共问题
					if (curTitle.contains(getString(R.string.land_post))) {
					mProblemType = ProblemType.POST;
				} else
					// 其他事件
					if (curTitle.contains(getString(R.string.other))) {
					mProblemType = ProblemType.OTHER;
				} else
					// 草稿
					if (curTitle.contains(getString(R.string.draft_record))) {
					mProblemType = ProblemType.DRAFT;
				}
				// Changing tabs always leaves selection mode.
				isSelectCloseType = false;
				taskAdapter.setSelectCloseType(false);
				
				if (mProblemMap == null) {
					return;
				}
				// Uses the lists from the last load without a query; a tab with no entry shows as
				// empty.
				ArrayList<BIProblem> list = mProblemMap.get(mProblemType);
				mProblems.clear();
				if (list != null) {
					mProblems.addAll(list);
				}
				updateEmptyView();
			}
		});
	}

	/**
	 * In selection mode, Back unchecks every visible row and leaves that mode. Only a press
	 * outside selection mode closes the host activity through finish().
	 */
	public void onBtnBackClicked() {
		if (isSelectCloseType) {
			isSelectCloseType = false;
			taskAdapter.setSelectCloseType(false);
			for (BIProblem pro : mProblems) {
				pro.setCloseChecked(false);
			}
			taskAdapter.notifyDataSetChanged();
		}else{
			finish();
		}
	}

	/**
	 * Every reload path ends here, and each call starts a new task. Overlapping calls each publish
	 * their own result when they complete, so the last one to finish wins.
	 */
	private void initData() {
		new LoadProblemListTask().execute();
	}

	/**
	 * doInBackground builds the queries and fills this task's own maps and lists; onPostExecute
	 * copies them into the fragment's fields on the UI thread.
	 */
	private class LoadProblemListTask extends QPIAsyncTask<Void, String> {
		private Map<ProblemType, ArrayList<BIProblem>> problemMap;
		private ArrayList<BIProblem> problems;
		/**
		 * Each count is read after getProblems, so closed rows dropped on the first load are not
		 * counted.
		 */
		int countUnsend = 0, countCompaint = 0, countRepiare = 0, countPost = 0, countConsult = 0, countOther = 0, countDraft = 0;
		/**
		 * Every row returned by all five queries, closed ones included, which is handed to the
		 * filter popup.
		 */
		List<BIProblem> filterProblems = new ArrayList<BIProblem>();
		/**
		 * Distinct status names, collected only during the first load.
		 */
		ArrayList<String> statusList = new ArrayList<>();

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Void... params) {
			problemMap = new HashMap<ProblemType, ArrayList<BIProblem>>();
			BIProblem bProblem = new BIProblem();

			ProblemTaskUtil problemUtil = new ProblemTaskUtil(mContext);

			// The base selection comes from ProblemTaskUtil for an empty BIProblem, and every
			// later clause is appended to it with AND.
			String selection = problemUtil.getProblemQuery(bProblem);
			// 房屋名称（局部搜索）
			String housename = etSearch.getText().toString().replace("'", "''");
			// 房屋名称第2个（局部搜索）
			String housenameTwo = etSearchTwo.getText().toString().replace("'", "''");
			// With both boxes filled, a match needs the first text followed later by the second:
			// "A" and "12" give locationName like '%A%12%'.
			if (!PublicFunctions.isStringNullOrEmpty(housename) && !PublicFunctions.isStringNullOrEmpty(housenameTwo)) {
				selection = selection + " AND locationName like '%" + housename + "%" + housenameTwo + "%'";
			} else if (!PublicFunctions.isStringNullOrEmpty(housename)) {
				selection = selection + " AND locationName like '%" + housename + "%'";
			} else if (!PublicFunctions.isStringNullOrEmpty(housenameTwo)) {
				selection = selection + " AND locationName like '%" + housenameTwo + "%'";
			}

			// 承接商过滤
			if (!PublicFunctions.isStringNullOrEmpty(acceptorName)) {
				selection = selection + " AND biOriUserName IN (" + acceptorName + ")";
			}

			// 维护单位过滤
			if (!PublicFunctions.isStringNullOrEmpty(maintenceUnitId)) {
				selection = selection + " AND biProblemAccountabilityUnitId IN (" + maintenceUnitId + ")";
			}
			// 问题状态过滤
			if (!PublicFunctions.isStringNullOrEmpty(selectproblemStatus)) {
				selection = selection + selectproblemStatus;
			} else if (!PublicFunctions.isStringNullOrEmpty(problemStatus)) {
				selection = selection + " AND biProblemStatus IN (" + problemStatus + ")";
			}
			// 处理期限过滤
			if (!PublicFunctions.isStringNullOrEmpty(mProcessLimited)) {
				selection = selection + " AND " + mProcessLimited;
			}
			// 我受理的，我处理的
			if (!PublicFunctions.isStringNullOrEmpty(mUserFilter)) {
				selection = selection + " AND " + mUserFilter;
			}
			// 承建商拒单
			if (!PublicFunctions.isStringNullOrEmpty(isCJSrefuse)) {
				selection = selection + " AND " + isCJSrefuse;
			}

			// 我受理的或我处理的
			String query = selection + " AND (biOriUserId = '" + mUserId + "'";
			query = query + " OR followUserId = '" + mUserId + "')";

			// 住户报修
			String repairProsQueryTemp = selection + " AND biProblemCategory = '5'";
			String repairProsQuery = repairProsQueryTemp + " AND biProblemSync<>'" + QPIConstants.TEMP_NOT_SYNC + "'";
			// 公共广告、公共问题
			String publicQueryTemp = query + " AND biProblemCategory = '11'";
			String publicQuery = publicQueryTemp + " AND biProblemSync<>'" + QPIConstants.TEMP_NOT_SYNC + "'";
			// 投诉咨询
			String complaintsQueryTemp = query + " AND biProblemCategory IN ('6')";
			String complaintsQuery = complaintsQueryTemp + " AND biProblemSync<>'" + QPIConstants.TEMP_NOT_SYNC + "'";
			// 其他事件
			String otherProQueryTemp = query + " AND biProblemCategory NOT IN ('5','11','6')";
			String otherProQuery = otherProQueryTemp + " AND biProblemSync<>'" + QPIConstants.TEMP_NOT_SYNC + "'";
			// 草稿 只显示本地的
			String draftProQuery = selection + " AND biProblemSync = '" + QPIConstants.TEMP_NOT_SYNC + "'";

			// getProblems appends into the problems field, so a fresh list is assigned before each
			// query; reusing one list would mix the tabs together.
			problems = new ArrayList<BIProblem>();
			getProblems(repairProsQuery);
			countRepiare = problems.size();
			problemMap.put(ProblemType.REPAIR, problems);

			problems = new ArrayList<BIProblem>();
			getProblems(publicQuery);
			countPost = problems.size();
			problemMap.put(ProblemType.POST, problems);

			problems = new ArrayList<BIProblem>();
			getProblems(complaintsQuery);
			countCompaint = problems.size();
			problemMap.put(ProblemType.COMPLAINT, problems);

			problems = new ArrayList<BIProblem>();
			getProblems(otherProQuery);
			countOther = problems.size();
			problemMap.put(ProblemType.OTHER, problems);

			problems = new ArrayList<BIProblem>();
			getProblems(draftProQuery);
			countDraft = problems.size();
			problemMap.put(ProblemType.DRAFT, problems);
			return null;
		}

		private void getProblems(String selection) {
			// Rows are sorted by emergencyDegreeId descending, then endTime ascending, then submit
			// time ascending.
			Cursor cursor = mContext.getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_URI, null, selection,
					null, "emergencyDegreeId DESC,endTime,biProblemSubmitTime asc");
			// A null cursor leaves the tab empty. On an empty cursor, isAfterLast is true right
			// after moveToFirst, so the loop body never runs.
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					BIProblem problem = new BIProblem();
					problem.initWithCursor(cursor);
					problems.add(problem);
					filterProblems.add(problem);
					cursor.moveToNext();
				}
				cursor.close();
			}
			// On the first load only, each status name goes into statusList and closed rows are
			// removed from the tab list, though they remain in filterProblems. Walking backwards
			// keeps the indexes of rows not yet visited valid during removal.
			if (isFirstLoadData) {
				for (int i = problems.size() - 1; i > -1; i--) {
					BIProblem problem = problems.get(i);
					String strStatus = problem.getStatusName();
					if (!PublicFunctions.isStringNullOrEmpty(strStatus)) {
						if (!statusList.contains(strStatus)) {
							statusList.add(strStatus);
						}
						if (getString(R.string.already_closed).equals(strStatus)) {
							problems.remove(problem);
						}
					}
				}
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// The problems field is reused here for the list of the currently selected tab.
			problems = problemMap.get(mProblemType);
			// Both shared fields keep their identity and are cleared and refilled in place.
			mProblemMap.clear();
			mProblemMap.putAll(problemMap);
			mProblems.clear();
			if (problems != null) {
				mProblems.addAll(problems);
			}
			// The popup takes its options from the data only while no filter is set, so applying a
			// filter does not narrow the choices it offers.
			if (isFilterEmpty) {
				((BIProblemServiceActivity) getActivity()).problemListFilterPopup.setProblemData(filterProblems);
			}
			// On the first load, if closed rows were seen, every other seen status is preselected
			// under the question-state key at index 0, which matches what the tabs show. Seen
			// statuses {wait_closed, already_closed, wait_repaired} preselect wait_closed and
			// wait_repaired.
			if (isFirstLoadData) {
				if (statusList.contains(getString(R.string.already_closed))) {
					statusList.remove(getString(R.string.already_closed));
					Map<String, ArrayList<String>> mValues = new HashMap<String, ArrayList<String>>();
					mValues.put(getString(R.string.question_state), statusList);
					HashMap<Integer, Map<String, ArrayList<String>>> selectValues = new HashMap<Integer, Map<String, ArrayList<String>>>();
					selectValues.put(0, mValues);
					((BIProblemServiceActivity) getActivity()).problemListFilterPopup.setSelectValue(selectValues);
				}
				isFirstLoadData = false;
			}
			// Titles are rebuilt in the same order as in initView, each with its fresh count, such
			// as the repair label followed by "(3)".
			mTitleList.clear();
			mTitleList.add(getString(R.string.land_repair) + "(" + countRepiare + ")");
			mTitleList.add(getString(R.string.land_post) + "(" + countPost + ")");
			mTitleList.add(getString(R.string.complaint) + "(" + countCompaint + ")");
			mTitleList.add(getString(R.string.other) + "(" + countOther + ")");
			mTitleList.add(getString(R.string.draft_record) + "(" + countDraft + ")");
			mViewIndicatorAdapter.notifyDataSetChanged();
			updateEmptyView();
		}
	}

	// 列表Item的监听事件
	private AdapterView.OnItemClickListener mItemProblemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The range check also rejects taps on the empty-state header, because mProblems is
			// empty whenever that header is shown.
			if (position >= 0 && position <= mProblems.size() - 1) {
				// In selection mode a tap toggles the row's check and keeps mSelectProblems in
				// step; otherwise the tap opens the detail screen.
				if (isSelectCloseType) {
					if (!mProblems.get(position).isCloseChecked()) {
						mProblems.get(position).setCloseChecked(true);
						mSelectProblems.add(mProblems.get(position));
					}else {
						mProblems.get(position).setCloseChecked(false);
						mSelectProblems.remove(mProblems.get(position));
					}
					taskAdapter.notifyDataSetChanged();
				}else {
					BIProblem problem = mProblems.get(position);
					Intent problemIntent = new Intent(mContext, BIProblemDetailActivity.class);
					problemIntent.putExtra("PROBLEM ID", problem.getProblemId());
					problemIntent.putExtra("PROBLEM_CATEGORY", problem.getProblemCategory());
					startActivityForResult(problemIntent, REQUEST_TASK_DETAIL_ACTIVITY);
				}
			}
		}
	};

	// 列表Item的长按监听事件
	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// A long press enters selection mode with the pressed row already checked. Returning
			// true consumes the event so that no item click follows it.
			if (position >= 0 && position <= mProblems.size() - 1) {
				if (!isSelectCloseType) {
					isSelectCloseType = true;
					taskAdapter.setSelectCloseType(true);
					// The visible checkbox is ticked directly as well as in the model.
					CheckBox chk = (CheckBox) view.findViewById(R.id.chkbox_submit);
					chk.setChecked(true);
					mProblems.get(position).setCloseChecked(true);
					mSelectProblems.add(mProblems.get(position));
				}
				taskAdapter.notifyDataSetChanged();
				return true;
			}
			return false;
		}
	};

	// 搜索内容变化时重新加载
	private TextWatcher textWatcher = new TextWatcher() {
		// Keeps the text from before each change, so a reload starts only when the text really
		// differs.
		String textBeforeChanged = null;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			textBeforeChanged = s.toString();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String text = s.toString();
			if (text != null && !text.equals(textBeforeChanged)) {
				initData();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private void updateEmptyView() {
		if (mProblems.size() <= 0) {
			tvDefault.setText("您当前没有待办的日常任务");
			llDefaultLayout.setVisibility(View.VISIBLE);
			// The tag records that the empty header is installed, so the header is added only
			// once. The adapter is cleared first because older ListView versions reject
			// addHeaderView after an adapter is set; it is reattached below.
			if (mListView.getTag() == null || !"emptyView".equals(mListView.getTag().toString())) {
				mListView.setTag("emptyView");
				mListView.setAdapter(null);
				mListView.addHeaderView(mEmptyView);
			}
		} else {
			llDefaultLayout.setVisibility(View.GONE);
			mListView.setTag(null);
			mListView.removeHeaderView(mEmptyView);
		}
		if (mListView.getAdapter() == null) {
			mListView.setAdapter(taskAdapter);
		} else {
			taskAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every handled request code requires RESULT_OK. Code 2454 reloads only if the returned
		// Service has a non-empty id.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_TASK_DETAIL_ACTIVITY) {
				isChange = true;
				initData();
			} else if (requestCode == 2450 || requestCode == 2455) {
				isChange = true;
				initData();
			} else if (requestCode == 2451) {
				isChange = true;
				initData();
			} else if (requestCode == 2454) {
				Service mService = (Service) data.getSerializableExtra("Service");
				if (mService != null && !PublicFunctions.isStringNullOrEmpty(mService.getServiceId())) {
					isChange = true;
					initData();
				}
			}
		}
	}

	/**
	 * Set when a started screen reports a change; finish passes it to the caller as RESULT_OK.
	 */
	private boolean isChange;

	public void finish() {
		if (isChange) {
			((Activity) mContext).setResult(Activity.RESULT_OK);
		}
		((Activity) mContext).finish();
	}

	/**
	 * Rebuilds every filter field from the popup's choices, resetting each field first so that
	 * cleared choices drop out, then reloads. The map must hold a list under the all_acceptor key;
	 * the other keys may be absent.
	 */
	public void refreshData(Map<String, List<String>> selectValues) {
		List<String> selectedAcceptors = selectValues.get(getString(R.string.all_acceptor));

		// 问题状态
		List<String> selectedStates = selectValues.get(getString(R.string.question_state));
		// 进度期限
		List<String> selectedLimits = selectValues.get(getString(R.string.process_limited));
		// 我受理/我处理的
		List<String> selectedUserFilters = selectValues.get("我受理的/我处理的");
		// 承建商拒单
		List<String> selectedRefusals = selectValues.get("承建商拒单");
		// isFilterEmpty stays true only if every list is null or empty.
		isFilterEmpty = true;
		for (String key : selectValues.keySet()) {
			List<String> value = selectValues.get(key);
			if (value != null && value.size() > 0) {
				isFilterEmpty = false;
				break;
			}
		}

		problemStatus ="";
		selectproblemStatus = "";
		// For example, wait_dispose and wait_repaired give "AND ( (biProblemStatus='1' AND
		// biIsGiveOut IS NOT '1') OR  biProblemStatus='2'  )", and problemStatus becomes '1','2'.
		if (selectedStates != null && selectedStates.size() > 0) {
			selectproblemStatus = "AND ( ";
			for (String state : selectedStates) {
				// wait_dispose and treating share status '1' and differ only by biIsGiveOut. In
				// SQLite, IS NOT '1' also matches NULL.
				if (PublicFunctions.getResourceString(mContext, R.string.wait_dispose).equals(state)) {
					problemStatus = problemStatus + "'1',";
					selectproblemStatus = selectproblemStatus + "(biProblemStatus='1' AND biIsGiveOut IS NOT '1') OR ";
				} else if (PublicFunctions.getResourceString(mContext, R.string.treating).equals(state)) {
					problemStatus = problemStatus + "'1',";
					selectproblemStatus = selectproblemStatus + "(biProblemStatus='1' AND biIsGiveOut='1') OR ";
				} else if (PublicFunctions.getResourceString(mContext, R.string.wait_repaired).equals(state)) {
					problemStatus = problemStatus + "'2',";
					selectproblemStatus = selectproblemStatus + " biProblemStatus='2' OR ";
				} else if (PublicFunctions.getResourceString(mContext, R.string.wait_closed).equals(state)) {
					problemStatus = problemStatus + "'3',";
					selectproblemStatus = selectproblemStatus + " biProblemStatus='3' OR ";
				} else if (PublicFunctions.getResourceString(mContext, R.string.already_closed).equals(state)) {
					problemStatus = problemStatus + "'4',";
					selectproblemStatus = selectproblemStatus + " biProblemStatus='4' OR ";
				} else if (PublicFunctions.getResourceString(mContext, R.string.wait_contact).equals(state)) {
					problemStatus = problemStatus + "'-1',";
					selectproblemStatus = selectproblemStatus + " biProblemStatus='-1' OR ";
				} else if (PublicFunctions.getResourceString(mContext, R.string.wait_dispatch).equals(state)) {
					problemStatus = problemStatus + "'0',";
					selectproblemStatus = selectproblemStatus + " biProblemStatus='0' OR ";
				}
			}
			// Removes the three characters "OR " left by the last branch before the parenthesis is
			// closed.
			selectproblemStatus = selectproblemStatus.substring(0, selectproblemStatus.length() - 3);
			selectproblemStatus = selectproblemStatus + " )";
		}
		if (problemStatus.endsWith(",")) {
			problemStatus = problemStatus.substring(0, problemStatus.length() - 1);
		}

		// Each acceptor is quoted and escaped: A and B'C give 'A','B''C'.
		acceptorName = "";
		if (selectedAcceptors.size() > 0) {
			for (String acceptor : selectedAcceptors) {
				acceptorName = acceptorName + "'" + acceptor.replace("'", "''") + "',";
			}
		}
		if (acceptorName.length() > 0) {
			acceptorName = acceptorName.substring(0, acceptorName.length() - 1);
		}
		// 进度期限
		mProcessLimited = "";
		if (selectedLimits != null && selectedLimits.size() > 0) {
			// Only the first chosen limit is used. Each label maps to an endTime window relative
			// to local now; the one-day label selects now <= endTime < now + 1 day.
			String limit = selectedLimits.get(0);
			if ("2-3天到期".equals(limit)) {
				mProcessLimited = "endTime<datetime('now', 'localtime', '+3 day') AND endTime>datetime('now', 'localtime', '+1 day')";
			} else if ("1天到期".equals(limit)) {
				mProcessLimited = "endTime<datetime('now', 'localtime', '+1 day') AND endTime>=datetime('now', 'localtime')";
			} else if ("超期1天内".equals(limit)) {
				mProcessLimited = "endTime<datetime('now', 'localtime') AND endTime>datetime('now', 'localtime', '-1 day')";
			} else if ("超期2-7天".equals(limit)) {

				mProcessLimited = "endTime<datetime('now', 'localtime', '-1 day') AND endTime>=datetime('now', 'localtime', '-7 day')";
			} else if ("超期8-15天".equals(limit)) {
				mProcessLimited = "endTime<datetime('now', 'localtime', '-7 day') AND endTime>=datetime('now', 'localtime', '-15 day')";
			} else if ("超期16-30天".equals(limit)) {
				mProcessLimited = "endTime<datetime('now', 'localtime', '-15 day') AND endTime>=datetime('now', 'localtime', '-30 day')";
			} else if ("超期30天以上".equals(limit)) {
				mProcessLimited = "endTime<datetime('now', 'localtime', '-30 day')";
			}
		}
		// 添加我受理的，我处理的
		mUserFilter = "";
		if (selectedUserFilters != null && selectedUserFilters.size() > 0) {
			// Only the first choice counts, and any choice other than the first label filters by
			// followUserId.
			String choice = selectedUserFilters.get(0);
			if ("我受理的".equals(choice)) {
				mUserFilter = "biOriUserId = '" + mUserId + "'";
			} else {
				mUserFilter = "followUserId = '" + mUserId + "'";
			}
		}
		// 承建商拒绝抢单
		isCJSrefuse = "";
		if (selectedRefusals != null && selectedRefusals.size() > 0) {
			String choice = selectedRefusals.get(0);
			// The "是" choice selects flag '1'; any other choice selects rows whose flag is not
			// '1', NULL included.
			if ("是".equals(choice)) {
				isCJSrefuse = "refuseCJSFlag='1'";
			} else {
				isCJSrefuse = "refuseCJSFlag IS NOT '1'";
			}
		}
		initData();
	}

	// 问题批量关单
	private void showRoomToCloseProblem() {
		// Only checked rows with a non-empty apartment id are examined. The scan stops at the
		// first complaint-flagged row, the first row whose status is not "3", or the first
		// apartment that differs from the first one, and each case shows its own message.
		// Otherwise the rows are grouped by apartment; for example, two status-"3" rows in
		// apartment R1 give {R1: [both]} and open the close screen.
		if (mProblems.size() <= 0) {
			Toast.makeText(mContext, "请选择问题！", Toast.LENGTH_SHORT).show();
			return;
		}
		problemByRoomMap = new HashMap<String, ArrayList<BIProblem>>();
		// 房号是否更换的标识
		boolean isHouseChange = false;
		// 问题是否完成的标识
		boolean isProblemEnd = false;
		// 投诉问题的标识
		boolean hasComplainFlag = false;
		// 房号判断
		String tempHouseName = null;
		for (BIProblem bProblem : mSelectProblems) {
			String houseID = bProblem.getApartmentId();
			if (bProblem.isCloseChecked() && !PublicFunctions.isStringNullOrEmpty(houseID)) {
				if ("1".equals(bProblem.getComplaintFlag())) {
					hasComplainFlag = true;
					break;
				}
				if ("3".equals(bProblem.getStatus())) {
					if (PublicFunctions.isStringNullOrEmpty(tempHouseName)) {
						tempHouseName = bProblem.getApartmentId();
					} else {
						if (!tempHouseName.equals(bProblem.getApartmentId())) {
							isHouseChange = true;
							break;
						}
					}
					ArrayList<BIProblem> problems = problemByRoomMap.get(houseID);
					if (problems != null) {
						problems.add(bProblem);
					} else {
						problems = new ArrayList<BIProblem>();
						problems.add(bProblem);
						problemByRoomMap.put(houseID, problems);
					}
				} else {
					isProblemEnd = true;
					break;
				}
			}
		}
		if (hasComplainFlag) {
			Toast.makeText(mContext, "维修投诉无法批量关闭，请检查所选的条目", Toast.LENGTH_SHORT).show();
		} else if (isProblemEnd) {
			Toast.makeText(mContext, "只能对已完成的问题进行关闭操作", Toast.LENGTH_SHORT).show();
		} else if (isHouseChange) {
			Toast.makeText(mContext, "批量关单只能针对一户进行操作，请检查所选的条目", Toast.LENGTH_SHORT).show();
		} else if (problemByRoomMap.size() > 0) {
			// The checks above allow only one apartment into the map, so the first key is that
			// apartment.
			int roomCount = problemByRoomMap.size();
			String[] unitKeys = problemByRoomMap.keySet().toArray(new String[roomCount]);
			String roomkey = unitKeys[0];
			showCloseProblemConfirm(problemByRoomMap.get(roomkey));
		} else {
			Toast.makeText(mContext, "请选择问题！", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void showCloseProblemConfirm(ArrayList<BIProblem> problems) {
		if (problems != null && problems.size() > 0) {
			// Starts from the host activity's own Intent, so its existing extras travel along with
			// the new ones, and that Intent object is itself retargeted.
			Intent problemIntent = this.getActivity().getIntent();
			problemIntent.setClass(mContext, BINewProblemDetailActivity.class);
			problemIntent.putExtra("closedProblems", problems);
			problemIntent.putExtra("OPERATE_TYPE", BINewProblemDetailActivity.OperateType.CLOSED);
			startActivityForResult(problemIntent, REQUEST_NEW_PROBLEM);
		}
	}
}
