package com.talvifen.data.net;

/**
 * Base of the sync tools: the stop requests of the sync and of its attachment transfer. The base holds no
 * work of its own to stop; the tools that run work override the two methods.
 */
public class SyncInterface implements SyncStopInterface {

    @Override
    public void syncStop() {
    }

    @Override
    public void syncStopAttach() {
    }
}
