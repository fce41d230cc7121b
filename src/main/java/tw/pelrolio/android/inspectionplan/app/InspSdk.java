/*
 * Sets the library up once: init checks its arguments, keeps the Application, starts xUtils, fixes
 * the service URL and hands the report activity class to PlanIncidentFragment. sharedInstance
 * lazily gives one shared InspSdk that holds the upload callback.
 */
package tw.pelrolio.android.inspectionplan.app;

import android.app.Application;
import android.text.TextUtils;

import org.xutils.x;

import tw.pelrolio.android.inspectionplan.fragment.PlanIncidentFragment;
import tw.pelrolio.android.inspectionplan.service.ApiParameter;
import tw.pelrolio.android.inspectionplan.service.OnUploadFile;

public class InspSdk {

    private static InspSdk inspSDKSingle;
    public OnUploadFile onUploadFile;
    public static Application mApplication;

    public static void init(Application mApplication, String baseUrl, Class ReportActivity){
        if (mApplication == null){
            throw (new IllegalArgumentException("the application can not be null"));
        }
        if (TextUtils.isEmpty(baseUrl)){
            throw (new IllegalArgumentException("the baseUrl can not be empty"));
        }

        InspSdk.mApplication = mApplication;
        x.Ext.init(mApplication);
        // The suffix is appended as is: a baseUrl of B gives B/TwInterface/Service/.
        ApiParameter.SERVICE_URL = baseUrl+ "/TwInterface/Service/";

        PlanIncidentFragment.ReportActivity = ReportActivity;
    }
    public static InspSdk sharedInstance(){
        if (inspSDKSingle == null) {
            inspSDKSingle =new InspSdk();
        }
        return inspSDKSingle;
    }
}
