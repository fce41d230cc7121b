/*
 * Shows a repair order's task, category and record description plus the record's extended
 * key-value form, lets the user pick a satisfaction rating, and submits the record along with any
 * attached files and a signature. The launching Intent supplies the RepairOrder, the RepairRecord
 * and a list of attachment paths. Each path becomes a tappable button that opens the file or
 * downloads it by UUID. Submitting runs QPIRecordSumbtTask in the background: it inserts the
 * record, updates the order and inserts attachment rows through the content provider, then calls
 * MaintainSyncTool.submitRecord. onPostExecute sets the order's upload flag from the result and
 * hands the order back to the caller.
 */
package com.talvifen.maintain.ui;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.maintain.util.MaintainSyncTool;
import com.talvifen.model.DataHolder;
import com.talvifen.model.RepairOrder;
import com.talvifen.model.RepairRecord;
import com.talvifen.model.Satisfaction;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.customviews.QPIBottomBar;
import com.talvifen.util.DowloadListener;
import com.talvifen.util.DownloadFileByUUID;
import com.talvifen.util.PublicFunctions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerConfirmActivity extends BaseFlingActivity implements
        OnClickListener {

    private TextView mTvTitle;
    private QPIBottomBar mQpiBottomBar;
    private LayoutInflater mInflater;
    /**
     * Local paths of the attached files, shown as buttons and inserted as attachment rows on
     * submit; init creates the list before onCreate fills it.
     */
    private ArrayList<String> mAttachments;
    private LinearLayout mAttachmentLayout;
    private View mAttachmentLayoutParent;
    private LayoutInflater mLayoutInflater;
    private Button mBtnTextRight;
    /**
     * One dialog shared by file opening, downloading and submitting; each showProgressDialog call
     * is given the current dialog and returns the one to keep.
     */
    private ProgressDialog mProgressDialog;
    private RepairOrder mRepairOrder;
    private RepairRecord mRepairRecord;
    private TextView mTvTaskDetail;
    private TextView mTvCate;
    private LinearLayout mSatisfactionLayout;
    private LinearLayout mCustomerSignatureLayoutParent;
    private TextView mTvSatisfaction;
    private TextView mTvRecordDetail;
    private LinearLayout mFormLayout;
    /**
     * Current user id from shared preferences, "" when unset; it restricts the order updates and
     * decides what result is returned.
     */
    private String mUserId;
    private LinearLayout mCustomerSignatureLayout;
    /**
     * Set only by a request-code-1 result; when non-null the record counts as having attachments
     * and a signature attachment row is inserted.
     */
    private String mSignPath;
    /**
     * Stays null until SatisfactionActivity returns a choice, and is submitted as is.
     */
    private String mSatisfactionId;
    private EditText mEtGuidance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_confirm);
        mUserId = QPIApplication.sharedPreferences.getString("userId", "");
        Intent intent = getIntent();
        // The extra key must match the one the launching screen used, or attachments is null.
        @SuppressWarnings("unchecked")
        ArrayList<String> attachments = (ArrayList<String>) intent
                .getSerializableExtra("QPI TEMP TASK ATTACHMENT EXTRA NAME");
        mRepairOrder = (RepairOrder) intent.getSerializableExtra("mRepairOrder");
        mRepairRecord = (RepairRecord) intent.getSerializableExtra("mRepairRecord");

        // init must run before the attachment loop, because it creates mAttachments and finds the
        // attachment layout; it also reads mRepairOrder and mRepairRecord, so both extras must be
        // present.
        init();

        // Without attachments the attachment section stays hidden, since only
        // setupAttachmentLayout makes it visible.
        if (attachments != null) {
            mAttachments.addAll(attachments);
            for (int i = 0; i < attachments.size(); i++) {
                String path = attachments.get(i);
                setupAttachmentLayout(new File(path));
            }
        }
    }

    private void init() {

        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        if (mTvTitle != null) {
            mTvTitle.setText(R.string.customer_confirm);
        }

        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mQpiBottomBar = (QPIBottomBar) findViewById(R.id.bottomBar);
        // Hides the photo, video and record buttons of the bottom bar on this screen.
        mQpiBottomBar.setPhotoGraphVisible(View.GONE);
        mQpiBottomBar.setVideoVisible(View.GONE);
        mQpiBottomBar.setRecordVisible(View.GONE);
        mLayoutInflater = getLayoutInflater();
        mAttachmentLayout = (LinearLayout) findViewById(R.id.attachment_layout);
        mAttachmentLayoutParent = findViewById(R.id.attachmentLayoutParent);
        // Hidden until setupAttachmentLayout adds the first button.
        mAttachmentLayoutParent.setVisibility(View.GONE);
        mAttachments = new ArrayList<String>();

        Button btnRight = (Button) findViewById(R.id.btnRight);
        btnRight.setVisibility(View.GONE);

        mBtnTextRight = (Button) findViewById(R.id.btnTextRight);
        mBtnTextRight.setVisibility(View.VISIBLE);
        mBtnTextRight.setText(R.string.submit);
        // Submit, satisfaction and signature taps all go to this activity's onClick.
        mBtnTextRight.setOnClickListener(this);

        mTvTaskDetail = (TextView) findViewById(R.id.tvTaskDesc);
        mTvRecordDetail = (TextView) findViewById(R.id.tvRecordDetail);
        mTvCate = (TextView) findViewById(R.id.tvCate);
        mTvTaskDetail.setText(mRepairOrder.getTaskDesc());
        mTvRecordDetail.setText(mRepairRecord.getRecordDesc());
        mTvCate.setText(mRepairOrder.getCateName());
        mFormLayout = (LinearLayout) findViewById(R.id.formLayout);
        mSatisfactionLayout = (LinearLayout) findViewById(R.id.satisfactionLayout);
        mSatisfactionLayout.setOnClickListener(this);
        mCustomerSignatureLayoutParent = (LinearLayout) findViewById(R.id.customerSignatureLayoutParent);
        mCustomerSignatureLayoutParent.setOnClickListener(this);
        mCustomerSignatureLayout = (LinearLayout) findViewById(R.id.customerSignatureLayout);
        mTvSatisfaction = (TextView) findViewById(R.id.tvSatisfaction);
        mEtGuidance = (EditText) findViewById(R.id.etGuidance);
        // Builds one form row per object in the record's extended info.
        decodeTableFormat(mRepairRecord.getExtendInfo());

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBtnBackClicked(View view) {
        finish();
    }

    /**
     * Click handler for every attachment and signature button; it reads the DataHolder from the
     * view tag and does nothing if the tag is absent.
     */
    private OnClickListener listener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            DataHolder dh = (DataHolder) v.getTag();
            if (dh != null) {
                // 277 marks a file that has to be downloaded by its UUID first
                if (dh.pathType != 277) {
                    // Any pathType other than 277 is treated as a local file: a wait dialog is
                    // shown and handed to doOpenFile.
                    mProgressDialog = PublicFunctions.showProgressDialog(
                            CustomerConfirmActivity.this, -1,
                            R.string.please_wait_for_a_sec, true, false,
                            mProgressDialog);
                    PublicFunctions.doOpenFile(dh.mediaFile.getPath(),
                            CustomerConfirmActivity.this, mProgressDialog);
                } else if (dh.pathType == 277) {
                    mProgressDialog = PublicFunctions.showProgressDialog(
                            CustomerConfirmActivity.this, -1,
                            R.string.download_in_progress, true, false,
                            mProgressDialog);
                    // Dismisses the download dialog once DownloadFileByUUID reports completion.
                    DowloadListener listener = new DowloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            mProgressDialog.dismiss();
                        }
                    };

                    DownloadFileByUUID task = new DownloadFileByUUID(
                            CustomerConfirmActivity.this);
                    task.setListener(listener);
                    task.execute(dh.fileId);
                }
            }
        }
    };

    /**
     * Chooses a button layout from parseTypeByPath. "1" gives an image button, or the modified
     * variant when the path contains "self_modified_"; "2" gives a video button and "3" an audio
     * button. For any other type no view is made, so the file gets no button, although its path
     * stays in mAttachments.
     */
    private void setupAttachmentLayout(File file) {
        DataHolder dh = new DataHolder();
        View view = null;
        String type = PublicFunctions.parseTypeByPath(file.getPath());
        if ("1".equals(type)) {
            if (file.getPath().contains("self_modified_")) {
                view = mInflater.inflate(
                        R.layout.image_attach_modified_button_downloaded, null);
            } else {
                view = mInflater.inflate(R.layout.image_attach_button, null);
            }
            dh.type = 272;
        } else if ("2".equals(type)) {
            view = mInflater.inflate(R.layout.video_attach_button, null);
            dh.type = 273;
        } else if ("3".equals(type)) {
            view = mInflater.inflate(R.layout.audio_attach_button, null);
            dh.type = 274;
        }

        if (view != null && file != null) {
            dh.mediaFile = file;
            if (mAttachmentLayoutParent.getVisibility() == View.GONE) {
                mAttachmentLayoutParent.setVisibility(View.VISIBLE);
            }

            mAttachmentLayout.addView(view);
            view.setTag(dh);
            view.setClickable(true);
            view.setOnClickListener(listener);
        }
    }

    /**
     * The progress dialog was already shown by onClick; the task dismisses it when it finishes.
     */
    private void submitRecord() {
        QPIRecordSumbtTask task = new QPIRecordSumbtTask();
        task.execute();
    }

    /**
     * extendInfo is a JSON array of objects. For example, [{"Model":"A1"},{"Floor":"3"}] gives two
     * rows, "Model：" with "A1" and "Floor：" with "3". If an object has several keys, each one
     * overwrites the same row, so only the last key iterated is shown. On malformed JSON the
     * exception is logged and any rows added before the failure stay.
     */
    private void decodeTableFormat(String extendInfo) {
        if (!PublicFunctions.isStringNullOrEmpty(extendInfo)) {
            try {
                JSONArray jsonArray = new JSONArray(extendInfo);
                if (jsonArray != null && jsonArray.length() > 0) {

                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view;
                    JSONObject jsonObject;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        view = inflater.inflate(R.layout.text_and_text, null);
                        TextView key = (TextView) view.findViewById(R.id.tv);
                        TextView value = (TextView) view
                                .findViewById(R.id.tvContent);
                        Iterator<String> it = jsonObject.keys();
                        while (it.hasNext()) {
                            String k = it.next();
                            String v = jsonObject.getString(k);
                            // The key is shown followed by a full-width colon.
                            key.setText(k + "：");
                            value.setText(v);
                        }
                        mFormLayout.addView(view);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Saves the confirmation locally and syncs it in doInBackground, then reports the outcome and
     * closes the screen in onPostExecute.
     */
    private class QPIRecordSumbtTask extends AsyncTask<Void, Void, Integer> {

        public QPIRecordSumbtTask() {

        }

        @Override
        protected Integer doInBackground(Void... params) {
            // submitDate is the current time in this pattern, for example 2000-01-31 08:05:00.
            String formatDate = "yyyy-MM-dd HH:mm:ss";
            String time = PublicFunctions.milMillis2String(
                    System.currentTimeMillis(), formatDate);

            ContentValues cv = new ContentValues();
            cv.put("repairOrderId", mRepairRecord.getRepairOrderId());

            cv.put("repairRecordId", mRepairRecord.getRecordId());
            cv.put("userId", mRepairRecord.getUserId());
            cv.put("userName", mRepairRecord.getUserName());
            cv.put("followId", mRepairRecord.getFollowId());
            cv.put("followName", mRepairRecord.getFollowName());
            cv.put("receiptState", mRepairRecord.getReceiptState());
            cv.put("actionId", mRepairRecord.getActionId());
            cv.put("actionName", mRepairRecord.getActionName());
            // The new record row is always inserted with status 1.
            cv.put("status", 1);

            cv.put("sortNum", mRepairRecord.getSortNum());
            cv.put("currUserId", mRepairRecord.getCurrUserId());

            cv.put("recordDesc", mRepairRecord.getRecordDesc());

            // && binds tighter than ||, so the flag is "1" when the list is non-empty or a
            // signature exists; a signature alone with no files still gives "1".
            if (mAttachments != null && mAttachments.size() > 0
                    || mSignPath != null) {
                cv.put("attachments", "1");
            } else {
                cv.put("attachments", "0");
            }
            cv.put("submitDate", time);

            cv.put("extendInfo", mRepairRecord.getExtendInfo());

            cv.put("cateNumber", mRepairRecord.getCateNumber());
            cv.put("secondCateId", mRepairRecord.getSecondCateId());
            cv.put("secondCateName", mRepairRecord.getSecondCateName());
            cv.put("thirdCateId", mRepairRecord.getThirdCateId());
            cv.put("thirdCateName", mRepairRecord.getThirdCateName());
            cv.put("helpUserIds", mRepairRecord.getHelpUserIds());
            cv.put("moreCateIds", mRepairRecord.getMoreCateIds());
            cv.put("satisfaction",mSatisfactionId);
            // The guidance text is read from the EditText here, on the background thread.
            cv.put("guidance",mEtGuidance.getText().toString());

            // All local writes in this method finish before the sync call at the end.
            getContentResolver().insert(
                    QPIPhoneProvider.REPAIR_RECORD_URI, cv);
            // Stores the record's sortNum in shared preferences; commit writes synchronously,
            // which this background thread allows.
            SharedPreferences.Editor ed = QPIApplication.sharedPreferences.edit();
            ed.putInt("sortNum", mRepairRecord.getSortNum());
            ed.commit();


            // Copies the record's receipt state and the order's current and source fields onto the
            // order row, matched by order id and current user.
            ContentValues values = new ContentValues();
            values.put("receiptState", mRepairRecord.getReceiptState());
            values.put("definitionName", mRepairOrder.getDefinitionName());
            values.put("currId", mRepairOrder.getCurrId());
            values.put("sourId", mRepairOrder.getSourId());
            values.put("sourName", mRepairOrder.getSourName());
            getContentResolver().update(
                    QPIPhoneProvider.REPAIR_ORDER_URI, values,
                    "repairOrderId=? AND currUserId=?",
                    new String[]{mRepairOrder.getRepairOrderId(), mUserId});


            // Each path with a non-empty type becomes one TASK_ATTACHMENTS row with status "3", a
            // new random fileId, size "0" and unloadFlag "0". Paths whose type is empty are
            // skipped.
            if (mAttachments != null && mAttachments.size() > 0) {
                for (int i = 0; i < mAttachments.size(); i++) {
                    String path = mAttachments.get(i);
                    String type = PublicFunctions.parseTypeByPath(path);
                    if (!PublicFunctions.isStringNullOrEmpty(type)) {
                        ContentValues valueAttach = new ContentValues();

                        valueAttach.put(
                                "serverTaskDetailId",
                                mRepairRecord.getRecordId());
                        valueAttach.put("attachmentType",
                                "REPAIR_ATTACHMENT");
                        valueAttach.put(
                                "userAccount",
                                QPIApplication.getString("userAccount", null));

                        valueAttach.put(
                                "localPath", path);
                        valueAttach
                                .put("status",
                                        "3");
                        valueAttach.put("type",
                                String.valueOf(type));

                        valueAttach.put("fileId",
                                PublicFunctions.getRandomUUID());
                        valueAttach.put("size","0");
                        valueAttach
                                .put("unloadFlag",
                                        "0");
                        getContentResolver().insert(
                                QPIPhoneProvider.TASK_ATTACHMENTS_URI,
                                valueAttach);
                    }
                }
            }
            // The signature row is built like a file attachment row but uses its own attachment
            // type and a fixed type of 1.
            if (mSignPath != null) {
                ContentValues signValues = new ContentValues();
                signValues.put(
                        "serverTaskDetailId",
                        mRepairRecord.getRecordId());

                signValues.put("attachmentType",
                        "REPAIR_ATTACHMENT_SIGN");
                signValues.put(
                        "userAccount",
                        QPIApplication.getString("userAccount", null));
                signValues.put(
                        "localPath",
                        mSignPath);
                signValues.put("status",
                        "3");
                // 服务器上对应附件类型：1图像文件
                signValues.put("type", 1);
                signValues.put("fileId",
                        PublicFunctions.getRandomUUID());
                signValues.put("size","0");
                signValues
                        .put("unloadFlag", "0");
                getContentResolver().insert(
                        QPIPhoneProvider.TASK_ATTACHMENTS_URI,
                        signValues);
            }

            // result stays 0 if submitRecord throws IllegalStateException or IOException, so
            // onPostExecute reports failure.
            int result = 0;
            MaintainSyncTool syncTool = new MaintainSyncTool(
                    CustomerConfirmActivity.this);
            try {
                result = syncTool.submitRecord(null);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            String msg;
            // Only a result of 1 counts as success and sets doHasRecordUpload to 0; any other
            // value, including 0 from a caught exception, sets it to 1.
            if (result == 1) {
                msg = getString(R.string.submit_successfully);
                ContentValues cv = new ContentValues();
                cv.put("doHasRecordUpload", 0);
                getContentResolver()
                        .update(QPIPhoneProvider.REPAIR_ORDER_URI,
                                cv,
                                "repairOrderId=? AND currUserId=?",
                                new String[]{mRepairOrder
                                        .getRepairOrderId(), mUserId});
            } else {
                msg = getString(R.string.submit_fail);
                ContentValues cv = new ContentValues();
                cv.put("doHasRecordUpload", 1);
                getContentResolver()
                        .update(QPIPhoneProvider.REPAIR_ORDER_URI,
                                cv,
                                "repairOrderId=? AND currUserId=?",
                                new String[]{mRepairOrder
                                        .getRepairOrderId(), mUserId});
            }
            Toast.makeText(CustomerConfirmActivity.this, msg,
                    Toast.LENGTH_LONG).show();
            // The order is returned only when the current user is the order's currId; otherwise
            // the result is RESULT_OK with no data.
            Intent i = new Intent();
            if (mUserId.equals(mRepairOrder.getCurrId())) {
                i.putExtra("repairOrder", mRepairOrder);
            } else {
                i = null;
            }
            setResult(RESULT_OK, i);
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        if (v == mCustomerSignatureLayoutParent) {
            // Tapping the signature area does nothing here
        } else if (v == mSatisfactionLayout) {
            Intent i = new Intent(CustomerConfirmActivity.this,
                    SatisfactionActivity.class);
            // Request code 2 is matched in onActivityResult to read the chosen satisfaction.
            startActivityForResult(i, 2);
        } else if (v == mBtnTextRight) {
            // shouldCommit(v) decides whether the tap is allowed; a refused tap shows the
            // interval_too_short message and submits nothing.
            if (PublicFunctions.shouldCommit(v)) {
                mProgressDialog = PublicFunctions.showProgressDialog(this, -1,
                        -1, true, false, mProgressDialog);
                submitRecord();
            } else {
                Toast.makeText(CustomerConfirmActivity.this,
                        R.string.interval_too_short, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results other than RESULT_OK are ignored, so backing out keeps the earlier signature and
        // satisfaction.
        if (resultCode == RESULT_OK) {
            if (1 == requestCode) {
                // Request code 1 delivers the signature file path; removeAllViews below makes a
                // new signature replace the shown one.
                mSignPath = intent.getStringExtra("path");
                System.out.println("mSignPath:" + mSignPath);
                if (mSignPath != null) {
                    DataHolder dh = new DataHolder();
                    dh.mediaFile = new File(mSignPath);
                    // 275 is not the download marker 277, so tapping the signature opens the local
                    // file.
                    dh.pathType = 275;
                    View view = mLayoutInflater.inflate(
                            R.layout.sign_attach_button, null);
                    mCustomerSignatureLayout.removeAllViews();
                    mCustomerSignatureLayout.addView(view);
                    view.setTag(dh);
                    view.setClickable(true);
                    view.setOnClickListener(listener);
                }
            } else if (2 == requestCode) {
                // The satisfaction id is kept for submit, and its name is shown on screen.
                Satisfaction satisfactionObj = (Satisfaction) intent.getSerializableExtra("satisfaction");
                if (satisfactionObj != null) {
                    mSatisfactionId = satisfactionObj.getSatisfactionId();
                    mTvSatisfaction.setText(satisfactionObj.getSatisfactionName());
                }
            }
        }
    }
}
