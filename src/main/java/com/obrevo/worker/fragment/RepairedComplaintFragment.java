/*
 * Shows a paged, pull-to-refresh list of complaint work orders fetched with
 * DataInterface.getComplaintOrderList using the fixed arguments 4 and 3. onCreateView builds the
 * views, adapter and listeners, then fires the page-1 request. Responses come back through the
 * HttpCenter.XCallBack methods, which pass the JSON to parseData or route failures to parseError.
 * The fields page and isFromPullDownRefresh carry state between requests: refresh and the EventBus
 * handler reset them, load-more advances page, and parseData reads them to decide whether to
 * replace or append rows. Each successfully parsed response is also posted on the default
 * EventBus.
 */
package com.obrevo.worker.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.worker.R;
import com.obrevo.worker.activity.ComplaintOrderDetailsActivity;
import com.obrevo.worker.adapter.ComplaintOrderAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.ComplaintOrderEntity;
import com.obrevo.worker.entity.RepairedComplaintOrderEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.DensityUtil;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.utils.ToastUtil;
import com.obrevo.worker.view.CustomLoadMoreView;
import com.obrevo.worker.view.ExceptionView;
import com.obrevo.worker.view.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RepairedComplaintFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener , HttpCenter.XCallBack{


    /**
     * Root of the inflated layout. initComponent looks up every child view through it, so it must
     * be assigned before initComponent runs.
     */
    private View view;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ComplaintOrderAdapter mComplaintOrderAdapter;
    private RecyclerView mUnRepairListView;
    private EventBus mEventBus;
    private LinearLayout mLLNetworkErrorRoot ;//网络错误
    private LinearLayout mLLNoRelativeContentRoot ;//没有工单
    /**
     * Set before a reload from page 1 and cleared only by a successful response. The old rows stay
     * on screen until the new first page arrives, are then replaced rather than appended to, and
     * the flag stays set across a failed refresh.
     */
    private boolean isFromPullDownRefresh = false ;//判断是否是下拉刷新过来的数据
    /**
     * One-based number of the last page requested. The load-more listener pre-increments it,
     * parseError steps it back, and refresh or the EventBus handler set it back to 1.
     */
    private int page = 1 ;//当前页
    private ComplaintOrderEntity complaintOrderEntity;//投诉工单列表
    /**
     * The adapter is constructed on this same list, so parseData changes it in place and then
     * notifies the adapter, and item clicks read rows from it by adapter position.
     */
    List<ComplaintOrderEntity.DataBean.ListBean> complaintOrderList = new ArrayList<>();
    private boolean isJumpOrderRefresh = false ;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return init(inflater,container, savedInstanceState);
    }

    /**
     * Order matters: initComponent must fill the view fields before the listener and adapter setup
     * dereference them. The spinner is switched on before the first request because only parseData
     * and parseError switch it off.
     */
    private View init(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_un_repair_complaint, container, false);
        initComponent();
        initRegisterListener();
        initSwipeRefreshLayoutSet();

        mSwipeRefreshLayout.setRefreshing(true);
        initData();
        return view;
    }

    private void initRegisterListener() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mLLNetworkErrorRoot.setOnClickListener(this);
    }

    private void initComponent() {
        mUnRepairListView = (RecyclerView) view.findViewById(R.id.frag_un_repair_complaint_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.frag_un_repair_complaint_refresh);
        mUnRepairListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        //展示/隐藏网络错误【即请求失败】时显示的界面
        mLLNetworkErrorRoot = (LinearLayout) view.findViewById(R.id.network_error_root);
        //展示/隐藏没有相关工单时显示的界面
        mLLNoRelativeContentRoot = (LinearLayout) view.findViewById(R.id.no_relative_order_root);
    }

    private void initSwipeRefreshLayoutSet() {
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mComplaintOrderAdapter = new ComplaintOrderAdapter(R.layout.complaint_order_list_item,complaintOrderList);
        mComplaintOrderAdapter.isFirstOnly(false);//设置动画
        mComplaintOrderAdapter.setLoadMoreView(new CustomLoadMoreView() );
        // The adapter shows this empty view while complaintOrderList has no rows, for example
        // after a refresh that returns no orders.
        mComplaintOrderAdapter.setEmptyView(ExceptionView.getExceptionView(getActivity(), R.mipmap.all_no_data, "亲，您还没有工单哦～"));
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mUnRepairListView.setLayoutManager(manager);
        mUnRepairListView.setAdapter(mComplaintOrderAdapter);
        // The divider height is 10 dp, converted to pixels for the current screen density.
        mUnRepairListView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, DensityUtil.dip2px(getActivity(),10), R.color.easy_green));
        mComplaintOrderAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is incremented before the request is sent. After the first load (page 1),
                // the first scroll to the end asks for page 2. A failed request steps page back, so
                // a retry asks for the same page; a refresh puts page back to 1.
                DataInterface.getComplaintOrderList(RepairedComplaintFragment.this,String.valueOf(MyApplication.communityId),String.valueOf(MyApplication.workerId),4,3,++page);
            }
        }, mUnRepairListView);

        mComplaintOrderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.act_complaint_ll_all_content://去工单详情
                        Intent intent = new Intent(getContext(),ComplaintOrderDetailsActivity.class);
                        // position indexes complaintOrderList directly, and repairId is sent as a
                        // String built by concatenation.
                        intent.putExtra("repairId",""+complaintOrderList.get(position).getRepairId());
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initData() {
        // Both ids are read from MyApplication when the request is built below, so a workerId of 0
        // first triggers SharedPerferenceUtil.refreshLoginInfo.
        if(MyApplication.workerId == 0){
            //刷新登录信息
            SharedPerferenceUtil.refreshLoginInfo(getContext());
        }

        // The fragment itself is passed as the callback, so the result is delivered to onSuccess
        // or onError and not returned here.
        DataInterface.getComplaintOrderList(this,String.valueOf(MyApplication.communityId),String.valueOf(MyApplication.workerId),4,3,page);

    }


    /**
     * Anything thrown while parsing or reading the response is caught below and handled through
     * parseError, like a network failure. This includes a null data object.
     */
    private void parseData(String json) {
        try {
            complaintOrderEntity = JsonParserUtil.getSingleBean(json, ComplaintOrderEntity.class);
            // A code of 0 counts as success. Any other code keeps the current rows and page, shows
            // the error layout and toasts the server's message.
            if (complaintOrderEntity.getCode() == 0) {
                mLLNetworkErrorRoot.setVisibility(View.GONE);
                if (isFromPullDownRefresh) {
                    isFromPullDownRefresh = false;
                    complaintOrderList.clear();
                }
                if (isJumpOrderRefresh) {
                    isJumpOrderRefresh = false;
                    complaintOrderList.clear();
                }
                // A non-empty page is appended, and the adapter is told it may load more. An empty
                // or null list stops loading: with rows already shown, loadMoreEnd marks the end
                // of the data, and with none, loadMoreFail is used. Example: page 3 returns no
                // items while 40 rows are shown, so loadMoreEnd is called and page stays at 3.
                if (complaintOrderEntity.getData().getList()!=null&&complaintOrderEntity.getData().getList().size() > 0 ) {
                    List<ComplaintOrderEntity.DataBean.ListBean> list = complaintOrderEntity.getData().getList();
                    complaintOrderList.addAll(list);
                    mComplaintOrderAdapter.notifyDataSetChanged();
                    mComplaintOrderAdapter.loadMoreComplete();
                } else {
                    if (complaintOrderList.size() > 0) {
                        mComplaintOrderAdapter.loadMoreEnd();
                    } else {
                        mComplaintOrderAdapter.loadMoreFail();
                    }
                }
                // This second notify covers a list that was cleared but received no new rows, such
                // as a refresh that returns nothing; the in-branch notify does not run in that
                // case.
                mComplaintOrderAdapter.notifyDataSetChanged();
                // The whole parsed response is broadcast to other subscribers. This fragment's own
                // handler listens for a different event type.
                EventBus.getDefault().post(complaintOrderEntity);
                mSwipeRefreshLayout.setRefreshing(false);
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
                //请求没成功，显示网络错误提示界面
                mLLNetworkErrorRoot.setVisibility(View.VISIBLE);
                ToastUtil.show(complaintOrderEntity.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            parseError();
        }
    }


    /**
     * Undoes the advance made by the load-more listener, so the next attempt repeats the same
     * page; page 1 is never decremented. Example: page 3 fails, page drops to 2, and the next
     * scroll to the end asks for page 3 again.
     */
    private void parseError() {
        mSwipeRefreshLayout.setRefreshing(false);
        if (page > 1) {
            page--;
        }
        mComplaintOrderAdapter.loadMoreFail();
        //请求报错，显示网络错误提示界面
        mLLNetworkErrorRoot.setVisibility(View.VISIBLE);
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
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    /**
     * Pull-to-refresh restarts from page 1. The flag makes the next successful response replace
     * the list instead of appending to it.
     */
    @Override
    public void onRefresh() {
        page = 1 ;
        isFromPullDownRefresh = true ;
        initData();
    }


    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again each time the fragment returns to the started state, and EventBus
        // rejects a second registration of the same subscriber, so registration happens only once.
        // The matching unregister is in onDestroy.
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

    @Override
    public void onSuccess(String result, int id) {
        parseData(result);
    }

    @Override
    public void onError(Throwable ex, int id) {
       // ex and id are ignored, so every request failure takes the same path.
       parseError();
    }

    @Override
    public void onCancelled(int id) {

    }

    /**
     * Runs on the main thread, so it can update views. A RepairedComplaintOrderEntity posted
     * anywhere reloads the list from page 1, the same way pull-to-refresh does; the event's
     * contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RepairedComplaintOrderEntity entity ) {
        page = 1 ;
        isFromPullDownRefresh = true ;
        initData();
    }

}
