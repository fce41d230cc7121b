package com.talvifen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvifen.application.QPIApplication;
import com.talvifen.service.QPIAutoSyncService;
import com.talvifen.service.QPITimeChangeListenService;
import com.talvifen.util.PublicFunctions;

/**
 * After the phone starts (or the launcher comes up) and a user is logged in, starts the clock
 * watch and the automatic sync again.
 */
public class BootBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (!Intent.ACTION_BOOT_COMPLETED.equals(action) && !"android.intent.category.HOME".equals(action)
                && (intent == null || !intent.hasCategory(Intent.CATEGORY_HOME))) {
            return;
        }
        if (QPIApplication.sharedPreferences == null
                || PublicFunctions.isStringNullOrEmpty(QPIApplication.getString("userId", ""))) {
            return;
        }
        PublicFunctions.startService(context, new Intent(context, QPITimeChangeListenService.class));
        PublicFunctions.startService(context, new Intent(context, QPIAutoSyncService.class));
    }
}
