/*
 * Serializable holder for one message of the message list, or for one news item of a rich-media
 * message. initWithCursor copies whichever known columns the current cursor row has into the
 * fields and leaves the others untouched, so rows from tables with different columns fill the same
 * class. headIcon, the news fields and roundState are set only through their setters. The cursor
 * must be positioned on a row before initWithCursor is called.
 */
package com.selnedor.model;

import android.database.Cursor;

import java.io.Serializable;

/**
 * One message of the message list: a chat, task or notice message kept in chat_record_table (or
 * multi_chat_record_table for group chats), or one news item of a rich-media message.
 */
public class MessageListItem implements Serializable {

    /**
     * A fixed id keeps serialized items readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /** chat_id */
    private int msg_id;
    /**
     * Filled from the chat_to column.
     */
    private String user_to;
    /**
     * Filled from the chat_from column.
     */
    private String user_from;
    /** chat_content */
    private String msg;
    /** chat_content_type: normal_message, voice_message, rich_media_message, order_rush_message … */
    private String msgType;
    /**
     * Filled from task_id when the row has that column.
     */
    private String taskId;
    /**
     * Filled from room_jid when the row has that column.
     */
    private String roomJid;
    private String contact_name;
    /** flag_unread / flag_read */
    private String flag;
    /** chat_content_time, "yyyy-MM-dd HH:mm:ss" */
    private String date;
    /**
     * Never read from a cursor; only setHeadIcon fills it.
     */
    private String headIcon;

    // rich-media news item
    private String title;
    private String description;
    private String picUrl;
    /**
     * News-item link, set only through setUrl.
     */
    private String url;
    /** position of the news item in its message: 1 first, 2 middle, 3 last */
    private int roundState;

    /**
     * Fills the item from a row of chat_record_table or multi_chat_record_table; columns the row
     * does not have are left as they are.
     */
    public void initWithCursor(Cursor cursor) {
        // getColumnIndex returns -1 for a column the row lacks, so msg_id keeps its earlier value
        // (0 for a new item).
        int index = cursor.getColumnIndex("chat_id");
        if (index >= 0) {
            msg_id = cursor.getInt(index);
        }
        // Each line passes the field's current value as the default, so a row without that column
        // leaves the field as it was, e.g. a row with no task_id keeps taskId unchanged.
        user_to = getString(cursor, "chat_to", user_to);
        user_from = getString(cursor, "chat_from", user_from);
        msg = getString(cursor, "chat_content", msg);
        msgType = getString(cursor, "chat_content_type", msgType);
        taskId = getString(cursor, "task_id", taskId);
        roomJid = getString(cursor, "room_jid", roomJid);
        contact_name = getString(cursor, "contact_name", contact_name);
        flag = getString(cursor, "flag", flag);
        // Stored as text; nothing here parses it.
        date = getString(cursor, "chat_content_time", date);
    }

    /**
     * Returns the column's text when the column exists, else defaultValue.
     */
    private static String getString(Cursor cursor, String column, String defaultValue) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 ? cursor.getString(index) : defaultValue;
    }

    /**
     * 0 when neither a cursor nor setMsg_id has set it.
     */
    public int getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(int msg_id) {
        this.msg_id = msg_id;
    }

    public String getUser_to() {
        return user_to;
    }

    public void setUser_to(String user_to) {
        this.user_to = user_to;
    }

    public String getUser_from() {
        return user_from;
    }

    public void setUser_from(String user_from) {
        this.user_from = user_from;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getRoomJid() {
        return roomJid;
    }

    public void setRoomJid(String roomJid) {
        this.roomJid = roomJid;
    }

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    /**
     * Holds whatever text the flag column or setFlag gave; nothing here checks it.
     */
    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * Text as stored; callers parse it if they need a time.
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 0 when never set, a value outside the 1..3 positions.
     */
    public int getRoundState() {
        return roundState;
    }

    /**
     * No range check: values outside 1..3 are stored as given.
     */
    public void setRoundState(int roundState) {
        this.roundState = roundState;
    }
}
