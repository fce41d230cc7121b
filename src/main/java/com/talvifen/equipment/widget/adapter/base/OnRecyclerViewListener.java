/*
 * Callback for a click on a list item, given the clicked view and its position.
 */
package com.talvifen.equipment.widget.adapter.base;

import android.view.View;

public interface OnRecyclerViewListener {
    /**
     * item点击事件
     *
     * @param position 位置
     */
    void onItemClick(View v, int position);
}
