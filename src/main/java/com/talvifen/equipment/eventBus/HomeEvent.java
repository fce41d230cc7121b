/*
 * Carries a single integer type code to subscribers; ET_REFRESH_COUNT (0) is the only code defined
 * here.
 */
package com.talvifen.equipment.eventBus;

/**
 * 设备首页通知事件
 */
public class HomeEvent {

    public static final int ET_REFRESH_COUNT = 0;  //刷新数量


    /**
     * 消息类型
     */
    private int type;

    public HomeEvent(int type) {
        this.type = type;
    }

    /**
     * 获取类型
     */
    public int getType() {
        return type;
    }


}
