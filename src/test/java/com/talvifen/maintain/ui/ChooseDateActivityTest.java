package com.talvifen.maintain.ui;

import android.app.Activity;
import android.widget.TextView;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Calendar;
import java.util.Date;

import static com.obrevo.worker.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The repair-order pool's time filter ("筛选时间"): the start and end dates picked on the date wheels are shown
 * and, confirmed, kept as the range the pool's list is asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseDateActivityTest {

    /**
     * One picker serves both fields: the date set on its wheels comes back on submit into the field that
     * opened it, and confirm keeps the range.
     */
    @Test
    public void pickedStartAndEndDatesAreShownAndKept() {
        ChooseDateActivity activity = Robolectric.buildActivity(ChooseDateActivity.class).setup().get();

        pick(activity, R.id.ll_start_date, 2024, Calendar.FEBRUARY, 29);
        assertEquals("2024-02-29", ((TextView) activity.findViewById(R.id.tv_start_date)).getText().toString());
        pick(activity, R.id.ll_end_date, 2024, Calendar.MARCH, 5);
        assertEquals("2024-03-05", ((TextView) activity.findViewById(R.id.tv_end_date)).getText().toString());
        assertEquals("the start stays", "2024-02-29",
                ((TextView) activity.findViewById(R.id.tv_start_date)).getText().toString());

        activity.findViewById(R.id.tv_confirm).performClick();
        assertEquals("2024-02-29", QPIApplication.getString("onlineTaskStartDate", ""));
        assertEquals("2024-03-05", QPIApplication.getString("onlineTaskEndDate", ""));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    private static void pick(ChooseDateActivity activity, int field, int year, int month, int day) {
        activity.findViewById(field).performClick();
        idle();
        assertTrue("the picker is shown", activity.mTimePickerView.isShowing());
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(year, month, day, 15, 30);
        activity.mTimePickerView.setTime(new Date(date.getTimeInMillis()));
        activity.mTimePickerView.findViewById(R.id.btnSubmit).performClick();
        idle();
        assertFalse("submit closes the picker", activity.mTimePickerView.isShowing());
    }
}
