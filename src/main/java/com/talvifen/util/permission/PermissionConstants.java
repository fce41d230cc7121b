/*
 * Maps each permission-group name to the Manifest permissions it covers, and back. GROUP_NAMES and
 * GROUPS are parallel arrays matched by index, and both lookups scan them linearly. Input that
 * matches nothing is returned unchanged.
 */
package com.talvifen.util.permission;

import android.Manifest;

/**
 * The dangerous permissions by group, as the screens ask for them ("android.permission-group.X").
 */
public class PermissionConstants {

    public static final String CALENDAR = "android.permission-group.CALENDAR";
    public static final String CAMERA = "android.permission-group.CAMERA";
    public static final String CONTACTS = "android.permission-group.CONTACTS";
    public static final String LOCATION = "android.permission-group.LOCATION";
    public static final String MICROPHONE = "android.permission-group.MICROPHONE";
    public static final String PHONE = "android.permission-group.PHONE";
    public static final String SENSORS = "android.permission-group.SENSORS";
    public static final String SMS = "android.permission-group.SMS";
    public static final String STORAGE = "android.permission-group.STORAGE";

    private static final String[] GROUP_CALENDAR = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
    private static final String[] GROUP_CAMERA = {Manifest.permission.CAMERA};
    private static final String[] GROUP_CONTACTS = {Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS};
    private static final String[] GROUP_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final String[] GROUP_MICROPHONE = {Manifest.permission.RECORD_AUDIO};
    private static final String[] GROUP_PHONE = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE};
    private static final String[] GROUP_SENSORS = {Manifest.permission.BODY_SENSORS};
    private static final String[] GROUP_SMS = {Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS};
    private static final String[] GROUP_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The order must match GROUP_NAMES entry for entry (nine each), so a new group goes at the
     * same index in both arrays.
     */
    private static final String[][] GROUPS = {GROUP_CALENDAR, GROUP_CAMERA, GROUP_CONTACTS, GROUP_LOCATION,
            GROUP_MICROPHONE, GROUP_PHONE, GROUP_SENSORS, GROUP_SMS, GROUP_STORAGE};
    private static final String[] GROUP_NAMES = {CALENDAR, CAMERA, CONTACTS, LOCATION, MICROPHONE, PHONE, SENSORS,
            SMS, STORAGE};

    /** The permissions of a group; a single permission name is returned as it is. */
    public static String[] getPermissions(String group) {
        // For example, STORAGE is found at i = 8 and returns READ and WRITE_EXTERNAL_STORAGE. The
        // stored array is returned itself, not a copy.
        for (int i = 0; i < GROUP_NAMES.length; i++) {
            if (GROUP_NAMES[i].equals(group)) {
                return GROUPS[i];
            }
        }
        // A plain permission, or null, comes back wrapped as a one-element array.
        return new String[]{group};
    }

    /** The group of a permission, or the permission itself when it is in none. */
    public static String getPermissionGroup(String permission) {
        // The first group containing the permission wins. For example, CALL_PHONE is found at i =
        // 5 and gives PHONE.
        for (int i = 0; i < GROUPS.length; i++) {
            for (String p : GROUPS[i]) {
                if (p.equals(permission)) {
                    return GROUP_NAMES[i];
                }
            }
        }
        // Also reached for null, which is returned as null.
        return permission;
    }
}
