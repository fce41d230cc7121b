/*
 * A sectioned RecyclerView adapter that shows upload groups and runs each row's upload while
 * binding it. Binding a row posts its task request if none is held. On success the row becomes
 * "上传完成" when it has no attachments; otherwise it moves to "正在上传附件". Every request's onFinished
 * calls notifyDataSetChanged, and the rebind that follows starts the attachment uploads. These go
 * through the InspSdk onUploadFile hook when one is set, else as direct HTTP posts. Hook results
 * are kept per file bean, and once every file of a row has a record a single SaveFiles request
 * completes the row. The state strings drive every step: tapping a failed status retries,
 * isUploaded checks that all rows are complete, and cancel stops held requests.
 */
package tw.pelrolio.android.inspectionplan.adapter.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import tw.pelrolio.android.inspectionplan.R;
import tw.pelrolio.android.inspectionplan.adapter.SectionedRecyclerViewAdapter;
import tw.pelrolio.android.inspectionplan.app.InspSdk;
import tw.pelrolio.android.inspectionplan.base.BaseCommback;
import tw.pelrolio.android.inspectionplan.bean.Upload.UploadBean;
import tw.pelrolio.android.inspectionplan.bean.Upload.UploadFileBean;
import tw.pelrolio.android.inspectionplan.bean.Upload.UploadInfoBean;
import tw.pelrolio.android.inspectionplan.bean.inspection.InspectionPlanBean;
import tw.pelrolio.android.inspectionplan.service.ApiParameter;
import tw.pelrolio.android.inspectionplan.service.OnUploadFileFinish;
import tw.pelrolio.android.inspectionplan.utils.BaseUtils;
import tw.pelrolio.android.inspectionplan.utils.ImageUtils;

/**
 * 备注: 待上传
 */
public class UploadAdapter extends SectionedRecyclerViewAdapter<UploadHeaderHolder, UploadHolder, UploadFooterHolder> {

    private LayoutInflater mInflater;
    private List<UploadBean> allTagList;
    /**
     * Null when the one-argument constructor is used, so every callback checks it before use.
     */
    private OnUpload mUpload;
    private Context mContext;
    private List<String> fileList;
    /**
     * Keyed by object identity, so two file beans with equal fields keep separate records. Holds
     * the TaskId/PointId/FilePath record of each hook upload that succeeded, and is read and
     * written only inside the synchronized saveUrlFilesToList.
     */
    private final Map<UploadFileBean, JSONObject> fileRecords = new IdentityHashMap<>();
    /**
     * Hook uploads in flight. add returns false for a bean already present, which stops repeated
     * binds or clicks from starting the same hook upload twice. The synchronized wrapper makes
     * each add and remove atomic.
     */
    private final Set<UploadFileBean> hookUploads = Collections.synchronizedSet(
            Collections.newSetFromMap(new IdentityHashMap<UploadFileBean, Boolean>()));
    public UploadAdapter(Context context) {
        this(context, null);
    }

    public UploadAdapter(Context context, OnUpload upload) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mUpload = upload;
        fileList = new ArrayList<>();
    }

    public void setData(List<UploadBean> data) {
        // A null list is replaced by an empty one, so later size() and iteration calls have a list
        // to work on.
        allTagList = data == null ? new ArrayList<UploadBean>() : data;
        notifyDataSetChanged();
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        // A footer is shown for a section that is null or has no rows. A section with rows shows
        // none.
        return BaseUtils.isEmpty(allTagList)
                || allTagList.get(section) == null
                || BaseUtils.isEmpty(allTagList.get(section).tagInfoList);
    }

    @Override
    protected int getSectionCount() {
        return BaseUtils.isEmpty(allTagList) ? 0 : allTagList.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        // Unlike the other methods, this reads allTagList.get(section).tagInfoList without a null
        // check on the section.
        return BaseUtils.isEmpty(allTagList.get(section).tagInfoList) ? 0 : allTagList.get(section).tagInfoList.size();
    }

    @Override
    protected UploadHeaderHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        return new UploadHeaderHolder(mInflater.inflate(R.layout.item_upload_group, parent, false));
    }

    @Override
    protected UploadFooterHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return new UploadFooterHolder(mInflater.inflate(R.layout.item_upload_footer, parent, false));
    }

    @Override
    protected UploadHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new UploadHolder(mInflater.inflate(R.layout.item_upload_item, parent, false));
    }

    @Override
    protected void onBindSectionHeaderViewHolder(UploadHeaderHolder holder, int section) {
        // Guards against a section index beyond the current list.
        if (allTagList.size() > section) {
            UploadBean tagInfoBean = allTagList.get(section);
            if (tagInfoBean != null) {
                holder.titleView.setText(tagInfoBean.groupName);
            }
        }
    }

    @Override
    protected void onBindSectionFooterViewHolder(UploadFooterHolder holder, int section) {

    }

    @Override
    protected void onBindItemViewHolder(final UploadHolder holder, int section, int itemPosition) {
        // 这里加载具体的列表项数据
        holder.ivCover.setTag(null);
        UploadBean uploadinfoBeans = allTagList.get(section);
        if (uploadinfoBeans != null && uploadinfoBeans.tagInfoList != null && uploadinfoBeans.tagInfoList.size() > itemPosition
                && uploadinfoBeans.tagInfoList.get(itemPosition) != null) {
            final UploadInfoBean uploadInfo = uploadinfoBeans.tagInfoList.get(itemPosition);
            if (uploadInfo != null) {
                holder.tvTitle.setText(uploadInfo.title);
                // The posted thumbnail runnable compares this tag with == against its own row, so
                // a holder recycled for another row drops the stale bitmap.
                holder.ivCover.setTag(uploadInfo);
                if (!BaseUtils.isEmpty(uploadInfo.cover)) {
                    // The thumbnail is decoded off the main thread and then posted to the
                    // ImageView. The bitmap stays local to the task and is shown only if the
                    // ImageView is still tagged with this item.
                    x.task().run(new Runnable() {
                        @Override
                        public void run() {
                                final Bitmap bitmap;
                                // Paths ending in "jpg" or "mp4" both go through getImageThumbnail
                                // at 120×100. Any other suffix, including "JPG" or "png", gets the
                                // placeholder resource.
                                if (uploadInfo.cover.endsWith("jpg"))
                                bitmap = ImageUtils.getImageThumbnail(uploadInfo.cover, 120, 100);
                                else if (uploadInfo.cover.endsWith("mp4")) {
                                    bitmap = ImageUtils.getImageThumbnail(uploadInfo.cover, 120, 100);
                                }else
                                    bitmap = BitmapFactory.decodeResource(mContext.getResources(),R.mipmap.sync_no_imgae);
                                x.task().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (holder.ivCover.getTag() == uploadInfo)
                                            holder.ivCover.setImageBitmap(bitmap);
                                    }
                                });
                        }
                    });
                } else {
                    holder.ivCover.setImageResource(R.mipmap.sync_no_imgae);
                }
                // state must be non-null here. Only "上传完成" gets the success colour; every other
                // state gets the failure colour.
                holder.tvStatus.setText(uploadInfo.state);
                holder.tvStatus.setTextColor(ContextCompat.getColor(mContext, uploadInfo.state.equals("上传完成") ? R.color.text_success : R.color.text_fail));
                holder.tvStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Task retry. The state moves to "上传中", so the label no longer matches
                        // this branch on a second tap.
                        if(uploadInfo.state.equals("上传任务失败,点击重试")){
                            uploadInfo.cancel=upload(uploadInfo);
                            uploadInfo.state = "上传中";
                            if (uploadInfo.cancel != null && !uploadInfo.cancel.isCancelled())
                                uploadInfo.cancel.cancel();
                        }
                        // Attachment retry. It covers only beans not yet marked uploaded. A direct
                        // request still held for such a bean is cancelled before a new one starts.
                        if (uploadInfo.state.equals("上传附件失败,点击重试") && !BaseUtils.isEmpty(uploadInfo.mFileParams)) {
                            for (int m = 0; m < uploadInfo.mFileParams.size(); m++) {
                                final UploadFileBean uploadFileBean = uploadInfo.mFileParams.get(m);
                                if (uploadFileBean != null && !uploadFileBean.isUpload) {
                                    if (uploadFileBean.cancel != null && !uploadFileBean.cancel.isCancelled())
                                        uploadFileBean.cancel.cancel();
                                    if (InspSdk.sharedInstance().onUploadFile != null) {
                                        // Skips a bean whose hook upload is already running.
                                        if (!hookUploads.add(uploadFileBean)) {
                                            continue;
                                        }
                                        // SaveFiles is sent once every file of the row has a
                                        // stored record.
                                        InspSdk.sharedInstance().onUploadFile.uploadFile(uploadFileBean, new OnUploadFileFinish() {
                                            @Override
                                            public void finish(boolean isSuccess, String url) {
                                                // Removed first, so a later retry or rebind can
                                                // start this bean's hook upload again.
                                                hookUploads.remove(uploadFileBean);
                                                Log.i("SDK拿到图片回调", "finish: " + url);
                                                if (isSuccess) {
                                                    uploadFileBean.isUpload = true;
                                                    // On success the bean is marked uploaded and its URL
                                                    // is recorded. The row's SaveFiles request is sent
                                                    // only when this record is the last one missing.
                                                    saveUrlFilesToList(uploadFileBean, uploadInfo, url);
                                                } else {
                                                    uploadInfo.state = "上传附件失败,点击重试";
                                                    notifyDataSetChanged();
                                                }
                                            }
                                        });
                                    } else {
                                        Log.i("SDK检测回调", "App未实现OSS回调方法");
                                        // Without a hook, the bean's own prebuilt params are
                                        // posted. Storing the Cancelable on the bean lets cancel()
                                        // stop it and lets the bind check skip a bean with a live
                                        // request.
                                        uploadFileBean.cancel = uploadFile(uploadFileBean, uploadInfo);
                                    }
                                }
                            }
                            // Set after the loop, so the next bind takes the "正在上传附件" branch. That
                            // branch skips beans with a held request or a running hook upload.
                            uploadInfo.state="正在上传附件";
                        }

                        notifyDataSetChanged();
                    }
                });

                // A task request is posted only when none is held or the held one was cancelled,
                // so ordinary rebinds do not repost it.
                if (uploadInfo.cancel == null || uploadInfo.cancel.isCancelled()) {
                    uploadInfo.cancel = upload(uploadInfo);
                }

                // Reached after upload() succeeds for a row with attachments. Its onFinished
                // rebind lands here and starts every file that is not uploaded and not already
                // running.
                if (uploadInfo.state.equals("正在上传附件") && !BaseUtils.isEmpty(uploadInfo.mFileParams)) {
                    for (int i = 0; i < uploadInfo.mFileParams.size(); i++) {
                        final UploadFileBean uploadFileBean = uploadInfo.mFileParams.get(i);
                        if (uploadFileBean != null && !uploadFileBean.isUpload) {
                            // Hook uploads leave cancel null, so for them the guard against a
                            // second start is hookUploads, not this check.
                            if (uploadFileBean.cancel == null || uploadFileBean.cancel.isCancelled()) {
                                if (InspSdk.sharedInstance().onUploadFile != null) {
                                    if (!hookUploads.add(uploadFileBean)) {
                                        continue;
                                    }
                                    InspSdk.sharedInstance().onUploadFile.uploadFile(uploadFileBean, new OnUploadFileFinish() {
                                        @Override
                                        public void finish(boolean isSuccess, String url) {
                                            hookUploads.remove(uploadFileBean);
                                            Log.i("SDK拿到图片回调", "finish: " + url);
                                            if (isSuccess) {
                                                uploadFileBean.isUpload = true;
                                                saveUrlFilesToList(uploadFileBean, uploadInfo, url);
                                            } else {
                                                uploadInfo.state = "上传附件失败,点击重试";
                                                notifyDataSetChanged();
                                            }
                                        }
                                    });
                                } else {
                                    Log.i("SDK检测回调", "App未实现OSS回调方法");
                                    uploadFileBean.cancel = uploadFile(uploadFileBean, uploadInfo);
                                }
                            }
                        }
                    }
                }
            }
        }
    }



    /**
     * 上传巡查任务
     *
     * @param uploadInfoBean 任务
     */
    private Callback.Cancelable upload(final UploadInfoBean uploadInfoBean) {

        // Posts the row's prebuilt task request. The caller keeps the returned Cancelable in the
        // row's cancel field.
        return x.http().post(uploadInfoBean.mRequestParams, new BaseCommback<String>() {
            @Override
            protected void doSuccess(String content) {
                super.doSuccess(content);
                // A row without attachments is complete as soon as the task succeeds. A plan row
                // then has its InspectionPlanBean passed on for cleaning.
                if (BaseUtils.isEmpty(uploadInfoBean.mFileParams)) {
                    uploadInfoBean.state = "上传完成";
                    if (mUpload != null) {
                        mUpload.onUploaded(uploadInfoBean);
                    }
                    if ("巡查计划".equals(uploadInfoBean.groupName) && mUpload != null) {
                        InspectionPlanBean bean = (InspectionPlanBean) uploadInfoBean.mObject;
                        mUpload.onInspectionPlanBeanClean(bean);
                    }
                } else {
                    uploadInfoBean.state = "正在上传附件";
                }
            }

            @Override
            protected void doFailure(String content) {
                super.doFailure(content);
                // This exact string is what the status click handler matches to offer a task
                // retry.
                uploadInfoBean.state = "上传任务失败,点击重试";
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Runs after success or failure. The rebind it triggers is what moves a row into
                // the attachment phase.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 上传巡查任务图片
     *
     * @param uploadFileBean 任务附件信息
     * @param uploadInfoBean 任务信息
     */
    private Callback.Cancelable uploadFile(final UploadFileBean uploadFileBean, final UploadInfoBean uploadInfoBean) {

        // Direct attachment upload, used when no InspSdk hook is set.
        return x.http().post(uploadFileBean.mRequestParams, new BaseCommback<String>() {
            @Override
            protected void doSuccess(String content) {
                super.doSuccess(content);
                Log.e("巡查上传附件", content);
                uploadFileBean.isUpload = true;
                // The row completes only when every file bean is marked uploaded. With 3 files,
                // the first two successes leave the state unchanged and the third switches it to
                // "上传完成".
                boolean isAllSuccess = true;
                for (UploadFileBean bean : uploadInfoBean.mFileParams) {
                    Log.e("巡查上传附件", bean.isUpload + "");
                    if (!bean.isUpload) {
                        isAllSuccess = false;
                    }
                }
                if (isAllSuccess) {
                    uploadInfoBean.state = "上传完成";
                    if (mUpload != null) {
                        mUpload.onUploaded(uploadInfoBean);
                    }
                    // Only the mFile of the bean whose success completed the row is passed to
                    // deleteFile.
                    if (!BaseUtils.isEmpty(uploadFileBean.mFile)) {
                        Log.e("查看上传的图片wdmsxl", uploadFileBean.mFile);
                        ImageUtils.deleteFile(mContext,uploadFileBean.mFile);
                    }
                    if ("巡查计划".equals(uploadInfoBean.groupName) && mUpload != null)
                    {
                        InspectionPlanBean bean = (InspectionPlanBean) uploadInfoBean.mObject;
                        mUpload.onInspectionPlanBeanClean(bean);
                    }
                }
            }

            @Override
            protected void doFailure(String content) {
                super.doFailure(content);
                // Clearing isUpload puts the bean back among those a retry or rebind will upload.
                uploadInfoBean.state = "上传附件失败,点击重试";
                uploadFileBean.isUpload = false;
            }

            @Override
            public void onFinished() {
                super.onFinished();
                notifyDataSetChanged();
            }
        });
    }
    /**
     * 保存上传成功的图片路径到List中
     */
    private synchronized void saveUrlFilesToList(UploadFileBean uploadFileBean, final UploadInfoBean uploadInfoBean, String filePath) {
        try {
            JSONObject object = new JSONObject();
            object.put("TaskId", uploadFileBean.TaskId);
            object.put("PointId", uploadFileBean.PointId);
            // Backslashes are removed from the returned URL before it is stored.
            object.put("FilePath", filePath.replace("\\", ""));
            fileRecords.put(uploadFileBean, object);
        } catch (JSONException e) {
        }
        // Records are gathered in mFileParams order. Beans without a record are left out.
        JSONArray jsonArray = new JSONArray();
        for (UploadFileBean bean : uploadInfoBean.mFileParams) {
            JSONObject record = fileRecords.get(bean);
            if (record != null) {
                jsonArray.put(record);
            }
        }
        Log.e("ssssssss", "jsonArrayLength:" + jsonArray.length());
        Log.e("ssssssss", "localFileSize:" + uploadInfoBean.mFileParams.size());
        // For example, with 3 file beans the call that stores the third record of the row sends
        // all 3, whichever file finishes last.
        if (jsonArray.length() == uploadInfoBean.mFileParams.size()){
            // 去掉JSON中转义的斜杠
            String files = jsonArray.toString();
            if (!BaseUtils.isEmpty(files))
                files = files.replace("\\/", "/");
            uploadHttpImgToPoint(uploadInfoBean, files);
        }
    }

    /**
     * Sends the collected file records. Success completes the row and notifies the same way as the
     * other completion paths.
     */
    private void uploadHttpImgToPoint(final UploadInfoBean uploadInfoBean, final String postData) {
        RequestParams requestParams = ApiParameter.getInstance().SaveFiles(postData);
        x.http().post(requestParams, new BaseCommback<String>() {
            @Override
            protected void doSuccess(String content) {
                super.doSuccess(content);
                uploadInfoBean.state = "上传完成";
                if (mUpload != null) {
                    mUpload.onUploaded(uploadInfoBean);
                }
                if ("巡查计划".equals(uploadInfoBean.groupName) && mUpload != null) {
                    InspectionPlanBean bean = (InspectionPlanBean) uploadInfoBean.mObject;
                    mUpload.onInspectionPlanBeanClean(bean);
                }
            }

            @Override
            protected void doFailure(String content) {
                super.doFailure(content);
                // Uses the attachment-retry label, so a tap reruns the hook uploads for beans not
                // yet marked uploaded.
                uploadInfoBean.state = "上传附件失败,点击重试";
            }

            @Override
            public void onFinished() {
                super.onFinished();
                notifyDataSetChanged();
            }
        });
    }

    /**
     * True for an empty or null list. Otherwise true only if every row of every non-null group is
     * in the "上传完成" state.
     */
    public boolean isUploaded() {
        if (BaseUtils.isEmpty(allTagList)) {
            return true;
        }
        boolean isUpload = true;
        for (UploadBean uploadBean : allTagList) {
            if (uploadBean != null) {
                if (uploadBean.tagInfoList != null && uploadBean.tagInfoList.size() > 0) {
                    for (UploadInfoBean uploadInfoBean : uploadBean.tagInfoList) {
                        if (!uploadInfoBean.state.equals("上传完成")) {
                            isUpload = false;
                        }
                    }
                }
            }
        }
        return isUpload;
    }

    /**
     * Only rows not yet complete are touched. Their held task request and direct file requests are
     * cancelled. Hook uploads keep no Cancelable and are not stopped here.
     */
    public void cancel() {
        for (UploadBean uploadBean : allTagList) {
            if (uploadBean != null) {
                if (uploadBean.tagInfoList != null && uploadBean.tagInfoList.size() > 0) {
                    for (UploadInfoBean uploadInfoBean : uploadBean.tagInfoList) {
                        if (!uploadInfoBean.state.equals("上传完成")) {
                            if (uploadInfoBean.cancel != null && !uploadInfoBean.cancel.isCancelled())
                                uploadInfoBean.cancel.cancel();
                            if (!BaseUtils.isEmpty(uploadInfoBean.mFileParams))
                                for (UploadFileBean task : uploadInfoBean.mFileParams) {
                                    if (task != null && task.cancel != null && !task.cancel.isCancelled())
                                        task.cancel.cancel();
                                }
                        }
                    }
                }
            }
        }
    }

    /**
     * Implemented by the screen. onUploaded fires when a row reaches "上传完成", and
     * onInspectionPlanBeanClean fires right after it for rows of the "巡查计划" group.
     */
    public interface OnUpload {
        /**
         * 上传成功回调
         *
         * @param tagInfo 上传对象
         */
        void onUploaded(UploadInfoBean tagInfo);

        /**
         * 巡查计划清理
         *
         * @param taskPlanBean 上传对象
         */
        void onInspectionPlanBeanClean(InspectionPlanBean taskPlanBean);
    }
}
