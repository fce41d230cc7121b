/*
 * Downloads a file identified by an id on a background task, stores it under
 * QPIConstants.FILE_DIR, optionally swaps it for a locked copy, and reports the outcome on the
 * main thread. doInBackground calls startDownloadFile, which picks a local path from
 * mDownloadType. For types 0 and 1 it then repeats ranged GET requests that append to the file
 * until the server's isEnd header says the transfer is complete. initFile copies each response's
 * headers into the shared fields isEnd, imagePath, imageFile and downloadResultCode. onPostExecute
 * passes the returned path, or null, to handleDownloadResult, which updates the attachment table,
 * fills the DataHolder and posts messages to mHandler to open the file, show an error toast and
 * notify the listener.
 */
package com.talvifen.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.equipment.R;
import com.talvifen.model.DataHolder;
import com.talvifen.net.HttpUtil;
import com.talvifen.provider.QPIPhoneProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 通过fileId下载文件,实例化的时候可以传入boolean 类型的值，设置下载成功后是否打开文件
 */
public class DownloadFileByUUID extends AsyncTask<String, Integer, String> {
    /**
     * Message codes handled by the main-thread handler built in init; handleDownloadResult posts
     * them, while code 33 is posted separately when no network is available.
     */
    private final static int HANDLE_ERROR = 0x109;
    private final static int HANDLE_OPEN_FILE = 0x111;
    private final static int HANDLE_CALL_BACK = 0x112;
    /**
     * Sent as the blocksize header of every request; the largest long value sets no client-side
     * limit on how much one response may carry.
     */
    private final static long BLOCK_SIZE = Long.MAX_VALUE;
    /**
     * 2 * 60 * 1000 = 120000 ms, applied to both the connect timeout and the socket read timeout
     * of each request.
     */
    private static int TIME_OUT_MILLIS = 2 * 60 * 1000;

    private Context mContext = null;
    private DowloadListener listener = null;
    private String fileId = null;
    private String imagePath = null;
    private File imageFile = null;
    /**
     * Byte offset at which the next response body is written; each loop pass recomputes it from
     * the file length, so a partial file left on disk is resumed rather than restarted.
     */
    private long startPoint = 0;
    /**
     * Taken from the isEnd response header ("1" means true); it ends the download loop once true.
     */
    private boolean isEnd = false;
    /**
     * Set from the resultcode header; only "0" lets a response body be written. The "5" start
     * value means a failure before any header arrives maps to the download-failed toast.
     */
    private String downloadResultCode = "5";//初始化为下载错误
    private String lockFilePath = null;
    private Handler mHandler = null;
    public boolean mShouldLockFile = true;//是否添加到防误删名单中
    public boolean shouldOpenAfterDownloaded = true;//下载完成后是否打开文件
    private int mDownloadType = 0;//下载文件类型(0:问题附件,1:捷报,-1:特殊附件)
    private String downloadPath;

    private boolean shouldThreadProcess = false;//是否在新线程中处理下载结果，默认是false
    /**
     * Receives the finished file in handleDownloadResult when set.
     */
    private DataHolder mHolder;
    /**
     * Used to insert a new attachment row when a type 0 download has no row for its fileId;
     * handleDownloadResult dereferences it there without a null check, so callers must set it
     * whenever that row may be missing.
     */
    private QPIAttachmentBean mBiAttachment;

    public void setDataHolder(DataHolder mHolder) {
        this.mHolder = mHolder;
    }

    public void setAttachmentInfo(QPIAttachmentBean mBiAttachment) {
        this.mBiAttachment = mBiAttachment;
    }

    /**
     * Opens the file after download, locks it and uses type 0, through the two-argument init.
     */
    public DownloadFileByUUID(Context context) {
        init(context, true);
    }

    public DownloadFileByUUID(Context context, boolean shouldOpenAfterDownloaded) {
        init(context, shouldOpenAfterDownloaded, true, 0);
    }

    public DownloadFileByUUID(Context context, boolean shouldOpenAfterDownloaded, boolean shouldThreadProcess) {
        this.shouldThreadProcess = shouldThreadProcess;
        init(context, shouldOpenAfterDownloaded, true, 0);
    }

    public DownloadFileByUUID(Context context, boolean shouldOpenAfterDownloaded, boolean shouldLockFile, int type) {
        init(context, shouldOpenAfterDownloaded, shouldLockFile, type);
    }


    private void init(Context context, boolean shouldOpenAfterDownloaded) {
        init(context, shouldOpenAfterDownloaded, true, 0);
    }

    /**
     * The handler is bound to the main looper, so toasts, file opening and the listener callback
     * run on the UI thread even when handleDownloadResult runs on a worker thread.
     */
    private void init(Context context, boolean shouldOpenAfterDownloaded, boolean shouldLockFile, int type) {
        this.mContext = context;
        this.shouldOpenAfterDownloaded = shouldOpenAfterDownloaded;
        this.mShouldLockFile = shouldLockFile;
        this.mDownloadType = type;
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case HANDLE_ERROR:
                            // msg.obj is downloadResultCode; for example "3" shows the
                            // file-not-found toast, while codes outside 2 to 5, such as "0" after
                            // a failed lock, show nothing.
                            String resultCode = msg.obj.toString();
                            if ("3".equals(resultCode)) {
                                Toast.makeText(mContext, PublicFunctions.getResourceString(mContext, R.string.file_not_exsit), Toast.LENGTH_SHORT).show();
                            } else if ("2".equals(resultCode)) {
                                Toast.makeText(mContext, PublicFunctions.getResourceString(mContext, R.string.file_id_error), Toast.LENGTH_SHORT).show();
                            } else if ("5".equals(resultCode)) {
                                Toast.makeText(mContext, PublicFunctions.getResourceString(mContext, R.string.download_failed), Toast.LENGTH_SHORT).show();
                            } else if ("4".equals(resultCode)) {
                                Toast.makeText(mContext, PublicFunctions.getResourceString(mContext, R.string.download_failed), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case HANDLE_OPEN_FILE:
                            // msg.obj is the returned path, which is the lock file path when
                            // locking succeeded.
                            PublicFunctions.doOpenFile(msg.obj.toString(), mContext, mShouldLockFile, null);
                            break;
                        case HANDLE_CALL_BACK:
                            if (listener != null) {
                                listener.onDownloadComplete();
                            }
                            break;
                        // Posted by startDownloadFile when the network check fails.
                        case 33://网络不可用
                            PublicFunctions.checkNetwork(mContext);
                            break;
                        default:
                            break;
                    }
                }
            };
        }
    }

    public void setListener(DowloadListener listener) {
        this.listener = listener;
    }

    public void setDownloadPath(String path) {
        this.downloadPath = path;
    }

    /**
     * After handleDownloadResult runs, this returns the final result path or null rather than the
     * path set by setDownloadPath.
     */
    public String getDownloadPath() {
        return downloadPath;
    }


    @Override
    protected String doInBackground(String... fileId) {
        this.fileId = fileId[0];
        return startDownloadFile(this.fileId);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // onPostExecute runs on the main thread; with shouldThreadProcess the content-provider
        // work moves to a new thread, and UI work still goes through mHandler.
        if (shouldThreadProcess) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    handleDownloadResult(result);
                }
            }).start();
        } else {
            handleDownloadResult(result);
        }
    }

    /**
     * Uses server configuration 1, the default server.
     */
    public String startDownloadFile(String taskAttachId) {
        return startDownloadFile(taskAttachId, 1);
    }

    /**
     * Returns the local file path, the lock file path, or null on any failure.
     */
    public String startDownloadFile(String taskAttachId, int mServerConfig) {
        // Returning null here makes handleDownloadResult also post HANDLE_ERROR with the initial
        // code "5".
        if (!PublicFunctions.isNetworkAvailable(mContext)) {
            if (mHandler != null)
                mHandler.sendEmptyMessage(33);
            return null;
        }
        if (PublicFunctions.isStringNullOrEmpty(taskAttachId)) {
            return null;
        }
        File dirFile = new File(QPIConstants.FILE_DIR);
        if (!dirFile.isDirectory()) {
            dirFile.mkdirs();
        }
        // The local name comes from the attachment's type column. For example, id "abc" with type
        // "2" while locking becomes FILE_DIR/unlock_abc.3gp; unknown types get no extension. A
        // missing row gives abc.jpg with no prefix, and a null cursor leaves imageFile null, so
        // the method returns null.
        if (mDownloadType == 0) {
            String selection = "fileId = ?";
            Cursor cursor = mContext.getContentResolver().query(QPIPhoneProvider.TASK_ATTACHMENTS_URI,
                    new String[]{"type"}, selection, new String[]{taskAttachId}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String fileType = cursor.getString(cursor.getColumnIndex("type"));
                    String tempId = "unlock_" + taskAttachId;
                    if (!mShouldLockFile) {
                        tempId = taskAttachId + "";
                    }
                    if ("1".equals(fileType)) {
                        tempId = tempId + ".jpg";
                    } else if ("2".equals(fileType)) {
                        tempId = tempId + ".3gp";
                    } else if ("3".equals(fileType)) {
                        tempId = tempId + ".amr";
                    }
                    imagePath = QPIConstants.FILE_DIR + File.separator + tempId;
                    imageFile = new File(imagePath);
                } else {
                    imagePath = QPIConstants.FILE_DIR + File.separator + taskAttachId + ".jpg";
                    imageFile = new File(imagePath);
                }
                cursor.close();
            }
        } else if (mDownloadType == 1) {
            // Type 1 files are stored as <id>.txt.
            imagePath = QPIConstants.FILE_DIR + File.separator + taskAttachId + ".txt";
            imageFile = new File(imagePath);

        } else if (mDownloadType == -1) {//下载文件到指定路径
            // Without a preset path, the last segment of the id is used, for example "a/b/c.pdf"
            // gives FILE_DIR/c.pdf.
            if (!PublicFunctions.isStringNullOrEmpty(downloadPath)) {
                imagePath = downloadPath;
                imageFile = new File(imagePath);
            } else {
                String filename = taskAttachId;
                if (taskAttachId.contains("/")) {
                    String substring = taskAttachId.substring(taskAttachId.lastIndexOf("/"));
                    if (substring.length() > 0) {
                        filename = substring.substring(1);
                    }
                }
                imagePath = QPIConstants.FILE_DIR + File.separator + filename;
                imageFile = new File(imagePath);
            }
            if (!imageFile.getParentFile().exists()) {
                imageFile.getParentFile().mkdirs();
            }
            // The transfer for this type goes through HttpUtil.downloadFile and the loop below is
            // skipped; the result is judged only by the file existing with a nonzero length.
            HttpUtil.downloadFile(taskAttachId, imagePath);
        }

        if (mDownloadType != -1) {
            // Any type other than 0, 1 or -1 leaves imageFile unset, so it ends here with null.
            if (imageFile == null) {
                return null;
            }
            boolean flag = false;
            // Each pass asks for the bytes after those already on disk and stops once the server
            // reports the end.
            downLoopFile:
            while (!flag) {
                if (!imageFile.exists()) {
                    startPoint = 0l;
                } else {
                    startPoint = imageFile.length();
                }
                HttpClient httpClient = null;
                try {
                    HttpParams httpParams = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(httpParams, TIME_OUT_MILLIS);
                    HttpConnectionParams.setSoTimeout(httpParams, TIME_OUT_MILLIS);
                    httpClient = new DefaultHttpClient(httpParams);
                    String url = "http://203.0.113.10:5905/filemanager/FileUploadAndDownloadServlet";
                    // Configuration 2 selects the second server; any other value uses the first.
                    if (mServerConfig == 2) {
                        url = "http://203.0.113.11:5903/filemanager/FileUploadAndDownloadServlet";
                    }
                    HttpGet httpGet = new HttpGet(new URI(url));
                    httpGet.setHeader("type", "0");
                    // The range header carries the byte offset to resume from, not an HTTP
                    // byte-range expression.
                    httpGet.setHeader("range", startPoint + "");
                    httpGet.setHeader("fileid", taskAttachId);
                    httpGet.setHeader("blocksize", BLOCK_SIZE + "");

                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        Header[] header = httpResponse.getAllHeaders();
                        // isEnd is false on every pass that reaches this line, because the loop
                        // exits as soon as it becomes true, so each response's headers are read.
                        if (!isEnd || PublicFunctions.isStringNullOrEmpty(imagePath) || imageFile == null) {
                            initFile(header);
                        }
                        // Any other result code leaves the loop with that code kept for the error
                        // toast.
                        if ("0".equals(downloadResultCode)) {
                            RandomAccessFile saveFile = new RandomAccessFile(imageFile, "rw");
                            InputStream stream = null;
                            try {
                                byte[] buffer = new byte[1024];
                                int length = 0;
                                // Seeking to startPoint appends the body after the existing bytes;
                                // for example, a 4096-byte partial file gets the next response
                                // written from offset 4096.
                                saveFile.seek(Long.valueOf(startPoint));
                                stream = httpResponse.getEntity().getContent();
                                while ((length = (stream.read(buffer))) > 0) {
                                    saveFile.write(buffer, 0, length);
                                }
                            } finally {
                                // Nested finally blocks close the stream and then the file, even
                                // when closing the stream throws.
                                try {
                                    if (stream != null) {
                                        stream.close();
                                    }
                                } finally {
                                    saveFile.close();
                                }
                            }
                            startPoint = imageFile.length();
                            // Another pass is made unless the server flagged this response as the
                            // last.
                            flag = isEnd;
                        } else {
                            break downLoopFile;
                        }
                    } else {
                        // A non-200 status ends the loop; the length check below then decides the
                        // result.
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception returns null at once, leaving a partial file on disk to be
                    // resumed by a later download.
                    return null;
                } finally {
                    if (httpClient != null) {
                        // A new client is built and shut down on each pass.
                        httpClient.getConnectionManager().shutdown();
                    }
                }
            }
        }
        // A missing file also reports length 0, so both missing and empty files are deleted and
        // yield null.
        if (!imageFile.exists() || imageFile.length() <= 0) {
            if (imageFile.length() <= 0) {
                imageFile.delete();
                imagePath = null;
                return null;
            }
        }

        if (mShouldLockFile) {
            // The extension is taken from the last dot in imagePath; for example, id "abc" with
            // .../unlock_abc.jpg gives FILE_DIR/lock_abc.jpg_lock, and a path with no dot gives
            // lock_abc._lock.
            int index = imagePath.lastIndexOf('.');
            String fileType = index >= 0 ? imagePath.substring(index) : "";
            if (!fileType.contains(".")) {
                fileType = "." + fileType;
            }
            lockFilePath = QPIConstants.FILE_DIR + "/lock_" + taskAttachId + fileType + "_lock";
            if (PublicFunctions.lockFile(imagePath, lockFilePath, "YOUR_LOCK_KEY")) {
                // The plain download is removed only after locking succeeds; if locking fails, the
                // method returns null and the unlocked file remains.
                imageFile.delete();
                return lockFilePath;
            } else {
                return null;
            }
        } else {
            return imagePath;
        }

    }

    /**
     * Header names are matched exactly. If no resultcode header arrives, downloadResultCode keeps
     * its earlier value, so with the initial "5" nothing is written.
     */
    private void initFile(Header[] header) {
        int length = header.length;
        for (int i = 0; i < length; i++) {
            if ("isEnd".equals(header[i].getName())) {
                try {
                    isEnd = ("1".equals(header[i].getValue() + "")) ? true : false;
                } catch (Exception e) {
                    isEnd = false;
                    e.printStackTrace();
                }
            } else if ("filename".equals(header[i].getName())) {
                // A server-supplied name replaces the target only before anything has been
                // written, and only if its canonical path stays inside FILE_DIR, so a name such as
                // "../x" is ignored.
                if (!imageFile.exists()) {
                    String filename = header[i].getValue();
                    if (!PublicFunctions.isStringNullOrEmpty(filename)) {
                        String temp = QPIConstants.FILE_DIR + File.separator + "unlock_" + filename;
                        if (!temp.equals(imagePath) && isInsideFileDir(temp)) {
                            imageFile = new File(temp);
                            imagePath = temp;
                        }
                    }
                }
            } else if ("resultcode".equals(header[i].getName())) {
                String value = header[i].getValue();
                if (!PublicFunctions.isStringNullOrEmpty(value)) {
                    downloadResultCode = value;
                } else {
                    // An empty result code is treated as "5", the generic download failure.
                    downloadResultCode = "5";
                }
            }
        }
    }

    private static boolean isInsideFileDir(String path) {
        try {
            String base = new File(QPIConstants.FILE_DIR).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Appending the separator rejects FILE_DIR itself and sibling paths that only share
            // its prefix; if either canonical path cannot be resolved, the check returns false.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public void handleDownloadResult(final String result) {
        this.downloadPath = result;
        if (!PublicFunctions.isStringNullOrEmpty(result)) {
            // Only type 0 downloads are recorded: an existing row for fileId gets status "2" and
            // the new savePath, otherwise a row is inserted through mBiAttachment.
            if (mDownloadType == 0) {
                ContentResolver resolver = mContext.getContentResolver();
                ContentValues attachValues = new ContentValues();
                attachValues.put("status", "2");
                attachValues.put("savePath", result + "");
                String selection = "fileId = ?";
                String[] selectionArgs = new String[]{String.valueOf(fileId)};
                Cursor cursor = resolver.query(QPIPhoneProvider.TASK_ATTACHMENTS_URI, null,
                        selection, selectionArgs, null);
                boolean isExists = false;
                if (cursor != null) {
                    int count = cursor.getCount();
                    isExists = count > 0 ? true : false;
                    cursor.close();
                }

                if (isExists) {// 已存在修改
                    resolver.update(QPIPhoneProvider.TASK_ATTACHMENTS_URI, attachValues,
                            selection, selectionArgs);
                } else {// 不存在则添加
                    mBiAttachment.setSavePath(result + "");
                    mBiAttachment.insertAttachmentFromWeb();
                }
            }
            if (mHolder != null) {
                mHolder.pathType = 276;
                mHolder.mediaFile = new File(result);
            }
            if (shouldOpenAfterDownloaded && mHandler != null) {
                Message msg = mHandler.obtainMessage(HANDLE_OPEN_FILE);
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        } else {
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage(HANDLE_ERROR);
                msg.obj = downloadResultCode;
                mHandler.sendMessage(msg);
            }
        }
        // The completion message is posted for success and failure alike, after any open or error
        // message, so the listener is notified last on the main queue.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(HANDLE_CALL_BACK);
        }
    }

}
