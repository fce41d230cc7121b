/*
 * Drives the complaint work-order screens under Robolectric by chaining intents. A home tile's
 * intent builds the list activity, a tapped row yields the details intent, and the details' button
 * yields the report form's intent; each captured intent builds the next activity. TestSupport
 * helpers poll until server-backed lists fill (await, shows), return the next started intent
 * (next), and count requests. Other tests cover the in-hand tab's follow-up label, countdowns
 * stopping when the screen is destroyed, and reloads from page one after a refresh event or a
 * started order. The last test covers the form's field checks. The server data holds pending
 * orders 1001 and 1002 and one done order.
 */
package com.obrevo.worker.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.worker.TestSupport;
import com.obrevo.worker.entity.UnrepairRefreshEntity;
import com.obrevo.worker.fragment.CompleteComplaintFragment;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import static com.obrevo.worker.TestSupport.await;
import static com.obrevo.worker.TestSupport.shows;
import static com.obrevo.worker.TestSupport.next;
import static com.obrevo.worker.TestSupport.openTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The complaint work orders (home tile #11): the pending list, an order's details (in hand, handed back
 * by the property side) and its report with a photo (uploaded to the stand-in OSS) that closes the form.
 */
@RunWith(RobolectricTestRunner.class)
public class ComplaintWorkOrderActivityTest {

    /**
     * Walks from tile 11 to a submitted report. Each step checks the started intent's target and
     * extras, then builds the next activity from that intent, because Robolectric records started
     * activities but does not launch them.
     */
    @Test
    public void tileElevenOpensAComplaintAndItsReportIsSubmitted() throws Exception {
        // openTile takes the tile number and its label and hands back the intent the home screen
        // started for it.
        Intent intent = openTile(11, "投诉工单");
        assertEquals(ComplaintWorkOrderActivity.class.getName(), intent.getComponent().getClassName());
        ComplaintWorkOrderActivity activity = Robolectric.buildActivity(ComplaintWorkOrderActivity.class, intent).setup().get();
        final RecyclerView rows = activity.findViewById(R.id.frag_un_repair_complaint_list);
        // The list loads asynchronously, so the condition is polled with a limit of 20. It needs
        // an adapter, at least two items, and two laid-out child rows; getChildAt(0) below relies
        // on the rows being laid out.
        assertTrue(await(20, () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= 2 && shows(rows, 2)));
        assertEquals("1号楼1单元101",
                ((TextView) rows.getChildAt(0).findViewById(R.id.act_complaint_order_tv_address)).getText().toString());

        // tap returns true only if the click reached the view; the row's address text is the
        // target that opens the order's details.
        assertTrue(com.obrevo.worker.TestSupport.tap(rows.getChildAt(0).findViewById(R.id.act_complaint_order_tv_address)));
        // next returns the intent the list activity started, waiting with a limit of 1.
        Intent detail = next(activity, 1);
        assertEquals(ComplaintOrderDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // The first row is order 1001, and its id travels as the "repairId" string extra.
        assertEquals("1001", detail.getStringExtra("repairId"));

        // Building from the captured intent gives the details screen the same extras the list put
        // in.
        final ComplaintOrderDetailsActivity details = Robolectric.buildActivity(ComplaintOrderDetailsActivity.class, detail).setup().get();
        // The community name is filled only once the order's details have loaded, so its text
        // serves as the sign that loading is done.
        assertTrue(await(20, () -> "1号楼1单元101".equals(
                ((TextView) details.findViewById(R.id.act_complaint_details_tv_community_name)).getText().toString())));
        // in hand (state 3), not timed out, handed back by the property side (isFollow 3)
        assertEquals(View.VISIBLE, details.findViewById(R.id.act_complaint_details_bottom_buttons).getVisibility());
        // The isFollow value 3 is shown with this label; the bottom buttons checked above are what
        // make the report button reachable.
        assertEquals("地产回退", ((TextView) details.findViewById(R.id.act_complaint_details_tv_isfollow)).getText().toString());

        // The refer-to button opens the report form for this order.
        details.findViewById(R.id.act_complaint_details_tv_refer_to).performClick();
        Intent report = next(details, 1);
        assertEquals(ComplaintCompleteSubmitToActivity.class.getName(), report.getComponent().getClassName());
        // "enter" is 1 on this path, the same value the direct-open test below puts in by hand.
        assertEquals(1, report.getIntExtra("enter", 0));

        // settle gives the form time to finish its start-up work before its fields are filled.
        ComplaintCompleteSubmitToActivity form = Robolectric.buildActivity(ComplaintCompleteSubmitToActivity.class, report).setup().get();
        TestSupport.settle(1);
        ((EditText) form.findViewById(R.id.act_complaint_complete_et)).setText("已与业主沟通并处理完毕");
        // Without an attachment the form refuses to submit, as the last test shows, so a photo is
        // picked first.
        pickPhoto(form);
        form.findViewById(R.id.act_complaint_complete_tv_submit).performClick();
        // Success is seen only as the form finishing, which happens after the asynchronous upload
        // and submit; await polls until then.
        assertTrue(await(15, form::isFinishing));
    }

    /** The in-hand tab: a timed-out complaint already followed up (isFollow 1) says so. */
    @Test
    public void aTimedOutComplaintInHandShowsItIsFollowedUp() throws Exception {
        // Reuses tile 11's intent directly, without checking it again.
        ComplaintWorkOrderActivity activity = Robolectric.buildActivity(ComplaintWorkOrderActivity.class, openTile(11, "投诉工单")).setup().get();
        // Every tab's list has the same id, so the in-hand list is looked up inside
        // RepairingComplaintFragment's own view. activity.findViewById would return the first
        // match instead, which is the pending list used by the other tests.
        final RecyclerView inHand = TestSupport.fragment(activity, com.obrevo.worker.fragment.RepairingComplaintFragment.class)
                .getView().findViewById(R.id.frag_un_repair_complaint_list);
        // the other tabs' pages make this one reload, so it may show its empty view for a moment
        assertTrue(await(20, () -> shows(inHand, 1) && inHand.getChildAt(0).findViewById(R.id.act_complaint_order_tv_isfollow) != null));
        // The first in-hand row is the timed-out order that was already followed up.
        TextView follow = inHand.getChildAt(0).findViewById(R.id.act_complaint_order_tv_isfollow);
        assertEquals(View.VISIBLE, follow.getVisibility());
        assertEquals("已跟进", follow.getText().toString());
    }

    /** Leaving the screen stops the pending list's countdowns: the clock of 1001, reported just now, no longer ticks. */
    @Test
    public void leavingTheScreenStopsTheCountdowns() throws Exception {
        // The controller is kept, not just the activity, so the lifecycle can be driven to destroy
        // later.
        org.robolectric.android.controller.ActivityController<ComplaintWorkOrderActivity> screen =
                Robolectric.buildActivity(ComplaintWorkOrderActivity.class, openTile(11, "投诉工单")).setup();
        final RecyclerView rows = screen.get().findViewById(R.id.frag_un_repair_complaint_list);
        // withText finds a row showing "请尽快处理", so a row with a running countdown is on screen.
        assertTrue(await(20, () -> shows(rows, 2) && TestSupport.withText(rows, "请尽快处理") != null));
        final TextView clock = rows.getChildAt(0).findViewById(R.id.tv_down_time);
        // The clock text is captured so that ticking can be shown before leaving.
        final String first = clock.getText().toString();
        // The clock must change once while the screen is alive; otherwise the equality check after
        // destroy would pass even if the clock never ran.
        assertTrue("the row counts down", await(5, () -> !first.contentEquals(clock.getText())));
        // Moves the activity through pause, stop and destroy, in the order the platform uses.
        screen.pause().stop().destroy();
        // The text at the moment of destroy is the value that must hold from now on.
        String left = clock.getText().toString();
        TestSupport.settle(2);
        // If any countdown still ran after destroy, the text would have moved during the 2 settled
        // units.
        assertEquals(left, clock.getText().toString());
    }

    /** A refresh (an order's screen posts it after a change) reloads the done tab from its first page: its order shows once. */
    @Test
    public void aRefreshShowsTheDoneComplaintOnce() throws Exception {
        // Builds the home's complaint screen from tile 11's intent.
        ComplaintWorkOrderActivity activity = Robolectric.buildActivity(ComplaintWorkOrderActivity.class,
                openTile(11, "投诉工单")).setup().get();
        // The done tab is found by its fragment class, because all tabs share the list id.
        Fragment done = TestSupport.fragment(activity, CompleteComplaintFragment.class);
        final BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>)
                ((RecyclerView) done.getView().findViewById(R.id.frag_un_repair_complaint_list)).getAdapter();
        // The done tab starts with exactly one order.
        assertTrue(await(20, () -> rows.getData().size() == 1));
        // The same event an order's screen posts after a change, sent here through EventBus's
        // default bus.
        EventBus.getDefault().post(new UnrepairRefreshEntity());
        // syncsEnd and settle let the reload's request and its result run before the count is
        // read.
        TestSupport.syncsEnd();
        TestSupport.settle(1);
        // One row after the reload shows the list was replaced from page 1; appending the reloaded
        // page would give 2.
        assertEquals(1, rows.getData().size());
    }

    /** Starting a pending complaint (立即处理) reloads the pending list from its first page, each order once. */
    @Test
    public void aStartedComplaintReloadsItsListFromTheFirstPage() throws Exception {
        // Same setup and wait as the first test, so both pending rows are laid out.
        ComplaintWorkOrderActivity activity = Robolectric.buildActivity(ComplaintWorkOrderActivity.class, openTile(11, "投诉工单")).setup().get();
        final RecyclerView rows = activity.findViewById(R.id.frag_un_repair_complaint_list);
        assertTrue(await(20, () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= 2 && shows(rows, 2)));
        // The loop keeps the start button of the row labelled "请尽快处理2", which is order 1002. If no
        // row matches, start stays null and the next use fails.
        View start = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (TestSupport.withText(rows.getChildAt(i), "请尽快处理2") != null) {
                start = rows.getChildAt(i).findViewById(R.id.act_complaint_tv_start_deal);
            }
        }
        // 1002's start: the stand-in keeps no other list of it in hand
        final String firstPage = "queryForTask {masterId=1001, dealState=2, size=10, typeTag=3, page=1,";
        // requests counts logged requests containing firstPage, so the count is taken before the
        // click. The trailing comma after page=1 keeps the match from counting page=10 or other
        // pages that begin with 1.
        final int asked = TestSupport.requests(firstPage);
        // isShown makes sure the button is visible, not just present, before it is clicked.
        assertTrue(start.isShown() && start.performClick());
        ((com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        // A higher count proves a new first-page request was sent after the dialog was confirmed.
        assertTrue(await(20, () -> TestSupport.requests(firstPage) > asked));
        TestSupport.settle(2);
        // Exactly two rows (1001 and 1002, each once) shows the reload replaced the list instead
        // of appending to it, which would give four.
        assertEquals(2, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size());
    }

    /**
     * Opens the report form directly with the extras the details screen would pass, so only the
     * form's checks run.
     */
    @Test
    public void aReportNeedsADescriptionAndAnAttachment() throws Exception {
        // logIn runs first because this test does not go through the home screen.
        TestSupport.logIn();
        Intent report = new Intent(RuntimeEnvironment.getApplication(), ComplaintCompleteSubmitToActivity.class);
        report.putExtra("enter", 1);
        report.putExtra("repairId", "1001");
        report.putExtra("taskTypeId", "1001");
        report.putExtra("taskTypeName", "水电维修");
        report.putExtra("secondTypeId", "1001");
        report.putExtra("secondTypeName", "水电维修");
        ComplaintCompleteSubmitToActivity form = Robolectric.buildActivity(ComplaintCompleteSubmitToActivity.class, report).setup().get();
        // settle lets the form's start-up work end before the first submit.
        TestSupport.settle(1);

        // With nothing filled in, the description is the first field checked.
        form.findViewById(R.id.act_complaint_complete_tv_submit).performClick();
        assertEquals("请填写描述详细", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.act_complaint_complete_et)).setText("已处理");
        // With a description but no photo, the attachment is checked next.
        form.findViewById(R.id.act_complaint_complete_tv_submit).performClick();
        assertEquals("请上传附件凭证", ShadowToast.getTextOfLatestToast());
        // Both refusals leave the form open.
        assertFalse(form.isFinishing());
    }

    /** Taps the add tile and hands the form a picked photo as the image picker returns it. */
    private static void pickPhoto(Activity form) throws Exception {
        // A real 64×64 PNG is written to the cache directory, so the picked path points to a file
        // that can be read as an image.
        File photo = new File(form.getCacheDir(), "complaint-photo.png");
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "png", photo);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getAbsolutePath());
        Intent data = new Intent();
        // The picker's result carries the paths as the "selectItems" string list extra.
        data.putStringArrayListExtra("selectItems", picked);
        android.widget.AdapterView<?> grid = form.findViewById(R.id.act_complaint_complete_phone_and_vedio);
        // With no photos yet, position 0 of the grid is the add tile, and clicking it starts the
        // picker.
        grid.performItemClick(null, 0, 0); // the "add" tile opens the image picker
        Intent picker = next(form, 1);
        // receiveResult hands the result to the form's onActivityResult under the request code the
        // picker was started with.
        Shadows.shadowOf(form).receiveResult(picker, Activity.RESULT_OK, data);
    }
}
