package tw.pelrolio.android.inspectionplan.activity;

import tw.pelrolio.android.inspectionplan.bean.inspection.InspectionPlanBean;

/**
 * 整改计划: the user's reform plans, carried out like the inspection plans.
 */
public class InspectionReformPlanActivity extends InspectionPlanActivity {

    @Override
    protected String getPlanType() {
        return InspectionPlanBean.TYPE_REFORM;
    }

    @Override
    protected String getPlanTitle() {
        return "整改计划";
    }
}
