// Stand-in for VersionHelper of the app's local update module (com.liuchao.updatelibrary), written
// from the app's callers: downloads the new apk and reports progress to a listener.
package com.liuchao.updatelibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.liuchao.updatelibrary.entity.ResultEntity;
import com.liuchao.updatelibrary.util.InstallUtil;
import com.liuchao.updatelibrary.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VersionHelper {

    private static VersionHelper instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnUpdateDownloadListener listener;
    private volatile boolean downloading;

    private VersionHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** One per application (a process): a new application starts without a listener. */
    public static synchronized VersionHelper getInstance(Context context) {
        if (instance == null || instance.context != (context.getApplicationContext() != null ? context.getApplicationContext() : context)) {
            instance = new VersionHelper(context);
        }
        return instance;
    }

    public void setOnUpdateDownloadListener(OnUpdateDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Downloads data.downloadUrl on a worker thread into the cache dir. The listener hears
     * beforeDownload, then updataDownload(percent, done), then afterDownload(file) or errorDownload,
     * all on the main thread; without a listener the downloaded file goes to the installer. A second call while a
     * download runs is ignored.
     */
    public void download(ResultEntity resultEntity) {
        final String url = resultEntity == null || resultEntity.getData() == null
                ? null : resultEntity.getData().getDownloadUrl();
        if (TextUtils.isEmpty(url)) {
            LogUtil.e("VersionHelper: no download url");
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.errorDownload();
                    }
                }
            });
            return;
        }
        if (downloading) {
            return;
        }
        downloading = true;
        final String versionName = resultEntity.getData().getVersionName();
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.beforeDownload();
                }
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = fetch(url, versionName);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.afterDownload(file);
                            } else {
                                // no listener (the non-forced update): the file goes to the installer
                                InstallUtil.installApk(context, file);
                            }
                        }
                    });
                } catch (IOException e) {
                    LogUtil.e("VersionHelper: download failed: " + e);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.errorDownload();
                            }
                        }
                    });
                } finally {
                    downloading = false;
                }
            }
        }, "VersionHelper-download").start();
    }

    private File fetch(String url, String versionName) throws IOException {
        File dir = new File(context.getCacheDir(), "update");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String name = TextUtils.isEmpty(versionName) ? "update.apk" : "update_" + versionName.replaceAll("[^0-9A-Za-z._-]", "_") + ".apk";
        File target = new File(dir, name);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        final int percent = (int) (done * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            progress(percent, false);
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            progress(100, true);
            return target;
        } finally {
            connection.disconnect();
        }
    }

    private void progress(final float rate, final boolean complete) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.updataDownload(rate, complete);
                }
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public interface OnUpdateDownloadListener {
        void beforeDownload();

        /** rate is the percentage downloaded (0 to 100); isCompelte is true once the file is whole. */
        void updataDownload(float rate, boolean isCompelte);

        void afterDownload(File file);

        void errorDownload();
    }
}
