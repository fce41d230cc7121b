package com.talvifen.equipment.ui;

import android.content.Intent;
import android.widget.ListView;

import com.obrevo.worker.TestSupport;
import com.selnedor.ui.homepage.HomePageActivity2;
import com.talvifen.equipment.R;
import com.talvifen.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Patrol by area (a screen nothing in the program opens, started as the system would): after the QPI login the area
 * list shows the areas of the user's projects; choosing one opens the project choice for that area.
 */
@RunWith(RobolectricTestRunner.class)
public class EquipmentSelectAreaActivityTest {

    @Test
    public void areaListShowsTheProjectsAreasAndOpensTheProjectChoice() throws Exception {
        HomePageActivity2 home = TestSupport.qpiHome();
        EquipmentSelectAreaActivity areas = TestSupport.open(EquipmentSelectAreaActivity.class,
                new Intent(home, EquipmentSelectAreaActivity.class), 5);
        ListView rows = ((PullToRefreshListView) areas.findViewById(R.id.listview)).getRefreshableView();
        assertTrue(TestSupport.await(10, () -> TestSupport.shows(rows, 2)));
        String shown = TestSupport.texts(rows);
        assertTrue(shown, shown.contains("北京区域") && shown.contains("北京区域2"));

        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Intent opened = TestSupport.next(areas, 2);
        assertEquals(EquipmentSelectProjectActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("北京区域2", opened.getStringExtra("areaName"));
        assertEquals("11", opened.getStringExtra("areaId"));
        EquipmentSelectProjectActivity projects = TestSupport.open(EquipmentSelectProjectActivity.class, opened, 5);
        ListView choice = ((PullToRefreshListView) projects.findViewById(R.id.listview)).getRefreshableView();
        assertTrue(TestSupport.await(10, () -> TestSupport.shows(choice, 2)));
        assertTrue(TestSupport.texts(choice).contains("翠湖花园"));
    }
}
