package com.talvifen.equipment.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrevo.worker.TestSupport;
import com.selnedor.ui.homepage.HomePageActivity2;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.equipment.record.ui.QPIEquipmentListActivity;
import com.talvifen.model.QPIBuilding;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.ui.ChooseLocationActivity;
import com.talvifen.ui.checkpoint.QPILocationListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Patrol by area (a screen nothing in the program opens, started as the system would): after the QPI login the area
 * list shows the areas of the user's projects; choosing one opens the project choice for that area, whose sync brings
 * the devices; a project lists its devices' parts with tasks, whose filter hands its choice back. The address-patrol
 * list (also opened by nothing) lists a project's patrol addresses with tasks; its building levels hand theirs back.
 */
@RunWith(RobolectricTestRunner.class)
public class EquipmentSelectAreaActivityTest {

    @After
    public void theSyncEnds() throws Exception {
        TestSupport.syncsEnd();
    }

    @Test
    public void areaProjectAndItsDevicesWithTasksThenTheFilterHandsItsChoiceBack() throws Exception {
        HomePageActivity2 home = TestSupport.qpiHome();
        EquipmentSelectAreaActivity areas = TestSupport.open(EquipmentSelectAreaActivity.class,
                new Intent(home, EquipmentSelectAreaActivity.class), 5);
        ListView rows = ((PullToRefreshListView) areas.findViewById(R.id.listview)).getRefreshableView();
        assertTrue(TestSupport.await(10, () -> TestSupport.shows(rows, 2)));
        String shown = TestSupport.texts(rows);
        assertTrue(shown, shown.contains("北京区域\n") && shown.contains("北京区域2"));

        TestSupport.tapRow(rows, "北京区域2");
        Intent opened = TestSupport.next(areas, 2);
        assertEquals("北京区域2", opened.getStringExtra("areaName"));
        assertEquals("11", opened.getStringExtra("areaId"));
        EquipmentSelectProjectActivity projects = TestSupport.open(EquipmentSelectProjectActivity.class, opened, 3);
        ListView choice = ((PullToRefreshListView) projects.findViewById(R.id.listview)).getRefreshableView();
        assertTrue(TestSupport.await(10, () -> TestSupport.shows(choice, 2)));
        assertTrue(TestSupport.texts(choice).contains("翠湖花园"));

        // the equipment sync brings the project's devices
        projects.findViewById(R.id.btnMid).performClick();
        // off Wi-Fi the sync asks first
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestSupport.await(30, () -> TestSupport.count(QPIPhoneProvider.EQUIPMENT_INFOR_URI, "deviceId=?", "101") == 1));
        // nothing in the program downloads the legacy patrol tasks: they come as that download would keep them, on a
        // part of the synced lift (one more, of a zero cycle, is not listed)
        String user = QPIApplication.getString("userId", "");
        TestSupport.store(QPIPhoneProvider.EQUIPMENT_INFOR_URI, "userId", user, "projectId", "301", "deviceId", "1011", "parentId", "101",
                "deviceName", "曳引机", "deviceNumber", "11", "buildingLocations", "1号楼电梯机房");
        TestSupport.store(QPIPhoneProvider.EQUIPMENT_INFOR_URI, "userId", user, "projectId", "301", "deviceId", "2011", "parentId", "201",
                "deviceName", "限速器", "deviceNumber", "21", "buildingLocations", "1号楼电梯机房");
        TestSupport.store(QPIPhoneProvider.EQUIPMENT_TASK_URI, "userId", user, "projectId", "301", "taskId", "9101", "parentId", "1011",
                "deviceId", "1011", "ruleId", "501", "pointId", "101", "cycle", "3", "finalOperateTime", "2026-12-01 09:00:00");
        TestSupport.store(QPIPhoneProvider.EQUIPMENT_TASK_URI, "userId", user, "projectId", "301", "taskId", "9102", "parentId", "2011",
                "deviceId", "2011", "ruleId", "502", "pointId", "101", "cycle", "0");
        TestSupport.tapRow(choice, "翠湖花园");
        EquipmentSecondTaskActivity second = TestSupport.open(EquipmentSecondTaskActivity.class, TestSupport.next(projects, 2), 1);
        ListView devices = (ListView) second.findViewById(R.id.listview);
        assertTrue(TestSupport.await(5, () -> TestSupport.shows(devices, 1)));
        assertEquals(1, devices.getAdapter().getCount());
        assertTrue(TestSupport.texts(devices).startsWith("1号电梯-曳引机\n\n11\n\n1号楼电梯机房\n"));

        // a scanned device opens its forms; an empty code is refused with the code's message
        assertNull(TestSupport.scan(second, second.findViewById(R.id.btnRight), ""));
        assertEquals("设备码为空", ShadowToast.getTextOfLatestToast());
        Intent forms = TestSupport.scan(second, second.findViewById(R.id.btnRight), "1011");
        assertEquals(EquipmentFormListActivity.class.getName(), forms.getComponent().getClassName());
        assertEquals("1011", forms.getStringExtra("param"));

        // the title opens the filter; the address filter's "all addresses" comes back to it, and its submit to the list
        second.findViewById(R.id.title_layout).performClick();
        Intent filterIntent = TestSupport.next(second, 1);
        ActivityController<EquipInspectSelectIndexActivity> menu = Robolectric.buildActivity(
                EquipInspectSelectIndexActivity.class, filterIntent).setup();
        EquipInspectSelectIndexActivity filter = menu.get();
        ListView levels = (ListView) filter.findViewById(R.id.listView);
        assertTrue(TestSupport.shows(levels, 2));
        TestSupport.tapRow(levels, "设备地址");
        Intent addrIntent = TestSupport.next(filter, 1);
        EquipCompoundFilterActivity compounds = TestSupport.open(EquipCompoundFilterActivity.class, addrIntent, 1);
        compounds.findViewById(R.id.sslayout).performClick();
        assertTrue(compounds.isFinishing());
        menu.pause();
        Shadows.shadowOf(filter).receiveResult(addrIntent, Activity.RESULT_OK, Shadows.shadowOf(compounds).getResultIntent());
        menu.resume();
        TestSupport.layout(filter);
        assertTrue(TestSupport.texts(levels), TestSupport.texts(levels).contains("全部地址"));
        filter.findViewById(R.id.btnTextRight).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(filter).getResultCode());
        assertEquals("0", Shadows.shadowOf(filter).getResultIntent().getStringExtra("type"));

        // the rules of a check point (a list nothing opens, started as the system would with the point): the rule a
        // task of the point follows, with its frequency and the task's last time; a rule opens its forms
        TestSupport.store(QPIPhoneProvider.EQUIPMENT_ADDR_RULE_URI, "userId", user, "projectId", "301", "checkPointId", "101",
                "checkPointName", "1号楼电梯机房", "ruleId", "501", "ruleName", "曳引机月检", "frequency", "3");
        EquipAddrRuleListActivity rules = TestSupport.open(EquipAddrRuleListActivity.class,
                new Intent(second, EquipAddrRuleListActivity.class).putExtra("param", "101"), 1);
        assertEquals("1号楼电梯机房", ((TextView) rules.findViewById(R.id.tvTitle)).getText().toString());
        ListView ruleRows = (ListView) rules.findViewById(R.id.listview);
        assertTrue(TestSupport.await(5, () -> TestSupport.shows(ruleRows, 1)));
        assertEquals("501\n曳引机月检\n一个月\n12-01\n", TestSupport.texts(ruleRows));
        TestSupport.tapRow(ruleRows, "曳引机月检");
        assertEquals("501@05", TestSupport.next(rules, 1).getStringExtra("param"));
    }

    /** A search typed before the sync keeps to the points the sync brings; a row shows its point's location. */
    @Test
    public void theSearchedCheckPointListShowsTheSyncedPointsWithTheirLocation() throws Exception {
        HomePageActivity2 home = TestSupport.qpiHome();
        QPILocationListActivity points = TestSupport.open(QPILocationListActivity.class,
                new Intent(home, QPILocationListActivity.class).putExtra("QPI_PROJECT_ID_EXTRA", "301"), 1);
        ((EditText) points.findViewById(R.id.edt_search)).setText("电梯");
        points.findViewById(R.id.btnRight).performClick();
        ListView rows = (ListView) points.findViewById(R.id.lst_todo_task);
        assertTrue("the searched list takes the synced point", TestSupport.await(20, () -> TestSupport.shows(rows, 1)));
        assertEquals("1号电梯", ((TextView) rows.getChildAt(0).findViewById(R.id.txt_location_name)).getText().toString());
        assertEquals("1", ((TextView) rows.getChildAt(0).findViewById(R.id.txt_location_detail)).getText().toString());
    }

    @Test
    public void addressPatrolListAndItsBuildingLevelsHandTheirChoiceBack() throws Exception {
        HomePageActivity2 home = TestSupport.qpiHome();
        // the check points' sync brings the patrol addresses, the device registration's sync the points at them
        QPILocationListActivity points = TestSupport.open(QPILocationListActivity.class,
                new Intent(home, QPILocationListActivity.class).putExtra("QPI_PROJECT_ID_EXTRA", "301"), 1);
        points.findViewById(R.id.btnRight).performClick();
        assertTrue(TestSupport.await(20, () -> TestSupport.count(QPIPhoneProvider.EQUIP_ROUTE_ADDR_INFOR_URI, "devicePartrolId=?", "101") == 1));
        QPIEquipmentListActivity registration = TestSupport.open(QPIEquipmentListActivity.class,
                new Intent(home, QPIEquipmentListActivity.class), 1);
        registration.findViewById(R.id.btnMid).performClick();
        assertTrue(TestSupport.await(30, () -> TestSupport.count(QPIPhoneProvider.LOCATION_URI, "partrolAddressId=?", "101") == 1));
        // the project's buildings come from the building picker's sync (an order's address opens it with the project)
        ChooseLocationActivity picker = TestSupport.open(ChooseLocationActivity.class,
                new Intent(home, ChooseLocationActivity.class).putExtra("projectId", "301").putExtra("STEP", 1)
                        .putExtra("buildAddressHint", new String[]{"院区", "街道", "楼栋", "单元", "楼层", "房间"})
                        .putExtra("chooseField", new java.util.ArrayList<String>()), 0);
        picker.findViewById(R.id.btnTextRight).performClick();
        assertTrue(TestSupport.await(20, () -> TestSupport.count(QPIPhoneProvider.BUILDING_URI, "floorId=?", "101") > 0));
        // a task at the point, as the legacy task download the program lacks would keep it
        TestSupport.store(QPIPhoneProvider.EQUIPMENT_TASK_URI, "userId", QPIApplication.getString("userId", ""), "projectId", "301",
                "taskId", "9101", "deviceId", "1011", "pointId", "101", "cycle", "3", "nextTime", "2026-12-01 09:00:00");

        // the address list (nothing opens it: started as the system would, with its project)
        EquipmentInspectActivity list = TestSupport.open(EquipmentInspectActivity.class,
                new Intent(home, EquipmentInspectActivity.class).putExtra("projectId", "301"), 1);
        ListView rows = (ListView) list.findViewById(R.id.listView);
        assertTrue(TestSupport.await(5, () -> TestSupport.shows(rows, 1)));
        assertEquals("1号电梯\n1\n12-01\n", TestSupport.texts(rows));
        TestSupport.scan(list, list.findViewById(R.id.btnRight), "");
        assertEquals("设备码为空", ShadowToast.getTextOfLatestToast());

        // its title opens the compounds of its addresses, then a compound's streets, a street's blocks
        list.findViewById(R.id.title_layout).performClick();
        Intent toCompounds = TestSupport.next(list, 1);
        EquipCompoundFilterActivity compounds = TestSupport.open(EquipCompoundFilterActivity.class, toCompounds, 0);
        TestSupport.tapRow((ListView) compounds.findViewById(R.id.listView), "翠湖花园一期");
        Intent toStreets = TestSupport.next(compounds, 1);
        EquipStreetFilterActivity streets = TestSupport.open(EquipStreetFilterActivity.class, toStreets, 0);
        TestSupport.tapRow((ListView) streets.findViewById(R.id.listView), "翠湖路");
        Intent toBlocks = TestSupport.next(streets, 1);
        EquipBuildingFilterActivity blocks = TestSupport.open(EquipBuildingFilterActivity.class, toBlocks, 0);
        ListView blockRows = (ListView) blocks.findViewById(R.id.listView);
        assertTrue(TestSupport.await(5, () -> TestSupport.shows(blockRows, 1)));
        assertEquals("1号楼\n", TestSupport.texts(blockRows));
        // "all blocks" of the street goes back through the street and compound levels to the list
        blocks.findViewById(R.id.sslayout).performClick();
        Shadows.shadowOf(streets).receiveResult(toBlocks, Activity.RESULT_OK, Shadows.shadowOf(blocks).getResultIntent());
        Shadows.shadowOf(compounds).receiveResult(toStreets, Activity.RESULT_OK, Shadows.shadowOf(streets).getResultIntent());
        Intent chosen = Shadows.shadowOf(compounds).getResultIntent();
        assertEquals("2", chosen.getStringExtra("type"));
        Shadows.shadowOf(list).receiveResult(toCompounds, Activity.RESULT_OK, chosen);

        // the title now opens the blocks level; a block's units, a unit's floors, and a floor comes back
        list.findViewById(R.id.title_layout).performClick();
        Intent again = TestSupport.next(list, 1);
        assertEquals("2", again.getStringExtra("sectype"));
        blocks = TestSupport.open(EquipBuildingFilterActivity.class, again, 0);
        TestSupport.tapRow((ListView) blocks.findViewById(R.id.listView), "1号楼");
        EquipUnitFilterActivity units = TestSupport.open(EquipUnitFilterActivity.class, TestSupport.next(blocks, 1), 0);
        TestSupport.tapRow((ListView) units.findViewById(R.id.listView), "1单元");
        EquipFloorFilterActivity floors = TestSupport.open(EquipFloorFilterActivity.class, TestSupport.next(units, 1), 0);
        TestSupport.tapRow((ListView) floors.findViewById(R.id.listView), "1层");
        assertEquals("5", Shadows.shadowOf(floors).getResultIntent().getStringExtra("type"));
        assertEquals("101", ((QPIBuilding) Shadows.shadowOf(floors).getResultIntent().getSerializableExtra("build")).getFloorId());
    }

    /** The building picker's search narrows the compounds as typed; a deleted character widens the list again. */
    @Test
    public void theBuildingSearchWidensAgainWhenACharacterIsDeleted() throws Exception {
        HomePageActivity2 home = TestSupport.qpiHome();
        // two compounds of the project, as the building picker's sync would keep them
        TestSupport.store(QPIPhoneProvider.BUILDING_URI, "projectId", "301", "compoundName", "翠湖花园一期");
        TestSupport.store(QPIPhoneProvider.BUILDING_URI, "projectId", "301", "compoundName", "翠湖花园二期");
        ChooseLocationActivity picker = TestSupport.open(ChooseLocationActivity.class,
                new Intent(home, ChooseLocationActivity.class).putExtra("projectId", "301").putExtra("STEP", 1)
                        .putExtra("buildAddressHint", new String[]{"院区", "街道", "楼栋", "单元", "楼层", "房间"})
                        .putExtra("chooseField", new java.util.ArrayList<String>()), 1);
        GridView grid = (GridView) picker.findViewById(R.id.lv);
        // both compounds and the public area
        assertTrue(TestSupport.await(5, () -> grid.getAdapter().getCount() == 3));
        EditText compound = (EditText) ((ViewGroup) picker.findViewById(R.id.container)).getChildAt(0);
        compound.performClick();
        compound.setText("翠湖花园一");
        assertEquals(2, grid.getAdapter().getCount());
        compound.setText("翠湖花园");
        assertEquals("both compounds match again", 3, grid.getAdapter().getCount());
    }
}
