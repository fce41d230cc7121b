package com.talvifen.util;

import com.talvifen.exception.ServerException;
import com.talvifen.feedback.model.FeedbackUser;
import com.talvifen.model.DevicePath;
import com.talvifen.model.EquipmentRecord;
import com.talvifen.model.FaultCode;
import com.talvifen.model.KnowledgeBase;
import com.talvifen.model.MachineRoom;
import com.talvifen.model.QpiAttachment;
import com.talvifen.model.device.InspectTask;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Pull-parser readers for the XML the server returns. Each method walks the events once and keeps
 * one object under construction. Leaf values are read with nextText(), which leaves the parser on
 * that element's END_TAG, so the loop's next() skips past it and only container end tags reach the
 * END_TAG case.
 */
public class XMLParseTool {

    /**
     * Builds the user list from a userBeans document. The list exists only once a userBeans start
     * tag has been seen, so a document without one returns null.
     */
    public List<FeedbackUser> getFeedbackUserList(InputStream is)
            throws IOException, XmlPullParserException {
        List<FeedbackUser> userList = null;
        XmlPullParser xmlParser = getXmlPullParser(is);
        int event = xmlParser.getEventType();
        FeedbackUser user = null;
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    String name = xmlParser.getName();
                    // A second userBeans element starts a fresh list, dropping users collected so
                    // far.
                    if (name.equals("userBeans")) {
                        userList = new ArrayList<FeedbackUser>();
                    } else if (name.equals("user")) {
                        user = new FeedbackUser();
                    } else {
                        // Every element other than userBeans and user is read as text, so it must
                        // hold text only. nextText() throws XmlPullParserException on nested
                        // elements. Unknown text tags are consumed and ignored. Known field tags
                        // are expected only inside a user element.
                        String text = xmlParser.nextText();
                        if (name.equals("userId")) {
                            user.setUserId(text);
                        } else if (name.equals("userName")) {
                            user.setUserName(text);
                        } else if (name.equals("projectId")) {
                            user.setProjectId(text);
                        } else if (name.equals("userType")) {
                            user.setUserType(text);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    String name1 = xmlParser.getName();
                    // A user is added on its closing tag, so a user element left unclosed at the
                    // end of the stream is not returned.
                    if (name1.equals("user")) {
                        userList.add(user);
                    }
                    break;
            }
            event = xmlParser.next();
        }
        return userList;
    }

    /**
     * Reads deviceCheckTask elements into InspectTask objects. The list is created at
     * START_DOCUMENT, so a well-formed document with no tasks yields an empty list, not null.
     * handleTime is matched but not read: its text and end tag pass through the loop and fall
     * outside the switch. The stream is closed only after the whole document has been read; an
     * exception leaves it to the caller.
     */
    public ArrayList<InspectTask> getInspectTaskFromInputStream(InputStream inputStream) throws XmlPullParserException, IOException {
        ArrayList<InspectTask> taskList = null;
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser xmlPullParser = factory.newPullParser();
        xmlPullParser.setInput(inputStream, "utf-8");
        int eventType = xmlPullParser.getEventType();
        InspectTask task = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    taskList = new ArrayList<InspectTask>();
                    break;
                case XmlPullParser.START_TAG:
                    String name = xmlPullParser.getName();
                    // Field tags are applied only once a deviceCheckTask has been opened; any
                    // before the first one are ignored.
                    if ("deviceCheckTask".equals(name)) {
                        task = new InspectTask();
                    } else if (task != null) {
                        if ("taskId".equals(name)) {
                            task.setTaskId(xmlPullParser.nextText());
                        } else if ("userId".equals(name)) {
                            // The same userId value fills both userId and currId.
                            String userId = xmlPullParser.nextText();
                            task.setUserId(userId);
                            task.setCurrId(userId);
                        } else if ("userName".equals(name)) {
                            String userName = xmlPullParser.nextText();
                            task.setCurrName(userName);
                        } else if ("taskType".equals(name)) {
                            task.setTaskType(xmlPullParser.nextText());
                        } else if ("taskState".equals(name)) {
                            task.setTaskState(xmlPullParser.nextText());
                        } else if ("deviceIds".equals(name)) {
                            task.setDeviceIds(xmlPullParser.nextText());
                        } else if ("ruleName".equals(name)) {
                            task.setRuleName(xmlPullParser.nextText());
                        } else if ("standardLeveId".equals(name)) {
                            task.setStandardLeveId(xmlPullParser.nextText());
                        } else if ("intervalType".equals(name)) {
                            task.setIntervalType(xmlPullParser.nextText());
                        } else if ("intervalNum".equals(name)) {
                            task.setIntervalNum(xmlPullParser.nextText());
                        } else if ("startTime".equals(name)) {
                            task.setStartTime(xmlPullParser.nextText());
                        } else if ("endTime".equals(name)) {
                            task.setEndTime(xmlPullParser.nextText());
                        } else if ("size".equals(name)) {
                            task.setSize(xmlPullParser.nextText());
                        } else if ("maxVersion".equals(name)) {
                            task.setMaxVersion(xmlPullParser.nextText());
                        } else if ("cycle".equals(name)) {
                            task.setCycle(xmlPullParser.nextText());
                        } else if ("sampleRate".equals(name)) {
                            // A non-numeric sampleRate is logged and the field keeps its previous
                            // value. Its text is already consumed, so parsing carries on with the
                            // next tag. helpUserFlag, taskCategory and taskSource below follow the
                            // same rule.
                            try {
                                task.setStandardSampleRate(Integer.parseInt(xmlPullParser.nextText()));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }else if ("handleTime".equals(name)) {
                        } else if ("submitDate".equals(name)) {
                            task.setFinalTime(xmlPullParser.nextText());
                        } else if ("ownerId".equals(name)) {
                            task.setOwnerId(xmlPullParser.nextText());
                        } else if ("sourId".equals(name)) {
                            task.setSourId(xmlPullParser.nextText());
                        } else if ("projectId".equals(name)) {
                            task.setProjectId(xmlPullParser.nextText());
                        } else if ("projectName".equals(name)) {
                            task.setProjectName(xmlPullParser.nextText());
                        } else if ("locationId".equals(name)) {
                            task.setLocationId(xmlPullParser.nextText());
                        } else if ("locationName".equals(name)) {
                            task.setLocationName(xmlPullParser.nextText());
                        } else if ("helpUserFlag".equals(name)) {
                            try {
                                task.setHelpUserFlag(Integer.parseInt(xmlPullParser.nextText()));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        } else if ("taskCategory".equals(name)) {
                            try {
                                task.setTaskCategory(Integer.parseInt(xmlPullParser.nextText()));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        } else if ("devcieRuleId".equals(name)) {
                            task.setRuleId(xmlPullParser.nextText());
                        } else if ("patrolSysId".equals(name)) {
                            // patrolSysId and sysId both set the system id, so whichever appears
                            // later in a task wins.
                            task.setSystemId(xmlPullParser.nextText());
                        } else if ("sysId".equals(name)) {
                            task.setSystemId(xmlPullParser.nextText());
                        } else if ("taskSource".equals(name)) {
                            try {
                                task.setTaskSource(Integer.parseInt(xmlPullParser.nextText()));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        } else if ("version".equals(name)) {
                            task.setVersion(xmlPullParser.nextText());
                        } else if ("pointIntervalTime".equals(name)) {
                            task.setPointIntervalTime(xmlPullParser.nextText());
                        } else if ("fullStartDate".equals(name)) {
                            task.setFullStartDate(xmlPullParser.nextText());
                        } else if ("fullEndDate".equals(name)) {
                            task.setFullEndDate(xmlPullParser.nextText());
                        } else if ("dmsRuleId".equals(name)) {
                            task.setDmsRuleId(xmlPullParser.nextText());
                        } else if ("dmsRuleName".equals(name)) {
                            task.setDmsRuleName(xmlPullParser.nextText());
                        } else if ("rank".equals(name)) {
                            task.setRank(xmlPullParser.nextText());
                        } else if ("detail".equals(name)) {
                            task.setRuleInfo(xmlPullParser.nextText());
                        } else if ("deviceInfo".equals(name)) {
                            task.setDeviceInfo(xmlPullParser.nextText());
                        } else if ("workingTime".equals(name)) {
                            task.setWorkhour(xmlPullParser.nextText());
                        } else if ("auditState".equals(name)) {
                            task.setAuditState(xmlPullParser.nextText());
                        } else if ("auditUser".equals(name)) {
                            task.setAuditUser(xmlPullParser.nextText());
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    String name2 = xmlPullParser.getName();
                    // The task is added when its own end tag arrives. Leaf end tags never get here
                    // because nextText() already moved past them.
                    if ("deviceCheckTask".equals(name2) && task != null) {
                        taskList.add(task);
                    }
                    break;
            }
            eventType = xmlPullParser.next();
        }
        inputStream.close();
        return taskList;
    }


    /**
     * Reads deviceCheckRecord elements into EquipmentRecord objects. A null stream returns null,
     * while a document without records returns an empty list, so callers can tell the two apart.
     * currId and currName go to userId and userName.
     */
    public ArrayList<EquipmentRecord> getInspectTaskDetailFromInputStream(InputStream inputStream)
            throws ServerException, XmlPullParserException, IOException {
        ArrayList<EquipmentRecord> detailList = null;
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser xmlPullParser = factory.newPullParser();
        // Checked before setInput, so the parser is never given a null stream.
        if (inputStream == null) {
            return detailList;
        }
        xmlPullParser.setInput(inputStream, "utf-8");
        int eventType = xmlPullParser.getEventType();
        EquipmentRecord detail = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    detailList = new ArrayList<EquipmentRecord>();
                    break;
                case XmlPullParser.START_TAG:
                    String name = xmlPullParser.getName();
                    if ("deviceCheckRecord".equals(name)) {
                        detail = new EquipmentRecord();
                    } else if (detail != null) {
                        if ("taskId".equals(name)) {
                            detail.setTaskId(xmlPullParser.nextText());
                        } else if ("recordId".equals(name)) {
                            detail.setRecordId(xmlPullParser.nextText());
                        } else if ("submitTime".equals(name)) {
                            detail.setFinalTime(xmlPullParser.nextText());
                        } else if ("deviceId".equals(name)) {
                            detail.setDeviceId(xmlPullParser.nextText());
                        } else if ("patrolStatus".equals(name)) {
                            detail.setPatrolStatus(xmlPullParser.nextText());
                        } else if ("extendedResult".equals(name)) {
                            detail.setExtendResult(xmlPullParser.nextText());
                        } else if ("receiptsId".equals(name)) {
                            detail.setReceiptsId(xmlPullParser.nextText());
                        } else if ("receiptsNum".equals(name)) {
                            detail.setReceiptsNum(xmlPullParser.nextText());
                        } else if ("currId".equals(name)) {
                            detail.setUserId(xmlPullParser.nextText());
                        } else if ("followId".equals(name)) {
                            detail.setFollowId(xmlPullParser.nextText());
                        } else if ("followName".equals(name)) {
                            detail.setFollowName(xmlPullParser.nextText());
                        } else if ("currName".equals(name)) {
                            detail.setUserName(xmlPullParser.nextText());
                        } else if ("auditState".equals(name)) {
                            detail.setAuditState(xmlPullParser.nextText());
                        } else if ("recordDetail".equals(name)) {
                            detail.setRecordDetail(xmlPullParser.nextText());
                        } else if ("roadId".equals(name)) {
                            detail.setRoadId(xmlPullParser.nextText());
                        } else if ("relayType".equals(name)) {
                            detail.setRelayType(xmlPullParser.nextText());
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    String name2 = xmlPullParser.getName();
                    if ("deviceCheckRecord".equals(name2) && detail != null) {
                        detailList.add(detail);
                    }
                    break;
            }
            eventType = xmlPullParser.next();
        }
        inputStream.close();
        return detailList;
    }

    /**
     * Reads recordFiles elements into attachments. The stream is not closed here and stays with
     * the caller.
     */
    public List<QpiAttachment> getInspectAttachmentList(InputStream is)
            throws IOException, XmlPullParserException {
        List<QpiAttachment> attachmentList = null;
        XmlPullParser xmlParser = getXmlPullParser(is);
        int event = xmlParser.getEventType();
        QpiAttachment attachment = null;
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    attachmentList = new ArrayList<QpiAttachment>();
                    break;
                case XmlPullParser.START_TAG:
                    // Not chained to the field checks below, so each recordFiles start tag
                    // replaces the attachment being built. Field tags must sit inside a
                    // recordFiles element, because the current attachment is dereferenced without
                    // a null check.
                    if (xmlParser.getName().equals("recordFiles")) {
                        attachment = new QpiAttachment();
                    }
                    if (xmlParser.getName().equals("recordId")) {
                        attachment.setTaskDetailId(xmlParser.nextText());
                    } else if (xmlParser.getName().equals("fileType")) {
                        attachment.setType(xmlParser.nextText());
                    } else if ("fileId".equals(xmlParser.getName())) {
                        attachment.setFileId(xmlParser.nextText());
                    } else if (xmlParser.getName().equals("fileName")) {
                        attachment.setFileName(xmlParser.nextText());
                    } else if ("modify".equals(xmlParser.getName())) {
                        attachment.setDoModified(xmlParser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // The attachment is added when recordFiles closes. recordId maps to the task
                    // detail id, not a record id.
                    if (xmlParser.getName().equals("recordFiles")) {
                        attachmentList.add(attachment);
                    }
                    break;
            }
            event = xmlParser.next();
        }
        return attachmentList;
    }

    /**
     * Returns the single DevicePath described by the document, or null for a null stream or one
     * with neither projectDeviceLog nor result.
     */
    public DevicePath getDevicePathFromInputStream(InputStream in)
            throws XmlPullParserException, IOException {
        if (in == null) {
            return null;
        }
        DevicePath projectDevice = null;
        XmlPullParser xmlParser = getXmlPullParser(in);
        int event = xmlParser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String name = xmlParser.getName();
                    // Both projectDeviceLog and result start a new object, so only the last one
                    // opened is returned. Field tags must come after one of them.
                    if ("projectDeviceLog".equals(name)) {
                        projectDevice = new DevicePath();
                    } else if ("projectId".equals(name)) {
                        projectDevice.setProjectId(xmlParser.nextText());
                    } else if ("webPath".equals(name)) {
                        projectDevice.setPath(xmlParser.nextText());
                    } else if ("version".equals(name)) {
                        projectDevice.setVersion(xmlParser.nextText());
                    } else if ("result".equals(name)) {
                        projectDevice = new DevicePath();
                    } else if ("resultCode".equals(name)) {
                        // resultCode and resultDesc write the same field, so the one later in the
                        // document is kept.
                        projectDevice.setResultDesc(xmlParser.nextText());
                    } else if ("resultDesc".equals(name)) {
                        projectDevice.setResultDesc(xmlParser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
            }
            event = xmlParser.next();
        }
        // Closed only after END_DOCUMENT; an exception propagates with the stream still open.
        in.close();
        return projectDevice;
    }

    /**
     * Reads standard elements into EquipmentRecord objects, with the same null and empty rules as
     * the task reader. The stream is closed only after a complete parse.
     */
    public ArrayList<EquipmentRecord> getInspectStandardFromInputStream(InputStream inputStream) throws XmlPullParserException, IOException {
        ArrayList<EquipmentRecord> standardList = null;
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser xmlPullParser = factory.newPullParser();
        xmlPullParser.setInput(inputStream, "utf-8");
        int eventType = xmlPullParser.getEventType();
        EquipmentRecord equipmentRecord = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    standardList = new ArrayList<EquipmentRecord>();
                    break;
                case XmlPullParser.START_TAG:
                    String name = xmlPullParser.getName();
                    if ("standard".equals(name)) {
                        equipmentRecord = new EquipmentRecord();
                    } else if (equipmentRecord != null) {
                        if ("standardId".equals(name)) {
                            equipmentRecord.setStandardId(xmlPullParser.nextText());
                        } else if ("standardLeveId".equals(name)) {
                            equipmentRecord.setStandardLeveId(xmlPullParser.nextText());
                        } else if ("standardName".equals(name)) {
                            equipmentRecord.setStandardName(xmlPullParser.nextText());
                        } else if ("standardDetail".equals(name)) {
                            equipmentRecord.setStandardDetail(xmlPullParser.nextText());
                        } else if ("levelId".equals(name)) {
                            equipmentRecord.setLevelId(xmlPullParser.nextText());
                        } else if ("extendedCol".equals(name)) {
                            equipmentRecord.setExtendedCol(xmlPullParser.nextText());
                        } else if ("size".equals(name)) {
                            equipmentRecord.setSize(xmlPullParser.nextText());
                        } else if ("maxVersion".equals(name)) {
                            // maxVersion is stored as the record's version.
                            equipmentRecord.setVersion(xmlPullParser.nextText());
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    String name2 = xmlPullParser.getName();
                    if ("standard".equals(name2) && equipmentRecord != null) {
                        standardList.add(equipmentRecord);
                    }
                    break;
            }
            eventType = xmlPullParser.next();
        }
        inputStream.close();
        return standardList;
    }

    /**
     * Reads result elements as fault codes. Parse and I/O errors are logged, not thrown. The
     * caller then gets whatever was collected: null if the failure came before START_DOCUMENT,
     * otherwise the codes completed before the error. The stream is not closed here.
     */
    public List<FaultCode> getFaultCodeFromInputStream(InputStream inputStream) {
        List<FaultCode> faultCodeList = null;
        FaultCode faultCode = null;
        XmlPullParserFactory factory;
        XmlPullParser xmlPullParser;
        try {
            factory = XmlPullParserFactory.newInstance();
            xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(inputStream, "utf-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        faultCodeList = new ArrayList<FaultCode>();
                        break;
                    case XmlPullParser.START_TAG:
                        String name = xmlPullParser.getName();
                        if ("result".equals(name)) {
                            faultCode = new FaultCode();
                        } else if (faultCode != null) {
                            if ("parentId".equals(name)) {
                                faultCode.setParentId(xmlPullParser.nextText());
                            } else if ("reasonComment".equals(name)) {
                                faultCode.setComment(xmlPullParser.nextText());
                            } else if ("reasonId".equals(name)) {
                                faultCode.setCodeId(xmlPullParser.nextText());
                            } else if ("reasonName".equals(name)) {
                                faultCode.setCodeName(xmlPullParser.nextText());
                            } else if ("hasChildNode".equals(name)) {
                                // A code without child nodes is the last level; unparsable values count as having children
                                int hasChild;
                                try {
                                    hasChild = Integer.valueOf(xmlPullParser.nextText());
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    hasChild = 1;
                                }
                                // Only 0 and 1 are meaningful. hasChildNode 0 gives isLastLevel 1,
                                // and 1 or an unparsable value gives 0. Any other number passes
                                // through the subtraction, for example 2 gives -1.
                                faultCode.setIsLastLevel(1 - hasChild);
                            } else if ("maxVersion".equals(name)) {
                                faultCode.setVersion(xmlPullParser.nextText());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String name2 = xmlPullParser.getName();
                        // A code is added only on its own closing tag, so one cut off by an error
                        // is not returned.
                        if ("result".equals(name2) && faultCode != null) {
                            faultCodeList.add(faultCode);
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return faultCodeList;
    }

    /**
     * Reads result elements as knowledge-base entries, with the same error handling as the fault
     * codes: errors are logged and a partial list or null is returned. The tag-to-field mapping is
     * not one-to-one by name: summary becomes comment, reasonMainId becomes codeId, reasonDetail
     * becomes codeName, dutyMan becomes dutyId and userName becomes dutyName.
     */
    public List<KnowledgeBase> getKnowledgeBaseFromInputStream(
            InputStream inputStream) {
        List<KnowledgeBase> knowledgeBaseList = null;
        KnowledgeBase knowledgeBase = null;
        XmlPullParserFactory factory;
        XmlPullParser xmlPullParser;
        try {
            factory = XmlPullParserFactory.newInstance();
            xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(inputStream, "utf-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        knowledgeBaseList = new ArrayList<KnowledgeBase>();
                        break;
                    case XmlPullParser.START_TAG:
                        String name = xmlPullParser.getName();
                        if ("result".equals(name)) {
                            knowledgeBase = new KnowledgeBase();
                        } else if (knowledgeBase != null) {
                            if ("knowId".equals(name)) {
                                knowledgeBase.setKnowId(xmlPullParser.nextText());
                            } else if ("summary".equals(name)) {
                                knowledgeBase.setComment(xmlPullParser.nextText());
                            } else if ("reasonMainId".equals(name)) {
                                knowledgeBase.setCodeId(xmlPullParser.nextText());
                            } else if ("reasonDetail".equals(name)) {
                                knowledgeBase.setCodeName(xmlPullParser.nextText());
                            } else if ("dutyMan".equals(name)) {
                                knowledgeBase.setDutyId(xmlPullParser.nextText());
                            } else if ("userName".equals(name)) {
                                knowledgeBase.setDutyName(xmlPullParser.nextText());
                            } else if ("maxVersion".equals(name)) {
                                knowledgeBase.setVersion(xmlPullParser.nextText());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String name2 = xmlPullParser.getName();
                        if ("result".equals(name2) && knowledgeBase != null) {
                            knowledgeBaseList.add(knowledgeBase);
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return knowledgeBaseList;
    }

    /**
     * Reads location elements as machine rooms. locationId and locationName fill the room id and
     * name. Parse and I/O errors are logged, and what was collected so far is returned, which is
     * null if the failure came before START_DOCUMENT. The stream is left open for the caller.
     */
    public List<MachineRoom> getMachineRoomFromInputStream(
            InputStream inputStream) {
        List<MachineRoom> machineRoomList = null;
        MachineRoom machineRoom = null;
        XmlPullParserFactory factory;
        XmlPullParser xmlPullParser;
        try {
            factory = XmlPullParserFactory.newInstance();
            xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(inputStream, "utf-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        machineRoomList = new ArrayList<MachineRoom>();
                        break;
                    case XmlPullParser.START_TAG:
                        String name = xmlPullParser.getName();
                        if ("location".equals(name)) {
                            machineRoom = new MachineRoom();
                        } else if (machineRoom != null) {
                            if ("locationId".equals(name)) {
                                machineRoom.setmRoomId(xmlPullParser.nextText());
                            } else if ("locationName".equals(name)) {
                                machineRoom.setmRoomName(xmlPullParser.nextText());
                            } else if ("sysId".equals(name)) {
                                machineRoom.setSysId(xmlPullParser.nextText());
                            } else if ("maxVersion".equals(name)) {
                                machineRoom.setVersion(xmlPullParser.nextText());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String name2 = xmlPullParser.getName();
                        if ("location".equals(name2) && machineRoom != null) {
                            machineRoomList.add(machineRoom);
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return machineRoomList;
    }
}
