/*
 * Shows the current worker's unfinished repair orders as a paged list with pull-to-refresh and
 * load-more, and lets the worker start handling an order. Every list request goes through initData
 * with the current page and a size of 10. Replies come back through the HttpCenter.XCallBack
 * methods and are sorted by request code. A code-0 list reply either appends rows or, when one of
 * the two refresh flags is set, first clears the shared list. Pull-down, load-more and three
 * EventBus events drive the list requests, and code-0 list replies and start-handling replies are
 * posted back onto the default EventBus.
 */
package com.obrevo.worker.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.worker.R;
import com.obrevo.worker.activity.OwnerOrderDetailsActivity;
import com.obrevo.worker.adapter.OwnerMyOrderListAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.AllOrderEntity;
import com.obrevo.worker.entity.JumpOrderEntity;
import com.obrevo.worker.entity.MyOrderFailedEntity;
import com.obrevo.worker.entity.OwnerGrabSheetEntity;
import com.obrevo.worker.entity.OwnerMyOrderListEntity;
import com.obrevo.worker.entity.UnrepairRefreshEntity;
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

/*
 * 业主
 * 类描述：我的未完成工单
 */
public class OwnerMyUnRepairFragment extends BaseFragment implements SwipeRefreshLayout
        .OnRefreshListener, View.OnClickListener, HttpCenter.XCallBack {
    /**
     * Root view inflated in init. initComponent looks up the child views in it, so it must be set
     * first.
     */
    private View view;
    private SwipeRefreshLayout mOwner_my_order_refresh;
    private RecyclerView mFrag_owner_my_order_rcv;
    private LinearLayout mLLNetworkErrorRoot;

    /**
     * Set before a page-1 reload. parseData clears ownerBeanList once when it is set, so the reply
     * replaces the rows instead of adding to them. It is cleared only on a code-0 reply, so after
     * a refused or failed refresh the next successful reply still clears the list.
     */
    private boolean isFromPullDownRefresh = false;
    private OwnerMyOrderListAdapter mOWnerMyOrderListAdapter;

    /**
     * 1-based page number sent with each list request.
     */
    private int page=1;
    private int size=10;
    /**
     * The adapter is built on this same list, so click positions index straight into it, and every
     * change is followed by a notify call.
     */
    private java.util.List<OwnerMyOrderListEntity.DataBean.ListBean> ownerBeanList = new ArrayList<>();
    private AllOrderEntity mAllOrderEntity;
    private EventBus mEventBus;
	/**
	 * Second clear-before-append flag. Only the UnrepairRefreshEntity handler sets it, and
	 * parseData handles it the same way as isFromPullDownRefresh.
	 */
	private boolean isJumpOrderRefresh = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       return init(inflater,container,savedInstanceState);
    }

    /**
     * Views must be found before listeners and the adapter are attached. The spinner is started
     * before the first request, and parseData or parseError stops it.
     */
    private View init(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_owner_my_un_repair, container, false);
        initComponent();
        initRegisterListener();
        initSwipeRefreshLayoutSet();
        mOwner_my_order_refresh.setRefreshing(true);
        initData();
        return view;
    }

    private void initRegisterListener() {
        mOwner_my_order_refresh.setOnRefreshListener(this);
        mLLNetworkErrorRoot.setOnClickListener(this);
    }
    private void initComponent() {
        mOwner_my_order_refresh = (SwipeRefreshLayout) view.findViewById(R.id.owner_my_order_refresh);
        mFrag_owner_my_order_rcv = (RecyclerView) view.findViewById(R.id.frag_owner_my_order_rcv);
        // The no-data layout doubles as the error panel. It is shown on refused or failed replies
        // and hidden on any code-0 reply.
        mLLNetworkErrorRoot = (LinearLayout) view.findViewById(R.id.frag_owenr_my_order_no_data);
    }
    private void initSwipeRefreshLayoutSet() {
        mOwner_my_order_refresh.setSize(SwipeRefreshLayout.DEFAULT);
        mOwner_my_order_refresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mOWnerMyOrderListAdapter = new OwnerMyOrderListAdapter(R.layout.owner_my_order_list_item, ownerBeanList);
        // Per the BaseQuickAdapter API, row animation is not limited to the first time a row
        // appears.
        mOWnerMyOrderListAdapter.isFirstOnly(false);
        mOWnerMyOrderListAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Shown by the adapter in place of rows while ownerBeanList is empty.
        mOWnerMyOrderListAdapter.setEmptyView(ExceptionView.getExceptionView(getActivity(), R.mipmap.all_no_data,"亲，您还没有工单哦～"));

        //创建一个布局管理器（该类用于管理RecyclerView中条目的展示形式：线性，表格，等等）
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mFrag_owner_my_order_rcv.setLayoutManager(manager);
        mFrag_owner_my_order_rcv.setAdapter(mOWnerMyOrderListAdapter);

        // 设置上拉加载更多
        mOWnerMyOrderListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is incremented before the request is sent, so it always holds the last page
                // asked for. A request that fails or is refused takes it back. Every refresh path resets
                // it to 1.
                DataInterface.ownerMyOrderList(OwnerMyUnRepairFragment.this,String.valueOf(MyApplication.communityId),String.valueOf(MyApplication.workerId), "2", ++page,size);

            }
        },mFrag_owner_my_order_rcv);

        // 子控件点击事件
        mOWnerMyOrderListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Branches on the id of the child view that was tapped. Any child other than the
                // phone label and the handle button opens the order details.
                switch (view.getId()){
                    case R.id.owner_my_order_item_tv_type://拨打电话
                        // A null, empty or literal "null" mobile value means no number, and the
                        // tap is ignored.
                        String mobile = ownerBeanList.get(position).getMobile();
                        if(mobile == null || "null".equals(mobile) || mobile.isEmpty()){
                            return;
                        }else{
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+mobile));
                            // The dial screen opens as a new task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                        break;
                    case R.id.tv_immediate_deal_with://点击立即处理按钮
						// Orders whose tag name holds this text need the owner's code typed in.
						// All others only need a yes/no confirmation, and both paths call
						// startDealWithOrder.
						if(ownerBeanList.get(position).getTagName().contains("室内")){//室内需要客户确认
							showVisitedConfirmSMS(position);
						}else {
                            showArriveConfirmDialog(position);
                        }
						break;
                    default://进入工单详情
                        // The details screen gets a "detailParams" bundle holding src = 1 and the
                        // row's repair id as rId.
                        Intent intent = new Intent(getActivity(), OwnerOrderDetailsActivity.class);
                        Bundle params = new Bundle();
                        params.putInt("src",1);
                        params.putInt("rId",ownerBeanList.get(position).getRepairId());
                        intent.putExtra("detailParams",params);
                        getActivity().startActivity(intent);
                        break;
                }
            }
        });
    }

    /**
     * Only the positive button sends the start request. The negative callback is empty, so
     * cancelling just closes the dialog.
     */
    private void showArriveConfirmDialog(final int position) {
        new MaterialDialog.Builder(getActivity())
                .title("提示")
                .titleColor(Color.parseColor("#333333"))
                .iconRes(R.mipmap.common_alert)
                .maxIconSize(70)
				.content("是否确定到达现场并开始处理？")
                .contentColor(Color.parseColor("#333333"))
                .positiveText("确定")
                .positiveColor(Color.parseColor("#019fd9"))
                .backgroundColor(Color.parseColor("#ffffff"))
                .negativeText("取消")
                .negativeColor(Color.parseColor("#cccccc"))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // A single space is sent as the code because this path has no verification
                        // code. The reply arrives in onSuccess with request code 76.
                        DataInterface.startDealWithOrder(OwnerMyUnRepairFragment.this," ",String.valueOf(MyApplication.workerId), String.valueOf(ownerBeanList.get(position).getRepairId()));
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    }
                })
                .show();

    }
	/**
	 * Builder.inputType stores a single value, so the later TYPE_CLASS_NUMBER call is the one in
	 * effect and the field takes digits. Tapping outside does not close the dialog.
	 */
	private void showVisitedConfirmSMS(final int position) {

		new MaterialDialog.Builder(getActivity())
				.title("提示")
                .iconRes(R.mipmap.common_alert).maxIconSize(60)
                .titleColorRes(R.color.font_color_333)
                .contentColorRes(R.color.font_color_777)
                .backgroundColorRes(R.color.white)
                .widgetColorRes(R.color.appTheme)
                .negativeColorRes(R.color.grey)
                .positiveColorRes(R.color.appTheme)
				.content("请向报修业主询问工单验证码：")
				.inputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE)
				.inputType(InputType.TYPE_CLASS_NUMBER)
				.input("输入验证码", "", new MaterialDialog.InputCallback() {
					@Override
					public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
						// The typed text is sent as the verification code exactly as entered. Its
						// reply is handled by parseArrive.
						DataInterface.startDealWithOrder(OwnerMyUnRepairFragment.this, input.toString(), String.valueOf(MyApplication.workerId), String.valueOf(ownerBeanList.get(position).getRepairId()));
					}
				})
				.negativeText("取消")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    }
                })
                .canceledOnTouchOutside(false)
				.show();
	}


    /**
     * If workerId is still 0, login info is reloaded from shared preferences first so the request
     * carries the stored ids. The current page is used, so callers set page before calling.
     */
    private void initData() {
        if (MyApplication.workerId==0){
            SharedPerferenceUtil.refreshLoginInfo(getContext());
        }
        DataInterface.ownerMyOrderList(this,String.valueOf(MyApplication.communityId),String.valueOf(MyApplication.workerId), "2", page,size);
    }


    /**
     * Example: a refresh reply with 10 rows clears the list, adds 10 rows and calls
     * loadMoreComplete. A later page-2 reply with no rows, while 10 rows are held, calls
     * loadMoreEnd so no more pages are asked for. An empty first reply with no rows held calls
     * loadMoreFail, and the empty view shows.
     */
    private void parseData(String result) {
        try {
            OwnerMyOrderListEntity ownerMyOrderListEntity = JsonParserUtil.getSingleBean(result, OwnerMyOrderListEntity.class);
            if (0 == ownerMyOrderListEntity.getCode()) {
                mLLNetworkErrorRoot.setVisibility(View.GONE);

                // The list is cleared only once the new reply has arrived, so the old rows stay on
                // screen while a refresh is running.
                if (isFromPullDownRefresh) {
                    isFromPullDownRefresh = false;
                    ownerBeanList.clear();
                }
				if(isJumpOrderRefresh){
					isJumpOrderRefresh = false;
					ownerBeanList.clear();
				}
                if (ownerMyOrderListEntity.getData().getList() != null && ownerMyOrderListEntity.getData().getList().size() > 0) {
                    List<OwnerMyOrderListEntity.DataBean.ListBean> list = ownerMyOrderListEntity.getData().getList();
                    ownerBeanList.addAll(list);
                    mOWnerMyOrderListAdapter.notifyDataSetChanged();
                    mOWnerMyOrderListAdapter.loadMoreComplete();
                } else {
                    if (ownerBeanList.size() > 0) {
                        mOWnerMyOrderListAdapter.loadMoreEnd();
                    } else {
                        mOWnerMyOrderListAdapter.loadMoreFail();

                    }
                }
                mOWnerMyOrderListAdapter.notifyDataSetChanged();
				// The whole parsed reply is posted to the default EventBus for other subscribers.
				EventBus.getDefault().post(ownerMyOrderListEntity);
                mOwner_my_order_refresh.setRefreshing(false);
            } else {
                mOwner_my_order_refresh.setRefreshing(false);
                mLLNetworkErrorRoot.setVisibility(View.VISIBLE);
                // Only a load-more page is taken back. A refused page-1 request keeps page at 1.
                if (page > 1) {
                    page--;
                    mOWnerMyOrderListAdapter.loadMoreFail();
                }
                ToastUtil.show(getActivity(), ownerMyOrderListEntity.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the spinner and the error panel change. Rows already loaded stay in the list.
     */
    private void parseError() {
        mOwner_my_order_refresh.setRefreshing(false);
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
        switch(view.getId()){
            default:
                break;
        }
    }

    /**
     * Starts page 1 again. The flag makes the reply replace the current rows.
     */
    @Override
    public void onRefresh() {
        page=1;
        isFromPullDownRefresh = true;
        initData();
    }

    /**
     * The null check registers the fragment only once, even though onStart runs again after each
     * stop. Registration lasts until onDestroy.
     */
    @Override
    public void onStart() {
        super.onStart();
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
     * Each request method tags its reply with a request code, and that code picks the parser.
     * Replies with other codes are ignored.
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        switch (requestCode){
            case DataInterface.request_get_owner_my_order_mark://获取我的工单列表
                parseData(result);
                break;
            case DataInterface.request_start_deal_with_order_mark://确定到达
            	parseArrive(result);
            	break;
            default:
                break;
        }
    }

	/**
	 * On code 0 the parsed reply is posted to the default EventBus, and this method does not
	 * reload the list itself. Any other code shows the server message.
	 */
	private void parseArrive(String result) {
		try {
			OwnerGrabSheetEntity ownerGrabSheetEntity = JsonParserUtil.getSingleBean(result, OwnerGrabSheetEntity.class);
			if (0 == ownerGrabSheetEntity.getCode()) {
				EventBus.getDefault().post(ownerGrabSheetEntity);
			} else {
				ToastUtil.show(ownerGrabSheetEntity.getMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
    public void onCancelled(int requestCode) {

    }

    @Override
    public void onError(Throwable ex, int requestCode) {
        // A failed load-more takes its page back and offers a retry in the footer below the rows.
        if (requestCode == DataInterface.request_get_owner_my_order_mark && page > 1) {
            page--;
            mOWnerMyOrderListAdapter.loadMoreFail();
        } else {
            // Every other failure, including a failed first page or a failed start request, stops
            // the spinner and shows the error panel.
            parseError();
        }
    }

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(JumpOrderEntity jumpOrderEntity) {
		Log.e("TAG", "OwnerMyUnRepairFragment onEventMainThread()JumpOrderEntity");
		page=1;
		isFromPullDownRefresh = true;
		initData();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MyOrderFailedEntity myOrderFailedEntity) {
		Log.e("TAG", "OwnerMyUnRepairFragment onEventMainThread()MyOrderFailedEntity");
		page=1;
		isFromPullDownRefresh = true;
		initData();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UnrepairRefreshEntity unrepairRefreshEntity) {
		Log.e("TAG", "OwnerMyUnRepairFragment onEventMainThread()UnrepairRefreshEntity");
		page=1;
		isJumpOrderRefresh = true;
		initData();
	}
}
