/*
 * Lets a worker send an order back with a written reason and supporting pictures. Pictures are
 * picked through ImagePicker into urlList and shown by ChoicePicAdapter. On submit, each picture
 * is compressed by Luban and uploaded to OSS under a random key. The compression callbacks and the
 * upload callback share compressFailCount, uploadedCount and the key list. Once the reported
 * upload count plus the compression failures matches the picture count, the activity posts
 * orderId, masterId, the reason and the keys through DataInterface. A success code is broadcast on
 * EventBus as StaffWorkListAcceptTwoEntity and closes the screen.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.lcw.library.imagepicker.ImagePicker;
import com.obrevo.worker.R;
import com.obrevo.worker.adapter.ChoicePicAdapter;
import com.obrevo.worker.entity.CloseWorkListEntity;
import com.obrevo.worker.entity.StaffWorkListAcceptTwoEntity;
import com.obrevo.worker.entity.StaffWorkListAcceptZeroEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.oss.OssService;
import com.obrevo.worker.utils.GlideLoader;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.LogUtil;
import com.obrevo.worker.utils.MyLinearLayout;
import com.obrevo.worker.utils.OssUploadUtils;
import com.obrevo.worker.utils.SharedPerferenceUtil;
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

/**
 * Acts as its own HTTP, click, picture-delete and OSS upload callback, so the results of the
 * submit flow come back into the fields below.
 */
public class WorkerOrderbackspaceReasonActivity extends BaseActivity implements HttpCenter.XCallBack, View.OnClickListener, ChoicePicAdapter.OnDeletePicListener, OssUploadUtils.OSSUploadXCallBack {

    private OssService ossService;
    private OssUploadUtils ossUploadUtils;
    private LinearLayout mLl_worker_order_backspace_reason_back;
    private MyLinearLayout mMll_worker_order_backspace_reason;
    private EditText mEt_worker_order_backspace_reason;
    private AccurateHeightGridView mAhgv_worker_order_backspace_reason;
    private Button mBtn_worker_order_backspace_reason;
    private String orderId;
    private boolean isPush;
    /**
     * Starts as AcceptanceOfWorkActivity.workerId and is replaced by the masterId extra only when
     * the screen is opened from a push with a non-empty value.
     */
    private int masterId;
    /**
     * Trimmed text from the reason box, captured on submit and read again later when the uploads
     * finish.
     */
    private String returnReason;
    private EventBus mEventBus;
    private ChoicePicAdapter choicePicAdapter;
    /**
     * Picture paths shown in the grid; the entry "000" is the add cell, not a file, and it is
     * removed from the list on submit.
     */
    private List<String> urlList = new ArrayList<>();
    /**
     * Counts the "000" add cell as one slot, so at most maxCount - 1 real pictures can be picked,
     * which is the 3 shown in the limit toast.
     */
    private int maxCount = 4;
    /**
     * Request code shared by choiceHeadPic and onActivityResult to recognise the picker's result.
     */
    private static final int RESULT_UPLOAD_IMAGE_CHOICE_PHOTO = 2;
    /**
     * Files built from urlList on each submit; its size is the total that compression failures and
     * uploads are measured against.
     */
    private List<File> files = new ArrayList<>();
    private String picFileName;
    /**
     * OSS object keys, one per picture that compressed, added in the order compression finishes;
     * that order becomes the order of the submitted JSON array.
     */
    private List<String> mAllInspectorsImgUrl = new ArrayList<>();
    /**
     * Pictures of the current submit that Luban could not compress; reset to zero on each submit.
     */
    private int compressFailCount;
    /**
     * Last count reported by the upload callback; the compression error path reads it to tell
     * whether the remaining pictures are already uploaded.
     */
    private int uploadedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worker_orderbackspace_reason);
        //注册eventbus
        mEventBus = EventBus.getDefault();
        // register needs at least one @Subscribe method in this class, which onEventMainThread
        // supplies; the registration is undone in onDestroy.
        mEventBus.register(this);
        // Views must be bound first because initListener and initData attach listeners and the
        // adapter to them.
        bindViews();
        initIntentData();
        initListener();
        initOss();
        initData();
    }

    /**
     * Reads the order id and push flag. When isPush is set, a non-empty masterId extra overrides
     * the default worker id, and a missing or empty one keeps the default.
     */
    private void initIntentData() {
        orderId = getIntent().getStringExtra("orderId");
        isPush = getIntent().getBooleanExtra("isPush", false);
        masterId = AcceptanceOfWorkActivity.workerId;
        if (isPush) {
            String masterIdStr = getIntent().getStringExtra("masterId");
            if (null == masterIdStr || "".equals(masterIdStr))
                return;
            masterId = Integer.parseInt(masterIdStr);
        }

    }

    /**
     * Fetches the shared OssUploadUtils instance and its OssService for this activity before any
     * upload can start.
     */
    private void initOss() {
        ossUploadUtils = OssUploadUtils.getOssUploadUtils();
        ossService = ossUploadUtils.getOssService(this);
    }

    private void initListener() {
        mLl_worker_order_backspace_reason_back.setOnClickListener(this);
        mBtn_worker_order_backspace_reason.setOnClickListener(this);
    }

    /**
     * Binds urlList to the picture grid and reacts only to taps on the "000" add cell, which open
     * the picker for the remaining slots.
     */
    private void initData() {
        choicePicAdapter = new ChoicePicAdapter(WorkerOrderbackspaceReasonActivity.this, urlList);
        mAhgv_worker_order_backspace_reason.setAdapter(choicePicAdapter);
        choicePicAdapter.setOnDeletePicListener(this);
        mAhgv_worker_order_backspace_reason.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (TextUtils.equals(urlList.get(position), "000")) {
                    // The remaining slots count the add cell. With "000" and one picture, size is
                    // 2 and the picker allows 2 more. With "000" and three pictures, index is 0
                    // and the limit toast shows instead.
                    int index = maxCount - urlList.size();
                    if (index > 0) {
                        //选择头像
                        choiceHeadPic(index);
                    } else {
                        ToastUtil.show("最多上传" + (maxCount - 1) + "张图片");
                    }
                }
            }
        });
    }

    /**
     * Opens the picker with camera and images but no videos, and at most count selections. The
     * result returns to onActivityResult under RESULT_UPLOAD_IMAGE_CHOICE_PHOTO, and picker
     * start-up errors are only logged.
     */
    private void choiceHeadPic(int count) {
        try {
            //Album
            ImagePicker
                    .getInstance()
                    .setTitle("图片选择")
                    .showCamera(true)                      // 是否显示相机
                    .showImage(true)                       // 是否展示图片
                    .showVideo(false)                      // 是否展示视频
                    .setMaxCount(count)                    // 最大选择图片数量
                    .setImageLoader(new GlideLoader())
                    .start(this, RESULT_UPLOAD_IMAGE_CHOICE_PHOTO);     // REQUEST_CODE
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }

    }

    private void bindViews() {
        mLl_worker_order_backspace_reason_back = findViewById(R.id.ll_worker_order_backspace_reason_back);
        mMll_worker_order_backspace_reason = findViewById(R.id.mll_worker_order_backspace_reason);
        mEt_worker_order_backspace_reason = findViewById(R.id.et_worker_order_backspace_reason);
        mAhgv_worker_order_backspace_reason = findViewById(R.id.ahgv_worker_order_backspace_reason);
        mBtn_worker_order_backspace_reason = findViewById(R.id.btn_worker_order_backspace_reason);
    }

    /**
     * Back closes the screen without sending; the button runs the checks in returnWorkList.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_worker_order_backspace_reason_back:
                finish();
                break;
            case R.id.btn_worker_order_backspace_reason:
                returnWorkList();
                break;
        }
    }

    /**
     * Validates before any upload: the reason must be non-empty and at most 300 characters after
     * trimming, and at least one picture besides the add cell must be picked. Each failed check
     * shows a toast and sends nothing.
     */
    private void returnWorkList() {
        returnReason = mEt_worker_order_backspace_reason.getText().toString().trim();
        if (null == returnReason || returnReason.equals("")) {
            ToastUtil.show("请填写回退原因");
            return;
        }
        if (returnReason.length() > 300) {
            ToastUtil.show("字数不能大于300个");
            return;
        }
        // A list holding only "000" means the add cell is shown but nothing was picked.
        if (urlList.contains("000") && urlList.size() == 1) {
            ToastUtil.show("请选择图片");
            return;
        }
        reasonsForSubmission();
    }

    /**
     * Starts the upload batch. Compression runs per file through Luban, and each success starts an
     * OSS upload. The request itself is sent from onOSSUploadXCallBackSuccess once all pictures
     * are accounted for.
     */
    private void reasonsForSubmission() {
        if (urlList.size() > 0) {
            // Dropping "000" leaves only real file paths to compress. It also makes urlList.size()
            // equal the number of pictures compared against in onOSSUploadXCallBackSuccess.
            urlList.remove("000");
            // Clears the results and counters of any earlier submit, including the uploader's
            // number, so a repeated submit starts from zero.
            files.clear();
            mAllInspectorsImgUrl.clear();
            ossUploadUtils.setNumber(0);
            compressFailCount = 0;
            uploadedCount = 0;
            for (int i = 0; i < urlList.size(); i++) {
                files.add(new File(urlList.get(i)));
            }
            if (files.size() > 0) {
                for (File file : files) {
                    // ignoreBy(100) makes Luban leave files under 100 KB uncompressed and hand
                    // them back as they are.
                    Luban.with(this)
                            .load(file)
                            .ignoreBy(100)
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {
                                    // 压缩开始前调用
                                }

                                @Override
                                public void onSuccess(File dfile) {
                                    // 压缩成功后调用，返回压缩后的图片文件
                                    picFileName = "midaojia/user/" + UUID.randomUUID();
                                    // The random key under midaojia/user/ is added to the list
                                    // before the upload starts; the upload reports back to this
                                    // activity.
                                    mAllInspectorsImgUrl.add(picFileName);
                                    ossUploadUtils.ossStartUploadImageView(picFileName, dfile.getPath(), WorkerOrderbackspaceReasonActivity.this);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // A picture that fails compression is not uploaded and is
                                    // counted out, so the return goes with the others; if none is
                                    // left, the add cell is put back for another submit.
                                    compressFailCount++;
                                    Toast.makeText(WorkerOrderbackspaceReasonActivity.this, "压缩失败", Toast.LENGTH_SHORT).show();
                                    // 当压缩过程出现问题时调用
                                    if (compressFailCount == files.size()) {
                                        choicePicAdapter.setPicDatas(urlList);
                                    } else if (uploadedCount + compressFailCount == files.size()) {
                                        // Example: with three files, two already uploaded
                                        // (uploadedCount 2) and the third failing compression, 2 +
                                        // 1 == 3, so the submit runs with the two keys. The
                                        // callback does not read the null request and result.
                                        onOSSUploadXCallBackSuccess(null, null, uploadedCount);
                                    }
                                }
                            }).launch();
                }
            }
        } else {
            // Reached when urlList is empty; returnWorkList only rejects a list that holds just
            // "000".
            ToastUtil.show("请选择图片");
        }
    }

    /**
     * Removes the tapped picture by its grid position and redraws the grid.
     */
    @Override
    public void deletePic(int position) {
        urlList.remove(position);
        choicePicAdapter.setPicDatas(urlList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Appends the picked paths after the existing entries and refreshes the grid; an empty
        // selection leaves the list unchanged. Any error reading the result is shown as a toast.
        if (requestCode == RESULT_UPLOAD_IMAGE_CHOICE_PHOTO && resultCode == RESULT_OK &&
                data != null) {
            try {
                if (data != null) {
                    List<String> images = data.getStringArrayListExtra("selectItems");
                    if (images.size() > 0) {
                        for (String image : images) {
                            urlList.add(image);
                        }
                        choicePicAdapter.setPicDatas(urlList);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.show(e.getMessage());

            }


        }
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    @Override
    public void onError(Throwable throwable, int requestCode) {

    }

    @Override
    public void onSuccess(String response, int requestCode) {
        // Only the return request is handled; failures, cancellations and other request codes are
        // ignored.
        switch (requestCode) {
            case DataInterface.request_return_work_list_mark:
                WorkListreturnSuccess(response);
                break;
        }
    }

    /**
     * Code 0 means the return was accepted: listeners for StaffWorkListAcceptTwoEntity are
     * notified and this screen closes. Any other code shows the server's data text, and a parse
     * error is only printed.
     */
    private void WorkListreturnSuccess(String response) {
        try {
            CloseWorkListEntity closeWorkListEntity = JsonParserUtil.getSingleBean(response, CloseWorkListEntity.class);
            if (closeWorkListEntity.getCode() == 0) {
                EventBus.getDefault().post(new StaffWorkListAcceptTwoEntity());
                finish();
            } else {
                ToastUtil.show(closeWorkListEntity.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No action is taken for StaffWorkListAcceptZeroEntity events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StaffWorkListAcceptZeroEntity eventData) {

    }

    /**
     * Unregisters before super.onDestroy so no more events reach the finishing activity.
     */
    @Override
    protected void onDestroy() {
        if (mEventBus != null) {
            mEventBus.unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onOSSUploadXCallBackSuccess(PutObjectRequest request, PutObjectResult result, int count) {
        // Submits only when the reported count plus the pictures that failed compression equals
        // the number of picked pictures; urlList holds no "000" entry by now. masterId is sent as
        // a string.
        uploadedCount = count;
        // Example: with three pictures and one failed compression, the submit waits until count
        // reaches 2, because 3 == 2 + 1.
        if (urlList.size() == count + compressFailCount) {
            SharedPerferenceUtil.getLoginEntityByString(WorkerOrderbackspaceReasonActivity.this);
            // The recorded OSS keys go into the request as a JSON array of strings.
            JSONArray array = new JSONArray();
            for (String s : mAllInspectorsImgUrl) {
                array.put(s);
            }
            //提交退单
            DataInterface.backSpaceWorkList(WorkerOrderbackspaceReasonActivity.this,
                    orderId, masterId + "", returnReason, array);
        }
    }

    /**
     * Only shows a toast; uploadedCount and the key list are left unchanged.
     */
    @Override
    public void onOSSUploadXCallBackError(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
        Toast.makeText(this, "图片上传失败", Toast.LENGTH_SHORT).show();
    }
}
