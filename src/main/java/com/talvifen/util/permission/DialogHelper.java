/*
 * Builds permission dialogs on the current top Activity. getPermissionName maps each permission to
 * its group through PermissionConstants, looks up a display label for the group, and joins the
 * distinct labels with "、". Both dialog methods place that text in the same message. The rationale
 * dialog resumes or abandons a pending request through ShouldRequest. The settings dialog opens
 * the app's details settings and reports closure through the dismiss listener. Neither dialog can
 * be cancelled, so a button must be pressed, and nothing is shown when there is no top Activity.
 */
package com.talvifen.util.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.talvifen.util.ActivityUtils;
import com.talvifen.util.PublicFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 权限对话框帮助类
 *
 */
public class DialogHelper {
    // 权限名称映射
    public static final Map<String, String> mPermissionMap = new HashMap<>();

    // 添加映射关系
    static {
        // Keys are permission-group names, not single permissions; a group missing from this map
        // yields no label, so it drops out of the message.
        mPermissionMap.put("android.permission-group.CALENDAR", "日历");
        mPermissionMap.put("android.permission-group.CAMERA", "拍照和录像");
        mPermissionMap.put("android.permission-group.CONTACTS", "联系人");
        mPermissionMap.put("android.permission-group.LOCATION", "位置");
        mPermissionMap.put("android.permission-group.MICROPHONE", "麦克风");
        mPermissionMap.put("android.permission-group.PHONE", "电话");
        mPermissionMap.put("android.permission-group.SENSORS", "传感器");
        mPermissionMap.put("android.permission-group.SMS", "短信");
        mPermissionMap.put("android.permission-group.STORAGE", "文件读写");
    }

    /**
     * 获取权限列表名称
     *
     * @param permissions 权限列表
     * @return 权限名称
     */
    public static String getPermissionName(List<String> permissions) {
        // Null or empty input returns "".
        if (permissions == null || permissions.size() <= 0) {
            return "";
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < permissions.size(); i++) {
            String permission = permissions.get(i);
            if (!PublicFunctions.isStringNullOrEmpty(permission)) {
                // An unmapped or null group gives a null name, which the check below skips.
                String group = PermissionConstants.getPermissionGroup(permission);
                String name = mPermissionMap.get(group);
                // Labels are kept in order of first appearance, without duplicates: two
                // permissions in the STORAGE group add its label once.
                if (!PublicFunctions.isStringNullOrEmpty(name) && !list.contains(name)) {
                    list.add(name);
                }
            }
        }
        if (list.size() > 0) {
            // With labels [日历, 位置], toString gives "[日历, 位置]". The comma replacement gives "[日历、
            // 位置]", space removal gives "[日历、位置]", and stripping the brackets gives "日历、位置".
            return list.toString().replace(",", "、").replace(" ", "").replace("[", "").replace("]", "");
        }
        return "";
    }

    public static void showRationaleDialog(final PermissionUtils permissionUtils, final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
        // With no cancel override, Cancel answers the request with again(false).
        showRationaleDialog(permissionUtils, shouldRequest, null);
    }

    public static void showRationaleDialog(final PermissionUtils permissionUtils,
                                           final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest,
                                           final DialogInterface.OnClickListener onClickListener) {
        // With no top Activity, the method returns without a dialog and shouldRequest is never
        // answered.
        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) return;
        String message = getPermissionName(permissionUtils.getPermissionsRequest());
        // The suffix is appended only when some label was found; otherwise the %s in the message
        // is filled with an empty string.
        message = PublicFunctions.isStringNullOrEmpty(message) ? "" : message + "权限";
        new AlertDialog.Builder(activity)
                .setTitle("获取必要权限")
                .setMessage(String.format("如果您拒绝%s，将无法正常使用此应用", message))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK resumes the pending permission request.
                        shouldRequest.again(true);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A supplied listener replaces the again(false) call, so the pending
                        // request is not answered by this dialog.
                        if (onClickListener != null) {
                            onClickListener.onClick(dialog, which);
                        } else {
                            shouldRequest.again(false);
                        }
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    public static void showOpenAppSettingDialog(List<String> permissions, final DialogInterface.OnDismissListener dismissListener) {
        // Delegates with no cancel listener, so Cancel only reports dismissal.
        showOpenAppSettingDialog(permissions, dismissListener, null);
    }

    public static void showOpenAppSettingDialog(List<String> permissions, final DialogInterface.OnDismissListener dismissListener, final DialogInterface.OnClickListener cancelListener) {
        Activity activity = ActivityUtils.getTopActivity();
        // With no top Activity, no dialog is shown and dismissListener is never called.
        if (activity == null) return;
        String message = getPermissionName(permissions);
        message = PublicFunctions.isStringNullOrEmpty(message) ? "" : message + "权限";
        // 当有权限项未成功获取的情况，解释权限并提供到应用设置界面手动开启权限
        new AlertDialog.Builder(activity)
                .setTitle("获取必要权限")
                .setMessage(String.format("如果您拒绝%s，将无法正常使用此应用", message))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 打开应用设置界面
                        PermissionUtils.launchAppDetailsSettings();
                        // The dismiss listener is called directly from each button handler, not
                        // registered on the dialog.
                        if (dismissListener != null) {
                            dismissListener.onDismiss(dialog);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cancel listener runs before the dismiss listener.
                        if (cancelListener != null) {
                            cancelListener.onClick(dialog, which);
                        }
                        if (dismissListener != null) {
                            dismissListener.onDismiss(dialog);
                        }
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }
}
