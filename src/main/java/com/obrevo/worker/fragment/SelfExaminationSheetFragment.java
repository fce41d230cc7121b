/*
 * Shows the logged-in master's history records as a list that loads one page at a time from
 * getHistoricalWorkList, with "0" passed as the second filter argument. onCreateView inflates the
 * layout, binds the RecyclerView, requests page 1 and then wires the adapter. The response arrives
 * later through onSuccess, which appends each page to dataBeanList, the list the adapter also
 * holds. Scrolling to the end raises mPageNum and requests the next page, and a parse failure
 * rolls the page number back so a retry asks for the same page. Tapping an item child opens the
 * details activity for that record.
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
 * 自检记录界面
 */

public class SelfExaminationSheetFragment extends BaseFragment implements HttpCenter.XCallBack {
    private View view;
    private RecyclerView mFragment_rcv_selfexamination_sheet;
    private SelfExaminationSheetAdapter selfExaminationSheetAdapter;
    private String id;
    /**
     * The adapter's backing list: pages are only appended, never cleared, so it grows across every
     * page loaded while the fragment lives.
     */
    private List<SelfExaminationSheetEntity.DataBean> dataBeanList = new ArrayList<>();
    /**
     * 1-based page index sent with each request; it starts at 1 and only load-more raises it.
     */
    private int mPageNum = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return init(inflater,container,savedInstanceState);
    }

    private View init(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.self_examination_sheet_fragment,container,false);
        bindViews(view);
        // The request goes out before initRecyclerView runs, but the response handler uses
        // selfExaminationSheetAdapter, so the adapter must exist by the time the result is parsed.
        initData();
        initRecyclerView();
        return view;
    }
    private void initData() {
        // Appending "" turns the numeric master id into the string the request takes.
        id = SharedPerferenceUtil.getLoginInfo(getActivity()).getMaster().getId()+"";
        if (id != null && !id.equals("")) {
            DataInterface.getHistoricalWorkList(this, id,"0",mPageNum);
        }
    }

    private void initRecyclerView() {
        selfExaminationSheetAdapter = new SelfExaminationSheetAdapter(R.layout.item_self_checking_history_news, dataBeanList);
        mFragment_rcv_selfexamination_sheet.setLayoutManager(new LinearLayoutManager(getActivity()));
        mFragment_rcv_selfexamination_sheet.setAdapter(selfExaminationSheetAdapter);
        selfExaminationSheetAdapter.setLoadMoreView(new CustomLoadMoreView());
        selfExaminationSheetAdapter.setEmptyView(ExceptionView.getExceptionView(getActivity(), R.mipmap.all_no_data, "您没有自检记录哦～"));
        selfExaminationSheetAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is raised before the request, so after page 1 has loaded this asks for
                // page 2.
                mPageNum++;
                DataInterface.getHistoricalWorkList(SelfExaminationSheetFragment.this, id, "0",mPageNum);
            }
        }, mFragment_rcv_selfexamination_sheet);
        selfExaminationSheetAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes dataBeanList directly, which works because the adapter shows
                // that same list with no header rows before it.
                int workListId = dataBeanList.get(position).getId();
                Intent intent = new Intent(getActivity(), ReportWorkOrdersDetailsActivity.class);
                // The id is sent as a String extra, not an int.
                intent.putExtra("workListId", workListId + "");//传递workListId
                startActivity(intent);
            }
        });
    }

    private void bindViews(View view) {
        mFragment_rcv_selfexamination_sheet = (RecyclerView) view.findViewById(R.id.fragment_rcv_selfexamination_sheet);
    }

    @Override
    public void onSuccess(String result, int apiTag) {
       // Only responses tagged with the historical-work-list mark are parsed, and any other tag is
       // ignored.
       if (apiTag == DataInterface.request_query_historical_work_list_mark){
           analysisSelfCheckHistoricalWorkList(result);
       }
    }

    private void analysisSelfCheckHistoricalWorkList(String result) {
        try {
            SelfExaminationSheetEntity entity = JsonParserUtil.getSingleBean(result, SelfExaminationSheetEntity.class);
            // Code 0 means success; any other code only shows the server message and leaves the
            // load-more state unchanged.
            if (entity.getCode() == 0){
                if (entity.getData() != null && entity.getData().size() > 0){
                    // Append, refresh, then loadMoreComplete, which lets the adapter request the
                    // next page when the user scrolls to the end again.
                    dataBeanList.addAll(entity.getData());
                    selfExaminationSheetAdapter.notifyDataSetChanged();
                    selfExaminationSheetAdapter.loadMoreComplete();
                }else if (dataBeanList.size() > 0){
                    // An empty page ends paging in both branches; when nothing was ever loaded,
                    // the list stays empty and the adapter shows the "no records" empty view.
                    selfExaminationSheetAdapter.loadMoreEnd();
                }else {
                    selfExaminationSheetAdapter.loadMoreEnd();
                }
            }else {
                ToastUtil.show(getActivity(),entity.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Undo the increment so a retry asks for the same page, e.g. page 3 fails, mPageNum
            // drops to 2, and the next load-more asks for 3 again; page 1 is never lowered, so the
            // index stays at 1 or above.
            if (mPageNum > 1){
                mPageNum--;
            }
            selfExaminationSheetAdapter.loadMoreFail();
        }
    }

    @Override
    public void onCancelled(int apiTag) {

    }

    @Override
    public void onError(Throwable e, int apiTag) {

    }
}
