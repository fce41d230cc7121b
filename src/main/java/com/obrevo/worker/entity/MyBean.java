package com.obrevo.worker.entity;

import java.io.Serializable;

/**
 * One row of the edit-text list sample: a name and the text typed for it.
 */
public class MyBean implements Serializable {

    private String name;
    private String content;

    public MyBean(String name, String content) {
        this.name = name;
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
