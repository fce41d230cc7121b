package com.talvifen.inspection.ui.task;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrevo.worker.TestSupport;
import com.selnedor.ui.homepage.HomePageActivity2;
import com.talvifen.equipment.R;
import com.talvifen.inspection.ui.problem.BINewProblemActivity;
import com.talvifen.model.Module;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.ui.QPIProjectSelectionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Choosing a building and its rooms from the QPI home's mobile-charge entry. */
@RunWith(RobolectricTestRunner.class)
public class BIChooseBulidingByStageActivityTest {

    @After
    public void theSyncEnds() throws Exception {
        TestSupport.syncsEnd();
    }

    @Test
    public void mobileChargeListsTheProjectsBuildingsAndTheRoomsOfOne() throws Exception {
        HomePageActivity2 home = TestSupport.qpiHome();
        GridView quick = home.findViewById(R.id.gv_home_page_quick_entry);
        int tile = -1;
        for (int i = 0; i < quick.getAdapter().getCount(); i++) {
            if ("移动收费".equals(((Module) quick.getAdapter().getItem(i)).getName())) {
                tile = i;
            }
        }
        assertTrue("the login grants mobile charge", tile >= 0);
        quick.performItemClick(null, tile, tile);
        // the login holds two projects: the project list comes first
        QPIProjectSelectionActivity projects = TestSupport.open(QPIProjectSelectionActivity.class, TestSupport.next(home, 10), 1);
        ListView projectList = projects.findViewById(R.id.listView);
        assertTrue(TestSupport.await(20, () -> TestSupport.shows(projectList, 2)));
        projectList.performItemClick(projectList.getChildAt(1), 1, 0);
        BIChooseBulidingByStageActivity buildings = TestSupport.open(BIChooseBulidingByStageActivity.class,
                TestSupport.next(projects, 5), 3);
        ListView list = ((PullToRefreshListView) buildings.findViewById(R.id.listview)).getRefreshableView();
        assertTrue("the project's buildings", TestSupport.shows(list, 3));
        assertTrue(TestSupport.texts(list).contains("2号楼"));
        // 搜索 opens the room search with the same extras
        buildings.findViewById(R.id.btnRight).performClick();
        assertEquals(BISporadicRoomActivity.class.getName(), TestSupport.next(buildings, 5).getComponent().getClassName());
        EditText search = buildings.findViewById(R.id.etSearch);
        org.robolectric.Shadows.shadowOf(buildings).setCurrentFocus(search); // the field typed in holds the focus
        search.setText("3号楼");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(TestSupport.await(10, () -> TestSupport.shows(list, 1) && !TestSupport.texts(list).contains("2号楼")));
        TestSupport.tap(buildings.getWindow().getDecorView(), "取消"); // the search's cancel lists every building again
        assertTrue(TestSupport.await(10, () -> TestSupport.shows(list, 3) && TestSupport.texts(list).contains("2号楼")));
        list.performItemClick(null, 1, 1);
        Intent roomsIntent = TestSupport.next(buildings, 5);
        assertEquals("102", roomsIntent.getStringExtra("buildingId"));
        BIChooseRoomByBuildingActivity rooms = TestSupport.open(BIChooseRoomByBuildingActivity.class, roomsIntent, 3);
        String shown = TestSupport.texts(rooms.getWindow().getDecorView());
        assertTrue(shown, shown.contains("101") && shown.contains("202"));
        assertTrue("the rooms in arrears are asked for", TestSupport.requests("getIsArrearForRoom") > 0);
    }

    /**
     * A room of a building (the supervisor's login) opens a new problem for it. No shown view opens the room list in this
     * mode (the house row hands the room back, a tap under 移动收费 does nothing): it is started as the system would start it.
     */
    @Test
    public void aRoomOfABuildingOpensANewProblemForIt() throws Exception {
        TestSupport.open(HomePageActivity2.class, TestSupport.next(TestSupport.qpiLogIn("13800000002", "654321"), 20), 3);
        assertTrue(TestSupport.await(30, () -> TestSupport.count(QPIPhoneProvider.PROJECT_TABLE_URI, "userId='1003'") > 0));
        BIChooseRoomByBuildingActivity rooms = TestSupport.open(BIChooseRoomByBuildingActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), BIChooseRoomByBuildingActivity.class).putExtra("buildingId", "102")
                .putExtra("buildingName", "2号楼"), 3);
        TestSupport.tap(rooms.getWindow().getDecorView(), "201");
        BINewProblemActivity forRoom = TestSupport.open(BINewProblemActivity.class, TestSupport.next(rooms, 10), 2);
        assertEquals("2201", forRoom.getIntent().getStringExtra("APARTMENT ID"));
        String title = ((TextView) forRoom.findViewById(R.id.tvTitle)).getText().toString();
        assertTrue(title, title.contains("201"));
    }

    /** The room list of a building asks for the rooms in arrears of that building, not of another. */
    @Test
    public void theRoomsOfABuildingAskForItsOwnRoomsInArrears() throws Exception {
        TestSupport.qpiHome();
        int asked = TestSupport.requests("getIsArrearForRoom {cBuildingId=102}");
        TestSupport.open(BIChooseRoomByBuildingActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BIChooseRoomByBuildingActivity.class).putExtra("buildingId", "102").putExtra("buildingName", "2号楼"), 3);
        assertTrue(TestSupport.await(10, () -> TestSupport.requests("getIsArrearForRoom {cBuildingId=102}") > asked));
    }
}
