package com.talvifen.equipment.widget.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.talvifen.equipment.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCanvas;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The charting views (MPAndroidChart stand-ins in stubs/java) through the equipment report's trend page,
 * which fills its line chart from the dates and rates its parent hands it.
 */
@RunWith(RobolectricTestRunner.class)
public class EquipTrendAnalysisFragmentTest {

    /** The rates become a drawn line with one x label per date; a page without rates shows the no-data text. */
    @Test
    public void trendPageDrawsItsRatesAgainstTheDates() {
        String[] dates = {"12-01", "12-02", "12-03", "12-04"};
        List<String> drawn = draw(page(dates, new String[]{"12.5", "40", "25", "60"}));
        for (String date : dates) {
            assertTrue("x label " + date + " in " + drawn, drawn.contains(date));
        }
        assertFalse(drawn.contains(lastNoDataText));
        assertEquals("the filled area and the line", 2, lastPaths);

        List<String> empty = draw(page(dates, null));
        assertEquals(1, empty.size());
        assertEquals(lastNoDataText, empty.get(0));
        assertEquals(0, lastPaths);
    }

    private String lastNoDataText;
    private int lastPaths;

    private LineChart page(String[] labels, String[] values) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EquipTrendAnalysisFragment fragment = new EquipTrendAnalysisFragment();
        Bundle args = new Bundle();
        args.putStringArray(EquipTrendAnalysisFragment.PARAM_LABELS, labels);
        args.putStringArray(EquipTrendAnalysisFragment.PARAM_VALUES, values);
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // the entry animation runs for 1 s
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        lastNoDataText = host.getString(R.string.equip_none_data_chart);
        return (LineChart) fragment.getView().findViewById(R.id.lc_ta_chart);
    }

    /** Lays the chart out at 1080 x 720 and draws it; returns the texts it drew (paths in lastPaths). */
    private List<String> draw(LineChart chart) {
        chart.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 1080, 720);
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 720, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        ShadowCanvas shadow = Shadows.shadowOf(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            texts.add(shadow.getDrawnTextEvent(i).text);
        }
        lastPaths = shadow.getPathPaintHistoryCount();
        return texts;
    }
}
