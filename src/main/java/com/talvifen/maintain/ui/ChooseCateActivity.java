/*
 * Lets the user pick categories from a three-level tree served by a content provider, and returns
 * the picked categories to the caller as an activity result. With a firstCateId extra, top-level
 * categories appear on the left and the children of the chosen one on the right. Tapping a right
 * row opens another instance of this activity with that row as cateId, where leaf rows are ticked
 * with checkboxes. Without firstCateId, the left list is hidden and the right list shows the
 * children of cateId, or, under the search action, every category whose parent is not top-level,
 * filtered by the search box. LoadCatesTask builds the queries in getCursor and swaps results into
 * the shared lists on the UI thread, while selections travel between instances in the selectCates
 * and thirdOptions extras and are folded back in onActivityResult.
 */
package com.talvifen.maintain.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import com.talvifen.equipment.R;
import com.talvifen.model.Cate;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.customviews.MessageDialog;
import com.talvifen.util.PublicFunctions;
import com.jakewharton.rxbinding.widget.RxTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Lint's sparse-array hint is silenced because mFirstOptionStatus is a HashMap keyed by Integer.
 */
@SuppressLint("UseSparseArrays")
public class ChooseCateActivity extends BaseFlingActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView mTvTitle;

	private BaseAdapter mLeftAdapter, mRightAdapter;
	private ListView mLeftListView, mRightListView;
	/**
	 * The adapters hold these same list objects, so the lists are refilled in place with clear and
	 * addAll rather than replaced.
	 */
	private List<Cate> mLeftCates, mRightCates;
	private View mConfirmView;
	private ProgressDialog mProgressDialog;
	private Activity mActivity;

	/**
	 * Index of the last tapped row in mLeftCates or mRightCates, -1 for none; a left value of -1
	 * together with an empty mCateId and a non-empty firstCateId makes LoadCatesTask load the left
	 * list instead of the right one.
	 */
	private int mLeftSelectedPosition = -1, mRightSelectedPosition = -1;

	/**
	 * Set to true in init before the first load, so getCursor queries through the category-project
	 * join.
	 */
	private boolean isCateProjectSupported = false;
	/**
	 * Ids met while walking up from project categories during a left-list load; a right-list query
	 * keeps only these ids when the list is non-empty.
	 */
	private List<String> mProjectCateIds;

    /**
     * Left-row position to the names of its second-level children that hold selections; a
     * non-empty list shows the flag on that left row.
     */
    private Map<Integer, ArrayList<String>> mFirstOptionStatus = new HashMap<Integer, ArrayList<String>>();
    /**
     * Second-level category name to whether any leaf under it is selected, which drives the flag
     * on right rows.
     */
    private Map<String,Boolean> mSecondOptionStatus = new HashMap<String, Boolean>();
	/**
	 * Second-level category name to the names of its selected leaves, handed to a child screen as
	 * its thirdOptions. These maps are keyed by names or positions, not ids, so two categories
	 * with the same name share one entry.
	 */
	private Map<String, ArrayList<String>> mThirdOptionStatus = new HashMap<String, ArrayList<String>>();
	// 该变量用来记录第三级能选的项目列表
	private ArrayList<String> mThirdOptions = new ArrayList<String>();
	// 该变量用来记录所有选中的项目类型
	private ArrayList<Cate> mSelectCates = new ArrayList<Cate>();
	// 该变量用来记录进入时已选中的项目，用于判断是否有修改
	private ArrayList<Cate> mSelectOldCates = new ArrayList<Cate>();

	/**
	 * The value search makes the right list show deeper categories, and makes confirming return
	 * isSubmit true.
	 */
	private String mAction;
    /**
     * When set, the top-level row with this id is opened automatically once the left list has
     * loaded.
     */
    private String firstCateId;
	/**
	 * When set, the right list shows this category's children with checkboxes and the left column
	 * is hidden.
	 */
	private String mCateId;
	/**
	 * The id comes from the intent; the code is read from the service table in init and matched as
	 * a substring of supportCategory in the queries.
	 */
	private String mSupportCategoryId, mSupportCategoryCode;

	private String mProjectId, mProfessional;
	private EditText etSearch;
    /**
     * Set before a reload started by the search box and cleared once its results arrive; names are
     * filtered only while it is set and the box is non-empty.
     */
    private boolean isSearchContentChanged;

    private boolean canLoadDate = true;
    /**
     * Time the activity object was built; the watcher below ignores edits within 500 ms of it.
     */
    private long markTime = System.currentTimeMillis();
    /**
     * Reloads with a progress dialog only when the new text differs from the snapshot taken in
     * beforeTextChanged.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        String textBeforeChanged = null;

        @Override
        public void afterTextChanged(Editable editable) {
            String text = editable.toString();
            if (System.currentTimeMillis() - markTime > 500L && text != null && !text.equals(textBeforeChanged)) {
                isSearchContentChanged = true;
                refreshData(true);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            textBeforeChanged = sequence.toString();
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_cate);
		init();
	}

	/**
	 * Reads the extras, picks the layout mode, wires listeners and the search stream, then starts
	 * the first load.
	 */
	private void init() {
		mActivity = this;
		Intent intent = getIntent();
		mAction = intent.getAction();
		mSupportCategoryId = intent.getStringExtra("supportCategoryId");
		mCateId = intent.getStringExtra("cateId");
        firstCateId = intent.getStringExtra("firstCateId");
		mThirdOptions = intent.getStringArrayListExtra("thirdOptions");
		mSelectCates = (ArrayList<Cate>) intent.getSerializableExtra("selectCates");
        mProfessional = intent.getStringExtra("professional");
        mProfessional = "";
		mProjectId = intent.getStringExtra("projectId");

		// Replacing null extras with empty lists lets later code use these fields without null
		// checks.
		if (mThirdOptions == null) {
			mThirdOptions = new ArrayList<String>();
		}

		if (mSelectCates == null) {
			mSelectCates = new ArrayList<Cate>();
		}

		// Shallow copy of the entry selection, compared with the current one in onBackPressed to
		// decide whether to ask before leaving.
		mSelectOldCates = (ArrayList<Cate>) mSelectCates.clone();

		mLeftCates = new ArrayList<Cate>();
		mRightCates = new ArrayList<Cate>();
		mProjectCateIds = new ArrayList<String>();

		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		View ivBack = findViewById(R.id.btnBack);
		Button btnConfirm = (Button) findViewById(R.id.btnTextRight);
		mLeftListView = (ListView) findViewById(R.id.firstList);
		mRightListView = (ListView) findViewById(R.id.secondList);
		mConfirmView = findViewById(R.id.view_confirm);

		if (mTvTitle != null) {
			mTvTitle.setText(getString(R.string.cate));
		}
		ivBack.setOnClickListener(this);
		ivBack.setVisibility(View.VISIBLE);

		btnConfirm.setVisibility(View.VISIBLE);
		btnConfirm.setOnClickListener(this);
		btnConfirm.setText(R.string.submit);

        findViewById(R.id.btnRight).setVisibility(View.GONE);

        etSearch = (EditText) findViewById(R.id.etSearch);
        findViewById(R.id.tvCancel).setOnClickListener(v -> onSearchCancelClicked(v));
        // After 300 ms without typing, each text change reloads on the main thread without a
        // dialog; RxBinding also emits the current text on subscription, so one such reload
        // follows the first load. The mapped string is only checked for null.
        RxTextView.textChanges(etSearch)
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<CharSequence, String>() {
                    @Override
                    public String call(CharSequence search) {
                        StringBuilder buffer = new StringBuilder(search);
                        return buffer.reverse().toString();
                    }
                })
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String search) {
                        if (search != null) {
                            isSearchContentChanged = true;
                            refreshData(false);
                        }
                    }
                });

        // A search entry opens a search-action instance with an empty cateId and no firstCateId;
        // mRightSelectedPosition is reset to -1 so onActivityResult reloads the left list instead
        // of updating one right row.
        if(!PublicFunctions.isStringNullOrEmpty(firstCateId)){
            findViewById(R.id.qpi_first_search).setVisibility(View.VISIBLE);
            findViewById(R.id.qpi_first_search).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mRightSelectedPosition = -1;
                    Intent intent = new Intent(ChooseCateActivity.this,ChooseCateActivity.class);
                    intent.setAction("search");
                    intent.putExtra("cateId","");
                    intent.putExtra("thirdOptions",mThirdOptions);
                    intent.putExtra("selectCates",mSelectCates);
                    intent.putExtra("supportCategoryId", mSupportCategoryId);
                    intent.putExtra("projectId", mProjectId);
                    intent.putExtra("professional", mProfessional);
                    startActivityForResult(intent, 1);
                }
            });

        }else{
            // Without firstCateId there is no left column: the right list and search box fill the
            // screen.
            mLeftListView.setVisibility(View.GONE);
            mConfirmView.setVisibility(View.GONE);
            findViewById(R.id.qpi_list_serach_layout).setVisibility(View.VISIBLE);
        }

		// The confirm button is wired only when no cateId is given; a one-category screen hides it
		// with the left column and returns its selection through onBackPressed.
		if (PublicFunctions.isStringNullOrEmpty(mCateId)) {
			findViewById(R.id.btn_confirm).setOnClickListener(this);
		} else {
            mLeftListView.setVisibility(View.GONE);
            mConfirmView.setVisibility(View.GONE);
            findViewById(R.id.qpi_list_serach_layout).setVisibility(View.VISIBLE);
		}
		mLeftAdapter = new FirstCateAdapter(this, mLeftCates);
		mLeftListView.setAdapter(mLeftAdapter);
		mLeftListView.setOnItemClickListener(this);

		mRightAdapter = new SecondCateAdapter(this, mRightCates);
		mRightListView.setAdapter(mRightAdapter);

		// Looks up the service code for the support category id; when no row matches, the code
		// stays null and the support condition is skipped by the queries.
		if (!PublicFunctions.isStringNullOrEmpty(mSupportCategoryId)) {
			Cursor supportCategoryCursor = getContentResolver().query(QPIPhoneProvider.SERVICE_URI, null, "serviceId=?", new String[] {mSupportCategoryId}, null);
			if (supportCategoryCursor != null) {
				if (supportCategoryCursor.moveToFirst()) {
					mSupportCategoryCode = supportCategoryCursor.getString(supportCategoryCursor.getColumnIndex("serviceCode"));
				}
				supportCategoryCursor.close();
			}
		}

		isCateProjectSupported = true;
		refreshData(true);
	}

    /**
     * Clearing the text also triggers the debounced reload, which then lists rows without the name
     * filter.
     */
    public void onSearchCancelClicked(View view) {
        PublicFunctions.resignKeyboard(this, etSearch);
        etSearch.setText("");
    }

    public void onSearchSelectIconClicked(View view){

    }

	/**
	 * The dialog is shown only when asked for, while the activity is alive and no dialog is
	 * already up; a new LoadCatesTask starts on every call.
	 */
	private void refreshData(boolean showProgress) {
		if (showProgress && !mActivity.isFinishing() && (mProgressDialog == null || (!mProgressDialog.isShowing()))) {
			mProgressDialog = PublicFunctions.showProgressDialog(this, -1, R.string.please_wait_for_a_sec, true, false, mProgressDialog);
		}
		new LoadCatesTask().execute();
	}

	@Override
	public void onBtnBackClicked(View v) {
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
	 * One load: getCursor and the row loop run in the background, and onPostExecute copies the
	 * results into the activity's lists and maps. Until then the results live in the task's own
	 * fields, so adapters never see a half-built list.
	 */
	private class LoadCatesTask extends AsyncTask<Void, Void, Cursor> {

		private String searchTerm;
		private List<Cate> cates;
        private Map<Integer, ArrayList<String>> firstOptionStatus;
        private Map<String,Boolean> secondOptionStatus;
        private Map<String, ArrayList<String>> thirdOptionStatus;

        @Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Read on the UI thread because views must not be touched from doInBackground.
			searchTerm = etSearch.getText().toString();
		}

		@Override
		protected Cursor doInBackground(Void... params) {
			cates = new ArrayList<Cate>();
            firstOptionStatus = new HashMap<Integer, ArrayList<String>>();
            secondOptionStatus = new HashMap<String, Boolean>();
            thirdOptionStatus = new HashMap<String, ArrayList<String>>();
			Cursor cursor = getCursor(params);
			Cate cate;
			if (cursor != null) {
				// getCursor closes its intermediate cursors but returns the last one open; it is
				// read to the end and closed here.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					cate = new Cate();
					cate.initWithCursor(cursor);
					cursor.moveToNext();
                    // Left-mode rows are kept unfiltered. In right mode, rows are kept only when
                    // findKeyInWord accepts the name for the term, but this check applies only
                    // while the search changed and is non-empty.
                    if (mLeftSelectedPosition == -1 && PublicFunctions.isStringNullOrEmpty(mCateId) && !PublicFunctions.isStringNullOrEmpty(firstCateId)) {
                        // 加入左侧列表
                        cates.add(cate);
                    } else {
                        // 加入右侧搜索列表
                        if (isSearchContentChanged && !PublicFunctions.isStringNullOrEmpty(searchTerm)) {
                            // 右侧搜索内容
                            if (PublicFunctions.findKeyInWord(cate.getCateName(), searchTerm)) {
                                cates.add(cate);
                            }
                        }
                        else{
                            cates.add(cate);
                        }
                    }
				}
				cursor.close();
			}

			// In left mode the flag maps are rebuilt after cates is complete, because loadData
			// looks up positions in it.
			if (mLeftSelectedPosition == -1 && PublicFunctions.isStringNullOrEmpty(mCateId) && !PublicFunctions.isStringNullOrEmpty(firstCateId)) {
                loadData();
            }
			// Results are handed over through the task fields, so the cursor result is always
			// null.
			return null;
		}

        /**
         * Chooses between the left-list query, which walks up from project categories to their
         * top-level ancestors, and the right-list query for one parent.
         */
        private Cursor getCursor(Void... params){
            Cursor cursor = null;
            if (mLeftSelectedPosition == -1 && PublicFunctions.isStringNullOrEmpty(mCateId) && !PublicFunctions.isStringNullOrEmpty(firstCateId)
                    && isCateProjectSupported) {
                // First pass: join rows matching the support, project and professional conditions;
                // their parents are collected once each and their own ids go into mProjectCateIds.
                String selection = "";
                List<String> cateFirstIds = new ArrayList<String>();
                if (!PublicFunctions.isStringNullOrEmpty(mSupportCategoryCode)) {
                    selection = "supportCategory LIKE '%" + mSupportCategoryCode + "%'";
                }
                if (!PublicFunctions.isStringNullOrEmpty(mProjectId)) {
                    if (selection.length() > 0) {
                        selection += " AND ";
                    }
                    selection += "projectId" + " ='" + mProjectId + "'";
                }
                if (!PublicFunctions.isStringNullOrEmpty(mProfessional)) {
                    if (selection.length() > 0) {
                        selection += " AND ";
                    }
                    selection += "professional='" + mProfessional + "'";
                }
                cursor = getContentResolver().query(QPIPhoneProvider.CATE_WITH_PROJECT_URI, null, selection, null, "qpi_cate.cateName asc ");

                if (cursor != null) {
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        String cateId = cursor.getString(cursor.getColumnIndex("cateParentId"));
                        if (!PublicFunctions.isStringNullOrEmpty(cateId)
                                    && !cateFirstIds.contains(cateId)) {
                            cateFirstIds.add(cateId);
                        }
                        mProjectCateIds.add(cursor.getString(cursor.getColumnIndex("cateId")));
                    }
                    cursor.close();
                }

                // No matching category means no parents to show; returning null leaves the left
                // list empty.
                if(cateFirstIds.size()==0){
                    return null;
                }

                // Second pass: the collected parents, whose own parents are collected the same
                // way. Example: leaf L under B under top T yields [B], then [T], with L and B
                // added to mProjectCateIds.
                selection = "";
                if (!PublicFunctions.isStringNullOrEmpty(mSupportCategoryCode)) {
                    selection = "supportCategory LIKE '%" + mSupportCategoryCode + "%'";
                }
                if (cateFirstIds.size() > 0) {
                    if (selection.length() > 0) {
                        selection += " AND ";
                    }
                    selection += "cateId IN ("
                            + PublicFunctions.getDBFilterString(cateFirstIds) + ")";
                }

                if (!PublicFunctions.isStringNullOrEmpty(mProfessional)) {
                    if (selection.length() > 0) {
                        selection += " AND ";
                    }
                    selection += "professional='" + mProfessional + "'";
                }

                Cursor secondCursor = getContentResolver().query(QPIPhoneProvider.CATE_URI, null, selection, null, "qpi_cate.cateName asc ");
                cateFirstIds.clear();
                if (secondCursor != null) {
                    secondCursor.moveToPosition(-1);
                    while (secondCursor.moveToNext()) {
                        String cateId = secondCursor.getString(secondCursor.getColumnIndex("cateParentId"));
                        if (!PublicFunctions.isStringNullOrEmpty(cateId)
                                && !cateFirstIds.contains(cateId)) {
                            cateFirstIds.add(cateId);
                        }
                        mProjectCateIds.add(secondCursor.getString(secondCursor.getColumnIndex("cateId")));
                    }
                    secondCursor.close();
                }

				// Final query: top-level rows with an empty parent, limited to the collected
				// grandparents; this cursor is the one returned.
				String cateSelection = "cateParentId = ''";
				if (!PublicFunctions.isStringNullOrEmpty(mProfessional)) {
					cateSelection = "cateParentId = '' AND professional='" + mProfessional + "'";
				}
				if (!PublicFunctions.isStringNullOrEmpty(mSupportCategoryCode)) {
					cateSelection = cateSelection + " AND supportCategory LIKE '%" + mSupportCategoryCode + "%'";
				}
				if (cateFirstIds.size() > 0) {
					cateSelection += " AND cateId IN ("
							+ PublicFunctions.getDBFilterString(cateFirstIds) + ")";
				}
				cursor = getContentResolver().query(QPIPhoneProvider.CATE_URI, null, cateSelection, null, "cateName asc ");
            }
            else{
                // Parent for the right list: the selected left row, overridden by mCateId when
                // given.
                String topCateId = "";
                if (mLeftSelectedPosition != -1) {
                    topCateId = mLeftCates.get(mLeftSelectedPosition).getCateId();
                }
                if (!PublicFunctions.isStringNullOrEmpty(mCateId)) {
                    topCateId = mCateId;
                }

                String selection = "cateParentId='" + topCateId + "'";
                // No parent means top-level rows, whose parent is empty or null. Under the search
                // action it instead means every row with a parent that is not itself top-level, so
                // second-level rows drop out and deeper ones remain.
                if (PublicFunctions.isStringNullOrEmpty(topCateId)) {
                    selection = "(cateParentId='' OR cateParentId IS NULL)";
					if(mAction!=null&&mAction.equals("search")){
						selection = "cateParentId <>'' AND cateParentId IS NOT NULL AND cateParentId NOT IN ("+"select cateId from qpi_cate where " + selection+")";
					}
                }

                if (!PublicFunctions.isStringNullOrEmpty(mProfessional)) {
                    selection += " AND professional='" + mProfessional + "'";
                }

                if (!PublicFunctions.isStringNullOrEmpty(mSupportCategoryCode)) {
                    selection = selection + " AND supportCategory LIKE '%" + mSupportCategoryCode + "%'";
                }

                // Non-empty only after this instance has loaded its own left list, so a new child
                // screen is not narrowed by it.
                if (mProjectCateIds.size() > 0) {
                    selection += " AND qpi_cate.cateId IN ("
                            + PublicFunctions.getDBFilterString(mProjectCateIds) + ")";
                }

                // The join query names qpi_cate_project.cateId explicitly and adds the cost
                // columns; with isCateProjectSupported set in init, this branch is the one taken.
                if (isCateProjectSupported) {
                    if (!PublicFunctions.isStringNullOrEmpty(mProjectId)) {
                        selection += " AND projectId" + " ='" + mProjectId + "'";
                    }

                    cursor = getContentResolver().query(QPIPhoneProvider.CATE_WITH_PROJECT_URI,
                            new String[]{"qpi_cate_project.cateId", "cateName", "cateParentId", "supportCategory",
                                    "qpi_cate_project.manHour", "qpi_cate_project.labourCost",
                                    "qpi_cate_project.materialCost", "qpi_cate_project.machineCost"},
                            selection, null, "cateName asc ");
                } else {
                    cursor = getContentResolver().query(QPIPhoneProvider.CATE_URI, null, selection, null, "cateName asc ");
                }
            }
            return cursor;
        }

        /**
         * Rebuilds the three maps from mSelectCates, the selected leaves. Each leaf's parent is
         * loaded once by id and cached in firstCates; the leaf name goes under the parent name.
         * Then each parent is flagged and listed under the left position of its own parent.
         * Example: leaves A1 and A2 under A and B1 under B, with A and B under the top row at
         * position 2, give third {A:[A1,A2], B:[B1]}, second {A:true, B:true}, first {2:[A,B]}.
         */
        private void loadData() {
			if (mSelectCates == null) {
				return;
			}
            List<Cate> firstCates = new ArrayList<Cate>();
			for (Cate cate : mSelectCates) {
				Cate cateObj = new Cate();
				cateObj.setCateId(cate.getCateParentId());
				// The lookup Cate carries only an id, so matches here depend on how Cate equality
				// treats the id.
				if (!firstCates.contains(cateObj)) {
					Cursor cursor = getContentResolver().query(QPIPhoneProvider.CATE_URI, null, "cateId=?", new String[] { cate.getCateParentId() }, null);
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							cateObj.initWithCursor(cursor);
							firstCates.add(cateObj);
						}
						cursor.close();
					}
				} else {
					cateObj = firstCates.get(firstCates.indexOf(cateObj));
				}

                ArrayList<String> cateTHlist = thirdOptionStatus.get(cateObj.getCateName());
				if(cateTHlist == null){
					cateTHlist = new ArrayList<String>();
				}
				cateTHlist.add(cate.getCateName());

				thirdOptionStatus.put(cateObj.getCateName(), cateTHlist);
			}
			for(Cate cate:firstCates){
				secondOptionStatus.put(cate.getCateName(), true);

                Cate cateObj = new Cate();
				cateObj.setCateId(cate.getCateParentId());
                // A parent absent from the loaded left list gives position -1, so its names land
                // under key -1, which no row shows.
                int position = cates.indexOf(cateObj);
                ArrayList<String> list = firstOptionStatus.get(position);
                if(list == null){
                    list = new ArrayList<String>();
                }
                list.add(cate.getCateName());
                firstOptionStatus.put(position, list);
            }
        }

		@Override
		protected void onPostExecute(Cursor result) {
			super.onPostExecute(result);
            // Left-mode results replace the left list and all three maps; otherwise only the right
            // list is replaced.
            if (mLeftSelectedPosition == -1 && PublicFunctions.isStringNullOrEmpty(mCateId) && !PublicFunctions.isStringNullOrEmpty(firstCateId)) {
                mLeftCates.clear();
                mLeftCates.addAll(cates);

                mFirstOptionStatus.clear();
                mFirstOptionStatus.putAll(firstOptionStatus);
                mSecondOptionStatus.clear();
                mSecondOptionStatus.putAll(secondOptionStatus);
                mThirdOptionStatus.clear();
                mThirdOptionStatus.putAll(thirdOptionStatus);
            }
            else{
                mRightCates.clear();
                mRightCates.addAll(cates);
            }

			if (isSearchContentChanged) {
				// 重置搜索内容变化状态
				isSearchContentChanged = false;
			}

            // After a left load, the row for firstCateId is opened by calling onItemClick
            // directly; that starts the right-list load, and the dialog stays up until that load
            // ends. If the row is absent, the dialog is closed here.
            boolean hasFirstSelectOption = false;
			if (mLeftSelectedPosition == -1&&PublicFunctions.isStringNullOrEmpty(mCateId)) {
                mLeftAdapter.notifyDataSetChanged();
                if (!PublicFunctions.isStringNullOrEmpty(firstCateId)) {
                    Cate cate = new Cate();
                    cate.setCateId(firstCateId);
                    int firstPosition = mLeftCates.indexOf(cate);
                    if(firstPosition>-1){
                        hasFirstSelectOption = true;
                        onItemClick(mLeftListView,null,firstPosition,0);
                    }
                }

                if(!hasFirstSelectOption){
                    if (!mActivity.isFinishing() && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }
			} else {
				// Right-list loads close the dialog and redraw the right rows.
				if (!mActivity.isFinishing() && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
                mRightAdapter.notifyDataSetChanged();
			}
			mRightAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Draws left rows: the selected row gets the highlight background and no flag, and other rows
	 * show the flag when mFirstOptionStatus lists names under their position. getItem returns the
	 * position, not the Cate.
	 */
	private class FirstCateAdapter extends BaseAdapter {

		private List<Cate> cates;
		private Context mContext;

		public FirstCateAdapter(Context context, List<Cate> cates) {
			mContext = context;
			this.cates = cates;
		}

		@Override
		public int getCount() {
			return cates.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.list_left_item, null);
				// Rows are inflated without a parent, so the 60 dp height is set here as list
				// layout params.
				convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PublicFunctions.dp2px(mContext, 60)));
			}
			TextView textView = (TextView) convertView.findViewById(R.id.tv_name);
			textView.setText(cates.get(position).getCateName());
			View flagView = convertView.findViewById(R.id.iv_flag);
			if (mLeftSelectedPosition == position) {
				flagView.setVisibility(View.INVISIBLE);
				convertView.setBackgroundResource(R.drawable.task_list_filter_category_select_indicator);
			} else {
                if(mFirstOptionStatus.containsKey(position)&&mFirstOptionStatus.get(position).size()>0){
                    flagView.setVisibility(View.VISIBLE);
                }
                else{
                    flagView.setVisibility(View.INVISIBLE);
                }
				convertView.setBackgroundResource(R.color.transparent);
			}
			return convertView;
		}

	}

	/**
	 * Each bind picks one of two row styles from mCateId and firstCateId. On the two-level screen
	 * a row shows a flag and opens a child screen on tap; otherwise it shows a checkbox tied to
	 * mThirdOptions by name.
	 */
	private class SecondCateAdapter extends BaseAdapter {

		private List<Cate> cates;
		private Context mContext;

		public SecondCateAdapter(Context context, List<Cate> cates) {
			mContext = context;
			this.cates = cates;
		}

		@Override
		public int getCount() {
			return cates.size();
		}

		@Override
		public Object getItem(int position) {
			return cates.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.list_right_item, null);
				holder.mNameText = (TextView) convertView.findViewById(R.id.tv_name);
				holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.chkbox_filter_option);
				holder.mFlagView = convertView.findViewById(R.id.iv_flag);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Cate cate = cates.get(position);
			final String cateName = cate.getCateName();
			holder.mNameText.setText(cateName);
            final ViewHolder viewHolder = holder;
            if(PublicFunctions.isStringNullOrEmpty(mCateId)&&!PublicFunctions.isStringNullOrEmpty(firstCateId)) {
                if(mSecondOptionStatus.containsKey(cateName)){
                    viewHolder.mFlagView.setVisibility(mSecondOptionStatus.get(cateName) ? View.VISIBLE : View.INVISIBLE);
                }
                else{
                    viewHolder.mFlagView.setVisibility(View.INVISIBLE);
                }
                viewHolder.mCheckBox.setVisibility(View.GONE);
            }
            else {
                // Checked state is set on every bind because recycled rows keep the previous row's
                // state.
                if (mThirdOptions.contains(cateName)) {
                    viewHolder.mCheckBox.setChecked(true);
                } else {
                    viewHolder.mCheckBox.setChecked(false);
                }
                viewHolder.mFlagView.setVisibility(View.GONE);
            }

			// A listener for this position is set on every bind, replacing the one left by the
			// recycled row.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    mRightSelectedPosition = position;
					if (PublicFunctions.isStringNullOrEmpty(mCateId) && !PublicFunctions.isStringNullOrEmpty(firstCateId)) {
						// The child gets the names already chosen under this row, or null, which
						// its init turns into an empty list; mRightSelectedPosition tells
						// onActivityResult which row to update.
						mThirdOptions = mThirdOptionStatus.get(cate.getCateName());
						Intent intent = new Intent(mContext, ChooseCateActivity.class);
						intent.putExtra("cateId", cate.getCateId());
						intent.putExtra("thirdOptions", mThirdOptions);
						intent.putExtra("selectCates", mSelectCates);
						intent.putExtra("supportCategoryId", mSupportCategoryId);
						intent.putExtra("projectId", mProjectId);
						intent.putExtra("professional", mProfessional);
						startActivityForResult(intent, 1);
					} else {
						// The row click toggles the checkbox; a name goes into mThirdOptions only
						// once, and a Cate goes into mSelectCates only once by equality.
						boolean isChecked = !viewHolder.mCheckBox.isChecked();
						viewHolder.mCheckBox.setChecked(isChecked);
						if (isChecked) {
							if (!mThirdOptions.contains(cate.getCateName())) {
								mThirdOptions.add(cate.getCateName());
							}
							if (!mSelectCates.contains(cate)) {
								mSelectCates.add(cate);
							}
						} else {
							mThirdOptions.remove(cate.getCateName());
							mSelectCates.remove(cate);
						}
					}
				}
			});

			return convertView;
		}

		class ViewHolder {
			private TextView mNameText;
			private CheckBox mCheckBox;
			private View mFlagView;
		}
	}

	/**
	 * Only left-row taps are handled here, since right rows have their own listeners. Setting the
	 * position before refreshData makes the task load this row's children into the right list, and
	 * the empty entry gives the position a key.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == mLeftListView) {
			mLeftSelectedPosition = position;
			mLeftAdapter.notifyDataSetChanged();

            if (!mFirstOptionStatus.containsKey(position)) {
                mFirstOptionStatus.put(position,new ArrayList<>());
            }
            refreshData(true);
        }
	}

    private boolean isSubmitting;
	private void doSelect() {
		// Confirming returns isSubmit true only on a search-action screen.
		doSelect("search".equals(mAction));
	}

    /**
     * Returns the selection as the result and finishes. isSubmitting ignores repeated calls while
     * initCateIdList runs for each selected Cate in the background, and is cleared before
     * finishing.
     */
    private void doSelect(final boolean isSubmit){
        if (isSubmitting) {
            return;
        }
        isSubmitting = true;
        new AsyncTask<Void,Void,Void>(){

            @Override
            protected Void doInBackground(Void... voids) {
                for (Cate cate : mSelectCates) {
                    cate.initCateIdList();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                isSubmitting = false;
                Intent intent = new Intent();
                intent.putExtra("selectCates", mSelectCates);
                intent.putExtra("isSubmit", isSubmit);
                intent.putExtra("thirdOptions", mThirdOptions);
                setResult(RESULT_OK, intent);
                finish();
            }
        }.execute();
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_confirm) {
			doSelect();
		} else if (id == R.id.btnBack) {
			onBackPressed();
		} else if (id == R.id.btnTextRight) {
			// Clears every selection and flag on this screen.
			mFirstOptionStatus.clear();
            mSecondOptionStatus.clear();
            mThirdOptionStatus.clear();
            mThirdOptions = new ArrayList<String>();
            mSelectCates.clear();
            mLeftAdapter.notifyDataSetChanged();
            mRightAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBackPressed() {
        // Screens without firstCateId return their selection on back without submitting, so the
        // caller's onActivityResult can merge it. The two-level screen finishes without a result,
        // asking first when the selection changed.
        if(PublicFunctions.isStringNullOrEmpty(firstCateId)){
            doSelect(false);
        }
        else {
            // 选中项目有变化时询问是否放弃编辑
            boolean changed = true;
            // The sets count as unchanged when both are empty, or when sizes match and each
            // current Cate is in the old copy. Example: old [A1,B1] and current [A1,C1] have equal
            // sizes, but C1 is not in the old copy, so the dialog asks.
            if (mSelectCates.size() == 0 && mSelectOldCates.size() == 0) {
                changed = false;
            } else if (mSelectCates.size() == mSelectOldCates.size()) {
                changed = false;
                for (int i = 0; i < mSelectCates.size(); i++) {
                    if (!mSelectOldCates.contains(mSelectCates.get(i))) {
                        changed = true;
                        break;
                    }
                }
            }
            if (changed) {
                new MessageDialog(this, getString(R.string.whether_quit_current_edit), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).show();
            } else {
                finish();
            }
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 comes from every child this screen starts; the child's lists replace this
		// screen's own.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK && data != null) {
                mThirdOptions = data.getStringArrayListExtra("thirdOptions");
                mSelectCates = (ArrayList<Cate>) data.getSerializableExtra("selectCates");
                // When a child submitted, this screen returns at once, and doSelect passes
                // isSubmit on only if this screen also has the search action.
                if(data.getBooleanExtra("isSubmit",false)){
                    doSelect();
                }else{
                    // The right list may have been reloaded to fewer rows since the tap, so an
                    // index past its end is ignored.
                    if(mRightCates.size()<=mRightSelectedPosition){
                        return;
                    }
                    // After a row tap, the child's names are stored under that row's name. The row
                    // name is then added to or removed from the left row's list, and its flag is
                    // set by whether any names came back.
                    if (mRightSelectedPosition > -1) {
                        String cateName = mRightCates.get(mRightSelectedPosition).getCateName();
                        mThirdOptionStatus.put(cateName, mThirdOptions);
                        if (mLeftSelectedPosition > -1) {
                            ArrayList<String> cateNames = mFirstOptionStatus.get(mLeftSelectedPosition);
                            if (cateNames == null) {
                                cateNames = new ArrayList<String>();
                            }
                            if (mThirdOptions != null && mThirdOptions.size() > 0) {
                                // 三级节点添加标志
                                if (!cateNames.contains(cateName)) {
                                    cateNames.add(cateName);
                                }
                                mSecondOptionStatus.put(cateName, true);
                            } else {
                                // 三级节点去除标志
                                cateNames.remove(cateName);
                                mSecondOptionStatus.put(cateName, false);
                            }
                            // 一级节点添加或去除标志
                            mFirstOptionStatus.put(mLeftSelectedPosition, cateNames);
                            mLeftAdapter.notifyDataSetChanged();
                        }
                        mRightAdapter.notifyDataSetChanged();
                    }
                    else{
                        // Returning from the search screen gives no single row to update, so the
                        // left list and all maps are reloaded from the new mSelectCates, which
                        // also reopens firstCateId.
                        mLeftSelectedPosition = -1;
                        new LoadCatesTask().execute();
                    }
                }
			}
		}
	}

}
