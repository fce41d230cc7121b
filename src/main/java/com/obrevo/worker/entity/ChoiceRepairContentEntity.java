/*
 * Holds a code and a list of repair content options, each with a name, an id, a standardIntegral
 * value, its own code and a checked flag.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class ChoiceRepairContentEntity implements Serializable {

    /**
     * This outer code is an int, while each DataBean has a separate String code; the two share a
     * name but not a type.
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

        private String name;
        /**
         * An Integer, not an int, so a missing id stays null; unboxing it into an int throws
         * NullPointerException.
         */
        private Integer id;
        private int standardIntegral;
        private String code;
        /**
         * Starts false and changes only through setChecked.
         */
        private boolean checked;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public int getStandardIntegral() {
            return standardIntegral;
        }

        public void setStandardIntegral(int standardIntegral) {
            this.standardIntegral = standardIntegral;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
