package tw.pelrolio.android.inspectionplan.utils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

import tw.pelrolio.android.inspectionplan.base.BaseCommback;
import tw.pelrolio.android.inspectionplan.bean.inspection.InspectionPlanPointBean;
import tw.pelrolio.android.inspectionplan.model.InspectionPlanModelImpl;
import tw.pelrolio.android.inspectionplan.model.UserModelImpl;
import tw.pelrolio.android.inspectionplan.service.ApiParameter;

/**
 * Entry points the host app calls around the inspection plans: recording an incident reported at a
 * plan point, and fetching the module's user for the host's account.
 */
public class InspectionUtils {

    private static final String TAG = "InspectionUtils";

    private InspectionUtils() {
    }

    /**
     * Adds an incident (事件) the host reported at a plan point to that point's Incident list, so it
     * is uploaded with the plan.
     *
     * @param taskId   计划任务
     * @param pointId  点位
     * @param incident 事件编号 (the host's record id)
     * @param number   事件单号
     * @param remark   备注
     * @return whether the point was found and updated
     */
    public static boolean saveIncident(String taskId, String pointId, String incident, String number, String remark) {
        InspectionPlanPointBean point = InspectionPlanModelImpl.getInstance().getInspectionPlanPoint(taskId, pointId);
        if (point == null) {
            Log.e(TAG, "no plan point " + taskId + "|" + pointId);
            return false;
        }
        try {
            JSONArray incidents = new JSONArray(point.getIncident());
            JSONObject object = new JSONObject();
            object.put("ID", incident);
            object.put("Number", number);
            object.put("Remark", remark);
            incidents.put(object);
            point.setIncident(incidents.toString());
            InspectionPlanModelImpl.getInstance().saveInspectionPlanPoint(point);
            return true;
        } catch (JSONException e) {
            Log.e(TAG, "incident list of " + taskId + "|" + pointId, e);
            return false;
        }
    }

    /**
     * Asks the service for the module's user and community belonging to the host's account and
     * keeps them in UserModelImpl. The reply's "Data" holds UserId, UserName, CommId and CommName.
     *
     * @param type     账号类型 ("1": OA 账号)
     * @param account  账号
     * @param city     城市
     * @param userName 姓名
     */
    public static void getUserAndCommInfo(String type, String account, final String city, String userName) {
        x.http().post(ApiParameter.getInstance().getUserAndCommInfo(type, account, city, userName), new BaseCommback<String>() {
            @Override
            protected void doSuccess(String content) {
                super.doSuccess(content);
                try {
                    JSONObject data = new JSONObject(content).optJSONObject("Data");
                    if (data == null) {
                        return;
                    }
                    UserModelImpl.getInstance().saveLoginUser(data.optString("UserId"), data.optString("UserName"));
                    UserModelImpl.getInstance().saveUserInfo(data.optString("CommId"), data.optString("CommName"), city);
                } catch (JSONException e) {
                    Log.e(TAG, "user info reply", e);
                }
            }
        });
    }
}
