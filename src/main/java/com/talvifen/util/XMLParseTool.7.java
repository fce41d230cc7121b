package com.talvifen.util;
import android.util.Log;
import com.talvifen.exception.ServerException;
import com.talvifen.model.Action;
import com.talvifen.model.EquipmentInfor;
import com.talvifen.model.EquipmentRecord;
import com.talvifen.model.QPIArea;
import com.talvifen.model.QPIBrand;
import com.talvifen.model.QPICity;
import com.talvifen.model.QPIDeviceLevel;
import com.talvifen.model.QPIDeviceModel;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Pull-parsing helpers that turn server XML into model lists. Each list method keeps one current
 * item, fills it from leaf elements, and appends it to the list when that item's element closes.
 */
public class XMLParseTool {

    /**
     * 通过解析获取待办业务信息
     *
     * @param in
     * @return actionList	返回待办业务信息列表
     * @throws IOException
     * @throws XmlPullParserException
     */
    public List<Action> getActionList(InputStream in) throws IOException, XmlPullParserException {

        // The list exists only after a list start tag. A document without one returns null, and
        // subActions must sit inside list because closing one adds to this list.
        List<Action> actionList = null;
        Action action = null;

        XmlPullParser pullParser = getXmlPullParser(in);

        int event = pullParser.getEventType();// 获取事件类型
        while (event != XmlPullParser.END_DOCUMENT) {
            String name = null;

            switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:// 节点开始
                    name = pullParser.getName();
                    if (name.equals("list")) {
                        actionList = new ArrayList<Action>();
                    } else if (name.equals("subActions")) {
                        action = new Action();
                    } else {
                        // Every element other than list and subActions is read with nextText, so
                        // it must hold only text. A child element under any other tag makes
                        // nextText throw XmlPullParserException. nextText leaves the parser on
                        // that element's END_TAG, so the following next() moves past it and the
                        // switch never sees it. A leaf tag before the first subActions finds
                        // action still null.
                        String tagText = pullParser.nextText();
                        if (name.equals("actionId")) {
                            action.setActionId(tagText);
                        } else if (name.equals("actionName")) {
                            action.setActionName(tagText);
                        } else if (name.equals("resultStatus")) {
                            action.setResultStatus(tagText);
                        } else if (name.equals("version")) {
                            action.setVersion(tagText);
                        } else if (name.equals("isReject")) {
                            // Integer.valueOf throws NumberFormatException on text such as "" or
                            // "1.0". The exception is unchecked, leaves the method and discards
                            // the partial list. The same holds for every numeric field in the
                            // methods below that declare their exceptions.
                            action.setIsReject(Integer
                                    .valueOf(tagText));
                        } else if (name.equals("isRecieve")) {
                            action.setIsRecieve(Integer
                                    .valueOf(tagText));
                        } else if (name.equals("maxVersion")) {
                            action.setLastVersion(tagText);
                        } else if (name.equals("isComplete")) {
                            action.setIsComplete((Integer.valueOf(tagText)));
                        } else if (name.equals("isCancel")) {
                            action.setIsCancel((Integer.valueOf(tagText)));
                        }
                    }
                    break;
                case XmlPullParser.END_TAG: // 节点结束
                    if (pullParser.getName().equals("subActions")) {
                        // action is not reset after being added. A leaf tag that comes after this
                        // end tag but before the next subActions therefore writes into the action
                        // already held in the list.
                        actionList.add(action);
                    }
                    break;
                default:
                    break;
            }

            // 取得下一个事件
            event = pullParser.next();
        }

        // The stream is left open here, so the caller closes it.
        return actionList;
    }

    /**
     * 解析城市列表
     *
     * @param rawXml
     * @return
     * @throws XmlPullParserException
     * @throws IOException
     */
    public ArrayList<QPICity> getCitiesFromInputStream(InputStream rawXml) throws XmlPullParserException, IOException {
        ArrayList<QPICity> items = null;
        QPICity item = null;
        XmlPullParser xml = null;
        // Null input returns null before any parser is made. The other list methods pass their
        // stream on unchecked.
        if (rawXml != null) {
            xml = getXmlPullParser(rawXml);
        } else {
            return null;
        }

        int event = xml.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            String tagName = null;
            switch (event) {
                case XmlPullParser.START_TAG:
                    tagName = xml.getName();
                    // Unlike the action, level, brand, model and area parsers, unrecognised tags
                    // here are skipped without nextText, so unknown elements with children do not
                    // break parsing.
                    if ("list".equals(tagName)) {
                        items = new ArrayList<QPICity>();
                    } else if ("city".equals(tagName)) {
                        item = new QPICity();
                    } else if ("cityId".equals(tagName)) {
                        item.setCityId(xml.nextText());
                    } else if ("cityCode".equals(tagName)) {
                        item.setCityCode(xml.nextText());
                    } else if ("cityName".equals(tagName)) {
                        item.setCityName(xml.nextText());
                    } else if ("provinceName".equals(tagName)) {
                        item.setProvince(xml.nextText());
                    } else if ("version".equals(tagName)) {
                        item.setVersion(xml.nextText());
                    } else if ("endIndex".equals(tagName)) {
                        // The paging values endIndex, hasNext and totalCount are stored on the
                        // current city, not on the list. If they appear before any city has
                        // opened, item is null.
                        item.setEndIndex(Integer.valueOf(xml.nextText()));
                    } else if ("hasNext".equals(tagName)) {
                        // Only the exact text "Y" gives true. "y", "yes" or an empty element all
                        // give false.
                        item.setHasNext("Y".equals(xml.nextText()));
                    } else if ("totalCount".equals(tagName)) {
                        item.setTotalCount(Integer.valueOf(xml.nextText()));
                    }
                    break;
                case XmlPullParser.END_TAG: // 节点结束
                    if ("city".equals(xml.getName())) {
                        if (item != null) {
                            items.add(item);
                        }
                    }
                    break;
                default:
                    break;
            }
            event = xml.next();
        }
        // The stream is closed only after END_DOCUMENT is reached. If parsing throws, it stays
        // open and the caller must close it. The same applies to the level, brand, model and area
        // parsers.
        rawXml.close();
        return items;
    }

    /**
     * 解析设备档次信息
     *
     * @param in
     * @return
     * @throws XmlPullParserException
     * @throws IOException
     */
    public ArrayList<QPIDeviceLevel> getDeviceLevelListFromInputStream(InputStream in) throws XmlPullParserException, IOException {
        ArrayList<QPIDeviceLevel> levels = null;
        QPIDeviceLevel level = null;

        XmlPullParser pullParser = getXmlPullParser(in);

        int event = pullParser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            String tagName = null;
            switch (event) {
                case XmlPullParser.START_TAG:// 节点开始
                    tagName = pullParser.getName();
                    if ("list".equals(tagName)) {
                        levels = new ArrayList<QPIDeviceLevel>();
                    } else if ("deviceLevel".equals(tagName)) {
                        level = new QPIDeviceLevel();
                    } else {
                        // Same leaf rule as the action parser: any tag other than list or
                        // deviceLevel must hold only text. A leaf seen before the first
                        // deviceLevel finds level null.
                        String tagText = pullParser.nextText();
                        if ("levelId".equals(tagName)) {
                            level.setLevelId(tagText);
                        } else if ("levelCode".equals(tagName)) {
                            level.setLevelCode(tagText);
                        } else if ("levelName".equals(tagName)) {
                            level.setLevelName(tagText);
                        } else if ("parentId".equals(tagName)) {
                            level.setLevelParentId(tagText);
                        } else if ("version".equals(tagName)) {
                            level.setVersion(tagText);
                        } else if ("endIndex".equals(tagName)) {
                            level.setEndIndex(Integer.valueOf(tagText));
                        } else if ("hasNext".equals(tagName)) {
                            level.setHasNext("Y".equals(tagText));
                        } else if ("totalCount".equals(tagName)) {
                            level.setTotalCount(Integer.valueOf(tagText));
                        } else if ("sysId".equals(tagName)) {
                            level.setSysId(tagText);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG: // 节点结束
                    if ("deviceLevel".equals(pullParser.getName())) {
                        if (level != null) {
                            // level is kept after being added, so trailing leaf tags still change
                            // this list entry.
                            levels.add(level);
                        }
                    }
                    break;
                default:
                    break;
            }

            // 取得下一个事件
            event = pullParser.next();
        }

        in.close();
        return levels;
    }

    /**
     * 获取设备类型
     *
     * @param input
     * @return
     * @throws XmlPullParserException
     * @throws IOException
     */
    public ArrayList<QPIBrand> getBrandListFromInputStream(InputStream input) throws XmlPullParserException, IOException {
        ArrayList<QPIBrand> brands = null;
        QPIBrand brand = null;
        XmlPullParser xml = getXmlPullParser(input);
        int event = xml.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            String tagName = null;
            switch (event) {
                case XmlPullParser.START_TAG:
                    tagName = xml.getName();
                    if ("list".equals(tagName)) {
                        brands = new ArrayList<QPIBrand>();
                    } else if ("deviceType".equals(tagName)) {
                        brand = new QPIBrand();
                    } else {
                        // Same leaf rule as above. A tag named typeId fills the brand id, and the
                        // same name fills the brand id of a model further down.
                        String tagText = xml.nextText();
                        if ("typeId".equals(tagName)) {
                            brand.setBrandId(tagText);
                        } else if ("brandName".equals(tagName)) {
                            brand.setBrandName(tagText);
                        } else if ("levelId".equals(tagName)) {
                            brand.setLevelId(tagText);
                            Log.i("tiger log", tagText);
                        } else if ("version".equals(tagName)) {
                            brand.setVersion(tagText);
                        } else if ("endIndex".equals(tagName)) {
                            brand.setEndIndex(Integer.valueOf(tagText));
                        } else if ("hasNext".equals(tagName)) {
                            brand.setHasNext("Y".equals(tagText));
                        } else if ("totalCount".equals(tagName)) {
                            brand.setTotalCount(Integer.valueOf(tagText));
                        }
                    }
                    break;
                case XmlPullParser.END_TAG: // 节点结束
                    if ("deviceType".equals(xml.getName())) {
                        if (brand != null) {
                            brands.add(brand);
                        }
                    }
                    break;
                default:
                    break;
            }
            event = xml.next();
        }
        input.close();
        return brands;
    }

    /**
     * 获取设备型号
     * @param input
     * @return
     * @throws XmlPullParserException
     * @throws IOException
     */
    public ArrayList<QPIDeviceModel> getDeviceModelListFromInputStream(InputStream input) throws XmlPullParserException, IOException {
        ArrayList<QPIDeviceModel> models = null;
        QPIDeviceModel model = null;
        XmlPullParser xml = getXmlPullParser(input);
        int event = xml.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            String tagName = null;
            switch (event) {
                case XmlPullParser.START_TAG:
                    tagName = xml.getName();
                    if ("list".equals(tagName)) {
                        models = new ArrayList<QPIDeviceModel>();
                    } else if ("deviceNorm".equals(tagName)) {
                        model = new QPIDeviceModel();
                    } else {
                        // Same leaf rule: anything but list or deviceNorm must hold only text, and
                        // must come after a deviceNorm has opened.
                        String tagText = xml.nextText();
                        if ("modelId".equals(tagName)) {
                            model.setModelId(tagText);
                        } else if ("modelName".equals(tagName)) {
                            model.setModelName(tagText);
                        } else if ("typeId".equals(tagName)) {
                            model.setBrandId(tagText);
                        } else if ("version".equals(tagName)) {
                            model.setVersion(tagText);
                        } else if ("endIndex".equals(tagName)) {
                            model.setEndIndex(Integer.valueOf(tagText));
                        } else if ("hasNext".equals(tagName)) {
                            model.setHasNext("Y".equals(tagText));
                        } else if ("totalCount".equals(tagName)) {
                            model.setTotalCount(Integer.valueOf(tagText));
                        }
                    }
                    break;
                case XmlPullParser.END_TAG: // 节点结束
                    if ("deviceNorm".equals(xml.getName())) {
                        if (model != null) {
                            models.add(model);
                        }
                    }
                    break;
                default:
                    break;
            }
            event = xml.next();
        }
        input.close();
        return models;
    }

    /**
     * Parses device check tasks. Exceptions are printed and never thrown, so the return value
     * alone tells the caller how far parsing got.
     */
    public ArrayList<EquipmentRecord> getEquipTaskFromInputStream(InputStream inputStream) {
        ArrayList<EquipmentRecord> records = null;
        EquipmentRecord record = null;
        XmlPullParser xml;
        try {
            xml = XmlPullParserFactory.newInstance().newPullParser();
            // The encoding is fixed to UTF-8 instead of being taken from the XML declaration.
            xml.setInput(inputStream, "utf-8");
            int event = xml.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                String tagName = null;
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        // The list is made at START_DOCUMENT, the first event after setInput. A
                        // well-formed document with no tasks therefore gives an empty list. null
                        // comes back only when making the parser or setInput fails. A failure
                        // midway returns the records completed so far.
                        records = new ArrayList<EquipmentRecord>();
                        break;
                    case XmlPullParser.START_TAG:
                        tagName = xml.getName();
                        if ("deviceCheckTask".equals(tagName)) {
                            record = new EquipmentRecord();
                        } else if (record != null) {
                            if ("taskId".equals(tagName)) {
                                record.setTaskId(xml.nextText());
                            } else if ("userId".equals(tagName)) {
                                record.setUserId(xml.nextText());
                            } else if ("sysId".equals(tagName)) {
                                record.setSysId(xml.nextText());
                            } else if ("parentId".equals(tagName)) {
                                record.setParentId(xml.nextText());
                            } else if ("deviceId".equals(tagName)) {
                                record.setDeviceId(xml.nextText());
                            } else if ("ruleId".equals(tagName)) {
                                record.setRuleId(xml.nextText());
                            } else if ("deviceNumber".equals(tagName)) {
                                record.setDeviceNumber(xml.nextText());
                            } else if ("deviceName".equals(tagName)) {
                                record.setEquipName(xml.nextText());
                            } else if ("deviceLocation".equals(tagName)) {
                                record.setBuildLocation(xml.nextText());
                            } else if ("intervalType".equals(tagName)) {
                                record.setIntervalType(xml.nextText());
                            } else if ("intervalNum".equals(tagName)) {
                                record.setIntervalNum(xml.nextText());
                            } else if ("startTime".equals(tagName)) {
                                record.setStartTime(xml.nextText());
                            } else if ("endTime".equals(tagName)) {
                                record.setEndTime(xml.nextText());
                            } else if ("tableName".equals(tagName)) {
                                record.setTableName(xml.nextText());
                            } else if ("standardDetail".equals(tagName)) {
                                record.setStandardDetail(xml.nextText());
                            } else if ("extendedCol".equals(tagName)) {
                                record.setExtendedCol(xml.nextText());
                            } else if ("size".equals(tagName)) {
                                record.setSize(xml.nextText());
                            } else if ("maxVersion".equals(tagName)) {
                                record.setVersion(xml.nextText());
                            } else if ("pointId".equals(tagName)) {
                                record.setPointId(xml.nextText());
                            } else if ("cycle".equals(tagName)) {
                                record.setCycle(xml.nextText());
                            } else if ("projectId".equals(tagName)) {
                                record.setProjectId(xml.nextText());
                            } else if ("stopFlag".equals(tagName)) {
                                record.setStopFlag(xml.nextText());
                            } else if ("handleTime".equals(tagName)) {
                                record.setFinalTime(xml.nextText());
                            } else if ("hasNext".equals(tagName)) {
                                record.setHasNext("Y".equals(xml.nextText()));
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // No break here: control falls into default, which only breaks. The same
                        // happens in the two methods below.
                        if ("deviceCheckTask".equals(xml.getName()) && record != null) {
                            records.add(record);
                        }
                    default:
                        break;
                }
                event = xml.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return records;
    }

    /**
     * 设备巡检任务明细
     * @param inputStream
     * @return
     * @throws ServerException
     */
    public ArrayList<EquipmentRecord> getEquipTaskDetailFromInputStream(InputStream inputStream) throws ServerException {
        ArrayList<EquipmentRecord> records = null;
        EquipmentRecord record = null;
        XmlPullParser xml;
        // Only XmlPullParserException and IOException are caught here. Unchecked exceptions reach
        // the caller, unlike in getEquipTaskFromInputStream.
        try {
            xml = XmlPullParserFactory.newInstance().newPullParser();
            // The null check comes after the parser is created, so a factory failure is still
            // caught and printed, and null is returned either way.
            if (inputStream == null) {
                return null;
            }
            xml.setInput(inputStream, "utf-8");
            int event = xml.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                String tagName = null;
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        records = new ArrayList<EquipmentRecord>();
                        break;
                    case XmlPullParser.START_TAG:
                        tagName = xml.getName();
                        if ("deviceCheckRecord".equals(tagName)) {
                            // submitTime fills the same final-time field that handleTime fills in
                            // the task parser. currId and currName fill the user id and name.
                            record = new EquipmentRecord();
                        } else if (record != null) {
                            if ("taskId".equals(tagName)) {
                                record.setTaskId(xml.nextText());
                            } else if ("recordId".equals(tagName)) {
                                record.setRecordId(xml.nextText());
                            } else if ("submitTime".equals(tagName)) {
                                record.setFinalTime(xml.nextText());
                            } else if ("patrolStatus".equals(tagName)) {
                                record.setPatrolStatus(xml.nextText());
                            } else if ("extendedResult".equals(tagName)) {
                                record.setExtendResult(xml.nextText());
                            } else if ("receiptsId".equals(tagName)) {
                                record.setReceiptsId(xml.nextText());
                            } else if ("receiptsNum".equals(tagName)) {
                                record.setReceiptsNum(xml.nextText());
                            } else if ("currId".equals(tagName)) {
                                record.setUserId(xml.nextText());
                            } else if ("followId".equals(tagName)) {
                                record.setFollowId(xml.nextText());
                            } else if ("followName".equals(tagName)) {
                                record.setFollowName(xml.nextText());
                            } else if ("currName".equals(tagName)) {
                                record.setUserName(xml.nextText());
                            } else if ("recordDetail".equals(tagName)) {
                                record.setRecordDetail(xml.nextText());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("deviceCheckRecord".equals(xml.getName()) && record != null) {
                            records.add(record);
                        }
                    default:
                        break;
                }
                event = xml.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return records;
    }

    /**
     * Parses device information and never throws. The list is made at START_DOCUMENT, with the
     * same partial-result rule as the task parser.
     */
    public ArrayList<EquipmentInfor> getEquipInforFromInputStream(InputStream inputStream) {
        ArrayList<EquipmentInfor> infors = null;
        EquipmentInfor infor = null;
        XmlPullParser xml;
        try {
            xml = XmlPullParserFactory.newInstance().newPullParser();
            xml.setInput(inputStream, "utf-8");
            int event = xml.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                String tagName = null;
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        infors = new ArrayList<EquipmentInfor>();
                        break;
                    case XmlPullParser.START_TAG:
                        tagName = xml.getName();
                        if ("deviceType".equals(tagName)) {
                            infor = new EquipmentInfor();
                        } else if (infor != null) {
                            if ("deviceId".equals(tagName)) {
                                infor.setDeviceId(xml.nextText());
                            } else if ("deviceCode".equals(tagName)) {
                                infor.setDeviceCode(xml.nextText());
                            } else if ("dieviceName".equals(tagName)) {
                                infor.setDeviceName(xml.nextText());
                            } else if ("deviceNumber".equals(tagName)) {
                                infor.setDeviceNumber(xml.nextText());
                            } else if ("parentId".equals(tagName)) {
                                infor.setParentId(xml.nextText());
                            } else if ("startIndex".equals(tagName)) {
                                // All values here are kept as text with no number parsing, so
                                // malformed numbers cannot stop this parser.
                                infor.setStartIndex(xml.nextText());
                            } else if ("endIndex".equals(tagName)) {
                                infor.setEndIndex(xml.nextText());
                            } else if ("hasNext".equals(tagName)) {
                                infor.setHasNext(xml.nextText());
                            } else if ("thisCount".equals(tagName)) {
                                infor.setThisCount(xml.nextText());
                            } else if ("totalCount".equals(tagName)) {
                                infor.setTotalCount(xml.nextText());
                            } else if ("buildingLocations".equals(tagName)) {
                                infor.setBuildingLocations(xml.nextText());
                            } else if ("version".equals(tagName)) {
                                infor.setVersion(xml.nextText());
                            } else if ("projectId".equals(tagName)) {
                                infor.setProjectId(xml.nextText());
                            } else if ("levelId".equals(tagName)) {
                                infor.setLevelId(xml.nextText());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("deviceType".equals(xml.getName()) && infor != null) {
                            infors.add(infor);
                        }
                    default:
                        break;
                }
                event = xml.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The stream is not closed here.
        return infors;
    }

    /**
     * 解析行政区域列表
     *
     * @param in
     * @return
     * @throws IOException
     * @throws XmlPullParserException
     */
    public ArrayList<QPIArea> getAreaFromInputStream(InputStream in) throws XmlPullParserException, IOException {
        ArrayList<QPIArea> areaList = null;
        QPIArea area = null;

        XmlPullParser pullParser = getXmlPullParser(in);

        int event = pullParser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            String name = null;
            switch (event) {
                case XmlPullParser.START_TAG:// 节点开始
                    name = pullParser.getName();

                    if (name.equals("list")) {
                        areaList = new ArrayList<QPIArea>();
                    } else if (name.equals("area")) {
                        area = new QPIArea();
                    } else {
                        // Same leaf rule: anything but list or area must hold only text, and a
                        // leaf before the first area finds area null.
                        String value = pullParser.nextText();
                        if ("areaId".equals(name)) {
                            area.setAreaId(value);
                        } else if ("areaName".equals(name)) {
                            area.setAreaName(value);
                        } else if ("areaCode".equals(name)) {
                            area.setAreaCode(value);
                        } else if ("version".equals(name)) {
                            area.setVersion(value);
                        } else if ("endIndex".equals(name)) {
                            area.setEndIndex(Integer.valueOf(value));
                        } else if ("hasNext".equals(name)) {
                            area.setHasNext("Y".equals(value));
                        } else if ("totalCount".equals(name)) {
                            area.setTotalCount(Integer.valueOf(value));
                        }
                    }
                    break;
                case XmlPullParser.END_TAG: // 节点结束
                    if ("area".equals(pullParser.getName())) {
                        if (area != null) {
                            areaList.add(area);
                        }
                    }
                    break;
                default:
                    break;
            }

            // 取得下一个事件
            event = pullParser.next();
        }

        in.close();
        return areaList;
    }

    /**
     * Reads the integer in the flag element.
     */
    public int getSubmitResult(InputStream in) {
        return getSubmitResult(in, "flag");
    }

    /**
     * Scans the whole document. Each element named type overwrites the result, so the last one
     * wins. It returns 0 when no such element exists, when the text is not an integer, or on any
     * parse error, so a 0 from the server looks the same as a failure. A null type never matches
     * and gives 0. The stream is left open.
     */
    public int getSubmitResult(InputStream in, String type) {
        int flag = 0;
        try {
            XmlPullParser xmlParser = getXmlPullParser(in);
            int eventType = xmlParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (xmlParser.getName().equals(type)) {
                            // If this throws, the catch keeps the value read from an earlier
                            // matching element, or 0.
                            flag = Integer.valueOf(xmlParser.nextText());
                        }
                        break;
                    default:
                        break;
                }
                eventType = xmlParser.next();
            }
        } catch (Exception e) {
            // e.getMessage() may be null, for example for a NullPointerException.
            Log.e(XMLParseTool.class.getSimpleName(), e.getMessage());
            e.printStackTrace();
        }
        return flag;
    }



}
