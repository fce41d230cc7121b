/*
 * Static helpers that persist small pieces of app and session state in named SharedPreferences
 * files and copy login data into static fields on MyApplication. Login data moves along two paths:
 * the raw login JSON is kept as text in the "loginString" file, while saveLoginInfo flattens a
 * LoginEntity into the "workerInfo" file and mirrors it into MyApplication. getLoginInfo and
 * refreshLoginInfo rebuild that in-memory state from "workerInfo", and every login path takes the
 * token from the separate "myToken" file through getMyAppToken. The remaining methods are
 * independent flag, counter and string stores, and every write uses commit(), which writes
 * synchronously.
 */
package com.obrevo.worker.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.LoginEntity;
import com.obrevo.worker.entity.LoginWasSuccessfulEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own: every method opens its preferences file by name with MODE_PRIVATE on
 * each call. Methods that use the same file name share keys, so a rename on one side splits data
 * that the other side reads.
 */
public class SharedPerferenceUtil {

    /**
     * 将数据保存到本地
     *
     * @param context
     * @param name
     * @param value
     */
    public static void setSharedParams(Context context, String name,
                                       String value) {
        // "userConfig" is the one file behind the three generic name/value helpers. Any key can be
        // written here, so keys chosen by callers can collide with each other.
        SharedPreferences preferences = context.getSharedPreferences(
                "userConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // value is typed String, so String.valueOf resolves to the Object overload and a null
        // value is stored as the four-character text "null". getSharedParams then returns "null"
        // instead of "". commit() returns a success flag, which is discarded here.
        editor.putString(name, String.valueOf(value)).commit();
    }

    /**
     * 从本地获取数据
     *
     * @param context
     * @param name
     * @return
     */
    public static String getSharedParams(Context context, String name) {
        SharedPreferences preferences = context.getSharedPreferences(
                "userConfig", Context.MODE_PRIVATE);
        // A key that was never written yields "", and so does a key reset by
        // clearSharedParamsByName. Callers cannot tell those two cases apart.
        String result = preferences.getString(name, "");
        return result;

    }

    /**
     * 清空本地保存的指定数据
     *
     * @param context
     * @param name
     */
    public static void clearSharedParamsByName(Context context, String name) {
        SharedPreferences preferences = context.getSharedPreferences(
                "userConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Clearing writes "" rather than removing the key, which matches the default that
        // getSharedParams returns.
        editor.putString(name, "").commit();
    }


    /**
     * Despite its name, this returns the preferences file named by the caller. Within one process
     * the platform hands back the same object for the same name, so edits made through it are seen
     * by the helpers here that use that file name.
     */
    public static SharedPreferences getInstance(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * 记录选中已读
     *
     * @param context
     */
    public static void putAlreadyRead(Context context) {
        // "readSign"/"Read" is only ever set to true in this class. No method here resets it to
        // false.
        SharedPreferences sp = context.getSharedPreferences("readSign", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("Read", true);
        editor.commit();
    }

    /**
     * 获取是否已读
     *
     * @param context
     */
    public static boolean isRead(Context context) {
        SharedPreferences sp = context.getSharedPreferences("readSign", Context.MODE_PRIVATE);
        // The flag reads false until putAlreadyRead has run once.
        return sp.getBoolean("Read", false);
    }

    /**
     * 将登录的数据保存到SharedPreferences
     *
     * @param context
     * @param loginString
     */
    public static void saveLoginString(Context context, String loginString) {
        // Stores the login response text exactly as given under "loginInfo".
        // getLoginEntityByString, saveSwichCommunityString and updateLoginInfoUt read it back, and
        // the last two rewrite it.
        SharedPreferences.Editor editor = context.getSharedPreferences("loginString", Context.MODE_PRIVATE).edit();
        editor.putString("loginInfo", loginString);
        editor.commit();
    }

    /**
     * Returns null in two cases: when no login JSON has been saved, and when parsing throws. In
     * the second case the stack trace is printed and the exception is not rethrown.
     */
    public static LoginEntity getLoginEntityByString(Context context) {
        SharedPreferences sp = context.getSharedPreferences("loginString", Context.MODE_PRIVATE);
        // A null default, rather than "", lets the check below skip parsing entirely on a fresh
        // install or before the first saveLoginString.
        String json = sp.getString("loginInfo", null);
        LoginEntity loginInfo = null;
        if (json != null) {
            try {
                loginInfo = JsonParserUtil.getSingleBean(json, LoginEntity.class);
                return loginInfo;
            } catch (Exception e) {
                e.printStackTrace();
                return loginInfo;
            }

        }
        return loginInfo;
    }

    /**
     * 将登陆接口返回的数据（用户信息）保存到SharedPreferences
     *
     * @param context
     * @param loginInfo
     */
    public static void saveLoginInfo(Context context, LoginEntity loginInfo) {
        // getMaster() and getCommunity() are each dereferenced with no null check. A missing part
        // throws before commit(), so none of the staged "workerInfo" edits are written.
        SharedPreferences.Editor editor = context.getSharedPreferences("workerInfo", Context.MODE_PRIVATE).edit();
        editor.putInt("id", loginInfo.getMaster().getId());
        editor.putString("name", loginInfo.getMaster().getName());
        editor.putString("phone", loginInfo.getMaster().getPhone());
        editor.putString("password", loginInfo.getMaster().getPassword());
        editor.putInt("communityId", loginInfo.getMaster().getCommunityId());
        editor.putInt("status", loginInfo.getMaster().getStatus());
        editor.putString("channelId", loginInfo.getMaster().getChannelId());
        editor.putInt("role", loginInfo.getMaster().getRole());
        editor.putString("registerId", loginInfo.getMaster().getRegistrationId());
        editor.putString("communityName", loginInfo.getCommunity().getName());
        editor.putString("url", loginInfo.getTourismUrl());
        editor.putString("city", loginInfo.getCommunity().getCity());
        editor.putString("roleName", loginInfo.getMaster().getRoleName());
        editor.putInt("isOpenIntegral", loginInfo.getCommunity().getIsOpenIntegral());
        editor.putString("userId", loginInfo.getUserId());
        // The nested login data bean is optional.
        LoginEntity.LoginOdyDataBean loginOdyData = loginInfo.getLoginOdyData();
        if (loginOdyData != null) {
            // When the nested bean is absent, "ut" is not touched, so a value from an earlier
            // login stays in the file. MyApplication.ut is still set to null below, so in that
            // case the file and memory can disagree.
            editor.putString("ut", loginOdyData.getUt());
        }
        // The file is committed before the in-memory copies are made, so a later getLoginInfo or
        // refreshLoginInfo sees the same values.
        editor.commit();
        //读取SharedPreferences中保存的Token
        String token = getMyAppToken(context);
        //将登录用户的数据保存到MyApplication中

        MyApplication.communityId = loginInfo.getMaster().getCommunityId();
        // These assignments mirror the values just written. workerRole is not assigned here;
        // getLoginInfo and refreshLoginInfo set it.
        MyApplication.workerId = loginInfo.getMaster().getId();
        MyApplication.workerName = loginInfo.getMaster().getName();
        MyApplication.workerPhone = loginInfo.getMaster().getPhone();
        MyApplication.workerPassword = loginInfo.getMaster().getPassword();
        MyApplication.channel_id = loginInfo.getMaster().getChannelId();
        MyApplication.register_id = loginInfo.getMaster().getRegistrationId();
        MyApplication.communityName = loginInfo.getCommunity().getName();
        MyApplication.communityCity = loginInfo.getCommunity().getCity();
        // The token comes from the "myToken" file, not from loginInfo. saveMyAppToken therefore
        // has to run before this method for MyApplication.loginToken to hold the new token instead
        // of the previous one or "".
        MyApplication.loginToken = token;
        MyApplication.isOpenIntegral = loginInfo.getCommunity().getIsOpenIntegral();
        if (loginOdyData != null) {
            MyApplication.ut = loginOdyData.getUt();
        } else {
            MyApplication.ut = null;
        }

        // Also copies phone and password into the "phoneAndPassword" file and status into the
        // "LoginStatus" file. That keeps getLoginPhoneAndPassword and getLoginStatus in step with
        // the latest login.
        saveLoginPhoneAndPassword(context, loginInfo.getMaster().getPhone(), loginInfo.getMaster().getPassword());
        SharedPerferenceUtil.saveLoginStatus(context, loginInfo.getMaster().getStatus());
    }

    /**
     * Writes the same "workerInfo" keys as saveLoginInfo except "url", "userId" and "ut". Those
     * keys, MyApplication.ut and the "phoneAndPassword" file keep their earlier values. It then
     * merges the new "modules" object into the stored raw login JSON.
     */
    public static void saveSwitchAreaLoginInfo(Context context, LoginEntity loginInfo, String loginString) {
        SharedPreferences.Editor editor = context.getSharedPreferences("workerInfo", Context.MODE_PRIVATE).edit();
        editor.putInt("id", loginInfo.getMaster().getId());
        editor.putString("name", loginInfo.getMaster().getName());
        editor.putString("phone", loginInfo.getMaster().getPhone());
        editor.putString("password", loginInfo.getMaster().getPassword());
        editor.putInt("communityId", loginInfo.getMaster().getCommunityId());
        editor.putInt("status", loginInfo.getMaster().getStatus());
        editor.putString("channelId", loginInfo.getMaster().getChannelId());
        editor.putInt("role", loginInfo.getMaster().getRole());
        editor.putString("registerId", loginInfo.getMaster().getRegistrationId());
        editor.putString("communityName", loginInfo.getCommunity().getName());
        editor.putString("city", loginInfo.getCommunity().getCity());
        editor.putString("roleName", loginInfo.getMaster().getRoleName());
        editor.putInt("isOpenIntegral", loginInfo.getCommunity().getIsOpenIntegral());
        editor.commit();
        //读取SharedPreferences中保存的Token
        String token = getMyAppToken(context);
        // Here the status is saved before the in-memory copies are made. saveLoginInfo does this
        // last; the two files are independent, so the order has no effect on the result.
        saveLoginStatus(context, loginInfo.getMaster().getStatus());
        MyApplication.communityId = loginInfo.getMaster().getCommunityId();
        MyApplication.workerId = loginInfo.getMaster().getId();
        MyApplication.workerName = loginInfo.getMaster().getName();
        MyApplication.workerPhone = loginInfo.getMaster().getPhone();
        MyApplication.workerPassword = loginInfo.getMaster().getPassword();
        MyApplication.channel_id = loginInfo.getMaster().getChannelId();
        MyApplication.register_id = loginInfo.getMaster().getRegistrationId();
        MyApplication.communityName = loginInfo.getCommunity().getName();
        MyApplication.communityCity = loginInfo.getCommunity().getCity();
        MyApplication.loginToken = token;
        MyApplication.isOpenIntegral = loginInfo.getCommunity().getIsOpenIntegral();

        // loginString must be the JSON text of the switch response. It is only read for its
        // "modules" object; see saveSwichCommunityString.
        saveSwichCommunityString(context, loginString);
    }

    /**
     * 获取Sharedpreferences保存的登录用户数据
     *
     * @param context
     * @return
     */
    public static LoginEntity getLoginInfo(Context context) {
        // Builds a fresh LoginEntity from "workerInfo" using these defaults when keys are missing:
        // id 0, communityId 0, status 10 and role -1. After clearLoginInfo the file holds id -1,
        // communityId -1, status 10 and role -1, so a logged-out read returns those values.
        LoginEntity loginInfo = new LoginEntity();
        LoginEntity.MasterBean master = new LoginEntity.MasterBean();
        SharedPreferences sp = context.getSharedPreferences("workerInfo", Context.MODE_PRIVATE);
        master.setId(sp.getInt("id", 0));
        master.setName(sp.getString("name", null));
        master.setPhone(sp.getString("phone", null));
        master.setPassword(sp.getString("password", null));
        master.setCommunityId(sp.getInt("communityId", 0));
        master.setStatus(sp.getInt("status", 10));
        master.setChannelId(sp.getString("channelId", null));
        master.setRegistrationId(sp.getString("registerId", null));
        master.setRole(sp.getInt("role", -1));
        master.setRoleName(sp.getString("roleName", null));

        // Clerk fields come from the "loginWasSuccessfulEntity" file and are applied only when a
        // clerkId was stored. Otherwise the master's clerk fields stay unset.
        LoginWasSuccessfulEntity.DataBean bean = getLoginWasSuccessfulEntity(context);
        if (bean != null) {
            String clerkId = bean.getClerkId();
            String clerkName = bean.getClerkName();
            master.setClerkId(clerkId);
            master.setClerkName(clerkName);
        }

        LoginEntity.CommunityBean community = new LoginEntity.CommunityBean();
        community.setName(sp.getString("communityName", null));
        community.setCity(sp.getString("city", null));
        //读取SharedPreferences中保存的Token
        String token = getMyAppToken(context);
        //需要从sp中获取数据并保存到MyApplication中
        MyApplication.communityId = master.getCommunityId();
        // Reading login info also overwrites the MyApplication session fields. A call made only to
        // inspect data therefore resets in-memory state to what is on disk.
        MyApplication.workerId = master.getId();
        MyApplication.workerName = master.getName();
        MyApplication.workerPhone = master.getPhone();
        MyApplication.workerPassword = master.getPassword();
        MyApplication.channel_id = master.getChannelId();
        MyApplication.register_id = master.getRegistrationId();
        MyApplication.workerRole = master.getRole();
        MyApplication.communityName = community.getName();
        MyApplication.communityCity = community.getCity();
        MyApplication.loginToken = token;
        // Defaults to 0 when missing. clearLoginInfo removes this key but sets
        // MyApplication.isOpenIntegral to -1, so after logout the field reads -1 until this method
        // runs, and 0 after it runs.
        MyApplication.isOpenIntegral = sp.getInt("isOpenIntegral", 0);
        loginInfo.setUserId(sp.getString("userId", null));

        // A new bean is created just above, so the non-null branch below is the one taken.
        // MyApplication.ut becomes the stored "ut" value, or null if none is stored.
        LoginEntity.LoginOdyDataBean loginOdyData = new LoginEntity.LoginOdyDataBean();
        loginOdyData.setUt(sp.getString("ut", null));
        loginInfo.setLoginOdyData(loginOdyData);
        if (loginOdyData != null) {
            MyApplication.ut = loginOdyData.getUt();
        } else {
            MyApplication.ut = null;
        }
        // The returned entity has no community id; only its name and city are filled.
        loginInfo.setTourismUrl(sp.getString("url", null));
        // The master token is taken from the "myToken" file, the same source as
        // MyApplication.loginToken.
        master.setToken(token);
        loginInfo.setMaster(master);
        loginInfo.setCommunity(community);
        return loginInfo;
    }

    /**
     * 将Url保存到SharedPreferences
     *
     * @param context
     * @param url
     */
    public static void saveJumpUrl(Context context, String url) {
        // The file and the key share the name "webJumpUrl". Each save replaces the previous URL.
        SharedPreferences.Editor editor = context.getSharedPreferences("webJumpUrl", Context.MODE_PRIVATE).edit();
        editor.putString("webJumpUrl", url);
        editor.commit();
    }

    /**
     * 获取网页跳转链接
     *
     * @param context
     * @return
     */
    public static String getJumpUrl(Context context) {
        SharedPreferences sp = context.getSharedPreferences("webJumpUrl", Context.MODE_PRIVATE);
        // Returns "" when nothing has been saved.
        String jumpUrl = sp.getString("webJumpUrl", "");
        return jumpUrl;
    }

    /**
     * 将登录的账号和密码保存到SharedPreferences
     *
     * @param context
     */
    public static void saveLoginPhoneAndPassword(Context context, String phone, String password) {
        // "phoneAndPassword" is written by saveLoginInfo and is kept apart from
        // "userPhoneAndPassword", which saveUserPhoneAndPassword writes. clearLoginInfo leaves
        // both files as they are.
        SharedPreferences.Editor editor = context.getSharedPreferences("phoneAndPassword", Context.MODE_PRIVATE).edit();
        editor.putString("phone", phone);
        editor.putString("password", password);
        editor.commit();
    }

    /**
     * The map always holds both "phone" and "password". A missing value becomes "", never null.
     */
    public static HashMap<String, String> getLoginPhoneAndPassword(Context context) {
        SharedPreferences sp = context.getSharedPreferences("phoneAndPassword", Context.MODE_PRIVATE);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("phone", sp.getString("phone", ""));
        map.put("password", sp.getString("password", ""));
        return map;
    }

    /**
     * 清除用户数据（退出登录的时候需要）
     *
     * @param context
     */
    public static void clearLoginInfo(Context context) {
        // Logout mixes sentinel writes with removals. Passing null to putString is treated by the
        // platform as removing the key, so the string fields end up absent. The integer fields are
        // set to -1, and status to 10, which matches getLoginInfo's default. The "loginString",
        // "myToken", "phoneAndPassword" and "LoginStatus" files are not changed.
        SharedPreferences.Editor editor = context.getSharedPreferences("workerInfo", Context.MODE_PRIVATE).edit();
        editor.putInt("id", -1);
        editor.putString("name", null);
        editor.putString("phone", null);
        editor.putString("password", null);
        editor.putInt("communityId", -1);
        editor.putInt("status", 10);
        editor.putString("channelId", null);
        editor.putString("registerId", null);
        editor.putInt("role", -1);
        editor.putString("roleName", null);
        editor.putString("ut", null);
        editor.remove("userId");
        editor.remove("url");
        editor.remove("communityName");
        editor.remove("city");
        editor.remove("isOpenIntegral");
        // The in-memory session is reset before commit() and regardless of its result.
        // MyApplication.communityName and communityCity are not reset here.
        MyApplication.communityId = -1;
        MyApplication.workerId = -1;
        MyApplication.workerPhone = null;
        MyApplication.workerPassword = null;
        MyApplication.channel_id = null;
        MyApplication.register_id = null;
        MyApplication.workerName = null;
        MyApplication.workerRole = -1;
        MyApplication.loginToken = null;
        // The net in-memory token is "", the same value getMyAppToken returns when no token is
        // stored.
        MyApplication.loginToken = "";
        MyApplication.isOpenIntegral = -1;
        MyApplication.ut = null;
        editor.commit();
    }

    /**
     * 刷新登录数据
     *
     * @param context
     */
    public static void refreshLoginInfo(Context context) {
        // Reloads the in-memory session from "workerInfo" without building an entity. Its defaults
        // differ from getLoginInfo: communityId defaults to -1 here and 0 there, and name gets a
        // fixed literal. communityCity and isOpenIntegral are not refreshed.
        SharedPreferences sp = context.getSharedPreferences("workerInfo", Context.MODE_PRIVATE);
        String token = getMyAppToken(context);
        //需要从sp中获取数据并保存到MyApplication中
        MyApplication.communityId = sp.getInt("communityId", -1);
        MyApplication.workerId = sp.getInt("id", 0);
        MyApplication.workerPhone = sp.getString("phone", null);
        MyApplication.workerPassword = sp.getString("password", null);
        // Because clearLoginInfo removes "name", a refresh after logout sets workerName to this
        // fixed literal, not null.
        MyApplication.workerName = sp.getString("name", "维修");
        MyApplication.channel_id = sp.getString("channelId", null);
        MyApplication.workerRole = sp.getInt("role", -1);
        MyApplication.register_id = sp.getString("registerId", null);
        MyApplication.communityName = sp.getString("communityName", null);
        MyApplication.loginToken = token;
        // "ut" is read straight from the file. After clearLoginInfo that key is removed, so this
        // yields null.
        MyApplication.ut = sp.getString("ut", null);
    }

    /**
     * 从本地恢复登录账号的MasterId
     *
     * @param context
     */
    public static void resetLoginMaster(Context context) {
        // "LoginMasterId" is a file separate from "workerInfo". Only workerId is overwritten, and
        // it becomes -1 if saveLoginMasterId has never run.
        SharedPreferences sp = context.getSharedPreferences("LoginMasterId", Context.MODE_PRIVATE);
        MyApplication.workerId = sp.getInt("MasterId", -1);
    }

    /**
     * 将正常登录的账号保存到SharePerferences
     *
     * @param context
     * @param id
     */
    public static void saveLoginMasterId(Context context, int id) {
        // The id stored here is independent of the "id" in "workerInfo". clearLoginInfo does not
        // reset it.
        SharedPreferences.Editor editor = context.getSharedPreferences("LoginMasterId", Context.MODE_PRIVATE).edit();
        editor.putInt("MasterId", id);
        editor.commit();
    }

    /**
     * 获取标记Activity的活跃状态
     *
     * @param context
     * @return
     */
    public static boolean getMainActivityStatus(Context context) {
        // The flag is persisted, so it outlives the process. It keeps whichever value
        // onMainActivityStart or onMainActivityDestory committed last.
        SharedPreferences sp = context.getSharedPreferences("MainActivityStatus", Context.MODE_PRIVATE);
        return sp.getBoolean("active", false);
    }

    /**
     * 标记当前Activity运行状态为活跃
     *
     * @param context
     */
    public static void onMainActivityStart(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MainActivityStatus", Context.MODE_PRIVATE).edit();
        // Writes true synchronously so that a read right after it, from any component, sees the
        // active state.
        editor.putBoolean("active", true);
        editor.commit();
    }

    /**
     * 标记当前Activity运行状态为不活跃
     *
     * @param context
     */
    public static void onMainActivityDestory(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MainActivityStatus", Context.MODE_PRIVATE).edit();
        // Writes false. getMainActivityStatus also returns false before either method has ever
        // run.
        editor.putBoolean("active", false);
        editor.commit();
    }

    /**
     * 将RegistrationId保存到SharedPreferences
     *
     * @param context
     * @param registerId
     */
    public static void saveRegisterId(Context context, String registerId) {
        // A null id is ignored and the previous id is kept; an empty string is stored as given.
        if (registerId != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences("Registration", Context.MODE_PRIVATE).edit();
            editor.putString("registerId", registerId);
            editor.commit();
        }
    }

    /**
     * 获取RegistrationId
     *
     * @param context
     * @return
     */
    public static String getRegisterId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Registration", Context.MODE_PRIVATE);
        // Returns "" when no id has been saved.
        String registerId = sp.getString("registerId", "");
        return registerId;
    }

    /**
     * 将ChannelId保存到SharedPreferences
     *
     * @param context
     * @param channelId
     */
    public static void saveChannelId(Context context, String channelId) {
        // Same rule as saveRegisterId: null leaves the stored channel id untouched.
        if (channelId != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences("Channel", Context.MODE_PRIVATE).edit();
            editor.putString("channelId", channelId);
            editor.commit();
        }
    }

    /**
     * 获取ChannelId
     *
     * @param context
     * @return
     */
    public static String getChannelId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Channel", Context.MODE_PRIVATE);
        // Returns "" when no channel id has been saved.
        String channelId = sp.getString("channelId", "");
        return channelId;
    }

    /**
     * 保存WorkerDetail的加载状态
     *
     * @param context
     */
    public static void saveWorkerDetailState(Context context) {
        // The file name is spelled "WorkerDatail". All three WorkerDetail methods must use the
        // same spelling or they stop sharing the flag.
        SharedPreferences.Editor editor = context.getSharedPreferences("WorkerDatail", Context.MODE_PRIVATE).edit();
        editor.putBoolean("state", true);
        editor.commit();
    }

    /**
     * 获取WorkerDetail的加载状态
     *
     * @param context
     */
    public static boolean getWorkerDetailState(Context context) {
        SharedPreferences sp = context.getSharedPreferences("WorkerDatail", Context.MODE_PRIVATE);
        // Returns false until saveWorkerDetailState has run, and again after
        // resetWorkerDetailState.
        return sp.getBoolean("state", false);
    }

    /**
     * 重置WorkerDetail的加载状态
     *
     * @param context
     */
    public static void resetWorkerDetailState(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("WorkerDatail", Context.MODE_PRIVATE).edit();
        editor.putBoolean("state", false);
        editor.commit();
    }

    /**
     * Marks a second login as needed when either id is null. For example, ("r1", null) stores true
     * and ("r1", "c1") stores false. Empty strings count as present.
     */
    public static void setNeedSecondLogin(Context context, String registrationId, String channelId) {
        SharedPreferences.Editor editor = context.getSharedPreferences("NeedSecondLogin", Context.MODE_PRIVATE).edit();
        if (registrationId == null || channelId == null) {
            editor.putBoolean("isNeed", true);
        } else {
            editor.putBoolean("isNeed", false);
        }
        editor.commit();
    }

    public static boolean isNeedSecondLogin(Context context) {
        SharedPreferences sp = context.getSharedPreferences("NeedSecondLogin", Context.MODE_PRIVATE);
        // Defaults to true, so before setNeedSecondLogin has ever run a second login is reported
        // as needed.
        return sp.getBoolean("isNeed", true);
    }

    /**
     * "LoginStatus" is kept apart from the "status" key in "workerInfo". saveLoginInfo and
     * saveSwitchAreaLoginInfo write both.
     */
    public static void saveLoginStatus(Context context, int status) {
        SharedPreferences.Editor editor = context.getSharedPreferences("LoginStatus", Context.MODE_PRIVATE).edit();
        editor.putInt("status", status);
        editor.commit();
    }

    public static int getLoginStatus(Context context) {
        SharedPreferences sp = context.getSharedPreferences("LoginStatus", Context.MODE_PRIVATE);
        // Defaults to -1, while getLoginInfo defaults a missing "workerInfo" status to 10. The two
        // reads can disagree before any login.
        return sp.getInt("status", -1);
    }

    public static void saveSelectedDate(Context context, int year, int month) {
        // year and month are stored as given, with no range check or check on which month
        // numbering is used.
        SharedPreferences.Editor editor = context.getSharedPreferences("selectDate", Context.MODE_PRIVATE).edit();
        editor.putInt("year", year);
        editor.putInt("month", month);
        editor.commit();
    }

    public static Map<String, Integer> getSelectedDate(Context context) {
        SharedPreferences sp = context.getSharedPreferences("selectDate", Context.MODE_PRIVATE);
        // -1 means either never saved or deleted by deleteSelectedDate. The returned map always
        // holds both keys.
        int year = sp.getInt("year", -1);
        int month = sp.getInt("month", -1);
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        map.put("year", year);
        map.put("month", month);
        return map;
    }

    public static void deleteSelectedDate(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("selectDate", Context.MODE_PRIVATE).edit();
        // Deletion writes the -1 sentinel instead of removing the keys, which gives the same
        // values as a fresh file.
        editor.putInt("year", -1);
        editor.putInt("month", -1);
        editor.commit();
    }

    public static void saveSelectedCommunity(Context context, LoginEntity.CommunityListBean communityListBean) {
        // communityListBean must be non-null. Its id is stored as text and used below as the
        // marker for whether a selection exists.
        SharedPreferences.Editor editor = context.getSharedPreferences("selectedCommunityListBean", Context.MODE_PRIVATE).edit();
        editor.putString("id", communityListBean.getId());
        editor.putString("name", communityListBean.getName());
        editor.commit();
    }

    public static LoginEntity.CommunityListBean getSelectedCommunity(Context context) {
        SharedPreferences sp = context.getSharedPreferences("selectedCommunityListBean", Context.MODE_PRIVATE);
        LoginEntity.CommunityListBean communityListBean = new LoginEntity.CommunityListBean();
        String id = sp.getString("id", null);
        String name = sp.getString("name", "");
        // With no stored id the method returns null, even if a name was saved. A stored id with no
        // name returns a bean whose name is "".
        if (id != null) {
            communityListBean.setId(id);
            communityListBean.setName(name);
            return communityListBean;
        }
        return null;
    }

    public static void changeBigVolumeState(Context context, boolean isOpen) {
        SharedPreferences.Editor editor = context.getSharedPreferences("volumeSet", Context.MODE_PRIVATE).edit();
        // Each call overwrites the flag with the given state.
        editor.putBoolean("isOpen", isOpen);
        editor.commit();
    }

    public static boolean getBigVolumeState(Context context) {
        SharedPreferences sp = context.getSharedPreferences("volumeSet", Context.MODE_PRIVATE);
        // The volume state reads false until changeBigVolumeState has been called.
        return sp.getBoolean("isOpen", false);
    }

    public static void saveCommuityName(Context context, String communityName) {
        // The "communityName" file also holds "wareHouseId" (see saveWareHouseId). It is separate
        // from the "communityName" key inside "workerInfo".
        SharedPreferences.Editor editor = context.getSharedPreferences("communityName", Context.MODE_PRIVATE).edit();
        editor.putString("communityName", communityName);
        editor.commit();
    }

    public static String getCommuityName(Context context) {
        SharedPreferences sp = context.getSharedPreferences("communityName", Context.MODE_PRIVATE);
        // Returns "" when nothing has been saved, or after clearCommuityName.
        return sp.getString("communityName", "");
    }

    public static void clearCommuityName(Context context) {
        // Only the community name key is overwritten with "". "wareHouseId" in the same file is
        // left intact.
        context.getSharedPreferences("communityName", Context.MODE_PRIVATE).edit().putString("communityName", "").commit();
    }


    /**
     * 将登录成功之后的请求返回数据保存到本地
     *
     * @param context
     * @param entity
     */
    public static void saveLoginWasSuccessfulEntity(Context context, LoginWasSuccessfulEntity entity) {
        // entity.getData() must be non-null. The clerk name goes under "name" and the clerk phone
        // under "phone", the key names getLoginWasSuccessfulEntity reads back.
        SharedPreferences.Editor editor = context.getSharedPreferences("loginWasSuccessfulEntity", Context.MODE_PRIVATE).edit();
        editor.putString("clerkId", entity.getData().getClerkId());
        editor.putString("name", entity.getData().getClerkName());
        editor.putString("phone", entity.getData().getClerkPhone());
        editor.commit();
    }


    /**
     * 获取保存到本地的登录成功之后的请求返回数据
     *
     * @param context
     * @return
     */
    public static LoginWasSuccessfulEntity.DataBean getLoginWasSuccessfulEntity(Context context) {
        SharedPreferences sp = context.getSharedPreferences("loginWasSuccessfulEntity", Context.MODE_PRIVATE);
        // The bean is created first but returned only when a clerkId exists. The name and phone
        // may still be null.
        LoginWasSuccessfulEntity.DataBean bean = new LoginWasSuccessfulEntity.DataBean();
        String name = sp.getString("name", null);
        String clerkId = sp.getString("clerkId", null);
        String phone = sp.getString("phone", null);

        if (clerkId != null) {
            bean.setClerkId(clerkId);
            bean.setClerkName(name);
            bean.setClerkPhone(phone);
            return bean;
        }
        return null;
    }


    /**
     * 将用户的手机号以及密码存储在本地的SharedPreferences作为保存
     *
     * @param context
     * @param phone    手机号
     * @param password 密码
     */
    public static void saveUserPhoneAndPassword(Context context, String phone, String password) {
        // Writes to "userPhoneAndPassword", not to the "phoneAndPassword" file used by the login
        // flow. The two pairs can hold different values.
        SharedPreferences.Editor editor = context.getSharedPreferences("userPhoneAndPassword", Context.MODE_PRIVATE).edit();
        editor.putString("phone", phone);
        editor.putString("password", password);
        editor.commit();
    }

    /**
     * 将自己app所用的token保存到本地的SharedPreferences
     *
     * @param context
     * @param token   token
     */
    public static void saveMyAppToken(Context context, String token) {
        // The token is read by saveLoginInfo, saveSwitchAreaLoginInfo, getLoginInfo and
        // refreshLoginInfo. Saving it after those calls leaves MyApplication.loginToken stale
        // until one of them runs again.
        SharedPreferences.Editor editor = context.getSharedPreferences("myToken", Context.MODE_PRIVATE).edit();
        editor.putString("token", token);
        editor.commit();
    }

    /**
     * 获取从本地的SharedPreferences存储的token
     */
    public static String getMyAppToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences("myToken", Context.MODE_PRIVATE);
        // Returns "" when no token is stored, the same value clearLoginInfo puts in
        // MyApplication.loginToken.
        String myToken = sp.getString("token", "");
        return myToken;
    }


    /**
     * 获取本地保存的登录账号和密码
     *
     * @param context
     */
    public static HashMap<String, String> getUserPhoneAndPassword(Context context) {
        SharedPreferences sp = context.getSharedPreferences("userPhoneAndPassword", Context.MODE_PRIVATE);
        HashMap<String, String> map = new HashMap<String, String>();
        // Both keys are always present, with "" for any value never saved.
        map.put("phone", sp.getString("phone", ""));
        map.put("password", sp.getString("password", ""));
        return map;
    }

    /**
     * 将是否切换过社区的状态值保存到SharedPreferences
     *
     * @param context
     * @param isSwich
     */
    public static void saveIsSwichCommunity(Context context, boolean isSwich) {
        SharedPreferences.Editor editor = context.getSharedPreferences("isSwichCommunity", Context.MODE_PRIVATE).edit();
        // A single boolean that is overwritten on every call.
        editor.putBoolean("isSwich", isSwich);
        editor.commit();
    }

    /**
     * 获取SharedPreferences中是否切换过社区的状态值
     *
     * @param context
     * @return
     */
    public static boolean getIsSwichCommunity(Context context) {
        SharedPreferences sp = context.getSharedPreferences("isSwichCommunity", Context.MODE_PRIVATE);
        // Reads false until saveIsSwichCommunity(context, true) has run.
        return sp.getBoolean("isSwich", false);
    }


    /**
     * Only acts when raw login JSON is already stored. It parses loginString, takes its "modules"
     * object and puts that object into the stored JSON in place of the old one, keeping every
     * other key. For example, stored {"a":1,"modules":{"x":1}} plus {"modules":{"y":2}} becomes
     * {"a":1,"modules":{"y":2}}.
     */
    public static void saveSwichCommunityString(Context context, String loginString) {
        SharedPreferences sp = context.getSharedPreferences("loginString", Context.MODE_PRIVATE);
        String json = sp.getString("loginInfo", null);
        if (json != null) {
            try {
                JSONObject swichCommunityJO = new JSONObject(loginString);
                // getJSONObject throws when "modules" is missing or is not an object. The catch
                // below then leaves the stored JSON unchanged.
                JSONObject moduleJO = swichCommunityJO.getJSONObject("modules");
                JSONObject loginCommunityJO = new JSONObject(json);
                loginCommunityJO.put("modules", moduleJO);
                // The merged text goes through saveLoginString, so it replaces the whole
                // "loginInfo" entry.
                saveLoginString(context,loginCommunityJO.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * 将是否签到的状态值保存到SharedPreferences
     *
     * @param context
     */
    public static void saveWhetherOrNotToSignIn(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("isWhetherSignIns", Context.MODE_PRIVATE).edit();
        // Only true is ever written here; no method in this class resets the flag.
        editor.putBoolean("isSignIns", true);
        editor.commit();
    }

    /**
     * 获取保存到SharedPreferences的是否签到的状态值
     *
     * @param context
     */
    public static boolean getWhetherOrNotToSignIn(Context context) {
        SharedPreferences sp = context.getSharedPreferences("isWhetherSignIns", Context.MODE_PRIVATE);
        return sp.getBoolean("isSignIns", false);
    }

    public static void saveWareHouseId(Context context, String wareHouseId) {
        // Shares the "communityName" file with the community name methods, under its own
        // "wareHouseId" key.
        SharedPreferences.Editor editor = context.getSharedPreferences("communityName", Context.MODE_PRIVATE).edit();
        editor.putString("wareHouseId", wareHouseId);
        editor.commit();
    }

    public static String getWareHouseId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("communityName", Context.MODE_PRIVATE);
        // Returns "" when no warehouse id has been saved.
        return sp.getString("wareHouseId", "");
    }


    public static void saveNewspaperReportType(Context context, String reportType) {
        SharedPreferences.Editor editor = context.getSharedPreferences("newspaperReportType", Context.MODE_PRIVATE).edit();
        // The report type text is stored exactly as given, replacing any earlier value.
        editor.putString("newsPaperReportTypeInfo", reportType);
        editor.commit();
    }

    public static String getNewsPaperReportType(Context context) {
        SharedPreferences sp = context.getSharedPreferences("newspaperReportType", Context.MODE_PRIVATE);
        // Returns null, not "", when nothing has been saved.
        return sp.getString("newsPaperReportTypeInfo", null);
    }


    /**
     * 存储维修首页的红点
     *
     * @param context
     * @param type
     */
    public static void saveHomePageRedDot(Context context, int type) {
        // Read-modify-write: the chosen counter is read with a default of 0 and written back plus
        // one. For example, an "owner" count of 2 becomes 3 on type 1. Types 1 to 7 map to the
        // seven keys in order; any other type commits no change.
        SharedPreferences sp = context.getSharedPreferences("redDot", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (type == 1) {
            editor.putInt("owner", sp.getInt("owner", 0) + 1);
        } else if (type == 2) {
            editor.putInt("inspection", sp.getInt("inspection", 0) + 1);
        } else if (type == 3) {
            editor.putInt("complaint", sp.getInt("complaint", 0) + 1);
        } else if (type == 4) {
            editor.putInt("patrolTask", sp.getInt("patrolTask", 0) + 1);
        } else if (type == 5) {
            editor.putInt("maintenanceTask", sp.getInt("maintenanceTask", 0) + 1);
        } else if (type == 6) {
            editor.putInt("patrolTaskPool", sp.getInt("patrolTaskPool", 0) + 1);
        } else if (type == 7) {
            editor.putInt("maintenanceTaskPool", sp.getInt("maintenanceTaskPool", 0) + 1);
        }
        // There is no upper bound, so repeated calls keep counting up to the int range.
        editor.commit();
    }

    /**
     * 移除维修首页的红点
     *
     * @param context
     * @param type
     * @param action  1 ，全部移除 ，2 移除其中一条
     */
    public static void reduceHomePageRedDot(Context context, int type, int action) {
        // action 1 resets the chosen counter to 0. action 2 lowers it by one but never below 0.
        // For example, "inspection" at 1 goes to 0 on (2, 2), and a second call rewrites 0. Any
        // other type or action leaves the file unchanged.
        SharedPreferences sp = context.getSharedPreferences("redDot", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (type == 1) {
            if (action == 1) {
                editor.putInt("owner", 0);
            } else if (action == 2) {
                int count = sp.getInt("owner", 0);
                // A count of 0 is rewritten as 0. A stored negative count matches neither branch
                // and is left as it is.
                if (count == 0) {
                    editor.putInt("owner", count);
                } else if (count > 0) {
                    count--;
                    editor.putInt("owner", count);
                }
            }
        } else if (type == 2) {
            if (action == 1) {
                editor.putInt("inspection", 0);
            } else if (action == 2) {
                int count = sp.getInt("inspection", 0);
                if (count == 0) {
                    editor.putInt("inspection", count);
                } else if (count > 0) {
                    count--;
                    editor.putInt("inspection", count);
                }
            }
        } else if (type == 3) {
            if (action == 1) {
                editor.putInt("complaint", 0);
            } else if (action == 2) {
                int count = sp.getInt("complaint", 0);
                if (count == 0) {
                    editor.putInt("complaint", count);
                } else if (count > 0) {
                    count--;
                    editor.putInt("complaint", count);
                }
            }
        } else if (type == 4) {
            if (action == 1) {
                editor.putInt("patrolTask", 0);
            } else if (action == 2) {
                int count = sp.getInt("patrolTask", 0);
                if (count == 0) {
                    editor.putInt("patrolTask", count);
                } else if (count > 0) {
                    count--;
                    editor.putInt("patrolTask", count);
                }
            }
        } else if (type == 5) {
            if (action == 1) {
                editor.putInt("maintenanceTask", 0);
            } else if (action == 2) {
                int count = sp.getInt("maintenanceTask", 0);
                if (count == 0) {
                    editor.putInt("maintenanceTask", count);
                } else if (count > 0) {
                    count--;
                    editor.putInt("maintenanceTask", count);
                }
            }
        } else if (type == 6) {
            if (action == 1) {
                editor.putInt("patrolTaskPool", 0);
            } else if (action == 2) {
                int count = sp.getInt("patrolTaskPool", 0);
                if (count == 0) {
                    editor.putInt("patrolTaskPool", count);
                } else if (count > 0) {
                    count--;
                    editor.putInt("patrolTaskPool", count);
                }
            }
        } else if (type == 7) {
            if (action == 1) {
                editor.putInt("maintenanceTaskPool", 0);
            } else if (action == 2) {
                int count = sp.getInt("maintenanceTaskPool", 0);
                if (count == 0) {
                    editor.putInt("maintenanceTaskPool", count);
                } else if (count > 0) {
                    count--;
                    editor.putInt("maintenanceTaskPool", count);
                }
            }
        }
        editor.commit();
    }

    /**
     * 获取维修首页的红点
     */
    public static Map<String, Object> getHomePageRedDot(Context context) {
        // Every one of the seven keys is always in the map, as a boxed Integer, with 0 when never
        // set. Callers must cast the Object values.
        Map<String, Object> homePageRedDotMap = new HashMap<String, Object>();
        SharedPreferences sp = context.getSharedPreferences("redDot", Context.MODE_PRIVATE);
        int owner = sp.getInt("owner", 0);
        int inspection = sp.getInt("inspection", 0);
        int complaint = sp.getInt("complaint", 0);
        int patrolTask = sp.getInt("patrolTask", 0);
        int maintenanceTask = sp.getInt("maintenanceTask", 0);
        int maintenanceTaskPool = sp.getInt("maintenanceTaskPool", 0);
        int patrolTaskPool = sp.getInt("patrolTaskPool", 0);
        homePageRedDotMap.put("owner", owner);
        homePageRedDotMap.put("inspection", inspection);
        homePageRedDotMap.put("complaint", complaint);
        homePageRedDotMap.put("patrolTask", patrolTask);
        homePageRedDotMap.put("maintenanceTask", maintenanceTask);
        homePageRedDotMap.put("patrolTaskPool", patrolTaskPool);
        homePageRedDotMap.put("maintenanceTaskPool", maintenanceTaskPool);

        return homePageRedDotMap;
    }

    public static void saveSearchRepariContent(Context context, String resulut) {


        // Logs the full content at error level under the tag "TAG" on every save.
        Log.e("TAG", "resulut------" + resulut);

        // The whole history is one string that replaces the previous one. Any list format inside
        // it is up to the caller.
        SharedPreferences.Editor editor = context.getSharedPreferences("searchRepariContent", Context.MODE_PRIVATE).edit();
        editor.putString("historyContent", resulut);
        editor.commit();
    }

    //获取保存的历史搜索内容
    public static String getSearchRepariContent(Context context) {
        SharedPreferences sp = context.getSharedPreferences("searchRepariContent", Context.MODE_PRIVATE);
        // Returns null when no history has been saved or after deleteRepariContent.
        return sp.getString("historyContent", null);
    }


    public static boolean deleteRepariContent(Context context) {
        SharedPreferences sp = context.getSharedPreferences("searchRepariContent", Context.MODE_PRIVATE);
        // clear() empties every key in the "searchRepariContent" file. The result of commit() is
        // returned, true when the write succeeded.
        return sp.edit().clear().commit();
    }

    //通过SharedPreferences保存提示是否显示的状态
    public static void saveMiLiKeMoneyTip(Context context, boolean showTip) {
        SharedPreferences.Editor edit = context.getSharedPreferences("milikeTip", Context.MODE_PRIVATE).edit();
        // Stores the tip visibility flag, replacing the previous value.
        edit.putBoolean("milikeTips", showTip);
        edit.commit();
    }

    public static boolean getMiLiKeMoneyTip(Context context) {
        SharedPreferences sp = context.getSharedPreferences("milikeTip", Context.MODE_PRIVATE);
        // Reads false until saveMiLiKeMoneyTip has stored true.
        return sp.getBoolean("milikeTips", false);
    }

    /**
     * 将得到的miliNumber保存到本地
     *
     * @param context
     * @param miliNumber
     */
    public static void saveMiLiNumber(Context context, String miliNumber) {
        SharedPreferences.Editor edit = context.getSharedPreferences("miliCurrentNumber",Context.MODE_PRIVATE).edit();
        // The number is kept as text, unparsed, and each save replaces the previous one.
        edit.putString("miliNumber", miliNumber);
        edit.commit();
    }

    /**
     * 获取请求得到的Number
     *
     * @param context
     * @return
     */
    public static String getMiLiNumber(Context context) {
        SharedPreferences sp = context.getSharedPreferences("miliCurrentNumber", Context.MODE_PRIVATE);
        // Returns null, not "", when no number has been saved.
        return sp.getString("miliNumber", null);
    }


    public static void putAlreadyReadPrivacy(Context context) {
        // The privacy flag lives in its own "readPrivacy" file, separate from the "readSign" flag
        // of putAlreadyRead.
        SharedPreferences sp = context.getSharedPreferences("readPrivacy", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("privacy", true);
        editor.commit();
    }

    /**
     * 获取是否已读
     *
     * @param context
     */
    public static boolean isReadPrivacy(Context context) {
        SharedPreferences sp = context.getSharedPreferences("readPrivacy", Context.MODE_PRIVATE);
        // Reads false until putAlreadyReadPrivacy has run.
        return sp.getBoolean("privacy", false);
    }


    /**
     * 更新本地登录数据中的ut
     *
     * @param context
     * @param newUt
     */
    public static void updateLoginInfoUt(Context context, String newUt) {
        // Rewrites only the raw login JSON. The "ut" key in "workerInfo" and MyApplication.ut keep
        // their old values until saveLoginInfo or a later read updates them.
        SharedPreferences sp = context.getSharedPreferences("loginString", Context.MODE_PRIVATE);
        String jsonString = sp.getString("loginInfo", null);
        try {
            // If nothing is stored, if parsing fails, or if the entity has no nested login data
            // bean, the exception is caught by one of the handlers below. In each of those cases
            // the stored JSON stays unchanged.
            JSONObject oldLoginInfo = new JSONObject(jsonString);
            LoginEntity loginEntity = JsonParserUtil.getSingleBean(jsonString, LoginEntity.class);
            com.liuchao.updatelibrary.util.LogUtil.e(oldLoginInfo.toString());
            loginEntity.getLoginOdyData().setUt(newUt);
            // The bean is serialised again and replaces the whole "loginInfo" entry.
            // saveSwichCommunityString, by contrast, edits the JSONObject directly.
            String newJsonString = JsonParserUtil.getJsonString(loginEntity);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("loginInfo", newJsonString);
            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
