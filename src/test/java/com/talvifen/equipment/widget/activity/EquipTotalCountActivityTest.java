/*
 * Robolectric test of the device archive statistics screen, opened with function 12. It checks the
 * project's totals and the per-system rows, then taps a row's fault and maintenance counts to open
 * the inventory. From the inventory it opens a device card. It then switches project through the
 * chooser, feeding the chooser's result back by hand, and checks that the systems and the fault
 * inventory follow the new project. Every screen after the first is opened from the intent its
 * caller's shadow recorded, so the steps depend on their order.
 */
package com.talvifen.equipment.widget.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Device archive statistics (home tile 16, Eq(12)): totals and a row per system, leading to the inventory. */
@RunWith(RobolectricTestRunner.class)
public class EquipTotalCountActivityTest {

    @Test
    public void archiveStatisticsShowTheServersCountsAndOpenTheInventory() throws Exception {
        EquipTotalCountActivity total = TestSupport.open(EquipTotalCountActivity.class, TestSupport.function(12, null), 6);
        // The title shows the project the screen starts on, 翠湖花园1.
        assertEquals("翠湖花园1", ((TextView) total.findViewById(R.id.tv_st_title)).getText().toString());
        // The first project has 4 devices in total, of which 1 is stopped.
        assertEquals("4", ((TextView) total.findViewById(R.id.tv_etc_total)).getText().toString());
        assertEquals("1", ((TextView) total.findViewById(R.id.tv_etc_stop)).getText().toString());
        RecyclerView systems = total.findViewById(R.id.rcv_etc_devices);
        // One row per system, so this project has two systems, with the elevator system first.
        assertEquals(2, systems.getAdapter().getItemCount());
        assertTrue(TestSupport.row(systems, 0).contains("电梯系统"));
        // each count is the length of the list it opens: the elevators' 故障 1
        assertEquals("1", ((TextView) systems.getChildAt(0).findViewById(R.id.tv_ido_fault)).getText().toString());

        // a tap on the system's fault count opens its inventory: the elevators at fault
        assertTrue(TestSupport.tap(systems.getChildAt(0).findViewById(R.id.tv_ido_fault)));
        // The tap only records the inventory intent; the inventory screen is opened from it by
        // hand.
        Intent inventory = Shadows.shadowOf(total).getNextStartedActivity();
        assertEquals(EquipInventoryActivity.class.getName(), inventory.getComponent().getClassName());
        EquipInventoryActivity cards = TestSupport.open(EquipInventoryActivity.class, inventory, 5);
        RecyclerView devices = cards.findViewById(R.id.rcv_ei_cards);
        assertEquals("the system's one faulty device", 1, devices.getAdapter().getItemCount());
        assertTrue(TestSupport.row(devices, 0), TestSupport.row(devices, 0).contains("4号电梯"));
        // its card reads the state of the column it is listed under
        assertTrue(TestSupport.tap(devices.getChildAt(0)));
        EquipDeviceInfoActivity card = TestSupport.open(EquipDeviceInfoActivity.class, Shadows.shadowOf(cards).getNextStartedActivity(), 6);
        assertTrue(TestSupport.await(10, () -> "4号电梯".contentEquals(((TextView) card.findViewById(R.id.tv_di_name)).getText())));
        // The card's state reads 故障, the column the device was listed under, so the card takes its
        // state from that column.
        assertEquals("故障", ((TextView) card.findViewById(R.id.tv_di_state)).getText().toString());
        // the 保养 column lists the other elevator, under a name of its own
        assertTrue(TestSupport.tap(systems.getChildAt(0).findViewById(R.id.tv_ido_maintain)));
        // The list opened from the 保养 count holds exactly one device, another elevator than the
        // one in the fault column.
        RecyclerView kept = TestSupport.open(EquipInventoryActivity.class, Shadows.shadowOf(total).getNextStartedActivity(), 5).findViewById(R.id.rcv_ei_cards);
        assertTrue(TestSupport.row(kept, 0), kept.getAdapter().getItemCount() == 1 && TestSupport.row(kept, 0).contains("2号电梯"));

        // 翠湖花园2 chosen: its own systems, and its fault column lists its own pumps
        total.findViewById(R.id.ll_st_title).performClick();
        // The chooser is opened from this recorded intent, and the same intent is reused below to
        // deliver the result.
        Intent choose = Shadows.shadowOf(total).getNextStartedActivity();
        EquipChooseProjectActivity chooser = TestSupport.open(EquipChooseProjectActivity.class, choose, 5);
        RecyclerView projects = chooser.findViewById(R.id.rcv_cp_projects);
        assertTrue(TestSupport.await(10, () -> TestSupport.shows(projects, 2)));
        TestSupport.withText(projects, "翠湖花园2").performClick();
        // Settling lets the chooser set its result and finish before that result is read.
        TestSupport.settle(1);
        // Robolectric does not hand a finished activity's result back by itself, so the chooser's
        // result code and intent are passed to the statistics screen here.
        Shadows.shadowOf(total).receiveResult(choose, Shadows.shadowOf(chooser).getResultCode(), Shadows.shadowOf(chooser).getResultIntent());
        // The reload after the switch is asynchronous, so the test polls until the single 消防系统 row
        // replaces the two rows of the first project.
        assertTrue(TestSupport.await(10, () -> TestSupport.shows(systems, 1) && TestSupport.row(systems, 0).contains("消防系统")));
        assertEquals(1, systems.getAdapter().getItemCount());
        assertEquals("2", ((TextView) systems.getChildAt(0).findViewById(R.id.tv_ido_fault)).getText().toString());
        assertTrue(TestSupport.tap(systems.getChildAt(0).findViewById(R.id.tv_ido_fault)));
        EquipInventoryActivity pumps = TestSupport.open(EquipInventoryActivity.class, Shadows.shadowOf(total).getNextStartedActivity(), 5);
        RecyclerView own = pumps.findViewById(R.id.rcv_ei_cards);
        // Two pumps at fault in the second project. Row 1 names 翠湖花园2, so the inventory lists that
        // project's devices.
        assertEquals(2, own.getAdapter().getItemCount());
        assertTrue(TestSupport.row(own, 1), TestSupport.row(own, 1).contains("2号消火栓泵") && TestSupport.row(own, 1).contains("翠湖花园2"));
    }
}
