/*
 * Lets a worker hand an order over to the real-estate side with an optional second-level type, a
 * description of up to 300 characters and photos. initData reads the intent extras and asks the
 * server whether the category has second-level types; parseTaskType stores the answer in
 * typeTaskIdYes, which decides both whether the type row opens NewspagerReportTypeTwoActivity and
 * whether submitData insists on a choice. The choice comes back over EventBus into
 * onEventMainThread. On submit, each photo is compressed with Luban and uploaded to OSS under a
 * random key. Once every photo is accounted for, onOSSUploadXCallBackSuccess sends the transfer to
 * one of two endpoints chosen by the "type" extra, and parseRealEstate posts a refresh event and
 * closes the screen. stringList, files, mAllInspectorsImgUrl and the two counters are shared by
 * these steps and are reset at the start of each submission.
 */
package com.obrevo.worker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.lcw.library.imagepicker.ImagePicker;
import com.obrevo.worker.R;
import com.obrevo.worker.adapter.TestComplaintImgAndVedioAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.NewspagerReportTypeTwoEntity;
import com.obrevo.worker.entity.OwnerMyOrderListEntity;
import com.obrevo.worker.entity.RepairingRefreshEntity;
import com.obrevo.worker.entity.StaffWorkListAcceptOneEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.oss.OssService;
import com.obrevo.worker.utils.GlideLoader;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.LoadingUtil;
import com.obrevo.worker.utils.OssUploadUtils;
import com.obrevo.worker.utils.ToastUtil;
import com.obrevo.worker.view.AccurateHeightGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class RealEstateTransferActivity extends BaseActivity implements View.OnClickListener, HttpCenter.XCallBack, OssUploadUtils.OSSUploadXCallBack,
        TestComplaintImgAndVedioAdapter.OnDeletePicListener {
    /**
     * Request code for the image picker; onActivityResult only acts on results carrying this code
     * together with RESULT_OK.
     */
    private static final int REQUEST_SELECT_IMAGES_CODE = 100;
    private OssUploadUtils ossUploadUtils;
    private OssService ossService;
    private LinearLayout mLl_realestate_transfer_back;
    private LinearLayout mAct_ll_real_estate_order_type;
    private TextView mAct_tv_real_estate_transfer_type;
    private EditText mEt_real_estate_transfer_reason_describe;
    private TextView mTv_real_estate_input_number;
    private AccurateHeightGridView mGv_real_estate_img;
    private Button mBtn_realestate_transfer_confirm;
    private String taskTypeId;
    private String taskTypeName;
    private String secondTypeId;
    private EventBus mEventBus;
    private boolean typeTaskIdYes;
    private String type;
    private String orderId;
    private TestComplaintImgAndVedioAdapter complaintImgAndVedioAdapter;
    /**
     * Paths shown in the grid. The entry "000" marks the add-picture cell: it is removed before
     * compression and added back when no file can be compressed or none is left to send.
     */
    private List<String> stringList = new ArrayList<>();
    /**
     * Includes the "000" cell, so at most three real photos fit; the toast therefore reports
     * maxCount - 1.
     */
    private int maxCount = 4;
    private ArrayList<String> mImagePaths;
    /**
     * Rebuilt from stringList on every submission; its size is the total that both counters are
     * compared against.
     */
    private List<File> files = new ArrayList<>();
    /**
     * Object keys in the order compression finished, not the order the photos were picked; this is
     * the list sent to the server.
     */
    private List<String> mAllInspectorsImgUrl = new ArrayList<>();
    /**
     * Both counters are zeroed in reasonsForSubmission so that a second attempt starts afresh.
     */
    private int compressFailCount;
    private int uploadedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_estate_transfer);
        bindViews();
        initData();
        initListener();
        initOss();
        initAdapter();
    }

    /**
     * If taskTypeId is missing or empty, no lookup runs, typeTaskIdYes stays false, the type row
     * does nothing and submitData skips the second-level check.
     */
    private void initData() {
        Intent intent = getIntent();
        taskTypeId = intent.getStringExtra("taskTypeId");
        type = intent.getStringExtra("type");
        orderId = intent.getStringExtra("orderId");
        taskTypeName = intent.getStringExtra("taskTypeName");
        mAct_tv_real_estate_transfer_type.setText("地产");
        if (taskTypeId != null && !taskTypeId.isEmpty()) {
            // The reply arrives in onSuccess under request_get_second_task_type_bycategory_mark
            // and is handled by parseTaskType.
            DataInterface.getSecondTaskTypeByCategory(this, taskTypeId, 1);
        }
    }

    private void initAdapter() {
        complaintImgAndVedioAdapter = new TestComplaintImgAndVedioAdapter(this, stringList);
        mGv_real_estate_img.setAdapter(complaintImgAndVedioAdapter);
        complaintImgAndVedioAdapter.setOnDeletePicListener(this);

        mGv_real_estate_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only the "000" cell opens the picker; tapping a photo does nothing here, and
                // deletion goes through deletePic.
                if (TextUtils.equals(stringList.get(position), "000")) {
                    int maxNum;
                    if (stringList.size() < maxCount) {  //判断图片数量是否小于4
                        // Worked example: two photos plus "000" give size 3, so maxNum is 1 and
                        // the picker allows one more; at size 4 the toast is shown instead.
                        maxNum = maxCount - stringList.size();  //剩余数量
                        ImagePicker.getInstance().setTitle("图片或视频选择").showCamera(true).showImage(true)
                                .showVideo(false).setSingleType(true).setMaxCount(maxNum).setImageLoader(new GlideLoader())
                                .start(RealEstateTransferActivity.this, REQUEST_SELECT_IMAGES_CODE);
                    } else {
                        ToastUtil.show("最多上传" + (maxCount - 1) + "张图片");
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_IMAGES_CODE && resultCode == Activity.RESULT_OK) {
            try {
                // The picker returns its chosen paths under "selectItems"; they are appended after
                // the existing entries and the adapter is reloaded.
                mImagePaths = data.getStringArrayListExtra("selectItems");
                stringList.addAll(mImagePaths);
                complaintImgAndVedioAdapter.setdata(stringList);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    private void initOss() {
        ossUploadUtils = OssUploadUtils.getOssUploadUtils();
        ossService = ossUploadUtils.getOssService(this);
    }

    private void initListener() {
        mLl_realestate_transfer_back.setOnClickListener(this);
        mAct_ll_real_estate_order_type.setOnClickListener(this);
        mBtn_realestate_transfer_confirm.setOnClickListener(this);
        mEt_real_estate_transfer_reason_describe.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    // The counter shows the trimmed length, the same length that submitData tests
                    // against 300.
                    int length = s.toString().trim().length();
                    mTv_real_estate_input_number.setText(length + "/300");
                } else {
                    mTv_real_estate_input_number.setText("0/300");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void bindViews() {
        mLl_realestate_transfer_back = (LinearLayout) findViewById(R.id.ll_realestate_transfer_back);
        mAct_ll_real_estate_order_type = (LinearLayout) findViewById(R.id.act_ll_real_estate_order_type);
        mAct_tv_real_estate_transfer_type = (TextView) findViewById(R.id.act_tv_real_estate_transfer_type);
        mEt_real_estate_transfer_reason_describe = (EditText) findViewById(R.id.et_real_estate_transfer_reason_describe);
        mTv_real_estate_input_number = (TextView) findViewById(R.id.tv_real_estate_input_number);
        mGv_real_estate_img = (AccurateHeightGridView) findViewById(R.id.gv_real_estate_img);
        mBtn_realestate_transfer_confirm = (Button) findViewById(R.id.btn_realestate_transfer_confirm);
    }

    /**
     * 点击
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_realestate_transfer_back:
                finish();
                break;
            case R.id.act_ll_real_estate_order_type:
                // The row opens the picker only when the server reported second-level types. The
                // picked type comes back through EventBus rather than onActivityResult.
                if (typeTaskIdYes) {
                    Intent intent = new Intent(RealEstateTransferActivity.this, NewspagerReportTypeTwoActivity.class);
                    intent.putExtra("typeId", taskTypeId);
                    intent.putExtra("typeName", taskTypeName);
                    intent.putExtra("comeFrom", 1);
                    startActivity(intent);
                }
                break;
            case R.id.btn_realestate_transfer_confirm:
                submitData();
                break;
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The null check makes sure the activity registers only once, although onStart runs again
        // on return from the type screen. Unregistering only in onDestroy keeps events arriving
        // while that screen is on top.
        if (mEventBus == null) {
            mEventBus = EventBus.getDefault();
            mEventBus.register(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (mEventBus != null) {
            mEventBus.unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewspagerReportTypeTwoEntity.DataBean twoEntity) {
        String tasktypeName = twoEntity.getTasktypeName();//一级类型名称
        String name = twoEntity.getName();//二级类型名称
        mAct_tv_real_estate_transfer_type.setText("地产" + "-" + name);
        secondTypeId = String.valueOf(twoEntity.getId());//二级类型id
    }

    private void submitData() {
        // The checks run in order: second-level type, then description, then photos in
        // reasonsForSubmission. The first one that fails shows a toast and stops.
        if (typeTaskIdYes) {
            if (secondTypeId == null || "".equals(secondTypeId)) {
                ToastUtil.show(this, "请选择工单二级类型");
                return;
            }
        }
        String describe = mEt_real_estate_transfer_reason_describe.getText().toString().trim();
        if (describe != null && !describe.isEmpty()) {
            int lengthdescribe = describe.length();
            // Example: 301 non-space-trimmed characters are refused here; an empty or
            // all-whitespace description gets the else-branch toast.
            if (lengthdescribe > 300) {
                ToastUtil.show("字数不能大于300个");
                return;
            }
        } else {
            ToastUtil.show("请详细描述问题，以便地产更好的处理");
            return;
        }
        reasonsForSubmission();
    }

    private void reasonsForSubmission() {
        mAllInspectorsImgUrl.clear();//压缩前先清空，避免出错
        // The upload utility's number is reset here, together with the two counters, before the
        // new round starts.
        ossUploadUtils.setNumber(0);
        compressFailCount = 0;
        uploadedCount = 0;
        if (stringList.size() > 0) {
            // List.remove(Object) drops only the first "000" entry, leaving the real paths behind.
            stringList.remove("000");
            files.clear();
            for (int i = 0; i < stringList.size(); i++) {
                // Example: two remaining paths give files of size 2, so two compressions are
                // launched and the totals are compared with 2.
                files.add(new File(stringList.get(i)));
            }
            if (files.size() > 0) {
                LoadingUtil.showLoading(this, "提交数据中,请耐心等待...");
                // Each file is compressed on its own asynchronously, so completions can arrive in
                // any order. One loading dialog covers them all and is hidden in the response
                // handlers, or when the photos cannot all be uploaded.
                for (int i = 0; i < files.size(); i++) {
                    Luban.with(this)
                            .load(files.get(i))
                            .ignoreBy(100)
                            .setCompressListener(new OnCompressListener() {

                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(File file) {
                                    // A fresh random key under the fixed prefix for each photo and
                                    // each attempt, so keys do not collide between retries. The
                                    // key is recorded before its upload has finished.
                                    String objectKey = "midaojia/user/" + UUID.randomUUID();
                                    mAllInspectorsImgUrl.add(objectKey);
                                     Log.e("TAG", "压缩---" + objectKey);
                                    ossUploadUtils.ossStartUploadImageView(objectKey, file.getPath(), RealEstateTransferActivity.this);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // A photo that fails compression is counted out, so the
                                    // transfer goes with the others; if none is left, the screen
                                    // is handed back.
                                    compressFailCount++;
                                    Toast.makeText(RealEstateTransferActivity.this, "图片压缩失败", Toast.LENGTH_SHORT).show();
                                    // Example with 3 files: if all 3 fail, the loading is hidden
                                    // and "000" is restored. With 1 failure and 2 already
                                    // uploaded, 2 + 1 = 3, so the send path is triggered directly.
                                    if (compressFailCount == files.size()) {
                                        LoadingUtil.hideLoading();
                                        stringList.add("000");
                                        complaintImgAndVedioAdapter.notifyDataSetChanged();
                                    } else if (uploadedCount + compressFailCount == files.size()) {
                                        // The null request and result are never read by the
                                        // success handler; only the count matters.
                                        onOSSUploadXCallBackSuccess(null, null, uploadedCount);
                                    }
                                }
                            }).launch();
                }
            } else {
                stringList.add("000");
                complaintImgAndVedioAdapter.notifyDataSetChanged();
                ToastUtil.show(this, "请上传照片帮助地产更好的锁定问题");
            }
        } else {
            ToastUtil.show(this, "请上传照片帮助地产更好的锁定问题");
        }

    }

    @Override
    public void onSuccess(String json, int requestId) {
        // Both transfer endpoints return the same shape and share one parser.
        switch (requestId) {
            case DataInterface.request_real_estats_services_transfer_mark:
            case DataInterface.request_onsite_inspection_real_estate_services_transfer_mark:
                parseRealEstate(json);
                break;
            case DataInterface.request_get_second_task_type_bycategory_mark:
                parseTaskType(json);
                break;
        }
    }

    private void parseRealEstate(String json) {//上报新转单数据
        try {
            OwnerMyOrderListEntity entity = JsonParserUtil.getSingleBean(json, OwnerMyOrderListEntity.class);
            // The loading is hidden before the code is checked, so it closes on success and on
            // failure alike.
            if (LoadingUtil.isShowing()) {
                LoadingUtil.hideLoading();
            }
            // Code 0 posts StaffWorkListAcceptOneEntity when type is "2" and
            // RepairingRefreshEntity otherwise, so the matching list can refresh. Any other code
            // shows the server message as the screen closes.
            if (entity.getCode() == 0) {
                ToastUtil.show(this, "转办成功");
                if ("2".equals(type)) {
                    EventBus.getDefault().post(new StaffWorkListAcceptOneEntity());
                } else {
                    EventBus.getDefault().post(new RepairingRefreshEntity());
                }
                finish();
            } else {
                finish();
                ToastUtil.show(this, entity.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseTaskType(String json) {//查询是否有二级分类
        try {
            NewspagerReportTypeTwoEntity typeTwoEntity = JsonParserUtil.getSingleBean(json, NewspagerReportTypeTwoEntity.class);
            // typeTaskIdYes only changes when the reply code is 0; otherwise it keeps its earlier
            // value, false from the start.
            if (typeTwoEntity.getCode() == 0) {//查询是否有二级分类
                if (typeTwoEntity.getData() != null) {
                    if (typeTwoEntity.getData().size() > 0) {
                        typeTaskIdYes = true;
                    } else {
                        typeTaskIdYes = false;
                    }
                } else {
                    typeTaskIdYes = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable ex, int errorServerCode) {
        if (LoadingUtil.isShowing()) {
            LoadingUtil.hideLoading();
        }
    }

    @Override
    public void deletePic(int count) {
        // count is a position in stringList, so remove(int) drops the entry at that index rather
        // than matching a value.
        stringList.remove(count);
        complaintImgAndVedioAdapter.setdata(stringList);
    }

    @Override
    public void onOSSUploadXCallBackSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult, final int i) {
        // The transfer is sent only once every photo is accounted for: the count passed back by
        // the upload utility plus the photos that failed compression equals the number of files.
        // An upload that finishes while other photos are still compressing sends nothing.
        uploadedCount = i;
        // Worked example: 3 files with 1 compression failure send once the count reaches 2,
        // because 2 + 1 = 3.
        if (i + compressFailCount == files.size()) {
            // The JSON array copies every key, in mAllInspectorsImgUrl order.
            JSONArray inspectorsImgUrl = new JSONArray();
            for (String value : mAllInspectorsImgUrl) {
                inspectorsImgUrl.put(value);
            }
            String describe = mEt_real_estate_transfer_reason_describe.getText().toString().trim();
            // Type "1" uses the services-transfer endpoint with the extra "5" argument; every
            // other type uses the onsite-inspection endpoint. Both replies go to parseRealEstate.
            if ("1".equals(type)) {
                DataInterface.realEstateServicesTransfer(this, orderId, secondTypeId, "5", describe, inspectorsImgUrl,
                        MyApplication.workerName, MyApplication.workerPhone);
            } else {
                DataInterface.onSiteInspectionrealEstateServicesTransfer(this, orderId, secondTypeId, describe, inspectorsImgUrl,
                        MyApplication.workerName, MyApplication.workerPhone);
            }
        }
    }

    @Override
    public void onOSSUploadXCallBackError(PutObjectRequest putObjectRequest, ClientException clientException, ServiceException serviceException) {
        // A photo that fails to upload keeps the count from ever reaching the file total, so the
        // transfer cannot be sent: the screen is handed back, and the worker told.
        if (LoadingUtil.isShowing()) {
            LoadingUtil.hideLoading();
        }
        ToastUtil.show(this, "图片上传失败");
        // The grid is redrawn from the current stringList.
        complaintImgAndVedioAdapter.setdata(stringList);
    }

    @Override
    public void onCancelled(int requestId) {

    }

}
