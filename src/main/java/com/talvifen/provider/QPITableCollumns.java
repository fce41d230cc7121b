/*
 * Defines, as public string constants, the column and field keys used across the program's local
 * tables and records; the class has no methods and no logic. Callers use these names instead of
 * typing literals, so each key is matched exactly, character for character and case for case,
 * wherever it is read or written. The comment headings split the fields into table groups. Many
 * groups reuse the same literal under different constant names, so two constants can address one
 * column. Most fields are static final compile-time constants; a few are static but not final and
 * are read at run time.
 */
package com.talvifen.provider;

/**
 * Every member is static, so all access goes through the class name and an instance adds nothing.
 * Each final String field is set from a literal, which makes it a constant variable: the compiler
 * copies its value into every class that reads it. After changing a value here, recompile every
 * dependent class, or it keeps using the old key. Because many final fields share one literal, two
 * of them that hold the same value cannot both be case labels in one switch on a String, since
 * that would be a duplicate label.
 */
public class QPITableCollumns {


	/**
	 * The underscore-led key is matched exactly, so it is a different column from the bare "id"
	 * key held by CN_PERMISSION_ID further down.
	 */
	public static final String _ID = "_id";

	/**
	 * 自定义数据类型
	 */
	public static final String TASK_SOURCE = "task_source";
	/**
	 * These keys use snake case, like TASK_SOURCE just above, while most keys in the class are
	 * camel case. "machine_id" and MACH_ID's "machId" are therefore separate keys. Likewise
	 * "task_source", CN_TASKSOURCE's "taskSource" and CN_TASK_FROM's "taskFrom" are three separate
	 * keys.
	 */
	public static final String MACHINE_ID = "machine_id";
	public static final String KNOW_ID = "know_id";
	public static final String IS_NEW = "is_new";

	/**
	 * 自定义数据格式
	 */
	public static final String VERSION_SDK = "version_sdk";
	public static final String VERSION_RELEASE = "version_release";
	/**
	 * LOG_MODULENAME carries the LOG_ prefix but sits apart from LOG_CONTENT, LOG_PRINTTIME and
	 * LOG_SUBMODULENAME, which come under the system-log heading further down. When renaming log
	 * keys, check both places.
	 */
	public static final String LOG_MODULENAME = "moduleName";

	/**
	 * 紧急程度
	 */
	public static final String EMERGENCYDEGREE = "emergencyDegree";
	/**
	 * EMERGENCYDEGREENAME holds the same literal as CN_EMERGENCY_DEGREE_NAME, so both constants
	 * name one key. EMERGENCYDEGREE ("emergencyDegree") and CN_EMERGENCY_DEGREE_ID
	 * ("emergencyDegreeId") differ, and so do EMERGENCY_LEVEL_ID and EMERGENCY_LEVEL_NAME.
	 */
	public static final String EMERGENCYDEGREENAME = "emergencyDegreeName";

	/**
	 * 工作状态
	 */
	public static final String WORKSTATE = "workState";
	public static final String PROCESS_LIMITED = "processLimited";

	/**
	 * 专业
	 */
	public static final String SPECIALTY_ID = "specialtyId";
	public static final String SPECIALTY_NAME = "specialtyName";

	/**
	 * 报修人
	 */
	public static final String PROJECT_ID = "projectId";
	/**
	 * OWNER_ID and IN_OWNER_ID both hold "ownerId", while CN_OWNER_USER_ID holds "ownerInforid".
	 * Choosing by constant name alone can therefore pick a different key.
	 */
	public static final String OWNER_ID = "ownerId";
	public static final String OWNER_NAME = "ownerName";
	/**
	 * OWNER_PHONE ("ownerPhone") and CN_OWNER_USER_PHONE ("biOwnerUserPhone") are distinct keys,
	 * as are OWNER_NAME and CN_OWNER_USER_NAME.
	 */
	public static final String OWNER_PHONE = "ownerPhone";

	/**
	 * 任务操作流程闭环状态
	 */
	public static final String TASK_OPERATE_FLOW = "taskOperateFlow";

	/**
	 * 列表记录更新时间 deviceUpdateTime eventUpdateTime
	 */
	public static final String EXTEND_COLUM = "extendColum";

	/**
	 * 版本号
	 */
	public static final String CN_QPIVERSION_VERSION = "version";

	/**
	 * 持久社交信息 Persistent chat messag
	 */
	public static final String IS_RECIEVE = "isRecieve";

	/**
	 * 用户信息
	 */

	/* true or 1 表示对应角色不存在 ，false或者 0 表示存在 */
	public static final String CN_IS_MEMBER = "isMember";
	/**
	 * "projectIdsForMaintain" is a separate key from CN_PROJECT_IDS ("projectIds") further down,
	 * even though both names describe project id lists.
	 */
	public static final String CN_PROJECT_IDS_FOR_MAINTAIN = "projectIdsForMaintain";
	public static final String TOTAL_MONEY = "totalMoney";

	/**
	 * The QPI id and code keys have no QPILIST prefix but belong to the same group. They differ
	 * from CN_MISSION_QPI_IDS, CN_MISSION_QPI_CODES and CN_CHECK_OBJECT_QPIIDS, which hold their
	 * own literals.
	 */
	public static final String CN_QPIID = "qpiId";
	public static final String CN_QPICODE = "qpiCode";
	/**
	 * "category" is also the value of CN_TASK_CATEGORY. In the same way, CN_QPILIST_DOMAIN equals
	 * CN_TASK_DOMAIN ("domain") and CN_QPILIST_SCORE equals CN_TASK_SCORE ("score"). Each pair
	 * names one key under two group prefixes.
	 */
	public static final String CN_QPILIST_CATEGORY = "category";
	public static final String CN_QPILIST_CATEGORYSUBDVESION = "categorySubdivesion";
	public static final String CN_QPILIST_CONTENTDESC = "contentDesc";
	public static final String CN_QPILIST_INVESTIGATE = "investigate";
	public static final String CN_QPILIST_MASTERINVEST = "masterInvestigate";
	public static final String CN_QPILIST_SATRAP = "satrap";
	public static final String CN_QPILIST_RANGE = "range";
	public static final String CN_QPILIST_SCORE = "score";
	public static final String CN_QPILIST_COMPANY_SCORE = "companyScore";
	public static final String CN_QPILIST_COMPANY_SCORE_STANDARD = "companyScoreStandard";
	public static final String CN_QPILIST_CHECKMETHOD = "checkMethod";
	public static final String CN_QPILIST_COMPANY_CHECK_METHOD = "companyCheckMethod";
	public static final String CN_QPILIST_CHECK_POINTS = "checkPoints";
	/**
	 * "qpiInterval" is distinct from CN_TASK_INTERVAL ("taskInterval") and from DT_INTERVAL_TYPE
	 * and DT_INTERVAL_NUM.
	 */
	public static final String CN_QPILIST_INTERVAL = "qpiInterval";
	public static final String CN_QPILIST_DEPTMANAGER = "deptManager";
	public static final String CN_QPILIST_PROJECTMANAGER = "projectManager";
	/**
	 * The literal is all lower case, so a camel case spelling such as "qpiProperty" would not
	 * match it. CN_PROJECT_PROPERTY ("projectProperty") is a separate key.
	 */
	public static final String CN_QPILIST_QPIPROPERTY = "qpiproperty";
	/**
	 * Three delete-flag keys exist with different literals: "delFlag" here, CN_DELETE_FLAG's
	 * "deleteFlag" and CN_PROBLEM_LIBRARY_DELETE_FLAG's "biProblemTypeDeleteFlag". Use the one
	 * that matches the table being read.
	 */
	public static final String CN_QPILIST_DELFLAG = "delFlag";
	public static final String CN_QPILIST_WEIGHT = "weight";
	public static final String CN_QPILIST_DOMAIN = "domain";
	public static final String CN_QPILIST_REGION_IDS = "qpiRegionIds";
	public static final String CN_QPILIST_REGION_NAMES = "qpiRegionNames";
	public static final String CN_QPI_TASK_ID = "qpiTaskId";
	public static final String CN_QPI_COVERAGE_RATE = "qpiCoverageRate";
    /**
     * CN_TASK_CREATE_DATE carries the task prefix but sits among the QPI list keys. Its
     * "createDate" differs from CN_CHECK_METER_RECORD_CREATE_TIME ("createTime") and from
     * CN_FIX_TASK_CREATE_TIME.
     */
    public static final String CN_TASK_CREATE_DATE = "createDate";
    public static final String CN_QPILIST_STANDARD_TEMPLATE_ID = "qpiStandardTemplateId";
    // 0,1代表是or否 if qpi has sub qpi栏中代表该qpi为主qpi
    public static final String CN_QPILIST_HAS_SUB_QPI = "hasSubQpi";

    public static final String CN_QPILIST_STANDARD_FLAG = "standardFlag";
    public static final String CN_QPILIST_POINT_SYSTEMS = "pointSystems";
    /**
     * This literal also backs CN_TASK_LOCAL_COLLECT_STATUS. Likewise, the must-record key below
     * equals CN_TASK_IS_CHECK_POINT_MUST_RECORD. The QPI list and task constants therefore address
     * one key name, and changing either literal alone splits them.
     */
    public static final String CN_QPILIST_LOCAL_COLLECT_STATUS = "localCollectStatus";
    
    public static final String CN_QPILIST_IS_CHECK_POINT_MUST_RECORD = "isCheckPointMustRecord";
    
    
    /**
     * 标准分表
     */
	public static final String CN_SUB_STANDARD_ID = "standardId";
	/**
	 * CN_SUB_STANDARD_CONTENT holds the same "content" as CN_CONTENT. The standard id key above,
	 * "standardId", is also the value of IN_STANDARD_ID.
	 */
	public static final String CN_SUB_STANDARD_CONTENT = "content";
	public static final String CN_SUB_STANDARD_DEFAULTVALUE = "defaultValue";
	/**
	 * "type" is shared by CN_SUB_STANDARD_TYPE, CN_ATTACHMENTS_TYPE and CN_VERSION_TYPE, so all
	 * three constants name the same key. The attachment group uses CN_ATTACHMENTS_TASK_TYPE
	 * ("attachmentType") as its separate category key.
	 */
	public static final String CN_SUB_STANDARD_TYPE = "type";
	public static final String CN_SUB_STANDARD_UNITS = "units";
	/**
	 * The key stored is "requiredState", not a "state" key, and it differs from STATE ("state") in
	 * the alphabetical block at the end.
	 */
	public static final String CN_SUB_STANDARD_STATE = "requiredState";
	/**
	 * "sort" is distinct from SORT_NUM ("sortNum"), CN_DICT_DETAIL_SORT ("detailSort") and
	 * CONDITION_SORT ("conditionSort").
	 */
	public static final String CN_SUB_STANDARD_SORT = "sort";
	
	/**
	 * "checkedFlag" and CN_APARTMENT_CHECK_FLAG's "checkflag" differ by more than letter case, so
	 * the two flags never share a key.
	 */
	public static final String CN_TASK_CHECKERFLAG = "checkedFlag";

	/**
	 * qpi 版本
	 */
	public static final String QPI_MODIFY_TIME = "time";

	/**
	 * "taskId" is also the value of DT_TASK_ID, GO_TASK_ID, R_TASK_ID and T_TASK_ID. CN_TASKID,
	 * though its name is nearly the same, holds "serverTaskId", so drop the underscore only with
	 * care.
	 */
	public static final String CN_TASK_ID = "taskId";
	public static final String CN_TASK_NAME = "taskName";
	/**
	 * "startTime" and "endTime" are shared with DT_START_TIME/DT_END_TIME and
	 * CN_START_TIME/CN_END_TIME, so each of those pairs names the same keys.
	 */
	public static final String CN_TASK_STARTTIME = "startTime";
	public static final String CN_TASK_ENDTIME = "endTime";
	public static final String CN_TASK_PROJECT = "project";
	/**
	 * "projectId" is the literal behind many constants: PROJECT_ID, CN_PROJECT_ID, ST_PROJECTID,
	 * ER_PROJECT_ID, PG_PROJECT_ID, T_PROJECT_ID, RI_PROJECT_ID and CN_CHECK_METER_PROJECT_ID.
	 * Each alias is its own literal, so editing one value moves only that constant to a new key.
	 */
	public static final String CN_TASK_PROJECT_ID = "projectId";
	public static final String CN_TASK_INSPECTOR = "inspector";
	/**
	 * These two literals equal CN_TASK_DETAIL_CHKERACCOUNT and CN_TASK_DETAIL_CHKERNAME, so task
	 * and task-detail code reach the same "checkerAccount" and "checkerName" keys.
	 */
	public static final String CN_TASK_CHECKERACCOUNT = "checkerAccount";
	public static final String CN_TASK_CHECKERNAME = "checkerName";
	/**
	 * "submitTime" is shared by CN_TASK_DETAIL_SUBMITTIME, GO_SUBMIT_TIME, R_SUBMIT_TIME,
	 * DR_SUBMIT_TIME and RI_SUBMIT_TIME. SUBMITE_DATE ("submitDate") and CN_REPLY_SUBMIT_DATE are
	 * separate keys.
	 */
	public static final String CN_TASK_SUBMITTIME = "submitTime";
	public static final String CN_TASK_ORIGIN = "origin";
	/**
	 * "uploadStatus" is one of several upload keys with different literals. Others are
	 * CN_CHECK_METER_RECORD_IS_UPLOAD ("isUpload"), DO_UPLOAD ("doUpload") and the attachment
	 * upload flag. Each names a separate key.
	 */
	public static final String CN_TASK_UPLOADSTATUS = "uploadStatus";
	public static final String CN_TASK_CATEGORY = "category";
	public static final String CN_TASK_DOMAIN = "domain";
    public static final String CN_TASK_ARRIVE_TIME = "arriveTime";
    public static final String CN_TASK_POSITION_NAME = "taskPositionName";
    public static final String CN_TASK_POSITION_ID = "taskPositionId";
    /**
     * "taskFrom" differs from both CN_TASKSOURCE ("taskSource") and TASK_SOURCE ("task_source").
     * The three are not interchangeable.
     */
    public static final String CN_TASK_FROM = "taskFrom";
    public static final String CN_TASK_INTERVAL = "taskInterval";
    public static final String CN_TASK_READ_TIME = "readTime";
    public static final String CN_TASK_MAINTAIN_TASK_STATUS = "taskMaintainTaskStatus";
    public static final String CN_TASK_DONE_PART_ADDRESS_NUM = "taskDoneAddressNum";
    public static final String CN_TASK_PLATFORM = "taskPlatform";
    public static final String CN_TASK_IS_PROBLEM = "isProblem";
    /**
     * This field and the local-collect field below repeat literals already defined in the QPI list
     * group, so either constant reaches the same key.
     */
    public static final String CN_TASK_IS_CHECK_POINT_MUST_RECORD = "isCheckPointMustRecord";
    public static final String CN_TASK_LOCAL_COLLECT_STATUS = "localCollectStatus";
    public static final String CN_TASK_TIME_OUT_STATUS = "taskTimeOutStatus";
	public static final String CN_TASK_SCORE = "score";
	public static final String CN_TASK_CLOSE_STATUS = "taskCloseStatus";
    public static final String CN_TASK_COVERAGE_RATE = "taskCoverageRate";
    public static final String CN_TASK_COMPANY_SCORE = "taskCompanyScore";
    /**
     * Four deadline keys exist with different literals: "taskPatrolDeadline" here,
     * CN_TASK_DETAIL_PATROLDEADLINE ("patrolDeadLine"), CN_TASK_DETAIL_DEADLINE ("taskDeadline")
     * and CN_TASKDETAIL_DEADLINE ("taskDetailDeadLine"). Case matters, so "DeadLine" and
     * "Deadline" do not match.
     */
    public static final String CN_TASK_PATROL_DEADLINE = "taskPatrolDeadline";
    public static final String CN_TASK_TODO_PART_ADDRESS_NUM = "taskTodoAddressNum";
    public static final String CN_TASK_PROBLEM_SOURCE = "problemSource";
    public static final String CN_TASK_PROBLEM_MOUDLE = "problemMoudle";
    public static final String CN_TASK_COMPANY_TASK_ID = "taskCompanyTaskId";
    public static final String CN_TASK_MERGE_TASK_ID = "mergeTaskId";
    public static final String CN_TASK_FOLLOW_UP_ACCOUNT_LIST = "taskFollowUpAccountList";
    public static final String CN_TASK_WARNING_PERSON = "warningPerson";
    /**
     * "taskDevicePatrAddrIds" is distinct from CN_DETAIL_DEVICE_PART_ADDRESS ("devicePatrAddrIds")
     * further down. The task and detail forms must not be swapped.
     */
    public static final String CN_TASK_DEVICE_PART_ADDRESS = "taskDevicePatrAddrIds";
    /**
     * "scanTimeAddress" is also the value of CN_TASK_DETAIL_SCAN_TIME_ADDRESS, so the task and
     * task-detail constants name one key.
     */
    public static final String CN_TASK_SCAN_TIME_ADDRESS = "scanTimeAddress";
    public static final String CN_TASK_MAINTAIN_TASK_ID = "taskMaintainTaskId";
    /**
     * The key is "frequece" exactly, and it differs from ER_FRE_QUENCY's "frequency". Any data
     * already keyed by one spelling will not be found under the other.
     */
    public static final String CN_TASK_FREQUECE = "frequece";


    /**
	 * 巡检任务子表数据
	 */
    public static final String CN_TASKDETAIL_RECORD = "taskDetailRecord";
    /**
     * This group uses the CN_TASKDETAIL_ prefix and holds literals such as "serverTaskId" and
     * "serverTaskDetailId". It is a different set from the CN_TASK_DETAIL_ group below, where the
     * plain literals live.
     */
    public static final String CN_TASKID = "serverTaskId";
    public static final String CN_TASKSOURCE = "taskSource";
    public static final String CN_TASKDETAILID = "serverTaskDetailId";
    public static final String CN_TASKTYPE = "taskType";
    public static final String CN_TASKDETAIL_STATUS = "taskDetailStatus";
    /**
     * "taskDetailreCheckerAccount" differs from CN_TASK_DETAIL_RECHKERACCOUNT's
     * "reCheckerAccount". The two recheck keys live under near-identical constant names but reach
     * different columns.
     */
    public static final String CN_TASKDETAIL_RECHECKERACCOUNT = "taskDetailreCheckerAccount";
    public static final String CN_TASKDETAIL_CONCLUSIONAL = "taskDetailConclusional";
    public static final String CN_TASKDETAIL_DEADLINE = "taskDetailDeadLine";
    /**
     * "taskDetailPunishAccount" is not the same key as CN_TASK_DETAIL_PUNISHACCOUNT's
     * "punishAccount".
     */
    public static final String CN_TASKDETAIL_PUNISHACCOUNT = "taskDetailPunishAccount";
    /**
     * The literal reads "taskDetialPunishScore" and must be used as written. It differs from
     * CN_TASK_DETAIL_TOPUNISHSCORE ("toPunishScore") and CN_MISSION_DETAIL_PUNISH_SCORE.
     */
    public static final String CN_TASKDETAIL_PUNISHSCORE = "taskDetialPunishScore";
    public static final String CN_TASK_DETAIL_PATROLDEADLINE = "patrolDeadLine";
 

	/**
	 * 项目
	 */
    public static final String CN_PROJECT_NAME = "projectName";
    /**
     * CN_PROJECT_ID below holds the shared "projectId". CN_PROJECT_NAME's "projectName" is
     * likewise shared with PROJECT_NAME, PG_PROJECT_NAME and T_PROJECT_NAME.
     */
    public static final String CN_PROJECT_CODE = "projectCode";
    public static final String CN_PROJECT_ID = "projectId";
    /**
     * "historyTime" also backs CN_COLLEAGUE_HISTORY_TIME and R_PERSON_HISTORY_TIME, so all three
     * constants address one key name.
     */
    public static final String CN_PROJECT_HISTORY_TIME = "historyTime";
    public static final String CN_PROJECT_RAIL_POINTS = "projectRailPoints";

    /**
     * 任务详情
     */
    public static final String CN_TASK_DETAIL_ATTH = "attachments";
    public static final String CN_TASK_DETAIL_CHECKTYPE = "checkType";
    public static final String CN_TASK_DETAIL_CHKERACCOUNT = "checkerAccount";
    public static final String CN_TASK_DETAIL_CHKERNAME = "checkerName";
    /**
     * "conclusion" differs from CN_TASKDETAIL_CONCLUSIONAL's "taskDetailConclusional", and from
     * CN_MISSION_DETAIL_CONCLUSION.
     */
    public static final String CN_TASK_DETAIL_CONCLUSION = "conclusion";
    // 任务详情表中的taskDeadline在任务类别为问题，项目自定义，巡检等任务中是复查时间，在子任务点巡检类别中为巡检截止时间
    // 第一个列名叫taskDeadline的代表任务大类别的截止时间
    public static final String CN_TASK_DETAIL_DEADLINE = "taskDeadline";
    /**
     * "latitude" and "longitude" also back E_LATITUDE/E_LONGITUDE, CN_LATITUDE/CN_LONGITUDE and
     * RA_PARTROL_LOCATION_LATITUDE/RA_PARTROL_LOCATION_LONGITUDE. CN_CHECKPOINT_SCAN_LATITUDE and
     * CN_CHECKPOINT_SCAN_LONGITUDE hold different literals.
     */
    public static final String CN_TASK_DETAIL_LATITUDE = "latitude";
    public static final String CN_TASK_DETAIL_LONGITUDE = "longitude";
    public static final String CN_TASK_DETAIL_OPINION = "opinion";
    public static final String CN_TASK_DETAIL_PUNISHACCOUNT = "punishAccount";
    public static final String CN_TASK_DETAIL_RECHKERACCOUNT = "reCheckerAccount";
    /**
     * "record" is separate from CN_TASKDETAIL_RECORD ("taskDetailRecord") and CN_DETAIL_RECORD
     * ("biDetailRecord").
     */
    public static final String CN_TASK_DETAIL_RECORD = "record";
    /**
     * "taskDetailScore" is a detail-level key distinct from the plain "score" used by
     * CN_TASK_SCORE and CN_QPILIST_SCORE.
     */
    public static final String CN_TASK_DETAIL_SCORE = "taskDetailScore";
    public static final String CN_TASK_DETAIL_SUBMITTIME = "submitTime";
    public static final String CN_TASK_DETAIL_SUB_TASKID = "taskDetailSubTaskId";
    // 点击巡检得到taskDetailTopunishscore 代表该detail的子任务总共应巡检的点位数
    public static final String CN_TASK_DETAIL_TOPUNISHSCORE = "toPunishScore";
    public static final String CN_TASK_DETAIL_RECHKERACCOUNTNAME = "reCheckerAccountName";
    public static final String CN_TASK_DETAIL_PUNISHACCOUNTNAME = "punishAccountName";
    public static final String CN_TASK_DETAIL_IS_FIRST = "taskDetailIsFirst";
    public static final String CN_TASK_DETAIL_PLATFORM = "taskDetailPlatform";
    /**
     * The literal is "taskCloseType", which differs from CN_TASK_CLOSE_STATUS ("taskCloseStatus")
     * and CN_DETAIL_CLOSE_STATUS ("detailCloseStatus").
     */
    public static final String CN_TASK_DETAIL_CLOSE_TYPE = "taskCloseType";
    public static final String CN_TASK_DETAIL_MAINTAIN_NUM = "taskMaintainTaskNum";
    public static final String CN_TASK_DETAIL_SCAN_TIME_ADDRESS = "scanTimeAddress";
    public static final String CN_TASK_DETAIL_REVIEWED_USER_NAMES = "reviewedUserNames";
    public static final String CN_TASK_DETAIL_REVIEWED_USER_IDS = "reviewedUserIds";


	/**
	 * "type" and "status" here are the same literals as CN_SUB_STANDARD_TYPE/CN_VERSION_TYPE and
	 * CN_STATUS. Other code reading those constants reaches the same keys.
	 */
	public static final String CN_ATTACHMENTS_TYPE = "type";
	public static final String CN_ATTACHMENTS_STATUS = "status";
	public static final String CN_ATTACHMENTS_FILEID = "fileId";
	/**
	 * The stored key is exactly "unloadFlag". Code must use this constant rather than a retyped
	 * name derived from it.
	 */
	public static final String CN_ATTACHMENTS_UPLOAD_FLAG = "unloadFlag";// 上传状态
	/**
	 * Three path keys sit side by side: localPath, savePath and netPath. Each is a separate key,
	 * so one value cannot be read through another's constant.
	 */
	public static final String CN_ATTACHMENTS_LOCAL_PATH = "localPath";
	public static final String CN_ATTACHMENTS_SAVE_PATH = "savePath";
	public static final String CN_ATTACHMENTS_NET_PATH = "netPath";// 图片下载地址
	public static final String CN_ATTACHMENTS_DO_MODIFIED = "doModified";
	public static final String CN_ATTACHMENTS_FILE_STATUS = "fileStatus";// 文件状态
	// 图片类型 e.g 问题任务表中的图片类型DETAIL_ATTACHMENTS，
	// 巡检任务中的TASKDETAIL_ATTACHMENTS
	public static final String CN_ATTACHMENTS_TASK_TYPE = "attachmentType";
	public static final String CN_ATTACHMENTS_SIZE = "size";

    public static final String CN_TASK_MSG_READFLAG = "msgReadFlag";

    /**
     * Three person-version keys differ: "timestampVersion" here, VERSION_PERSON ("versionPerson")
     * and VERSION_PERSON_XUNJIAN ("versionPersonXunJian").
     */
    public static final String PERSON_VERSION = "timestampVersion";
    /**
     * "userIdMine" and CN_DB_USERID's "dbUserId" are both distinct from the plain "userId" used by
     * CN_USERID and its aliases.
     */
    public static final String CN_USERID_MINE = "userIdMine";
	// 巡检人员
    public static final String VERSION_PERSON_XUNJIAN = "versionPersonXunJian";// 巡检类别对应的巡检人员版本号
    public static final String CN_DB_USERID = "dbUserId";

	/**
	 * "userId" is shared by USER_ID, DT_USER_ID, R_USER_ID and RI_USER_ID. "userAccount" is shared
	 * with USER_ACCOUNT. MY_USER_ID, CURR_USER_ID and CN_DB_USERID hold other literals.
	 */
	public static final String CN_USERID = "userId";
	public static final String CN_USERACCOUNT = "userAccount";
	public static final String CN_USERS_PASSWORD = "password";
	/**
	 * "userName" is also the value of DR_USER_NAME and USER_NAME.
	 */
	public static final String CN_USERS_USERNAME = "userName";
	public static final String CN_USERS_ACTIVE = "active";
	// true/false是否面部验证(人员表)
	public static final String CN_PROJECT_ISFACEVERIFY = "isFaceVerify";
    public static final String CN_USERS_COMPANYID = "companyId";
    public static final String CN_USERS_AREA = "userArea";
    public static final String CN_USERS_RECEIVE_TYPE = "receiveTypes";
    
    public static final String CN_USERS_IS_MAINTAIN_MAN = "isMaintainMan";
    public static final String CN_USERS_FACE_ID = "faceId";
    public static final String CN_USERS_FACE_REG_TIME = "faceRegTime";
    public static final String CN_USERS_LOGIN_LAST_TIME = "lastLoginTime";
    public static final String CN_USERS_LOGIN_STATUS = "loginStatus";
    public static final String CN_USERS_PERMISSION = "userPermission";

	/**
	 * The street and unit keys here ("streetId", "unitId") differ from the apartment forms
	 * CN_APARTMENT_STREET_ID ("biApartmentStreetId") and CN_APARTMENT_UNIT_ID ("biUnitId").
	 */
	public static final String CN_STREET_ID = "streetId";
	public static final String CN_STREET_NAME = "streetName";
	public static final String CN_UNIT_ID = "unitId";
	public static final String CN_UNIT_NAME = "unitName";
	public static final String CN_IS_UPDATED = "isUpdated";

	/**
	 * USER_ID repeats CN_USERID's "userId", so the two constants are interchangeable as keys.
	 */
	public static final String USER_ID = "userId";

    /**
     * "locationId" and "locationName" also back CN_LOCATION_ID and CN_LOCATION_NAME. PARENT_ID's
     * "parentId" is shared with IC_PARENT_ID, E_PARENT_ID, CN_PARENT_ID and
     * CN_PERMISSION_PARENT_ID.
     */
    public static final String LOCATION_ID = "locationId";
    public static final String LOCATION_NAME = "locationName";
    public static final String COORDINATEX = "coordinateX";
    public static final String COORDINATEY = "coordinateY";
    public static final String PARENT_ID = "parentId";

    /** 验证规则表(business_admin) */
    public static final String VERIFICATION_ID = "verificationId";
    public static final String CN_DO_AUTHORIZE = "doAuthorize";
    public static final String RESULT_STATUS = "resultStatus";
    /**
     * "doUpload" is separate from DO_HAS_ATTACH_UPLOAD and DO_HAS_RECORD_UPLOAD in the
     * alphabetical block at the end.
     */
    public static final String DO_UPLOAD = "doUpload";
    public static final String PROJECT_NAME = "projectName";
    public static final String CN_RELATIVE_TYPE = "relativeType";
    /**
     * SIGN_ADDRESS, SIGN_TIME and SIGN_IN use keys without a project or area part. They are
     * distinct from the SIGN_PROJECT_ and SIGN_AREA_ keys under the attendance heading.
     */
    public static final String SIGN_ADDRESS = "signAddress";
    public static final String SIGN_TIME = "signTime";
    public static final String SIGN_IN = "signIn";

    public static final String CN_PROJECT_PROPERTY = "projectProperty";

    public static final String CN_PROJECT_CENTER_POINT = "projectCenterPoint";
    // tag for relative project ids
    public static final String CN_PROJECT_IDS = "projectIds";

	/**
	 * The fix service-type and fix-task keys all begin with "fix" in their literals, so none of
	 * them collides with the generic task or detail keys.
	 */
	public static final String CN_FIX_SERVICE_TYPE_ID = "fixServiceTypeId";
	public static final String CN_FIX_SERVICE_TYPE_NAME = "fixServiceTypeName";
	public static final String CN_FIX_SERVICE_TYPE_STATE = "fixServiceTypeState";
	/**
	 * The literal ends in two capitals, "fixNO", and is matched with that case.
	 */
	public static final String CN_FIX_NO = "fixNO";

	public static final String CN_FIX_TASK_CATE_ID = "fixTaskCateId";
	public static final String CN_FIX_TASK_CATE_NAME = "fixTaskCateName";
	public static final String CN_FIX_TASK_CREATE_TIME = "fixTaskCreateTime";
	public static final String CN_FIX_TASK_CREATE_USER_ID = "fixTaskCreateUserId";
	public static final String CN_FIX_TASK_CREATE_USER_NAME = "fixTaskCreateUserName";
	public static final String CN_FIX_TASK_DETAIL_ = "";
	public static final String CN_FIX_TASK_DETAIL_ARTIFICIAL_PRICE = "fixTaskDetailArtificialPrice";
	public static final String CN_FIX_TASK_DETAIL_DURATION = "fixTaskDetailDuration";
	public static final String CN_FIX_TASK_DETAIL_FOLLOW_UP_USER_ID = "fixTaskDetailFollowUpUserId";
	public static final String CN_FIX_TASK_DETAIL_FOLLOW_UP_USER_NAME = "fixTaskDetailFollowUpUserName";
	public static final String CN_FIX_TASK_DETAIL_ID = "fixTaskDetailId";
	public static final String CN_FIX_TASK_DETAIL_LABOUR_CHARGES = "fixTaskDetailLabourCharges";
	public static final String CN_FIX_TASK_DETAIL_MAINTAIN_PROJECT = "fixTaskDetailMaintainProject";
	public static final String CN_FIX_TASK_DETAIL_MATERIAL = "fixTaskDetailMaterial";
	/**
	 * The stored key is "fixTaskDetailMarerialPrice" as written. Editing the literal would stop
	 * matching any data already keyed by it.
	 */
	public static final String CN_FIX_TASK_DETAIL_MATERIAL_PRICE = "fixTaskDetailMarerialPrice";
	public static final String CN_FIX_TASK_DETAIL_RECORD = "fixTaskDetailRecord";
	public static final String CN_FIX_TASK_DETAIL_RECORD_STATE = "fixTaskDetailRecordState";
	public static final String CN_FIX_TASK_DETAIL_SELECT_STATE = "fixTaskDetailSelectState";
	public static final String CN_FIX_TASK_DETAIL_SUBMIT_TIME = "fixTaskDetailSubmitTime";
	public static final String CN_FIX_TASK_DETAIL_SUBMIT_USER_ID = "fixTaskDetailSubmitUserId";
	/**
	 * The literal "fixTaskDtetailSubmitUserName" is the key in use. Keep it exactly, so that
	 * user-name lookups still line up with the submit-user-id key above.
	 */
	public static final String CN_FIX_TASK_DETAIL_SUBMIT_USER_NAME = "fixTaskDtetailSubmitUserName";
	public static final String CN_FIX_TASK_DETAIL_SUM_PRICE = "fixTaskDetailSumPrice";
	public static final String CN_FIX_TASK_DETAIL_SYNC = "fixTaskDetailSync";
	public static final String CN_FIX_TASK_DETAIL_TASK_ID = "fixTaskDetailTaskId";
	public static final String CN_FIX_TASK_FOLLOW_UP_USER_ID = "fixTaskFollowUpUserId";
	public static final String CN_FIX_TASK_FOLLOW_UP_USER_NAME = "fixTaskFollowUpUserName";
	public static final String CN_FIX_TASK_ID = "fixTaskId";
	/**
	 * The key is "fixTaskOperateTime", without a "last" part. Code searching for the literal by
	 * name will not find that word.
	 */
	public static final String CN_FIX_TASK_LAST_OPERATE_TIME = "fixTaskOperateTime";
	public static final String CN_FIX_TASK_LOCATION = "fixTaskLocation";
	public static final String CN_FIX_TASK_PROJECT_ID = "fixTaskProjectId";
	public static final String CN_FIX_TASK_PROJECT_NAME = "fixTaskProjectName";
	public static final String CN_FIX_TASK_SOURCE_ID = "fixTaskSourceId";
	public static final String CN_FIX_TASK_SOURCE_NAME = "fixTaskSourceName";
	public static final String CN_FIX_TASK_SOURCE_STATE = "fixTaskSourceState";
	public static final String CN_FIX_TASK_STATE = "fixTaskState";
	public static final String CN_FIX_TASK_SYNC = "fixTaskSync";
	public static final String CN_FIX_TASK_USER_ID = "fixTaskUserId";

    /**
     * The asset keys share the "assert" prefix in their literals. The description key is spelled
     * "assertDesription" and must be used as written.
     */
    public static final String CN_ASSERT_NAME = "assertName";
    public static final String CN_ASSERT_MODEL = "assertModel";
    public static final String CN_ASSERT_CODE = "assertCode";
    public static final String CN_ASSERT_BRANCH = "assertBranch";
    public static final String CN_ASSERT_DESCRIPTION = "assertDesription";
    public static final String CN_ASSERT_INSTALLATION_DATE = "assertInstallationDate";
    public static final String CN_ASSERT_INSTALLATION_SPOT = "assertInstallationSpot";

    // leave request status. e.g, submit, approving
    public static final String CN_LEAVE_REQUEST_STATUS = "leaveRequestStatus";
    /**
     * CN_LEAVE_REQUEST_TYPE_STATE belongs with these keys but is declared much further down.
     * LEAVE_REQUEST_DAYS holds "vacationDay" without the group prefix.
     */
    public static final String CN_LEAVE_REQUEST_DESCRIPTION = "leaveRequestDescription";
    public static final String CN_LEAVE_REQUEST_END_TIME = "leaveRequestEndTime";
    public static final String CN_LEAVE_REQUEST_ID = "leaveRequestId";
    public static final String CN_LEAVE_REQUEST_START_TIME = "leaveRequestStartTime";
    public static final String CN_LEAVE_REQUEST_SUBMIT_TIME = "leaveRequestSubmitTime";
    public static final String CN_LEAVE_REQUEST_SYNC = "leaveRequestSync";
    public static final String CN_LEAVE_REQUEST_TYPE_ID = "leaveRequestTypeId";
    public static final String CN_LEAVE_REQUEST_TYPE_NAME = "leaveRequestTypeName";
    public static final String CN_LEAVE_REQUEST_USERID = "leaveRequestUserId";
    public static final String LEAVE_REQUEST_DAYS = "vacationDay";

    /* 登录人与查询人关联表 */
    public static final String CN_COLLEAGUE_RELATIONSHIP = "relationship";
    /**
     * The colleague history key reuses "historyTime", the same literal as CN_PROJECT_HISTORY_TIME.
     */
    public static final String CN_COLLEAGUE_USER_ID = "colleagueUserId";
    public static final String CN_COLLEAGUE_HISTORY_TIME = "historyTime";

    /* 面部识别人员关联表 */
    public static final String CN_POSITION_ID = "positionId";
    public static final String CN_POSITION_USER_ID = "positionUserId";
    public static final String CN_POSITION_TITLE = "positionTitle";

    /* 模块类别表 */
    public static final String CN_MODULE_TYPE = "moduleType";
    public static final String CN_CLASS_LEVEL = "classLevel";
    
    /**
     * "builderId" and "builderName" are distinct from CN_OTHER_BUILDERS ("otherBuilders").
     */
    public static final String CN_BUILDER_ID = "builderId";
    public static final String CN_BUILDER_NAME = "builderName";

    /**
     * HELPUSERIDS and HELP_USER_IDS both hold "helpUserIds", so the two constants name one key.
     */
    public static final String HELPUSERIDS = "helpUserIds";
	
	/**
	 * 考勤记录表
	 */
	public static final String SIGN_PROJECT_ID = "signProjectId";
	/**
	 * The attendance keys all begin with "sign", except the two part-time flags, whose literals
	 * are "isParttime" and "isParttimeApproved".
	 */
	public static final String SIGN_PROJECT_NAME = "signProjectName";
	public static final String SIGN_AREA_ID = "signAreaId";
	public static final String SIGN_AREA_NAME = "signAreaName";
	public static final String SIGN_AREA_POINTS = "signAreaPoints";
	public static final String SIGN_TYPE_NAME = "signTypeName";
	public static final String SIGN_TYPE_ID = "signTypeId";
	public static final String SIGN_COMMENT = "signComment";
	public static final String SIGN_IS_PARTTIME = "isParttime";
	public static final String SIGN_IS_PARTTIME_APPROVED = "isParttimeApproved";
	
	/**
	 * 项目字典表
	 */
	public final static String SYS_SETTING_ID = "settingId";
	/**
	 * "final static" and "static final" are the same modifiers in another order, so these fields
	 * are constant variables like the rest.
	 */
	public final static String SYS_SETTING_NAME = "settingName";
	public final static String SYS_SETTING_STATE = "settingState";
	public final static String SYS_SETTING_OPERATOR = "operator";
	/**
	 * The stored key is "operatorDate", not a form based on "operate".
	 */
	public final static String SYS_SETTING_OPERATEDATE = "operatorDate";

	/**
	 * FEEDBACK_CLASSIFY_ID stands apart from FEEDBACK_CLASSIFY_NAME, which sits with the feedback
	 * keys further down. Both belong to the feedback classification pair.
	 */
	public static final String FEEDBACK_CLASSIFY_ID = "feedbackClassifyId";
	/**
	 * 数据库版本信息
	 * */
	public static final String CN_VERSION_TYPE = "type";
	/**
	 * "version" is shared by CN_QPIVERSION_VERSION and E_VERSION. T_VERSION ("taskVersion") and
	 * APP_VERSION are separate keys.
	 */
	public static final String VERSION = "version";
	
	/***
	 * 运维模块角色
	 * */
	public static final String CN_USERS_ROLE_CODE = "userRoleCode";
	
	/**
     * 报修详情表
     */
    public static final String RECORD_DESC = "recordDesc";
    /**
     * The cost keys here are distinct from CN_MATERIAL_MONEY, CN_LABOUR_MONEY and the fix-task
     * price keys, even where the wording overlaps.
     */
    public static final String USE_TYPE = "useType";
    public static final String MATERIAL_COST = "materialCost";
    public static final String MACHINE_COST = "machineCost";
    public static final String LABOUR_COST = "labourCost";

    /**
     * REPAIR_MONEY ("repairMoney"), CN_REPAIR_PRICE ("repairPrice") and TOTAL_MONEY ("totalMoney")
     * are three separate keys.
     */
    public static final String REPAIR_MONEY = "repairMoney";
    public static final String STOCK_CONSUME = "stockConsume";
    public static final String REPAIR_MATERIAL = "repairMaterial";
    public static final String REPAIR_ORDER_CODE = "repairOrderCode";
    public static final String REPAIR_ORDER_ID = "repairOrderId";
    public static final String REPAIR_RECORD_ID = "repairRecordId";
	/**
	 * 系统日志表
	 */
	public static final String LOG_CONTENT = "logContent";
	/**
	 * These keys go with LOG_MODULENAME, which is declared near the top of the class.
	 */
	public static final String LOG_PRINTTIME = "printTime";
	public static final String LOG_SUBMODULENAME = "subModuleName";

	/**
	 * 问题类型表
	 */
	public final static String CN_PROBLEM_TYPE_ISMAINTAIN="isMaintain";
	/**
	 * The problem type group mixes declarations with "final static" and "static final", which mean
	 * the same.
	 */
	public static final String CN_PROBLEM_TYPE_ID = "problemTypeId";
	public static final String CN_PROBLEM_TYPE_INFO = "problemTypeInfo";
	public static final String CN_PROBLEM_TYPE_LIMIT_DAY = "problemTypeLimitDay";
	public static final String CN_PROBLEM_TYPE_NAME = "problemTypeName";
	/**
	 * "professional" is also PROFESSIONAL's value, so either constant reaches one key.
	 */
	public static final String CN_PROBLEM_TYPE_PROFESSIONAL = "professional";
	public static final String CN_PROBLEM_TYPE_STATE = "problemTypeState";


    /**
     * 问题库表
     */
    public static final String CN_PROBLEM_LIBRARY_NAME = "problemLibraryName";
    /**
     * The library id and name keys start with "problemLibrary". The delete flag below uses a
     * "biProblemType" literal instead.
     */
    public static final String CN_PROBLEM_LIBRARY_ID = "problemLibraryId";
    public static final String CN_PROBLEM_LIBRARY_DELETE_FLAG = "biProblemTypeDeleteFlag";


    /**
     * These flag keys carry no table prefix in their literals. IS_TIMEOUT_COMPLETE and
     * IS_CHECK_SERVER follow the same pattern further down.
     */
    public static final String IS_FOLLOW = "isFollow";
    public static final String IS_CANCEL = "isCancel";
    public static final String IS_PAID = "isPaid";
    public static final String IS_COMPLETE = "isComplete";
    public static final String IS_START = "isStart";
    public static final String IS_TASK_RUSH = "isTaskRush";


    public static final String SUMMARY = "summary";

    /********************待办事项表字段常量*******************/
    public static final String RESPOND_TYPE_NAME = "respondTypeName";
    public static final String RESPOND_TYPE_ID = "respondTypeId";

    public static final String IS_SCAN = "isScan";

    /**
     * SATISFACTION, SATISFACTION_ID and SATISFACTION_NAME hold three different literals.
     */
    public static final String SATISFACTION = "satisfaction";

    public static final String CUSTOMER_NAME = "customerName";

    /***
     * 物资入库表
     */
    public static final String ST_STORENAME = "storeName";
    /**
     * ST_PROJECTID holds the shared "projectId" literal.
     */
    public static final String ST_STOREID = "storeId";
    public static final String ST_PROJECTID = "projectId";

    /**
     * "comments" differs from COMMENT ("comment"), so the plural and singular keys are separate.
     */
    public static final String GO_COMMENTS = "comments";
    /***
     * 物料table
     */
    public static final String IC_PARENT_ID = "parentId";
    /**
     * "categoryId" and "categoryName" equal CATEGORY_ID and CATEGORY_NAME, while CATE_ID and
     * CATE_NAME hold shorter literals.
     */
    public static final String IC_CATEGORY_ID = "categoryId";
    public static final String IC_CATEGORY_NAME = "categoryName";
    /***
     * 物资入库单
     */

    public static final String GO_ORDERSTATE = "orderState";
    public static final String GO_ODD_NUMBER = "oddNumber";
    public static final String GO_ORDER_ID = "orderId";
    public static final String GO_SUBMIT_TIME = "submitTime";
    public static final String GO_TASK_ID = "taskId";
    /**
     * GO_TYPE holds "orderType", which is distinct from ORDER_FROM_TYPE and ORDER_SOURCE.
     */
    public static final String GO_TYPE = "orderType";
    /***
     * 物料单元
     */
    public static final String IG_STANDARD = "standard";
    /**
     * "unit" here and CN_SUB_STANDARD_UNITS's "units" are separate keys.
     */
    public static final String IG_UNIT = "unit";
    public static final String IG_PLACE = "place";
    public static final String IG_GOOD_ID = "goodId";
    public static final String IG_GOOD_NO = "goodNo";
    public static final String IG_GOOD_NAME = "goodName";

    /***
     * 物资出库表
     */
    public static final String GO_GOODINFOR = "goodsInfo";
    public static final String GO_OTHERGOODS = "otherGoods";

    /**
     * 通讯录新添加的属性
     */
    public static final String USER_ACCOUNT = "userAccount";


    /***
     *  人员迭代version
     */
    public static final String VERSION_PERSON = "versionPerson";

    /**
     * DT_USER_ID, DT_TASK_ID, DT_SYS_ID and DT_RULE_ID reuse "userId", "taskId", "sysId" and
     * "ruleId", the same literals as CN_USERID, CN_TASK_ID, SYS_ID and ER_RULE_ID.
     */
    public static final String DT_USER_ID = "userId";
    public static final String DT_TASK_ID = "taskId";
    public static final String DT_SYS_ID = "sysId";
    public static final String DT_TABLE_NAME = "tableName";
    public static final String DT_RULE_ID = "ruleId";
    public static final String DT_IS_STOP = "isStop";
    public static final String DT_CYCLE = "cycle";
    /**
     * The start and end keys match the task group's "startTime" and "endTime".
     */
    public static final String DT_START_TIME = "startTime";
    public static final String DT_END_TIME = "endTime";
    public static final String DT_INTERVAL_TYPE = "intervalType";
    public static final String DT_INTERVAL_NUM = "intervalNum";
    public static final String DT_NEXT_TIME = "nextTime";
    /**
     * "extendedCol" differs from DR_EXTENDED_RESULT ("extendedResult"), EXTEND_COLUM
     * ("extendColum"), CN_EXTENDS_COLUMN and EXTEND_INFO.
     */
    public static final String DT_EXTENDED_COL = "extendedCol";
    public static final String DT_STANGDARE_DETAIL = "standardDetail";
    public static final String DT_FINAL_EXTENDED_RESULT = "finalExtendResult"; //巡检所有巡检点 上次巡检结果 集合
    public static final String DT_FINAL_OPERATE_TIEM = "finalOperateTime";  //巡检所有点巡检结果 上次操作时间 集合
    public static final String DT_POINTINTERVALTIME = "pointIntervalTime";  //点位间隔时间 集合

    /**
     * The device id, name, location and number keys match E_DEVICE_ID, CN_DEVICE_NAME,
     * CN_DEVICE_LOCATION and CN_DEVICE_NUMBER.
     */
    public static final String DT_DEVICE_ID = "deviceId";
    public static final String DT_DEVICE_NAME = "deviceName";
    public static final String DT_DEVICE_LOCATION = "deviceLocation";
    public static final String DT_DEVICE_NUMBER = "deviceNumber";


    /**
     * "sub_time" is snake case, unlike the camel case keys beside it.
     */
    public static final String IN_SUB_TIME = "sub_time";
    public static final String IN_CHECK_CONTENT = "checkContent";
    public static final String IN_HANDLE_TIME = "handleTime";
    /**
     * The stored key is "roadId", which is what the constant yields regardless of its name.
     */
    public static final String IN_RAOD_ID = "roadId";
    public static final String IN_RECORD_DETAIL = "inspectDetail";
    public static final String IN_RULE_INFO = "ruleInfo";
    public static final String IN_RULE_NAME = "ruleName";
    public static final String IN_SAMPLE_RATE = "sampleRate";
    public static final String IN_SOUR_ID = "sourId";
    /**
     * IN_STANDARD_ID matches CN_SUB_STANDARD_ID's "standardId", and IN_TASK_TYPE matches
     * CN_TASKTYPE and TASK_TYPE ("taskType"). The level key below is "standardLeveId" exactly.
     */
    public static final String IN_STANDARD_ID = "standardId";
    public static final String IN_STANDARD_LEVEID = "standardLeveId";
    public static final String IN_STANDARD_NAME = "standardName";
    public static final String IN_TASK_STATE = "taskState";
    public static final String IN_TASK_TYPE = "taskType";


    /****************************巡更************************/
    public static final String TEAM = "team";
    /**
     * Several R_ literals equal their DR_ counterparts: followId, followName, patrolStatus,
     * receiptsId, recordId and submitTime. FOLLOW_ID and FOLLOW_NAME also share the follow pair.
     */
    public static final String R_FOLLOW_ID = "followId";
    public static final String R_FOLLOW_NAME = "followName";
    public static final String R_PATROL_DETAIL = "patrolDetail";
    public static final String R_PATROL_STATUS = "patrolStatus";
    public static final String R_PERSON_TYPE = "personType";
    public static final String R_RECEIPTS_ID = "receiptsId";
    public static final String R_RECORD_ID = "recordId";
    public static final String R_RECORD_SYNC_STATUS = "recordSyncStatus";
    public static final String R_SUBMIT_TIME = "submitTime";
    public static final String R_TASK_ID = "taskId";
    public static final String R_USER_ID = "userId";
    /***********************巡检记录*************************/
    public static final String RECORD_ATTH = "attachments";


    /**
     * DR_RECEIPTS_NUM has no R_ counterpart, while R_RECORD_SYNC_STATUS and DR_SYNC_STATUS hold
     * different sync literals.
     */
    public static final String DR_FOLLOW_NAME = "followName";
    public static final String DR_EXTENDED_RESULT = "extendedResult";
    public static final String DR_FOLLOW_ID = "followId";
    public static final String DR_GTFORM_ID = "gtformId";
    public static final String DR_PATROL_STATUS = "patrolStatus";
    public static final String DR_RECEIPTS_ID = "receiptsId";
    public static final String DR_RECEIPTS_NUM = "receiptsNum";
    public static final String DR_RECORD_DETAIL = "recordDetail";
    public static final String DR_RECORD_ID = "recordId";
    public static final String DR_RELAY_TYPE = "relayType";
    public static final String DR_SUBMIT_TIME = "submitTime";
    public static final String DR_USER_NAME = "userName";

    /**
     * 录入文件方式
     **/
    public static final String DR_SUBMIT_STYLE = "submitStyle";

    public static final String IN_OWNER_ID = "ownerId";
    public static final String ER_RULE_NAME = "ruleName";

    /**
     * "isSyncStatus" is distinct from CN_SYNC ("sync"), R_RECORD_SYNC_STATUS and CN_PROBLEM_SYNC.
     */
    public static final String DR_SYNC_STATUS = "isSyncStatus";// 是否已传输成功



// TASK_TABLE 里的常量
    public static final String CN_TASK_ORIGINALUSERACCOUNT = "originaluserAccount";

    //TASKDETAIL_TABLE 里的常量
    public static final String LOCATION = "location";

    //TASK_TABLE 里面的常量
    public static final String LASTCHECKTYPE = "lastCheckType";



    /************************************/
    public static final String CN_PROBLEM_CATEGORY = "biProblemCategory";//问题分类
    /**
     * Most problem keys start with "bi", but CN_PROBLEM_APPLICANT and the date keys such as
     * "closeDate" and "pauseDate" do not. "biProblemId" is also CN_DETAIL_PROBLEM_ID's value.
     */
    public static final String CN_PROBLEM_ID = "biProblemId";//问题ID
    public static final String CN_PROBLEM_CATEGORY_CREATE = "biProblemCategoryCreate";//创建问题所属分类
    public static final String CN_PROBLEM_APARTMENT_ID = "biProblemApartmentId";
    public static final String CN_PROBLEM_APPLICANT = "applicant";
    public static final String CN_PROBLEM_CHECK_USER_ID = "biProblemCheckUserId";
    public static final String CN_PROBLEM_CLOSE_STATUS = "biCloseStatus";
    public static final String CN_PROBLEM_CLOSE_TIME = "closeDate";
    public static final String CN_PROBLEM_DESCRIPTION = "biProblemDescription";
    public static final String CN_PROBLEM_DISPOSE_TIME = "disposeDate";
    public static final String CN_PROBLEM_FINISH_TIME = "finishDate";
    public static final String CN_PROBLEM_INVALID_TIME = "invalidDate";
    public static final String CN_PROBLEM_IS_GIVE_OUT = "biIsGiveOut";
    public static final String CN_PROBLEM_IS_TIME_OUT = "biIsTimeOut";
    public static final String CN_PROBLEM_LOCATION_X = "biProblemLocationX";
    public static final String CN_PROBLEM_LOCATION_Y = "biProblemLocationY";
    public static final String CN_PROBLEM_PAUSE_DEADLINE = "biPauseDeadline";
    public static final String CN_PROBLEM_PAUSE_STATUS = "biPauseStatus";
    public static final String CN_PROBLEM_PAUSE_TIME = "pauseDate";
    public static final String CN_PROBLEM_PROCESS_FINISH_TIME = "processFinishDate";
    public static final String CN_PROBLEM_PROJECT_ID = "biProblemProjectId";
    public static final String CN_PROBLEM_STATUS = "biProblemStatus";
    public static final String CN_PROBLEM_SUBMIT_TIME = "biProblemSubmitTime";
    public static final String CN_PROBLEM_SYNC = "biProblemSync";
    public static final String CN_PROBLEM_UNNORMAL_CLOSE_STATUS = "unnormalCloseStatus";
    public static final String CN_PROBLEM_UNNORMAL_CLOSE_TIME = "unnormalCloseTime";
    public static final String CN_PROBLEM_UPDATE_TIME = "updateDate";
    public static final String CN_PROBLEM_USER_ID = "biProblemUserId";
    public static final String CN_PROBLEM_WAIT_STATUS = "biWaitStatus";
    // City
    public static final String CN_CITY_PROVINCE = "cityProvince";
    /**
     * The city keys all start with "city" and share no literal with the area or region keys.
     */
    public static final String CN_CITY_NAME = "cityName";
    public static final String CN_CITY_CODE = "cityCode";
    public static final String CN_CITY_ID = "cityId";

    public static final String CN_QUICK_SERVICE_FLAG = "quickServiceFlag";//快速响应标识

    public static final String IS_TIMEOUT_COMPLETE = "isTimeoutComplete";//是否超期完成


    //问题库
    public static final String CN_PROBLEM_LIBRARY_FOR_HARDCOVER = "problemForHardcover";//问题硬规程
    /**
     * The five level-name keys run from "level1Name" to "level5Name". A level outside one through
     * five has no constant here.
     */
    public static final String CN_PROBLEM_LIBRARY_FOR_BLANK = "problemForBlank";//问题软规程
    public static final  String CN_PROBLEM_LIBRARY_LEVEL_FIVE_NAME = "level5Name";
	public static final  String CN_PROBLEM_LIBRARY_LEVEL_FOUR_NAME = "level4Name";
	public static final String CN_PROBLEM_LIBRARY_LEVEL_THREE_NAME = "level3Name";
	public static final String CN_PROBLEM_LIBRARY_LEVEL_TWO_NAME = "level2Name";
    public static final String CN_PROBLEM_LIBRARY_LEVEL_ONE_NAME = "level1Name";
	public static final String CN_PROBLEM_LIBRARY_DAILY_SERVICE_TIME = "biProblemDailyServiceTime";
	public static final String CN_PROBLEM_LIBRARY_QUESTION_TYPE = "biProblemQuestionType"; // 问题类型
	public static final String CN_PROBLEM_LIBRARY_DECORATION_STANDRAD= "decorationStandard"; // 装修标准（毛坯，精装）
	public static final String CN_PROBLEM_LIBRARY_REPAIR_DAY_LIMIT ="repairDayLimit"; // 保修期限

	/**
	 * The fcode keys are used with their literals "fcodeId", "fcodeName" and "fcodeComment".
	 */
	public static final String FCODE_ID = "fcodeId";
	public static final String FCODE_NAME = "fcodeName";
	public static final String FCODE_COMMENT = "fcodeComment";

	/**
	 * DS_DEVICE_STATE_NAME and DEVICE_STATE_NAME both hold "deviceStateName".
	 */
	public static final String DS_DEVICE_STATE_NAME = "deviceStateName";// 设备状态
	public static final String DS_DEVICE_STATE_CODE = "deviceStateCode";
	public static final String DS_DEVICE_STATE_ID = "deviceStateId";

	public static final String DEVICE_STATE_NAME = "deviceStateName";//设备状态
	/**
	 * DEVICE_SYSTEM_ID holds the same "deviceSystemId" as the non-final CN_DEVICE_SYSTEM_ID. This
	 * one is inlined at compile time, while that one is read at run time.
	 */
	public static final String DEVICE_SYSTEM_ID = "deviceSystemId";
	public static final String DEVICE_USUAL_NAME = "deviceUsualName";
	public static  final String TASK_TYPE = "taskType";

	/**
	 * "payTypeId" is distinct from CN_PAY_TYPE ("payType").
	 */
	public static final String PAY_TYPE_ID = "payTypeId";

	//FCodeName的类型
	public static final String SERVICE_ID = "serviceId";
	public static final String SERVICE_NAME = "serviceName";
	//建筑面积
	public static final String CN_PROJECT_AREA = "projectArea";

	//公告相关
	public static final String CN_TITLE = "title";   //公告标题
	/**
	 * The notice scope key is the bare "scope".
	 */
	public static final String CN_PUBLISH_DATE = "publishDate";   //公告发布日期
	public static final String CN_NOTICE_SCOPE = "scope";

	public static final String GUIDANCE = "guidance";
	
	/**
	 * HELP_USER_IDS repeats HELPUSERIDS's literal, so they are one key.
	 */
	public static final String HELP_USER_FLAG = "helpUserFlag";
	public static final String HELP_USER_IDS = "helpUserIds";
	public static final String HELP_USER_INFO = "helpUserInfo";

	
	//运维用户关联表中的常量信息
	public static final String MACH_ID = "machId";
	/**
	 * "machId" is not "machine_id", so this group and MACHINE_ID name different keys.
	 */
	public static final String FINDER = "finder";
	public static final String REGULATOR = "regulator";
	public static final String USER_TYPE = "userType";
	public static final String IS_SUCCESS = "isSuccess";
	
	//考勤任务关联表中的常量信息
	public static final String MY_USER_ID = "myUserId";
	public static final String SATISFACTION_ID = "satisfactionId";

	
	public static final String SPECIALTYONE = "specialtyOne";
	public static final String SPECIALTYTWO = "specialtyTwo";
	public static final String SPECIALTYTHREE = "specialtyThree";
	
	/**
	 * LEVEL_ID ("levelId") and E_LEVEL_ID ("eLevelId") are separate keys.
	 */
	public static final String LEVEL_ID="levelId";
	public static final String LEVEL_NAME="levelName";
	public static final String CN_PROBLEM_TYPE_PROFID="profId";
	public static final String IS_LAST_LEVEL="isLastLevel";

	/**
	 * "buildingLocations" is plural and differs from BUILD_LOCATION ("buildLocation").
	 */
	public static final String E_BUILD_LOCATION = "buildingLocations";
	public static final String E_DEVICE_CODE = "deviceCode";
	public static final String E_DEVICE_GRADE = "deviceGrade";
	public static final String E_DEVICE_ID = "deviceId";
	public static final String E_DEVICE_NAME = "deviceName";
	public static final String E_LATITUDE = "latitude";
	public static final String E_LEVEL_ID = "eLevelId";
	public static final String E_LONGITUDE = "longitude";
	public static final String E_ORDER_NUM = "orderNum";
	public static final String E_PARENT_ID = "parentId";
	public static final String E_POINT_ID = "pointId";
	public static final String E_VERSION = "version";

	/**
	 * "inspectTaskId" is a separate key from "taskId".
	 */
	public static final String INSPECT_RANK = "inspectRank";
	public static final String INSPECT_TASK_ID = "inspectTaskId";

	/**
	 * SYS_ID shares "sysId" with DT_SYS_ID.
	 */
	public static final String SYS_NAME = "sysName";
	public static final String SYS_ID = "sysId";

	public static final String PROFESSIONS="professions";

	/**
	 * ER_PROJECT_ID holds "projectId". ER_CHECK_POINT_ID holds "checkPointId", as do
	 * CN_CHECKPOINT_ID and RI_POINT_ID.
	 */
	public static final String ER_PROJECT_ID = "projectId";
	public static final String ER_RULE_ID = "ruleId";
	/**
	 * The key is "frequency", unlike CN_TASK_FREQUECE's literal.
	 */
	public static final String ER_FRE_QUENCY = "frequency";
	public static final String ER_CHECK_POINT_ID = "checkPointId";
	public static final String ER_CHECK_POINT_NAME = "checkPointName";
	
	/**
	 * "sortNum" is distinct from CN_SUB_STANDARD_SORT ("sort").
	 */
	public static final String SORT_NUM="sortNum";

    /**
     * PG_PROJECT_ID and PG_PROJECT_NAME reuse the shared project id and name literals.
     */
    public static final String PG_PROJECT_ID = "projectId";
    public static final String PG_PROJECT_NAME = "projectName";
    public static final String PG_PRICE = "price";
    public static final String PG_NUMBER = "number";
    public static final String PG_SRG_ID = "srgId";

	
	//任务关联的设备ID
	public static final String DEVICE_ADDR_ID = "deviceAddrId";

    public static final String CN_DEVICE_SPOT = "deviceSpot";

	/**
	 * IS_END and CN_IS_END both hold "isEnd".
	 */
	public static final String IS_END = "isEnd";

    /**
     * "contactPhone" equals CN_CONTACT_PHONE but differs in case from CN_CONTACTPHONE
     * ("ContactPhone"). Java string comparison keeps them apart, while a store that ignores case
     * in names would treat them as one.
     */
    public static final String CONTACT_PHONE = "contactPhone";


	/**
	 * The condition keys are camel case and share the "condition" stem, except SUB_ACTION.
	 */
	public static final String CONDITION = "condition";
	public static final String CONDITION_GROUP = "conditionGroup";
	public static final String CONDITION_NAME = "conditionName";
	public static final String CONDITION_SORT = "conditionSort";
	public static final String CONDITION_TYPE = "conditionType";
	public static final String SUB_ACTION = "subAction";
	/**
	 * T_AREA_ID and T_AREA_NAME match CN_AREA_ID and CN_AREA_NAME, and T_TASK_ID matches
	 * CN_TASK_ID. T_ADDRESS is "taskAddress", not "address".
	 */
	public static final String T_TIME_INTERVAL = "timeInterval";
	public static final String T_ADDRESS = "taskAddress";
	public static final String T_AREA_ID = "areaId";
	public static final String T_AREA_NAME = "areaName";
	public static final String T_PROJECT_ID = "projectId";
	public static final String T_PROJECT_NAME = "projectName";
	public static final String T_TASK_ID = "taskId";
	public static final String T_TASK_TIME = "taskTime";
	public static final String T_VERSION = "taskVersion";

    /**
     * 激励反馈表
     */
	//基本信息
	public static final String FEEDBACK_CLASSIFY_NAME = "feedbackClassifyName";//反馈分类类型
	/**
	 * "conPhone" is separate from CONTACT_PHONE and CN_CONTACTPHONE.
	 */
	public static final String CONPHONE = "conPhone";//联系人电话
	public static final String FEEDBACK_ORDER_CODE = "feedbackOrderCode";//工单编号
	public static final String FEEDBACK_ORDER_ID = "feedbackOrderId";//工单ID
	public static final String FEEDBACK_RECORD_ID = "feedbackRecordId";//反馈记录表ID
	public static final String FEEDBACK_TYPE = "feedbackType";//反馈方式


	//紧急程度
	public static final String EMERGENCY_LEVEL_ID = "emergencyLevelId";//紧急程度ID
	public static final String EMERGENCY_LEVEL_NAME = "emergencyLevelName";//紧急程度名称

	//需求跟踪
	public static final String FOLLOW_ID = "followId";
	/**
	 * FOLLOW_ID and FOLLOW_NAME share literals with R_FOLLOW_ID and DR_FOLLOW_ID and their name
	 * pairs.
	 */
	public static final String FOLLOW_NAME = "followName";
	public static final String FOLLOW_TYPE = "followType";
	public static final String IS_REJECT = "isReject";

	//满意度评分
	public static final String REMARK_ID = "remarkId";
	/**
	 * USER_NAME here holds "userName", the same as CN_USERS_USERNAME.
	 */
	public static final String REMARK_NAME = "remarkName";
	public static final String SATISFACTION_NAME = "satisfactionName";
	public static final String SERVICE_CODE = "serviceCode";
	public static final String USER_NAME = "userName";
	public static final String DEFINITION_ID = "definitionId";
	public static final String DEFINITION_NAME = "definitionName";


	public static final String BUILD_ADDRESS = "buildAddress";

    /**
     * 通知公告流程接管人员
     */
    public static final String DUTY_ID = "duty_id";

    /**
     * ActionModel  巡更表
     */
	public static final String ACTION_NAME = "actionName";
	/**
	 * "app_version_name" is snake case and distinct from APP_VERSION ("appVersion").
	 */
	public static final String APP_VERSION_NAME = "app_version_name";

	public static final String ACTION_ID = "actionId";

    /**
     * 巡检运行设备表
     */
	public static final String CN_DEVICE_MODEL_ID = "deviceModelId";
	public static final String CN_DEVICE_MODEL_NAME = "deviceModelName";

	//配置工程项目
	public static final String CN_RECORDTYPE = "recordType";//0为质量检服务,1位巡更服务


	/**
	 * The flag literal is all lower case, "checkflag".
	 */
	public static final String CN_APARTMENT_CHECK_FLAG = "checkflag";//检查标识

    //服务工程师录入快速服务 (联系人 地址 快速服务内容 主键id)
    public static final String CN_CONTACTNAME= "ContactName";
    /**
     * These three keys start with a capital letter. CN_CONTACTNAME ("ContactName") and
     * CN_CONTACT_NAME ("contactName") therefore differ only by case.
     */
    public static final String CN_CONTACTADDRESS= "ContactAddress";
    public static final String CN_CONTACTPHONE= "ContactPhone";

    /**
     * Most apartment keys start with "bi", except apartmentRenovation, deliverState,
     * apartmentSubmitTime, apartmentSync and openWeChatFlag. The house renovation key below is
     * "biHouseRenovation", separate from apartmentRenovation.
     */
    public static final String CN_APARTMENT_USER_ID = "biApartmentUserId";
    public static final String CN_APARTMENT_RENOVATION = "apartmentRenovation";
    public static final String CN_APARTMENT_DELIVER_STATE = "deliverState";
    public static final String CN_APARTMENT_ID = "biApartmentId";
    public static final String CN_APARTMENT_SUBMIT_TIME = "apartmentSubmitTime";
    public static final String CN_APARTMENT_SYNC = "apartmentSync";

    public static final String CN_APARTMENT_OPEN_WECHAT_FLAG = "openWeChatFlag";

    public static final String CN_APARTMENT_BUILDING_GUID = "biApartmentBuildingGuid";
    public static final String CN_APARTMENT_BUILDING_NAME = "biApartmentBuildingName";
    public static final String CN_APARTMENT_BUILDING_PROPERTY = "biApartmentBuildingProperty";
    public static final String CN_APARTMENT_DISTRICT_ID = "biApartmentDistrictId";
    public static final String CN_APARTMENT_DISTRICT_NAME = "biApartmentDistrictName";
    public static final String CN_APARTMENT_FLOOR_ID = "biApartmentFloorId";
    public static final String CN_APARTMENT_FLOOR_NAME = "biApartmentFloorName";
    public static final String CN_APARTMENT_NAME = "biApartmentName";
    public static final String CN_APARTMENT_PROJECT_ID = "biApartmentProjectId";
    public static final String CN_APARTMENT_PROJECT_NAME = "biApartmentProjectName";
    public static final String CN_APARTMENT_REGION_ID = "biApartmentRegionId";
    public static final String CN_APARTMENT_REGION_NAME = "biApartmentRegionName";
    public static final String CN_APARTMENT_STREET_ID = "biApartmentStreetId";
    public static final String CN_APARTMENT_STREET_NAME = "biApartmentStreetName";
    /**
     * The unit keys drop "Apartment" from their literals: "biUnitId" and "biUnitName".
     */
    public static final String CN_APARTMENT_UNIT_ID = "biUnitId";
    public static final String CN_APARTMENT_UNIT_NAME = "biUnitName";
    public static final String CN_ACCOUNTABILITY_UNIT_ID = "biAccountabilityUnitId";
    public static final String CN_ACCOUNTABILITY_UNIT_NAME = "biAccountabilityUnitName";
    public static final String CN_HOUSE_RENOVATION = "biHouseRenovation";

    public static final String CN_DETAIL_ID = "biDetailId";
    public static final String CN_DETAIL_SUBMIT_USER_ID = "biDetailSubmitUserId";
    /**
     * CN_DETAIL_PROBLEM_ID holds "biProblemId", the same key as CN_PROBLEM_ID.
     */
    public static final String CN_DETAIL_PROBLEM_ID = "biProblemId";
    public static final String CN_DETAIL_SUBMIT_TIME = "biDetailSubmitTime";
    public static final String CN_DETAIL_STATUS = "biDetailStatus";
    public static final String CN_DETAIL_RECORD = "biDetailRecord";
    public static final String CN_DETAIL_SUBMIT_USER_NAME = "biDetailSubmitUserName";
    public static final String CN_DETAIL_SYNC = "biDetailSync";
    public static final String CN_DETAIL_CLOSE_STATUS = "detailCloseStatus";

    public static final String CN_ROOM_FLOOR ="roomFloor";
	
	public static final String CN_PROBLEM_REASON_ID = "biReasonId";//退回原因ID
    /**
     * 反馈工单内容
     */
    public static final String CN_REPLYCUSTOMERDEADATE = "replyCustomerDate";
    /**
     * The deadline key is "biReplyCustomerDeadLine", while CN_REPLYCUSTOMERDEADATE holds
     * "replyCustomerDate".
     */
    public static final String CN_REPLYCUSTOMERDEADLINE = "biReplyCustomerDeadLine";
    public static final String CN_REPLY_MSG = "replyMsg";
    public static final String CN_REPLY_REVIEW_STATUS = "replyReviewStatus";
    public static final String CN_REPLY_SUBMIT_DATE = "replySubmitDate";

    public static final String CN_PROBLEM_DELAY_REASON = "delayReason";//延期原因
    public static final String CN_PROBLEM_REASON = "reason";
    public static final String CN_PROBLEM_DELAY_NUMBER = "delayNumber";
    public static final String CN_PROBLEM_REPEAL_COUNT = "repealCount";
	public static final String CN_PROBLEM_REPEAT_COUNT = "repeatCount";  // 问题重复次数

    /**
     * PROFESSIONAL repeats CN_PROBLEM_TYPE_PROFESSIONAL's "professional".
     */
    public static final String PROFESSIONAL = "professional";  //专业
    public static final String CN_PROBLEM_ACCOUNTABILITY_UNIT_ID = "biProblemAccountabilityUnitId";  //问题归属组织机构
    public static final String CN_PROBLEM_STAGE = "problemStage";  //当前阶段

	/**
	 * CN_DEVICE_CODE shares "deviceCode" with E_DEVICE_CODE.
	 */
	public static final String CN_DEVICE_CODE = "deviceCode";
	public static final String CN_BUILDING_TYPE = "buildingType";
	public static final String CN_PROJECT_BEACON_ADDRESS= "projectBeaconAddress";
	public static final String CN_PROJECT_AREA_ID = "projectAreaId";

	/**
	 * Check-point keys start with "checkPoint", "checkPonit" or "checkPont", as the literals show.
	 * Each must be used exactly as written.
	 */
	public static final String CN_CHECKPOINT_RECORD_ID = "checkPointRecordId";
	public static final String CN_CHECKPOINT_ID = "checkPointId";
	public static final String CN_CHECKPOINT_SCAN_TIME = "checkPointScanTime";
	public static final String CN_CHECKPOINT_BEACON_ADDRESS = "checkPointBeaconAddress";
	public static final String CN_CHECKPOINT_LOCUS_DEVICE_ID = "checkPonitLocusDeviceId";
	public static final String CN_CHECKPOINT_LOCUS_DEVICE_TYPE = "checkPonitLocusDeviceType";
	public static final String CN_CHECKPOINT_LOCUS_TYPE = "checkPonitLocusType";
	public static final String CN_CHECKPOINT_PROJECT_ID = "checkPonitProjectId";
	public static final String CN_CHECKPOINT_SCAN_LATITUDE = "checkPontScanLatitude";
	public static final String CN_CHECKPOINT_SCAN_LONGITUDE = "checkPontScanLongitude";

	//巡检任务个性增加字段
	public static final String CN_CHECK_OBJECT_ID = "checkObjectId";

	/**
	 * "relationId" has no table prefix in its literal.
	 */
	public static final String CN_RELATION_ID = "relationId";

	public static final String EXTEND_INFO = "extendInfo";
	/**
	 * 抄表检查对象相关字段，表字段均不改动
	 */
	public static final String CN_CHECK_METER_PROJECT_ID = "projectId";
	/**
	 * CN_CHECK_METER_EQUIPMENT_ROOM_ID and CN_CHECK_METER_RECORD_ROOM_ID both hold "roomId", like
	 * CN_ROOM_ID and ROOM_ID. The floor and room name keys equal CN_FLOOR_NAME and CN_ROOM_NAME.
	 */
	public static final String CN_CHECK_METER_EQUIPMENT_METER_TYPE = "meterType";
	public static final String CN_CHECK_METER_EQUIPMENT_BUILDING_NAME = "buildingName";
	public static final String CN_CHECK_METER_EQUIPMENT_FLOOR_NAME = "floorName";
	public static final String CN_CHECK_METER_EQUIPMENT_ROOM_NAME = "roomName";
	public static final String CN_CHECK_METER_EQUIPMENT_CELL_NAME = "cellName";
	public static final String CN_CHECK_METER_EQUIPMENT_METER_CODE = "meterCode";
	public static final String CN_CHECK_METER_EQUIPMENT_FMCATEGORY = "fmCategory";
	public static final String CN_CHECK_METER_EQUIPMENT_ROOM_ID = "roomId";
	//基础表
	public static final String CN_CHECK_METER_EQUIPMENT_ROOM_DETAIL = "roomDetail";

	/**
	 * 抄表记录相关字段，表字段均不改动
	 */
	public static final String CN_CHECK_METER_RECORD_IS_UPLOAD = "isUpload";//是否已上传

	/**
	 * The meter-record flags use bare "isUpload" and "isDelete" literals.
	 */
	public static final String CN_CHECK_METER_RECORD_IS_DELETE = "isDelete";//是否已删除

	public static final String CN_CHECK_METER_RECORD_CREATOR = "creator";//抄表记录表_创建人

	public static final String CN_CHECK_METER_RECORD_CREATE_TIME = "createTime";
	
	/**
	 * "month", "monthReading" and "monthDosage" are three separate keys.
	 */
	public static final String CN_CHECK_METER_RECORD_MONTH = "month";

	public static final String CN_CHECK_METER_RECORD_MONTH_READING = "monthReading";

	public static final String CN_CHECK_METER_RECORD_READING_METER_ID = "readingMeterId";
	
	public static final String CN_CHECK_METER_RECORD_MONTH_DOSAGE = "monthDosage";
	public static final String CN_CHECK_METER_RECORD_ROOM_ID = "roomId";

	//按资产录入任务常量字段
	public static final String CN_DEVICE_NUMBER = "deviceNumber";
	
	//早联动
	public static final String CN_AREA_ID = "areaId";
	/**
	 * CN_AREA_ID and CN_AREA_NAME share literals with T_AREA_ID and T_AREA_NAME.
	 */
	public static final String CN_AREA_NAME = "areaName";
	public static final String CN_AREA_CODE = "areaCode";

	/**
	 * The parent and child device keys each pair an id with a name, plus a name-code key.
	 */
	public static final String CN_DEVICE_PARENT_ID = "deviceParentId";
	public static final String CN_DEVICE_PARENT_NAME = "deviceParentName";
	public static final String CN_DEVICE_CHILD_ID = "deviceChildId";
	public static final String CN_DEVICE_CHILD_NAME = "deviceChildName";
	public static final String CN_DEVICE_CHILD_NAME_CODE = "deviceChildNameCode";
	public static final String CN_DEVICE_NAME_CODE = "deviceNameCode";

	/**
	 * R_PERSON_HISTORY_TIME reuses the shared "historyTime" literal.
	 */
	public static final String R_PERSON_HISTORY_TIME = "historyTime";

	public static final String CN_EMERGENCY_DEGREE_ID = "emergencyDegreeId";
	public static final String CN_EMERGENCY_DEGREE_NAME = "emergencyDegreeName";
	public static final String CN_LOCATION_DETAIL = "locationDetail";

	/**
	 * "materialMoney" and "labourMoney" differ from MATERIAL_COST and LABOUR_COST.
	 */
	public static final String CN_MATERIAL_MONEY = "materialMoney";
	public static final String CN_LABOUR_MONEY= "labourMoney";

	public static final String CN_ASSERT_MAINTAIN_ID = "assertMaintainId";

	public static final String CN_ORDER_SOURCE_ID = "orderSourceId";
	
	/**
	 * "deviceName2" is a separate key from "deviceName".
	 */
	public static final String CN_DEVICE_NAME_2 = "deviceName2";
	public static final String CN_DETAIL_DEVICE_PART_ADDRESS = "devicePatrAddrIds";
	public static final String CN_DEVICE_LEVEL_NAME  = "deviceLevelName";
	public static final String CN_DEVICE_LEVEL_ID  = "deviceLevelId";
	/**
	 * "deviceLevelId2" is a separate key from "deviceLevelId".
	 */
	public static final String CN_DEVICE_LEVEL_ID_2  = "deviceLevelId2";
	public static final String CN_DEVICE_LEVEL_PARENT_ID = "deviceLevelParentId";
	public static final String CN_DEVICE_LEVEL_CODE  = "deviceLevelCode";
	
	//设备系统分类表字段
	public static String CN_DEVICE_SYSTEM_NAME = "deviceSystemName";
	/**
	 * These fields are static but not final, so they are not constant variables. Readers load the
	 * current value at run time instead of an inlined copy, they cannot be case labels in a String
	 * switch, and any code can assign them because they are public.
	 */
	public static String CN_DEVICE_SYSTEM_ID = "deviceSystemId";
	public static String CN_DEVICE_SYSTEM_CODE = "deviceSystemCode";
	public static final String CN_DEVICE_NAME = "deviceName";
	/**
	 * The dictionary-detail keys are also static without final and behave like the system fields
	 * above.
	 */
	public static String CN_DICT_DETAIL_TYPE = "detailType";
	public static String CN_DICT_DETAIL_NAME = "detailName";
	public static String CN_DICT_DETAIL_ID= "detailId";
	public static String CN_DICT_DETAIL_SORT = "detailSort";
	public static String CN_DICT_DETAIL_DESC = "detailDesc";
	public static String CN_DICT_DETAIL_CODE = "detailCode";

	//机房类表字段
	public static String CN_ENGINE_ROOM_ID = "engineRoomeId";
	/**
	 * The engine-room fields are static without final, so their values are read at run time. The
	 * literals use "engineRoome" except the code key, which is "engineRoomCode", and the system id
	 * key, which is the bare "systemId".
	 */
	public static String CN_ENGINE_ROOM_NAME = "engineRoomeName";
	public static String CN_ENGINE_ROOM_PROJECT_ID = "engineRoomeProjectId";
	public static String CN_ENGINE_ROOM_SYSTEM_ID = "systemId";
	public static String CN_ENGINE_ROOM_CODE = "engineRoomCode";
	
	//用户岗位表字段
	public static String PD_ID = "postDetailId";
	/**
	 * PD_ID and PD_DESC are static without final, and hold "postDetailId" and "postDetailName".
	 */
	public static String PD_DESC = "postDetailName";

	public static final String CN_ROOM_PART_NAME = "roomPartName";
	public static final String CN_ROOM_PART_ID = "roomPartId";
	
	/**
	 * CN_STATUS shares "status" with CN_ATTACHMENTS_STATUS.
	 */
	public static final String CN_STATUS = "status";
	public static final String CN_DELETE_FLAG = "deleteFlag";
	public static final String CN_OPER_BEHAVIOR = "operBehavior";
	/**
	 * The key is "extemdsColumn" exactly, and it differs from EXTEND_COLUM and DT_EXTENDED_COL.
	 */
	public static final String CN_EXTENDS_COLUMN = "extemdsColumn";
	public static final String CN_SERVICE_DESC = "serviceDesc";

	public static final String CN_PARTROL_ADDRESS_ID = "partrolAddressId";
	/**
	 * The time-change keys hold a before and an after time, plus a sync key and a user key.
	 */
	public static final String CN_TIME_CHANGE_RECORD_SYNC = "timeChangeRecordSync";
	public static final String CN_TIME_CHANGE_RECORD_USER_ID = "timeChangeRecordUserId";
	public static final String CN_TIME_CHANGE_RECORD_BEFORE_TIME = "timeChangeRecordBeforeTime";
	public static final String CN_TIME_CHANGE_RECORD_AFTER_TIME = "timeChangeRecordAfterTime";
    /**
     * "relativeDeviceCode" differs from CN_DEVICE_CODE.
     */
    public static final String CN_RELATIVE_DEVICE_CODE = "relativeDeviceCode";

    public static final String CN_APARTMENT_BUILDING_ID = "biApartmentBuildingId";

    /**
     * "checkObjectQPIIds" uses upper case "QPI", as CN_MISSION_QPI_IDS does.
     */
    public static final String CN_CHECK_OBJECT_QPIIDS = "checkObjectQPIIds";

    //客管家工单中间状态
	public static final String CN_COMPANY_TASK_ID = "companyTaskId";
	/**
	 * The company-task keys start with "companyTask", and CN_TASK_COMPANY_TASK_ID
	 * ("taskCompanyTaskId") is a separate key.
	 */
	public static final String CN_COMPANY_TASK_TITLE = "companyTaskTitle";
	public static final String CN_COMPANY_TASK_CONTENT = "companyTaskContent";
	public static final String CN_COMPANY_TASK_START_DATE = "companyTaskStartDate";
	public static final String CN_COMPANY_TASK_END_DATE = "companyTaskEndDate";
	public static final String CN_COMPANY_TASK_STATUS = "companyTaskStatus";
	public static final String CN_COMPANY_TASK_CURRENT_USER_ID = "companyTaskCurrentUserId";
	public static final String CN_COMPANY_TASK_USER_ID = "companyTaskUserId";
	/**
	 * Four numbered backup keys exist, 1 to 4. The check-object group has only three and the
	 * mission groups have four each.
	 */
	public static final String CN_COMPANY_TASK_BACKUP_1 = "companyTaskBackup1";
	public static final String CN_COMPANY_TASK_BACKUP_2 = "companyTaskBackup2";
	public static final String CN_COMPANY_TASK_BACKUP_3 = "companyTaskBackup3";
	public static final String CN_COMPANY_TASK_BACKUP_4 = "companyTaskBackup4";

	/**
	 * CN_CHECK_OBJECT_ID ("checkObjectId") is declared earlier, apart from these keys.
	 */
	public static final String CN_CHECK_OBJECT_NAME = "checkObjectName";
	public static final String CN_CHECK_OBJECT_ADDRESS_IDS = "checkObjectAddressIds";
	public static final String CN_CHECK_OBJECT_BACKUP1 = "checkObjectBackup1";
	public static final String CN_CHECK_OBJECT_BACKUP2 = "checkObjectBackup2";
	public static final String CN_CHECK_OBJECT_BACKUP3 = "checkObjectBackup3";

	/**
	 * "otherBuilders" is separate from CN_BUILDER_ID and CN_BUILDER_NAME.
	 */
	public static final String CN_OTHER_BUILDERS = "otherBuilders";
	public static final String CN_ROOM_ORIENTATION = "roomOrientation";
	public static final String CN_HOUSE_TYPE_ID = "houseTypeId";
	public static final String CN_HOUSE_TYPE_IMAGE_ID = "houseTypeImageId";

	public static final String CN_REPAIR_PRICE = "repairPrice";

	/**
	 * The mission user-account key is "missionUserAccount", while CN_MISSION_DETAIL_USER_ACCOUNT
	 * holds "missionDetailUserAccount".
	 */
	public static final String CN_MISSION_USER_ACCOUNT = "missionUserAccount";

	//任务
	public static final String CN_MISSION_ID = "missionId";
	/**
	 * CN_MISSION_SUBMIT_TIME and CN_MISSION_DETAIL_SUBMITTIME are distinct keys.
	 */
	public static final String CN_MISSION_TITLE = "missionTitle";
	public static final String CN_MISSION_CONTENT = "missionContent";
	public static final String CN_MISSION_STATUS = "missionStatus";
	public static final String CN_MISSION_START_DATE = "missionStartDate";
	public static final String CN_MISSION_END_DATE = "missionEndDate";
	public static final String CN_MISSION_SUBMIT_TIME = "missionSubmitTime";
	//任务来源
	public static final String CN_MISSION_SOURCE_ID = "missionSourceId";
	public static final String CN_MISSION_SOURCE_NAME = "missionSourceName";
	//责任人
	public static final String CN_MISSION_DETAIL_FOLLOW_UP_USER_ID = "followUpUserId";
	/**
	 * CN_MISSION_DETAIL_FOLLOW_UP_USER_ID, declared above, holds the bare "followUpUserId", while
	 * its name partner here holds "missionDetailFollowupUserName".
	 */
	public static final String CN_MISSION_DETAIL_FOLLOW_UP_USER_NAME = "missionDetailFollowupUserName";
	public static final String CN_MISSION_DETAIL_USER_ACCOUNT = "missionDetailUserAccount";
	//当前处理人
	public static final String CN_MISSION_OWNER_ID = "missionOwnerId";
    //当前操作人
	public static final String CN_MISSION_CURRNTUSER_ID = "missionCurrentUserId";
	
	//任务详情
	public static final String CN_MISSION_DETAIL_ID = "missionDetailId";
	public static final String CN_MISSION_DETAIL_DEADLINE = "missionDetailDeadline";
	public static final String CN_MISSION_DETAIL_SYN_STATUS = "missionDetailSynStatus";
	/**
	 * The literal reads "missionDetailsStatus", with an "s" after Detail, and must be used as
	 * written.
	 */
	public static final String CN_MISSION_DETAIL_STATUS = "missionDetailsStatus";
	public static final String CN_MISSION_DETAIL_RECORE = "missionDetailRecord";
	public static final String CN_MISSION_DETAIL_CONCLUSION = "missionDetailConclusion";
	public static final String CN_MISSION_DETAIL_SUBMITTIME = "missionDetailSubmitTime";
	public static final String CN_MISSION_DETAIL_CHECKER_USER_ID = "missionDetailCheckerUserId";
	public static final String CN_MISSION_DETAIL_CHECKER_USER_NAME = "missionDetailCheckerUserName";
	public static final String CN_MISSION_DETAIL_PUNISH_NAME = "missionDetailPunishName";
	public static final String CN_MISSION_DETAIL_PUNISH_SCORE = "missionDetailPunishScore";
	public static final String CN_MISSION_DETAIL_CHECK_TYPE = "missionDetailCheckType";
	
	/**
	 * "missionSynStatus" and CN_MISSION_DETAIL_SYN_STATUS are separate sync keys.
	 */
	public static final String CN_MISSION_SYN_STATUS = "missionSynStatus";
	public static final String CN_MISSION_DETAIL_SUGGESTION = "missionDetailSuggestion";

	public static final String CN_MISSION_QPI_IDS = "missionQPIIds";
	public static final String CN_MISSION_QPI_CODES = "missionQPICodes";

	/**
	 * The detail backups are separate from the mission backups below, which use "missionBackup"
	 * literals.
	 */
	public static final String CN_MISSION_DETAIL_BACKUP_1 = "missionDetailBackup1";
	public static final String CN_MISSION_DETAIL_BACKUP_2 = "missionDetailBackup2";
	public static final String CN_MISSION_DETAIL_BACKUP_3 = "missionDetailBackup3";
	public static final String CN_MISSION_DETAIL_BACKUP_4 = "missionDetailBackup4";
	
	public static final String CN_MISSION_DETAIL_ATTACHMENT = "missionDetailAttachments";
	
	public static final String CN_MISSION_BACKUP_1 = "missionBackup1";
	public static final String CN_MISSION_BACKUP_2 = "missionBackup2";
	public static final String CN_MISSION_BACKUP_3 = "missionBackup3";
	public static final String CN_MISSION_BACKUP_4 = "missionBackup4";
	
	/**
	 * The close-reason keys start with "closeReason", so they do not collide with
	 * CN_PROBLEM_REASON ("reason").
	 */
	public static final String CLOSE_REASON_ID = "closeReasonId";
	public static final String CLOSE_REASON_CODE = "closeReasonCode";
	public static final String CLOSE_REASON_NAME = "closeReasonName";
	public static final String CLOSE_REASON_STATE = "closeReasonState";
	/**
	 * "isPriorTask" reverses the word order of the constant's name.
	 */
	public static final String CN_IS_TASK_PRIOR = "isPriorTask";
	
	/**
	 * The literals start with "lacMateral".
	 */
	public static final String LAC_MATERIAL_ID  = "lacMateralId";
	public static final String LAC_MATERIAL_NAME  = "lacMateralName";

	//巡检任务增加字段添加到巡检记录表
	public static final String IS_CHECK_SERVER = "isCheckServer";
	/**
	 * CN_PROBLEM_PUBLIC_AREA_FLAG holds "biProblemPublicAreaFlag", while the complaint and
	 * maintain flags hold bare literals.
	 */
	public static final String CN_REFUSE_STAFF_FLAG = "refuseStaffFlag";
	public static final String CN_REFUSE_CJS_FLAG = "refuseCJSFlag";
	public static final String CN_PROBLEM_COMPLAINT_FLAG = "complaintFlag";
	public static final String CN_PROBLEM_MAINTAIN_FLAG = "maintainFlag";
	public static final String CN_PROBLEM_PUBLIC_AREA_FLAG = "biProblemPublicAreaFlag";

	/**
	 * The permission keys are bare words: "orders", "code", "id", "name" and "parentId".
	 * "parentId" is shared with several other constants.
	 */
	public static final String CN_USERS_IS_MANAGER = "isManager";//是否是项目经理
	public static final String CN_PERMISSION_ORDER = "orders";
	public static final String CN_PERMISSION_CODE = "code";
	public static final String CN_PERMISSION_ID = "id";
	public static final String CN_PERMISSION_NAME = "name";
	public static final String CN_PERMISSION_PARENT_ID = "parentId";

    /**
     * This key belongs with the leave request keys declared earlier.
     */
    public static final String CN_LEAVE_REQUEST_TYPE_STATE = "leaveRequestTypeState";

	/**
	 * The reject-reason keys are distinct from the close-reason keys.
	 */
	public static final String REJECT_REASON_ID = "rejectReasonId";
	public static final String REJECT_REASON_NAME= "rejectReasonName";


	//设置在列表显示加急状态
	public static final String TASK_DESC = "taskDesc";
	public static final String TASK_NATURE = "taskNature";

	/**
	 * "taskCategory" differs from CN_TASK_CATEGORY ("category").
	 */
	public static final String TASK_CATEGORY = "taskCategory";

	//  根据部门id查询相关人员信息 用于运维首页接收状态接管
	public static final String DUTY_NAME = "duty_name";

	/**
	 * This block is ordered alphabetically by constant name, so insert new names in order to keep
	 * lookup by name simple. Several entries repeat literals from earlier groups.
	 */
	public static final String ACCESS_DATE = "accessDate";
	public static final String ADDRESS = "address";
	public static final String ANDROID_VERSION = "androidVersion";
	public static final String APPOINTMENT_DATE = "appointmentDate";
	public static final String APPOINTMENT_MODE = "appointmentMode";
	/**
	 * APPOINT_TIME and CN_APPOINT_TIME both hold "appointTime".
	 */
	public static final String APPOINT_TIME = "appointTime";
	public static final String APP_VERSION = "appVersion";
	public static final String AUDIT_CONTENT = "auditContent";
	public static final String AUDIT_STATE = "auditState";
	public static final String AUDIT_SYNC_STATUS = "auditSyncStatus";
	public static final String AUDIT_USER = "auditUser";
	/**
	 * BUILDING_ID and CN_BUILDING_ID both hold "buildingId".
	 */
	public static final String BUILDING_ID = "buildingId";
	public static final String BUILD_LOCATION = "buildLocation";
	public static final String CAN_ORDER = "canOrder";
	public static final String CATEGORY_ID = "categoryId";
	public static final String CATEGORY_NAME = "categoryName";
	public static final String CATE_ID = "cateId";
	public static final String CATE_NAME = "cateName";
	public static final String CATE_NUMBER = "cateNumber";
	public static final String CATE_PARENT_ID = "cateParentId";
	public static final String CERTIFICATE = "certificate";
	/**
	 * CN_APPOINT_TIME repeats APPOINT_TIME's literal.
	 */
	public static final String CN_APPOINT_TIME = "appointTime";
	public static final String CN_BLOCK_ID = "blockId";
	public static final String CN_BLOCK_NAME = "blockName";
	public static final String CN_BRAND_ID = "brandId";
	public static final String CN_BRAND_NAME = "brandName";
	public static final String CN_BUILDING_ID = "buildingId";
	public static final String CN_COMPOUND_ID = "compoundId";
	public static final String CN_COMPOUND_NAME = "compoundName";
	/**
	 * CN_CONTACT_NAME and CN_CONTACT_PHONE are lower-case-led. The capital-led keys declared
	 * earlier are separate unless a store ignores case.
	 */
	public static final String CN_CONTACT_NAME = "contactName";
	public static final String CN_CONTACT_PHONE = "contactPhone";
	public static final String CN_CONTENT = "content";
	public static final String CN_DESCRIPTION = "description";
	public static final String CN_DEVICE_ADDRESS_ID = "deviceAddressId";
	public static final String CN_DEVICE_CONSTRUCTION_CONTRACTOR = "deviceConstructionContrator";
	public static final String CN_DEVICE_CONTACT_PERSON = "deviceContactPerson";
	public static final String CN_DEVICE_CONTACT_PERSON_PHONE_NUMBER = "deviceContactPersonPhoneNumber";
	public static final String CN_DEVICE_DESCRIPTION = "deviceDescription";
	public static final String CN_DEVICE_EXPIRATION_TIME = "deviceExpirationTime";
	public static final String CN_DEVICE_INSTALLATION_TIME = "deviceInstallationTimes";
	public static final String CN_DEVICE_LOCATION = "deviceLocation";
	public static final String CN_DUTY_LOCATION_ID = "dutyLocationId";
	public static final String CN_DUTY_LOCATION_NAME = "dutyLocationName";
	public static final String CN_END_TIME = "endTime";
	public static final String CN_FLOOR_ID = "floorId";
	public static final String CN_FLOOR_NAME = "floorName";
	public static final String CN_FOLLOW_USER_ACCOUNT = "followUserAccount";
	public static final String CN_FOLLOW_USER_ID = "followUserId";
	public static final String CN_FOLLOW_USER_NAME = "followUserName";
	public static final String CN_FULL_DESC = "fullDesc";
	public static final String CN_IS_END = "isEnd";
	public static final String CN_LAST_SCAN_TIME = "lastScanTime";
	public static final String CN_LATITUDE = "latitude";
	public static final String CN_LOCATION_ID = "locationId";
	public static final String CN_LOCATION_NAME = "locationName";
	public static final String CN_LONGITUDE = "longitude";
	public static final String CN_MAN_HOUR = "manHour";
	/**
	 * The ori-user keys start with "bi", as do the owner name and phone keys below.
	 */
	public static final String CN_ORI_USER_ACCOUNT = "biOriUserAccount";
	public static final String CN_ORI_USER_ID = "biOriUserId";
	public static final String CN_ORI_USER_NAME = "biOriUserName";
	public static final String CN_OWNERINFOR = "ownerInfor";
	/**
	 * CN_OWNER_USER_ID holds "ownerInforid", not "ownerId".
	 */
	public static final String CN_OWNER_USER_ID = "ownerInforid";
	public static final String CN_OWNER_USER_NAME = "biOwnerUserName";
	public static final String CN_OWNER_USER_PHONE = "biOwnerUserPhone";
	public static final String CN_PARENT_ID = "parentId";
	public static final String CN_PAY_TYPE = "payType";
	public static final String CN_QUESTIONTYPE = "questionType";
	public static final String CN_QUES_TASK_CODE = "quesTaskCode";
	public static final String CN_ROOM_ID = "roomId";
	public static final String CN_ROOM_NAME = "roomName";
	public static final String CN_ROOM_STATUS = "roomStatus";
	public static final String CN_ROOM_TYPE_ID = "roomTypeId";
	public static final String CN_ROOM_TYPE_NAME = "roomTypeName";
	public static final String CN_START_TIME = "startTime";
	/**
	 * "sync" is a bare key, distinct from the group-specific sync keys such as CN_PROBLEM_SYNC.
	 */
	public static final String CN_SYNC = "sync";
	public static final String COMMENT = "comment";
	public static final String CRASH_INFO = "crashInfo";
	public static final String CRASH_TIME = "crashTime";
	public static final String CURR_ID = "currId";
	public static final String CURR_NAME = "currName";
	public static final String CURR_USER_ID = "currUserId";
	public static final String DEPART_ID = "departId";
	public static final String DEPART_NAME = "departName";
	public static final String DEVICE_DESC = "deviceDesc";
	public static final String DEVICE_ID = "deviceId";
	public static final String DEVICE_INFO = "deviceInfo";
	public static final String DEVICE_RULE_ID = "deviceRuleId";
	/**
	 * The stored key is "fmDeviceTypeName".
	 */
	public static final String DEVICE_TYPE_NAME = "fmDeviceTypeName";
	public static final String DMS_RULE_ID = "dmsRuleId";
	public static final String DMS_RULE_NAME = "dmsRuleName";
	public static final String DO_HAS_ATTACH_UPLOAD = "doHasAttachUpload";
	public static final String DO_HAS_RECORD_UPLOAD = "doHasRecordUpload";
	public static final String FIRST_CATE_ID = "firstCateId";
	public static final String FULL_END_DATE = "fullEndDate";
	public static final String FULL_START_DATE = "fullStartDate";
	public static final String MANAGER_USER_ID = "managerUserId";
	public static final String MANAGER_USER_NAME = "managerUserName";
	/**
	 * MAN_HOUR repeats CN_MAN_HOUR's "manHour", while WORK_HOUR holds "workHour".
	 */
	public static final String MAN_HOUR = "manHour";
	public static final String MODEL = "model";
	public static final String MODIFY_TIME = "modifyTime";
	public static final String MORE_CATE_IDS = "moreCateIds";
	public static final String OPERATION_ID = "operationId";
	public static final String OPERATION_NAME = "operationName";
	public static final String OPER_NAME = "operName";
	public static final String ORDER_FROM_TYPE = "orderFromType";
	public static final String ORDER_SOURCE = "orderSource";
	/**
	 * RA_BUILDDETAIL_ID and RI_BUILD_ID both hold "buildingDetailId".
	 */
	public static final String RA_BUILDDETAIL_ID = "buildingDetailId";
	/**
	 * "devicePartrolId" and RI_PATROL_ID's "devicePatrolId" differ by one letter, so they are
	 * separate keys.
	 */
	public static final String RA_PARTROL_ID = "devicePartrolId";
	public static final String RA_PARTROL_LOCATION = "devicePatrolLocation";
	public static final String RA_PARTROL_LOCATION_LAST_SCAN_TIME = "checkPointLastScanTime";
	public static final String RA_PARTROL_LOCATION_LATITUDE = "latitude";
	public static final String RA_PARTROL_LOCATION_LONGITUDE = "longitude";
	public static final String RA_PARTROL_NAME = "devicePartrolName";
	public static final String RECEIPT_STATE = "receiptState";
	/**
	 * "relay_from_audit" is snake case, unlike RELAY_TIME and the other relay keys.
	 */
	public static final String RELAY_FROM_AUDIT = "relay_from_audit";
	public static final String RELAY_TIME = "relayTime";
	public static final String RELAY_USER_ID = "relayUserId";
	public static final String RELAY_USER_NAME = "relayUserName";
	public static final String REMARK = "remark";
	/**
	 * RI_DEVICE_ID, RI_POINT_ID and RI_PROJECT_ID reuse "deviceId", "checkPointId" and
	 * "projectId".
	 */
	public static final String RI_BUILD_ID = "buildingDetailId";
	public static final String RI_DEVICE_ID = "deviceId";
	public static final String RI_PATROL_ID = "devicePatrolId";
	public static final String RI_POINT_ID = "checkPointId";
	public static final String RI_PROJECT_ID = "projectId";
	public static final String RI_ROUTE_ID = "patrolRouteId";
	public static final String RI_RULE_ID = "guardTourThemeId";
	public static final String RI_SUBMIT_TIME = "submitTime";
	public static final String RI_USER_ID = "userId";
	public static final String ROOM_ID = "roomId";
	public static final String ROOM_NAME = "roomName";
	public static final String SECOND_CATE_ID = "secondCateId";
	public static final String SECOND_CATE_NAME = "secondCateName";
	/**
	 * This field is static without final, so its value is read at run time, not inlined, and
	 * public code can reassign it.
	 */
	public static String SETTING_TASK_SOURCE = "postRecordppointment";
	public static final String SHORT_IDS = "shortIds";
	public static final String SOUR_ID = "sourId";
	public static final String SOUR_NAME = "sourName";
	public static final String STATE = "state";
	/**
	 * "submitDate" differs from the many "submitTime" keys.
	 */
	public static final String SUBMITE_DATE = "submitDate";
	public static final String SUBMITTER_ID = "submitterId";
	public static final String SUBMITTER_NAME = "submitterName";
	public static final String SUPPORT_CATEGORY = "supportCategory";
	public static final String SUPPORT_CATEGORYS = "supportCategorys";
	public static final String THIRD_CATE_ID = "thirdCateId";
	public static final String THIRD_CATE_NAME = "thirdCateName";
	public static final String WORK_HOUR = "workHour";

}
