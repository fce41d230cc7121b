package tw.pelrolio.android.inspectionplan.service;

import tw.pelrolio.android.inspectionplan.bean.Upload.UploadFileBean;

/**
 * Upload hook the host app sets on InspSdk.sharedInstance().onUploadFile: it uploads one file of a
 * plan (for example to its own object storage) and reports the stored address through finish.
 * Without a hook the SDK posts the file to its own service.
 */
public interface OnUploadFile {

    /**
     * @param fileBean the file to upload (LocalFilePath)
     * @param finish   to be called once, with the outcome and the stored file's URL
     */
    void uploadFile(UploadFileBean fileBean, OnUploadFileFinish finish);
}
