/*
 * Carries an integer type code and, depending on which constructor builds it, either a scanned
 * code string or a task state. Receivers switch on getType and read only the field that matches
 * that code.
 */
package com.talvifen.equipment.eventBus;

/**
 * 设备任务通知事件
 */
public class TaskEvent {

    public static final int ET_REFRESH_LIST = 0;  //刷新任务
    public static final int ET_REFRESH_POOL_LIST = 1;  //刷新任务池
    public static final int ET_TASK_SCAN = 2;  //扫码成功通知任务
    public static final int ET_REFRESH_DEVICE_LIST = 3;  //刷新设备列表
    public static final int ET_REFRESH_LIST_NUMBER = 4;  //刷新列表数字

    /**
     * 消息类型
     */
    private int type;

    /**
     * Stays null unless the (type, scanCode) constructor was used.
     */
    private String scanCode;

    /**
     * Defaults to -1, so receivers can tell when no task state was supplied; only the (type,
     * taskState) constructor overwrites it.
     */
    private int taskState = -1;

    public TaskEvent(int type) {
        this.type = type;
    }

    public TaskEvent(int type, int taskState) {
        this.type = type;
        this.taskState = taskState;
    }

    public TaskEvent(int type, String scanCode) {
        this.type = type;
        this.scanCode = scanCode;
    }

    /**
     * 获取类型
     */
    public int getType() {
        return type;
    }


    public int getTaskState() {
        return taskState;
    }

    public String getScanCode() {
        return scanCode;
    }
}
