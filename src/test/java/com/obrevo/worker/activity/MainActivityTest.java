package com.obrevo.worker.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obrevo.worker.R;
import com.obrevo.worker.TestSupport;
import com.obrevo.worker.entity.GrabOrderEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.obrevo.worker.TestSupport.await;
import static com.obrevo.worker.TestSupport.shows;
import static com.obrevo.worker.TestSupport.settle;
import static com.obrevo.worker.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The legacy master main (opened by the legacy home's "物业报修" tile): the grab list of the login's
 * repair type (2: the combined list), a row's tap that opens the order, a grab that moves to "my orders"
 * and leaves the grab list, and a grab the server refuses (1007, taken by another). The stand-in is shared:
 * rows are found by their remark (1004 上午在家, 1007 门打不开，急), as either test may have run first.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void theGrabListIsShownAndAGrabMovesToMyOrders() throws Exception {
        MainActivity main = open();
        View row = grabRow(main, "上午在家");
        // a tap on a row's address opens the order
        View address = row.findViewById(R.id.grab_order_list_item_tv_address);
        assertTrue(address.isShown() && TestSupport.tap(address));
        assertEquals(MyOrderDetailActivity.class.getName(), TestSupport.next(main, 1).getComponent().getClassName());
        grab(row);
        assertTrue(await(20, () -> MainActivity.mLastSelectedFragment == MainActivity.MY_ORDER));
        // "my orders" (state 1) now holds it beside its own 1001; a tap on the grabbed order's address opens it
        final ListView mine = main.findViewById(R.id.frag_unrepair_listview);
        assertTrue(await(20, () -> mine != null && mine.getAdapter() != null && mine.getAdapter().getCount() == 2
                && shows(mine, 2) && withText(mine, "上午在家") != null));
        View mineAddress = TestSupport.rowWith(mine, "上午在家").findViewById(R.id.my_order_list_item_tv_address);
        assertTrue(mineAddress.isShown() && TestSupport.tap(mineAddress));
        assertEquals(MyOrderDetailActivity.class.getName(), TestSupport.next(main, 1).getComponent().getClassName());
        // the in-repair tab (state 2) lists its own order, in repair: its row offers 提交
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.frag_my_order_viewpager)).setCurrentItem(1);
        final ListView repairing = main.findViewById(R.id.frag_repairing_listview);
        assertTrue(await(20, () -> repairing != null && repairing.getAdapter() != null && repairing.getAdapter().getCount() == 1 && shows(repairing, 1)));
        assertEquals(android.view.View.VISIBLE, repairing.getChildAt(0).findViewById(R.id.my_order_list_item_btn_confirm).getVisibility());
        // the grab list, opened again, no longer offers it
        MainActivity again = open();
        final ListView list = again.findViewById(R.id.frag_multi_grab_lv_list);
        assertTrue(await(20, () -> list != null && list.getAdapter() != null));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertTrue(((GrabOrderEntity.DataBean) list.getAdapter().getItem(i)).getRId() != 1004);
        }
    }

    @Test
    public void aGrabTheServerRefusesStaysOnTheGrabList() throws Exception {
        MainActivity main = open();
        grab(grabRow(main, "门打不开，急"));
        settle(2);
        assertEquals(main.getString(R.string.grab_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, MainActivity.mLastSelectedFragment);
    }

    private static MainActivity open() throws Exception {
        TestSupport.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().windowFocusChanged(true).get();
    }

    /** The grab list's row showing the remark, once the list shows all its rows. */
    private static View grabRow(MainActivity main, String remark) throws Exception {
        final ListView list = main.findViewById(R.id.frag_multi_grab_lv_list);
        assertTrue(await(20, () -> list != null && list.getAdapter() != null && shows(list, list.getAdapter().getCount()) && withText(list, remark) != null));
        return TestSupport.rowWith(list, remark);
    }

    private static void grab(View row) {
        View button = row.findViewById(R.id.grab_order_list_item_iv_grab_order);
        assertTrue(button.isShown());
        button.performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
    }
}
