package com.talvifen.equipment.bean;

/**
 * Reply of the device audit (auditDevice) interface: resultCode 200 means accepted.
 */
public class DeviceVerifyBean {

    private int resultCode;
    private String resultDesc;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }
}
