/*
 * Keeps a per-account SQLite store of one-to-one and group chat messages, contacts, friend
 * requests, the user profile, tasks, public accounts, and leave and close-task approvals, and
 * turns those rows into model objects for the screens. getInstance hands out one shared helper
 * whose database file is named after the stored userAccount value. closeSQLiteManage drops that
 * helper, so the next getInstance call opens the database of whoever is signed in then. onCreate
 * builds the full schema at version 7, while onUpgrade walks an older file forward one version at
 * a time, guarded by the table and column checks. Several readers also query the app's content
 * provider for repair orders, feedback orders and inspection tasks to hide or label messages tied
 * to them, and some deletes remove those provider rows together with the messages.
 */
package com.selnedor.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.inspection.util.ProblemTaskUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.selnedor.model.CloseTaskApprove;
import com.selnedor.model.Contact;
import com.selnedor.model.LeaveApprove;
import com.selnedor.model.MessageListItem;
import com.selnedor.model.NewFriend;
import com.selnedor.model.Task;
import com.selnedor.model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SQLiteManage extends SQLiteOpenHelper {

    /**
     * Shared helper handed out by getInstance. It is rebuilt whenever it or mContext is null and
     * is cleared by closeSQLiteManage, so it belongs to the account whose name was read when it
     * was built.
     */
    private static SQLiteManage instance;
    /**
     * Context from the most recent constructor call. It is static, so every SQLiteManage built
     * overwrites it; the string resource lookups, provider calls and deleteDatabase in this class
     * all go through it.
     */
    private static Context mContext;
    /**
     * File name of the database for the last constructed helper. deleteDatabase passes it to
     * Context.deleteDatabase to remove that file.
     */
    private static String mDatabaseName;

    /**
     * Builds the helper on first use, or after closeSQLiteManage or a null context, and otherwise
     * returns the cached one. A later call with another Context reuses the existing helper, and a
     * changed userAccount is not noticed until closeSQLiteManage has cleared the instance.
     */
    public static SQLiteManage getInstance(Context context) {
        if (instance == null || mContext == null) {
            // The account name becomes the database file name, so each account gets its own file;
            // a missing setting yields "test", and so does an empty stored value through the check
            // below.
            String userAccout = QPIApplication.getString("userAccount", "test");
            if (PublicFunction.isStringNullOrEmpty(userAccout)) {
                instance = new SQLiteManage(context, "test");
            } else {
                // The setting is read a second time here; both reads see the same stored value, so
                // the file name equals userAccout.
                instance = new SQLiteManage(context, QPIApplication.getString("userAccount", "test"));

            }
        }

        return instance;
    }

    /**
     * The constructor opens nothing yet. SQLiteOpenHelper creates or upgrades the named file
     * lazily on the first getReadableDatabase or getWritableDatabase call, comparing the stored
     * version with 7 to decide between onCreate and onUpgrade.
     */
    public SQLiteManage(Context context, String name) {

        super(context, name, null, 7);

        // The static fields are set on every construction, so building a second helper directly
        // also changes the context and file name used by the shared instance's resource lookups
        // and deleteDatabase.
        mContext = context;
        mDatabaseName = name;
    }

    /**
     * Runs once for a fresh file and creates every table at the latest layout, each statement
     * guarded by IF NOT EXISTS. The chat record table is created with task_id already present, and
     * the inspection result statement matches the one in onUpgrade's version-2 step, so fresh
     * files and upgraded files end with the same inspection table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i("SQLiteDatabase onCreate");
        // Group messages live in multi_chat_record_table keyed by room_jid. chat_record_table
        // below holds one-to-one and system messages and carries task_id, which
        // insertOrUpdateChatRecord uses as its key.
        String sqlCreateTable = "CREATE TABLE IF NOT EXISTS multi_chat_record_table (chat_id integer primary key autoincrement,"
                + "chat_to varchar, chat_from varchar, chat_content_type varchar, chat_content varchar, room_jid varchar, contact_name varchar, flag varchar, chat_content_time varchar) ";
        db.execSQL(sqlCreateTable);
        sqlCreateTable = "CREATE TABLE IF NOT EXISTS chat_record_table (chat_id integer primary key autoincrement,"
                + "chat_to varchar, chat_from varchar, chat_content_type varchar, chat_content varchar, task_id varchar, contact_name varchar, flag varchar, chat_content_time varchar) ";
        db.execSQL(sqlCreateTable);
        // The remaining table layouts come from SQLiteConstants; the column names read back
        // elsewhere in this class (contact_name, friends_name, task_status and so on) must match
        // those statements.
        db.execSQL(SQLiteConstants.SQL_CREATE_CONTACT_TABLE);
        db.execSQL(SQLiteConstants.SQL_CREATE_USER_TABLE);
        db.execSQL(SQLiteConstants.SQL_CREATE_NEW_FRIENDS_TABLE);
        db.execSQL(SQLiteConstants.SQL_CREATE_TASK_TABLE);
        db.execSQL("CREATE TABLE IF NOT EXISTS inspection_task_result_table"
                + "(_id integer primary key autoincrement,task_id TEXT\t, area_id TEXT, revoke_url TEXT, table_value TEXT, is_commited TEXT"
                + ", user_id TEXT)");
        db.execSQL(SQLiteConstants.SQL_CREATE_PUBLIC_ACCOUNT_TABLE);
        db.execSQL(SQLiteConstants.SQL_CREATE_APPROVE_TABLE);
        db.execSQL(SQLiteConstants.SQL_CREATE_CLOSETASK_APPROVE_TABLE);

    }

    /**
     * Applies one migration step per old version inside the loop, so an upgrade from 3 to 7 runs
     * the steps for 3, 4, 5 and 6 in order: create approve_table, create closetask_approve_table,
     * add chat_record_table.task_id, add approve_table.approve_person_realname. Each step checks
     * for the table or column first, so a partly migrated file does not fail on a duplicate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("SQLiteDatabase onUpgrade");
        Log.i("oldVersion:" + oldVersion);
        Log.i("newVersion:" + newVersion);
        while (oldVersion < newVersion) {
            if (oldVersion == 1) {
                // A version 1 file gains the table_format column that insertTask, updateTask,
                // getTask and getTaskById name.
                addColumn(db, "task_table", "table_format", "text");
            } else if (oldVersion == 2) {
                // The inspection result table is created only when sqlite_master has no table of
                // that name, using the same column list as onCreate.
                if (!checkIfTableExist(db, "inspection_task_result_table")) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS inspection_task_result_table"
                            + "(_id integer primary key autoincrement,task_id TEXT\t, area_id TEXT, revoke_url TEXT, table_value TEXT, is_commited TEXT"
                            + ", user_id TEXT)");
                }
            }
            // This block is separate from the if/else above, so a version 2 file gets both the
            // inspection result table and a rebuilt public_account_table. Dropping the old table
            // discards any public account rows stored before the upgrade.
            if (oldVersion == 2) {
                db.execSQL("DROP TABLE IF EXISTS public_account_table");
                db.execSQL(SQLiteConstants.SQL_CREATE_PUBLIC_ACCOUNT_TABLE);
            }
            // Files at version 3 get approve_table, which insertApprove, getApprove and the
            // leave-message previews read and write.
            if (oldVersion == 3) {
                if (!checkIfTableExist(db, "approve_table")) {
                    db.execSQL(SQLiteConstants.SQL_CREATE_APPROVE_TABLE);
                }
            }
            // Files at version 4 get closetask_approve_table, which the close-task approval
            // methods and previews use.
            if (oldVersion == 4) {
                if (!checkIfTableExist(db, "closetask_approve_table")) {
                    db.execSQL(SQLiteConstants.SQL_CREATE_CLOSETASK_APPROVE_TABLE);
                }
            }
            // Files at version 5 lack chat_record_table.task_id. The type string starts with a
            // space, which only adds an extra blank inside the ALTER statement.
            if (oldVersion == 5) {
                if (!checkIfColumnExist(db, "chat_record_table", "task_id")) {
                    addColumn(db, "chat_record_table", "task_id", " varchar");
                }
            } else if (oldVersion == 6) {
                // Files at version 6 get the real-name column that insertApprove and updateApprove
                // write and the approval readers map into LeaveApprove.
                if (!checkIfColumnExist(db, "approve_table", "approve_person_realname")) {
                    addColumn(db, "approve_table", "approve_person_realname", " varchar");
                }
            }

            // Advancing by one makes the next pass run the following version's step until
            // oldVersion reaches newVersion; a call where oldVersion is already at or above
            // newVersion runs no step.
            oldVersion++;
        }
    }

    /**
     * Builds "ALTER TABLE <table> ADD <column> <type>;" and runs it only when checkIfColumnExist
     * finds no match, so repeated calls are harmless. For example, (task_table, table_format,
     * text) yields "ALTER TABLE task_table ADD table_format text;". A failing ALTER makes execSQL
     * throw to the caller.
     */
    private void addColumn(SQLiteDatabase db, String tableName, String columnName, String type) {
        if (!checkIfColumnExist(db, tableName, columnName)) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("ALTER TABLE ");
            stringBuilder.append(tableName);
            stringBuilder.append(" ");
            stringBuilder.append("ADD");
            stringBuilder.append(" ");
            stringBuilder.append(columnName);
            stringBuilder.append(" ");
            stringBuilder.append(type);
            stringBuilder.append(";");
            db.execSQL(stringBuilder.toString());
        }
    }

    /**
     * Reads the stored CREATE text from sqlite_master for the named object and treats any
     * substring match of the column name as present, so a longer column name that contains the
     * searched text also counts. Any query error is logged and reported as false, which leads
     * addColumn to attempt the ALTER.
     */
    private boolean checkIfColumnExist(SQLiteDatabase db, String tableName, String columnName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // The name filter has no type condition, so a table is found through its own CREATE
            // statement; the column name is wrapped in % on both sides for the LIKE.
            cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?",
                    new String[]{tableName, "%" + columnName + "%"});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    result = true;
                }
            }
        } catch (Exception e) {
            Log.e("checkIfColumnExist..." + e.getMessage());
        } finally {
            // The finally block closes the cursor on both the normal and the exception path.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    private boolean checkIfTableExist(SQLiteDatabase db, String tableName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // Restricts the lookup to type 'table', so an index or view with the same name does
            // not count. On a query error the method logs and returns false, which makes onUpgrade
            // run its CREATE statement.
            cursor = db.rawQuery("select * from sqlite_master where type='table' and name= ?",
                    new String[]{tableName});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    result = true;
                }
            }
        } catch (Exception e) {
            Log.e("checkIfColumnExist..." + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Hands the caller an open cursor over chat_record_table filtered by a raw SQL condition,
     * where null selects every row. The caller owns the cursor and must close it.
     */
    public Cursor selectChatContent(String whereClause) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("chat_record_table", null, whereClause, null, null, null, null);
        return cursor;
    }

    /**
     * Counts messages exchanged in either direction between two names; rows alice→bob and
     * bob→alice both count. The four arguments bind the same two values twice, and String.valueOf
     * turns a null name into the text "null" so the bind itself does not fail.
     */
    public int getCount(String myName, String friendName) {

        SQLiteDatabase db = this.getWritableDatabase();
        String where = " where (chat_to= ? AND chat_from= ?)OR(chat_from= ? AND chat_to= ?)";
        Cursor cursor = db.rawQuery("select count(*) from chat_record_table" + where,
                new String[]{String.valueOf(myName), String.valueOf(friendName), String.valueOf(myName), String.valueOf(friendName)});
        // count(*) returns exactly one row, so moveToFirst and getInt(0) are valid even when
        // nothing matches, giving 0.
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    /**
     * 根据联系人姓名和我名获取消息数
     */
    public int getCountByNames(String allCallerNames, String myName) {
        // Turns a comma list into the inside of a quoted SQL list: "a,b" becomes a','b, and the
        // quotes added in the where text complete IN( 'a','b'). The names and myName go into the
        // SQL text directly, so they must not contain single quotes.
        allCallerNames = allCallerNames.replaceAll(",", "','");
        SQLiteDatabase db = this.getWritableDatabase();
        String where = " where (chat_to IN( '" + allCallerNames + "') AND chat_from= '" + myName + "')OR(chat_from IN( '" + allCallerNames + "') AND chat_to= '" + myName + "')";
        Cursor cursor = db.rawQuery("select count(*) from chat_record_table" + where, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    /**
     * 排除指定的消息Id，获取所有的消息数
     */
    public int getCountWithRejectIds(String myName, String friendName, List<String> rejectOrderIds){

        // Same two-way count as getCount, with a NOT IN list of chat ids appended only when
        // rejectOrderIds has entries. The text from PublicFunctions.convertToString with the "','"
        // separator is wrapped in one opening and one closing quote to form the quoted id list.
        SQLiteDatabase db = getWritableDatabase();
        String where = " where (chat_to= ? AND chat_from= ?)OR(chat_from= ? AND chat_to= ?)";
        if(rejectOrderIds != null && rejectOrderIds.size() > 0){
            where += " AND chat_id NOT IN ('"+ PublicFunctions.convertToString(rejectOrderIds, "','")+"')";
        }
        Cursor cursor = db.rawQuery("select count(*) from chat_record_table" + where,
                new String[]{String.valueOf(myName), String.valueOf(friendName), String.valueOf(myName), String.valueOf(friendName)});
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    /**
     * 获取维修推送消息
     */
    public List<MessageListItem> getMaintainMessage(){

        // Collects every maintain_message row as a MessageListItem whose msg_id is the chat_id and
        // whose msg is the taskId from the JSON content. Content that is not JSON or lacks taskId
        // is logged and leaves msg as the empty string. getRectReciveFourChatContent and
        // getRecentContact use this list to find messages whose repair order is held by someone
        // else.
        List<MessageListItem> messageListItemList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "select * from chat_record_table";
        String where = " where chat_content_type= 'maintain_message'";
        sql += where;
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            // Positioning before the first row lets the moveToNext loop visit every row, the first
            // included, and stop at once on an empty result.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                int msgId = cursor.getInt(cursor.getColumnIndex("chat_id"));
                String msg = cursor.getString(cursor.getColumnIndex("chat_content"));
                String taskId = "";
                try {
                    // org.json throws JSONException both for text that is not an object and for a
                    // missing taskId key; either case keeps the message in the list with an empty
                    // task id.
                    JSONObject jsonObject = new JSONObject(msg);
                    taskId = jsonObject.getString("taskId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MessageListItem messageListItem = new MessageListItem();
                messageListItem.setMsg_id(msgId);
                messageListItem.setMsg(taskId);
                messageListItemList.add(messageListItem);
            }
            cursor.close();
        }
        return messageListItemList;
    }

    /**
     * 根据消息类型获取消息数
     */
    public int getCountByType(String type) {
        SQLiteDatabase db = this.getWritableDatabase();
        String where = " where chat_content_type=?";
        Cursor cursor = db.rawQuery("select count(*) from chat_record_table" + where,
                new String[]{String.valueOf(type)});
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    /**
     * 根据多个消息类型获取消息数
     */
    public int getCountByTypes(String types) {
        types = types.replaceAll(",", "','");
        SQLiteDatabase db = this.getWritableDatabase();
        String where = " where chat_content_type  IN('" + types + "')";
        Cursor cursor = db.rawQuery("select count(*) from chat_record_table" + where, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    /**
     * 获取或者根据联系人 获取所有的消息
     */
    public ArrayList<MessageListItem> getAllChatContent(
            final ArrayList<MessageListItem> chatContents, final String myName,
            final String friendName) {
        // Appends this conversation's messages to the caller's list in the order the query returns
        // them and returns that same list. rich_media_message rows go to ParseTool together with
        // their timestamp, normal and voice messages become one item each, and every other message
        // type is left out.
        SQLiteDatabase db = getReadableDatabase();
        String where = "(chat_to= ? AND chat_from= ?)OR(chat_from= ? AND chat_to= ?)";
        String[] whereArgs = new String[]{String.valueOf(myName), String.valueOf(friendName),
                String.valueOf(myName), String.valueOf(friendName)};
        // This LIMIT statement is only logged. The rows come from the db.query call below, which
        // has no limit, so the whole conversation is read.
        String sql = "select * from chat_record_table" + where + " limit ?,?";

        // getCount runs a separate count query here only to produce the log line.
        Log.i("count:" + getCount(myName, friendName));
        Log.i("sql:" + sql);
        Cursor cursor = db.query("chat_record_table", null, where, whereArgs, null, null, null);
        cursor.moveToFirst();
        ArrayList<MessageListItem> mContents = chatContents;
        while (!cursor.isAfterLast()) {
            String msgType = cursor.getString(cursor
                    .getColumnIndex("chat_content_type"));
            if ("rich_media_message".equals(msgType)) {
                String allContent = cursor.getString(cursor
                        .getColumnIndex("chat_content"));
                String time = cursor.getString(cursor
                        .getColumnIndex("chat_content_time"));

                ParseTool parseTool = new ParseTool();
                // ParseTool receives the raw content, the accumulating list and the row's time;
                // its return value is not used here, and mContents is what the method returns.
                parseTool.getRichMediaNews(allContent, mContents, time);
            } else if ("normal_message".equals(msgType) || "voice_message".equals(msgType)) {
                MessageListItem item = new MessageListItem();
                item.initWithCursor(cursor);
                mContents.add(item);
            }

            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return mContents;
    }

    /**
     * 获取我的未读消息数
     */
    public int getMyUnreadMessageNum() {

        // Counts unread messages addressed to the stored userAccount. It leaves out
        // warning_record_message rows and any row whose contact_name equals one of the three rush
        // labels from string resources, which are placed inside quoted literals in the SQL. The
        // ORDER BY has no effect on the result, which is the cursor's row total.
        String where = "chat_to= ?";
        String where2 = " AND chat_content_type != 'warning_record_message'";
        String where3 = " AND contact_name !='" + mContext.getString(R.string.order_rush_title) + "'"
                + " and contact_name !='" + mContext.getString(R.string.order_rush_parttime) + "'"
                + " and contact_name !='" + mContext.getString(R.string.equipment_rush_title) + "'";
        // SQLite accepts == as equality, so this matches the text flag_unread exactly.
        String where5 = " and flag == 'flag_unread'";
        String sql = where + where2 + where3 + where5;
        SQLiteDatabase db = this.getReadableDatabase();
        // Other methods here call db.close() on the helper's database, so the handle can come back
        // closed; requesting it from the helper again reopens it.
        if (!db.isOpen()) {
            db = this.getReadableDatabase();
        }
        Cursor cursor = db.query("chat_record_table", null, sql,
                new String[]{String.valueOf(QPIApplication.getString("userAccount", ""))}, null, null,
                "chat_content_time desc");
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * 获取维护中未读消息数
     */
    public int getMaintainUnreadMessageNum(){

        // Same filter as getMyUnreadMessageNum but inverted on the rush labels: only unread rows
        // whose contact_name equals the order rush title are counted, for the same stored account.
        String where = "chat_to= ?";
        String where2 = " AND chat_content_type != 'warning_record_message'";
        String where3 = " AND contact_name ='" + mContext.getString(R.string.order_rush_title) + "'";
        String where5 = " and flag == 'flag_unread'";
        String sql = where + where2 + where3 + where5;
        SQLiteDatabase db = this.getReadableDatabase();
        if (!db.isOpen()) {
            db = this.getReadableDatabase();
        }
        Cursor cursor = db.query("chat_record_table", null, sql,
                new String[]{String.valueOf(QPIApplication.getString("userAccount", ""))}, null, null,
                "chat_content_time desc");
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * 更新维护中已读
     */
    public void updateMaintainRead(){

        // Sets flag_read on exactly the rows getMaintainUnreadMessageNum counts, so that count is
        // 0 right after this runs.
        String where = "chat_to= ?";
        String where2 = " AND chat_content_type != 'warning_record_message'";
        String where3 = " AND contact_name ='" + mContext.getString(R.string.order_rush_title) + "'";
        String where5 = " and flag == 'flag_unread'";
        String sql = where + where2 + where3 + where5;
        ContentValues values = new ContentValues();
        values.put("flag", "flag_read");

        // The update runs on the handle from getReadableDatabase, and the writable handle is
        // requested only when that one is found closed.
        SQLiteDatabase db = this.getReadableDatabase();
        if (!db.isOpen()) {
            db = this.getWritableDatabase();
        }
        db.update("chat_record_table", values, sql,
                new String[]{String.valueOf(QPIApplication.getString("userAccount", ""))});
    }

    /**
     * 获取发给我的最近四条消息
     */
    public ArrayList<MessageListItem> getRectReciveFourChatContent(final String myName) {
        // Builds a preview of the newest messages addressed to myName. It first works out which
        // maintenance messages refer to repair orders already held by another user and hides them.
        // It then walks the chat rows newest first, turning leave and close-task messages into
        // readable text, until four entries have been counted.
        ArrayList<MessageListItem> mMessageListItems = new ArrayList<MessageListItem>();
        SQLiteDatabase db = getReadableDatabase();
        // Holds chat ids, as strings, of maintenance messages that must not appear in the preview.
        List<String> needDeleteMessageIds = new ArrayList<>();

        List<MessageListItem> messageListItemList = getMaintainMessage();

        String currUserId = QPIApplication.sharedPreferences.getString("userId", "");
        // The argument layout is [userId, userId, taskId1, taskId2, ...], matching currUserId=?,
        // currId<>? and one IN placeholder per maintenance message; two messages give four
        // arguments and IN (?,?).
        String[] orderArgs = new String[messageListItemList.size() + 2];
        orderArgs[0] = currUserId;
        orderArgs[1] = currUserId;
        for (int i = 0; i < messageListItemList.size(); i++) {
            orderArgs[i + 2] = String.valueOf(messageListItemList.get(i).getMsg());
        }

        List<String> orderIds = new ArrayList<>();
        // The provider returns repair orders listed under this user whose currId differs from the
        // user's id. Their repairOrderId values mark which maintenance messages to hide.
        Cursor cursor = QPIApplication.context.getContentResolver().query(
                QPIPhoneProvider.REPAIR_ORDER_URI,
                new String[]{
                        "repairOrderId"
                },
                "currUserId=? AND currId<>? AND repairOrderId IN (" + buildPlaceholders(messageListItemList.size()) + ")",
                orderArgs,
                null
        );
        if (cursor != null) {
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                orderIds.add(cursor.getString(0));
            }
            cursor.close();
        }

        // Each maintenance message whose taskId is in that result adds its chat_id to the hidden
        // set. For example, messages 10→T1 and 11→T2 with only T2 returned hide chat 11 alone.
        if (orderIds.size() > 0) {
            // 如果任务已经被别人接收，则隐藏掉对应的消息。
            for (MessageListItem orderItem : messageListItemList) {
                String orderId = orderItem.getMsg();
                if (orderIds.contains(orderId)) {
                    needDeleteMessageIds.add("" + orderItem.getMsg_id());
                }
            }
        }

        String where = "chat_to= ? AND chat_content_type"
                + "!= 'warning_record_message'";
        // The handle is reopened if one of the closing methods ran while the provider query was in
        // progress.
        if (!db.isOpen()) {
            db = this.getReadableDatabase();
        }
        // Reads every message to myName except warning records, newest first by chat_content_time;
        // that column is varchar, so the ordering follows its text values.
        Cursor chatCursor = db.query("chat_record_table", null, where, new String[]{String.valueOf(myName)},
                null, null, "chat_content_time desc");
        chatCursor.moveToFirst();
        int num = 0; // 计数器
        // num counts entries rather than list items. A rich-media row adds one to num however many
        // items ParseTool appends, and hidden maintenance rows are skipped without counting.
        while (!chatCursor.isAfterLast() && num < 4) {
            final String msgType = chatCursor.getString(chatCursor
                    .getColumnIndex("chat_content_type"));

            if ("rich_media_message".equals(msgType)) {
                String allContent = chatCursor.getString(chatCursor
                        .getColumnIndex("chat_content"));
                String time = chatCursor.getString(chatCursor
                        .getColumnIndex("chat_content_time"));

                ParseTool parseTool = new ParseTool();
                mMessageListItems = parseTool.getRichMediaNews(allContent,
                        mMessageListItems, time);
                num++;
            } else if ("maintain_message".equals(msgType) || "order_rush_message".equals(msgType)){
                // Only maintain_message and order_rush_message rows are checked against the hidden
                // set. chat_id is read as a string so it can equal the ids built from getMsg_id.
                if(needDeleteMessageIds.size() > 0) {
                    String chatId = chatCursor.getString(chatCursor.getColumnIndex("chat_id"));
                    if (needDeleteMessageIds.contains(chatId)) {
                        // The cursor must advance before continue, or the loop would read the same
                        // row again without end.
                        chatCursor.moveToNext();
                        continue;
                    }
                }
                MessageListItem chatContent = new MessageListItem();
                chatContent.initWithCursor(chatCursor);
                mMessageListItems.add(chatContent);
                num++;
            } else if ("leave_message".equals(msgType)) {
                // For leave messages, chat_content holds the approve_id. An empty id gives null
                // and leaves msg empty. A non-empty id with no matching row returns an unfilled
                // LeaveApprove, whose getters then supply the text.
                String leaveApproveId = chatCursor.getString(chatCursor.getColumnIndex("chat_content"));
                LeaveApprove leaveApprove = getApproveByApproveId(leaveApproveId);
                String msg = "";
                if (leaveApprove != null) {
                    msg = leaveApprove.getApprovePersonName() + " 申请 "
                            + leaveApprove.getApproveLeaveType() + " "
                            + leaveApprove.getApproveLeaveDays() + "天";
                }
                MessageListItem chatContent = new MessageListItem();
                chatContent.initWithCursor(chatCursor);
                chatContent.setMsg(msg);
                // The contact name is replaced by the leave-approve label, so the entry appears
                // under that heading rather than under the sender.
                chatContent.setContact_name(QPIApplication.context.getString(R.string.leave_approve));
                mMessageListItems.add(chatContent);
                num++;
            } else if ("closetask_message".equals(msgType)) {
                // For close-task messages, chat_content holds the closetask_id; the approval's
                // person name and cause, separated by a space, form the preview text.
                String closeTaskId = chatCursor.getString(chatCursor.getColumnIndex("chat_content"));
                CloseTaskApprove closeTaskApprove = getCloseTaskApproveByCloseTaskId(closeTaskId);
                String msg = closeTaskApprove.getCloseTaskPersonName() + " " + closeTaskApprove.getCloseTaskCause();
                MessageListItem chatContent = new MessageListItem();
                chatContent.initWithCursor(chatCursor);
                chatContent.setMsg(msg);
                chatContent.setContact_name(QPIApplication.context.getString(R.string.task_approve));
                mMessageListItems.add(chatContent);
                num++;
            } else {
                // Every remaining type is copied from its row unchanged and counts as one entry.
                MessageListItem chatContent = new MessageListItem();
                chatContent.initWithCursor(chatCursor);
                mMessageListItems.add(chatContent);
                num++;
            }
            chatCursor.moveToNext();
        }
        if (!chatCursor.isClosed()) {
            chatCursor.close();
        }
        return mMessageListItems;
    }

    /**
     * 根据人员姓名分页获取历史数据
     */
    public ArrayList<MessageListItem> getChatContentByPage(
            final ArrayList<MessageListItem> mContents, final String allCallerNames,
            final String myName, final int id, final int limit) {

        // Pages through chat rows for a contact name with LIMIT offset,count. id is the number of
        // rows to skip and limit is the page size, so id 20 and limit 10 return the 21st to 30th
        // matching rows in table order, as there is no ORDER BY. allCallerNames is placed between
        // quotes as given, so it is one name unless the caller has already inserted the "','"
        // separators.
        SQLiteDatabase db = this.getReadableDatabase();
        String where = " where contact_name  IN( '" + allCallerNames + "')";
        String sql = "select * from chat_record_table" + where + " limit ?,?";

        Log.i("sql:" + sql);
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(id), String.valueOf(limit)});

        cursor.moveToFirst();
        ArrayList<MessageListItem> chatContents = mContents;
        while (!cursor.isAfterLast()) {
            String msgType = cursor.getString(cursor.getColumnIndex("chat_content_type"));
            if ("rich_media_message".equals(msgType)) {
                String allContent = cursor.getString(cursor
                        .getColumnIndex("chat_content"));
                String time = cursor.getString(cursor
                        .getColumnIndex("chat_content_time"));

                ParseTool parseTool = new ParseTool();
                chatContents = parseTool.getRichMediaNews(allContent, chatContents, time);
            } else {
                MessageListItem item = new MessageListItem();
                item.initWithCursor(cursor);
                // Rows other than rich media take their head icon from the last contact_table row
                // named allCallerNames, so every row in the page gets the same icon.
                Cursor contactCursor = db.query("contact_table", null, "contact_name = '" + allCallerNames + "'", null, null,
                        null, null);
                if (contactCursor.moveToLast()) {
                    item.setHeadIcon(contactCursor.getString(contactCursor.getColumnIndex("head_iamge_local_path")));
                }
                if (contactCursor != null && !contactCursor.isClosed()) {
                    contactCursor.close();
                }
                chatContents.add(item);
            }

            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return chatContents;
    }

    /**
     * 排除指定的消息Id，根据人员姓名分页获取历史数据
     */
    public ArrayList<MessageListItem> getChatContentByPageWithRejectIds(
            final ArrayList<MessageListItem> mContents, final String allCallerNames,
            final String myName, final int id, final int limit, List<String> rejectOrderIds) {

        // Bound-parameter form of the paged read for a single contact name, optionally skipping
        // chat ids in rejectOrderIds. The three arguments bind the name, the offset and the page
        // size, in that order.
        SQLiteDatabase db = this.getReadableDatabase();
        String where = " where contact_name= ?";
        if(rejectOrderIds != null && rejectOrderIds.size() > 0){
            where += " AND chat_id NOT IN ('"+ PublicFunctions.convertToString(rejectOrderIds, "','")+"')";
        }
        String sql = "select * from chat_record_table" + where + " limit ?,?";

        Log.i("sql:" + sql);
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(allCallerNames), String.valueOf(id), String.valueOf(limit)});

        cursor.moveToFirst();
        ArrayList<MessageListItem> chatContents = mContents;
        while (!cursor.isAfterLast()) {
            String msgType = cursor.getString(cursor.getColumnIndex("chat_content_type"));
            if ("rich_media_message".equals(msgType)) {
                String allContent = cursor.getString(cursor
                        .getColumnIndex("chat_content"));
                String time = cursor.getString(cursor
                        .getColumnIndex("chat_content_time"));

                ParseTool parseTool = new ParseTool();
                chatContents = parseTool.getRichMediaNews(allContent, chatContents, time);
            } else {
                MessageListItem item = new MessageListItem();
                item.initWithCursor(cursor);
                // The contact lookup binds the same name as the message query, so every row in the
                // page gets that contact's head icon, taken from the last matching contact row.
                Cursor contactCursor = db.query("contact_table", null, "contact_name = ?",
                        new String[]{String.valueOf(allCallerNames)}, null, null, null);
                if (contactCursor.moveToLast()) {
                    item.setHeadIcon(contactCursor.getString(contactCursor.getColumnIndex("head_iamge_local_path")));
                }
                if (contactCursor != null && !contactCursor.isClosed()) {
                    contactCursor.close();
                }
                chatContents.add(item);
            }

            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return chatContents;
    }

    /**
     * 根据消息类型分页获取历史数据
     */
    public ArrayList<MessageListItem> getChatContentByTypeAndPage(
            final ArrayList<MessageListItem> mContents,
            final String contactName,
            final int id, final int limit) {

        // The contactName argument is bound to chat_content_type, so this pages through messages
        // of one type. Every row becomes an item, with no rich-media expansion, and gets the head
        // icon of its own contact_name.
        SQLiteDatabase db = this.getReadableDatabase();
        String where = " where chat_content_type=?";
        String sql = "select * from chat_record_table" + where + " limit ?,?";

        Cursor cursor = db.rawQuery(sql,
                new String[]{String.valueOf(contactName), String.valueOf(id), String.valueOf(limit)});

        cursor.moveToFirst();
        ArrayList<MessageListItem> chatContents = mContents;
        while (!cursor.isAfterLast()) {
            MessageListItem item = new MessageListItem();
            item.initWithCursor(cursor);
            Cursor contactCursor = db.query("contact_table", null, "contact_name = ?",
                    new String[]{String.valueOf(item.getContact_name())}, null, null, null);
            if (contactCursor.moveToLast()) {
                item.setHeadIcon(contactCursor.getString(contactCursor.getColumnIndex("head_iamge_local_path")));
            }
            if (contactCursor != null && !contactCursor.isClosed()) {
                contactCursor.close();
            }
            chatContents.add(item);
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return chatContents;
    }

    /**
     * 根据用户名查找头像图片
     */
    public String getHeadIcon(String userName) {

        // Returns head_iamge_local_path from the last contact_table row with this name, or the
        // empty string when the contact is unknown; a stored null comes back as null.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("contact_table", null,
                "contact_name = ?", new String[]{String.valueOf(userName)}, null, null,
                null);
        String iconPath = "";
        if (cursor.moveToLast()) {
            iconPath = cursor.getString(cursor.getColumnIndex("head_iamge_local_path"));
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return iconPath;
    }

    /**
     * 查找多人群聊中所有的消息
     */
    public ArrayList<MessageListItem> getAllMulChatContent(
            final ArrayList<MessageListItem> chatContents, final String roomJid) {
        // Appends every message of one group room to the caller's list in query order and sets
        // each item's room id to the roomJid argument.
        String where = "room_jid= ?";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("multi_chat_record_table", null, where, new String[]{String.valueOf(roomJid)}, null,
                null, null);
        cursor.moveToFirst();
        ArrayList<MessageListItem> mContents = chatContents;
        while (!cursor.isAfterLast()) {
            MessageListItem item = new MessageListItem();
            item.initWithCursor(cursor);
            item.setRoomJid(roomJid);
            mContents.add(item);
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return mContents;
    }

    /**
     * 一条最新的消息记录
     */
    public ArrayList<MessageListItem> getRecentChatContent(
            final ArrayList<MessageListItem> chatContents, final String myName,
            final String friendName) {

        // Adds at most one item: the last row of the unordered two-way query between the names. If
        // that row is not rich media, normal or voice, nothing is added, even when older rows of
        // those types exist.
        String where = "(chat_to= ? AND chat_from= ?)OR(chat_from= ? AND chat_to= ?)";
        SQLiteDatabase readDb = getReadableDatabase();
        Cursor cursor = readDb.query("chat_record_table", null, where,
                new String[]{String.valueOf(myName), String.valueOf(friendName),
                        String.valueOf(myName), String.valueOf(friendName)},
                null, null, null);
        ArrayList<MessageListItem> mChatContents = chatContents;
        if (cursor.moveToLast()) {
            final String msgType = cursor.getString(cursor
                    .getColumnIndex("chat_content_type"));
            if ("rich_media_message".equals(msgType)) {
                String allContent = cursor.getString(cursor
                        .getColumnIndex("chat_content"));
                String time = cursor.getString(cursor
                        .getColumnIndex("chat_content_time"));

                ParseTool parseTool = new ParseTool();
                mChatContents = parseTool.getRichMediaNews(allContent,
                        mChatContents, time);
            } else if ("normal_message".equals(msgType) || "voice_message".equals(msgType)) {
                MessageListItem item = new MessageListItem();
                item.initWithCursor(cursor);
                mChatContents.add(item);
            }
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }

        return mChatContents;
    }

    /**
     * 一条最新的消息记录
     */
    public ArrayList<MessageListItem> getMulChatRecContent(
            final ArrayList<MessageListItem> chatContents, final String roomJid) {
        // Adds the last row of the room's messages as one item without setting its room id, and
        // adds nothing for a room with no messages.
        String where = "room_jid= ?";
        SQLiteDatabase readDb = getReadableDatabase();
        Cursor cursor = readDb.query("multi_chat_record_table", null, where,
                new String[]{String.valueOf(roomJid)}, null, null, null);

        if (cursor.moveToLast()) {
            MessageListItem item = new MessageListItem();
            item.initWithCursor(cursor);
            chatContents.add(item);
        }
        cursor.close();
        return chatContents;
    }

    /**
     * 插入消息记录
     */
    public long insertChatRecord(MessageListItem item) {
        // Writes every message field, task_id included, and stores the new chat_id back on the
        // item. SQLiteDatabase.insert returns -1 on failure, which then becomes the item's msg_id,
        // and the int cast keeps the id intact only while row ids stay within int range.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("chat_to", item.getUser_to());
        values.put("chat_from", item.getUser_from());
        values.put("chat_content", item.getMsg());
        values.put("chat_content_time", item.getDate());
        values.put("flag", item.getFlag());
        values.put("chat_content_type", item.getMsgType());
        values.put("contact_name", item.getContact_name());
        values.put("task_id", item.getTaskId());
        long result = db.insert("chat_record_table", null, values);
        item.setMsg_id((int) result);
        return result;
    }

    /**
     * Keeps one record per task. With a non-empty taskId, it looks for rows with that task_id,
     * overwrites all of them with the new values and reports the first one's chat_id. With an
     * empty or null taskId, or no match, it inserts a new row. In every case the resulting id is
     * written back to the item.
     */
    public long insertOrUpdateChatRecord(MessageListItem item) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("chat_to", item.getUser_to());
        values.put("chat_from", item.getUser_from());
        values.put("chat_content", item.getMsg());
        values.put("chat_content_time", item.getDate());
        values.put("flag", item.getFlag());
        values.put("chat_content_type", item.getMsgType());
        values.put("contact_name", item.getContact_name());
        values.put("task_id", item.getTaskId());
        String where = "task_id=?";
        String[] whereArgs = new String[]{String.valueOf(item.getTaskId())};
        boolean result = false;
        long existingId = -1;
        // An empty taskId skips the lookup, so messages without a task always get a new row rather
        // than overwriting other task-less rows.
        if (!PublicFunctions.isStringNullOrEmpty(item.getTaskId())) {
            Cursor cursor = db.rawQuery("select * from chat_record_table where " + where, whereArgs);
            if (cursor != null) {
                result = cursor.getCount() > 0;
                if (cursor.moveToFirst()) {
                    existingId = cursor.getLong(cursor.getColumnIndex("chat_id"));
                }
                cursor.close();
            }
        }
        long id;
        if (result) {
            db.update("chat_record_table", values, where, whereArgs);
            id = existingId;
        } else {
            id = db.insert("chat_record_table", null, values);
        }
        item.setMsg_id((int) id);
        return id;
    }

    /**
     * Returns the number of rows deleted, 0 or 1 for a chat_id, widened to long.
     */
    public long deleteChatMessage(String chatId) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("chat_record_table", "chat_id=?", new String[]{chatId});
    }

    //根据内容查找消息id
    public String selectChatMessage(String chatContent) {
        // Finds messages whose content contains the text anywhere; % and _ inside chatContent act
        // as LIKE wildcards. It returns the chat_id of the last row the cursor yields, or null
        // when nothing matches.
        SQLiteDatabase db = this.getWritableDatabase();
        String where = "chat_content LIKE ?";
        String[] selectArgs = {"%" + chatContent + "%"};
        Cursor cursor = db.query("chat_record_table", new String[]{"chat_id"}, where,
                selectArgs, null, null, null);
        cursor.moveToFirst();
        String s = null;
        while (!cursor.isAfterLast()) {
            s = cursor.getString(cursor
                    .getColumnIndex("chat_id"));
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return s;
    }

    //根据消息id获取内容
    public String selectMessage(String chatId) {
        // Returns chat_content for one chat_id, or null when the id is not stored. The loop keeps
        // the last row read, which for a primary key is the only one.
        SQLiteDatabase db = this.getWritableDatabase();
        String where = "chat_id = ?";
        String[] selectArgs = {chatId};
        Log.i("消息表新增数据", "select字段：" + chatId);
        Cursor cursor = db.query("chat_record_table", new String[]{"chat_content"}, where,
                selectArgs, null, null, null);
        cursor.moveToFirst();
        String s = null;
        while (!cursor.isAfterLast()) {
            s = cursor.getString(cursor.getColumnIndex("chat_content"));
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        Log.i("消息表新增数据", "return字段：" + s);
        return s;
    }

    /**
     * 根据选定条件获取聊天id
     */
    public int getChatMessageId(String userName, String where) {
        // Runs the caller's raw where clause on chat_record_table and returns the chat_id of the
        // last row read, or -1 when no row matches.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("chat_record_table", null, where, null,
                null, null, null);
        cursor.moveToFirst();
        int msgId = -1;
        while (!cursor.isAfterLast()) {
            msgId = cursor.getInt(cursor.getColumnIndex("chat_id"));
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return msgId;
    }

    /**
     * 获得任务消息id
     */
    public int getTaskMessageId() {
        // Returns the chat_id of the last task_message row read, or -1 when none exists; the
        // moveToFirst result only feeds the log line.
        SQLiteDatabase db = this.getReadableDatabase();
        String where = "chat_content_type= 'task_message' ";
        Cursor cursor = db.query("chat_record_table", null, where, null,
                null, null, null);
        boolean isTaskMessageExist = cursor.moveToFirst();
        int msgId = -1;

        while (!cursor.isAfterLast()) {
            msgId = cursor.getInt(cursor.getColumnIndex("chat_id"));
            cursor.moveToNext();
        }
        Log.i("isTaskMessageExist:" + isTaskMessageExist);
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return msgId;
    }

    /**
     * 插入任务
     */
    public long insertTask(Task task) {
        // Makes sure table_format exists before the insert names it. addColumn skips the ALTER
        // once the column is present, so each call costs one sqlite_master lookup. Returns the new
        // row id, or -1 on failure.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("task_id", task.getTask_id());
        values.put("task_name", task.getTask_name());
        values.put("task_type", task.getTask_type());
        values.put("area_id", task.getArea_id());
        values.put("area_name", task.getArea_name());
        values.put("exec_time", task.getExec_time());
        values.put("exec_method", task.getExec_method());
        values.put("revoke_url", task.getRevoke_url());
        values.put("task_status", task.getTask_status());
        addColumn(db, "task_table", "table_format", "text");
        values.put("table_format", task.getTableFormat());

        long result = db.insert("task_table", null, values);
        return result;
    }

    /**
     * Rewrites every field except task_id on rows whose task_id matches and returns the number of
     * rows changed, 0 when the task is not stored.
     */
    public long updateTask(Task task) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("task_name", task.getTask_name());
        values.put("task_type", task.getTask_type());
        values.put("area_id", task.getArea_id());
        values.put("area_name", task.getArea_name());
        values.put("exec_time", task.getExec_time());
        values.put("exec_method", task.getExec_method());
        values.put("revoke_url", task.getRevoke_url());
        values.put("task_status", task.getTask_status());
        addColumn(db, "task_table", "table_format", "text");
        values.put("table_format", task.getTableFormat());

        long result = db.update("task_table", values, "task_id=?", new String[]{task.getTask_id()});
        return result;
    }

    /**
     * 得到任务
     */
    public List<Task> getTask() {
        // Returns every stored task sorted by task_status and then exec_time, both ascending.
        // exec_time is read as a long, the same millisecond scale keepWeekMission compares
        // against.
        List<Task> tasks = new ArrayList<Task>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("task_table", null,
                null, null, null, null, "task_status ,exec_time "
        );

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Task task = new Task();

            task.set_id(cursor.getInt(cursor
                    .getColumnIndex("_id")));
            task.setTask_id(cursor.getString(cursor
                    .getColumnIndex("task_id")));
            task.setTask_type(cursor.getString(cursor
                    .getColumnIndex("task_type")));
            task.setTask_name(cursor.getString(cursor
                    .getColumnIndex("task_name")));
            task.setArea_id(cursor.getString(cursor
                    .getColumnIndex("area_id")));
            task.setArea_name(cursor.getString(cursor
                    .getColumnIndex("area_name")));
            task.setExec_time(cursor.getLong(cursor
                    .getColumnIndex("exec_time")));
            task.setExec_method(cursor.getString(cursor
                    .getColumnIndex("exec_method")));
            task.setRevoke_url(cursor.getString(cursor
                    .getColumnIndex("revoke_url")));
            task.setTask_status(cursor.getInt(cursor
                    .getColumnIndex("task_status")));
            task.setTableFormat(cursor.getString(cursor
                    .getColumnIndex("table_format")));
            Log.i("taskId:" + task.getTask_id());
            Log.i("taskStatus:" + task.getTask_status());
            tasks.add(task);
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return tasks;
    }

    /**
     * 根据区域id判断是否有同类型的未读 和已读任务
     */
    public Bundle isTaskExistByAreaId(String areaId) {
        // Looks for tasks in the area whose status is 0 or 1, the pair updateTask(ContentValues,
        // String, String) also filters on, and returns a Bundle. isExist tells whether any row
        // matched; revokeUrl and taskId come from the last matching row, or stay empty strings
        // when none does.
        SQLiteDatabase db = this.getReadableDatabase();
        String where = "area_id= ? ";
        // The parenthesis opened here is closed on the next line, so the OR stays inside the
        // area_id condition: area_id = x and (status 0 or status 1).
        String where1 = " and (task_status= 0  or task_status= 1 ";
        where += where1 + ")";

        Cursor cursor = db.query("task_table", null, where, new String[]{String.valueOf(areaId)},
                null, null, null);
        boolean isExist = cursor.moveToFirst();
        String url = "";
        String taskId = "";

        while (!cursor.isAfterLast()) {
            url = cursor.getString(cursor.getColumnIndex("revoke_url"));
            taskId = cursor.getString(cursor.getColumnIndex("task_id"));
            cursor.moveToNext();
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("isExist", isExist);
        bundle.putString("revokeUrl", url);
        bundle.putString("taskId", taskId);

        if (!cursor.isClosed()) {
            cursor.close();
        }
        return bundle;
    }

    //根据任务id判断任务是否存在
    public boolean isTaskExistByTaskId(String taskId) {
        // True when at least one task_table row has this task_id, whatever its status.
        SQLiteDatabase db = this.getReadableDatabase();
        String where = "task_id= ? ";

        Cursor cursor = db.query("task_table", null, where, new String[]{String.valueOf(taskId)},
                null, null, null);
        boolean isExist = cursor.moveToFirst();
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return isExist;
    }

    /**
     * Applies the caller's values only to the task that matches both area and id and is still in
     * status 0 or 1. Returns the changed row count, 0 once the task has moved to another status.
     */
    public int updateTask(ContentValues values, String areaId, String taskId) {
        SQLiteDatabase dbWriter = this.getWritableDatabase();
        String whereClause = "area_id"
                + " = ? "
                + " and "
                + "(task_status= 0  or task_status= 1 )"
                + " and "
                + "task_id = ? ";

        Log.i("updateTask where:" + whereClause);
        int result = dbWriter.update("task_table", values, whereClause,
                new String[]{String.valueOf(areaId), String.valueOf(taskId)});
        return result;
    }

    /**
     * Moves every task from PENDING_TASK_UNREAD to PENDING_TASK_READ in one UPDATE; the method
     * returns the constant 0 rather than the number of rows changed.
     */
    public int updateAllNotReadTasks() {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("task_status", PropertyNoticeConstants.PENDING_TASK_READ);
        db.update("task_table", values, "task_status= ?", new String[]{String.valueOf(PropertyNoticeConstants.PENDING_TASK_UNREAD)});
        return 0;
    }

    /**
     * 保留一周的任务信息
     */
    public int keepWeekMission() {
        // Deletes tasks whose exec_time lies more than 604800000 ms (7 × 24 × 3600 × 1000, one
        // week) before now and returns how many were removed; at a current time of 1,000,000,000
        // ms the cut-off is 395,200,000. The cut-off is appended to the SQL as a number, so
        // exec_time must hold epoch milliseconds.
        SQLiteDatabase dbWriter = this.getWritableDatabase();
        long currTime = System.currentTimeMillis();
        int result = dbWriter.delete("task_table", "exec_time < "
                + (currTime - 604800000L), null);
        return result;
    }

    /**
     * Stores a group message keyed by room_jid and returns the new row id, or -1 on failure.
     * Unlike insertChatRecord, it writes no task_id and does not copy the id back to the item.
     */
    public long insertMulChatRecord(MessageListItem item) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("chat_to", item.getUser_to());
        values.put("chat_from", item.getUser_from());
        values.put("chat_content", item.getMsg());
        values.put("chat_content_time", item.getDate());
        values.put("flag", item.getFlag());
        values.put("chat_content_type", item.getMsgType());
        values.put("room_jid", item.getRoomJid());
        long result = db.insert("multi_chat_record_table", null, values);

        return result;
    }

    /**
     * rows is a chat_id, not a count: the values are applied to the one record with that id, and
     * the return is the number of rows changed.
     */
    public int updateChatRecord(ContentValues values, int rows) {
        SQLiteDatabase dbWriter = this.getWritableDatabase();
        return dbWriter.update("chat_record_table", values, "chat_id = " + rows, null);
    }

    /**
     * Removes the whole one-to-one history stored under this contact_name, of every message type.
     */
    public void deleteChatRecord(String contactName) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("chat_record_table", "contact_name = ?", new String[]{contactName});
    }

    /**
     * Deletes the message and, when it is an order rush message, the repair orders it names.
     */
    public void deleteChatRecordById(String msgId) {
        deleteChatRecordById(msgId, true);
    }

    /**
     * 根据id删除聊天记录
     *
     * @param msgId
     * @param deleteOrders 是否删除对应的维修单
     */
    public void deleteChatRecordById(String msgId, boolean deleteOrders) {
        // With deleteOrders set, the message is read first, because its JSON content holds the
        // taskId needed to find the repair orders; once the chat row is gone that id can no longer
        // be read. Only an order_rush_message row matches the lookup, yet the final delete removes
        // the chat row whatever its type.
        SQLiteDatabase db = this.getWritableDatabase();
        if (deleteOrders) {
            List<String> ids = new ArrayList<String>();
            Cursor cursor = db.query(
                    "chat_record_table",
                    new String[]{
                            "chat_content"
                    },

                    "chat_content_type=? and chat_id=?",
                    new String[]{
                            "order_rush_message",
                            msgId
                    },
                    null,
                    null,
                    null
            );

            if (cursor != null) {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    try {
                        // A row whose content is not JSON or lacks taskId is logged and
                        // contributes no id, so deleteOrderByMsgIds runs only when at least one id
                        // was parsed.
                        JSONObject jObject = new JSONObject(cursor.getString(0));
                        String id = jObject.getString("taskId");
                        ids.add(id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                cursor.close();
            }
            if (ids.size() > 0) {
                deleteOrderByMsgIds(ids);
            }
        }
        db.delete("chat_record_table", "chat_id = ?", new String[]{msgId});
        Log.i("deleteChatRecordById : msgId = " + msgId);
    }

    /**
     * Empties any table by name, then resets its sqlite_sequence counter to 0 so the next
     * AUTOINCREMENT id starts at 1 again. For a table without such a counter, the second statement
     * changes nothing.
     */
    public int clearTable(String tableName) {
        SQLiteDatabase db = this.getWritableDatabase();
        int result = db.delete(tableName, null, null);
        db.execSQL("update sqlite_sequence set seq=0 where name=?", new Object[]{tableName});
        // The handle is closed here; the next call that asks the helper for a database reopens it.
        db.close();
        return result;
    }

    /**
     * 获取所有未验证的好友
     */
    public ArrayList<String> getAllToBeVerifiedUsers() {
        // Collects friends_name from every new-friend row whose friend_status is '1', the value
        // updateAllNotReadFriends writes over '0'.
        ArrayList<String> frendsName = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        final String where = "friend_status= '1' ";
        Log.i("where=" + where);
        Cursor cursor = db.query("new_friends_table", null, where,
                null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String userName = cursor.getString(cursor
                    .getColumnIndex("friends_name"));
            frendsName.add(userName);
            cursor.moveToNext();
        }
        Log.i("所有等待验证的好友数量：" + frendsName);
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return frendsName;
    }

    /**
     * Adds one contact row and then closes the shared handle; the readers that test isOpen request
     * a new one when this has happened.
     */
    public long insertContact(Contact contact) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("contact_name", contact.getContact_name());
        values.put("head_iamge_local_path", contact.getHead_iamge_local_path());
        values.put("user_nick", contact.getUser_nick());
        values.put("group_name", contact.getGroup_name());
        values.put("pin_yin", contact.getPiny_yin());
        values.put("friend_status", contact.getFriend_status());
        long result = db.insert("contact_table", null, values);
        db.close();
        return result;
    }

    /**
     * 删除对应的联系人
     */
    public int deleteContact(Contact contact) {
        // Removes every contact row with this name, returns the count, and then closes the handle.
        SQLiteDatabase db = this.getWritableDatabase();
        int deleteRow = db.delete("contact_table", "contact_name=?",
                new String[]{String.valueOf(contact.getContact_name())});
        db.close();
        return deleteRow;
    }

    /**
     * Removes every new-friend row with this name, returns the count, and then closes the handle.
     */
    public int deleteNewFriend(NewFriend newFriend) {
        SQLiteDatabase db = this.getWritableDatabase();
        int deleteRow = db.delete("new_friends_table", "friends_name=?",
                new String[]{String.valueOf(newFriend.getFriends_name())});
        db.close();
        return deleteRow;
    }

    /**
     * Clears the one-to-one message history filed under the contact's name, which also removes
     * that contact from the list getRecentContact builds.
     */
    public int deleteRecentContact(Contact contact) {
        SQLiteDatabase db = this.getWritableDatabase();
        int deleteRow = db.delete("chat_record_table", "contact_name=?",
                new String[]{String.valueOf(contact.getContact_name())});
        db.close();
        return deleteRow;
    }

    /**
     * The contact's name is matched against room_jid, so a group entry from getRecentContact,
     * whose contact_name is the full room id, clears that room's messages.
     */
    public int deleteMultiRecentContact(Contact contact) {
        SQLiteDatabase db = this.getWritableDatabase();
        int deleteRow = db.delete("multi_chat_record_table", "room_jid=?",
                new String[]{String.valueOf(contact.getContact_name())});
        db.close();
        return deleteRow;
    }

    /**
     * Adds one friend request row with the given status and closes the handle afterwards.
     */
    public long insertNewFriend(NewFriend newFriend) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("friends_name", newFriend.getFriends_name());
        values.put("head_iamge_local_path", newFriend.getHead_iamge_local_path());
        values.put("nick_name", newFriend.getNick_name());
        values.put("friend_status", newFriend.getFriend_status());
        long result = db.insert("new_friends_table", null, values);
        db.close();
        return result;
    }

    /**
     * Adds one user_table row and closes the handle; getUser later reads only the first row of
     * that table.
     */
    public long insertUser(User user) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("user_name", user.getUser_name());
        values.put("user_nick", user.getUser_nick());
        values.put("head_iamge_local_path", user.getHead_iamge_local_path());
        long result = db.insert("user_table", null, values);
        db.close();
        return result;
    }

    /**
     * whereClause is the user_id value to match, bound as an argument, not SQL text.
     */
    public int updateUser(ContentValues values, String whereClause) {
        SQLiteDatabase dbWriter = this.getWritableDatabase();
        return dbWriter.update("user_table", values, "user_id = ?",
                new String[]{whereClause});
    }

    /**
     * 得到所有的联系人
     */
    public ArrayList<Contact> getContacts(String pinyin) {
        // Returns contacts outside the 'service' group whose friend_status is 'both', ordered by
        // pin_yin. A non-empty pinyin argument filters contact_name by substring rather than the
        // pin_yin column, so "li" matches any name containing li.
        ArrayList<Contact> myFriends = new ArrayList<Contact>();
        SQLiteDatabase db = this.getReadableDatabase();
        String where;
        String[] whereArgs = null;
        if (PublicFunction.isStringNullOrEmpty(pinyin)) {
            where = "group_name!= 'service' " +
                    "and friend_status= 'both'";
        } else {
            where = "contact_name like ? and " +
                    "group_name != 'service' " +
                    "and friend_status= 'both'";
            whereArgs = new String[]{"%" + pinyin + "%"};
        }
        Log.i("where=" + where);
        Cursor cursor = db.query("contact_table", null, where, whereArgs,
                null, null, "pin_yin");// the last one is order
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Contact contact = new Contact();
            contact.setContact_id(cursor.getInt(cursor
                    .getColumnIndex("contact_id")));
            contact.setContact_name(cursor.getString(cursor
                    .getColumnIndex("contact_name")));
            contact.setHead_iamge_local_path(cursor.getString(cursor
                    .getColumnIndex("head_iamge_local_path")));
            contact.setPiny_yin(cursor.getString(cursor
                    .getColumnIndex("pin_yin")));
            contact.setGroup_name(cursor.getString(cursor
                    .getColumnIndex("group_name")));
            contact.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
            contact.setUser_nick(cursor.getString(cursor.getColumnIndex("user_nick")));
            contact.setFriend_status(cursor.getString(cursor.getColumnIndex("friend_status")));
            myFriends.add(contact);
            cursor.moveToNext();
        }
        Log.i("好友数量：" + myFriends);
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return myFriends;
    }

    /**
     * 获取所有的公众号
     */
    public ArrayList<Contact> getServiceNumber(String pinyin) {
        // Returns contacts in the 'service' group ordered by pin_yin. A non-empty filter is
        // matched as a substring of pin_yin, unlike getContacts, which filters the name, and
        // friend_status is neither filtered nor read.
        ArrayList<Contact> myFriends = new ArrayList<Contact>();
        SQLiteDatabase db = this.getReadableDatabase();
        String where;
        String[] whereArgs = null;
        if (PublicFunction.isStringNullOrEmpty(pinyin)) {
            where = "group_name= 'service' ";
        } else {
            where = "pin_yin like ? and " +
                    "group_name= 'service' ";
            whereArgs = new String[]{"%" + pinyin + "%"};
        }
        Cursor cursor = db.query("contact_table", null, where, whereArgs,
                null, null, "pin_yin");// the last one is order
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Contact contact = new Contact();
            contact.setContact_id(cursor.getInt(cursor
                    .getColumnIndex("contact_id")));
            contact.setContact_name(cursor.getString(cursor
                    .getColumnIndex("contact_name")));
            contact.setHead_iamge_local_path(cursor.getString(cursor
                    .getColumnIndex("head_iamge_local_path")));
            contact.setPiny_yin(cursor.getString(cursor
                    .getColumnIndex("pin_yin")));
            contact.setGroup_name(cursor.getString(cursor
                    .getColumnIndex("group_name")));
            contact.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
            contact.setUser_nick(cursor.getString(cursor.getColumnIndex("user_nick")));
            myFriends.add(contact);
            cursor.moveToNext();
        }
        Log.i("好友数量：" + myFriends);
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return myFriends;

    }

    /**
     * True when any new-friend row has this friends_name, whatever its status.
     */
    public boolean isNewFriendExist(String userName) {
        boolean isExist = false;
        SQLiteDatabase db = this.getReadableDatabase();
        final String where = "friends_name= ? ";
        Cursor cursor = db.query("new_friends_table", null, where, new String[]{String.valueOf(userName)},
                null, null, null);
        isExist = cursor.moveToFirst();
        Log.i("isNewFriendExist:" + isExist);
        if (!cursor.isClosed()) {
            cursor.close();
        }
        if (!isExist) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * True when any contact row has this name, whatever its friend_status; searchAccount
     * additionally requires 'both'.
     */
    public boolean isFriendExist(String userName) {
        boolean isExist = false;
        SQLiteDatabase db = this.getReadableDatabase();
        final String where = "contact_name= ? ";
        Log.i("isFriendExist where=" + where);
        Cursor cursor = db.query("contact_table", null, where, new String[]{String.valueOf(userName)},
                null, null, null);
        isExist = cursor.moveToFirst();
        Log.i("isFriendExist:" + isExist);
        if (!cursor.isClosed()) {
            cursor.close();
        }
        if (!isExist) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * True when a new-friend row for this user has status '0' or '1', the two states
     * getNewFriendsCount and getAllToBeVerifiedUsers read.
     */
    public boolean isHasFriendRequest(String userName) {
        boolean isExist = false;
        SQLiteDatabase db = this.getReadableDatabase();
        final String where = "friends_name= ? "
                + " and (friend_status= '0'"
                + " or friend_status= '1')";
        Log.i("isHasFriendRequest where=" + where);
        Cursor cursor = db.query("new_friends_table", null, where, new String[]{String.valueOf(userName)},
                null, null, null);
        isExist = cursor.moveToFirst();
        Log.i("isHasFriendRequest:" + isExist);
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return isExist;

    }

    /**
     * Returns the last contact with exactly this name and friend_status 'both', or null when there
     * is none. contact_id, user_nick and friend_status are left unset on the result.
     */
    public Contact searchAccount(String searchKey) {
        SQLiteDatabase db = this.getReadableDatabase();
        String where;
        where = "contact_name= ? and "
                + "friend_status= 'both'";
        Cursor cursor = db.query("contact_table", null, where, new String[]{String.valueOf(searchKey)},
                null, null, "pin_yin");// the last one is order
        cursor.moveToFirst();
        Contact contact = null;
        while (!cursor.isAfterLast()) {
            contact = new Contact();
            contact.setContact_name(cursor.getString(cursor
                    .getColumnIndex("contact_name")));
            contact.setHead_iamge_local_path(cursor.getString(cursor
                    .getColumnIndex("head_iamge_local_path")));
            contact.setPiny_yin(cursor.getString(cursor
                    .getColumnIndex("pin_yin")));
            contact.setGroup_name(cursor.getString(cursor
                    .getColumnIndex("group_name")));
            contact.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return contact;
    }

    /**
     * 最近联系人列表数查询
     */
    public ArrayList<Contact> getRecentContact(String message) {
        // Builds the conversation list. It holds one entry per group room and one per one-to-one
        // or system contact with a preview of its newest message, plus the newest visible
        // maintenance message, an optional leave-approval placeholder, and one shared entry for
        // messages ProblemTaskUtil flags. The whole list is then sorted with DateComparator.
        ArrayList<Contact> recentContacts = new ArrayList<Contact>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Grouping by room_jid yields one row per room. SQLite takes the other columns from one
        // row of each group, so the preview text and time come from a row it chooses.
        Cursor cursor = db.query("multi_chat_record_table", null, null, null, "room_jid", null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Contact contact = new Contact();
            contact.setLastMessage(cursor.getString(cursor
                    .getColumnIndex("chat_content")));
            contact.setLastMessageDate(cursor.getString(cursor
                    .getColumnIndex("chat_content_time")));
            String roomJid = cursor.getString(cursor.getColumnIndex("room_jid"));
            // The part before '@' becomes the display nick, so team@rooms gives team. contact_name
            // keeps the full id, which deleteMultiRecentContact matches against room_jid.
            String[] jids = roomJid.split("@");
            contact.setContact_name(roomJid);
            contact.setGroup_name("multi_group_name");
            contact.setUser_nick(jids[0]);
            recentContacts.add(contact);
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }

        // Same hidden-maintenance computation as in getRectReciveFourChatContent: chat ids of
        // maintenance messages whose repair order carries a currId other than this user.
        List<String> needDeleteMessageIds = new ArrayList<>();

        List<MessageListItem> messageListItemList = getMaintainMessage();

        String currUserId = QPIApplication.sharedPreferences.
                getString("userId", "");
        String[] orderArgs = new String[messageListItemList.size() + 2];
        orderArgs[0] = currUserId;
        orderArgs[1] = currUserId;
        for (int i = 0; i < messageListItemList.size(); i++) {
            orderArgs[i + 2] = String.valueOf(messageListItemList.get(i).getMsg());
        }
        List<String> orderIds = new ArrayList<>();
        Cursor orderCursor = QPIApplication.context.getContentResolver().query(
                QPIPhoneProvider.REPAIR_ORDER_URI,
                new String[]{"repairOrderId"},
                "currUserId=? AND currId<>? AND repairOrderId IN (" + buildPlaceholders(messageListItemList.size()) + ")",
                orderArgs,
                null);
        if (orderCursor != null) {
            orderCursor.moveToPosition(-1);
            while (orderCursor.moveToNext()) {
                orderIds.add(orderCursor.getString(0));
            }
            orderCursor.close();
        }
        if (orderIds.size() > 0) {
            // 如果任务已经被别人接收，则隐藏掉对应的消息。
            for (MessageListItem orderItem : messageListItemList) {
                String orderId = orderItem.getMsg();
                if (orderIds.contains(orderId)) {
                    needDeleteMessageIds.add("" + orderItem.getMsg_id());
                }
            }
        }

        ProblemTaskUtil problemTaskUtil = new ProblemTaskUtil(QPIApplication.context);
        // Produces one row per contact_name from every message type except maintenance, custom
        // menus and inspection rush messages, and excludes the three rush contact labels. The
        // ordering applies to the grouped rows, and each group's other columns come from a row
        // SQLite picks.
        Cursor tempCursor = db.query("chat_record_table", null,
                "chat_content_type != 'maintain_message' and "
                        + "chat_content_type != 'custom_menu' and "
                        + "contact_name !='" + mContext.getString(R.string.order_rush_title) + "'"
                        + " and contact_name !='" + mContext.getString(R.string.order_rush_parttime) + "'"
                        + " and contact_name !='" + mContext.getString(R.string.equipment_rush_title) + "'"
                        + " and chat_content_type != 'inspect_task_rush_message'"
                , null, "contact_name", null, "chat_content_time desc");
        tempCursor.moveToFirst();

        String msgType;
        Contact contact = null;
        Contact moduleContact = null;
        Contact leaveContact = null; //请假消息列表
        Cursor contactCursor = null;
        while (!tempCursor.isAfterLast()) {

            Contact contact2 = new Contact();
            String clientName = tempCursor.getString(tempCursor
                    .getColumnIndex("contact_name"));
            contact2.setContact_name(clientName);
            msgType = tempCursor.getString(tempCursor
                    .getColumnIndex("chat_content_type"));

            // The row is also wrapped as a MessageListItem, so its sender is available and
            // ProblemTaskUtil can test it in the final branch.
            MessageListItem messageListItem = new MessageListItem();
            messageListItem.initWithCursor(tempCursor);
            contact2.setChatFrom(messageListItem.getUser_from());
            contact2.setMsgType(msgType);
            String disPlayName = "";
            if ("rich_media_message".equals(msgType)) {
                String allContent = tempCursor.getString(tempCursor
                        .getColumnIndex("chat_content"));
                ParseTool parseTool = new ParseTool();
                disPlayName = parseTool.getRichMediaNewsTitle(allContent);
                contact2.setLastMessage(disPlayName);
                contact2.setLastMessageDate(tempCursor.getString(tempCursor
                        .getColumnIndex("chat_content_time")));
            } else if ("normal_message".equals(msgType) || "task_message".equals(msgType) ) {
                String title = "";
                String messageType = "";
                // task_message content is JSON. Only messageType 'xmhecha' shows its body; any
                // other value, or a parse failure, shows the raw content.
                if("task_message".equals(msgType)) {
                    try {
                        String chatContent = tempCursor.getString(tempCursor
                                .getColumnIndex("chat_content"));
                        JSONObject jObj = new JSONObject(chatContent);
                        messageType = jObj.getString("messageType");
                        title = jObj.getString("body");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if("xmhecha".equals(messageType)) {
                    contact2.setLastMessage(title);
                } else {
                    String content = tempCursor.getString(tempCursor
                            .getColumnIndex("chat_content"));
                    contact2.setLastMessage(content);
                }

                contact2.setLastMessageDate(tempCursor.getString(tempCursor
                        .getColumnIndex("chat_content_time")));
                // The contact named 'ebeiweixiu' is remembered so that the newest maintenance
                // message can later take its place in the list.
                if ("ebeiweixiu".equals(clientName)) {
                    contact = contact2;
                }
            } else if (msgType.contains("order_rush_message")) {
                String chatContent = tempCursor.getString(tempCursor
                        .getColumnIndex("chat_content"));
                String taskId = "";
                String location = "";
                String title = "";
                try {
                    JSONObject jObj = new JSONObject(chatContent);
                    taskId = jObj.getString("taskId");
                    title = jObj.getString("taskDesc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The location lookup runs only when a non-empty taskId was parsed; otherwise the
                // preview begins with an empty location and the two spaces.
                if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
                    Cursor c = mContext.getContentResolver().query(
                            QPIPhoneProvider.REPAIR_ORDER_URI,
                            null,
                            "repairOrderId=? AND currUserId=?",
                            new String[]{taskId, currUserId}, null);
                    if (c != null) {
                        if (c.moveToFirst()) {
                            location = c.getString(c.getColumnIndex("location"));
                        }
                        c.close();
                    }
                }
                disPlayName = location + "  " + title;
                contact2.setLastMessage(disPlayName);
                contact2.setLastMessageDate(tempCursor.getString(tempCursor
                        .getColumnIndex("chat_content_time")));
            } else if (msgType.contains("inspect_task_rush_message")) {
                // Inspection rush previews show the JSON body, or the empty string when the
                // content does not parse.
                String chatContent = tempCursor.getString(tempCursor
                        .getColumnIndex("chat_content"));
                String title = "";
                try {
                    JSONObject jObj = new JSONObject(chatContent);
                    title = jObj.getString("body");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                disPlayName = title;
                contact2.setLastMessage(disPlayName);
                contact2.setLastMessageDate(tempCursor.getString(tempCursor
                        .getColumnIndex("chat_content_time")));
            } else if ("leave_message".equals(msgType)) {
                // The entry is renamed to the leave-approve label and kept as leaveContact, so the
                // placeholder added after the loop is created only when no leave message exists.
                // Without a matching approval, the preview text stays unset.
                contact2.setContact_name(QPIApplication.context.getString(R.string.leave_approve));
                String leaveApproveId = tempCursor.getString(tempCursor
                        .getColumnIndex("chat_content"));
                LeaveApprove leaveApprove = getApproveByApproveId(leaveApproveId);
                if (leaveApprove != null) {
                    String name = leaveApprove.getApprovePersonName() + " 申请 "
                            + leaveApprove.getApproveLeaveType() + " "
                            + leaveApprove.getApproveLeaveDays() + "天";
                    contact2.setLastMessage(name);
                }
                contact2.setLastMessageDate(tempCursor.getString(tempCursor
                        .getColumnIndex("chat_content_time")));
                leaveContact = contact2;
            } else if ("closetask_message".equals(msgType)) {
                // Close-task entries are renamed to the task-approve label and previewed as the
                // approval's person name and cause.
                contact2.setContact_name(QPIApplication.context.getString(R.string.task_approve));
                String closeTaskId = tempCursor.getString(tempCursor
                        .getColumnIndex("chat_content"));
                CloseTaskApprove closeTaskApprove = getCloseTaskApproveByCloseTaskId(closeTaskId);
                String msg = closeTaskApprove.getCloseTaskPersonName() + " "
                        + closeTaskApprove.getCloseTaskCause();
                contact2.setLastMessage(msg);
                contact2.setLastMessageDate(tempCursor.getString(tempCursor
                        .getColumnIndex("chat_content_time")));
            } else if ("voice_message".equals(msgType)) {
                // Voice messages show a fixed string from resources instead of their stored
                // content.
                contact2.setLastMessage(QPIApplication.
                        context.getString(R.string.voice_message));
                contact2.setLastMessageDate(tempCursor.getString(tempCursor
                        .getColumnIndex("chat_content_time")));
            } else if ("feedback_deal_message".equals(msgType)) {
                String chatContent = tempCursor.getString(tempCursor
                        .getColumnIndex("chat_content"));
                String feedbackOrderId = "";
                String urgeOrderContent = "";
                String text = "";
                String carbonCopyPerson = "";
                String messageType = "";
                // org.json throws on the first missing key, so a message lacking any of the four
                // keys keeps text empty. With all keys present, crmFeedBackTask shows the feedback
                // order's classify name and description, crmFeedBackPress shows the urge text
                // followed by the copied person, and any other messageType leaves text empty.
                try {
                    JSONObject jsonObject = new JSONObject(chatContent);
                    feedbackOrderId = jsonObject.getString("feedbackOrderId");
                    urgeOrderContent = jsonObject.getString("urgeOrderContent");
                    carbonCopyPerson = jsonObject.getString("carbonCopyPerson");
                    messageType = jsonObject.getString("messageType");
                    if (!PublicFunctions.isStringNullOrEmpty(feedbackOrderId)) {
                        Cursor feedbackOrderCursor = mContext.getContentResolver().query(
                                QPIPhoneProvider.FEEDBACK_ORDER_URI,
                                null,
                                "feedbackOrderId=?",
                                new String[]{feedbackOrderId},
                                null);
                        if (feedbackOrderCursor != null) {
                            if (feedbackOrderCursor.moveToFirst()) {
                                if ("crmFeedBackTask".equals(messageType)) {
                                    String classify = feedbackOrderCursor.getString(feedbackOrderCursor.
                                            getColumnIndex("feedbackClassifyName"));
                                    String content = feedbackOrderCursor.getString(feedbackOrderCursor.
                                            getColumnIndex("taskDesc"));
                                    text = classify + "  " + content;
                                } else if ("crmFeedBackPress".equals(messageType)) {
                                    text = urgeOrderContent + "  抄送:" + carbonCopyPerson;
                                }
                            }
                            feedbackOrderCursor.close();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                disPlayName = text;
                contact2.setLastMessage(disPlayName);
                contact2.setLastMessageDate(tempCursor.getString(tempCursor
                        .getColumnIndex("chat_content_time")));
            } else if("order_approve_parttime_message".equals(msgType)) {
                String chatContent = tempCursor.getString(tempCursor
                        .getColumnIndex("chat_content"));
                String name = "审批：";
                try {
                    JSONObject jsonObject = new JSONObject(chatContent);
                    // The concatenation is evaluated before += applies, so a missing teamName or
                    // userName leaves name as the bare prefix 审批：.
                    name += jsonObject.getString("teamName") + "的"
                            + jsonObject.getString("userName") + "提交了兼职签到";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                disPlayName = name;
                contact2.setLastMessage(disPlayName);
                contact2.setLastMessageDate(tempCursor.getString(tempCursor
                        .getColumnIndex("chat_content_time")));
            } else if ("order_approve_parttime_result_message".equals(msgType)) {
                String chatContent = tempCursor.getString(tempCursor
                        .getColumnIndex("chat_content"));
                String name = "审核：";
                try {
                    JSONObject jsonObject = new JSONObject(chatContent);
                    // A parse failure leaves the prefix 审核： as the preview; otherwise the content
                    // value replaces it entirely.
                    name = jsonObject.getString("content");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                disPlayName = name;
                contact2.setLastMessage(disPlayName);
                contact2.setLastMessageDate(tempCursor.getString(tempCursor
                        .getColumnIndex("chat_content_time")));
            } else {
                // Messages ProblemTaskUtil flags are collapsed into one entry. The first such row
                // in cursor order becomes moduleContact, and continue skips both the contact
                // lookup and the add, so the entry is appended once after the loop.
                if(problemTaskUtil.getIsLandMessage(messageListItem)){
                    contact2.setLastMessage(tempCursor.getString(tempCursor
                            .getColumnIndex("chat_content")));
                    contact2.setLastMessageDate(tempCursor.getString(tempCursor
                            .getColumnIndex("chat_content_time")));
                    if (moduleContact == null) {
                        moduleContact = contact2;
                    }
                    tempCursor.moveToNext();
                    continue;
                }
                String allContent = tempCursor.getString(tempCursor
                        .getColumnIndex("chat_content"));
                String content = allContent;
                try {
                    // The preview is the JSON body when the content parses and has one, otherwise
                    // the raw content.
                    JSONObject content_json = new JSONObject(allContent);
                    content = content_json.getString("body");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                disPlayName = content;
                contact2.setLastMessage(disPlayName);
                contact2.setLastMessageDate(tempCursor.getString(tempCursor
                        .getColumnIndex("chat_content_time")));
            }

            // Every entry gets nick, head image and group from the last contact_table row for the
            // original contact_name; renamed leave and close-task entries still look up the
            // sender's name.
            contactCursor = db.query("contact_table", null, "contact_name = ?",
                    new String[]{String.valueOf(clientName)}, null, null, null);
            if (contactCursor.moveToLast()) {
                contact2.setUser_nick(contactCursor.getString(contactCursor
                        .getColumnIndex("user_nick")));
                contact2.setHead_iamge_local_path(contactCursor.getString(contactCursor
                        .getColumnIndex("head_iamge_local_path")));
                contact2.setGroup_name(contactCursor.getString(contactCursor
                        .getColumnIndex("group_name")));

            }
            contactCursor.close();
            // Task messages are placed at the front of the list before the final sort.
            if("task_message".equals(msgType)) {
                recentContacts.add(0, contact2);
            } else {
                recentContacts.add(contact2);
            }
            tempCursor.moveToNext();
        }
        if (!tempCursor.isClosed()) {
            tempCursor.close();
        }

        // Newest maintenance message first: rows in needDeleteMessageIds are skipped, and the
        // break after the first accepted row means only one maintenance entry is produced.
        Cursor maintainCursor = db
                .query("chat_record_table", null,
                        "chat_content_type = 'maintain_message'",
                        null, null, null, "chat_content_time desc");
        maintainCursor.moveToFirst();
        while (!maintainCursor.isAfterLast()) {
            if(needDeleteMessageIds.size() > 0 && needDeleteMessageIds.contains(maintainCursor.getString(maintainCursor.getColumnIndex("chat_id")))) {
                maintainCursor.moveToNext();
                continue;
            }
            Contact contact2 = new Contact();
            contact2.setContact_name(maintainCursor.getString(maintainCursor
                    .getColumnIndex("contact_name")));

            String chatContent = maintainCursor.getString(maintainCursor
                    .getColumnIndex("chat_content"));
            String taskId = "";
            String location = "";
            String title = "";
            try {
                JSONObject jObj = new JSONObject(chatContent);
                taskId = jObj.getString("taskId");
                title = jObj.getString("taskDesc");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
                Cursor c = mContext.getContentResolver().query(
                        QPIPhoneProvider.REPAIR_ORDER_URI,
                        null,
                        "repairOrderId=? AND currUserId=?",
                        new String[]{taskId, currUserId},
                        null);
                if (c != null) {
                    if (c.moveToFirst()) {
                        location = c.getString(c.getColumnIndex("location"));
                    }
                    c.close();
                }
            }

            // The preview is the repair order's location, two spaces and the task description,
            // built the same way as the order rush branch above.
            contact2.setLastMessage(location + "  " + title);
            contact2.setLastMessageDate(maintainCursor.getString(maintainCursor
                    .getColumnIndex("chat_content_time")));
            // Without an 'ebeiweixiu' contact, the maintenance entry is appended. Otherwise it
            // replaces that contact at the index indexOf finds, and it is dropped when indexOf
            // finds nothing.
            if(contact == null) {
                recentContacts.add(contact2);
            } else {
                int index = recentContacts.indexOf(contact);
                if (index > -1 && index < recentContacts.size()) {
                    //替换到对应的联系人
                    recentContacts.set(index, contact2);
                }
            }
            break;
        }
        // permission is stored text; a substring match on 'xiujia' decides whether the leave
        // placeholder may be added.
        String permission = QPIApplication.getString("permission", "");
        boolean haveWeixiu = permission.contains("weixiu");
        boolean haveLeaveApprove = permission.contains("xiujia");
        // The placeholder gets the leave-approve label, a welcome line built from that label, and
        // an empty date.
        if(leaveContact == null && haveLeaveApprove) {
            leaveContact = new Contact();
            leaveContact.setContact_name(mContext.getString(R.string.leave_approve));
            leaveContact.setLastMessage("欢迎进入" + leaveContact.getContact_name() + "列表");
            leaveContact.setLastMessageDate("");
            recentContacts.add(leaveContact);
        }
        if(moduleContact != null) {
            recentContacts.add(moduleContact);
        }
        // DateComparator decides the final order. Collections.sort is stable, so the insertion
        // order above matters only for entries the comparator ranks equal.
        Collections.sort(recentContacts, new DateComparator());
        if (!maintainCursor.isClosed()) {
            maintainCursor.close();
        }
        // contactCursor was closed on each pass of the loop; this guard closes it only if it is
        // still open.
        if (contactCursor != null && !contactCursor.isClosed()) {
            contactCursor.close();
        }
        return recentContacts;
    }

    /**
     * Returns contact_id of the last contact row with this name, or -1 when none exists.
     */
    public int getContactId(String contactName) {
        SQLiteDatabase db = this.getReadableDatabase();
        final String where = "contact_name = ? ";
        int contact_id = -1;
        Cursor cursor = db.query("contact_table", null, where, new String[]{String.valueOf(contactName)},
                null, null, null);
        cursor.moveToFirst();
        if (cursor.moveToLast()) {
            contact_id = cursor.getInt(cursor
                    .getColumnIndex("contact_id"));
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return contact_id;
    }

    /**
     * Reads only the first user_table row. With an empty table, the returned User has none of its
     * setters called.
     */
    public User getUser() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("user_table", null, null, null,
                null, null, null);
        User user = new User();
        if (cursor != null && !cursor.isClosed()) {
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex("user_id"));
                String name = cursor.getString(cursor.getColumnIndex("user_name"));
                String nickName = cursor.getString(cursor.getColumnIndex("user_nick"));
                String groupName = cursor.getString(cursor.getColumnIndex("group_name"));
                String headPath = cursor.getString(cursor.getColumnIndex("head_iamge_local_path"));
                String area = cursor.getString(cursor.getColumnIndex("area"));
                String signature = cursor.getString(cursor.getColumnIndex("signature"));
                String gender = cursor.getString(cursor.getColumnIndex("gender"));
                user.setUser_id(id);
                user.setUser_name(name);
                user.setUser_nick(nickName);
                user.setGroup_name(groupName);
                user.setHead_iamge_local_path(headPath);
                user.setArea(area);
                user.setSignature(signature);
                user.setGender(gender);
            }
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }

        return user;
    }

    /**
     * 得到新好友的数量
     */
    public int getNewFriendsCount() {
        // Counts new-friend rows with status '0', the state updateAllNotReadFriends moves to '1'.
        int friendCount = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        final String where = "friend_status= '0'";
        Log.i("where=" + where);
        Cursor cursor = db.query("new_friends_table", null, where, null,
                null, null, null);
        cursor.moveToFirst();
        friendCount = cursor.getCount();
        Log.i("新朋友数量：" + friendCount);
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return friendCount;
    }

    /**
     * 得到所有的新朋友
     */
    public ArrayList<NewFriend> getNewFriends() {
        // Returns every new-friend row in table order, with friend_status read as an int.
        ArrayList<NewFriend> newFriends = new ArrayList<NewFriend>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("new_friends_table", null, null, null,
                null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            NewFriend newFriend = new NewFriend();
            newFriend.setFriends_id(cursor.getInt(cursor
                    .getColumnIndex("friends_id")));
            newFriend.setFriends_name(cursor.getString(cursor
                    .getColumnIndex("friends_name")));
            newFriend.setHead_iamge_local_path(cursor.getString(cursor
                    .getColumnIndex("head_iamge_local_path")));
            newFriend.setNick_name(cursor.getString(cursor
                    .getColumnIndex("nick_name")));
            newFriend.setFriend_status(cursor.getInt(cursor
                    .getColumnIndex("friend_status")));
            newFriends.add(newFriend);
            cursor.moveToNext();
        }
        Log.i("新朋友数量：" + newFriends);
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return newFriends;
    }

    /**
     * Marks every status-'0' friend row as 1, one row at a time by friends_id, and returns the
     * summed count of changed rows.
     */
    public int updateAllNotReadFriends() {
        int result = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("friend_status", 1);
        String where = "friend_status= '0'";
        Cursor cursor = db.query("new_friends_table", null, where, null,
                null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            result += db.update("new_friends_table", values, "friends_id = ?",
                    new String[]{String.valueOf(cursor.getInt(cursor
                            .getColumnIndex("friends_id")))});
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }

    /**
     * Returns true when new_friends_table has at least one row and false when it is empty.
     */
    public boolean isNewFriendsTableNull() {
        boolean result = false;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("new_friends_table", null, null, null,
                null, null, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) result = true;
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }

    /**
     * whereClause is the friends_id value to match, bound as an argument.
     */
    public int updateNewFriendsWithId(ContentValues values, String whereClause) {
        SQLiteDatabase dbWriter = this.getWritableDatabase();
        return dbWriter.update("new_friends_table", values, "friends_id = ?",
                new String[]{whereClause});
    }

    /**
     * Updates the rows with this friends_name one at a time by primary key and returns the total
     * changed, 0 for an unknown name.
     */
    public int updateNewFriendsWithName(ContentValues values, String userName) {
        int result = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        String where = "friends_name= ? ";
        Cursor cursor = db.query("new_friends_table", null, where, new String[]{String.valueOf(userName)},
                null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            result += db.update("new_friends_table", values, "friends_id = ?",
                    new String[]{String.valueOf(cursor.getInt(cursor
                            .getColumnIndex("friends_id")))});
            cursor.moveToNext();
        }
        cursor.close();

        return result;
    }

    /**
     * 更新通讯录中对应的联系人
     */
    public int updateContact(ContentValues values, String userName) {
        // Applies the values to each contact with this name one row at a time by contact_id and
        // returns the total changed.
        SQLiteDatabase dbWriter = this.getWritableDatabase();
        Cursor cursor = dbWriter.query("contact_table", null, "contact_name= ? ",
                new String[]{String.valueOf(userName)}, null, null, null);
        cursor.moveToFirst();
        int result = 0;
        while (!cursor.isAfterLast()) {
            result += dbWriter.update("contact_table", values, "contact_id = ?",
                    new String[]{String.valueOf(cursor.getInt(cursor.
                            getColumnIndex("contact_id")))});
            cursor.moveToNext();
        }
        cursor.close();

        return result;
    }

    /**
     * Returns the signature column of the last contact row with this name, or the empty string
     * when there is none.
     */
    public String getContactHash(String userName) {
        SQLiteDatabase dbWriter = this.getWritableDatabase();
        Cursor cursor = dbWriter.query("contact_table", null, "contact_name= ? ",
                new String[]{String.valueOf(userName)}, null, null, null);
        cursor.moveToFirst();
        String hash = "";
        while (!cursor.isAfterLast()) {
            hash = cursor.getString(cursor.getColumnIndex("signature"));
            cursor.moveToNext();
        }
        cursor.close();

        return hash;
    }

    /**
     * 获取聊天表中所有的多人群组
     */

    public ArrayList<String> getAllRoom() {
        // Lists each room_jid once; the distinct flag and the GROUP BY both collapse repeated
        // rooms.
        ArrayList<String> allRooms = new ArrayList<String>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(true, "multi_chat_record_table",
                new String[]{"room_jid"}, null, null, "room_jid", null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String roomJid = cursor.getString(cursor.getColumnIndex("room_jid"));
            allRooms.add(roomJid);
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return allRooms;
    }

    /**
     * Counts tasks with task_status '0', the unread state.
     */
    public int getUnReadTaskNum() {

        int unReadNum = 0;
        SQLiteDatabase dbReader = this.getReadableDatabase();
        String where = "task_status= '0'";
        Cursor cursor = dbReader.query("task_table", null, where, null,
                null, null, null);
        cursor.moveToFirst();
        unReadNum = cursor.getCount();
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return unReadNum;
    }

    /**
     * 获取未读消息数量
     */
    public int getUnReadNum(String userName) {
        // A null userName counts unread messages for every contact; otherwise only that contact's
        // are counted. The rows are counted by walking the cursor, which gives the same number as
        // its row count.
        int unReadNum = 0;
        SQLiteDatabase dbReader = this.getReadableDatabase();
        String where = "";
        String[] whereArgs = null;
        if (userName != null) {
            where = "contact_name= ? and flag= 'flag_unread'";
            whereArgs = new String[]{userName};
        } else {
            where = "flag= 'flag_unread'";
        }

        Cursor cursor = dbReader.query("chat_record_table", null, where, whereArgs,
                null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            unReadNum++;
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return unReadNum;
    }

    /**
     * Applies the caller's values only to this contact's rows still flagged unread, so rows
     * already read keep their current values.
     */
    public void updateChatTable(ContentValues values, String friendName) {
        SQLiteDatabase dbWriter = this.getWritableDatabase();
        String whereClause = "contact_name = ? and flag = ?";
        dbWriter.update("chat_record_table", values, whereClause,
                new String[]{friendName, "flag_unread"});
    }

    /**
     * Marks one message read; a row already read or an unknown id changes nothing.
     */
    public void updateChatTable(String contentId) {
        SQLiteDatabase dbWriter = this.getWritableDatabase();
        String whereClause = "chat_id = ? and flag = ?";
        ContentValues values = new ContentValues();
        values.put("flag",
                "flag_read");
        dbWriter.update("chat_record_table", values, whereClause,
                new String[]{contentId, "flag_unread"});
    }

    /**
     * Applies the caller's values to every unread row of one message type.
     */
    public void updateChatTableByType(ContentValues values, String messageType) {
        SQLiteDatabase dbWriter = this.getWritableDatabase();
        String whereClause = "chat_content_type = ? and flag = ?";
        dbWriter.update("chat_record_table", values, whereClause,
                new String[]{messageType, "flag_unread"});
    }

    /**
     * True only when the row exists and its flag is flag_read; a missing row and any other flag
     * both give false.
     */
    public boolean getMsgReadStatus(int msgId) {
        boolean isExist = false;
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.query("chat_record_table", null, "chat_id = '"
                + msgId + "'", null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String flag = cursor.getString(cursor.getColumnIndex("flag"));
                if ("flag_read".equals(flag))
                    isExist = true;
                else
                    isExist = false;
            }
            cursor.close();
        }

        return isExist;
    }

    /**
     * 得到聊天界面的自定义菜单
     */
    public String getCustomMenu(String friendName) {
        // Returns the content of the last custom_menu row for the contact, or null when it has
        // none; getRecentContact leaves these rows out of the conversation list.
        String menu = null;
        SQLiteDatabase db = this.getReadableDatabase();
        final String where = "contact_name= ?" + "  and " +
                "chat_content_type= 'custom_menu'";

        Cursor cursor = db.query("chat_record_table", null, where, new String[]{String.valueOf(friendName)},
                null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            menu = cursor.getString(cursor
                    .getColumnIndex("chat_content"));
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return menu;
    }

    /**
     * Returns null when no task has this id; otherwise it fills a Task from the first match with
     * the same column mapping as getTask.
     */
    public Task getTaskById(String taskId) {
        SQLiteDatabase db = getReadableDatabase();
        String where = "task_id=?";
        Cursor cursor = db.query("task_table", null, where, new String[]{taskId},
                null, null, null);
        Task task = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                if (!cursor.isAfterLast()) {
                    task = new Task();
                    task.set_id(cursor.getInt(cursor
                            .getColumnIndex("_id")));
                    task.setTask_id(cursor.getString(cursor
                            .getColumnIndex("task_id")));
                    task.setTask_type(cursor.getString(cursor
                            .getColumnIndex("task_type")));
                    task.setTask_name(cursor.getString(cursor
                            .getColumnIndex("task_name")));
                    task.setArea_id(cursor.getString(cursor
                            .getColumnIndex("area_id")));
                    task.setArea_name(cursor.getString(cursor
                            .getColumnIndex("area_name")));
                    task.setExec_time(cursor.getLong(cursor
                            .getColumnIndex("exec_time")));
                    task.setExec_method(cursor.getString(cursor
                            .getColumnIndex("exec_method")));
                    task.setRevoke_url(cursor.getString(cursor
                            .getColumnIndex("revoke_url")));
                    task.setTask_status(cursor.getInt(cursor
                            .getColumnIndex("task_status")));
                    task.setTableFormat(cursor.getString(cursor
                            .getColumnIndex("table_format")));
                }
            }
            cursor.close();
        }
        return task;
    }

    /**
     * 新增公众号
     */
    public long insertPublicAccout(com.selnedor.model.Module module) {
        // Stores one public account and closes the handle afterwards.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("account", module.getAccount());
        values.put("avater_path", module.getAvater_path());
        values.put("nick_name", module.getNickname());
        values.put("priority", module.getPriority());
        values.put("type", module.getType());
        values.put("recommend", module.getRecommend());
        long result = db.insert("public_account_table", null, values);
        db.close();
        return result;
    }

    //更新公众号
    public int updatePublicAccout(ContentValues values, String account) {
        // Updates each row with this account one at a time by _id and returns the total changed.
        int result = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        final String where = "account= ? ";
        Cursor cursor = db.query("public_account_table", null, where, new String[]{String.valueOf(account)},
                null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            result += db.update("public_account_table", values, "_id = ?",
                    new String[]{String.valueOf(cursor.getInt(cursor
                            .getColumnIndex("_id")))});
            cursor.moveToNext();
        }
        cursor.close();
        return result;
    }

    /**
     * Reads every public account and orders them with PublicAccountComparator before returning.
     */
    public ArrayList<com.selnedor.model.Module> getPublicAccout() {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<com.selnedor.model.Module> publicAccounts = new ArrayList<>();
        Cursor cursor = db.query("public_account_table", null, null, null,
                null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            com.selnedor.model.Module module = new com.selnedor.model.Module();
            module.set_id(cursor.getInt(cursor
                    .getColumnIndex("_id")));
            module.setAccount(cursor.getString(cursor
                    .getColumnIndex("account")));
            module.setAvater_path(cursor.getString(cursor
                    .getColumnIndex("avater_path")));
            module.setNickname(cursor.getString(cursor
                    .getColumnIndex("nick_name")));
            module.setPriority(cursor.getInt(cursor
                    .getColumnIndex("priority")));
            module.setRecommend(cursor.getInt(cursor
                    .getColumnIndex("recommend")));
            module.setType(cursor.getInt(cursor
                    .getColumnIndex("type")));
            publicAccounts.add(module);
            cursor.moveToNext();
        }
        Collections.sort(publicAccounts, new PublicAccountComparator());
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return publicAccounts;
    }

    /**
     * Stores a leave approval, including the real-name column that the version-6 upgrade adds.
     */
    public long insertApprove(LeaveApprove leaveApprove) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("approve_id", leaveApprove.getApproveId());
        values.put("approve_status", leaveApprove.getApproveStatus());
        values.put("approve_time", leaveApprove.getApproveTime());
        values.put("approve_personname", leaveApprove.getApprovePersonName());
        values.put("approve_person_realname", leaveApprove.getApprovePersonRealName());
        values.put("approve_leavetype", leaveApprove.getApproveLeaveType());
        values.put("approve_leavedays", leaveApprove.getApproveLeaveDays());
        values.put("approve_leavestart", leaveApprove.getApproveLeaveStart());
        values.put("approve_leaveend", leaveApprove.getApproveLeaveEnd());
        values.put("approve_personproject", leaveApprove.getApprovePersonProject());
        values.put("approve_personposition", leaveApprove.getApprovePersonPosition());
        values.put("approve_operationtime", leaveApprove.getApproveOperationTime());
        values.put("approve_operator", leaveApprove.getApproveOperator());
        values.put("approve_attachment", leaveApprove.getApproveAttachment());
        values.put("approve_repurl", leaveApprove.getApproveRepUrl());
        long result = db.insert("approve_table", null, values);
        return result;
    }

    /**
     * Rewrites all fields of rows whose approve_id matches and returns the number changed, 0 when
     * the approval is not stored.
     */
    public long updateApprove(LeaveApprove leaveApprove) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("approve_id", leaveApprove.getApproveId());
        values.put("approve_status", leaveApprove.getApproveStatus());
        values.put("approve_time", leaveApprove.getApproveTime());
        values.put("approve_personname", leaveApprove.getApprovePersonName());
        values.put("approve_person_realname", leaveApprove.getApprovePersonRealName());
        values.put("approve_leavetype", leaveApprove.getApproveLeaveType());
        values.put("approve_leavedays", leaveApprove.getApproveLeaveDays());
        values.put("approve_leavestart", leaveApprove.getApproveLeaveStart());
        values.put("approve_leaveend", leaveApprove.getApproveLeaveEnd());
        values.put("approve_personproject", leaveApprove.getApprovePersonProject());
        values.put("approve_personposition", leaveApprove.getApprovePersonPosition());
        values.put("approve_operationtime", leaveApprove.getApproveOperationTime());
        values.put("approve_operator", leaveApprove.getApproveOperator());
        values.put("approve_attachment", leaveApprove.getApproveAttachment());
        values.put("approve_repurl", leaveApprove.getApproveRepUrl());
        long result = db.update("approve_table", values, "approve_id=?",
                new String[]{leaveApprove.getApproveId()});
        return result;
    }

    /**
     * Returns approvals newest first by approve_time as text. approve_operationtime and
     * approve_operator are written by insertApprove but not read back here.
     */
    public List<LeaveApprove> getApprove() {
        List<LeaveApprove> leaveApprovesList = new ArrayList<LeaveApprove>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("approve_table", null,
                null, null, null, null, "approve_time desc");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            LeaveApprove leaveApprove = new LeaveApprove();
            leaveApprove.setApproveId(cursor.getString(cursor
                    .getColumnIndex("approve_id")));
            leaveApprove.setApprovePersonName(cursor.getString(cursor
                    .getColumnIndex("approve_personname")));
            leaveApprove.setApprovePersonRealName(cursor.getString(cursor
                    .getColumnIndex("approve_person_realname")));
            leaveApprove.setApprovePersonPosition(cursor.getString(cursor
                    .getColumnIndex("approve_personposition")));
            leaveApprove.setApprovePersonProject(cursor.getString(cursor
                    .getColumnIndex("approve_personproject")));
            leaveApprove.setApproveStatus(cursor.getInt(cursor
                    .getColumnIndex("approve_status")));
            leaveApprove.setApproveAttachment(cursor.getString(cursor
                    .getColumnIndex("approve_attachment")));
            leaveApprove.setApproveRepUrl(cursor.getString(cursor
                    .getColumnIndex("approve_repurl")));
            leaveApprove.setApproveLeaveDays(cursor.getString(cursor
                    .getColumnIndex("approve_leavedays")));
            leaveApprove.setApproveLeaveStart(cursor.getString(cursor
                    .getColumnIndex("approve_leavestart")));
            leaveApprove.setApproveLeaveEnd(cursor.getString(cursor
                    .getColumnIndex("approve_leaveend")));
            leaveApprove.setApproveLeaveType(cursor.getString(cursor
                    .getColumnIndex("approve_leavetype")));
            leaveApprove.setApproveTime(cursor.getString(cursor.
                    getColumnIndex("approve_time")));
            leaveApprovesList.add(leaveApprove);
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return leaveApprovesList;
    }

    /**
     * True when approve_table has a row with this approve_id.
     */
    public boolean isApproveExistByApproveId(String approveId) {
        SQLiteDatabase db = this.getReadableDatabase();
        final String where = "approve_id= ? ";
        Cursor cursor = db.query("approve_table", null, where, new String[]{String.valueOf(approveId)},
                null, null, null);
        boolean isApproveExist = cursor.moveToFirst();
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return isApproveExist;
    }

    /**
     * Removes the approval and every leave_message whose content equals its id, since those
     * messages store the approve_id as chat_content.
     */
    public void deleteLeaveApprove(String approveId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("approve_table", "approve_id = ?", new String[]{approveId});
        deleteChatRecordByContent("leave_message", approveId);
    }

    /**
     * 通过消息id获取请假审批id
     */
    public String getApproveIdByMessageId(String messageId) {
        // Returns null for an empty message id, and null when no message has that chat_id;
        // otherwise it returns the message content, which for leave messages is the approve id.
        if(PublicFunctions.isStringNullOrEmpty(messageId)){
            return null;
        }
        SQLiteDatabase db = this.getReadableDatabase();
        final String where = "chat_id = ? ";
        Cursor cursor = db.query("chat_record_table", null, where, new String[]{messageId},
                null, null, null);
        String approveId = null;
        if(cursor != null) {
            if(cursor.moveToFirst()){
                approveId = cursor.getString(cursor.getColumnIndex("chat_content"));
            }
            cursor.close();
        }
        return approveId;
    }

    //根据请假审批表Id获取审批表
    public LeaveApprove getApproveByApproveId(String approveTableId) {

        // An empty id returns null. Otherwise a LeaveApprove always comes back, filled from the
        // first matching row or left unfilled when none matches, so a missing approval cannot be
        // detected by testing for null.
        if(PublicFunctions.isStringNullOrEmpty(approveTableId)){
            return null;
        }

        SQLiteDatabase db = this.getReadableDatabase();
        final String where = "approve_id = ? ";
        Cursor cursor = db.query("approve_table", null, where, new String[]{approveTableId},
                null, null, null);
        cursor.moveToFirst();
        LeaveApprove leaveApprove = new LeaveApprove();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                leaveApprove.setApproveId(cursor.getString(cursor
                        .getColumnIndex("approve_id")));
                leaveApprove.setApprovePersonName(cursor.getString(cursor
                        .getColumnIndex("approve_personname")));
                leaveApprove.setApprovePersonRealName(cursor.getString(cursor
                        .getColumnIndex("approve_person_realname")));
                leaveApprove.setApprovePersonPosition(cursor.getString(cursor
                        .getColumnIndex("approve_personposition")));
                leaveApprove.setApprovePersonProject(cursor.getString(cursor
                        .getColumnIndex("approve_personproject")));
                leaveApprove.setApproveStatus(cursor.getInt(cursor
                        .getColumnIndex("approve_status")));
                leaveApprove.setApproveAttachment(cursor.getString(cursor
                        .getColumnIndex("approve_attachment")));
                leaveApprove.setApproveRepUrl(cursor.getString(cursor
                        .getColumnIndex("approve_repurl")));
                leaveApprove.setApproveLeaveDays(cursor.getString(cursor
                        .getColumnIndex("approve_leavedays")));
                leaveApprove.setApproveLeaveStart(cursor.getString(cursor
                        .getColumnIndex("approve_leavestart")));
                leaveApprove.setApproveLeaveEnd(cursor.getString(cursor
                        .getColumnIndex("approve_leaveend")));
                leaveApprove.setApproveLeaveType(cursor.getString(cursor
                        .getColumnIndex("approve_leavetype")));
                leaveApprove.setApproveTime(cursor.getString(cursor.
                        getColumnIndex("approve_time")));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        return leaveApprove;
    }

    //根据联系人名称获取该人员的最新请假审批消息
    public LeaveApprove getRecentLeaveApprove(String name) {
        // Finds this contact's newest leave_message by chat_content_time and resolves its content
        // as an approve_id. With no message the id stays null, and getApproveByApproveId's
        // empty-id check decides the result.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("chat_record_table", null,
                "chat_content_type = ? and contact_name = ?", new String[]{"leave_message", name},
                null, null, "chat_content_time desc");
        String recentLeaveRecordId = null;
        if (cursor.moveToFirst()) {
            //通过消息获取请假单的id
            recentLeaveRecordId = cursor.getString(cursor.getColumnIndex("chat_content"));
        }
        cursor.close();
        //通过请假单id获取请假单信息
        LeaveApprove recentLeaveApprove = getApproveByApproveId(recentLeaveRecordId);
        return recentLeaveApprove;
    }

    /**
     * Stores a close-task approval, using the same column set that updateCloseTaskApprove writes.
     */
    public long insertCloseTaskApprove(CloseTaskApprove closeTaskApprove) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("closetask_id", closeTaskApprove.getCloseTaskId());
        values.put("closetask_record_id", closeTaskApprove.getCloseTaskRecordId());
        values.put("closetask_personname", closeTaskApprove.getCloseTaskPersonName());
        values.put("closetask_approve_status", closeTaskApprove.getApproveStatus());
        values.put("closetask_operationtime", closeTaskApprove.getCloseTaskOperationtime());
        values.put("closetask_operator", closeTaskApprove.getCloseTaskOperator());
        values.put("closetask_repurl", closeTaskApprove.getCloseTaskRepurl());
        values.put("closetask_time", closeTaskApprove.getCloseTaskTime());
        values.put("closetask_cause", closeTaskApprove.getCloseTaskCause());
        long result = db.insert("closetask_approve_table", null, values);
        return result;
    }

    /**
     * Matches on closetask_record_id, not closetask_id, so the record id is the key for updates
     * while the deletes and lookups use closetask_id.
     */
    public long updateCloseTaskApprove(CloseTaskApprove closeTaskApprove) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("closetask_id", closeTaskApprove.getCloseTaskId());
        values.put("closetask_record_id", closeTaskApprove.getCloseTaskRecordId());
        values.put("closetask_personname", closeTaskApprove.getCloseTaskPersonName());
        values.put("closetask_approve_status", closeTaskApprove.getApproveStatus());
        values.put("closetask_operationtime", closeTaskApprove.getCloseTaskOperationtime());
        values.put("closetask_operator", closeTaskApprove.getCloseTaskOperator());
        values.put("closetask_repurl", closeTaskApprove.getCloseTaskRepurl());
        values.put("closetask_time", closeTaskApprove.getCloseTaskTime());
        values.put("closetask_cause", closeTaskApprove.getCloseTaskCause());
        long result = db.update("closetask_approve_table", values, "closetask_record_id=?",
                new String[]{closeTaskApprove.getCloseTaskRecordId()});
        return result;
    }

    /**
     * Removes the approval and every closetask_message whose content equals the id, the value
     * those messages store.
     */
    public void deleteCloseTaskApprove(String closeTaskId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("closetask_approve_table", "closetask_id = ?", new String[]{closeTaskId});
        deleteChatRecordByContent("closetask_message", closeTaskId);
    }

    /**
     * Deletes messages by exact type and exact content; the two approval deletes use it to remove
     * messages that point at a removed record.
     */
    public void deleteChatRecordByContent(String contentType, String content) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("chat_record_table", "chat_content_type" +
                " = ? and " + "chat_content" + " = ?", new String[]{contentType, content});
    }

    /**
     * Returns approvals newest first by closetask_time. The status is read as text and parsed with
     * Integer.valueOf, which throws NumberFormatException for a null or non-numeric value.
     */
    public List<CloseTaskApprove> getCloseTaskApprove() {
        List<CloseTaskApprove> closeTaskApproves = new ArrayList<CloseTaskApprove>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("closetask_approve_table", null,
                null, null, null, null, "closetask_time desc");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            CloseTaskApprove closeTaskApprove = new CloseTaskApprove();
            closeTaskApprove.setCloseTaskId(cursor.getString(cursor
                    .getColumnIndex("closetask_id")));
            closeTaskApprove.setCloseTaskRecordId(cursor.getString(cursor
                    .getColumnIndex("closetask_record_id")));
            closeTaskApprove.setApproveStatus(Integer.valueOf(cursor.getString(cursor
                    .getColumnIndex("closetask_approve_status"))));
            closeTaskApprove.setCloseTaskPersonName(cursor.getString(cursor
                    .getColumnIndex("closetask_personname")));
            closeTaskApprove.setCloseTaskOperationtime(cursor.getString(cursor.
                    getColumnIndex("closetask_operationtime")));
            closeTaskApprove.setCloseTaskOperator(cursor.getString(cursor.
                    getColumnIndex("closetask_operator")));
            closeTaskApprove.setCloseTaskRepurl(cursor.getString(cursor.
                    getColumnIndex("closetask_repurl")));
            closeTaskApprove.setCloseTaskTime(cursor.getString(cursor.
                    getColumnIndex("closetask_time")));
            closeTaskApprove.setCloseTaskCause(cursor.getString(cursor.
                    getColumnIndex("closetask_cause")));
            closeTaskApproves.add(closeTaskApprove);
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return closeTaskApproves;
    }

    /**
     * Takes a closetask_id and returns the matching closetask_record_id, or null when none exists.
     */
    public String getCloseTaskRecordIdByRecordId(String closeTaskId) {
        SQLiteDatabase db = this.getReadableDatabase();
        final String where = "closetask_id= ? ";
        Cursor cursor = db.query("closetask_approve_table", null, where, new String[]{String.valueOf(closeTaskId)},
                null, null, null);
        String recordId = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                recordId = cursor.getString(cursor
                        .getColumnIndex("closetask_record_id"));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return recordId;
    }

    /**
     * 根据closeTaskId判断closetask_approve_table表中是否存在该销单记录
     */
    public boolean isCloseTaskApproveExistByCloseTaskId(String closeTaskId) {
        // True when closetask_approve_table has a row with this closetask_id.
        boolean isExist = false;
        SQLiteDatabase db = this.getReadableDatabase();
        final String where = "closetask_id= ? ";
        Cursor cursor = db.query("closetask_approve_table", null, where, new String[]{String.valueOf(closeTaskId)},
                null, null, null);
        if (cursor != null) {
            isExist = cursor.moveToFirst();
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return isExist;
    }

    /**
     * Returns null for an empty id. Otherwise it returns a CloseTaskApprove filled from the first
     * matching row, or unfilled when nothing matches; the status is parsed the same way as in
     * getCloseTaskApprove.
     */
    public CloseTaskApprove getCloseTaskApproveByCloseTaskId(String closeTaskId) {

        if(PublicFunctions.isStringNullOrEmpty(closeTaskId)){
            return null;
        }

        SQLiteDatabase db = this.getReadableDatabase();
        final String where = "closetask_id = ? ";
        Cursor cursor = db.query("closetask_approve_table", null, where, new String[]{closeTaskId},
                null, null, null);
        CloseTaskApprove closeTaskApprove = new CloseTaskApprove();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                closeTaskApprove.setCloseTaskId(cursor.getString(cursor
                        .getColumnIndex("closetask_id")));
                closeTaskApprove.setCloseTaskRecordId(cursor.getString(cursor
                        .getColumnIndex("closetask_record_id")));
                closeTaskApprove.setApproveStatus(Integer.valueOf(cursor.getString(cursor
                        .getColumnIndex("closetask_approve_status"))));
                closeTaskApprove.setCloseTaskPersonName(cursor.getString(cursor
                        .getColumnIndex("closetask_personname")));
                closeTaskApprove.setCloseTaskOperationtime(cursor.getString(cursor.
                        getColumnIndex("closetask_operationtime")));
                closeTaskApprove.setCloseTaskOperator(cursor.getString(cursor.
                        getColumnIndex("closetask_operator")));
                closeTaskApprove.setCloseTaskRepurl(cursor.getString(cursor.
                        getColumnIndex("closetask_repurl")));
                closeTaskApprove.setCloseTaskTime(cursor.getString(cursor.
                        getColumnIndex("closetask_time")));
                closeTaskApprove.setCloseTaskCause(cursor.getString(cursor.
                        getColumnIndex("closetask_cause")));
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        return closeTaskApprove;
    }

    //根据联系人名称获取该人员的最新销单审批消息
    public CloseTaskApprove getRecentCloseTaskApprove(String name) {
        // Picks the contact's newest close-task message by chat_id, which follows insertion order,
        // rather than by time. With no message an unfilled CloseTaskApprove is returned, and a
        // message with empty content yields null.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("chat_record_table", null,
                "chat_content_type = ? and contact_name = ?", new String[]{"closetask_message", name},
                null, null, "chat_id desc");
        CloseTaskApprove recentCloseTaskApprove = new CloseTaskApprove();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String recentCloseTaskId = cursor.getString(cursor.getColumnIndex("chat_content"));
                recentCloseTaskApprove = getCloseTaskApproveByCloseTaskId(recentCloseTaskId);
            }
            cursor.close();
        }
        return recentCloseTaskApprove;
    }

    /**
     * 根据时间获取删除在指定时间之前的抢单信息。
     *
     * @param timeMills 以毫秒为单位的时间。
     */
    public boolean deleteOrderRushWithTime(String timeMills, String excludeChatId) {
        // Deletes order rush messages whose chat_content_time is at or before timeMills,
        // optionally keeping excludeChatId, together with their repair orders. The lookup and the
        // delete share one where clause and argument array, so exactly the inspected rows are
        // removed.
        String value = "";
        SQLiteDatabase db = this.getWritableDatabase();
        String where;
        String[] values;
        // An empty excludeChatId drops the chat_id<>? condition and its argument, keeping the
        // placeholders and values equal in number.
        if (PublicFunctions.isStringNullOrEmpty(excludeChatId)) {
            where = "chat_content_type=? and chat_content_time<=?";

            values = new String[]{
                    "order_rush_message",
                    timeMills
            };
        } else {
            where = "chat_content_type=? and chat_content_time<=?" + " and chat_id<>?";

            values = new String[]{
                    "order_rush_message",
                    timeMills,
                    excludeChatId
            };
        }
        List<String> ids = new ArrayList<String>();
        Cursor cursor = db.query(
                "chat_record_table",
                new String[]{
                        "chat_content"
                },
                where,
                values,
                null,
                null,
                null
        );
        if (cursor != null) {
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                try {
                    JSONObject jObject = new JSONObject(cursor.getString(0));
                    value = jObject.getString("taskId");
                    ids.add(value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        // Nothing is deleted when no row yielded a taskId, even if matching rows exist. Otherwise
        // repair orders go first, and true means at least one chat row was removed.
        if (ids.size() > 0) {
            //删除对应的维修单
            deleteOrderByMsgIds(ids);
            return db.delete("chat_record_table", where, values) > 0;
        } else {
            return false;
        }
    }

    /**
     * 根据时间获取删除在指定时间之前设备抢单的信息。
     *
     * @param timeMills 以毫秒为单位的时间。
     */
    public boolean deleteEquipRushWithTime(String timeMills, String excludeChatId) {
        // Same flow as deleteOrderRushWithTime for inspect_task_rush_message rows, removing
        // inspection tasks through deleteEquipTaskByMsgIds instead of repair orders.
        SQLiteDatabase db = this.getWritableDatabase();
        String where;
        String[] values;
        if (PublicFunctions.isStringNullOrEmpty(excludeChatId)) {
            where = "chat_content_type=? and chat_content_time<=?";

            values = new String[]{
                    "inspect_task_rush_message",
                    timeMills
            };
        } else {
            where = "chat_content_type=? and chat_content_time<=?" + " and chat_id<>?";

            values = new String[]{
                    "inspect_task_rush_message",
                    timeMills,
                    excludeChatId
            };
        }
        List<String> ids = new ArrayList<String>();
        Cursor cursor = db.query(
                "chat_record_table",
                new String[]{
                        "chat_content"
                },
                where,
                values,
                null,
                null,
                null
        );

        if (cursor != null) {
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                try {
                    JSONObject jObject = new JSONObject(cursor.getString(0));
                    String value = jObject.getString("taskId");
                    ids.add(value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        Log.i("ids:" + ids);
        if (ids.size() > 0) {
            deleteEquipTaskByMsgIds(ids);
            Log.i("删除设备抢单消息where:" + where);
            return db.delete("chat_record_table", where, values) > 0;
        } else {
            return false;
        }
    }

    /**
     * 根据ID删除消息记录
     */
    public void deleteEquipMsgById(String msgId) {
        // Deletes the message and, for an inspection rush message, the inspection tasks it names.
        deleteEquipMsgById(msgId, true);
    }

    public void deleteEquipMsgById(String msgId, boolean deleteTasks) {
        // With deleteTasks set, the inspection tasks named by the message's JSON taskId are
        // deleted first. The lookup is limited to inspect_task_rush_message, but the chat row is
        // then deleted whatever its type.
        SQLiteDatabase db = this.getWritableDatabase();
        if (deleteTasks) {
            List<String> ids = new ArrayList<String>();
            Cursor cursor = db.query(
                    "chat_record_table",
                    new String[]{
                            "chat_content"
                    },

                    "chat_content_type=? and chat_id=?",
                    new String[]{
                            "inspect_task_rush_message",
                            msgId
                    },
                    null,
                    null,
                    null
            );

            if (cursor != null) {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    try {
                        JSONObject jObject = new JSONObject(cursor.getString(0));
                        String id = jObject.getString("taskId");
                        ids.add(id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                cursor.close();
            }
            if (ids.size() > 0) {
                deleteEquipTaskByMsgIds(ids);
            }
        }
        db.delete("chat_record_table", "chat_id = ?", new String[]{msgId});
        Log.i("deleteChatRecordById : msgId = " + msgId);
    }

    public void deleteEquipMsgByIds(List<Integer> msgIds, boolean deleteTasks) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Builds a quoted IN list from the integer ids, so [3, 7] gives chat_id IN ('3','7'). Both
        // the task lookup and the final delete are limited to inspect_task_rush_message rows, so
        // ids of other message types are kept.
        StringBuilder sb = new StringBuilder();
        String inClause;
        for (int i = 0; i < msgIds.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("'").append(msgIds.get(i)).append("'");
        }
        inClause = "chat_content_type='inspect_task_rush_message' AND chat_id IN (" + sb.toString() + ")";

        if (deleteTasks) {
            List<String> ids = new ArrayList<String>();
            Cursor cursor = db.query(
                    "chat_record_table",
                    new String[]{
                            "chat_content"
                    },

                    inClause,
                    null,
                    null,
                    null,
                    null
            );
            if (cursor != null) {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    try {
                        JSONObject jObject = new JSONObject(cursor.getString(0));
                        String id = jObject.getString("taskId");
                        ids.add(id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                cursor.close();
            }
            if (ids.size() > 0) {
                deleteEquipTaskByMsgIds(ids);
            }
        }
        // The delete count is only logged; the method returns nothing.
        int result = db.delete("chat_record_table", inClause, null);
        Log.i("deleteChatRecordById.size() = " + result);
    }


    /**
     * 根据类型删除消息记录
     */
    public void deleteMsgByType(String msgType) {
        // Removes every message of the given type, without touching provider rows.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("chat_record_table", "chat_content_type = ?", new String[]{msgType});
    }

    /**
     * 删除设备巡检任务
     *
     * @param msgIds
     */
    private void deleteEquipTaskByMsgIds(List<String> msgIds) {
        // Removes inspection tasks through the provider. The ids fill the first placeholders and
        // the user id the last two, so two ids give "taskId in (?,?) AND userId=? AND currId<>?"
        // with [t1, t2, user, user], deleting only this user's tasks whose currId differs from the
        // user's id.
        String currUserId = QPIApplication.sharedPreferences.
                getString("userId", "");
        String[] args = new String[msgIds.size() + 2];
        for (int i = 0; i < msgIds.size(); i++) {
            args[i] = String.valueOf(msgIds.get(i));
        }
        args[msgIds.size()] = currUserId;
        args[msgIds.size() + 1] = currUserId;
        StringBuilder sb = new StringBuilder();
        sb.append("taskId").append(" in (");
        sb.append(buildPlaceholders(msgIds.size()));
        sb.append(")");
        sb.append(" AND ").append("userId").append("=?");
        sb.append(" AND ").append("currId").append("<>?");
        Log.i("删除设备任务sb.toString():" + sb.toString());
        mContext.getContentResolver().delete(
                QPIPhoneProvider.INSPECT_TASK_URI,
                sb.toString(),
                args);
    }

    /**
     * Returns count question marks joined by commas: 3 gives ?,?,? and 0 gives the empty string.
     * Callers keep this count equal to the number of values they bind for the IN list.
     */
    private static String buildPlaceholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }
        return sb.toString();
    }

    /**
     * 根据维修单id删除维修单
     *
     * @param ids
     */
    public boolean deleteOrderRushByMsgIds(List<String> ids) {
        // The same list is used twice: deleteOrderByMsgIds matches it against repairOrderId, and
        // it is then bound here as chat ids of order_rush_message rows to delete. An empty list
        // returns false without touching either store.
        if (ids.size() > 0) {
            //删除对应的维修单
            deleteOrderByMsgIds(ids);

            String[] args = new String[ids.size()];
            for (int i = 0; i < ids.size(); i++) {
                args[i] = String.valueOf(ids.get(i));
            }
            SQLiteDatabase db = this.getWritableDatabase();
            return db.delete("chat_record_table", "chat_content_type='order_rush_message' AND chat_id IN (" + buildPlaceholders(ids.size()) + ")", args) > 0;
        }
        return false;
    }

    /**
     * 删除当前用户下的维修单。
     *
     * @param ids
     */
    private void deleteOrderByMsgIds(List<String> ids) {
        // The argument layout is [id1 … idN, userId, "6"] for "repairOrderId in (?,…) AND
        // currUserId=? AND status=?". The same selection and arguments remove matching rows from
        // both the repair order and the repair record URIs.
        String currUserId = QPIApplication.sharedPreferences.
                getString("userId", "");
        String[] args = new String[ids.size() + 2];
        for (int i = 0; i < ids.size(); i++) {
            args[i] = String.valueOf(ids.get(i));
        }
        args[ids.size()] = currUserId;
        args[ids.size() + 1] = String.valueOf(6);
        StringBuilder sb = new StringBuilder();
        sb.append("repairOrderId").append(" in (");
        sb.append(buildPlaceholders(ids.size()));
        sb.append(")");
        sb.append(" AND ").append("currUserId").append("=?");
        sb.append(" AND ").append("status").append("=?");
        mContext.getContentResolver().delete(
                QPIPhoneProvider.REPAIR_ORDER_URI,
                sb.toString(),
                args);
        mContext.getContentResolver().delete(
                QPIPhoneProvider.REPAIR_RECORD_URI,
                sb.toString(),
                args);
    }

    /**
     * 判断某条消息是否存在
     */
    public boolean isMessageExist(String chatId) {
        // Returns false for an empty id without querying; otherwise it reports whether a
        // chat_record_table row has that chat_id.
        if(PublicFunctions.isStringNullOrEmpty(chatId)){
            return false;
        }else{
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query(
                    "chat_record_table",
                    null,
                    "chat_id = ?",
                    new String[]{
                            chatId
                    },
                    null,
                    null,
                    null);
            if(cursor != null){
                boolean result = cursor.moveToFirst();
                cursor.close();
                return result;
            }else{
                return false;
            }
        }
    }

    /**
     * Deletes the database file named in the static mDatabaseName through the stored Context. The
     * shared instance stays set, so getInstance keeps returning it until closeSQLiteManage clears
     * it.
     */
    public boolean deleteDatabase() {
        return mContext.deleteDatabase(mDatabaseName);
    }

    /**
     * Empties ten tables row by row but keeps their schema and leaves sqlite_sequence untouched,
     * so AUTOINCREMENT counters such as chat_record_table's chat_id continue past the old highest
     * ids, unlike clearTable.
     */
    public void deleteAllTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("approve_table", null, null);
        db.delete("chat_record_table", null, null);
        db.delete("closetask_approve_table", null, null);
        db.delete("contact_table", null, null);
        db.delete("inspection_task_result_table", null, null);
        db.delete("multi_chat_record_table", null, null);
        db.delete("new_friends_table", null, null);
        db.delete("public_account_table", null, null);
        db.delete("task_table", null, null);
        db.delete("user_table", null, null);
    }

    /**
     * Only drops the static reference; it does not close the open database, and mContext keeps its
     * value. The next getInstance builds a new helper because instance is null.
     */
    public static void closeSQLiteManage() {
        instance = null;
    }
}
