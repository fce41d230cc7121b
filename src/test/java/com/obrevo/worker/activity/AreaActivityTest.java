/*
 * Checks the community switch screen as the home screen opens it: the list it fills, the radio
 * marks, the hidden back control and the community stored after a pick. The first test goes from
 * the home to AreaActivity, taps the second row, and then reads the new community from
 * SharedPerferenceUtil, MyApplication.communityId and the stored login info, so all three must
 * agree on 302. The second test starts on community 301. It shows that picking 301 again changes
 * nothing, and that a list opened from the home refuses the back key.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.TestSupport;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.utils.SharedPerferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.obrevo.worker.TestSupport.next;
import static com.obrevo.worker.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Switching the community, as the home's community name opens it, against the stand-in
 * server (run inside build/netns.sh).
 */
@RunWith(RobolectricTestRunner.class)
public class AreaActivityTest {

    @Test
    public void homeCommunityNameOpensTheListAndAPickSwitchesTheCommunity() throws Exception {
        // The home's community name starts as the first community, which is why row 0 of the list
        // carries the same name.
        SelectActivity home = TestSupport.home();
        assertEquals("翠湖花园", ((TextView) home.findViewById(R.id.community_name)).getText().toString());
        home.findViewById(R.id.community_name).performClick();
        // The click on the community name must start AreaActivity, and the intent it started is
        // passed on unchanged.
        Intent open = next(home, 1);
        assertEquals(AreaActivity.class.getName(), open.getComponent().getClassName());

        // Building from the home's intent gives AreaActivity the home's bundle, which hides the
        // back control and leaves every row unchecked.
        AreaActivity area = Robolectric.buildActivity(AreaActivity.class, open).setup().get();
        settle(3);
        ListView list = area.findViewById(R.id.act_area_lv_area_list);
        // The server returns two communities, in the order asserted below.
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("翠湖花园", ((TextView) first.findViewById(R.id.item_area_list_tv_area)).getText().toString());
        assertEquals("阳光里小区", ((TextView) second.findViewById(R.id.item_area_list_tv_area)).getText().toString());
        // opened from the home no row is marked and the back button is hidden
        assertFalse(((RadioButton) first.findViewById(R.id.item_area_list_rb_selected)).isChecked());
        assertEquals(View.GONE, area.findViewById(R.id.act_area_block_ll_back).getVisibility());

        // Picking a community other than the current one sends the switch; once settled, the
        // screen finishes and name and id 302 are stored.
        second.performClick();
        settle(3);
        assertTrue("the screen closes once the server switched", area.isFinishing());
        assertEquals("阳光里小区", SharedPerferenceUtil.getCommuityName(area));
        assertEquals(302, MyApplication.communityId);
        assertEquals(302, SharedPerferenceUtil.getLoginInfo(area).getMaster().getCommunityId());
    }

    /**
     * Opened without the home's bundle, the current community is marked and picking it again sends no
     * switch; opened from the home (-1) the back key cannot leave the list.
     */
    @Test
    public void currentCommunityIsNotSwitchedAgainAndTheHomesListCannotBeLeftByBack() throws Exception {
        SelectActivity home = TestSupport.home();
        // Built without an intent, so the activity lacks the home's bundle and marks the current
        // community, row 0.
        AreaActivity plain = Robolectric.buildActivity(AreaActivity.class).setup().get();
        settle(3);
        ListView list = plain.findViewById(R.id.act_area_lv_area_list);
        View current = list.getAdapter().getView(0, null, list);
        assertTrue(((RadioButton) current.findViewById(R.id.item_area_list_rb_selected)).isChecked());
        current.performClick();
        settle(2);
        // Picking the current community again only shows this toast, so the screen stays open and
        // the id stays 301.
        assertEquals("您已在选定小区，无需切换", ShadowToast.getTextOfLatestToast());
        assertFalse(plain.isFinishing());
        assertEquals(301, MyApplication.communityId);

        home.findViewById(R.id.community_name).performClick();
        // Reopened through the home's intent, this list carries the home's bundle again.
        AreaActivity forced = Robolectric.buildActivity(AreaActivity.class, next(home, 1)).setup().get();
        // onKeyDown returns false and the activity is not finishing, so the back key does not
        // close the list.
        assertFalse(forced.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(forced.isFinishing());
    }
}
