package com.obrevo.worker.utils;

/**
 * Count changes of an AnimShopButton.
 */
public interface IOnAddDelListener {

    enum FailType {
        /** the maximum (stock) is reached */
        COUNT_MAX,
        /** the count is already at its minimum */
        COUNT_MIN
    }

    void onAddSuccess(int count);

    void onAddFailed(int count, FailType failType);

    void onDelSuccess(int count);

    void onDelFaild(int count, FailType failType);
}
