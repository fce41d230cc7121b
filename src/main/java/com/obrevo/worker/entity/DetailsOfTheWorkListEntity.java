/*
 * Models a nested record with a top-level integer code and message plus one DataBean. The DataBean
 * carries a single work item's text, numeric and list fields, a list of FlowsBean step entries
 * and, under each step, a list of MaterialsBean entries. Data goes down this chain only through
 * the setters, and callers read it back through the matching getters; no method computes or checks
 * anything. Every class in the chain implements Serializable, because Java serialization needs
 * this of each object it reaches through a field, so the whole tree can be written as one unit.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class DetailsOfTheWorkListEntity implements Serializable {

    /**
     * Null until setData is called; callers must check it before reading any DataBean field.
     */
    private DataBean data;
    /**
     * Primitive, so an unset code reads 0, which cannot be told apart from an explicit 0.
     */
    private int code;
    private String message;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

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

    /**
     * Static nested, so it can be built without an outer instance. It must stay Serializable
     * because the outer data field refers to it, and Java serialization fails with
     * NotSerializableException on any non-serializable object it reaches.
     */
    public static class DataBean implements Serializable {

        private String creatorName;
        private String creatorRoleName;
        private String creatorPhone;
        /**
         * creatorPhone and masterPhone are plain Strings; no phone format is checked.
         */
        private String masterPhone;
        /**
         * dealState, source, property and the timeout ints default to 0 when never set; the
         * meaning of each number is not decided here.
         */
        private int dealState;
        private int source;
        /**
         * Kept as a String, so arithmetic needs parsing by the caller; a value of "12", for
         * example, must be converted before it is added to a number.
         */
        private String standardIntegral;
        private String taskTypeName;
        private String pointName;
        private String pointObjNames;
        private String taskTypeId;
        private String pointId;
        /**
         * A list of ids held apart from pointObjNames, which is a single String; nothing here
         * keeps the two in step or in the same order.
         */
        private List<String> pointObjIds;
        private String remark;
        /**
         * The only id here stored as an int; pointId, taskTypeId, equipId and pointAutoId are
         * Strings.
         */
        private int id;
        private String pointAutoId;
        private String equipName;
        private String equipId;
        private String typeCode;
        private String tag;
        private int property;
        /**
         * createDate is a plain String with no format enforced; ordering items by it needs parsing
         * first.
         */
        private String createDate;
        private String city;
        private String communityName;
        /**
         * Each element is a String; nothing here checks that it is non-null or well formed.
         */
        private List<String> images;
        /**
         * Null unless set, and a present list may still be empty, so readers should handle both
         * cases.
         */
        private List<DataBean.FlowsBean> flows;
        /**
         * Three separate int timeouts, each 0 when absent; timeoutPeriod below is a String, and
         * nothing here derives one from the other.
         */
        private int orderTimeout;
        private int dealTimeout;
        private int auditTimeout;
        /**
         * complete is an int, not a boolean, so any integer passed to setComplete is kept.
         */
        private int complete;
        /**
         * currentTime is text like the other times, so subtracting ordersTime from currentTime
         * needs both parsed to a time type first.
         */
        private String currentTime;
        private String ordersTime;
        private String finishDate;
        private String timeoutPeriod;
        /**
         * headImg and masterName are null until set; nothing here supplies a default.
         */
        private String headImg;
        private String masterName;

        public String getCreatorName() {
            return creatorName;
        }

        public void setCreatorName(String creatorName) {
            this.creatorName = creatorName;
        }

        public String getCreatorRoleName() {
            return creatorRoleName;
        }

        public void setCreatorRoleName(String creatorRoleName) {
            this.creatorRoleName = creatorRoleName;
        }

        public String getCreatorPhone() {
            return creatorPhone;
        }

        public void setCreatorPhone(String creatorPhone) {
            this.creatorPhone = creatorPhone;
        }

        public String getMasterPhone() {
            return masterPhone;
        }

        public void setMasterPhone(String masterPhone) {
            this.masterPhone = masterPhone;
        }

        public int getDealState() {
            return dealState;
        }

        public void setDealState(int dealState) {
            this.dealState = dealState;
        }

        public int getSource() {
            return source;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public String getStandardIntegral() {
            return standardIntegral;
        }

        public void setStandardIntegral(String standardIntegral) {
            this.standardIntegral = standardIntegral;
        }

        public String getTaskTypeName() {
            return taskTypeName;
        }

        public void setTaskTypeName(String taskTypeName) {
            this.taskTypeName = taskTypeName;
        }

        public String getPointName() {
            return pointName;
        }

        public void setPointName(String pointName) {
            this.pointName = pointName;
        }

        public String getPointObjNames() {
            return pointObjNames;
        }

        public void setPointObjNames(String pointObjNames) {
            this.pointObjNames = pointObjNames;
        }

        public String getTaskTypeId() {
            return taskTypeId;
        }

        public void setTaskTypeId(String taskTypeId) {
            this.taskTypeId = taskTypeId;
        }

        public String getPointId() {
            return pointId;
        }

        public void setPointId(String pointId) {
            this.pointId = pointId;
        }

        public List<String> getPointObjIds() {
            return pointObjIds;
        }

        public void setPointObjIds(List<String> pointObjIds) {
            this.pointObjIds = pointObjIds;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPointAutoId() {
            return pointAutoId;
        }

        public void setPointAutoId(String pointAutoId) {
            this.pointAutoId = pointAutoId;
        }

        public String getEquipName() {
            return equipName;
        }

        public void setEquipName(String equipName) {
            this.equipName = equipName;
        }

        public String getEquipId() {
            return equipId;
        }

        public void setEquipId(String equipId) {
            this.equipId = equipId;
        }

        public String getTypeCode() {
            return typeCode;
        }

        public void setTypeCode(String typeCode) {
            this.typeCode = typeCode;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public int getProperty() {
            return property;
        }

        public void setProperty(int property) {
            this.property = property;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCommunityName() {
            return communityName;
        }

        public void setCommunityName(String communityName) {
            this.communityName = communityName;
        }

        public List<String> getImages() {
            return images;
        }

        /**
         * Stores the given list itself without copying, so the caller and this object share one
         * list.
         */
        public void setImages(List<String> images) {
            this.images = images;
        }

        /**
         * Returns the stored list reference, so adding or removing entries through it changes this
         * DataBean's flows.
         */
        public List<DataBean.FlowsBean> getFlows() {
            return flows;
        }

        public void setFlows(List<DataBean.FlowsBean> flows) {
            this.flows = flows;
        }

        public int getOrderTimeout() {
            return orderTimeout;
        }

        public void setOrderTimeout(int orderTimeout) {
            this.orderTimeout = orderTimeout;
        }

        public int getDealTimeout() {
            return dealTimeout;
        }

        public void setDealTimeout(int dealTimeout) {
            this.dealTimeout = dealTimeout;
        }

        public int getAuditTimeout() {
            return auditTimeout;
        }

        public void setAuditTimeout(int auditTimeout) {
            this.auditTimeout = auditTimeout;
        }

        public int getComplete() {
            return complete;
        }

        public void setComplete(int complete) {
            this.complete = complete;
        }

        public String getCurrentTime() {
            return currentTime;
        }

        public void setCurrentTime(String currentTime) {
            this.currentTime = currentTime;
        }

        public String getOrdersTime() {
            return ordersTime;
        }

        public void setOrdersTime(String ordersTime) {
            this.ordersTime = ordersTime;
        }

        public String getFinishDate() {
            return finishDate;
        }

        public void setFinishDate(String finishDate) {
            this.finishDate = finishDate;
        }

        public String getTimeoutPeriod() {
            return timeoutPeriod;
        }

        public void setTimeoutPeriod(String timeoutPeriod) {
            this.timeoutPeriod = timeoutPeriod;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getMasterName() {
            return masterName;
        }

        public void setMasterName(String masterName) {
            this.masterName = masterName;
        }

        /**
         * One step of the item's history; it is static nested and Serializable for the same reason
         * as DataBean, since flows holds these.
         */
        public static class FlowsBean implements Serializable {

            private String createDate;
            /**
             * flowTypeName is text; the step kind is not kept as a number here.
             */
            private String flowTypeName;
            /**
             * A step's own images, separate from the DataBean images list; the two are never
             * merged here.
             */
            private List<String> images;
            private String operatorPhone;
            /**
             * operateDetail and operatorPhone are stored as given, without trimming or checks.
             */
            private String operateDetail;
            /**
             * Materials recorded for this step; null or empty when the step lists none.
             */
            private List<DataBean.FlowsBean.MaterialsBean> materials;

            public String getCreateDate() {
                return createDate;
            }

            public void setCreateDate(String createDate) {
                this.createDate = createDate;
            }

            public String getFlowTypeName() {
                return flowTypeName;
            }

            public void setFlowTypeName(String flowTypeName) {
                this.flowTypeName = flowTypeName;
            }

            public List<String> getImages() {
                return images;
            }

            public void setImages(List<String> images) {
                this.images = images;
            }

            public String getOperatorPhone() {
                return operatorPhone;
            }

            public void setOperatorPhone(String operatorPhone) {
                this.operatorPhone = operatorPhone;
            }

            public String getOperateDetail() {
                return operateDetail;
            }

            public void setOperateDetail(String operateDetail) {
                this.operateDetail = operateDetail;
            }

            /**
             * Returns the stored list itself, so a caller that adds materials through it changes
             * this step.
             */
            public List<DataBean.FlowsBean.MaterialsBean> getMaterials() {
                return materials;
            }

            public void setMaterials(List<DataBean.FlowsBean.MaterialsBean> materials) {
                this.materials = materials;
            }

            /**
             * One material line; both of its fields are Strings.
             */
            public static class MaterialsBean implements Serializable {

                private String materialName;
                /**
                 * Quantity is text, so a value such as "2" must be parsed before it is summed
                 * across materials; nothing here parses it.
                 */
                private String quantity;

                public String getMaterialName() {
                    return materialName;
                }

                public void setMaterialName(String materialName) {
                    this.materialName = materialName;
                }

                public String getQuantity() {
                    return quantity;
                }

                public void setQuantity(String quantity) {
                    this.quantity = quantity;
                }
            }
        }
    }
}
