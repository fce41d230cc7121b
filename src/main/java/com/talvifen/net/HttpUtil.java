/*
 * Sends requests to the server and downloads files into QPIConstants.FILE_DIR, using
 * HttpURLConnection for the main POST and GET methods and the Apache HttpClient for the rest. Most
 * request methods follow the same order: attach the client token header (ClientTokenUtil), sign
 * the request (EncryptUtils), execute it, and hand back a body only when the status is 200 and
 * ClientTokenUtil.checkTokenIsValid passes. Before returning, the body stream goes through
 * ClientTokenUtil.handleResultIfNeed; if either check fails, the caller gets null or an empty
 * result. startDownloadFile resumes from the local file's length and loops over segments,
 * reporting through the static isDownloadFileSuccess flag that all callers share.
 */
package com.talvifen.net;

import android.util.Log;

import com.talvifen.model.DownloadStream;
import com.talvifen.sign.FileUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * 网络工具类
 */
public class HttpUtil {
    private static final boolean isLogOut = false;
    private static final String TAG = "HttpUtil";
    /**
     * 文件下载成功与否
     */
    public static boolean isDownloadFileSuccess = false;

    /**
     * 提交到服务端
     */
    public static InputStream submitToServerByJson(String urlStr,
                                                   Map<String, String> params) throws IllegalStateException,
            IOException {
        // Posts params as a JSON object body with a 60 s connect timeout; returns null when the
        // status is not 200 or the token check fails.
        return submitToServer(urlStr, params, "JSON", 60000);
    }

    public static InputStream submitToServer(String urlStr,
                                             Map<String, String> params, int timeout)
            throws IllegalStateException, IOException {
        // Passes a null format, so the body format is whatever PublicFunctions.getDefaultIfEmpty
        // returns for null, upper-cased; anything but "JSON" takes the key=value branch.
        return submitToServer(urlStr, params, null, timeout);
    }

    public static InputStream submitToServer(String urlStr,
                                             Map<String, String> params, String paramsFormat, int timeout) throws IllegalStateException, IOException {
        // The format is upper-cased before comparison, so "json" and "Json" both select the JSON
        // branch.
        paramsFormat = PublicFunctions.getDefaultIfEmpty(paramsFormat).toUpperCase();
        long sTime = new Date().getTime();
        URL url = new URL(urlStr);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setDoOutput(true);
        con.setDoInput(true);
        con.setRequestMethod("POST");
        con.setUseCaches(false);
        // Token and signature headers are set before connect(), since HttpURLConnection rejects
        // request properties once the connection is open; the signature is computed from the raw
        // params map, not the serialized body.
        ClientTokenUtil.AddTokenToHeader(con);
        EncryptUtils.encodeSign(con, params);
        //键值对形式拼接的提交数据
        String urlParameters = "";
        // Null or empty values are replaced with getDefaultIfEmpty's default before being put into
        // the JSON object, so every key appears in the body.
        if ("JSON".equals(paramsFormat)) {
            //json格式数据
            con.setRequestProperty("Content-Type", "application/json");
            try {
                JSONObject jsonObject = new JSONObject();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String value = entry.getValue();
                    value = PublicFunctions.getDefaultIfEmpty(value);
                    jsonObject.put(entry.getKey(), PublicFunctions.getDefaultIfEmpty(value));
                }
                urlParameters = jsonObject.toString();
            } catch (Exception ex) {
            }
        } else {
            // "EMPTY" sends the same key=value body as form mode but leaves Content-Type unset.
            if (!"EMPTY".equals(paramsFormat)) {
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            }
            boolean first = true;
            // Joins entries as key=value with "&". Only values are URL-encoded as UTF-8; keys are
            // not. Example: {name: "a b", id: "7"} becomes name=a+b&id=7, in the map's iteration
            // order.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!first)
                    urlParameters += "&";
                String value = entry.getValue();
                //解决中文乱码问题
                value = PublicFunctions.getDefaultIfEmpty(value);
                value = URLEncoder.encode(value, "UTF-8");

                urlParameters += entry.getKey() + "=" + value;
                first = false;
            }
        }
        // The read timeout is fixed at 60 s; the timeout argument only sets the connect timeout
        // below.
        con.setReadTimeout(60000);
        con.setRequestProperty("Connection", "keep-alive");
        // Content-Length is taken from the same getBytes() call used for the write below, so both
        // use the platform default charset and the byte counts match.
        con.setRequestProperty("Content-Length", String.valueOf(urlParameters.getBytes().length));
        con.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64; rv:27.0) Gecko/20100101 Firefox/27.0");
        con.setConnectTimeout(timeout);
        con.connect();
        DataOutputStream dos = new DataOutputStream(con.getOutputStream());
        dos.write(urlParameters.getBytes());
        dos.flush();
        dos.close();
        // The stream is obtained before the status check. For error statuses HttpURLConnection
        // throws an IOException here, so the null result below covers other non-200 codes and a
        // failed token check.
        InputStream is = con.getInputStream();
        InputStream resis = null;
        if (con.getResponseCode() == HttpURLConnection.HTTP_OK && ClientTokenUtil.checkTokenIsValid(con)) {
            resis = ClientTokenUtil.handleResultIfNeed(con, is);
        }
        long eTime = new Date().getTime();
        logout("submitToServer 耗时：" + (eTime - sTime) + "ms URL:" + urlStr);
        return resis;
    }

    /**
     * Reads the stream line by line with the default charset and appends "\n" after each line, so
     * "a\r\nb" becomes "a\nb\n". The stream is closed in every case; an IOException mid-read
     * returns the text read so far.
     */
    public static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    public static InputStream submitToServer_old(String url, Map<String, String> params)
            throws IllegalStateException, IOException {
        // Posts form data with the Apache client, no gzip, and a 60 s timeout.
        return submitToServer_old(url, params, false);
    }

    public static InputStream submitToServer_old(String url, Map<String, String> params,
                                                 boolean gzip) throws IllegalStateException, IOException {
        return submitToServer_old(url, params, gzip, 60000);
    }

    public static InputStream submitToServer_old(String url, Map<String, String> params,
                                                 boolean gzip, int timeout) throws IllegalStateException, IOException {
        HttpPost httpPost = new HttpPost(url);
        DefaultHttpClient httpClient = new DefaultHttpClient();
        // The same timeout value applies to both connection setup and socket reads.
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeout);
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, timeout);
        List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        // Null values are sent as empty strings; the entity is form-urlencoded in UTF-8.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            paramList.add(new BasicNameValuePair(entry.getKey(), entry
                    .getValue() == null ? "" : entry.getValue()));
        }
        httpPost.setEntity(new UrlEncodedFormEntity(paramList, HTTP.UTF_8));
        // When gzip is true, the body below is always wrapped in a GZIPInputStream, so the server
        // must actually reply gzip-encoded.
        if (gzip) {
            httpPost.addHeader("Accept-Encoding", "gzip");
        }
        ClientTokenUtil.AddTokenToHeader(httpPost);
        EncryptUtils.encodeSign(httpPost, params);
        HttpResponse httpResponse = httpClient.execute(httpPost);
        Log.i("", httpResponse.toString());
        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK && ClientTokenUtil.checkTokenIsValid(httpPost)) {
            InputStream is = httpResponse.getEntity().getContent();
            InputStream nis = gzip ? new GZIPInputStream(is) : is;
            return ClientTokenUtil.handleResultIfNeed(httpResponse, nis);
        }
        return null;
    }

    /**
     * 提交到服务端
     */
    public static InputStream submitToServer(String urlStr,
                                             Map<String, String> params) throws IllegalStateException,
            IOException {
        // Uses a 60 s connect timeout and a null format; see the three-argument overload.
        return submitToServer(urlStr, params, 60000);
    }

    /**
     * 客户端请求GET方式 不压缩
     */
    public static InputStream getUrlData(String urlStr) throws URISyntaxException,
            ClientProtocolException, IOException {
        return getUrlData(urlStr, null);
    }

    /**
     * 客户端请求GET方式 不压缩
     */
    public static InputStream getUrlData(String url, Map<String, String> params)
            throws URISyntaxException, ClientProtocolException, IOException {
        // Sends a GET without requesting gzip.
        return getUrlData(url, params, false);
    }

    /**
     * 客户端请求GET方式
     */
    public static InputStream getUrlData(String url, Map<String, String> params, boolean gzip)
            throws URISyntaxException, ClientProtocolException, IOException {
        // A null or empty URL returns null without any network access.
        if (PublicFunctions.isStringNullOrEmpty(url)) {
            return null;
        }
        Map<String, String> paramMap = URLUtils.urlSplit(url);
        if (null != params) {
            paramMap.putAll(params);
        }
        //设置参数
        if (url.contains("?")) {
            // The original query is stripped because the merged map is appended again below;
            // otherwise parameters would be duplicated.
            url = url.substring(0, url.indexOf("?"));
        }
        if (!paramMap.isEmpty()) {
            //拼接带参数的URL
            StringBuilder requestUrlBuilder = new StringBuilder(url);
            //加上 ? 号的分割
            requestUrlBuilder.append("?");
            int requestCount = 0;
            for (String key : paramMap.keySet()) {
                if (requestCount > 0) {
                    requestUrlBuilder.append("&");
                }
                String value = paramMap.get(key);
                // Null or empty values are sent as "key=" with nothing after it; others are
                // URL-encoded as UTF-8. The key order follows the map's iteration order.
                if (!PublicFunctions.isStringNullOrEmpty(value)) {
                    value = URLEncoder.encode(value, "UTF-8");
                } else {
                    value = "";
                }
                requestUrlBuilder.append(key).append("=").append(value);
                requestCount++;
            }
            url = requestUrlBuilder.toString();
        }
        long sTime = new Date().getTime();
        InputStream resis = null;
        URL uurl = new URL(url);
        HttpURLConnection urlConnection = (HttpURLConnection) uurl.openConnection();
        urlConnection.setConnectTimeout(60000);
        urlConnection.setReadTimeout(60000);
        if (gzip) {
            urlConnection.setRequestProperty("Accept-Encoding", "gzip");
        }
        ClientTokenUtil.AddTokenToHeader(urlConnection);
        // The signature is computed over the final URL, including the rebuilt query, so it must
        // come after the rebuild.
        EncryptUtils.encodeSign(urlConnection, url);
        urlConnection.connect();
        if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK && ClientTokenUtil.checkTokenIsValid(urlConnection)) {
            InputStream is = urlConnection.getInputStream();
            // With gzip requested, the body is decoded as gzip regardless of the response headers.
            InputStream nis = gzip ? new GZIPInputStream(is) : is;
            resis = ClientTokenUtil.handleResultIfNeed(urlConnection, nis);
        }
        long eTime = new Date().getTime();
        logout("getUrlData 耗时：" + (eTime - sTime) + "ms URL:" + url);
        return resis;
    }

    /**
     * 客户端请求GET方式
     */
    public InputStream getUrlData_old(String httpUrl, boolean gzip)
            throws URISyntaxException, ClientProtocolException, IOException {

        // Sends no token header or signature; returns null on any status other than 200.
        InputStream is = null;
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
        HttpConnectionParams.setSoTimeout(httpParameters, 60000);
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
        URI url = new URI(httpUrl);
        HttpGet httpGet = new HttpGet(url);
        if (gzip) {
            httpGet.addHeader("Accept-Encoding", "gzip");
        }
        HttpResponse response = httpClient.execute(httpGet);
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            is = response.getEntity().getContent();
            if (gzip)
                is = new GZIPInputStream(is);
        }
        return is;
    }

    /**
     * 客户端请求GET方式，返回是否分段信息
     */
    public static DownloadStream getUrlDataWithPoitn(String httpUrl,
                                                     String startPoint) throws URISyntaxException,
            ClientProtocolException, IOException {
        // The DownloadStream is returned even when the status or token check fails; in that case
        // this method sets no stream on it.
        DownloadStream dstream = new DownloadStream();
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
        HttpConnectionParams.setSoTimeout(httpParameters, 30000);
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
        URI url = new URI(httpUrl);
        HttpGet httpGet = new HttpGet(url);
        // The requested offset goes in the custom "startsize" header; the response's "startsize"
        // and "filesize" headers are copied back into the DownloadStream.
        httpGet.addHeader("startsize", startPoint);
        ClientTokenUtil.AddTokenToHeader(httpGet);
        EncryptUtils.encodeSign(httpGet, httpUrl);
        HttpResponse response = httpClient.execute(httpGet);
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK
                && ClientTokenUtil.checkTokenIsValid(response)) {
            Header[] headers = response.getAllHeaders();
            for (Header header : headers) {
                if (header.getName().equals("startsize")) {
                    dstream.setStartPoint(header.getValue());
                }
                if (header.getName().equals("filesize")) {
                    dstream.setFilesize(header.getValue());
                }
            }
            dstream.setIs(response.getEntity().getContent());
            // The raw entity stream is replaced by the one from handleResultIfNeed, so callers
            // read the processed stream.
            InputStream nis = ClientTokenUtil.handleResultIfNeed(response, dstream.getIs());
            dstream.setIs(nis);
        }
        return dstream;
    }

    /**
     * Reads to end of stream in 4 KB chunks and closes the input. The whole body is held in
     * memory.
     */
    public byte[] readInputStream(InputStream instream) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len = 0;
        while ((len = instream.read(buffer)) != -1) {

            outStream.write(buffer, 0, len);
        }
        outStream.close();
        instream.close();
        return outStream.toByteArray();
    }

    /**
     * @param downloadFileId 下载多媒体(文件)
     */
    public static String downloadTxtFile(String downloadFileId) {
        // Downloads with the ".txt" suffix; see startDownloadFile for the return value and success
        // flag.
        return startDownloadFile(downloadFileId, ".txt");
    }

    private static void logout(String message) {
    }

    /**
     * Canonical paths resolve ".." and symlinks. A trailing separator is added so a sibling
     * sharing the prefix does not match: base /d/files accepts /d/files/x but rejects /d/files2/x.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * 下载文件（图片或其它格式文件）
     */
    public static String startDownloadFile(String downloadFileId, String suffix) {
        // The shared flag is reset first so a previous call's result never leaks into this one.
        isDownloadFileSuccess = false;
        if (PublicFunctions.isStringNullOrEmpty(downloadFileId)) {
            return null;
        }
        File downloadDir = new File(QPIConstants.FILE_DIR);
        if (!downloadDir.isDirectory()) {
            downloadDir.mkdirs();
        }
        boolean hasIsEndFromServerApi = false;
        if (PublicFunctions.isStringNullOrEmpty(suffix)) {
            // A missing suffix defaults to ".jpeg", so the local name is FILE_DIR/<fileId>.jpeg.
            suffix = ".jpeg";
        }
        String filepathfile = QPIConstants.FILE_DIR + File.separator + downloadFileId + suffix;
        File downloadFile = new File(filepathfile);
        // Data is written only when a "resultcode" header equal to "0" arrives; this initial value
        // keeps a reply without that header from being written.
        String resultCode = "5";//返回结果
        // 仅在返回成功且服务端未标记结束时继续分段下载
        boolean isFinished = false;
        // Each pass requests the data from the current local file length onward, so partial files
        // left by earlier calls or passes are resumed rather than restarted.
        do {
            long startpoint = 0;
            if (downloadFile.exists()) {
                startpoint = downloadFile.length();
            }
            try {
                HttpParams httpParameters = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParameters, 120000);
                HttpConnectionParams.setSoTimeout(httpParameters, 120000);
                DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
                URI url = new URI("http://203.0.113.10:5905/filemanager/FileUploadAndDownloadServlet");
                HttpGet httpGet = new HttpGet(url);
                httpGet.setHeader("type", "0");
                httpGet.setHeader("range", startpoint + "");
                httpGet.setHeader("fileid", downloadFileId);
                // blocksize is sent as Long.MAX_VALUE, asking for everything from range onward in
                // one response.
                httpGet.setHeader("blocksize", Long.MAX_VALUE + "");
                ClientTokenUtil.AddTokenToHeader(httpGet);
                EncryptUtils.encodeSign(httpGet, "http://203.0.113.10:5905/filemanager/FileUploadAndDownloadServlet");
                HttpResponse response;
                response = httpClient.execute(httpGet);
                // The loop is marked finished before the status checks, so a non-200 reply, a
                // failed token check or a non-"0" result ends it after this pass. Only the write
                // path below can set it back.
                isFinished = true;
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK
                        && ClientTokenUtil.checkTokenIsValid(response)) {
                    Header[] headers = response.getAllHeaders();
                    // The other two conditions always hold as built here, so headers are parsed
                    // again on every pass until isEnd=1 is seen.
                    if (!hasIsEndFromServerApi || PublicFunctions.isStringNullOrEmpty(filepathfile) || downloadFile == null) {
                        for (Header header : headers) {
                            if ("isEnd".equals(header.getName())) {
                                try {
                                    hasIsEndFromServerApi = "1".equals(header
                                            .getValue());
                                } catch (Exception e) {
                                    hasIsEndFromServerApi = false;
                                    e.printStackTrace();
                                }
                            } else if ("filename".equals(header.getName())) {
                                if (!downloadFile.exists()) {
                                    String value = header.getValue();
                                    if (!PublicFunctions.isStringNullOrEmpty(value)) {
                                        String tempfilename = QPIConstants.FILE_DIR + File.separator + "unlock_" + value;
                                        if (!tempfilename.equals(filepathfile)
                                                && isInsideDir(downloadDir, new File(tempfilename))) {
                                            downloadFile = new File(tempfilename);
                                            filepathfile = tempfilename;
                                        }
                                    }
                                }
                            } else if ("resultcode".equals(header.getName())) {
                                // An empty resultcode falls back to "5", so this segment is not
                                // written.
                                resultCode = header.getValue();
                                if (PublicFunctions.isStringNullOrEmpty(resultCode)) {
                                    resultCode = "5";
                                }
                            }
                        }
                    }
                    if ("0".equals(resultCode)) {
                        if (hasIsEndFromServerApi) {
                            // Success is flagged only when the segment being written is the one
                            // marked isEnd=1.
                            isDownloadFileSuccess = true;
                        }
                        // Mode "rw" creates the file if needed. Seeking to startpoint appends the
                        // segment after the bytes already present.
                        RandomAccessFile randomFile = new RandomAccessFile(downloadFile, "rw");
                        InputStream imput = null;
                        try {
                            byte[] b = new byte[1024];
                            int n = 0;
                            randomFile.seek(startpoint);
                            imput = response.getEntity().getContent();
                            imput = ClientTokenUtil.handleResultIfNeed(response, imput);
                            while ((n = imput.read(b)) > 0) {
                                randomFile.write(b, 0, n);
                            }
                        } finally {
                            try {
                                if (imput != null) {
                                    imput.close();
                                }
                            } finally {
                                randomFile.close();
                            }
                        }
                        long s = downloadFile.length();
                        // The loop continues only after a written segment without isEnd=1.
                        // Example: with 1000 bytes on disk and a 500-byte segment, the next
                        // request sends range 1500.
                        isFinished = hasIsEndFromServerApi;
                    }
                }
            } catch (Exception e) {
                // Any exception clears the flag and returns null. The partial file stays on disk,
                // so a later call resumes at its length.
                e.printStackTrace();
                isDownloadFileSuccess = false;
                return null;
            }

        } while (!isFinished);

        // An empty file is deleted and null returned. Otherwise the path is returned even when
        // isEnd=1 never arrived; only isDownloadFileSuccess tells a complete download apart.
        if (downloadFile.exists() && downloadFile.length() <= 0) {
            downloadFile.delete();
            return null;
        } else {
            return filepathfile;
        }
    }

    public static String downloadFile(String loadUrl, String fileUrl) {
        if (PublicFunctions.isStringNullOrEmpty(loadUrl)) {
            return null;
        }
        File downloadDir = new File(QPIConstants.FILE_DIR);
        if (!downloadDir.isDirectory()) {
            downloadDir.mkdirs();
        }
        // 文件名称即url的最后一部分字符串
        String fileName = "";
        int index = loadUrl.lastIndexOf("/");
        if (index > -1 && index < loadUrl.length() - 1) {
            fileName = loadUrl.substring(index + 1);
        }
        //若传入的文件路径为空，则存放于下载目录下
        if (PublicFunctions.isStringNullOrEmpty(fileUrl)) {
            fileUrl = QPIConstants.FILE_DIR + File.separator + fileName;
        }
        File downloadFile = new File(fileUrl);
        try {
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 120000);
            HttpConnectionParams.setSoTimeout(httpParameters, 120000);
            DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
            URI url = new URI(loadUrl);
            HttpGet httpGet = new HttpGet(url);
            ClientTokenUtil.AddTokenToHeader(httpGet);
            EncryptUtils.encodeSign(httpGet, loadUrl);
            HttpResponse response = httpClient.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK
                    && ClientTokenUtil.checkTokenIsValid(httpGet)) {
                // The old file is deleted first because RandomAccessFile in "rw" mode does not
                // truncate; a shorter new body would otherwise leave stale trailing bytes.
                FileUtils.deleteFile(fileUrl);
                RandomAccessFile randomFile = new RandomAccessFile(downloadFile, "rw");
                InputStream imput = null;
                try {
                    byte[] b = new byte[1024];
                    int n = 0;
                    imput = response.getEntity().getContent();
                    imput = ClientTokenUtil.handleResultIfNeed(response, imput);
                    while ((n = imput.read(b)) > 0) {
                        randomFile.write(b, 0, n);
                    }
                } finally {
                    try {
                        if (imput != null) {
                            imput.close();
                        }
                    } finally {
                        randomFile.close();
                    }
                }
                // Returns the path on success. A null or empty loadUrl or any exception gives
                // null, and a non-200 status or failed token check gives "".
                return fileUrl;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return "";
    }
}
