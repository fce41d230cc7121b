/*
 * Asks the user to confirm deleting local data. On OK, it starts a DeleteCacheTask for the current
 * user and hands the callback to that task. On Cancel, it reports through onCancel if a callback
 * was given. The user's account and id come from QPIApplication.sharedPreferences, which
 * ApplicationUtil.init sets.
 */
package com.talvifen.equipment.util.bussiness;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.talvifen.application.QPIApplication;
import com.talvifen.data.cache.DeleteCacheTask;
import com.talvifen.equipment.ClearDataCallback;
import com.talvifen.equipment.R;
import com.talvifen.model.QpiUser;

public class ClearDataUtil {
    public static void clear(Context context, ClearDataCallback clearDataCallback) {
        // Read once, before the dialog shows, and default to empty strings when not stored, so the
        // task deletes for whoever was stored at that moment.
        final String userAccount = QPIApplication.sharedPreferences.getString(
                "userAccount", "");
        final String userId = QPIApplication.sharedPreferences.getString(
                "userId", "");

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.data_will_be_deleted);
        builder.setPositiveButton(R.string.ok, (DialogInterface dialog, int which) -> {
            QpiUser qpiUser = new QpiUser();
            qpiUser.setUserid(userId);
            qpiUser.setUserAccount(userAccount);
            new DeleteCacheTask(context, qpiUser,
                    clearDataCallback).execute();
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            if (clearDataCallback != null) {
                clearDataCallback.onCancel();
            }
        });
        builder.create().show();
    }
}
