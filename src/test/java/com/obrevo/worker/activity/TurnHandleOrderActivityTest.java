/*
 * Follows the supervisor's second home tile into TurnHandleOrderActivity and waits for its order
 * list to fill from the server. It then checks the second row's address and owner, and clicks that
 * row's confirm button, which must start OrderTransferInformationCompletionActivity with the
 * order's id and a tag of 1. Last, the team button must open AllWorkersActivity.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obrevo.worker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.obrevo.worker.TestSupport.await;
import static com.obrevo.worker.TestSupport.shows;
import static com.obrevo.worker.TestSupport.next;
import static com.obrevo.worker.TestSupport.openTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The supervisor's re-dispatch (home tile #2): the orders waiting to be transferred, one handed on to
 * the transfer screen, and the team list.
 */
@RunWith(RobolectricTestRunner.class)
public class TurnHandleOrderActivityTest {

    @Test
    public void tileTwoListsTheOrdersToTransferAndOpensTheTransferOfOne() throws Exception {
        // openTile takes the tile's position and the label expected on it, and yields the intent
        // that tile starts.
        Intent intent = openTile(2, "转单处理");
        assertEquals(TurnHandleOrderActivity.class.getName(), intent.getComponent().getClassName());
        TurnHandleOrderActivity activity = Robolectric.buildActivity(TurnHandleOrderActivity.class, intent).setup().get();

        final RecyclerView rows = activity.findViewById(R.id.frag_transfer_workers_listview);
        // The list fills asynchronously, so this polls for up to 20 until the adapter holds two
        // rows and both are laid out, since getChildAt below reads views, not data.
        assertTrue(await(20, () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= 2 && shows(rows, 2)));
        assertEquals("2号楼1单元201", ((TextView) rows.getChildAt(1).findViewById(R.id.transfer_order_list_item_tv_address)).getText().toString());
        assertEquals("王业主", ((TextView) rows.getChildAt(1).findViewById(R.id.transfer_order_list_item_tv_name)).getText().toString());

        // The confirm button of the second row hands that row's order on; its id and the tag are
        // checked on the intent.
        rows.getChildAt(1).findViewById(R.id.transfer_order_list_item_btn_confirm).performClick();
        Intent transfer = next(activity, 1);
        assertEquals(OrderTransferInformationCompletionActivity.class.getName(), transfer.getComponent().getClassName());
        assertEquals("1002", transfer.getStringExtra("id"));
        assertEquals(1, transfer.getIntExtra("tag", -1));

        activity.findViewById(R.id.act_turn_handle_all_master_worker).performClick();
        assertEquals(AllWorkersActivity.class.getName(), next(activity, 1).getComponent().getClassName());
    }
}
