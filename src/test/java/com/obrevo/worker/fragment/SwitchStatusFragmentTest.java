/*
 * Drives OwnerWorkOrderActivity. Once its state label shows idle, the state popup is opened and
 * rest picked, which must send the status update, change the label, show a toast and store status
 * 0. The colleagues tab then lists everyone with the rest and idle counts, and picking the rest
 * count asks the server again for only the resting ones. Changing the worker's own state
 * afterwards refreshes that filtered list: busy drops him from it, and rest brings him back.
 */
package com.obrevo.worker.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.worker.R;
import com.obrevo.worker.TestSupport;
import com.obrevo.worker.activity.OwnerWorkOrderActivity;
import com.obrevo.worker.utils.SharedPerferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.obrevo.worker.TestSupport.await;
import static com.obrevo.worker.TestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The on/off-duty picker and the colleagues tab of the owner work orders (OwnerWorkOrderActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchStatusFragmentTest {

    @Test
    public void pickingRestIsSentAndKeptAndTheColleaguesTabFiltersByStatus() throws Exception {
        TestSupport.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OwnerWorkOrderActivity.class);
        // The window is also given focus, which setup alone does not do.
        final OwnerWorkOrderActivity activity = Robolectric.buildActivity(OwnerWorkOrderActivity.class, intent)
                .setup().windowFocusChanged(true).get();
        final TextView state = activity.findViewById(R.id.act_main_textview_login_state);
        // The label must read idle before the change, so the switch to rest is seen as a change.
        assertTrue(await(20, () -> activity.getString(R.string.idle).equals(state.getText().toString())));

        state.performClick();
        TestSupport.settle(1);
        // The count of status-0 updates is taken before rest is picked, so the wait below proves a
        // new request went out rather than an earlier one.
        final int sent = TestSupport.requests("task/updateMaster {mId=1001, status=0}");
        activity.findViewById(R.id.popup_login_state_layout_leave_selected).performClick();
        assertTrue(await(20, () -> activity.getString(R.string.leave).equals(state.getText().toString())
                && TestSupport.requests("task/updateMaster {mId=1001, status=0}") > sent));
        assertEquals(activity.getString(R.string.switch_status_rest), ShadowToast.getTextOfLatestToast());
        // Status 0, the value the request carried, is also kept in preferences.
        assertEquals(0, SharedPerferenceUtil.getLoginStatus(activity));

        // colleagues: all of them, then only those resting (the server filters by type 0)
        activity.findViewById(R.id.act_main_ll_all_worker).performClick();
        // The colleague rows are read as views below, so the wait is for two laid-out rows, not
        // just data.
        assertTrue(await(20, () -> shows((RecyclerView) activity.findViewById(R.id.frag_workers_listview), 2)));
        final RecyclerView workers = activity.findViewById(R.id.frag_workers_listview);
        assertEquals(2, ((BaseQuickAdapter<?, ?>) workers.getAdapter()).getData().size());
        assertEquals("王师傅", ((TextView) workers.getChildAt(0).findViewById(R.id.frag_workers_list_item_name)).getText().toString());
        // his rest comes back from the server: he is counted and listed resting, with 钱师傅
        assertEquals(activity.getString(R.string.leave), ((TextView) workers.getChildAt(0).findViewById(R.id.frag_workers_list_item_tv_status)).getText().toString());
        // Both resting colleagues count toward rest, leaving none idle.
        assertEquals("休息 (2)", ((TextView) activity.findViewById(R.id.frag_workers_tv_rest_worker)).getText().toString());
        assertEquals("空闲 (0)", ((TextView) activity.findViewById(R.id.frag_workers_tv_idle_worker)).getText().toString());
        // As with the status update, the query count is taken before the click to tell the
        // filtered request from the first.
        final int asked = TestSupport.requests("worker/queryWorker");
        activity.findViewById(R.id.frag_workers_tv_rest_worker).performClick();
        assertTrue(await(20, () -> TestSupport.requests("worker/queryWorker") > asked && shows(workers, 2)));
        // The second row is the other resting colleague.
        assertEquals("钱师傅", ((TextView) workers.getChildAt(1).findViewById(R.id.frag_workers_list_item_name)).getText().toString());
        // busy picked: the resting colleagues shown come again without him; rest picked again brings him back
        state.performClick();
        TestSupport.settle(1);
        activity.findViewById(R.id.popup_login_state_layout_busy_selected).performClick();
        // Busy removes the signed-in worker from the resting list shown, leaving one row.
        assertTrue(await(20, () -> ((BaseQuickAdapter<?, ?>) workers.getAdapter()).getData().size() == 1 && shows(workers, 1)));
        assertEquals("钱师傅", ((TextView) workers.getChildAt(0).findViewById(R.id.frag_workers_list_item_name)).getText().toString());
        state.performClick();
        TestSupport.settle(1);
        activity.findViewById(R.id.popup_login_state_layout_leave_selected).performClick();
        // Rest picked again brings the list back to two.
        assertTrue(await(20, () -> ((BaseQuickAdapter<?, ?>) workers.getAdapter()).getData().size() == 2));
    }
}
