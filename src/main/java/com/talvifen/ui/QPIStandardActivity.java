/*
 * Shows the current user's QPI standard items as a provider-backed list, narrowed by domain,
 * property, category, check object, free-text search and a scanned address code. From the list the
 * user can open an item, mark it qualified, rectify it, or pick it for a calling screen. The
 * filter fields are shared state: each holds either its "all" label, meaning no restriction, or an
 * IN-list body, and every query builder below reads them. List reloads run off the UI thread, and
 * a generation counter drops any result that a newer reload has superseded. onResume loads the QPI
 * ids that have pending tasks, reloads the dropdown options and registers the broadcast receiver,
 * which onPause unregisters.
 */
package com.talvifen.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.camera.CaptureActivity;
import com.talvifen.equipment.R;
import com.talvifen.model.QpiInfo;
import com.talvifen.model.QpiTask;
import com.talvifen.model.TaskRecord;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.customviews.BaseFilterPopup;
import com.talvifen.ui.customviews.FilterPopup;
import com.talvifen.ui.customviews.ItemLongClickPop;
import com.talvifen.ui.customviews.QPIBottomMenuBar;
import com.talvifen.ui.customviews.TitleBar;
import com.talvifen.ui.util.LoadTaskInfo;
import com.talvifen.ui.util.QPIProjectTaskUtil;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Implements the filter popup's refreshData callbacks and the onTaskDetailLoader callback that
 * LoadTaskInfo calls after a row button is tapped on a QPI with a pending task.
 */
public class QPIStandardActivity extends BaseActivity implements
		BaseFilterPopup.QPITaskInterface,
		ItemLongClickPop.OnItemLongPopupCallBack,
		LoadTaskInfo.LoadTaskDetailCallBack {

	private TitleBar titleBar = null;
	private TextView tvTitle = null;

	private View buttonLayout = null;
	/**
	 * Hosts contentListView, the dropdown of values for one filter column; onKeyDown and
	 * onConfigurationChanged use its visibility to tell whether a dropdown is open.
	 */
	private View contentLayout = null;

	// 专业分类依次为：专业、性质、分类
	private View majorLayout = null;
	private TextView tvMajor = null;
	private ImageView ivMajor = null;

	private View propertyLayout = null;
	private TextView tvProperty = null;
	private ImageView ivProperty = null;

	private View categoryLayout = null;
	private TextView tvCategory = null;
	private ImageView ivCategory = null;

	/**
	 * Adapter for the main list; it starts with no cursor, and LoadQpiList.onPostExecute swaps in
	 * each new result.
	 */
	private CursorAdapter listViewAdapter = null;
	private ContentListViewAdapter contentListViewAdapter = null;

	/**
	 * Values shown in the open dropdown; points at majorList, propertyList or categoryList
	 * depending on which header was tapped, and is null while no dropdown is open.
	 */
	private ArrayList<String> contentDataSource = null;

	private ListView listView = null;
	private ListView contentListView = null;

	// filter type
	// 专业、性质、类别
	private int filterType = 17;

	/**
	 * Option lists filled asynchronously by refreshFilter; each one starts with its "all" label,
	 * followed by the distinct non-empty values of its column.
	 */
	private ArrayList<String> majorList = null;
	private ArrayList<String> propertyList = null;
	private ArrayList<String> categoryList = null;
	private ArrayList<String> checkObjectList = null;
		
	/**
	 * Current filter values. Each equals its matching all* label when that column is unrestricted.
	 * Otherwise it is pasted verbatim inside an SQL IN (...) clause, as produced by
	 * getDBFilterString or as taken from the launching intent.
	 */
	private String fieldFilter = null;
	private String propertyFilter = null;
	private String categoryFilter = null;
	private String checkObjectFilter = null;

	/**
	 * Localized "all" labels, used both as the first dropdown items and as sentinels compared with
	 * equals() against the filter fields.
	 */
	private String allField = null;
	private String allProperty = null;
	private String allCategory = null;
	private String allCheckObject = null;

	/**
	 * Cursor currently bound to the list, kept so onDestroy can close it.
	 */
	private Cursor tasks = null;

	/**
	 * Launch modes read from the intent: NORMAL browses and acts on items, while SELECT_QPI picks
	 * an item and hands it back through setResult.
	 */
	public static final int ACTIVITY_NORMAL = 0xFC;

	public static final int ACTIVITY_SELECT_QPI = 0xFD;

	private int activityType = ACTIVITY_NORMAL;

	/**
	 * Row _id chosen in select mode; it is -1 until a row is clicked, and the title bar's confirm
	 * button returns it as is.
	 */
	private long mChooseid = -1;

	/**
	 * Identity used to scope provider queries: mUserId is matched against userId columns and
	 * mUserAccount against userAccount columns.
	 */
	private String mUserId = null;
	private String mUserAccount = null;

	/**
	 * Search box in the list header; LoadQpiList and LoadFilter read its text on worker threads.
	 */
	private EditText etSearch = null;
	// 地址编号
	private String addressCode = null;

	/**
	 * Day used to match pending tasks by start and end time; getSelectionString rewrites it
	 * through a date-only parse and stores the reformatted value back here.
	 */
	private String recordSubmitTime = null;
	/**
	 * One progress dialog shared by LoadQPIById and LoadPenddingTaskByQPI; showProgressDialog is
	 * handed the previous instance.
	 */
	private ProgressDialog mProgressDialog = null;

	// 跳转至合格/整改
	private QpiInfo qpiInfo = null;

	/**
	 * bottomMenuPopFilter is created only in select mode; in normal mode the parent's popup is
	 * attached to bottomMenuBar instead.
	 */
	private FilterPopup bottomMenuPopFilter;
	private QPIBottomMenuBar bottomMenuBar;
	private String taskFrom = "0";
	// 长按一条qpi 弹出对话框
	private ItemLongClickPop itemLongClickPop = null;
	//跳转至合格/整改交互界面的requestCode
	private final static int REQUEST_QPI_SATISFIED_ACTIVITY = 0x112;
	private final static int REQUEST_QPI_CORRECTIVE_ACTIVITY = 0x113;
	
	/**
	 * Looks up the pending task id for a qpiId, both in the row button listener and in list item
	 * clicks.
	 */
	private QPIProjectTaskUtil qpiProjectTaskUtil = null;
	//根据qpiID确定body设置《合格》or《整改》
	private ArrayList<String> pendingTaskQpiId = null;
	//自由跳转至合格or整改
	private View btnView = null;
	/**
	 * Request codes checked in onActivityResult; the scan (409) and pending-task picker (279)
	 * codes are written as literals where used.
	 */
	private final static int REQUEST_TASK_DETAIL = 0x10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Created before setupViews because the row click handlers installed there use it.
		qpiProjectTaskUtil = new QPIProjectTaskUtil(QPIStandardActivity.this);
		
		Intent intent = getIntent();
		if (intent != null) {
			taskFrom = intent
					.getStringExtra("QPI TASK FROM EXTRA NAME");
		}

		setContentView(R.layout.activity_qpi_standard);

		// Each filter and its all label start as the same string, so equals() treats every column
		// as unrestricted until an intent extra or the popup changes it.
		fieldFilter = allField = PublicFunctions.getResourceString(
				QPIStandardActivity.this, R.string.all_field);
		propertyFilter = allProperty = PublicFunctions.getResourceString(
				QPIStandardActivity.this, R.string.all_qpiproperty);
		categoryFilter = allCategory = PublicFunctions.getResourceString(
				QPIStandardActivity.this, R.string.all_category);
		checkObjectFilter = allCheckObject = PublicFunctions.getResourceString(
				QPIStandardActivity.this, R.string.check_object);
		
		mChooseid = -1;

		// Read once here; later changes to the stored values are not seen by this instance.
		mUserId = QPIApplication.sharedPreferences.getString(
				"userId", null);
		mUserAccount = QPIApplication.getString("userAccount", "");

		if (intent != null) {
			// The mode falls back to ACTIVITY_NORMAL when the extra is absent.
			activityType = intent.getIntExtra(
					"QPI ACTIVITY TYPE EXTRA NAME", ACTIVITY_NORMAL);
			recordSubmitTime = intent
					.getStringExtra("TASK_DETAIL_SUBMIT_TIME");

			// 设置专业分类
			fieldFilter = intent.getStringExtra("FILTER_DOMAIN");
			// A missing or empty extra falls back to the all label, which keeps the filter
			// unrestricted; any other intent value becomes the IN-list body directly.
			if (PublicFunctions.isStringNullOrEmpty(fieldFilter)) {
				fieldFilter = allField;
			}
			// 设置性质分类
			propertyFilter = intent.getStringExtra("FILTER_PROPERTY");
			if (PublicFunctions.isStringNullOrEmpty(propertyFilter)) {
				propertyFilter = allProperty;
			}

			// 设置类别分类
			categoryFilter = intent.getStringExtra("FILTER_CATEGORY");
			if (PublicFunctions.isStringNullOrEmpty(categoryFilter)) {
				categoryFilter = allCategory;
			}
		}
		// Must exist before the first bindView, which calls contains() on it.
		pendingTaskQpiId = new ArrayList<String>();
		// Runs after activityType is known, because setupViews branches on it.
		setupViews();

	}

	/**
	 * Binds the views, installs both list adapters and their listeners, then configures the title
	 * and bottom bars according to activityType.
	 */
	private void setupViews() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		bottomMenuBar = (QPIBottomMenuBar) findViewById(R.id.bottomMenuBar);

		if (titleBar != null) {
			titleBar.setTitle(R.string.qpi_list);
			titleBar.hideBtnCamera();
		}

		tvTitle = (TextView) titleBar.findViewById(R.id.tvTitle);

		buttonLayout = findViewById(R.id.buttonLayout);
		buttonLayout.setVisibility(View.GONE);

		contentLayout = findViewById(R.id.contentLayout);

		majorLayout = findViewById(R.id.major_layout);
		tvMajor = (TextView) findViewById(R.id.tvMajor);
		ivMajor = (ImageView) findViewById(R.id.majorImage);

		propertyLayout = findViewById(R.id.property_layout);
		tvProperty = (TextView) findViewById(R.id.tvProperty);
		ivProperty = (ImageView) findViewById(R.id.propertyImage);

		categoryLayout = findViewById(R.id.category_layout);
		tvCategory = (TextView) findViewById(R.id.tvCategory);
		ivCategory = (ImageView) findViewById(R.id.categoryImage);

		View headView = getLayoutInflater().inflate(
				R.layout.qpi_list_search_head, null);
		etSearch = (EditText) headView.findViewById(R.id.etSearch);
		etSearch.addTextChangedListener(textWatcher);

		listView = (ListView) findViewById(R.id.listView);
		// The search header is added with isSelectable false, so tapping it fires no item click;
		// item ids come from the cursor's _id column and are not shifted by the header.
		listView.addHeaderView(headView, null, false);
		listView.setAdapter(listViewAdapter = new ListViewAdapter(
				QPIStandardActivity.this));
		listView.setOnItemClickListener(onItemClickListener);
		listView.setOnItemLongClickListener(onItemLongClickListener);

		itemLongClickPop = new ItemLongClickPop(QPIStandardActivity.this);
		// Bottom padding equal to the bottom menu bar height keeps the last rows reachable above
		// that bar.
		listView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(
				R.dimen.bottom_menu_bar_height));

		contentListView = (ListView) findViewById(R.id.contentListView);
		// Both lists share onItemClickListener, which tells them apart by the parent view.
		contentListView.setAdapter(contentListViewAdapter = new ContentListViewAdapter(
				QPIStandardActivity.this, contentDataSource));
		contentListView.setOnItemClickListener(onItemClickListener);

		// 根据从什么Activity跳转过来改变对应ui
		// 1 无页面跳转过来 ; 2从质量安全检查计划跳转过来
		if (activityType == ACTIVITY_SELECT_QPI) {

			titleBar.hideBtnCamera();
			titleBar.hideBtnMenu();
			titleBar.hideBtnOption();

			Button btnRight = titleBar.getBtnRight();
			// The confirm button returns mChooseid under the same extra name used at the end of
			// LoadPenddingTaskByQPI, so a caller reads one key on either path.
			btnRight.setVisibility(View.INVISIBLE);
			btnRight.setText(R.string.sure);
			btnRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putLong("QPI SELECTED ID EXTRA NAME",
							mChooseid);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				}
			});

			Button btnLeft = titleBar.getBtnLeft();
			btnLeft.setVisibility(View.VISIBLE);
			btnLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setResult(RESULT_CANCELED);
					finish();
				}
			});

			// Select mode builds its own filter popup, hides the camera and category entries, and
			// clears the popup's options.
			bottomMenuPopFilter = new FilterPopup(QPIStandardActivity.this);
			bottomMenuBar.hideCamera();
			bottomMenuBar.hideCategory();
			bottomMenuBar.setBottomMenuPopFilter(bottomMenuPopFilter);
			bottomMenuPopFilter.setCurMenu(bottomMenuBar);
			bottomMenuPopFilter.setPopupCurActivity(
					"QPIStandardActivity", 5);
			bottomMenuPopFilter.resetFilterOptions();

			// Waits about 20 ms off the UI thread, then clicks the filter button on the UI thread,
			// so the filter popup opens by itself once the screen is up. doInBackground returns
			// null and onPostExecute ignores its argument.
			final AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

				@Override
				protected Boolean doInBackground(Void... params) {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Boolean result) {
					if (bottomMenuBar != null
							&& bottomMenuBar.getImgBtnFilter() != null) {
						bottomMenuBar.getImgBtnFilter().performClick();
					}
				}

			};

			task.execute();

		} else {

			// Normal mode inside QPIMainActivity: the title bar and bottom bar share the parent's
			// sliding menu and filter popup, so filter choices arrive through refreshData.
			if (getParent() instanceof QPIMainActivity) {
				QPIMainActivity parent = (QPIMainActivity) getParent();
				titleBar.setSlidingMenuView(parent.getSlidingMenuView());
				bottomMenuBar.setSlidingMenuView(parent.getSlidingMenuView());
				bottomMenuBar.setBottomMenuPopFilter(parent.getBottomMenuPopup());
				parent.getBottomMenuPopup().setCurMenu(bottomMenuBar);
			}

		}

	}

	/**
	 * Reloads the list on each edit that actually changes the text: beforeTextChanged stores the
	 * old text and onTextChanged compares against it. For example, replacing a selected "a" with a
	 * typed "a" leaves the text equal, so no reload starts.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		String textBeforeChanged = null;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String text = s.toString();
			if (text != null && !text.equals(textBeforeChanged)) {
				refreshQPIList();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			textBeforeChanged = s.toString();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * setText("") can start a reload through textWatcher while addressCode still holds the old
	 * code. The refreshQPIList call below bumps the generation before that result can be delivered
	 * on the UI thread, so only the reload without the address filter is shown.
	 */
	public void onSearchCancelClicked(View v) {
		PublicFunctions.resignKeyboard(QPIStandardActivity.this, etSearch);
		etSearch.setText("");
		addressCode = null;
		refreshQPIList();
	}

	/**
	 * The scanner's result returns under request code 409 and is handled in onActivityResult.
	 */
	public void onSearchScanClicked(View v) {

		startActivityForResult(new Intent(this, CaptureActivity.class),
				409);

	}

	private void showMenu(View menu) {
		menu.setVisibility(View.VISIBLE);
	}

	/**
	 * Resets all three headers to black text and gray arrows. With a null layout it then just
	 * deselects them. Otherwise the tapped header toggles: if it was selected it is deselected and
	 * the dropdown hidden; if not, it becomes the only selected header, gets the highlight colour
	 * and opens the dropdown.
	 */
	private void changeLayoutStyle(View layout) {

		// When the parent's sliding menu reports screen 0 the left side bar is hidden first, and
		// on screen 2 the right one.
		if(((QPIMainActivity) getParent()).getSlidingMenuView().getCurrentScreen() == 0){
			titleBar.hideLeftSideBar();
		}else if(((QPIMainActivity) getParent()).getSlidingMenuView().getCurrentScreen() == 2){
			titleBar.hideRightSideBar();
		}
		Resources res = getResources();
		int unSelectColor = res.getColor(android.R.color.black);
		int selectColor = res.getColor(R.color.side_bar_color_selected);

		tvMajor.setTextColor(unSelectColor);
		tvProperty.setTextColor(unSelectColor);
		tvCategory.setTextColor(unSelectColor);

		ivMajor.setImageResource(R.drawable.arrow_down_gray);
		ivProperty.setImageResource(R.drawable.arrow_down_gray);
		ivCategory.setImageResource(R.drawable.arrow_down_gray);

		// A null layout only clears the selection; hideMenu relies on this to reset the headers
		// without calling back into itself.
		if (layout == null) {
			majorLayout.setSelected(false);
			propertyLayout.setSelected(false);
			categoryLayout.setSelected(false);
			return;
		}

		// 选中一列按钮
		if (layout == majorLayout) {
			if (layout.isSelected()) {
				layout.setSelected(false);
				hideMenu(contentLayout);
			} else {
				layout.setSelected(true);
				showMenu(contentLayout);
				tvMajor.setTextColor(selectColor);
				ivMajor.setImageResource(R.drawable.arrow_down_sky_blue);
				propertyLayout.setSelected(false);
				categoryLayout.setSelected(false);
			}
		} else if (layout == propertyLayout) {
			if (layout.isSelected()) {
				layout.setSelected(false);
				hideMenu(contentLayout);
			} else {
				layout.setSelected(true);
				showMenu(contentLayout);
				tvProperty.setTextColor(selectColor);
				ivProperty.setImageResource(R.drawable.arrow_down_sky_blue);
				majorLayout.setSelected(false);
				categoryLayout.setSelected(false);
			}
		} else if (layout == categoryLayout) {
			if (layout.isSelected()) {
				layout.setSelected(false);
				hideMenu(contentLayout);
			} else {
				layout.setSelected(true);
				showMenu(contentLayout);
				tvCategory.setTextColor(selectColor);
				ivCategory.setImageResource(R.drawable.arrow_down_sky_blue);
				propertyLayout.setSelected(false);
				majorLayout.setSelected(false);
			}
		}
	}

	/**
	 * Closes the dropdown, empties its data and resets filterType to 17, a value that
	 * onContentListViewItemClicked maps to no filter column.
	 */
	private void hideMenu(View menu) {
		changeLayoutStyle(null);
		menu.setVisibility(View.GONE);
		filterType = 17;
		contentDataSource = null;
		contentListViewAdapter.switchDataSource(contentDataSource);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Only the cursor last bound by LoadQpiList is tracked here; earlier ones were closed by
		// changeCursor.
		if (tasks != null && !tasks.isClosed()) {
			tasks.close();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with registerBoradcastReceiver in onResume, so the receiver listens only between
		// resume and pause.
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	protected void onResume() {
		// The list itself is reloaded from LoadPendingTaskQPIId.onPostExecute, once the
		// pending-task ids that the row badges need are in place.
		super.onResume();

		// load qpiId of pendingTask
		new LoadPendingTaskQPIId().execute();
		// Reloads the dropdown option lists so they reflect the QPI table as of this resume.
		refreshFilter();
		registerBoradcastReceiver();
	}

	/**
	 * Incremented each time a LoadQpiListRunnable is constructed; a result is bound only if its
	 * runnable's generation still equals this value. Example: reloads A (1) and B (2) start; if
	 * A's result is delivered after B was created, A sees 1 != 2, closes its cursor and returns,
	 * so the newer filters win.
	 */
	private int qpiListGeneration = 0;

	/**
	 * Each call starts a new plain thread; nothing is cancelled, and stale results are only
	 * filtered out on delivery.
	 */
	private void refreshQPIList() {
		new Thread(new LoadQpiListRunnable()).start();
	}

	private class LoadQpiListRunnable implements Runnable {

		/**
		 * Captured at construction, on the thread that calls refreshQPIList.
		 */
		private final int generation = ++qpiListGeneration;

		@Override
		public void run() {
			// LoadQpiList serves only as a holder of its two methods. doInBackground runs on this
			// worker thread and onPostExecute is posted to the UI thread; AsyncTask.execute is not
			// used.
			final QPIStandardActivity.LoadQpiList loadQpiList = new LoadQpiList();
			final Cursor c = loadQpiList.doInBackground();
			runOnUiThread(new Runnable() {
				public void run() {
					// Compared on the UI thread, so it sees any generation bumped by
					// refreshQPIList calls made from UI code before this runnable ran.
					if (generation != qpiListGeneration) {
						if (c != null) {
							c.close();
						}
						return;
					}
					loadQpiList.onPostExecute(c);
				}
			});

		}

	}

	/**
	 * Builds the list query from the shared filter state, joining clauses with AND in this order:
	 * domain, property, category, the delFlag condition, the search LIKEs, the address LIKE, the
	 * standardFlag and userId condition, then the check-object qpiId restriction.
	 */
	private class LoadQpiList extends AsyncTask<Void, Void, Cursor> {

		@Override
		protected Cursor doInBackground(Void... params) {
			// 设置筛选条件
			String where = "";

			// 专业分类过滤
			if (!allField.equals(fieldFilter)) {
				where = " qpi_list.domain IN ("
						+ fieldFilter + ")";
			}

			// 性质分类过滤
			if (!allProperty.equals(propertyFilter)) {
				// The AND separator is added only when a clause already exists. For example, with
				// only the category restricted, where begins with " qpi_list.category IN (...)"
				// and no leading AND.
				if (!PublicFunctions.isStringNullOrEmpty(where)) {
					where += " AND ";
				}
				where += " qpi_list.qpiproperty IN ("
						+ propertyFilter + ")";
			}

			// 类别分类过滤
			if (!allCategory.equals(categoryFilter)) {
				if (!PublicFunctions.isStringNullOrEmpty(where)) {
					where += " AND ";
				}
				where += " qpi_list.category IN ("
						+ categoryFilter + ")";
			}

			// 查询未被删除的qpi标准option
			if (!PublicFunctions.isStringNullOrEmpty(where)) {
				where += " AND ";
			}

			where += " ( qpi_list.delFlag = '1' OR delFlag IS NULL )  ";

			// 查询根据搜索框输入的内容查询
			String searchKey = etSearch.getText().toString();
			// args must list its values in the order the ? placeholders appear in where; it stays
			// null when neither search text nor an address code is set.
			String[] args = null;
			if (!PublicFunctions.isStringNullOrEmpty(searchKey)) {
				where += " and (qpi_list.qpiCode like ? or "
						+ "qpi_list.contentDesc like ? or "
						+ "qpi_list.categorySubdivesion like ?)";
				// One %key% pattern per LIKE, so typing "12" matches rows whose qpiCode,
				// contentDesc or categorySubdivesion contains "12".
				args = new String[] { "%" + searchKey + "%",
						"%" + searchKey + "%", "%" + searchKey + "%" };
			}

			// 查询根据地点编号查询qpi
			if (!PublicFunctions.isStringNullOrEmpty(addressCode)) {
				if (!PublicFunctions.isStringNullOrEmpty(where)) {
					where += " and ";
				}

				where += "qpi_list.checkPoints like ?";
				// With both search text and an address code set, args is rebuilt with four values,
				// the three search patterns and then the address pattern, matching the placeholder
				// order.
				if (args != null && args.length > 0) {
					args = new String[] { "%" + searchKey + "%",
							"%" + searchKey + "%", "%" + searchKey + "%",
							"%" + addressCode + "%" };
				} else {
					args = new String[] { "%" + addressCode + "%" };
				}
			}
			// 过滤标准option为用户自己创建
			if (!PublicFunctions.isStringNullOrEmpty(where)) {
				where += " and ";
			}

			where += "(qpi_list.standardFlag='0' or qpi_list.standardFlag"
					+ " IS NULL ) AND userId='" + mUserId + "'";
			ContentResolver contentResolver = getContentResolver();
			// 根据检查计划过滤
			if (!allCheckObject.equals(checkObjectFilter)) {
				// Check-object filter: reads the checkObjectQPIIds column of the chosen check
				// objects, joins their comma-separated lists and quotes each id, so rows "a,b" and
				// "c" give 'a','b','c'. If no ids are found the clause becomes qpiId IS NULL
				// instead of being dropped, so choosing check objects that have no QPIs still
				// narrows the list.
				String selectionByCheckObject = "userId ='" + mUserId + "' AND "
						+ "checkObjectName IN ("
						+ checkObjectFilter + ")";
				Cursor cursor = contentResolver.query(
						QPIPhoneProvider.CHECK_OBJECT_URI, null,
						selectionByCheckObject, null, null);
				if (cursor != null) {
					cursor.moveToFirst();
					String qpiIds = "";
					while (!cursor.isAfterLast()) {
						String qpiId = cursor.getString(cursor
								.getColumnIndex("checkObjectQPIIds"));
						if (!PublicFunctions.isStringNullOrEmpty(qpiId)) {
							qpiIds += (qpiIds.length() > 0 ? "," : "") + qpiId;
						}
						cursor.moveToNext();
					}
					if (!PublicFunctions.isStringNullOrEmpty(qpiIds)) {
						qpiIds = "'" + qpiIds.replace(",", "','") + "'";
						where += " AND (qpi_list.qpiId IN (" + qpiIds + "))";
					} else {
						where += " AND (qpi_list.qpiId IS NULL)";
					}
					cursor.close();
				}
			}

			Cursor cursor = null;
			// Normal mode queries the QPI list with a fixed projection. Select mode queries the
			// joined info-and-task URI with all columns, which is why bindView reads
			// table-qualified names such as qpi_list.qpiCode there. Both sort by descending
			// localCollectStatus, so rows marked "1" come before rows marked "0", then by code.
			if (activityType == ACTIVITY_NORMAL) {
				cursor = contentResolver.query(QPIPhoneProvider.QPI_LIST_URI,
						QPIConstants.QPI_PROJECTION, where, args,
						"localCollectStatus DESC , qpiCode ASC ");

			} else if (activityType == ACTIVITY_SELECT_QPI) {
				where += " AND qpiCode != '0' ";
				// Select mode also leaves out rows whose qpiCode is '0'.
				cursor = contentResolver.query(
						QPIPhoneProvider.INFO_AND_TASK_URI, null, where, args,
						"localCollectStatus DESC , qpiCode ASC ");
			}
			// Stays null if activityType matches neither mode; onPostExecute then leaves the list
			// unchanged.
			return cursor;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Cursor result) {
			// A null or closed cursor leaves the current list as it is.
			if (result == null || result.isClosed()) {
				return;
			}

			// changeCursor closes the previously bound cursor, and tasks is updated so onDestroy
			// closes the new one.
			tasks = result;
			listViewAdapter.changeCursor(tasks);
		}

	}

	/**
	 * Finds the projectId on the user's own colleague row (colleagueUserId and userId both equal
	 * mUserId), then reads that project's projectProperty. Only the first row of each query is
	 * used.
	 */
	private class LoadProjectProperty extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String projectProperty = null;

			String selection = "colleagueUserId='"
					+ mUserId + "' and userId='" + mUserId + "'";

			ContentResolver contentResolver = getContentResolver();
			Cursor cursor = contentResolver.query(
					QPIPhoneProvider.COLLEAGUE_URI,
					new String[] { "projectId" },
					selection, null, null);

			if (cursor != null) {
				cursor.moveToFirst();

				if (!cursor.isAfterLast()) {
					String projectId = cursor.getString(0);
					if (!PublicFunctions.isStringNullOrEmpty(projectId)) {
						Cursor propertyCursor = contentResolver.query(
										QPIPhoneProvider.PROJECT_TABLE_URI,
										new String[] { "projectProperty" },
										"projectId='" + projectId + "'",
										null,
										null);
						if (propertyCursor != null) {
							propertyCursor.moveToFirst();
							if (!propertyCursor.isAfterLast()) {
								projectProperty = propertyCursor.getString(0);
							}
							propertyCursor.close();
						}
					}
				}
				cursor.close();
			}

			return projectProperty;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// A found property replaces both propertyFilter and the header label; the list is
			// reloaded either way.
			if (!PublicFunctions.isStringNullOrEmpty(result)) {
				propertyFilter = result;
				tvProperty.setText(propertyFilter);
			}

			refreshQPIList();
		}

	}

	/**
	 * Loads the distinct values of one column for a filter dropdown, narrowed by the current
	 * domain, property, category, search and address filters. Unlike LoadQpiList it uses
	 * unqualified column names and applies no delFlag or check-object condition.
	 */
	private class LoadFilter extends AsyncTask<Void, Void, Cursor> {

		Uri mUri = null;
		String[] mProjection = null;
		String mFirstItem = null;

		ArrayList<String> mData = null;

		QPIPendingTaskActivity.AsyncTaskDoneListener mListener = null;

		/**
		 * uri and projection pick the source column, firstItem is placed at the top of the result,
		 * and the listener receives the list on the UI thread.
		 */
		public LoadFilter(Uri uri, String[] projection, String firstItem,
				QPIPendingTaskActivity.AsyncTaskDoneListener listener) {
			mUri = uri;
			mProjection = projection;
			mFirstItem = firstItem;
			mListener = listener;
		}

		@Override
		protected Cursor doInBackground(Void... params) {
			// 设置筛选条件
			String where = "";

			// 专业分类过滤
			if (!allField.equals(fieldFilter)) {
				where = " domain IN (" + fieldFilter
						+ ")";
			}

			// 性质分类过滤
			if (!allProperty.equals(propertyFilter)) {
				if (!PublicFunctions.isStringNullOrEmpty(where)) {
					where += " AND ";
				}
				where += " qpiproperty IN ("
						+ propertyFilter + ")";
			}

			// 类别分类过滤
			if (!allCategory.equals(categoryFilter)) {
				if (!PublicFunctions.isStringNullOrEmpty(where)) {
					where += " AND ";
				}
				where += " category IN ("
						+ categoryFilter + ")";
			}

			// 查询根据搜索框输入的内容查询
			String searchKey = etSearch.getText().toString();
			String[] args = null;
			if (!PublicFunctions.isStringNullOrEmpty(searchKey)) {
				// The search clause needs its own AND check here because this query has no
				// unconditional clause ahead of it.
				if (!PublicFunctions.isStringNullOrEmpty(where)) {
					where += " and ";
				}

				where += "(qpiCode like ? or contentDesc like ? or "
						+ "categorySubdivesion like ?)";
				args = new String[] { "%" + searchKey + "%",
						"%" + searchKey + "%", "%" + searchKey + "%" };
			}

			// 查询根据地点编号查询qpi
			if (!PublicFunctions.isStringNullOrEmpty(addressCode)) {
				if (!PublicFunctions.isStringNullOrEmpty(where)) {
					where += " and ";
				}

				addressCode.replace("@03", "");
				where += "checkPoints like ?";
				// Same four-value rebuild as in LoadQpiList when both search text and an address
				// code are set.
				if (args != null && args.length > 0) {
					args = new String[] { "%" + searchKey + "%",
							"%" + searchKey + "%", "%" + searchKey + "%",
							"%" + addressCode + "%" };
				} else {
					args = new String[] { "%" + addressCode + "%" };
				}
			}

			// 过滤标准option为用户自己创建
			if (!PublicFunctions.isStringNullOrEmpty(where)) {
				where += " and ";
			}

			where += "(standardFlag='0' or standardFlag IS NULL)";

			where += " AND userId='" + mUserId + "'";
			ContentResolver contentResolver = getContentResolver();
			// No sort order is passed, so after the first item the options come in the provider's
			// order.
			return contentResolver.query(mUri, mProjection, where, args, null);
		}

		@Override
		protected void onPostExecute(Cursor result) {
			super.onPostExecute(result);

			if (result == null || result.isClosed()) {
				return;
			}

			// mData is created on first use; removeAll(mData) then empties it.
			if (mData == null) {
				mData = new ArrayList<String>();
			}

			mData.removeAll(mData);

			// The first item, an all label at every call site in refreshFilter, goes first.
			if (!PublicFunctions.isStringNullOrEmpty(mFirstItem)) {
				mData.add(mFirstItem);
			}

			// Only column 0 is read, and empty values and duplicates are skipped. For example,
			// rows "X", "", "X", "Y" with first item "All" give [All, X, Y].
			result.moveToFirst();
			while (!result.isAfterLast()) {
				String data = result.getString(0);
				if (!PublicFunctions.isStringNullOrEmpty(data)
						&& !mData.contains(data)) {
					mData.add(data);
				}
				result.moveToNext();
			}

			result.close();

			// The listener assigns the list to majorList, propertyList or categoryList; a dropdown
			// already showing the old list keeps it until a header is tapped again.
			if (mListener != null) {
				mListener.onTaskDone(mData);
			}
		}

	}

	/**
	 * Binds rows of main_task_list_item from whichever cursor LoadQpiList delivered; the column
	 * names it reads differ by mode, as set up by that query.
	 */
	private class ListViewAdapter extends CursorAdapter {

		private LayoutInflater inflater = null;

		public ListViewAdapter(Context context) {
			// Starts with no cursor and with autoRequery enabled.
			super(context, null, true);
		}

		/**
		 * Row views are recycled, so every state set here is set on both branches of its
		 * condition: the pending badge and the collected label are each either shown or hidden.
		 */
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			TextView tvQPICode = (TextView) view.findViewById(R.id.tv_task_list_item_QPINumber);
			TextView tvQPIName = (TextView) view.findViewById(R.id.tv_task_list_item_Title);

			TextView tvDomain = (TextView) view.findViewById(R.id.tv_task_list_item_left);
			tvDomain.setVisibility(View.VISIBLE);
			view.findViewById(R.id.v_task_list_item_vertical_line_left).setVisibility(View.VISIBLE);
			
			TextView tvCategory = (TextView) view.findViewById(R.id.tv_task_list_item_middle);
			TextView tvQPIScore = (TextView) view.findViewById(R.id.tv_task_list_item_right);
			
			ImageView ivDriftStatus = (ImageView) view.findViewById(R.id.iv_task_list_drift_status);
			ivDriftStatus.setImageResource(R.drawable.qpi_standard_list_pending_task_label);
			TextView tvReadStatus = (TextView) view.findViewById(R.id.tv_task_list_item_read_status);
			
			// Each binding creates fresh button listeners that capture this row's _id, replacing
			// those of whatever row the view showed before.
			long id = cursor.getLong(cursor.getColumnIndex("_id"));
			Button btnSatisfied = (Button) view.findViewById(R.id.btn_task_list_item_qualified);
			btnSatisfied.setOnClickListener(new BtnOnItemListener(id));
			Button btnRectify = (Button) view.findViewById(R.id.btn_task_list_item_rectification);
			btnRectify.setOnClickListener(new BtnOnItemListener(id));
			// In select mode the qualify and rectify buttons are hidden.
			if (ACTIVITY_SELECT_QPI == activityType) {
				btnSatisfied.setVisibility(View.GONE);
				btnRectify.setVisibility(View.GONE);
			}
			if (activityType == ACTIVITY_NORMAL) {

				tvQPICode.setText(cursor.getString(cursor.getColumnIndex("qpiCode")));
				String localCollectStatus = cursor.getString(cursor.getColumnIndex("localCollectStatus"));
				
				// A localCollectStatus of "1" shows the collected label; the long-click popup
				// later reads that label's visibility to choose between collect and
				// cancel-collect.
				if(!PublicFunctions.isStringNullOrEmpty(localCollectStatus) && localCollectStatus.equals("1")){
					tvReadStatus.setText(R.string.already_collect);
					tvReadStatus.setVisibility(View.VISIBLE);
				}else {
					tvReadStatus.setVisibility(View.GONE);
				}
				
				tvDomain.setText(cursor.getString(cursor.getColumnIndex("domain")));
				tvCategory.setText(cursor.getString(cursor.getColumnIndex("category")));
				tvQPIScore.setText(cursor.getString(cursor.getColumnIndex("score")));

				String qpiproperty = cursor.getString(cursor.getColumnIndex("qpiproperty"));
				tvQPIName.setText(cursor.getString(cursor.getColumnIndex("categorySubdivesion")));
				String qpiId = cursor.getString(cursor.getColumnIndex("qpiId"));
				// 有待处理任务的qpi显示标签
				if (pendingTaskQpiId.contains(qpiId)) {
					ivDriftStatus.setVisibility(View.VISIBLE);	
				}else{
					ivDriftStatus.setVisibility(View.GONE);	
				}
				
				// The row and both buttons carry the qpiId as their tag, which item clicks and
				// BtnOnItemListener read back.
				view.setTag(qpiId);
				btnSatisfied.setTag(qpiId);
				btnRectify.setTag(qpiId);
			} else if (ACTIVITY_SELECT_QPI == activityType) {
				tvQPICode.setText(cursor.getString(cursor.getColumnIndex("qpi_list.qpiCode")));
				String localCollectStatus = 
						cursor.getString(cursor.getColumnIndex("qpi_list.localCollectStatus"));
				
				if(!PublicFunctions.isStringNullOrEmpty(localCollectStatus) && localCollectStatus.equals("1")){
					tvReadStatus.setVisibility(View.VISIBLE);
				}else {
					tvReadStatus.setVisibility(View.GONE);
				}
				
				tvDomain.setText(cursor.getString(cursor.getColumnIndex("qpi_list.domain")));
				tvCategory.setText(cursor.getString(cursor.getColumnIndex("qpi_list.category")));
				tvQPIScore.setText(cursor.getString(cursor.getColumnIndex("qpi_list.score")));

				String qpiproperty = cursor.getString(cursor.getColumnIndex("qpi_list.qpiproperty"));

				tvQPIName.setText(cursor.getString(cursor.getColumnIndex("qpi_list.categorySubdivesion")));
				String qpiId = cursor.getString(cursor.getColumnIndex("qpiId"));
				// 有待处理任务的qpi显示标签
				if (pendingTaskQpiId.contains(qpiId)) {
					ivDriftStatus.setVisibility(View.VISIBLE);	
				}else{
					ivDriftStatus.setVisibility(View.GONE);	
				}
				
				// Only the row is tagged here, since the buttons are hidden in this mode.
				view.setTag(qpiId);
			}

		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// The inflater is fetched on first use and reused after that.
			if (inflater == null) {
				inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			}

			View view = inflater.inflate(R.layout.main_task_list_item, parent,
					false);

			return view;
		}
		
		/**
		 * If the row's qpiId has a pending task, remembers the tapped button in btnView and loads
		 * that task through LoadTaskInfo, whose onTaskDetailLoader opens the screen matching the
		 * button. Otherwise LoadQPIById loads the QPI row by _id and builds a new record from it.
		 */
		class BtnOnItemListener implements View.OnClickListener{

			final long itemid;
			public BtnOnItemListener(long itemid){
				this.itemid = itemid;
			}
			@Override
			public void onClick(View v) {
				String qpiId = (String) v.getTag();
				if (pendingTaskQpiId.contains(qpiId)) {
					btnView = v;
					String taskId = qpiProjectTaskUtil.loadPendingTaskByQpiId(qpiId);
					new LoadTaskInfo(taskId, QPIStandardActivity.this, QPIStandardActivity.this).execute();
				} else {
					new LoadQPIById( itemid, v).execute();
				}
			}
			
		}
		
	}
	/**
	 * Loads one QPI row by _id behind a progress dialog, builds a TaskRecord from it and opens the
	 * qualified or corrective screen, depending on which button (mview) was tapped.
	 */
	private class LoadQPIById extends AsyncTask<Void, Void, Cursor>{
		private long mId = -1;
		private View mview = null;
		private LoadQPIById( long id, View v){
			mId = id;
			mview = v;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = PublicFunctions.showProgressDialog(
					QPIStandardActivity.this, -1, R.string.please_wait_for_a_sec, true, false,
					mProgressDialog);
		}

		@Override
		protected Cursor doInBackground(Void... params) {
			String where = "";
			// An id of -1 leaves where empty, so no _id condition is applied.
			if (mId != -1) {
				where = "_id = " + String.valueOf(mId);
			}
			Cursor cursor = getContentResolver().query(QPIPhoneProvider.QPI_LIST_URI,
					QPIConstants.QPI_PROJECTION_DETAIL, where, null, null);
			return cursor;
		}

		@Override
		protected void onPostExecute(Cursor result) {
			super.onPostExecute(result);
			if (result == null || result.isClosed()) {
				return;
			}
			// Columns are read by position, so these indexes must stay in step with the column
			// order of QPIConstants.QPI_PROJECTION_DETAIL.
			result.moveToFirst();
			if (!result.isAfterLast()) {
				qpiInfo = new QpiInfo();
				mId = result.getLong(result
						.getColumnIndex("_id"));
				String qpiCode = result.getString(2);
				qpiInfo.setQpiCode(qpiCode);
				String domain = result.getString(3);
				qpiInfo.setDomain(domain);
				String category = result.getString(4);
				qpiInfo.setCategory(category);
				String categorySubdivesion = result.getString(5);
				qpiInfo.setCategorySubdivesion(categorySubdivesion);
				String contentDesc = result.getString(12);
				qpiInfo.setContentDesc(contentDesc);
				String score = result.getString(6);
				qpiInfo.setScore(score);
				String range = result.getString(7);
				qpiInfo.setRange(range);
				String checkMethod = result.getString(13);
				qpiInfo.setCheckMethod(checkMethod);
				String investigate = result.getString(14);
				// Empty investigate flags default to "0", as do empty masterInvestigate flags
				// below.
				if (PublicFunctions.isStringNullOrEmpty(investigate)) {
					investigate = "0";
				}
				qpiInfo.setInvestigate(investigate);
				String masterInvestigate = result.getString(15);
				if (PublicFunctions.isStringNullOrEmpty(masterInvestigate)) {
					masterInvestigate = "0";
				}
				qpiInfo.setMasterInvestigate(masterInvestigate);
				String satrap = result.getString(8);
				qpiInfo.setSatrap(satrap);
				String deptManager = result.getString(9);
				qpiInfo.setDeptManager(deptManager);
				String projectManager = result.getString(10);
				qpiInfo.setProjectManager(projectManager);
				String qpiproperty = result.getString(11);
				qpiInfo.setQpiproperty(qpiproperty);
			}
			result.close();
			// A record built from a bare QPI has type 1, an empty server id and sync "3", and uses
			// the QPI row _id as its id.
			TaskRecord taskRecord = new TaskRecord();
			taskRecord.setId(mId);
			taskRecord.setType(1);
			taskRecord.setServerID("");
			taskRecord.setScore(qpiInfo.getScore());
			taskRecord.setQpiContent(qpiInfo.getContentDesc());
			taskRecord.setQpiCheckMethod(qpiInfo.getCheckMethod());
			taskRecord.setSync("3");
			taskRecord.setQpiCode(qpiInfo.getQpiCode());
			taskRecord.setQpiDesc(qpiInfo.getCategorySubdivesion());
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			
			// The target screen follows the id of the tapped button; both screens take the record
			// under the same extra name.
			if(mview.getId() == R.id.btn_task_list_item_qualified){
				Intent intent = new Intent(QPIStandardActivity.this,
						QPIRequestSatisfiedActivity.class);
				intent.putExtra("QPI TASK RECORD EXTRA NAME",
						taskRecord);
				startActivityForResult(intent, REQUEST_QPI_SATISFIED_ACTIVITY);
				getParent()
						.overridePendingTransition(R.anim.in_from_right,
								R.anim.out_to_left);
			}else if(mview.getId() == R.id.btn_task_list_item_rectification){
				Intent intent = new Intent(QPIStandardActivity.this,
						QPICorrectiveActivity.class);
				intent.putExtra("QPI TASK RECORD EXTRA NAME",
						taskRecord);
				startActivityForResult(intent, REQUEST_QPI_CORRECTIVE_ACTIVITY);
				getParent()
						.overridePendingTransition(R.anim.in_from_right,
								R.anim.out_to_left);
				
			}
			return;
		}

		
	}
	/**
	 * Dispatches clicks from the main list and the dropdown list, which share this listener.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (parent == listView) {
				onListViewItemClicked(view, position, id);
			} else if (parent == contentListView) {
				onContentListViewItemClicked(view, position, id);
			}
		}

		private void onContentListViewItemClicked(View view, int position,
				long id) {
			// The dropdown list has no header, so position indexes contentDataSource directly.
			String data = contentDataSource.get(position);
			// filterType tells which column the open dropdown belongs to, as set by the header
			// handlers: 18 domain, 20 category, 25 property. Picking the all label stores it
			// unchanged, which clears that filter; any other value is wrapped by getDBFilterString
			// into an IN-list body.
			if (filterType == 18) {
				fieldFilter = allField.equals(data) ? data : PublicFunctions.getDBFilterString(new String[] { data });
				tvMajor.setText(data);
			} else if (filterType == 20) {
				categoryFilter = allCategory.equals(data) ? data : PublicFunctions.getDBFilterString(new String[] { data });
				tvCategory.setText(data);
			} else if (filterType == 25) {
				propertyFilter = allProperty.equals(data) ? data : PublicFunctions.getDBFilterString(new String[] { data });
				tvProperty.setText(data);
			}
			// The reload reads the new filter first; hideMenu then closes the dropdown and resets
			// filterType.
			refreshQPIList();
			hideMenu(contentLayout);
		}

		// In normal mode id is the cursor's _id. A pending task id is looked up only when the
		// qpiId has a pending task; otherwise null is passed to the detail screen.
		private void onListViewItemClicked(View view, int position, long id) {
			if (activityType == ACTIVITY_NORMAL) {

				titleBar.showMainScreen();
				
				String qpiId = (String) view.getTag();
				String taskId = null;
				if (pendingTaskQpiId.contains(qpiId)) {
					taskId = qpiProjectTaskUtil.loadPendingTaskByQpiId(qpiId);
				}
				
				Intent intent = new Intent(QPIStandardActivity.this,
						QPIDetailActivity.class);
				intent.putExtra("qpi id extra name", id);
				intent.putExtra("QPI TASK ID EXTRA NAME", taskId);
				startActivityForResult(intent, REQUEST_TASK_DETAIL);

				// The slide animation goes on the activity actually on screen: this one when it
				// runs standalone, the parent when it is hosted.
				if (QPIStandardActivity.this.getParent() == null) {
					QPIStandardActivity.this.overridePendingTransition(
							R.anim.in_from_right, R.anim.out_to_left);
				} else {
					QPIStandardActivity.this.getParent().overridePendingTransition(
							R.anim.in_from_right, R.anim.out_to_left);
				}
			} else if (activityType == ACTIVITY_SELECT_QPI) {
				// Select mode remembers the row id as the fallback result, then resolves the QPI's
				// pending tasks.
				mChooseid = id;				
				String qpiId = (String) view.getTag();
				new LoadPenddingTaskByQPI(qpiId).execute();
			}
		}

	};

	/**
	 * Collects the qpiIds of open pending tasks for the current account: status '1',
	 * taskCloseStatus not '1' or '2' (or null), taskInterval '0', narrowed by the domain and
	 * category filters against qpi_task columns.
	 */
	private class LoadPendingTaskQPIId extends AsyncTask<Void, Void, Cursor>{

		@Override
		protected Cursor doInBackground(Void... params) {
			String selection = "status = '" + String.valueOf(1) + "' AND (taskCloseStatus NOT IN ( '1','2' ) OR taskCloseStatus IS NULL)";
			if (!allField.equals(fieldFilter)) {
				if (!PublicFunctions.isStringNullOrEmpty(selection)) {
					selection += " AND ";
				}
				selection += " qpi_task.domain IN ("+ fieldFilter + ")";
			}
			if (!allCategory.equals(categoryFilter)) {
				if (!PublicFunctions.isStringNullOrEmpty(selection)) {
					selection += " AND ";
				}
				selection += " qpi_task.category IN ("+ categoryFilter + ")";
			}
			if (mUserAccount != null) {
				if (!PublicFunctions.isStringNullOrEmpty(selection)) {
					selection += " AND ";
				}
				selection += " ( userAccount = '"+ mUserAccount + "' OR originaluserAccount = '"+ mUserAccount + "' ) ";
			}
			selection += " AND taskInterval = '0'";

			ContentResolver cr = getContentResolver();
			// The sort order comes from the stored PENDING_TASK_SORT_SETTING and defaults to
			// ascending qpi code.
			String sortOrder= QPIApplication.getString("PENDING_TASK_SORT_SETTING", "qpi_list.qpiCode ASC");
			return cr.query(QPIPhoneProvider.TASK_INFO_URI,null,selection,null,sortOrder);
			
		}
		
		@Override
		protected void onPostExecute(Cursor cursor) {
			
			super.onPostExecute(cursor);
			// The id list is replaced only when a cursor comes back; a null cursor keeps the
			// previous ids. The list is reloaded either way, so the row badges match.
			if (cursor != null) {
				pendingTaskQpiId.clear();
				cursor.moveToFirst();
				Log.i("", "count:"+cursor.getCount());
				while(!cursor.isAfterLast()){
					String qid = cursor.getString(cursor.getColumnIndex("qpiId"));
					pendingTaskQpiId.add(qid);
					cursor.moveToNext();
				}
				cursor.close();
			}
			refreshQPIList();
		}
		
	}
	/**
	 * Finds the pending tasks for one QPI within the submit-time window and settles the
	 * select-mode result. One task with a positive _id returns that task id. Several tasks open
	 * QPIPendingTaskActivity to choose from, and its result is forwarded under request code 279.
	 * No task, or a non-positive id, returns mChooseid.
	 */
	private class LoadPenddingTaskByQPI extends AsyncTask<Void, Void, Cursor> {

		private String qpiId = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = PublicFunctions.showProgressDialog(
					QPIStandardActivity.this, -1, R.string.please_wait_for_a_sec, true, false,
					mProgressDialog);
		}

		public LoadPenddingTaskByQPI(String qpiId) {
			this.qpiId = qpiId;
		}

		@Override
		protected Cursor doInBackground(Void... arg0) {
			// getSelectionString runs first because it also rewrites recordSubmitTime, which the
			// args below then use.
			String selection = getSelectionString();
			selection += " AND qpiId=?";

			// Values follow the placeholder order: status "1", the endTime bound, the startTime
			// bound, then qpiId.
			String[] selectionArgs = new String[] {
					String.valueOf(1),
					recordSubmitTime, recordSubmitTime, qpiId };

			ContentResolver contentResolver = getContentResolver();
			Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_URI, new String[]{ "_id", "serverTaskId"}, selection, selectionArgs, null);

			return cursor;
		}

		@Override
		protected void onPostExecute(Cursor result) {
			super.onPostExecute(result);

			PublicFunctions.dismissDialog(mProgressDialog);
			if (result != null) {
				switch (result.getCount()) {
				case 0:
					break;
				case 1: {
					result.moveToFirst();
					if (!result.isAfterLast()) {
						final long taskId = result.getLong(result
								.getColumnIndex("_id"));
						result.close();
						if (taskId > 0) {
							Intent intent = new Intent();
							intent.putExtra("QPI TASK ID EXTRA NAME", taskId);
							setResult(RESULT_OK, intent);
							finish();
							return;
						}
					}
					break;
				}
				// More than one matching task.
				default: {
					Intent intent = new Intent(QPIStandardActivity.this,
							QPIPendingTaskActivity.class);
					intent.putExtra("QPI SELECTED ID EXTRA NAME",
							qpiId);
					intent.putExtra("QPI ACTIVITY TYPE EXTRA NAME",
							255);
					if (!PublicFunctions
							.isStringNullOrEmpty(recordSubmitTime)) {
						intent.putExtra(
								"TASK_DETAIL_SUBMIT_TIME",
								recordSubmitTime);
					}
					startActivityForResult(intent,
							279);
					result.close();
					return;
				}
				}

				result.close();
			}

			// Reached for zero rows, for a non-positive task id, or when the query returned no
			// cursor.
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putLong("QPI SELECTED ID EXTRA NAME", mChooseid);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Long-click toggles the item popup; returning true consumes the event, so the short-click
	 * handler does not also fire.
	 */
	private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener(){

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (parent == listView) {

				onListViewItemLongClicked(view, position, id);
			}
			return true;
		}
		private void onListViewItemLongClicked( View view, int position,
		long id) {
			if (null != itemLongClickPop) {
				if (itemLongClickPop.isShowing()) {
					itemLongClickPop.dismiss();
				} else {
					// The collected label's visibility decides whether the popup offers collect or
					// cancel-collect.
					if(view.findViewById(R.id.tv_task_list_item_read_status).getVisibility() == View.GONE){
						itemLongClickPop.setBtnCollectVisibility(View.VISIBLE);
						itemLongClickPop.setBtnCancelCollectVisibility(View.GONE);
					}else{
						itemLongClickPop.setBtnCancelCollectVisibility(View.VISIBLE);
						itemLongClickPop.setBtnCollectVisibility(View.GONE);
					}
					itemLongClickPop.setItemId(id);
					// The popup is offset a quarter of the screen width to the right and a third
					// of it upward; on a 1080-pixel-wide screen that is 270 right and 360 up.
					int width = PublicFunctions.getScreenSize(QPIStandardActivity.this).width;
					itemLongClickPop.showAsDropDown(view, width/4, -width/3);

				}
			}
		}
	}; 

	/**
	 * Sets the dropdown data and filterType after changeLayoutStyle. When this click closes the
	 * dropdown, hideMenu has just cleared both, and these lines set them again while the list
	 * stays hidden.
	 */
	public void onMajorLayoutClicked(View view) {
		changeLayoutStyle(view);
		contentDataSource = majorList;
		contentListViewAdapter.switchDataSource(contentDataSource);
		filterType = 18;
	}

	public void onPropertyLayoutClicked(View view) {
		changeLayoutStyle(view);
		contentDataSource = propertyList;
		contentListViewAdapter.switchDataSource(contentDataSource);
		filterType = 25;
	}

	public void onCategoryLayoutClicked(View view) {
		changeLayoutStyle(view);
		contentDataSource = categoryList;
		contentListViewAdapter.switchDataSource(contentDataSource);
		filterType = 20;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back only closes an open dropdown, and the key is consumed in every case, so this
		// handler never lets it leave the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (contentLayout.getVisibility() == View.VISIBLE) {
				hideMenu(contentLayout);
				changeLayoutStyle(null);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-applies an open dropdown's visibility after a configuration change handled here.
		if (contentLayout.getVisibility() == View.VISIBLE) {
			showMenu(contentLayout);
		}
	}

	/**
	 * Side-bar close broadcasts hide the matching title-bar side bar, looking the title bar up
	 * again if the field is null; REFRESH DATA ACTION reloads the list.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("CLOSE RIGHT BAR BROADCAST ACTION".equals(action)) {
				if (titleBar == null) {
					titleBar = (TitleBar) findViewById(R.id.title_bar);
				}
				titleBar.hideRightSideBar();
			} else if ("CLOSE LEFT BAR BROADCAST ACTION"
					.equals(action)) {
				if (titleBar == null) {
					titleBar = (TitleBar) findViewById(R.id.title_bar);
				}
				titleBar.hideLeftSideBar();
			} else if ("REFRESH DATA ACTION".equals(action)) {
				refreshQPIList();
			}

		}
	};

	private void registerBoradcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("CLOSE RIGHT BAR BROADCAST ACTION");
		intentFilter
				.addAction("CLOSE LEFT BAR BROADCAST ACTION");
		intentFilter.addAction("REFRESH DATA ACTION");
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	/**
	 * Starts three independent loads, one per dropdown column, each replacing its list when done.
	 */
	private void refreshFilter() {

		new LoadFilter(QPIPhoneProvider.QPI_LIST_DISTINCT_URI,
				new String[] { "domain" }, allField,
				new QPIPendingTaskActivity.AsyncTaskDoneListener() {
					@Override
					public void onTaskDone(ArrayList<String> result) {
						majorList = result;
					}
				}).execute();

		new LoadFilter(QPIPhoneProvider.QPI_LIST_DISTINCT_URI,
				new String[] { "qpiproperty" },
				allProperty, new QPIPendingTaskActivity.AsyncTaskDoneListener() {
					@Override
					public void onTaskDone(ArrayList<String> result) {
						propertyList = result;
					}
				}).execute();

		new LoadFilter(QPIPhoneProvider.QPI_LIST_DISTINCT_URI,
				new String[] { "category" },
				allCategory, new QPIPendingTaskActivity.AsyncTaskDoneListener() {
					@Override
					public void onTaskDone(ArrayList<String> result) {
						categoryList = result;
					}
				}).execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			// The barcode text becomes the address filter after every "@03" is removed; an empty
			// result leaves addressCode empty, which drops the address clause from the queries.
			if (requestCode == 409) {
				Bundle extras = data.getExtras();
				addressCode = extras.getString("barcoderesult");
				if (!PublicFunctions.isStringNullOrEmpty(addressCode)) {
					addressCode = addressCode.replace(
							"@03", "");
				}
				refreshQPIList();
			} else if (1 == requestCode) {
				// These filters are read from extras keyed by the all-label strings.
				fieldFilter = data.getStringExtra(getString(R.string.all_field));
				propertyFilter = data
						.getStringExtra(getString(R.string.all_qpiproperty));
				categoryFilter = data
						.getStringExtra(getString(R.string.all_category));
				refreshQPIList();
			} else if (requestCode == 279) {
				setResult(RESULT_OK, data);
				finish();
			} else if (REQUEST_QPI_SATISFIED_ACTIVITY == requestCode || REQUEST_QPI_CORRECTIVE_ACTIVITY == requestCode){
				refreshQPIList();
				Intent intent = new Intent();
				intent.setAction("REFRESH_TASK_NUMBER_ACTION");
				sendBroadcast(intent);
			}
		}
	}

	/**
	 * Builds the pending-task selection for LoadPenddingTaskByQPI with three placeholders: status,
	 * end-time bound and start-time bound. An empty recordSubmitTime first becomes the current
	 * time. It is then passed through stringToDate with a date-only pattern and reformatted with
	 * the full pattern, and the result is stored back.
	 */
	private String getSelectionString() {
		if (PublicFunctions.isStringNullOrEmpty(recordSubmitTime)) {
			recordSubmitTime = PublicFunctions.milMillis2String(
					new Date().getTime(),
					"yyyy-MM-dd HH:mm:ss.0");
		}

		recordSubmitTime = PublicFunctions.milMillis2String(PublicFunctions
				.stringToDate(recordSubmitTime,
						"yyyy-MM-dd")
				.getTime(), "yyyy-MM-dd HH:mm:ss.0");

		String selection = "qpi_task.status=?"
				+ " AND qpi_task.endTime >= ? AND qpi_task.startTime <= ? ";

		// 剔除已提交过的任务
		ArrayList<String> serverTaskIds = new ArrayList<String>();
		// Server task ids that already have a synced (sync '2') detail for this account are
		// excluded; empty and duplicate ids are skipped while collecting them.
		Cursor cursorServerTaskIds = getContentResolver().query(QPIPhoneProvider.TASK_DETAIL_URI,
						new String[] { "serverTaskId"},
						"userAccount='"+ mUserAccount + "' and qpi_detail.sync = '2'",
						null, null);
		if (cursorServerTaskIds != null) {
			cursorServerTaskIds.moveToFirst();
			while (!cursorServerTaskIds.isAfterLast()) {

				String serverTaskId = cursorServerTaskIds
						.getString(cursorServerTaskIds
								.getColumnIndex("serverTaskId"));
				if (!PublicFunctions.isStringNullOrEmpty(serverTaskId)
						&& !serverTaskIds.contains(serverTaskId)) {
					serverTaskIds.add(serverTaskId);
				}
				cursorServerTaskIds.moveToNext();
			}
			cursorServerTaskIds.close();
		}
		String removeTaskIds = PublicFunctions.convertToString(serverTaskIds,
				"'");
		if (!PublicFunctions.isStringNullOrEmpty(removeTaskIds)) {
			selection += " AND qpi_task.serverTaskId"
					+ " NOT IN (" + removeTaskIds + ")";
		}

		// Only tasks of the current account are matched.
		selection += " AND qpi_task.userAccount = '"
				+ mUserAccount + "'";

		return selection;
	}

	/**
	 * Resets all four filters to their all labels. For each label key present in the popup data
	 * with a non-empty list, that filter is then replaced with an IN-list body, so an absent or
	 * empty list leaves its column unrestricted.
	 */
	@Override
	public void refreshData(Map<String, List<String>> menuFilterData) {
		fieldFilter = getString(R.string.all_field);
		categoryFilter = getString(R.string.all_category);
		propertyFilter= getString(R.string.all_qpiproperty);
		checkObjectFilter = getString(R.string.check_object);

		List<String> domainList = menuFilterData.get(getResources().getString(R.string.all_field));
		if (domainList != null && domainList.size() > 0) {
			fieldFilter = PublicFunctions.getDBFilterString(domainList);
		}

		List<String> categoryList = menuFilterData.get(getResources().getString(R.string.all_category));
		if (categoryList != null && categoryList.size() > 0) {
			categoryFilter = PublicFunctions.getDBFilterString(categoryList);
		}

		List<String> qpiPropertyList = menuFilterData.get(getResources().getString(R.string.all_qpiproperty));
		if (qpiPropertyList != null && qpiPropertyList.size() > 0) {
			propertyFilter = PublicFunctions.getDBFilterString(qpiPropertyList);
		}
		

		List<String> checkObjectList = menuFilterData.get(getResources().getString(R.string.check_object));
		if (checkObjectList != null && checkObjectList.size() > 0) {
			checkObjectFilter = PublicFunctions.getDBFilterString(checkObjectList);
		}

		refreshQPIList();
	}

	/**
	 * Reloads with the current filters unchanged.
	 */
	@Override
	public void refreshData() {
		refreshQPIList();
	}
	
	/**
	 * Runs after LoadTaskInfo finishes for a row button on a pending QPI, and does nothing without
	 * a remembered button or a task. The qualified button builds a type 1 record that also carries
	 * preType and the original user; the rectify button builds a type 2 record without those. The
	 * numeric fields are parsed from the task's strings with Integer.valueOf.
	 */
	@Override
	public void onTaskDetailLoader(QpiTask qpiTask) {
		if(null == btnView){
			return;
		}
		
		if(null == qpiTask){
			return;
		}
		TaskRecord taskRecord = new TaskRecord();
		if(btnView.getId() == R.id.btn_task_list_item_qualified){
			taskRecord.setId(Long.valueOf(qpiTask.getId()));
			taskRecord.setType(1);
			taskRecord.setServerID(qpiTask.getTaskId());
			taskRecord.setScore(qpiTask.getScore());
			taskRecord.setPreType(Integer.valueOf(qpiTask.getType()));
			taskRecord.setOriUser(qpiTask.getOriginaluserAccount());
			taskRecord.setQpiContent(qpiTask.getQpiCheckContent());
			taskRecord.setQpiCheckMethod(qpiTask.getQpiCheckMethod());
			taskRecord.setSync(qpiTask.getSync());
			taskRecord.setQpiTaskType(Integer.valueOf(qpiTask.getType()));
			taskRecord.setInterval(Integer.valueOf(qpiTask.getInterval()));
			taskRecord.setQpiCode(qpiTask.getQpiCode());
			taskRecord.setProjectName(qpiTask.getProject());
			taskRecord.setQpiDesc(qpiTask.getCategorySubdivesion());
			Intent intent = new Intent(
					QPIStandardActivity.this,
					QPIRequestSatisfiedActivity.class);
			intent.putExtra(
					"QPI TASK RECORD EXTRA NAME",
					taskRecord);
			startActivityForResult(intent, REQUEST_QPI_SATISFIED_ACTIVITY);
			getParent().overridePendingTransition(
					R.anim.in_from_right,
					R.anim.out_to_left);
		}else if(btnView.getId() == R.id.btn_task_list_item_rectification){
			taskRecord.setId(Long.valueOf(qpiTask.getId()));
			taskRecord.setType(2);
			taskRecord.setServerID(qpiTask.getTaskId());
			taskRecord.setScore(qpiTask.getScore());
			taskRecord.setQpiContent(qpiTask.getQpiCheckContent());
			taskRecord.setQpiCheckMethod(qpiTask.getQpiCheckMethod());
			taskRecord.setSync(qpiTask.getSync());
			taskRecord.setQpiTaskType(Integer.valueOf(qpiTask.getType()));
			taskRecord.setInterval(Integer.valueOf(qpiTask.getInterval()));
			taskRecord.setQpiCode(qpiTask.getQpiCode());
			taskRecord.setQpiDesc(qpiTask.getCategorySubdivesion());
			taskRecord.setProjectName(qpiTask.getProject());
			Intent intent = new Intent(QPIStandardActivity.this,
					QPICorrectiveActivity.class);
			intent.putExtra("QPI TASK RECORD EXTRA NAME",
					taskRecord);
			startActivityForResult(intent, REQUEST_QPI_CORRECTIVE_ACTIVITY);
			getParent().overridePendingTransition(
					R.anim.in_from_right,
					R.anim.out_to_left);
		}
	}
}
