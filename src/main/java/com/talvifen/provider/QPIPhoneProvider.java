package com.talvifen.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The QPI modules' local store: database qpiDB.db with the schema of QPITableCreationScript,
 * published under the authority com.talvifen.equipment.provider.qpiprovider.phone.
 *
 * Each *_URI names one table, or one of these:
 * <ul>
 * <li>*_URI_ID: one row of a table, the row's _id appended (ContentUris.withAppendedId).</li>
 * <li>*_DISTINCT_URI: SELECT DISTINCT over the table or join.</li>
 * <li>joins named after their tables (TASK_INFO_URI, REPAIR_ORDER_AND_DEFINITION_URI, ...): the
 * first table's columns and the other tables' remaining columns, as one table under the first
 * table's name, so callers may name a column plain or with any of the joined tables' names.
 * Writes to a join go to its first table.</li>
 * <li>the equipment, inspection and store join URIs: the caller builds the table expression
 * (tables, aliases, joins) itself and passes it as the only selection argument.</li>
 * <li>TASK_ATTACHMENTS_UPDATE_URL: an update of qpi_attachments whose SET clause is the only
 * selection argument.</li>
 * </ul>
 * Selections are wrapped as WHERE (selection), as SQLiteQueryBuilder does.
 */
public class QPIPhoneProvider extends ContentProvider {

    /**
     * Every URI below and every matcher path is registered under this authority, so a URI with any
     * other authority gets no match and entryOf throws.
     */
    public static final String AUTHORITY = "com.talvifen.equipment.provider.qpiprovider.phone";
    /**
     * Ends in a slash, so CONTENT + "task" gives a URI whose path is /task, which add() turns into
     * the matcher path task.
     */
    private static final String CONTENT = "content://" + AUTHORITY + "/";
    /**
     * Handed to QPIDatabaseHelper; raising it makes SQLiteOpenHelper call onUpgrade on files
     * created under the lower number.
     */
    public static final int DATABASE_VERSION = 1;

    /**
     * Each URI's path is only its matcher key; the table it reaches is set in the static block and
     * can differ from the path, e.g. action reaches qpi_action.
     */
    public static final Uri ACTION_URI = Uri.parse(CONTENT + "action");
    public static final Uri AREA_URI = Uri.parse(CONTENT + "area");
    public static final Uri ASSERT_TABLE_URI = Uri.parse(CONTENT + "assert_table");
    public static final Uri BI_APARTMENT_URI = Uri.parse(CONTENT + "bi_apartment");
    public static final Uri BI_DETAIL_URI = Uri.parse(CONTENT + "bi_detail");
    public static final Uri BI_EMERGENCY_DEGREE_URI = Uri.parse(CONTENT + "bi_emergency_degree");
    public static final Uri BI_PROBLEM_TYPE_URI = Uri.parse(CONTENT + "bi_problem_type");
    public static final Uri BI_PROBLEM_URI = Uri.parse(CONTENT + "bi_problem");
    public static final Uri BI_PROJECT_CONFIG_URI = Uri.parse(CONTENT + "bi_project_config");
    public static final Uri BRAND_URI = Uri.parse(CONTENT + "brand");
    public static final Uri BUILDING_URI = Uri.parse(CONTENT + "building");
    public static final Uri CATE_URI = Uri.parse(CONTENT + "cate");
    public static final Uri CHECK_OBJECT_URI = Uri.parse(CONTENT + "check_object");
    public static final Uri CHECK_POINT_SCAN_TABLE_URI = Uri.parse(CONTENT + "check_point_scan_table");
    public static final Uri CITY_URI = Uri.parse(CONTENT + "city");
    public static final Uri CLOSE_TASK_TABLE_URI = Uri.parse(CONTENT + "close_task_table");
    public static final Uri COLLEAGUE_URI = Uri.parse(CONTENT + "colleague");
    public static final Uri COMMUNITY_NOTICE_URI = Uri.parse(CONTENT + "community_notice");
    public static final Uri COMPANY_STANDARD_URI = Uri.parse(CONTENT + "company_standard");
    public static final Uri COMPANY_TASK_URI = Uri.parse(CONTENT + "company_task");
    public static final Uri DEFINITION_URI = Uri.parse(CONTENT + "definition");
    public static final Uri DEPART_URI = Uri.parse(CONTENT + "depart");
    public static final Uri DEVICE_LEVEL_URI = Uri.parse(CONTENT + "device_level");
    public static final Uri DEVICE_MODEL_URI = Uri.parse(CONTENT + "device_model");
    public static final Uri DEVICE_SYSTEM_URI = Uri.parse(CONTENT + "device_system");
    public static final Uri DEVICE_URI = Uri.parse(CONTENT + "device");
    public static final Uri EMERGENCY_DEGREE_URI = Uri.parse(CONTENT + "emergency_degree");
    public static final Uri ENGINE_ROOM_URI = Uri.parse(CONTENT + "engine_room");
    public static final Uri EQUIPMENT_ADDR_RULE_URI = Uri.parse(CONTENT + "equipment_addr_rule");
    public static final Uri EQUIPMENT_INFOR_URI = Uri.parse(CONTENT + "equipment_infor");
    public static final Uri EQUIPMENT_RECORD_URI = Uri.parse(CONTENT + "equipment_record");
    public static final Uri EQUIPMENT_TASK_URI = Uri.parse(CONTENT + "equipment_task");
    public static final Uri EQUIP_ROUTE_ADDR_INFOR_URI = Uri.parse(CONTENT + "equip_route_addr_infor");
    public static final Uri EQUIP_ROUTE_INFOR_URI = Uri.parse(CONTENT + "equip_route_infor");
    public static final Uri EQUIP_STATE_INFOR_URI = Uri.parse(CONTENT + "equip_state_infor");
    public static final Uri FAULT_CODE_URI = Uri.parse(CONTENT + "fault_code");
    public static final Uri FEEDBACK_ORDER_URI = Uri.parse(CONTENT + "feedback_order");
    public static final Uri FEEDBACK_RECORD_URI = Uri.parse(CONTENT + "feedback_record");
    public static final Uri FIX_SERVICE_TYPE_URI = Uri.parse(CONTENT + "fix_service_type");
    public static final Uri FIX_TASK_DETAIL_URI = Uri.parse(CONTENT + "fix_task_detail");
    public static final Uri FIX_TASK_SOURCE_URI = Uri.parse(CONTENT + "fix_task_source");
    public static final Uri FIX_TASK_URI = Uri.parse(CONTENT + "fix_task");
    public static final Uri INSPECT_PROJECT_VERSION_URI = Uri.parse(CONTENT + "inspect_project_version");
    public static final Uri INSPECT_RECORD_URI = Uri.parse(CONTENT + "inspect_record");
    public static final Uri INSPECT_ROAD_URI = Uri.parse(CONTENT + "inspect_road");
    public static final Uri INSPECT_STANDARD_URI = Uri.parse(CONTENT + "inspect_standard");
    public static final Uri INSPECT_TASK_URI = Uri.parse(CONTENT + "inspect_task");
    public static final Uri KNOWLEDGE_BASE_URI = Uri.parse(CONTENT + "knowledge_base");
    public static final Uri LEAVE_PERMISSION_URI = Uri.parse(CONTENT + "leave_permission");
    public static final Uri LEAVE_REQUEST_TYPE_URI = Uri.parse(CONTENT + "leave_request_type");
    public static final Uri LEAVE_REQUEST_URI = Uri.parse(CONTENT + "leave_request");
    public static final Uri LOCATION_URI = Uri.parse(CONTENT + "location");
    public static final Uri MACHINE_ROOM_URI = Uri.parse(CONTENT + "machine_room");
    public static final Uri PATROL_PERSON_URI = Uri.parse(CONTENT + "patrol_person");
    public static final Uri POSITION_URI = Uri.parse(CONTENT + "position");
    public static final Uri POST_DETAIL_URI = Uri.parse(CONTENT + "post_detail");
    public static final Uri PROBLEM_TYPE_URI = Uri.parse(CONTENT + "problem_type");
    public static final Uri PROJECT_TABLE_URI = Uri.parse(CONTENT + "project_table");
    public static final Uri QPI_CHECK_METER_EQUIPMENT_URI = Uri.parse(CONTENT + "qpi_check_meter_equipment");
    public static final Uri QPI_CHECK_METER_RECORD_URI = Uri.parse(CONTENT + "qpi_check_meter_record");
    public static final Uri QPI_DUTY_LOCATION_URI = Uri.parse(CONTENT + "qpi_duty_location");
    public static final Uri QPI_LIST_URI = Uri.parse(CONTENT + "qpi_list");
    public static final Uri QPI_MISSION_DETAIL_URI = Uri.parse(CONTENT + "qpi_mission_detail");
    public static final Uri QPI_MISSION_URI = Uri.parse(CONTENT + "qpi_mission");
    public static final Uri QPI_PATROL_RECORD_URI = Uri.parse(CONTENT + "qpi_patrol_record");
    public static final Uri QPI_PATROL_TASK_URI = Uri.parse(CONTENT + "qpi_patrol_task");
    public static final Uri QPI_SUB_STANDARD_URI = Uri.parse(CONTENT + "qpi_sub_standard");
    public static final Uri QPI_VERSION_URI = Uri.parse(CONTENT + "qpi_version");
    public static final Uri RELATIVE_DEVICE_URI = Uri.parse(CONTENT + "relative_device");
    public static final Uri REPAIR_ORDER_URI = Uri.parse(CONTENT + "repair_order");
    public static final Uri REPAIR_RECORD_URI = Uri.parse(CONTENT + "repair_record");
    public static final Uri SATISFACTION_URI = Uri.parse(CONTENT + "satisfaction");
    public static final Uri SERVICE_URI = Uri.parse(CONTENT + "service");
    public static final Uri SIGN_AREA_URI = Uri.parse(CONTENT + "sign_area");
    public static final Uri SIGN_TYPE_URI = Uri.parse(CONTENT + "sign_type");
    public static final Uri SIGN_URI = Uri.parse(CONTENT + "sign");
    public static final Uri STORE_GOOD_ORDER_URI = Uri.parse(CONTENT + "store_good_order");
    public static final Uri STORE_HOUSE_TABLE_URI = Uri.parse(CONTENT + "store_house_table");
    public static final Uri STORE_INVENTORY_CATE_URI = Uri.parse(CONTENT + "store_inventory_cate");
    public static final Uri STORE_INVENTORY_GOOD_URI = Uri.parse(CONTENT + "store_inventory_good");
    public static final Uri STORE_PROJECT_GOOD_URI = Uri.parse(CONTENT + "store_project_good");
    public static final Uri SYS_SETTING_TABLE_URI = Uri.parse(CONTENT + "sys_setting_table");
    public static final Uri TASK_ATTACHMENTS_URI = Uri.parse(CONTENT + "task_attachments");
    public static final Uri TASK_DETAIL_URI = Uri.parse(CONTENT + "task_detail");
    public static final Uri TASK_URI = Uri.parse(CONTENT + "task");
    public static final Uri TIME_CHANGE_RECORD_URI = Uri.parse(CONTENT + "time_change_record");
    public static final Uri USERS_URI = Uri.parse(CONTENT + "users");
    public static final Uri USER_ACTION_TABLE_URI = Uri.parse(CONTENT + "user_action_table");
    public static final Uri USER_CONDITION_URI = Uri.parse(CONTENT + "user_condition");
    public static final Uri USER_RECENT_URI = Uri.parse(CONTENT + "user_recent");
    public static final Uri USER_URI = Uri.parse(CONTENT + "user");
    public static final Uri VERSION_INFO_OF_FEEDBACK_TABLE_URI = Uri.parse(CONTENT + "version_info_of_feedback_table");
    /**
     * Separate paths rather than <table>/#: queried bare they read the whole table, and a row is
     * addressed by appending its id with ContentUris.withAppendedId.
     */
    public static final Uri REPAIR_ORDER_URI_ID = Uri.parse(CONTENT + "repair_order_id");
    public static final Uri REPAIR_RECORD_URI_ID = Uri.parse(CONTENT + "repair_record_id");
    public static final Uri TASK_DETAIL_URI_ID = Uri.parse(CONTENT + "task_detail_id");
    public static final Uri TASK_URI_ID = Uri.parse(CONTENT + "task_id");
    /**
     * Same tables as QPI_LIST_URI, TASK_URI and USER_URI but queried with SELECT DISTINCT; writes
     * through them reach the same tables.
     */
    public static final Uri QPI_LIST_DISTINCT_URI = Uri.parse(CONTENT + "qpi_list_distinct");
    public static final Uri TASK_DISTINCT_URI = Uri.parse(CONTENT + "task_distinct");
    public static final Uri USER_DISTINCT_URI = Uri.parse(CONTENT + "user_distinct");
    /**
     * From here through STORE_INVENTORY_PROJECT_GOOD_URI the caller supplies the FROM clause, and
     * these URIs cannot be written.
     */
    public static final Uri INSPECT_INFOR_RECORD_URI = Uri.parse(CONTENT + "inspect_infor_record");
    public static final Uri INSPECT_TASK_DEVICE_RECORD_URI = Uri.parse(CONTENT + "inspect_task_device_record");
    public static final Uri INSPECT_INFOR_TASK_URI = Uri.parse(CONTENT + "inspect_infor_task");
    public static final Uri EQUIPMENT_INFOR_INFOR_URI = Uri.parse(CONTENT + "equipment_infor_infor");
    public static final Uri EQUIPMENT_LINK_QUERY_URI = Uri.parse(CONTENT + "equipment_link_query");
    public static final Uri EQUIPMENT_LOACTION_TASK_URI = Uri.parse(CONTENT + "equipment_loaction_task");
    public static final Uri EQUIPMENT_LOCATION_TASK_INFOR_URI = Uri.parse(CONTENT + "equipment_location_task_infor");
    public static final Uri EQUIPMENT_ROUTEADDR_LOCATION_TASK_URI = Uri.parse(CONTENT + "equipment_routeaddr_location_task");
    public static final Uri EQUIPMENT_TASK_ADDRRULE_URI = Uri.parse(CONTENT + "equipment_task_addrrule");
    public static final Uri EQUIPMENT_TASK_INFOR_URI = Uri.parse(CONTENT + "equipment_task_infor");
    public static final Uri EQUIPMENT_TASK_RECORD_URI = Uri.parse(CONTENT + "equipment_task_record");
    public static final Uri EQUIP_LOCATION_TASK_RECORD_INFOR_URI = Uri.parse(CONTENT + "equip_location_task_record_infor");
    public static final Uri STORE_INVENTORY_PROJECT_GOOD_URI = Uri.parse(CONTENT + "store_inventory_project_good");
    /**
     * From here through REPAIR_RECORD_AND_DEFINITION_URI the URIs are joins read through a derived
     * table.
     */
    public static final Uri CATE_WITH_PROJECT_URI = Uri.parse(CONTENT + "cate_with_project");
    public static final Uri DETAIL_AND_TASK_URI = Uri.parse(CONTENT + "detail_and_task");
    public static final Uri TASK_AND_DETAIL_URI = Uri.parse(CONTENT + "task_and_detail");
    public static final Uri TASK_INFO_URI = Uri.parse(CONTENT + "task_info");
    public static final Uri INFO_AND_TASK_URI = Uri.parse(CONTENT + "info_and_task");
    public static final Uri TASK_DUTY_LOCATION_URI = Uri.parse(CONTENT + "task_duty_location");
    public static final Uri REPAIR_ORDER_AND_DEFINITION_URI = Uri.parse(CONTENT + "repair_order_and_definition");
    public static final Uri REPAIR_ORDER_DISTINCT_URI = Uri.parse(CONTENT + "repair_order_distinct");
    public static final Uri REPAIR_ORDER_AND_RECORD_AND_DEFINITION_AND_ACTION_URI = Uri.parse(CONTENT + "repair_order_and_record_and_definition_and_action");
    public static final Uri REPAIR_RECORD_AND_ATTACHMENT_URI = Uri.parse(CONTENT + "repair_record_and_attachment");
    public static final Uri REPAIR_RECORD_AND_CATE_URI = Uri.parse(CONTENT + "repair_record_and_cate");
    public static final Uri REPAIR_RECORD_AND_DEFINITION_URI = Uri.parse(CONTENT + "repair_record_and_definition");
    /**
     * These two read a fixed join expression as it stands, with no rewriting of column names.
     */
    public static final Uri EQUIPMENT_ONE_DISTINCT_URI = Uri.parse(CONTENT + "equipment_one_distinct");
    public static final Uri EQUIPMENT_TWO_DISTINCT_URI = Uri.parse(CONTENT + "equipment_two_distinct");
    /** Update of qpi_attachments whose SET clause comes as the only selection argument. */
    public static final Uri TASK_ATTACHMENTS_UPDATE_URL = Uri.parse(CONTENT + "task_attachments_update");

    /**
     * Reads entry.from and writes entry.table, which name the same table; an appended /# adds an
     * _id filter.
     */
    private static final int KIND_TABLE = 0;
    /**
     * Handled exactly like KIND_TABLE by every method; only the URI path differs.
     */
    private static final int KIND_ID = 1;
    /**
     * Reads the derived table from derivedTable with column names rewritten; writes go to the
     * first table.
     */
    private static final int KIND_JOIN = 2;
    /**
     * table and from are null, so query needs the FROM expression as selectionArgs[0] and
     * writeTable refuses every write.
     */
    private static final int KIND_FREE = 3;
    /**
     * from is a fixed join expression read without rewriting; writes go to entry.table.
     */
    private static final int KIND_ALIAS = 4;
    /**
     * update runs a caller-written SET clause; query and the other writes treat it as a plain
     * table.
     */
    private static final int KIND_SET = 5;

    /** How one URI maps onto the database. */
    private static class Entry {
        /**
         * One of the KIND_ constants; query's switch and update's KIND_SET test read it.
         */
        final int kind;
        /** The table written by insert, update and delete. */
        final String table;
        /** The FROM expression of a table or fixed alias join. */
        final String from;
        /**
         * Passed to SQLiteQueryBuilder.setDistinct on every query; writes ignore it.
         */
        final boolean distinct;
        /** For KIND_JOIN: the other tables with their join type and condition. */
        final List<String[]> joins = new ArrayList<String[]>();
        /** For KIND_JOIN: the derived table, built on first use. */
        String derived;
        /** For KIND_JOIN: "other.column" (lower case) of a name the first table also has -> its alias in the derived table. */
        final java.util.Map<String, String> shadowed = new java.util.HashMap<String, String>();

        /**
         * For KIND_FREE both table and from are null, which is what makes writeTable refuse
         * writes.
         */
        Entry(int kind, String table, String from, boolean distinct) {
            this.kind = kind;
            this.table = table;
            this.from = from;
            this.distinct = distinct;
        }

        /** join(distinct, first table, then table, join type, condition for each further table). */
        static Entry join(boolean distinct, String... parts) {
            // The first table is both the written table and from, but query never reads from for
            // this kind; it uses derivedTable instead.
            Entry entry = new Entry(KIND_JOIN, parts[0], parts[0], distinct);
            // Reads the remaining parts in threes from index 1. With 4 parts one join is taken
            // (i=1); with 7 parts two are taken (i=1, i=4). A trailing group of fewer than three
            // parts is dropped.
            for (int i = 1; i + 2 < parts.length; i += 3) {
                // Stored as {table, join type, condition}; derivedTable and the rewrite methods
                // treat index 0 as the joined table's name.
                entry.joins.add(new String[]{parts[i], parts[i + 1], parts[i + 2]});
            }
            return entry;
        }
    }

    /**
     * Match codes are indexes into sEntries; match returns NO_MATCH (-1) for anything
     * unregistered.
     */
    private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Filled only by add() from the static block, one element per code.
     */
    private static final List<Entry> sEntries = new ArrayList<Entry>();

    /**
     * Registers one URI under two matcher paths that share a single code.
     */
    private static void add(Uri uri, Entry entry) {
        // Cuts the leading '/' of the path, so the matcher path is e.g. task.
        String path = uri.getPath().substring(1);
        // sEntries.size() before the add is the index the entry is about to get, so this code
        // selects this entry.
        sMatcher.addURI(AUTHORITY, path, sEntries.size());
        // insert answers <path>/<row id>, which every entry takes back
        sMatcher.addURI(AUTHORITY, path + "/#", sEntries.size());
        // Must follow both addURI calls; adding first would raise the code by one and route the
        // URI to the next entry.
        sEntries.add(entry);
    }

    static {
        // Each path is registered once. For KIND_TABLE the same table name is given as both the
        // written table and the FROM table.
        add(ACTION_URI, new Entry(KIND_TABLE, "qpi_action", "qpi_action", false));
        add(AREA_URI, new Entry(KIND_TABLE, "qpi_area", "qpi_area", false));
        add(ASSERT_TABLE_URI, new Entry(KIND_TABLE, "asserts_table", "asserts_table", false));
        add(BI_APARTMENT_URI, new Entry(KIND_TABLE, "bi_apartment", "bi_apartment", false));
        add(BI_DETAIL_URI, new Entry(KIND_TABLE, "bi_problem_detail", "bi_problem_detail", false));
        add(BI_EMERGENCY_DEGREE_URI, new Entry(KIND_TABLE, "bi_emergencyDegree", "bi_emergencyDegree", false));
        add(BI_PROBLEM_TYPE_URI, new Entry(KIND_TABLE, "bi_problemType", "bi_problemType", false));
        add(BI_PROBLEM_URI, new Entry(KIND_TABLE, "bi_problem", "bi_problem", false));
        add(BI_PROJECT_CONFIG_URI, new Entry(KIND_TABLE, "bi_projectConfig", "bi_projectConfig", false));
        add(BRAND_URI, new Entry(KIND_TABLE, "qpi_brand", "qpi_brand", false));
        add(BUILDING_URI, new Entry(KIND_TABLE, "building_table", "building_table", false));
        add(CATE_URI, new Entry(KIND_TABLE, "qpi_cate", "qpi_cate", false));
        add(CHECK_OBJECT_URI, new Entry(KIND_TABLE, "checkObjectTable", "checkObjectTable", false));
        add(CHECK_POINT_SCAN_TABLE_URI, new Entry(KIND_TABLE, "checkPointScanTable", "checkPointScanTable", false));
        add(CITY_URI, new Entry(KIND_TABLE, "qpi_city", "qpi_city", false));
        add(CLOSE_TASK_TABLE_URI, new Entry(KIND_TABLE, "closeTaskReasonTable", "closeTaskReasonTable", false));
        add(COLLEAGUE_URI, new Entry(KIND_TABLE, "qpi_colleague", "qpi_colleague", false));
        add(COMMUNITY_NOTICE_URI, new Entry(KIND_TABLE, "qpi_community_notice", "qpi_community_notice", false));
        add(COMPANY_STANDARD_URI, new Entry(KIND_TABLE, "company_standard_table", "company_standard_table", false));
        add(COMPANY_TASK_URI, new Entry(KIND_TABLE, "company_task", "company_task", false));
        add(DEFINITION_URI, new Entry(KIND_TABLE, "qpi_definition", "qpi_definition", false));
        add(DEPART_URI, new Entry(KIND_TABLE, "qpi_depart", "qpi_depart", false));
        add(DEVICE_LEVEL_URI, new Entry(KIND_TABLE, "qpi_device_level", "qpi_device_level", false));
        add(DEVICE_MODEL_URI, new Entry(KIND_TABLE, "qpi_device_model", "qpi_device_model", false));
        add(DEVICE_SYSTEM_URI, new Entry(KIND_TABLE, "qpi_device_system", "qpi_device_system", false));
        add(DEVICE_URI, new Entry(KIND_TABLE, "device_table", "device_table", false));
        add(EMERGENCY_DEGREE_URI, new Entry(KIND_TABLE, "qpi_emergency_degree", "qpi_emergency_degree", false));
        add(ENGINE_ROOM_URI, new Entry(KIND_TABLE, "qpi_engine_room", "qpi_engine_room", false));
        add(EQUIPMENT_ADDR_RULE_URI, new Entry(KIND_TABLE, "equipaddr_ruleinfor", "equipaddr_ruleinfor", false));
        add(EQUIPMENT_INFOR_URI, new Entry(KIND_TABLE, "equipment_infor", "equipment_infor", false));
        add(EQUIPMENT_RECORD_URI, new Entry(KIND_TABLE, "equipment_record", "equipment_record", false));
        add(EQUIPMENT_TASK_URI, new Entry(KIND_TABLE, "equipment_task", "equipment_task", false));
        add(EQUIP_ROUTE_ADDR_INFOR_URI, new Entry(KIND_TABLE, "routeaddr_infor", "routeaddr_infor", false));
        add(EQUIP_ROUTE_INFOR_URI, new Entry(KIND_TABLE, "equiproute_infor", "equiproute_infor", false));
        add(EQUIP_STATE_INFOR_URI, new Entry(KIND_TABLE, "equipstate_infor", "equipstate_infor", false));
        add(FAULT_CODE_URI, new Entry(KIND_TABLE, "fault_code", "fault_code", false));
        add(FEEDBACK_ORDER_URI, new Entry(KIND_TABLE, "feedback_order", "feedback_order", false));
        add(FEEDBACK_RECORD_URI, new Entry(KIND_TABLE, "feedback_record", "feedback_record", false));
        add(FIX_SERVICE_TYPE_URI, new Entry(KIND_TABLE, "fix_service_type", "fix_service_type", false));
        add(FIX_TASK_DETAIL_URI, new Entry(KIND_TABLE, "fix_task_detail", "fix_task_detail", false));
        add(FIX_TASK_SOURCE_URI, new Entry(KIND_TABLE, "fix_task_source", "fix_task_source", false));
        add(FIX_TASK_URI, new Entry(KIND_TABLE, "fix_task", "fix_task", false));
        add(INSPECT_PROJECT_VERSION_URI, new Entry(KIND_TABLE, "project_version", "project_version", false));
        add(INSPECT_RECORD_URI, new Entry(KIND_TABLE, "inspect_record", "inspect_record", false));
        add(INSPECT_ROAD_URI, new Entry(KIND_TABLE, "inspect_road", "inspect_road", false));
        add(INSPECT_STANDARD_URI, new Entry(KIND_TABLE, "inspect_standard", "inspect_standard", false));
        add(INSPECT_TASK_URI, new Entry(KIND_TABLE, "inspect_task", "inspect_task", false));
        add(KNOWLEDGE_BASE_URI, new Entry(KIND_TABLE, "knowledge_base", "knowledge_base", false));
        add(LEAVE_PERMISSION_URI, new Entry(KIND_TABLE, "permission_table", "permission_table", false));
        add(LEAVE_REQUEST_TYPE_URI, new Entry(KIND_TABLE, "leave_request_type_table", "leave_request_type_table", false));
        add(LEAVE_REQUEST_URI, new Entry(KIND_TABLE, "leave_request_table", "leave_request_table", false));
        add(LOCATION_URI, new Entry(KIND_TABLE, "location_table", "location_table", false));
        add(MACHINE_ROOM_URI, new Entry(KIND_TABLE, "machine_room", "machine_room", false));
        add(PATROL_PERSON_URI, new Entry(KIND_TABLE, "qpi_patrol", "qpi_patrol", false));
        add(POSITION_URI, new Entry(KIND_TABLE, "position_table", "position_table", false));
        add(POST_DETAIL_URI, new Entry(KIND_TABLE, "post_detail", "post_detail", false));
        add(PROBLEM_TYPE_URI, new Entry(KIND_TABLE, "problem_type_table", "problem_type_table", false));
        add(PROJECT_TABLE_URI, new Entry(KIND_TABLE, "project_table", "project_table", false));
        add(QPI_CHECK_METER_EQUIPMENT_URI, new Entry(KIND_TABLE, "qpi_check_meter_equipment", "qpi_check_meter_equipment", false));
        add(QPI_CHECK_METER_RECORD_URI, new Entry(KIND_TABLE, "qpi_check_meter_record", "qpi_check_meter_record", false));
        add(QPI_DUTY_LOCATION_URI, new Entry(KIND_TABLE, "qpi_duty_location", "qpi_duty_location", false));
        add(QPI_LIST_URI, new Entry(KIND_TABLE, "qpi_list", "qpi_list", false));
        add(QPI_MISSION_DETAIL_URI, new Entry(KIND_TABLE, "qpi_mission_detail", "qpi_mission_detail", false));
        add(QPI_MISSION_URI, new Entry(KIND_TABLE, "qpi_mission", "qpi_mission", false));
        add(QPI_PATROL_RECORD_URI, new Entry(KIND_TABLE, "patrol_record", "patrol_record", false));
        add(QPI_PATROL_TASK_URI, new Entry(KIND_TABLE, "patrol_task", "patrol_task", false));
        add(QPI_SUB_STANDARD_URI, new Entry(KIND_TABLE, "qpi_subStandard", "qpi_subStandard", false));
        add(QPI_VERSION_URI, new Entry(KIND_TABLE, "qpi_version", "qpi_version", false));
        add(RELATIVE_DEVICE_URI, new Entry(KIND_TABLE, "relative_device", "relative_device", false));
        add(REPAIR_ORDER_URI, new Entry(KIND_TABLE, "qpi_repair_order", "qpi_repair_order", false));
        add(REPAIR_RECORD_URI, new Entry(KIND_TABLE, "qpi_repair_record", "qpi_repair_record", false));
        add(SATISFACTION_URI, new Entry(KIND_TABLE, "qpi_satisfaction", "qpi_satisfaction", false));
        add(SERVICE_URI, new Entry(KIND_TABLE, "qpi_service", "qpi_service", false));
        add(SIGN_AREA_URI, new Entry(KIND_TABLE, "sign_area", "sign_area", false));
        add(SIGN_TYPE_URI, new Entry(KIND_TABLE, "sign_type", "sign_type", false));
        add(SIGN_URI, new Entry(KIND_TABLE, "qpi_sign", "qpi_sign", false));
        add(STORE_GOOD_ORDER_URI, new Entry(KIND_TABLE, "good_order", "good_order", false));
        add(STORE_HOUSE_TABLE_URI, new Entry(KIND_TABLE, "store_table", "store_table", false));
        add(STORE_INVENTORY_CATE_URI, new Entry(KIND_TABLE, "inventory_cate", "inventory_cate", false));
        add(STORE_INVENTORY_GOOD_URI, new Entry(KIND_TABLE, "inventory_good", "inventory_good", false));
        add(STORE_PROJECT_GOOD_URI, new Entry(KIND_TABLE, "project_good", "project_good", false));
        add(SYS_SETTING_TABLE_URI, new Entry(KIND_TABLE, "sysSettingTable", "sysSettingTable", false));
        add(TASK_ATTACHMENTS_URI, new Entry(KIND_TABLE, "qpi_attachments", "qpi_attachments", false));
        add(TASK_DETAIL_URI, new Entry(KIND_TABLE, "qpi_detail", "qpi_detail", false));
        add(TASK_URI, new Entry(KIND_TABLE, "qpi_task", "qpi_task", false));
        add(TIME_CHANGE_RECORD_URI, new Entry(KIND_TABLE, "time_change_record_table", "time_change_record_table", false));
        add(USERS_URI, new Entry(KIND_TABLE, "qpi_users", "qpi_users", false));
        add(USER_ACTION_TABLE_URI, new Entry(KIND_TABLE, "userActionTable", "userActionTable", false));
        add(USER_CONDITION_URI, new Entry(KIND_TABLE, "qpi_user_condition", "qpi_user_condition", false));
        add(USER_RECENT_URI, new Entry(KIND_TABLE, "qpi_user_recent", "qpi_user_recent", false));
        add(USER_URI, new Entry(KIND_TABLE, "qpi_user", "qpi_user", false));
        add(VERSION_INFO_OF_FEEDBACK_TABLE_URI, new Entry(KIND_TABLE, "version_info_of_feedback", "version_info_of_feedback", false));
        add(REPAIR_ORDER_URI_ID, new Entry(KIND_ID, "qpi_repair_order", "qpi_repair_order", false));
        add(REPAIR_RECORD_URI_ID, new Entry(KIND_ID, "qpi_repair_record", "qpi_repair_record", false));
        add(TASK_DETAIL_URI_ID, new Entry(KIND_ID, "qpi_detail", "qpi_detail", false));
        add(TASK_URI_ID, new Entry(KIND_ID, "qpi_task", "qpi_task", false));
        add(QPI_LIST_DISTINCT_URI, new Entry(KIND_TABLE, "qpi_list", "qpi_list", true));
        add(TASK_DISTINCT_URI, new Entry(KIND_TABLE, "qpi_task", "qpi_task", true));
        add(USER_DISTINCT_URI, new Entry(KIND_TABLE, "qpi_user", "qpi_user", true));
        // With table and from null, a query must bring its FROM expression as the first selection
        // argument, and any write throws UnsupportedOperationException.
        add(INSPECT_INFOR_RECORD_URI, new Entry(KIND_FREE, null, null, false));
        add(INSPECT_TASK_DEVICE_RECORD_URI, new Entry(KIND_FREE, null, null, false));
        add(INSPECT_INFOR_TASK_URI, new Entry(KIND_FREE, null, null, false));
        add(EQUIPMENT_INFOR_INFOR_URI, new Entry(KIND_FREE, null, null, false));
        add(EQUIPMENT_LINK_QUERY_URI, new Entry(KIND_FREE, null, null, false));
        add(EQUIPMENT_LOACTION_TASK_URI, new Entry(KIND_FREE, null, null, false));
        add(EQUIPMENT_LOCATION_TASK_INFOR_URI, new Entry(KIND_FREE, null, null, false));
        add(EQUIPMENT_ROUTEADDR_LOCATION_TASK_URI, new Entry(KIND_FREE, null, null, false));
        add(EQUIPMENT_TASK_ADDRRULE_URI, new Entry(KIND_FREE, null, null, false));
        add(EQUIPMENT_TASK_INFOR_URI, new Entry(KIND_FREE, null, null, false));
        add(EQUIPMENT_TASK_RECORD_URI, new Entry(KIND_FREE, null, null, false));
        add(EQUIP_LOCATION_TASK_RECORD_INFOR_URI, new Entry(KIND_FREE, null, null, false));
        add(STORE_INVENTORY_PROJECT_GOOD_URI, new Entry(KIND_FREE, null, null, false));
        // The column list of each join is read from the database when the join is first queried,
        // not here.
        add(CATE_WITH_PROJECT_URI, Entry.join(false, "qpi_cate_project", "qpi_cate", "INNER", "qpi_cate_project.cateId = qpi_cate.cateId"));
        add(DETAIL_AND_TASK_URI, Entry.join(false, "qpi_detail", "qpi_task", "INNER", "qpi_detail.serverTaskId = qpi_task.serverTaskId AND qpi_detail.userAccount = qpi_task.userAccount"));
        add(TASK_AND_DETAIL_URI, Entry.join(false, "qpi_task", "qpi_detail", "LEFT", "qpi_task.serverTaskId = qpi_detail.serverTaskId AND qpi_task.userAccount = qpi_detail.userAccount"));
        add(TASK_INFO_URI, Entry.join(false, "qpi_task", "qpi_list", "LEFT", "qpi_task.qpiId = qpi_list.qpiId"));
        add(INFO_AND_TASK_URI, Entry.join(false, "qpi_list", "qpi_task", "LEFT", "qpi_list.qpiId = qpi_task.qpiId"));
        // Matches whole ids in a comma list. taskDevicePatrAddrIds "3,15" becomes ",3,15,", which
        // contains ",15," for dutyLocationId 15 but not ",1," for 1, so id 1 is not matched inside
        // 15.
        add(TASK_DUTY_LOCATION_URI, Entry.join(false, "qpi_task", "qpi_duty_location", "INNER", "instr(',' || qpi_task.taskDevicePatrAddrIds || ',', ',' || qpi_duty_location.dutyLocationId || ',') > 0"));
        // an order with its flow step and its device, one row of it however many tasks list it (the order lists show the device's code)
        add(REPAIR_ORDER_AND_DEFINITION_URI, Entry.join(false, "qpi_repair_order", "qpi_definition", "LEFT", "qpi_repair_order.receiptState = qpi_definition.definitionId", "equipment_infor", "LEFT", "equipment_infor._id = (SELECT MIN(_id) FROM equipment_infor AS device WHERE device.deviceId = qpi_repair_order.deviceId AND device.userId = qpi_repair_order.currUserId)"));
        // Same join as REPAIR_ORDER_AND_DEFINITION_URI without the device table, and its queries
        // use SELECT DISTINCT.
        add(REPAIR_ORDER_DISTINCT_URI, Entry.join(true, "qpi_repair_order", "qpi_definition", "LEFT", "qpi_repair_order.receiptState = qpi_definition.definitionId"));
        // each record with its order, flow step, action and the satisfaction chosen (the order detail shows its name)
        add(REPAIR_ORDER_AND_RECORD_AND_DEFINITION_AND_ACTION_URI, Entry.join(false, "qpi_repair_record", "qpi_repair_order", "INNER", "qpi_repair_record.repairOrderId = qpi_repair_order.repairOrderId", "qpi_definition", "LEFT", "qpi_repair_record.receiptState = qpi_definition.definitionId", "qpi_action", "LEFT", "qpi_repair_record.actionId = qpi_action.actionId", "qpi_satisfaction", "LEFT", "qpi_repair_record.satisfaction = qpi_satisfaction.satisfactionId"));
        // qpi_attachments comes first, so its columns win in the derived table, and writes through
        // this URI change attachments, not records.
        add(REPAIR_RECORD_AND_ATTACHMENT_URI, Entry.join(false, "qpi_attachments", "qpi_repair_record", "INNER", "qpi_attachments.serverTaskDetailId = qpi_repair_record.repairRecordId"));
        add(REPAIR_RECORD_AND_CATE_URI, Entry.join(false, "qpi_repair_record", "qpi_cate", "LEFT", "qpi_repair_record.thirdCateId = qpi_cate.cateId"));
        add(REPAIR_RECORD_AND_DEFINITION_URI, Entry.join(false, "qpi_repair_record", "qpi_definition", "INNER", "qpi_repair_record.receiptState = qpi_definition.definitionId"));
        // equipment_infor is read under the alias equipment_two and joined on either parentId or
        // deviceId. A task can therefore yield one row for its own device and one for its parent;
        // DISTINCT drops rows that come out identical. Writes go to equipment_task.
        add(EQUIPMENT_ONE_DISTINCT_URI, new Entry(KIND_ALIAS, "equipment_task", "equipment_task INNER JOIN equipment_infor equipment_two ON (equipment_two.deviceId = equipment_task.parentId OR equipment_two.deviceId = equipment_task.deviceId)", true));
        add(EQUIPMENT_TWO_DISTINCT_URI, new Entry(KIND_ALIAS, "equipment_task", "equipment_task INNER JOIN equipment_infor ON (equipment_infor.deviceId = equipment_task.deviceId)", true));
        // A query through this URI reads qpi_attachments as a plain table; only update treats it
        // differently.
        add(TASK_ATTACHMENTS_UPDATE_URL, new Entry(KIND_SET, "qpi_attachments", "qpi_attachments", false));
    }

    /**
     * Created in onCreate; the database file opens on the first getReadableDatabase or
     * getWritableDatabase call.
     */
    private QPIDatabaseHelper mHelper;

    /** Opens qpiDB.db and creates the schema of QPITableCreationScript on first use. */
    private static class QPIDatabaseHelper extends SQLiteOpenHelper {

        /**
         * Executed in this order by onCreate. Because onUpgrade does nothing, a table exists on a
         * device only if its statement was in this list when the file was first created.
         */
        private static final String[] CREATES = new String[]{
            QPITableCreationScript.ACTION_TABLE_CREATE,
            QPITableCreationScript.USERS_TABLE_CREATE,
            QPITableCreationScript.USER_TABLE_CREATE,
            QPITableCreationScript.USER_RECENT_TABLE_CREATE,
            QPITableCreationScript.USER_CONDITION_TABLE_CREATE,
            QPITableCreationScript.USER_ACTION_TABLE_CREATE,
            QPITableCreationScript.PATROL_PERSON_TABLE_CREATE,
            QPITableCreationScript.PROJECT_TABLE_CREATE,
            QPITableCreationScript.REPAIR_ORDER_TABLE_CREATE,
            QPITableCreationScript.REPAIR_RECORD_TABLE_CREATE,
            QPITableCreationScript.CATE_TABLE_CREATE,
            QPITableCreationScript.CATE_PROJECT_TABLE_CREATE,
            QPITableCreationScript.SATISFACTION_TABLE_CREATE,
            QPITableCreationScript.COLLEAGUE_TABLE_CREATE,
            QPITableCreationScript.SERVICE_TABLE_CREATE,
            QPITableCreationScript.DEFINITION_TABLE_CREATE,
            QPITableCreationScript.DEPART_TABLE_CREATE,
            QPITableCreationScript.TASK_TABLE_CREATE,
            QPITableCreationScript.DETAIL_TABLE_CREATE,
            QPITableCreationScript.ATTACHMENTS_TABLE_CREATE,
            QPITableCreationScript.PATROL_RECORD_CREATE,
            QPITableCreationScript.PATROL_TASK_CREATE,
            QPITableCreationScript.CHECK_OBJECT_TABLE_CREATE,
            QPITableCreationScript.QPI_EQUIPADDR_RULEINFOR_TABLE_CREATE,
            QPITableCreationScript.EQUIP_ROUTE_INFO_TABLE_CREATE,
            QPITableCreationScript.EQUIP_ROUTE_ADDRESS_INFO_TABLE_CREATE,
            QPITableCreationScript.EQUIPMENT_RECORD_TABLE_CREATE,
            QPITableCreationScript.EQUIPMENT_TASK_TABLE_CREATE,
            QPITableCreationScript.EQUIPMENT_INFOR_TABLE_CREATE,
            QPITableCreationScript.EQUIP_STATE_INFOR_TABLE_CREATE,
            QPITableCreationScript.MACHINE_ROOM_TABLE_CREATE,
            QPITableCreationScript.INSPECT_STANDARD_TABLE_CREATE,
            QPITableCreationScript.INSPECT_PROJECT_VERSION_TABLE_CREATE,
            QPITableCreationScript.INSPECT_RECORD_TABLE_CREATE,
            QPITableCreationScript.INSPECT_ROAD_TABLE_CREATE,
            QPITableCreationScript.INSPECT_TASK_TABLE_CREATE,
            QPITableCreationScript.PROBLE_TYPE_TABLE_CREATE,
            QPITableCreationScript.LEAVE_REQUEST_TYPE_TABLE_CREATE,
            QPITableCreationScript.LEAVE_REQUEST_TABLE_CREATE,
            QPITableCreationScript.SYS_SETTING_TABLE_CREATE,
            QPITableCreationScript.TIME_CHANGE_RECORD_TABLE_CREATE,
            QPITableCreationScript.SIGN_TABLE_CREATE,
            QPITableCreationScript.KNOWLEDGE_BASE_TABLE_CREATE,
            QPITableCreationScript.SIGN_AREA_TABLE_CREATE,
            QPITableCreationScript.SIGN_TYPE_TABLE_CREATE,
            QPITableCreationScript.PERMISSION_TABLE_CREATE,
            QPITableCreationScript.COMPANY_TASK_TABLE_CREATE,
            QPITableCreationScript.CLOSE_TASK_TABLE_CREATE,
            QPITableCreationScript.POSITION_TABLE_CREATE,
            QPITableCreationScript.POST_COMPANY_STANDARD_TABLE_CREATE,
            QPITableCreationScript.QPI_SUB_STANDARD_TABLE_CREATE,
            QPITableCreationScript.QPIVERSION_TABLE_CREATE,
            QPITableCreationScript.QPI_LIST_TABLE_CREATE,
            QPITableCreationScript.MISSION_DETAIL_TABLE_CREATE,
            QPITableCreationScript.MISSION_TABLE_CREATE,
            QPITableCreationScript.INVENTORY_CATE_TABLE_CREATE,
            QPITableCreationScript.INVENTORY_GOOD_TABLE_CREATE,
            QPITableCreationScript.FIX_SERVICE_TYPE_TABLE_CREATE,
            QPITableCreationScript.FIX_TASK_SOURCE_TABLE_CREATE,
            QPITableCreationScript.FIX_TASK_TABLE_CREATE,
            QPITableCreationScript.FIX_TASK_DETAIL_TABLE_CREATE,
            QPITableCreationScript.CRASH_TABLE_CREATE,
            QPITableCreationScript.COMMUNITY_NOTICE_TABLE_CREATE,
            QPITableCreationScript.QPI_CHECK_METER_EQUIPMENT_TABLE_CREATE,
            QPITableCreationScript.QPI_CHECK_METER_RECORD_TABLE_CREATE,
            QPITableCreationScript.PROJECT_GOOD_TABLE_CREATE,
            QPITableCreationScript.STORE_HOUSE_TABLE_CREATE,
            QPITableCreationScript.QPI_DUTY_LOCATION_INFO_TABLE_CREATE,
            QPITableCreationScript.ASSERTS_TABLE_CREATE,
            QPITableCreationScript.BI_PROBLEM_TABLE_CREATE,
            QPITableCreationScript.BI_APARTMENT_TABLE_CREATE,
            QPITableCreationScript.BUILDING_TABLE_CREATION,
            QPITableCreationScript.BI_DETAIL_TABLE_CREATE,
            QPITableCreationScript.BI_PROBLEM_TYPE_TABLE_CREATE,
            QPITableCreationScript.BI_EMERGENCY_DEGREE_TABLE_CREATE,
            QPITableCreationScript.EMERGENCY_DEGREE_TABLE_CREATE,
            QPITableCreationScript.BI_PROJECT_CONFIG_TABLE_CREATE,
            QPITableCreationScript.CHECK_POINT_SCAN_TABLE_CREATE,
            QPITableCreationScript.QPI_DEVICE_TABLE_CREATE,
            QPITableCreationScript.DEVICE_SYSTEM_TABLE_CREATE,
            QPITableCreationScript.ENGINE_ROOME_TABLE_CREATE,
            QPITableCreationScript.POST_DETAIL_TABLE_CREATE,
            QPITableCreationScript.QPI_DEVICE_LEVEL_TABLE_CREATE,
            QPITableCreationScript.QPI_DEVICE_MODEL_TABLE_CREATE,
            QPITableCreationScript.QPI_BRAND_TABLE_CREATE,
            QPITableCreationScript.QPI_CITY_TABLE_CREATE,
            QPITableCreationScript.QPI_AREA_TABLE_CREATE,
            QPITableCreationScript.QPI_RELATIVE_DEVICE_TABLE_CREATE,
            QPITableCreationScript.LOCATION_TABLE_CREATION,
            QPITableCreationScript.STORE_GOOD_ORDER_TABLE_CREATE,
            QPITableCreationScript.VERSION_INFO_OF_FEEDBACK_TABLE_CREATE,
            QPITableCreationScript.FEEDBACK_USERS_TABLE_CREATE,
            QPITableCreationScript.FEEDBACK_RECORD_TABLE_CREATE,
            QPITableCreationScript.FEEDBACK_ORDER_TABLE_CREATE,
            QPITableCreationScript.FAULT_CODE_TABLE_CREATE
        };

        QPIDatabaseHelper(Context context) {
            // DATABASE_NAME comes from QPITableNames; a null CursorFactory gives the default
            // cursors.
            super(context, QPITableNames.DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // SQLiteOpenHelper runs onCreate inside a transaction. If any statement throws, no
            // table is kept and the next open tries again.
            for (String sql : CREATES) {
                db.execSQL(sql);
            }
            // The triggers are created after every table, so the tables they are declared on
            // already exist.
            db.execSQL(QPITableCreationScript.TASK_DETAIL_TRIGGER_CREATE);
            db.execSQL(QPITableCreationScript.TASK_TRIGGER_CREATE);
        }

        /**
         * With DATABASE_VERSION at 1 this is never called. Raising the version with this body
         * empty would record the file as upgraded while its tables stay as they were.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only version 1 exists.
        }
    }

    @Override
    public boolean onCreate() {
        // Only the helper object is made here; its constructor opens no file.
        mHelper = new QPIDatabaseHelper(getContext());
        // true reports a successful load; a database error appears later, on the first query or
        // write.
        return true;
    }

    private Entry entryOf(Uri uri) {
        // A URI with another authority, an unknown path, or a non-numeric segment after the path
        // gets -1 here.
        int code = sMatcher.match(uri);
        if (code < 0) {
            // Every URI entry point resolves through entryOf, so each of them throws this for an
            // unknown URI rather than returning null.
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return sEntries.get(code);
    }

    @Override
    public String getType(Uri uri) {
        Entry entry = entryOf(uri);
        // Row URIs get an item type and others a dir type, named after the first path segment:
        // .../task/7 gives vnd.android.cursor.item/vnd.talvifen.task.
        if (hasId(entry, uri)) {
            return "vnd.android.cursor.item/vnd.talvifen." + uri.getPathSegments().get(0);
        }
        return "vnd.android.cursor.dir/vnd.talvifen." + uri.getPathSegments().get(0);
    }

    /** The columns of a table, in order. */
    private static List<String> columnsOf(SQLiteDatabase db, String table) {
        List<String> columns = new ArrayList<String>();
        // The table name goes into the SQL text; callers pass only names written in the static
        // entries.
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(nameIndex));
            }
        } finally {
            // Closed in finally, so a failing read does not leave the cursor open.
            cursor.close();
        }
        return columns;
    }

    /**
     * (SELECT first.*, other.col, ... FROM first JOIN other ON ... ) AS first, each column once,
     * the first table's copy winning.
     */
    private static synchronized String derivedTable(SQLiteDatabase db, Entry entry) {
        if (entry.derived != null) {
            return entry.derived;
        }
        // Kept lower case because SQLite compares column names without regard to case; the
        // LinkedHashSet keeps insertion order.
        Set<String> seen = new LinkedHashSet<String>();
        for (String c : columnsOf(db, entry.table)) {
            seen.add(c.toLowerCase());
        }
        // All of the first table's columns come through first.* under their own names, so a plain
        // column name in caller SQL names the first table's copy.
        StringBuilder select = new StringBuilder("SELECT ").append(entry.table).append(".*");
        StringBuilder from = new StringBuilder(entry.table);
        for (String[] join : entry.joins) {
            for (String c : columnsOf(db, join[0])) {
                // seen grows with each joined table. With three tables, a column shared by the
                // second and third is kept plain from the second and aliased from the third.
                if (seen.add(c.toLowerCase())) {
                    select.append(", ").append(join[0]).append(".").append(c);
                } else {
                    // a name an earlier table has: kept under "other__column"
                    String alias = join[0] + "__" + c;
                    // For TASK_INFO_URI both tables have qpiId, so this adds qpi_list.qpiId AS
                    // qpi_list__qpiId and maps "qpi_list.qpiid" to that alias.
                    select.append(", ").append(join[0]).append(".").append(c).append(" AS ").append(alias);
                    entry.shadowed.put((join[0] + "." + c).toLowerCase(), alias);
                }
            }
            // Yields e.g. qpi_task LEFT JOIN qpi_list ON (qpi_task.qpiId = qpi_list.qpiId).
            // Conditions use the real table names because they run inside the subquery.
            from.append(" ").append(join[1]).append(" JOIN ").append(join[0]).append(" ON (").append(join[2]).append(")");
        }
        // The subquery is named after the first table, so first.column in caller SQL already names
        // a derived column and needs no rewriting.
        entry.derived = "(" + select + " FROM " + from + ") AS " + entry.table;
        return entry.derived;
    }

    /**
     * Points "other.column" at the derived table, which carries every joined column; a column whose
     * name the first table also has is reached under its alias.
     */
    private static String rewrite(Entry entry, String sql) {
        // Non-join entries and a null clause pass through untouched.
        if (sql == null || entry.kind != KIND_JOIN) {
            return sql;
        }
        String result = sql;
        for (String[] join : entry.joins) {
            // The lookbehind stops a match inside a longer name: for joined table qpi_list,
            // "myqpi_list.x" is left alone. The table name is matched with the case as written in
            // the entry.
            Matcher m = Pattern.compile("(?<![A-Za-z0-9_])" + Pattern.quote(join[0]) + "\\.([A-Za-z0-9_]+|\\*)").matcher(result);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                // Shadowed names go to their alias. In TASK_INFO_URI, qpi_list.qpiId becomes
                // qpi_task.qpi_list__qpiId, qpi_list.* becomes qpi_task.* (every derived column),
                // and an unshadowed qpi_list.x becomes qpi_task.x.
                String alias = entry.shadowed.get((join[0] + "." + m.group(1)).toLowerCase());
                // quoteReplacement keeps a '$' or backslash in the table or column name from being
                // read as a group reference.
                m.appendReplacement(sb, Matcher.quoteReplacement(entry.table + "." + (alias != null ? alias : m.group(1))));
            }
            m.appendTail(sb);
            // Each joined table is handled in turn, on the text the previous pass produced.
            result = sb.toString();
        }
        return result;
    }

    /** As rewrite(Entry, String); a bare "other.column" under an alias keeps its column name in the cursor. */
    private static String[] rewrite(Entry entry, String[] projection) {
        if (projection == null || entry.kind != KIND_JOIN) {
            return projection;
        }
        String[] result = new String[projection.length];
        for (int i = 0; i < projection.length; i++) {
            // Trimmed only for the alias lookup; an item that is not a bare shadowed name is
            // rewritten from its untrimmed form.
            String item = projection[i].trim();
            String alias = entry.shadowed.get(item.toLowerCase());
            // A bare shadowed item like "qpi_list.qpiId" becomes "qpi_task.qpi_list__qpiId AS
            // qpiId", so the cursor column is qpiId rather than the alias. "qpi_list.qpiId AS x"
            // is not bare, so it goes through rewrite and keeps the name x.
            result[i] = alias != null ? entry.table + "." + alias + " AS " + item.substring(item.indexOf('.') + 1)
                    : rewrite(entry, projection[i]);
        }
        return result;
    }

    /** "other.column" in a write's selection names the first table's column of that name. */
    private static String writeSelection(Entry entry, String sql) {
        if (sql == null || entry.kind != KIND_JOIN) {
            return sql;
        }
        String result = sql;
        for (String[] join : entry.joins) {
            // Every joined table's prefix becomes the first table's: for TASK_INFO_URI,
            // "qpi_list.qpiId = ?" becomes "qpi_task.qpiId = ?". Shadowed aliases are not used,
            // because the write runs on the first table itself, not on the derived table.
            result = result.replaceAll("(?<![A-Za-z0-9_])" + Pattern.quote(join[0]) + "\\.([A-Za-z0-9_]+|\\*)",
                    Matcher.quoteReplacement(entry.table + ".") + "$1");
        }
        return result;
    }

    private static String[] tail(String[] args) {
        // With only the table expression, or nothing, no arguments are bound: {expr} gives null,
        // and {expr, "5"} gives {"5"}.
        if (args == null || args.length <= 1) {
            return null;
        }
        String[] rest = new String[args.length - 1];
        System.arraycopy(args, 1, rest, 0, rest.length);
        return rest;
    }

    private static String idSelection(Uri uri, String selection) {
        // The matcher admits only digits after a registered path, so any URI with a second segment
        // that got this far parses as a long.
        String id = uri.getLastPathSegment();
        // Built from the parsed long, so only digits enter the SQL text: with id 42 and selection
        // "state=?" the result is "_id=42 AND (state=?)".
        String where = "_id=" + Long.parseLong(id);
        if (!TextUtils.isEmpty(selection)) {
            where += " AND (" + selection + ")";
        }
        return where;
    }

    private static boolean hasId(Entry entry, Uri uri) {
        // Looks only at the URI: any registered path followed by a numeric segment counts as a row
        // URI, whatever the entry's kind.
        return uri.getPathSegments().size() > 1;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // An unknown URI throws here, before the database is opened.
        Entry entry = entryOf(uri);
        // May open the file, running the helper's onCreate if the file is new.
        SQLiteDatabase db = mHelper.getReadableDatabase();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        // DISTINCT applies to the whole selected row, for every kind including FREE.
        builder.setDistinct(entry.distinct);
        String[] args = selectionArgs;
        switch (entry.kind) {
            case KIND_FREE:
                // The table expression is required, so a FREE query with no arguments throws
                // rather than running with an empty FROM.
                if (selectionArgs == null || selectionArgs.length == 0) {
                    throw new IllegalArgumentException("No table expression for " + uri);
                }
                // The first argument goes into FROM as text, not as a bound value, which is why it
                // is split off before the rest are bound to the '?' marks in selection.
                builder.setTables(selectionArgs[0]);
                args = tail(selectionArgs);
                break;
            case KIND_JOIN:
                // derivedTable must run before the rewrites below, because it fills
                // entry.shadowed, which rewrite reads to find aliased columns.
                builder.setTables(derivedTable(db, entry));
                // Projection, selection and sort order are rewritten; groupBy and having are null
                // for every query.
                projection = rewrite(entry, projection);
                selection = rewrite(entry, selection);
                sortOrder = rewrite(entry, sortOrder);
                // The row filter is added after the rewrite, so _id stays as written and names the
                // first table's _id in the derived table.
                if (hasId(entry, uri)) {
                    selection = idSelection(uri, selection);
                }
                break;
            // KIND_TABLE, KIND_ID, KIND_ALIAS and KIND_SET all read entry.from as it stands, with
            // no column rewriting.
            case KIND_ID:
            default:
                builder.setTables(entry.from);
                if (hasId(entry, uri)) {
                    selection = idSelection(uri, selection);
                }
                break;
        }
        // SQLiteQueryBuilder wraps the selection as WHERE (selection) and adds DISTINCT when it
        // was set above.
        Cursor cursor = builder.query(db, projection, selection, args, null, null, sortOrder);
        if (cursor != null && getContext() != null) {
            // Watches the URI as queried, so the cursor hears writes announced on this URI path; a
            // write through a different path over the same table does not reach it.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    /**
     * A null observer means no observer is left out, so the cursor registered by query is told
     * too.
     */
    private void notifyChange(Uri uri) {
        // getContext() is null before the provider is attached, and notification is skipped then.
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    private static String writeTable(Entry entry, Uri uri) {
        // table is null only for KIND_FREE, so writes there fail here, before any SQL runs.
        if (entry.table == null) {
            throw new UnsupportedOperationException("Read-only URI " + uri);
        }
        return entry.table;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Entry entry = entryOf(uri);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // A null values map is replaced by an empty one. The row goes into entry.table, which for
        // a join is the first table.
        long rowId = db.insert(writeTable(entry, uri), null, values == null ? new ContentValues() : values);
        // SQLiteDatabase.insert returns -1 on failure, such as a constraint error; nothing is
        // announced then.
        if (rowId < 0) {
            return null;
        }
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        Entry entry = entryOf(uri);
        // Entry and table are resolved before the transaction, so an unknown or read-only URI
        // throws with nothing begun.
        String table = writeTable(entry, uri);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        int count = 0;
        // One transaction holds all the inserts, so the rows commit together instead of one commit
        // per row.
        db.beginTransaction();
        try {
            for (ContentValues v : values) {
                // A failing row returns -1 and is skipped without rolling back the others; count
                // reports only the rows stored.
                if (db.insert(table, null, v) >= 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            // Runs even if an insert throws; without setTransactionSuccessful it rolls back every
            // row of this call.
            db.endTransaction();
        }
        // One notification for the whole call, and none if no row was stored.
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Entry entry = entryOf(uri);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        int count;
        // For this URI values is not used; the statement text comes from selectionArgs[0] and
        // selection.
        if (entry.kind == KIND_SET) {
            // the caller's SET clause, e.g. localPath=replace(localPath,'a','b')
            if (selectionArgs == null || selectionArgs.length == 0) {
                // Without a SET clause nothing runs and 0 rows are reported.
                return 0;
            }
            // selection is appended as SQL text and no arguments are bound to the compiled
            // statement, so any values must be written inline.
            String sql = "UPDATE " + entry.table + " SET " + selectionArgs[0]
                    + (TextUtils.isEmpty(selection) ? "" : " WHERE " + selection);
            // executeUpdateDelete returns the number of rows the UPDATE changed, which decides the
            // notification below.
            count = db.compileStatement(sql).executeUpdateDelete();
        } else {
            // A row URI gets the _id filter; otherwise joined-table prefixes are pointed at the
            // written table.
            String where = hasId(entry, uri) ? idSelection(uri, selection) : writeSelection(entry, selection);
            // With a null where, every row of the table is updated.
            count = db.update(writeTable(entry, uri), values, where, selectionArgs);
        }
        // A change is announced only when at least one row changed.
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Entry entry = entryOf(uri);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Built the same way as in update: an _id filter for a row URI, otherwise rewritten
        // joined-table prefixes.
        String where = hasId(entry, uri) ? idSelection(uri, selection) : writeSelection(entry, selection);
        // A null where deletes every row of the table, and the count is the number of rows
        // removed.
        int count = db.delete(writeTable(entry, uri), where, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    /** Runs the operations in one transaction: all of them are kept or none. */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // SQLiteOpenHelper returns this same database object to the insert, update and delete
        // calls made by the operations, so their statements run inside this transaction.
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // super.applyBatch calls this provider's insert, update and delete once per operation.
            // It throws OperationApplicationException when an operation's expected count is not
            // met.
            ContentProviderResult[] results = super.applyBatch(operations);
            // Reached only when every operation returned. Any exception skips it, so
            // endTransaction rolls back every operation.
            db.setTransactionSuccessful();
            return results;
        } finally {
            // Runs on normal return and on exception, closing the transaction either way.
            db.endTransaction();
        }
    }
}
