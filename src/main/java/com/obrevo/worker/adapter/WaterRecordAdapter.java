package com.obrevo.worker.adapter;

import android.content.Context;

import com.obrevo.worker.database.FeeRecord;

import java.util.List;

/**
 * ListView adapter of one block's houses for water meter reading. Each row shows unit-room and the
 * reading entered so far; tapping a row asks for the reading, saves it in the local store and
 * posts the list on the EventBus, which makes the screen redraw.
 */
public class WaterRecordAdapter extends ElectricityRecordAdapter {

    public WaterRecordAdapter(Context context, List<FeeRecord> feeRecordList) {
        super(context, feeRecordList);
    }

    @Override
    protected String meterReading() {
        return " 水表读数";
    }
}
