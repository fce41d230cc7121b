package tw.pelrolio.android.inspectionplan.bean.inspection;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.util.ArrayList;
import java.util.List;

import tw.pelrolio.android.inspectionplan.model.InspectionPlanModelImpl;

/**
 * One inspection plan task (巡查计划 or 整改计划) of the user, as sent by the service and kept on the
 * device while it is carried out: the plan, when it was begun and finished, and its state.
 */
@Table(name = "InspectionPlan")
public class InspectionPlanBean {

    /** 未开始 */
    public static final String STATE_NOT_BEGUN = "0";
    /** 执行中 */
    public static final String STATE_DOING = "1";
    /** 已完成 */
    public static final String STATE_FINISHED = "2";

    /** 巡查计划 */
    public static final String TYPE_PLAN = "1";
    /** 整改计划 */
    public static final String TYPE_REFORM = "2";

    @Column(name = "TaskId", isId = true)
    private String TaskId;
    @Column(name = "PlanName")
    private String PlanName;
    @Column(name = "PlanType")
    private String PlanType;
    @Column(name = "PlanState")
    private String PlanState = STATE_NOT_BEGUN;
    /** 计划开始时间 */
    @Column(name = "BeginTime")
    private String BeginTime;
    /** 计划结束时间 */
    @Column(name = "EndTime")
    private String EndTime;
    /** 实际开始时间 */
    @Column(name = "DidBeginTime")
    private String DidBeginTime;
    /** 实际完成时间 */
    @Column(name = "FinishTime")
    private String FinishTime;
    @Column(name = "UserId")
    private String UserId;
    @Column(name = "PlanFile")
    private String PlanFile;

    /** the plan's points as the service sends them */
    private List<InspectionPlanPointBean> Points;

    public String getTaskId() {
        return TaskId;
    }

    public void setTaskId(String taskId) {
        TaskId = taskId;
    }

    public String getPlanName() {
        return PlanName;
    }

    public void setPlanName(String planName) {
        PlanName = planName;
    }

    public String getPlanType() {
        return PlanType;
    }

    public void setPlanType(String planType) {
        PlanType = planType;
    }

    public String getPlanState() {
        return PlanState;
    }

    public void setPlanState(String planState) {
        PlanState = planState;
    }

    public String getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(String beginTime) {
        BeginTime = beginTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getDidBeginTime() {
        return DidBeginTime;
    }

    public void setDidBeginTime(String didBeginTime) {
        DidBeginTime = didBeginTime;
    }

    public String getFinishTime() {
        return FinishTime;
    }

    public void setFinishTime(String finishTime) {
        FinishTime = finishTime;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getPlanFile() {
        return PlanFile;
    }

    public void setPlanFile(String planFile) {
        PlanFile = planFile;
    }

    public List<InspectionPlanPointBean> getPoints() {
        return Points;
    }

    public void setPoints(List<InspectionPlanPointBean> points) {
        Points = points;
    }

    /**
     * 状态文字
     */
    public String getPlanStateName() {
        if (STATE_FINISHED.equals(PlanState)) {
            return "已完成";
        } else if (STATE_DOING.equals(PlanState)) {
            return "执行中";
        }
        return "未开始";
    }

    /**
     * Reads this plan's points again from the device store.
     *
     * @return the stored points, in their order; empty when none are stored
     */
    public List<InspectionPlanPointBean> updateInspectionPlanPointList() {
        List<InspectionPlanPointBean> list = InspectionPlanModelImpl.getInstance().getInspectionPlanPointList(TaskId);
        Points = list == null ? new ArrayList<InspectionPlanPointBean>() : list;
        return Points;
    }
}
