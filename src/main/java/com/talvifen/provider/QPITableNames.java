/*
 * Holds, as string constants, the file name of one database and the names of many of its tables,
 * with two trigger names among them, so other classes can refer to them by constant rather than by
 * typing the text. There are no methods and no state that changes. Constants are grouped by
 * feature area, though several groups carry no heading. Because each value is a string literal
 * assigned to a static final field, Java inlines it at compile time into any class that reads it.
 */
package com.talvifen.provider;

/**
 * A renamed value only reaches classes that are recompiled against this one, so after changing a
 * value, rebuild everything that uses it. Every member is public, static, final and a String, and
 * nothing here checks that two constants hold different values, so that must be checked by hand
 * when one is added.
 */
public class QPITableNames {

    /**
     * This is the only constant naming a file (it ends in .db) rather than a table or trigger.
     */
    public final static String DATABASE_NAME = "qpiDB.db";
    public final static String LEAVE_REQUEST_TABLE_NAME = "leave_request_table";  //请假申请
    public final static String LEAVE_REQUEST_TYPE_TABLE_NAME = "leave_request_type_table";  //请假类型
    public final static String TASK_TABLE_NAME = "qpi_task";
    public final static String SERVICE_TABLE_NAME = "qpi_service";
    public final static String MISSION_TABLE_NAME = "qpi_mission";
    public final static String MISSION_DETAIL_TABLE_NAME = "qpi_mission_detail";
    public final static String DETAIL_TABLE_NAME = "qpi_detail";
    public final static String CATE_TABLE_NAME = "qpi_cate";
    public final static String CATE_PROJECT_TABLE_NAME = "qpi_cate_project";
    public final static String DEPART_TABLE_NAME = "qpi_depart";
    public final static String AREA_TABLE_NAME = "qpi_area";
    /**
     * USER_TABLE_NAME and USERS_TABLE_NAME, the next line, differ by a single letter in both the
     * constant and its value, "qpi_user" against "qpi_users", and name two separate tables.
     */
    public final static String USER_TABLE_NAME = "qpi_user";
    public final static String USERS_TABLE_NAME = "qpi_users";
    public final static String COMPANY_TASK_TABLE_NAME = "company_task";
    public final static String POSITION_TABLE_NAME = "position_table";
    public final static String PROJECT_TABLE_NAME = "project_table";
    public final static String ATTACHMENTS_TABLE_NAME = "qpi_attachments";
    public final static String REPAIR_ORDER_TABLE_NAME = "qpi_repair_order";
    public final static String REPAIR_RECORD_TABLE_NAME = "qpi_repair_record";
    public final static String PROBLEM_TYPE_TABLE_NAME = "problem_type_table";
    public final static String CRASH_TABLE_NAME = "crash_table";
    public final static String CITY_TABLE_NAME = "qpi_city";
    public final static String SATISFACTION_TABLE_NAME = "qpi_satisfaction";
    public final static String SIGN_TABLE_NAME = "qpi_sign";
    public final static String SIGN_AREA_TABLE_NAME = "sign_area";
    public final static String KNOWLEDGE_BASE_TABLE_NAME = "knowledge_base";
    public final static String PERMISSION_TABLE_NAME = "permission_table";
    public final static String ACTION_TABLE_NAME = "qpi_action";
    public final static String FAULT_CODE_TABLE_NAME = "fault_code";

    // 巡检
    public final static String FEEDBACK_ORDER_TABLE_NAME = "feedback_order";
    /**
     * Declared under the 巡检 heading with the patrol and inspect tables, though its value starts
     * with "feedback_".
     */
    public final static String FEEDBACK_RECORD_TABLE_NAME = "feedback_record";
    public final static String FEEDBACK_USERS_TABLE_NAME = "feedback_users";
    public final static String VERSION_INFO_OF_FEEDBACK_TABLE = "version_info_of_feedback";
    /**
     * Unlike its neighbours, the constant name has no TABLE suffix, yet its value follows the
     * "qpi_" table pattern.
     */
    public final static String PATROL_PERSON = "qpi_patrol";
    public final static String PATROL_TASK_TABLE = "patrol_task";
    public final static String PATROL_RECORD_TABLE = "patrol_record";
    public final static String INSPECT_ROAD_TABLE = "inspect_road";
    public final static String COLLEAGUE_TABLE_NAME = "qpi_colleague";
    public final static String QPI_LIST_TABLE_NAME = "qpi_list";
    public final static String EMERGENCY_DEGREE_TABLE_NAME = "qpi_emergency_degree";
    public final static String INSPECT_TASK_TABLE = "inspect_task";
    public final static String INSPECT_RECORD_TABLE = "inspect_record";
    public final static String INSPECT_STANDARD_TABLE = "inspect_standard";
    /**
     * The value "project_version" has no "inspect" prefix and differs from QPI_VERSION_TABLE_NAME
     * on the next line, "qpi_version".
     */
    public final static String INSPECT_PROJECT_VERSION_TABLE = "project_version";
    public final static String QPI_VERSION_TABLE_NAME = "qpi_version";
    /**
     * Its value, "qpi_engine_room", is a different table from MACHINE_ROOM_TABLE_NAME further
     * down, "machine_room".
     */
    public final static String QPI_ENGINE_ROOM_TABLE_NAME = "qpi_engine_room";
    public final static String QPI_CHECK_METER_EQUIPMENT_TABLE_NAME = "qpi_check_meter_equipment";
    public final static String QPI_CHECK_METER_RECORD_TABLE_NAME = "qpi_check_meter_record";
    public final static String QPI_DUTY_LOCATION_INFO_TABLE_NAME = "qpi_duty_location";
    public final static String POST_DETAIL_NAME = "post_detail";
    public final static String COMMUNITY_NOTICE_TABLE_NAME = "qpi_community_notice";

    // 设备管理
    public final static String ASSERTS_TABLE = "asserts_table";
    public final static String DEVICE_TABLE = "device_table";
    public final static String BUILDING_TABLE = "building_table";
    public final static String LOCATION_TABLE = "location_table";
    public final static String FIX_TASK_TABLE = "fix_task";
    public final static String FIX_TASK_SOURCE_TABLE = "fix_task_source";
    public final static String INVENTORY_CATE_TABLE = "inventory_cate";
    /**
     * The value is "store_table", not a form of "store_house", so a search for the value must use
     * that spelling.
     */
    public final static String STORE_HOUSE_TABLE = "store_table";

    // check module
    public final static String SYS_SETTING_TABLE_NAME = "sysSettingTable";
    public final static String USER_CONDITION_TABLE_NATE = "qpi_user_condition";
    public final static String USER_RECENT_TABLE_NATE = "qpi_user_recent";
    public final static String QPI_SUB_STANDARD_TABLE_NAME = "qpi_subStandard";
    /**
     * From here values switch to camelCase, such as "checkObjectTable", while most other values
     * use snake_case, so copy each value exactly rather than following a naming pattern.
     */
    public final static String CHECK_OBJECT_TABLE = "checkObjectTable";
    public final static String USER_ACTION_TABLE = "userActionTable";
    public final static String CHECK_POINT_SCAN_TABLE = "checkPointScanTable";
    public final static String CLOSE_TASK_REASON_TABLE = "closeTaskReasonTable";
    /**
     * The bi_ group keeps its prefix in both constant and value, so for example
     * "bi_emergencyDegree" is separate from "qpi_emergency_degree".
     */
    public final static String BI_PROBLEM_TABLE_NAME = "bi_problem";
    public final static String BI_PROBLEM_TYPE_TABLE_NAME = "bi_problemType";
    public final static String BI_EMERGENCY_DEGREE_TABLE_NAME = "bi_emergencyDegree";
    public final static String BI_PROJECT_CONFIG_TABLE_NAME = "bi_projectConfig";
    public final static String BI_DETAIL_TABLE_NAME = "bi_problem_detail";
    public final static String BI_APARTMENT_TABLE_NAME = "bi_apartment";
    public final static String SIGN_TYPE_TABLE_NAME = "sign_type";
    public final static String COMPANY_STANDARD_TABLE_NAME = "company_standard_table";
    /**
     * This constant and the next hold trigger names, not table names, and each has its own value.
     */
    public final static String TASK_TRIGGER_NAME = "qpi_task_deleted";// 时间戳记录表删除条目触发器名字
    public final static String TASK_DETAIL_TRIGGER_NAME = "qpi_task_detail_deleted";// 时间戳记录表删除条目触发器名字
    public final static String DEFINITION_TABLE_NAME = "qpi_definition";

    // equip
    public final static String EQUIP_ROUTE_INFO_TABLE = "equiproute_infor";
    public final static String RELATIVE_DEVICE_TABLE = "relative_device";
    public final static String QPI_ROUTE_ADDRESS_INFO_TABLE = "routeaddr_infor";
    public final static String QPI_DEVICE_SYSTEM_TABLE = "qpi_device_system";
    public final static String EQUIPADDR_RULEINFOR_TABLE = "equipaddr_ruleinfor";
    public final static String EQUIP_STATE_INFOR_TABLE = "equipstate_infor";
    public final static String EQUIPMENT_INFOR_TABLE = "equipment_infor";
    public final static String EQUIPMENT_RECORD_TABLE = "equipment_record";
    public final static String EQUIPMENT_TASK_TABLE = "equipment_task";

    // inventory
    public static final String INVENTORY_GOOD_TABLE = "inventory_good";
    public static final String PROJECT_GOOD_TABLE = "project_good";
    /**
     * The value is "good_order" without a "store" part, so the constant name and its value do not
     * match.
     */
    public static final String STORE_GOOD_ORDER_TABLE = "good_order";

    public final static String BRAND_TABLE_NAME = "qpi_brand";
    public final static String DEVICE_LEVEL_TABLE_NAME = "qpi_device_level";
    public final static String DEVICE_MODEL_TABLE_NAME = "qpi_device_model";
    public final static String MACHINE_ROOM_TABLE_NAME = "machine_room";
    /**
     * Its value begins with "fix_task", as do "fix_task" and "fix_task_source" declared near the
     * top.
     */
    public final static String FIX_TASK_DETAIL_TABLE = "fix_task_detail";
    public final static String FIX_SERVICE_TYPE_TABLE = "fix_service_type";
    // 延时表
    public static final String TIME_CHANGE_RECORD_TABLE = "time_change_record_table";
}
