package com.selnedor.utility;

/**
 * Result of a LoadTask, on the main thread, with the request id it was started with.
 */
public interface LoadTaskListener {

    void loadTaskSuccess(String result, int reqId);

    /**
     * @param result always null
     */
    void loadTaskFail(String result, int reqId);
}
