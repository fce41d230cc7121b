package com.talvifen.data.net;

/**
 * Base of the sync tools: remembers whether a stop of the sync or of its attachment transfer
 * was asked for. Tools with their own stop flags override the two methods.
 */
public class SyncInterface implements SyncStopInterface {

    private volatile boolean syncStopped = false;
    private volatile boolean attachStopped = false;

    @Override
    public void syncStop() {
        syncStopped = true;
    }

    @Override
    public void syncStopAttach() {
        attachStopped = true;
    }

    public boolean isSyncStopped() {
        return syncStopped;
    }

    public boolean isAttachStopped() {
        return attachStopped;
    }
}
