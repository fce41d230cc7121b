/*
 * Plain mutable holder for a classfiy string, a subClass string and an int status. Nothing checks
 * the values, and status reads 0 until set.
 */
package com.obrevo.worker.entity;

public class RepairTypeEntity {

    private String classfiy;
    private String subClass;
    private int status;

    public String getClassfiy() {
        return classfiy;
    }

    public void setClassfiy(String classfiy) {
        this.classfiy = classfiy;
    }

    public String getSubClass() {
        return subClass;
    }

    public void setSubClass(String subClass) {
        this.subClass = subClass;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
