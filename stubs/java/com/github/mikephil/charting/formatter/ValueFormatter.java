// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), written from the app's callers
// (the equipment report fragments): turns an axis value into its label.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    /** The label for this value; by default the value itself. */
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
