package com.obrevo.worker.entity;

import java.io.Serializable;

/**
 * One status tab of the ODY order list: its title and whether it is the selected one.
 */
public class OdyStatusEntiy implements Serializable {

    private String name;
    private boolean select;

    public OdyStatusEntiy(String name, boolean select) {
        this.name = name;
        this.select = select;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
