package com.obrevo.worker.application;

import com.obrevo.worker.R;
import com.obrevo.worker.activity.EmployeeReportActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.Equipment;

import org.xutils.x;

import tw.pelrolio.android.inspectionplan.app.InspSdk;

/**
 * The worker app's application: sets the modules going and holds the session of the logged-in
 * worker in static fields. SharedPerferenceUtil fills them from the login reply or from the
 * stored login info; -1 in communityId/workerRole means "not loaded yet".
 */
public class MyApplication extends QPIApplication {

    /** worker (master) of the session */
    public static int workerId;
    public static String workerName;
    public static String workerPhone;
    /** phone shown with the worker's name as the customer-service customer */
    public static String phone;
    public static String workerPassword;
    public static int workerRole = -1;
    public static int workerStatus;

    /** community the worker serves */
    public static int communityId = -1;
    public static String communityName;
    public static String communityCity;
    /** 1 when the community has the integral (points) scheme */
    public static int isOpenIntegral;

    /** push ids sent with the login */
    public static String channel_id;
    public static String register_id;

    /** token of the worker API login */
    public static String loginToken;
    /** mall session token and store of the mall (ody) login */
    public static String ut;
    public static String storeId;

    /** another worker picked from the worker list, whose orders and details are shown */
    public static int tempWorkerId;
    public static String tempWorkerName;
    public static int tempWorkerStatus;
    public static int tempWorkerRole;
    public static String tempWorkerRoleName;

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        Equipment.init(this);
        InspSdk.init(this, getString(R.string.insp_base_url), EmployeeReportActivity.class);
    }
}
