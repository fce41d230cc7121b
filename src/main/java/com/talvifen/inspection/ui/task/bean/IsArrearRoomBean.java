/*
 * Models a server reply as nested beans: the outer object holds status and message, data wraps a
 * list, and each list entry carries a room's id, name and arrears flag. Values are filled only
 * through setters, so any part missing from the reply stays null or 0.
 */
package com.talvifen.inspection.ui.task.bean;

import java.util.List;

/**
 * Reply of the mobile-charge getIsArrearForRoom interface: status 200 means ok, and data.list holds
 * the rooms of the building with their arrears flag (isArrear 1: 欠费).
 */
public class IsArrearRoomBean {

    /**
     * Compare this with 200 before reading data. A reply without a status reads 0, not 200.
     */
    private int status;
    private String message;
    /**
     * Null when the reply carries no data object, so check it before calling getList.
     */
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * May be null or empty when the building has no rooms listed, so handle both before
         * iterating.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            /** the room (房间) id */
            private int buildingId;
            /**
             * The display name of the same room whose id is in buildingId.
             */
            private String buildingName;
            /** 1: 欠费 */
            private int isArrear;

            public int getBuildingId() {
                return buildingId;
            }

            public void setBuildingId(int buildingId) {
                this.buildingId = buildingId;
            }

            public String getBuildingName() {
                return buildingName;
            }

            public void setBuildingName(String buildingName) {
                this.buildingName = buildingName;
            }

            public int getIsArrear() {
                return isArrear;
            }

            public void setIsArrear(int isArrear) {
                this.isArrear = isArrear;
            }
        }
    }
}
