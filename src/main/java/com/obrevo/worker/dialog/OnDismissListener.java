/*
 * Single-method callback that hands one untyped Object to its implementer.
 */
package com.obrevo.worker.dialog;

public interface OnDismissListener {
    void onDismiss(Object object);
}
