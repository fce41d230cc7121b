package com.obrevo.worker.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;

/**
 * OSS completion callback whose work runs on the UI: a subclass adds the runnables with
 * addCallback in its onSuccess/onFailure, then calls super, which posts the matching one through
 * the dispatcher.
 */
public class UICallback<Request extends OSSRequest, Result extends OSSResult> implements OSSCompletedCallback<Request, Result> {

    private final UIDispatcher uiDispatcher;
    private Runnable onSuccessRunnable;
    private Runnable onFailRunnable;

    public UICallback(UIDispatcher dispatcher) {
        this.uiDispatcher = dispatcher;
    }

    public void addCallback(Runnable onSuccess, Runnable onFail) {
        this.onSuccessRunnable = onSuccess;
        this.onFailRunnable = onFail;
    }

    public void addCallback(Runnable onSuccess) {
        this.onSuccessRunnable = onSuccess;
    }

    @Override
    public void onSuccess(Request request, Result result) {
        if (onSuccessRunnable != null) {
            uiDispatcher.dispatch(onSuccessRunnable);
        }
    }

    @Override
    public void onFailure(Request request, ClientException clientException, ServiceException serviceException) {
        if (onFailRunnable != null) {
            uiDispatcher.dispatch(onFailRunnable);
        }
    }
}
