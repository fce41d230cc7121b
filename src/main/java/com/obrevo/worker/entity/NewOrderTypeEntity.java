/*
 * Holds an int code and a DataBean with two lists, SOURCEEQUIP and SOURCEEQUIPWB, whose element
 * classes are separate types that each carry a single typeName String.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class NewOrderTypeEntity implements Serializable {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * The field names are upper case and the accessors follow them (getSOURCEEQUIP,
         * setSOURCEEQUIPWB), so any code that matches fields or properties by name depends on this
         * exact spelling.
         */
        private List<DataBean.SOURCEEQUIPBean> SOURCEEQUIP;
        private List<DataBean.SOURCEEQUIPWBBean> SOURCEEQUIPWB;

        public List<DataBean.SOURCEEQUIPBean> getSOURCEEQUIP() {
            return SOURCEEQUIP;
        }

        public void setSOURCEEQUIP(List<DataBean.SOURCEEQUIPBean> SOURCEEQUIP) {
            this.SOURCEEQUIP = SOURCEEQUIP;
        }

        public List<DataBean.SOURCEEQUIPWBBean> getSOURCEEQUIPWB() {
            return SOURCEEQUIPWB;
        }

        public void setSOURCEEQUIPWB(List<DataBean.SOURCEEQUIPWBBean> SOURCEEQUIPWB) {
            this.SOURCEEQUIPWB = SOURCEEQUIPWB;
        }

        /**
         * No constructor is declared, so Java supplies the public no-argument one and typeName
         * starts as null.
         */
        public static class SOURCEEQUIPBean implements Serializable {

            private String typeName;

            public String getTypeName() {
                return typeName;
            }

            public void setTypeName(String typeName) {
                this.typeName = typeName;
            }
        }

        /**
         * Same shape as SOURCEEQUIPBean but a distinct class, so an element of one list cannot be
         * stored in the other without converting it.
         */
        public static class SOURCEEQUIPWBBean implements Serializable {

            private String typeName;

            public String getTypeName() {
                return typeName;
            }

            public void setTypeName(String typeName) {
                this.typeName = typeName;
            }
        }
    }
}
