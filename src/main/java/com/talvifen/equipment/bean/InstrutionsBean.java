package com.talvifen.equipment.bean;

/**
 * The operating instructions (说明书) of a device; content is shown as a web page.
 */
public class InstrutionsBean {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
