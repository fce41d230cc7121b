package tw.pelrolio.android.inspectionplan.app;

import android.app.Application;

import com.obrevo.worker.activity.EmployeeReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tw.pelrolio.android.inspectionplan.fragment.PlanIncidentFragment;
import tw.pelrolio.android.inspectionplan.service.ApiParameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

/**
 * P1 the module's entry: MyApplication starts it with the service's base URL and the host's report
 * screen; init refuses what it cannot work with.
 */
@RunWith(RobolectricTestRunner.class)
public class InspSdkTest {

    @Test
    public void applicationStartsTheModuleWithItsServiceAndReportScreen() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, InspSdk.mApplication);
        assertEquals("https://insp.example/TwInterface/Service/", ApiParameter.SERVICE_URL);
        assertEquals("https://insp.example/TwInterface/Service/GetTaskPlanList",
                ApiParameter.getInstance().getTaskPlanList("1001", "1").getUri());
        assertSame(EmployeeReportActivity.class, PlanIncidentFragment.ReportActivity);
        assertSame(InspSdk.sharedInstance(), InspSdk.sharedInstance());
    }

    @Test
    public void initRefusesAMissingApplicationOrBaseUrl() {
        try {
            InspSdk.init(null, "https://insp.example", EmployeeReportActivity.class);
            fail("no application");
        } catch (IllegalArgumentException expected) {
            assertEquals("the application can not be null", expected.getMessage());
        }
        try {
            InspSdk.init(RuntimeEnvironment.getApplication(), "", EmployeeReportActivity.class);
            fail("no base url");
        } catch (IllegalArgumentException expected) {
            assertEquals("the baseUrl can not be empty", expected.getMessage());
        }
        // a refused call leaves the running set-up alone
        assertEquals("https://insp.example/TwInterface/Service/", ApiParameter.SERVICE_URL);
    }
}
