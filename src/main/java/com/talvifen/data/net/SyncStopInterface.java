package com.talvifen.data.net;

/**
 * A sync tool that can be stopped while it runs (see BaseSyncTask's interrupt broadcast).
 */
public interface SyncStopInterface {

    /** Stops the sync at the next step. */
    void syncStop();

    /** Stops the attachment transfer of the sync. */
    void syncStopAttach();
}
