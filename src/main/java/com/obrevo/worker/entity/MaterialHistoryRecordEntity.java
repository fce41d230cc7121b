/*
 * Holds a history of material records: an int code, a message and a list of records. Each record
 * names a master and role, a warehouse, a task and its type, a last-modified date and totals, and
 * lists the materials it used. Every value is kept as text, and nothing here computes one value
 * from another.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class MaterialHistoryRecordEntity implements Serializable {

    private int code;
    /**
     * One entry per record; null and empty are different states, and the getter returns the stored
     * list, not a copy.
     */
    private List<DataBean> data;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class DataBean implements Serializable {

        private List<DataBean.MaterialsBean> materials;
        private String number;
        private String masterName;
        private String masterRoleName;
        /**
         * A date kept as text, so sorting records by it is only right if every value shares one
         * pattern.
         */
        private String lastModifiedDate;
        private String wareHouseName;
        /**
         * Set on its own, not summed from materials. For materials of 2 at "3.50" and 1 at "5",
         * the sum is 12.00, yet this field holds only what was set, and the two can disagree.
         */
        private String totalAmount;
        /**
         * Like totalAmount, not counted from materials; materials.size() gives the number of lines
         * actually held.
         */
        private String totalCount;
        private String taskType;
        private String taskId;
        /**
         * Text, not a boolean, so test it with equals against the exact value the source sends;
         * Boolean.parseBoolean returns false for anything but "true".
         */
        private String isOther;

        public List<DataBean.MaterialsBean> getMaterials() {
            return materials;
        }

        public void setMaterials(List<DataBean.MaterialsBean> materials) {
            this.materials = materials;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getMasterName() {
            return masterName;
        }

        public void setMasterName(String masterName) {
            this.masterName = masterName;
        }

        public String getMasterRoleName() {
            return masterRoleName;
        }

        public void setMasterRoleName(String masterRoleName) {
            this.masterRoleName = masterRoleName;
        }

        public String getLastModifiedDate() {
            return lastModifiedDate;
        }

        public void setLastModifiedDate(String lastModifiedDate) {
            this.lastModifiedDate = lastModifiedDate;
        }

        public String getWareHouseName() {
            return wareHouseName;
        }

        public void setWareHouseName(String wareHouseName) {
            this.wareHouseName = wareHouseName;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(String totalAmount) {
            this.totalAmount = totalAmount;
        }

        public String getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(String totalCount) {
            this.totalCount = totalCount;
        }

        public String getTaskType() {
            return taskType;
        }

        public void setTaskType(String taskType) {
            this.taskType = taskType;
        }

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public String getIsOther() {
            return isOther;
        }

        public void setIsOther(String isOther) {
            this.isOther = isOther;
        }

        /**
         * One material line. Price and quantity are text, so a line total needs parsing, e.g. new
         * BigDecimal("3.50").multiply(new BigDecimal("2")) gives 7.00.
         */
        public static class MaterialsBean implements Serializable {

            private String materialName;
            private String price;
            private String quantity;

            public String getMaterialName() {
                return materialName;
            }

            public void setMaterialName(String materialName) {
                this.materialName = materialName;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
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
