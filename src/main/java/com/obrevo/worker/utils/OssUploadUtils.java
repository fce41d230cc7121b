/*
 * Uploads images through the OSS Android SDK and reports each outcome to a listener on the main
 * thread. A caller gets a new instance from getOssUploadUtils and must call getOssService before
 * ossStartUploadImageView. That call creates both the dispatcher the callbacks are bound to and
 * the ossService field the upload uses. Results flow through the UICallback from getPutCallback,
 * which counts successes in the shared number field and forwards success or failure by posting to
 * a main-looper Handler.
 */
package com.obrevo.worker.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.obrevo.worker.oss.OssService;
import com.obrevo.worker.oss.STSGetter;
import com.obrevo.worker.oss.UICallback;
import com.obrevo.worker.oss.UIDispatcher;
import com.obrevo.worker.oss.UIProgressCallback;

public class OssUploadUtils {

    /**
     * Bound to the main looper, so every listener call posted through it runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OssService ossService;
    private UIDispatcher UIDispatcher;
    /**
     * Running count of successful uploads, raised once per success and passed to the listener as
     * position. It starts at 0, so the first success reports 1 unless setNumber seeds another
     * value.
     */
    private int number;

    private OssUploadUtils() {
    }

    /**
     * Creates a new instance on every call, so each caller gets its own counter and client.
     */
    public static OssUploadUtils getOssUploadUtils(){
        return new OssUploadUtils();
    }

    /**
     * Must run before any upload: it creates the UIDispatcher that both callback builders pass on,
     * and it stores the client used by ossStartUploadImageView. It returns null when initOSS
     * fails.
     */
    public OssService getOssService(Context context) {
        UIDispatcher = new UIDispatcher(Looper.getMainLooper());
        ossService = initOSS("http://oss-cn-beijing.aliyuncs.com", "rwjimg", context);
        return ossService;
    }

    /**
     * Builds a client that gets credentials from an STS token provider. It uses 15-second connect
     * and socket timeouts, at most five concurrent requests and two retries. Any exception during
     * setup is printed and null is returned.
     */
    public OssService initOSS(String endpoint, String bucket, Context context) {
        try {
            STSGetter stsGetter = new STSGetter("https://api.example/master/aliOss/getTokenAPP");
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
            conf.setSocketTimeout(15 * 1000); // socket超时15秒
            conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
            conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
            OSSClient client = new OSSClient(context, endpoint, stsGetter, conf);
            return new OssService(client, bucket);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Starts an asynchronous put of the file at imagePath under imageKey. The listener is reached
     * only through the callback built here, and progress goes to a fresh UIProgressCallback.
     */
    public void ossStartUploadImageView(String imageKey, String imagePath, final OSSUploadXCallBack ossUploadXCallBack) {
        UICallback<PutObjectRequest, PutObjectResult> putObjectResultUICallback = getPutCallback(ossUploadXCallBack);
        //putObject异步上传，并回调相应的成功&&失败执行方法
        ossService.asyncPutImage(imageKey, imagePath, putObjectResultUICallback,
                new ProgressCallbackFactory<PutObjectRequest>().get());
    }

    /**
     * 图片上传成功&&失败回调方法
     * */
    public interface OSSUploadXCallBack {
        /**
         * position receives the running success count, not an index supplied by the caller.
         */
        void onOSSUploadXCallBackSuccess(PutObjectRequest request, PutObjectResult result, int position);

        void onOSSUploadXCallBackError(PutObjectRequest request, ClientException clientException, ServiceException serviceException);
    }

    private class ProgressCallbackFactory<T> {
        public UIProgressCallback<T> get() {
            UIProgressCallback<T> o = new UIProgressCallback<T>(UIDispatcher) {
                @Override
                public void onProgress(T request, final long currentSize, final long totalSize) {
                    // Percentage sent, for example 512 of 2048 bytes gives 25. Multiplying before
                    // dividing keeps integer division from truncating the result to 0.
                    final long progress = currentSize * 100 / totalSize;
                    addCallback(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                    super.onProgress(request, currentSize, totalSize);
                }
            };
            return o;
        }
    }

    public UICallback<PutObjectRequest, PutObjectResult> getPutCallback(final OSSUploadXCallBack ossUploadXCallBack) {

        // Each UICallback is tied to the current UIDispatcher, so getOssService has to have been
        // called first.
        UICallback<PutObjectRequest, PutObjectResult> o = new UICallback<PutObjectRequest, PutObjectResult>(UIDispatcher) {
            @Override
            public void onSuccess(final PutObjectRequest request, final PutObjectResult result) {
                addCallback(new Runnable() {
                    @Override
                    public void run() {
                        // The counter is raised inside the dispatched runnable and passed on as a
                        // final copy. The value the listener sees therefore stays fixed even if
                        // later successes raise the counter again.
                        number = number + 1;
                        onSuccessResponse(request, result, ossUploadXCallBack, number);

                    }
                }, null);
                super.onSuccess(request, result);
            }

            @Override
            public void onFailure(final PutObjectRequest request, final ClientException clientException, final ServiceException serviceException) {

                // The listener is told first, before the logging below, so later trouble in that
                // block cannot keep the failure from it. Either exception argument may be null and
                // is handed over as it is.
                onResponseFailure(request, clientException, serviceException, ossUploadXCallBack);

                try {
                    // 请求异常
                    String info = "";
                    // Either exception may be absent. When both are present, info ends up holding
                    // the service exception text because it is assigned last.
                    if (clientException != null) {
                        // 本地异常如网络异常等
                        clientException.printStackTrace();
                        info = clientException.toString();
                    }
                    if (serviceException != null) {
                        // 服务异常
                        Log.e("ErrorCode", serviceException.getErrorCode());
                        Log.e("RequestId", serviceException.getRequestId());
                        Log.e("HostId", serviceException.getHostId());
                        Log.e("RawMessage", serviceException.getRawMessage());
                        info = serviceException.toString();
                    }
                    final String finalInfo = new String(info);
                    addCallback((Runnable) null, new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                    super.onFailure(request, clientException, serviceException);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        return o;
    }


    /**
     * Posts to the main-thread Handler so the listener runs on the UI thread whatever thread
     * reported the failure. A null listener is skipped.
     */
    private void onResponseFailure(final PutObjectRequest request, final ClientException clientException,
                                   final ServiceException serviceException, final OSSUploadXCallBack ossUploadXCallBack){
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ossUploadXCallBack != null) {
                    ossUploadXCallBack.onOSSUploadXCallBackError(request, clientException, serviceException);
                }
            }
        });
    }

    /**
     * Same main-thread hand-off as onResponseFailure, with the success count captured at increment
     * time sent as position.
     */
    private void onSuccessResponse(final PutObjectRequest request, final PutObjectResult result,
                                      final OSSUploadXCallBack ossUploadXCallBack,final int number){
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ossUploadXCallBack != null) {
                    ossUploadXCallBack.onOSSUploadXCallBackSuccess(request, result,number);

                }
            }
        });
    }

    /**
     * Seeds the success counter, for example with 0 before a new batch so that positions start
     * again at 1.
     */
    public void setNumber(int number) {
        this.number = number;
    }
}
