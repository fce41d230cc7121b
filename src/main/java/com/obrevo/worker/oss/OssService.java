/*
 * Uploads a local image file to one OSS bucket in the background, checking the object key and the
 * file before any request is built. The client and bucket are fixed per instance. asyncPutImage
 * builds a PutObjectRequest, attaches progress forwarding when asked, and hands it to the client
 * with the caller's completion callback. A validation failure is reported to
 * userCallback.onFailure on the calling thread, and the method then returns null instead of a
 * task, so callers must handle a null return.
 */
package com.obrevo.worker.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;

/**
 * Puts the app's images into one OSS bucket.
 */
public class OssService {

    private final OSSClient oss;
    private final String bucket;

    public OssService(OSSClient oss, String bucket) {
        this.oss = oss;
        this.bucket = bucket;
    }

    /**
     * Uploads the local file under the object key; the callbacks answer on the UI. A missing file
     * is reported to the callback's onFailure at once.
     */
    public OSSAsyncTask<PutObjectResult> asyncPutImage(String object, String localFile,
                                                       UICallback<PutObjectRequest, PutObjectResult> userCallback,
                                                       final UIProgressCallback<? super PutObjectRequest> userProgressCallback) {
        // A null or empty key fails first, without touching the file system. userCallback is
        // dereferenced here, so it must not be null.
        if (object == null || object.equals("")) {
            userCallback.onFailure(null, new ClientException("object key is empty"), null);
            return null;
        }
        // A null path maps to a null File, so the next check covers both a missing path and a file
        // that does not exist.
        File file = localFile == null ? null : new File(localFile);
        if (file == null || !file.exists()) {
            userCallback.onFailure(null, new ClientException("file not found: " + localFile), null);
            return null;
        }
        PutObjectRequest put = new PutObjectRequest(bucket, object, localFile);
        if (userProgressCallback != null) {
            // The wrapper turns the `? super PutObjectRequest` callback into the exact
            // OSSProgressCallback<PutObjectRequest> type that the request accepts, and passes each
            // event through unchanged.
            put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    userProgressCallback.onProgress(request, currentSize, totalSize);
                }
            });
        }
        return oss.asyncPutObject(put, userCallback);
    }
}
