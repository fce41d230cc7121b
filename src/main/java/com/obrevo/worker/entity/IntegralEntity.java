/*
 * A Serializable pair of two strings, id and value, each null until its setter runs, with no
 * validation.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;

public class IntegralEntity implements Serializable {

    private String id;
    private String value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
