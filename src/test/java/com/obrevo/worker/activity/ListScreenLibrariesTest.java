package com.obrevo.worker.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.SlidingTabLayout;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.OverTimeWarningEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The list and tab libraries no registry serves (stand-ins in stubs/java), through the app's screens:
 * the quick adapter (BaseQuickAdapter, BaseViewHolder, LoadMoreView) through the overtime-warning list,
 * and SlidingTabLayout through the MiLiKe pager screen.
 * The overtime list loads its pages from the stand-in server: run inside build/netns.sh.
 */
@RunWith(RobolectricTestRunner.class)
public class ListScreenLibrariesTest {

    /**
     * Empty view until the first page, rows bound by the adapter's convert, the next page asked for
     * when the last row (the load-more footer) is shown, and a row tap opening that order.
     */
    @Test
    public void overtimeListShowsEmptyViewThenBindsPagesAndLoadsMoreAtTheEnd() throws Exception {
        Intent start = new Intent().putExtra("overTime", 1).putExtra("countText", "超时1天").putExtra("userCode", "u1");
        ActivityController<OverTimeWarningListActivity> controller =
                Robolectric.buildActivity(OverTimeWarningListActivity.class, start);
        // onCreate sends the first request last: its reply cannot be in before create() returns
        OverTimeWarningListActivity activity = controller.create().get();
        RecyclerView list = activity.findViewById(R.id.act_rcy_overtime_warning);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        assertNotNull(adapter);
        // before the first reply only the empty view is there, showing the screen's hint
        assertEquals(1, adapter.getItemCount());
        assertEquals(BaseQuickAdapter.EMPTY_VIEW, adapter.getItemViewType(0));
        layOut(list);
        assertNotNull(findText(list, "亲，您还没有新超时工单哦～"));
        controller.start().postCreate(null).resume().visible();

        @SuppressWarnings("unchecked")
        List<OverTimeWarningEntity.DataBean.DataListBean> rows =
                (List<OverTimeWarningEntity.DataBean.DataListBean>) adapter.getData();
        waitFor(() -> !rows.isEmpty(), list, 15);
        int firstPage = rows.size();
        // rows plus the load-more footer
        assertEquals(firstPage + 1, adapter.getItemCount());

        // laying out the list shows its last row, the footer: the screen asks the server for page 2,
        // whose rows (the band's last two) are appended after page 1's
        waitFor(() -> rows.size() > firstPage, list, 15);
        assertEquals(12, rows.size());
        java.util.Set<Integer> ids = new java.util.HashSet<>();
        for (OverTimeWarningEntity.DataBean.DataListBean row : rows) {
            ids.add(row.getRepairId());
        }
        assertEquals(12, ids.size());

        layOut(list);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertNotNull(first);
        OverTimeWarningEntity.DataBean.DataListBean item = rows.get(0);
        assertEquals("已超时" + item.getOverTime(),
                ((TextView) first.itemView.findViewById(R.id.over_time_list_item_tv_overtime)).getText().toString());
        assertEquals(item.getIsRead() != 1 ? View.VISIBLE : View.GONE,
                first.itemView.findViewById(R.id.over_time_list_item_iv_unread).getVisibility());

        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        assertNotNull(second);
        second.itemView.performClick();
        Intent details = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(details);
        assertEquals(ComplaintOrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("" + rows.get(1).getRepairId(), details.getStringExtra("repairId"));
    }

    /** A tap on a tab turns the pager; turning the pager (a swipe) moves the selected tab. */
    @Test
    public void miLiKeTabsAndPagerFollowEachOther() {
        MiLiKeActivity activity = Robolectric.buildActivity(MiLiKeActivity.class).setup().get();
        SlidingTabLayout tabs = activity.findViewById(R.id.selected_tabLayout);
        ViewPager pager = activity.findViewById(R.id.selected_vp);
        assertEquals(5, tabs.getTabCount());

        View tab3 = findText(tabs, "第3页");
        assertNotNull("a tab titled by the pager's page title", tab3);
        tab3.performClick();
        idle();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(3, tabs.getCurrentTab());
        assertTrue(tab3.isSelected());

        pager.setCurrentItem(1);
        idle();
        assertEquals(1, tabs.getCurrentTab());
        assertTrue(findText(tabs, "第1页").isSelected());
        assertFalse(tab3.isSelected());
    }

    private interface Condition {
        boolean met();
    }

    /** Lets looper and real time pass, laying the list out each step, until the condition holds. */
    private static void waitFor(Condition condition, RecyclerView list, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10 && !condition.met(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            layOut(list);
            Thread.sleep(100);
        }
        assertTrue("timed out waiting for the list", condition.met());
    }

    /** Lays the list out tall enough to show every row and the footer. */
    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
