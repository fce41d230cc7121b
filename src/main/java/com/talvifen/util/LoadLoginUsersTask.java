/*
 * Reads the user accounts stored on the device, excluding the one currently logged in, with the
 * newest login first, and passes them to a listener. doInBackground fills usersList from the users
 * table, and onPostExecute hands it over. The listener gets null when the query fails or returns
 * no rows.
 */
package com.talvifen.util;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.talvifen.application.QPIApplication;
import com.talvifen.model.QpiUser;
import com.talvifen.provider.QPIPhoneProvider;

import java.util.ArrayList;

/**
 * 获取本机保存用户账号数据
 */
public class LoadLoginUsersTask extends AsyncTask<Void, Void, String> {

    private Context context = null;
    /**
     * Stays null when nothing is found, because the early returns happen before the list is
     * created.
     */
    private ArrayList<QpiUser> usersList = null;
    private OnLoadLoginUsers listener = null;

    public LoadLoginUsersTask(Context context, OnLoadLoginUsers l) {
        this.context = context;
        this.listener = l;
    }

    @Override
    protected String doInBackground(Void... params) {
        // The current user id comes from the app's stored settings. With no stored id, the filter
        // becomes userId != '' and keeps rows with a non-empty id.
        String userId = QPIApplication.getString("userId", "");
        String where = "userId !='" + userId + "'";
        // Sorted by lastLoginTime DESC, so index 0 holds the most recently used other account.
        Cursor rc = context.getContentResolver().query(QPIPhoneProvider.USERS_URI, null, where, null, "lastLoginTime DESC");
        if (rc == null) {
            return null;
        }
        if (rc.getCount() <= 0) {
            rc.close();
            return null;
        }
        rc.moveToFirst();
        usersList = new ArrayList<QpiUser>();
        QpiUser user = null;
        String userIdLocal = null;
        String userAccount = null;
        String userName = null;
        while (!rc.isAfterLast()) {
            user = new QpiUser();
            userIdLocal = rc.getString(rc.getColumnIndex("userId"));
            userAccount = rc.getString(rc.getColumnIndex("userAccount"));
            userName = rc.getString(rc.getColumnIndex("userName"));
            user.setUserid(userIdLocal);
            user.setUserAccount(userAccount);
            user.setUserName(userName);
            usersList.add(user);
            rc.moveToNext();
        }
        rc.close();
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The listener is called without a null check, so the constructor must be given a non-null
        // one.
        listener.loadLoginUsers(usersList);
    }

    public interface OnLoadLoginUsers {
        void loadLoginUsers(ArrayList<QpiUser> usersList);

    }
}
