/*
 * Lets the user pick one or several people from the locally stored patrol-person table and returns
 * the choice to the caller. onCreate reads the preselected ids and names, the project id and mode
 * flags from the intent; init wires the views and the adapter; refreshData then starts one of two
 * background queries whose results replace the shared mUsers list the adapter renders. mUserIds
 * and mUserNames are parallel lists that item clicks toggle, and mUserOldIds keeps the starting
 * ids so onBackPressed can ask before discarding edits. Submitting or a single pick saves the
 * choice through QPIProjectTaskUtil and finishes with RESULT_OK.
 */
package com.talvifen.equipment.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.model.User;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.customviews.MessageDialog;
import com.talvifen.ui.util.QPIProjectTaskUtil;
import com.talvifen.util.PublicFunctions;
import com.selnedor.ui.PNBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class InspectHelpUserActivity extends PNBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private String mUserId;
    private TextView mTvTitle;
    private TextView mTvSearch;
    private EditText mEtSearch;
    private LinearLayout mSearchLayout;
    private ArrayList<User> mUsers;

    private BaseAdapter mAdapter;
    private ListView mListView;

    /**
     * mUserIds holds the current selection. mUserOldIds is a copy of the incoming ids, taken once
     * in init. Only ids, not names, are compared when leaving.
     */
    private ArrayList<String> mUserIds, mUserOldIds;
    private ArrayList<String> mUserNames;
    private Button mBtnTextRight;
    /**
     * When false, rows belonging to the logged-in user are left out of the list. It becomes false
     * only when the caller passes shouldShowSelf=false.
     */
    private boolean shouldShowSelf = true;

    private String mProjectId;
    private boolean mSingleChoose = false;
    private QPIProjectTaskUtil qpiProjectTaskUtil;
    /**
     * Value written into every query's personType clause: "1" when isFromInspect is true or
     * absent, "2" otherwise.
     */
    private String personType = "1";
    private boolean isFromInspect = false;

    /**
     * The caller's label. When it equals the eba_security_and_patrol string, refreshData switches
     * to the query keyed on the current user instead of the project.
     */
    private String fromName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Intent intent = getIntent();
        mUserIds = intent.getStringArrayListExtra("userids");
        mProjectId = intent.getStringExtra("mProjectId");
        fromName = intent.getStringExtra("name");
        // A missing extra and an explicit true both leave the default true.
        if (intent.hasExtra("shouldShowSelf") && !intent.getBooleanExtra("shouldShowSelf", true)) {
            shouldShowSelf = false;
        }

        mUserNames = intent.getStringArrayListExtra("usernames");
        mSingleChoose = intent.getBooleanExtra("mSingleChoose", false);
        // Logged-in user's id, read from application storage with an empty string as the default.
        mUserId = QPIApplication.getString("userId", "");

        isFromInspect = intent.getBooleanExtra("isFromInspect", true);
        if (isFromInspect) {
            personType = "1";
        } else {
            personType = "2";
        }
        init();
        refreshData();
    }

    private void init() {
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        if (mTvTitle != null) {
            mTvTitle.setText(getString(R.string.filter));
        }

        mSearchLayout = (LinearLayout) findViewById(R.id.searchLayout);
        mSearchLayout.setVisibility(View.VISIBLE);
        mTvSearch = (TextView) findViewById(R.id.tvSearch);
        mTvSearch.setOnClickListener(this);
        mEtSearch = (EditText) findViewById(R.id.etSearch);

        ImageView titleImage = (ImageView) findViewById(R.id.titleImage);
        titleImage.setVisibility(View.VISIBLE);

        // The same list instance is handed to UserAdapter below, so the load tasks change it in
        // place and then only need notifyDataSetChanged.
        mUsers = new ArrayList<User>();
        if (mUserIds == null) {
            mUserIds = new ArrayList<String>();
        }

        if (mUserNames == null) {
            mUserNames = new ArrayList<String>();
        }

        if (mUserOldIds == null) {
            mUserOldIds = new ArrayList<String>();
        }

        // Snapshot of the incoming selection, taken before any click can change mUserIds, so
        // onBackPressed can detect edits.
        for (String id : mUserIds) {
            mUserOldIds.add(id);
        }
        findViewById(R.id.btnMid).setVisibility(View.GONE);
        ((Button) findViewById(R.id.btnRight)).setVisibility(View.GONE);
        mBtnTextRight = (Button) findViewById(R.id.btnTextRight);
        mBtnTextRight.setVisibility(View.VISIBLE);
        mBtnTextRight.setText(R.string.submit);
        mBtnTextRight.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.listView);
        mListView.setAdapter(mAdapter = new UserAdapter(this, mUsers));

        mListView.setOnItemClickListener(this);
        // Single-choose mode returns on the first tap, so the submit button is hidden; getView
        // also hides the row checkboxes in this mode.
        if (mSingleChoose) {
            mBtnTextRight.setVisibility(View.GONE);
        } else {
            mBtnTextRight.setVisibility(View.VISIBLE);
        }

        qpiProjectTaskUtil = new QPIProjectTaskUtil(this);

    }

    /**
     * Both tasks take the trimmed search text, and an empty text adds no name filter. Each call
     * starts a new task without cancelling one that is still running.
     */
    private void refreshData() {
        if (getString(R.string.eba_security_and_patrol).equals(fromName)) {
            new LoadUsersTwoTask().execute(mEtSearch.getText().toString().trim());
        } else {
            new LoadUsersTask().execute(mEtSearch.getText().toString().trim());
        }

    }

    @Override
    public void onBtnBackClicked(View view) {
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the user straight from mUsers because the adapter's getItem returns only the
        // position.
        User user = mUsers.get(position);
        if (mSingleChoose) {
            // Records the chosen account with the current time in milliseconds as text, then
            // returns personName and personId to the caller.
            qpiProjectTaskUtil.QPISaveReCheckUserAccount(user.getUserId(), mProjectId, System.currentTimeMillis() + "");
            Intent intent = new Intent();
            intent.putExtra("personName", user.getUserName());
            intent.putExtra("personId", user.getUserId());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            String userId = user.getUserId();
            String userName = user.getUserName();
            // Toggles the tapped user: a known id is removed from both lists at the same index,
            // and an unknown id is appended to both. The size check stops a names list shorter
            // than the ids list from throwing; for example, ids [a,b] with names [A] and a tap on
            // b removes only the id.
            int index = mUserIds.indexOf(userId);
            if (index >= 0) {
                mUserIds.remove(index);
            } else {
                mUserIds.add(userId);
            }
            if (index >= 0) {
                if (index < mUserNames.size()) {
                    mUserNames.remove(index);
                }
            } else {
                mUserNames.add(userName);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mTvSearch) {
            refreshData();
        } else if (v == mBtnTextRight) {
            // Saves the whole selection with a timestamp, then returns the ids and names lists as
            // the result extras.
            qpiProjectTaskUtil.QPISaveReCheckerAccounts(mUserIds, System.currentTimeMillis() + "");
            Intent intent = new Intent();
            intent.putExtra("userids", mUserIds);
            intent.putExtra("usernames", mUserNames);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Counts as changed when the sizes differ or any current id is absent from the starting
        // ids. For example, old [a,b] against current [a,c] is changed, while [b,a] against [a,b]
        // is not. An unchanged selection finishes at once; otherwise a dialog asks first, and only
        // its confirm listener finishes.
        boolean mChanged = false;
        if (mUserIds.size() == mUserOldIds.size()) {
            for (int j = 0; j < mUserIds.size(); j++) {
                String userId = mUserIds.get(j);
                if (!mUserOldIds.contains(userId)) {
                    mChanged = true;
                    break;
                }
            }
        } else {
            mChanged = true;
        }
        if (!mChanged) {
            finish();
        } else {
            new MessageDialog(this, getString(R.string.whether_quit_current_edit), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            }).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when a launched screen returns RESULT_OK together with data.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }
        refreshData();
    }

    /**
     * Caches a row's name view and checkbox; it is stored as the row view's tag so recycled rows
     * skip the lookups.
     */
    class ViewHolder {
        private TextView userName;
        private CheckBox isSelected;

    }

    private class UserAdapter extends BaseAdapter {

        private Context mContext;
        private List<User> mUsers;

        public UserAdapter(Context context, List<User> users) {
            this.mContext = context;
            this.mUsers = users;
        }

        @Override
        public int getCount() {
            return mUsers.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the User, so callers index mUsers directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_right_item, null);
                mViewHolder.userName = (TextView) convertView.findViewById(R.id.tv_name);
                mViewHolder.isSelected = (CheckBox) convertView.findViewById(R.id.chkbox_filter_option);
                convertView.findViewById(R.id.iv_flag).setVisibility(View.GONE);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            User user = mUsers.get(position);
            // In multi-choose mode each rendered row also makes the submit button visible. The
            // checkbox is set from mUserIds on every bind because a recycled row still carries the
            // previous row's state.
            if (mSingleChoose) {
                mViewHolder.isSelected.setVisibility(View.GONE);
            } else {
                mViewHolder.isSelected.setVisibility(View.VISIBLE);
                mBtnTextRight.setVisibility(View.VISIBLE);
                String userId = user.getUserId();

                if (mUserIds.contains(userId)) {
                    mViewHolder.isSelected.setChecked(true);
                } else {
                    mViewHolder.isSelected.setChecked(false);
                }
            }
            mViewHolder.userName.setText(user.getUserName());
            return convertView;
        }
    }

    private class LoadUsersTask extends AsyncTask<String, Void, Cursor> {
        @Override
        protected Cursor doInBackground(String... params) {
            // Matches any row whose projectId contains mProjectId as a substring, plus names
            // containing the key when one is given. personType is written into the clause itself,
            // while the project and key values go through selectionArgs.
            String key = params[0];
            String selection = "projectId LIKE ? and personType='" + personType + "' ";
            List<String> selectionList = new ArrayList<String>();
            selectionList.add("%" + mProjectId + "%");
            if (!PublicFunctions.isStringNullOrEmpty(key)) {
                selection += " AND userName LIKE ?";
                selectionList.add("%" + key + "%");
            }
            String[] selectionArgs = null;
            if (selectionList.size() > 0) {
                selectionArgs = new String[selectionList.size()];
                selectionList.toArray(selectionArgs);
            }
            // closes the provider's WHERE parenthesis so a GROUP BY can be appended
            selection = selection + ") group by (userId";

            // Only the three columns that the result loop reads are requested.
            String[] mProjectProjection = new String[]{"userName", "userId", "userAccount"};
            return getContentResolver().query(QPIPhoneProvider.PATROL_PERSON_URI, mProjectProjection, selection, selectionArgs, null);
        }

        @Override
        protected void onPostExecute(Cursor result) {
            super.onPostExecute(result);
            // Empties the shared list in place by removing all of its own elements, so the adapter
            // keeps the same instance.
            mUsers.removeAll(mUsers);
            if (result != null) {
                result.moveToFirst();
                while (!result.isAfterLast()) {
                    User user = new User();
                    user.setUserAccount(result.getString(result.getColumnIndex("userAccount")));
                    String userId = result.getString(result.getColumnIndex("userId"));
                    user.setUserId(userId);
                    String userName = result.getString(result.getColumnIndex("userName"));
                    user.setUserName(userName);
                    // Rows with a null userId are skipped, and so is the logged-in user when
                    // shouldShowSelf is false. A row whose id and name are both already selected
                    // is inserted at the front, so selected rows come first in reverse cursor
                    // order: rows A, B, C with A and C selected give C, A, B.
                    if (userId != null) {
                        if (shouldShowSelf || !userId.equals(QPIApplication.getString("userId", ""))) {
                            if (mUserIds.contains(userId) && mUserNames.contains(userName)) {
                                mUsers.add(0, user);
                            } else {
                                mUsers.add(user);
                            }
                        }
                    }
                    result.moveToNext();
                }
                // The cursor is closed after the loop, once every row has been copied into a User.
                result.close();
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    private class LoadUsersTwoTask extends AsyncTask<String, Void, Cursor> {
        @Override
        protected Cursor doInBackground(String... params) {
            String key = params[0];
            // Selects the rows stored for the logged-in user (myUserId) and the current
            // personType, ignoring the project id. The projection is null, so all columns are
            // returned.
            String selection = "myUserId = '" + QPIApplication.getString("userId", "") + "' and personType='" + personType + "' ";
            List<String> selectionList = new ArrayList<String>();
            if (!PublicFunctions.isStringNullOrEmpty(key)) {
                selection += " AND userName LIKE ?";
                selectionList.add("%" + key + "%");
            }

            String[] selectionArgs = null;
            if (selectionList.size() > 0) {
                selectionArgs = new String[selectionList.size()];
                selectionList.toArray(selectionArgs);
            }

            return getContentResolver().query(QPIPhoneProvider.PATROL_PERSON_URI, null, selection, selectionArgs, null);

        }

        @Override
        protected void onPostExecute(Cursor result) {
            super.onPostExecute(result);
            // Applies the same skipping and selected-first ordering as LoadUsersTask.onPostExecute
            // to this query's rows.
            mUsers.removeAll(mUsers);
            if (result != null) {
                result.moveToFirst();
                while (!result.isAfterLast()) {
                    User user = new User();
                    user.setUserAccount(result.getString(result.getColumnIndex("userAccount")));
                    String userId = result.getString(result.getColumnIndex("userId"));
                    user.setUserId(userId);
                    String userName = result.getString(result.getColumnIndex("userName"));
                    user.setUserName(userName);
                    if (userId != null) {
                        if (shouldShowSelf || !userId.equals(QPIApplication.getString("userId", ""))) {
                            if (mUserIds.contains(userId) && mUserNames.contains(userName)) {
                                mUsers.add(0, user);
                            } else {
                                mUsers.add(user);
                            }
                        }
                    }
                    result.moveToNext();
                }
                result.close();
            }
            mAdapter.notifyDataSetChanged();
        }
    }

}
