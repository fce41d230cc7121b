/*
 * Shows the people of a project, fetched from a server as JSON, and returns one or several picks
 * to the caller. The BaseActivity hooks set the layout, bind the title bar and call initView,
 * which reads the intent, wires views in init and starts the download in refreshData.
 * LoadUsersTask fills both mAllUsers, the full download, and mUsers, the list the adapter shows.
 * The search button then filters mAllUsers into mUsers locally, without another request. Taps
 * toggle the parallel mUserIds and mUserNames lists, or in single-choose mode finish at once with
 * the picked person.
 */
package com.talvifen.equipment.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.talvifen.equipment.R;
import com.talvifen.equipment.widget.activity.base.BaseActivity;
import com.talvifen.equipment.widget.view.CommonTitle;
import com.talvifen.model.User;
import com.talvifen.model.UserBean;
import com.talvifen.ui.customviews.MessageDialog;
import com.talvifen.util.GsonUtil;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.XMLParseTool;
import com.selnedor.utility.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class InspectHelpUserOnlineActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private TextView mTvSearch;
    private EditText mEtSearch;
    private LinearLayout mSearchLayout;
    private List<User> mUsers;
    /**
     * Unfiltered copy of the last download. Searches always filter from here, so an empty search
     * restores every user.
     */
    private List<User> mAllUsers;

    private BaseAdapter mAdapter;
    private ListView mListView;

    /**
     * No id list is read from the intent, so both the selection and its mUserOldIds snapshot start
     * empty.
     */
    private ArrayList<String> mUserIds, mUserOldIds;
    private ArrayList<String> mUserNames;
    private Button mBtnTextRight;

    private String mProjectId;
    /**
     * initView reads this with a default of true, so without the extra the screen works in
     * single-choose mode.
     */
    private boolean mSingleChoose = false;

    private String fromName = null;


    private String taskId = null;

    /**
     * Created in refreshData and dismissed when LoadUsersTask posts its result.
     */
    private ProgressDialog mDialog;

    @BindView(R.id.ctTitle)
    CommonTitle ctTitle;

    @Override
    protected void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            mProjectId = intent.getStringExtra("mProjectId");
            mSingleChoose = intent.getBooleanExtra("mSingleChoose", true);
            fromName = intent.getStringExtra("name");
            taskId = intent.getStringExtra("taskId");
        }
        init();
        refreshData();
    }

    @Override
    protected void initEvent() {
        // The title bar's back view finishes directly, skipping the unsaved-selection prompt in
        // onBackPressed.
        ctTitle.getLlBack().setOnClickListener(v -> finish());
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_list);
    }

    private void init() {
        mTvSearch = (TextView) findViewById(R.id.tvSearch);
        mTvSearch.setOnClickListener(this);
        mEtSearch = (EditText) findViewById(R.id.etSearch);
        mBtnTextRight = (Button) findViewById(R.id.btnTextRight);
        mBtnTextRight.setText(R.string.submit);
        mBtnTextRight.setOnClickListener(this);
        // Submit is hidden in single-choose mode; getView shows it again whenever it renders a
        // multi-choose row.
        if (mSingleChoose) {
            mBtnTextRight.setVisibility(View.GONE);
        }

        mUsers = new ArrayList<User>();
        mAllUsers = new ArrayList<>();

        if (mUserIds == null) {
            mUserIds = new ArrayList<String>();
        }

        if (mUserNames == null) {
            mUserNames = new ArrayList<String>();
        }

        if (mUserOldIds == null) {
            mUserOldIds = new ArrayList<String>();
        }

        for (String id : mUserIds) {
            mUserOldIds.add(id);
        }
        mListView = (ListView) findViewById(R.id.listView);
        // The adapter holds the mUsers instance, so an in-place clear and addAll followed by
        // notifyDataSetChanged refresh the list.
        mListView.setAdapter(mAdapter = new UserAdapter(this, mUsers));

        mListView.setOnItemClickListener(this);

    }

    private void refreshData() {

        // A new progress dialog is created on each call and stays up until the download task posts
        // its result.
        mDialog = new ProgressDialog(this);
        mDialog.setTitle("请稍等");
        mDialog.setMessage("正在下载...");
        mDialog.show();

        // The search text is passed along, but the request inside the task uses only mProjectId.
        new LoadUsersTask().execute(mEtSearch.getText().toString().trim());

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
        User user = mUsers.get(position);
        if (mSingleChoose) {
            Intent intent = new Intent();
            intent.putExtra("personName", user.getUserName());
            intent.putExtra("personId", user.getUserId());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            String userId = user.getUserId();
            String userName = user.getUserName();
            // Removing or appending at the same index in both lists keeps ids and names aligned,
            // since both start empty and change only here.
            int index = mUserIds.indexOf(userId);
            if (index >= 0) {
                mUserIds.remove(index);
                mUserNames.remove(index);
            } else {
                mUserIds.add(userId);
                mUserNames.add(userName);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mTvSearch) {

            String key = mEtSearch.getText().toString().trim();

            List<User> tempList = new ArrayList<>();

            // An empty key shows all users. Otherwise only users whose name contains the key are
            // kept; the match is case-sensitive and users with null names drop out. For example,
            // key "an" keeps "Dana" but not "ANN".
            if (PublicFunctions.isStringNullOrEmpty(key)) {
                tempList = mAllUsers;
            } else {
                for (int j = 0; j < mAllUsers.size(); j++) {
                    User user = mAllUsers.get(j);
                    String userName = user.getUserName();
                    if (userName != null && userName.contains(key)) {
                        tempList.add(user);
                    }
                }
            }
            // Clearing before copying is sound even when tempList refers to mAllUsers, because
            // mUsers and mAllUsers are separate lists.
            mUsers.clear();
            mUsers.addAll(tempList);
            mAdapter.notifyDataSetChanged();

        } else if (v == mBtnTextRight) {
            Intent intent = new Intent();
            intent.putExtra("userids", mUserIds);
            intent.putExtra("usernames", mUserNames);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        boolean mChanged = false;
        // Counts as changed when the sizes differ or any current id is missing from the starting
        // snapshot. Since that snapshot starts empty here, any selection at all brings up the
        // confirm dialog.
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
        // Downloads again only on RESULT_OK with non-null data.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }
        refreshData();
    }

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
            // Returns the position, not the User; onItemClick reads mUsers itself.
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
            if (mSingleChoose) {
                mViewHolder.isSelected.setVisibility(View.GONE);
            } else {
                mViewHolder.isSelected.setVisibility(View.VISIBLE);
                if (mBtnTextRight != null) {
                    mBtnTextRight.setVisibility(View.VISIBLE);
                }
                String userId = user.getUserId();

                // The checkbox is set from mUserIds on every bind, so a recycled row never keeps
                // the previous user's check.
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

    private class LoadUsersTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            // Stays empty when the stream is null or an exception is caught, and that empty string
            // is what reaches onPostExecute.
            String result = "";

            try {

                String urlString = "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_getUserByProjectTI.do?projectId=" + mProjectId;
                InputStream inStream;
                new XMLParseTool();

                Log.i("load users url:" + urlString);

                // The request carries only the project id; the response body is read in full and
                // decoded as UTF-8.
                inStream = XMLParseTool.getUrlData(urlString, false);
                if (inStream != null) {
                    result = new String(JsonUtils.readInputStream(inStream), "UTF-8");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.i("result:" + result.toString());
            // Both lists receive the parsed users before the dialog is dismissed and the adapter
            // notified. Any text in the search box is not reapplied, so a reload shows every user.
            List<User> userList = JsonUtils.getUsersByProject(result);

            mAllUsers.clear();
            mAllUsers.addAll(userList);

            mUsers.clear();
            mUsers.addAll(userList);
            mDialog.dismiss();
            mAdapter.notifyDataSetChanged();
        }
    }

    private class LoadUsersTwoTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.i("result:" + result.toString());
            UserBean userBean = GsonUtil.GsonToBean(result, UserBean.class);
            if (userBean != null) {
                if ("success".equals(userBean.getResult())) {
                    if (userBean.getData().getItems() != null) {
                        List<User> userList = userBean.getData().getItems();

                        mAllUsers.clear();
                        mAllUsers.addAll(userList);

                        mUsers.clear();
                        mUsers.addAll(userList);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
            mDialog.dismiss();
        }
    }

}
