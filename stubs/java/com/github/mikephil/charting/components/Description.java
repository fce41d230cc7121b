// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), written from the app's callers:
// the chart's description text, which the app turns off.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
