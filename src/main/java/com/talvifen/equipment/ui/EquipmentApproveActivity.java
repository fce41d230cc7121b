/*
 * Shows an inspection task, passed in the launching Intent, for approval: its work hours, current
 * name, submit time and a list of helper staff, each with a share of the hours. At start, two
 * background tasks fetch the satisfaction and comment dictionaries. Tapping either matching
 * TextView opens an action sheet built from that list, and picking an item stores its id.
 * Submitting checks that both ids, the hours and the task id are present, then posts them with the
 * description, and on a result of 1 sets RESULT_OK and closes. The numeric hours live in
 * mWorkTime, which follows the hours field and is read by the staff adapter whenever it draws
 * rows.
 */
package com.talvifen.equipment.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.model.Dictionary;
import com.talvifen.model.ErrorMsg;
import com.talvifen.model.User;
import com.talvifen.model.device.InspectTask;
import com.talvifen.ui.vistors.util.ActionSheetDialog;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.XMLParseTool;
import com.selnedor.ui.PNBaseActivity;
import com.selnedor.utility.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EquipmentApproveActivity extends PNBaseActivity implements
        View.OnClickListener {

    private TextView mTvTitle;
    private ListView mStaffListView;
    /**
     * Helper staff parsed from the task. This same list instance is handed to StaffAdapter, so it
     * is cleared and refilled in place rather than replaced.
     */
    private List<User> mUsers = new ArrayList<>();

    /**
     * Read from the Intent extra "task" and may be null; then the fields stay empty and the submit
     * check stops at the task-id step at the latest.
     */
    private InspectTask mTask;

    private TextView mTvHour;//时长
    private TextView mTvOrder;
    private TextView mTvDesc;
    private TextView mTvSatisfaction;
    private TextView mTvComment;
    private TextView mTvSubmitTime;

    private StaffAdapter mStaffAdapter;
    /**
     * Hours as a number, 0 when the text is empty or does not parse; each staff row shows its rate
     * times this value.
     */
    private double mWorkTime;

    /**
     * One dialog reference shared by all three background tasks; each onPreExecute stores its
     * dialog here and each onPostExecute dismisses what it holds.
     */
    private ProgressDialog mDialog;
    /**
     * Read from application storage under "userId", defaulting to empty, and sent as the userId
     * field on submit.
     */
    private String mUserId;

    /**
     * Tags passed to showSheetDialog to choose which dictionary list and which listener build the
     * sheet.
     */
    private static final int DIALOG_FOR_SATISFACTION = 1;
    private static final int DIALOG_FOR_COMMENT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approve_weibao);
        mUserId = QPIApplication.getString("userId", "");
        mTask = (InspectTask) getIntent().getSerializableExtra("task");
        initView();
        initData();
    }

    @SuppressLint("NewApi")
    private void initData() {
        if (mTask != null) {
            mTvHour.setText(mTask.getWorkhour());
            mTvOrder.setText(mTask.getCurrName());
            mTvSubmitTime.setText(mTask.getSubmitTime());
            try {
                // The inner catch keeps a non-numeric hour string from skipping the staff parsing
                // below.
                try {
                    mWorkTime = Double.valueOf(mTask.getWorkhour());
                } catch (Exception e) {
                    mWorkTime = 0;
                }
                if (!PublicFunctions.isStringNullOrEmpty(mTask.getHelpUserInfo())) {
                    mUsers.clear();

                    JSONArray array = new JSONArray(mTask.getHelpUserInfo());
                    for (int i = 0; i < array.length(); i++) {
                        User user = new User();
                        user.setUserId(array.getJSONObject(i).optString("userId"));
                        user.setUserName(array.getJSONObject(i).optString("userName"));
                        user.setPercent(array.getJSONObject(i).optString("rate"));
                        mUsers.add(user);
                    }

                    // Needed because the list changed in place after the adapter was attached.
                    mStaffAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                mWorkTime = 0;
                mUsers.clear();
            }
        }
        // Both loads run on the thread pool executor rather than the default serial one, so
        // neither waits for the other.
        new LoadSatisfactionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new LoadCommentTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Looks up the views and wires the listeners; the title falls back to empty when no task was
     * passed.
     */
    private void initView() {
        mTvTitle = findViewById(R.id.tvTitle);
        if (mTvTitle != null) {
            mTvTitle.setText(mTask != null ? mTask.getRuleName() : "");
        }
        // The right button is relabelled as submit, and its taps arrive through onBtnRightClicked.
        Button mBtnRight = findViewById(R.id.btnRight);
        mBtnRight.setText(R.string.submit);
        mTvOrder = findViewById(R.id.tv_orders);
        mTvSatisfaction = findViewById(R.id.tv_satisfaction);
        mTvComment = findViewById(R.id.tv_comment);
        mTvDesc = findViewById(R.id.tv_desc);
        mTvHour = findViewById(R.id.tv_hour);
        mTvSubmitTime = findViewById(R.id.tv_submit_time);
        mTvSatisfaction.setOnClickListener(this);
        mTvComment.setOnClickListener(this);
        mStaffListView = findViewById(R.id.list_staff);
        mStaffAdapter = new StaffAdapter(this, mUsers);
        mStaffListView.setAdapter(mStaffAdapter);

        // Recomputes mWorkTime on every edit of the hours field and refreshes the list so each
        // staff share follows; typing 3 with a rate of 0.4 shows 1.20.
        mTvHour.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed empty text counts as 0 hours.
                if (PublicFunctions.isStringNullOrEmpty(s.toString().trim())) {
                    mWorkTime = 0;
                } else {
                    try {
                        mWorkTime = Double.valueOf(s.toString().trim());
                    } catch (Exception e) {
                        mWorkTime = 0;
                    }
                }
                mStaffAdapter.notifyDataSetChanged();
            }
        });
    }

    @SuppressLint("DefaultLocale")
    public String format(double value) {
        return String.format("%.2f", value);
    }

    @Override
    public void onBtnBackClicked(View view) {
        finish();
    }

    @SuppressLint("NewApi")
    @Override
    public void onBtnRightClicked(View view) {
        if (isAvailable()) {
            new ToTaskApproveTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Checks, in order, the satisfaction id, the comment id, the hours text and the task id. It
     * toasts the first missing one as its label plus a not-null message and returns false. The
     * description may be empty.
     */
    private boolean isAvailable() {
        if (PublicFunctions.isStringNullOrEmpty(mSatisfactionId)) {
            showToast(getString(R.string.weibao_satisfaction) + getString(R.string.not_null));
            return false;
        }
        if (PublicFunctions.isStringNullOrEmpty(mCommentId)) {
            showToast(getString(R.string.weibao_comment) + getString(R.string.not_null));
            return false;
        }

        if (PublicFunctions.isStringNullOrEmpty(mTvHour.getText().toString().trim())) {
            showToast(getString(R.string.weibao_actual_working_hours) + getString(R.string.not_null));
            return false;
        }
        if (PublicFunctions.isStringNullOrEmpty(mTask != null ? mTask.getTaskId() : "")) {
            showToast(getString(R.string.weibao_task) + getString(R.string.not_null));
            return false;
        }
        return true;
    }

	/**
	 * which is treated as 1-based: the first sheet item reads index 0 of mSatisfactionList, whose
	 * order matches the items added in showSheetDialog.
	 */
	private ActionSheetDialog.OnSheetItemClickListener satisfactionlistener = new ActionSheetDialog.OnSheetItemClickListener() {

		@Override
		public void onClick(int which) {
			mTvSatisfaction.setText(mSatisfactionList.get(which - 1).getName());
			mSatisfactionId = mSatisfactionList.get(which - 1).getId();
		}
	};

	/**
	 * As with satisfaction, which - 1 maps the chosen sheet item back to its entry in
	 * mCommentList.
	 */
	private ActionSheetDialog.OnSheetItemClickListener commentlistener = new ActionSheetDialog.OnSheetItemClickListener() {

		@Override
		public void onClick(int which) {
			mTvComment.setText(mCommentList.get(which - 1).getName());
			mCommentId = mCommentList.get(which - 1).getId();
		}
	};

    /**
     * Filled by the two load tasks' onPostExecute; they stay empty until a load succeeds, so an
     * early tap shows an empty sheet.
     */
    private List<Dictionary> mSatisfactionList = new ArrayList<>();
    private List<Dictionary> mCommentList = new ArrayList<>();
    /**
     * Empty until a sheet item is chosen; isAvailable treats empty as not chosen.
     */
    private String mSatisfactionId = "";
    private String mCommentId = "";

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_satisfaction) {
            showSheetDialog(DIALOG_FOR_SATISFACTION);
        } else if (v.getId() == R.id.tv_comment) {
            showSheetDialog(DIALOG_FOR_COMMENT);
        }
    }

    /**
     * Builds a fresh cancelable sheet on each call from the current list, adding names in list
     * order so item positions line up with the indexes the listeners use. A type matching neither
     * tag shows an empty sheet.
     */
    private void showSheetDialog(int type) {
        ActionSheetDialog mActionSheetDialog = new ActionSheetDialog(this).builder();
        mActionSheetDialog.setCancelable(true);
        mActionSheetDialog.setCanceledOnTouchOutside(true);
        ArrayList<String> array = new ArrayList<>();
        if (type == DIALOG_FOR_SATISFACTION) {
            for (Dictionary dict : mSatisfactionList) {
                array.add(dict.getName());
            }
            for (String item : array) {
                mActionSheetDialog.addSheetItem(item, ActionSheetDialog.SheetItemColor.Blue, satisfactionlistener);
            }
        } else if (type == DIALOG_FOR_COMMENT) {
            for (Dictionary dict : mCommentList) {
                array.add(dict.getName());
            }
            for (String item : array) {
                mActionSheetDialog.addSheetItem(item, ActionSheetDialog.SheetItemColor.Blue, commentlistener);
            }
        }
        mActionSheetDialog.show();
    }

    /**
     * Posts the approval form and returns the raw response as UTF-8 text, or an empty string when
     * no stream came back or any step threw.
     */
    protected class ToTaskApproveTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... args) {
            try {
                XMLParseTool xmlPullPaser = new XMLParseTool();
                // Form fields sent are the user, the task, the selected satisfaction and comment
                // ids, and the trimmed description and hours text.
                Map<String, String> valuePairs = new HashMap<String, String>();
                valuePairs.put("userId", mUserId);
                valuePairs.put("taskId", mTask.getTaskId());
                valuePairs.put("satisfyLevelid", mSatisfactionId);
                valuePairs.put("remarkId", mCommentId);
                valuePairs.put("destroyOrderDetail", mTvDesc.getText().toString().trim());
                valuePairs.put("actualWorkingTime", mTvHour.getText().toString().trim());
                // The log line carries only the user and task ids, not the whole form.
                Log.i("url:" + "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_destroyTaskTI.do"
                        + "?userId=" + valuePairs.get("userId") + "&taskId=" + valuePairs.get("taskId"));
                InputStream resonseIn = xmlPullPaser.submitToServer(
                        "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_destroyTaskTI.do", valuePairs, false);
                if (resonseIn != null) {
                    return new String(JsonUtils.readInputStream(resonseIn), "UTF-8");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Blocks the screen with a progress dialog until onPostExecute dismisses it.
            mDialog = ProgressDialog.show(EquipmentApproveActivity.this, "", "正在提交");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.i("result:" + result.toString());
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            ErrorMsg mErrorMsg = JsonUtils.getResult(result);
            if (mErrorMsg.result == 1) {
                setResult(Activity.RESULT_OK);
                finish();
            }
            Toast.makeText(EquipmentApproveActivity.this,
                    mErrorMsg.errMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the satisfaction dictionary and returns the body as text, or empty on failure.
     */
    protected class LoadSatisfactionTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... arg0) {
            try {
                InputStream resonseIn = XMLParseTool.getUrlData(
                        "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_getDictDetailTI.do?dictCode=satisfyLevel", false);
                if (resonseIn != null) {
                    return new String(JsonUtils.readInputStream(resonseIn), "UTF-8");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog = PublicFunctions.showProgressDialog(EquipmentApproveActivity.this, R.string.please_wait_for_a_sec,
                    R.string.please_wait_for_a_sec, true, false, mDialog);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mDialog.dismiss();

            Log.i("result:" + result.toString());

            mSatisfactionList.clear();

            try {
                JSONObject mJSONObject = new JSONObject(result);
                JSONArray mArray = mJSONObject.getJSONArray("satisfyLevel");
                for (int i = 0; i < mArray.length(); i++) {
                    JSONObject o = mArray.getJSONObject(i);
                    Dictionary mDictionary = new Dictionary();
                    mDictionary.setId(o.optString("detailid"));
                    mDictionary.setName(o.optString("detailName"));
                    mSatisfactionList.add(mDictionary);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Fetches the comment dictionary the same way as LoadSatisfactionTask, using the
     * mtainRemarkCode dictionary code.
     */
    protected class LoadCommentTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... arg0) {
            try {
                InputStream resonseIn = XMLParseTool.getUrlData(
                        "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_getDictDetailTI.do?dictCode=mtainRemarkCode", false);
                if (resonseIn != null) {
                    return new String(JsonUtils.readInputStream(resonseIn), "UTF-8");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog = PublicFunctions.showProgressDialog(EquipmentApproveActivity.this, R.string.please_wait_for_a_sec,
                    R.string.please_wait_for_a_sec, true, false, mDialog);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.i("result:" + result.toString());
            mDialog.dismiss();
            mCommentList.clear();

            try {
                JSONObject mJSONObject = new JSONObject(result);
                JSONArray mArray = mJSONObject.getJSONArray("mtainRemarkCode");
                for (int i = 0; i < mArray.length(); i++) {
                    JSONObject o = mArray.getJSONObject(i);
                    Dictionary mDictionary = new Dictionary();
                    mDictionary.setId(o.optString("detailid"));
                    mDictionary.setName(o.optString("detailName"));
                    mCommentList.add(mDictionary);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Backed by the activity's mUsers list itself, so a notifyDataSetChanged after editing that
     * list is enough to redraw.
     */
    class StaffAdapter extends BaseAdapter {
        List<User> staffs;
        private Context mContext;

        public StaffAdapter(Context context, List<User> s) {
            mContext = context;
            staffs = s;
        }

        @Override
        public int getCount() {
            return staffs.size();
        }

        @Override
        public Object getItem(int position) {
            return staffs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.view_order_finish_service_item, null);
                holder = new ViewHolder();
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.tv_name);
                holder.numberText = (TextView) convertView
                        .findViewById(R.id.tv_number);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            convertView.findViewById(R.id.numberVariateView).setVisibility(View.GONE);
            holder.nameText.setText(staffs.get(position).getUserName());
            holder.numberText.setVisibility(View.VISIBLE);
            double percent = 0;
            try {
                percent = Double.valueOf(staffs.get(position).getPercent());
            } catch (Exception e) {
                percent = 0;
            }
            holder.numberText.setText(format(percent * mWorkTime));
            return convertView;
        }

        class ViewHolder {
            TextView nameText;
            TextView numberText;
        }
    }
}
