/*
 * Single-field mutable holder for one inputContent string, which reads null until set.
 */
package com.obrevo.worker.entity;

public class SearchRepariContentHistoryEntity {
    // 搜索历史数据
    private String inputContent;

    public String getInputContent() {
        return inputContent;
    }

    public void setInputContent(String inputContent) {
        this.inputContent = inputContent;
    }

}
