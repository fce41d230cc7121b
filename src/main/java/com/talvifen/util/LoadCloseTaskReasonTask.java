/*
 * Loads the active close-task reasons from the local content provider on a background thread and
 * passes them to a listener when done. doInBackground queries rows whose state is '1'. If there
 * are none and the network is up, it runs a download on the same thread and queries again. Each
 * row with both an id and a name becomes a QPICloseTaskReason, and an array of names is built in
 * the same order. The cursor result is always null, so the list and the names reach onPostExecute
 * through fields and stay null when nothing qualifies.
 */
package com.talvifen.util;

import android.content.Context;
import android.database.Cursor;

import com.talvifen.model.QPICloseTaskReason;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIAsyncTask;
import com.talvifen.verification.data.net.QpiSyncDownloadTool;

import java.util.ArrayList;

/**
 * 获取关闭任务原因
 */
public class LoadCloseTaskReasonTask extends QPIAsyncTask<Void, Cursor> {

    /**
     * Used for both the content resolver and the network check, so it must stay usable until the
     * background work ends.
     */
    private Context context = null;

    /**
     * Stays null when the cursor is null, and the listener then receives null instead of an empty
     * list.
     */
    private ArrayList<QPICloseTaskReason> closeReasonList = null;
    /**
     * Filled only when at least one reason was kept, so an empty list pairs with a null array.
     */
    private String[] closeReasonNames = null;
    private OnCloseTaskReasonListener listener = null;

    public LoadCloseTaskReasonTask(Context context, OnCloseTaskReasonListener l) {
        this.listener = l;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Cursor doInBackground(Void... params) {

        // The same state filter is used before and after the download, so only reasons stored with
        // state '1' are ever returned.
        String where = "closeReasonState='1'";
        Cursor rc = context.getContentResolver().query(QPIPhoneProvider.CLOSE_TASK_TABLE_URI, null, where, null, null);
        if (rc == null || rc.getCount() <= 0) {
            // The empty cursor is closed before rc is reassigned by the requery, so its resources
            // are released.
            if (rc != null) {
                rc.close();
                rc = null;
            }
            if (PublicFunctions.isNetworkAvailable(context)) {
                // The download blocks this background thread and is expected to fill the table
                // before the second query runs.
                new QpiSyncDownloadTool(context, null).loadCloseTaskReasons();
                rc = context.getContentResolver().query(QPIPhoneProvider.CLOSE_TASK_TABLE_URI, null, where, null, null);
            }
        }
        if (rc != null) {
            if (rc.getCount() >= 0) {
                closeReasonList = new ArrayList<QPICloseTaskReason>();
                rc.moveToFirst();
                QPICloseTaskReason closeReason = null;
                String closeReasonId = null;
                String closeReasonCode = null;
                String closeReasonName = null;
                String closeReasonState = null;
                while (!rc.isAfterLast()) {
                    closeReasonId = rc.getString(rc.getColumnIndex("closeReasonId"));
                    closeReasonCode = rc.getString(rc.getColumnIndex("closeReasonCode"));
                    closeReasonName = rc.getString(rc.getColumnIndex("closeReasonName"));
                    closeReasonState = rc.getString(rc.getColumnIndex("closeReasonState"));
                    // Rows without an id or a name are skipped, so the list can be shorter than
                    // the cursor's row count. Code and state may still be null.
                    if (!PublicFunctions.isStringNullOrEmpty(closeReasonId) && !PublicFunctions.isStringNullOrEmpty(closeReasonName)) {
                        closeReason = new QPICloseTaskReason();
                        closeReason.setCloseReasonId(closeReasonId);
                        closeReason.setCloseReasonName(closeReasonName);
                        closeReason.setCloseReasonCode(closeReasonCode);
                        closeReason.setCloseReasonState(closeReasonState);
                        closeReasonList.add(closeReason);
                    }
                    rc.moveToNext();
                }
            }
        }
        if (rc != null) {
            rc.close();
        }
        if (closeReasonList != null && closeReasonList.size() > 0) {
            // Names are copied in list order, so index i of the array names the reason at index i
            // of the list.
            closeReasonNames = new String[closeReasonList.size()];
            for (int i = 0; i < closeReasonList.size(); i++) {
                closeReasonNames[i] = closeReasonList.get(i).getCloseReasonName();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Cursor rc) {
        if (listener != null) {
            listener.onCloseTaskReasonLoaded(closeReasonList, closeReasonNames);
        }
    }

    public interface OnCloseTaskReasonListener {
        void onCloseTaskReasonLoaded(ArrayList<QPICloseTaskReason> closeReasonList, String[] closeReasonNames);

    }
}
