package tw.pelrolio.android.inspectionplan.app;

import com.obrevo.worker.activity.EmployeeReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tw.pelrolio.android.inspectionplan.service.ApiParameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * The inspection-plan module's entry: MyApplication starts it with the service's base URL and the host's report
 * screen (the plans' tests go through it); init refuses what it cannot work with.
 */
@RunWith(RobolectricTestRunner.class)
public class InspSdkTest {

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
        // a refused call leaves the running set-up alone: the module still asks the app's service
        assertEquals("https://insp.example/TwInterface/Service/GetTaskPlanList",
                ApiParameter.getInstance().getTaskPlanList("1001", "1").getUri());
    }
}
