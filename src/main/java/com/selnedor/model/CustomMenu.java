package com.selnedor.model;

import java.io.Serializable;

/**
 * One menu entry of a public account: its name, its type (click or view) and the key or URL it carries.
 */
public class CustomMenu implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String type;
    private String keyOrUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKeyOrUrl() {
        return keyOrUrl;
    }

    public void setKeyOrUrl(String keyOrUrl) {
        this.keyOrUrl = keyOrUrl;
    }
}

