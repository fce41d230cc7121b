/*
 * Lets the user pick a year and month between a start and an end time. The constructor parses both
 * times into Calendars. show puts a year picker and a month picker in an AlertDialog and clamps
 * both to the range. Each time the year changes, updateMonthRange recomputes the allowed months
 * for that year. Confirming passes the first day of the picked month, as text, to the
 * ResultHandler.
 */
package com.obrevo.worker.view.dataview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Year-month picker between a start and an end time ("yyyy-MM-dd HH:mm"). The picked month comes
 * back through the ResultHandler as "yyyy-MM-01 00:00".
 */
public class TimeSelector {

    private static final String FORMAT_STR = "yyyy-MM-dd HH:mm";

    public interface ResultHandler {
        void handle(String time);
    }

    private final Context context;
    private final ResultHandler handler;
    private final Calendar startCalendar = Calendar.getInstance();
    private final Calendar endCalendar = Calendar.getInstance();

    public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.context = context;
        this.handler = resultHandler;
        Date start = DatesUtil.parse(startDate, FORMAT_STR);
        Date end = DatesUtil.parse(endDate, FORMAT_STR);
        if (start != null) {
            startCalendar.setTime(start);
        } else {
            // An unparseable start falls back to 1 January 2000, keeping the current time of day;
            // an unparseable end leaves endCalendar at the moment of construction.
            startCalendar.set(2000, Calendar.JANUARY, 1);
        }
        if (end != null) {
            endCalendar.setTime(end);
        }
    }

    /**
     * Opens the picker on the month of selected (the year and month texts are the ones shown).
     */
    public void show(String year, String month, Calendar selected) {
        final int startYear = startCalendar.get(Calendar.YEAR);
        // Keeps the maximum at or above the minimum, e.g. start 2021 with end 2019 gives only
        // 2021.
        final int endYear = Math.max(startYear, endCalendar.get(Calendar.YEAR));
        final NumberPicker yearPicker = new NumberPicker(context);
        yearPicker.setMinValue(startYear);
        yearPicker.setMaxValue(endYear);
        final NumberPicker monthPicker = new NumberPicker(context);
        // Without a Calendar the shown texts are parsed, falling back to the end year and to month
        // 1.
        int selectedYear = selected != null ? selected.get(Calendar.YEAR) : parse(year, endYear);
        int selectedMonth = selected != null ? selected.get(Calendar.MONTH) + 1 : parse(month, 1);
        // Clamps into the range, e.g. year 2030 with a range of 2018..2024 selects 2024.
        yearPicker.setValue(Math.max(startYear, Math.min(endYear, selectedYear)));
        // The month range must be set before the month value, since NumberPicker clamps a value
        // into its current min..max.
        updateMonthRange(yearPicker.getValue(), monthPicker);
        monthPicker.setValue(Math.max(monthPicker.getMinValue(), Math.min(monthPicker.getMaxValue(), selectedMonth)));
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateMonthRange(newVal, monthPicker);
            }
        });

        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.addView(yearPicker);
        layout.addView(monthPicker);
        new AlertDialog.Builder(context)
                .setTitle("选择月份")
                .setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Zero-padded, e.g. year 2020 and month 5 give "2020-05-01 00:00".
                        handler.handle(String.format(Locale.CHINA, "%04d-%02d-01 00:00", yearPicker.getValue(), monthPicker.getValue()));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void updateMonthRange(int year, NumberPicker monthPicker) {
        // E.g. start 2019-03 and end 2020-08: 2019 allows 3..12 and 2020 allows 1..8; if both
        // times were in 2020, it would be 3..8.
        int min = year == startCalendar.get(Calendar.YEAR) ? startCalendar.get(Calendar.MONTH) + 1 : 1;
        int max = year == endCalendar.get(Calendar.YEAR) ? endCalendar.get(Calendar.MONTH) + 1 : 12;
        monthPicker.setMinValue(min);
        // Math.max keeps the range valid when the end month comes before the start month in the
        // same year.
        monthPicker.setMaxValue(Math.max(min, max));
    }

    /**
     * Any failure, including null or non-numeric text, gives the fallback.
     */
    private static int parse(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return fallback;
        }
    }
}
