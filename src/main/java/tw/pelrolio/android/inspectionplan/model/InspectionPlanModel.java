package tw.pelrolio.android.inspectionplan.model;

import java.util.List;

import tw.pelrolio.android.inspectionplan.bean.inspection.InspectionPlanBean;
import tw.pelrolio.android.inspectionplan.bean.inspection.InspectionPlanPointBean;

/**
 * The device store of inspection plans and their points.
 */
public interface InspectionPlanModel {

    /**
     * @return the stored plans that were begun and are not uploaded yet (未上传的巡查计划)
     */
    List<InspectionPlanBean> updateInspectionPlanList();

    /**
     * @param planType InspectionPlanBean.TYPE_PLAN or TYPE_REFORM
     * @return every stored plan of that type
     */
    List<InspectionPlanBean> getInspectionPlanList(String planType);

    InspectionPlanBean getInspectionPlan(String taskId);

    List<InspectionPlanPointBean> getInspectionPlanPointList(String taskId);

    InspectionPlanPointBean getInspectionPlanPoint(String taskId, String pointId);

    /**
     * Stores the plans the service sent; plans already stored keep their local progress.
     */
    void saveInspectionPlanList(List<InspectionPlanBean> plans);

    void saveInspectionPlan(InspectionPlanBean plan);

    void saveInspectionPlanPoint(InspectionPlanPointBean point);

    /**
     * Removes the stored plans that hold nothing to upload (never begun).
     */
    void cleanOutOfDate();

    /**
     * Removes one plan and its points (after its upload).
     */
    void cleanOInspectionPlanBean(String taskId);
}
