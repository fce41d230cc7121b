package com.obrevo.worker.activity;

/**
 * Meter-reading entry of the legacy worker centre ("database" row): the same screen as
 * SelectionMeterReadingActivity, with electricity and water reading and the sync of the
 * community's houses into the local store.
 */
public class InputNumActivity extends SelectionMeterReadingActivity {
}
