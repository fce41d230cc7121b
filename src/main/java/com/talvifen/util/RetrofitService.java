/*
 * Declares the GET endpoints as Retrofit methods, each @Query argument becoming one query-string
 * pair on the URL. Most methods return RxJava Observables, and the request runs only when one is
 * subscribed to. The two mtainTaskInfo lookups return a Call instead, which the caller has to run.
 * Only getIsArrearForRoom takes an explicit header map, which generateHeaders builds from a param
 * map and the stored token.
 */
package com.talvifen.util;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.bean.AreaBean;
import com.talvifen.equipment.bean.ArchieveBean;
import com.talvifen.equipment.bean.ArchieveDevicesBean;
import com.talvifen.equipment.bean.BaseBean;
import com.talvifen.equipment.bean.BaseListBean;
import com.talvifen.equipment.bean.CheckRecordBean;
import com.talvifen.equipment.bean.DeviceBean;
import com.talvifen.equipment.bean.DeviceStandard;
import com.talvifen.equipment.bean.DeviceVerifyBean;
import com.talvifen.equipment.bean.DrawingsBean;
import com.talvifen.equipment.bean.InstrutionsBean;
import com.talvifen.equipment.bean.LoginBean;
import com.talvifen.equipment.bean.ProjectReportBean;
import com.talvifen.equipment.bean.RegionalRankingBean;
import com.talvifen.equipment.bean.RepairListBean;
import com.talvifen.equipment.bean.ReportTaskBean;
import com.talvifen.equipment.bean.TaskTypeBean;
import com.talvifen.equipment.bean.TrendBean;
import com.talvifen.equipment.bean.UserBean;
import com.talvifen.http.ProjectModel;
import com.talvifen.inspection.ui.task.bean.IsArrearRoomBean;
import com.talvifen.model.CompoundBean;
import com.talvifen.model.CreatorBean;
import com.talvifen.net.EncryptUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * The QPI REST endpoints called through RetrofitUtils (paths relative to the client's base
 * URL; replies are JSON).
 */
public interface RetrofitService {

    // ---- addrRetrofitMkf: login, areas, projects, users, reports

    @GET("rest/userInfo/login")
    Observable<LoginBean> login(@Query("userAccount") String userAccount, @Query("password") String password,
                                @Query("version") int version, @Query("resultArea") int resultArea);

    @GET("rest/area/getAreas")
    Observable<AreaBean> getAreas(@Query("userId") String userId, @Query("type") int type);

    @GET("rest/project/getProjects")
    Observable<ProjectModel> getProjects(@Query("userId") String userId, @Query("areaId") int areaId);

    @GET("rest/project/getProjectList")
    Observable<ProjectModel> getProjectList(@Query("userId") String userId, @QueryMap Map<String, String> params);

    @GET("rest/userInfo/getUsers")
    Observable<UserBean> getUsers(@Query("userId") String userId);

    /**
     * All five filters are Strings, so any filter passed as null is dropped from the URL rather
     * than sent as an empty value.
     */
    @GET("rest/report/getTaskList")
    Observable<BaseListBean<ReportTaskBean>> getTaskList(@Query("type") String type, @Query("stationId") String stationId,
                                                         @Query("equipId") String equipId, @Query("taskState") String taskState,
                                                         @Query("dataStyle") String dataStyle);

    @GET("rest/report/patrolReport")
    Observable<BaseBean<ProjectReportBean>> patrolReport(@Query("type") String type, @Query("projectId") String projectId,
                                                         @Query("workingGroupId") String workingGroupId);

    @GET("rest/report/regionalRankingReport")
    Observable<BaseListBean<RegionalRankingBean>> regionalRankingReport(@Query("type") String type, @Query("areaId") String areaId,
                                                                        @Query("filterId") String filterId,
                                                                        @Query("rankingId") String rankingId);

    @GET("rest/report/taskTypeReport")
    Observable<BaseListBean<TaskTypeBean>> taskTypeReport(@Query("type") String type, @Query("areaId") String areaId,
                                                          @Query("taskTypeFilterId") String taskTypeFilterId);

    @GET("rest/report/trendAnalysis")
    Observable<BaseListBean<TrendBean>> trendAnalysis(@Query("type") String type, @Query("areaId") String areaId);

    // ---- addrRetrofit: maintain filters, audit, standards

    @GET("rest/deviceInfo/auditDevice")
    Observable<DeviceVerifyBean> auditDevice(@Query("userId") String userId, @Query("recordId") String recordId,
                                             @Query("auditState") int auditState, @Query("auditContent") String auditContent,
                                             @Query("remark") String remark);

    /**
     * Gson decodes the body straight into an array, so this endpoint's reply is a top-level JSON
     * array rather than a wrapper object.
     */
    @GET("rest/deviceInfo/getDeviceStandard")
    Observable<DeviceStandard[]> getDeviceStandard(@Query("deviceId") String deviceId, @Query("type") String type);

    /**
     * Nothing is sent until the caller runs execute() or enqueue() on the returned Call. execute()
     * blocks the calling thread, and each Call can be run only once.
     */
    @GET("rest/mtainTaskInfo/findCompoundByProjectIds")
    Call<List<CompoundBean>> findCompoundByProjectIds(@Query("projectIds") String projectIds);

    @GET("rest/mtainTaskInfo/getUserInfoByProjectIds")
    Call<List<CreatorBean>> getUserInfoByProjectIds(@Query("projectIds") String projectIds);

    // ---- addrRetrofitNEW: device archives and documents

    @GET("rest/device/getPatrolRecord")
    Observable<BaseBean<CheckRecordBean>> getPatrolRecord(@Query("deviceId") String deviceId, @Query("type") String type);

    /**
     * projectId is an int here but a String in the report endpoints; being a primitive, it is
     * always present in the query.
     */
    @GET("rest/device/deviceArchivesHome")
    Observable<BaseBean<ArchieveBean>> deviceArchivesHome(@Query("projectId") int projectId);

    @GET("rest/device/getRepairList")
    Observable<BaseListBean<RepairListBean>> getRepairList(@Query("deviceId") String deviceId);

    @GET("rest/device/getDeviceInfo")
    Observable<BaseBean<DeviceBean>> getDeviceInfo(@Query("deviceId") String deviceId, @Query("deviceNumber") String deviceNumber,
                                                   @Query("type") int type);

    @GET("rest/device/deviceDrawings")
    Observable<BaseListBean<DrawingsBean>> deviceDrawings(@Query("deviceId") String deviceId);

    @GET("rest/device/deviceInstructions")
    Observable<BaseListBean<InstrutionsBean>> deviceInstructions(@Query("deviceId") String deviceId, @Query("type") String type);

    @GET("rest/device/getArchivesDeviceList")
    Observable<BaseListBean<ArchieveDevicesBean>> getArchivesDeviceList(@Query("sysId") String sysId, @Query("projectId") int projectId,
                                                                        @Query("systemId") String systemId);

    // ---- mobileChargeRetrofit

    @GET("rest/room/getIsArrearForRoom")
    Observable<IsArrearRoomBean> getIsArrearForRoom(@Query("cBuildingId") String buildingId, @HeaderMap Map<String, String> headers);

    /**
     * The headers of a signed request: the login token and the sign of the params (uppercase
     * MD5 of the sorted k=v pairs and the key, EncryptUtils.encodeMD5Sign).
     */
    static Map<String, String> generateHeaders(Map<String, String> params) {
        // A new map is built on every call, so changing the returned headers affects no other
        // request.
        Map<String, String> headers = new HashMap<String, String>();
        // The token is read from the preferences on every call, and an empty string is used when
        // none is stored. Because the header is then present, the RetrofitUtils interceptor leaves
        // it as it is.
        headers.put("token", QPIApplication.getString("token", ""));
        // params is copied into a new map, or replaced by an empty map when null, so the signer
        // never gets null or the caller's own map. The sign covers only those entries, not the
        // query Retrofit builds.
        headers.put("sign", EncryptUtils.encodeMD5Sign("utf-8",
                params == null ? new HashMap<String, String>() : new HashMap<String, String>(params)));
        return headers;
    }
}
