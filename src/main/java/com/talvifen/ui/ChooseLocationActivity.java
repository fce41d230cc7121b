/*
 * Runs a screen where the user picks a building location one level at a time, with each level
 * shown as a crumb in a horizontal row and the level's choices shown in a grid. The intent
 * supplies the level labels, the starting step and any values already chosen. Each load runs a
 * DataLoader that reads the distinct values of one level from the building provider, filtered by
 * the project and by the values chosen above it. Picking a value fills the crumb and advances
 * mCurrentStep; picking the last level or the public-area row ends the screen with the chosen
 * values as "returnData". The state shared by the click handlers, the loader and the adapter is
 * mCurrentStep, chooseField, chooseMap and the two data lists, and loaddata must run after any
 * change to them for the grid to match.
 */
package com.talvifen.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.building.QPIBuildingTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as its own crumb click listener, grid item listener and sync-message receiver, so all
 * navigation goes through the methods below on the main thread.
 */
public class ChooseLocationActivity extends BaseActivity implements
        SyncMessageDistribution.OnSyncMessageReceivedListener, View.OnClickListener,
        AdapterView.OnItemClickListener {

    private LinearLayout mContainer;
    /**
     * Grid that lists the candidates for the current step, fed by mDatas through MyAdapter.
     */
    private GridView lv;
    /**
     * Rows the grid shows now: either the last full load or a search-filtered copy of it, and in
     * both cases the public-area entry is the last row.
     */
    private ArrayList<String> mDatas = new ArrayList<String>();
    private MyAdapter adapter;
    private TextView mTvTitle;
    private TextView mTvSync;
    private String mUserId;

    private String mProjectId;
    private HorizontalScrollView scrollview;
    /**
     * One crumb per hint, in hint order, so index i is the crumb for step i + 1.
     */
    private ArrayList<EditText> allView = new ArrayList<EditText>();

    /**
     * Level labels from the intent, used both as crumb hints and as the keys of chooseMap.
     */
    private String[] buildAddressHint;
    private int STEP_ARRAY[];
    /**
     * 1-based level being chosen now; doInBackground maps 1 through 6 to the compound, street,
     * block, unit, floor and room columns.
     */
    private int mCurrentStep = 1;
    /**
     * Chosen values by level, index i holding step i + 1; this list is what the screen returns as
     * "returnData".
     */
    private ArrayList<String> chooseField = new ArrayList<String>();
    /**
     * Chosen values keyed by hint label, read by the selection builders to filter the next query.
     */
    private HashMap<String, String> chooseMap = new HashMap<String, String>();

    /**
     * Created with this activity as both context and listener, so its sync messages arrive in
     * handleMessage.
     */
    private QPIBuildingTool tools;
    private ProgressDialog mProgressDialog;

    /**
     * Crumb that was last tapped or moved to; a second tap on this same crumb turns it into a
     * search box.
     */
    private EditText mLastChosedView;
    /**
     * Text the grid is being filtered by: null after moving to another level, an empty string
     * after the search box is cleared, otherwise the typed text.
     */
    private String mSearchField = null;
    /**
     * Loader started most recently; onPostExecute drops results from any other loader.
     */
    private DataLoader mLoader;
    /**
     * Full result of the last finished load, kept so the search filter can narrow it without
     * querying again.
     */
    private ArrayList<String> mAllDatas = new ArrayList<String>();
    /**
     * Created on the first search and then reused for every crumb.
     */
    private TextWatcher mSearchWatcher;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose);

        // mUserId is only read here in this class.
        mUserId = QPIApplication.getString("userId", "");

        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        if (mTvTitle != null) {
            mTvTitle.setText(getString(R.string.choose_building_house));
        }

        scrollview = (HorizontalScrollView) findViewById(R.id.scrollview);

        // The dialog cannot be dismissed by the user; only the loader and handleMessage close it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);

        // Passes this activity twice, as context and as the sync listener that receives
        // handleMessage calls.
        tools = new QPIBuildingTool(this, this);

        mTvSync = (TextView) findViewById(R.id.btnTextRight);
        mTvSync.setVisibility(View.VISIBLE);
        mTvSync.setText(R.string.synchronization);
        mTvSync.setOnClickListener(new View.OnClickListener() {
            // Bound to the main looper, so the result posted from the sync thread reaches
            // handleMessage on the UI thread.
            private Handler mHandler = new Handler(
                    Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Turns the message code into the -100 case of handleMessage, with true only
                    // when the sync thread sent 1.
                    ChooseLocationActivity.this.handleMessage(-100, "", msg.what == 1);
                }
            };

            @Override
            public void onClick(View v) {
                // A sync needs a project id; without one only a toast is shown and nothing is
                // loaded.
                if (PublicFunctions.isStringNullOrEmpty(mProjectId)) {
                    Toast.makeText(
                            ChooseLocationActivity.this,
                            getResources().getString(R.string.item)
                                    + getResources().getString(
                                    R.string.not_null), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // The provider sync runs on a plain thread so the click does not block the UI;
                    // its only result is the 1 or 0 sent to mHandler.
                    new Thread() {
                        @Override
                        public void run() {
                            boolean done = tools
                                    .loadBuildingStuffByProjectId(mProjectId);
                            mHandler.sendEmptyMessage(done ? 1 : 0);
                        }
                    }.start();
                }
            }
        });

        mContainer = (LinearLayout) findViewById(R.id.container);
        lv = (GridView) findViewById(R.id.lv);
        adapter = new MyAdapter();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);

        Intent intent = getIntent();
        // Starting level, 1 by default; it decides how many of the passed values are kept below.
        int step = intent.getIntExtra("STEP", 1);
        mProjectId = intent.getStringExtra("projectId");
        buildAddressHint = intent
                .getStringArrayExtra("buildAddressHint");

        if (buildAddressHint != null && buildAddressHint.length > 0) {
            // Step numbers are 1..n, one per hint, so STEP_ARRAY[i] == i + 1. Each instance
            // builds its own table in onCreate.
            STEP_ARRAY = new int[buildAddressHint.length];
            for (int i = 0; i < STEP_ARRAY.length; i++) {
                STEP_ARRAY[i] = i + 1;
            }

            // allView is filled only here, in hint order, so its size equals the hint count.
            allView.clear();

            int textSize = (int) getResources().getDimension(
                    R.dimen.qpi_detail_textsize);

            for (int i = 0; i < buildAddressHint.length; i++) {
                EditText tv = new EditText(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(PublicFunctions.dp2px(this, 8),
                        PublicFunctions.dp2px(this, 8),
                        PublicFunctions.dp2px(this, 8),
                        PublicFunctions.dp2px(this, 8));
                tv.setLayoutParams(params);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                tv.setTextColor(getResources().getColor(R.color.white));
                tv.setHint(buildAddressHint[i]);
                tv.setHintTextColor(getResources().getColor(R.color.white));
                tv.setSingleLine(true);
                tv.setBackgroundResource(R.drawable.gray_arrow);
                tv.setMinHeight(PublicFunctions.dp2px(this, 30));
                // The tag is the crumb's index, which onClick uses to find the crumb and its step.
                tv.setTag(i);
                // Crumbs start out not focusable, so a tap counts as a click; canEditAndSearch
                // makes a crumb editable only on a second tap.
                tv.setFocusable(false);
                tv.setFocusableInTouchMode(false);
                tv.setOnClickListener(this);
                tv.setPadding(PublicFunctions.dp2px(this, 10),
                        PublicFunctions.dp2px(this, 5),
                        PublicFunctions.dp2px(this, 10),
                        PublicFunctions.dp2px(this, 5));
                allView.add(tv);
                mContainer.addView(tv);
            }
        }

        ArrayList<String> chooseField1 = null;

        // The caller is expected to pass the chosen values under "chooseField", one per level from
        // the top.
        chooseField1 = (ArrayList<String>) intent
                .getSerializableExtra("chooseField");

        // Taken while mCurrentStep is still 1, so the first crumb is the starting crumb whatever
        // step was passed.
        mLastChosedView = allView.get(mCurrentStep - 1);

        // A list holding one empty string is treated as having no values at all.
        if (chooseField1.size() == 1
                && PublicFunctions.isStringNullOrEmpty(chooseField1.get(0))) {
            chooseField1.clear();
        }

        // Keeps at most step values; for example with step 3 and values [A, B, C, D], D is
        // dropped, leaving [A, B, C].
        while (chooseField1 != null && chooseField1.size() > step) {
            chooseField1.remove(chooseField1.size() - 1);
        }

        // From here on mCurrentStep is the step passed in the intent.
        mCurrentStep = step;
        chooseField.clear();
        chooseField.addAll(chooseField1);

        // Index i of chooseField is paired with hint i, so chooseField must not be longer than
        // buildAddressHint.
        for (int i = 0; i < chooseField.size(); i++) {
            chooseMap.put(buildAddressHint[i], chooseField.get(i));
        }

        // Runs one index past the chosen values so the last pass marks the active crumb: with
        // nothing chosen the first crumb gets the clicked first arrow, and otherwise crumb size -
        // 1 gets the clicked middle arrow after the earlier crumbs get the normal arrows.
        for (int i = 0; i <= chooseField.size(); i++) {
            if (i < chooseField.size()) {
                allView.get(i).setText(chooseField.get(i));
            }
            if (i == 0 && i != chooseField.size()) {
                allView.get(i).setBackgroundResource(R.drawable.first_arrow);
            } else if (i == 0 && i == chooseField.size()) {
                allView.get(i)
                        .setBackgroundResource(R.drawable.first_arrow_clicked);
            } else if (i == chooseField.size()) {
                allView.get(i - 1).setBackgroundResource(
                        R.drawable.mid_arrow_clicked);
            } else {
                allView.get(i).setBackgroundResource(R.drawable.mid_arrow);
            }
        }

        // Removes values at index mCurrentStep - 1 and above and clears those crumbs; with step 3
        // and values [A, B, C], C is removed.
        judgeStepAndField();

        // Shows the candidates for the starting step.
        loaddata();

    }

    @SuppressLint("NewApi")
    private void loaddata() {
        // Each call makes a new loader, and since the loader reads the step and selection when it
        // is built, the state must be updated before calling this.
        DataLoader loader = new DataLoader();
        mLoader = loader;
        // The thread-pool executor lets loads overlap. Only the load started last replaces
        // mDatas when it finishes.
        loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Loads the distinct values of one level from the building provider, adds the public-area row
     * at the end and publishes the list to the grid only if it is still the latest load.
     */
    private class DataLoader extends AsyncTask<Void, Void, List<String>> {

        // The step and the query are taken on the main thread when the loader is created.
        private final int mStep = mCurrentStep;
        /**
         * Built from chooseMap and mCurrentStep at construction, so later changes to either do not
         * affect this load.
         */
        private final String mSelection = getSelection(new StringBuffer()).toString();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Closes any dialog left open by an earlier load before showing it with the loading
            // message.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            mProgressDialog.setMessage(getString(R.string.pushmsg_center_load_more_ongoing_text));
            mProgressDialog.show();

        }

        @Override
        protected List<String> doInBackground(Void... params) {

            StringBuffer sbSelection = new StringBuffer();

            Cursor cursor = null;

            List<String> data = new ArrayList<String>();

            // Each case reads one column, and a step outside 1 to 6 runs no query, so the result
            // is just the public-area row.
            switch (mStep) {

                case 1:
                    cursor = getContentResolver()
                            .query(QPIPhoneProvider.BUILDING_URI,
                                    new String[]{"compoundName"},
                                    mSelection, null,
                                    null);

                    // Values keep the order the cursor returns them in, and an empty or null
                    // cursor gives no values.
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            String compoundName = cursor
                                    .getString(cursor
                                            .getColumnIndex("compoundName"));
                            // A null column value becomes an empty string, so rows with no value
                            // at this level show as one blank entry.
                            if (compoundName == null) {
                                compoundName = "";
                            }

                            // Drops repeated names with a linear search, so each distinct value
                            // appears once.
                            if (!data.contains(compoundName)) {
                                data.add(compoundName);
                            }

                            cursor.moveToNext();
                        }

                    }

                    break;
                case 2:
                    cursor = getContentResolver()
                            .query(QPIPhoneProvider.BUILDING_URI,
                                    new String[]{"streetName"},
                                    mSelection, null,
                                    null);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            String streetName = cursor
                                    .getString(cursor
                                            .getColumnIndex("streetName"));

                            if (streetName == null) {
                                streetName = "";
                            }

                            if (!data.contains(streetName)) {
                                data.add(streetName);
                            }
                            cursor.moveToNext();
                        }
                    }
                    break;
                case 3:
                    cursor = getContentResolver()
                            .query(QPIPhoneProvider.BUILDING_URI,
                                    new String[]{"blockName"},
                                    mSelection, null,
                                    null);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            String blockName = cursor
                                    .getString(cursor
                                            .getColumnIndex("blockName"));

                            if (blockName == null) {
                                blockName = "";
                            }

                            if (!data.contains(blockName)) {
                                data.add(blockName);
                            }
                            cursor.moveToNext();
                        }
                    }
                    break;
                case 4:
                    cursor = getContentResolver()
                            .query(QPIPhoneProvider.BUILDING_URI,
                                    new String[]{"unitName"},
                                    mSelection, null,
                                    null);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            String unitName = cursor
                                    .getString(cursor
                                            .getColumnIndex("unitName"));
                            if (unitName == null) {
                                unitName = "";
                            }

                            if (!data.contains(unitName)) {
                                data.add(unitName);
                            }

                            cursor.moveToNext();
                        }

                    }

                    break;
                case 5:
                    cursor = getContentResolver()
                            .query(QPIPhoneProvider.BUILDING_URI,
                                    new String[]{"floorName"},
                                    mSelection, null,
                                    null);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            String floorName = cursor
                                    .getString(cursor
                                            .getColumnIndex("floorName"));
                            if (floorName == null) {
                                floorName = "";
                            }

                            if (!data.contains(floorName)) {
                                data.add(floorName);
                            }

                            cursor.moveToNext();
                        }
                    }

                    break;
                // The room step queries with a null projection, which returns all columns, then
                // reads only roomName.
                case 6:
                    cursor = getContentResolver().query(
                            QPIPhoneProvider.BUILDING_URI, null,
                            mSelection, null, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            String roomName = cursor
                                    .getString(cursor
                                            .getColumnIndex("roomName"));
                            if (roomName == null) {
                                roomName = "";
                            }

                            if (!data.contains(roomName)) {
                                data.add(roomName);
                            }

                            cursor.moveToNext();
                        }
                    }
                    break;
            }
            // One close covers every case, since only one query runs per load.
            if (cursor != null) {
                cursor.close();
            }
            // The public-area row is always added last; the adapter, onItemClick, itemClick and
            // the search filter all rely on it being the final element.
            data.add(getResources()
                    .getString(R.string.public_area));
            return data;
        }

        // 转义单引号，避免名称中的引号破坏查询条件
        private String escape(String value) {
            // A null value stays null, so a null project id becomes the text 'null' in the
            // selection; a name like O'Neil becomes O''Neil.
            return value == null ? null : value.replace("'", "''");
        }

        /**
         * Appends the filters for the levels below the current step. A floorName filter is added
         * only past the floor step.
         */
        private StringBuffer getSelectionStr(StringBuffer sbSelection) {

            // Reads chooseMap with literal keys, so these filters apply only when the intent's
            // hint labels equal these strings.
            if (mCurrentStep > 2 && chooseMap.get("院区") != null) {

                sbSelection.append(" and ");

                sbSelection.append("compoundName="
                        + "'"
                        + escape(chooseMap.get("院区") == null ? ""
                        : chooseMap.get("院区")) + "'");
            }

            if (mCurrentStep > 3 && chooseMap.get("街道") != null) {
                sbSelection.append(" and ");
                sbSelection.append("streetName="
                        + "'"
                        + escape(chooseMap.get("街道") == null ? ""
                        : chooseMap.get("街道")) + "'");
            }
            if (mCurrentStep > 4 && chooseMap.get("楼栋") != null) {
                sbSelection.append(" and ");
                sbSelection.append("blockName="
                        + "'"
                        + escape(chooseMap.get("楼栋") == null ? ""
                        : chooseMap.get("楼栋")) + "'");
            }
            if (mCurrentStep > 5 && chooseMap.get("单元") != null) {
                sbSelection.append(" and ");
                sbSelection.append("unitName=" + "'"
                        + escape(chooseMap.get("单元") == null ? "" : chooseMap.get("单元"))
                        + "'");
            }
            if (mCurrentStep > 6 && chooseMap.get("楼层") != null) {
                sbSelection.append(" and ");
                sbSelection.append("floorName="
                        + "'"
                        + escape(chooseMap.get("楼层") == null ? ""
                        : chooseMap.get("楼层")) + "'");
            }
            return sbSelection;

        }

        /**
         * Builds the WHERE clause from the project and the chosen values of each level above
         * mCurrentStep, stopping at the current level; for example step 2 with project P and
         * compound C gives projectId='P' and compoundName='C'.
         */
        private StringBuffer getSelection(StringBuffer sbSelection) {

            // The project filter is always first, so every later condition starts with " and ".
            sbSelection.append("projectId" + "='" + escape(mProjectId)
                    + "'");

            // At step 1 only the project filter applies, since getSelectionStr adds nothing when
            // mCurrentStep is 1.
            if (mCurrentStep == 1) {
                return getSelectionStr(sbSelection);
            }
            // A level without a value in chooseMap adds no condition, so the query then spans
            // every value of that level.
            if (chooseMap.get("院区") != null) {

                sbSelection.append(" and ");

                sbSelection.append("compoundName="
                        + "'"
                        + escape(chooseMap.get("院区") == null ? ""
                        : chooseMap.get("院区")) + "'");
            }

            if (mCurrentStep == 2) {
                return getSelectionStr(sbSelection);
            }
            if (chooseMap.get("街道") != null) {
                sbSelection.append(" and ");
                sbSelection.append("streetName="
                        + "'"
                        + escape(chooseMap.get("街道") == null ? ""
                        : chooseMap.get("街道")) + "'");
            }
            if (mCurrentStep == 3) {
                return getSelectionStr(sbSelection);
            }
            if (chooseMap.get("楼栋") != null) {
                sbSelection.append(" and ");
                sbSelection.append("blockName="
                        + "'"
                        + escape(chooseMap.get("楼栋") == null ? ""
                        : chooseMap.get("楼栋")) + "'");
            }
            if (mCurrentStep == 4) {
                return getSelectionStr(sbSelection);
            }
            if (chooseMap.get("单元") != null) {
                sbSelection.append(" and ");
                sbSelection.append("unitName=" + "'"
                        + escape(chooseMap.get("单元") == null ? "" : chooseMap.get("单元"))
                        + "'");
            }
            if (mCurrentStep == 5) {
                return getSelectionStr(sbSelection);
            }
            if (chooseMap.get("楼层") != null) {
                sbSelection.append(" and ");
                sbSelection.append("floorName="
                        + "'"
                        + escape(chooseMap.get("楼层") == null ? ""
                        : chooseMap.get("楼层")) + "'");
            }

            return sbSelection;

        }

        @Override
        protected void onPostExecute(List<String> result) {
            super.onPostExecute(result);

            // A result from a loader replaced by a later loaddata call is ignored, and so is its
            // dialog, which the newer loader handles.
            if (result == null || this != mLoader) {
                return;
            }
            // The full list is copied to mAllDatas before display, so the search filter always
            // starts from the unfiltered load.
            mAllDatas.clear();
            mAllDatas.addAll(result);
            mDatas.clear();
            mDatas.addAll(result);
            adapter.notifyDataSetChanged();
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }

            // Two rows with an empty first value means this level has only blank entries besides
            // the public area, so the level is skipped automatically.
            if (result.size() == 2 && "".equals(result.get(0))) {

                // On any level but the last, this selects the blank value as if row 0 were tapped
                // and moves to the next level, which starts another load.
                for (int i = 0; i < STEP_ARRAY.length - 1; i++) {
                    if (mCurrentStep == STEP_ARRAY[i]) {
                        itemClick(allView.get(i), buildAddressHint[i], i, 0,
                                STEP_ARRAY[i + 1], allView.get(i + 1));
                        return;
                    }
                }
                // On the last level the blank value is stored in this level's slot and the screen
                // returns at once.
                if (mCurrentStep == STEP_ARRAY[STEP_ARRAY.length - 1]) {
                    // Replaces any value already in this level's slot instead of inserting next to
                    // it.
                    if (chooseField.size() > mCurrentStep - 1) {
                        chooseField.remove(mCurrentStep - 1);
                    }
                    chooseField.add(mCurrentStep - 1, "");

                    Intent i = new Intent();
                    i.putExtra("returnData", chooseField);
                    setResult(RESULT_OK, i);
                    finish();
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        // The tag set in onCreate is the crumb index, and the step for that crumb is index + 1.
        int index = (Integer) v.getTag();
        click(allView.get(index), STEP_ARRAY[index]);

    }

    /**
     * Handles a crumb tap for the given step: a crumb ahead of the current level only reloads, a
     * crumb behind it rolls the selection back to that level, and a tap on the active crumb twice
     * enables searching.
     */
    @SuppressLint("NewApi")
    private void click(EditText v, int step) {
        // Prunes values at or past the current level before comparing steps, so chooseField holds
        // only the levels above mCurrentStep.
        judgeStepAndField();

        // Crumbs ahead of the current level cannot be jumped to; the tap only refreshes the
        // current list.
        if (step > mCurrentStep) {
            loaddata();
            return;
        } else if (step < mCurrentStep) {
            // Crumb index for the tapped step, which is also its slot in chooseField.
            int index = step - 1;
            // A level that was skipped with a blank value cannot be reopened.
            if ("".equals(chooseField.get(index))) {
                return;
            }
            // Moving back discards every value from the tapped level down, through the second
            // judgeStepAndField call.
            mCurrentStep = step;
            judgeStepAndField();
            // Repaints all crumbs: those before the tapped one get normal arrows, the tapped one
            // the clicked arrow and those after it the gray arrow.
            for (int i = 0; i < allView.size(); i++) {
                if (i == 0 && i != index) {
                    // 第一个view
                    allView.get(0).setBackgroundResource(R.drawable.first_arrow);
                } else if (i == 0 && i == index) {
                    // 第一个view 是点击状态
                    allView.get(0).setBackgroundResource(
                            R.drawable.first_arrow_clicked);
                } else if (i == index) {
                    // 不是第0个是点击状态
                    allView.get(i).setBackgroundResource(
                            R.drawable.mid_arrow_clicked);
                } else if (i < index) {
                    // 其余view走这里
                    allView.get(i).setBackgroundResource(R.drawable.mid_arrow);
                } else {
                    allView.get(i).setBackgroundResource(R.drawable.gray_arrow);
                }
            }

            // Loads the candidates for the level just reopened; the focus handling below may start
            // a second load, and only the later one is shown.
            loaddata();
        }

        // Tapping a different crumb locks the previous one, clears any search and reloads, while a
        // second tap on the same crumb opens it for typing.
        if (mLastChosedView != v) {
            mLastChosedView.setFocusable(false);
            mLastChosedView.setFocusableInTouchMode(false);
            mLastChosedView = v;
            mSearchField = null;
            loaddata();
        } else {
            canEditAndSearch((EditText) v);
        }

    }

    /**
     * Makes the crumb editable and attaches the shared search watcher, so typing filters the grid
     * for the current level.
     */
    @SuppressLint("NewApi")
    private void canEditAndSearch(EditText v) {
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        // One watcher is shared by the crumbs, and a crumb carries it at most once.
        mSearchWatcher = mSearchWatcher != null ? mSearchWatcher : new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // Clearing the text reloads from the provider, which also ends the highlighting
            // because mSearchField is empty.
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    mSearchField = "";
                    loaddata();
                } else {

                    // Filters the last loaded list, leaving out its public-area entry. Clearing
                    // the text reloads the full list. The match ignores case using the
                    // default locale.
                    mSearchField = s.toString();

                    List<String> newDatas = new ArrayList<String>();
                    // The max keeps the range valid when mAllDatas is empty; for example with [A1,
                    // B2, a3, public area] and the text "a", the filtered rows are A1 and a3.
                    for (String data : mAllDatas.subList(0, Math.max(0, mAllDatas.size() - 1))) {
                        if (data.toUpperCase(Locale.getDefault()).contains(
                                mSearchField.toUpperCase(Locale.getDefault()))) {
                            newDatas.add(data);
                        }
                    }
                    // The public-area row is appended again so it stays the last row while
                    // searching.
                    newDatas.add(getString(R.string.public_area));
                    mDatas.clear();
                    mDatas.addAll(newDatas);
                    adapter.notifyDataSetChanged();

                }
            }
        };
        // Removing first keeps the watcher registered only once on a crumb tapped several times.
        v.removeTextChangedListener(mSearchWatcher);
        v.addTextChangedListener(mSearchWatcher);
    }

    /**
     * Cuts chooseField down to the levels above mCurrentStep and clears the text of each crumb
     * whose value is dropped; chooseMap is left as it is, since the selection builders read only
     * the keys for levels above the current step.
     */
    private void judgeStepAndField() {

        // Goes from the end so removing by index does not shift the entries still to be checked.
        for (int i = chooseField.size() - 1; i >= 0; i--) {
            if (i >= mCurrentStep - 1) {
                chooseField.remove(i);

                allView.get(i).setText(null);
            }
        }

    }

    /**
     * Shows mDatas as text rows, coloring the last row as the public area and highlighting the
     * search text when one is set.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder = null;
            // Reuses recycled rows through the ViewHolder so each row is inflated only once.
            if (convertView == null) {
                holder = new ViewHolder();
                view = View.inflate(ChooseLocationActivity.this,
                        R.layout.item_tv, null);
                holder.tv = (TextView) view.findViewById(R.id.tv);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            }

            String data = mDatas.get(position);

            // The last row is always the public-area entry, so it gets its own color and every
            // other row is black.
            if (position == mDatas.size() - 1) {
                // 代表公共区域
                holder.tv.setTextColor(getResources().getColor(
                        R.color.build_address_foot_color));
            } else {
                holder.tv.setTextColor(getResources().getColor(
                        R.color.black));
            }
            // Highlights only while mSearchField has text; null or empty shows the plain value.
            if (!TextUtils.isEmpty(mSearchField)) {
                SpannableString title = matcherSearchTitle(Color.RED, data,
                        mSearchField);
                holder.tv.setText(title);
            } else {
                holder.tv.setText(data);
            }

            return view;
        }

        class ViewHolder {
            public TextView tv;
        }
    }

    /**
     * Handles a tap on a grid row: before the last level it moves to the next crumb, and on the
     * last level it returns the selection.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // Finds the crumb for the current step and passes it together with the next crumb and the
        // next step number.
        for (int i = 0; i < STEP_ARRAY.length - 1; i++) {
            if (mCurrentStep == STEP_ARRAY[i]) {
                itemClick(allView.get(i), buildAddressHint[i], i, position,
                        STEP_ARRAY[i + 1], allView.get(i + 1));

                return;
            }
        }
        // On the last level the public-area row is stored as an empty value and any other row
        // stores its text.
        if (mCurrentStep == STEP_ARRAY[STEP_ARRAY.length - 1]) {
            String value = position == mDatas.size() - 1 ? "" : mDatas
                    .get(position);

            // Replaces this level's slot if it already has a value, otherwise appends one.
            if (chooseField.size() > mCurrentStep - 1) {
                chooseField.remove(mCurrentStep - 1);
            }
            chooseField.add(mCurrentStep - 1, value);

            Intent i = new Intent();
            i.putExtra("returnData", chooseField);
            setResult(RESULT_OK, i);
            finish();
        }
    }

    /**
     * Stores the tapped row as the value of the crumb at the given position and advances to
     * nextStep, or ends the screen with a blank value when the public-area row is tapped.
     */
    @SuppressLint("NewApi")
    private void itemClick(EditText cv, String key, int position, int item,
                           int nextStep, EditText nextView) {

        // 跳转之前 取消当前输入框的可编辑状态
        cv.setFocusable(false);
        cv.setFocusableInTouchMode(false);

        // The last row is the public area: its level gets an empty value at index nextStep - 2 and
        // the screen returns at once.
        if (item == mDatas.size() - 1) {

            // nextStep - 2 is this level's slot; for example with nextStep 3, slot 1 is replaced
            // when the list already has two entries.
            if (chooseField.size() >= nextStep - 1) {
                chooseField.remove(nextStep - 2);
            }
            chooseField.add(nextStep - 2, "");
            // finish

            Intent i = new Intent();
            i.putExtra("returnData", chooseField);
            setResult(RESULT_OK, i);
            finish();
            return;
        }

        // The hint label is the key, which lets the selection builders filter the next level by
        // this value.
        chooseMap.put(key, mDatas.get(item));

        String value = mDatas.get(item);

        // Detached before setText so writing the chosen value does not run the search filter and
        // reload.
        cv.removeTextChangedListener(mSearchWatcher);
        cv.setText(value);

        // The chosen crumb gets the plain arrow, and the next crumb, if there is one, gets the
        // clicked arrow.
        if (position == 0) {
            allView.get(position).setBackgroundResource(R.drawable.first_arrow);
        } else {
            allView.get(position).setBackgroundResource(R.drawable.mid_arrow);
        }

        if (allView.size() > position + 1) {
            allView.get(position + 1).setBackgroundResource(
                    R.drawable.mid_arrow_clicked);
        }
        // Scrolls so the crumb starts about one crumb width from the left edge; for example a
        // crumb at x 300 with width 120 scrolls to 180, and HorizontalScrollView keeps the
        // position within its content.
        scrollview.scrollTo((int) cv.getX() - cv.getWidth(), 0);

        // Replaces this level's existing value or appends it, keeping chooseField in level order.
        if (chooseField.size() >= nextStep - 1) {
            chooseField.remove(nextStep - 2);
        }
        chooseField.add(nextStep - 2, value);

        // The step and the last crumb are updated before loaddata, since the new loader reads them
        // when it is built.
        mCurrentStep = nextStep;
        mLastChosedView = nextView;
        mSearchField = null;
        loaddata();
    }

    /**
     * Returns the text with every occurrence of the keyword colored in the given color, or an
     * empty span for empty text.
     */
    public static SpannableString matcherSearchTitle(int color, String text,
                                                     String keyword) {
        if (TextUtils.isEmpty(text)) {
            return new SpannableString("");
        }

        SpannableString s = new SpannableString(text);
        // Quoting makes characters such as dots or brackets in the typed text match literally, and
        // the match is case-sensitive.
        Pattern p = Pattern.compile(Pattern.quote(keyword));
        Matcher m = p.matcher(s);
        // Each match gets its own span, so "aa" in "aaaa" is colored twice, with matches that do
        // not overlap.
        while (m.find()) {
            int start = m.start();
            int end = m.end();

            s.setSpan(new ForegroundColorSpan(color), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        return s;
    }

    /**
     * The back button closes without setting a result.
     */
    @Override
    public void onBtnBackClicked(View view) {
        finish();
    }

    @Override
    public void onBtnRightClicked(View view) {

    }

    /**
     * Receives the sync result posted with code -100 and the tool's message 98, always on the main
     * thread.
     */
    @Override
    public void handleMessage(int what, String arg, Object obj) {
        switch (what) {
            // obj is the Boolean from the sync thread; on failure the network check decides which
            // message is shown.
            case -100:
                mProgressDialog.dismiss();
                if (obj != null && (Boolean) obj) {
                    Toast.makeText(this, R.string.syc_successfully,
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (PublicFunctions.isNetworkAvailable(this)) {
                        Toast.makeText(this, R.string.syc_failed,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, R.string.no_network,
                                Toast.LENGTH_SHORT).show();
                    }

                }
                // Reloads in every case, so the grid reflects whatever the sync wrote to the
                // provider.
                loaddata();
                break;
            // Shows the dialog with the authorized-building message, closing any earlier one
            // first; the next loader or sync result closes it.
            case 98:
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                mProgressDialog
                        .setMessage(getString(R.string.load_authorized_building));
                mProgressDialog.show();
                break;

        }

    }
}
