package com.selnedor.utility;

import android.graphics.Bitmap;

/**
 * Result of an image download (ImageDownloader, AvaterDownloader).
 */
public interface ImageDownloaderListener {

    void onImageDownloadSuccessfully(int reqId, int state, String url, String tag, Bitmap bitmap);

    void onImageDownloadFailed(int reqId, int state, String url, String tag);
}
