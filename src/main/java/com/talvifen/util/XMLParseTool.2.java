package com.talvifen.util;
import com.talvifen.model.QpiInfo;
import com.talvifen.model.QpiSubStandard;
import com.talvifen.model.QpiTask;
import com.talvifen.model.QpiTaskDetail;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XMLParseTool {

    /**
     * Builds one QpiInfo per <qpi> element. Field tags are matched by exact, case-sensitive name,
     * and unknown tags are skipped. If a field tag repeats inside one record, the later value
     * overwrites the earlier one.
     */
    public List<QpiInfo> getQpiInfoList(InputStream inputStream) throws IOException, XmlPullParserException{
        List<QpiInfo> qpiInfoList = null;
        QpiInfo qpiInfo = null;
        XmlPullParser xmlParser = getXmlPullParser(inputStream);
        // The loop is driven by event type. Only START_TAG and END_TAG do work, and every other
        // event, such as whitespace text, falls through to next().
        int eventType = xmlParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String nodeName;
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    // A newly created parser reports START_DOCUMENT first, so the list exists
                    // before any record is added. When no <qpi> closes, the result is an empty
                    // list.
                    qpiInfoList = new ArrayList<QpiInfo>();
                    break;
                case XmlPullParser.START_TAG:
                    nodeName = xmlParser.getName();
                    // "qpi" matches none of the field names below, so the record tag itself sets
                    // no field.
                    if (nodeName.equals("qpi")) {
                        qpiInfo = new QpiInfo();
                    }
                    // Field tags that appear before the first <qpi> are ignored because no record
                    // exists yet.
                    if (qpiInfo != null) {
                        if (xmlParser.getName().equals("qpiId")) {
                            // nextText() accepts only text content. A field element holding child
                            // elements makes it throw XmlPullParserException, which ends the whole
                            // parse.
                            qpiInfo.setQpiId(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("qpiCode")){
                            qpiInfo.setQpiCode(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("domain")) {
                            qpiInfo.setDomain(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("category")) {
                            qpiInfo.setCategory(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("score")) {
                            qpiInfo.setScore(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("range")) {
                            qpiInfo.setRange(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("satrap")) {
                            qpiInfo.setSatrap(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("deptManager")) {
                            qpiInfo.setDeptManager(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("projectManager")) {
                            qpiInfo.setProjectManager(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("contentDesc")) {
                            qpiInfo.setContentDesc(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("checkMethod")) {
                            qpiInfo.setCheckMethod(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("investigate")) {
                            qpiInfo.setInvestigate(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("masterInvestigate")) {
                            qpiInfo.setMasterInvestigate(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("type")) {
                            qpiInfo.setType(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("version")) {
                            qpiInfo.setVersion(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("qpipro")) {
                            qpiInfo.setQpiproperty(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("minVersion")) {
                            qpiInfo.setFirstVersion(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("maxVersion")) {
                            qpiInfo.setLastVersion(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("size")) {
                            qpiInfo.setSize(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("categorySubdivesion")) {
                            qpiInfo.setCategorySubdivesion(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("delFlag")) {
                            qpiInfo.setDelFlag(xmlParser.nextText());
                        }else if("evalStandard".equals(xmlParser.getName())){
                            qpiInfo.setEvalStandard(xmlParser.nextText());
                        }else if("property".equals(xmlParser.getName())){
                            qpiInfo.setCompanyCheckMethod(xmlParser.nextText());
                        }else if("evalScore".equals(xmlParser.getName())){
                            qpiInfo.setEvalScore(xmlParser.nextText());
                        }else if("weight".equals(xmlParser.getName())){
                            qpiInfo.setWeight(xmlParser.nextText());
                        }else if("pointSys".equals(xmlParser.getName())){
                            qpiInfo.setPointSys(xmlParser.nextText());
                        }else if("isCompCheck".equals(xmlParser.getName())){
                            qpiInfo.setFlag(xmlParser.nextText());
                        }
                        else if("checkPoints".equals(xmlParser.getName())){
                            qpiInfo.setCheckPoints(xmlParser.nextText());
                        }
                        else if("areaids".equals(xmlParser.getName())){
                            qpiInfo.setRegionIds(xmlParser.nextText());
                        }
                        else if("areaPropertyNames".equals(xmlParser.getName())){
                            qpiInfo.setRegionNames(xmlParser.nextText());
                        }else if("standardTemplateId".equals(xmlParser.getName())){
                            qpiInfo.setStandardTemplateId(xmlParser.nextText());
                        }else if("spaceCoverRate".equals(xmlParser.getName())){
                            double spaceCoverRate;

                            // nextText() returns "" for an empty element, which the catch below
                            // turns into 0.
                            String spaceCoverRateStr= xmlParser.nextText();
                            try {
                                spaceCoverRate = Double.parseDouble(spaceCoverRateStr);
                                // The incoming value is scaled down by 100, so "85" is stored as
                                // 0.85 and "100" as 1.0.
                                spaceCoverRate /=100;
                            }catch (Exception e){
                                e.printStackTrace();
                                spaceCoverRate = 0;
                            }
                            qpiInfo.setSpaceCoverRate(spaceCoverRate);

                        }else if("interval".equals(xmlParser.getName())){
                            qpiInfo.setInterval(xmlParser.nextText());

                        }else if ("extendsColumn".equals(xmlParser.getName())){

                            qpiInfo.setExtendsColoum(xmlParser.nextText());
                        }else if ("nextFlag".equals(xmlParser.getName())){

                            qpiInfo.setNextFlag(xmlParser.nextText());
                        }else if ("hasMustRecord".equals(xmlParser.getName())){

                            qpiInfo.setIsCheckPointMustRecord(xmlParser.nextText());
                            // 是否包含二级巡检项
                        }else if ("hasSubQpi".equals(xmlParser.getName())){
                            qpiInfo.setHasSubQpi(xmlParser.nextText());
                        }

                    }
                    break;
                case XmlPullParser.END_TAG:
                    nodeName = xmlParser.getName();
                    if (nodeName.equals("qpi")) {
                        // A record joins the list only when its closing </qpi> is read. Its fields
                        // are whatever was set since the matching opening tag.
                        qpiInfoList.add(qpiInfo);
                    }
                    break;
                default:
                    break;
            }
            // nextText() leaves the parser on the closing tag of the field it just read, so this
            // next() steps past that tag. Field end tags therefore never reach the END_TAG case;
            // only record end tags do.
            eventType = xmlParser.next();
        }
        // Returns the list created at START_DOCUMENT.
        return qpiInfoList;
    }

    /**
     * Builds one QpiSubStandard per <qualityPerIndFieldInfo> element. A null stream returns null
     * rather than an empty list.
     */
    public List<QpiSubStandard> getQpiSubStandard(InputStream inputStream) throws IOException, XmlPullParserException {
        List<QpiSubStandard> infoList = null;
        QpiSubStandard info = null;
        if (inputStream == null) {
            return null;
        }
        XmlPullParser xmlParser = getXmlPullParser(inputStream);
        int eventType = xmlParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String nodeName;
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    // A document with no record elements yields an empty list, not null.
                    infoList = new ArrayList<QpiSubStandard>();
                    break;
                case XmlPullParser.START_TAG:
                    nodeName = xmlParser.getName();
                    if (nodeName.equals("qualityPerIndFieldInfo")) {
                        info = new QpiSubStandard();
                    }
                    // fieldId fills fileId, fieldType fills fileType, fieldName fills filedContent
                    // and uid fills qpiId. The tag and setter names do not line up one to one.
                    if (xmlParser.getName().equals("fieldId")) {
                        info.setFileId(xmlParser.nextText());
                    }
                    else if (xmlParser.getName().equals("fieldType")) {
                        info.setFileType(xmlParser.nextText());
                    }
                    else if (xmlParser.getName().equals("fieldName")) {
                        info.setFiledContent(xmlParser.nextText());
                    }
                    else if (xmlParser.getName().equals("defaultValue")) {
                        info.setDefaultValue(xmlParser.nextText());
                    }
                    else if (xmlParser.getName().equals("requiredState")) {
                        info.setRequiredState(xmlParser.nextText());
                    }
                    else if (xmlParser.getName().equals("sort")) {
                        info.setSort(xmlParser.nextText());
                    }
                    else if (xmlParser.getName().equals("uid")) {
                        info.setQpiId(xmlParser.nextText());
                    }
                    else if (xmlParser.getName().equals("units")) {
                        info.setUnits(xmlParser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    nodeName = xmlParser.getName();
                    if (nodeName.equals("qualityPerIndFieldInfo")) {
                        // An entry is appended on the closing record tag, so each entry holds the
                        // fields read since its opening tag.
                        infoList.add(info);
                    }
                    break;
                default:
                    break;
            }
            eventType = xmlParser.next();
        }
        return infoList;
    }
    /**
     * Reads only the taskCount element and ignores every other tag.
     */
    public int getQpiTaskCount(InputStream inputStream) throws IOException, XmlPullParserException {
        int count = 0;
        XmlPullParser xmlParser = getXmlPullParser(inputStream);
        int eventType = xmlParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String nodeName;
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    nodeName = xmlParser.getName();
                    if (nodeName.equals("taskCount")) {
                        String taskCountStr = xmlParser.nextText();
                        try {
                            // The first taskCount that parses ends the scan and is returned, so
                            // "12" gives 12 and any later taskCount is never read.
                            return Integer.valueOf(taskCountStr);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
            eventType = xmlParser.next();
        }
        return count;
    }
    /**
     * Builds one QpiTask per <task> element. A null stream returns null, while a document without
     * tasks returns an empty list.
     */
    public List<QpiTask> getQpiTaskList(InputStream inputStream) throws IOException, XmlPullParserException {
        List<QpiTask> qpiTaskList = null;
        QpiTask qpiTask = null;
        if (inputStream == null) {
            return null;
        }
        XmlPullParser xmlParser = getXmlPullParser(inputStream);
        int eventType = xmlParser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            String nodeName;
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    qpiTaskList = new ArrayList<QpiTask>();
                    break;
                case XmlPullParser.START_TAG:
                    nodeName = xmlParser.getName();
                    if (nodeName.equals("task")) {
                        qpiTask = new QpiTask();
                    }
                    // Tags before the first <task> are skipped because no task exists yet.
                    if (qpiTask != null) {
                        if (xmlParser.getName().equals("inspector")) {
                            qpiTask.setInspector(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("qpiId")) {
                            qpiTask.setQpiId(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("submitTime")) {
                            qpiTask.setSubmitTime(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("domain")) {
                            qpiTask.setDomain(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("category")) {
                            qpiTask.setCategory(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("startTime")) {
                            qpiTask.setStartTime(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("endTime")) {
                            qpiTask.setEndTime(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("project")) {
                            qpiTask.setProject(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("projectId")) {
                            qpiTask.setProjectId(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("status")) {
                            qpiTask.setStatus(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("taskId")) {
                            qpiTask.setTaskId(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("type")) {
                            qpiTask.setType(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("score")) {
                            qpiTask.setScore(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("version")) {
                            qpiTask.setVersion(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("frequency")) {
                            qpiTask.setFrequece(xmlParser.nextText());
                        }else if (xmlParser.getName().equals("initFlag")) {
                            qpiTask.setInitFlag(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("userAccount")) {
                            // userAccount fills originaluserAccount, and checkerAccount and
                            // inspectorAccount fill their own setters.
                            qpiTask.setOriginaluserAccount(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("checkerAccount")) {
                            qpiTask.setCheckerAccount(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("checkerName")) {
                            qpiTask.setCheckerName(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("inspectorAccount")) {
                            qpiTask.setInspectorAccount(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("minVersion")) {
                            // minVersion and maxVersion fill firstVersion and lastVersion, as in
                            // the QPI list.
                            qpiTask.setFirstVersion(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("maxVersion")) {
                            qpiTask.setLastVersion(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("size")) {
                            qpiTask.setSize(xmlParser.nextText());
                        } else if ("ruleId".equals(xmlParser.getName())) {
                            qpiTask.setRuleId(xmlParser.nextText());
                        } else if ("evalScore".equals(xmlParser.getName())) {
                            qpiTask.setEvalScore(xmlParser.nextText());
                        } else if ("flowPath".equals(xmlParser.getName())) {
                            // flowPath fills followUpAccounts, and maintainTaskId fills
                            // maintainId.
                            qpiTask.setFollowUpAccounts(xmlParser.nextText());
                        } else if ("maintainTaskId".equals(xmlParser.getName())) {
                            qpiTask.setMaintainId(xmlParser.nextText());
                        } else if ("isClosed".equals(xmlParser.getName())) {
                            //任务是否关闭
                            qpiTask.setCloseStatus(xmlParser.nextText());
                        }else if ("endFlag".equals(xmlParser.getName())) {
                            // endFlag is stored as the timeout status.
                            qpiTask.setTimeoutStatus(xmlParser.nextText());

                        }else if ("taskDevicePatrAddrIds".equals(xmlParser.getName())) {
                            // 部件巡检部件地址id
                            qpiTask.setTaskDevicePartAddress(xmlParser.nextText());
                        }else if("spaceCoverRate".equals(xmlParser.getName())){
                            double spaceCoverRate;

                            String spaceCoverRateStr= xmlParser.nextText();
                            try {
                                spaceCoverRate = Double.parseDouble(spaceCoverRateStr);
                                // As for QpiInfo, "85" becomes 0.85.
                                spaceCoverRate /=100;
                            }catch (Exception e){
                                e.printStackTrace();
                                spaceCoverRate = 0;
                            }
                            qpiTask.setSpaceCoverRate(spaceCoverRate);
                            //巡检间隔
                        }else if("interval".equals(xmlParser.getName())){
                            qpiTask.setInterval(xmlParser.nextText());
                        }else if("taskPatrolDeadline".equals(xmlParser.getName())){
                            //任务巡检截止日期
                            qpiTask.setTaskPatrolDeadline(xmlParser.nextText());
                        }else if("hasMustRecord".equals(xmlParser.getName())){
                            //当前巡检项是否必须记录
                            qpiTask.setIsCheckPointMustRecord(xmlParser.nextText());

                        }else if("jobId".equals(xmlParser.getName()) || "positionId".equals(xmlParser.getName())){
                            // Either jobId or positionId fills positionId. When both appear in one
                            // task, the one later in the document wins.
                            qpiTask.setPositionId(xmlParser.nextText());
                        }else if ("isProblem".equals(xmlParser.getName())) {
                            //任务是否是问题整改任务
                            qpiTask.setIsProblem(xmlParser.nextText());
                        }else if ("deadLine".equals(xmlParser.getName())) {
                            //任务截止时间
                            qpiTask.setTaskDetailDeadLine(xmlParser.nextText());
                        }else if ("maintainTaskState".equals(xmlParser.getName())) {
                            // 维修任务状态
                            qpiTask.setMaintainStatus(xmlParser.nextText());
                        }else if ("problemMoudle".equals(xmlParser.getName())) {
                            //问题整改标记
                            qpiTask.setMoudle(xmlParser.nextText());
                        } else if ("arrivalDate".equals(xmlParser.getName())) {
                            //到达时间，如果没有取当前时间。
                            String arrivalTime = xmlParser.nextText();
                            // When the arrivalDate text is null or empty by PublicFunctions'
                            // check, the current time is stored instead. A task with no
                            // arrivalDate tag never reaches this branch and keeps its unset value.
                            if(PublicFunctions.isStringNullOrEmpty(arrivalTime)){
                                arrivalTime = PublicFunctions.getCurrentTime();
                            }
                            qpiTask.setArriveTime(arrivalTime);
                        }else if ("readingDate".equals(xmlParser.getName())) {
                            //阅读时间
                            qpiTask.setReadTime(xmlParser.nextText());
                        }else if ("warningPerson".equals(xmlParser.getName())) {
                            qpiTask.setWarningPerson(xmlParser.nextText());
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    nodeName = xmlParser.getName();
                    if (nodeName.equals("task")) {
                        // A task is appended only on </task>, after all its field tags have been
                        // read.
                        qpiTaskList.add(qpiTask);
                    }
                    break;
                default:
                    break;
            }
            eventType = xmlParser.next();
        }
        // Returns the list created at START_DOCUMENT, in document order.
        return qpiTaskList;
    }
    /**
     * Builds one QpiTaskDetail per <taskDetail> element. Matching is exact and case-sensitive, and
     * unknown tags are skipped.
     */
    public List<QpiTaskDetail> getQpiTaskDetailList(InputStream inputStream) throws IOException, XmlPullParserException {
        List<QpiTaskDetail> qpiTaskDetailList = null;
        QpiTaskDetail qpiTaskDetail = null;
        XmlPullParser xmlParser = getXmlPullParser(inputStream);
        int eventType = xmlParser.getEventType();
        //开始循环产生一个的事件，直到文件末尾结束
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String nodeName;
            switch (eventType) {
                //判断事件是否为开始文档，若是，则初始化集合
                case XmlPullParser.START_DOCUMENT:
                    // Created on START_DOCUMENT, so a document without <taskDetail> returns an
                    // empty list.
                    qpiTaskDetailList = new ArrayList<QpiTaskDetail>();
                    break;
                //判断事件是否为开始标签，若是，获取标签名，判断是否为<taskDetail>
                case XmlPullParser.START_TAG:
                    nodeName = xmlParser.getName();
                    // Here the record tag starts the else-if chain, so <taskDetail> itself is
                    // never tested as a field name.
                    if (nodeName.equals("taskDetail")) {
                        qpiTaskDetail = new QpiTaskDetail();
                    }
                    //判断标签是否为<taskId>，是再通过 nextText() 方法获取该标签的值。
                    else if (nodeName.equals("taskId")) {
                        // taskId is stored as the server task id, and detailId below as the server
                        // detail id.
                        qpiTaskDetail.setServerTaskId(xmlParser.nextText());
                    }
                    else if (nodeName.equals("submitTime")) {
                        qpiTaskDetail.setSubmitTime(xmlParser.nextText());
                    }
                    //判断标签是否为<checkerAccount>，是再通过 nextText() 方法获取该标签的值。
                    else if (nodeName.equals("checkerAccount")) {
                        qpiTaskDetail.setCheckerAccount(xmlParser.nextText());
                    }
                    else if (nodeName.equals("checkerName")) {
                        qpiTaskDetail.setCheckerName(xmlParser.nextText());
                    }
                    else if (nodeName.equals("record")) {
                        qpiTaskDetail.setRecord(xmlParser.nextText());
                    }
                    else if (nodeName.equals("attachments")) {
                        qpiTaskDetail.setAttachments(xmlParser.nextText());
                    }
                    else if (nodeName.equals("conclusion")) {
                        qpiTaskDetail.setConclusion(xmlParser.nextText());
                    }
                    else if (nodeName.equals("opinion")) {
                        qpiTaskDetail.setOpinion(xmlParser.nextText());
                    }
                    else if (nodeName.equals("toPunishScore")) {
                        qpiTaskDetail.setToPunishScore(xmlParser.nextText());
                    }
                    else if (nodeName.equals("reCheckerAccount")) {
                        qpiTaskDetail.setReCheckerAccount(xmlParser.nextText());
                    }
                    else if (nodeName.equals("reCheckerName")) {
                        // reCheckerName fills reCheckerAccountName.
                        qpiTaskDetail.setReCheckerAccountName(xmlParser.nextText());
                    }
                    else if (nodeName.equals("detailId")) {
                        //设置服务器id
                        qpiTaskDetail.setServerTaskDetailId(xmlParser.nextText());
                    }
                    else if (nodeName.equals("checkType")) {
                        qpiTaskDetail.setCheckType(xmlParser.nextText());
                    }
                    else if (nodeName.equals("toPunishUserName")) {
                        // toPunishUserName fills punishPerson.
                        qpiTaskDetail.setPunishPerson(xmlParser.nextText());
                    }else if ("deadline".equals(nodeName)) {
                        //截止时间
                        qpiTaskDetail.setDeadline(xmlParser.nextText());
                    }else if ("fileId".equals(nodeName)) {
                        qpiTaskDetail.setFileId(xmlParser.nextText());
                    }else if ("quesSortId".equals(nodeName)){
                        //问题类型id
                        qpiTaskDetail.setProblemTypeId(xmlParser.nextText());
                    }else if ("quesSortName".equals(nodeName)){
                        //问题类型名称
                        qpiTaskDetail.setProblemTypeName(xmlParser.nextText());
                    }else if ("isFirstRect".equals(nodeName)){
                        //是否是首次提交问题整改
                        qpiTaskDetail.setIsFirst(xmlParser.nextText());
                    }else if ("subTaskId".equals(nodeName)){
                        //子任务id
                        qpiTaskDetail.setSubTaskId(xmlParser.nextText());
                    }else if ("checkedUserIds".equals(nodeName)){
                        //复核用户id
                        qpiTaskDetail.setReviewedUserId(xmlParser.nextText());
                    }else if ("checkedUserNames".equals(nodeName)){
                        //复核用户名称
                        qpiTaskDetail.setReviewedUserName(xmlParser.nextText());
                    }else if ("scanTimeAddress".equals(nodeName)) {
                        // 保安识别卡记录
                        qpiTaskDetail.setScanTimeAddress(xmlParser.nextText());
                    }else if ("secuDisTime".equals(nodeName)) {
                        // 保安巡检截止日期
                        qpiTaskDetail.setPatrolDeadLine(xmlParser.nextText());
                    }else if ("maintainNo".equals(nodeName)){
                        //报修单号
                        qpiTaskDetail.setMaintainNum(xmlParser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    nodeName = xmlParser.getName();
                    if (nodeName.equals("taskDetail")) {
                        // A detail is appended on </taskDetail>, so each entry holds every field
                        // read since its opening tag.
                        qpiTaskDetailList.add(qpiTaskDetail);
                    }
                    break;
                default:
                    break;
            }
            eventType = xmlParser.next();
        }
        // Entries appear in the order their closing tags occur in the document.
        return qpiTaskDetailList;
    }
}
