/*
 * Holds a code, a message and a DataBean describing a version: a flag for whether it is new, a
 * flag for whether it is forced, and its name, update text and download address. All values are
 * stored without checks.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;

public class ResultEntity implements Serializable {

    private int code;
    private String message;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * The accessors isIsNew and setIsNew give the bean property name isNew, matching this
         * field; renaming them changes the property name seen by anything that reads beans through
         * their accessors.
         */
        private boolean isNew;
        /**
         * Both flags are primitive, so they read false until set.
         */
        private boolean isForce;
        private String versionName;
        private String updateContent;
        private String downloadUrl;

        public boolean isIsNew() {
            return isNew;
        }

        public void setIsNew(boolean isNew) {
            this.isNew = isNew;
        }

        public boolean isIsForce() {
            return isForce;
        }

        public void setIsForce(boolean isForce) {
            this.isForce = isForce;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public String getUpdateContent() {
            return updateContent;
        }

        public void setUpdateContent(String updateContent) {
            this.updateContent = updateContent;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }
    }
}
