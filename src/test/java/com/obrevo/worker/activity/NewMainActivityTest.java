/*
 * Signs in, builds the legacy home with Robolectric and waits for its eight service tiles, then
 * taps three of them and checks the intent each tap starts.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.TestSupport;
import com.obrevo.worker.web.CommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.obrevo.worker.TestSupport.await;
import static com.obrevo.worker.TestSupport.shows;
import static com.obrevo.worker.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The legacy home (NewMainActivity with HomeFragment): its service tiles open the legacy master main
 * and the web pages; tiles without a screen open nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class NewMainActivityTest {

    @Test
    public void theServiceTilesOpenTheMasterMainAndTheWebPages() throws Exception {
        TestSupport.logIn();
        NewMainActivity home = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        final RecyclerView tiles = home.findViewById(R.id.frag_home_rv_service);
        // The tiles arrive after setup, so await polls up to 20 until the adapter holds eight
        // items and eight child views are shown; the getChildAt calls below need those views to
        // exist.
        assertTrue(await(20, () -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() == 8 && shows(tiles, 8)));
        assertEquals("物业报修", ((TextView) tiles.getChildAt(0).findViewById(R.id.frag_home_service_item_service_name)).getText().toString());

        tiles.getChildAt(0).performClick();
        // next reads back the intent the home started after the click; the first tile's names
        // MainActivity.
        assertEquals(MainActivity.class.getName(), next(home, 1).getComponent().getClassName());

        tiles.getChildAt(3).performClick(); // 社区旅游
        Intent travel = next(home, 1);
        assertEquals(CommonActivity.class.getName(), travel.getComponent().getClassName());
        assertEquals("https://h5.example/#/tab/holiday", travel.getStringExtra("url"));

        tiles.getChildAt(5).performClick(); // 统计报表: no screen
        // next gives null when a tap started nothing, which is how a tile without a screen is told
        // apart.
        assertNull(next(home, 1));
    }
}
