package tw.pelrolio.android.inspectionplan.bean.inspection;

import java.io.Serializable;

/**
 * One object to inspect at a plan point, with its check standard. The list of a point travels to
 * the report screen as the "PointObjectList" extra.
 */
public class InspectionPlanObjectStandardBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String TaskId;
    private String PointId;
    private String ObjId;
    private String ObjName;
    private String CheckStandard;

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

    public String getObjId() {
        return ObjId;
    }

    public void setObjId(String objId) {
        ObjId = objId;
    }

    public String getObjName() {
        return ObjName;
    }

    public void setObjName(String objName) {
        ObjName = objName;
    }

    public String getCheckStandard() {
        return CheckStandard;
    }

    public void setCheckStandard(String checkStandard) {
        CheckStandard = checkStandard;
    }
}
