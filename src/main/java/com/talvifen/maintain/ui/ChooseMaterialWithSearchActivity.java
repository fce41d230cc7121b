/*
 * Lets the user tick materials (store goods) for one project from a searchable single list and
 * hands the ticked goods back to the calling screen. On creation it reads the project, the
 * preselected goods and an optional store from the intent. It then runs a background query through
 * the content provider that joins inventory goods with the current user's project goods, filling
 * both the shown list and an unfiltered copy. Typing in the search box starts a second task that
 * filters that copy in memory instead of querying again. Both tasks rebuild mThirdOptions from the
 * srgIds of mSelectGoods. The adapter ticks any row whose srgId is in mThirdOptions, and a row tap
 * adds the good to both lists or removes it from both.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The first list, the confirm view and both right buttons are hidden in init, so only the search
 * box and the second list are used.
 */
@SuppressLint("UseSparseArrays")
public class ChooseMaterialWithSearchActivity extends BaseFlingActivity
        implements OnClickListener, OnItemClickListener {
    private ListView mRightListView;

    private TextView mTvTitle;

    private Button mBtnRight;

    private BaseAdapter mRightAdapter;

    /**
     * Holds the srgIds of the ticked goods; the adapter reads it to decide each row's checkbox, so
     * it must stay in step with mSelectGoods.
     */
    private ArrayList<String> mThirdOptions = new ArrayList<String>();

    /**
     * The adapter is given this same list instance, so the tasks clear and refill it in place
     * rather than assigning a new list.
     */
    private List<StoreGoodInfor> mRightGoods;

    private ProgressDialog mProgressDialog;

    private Activity mActivity;

    /**
     * Optional store; when set it narrows the first query to that store and its id and name are
     * copied onto every loaded good.
     */
    private StoreGoodInfor mStore;

    private String mUserId;

    private String mProjectId;

    /**
     * Comma-separated, quoted goodIds from the first query, reused in the second query's IN
     * clause; ids A and B become 'A','B'.
     */
    private StringBuilder mGoodIds;

    /**
     * Goods currently chosen; this is what the result intent returns as selectGoods.
     */
    private ArrayList<StoreGoodInfor> mSelectGoods = new ArrayList<StoreGoodInfor>();

    /**
     * Copy of the starting selection, compared against mSelectGoods in onBackPressed to detect
     * edits.
     */
    private ArrayList<StoreGoodInfor> mSelectOldGoods = new ArrayList<StoreGoodInfor>();

    private EditText etSearch;

    /**
     * Unfiltered goods from a database load made with an empty search term; the in-memory search
     * filters this list.
     */
    private List<StoreGoodInfor> goodsSave = new ArrayList<StoreGoodInfor>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_cate);
        init();
    }

    private void init() {
        mActivity = this;
        // The user id comes from application storage and defaults to an empty string when missing.
        mUserId = QPIApplication.getString("userId", "");
        mGoodIds = new StringBuilder();

        Intent intent = getIntent();
        mProjectId = intent.getStringExtra("projectId");
        // Both extras may be absent, so the null checks below replace them with empty lists before
        // anything iterates them.
        mThirdOptions = intent.getStringArrayListExtra("thirdOptions");
        mSelectGoods = intent.getParcelableArrayListExtra("selectGoods");
        mStore = intent.getParcelableExtra("store");

        if (mThirdOptions == null) {
            mThirdOptions = new ArrayList<String>();
        }
        if (null == mSelectGoods) {
            mSelectGoods = new ArrayList<StoreGoodInfor>();
        }

        // ArrayList.clone is shallow: the list is copied but the goods inside are the same
        // objects.
        mSelectOldGoods = (ArrayList<StoreGoodInfor>) mSelectGoods.clone();

        mRightGoods = new ArrayList<StoreGoodInfor>();

        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        mBtnRight = (Button) findViewById(R.id.btnTextRight);

        mRightListView = (ListView) findViewById(R.id.secondList);

        if (mTvTitle != null) {
            mTvTitle.setText(getString(R.string.material_category));
        }

        // Because this button stays hidden, onBackPressed always takes its first branch and
        // returns the current selection.
        mBtnRight.setVisibility(View.GONE);
        mBtnRight.setOnClickListener(this);
        mBtnRight.setText(R.string.submit);

        findViewById(R.id.btnRight).setVisibility(View.GONE);
        findViewById(R.id.firstList).setVisibility(View.GONE);
        findViewById(R.id.view_confirm).setVisibility(View.GONE);

        etSearch = (EditText) findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(textWatcher);
        // Clearing the text on cancel fires the text watcher, which reruns the in-memory filter.
        findViewById(R.id.tvCancel).setOnClickListener(v -> onSearchCancelClicked(v));

        View searchLayout = findViewById(R.id.qpi_list_serach_layout);
        searchLayout.setVisibility(View.VISIBLE);

        // The adapter shares mRightGoods, so later notifyDataSetChanged calls pick up whatever the
        // tasks put there.
        mRightAdapter = new SecondGoodAdapter(this, mRightGoods);

        mRightListView.setAdapter(mRightAdapter);

        // The database load must run first, because the search task only filters goods this load
        // stored in goodsSave.
        loadGoodList();
    }

    /**
     * Remembers the text before each edit so the filter task runs only when the text really
     * changed, not on a no-op change.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        String textBeforeChanged = null;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            textBeforeChanged = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String textAfterChanged = s.toString();
            if (textAfterChanged != null && !textAfterChanged.equals(textBeforeChanged)) {
                loadGoodListWithoutDb();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public void onSearchSelectIconClicked(View v) {

    }

    /**
     * Hides the keyboard, then empties the box; the empty term makes the filter task restore the
     * whole saved list.
     */
    public void onSearchCancelClicked(View v) {
        PublicFunctions.resignKeyboard(this, etSearch);
        etSearch.setText("");
    }

    private void loadGoodListWithoutDb() {
        new LoadStoreGoodsWithoutDbTask().execute();
    }

    /**
     * String.valueOf turns a null into the text null before escaping; sqlEscapeString wraps the
     * value in single quotes and doubles inner ones, so O'Neil becomes 'O''Neil'.
     */
    private static String quote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Filters the goods loaded earlier by the current search term without querying the database.
     */
    private class LoadStoreGoodsWithoutDbTask extends AsyncTask<Void, Void, Void> {

        /**
         * Read in onPreExecute, which runs on the UI thread, so the view is never touched from the
         * background thread.
         */
        String searchTerm;

        List<StoreGoodInfor> goods = new ArrayList<StoreGoodInfor>();

        List<String> thirdOptions = new ArrayList<String>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            searchTerm = etSearch.getText().toString();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Rebuilds the ticked srgIds from the current selection so the list and the checkboxes
            // agree after filtering.
            for (StoreGoodInfor ecgi : mSelectGoods) {
                thirdOptions.add(ecgi.getSrgId());
            }
            // A good matches when its name or its standard contains the term, as decided by
            // findKeyInWord.
            for (StoreGoodInfor good : goodsSave) {
                if (PublicFunctions.findKeyInWord(good.getGoodName(), searchTerm)
                        || PublicFunctions.findKeyInWord(good.getStandard(), searchTerm)) {
                    goods.add(good);
                }
            }
            // An empty term discards the matches and shows every saved good instead.
            if ("".equals(searchTerm)) {
                goods.clear();
                goods.addAll(goodsSave);
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // onPostExecute runs on the UI thread, so the shared lists are replaced here before
            // the adapter is told to redraw.
            mRightGoods.clear();
            mRightGoods.addAll(goods);
            mThirdOptions.clear();
            mThirdOptions.addAll(thirdOptions);

            mRightAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the wait dialog only when the activity is still alive and no dialog is already
     * showing, passing the old dialog to the helper.
     */
    private void loadGoodList() {
        if ((!mActivity.isFinishing() && (mProgressDialog == null || !mProgressDialog
                .isShowing()))) {
            mProgressDialog = PublicFunctions.showProgressDialog(this, -1,
                    R.string.please_wait_for_a_sec, true, false, mProgressDialog);
        }
        new LoadStoreGoodsTask().execute();
    }

    /**
     * Loads goods in two steps: first the ids of goods the project still has in stock, then one
     * row per srgId with price.
     */
    private class LoadStoreGoodsTask extends AsyncTask<Void, Void, Cursor> {
        private List<StoreGoodInfor> goods;
        private ArrayList<String> thirdOptions;
        private String searchTerm;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            searchTerm = etSearch.getText().toString();
        }

        @Override
        protected Cursor doInBackground(Void... params) {
            goods = new ArrayList<StoreGoodInfor>();
            thirdOptions = new ArrayList<String>();

            String[] projection = new String[]{
                    "ig.*",
                    "pg.projectId",
                    "pg.projectName",
                    "pg.number",
                    "pg.storeId"
            };

            // The provider takes the joined table expression as the first selection argument
            StringBuilder join = new StringBuilder();
            join.append("inventory_good")
                    .append(" ig ")
                    .append("INNER JOIN ")
                    .append("project_good")
                    .append(" pg ")
                    .append("ON (ig.goodId=")
                    .append("pg")
                    .append(".").append("goodId")
                    .append(" AND ")
                    .append("pg")
                    .append(".").append("userId")
                    .append("=")
                    .append(quote(mUserId))
                    .append(")");

            // Rows must belong to this project and, when a store was passed, to that store.
            String selection = "projectId" + "=" + quote(mProjectId);

            String orderBy = null;

            if (mStore != null) {
                selection += " AND " + "storeId" + " = " + quote(mStore.getStoreId());
            }

            // Only goods whose stored number, cast to an integer, is above zero are kept.
            selection += " AND CAST(" + "number" + " as int) > 0";

            // mGoodIds is a field that outlives one run, so it is emptied before new ids are
            // appended.
            mGoodIds.delete(0, mGoodIds.length());
            Cursor goodIdCursor = getContentResolver().query(
                    QPIPhoneProvider.STORE_INVENTORY_PROJECT_GOOD_URI,
                    projection,
                    selection,
                    new String[]{join.toString()},
                    orderBy);
            if (goodIdCursor != null) {
                // Placing the cursor before the first row lets the moveToNext loop visit every
                // row, starting at the first.
                goodIdCursor.moveToPosition(-1);
                while (goodIdCursor.moveToNext()) {
                    String goodId = goodIdCursor.getString(goodIdCursor.getColumnIndex("goodId"));
                    if (mGoodIds.length() > 0) {
                        mGoodIds.append(",");
                    }
                    mGoodIds.append(quote(goodId));
                }
                goodIdCursor.close();
            }
            String inIds = "inventory_good"
                    + "." + "goodId"
                    + " IN "
                    + "(" + mGoodIds.toString() + ")";
            String[] projections = new String[]{
                    "inventory_good" + ".*",
                    "project_good" + "." + "price",
                    "project_good" + "." + "srgId"

            };
            String sortOrder = null;

            // Limits the second query to this user's project goods whose ids came from the first
            // query.
            String whereSql = " WHERE "
                    + "project_good"
                    + "." + "userId"
                    + " = " + quote(mUserId)
                    + "  and "
                    + "project_good"
                    + "." + "goodId"
                    + " IN "
                    + "(" + mGoodIds.toString() + ")";

            String table = "project_good" + " LEFT JOIN ";
            // The full statement goes in the selection arguments with a null selection; GROUP BY
            // srgId yields one row per srgId, and rows with no inventory match or no positive
            // number are dropped.
            String sql = table + "inventory_good" + " ON ("
                    + "project_good" + "." + "goodId" + " = "
                    + "inventory_good" + "." + "goodId"
                    + ") "
                    + whereSql
                    + "and "
                    + "inventory_good"
                    + "." + "goodId"
                    + " IS NOT NULL and cast(" + "project_good" + "." + "number"
                    + " as numeric) > 0 GROUP BY " + "project_good" + "." + "srgId";
            Cursor cursor = getContentResolver().query(
                    QPIPhoneProvider.STORE_INVENTORY_PROJECT_GOOD_URI,
                    projections,
                    null,
                    new String[]{sql},
                    sortOrder);

            if (cursor != null) {
                // On an empty cursor isAfterLast is already true after moveToFirst, so the loop
                // body never runs.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    StoreGoodInfor good = new StoreGoodInfor();
                    good.setGoodId(cursor.getString(cursor.getColumnIndex("goodId")));
                    good.setGoodNo(cursor.getString(cursor.getColumnIndex("goodNo")));
                    good.setGoodName(cursor.getString(cursor.getColumnIndex("goodName")));
                    good.setCategoryId(cursor.getString(cursor.getColumnIndex("categoryId")));
                    good.setCategoryName(cursor.getString(cursor.getColumnIndex("categoryName")));
                    good.setPlace(cursor.getString(cursor.getColumnIndex("place")));
                    good.setStandard(cursor.getString(cursor.getColumnIndex("standard")));
                    good.setComments(cursor.getString(cursor.getColumnIndex("comments")));
                    good.setUnit(cursor.getString(cursor.getColumnIndex("unit")));
                    good.setPrice(cursor.getString(cursor.getColumnIndex("price")));
                    good.setSrgId(cursor.getString(cursor.getColumnIndex("srgId")));

                    if (mStore != null) {
                        good.setStoreId(mStore.getStoreId());
                        good.setStoreName(mStore.getStoreName());
                    }
                    // The cursor moves on before the filter check; the good has already been read,
                    // so this order is harmless.
                    cursor.moveToNext();
                    // With a search term only matches are shown and goodsSave is left untouched;
                    // with an empty term every good goes to both lists.
                    if (!PublicFunctions.isStringNullOrEmpty(searchTerm)) {
                        if (PublicFunctions.findKeyInWord(good.getGoodName(), searchTerm)
                                || PublicFunctions.findKeyInWord(good.getStandard(), searchTerm)) {
                            goods.add(good);
                        }
                    } else {
                        goods.add(good);
                        goodsSave.add(good);
                    }
                }
                cursor.close();
            }
            // Runs on the background thread and fills thirdOptions for onPostExecute to copy.
            loadData();
            return null;
        }

        /**
         * Collects the srgId of every selected good so the checkboxes reflect the incoming
         * selection.
         */
        private void loadData() {
            if (mSelectGoods == null) {
                return;
            }

            Iterator<StoreGoodInfor> selectGoodInfor = mSelectGoods.iterator();
            while (selectGoodInfor.hasNext()) {
                StoreGoodInfor srgId = selectGoodInfor.next();
                thirdOptions.add(srgId.getSrgId());
            }
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);

            mRightGoods.clear();
            mRightGoods.addAll(goods);
            mThirdOptions.clear();
            mThirdOptions.addAll(thirdOptions);

            // The dialog is closed only while the activity is not finishing and it is still
            // showing.
            if (!mActivity.isFinishing() && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mRightAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBtnBackClicked(View v) {
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;

            // Returns only the chosen goods; this path is reachable only if the hidden submit
            // button is made visible.
            case R.id.btnTextRight:
                Intent intent = new Intent();
                intent.putExtra("selectGoods", mSelectGoods);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // With the submit button hidden, back returns both the ticked srgIds and the chosen goods
        // with RESULT_OK.
        if (mBtnRight.getVisibility() == View.GONE) {
            Intent intent = new Intent();
            intent.putExtra("thirdOptions", mThirdOptions);
            intent.putExtra("selectGoods", mSelectGoods);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // Compares the selection with the starting copy: old [A,B] and new [B,A] match, while
            // new [A,C] counts as changed since C is not in the old list; contains relies on
            // StoreGoodInfor.equals.
            boolean isSelectionChanged = true;
            if (mSelectGoods.size() == 0 && mSelectOldGoods.size() == 0) {
                isSelectionChanged = false;
            } else if (mSelectGoods.size() == mSelectOldGoods.size()) {
                isSelectionChanged = false;
                for (int i = 0; i < mSelectGoods.size(); i++) {
                    if (!mSelectOldGoods.contains(mSelectGoods.get(i))) {
                        isSelectionChanged = true;
                        break;
                    }
                }
            }
            if (!isSelectionChanged) {
                // Unchanged selection: the original intent goes back as the result, so the caller
                // gets its own extras again.
                setResult(RESULT_OK, getIntent());
                finish();
                return;
            }
            // Asks before leaving; confirming returns the original intent, so the edits are
            // dropped.
            new MessageDialog(this, getString(R.string.whether_quit_current_edit),
                    new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            setResult(RESULT_OK, getIntent());
                            finish();
                        }
                    }).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    private class SecondGoodAdapter extends BaseAdapter {
        private List<StoreGoodInfor> goodInfos;
        private Context mContext;


        public SecondGoodAdapter(Context context, List<StoreGoodInfor> goodInfos) {
            mContext = context;
            this.goodInfos = goodInfos;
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
            // The item id is just the row position, not a good id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated with a null parent, so the row's own layout root is used without parent
                // layout params.
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.list_right_item, null);
                holder.mNameText = (TextView) convertView.findViewById(R.id.tv_name);
                holder.mCheckBox = (CheckBox) convertView
                        .findViewById(R.id.chkbox_filter_option);
                holder.mFlagView = convertView.findViewById(R.id.iv_flag);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final StoreGoodInfor goodInfor = goodInfos.get(position);
            // String concatenation gives, for name Pipe, standard DN20 and price 12.5, the label
            // PipeDN20（¥12.5）; a null part appears as the text null.
            holder.mNameText.setText(goodInfor.getGoodName() + goodInfor.getStandard() + "（¥" + goodInfor.getPrice() + "）");
            // The checkbox is set on every bind, so a recycled row never keeps the state of the
            // good it showed before.
            if (mThirdOptions.contains(goodInfor.getSrgId())) {
                holder.mCheckBox.setChecked(true);
            } else {
                holder.mCheckBox.setChecked(false);
            }
            holder.mFlagView.setVisibility(View.GONE);

            // A final copy lets the click listener reach the holder of this row.
            final ViewHolder tempViewHolder = holder;
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap anywhere on the row flips the checkbox, and both selection lists
                    // follow the new state.
                    boolean checked = !tempViewHolder.mCheckBox.isChecked();
                    tempViewHolder.mCheckBox.setChecked(checked);
                    if (checked) {
                        // The contains check stops a good from being added twice when its srgId is
                        // already ticked.
                        if (!mThirdOptions.contains(goodInfor.getSrgId())) {
                            mThirdOptions.add(goodInfor.getSrgId());
                            mSelectGoods.add(goodInfor);
                        }
                    } else {
                        // Removes the srgId by value and the good by equals, keeping both lists in
                        // step.
                        mThirdOptions.remove(goodInfor.getSrgId());
                        mSelectGoods.remove(goodInfor);
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches the row's views in the row's tag so findViewById runs only when a row is first
         * inflated.
         */
        class ViewHolder {
            private TextView mNameText;
            private CheckBox mCheckBox;
            private View mFlagView;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a still-showing wait dialog when the activity is destroyed without finishing.
        if (!mActivity.isFinishing() && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * No request results are handled here; the call is only passed to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
