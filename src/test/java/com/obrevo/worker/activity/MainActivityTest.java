package com.obrevo.worker.activity;

import android.content.Intent;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obrevo.worker.R;
import com.obrevo.worker.TestSupport;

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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The legacy master main (opened by the legacy home's "物业报修" tile): the grab list of the login's
 * repair type (2: the combined list), a row's tap that opens the order, a grab that moves to "my orders",
 * and a grab the server refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void theGrabListIsShownAndAGrabMovesToMyOrders() throws Exception {
        MainActivity main = open();
        ListView list = grabList(main);
        // a tap on a row's address opens the order
        assertTrue(TestSupport.tap(list.getChildAt(0).findViewById(R.id.grab_order_list_item_tv_address)));
        assertEquals(MyOrderDetailActivity.class.getName(), TestSupport.next(main, 1).getComponent().getClassName());
        grab(list, 0);
        assertTrue(await(20, () -> MainActivity.mLastSelectedFragment == MainActivity.MY_ORDER));
        // so does a tap on the grabbed order's address in "my orders"
        final ListView mine = main.findViewById(R.id.frag_unrepair_listview);
        assertTrue(await(20, () -> mine != null && mine.getAdapter() != null && shows(mine, 1)));
        assertTrue(TestSupport.tap(mine.getChildAt(0).findViewById(R.id.my_order_list_item_tv_address)));
        assertEquals(MyOrderDetailActivity.class.getName(), TestSupport.next(main, 1).getComponent().getClassName());
        // the in-repair tab (state 2) lists its own order, in repair: its row offers 提交
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.frag_my_order_viewpager)).setCurrentItem(1);
        final ListView repairing = main.findViewById(R.id.frag_repairing_listview);
        assertTrue(await(20, () -> repairing != null && repairing.getAdapter() != null && repairing.getAdapter().getCount() == 1 && shows(repairing, 1)));
        assertEquals(android.view.View.VISIBLE, repairing.getChildAt(0).findViewById(R.id.my_order_list_item_btn_confirm).getVisibility());
    }

    @Test
    public void aGrabTheServerRefusesStaysOnTheGrabList() throws Exception {
        MainActivity main = open();
        ListView list = grabList(main);
        grab(list, 1);
        settle(2);
        assertEquals(main.getString(R.string.grab_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, MainActivity.mLastSelectedFragment);
    }

    private static MainActivity open() throws Exception {
        TestSupport.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().windowFocusChanged(true).get();
    }

    private static ListView grabList(MainActivity main) throws Exception {
        final ListView list = main.findViewById(R.id.frag_multi_grab_lv_list);
        assertTrue(await(20, () -> list != null && list.getAdapter() != null && list.getAdapter().getCount() == 2 && shows(list, 2)));
        return list;
    }

    private static void grab(ListView list, int row) {
        list.getChildAt(row).findViewById(R.id.grab_order_list_item_iv_grab_order).performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
    }
}
