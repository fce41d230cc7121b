/*
 * Downloads the inspection base data through a BISync instance in a fixed order: task sources,
 * problem types, then emergency degrees. It stops early on any failure or stop request. The stop
 * flag is volatile so that a syncStop call from another thread is seen by doDownloadBase.
 */
package com.talvifen.inspection.sync;

import android.app.Activity;
import android.content.Context;

import com.talvifen.data.net.SyncInterface;
import com.talvifen.util.SyncMessageDistribution;

public class BIDownloadBaseTool extends SyncInterface {

    private Context mContext;
    private Activity activity;
    private SyncMessageDistribution.OnSyncMessageReceivedListener listener;
    private BISync biSync;
    private volatile boolean shouldStop = false;


    public BIDownloadBaseTool(Context context, SyncMessageDistribution.OnSyncMessageReceivedListener listenerFromMainUI) {
        mContext = context;
        activity = null;
        listener = listenerFromMainUI;
        biSync = new BISync(context, listenerFromMainUI);
        if (context instanceof Activity) {
            activity = (Activity) mContext;
        } else {
            activity = null;
        }
    }

    /**
     * Loads task sources, problem types and emergency degrees from the server.
     *
     * @return true if every step succeeded and the sync was not stopped
     */
    public boolean doDownloadBase() {
        // The stop flag is checked before each step, so a stop takes effect at the next step
        // boundary unless BISync ends the running load itself; any exception also yields false.
        try {
            if (isStopSync()) {
                return false;
            }
            if (!biSync.loadTaskSource()) {
                return false;
            }
            if (isStopSync()) {
                return false;
            }
            if (!biSync.loadProblemTypeFromServer()) {
                return false;
            }
            if (isStopSync()) {
                return false;
            }
            return biSync.loadEmergencyDegree();
        } catch (Exception e) {

            return false;
        }
    }

    private boolean isStopSync() {
        return shouldStop;
    }

    /**
     * Sets the local flag, forwards the stop to BISync so a running step can end, then runs the
     * base class stop.
     */
    @Override
    public void syncStop() {
        shouldStop = true;
        if (biSync != null) {
            biSync.syncStop();
        }
        super.syncStop();
    }

    /**
     * Only forwards to BISync; shouldStop stays unchanged, so the base-data steps continue.
     */
    @Override
    public void syncStopAttach() {
        if (biSync != null) {
            biSync.syncStopAttach();
        }
    }
}
