/*
 * Static entry points for a host app: init reads the DESIGN_WIDTH manifest meta-data to activate
 * screen density scaling, then sets up toast, logging and application helpers. function, login and
 * logout each create a fresh LoginUtil. function passes a callback so that FunctionUtil opens the
 * requested screen only when LoginUtil runs it. clearData hands the work to ClearDataUtil. The
 * toast that function shows goes through ToastUtil, which init prepares.
 */
package com.talvifen.equipment;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.talvifen.equipment.screen.DensityHelper;
import com.talvifen.equipment.util.ToastUtil;
import com.talvifen.equipment.util.bussiness.ApplicationUtil;
import com.talvifen.equipment.util.bussiness.ClearDataUtil;
import com.talvifen.equipment.util.bussiness.FunctionUtil;
import com.talvifen.equipment.util.bussiness.LoginUtil;
import com.talvifen.equipment.util.log.LogUtil;
import com.talvifen.util.PublicFunctions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SDK入口，初始化，携带参数启动指定功能
 */
public final class Equipment {
    /**
     * @param application Application
     * @return true:初始化成功，false:初始化失败
     */
    public static boolean init(Application application) {
        // A null Application is the only case that reports failure; a missing package below is
        // printed and init still returns true.
        if (application == null) {
            return false;
        }

        try {
            final ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getInt yields 0 for an absent key, so a missing bundle and a missing
            // DESIGN_WIDTH entry both pass 0 to DensityHelper.
            final int designWidth = info.metaData == null ? 0 : info.metaData.getInt("DESIGN_WIDTH");
            new DensityHelper(application, designWidth).activate();
        } catch (PackageManager.NameNotFoundException ex) {
            // Density setup is skipped on this path, but the helpers below are still initialised.
            ex.printStackTrace();
        }

        ToastUtil.init(application);
        LogUtil.init(false);
        new ApplicationUtil().init(application);

        return true;
    }

    /**
     * 功能入口参数
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FunctionType {
        /**
         * 附加参数：没有，直接传null
         */
        @Deprecated
        int FUNCTION_TYPE_HOME = 1;
        /**
         * 附加参数：没有，直接传null
         */
        @Deprecated
        int FUNCTION_TYPE_INSPECT_TODO = 2;
        /**
         * 附加参数：没有，直接传null
         */
        @Deprecated
        int FUNCTION_TYPE_INSPECT_DONE = 3;
        /**
         * 附加参数：没有，直接传null
         */
        @Deprecated
        int FUNCTION_TYPE_INSPECT_OVERDUE = 4;
        /**
         * 附加参数：没有，直接传null
         */
        int FUNCTION_TYPE_INSPECT_POOL = 5;
        /**
         * 附加参数：没有，直接传null
         */
        @Deprecated
        int FUNCTION_TYPE_MAINTAIN_TODO = 6;
        /**
         * 附加参数：没有，直接传null
         */
        @Deprecated
        int FUNCTION_TYPE_MAINTAIN_DONE = 7;
        /**
         * 附加参数：没有，直接传null
         */
        @Deprecated
        int FUNCTION_TYPE_MAINTAIN_OVERDUE = 8;
        /**
         * 附加参数：没有，直接传null
         */
        int FUNCTION_TYPE_MAINTAIN_POOL = 9;
        /**
         * 附加参数：没有，直接传null
         */
        int FUNCTION_TYPE_INSPECT_TASK = 10;
        /**
         * 附加参数：没有，直接传null
         */
        int FUNCTION_TYPE_DEVICE_ARCHIVES = 12;
        /**
         * 附加参数：没有，直接传null
         */
        int FUNCTION_TYPE_MAINTAIN_TASK = 11;
        /**
         * 附加参数：没有，直接传null
         */
        int FUNCTION_TYPE_DEVICE_MONITOR = 13;
        /**
         * 附加参数：设备id
         */
        int FUNCTION_TYPE_DEVICE_INFO = 14;
        /**
         * 附加参数：没有，直接传null
         */
        int FUNCTION_TYPE_SUGGESTION = 15;
        /**
         * 附加参数：任务id
         */
        int FUNCTION_TYPE_TASK_INFO = 16;
        /**
         * 附加参数：没有，直接传null
         */
        int FUNCTION_TYPE_MAINTAIN_VERIFY = 17;
    }

    /**
     * 跳到指定功能
     *
     * @param context    应用的Activity
     * @param type       功能入口的类型
     * @param params     功能入口的对应的参数
     * @param trueUserId 用户的id
     */
    public static void function(Context context, @FunctionType int type, String trueUserId, Object params) {
        // A null context is dropped silently, with no toast and no login.
        if (context == null) {
            return;
        }
        // A null or empty user id stops here with a toast instead of reaching login.
        if (PublicFunctions.isStringNullOrEmpty(trueUserId)) {
            ToastUtil.show(R.string.username_required);
            return;
        }

        // The lambda captures type, context and params, so startFunction runs only if LoginUtil
        // invokes it. The type is not range-checked, because FunctionType has source retention
        // only.
        new LoginUtil().Login(context, trueUserId, () -> FunctionUtil.startFunction(type, context, params));
    }

    /**
     * 清理数据
     *
     * @param context  应用的Activity
     * @param callback 清理结果的回调
     */
    public static void clearData(Context context, ClearDataCallback callback) {
        // No null checks are made here; both arguments go to ClearDataUtil unchanged.
        ClearDataUtil.clear(context, callback);
    }

    /**
     * 登出
     * 在同一台设备上进行登录用户切换时 , 应当先行登出之前已登录用户的账号，再进行新用户的登录操作
     *
     * @param context    应用的Activity
     * @param trueUserId 要登出的用户ID
     */
    public static void logout(Context context, String trueUserId) {
        // Unlike function, the user id is not checked for null or empty here.
        new LoginUtil().logout(context, trueUserId);
    }

    /**
     * 登录
     *
     * @param context    应用的Activity
     * @param trueUserId 要登录的用户ID
     */
    public static void login(Context context, String trueUserId) {
        // Passes null where function supplies its follow-up callback, so no screen is requested
        // from here.
        new LoginUtil().Login(context, trueUserId, null);
    }
}
