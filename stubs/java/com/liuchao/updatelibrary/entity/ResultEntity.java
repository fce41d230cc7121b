// Stand-in for ResultEntity of the app's local update module (com.liuchao.updatelibrary): the
// version-check answer { errorCode, message, data: { downloadUrl, isForce, isNew, updateContent,
// versionName } }, written from the app's callers.
package com.liuchao.updatelibrary.entity;

public class ResultEntity {

    private int errorCode;
    private String message;
    private DataBean data;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ResultEntity{errorCode=" + errorCode + ", message='" + message + "', data=" + data + "}";
    }

    public static class DataBean {
        /** Where the new apk is downloaded from. */
        private String downloadUrl;
        /** True when the update may not be declined. */
        private boolean isForce;
        /** True when a newer version than the installed one exists. */
        private boolean isNew;
        private String updateContent;
        private String versionName;

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public boolean isIsForce() {
            return isForce;
        }

        public void setIsForce(boolean isForce) {
            this.isForce = isForce;
        }

        public boolean isIsNew() {
            return isNew;
        }

        public void setIsNew(boolean isNew) {
            this.isNew = isNew;
        }

        public String getUpdateContent() {
            return updateContent;
        }

        public void setUpdateContent(String updateContent) {
            this.updateContent = updateContent;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        @Override
        public String toString() {
            return "DataBean{downloadUrl='" + downloadUrl + "', isForce=" + isForce + ", isNew=" + isNew
                    + ", updateContent='" + updateContent + "', versionName='" + versionName + "'}";
        }
    }
}
