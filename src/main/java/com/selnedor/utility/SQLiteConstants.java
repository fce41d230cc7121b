/*
 * Holds one CREATE TABLE IF NOT EXISTS string per table, so running them against an existing
 * database changes nothing: a column added to a statement here reaches only databases created
 * afresh, and older ones need a separate ALTER TABLE. Every table has an integer primary key with
 * autoincrement, which SQLite does not reuse after a delete. Most other columns are varchar,
 * including the time and day values of the two approval tables, so sorting or comparing them works
 * on text. Spellings such as head_iamge_local_path must be used exactly as written, and
 * friend_status is varchar in contact_table but integer in new_friends_table.
 */
package com.selnedor.utility;

/**
 * CREATE TABLE statements of the property-notice database (SQLiteManage, one database per
 * account). The columns are those SQLiteManage writes and reads; the columns that later versions
 * added by upgrade (task_table.table_format, approve_table.approve_person_realname) are part of
 * the tables created fresh.
 */
public final class SQLiteConstants {

    /**
     * Private so the class only holds constants and is never instantiated; final keeps it from
     * being subclassed.
     */
    private SQLiteConstants() {
    }

    /** 联系人 */
    public static final String SQL_CREATE_CONTACT_TABLE = "CREATE TABLE IF NOT EXISTS contact_table ("
            + "contact_id integer primary key autoincrement, contact_name varchar, head_iamge_local_path varchar, "
            + "user_nick varchar, group_name varchar, pin_yin varchar, signature varchar, friend_status varchar)";

    /** 用户 */
    public static final String SQL_CREATE_USER_TABLE = "CREATE TABLE IF NOT EXISTS user_table ("
            + "user_id integer primary key autoincrement, user_name varchar, user_nick varchar, group_name varchar, "
            + "head_iamge_local_path varchar, area varchar, signature varchar, gender varchar)";

    /** 新朋友 (好友请求) */
    public static final String SQL_CREATE_NEW_FRIENDS_TABLE = "CREATE TABLE IF NOT EXISTS new_friends_table ("
            + "friends_id integer primary key autoincrement, friends_name varchar, nick_name varchar, "
            + "head_iamge_local_path varchar, friend_status integer)";

    /** 任务; exec_time in milliseconds, task_status 0/1 pending */
    public static final String SQL_CREATE_TASK_TABLE = "CREATE TABLE IF NOT EXISTS task_table ("
            + "_id integer primary key autoincrement, task_id varchar, task_name varchar, task_type varchar, "
            + "area_id varchar, area_name varchar, exec_time integer, exec_method varchar, revoke_url varchar, "
            + "task_status integer, table_format text)";

    /** 公众号 */
    public static final String SQL_CREATE_PUBLIC_ACCOUNT_TABLE = "CREATE TABLE IF NOT EXISTS public_account_table ("
            + "_id integer primary key autoincrement, account varchar, nick_name varchar, avater_path varchar, "
            + "priority integer, type integer, recommend integer)";

    /** 请假审批 */
    public static final String SQL_CREATE_APPROVE_TABLE = "CREATE TABLE IF NOT EXISTS approve_table ("
            + "_id integer primary key autoincrement, approve_id varchar, approve_status varchar, approve_time varchar, "
            + "approve_personname varchar, approve_person_realname varchar, approve_leavetype varchar, "
            + "approve_leavedays varchar, approve_leavestart varchar, approve_leaveend varchar, "
            + "approve_personproject varchar, approve_personposition varchar, approve_operationtime varchar, "
            + "approve_operator varchar, approve_attachment varchar, approve_repurl varchar)";

    /** 关闭任务审批 */
    public static final String SQL_CREATE_CLOSETASK_APPROVE_TABLE = "CREATE TABLE IF NOT EXISTS closetask_approve_table ("
            + "_id integer primary key autoincrement, closetask_id varchar, closetask_record_id varchar, "
            + "closetask_personname varchar, closetask_approve_status varchar, closetask_operationtime varchar, "
            + "closetask_operator varchar, closetask_repurl varchar, closetask_time varchar, closetask_cause varchar)";
}
