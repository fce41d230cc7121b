/*
 * Downloads a file by id from a fixed HTTP endpoint and records where it landed. loadFileById
 * checks the network, then calls startDownloadFile. That method repeats GET requests, each
 * resuming at the local file's current length, until the server's isEnd header is "1". On success,
 * loadFileById appends an update for the matching attachment row to the caller's list.
 */
package com.talvifen.util;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;

import com.talvifen.provider.QPIPhoneProvider;
import com.selnedor.utility.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 文件相关的操作类，例如：下载文件。
 *
 * 须用线程来启动这些操作。
 *
 */
public class DownLoadFile {

    /**
     * Returns the saved path, or null for an empty id, a non-200 status, a resultcode other than
     * "0", any exception, or an empty result file.
     */
    private static String startDownloadFile(String fileId) {
	if (PublicFunctions.isStringNullOrEmpty(fileId)) {
	    return null;
	}
	File dir = new File(QPIConstants.FILE_DIR);
	if (!dir.isDirectory()) {
	    dir.mkdirs();
	}
	File imageDir = new File(QPIConstants.FILE_SAVE_DIR);
	if (!imageDir.isDirectory()) {
	    imageDir.mkdirs();
	}
	// The default name is unlock_<id>.jpg, e.g. id 42 gives unlock_42.jpg.
	String fileName = "unlock_" + fileId;
	/**
	 * 默认使用图片文件保存。
	 */
	fileName += ".jpg";
	String saveFilePath = QPIConstants.FILE_SAVE_DIR + File.separator + fileName;
	File saveFile = new File(saveFilePath);
	Log.i("imageFile", saveFile + "");

	boolean isEnd = false;
	// Any value other than "0" ends the download with null. The value carries over between
	// iterations if a later response omits the resultcode header.
	String flag = "5";
	// 分块续传：每次从本地文件已有长度处继续请求，直到服务端返回 isEnd
	do {
	    HttpResponse httpResponse = null;
	    long range = 0;
	    // A file left by an earlier request or call is continued, not restarted. For example, 4096
	    // existing bytes send range "4096" and writing starts at offset 4096.
	    if (saveFile.exists()) {
		range = saveFile.length();
	    }
	    try {
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 120000);
		HttpConnectionParams.setSoTimeout(httpParameters, 120000);
		DefaultHttpClient client = new DefaultHttpClient(httpParameters);
		URI uri;
		uri = new URI("http://203.0.113.10:5905/filemanager/FileUploadAndDownloadServlet");
		HttpGet httpGet = new HttpGet(uri);
		httpGet.setHeader("type", "0");
		httpGet.setHeader("range", String.valueOf(range));
		httpGet.setHeader("fileid", fileId);
		// Long.MAX_VALUE asks the server for everything remaining in one response.
		httpGet.setHeader("blocksize", String.valueOf(Long.MAX_VALUE));
		httpResponse = client.execute(httpGet);
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
		    Header[] headers = httpResponse.getAllHeaders();
		    if (!isEnd || PublicFunctions.isStringNullOrEmpty(saveFilePath) || saveFile == null) {
			for (Header header : headers) {
			    if ("isEnd".equals(header.getName())) {
				try {
				    isEnd = "1".equals(header.getValue());
				} catch (Exception e) {
				    e.printStackTrace();
				    isEnd = false;
				}
			    } else if ("filename".equals(header.getName())) {
				// The server-supplied name replaces the default only before any bytes exist, so a
				// resumed file keeps its path.
				if (!saveFile.exists()) {
				    String filename = header.getValue();
				    if (!PublicFunctions.isStringNullOrEmpty(filename)) {
					String newFilePath = QPIConstants.FILE_SAVE_DIR + File.separator + "unlock_" + filename;
					// The name is ignored when it resolves outside FILE_SAVE_DIR, for example
					// through "../".
					if (!newFilePath.equals(saveFilePath) && isInsideDir(imageDir, new File(newFilePath))) {
					    saveFile = new File(newFilePath);
					    saveFilePath = newFilePath;
					}
				    }
				}
			    }
			    else if ("resultcode".equals(header.getName())) {
				flag = header.getValue();
				if (PublicFunctions.isStringNullOrEmpty(flag)) {
				    flag = "5";
				}
			    }
			}
		    }
		    if ("0".equals(flag)) {
			RandomAccessFile raf = new RandomAccessFile(saveFile, "rw");
			InputStream is = null;
			try {
			    byte[] b = new byte[1024];
			    int count = 0;
			    raf.seek(range);
			    is = httpResponse.getEntity().getContent();
			    while ((count = is.read(b)) > 0) {
				raf.write(b, 0, count);
			    }
			} finally {
			    try {
				if (is != null) {
				    is.close();
				}
			    } finally {
				raf.close();
			    }
			}
		    } else {
			// Returning null leaves any partial file on disk, and the next call resumes from its
			// length.
			isEnd = true;
			return null;
		    }
		} else {
		    isEnd = true;
		    return null;
		}
	    } catch (Exception e) {
		e.printStackTrace();
		return null;
	    }
	} while (!isEnd);

	// A completed but empty file is removed and reported as a failure.
	if (saveFile.exists() && saveFile.length() <= 0) {
	    saveFile.delete();
	    saveFilePath = null;
	}

	return saveFilePath;
    }

    private static boolean isInsideDir(File dir, File file) {
	try {
	    String base = dir.getCanonicalPath();
	    String path = file.getCanonicalPath();
	    // The trailing separator stops a sibling such as "imagesX" from matching base "images". If
	    // canonicalisation fails, the file counts as outside.
	    String prefix = base.endsWith(File.separator) ? base : base + File.separator;
	    return path.startsWith(prefix);
	} catch (IOException e) {
	    return false;
	}
    }

    /**
     * Only queues the update. The caller must apply the operations batch, and gets null when no
     * network is available.
     */
    public static String loadFileById(Context context, String fileId, ArrayList<ContentProviderOperation> operations) {
	String savePath = null;
	if (PublicFunctions.isNetworkAvailable(context)) {
	    savePath = startDownloadFile(fileId);
	    if (!PublicFunctions.isStringNullOrEmpty(savePath)) {
		ContentValues cvs = new ContentValues();
		cvs.put("status", "2");
		cvs.put("savePath", savePath);
		String where = "fileId = ?";
		// Every attachment row whose fileId matches gets status "2" and the saved path.
		ContentProviderOperation cpo = ContentProviderOperation.newUpdate(QPIPhoneProvider.TASK_ATTACHMENTS_URI).withSelection(where, new String[] { fileId }).withValues(cvs).build();
		operations.add(cpo);
	    }
	}
	return savePath;
    }

}
