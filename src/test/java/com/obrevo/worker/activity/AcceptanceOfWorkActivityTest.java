/*
 * Drives the inspection work-order screens end to end through TestSupport. Each test signs in,
 * then opens the list from home tile 9 or builds a completion form directly. It taps, scans and
 * picks its way through the following screens, building each activity from the intent the previous
 * one started. Checks read view texts and visibility, toasts, the latest dialog or popup, and what
 * the server's write log kept. An order's state carries from one test to the next, so the method
 * order fixed on the class decides what each test finds. The rows and completionOfOrder1001
 * helpers supply the loaded list and a prepared form.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obrevo.worker.R;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.obrevo.worker.TestSupport.await;
import static com.obrevo.worker.TestSupport.shows;
import static com.obrevo.worker.TestSupport.next;
import static com.obrevo.worker.TestSupport.openTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The inspection work orders (home tile #9): the orders in hand, an order's details, and the way on to
 * completion (dispatch mode, dealType "1"); the details' rows follow the order's source and deal state.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the worker's order 1001 is completed last (tileNine..., then whenOnePhoto..., whenTheMaterialPicker...): the others find it in hand
public class AcceptanceOfWorkActivityTest {

    @Test
    public void tileNineListsTheOrdersInHandAndAnOrderInProcessGoesOnToCompletion() throws Exception {
        Intent intent = openTile(9, "维修验收");
        assertEquals(AcceptanceOfWorkActivity.class.getName(), intent.getComponent().getClassName());
        // The worker's login makes the tile start the list in mode "1"; the supervisor test below
        // expects "2" from the same tile.
        assertEquals("1", intent.getStringExtra("dealType"));
        AcceptanceOfWorkActivity activity = Robolectric.buildActivity(AcceptanceOfWorkActivity.class, intent).setup().get();
        RecyclerView rows = rows(activity);

        // a tap on the order's reported content opens its details
        assertTrue(com.obrevo.worker.TestSupport.tap(rows.getChildAt(0).findViewById(R.id.tv_report_content)));
        // The details screen starts on the tap itself, so a 1 s wait is enough here.
        Intent detail = next(activity, 1);
        assertEquals(InspectorWorkDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("id"));

        final InspectorWorkDetailsActivity details = Robolectric.buildActivity(InspectorWorkDetailsActivity.class, detail).setup().get();
        // The work type is filled from a reply, so waiting for it also means the rest of the
        // details have arrived.
        assertTrue(await(20, () -> "水电维修".equals(text(details, R.id.tv_inspector_work_details_work_type))));
        assertEquals("(紧急工单)", text(details, R.id.tv_inspector_work_details_work_nature));
        // source 3 (equipment inspection): the equipment row, not the point row
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_inspector_work_details_equipment).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.ll_inspector_work_details_point_positon).getVisibility());
        assertEquals("1号电梯", text(details, R.id.tv_inspector_work_details_equipment));

        // deal state 2 (in process, complete -1): the main button 处理完成 is shown and leads to the completion form
        assertTrue(details.findViewById(R.id.ll_inspector_work_details).isShown());
        assertEquals("处理完成", text(details, R.id.tv_inspector_work_details_immediate_treatment));
        // The click goes to the container row, not the label inside it.
        details.findViewById(R.id.ll_inspector_work_details).performClick();
        Intent complete = next(details, 1);
        assertEquals(ProcessingCompletionActivity.class.getName(), complete.getComponent().getClassName());
        assertEquals("1001", complete.getStringExtra("id"));

        // the repair content chosen (维修内容 → category → subcategory → content) is kept: the points can be split
        ProcessingCompletionActivity form = com.obrevo.worker.TestSupport.open(ProcessingCompletionActivity.class, complete, 2);
        form.findViewById(R.id.rl_processing_completion_repair_content).performClick();
        OneChoiceRepairContentActivity one = com.obrevo.worker.TestSupport.open(OneChoiceRepairContentActivity.class, next(form, 1), 2);
        ListView levels = one.findViewById(R.id.act_one_choice_repair_content_lv);
        // The same list is tapped twice: the category's tap reloads it with that category's
        // subcategories, and settle(2) lets them arrive before the next tap.
        com.obrevo.worker.TestSupport.tapRow(levels, "水电维修");
        com.obrevo.worker.TestSupport.settle(2);
        com.obrevo.worker.TestSupport.tapRow(levels, "给排水");
        // Tapping the subcategory starts the third picker from the first one, so next() watches
        // one, not the form.
        ThreeChoiceRepairContentActivity three = com.obrevo.worker.TestSupport.open(ThreeChoiceRepairContentActivity.class, next(one, 1), 2);
        RecyclerView contents = three.findViewById(R.id.act_three_choice_repair_content_list);
        assertTrue(await(10, () -> shows(contents, 2)));
        // The first content row is picked; the form joins the three chosen levels with "-".
        contents.getChildAt(0).findViewById(R.id.act_ll_choice_repair_content_item).performClick();
        assertTrue(await(5, () -> "水电维修-给排水-更换水龙头".equals(text(form, R.id.tv_processing_completion_repair_content))));
        form.findViewById(R.id.rl_processing_completion_distribution_integral).performClick();
        Intent split = next(form, 1);
        assertEquals(IntegralDistributionActivity.class.getName(), split.getComponent().getClassName());
        // assertEquals(Object, Object) boxes 2 to an Integer, so the extra must be an Integer 2,
        // not a long or a string.
        assertEquals(2, split.getSerializableExtra("standardIntegral"));

        // a device code the server does not know is refused; the order's device (1001) is taken
        com.obrevo.worker.TestSupport.zxingScan(form, form.findViewById(R.id.ll_processing_completion_equipment), "EQ9999@1");
        assertTrue(await(10, () -> "设备不存在".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        com.obrevo.worker.TestSupport.zxingScan(form, form.findViewById(R.id.ll_processing_completion_equipment), "1001@1");
        assertTrue(await(10, () -> "1号电梯".equals(text(form, R.id.tv_processing_completion_equipment))));
        // second type, 已修复 and a photo (what the picker hands back), then 提交: the order leaves 处理中
        form.findViewById(R.id.rl_processing_completion_type_report).performClick();
        NewspagerReportTypeTwoActivity types = com.obrevo.worker.TestSupport.open(NewspagerReportTypeTwoActivity.class, next(form, 1), 2);
        ListView typeRows = ((com.obrevo.worker.stick.StickyListHeadersListView) types.findViewById(R.id.act_newspager_report_type_list)).getWrappedList();
        com.obrevo.worker.TestSupport.tapRow(typeRows, "水管漏水");
        // only the order's own type (1001, 水电维修) offers its second types, not 1002's 电路故障
        assertEquals(null, com.obrevo.worker.TestSupport.withText(typeRows, "电路故障"));
        form.findViewById(R.id.ll_processing_completion_report_execution).performClick();
        CompleteTypeActivity states = com.obrevo.worker.TestSupport.open(CompleteTypeActivity.class, next(form, 1), 1);
        com.obrevo.worker.TestSupport.tapRow(states.findViewById(R.id.act_complete_type_pl_listview), "已修复");
        // Request code 2 with a "selectItems" list of paths is what the form reads as the photo
        // picker's result.
        form.onActivityResult(2, android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectItems",
                new java.util.ArrayList<>(java.util.Collections.singletonList(com.obrevo.worker.TestSupport.photo("done.jpg").getPath()))));
        form.findViewById(R.id.tv_processing_completion_submit).performClick();
        assertTrue(await(20, form::isFinishing));
        // A fresh list built from the tile's intent reloads the orders, so it shows the state
        // after the completion.
        final RecyclerView left = Robolectric.buildActivity(AcceptanceOfWorkActivity.class, intent).setup().get().findViewById(R.id.frag_pending_work_order_list);
        assertTrue(await(20, () -> shows(left, 1) && com.obrevo.worker.TestSupport.withText(left, "车库灯不亮") != null));
        // After 1001 is completed, exactly one order remains in hand, the one reading that report
        // text.
        assertEquals(1, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) left.getAdapter()).getData().size());
    }

    @Test
    public void aPendingPatrolOrderShowsItsPointAndAsksBeforeItIsAccepted() throws Exception {
        Intent intent = openTile(9, "维修验收");
        AcceptanceOfWorkActivity activity = Robolectric.buildActivity(AcceptanceOfWorkActivity.class, intent).setup().get();
        // Row 1 is the pending order; tapping its address text reaches the clickable row around
        // it.
        assertTrue(com.obrevo.worker.TestSupport.tap(rows(activity).getChildAt(1).findViewById(R.id.tv_report_address)));
        Intent detail = next(activity, 1);
        final InspectorWorkDetailsActivity details = Robolectric.buildActivity(InspectorWorkDetailsActivity.class, detail).setup().get();
        assertTrue(await(20, () -> "公共照明".equals(text(details, R.id.tv_inspector_work_details_work_type))));
        assertEquals("(日常工单)", text(details, R.id.tv_inspector_work_details_work_nature));
        // source 1 (patrol plan): the point row only
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_inspector_work_details_point_positon).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.ll_inspector_work_details_equipment).getVisibility());
        assertEquals("2号楼地下车库", text(details, R.id.tv_inspector_work_details_point_position));

        // deal state 1 (pending): the main button 立即处理 asks first and opens nothing
        assertTrue(details.findViewById(R.id.ll_inspector_work_details).isShown());
        assertEquals("立即处理", text(details, R.id.tv_inspector_work_details_immediate_treatment));
        details.findViewById(R.id.ll_inspector_work_details).performClick();
        // The confirmation is the most recent dialog, cast to the dialog library's class to reach
        // its text and buttons.
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认接单并开始处理?", ask.getContentView().getText().toString());
        // Nothing may start within 1 s of the first tap; the order changes only after the dialog
        // is confirmed.
        assertEquals(null, next(details, 1));

        // 确定: in hand at once, 处理完成 is shown and leads to the completion form
        assertTrue(ask.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).isShown());
        ask.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        // The button text changes only once the acceptance reply is back, hence the wait of up to
        // 20 s.
        assertTrue(await(20, () -> details.findViewById(R.id.ll_inspector_work_details).isShown()
                && "处理完成".equals(text(details, R.id.tv_inspector_work_details_immediate_treatment))));
        details.findViewById(R.id.ll_inspector_work_details).performClick();
        Intent complete = next(details, 1);
        assertEquals(ProcessingCompletionActivity.class.getName(), complete.getComponent().getClassName());
        assertEquals("1002", complete.getStringExtra("id"));
        // and it comes down in hand: its row reads 处理超时 (was 接单超时)
        AcceptanceOfWorkActivity again = Robolectric.buildActivity(AcceptanceOfWorkActivity.class, intent).setup().get();
        final RecyclerView rows = rows(again);
        assertTrue(await(20, () -> "处理超时".equals(((TextView) rows.getChildAt(1).findViewById(R.id.tv_order_state)).getText().toString())));
    }

    /** The supervisor (transfer mode, dealType "2") opens an order the master finished (state 3): the acceptance bar is shown. */
    @Test
    public void theSupervisorReachesTheAcceptanceOfAFinishedOrder() throws Exception {
        // The supervisor signs in with another account; the home is built from the login's next
        // intent, as TestSupport.home does for the worker.
        com.obrevo.worker.activity.SelectActivity home = Robolectric.buildActivity(com.obrevo.worker.activity.SelectActivity.class,
                next(com.obrevo.worker.TestSupport.logIn("13800000002", "654321"), 15)).setup().get();
        com.obrevo.worker.TestSupport.settle(3);
        // The home can start screens of its own on start-up; they are drained so that next(home,
        // 15) only sees the tile's intent.
        while (org.robolectric.Shadows.shadowOf(home).getNextStartedActivity() != null) {
            // what the home started on its own
        }
        Thread.sleep(2100); // the home's tiles refuse a second tap within 2 s
        // Module number 9 is passed both as the position and as the module.
        home.onContentItemClick(9, 9, "维修验收");
        Intent intent = next(home, 15);
        assertEquals("2", intent.getStringExtra("dealType"));
        AcceptanceOfWorkActivity activity = Robolectric.buildActivity(AcceptanceOfWorkActivity.class, intent).setup().get();
        final RecyclerView rows = activity.findViewById(R.id.frag_pending_work_order_list);
        // A row's content view can be missing until the row is bound, so it is checked for null
        // before its text is read.
        assertTrue(await(20, () -> shows(rows, 1) && rows.getChildAt(0).findViewById(R.id.tv_report_content) != null
                && "电梯间照明灯闪烁".equals(((TextView) rows.getChildAt(0).findViewById(R.id.tv_report_content)).getText().toString())));
        assertTrue(com.obrevo.worker.TestSupport.tap(rows.getChildAt(0).findViewById(R.id.tv_report_content)));
        Intent detail = next(activity, 1);
        assertEquals("1004", detail.getStringExtra("id"));
        final InspectorWorkDetailsActivity details = Robolectric.buildActivity(InspectorWorkDetailsActivity.class, detail).setup().get();
        assertTrue(await(20, () -> "4号楼电梯间".equals(text(details, R.id.tv_inspector_work_details_point_position))));
        // The acceptance bar appears only for an order the master has finished.
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_pilot_plot_back_and_shut_down).getVisibility());

        // 验收评价: one star (the first) and its reason, 提交: the evaluated order is done, its bar goes
        assertTrue(com.obrevo.worker.TestSupport.tap(details.findViewById(R.id.tv_pilot_plot_inspecting_work_details_shut_down)));
        // The evaluation sheet is a PopupWindow, so it is reached through the application's latest
        // popup rather than a dialog.
        View sheet = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // A lone ACTION_UP at x 0 sets the rating at the bar's left end, which is the first star.
        sheet.findViewById(R.id.act_pop_evaluate_listview_ratingbar).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 10, 0));
        // a reason typed and wiped again is no reason: the low rating is not sent
        ((android.widget.EditText) sheet.findViewById(R.id.act_et_input_explain)).setText("更换");
        ((android.widget.EditText) sheet.findViewById(R.id.act_et_input_explain)).setText("");
        sheet.findViewById(R.id.act_tv_submit_evaluate).performClick();
        // The empty reason blocks the low rating locally with a toast, before any request is sent.
        assertEquals("请填写不满意的原因", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) sheet.findViewById(R.id.act_et_input_explain)).setText("更换后灯管仍有闪烁");
        sheet.findViewById(R.id.act_tv_submit_evaluate).performClick();
        // The shut-down view goes only after the server accepts the evaluation.
        assertTrue(await(20, () -> !details.findViewById(R.id.tv_pilot_plot_inspecting_work_details_shut_down).isShown()));
    }

    /** The completion request lost on the network: the loading goes and the form, its add tile too, is handed back for another submit. */
    @Test
    public void whenACompletionRequestFailsTheFormIsHandedBack() throws Exception {
        ProcessingCompletionActivity form = completionOfOrder1001();
        form.onActivityResult(2, android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectItems",
                new java.util.ArrayList<>(java.util.Collections.singletonList(com.obrevo.worker.TestSupport.photo("lost.jpg").getPath()))));
        // Only the completion call goes through the refusing proxy; the photo upload still reaches
        // the server, so the failure comes from the completion request itself.
        try (AutoCloseable broken = com.obrevo.worker.TestSupport.brokenNetwork(uri -> uri.getPath().endsWith("/worktask/dealCompleteWorktask"))) {
            form.findViewById(R.id.tv_processing_completion_submit).performClick();
            // The loading is shown at once by the click, before any reply.
            assertTrue(com.obrevo.worker.utils.LoadingUtil.isShowing());
            // The submit button is enabled again once the failure is handled; leaving the try
            // block restores the default proxy before the remaining checks.
            assertTrue(await(30, () -> form.findViewById(R.id.tv_processing_completion_submit).isEnabled()));
        }
        assertFalse(com.obrevo.worker.utils.LoadingUtil.isShowing());
        // Two cells means the photo chosen plus the add tile, so the form can take more photos.
        assertEquals(2, ((android.widget.GridView) form.findViewById(R.id.ahgv_processing_completion_photo)).getAdapter().getCount());
        assertFalse(form.isFinishing());
    }

    /** A photo gone after its compression fails to upload: nothing is sent, and the form is handed back for another submit. */
    @Test
    public void whenAPhotoFailsToUploadTheCompletionFormIsHandedBack() throws Exception {
        // The form's device, second type and state are set, so the missing photo is the only thing
        // under test.
        ProcessingCompletionActivity form = completionOfOrder1001();
        java.io.File gone = com.obrevo.worker.TestSupport.photo("upload-gone.jpg");
        form.onActivityResult(2, android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectItems",
                new java.util.ArrayList<>(java.util.Collections.singletonList(gone.getPath()))));
        form.findViewById(R.id.tv_processing_completion_submit).performClick();
        // The compression ends (its result waits on the main looper), then the photo goes before its upload starts.
        com.obrevo.worker.TestSupport.compressionsEnd();
        assertTrue(gone.delete());
        // The loading is still up, because the upload of the deleted file has not yet failed.
        assertTrue(com.obrevo.worker.utils.LoadingUtil.isShowing());
        assertTrue(await(30, () -> form.findViewById(R.id.tv_processing_completion_submit).isEnabled()));
        assertFalse(com.obrevo.worker.utils.LoadingUtil.isShowing());
        assertEquals("图片上传失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    /** A photo that cannot be compressed (gone before the submit) is left out: the completion goes with the other one. */
    @Test
    public void whenOnePhotoCannotBeCompressedTheCompletionIsSentWithTheOther() throws Exception {
        ProcessingCompletionActivity form = completionOfOrder1001();
        java.io.File gone = com.obrevo.worker.TestSupport.photo("gone.jpg");
        form.onActivityResult(2, android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectItems",
                new java.util.ArrayList<>(java.util.Arrays.asList(com.obrevo.worker.TestSupport.photo("kept.jpg").getPath(), gone.getPath()))));
        // Deleted before the submit, so its compression fails and only the kept photo is sent.
        assertTrue(gone.delete());
        form.findViewById(R.id.tv_processing_completion_submit).performClick();
        assertTrue(await(20, form::isFinishing));
    }

    /** Materials chosen, then the picker opened again and left without a choice: the chosen material is still sent. */
    @Test
    public void whenTheMaterialPickerIsLeftWithoutAChoiceTheChosenMaterialIsSent() throws Exception {
        ProcessingCompletionActivity form = completionOfOrder1001();
        form.findViewById(R.id.ll_material_usage).performClick();
        MaterialManagementActivity picker = com.obrevo.worker.TestSupport.open(MaterialManagementActivity.class, next(form, 1), 2);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ListView materials = picker.findViewById(R.id.act_material_management_lv);
        assertTrue(await(10, () -> shows(materials, 2)));
        View add = null;
        // Takes the first shown row that has the add control.
        for (int i = 0; add == null; i++) {
            add = materials.getChildAt(i).findViewById(R.id.asb_bill_record_content_item);
        }
        // The control is laid out at 300 by 60, so a touch at (290, 30) lands 10 px from its right
        // end at half its height, where the add part is.
        add.layout(0, 0, 300, 60);
        long now = android.os.SystemClock.uptimeMillis();
        add.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 290, 30, 0));
        add.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 290, 30, 0));
        picker.findViewById(R.id.act_material_management_btn_confirm).performClick();
        // The confirm hands the chosen material back at once, so the form's label reads it without
        // a wait.
        assertEquals("水龙头", text(form, R.id.tv_material_usage));

        form.findViewById(R.id.ll_material_usage).performClick();
        com.obrevo.worker.TestSupport.open(MaterialManagementActivity.class, next(form, 1), 2)
                .findViewById(R.id.act_material_management_ll_back).performClick();
        form.onActivityResult(2, android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectItems",
                new java.util.ArrayList<>(java.util.Collections.singletonList(com.obrevo.worker.TestSupport.photo("used.jpg").getPath()))));
        form.findViewById(R.id.tv_processing_completion_submit).performClick();
        assertTrue(await(20, form::isFinishing));
        // The log holds every write of the run, so the loop keeps the last completion request, the
        // one this submit sent.
        String[] writes = com.obrevo.worker.TestSupport.writes().split("\n");
        String sent = "";
        for (String write : writes) {
            sent = write.contains("/worktask/dealCompleteWorktask") ? write : sent;
        }
        assertTrue(sent, sent.contains("水龙头"));
    }

    /** The signed-in worker's completion form of order 1001 with its device, second type and state chosen: only photos are left. */
    private static ProcessingCompletionActivity completionOfOrder1001() throws Exception {
        // Signs in first; the home intent it returns is not needed, because the form is built
        // directly.
        com.obrevo.worker.TestSupport.logIn();
        Intent complete = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ProcessingCompletionActivity.class)
                .putExtra("id", "1001").putExtra("taskTypeId", "1001");
        ProcessingCompletionActivity form = com.obrevo.worker.TestSupport.open(ProcessingCompletionActivity.class, complete, 2);
        com.obrevo.worker.TestSupport.zxingScan(form, form.findViewById(R.id.ll_processing_completion_equipment), "1001@1");
        assertTrue(await(10, () -> "1号电梯".equals(text(form, R.id.tv_processing_completion_equipment))));
        form.findViewById(R.id.rl_processing_completion_type_report).performClick();
        NewspagerReportTypeTwoActivity types = com.obrevo.worker.TestSupport.open(NewspagerReportTypeTwoActivity.class, next(form, 1), 2);
        com.obrevo.worker.TestSupport.tapRow(((com.obrevo.worker.stick.StickyListHeadersListView) types.findViewById(R.id.act_newspager_report_type_list)).getWrappedList(), "水管漏水");
        form.findViewById(R.id.ll_processing_completion_report_execution).performClick();
        CompleteTypeActivity states = com.obrevo.worker.TestSupport.open(CompleteTypeActivity.class, next(form, 1), 1);
        com.obrevo.worker.TestSupport.tapRow(states.findViewById(R.id.act_complete_type_pl_listview), "已修复");
        return form;
    }

    /** The in-hand tab's orders (pending 1002 and in process 1001), each once, not the done one. */
    private static RecyclerView rows(AcceptanceOfWorkActivity activity) throws Exception {
        final RecyclerView rows = activity.findViewById(R.id.frag_pending_work_order_list);
        // Waits until the adapter holds at least two orders and shows them.
        assertTrue(await(20, () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= 2 && shows(rows, 2)));
        com.obrevo.worker.TestSupport.settle(1);
        // A second second passes before the exact count is checked, so a late second load that
        // added rows again would show up as more than two.
        assertEquals(2, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size());
        assertTrue(shows(rows, 2));
        return rows;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
