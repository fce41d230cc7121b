/*
 * Plain mutable bean of five strings for one standard template, Serializable with a fixed
 * serialVersionUID; no table in SQLiteConstants matches it.
 */
package com.selnedor.model;

import java.io.Serializable;

/**
 * A QPI standard template of a job and its version (standard template download).
 */
public class QPIStandardTemplate implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Any of the five fields may be null until its setter runs.
     */
    private String jobId;
    private String templateId;
    private String type;
    /**
     * version and maxVersion are both Strings, so ordering them needs parsing first: compared as
     * text, "10" sorts before "9".
     */
    private String version;
    private String maxVersion;

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMaxVersion() {
        return maxVersion;
    }

    public void setMaxVersion(String maxVersion) {
        this.maxVersion = maxVersion;
    }
}

