/*
 * Carries a single int status, which is 0 until set, as a mutable Serializable bean.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;

public class LoginStatusEntity implements Serializable {

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
