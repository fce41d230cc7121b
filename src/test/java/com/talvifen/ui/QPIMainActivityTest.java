package com.talvifen.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obrevo.worker.TestSupport;
import com.selnedor.ui.homepage.HomePageActivity2;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.checkpoint.QPICheckPointRecordLocationActivity;
import com.talvifen.ui.checkpoint.QPICheckPointTaskListActivity;
import com.talvifen.ui.checkpoint.QPILocationListActivity;
import com.talvifen.util.QPIConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The verification (QPI) part from the QPI login: the sync the QPI home starts fills the provider with the
 * stand-in's tasks, themes and duty locations; the task lists, a task's detail, its record and its
 * satisfied request work on them (run inside build/netns.sh; user 13800000001, id 1001).
 */
@RunWith(RobolectricTestRunner.class)
public class QPIMainActivityTest {

    @After
    public void theSyncEnds() throws Exception {
        TestSupport.syncsEnd();
    }

    /** The QPI home's sync downloads each task status page, the check themes and the duty locations. */
    @Test
    public void verificationSyncFillsTheProvider() throws Exception {
        synced();
        assertEquals("pending and to-rectify tasks, and the done one", 3,
                TestSupport.count(QPIPhoneProvider.TASK_URI, "userAccount='13800000001'"));
        assertEquals(1, TestSupport.count(QPIPhoneProvider.TASK_URI, "serverTaskId='103' AND status='3'"));
        assertEquals(2, TestSupport.count(QPIPhoneProvider.COMPANY_TASK_URI, "companyTaskUserId='1001'"));
        assertEquals("the duty locations of the user's position 31", 3,
                TestSupport.count(QPIPhoneProvider.QPI_DUTY_LOCATION_URI, null));
        assertEquals("their version, kept for the position it is read for", 1, TestSupport.count(QPIPhoneProvider.QPI_VERSION_URI,
                "type='qpiJobLocationVersion' AND qpiStandardTemplateId='31' AND version='1'"));
    }

    /**
     * The verification home lists the pending task (its filters' tabs open their choices); a row opens its detail,
     * whose finish opens the request; its checker (the last of its follow-up accounts) saves 合格 only with a picture.
     */
    @Test
    public void pendingTaskLeadsToItsDetailAndSatisfiedRequest() throws Exception {
        HomePageActivity2 home = synced();
        QPIMainActivity main = TestSupport.open(QPIMainActivity.class, new Intent(home, QPIMainActivity.class), 2);
        String side = TestSupport.texts(main.getWindow().getDecorView());
        assertTrue(side, side.contains("待处理任务(1)") && side.contains("已完成任务(1)"));

        Activity pending = main.getLocalActivityManager().getCurrentActivity();
        View choices = pending.findViewById(R.id.contentLayout);
        for (String tab : new String[]{"全部专业", "全部项目", "全部类别", "所有时间"}) { // each filter's tab opens and folds its choices
            assertTrue(tab, TestSupport.tap(TestSupport.withText(pending.getWindow().getDecorView(), tab)));
            assertEquals(tab, View.VISIBLE, choices.getVisibility());
            TestSupport.tap(TestSupport.withText(pending.getWindow().getDecorView(), tab));
            assertEquals(tab, View.GONE, choices.getVisibility());
        }
        final ListView list = (ListView) pending.findViewById(R.id.listView);
        assertTrue(TestSupport.await(10, () -> TestSupport.shows(list, 1)));
        // the list's filter (its bottom bar's button) offers the tasks' 专业, 项目, 类别 and 频次
        pending.findViewById(R.id.bottomMenuBar).findViewById(R.id.imgbtn_filter).performClick();
        TestSupport.settle(1);
        com.talvifen.ui.customviews.FilterPopup popup = main.getBottomMenuPopup();
        StringBuilder listed = new StringBuilder();
        for (String[] kind : new String[][]{{"全部专业", "保洁"}, {"全部项目", "翠湖花园"}, {"全部类别", "日常检查"}, {"所有时间", "每日"}}) {
            assertTrue(kind[0], TestSupport.tap(TestSupport.withText(popup.getRdgpCategory(), kind[0])));
            ListView options = popup.getLstvFilterOption();
            TestSupport.await(5, () -> { // its options load in the background
                options.requestLayout();
                return TestSupport.shows(options, 1) && TestSupport.texts(options).contains(kind[1] + "\n");
            });
            listed.append(TestSupport.texts(options));
        }
        assertTrue(listed.toString(), listed.toString().contains("保洁\n") && listed.toString().contains("翠湖花园\n")
                && listed.toString().contains("日常检查\n") && listed.toString().contains("每日\n"));
        popup.dismiss();
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        QPIPendingTaskDetailActivity detail = TestSupport.open(QPIPendingTaskDetailActivity.class,
                TestSupport.next(main, 5), 2);

        View bar = detail.findViewById(R.id.bottom_bar);
        assertTrue("the inspector's task offers its actions", bar.isShown());
        assertTrue(TestSupport.tap(TestSupport.withText(bar, detail.getString(R.string.request_satisfied))));
        final QPIRequestSatisfiedActivity satisfied = TestSupport.open(QPIRequestSatisfiedActivity.class,
                TestSupport.next(detail, 5), 2);
        // its location is picked on the record-location screen, which offers the project's other locations
        View location = satisfied.findViewById(R.id.LocationLayout);
        assertTrue(location.isShown() && TestSupport.tap(location));
        QPICheckPointRecordLocationActivity locations = TestSupport.open(QPICheckPointRecordLocationActivity.class,
                TestSupport.next(satisfied, 5), 1);
        TestSupport.tap(TestSupport.withText(locations.getWindow().getDecorView(), "更多位置"));
        assertEquals(QPILocationListActivity.class.getName(), TestSupport.next(locations, 2).getComponent().getClassName());
        TestSupport.tap(TestSupport.withText(locations.getWindow().getDecorView(), "清除筛选"));
        assertTrue(locations.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(locations).getResultCode());

        ((EditText) satisfied.findViewById(R.id.etRecord)).setText("现场检查合格");
        satisfied.findViewById(R.id.btnTextRight).performClick(); // the user is 101's last follow-up account, its checker
        assertEquals("the checker's 合格 needs a picture", satisfied.getString(R.string.attachment_can_not_null), ShadowToast.getTextOfLatestToast());
        assertEquals(0, TestSupport.count(QPIPhoneProvider.TASK_DETAIL_URI, "serverTaskId='101' AND conclusion='合格'"));
        android.widget.GridView grid = attach(satisfied, "checked.jpg");
        assertTrue("the picture is added", TestSupport.await(10, () -> grid.getAdapter().getCount() == 2));
        satisfied.findViewById(R.id.btnTextRight).performClick();
        assertTrue("the record is saved with its conclusion", TestSupport.await(15, () -> TestSupport.count(
                QPIPhoneProvider.TASK_DETAIL_URI, "serverTaskId='101' AND record LIKE '现场检查合格%' AND conclusion='合格'") == 1));
        assertTrue(TestSupport.await(20, () -> satisfied.isFinishing()));

        main.findViewById(R.id.syn_layout).performClick();
        assertTrue("the next sync sends it", TestSupport.await(30, () -> TestSupport.writes().contains("现场检查合格")));
    }

    /** The pending list's 专业 tab offers the tasks' 专业; the one chosen folds the choices and lists only its tasks. */
    @Test
    public void aChosenMajorNarrowsThePendingList() throws Exception {
        HomePageActivity2 home = synced();
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        android.database.Cursor pendingTask = resolver.query(QPIPhoneProvider.TASK_URI, null, "serverTaskId='101'", null, null);
        assertTrue(pendingTask.moveToFirst());
        android.content.ContentValues other = new android.content.ContentValues();
        android.database.DatabaseUtils.cursorRowToContentValues(pendingTask, other);
        pendingTask.close();
        other.remove("_id");
        other.put("serverTaskId", "199");
        other.put("domain", "绿化"); // a second pending task of another 专业
        resolver.insert(QPIPhoneProvider.TASK_URI, other);
        QPIMainActivity main = TestSupport.open(QPIMainActivity.class, new Intent(home, QPIMainActivity.class), 2);
        Activity pending = main.getLocalActivityManager().getCurrentActivity();
        final ListView list = (ListView) pending.findViewById(R.id.listView);
        assertTrue(TestSupport.await(10, () -> TestSupport.shows(list, 2)));
        assertTrue(TestSupport.tap(TestSupport.withText(pending.getWindow().getDecorView(), "全部专业")));
        TestSupport.tapRow((ListView) pending.findViewById(R.id.contentListView), "保洁");
        assertEquals(View.GONE, pending.findViewById(R.id.contentLayout).getVisibility());
        assertTrue("the tab shows the chosen 专业", TestSupport.withText(pending.getWindow().getDecorView(), "保洁") != null);
        assertTrue("only the 保洁 task is listed", TestSupport.await(10, () -> list.getAdapter().getCount() == 1));
    }

    /**
     * The verification home opened for its standards (its standards index, 5) lists the standards the sync
     * brought for the user's templates; its filters' tabs open their choices and its scan opens the scanner.
     */
    @Test
    public void theStandardsListShowsTheSyncedStandards() throws Exception {
        HomePageActivity2 home = synced();
        Intent intent = new Intent(home, QPIMainActivity.class).putExtra("activity_index", 5);
        QPIMainActivity main = TestSupport.open(QPIMainActivity.class, intent, 1);
        Activity standards = main.getLocalActivityManager().getCurrentActivity();
        assertTrue(standards instanceof QPIStandardActivity);
        final ListView list = (ListView) standards.findViewById(R.id.listView);
        assertTrue(TestSupport.await(10, () -> TestSupport.shows(list, list.getHeaderViewsCount() + 2)));
        String rows = TestSupport.texts(list);
        assertTrue(rows, rows.contains("QPI-101") && rows.contains("大堂地面清洁") && rows.contains("消防通道畅通"));
        assertEquals("a standard's row carries no 复核", View.GONE,
                list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.btn_task_list_item_review).getVisibility());
        ((EditText) list.findViewById(R.id.etSearch)).setText("QPI-101");
        assertTrue(TestSupport.await(10, () -> TestSupport.shows(list, 1) && !TestSupport.texts(list).contains("消防通道畅通")));
        TestSupport.tap(list, "取消"); // the search's cancel lists every standard again
        assertTrue(TestSupport.await(10, () -> TestSupport.shows(list, list.getHeaderViewsCount() + 2) && TestSupport.texts(list).contains("消防通道畅通")));

        View choices = standards.findViewById(R.id.contentLayout);
        for (String tab : new String[]{"全部专业", "所属性质", "全部类别"}) { // each filter's tab opens and folds its choices
            assertTrue(tab, TestSupport.tap(TestSupport.withText(standards.getWindow().getDecorView(), tab)));
            assertEquals(tab, View.VISIBLE, choices.getVisibility());
            TestSupport.tap(TestSupport.withText(standards.getWindow().getDecorView(), tab));
            assertEquals(tab, View.GONE, choices.getVisibility());
        }
        TestSupport.tap(standards.getWindow().getDecorView(), standards.getString(R.string.scan)); // a standard is found by its code
        assertEquals(com.talvifen.camera.CaptureActivity.class.getName(),
                TestSupport.next(main, 2).getComponent().getClassName());
    }

    /** The sampling record refuses an empty record with the code's own message. */
    @Test
    public void anEmptySampleRecordIsRefused() throws Exception {
        HomePageActivity2 home = synced();
        QPIMainActivity main = TestSupport.open(QPIMainActivity.class, new Intent(home, QPIMainActivity.class), 2);
        QPIPendingTaskDetailActivity detail = taskDetail(main);
        assertTrue(TestSupport.tap(TestSupport.withText(detail.findViewById(R.id.bottom_bar), "抽样")));
        QPISampleRecordActivity record = TestSupport.open(QPISampleRecordActivity.class, TestSupport.next(detail, 5), 2);
        record.findViewById(R.id.btnRight).performClick();
        assertEquals(record.getString(R.string.field_required), ShadowToast.getTextOfLatestToast());
        assertEquals(0, TestSupport.count(QPIPhoneProvider.TASK_DETAIL_URI, "serverTaskId='101' AND sync='0'"));
    }

    /** A task's project is picked from the user's projects the sync brought. */
    @Test
    public void aTaskProjectIsPickedFromTheSyncedProjects() throws Exception {
        HomePageActivity2 home = synced();
        QPIMainActivity main = TestSupport.open(QPIMainActivity.class, new Intent(home, QPIMainActivity.class), 2);
        QPIPendingTaskDetailActivity detail = taskDetail(main);
        assertTrue(TestSupport.tap(TestSupport.withText(detail.findViewById(R.id.projectLayout), "项目")));
        QPIProjectSelectionActivity projects = TestSupport.open(QPIProjectSelectionActivity.class, TestSupport.next(detail, 10), 1);
        final ListView rows = (ListView) projects.findViewById(R.id.listView);
        assertTrue(TestSupport.await(20, () -> TestSupport.shows(rows, 2)));
        assertTrue(TestSupport.texts(rows).contains("翠湖花园"));
        int first = rows.getHeaderViewsCount();
        rows.performItemClick(rows.getChildAt(first), first, 0);
        assertTrue(projects.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(projects).getResultCode());
    }

    /** A rectification asks for what its code requires; its problem type is picked from the synced types; sent as an order, it closes. */
    @Test
    public void aRectificationAsksForItsProblemType() throws Exception {
        HomePageActivity2 home = synced();
        QPIMainActivity main = TestSupport.open(QPIMainActivity.class, new Intent(home, QPIMainActivity.class), 2);
        QPIPendingTaskDetailActivity detail = taskDetail(main);
        assertTrue(TestSupport.tap(TestSupport.withText(detail.findViewById(R.id.bottom_bar), detail.getString(R.string.corrective))));
        QPICorrectiveActivity corrective = TestSupport.open(QPICorrectiveActivity.class, TestSupport.next(detail, 5), 2);
        TextView kindLabel = (TextView) corrective.findViewById(R.id.tvQProblemTypeLabel);
        assertEquals(corrective.getString(R.string.problem_type), kindLabel.getText().toString());
        corrective.findViewById(R.id.btnTextRight).performClick();
        assertEquals(corrective.getString(R.string.please_select_problem_type), ShadowToast.getTextOfLatestToast());

        // turned into an order it asks for the order's category and goes to the dispatch centre; turned back, for the problem type
        TestSupport.tap(corrective.findViewById(R.id.rbtnToOrderYes));
        assertEquals(corrective.getString(R.string.cate), kindLabel.getText().toString());
        assertEquals(corrective.getString(R.string.dispatch_center), ((TextView) corrective.findViewById(R.id.tvPerson)).getText().toString());
        assertTrue("the repair sync brings the categories", TestSupport.repairSynced());
        assertTrue(TestSupport.tap(corrective.findViewById(R.id.tvProblemType)));
        QPIChooseMaintainCateActivity cates = TestSupport.open(QPIChooseMaintainCateActivity.class, TestSupport.next(corrective, 2), 1);
        final ListView cateRows = (ListView) cates.findViewById(R.id.lv_choose_project);
        assertTrue("the categories of public repairs (serviceCateTwo) are offered", TestSupport.await(20, () ->
                TestSupport.shows(cateRows, 2) && TestSupport.texts(cateRows).contains("水电维修")));
        TestSupport.tap(corrective.findViewById(R.id.rbtnToOrderNo));
        assertEquals(corrective.getString(R.string.problem_type), kindLabel.getText().toString());

        assertTrue(TestSupport.tap(corrective.findViewById(R.id.tvProblemType)));
        Intent asked = TestSupport.next(corrective, 2);
        QPIChoosedProblemTypeActivity types = TestSupport.open(QPIChoosedProblemTypeActivity.class, asked, 1);
        final ListView kinds = (ListView) types.findViewById(R.id.lst_main_category);
        assertTrue(TestSupport.await(20, () -> TestSupport.shows(kinds, 1)));
        assertEquals("one category per name", "普通", TestSupport.texts(kinds).trim());
        kinds.performItemClick(kinds.getChildAt(0), 0, 0);
        final ListView sub = (ListView) types.findViewById(R.id.lst_sub_category);
        assertTrue(TestSupport.await(20, () -> TestSupport.shows(sub, 2)));
        String[] row = TestSupport.texts(sub.getChildAt(0)).trim().split("\n");
        String name = row[row.length - 1];
        sub.performItemClick(sub.getChildAt(0), 0, 0);
        org.robolectric.Shadows.shadowOf(corrective).receiveResult(asked, android.app.Activity.RESULT_OK,
                org.robolectric.Shadows.shadowOf(types).getResultIntent());
        assertTrue(name, TestSupport.texts(corrective.getWindow().getDecorView()).contains(name));
        // 复核 lists the earlier checks of this task's standard (QPI-101: 王伟's, ended 整改), not 李四's of QPI-102
        View review = corrective.findViewById(R.id.btnReview);
        assertTrue(review.isShown() && review.performClick());
        QPIReviewActivity checks = TestSupport.open(QPIReviewActivity.class, TestSupport.next(corrective, 2), 1);
        ListView checked = (ListView) checks.findViewById(R.id.listView);
        assertTrue(TestSupport.await(20, () -> TestSupport.shows(checked, 1)));
        String rows = TestSupport.texts(checked);
        assertTrue(rows, checked.getAdapter().getCount() == 1 && rows.contains("王伟") && rows.contains("整改") && !rows.contains("李四"));

        // sent as an order with its category, a picture and the address: the record is kept, the picture uploaded, the screen closed
        TestSupport.tap(corrective.findViewById(R.id.rbtnToOrderYes));
        assertTrue(TestSupport.tap(corrective.findViewById(R.id.tvProblemType)));
        Intent cateAsked = TestSupport.next(corrective, 2);
        QPIChooseMaintainCateActivity cate = TestSupport.open(QPIChooseMaintainCateActivity.class, cateAsked, 1);
        TestSupport.tapRow((ListView) cate.findViewById(R.id.lv_choose_project), "水电维修");
        Shadows.shadowOf(corrective).receiveResult(cateAsked, Activity.RESULT_OK, Shadows.shadowOf(cate).getResultIntent());
        android.widget.GridView grid = attach(corrective, "order.jpg");
        ((EditText) corrective.findViewById(R.id.etRecord)).setText("大堂地面渗水");
        ((EditText) corrective.findViewById(R.id.et_detailAddress)).setText("1号楼大堂");
        assertTrue("the picture is added", TestSupport.await(10, () -> grid.getAdapter().getCount() == 2));
        int uploads = TestSupport.requests("FileUploadAndDownloadServlet type=1");
        corrective.findViewById(R.id.btnTextRight).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), TestSupport.await(30, corrective::isFinishing));
        assertTrue("the order's record is kept", TestSupport.count(QPIPhoneProvider.TASK_DETAIL_URI, "record LIKE '大堂地面渗水%' AND conclusion='接单'") > 0);
        assertTrue(TestSupport.requests("FileUploadAndDownloadServlet type=1") > uploads);
    }

    /**
     * A standard's content (from the standards list): its code row opens the standard's full detail to read; its bar
     * starts a rectification of the standard's pending task.
     */
    @Test
    public void aStandardsContentLeadsToItsDetailAndRectification() throws Exception {
        HomePageActivity2 home = synced();
        QPIMainActivity main = TestSupport.open(QPIMainActivity.class,
                new Intent(home, QPIMainActivity.class).putExtra("activity_index", 5), 1);
        ListView standards = (ListView) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.listView);
        TestSupport.tapRow(standards, "QPI-101");
        QPIDetailActivity content = TestSupport.open(QPIDetailActivity.class, TestSupport.next(main, 5), 2);
        TextView code = (TextView) content.findViewById(R.id.tvQpiCode);
        assertTrue(TestSupport.await(10, () -> "QPI-101".equals(code.getText().toString())));

        assertTrue(TestSupport.tap(code));
        Intent full = TestSupport.next(content, 2);
        assertEquals(QPIDetailActivity.class.getName(), full.getComponent().getClassName());
        assertTrue("the full detail is only read", full.getBooleanExtra("QPI_DETAIL_VIEW_ONLY", false));

        View corrective = content.findViewById(R.id.correctiveLayout);
        assertTrue(corrective.isShown() && TestSupport.tap(corrective));
        Intent rectify = TestSupport.next(content, 2);
        assertEquals(QPICorrectiveActivity.class.getName(), rectify.getComponent().getClassName());
        assertEquals("QPI-101", ((com.talvifen.model.TaskRecord) rectify.getSerializableExtra("QPI TASK RECORD EXTRA NAME")).getQpiCode());
    }

    /** 整改 on a standard's row whose standard has a pending task (QPI-101) loads that task and opens its corrective form. */
    @Test
    public void aPendingStandardsRectifyOpensTheCorrectiveForm() throws Exception {
        HomePageActivity2 home = synced();
        QPIMainActivity main = TestSupport.open(QPIMainActivity.class,
                new Intent(home, QPIMainActivity.class).putExtra("activity_index", 5), 1);
        ListView standards = (ListView) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.listView);
        assertTrue(TestSupport.await(10, () -> TestSupport.withText(standards, "QPI-101") != null));
        View rectify = TestSupport.withText(TestSupport.rowWith(standards, "QPI-101"), "整改");
        assertTrue(rectify.isShown() && TestSupport.tap(rectify));
        QPICorrectiveActivity form = TestSupport.open(QPICorrectiveActivity.class, TestSupport.next(main, 10), 1);
        assertEquals("QPI-101", ((com.talvifen.model.TaskRecord) form.getIntent().getSerializableExtra("QPI TASK RECORD EXTRA NAME")).getQpiCode());
    }

    /**
     * The inspector's task in progress without an order (102, opened from its standard's 整改 → 复核, 李四's check)
     * offers 完成, 整改 and 转工单; 转工单's new order, once submitted, closes the task to that order (saved as 合格 with
     * the order's number), and the sync sends the close.
     */
    @Test
    public void anInProgressTaskIsClosedToANewOrder() throws Exception {
        HomePageActivity2 home = synced();
        QPIMainActivity main = TestSupport.open(QPIMainActivity.class,
                new Intent(home, QPIMainActivity.class).putExtra("activity_index", 5), 1);
        ListView standards = (ListView) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.listView);
        assertTrue(TestSupport.await(10, () -> TestSupport.withText(standards, "QPI-102") != null));
        assertTrue(TestSupport.tap(TestSupport.withText(TestSupport.rowWith(standards, "QPI-102"), "整改")));
        QPICorrectiveActivity form = TestSupport.open(QPICorrectiveActivity.class, TestSupport.next(main, 10), 1);
        assertTrue(TestSupport.tap(form.findViewById(R.id.btnReview)));
        QPIReviewActivity checks = TestSupport.open(QPIReviewActivity.class, TestSupport.next(form, 2), 1);
        ListView checked = (ListView) checks.findViewById(R.id.listView);
        assertTrue(TestSupport.await(20, () -> TestSupport.shows(checked, 1)));
        TestSupport.tapRow(checked, "李四");
        QPIPendingTaskDetailActivity detail = TestSupport.open(QPIPendingTaskDetailActivity.class, TestSupport.next(checks, 10), 2);
        View bar = detail.findViewById(R.id.secondary_bottom_bar);
        assertTrue("the inspector's task in progress offers its actions", TestSupport.await(10, bar::isShown));
        for (String action : new String[]{"完成", "整改", "转工单"}) {
            assertTrue(action, TestSupport.withText(bar, action) != null && TestSupport.withText(bar, action).isShown());
        }

        assertTrue(TestSupport.tap(TestSupport.withText(bar, "转工单")));
        Intent asked = TestSupport.next(detail, 5);
        com.talvifen.maintain.ui.NewOrderActivity order = TestSupport.open(com.talvifen.maintain.ui.NewOrderActivity.class, asked, 2);
        assertTrue("the repair sync brings the categories", TestSupport.repairSynced());
        ((EditText) order.findViewById(R.id.etDetailLocation)).setText("2号楼大堂");
        com.talvifen.maintain.ui.NewOrderActivityTest.pickCategory(order);
        ((EditText) order.findViewById(R.id.etConPhone)).setText("13800000009");
        ((EditText) order.findViewById(R.id.etTaskDesc)).setText("大堂消防通道堵塞");
        assertTrue(TestSupport.tap(order.findViewById(R.id.btnTextRight)));
        assertTrue(ShadowToast.getTextOfLatestToast(), TestSupport.await(20, order::isFinishing));
        String orderId = Shadows.shadowOf(order).getResultIntent().getStringExtra("repairOrderId");
        Shadows.shadowOf(detail).receiveResult(asked, Shadows.shadowOf(order).getResultCode(),
                Shadows.shadowOf(order).getResultIntent());
        assertTrue("closed to the order", TestSupport.await(15, () -> TestSupport.count(QPIPhoneProvider.TASK_DETAIL_URI,
                "serverTaskId='102' AND taskMaintainTaskNum=? AND status='3'", orderId) == 1
                && TestSupport.count(QPIPhoneProvider.TASK_URI, "serverTaskId='102' AND status='3'") == 1));
        assertTrue("and synced", TestSupport.await(30, () -> TestSupport.writes().lines().anyMatch(line ->
                line.contains("uploadRecordTI") && line.contains("\"taskId\":\"102\"") && line.contains("转成工单"))
                && TestSupport.writes().lines().anyMatch(line -> line.contains("updateTaskStatuTI")
                && line.contains("\"taskId\":\"102\"") && line.contains("\"statu\":\"3\""))));
    }

    /**
     * A punishment: its ways of validation and its repair order are chosen by tapping them (tapped again, a way is
     * no longer chosen); it still asks for the task's problem type; without a repair order it goes to the
     * re-checker picker, whose submit saves it.
     */
    @Test
    public void aPunishmentTakesItsValidationWays() throws Exception {
        HomePageActivity2 home = synced();
        QPIMainActivity main = TestSupport.open(QPIMainActivity.class, new Intent(home, QPIMainActivity.class), 2);
        QPIPendingTaskDetailActivity detail = taskDetail(main);
        QPIPunishmentActivity punishment = punishment(detail);
        View screen = punishment.getWindow().getDecorView();
        View sample = TestSupport.withText(screen, "抽样验证");
        View spot = TestSupport.withText(screen, "现场验证");
        View repair = TestSupport.withText(screen, "报修");
        TestSupport.tap(sample);
        TestSupport.tap(spot);
        TestSupport.tap(spot);
        TestSupport.tap(repair);
        assertTrue(sample.isSelected() && !spot.isSelected() && repair.isSelected());

        ((EditText) punishment.findViewById(R.id.etRecord)).setText("大堂地面有积水");
        ((EditText) punishment.findViewById(R.id.etConclusion)).setText("不合格");
        ((EditText) punishment.findViewById(R.id.etCorrectiveSuggestion)).setText("当日清理");
        punishment.findViewById(R.id.btnRight).performClick();
        assertEquals(punishment.getString(R.string.please_select_problem_type), ShadowToast.getTextOfLatestToast());
        TestSupport.tap(punishment.findViewById(R.id.problemTypeLayout)); // the types the sync stored, by name
        android.app.AlertDialog types = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        Shadows.shadowOf(types).clickOnItem(0);
        assertEquals("地面积水", ((TextView) punishment.findViewById(R.id.tvProblemType)).getText().toString());
        // without a repair order the rectification goes to the re-checker picked, whose 提交 saves it
        TestSupport.tap(repair);
        ((EditText) punishment.findViewById(R.id.etPunishmentValue)).setText("0");
        ((EditText) punishment.findViewById(R.id.etPersonToPunish)).setText("保洁组");
        punishment.findViewById(R.id.btnRight).performClick();
        QPIPersonActivity person = TestSupport.open(QPIPersonActivity.class, TestSupport.next(punishment, 5), 2);
        person.findViewById(R.id.btnRight).performClick();
        assertTrue("saved", TestSupport.await(10, person::isFinishing));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(person).getResultCode());
    }

    /**
     * The inspector closes a task: its location rows list its duty and still unchecked locations; 关闭 opens the
     * close form, whose reason is picked from the close types; it is saved closed.
     */
    @Test
    public void aTaskIsClosedWithItsReason() throws Exception {
        HomePageActivity2 home = synced();
        QPIMainActivity main = TestSupport.open(QPIMainActivity.class, new Intent(home, QPIMainActivity.class), 2);
        QPIPendingTaskDetailActivity detail = taskDetail(main);
        // the synced duty locations of the task's position 31: 一号楼大堂 (checked) and 三号楼门厅 (still to check)
        TestSupport.await(10, () -> "2个".equals(((TextView) detail.findViewById(R.id.tvQpiDutyLocation)).getText().toString()));
        assertEquals("2个 1个 1个", ((TextView) detail.findViewById(R.id.tvQpiDutyLocation)).getText() + " "
                + ((TextView) detail.findViewById(R.id.tvQpiCheckedLocation)).getText() + " "
                + ((TextView) detail.findViewById(R.id.tvQpiTodoLocation)).getText());
        for (int row : new int[] {R.id.rl_QpiDutyLocationLabel, R.id.rl_QpiTodoLocationLabel}) {
            View locations = detail.findViewById(row);
            assertTrue(locations.isShown() && TestSupport.tap(locations));
            android.app.Dialog listed = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            ListView places = (ListView) listed.findViewById(R.id.lv_alertdialog_list);
            assertTrue(listed.isShowing() && TestSupport.shows(places, 1));
            assertTrue(TestSupport.texts(places).contains("三号楼门厅"));
            listed.dismiss();
        }

        View close = detail.findViewById(R.id.closeLayout);
        assertTrue(close.isShown() && TestSupport.tap(close));
        QPIRequestSatisfiedActivity form = TestSupport.open(QPIRequestSatisfiedActivity.class, TestSupport.next(detail, 5), 2);
        View reason = form.findViewById(R.id.closeReasonLayout);
        assertTrue(reason.isShown());
        assertTrue("the close types are offered", TestSupport.await(10, () -> TestSupport.tap(reason)
                && org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()));
        ListView types = (ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.lv_alertdialog_list);
        TestSupport.tapRow(types, "异常关闭");
        assertEquals("异常关闭", ((TextView) form.findViewById(R.id.tvCloseReason)).getText().toString());

        ((EditText) form.findViewById(R.id.etRecord)).setText("楼层停用");
        form.findViewById(R.id.btnTextRight).performClick();
        assertTrue("the record is saved closed", TestSupport.await(15, () -> TestSupport.count(
                QPIPhoneProvider.TASK_DETAIL_URI, "serverTaskId='101' AND record LIKE '楼层停用%' AND conclusion='关闭'") == 1));
    }

    /** A punishment's scanned location is kept with its record: the task's detail then shows the record's checked-location row. */
    @Test
    public void aPunishmentRecordShowsItsScannedLocations() throws Exception {
        HomePageActivity2 home = synced();
        QPIMainActivity main = TestSupport.open(QPIMainActivity.class, new Intent(home, QPIMainActivity.class), 2);
        QPIPendingTaskDetailActivity detail = taskDetail(main);
        QPIPunishmentActivity punishment = punishment(detail);
        TestSupport.scan(punishment, punishment.findViewById(R.id.btnQrcodeLocation), "101@06");
        TestSupport.tap(TestSupport.withText(punishment.getWindow().getDecorView(), "抽样验证"));
        ((EditText) punishment.findViewById(R.id.etRecord)).setText("大堂地面有积水");
        ((EditText) punishment.findViewById(R.id.etConclusion)).setText("不合格");
        ((EditText) punishment.findViewById(R.id.etCorrectiveSuggestion)).setText("当日清理");
        TestSupport.tap(punishment.findViewById(R.id.problemTypeLayout));
        Shadows.shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).clickOnItem(0);
        ((EditText) punishment.findViewById(R.id.etPunishmentValue)).setText("0");
        ((EditText) punishment.findViewById(R.id.etPersonToPunish)).setText("保洁组");
        punishment.findViewById(R.id.btnRight).performClick();
        QPIPersonActivity person = TestSupport.open(QPIPersonActivity.class, TestSupport.next(punishment, 5), 2);
        person.findViewById(R.id.btnRight).performClick();
        assertTrue("saved", TestSupport.await(10, person::isFinishing));

        QPIPendingTaskDetailActivity again = TestSupport.open(QPIPendingTaskDetailActivity.class, detail.getIntent(), 2);
        android.view.ViewGroup records = (android.view.ViewGroup) again.findViewById(R.id.record_layout);
        assertTrue("the record's checked-location row shows its one location", TestSupport.await(10, () -> {
            for (int i = 0; i < records.getChildCount(); i++) {
                View record = records.getChildAt(i);
                if ("1个".equals(((TextView) record.findViewById(R.id.tvCheckedLocation)).getText().toString())) {
                    return record.findViewById(R.id.qpiCheckedLocationLayout).getVisibility() == View.VISIBLE;
                }
            }
            return false;
        }));
    }

    /** The task detail's punishment tapped, its form opened, with the problem type 地面积水 on the phone. */
    private static QPIPunishmentActivity punishment(QPIPendingTaskDetailActivity detail) throws Exception {
        View punish = detail.findViewById(R.id.punishLayout);
        assertTrue(punish.isShown() && TestSupport.tap(punish));
        TestSupport.store(QPIPhoneProvider.PROBLEM_TYPE_URI, "problemTypeId", "101", "problemTypeName", "地面积水",
                "problemTypeState", "1", "problemTypeLimitDay", "3", "isMaintain", "0", "professional", "保洁",
                "userId", QPIApplication.getString("userId", "")); // as the rectification's profession list downloads them
        return TestSupport.open(QPIPunishmentActivity.class, TestSupport.next(detail, 5), 2);
    }

    /**
     * A task closed and synced stays closed: its close comes down again in the task list, so once the account's data
     * is cleared on the login screen (from another account's login) and downloaded anew, the pending list holds no
     * task. (It closes the class's only pending task for good; the class's order runs it last.)
     */
    @Test
    public void theClosedTaskIsReadBackByTheSync() throws Exception {
        HomePageActivity2 home = synced();
        QPIMainActivity main = TestSupport.open(QPIMainActivity.class, new Intent(home, QPIMainActivity.class), 2);
        QPIPendingTaskDetailActivity detail = taskDetail(main);
        assertTrue(TestSupport.tap(detail.findViewById(R.id.closeLayout)));
        QPIRequestSatisfiedActivity form = TestSupport.open(QPIRequestSatisfiedActivity.class, TestSupport.next(detail, 5), 2);
        View reason = form.findViewById(R.id.closeReasonLayout);
        assertTrue(TestSupport.await(10, () -> TestSupport.tap(reason)
                && org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()));
        TestSupport.tapRow((ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.lv_alertdialog_list), "异常关闭");
        ((EditText) form.findViewById(R.id.etRecord)).setText("设备间停用");
        form.findViewById(R.id.btnTextRight).performClick();
        assertTrue(TestSupport.await(15, () -> TestSupport.count(QPIPhoneProvider.TASK_DETAIL_URI,
                "serverTaskId='101' AND conclusion='关闭'") == 1));
        int asked = TestSupport.requests("sync_SyncDailyTask_getQpiRelationListTI.do");
        main.findViewById(R.id.syn_layout).performClick();
        assertTrue("the sync sends the close", TestSupport.await(60, () -> TestSupport.writes().contains("设备间停用")
                && TestSupport.requests("sync_SyncDailyTask_getQpiRelationListTI.do") > asked
                && !QPIApplication.getBoolean("IS_SYNC_IN_PROGRESS", true)));

        // after another account's login, the login screen's list of other accounts clears this account's data, and
        // its next login downloads it all again
        assertEquals(HomePageActivity2.class.getName(),
                TestSupport.next(TestSupport.qpiLogIn("zhangwei", "123456"), 20).getComponent().getClassName());
        QPILoginActivity login = Robolectric.buildActivity(QPILoginActivity.class).setup().get();
        TestSupport.settle(1);
        login.findViewById(R.id.ibtnMoreUser).performClick();
        ListView accounts = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.spinnerlistView);
        assertTrue(TestSupport.shows(accounts, 1));
        accounts.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestSupport.await(20, () -> TestSupport.count(QPIPhoneProvider.TASK_URI, "serverTaskId='101'") == 0));
        HomePageActivity2 again = synced();
        QPIMainActivity tasks = TestSupport.open(QPIMainActivity.class, new Intent(again, QPIMainActivity.class), 2);
        String side = TestSupport.texts(tasks.getWindow().getDecorView());
        assertTrue(side, side.contains("待处理任务(0)"));
    }

    /** A scanned duty location opens its check-point tasks and records the visit in the work track. */
    @Test
    public void aScannedDutyLocationIsRecorded() throws Exception {
        HomePageActivity2 home = synced();
        Intent scanned = new Intent(home, QPICheckPointTaskListActivity.class);
        scanned.putExtra(QPICheckPointTaskListActivity.CHECK_POINT_ID, "101@01");
        QPICheckPointTaskListActivity point = TestSupport.open(QPICheckPointTaskListActivity.class, scanned, 2);
        assertTrue(TestSupport.texts(point.getWindow().getDecorView()).contains("一号楼大堂"));
        assertEquals(1, TestSupport.count(QPIPhoneProvider.CHECK_POINT_SCAN_TABLE_URI, "userId='1001' AND checkPointId='101'"));
    }

    /** The sync manager keeps the mobile-data switch and, in its module list, the modules chosen to sync. */
    @Test
    public void theSyncManagerKeepsTheChosenSettings() throws Exception {
        QPIApplication.putString("permission_new", "[{\"code\":\"c_xmhc\"},{\"code\":\"c_wxgd\"}]");
        QPISyncManagerActivity manager = TestSupport.open(QPISyncManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QPISyncManagerActivity.class), 0);
        manager.findViewById(R.id.ckSync3G4G).performClick();
        assertTrue(QPIApplication.getBoolean("uploadTask3GPermission", false));
        manager.findViewById(R.id.llSyncModule).performClick();
        Intent modules = TestSupport.next(manager, 1);
        assertTrue(modules.getBooleanExtra("syncModule", false));

        QPISyncManagerActivity list = TestSupport.open(QPISyncManagerActivity.class, modules, 0);
        ListView rows = (ListView) list.findViewById(R.id.lvSyncModule);
        assertTrue(TestSupport.await(20, () -> TestSupport.shows(rows, 2)));
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertEquals("xiangmu", QPIApplication.getString("syncPermission", ""));
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertEquals("", QPIApplication.getString("syncPermission", "-"));
    }

    /**
     * The legacy tile home, the exit screen and the sort settings (nothing in the program starts them, so they
     * start as the system would): the project-inspection tile opens the verification home; the exit screen asks
     * before leaving the app, and its log-out, once confirmed, answers the code its callers read as "log out";
     * each sort setting keeps the order picked for the lists that read it.
     */
    @Test
    public void theLegacyTileHomeAndTheExitScreen() throws Exception {
        QPIApplication.putString("permission", "xiangmu,weixiu");
        QPIPropertySystemActivity tiles = TestSupport.open(QPIPropertySystemActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QPIPropertySystemActivity.class), 0);
        assertEquals(android.view.View.VISIBLE, tiles.findViewById(R.id.project_inspect).getVisibility());
        TestSupport.tap(tiles.getWindow().getDecorView(), tiles.getString(R.string.project_inspect));
        assertEquals(QPIMainActivity.class.getName(), TestSupport.next(tiles, 1).getComponent().getClassName());

        QPIExitActivity exit = TestSupport.open(QPIExitActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QPIExitActivity.class), 0);
        TestSupport.tap(exit.getWindow().getDecorView(), "退出程序");
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(exit.isFinishing());
        TestSupport.tap(exit.getWindow().getDecorView(), "退出当前账号");
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertTrue(exit.isFinishing());
        assertEquals(QPIExitActivity.RESULT_EXIT_ACCOUNT, org.robolectric.Shadows.shadowOf(exit).getResultCode());

        QPISortActivity sort = TestSupport.open(QPISortActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QPISortActivity.class), 0);
        TestSupport.tap(sort.getWindow().getDecorView(), sort.getString(R.string.pending_task_sort_setting));
        TestSupport.tapRow(((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView(), "按QPI编号降序");
        assertEquals("qpi_list.qpiCode DESC", QPIApplication.getString("PENDING_TASK_SORT_SETTING", ""));
        TestSupport.tap(sort.getWindow().getDecorView(), sort.getString(R.string.problem_track_sort_setting));
        TestSupport.tapRow(((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView(), "按QPI编号降序");
        assertEquals("qpi_list.qpiCode DESC", QPIApplication.getString("PROBLEM_TRACK_SORT_SETTING", ""));
    }

    /**
     * The person picker, as a rectification's quick search opens it for the people of a project: its search icon
     * opens the search box in place of the chosen person, and cancel closes it.
     */
    @Test
    public void thePersonPickersSearchOpensAndCloses() throws Exception {
        TestSupport.qpiLogIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QPIPersonActivity.class)
                .putExtra("IS_RETURN", true).putExtra("QPI_PROJECT_ID_EXTRA", "301");
        QPIPersonActivity person = TestSupport.open(QPIPersonActivity.class, intent, 1);
        View search = person.findViewById(R.id.qpi_list_serach_layout);
        assertEquals(View.GONE, search.getVisibility());
        TestSupport.tap(person.getWindow().getDecorView(), person.getString(R.string.search));
        assertEquals(View.VISIBLE, search.getVisibility());
        assertEquals(View.GONE, person.findViewById(R.id.rl_project_qpi_person_layout).getVisibility());
        TestSupport.tap(person.getWindow().getDecorView(), person.getString(R.string.cancel));
        assertEquals(View.GONE, search.getVisibility());
        assertEquals(View.VISIBLE, person.findViewById(R.id.rl_project_qpi_person_layout).getVisibility());
    }

    /**
     * The picture preview (nothing in the program opens it, so it starts as the system would, with the picture's
     * path): a stroke drawn on the picture offers its clear button; 使用 saves the marked picture as a new file in
     * place of the old one, keeps its path among the photos taken and hands it back; 取消 drops a picture.
     */
    @Test
    public void theMarkedPictureIsSavedAndHandedBack() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File photo = new File(QPIConstants.FILE_DIR, "preview.jpg"); // where the camera leaves its pictures
        photo.getParentFile().mkdirs();
        assertTrue(TestSupport.photo("preview.jpg").renameTo(photo));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QPIPicturePreviewActivity.class);
        intent.putExtra("bitmap path extra", photo.getPath());
        intent.putExtra("repairOrderCode", "WX20240305001");
        QPIPicturePreviewActivity preview = Robolectric.buildActivity(QPIPicturePreviewActivity.class, intent).setup().get();
        final View pad = preview.findViewById(R.id.handwrite);
        assertTrue("the picture is loaded", TestSupport.await(10, () -> pad.getLayoutParams().height > 0));
        assertEquals("1", ((TextView) preview.findViewById(R.id.use_count)).getText().toString());
        TestSupport.layout(preview);
        Canvas frame = new Canvas(Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888));
        long t = SystemClock.uptimeMillis();
        int[][] stroke = {{MotionEvent.ACTION_DOWN, 10, 10}, {MotionEvent.ACTION_MOVE, 60, 40}, {MotionEvent.ACTION_UP, 60, 40}};
        for (int[] e : stroke) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], e[1], e[2], 0));
            pad.draw(frame); // the frame each touch's invalidation asks for
        }
        assertEquals(View.VISIBLE, preview.findViewById(R.id.ivDelete).getVisibility());

        preview.findViewById(R.id.view_use).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), preview.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(preview).getResultCode());
        String saved = Shadows.shadowOf(preview).getResultIntent().getStringExtra("bitmap path extra");
        assertTrue(saved, saved.contains("self_modified_") && new File(saved).length() > 0);
        assertFalse("the unmarked picture is replaced", photo.exists());
        assertEquals(saved, QPIApplication.getString("PHOTOS_KEY", ""));

        File other = new File(QPIConstants.FILE_DIR, "dropped.jpg");
        assertTrue(TestSupport.photo("dropped.jpg").renameTo(other));
        QPIPicturePreviewActivity dropped = Robolectric.buildActivity(QPIPicturePreviewActivity.class,
                new Intent(intent).putExtra("bitmap path extra", other.getPath())).setup().get();
        TestSupport.tap(dropped.getWindow().getDecorView(), dropped.getString(R.string.cancel));
        assertTrue(dropped.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(dropped).getResultCode());
        assertFalse(other.exists());
        assertEquals(saved, QPIApplication.getString("PHOTOS_KEY", ""));
    }

    /** The record form's attachment grid, its add tile tapped and the picker's photo handed back. */
    private static android.widget.GridView attach(Activity form, String photo) throws Exception {
        android.widget.GridView grid = (android.widget.GridView) form.findViewById(R.id.gv_task_record_attachment);
        assertTrue(TestSupport.shows(grid, 1));
        grid.performItemClick(grid.getChildAt(grid.getCount() - 1), grid.getCount() - 1, 0);
        Shadows.shadowOf(form).receiveResult(TestSupport.next(form, 2), Activity.RESULT_OK, new Intent().putExtra("fileType", 274)
                .putStringArrayListExtra("PHOTOS_KEY", new java.util.ArrayList<>(java.util.Arrays.asList(TestSupport.photo(photo).getPath()))));
        return grid;
    }

    /** Opens the verification home's pending task's detail (the row the list shows first). */
    private static QPIPendingTaskDetailActivity taskDetail(QPIMainActivity main) throws Exception {
        final ListView list = (ListView) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.listView);
        assertTrue(TestSupport.await(10, () -> TestSupport.shows(list, 1)));
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        return TestSupport.open(QPIPendingTaskDetailActivity.class, TestSupport.next(main, 5), 2);
    }

    /** Logs in through the QPI login and waits for the home's verification sync to bring the tasks. */
    private static HomePageActivity2 synced() throws Exception {
        HomePageActivity2 home = TestSupport.qpiHome();
        assertTrue("the verification sync ran", TestSupport.await(60, () ->
                TestSupport.count(QPIPhoneProvider.QPI_DUTY_LOCATION_URI, null) > 0
                        && TestSupport.count(QPIPhoneProvider.TASK_URI, "userAccount='13800000001'") > 0
                        && !QPIApplication.getBoolean("IS_SYNC_IN_PROGRESS", true)));
        return home;
    }
}
