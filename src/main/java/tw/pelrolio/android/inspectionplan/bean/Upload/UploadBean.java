package tw.pelrolio.android.inspectionplan.bean.Upload;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of the upload screen (for example "巡查计划") and its rows.
 */
public class UploadBean {

    public String groupName;
    public List<UploadInfoBean> tagInfoList = new ArrayList<>();

    public UploadBean(String groupName) {
        this.groupName = groupName;
    }
}
