// Stands in for the app's local city-list library module (com.obrevo.liuchao.mycitylistlibrary),
// written from its one caller (PropertyCompanyListActivity).
package com.obrevo.liuchao.mycitylistlibrary.adapter;

import com.obrevo.liuchao.mycitylistlibrary.model.CityListEntity;

public interface OnPickListener {
    /** An entry was tapped; position is its index in the list handed to the picker. */
    void onPick(int position, CityListEntity.DataBean city);

    /** The "locate me" entry was tapped. */
    void onLocate();
}
