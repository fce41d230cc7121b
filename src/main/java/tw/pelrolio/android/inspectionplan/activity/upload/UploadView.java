package tw.pelrolio.android.inspectionplan.activity.upload;

import java.util.List;

import tw.pelrolio.android.inspectionplan.bean.Upload.UploadBean;

/**
 * The upload screen as its presenter drives it.
 */
public interface UploadView {

    void initActionBar();

    void initRecyclerView();

    void setUploadList(List<UploadBean> list);

    /**
     * @return true when every row is uploaded
     */
    boolean isUploaded();

    void showMsg(String msg);

    /**
     * Asks whether to leave while uploads are unfinished.
     */
    void showExitDialog();

    void exit();
}
