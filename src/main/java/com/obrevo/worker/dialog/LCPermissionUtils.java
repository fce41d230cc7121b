/*
 * Handles Android runtime permissions through a pending request held in static fields.
 * requestPermissions stores the request code and listener, finds which permissions are still
 * denied, and either asks the system for them or reports success at once. The activity must
 * forward its onRequestPermissionsResult here. That method checks the code against the stored one,
 * re-checks the permissions, and reports either success or the denied list with a flag. Because
 * state is static, a new request replaces the previous listener. Exceptions are caught and
 * printed, so a failure yields no callback.
 */
package com.obrevo.worker.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class LCPermissionUtils {

    /**
     * -1 means no request has been made yet, so results are ignored until requestPermissions sets
     * a code.
     */
    private static int mRequestCode = -1;
    private static OnPermissionListener mOnPermissionListener;

    /**
     * 去申请权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissionsAgain(Activity activity, String[] permissions, int requestCode){
        try {
            activity.requestPermissions(permissions, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Activity请求权限
     * @param activity
     * @param requestCode
     * @param permissions
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissions(Activity activity, int requestCode, String[] permissions, OnPermissionListener onPermissionListener) {
        try {
            mRequestCode = requestCode;
            mOnPermissionListener = onPermissionListener;
            final String[] deniedPermissionsAll = getDeniedPermissions(activity, permissions);
            if (deniedPermissionsAll.length > 0) { //存在未授权的权限时，调用activity的requestPermissions方法（permissions, requestCode）
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The whole permissions array is passed here, not only deniedPermissionsAll.
                    requestPermissionsAgain(activity, permissions, requestCode);
                }
            } else {
                // Below API 23, getDeniedPermissions returns an empty array, so this branch
                // reports success immediately without showing any system dialog.
                if(mOnPermissionListener != null)
                    mOnPermissionListener.onPermissionGranted();
            }

        }catch (final Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 统一处理权限请求后的回调
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void onRequestPermissionsResult(final Activity activity, final int requestCode, final String[] permissions, final int[] grantResults) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Results carrying another request code are ignored, so other permission flows in
                // the same activity pass through untouched.
                if (mRequestCode == -1 || requestCode != mRequestCode) {
                    return;
                }
                if (mOnPermissionListener == null) {
                    return;
                }

                // Denial is decided by calling checkSelfPermission again rather than by reading
                // grantResults.
                final String[] deniedPermissions = getDeniedPermissions(activity, permissions);
                if (deniedPermissions.length > 0) {
                    // For example, if CAMERA and RECORD_AUDIO are both denied and only
                    // RECORD_AUDIO returns false for the rationale check, the flag is true.
                    final boolean hasAlwaysDeniedPermission = hasAlwaysDeniedPermission(activity, deniedPermissions);
                    mOnPermissionListener.onPermissionDenied(deniedPermissions, hasAlwaysDeniedPermission);
                } else {
                    mOnPermissionListener.onPermissionGranted();
                }
            }else {
                mOnPermissionListener.onPermissionGranted();
            }

        }catch (final Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * 返回未授权的权限
     * @param activity
     * @param permissions
     * @return
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static String[] getDeniedPermissions(Activity activity, String[] permissions) {
        // Below API 23, permissions are granted at install time, so an empty array means nothing
        // is denied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final List<String> deniedPermissionList = new ArrayList<String>();
            try {
                for (String permission : permissions) {
                    if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                        deniedPermissionList.add(permission);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return deniedPermissionList.toArray(new String[deniedPermissionList.size()]);
        }
        return new String[0];
    }

    /**
     * Returns true as soon as any denied permission gets false from
     * shouldShowRequestPermissionRationale. It returns false when every permission gets true, when
     * the list is empty, or when an exception is thrown.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static boolean hasAlwaysDeniedPermission(Activity activity, String... deniedPermissions) {

        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return false;
            }
            for (String deniedPermission : deniedPermissions) {
                final boolean rationale = activity.shouldShowRequestPermissionRationale(deniedPermission);
                if (!rationale) {
                    return true;
                }
            }

        }catch (final Exception e) {
            e.printStackTrace();
        }


        return false;
    }
    /**
     * 申请权限接口回调
     */
    public interface OnPermissionListener {
        /**
         * Called either directly from requestPermissions when nothing is denied, or later from
         * onRequestPermissionsResult.
         */
        void onPermissionGranted(); //授权成功
        void onPermissionDenied(String[] permission, boolean hasAlwaysDeniedPermission); //授权失败,会返回所有的未授权的权限和未授权的权限的之一是否被禁用
    }


}
