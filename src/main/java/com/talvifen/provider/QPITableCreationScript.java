/*
 * Holds the SQLite schema for the app's local database as string constants: one `CREATE TABLE`
 * statement per table, plus two `CREATE TRIGGER` statements. Most tables start with an `_id
 * integer primary key autoincrement` column and store nearly every other value as TEXT; some
 * column names come from `QPITableCollumns` constants rather than literals. The triggers chain
 * deletes. Removing a `qpi_task` row deletes its `qpi_detail` rows, matched by `serverTaskId` and
 * `userAccount`. Each of those deletes then removes the `qpi_attachments` rows that share its
 * `serverTaskDetailId`. A trigger can only be created after the table named in its `ON` clause
 * exists, so `qpi_detail` and `qpi_task` must be created before their triggers.
 */
package com.talvifen.provider;

public class QPITableCreationScript {

    /**
     * Concatenates to `create table qpi_action (_id integer primary key autoincrement,actionId
     * TEXT,actionName TEXT,isReject integer,isRecieve integer,isComplete integer,isCancel
     * integer,resultStatus TEXT);`. The four `is...` columns are declared integer, so SQLite gives
     * them integer affinity and stores numeric values as integers. The last column,
     * `resultStatus`, has no trailing comma before `");"`, which keeps the SQL valid.
     */
    protected static final String ACTION_TABLE_CREATE = "create table qpi_action (_id integer primary key autoincrement,"
            + "actionId TEXT,"
            + "actionName TEXT,"
            + "isReject integer,"
            + "isRecieve integer,"
            + "isComplete integer,"
            + "isCancel integer,"
            + "resultStatus TEXT"
            + ");";
    /** 用户表 **/
    protected static final String USERS_TABLE_CREATE = "create table qpi_users (_id integer primary key autoincrement, "
            + "userAccount TEXT,"
            + "userName TEXT,"
            + "userId TEXT,"
            + "password TEXT,"
            + "projectId TEXT,"
            + "projectIds TEXT,"
            + "projectIdsForMaintain TEXT,"
            + "userPermission TEXT,"
            + "userArea TEXT,"
            + "address TEXT,"
            + "projectName TEXT,"
            + "conPhone TEXT,"
            + "departId TEXT,"
            + "departName TEXT,"
            + "userRoleCode TEXT,"
            + "receiveTypes TEXT,"
            + "loginStatus TEXT DEFAULT '0',"
            + "lastLoginTime TEXT,"
            + "isMaintainMan TEXT,"
            + "isManager TEXT,"
            + "faceId TEXT,"
            + "faceRegTime TEXT,"
            + "companyId TEXT,"
            + "status TEXT,"
            + "active INTEGER"
            + ");";
    /** 人员表 **/
    protected static final String USER_TABLE_CREATE = "create table qpi_user (_id integer primary key autoincrement,"
            + "userId TEXT,"
            + "userAccount TEXT,"
            + "userName TEXT,"
            + "userType TEXT,"
            + "specialtyOne TEXT,"
            + "specialtyTwo TEXT,"
            + "specialtyThree TEXT,"
            + "certificate TEXT,"
            + "team TEXT,"
            + "projectId TEXT,"
            + "workState TEXT,"
            + "lastCheckType TEXT,"
            + "professions TEXT,"
            + "supportCategorys TEXT,"
            + "historyTime TEXT,"
            + "projectName TEXT,"
            + "dbUserId TEXT"
            + ");";
    /** 最近选择的人员 **/
    protected static final String USER_RECENT_TABLE_CREATE = "create table qpi_user_recent (_id integer primary key autoincrement,"
            + "projectId TEXT,"
            + "userId TEXT,"
            + "userType TEXT,"
            + "historyTime TEXT,"
            + "currUserId TEXT"
            + ");";
    /** 用户筛选条件 **/
    protected static final String USER_CONDITION_TABLE_CREATE = "create table qpi_user_condition (_id integer primary key autoincrement,"
            + "userId TEXT,"
            + "condition TEXT,"
            + "conditionName TEXT,"
            + "conditionGroup TEXT,"
            + "conditionType TEXT,"
            + "conditionSort integer"
            + ");";
    /** 用户操作日志 **/
    protected static final String USER_ACTION_TABLE_CREATE = "create table userActionTable (_id integer primary key autoincrement,"
            + "userAccount TEXT,"
            + "moduleName TEXT,"
            + "subModuleName TEXT,"
            + "printTime TEXT,"
            + "logContent TEXT,"
            + "sync TEXT"
            + ");";
    /**考勤用户**/
    protected static final String PATROL_PERSON_TABLE_CREATE = "create table qpi_patrol (_id integer primary key autoincrement,"
            + "userId TEXT,"
            + "projectId TEXT,"
            + "userAccount TEXT,"
            + "timestampVersion TEXT,"
            + "myUserId TEXT,"
            + "personType TEXT,"
            + "historyTime TEXT,"
            + "userIdMine TEXT,"
            + "userName TEXT"
            + ");";
    /** 项目表 **/
    protected static final String PROJECT_TABLE_CREATE = "create table project_table (_id integer primary key autoincrement, "
            + "projectId TEXT,"
            + "projectProperty TEXT,"
            + "projectArea TEXT,"
            + "projectCode TEXT,"
            + "projectAreaId TEXT,"
            + "projectBeaconAddress TEXT,"
            + "doAuthorize TEXT, "
            + "userId TEXT, "
            + "projectName TEXT,"
            + "projectCenterPoint TEXT,"
            + "projectRailPoints TEXT,"
            + "historyTime TEXT DEFAULT '',"
            + "isFaceVerify TEXT "
            + ");";
    /** 工单表-报修列表 **/
    protected static final String REPAIR_ORDER_TABLE_CREATE = "create table qpi_repair_order (_id integer primary key autoincrement,"
            + "repairOrderId TEXT,"
            + "repairOrderCode TEXT,"
            + "cateId TEXT,"
            + "cateName TEXT,"
            + "categoryId TEXT,"
            + "categoryName TEXT,"
            + "location TEXT,"
            + "receiptState TEXT,"
            + "definitionName TEXT,"
            + "version TEXT,"
            + "projectId TEXT,"
            + "projectName TEXT,"
            + "currId TEXT,"
            + "sourId TEXT,"
            + "sourName TEXT,"
            + "status integer,"
            + "submitDate TEXT,"
            + "modifyTime TEXT,"
            + "taskDesc TEXT,"
            + "finder TEXT,"
            + "conPhone TEXT,"
            + "departId TEXT,"
            + "departName TEXT,"
            + "buildLocation TEXT,"
            + "buildAddress TEXT,"
            + "deviceId TEXT,"
            + "verificationId TEXT,"//校验ID
            + "orderFromType TEXT,"
            + "doHasRecordUpload integer,"
            + "currUserId TEXT,"
            + "ownerName TEXT,"
            + "ownerId TEXT,"
            + "ownerPhone TEXT,"
            + "checkedFlag TEXT,"
            + "orderSource TEXT,"
            + "isPaid integer,"//是否支付
            + "appointTime TEXT,"//预约时间
            + "repairMaterial TEXT,"
            + "isCheckServer TEXT,"//是否检查员点击了现场服务
            + "accessDate TEXT,"//访问时间
            + "respondTypeId TEXT,"
            + "respondTypeName TEXT,"
            + "rejectReasonId TEXT,"
            + "rejectReasonName TEXT,"
            + "taskOperateFlow TEXT,"//字段类型：0-问题维修 1-设备类检查的维修单。

            + "deviceRuleId TEXT,"//设备类巡检规则ID
            + "deviceSystemId TEXT,"//设备系统ID
            + "deviceAddrId TEXT,"//巡检点ID

            + "helpUserInfo TEXT,"//协助人信息

            + "isUpdated integer DEFAULT 1,"
            + "doHasAttachUpload integer DEFAULT 0,"//任务本身的附件是否已上传

            + "taskNature TEXT,"//工单性质

            + "followType TEXT,"//跟进类型 0-跟进 1-派工
            + "msgReadFlag TEXT DEFAULT '1'," //0-已读  1-未读
            /**
             * 故障类型
             */
            + "fcodeId TEXT," //故障代码
            + "fcodeName TEXT," //故障代码名称

            + "machine_id TEXT," //机房ID

            + "emergencyDegree TEXT," //紧急程度
            + "emergencyDegreeName TEXT," //紧急程度名称

            + "summary TEXT" //摘要
            + ");";
    /** 工单跟进记录表 **/
    protected static final String REPAIR_RECORD_TABLE_CREATE = "create table qpi_repair_record (_id integer primary key autoincrement,"
            + "repairOrderId TEXT,"
            + "repairRecordId TEXT,"
            + "userId TEXT,"
            + "userName TEXT,"
            + "followId TEXT,"
            + "followName TEXT,"
            + "receiptState TEXT,"
            + "isPaid TEXT,"//是否支付
            + "actionId TEXT,"
            + "actionName TEXT,"
            + "submitDate TEXT,"
            + "attachments TEXT,"
            + "status integer,"
            + "sortNum integer,"
            + "currUserId TEXT,"
            + "recordDesc TEXT,"
            + "secondCateId TEXT,"
            + "secondCateName TEXT,"
            + "thirdCateId TEXT,"
            + "thirdCateName TEXT,"
            + "moreCateIds TEXT,"
            + "cateNumber TEXT,"
            + "helpUserIds TEXT," //记录中选择完成协助
            + "satisfaction TEXT," //完成时选择满意度
            + "guidance TEXT,"
            + "isTimeoutComplete integer,"//超时完成
            + "respondTypeId TEXT,"
            + "respondTypeName TEXT,"
            + "remarkId TEXT,"
            + "remarkName TEXT,"
            + "rejectReasonId TEXT,"
            + "rejectReasonName TEXT," //驳回理由name
            + "lacMateralId TEXT," //缺少的材料ID
            + "lacMateralName TEXT," //缺少的材料name
            + "stockConsume TEXT," //材料消耗
            + "firstCateId TEXT," //一级报修分类ID
            + "totalMoney TEXT," //总计金额
            + "payTypeId TEXT," //支付方式ID

            /**
             * 故障类型
             */
            + "fcodeId TEXT," //故障代码
            + "fcodeName TEXT," //故障代码名称

            + "summary TEXT," //摘要
            + "extendInfo TEXT"
            + ");";
    /** 工单报修分类表 **/
    protected static final String CATE_TABLE_CREATE = "create table qpi_cate (_id integer primary key autoincrement,"
            + "cateId TEXT,"
            + "cateName TEXT,"
            + "manHour TEXT,"
            + "labourCost TEXT,"
            + "materialCost TEXT,"
            + "machineCost TEXT,"
            + "supportCategory TEXT,"
            + "specialtyId TEXT," //专业ID
            + "specialtyName TEXT," //专业名称
            + "professional TEXT," //专业
            + "cateParentId TEXT," //父id
            + "userId TEXT"
            + ");";
    /** 工单报修分类项目表 **/
    protected static final String CATE_PROJECT_TABLE_CREATE = "create table qpi_cate_project (_id integer primary key autoincrement,"
            + "cateId TEXT,"
            + "projectId TEXT,"
            + "manHour TEXT,"
            + "labourCost TEXT,"
            + "materialCost TEXT,"
            + "machineCost TEXT,"
            + "userId TEXT"
            + ");";
    /** 工单维修满意度**/
    protected static final String SATISFACTION_TABLE_CREATE = "create table qpi_satisfaction (_id integer primary key autoincrement,"
            + "satisfactionId TEXT,"
            + "satisfactionName TEXT"
            + ");";
    /** 工单维修同事表**/
    protected static final String COLLEAGUE_TABLE_CREATE = "create table qpi_colleague (_id integer primary key autoincrement, "
            + "userAccount TEXT,"
            + "userName TEXT,"
            + "userId TEXT,"
            + "projectName TEXT,"
            + "colleagueUserId TEXT, "
            + "projectId TEXT,"
            + "relationship TEXT,"
            + "historyTime TEXT"
            + ");";
    /**
     * 服务表
     */
    protected static final String SERVICE_TABLE_CREATE = "create table qpi_service (_id integer primary key autoincrement,"
            + "serviceId TEXT,"
            + "serviceName TEXT,"
            + "serviceCode TEXT"
            + ");";
    /**
     * 定义表
     */
    protected static final String DEFINITION_TABLE_CREATE = "create table qpi_definition (_id integer primary key autoincrement,"
            + "definitionId TEXT,"
            + "definitionName TEXT,"
            + "subAction TEXT,"
            + "operName TEXT,"
            + "isStart integer,"
            + "isEnd integer,"
            + "isFollow integer,"
            + "isReject integer,"
            + "extendColum TEXT"
            + ");";
    /**
     * 部门表
     */
    protected static final String DEPART_TABLE_CREATE = "create table qpi_depart (_id integer primary key autoincrement,"
            + "departId TEXT,"
            + "departName TEXT"
            + ");";
    /**
     * 任务表
     */
    protected static final String TASK_TABLE_CREATE = "create table qpi_task (_id integer primary key autoincrement, "
            + "serverTaskId TEXT,"
            + "inspector TEXT," // 用户名或者ID
            + "userAccount TEXT,"
            + "qpiId TEXT,"
            + "domain TEXT,"
            + "category TEXT,"
            + "startTime TEXT,"
            + "endTime TEXT,"
            + "submitTime TEXT,"
            + "uploadStatus TEXT,"
            + "origin TEXT,"
            + "project TEXT,"
            + "status TEXT,"
            + "score TEXT,"
            + "frequece TEXT,"
            + "originaluserAccount TEXT," // 签名数据要用到，取原始检查员ID
            + "checkerAccount TEXT," //被提名者ID
            + "taskFrom TEXT," //来自于哪个模块的任务 0-整体行政  1-集团营运平台  2-智能运营

            + "taskCompanyScore TEXT," //公司PDA打分，当该字段 != null 才是公司级别的任务
            + "taskCompanyTaskId TEXT," //公司PDA打分项

            + "projectId TEXT," // 用户所属项目编码
            + "taskPositionId TEXT," // 公司级打分【集团打分】，该打分所属岗位
            + "taskPositionName TEXT," // 公司级打分【集团打分】，该打分所属岗位名称
            + "taskFollowUpAccountList TEXT," //公司级打分，跟进人

            + "taskMaintainTaskId TEXT," // 是否为维修任务

            + "taskCloseStatus TEXT DEFAULT '0'," //区分是结束还是暂停  0-关闭

            + "mergeTaskId TEXT DEFAULT ''," //合并任务ID

            + "taskDevicePatrAddrIds TEXT DEFAULT ''," //关联巡检点ID，多个以逗号分开

            + "scanTimeAddress TEXT DEFAULT ''," //扫描时间，扫描巡检点

            + "taskTimeOutStatus TEXT DEFAULT ''," //是否超时 APP自计算

            + "taskTodoAddressNum TEXT DEFAULT '0'," //未完成记录数 APP自计算

            + "taskDoneAddressNum TEXT DEFAULT '0'," //完成记录数 APP自计算

            + "checkerName TEXT,"
            + "checkedFlag TEXT,"

            + "taskCoverageRate TEXT DEFAULT '0'," //覆盖率， APP自计算

            + "isCheckPointMustRecord TEXT DEFAULT '0'," //巡检点巡检记录是否必填 0-不必填 1-必填

            + "taskInterval TEXT DEFAULT '0'," //任务巡检间隔时间 0-表示 无限制间隔时间 1-3600 秒 2-1800 秒  3-600 秒 单位：秒

            + "taskPatrolDeadline TEXT DEFAULT ''," //此任务的截止时间

            + "isProblem TEXT," //是否是 问题生成的任务 TRUE是 FALSE不是
            + "problemSource TEXT," //问题来源： 0是PMS派任务 1是Oa派任务

            + "sync TEXT "
            /**
             * 本地事项同步标记。<br>
             * 0 默认<br>
             * 1 关闭<br>
             */
            + ",localCollectStatus TEXT"
            + ", createDate TEXT"

            + ", taskPlatform TEXT"//数据来源

            // taskDetail 数据
            + ", taskDetailStatus TEXT"
            + ", taskDetailRecord TEXT"
            + ", taskDetailConclusional TEXT"
            + ", taskDetailreCheckerAccount TEXT"
            + ", taskDetailPunishAccount TEXT"
            + ", taskDetialPunishScore TEXT " //扣分
            + ",taskDetailDeadLine TEXT "
            + ",warningPerson TEXT "
            + ",taskMaintainTaskStatus TEXT "
            + ",problemMoudle TEXT "//修改的模式
            + ",arriveTime TEXT "
            + ",msgReadFlag TEXT DEFAULT '1'" //是否已读
            + ",readTime TEXT " //设备任务模式 记录多点巡检规则任务 扫描巡检点时间
            + ");";

    /**
     * 巡检detail表
     */
    protected static final String DETAIL_TABLE_CREATE = "create table qpi_detail (_id integer primary key autoincrement, "
            + "serverTaskId TEXT,"
            + "serverTaskDetailId TEXT,"
            + "userAccount TEXT,"
            + "submitTime TEXT,"
            + "checkerAccount TEXT,"
            + "checkerName TEXT,"
            + "record TEXT,"
            + "attachments TEXT,"
            + "conclusion TEXT,"
            + "opinion TEXT,"
            + "toPunishScore TEXT,"
            + "reCheckerAccount TEXT,"
            + "reCheckerAccountName TEXT,"
            + "checkType TEXT,"
            + "status TEXT,"
            + "punishAccount TEXT,"
            + "taskDeadline TEXT,"
            + "taskDetailScore TEXT," //公司级巡检打分
            + "problemTypeId TEXT," //问题类型ID
            + "problemTypeName TEXT," //问题类型
            + "fileId TEXT," //设备巡检图片
            + "punishAccountName TEXT," //责任人名字
            + "sync TEXT,"
            + "longitude TEXT," //经度
            + "latitude TEXT," //纬度
            + "detailCloseStatus TEXT," //区分打钩还是 打叉 0-巡检点正常 1-巡检点异常 2-巡检点打开主页一直未扫描
            + "devicePatrAddrIds TEXT," //关联巡检点ID，多个以逗号分开
            + "scanTimeAddress TEXT DEFAULT ''," //扫描时间，扫描巡检点
            + "patrolDeadLine TEXT DEFAULT ''," //此巡检点的截止时间

            + "taskDetailSubTaskId TEXT," //公司级别中跟进表中为了区分营运健康指数的打分而存在的

            + "reviewedUserIds TEXT," //被审核校阅用户的ID

            + "reviewedUserNames TEXT," //被审核校阅用户的名字

            + "taskDetailIsFirst TEXT," //当前记录的user是否是第一负责人,是 '1',否 '0'

            + "extemdsColumn TEXT DEFAULT ''," //扩展字段

            + "taskDetailPlatform TEXT" //任务数据来源

            + ",taskCloseType TEXT"

            + ", taskMaintainTaskNum TEXT" //维修单号

            + " );";

    /**
     * 巡检中关联使用的附件表
     */
    protected static final String ATTACHMENTS_TABLE_CREATE = "create table qpi_attachments (_id integer primary key autoincrement, "
            + "serverTaskDetailId TEXT,"
            + "attachmentType TEXT,"
            + "userAccount TEXT,"
            + "netPath TEXT,"
            + "localPath TEXT,"
            + "savePath TEXT,"
            + "status TEXT,"
            + "fileId TEXT,"
            + "size TEXT,"
            + "type TEXT,"
            + "unloadFlag TEXT DEFAULT '0'," //0 需要上傳到服務器 1 在服務器端是新增操作 2在服務器端是更新操作 3,在服務器端是刪除操作 4，已经刪除到服务器的信息，因为服务器只删除最后一条所以不需要删除本地数据
            + "doModified integer, " //本地是否更新

            /**
             * 额外的字段
             */
            + "useType TEXT, " //使用类型  0 巡检中使用的附件
            + "fileStatus TEXT DEFAULT '200'" // 文件状态
            + ");";

    /**
     * 巡检人员单表
     */
    protected static final String PATROL_RECORD_CREATE = "create table patrol_record (_id integer primary key autoincrement,"
            + "userId TEXT,"
            + "taskId TEXT,"
            + "recordId TEXT,"
            + "submitTime TEXT,"
            + "patrolStatus TEXT,"
            + "patrolDetail TEXT,"
            + "receiptsId TEXT,"
            + "followId TEXT,"
            + "followName TEXT,"
            + "recordSyncStatus TEXT"
            + ");";

    /**
     * 扫码巡检任务
     */
    protected static final String PATROL_TASK_CREATE = "create table patrol_task (_id integer primary key autoincrement,"
            + "userId TEXT,"
            + "taskId TEXT,"
            + "taskVersion TEXT,"
            + "areaId TEXT,"
            + "areaName TEXT,"
            + "taskAddress TEXT,"
            + "timeInterval TEXT,"
            + "projectId TEXT,"
            + "projectName TEXT,"
            + "taskTime TEXT"
            + ");";

    /**
     * 检查对象表
     */
    protected static final String CHECK_OBJECT_TABLE_CREATE = "create table checkObjectTable (_id integer primary key autoincrement,"
            + "checkObjectId TEXT,"
            + "checkObjectName TEXT,"
            + "checkObjectAddressIds TEXT,"
            + "checkObjectQPIIds TEXT,"
            + "userId TEXT,"
            + "checkObjectBackup1 TEXT DEFAULT '',"
            + "checkObjectBackup2 TEXT DEFAULT '',"
            + "checkObjectBackup3 TEXT DEFAULT ''"
            + ");";

    /**
     * 巡检点规则信息表
     */

    protected static final String QPI_EQUIPADDR_RULEINFOR_TABLE_CREATE = "create table equipaddr_ruleinfor (_id integer primary key autoincrement,"
            + "userId TEXT, "
            + "checkPointId TEXT, "//巡检点ID
            + "checkPointName TEXT, "//巡检点名称
            + "ruleId TEXT, "//规则ID
            + "ruleName TEXT, "//规则名称
            + "frequency TEXT, "//巡检频次  0-只巡检1次；1-连续巡检7天，2-连续巡检14天；3-连续巡检21天；4-连续巡检30天；5-巡检10次；6-巡检20次
            + "projectId TEXT"//项目ID
            + ");";

    /**
     * 设备路线信息表
     */
    protected static final String EQUIP_ROUTE_INFO_TABLE_CREATE = "create table equiproute_infor (_id integer primary key autoincrement,"
            + "projectId TEXT,"
            + "userId TEXT,"
            + "submitTime TEXT,"//巡检日期
            + "checkPointId TEXT,"//巡检点ID
            + "patrolRouteId TEXT,"//路线ID
            + "deviceId TEXT,"//设备ID
            + "guardTourThemeId TEXT,"//巡检主题ID
            + "devicePatrolId TEXT,"//设备记录编号
            + "isSyncStatus TEXT,"//是否已上传
            + "buildingDetailId TEXT" //楼详细信息ID
            + ");";

    /**
     * 设备地址信息表
     */
    protected static final String EQUIP_ROUTE_ADDRESS_INFO_TABLE_CREATE = "create table routeaddr_infor (_id integer primary key autoincrement,"
            + "devicePartrolId TEXT,"
            + "userId TEXT,"
            + "userName TEXT,"
            + "submitTime TEXT,"//巡检日期
            + "devicePartrolName TEXT,"//巡检位置
            + "devicePatrolLocation TEXT,"//巡检位置简写
            + "buildingDetailId TEXT,"//楼详细信息ID
            + "latitude TEXT,"//纬度
            + "longitude TEXT,"//经度
            + "checkPointLastScanTime TEXT,"//巡检点最后扫描时间
            + "checkPointBeaconAddress TEXT,"//位置对应的Beacon地址
            + "projectId TEXT" //项目ID
            + ");";

    /**
     * 设备巡检记录表
     */
    protected static final String EQUIPMENT_RECORD_TABLE_CREATE = "create table equipment_record (_id integer primary key autoincrement,"
            + "userId TEXT,"
            + "taskId TEXT,"
            + "recordId TEXT,"
            + "deviceId TEXT,"
            + "submitTime TEXT,"
            + "patrolStatus TEXT,"
            + "receiptsId TEXT,"
            + "receiptsNum TEXT,"
            + "userName TEXT,"
            + "followId TEXT,"
            + "followName TEXT,"
            + "recordDetail TEXT,"
            + "isSyncStatus TEXT,"
            + "deviceStateId TEXT,"
            + "deviceStateName TEXT,"
            + "submitStyle TEXT,"
            + "roadId TEXT,"
            + "relayType TEXT,"
            + "gtformId TEXT,"
            + "auditState TEXT,"
            + "auditSyncStatus TEXT,"
            + "extendedResult TEXT" //扩展
            + ");";
    /**
     * 设备巡检任务表
     */
    protected static final String EQUIPMENT_TASK_TABLE_CREATE = "create table equipment_task (_id integer primary key autoincrement,"
            + "userId TEXT,"
            + "taskId TEXT,"
            + "sysId TEXT,"
            + "parentId TEXT,"
            + "deviceId TEXT,"
            + "ruleId TEXT,"
            + "deviceNumber TEXT,"//设备编号
            + "deviceName TEXT,"
            + "deviceLocation TEXT,"
            + "intervalType TEXT,"
            + "intervalNum TEXT,"//巡检频次  0-每周1次；1-每周2次；2-每月每周1次；3-每月；4-每季度1次；5-每半年1次；6-每年1次；7-每年1,6月上旬各1次
            + "startTime TEXT,"
            + "endTime TEXT,"
            + "tableName TEXT,"
            + "standardDetail TEXT,"//巡检标准
            + "extendedCol TEXT,"//预留字段
            + "pointId TEXT,"
            + "nextTime TEXT,"//下次巡检时间
            + "finalOperateTime TEXT,"//上次巡检时间
            + "isStop TEXT,"//是否停用
            + "projectId TEXT,"
            + "finalExtendResult TEXT,"//上次巡检结果
            + "cycle TEXT"//巡检周期 0-按次；1-按年 ；2-按季度；3-按月；4-按周；5-按天，6-小时；7-10分钟；8-1分钟；9-30秒
            + ");";
    /**
     * 设备信息表
     */
    protected static final String EQUIPMENT_INFOR_TABLE_CREATE = "create table equipment_infor (_id integer primary key autoincrement,"
            + "deviceId TEXT,"
            + "deviceCode TEXT,"//设备编号
            + "deviceName TEXT,"
            + "parentId TEXT,"
            + "buildingLocations TEXT,"
            + "eLevelId TEXT,"
            + "userId TEXT,"
            + "projectId TEXT,"
            + "pointId TEXT,"
            + "deviceNumber TEXT,"
            + "deviceGrade TEXT,"//设备等级
            + "version TEXT,"
            + "sysId TEXT,"//所属系统ID
            + "sysName TEXT,"//所属系统名称
            + "fmDeviceTypeName TEXT,"//设备类型
            + "deviceUsualName TEXT,"//设备常用名称
            + "deviceDesc TEXT,"//设备备注
            + "longitude TEXT,"//经度
            + "latitude TEXT,"//纬度
            + "orderNum TEXT,"//排序
            + "machId TEXT" //机房ID
            + ");";
    /**
     * 设备状态信息表
     */
    protected static final String EQUIP_STATE_INFOR_TABLE_CREATE = "create table equipstate_infor (_id integer primary key autoincrement,"
            + "deviceStateId TEXT,"
            + "deviceStateName TEXT,"//设备状态
            + "deviceStateCode TEXT"//设备状态编码
            + ");";
    /**
     * 机房信息表
     */
    protected static final String MACHINE_ROOM_TABLE_CREATE = "create table machine_room (_id integer primary key autoincrement,"
            + "roomId TEXT,"
            + "roomName TEXT,"
            + "sysId TEXT,"
            + "projectId TEXT"
            + ");";
    /**
     * 巡检标准信息表
     */
    protected static final String INSPECT_STANDARD_TABLE_CREATE = "create table inspect_standard (_id integer primary key autoincrement,"
            + "standardId TEXT,"
            + "standardLeveId TEXT,"
            + "standardName TEXT,"//标准名称
            + "standardDetail TEXT,"//标准详情
            + "eLevelId TEXT,"
            + "extendedCol TEXT" //扩展字段
            + ");";

    /**
     * 设备项目版本表
     */
    protected static final String INSPECT_PROJECT_VERSION_TABLE_CREATE = "create table project_version (_id integer primary key autoincrement,"
            + "userId TEXT,"
            + "projectId TEXT,"
            + "version TEXT"
            + ");";

    /**
     * 转单日志表
     */
    protected static final String INSPECT_RECORD_TABLE_CREATE = "create table inspect_record (_id integer primary key autoincrement,"
            + "inspectTaskId TEXT,"//任务ID
            + "relayTime TEXT,"
            + "relayUserId TEXT,"//转单人id
            + "relayUserName TEXT,"//转单人名字
            + "managerUserId TEXT,"//处理人id
            + "managerUserName TEXT,"//处理人名字
            + "helpUserIds TEXT,"//协助人ids ：多人用逗号隔开
            + "currUserId TEXT,"//当前用户Id
            + "relay_from_audit TEXT,"
            + "sync TEXT,"
            + "remark TEXT" //审核状态描述
            + ");";

    /**
     * 巡检路线表
     */
    protected static final String INSPECT_ROAD_TABLE_CREATE = "create table inspect_road (_id integer primary key autoincrement,"
            + "roadId TEXT,"
            + "userId TEXT,"
            + "taskId TEXT,"
            + "taskState TEXT,"
            + "taskType TEXT,"
            + "isSyncStatus TEXT,"
            + "sub_time TEXT,"
            + "helpUserInfo TEXT,"
            + "inspectDetail TEXT"
            + ");";

    /**
     * 设备巡检任务表
     */
    protected static final String INSPECT_TASK_TABLE_CREATE = "create table inspect_task (_id integer primary key autoincrement,"
            + "userId TEXT,"
            + "taskId TEXT,"
            + "deviceId TEXT,"
            + "taskType TEXT,"
            + "taskState TEXT,"
            + "startTime TEXT,"
            + "endTime TEXT,"
            + "intervalType TEXT,"
            + "intervalNum TEXT,"//巡检频次  0-每周1次；1-每周2次；2-每月每周1次；3-每月；4-每季度1次；5-每半年1次；6-每年1次；7-每年1,6月上旬各1次
            + "ruleName TEXT,"
            + "ruleInfo TEXT,"//巡检标准
            + "deviceRuleId TEXT,"
            + "deviceSystemId TEXT,"
            + "standardLeveId TEXT,"
            + "checkContent TEXT,"
            + "sampleRate TEXT,"
            + "nextTime TEXT,"
            + "handleTime TEXT,"//上次巡检时间
            + "ownerId TEXT,"//干系人
            + "sourId TEXT,"//原责任人
            + "currId TEXT,"//执行人ID
            + "currName TEXT,"//执行人名字
            + "cycle TEXT,"//巡检周期 0-按次；1-按年 ；2-按季度；3-按月；4-按周；5-按天，6-小时；7-10分钟；8-1分钟；9-30秒
            + "taskCategory integer,"//任务类型 0-设备巡检；1-环境巡检；2-安防巡检；3-保洁巡检；4-能耗巡检；5-消防巡检
            + "helpUserFlag integer,"//是否已协助 0-未协助；1-已协助 2-完成
            + "task_source integer,"//任务来源 0-等待提交；1-公司排期；2-临时任务 3-即时任务；4-设备结束返回的临时任务
            + "isScan integer,"//是否需要扫描 0-不需要；1-需要
            + "projectId TEXT,"
            + "projectName TEXT,"
            + "locationId TEXT,"
            + "locationName TEXT,"
            + "pointIntervalTime TEXT," //巡检点间隔时间
            + "isSyncStatus TEXT,"
            + "version TEXT,"
            + "fullStartDate TEXT," //签到开始时间
            + "fullEndDate TEXT," //签到结束时间
            + "helpUserInfo TEXT,"
            + "dmsRuleId TEXT,"
            + "dmsRuleName TEXT,"
            + "isTaskRush TEXT DEFAULT '0'," //紧急程度 0-正常；5-中；10急
            + "msgReadFlag TEXT DEFAULT '1'," //0-已读  1-未读

            + "inspectRank TEXT,"
            + "workHour TEXT,"
            + "auditState TEXT,"
            + "auditUser TEXT,"
            + "auditSyncStatus TEXT,"
            + "auditContent TEXT"
            + ");";


    /**
     * 问题类型表
     */
    protected static final String PROBLE_TYPE_TABLE_CREATE = "create table problem_type_table (_id integer primary key autoincrement,"
            + "problemTypeId TEXT,"
            + "problemTypeName TEXT,"
            + "problemTypeLimitDay TEXT,"//限定时间
            + "problemTypeState TEXT,"
            + "professional TEXT,"//专业
            + "profId TEXT,"//专业ID
            + "userId TEXT,"
            + "isMaintain TEXT" //是否服务维修项目
            + ");";
    /**
     * 请假类型
     */
    protected static final String LEAVE_REQUEST_TYPE_TABLE_CREATE = "create table leave_request_type_table (_id integer primary key autoincrement,"
            + "leaveRequestTypeId TEXT,"
            + "leaveRequestTypeName TEXT,"
            + "leaveRequestTypeState TEXT"
            + ");";

    /**
     * 请假表
     */
    protected static final String LEAVE_REQUEST_TABLE_CREATE = "create table leave_request_table (_id integer primary key autoincrement,"
            + "leaveRequestId TEXT,"
            + "leaveRequestTypeId TEXT,"
            + "leaveRequestTypeName TEXT,"
            + "leaveRequestStartTime TEXT,"
            + "leaveRequestEndTime TEXT,"
            + "leaveRequestSubmitTime TEXT,"
            + "leaveRequestDescription TEXT,"
            + "leaveRequestUserId TEXT,"
            + "vacationDay TEXT,"
            + "leaveRequestStatus TEXT DEFAULT '0',"
            + "leaveRequestSync TEXT"
            + ");";

    /**
     * 系统设置表
     */
    protected static final String SYS_SETTING_TABLE_CREATE = "create table sysSettingTable (_id integer primary key autoincrement,"
            + "settingId TEXT,"
            + "settingName TEXT,"
            + "settingState TEXT,"
            + "operator TEXT,"
            + "operatorDate TEXT"
            + ");";

    /**
     * 时间模式切换记录表
     */
    protected static final String TIME_CHANGE_RECORD_TABLE_CREATE = "create table time_change_record_table (_id integer primary key autoincrement,"
            + "timeChangeRecordUserId TEXT,"
            + "timeChangeRecordBeforeTime TEXT,"//修改前的时间
            + "timeChangeRecordAfterTime TEXT,"
            + "timeChangeRecordSync TEXT"
            + ");";

    /**
     * 签到表
     */
    protected static final String SIGN_TABLE_CREATE = "create table qpi_sign (_id integer primary key autoincrement,"
            + "signTime TEXT,"
            + "signAddress TEXT,"
            + "signProjectId TEXT,"
            + "signProjectName TEXT,"
            + "coordinateX TEXT,"
            + "coordinateY TEXT,"
            + "userAccount TEXT,"
            + "signTypeId TEXT,"
            + "signComment TEXT,"
            + "isParttime TEXT,"
            + "isParttimeApproved TEXT,"
            + "isSuccess integer,"
            + "signIn integer"
            + ");";

    /**
     * 案例表
     */
    protected static final String KNOWLEDGE_BASE_TABLE_CREATE = "create table knowledge_base (_id integer primary key autoincrement,"
            + "know_id TEXT,"
            + "comment TEXT,"
            + "fcodeId TEXT,"
            + "fcodeName TEXT,"
            + "duty_id TEXT,"
            + "duty_name TEXT"
            + ");";

    /**
     * 签到区域
     */
    protected static final String SIGN_AREA_TABLE_CREATE = "create table sign_area (_id integer primary key autoincrement,"
            + "userId TEXT,"
            + "projectId TEXT,"
            + "signAreaId TEXT,"
            + "signAreaName TEXT,"
            + "signAreaPoints TEXT"
            + ");";

    /**
     * 签到类型
     */
    protected static final String SIGN_TYPE_TABLE_CREATE = "create table sign_type (_id integer primary key autoincrement,"
            + "signTypeId TEXT,"
            + "signTypeName TEXT"
            + ");";

    /**
     * 权限表
     */
    protected static final String PERMISSION_TABLE_CREATE = "create table permission_table (_id integer primary key autoincrement, "
            + "id TEXT,"
            + "parentId TEXT,"
            + "code TEXT,"
            + "orders TEXT,"
            + "userId TEXT,"
            + "name TEXT"
            + ");";

    /**
     * 公司标准任务（定点，定时任务）
     */
    protected static final String COMPANY_TASK_TABLE_CREATE = "create table company_task (_id integer primary key autoincrement,"
            + "companyTaskId TEXT,"
            + "companyTaskTitle TEXT,"
            + "companyTaskContent TEXT,"
            + "companyTaskCurrentUserId TEXT,"//用户id
            + "companyTaskUserId TEXT,"
            + "companyTaskStatus TEXT,"
            + "companyTaskStartDate TEXT,"
            + "companyTaskEndDate TEXT,"
            + "companyTaskBackup1 TEXT DEFAULT '',"
            + "companyTaskBackup2 TEXT DEFAULT '',"
            + "companyTaskBackup3 TEXT DEFAULT '',"
            + "companyTaskBackup4 TEXT DEFAULT ''"
            + ");";

    /**
     * 关闭任务原因（定点，定时任务）
     */
    protected static final String CLOSE_TASK_TABLE_CREATE = "create table closeTaskReasonTable (_id integer primary key autoincrement,"
            + "closeReasonId TEXT,"
            + "closeReasonCode TEXT,"
            + "closeReasonState TEXT,"
            + "closeReasonName TEXT"
            + ");";

    /**
     * 每个标准生成人（定点，定时任务）
     */
    protected static final String POSITION_TABLE_CREATE = "create table position_table (_id integer primary key autoincrement,"
            + "positionId TEXT,"
            + "positionTitle TEXT,"
            + "positionUserId TEXT,"
            + "areaId TEXT,"
            + "projectId TEXT"
            + ");";

    /**
     * 公司营运指标表（定点任务）
     */
    protected static final String POST_COMPANY_STANDARD_TABLE_CREATE = "create table company_standard_table (_id integer primary key autoincrement,"
            + "companyTaskId TEXT,"
            + "projectId TEXT,"
            + "qpiStandardTemplateId TEXT"
            + ");";
    /**
     * 公司营运指标子指标表（定点任务）
     */
    protected static final String QPI_SUB_STANDARD_TABLE_CREATE = "create table qpi_subStandard (_id integer primary key autoincrement,"
            + "userAccount TEXT,"
            + "qpiId TEXT,"
            + "standardId TEXT,"
            + "type TEXT,"
            + "content TEXT,"
            + "defaultValue TEXT,"
            + "sort TEXT,"
            + "requiredState TEXT," // 是否必填
            + "units TEXT"
            + ");";
    /**
     * 公司营运指标版本号表（定点任务）
     */
    protected static final String QPIVERSION_TABLE_CREATE = "create table qpi_version (_id integer primary key autoincrement, "
            + "type TEXT,"
            + "qpiStandardTemplateId TEXT,"
            + "userAccount TEXT,"
            + "version TEXT"
            + ");";
    /**
     * 公司营运指标表（定点任务）
     */
    protected static final String QPI_LIST_TABLE_CREATE = "create table qpi_list (_id integer primary key autoincrement, "
            + "qpiId TEXT,"
            + "qpiCode TEXT,"
            + "domain TEXT,"
            + "category TEXT,"
            + "score TEXT,"
            + "range TEXT,"
            + "satrap TEXT,"
            + "deptManager TEXT,"
            + "projectManager TEXT,"
            + "contentDesc TEXT,"
            + "checkMethod TEXT,"
            + "investigate TEXT,"
            + "qpiproperty TEXT,"
            + "categorySubdivesion TEXT,"
            + "companyScore TEXT," //公司打分
            + "companyScoreStandard TEXT," //公司打分标准
            + "companyCheckMethod TEXT," //公司打分考核方式
            + "weight TEXT," //权重
            + "pointSystems TEXT,"
            + "standardFlag TEXT,"
            + "checkPoints TEXT," //检查点
            + "qpiRegionIds TEXT,"//多个区域的ID，逗号分开
            + "qpiRegionNames TEXT,"//多个区域的名字，逗号分开
            + "userId TEXT,"
            + "delFlag TEXT," //没有删除前 0  删除后  1
            + "qpiStandardTemplateId TEXT," //公司标准ID
            + "qpiCoverageRate TEXT DEFAULT '0'," //覆盖率，
            + "isCheckPointMustRecord TEXT DEFAULT '0'," //巡检点巡检记录是否必填 0-不必填 1-必填
            + "qpiInterval TEXT DEFAULT '0',"//巡检间隔时间
            + "extemdsColumn TEXT DEFAULT ''," //以后扩展要使用的字段
            + "masterInvestigate TEXT,"//主要考核方式
            + "hasSubQpi TEXT,"//是否有子Qpi
            + "localCollectStatus TEXT" //本地字段，是否收藏 false 未收藏；true 已收藏
            + " );";

    /**
     * 定点任务相关详情表（定点任务）
     */
    protected static final String MISSION_DETAIL_TABLE_CREATE = "create table qpi_mission_detail (_id integer primary key autoincrement,"
            + "missionDetailSubmitTime TEXT,"//提交时间
            + "missionId TEXT,"//巡检计划ID
            + "missionDetailId TEXT,"//巡检任务id
            + "missionDetailsStatus TEXT,"//巡检状态
            + "missionDetailCheckerUserId TEXT,"//检查人Id
            + "missionDetailCheckerUserName TEXT,"//检查人名字
            + "followUpUserId TEXT,"//知会人id
            + "missionDetailFollowupUserName TEXT,"//知会人名字
            + "missionDetailPunishScore TEXT,"//评分
            + "missionDetailPunishName TEXT,"//责任人名字
            + "missionDetailCheckType TEXT,"//检查方式
            + "missionDetailRecord TEXT,"//记录
            + "missionDetailConclusion TEXT,"//审核结论
            + "missionDetailSuggestion TEXT,"//整改意见
            + "missionDetailSynStatus TEXT,"//上传状态
            + "missionDetailAttachments TEXT DEFAULT '0',"//附件数量
            + "missionDetailUserAccount TEXT,"//记录人的accountId
            + "missionDetailDeadline TEXT,"//整改截止时间
            + "missionDetailBackup1 TEXT DEFAULT '',"
            + "missionDetailBackup2 TEXT DEFAULT '',"
            + "missionDetailBackup3 TEXT DEFAULT '',"
            + "missionDetailBackup4 TEXT DEFAULT ''"
            + ");";
    /**
     * 定点任务关联表（定点任务）
     */
    protected static final String MISSION_TABLE_CREATE = "create table qpi_mission (_id integer primary key autoincrement,"
            + "missionId TEXT,"
            + "operBehavior TEXT,"
            + "missionTitle TEXT,"
            + "missionContent TEXT,"
            + "missionStartDate TEXT,"
            + "missionEndDate TEXT,"
            + "missionQPIIds TEXT,"
            + "missionQPICodes TEXT,"
            + "missionStatus TEXT,"
            + "missionSynStatus TEXT,"
            + "missionUserAccount TEXT,"
            + "missionSubmitTime TEXT,"
            + "missionCurrentUserId TEXT,"
            + "missionSourceId TEXT," //任务来源
            + "missionSourceName TEXT," //任务来源名字
            + "missionOwnerId TEXT," //任务原责任人id
            + "missionBackup1 TEXT DEFAULT '',"
            + "missionBackup2 TEXT DEFAULT '',"
            + "missionBackup3 TEXT DEFAULT '',"
            + "missionBackup4 TEXT DEFAULT ''"
            + ");";
    /**
     * 物料分类表
     */
    protected static final String INVENTORY_CATE_TABLE_CREATE = "create table inventory_cate (_id integer primary key autoincrement,"
            + "categoryName TEXT, " //类别名称
            + "categoryId TEXT, " //类别id
            + "parentId TEXT" //父级id
            + ");";
    /**
     * 物料表
     */
    protected static final String INVENTORY_GOOD_TABLE_CREATE = "create table inventory_good (_id integer primary key autoincrement,"
            + "goodId TEXT, "
            + "goodNo TEXT, "
            + "goodName TEXT, "
            + "categoryId TEXT, "
            + "categoryName TEXT, "
            + "place TEXT, "
            + "standard TEXT, "
            + "comments TEXT, "
            + "price TEXT, " //价格
            + "unit TEXT" //单位
            + ");";

    /**
     * 外包服务类型表
     */
    protected static final String FIX_SERVICE_TYPE_TABLE_CREATE = "create table fix_service_type (_id integer primary key autoincrement,"
            + "fixServiceTypeId TEXT,"
            + "fixServiceTypeName TEXT,"
            + "fixServiceTypeState TEXT"
            + ");";
    /**
     * 外包任务来源表
     */
    protected static final String FIX_TASK_SOURCE_TABLE_CREATE = "create table fix_task_source (_id integer primary key autoincrement,"
            + "fixTaskSourceId TEXT,"
            + "fixTaskSourceName TEXT,"
            + "fixTaskSourceState TEXT"
            + ");";
    /**
     * 外包服务表
     */
    protected static final String FIX_TASK_TABLE_CREATE = "create table fix_task (_id integer primary key autoincrement,"
            /*
	 * 外包任务ID
	 */
            + "fixTaskId TEXT,"
	/*
	 * 外包编号
	 */
            + "fixNO TEXT,"
	/*
	 * 外包订单创建时间
	 */
            + "fixTaskCreateTime TEXT,"
	/*
	 * 外包订单创建人ID
	 */
            + "fixTaskCreateUserId TEXT,"
	/*
	 * 外包订单创建人名字
	 */
            + "fixTaskCreateUserName TEXT,"
	/*
	 * 外包任务执行人ID
	 */
            + "fixTaskFollowUpUserId TEXT,"
	/*
	 * 外包任务执行人名字
	 */
            + "fixTaskFollowUpUserName TEXT,"
	/*
	 * 外包任务位置
	 */
            + "fixTaskLocation TEXT,"
	/*
	 * 外包任务操作时间
	 */
            + "fixTaskOperateTime TEXT,"
	/*
	 * 外包任务状态
	 */
            + "fixTaskState TEXT,"
	/*
	 * 外包任务类型ID
	 */
            + "fixTaskCateId TEXT,"
	/*
	 * 外包任务类型名字
	 */
            + "fixTaskCateName TEXT,"
	/*
	 * 任务来源Id
	 */
            + "fixTaskSourceId TEXT,"
	/*
	 * 任务来源名称
	 */
            + "fixTaskSourceName TEXT,"
	/*
	 * 服务类型ID
	 */
            + "fixServiceTypeId TEXT,"
	/*
	 * 服务类型名字
	 */
            + "fixServiceTypeName TEXT,"
	/*
	 * 服务项目ID
	 */
            + "fixTaskProjectId TEXT,"
	/*
	 * 服务项目名字
	 */
            + "fixTaskProjectName TEXT,"
	/*
	 * 是否同步到服务端
	 */
            + "fixTaskSync TEXT,"
	/*
	 * 单据普通用户ID
	 */
            + "fixTaskUserId TEXT"
            + ");";

    /**
     * 外包任务详情表
     */
    protected static final String FIX_TASK_DETAIL_TABLE_CREATE = "create table fix_task_detail (_id integer primary key autoincrement,"
            + "fixTaskDetailId TEXT,"
            + "fixTaskDetailRecord TEXT,"
            + "fixTaskDetailSelectState TEXT,"
            + "fixTaskDetailRecordState TEXT,"
            + "fixTaskDetailSubmitTime TEXT,"
            + "fixTaskDetailSubmitUserId TEXT,"
            + "fixTaskDtetailSubmitUserName TEXT,"
            + "fixTaskDetailFollowUpUserId TEXT,"
            + "fixTaskDetailFollowUpUserName TEXT,"
            + "fixTaskDetailMaterial TEXT,"
            + "fixTaskDetailMaintainProject TEXT,"
            + "fixTaskDetailDuration TEXT,"
            + "fixTaskDetailArtificialPrice TEXT,"
            + "fixTaskDetailLabourCharges TEXT,"
            + "fixTaskDetailMarerialPrice TEXT,"
            + "fixTaskDetailTaskId TEXT,"
            + "fixTaskDetailSumPrice TEXT,"
            + "fixTaskDetailSync TEXT"
            + ");";

    /**
     * 崩溃信息表
     */
    protected static final String CRASH_TABLE_CREATE = "create table crash_table (_id integer primary key autoincrement,"
            + "deviceInfo TEXT, "
            + "appVersion TEXT, "
            + "androidVersion TEXT, "
            + "crashInfo TEXT, "
            + "crashTime TEXT"
            + ");";

    /**
     * 社区通知相关公告表
     */

    protected static final String COMMUNITY_NOTICE_TABLE_CREATE = "CREATE table qpi_community_notice (_id integer primary key autoincrement, "
            + "areaId TEXT,"
            + "projectId TEXT,"
            + "projectName TEXT,"
            + "title TEXT,"
            + "content TEXT,"
            + "publishDate TEXT,"
            + "buildingId TEXT,"
            + "scope TEXT,"
            + "isMember TEXT,"
            + "sync TEXT,"//上传状态 0未上传 1已上传
            + "dbUserId TEXT"//数据库user表的主键id
            + ");";

    /**
     * 抄表设备表
     */
    protected static final String QPI_CHECK_METER_EQUIPMENT_TABLE_CREATE = "CREATE table qpi_check_meter_equipment (_id integer primary key autoincrement, "
            + "projectId TEXT,"
            + "floorName TEXT,"
            + "buildingName TEXT,"
            + "roomDetail TEXT,"
            + "roomName TEXT,"
            + "meterCode TEXT,"
            + "roomId TEXT,"
            + "cellName TEXT,"
            + "fmCategory TEXT,"
            + "meterType TEXT"
            + ");";

    /**
     * 抄表记录表
     */
    protected static final String QPI_CHECK_METER_RECORD_TABLE_CREATE = "CREATE table qpi_check_meter_record (_id integer primary key autoincrement, "
            + "projectId TEXT,"
            + "meterCode TEXT,"
            + "readingMeterId TEXT,"
            + "roomId TEXT,"
            + "monthDosage TEXT,"
            + "monthReading TEXT,"
            + "createTime TEXT,"
            + "creator TEXT,"
            + "isUpload TEXT,"
            + "isDelete TEXT,"
            + "month TEXT"
            + ");";

 /**
     * 礼赠品相关物品表
     */

    protected static final String PROJECT_GOOD_TABLE_CREATE = "create table project_good (_id integer primary key autoincrement,"
            + "userId TEXT, "
            + "srgId TEXT, "
            + "projectId TEXT, "
            + "projectName TEXT, "
            + "goodId TEXT, "
            + "price TEXT, "
            + "storeId TEXT, "
            + "storeName TEXT, "
            + "number TEXT"
            + ");";

 /**
     * 物品存放仓库表
     */

    protected static final String STORE_HOUSE_TABLE_CREATE = "create table store_table (_id integer primary key autoincrement,"
            + "storeId TEXT, "
            + "storeName TEXT, "
            + "projectId TEXT"
            + ");";



    /**
     * 位置信息表
     */

    protected static final String QPI_DUTY_LOCATION_INFO_TABLE_CREATE = "create table qpi_duty_location (_id integer primary key autoincrement,"
            + "relationId TEXT,"///项目/疑似问题ID
            + "userId TEXT,"///操作人ID
            + "userAccount TEXT,"///操作人账号
            + "dutyLocationId TEXT,"///位置ID，不用填写。
            + "dutyLocationName TEXT,"///位置名称，不用填写。
            + "qpiId TEXT,"///任务ID
            + "positionId TEXT,"///计划ID
            + "projectId TEXT,"///项目ID
            + "latitude TEXT,"///纬度
            + "longitude TEXT,"///经度
            + "locationDetail TEXT,"///位置详细信息，不用填写。
            + "lastScanTime TEXT DEFAULT '',"///上次扫码时间
            + "checkPointBeaconAddress TEXT"///位置对应的Beacon地址
            + ");";

    /**
     * 资产表
     */
    protected static final String ASSERTS_TABLE_CREATE = "create table asserts_table (_id integer primary key autoincrement,"
            + "assertName TEXT,"
            + "assertCode TEXT,"
            + "assertModel TEXT,"
            + "assertBranch TEXT,"
            + "assertInstallationDate TEXT,"
            + "assertInstallationSpot TEXT,"
            + "assertDesription TEXT,"
            + "assertMaintainId TEXT,"
            + "userId TEXT,"
            + "sync TEXT"
            + ");";

    /**
     * 疑似问题
     */
    protected static final String BI_PROBLEM_TABLE_CREATE = "create table bi_problem (_id integer primary key autoincrement, "
            + "taskId TEXT," //对应的task表中TaskId
            + "biProblemId TEXT," //疑似问题ID
            + "biProblemUserId TEXT," //上报人
            + "biProblemSubmitTime TEXT," //上报时间
            + "biProblemApartmentId TEXT," //房间ID
            + "biProblemAccountabilityUnitId TEXT," //责任单位Id
            + "problemLibraryId TEXT," //问题类型
            + "problemLibraryName TEXT," //问题类型
            + "problemTypeInfo TEXT," //问题类型信息
            + "biProblemStatus TEXT," //结束状态
            + "biPauseStatus TEXT," //暂停状态
            + "biCloseStatus TEXT," //关闭状态
            + "biWaitStatus TEXT," //等待状态
            + "replyReviewStatus TEXT," //回复审核状态
            + "replyMsg TEXT," //回复内容
            + "replySubmitDate TEXT," //回复内容上传时间
            + "biProblemCategory TEXT," //疑似问题来源
            + "biProblemLocationX TEXT," //地址
            + "biProblemLocationY TEXT," //地址
            + "repeatCount TEXT," //疑似问题重复次数
            + "repealCount TEXT," //疑似问题撤销次数
            + "biIsTimeOut INTEGER DEFAULT 0," //疑似问题 维修时间是否超时 APP自己计算
            + "biProblemPublicAreaFlag TEXT," // 1 是公共区域
            + "biProblemCheckUserId TEXT," //质检人
            + "houseTypeImageId TEXT," //户型图Id
            + "locationName TEXT," //实际位置名称 多为自定义名称
            + "roomTypeId TEXT," //房间类型
            + "roomTypeName TEXT," //房间类型名字
            + "roomPartId TEXT," //房屋部件
            + "emergencyDegreeId TEXT," //紧急程度
            + "emergencyDegreeName TEXT," //紧急程度
            + "biProblemDescription TEXT," //工程内容
            + "biIsGiveOut TEXT," // 疑似问题 是否是承载给下一个模块的
            + "otherBuilders TEXT,"

            + "endTime TEXT," // 回复客户期限
            + "qpiTaskId TEXT,"
            + "biOriUserName TEXT,"
            + "biOriUserId TEXT,"
            + "biOriUserAccount TEXT,"
            + "biOwnerUserName TEXT," //业主名字
            + "biOwnerUserPhone TEXT," //业主联系电话
            + "biProblemProjectId TEXT," //项目id
            + "projectName TEXT," //项目名字 APP本地保存
            + "biProblemSync TEXT," //上传状态
            + "biReplyCustomerDeadLine TEXT," //回复客户截止时间
            + "replyCustomerDate TEXT," //回复客户时间
            + "taskType TEXT,"
            + "ownerInfor TEXT,"
            + "ownerInforid TEXT,"
            + "followUserId TEXT,"
            + "followUserName TEXT,"
            + "followUserAccount TEXT,"
            + "ContactPhone TEXT,"
            + "ContactName TEXT,"
            + "ContactAddress TEXT,"
            + "questionType TEXT,"
            + "quesTaskCode TEXT," //问题编号
            + "taskSource TEXT,"
            + "roomFloor TEXT,"
            + "roomOrientation TEXT,"
            + "isPriorTask TEXT,"
            + "appointTime TEXT,"
            + "unnormalCloseTime TEXT,"
            + "unnormalCloseStatus TEXT,"
            + "problemStage TEXT," //问题阶段 2为任务
            + "maintainFlag TEXT," //维修标识 是否是服务维修项目入口而来
            + "biProblemCategoryCreate TEXT," //疑似问题来源 创建用 服务端无字段
            + "delayNumber TEXT,"
            + "delayReason TEXT,"
            + "complaintFlag TEXT," //是否被投诉过
            + "quickServiceFlag TEXT DEFAULT '0'," //是否是快速通道
            + "refuseStaffFlag TEXT DEFAULT '0'," //是否转员工
            + "refuseCJSFlag TEXT DEFAULT '0'," //是否拒绝超级店长

            + "repairPrice TEXT," //维修单价
            + "payType TEXT," //支付类型
            + "isPaid TEXT," //是否支付
            + "cateId TEXT," //所选项目ID
            + "orderSourceId TEXT," //任务来源 0-电话；1-APP；2-微信；3-巡检；4-IOT
            + "userType TEXT," //用户类型 0-付费计费；1-免费不计费；2-担保不计费

            + "repairMoney TEXT," //报修金额

            /**
             * 工程师上传的附上日期
             */
            + "finishDate TEXT," //完工时间
            + "closeDate TEXT," //结束时间
            + "pauseDate TEXT," //暂停时间
            + "invalidDate TEXT," //无效时间
            + "disposeDate TEXT," //待处置时间
            + "reason TEXT," //理由
            + "applicant TEXT," //申请人
            + "biPauseDeadline TEXT," //暂停后截止时间
            + "processFinishDate TEXT," //处理完成时间
            + "updateDate TEXT," //更新时间


            + "biApartmentBuildingId TEXT," //项目下位置
            + "biApartmentBuildingName TEXT," //楼栋的名字
            + "biApartmentName TEXT," //房间名字
            + "biHouseRenovation TEXT" //是否是装修房

            + ");";

    /**
     * 归属房间总表
     */
    protected static final String BI_APARTMENT_TABLE_CREATE = "create table bi_apartment (_id integer primary key autoincrement, "
            + "userId TEXT," //登陆人userId 防用户切换
            + "biApartmentRegionId TEXT," //大区ID
            + "biApartmentRegionName TEXT," //大区名字
            + "biApartmentProjectId TEXT," //项目Id
            + "biApartmentProjectName TEXT," //项目名字
            + "biApartmentDistrictId TEXT," //小区ID
            + "biApartmentDistrictName TEXT," //小区名字
            + "biApartmentStreetId TEXT," //街道ID
            + "biApartmentStreetName TEXT," //街道名字
            + "biApartmentBuildingId TEXT," //楼ID
            + "biApartmentBuildingName TEXT," //楼名字
            + "biUnitId TEXT," //单元ID
            + "biUnitName TEXT," //单元名字
            + "biApartmentFloorId TEXT," //楼层ID
            + "biApartmentFloorName TEXT," //楼层名字
            + "biApartmentId TEXT," //房间ID
            + "biApartmentName TEXT," //房间名字

            + "checkflag TEXT," //checkflag 是否为完成状态
            + "apartmentSubmitTime TEXT," //提交时间
            + "apartmentRenovation TEXT," //是否是装修房
            + "apartmentSync TEXT," //apartment新增标志，是否需要上传

            + "houseTypeId TEXT," //户型ID
            + "contactName TEXT," //联系人
            + "contactPhone TEXT," //联系人电话
            + "biApartmentBuildingProperty TEXT," //楼栋物业属性 0-承接业主 2-托管物业 3-委托他方
            + "openWeChatFlag TEXT," //是否开启微信
            + "deliverState TEXT," //交房状态
            + "roomStatus TEXT," //房屋状态
            + "biApartmentUserId TEXT" //归属房间的用户ID
            + ");";

    /**
     * 楼栋表
     */
    protected static final String BUILDING_TABLE_CREATION = "create table building_table (_id integer primary key autoincrement,"
            + "areaId TEXT, "
            + "areaName TEXT, "
            + "projectId TEXT, "
            + "projectName TEXT, "
            + "compoundId TEXT, "
            + "compoundName TEXT, "
            + "streetId TEXT, "
            + "streetName TEXT, "
            + "blockId TEXT, "
            + "blockName TEXT, "
            + "unitId TEXT, "
            + "unitName TEXT, "
            + "floorId TEXT, "
            + "floorName TEXT, "
            + "roomId TEXT, "
            + "roomName TEXT, "
            + "userId TEXT, "
            + "sync TEXT"
            + ");";

    /**
     * 疑似问题交互详情表
     */
    protected static final String BI_DETAIL_TABLE_CREATE = "create table bi_problem_detail (_id integer primary key autoincrement, "
            + "biDetailId TEXT," //交互详情表ID
            + "biProblemCategory TEXT," //疑似问题 类型
            + "biProblemId TEXT," //疑似问题Id
            + "biDetailRecord TEXT," //交互详情
            + "biDetailSubmitUserId TEXT," //上报人ID
            + "biDetailSubmitUserName TEXT," //上报人名字
            + "biDetailSubmitTime TEXT," //上报时间
            + "biDetailStatus TEXT," //是否结束该疑似问题 0-否，1-是 ; 2 为回复客户期限
            + "biPauseStatus TEXT," //是否暂停该疑似问题 0-否，1-是（该字段分发给项目人员时一直为0）
            + "biCloseStatus TEXT," //是否关闭该疑似问题 0-否，1-是（该字段分发给项目人员时一直为0）
            + "biWaitStatus TEXT," //是否等待该疑似问题 0-否，1-是（该字段分发给项目人员时一直为0）
            + "replyReviewStatus TEXT," //疑似问题回复审核状态
            + "biDetailSync TEXT," //疑似问题详情表是否需要上传 APP自定义
            + "attachments TEXT," //疑似问题附件
            + "biReasonId TEXT," //原因ID
            + "biPauseDeadline TEXT," //暂停 截止日期
            + "recordType TEXT," //记录类型 0 跟进 1审核 2审核问题回复 3关闭审批，4暂停审核 5新建暂停工单审核意见  6新建转单
            + "moduleType TEXT," //模块类型
            + "userId TEXT" //广播消息区分用户
            + ");";

    /**
     * 问题类型表
     */
    protected static final String BI_PROBLEM_TYPE_TABLE_CREATE = "create table bi_problemType (_id integer primary key autoincrement, "
            + "problemLibraryId TEXT," //问题库ID
            + "roomPartId TEXT," //房屋部件 id
            + "roomPartName TEXT," //房屋部件 名字
            + "decorationStandard TEXT," //装饰标准
            + "description TEXT," //描述
            + "repairDayLimit TEXT," //维修日期限制
            + "classLevel TEXT," //分级
            + "isEnd TEXT," //是否是分级结束
            + "parentId TEXT," //父id
            + "biProblemDailyServiceTime TEXT," //每日服务时间
            + "biProblemQuestionType TEXT," //问题类型
            + "serviceDesc TEXT," //服务描述
            + "fullDesc TEXT," //详细描述
            + "manHour TEXT," //工时
            + "labourMoney TEXT," //人工费
            + "materialMoney TEXT," //材料费
            + "biProblemTypeDeleteFlag TEXT," //删除标志
            + "userId TEXT" //广播消息区分用户
            + ");";

    /**
     * 紧急程度表
     */
    protected static final String BI_EMERGENCY_DEGREE_TABLE_CREATE = "CREATE table bi_emergencyDegree (_id integer primary key autoincrement, "
            + "emergencyDegreeId TEXT," //紧急程度ID
            + "emergencyDegreeName TEXT," //紧急程度名称
            + "userId TEXT" //登陆人的id
            + ");";

    /**
     * 紧急程度字典表
     */
    protected static final String EMERGENCY_DEGREE_TABLE_CREATE = "CREATE table qpi_emergency_degree (_id integer primary key autoincrement, "
            + QPITableCollumns.CN_DICT_DETAIL_ID + " TEXT,"
            + QPITableCollumns.CN_DICT_DETAIL_CODE + " TEXT,"
            + QPITableCollumns.CN_DICT_DETAIL_NAME + " TEXT,"
            + QPITableCollumns.CN_DICT_DETAIL_DESC + " TEXT,"
            + "state TEXT"
            + ");";

    /**
     * 项目配置表
     */
    protected static final String  BI_PROJECT_CONFIG_TABLE_CREATE = "create table bi_projectConfig (_id integer primary key autoincrement, "
            + QPITableCollumns.CN_DICT_DETAIL_ID + " TEXT,"
            + QPITableCollumns.CN_DICT_DETAIL_NAME + " TEXT,"
            + QPITableCollumns.CN_DICT_DETAIL_CODE + " TEXT,"
            + "projectId TEXT,"
            + "projectName TEXT,"
            + QPITableCollumns.CN_DICT_DETAIL_SORT + " TEXT,"
            + QPITableCollumns.CN_DICT_DETAIL_TYPE + " TEXT," //1 房屋类型 2 户型 3 装修类型 4 房屋属性 5 房屋状态
            + "userId TEXT" //登陆人的id
            + ");";


    /**
     * 记录CheckPointId扫码的登记表（区域）
     */
    protected static final String CHECK_POINT_SCAN_TABLE_CREATE = "create table checkPointScanTable (_id integer primary key autoincrement,"
            + "checkPointRecordId TEXT,"
            + "checkPointId TEXT,"
            + "checkPointScanTime TEXT,"
            + "checkPontScanLongitude TEXT,"
            + "checkPontScanLatitude TEXT,"
            + "checkPonitProjectId TEXT,"
            + "checkPonitLocusType TEXT," //轨迹类型 0-室外；1-室内区域；2-巡检点; 3-室内无范围
            + "checkPonitLocusDeviceType TEXT," //针对轨迹类型，0-WWAN/GPS；1-WiFi；2-蓝牙
            + "checkPonitLocusDeviceId TEXT," //针对Wi-Fi或蓝牙
            + "locationDetail TEXT, " //轨迹类型
            + "sync TEXT,"
            + "userId TEXT"
            + ");";

    /**
     * 新建需求单时选择设备的数据表
     */
    protected static final String QPI_DEVICE_TABLE_CREATE = "create table device_table (_id integer primary key autoincrement,"
            + "deviceCode TEXT, " //设备Code
            + "deviceName TEXT, " //设备名称
            + "deviceLocation TEXT, " //设备位置Code
            + "deviceDescription TEXT, " //设备描述
            + "cityId TEXT, "
            + "cityName TEXT, "
            + "brandId TEXT, " //品牌Id
            + "brandName TEXT, " //品牌名字
            + "deviceModelId TEXT, "
            + "deviceModelName TEXT, " //型号名字
            + "deviceLevelId TEXT, "
            + "deviceLevelName TEXT, "
            + "deviceParentId TEXT, "
            + "deviceParentName TEXT, "//父品牌名字
            + "projectId TEXT, "
            + "projectName TEXT, "
            + "deviceName2 TEXT, "
            + "deviceNameCode TEXT, "
            + "deviceChildName TEXT, "
            + "deviceChildNameCode TEXT, "
            + "deviceNumber TEXT, "
            + "deviceLevelId2 TEXT, "
            + "deviceChildId TEXT, "
            + "deviceSpot TEXT, "
            + "deviceAddressId TEXT, " //区域id （不一定有）
            + "deviceConstructionContrator TEXT, " //建筑承建方
            + "deviceContactPerson TEXT, " //联系人
            + "deviceContactPersonPhoneNumber TEXT, " //联系人电话
            + "deviceInstallationTimes TEXT, " //安装时间
            + "deviceExpirationTime TEXT, " //设备过保时间
            + "sync TEXT, "
            + QPITableCollumns.CN_ENGINE_ROOM_ID + " TEXT, " //机房ID
            + QPITableCollumns.CN_DEVICE_SYSTEM_ID + " TEXT, " //设备系统ID
            + "userId TEXT" //用户ID组合查询
            + ");";

    /**
     * 设备系统表
     */
    protected static final String DEVICE_SYSTEM_TABLE_CREATE = "create table qpi_device_system ("
            + QPITableCollumns.CN_DEVICE_SYSTEM_ID + " TEXT,"
            + QPITableCollumns.CN_DEVICE_SYSTEM_NAME + " TEXT,"
            + QPITableCollumns.CN_DEVICE_SYSTEM_CODE + " TEXT"
            + ");";

    /**
     * 机房表
     */
    protected static final String ENGINE_ROOME_TABLE_CREATE = "create table qpi_engine_room (_id integer primary key autoincrement,"
            + "userId TEXT,"
            + QPITableCollumns.CN_ENGINE_ROOM_ID + " TEXT,"
            + QPITableCollumns.CN_ENGINE_ROOM_NAME + " TEXT,"
            + QPITableCollumns.CN_ENGINE_ROOM_PROJECT_ID + " TEXT,"
            + QPITableCollumns.CN_ENGINE_ROOM_CODE + " TEXT,"
            + QPITableCollumns.CN_ENGINE_ROOM_SYSTEM_ID + " TEXT,"
            + "sync TEXT"
            + ");";

    /**
     * 岗位表
     */
    protected static final String POST_DETAIL_TABLE_CREATE = "create table post_detail (_id integer primary key autoincrement,"
            + QPITableCollumns.PD_ID + " TEXT,"
            + QPITableCollumns.PD_DESC + " TEXT,"
            + "projectId TEXT"
            + ");";

    /**
     * 品牌等级表
     */
    protected static final String QPI_DEVICE_LEVEL_TABLE_CREATE = "create table qpi_device_level (_id integer primary key autoincrement,"
            + "deviceLevelId TEXT, "
            + "deviceLevelName TEXT, "
            + "deviceLevelCode TEXT, "
            + "deviceLevelParentId TEXT,"
            + QPITableCollumns.CN_DEVICE_SYSTEM_ID + " TEXT,"//设备系统ID
            + "userId TEXT"
            + ");";

    /**
     * 设备模型表
     */
    protected static final String QPI_DEVICE_MODEL_TABLE_CREATE = "create table qpi_device_model (_id integer primary key autoincrement,"
            + "deviceModelId TEXT, "
            + "deviceModelName TEXT, "
            + "brandId TEXT, " //关联品牌表的ID
            + "userId TEXT"
            + ");";

    /**
     * 品牌表
     */
    protected static final String QPI_BRAND_TABLE_CREATE = "create table qpi_brand (_id integer primary key autoincrement,"
            + "brandId TEXT, "
            + "brandName TEXT, "
            + "deviceLevelId TEXT, "
            + "userId TEXT"
            + ");";

    /**
     * 城市表
     */
    protected static final String QPI_CITY_TABLE_CREATE = "create table qpi_city (_id integer primary key autoincrement,"
            + "cityId TEXT, "
            + "cityName TEXT, "
            + "cityCode TEXT, "
            + "cityProvince TEXT,"
            + "userId TEXT"
            + ");";

    /**
     * 区域表
     */
    protected static final String QPI_AREA_TABLE_CREATE = "create table qpi_area (_id integer primary key autoincrement,"
            + "areaId TEXT, "
            + "areaName TEXT, "
            + "areaCode TEXT, " //区域code
            + "doAuthorize TEXT, " //授权
            + "userId TEXT"//所属用户
            + ");";

    /**
     * 巡检点入口设备表
     */
    protected static final String QPI_RELATIVE_DEVICE_TABLE_CREATE = "create table relative_device (_id integer primary key autoincrement,"
            + "deviceCode TEXT, " //巡检点 code
            + "relativeDeviceCode TEXT, " //关联的设备的code
            + "relativeType TEXT, "
            + "sync TEXT, "
            + "userId TEXT" //关联的设备用户
            + ");";


    /**
     * 实际位置表
     */
    protected static final String LOCATION_TABLE_CREATION = "create table location_table (_id integer primary key autoincrement,"
            + "locationId TEXT, "
            + "locationName TEXT, "
            + "locationDetail TEXT, "
            + "projectId TEXT, "
            + "buildingId TEXT, "
            + "relativeType TEXT, " //级别
            + "partrolAddressId TEXT, " //对应巡检点的id
            + "userId TEXT, "
            + "sync TEXT" //同步状态
            + ");";

    /**
     * 物品订单表
     */
    protected static final String STORE_GOOD_ORDER_TABLE_CREATE = "create table good_order (_id integer primary key autoincrement,"
            + "userId TEXT, "
            + "userName TEXT, "
            + "taskId TEXT, "
            + "oddNumber TEXT, "
            + "orderId TEXT, "
            + "projectId TEXT, "
            + "submitTime TEXT, "
            + "comments TEXT, "
            + "otherGoods TEXT, "
            + "goodsInfo TEXT, "
            + "isSyncStatus TEXT,"
            + "storeId TEXT,"
            + "shortIds TEXT,"
            + "orderType TEXT,"
            + "orderState TEXT"
            + ");";

/**
     * 反馈版本信息表
     */
    protected static final String VERSION_INFO_OF_FEEDBACK_TABLE_CREATE = "create table version_info_of_feedback (_id integer primary key autoincrement,"
            + "model TEXT, "//手机/ 平板电脑name
            + "version_sdk TEXT, "//android sdk version
            + "version_release TEXT, "//android version
            + "app_version_name TEXT" //app版本号
            + ");";

/**
     * 反馈用户表
     */

    protected static final String FEEDBACK_USERS_TABLE_CREATE = "create table feedback_users (_id integer primary key autoincrement,"
            + "userId TEXT,"//用户id
            + "userName TEXT,"//用户name
            + "userType TEXT," //用户类型
            + "projectId TEXT" //项目id
            + ");";

/**
     * 反馈记录表
     */

    protected static final String FEEDBACK_RECORD_TABLE_CREATE = "create table feedback_record (_id integer primary key autoincrement,"
            + "feedbackRecordId TEXT,"///操作记录ID
            + "feedbackOrderId TEXT,"///任务id
            + "feedbackOrderCode TEXT,"///任务名
            + "repairOrderId TEXT,"///报修单id 若是巡检整改提交的记录则此值为维修单id
            + "followId TEXT,"///操作记录用户 id
            + "followName TEXT,"///操作记录用户name
            + "recordDesc TEXT,"///记录描述
            + "state integer,"///处理状态id
            + "doUpload integer,"///是否已上传。0未上传，1已上传。
            + "sortNum integer,"///排序用
            + "attachments TEXT,"///上传实例/附件
            + "currUserId TEXT,"///当前责任人ID
            + "operationId TEXT,"///操作记录类型ID
            + "operationName TEXT,"///操作记录类型名称
            + "submitterId TEXT," ///提单人
            + "submitterName TEXT," ///提单人name
            + "submitDate TEXT"////报修时间
            + ");";


    /**
     * 反馈单表
     */

    protected static final String FEEDBACK_ORDER_TABLE_CREATE = "create table feedback_order (_id integer primary key autoincrement,"
            + "feedbackOrderId TEXT,"///反馈单id
            + "feedbackOrderCode TEXT,"///反馈单code
            + "repairOrderId TEXT,"///维修单Id
            + "feedbackClassifyId TEXT,"///分类ID
            + "feedbackClassifyName TEXT,"///分类名称
            + "emergencyLevelId TEXT,"///优先级ID
            + "emergencyLevelName TEXT,"///优先级Name
            + "buildingId TEXT,"///反馈点ID
            + "location TEXT,"///工单位置
            + "customerName TEXT,"///客户姓名
            + "contactPhone TEXT,"///联系电话
            + "version TEXT,"///版本
            + "projectId TEXT,"///项目ID
            + "projectName TEXT,"///项目名称
            + "currId TEXT,"///当前责任人Id,跟据业务逻辑判定
            + "currName TEXT,"///当前责任人Name
            + "taskDesc TEXT,"///反馈描述
            + "doHasRecordUpload integer,"///是否已上传反馈记录以及附件
            + "doUpload integer,"///是否已上传任务以及附件
            + "state integer,"///任务状态
            + "canOrder integer,"///是否可以派单 0:no    1:yes
            + "taskType integer,"///反馈面对的任务对象类型
            + "feedbackType integer,"///反馈事项的状态 正常的，处置中的，延迟完成的
            + "currUserId TEXT,"///当前用户Id
            + "ownerName TEXT,"///交房责任人
            + "ownerId TEXT,"///交房责任人ID
            + "submitterId TEXT," ///提单人
            + "submitterName TEXT," ///提单人name
            + "regulator TEXT," ///协调人的userid
            + "processLimited TEXT," ///动作截止日期,(终验日期)
            + "submitDate TEXT," ///提单时间
            + "appointmentDate TEXT," ///预约时间
            + "appointmentMode TEXT" ///预约方式
            + ");";


/**
     * 删除巡检detail时同时删除其附件
     */
    protected static final String TASK_DETAIL_TRIGGER_CREATE = "CREATE TRIGGER qpi_task_detail_deleted "
            + "BEFORE DELETE ON qpi_detail BEGIN "
            + "DELETE FROM qpi_attachments WHERE serverTaskDetailId = OLD.serverTaskDetailId; "
            + "END;";



/**
     * 删除任务时同时删除其detail
     */
    protected static final String TASK_TRIGGER_CREATE = "CREATE TRIGGER qpi_task_deleted BEFORE DELETE ON qpi_task "
            + "BEGIN DELETE FROM qpi_detail WHERE serverTaskId = OLD.serverTaskId AND userAccount= OLD.userAccount; END;";


    /**
     * 故障代码表
     */
    protected static final String FAULT_CODE_TABLE_CREATE = "create table fault_code (_id integer primary key autoincrement,"
            + "fcodeId TEXT,"
            + "fcodeName TEXT,"
            + "isLastLevel integer," //0-否，1-是
            + "parentId TEXT," /*ps:根节点为-1 该表最大层级为3、代码故障→故障位置→故障现象*/
            + "fcodeComment TEXT"
            + ");";

}
