/*
 * Uploads locally recorded inspection data through BISync in order: apartments, attachments,
 * problems, then problem details. It checks a volatile stop flag between steps. Attachment and
 * problem failures can be partial: the run continues and only the final result turns false. A
 * failed apartment or detail submission ends the upload at once.
 */
package com.talvifen.inspection.sync;

import android.app.Activity;
import android.content.Context;

import com.talvifen.application.QPIApplication;
import com.talvifen.data.net.SyncInterface;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.verification.data.net.QpiSyncUploadTool;

import java.util.ArrayList;

public class BIUploadTool extends SyncInterface {

    private Context mContext;
    private BISync biSync;
    private Activity activity;
    private QpiSyncUploadTool syncUploadTool;
    private SyncMessageDistribution.OnSyncMessageReceivedListener listener;
    private volatile boolean shouldStop = false;

    public BIUploadTool(Context context, SyncMessageDistribution.OnSyncMessageReceivedListener listenerFromMainUI) {
        mContext = context;
        listener = listenerFromMainUI;
        syncUploadTool = new QpiSyncUploadTool(mContext, listenerFromMainUI);
        biSync = new BISync(mContext, listenerFromMainUI);
        if (mContext instanceof Activity) {
            activity = (Activity) mContext;
        } else {
            activity = null;
        }
    }

    public boolean doUpload() {
        String userId = QPIApplication.getString("userId", "");
        if (isStopSync()) {
            return false;
        }
        if (!biSync.submitAparmentToServer()) {
            return false;
        }
        if (isStopSync()) {
            return false;
        }
        // A failed attachment upload does not stop the run; its result only decides the return
        // value later.
        boolean isUplodaSuccess = biSync.submitAttachmentToServer(null, null);
        // Posts code 56 on the UI thread so the listener closes the attachment dialog whether or
        // not the upload succeeded; with a non-Activity context nothing is posted.
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(56,
                    null, null, listener));
        }
        if (isStopSync()) {
            return false;
        }
        ArrayList<String> problemUnuploadIds = null;
        // If the problem submit fails but BISync reports ids it could not upload, detail
        // submission still runs with those ids and the result becomes false; a failure with no
        // such ids ends the upload.
        if (!biSync.submitProblemToServer()) {
            problemUnuploadIds = biSync.getProblemUnuploadIds();
            if (problemUnuploadIds != null && problemUnuploadIds.size() > 0) {
                isUplodaSuccess = false;
            } else {

                return false;
            }
        }
        if (isStopSync()) {
            return false;
        }
        StringBuilder problemIdBuilder = null;
        String problemIds = null;
        if (problemUnuploadIds != null && problemUnuploadIds.size() > 0) {
            // "[a, b]" -> "a,b"
        	problemIdBuilder = new StringBuilder(problemUnuploadIds.toString().replace(" ", ""));
            // Removing all spaces also removes any inside an id; when no problems failed,
            // problemIds stays null for the detail call.
            problemIds = problemIdBuilder.substring(1, problemIdBuilder.length() - 1);
        }
        // True is returned only when details succeed and neither the attachment nor the problem
        // step recorded a partial failure.
        if (biSync.submitProblemDetailToServer(null, problemIds)) {
            return isUplodaSuccess;
        }

        return false;
    }

    private boolean isStopSync() {
        return shouldStop;
    }

    @Override
    public void syncStop() {
        shouldStop = true;
        if (biSync != null) {
            biSync.syncStop();
        }
        super.syncStop();
    }

    /**
     * Stops attachment transfer in BISync without setting shouldStop, so the remaining steps still
     * run.
     */
    @Override
    public void syncStopAttach() {
        if (biSync != null) {
            biSync.syncStopAttach();
        }
    }
}
