/*
 * Holds a reply whose data is a list of DataBean entries, each a type name and id plus a
 * selectedState flag.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class TypeOfReportEntity implements Serializable {

    private int code;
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

    /**
     * selectedState is a mutable flag on each entry, so a selection made through setSelectedState
     * lives in the shared object and shows wherever the same entry is held.
     */
    public static class DataBean implements Serializable {

        private String typeName;
        private String id;
        /**
         * Defaults to false, so every entry starts unselected unless the reply or a caller sets
         * it.
         */
        private boolean selectedState;

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public boolean getSelectedState() {
            return selectedState;
        }

        public void setSelectedState(boolean selectedState) {
            this.selectedState = selectedState;
        }
    }
}
