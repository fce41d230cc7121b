/*
 * Sends HTTP requests and turns server replies in JSON or XML into strings, primitives, Bundles
 * and model objects. The network methods return the reply body as a string, "" or null. The
 * parsing methods take such strings as input. The raw-connection upload and delete build their
 * requests on getUrlConnection and tell actions apart by a "type" header. Most parsers catch their
 * own parse exceptions and return a default (null, "", 0, "fail", an empty or partly filled
 * object), so callers must check results rather than rely on exceptions. Only getLeaveApproveObj
 * reads shared state: the static QPIApplication.context, used to look up string resources.
 */
package com.selnedor.utility;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.net.HttpUtil;
import com.talvifen.util.JsonUtils;
import com.selnedor.model.CustomMenu;
import com.selnedor.model.LeaveApprove;
import com.selnedor.model.MessageListItem;
import com.selnedor.model.Task;
import com.selnedor.model.User;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Keeps no fields, so each method works only from its arguments and the static helpers it calls.
 */
public class ParseTool {

    /**
     * Passes -1 as encryptFlag to the three-argument overload, which ignores it when building the
     * request.
     */
    public String getUrlDataOfPost(String url,
                                   Map<String, String> params)
            throws ClientProtocolException, IOException, URISyntaxException {
        return getUrlDataOfPost(url, params, -1);
    }

    public String getUrlDataOfPost(String url,
                                   Map<String, String> params,
                                   int encryptFlag)
            throws ClientProtocolException, IOException, URISyntaxException {
        // A null stream from HttpUtil is turned into "" rather than an exception, so an empty
        // string means no body was obtained.
        InputStream is = HttpUtil.submitToServer_old(url, params);
        if (is != null) {
            // new String(byte[]) decodes with the platform default charset, not an explicit one,
            // so non-ASCII replies depend on the device default.
            return new String(JsonUtils.readInputStream(is));
        } else {
            return "";
        }
    }

    /**
     * Same as the map-taking overload below with no query parameters; isRetry is passed straight
     * to HttpUtil.getUrlData.
     */
    public String getUrlDataOfGet(String url, boolean isRetry) throws ClientProtocolException, IOException, URISyntaxException {
        InputStream is = HttpUtil.getUrlData(url, null, isRetry);
        if (is != null) {
            return new String(JsonUtils.readInputStream(is));
        } else {
            return "";
        }
    }

    /**
     * Returns "" when HttpUtil yields no stream; IO and protocol errors propagate to the caller.
     */
    public String getUrlDataOfGet(String url, Map<String, String> params, boolean isRetry) throws ClientProtocolException, IOException, URISyntaxException {
        InputStream is = HttpUtil.getUrlData(url, params, isRetry);
        if (is != null) {
            return new String(JsonUtils.readInputStream(is));
        } else {
            return "";
        }
    }

    /**
     * Builds an unconnected POST connection. Callers add their own headers and then write the body
     * or read the reply, which is what actually opens the connection.
     */
    public HttpURLConnection getUrlConnection(String urlStr, int bufLen) throws Exception {
        URL url = new URL(urlStr);
        HttpURLConnection url_con = (HttpURLConnection) url.openConnection();
        // Both connect and read wait at most 30 000 ms before a SocketTimeoutException.
        url_con.setConnectTimeout(30 * 1000);
        url_con.setReadTimeout(30 * 1000);
        url_con.setDoOutput(true);
        /** 打开输入流 */
        url_con.setDoInput(true);
        /** 禁止缓冲 */
        url_con.setUseCaches(false);
        /** 设置为post方式 */
        url_con.setRequestMethod("POST");

        // Headers are set before chunked mode and before any stream is opened; request properties
        // cannot be changed once the connection is established.
        url_con.setRequestProperty("connection", "Keep-Alive");
        /** 使用块提交 */
        url_con.setChunkedStreamingMode(bufLen);
        /** 设置代理信息 */
        url_con.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
        /** 设置编码 */
        url_con.setRequestProperty("Charsert", "UTF-8");

        url_con.setRequestProperty("contentType", "UTF-8");

        // The timestamp is taken when the connection object is built, not when bytes are sent, so
        // a slow upload still carries the creation time.
        String time = String.valueOf(System.currentTimeMillis());
        /** 传递时间 */
        url_con.setRequestProperty("timenow", time);

        return url_con;
    }

    /**
     * Streams a local file as the raw POST body and returns the concatenated reply text. The path
     * comes from params key "rw"; the other keys only fill headers.
     */
    public String uploadFile(Map<String, String> params, String urlStr) throws Exception {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        // A null or empty map leaves "rw" absent, and new File(null) then throws
        // NullPointerException before any connection is made.
        String path = params.get("rw");
        File file = new File(path);

        // 获得连接
        HttpURLConnection url_con = getUrlConnection(urlStr, 1024 * 16);
        // The "type" header tells actions apart on the same URL: "1" here for upload, "3" in
        // deleteFile.
        url_con.setRequestProperty("type", "1");
        url_con.setRequestProperty("source", "pn-file");

        // The range header is fixed at 0 to match raf.seek(0), so the whole file is always sent
        // from the start.
        url_con.setRequestProperty("range", String.valueOf(0));

        /** 设置文件名 */
        url_con.setRequestProperty("filename", "" + params.get("filename"));

        /** 设置文件大小 */
        url_con.setRequestProperty("totalsize", String.valueOf(file.length()));

        /** 设置文件接收人昵称*/
        url_con.setRequestProperty("tousername", "" +  params.get("tousername"));

        /** 设置文件发送人昵称*/
        url_con.setRequestProperty("fromusername", "" + params.get("fromusername"));

        // 输出流
        int length = 0;
        // Opening the file read-only throws FileNotFoundException if the path does not exist,
        // which escapes this method because the try block starts later.
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        DataOutputStream dos = new DataOutputStream(url_con.getOutputStream());
        byte[] bytes = new byte[1024 * 16];
        try {
            raf.seek(0);
            // Copies in 16 KB slices; a 40 000-byte file is written as 16384, 16384 and 7232
            // bytes, and read returns -1 at end of file, ending the loop.
            while ((length = raf.read(bytes, 0, 1024 * 16)) > 0) {
                dos.write(bytes, 0, length);
            }
            dos.close();
            raf.close();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                raf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        dos.flush();
        dos.close();

        //获得服务端返回的参数信息
        String line;
        String responecontent = "";
        // Calling getInputStream sends the request and waits for the reply; the reply is decoded
        // as UTF-8.
        BufferedReader br = new BufferedReader(new InputStreamReader(
                url_con.getInputStream(), "utf-8"));
        try {
            while ((line = br.readLine()) != null) {
                // readLine strips line breaks, so a reply "ok\nid=5" comes back as "ok" followed
                // directly by "id=5".
                responecontent = responecontent + line;
            }
        } finally {
            br.close();
            url_con.disconnect();
        }

        return responecontent;
    }

    /**
     * Asks the server to remove a file by name. It sends only headers, with "type" set to "3" and
     * the name from params key "filename", and returns the reply text.
     */
    public String deleteFile(Map<String, String> params, String urlStr) throws Exception {
        if (params == null) {
            params = new HashMap<String, String>();
        }

        // 获得连接
        HttpURLConnection url_con = getUrlConnection(urlStr, 1024 * 16);
        // The missing "filename" key becomes the literal header value "null", because of the "" +
        // null concatenation below.
        url_con.setRequestProperty("type", "3");
        url_con.setRequestProperty("source", "pn-file");

        /** 设置文件名 */
        url_con.setRequestProperty("filename", "" + params.get("filename"));

        //获得服务端返回的参数信息
        String line;
        String responecontent = "";
        // No body is written here, so getInputStream both sends the header-only request and reads
        // the reply; it closes in the finally block even if reading fails.
        BufferedReader br = new BufferedReader(new InputStreamReader(
                url_con.getInputStream(), "utf-8"));
        try {
            while ((line = br.readLine()) != null) {
                responecontent = responecontent + line;
            }
        } finally {
            br.close();
            url_con.disconnect();
        }

        return responecontent;
    }

    /**
     * Uploads a file as multipart form data with Apache HttpClient. It returns the UTF-8 reply
     * body on HTTP 200, and null on any other status or a caught exception.
     */
    @SuppressWarnings("deprecation")
    public String uploadFile(String url, Map<String, String> params, int encryptFlag) {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            HttpPost httpPost = new HttpPost(new URI(url));//服务器链接
            // CONNECTION_TIMEOUT limits connecting and SO_TIMEOUT limits waiting for data, each 30
            // 000 ms.
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30 * 1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30 * 1000);
            //添加参数
            if (params == null) {
                params = new HashMap<String, String>();
            }

            MultipartEntity multipartEntity = new MultipartEntity();

            Set<String> set = params.keySet();//params为添加参数的Map容器
            // Every map entry, including "rw" with its path string, becomes a text part named
            // after its key.
            for (String s : set) {
                String str = params.get(s);
                StringBody stringBody = new StringBody(str);
                multipartEntity.addPart(s, stringBody);
            }

            // The "rw" value is read again as a path and added as a file part under the same name
            // "rw". The form therefore carries "rw" twice: once as text, once as the file.
            String path = params.get("rw");//要上传文件的路径
            File file = new File(path);
            if (file.exists()) {
                file.isFile();
            }
            FileBody fileBody = new FileBody(file);
            multipartEntity.addPart("rw", fileBody);

            httpPost.setEntity(multipartEntity);

            HttpResponse httpResponse = httpClient.execute(httpPost);
            // The status line is read before the entity, so a non-200 reply skips body decoding
            // entirely.
            int status = httpResponse.getStatusLine().getStatusCode();
            Log.i("status == 200 " + (status == 200));
            if (status == 200) { //当正确响应时，进行逻辑处理
                HttpEntity httpEntity = httpResponse.getEntity();
                // The body is decoded as UTF-8 whatever charset the server declares.
                String str = EntityUtils.toString(httpEntity, "UTF-8");
                return str;
            } else {
                Log.v("wrong", "server exception");
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Shutting down the connection manager releases this one-off client's sockets on every
            // path, including after the return inside the try.
            httpClient.getConnectionManager().shutdown();
        }
        // Reached after a non-200 status or any caught exception; callers must treat null as
        // failure.
        return null;
    }

    /**
     * Builds a menu grid from JSON of the form {"menu":{"button":[...]}}. Each row is one
     * top-level button. Column 0 holds the button itself and columns 1 onward hold its
     * sub-buttons; unused cells stay null.
     */
    public CustomMenu[][] getCustomMenu(String data) {
        CustomMenu[][] customMenu = null;
        try {
            JSONObject allData = new JSONObject(data);
            // Missing or null "menu" returns null at once. A "menu" without "button" instead falls
            // through and returns the still-null customMenu.
            if (allData != null && allData.has("menu") && !allData.isNull("menu")) {
                JSONObject menuObj = allData.getJSONObject("menu");
                if (menuObj != null && menuObj.has("button") && !menuObj.isNull("button")) {
                    JSONArray menuArray = menuObj.getJSONArray("button");
                    if (menuArray != null && menuArray.length() > 0) {
                        // Each row has 10 cells, so a button with more than 9 sub-buttons
                        // overflows with ArrayIndexOutOfBoundsException, which is not caught here.
                        customMenu = new CustomMenu[menuArray.length()][10];
                    } else {
                        return null;
                    }

                    for (int i = 0; i < menuArray.length(); i++) {
                        JSONObject menuJsonObj = menuArray.getJSONObject(i);
                        CustomMenu customTmpMenu = new CustomMenu();

                        if (menuJsonObj != null) {
                            // A missing "sub_button" is treated as an empty array, which selects
                            // the leaf branch below.
                            JSONArray subMenuArray = menuJsonObj.has("sub_button") ? menuJsonObj.getJSONArray("sub_button") : new JSONArray();
                            if (subMenuArray.length() > 0) {
                                customTmpMenu.setName(menuJsonObj.getString("name"));
                                // A parent with children gets only a name and no type or key,
                                // since tapping it opens its children rather than acting.
                                customMenu[i][0] = customTmpMenu;

                                // j starts at 1 because cell 0 holds the parent; for 3
                                // sub-buttons, cells 1 to 3 are filled from array indexes 0 to 2.
                                for (int j = 1; j <= subMenuArray.length(); j++) {
                                    JSONObject subMenuJsonObj = subMenuArray.getJSONObject(j - 1);
                                    CustomMenu customTmpSubMenu = new CustomMenu();
                                    customTmpSubMenu.setType(subMenuJsonObj.getString("type"));
                                    customTmpSubMenu.setName(subMenuJsonObj.getString("name"));
                                    if (subMenuJsonObj.has("url")) {
                                        customTmpSubMenu.setKeyOrUrl(subMenuJsonObj.getString("url"));
                                    }

                                    // When both "url" and "key" are present, "key" is set second
                                    // and wins.
                                    if (subMenuJsonObj.has("key")) {
                                        customTmpSubMenu.setKeyOrUrl(subMenuJsonObj.getString("key"));
                                    }

                                    customMenu[i][j] = customTmpSubMenu;
                                }
                            } else {
                                // Leaf button: "name" and "type" are required, and a missing one
                                // throws JSONException, making the whole method return null.
                                customTmpMenu.setName(menuJsonObj.getString("name"));
                                customTmpMenu.setType(menuJsonObj.getString("type"));
                                if (menuJsonObj.has("url")) {
                                    customTmpMenu.setKeyOrUrl(menuJsonObj.getString("url"));
                                }

                                if (menuJsonObj.has("key")) {
                                    customTmpMenu.setKeyOrUrl(menuJsonObj.getString("key"));
                                }

                                customMenu[i][0] = customTmpMenu;
                            }
                        }
                    }
                }
            } else {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return customMenu;
    }

    /**
     * Returns the "sum" field, or 0 when it is absent, null or the text is not valid JSON.
     */
    public int getSearchUserCount(String data){
        int sum = 0;
        try {
            JSONObject allData = new JSONObject(data);
            if (allData != null && allData.has("sum") && !allData.isNull("sum")) {
                sum = allData.getInt("sum");
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }

        return sum;
    }

    /**
     * Parses a paged user search reply into a Bundle holding "userlist" (ArrayList of User) and,
     * when present, "pageCount" and "pageSum".
     */
    public Bundle getSearchUserList(String data) {
        ArrayList<User> list = new ArrayList<User>();
        Bundle result = new Bundle();

        try {
            JSONObject allData = new JSONObject(data);
            if (allData != null) {
                if (allData.has("list") && !allData.isNull("list")) {
                    JSONArray menuArray = allData.getJSONArray("list");
                    // An empty "list" returns null. A missing "list" skips this block, and the
                    // result then carries an empty user list.
                    if (menuArray != null && menuArray.length() >= 1) {

                    } else {
                        return null;
                    }

                    for (int i = 0; i < menuArray.length(); i++) {
                        User user = new User();
                        JSONObject menuJsonObj = menuArray.getJSONObject(i);
                        // Each field is optional; a user without "nickName" or "userAccount" is
                        // still added, with those fields unset.
                        if (menuJsonObj.has("nickName")) {
                            user.setUser_nick(menuJsonObj.getString("nickName"));
                        }

                        if (menuJsonObj.has("userAccount")) {
                            user.setUser_name(menuJsonObj.getString("userAccount"));
                        }

                        list.add(user);
                    }
                }

                // A pageCount or pageSum below 1 discards the whole result and returns null, even
                // if users were parsed.
                if (allData.has("pageCount") && !allData.isNull("pageCount")) {
                    if (allData.getInt("pageCount") < 1) {
                        return null;
                    } else {
                        result.putInt("pageCount", allData.getInt("pageCount"));
                    }
                }

                if (allData.has("pageSum") && !allData.isNull("pageSum")) {
                    if (allData.getInt("pageSum") < 1) {
                        return null;
                    } else {
                        result.putInt("pageSum", allData.getInt("pageSum"));
                    }
                }
            } else {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        // The list is added last, so any early null return leaves no partial Bundle behind.
        result.putParcelableArrayList("userlist", list);
        return result;
    }


    /**
     * Appends news entries parsed from XML with root children "Articles", each holding "item"
     * elements, to dataList and returns that same list. roundState marks each entry's position in
     * its group, and every entry gets the given time as its date.
     */
    public ArrayList<MessageListItem> getRichMediaNews(String data, ArrayList<MessageListItem> dataList,String time) {
        try {
            Document document = DocumentHelper.parseText(data);
            Element root = document.getRootElement();

            // Each "Articles" element is handled on its own, so one reply can add several groups.
            Iterator<Element> iterator = root.elementIterator("Articles");

            while (iterator.hasNext()) {
                Element element = iterator.next();
                List<Element> elements = element.elements("item");

                // Logs every title before building entries; an item without "Title" throws
                // NullPointerException here, before anything from that group is added.
                for (int i = 0; i < elements.size(); i++) {
                    Element element2 = elements.get(i);
                    Element title = element2.element("Title");
                    Log.i("element2.getStringValue() = " + title.getStringValue()) ;
                }

                // Several items: the first gets roundState 1, the last 2 and the rest 3, so 4
                // items yield 1, 3, 3, 2.
                if (elements.size() > 1) {

                    for (int i = 0; i < elements.size(); i++) {


                        if (i == 0) {//i== 0为多图文混合的第一条
                            Element element2 = elements.get(i);
                            MessageListItem message = new MessageListItem();
                            message.setMsgType("rich_media_message");

                            Element title = element2.element("Title");
                            String titleStr = title.getStringValue();
                            message.setTitle(titleStr);

                            Element docription = element2.element("Description");
                            String despStr = docription.getStringValue();
                            message.setDescription(despStr);

                            Element picURL = element2.element("PicUrl");
                            String picUrlStr = picURL.getStringValue();
                            message.setPicUrl(picUrlStr);

                            Element url = element2.element("Url");
                            String urlStr = url.getStringValue();
                            message.setUrl(urlStr);

                            message.setRoundState(1);
                            message.setDate(time);
                            dataList.add(message);

                        } else if (i == elements.size() -1) {//i== elements.size() -1 多图文混合的最后一条
                            Element element2 = elements.get(i);
                            MessageListItem message = new MessageListItem();
                            message.setMsgType("rich_media_message");
                            Element title = element2.element("Title");
                            String titleStr = title.getStringValue();
                            message.setTitle(titleStr);

                            Element docription = element2.element("Description");
                            String despStr = docription.getStringValue();
                            message.setDescription(despStr);

                            Element picURL = element2.element("PicUrl");
                            String picUrlStr = picURL.getStringValue();
                            message.setPicUrl(picUrlStr);

                            Element url = element2.element("Url");
                            String urlStr = url.getStringValue();
                            message.setUrl(urlStr);

                            message.setRoundState(2);
                            message.setDate(time);

                            dataList.add(message);

                        } else {//中间的图文消息
                            Element element2 = elements.get(i);
                            MessageListItem message = new MessageListItem();
                            message.setMsgType("rich_media_message");
                            Element title = element2.element("Title");
                            String titleStr = title.getStringValue();
                            message.setTitle(titleStr);

                            Element docription = element2.element("Description");
                            String despStr = docription.getStringValue();
                            message.setDescription(despStr);

                            Element picURL = element2.element("PicUrl");
                            String picUrlStr = picURL.getStringValue();
                            message.setPicUrl(picUrlStr);

                            Element url = element2.element("Url");
                            String urlStr = url.getStringValue();
                            message.setUrl(urlStr);
                            message.setRoundState(3);

                            message.setDate(time);

                            dataList.add(message);
                        }
                    }
                } else if(elements.size() == 1){
                    // A single item runs this loop twice. It adds a full entry with roundState 5
                    // and then an entry with roundState 6 holding only the same item's title and
                    // url, read via index i - 1, which is 0.
                    for (int i = 0; i < elements.size() + 1; i++) {

                        if (i == 0) {//单图文消息的主体
                            Element element2 = elements.get(i);
                            MessageListItem message = new MessageListItem();
                            message.setMsgType("rich_media_message");

                            Element title = element2.element("Title");
                            String titleStr = title.getStringValue();
                            message.setTitle(titleStr);

                            Element docription = element2.element("Description");
                            String despStr = docription.getStringValue();
                            message.setDescription(despStr);

                            Element picURL = element2.element("PicUrl");
                            String picUrlStr = picURL.getStringValue();
                            message.setPicUrl(picUrlStr);

                            Element url = element2.element("Url");
                            String urlStr = url.getStringValue();
                            message.setUrl(urlStr);

                            message.setRoundState(5);
                            message.setDate(time);
                            dataList.add(message);

                        }else{//单图文消息的附加条目，只有标题和链接
                            // This entry leaves description and picture unset.
                            MessageListItem message = new MessageListItem();
                            message.setMsgType("rich_media_message");
                            message.setRoundState(6);

                            Element element2 = elements.get(i - 1);
                            Element title = element2.element("Title");
                            String titleStr = title.getStringValue();
                            message.setTitle(titleStr);

                            Element url = element2.element("Url");
                            String urlStr = url.getStringValue();
                            message.setUrl(urlStr);

                            message.setDate(time);

                            dataList.add(message);
                        }
                    }
                }
            }
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // A missing child element causes a NullPointerException that is caught here. Entries
            // added before the failure stay in dataList.
            e.printStackTrace();
        }

        // Returns the caller's list, not a copy; a group with zero items adds nothing.
        return dataList;
    }

    /**
     * Returns the text of the root's first direct child named eleName. It returns null when that
     * child is missing or the XML does not parse.
     */
    public String getMesTypeFromXml(String str, String eleName) {
        try {
            Document document = DocumentHelper.parseText(str);
            Element root = document.getRootElement();
            Element element = root.element(eleName);
            return element != null ? element.getStringValue() : null;
        } catch (DocumentException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the title of the first item in the first "Articles" element, or "" when there is
     * none or parsing fails.
     */
    public String getRichMediaNewsTitle(String data) {

        try {
            Document document = DocumentHelper.parseText(data);
            Element root = document.getRootElement();

            Iterator<Element> iterator = root.elementIterator("Articles");

            if (iterator.hasNext()) {
                Element element = iterator.next();
                List<Element> elements = element.elements("item");

                // An "Articles" with no "item" children throws IndexOutOfBoundsException here,
                // which is not caught, because only DocumentException is handled.
                Element element2 = elements.get(0);

                Element title = element2.element("Title");
                Log.i("element2.getStringValue() = " + title.getStringValue()) ;
                return title.getStringValue();
            }

        } catch (DocumentException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Reads an update descriptor into a Bundle with optional keys "androidUrl" (trimmed),
     * "isNeedUpdate" and "version" as an int. Any key missing from the JSON is simply absent from
     * the Bundle.
     */
    public Bundle getAndroidVersionAndApkUrl(String data) {
// 更新安装版本的帮助类
        String version = null;
        Bundle bundle = new Bundle();

        try {
            JSONObject allData = new JSONObject(data);
            if (allData != null && allData.has("version") && !allData.isNull("version")) {
                // Trimming lets " 12 " parse to 12; a non-numeric value such as "1.2" fails
                // parseInt and the Bundle then has no "version".
                version = allData.getString("version").trim();
            }

            if (allData != null && allData.has("androidUrl") && !allData.isNull("androidUrl")) {
                bundle.putString("androidUrl", allData.getString("androidUrl").trim());
            }

            if (allData != null && allData.has("isNeedUpdate") && !allData.isNull("isNeedUpdate")) {
                bundle.putBoolean("isNeedUpdate", allData.getBoolean("isNeedUpdate"));
            }

            if (version != null) {
                try {
                    // Both returns give back the same Bundle, so a failed version parse still
                    // returns the URL and flag collected above.
                    bundle.putInt("version", Integer.parseInt(version));
                    return bundle;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bundle;
    }

    /**
     * Pull-parses an XML reply and returns true if any "result" element has the text "ok". It
     * returns false when none does or the stream cannot be parsed.
     */
    public Boolean fileUploadStatus(InputStream inputStream) {
        boolean status = false;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(inputStream, "utf-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String nodeName = parser.getName();
                        try {
                            // status is never reset, so once one "result" is "ok", a later
                            // "result" with other text does not turn it back to false.
                            if ("result".equals(nodeName)) {
                                String str = parser.nextText();
                                if ("ok".equals(str)) {
                                    status = true;
                                }
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
                // After nextText the parser sits on the END_TAG of "result", and next() moves past
                // it.
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Returns an attribute of the root element named eleName, not a child element's text. It
     * returns null when the attribute is missing or the XML fails to parse.
     */
    public String getTimeFromXml(String str, String eleName) {
        try {
            StringReader read = new StringReader(str);
            InputSource source = new InputSource(read);
            SAXBuilder sb = new SAXBuilder();
            org.jdom.Document doc = sb.build(source);
            org.jdom.Element root = doc.getRootElement();
            return root.getAttributeValue(eleName);
        } catch (JDOMException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reads attribute eleName from the "item" elements under each "query" child of the root. Each
     * item overwrites the previous value, so the last item visited decides the result.
     */
    public String getSubscriptionOfIQ(String str, String eleName) {
        String item = null;
        try {
            Document document = DocumentHelper.parseText(str);
            Element root = document.getRootElement();
            Iterator<Element> iterator = root.elementIterator("query");

            while (iterator.hasNext()) {
                Element element = iterator.next();
                Iterator<Element> iterator2 = element.elementIterator("item");

                while (iterator2.hasNext()) {
                    Element element2 = iterator2.next();
                    // For items with subscription "to" then "both", the result is "both"; if the
                    // last item lacks the attribute the result is null.
                    item = element2.attributeValue(eleName);
                }
            }
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }


    /**
     * Turns a top-level JSON array of task objects into Tasks. Absent or null fields are left
     * unset on each Task.
     */
    public List<Task> getTask(String data) {
        List<Task> taskList = new ArrayList<Task>();
        try {
            JSONArray jsonArray = new JSONArray(data);
            for(int i = 0;i<jsonArray.length();i++){
                Task task = new Task();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if(jsonObject != null){
                    if(jsonObject.has("taskId") && !jsonObject.isNull("taskId")){
                        task.setTask_id(jsonObject.getString("taskId"));
                    }
                    if(jsonObject.has("taskType") && !jsonObject.isNull("taskType")){
                        task.setTask_type(jsonObject.getString("taskType"));
                    }
                    if(jsonObject.has("taskName") && !jsonObject.isNull("taskName")){
                        task.setTask_name(jsonObject.getString("taskName"));
                    }
                    if(jsonObject.has("areaId") && !jsonObject.isNull("areaId")){
                        task.setArea_id(jsonObject.getString("areaId"));
                    }
                    if(jsonObject.has("areaName") && !jsonObject.isNull("areaName")){
                        task.setArea_name(jsonObject.getString("areaName"));
                    }
                    if(jsonObject.has("execTime") && !jsonObject.isNull("execTime")){
                        String time = jsonObject.getString("execTime");
                        // execTime is read as local time in the device's default zone. For
                        // example, "2000-01-01 08:00:00" on a UTC+8 device becomes 946684800000
                        // ms. Text in another format leaves exec_time unset instead of failing the
                        // task.
                        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            Date date=sdf.parse(time);
                            long stamp = date.getTime();
                            task.setExec_time(stamp);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    if(jsonObject.has("execMethod") && !jsonObject.isNull("execMethod")){
                        task.setExec_method(jsonObject.getString("execMethod"));
                    }
                    if(jsonObject.has("revokeUrl") && !jsonObject.isNull("revokeUrl")){
                        task.setRevoke_url(jsonObject.getString("revokeUrl"));
                    }
                    if(jsonObject.has("tableFormat") && !jsonObject.isNull("tableFormat")){
                        task.setTableFormat(jsonObject.getString("tableFormat"));
                    }
                    // A JSONException on any element ends the loop, and the tasks collected before
                    // it are still returned.
                    taskList.add(task);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return taskList;
    }

    /**
     * 获取请假审批消息所有属性对象
     */
    @SuppressLint("SimpleDateFormat")
    public LeaveApprove getLeaveApproveObj(String data) {
        // Always returns an object, left empty when parsing fails, so callers cannot tell a
        // failure from empty data by a null check.
        LeaveApprove leaveApprove = new LeaveApprove();

        try {
            JSONObject dataObj = new JSONObject(data);
            JSONArray jsonArray = dataObj.getJSONArray("text");
            // Each "text" row has a "colName" label and a "colContent" value. The label is matched
            // against localized string resources, so a server sending labels in another language
            // leaves fields unset. QPIApplication.context must be non-null before this runs.
            for(int i = 0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String colName = jsonObject.getString("colName");
                String colConstant = jsonObject.getString("colContent");

                // 设置请假人
                if (QPIApplication.context.getString(R.string.leave_approve_person_name).equals(colName)) {
                    // Rows whose label matches nothing are ignored, and a repeated label lets the
                    // later row overwrite the earlier one.
                    leaveApprove.setApprovePersonName(colConstant);
                } else if (QPIApplication.context.getString(R.string.leave_approve_type).equals(colName)) {
                    // 设置请假的类型，例如：年休假
                    leaveApprove.setApproveLeaveType(colConstant);
                }
                // 设置请假天数
                else if (QPIApplication.context.getString(R.string.leave_approve_days).equals(colName)) {
                    leaveApprove.setApproveLeaveDays(colConstant);
                }
                // 设置部门项目名
                else if (QPIApplication.context.getString(R.string.leave_approve_person_project).equals(colName)) {
                    leaveApprove.setApprovePersonProject(colConstant);
                }
                // 设置职位
                else if (QPIApplication.context.getString(R.string.leave_approve_person_position).equals(colName)) {
                    leaveApprove.setApprovePersonPosition(colConstant);
                }
                // 设置审批提交的时间
                else if (QPIApplication.context.getString(R.string.leave_approve_commit_time).equals(colName)) {
                    leaveApprove.setApproveTime(colConstant);
                }
                // 设置请假的开始时间
                else if (QPIApplication.context.getString(R.string.leave_approve_start_time).equals(colName)) {
                    leaveApprove.setApproveLeaveStart(colConstant);
                }
                // 设置请假的结束时间
                else if (QPIApplication.context.getString(R.string.leave_approve_end_time).equals(colName)) {
                    leaveApprove.setApproveLeaveEnd(colConstant);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return leaveApprove;
    }

    /**
     * Returns the "result" field as text, or "fail" when it is absent, null or the input is not
     * valid JSON.
     */
    public String getResult(String data){
        String result = "fail";
        try {
            JSONObject allData = new JSONObject(data);
            if (allData != null && allData.has("result") && !allData.isNull("result")) {
                result = allData.getString("result");
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Parses public accounts into Modules. It returns null unless "result" is exactly "success"
     * and "list" has at least one entry, and also on JSON errors.
     */
    public List<com.selnedor.model.Module> getPublicAccount(String data){
        List<com.selnedor.model.Module> modules = new ArrayList<com.selnedor.model.Module>();
        try {
            JSONObject allData = new JSONObject(data);
            if (allData != null && allData.has("result") && !allData.isNull("result")) {
                if("success".equals(allData.getString("result"))){

                }else{
                    return null;
                }
            }else{
                return null;
            }

            // getJSONArray throws when "list" is missing, which is caught below and also yields
            // null.
            JSONArray menuArray = allData.getJSONArray("list");
            if (menuArray != null && menuArray.length() >= 1) {
            } else {
                return null;
            }
            for(int i = 0 ; i < menuArray.length();i++){
                com.selnedor.model.Module module = new com.selnedor.model.Module();
                JSONObject jsonObject =  menuArray.getJSONObject(i);
                if(jsonObject != null){
                    if(jsonObject.has("userAccount") && !jsonObject.isNull("userAccount")){
                        module.setAccount(jsonObject.getString("userAccount"));
                    }
                    if(jsonObject.has("priority") && !jsonObject.isNull("priority")){
                        String temp = jsonObject.getString("priority");
                        // An empty string falls back to a default: priority 1000, accountType 1,
                        // recommend 0.
                        if(PublicFunction.isStringNullOrEmpty(temp)){
                            temp = "1000";
                        }
                        // Non-numeric text throws NumberFormatException, which is not caught by
                        // the JSONException handler and reaches the caller.
                        module.setPriority(Integer.parseInt(temp));
                    }
                    if(jsonObject.has("accountType") && !jsonObject.isNull("accountType")){
                        String temp = jsonObject.getString("accountType");
                        if(PublicFunction.isStringNullOrEmpty(temp)){
                            temp = "1";
                        }
                        module.setType(Integer.parseInt(temp));
                    }

                    if(jsonObject.has("recommend") && !jsonObject.isNull("recommend")){
                        String temp = jsonObject.getString("recommend");
                        if(PublicFunction.isStringNullOrEmpty(temp)){
                            temp = "0";
                        }
                        module.setRecommend(Integer.parseInt(temp));
                    }
                    // A Module is added even when none of its fields were present.
                    modules.add(module);
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return modules;
    }
}
