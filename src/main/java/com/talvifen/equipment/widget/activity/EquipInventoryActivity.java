/*
 * Shows a searchable list of device cards fetched from the server and opens a device's detail
 * screen when a card is tapped. initView reads the type, project id and system id from the
 * launching Intent, sets up the list and calls refreshData. refreshData maps the type to a system
 * code and subscribes to a Retrofit call that runs on an IO thread and delivers its results on the
 * main thread. The fetched list is kept in data, so the search action rebuilds cards from it
 * without fetching again. The subscription is held so onDestroy can cancel a request still in
 * flight.
 */
package com.talvifen.equipment.widget.activity;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnEditorAction;

import com.talvifen.equipment.R;
import com.talvifen.equipment.animation.ProgressBarCircularIndeterminate;
import com.talvifen.equipment.bean.ArchieveDevicesBean;
import com.talvifen.equipment.bean.BaseListBean;
import com.talvifen.equipment.widget.activity.base.BaseActivity;
import com.talvifen.equipment.widget.adapter.RcvEquipCardAdapter;
import com.talvifen.equipment.widget.decoration.SpaceVerticalDecoration;
import com.talvifen.equipment.widget.view.CommonTitle;
import com.talvifen.util.RetrofitService;
import com.talvifen.util.RetrofitUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/*
盘点

点击列表项 -> 项目设备信息

 */
public class EquipInventoryActivity extends BaseActivity {

	/**
	 * These are the Intent extra keys, each prefixed with the class's simple name. Callers put the
	 * type and project id as ints and the system id as a String.
	 */
	public static final String PARAM_TYPE = EquipInventoryActivity.class.getSimpleName()+"_param_type";
	public static final String PARAM_PROJECT = EquipInventoryActivity.class.getSimpleName()+"_param_project_id";
	public static final String PARAM_SYSTEM = EquipInventoryActivity.class.getSimpleName()+"_param_system_id";

	private int type;
	private  int projectId;
	private String systemId;

	@BindView(R.id.ct_ei_title)
	CommonTitle ctTitle;
	@BindView(R.id.et_ei_query)
	EditText etQuery;
	@BindView(R.id.rcv_ei_cards)
	RecyclerView rcvCards;

	@BindView(R.id.vw_ei_no_data)
	View vwNoData;
	@BindView(R.id.pbci_i_loading)
	ProgressBarCircularIndeterminate pbciLoading;

	private RcvEquipCardAdapter rcvEquipCardAdapter;

	private Subscription subscription;

	@Override
	protected void onDestroy() {
		if (subscription!=null) subscription.unsubscribe();
		super.onDestroy();
	}


	@Override
	protected void setContentLayout() {
		setContentView(R.layout.activity_equip_inventory);
	}



	@Override
	protected void initView() {
		// A missing type defaults to 1 and a missing project id to -1, and -1 is sent to the
		// server unchanged. systemId may be null.
		type = getIntent().getIntExtra(PARAM_TYPE,1);
		projectId = getIntent().getIntExtra(PARAM_PROJECT,-1);
		systemId = getIntent().getStringExtra(PARAM_SYSTEM);

		rcvCards.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
		rcvCards.setItemAnimator(new DefaultItemAnimator());
		rcvCards.addItemDecoration(new SpaceVerticalDecoration(getContext(),15f));
		// The adapter starts empty. Cards arrive later through replaceData, from either
		// refreshData or filterData.
		rcvEquipCardAdapter = new RcvEquipCardAdapter(getContext(),new ArrayList<>());
		rcvCards.setAdapter(rcvEquipCardAdapter);

		// This must run after the adapter is created, because the response callbacks fill it.
		refreshData();
	}

	@Override
	protected void initEvent() {
		ctTitle.getLlBack().setOnClickListener(view -> finish());

		// The position is read back from the adapter, so after a search it indexes the filtered
		// cards. The card's device field becomes the detail screen's device-id extra.
		rcvEquipCardAdapter.addOnRecyclerViewListener((view, i) -> {
			Intent intent = new Intent(EquipInventoryActivity.this,EquipDeviceInfoActivity.class);
			intent.putExtra(EquipDeviceInfoActivity.PARAM_DEVICE_ID,((RcvEquipCardAdapter.DisplayData)rcvEquipCardAdapter.getItem(i)).device);
			startActivity(intent);
		});
	}

	@OnEditorAction(R.id.et_ei_query)
	boolean onQuery(EditText editText,int actionId,KeyEvent event) {
		// Only the keyboard's search action is handled here. Returning false for any other action
		// lets the EditText handle it as usual.
		if (actionId==EditorInfo.IME_ACTION_SEARCH) {
			filterData(editText.getText().toString());
			hideInput();
			return true;
		}
		return false;
	}

	/**
	 * Holds the last non-empty list from the server. It stays null until one arrives, and
	 * filterData does nothing while it is null.
	 */
	private List<ArchieveDevicesBean> data;


	private void filterData(String filter){
		if (data==null) return;

		List<RcvEquipCardAdapter.DisplayData> displayData = new ArrayList<>();

		for (ArchieveDevicesBean archieveDevicesBean : data) {
			// Matching is a case-sensitive substring test. An empty query matches every name, and
			// devices without a name are always kept. For example, the query "Pump" keeps "Pump A"
			// but drops "pump B".
			if (archieveDevicesBean.getDeviceName()==null||archieveDevicesBean.getDeviceName().contains(filter)){
				// The detail text is the project name and the location joined by CRLF, so each
				// card shows two lines. A null value prints as "null".
				displayData.add(new RcvEquipCardAdapter.DisplayData(
					archieveDevicesBean.getDeviceId(),
					archieveDevicesBean.getDeviceName(),
					String.format("项目名称: %s\r\n位　　置: %s",archieveDevicesBean.getProjectName(),archieveDevicesBean.getDevicePartrolName())
				));

			}
		}

		rcvEquipCardAdapter.replaceData(displayData);

		// When the filtered result is empty, the no-data view is shown instead of cards.
		if (displayData.size()==0){
			vwNoData.setVisibility(View.VISIBLE);
		}else {
			vwNoData.setVisibility(View.GONE);
		}
	}

	private void refreshData(){
		String sysId;

		// Maps the type to the system code sent to the server: 1 to "1", 2 to "6", 3 to "3" and 4
		// to "7". Any other type returns without a request, leaving the list empty and no loading
		// indicator shown.
		switch (type){
			case 1:
				sysId = "1";
				break;
			case 2:
				sysId = "6";
				break;
			case 3:
				sysId = "3";
				break;
			case 4:
				sysId = "7";
				break;
			default:
				return;
		}

		// subscribeOn keeps the network call off the main thread. observeOn brings every callback
		// back to the main thread, so the callbacks may touch views.
		subscription = RetrofitUtils.addrRetrofitNEW.create(RetrofitService.class).getArchivesDeviceList(sysId,projectId, systemId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<BaseListBean<ArchieveDevicesBean>>() {
					@Override
					public void onStart() {
						super.onStart();
						// onStart runs on the thread that subscribes. Here that is the main
						// thread, because refreshData is called from initView.
						pbciLoading.setVisibility(View.VISIBLE);
					}

					@Override
					public void onCompleted() {
						pbciLoading.setVisibility(View.GONE);
					}

					@Override
					public void onError(Throwable e) {
						// On failure only the spinner is hidden. The no-data view and the list
						// keep their current state.
						e.printStackTrace();

						pbciLoading.setVisibility(View.GONE);
					}

					@Override
					public void onNext(BaseListBean<ArchieveDevicesBean> archieveDevicesBeen) {
						// A null response, a null list or an empty list each show the no-data
						// view, hide the list and leave data unchanged.
						if (archieveDevicesBeen==null||archieveDevicesBeen.getData()==null||archieveDevicesBeen.getData().size()==0){
							vwNoData.setVisibility(View.VISIBLE);
							rcvCards.setVisibility(View.GONE);
							return;
						}

						vwNoData.setVisibility(View.GONE);
						rcvCards.setVisibility(View.VISIBLE);

						 // The full list is stored so that later searches filter it, not the cards
						 // currently on screen.
						 data = archieveDevicesBeen.getData();

						List<RcvEquipCardAdapter.DisplayData> displayData = new ArrayList<>();

						for (ArchieveDevicesBean bean : data) {
							displayData.add(new RcvEquipCardAdapter.DisplayData(
									bean.getDeviceId(),
									bean.getDeviceName(),
									String.format("项目名称: %s\r\n位　　置: %s",bean.getProjectName(),bean.getDevicePartrolName())
							));
						}

						rcvEquipCardAdapter.replaceData(displayData);
					}
				});
	}
}
