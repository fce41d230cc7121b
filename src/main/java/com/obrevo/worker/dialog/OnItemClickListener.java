/*
 * Single-method callback that receives an untyped Object and an int position.
 */
package com.obrevo.worker.dialog;

public interface OnItemClickListener {
    void onItemClick(Object object, int position);
}
