/*
 * Integer codes, one per permission group, that can be passed as requestCode to LCPermissionUtils
 * so each result can be matched to its request.
 */
package com.obrevo.worker.dialog;

public interface LCRequestCode {

    /**
     * The values 0 through 7 are all distinct even though they are declared out of order.
     */
    public static final int CAMERA = 0;
    public static final int AUDIO = 1;
    public static final int EXTERNAL = 2;
    public static final int CallPhone = 4; //拨打电话 --->android.permission.CALL_PHONE
    public static final int CONTACT = 5; //android.permission.READ_CONTACTS（读通讯录），
                                        // android.permission.WRITE_CONTACTS（写通讯录）、
                                        // android.permission.GET_ACCOUNTS（获取通讯录账号）。
    public static final int LOCATION = 3; //用户地址定位

    public static final int BLUETOOTH = 6; //蓝牙 ---> BLUETOOTH,BLUETOOTH_ADMIN

    //窗口权限 ---》 SYSTEM_ALERT_WINDOW
    public static final int OVERWINDOW = 7;
}
