/*
 * Pairs a name with its sortLetters string as a plain mutable bean; no ordering logic lives here,
 * and both fields start null.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;

public class SortModel implements Serializable {

    private String sortLetters;
    private String name;

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
