// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), written from the app's callers:
// one bar of a bar data set.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
