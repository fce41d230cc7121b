/*
 * Wraps the area list in an items field, with one Area per entry and plain accessors.
 */
package com.talvifen.equipment.bean;

import java.util.List;

/**
 * The user's areas (区域), as returned by the getAreas interface.
 */
public class AreaBean {

    private List<Area> items;

    public List<Area> getItems() {
        return items;
    }

    public void setItems(List<Area> items) {
        this.items = items;
    }

    public static class Area {
        /**
         * Numeric id, so it reads 0 when the value was never set.
         */
        private int areaId;
        private String areaName;

        public int getAreaId() {
            return areaId;
        }

        public void setAreaId(int areaId) {
            this.areaId = areaId;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }
    }
}
