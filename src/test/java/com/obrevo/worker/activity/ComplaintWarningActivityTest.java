/*
 * Follows the complaint early warning from home tile 21 to a complaint's details.
 * ComplaintWarningActivity shows band counts and unread badges from the server, a band tap opens
 * OverTimeWarningListActivity with the band, user code and label as extras, and a row there opens
 * ComplaintOrderDetailsActivity. Further tests check the list's paging, its narrowing to one
 * community, the city-then-community pickers, and that taps made before the server answered start
 * nothing. Results arrive asynchronously, so each is polled with await, and some steps sleep just
 * over 2 s because the bands refuse a tap within 2 s of an earlier one.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.worker.R;
import com.obrevo.worker.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.obrevo.worker.TestSupport.await;
import static com.obrevo.worker.TestSupport.shows;
import static com.obrevo.worker.TestSupport.next;
import static com.obrevo.worker.TestSupport.openTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The complaint/overtime early warning (home tile #21): the counts per overtime band with their unread
 * badges, a band's orders opening a complaint's details, and the city then community choice.
 */
@RunWith(RobolectricTestRunner.class)
public class ComplaintWarningActivityTest {

    /**
     * Follows one complaint from the tile to its details, checking each intent's extras along the
     * way.
     */
    @Test
    public void tileTwentyOneShowsTheBandsAndABandsOrdersOpenTheirDetails() throws Exception {
        Intent intent = openTile(21, "投诉预警");
        assertEquals(ComplaintWarningActivity.class.getName(), intent.getComponent().getClassName());
        final ComplaintWarningActivity activity = Robolectric.buildActivity(ComplaintWarningActivity.class, intent).setup().get();
        // The band counts arrive asynchronously, so the test waits for the one-day count of 12
        // before reading any other view.
        assertTrue(await(20, () -> "12".equals(text(activity, R.id.act_tv_one_day_overtime))));
        // more than 99 unread reads "+99"; none hides the badge
        assertEquals("+99", text(activity, R.id.act_tv_complaint_warning_oneunred));
        assertEquals(View.GONE, activity.findViewById(R.id.act_tv_complaint_warning_twounred).getVisibility());

        Thread.sleep(2100); // the bands refuse a second tap within 2 s of the home's tile tap
        assertEquals("超时1天", text(activity, R.id.act_tv_first_overtime));
        // The tap must be accepted, which holds only because the 2 s window has passed.
        assertTrue(com.obrevo.worker.TestSupport.tap(activity.findViewById(R.id.act_tv_one_day_overtime)));
        Intent band = next(activity, 1);
        assertEquals(OverTimeWarningListActivity.class.getName(), band.getComponent().getClassName());
        // overTime 1 matches the one-day band that was tapped, and countText repeats the band
        // label asserted just above.
        assertEquals(1, band.getIntExtra("overTime", -1));
        assertEquals("NO1001", band.getStringExtra("userCode"));
        assertEquals("超时1天", band.getStringExtra("countText"));

        OverTimeWarningListActivity list = Robolectric.buildActivity(OverTimeWarningListActivity.class, band).setup().get();
        final RecyclerView rows = list.findViewById(R.id.act_rcy_overtime_warning);
        // Waits until the adapter exists, holds at least two rows and shows two of them, since
        // getChildAt(1) below needs a bound second child.
        assertTrue(await(20, () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= 2 && shows(rows, 2)));
        assertEquals("已超时1天", ((TextView) rows.getChildAt(0).findViewById(R.id.over_time_list_item_tv_overtime)).getText().toString());
        rows.getChildAt(1).performClick();
        Intent detail = next(list, 1);
        assertEquals(ComplaintOrderDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // The second row's order is 1102 with source type 1; the default 0 given to getIntExtra
        // would expose a missing extra.
        assertEquals("1102", detail.getStringExtra("repairId"));
        assertEquals(1, detail.getIntExtra("sourceType", 0));
        // the row's order has its own details: they show the row's address
        final ComplaintOrderDetailsActivity details = Robolectric.buildActivity(ComplaintOrderDetailsActivity.class, detail).setup().get();
        // The details also load asynchronously, and matching the community name plus building
        // address shows they were fetched for that row's order.
        assertTrue(await(20, () -> "翠湖花园 5号楼1单元302".equals(
                ((TextView) details.findViewById(R.id.act_complaint_details_tv_community_name)).getText().toString())));
    }

    /** A band's overtime list asks for its next page when its end, the load-more row, is shown; page 2 adds the band's other orders. */
    @Test
    public void overtimeListLoadsTheNextPageAtItsEnd() throws Exception {
        // Logs in directly and then opens the one-day band's list without the home, passing only
        // overTime and userCode.
        TestSupport.logIn();
        OverTimeWarningListActivity list = Robolectric.buildActivity(OverTimeWarningListActivity.class,
                new Intent().putExtra("overTime", 1).putExtra("userCode", "NO1001")).setup().get();
        final RecyclerView rows = list.findViewById(R.id.act_rcy_overtime_warning);
        final BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rows.getAdapter();
        // Waits for page 1 so that its size can be kept as firstPage.
        assertTrue(await(10, () -> !adapter.getData().isEmpty()));
        final int firstPage = adapter.getData().size();
        // Showing row firstPage + 1 brings the load-more row into view, which asks for page 2, so
        // the data must grow past firstPage.
        assertTrue(await(10, () -> shows(rows, firstPage + 1) && adapter.getData().size() > firstPage));
        java.util.Set<Integer> ids = new java.util.HashSet<>();
        for (Object row : adapter.getData()) {
            ids.add(((com.obrevo.worker.entity.OverTimeWarningEntity.DataBean.DataListBean) row).getRepairId());
        }
        // Both pages together hold 12 orders and their repairIds form a set of 12, so page 2
        // repeated nothing from page 1.
        assertEquals(12, adapter.getData().size());
        assertEquals(12, ids.size());

        // one community asked (阳光里小区): its own orders only, and the count the rows it holds
        com.obrevo.worker.entity.AllCityEntity.DataBean sunshine = new com.obrevo.worker.entity.AllCityEntity.DataBean();
        sunshine.setCommunityId("302");
        final OverTimeWarningListActivity one = Robolectric.buildActivity(OverTimeWarningListActivity.class, new Intent().putExtra("overTime", 1)
                .putExtra("userCode", "NO1001").putExtra("communityIds", new java.util.ArrayList<>(java.util.Collections.singletonList(sunshine)))).setup().get();
        final RecyclerView itsRows = one.findViewById(R.id.act_rcy_overtime_warning);
        // The overtime label then reads 4, the count for that community alone, and its first row
        // names the community.
        assertTrue(await(10, () -> shows(itsRows, 1) && "4".equals(((TextView) one.findViewById(R.id.act_tv_overtime_lab)).getText().toString())));
        assertTrue(TestSupport.row(itsRows, 0).contains("阳光里小区"));
    }

    /**
     * Checks that the community picker needs a ticked city first, and what the picker then lists.
     */
    @Test
    public void communitiesAreChosenOnlyAfterACity() throws Exception {
        TestSupport.logIn();
        EarlyWarningCitySelectActivity cities = Robolectric.setupActivity(EarlyWarningCitySelectActivity.class);
        final RecyclerView rows = cities.findViewById(R.id.act_early_warning_city_select_rcy);
        // The city list holds two cities, and both must be shown before their children can be
        // tapped.
        assertTrue(await(20, () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2 && shows(rows, 2)));

        // With no city ticked, the community button only shows a prompt toast and starts no
        // activity.
        cities.findViewById(R.id.act_early_warning_ll_select_community).performClick();
        assertEquals("请选择查询的城市", ShadowToast.getTextOfLatestToast());
        assertEquals(null, next(cities, 0));

        // a tap on the city's name ticks it
        assertTrue(TestSupport.tap(rows.getChildAt(1).findViewById(R.id.act_tv_repair_content_item)));
        // After the second city is ticked, the same button starts CommunitySelectActivity with
        // that city's name first in communityList.
        cities.findViewById(R.id.act_early_warning_ll_select_community).performClick();
        Intent communities = next(cities, 1);
        assertEquals(CommunitySelectActivity.class.getName(), communities.getComponent().getClassName());
        assertEquals("上海市", communities.getStringArrayListExtra("communityList").get(0));

        CommunitySelectActivity select = Robolectric.buildActivity(CommunitySelectActivity.class, communities).setup().get();
        final RecyclerView pairs = select.findViewById(R.id.act_early_warning_city_select_rcy);
        // The picker lists two entries, each labelled as city and community joined by a dash.
        assertTrue(await(20, () -> pairs.getAdapter() != null && pairs.getAdapter().getItemCount() == 2 && shows(pairs, 2)));
        assertEquals("北京市-翠湖花园", ((TextView) pairs.getChildAt(0).findViewById(R.id.act_tv_repair_content_item)).getText().toString());
    }

    /** A band or 全选 tapped before the server's answer came opens nothing; the answer then fills the screen. */
    @Test
    public void tapsBeforeTheAnswerCameAreIgnored() throws Exception {
        // Logs in and then waits out the 2 s tap window so that a refused tap below can come only
        // from the missing answer.
        TestSupport.logIn();
        Thread.sleep(2100); // the bands refuse a second tap within 2 s of the login's tap
        // Only create() runs, so the band is tapped while the server's answer is still
        // outstanding.
        final ComplaintWarningActivity activity = Robolectric.buildActivity(ComplaintWarningActivity.class).create().get();
        activity.findViewById(R.id.act_overtime_warning_one).performClick();
        // The early band tap started no activity.
        assertEquals(null, next(activity, 0));
        // The answer still fills the counts after the ignored tap.
        assertTrue(await(20, () -> "12".equals(text(activity, R.id.act_tv_one_day_overtime))));

        EarlyWarningCitySelectActivity cities = Robolectric.buildActivity(EarlyWarningCitySelectActivity.class).create().get();
        // 全选 is tapped before the city list has loaded, and the list must still fill to its two
        // cities afterwards.
        cities.findViewById(R.id.act_ll_early_warning_selectall).performClick();
        final RecyclerView rows = cities.findViewById(R.id.act_early_warning_city_select_rcy);
        assertTrue(await(20, () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2));
    }

    /**
     * Reads a TextView's current text by id, as used for band counts, labels and badges.
     */
    private static String text(ComplaintWarningActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
