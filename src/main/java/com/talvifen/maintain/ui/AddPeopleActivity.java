/*
 * Lets the user pick people from a list and returns the picks to the caller. Normally the list is
 * paged from a remote endpoint by LoadPeopleThread: pull-down reloads page 1, pull-up fetches the
 * next page, and a keyword search replaces the list. When the "isFromInspect" extra is true,
 * LoadUsersTask fills the list from a local content provider query instead. Both tasks refill
 * mPeopleList in place, and the adapter holds that same list. Selection is kept in two parallel
 * lists, mSelectedList and mSelectedPeopleNames, and checkboxes are drawn from the names.
 */
package com.talvifen.maintain.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.equipment.screen.DensityHelper;
import com.talvifen.equipment.widget.activity.base.BaseActivity;
import com.talvifen.equipment.widget.view.CommonTitle;
import com.talvifen.model.User;
import com.talvifen.net.HttpUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.pulltorefresh.PullToRefreshBase;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.XMLParseTool;

import java.io.IOException;
import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.xmlpull.v1.XmlPullParserException;

public class AddPeopleActivity extends BaseActivity {
    private TextView btSearch;
    private EditText searchText;
    private ListView mListView;
    private String mUserId;
    private String mRepairOrderId, mProjectId;
    private Context mContext;
    private ProgressDialog mProgressDialog = null;
    private PullToRefreshListView listviewChoosen;
    /**
     * 1-based page index sent as startIndex. Pull-down sets it to 1, pull-up increments it before
     * the request, and a failed pull-up decrements it back.
     */
    private int page = 1;
    /**
     * Rows shown by the adapter. ListViewAdapter is given this same instance, so it is cleared and
     * refilled in place rather than reassigned.
     */
    private List<User> mPeopleList;
    /**
     * People chosen so far, returned on submit. It starts from the "selectedPeople" extra when one
     * is given.
     */
    private List<User> mSelectedList;
    /**
     * Names of the selected people, kept in step with mSelectedList. The adapter sets each
     * checkbox from this list, so a selection is matched by name, not by user object.
     */
    private List<String> mSelectedPeopleNames;
    private boolean isFromInspect = false;
    /**
     * Value matched against the personType column in the local query. It is fixed at "1" here.
     */
    private String personType = "1";

    private ListViewAdapter mAdapter;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_add_people);
    }

    @Override
    protected void initView() {
        mContext = this;
        mPeopleList = new ArrayList<>();
        mSelectedPeopleNames = new ArrayList<>();
        // Id of the current user, used later by removeSelf to drop that user from fetched results.
        // It is empty when none is stored.
        mUserId = QPIApplication.sharedPreferences.getString("userId", "");
        Intent intent = this.getIntent();
        // getExtras() must be non-null here, so the caller has to send at least one extra. A
        // missing id is concatenated into the request URLs as the text "null".
        mRepairOrderId = (String) intent.getExtras().get("repairOrderId");
        mProjectId = (String) intent.getExtras().get("projectId");
        isFromInspect = intent.getExtras().getBoolean("isFromInspect", false);
        mSelectedList = (List<User>) intent.getSerializableExtra("selectedPeople");
        if (mSelectedList == null) {
            mSelectedList = new ArrayList<>();
        }
        // Seeds the name list so people already chosen show as checked on the first draw.
        for (User user : mSelectedList) {
            mSelectedPeopleNames.add(user.getUserName());
        }
        setupView();
    }

    @Override
    protected void initEvent() {

    }

    private void setupView() {
        CommonTitle title = findViewById(R.id.ct_cp_title);
        title.getLlBack().setOnClickListener(v -> finish());
        title.setCanRightClick(true);
        TextView rightView = new TextView(this);
        rightView.setText(R.string.equip_submit);
        rightView.setTextColor(getResourceColor(R.color.equip_white));
        rightView.setTextSize(DensityHelper.pt2sp(this, 16.0F));
        rightView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        RelativeLayout.LayoutParams rightViewLP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rightViewLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        title.getRlRight().addView(rightView, rightViewLP);
        // The whole right area of the title acts as the submit button.
        title.getRlRight().setOnClickListener(this::onBtnRightClicked);
        searchText = findViewById(R.id.etSearch);
        btSearch = findViewById(R.id.tvSearch);
        btSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inspect mode searches the local provider with trimmed text and no network check.
                // Otherwise a search needs a network and sends the untrimmed text.
                if (isFromInspect) {
                    new LoadUsersTask().execute(searchText.getText().toString().trim());
                } else {
                    if (PublicFunctions.checkNetwork(mContext)) {
                        String keyName = searchText.getText().toString();
                        // A request carrying keyName replaces the whole list in onPostExecute
                        // instead of appending a page. The name goes as a parameter, which is
                        // encoded once, so "&" or "=" in it stay in the name.
                        String url = "http://203.0.113.10:5905/qpi/page/ebei/sync_SyncMaintainTask_findDulistKeyTI.do?taskId=" + mRepairOrderId + "&projectId=" + mProjectId + "&keyName=";
                        LoadPeopleThread task = new LoadPeopleThread(url);
                        // Setting mKeyName makes doInBackground send it as a request parameter.
                        // The URL's trailing "keyName=" is what onPostExecute checks to replace
                        // the list rather than merge.
                        task.mKeyName = keyName;
                        task.execute();
                    }
                }
            }
        });
        listviewChoosen = findViewById(R.id.listChoosen);
        // Paging is wired up only for the remote list. The local list is loaded in one query and
        // has pull refresh disabled.
        if (!isFromInspect) {
            listviewChoosen.setScrollLoadEnabled(true);
            listviewChoosen.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Resets paging before the request, so onPostExecute sees page 1 and clears
                    // the list before merging.
                    page = 1;
                    String url = "http://203.0.113.10:5905/qpi/page/ebei/sync_SyncMaintainTask_findDulistKeyTI.do?taskId=" + mRepairOrderId + "&projectId=" + mProjectId + "&startIndex=" + page;
                    new LoadPeopleThread(url).execute();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Increments first so the request asks for the next page, e.g. page 2 becomes
                    // 3. mIsPullUp lets a failed load step it back.
                    page++;
                    String url = "http://203.0.113.10:5905/qpi/page/ebei/sync_SyncMaintainTask_findDulistKeyTI.do?taskId=" + mRepairOrderId + "&projectId=" + mProjectId + "&startIndex=" + page;
                    LoadPeopleThread task = new LoadPeopleThread(url);
                    task.mIsPullUp = true;
                    task.execute();
                }
            });
        } else {
            listviewChoosen.setPullRefreshEnabled(false);
        }
        mListView = listviewChoosen.getRefreshableView();
        // The adapter shares mPeopleList, so the tasks' in-place updates appear after
        // notifyDataSetChanged.
        mAdapter = new ListViewAdapter(this, mPeopleList);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so returning to this screen reloads the current page. Outside
        // inspect mode but without a network, it also falls back to the local query.
        if (!isFromInspect && PublicFunctions.checkNetwork(mContext)) {
            String url = "http://203.0.113.10:5905/qpi/page/ebei/sync_SyncMaintainTask_findDulistKeyTI.do?taskId=" + mRepairOrderId + "&projectId=" + mProjectId + "&startIndex=" + page;
            new LoadPeopleThread(url).execute();
        } else {
            new LoadUsersTask().execute(searchText.getText().toString().trim());
        }
    }

    @Override
    public void onBtnRightClicked(View v) {
        Intent intent = new Intent();
        // Returned under "selectedList" with result code 2. The cast assumes the list
        // implementation is Serializable.
        intent.putExtra("selectedList", (Serializable) mSelectedList);
        setResult(2, intent);
        finish();
    }

    @Override
    public void onBtnBackClicked(View v) {
        finish();
    }

    /**
     * Fetches one page or one search result from the remote endpoint, then merges it into
     * mPeopleList on the main thread.
     */
    private class LoadPeopleThread extends AsyncTask<Void, Void, List<User>> {
        private String mUrl;
        /**
         * Set only by pull-up, so that on failure the page counter is rolled back.
         */
        private boolean mIsPullUp;
        /**
         * Search keyword. When it is null, no parameter map is sent.
         */
        private String mKeyName;

        public LoadPeopleThread(String url) {
            mUrl = url;
        }

        @Override
        protected List<User> doInBackground(Void... params) {
            XMLParseTool tool = new XMLParseTool();
            List<User> people = null;
            // Any network or parse failure is printed and leaves people null, which onPostExecute
            // treats as a failed load.
            try {
                people = tool.getAssitantsList(HttpUtil.getUrlData(mUrl,
                        mKeyName == null ? null : Collections.singletonMap("keyName", mKeyName), true));
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            return people;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows a wait dialog that onPostExecute dismisses on both success and failure.
            mProgressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, true, false, mProgressDialog);
        }

        @Override
        protected void onPostExecute(List<User> result) {
            super.onPostExecute(result);
            // Both refresh indicators are completed, whichever gesture started the task.
            listviewChoosen.onPullDownRefreshComplete();
            listviewChoosen.onPullUpRefreshComplete();
            mProgressDialog.dismiss();
            if (result != null) {
                // Search URLs always contain "keyName", so search results replace the list. Paged
                // URLs clear it only for page 1 and otherwise append.
                if (mUrl.contains("keyName")) {
                    mPeopleList.clear();
                } else {
                    if (page == 1) {
                        mPeopleList.clear();
                    }
                }
                // Merges without duplicates using User.equals. If page 3 repeats someone already
                // shown from page 2, that person stays listed once.
                for (int i = 0; i < result.size(); i++) {
                    User people = result.get(i);
                    boolean isHave = false;
                    for (int j = 0; j < mPeopleList.size(); j++) {
                        User temp = mPeopleList.get(j);
                        if (people.equals(temp)) {
                            isHave = true;
                            break;
                        }
                    }
                    if (!isHave) {
                        mPeopleList.add(people);
                    }
                }
                // Drops the current user from the list after every successful load.
                removeSelf();
                mAdapter.notifyDataSetChanged();
            } else if (mIsPullUp) {
                // Undoes the increment so the next pull-up asks for the same page again, e.g. 3
                // back to 2.
                page--;
                Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads people for the project from the local provider, optionally filtered by a name
     * substring, and replaces mPeopleList with them.
     */
    private class LoadUsersTask extends AsyncTask<String, Void, Cursor> {
        @Override
        protected Cursor doInBackground(String... params) {
            String journalName = params[0];
            // The project id is matched as a substring of the projectId column.
            String where = "projectId LIKE '%" + mProjectId + "%' and personType='" + personType + "' ";
            String[] selectionArgs = null;
            // The search text is bound as a selection argument wrapped in %, so it matches
            // anywhere in userName. Null or empty text skips the filter.
            if (!PublicFunctions.isStringNullOrEmpty(journalName)) {
                where += " AND userName LIKE ?";
                selectionArgs = new String[]{
                        "%" + journalName + "%"
                };
            }
            // groups the result by userId
            where = where + ") group by (userId";
            // Requests only the three columns that onPostExecute reads.
            return getContentResolver().query(QPIPhoneProvider.PATROL_PERSON_URI, new String[]{"userName", "userId", "userAccount"},
                    where, selectionArgs, null);
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            // Clears even when the cursor is null, so a failed query shows an empty list.
            mPeopleList.clear();
            if (cursor != null) {
                // On an empty cursor, moveToFirst leaves it after the last row, so the loop body
                // does not run.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    User user = new User();
                    user.setUserAccount(cursor.getString(cursor
                            .getColumnIndex("userAccount")));
                    String userId = cursor.getString(cursor
                            .getColumnIndex("userId"));
                    user.setUserId(userId);
                    user.setUserName(cursor.getString(cursor
                            .getColumnIndex("userName")));
                    // Skips rows with no userId and the row of the current user.
                    if (userId != null && !userId.equals(QPIApplication.getString("userId", ""))) {
                        mPeopleList.add(user);
                    }
                    cursor.moveToNext();
                }
                // The cursor is closed here on the main thread, after all rows are read.
                cursor.close();
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the first entry equal to a User that carries only the current user's id. Whether
     * that matches a fetched user depends on User.equals.
     */
    private void removeSelf() {
        User user = new User();
        user.setUserId(mUserId);
        mPeopleList.remove(user);
    }

    /**
     * Holds a row's views in that row's tag, so recycled rows skip findViewById.
     */
    public final class ViewHolder {
        public TextView state;
        public TextView name;
        public CheckBox choose;
    }

    /**
     * Draws each person with a state label and a checkbox, and toggles the selection when a row is
     * tapped.
     */
    private class ListViewAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;
        /**
         * The same list instance as mPeopleList.
         */
        private List<User> mPeople;

        public ListViewAdapter(Context context, List<User> list) {
            this.mInflater = LayoutInflater.from(context);
            this.mPeople = list;
        }

        @Override
        public int getCount() {
            return mPeople.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_addpeople_infalter, null);
                holder.state = convertView.findViewById(R.id.peopleState);
                holder.name = convertView.findViewById(R.id.people_name);
                holder.choose = convertView.findViewById(R.id.choose_people);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final User user = mPeople.get(position);

            // State "0" gets the green style and "1" the orange style, each with its own label
            // text. Any other value, including null, leaves the label as it was.
            if (user.getState() != null) {
                if (user.getState().equals("0")) {
                    holder.state.setBackgroundResource(R.drawable.back_green_border);
                    holder.state.setTextColor(getResources().getColor(R.color.border_green_text));
                    holder.state.setText("空闲");
                } else if (user.getState().equals("1")) {
                    holder.state.setBackgroundResource(R.drawable.back_orange_border);
                    holder.state.setTextColor(getResources().getColor(R.color.border_orange_text));
                    holder.state.setText("维修");
                }
            }
            // The state label is hidden in inspect mode, where the local rows set no state.
            if (isFromInspect) {
                holder.state.setVisibility(View.GONE);
            } else {
                holder.state.setVisibility(View.VISIBLE);
            }
            // The checked state comes from the name list, not from the view, so it is reset on
            // recycled rows.
            if (mSelectedPeopleNames.contains(user.getUserName())) {
                holder.choose.setChecked(true);
            } else {
                holder.choose.setChecked(false);
            }
            holder.name.setText(user.getUserName());

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Reads the checkbox before toggling: unchecked means add, checked means
                    // remove.
                    CheckBox selected = view
                            .findViewById(R.id.choose_people);
                    if (!selected.isChecked()) {
                        // This name check prevents a second entry for the same name in both lists.
                        if (!mSelectedPeopleNames.contains(user.getUserName())) {
                            mSelectedPeopleNames.add(user.getUserName());
                            mSelectedList.add(mPeople.get(position));
                        }
                    } else {
                        mSelectedPeopleNames.remove(user.getUserName());
                        // Removes from mSelectedList by User.equals, while the name is removed by
                        // string equality.
                        mSelectedList.remove(mPeople.get(position));
                    }
                    // Redraws all rows so the checkboxes follow the updated name list.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }
}
