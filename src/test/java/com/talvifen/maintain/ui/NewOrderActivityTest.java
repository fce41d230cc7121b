/*
 * Robolectric tests that drive the new repair-order form end to end. Each test except the
 * attachment one starts from openForm, fills fields, and stands each picker screen up from the
 * intent the form's click started, acts on it and passes its result back with receiveResult.
 * pickLocation sets the project (id 301) that the machine-room, device and repairman lists are
 * filtered by, so it runs before those pickers. Results are checked in the provider's repair order
 * table through TestSupport.count and in the recorded requests through TestSupport.writes. The
 * attachment test builds the grid adapter directly and runs its picture loads by hand.
 */
package com.talvifen.maintain.ui;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obrevo.worker.TestSupport;
import com.talvifen.equipment.R;
import com.talvifen.equipment.record.ui.QPIBuildingSelectionActivity;
import com.talvifen.equipment.util.bussiness.SyncDataUtil;
import com.talvifen.provider.QPIPhoneProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Creating a repair order (run inside build/netns.sh against the stand-in): the form as the order lists open it,
 * its pickers, the provider row and the upload the stand-in keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class NewOrderActivityTest {

    /**
     * JUnit runs this after every test, whether it passed or failed, so sync work begun by one
     * test is handed to TestSupport.syncsEnd before the next opens the form.
     */
    @After
    public void theSyncEnds() throws Exception {
        TestSupport.syncsEnd();
    }

    /** Location, detail, category, phone and description given: the order is stored and sent to the stand-in. */
    @Test
    public void aNewOrderIsStoredAndUploaded() throws Exception {
        NewOrderActivity order = openForm();
        pickLocation(order);
        // the related device's row opens the project's machine rooms
        order.findViewById(R.id.tvRelatedDevice).performClick();
        // Takes the intent the click started; its project id 301 comes from the location picked
        // above.
        Intent rooms = TestSupport.next(order, 3);
        assertEquals(MachineRoomsActivity.class.getName(), rooms.getComponent().getClassName());
        assertEquals("301", rooms.getStringExtra("mProjectId"));
        // the repair sync brought down each project's machine rooms: the list holds 翠湖花园's
        ListView roomList = ((com.talvifen.pulltorefresh.PullToRefreshListView) TestSupport.open(MachineRoomsActivity.class, rooms, 1)
                .findViewById(R.id.listview)).getRefreshableView();
        // The rooms load asynchronously, so the test polls until the list has its rows before
        // reading them.
        assertTrue(TestSupport.await(10, () -> TestSupport.shows(roomList, 3)));
        String names = TestSupport.texts(roomList);
        // Each name is checked with its trailing newline: "1号楼机房2\n" contains "1号楼机房" but not
        // "1号楼机房\n", so both rows must be present; 阳光里's absence shows other projects' rooms are
        // left out.
        assertTrue(names, names.contains("1号楼机房\n") && names.contains("1号楼机房2\n") && !names.contains("阳光里"));
        ((EditText) order.findViewById(R.id.etDetailLocation)).setText("5号楼2单元301");
        pickCategory(order);
        ((EditText) order.findViewById(R.id.etConPhone)).setText("13800000009");
        ((EditText) order.findViewById(R.id.etTaskDesc)).setText("卫生间漏水");
        // The title bar's right button submits the form.
        order.findViewById(R.id.btnTextRight).performClick();
        // The description and category are bound as selection arguments, and exactly one row must
        // match, so a second save of the same order also fails the test.
        assertTrue("the new order is stored", TestSupport.await(20, () -> TestSupport.count(QPIPhoneProvider.REPAIR_ORDER_URI,
                "taskDesc=? AND cateName=? AND projectId='301'", "卫生间漏水", "水电维修") == 1));
        // (?s) lets .* span lines, while [^\n]* keeps the description on the same line as the
        // upload path, tying it to that request.
        assertTrue("and uploaded", TestSupport.await(20, () -> TestSupport.writes().matches(
                "(?s).*uploadMaintainReceiptsTI.do[^\n]*卫生间漏水.*")));
    }

    /** Without a category, and then without a description, the form says which is missing and sends nothing. */
    @Test
    public void aMissingCategoryOrDescriptionIsNamed() throws Exception {
        NewOrderActivity order = openForm();
        order.findViewById(R.id.btnTextRight).performClick();
        // With nothing filled in, the location is the field named first; the toast is the field's
        // label followed by the not-null text.
        assertEquals(order.getString(R.string.build_location) + order.getString(R.string.not_null), ShadowToast.getTextOfLatestToast());
        pickLocation(order);
        ((EditText) order.findViewById(R.id.etDetailLocation)).setText("5号楼2单元301");
        Thread.sleep(1600);
        order.findViewById(R.id.btnTextRight).performClick();
        // Once the location is set, the category is named next, so the form checks location,
        // category and description in that order.
        assertEquals(order.getString(R.string.cate) + order.getString(R.string.not_null), ShadowToast.getTextOfLatestToast());
        pickCategory(order);
        ((EditText) order.findViewById(R.id.etConPhone)).setText("13800000009");
        Thread.sleep(1600);
        order.findViewById(R.id.btnTextRight).performClick();
        assertEquals(order.getString(R.string.task_desc_without_point) + order.getString(R.string.not_null),
                ShadowToast.getTextOfLatestToast());
        // No order with this project and phone was stored by any of the rejected submits.
        assertEquals(0, TestSupport.count(QPIPhoneProvider.REPAIR_ORDER_URI, "projectId='301' AND conPhone='13800000009'"));
    }

    /** The related device's picker lists the devices of the order's project (the equipment sync brought them). */
    @Test
    public void theDevicePickerListsTheProjectsDevices() throws Exception {
        NewOrderActivity order = openForm();
        // The equipment sync is started directly with a callback that ignores its results; the
        // wait below watches the provider for project 301's devices instead.
        new SyncDataUtil().syncDevice(order, 0, (what, message, obj) -> { });
        assertTrue(TestSupport.await(30, () -> TestSupport.count(QPIPhoneProvider.EQUIPMENT_INFOR_URI, "projectId='301'") > 0));
        pickLocation(order);
        order.findViewById(R.id.deviceLayout).performClick();
        DeviceFilterActivity devices = TestSupport.open(DeviceFilterActivity.class, TestSupport.next(order, 3), 2);
        ListView list = devices.findViewById(R.id.listView);
        assertTrue(TestSupport.await(10, () -> TestSupport.shows(list, 1)));
        assertTrue(TestSupport.texts(list), TestSupport.texts(list).contains("1号电梯"));
    }

    /** 是否跟进 → 更多人员: the repair group lists the project's repairmen for the order's service, found by name. */
    @Test
    public void theFollowPersonIsFoundAmongTheProjectsRepairmen() throws Exception {
        NewOrderActivity order = openForm();
        pickLocation(order);
        pickCategory(order);
        order.findViewById(R.id.llIsFollow).performClick();
        // Following opens the quick search of recent people; its more-persons row leads on to the
        // full follow list.
        MaintainPersonQuickSearchActivity recent = TestSupport.open(MaintainPersonQuickSearchActivity.class, TestSupport.next(order, 3), 2);
        recent.findViewById(R.id.rlMorePersonLayout).performClick();
        FollowActivity follow = TestSupport.open(FollowActivity.class, TestSupport.next(recent, 3), 2);
        // Selects the repair group's row by its text.
        TestSupport.tapRow(follow.findViewById(R.id.projectList), "维修组");
        ListView people = follow.findViewById(R.id.followList);
        assertTrue(TestSupport.await(10, () -> TestSupport.shows(people, 1) && TestSupport.texts(people).contains("李四")));
        // tap returns whether the search toggle could be tapped, and that must hold before the
        // search field is typed into.
        assertTrue(TestSupport.tap(follow.findViewById(R.id.ivSearchSelect)));
        ((EditText) follow.findViewById(R.id.etSearch)).setText("李");
        // Typing "李" filters the list, which must still show 李四.
        assertTrue("found by name", TestSupport.await(10, () -> TestSupport.shows(people, 1) && TestSupport.texts(people).contains("李四")));
    }

    /**
     * Shared entry point: home screen, a finished repair sync, then the form itself.
     */
    private static NewOrderActivity openForm() throws Exception {
        TestSupport.qpiHome();
        // Machine rooms, categories and repairmen all come from the repair sync, so the tests
        // cannot run without it.
        assertTrue(TestSupport.repairSynced());
        return TestSupport.open(NewOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewOrderActivity.class), 2);
    }

    /**
     * Robolectric does not run the activity the form starts, so this opens the building screen
     * with the same intent, confirms its selection and delivers its result code and intent back to
     * the form by hand.
     */
    private static void pickLocation(NewOrderActivity order) throws Exception {
        order.findViewById(R.id.llLoaction).performClick();
        Intent asked = TestSupport.next(order, 3);
        QPIBuildingSelectionActivity building = TestSupport.open(QPIBuildingSelectionActivity.class, asked, 1);
        building.findViewById(R.id.btnRight).performClick();
        ShadowActivity shadow = Shadows.shadowOf(building);
        Shadows.shadowOf(order).receiveResult(asked, shadow.getResultCode(), shadow.getResultIntent());
        // Lets the form apply the delivered result before its location text is read.
        TestSupport.settle(1);
        assertEquals("翠湖花园", ((TextView) order.findViewById(R.id.tvLoaction)).getText().toString());
    }

    /**
     * A cell of the attachment grid that scrolls to another picture shows that picture, also when the load of the one
     * it showed before ends after it.
     */
    @Test
    public void aRecycledAttachmentCellKeepsItsOwnPicture() throws Exception {
        java.util.List<Runnable> loads = new java.util.ArrayList<>();
        // AsyncTask work is collected in start order instead of run, so loads[0] is the first
        // cell's picture and loads[1] the second's, and the test chooses which finishes first.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(loads::add);
        java.util.ArrayList<com.talvifen.model.DataHolder> pictures = new java.util.ArrayList<>();
        for (String name : new String[]{"grid-first.jpg", "grid-second.jpg"}) {
            com.talvifen.model.DataHolder picture = new com.talvifen.model.DataHolder();
            picture.type = com.talvifen.model.DataHolder.IMAGE_TYPE;
            picture.mediaFile = TestSupport.photo(name);
            pictures.add(picture);
        }
        com.talvifen.ui.customviews.AttachmentAdapter adapter = new com.talvifen.ui.customviews.AttachmentAdapter(
                pictures, RuntimeEnvironment.getApplication());
        android.widget.GridView grid = new android.widget.GridView(RuntimeEnvironment.getApplication());
        android.view.View cell = adapter.getView(0, null, grid);
        // Passing the first cell back as the convert view must reuse it, the way a scrolling grid
        // recycles cells.
        assertTrue(cell == adapter.getView(1, cell, grid));
        android.widget.ImageView shown = ((com.talvifen.ui.customviews.AttachmentAdapter.ViewHolder) cell.getTag()).ibMediaFile;
        // The current picture's load finishes first; the stale load for the cell's earlier picture
        // finishes after it.
        loads.get(1).run();
        // Lets the finished load's result reach the main looper before the drawable is read.
        TestSupport.idle();
        android.graphics.Bitmap second = ((android.graphics.drawable.BitmapDrawable) shown.getDrawable()).getBitmap();
        loads.get(0).run();
        TestSupport.idle();
        // The stale load must leave the second picture's bitmap in place.
        assertTrue(second == ((android.graphics.drawable.BitmapDrawable) shown.getDrawable()).getBitmap());
    }

    /**
     * Opens the category screen from the started intent, waits for its list to fill, clicks the
     * first row and returns the screen's result to the form as pickLocation does.
     */
    public static void pickCategory(NewOrderActivity order) throws Exception {
        order.findViewById(R.id.cateLayout).performClick();
        Intent asked = TestSupport.next(order, 3);
        CateOneActivity cates = TestSupport.open(CateOneActivity.class, asked, 1);
        ListView list = (ListView) cates.findViewById(R.id.listView);
        assertTrue(TestSupport.await(20, () -> TestSupport.shows(list, 2)));
        // Position 0 is the first row; the form must then show 水电维修 as the category.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowActivity shadow = Shadows.shadowOf(cates);
        Shadows.shadowOf(order).receiveResult(asked, shadow.getResultCode(), shadow.getResultIntent());
        assertEquals("水电维修", ((TextView) order.findViewById(R.id.tvCate)).getText().toString());
    }
}
