/*
 * Models a two-level tree: a list of DataBean nodes, each with a categoryId, a name, a checked
 * flag and a list of ChildrenListBean leaves. Each leaf carries its own categoryId, name and
 * selected flag.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class JDClassificationEntity implements Serializable {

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

    /**
     * Every nested class has to stay Serializable, because serializing the outer object also
     * writes each node and leaf, and a member of a non-serializable type would make writeObject
     * throw NotSerializableException.
     */
    public static class DataBean implements Serializable {

        /**
         * A plain boolean, so it reads false until setChecked(true) is called; it is independent
         * of the children's selected flags, and nothing here keeps the two in step.
         */
        private boolean checked;
        private List<DataBean.ChildrenListBean> childrenList;
        private String categoryId;
        private String name;

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public List<DataBean.ChildrenListBean> getChildrenList() {
            return childrenList;
        }

        public void setChildrenList(List<DataBean.ChildrenListBean> childrenList) {
            this.childrenList = childrenList;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public static class ChildrenListBean implements Serializable {

            /**
             * Also false by default; toggling one leaf changes only that leaf object.
             */
            private boolean selected;
            private String categoryId;
            private String name;

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }

            public String getCategoryId() {
                return categoryId;
            }

            public void setCategoryId(String categoryId) {
                this.categoryId = categoryId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
