/*
 * Shows the current user's inspection history as a paged list and opens a record's detail screen
 * when a row is tapped. onCreateView inflates the layout, binds the RecyclerView, sends the first
 * request and then builds the adapter over dataBeanList. Each reply goes through onSuccess to
 * analysisInspectorList, which appends rows or ends loading, while errors go through failLoadMore.
 * mPageNum is shared by the first request, the load-more listener and the failure path.
 */
package com.obrevo.worker.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.worker.R;
import com.obrevo.worker.activity.ReportWorkOrdersDetailsActivity;
import com.obrevo.worker.adapter.SelfExaminationSheetAdapter;
import com.obrevo.worker.entity.SelfExaminationSheetEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.utils.ToastUtil;
import com.obrevo.worker.view.CustomLoadMoreView;
import com.obrevo.worker.view.ExceptionView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 巡检
 */
public class InspectorFragment extends BaseFragment implements HttpCenter.XCallBack {

    private View view;
    private RecyclerView mFragment_rcv_inspector;
    private SelfExaminationSheetAdapter inspectorAdapter;
    private String creatorId;
    /**
     * Page that was last requested. It starts at 1, is raised before each load-more request and is
     * lowered again by failLoadMore when that request fails.
     */
    private int mPageNum = 1;
    /**
     * Backing rows for the adapter, which is built on this same list object; item clicks index
     * into it by position.
     */
    private List<SelfExaminationSheetEntity.DataBean> dataBeanList = new ArrayList<>();


    public InspectorFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return init(inflater, container, savedInstanceState);
    }

    private View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.inspector_fragment, container, false);
        bindViews(view);
        // The first request is sent here, before initRecyclerView creates inspectorAdapter. The
        // reply handlers call inspectorAdapter, so they rely on it being set by the time a reply
        // arrives.
        initData();
        initRecyclerView();
        return view;
    }

    private void initRecyclerView() {
        inspectorAdapter = new SelfExaminationSheetAdapter(R.layout.item_self_checking_history_news, dataBeanList);
        mFragment_rcv_inspector.setLayoutManager(new LinearLayoutManager(getActivity()));
        mFragment_rcv_inspector.setAdapter(inspectorAdapter);
        inspectorAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Shown while the list has no rows, for example when the first page comes back empty.
        inspectorAdapter.setEmptyView(ExceptionView.getExceptionView(getActivity(), R.mipmap.all_no_data, "您还没有巡检记录哦～"));
        inspectorAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page number is raised before the request, so a failed request has to lower
                // it again, which failLoadMore does.
                mPageNum++;
                DataInterface.getHistoricalWorkList(InspectorFragment.this, creatorId, "1", mPageNum);//类型（1巡检）
            }
        }, mFragment_rcv_inspector);

        inspectorAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {

                // Position i indexes dataBeanList directly, so the list order must match the
                // adapter's rows. The id is passed as a string extra under workListId.
                int id = dataBeanList.get(i).getId();
                Intent intent = new Intent(getActivity(), ReportWorkOrdersDetailsActivity.class);
                intent.putExtra("workListId", "" + id);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        // The creator id is the logged-in master's id, made into a string by concatenating it with
        // an empty string.
        creatorId = "" + SharedPerferenceUtil.getLoginInfo(getActivity()).getMaster().getId();
        if (creatorId != null && !creatorId.equals("")) {
            DataInterface.getHistoricalWorkList(InspectorFragment.this, creatorId, "1", mPageNum);//类型（1巡检）
        }

    }

    private void bindViews(View view) {
        mFragment_rcv_inspector = (RecyclerView) view.findViewById(R.id.fragment_rcv_inspector);

    }

    @Override
    public void onSuccess(String result, int requestCode) {
        switch (requestCode) {
            // Only request code 53 is handled; any other request code is ignored.
            case DataInterface.request_query_historical_work_list_mark:
                analysisInspectorList(result);
                break;
        }

    }

    private void analysisInspectorList(String result) {
        try {
            SelfExaminationSheetEntity selfExaminationSheetEntity = JsonParserUtil.getSingleBean(result, SelfExaminationSheetEntity.class);
            // A code of 0 means the call succeeded. Any other code shows the server's message and
            // is treated as a failed page.
            if (selfExaminationSheetEntity.getCode() == 0) {
                if (selfExaminationSheetEntity.getData() != null && selfExaminationSheetEntity.getData().size() > 0) {
                    // Rows are appended, not replaced, so each page extends what earlier pages
                    // loaded.
                    dataBeanList.addAll(selfExaminationSheetEntity.getData());
                    inspectorAdapter.notifyDataSetChanged();
                    inspectorAdapter.loadMoreComplete();
                } else {
                    // An empty page calls loadMoreEnd whether or not rows already exist, so the
                    // adapter stops asking for more pages.
                    if (dataBeanList != null && dataBeanList.size() > 0) {
                        inspectorAdapter.loadMoreEnd();
                    } else {
                        inspectorAdapter.loadMoreEnd();
                    }
                }
            } else {
                ToastUtil.show(getActivity(), selfExaminationSheetEntity.getMessage());
                failLoadMore();
            }
        } catch (Exception e) {
            // Any exception thrown while parsing or reading the reply is treated as a failed page.
            e.printStackTrace();
            failLoadMore();
        }

    }

    @Override
    public void onCancelled(int requestCode) {

    }

    @Override
    public void onError(Throwable throwable, int requestCode) {
        // Errors for other request codes are ignored.
        if (requestCode == DataInterface.request_query_historical_work_list_mark) {
            failLoadMore();
        }
    }

    /**
     * Undoes the page increment of a failed load-more so the next attempt asks for the same page,
     * then tells the adapter the load failed. For example, if page 3 fails, mPageNum goes back to
     * 2 and the next load-more asks for 3 again. Page 1 is never lowered, so a failed first
     * request leaves mPageNum at 1.
     */
    private void failLoadMore() {
        if (mPageNum > 1) {
            mPageNum--;
        }
        inspectorAdapter.loadMoreFail();
    }
}
