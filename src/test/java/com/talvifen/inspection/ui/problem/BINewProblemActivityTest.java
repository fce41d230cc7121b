package com.talvifen.inspection.ui.problem;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.obrevo.worker.TestSupport;
import com.selnedor.ui.homepage.HomePageActivity2;
import com.talvifen.equipment.R;
import com.talvifen.camera.QPIMediaActivity;
import com.talvifen.inspection.model.BIProblem;
import com.talvifen.inspection.model.BITask;
import com.talvifen.inspection.util.ProblemTaskUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.pulltorefresh.PullToRefreshSwipeMenuListView;
import com.talvifen.sign.SignActivity;
import com.talvifen.ui.PhotoGalleryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Building problems of the worker's login: the problem editor as the problem operations open it (edit), on a synced
 * problem, with the rule that a type of "other" wants a description; on Wi-Fi the editor hands the saved problem to
 * ProblemReceiver, which uploads it. The service list's problem detail leads to the repair finish, which closes it,
 * and to the close, whose reason comes from the stand-in's dictionary. The stand-in keeps the problems uploaded, so the
 * finish's test runs last, after the close's test has found 105 handed out.
 */
@RunWith(RobolectricTestRunner.class)
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING)
public class BINewProblemActivityTest {

    @After
    public void theSyncEnds() throws Exception {
        TestSupport.syncsEnd();
    }

    /** Logs in, lets the building problems come down and opens problem 103 in the editor as its operations do. */
    private static BINewProblemActivity edit() throws Exception {
        return edit("103");
    }

    private static BINewProblemActivity edit(String problemId) throws Exception {
        TestSupport.qpiHome();
        assertTrue(TestSupport.await(60, () -> TestSupport.count(QPIPhoneProvider.BI_PROBLEM_URI, null) >= 5));
        TestSupport.syncsEnd();
        return open(problemId);
    }

    /** Opens a synced problem in the editor as its operations do. */
    private static BINewProblemActivity open(String problemId) throws Exception {
        BIProblem problem = new BIProblem();
        problem.setProblemId(problemId);
        problem.initWithProblemId();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new ProblemTaskUtil(host).doOperateSkip(host.getString(R.string.edit), (BITask) null, problem);
        return TestSupport.open(BINewProblemActivity.class, TestSupport.next(host, 5), 3);
    }

    private static void onWifi(Activity activity) {
        Shadows.shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
    }

    /** Picks the problem type of the given name in the type picker the editor opens, and hands it back. */
    private static void pickType(BINewProblemActivity edit, String name) throws Exception {
        View type = edit.findViewById(R.id.view_problem_type);
        assertTrue(type.isShown() && type.performClick());
        Intent pick = TestSupport.next(edit, 5);
        ChooseRoomTypeActivity types = TestSupport.open(ChooseRoomTypeActivity.class, pick, 2);
        ListView list = types.findViewById(R.id.threeList);
        assertTrue(TestSupport.await(20, () -> TestSupport.shows(list, 2)));
        int row = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (java.util.Arrays.asList(TestSupport.texts(list.getChildAt(i)).split("\n")).contains(name)) {
                row = i;
            }
        }
        list.performItemClick(list.getChildAt(row), row, row);
        assertTrue(types.isFinishing());
        Shadows.shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, Shadows.shadowOf(types).getResultIntent());
    }

    @Test
    public void editingASyncedProblemWritesItAndOnWifiItsReceiverUploadsIt() throws Exception {
        BINewProblemActivity edit = edit();
        String shown = TestSupport.texts(edit.getWindow().getDecorView());
        assertTrue(shown, shown.contains("厨房地砖空鼓两块") && shown.contains("翠湖花园1号楼1单元201"));
        ((EditText) edit.findViewById(R.id.etTaskDesc)).setText("客厅墙面开裂约40cm，已扩大");
        onWifi(edit);
        edit.onBtnRightClicked(null);
        assertTrue("submitted", TestSupport.await(10, edit::isFinishing));
        assertEquals(edit.getString(R.string.submit_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(1, TestSupport.count(QPIPhoneProvider.BI_PROBLEM_URI, "biProblemId=? AND biProblemDescription=?",
                "103", "客厅墙面开裂约40cm，已扩大"));
        // the receiver uploads the problem the broadcast names and marks it synced
        assertTrue("uploaded", TestSupport.await(20, () -> TestSupport.count(QPIPhoneProvider.BI_PROBLEM_URI,
                "biProblemId=? AND biProblemSync=?", "103", "1") == 1));
        assertTrue(TestSupport.writes().matches("(?s).*uploadQuesTaskTI\\.do[^\n]*\"quesTaskId\":\"103\"[^\n]*客厅墙面开裂约40cm，已扩大.*"));
        // the home's sync brings the problem down again as it was uploaded
        int asked = TestSupport.requests("getBuildingQuesTaskList");
        com.selnedor.ui.homepage.SyncAllDataActivity sync = TestSupport.open(com.selnedor.ui.homepage.SyncAllDataActivity.class,
                new Intent(edit, com.selnedor.ui.homepage.SyncAllDataActivity.class), 2);
        sync.findViewById(R.id.tvRight).performClick();
        assertTrue(TestSupport.await(60, () -> TestSupport.requests("getBuildingQuesTaskList") > asked));
        TestSupport.syncsEnd();
        assertEquals(1, TestSupport.count(QPIPhoneProvider.BI_PROBLEM_URI, "biProblemId=? AND biProblemDescription=?",
                "103", "客厅墙面开裂约40cm，已扩大"));
        // the sync also fetched the problems it holds by id (getQuestionTaskList): each its own, 103 as uploaded
        assertEquals(1, TestSupport.count(QPIPhoneProvider.BI_PROBLEM_URI, "biProblemId=? AND biProblemDescription=?",
                "102", "主卧窗框雨后渗水"));
        assertEquals("客厅墙面开裂约40cm，已扩大", ((EditText) open("103").findViewById(R.id.etTaskDesc)).getText().toString());
    }

    /** Problem 101's picture came down from the server: the editor lists it and a tap on it opens the pictures. */
    @Test
    public void editingAProblemWithAServerPictureShowsIt() throws Exception {
        BINewProblemActivity edit = edit("101");
        GridView pictures = edit.findViewById(R.id.gv_task_record_attachment);
        assertTrue(TestSupport.await(10, () -> TestSupport.shows(pictures, 2)));
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        assertEquals(PhotoGalleryActivity.class.getName(), TestSupport.next(edit, 2).getComponent().getClassName());
    }

    /**
     * A new problem of a room (2号楼 201, as the room list hands it) kept with 暂存 is a draft: the service list counts it
     * under 草稿, whose 编辑 opens it again; submitted, it goes up without an order and a fresh login lists it with its
     * address, type and degree (the stand-in keeps it, so the other tests count 5 or more).
     */
    @Test
    public void aProblemKeptAsADraftIsEditedFromTheServiceList() throws Exception {
        TestSupport.qpiHome();
        assertTrue(TestSupport.await(60, () -> TestSupport.count(QPIPhoneProvider.BI_PROBLEM_URI, null) >= 5));
        // nothing shown opens the room list for a new problem: it is started as the system would start it
        com.talvifen.inspection.ui.task.BIChooseRoomByBuildingActivity rooms = TestSupport.open(
                com.talvifen.inspection.ui.task.BIChooseRoomByBuildingActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                com.talvifen.inspection.ui.task.BIChooseRoomByBuildingActivity.class).putExtra("buildingId", "102")
                .putExtra("buildingName", "2号楼"), 3);
        TestSupport.tap(rooms.getWindow().getDecorView(), "201");
        BINewProblemActivity draft = TestSupport.open(BINewProblemActivity.class, TestSupport.next(rooms, 10), 2);
        pickType(draft, "墙面裂缝");
        View degree = draft.findViewById(R.id.view_emergency);
        assertTrue(degree.isShown() && degree.performClick());
        Intent pickDegree = TestSupport.next(draft, 5);
        BIChooseRoomInfoActivity degrees = TestSupport.open(BIChooseRoomInfoActivity.class, pickDegree, 2);
        TestSupport.tapRow((ListView) degrees.findViewById(R.id.listView), "紧急");
        Shadows.shadowOf(draft).receiveResult(pickDegree, Activity.RESULT_OK, Shadows.shadowOf(degrees).getResultIntent());
        ((EditText) draft.findViewById(R.id.etTaskDesc)).setText("阳台栏杆松动待复核");
        TestSupport.tap(draft.getWindow().getDecorView(), draft.getString(R.string.save_temp));
        assertTrue("kept", TestSupport.await(10, draft::isFinishing));

        // nothing in the program opens the service list: it is started as the system would start it
        BIProblemServiceActivity services = TestSupport.open(BIProblemServiceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BIProblemServiceActivity.class), 3);
        TestSupport.tap(services.getWindow().getDecorView(), "草稿(1)");
        ListView list = ((PullToRefreshSwipeMenuListView) services.findViewById(R.id.listView)).getRefreshableView();
        assertTrue(TestSupport.await(10, () -> TestSupport.shows(list, 1)));
        assertTrue(TestSupport.tap(TestSupport.withText(list, draft.getString(R.string.edit))));
        BINewProblemActivity again = TestSupport.open(BINewProblemActivity.class, TestSupport.next(services, 5), 3);
        assertEquals("阳台栏杆松动待复核", ((EditText) again.findViewById(R.id.etTaskDesc)).getText().toString());

        // submitted on Wi-Fi it goes up as a new problem (no order)
        onWifi(again);
        View submit = again.findViewById(R.id.btnTextRight);
        assertTrue(submit.isShown() && submit.performClick());
        assertTrue("submitted", TestSupport.await(10, again::isFinishing));
        assertTrue("uploaded", TestSupport.await(20, () -> Arrays.stream(TestSupport.writes().split("\n")).anyMatch(line ->
                line.contains("uploadQuesTaskTI") && line.contains("阳台栏杆松动待复核") && line.contains("\"orderId\":\"\""))));
        TestSupport.syncsEnd();
        // the home's 同步 brings it down as the stand-in keeps it: its row and detail show its address (building-unit-room),
        // type and degree (紧急: the row's flag)
        int asked = TestSupport.requests("getBuildingQuesTaskList");
        View sync = TestSupport.open(com.selnedor.ui.homepage.SyncAllDataActivity.class, new Intent(again,
                com.selnedor.ui.homepage.SyncAllDataActivity.class), 2).findViewById(R.id.tvRight);
        assertTrue(sync.isShown() && sync.performClick());
        assertTrue(TestSupport.await(60, () -> TestSupport.requests("getBuildingQuesTaskList") > asked));
        TestSupport.syncsEnd();
        BIProblemServiceActivity listed = TestSupport.open(BIProblemServiceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BIProblemServiceActivity.class), 3);
        java.util.regex.Matcher other = java.util.regex.Pattern.compile("其他\\(\\d+\\)").matcher(TestSupport.texts(listed.getWindow().getDecorView()));
        assertTrue(other.find());
        TestSupport.tap(listed.getWindow().getDecorView(), other.group());
        ListView rows = ((PullToRefreshSwipeMenuListView) listed.findViewById(R.id.listView)).getRefreshableView();
        TestSupport.tapRow(rows, "阳台栏杆松动待复核");
        View row = TestSupport.rowWith(rows, "阳台栏杆松动待复核");
        assertTrue(TestSupport.texts(row), TestSupport.texts(row).contains("墙面裂缝(其他)") && TestSupport.texts(row).contains("2号楼-1单元-201")
                && row.findViewById(R.id.view_is_prior).isShown());
        BIProblemDetailActivity detail = TestSupport.open(BIProblemDetailActivity.class, TestSupport.next(listed, 5), 3);
        String shown = TestSupport.texts(detail.findViewById(R.id.addressDegreeItemView)) + TestSupport.texts(detail.findViewById(
                R.id.apartmentVerificationItemView)) + TestSupport.texts(detail.findViewById(R.id.emergencyDegreeItemView));
        assertTrue(shown, shown.matches("(?s)地址.*2号楼-1单元-201\n问题类型：墙面裂缝\n紧急程度.*紧急\n"));

        // a fresh login on the phone (a colleague's) lists it with them
        HomePageActivity2 home = TestSupport.open(HomePageActivity2.class, TestSupport.next(TestSupport.qpiLogIn("zhangwei", "123456"), 20), 3);
        sync = TestSupport.open(com.selnedor.ui.homepage.SyncAllDataActivity.class, new Intent(home,
                com.selnedor.ui.homepage.SyncAllDataActivity.class), 2).findViewById(R.id.tvRight);
        assertTrue(sync.isShown() && sync.performClick());
        assertTrue("listed", TestSupport.await(60, () -> TestSupport.count(QPIPhoneProvider.BI_PROBLEM_URI, "biProblemUserId=? AND "
                + "biProblemDescription=? AND locationName=? AND problemLibraryName=? AND emergencyDegreeName=?", "1004",
                "阳台栏杆松动待复核", "2号楼-1单元-201", "墙面裂缝", "紧急") == 1));
    }

    /** The acceptor is picked among a job's people: the jobs of the area, then the people of the job tapped. */
    @Test
    public void theAcceptorIsPickedAmongAJobsPeople() throws Exception {
        BINewProblemActivity edit = edit();
        edit.findViewById(R.id.view_acceptor).performClick();
        BIChoosePersonActivity people = TestSupport.open(BIChoosePersonActivity.class, TestSupport.next(edit, 5), 3);
        ListView jobs = people.findViewById(R.id.secondList);
        assertTrue(TestSupport.await(20, () -> TestSupport.shows(jobs, 3)));
        assertTrue(TestSupport.texts(jobs), TestSupport.texts(jobs).contains("维修工"));
        jobs.performItemClick(jobs.getChildAt(1), 1, 1);
        ListView users = people.findViewById(R.id.threeList);
        assertTrue(TestSupport.await(20, () -> TestSupport.shows(users, 2)));
        String shown = TestSupport.texts(users);
        assertTrue(shown, shown.contains("李四") && shown.contains("李强") && !shown.contains("赵敏"));
    }

    @Test
    public void aTypeOfOtherWantsADescriptionAndAnotherNone() throws Exception {
        BINewProblemActivity edit = edit();
        ((EditText) edit.findViewById(R.id.etTaskDesc)).setText("");
        pickType(edit, "墙面其他");
        edit.onBtnRightClicked(null);
        assertEquals("问题详情不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(!edit.isFinishing());
        pickType(edit, "墙面裂缝");
        // the picked type's description is picked again among the whole type tree
        TestSupport.tap(edit.getWindow().getDecorView(), "选择问题描述");
        Intent descriptions = TestSupport.next(edit, 5);
        assertEquals(ChooseRoomTypeActivity.class.getName(), descriptions.getComponent().getClassName());
        assertEquals(BIChooseRoomInfoActivity.ChooseType.ALL, descriptions.getSerializableExtra("chooseType"));
        edit.onBtnRightClicked(null);
        assertTrue("submitted", TestSupport.await(10, edit::isFinishing));
        assertEquals(edit.getString(R.string.submit_successfully), ShadowToast.getTextOfLatestToast());
    }

    /** Logs in and opens the service list's problem handed out to the worker (105) in its detail. */
    private static BIProblemDetailActivity detail() throws Exception {
        TestSupport.qpiHome();
        assertTrue(TestSupport.await(60, () -> TestSupport.count(QPIPhoneProvider.BI_PROBLEM_URI, null) >= 5));
        // nothing in the program opens the service list: it is started as the system would start it
        BIProblemServiceActivity services = Robolectric.buildActivity(BIProblemServiceActivity.class, new Intent()).setup().get();
        TestSupport.layout(services);
        TestSupport.settle(3);
        TestSupport.layout(services);
        // 其他 counts 105 and the problems reported anew that the stand-in keeps
        java.util.regex.Matcher other = java.util.regex.Pattern.compile("其他\\(\\d+\\)").matcher(TestSupport.texts(services.getWindow().getDecorView()));
        assertTrue(other.find());
        TestSupport.tap(services.getWindow().getDecorView(), other.group());
        ListView list = ((PullToRefreshSwipeMenuListView) services.findViewById(R.id.listView)).getRefreshableView();
        TestSupport.tapRow(list, "阳台墙面开裂已派工");
        BIProblemDetailActivity detail = TestSupport.open(BIProblemDetailActivity.class, TestSupport.next(services, 5), 3);
        return detail;
    }

    /** The repair finish starts with the problem's own type; a type picked in the chooser is added to it. */
    @Test
    public void theRepairFinishAddsAPickedTypeToTheProblemsOwn() throws Exception {
        BIProblemDetailActivity detail = detail();
        TestSupport.tap(TestSupport.withText(detail.getWindow().getDecorView(), detail.getString(R.string.repair_finish)));
        BIProblemFinishActivity finish = TestSupport.open(BIProblemFinishActivity.class, TestSupport.next(detail, 5), 3);
        ListView chosen = finish.findViewById(R.id.list_problem_type);
        assertTrue(TestSupport.await(10, () -> TestSupport.shows(chosen, 1)));
        String own = TestSupport.texts(chosen.getChildAt(0)).split("\n")[0];
        View add = finish.findViewById(R.id.view_problem_type_add);
        assertTrue(add.isShown() && add.performClick());
        Intent pick = TestSupport.next(finish, 5);
        ChooseRoomTypeActivity types = TestSupport.open(ChooseRoomTypeActivity.class, TestSupport.parcelled(pick), 2);
        TestSupport.tapRow((ListView) types.findViewById(R.id.threeList), "墙面裂缝");
        assertTrue(types.isFinishing());
        Shadows.shadowOf(finish).receiveResult(pick, Activity.RESULT_OK, TestSupport.parcelled(Shadows.shadowOf(types).getResultIntent()));
        assertTrue(TestSupport.await(5, () -> TestSupport.shows(chosen, 2)));
        String shown = TestSupport.texts(chosen);
        assertTrue(shown, shown.contains(own) && shown.contains("墙面裂缝"));
    }

    @Test
    public void theServiceListsProblemDetailLeadsToTheRepairFinishWhichClosesIt() throws Exception {
        BIProblemDetailActivity detail = detail();
        TestSupport.tap(TestSupport.withText(detail.getWindow().getDecorView(), detail.getString(R.string.repair_finish)));
        BIProblemFinishActivity finish = TestSupport.open(BIProblemFinishActivity.class, TestSupport.next(detail, 5), 3);
        // the owner signs
        TestSupport.tap(finish.getWindow().getDecorView(), finish.getString(R.string.sign));
        Intent sign = TestSupport.next(finish, 5);
        assertEquals(SignActivity.class.getName(), sign.getComponent().getClassName());
        Shadows.shadowOf(finish).receiveResult(sign, Activity.RESULT_OK,
                new Intent().putExtra("path", TestSupport.photo("sign.jpg").getPath()));
        onWifi(finish);
        finish.findViewById(R.id.btnRight).performClick(); // 提交
        assertTrue("finished", TestSupport.await(10, finish::isFinishing));
        assertEquals(finish.getString(R.string.submit_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(1, TestSupport.count(QPIPhoneProvider.BI_PROBLEM_URI, "biProblemId=? AND biProblemStatus=?", "105", "4"));
        assertTrue("uploaded", TestSupport.await(20, () -> TestSupport.count(QPIPhoneProvider.BI_PROBLEM_URI,
                "biProblemId=? AND biProblemSync=?", "105", "1") == 1));
        // the receiver uploads it closed, with the owner's signature
        int task = 0, record = 0;
        for (String line : TestSupport.writes().split("\n")) {
            if (line.contains("uploadQuesTaskTI") && line.contains("\"quesTaskId\":\"105\"") && line.contains("\"quesTaskState\":\"4\"")) {
                task++;
            }
            if (line.contains("uploadQuesRecordTI") && line.contains("\"quesTaskId\":\"105\"") && line.contains("\"recordType\":\"维修完成\"")
                    && line.contains("\"fileflag\":\"1\"")) {
                record++;
            }
        }
        assertTrue("the problem", task > 0);
        assertTrue("its record", record > 0);
        // the home's sync brings it down again as finished
        int asked = TestSupport.requests("getBuildingQuesTaskList");
        TestSupport.open(com.selnedor.ui.homepage.SyncAllDataActivity.class, new Intent(finish,
                com.selnedor.ui.homepage.SyncAllDataActivity.class), 2).findViewById(R.id.tvRight).performClick();
        assertTrue(TestSupport.await(60, () -> TestSupport.requests("getBuildingQuesTaskList") > asked));
        TestSupport.syncsEnd();
        assertEquals(1, TestSupport.count(QPIPhoneProvider.BI_PROBLEM_URI, "biProblemId=? AND biProblemStatus=?", "105", "4"));
    }

    @Test
    public void closingAProblemTakesItsReasonFromTheDictionaryAndAsksForTheClose() throws Exception {
        BIProblemDetailActivity detail = detail();
        TestSupport.tap(TestSupport.withText(detail.getWindow().getDecorView(), detail.getString(R.string.more)));
        TestSupport.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail.getString(R.string.closed));
        BINewProblemDetailActivity close = TestSupport.open(BINewProblemDetailActivity.class, TestSupport.next(detail, 5), 3);
        // the close reasons come from the stand-in's dictionary; a close from here is the abnormal one
        assertTrue(TestSupport.texts(close.getWindow().getDecorView()).contains("非正常关闭"));
        // an abnormal close wants a picture
        close.findViewById(R.id.btnRight).performClick(); // 提交
        assertEquals(close.getString(R.string.attachments_needed), ShadowToast.getTextOfLatestToast());
        GridView pictures = close.findViewById(R.id.gv_task_record_attachment);
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent camera = TestSupport.next(close, 5);
        assertEquals(QPIMediaActivity.class.getName(), camera.getComponent().getClassName());
        Shadows.shadowOf(close).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("fileType", 274)
                .putExtra("PHOTOS_KEY", new ArrayList<>(Arrays.asList(TestSupport.photo("close.jpg").getPath()))));
        TestSupport.settle(2);
        // applied without a network: the close stays on the phone (the stand-in would keep it, and the finish wants 105 open)
        Shadows.shadowOf((ConnectivityManager) close.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        close.findViewById(R.id.btnRight).performClick(); // 提交
        assertTrue("applied", TestSupport.await(10, close::isFinishing));
        assertEquals(1, TestSupport.count(QPIPhoneProvider.BI_PROBLEM_URI, "biProblemId=? AND unnormalCloseStatus=?", "105", "1"));
    }
}
