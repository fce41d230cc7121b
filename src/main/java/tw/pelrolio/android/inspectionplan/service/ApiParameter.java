package tw.pelrolio.android.inspectionplan.service;

import org.xutils.http.RequestParams;

import java.io.File;

/**
 * Builds the requests of the inspection-plan service (baseUrl + "/TwInterface/Service/", set by
 * InspSdk.init). Every request is a form POST to SERVICE_URL + method name.
 */
public class ApiParameter {

    /** set by InspSdk.init */
    public static String SERVICE_URL = "";

    private static ApiParameter instance;

    private ApiParameter() {
    }

    public static synchronized ApiParameter getInstance() {
        if (instance == null) {
            instance = new ApiParameter();
        }
        return instance;
    }

    private RequestParams params(String method) {
        RequestParams params = new RequestParams(SERVICE_URL + method);
        params.setConnectTimeout(30 * 1000);
        return params;
    }

    /**
     * 获取用户及小区信息
     *
     * @param type     账号类型 ("1": OA 账号)
     * @param account  账号
     * @param city     城市
     * @param userName 姓名
     */
    public RequestParams getUserAndCommInfo(String type, String account, String city, String userName) {
        RequestParams params = params("GetUserAndCommInfo");
        params.addBodyParameter("Type", type);
        params.addBodyParameter("Account", account);
        params.addBodyParameter("City", city);
        params.addBodyParameter("UserName", userName);
        return params;
    }

    /**
     * 获取用户的计划任务
     *
     * @param userId   用户
     * @param planType InspectionPlanBean.TYPE_PLAN (巡查) or TYPE_REFORM (整改)
     */
    public RequestParams getTaskPlanList(String userId, String planType) {
        RequestParams params = params("GetTaskPlanList");
        params.addBodyParameter("UserId", userId);
        params.addBodyParameter("PlanType", planType);
        return params;
    }

    /**
     * 上传计划任务的执行结果
     *
     * @param taskId    任务
     * @param state     计划状态
     * @param beginTime 实际开始时间
     * @param finish    实际完成时间
     * @param points    JSON array of the checked points (IID, ScanTime, IncidentID, ObjectStandard)
     */
    public RequestParams uploadTaskPlan(String taskId, String state, String beginTime, String finish, String points) {
        RequestParams params = params("UploadTaskPlan");
        params.addBodyParameter("TaskId", taskId);
        params.addBodyParameter("State", state);
        params.addBodyParameter("DidBeginTime", beginTime);
        params.addBodyParameter("FinishTime", finish);
        params.addBodyParameter("Points", points);
        return params;
    }

    /**
     * 上传巡查附件 (multipart)
     *
     * @param type  附件类别 (3: 计划任务点位)
     * @param id    所属记录, for points "taskId|pointId"
     * @param files 本地文件
     */
    public RequestParams postInspectionFiles(int type, String id, String[] files) {
        RequestParams params = params("PostInspectionFiles");
        params.setMultipart(true);
        params.addBodyParameter("Type", String.valueOf(type));
        params.addBodyParameter("Id", id);
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                params.addBodyParameter("File" + i, new File(files[i]));
            }
        }
        return params;
    }

    /**
     * 保存已上传附件的地址到点位
     *
     * @param files JSON array of {TaskId, PointId, FilePath}
     */
    public RequestParams SaveFiles(String files) {
        RequestParams params = params("SaveFiles");
        params.addBodyParameter("Files", files);
        return params;
    }
}
