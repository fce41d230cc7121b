/*
 * Shows a paged, filterable pool of open inspection or maintenance work orders and lets the user
 * grab one, grab several at once, or, as a manager, hand one on to someone else. Every load goes
 * through LoadInspectTask, which posts the current filters (system, keyword, rate type, page, and
 * device or location ids taken from a scanned code) to the server, stores the returned orders
 * through the content provider, and fills mTaskList, which EquipmentRecordAdapter draws.
 * checkBoxMap, keyed by task id, holds the selection used by choose-all and by the batch grab, and
 * initData and each filter change clear it. A single grab runs ToTaskOrderTask and a batch grab
 * runs doOrderRushTogether; both record accepted orders locally through insertTask and drop them
 * from the list.
 */
package com.talvifen.equipment.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.application.QPIApplication;
import com.talvifen.camera.CaptureActivity;
import com.talvifen.equipment.R;
import com.talvifen.equipment.data.net.EquipmentSyncDownloadTool;
import com.talvifen.model.DeviceInfo;
import com.talvifen.model.Dictionary;
import com.talvifen.model.ErrorMsg;
import com.talvifen.model.Module.ModuleIndex;
import com.talvifen.model.PartrolAddress;
import com.talvifen.model.device.InspectTask;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.pulltorefresh.PullToRefreshBase;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.ui.customviews.MessageDialog;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.XMLParseTool;
import com.selnedor.ui.PNBaseActivity;
import com.selnedor.ui.homepage.HomePagePresenter;
import com.selnedor.utility.Log;
import com.selnedor.utility.PublicFunction;
import com.selnedor.utility.SQLiteManage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Handles clicks on list rows and on the header and filter views itself, telling them apart in
 * onClick by comparing view identity.
 */
public class EquipmentRushOnlineActivity extends PNBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private PullToRefreshListView pullListView;
	private ListView mListView = null;
	private BaseAdapter mAdapter;

	private Button mBtnBack, btnRight, btnMid;
	/**
	 * Order the last row button acted on, set by InspectClickListener; removeTask, insertTask and
	 * ToTaskOrderTask all read it, and removeTask and the batch loop set it back to null.
	 */
	private InspectTask mTask;
	private List<InspectTask> mTaskList;
	private View mRootLayout;

	/**
	 * Dialog shown by InspectClickListener while a single grab runs; ToTaskOrderTask dismisses it.
	 */
	private ProgressDialog mDialog;
	/**
	 * Request code passed to InspectRelayActivity; an OK result for it removes the handed-on order
	 * through removeTask(2, null).
	 */
	private final int REQ_DISTRIBUTE_ORDER = 12307;
	/**
	 * Sent to the server as pageSize and also used to scroll to the first row of a newly appended
	 * page.
	 */
	private final int PAGE_SIZE = 50;
	/**
	 * Page number starting at 1; page 1 replaces mTaskList, higher pages append to it.
	 */
	private int mCurrentPage = 1;
	private XMLParseTool mXmlParseTool;
	TextView mTvTitle;

	private boolean isChooseAll;
	/**
	 * Category from the launching intent, default 1; the values 1, 2 and 4 choose the title and
	 * module index, and the value is sent to the server as lpCategory.
	 */
	private int mCategory;
	private View mViewChooseAll, mViewSystem, mViewPriority, mViewRate;
	private TextView mTvChooseAll, mTvSystem, mTvPriority, mTvRate, mTvKeyword,
			mTvSearch;
	private TextView mTvChooseAllLabel, mTvSystemLabel, mTvPriorityLabel,
			mTvRateLabel;
	private ListPopupWindow systemListPopupWindow, priorityListPopupWindow,
			rateListPopupWindow;
	/**
	 * Task id to checked state; LoadInspectTask adds every loaded task as unchecked, choose-all
	 * only flips keys already present, and doRushTogetherDialog collects the keys set to true.
	 */
	private Map<String, Boolean> checkBoxMap = new HashMap<String, Boolean>();
	private List<Dictionary> mListSystem = new ArrayList<Dictionary>();
	/**
	 * Selected system filter, whose id is sent as systemId; it starts as an all entry with an
	 * empty id.
	 */
	private Dictionary mDict;
	private String mProjectId;
	private boolean mIsManager;
	private String mUserId;
	private View mLoadingLayout;
	private ContentResolver contentResolver = null;
	/**
	 * Rate filter id sent as taskFreType; empty until a rate is picked, and picking the all entry
	 * sets it empty again.
	 */
	private String mTaskFreType = "";
	/**
	 * Comma-joined ids from a scanned device or room code, sent as deviceId and locationId;
	 * cleared before each scan and when the cancel button leaves scan mode.
	 */
	private String deviceIds = "", locationId = "";
	/**
	 * 0 until a code is scanned, then 1 after a device code and 2 after a room code; removeTask
	 * only opens the detail screen when this is non-zero.
	 */
	int scanType = 0;
	/**
	 * Raw scanned text, forwarded as banCode to the detail screen after a grab.
	 */
	private String mBanCode;
	private SQLiteManage sqliteManage;
	/**
	 * Progress dialog shown by refreshData and by a scan; LoadInspectTask dismisses it, as do the
	 * failure branches of a scan.
	 */
	private ProgressDialog dialog;
	/**
	 * Set to 1 or 2 for categories 1 and 2 and left at 0 otherwise; passed to the detail screen as
	 * mTaskCategory.
	 */
	private int mTaskCategory = 0;
	private ArrayList<DeviceInfo> devices;
	private ArrayList<PartrolAddress> roomids;
	private int type;
	Comparator<InspectTask> comParator = new Comparator<InspectTask>() {
		@Override
		public int compare(InspectTask task1, InspectTask task2) {
			String date1 = task1.getFullEndDate();
			String rank1 = task1.getRank();
			String date2 = task2.getFullEndDate();
			String rank2 = task2.getRank();
			int dataValue = 0, rankValue = 0;
			if (date1 != null && date2 != null) {
				dataValue = date1.compareTo(date2);
			}

			if (rank1 != null && rank2 != null) {
				rankValue = rank1.compareTo(rank2);
			}

			if (dataValue == 0) {
				if (rankValue == 0) {
					dataValue = -dataValue;
				} else {
					dataValue = rankValue;
				}
			}
			return dataValue;
		}
	};
	private String myAccount;
	private String contactName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_listview);
		dialog = new ProgressDialog(this);
		dialog.setMessage("请求数据中，请稍后...");
		Intent intent = getIntent();
		mDict = new Dictionary();
		mDict.setName("全部");
		mDict.setId("");
		// A missing project id becomes an empty string, so the requests carry an empty value
		// rather than null.
		mProjectId = (intent.getStringExtra("mProjectId") == null) ? "" : intent.getStringExtra("mProjectId");
		mCategory = intent.getIntExtra("category", 1);
		mIsManager = intent.getBooleanExtra("mIsManager", false);
		mUserId = QPIApplication.getString("userId", "");
		setupViews();

		initData();
		// Only categories 1, 2 and 4 map to a module index; for any other category no unread-count
		// update is made.
		ModuleIndex moduleIndex = null;
		if (1 == mCategory) {
			moduleIndex = ModuleIndex.XunjianOrderPool;
		} else if (2 == mCategory) {
			moduleIndex = ModuleIndex.WeibaoOrderPool;
		} else if (4 == mCategory) {
			moduleIndex = ModuleIndex.XunluoOrderPoll;
		}
		if(moduleIndex != null){
		    new HomePagePresenter(this).updateInspectUnreadMessageNum(moduleIndex);
		}
	}

	/**
	 * Binds the title bar, filter bar and list, and wires their listeners. It must run before any
	 * load, because LoadInspectTask reads mTvKeyword and mTvPriority and its result is drawn
	 * through mAdapter.
	 */
	private void setupViews() {
		mXmlParseTool = new XMLParseTool();
		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		if (1 == mCategory) {
			mTvTitle.setText(R.string.task_pool_of_xunjian);
			mTaskCategory = 1;
		} else if (2 == mCategory) {
			mTvTitle.setText(R.string.task_pool_of_weibao);
			mTaskCategory = 2;
		} else if (4 == mCategory) {
			mTvTitle.setText(R.string.task_pool_of_xunluo);
		}

		((Button) findViewById(R.id.btnBack)).setVisibility(View.VISIBLE);
		btnRight = (Button) findViewById(R.id.btnRight);
		btnMid = (Button) findViewById(R.id.btnMid);
		mBtnBack = (Button) findViewById(R.id.btnBack);
		mBtnBack.setOnClickListener(this);
		btnMid.setBackgroundResource(R.drawable.right_scan);
		btnMid.setVisibility(View.VISIBLE);
		findViewById(R.id.equiprushhead).setVisibility(View.VISIBLE);
		findViewById(R.id.equiprushsearch).setVisibility(View.VISIBLE);
		btnRight = (Button) findViewById(R.id.btnRight);

		// The right button is resized to wrap its text and fill the bar's height, padded 10dp on
		// its right, and labelled as the batch-grab action.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		btnRight.setGravity(Gravity.CENTER);
		btnRight.setLayoutParams(params);
		btnRight.setPadding(0, 0, PublicFunctions.dp2px(this, 10), 0);
		btnRight.setText(R.string.order_rush_together);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setOnClickListener(this);

		// The loading layout is hidden at once and the root shown, so the progress dialog serves
		// as the busy indicator.
		mRootLayout = findViewById(R.id.rootLayout);
		mLoadingLayout = findViewById(R.id.loadingLayout);
		mRootLayout.setVisibility(View.VISIBLE);
		mLoadingLayout.setVisibility(View.GONE);

		mTaskList = new ArrayList<InspectTask>();
		pullListView = (PullToRefreshListView) findViewById(R.id.listview);
		mListView = pullListView.getRefreshableView();
		mAdapter = new EquipmentRecordAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setDivider(null);
		mListView.setSelector(R.color.transparent);
		mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		pullListView.setPullLoadEnabled(true);
		pullListView.setPullRefreshEnabled(true);

		// Pulling down restarts from page one and reloads the system list; pulling up asks for the
		// next page, which LoadInspectTask appends.
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mCurrentPage++;
				refreshData();
			}
		});

		mViewChooseAll = findViewById(R.id.ll_chooseall);
		mViewSystem = findViewById(R.id.ll_system);
		mViewPriority = findViewById(R.id.ll_priority);
		mViewChooseAll.setOnClickListener(this);
		mViewSystem.setOnClickListener(this);
		mViewPriority.setOnClickListener(this);

		mTvChooseAll = (TextView) findViewById(R.id.tv_chooseall);
		mTvSystem = (TextView) findViewById(R.id.tv_system);
		mTvPriority = (TextView) findViewById(R.id.tv_priority);
		mTvChooseAllLabel = (TextView) findViewById(R.id.tv_chooseall_check);
		mTvSystemLabel = (TextView) findViewById(R.id.tv_system_arrow);
		mTvPriorityLabel = (TextView) findViewById(R.id.tv_priority_arrow);

		getIntent();
		mViewRate = findViewById(R.id.ll_rate);
		mViewRate.setOnClickListener(this);
		mTvRate = (TextView) findViewById(R.id.tv_rate);
		mTvRateLabel = (TextView) findViewById(R.id.tv_rate_arrow);

		mTvKeyword = (TextView) findViewById(R.id.tv_keyword);
		mTvSearch = (TextView) findViewById(R.id.tv_search);
		mTvSearch.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	private void refreshData() {
		isChooseAll = false;
		mTvChooseAllLabel.setBackgroundResource(R.drawable.checkbox_normal);
		dialog.show();
		new LoadInspectTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@SuppressLint("NewApi")
	private void initData() {
		mCurrentPage = 1;
		checkBoxMap.clear();
		refreshData();
		new LoadSystemTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBtnBackClicked(View v) {
		finish();
	}

	/**
	 * 询问是否设置自动派单时间，并依次选择开始、结束日期
	 */
	private void showDateDialog(final List<String> msgs) {
		// Resets the guards so each pass accepts one onDateSet per picker; a repeated callback
		// returns early instead of opening a second end picker or sending a second batch grab.
		isFirstIn1 = true;
		isFirstIn2 = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(EquipmentRushOnlineActivity.this);
		builder.setTitle("是否设置自动派单时间");
		builder.setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Calendar calendar = Calendar.getInstance();
				final int year = calendar.get(Calendar.YEAR);
				final int month = calendar.get(Calendar.MONTH);
				final int day = calendar.get(Calendar.DAY_OF_MONTH);
				DatePickerDialog startDialog = new DatePickerDialog(EquipmentRushOnlineActivity.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						if (!isFirstIn1)
							return;
						isFirstIn1 = false;
						// DatePicker months are zero-based, so 1 is added for the text; month
						// index 4 and day 7 give "...-5-7".
						startTime = year + "-" + (monthOfYear + 1) + "-"
								+ dayOfMonth;
						// Sortable number year*10000 + month index*100 + day. Month index 4 and
						// day 7 add 407. Because month*100+day stays below 1200, the year part
						// always dominates, so comparing the numbers compares the dates. Both
						// sides use the zero-based month, so no +1 is needed here.
						final int startDate = year * 10000 + monthOfYear * 100 + dayOfMonth;
						DatePickerDialog endDialog = new DatePickerDialog(EquipmentRushOnlineActivity.this, new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
								if (!isFirstIn2)
									return;
								isFirstIn2 = false;
								endTime = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
								// An end date before the start only shows a toast: no request is
								// sent, and the user has to start the batch grab again.
								if (year * 10000 + monthOfYear * 100 + dayOfMonth < startDate) {
									showToast("结束时间不能小于开始时间");
								} else {
									doOrderRushTogether(msgs);
								}


							}
						}, year, monthOfYear, dayOfMonth);
						endDialog.setCancelable(false);
						endDialog.setTitle("结束日期");
						endDialog.show();
					}
				}, year, month, day);
				startDialog.setCancelable(false);
				startDialog.setTitle("开始日期");
				startDialog.show();
			}
		});
		builder.setNegativeButton("直接领单", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				doOrderRushTogether(msgs);
			}
		});
		builder.show();
	}

	/**
	 * Date range sent as startDay and endDay by doOrderRushTogether; both it and ToTaskOrderTask
	 * reset these to empty once a response arrives.
	 */
	private String startTime = "";
	private String endTime = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
			return;
		if (requestCode == REQ_DISTRIBUTE_ORDER) {
			removeTask(2, null);
		}
		if (9 == requestCode) {
			mBtnBack.setText("取消");
			Drawable drawable = null;
			// Passing null removes the back arrow icon while the button reads as cancel.
			mBtnBack.setCompoundDrawables(drawable, null, null, null);
			if (data != null) {
				String scanResult = data.getStringExtra("barcoderesult");
				dialog.show();
				initDevice(scanResult);
				return;
			}
			showToast(getResources().getString(R.string.device_decode_iserror));
		}
	}

	/**
	 * One-shot guards for the start and end pickers, reset by showDateDialog.
	 */
	private boolean isFirstIn1 = true;
	private boolean isFirstIn2 = true;


	private void initDevice(String stringExtra) {
		mTaskList.clear();
		deviceIds = "";
		locationId = "";
		mBanCode = stringExtra;
		// The device number is the text before "@09"; "AB12@09xyz" gives "AB12". An empty prefix
		// such as "@09xyz" is rejected with a toast.
		if (stringExtra.contains("@09")) {
			if (PublicFunctions.isStringNullOrEmpty(stringExtra.substring(0,
					stringExtra.indexOf("@09")))) {
				dialog.dismiss();
				showToast(getResources().getString(
						R.string.device_decode_iserror));
				return;
			}
			scanType = 1;
			String deviceNumber = stringExtra.substring(0,
					stringExtra.indexOf("@09"));
			String selection = "deviceNumber = ? ";
			String[] selectionArgs = new String[] { deviceNumber };
			// Looks the number up in the local equipment table first. On a hit, the first row's id
			// and name are used and the orders are loaded directly; on a miss, getDeviceIds asks
			// the server.
			Cursor c = getContentResolver().query(
					QPIPhoneProvider.EQUIPMENT_INFOR_URI, null, selection,
					selectionArgs, null);
			if (c != null && c.moveToFirst()) {
				deviceIds = c.getString(c
						.getColumnIndex("deviceId"));
				String deviceName = c
						.getString(c
								.getColumnIndex("deviceName"));
				mTvTitle.setText(deviceName);
				new LoadInspectTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				getDeviceIds(deviceNumber);
			}
			if (c != null) {
				c.close();
			}
		} else if (stringExtra.contains("@06") || stringExtra.contains("@08")) {
			if (PublicFunctions.isStringNullOrEmpty(stringExtra.substring(0,
					stringExtra.indexOf("@")))) {
				dialog.dismiss();
				showToast(getResources().getString(
						R.string.room_decode_iserror));
				return;
			}
			scanType = 2;
			// The room key is the text before the first "@", looked up locally in the same way,
			// falling back to getRoomIds.
			String roomId = stringExtra.substring(0, stringExtra.indexOf("@"));
			String selection = "roomId = ? ";
			String[] selectionArgs = new String[] { roomId };
			Cursor c = getContentResolver().query(
					QPIPhoneProvider.MACHINE_ROOM_URI, null,
					selection, selectionArgs, null);
			if (c != null && c.moveToFirst()) {
				locationId = c.getString(c
						.getColumnIndex("roomId"));
				String roomName = c
						.getString(c
								.getColumnIndex("roomName"));
				mTvTitle.setText(roomName);
				new LoadInspectTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				getRoomIds(roomId);
			}
			if (c != null) {
				c.close();
			}
		} else {
			dialog.dismiss();
			showToast("请扫描设备的二维码!");
		}
	}

	/**
	 * Server fallback for a room code not found locally. Any network or parse exception leaves
	 * roomids null. onPostExecute appends every returned id to locationId, which initDevice
	 * cleared, separated by commas, so ids 5 and 9 give "5,9". It sets the title from the first
	 * entry and loads the orders. A null or empty result dismisses the dialog and shows the decode
	 * error.
	 */
	private void getRoomIds(final String roomId) {
		new AsyncTask<String, Void, List<PartrolAddress>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected List<PartrolAddress> doInBackground(String... strings) {
				roomids = null;
				try {
					// The key is URL-encoded so characters such as & or spaces in the scanned text
					// stay inside the parameter.
					String url = "http://203.0.113.10:5905/qpi/sync_SyncBasicData_downloadPartrolAddressInfoByIdTI.do?devicePatrolId=" + URLEncoder.encode(strings[0], "UTF-8");
					InputStream is = XMLParseTool.getUrlData(url, false);
					roomids = mXmlParseTool.getPartrolAddress(is);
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
			protected void onPostExecute(List<PartrolAddress> roomids) {
				if (roomids != null && roomids.size() > 0) {
					for (int i = 0; i < roomids.size(); i++) {
						if (i == 0) {
							locationId += roomids.get(i).getDevicePartrolId();
						} else {
							locationId += "," + roomids.get(i).getDevicePartrolId();
						}
					}
					String devicePartrolName = roomids.get(0).getDevicePartrolName();
					mTvTitle.setText(devicePartrolName);
					new LoadInspectTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					dialog.dismiss();
					showToast(getResources().getString(
							R.string.device_decode_iserror));
				}

			}
		}.execute(roomId);
	}

	/**
	 * Server fallback for a device number not found locally, mirroring getRoomIds: the returned
	 * device ids are comma-joined into deviceIds, the first device's name becomes the title, and
	 * an empty or failed result ends with the decode error toast.
	 */
	private void getDeviceIds(final String deviceNumber) {
		new AsyncTask<String, Void, List<DeviceInfo>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();


			}

			@Override
			protected List<DeviceInfo> doInBackground(String... strings) {
				devices = null;
				try {
					String url = "http://203.0.113.10:5905/qpi/sync_SyncDevice_getMaintainDeviceTI.do?deviceNumber=" + URLEncoder.encode(strings[0], "UTF-8");
					InputStream is = XMLParseTool.getUrlData(url, false);
					devices = mXmlParseTool.getDeviceInfo(is);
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
			protected void onPostExecute(List<DeviceInfo> devices) {
				super.onPostExecute(devices);
				if (devices != null && devices.size() > 0) {
					for (int i = 0; i < devices.size(); i++) {
						if (i == 0) {
							deviceIds += devices.get(i).getDeviceId();
						} else {
							deviceIds += "," + devices.get(i).getDeviceId();
						}
					}
					String deviceName = devices.get(0).getDeviceName();
					mTvTitle.setText(deviceName);
					new LoadInspectTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					dialog.dismiss();
					showToast(getResources().getString(
							R.string.device_decode_iserror));
				}

			}
		}.execute(deviceNumber);
	}

	/**
	 * Drops mTask from the list and the selection after the server accepted it. Result 1 (grab
	 * succeeded) first records the task locally through insertTask and, in scan mode, opens the
	 * detail screen with the given task. Result 2 only removes it. mTask is cleared afterwards so
	 * a later call cannot act on the same order.
	 */
	public void removeTask(int result, InspectTask mInspectDetail) {
		if (result == 1) {
			insertTask();
			if (scanType != 0) {
				Intent intent = new Intent();
				switch (mCategory) {
					case 1:
					case 2:
						intent.setClass(EquipmentRushOnlineActivity.this,
								EquipmentInspectDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("inspectDetail", mInspectDetail);
						bundle.putInt("mTaskCategory", mTaskCategory);
						intent.putExtras(bundle);
						break;
					default:
						break;
				}
				intent.putExtra("scanType", scanType);
				intent.putExtra("banCode", mBanCode);
				// Only categories 1 and 2 give the intent a target class; for any other category
				// nothing is started.
				if (intent.getComponent() != null) {
					startActivity(intent);
				}
			}
		}
		if (mTask != null) {
			mTaskList.remove(mTask);
			checkBoxMap.remove(mTask.getTaskId());
		}
		mTask = null;
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Saves the grabbed task through EquipmentSyncDownloadTool, then updates that row, matched by
	 * taskId and the current user, to state 0, unsynced, with the current user as holder and
	 * task_source 1. It does nothing when mTask is null, so callers must set mTask first.
	 */
	private void insertTask() {
		if (mTask != null) {
			EquipmentSyncDownloadTool downloadTool = new EquipmentSyncDownloadTool(EquipmentRushOnlineActivity.this, null);
			downloadTool.inspectOrUpdateTask(mTask, null);
			String taskId = mTask.getTaskId();
			ContentValues cValues = new ContentValues();
			cValues.put("taskState", 0);
			cValues.put("isSyncStatus", 0);
			cValues.put("helpUserFlag", "1");
			cValues.put("currId", mUserId);
			cValues.put("currName", QPIApplication.getString("userName", ""));
			cValues.put("task_source", 1);

			getContentResolver().update(QPIPhoneProvider.INSPECT_TASK_URI, cValues,
					"taskId=? and userId=?", new String[]{taskId, mUserId});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		InspectTask task = (InspectTask) parent.getAdapter().getItem(position);
		Intent intent = new Intent();
		intent.setClass(this, EquipmentInspectDetailActivity.class);
		intent.putExtra("inspectDetail", task);
		intent.putExtra("mViewOnly", true);
		startActivity(intent);

	}

	@Override
	public void onClick(View view) {
		if (view == btnRight) {
			doRushTogetherDialog();
		} else if (view == mViewChooseAll) {
			isChooseAll = !isChooseAll;
			if (isChooseAll) {
				mTvChooseAllLabel.setBackgroundResource(R.drawable.checkbox_pressed);
				for (Map.Entry<String, Boolean> entry : checkBoxMap.entrySet()) {
					checkBoxMap.put(entry.getKey(), true);
				}
				mAdapter.notifyDataSetChanged();
			} else {
				mTvChooseAllLabel.setBackgroundResource(R.drawable.checkbox_normal);
				for (Map.Entry<String, Boolean> entry : checkBoxMap.entrySet()) {
					checkBoxMap.put(entry.getKey(), false);
				}
				mAdapter.notifyDataSetChanged();
			}

		} else if (view == mViewSystem) {
			showSystemListPopupWindow();
		} else if (view == mViewPriority) {
			showPriorityListPopupWindow();
		} else if (view == mViewRate) {
			showRateListPopupWindow();
		} else if (view == mTvSearch) {
			PublicFunction.closeKeyBoard(this, this);
			mCurrentPage = 1;
			checkBoxMap.clear();
			refreshData();
		} else if (view == mBtnBack) {
			// The cancel label set by onActivityResult marks scan mode: clearing the device and
			// location ids and reloading returns to the full pool, and restoring the label and
			// icon makes the next press finish the screen.
			if (mBtnBack.getText().equals("取消")) {
				Drawable drawable = getResources().getDrawable(R.drawable.title_btn_back);
				deviceIds = "";
				locationId = "";
				new LoadInspectTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				mBtnBack.setText("返回");
				mBtnBack.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			} else {
				onBtnBackClicked(view);
			}
		}
	}

	/**
	 * Opens the scanner with request code 9, which onActivityResult handles.
	 */
	public void onBtnMidClicked(View v) {
		Intent intent = new Intent(EquipmentRushOnlineActivity.this, CaptureActivity.class);
		startActivityForResult(intent, 9);
	}

	@SuppressLint("NewApi")
	private void showSystemListPopupWindow() {
		systemListPopupWindow = new ListPopupWindow(this);
		systemListPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		systemListPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		systemListPopupWindow.setModal(true);
		systemListPopupWindow.setAnchorView(findViewById(R.id.equiprushhead));
		ListAdapter adapter = new ListAdapter(this, mListSystem);
		systemListPopupWindow.setAdapter(adapter);
		systemListPopupWindow
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						mTvSystem.setText(mListSystem.get(position).getName());
						mDict = mListSystem.get(position);
						mCurrentPage = 1;
						checkBoxMap.clear();
						refreshData();
						systemListPopupWindow.dismiss();
					}
				});
		systemListPopupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						mTvSystemLabel
								.setBackgroundResource(R.drawable.arrow_down2);
					}
				});
		mTvSystemLabel.setBackgroundResource(R.drawable.arrow_up2);
		systemListPopupWindow.show();
	}

	@SuppressLint("NewApi")
	private void showPriorityListPopupWindow() {
		final List<Dictionary> lists = new ArrayList<Dictionary>();
		Dictionary dic1 = new Dictionary();
		dic1.setName("A");
		Dictionary dic2 = new Dictionary();
		dic2.setName("B");
		Dictionary dic3 = new Dictionary();
		dic3.setName("C");
		Dictionary dic4 = new Dictionary();
		dic4.setName("全部");
		lists.add(dic1);
		lists.add(dic2);
		lists.add(dic3);
		lists.add(dic4);
		priorityListPopupWindow = new ListPopupWindow(this);
		priorityListPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		priorityListPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		priorityListPopupWindow.setModal(true);
		priorityListPopupWindow.setAnchorView(findViewById(R.id.equiprushhead));
		ListAdapter adapter = new ListAdapter(this, lists);
		priorityListPopupWindow.setAdapter(adapter);
		priorityListPopupWindow
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						mTvPriority.setText(lists.get(position).getName());
						mCurrentPage = 1;
						checkBoxMap.clear();
						refreshData();
						priorityListPopupWindow.dismiss();
					}
				});
		priorityListPopupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						mTvPriorityLabel
								.setBackgroundResource(R.drawable.arrow_down2);
					}
				});
		mTvPriorityLabel.setBackgroundResource(R.drawable.arrow_up2);
		priorityListPopupWindow.show();
	}

	@SuppressLint("NewApi")
	private void showRateListPopupWindow() {
		final List<Dictionary> lists = new ArrayList<Dictionary>();
		String[] item_rate = getResources().getStringArray(
				R.array.equipment_rush_rate);
		for (int i = 0; i < item_rate.length; i++) {
			Dictionary dic = new Dictionary();
			dic.setId((i + 1) + "");
			dic.setName(item_rate[i]);
			lists.add(dic);
		}
		Dictionary dic = new Dictionary();
		dic.setId("");
		dic.setName("全部");
		lists.add(dic);
		rateListPopupWindow = new ListPopupWindow(this);
		rateListPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		rateListPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		rateListPopupWindow.setModal(true);
		rateListPopupWindow.setAnchorView(findViewById(R.id.equiprushhead));
		ListAdapter adapter = new ListAdapter(this, lists);
		rateListPopupWindow.setAdapter(adapter);
		rateListPopupWindow
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						mTvRate.setText(lists.get(position).getName());
						mTaskFreType = lists.get(position).getId();
						mCurrentPage = 1;
						checkBoxMap.clear();
						refreshData();
						rateListPopupWindow.dismiss();
					}
				});
		rateListPopupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						mTvRateLabel
								.setBackgroundResource(R.drawable.arrow_down2);
					}
				});
		mTvRateLabel.setBackgroundResource(R.drawable.arrow_up2);
		rateListPopupWindow.show();
	}

	/**
	 * Collects the ids whose box is checked. With none checked it only shows a toast; otherwise a
	 * confirmation shows the count, and confirming leads to showDateDialog and then
	 * doOrderRushTogether with this list.
	 */
	private void doRushTogetherDialog() {
		final List<String> msgs = new ArrayList<String>();
		for (Map.Entry<String, Boolean> entry : checkBoxMap.entrySet()) {
			if (entry.getValue()) {
				msgs.add(entry.getKey());
			}
		}
		if (msgs.size() == 0) {
			showToast(getString(R.string.order_rush_together_not_null));
			return;
		}
		MessageDialog messageDialog = new MessageDialog(
				EquipmentRushOnlineActivity.this,
				getResources().getString(R.string.whether_order_rush_together, msgs.size()), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDateDialog(msgs);
			}
		});
		messageDialog.show();
	}

	private ProgressDialog mProgressDialog;

	/*
	 * 批量领单
	 */
	@SuppressLint("NewApi")
	private void doOrderRushTogether(final List<String> msgs) {
		new AsyncTask<String, Void, String>() {
			// Kept as a field rather than a local so onPostExecute can check whether any id was
			// sent.
			StringBuffer taskIdsStr = new StringBuffer();

			@Override
			protected String doInBackground(String... params) {
				taskIdsStr = new StringBuffer();
				for (int i = 0; i < msgs.size(); i++) {
					if (!PublicFunctions.isStringNullOrEmpty(msgs.get(i))) {
						taskIdsStr.append(msgs.get(i));
						if (i != msgs.size() - 1) {
							taskIdsStr.append(",");
						}
					}

				}
				Map<String, String> map = new HashMap<String, String>();
				map.put("userId", mUserId);
				map.put("taskIds", taskIdsStr.toString());
				map.put("startDay", startTime);
				map.put("endDay", endTime);
				InputStream inputStream;
				try {
					Log.i("url:" + "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_grabOrdersTI.do"
							+ "?userId=" + map.get("userId")
							+ "&taskIds=" + map.get("taskIds")
							+ "?startTime=" + map.get("startTime")
							+ "&endTime=" + map.get("endTime")

					);
					inputStream = PublicFunctions.submitToServer(
							"http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_grabOrdersTI.do", map);
					if (inputStream != null) {
						String str = new String(
								JsonUtils.readInputStream(inputStream), "UTF-8");
						return str;
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPreExecute() {
				mProgressDialog = new ProgressDialog(
						EquipmentRushOnlineActivity.this);
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgressDialog.setTitle("获取数据");
				mProgressDialog.setMessage("请稍候···");
				mProgressDialog.setIndeterminate(false);
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
			}

			@Override
			protected void onPostExecute(String result) {
				Log.i("result:" + result);
				startTime = "";
				endTime = "";
				if (PublicFunctions.isStringNullOrEmpty(result)) {
					mProgressDialog.dismiss();
					Toast.makeText(getApplicationContext(),
							"批量领单失败", Toast.LENGTH_LONG).show();
					return;
				}
				// A parse failure before "result" is read leaves resultInt at 0, which falls
				// through to the default failure toast.
				int resultInt = 0;
				String msg = "";
				String taskIds = "";
				try {
					JSONObject jsonObject = new JSONObject(result);
					resultInt = jsonObject.getInt("result");
					msg = jsonObject.getString("msg");
					taskIds = jsonObject.getString("taskIds");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				switch (resultInt) {
					// Result 1: every selected order was accepted. Each one is found in mTaskList
					// through a probe task holding only its id, so the match depends on
					// InspectTask's equals. It is then saved by insertTask and removed together
					// with its checkbox entry.
					case 1:
						if (!PublicFunctions.isStringNullOrEmpty(taskIdsStr.toString())) {
							for (int i = 0; i < msgs.size(); i++) {
								InspectTask task = new InspectTask();
								task.setTaskId(msgs.get(i));
								if (mTaskList.contains(task) && mTaskList.indexOf(task) != -1) {
									mTask = mTaskList.get(mTaskList.indexOf(task));
									insertTask();
									mTaskList.remove(mTask);
									checkBoxMap.remove(mTask.getTaskId());
									mTask = null;
								}
							}
						}
						Toast.makeText(getApplicationContext(),
								msg, Toast.LENGTH_LONG).show();
						break;
					// Result 2: only the ids listed in the response's taskIds are handled this
					// way; the other selected orders stay in the list.
					case 2:
						if (!PublicFunctions.isStringNullOrEmpty(taskIds)) {
							for (int i = 0; i < taskIds.split(",").length; i++) {
								InspectTask task = new InspectTask();
								task.setTaskId(taskIds.split(",")[i]);
								if (mTaskList.contains(task) && mTaskList.indexOf(task) != -1) {
									mTask = mTaskList.get(mTaskList.indexOf(task));
									insertTask();
									mTaskList.remove(mTask);
									checkBoxMap.remove(mTask.getTaskId());
									mTask = null;
								}
							}
						}
						Toast.makeText(getApplicationContext(),
								msg, Toast.LENGTH_LONG).show();
						break;
					default:
						Toast.makeText(getApplicationContext(),
								"批量领单失败", Toast.LENGTH_LONG).show();
						break;
				}
				mProgressDialog.dismiss();
				// Reloads with the current page number so the list reflects the server after any
				// outcome.
				refreshData();

			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Adapter for the popup lists, showing each Dictionary's name and reusing row views through
	 * the ViewHolder stored in the tag.
	 */
	class ListAdapter extends BaseAdapter {
		private List<Dictionary> mItems;
		private LayoutInflater mInflater;

		public ListAdapter(Context context, List<Dictionary> items) {
			mItems = items;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.module_item, null);
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String name = mItems.get(position).getName();
			holder.tvName.setText(name);
			return convertView;
		}

		class ViewHolder {
			TextView tvName;
		}
	}

	/**
	 * Draws rows straight from the outer mTaskList and checkBoxMap, so any change to either needs
	 * notifyDataSetChanged.
	 */
	protected class EquipmentRecordAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater flater;

		EquipmentRecordAdapter(Context context) {
			mContext = context;
			flater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return mTaskList == null ? 0 : mTaskList.size();
		}

		@Override
		public Object getItem(int position) {
			return mTaskList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EquipmentHolder holder = null;
			if (convertView == null) {
				holder = new EquipmentHolder();
				convertView = flater.inflate(R.layout.safe_item, null);
				holder.projectName = (TextView) convertView.findViewById(R.id.project_name);//工单标题
				holder.hengLine = (TextView) convertView.findViewById(R.id.heng_line);//杠
				holder.frequency = (TextView) convertView.findViewById(R.id.frequency);//频次
				holder.equipTime = (TextView) convertView.findViewById(R.id.equip_time);//日期
				holder.ruleName = (TextView) convertView.findViewById(R.id.rule_name);//规则
				holder.equiplocationName = (TextView) convertView.findViewById(R.id.location_name);//地点名称
				holder.equipSubmit = (TextView) convertView.findViewById(R.id.equip_submit);
				holder.equipLook = (TextView) convertView.findViewById(R.id.equip_look);//派单按钮
				holder.equipScan = (TextView) convertView.findViewById(R.id.equip_scan);//领单按钮
				holder.equipRelay = (TextView) convertView.findViewById(R.id.equip_relay);//转单按钮
				holder.mFootLayout = convertView.findViewById(R.id.footLayout);//底部View
				holder.mItemLayout = (LinearLayout) convertView.findViewById(R.id.itemLayout);
				holder.finishRate = (TextView) convertView.findViewById(R.id.finishRate);//完成率
				holder.ivFlag = (ImageView) convertView
						.findViewById(R.id.ivFlag);//转单状态的标志
				holder.equipRank = (TextView) convertView
						.findViewById(R.id.inspect_rank);//rank
				holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
				convertView.setTag(holder);
			} else {
				holder = (EquipmentHolder) convertView.getTag();
			}
			InspectTask inspectTask = mTaskList.get(position);
			holder.projectName.setText(inspectTask.getProjectName());

			//频次数据填充
			String intervalType = inspectTask.getIntervalType();
			String intervalNum = inspectTask.getIntervalNum();
			if (!PublicFunctions.isStringNullOrEmpty(intervalType)) {
				holder.hengLine.setVisibility(View.VISIBLE);
				if (PublicFunctions.isStringNullOrEmpty(intervalNum)) {
					intervalNum = "1";
				}
				if ("2".equals(intervalType)) {
					holder.frequency.setText(intervalNum + getString(R.string.hour_number));
				} else if ("1".equals(intervalType)) {
					holder.frequency.setText(intervalNum + getString(R.string.day_number));
				} else if ("4".equals(intervalType)) {
					holder.frequency.setText(intervalNum + getString(R.string.week_number));
				} else if ("3".equals(intervalType)) {
					holder.frequency.setText(intervalNum + getString(R.string.month_number));
				} else {
					holder.frequency.setText("");
				}
			} else {
				holder.frequency.setText("");
				holder.hengLine.setVisibility(View.GONE);
			}
			//时间区间填充
			String formatStartDate = InspectUtil.getStartOrEndTime(inspectTask.getStartTime());
			String formatEndDate = InspectUtil.getStartOrEndTime(inspectTask.getEndTime());

			// The two dates are joined with a hyphen only when both are non-empty; otherwise they
			// are simply concatenated.
			String timeInterval = "";
			if (!PublicFunctions.isStringNullOrEmpty(formatStartDate) && !PublicFunctions.isStringNullOrEmpty(formatEndDate)) {
				timeInterval = formatStartDate + "-" + formatEndDate;
			} else {
				timeInterval = formatStartDate + formatEndDate;
			}
			holder.equipTime.setText(timeInterval);
			//填充地点name,暂取ruleName栏
			holder.equiplocationName.setText(inspectTask.getRuleName());

			holder.finishRate.setVisibility(View.GONE);
			holder.checkbox.setVisibility(View.VISIBLE);
			holder.equipRank.setVisibility(View.VISIBLE);
			holder.mFootLayout.setVisibility(View.VISIBLE);
			holder.equipRelay.setVisibility(View.GONE);
			holder.equipSubmit.setVisibility(View.GONE);
			// The distribute button is shown only to managers; the grab button is shown to
			// everyone.
			if (mIsManager) {
				holder.equipLook.setVisibility(View.VISIBLE);
			} else {
				holder.equipLook.setVisibility(View.GONE);
			}
			holder.equipLook.setText("派单");
			// Listener flags: 1 distributes, 2 grabs and 3 toggles the checkbox, as handled in
			// InspectClickListener.
			holder.equipLook.setOnClickListener(new InspectClickListener(position, 1, inspectTask));
			holder.equipScan.setText("领单");
			holder.equipScan.setOnClickListener(new InspectClickListener(position, 2, inspectTask));
			// Task state "2" shows the flag icon.
			if ("2".equals(inspectTask.getTaskState())) {
				holder.ivFlag.setVisibility(View.VISIBLE);
			} else {
				holder.ivFlag.setVisibility(View.GONE);
			}
			String rank = inspectTask.getRank();
			// The checked state is applied only when the map has an entry for this task id.
			if (checkBoxMap.get(inspectTask.getTaskId()) != null) {
				holder.checkbox.setChecked(checkBoxMap.get(inspectTask.getTaskId()));
			}
			holder.checkbox.setOnClickListener(new InspectClickListener(position, 3, inspectTask));
			// Ranks "0", "1" and "2" show A, B and C, each with its own colour and background; an
			// empty rank hides the badge.
			if (!PublicFunctions.isStringNullOrEmpty(rank)) {
				holder.equipRank.setVisibility(View.VISIBLE);
				if ("0".equals(rank)) {
					holder.equipRank.setText("A");
					holder.equipRank.setTextColor(getResources().getColor(R.color.red));
					holder.equipRank
							.setBackgroundResource(R.drawable.inspect_rank_a);
				} else if ("1".equals(rank)) {
					holder.equipRank.setText("B");
					holder.equipRank.setTextColor(getResources()
							.getColor(R.color.yellow));
					holder.equipRank
							.setBackgroundResource(R.drawable.inspect_rank_b);
				} else if ("2".equals(rank)) {
					holder.equipRank.setText("C");
					holder.equipRank.setTextColor(getResources()
							.getColor(R.color.inspect_blue));
					holder.equipRank
							.setBackgroundResource(R.drawable.inspect_rank_c);
				}
			} else {
				holder.equipRank.setVisibility(View.GONE);
			}

			return convertView;
		}

		class EquipmentHolder {
			TextView projectName;//工单标题
			TextView equipTime;//日期
			TextView frequency;//频次
			TextView equiplocationName;//地址名
			TextView ruleName;
			TextView equipSubmit;
			TextView equipLook;//派单按钮
			TextView equipRelay;
			TextView equipRank;
			TextView hengLine;
			LinearLayout mItemLayout;
			View mFootLayout;
			TextView finishRate;
			ImageView ivFlag;
			TextView equipScan;//领单按钮
			CheckBox checkbox;
		}
	}

	/**
	 * 加载系统列表
	 */
	private class LoadSystemTask extends AsyncTask<Integer, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Integer... params) {
			try {
				String url = "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_getSystemByProjectIdTI.do?projectId="
						+ mProjectId + "&userId="
						+ QPIApplication.getString("userId", "")
						+ "&lpCategory=" + mCategory;
				XMLParseTool tool = new XMLParseTool();
				Log.i("load systems url:" + url);
				InputStream inputStream = tool.getUrlData(url, false);
				if (inputStream != null) {
					String result = new String(JsonUtils
							.readInputStream(inputStream), "UTF-8");
					return result;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i("result:" + result);
			List<Dictionary> systems = JsonUtils.getSystemsList(result);
			Dictionary dictionary = new Dictionary();
			dictionary.setName("全部");
			systems.add(dictionary);
			mListSystem.clear();
			mListSystem.addAll(systems);
		}
	}

	/**
	 * Single grab. The request sends mTask's id, which InspectClickListener sets just before
	 * starting the task; any exception returns an empty string. onPostExecute resets the layouts
	 * and pull states, dismisses mDialog and clears the dates. For result 1 or 2 it calls
	 * removeTask with the task given to the constructor, and it shows the returned message in
	 * every case.
	 */
	protected class ToTaskOrderTask extends AsyncTask<Void, Void, String> {
		InspectTask inspectTask;

		public ToTaskOrderTask(InspectTask inspectTask) {
			this.inspectTask = inspectTask;
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				XMLParseTool tool = new XMLParseTool();
				Map<String, String> map = new HashMap<String, String>();
				map.put("userId", mUserId);
				map.put("taskId", mTask.getTaskId());
				Log.i("url:" + "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_grabOrderTI.do" + "?userId=" + map.get("userId") + "&taskId=" + map.get("taskId"));
				InputStream inputStream = tool.submitToServer("http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_grabOrderTI.do", map, false);
				if (inputStream != null) {
					String result = new String(JsonUtils.readInputStream(inputStream), "UTF-8");
					return result;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i("result:" + result.toString());
			mRootLayout.setVisibility(View.VISIBLE);
			mLoadingLayout.setVisibility(View.GONE);
			pullListView.onPullDownRefreshComplete();
			pullListView.onPullUpRefreshComplete();
			if (mDialog != null && mDialog.isShowing())
				mDialog.dismiss();
			startTime = "";
			endTime = "";
			ErrorMsg resultByJson = JsonUtils.getResult(result);
			if (resultByJson.result == 1 || resultByJson.result == 2) {
				removeTask(resultByJson.result, inspectTask);
			}
			Toast.makeText(EquipmentRushOnlineActivity.this, resultByJson.errMsg, Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * 加载工单列表
	 */
	protected class LoadInspectTask extends AsyncTask<Void, Void, String> {
		private List<InspectTask> tasks = new ArrayList<InspectTask>();

		@Override
		protected String doInBackground(Void... params) {
			try {
				XMLParseTool tool = new XMLParseTool();
				Log.i("load task tool url:" + "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_getWorkOrderListTI.do");
				Map<String, String> map = new HashMap<String, String>();
				map.put("systemId", mDict.getId());
				map.put("projectId", mProjectId);
				map.put("lpCategory", mCategory + "");
				map.put("currPage", mCurrentPage + "");
				map.put("pageSize", PAGE_SIZE + "");
				map.put("userId", mUserId + "");
				map.put("keyword", mTvKeyword.getText().toString().trim());
				map.put("taskFreType", mTaskFreType);
				map.put("deviceId", deviceIds);
				map.put("locationId", locationId);
				InputStream inputStream = tool.getUrlDataOfPost("http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_getWorkOrderListTI.do", map, -1);
				if (inputStream != null) {
					String result = new String(JsonUtils.readInputStream(inputStream), "UTF-8");
					Log.i("result:" + result.toString());
					EquipmentSyncDownloadTool downloadTool = new EquipmentSyncDownloadTool(EquipmentRushOnlineActivity.this, null);
					List<InspectTask> taskToolList = JsonUtils.getTaskToolList(result);
					if (taskToolList != null && taskToolList.size() > 0) {
						ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
						for (int i = 0; i < taskToolList.size(); i++) {
							downloadTool.insertDeviceInfo(taskToolList.get(i), operations);
						}
						try {
							// Applied as one batch under the provider authority; a failing batch
							// is ignored, so the downloaded list is still shown.
							getContentResolver().applyBatch("com.talvifen.equipment.provider.qpiprovider.phone",
									operations);
						} catch (Exception e) {
						}
						tasks = taskToolList;
					}
					return null;
				} else {
					return "";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			pullListView.onPullDownRefreshComplete();
			pullListView.onPullUpRefreshComplete();

			// Priority filtering happens on the client: the text A, B or C is mapped to 0, 1 or 2,
			// and tasks with any other rank are removed. The loop runs backwards so each removal
			// does not shift indices still to be checked. The all entry is not contained in "012",
			// so nothing is filtered for it.
			String rank = mTvPriority.getText().toString();
			if ("A".equals(rank)) {
				rank = "0";
			} else if ("B".equals(rank)) {
				rank = "1";
			} else if ("C".equals(rank)) {
				rank = "2";
			}

			if ("012".contains(rank)) {
				for (int index = (tasks.size() - 1); index >= 0; index--) {
					if (!rank.equals(tasks.get(index).getRank())) {
						tasks.remove(index);
					}
				}
			}

			// Page 1 replaces the list and later pages append. An empty batch, including one left
			// empty by a failure, shows the no-more-data toast.
			if (mCurrentPage == 1) {
				mTaskList.clear();
			}
			mTaskList.addAll(tasks);
			if (tasks.size() == 0) {
				Toast.makeText(EquipmentRushOnlineActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
			}
			// Every newly loaded row starts unchecked, which is why refreshData resets the
			// choose-all icon.
			for (int i = 0; i < tasks.size(); i++) {
				checkBoxMap.put(tasks.get(i).getTaskId(), false);
			}
			dialog.dismiss();
			// Setting the adapter again redraws the list from the top, so for a later page the
			// selection jumps to the first new row; page 3 gives (3-1)*50 = 100.
			mListView.setAdapter(mAdapter);
			if (mCurrentPage > 1) {
				mListView.setSelection((mCurrentPage - 1) * PAGE_SIZE);
			}
		}
	}

	/**
	 * Click handler for a row's buttons, holding the position and the flag fixed when the row was
	 * bound. It acts only when PublicFunctions.shouldCommit returns true for the view, and first
	 * sets mTask from mTaskList at that position, which removeTask, insertTask and ToTaskOrderTask
	 * rely on. Flag 1 opens InspectRelayActivity for a result, flag 2 shows a progress dialog and
	 * runs ToTaskOrderTask, and flag 3 copies the checkbox state into checkBoxMap.
	 */
	private class InspectClickListener implements View.OnClickListener {
		private int position = -1;
		private int flag = 0;
		private InspectTask inspectTask;

		public InspectClickListener(int position, int flag, InspectTask task) {
			this.position = position;
			this.flag = flag;
			this.inspectTask = task;
		}

		@Override
		public void onClick(View v) {
			if (PublicFunctions.shouldCommit(v)) {
				mTask = mTaskList.get(position);
				if (1 == flag) {
					Intent intent = new Intent(EquipmentRushOnlineActivity.this, InspectRelayActivity.class);
					intent.putExtra("mIsOnline", true);
					intent.putExtra("task", mTask);
					startActivityForResult(intent, REQ_DISTRIBUTE_ORDER);
				} else if (2 == flag) {
					mDialog = ProgressDialog.show(EquipmentRushOnlineActivity.this, "", "正在接单");
					ToTaskOrderTask task = new ToTaskOrderTask(inspectTask);
					task.execute();
				} else if (3 == flag && v instanceof CheckBox) {
					CheckBox ck = ((CheckBox) v);
					checkBoxMap.put(mTask.getTaskId(), ck.isChecked());
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}
}
