/*
 * Drives the device registration screens under Robolectric after a QPI login. Each screen is
 * opened from the intent the previous one started, and results are handed back by hand with
 * receiveResult. Syncs started from a list's middle button or from SyncDataUtil fill the cities,
 * projects, places and equipment that later pickers read, so the tests wait on provider counts or
 * the success toast before picking. Saved records are checked in the provider with sync 0, and
 * after the next sync they are checked in the logged request lines and in the provider again.
 */
package com.talvifen.equipment.record.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obrevo.worker.TestSupport;
import com.talvifen.camera.CaptureActivity;
import com.talvifen.equipment.R;
import com.talvifen.equipment.record.util.EquipmentRecordSyncTask;
import com.talvifen.equipment.util.bussiness.SyncDataUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.QPIProjectSelectionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Device registration (nothing in the program starts the device list; started here as the system would, after the
 * QPI login): the list's sync brings the cities, levels and places to pick; a scanned device label opens the device's
 * record for editing, which is not saved without a name, city or project, and once saved is uploaded by the next
 * sync, as is a new place added from the place picker. A coded label opens the scan result, which shows a device the
 * server holds and refuses one it does not, which is then recorded from its code, its parent picked from the project's
 * devices, and saved. The second device list (also started by nothing) looks a scanned device up on the server, records
 * and uploads it; its system picker's right button downloads the systems again.
 */
@RunWith(RobolectricTestRunner.class)
public class QPIEquipmentListActivityTest {

    @After
    public void theSyncEnds() throws Exception {
        // Ending the syncs after each test stops a sync started in one test from writing into the
        // provider that the next test reads.
        TestSupport.syncsEnd();
    }

    @Test
    public void scannedLabelOpensANewDeviceRecord() throws Exception {
        TestSupport.qpiLogIn();
        QPIEquipmentListActivity list = TestSupport.open(QPIEquipmentListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QPIEquipmentListActivity.class), 1);
        // The label is the list's URL prefix followed by the code. The list passes on only
        // "SB0001", with SHOULD_DECODE false, so the record screen shows the bare code.
        Intent opened = TestSupport.scan(list, list.findViewById(R.id.btnRight), QPIEquipmentListActivity.URL + "SB0001");
        assertEquals("SB0001", opened.getStringExtra(QPIEquipmentListActivity.QP_CODE));
        assertFalse(opened.getBooleanExtra(QPIEquipmentListActivity.SHOULD_DECODE, true));
        QPIEquipmentInfoActivity info = TestSupport.open(QPIEquipmentInfoActivity.class, opened, 2);
        assertEquals("SB0001", ((TextView) info.findViewById(R.id.tvDeviceCode)).getText().toString());
        // Both the name and the city are still empty here, yet the name toast appears, so the name
        // is checked before the city.
        info.findViewById(R.id.btnRight).performClick();
        assertEquals(info.getString(R.string.device_name_is_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewDeviceIsPickedSavedAndUploadedByTheSync() throws Exception {
        Activity home = TestSupport.qpiHome();
        // The test does not read the sync's messages; it waits on the equipment rows, because only
        // stored equipment can later be offered as a parent.
        new SyncDataUtil().syncDevice(home, 0, (what, message, obj) -> { }); // the devices a parent is picked from
        assertTrue(TestSupport.await(20, () -> TestSupport.count(QPIPhoneProvider.EQUIPMENT_INFOR_URI, null) > 0));
        QPIEquipmentListActivity list = TestSupport.open(QPIEquipmentListActivity.class,
                new Intent(home, QPIEquipmentListActivity.class), 1);
        list.findViewById(R.id.btnMid).performClick(); // its last step stores the projects' places
        // Places for project 301 appear only after the list's sync reaches its last step, so this
        // wait comes before the location picker is opened.
        assertTrue(TestSupport.await(20, () -> TestSupport.count(QPIPhoneProvider.LOCATION_URI, "projectId=?", "301") > 0));
        QPIEquipmentInfoActivity info = TestSupport.open(QPIEquipmentInfoActivity.class,
                TestSupport.scan(list, list.findViewById(R.id.btnRight), QPIEquipmentListActivity.URL + "SB0001"), 2);

        info.findViewById(R.id.cityLayout).performClick();
        pick(info, QPICitySelectionActivity.class, "北京市");
        info.findViewById(R.id.deviceLevelLayout).performClick();
        pick(info, QPIDeviceLevelSeletionActivity.class, "消防系统");
        info.findViewById(R.id.projectLayout).performClick();
        pick(info, QPIProjectSelectionActivity.class, "翠湖花园");
        // The location, brand, model and name rows are opened through their click handlers with a
        // null view, so these handlers must work without the view argument.
        info.onLocationLayoutClicked(null);
        pick(info, QPIBuildingSelectionActivity.class, "1号楼机房");
        // The location label joins the project name and the place name with no separator between
        // them.
        assertTrue(TestSupport.await(5, () -> "翠湖花园1号楼机房".equals(((TextView) info.findViewById(R.id.tvLocation)).getText().toString())));
        info.onBrandLayoutClicked(null);
        pick(info, QPIBrandActivity.class, "格兰富");
        info.onModelLayoutClicked(null);
        pick(info, QPIModelActivity.class, "NK 80-250");
        info.onDeviceNameLayoutClicked(null);
        Intent naming = Shadows.shadowOf(info).getNextStartedActivity();
        QPIDeviceInfoInputActivity name = TestSupport.open(QPIDeviceInfoInputActivity.class, naming, 1);
        ((EditText) name.findViewById(R.id.et)).setText("3号消防泵");
        name.findViewById(R.id.btnRight).performClick();
        // The name screen's own result code and intent are replayed, so the device name arrives
        // exactly as that screen returns it.
        Shadows.shadowOf(info).receiveResult(naming, Shadows.shadowOf(name).getResultCode(), Shadows.shadowOf(name).getResultIntent());
        TestSupport.settle(1);
        // the level and project chosen give the device its parent
        assertEquals("1号消防泵", ((TextView) info.findViewById(R.id.tvParentDevice)).getText().toString());
        // A save succeeds once the name, city, level and project are set. The row is stored for
        // project 301 with sync 0, meaning it is not yet uploaded.
        info.findViewById(R.id.btnRight).performClick();
        assertTrue(TestSupport.await(5, () -> info.getString(R.string.device_save_successfully).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, TestSupport.count(QPIPhoneProvider.DEVICE_URI, "deviceName=? AND projectId=? AND sync=?", "3号消防泵", "301", "0"));

        // The info screen's result code is replayed to the list, which then shows the new device
        // in its rows.
        Shadows.shadowOf(list).receiveResult(new Intent(list, QPIEquipmentInfoActivity.class), Shadows.shadowOf(info).getResultCode(), null);
        assertTrue(TestSupport.await(5, () -> TestSupport.texts(list.findViewById(R.id.listView)).contains("3号消防泵")));
        list.findViewById(R.id.btnMid).performClick();
        // The list's sync must send the typed name with type id 102 to the device upload endpoint.
        assertTrue(TestSupport.await(20, () -> TestSupport.writes().lines().anyMatch(sent -> sent.contains("uploadDeviceInfoTI.do")
                && sent.contains("\"deviceName\":\"3号消防泵\"") && sent.contains("\"typeId\":\"102\""))));
        // Once uploaded, devices are removed from the provider rather than flagged as sent, so the
        // table ends empty.
        assertTrue(TestSupport.await(10, () -> TestSupport.count(QPIPhoneProvider.DEVICE_URI, null) == 0));
    }

    @Test
    public void aSecondSyncKeepsEachCityOnce() throws Exception {
        TestSupport.qpiLogIn();
        QPIEquipmentListActivity list = TestSupport.open(QPIEquipmentListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QPIEquipmentListActivity.class), 1);
        // Two syncs in a row must not duplicate cities: the count stays at two, not four, so
        // cities that are already stored are not added again.
        list.findViewById(R.id.btnMid).performClick();
        TestSupport.syncsEnd();
        list.findViewById(R.id.btnMid).performClick();
        TestSupport.syncsEnd();
        assertEquals("the stand-in's two cities, once each", 2, TestSupport.count(QPIPhoneProvider.CITY_URI, null));
    }

    /**
     * The call only has to return without throwing when the task is built with a null second
     * argument.
     */
    @Test
    public void theListsSyncTakesAStopOfItsAttachmentsThoughNoToolListens() {
        // the device list's sync adds no tool to be told of stops
        new EquipmentRecordSyncTask(RuntimeEnvironment.getApplication(), null).syncStopAttach();
    }

    @Test
    public void aRecordNeedsItsCityAndProjectAndABareLabelOpensNothing() throws Exception {
        TestSupport.qpiLogIn();
        QPIEquipmentListActivity list = TestSupport.open(QPIEquipmentListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QPIEquipmentListActivity.class), 1);
        // A label that is only the URL prefix carries an empty code, so the list starts no screen
        // and shows the empty-code toast.
        assertEquals(null, TestSupport.scan(list, list.findViewById(R.id.btnRight), QPIEquipmentListActivity.URL));
        assertEquals(list.getString(R.string.device_code_is_empty), ShadowToast.getTextOfLatestToast());

        QPIEquipmentInfoActivity info = TestSupport.open(QPIEquipmentInfoActivity.class,
                new Intent(list, QPIEquipmentInfoActivity.class).putExtra(QPIEquipmentListActivity.QP_CODE, "SB0002")
                        .putExtra(QPIEquipmentListActivity.SHOULD_DECODE, false), 1);
        // The name is handed back under the "device_name" extra without opening the input screen,
        // and the record accepts it as the device name.
        info.onDeviceNameLayoutClicked(null);
        Shadows.shadowOf(info).receiveResult(Shadows.shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("device_name", "4号电梯"));
        info.findViewById(R.id.btnRight).performClick();
        // With a name but no city, the save is refused for the city. Opening the place picker
        // before a project is chosen is refused as well, since places are stored per project.
        assertEquals(info.getString(R.string.city_is_empty), ShadowToast.getTextOfLatestToast());
        info.onLocationLayoutClicked(null);
        assertEquals(info.getString(R.string.project_is_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewPlaceNeedsItsNameAndIsUploadedByTheSync() throws Exception {
        TestSupport.qpiLogIn();
        QPIEquipmentListActivity list = TestSupport.open(QPIEquipmentListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QPIEquipmentListActivity.class), 1);
        list.findViewById(R.id.btnMid).performClick(); // the projects a device belongs to come with the sync
        // The success toast is awaited so that the projects are stored before the project picker
        // lists them.
        assertTrue(TestSupport.await(20, () -> list.getString(R.string.syc_successfully).equals(ShadowToast.getTextOfLatestToast())));
        QPIEquipmentInfoActivity info = TestSupport.open(QPIEquipmentInfoActivity.class,
                TestSupport.scan(list, list.findViewById(R.id.btnRight), QPIEquipmentListActivity.URL + "SB0003"), 2);
        info.findViewById(R.id.projectLayout).performClick();
        pick(info, QPIProjectSelectionActivity.class, "翠湖花园");
        info.onLocationLayoutClicked(null);
        Intent places = Shadows.shadowOf(info).getNextStartedActivity();
        QPIBuildingSelectionActivity building = TestSupport.open(QPIBuildingSelectionActivity.class, places, 2);
        // The picker's new-location entry is found by its label text and tapped.
        assertTrue(TestSupport.tap(TestSupport.withText(building.getWindow().getDecorView(), building.getString(R.string.new_location))));
        Intent adding = Shadows.shadowOf(building).getNextStartedActivity();
        QPINewLocationActivity place = TestSupport.open(QPINewLocationActivity.class, adding, 1);
        place.findViewById(R.id.btnRight).performClick();
        // An empty name is refused with a toast and the screen stays open; once a name is typed,
        // the same click finishes the screen.
        assertEquals(place.getString(R.string.location_name_is_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) place.findViewById(R.id.etName)).setText("2号楼水泵房");
        place.findViewById(R.id.btnRight).performClick();
        assertTrue(TestSupport.await(5, place::isFinishing));
        // Results go back one level at a time, in reverse of the order the screens opened: the new
        // place to the building picker, then the building picker to the record.
        Shadows.shadowOf(building).receiveResult(adding, Shadows.shadowOf(place).getResultCode(), Shadows.shadowOf(place).getResultIntent());
        Shadows.shadowOf(info).receiveResult(places, Shadows.shadowOf(building).getResultCode(), Shadows.shadowOf(building).getResultIntent());
        assertTrue(TestSupport.await(5, () -> "翠湖花园2号楼水泵房".equals(((TextView) info.findViewById(R.id.tvLocation)).getText().toString())));

        list.findViewById(R.id.btnMid).performClick();
        assertTrue(TestSupport.await(20, () -> TestSupport.writes().lines().anyMatch(sent -> sent.contains("uploadLocationTI.do")
                && sent.contains("\"locationName\":\"2号楼水泵房\"") && sent.contains("\"projectId\":\"301\""))));
        // Unlike devices, an uploaded place stays in the provider, now with sync 1.
        assertTrue(TestSupport.await(10, () -> TestSupport.count(QPIPhoneProvider.LOCATION_URI, "locationName=? AND sync=?", "2号楼水泵房", "1") == 1));
    }

    @Test
    public void aCodedLabelShowsTheServersDeviceAndAnUnknownOneIsRecordedByHand() throws Exception {
        TestSupport.qpiLogIn();
        QPIEquipmentListActivity list = TestSupport.open(QPIEquipmentListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QPIEquipmentListActivity.class), 1);
        list.findViewById(R.id.btnMid).performClick(); // the cities and projects a code names come with the sync
        assertTrue(TestSupport.await(20, () -> list.getString(R.string.syc_successfully).equals(ShadowToast.getTextOfLatestToast())));
        new SyncDataUtil().syncDevice(list, 0, (what, message, obj) -> { }); // the devices a parent is picked from
        assertTrue(TestSupport.await(20, () -> TestSupport.count(QPIPhoneProvider.EQUIPMENT_INFOR_URI, null) > 0));
        // "1-1-1" is refused as undecodable, so the scan result screen finishes at once with the
        // decode-failed toast.
        QPIDeviceOperationActivity bad = scanCode(list, "1-1-1");
        assertTrue(bad.isFinishing());
        assertEquals(bad.getString(R.string.device_decode_failed), ShadowToast.getTextOfLatestToast());

        // This code decodes to a city and a project that the screen shows, but viewing the device
        // reports that the server holds none.
        QPIDeviceOperationActivity unknown = scanCode(list, "1-1/1-1/1-99");
        TestSupport.tap(unknown.getWindow().getDecorView(), "查看设备");
        assertTrue(TestSupport.await(10, () -> unknown.getString(R.string.device_not_record).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(TestSupport.texts(unknown.getWindow().getDecorView()).contains("北京市\n翠湖花园"));
        TestSupport.tap(unknown.getWindow().getDecorView(), "登记设备"); // records it from its code
        // Recording from the code fills in the city and the project and locks the city row, so
        // only the name, place and parent are filled by hand.
        QPIEquipmentInfoActivity record = TestSupport.open(QPIEquipmentInfoActivity.class, TestSupport.next(unknown, 2), 2);
        assertTrue(TestSupport.texts(record.getWindow().getDecorView()).contains("北京市\n翠湖花园"));
        assertFalse(record.findViewById(R.id.cityLayout).isClickable());
        record.onDeviceNameLayoutClicked(null); // the rest is filled by hand and the record saved
        Shadows.shadowOf(record).receiveResult(Shadows.shadowOf(record).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("device_name", "3号电梯"));
        record.onLocationLayoutClicked(null);
        pick(record, QPIBuildingSelectionActivity.class, "1号楼机房");
        record.onDeviceParentLayoutClicked(null);
        pick(record, QPIDeviceParentActivity.class, "1号电梯");
        record.findViewById(R.id.btnRight).performClick();
        assertTrue(TestSupport.await(5, () -> record.getString(R.string.device_save_successfully).equals(ShadowToast.getTextOfLatestToast())));
        // The parent picked by its name is stored as deviceParentId 101 together with the scanned
        // code.
        assertEquals(1, TestSupport.count(QPIPhoneProvider.DEVICE_URI, "deviceCode=? AND deviceParentId=?", "1-1/1-1/1-99", "101"));

        // This code names a device the server holds. Viewing it opens the info screen without an
        // edit button, and one local row exists with that code for project 301.
        QPIDeviceOperationActivity known = scanCode(list, "1-1/1-1/1-10");
        TestSupport.tap(known.getWindow().getDecorView(), "查看设备");
        Intent view = TestSupport.next(known, 10);
        assertFalse(view.getBooleanExtra("shouldShowEditBtn", true));
        QPIEquipmentInfoActivity info = TestSupport.open(QPIEquipmentInfoActivity.class, view, 2);
        assertEquals("1号电梯", ((TextView) info.findViewById(R.id.tvDeviceName)).getText().toString());
        assertEquals(1, TestSupport.count(QPIPhoneProvider.DEVICE_URI, "deviceCode=? AND projectId=?", "1-1/1-1/1-10", "301"));
    }

    @Test
    public void theSecondDeviceListLooksUpAScannedDeviceRecordsAndUploadsIt() throws Exception {
        // nothing in the program starts this list either; started as the system would, after the QPI login
        TestSupport.qpiLogIn();
        QPIDeviceListActivity list = TestSupport.open(QPIDeviceListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QPIDeviceListActivity.class), 1);
        list.findViewById(R.id.btnMid).performClick(); // systems and machine rooms come with the sync
        assertTrue(TestSupport.await(20, () -> list.getString(R.string.syc_successfully).equals(ShadowToast.getTextOfLatestToast())));

        // An unknown code still opens the recording screen, where a save without a name is
        // refused.
        QPIDeviceRecordingActivity unknown = record(list, "1-1/1-1/1-98");
        unknown.findViewById(R.id.btnRight).performClick();
        assertEquals(unknown.getString(R.string.device_name_is_empty), ShadowToast.getTextOfLatestToast());
        TestSupport.tap(unknown.findViewById(R.id.tvDeviceSystem)); // the system picker's right button downloads the systems again
        QPIDeviceSystemSelectionActivity systems = TestSupport.open(QPIDeviceSystemSelectionActivity.class, TestSupport.next(unknown, 2), 2);
        // The request count is taken before the right-button click, so the wait proves that a new
        // system download happened and that the picker shows a row.
        int asked = TestSupport.requests("downloadPatrolSystemTI.do");
        systems.findViewById(R.id.btnRight).performClick();
        assertTrue(TestSupport.await(10, () -> TestSupport.requests("downloadPatrolSystemTI.do") > asked
                && TestSupport.shows(systems.findViewById(R.id.listView), 1)));
        // The picker is closed without a choice; pick then reopens it so that a system is actually
        // chosen.
        systems.finish();
        TestSupport.tap(unknown.findViewById(R.id.tvDeviceSystem)); // a system picked, its machine rooms' picker adds a room by its scanned code
        pick(unknown, QPIDeviceSystemSelectionActivity.class, "示例1");
        TestSupport.tap(unknown.findViewById(R.id.tvEngineRoom));
        QPIEngineRoomSelectionActivity rooms = TestSupport.open(QPIEngineRoomSelectionActivity.class, TestSupport.next(unknown, 2), 1);
        rooms.findViewById(R.id.btnMid).performClick();
        assertEquals(CaptureActivity.class.getName(), TestSupport.next(rooms, 2).getComponent().getClassName());
        TestSupport.tap(unknown.findViewById(R.id.tvBrand)); // a brand is picked among its level's, a model among its brand's
        // The brand and model pickers refuse to open until a level and then a brand are chosen,
        // each with its own toast.
        assertEquals(unknown.getString(R.string.please_select_device_level_first), ShadowToast.getTextOfLatestToast());
        TestSupport.tap(unknown.findViewById(R.id.tvModel));
        assertEquals(unknown.getString(R.string.please_select_device_brand_first), ShadowToast.getTextOfLatestToast());
        for (int row : new int[]{R.id.tvDeviceName, R.id.tvDescription}) { // the name and the description are typed
            TestSupport.tap(unknown.findViewById(row));
            assertEquals(QPIDeviceInfoInputActivity.class.getName(), TestSupport.next(unknown, 2).getComponent().getClassName());
        }
        TestSupport.tap(unknown.findViewById(R.id.tvRelativeDevice)); // a related device is scanned
        assertEquals(CaptureActivity.class.getName(), TestSupport.next(unknown, 2).getComponent().getClassName());

        list.findViewById(R.id.btnRight).performClick(); // a code scanned as a new machine room: its project and system are asked
        // The scanner is not run; its answer is returned as the barcoderesult extra on the intent
        // the list started.
        Shadows.shadowOf(list).receiveResult(Shadows.shadowOf(list).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("barcoderesult", "JF-0099"));
        Shadows.shadowOf((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1); // 新建机房
        QPINewEngineRoomActivity room = TestSupport.open(QPINewEngineRoomActivity.class, TestSupport.next(list, 2), 1);
        TestSupport.tap(room.findViewById(R.id.tvProjectName));
        assertEquals(QPIDeviceProjectSelectionActivity.class.getName(), TestSupport.next(room, 2).getComponent().getClassName());
        TestSupport.tap(room.findViewById(R.id.tvDeviceSystem));
        assertEquals(QPIDeviceSystemSelectionActivity.class.getName(), TestSupport.next(room, 2).getComponent().getClassName());

        QPIDeviceRecordingActivity known = record(list, "1-1/1-1/1-10");
        // The known device's screen is filled from the server's data: name, code, city, system and
        // machine room appear in this order.
        assertTrue(TestSupport.texts(known.getWindow().getDecorView()).contains("设备名称\n1号电梯\n1-1/1-1/1-10\n北京市\n设备系统\n示例1\n机房\n1号楼机房"));
        known.findViewById(R.id.btnRight).performClick();
        assertTrue(TestSupport.await(5, () -> known.getString(R.string.device_save_successfully).equals(ShadowToast.getTextOfLatestToast())));
        // The recording screen's result code is replayed to the list, which then shows the saved
        // device among its rows.
        Shadows.shadowOf(list).receiveResult(new Intent(list, QPIDeviceRecordingActivity.class), Shadows.shadowOf(known).getResultCode(), null);
        assertTrue(TestSupport.await(5, () -> TestSupport.texts(list.findViewById(R.id.listView)).contains("1号电梯")));
        list.findViewById(R.id.btnMid).performClick();
        // This list's upload carries the scanned code under deviceNumber, so the check matches
        // that key.
        assertTrue(TestSupport.await(20, () -> TestSupport.writes().lines().anyMatch(sent -> sent.contains("uploadDeviceInfoTI.do")
                && sent.contains("\"deviceNumber\":\"1-1/1-1/1-10\""))));
    }

    /** Scans a code on the second device list and looks it up as a device: its recording screen opens. */
    private static QPIDeviceRecordingActivity record(QPIDeviceListActivity list, String code) throws Exception {
        list.findViewById(R.id.btnRight).performClick();
        // The result goes to the intent the list just started, so the scan screen never runs.
        Shadows.shadowOf(list).receiveResult(Shadows.shadowOf(list).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("barcoderesult", code));
        Shadows.shadowOf((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0); // 查找已有设备
        // Item 0 of the dialog shown after the scan leads to the recording screen that is
        // returned.
        return TestSupport.open(QPIDeviceRecordingActivity.class, TestSupport.next(list, 10), 2);
    }

    /** Scans a code that carries no device address on the list: the scan result screen opens for it. */
    private static QPIDeviceOperationActivity scanCode(QPIEquipmentListActivity list, String code) throws Exception {
        // Unlike the device-list case, the scanned code carries no URL prefix, so the list opens
        // the scan result screen.
        return TestSupport.open(QPIDeviceOperationActivity.class, TestSupport.scan(list, list.findViewById(R.id.btnRight), code), 1);
    }

    /** Taps the row of the picker the record screen started that shows the text, and hands the picker's answer back. */
    private static void pick(Activity from, Class<? extends Activity> type, String text) throws Exception {
        Intent started = Shadows.shadowOf(from).getNextStartedActivity();
        Activity picker = TestSupport.open(type, started, 2);
        ListView rows = picker.findViewById(R.id.listView);
        // A one-element array lets the lambda passed to await record the matched row, because a
        // lambda can only capture effectively final locals.
        int[] position = {-1};
        assertTrue("no row shows " + text, TestSupport.await(20, () -> {
            // Rows are checked only while the list shows at least i+1 of them, so a list that is
            // still loading is retried by await until the text appears or the wait runs out.
            for (int i = 0; TestSupport.shows(rows, i + 1); i++) {
                // A row matches only when its whole trimmed text equals the wanted text, so a row
                // that shows more text does not match.
                if (text.equals(TestSupport.texts(rows.getChildAt(i)).trim())) {
                    position[0] = i;
                    return true;
                }
            }
            return false;
        }));
        // The matched row's position is passed as both the position and the id.
        rows.performItemClick(rows.getChildAt(position[0]), position[0], position[0]);
        TestSupport.settle(1);
        // A picker finishes itself once a row is picked. Its result code and intent are then
        // replayed to the screen that started it, and settling lets that screen update before the
        // next step.
        assertTrue(picker.isFinishing());
        Shadows.shadowOf(from).receiveResult(started, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
        TestSupport.settle(1);
    }
}
