package com.talvifen.equipment.ui;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.obrevo.worker.TestSupport;
import com.selnedor.ui.homepage.HomePageActivity2;
import com.talvifen.equipment.R;
import com.talvifen.model.Module;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The order pool by project: the QPI home's quick entry for the inspection pool lists the user's projects with their
 * open orders; a project's pool shows its orders, and taking one (领单) stores it among the user's tasks.
 */
@RunWith(RobolectricTestRunner.class)
public class InspectProjectsActivityTest {

    @Test
    public void poolEntryListsProjectsAndATakenOrderJoinsTheTasks() throws Exception {
        HomePageActivity2 home = TestSupport.qpiHome();
        while (Shadows.shadowOf(home).getNextStartedActivity() != null) {
            // drop what the home started on its own
        }
        GridView quick = home.findViewById(R.id.gv_home_page_quick_entry);
        int entry = 0;
        while (((Module) quick.getAdapter().getItem(entry)).getIndex() != Module.ModuleIndex.XunjianOrderPool) {
            entry++;
        }
        quick.performItemClick(quick.getChildAt(entry), entry, entry);
        InspectProjectsActivity projects = TestSupport.open(InspectProjectsActivity.class, TestSupport.next(home, 2), 5);
        ListView rows = ((PullToRefreshListView) projects.findViewById(R.id.listview)).getRefreshableView();
        assertTrue(TestSupport.await(20, () -> TestSupport.shows(rows, 2)));
        String shown = TestSupport.texts(rows);
        assertTrue(shown, shown.contains("翠湖花园") && shown.contains("(2)") && shown.contains("阳光里小区"));

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent opened = TestSupport.next(projects, 2);
        assertEquals("301", opened.getStringExtra("mProjectId"));
        EquipmentRushOnlineActivity pool = TestSupport.open(EquipmentRushOnlineActivity.class, opened, 5);
        ListView orders = ((PullToRefreshListView) pool.findViewById(R.id.listview)).getRefreshableView();
        assertTrue(TestSupport.await(10, () -> TestSupport.shows(orders, 1)));
        assertEquals("the project's own pool", 1, orders.getAdapter().getCount());
        assertTrue(TestSupport.texts(orders).contains("电梯月度保养"));

        orders.getChildAt(0).findViewById(R.id.equip_scan).performClick();
        assertTrue(TestSupport.await(10, () -> TestSupport.count(QPIPhoneProvider.INSPECT_TASK_URI, "taskId=?", "5001") == 1));
        assertTrue(TestSupport.writes().contains("grabOrderTI.do"));
        assertEquals("its devices come with it", 1, TestSupport.count(QPIPhoneProvider.EQUIPMENT_INFOR_URI, "deviceId=?", "7002"));
        assertEquals(0, orders.getAdapter().getCount());
    }
}
