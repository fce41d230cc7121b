/*
 * Holds a worker roster reply: a code, a message, several summary values and a list of
 * WorkerlistBean entries, each with identity, role and per-state counts. Every accessor stores or
 * returns its field as it is.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class AllWorkerEntity implements Serializable {

    private int code;
    /**
     * The summary values are strings, not numbers, so totals need parsing, which fails on null or
     * non-numeric text. No rule in this class ties allNumber to the size of workerlist.
     */
    private String allNumber;
    private String freeNumberList;
    private String busyNumber;
    private String ralNumberList;
    /**
     * Null until set, and returned by reference.
     */
    private List<WorkerlistBean> workerlist;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getAllNumber() {
        return allNumber;
    }

    public void setAllNumber(String allNumber) {
        this.allNumber = allNumber;
    }

    public String getFreeNumberList() {
        return freeNumberList;
    }

    public void setFreeNumberList(String freeNumberList) {
        this.freeNumberList = freeNumberList;
    }

    public String getBusyNumber() {
        return busyNumber;
    }

    public void setBusyNumber(String busyNumber) {
        this.busyNumber = busyNumber;
    }

    public String getRalNumberList() {
        return ralNumberList;
    }

    public void setRalNumberList(String ralNumberList) {
        this.ralNumberList = ralNumberList;
    }

    public List<WorkerlistBean> getWorkerlist() {
        return workerlist;
    }

    public void setWorkerlist(List<WorkerlistBean> workerlist) {
        this.workerlist = workerlist;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class WorkerlistBean implements Serializable {

        private int id;
        /**
         * status and role are ints that default to 0. roleName holds a text value next to role,
         * and this class does not keep the two in step.
         */
        private int status;
        private String name;
        private int role;
        private String roleName;
        private String phone;
        /**
         * These per-worker counts are strings like the summary values above, so parse them before
         * adding them up.
         */
        private String unFinished;
        private String onRepair;
        private String finished;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getRole() {
            return role;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public String getRoleName() {
            return roleName;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getUnFinished() {
            return unFinished;
        }

        public void setUnFinished(String unFinished) {
            this.unFinished = unFinished;
        }

        public String getOnRepair() {
            return onRepair;
        }

        public void setOnRepair(String onRepair) {
            this.onRepair = onRepair;
        }

        public String getFinished() {
            return finished;
        }

        public void setFinished(String finished) {
            this.finished = finished;
        }
    }
}
