/*
 * Holds an int status code and a DataBean describing one order in depth: house and owner text, int
 * state and timeout fields, type id/name pairs, a list of image strings and a list of FlowsBean
 * steps, each step with its own images and a list of MaterialsBean name/quantity pairs. The tree
 * nests three levels, DataBean to FlowsBean to MaterialsBean, and every class is Serializable so
 * the whole tree can go through Java serialization, provided the list objects put into it are
 * serializable too. Accessors only store and return references; no field is checked or derived.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class OwnerOrderDetailsEntity implements Serializable {

    private DataBean data;
    private int code;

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

    public static class DataBean implements Serializable {

        private String houseInfo;
        private int dealState;
        /**
         * operateTimeout and orderTimeout are ints, so a never-set timeout reads 0; this class
         * attaches no unit to them.
         */
        private int operateTimeout;
        /**
         * An int rather than a boolean: callers decide which values count as set, and a missing
         * value reads 0.
         */
        private int isFollow;
        private String createDate;
        private String ownerName;
        private String mobile;
        private String remark;
        /**
         * Null until setImages runs; the getter returns the stored list itself, so callers must
         * check for null before iterating, and any change they make to it is seen by this bean.
         */
        private List<String> images;
        /**
         * The list keeps the order it was given; nothing here sorts its FlowsBean entries by their
         * createDate strings.
         */
        private List<DataBean.FlowsBean> flows;
        private int property;
        private int orderTimeout;
        private String tagName;
        /**
         * appointmentTime is text stored as given, with no format enforced.
         */
        private String appointmentTime;
        private int warranty;
        private String equipName;
        /**
         * standardIntegral is kept as text, so arithmetic on it needs parsing first, and a numeric
         * parse such as Integer.parseInt throws NumberFormatException on null or non-numeric text.
         */
        private String standardIntegral;
        /**
         * The id is text here, while the list beans in this package hold their ids as int, so
         * comparing across them needs a conversion such as String.valueOf.
         */
        private String id;
        /**
         * Type names and ids are separate fields, set independently, so nothing keeps a name in
         * step with its id.
         */
        private String taskTypeName;
        private int taskTypeId;
        private String secondTypeName;
        private int secondTypeId;
        private int tag;

        public String getHouseInfo() {
            return houseInfo;
        }

        public void setHouseInfo(String houseInfo) {
            this.houseInfo = houseInfo;
        }

        public int getDealState() {
            return dealState;
        }

        public void setDealState(int dealState) {
            this.dealState = dealState;
        }

        public int getOperateTimeout() {
            return operateTimeout;
        }

        public void setOperateTimeout(int operateTimeout) {
            this.operateTimeout = operateTimeout;
        }

        public int getIsFollow() {
            return isFollow;
        }

        public void setIsFollow(int isFollow) {
            this.isFollow = isFollow;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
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

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public List<String> getImages() {
            return images;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }

        public List<DataBean.FlowsBean> getFlows() {
            return flows;
        }

        public void setFlows(List<DataBean.FlowsBean> flows) {
            this.flows = flows;
        }

        public int getProperty() {
            return property;
        }

        public void setProperty(int property) {
            this.property = property;
        }

        public int getOrderTimeout() {
            return orderTimeout;
        }

        public void setOrderTimeout(int orderTimeout) {
            this.orderTimeout = orderTimeout;
        }

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        public String getAppointmentTime() {
            return appointmentTime;
        }

        public void setAppointmentTime(String appointmentTime) {
            this.appointmentTime = appointmentTime;
        }

        public int getWarranty() {
            return warranty;
        }

        public void setWarranty(int warranty) {
            this.warranty = warranty;
        }

        public String getEquipName() {
            return equipName;
        }

        public void setEquipName(String equipName) {
            this.equipName = equipName;
        }

        public String getStandardIntegral() {
            return standardIntegral;
        }

        public void setStandardIntegral(String standardIntegral) {
            this.standardIntegral = standardIntegral;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTaskTypeName() {
            return taskTypeName;
        }

        public void setTaskTypeName(String taskTypeName) {
            this.taskTypeName = taskTypeName;
        }

        public int getTaskTypeId() {
            return taskTypeId;
        }

        public void setTaskTypeId(int taskTypeId) {
            this.taskTypeId = taskTypeId;
        }

        public String getSecondTypeName() {
            return secondTypeName;
        }

        public void setSecondTypeName(String secondTypeName) {
            this.secondTypeName = secondTypeName;
        }

        public int getSecondTypeId() {
            return secondTypeId;
        }

        public void setSecondTypeId(int secondTypeId) {
            this.secondTypeId = secondTypeId;
        }

        public int getTag() {
            return tag;
        }

        public void setTag(int tag) {
            this.tag = tag;
        }

        /**
         * One step of the order: a date string, a type name, the operator's phone, a detail text,
         * and its own images and materials lists, each null until set.
         */
        public static class FlowsBean implements Serializable {

            private String createDate;
            private String flowTypeName;
            private List<String> images;
            private String operatorPhone;
            private String operateDetail;
            /**
             * Each MaterialsBean pairs a name with a quantity; the list is returned by reference
             * and may be null.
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

            public List<DataBean.FlowsBean.MaterialsBean> getMaterials() {
                return materials;
            }

            public void setMaterials(List<DataBean.FlowsBean.MaterialsBean> materials) {
                this.materials = materials;
            }

            public static class MaterialsBean implements Serializable {

                private String materialName;
                /**
                 * quantity is text, so totalling materials means parsing each value, and a null or
                 * non-numeric quantity makes Integer.parseInt throw NumberFormatException.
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
