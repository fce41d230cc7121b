/*
 * Collects a text description and up to a few photos or videos for a complaint work order, uploads
 * the attachments to OSS, then sends either a follow-up (enter 2) or a completion submission (any
 * other enter) for the order in repairId. On creation it reads the order and type extras and asks
 * the server whether the task type has second-level types, storing the answer in secondType, which
 * then makes choosing a second type mandatory. Picked files gather in stringList; on submit,
 * videos upload directly and images are first compressed with Luban. The upload callbacks and the
 * compression error handler share the key list and counters to decide when every file is accounted
 * for, and only then is the request sent. A successful reply is posted on EventBus and closes the
 * screen.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.lcw.library.imagepicker.ImagePicker;
import com.obrevo.worker.R;
import com.obrevo.worker.adapter.ComplaintImgAndVedioAdapter;
import com.obrevo.worker.entity.ComplaintOrderStartDealEntity;
import com.obrevo.worker.entity.NewspagerReportTypeTwoEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.oss.OssService;
import com.obrevo.worker.utils.FileSizeUtil;
import com.obrevo.worker.utils.GlideLoader;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.LoadingUtil;
import com.obrevo.worker.utils.MediaFile;
import com.obrevo.worker.utils.MyLinearLayout;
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

/**
 * description：投诉工单完成信息提交页面
 */
public class ComplaintCompleteSubmitToActivity extends BaseActivity implements View.OnClickListener, HttpCenter.XCallBack, OssUploadUtils.OSSUploadXCallBack, ComplaintImgAndVedioAdapter.OnDeletePicListener {

    private RelativeLayout mAct_complaint_complete_title;
    private ImageView mAct_complaint_complete_back;
    private TextView mAct_complaint_complete_title_tv_name;
    private View mAct_complaint_complete_title_line;
    private RelativeLayout mAct_complaint_complete_order_type;
    private LinearLayout mAct_complaint_complete_ll_right;
    private TextView mAct_complaint_complete_tv_type_name;
    private MyLinearLayout mAct_complaint_complete_submit_ll;
    private EditText mAct_complaint_complete_et;
    private TextView mAct_complaint_complete_word_length;
    private AccurateHeightGridView mAct_complaint_complete_phone_and_vedio;
    private RelativeLayout mAct_complaint_complete_rl_submit;
    private TextView mAct_complaint_complete_tv_submit;
    /**
     * Entry mode from the launching Intent: 1 shows the completion title, and 2 sends a follow-up
     * instead of a completion submission.
     */
    private int enter;
    private EventBus mEventBus;
    /**
     * Starts from the Intent extra and is replaced when a second-level type arrives through the
     * EventBus subscriber; null, empty or "0" counts as not chosen when secondType is true.
     */
    private String secondTypeId;
    private String repairId;
    private String taskTypeId;
    private String taskTypeName;
    private String secondTypeName;
    private ImageView mActIvTypeArrow;
    /**
     * When this is 2, the second-type picker is blocked, and with enter 2 its arrow is hidden as
     * well.
     */
    private int isFollow;

    private static final int REQUEST_SELECT_IMAGES_CODE = 100;
    /**
     * Set only by the second-type query reply; while true, completeSubmit refuses to proceed
     * without a chosen secondTypeId.
     */
    private boolean secondType = false;
    private String returnReason;
    private ArrayList<String> mImagePaths;
    /**
     * Local paths of picked files, plus a "000" entry when present; tapping the "000" entry opens
     * the picker, and it is removed before upload and added back whenever submission stops.
     */
    private List<String> stringList = new ArrayList<>();
    private ComplaintImgAndVedioAdapter complaintImgAndVedioAdapter;
    /**
     * Upper bound used with stringList.size() to work out how many more files the picker may
     * return.
     */
    private int maxCount = 5 - 1;
    /**
     * One File per stringList path, rebuilt on every submit, so files.size() is the total each
     * completion check compares against.
     */
    private List<File> files = new ArrayList<>();
    /**
     * OSS object keys with a ".video" or ".image" suffix, appended as each upload starts; the
     * order follows compression finishing, not stringList order.
     */
    private List<String> mAllInspectorsImgUrl = new ArrayList<>();
    private OssUploadUtils ossUploadUtils;
    private OssService ossService;
    /**
     * Images whose Luban compression failed in the current batch; they get no key, so they are
     * added to the key count when checking whether all files are accounted for.
     */
    private int compressFailCount;
    /**
     * Last success count reported by the OSS callback, kept so the compression error handler can
     * tell whether every started upload has already finished.
     */
    private int uploadedCount;

    /**
     * The order of the init calls matters: the views must be bound before listeners and data use
     * them, and ossUploadUtils must be set before any submit runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_complete_submit_to);

        bindViews();
        initListener();
        initData();
        initAdapter();
        initOss();
    }

    /**
     * Gets the shared OssUploadUtils instance whose callbacks come back to this activity.
     */
    private void initOss() {
        ossUploadUtils = OssUploadUtils.getOssUploadUtils();
        ossService = ossUploadUtils.getOssService(this);
    }

    /**
     * Attaches the grid adapter over stringList and opens the image/video picker when the "000"
     * entry is tapped.
     */
    private void initAdapter() {
        //图片或视频
        complaintImgAndVedioAdapter = new ComplaintImgAndVedioAdapter(this, stringList);
        mAct_complaint_complete_phone_and_vedio.setAdapter(complaintImgAndVedioAdapter);
        complaintImgAndVedioAdapter.setOnDeletePicListener(this);
        //拍照点击事件
        mAct_complaint_complete_phone_and_vedio.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (TextUtils.equals(stringList.get(position), "000")) {
                    // Remaining slots are maxCount minus current entries, counting the "000"
                    // entry; with maxCount 4 and one picked file plus "000", two more may be
                    // picked.
                    int imgNuber = maxCount - stringList.size();
                    if (imgNuber > 0) {
                        ImagePicker
                                .getInstance()
                                .setTitle("图片或视频选择")//设置标题
                                .showCamera(true)//设置是否显示拍照按钮
                                .showImage(true)//设置是否展示图片
                                .showVideo(true)//设置是否展示视频
                                .setSingleType(true)//设置图片视频不能同时选择
                                .setMaxCount(imgNuber)//设置最大选择图片数目
                                .setImageLoader(new GlideLoader())//设置自定义图片加载器
                                .start(ComplaintCompleteSubmitToActivity.this, REQUEST_SELECT_IMAGES_CODE);
                    } else {
                        ToastUtil.show("最多上传" + (maxCount - 1) + "张图片");
                    }
                }
            }
        });
    }

    /**
     * Reads the order and type extras and sets the title and type label; it ends by querying
     * second-level types for taskTypeId with category 2, and that reply arrives in onSuccess.
     */
    private void initData() {
        Intent intent = getIntent();
        enter = intent.getIntExtra("enter", 0);
        repairId = getIntent().getStringExtra("repairId");
        taskTypeId = getIntent().getStringExtra("taskTypeId");
        taskTypeName = getIntent().getStringExtra("taskTypeName");
        ///二级工单类型
        secondTypeId = getIntent().getStringExtra("secondTypeId");
        secondTypeName = getIntent().getStringExtra("secondTypeName");

        isFollow = getIntent().getIntExtra("isFollow",0);

        // In follow-up mode with isFollow 2, the arrow is hidden but keeps its space, because
        // INVISIBLE is used rather than GONE.
        if (enter == 2 && isFollow == 2) {
            mActIvTypeArrow.setVisibility(View.INVISIBLE);
        }

        mAct_complaint_complete_et.setHint("请详细描述完成情况...");
        if (enter == 1) {
            mAct_complaint_complete_title_tv_name.setText("完成信息确认");

        } else {
            mAct_complaint_complete_title_tv_name.setText("工单跟进");
        }

        // Without a second type name the label shows only the first-level name, for example "A"
        // instead of "A-B".
        if (secondTypeName != null) {
            mAct_complaint_complete_tv_type_name.setText(taskTypeName + "-" + secondTypeName);
        } else {
            mAct_complaint_complete_tv_type_name.setText(taskTypeName);
        }

        ///查找投诉工单是否有二级菜单
        DataInterface.getSecondTaskTypeByCategory(this, taskTypeId, 2);

    }

    /**
     * Routes the back, type and submit clicks to onClick and keeps the character counter in step
     * with the description field.
     */
    private void initListener() {

        mAct_complaint_complete_back.setOnClickListener(this);
        mAct_complaint_complete_ll_right.setOnClickListener(this);
        mAct_complaint_complete_tv_submit.setOnClickListener(this);
        mAct_complaint_complete_order_type.setOnClickListener(this);
        mAct_complaint_complete_tv_type_name.setOnClickListener(this);

        //文字输入监听
        mAct_complaint_complete_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence != null) {
                    // Counts trimmed length, so leading and trailing spaces don't count toward the
                    // 300 shown here; completeSubmit also checks the trimmed text.
                    int number = charSequence.toString().trim().length();
                    mAct_complaint_complete_word_length.setText(number + "/300");
                } else {
                    mAct_complaint_complete_word_length.setText("0/300");
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {


            }
        });
    }


    /**
     * Removes the entry at the adapter's position and hands the same list back to the adapter to
     * redraw.
     */
    @Override
    public void deletePic(int position) {
        stringList.remove(position);
        complaintImgAndVedioAdapter.setdata(stringList);
    }

    /**
     * Accepts the picker result only for the image request with RESULT_OK, and rejects the whole
     * batch if any video is too large.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_IMAGES_CODE && resultCode == Activity.RESULT_OK) {
            try {
                // The picker returns the chosen paths under "selectItems".
                mImagePaths = data.getStringArrayListExtra("selectItems");
                //判断视频大小是否大于30MB
                for (String video : mImagePaths
                ) {
                    if (MediaFile.isVideoFileType(video)) {
                        String vidoSize = FileSizeUtil.getAutoFileOrFilesSize(video);
                        Log.e("TAG", "autoFileOrFilesSize-===" + vidoSize);
                        // The size string carries its unit, so anything reported in GB is over the
                        // limit without parsing.
                        if (vidoSize.contains("GB")) {
                            ToastUtil.show(this, "不允许超过30M");
                            return;
                        }
                        if (vidoSize.contains("MB")) {
                            // Parses the number before the "M" of the unit; for example "45.2MB"
                            // gives 45.2, which exceeds 30 and is refused, while sizes shown in KB
                            // or B pass.
                            float size = Float.parseFloat(vidoSize.substring(0, vidoSize.indexOf("M")));
                            if (size > 30) {
                                ToastUtil.show(this, "不允许超过30M");
                                return;
                            }
                        }

                    }
                }
                // Reached only when no video was refused, so a batch is added whole or not at all.
                stringList.addAll(mImagePaths);
                complaintImgAndVedioAdapter.setdata(stringList);
            } catch (NumberFormatException e) {
                // A size string that fails to parse ends up here, and nothing from that batch is
                // added.
                e.printStackTrace();
            }

        }
    }

    /**
     * Looks up every view from the layout; the casts must match the view types declared in
     * activity_complaint_complete_submit_to.
     */
    private void bindViews() {
        mAct_complaint_complete_title = (RelativeLayout) findViewById(R.id.act_complaint_complete_title);
        mAct_complaint_complete_back = (ImageView) findViewById(R.id.act_complaint_complete_back);
        mAct_complaint_complete_title_tv_name = (TextView) findViewById(R.id.act_complaint_complete_title_tv_name);
        mAct_complaint_complete_title_line = (View) findViewById(R.id.act_complaint_complete_title_line);
        mAct_complaint_complete_order_type = (RelativeLayout) findViewById(R.id.act_complaint_complete_order_type);
        mAct_complaint_complete_ll_right = (LinearLayout) findViewById(R.id.act_complaint_complete_ll_right);
        mAct_complaint_complete_tv_type_name = (TextView) findViewById(R.id.act_complaint_complete_tv_type_name);
        mAct_complaint_complete_submit_ll = (MyLinearLayout) findViewById(R.id.act_complaint_complete_submit_ll);
        mAct_complaint_complete_et = (EditText) findViewById(R.id.act_complaint_complete_et);
        mAct_complaint_complete_word_length = (TextView) findViewById(R.id.act_complaint_complete_word_length);
        mAct_complaint_complete_phone_and_vedio = (AccurateHeightGridView) findViewById(R.id.act_complaint_complete_phone_and_vedio);
        mAct_complaint_complete_rl_submit = (RelativeLayout) findViewById(R.id.act_complaint_complete_rl_submit);
        mAct_complaint_complete_tv_submit = (TextView) findViewById(R.id.act_complaint_complete_tv_submit);
        mActIvTypeArrow = (ImageView) findViewById(R.id.act_complaint_complete_iv_type_arrow);

    }

    /**
     * Both the type row and its label open the second-type picker, but only when second types
     * exist and isFollow is not 2.
     */
    @Override
    public void onClick(View view) {
        Intent Intent;
        switch (view.getId()) {
            case R.id.act_complaint_complete_back:
                finish();
                break;
            case R.id.act_complaint_complete_order_type:
            case R.id.act_complaint_complete_tv_type_name:
                if (secondType && isFollow != 2) {

                    Intent = new Intent(ComplaintCompleteSubmitToActivity.this, NewspagerReportTypeTwoActivity.class);
                    Intent.putExtra("typeId", String.valueOf(taskTypeId));
                    Intent.putExtra("typeName", taskTypeName);
                    Intent.putExtra("comeFrom", 2);
                    startActivity(Intent);
                }

                break;
            case R.id.act_complaint_complete_tv_submit:
                completeSubmit();
                break;
        }
    }

    /**
     * Validates in a fixed order (second type, non-empty text, at most 300 characters) and shows
     * the first failing rule's message before starting the upload.
     */
    private void completeSubmit() {
        returnReason = mAct_complaint_complete_et.getText().toString().trim();
        if (secondType) {
            // "0" is treated the same as a missing id, so an extra that carries 0 still forces a
            // choice.
            if (secondTypeId == null || secondTypeId.isEmpty() || secondTypeId.equals("0")) {
                ToastUtil.show(this, "请选择二级工单类型");
                return;
            }
        }
        if (returnReason == null || returnReason.isEmpty()) {
            if (enter == 1) {
                ToastUtil.show("请填写描述详细");
            } else {
                ToastUtil.show("请填写工单跟进描述");
            }

            return;
        }
        // Length is measured after trimming, so 300 characters of text plus surrounding spaces
        // still pass.
        if (returnReason.length() > 300) {
            ToastUtil.show("字数不能大于300个");
            return;
        }

        reasonsForSubmission();
    }

    /**
     * Resets all per-batch state, then starts one OSS upload per file; the server request is sent
     * later from onOSSUploadXCallBackSuccess once every file is accounted for.
     */
    private void reasonsForSubmission() {
        // Resets the uploader's counter so the success count it reports starts again for this
        // batch.
        ossUploadUtils.setNumber(0);
        mAllInspectorsImgUrl.clear();
        compressFailCount = 0;
        uploadedCount = 0;
        if (stringList.size() > 0) {
            // Drops the "000" entry so it is not treated as a file; each early exit below adds it
            // back so the picker stays reachable.
            stringList.remove("000");
            files.clear();//附件图片
            for (int i = 0; i < stringList.size(); i++) {
                files.add(new File(stringList.get(i)));
            }
            if (files.size() > 0) {
                LoadingUtil.showLoading(this, "提交数据中,请耐心等待...");
                for (int i = 0; i < files.size(); i++) {
                    // stringList and files have the same order here, so index i picks the matching
                    // path for the video test.
                    if (MediaFile.isVideoFileType(stringList.get(i))) {
                        //上传视频
                        String videoPath = "midaojia/user/" + UUID.randomUUID();
                        Log.e("TAG", "视频-----" + videoPath);
                        // The key is recorded before the upload starts, with the suffix added only
                        // to the recorded value and not to the uploaded object name.
                        mAllInspectorsImgUrl.add(videoPath + ".video");
                        // Videos go to OSS uncompressed under a random UUID key.
                        ossUploadUtils.ossStartUploadImageView(videoPath, files.get(i).getPath(), ComplaintCompleteSubmitToActivity.this);
                    } else {
                        //上传图片
                        Luban.with(this).load(files.get(i))
                                .ignoreBy(100).setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                String UUidPng = "midaojia/user/" + UUID.randomUUID();
                                //此imageUrl包含suffix
                                mAllInspectorsImgUrl.add(UUidPng + ".image");
                                Log.e("TAG", "压缩---" + UUidPng);
                                ossUploadUtils.ossStartUploadImageView(UUidPng, file.getPath(), ComplaintCompleteSubmitToActivity.this);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Runs on a compression failure; if every file failed, the loading
                                // dialog is closed and the picker entry restored.
                                compressFailCount++;
                                Toast.makeText(ComplaintCompleteSubmitToActivity.this, "图片压缩失败", Toast.LENGTH_SHORT).show();
                                if (compressFailCount == files.size()) {
                                    LoadingUtil.hideLoading();
                                    stringList.add("000");
                                    complaintImgAndVedioAdapter.notifyDataSetChanged();
                                } else if (mAllInspectorsImgUrl.size() + compressFailCount == files.size() && uploadedCount == mAllInspectorsImgUrl.size()) {
                                    // When the other uploads have already all finished, no further
                                    // OSS callback will come, so the success path is run by hand;
                                    // with 3 files, 1 failure and 2 finished uploads, 2 + 1 equals
                                    // 3 and the submit goes ahead.
                                    onOSSUploadXCallBackSuccess(null, null, uploadedCount);
                                }
                            }
                        }).launch();
                    }

                }

            } else {
                // A list holding only "000" leaves no files, so the user is asked for an
                // attachment.
                stringList.add("000");
                complaintImgAndVedioAdapter.notifyDataSetChanged();
                ToastUtil.show(this, "请上传附件凭证");
            }
        } else {
            stringList.add("000");
            complaintImgAndVedioAdapter.notifyDataSetChanged();
            ToastUtil.show(this, "请上传附件凭证");
        }

    }

    /**
     * Called by OssUploadUtils after each finished upload with the running success count, and also
     * called directly by the compression error handler.
     */
    @Override
    public void onOSSUploadXCallBackSuccess(PutObjectRequest request, PutObjectResult result, int successCount) {
        uploadedCount = successCount;
        // Waits while some images are still compressing; for example, with 3 files, 1 key recorded
        // and no failures, 1 < 3 means more keys are still to come.
        if (mAllInspectorsImgUrl.size() + compressFailCount < files.size()) {
            return;
        }
        // Follow-up mode sends a follow-up; every other enter value sends the completion
        // submission, each with the same key array.
        if (enter == 2) {
            // Sends only once every recorded key has finished uploading; earlier callbacks just
            // update uploadedCount.
            if (successCount == mAllInspectorsImgUrl.size()) {
                JSONArray endorsements = new JSONArray();
                for (String imgUrl : mAllInspectorsImgUrl) {
                    endorsements.put(imgUrl);
                }
                DataInterface.complaintOrderFollowUp(this, repairId, secondTypeId, returnReason, endorsements);
            }
        } else {
            if (successCount == mAllInspectorsImgUrl.size()) {
                JSONArray endorsements = new JSONArray();
                for (String imgUrl : mAllInspectorsImgUrl) {
                    endorsements.put(imgUrl);
                }
                DataInterface.complaintOrderCompleteSubmitTo(this, repairId, secondTypeId, returnReason, endorsements);
            }
        }

    }


    /**
     * Any failed upload ends the batch: the loading dialog closes and the keys are cleared, so the
     * next submit starts a fresh batch.
     */
    @Override
    public void onOSSUploadXCallBackError(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
        ToastUtil.show("上传失败请稍后再传");
        //上传失败
        LoadingUtil.hideLoading();
        // The check keeps a second "000" from being added when several uploads fail.
        if (!stringList.contains("000")) {
            stringList.add("000");
            complaintImgAndVedioAdapter.notifyDataSetChanged();
        }
        mAllInspectorsImgUrl.clear();
    }

    /**
     * Both submit replies share one parser, and both second-type replies set secondType.
     */
    @Override
    public void onSuccess(String result, int types) {
        switch (types) {
            // 工单跟进 / 完成提交的结果
            case DataInterface.request_complaint_order_complete_submit_to_mark:
                parseComplaintOrderFollowUp(result);
                break;
            case DataInterface.request_complaint_order_follow_up_mark:
                parseComplaintOrderFollowUp(result);
                break;
            // 二级工单类型查询结果
            case DataInterface.request_getnewspager_report_type_two_mark:
            case DataInterface.request_get_second_task_type_bycategory_mark:
                parseOrderOneTypeQuerySecond(result);
                break;
        }

    }

    /**
     * Hides the loading dialog first so it closes even if parsing throws.
     */
    private void parseComplaintOrderFollowUp(String result) {
        try {
            LoadingUtil.hideLoading();
            ComplaintOrderStartDealEntity complaintOrderStartDealEntity = JsonParserUtil.getSingleBean(result, ComplaintOrderStartDealEntity.class);
            // A code of 0 posts the reply entity on EventBus and closes the page; any other code
            // restores the picker entry and shows the server message.
            if (complaintOrderStartDealEntity.getCode() == 0) {
                EventBus.getDefault().post(complaintOrderStartDealEntity);
                finish();
            } else {
                stringList.add("000");
                complaintImgAndVedioAdapter.notifyDataSetChanged();
                // Clearing the keys lets a retry start from an empty list.
                mAllInspectorsImgUrl.clear();
                ToastUtil.show(this, complaintOrderStartDealEntity.getMessage());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * secondType becomes true only for a code of 0 with a non-empty data list; a parse exception
     * leaves the previous value.
     */
    private void parseOrderOneTypeQuerySecond(String result) {
        try {
            NewspagerReportTypeTwoEntity newspagerReportTypeEntity = JsonParserUtil.getSingleBean(result, NewspagerReportTypeTwoEntity.class);
            if (newspagerReportTypeEntity.getCode() == 0 && newspagerReportTypeEntity.getData().size() > 0) {
                secondType = true;
            }else{
                secondType = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread when a second-level type is posted, and updates both ids the submit
     * request and the picker use.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewspagerReportTypeTwoEntity.DataBean dataBean) {
        //接收到的二级工单类型数据
        String onetypeName = dataBean.getTasktypeName();
        String twotypeName = dataBean.getName();
        mAct_complaint_complete_tv_type_name.setText(onetypeName + "-" + twotypeName);
        // Ids are stored as strings, so a numeric id becomes its decimal text.
        secondTypeId = String.valueOf(dataBean.getId());
        taskTypeId = String.valueOf(dataBean.getTasktypeId());

    }

    /**
     * A failed server request only hides the loading dialog; stringList and the key list stay as
     * they were.
     */
    @Override
    public void onError(Throwable e, int requestType) {
        LoadingUtil.hideLoading();
    }

    @Override
    public void onCancelled(int requestCode) {

    }


    /**
     * Registers with EventBus once per instance, since the null check stops onStart from
     * registering again when the page is shown anew.
     */
    @Override
    public void onStart() {
        if (mEventBus == null) {
            mEventBus = EventBus.getDefault();
            mEventBus.register(this);
        }
        super.onStart();
    }


    /**
     * Unregisters on destroy so the default bus drops this activity as a subscriber.
     */
    @Override
    public void onDestroy() {
        if (mEventBus != null) {
            mEventBus.unregister(this);
        }
        super.onDestroy();
    }
}
