/*
 * Names one file with its path, both as text, through plain getters and setters.
 */
package com.talvifen.equipment.bean;

/**
 * One drawing (图纸) file of a device.
 */
public class DrawingsBean {

    private String fileName;
    private String filePath;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
