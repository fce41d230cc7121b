/*
 * Keeps the module user and community as strings in one private preferences file, opened again
 * through prefs() on every call. Getters return "" when a key was never saved or has been removed.
 * Any call needs InspSdk.mApplication to be set first.
 */
package tw.pelrolio.android.inspectionplan.model;

import android.content.Context;
import android.content.SharedPreferences;

import tw.pelrolio.android.inspectionplan.app.InspSdk;

/**
 * UserModel kept in the shared preferences "insp_user".
 */
public class UserModelImpl implements UserModel {

    private static final String PREFS = "insp_user";
    private static final String KEY_USER_ID = "UserId";
    private static final String KEY_USER_NAME = "UserName";
    private static final String KEY_COMM_ID = "CommId";
    private static final String KEY_COMM_NAME = "CommName";
    /**
     * Written by saveUserInfo and removed by delUserInfo; no getter in this class reads it.
     */
    private static final String KEY_CITY = "City";

    private static UserModelImpl instance;

    private UserModelImpl() {
    }

    public static synchronized UserModelImpl getInstance() {
        if (instance == null) {
            instance = new UserModelImpl();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        // Throws if InspSdk.mApplication is still null.
        return InspSdk.mApplication.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public void saveLoginUser(String userId, String userName) {
        // apply() updates the in-memory values right away and writes to disk in the background.
        prefs().edit().putString(KEY_USER_ID, userId).putString(KEY_USER_NAME, userName).apply();
    }

    @Override
    public String getUserId() {
        return prefs().getString(KEY_USER_ID, "");
    }

    @Override
    public String getUserName() {
        return prefs().getString(KEY_USER_NAME, "");
    }

    @Override
    public void saveUserInfo(String commId, String commName, String city) {
        prefs().edit().putString(KEY_COMM_ID, commId).putString(KEY_COMM_NAME, commName)
                .putString(KEY_CITY, city).apply();
    }

    @Override
    public String getCommId() {
        return prefs().getString(KEY_COMM_ID, "");
    }

    @Override
    public String getCommName() {
        return prefs().getString(KEY_COMM_NAME, "");
    }

    @Override
    public void delLoginUser() {
        // Only the login keys are removed; the community keys remain until delUserInfo.
        prefs().edit().remove(KEY_USER_ID).remove(KEY_USER_NAME).apply();
    }

    @Override
    public void delUserInfo() {
        prefs().edit().remove(KEY_COMM_ID).remove(KEY_COMM_NAME).remove(KEY_CITY).apply();
    }
}
