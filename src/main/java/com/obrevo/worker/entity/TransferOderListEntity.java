/*
 * Holds a numeric status code, a message, a loosely typed version value and a list of record
 * beans, each record carrying about fifty plain fields. Every value goes in through a setter and
 * comes out through a getter unchanged, with no checks, conversion or derived values, and no field
 * depends on another. An instance can be filled and read in any order. The lists are kept as the
 * very references passed in, so every holder of a list sees changes made to it.
 */
package com.obrevo.worker.entity;

import java.util.List;

public class TransferOderListEntity {

    /**
     * code is a primitive int, so an instance whose setter was never called reports 0, and a
     * reader cannot tell that apart from an explicit 0.
     */
    private int code;
    private String message;
    /**
     * version is typed Object, so it accepts any reference or null. Callers must test and cast
     * before use, and a wrong cast throws ClassCastException where it is read, not here.
     */
    private Object version;
    /**
     * data starts null, not empty, so looping over getData() on a fresh instance throws
     * NullPointerException unless the caller tests for null first.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getVersion() {
        return version;
    }

    public void setVersion(Object version) {
        this.version = version;
    }

    /**
     * Returns the stored list itself rather than a copy, so adding or removing elements through
     * the result changes what this instance holds.
     */
    public List<DataBean> getData() {
        return data;
    }

    /**
     * Keeps the caller's reference, so later edits to that list show through getData(). Passing
     * null puts the field back to its starting state.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Being a static nested type, a record can be built on its own with new
     * TransferOderListEntity.DataBean(), and it holds no link to any outer instance.
     */
    public static class DataBean {

        /**
         * id is an int, so it cannot hold values above 2147483647. Storing a long needs an
         * explicit cast, which silently wraps a larger value.
         */
        private int id;
        /**
         * Object-typed fields like this one accept any reference with no type check. They start
         * null and stay null until their setter is called.
         */
        private Object orderMasterId;
        /**
         * taskTypeId is a String while id is an int, so matching it against numeric ids needs
         * parsing. For example, Integer.parseInt("12") gives 12, while a non-numeric string throws
         * NumberFormatException.
         */
        private String taskTypeId;
        private Object secondTypeId;
        private Object communityId;
        private String ownerName;
        private String mobile;
        private Object houseId;
        private String houseInfo;
        private String number;
        private Object accountId;
        private Object userId;
        private Object visitCode;
        /**
         * The state, flag and count fields from here on are plain ints with no range checks. Any
         * int, negative ones included, is stored as given, and a field never set reads 0.
         */
        private int dealState;
        private int completeState;
        private int orderTimeout;
        private int visitTimeout;
        private Object masterId;
        private int score;
        private int impression;
        private Object serviceContent;
        private Object evaluationContent;
        /**
         * The accessors keep this spelling exactly as getIsEvalueted and setIsEvalueted, so
         * calling code must use that same spelling.
         */
        private int isEvalueted;
        private Object appointmentTime;
        private Object visitDate;
        private Object ordersTime;
        private Object submitDate;
        private String remark;
        private int source;
        private int satisfaction;
        private int tag;
        private Object callId;
        private int warranty;
        private int charge;
        private int rollbackWarning;
        private int dealWarning;
        private int applyClose;
        private int define;
        private int fee;
        private int property;
        private String tagName;
        private String taskTypeName;
        private Object secondTypeName;
        /**
         * createDate is a String while the other date and time fields are Object. No parsing
         * happens here, so the text comes back exactly as it was set.
         */
        private String createDate;
        private Object lastModifiedDate;
        private int rowState;
        private Object flows;
        /**
         * These three are wildcard lists. Elements read back as Object, and the compiler rejects
         * adding anything but null, so callers must cast what they read or build a typed list of
         * their own.
         */
        private List<?> images;
        private List<?> minImgs;
        private List<?> saveImages;

        /**
         * Each accessor pair below touches only its own field and has no side effect on any other
         * field of the record.
         */
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public Object getOrderMasterId() {
            return orderMasterId;
        }

        public void setOrderMasterId(Object orderMasterId) {
            this.orderMasterId = orderMasterId;
        }

        public String getTaskTypeId() {
            return taskTypeId;
        }

        public void setTaskTypeId(String taskTypeId) {
            this.taskTypeId = taskTypeId;
        }

        public Object getSecondTypeId() {
            return secondTypeId;
        }

        public void setSecondTypeId(Object secondTypeId) {
            this.secondTypeId = secondTypeId;
        }

        public Object getCommunityId() {
            return communityId;
        }

        public void setCommunityId(Object communityId) {
            this.communityId = communityId;
        }

        public String getOwnerName() {
            return ownerName;
        }

        public void setOwnerName(String ownerName) {
            this.ownerName = ownerName;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public Object getHouseId() {
            return houseId;
        }

        public void setHouseId(Object houseId) {
            this.houseId = houseId;
        }

        public String getHouseInfo() {
            return houseInfo;
        }

        public void setHouseInfo(String houseInfo) {
            this.houseInfo = houseInfo;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public Object getAccountId() {
            return accountId;
        }

        public void setAccountId(Object accountId) {
            this.accountId = accountId;
        }

        public Object getUserId() {
            return userId;
        }

        public void setUserId(Object userId) {
            this.userId = userId;
        }

        public Object getVisitCode() {
            return visitCode;
        }

        public void setVisitCode(Object visitCode) {
            this.visitCode = visitCode;
        }

        public int getDealState() {
            return dealState;
        }

        public void setDealState(int dealState) {
            this.dealState = dealState;
        }

        public int getCompleteState() {
            return completeState;
        }

        public void setCompleteState(int completeState) {
            this.completeState = completeState;
        }

        public int getOrderTimeout() {
            return orderTimeout;
        }

        public void setOrderTimeout(int orderTimeout) {
            this.orderTimeout = orderTimeout;
        }

        public int getVisitTimeout() {
            return visitTimeout;
        }

        public void setVisitTimeout(int visitTimeout) {
            this.visitTimeout = visitTimeout;
        }

        public Object getMasterId() {
            return masterId;
        }

        public void setMasterId(Object masterId) {
            this.masterId = masterId;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public int getImpression() {
            return impression;
        }

        public void setImpression(int impression) {
            this.impression = impression;
        }

        public Object getServiceContent() {
            return serviceContent;
        }

        public void setServiceContent(Object serviceContent) {
            this.serviceContent = serviceContent;
        }

        public Object getEvaluationContent() {
            return evaluationContent;
        }

        public void setEvaluationContent(Object evaluationContent) {
            this.evaluationContent = evaluationContent;
        }

        public int getIsEvalueted() {
            return isEvalueted;
        }

        public void setIsEvalueted(int isEvalueted) {
            this.isEvalueted = isEvalueted;
        }

        public Object getAppointmentTime() {
            return appointmentTime;
        }

        public void setAppointmentTime(Object appointmentTime) {
            this.appointmentTime = appointmentTime;
        }

        public Object getVisitDate() {
            return visitDate;
        }

        public void setVisitDate(Object visitDate) {
            this.visitDate = visitDate;
        }

        public Object getOrdersTime() {
            return ordersTime;
        }

        public void setOrdersTime(Object ordersTime) {
            this.ordersTime = ordersTime;
        }

        public Object getSubmitDate() {
            return submitDate;
        }

        public void setSubmitDate(Object submitDate) {
            this.submitDate = submitDate;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getSource() {
            return source;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public int getSatisfaction() {
            return satisfaction;
        }

        public void setSatisfaction(int satisfaction) {
            this.satisfaction = satisfaction;
        }

        public int getTag() {
            return tag;
        }

        public void setTag(int tag) {
            this.tag = tag;
        }

        public Object getCallId() {
            return callId;
        }

        public void setCallId(Object callId) {
            this.callId = callId;
        }

        public int getWarranty() {
            return warranty;
        }

        public void setWarranty(int warranty) {
            this.warranty = warranty;
        }

        public int getCharge() {
            return charge;
        }

        public void setCharge(int charge) {
            this.charge = charge;
        }

        public int getRollbackWarning() {
            return rollbackWarning;
        }

        public void setRollbackWarning(int rollbackWarning) {
            this.rollbackWarning = rollbackWarning;
        }

        public int getDealWarning() {
            return dealWarning;
        }

        public void setDealWarning(int dealWarning) {
            this.dealWarning = dealWarning;
        }

        public int getApplyClose() {
            return applyClose;
        }

        public void setApplyClose(int applyClose) {
            this.applyClose = applyClose;
        }

        public int getDefine() {
            return define;
        }

        public void setDefine(int define) {
            this.define = define;
        }

        public int getFee() {
            return fee;
        }

        public void setFee(int fee) {
            this.fee = fee;
        }

        public int getProperty() {
            return property;
        }

        public void setProperty(int property) {
            this.property = property;
        }

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        public String getTaskTypeName() {
            return taskTypeName;
        }

        public void setTaskTypeName(String taskTypeName) {
            this.taskTypeName = taskTypeName;
        }

        public Object getSecondTypeName() {
            return secondTypeName;
        }

        public void setSecondTypeName(Object secondTypeName) {
            this.secondTypeName = secondTypeName;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public Object getLastModifiedDate() {
            return lastModifiedDate;
        }

        public void setLastModifiedDate(Object lastModifiedDate) {
            this.lastModifiedDate = lastModifiedDate;
        }

        public int getRowState() {
            return rowState;
        }

        public void setRowState(int rowState) {
            this.rowState = rowState;
        }

        public Object getFlows() {
            return flows;
        }

        public void setFlows(Object flows) {
            this.flows = flows;
        }

        /**
         * Hands back the stored list reference, which is null until setImages is called. The same
         * holds for the other two image lists below.
         */
        public List<?> getImages() {
            return images;
        }

        public void setImages(List<?> images) {
            this.images = images;
        }

        public List<?> getMinImgs() {
            return minImgs;
        }

        public void setMinImgs(List<?> minImgs) {
            this.minImgs = minImgs;
        }

        public List<?> getSaveImages() {
            return saveImages;
        }

        public void setSaveImages(List<?> saveImages) {
            this.saveImages = saveImages;
        }
    }
}
