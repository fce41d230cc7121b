package tw.pelrolio.android.inspectionplan.service;

/**
 * Outcome of one OnUploadFile upload.
 */
public interface OnUploadFileFinish {

    /**
     * @param isSuccess whether the file was stored
     * @param url       the stored file's URL (used only on success)
     */
    void finish(boolean isSuccess, String url);
}
