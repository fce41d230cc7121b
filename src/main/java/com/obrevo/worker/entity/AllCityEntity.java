/*
 * Carries a numeric code and a list of city and community entries, each with a boolean checked
 * flag that setChecked can flip after the entry is built.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class AllCityEntity implements Serializable {

    /**
     * A primitive int, so a missing code reads as 0 and cannot be told apart from a returned 0.
     */
    private int code;
    private List<DataBean> data;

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

    public static class DataBean implements Serializable {

        /**
         * Every new entry starts false; only setChecked changes it.
         */
        private boolean checked;
        private String city;
        private String community;
        private String communityId;

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCommunity() {
            return community;
        }

        public void setCommunity(String community) {
            this.community = community;
        }

        public String getCommunityId() {
            return communityId;
        }

        public void setCommunityId(String communityId) {
            this.communityId = communityId;
        }
    }
}
