/*
 * Opens the maintenance verification screen and finds the first page of its pager among the
 * fragment manager's fragments. It then checks that this page lists the one synced task waiting
 * for audit.
 */
package com.talvifen.equipment.widget.activity;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.obrevo.worker.R;
import com.obrevo.worker.TestSupport;
import com.talvifen.equipment.widget.fragment.EquipVerifyTaskListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Maintenance verification (home tile 18, Eq(17)): the synced tasks waiting for the worker's audit. */
@RunWith(RobolectricTestRunner.class)
public class EquipMaintainVerifyActivityTest {

    /**
     * The page's list can only be reached through its fragment, which is why the test searches the
     * fragment manager for it.
     */
    @Test
    public void verifyScreenListsTheTasksToAudit() throws Exception {
        EquipMaintainVerifyActivity verify = TestSupport.open(EquipMaintainVerifyActivity.class,
                TestSupport.function(17, null), 12);
        RecyclerView rows = null;
        // FragmentPagerAdapter tags its pages "android:switcher:<id>:<position>", so a tag ending
        // ":0" picks the first page. String.valueOf turns a null tag into "null", which does not
        // match.
        for (Fragment f : verify.getSupportFragmentManager().getFragments()) {
            // A fragment whose view is not created yet is skipped, since its list cannot be read.
            if (f instanceof EquipVerifyTaskListFragment && f.getView() != null && String.valueOf(f.getTag()).endsWith(":0")) {
                rows = f.getView().findViewById(R.id.rcv_tl_content);
            }
        }
        // If no first page was created, rows stays null and the test fails here rather than with a
        // NullPointerException.
        assertNotNull(rows);
        // The first page must hold exactly one task.
        assertEquals(1, rows.getAdapter().getItemCount());
        String row = TestSupport.row(rows, 0);
        assertTrue(row, row.contains("消防泵停保检查"));
    }
}
