package tw.pelrolio.android.inspectionplan.bean.inspection;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * One check point of an inspection plan, as kept on the device until the plan is uploaded: when it
 * was checked (IID, ScanTime), the incidents reported there (Incident, a JSON array), the objects
 * checked (ObjectStandard, a JSON array) and the local files taken there (Files, comma separated).
 */
@Table(name = "InspectionPlanPoint")
public class InspectionPlanPointBean {

    /** 未检查 */
    public static final String STATE_UNCHECKED = "0";
    /** 已检查 */
    public static final String STATE_CHECKED = "1";

    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "TaskId")
    private String TaskId;
    @Column(name = "PointId")
    private String PointId;
    @Column(name = "PointName")
    private String PointName;
    @Column(name = "Sort")
    private int Sort;
    /** 本次检查的唯一编号 */
    @Column(name = "IID")
    private String IID;
    @Column(name = "ScanTime")
    private String ScanTime;
    @Column(name = "State")
    private String State = STATE_UNCHECKED;
    /** JSON array of the incidents reported at this point */
    @Column(name = "Incident")
    private String Incident = "[]";
    /** JSON array of the objects checked at this point */
    @Column(name = "ObjectStandard")
    private String ObjectStandard = "[]";
    @Column(name = "Files")
    private String Files;

    /** the point's objects as the service sends them; kept in ObjectStandard */
    private List<InspectionPlanObjectStandardBean> Objects;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTaskId() {
        return TaskId;
    }

    public void setTaskId(String taskId) {
        TaskId = taskId;
    }

    public String getPointId() {
        return PointId;
    }

    public void setPointId(String pointId) {
        PointId = pointId;
    }

    public String getPointName() {
        return PointName;
    }

    public void setPointName(String pointName) {
        PointName = pointName;
    }

    public int getSort() {
        return Sort;
    }

    public void setSort(int sort) {
        Sort = sort;
    }

    public String getIID() {
        return IID;
    }

    public void setIID(String IID) {
        this.IID = IID;
    }

    public String getScanTime() {
        return ScanTime;
    }

    public void setScanTime(String scanTime) {
        ScanTime = scanTime;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public boolean isChecked() {
        return STATE_CHECKED.equals(State);
    }

    public String getIncident() {
        return Incident == null || Incident.length() == 0 ? "[]" : Incident;
    }

    public void setIncident(String incident) {
        Incident = incident;
    }

    public String getObjectStandard() {
        return ObjectStandard == null || ObjectStandard.length() == 0 ? "[]" : ObjectStandard;
    }

    public void setObjectStandard(String objectStandard) {
        ObjectStandard = objectStandard;
    }

    public String getFiles() {
        return Files;
    }

    public void setFiles(String files) {
        Files = files;
    }

    public List<InspectionPlanObjectStandardBean> getObjects() {
        return Objects;
    }

    public void setObjects(List<InspectionPlanObjectStandardBean> objects) {
        Objects = objects;
    }

    /**
     * @return the objects of this point, from the service list or, once stored, from ObjectStandard
     */
    public List<InspectionPlanObjectStandardBean> getObjectList() {
        if (Objects != null) {
            return Objects;
        }
        List<InspectionPlanObjectStandardBean> list = new Gson().fromJson(getObjectStandard(),
                new TypeToken<List<InspectionPlanObjectStandardBean>>() {
                }.getType());
        return list == null ? new ArrayList<InspectionPlanObjectStandardBean>() : list;
    }
}
