/*
 * Holds a text status code, a message and a list of DataBean entries, each carrying its own list
 * of CategoryListBean name/id pairs, as a mutable tree of Serializable beans. Getters return the
 * stored references, so a list read through getData or getCategoryList is the same object this
 * bean keeps, and changes made to it show up here.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class ODYShoppingFirstClassCategoryEntity implements Serializable {

    /**
     * This code is text, not an int as in most sibling entities, so it must be compared with
     * equals rather than ==.
     */
    private String code;
    private List<DataBean> data;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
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

        private List<DataBean.CategoryListBean> categoryList;

        public List<DataBean.CategoryListBean> getCategoryList() {
            return categoryList;
        }

        public void setCategoryList(List<DataBean.CategoryListBean> categoryList) {
            this.categoryList = categoryList;
        }

        /**
         * Both name and id are text, so an id is matched as a string, not as a number.
         */
        public static class CategoryListBean implements Serializable {

            private String name;
            private String id;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }
        }
    }
}
