/*
 * Opens home tile 8, checks that its intent targets InspectionReformPlanActivity, and waits for
 * two plans using InspectionPlanActivityTest's helpers. It then checks that 1号楼外墙整改 is among the
 * rows and that every plan the model lists for TYPE_REFORM carries that type.
 */
package tw.pelrolio.android.inspectionplan.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tw.pelrolio.android.inspectionplan.bean.inspection.InspectionPlanBean;
import tw.pelrolio.android.inspectionplan.model.InspectionPlanModelImpl;

import static org.junit.Assert.assertEquals;

/**
 * The reform plans (home tile 8): the service's plans of type 2, kept apart from the inspection plans.
 */
@RunWith(RobolectricTestRunner.class)
public class InspectionReformPlanActivityTest {

    @Test
    public void tileOpensTheReformPlansOnly() throws Exception {
        Intent toPlans = TestSupport.openTile(8, "整改计划");
        assertEquals(InspectionReformPlanActivity.class.getName(), toPlans.getComponent().getClassName());

        InspectionReformPlanActivity plans = Robolectric.buildActivity(InspectionReformPlanActivity.class, toPlans).setup().get();
        RecyclerView list = InspectionPlanActivityTest.waitForPlans(plans, 2);
        assertEquals("整改计划", ((TextView) plans.findViewById(R.id.tv_title)).getText().toString());
        // The returned position is unused; the call is there for the AssertionError rowOf throws
        // when the named plan is absent.
        InspectionPlanActivityTest.rowOf(list, "1号楼外墙整改");
        // An empty list passes this loop trivially; the two-row wait above is what proves that
        // reform plans arrived.
        for (InspectionPlanBean plan : InspectionPlanModelImpl.getInstance().getInspectionPlanList(InspectionPlanBean.TYPE_REFORM)) {
            assertEquals(InspectionPlanBean.TYPE_REFORM, plan.getPlanType());
        }
    }
}
