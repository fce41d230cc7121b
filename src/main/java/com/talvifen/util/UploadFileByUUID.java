/*
 * Uploads a local file to a file server by HTTP POST in resumable rounds of up to 50 KB, after
 * optionally unlocking a locked file into an unlocked copy. uploadFile keeps the byte offset the
 * server has accepted in application preferences, under a key built from the file id and user id.
 * Each loop round reads that offset, sends the next chunk from there, and stores the new offset
 * only when the server's XML reply has code 0. Progress percentages go to the UI thread through
 * SyncMessageDistribution when the context is an Activity, and the public stopAttach flag, read on
 * every round, lets a caller end the loop. The two getStartSize methods ask a server for a start
 * offset with a type 3 GET, one through HttpURLConnection and one through the Apache client.
 */
package com.talvifen.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.talvifen.application.QPIApplication;
import com.talvifen.model.FileUploadResult;
import com.talvifen.useraction.UserActionLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class UploadFileByUUID {

	private Context mContext = null;
	/**
	 * While true, each round writes its chunk; once false, the next round writes nothing and the
	 * loop ends after the server's reply.
	 */
	public boolean stopAttach = true;

	private SyncMessageDistribution.OnSyncMessageReceivedListener listener = null;
	/**
	 * Non-null only when the context is an Activity, because progress can only be posted through
	 * runOnUiThread.
	 */
	private Activity activity = null;

	// socket time out.
	private static int TIME_OUT_MILLIS = 60 * 1000;

	// retry limit.
	private static int MAX_RETRY_TIMES = 2;

	/**
	 * Resets stopAttach to true so every new uploader starts sending.
	 */
	public UploadFileByUUID(Context mContext, SyncMessageDistribution.OnSyncMessageReceivedListener listener) {
		this.mContext = mContext;
		stopAttach = true;

		if (mContext instanceof Activity) {
			activity = (Activity) mContext;
		} else {
			activity = null;
		}

		this.listener = listener;
	}

	/**
	 * Uses file server 1, the default upload address.
	 */
	public boolean uploadFile(String fileId, String filePath, String fileName, Bundle bundle, boolean isNeedUnlock) {
		return uploadFile(fileId, filePath, fileName, bundle, isNeedUnlock, 1);
	}

	/**
	 * Returns true once the whole file is acknowledged or the server reports code 2 with a
	 * specific message; returns false on a missing id or path, a missing file, a code 1 reply, a 2
	 * or 4 result with the file incomplete, or exhausted retries.
	 */
	public boolean uploadFile(String fileId, String filePath, String fileName, Bundle bundle, boolean isNeedUnlock, int fileServer) {
		if (PublicFunctions.isStringNullOrEmpty(fileId) || filePath == null) {
			PublicFunctions.writeLogFile2Sdcard("Robin Log:file id is missing\n");
			return false;
		}

		// An unset company id is sent as an empty header.
		String companyid = QPIApplication.sharedPreferences.getString("companyId", "");
		String fileunlockPath = filePath;
		String fileCreateTime = null;
		File fileUp = null;
		if (isNeedUnlock) {
			fileUp = new File(filePath);
			// Taken from the locked original before the existence check, so a successful unlock
			// still uploads the original file's timestamp.
			fileCreateTime = PublicFunctions.milMillis2String(fileUp.lastModified(), "yyyy-MM-dd HH:mm:ss");
			if (!fileUp.exists()) {
				UserActionLog.out("ATTH", "Sync","附件文件丢失：fileId=" + fileId);
				// Callers read the outcome from the bundle under this key: 404 missing, 500 unlock
				// failed, 200 unlocked.
				bundle.putString("UNLOCK RESULT", "404");
				return false;
			}

			bundle.putString("fileCreatedTime", fileCreateTime);
			// For "a.jpg_lock" the suffix becomes ".jpg_lock" and then ".jpg"; a path with no dot
			// gets the suffix ".".
			int dotIndex = filePath.lastIndexOf('.');
			String fileSuffix = dotIndex >= 0 ? filePath.substring(dotIndex) : "";
			if (!fileSuffix.contains(".")) {
				fileSuffix = '.' + fileSuffix;
			}
			fileSuffix = fileSuffix.replace("_lock", "");
			fileunlockPath = QPIConstants.FILE_DIR + "/" + fileId + "_unlock" + fileSuffix;

			boolean isUnlockSuccess = PublicFunctions.unlockFile(filePath, fileunlockPath,
					"UNLOCK_KEY_PLACEHOLDER");
			// On failure filePath is left alone, so the locked file itself is uploaded.
			if (!isUnlockSuccess) {
				bundle.putString("UNLOCK RESULT", "500");
			} else {
				bundle.putString("UNLOCK RESULT", "200");
				filePath = fileunlockPath;// 上传已经解密的文件
			}
		}

		File fileToUpload = new File(filePath);
		// Reached without a time only when no unlock was requested.
		if (fileCreateTime == null) {
			fileCreateTime = PublicFunctions.milMillis2String(fileToUpload.lastModified(), "yyyy-MM-dd HH:mm:ss");
		}

		// key of the stored upload offset, used to resume the file upload.
		String fileKey = "fileId:" + fileId + "/userId" + QPIApplication.getString("userId", "");

		// Each pass of the loop is one request that carries one chunk.
		if (fileToUpload.exists()) {
			long fileSize = fileToUpload.length();
			// Shared by every round of this upload and never reset after a good chunk; failing
			// when it is already above 2 means the fourth failure ends the upload.
			int retryTimes = 0;
			boolean isUploadStop = false;
			while (!isUploadStop) {
				// Re-read from preferences each round so a stored code 0 offset becomes the next
				// start.
				long fileUploadOffset = 0;
				String fileUploadURL = "http://203.0.113.10:5905/filemanager/FileUploadAndDownloadServlet";

				// server 2 is the alternative file server
				if (2 == fileServer) {
					fileUploadURL = "http://203.0.113.20:5903/filemanager/FileUploadAndDownloadServlet";
				}

				try {
					fileUploadOffset = QPIApplication.getLong(fileKey, 0);
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}

				// The whole file was already acknowledged, for example by an earlier call with the
				// same key.
				if (fileUploadOffset == fileSize) {
					return true;
				}

				URL url = null;
				try {
					url = new URL(fileUploadURL);
				} catch (MalformedURLException e) {
					e.printStackTrace();
					return false;
				}

				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) url.openConnection();
				} catch (IOException e) {
					e.printStackTrace();
					// Each failed step counts one retry and starts a new round.
					if (retryTimes > MAX_RETRY_TIMES) {
						return false;
					}
					retryTimes++;
					e.printStackTrace();
					continue;
				}

				conn.setDoOutput(true);
				conn.setDoInput(true);
				try {
					conn.setUseCaches(false);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "text/html");
					conn.setRequestProperty("Connection", "Keep-Alive");
					conn.setRequestProperty("Cache-Control", "no-cache");
					conn.setRequestProperty("Charset", "UTF-8");

					// Set upload start position
					conn.addRequestProperty("range", String.valueOf(fileUploadOffset));
					// Set total file length
					conn.addRequestProperty("totalsize", String.valueOf(fileSize));

					conn.addRequestProperty("fileid", fileId);
					conn.addRequestProperty("filecreatetime", fileCreateTime);
					conn.addRequestProperty("filename", fileName);
					conn.addRequestProperty("companyid", companyid);
					// Type 1 marks an upload request; the start offset queries below use type 3.
					conn.addRequestProperty("type", "1");
				} catch (IOException e) {
					e.printStackTrace();
					if (retryTimes > MAX_RETRY_TIMES) {
						return false;
					}
					retryTimes++;
					e.printStackTrace();
					continue;
				}

				// socket timeout
				try {
					conn.setConnectTimeout(TIME_OUT_MILLIS);
					conn.setReadTimeout(TIME_OUT_MILLIS);
					conn.connect();
				} catch (IOException e) {
					// The failed connection is closed before the round is retried.
					conn.disconnect();
					e.printStackTrace();
					if (retryTimes > MAX_RETRY_TIMES) {
						return false;
					}
					retryTimes++;
					e.printStackTrace();
					continue;
				}

				OutputStream outputStream = null;
				try {
					outputStream = conn.getOutputStream();
				} catch (IOException e1) {
					e1.printStackTrace();
					if (retryTimes > MAX_RETRY_TIMES) {
						return false;
					}
					retryTimes++;
					e1.printStackTrace();
					continue;
				}

				RandomAccessFile fileOutStream = null;
				double currentFileLength = 0;
				int length = 0;
				try {
					fileOutStream = new RandomAccessFile(fileToUpload, "rw");
					if (fileUploadOffset > 0) {
						// Starts this round's chunk at the acknowledged offset.
						fileOutStream.seek(fileUploadOffset);
					}

					currentFileLength = fileUploadOffset;

					// Only one read per round, so at most 51200 bytes are sent; the rest follows
					// in later rounds.
					byte[] buffer = new byte[50 * 1024];
					length = fileOutStream.read(buffer);

					double pro;

					if (length > 0) {
						if (stopAttach) {
							// With 204800 bytes in all and 51200 already sent, this reports 25
							// before the chunk is written.
							pro = (fileSize != 0 ? currentFileLength / (double) fileSize : 0) * 100;
							if (activity != null) {

								// 上传文件/下载文件进程
								activity.runOnUiThread(new SyncMessageDistribution(
										49,
										String.valueOf((int) pro), null,
										listener));
							}

							outputStream.write(buffer, 0, length);
							currentFileLength = currentFileLength + length;
						}
					}

					fileOutStream.close();
					outputStream.flush();
					outputStream.close();

					if (fileSize != 0) {
						// After the chunk the same example reports 50, computed from the bytes
						// sent so far.
						pro = currentFileLength / fileSize;
					} else {
						pro = 0;
					}

					pro = pro * 100;
					if (activity != null) {
						activity.runOnUiThread(new SyncMessageDistribution(
								49,
								String.valueOf((int) pro), null, listener));
					}

					// true when the server gave a result that decides how to go on
					boolean isResultValid = false;
					// getInputStream throws on an HTTP error status, and those exceptions reach
					// the catches below.
					InputStream inputStream = conn.getInputStream();
					XMLParseTool xmlPT = new XMLParseTool();
					FileUploadResult result = xmlPT
							.getFileUploadResult(inputStream);
					// A null result leaves isResultValid false, so the round counts as a retry.
					if (result != null) {
						String uploadResult = result.getResultCode();
						if ("0".equals(uploadResult)) {// 上传成功
							// Only a code 0 reply moves the stored offset, so the next round or a
							// later call resumes after this chunk.
							QPIApplication.putLong(fileKey,
									(long) currentFileLength);
							isResultValid = true;
							isUploadStop = false;
						} else if ("1".equals(uploadResult)) {// uploadresult_parmater_error
							Log.e("upload result code","UPLOAD_PARAMETER_ERROR");
							UserActionLog.out("ATTH", "Sync","UPLOAD_PARAMETER_ERROR 附件上传失败：fileId="+ fileId);
							return false;
						} else if ("2".equals(uploadResult)) {// uploadresult_fileid_error
							Log.e("upload result code","UPLOAD_FILEID_ERROR");
							UserActionLog.out("ATTH", "Sync","UPLOAD_FILEID_ERROR 附件上传失败：fileId="+ fileId);
							// A code 2 reply ends the upload: true for one specific message,
							// otherwise true only if the sent bytes already cover the file.
							isUploadStop = true;
							if ("文件已存在".equals(result.getMessage())) {
								return true;
							}
							isResultValid = true;
							isUploadStop = true;
						} else if ("3".equals(uploadResult)) {// uploadresult_fileid_notexist
							// Codes 3, 4, 5 and unknown codes are only logged; they leave
							// isResultValid false and count as a retry.
							UserActionLog.out("ATTH", "Sync","UPLOAD_FILEID_UNEXIST 附件上传失败：fileId="+ fileId);
							Log.e("upload result code","UPLOAD_FILEID_UNEXIST");
						} else if ("4".equals(uploadResult)) {// uploadresult_file_unbroken
							UserActionLog.out("ATTH", "Sync","UPLOAD_FILE_UN 附件上传失败：fileId="+ fileId);
							Log.e("upload result code","UPLOAD_FILE_UN");
						} else if ("5".equals(uploadResult)) {// uploadresult_other_error
							UserActionLog.out("ATTH", "Sync","UPLOAD_OTHER_ERROR 附件上传失败：fileId="+ fileId);
							Log.e("upload result code","UPLOAD_OTHER_ERROR");
						} else {
							UserActionLog.out("ATTH", "Sync","附件上传失败：fileId="+ fileId);
						}
					}

					// A cleared stopAttach forces the decision below to end the loop.
					if (!stopAttach) {
						isResultValid = true;
						isUploadStop = true;
					}

					if (isResultValid) {
						// With 204800 bytes in all, a last chunk that brings the count to 204800
						// returns true here.
						if ((long) currentFileLength >= fileSize) {
							return true;
						}
						if (isUploadStop) {
							return false;
						}
						// a round without progress counts as a retry
						if (fileUploadOffset == currentFileLength) {
							// A round where the read returned nothing adds no bytes and counts as
							// a retry.
							if (retryTimes > MAX_RETRY_TIMES) {
								return false;
							}
							retryTimes++;
						}
					} else {
						// No usable server result, so the same chunk is sent again next round.
						if (retryTimes > MAX_RETRY_TIMES) {
							return false;
						}
						retryTimes++;
					}

				} catch (FileNotFoundException e) {
					// A FileNotFoundException ends the upload at once instead of counting as a
					// retry.
					e.printStackTrace();
					return false;
				} catch (IOException e) {
					if (retryTimes > MAX_RETRY_TIMES) {
						return false;
					}
					retryTimes++;
					e.printStackTrace();
				} finally {
					// Runs on every exit from the round, including continue and return, so each
					// request's file, stream and connection are released.
					PublicFunctions.closeQuietly(fileOutStream);
					PublicFunctions.closeQuietly(outputStream);
					conn.disconnect();
				}
			}

			return false;
		}
		// Reached when the file to upload does not exist.
		return false;
	}

	/**
	 * Asks the server with a type 3 GET for a start offset for fileid, using HttpURLConnection
	 * with only a connect timeout set.
	 */
	protected long getStartSize_new(String fileUploadURL, String fileid)
			throws ClientProtocolException, IOException, URISyntaxException {
		long startSize = 0;
		URL url = new URL(fileUploadURL);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		conn.setUseCaches(false);
		conn.setRequestProperty("fileid", fileid);
		conn.setRequestProperty("type", "3");
		conn.setConnectTimeout(TIME_OUT_MILLIS);
		conn.connect();

		// Any status other than 200 returns 0.
		if (conn.getResponseCode() == 200) {
			InputStream in = conn.getInputStream();
			String startSizeString;
			if (in != null) {
				BufferedReader br = new BufferedReader(
						new InputStreamReader(in));
				String line = br.readLine();
				StringBuilder sb = new StringBuilder();
				// Lines are joined without separators, so a body of "10" and "24" on two lines
				// parses as 1024.
				while (line != null) {
					sb.append(line);
					line = br.readLine();
				}
				br.close();
				startSizeString = sb.toString();
				try {
					// A body that does not parse as a long gives 0.
					startSize = Long.parseLong(startSizeString);
				} catch (Exception e) {
					e.printStackTrace();
					return 0;
				}
			}
		}

		return startSize;
	}

	/**
	 * Gets the start offset the server reports for the given file.
	 * 
	 * @param url server address
	 * @param fileid id of the file
	 * @return the start offset, or 0 if it could not be read.
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws URISyntaxException
	 */
	protected long getStartSize(String url, String fileid)
			throws ClientProtocolException, IOException, URISyntaxException {
		long startSize = 0;
		// Both the connect and the socket read use the 60 second timeout.
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIME_OUT_MILLIS);
		HttpConnectionParams.setSoTimeout(httpParams, TIME_OUT_MILLIS);
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);

		try {
		HttpGet httpGet = new HttpGet(new URI(url));
		httpGet.setHeader("fileid", fileid);
		httpGet.setHeader("type", "3");

		HttpResponse response = httpClient.execute(httpGet);
		if (response != null) {
			if (response.getStatusLine().getStatusCode() == 200) {
				InputStream in = response.getEntity().getContent();
				String startSizeString;
				if (in != null) {

					BufferedReader br = new BufferedReader(
							new InputStreamReader(in));
					String line = br.readLine();
					StringBuilder sb = new StringBuilder();
					while (line != null) {
						sb.append(line);
						line = br.readLine();
					}
					br.close();
					startSizeString = sb.toString();
					try {
						startSize = Long.parseLong(startSizeString);
					} catch (Exception e) {
						e.printStackTrace();
						return 0;
					}

					return startSize;
				}
			}
		}
		} finally {
			// Shuts the client's connections down on every path, including thrown exceptions and
			// the early returns.
			httpClient.getConnectionManager().shutdown();
		}

		return startSize;
	}
}
