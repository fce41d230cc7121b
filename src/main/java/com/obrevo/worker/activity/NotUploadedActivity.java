/*
 * Lists the current community's offline staff reports and uploads them one at a time. onResume
 * reloads the saved records into mRecords. The adapter's button calls upload, which keeps only
 * photo paths whose files exist, sends each photo to OSS under a random key, and calls submit once
 * all of them succeed, or at once when there are none. submit builds the report request, and
 * onSuccess deletes the saved copy only when the reply's code is 0, then reloads the list.
 * mUploading marks the upload in progress; every outcome clears it so another can start.
 */
package com.obrevo.worker.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.obrevo.worker.R;
import com.obrevo.worker.adapter.NotUpLoadedListViewAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.AnimationUtil;
import com.obrevo.worker.utils.LoadingUtil;
import com.obrevo.worker.utils.NetWorkUtil;
import com.obrevo.worker.utils.OssUploadUtils;
import com.obrevo.worker.utils.PatrolTaskCord;
import com.obrevo.worker.utils.PatrolTaskDBUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Staff reports saved on the phone while there was no network (patrolTask_db of the community).
 * "继续上传" sends one: its photos go to OSS first, then the report is submitted as
 * EmployeeReportActivity does, and the saved copy is deleted. A plan report (with a plan id)
 * carries its point and point objects; the others carry the device and the source.
 */
public class NotUploadedActivity extends BaseActivity implements View.OnClickListener, HttpCenter.XCallBack {

    /**
     * Shared with the adapter, so it is cleared and refilled in place rather than replaced.
     */
    private final List<PatrolTaskCord> mRecords = new ArrayList<>();
    private NotUpLoadedListViewAdapter mAdapter;
    private LinearLayout mAct_not_uploaded_ll_back;
    private TextView mAct_not_uploaded_tv_empty;
    private ListView mAct_not_uploaded_lv;
    /**
     * Non-null while an upload is in progress; upload refuses to start a second one until a
     * callback clears it.
     */
    private PatrolTaskCord mUploading;
    private OssUploadUtils mOssUploadUtils;
    /**
     * Filled only after every photo has reached OSS, then read by submit.
     */
    private final List<String> mImageKeys = new ArrayList<>();
    private int mImageCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_uploaded);
        AnimationUtil.initActivity(this);
        bindViews();
        mAct_not_uploaded_ll_back.setOnClickListener(this);
        // A community id of -1 is refreshed from the saved login info before onResume's load uses
        // it to query the database.
        if (MyApplication.communityId == -1) {
            SharedPerferenceUtil.refreshLoginInfo(this);
        }
        mAdapter = new NotUpLoadedListViewAdapter(this, mRecords);
        mAdapter.setCallBackData(new NotUpLoadedListViewAdapter.CallBackDataPositon() {
            @Override
            public void upOnClickListener(int position) {
                upload(mRecords.get(position));
            }
        });
        mAct_not_uploaded_lv.setAdapter(mAdapter);
        // The OSS service is set up once here so that later uploads can use it.
        mOssUploadUtils = OssUploadUtils.getOssUploadUtils();
        mOssUploadUtils.getOssService(this);
    }

    private void bindViews() {
        mAct_not_uploaded_ll_back = (LinearLayout) findViewById(R.id.act_not_uploaded_ll_back);
        mAct_not_uploaded_tv_empty = (TextView) findViewById(R.id.act_not_uploaded_tv_empty);
        mAct_not_uploaded_lv = (ListView) findViewById(R.id.act_not_uploaded_lv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_not_uploaded_ll_back:
                AnimationUtil.finishActivity(this);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume keeps the list current after a record is deleted.
        load();
    }

    private void load() {
        mRecords.clear();
        // A null result from the database is treated the same as no saved records.
        List<PatrolTaskCord> saved = PatrolTaskDBUtil.loadHistoryAll(this, MyApplication.communityId);
        if (saved != null) {
            mRecords.addAll(saved);
        }
        mAdapter.notifyDataSetChanged();
        mAct_not_uploaded_tv_empty.setVisibility(mRecords.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void upload(PatrolTaskCord record) {
        if (mUploading != null) {
            ToastUtil.show(this, "正在上传，请稍候");
            return;
        }
        if (!NetWorkUtil.isNetworkAvailable(this)) {
            ToastUtil.show(R.string.net_exception);
            return;
        }
        mUploading = record;
        mImageKeys.clear();
        List<String> paths = new ArrayList<>();
        if (record.getImageViewFilePath() != null) {
            // The saved paths are comma-separated. Blank entries and files that no longer exist
            // are dropped, so "a.jpg,,gone.jpg" with gone.jpg deleted uploads only a.jpg, and a
            // report whose photos are all gone is submitted with none.
            for (String path : record.getImageViewFilePath().split(",")) {
                if (path.trim().length() > 0 && new File(path.trim()).exists()) {
                    paths.add(path.trim());
                }
            }
        }
        LoadingUtil.showLoading(this, "提交数据,请耐心等待...");
        mImageCount = paths.size();
        if (mImageCount == 0) {
            submit();
            return;
        }
        final List<String> keys = new ArrayList<>();
        // A one-element array lets the anonymous callbacks set the flag. The keys list and the
        // flag both belong to this upload only.
        final boolean[] failed = {false};
        for (String path : paths) {
            // Each photo gets a fresh UUID key under a fixed prefix. Keys are added in the order
            // the uploads finish, not in path order.
            final String key = "midaojia/user/" + UUID.randomUUID();
            mOssUploadUtils.ossStartUploadImageView(key, path, new OssUploadUtils.OSSUploadXCallBack() {
                @Override
                public void onOSSUploadXCallBackSuccess(PutObjectRequest request, PutObjectResult result, int position) {
                    if (failed[0]) {
                        return;
                    }
                    keys.add(key);
                    // The report is submitted only when the count is reached; with 3 photos, that
                    // is the third success.
                    if (keys.size() == mImageCount) {
                        mImageKeys.addAll(keys);
                        submit();
                    }
                }

                @Override
                public void onOSSUploadXCallBackError(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    // Only the first error is acted on. Later callbacks for the same upload return
                    // early, so their results are discarded.
                    if (failed[0]) {
                        return;
                    }
                    failed[0] = true;
                    if (mUploading != null) {
                        mUploading = null;
                        LoadingUtil.hideLoading();
                        ToastUtil.show(NotUploadedActivity.this, "图片上传失败，请重试");
                    }
                }
            });
        }
    }

    /**
     * Reads mUploading and mImageKeys, so it must run only after upload has set both.
     */
    private void submit() {
        PatrolTaskCord record = mUploading;
        JSONArray images = new JSONArray();
        for (String key : mImageKeys) {
            images.put(key);
        }
        // A report counts as a plan report only when its plan id is non-empty.
        boolean planReport = record.getXjPlanId() != null && record.getXjPlanId().length() > 0;
        JSONArray objectIds = new JSONArray();
        if (planReport && record.getInspectionObject() != null) {
            try {
                // A parse error stops the loop, but the report is still submitted with the object
                // ids collected so far.
                JSONArray objects = new JSONArray(record.getInspectionObject());
                for (int i = 0; i < objects.length(); i++) {
                    objectIds.put(objects.getJSONObject(i).opt("objectId"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A plan report sends its plan id, its point object id as the point, the object ids and
        // "1" in the last argument, and sends null in the device slots. Any other report sends
        // null plan and point, puts its point object id and point name in the device slots, and
        // its raw inspection object text in the last argument.
        DataInterface.submitAReport(this, String.valueOf(MyApplication.communityId), String.valueOf(MyApplication.workerId),
                record.getReportingTypeId(), planReport ? record.getXjPlanId() : null,
                String.valueOf(record.getWorkOrderNature()),
                planReport ? record.getPointObjectId() : null, objectIds, record.getDescribe(), images,
                planReport ? null : record.getPointObjectId(), planReport ? null : record.getPointName(),
                planReport ? "1" : record.getInspectionObject());
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        LoadingUtil.hideLoading();
        // mUploading is taken and cleared before parsing, so a new upload can start whatever the
        // reply holds.
        PatrolTaskCord record = mUploading;
        mUploading = null;
        try {
            JSONObject json = new JSONObject(result);
            if (json.optInt("code", -1) == 0 && record != null) {
                // The saved copy is found by its database id and its reporting time.
                PatrolTaskDBUtil.deleteData(this, record.getDbid(), record.getReportingTime());
                ToastUtil.show(this, "上传成功");
                load();
            } else {
                ToastUtil.show(this, json.optString("message"));
            }
        } catch (Exception e) {
            ToastUtil.show(R.string.server_exception);
        }
    }

    @Override
    public void onError(Throwable ex, int requestCode) {
        mUploading = null;
        LoadingUtil.hideLoading();
        ToastUtil.show(NetWorkUtil.isNetworkAvailable(this) ? R.string.server_exception : R.string.net_exception);
    }

    @Override
    public void onCancelled(int requestCode) {
        mUploading = null;
        LoadingUtil.hideLoading();
    }
}
