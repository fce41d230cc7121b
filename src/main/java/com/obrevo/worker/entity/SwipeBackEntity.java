/*
 * Wraps one public boolean, isSwipeBack, which starts false and can be written directly or through
 * its setter.
 */
package com.obrevo.worker.entity;

public class SwipeBackEntity {

    /**
     * 判断是否禁用侧滑返回
     */

    public boolean isSwipeBack() {
        return isSwipeBack;
    }

    public void setIsSwipeBack(boolean isSwipeBack) {
        this.isSwipeBack = isSwipeBack;
    }

    public boolean isSwipeBack;
}
