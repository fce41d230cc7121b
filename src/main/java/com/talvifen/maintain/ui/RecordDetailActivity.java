/*
 * Shows the full detail of one repair record that arrives as the serializable "repairRecord"
 * intent extra. onCreate reads the intent and calls init. init binds the views and uses the
 * record's flags to decide which rows are visible. It fills the plain text rows at once and starts
 * background tasks for man hours, helper names, category paths, repair material and attachments;
 * each task writes its own view when it finishes. updateView stripes the visible rows and runs
 * again as rows are added. Payment helpers read and post a payment status over HTTP, and a
 * broadcast receiver closes the screen once its message is gone.
 */
package com.talvifen.maintain.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.equipment.R;
import com.talvifen.model.Cate;
import com.talvifen.model.DataHolder;
import com.talvifen.model.MoreCate;
import com.talvifen.model.RepairRecord;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.ui.customviews.MessageDialog;
import com.talvifen.util.DowloadListener;
import com.talvifen.util.DownloadFileByUUID;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConfiguration;
import com.talvifen.verification.data.net.QpiSyncDownloadTool;
import com.selnedor.utility.Log;
import com.selnedor.utility.ParseTool;
import com.selnedor.utility.SQLiteManage;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能 : 详情界面
 */

public class RecordDetailActivity extends BaseFlingActivity implements View.OnClickListener {

    private TextView mTvTitle;
    private TextView mTvActionName;
    private TextView mTvSubmitDate;
    private TextView mTvUserName;
    private TextView mTvFollowName;
    private TextView mTvCateNumber;
    private TextView mTvCateName;
    private TextView mTvTaskStatus;
    private TextView mTvRecordDesc;
    private TextView mTvRejectReason;
    private String mUserId;
    private LinearLayout mCateLayout;
    private LinearLayout mMoreCateLayout;
    private LinearLayout mCateNumberLayout;
    private LinearLayout mHelpUsersLayout;
    private LinearLayout mFormLayout;
    private LinearLayout mAttachmentLayout;
    private View mAttachmentLayoutParent;
    private LinearLayout mSignLayout;
    private LinearLayout mSignLayoutParent;
    private LinearLayout mSatisfactionLayout;
    private LinearLayout mGuidanceLayout;
    private LinearLayout lacMaterialLayout;
    private TextView mTvHelpUsers;
    private TextView mTvMoreCate;
    private LinearLayout mRespondTypeLayout;
    private TextView mTvRespondType;
    private LinearLayout mRemarkLayout;
    private TextView mTvRemark;
    private LinearLayout mRejectReasonLayout;
    private TextView mTvSatisfaction;
    private TextView mTvGuidance;
    private TextView tvlacMaterial;
    private LinearLayout mManHourLayout;
    private TextView mTvManHour;
    private Button btnPay;
    private LinearLayout mRepairMaterialLayout;
    private TextView mTvRepairMaterial;
    private LinearLayout mPayTypeLayout;
    private TextView mTvPayType;
    /**
     * Both are set only by LoadPayStateTask when the server reports payStatus "0". The pay
     * button's dialog shows totalMoney, and upLoadPayStateTask posts maintainPayId.
     */
    private String maintainPayId,totalMoney;
    /**
     * Content view of the payment status row that LoadPayStateTask inflates; upLoadPayStateTask
     * later changes its text to the paid state.
     */
    private TextView tvPayContent;

    /**
     * Collects names from every LoadUserNameTask, in the order the tasks finish; the whole list is
     * joined again into mTvHelpUsers after each task.
     */
    private List<String> mUserNames;
    /**
     * Server attachment list, filled only on the ACTION_FROM_WEB path. AttachmentLoader swaps in
     * local beans with the same fileId, and the click listener picks entries by
     * DataHolder.position.
     */
    private List<QPIAttachmentBean> mProblemAttachments;
    /**
     * Signature counterpart of mProblemAttachments, also filled only on the web path and indexed
     * the same way by the click listener.
     */
    private List<QPIAttachmentBean> mSignAttachments;
    private LayoutInflater mInflater;
    /**
     * Category entries for a completed record, rebuilt from scratch by LoadMoreCateNameTask in the
     * background and rendered by moreCateListToString.
     */
    private ArrayList<MoreCate> mMoreCateLists;

    /**
     * Must be present in the launching intent: init and every task dereference it without a null
     * check.
     */
    private RepairRecord mRepairRecord;
    /**
     * Shared by the attachment click listener; the previous dialog is handed back to
     * PublicFunctions.showProgressDialog each time and dismissed when a download completes.
     */
    private ProgressDialog mProgressDialog;
    /**
     * "ACTION_FROM_WEB" makes attachments load from the server before the local merge, and makes
     * downloads get the server bean for the clicked item.
     */
    private String mAction;
    /**
     * Optional; the delete-message receiver does nothing when it is null or empty.
     */
    private String messageId;
    private SQLiteManage mSQLiteManage;
    /**
     * Created at the start of init and used only by the two HTTP payment tasks.
     */
    private ParseTool mParseTool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_detail);
        Intent intent = getIntent();
        mAction = intent.getAction();
        // Read before init runs, because init reads the record's flags straight away to set row
        // visibility.
        mRepairRecord = (RepairRecord) intent.getSerializableExtra("repairRecord");
        messageId = intent.getStringExtra("messageId");
        mSQLiteManage = SQLiteManage.getInstance(getApplicationContext());
        // Falls back to an empty string. LoadRepairMaterialTask uses it as the currUserId and
        // userId filters, so with no stored user those queries match only rows whose user is
        // empty.
        mUserId = QPIApplication.sharedPreferences.getString("userId", "");
        // Runs before the receiver is registered, so a delete broadcast can never reach a screen
        // that has not been filled yet.
        init();

        IntentFilter filter = new IntentFilter();
        filter.addAction("message_delete_action");
        // Registered for the whole life of the activity; onDestroy unregisters the same mReceiver
        // instance, and the two calls must stay paired.
        registerReceiver(mReceiver, filter);
    }

    /**
     * Binds the views, picks the visible rows from the record's state, fills the synchronous text
     * and starts the async loaders. It ends with updateView to stripe what is visible so far.
     */
    private void init() {
        mParseTool = new ParseTool();
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        // The shared title bar view is checked for null before use; the other views in this layout
        // are used without a check.
        if (mTvTitle != null) {
            mTvTitle.setText(R.string.task_detail);
        }

        mUserNames = new ArrayList<String>();
        mMoreCateLists = new ArrayList<MoreCate>();

        mTvActionName = (TextView) findViewById(R.id.tvActionName);
        mTvSubmitDate = (TextView) findViewById(R.id.tvSubmitDate);
        mTvUserName = (TextView) findViewById(R.id.tvUserName);
        mTvFollowName = (TextView) findViewById(R.id.tvFollowName);
        mTvCateNumber = (TextView) findViewById(R.id.tvCateNumber);
        mTvTaskStatus = (TextView) findViewById(R.id.tvTaskStatus);
        mTvCateName = (TextView) findViewById(R.id.tvFaultType);
        mTvRecordDesc = (TextView) findViewById(R.id.tvRecordDesc);
        mFormLayout = (LinearLayout) findViewById(R.id.record_layout);
        mAttachmentLayout = (LinearLayout) findViewById(R.id.attachment_layout);
        mAttachmentLayoutParent = findViewById(R.id.attachmentLayoutParent);
        mCateLayout = (LinearLayout) findViewById(R.id.cateLayout);
        mCateNumberLayout = (LinearLayout) findViewById(R.id.cateNumberLayout);
        mHelpUsersLayout = (LinearLayout) findViewById(R.id.helpUsersLayout);
        mTvHelpUsers = (TextView) findViewById(R.id.tvHelpUsers);
        mMoreCateLayout = (LinearLayout) findViewById(R.id.moreCateLayout);
        mTvMoreCate = (TextView) findViewById(R.id.tvMoreCate);
        ((Button) findViewById(R.id.btnRight)).setVisibility(View.GONE);

        mRespondTypeLayout = (LinearLayout) findViewById(R.id.respondTypeLayout);
        mRemarkLayout = (LinearLayout) findViewById(R.id.remarkLayout);
        mRejectReasonLayout = (LinearLayout) findViewById(R.id.rejectReasonLayout);
        lacMaterialLayout = (LinearLayout) findViewById(R.id.lacMaterialLayout);
        mSignLayout = (LinearLayout) findViewById(R.id.signLayout);
        mSignLayoutParent = (LinearLayout) findViewById(R.id.signLayoutParent);
        mSatisfactionLayout = (LinearLayout) findViewById(R.id.satisfactionLayout);
        mGuidanceLayout = (LinearLayout) findViewById(R.id.guidanceLayout);
        mTvRespondType = (TextView) findViewById(R.id.tvRespondType);
        mTvRemark = (TextView) findViewById(R.id.tvRemark);
        mTvRejectReason = (TextView) findViewById(R.id.tvRejectReason);
        tvlacMaterial = (TextView) findViewById(R.id.tvlacMaterial);
        mTvSatisfaction = (TextView) findViewById(R.id.tvSatisfaction);
        mTvGuidance = (TextView) findViewById(R.id.tvGuidance);
        mManHourLayout = (LinearLayout) findViewById(R.id.manHourLayout);
        mTvManHour = (TextView) findViewById(R.id.tvManHour);
        btnPay = (Button) findViewById(R.id.btnPay);
        // The activity itself handles the click and branches on view == btnPay in onClick.
        btnPay.setOnClickListener(this);

        mRepairMaterialLayout = (LinearLayout) findViewById(R.id.repairMaterialLayout);
        mTvRepairMaterial = (TextView) findViewById(R.id.tvRepairMaterial);

        mPayTypeLayout = (LinearLayout) findViewById(R.id.payTypeLayout);
        mTvPayType = (TextView) findViewById(R.id.tvPayType);
        // The branches are tried in order and only the first match applies. A record with both
        // isRecieve and isComplete equal to 1 takes this first branch, so its pay type row stays
        // hidden.
        if (mRepairRecord.getIsRecieve() == 1) {
            mCateLayout.setVisibility(View.VISIBLE);
            mCateNumberLayout.setVisibility(View.VISIBLE);
            mManHourLayout.setVisibility(View.VISIBLE);
            mRespondTypeLayout.setVisibility(View.GONE);
            mRemarkLayout.setVisibility(View.GONE);
            mRejectReasonLayout.setVisibility(View.GONE);
            mPayTypeLayout.setVisibility(View.GONE);

            // Fills mTvManHour from local category man-hour data once the background query
            // finishes.
            new LoadManHourTask().execute();
        } else if (mRepairRecord.getIsComplete() == 1) {
            // mCateLayout and mManHourLayout are not touched here; mCateLayout is made visible
            // further down for every completed record.
            mRemarkLayout.setVisibility(View.GONE);
            mCateNumberLayout.setVisibility(View.GONE);
            mRespondTypeLayout.setVisibility(View.GONE);
            mRejectReasonLayout.setVisibility(View.GONE);

            new LoadManHourTask().execute();

            // Pay type id "1" maps to the cash label and "2" to the monthly label. Any other id
            // leaves payType null, so the pay type row stays as it was.
            if (!PublicFunctions.isStringNullOrEmpty(mRepairRecord.getPayTypeId())) {
                String payType = null;
                if ("1".equals(mRepairRecord.getPayTypeId())) {
                    payType = getString(R.string.pay_type_cash);
                } else if ("2".equals(mRepairRecord.getPayTypeId())) {
                    payType = getString(R.string.pay_type_monthly);
                }
                if (!PublicFunctions.isStringNullOrEmpty(payType)) {
                    mTvPayType.setText(payType);
                    mPayTypeLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if ("5".equals(mRepairRecord.getActionId())) {// 备注
            mCateLayout.setVisibility(View.GONE);
            mCateNumberLayout.setVisibility(View.GONE);
            mManHourLayout.setVisibility(View.GONE);
            mRespondTypeLayout.setVisibility(View.GONE);
            mRejectReasonLayout.setVisibility(View.GONE);
            mPayTypeLayout.setVisibility(View.GONE);
            mRemarkLayout.setVisibility(View.VISIBLE);
            mTvRemark.setText(mRepairRecord.getRemarkName());
        } else if (mRepairRecord.getIsReject() == 1) {
            mCateLayout.setVisibility(View.GONE);
            mCateNumberLayout.setVisibility(View.GONE);
            mManHourLayout.setVisibility(View.GONE);
            mRespondTypeLayout.setVisibility(View.GONE);
            mRemarkLayout.setVisibility(View.GONE);
            mPayTypeLayout.setVisibility(View.GONE);
            mRejectReasonLayout.setVisibility(View.VISIBLE);
            mTvRejectReason.setText(mRepairRecord.getRejectReasonName());
        } else if("3".equals(mRepairRecord.getActionId())&&QPIConfiguration.getInstance().getIsMaintainTaskOutOfContract()){
            mCateLayout.setVisibility(View.GONE);
            mCateNumberLayout.setVisibility(View.GONE);
            mManHourLayout.setVisibility(View.GONE);
            mRespondTypeLayout.setVisibility(View.GONE);
            mRemarkLayout.setVisibility(View.GONE);
            mRejectReasonLayout.setVisibility(View.GONE);
            mPayTypeLayout.setVisibility(View.GONE);
            lacMaterialLayout.setVisibility(View.VISIBLE);
            tvlacMaterial.setText(mRepairRecord.getLacMaterialType());
        } else {
            mCateLayout.setVisibility(View.GONE);
            mCateNumberLayout.setVisibility(View.GONE);
            mManHourLayout.setVisibility(View.GONE);
            mRespondTypeLayout.setVisibility(View.GONE);
            mRemarkLayout.setVisibility(View.GONE);
            mRejectReasonLayout.setVisibility(View.GONE);
            mPayTypeLayout.setVisibility(View.GONE);
        }
        // The separate more-category row is always hidden; the extra categories are folded into
        // mTvCateName instead.
        mMoreCateLayout.setVisibility(View.GONE);

        mTvActionName.setText(mRepairRecord.getActionName());
        mTvSubmitDate.setText(mRepairRecord.getSubmitDate());
        mTvUserName.setText(mRepairRecord.getUserName());
        mTvFollowName.setText(mRepairRecord.getFollowName());
        String helpUserIds = mRepairRecord.getHelpUserIds();
        // helpUserIds is comma separated and one lookup task starts per id. For example "u1,u2"
        // starts two tasks, each adds its name to mUserNames when it finishes, and an id with no
        // user row adds nothing.
        if (!PublicFunctions.isStringNullOrEmpty(helpUserIds)) {
            mHelpUsersLayout.setVisibility(View.VISIBLE);
            String[] split = helpUserIds.split(",");
            for (int i = 0; i < split.length; i++) {
                String helpUserId = split[i];
                new LoadUserNameTask(helpUserId).execute();
            }
        } else {
            mHelpUsersLayout.setVisibility(View.GONE);
        }

        // Completed records build the category text in the background from all category entries.
        // Other records join the three levels with ">" right here, so cate "A", second "B" and an
        // empty third give "A>B".
        if (mRepairRecord.getIsComplete() == 1) {
            mCateLayout.setVisibility(View.VISIBLE);
            new LoadMoreCateNameTask().execute();
        } else {
            String cateName = mRepairRecord.getCateName();
            if (!PublicFunctions.isStringNullOrEmpty(mRepairRecord.getSecondCateName())) {
                cateName += ">" + mRepairRecord.getSecondCateName();
            }
            if (!PublicFunctions.isStringNullOrEmpty(mRepairRecord.getThirdCateName())) {
                cateName += ">" + mRepairRecord.getThirdCateName();
            }
            mTvCateName.setText(cateName);
        }
        mTvRecordDesc.setText(mRepairRecord.getRecordDesc());
        mTvCateNumber.setText(mRepairRecord.getCateNumber());
        mTvTaskStatus.setText(mRepairRecord.getStateName());
        mTvRespondType.setText(mRepairRecord.getRespondTypeName());
        String satisfactionId = mRepairRecord.getSatisfactionId();
        if (!PublicFunctions.isStringNullOrEmpty(satisfactionId)) {
            mSatisfactionLayout.setVisibility(View.VISIBLE);
            mTvSatisfaction.setText(mRepairRecord.getSatisfactionName());
        } else {
            mSatisfactionLayout.setVisibility(View.GONE);
        }

        if (!PublicFunctions.isStringNullOrEmpty(mRepairRecord.getGuidance())) {
            mGuidanceLayout.setVisibility(View.VISIBLE);
            mTvGuidance.setText(mRepairRecord.getGuidance());
        } else {
            mGuidanceLayout.setVisibility(View.GONE);
        }

        String extendInfo = mRepairRecord.getExtendInfo();
        // The total money row is added before the extendInfo rows, so it is always the first form
        // row.
        AddTotalMoneyIfNeed();
        // Must run before LoadRepairMaterialTask starts, because that task's onPreExecute reads
        // the material value this call stores as a tag on mTvRepairMaterial.
        decodeTableFormat(extendInfo);

        if (mRepairRecord.getIsComplete() == 1 && QPIConfiguration.getInstance().getIsMaintainMaterialEnabled()) {
            mRepairMaterialLayout.setVisibility(View.VISIBLE);
            new LoadRepairMaterialTask().execute();
        }

        // Outside the web entry point, attachments come only from the local provider, and the
        // server lists stay null.
        if (!"ACTION_FROM_WEB".equals(mAction)) {
            // The attachments field is a "1" flag; any other value hides the attachment section.
            if ("1".equals(mRepairRecord.getAttachments())) {
                mAttachmentLayoutParent.setVisibility(View.VISIBLE);
                mAttachmentLayout.removeAllViews();
                new AttachmentLoader(mRepairRecord.getRecordId(), "REPAIR_ATTACHMENT").execute();
                if (mRepairRecord.getIsComplete() == 1) {
                    // The signature loader runs only for completed records, which is why
                    // AttachmentLoader expects two completions before it restripes in that case.
                    new AttachmentLoader(mRepairRecord.getRecordId(), "REPAIR_ATTACHMENT_SIGN").execute();
                }
            } else {
                mAttachmentLayoutParent.setVisibility(View.GONE);
            }
        } else {
            if ("1".equals(mRepairRecord.getAttachments())) {
                // Web entry point: the server attachment lists are fetched first on the HTTP pool,
                // then the local loaders run and merge their rows into those lists.
                new AsyncTask<Void, Void, Void>() {
                    // This dialog belongs to the task and hides the activity's mProgressDialog
                    // field.
                    private ProgressDialog mProgressDialog;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        mProgressDialog = PublicFunctions.showProgressDialog(RecordDetailActivity.this,
                                -1, R.string.please_wait_for_a_sec, true,
                                false, mProgressDialog);
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        List<String> parentIds = new ArrayList<String>();
                        parentIds.add(mRepairRecord.getRecordId());
                        QpiSyncDownloadTool mSyncDownloadTool = new QpiSyncDownloadTool(RecordDetailActivity.this, null);
                        // Both lists are assigned before onPostExecute starts the loaders, so the
                        // loaders always see them already set on this path.
                        mProblemAttachments = mSyncDownloadTool.loadAttachments(parentIds, "REPAIR_ATTACHMENT");
                        mSignAttachments = mSyncDownloadTool.loadAttachments(parentIds, "REPAIR_ATTACHMENT_SIGN");
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        // The dialog is dismissed only while the activity is alive; the attachment
                        // views are rebuilt either way.
                        if (!isFinishing()) {
                            mProgressDialog.dismiss();
                        }
                        mAttachmentLayoutParent.setVisibility(View.VISIBLE);
                        mAttachmentLayout.removeAllViews();
                        new AttachmentLoader(mRepairRecord.getRecordId(), "REPAIR_ATTACHMENT").execute();
                        if (mRepairRecord.getIsComplete() == 1) {
                            new AttachmentLoader(mRepairRecord.getRecordId(), "REPAIR_ATTACHMENT_SIGN").execute();
                        }
                    }
                }.executeOnExecutor(QPIThreadPool.HTTP_THREAD_POOL);
            } else {
                mAttachmentLayoutParent.setVisibility(View.GONE);
            }
        }

        // Stripes only the rows present now; the async tasks that add rows call updateView again
        // when they finish.
        updateView();
    }

    /**
     * Appends a row labelled with the actual money string when the record's total money is neither
     * empty nor null.
     */
    private void AddTotalMoneyIfNeed() {
        // The empty-string test runs first, so a null total money fails the second test and no row
        // is added.
        if (!"".equals(mRepairRecord.getTotalMoney()) && mRepairRecord.getTotalMoney() != null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout rowLayout = (LinearLayout) inflater.inflate(R.layout.text_and_text, null);
            TextView tvTag = (TextView) rowLayout.findViewById(R.id.tv);
            TextView tvContent = (TextView) rowLayout.findViewById(R.id.tvContent);
            tvTag.setText(getString(R.string.money_actual_label_without_point));
            tvContent.setText(mRepairRecord.getTotalMoney());
            mFormLayout.addView(rowLayout);
        }
    }

    /**
     * 更新界面
     */
    private void updateView() {
        // A visible child of view_content counts as one row, except mFormLayout, which counts each
        // of its children instead. Even counts get white and odd counts get bg_color. For visible
        // A, a form with two rows, then B: A=1 bg, rows 2 white and 3 bg, B=4 white. Hidden
        // children are skipped and add nothing to the count.
        LinearLayout mViewContent = (LinearLayout) findViewById(R.id.view_content);

        int logo = 0;
        for (int i = 0; i < mViewContent.getChildCount(); i++) {
            View child = mViewContent.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                logo++;
                if (mFormLayout == child) {
                    // Undoes the increment for the form container itself, so only its inner rows
                    // take part in the alternation.
                    logo--;
                    for (int j = 0; j < mFormLayout.getChildCount(); j++) {
                        View formChild = mFormLayout.getChildAt(j);
                        logo++;
                        if (logo % 2 == 0) {
                            formChild.setBackgroundColor(getResources().getColor(R.color.white));
                        } else {
                            formChild.setBackgroundColor(getResources().getColor(R.color.bg_color));
                        }
                    }
                } else {
                    if (logo % 2 == 0) {
                        child.setBackgroundColor(getResources().getColor(R.color.white));
                    } else {
                        child.setBackgroundColor(getResources().getColor(R.color.bg_color));
                    }
                }
            }
        }
    }

    /**
     * Turns each MoreCate into its category names joined by ">>" plus " * " and the count, and
     * separates the entries with a blank line. For example [A,B,C] with count 2 and [D] with 1
     * give "A>>B>>C * 2", a blank line, then "D * 1". A null list returns "".
     */
    private String moreCateListToString(ArrayList<MoreCate> mMoreCateLists2) {
        String retVal = "";
        if (mMoreCateLists2 != null) {
            for (int i = 0; i < mMoreCateLists2.size(); i++) {
                MoreCate moreCate = mMoreCateLists2.get(i);
                ArrayList<Cate> cateList = moreCate.getCateList();
                String cateString = "";
                for (int j = 0; j < cateList.size(); j++) {
                    Cate cate = cateList.get(j);
                    if (j == 0) {
                        cateString = cate.getCateName();
                    } else {
                        cateString += ">>" + cate.getCateName();
                    }
                }
                // An entry whose path text is empty gets no count suffix, but it still takes its
                // slot and its separator.
                if (!PublicFunctions.isStringNullOrEmpty(cateString)) {
                    cateString += " * " + moreCate.getCateNum();
                }
                if (i == 0) {
                    retVal = cateString;
                } else {
                    retVal += "\n\n" + cateString;
                }
            }
        }
        return retVal;
    }

    /**
     * extendInfo is a JSON array of objects, and each object becomes one label/value row. For
     * example [{"Model":"X1"}] adds the row Model / X1. Empty input adds nothing, and on a parse
     * error the rows added before the failure stay.
     */
    private void decodeTableFormat(String formatValue) {
        if (!PublicFunctions.isStringNullOrEmpty(formatValue)) {
            try {
                JSONArray jsonArray = new JSONArray(formatValue);
                if (jsonArray != null && jsonArray.length() > 0) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        LinearLayout rowLayout = (LinearLayout) inflater.inflate(R.layout.text_and_text,
                                null);
                        TextView tvTag = (TextView) rowLayout.findViewById(R.id.tv);
                        TextView tvContent = (TextView) rowLayout.findViewById(R.id.tvContent);

                        Iterator<String> keyIter = jsonObject.keys();
                        // Every key overwrites the same two views, so an object with several keys
                        // ends up showing only the last key the iterator returns.
                        while (keyIter.hasNext()) {
                            String key = keyIter.next();
                            String value = jsonObject.getString(key);
                            tvTag.setText(key);
                            tvContent.setText(value);
                        }
                        // The row whose label equals the repair material string is kept out of the
                        // form. Its value is stored as a tag that LoadRepairMaterialTask shows in
                        // place of the local lookup.
                        if (getString(R.string.repair_material).equals(tvTag.getText().toString())) {
                            mTvRepairMaterial.setTag(tvContent.getText().toString());
                        } else {
                            mFormLayout.addView(rowLayout);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("NewApi")
    private void LoadPayStateTask() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String result = "";
                // The only parameter is the record's repair order id.
                String mWDDSUrl = "http://203.0.113.10:5905/qpi/rest/mtainTaskInfo/getMaintainPayInfo?maintainTaskId="+ mRepairRecord.getRepairOrderId();
                Log.i("url:" + mWDDSUrl);
                try {
                    // An IOException or URISyntaxException leaves result empty, and onPostExecute
                    // then skips all UI work.
                    result = mParseTool.getUrlDataOfGet(mWDDSUrl, false);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                Log.i("result:" + result);
                if (!PublicFunctions.isStringNullOrEmpty(result)) {
                    try {
                        JSONObject resultObject = new JSONObject(result);
                        if ("1".equals(resultObject.optString("result"))) {
                            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            LinearLayout rowLayout = (LinearLayout) inflater.inflate(R.layout.text_and_text, null);
                            TextView tvTag = (TextView) rowLayout.findViewById(R.id.tv);
                            tvPayContent = (TextView) rowLayout.findViewById(R.id.tvContent);
                            tvTag.setText("支付状态：");
                            if ("0".equals(resultObject.optString("payStatus"))){
                                maintainPayId = resultObject.optString("maintainPayId");
                                totalMoney =  resultObject.optString("totalMoney");
                                tvPayContent.setText("未支付");
                                // The bottom bar holds the pay button; it is shown only while an
                                // unpaid record with its pay id is known.
                                findViewById(R.id.llBottomButtonLayout).setVisibility(View.VISIBLE);
                            }else if ("1".equals(resultObject.optString("payStatus"))){
                                tvPayContent.setText("已支付");
                                findViewById(R.id.llBottomButtonLayout).setVisibility(View.GONE);
                            }
                            mFormLayout.addView(rowLayout);
                            // Runs again because the new row changes the alternation of every row
                            // after it.
                            updateView();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }


        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @SuppressLint("NewApi")
    private void upLoadPayStateTask() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String result = "";
                String payStatusUrl = "http://203.0.113.10:5905/qpi/rest/mtainTaskInfo/updateMaintainPayInfo";
                Log.i("url:" + payStatusUrl);
                try {
                    HashMap<String, String> postParams = new HashMap<String, String>();
                    postParams.put("maintainPayId", maintainPayId);
                    postParams.put("userId", QPIApplication.getString("userId",""));
                    // Network or URI errors are only printed, and the empty result means nothing
                    // happens on the UI thread.
                    result = mParseTool.getUrlDataOfPost(payStatusUrl, postParams, 0);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                Log.i("result:" + result);
                if (!PublicFunctions.isStringNullOrEmpty(result)) {
                    try {
                        JSONObject resultObject = new JSONObject(result);
                        if ("1".equals(resultObject.optString("result"))) {
                            showToast("操作成功");
                            tvPayContent.setText("已支付");
                            findViewById(R.id.llBottomButtonLayout).setVisibility(View.GONE);
                        }else if ("0".equals(resultObject.optString("result"))){
                            showToast("操作失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds the attachment or signature rows for one record id and one attachment type.
     * doInBackground queries local rows and, when a server list exists, replaces its entries with
     * local beans that share a fileId. The result is kept in biAttachments and rendered by
     * onPostExecute.
     */
    private class AttachmentLoader extends AsyncTask<Void, Void, Cursor> {
        private String mId = null;
        private String mType = null;
        List<QPIAttachmentBean> biAttachments = null;

        public AttachmentLoader(final String id, final String type) {
            this.mId = id;
            this.mType = type;
        }

        @Override
        protected Cursor doInBackground(Void... params) {
            String where = " serverTaskDetailId = ?  AND  attachmentType  = ? ";
            String[] whereArgs = { String.valueOf(mId), String.valueOf(mType) };
            List<QPIAttachmentBean> attachments = new ArrayList<QPIAttachmentBean>();
            Map<String, QPIAttachmentBean> tempMap = new HashMap<String, QPIAttachmentBean>();
            Cursor cursor = getContentResolver().query(QPIPhoneProvider.TASK_ATTACHMENTS_URI, null,
                    where, whereArgs, null);
            if (cursor != null) {
                QPIAttachmentBean bean = null;
                // Moves before the first row so the moveToNext loop also reads row zero.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    bean = new QPIAttachmentBean();
                    bean.initWithCursor(cursor);
                    attachments.add(bean);
                    // If two local rows share a fileId, the later one wins in the map used for
                    // merging, while both stay in the plain local list.
                    tempMap.put(bean.getFileId(), bean);
                }
                cursor.close();
                cursor = null;
            }
            // Any type other than "REPAIR_ATTACHMENT" is treated as the signature type and merged
            // into mSignAttachments.
            if ("REPAIR_ATTACHMENT".equals(mType)) {
                if (mProblemAttachments != null) {
                    for (int i = 0; i < mProblemAttachments.size(); i++) {
                        QPIAttachmentBean cloudAttachment = tempMap.get(mProblemAttachments.get(i).getFileId());
                        if (cloudAttachment != null) {
                            // The server list is changed in place, so later clicks that index it
                            // by position get the local bean with its paths.
                            mProblemAttachments.set(i, cloudAttachment);
                        }
                    }
                    biAttachments = mProblemAttachments;
                } else {
                    biAttachments = attachments;
                }
            } else {
                if (mSignAttachments != null) {
                    for (int i = 0; i < mSignAttachments.size(); i++) {
                        QPIAttachmentBean cloudAttachment = tempMap.get(mSignAttachments.get(i).getFileId());
                        if (cloudAttachment != null) {
                            mSignAttachments.set(i, cloudAttachment);
                        }
                    }
                    biAttachments = mSignAttachments;
                } else {
                    biAttachments = attachments;
                }
            }
            // onPostExecute never reads this value; it renders from biAttachments.
            return cursor;
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            // For completed records, a tag on mSignLayout counts loader completions across both
            // loaders. The first sets 1 and the second reads 1 and sets 2, and updateView runs
            // only at 2. For other records the tag is reset to 1 each time and updateView runs
            // after every load.
            int loadCount = 1;
            if (mRepairRecord.getIsComplete() == 1 && mSignLayout.getTag() != null) {
                int count = (Integer) mSignLayout.getTag();
                loadCount += count;
            }
            mSignLayout.setTag(loadCount);
            if (mInflater == null) {
                mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            if ("REPAIR_ATTACHMENT_SIGN".equals(mType)) {
                // Cleared first so that a reload after a download replaces the signature buttons
                // instead of adding duplicates.
                mSignLayout.removeAllViews();
                QPIAttachmentBean attachmentBean = null;
                for (int i = 0; i < biAttachments.size(); i++) {
                    attachmentBean = biAttachments.get(i);
                    attachmentBean.getType();
                    String localPath = attachmentBean.getLocalPath();
                    String savePath = attachmentBean.getSavePath();
                    attachmentBean.getDoModified();
                    DataHolder dh = new DataHolder();
                    dh.attachId = -1;
                    dh.fileId = attachmentBean.getFileId();
                    // Index into biAttachments; in web mode the click listener uses it to pick the
                    // matching server bean.
                    dh.position = i;
                    // 275: local file, 276: saved file, 277: not downloaded yet
                    if (!PublicFunctions.isStringNullOrEmpty(localPath)) {
                        dh.mediaFile = new File(localPath);
                        dh.pathType = 275;
                    } else if (!PublicFunctions.isStringNullOrEmpty(savePath)) {
                        dh.mediaFile = new File(savePath);
                        dh.pathType = 276;
                    } else {
                        dh.pathType = 277;
                    }
                    dh.type = 272;
                    int layoutId = -1;
                    if (dh.pathType != 277) {
                        layoutId = R.layout.sign_attach_button;
                    } else {
                        layoutId = R.layout.sign_attach_button;
                    }
                    if (layoutId != -1) {
                        View view = mInflater.inflate(layoutId, null);
                        // Every signature button shares the activity's click listener, which reads
                        // the DataHolder from the view tag.
                        view.setOnClickListener(listener);
                        view.setClickable(true);
                        view.setTag(dh);
                        if (mSignLayout != null) {
                            mSignLayout.addView(view);
                        }
                    }
                }
            } else {
                // Attachments of every other type are laid out by the shared helper into
                // mAttachmentLayout with the same click listener.
                PublicFunctions.setAttachmentLayout(biAttachments, mInflater, listener, mAttachmentLayout, null);
            }
            // Each section's parent is shown only when it has at least one row, whichever loader
            // filled it.
            if (mAttachmentLayout.getChildCount() > 0) {
                mAttachmentLayoutParent.setVisibility(View.VISIBLE);
            } else {
                mAttachmentLayoutParent.setVisibility(View.GONE);
            }
            if (mSignLayout.getChildCount() > 0) {
                mSignLayoutParent.setVisibility(View.VISIBLE);
            } else {
                mSignLayoutParent.setVisibility(View.GONE);
            }
            if (mRepairRecord.getIsComplete() == 1) {
                if (loadCount == 2) {
                    updateView();
                }
            } else {
                updateView();
            }
        }
    }

    /**
     * Looks up one helper user's name by id and adds it to the shared name list. The task's own
     * mUserId field hides the activity field of the same name.
     */
    private class LoadUserNameTask extends AsyncTask<Void, Void, Cursor> {

        private String mUserId;

        public LoadUserNameTask(String userId) {
            this.mUserId = userId;
        }

        @Override
        protected Cursor doInBackground(Void... params) {
            Cursor cursor = null;
            // A null id makes doInBackground return no cursor, and onPostExecute then returns
            // early.
            if (mUserId != null) {
                String where = " qpi_user.userId = ?";
                cursor = getContentResolver().query(QPIPhoneProvider.USER_DISTINCT_URI, new String[] {
                        "userAccount", "userId", "userName" }, where, new String[] { mUserId }, null);
            }
            return cursor;
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            if (cursor == null) {
                return;
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Every matching row adds a name, so duplicate rows for the same id add that name
                // more than once.
                mUserNames.add(cursor.getString(cursor.getColumnIndex("userName")));
                cursor.moveToNext();
            }
            cursor.close();

            // The whole accumulated list is joined again, so the text grows as each task finishes.
            mTvHelpUsers.setText(PublicFunctions.convertToString(mUserNames, ""));
        }
    }

    /**
     * Builds the category list for a completed record: first the record's own three levels with
     * its cateNumber, then one entry per item in moreCateIds. Each item must be "id-id-...:count"
     * with the count after the colon. For example "11-12:2,21:1" gives two extra entries with
     * counts "2" and "1".
     */
    private class LoadMoreCateNameTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Cleared first because the list is shared and rebuilt on every run.
            mMoreCateLists.clear();
            ArrayList<Cate> catesList = new ArrayList<Cate>();
            Cate cate = new Cate();
            cate.setCateId(mRepairRecord.getCateId());
            cate.setCateName(mRepairRecord.getCateName());
            catesList.add(cate);
            cate = new Cate();
            cate.setCateId(mRepairRecord.getSecondCateId());
            cate.setCateName(mRepairRecord.getSecondCateName());
            catesList.add(cate);
            cate = new Cate();
            cate.setCateId(mRepairRecord.getThirdCateId());
            cate.setCateName(mRepairRecord.getThirdCateName());
            catesList.add(cate);
            MoreCate moreCate = new MoreCate();
            moreCate.setCateList(catesList);
            moreCate.setCateNum(mRepairRecord.getCateNumber());
            mMoreCateLists.add(moreCate);
            String moreCateIds = mRepairRecord.getMoreCateIds();
            if (!PublicFunctions.isStringNullOrEmpty(moreCateIds)) {
                String[] cateEntries = moreCateIds.split(",");
                for (int i = 0; i < cateEntries.length; i++) {
                    catesList = new ArrayList<Cate>();
                    String[] entryParts = cateEntries[i].split(":");
                    String moreCateNum = entryParts[1];
                    String[] catePathIds = entryParts[0].split("-");
                    for (int j = 0; j < catePathIds.length; j++) {
                        String cateId = catePathIds[j];
                        // Each path id is resolved to its name in the local category table; an id
                        // with no row is skipped and the path simply gets shorter.
                        if (cateId != null) {
                            String where = " qpi_cate.cateId = ?";
                            Cursor cursor = getContentResolver().query(QPIPhoneProvider.CATE_URI, new String[] {
                                    "cateId", "cateName" }, where, new String[] { cateId }, null);
                            if (cursor != null) {
                                cursor.moveToFirst();
                                while (!cursor.isAfterLast()) {
                                    cate = new Cate();
                                    cate.setCateId(cursor.getString(cursor.getColumnIndex("cateId")));
                                    cate.setCateName(cursor.getString(cursor.getColumnIndex("cateName")));
                                    catesList.add(cate);
                                    cursor.moveToNext();
                                }
                                cursor.close();
                            }
                        }
                    }
                    moreCate = new MoreCate();
                    moreCate.setCateList(catesList);
                    moreCate.setCateNum(moreCateNum);
                    mMoreCateLists.add(moreCate);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread after the list is fully built, so the display and the list
            // never change at the same time.
            mTvCateName.setText(moreCateListToString(mMoreCateLists));
        }
    }

    /**
     * Totals man hours in minutes for the record's third-level category and the last id of each
     * moreCateIds path. Each category's manHour is scaled by its count and summed with
     * PublicFunctions.addTime, starting from "0.0". For example "1-2-3:2" makes the query "cateId
     * IN (?,?)" with the record's third id and "3".
     */
    private class LoadManHourTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            String manHour = "0.0";
            StringBuilder builder = new StringBuilder();
            String moreCateIds = mRepairRecord.getMoreCateIds();
            // 3级分类List
            List<String> cateIdArgs = new ArrayList<String>();
            builder.append("?");
            cateIdArgs.add(String.valueOf(mRepairRecord.getThirdCateId()));
            List<String> thirdCateIdList = new ArrayList<String>();
            List<Integer> cateNumList = new ArrayList<Integer>();
            if (!PublicFunctions.isStringNullOrEmpty(moreCateIds)) {
                String[] cateEntries = moreCateIds.split(",");
                for (String cateEntry : cateEntries) {
                    String[] entryParts = cateEntry.split(":");
                    String catePath = entryParts[0];
                    // Only the part after the last "-" is used, so "1-2-3" contributes "3" and a
                    // path with no dash is used whole.
                    String cateId = catePath.substring(catePath.lastIndexOf("-") + 1, catePath.length());
                    thirdCateIdList.add(cateId);
                    // The count after ":" must parse as an integer, or Integer.valueOf throws and
                    // the task fails.
                    cateNumList.add(Integer.valueOf(entryParts[1]));
                    builder.append(",?");
                    cateIdArgs.add(cateId);
                }
            }
            String selection = "cateId IN (" + builder.toString() + ")";
            Cursor cursor = getContentResolver().query(QPIPhoneProvider.CATE_URI, null, selection,
                    cateIdArgs.toArray(new String[cateIdArgs.size()]), null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String manHourDetail = cursor.getString(cursor.getColumnIndex("manHour"));
                    if (!PublicFunctions.isStringNullOrEmpty(manHourDetail)) {
                        String cateId = cursor.getString(cursor.getColumnIndex("cateId"));
                        // A row matching the record's own third-level id always uses the record's
                        // cateNumber, even when the same id also appears in moreCateIds.
                        if (mRepairRecord.getThirdCateId() != null && mRepairRecord.getThirdCateId().equals(cateId)) {
                            manHour = PublicFunctions.addTime(manHour,
                                    PublicFunctions.getTimeWithNumber(manHourDetail, Integer.valueOf(mRepairRecord.getCateNumber())));
                        } else {
                            // indexOf takes the first occurrence, so a repeated id in moreCateIds
                            // uses the count of its first entry. The query returns that category
                            // once, so it is added only once.
                            int indexOf = thirdCateIdList.indexOf(cateId);
                            if (indexOf > -1) {
                                manHour = PublicFunctions.addTime(manHour,
                                        PublicFunctions.getTimeWithNumber(manHourDetail, cateNumList.get(indexOf)));
                            }
                        }
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }
            return manHour;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The total is shown with the minute suffix; with no matching man-hour data it shows
            // "0.0".
            mTvManHour.setText(result + getString(R.string.minute));
        }

    }

    /**
     * Works out the repair material text. A value stored from extendInfo wins. Otherwise the
     * repair order's repairMaterial code picks the text: "2" gives the self-supported string, "3"
     * the not-needed string, and "1" builds a goods list from the synced goods order.
     */
    private class LoadRepairMaterialTask extends AsyncTask<Void, Void, String> {
        private String repairMaterialExt;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            repairMaterialExt = null;
            // The tag is read here on the UI thread before doInBackground runs; decodeTableFormat
            // sets it in init.
            if(mTvRepairMaterial.getTag()!=null){
                repairMaterialExt = (String)mTvRepairMaterial.getTag();
            }
        }
        @Override
        protected String doInBackground(Void... params) {
            StringBuilder builder = new StringBuilder();
            if(!PublicFunctions.isStringNullOrEmpty(repairMaterialExt)){
                return repairMaterialExt;
            }
            String repairMaterial = null;
            String repairOrderId = mRepairRecord.getRepairOrderId();
            String selection = "repairOrderId=? AND currUserId=?";
            // Only the order row for this repair order and the current user is read, and the first
            // match is used.
            String[] selectionArgs = { repairOrderId, mUserId };
            String[] columns = null;

            Cursor cursor = getContentResolver().query(QPIPhoneProvider.REPAIR_ORDER_URI, columns, selection,
                    selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    repairMaterial = cursor.getString(cursor.getColumnIndex("repairMaterial"));
                }
                cursor.close();
            }
            if (!PublicFunctions.isStringNullOrEmpty(repairMaterial)) {
                if ("2".equals(repairMaterial)) {
                    return getString(R.string.self_support_material);
                } else if ("3".equals(repairMaterial)) {
                    return getString(R.string.not_need_material);
                }
            }
            // Any code other than "1", "2" or "3", or a missing row, falls through and returns an
            // empty string.
            if ("1".equals(repairMaterial)) {
                String goodsInfo = null;
                // Only synced goods orders count (isSyncStatus "1"), and only the first match's
                // goodsInfo is used.
                selection = "taskId=? AND userId=? AND isSyncStatus=?";
                String[] goodsOrderArgs = { mRepairRecord.getRepairOrderId(), mUserId, "1" };
                Cursor goodsOrderCursor = getContentResolver().query(QPIPhoneProvider.STORE_GOOD_ORDER_URI, null,
                        selection, goodsOrderArgs, null);
                if (goodsOrderCursor != null) {
                    if (goodsOrderCursor.moveToFirst()) {
                        goodsInfo = goodsOrderCursor.getString(goodsOrderCursor.getColumnIndex("goodsInfo"));
                    }
                    goodsOrderCursor.close();
                }
                if (!PublicFunctions.isStringNullOrEmpty(goodsInfo)) {
                    Map<String, Integer> goodsMap = new HashMap<String, Integer>();
                    StringBuilder goodIds = new StringBuilder();
                    List<String> goodIdArgs = new ArrayList<String>();
                    try {
                        JSONArray goodsArray = new JSONArray(goodsInfo);
                        for (int i = 0;i < goodsArray.length(); i++) {
                            JSONObject goodsObj = goodsArray.getJSONObject(i);
                            String goodId = goodsObj.getString("goodId");
                            String goodsNum = goodsObj.getString("number");
                            // An empty number counts as 0; a non-numeric one makes Integer.valueOf
                            // throw.
                            int goodNum = PublicFunctions.isStringNullOrEmpty(goodsNum) ? 0 : Integer.valueOf(goodsNum);
                            // A repeated goodId keeps the last number while its placeholder is
                            // added twice.
                            goodsMap.put(goodId, goodNum);
                            
                            if (goodIds.length() > 0) {
                                goodIds.append(",");
                            }
                            goodIds.append("?");
                            goodIdArgs.add(goodId);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    selection = "goodId IN (" + goodIds.toString() + ")";
                    Cursor goodCursor = getContentResolver().query(QPIPhoneProvider.STORE_INVENTORY_GOOD_URI, null,
                            selection, goodIdArgs.toArray(new String[goodIdArgs.size()]), null);
                    if (goodCursor != null) {
                        goodCursor.moveToFirst();
                        while (!goodCursor.isAfterLast()) {
                            String goodId = goodCursor.getString(goodCursor.getColumnIndex("goodId"));
                            String goodsName = goodCursor.getString(goodCursor.getColumnIndex("goodName"));
                            if (builder.length() > 0) {
                                builder.append("\n");
                            }
                            // Each line is "name*count". For example goodsInfo
                            // [{"goodId":"g1","number":"3"}] with inventory name Valve gives
                            // "Valve*3", and lines follow the order the inventory rows come back,
                            // not the order in goodsInfo.
                            builder.append(goodsName);
                            builder.append("*");
                            builder.append(goodsMap.get(goodId));
                            goodCursor.moveToNext();
                        }
                        goodCursor.close();
                    }
                }
            }
            return builder.toString();
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mTvRepairMaterial.setText(result);
        }
    }

    @Override
    public void onBtnBackClicked(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(mReceiver);
    }

    /**
     * On a message delete broadcast this closes the screen with a timeout toast when it was opened
     * for a message that no longer exists locally. Screens opened without a messageId ignore the
     * broadcast.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("message_delete_action".equals(intent.getAction())) {
                if (PublicFunctions.isStringNullOrEmpty(messageId)) {
                    return;
                }
                if (!mSQLiteManage.isMessageExist(messageId)) {
                    Toast.makeText(RecordDetailActivity.this, R.string.order_rush_timeout,
                            Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }
    };

    
    @Override
    public void onClick(View view) {
        if (view == btnPay) {
            MessageDialog mMessageDialog = new MessageDialog(RecordDetailActivity.this, getResources().getString(R.string.maintain_comfirm_pay)+"金额:￥"+totalMoney,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without a pay id from an unpaid status response the request is
                            // refused with a toast, and no network call is made.
                            if (PublicFunctions.isStringNullOrEmpty(maintainPayId)){
                                showToast("未找到维修支付订单单号，请求失败");
                                return;
                            }
                            upLoadPayStateTask();
                        }
                    });
            mMessageDialog.show();
        }
    }

    /**
     * Handles clicks on attachment and signature views through the DataHolder in their tag. An
     * available file is opened, while a not-yet-downloaded one is fetched by fileId and then both
     * attachment sections are reloaded.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DataHolder dh = (DataHolder) v.getTag();
            if (dh != null) {
                if (dh.pathType != 277) {
                    File file = dh.mediaFile;
                    // The dialog is created only while the activity is alive; either way it is
                    // handed to doOpenFile.
                    if (!isFinishing()) {
                        mProgressDialog = PublicFunctions.showProgressDialog(RecordDetailActivity.this, -1, R.string.please_wait_for_a_sec, true,
                                false, mProgressDialog);
                    }
                    PublicFunctions.doOpenFile(file.getPath(), RecordDetailActivity.this, mProgressDialog);
                } else {
                    if (dh.pathType == 277) {
                        if (!isFinishing()) {
                            mProgressDialog = PublicFunctions.showProgressDialog(RecordDetailActivity.this, -1, R.string.download_in_progress, true,
                                    false, mProgressDialog);
                        }
                        DowloadListener listener = new DowloadListener() {

                            @Override
                            public void onDownloadComplete() {
                                if (!isFinishing()) {
                                    mProgressDialog.dismiss();
                                }
                                // Reloading picks up the new local path, so the clicked item can
                                // be opened on the next tap. The signature loader is rerun only
                                // for completed records, as in init.
                                new AttachmentLoader(mRepairRecord.getRecordId(), "REPAIR_ATTACHMENT").execute();
                                if (mRepairRecord.getIsComplete() == 1) {
                                    new AttachmentLoader(mRepairRecord.getRecordId(), "REPAIR_ATTACHMENT_SIGN").execute();
                                }
                            }
                        };
                        DownloadFileByUUID downloadFileByUUID = new DownloadFileByUUID(RecordDetailActivity.this);
                        downloadFileByUUID.setListener(listener);
                        downloadFileByUUID.setDataHolder(dh);
                        if ("ACTION_FROM_WEB".equals(mAction)) {
                            // In web mode the server bean is passed along: views inside
                            // mSignLayout use the signature list and all others use the problem
                            // list, both indexed by dh.position.
                            downloadFileByUUID.setAttachmentInfo((v.getParent() == mSignLayout ? mSignAttachments : mProblemAttachments).get(dh.position));
                        }
                        // The download is keyed by the attachment's fileId from the DataHolder.
                        downloadFileByUUID.execute(dh.fileId);
                    }
                }
            }
        }
    };

}
