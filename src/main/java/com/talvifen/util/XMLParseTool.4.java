package com.talvifen.util;

import com.talvifen.exception.ServerException;
import com.talvifen.model.CompanyTask;
import com.talvifen.model.QPIFixTask;
import com.talvifen.model.QPIFixTaskDetail;
import com.talvifen.model.QPIFixTaskServiceType;
import com.talvifen.model.QPIFixTaskSource;
import com.talvifen.model.QPIProblemType;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * XML解析
 */
public class XMLParseTool {

    /*
     * @return 获取ArrayList<CompanyTask>
     */
    public ArrayList<CompanyTask> getCompanyTaskFromInputStream(InputStream inputStream) throws ServerException {
        // Callers see three outcomes: a list, null when the stream cannot be read or is not
        // well-formed XML, or a ServerException when the response contains a "result" element.
        ArrayList<CompanyTask> list = null;
        try {
            XmlPullParser pullParser = getXmlPullParser(inputStream);
            int eventType = pullParser.getEventType();
            ArrayList<CompanyTask> parsedList = null;
            CompanyTask item = null;
            String text = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // The list is created only here, so a list is returned only if the parser
                        // reports START_DOCUMENT. With no checkTheme elements it comes back empty
                        // rather than null.
                        parsedList = new ArrayList<CompanyTask>();
                        break;
                    case XmlPullParser.START_TAG:
                        String name = pullParser.getName();
                        // Container elements are skipped because nextText() accepts only text-only
                        // content and throws XmlPullParserException when a child element follows.
                        // For every other element, nextText() also moves the parser onto that
                        // element's end tag, so END_TAG events for leaf elements never reach the
                        // switch below.
                        if (!"list".equals(name) && !"checkTheme".equals(name) && !"result".equals(name)) {
                            // text keeps its previous value while container tags are handled; only
                            // the leaf branches below read it.
                            text = pullParser.nextText();
                        }
                        // A "result" element anywhere in the document stops parsing at once, and
                        // items collected so far are discarded with the list.
                        if ("result".equals(name)) {
                            throw new ServerException("error happened");
                        }
                        if ("checkTheme".equals(name)) {
                            item = new CompanyTask();
                        } else if ("ruleId".equals(name)) {
                            item.setRuleId(text);
                        } else if ("title".equals(name)) {
                            item.setTitle(text);
                        } else if ("detail".equals(name)) {
                            item.setDetail(text);
                        } else if ("startDate".equals(name)) {
                            item.setStartDate(text);
                        } else if ("endDate".equals(name)) {
                            item.setEndDate(text);
                        } else if ("state".equals(name)) {
                            item.setState(text);
                        } else if ("userId".equals(name)) {
                            item.setUserId(text);
                        } else if ("version".equals(name)) {
                            item.setVersion(text);
                        } else if ("size".equals(name)) {
                            item.setSize(text);
                        } else if ("standardTemplateId".equals(name)) {
                            item.setStandardTemplateId(text);
                        } else if ("areaIds".equals(name)) {
                            item.setAreaIds(text);
                        } else if ("projectIdToStandardTemplateIds".equals(name)) {
                            // 以","分割，每项格式：工程ID-模板ID
                            List<String> projectIds = new ArrayList<String>();
                            List<String> templateIds = new ArrayList<String>();
                            // An empty or missing value still sets two empty lists on the item
                            // rather than leaving those fields untouched.
                            if (text != null && !"".equals(text)) {
                                // Example: "p1-t1,p2-t2" gives projectIds [p1, p2] and templateIds
                                // [t1, t2]. The two lists stay index-aligned. Only the first two
                                // "-" separated parts of each entry are used, so "p1-t1-x" gives
                                // p1 and t1.
                                String[] tempIds = text.split(",");
                                if (tempIds != null && tempIds.length > 0) {
                                    for (int i = 0; i < tempIds.length; i++) {
                                        String[] pair = tempIds[i].split("-");
                                        projectIds.add(pair[0]);
                                        templateIds.add(pair[1]);
                                    }
                                }
                            }
                            item.setProjectIds(projectIds);
                            item.setStandardTemplateIds(templateIds);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // An item is added only when its own closing tag is reached, so list order
                        // follows document order.
                        if ("checkTheme".equals(pullParser.getName())) {
                            if (item != null) {
                                parsedList.add(item);
                                item = null;
                            }
                        }
                        break;
                    default:
                        break;
                }
                eventType = pullParser.next();
            }
            // This is assigned only after END_DOCUMENT. A failure partway through therefore
            // returns null, never a partial list.
            list = parsedList;
        } catch (XmlPullParserException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return list;
    }

    /*
     * @return 获取校验结果
     */
    public int getValidateResult(InputStream inputStream) {
        // Return codes: the integer from the last "result" element; 0 when there is none; -1 when
        // its text is not an integer; -2 for malformed XML; -3 for a read failure. A server value
        // of 0, -1, -2 or -3 cannot be told apart from these codes.
        int result = 0;
        try {
            XmlPullParser pullParser = getXmlPullParser(inputStream);
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName() is read for every event, not only tags. The equals check below is
                // written so a null name does not matter.
                String name = pullParser.getName();
                if (eventType == XmlPullParser.START_TAG && "result".equals(name)) {
                    try {
                        // Each "result" element overwrites the previous value, including a -1 left
                        // by an earlier failed parse.
                        result = Integer.parseInt(pullParser.nextText());
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        result = -1;// 解析异常
                    }
                }
                eventType = pullParser.next();
            }
        } catch (XmlPullParserException e) {
            ThrowableExtension.printStackTrace(e);
            result = -2;// 解析异常
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            result = -3;// 解析异常
        }
        return result;
    }

    /*
     * @function 获取报修任务来源XML
     * @return ArrayList<QPIFixTaskSource>
     */
    public ArrayList<QPIFixTaskSource> getFixTaskSource(InputStream inputStream) throws ServerException {
        // A null stream returns null without creating a parser, which is the same value returned
        // on a parse or read failure.
        if (inputStream == null) {
            return null;
        }
        try {
            XmlPullParser pullParser = getXmlPullParser(inputStream);
            int eventType = pullParser.getEventType();
            ArrayList<QPIFixTaskSource> list = null;
            QPIFixTaskSource item = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        list = new ArrayList<QPIFixTaskSource>();

                        break;
                    case XmlPullParser.START_TAG:
                        String name = pullParser.getName();
                        if ("taskSource".equals(name)) {
                            item = new QPIFixTaskSource();
                        } else if ("result".equals(name) || "list".equals(name)) {
                            // 容器标签，无内容
                        } else {
                            String text = pullParser.nextText();
                            // "resultDesc" carries the server's error message, which becomes the
                            // exception message. Items parsed so far are discarded.
                            if ("resultDesc".equals(name)) {
                                throw new ServerException(text);
                            }
                            if ("detailid".equals(name)) {
                                item.setTaskSourceId(text);
                            } else if ("detailName".equals(name)) {
                                item.setTaskSourceName(text);
                            } else if ("state".equals(name)) {
                                item.setTaskSourceState(text);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("taskSource".equals(pullParser.getName())) {
                            if (item != null) {
                                list.add(item);
                                item = null;
                            }
                        }
                        break;
                    default:
                        break;
                }
                eventType = pullParser.next();
            }
            return list;
        } catch (XmlPullParserException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /*
     * @function 获取服务类型XML
     * @return ArrayList<QPIFixTaskServiceType>
     */
    public ArrayList<QPIFixTaskServiceType> getFixTaskServiceType(InputStream inputStream) throws ServerException {
        // Same flow as getFixTaskSource, but items are keyed on "serviceCate" elements and a null
        // stream is passed straight to the parser setup.
        try {
            XmlPullParser pullParser = getXmlPullParser(inputStream);
            int eventType = pullParser.getEventType();
            ArrayList<QPIFixTaskServiceType> list = null;
            QPIFixTaskServiceType item = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        list = new ArrayList<QPIFixTaskServiceType>();

                        break;
                    case XmlPullParser.START_TAG:
                        String name = pullParser.getName();
                        if ("serviceCate".equals(name)) {
                            item = new QPIFixTaskServiceType();
                        } else if ("result".equals(name) || "list".equals(name)) {
                            // 容器标签，无内容
                        } else {
                            String text = pullParser.nextText();
                            if ("resultDesc".equals(name)) {
                                throw new ServerException(text);
                            }
                            if ("detailid".equals(name)) {
                                item.setTaskServiceTypeId(text);
                            } else if ("detailName".equals(name)) {
                                item.setTaskServiceTypeName(text);
                            } else if ("state".equals(name)) {
                                item.setTaskServiceTypeState(text);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("serviceCate".equals(pullParser.getName())) {
                            if (item != null) {
                                list.add(item);
                                item = null;
                            }
                        }
                        break;
                    default:
                        break;
                }
                eventType = pullParser.next();
            }
            return list;
        } catch (XmlPullParserException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /*
     * @function 获取报修任务内容XML
     * @return ArrayList<QPIFixTask>
     */
    public ArrayList<QPIFixTask> getFixTaskList(InputStream inputStream) throws ServerException {
        // Unlike the methods above, the list is created at the "list" element, not at
        // START_DOCUMENT. A response without a "list" element therefore returns null even when it
        // parses cleanly.
        try {
            XmlPullParser pullParser = getXmlPullParser(inputStream);
            int eventType = pullParser.getEventType();
            ArrayList<QPIFixTask> list = null;
            QPIFixTask item = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = pullParser.getName();
                        if ("list".equals(name)) {
                            list = new ArrayList<QPIFixTask>();
                        } else if ("maintainTask".equals(name)) {
                            item = new QPIFixTask();
                        } else if ("result".equals(name)) {
                            // 容器标签，无内容
                        } else if ("resultDesc".equals(name)) {
                            // nextText() reads the server's message, and the exception leaves the
                            // loop immediately.
                            throw new ServerException(pullParser.nextText());
                        } else {
                            // Unrecognised leaf elements are still read through nextText(), so the
                            // parser moves past their content instead of treating it as further
                            // events.
                            String text = pullParser.nextText();
                            if ("taskid".equals(name)) {
                                item.setFixTaskId(text);
                            } else if ("oddNum".equals(name)) {
                                item.setFixTaskNO(text);
                            } else if ("createDate".equals(name)) {
                                item.setFixTaskCreateTime(text);
                            } else if ("createUserid".equals(name)) {
                                item.setFixTaskCreateUserId(text);
                            } else if ("createUserName".equals(name)) {
                                item.setFixTaskCreateUserName(text);
                            } else if ("followUserid".equals(name)) {
                                item.setFixTaskFollowUpUserId(text);
                            } else if ("userName".equals(name)) {
                                item.setFixTaskFollowUpUserName(text);
                            } else if ("location".equals(name)) {
                                item.setFixTaskLocation(text);
                            } else if ("taskState".equals(name)) {
                                item.setFixTaskState(text);
                            } else if ("operDate".equals(name)) {
                                item.setFixTaskLastOperateTime(text);
                            } else if ("cateid".equals(name)) {
                                item.setFixTaskCateId(text);
                            } else if ("cateName".equals(name)) {
                                item.setFixTaskCateName(text);
                            } else if ("originid".equals(name)) {
                                item.setFixTaskSourceId(text);
                            } else if ("originName".equals(name)) {
                                item.setFixTaskSourceName(text);
                            } else if ("serviceCateid".equals(name)) {
                                item.setFixTaskServiceTypeId(text);
                            } else if ("serviceCate".equals(name)) {
                                item.setFixTaskServiceTypeName(text);
                            } else if ("projectid".equals(name)) {
                                item.setFixTaskProjectId(text);
                            } else if ("projectName".equals(name)) {
                                item.setFixTaskProjectName(text);
                            } else if ("minVersion".equals(name)) {
                                item.setMinVersion(text);
                            } else if ("maxVersion".equals(name)) {
                                item.setMaxVersion(text);
                            } else if ("size".equals(name)) {
                                item.setSize(text);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("maintainTask".equals(pullParser.getName()) && item != null) {
                            list.add(item);
                            item = null;
                        }
                        break;
                    default:
                        break;
                }
                eventType = pullParser.next();
            }
            return list;
        } catch (XmlPullParserException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /**
     * @description 获取报修任务详细跟进内容XML
     * @return ArrayList<QPIFixTaskDetail>
     */
    public ArrayList<QPIFixTaskDetail> getFixTaskDetail(InputStream inputStream) throws ServerException {
        // Same layout as getFixTaskList, with "record" as the item element. Null is returned if no
        // "list" element appears.
        try {
            XmlPullParser pullParser = getXmlPullParser(inputStream);
            int eventType = pullParser.getEventType();
            ArrayList<QPIFixTaskDetail> list = null;
            QPIFixTaskDetail detail = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = pullParser.getName();
                        if ("list".equals(name)) {
                            list = new ArrayList<QPIFixTaskDetail>();
                        } else if ("record".equals(name)) {
                            detail = new QPIFixTaskDetail();
                        } else if ("result".equals(name)) {
                            // 容器标签，无内容
                        } else if ("resultDesc".equals(name)) {
                            throw new ServerException(pullParser.nextText());
                        } else {
                            // Only an IOException from reading one field is caught here; that
                            // field stays unset and parsing continues. An XmlPullParserException
                            // from nextText() still reaches the outer handler, and null is
                            // returned.
                            try {
                                String text = pullParser.nextText();
                                if ("rectid".equals(name)) {
                                    detail.setDetailId(text);
                                } else if ("recordDesc".equals(name)) {
                                    detail.setDetailRecord(text);
                                } else if ("selectState".equals(name)) {
                                    detail.setDetailSelectState(text);
                                } else if ("recordState".equals(name)) {
                                    detail.setDetailRecordState(text);
                                } else if ("submitDate".equals(name)) {
                                    detail.setDetailSubmitTime(text);
                                } else if ("subUserid".equals(name)) {
                                    detail.setDetailSubmitUserId(text);
                                } else if ("subUserName".equals(name)) {
                                    detail.setDetailSubmitUserName(text);
                                } else if ("folUserid".equals(name)) {
                                    detail.setDetailFollowUpUserId(text);
                                } else if ("folUserName".equals(name)) {
                                    detail.setDetailFollowUpUserName(text);
                                } else if ("material".equals(name)) {
                                    detail.setDetailMaterial(text);
                                } else if ("maintainProject".equals(name)) {
                                    detail.setDetailMaintainProject(text);
                                } else if ("duration".equals(name)) {
                                    detail.setDetailDuration(text);
                                } else if ("artificialPrice".equals(name)) {
                                    detail.setDetailArtificationPrice(text);
                                } else if ("labourCharges".equals(name)) {
                                    detail.setDetailLabourCharges(text);
                                } else if ("materialPrice".equals(name)) {
                                    detail.setDetailMaterialPrice(text);
                                } else if ("sumPrice".equals(name)) {
                                    detail.setDetailSumPrice(text);
                                } else if ("taskid".equals(name)) {
                                    detail.setDetailTaskId(text);
                                }
                            } catch (IOException e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("record".equals(pullParser.getName()) && detail != null) {
                            list.add(detail);
                            detail = null;
                        }
                        break;
                    default:
                        break;
                }
                eventType = pullParser.next();
            }
            return list;
        } catch (XmlPullParserException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /*
     * @function 报修任务上传，返回服务端任务ID，如果上传失败，返回值为-1
     * @return result
     */
    public String getFixTaskUploadResult(InputStream inputStream) {
        // "-1" is returned when no taskId element is found or the stream fails. Otherwise the
        // taskId text is returned exactly as read, which may be empty.
        String result = "-1";
        try {
            XmlPullParser pullParser = getXmlPullParser(inputStream);
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = pullParser.getName();
                    if ("taskId".equals(name)) {
                        result = pullParser.nextText();
                        // This break leaves the while loop, not a switch. The rest of the document
                        // is never parsed, so malformed content after taskId goes unnoticed.
                        break;
                    }

                }
                eventType = pullParser.next();
            }
        } catch (XmlPullParserException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return result;
    }

    /*
     * @function 报修任务更新，返回flag的值，-1：错误
     */
    public int getFixTaskUpdateResult(InputStream inputStream) {
        // Only the first "flag" element counts. An empty, missing or non-numeric value, and any
        // parse or read failure, all give -1.
        int result = -1;
        try {
            XmlPullParser pullParser = getXmlPullParser(inputStream);
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = pullParser.getName();
                    if ("flag".equals(name)) {
                        String strValue = pullParser.nextText();
                        if (PublicFunctions.isStringNullOrEmpty(strValue)) {
                            result = -1;// 错误
                        } else {
                            try {
                                result = Integer.parseInt(strValue);
                            } catch (Exception e) {
                                // 错误
                                result = -1;
                            }
                        }
                        break;
                    }
                }
                eventType = pullParser.next();
            }
        } catch (XmlPullParserException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return result;
    }

    /**
     * Builds a JSON string from the response. For example, flag "1" and shortIds "a,b" give a
     * result of 1 and a shortIds of "a,b". Unlike getFixTaskUpdateResult, this reads to the end of
     * the document, so the last flag and the last shortIds win.
     */
    public String getGoodOrderToServerResult(InputStream inputStream) {
        JSONObject jsonObject = new JSONObject();
        try {
            XmlPullParser pullParser = getXmlPullParser(inputStream);
            int eventType = pullParser.getEventType();
            String shortIds = "";
            // Stays -1 when the flag is missing, empty or not numeric.
            int result = -1;// 错误
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = pullParser.getName();
                    if ("flag".equals(name)) {
                        String strValue = pullParser.nextText();
                        if (!PublicFunctions.isStringNullOrEmpty(strValue)) {
                            try {
                                result = Integer.parseInt(strValue);
                            } catch (Exception e) {
                                // 错误
                                result = -1;
                            }
                        }
                    } else if ("shortIds".equals(name)) {
                        shortIds = pullParser.nextText();
                    }
                }
                eventType = pullParser.next();
            }
            // Both keys are added only after a full parse. On an XML or read failure the method
            // returns "{}", so callers must handle absent keys.
            jsonObject.put("result", result);
            jsonObject.put("shortIds", shortIds);
        } catch (XmlPullParserException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return jsonObject.toString();
    }

    /*
     * @function 报修任务跟进信息上传，返回服务端记录ID，如果上传失败，返回值为-1
     * @return result
     */
    public String getFixTaskDetailUploadResult(InputStream inputStream) {
        // Same contract as getFixTaskUploadResult, keyed on "recordId": the first match is
        // returned and the remaining document is skipped.
        String result = "-1";
        try {
            XmlPullParser pullParser = getXmlPullParser(inputStream);
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = pullParser.getName();
                    if ("recordId".equals(name)) {
                        result = pullParser.nextText();
                        break;
                    }

                }
                eventType = pullParser.next();
            }
        } catch (XmlPullParserException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return result;
    }

    /*
     * @function 时间变更记录提交，返回resultFlag的值，如果解析失败，返回值为-1
     * @return result
     */
    public String getTimeChangeRecordSubmitResult(InputStream inputStream) {
        // The resultFlag text is returned without parsing, so callers compare strings. "-1" also
        // covers a missing element and any parse or read failure.
        String result = "-1";
        try {
            XmlPullParser pullParser = getXmlPullParser(inputStream);
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = pullParser.getName();
                    if ("resultFlag".equals(name)) {
                        result = pullParser.nextText();
                        break;
                    }
                }
                eventType = pullParser.next();
            }
        } catch (XmlPullParserException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return result;
    }

    /**
     * Returns null for a null stream or on a parse or read failure. Leaf values are read inline
     * through nextText(), which also consumes each leaf's end tag.
     */
    public ArrayList<QPIProblemType> getProblemTypeFromInputStream(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        try {
            XmlPullParser pullParser = getXmlPullParser(inputStream);
            int eventType = pullParser.getEventType();
            ArrayList<QPIProblemType> list = null;
            QPIProblemType item = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = pullParser.getName();
                        if ("quseSort".equals(name)) {
                            item = new QPIProblemType();
                        } else if ("quesId".equals(name)) {
                            item.setProblemId(pullParser.nextText());
                        } else if ("quesName".equals(name)) {
                            item.setProblemName(pullParser.nextText());
                        } else if ("state".equals(name)) {
                            item.setState(pullParser.nextText());
                        } else if ("limitDay".equals(name)) {
                            item.setProblemLimitDay(pullParser.nextText());

                        } else if ("isAutoMaintain".equals(name)) {
                            item.setIsMaintain(pullParser.nextText());
                        } else if ("detailName".equals(name)) {
                            item.setProfessional(pullParser.nextText());
                        } else if ("detailid".equals(name)) {
                            item.setProfId(pullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // The current item is added when its "quseSort" element closes; the list
                        // was created at START_DOCUMENT.
                        if ("quseSort".equals(pullParser.getName()) && item != null) {
                            list.add(item);

                        }
                        break;
                    case XmlPullParser.START_DOCUMENT:
                        // This case follows START_TAG and END_TAG in the switch, but it is still
                        // the first event handled, because START_DOCUMENT precedes every tag.
                        list = new ArrayList<QPIProblemType>();
                        break;
                    default:
                        break;

                }
                eventType = pullParser.next();
            }
            return list;
        } catch (XmlPullParserException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }
}
