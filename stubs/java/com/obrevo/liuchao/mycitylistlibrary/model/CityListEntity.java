// Stands in for the app's local city-list library module (com.obrevo.liuchao.mycitylistlibrary),
// written from its one caller (PropertyCompanyListActivity): the answer of the property company
// list, { code, message, data: [ { id, name, city } ] }.
package com.obrevo.liuchao.mycitylistlibrary.model;

import java.util.List;

public class CityListEntity {

    private int code;
    private String message;
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /** One entry of the picker: a property company and the city it is in. */
    public static class DataBean {
        private String id;
        private String name;
        private String city;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }
    }
}
