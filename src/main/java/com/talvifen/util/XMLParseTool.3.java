package com.talvifen.util;
import android.util.Log;
import android.util.Xml;
import com.talvifen.exception.ServerException;
import com.talvifen.model.AttachmentBackInfor;
import com.talvifen.model.DownloadStream;
import com.talvifen.model.FileUploadResult;
import com.talvifen.model.QPIMission;
import com.talvifen.model.QPIMissionDetail;
import com.talvifen.model.QpiAttachment;
import com.talvifen.net.ClientTokenUtil;
import com.talvifen.net.EncryptUtils;
import com.talvifen.net.HttpUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLParseTool {

    /**
     * Unlike the other parsers here, XML and I/O errors propagate to the caller. A null stream
     * returns null. Otherwise the list is created at START_DOCUMENT and is empty when no file
     * element appears.
     */
    public List<QpiAttachment> getQpiAttachmentList(InputStream is) throws IOException,
            XmlPullParserException {
        if (is == null) {
            return null;
        }
        List<QpiAttachment> result = null;
        XmlPullParser parser = this.getXmlPullParser(is);
        QpiAttachment qpiAttachment = null;
        for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
                .next()) {
            switch (type) {
                case XmlPullParser.START_DOCUMENT:
                    result = new ArrayList<QpiAttachment>();
                    break;
                case XmlPullParser.START_TAG:
                    String startTag = parser.getName();
                    // A file element starts a new attachment. Its child fields are written into it
                    // until the closing file tag adds it to the list.
                    if (startTag.equals("file")) {
                        qpiAttachment = new QpiAttachment();
                    }
                    if (parser.getName().equals("rectId")) {
                        qpiAttachment.setTaskDetailId(parser.nextText());
                    } else if (parser.getName().equals("fileType")) {
                        qpiAttachment.setType(parser.nextText());
                    } else if ("fileId".equals(parser.getName())) {
                        qpiAttachment.setFileId(parser.nextText());
                    } else if (parser.getName().equals("fileName")) {
                        qpiAttachment.setFileName(parser.nextText());
                    } else if ("modify".equals(parser.getName())) {
                        qpiAttachment.setDoModified(parser.nextText());
                    } else if ("filePath".equals(parser.getName())) {
                        qpiAttachment.setNetPath(parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getName().equals("file")) {
                        result.add(qpiAttachment);
                    }
                    break;
            }
        }
        return result;
    }

    /**
     * Returns the text of the last "taskId" element. Null means no such element or a parse
     * failure, and the failure is only logged.
     */
    public String getTaskId(InputStream is) {
        String result = null;
        try {
            XmlPullParser parser = this.getXmlPullParser(is);
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
                    .next()) {
                if (type == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("taskId")) {
                        result = String.valueOf(parser.nextText());
                    }
                }
            }
        } catch (Exception e) {
            Log.e("XMLParseTool", e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Always returns an object, even on parse failure. Fields whose elements are missing are left
     * as AttachmentBackInfor sets them.
     */
    public AttachmentBackInfor getAttachmentBackInfor(InputStream is) {
        AttachmentBackInfor result = new AttachmentBackInfor();
        String name = null;
        try {
            XmlPullParser parser = this.getXmlPullParser(is);
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
                    .next()) {
                if (type == XmlPullParser.START_TAG) {
                    name = parser.getName();
                    if ("fileId".equals(name)) {
                        result.setFileId(parser.nextText());
                    } else if ("taskDetailId".equals(name)) {
                        result.setTaskDetailId(parser.nextText());
                    } else if ("downloadURL".equals(name)) {
                        result.setDownloadURL(parser.nextText());
                    } else if ("flag".equals(name)) {
                        result.setFlag(parser.nextText());
                    } else if ("oversize".equals(name)) {
                        result.setOversize(parser.nextText());
                    } else if ("result".equals(name)) {
                        result.setFlag(parser.nextText());
                    }
                }
            }
        } catch (Exception e) {
            Log.e("XMLParseTool", e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    public String getQpiDetailId(InputStream is) {
        String result = null;
        try {
            XmlPullParser parser = this.getXmlPullParser(is);
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
                    .next()) {
                if (type == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("taskDetailId")) {
                        result = parser.nextText();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("XMLParseTool", e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A key is present only if its element appeared, so a failed parse gives an empty map, not
     * null.
     */
    public Map<String, String> getAuthorizeStatusFromService(InputStream is) {
        Map<String, String> map = new HashMap<String, String>();
        try {
            XmlPullParser parser = this.getXmlPullParser(is);
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
                    .next()) {
                if (type == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("macAddr")) {
                        map.put("macAddr", parser.nextText());
                    }
                    if (parser.getName().equals("banCode")) {
                        map.put("banCode", parser.nextText());
                    }
                }
            }
        } catch (Exception e) {
            Log.e("XMLParseTool", e.getMessage());
            e.printStackTrace();
        }
        return map;
    }

    public String getAuthorizeBind(InputStream is) {
        String result = null;
        try {
            XmlPullParser parser = this.getXmlPullParser(is);
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
                    .next()) {
                if (type == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("flagresult")) {
                        result = parser.nextText();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("XMLParseTool", e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    public String getBanCodeStatus(InputStream is) {
        String result = null;
        try {
            XmlPullParser parser = this.getXmlPullParser(is);
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
                    .next()) {
                if (type == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("banCodeFlag")) {
                        result = parser.nextText();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("XMLParseTool", e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns 0 when there is no "result" element, when its text is not an integer, or when
     * parsing fails. The NumberFormatException is caught by the general handler. If several
     * "result" elements appear, the last parsed value is kept.
     */
    public int getTaskResultCode(InputStream is) {
        int result = 0;
        try {
            XmlPullParser parser = this.getXmlPullParser(is);
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
                    .next()) {
                if (type == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("result")) {
                        result = Integer.valueOf(parser.nextText());
                    }
                }
            }
        } catch (Exception e) {
            Log.e("XMLParseTool", e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Defaults to an empty string, not null, when no "flag" element is found or parsing fails.
     */
    public String getMissionResultCode(InputStream is) {
        String result = "";
        try {
            XmlPullParser parser = this.getXmlPullParser(is);
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
                    .next()) {
                if (type == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("flag")) {
                        result = parser.nextText();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("XMLParseTool", e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Parses an XML string, not a stream, with Android's pull parser. Null means no "downloadURL"
     * element or a parse error.
     */
    public String getRetURL(String msg) {
        String result = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(msg));
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
                    .next()) {
                if (type == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("downloadURL")) {
                        result = parser.nextText();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("XMLParseTool", e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    public static InputStream getUrlData(String urlString, boolean isEncode)
            throws URISyntaxException,
            ClientProtocolException, IOException {
        return HttpUtil.getUrlData(urlString, null, isEncode);
    }

    public InputStream getUrlData_old(String urlString, boolean isEncode)
            throws URISyntaxException, ClientProtocolException,
            IOException {
        // Null is returned for any status other than 200, so callers must check for it.
        InputStream is = null;
        HttpParams params = new BasicHttpParams();
        // Both the connect timeout and the read timeout are 60 seconds.
        HttpConnectionParams.setConnectionTimeout(params, 60 * 1000);
        HttpConnectionParams.setSoTimeout(params, 60 * 1000);

        DefaultHttpClient httpClient = new DefaultHttpClient(params);
        HttpGet request = new HttpGet(new URI(urlString));
        if (isEncode) {
            request.addHeader("Accept-Encoding", "gzip");
        }
        HttpResponse response = httpClient.execute(request);

        int responseCode = response.getStatusLine().getStatusCode();

        if (responseCode == HttpURLConnection.HTTP_OK) {
            is = response.getEntity().getContent();
            // The body is unzipped only when gzip was requested. This relies on the server
            // honouring Accept-Encoding whenever isEncode is true.
            if (isEncode) {
                is = new GZIPInputStream(is);
            }
        }
        return is;
    }

    public InputStream getUrlDataOfPost(String url, Map<String, String> paramPairs, int timeout)
            throws ClientProtocolException, IOException,
            URISyntaxException {
        return submitToServer(url, paramPairs, false);
    }

    public InputStream submitToServer(String url, Map<String, String> paramPairs,
            boolean isEncode, int timeout) throws IOException {
        return HttpUtil.submitToServer_old(url, paramPairs, isEncode, timeout);
    }

    public InputStream submitToServer(String url, Map<String, String> paramPairs,
            boolean isEncode) throws IOException {
        // The default timeout is 60 seconds, in milliseconds.
        return submitToServer(url, paramPairs, isEncode, 60 * 1000);
    }

    public DownloadStream getUrlDataWithPoitn(String urlString,
            String point) throws URISyntaxException,
            ClientProtocolException, IOException {
        DownloadStream ds = new DownloadStream();

        // 创建HttpParams以用来设置HTTP参数
        HttpParams params = new BasicHttpParams();
        // 设置连接超时和Socket超时
        HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);
        // These downloads use 30-second timeouts, half the 60 seconds used for ordinary requests.
        HttpConnectionParams.setSoTimeout(params, 30 * 1000);

        DefaultHttpClient httpClient = new DefaultHttpClient(params);
        HttpGet request = new HttpGet(new URI(urlString));
        // The "startsize" header sends the resume point. The server's "startsize" and "filesize"
        // response headers are copied into ds below.
        request.addHeader("startsize", point);

        // Both the token and the signature alter the request, so they must be applied before
        // execute. The signature is computed from urlString.
        ClientTokenUtil.AddTokenToHeader(request);
        EncryptUtils.encodeSign(request, urlString);

        HttpResponse response = httpClient.execute(request);

        int responseCode = response.getStatusLine().getStatusCode();
        if (responseCode == HttpURLConnection.HTTP_OK) {
            // Headers and body are read only for a 200 response whose token check passes.
            // Otherwise ds is returned with no stream and no start point or file size set.
            boolean isValid = ClientTokenUtil.checkTokenIsValid(response);
            if (isValid) {
                Header[] headers = response.getAllHeaders();
                for (Header header : headers) {
                    if (header.getName().equals("startsize")) {
                        ds.setStartPoint(header.getValue());
                    }
                    if (header.getName().equals("filesize")) {
                        ds.setFilesize(header.getValue());
                    }
                }
                // The raw entity stream is stored first and then replaced. ds ends up holding
                // whatever handleResultIfNeed returns.
                InputStream is = response.getEntity().getContent();
                ds.setIs(is);
                is = ClientTokenUtil.handleResultIfNeed(response, is);
                ds.setIs(is);
            }
        }

        return ds;
    }

    /**
     * Reads the whole stream into memory, 4 KB at a time. The input stream is closed afterwards,
     * so the caller cannot read it again.
     */
    public byte[] readInputStream(InputStream instream) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // 创建一个Buffer字符串
        byte[] buffer = new byte[1024 * 4];
        // 每次读取的字符串长度，如果为-1，代表全部读取完毕
        int len = 0;
        // 使用输入流把数据读入buffer
        while ((len = instream.read(buffer)) != -1) {
            // 用输出流写入buffer中的数据，中间参数代表从哪个位置开始读，len代表读取的长度
            outStream.write(buffer, 0, len);
        }
        // Closing a ByteArrayOutputStream has no effect, and toByteArray still works after it.
        outStream.close();
        instream.close();
        return outStream.toByteArray();
    }

    /**
     * Returns null only when the parser cannot be created or the document is malformed. An I/O
     * error while reading a single element's text is logged and parsing continues with the next
     * event.
     */
    public FileUploadResult getFileUploadResult(InputStream is) {
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(is, "utf-8");
            FileUploadResult fileUploadResult = null;
            String lable = null;
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
                    .next()) {
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        // The result object exists only after START_DOCUMENT, so the setters below
                        // rely on that event coming first.
                        fileUploadResult = new FileUploadResult();
                        break;
                    case XmlPullParser.START_TAG:
                        lable = parser.getName();
                        try {
                            if ("result".equals(lable)) {
                                fileUploadResult.setResult(parser.nextText());
                            } else if ("resultCode".equals(lable)) {
                                fileUploadResult.setResultCode(parser.nextText());
                            } else if ("message".equals(lable)) {
                                fileUploadResult.setMessage(parser.nextText());
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
            }
            return fileUploadResult;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析任务列表
     * 
     * @throws ServerException
     */
    public ArrayList<QPIMission> getMissionsFromInputStream(InputStream is)
            throws ServerException {
        // The list is created at START_DOCUMENT. If an XML or I/O error happens midway, it is
        // caught below and the missions completed so far are returned. The result is null only if
        // parsing failed before the document started.
        ArrayList<QPIMission> list = null;
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(is, "utf-8");
            QPIMission qpiMission = null;
            String lable = null, currentText = null;
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
                    .next()) {
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        list = new ArrayList<QPIMission>();
                        break;
                    case XmlPullParser.START_TAG:
                        lable = parser.getName();
                        // Container elements are skipped here because nextText() would fail on an
                        // element that has children. Every other element's text is read up front,
                        // so the chain below only has to pick the setter. Reading the text also
                        // consumes the element's END_TAG, so only container END_TAGs reach the
                        // END_TAG case.
                        if (!("result".equals(lable) || "distTask".equals(lable) || "list"
                                .equals(lable))) {
                            currentText = parser.nextText();
                        }
                        // A "result" element in a mission list marks a server-side error. It
                        // aborts parsing with ServerException, which the method declares and
                        // passes to the caller.
                        if ("result".equals(lable)) {
                            throw new ServerException("error happened");
                        } else if ("distTask".equals(lable)) {
                            qpiMission = new QPIMission();
                        } else if ("taskId".equals(lable)) {
                            qpiMission.setTaskId(currentText);
                        } else if ("operBehavior".equals(lable)) {
                            qpiMission.setOperBehavior(currentText);
                        } else if ("taskTile".equals(lable)) {
                            qpiMission.setTaskTile(currentText);
                        } else if ("taskContent".equals(lable)) {
                            qpiMission.setTaskContent(currentText);
                        } else if ("startDate".equals(lable)) {
                            qpiMission.setStartDate(currentText);
                        } else if ("endDate".equals(lable)) {
                            qpiMission.setEndDate(currentText);
                        } else if ("qpiIds".equals(lable)) {
                            qpiMission.setQpiIds(currentText);
                        } else if ("qpiCodes".equals(lable)) {
                            qpiMission.setQpiCodes(currentText);
                        } else if ("separate".equals(lable)) {
                            qpiMission.setSeparate(currentText);
                        } else if ("statu".equals(lable)) {
                            qpiMission.setStatus(currentText);
                        } else if ("sourceName".equals(lable)) {
                            qpiMission.setSourceName(currentText);
                        } else if ("maxVersion".equals(lable)) {
                            qpiMission.setMaxVersion(currentText);
                        } else if ("listSize".equals(lable)) {
                            qpiMission.setSize(currentText);
                        } else if ("currId".equals(lable)) {
                            qpiMission.setCurrentUserId(currentText);
                        } else if ("sourId".equals(lable)) {
                            qpiMission.setSourceId(currentText);
                        } else if ("ownerId".equals(lable)) {
                            qpiMission.setOwnerId(currentText);
                        } else if ("projectId".equals(lable)) {
                            qpiMission.setProjectId(currentText);
                        } else if ("projectName".equals(lable)) {
                            qpiMission.setProjectName(currentText);
                        } else if ("attachmentAsk".equals(lable)) {
                            qpiMission.setAttachmentAsk(currentText);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("distTask".equals(parser.getName())) {
                            // The QPI codes and ids are stored with "/" as their separator
                            // whatever the server sent. For example, separate "," turns codes
                            // "A,B" into "A/B", and ids are converted the same way. When the
                            // separator is already "/", nothing is replaced.
                            String separate = qpiMission.getSeparate();
                            if (!"/".equals(separate)) {
                                // 如果分隔符不是“/”，就将qpi编号的分隔符换为“/”
                                qpiMission.setQpiCodes(qpiMission.getQpiCodes().replace(separate,
                                        "/"));
                                qpiMission.setQpiIds(qpiMission.getQpiIds().replace(separate, "/"));
                            }
                            // A mission is added only when its distTask element closes, so the
                            // list holds only missions whose element was closed.
                            list.add(qpiMission);
                        }
                        break;
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<QPIMissionDetail> getMissionDetailFromInputStream(InputStream is)
            throws ServerException {
        // As with missions, a caught XML or I/O error returns the details completed so far, not
        // null.
        ArrayList<QPIMissionDetail> list = null;
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(is, "utf-8");
            QPIMissionDetail disTaskDetail = null;
            String lable = null, currentText = null;
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
                    .next()) {
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        list = new ArrayList<QPIMissionDetail>();
                        break;
                    case XmlPullParser.START_TAG:
                        lable = parser.getName();
                        // This uses the same scheme as the mission list. Container elements are
                        // not read as text, all other elements are read once, and "result" aborts
                        // with ServerException.
                        if (!("result".equals(lable) || "disTaskDetail".equals(lable) || "list"
                                .equals(lable))) {
                            currentText = parser.nextText();
                        }
                        if ("result".equals(lable)) {
                            throw new ServerException("error happened");
                        } else if ("disTaskDetail".equals(lable)) {
                            disTaskDetail = new QPIMissionDetail();
                        } else if ("taskId".equals(lable)) {
                            disTaskDetail.setTaskId(currentText);
                        } else if ("submitTime".equals(lable)) {
                            disTaskDetail.setSubmitTime(currentText);
                        } else if ("statu".equals(lable)) {
                            disTaskDetail.setStatu(currentText);
                        } else if ("checkUserId".equals(lable)) {
                            disTaskDetail.setCheckUserId(currentText);
                        } else if ("followUserId".equals(lable)) {
                            disTaskDetail.setFollowUserId(currentText);
                        } else if ("punishScore".equals(lable)) {
                            disTaskDetail.setPunishScore(currentText);
                        } else if ("punishName".equals(lable)) {
                            disTaskDetail.setPunishName(currentText);
                        } else if ("checkType".equals(lable)) {
                            disTaskDetail.setCheckType(currentText);
                        } else if ("samplingDesc".equals(lable)) {
                            disTaskDetail.setSamplingDesc(currentText);
                        } else if ("checkDesc".equals(lable)) {
                            disTaskDetail.setCheckDesc(currentText);
                        } else if ("rectDesc".equals(lable)) {
                            disTaskDetail.setRectDesc(currentText);
                        } else if ("attachments".equals(lable)) {
                            disTaskDetail.setAttachments(currentText);
                        } else if ("rectId".equals(lable)) {
                            // The detail id is taken from the "rectId" element.
                            disTaskDetail.setDetailId(currentText);
                        } else if ("followUserName".equals(lable)) {
                            disTaskDetail.setFollowUserName(currentText);
                        } else if ("checkUserName".equals(lable)) {
                            disTaskDetail.setCheckUserName(currentText);
                        } else if ("deadline".equals(lable)) {
                            disTaskDetail.setDeadline(currentText);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("disTaskDetail".equals(parser.getName())) {
                            list.add(disTaskDetail);
                        }
                        break;
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }
}
