package tw.pelrolio.android.inspectionplan.activity.upload;

import tw.pelrolio.android.inspectionplan.bean.Upload.UploadInfoBean;
import tw.pelrolio.android.inspectionplan.bean.inspection.InspectionPlanBean;

/**
 * Presenter of the upload screen.
 */
public interface UploadPresenter {

    /**
     * Sets the screen up and builds the list of what is to upload.
     */
    void init();

    /**
     * Leaves the screen: cleans up when everything is uploaded, otherwise asks first.
     */
    void exit();

    void onUploaded(UploadInfoBean bean);

    /**
     * Removes an uploaded plan from the device store.
     */
    void cleanInspectionPlanBean(InspectionPlanBean bean);
}
