/*
 * Shows a paged list of workers filtered by a status tab (all, idle, busy, rest), with each tab
 * label carrying a count from the server. Tab clicks, pull-down refresh and SwitchStatusEntity
 * events all reset to page 1 and flag the next response to replace the list; the adapter's
 * load-more path advances the page and appends. Requests go out through
 * DataInterface.getAllWorkerMaster and come back through the XCallBack methods into paraseData or
 * parseError. Those share pageNumber, mLastClickTab, isFromPullDownRefresh and workerlistBeans.
 * Tapping a row stores the worker in MyApplication's static fields before opening
 * WorkerDetailActivity; tapping its phone view opens the dialer.
 */
package com.obrevo.worker.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.worker.R;
import com.obrevo.worker.activity.WorkerDetailActivity;
import com.obrevo.worker.adapter.AllMasterWorkerAdapter;
import com.obrevo.worker.adapter.WorkersAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.AllWorkerEntity;
import com.obrevo.worker.entity.SwitchStatusEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.utils.ToastUtil;
import com.obrevo.worker.view.CustomLoadMoreView;
import com.obrevo.worker.view.ExceptionView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkersFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, HttpCenter.XCallBack {
	private View view;
	private WorkersAdapter mWorkersAdapter;
	private RecyclerView mWorkersListView;
	private TextView mTVAllWorker;
	private TextView mTVIdleWorker;
	private TextView mTVBusyWorker;
	private TextView mTVRestWorker;
	private LinearLayout mLLNetworkErrorRoot;

	private List<TextView> mListTextView;
	private AllWorkerEntity mAllWorkerEntity;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private EventBus mEventBus;
	/**
	 * These values are sent as the status argument of getAllWorkerMaster, so they must match the
	 * server's codes; -1 requests every status.
	 */
	private static final int ALL_WORKER = -1; // 全部
	private static final int BUSY_WORKER = 1; // 忙碌中
	private static final int IDLE_WOKDER = 2; // 空闲中
	private static final int REST_WORKER = 0; // 休息中
	/**
	 * Status of the current tab; load-more, pull-down refresh and event refresh all reuse it.
	 */
	private int mLastClickTab = ALL_WORKER;
	/**
	 * When true, the next non-empty successful response replaces workerlistBeans instead of
	 * appending to it, and the flag is then cleared.
	 */
	private boolean isFromPullDownRefresh = false;
	private int workStatus;
	/**
	 * One-based page to request; load-more increments it before asking, and failures roll it back.
	 */
	private int pageNumber = 1;
	/**
	 * Given to the adapter at construction and only ever changed in place, followed by
	 * notifyDataSetChanged, so it must not be reassigned.
	 */
	private List<AllWorkerEntity.WorkerlistBean> workerlistBeans = new ArrayList<>();
	private LinearLayout mLLNoRelativeContentRoot;

	private AllMasterWorkerAdapter allMasterWorkerAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return init(inflater, container, savedInstanceState);
	}

	/**
	 * Views are looked up first because every later step uses them; the spinner is started before
	 * the first request, which asks for page 1 of all workers.
	 */
	private View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_all_workers, container, false);
		initComponent();
		showSwipeRefreshLayout();
		initData(ALL_WORKER);
		initRegisterListener();
		initSwipeRefreshLayoutSet();
		return view;
	}

	private void initComponent() {
		mWorkersListView = (RecyclerView) view.findViewById(R.id.frag_workers_listview);
		mWorkersListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListTextView = new ArrayList<>();
		mTVAllWorker = (TextView) view.findViewById(R.id.frag_workers_tv_all_worker);
		mTVIdleWorker = (TextView) view.findViewById(R.id.frag_workers_tv_idle_worker);
		mTVBusyWorker = (TextView) view.findViewById(R.id.frag_workers_tv_busy_worker);
		mTVRestWorker = (TextView) view.findViewById(R.id.frag_workers_tv_rest_worker);
		mLLNetworkErrorRoot = (LinearLayout) view.findViewById(R.id.network_error_root);
		// The order here matters only to initReset, which walks this list to unselect every tab.
		mListTextView.add(mTVAllWorker);
		mListTextView.add(mTVIdleWorker);
		mListTextView.add(mTVBusyWorker);
		mListTextView.add(mTVRestWorker);
		mLLNoRelativeContentRoot = (LinearLayout) view.findViewById(R.id.no_relative_order_root);
		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.frag_workers_swipe_refresh_layout);
	}

	private void initRegisterListener() {
		mTVAllWorker.setOnClickListener(this);
		mTVIdleWorker.setOnClickListener(this);
		mTVBusyWorker.setOnClickListener(this);
		mTVRestWorker.setOnClickListener(this);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		allMasterWorkerAdapter = new AllMasterWorkerAdapter(R.layout.fragment_workers_list_item, workerlistBeans);
		allMasterWorkerAdapter.isFirstOnly(false);
		allMasterWorkerAdapter.setLoadMoreView(new CustomLoadMoreView());
		// Shown by the adapter whenever workerlistBeans is empty.
		allMasterWorkerAdapter.setEmptyView(ExceptionView.getExceptionView(getActivity(), R.mipmap.all_no_data,
				"亲，您还没有工单哦～"));
		LinearLayoutManager manager = new LinearLayoutManager(getActivity());
		mWorkersListView.setLayoutManager(manager);
		allMasterWorkerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				// The pre-increment asks for the next page of the current tab: after page 1 this
				// requests page 2. The flag is left alone, so the result is appended.
				DataInterface.getAllWorkerMaster(WorkersFragment.this, mLastClickTab, MyApplication.communityId, ++pageNumber);
			}
		}, mWorkersListView);
		allMasterWorkerAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				// Any child view other than the phone opens details. Position indexes
				// workerlistBeans, the list the adapter shows.
				if (view.getId() != R.id.frag_workers_list_item_phone) {
					AllWorkerEntity.WorkerlistBean bean = workerlistBeans.get(position);
					// Details reach WorkerDetailActivity through these static fields, not intent
					// extras, so they must be set before startActivity.
					MyApplication.tempWorkerId = bean.getId();
					MyApplication.tempWorkerStatus = bean.getStatus();
					MyApplication.tempWorkerName = bean.getName();
					MyApplication.tempWorkerRole = bean.getRole();
					MyApplication.tempWorkerRoleName = bean.getRoleName();
					startActivity(new Intent(getActivity(), WorkerDetailActivity.class));
				} else {
					String phone = workerlistBeans.get(position).getPhone();
					callCustomer(phone);
				}
			}
		});

		mWorkersListView.setAdapter(allMasterWorkerAdapter);
	}

	/**
	 * 拨打电话
	 */
	private void callCustomer(String phone) {
		// ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
		// the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getActivity().startActivity(intent);
	}

	private void initBindData(List<AllWorkerEntity.WorkerlistBean> workerList) {

		mWorkersAdapter = new WorkersAdapter(getActivity(), workerList);

	}

	private void initSwipeRefreshLayoutSet() {
		mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
		mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
	}

	/**
	 * Records statusCode as the current tab and requests the current pageNumber, so callers must
	 * set pageNumber first.
	 */
	private void initData(int statusCode) {
		mLastClickTab = statusCode;
		//communityId 丢失时重新加载登录信息
		if (MyApplication.communityId == -1) {
			SharedPerferenceUtil.refreshLoginInfo(getContext());
		}
		DataInterface.getAllWorkerMaster(this, statusCode, MyApplication.communityId, pageNumber);
	}

	private void paraseData(String result) {
		try {
			mAllWorkerEntity = JsonParserUtil.getSingleBean(result, AllWorkerEntity.class);
			// Code 0 is success. On every success, load-more pages included, the four tab counts
			// are rewritten from the response.
			if (mAllWorkerEntity.getCode() == 0) {
				mLLNetworkErrorRoot.setVisibility(View.GONE);
				mTVAllWorker.setText("全部 (" + mAllWorkerEntity.getAllNumber() + ")");
				mTVIdleWorker.setText("空闲 (" + mAllWorkerEntity.getFreeNumberList() + ")");
				mTVBusyWorker.setText("忙碌 (" + mAllWorkerEntity.getBusyNumber() + ")");
				mTVRestWorker.setText("休息 (" + mAllWorkerEntity.getRalNumberList() + ")");
				if (mAllWorkerEntity.getWorkerlist() != null && mAllWorkerEntity.getWorkerlist().size() > 0) {
					if (isFromPullDownRefresh) {
						isFromPullDownRefresh = false;
						workerlistBeans.clear();
					}
					// Without the flag this appends: page 2's rows follow page 1's.
					// loadMoreComplete then lets the adapter ask for another page.
					workerlistBeans.addAll(mAllWorkerEntity.getWorkerlist());
					allMasterWorkerAdapter.notifyDataSetChanged();
					allMasterWorkerAdapter.loadMoreComplete();
				} else {
					// 刷新或切换分类后结果为空时，清掉旧数据
					if (isFromPullDownRefresh) {
						isFromPullDownRefresh = false;
						workerlistBeans.clear();
						allMasterWorkerAdapter.notifyDataSetChanged();
					}
					if (workerlistBeans.size() > 0) {
						allMasterWorkerAdapter.loadMoreEnd();
					} else {
						allMasterWorkerAdapter.loadMoreFail();
						ToastUtil.show(mAllWorkerEntity.getMessage());
					}
				}

				mAllWorkerEntity.getWorkerlist();
				hideSwipeRefreshLayout();
			} else {
				// A non-zero code rolls the page back so the next load-more asks for the same page
				// again. The flag is not cleared here, so a later success still replaces the list.
				hideSwipeRefreshLayout();
				if (pageNumber > 1) {
					pageNumber--;
				}
				allMasterWorkerAdapter.loadMoreFail();
				mLLNetworkErrorRoot.setVisibility(View.VISIBLE);
				ToastUtil.show(mAllWorkerEntity.getMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
			parseError();
		}

	}

	/**
	 * Shared by network errors and parse failures. Clearing the flag makes a later load-more
	 * append. If page 3 failed, pageNumber returns to 2, so the next attempt asks for 3 again;
	 * page 1 is never lowered.
	 */
	private void parseError() {
		hideSwipeRefreshLayout();
		isFromPullDownRefresh = false;
		if (pageNumber > 1) {
			pageNumber--;
		}
		allMasterWorkerAdapter.loadMoreFail();
		mLLNetworkErrorRoot.setVisibility(View.VISIBLE);
	}

	private void showSwipeRefreshLayout() {
		mSwipeRefreshLayout.setRefreshing(true);
	}

	private void hideSwipeRefreshLayout() {
		mSwipeRefreshLayout.setRefreshing(false);
	}

	/**
	 * Each tab highlights itself, restarts at page 1 and flags replacement; the old rows stay
	 * visible until the response arrives.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.frag_workers_tv_all_worker:
				initSelectedCondition(ALL_WORKER);
				isFromPullDownRefresh = true;
				workStatus = ALL_WORKER;
				pageNumber = 1;
				initData(ALL_WORKER);
				break;

			case R.id.frag_workers_tv_idle_worker:
				initSelectedCondition(IDLE_WOKDER);
				isFromPullDownRefresh = true;
				pageNumber = 1;
				workStatus = IDLE_WOKDER;
				initData(IDLE_WOKDER);
				break;

			case R.id.frag_workers_tv_busy_worker:
				initSelectedCondition(BUSY_WORKER);
				isFromPullDownRefresh = true;
				workStatus = BUSY_WORKER;
				pageNumber = 1;
				initData(BUSY_WORKER);
				break;

			case R.id.frag_workers_tv_rest_worker:
				initSelectedCondition(REST_WORKER);
				isFromPullDownRefresh = true;
				pageNumber = 1;
				workStatus = REST_WORKER;
				initData(REST_WORKER);
				break;

			default:
				break;
		}

	}

	/**
	 * Every tab is unselected first, then only the matching one is highlighted; an unknown value
	 * leaves all of them unselected.
	 */
	private void initSelectedCondition(int worker_type) {
		initReset();
		switch (worker_type) {
			case ALL_WORKER:
				mTVAllWorker.setTextColor(getResources().getColor(R.color.white));
				mTVAllWorker.setBackgroundResource(R.drawable.all_worker_selected_border);
				break;

			case IDLE_WOKDER:
				mTVIdleWorker.setTextColor(getResources().getColor(R.color.white));
				mTVIdleWorker.setBackgroundResource(R.drawable.all_worker_selected_border);
				break;

			case BUSY_WORKER:
				mTVBusyWorker.setTextColor(getResources().getColor(R.color.white));
				mTVBusyWorker.setBackgroundResource(R.drawable.all_worker_selected_border);
				break;

			case REST_WORKER:
				mTVRestWorker.setTextColor(getResources().getColor(R.color.white));
				mTVRestWorker.setBackgroundResource(R.drawable.all_worker_selected_border);
				break;

			default:
				break;
		}

	}

	private void initReset() {
		for (int i = 0; i < mListTextView.size(); i++) {
			TextView textView = mListTextView.get(i);
			textView.setTextColor(getResources().getColor(R.color.appTheme));
			textView.setBackgroundResource(R.drawable.all_worker_unselected_border);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// Looks the worker up in the most recent response's list. If anything throws here, the
			// catch shows a toast and re-requests the current tab at the current pageNumber.
			MyApplication.tempWorkerId = mAllWorkerEntity.getWorkerlist().get(position).getId();
			MyApplication.tempWorkerStatus = mAllWorkerEntity.getWorkerlist().get(position).getStatus();
			MyApplication.tempWorkerName = mAllWorkerEntity.getWorkerlist().get(position).getName();
			MyApplication.tempWorkerRole = mAllWorkerEntity.getWorkerlist().get(position).getRole();
			MyApplication.tempWorkerRoleName = mAllWorkerEntity.getWorkerlist().get(position).getRoleName();
			startActivity(new Intent(getActivity(), WorkerDetailActivity.class));

		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.show("维修人员正在发生变化，请重试");
			initData(mLastClickTab);
		}
	}

	@Override
	public void onRefresh() {
		// Pull-down restarts the current tab from page 1 and replaces the list.
		isFromPullDownRefresh = true;
		pageNumber = 1;
		initData(mLastClickTab);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart runs each time the fragment becomes visible again, so the null check keeps
		// registration to a single time; onDestroy unregisters.
		if (mEventBus == null) {
			mEventBus = EventBus.getDefault();
			mEventBus.register(this);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mEventBus != null) {
			mEventBus.unregister(this);
		}
	}

	/**
	 * A cancelled request leaves the spinner, page number and list as they were.
	 */
	@Override
	public void onCancelled(int requesetId) {

	}

	@Override
	public void onSuccess(String result, int requesetId) {
		// requestId is ignored, since every request this fragment issues is the worker list.
		paraseData(result);
	}

	@Override
	public void onError(Throwable ex, int requesetId) {
		parseError();
	}

	/**
	 * Any posted SwitchStatusEntity reloads page 1 of the current tab. MAIN mode delivers it on
	 * the UI thread, so the handler may touch views.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SwitchStatusEntity event) {
		isFromPullDownRefresh = true;
		pageNumber = 1;
		initData(mLastClickTab);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
