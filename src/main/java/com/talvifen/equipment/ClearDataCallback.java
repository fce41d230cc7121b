/*
 * Callback for a data-clearing request: success, cancellation, or failure with a message.
 */
package com.talvifen.equipment;

public interface ClearDataCallback {
    /**清理成功*/
    void onSuccess();
    /**取消清理*/
    void onCancel();
    /**清理失败*/
    void onFailure(String msg);
}
