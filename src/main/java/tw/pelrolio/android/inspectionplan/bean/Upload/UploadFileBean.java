/*
 * Plain data holder for one file upload: its task and point ids, file paths, status flags, xUtils
 * request and cancel handle.
 */
package tw.pelrolio.android.inspectionplan.bean.Upload;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class UploadFileBean {
    public String TaskId;
    public String PointId;
    public String mFile;
    public String LocalFilePath;

    public Callback.Cancelable cancel;
    public boolean isVideo;
    public boolean isUpload;
    public RequestParams mRequestParams;
}
