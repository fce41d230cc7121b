/*
 * Lists the workers a repair order can be handed to, page by page, and transfers the order once
 * the user confirms a choice in a dialog. initData reads taskTypeId and repairId from the Intent
 * and requests page 1, and each load-more request increments pageNumber first. Every page's
 * workers are appended to workerlistBeanList, which the adapter displays. onSuccess tells the list
 * reply from the transfer reply by flag. A successful transfer shows the server message, posts the
 * reply entity on EventBus, sets result code 2 and closes. init creates the adapter in
 * initListener before initData sends the first request, so the adapter exists when any reply is
 * parsed.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.worker.R;
import com.obrevo.worker.adapter.TransferMasterListAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.AllWorkerEntity;
import com.obrevo.worker.entity.OwnerGrabSheetEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.ToastUtil;
import com.obrevo.worker.view.CustomLoadMoreView;
import com.obrevo.worker.view.ExceptionView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TransferMasterListActivity extends BaseActivity implements
		View.OnClickListener, HttpCenter.XCallBack {
	private LinearLayout mTransfer_order_list_back_arrow;
	private TextView mAct_all_worker_worker_name;
	private TransferMasterListAdapter transferMasterListAdapter;
	private RecyclerView mTransfer_order_list;
	private ImageView mTransfer_order_list_divide_line;
	/**
	 * Starts at 1 and is pre-incremented on each load-more, so the second request asks for page 2;
	 * it is never decreased, even after a failed page.
	 */
	private int pageNumber = 1;// 页码
	/**
	 * Shared with the adapter: pages are appended here before the adapter is notified, and dialog
	 * positions index into this list.
	 */
	private List<AllWorkerEntity.WorkerlistBean> workerlistBeanList = new ArrayList<>();
	private String taskTypeId;
	private String repairId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_master_list);
		init();
	}

	private void init() {
		bindViews();
		initListener();
		initData();
	}

	private void initData() {
		taskTypeId = getIntent().getStringExtra("taskTypeId");
		repairId = getIntent().getStringExtra("repairId");
		DataInterface.getAllTransferMasterList(this, String.valueOf(MyApplication.communityId), taskTypeId,
				pageNumber);
	}

	private void initListener() {
		mTransfer_order_list_back_arrow.setOnClickListener(this);
		transferMasterListAdapter = new TransferMasterListAdapter(
				R.layout.item_type_of_reporting, workerlistBeanList);
		transferMasterListAdapter.isFirstOnly(false);
		transferMasterListAdapter.setLoadMoreView(new CustomLoadMoreView());
		transferMasterListAdapter.setEmptyView(ExceptionView
				.getExceptionView(this, R.mipmap.all_no_data, "亲，您还没有待转办工单哦～"));
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		mTransfer_order_list.setLayoutManager(linearLayoutManager);
		// Bound to the RecyclerView so the adapter calls it when the user scrolls to the end of
		// the list.
		transferMasterListAdapter.setOnLoadMoreListener(
				new BaseQuickAdapter.RequestLoadMoreListener() {
					@Override
					public void onLoadMoreRequested() {
						DataInterface.getAllTransferMasterList(TransferMasterListActivity.this, String.valueOf(MyApplication.communityId),
								taskTypeId, ++pageNumber);
					}
				}, mTransfer_order_list);
		mTransfer_order_list.setAdapter(transferMasterListAdapter);
		transferMasterListAdapter
				.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

					@Override
					public void onItemClick(BaseQuickAdapter adapter,
							View view, int position) {
						showTipsDialog(position);
					}
				});
	}

	/**
	 * The worker is looked up by position both for the dialog text and again when confirm is
	 * pressed.
	 */
	private void showTipsDialog(final int position) {
		new MaterialDialog.Builder(this)
				.title("提示")
				.iconRes(R.mipmap.common_alert)
				.maxIconSize(60)
				.titleColorRes(R.color.font_color_333)
				.contentColorRes(R.color.font_color_777)
				.backgroundColorRes(R.color.white)
				.widgetColorRes(R.color.appTheme)
				.negativeColorRes(R.color.grey)
				.positiveColorRes(R.color.appTheme)
				.content(
						"确认将工单转给"
								+ workerlistBeanList.get(position)
										.getName() + "?")
				.inputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE)
				.inputType(InputType.TYPE_CLASS_NUMBER).negativeText("取消")
				.onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog,
							DialogAction which) {
					}
				}).positiveText("确认")
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog,
							@NonNull DialogAction which) {
						// The transfer sends the current worker id, the repair id from the Intent
						// and the chosen worker's id; the reply returns through onSuccess under
						// the transfer flag.
						int workerId = workerlistBeanList.get(position).getId();
						DataInterface
								.transferWorkOrder(
										TransferMasterListActivity.this,
										String.valueOf(MyApplication.workerId),
										repairId,
										String.valueOf(workerId));
					}
				}).canceledOnTouchOutside(true).show();
	}

	private void bindViews() {
		mTransfer_order_list_back_arrow = (LinearLayout) findViewById(R.id.transfer_order_list_back_arrow);
		mAct_all_worker_worker_name = (TextView) findViewById(R.id.act_all_worker_worker_name);
		mTransfer_order_list_divide_line = (ImageView) findViewById(R.id.transfer_order_list_divide_line);
		mTransfer_order_list = (RecyclerView) findViewById(R.id.transfer_order_list);
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow is registered with this listener, so any click here closes the
		// screen.
		finish();
	}

	@Override
	public void onSuccess(String result, int flag) {
		switch (flag) {
		case DataInterface.request_get_all_transfer_master_mark:
			analyzingNewspaperType(result);
			break;
		case DataInterface.request_transfer_work_order_mark:
			paraseTransferWorkOrder(result);
			break;
		}
	}

	private void paraseTransferWorkOrder(String result) {
		try {
			OwnerGrabSheetEntity ownerGrabSheetEntity = JsonParserUtil
					.getSingleBean(result, OwnerGrabSheetEntity.class);
			// Code 0 means the transfer succeeded, and getData holds the text to show; otherwise
			// getMessage is shown and the screen stays open.
			if (ownerGrabSheetEntity.getCode() == 0) {
				ToastUtil.show(TransferMasterListActivity.this, ownerGrabSheetEntity.getData());
				EventBus.getDefault().post(ownerGrabSheetEntity);
				// Result code 2 with an empty Intent reports to the caller that the order was
				// transferred.
				setResult(2, new Intent());
				finish();
			} else {
				ToastUtil.show(TransferMasterListActivity.this, ownerGrabSheetEntity.getMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void analyzingNewspaperType(String result) {
		try {
			AllWorkerEntity workerEntity = JsonParserUtil.getSingleBean(result,
					AllWorkerEntity.class);
			if (workerEntity.getCode() == 0) {
				List<AllWorkerEntity.WorkerlistBean> workerEntities = workerEntity
						.getWorkerlist();
				// There are three outcomes: a non-empty page is appended and loading continues, an
				// empty page after earlier data ends loading, and an empty first page is reported
				// as a failure. For example, pages 1 and 2 with items followed by an empty page 3
				// calls loadMoreEnd.
				if (workerEntities != null && workerEntities.size() > 0) {
					workerlistBeanList.addAll(workerEntities);
					transferMasterListAdapter.loadMoreComplete();
					transferMasterListAdapter.notifyDataSetChanged();
				} else if (workerlistBeanList.size() > 0) {
					transferMasterListAdapter.loadMoreEnd();
				} else {
					transferMasterListAdapter.loadMoreFail();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A parse error also marks the current load as failed.
			transferMasterListAdapter.loadMoreFail();
		}
	}

	@Override
	public void onCancelled(int flag) {

	}

	@Override
	public void onError(Throwable ex, int flag) {

	}
}
