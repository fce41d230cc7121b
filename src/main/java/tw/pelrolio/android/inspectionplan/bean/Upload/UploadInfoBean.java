package tw.pelrolio.android.inspectionplan.bean.Upload;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the upload screen: the record to post (mRequestParams), its files (mFileParams), the
 * object it came from (mObject, an InspectionPlanBean for "巡查计划" rows) and its upload state text.
 */
public class UploadInfoBean {

    /** 等待上传 */
    public static final String STATE_WAITING = "等待上传";

    public String groupName;
    public String title;
    /** local path of the picture shown for the row */
    public String cover;
    public Object mObject;
    public RequestParams mRequestParams;
    public List<UploadFileBean> mFileParams;
    /** 上传状态: 等待上传, 上传中, 正在上传附件, 上传完成, 上传任务失败,点击重试, 上传附件失败,点击重试 */
    public String state = STATE_WAITING;
    public Callback.Cancelable cancel;

    public UploadInfoBean(String groupName, String title, String cover, Object object,
                          RequestParams requestParams, List<UploadFileBean> fileParams) {
        this.groupName = groupName;
        this.title = title;
        this.cover = cover;
        this.mObject = object;
        this.mRequestParams = requestParams;
        this.mFileParams = fileParams == null ? new ArrayList<UploadFileBean>() : fileParams;
    }
}
