/*
 * Exposes the current index and the total count that an indicator needs.
 */
package com.obrevo.worker.view;

 interface IIndicator {
    //当前第几张
    int getCurrentIndex();

    int getCount();
}
