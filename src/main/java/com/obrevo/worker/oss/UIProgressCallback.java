package com.obrevo.worker.oss;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;

/**
 * OSS progress callback whose work runs on the UI: a subclass adds the runnable with addCallback
 * in onProgress, then calls super, which posts it through the dispatcher.
 */
public class UIProgressCallback<T> implements OSSProgressCallback<T> {

    private final UIDispatcher uiDispatcher;
    private Runnable runnable;

    public UIProgressCallback(UIDispatcher dispatcher) {
        this.uiDispatcher = dispatcher;
    }

    public void addCallback(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onProgress(T request, long currentSize, long totalSize) {
        if (runnable != null) {
            uiDispatcher.dispatch(runnable);
        }
    }
}
