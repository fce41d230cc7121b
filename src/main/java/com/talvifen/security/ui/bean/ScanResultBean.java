/*
 * Holds a scan result: a result code and description plus one nested task record. The task record
 * in turn holds a list of device records and one standard record. All classes here only store and
 * return values through getter and setter pairs, with no validation, copying or conversion. Unset
 * reference fields stay null and unset int fields stay 0, so readers must handle both. Getters
 * return the held object itself, so changes made through a returned list or nested bean change
 * this bean.
 */
package com.talvifen.security.ui.bean;

import java.util.List;

/**
 * Top-level holder; its three fields are independent and may be set in any order or left unset.
 */
public class ScanResultBean {
    /**
     * An int, so it reads 0 until set, and an unset code cannot be told apart from an explicit 0.
     */
    private int resultCode;
    /**
     * The single nested task record, null until setTaskInfo is called; callers must check it
     * before reading its fields.
     */
    private TaskInfoBean taskInfo;
    /**
     * Free text kept beside the code; nothing ties the two together or checks that they agree.
     */
    private String resultDesc;
    /**
     * Returns 0 if no code was ever set.
     */
    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * May return null; the returned object is the stored one, so setting fields on it changes this
     * result.
     */
    public TaskInfoBean getTaskInfo() {
        return taskInfo;
    }

    /**
     * Stores the reference as given; null is accepted and clears the task.
     */
    public void setTaskInfo(TaskInfoBean taskInfo) {
        this.taskInfo = taskInfo;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }
    /**
     * A static nested class, so instances can be created without any ScanResultBean, and the same
     * task object can be attached to more than one result.
     */
    public static class TaskInfoBean {
        private String ruleId;
        /**
         * Typed Object, so it accepts any value; callers must check or cast its type before use.
         */
        private Object extendedCol;
        private String handleTime;
        private String ruleName;
        private String locationId;
        private String projectId;
        /**
         * Spelled as it stands in the field, getter and setter alike; renaming only one of them
         * breaks the pair.
         */
        private String devcieRuleId;
        private String submitDate;
        /**
         * A single String kept beside the deviceInfo list; nothing here keeps the two consistent.
         */
        private String deviceIds;
        private String locationName;
        private String checkContent;
        /**
         * List of device records, null until set; it is never copied on set or get.
         */
        private List<DeviceInfoBean> deviceInfo;
        private String dmsRuleId;
        /**
         * Version values are Strings, so comparing them as numbers needs parsing by the caller; as
         * text, "10" sorts before "9".
         */
        private String minVersion;
        private String ownerId;
        private String sampleRate;
        private String version;
        private String projectName;
        private String patrolSysId;
        private String finalTime;
        private String taskType;
        private String taskCategory;
        /**
         * Held as text with no format or emptiness check.
         */
        private String taskId;
        private String taskState;
        private String standardSampleRate;
        private String maxVersion;
        private String fullEndDate;
        private String sourId;
        private String intervalType;
        /**
         * Start, end and final times are plain Strings; nothing here parses them or checks their
         * order.
         */
        private String endTime;
        /**
         * The same name also exists in StandardInfoBean; the two are separate fields, and nothing
         * keeps them equal.
         */
        private String standardLeveId;
        private String startTime;
        /**
         * An int here but a String in DeviceInfoBean, so moving a value between them needs
         * conversion; it reads 0 when unset.
         */
        private int deviceId;
        private String userId;
        private String intervalNum;
        private String fullStartDate;
        private String taskSource;
        private String detail;
        private String pointIntervalTime;
        private String rank;
        private String dmsRuleName;
        private String currId;
        private String ruleInfo;
        /**
         * An int defaulting to 0; StandardInfoBean has its own separate size field.
         */
        private int size;
        private String cycle;
        private String helpUserFlag;
        /**
         * A single standard record, unlike the device list; null until set.
         */
        private StandardInfoBean standardInfo;
        /**
         * Separate from StandardInfoBean's standardName, so setting one does not update the other.
         */
        private String standardName;

        public String getDeviceIds() {
            return deviceIds;
        }

        public void setDeviceIds(String deviceIds) {
            this.deviceIds = deviceIds;
        }

        /**
         * May return null when no standard record was set.
         */
        public StandardInfoBean getStandardInfo() {
            return standardInfo;
        }

        public void setStandardInfo(StandardInfoBean standardInfo) {
            this.standardInfo = standardInfo;
        }

        public String getCheckContent() {
            return checkContent;
        }

        public void setCheckContent(String checkContent) {
            this.checkContent = checkContent;
        }

        public String getSubmitDate() {
            return submitDate;
        }

        public void setSubmitDate(String submitDate) {
            this.submitDate = submitDate;
        }

        public String getOwnerId() {
            return ownerId;
        }

        public void setOwnerId(String ownerId) {
            this.ownerId = ownerId;
        }

        public String getTaskSource() {
            return taskSource;
        }

        public void setTaskSource(String taskSource) {
            this.taskSource = taskSource;
        }

        /**
         * Returns 0 when never set, which can look like a real id.
         */
        public int getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(int deviceId) {
            this.deviceId = deviceId;
        }

        public String getCycle() {
            return cycle;
        }

        public void setCycle(String cycle) {
            this.cycle = cycle;
        }

        public String getPatrolSysId() {
            return patrolSysId;
        }

        public void setPatrolSysId(String patrolSysId) {
            this.patrolSysId = patrolSysId;
        }

        public String getDevcieRuleId() {
            return devcieRuleId;
        }

        public void setDevcieRuleId(String devcieRuleId) {
            this.devcieRuleId = devcieRuleId;
        }

        public String getPointIntervalTime() {
            return pointIntervalTime;
        }

        public void setPointIntervalTime(String pointIntervalTime) {
            this.pointIntervalTime = pointIntervalTime;
        }

        public String getTaskType() {
            return taskType;
        }

        public void setTaskType(String taskType) {
            this.taskType = taskType;
        }

        public String getTaskState() {
            return taskState;
        }

        public void setTaskState(String taskState) {
            this.taskState = taskState;
        }

        public String getLocationId() {
            return locationId;
        }

        public void setLocationId(String locationId) {
            this.locationId = locationId;
        }

        /**
         * Returns the raw stored Object with no conversion.
         */
        public Object getExtendedCol() {
            return extendedCol;
        }

        /**
         * Accepts a value of any type, including null.
         */
        public void setExtendedCol(Object extendedCol) {
            this.extendedCol = extendedCol;
        }

        public String getRuleName() {
            return ruleName;
        }

        public void setRuleName(String ruleName) {
            this.ruleName = ruleName;
        }

        public String getRank() {
            return rank;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getStandardLeveId() {
            return standardLeveId;
        }

        public void setStandardLeveId(String standardLeveId) {
            this.standardLeveId = standardLeveId;
        }

        public String getDmsRuleName() {
            return dmsRuleName;
        }

        public void setDmsRuleName(String dmsRuleName) {
            this.dmsRuleName = dmsRuleName;
        }

        public String getIntervalNum() {
            return intervalNum;
        }

        public void setIntervalNum(String intervalNum) {
            this.intervalNum = intervalNum;
        }

        public String getStandardName() {
            return standardName;
        }

        public void setStandardName(String standardName) {
            this.standardName = standardName;
        }

        public String getHandleTime() {
            return handleTime;
        }

        public void setHandleTime(String handleTime) {
            this.handleTime = handleTime;
        }

        public String getMinVersion() {
            return minVersion;
        }

        public void setMinVersion(String minVersion) {
            this.minVersion = minVersion;
        }

        public String getLocationName() {
            return locationName;
        }

        public void setLocationName(String locationName) {
            this.locationName = locationName;
        }

        public String getFullEndDate() {
            return fullEndDate;
        }

        public void setFullEndDate(String fullEndDate) {
            this.fullEndDate = fullEndDate;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getSampleRate() {
            return sampleRate;
        }

        public void setSampleRate(String sampleRate) {
            this.sampleRate = sampleRate;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getIntervalType() {
            return intervalType;
        }

        public void setIntervalType(String intervalType) {
            this.intervalType = intervalType;
        }

        /**
         * Returns 0 when never set.
         */
        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public String getMaxVersion() {
            return maxVersion;
        }

        public void setMaxVersion(String maxVersion) {
            this.maxVersion = maxVersion;
        }

        public String getDmsRuleId() {
            return dmsRuleId;
        }

        public void setDmsRuleId(String dmsRuleId) {
            this.dmsRuleId = dmsRuleId;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getHelpUserFlag() {
            return helpUserFlag;
        }

        public void setHelpUserFlag(String helpUserFlag) {
            this.helpUserFlag = helpUserFlag;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getProjectName() {
            return projectName;
        }

        public void setProjectName(String projectName) {
            this.projectName = projectName;
        }

        public String getProjectId() {
            return projectId;
        }

        public void setProjectId(String projectId) {
            this.projectId = projectId;
        }

        public String getFullStartDate() {
            return fullStartDate;
        }

        public void setFullStartDate(String fullStartDate) {
            this.fullStartDate = fullStartDate;
        }

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public String getTaskCategory() {
            return taskCategory;
        }

        public void setTaskCategory(String taskCategory) {
            this.taskCategory = taskCategory;
        }

        public String getRuleId() {
            return ruleId;
        }

        public void setRuleId(String ruleId) {
            this.ruleId = ruleId;
        }

        public String getRuleInfo() {
            return ruleInfo;
        }

        public void setRuleInfo(String ruleInfo) {
            this.ruleInfo = ruleInfo;
        }

        public String getStandardSampleRate() {
            return standardSampleRate;
        }

        public void setStandardSampleRate(String standardSampleRate) {
            this.standardSampleRate = standardSampleRate;
        }

        public String getSourId() {
            return sourId;
        }

        public void setSourId(String sourId) {
            this.sourId = sourId;
        }

        public String getCurrId() {
            return currId;
        }

        public void setCurrId(String currId) {
            this.currId = currId;
        }

        public String getFinalTime() {
            return finalTime;
        }

        public void setFinalTime(String finalTime) {
            this.finalTime = finalTime;
        }

        /**
         * Returns the held list itself, so adding or removing entries through it changes this
         * task.
         */
        public List<DeviceInfoBean> getDeviceInfo() {
            return deviceInfo;
        }

        /**
         * Stores the caller's list by reference; later changes the caller makes to it show up
         * here.
         */
        public void setDeviceInfo(List<DeviceInfoBean> deviceInfo) {
            this.deviceInfo = deviceInfo;
        }

        /**
         * Element type of deviceInfo; all seven fields are Strings and stay null until set.
         */
        public static class DeviceInfoBean {

            private String levelId;
            /**
             * Held as a String, so sorting by it compares text unless the caller parses it: "10"
             * comes before "9".
             */
            private String orderNum;
            private String deviceCode;
            /**
             * A String here, unlike TaskInfoBean's int deviceId.
             */
            private String deviceId;
            private String deviceName;
            private String deviceNumber;
            /**
             * Separate from the task's projectId; nothing keeps the two equal.
             */
            private String projectId;

            public String getLevelId() {
                return levelId;
            }

            public void setLevelId(String levelId) {
                this.levelId = levelId;
            }

            public String getOrderNum() {
                return orderNum;
            }

            public void setOrderNum(String orderNum) {
                this.orderNum = orderNum;
            }

            public String getDeviceCode() {
                return deviceCode;
            }

            public void setDeviceCode(String deviceCode) {
                this.deviceCode = deviceCode;
            }

            /**
             * Returns null when unset, never a numeric default.
             */
            public String getDeviceId() {
                return deviceId;
            }

            public void setDeviceId(String deviceId) {
                this.deviceId = deviceId;
            }

            public String getDeviceName() {
                return deviceName;
            }

            public void setDeviceName(String deviceName) {
                this.deviceName = deviceName;
            }

            public String getDeviceNumber() {
                return deviceNumber;
            }

            public void setDeviceNumber(String deviceNumber) {
                this.deviceNumber = deviceNumber;
            }

            public String getProjectId() {
                return projectId;
            }

            public void setProjectId(String projectId) {
                this.projectId = projectId;
            }
        }

        /**
         * The type of TaskInfoBean.standardInfo; apart from the int size and the Object
         * extendedCol, every field is a String.
         */
        public static class StandardInfoBean {

            private String delState;
            /**
             * Object-typed like the task's extendedCol, but a separate field.
             */
            private Object extendedCol;
            private String levelCode;
            private String levelId;
            private String levelName;
            /**
             * Min, max and current versions are Strings, so any numeric ordering is left to the
             * caller.
             */
            private String maxVersion;
            private String minVersion;
            private String standardDetail;
            private String standardId;
            private String standardLeveId;
            private String standardName;
            private String version;
            /**
             * An int defaulting to 0, independent of the task's size.
             */
            private int size;

            public String getStandardName() {
                return standardName;
            }

            public void setStandardName(String standardName) {
                this.standardName = standardName;
            }

            public String getMinVersion() {
                return minVersion;
            }

            public void setMinVersion(String minVersion) {
                this.minVersion = minVersion;
            }

            public String getStandardId() {
                return standardId;
            }

            public void setStandardId(String standardId) {
                this.standardId = standardId;
            }

            public String getLevelName() {
                return levelName;
            }

            public void setLevelName(String levelName) {
                this.levelName = levelName;
            }

            public String getVersion() {
                return version;
            }

            public void setVersion(String version) {
                this.version = version;
            }

            public String getLevelCode() {
                return levelCode;
            }

            public void setLevelCode(String levelCode) {
                this.levelCode = levelCode;
            }

            /**
             * Returns 0 when never set.
             */
            public int getSize() {
                return size;
            }

            public void setSize(int size) {
                this.size = size;
            }

            public String getLevelId() {
                return levelId;
            }

            public void setLevelId(String levelId) {
                this.levelId = levelId;
            }

            /**
             * Returns the raw stored Object; callers must check its type.
             */
            public Object getExtendedCol() {
                return extendedCol;
            }

            public void setExtendedCol(Object extendedCol) {
                this.extendedCol = extendedCol;
            }

            public String getDelState() {
                return delState;
            }

            public void setDelState(String delState) {
                this.delState = delState;
            }

            public String getStandardDetail() {
                return standardDetail;
            }

            public void setStandardDetail(String standardDetail) {
                this.standardDetail = standardDetail;
            }

            public String getMaxVersion() {
                return maxVersion;
            }

            public void setMaxVersion(String maxVersion) {
                this.maxVersion = maxVersion;
            }

            public String getStandardLeveId() {
                return standardLeveId;
            }

            public void setStandardLeveId(String standardLeveId) {
                this.standardLeveId = standardLeveId;
            }
        }
    }
}
