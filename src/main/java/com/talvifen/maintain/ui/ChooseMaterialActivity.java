/*
 * Lets the user pick stocked materials for a project by browsing categories in two panes, with
 * goods shown in a nested copy of the same activity. Started without a categoryId extra, it lists
 * top-level categories on the left and their child categories on the right. Tapping a child
 * category starts this activity again with that categoryId; that copy shows checkable goods and
 * returns the checked srgIds and goods through onActivityResult. Background AsyncTasks read the
 * content provider and hand their lists to the two adapters, while three status maps record which
 * categories hold selections so rows can show flags. The right button's visibility, set in init,
 * acts as the mode flag for the watcher, the adapter and the back handling.
 */
package com.talvifen.maintain.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.model.StoreGoodInfor;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.customviews.MessageDialog;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The suppression covers the HashMap keyed by Integer row positions, for which lint would suggest
 * a SparseArray.
 */
@SuppressLint("UseSparseArrays")
public class ChooseMaterialActivity extends BaseFlingActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private BaseAdapter mLeftAdapter;
	private BaseAdapter mRightAdapter;
	/**
	 * -1 means no left row is chosen yet. LoadStoreGoodsTask sets -2 once it has built mGoodIds so
	 * later runs reuse them. A value of 0 or more is the highlighted left row, which loadCateList
	 * uses as the parent category.
	 */
	private int mLeftSelectedPosition = -1;
	/**
	 * Right row last tapped; onActivityResult reads it to know which category the child screen's
	 * result belongs to.
	 */
	private int mRightSelectedPosition = -1;
	private String mUserId;
	private String mUserAccount;
	/**
	 * Comma-separated, SQL-quoted category ids and good ids of the project's stocked goods, built
	 * for IN clauses; for example, goods in categories c1 and c2 give 'c1','c2'.
	 */
	private StringBuilder mCategoryIds;
	private StringBuilder mGoodIds;
	/**
	 * Starts as the intent extra, but LoadCateTask overwrites it with the selected left category,
	 * so mode checks elsewhere use mBtnRight's visibility instead.
	 */
	private String mCategoryId;
	private String mRepairOrderId;
	private String mAction;
	/**
	 * Keyed by left row position, each list holds the child category ids under that row that have
	 * selected goods; a non-empty list shows the row's flag.
	 */
	private Map<Integer, ArrayList<String>> mFirstOptionStatus = new HashMap<Integer, ArrayList<String>>();// 一级条目点中状态判断
	/**
	 * Maps a child category id to whether any good under it is selected; true shows that row's
	 * flag in the right list.
	 */
	private Map<String, Boolean> mSecondOptionStatus = new HashMap<String, Boolean>();// 二级条目点中状态判断
	/**
	 * Maps a child category id to the srgIds selected under it; the list is passed to the child
	 * screen as its thirdOptions.
	 */
	private Map<String, ArrayList<String>> mThirdOptionStatus = new HashMap<String, ArrayList<String>>();// 三级条目点中状态判断
	/**
	 * srgIds checked on the goods screen; the goods adapter checks a row when its srgId is in this
	 * list.
	 */
	private ArrayList<String> mThirdOptions = new ArrayList<String>();
	private ArrayList<StoreGoodInfor> mSelectGoods = new ArrayList<StoreGoodInfor>();
	/**
	 * Snapshot taken in init and compared in onBackPressed to decide whether to ask before
	 * leaving.
	 */
	private ArrayList<StoreGoodInfor> mSelectOldGoods = new ArrayList<StoreGoodInfor>();
	private List<StoreGoodInfor> mLeftGoods;
	private List<StoreGoodInfor> mRightGoods;
	private List<StoreGoodInfor> goodsSave = new ArrayList<StoreGoodInfor>();
	private ListView mLeftListView;
	private ListView mRightListView;
	private Button mBtnRight;
	private TextView mTvTitle;
	private EditText etSearch;
	private Activity mActivity;
	private ProgressDialog mProgressDialog;
	private boolean isSearchContentChanged;
	private boolean isDataChanged;
	private String mProjectId;
	private View mConfirmView;
	private StoreGoodInfor mStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_cate);
		init();
	}

	private void init() {
		mActivity = this;
		mUserId = QPIApplication.getString("userId", "");
		mUserAccount = QPIApplication.getString("userAccount", "");
		mCategoryIds = new StringBuilder();
		mGoodIds = new StringBuilder();
		Intent intent = getIntent();
		mAction = intent.getAction();
		mCategoryId = intent.getStringExtra("categoryId");
		mRepairOrderId = intent.getStringExtra("repairOrderId");
		mProjectId = intent.getStringExtra("projectId");
		mThirdOptions = intent.getStringArrayListExtra("thirdOptions");
		mSelectGoods = intent.getParcelableArrayListExtra("selectGoods");
		mStore = intent.getParcelableExtra("store");
		// The extras come from a parent instance of this activity or from the caller. Missing
		// lists become empty so later contains, add and size calls need no null checks.
		if (mThirdOptions == null) {
			mThirdOptions = new ArrayList<String>();
		}
		if(mSelectGoods == null){
			mSelectGoods = new ArrayList<StoreGoodInfor>();
		}
		// ArrayList.clone is shallow: the snapshot shares the good objects, but later add and
		// remove calls on mSelectGoods do not change it.
		mSelectOldGoods = (ArrayList<StoreGoodInfor>) mSelectGoods.clone();
		
		
		
		mLeftGoods = new ArrayList<StoreGoodInfor>();
		mRightGoods = new ArrayList<StoreGoodInfor>();

		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		View btnLeft = findViewById(R.id.btnBack);
		mBtnRight = (Button) findViewById(R.id.btnTextRight);
		mLeftListView = (ListView) findViewById(R.id.firstList);
		mRightListView = (ListView) findViewById(R.id.secondList);
		mConfirmView = findViewById(R.id.view_confirm);

		if (mTvTitle != null) {
			mTvTitle.setText(getString(R.string.material_category));
		}
		btnLeft.setOnClickListener(this);
		btnLeft.setVisibility(View.VISIBLE);

		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight.setOnClickListener(this);

		findViewById(R.id.btnRight).setVisibility(View.GONE);

		etSearch = (EditText) findViewById(R.id.etSearch);
		etSearch.addTextChangedListener(textWatcher);
		findViewById(R.id.tvCancel).setOnClickListener(v -> onSearchCancelClicked(v));
		findViewById(R.id.qpi_list_serach_layout).setVisibility(View.VISIBLE);
		// No categoryId means the root category screen, with submit, search and reset buttons.
		// Otherwise only the right list is shown, filled with goods, and the hidden right button
		// marks this goods mode.
		if (PublicFunctions.isStringNullOrEmpty(mCategoryId)) {
			mBtnRight.setText(R.string.submit);
			Button search = (Button) findViewById(R.id.btnTextMid);
			search.setText(R.string.search);
			search.setVisibility(View.VISIBLE);
			search.setOnClickListener(this);
			findViewById(R.id.btn_confirm).setOnClickListener(this);
		} else {
			mBtnRight.setVisibility(View.GONE);
			mLeftListView.setVisibility(View.GONE);
			mConfirmView.setVisibility(View.GONE);
		}

		mLeftAdapter = new FirstGoodAdapter(this, mLeftGoods);
		mLeftListView.setAdapter(mLeftAdapter);
		mLeftListView.setOnItemClickListener(this);
		mRightAdapter = new SecondGoodAdapter(this, mRightGoods);
		mRightListView.setAdapter(mRightAdapter);

		// fromWeb first runs a sync through SyncMessageDistribution and loads only when its
		// listener fires; other actions load straight from the local provider.
		if ("fromWeb".equals(mAction)) {
			loadFromWeb();
		} else {
			mProgressDialog = PublicFunctions.showProgressDialog(this, -1, R.string.please_wait_for_a_sec, true, false, mProgressDialog);
			if (PublicFunctions.isStringNullOrEmpty(mCategoryId)) {
				loadCateList();
			} else {
				loadGoodList();
			}
		}
	}

	public void onSearchSelectIconClicked(View view) {
	}

	/**
	 * Hides the keyboard and clears the text; the watcher then reloads with an empty term, so
	 * every row shows again.
	 */
	public void onSearchCancelClicked(View view) {
		PublicFunctions.resignKeyboard(this, etSearch);
		etSearch.setText("");
	}

	/**
	 * Any edit that changes the text reloads the current list with the new search term, and the
	 * flag tells LoadStoreGoodsTask to rebuild mGoodIds. The visible right button picks the
	 * category load over the goods load, because LoadCateTask may have overwritten mCategoryId.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		String textBeforeChanged = null;
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String text = s.toString();
			if (text != null && !text.equals(textBeforeChanged)) {
				isSearchContentChanged = true;
				if (mBtnRight.getVisibility() == View.VISIBLE) {
					loadCateList();
				} else {
					loadGoodList();
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			textBeforeChanged = s.toString();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Shows the wait dialog unless one is already up. A worker thread then posts a
	 * SyncMessageDistribution run to the UI thread with the same message id the listener below
	 * matches.
	 */
	private void loadFromWeb() {
		if (!mActivity.isFinishing() && (mProgressDialog == null || !mProgressDialog.isShowing())) {
			mProgressDialog = PublicFunctions.showProgressDialog(this, -1, R.string.please_wait_for_a_sec, true, false, mProgressDialog);
		}
		new Thread() {
			public void run() {
				runOnUiThread(new SyncMessageDistribution(
						52,
						null, null, mSyncMessageReceivedListener));
			}
		}.start();
	}

	private SyncMessageDistribution.OnSyncMessageReceivedListener mSyncMessageReceivedListener = new SyncMessageDistribution.OnSyncMessageReceivedListener() {

		@Override
		public void handleMessage(int msgId, String msg, Object obj) {
			switch (msgId) {
			case 52:
				if (!mActivity.isFinishing() && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				// After the sync, picks the same load init would have chosen, based on whether a
				// categoryId came in.
				if (PublicFunctions.isStringNullOrEmpty(mCategoryId)) {
					loadCateList();
				} else {
					loadGoodList();
				}
				break;
			default:
				break;
			}
		}
	};

	private void loadCateList() {
		new LoadCateTask().execute();
	}

	private void loadGoodList() {
		new LoadStoreGoodsTask().execute();
	}

	/**
	 * Turns a value into a quoted SQL literal: String.valueOf turns null into the text null, and
	 * embedded quotes are doubled, so a'b becomes 'a''b'.
	 */
	private static String quoteSql(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Linear search for the first row with the given category id; returns -1 when none matches or
	 * when the id is null or empty.
	 */
	private int getIndexByCategoryId(List<StoreGoodInfor> list,String categoryId){
		for(int i=0;i<list.size();i++){
			if(!PublicFunctions.isStringNullOrEmpty(categoryId) && categoryId.equals(list.get(i).getCategoryId())){
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Returns the incoming intent unchanged as the result, so the caller gets back the extras it
	 * sent.
	 */
	@Override
	public void onBtnBackClicked(View view) {
		setResult(RESULT_OK, getIntent());
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!mActivity.isFinishing() && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Loads category rows for either pane and, on the root load or after a search result, rebuilds
	 * the three status maps from mSelectGoods. Results are kept in task fields and copied into the
	 * activity only in onPostExecute, on the UI thread.
	 */
	private class LoadCateTask extends AsyncTask<Void, Void, Cursor> {

		private List<StoreGoodInfor> goods;
		private Map<Integer, ArrayList<String>> firstOptionStatus;
		private Map<String, Boolean> secondOptionStatus;
		private Map<String, ArrayList<String>> thirdOptionStatus;
		private String searchTerm;

		protected void onPreExecute() {
			super.onPreExecute();
			// Read on the UI thread before the background work starts, since views must not be
			// touched from doInBackground.
			searchTerm = etSearch.getText().toString();
		}

		@Override
		protected Cursor doInBackground(Void... params) {
			goods = new ArrayList<StoreGoodInfor>();
			firstOptionStatus = new HashMap<Integer, ArrayList<String>>();
			secondOptionStatus = new HashMap<String, Boolean>();
			thirdOptionStatus = new HashMap<String, ArrayList<String>>();
			StringBuilder sb = new StringBuilder();
			List<String> uniqueCategoryID = new ArrayList<String>();
			// Only the root load runs this pass. It collects the ids of stocked goods and their
			// categories, then the distinct parentIds of those categories, which become the
			// top-level rows.
			if (mLeftSelectedPosition == -1 && PublicFunctions.isStringNullOrEmpty(mCategoryId)) {
				String[] displayColumns = { "ig.*", "pg.projectId", "pg.projectName", "pg.number", "pg.storeId" };
				StringBuilder whereClasue = new StringBuilder();
				whereClasue.append("inventory_good")
						.append(" ig INNER JOIN project_good pg ")
						.append(" ON (ig.goodId=").append(" pg.goodId")
						.append(" AND ").append(" pg.userId")
						.append("='").append(mUserId).append("')");
				String selection = "projectId=" + quoteSql(mProjectId);
				if(mStore != null){
					selection += " AND storeId = " + quoteSql(mStore.getStoreId());
				}
				// 以 ig.goodId 分组，补全由提供者拼接的括号
				selection += " AND CAST(number as int) > 0) group by (ig.goodId";
				// The join text is passed in the selection-arguments array rather than bound as a
				// value, for the provider at this URI to use as the query source.
				Cursor tmpCursor = getContentResolver().query(QPIPhoneProvider.STORE_INVENTORY_PROJECT_GOOD_URI, displayColumns,
						selection, new String[] { whereClasue.toString() }, null);
				if (tmpCursor != null) {
					tmpCursor.moveToPosition(-1);
					while (tmpCursor.moveToNext()) {
						String goodId = tmpCursor.getString(tmpCursor.getColumnIndex("goodId"));
						String categoryId = tmpCursor.getString(tmpCursor.getColumnIndex("categoryId"));
						// uniqueCategoryID keeps each category id only once in mCategoryIds, while
						// every good id is appended to mGoodIds.
						if (!uniqueCategoryID.contains(categoryId)) {
							uniqueCategoryID.add(categoryId);
							if (mCategoryIds.length() > 0) {
								mCategoryIds.append(",");
							}
							mCategoryIds.append(quoteSql(categoryId));
						}
						if (mGoodIds.length() > 0) {
							mGoodIds.append(",");
						}
						mGoodIds.append(quoteSql(goodId));
					}
					tmpCursor.close();
					tmpCursor = null;
				}
				// Cleared and reused to deduplicate parentIds, so a parent shared by several
				// categories appears once in sb.
				uniqueCategoryID.clear();
				String cateSelection = "categoryId IN (" + mCategoryIds.toString() + ")";
				Cursor cateCursor = getContentResolver().query(QPIPhoneProvider.STORE_INVENTORY_CATE_URI, null,
						cateSelection, null, null);
				if (cateCursor != null) {
					cateCursor.moveToPosition(-1);
					while (cateCursor.moveToNext()) {
						String parentId = cateCursor.getString(cateCursor.getColumnIndex("parentId"));
						if (uniqueCategoryID.contains(parentId)) {
							continue;
						}
						uniqueCategoryID.add(parentId);
						if (sb.length() > 0) {
							sb.append(",");
						}
						sb.append(quoteSql(parentId));
					}
					cateCursor.close();
				}
			}
			String parentSelection;
			// With a left row chosen, the right pane lists that row's children, limited to
			// categories that hold stocked goods; mCategoryId becomes the parent and is stamped on
			// each row as its parentId.
			if (mLeftSelectedPosition > -1) {
				mCategoryId = mLeftGoods.get(mLeftSelectedPosition).getCategoryId();
				parentSelection = "parentId is " + quoteSql(mCategoryId);
			} else {
				// Reset to empty so the root test below and in onPostExecute holds when no row is
				// chosen.
				mCategoryId = "";
				parentSelection = "parentId is NULL ";
			}
			// Root load: categories whose ids are among the collected parents. For example,
			// stocked goods in c1 and c2, both under p1, give categoryId IN ('p1').
			String selection = mLeftSelectedPosition == -1 && PublicFunctions.isStringNullOrEmpty(mCategoryId)
					? "categoryId IN (" + sb.toString() + ")"
					: parentSelection + " AND categoryId IN (" + mCategoryIds.toString() + ")";
			Cursor cursor = getContentResolver().query(QPIPhoneProvider.STORE_INVENTORY_CATE_URI, null, selection,
					null, "categoryName asc ");
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					StoreGoodInfor goodInfor = new StoreGoodInfor();
					goodInfor.setParentId(mCategoryId);
					goodInfor.setCategoryId(cursor.getString(cursor.getColumnIndex("categoryId")));
					goodInfor.setCategoryName(cursor.getString(cursor.getColumnIndex("categoryName")));
					cursor.moveToNext();
					// Search filtering uses the category name only; an empty term keeps every row.
					if (!PublicFunctions.isStringNullOrEmpty(searchTerm)) {
						if (PublicFunctions.findKeyInWord(goodInfor.getCategoryName(), searchTerm)) {
							goods.add(goodInfor);
						}
					} else {
						goods.add(goodInfor);
					}
				}
				cursor.close();
				cursor = null;
			}
			// Status maps are rebuilt on the root load and after the search screen returns, not on
			// each left-row change, so flags set by onActivityResult survive switching rows.
			if (mLeftSelectedPosition == -1 && PublicFunctions.isStringNullOrEmpty(mCategoryId) || isDataChanged) {
				loadData();
			}
			return null;
		}

		/**
		 * Maps selected goods to their categories, then categories to left rows. For example, one
		 * selected good with srgId s1 in category c1, whose parent p1 sits at left row 2, gives
		 * thirdOptionStatus {c1:[s1]}, secondOptionStatus {c1:true} and firstOptionStatus
		 * {2:[c1]}, so left row 2 shows a flag.
		 */
		private void loadData() {
			if(mSelectGoods == null){
				return;
			}
			
			List<StoreGoodInfor> categoryIdList = new ArrayList<StoreGoodInfor>();
			for(StoreGoodInfor goodInfo : mSelectGoods){
				StoreGoodInfor category = new StoreGoodInfor();
				// An already-fetched category is reused when its categoryId equals the good's
				// parentId. Otherwise the good's own category is read from the provider, and
				// nothing is added to categoryIdList when no row matches.
				int index = getIndexByCategoryId(categoryIdList,goodInfo.getParentId());
				if(index == -1){
					Cursor cateCursor = getContentResolver().query(
							QPIPhoneProvider.STORE_INVENTORY_CATE_URI, 
							null, 
							"categoryId=?",
							new String[] { goodInfo.getCategoryId() }, null);
					if (cateCursor != null) {
						if(cateCursor.moveToFirst()){
							category.setCategoryId(cateCursor.getString(cateCursor.getColumnIndex("categoryId")));
							category.setCategoryName(cateCursor.getString(cateCursor.getColumnIndex("categoryName")));
							category.setParentId(cateCursor.getString(cateCursor.getColumnIndex("parentId")));
							categoryIdList.add(category);
						}
						cateCursor.close();
					}
				}else{
					category = categoryIdList.get(index);
				}
				
				ArrayList<String> tempList = thirdOptionStatus.get(category.getCategoryId());
				if(tempList == null){
					tempList = new ArrayList<String>();
				}
				tempList.add(goodInfo.getSrgId());
				thirdOptionStatus.put(category.getCategoryId(), tempList);
			}
			
			// After the search screen returns, goods holds the right-pane children of the chosen
			// left row, so left positions must be looked up in mLeftGoods instead.
			List<StoreGoodInfor> tmpGoods = goods;
			if (isDataChanged) {
				tmpGoods = mLeftGoods;
			}
			for (StoreGoodInfor infor : categoryIdList) {
				secondOptionStatus.put(infor.getCategoryId(), true);
				StoreGoodInfor category = new StoreGoodInfor();
				category.setCategoryId(infor.getParentId());
				// A parent missing from the list gives index -1, and its children are filed under
				// key -1, which no adapter row position ever matches.
				int index = getIndexByCategoryId(tmpGoods, category.getCategoryId());
				ArrayList<String> tempList = firstOptionStatus.get(index);
				if (tempList == null) {
					tempList = new ArrayList<String>();
				}
				if (!tempList.contains(infor.getCategoryId())) {
					tempList.add(infor.getCategoryId());
				}
				firstOptionStatus.put(index, tempList);
			}
		}

		protected void onPostExecute(Cursor result) {
			super.onPostExecute(result);
			// The root load fills the left pane; any other load fills the right pane.
			if (mLeftSelectedPosition == -1 && PublicFunctions.isStringNullOrEmpty(mCategoryId)) {
				mLeftGoods.clear();
				mLeftGoods.addAll(goods);
			} else {
				mRightGoods.clear();
				mRightGoods.addAll(goods);
			}
			if (mLeftSelectedPosition == -1 && PublicFunctions.isStringNullOrEmpty(mCategoryId) || isDataChanged) {
				mFirstOptionStatus.clear();
				mFirstOptionStatus.putAll(firstOptionStatus);
				mSecondOptionStatus.clear();
				mSecondOptionStatus.putAll(secondOptionStatus);
				mThirdOptionStatus.clear();
				mThirdOptionStatus.putAll(thirdOptionStatus);
				goodsSave.addAll(goods);
			}
			if (isDataChanged) {
				isDataChanged = false;
				mLeftAdapter.notifyDataSetChanged();
			}
			// Selecting row 0 through onItemClick starts the right-pane load, so the wait dialog
			// stays up until that load finishes; an empty root list dismisses the dialog here
			// instead.
			if (mLeftSelectedPosition == -1 && PublicFunctions.isStringNullOrEmpty(mCategoryId)) {
				mLeftAdapter.notifyDataSetChanged();
				if (mLeftGoods.size() > 0) {
					onItemClick(mLeftListView, null, 0, 0);
				} else {
					if (!mActivity.isFinishing() && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				}
			} else {
				if (!mActivity.isFinishing() && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				mRightAdapter.notifyDataSetChanged();
			}
		}

	};
	

	/**
	 * Loads the goods of one category for the goods screen. The first run, or the first run after
	 * a search edit, rebuilds mGoodIds from the project's stocked goods. Every run then joins
	 * project_good to inventory_good for those ids and keeps only existing goods with stock above
	 * zero, filtered by mCategoryId and mProjectId, one row per srgId.
	 */
	private class LoadStoreGoodsTask extends AsyncTask<Void, Void, Cursor> {

		private List<StoreGoodInfor> goods;
		private String searchTerm;

		protected void onPreExecute() {
			super.onPreExecute();
			searchTerm = etSearch.getText().toString();
		}

		@Override
		protected Cursor doInBackground(Void... params) {
			goods = new ArrayList<StoreGoodInfor>();
			if (mLeftSelectedPosition == -1 || isSearchContentChanged) {
				// -2 marks mGoodIds as built, so later runs skip this query unless the search text
				// changed.
				mLeftSelectedPosition = -2;

				String[] displayColumns = { "ig.*", "pg.projectId", "pg.projectName", "pg.number", "pg.storeId" };
				StringBuilder whereClasue = new StringBuilder();
				whereClasue.append("inventory_good")
						.append(" ig INNER JOIN project_good pg ")
						.append(" ON (ig.goodId=").append(" pg.goodId")
						.append(" AND ").append(" pg.userId")
						.append("='").append(mUserId).append("')");
				String selection = "projectId=" + quoteSql(mProjectId);
				if(mStore != null){
					selection += " AND storeId = " + quoteSql(mStore.getStoreId());
				}
				selection += " AND CAST(number as int) > 0";
				// Cleared first because this rebuild can run more than once, unlike the root pass
				// in LoadCateTask.
				mGoodIds.delete(0, mGoodIds.length());
				Cursor tmpCursor = getContentResolver().query(QPIPhoneProvider.STORE_INVENTORY_PROJECT_GOOD_URI, displayColumns,
						selection, new String[] { whereClasue.toString() }, null);
				if (tmpCursor != null) {
					tmpCursor.moveToPosition(-1);
					while (tmpCursor.moveToNext()) {
						String goodId = tmpCursor.getString(tmpCursor.getColumnIndex("goodId"));
						if (mGoodIds.length() > 0) {
							mGoodIds.append(",");
						}
						mGoodIds.append(quoteSql(goodId));
					}
					tmpCursor.close();
					tmpCursor = null;
				}
			}
			String[] displayColumns = { "inventory_good.*", "project_good.price", "project_good.srgId"};
			StringBuilder sb = new StringBuilder();
			sb.append("project_good LEFT JOIN inventory_good");
			sb.append(" ON (project_good.goodId = inventory_good.goodId) ");
			sb.append(" WHERE project_good.userId = " + mUserId
					+ "  and project_good.goodId IN ("
					+ mGoodIds.toString() + ")");
			//如果商品不存在  则不显示  
			sb.append("and inventory_good.goodId IS NOT NULL ");
			//如果商品库存大于0   则可以显示  
			sb.append("and cast(project_good.number as numeric) > 0");
			if (!PublicFunctions.isStringNullOrEmpty(mCategoryId)) {
				sb.append(" AND inventory_good.categoryId = " + quoteSql(mCategoryId));
			}
			if (!PublicFunctions.isStringNullOrEmpty(mProjectId)) {
				sb.append(" AND project_good.projectId = " + quoteSql(mProjectId));
			}
			// Grouping yields one row per srgId, the key used by the checkboxes and mThirdOptions.
			sb.append(" GROUP BY project_good.srgId");
			Cursor cursor = getContentResolver().query(QPIPhoneProvider.STORE_INVENTORY_PROJECT_GOOD_URI, 
					displayColumns,
					null,
					new String[] { sb.toString() },
					null);
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					StoreGoodInfor goodInfor = new StoreGoodInfor();
					goodInfor.setGoodId(cursor.getString(cursor.getColumnIndex("goodId")));
					goodInfor.setGoodNo(cursor.getString(cursor.getColumnIndex("goodNo")));
					goodInfor.setGoodName(cursor.getString(cursor.getColumnIndex("goodName")));
					goodInfor.setCategoryId(cursor.getString(cursor.getColumnIndex("categoryId")));
					goodInfor.setCategoryName(cursor.getString(cursor.getColumnIndex("categoryName")));
					goodInfor.setPlace(cursor.getString(cursor.getColumnIndex("place")));
					goodInfor.setStandard(cursor.getString(cursor.getColumnIndex("standard")));
					goodInfor.setComments(cursor.getString(cursor.getColumnIndex("comments")));
					goodInfor.setUnit(cursor.getString(cursor.getColumnIndex("unit")));
					goodInfor.setPrice(cursor.getString(cursor.getColumnIndex("price")));
					goodInfor.setSrgId(cursor.getString(cursor.getColumnIndex("srgId")));
					// Rows carry the store passed in, so the returned goods keep the store they
					// were picked from.
					if(mStore != null){
						goodInfor.setStoreId(mStore.getStoreId());
						goodInfor.setStoreName(mStore.getStoreName());
					}
					cursor.moveToNext();
					// The search matches either the good name or its standard; an empty term keeps
					// every row.
					if (!PublicFunctions.isStringNullOrEmpty(searchTerm)) {
						if (PublicFunctions.findKeyInWord(goodInfor.getGoodName(), searchTerm) || PublicFunctions.findKeyInWord(goodInfor.getStandard(), searchTerm)) {
							goods.add(goodInfor);
						}
					} else {
						goods.add(goodInfor);
					}
				}
				cursor.close();
				cursor = null;
			}
			return null;
		}

		protected void onPostExecute(Cursor result) {
			super.onPostExecute(result);
			mRightGoods.clear();
			mRightGoods.addAll(goods);
			// Clearing the flag lets the next run reuse mGoodIds.
			if (isSearchContentChanged) {
				isSearchContentChanged = false;
			}
			if (!mActivity.isFinishing() && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mRightAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Only left-list taps are handled here; right rows set their own click listeners in the
	 * adapter. The empty placeholder list gives the row a key before loadCateList fills the right
	 * pane with its children.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == mLeftListView) {
			mLeftSelectedPosition = position;
			mLeftAdapter.notifyDataSetChanged();
			if (!mFirstOptionStatus.containsKey(position)) {
				mFirstOptionStatus.put(position, new ArrayList<String>());
			}
			loadCateList();
		}
	}

	/**
	 * Left pane of categories; getItem returns the position itself, since callers work with row
	 * indices.
	 */
	private class FirstGoodAdapter extends BaseAdapter {

		private Context mContext;
		private List<StoreGoodInfor> goodInfos;

		public FirstGoodAdapter(Context context, List<StoreGoodInfor> infors) {
			this.mContext = context;
			this.goodInfos = infors;
		}

		@Override
		public int getCount() {
			return goodInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.list_left_item, null);
				view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, PublicFunctions.dp2px(mContext, 60)));
			}
			TextView nameText = (TextView) view.findViewById(R.id.tv_name);
			nameText.setText(goodInfos.get(position).getCategoryName());
			View flag = view.findViewById(R.id.iv_flag);
			// The highlighted row hides its flag; other rows show it when mFirstOptionStatus holds
			// a non-empty list for their position.
			if (mLeftSelectedPosition == position) {
				flag.setVisibility(View.INVISIBLE);
				view.setBackgroundResource(R.drawable.task_list_filter_category_select_indicator);
			} else {
				if (mFirstOptionStatus.containsKey(position) && mFirstOptionStatus.get(position).size() > 0) {
					flag.setVisibility(View.VISIBLE);
				} else {
					flag.setVisibility(View.INVISIBLE);
				}
				view.setBackgroundResource(R.color.transparent);
			}
			return view;
		}
	}

	/**
	 * Right pane, showing child categories or goods depending on the mode, with each row's click
	 * listener bound to that row's position and item.
	 */
	private class SecondGoodAdapter extends BaseAdapter {

		private Context mContext;
		private List<StoreGoodInfor> goodInfos;

		public SecondGoodAdapter(Context context, List<StoreGoodInfor> infors) {
			this.mContext = context;
			this.goodInfos = infors;
		}

		@Override
		public int getCount() {
			return goodInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return goodInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder = null;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(R.layout.list_right_item, null);
				holder.mNameText = (TextView) view.findViewById(R.id.tv_name);
				holder.mCheckBox = (CheckBox) view.findViewById(R.id.chkbox_filter_option);
				holder.mFlagView = view.findViewById(R.id.iv_flag);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			final StoreGoodInfor goodInfo = goodInfos.get(position);
			// Category mode: the checkbox is hidden and the flag comes from mSecondOptionStatus; a
			// category without an entry shows no flag.
			if (mBtnRight.getVisibility() == View.VISIBLE) {
				holder.mNameText.setText(goodInfo.getCategoryName());
				
				if(mSecondOptionStatus.containsKey(goodInfo.getCategoryId())){
					holder.mCheckBox.setChecked(mSecondOptionStatus.get(goodInfo.getCategoryId()));
					holder.mFlagView.setVisibility(mSecondOptionStatus.get(goodInfo.getCategoryId()) ? View.VISIBLE : View.INVISIBLE);
				}else{
					holder.mCheckBox.setChecked(false);
					holder.mFlagView.setVisibility(View.INVISIBLE);
				}
				
				holder.mCheckBox.setVisibility(View.GONE);
			} else {
				// Goods mode: the label joins name, standard and price, and the checkbox state
				// comes from mThirdOptions by srgId.
				holder.mNameText.setText(goodInfo.getGoodName() + goodInfo.getStandard() + "（¥" + goodInfo.getPrice() + "）");
				if(mThirdOptions.contains(goodInfo.getSrgId())){
					holder.mCheckBox.setChecked(true);
				}else{
					holder.mCheckBox.setChecked(false);
				}
				holder.mFlagView.setVisibility(View.GONE);
			}
			final ViewHolder holderTmp = holder;
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mRightSelectedPosition = position;
					if (mBtnRight.getVisibility() == View.VISIBLE) {
						// May be null when the category has no selections; the child activity's
						// init replaces a null list with an empty one.
						mThirdOptions = mThirdOptionStatus.get(goodInfo.getCategoryId());
						Intent intent = new Intent(mContext, ChooseMaterialActivity.class);
						intent.putExtra("categoryId", goodInfo.getCategoryId());
						intent.putExtra("projectId", mProjectId);
						intent.putExtra("thirdOptions", mThirdOptions);
						intent.putExtra("selectGoods", mSelectGoods);
						intent.putExtra("store", mStore);
						// Request code 1 is matched in onActivityResult, which stores the child's
						// srgIds under this category.
						startActivityForResult(intent, 1);
					} else {
						// The row click toggles the checkbox itself, and the srgId check keeps a
						// good from being added twice. Removal from mSelectGoods relies on
						// List.remove matching by equals.
						boolean checked = !holderTmp.mCheckBox.isChecked();
						holderTmp.mCheckBox.setChecked(checked);
						if (checked) {
							if (!mThirdOptions.contains(goodInfo.getSrgId())) {
								mThirdOptions.add(goodInfo.getSrgId());
								mSelectGoods.add(goodInfo);
							}
						} else {
							mThirdOptions.remove(goodInfo.getSrgId());
							mSelectGoods.remove(goodInfo);
						}
					}
				}
			});
			return view;
		}

		/**
		 * Caches the child views so recycled rows skip findViewById.
		 */
		class ViewHolder {
			private TextView mNameText;
			private CheckBox mCheckBox;
			private View mFlagView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			onBackPressed();
			break;
		// Submit returns only the selected goods to the caller.
		case R.id.btnTextRight:
			Intent intent = new Intent();
			intent.putExtra("selectGoods", mSelectGoods);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.btnTextMid:
			// Request code 2 opens the search screen with the current selection; its result
			// replaces mSelectGoods and triggers a status rebuild.
			Intent searchIntent = new Intent(this,ChooseMaterialWithSearchActivity.class);
			searchIntent.putExtra("projectId", mProjectId);
			searchIntent.putExtra("thirdOptions", mThirdOptions);
			searchIntent.putExtra("selectGoods", mSelectGoods);
			searchIntent.putExtra("store", mStore);
			startActivityForResult(searchIntent, 2);
			break;
		case R.id.btn_confirm:
			// Reset clears all status maps and the selected goods so both panes redraw without
			// flags; mThirdOptions is left as it is.
			mFirstOptionStatus.clear();
			mSecondOptionStatus.clear();
			mThirdOptionStatus.clear();
			mSelectGoods.clear();
			mLeftAdapter.notifyDataSetChanged();
			mRightAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	
	//对比
	@Override
	public void onBackPressed() {
		// On the goods screen, leaving always returns the current srgIds and goods, which the
		// parent reads in onActivityResult case 1.
		if(mBtnRight.getVisibility() == View.GONE){
			Intent intent = new Intent();
			intent.putExtra("thirdOptions", mThirdOptions);
			intent.putExtra("selectGoods", mSelectGoods);
			setResult(RESULT_OK, intent);
			finish();
			return;
		}
		boolean isSelectionChanged = false;
				
		// On the root screen, the selection counts as changed when the sizes differ or any current
		// good is missing from the snapshot. Order is ignored, so [A,B] against [B,A] is
		// unchanged, while [A,B] against [A,C] is changed.
		if(mSelectGoods.size() == 0 && mSelectOldGoods.size() == 0){
			isSelectionChanged = false;
		}else{
			if(mSelectGoods.size() != mSelectOldGoods.size()){
				isSelectionChanged = true;
			}else{
				for(int i=0;i<mSelectGoods.size();i++){
					if(mSelectOldGoods.contains(mSelectGoods.get(i))){
						
					}else{
						isSelectionChanged = true;
						break;
					}
				}
			}
		}
		// Both exits return the incoming intent, so the caller gets back what it sent rather than
		// the edits; the dialog only asks for confirmation before dropping them.
		if(!isSelectionChanged){
			setResult(RESULT_OK, getIntent());
			finish();
		}else{
			new MessageDialog(ChooseMaterialActivity.this, getString(R.string.whether_quit_current_edit), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setResult(RESULT_OK, getIntent());
					finish();	
				}
			}).show();	
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK && data != null) {
				// mRightSelectedPosition identifies the category row that launched the child, and
				// the child's lists replace the current ones wholesale.
				if (mRightSelectedPosition > -1) {
					mThirdOptions = data.getStringArrayListExtra("thirdOptions");
					mSelectGoods = data.getParcelableArrayListExtra("selectGoods");
					String categoryId = mRightGoods.get(mRightSelectedPosition).getCategoryId();
					mThirdOptionStatus.put(categoryId, mThirdOptions);

					// 更新左边的一级级次化菜单状态
					if (mLeftSelectedPosition > -1) {
						// For example, a child result [s1,s2] for category c3 while left row 1 is
						// chosen adds c3 to row 1's list and sets c3 to true; an empty result
						// removes c3 and sets it to false.
						ArrayList<String> tmpList = mFirstOptionStatus.get(mLeftSelectedPosition);
						if (tmpList == null) {
							tmpList = new ArrayList<String>();
						}
						// 根据是否选择过三级选项来判断其二级选项的状态
						if (mThirdOptions != null && mThirdOptions.size() > 0) {
							if (!tmpList.contains(categoryId)) {
								tmpList.add(categoryId);
							}
							mSecondOptionStatus.put(categoryId, true);
						} else {
							tmpList.remove(categoryId);
							mSecondOptionStatus.put(categoryId, false);
						}
						mFirstOptionStatus.put(mLeftSelectedPosition, tmpList);
						mLeftAdapter.notifyDataSetChanged();
					}
					mRightAdapter.notifyDataSetChanged();
				}
			}
			break;
		case 2:
			if (resultCode == RESULT_OK && data != null) {
				mSelectGoods = data.getParcelableArrayListExtra("selectGoods");
				// isDataChanged makes the next LoadCateTask rebuild the status maps against
				// mLeftGoods and refresh the left pane.
				isDataChanged = true;
				loadCateList();
			}
			break;
		default:
			break;
		}
	}

}
