package com.talvifen.maintain.ui;

import android.content.Intent;

import com.obrevo.worker.TestSupport;
import com.talvifen.application.QPIApplication;
import com.talvifen.util.QPIConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The team's orders and the order pool (run inside build/netns.sh against the stand-in), opened as the team
 * report's cells open them: the stand-in answers each state type and page with its own orders.
 */
@RunWith(RobolectricTestRunner.class)
public class MaintainOnlineTaskActivityTest {

    /** A state type's cell lists that type's orders, another type others; a category cell lists by category. */
    @Test
    public void teamOrdersAreListedByType() throws Exception {
        TestSupport.qpiHome();
        assertTrue(TestSupport.await(120, () -> QPIApplication.getBoolean(QPIConstants.ALREADY_SYN_MAINTAIN_TASK, false)
                && !QPIApplication.getBoolean("IS_SYNC_MAINTAIN_IN_PROGRESS", true)));
        String waiting = texts(cell(false, "1"));
        assertTrue(waiting, waiting.contains("楼道灯不亮") && waiting.contains("电梯异响"));
        assertFalse(waiting.contains("外墙渗水"));
        String inProgress = texts(cell(false, "2"));
        assertTrue(inProgress, inProgress.contains("外墙渗水") && !inProgress.contains("楼道灯不亮"));
        String byCate = texts(cell(true, "1"));
        assertTrue(byCate, byCate.contains("楼道灯不亮") && !byCate.contains("电梯异响"));
    }

    private static MaintainOnlineTaskActivity cell(boolean isCate, String type) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaintainOnlineTaskActivity.class);
        intent.setAction("ACTION_TEAM_TASK_MANAGE");
        intent.putExtra("isCate", isCate);
        intent.putExtra("state", "1");
        intent.putExtra("type", type);
        intent.putExtra("projectId", "301");
        return TestSupport.open(MaintainOnlineTaskActivity.class, intent, 3);
    }

    /** The texts of every order the screen's list holds, the list laid out tall enough to show them. */
    private static String texts(MaintainOnlineTaskActivity screen) {
        android.widget.ListView list = ((com.talvifen.pulltorefresh.PullToRefreshListView) screen.findViewById(
                com.talvifen.equipment.R.id.listView)).getRefreshableView();
        TestSupport.shows(list, list.getAdapter().getCount());
        return TestSupport.texts(list);
    }
}
