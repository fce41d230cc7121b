package com.talvifen.inspection.ui.problem;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.obrevo.worker.TestSupport;
import com.talvifen.equipment.R;
import com.talvifen.inspection.model.BIProblem;
import com.talvifen.inspection.model.BITask;
import com.talvifen.inspection.util.ProblemTaskUtil;
import com.talvifen.provider.QPIPhoneProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Reporting a building problem: the problem editor as the problem operations open it (edit), on a synced problem;
 * on Wi-Fi the editor hands the saved problem to ProblemReceiver, which uploads it.
 */
@RunWith(RobolectricTestRunner.class)
public class BINewProblemActivityTest {

    @Test
    public void editingASyncedProblemWritesItAndOnWifiItsReceiverUploadsIt() throws Exception {
        TestSupport.qpiHome();
        assertTrue(TestSupport.await(60, () -> TestSupport.count(QPIPhoneProvider.BI_PROBLEM_URI, null) == 4));
        BIProblem problem = new BIProblem();
        problem.setProblemId("103");
        problem.initWithProblemId();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new ProblemTaskUtil(host).doOperateSkip(host.getString(R.string.edit), (BITask) null, problem);
        BINewProblemActivity edit = TestSupport.open(BINewProblemActivity.class, TestSupport.next(host, 5), 3);
        String shown = TestSupport.texts(edit.getWindow().getDecorView());
        assertTrue(shown, shown.contains("厨房地砖空鼓两块") && shown.contains("翠湖花园1号楼1单元201"));
        ((EditText) edit.findViewById(R.id.etTaskDesc)).setText("客厅墙面开裂约40cm，已扩大");
        Shadows.shadowOf((ConnectivityManager) edit.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        edit.onBtnRightClicked(null);
        assertTrue("submitted", TestSupport.await(10, edit::isFinishing));
        assertEquals(edit.getString(R.string.submit_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(1, TestSupport.count(QPIPhoneProvider.BI_PROBLEM_URI, "biProblemId=? AND biProblemDescription=?",
                "103", "客厅墙面开裂约40cm，已扩大"));
        // the receiver uploads the problem the broadcast names and marks it synced
        assertTrue("uploaded", TestSupport.await(20, () -> TestSupport.count(QPIPhoneProvider.BI_PROBLEM_URI,
                "biProblemId=? AND biProblemSync=?", "103", "1") == 1));
        assertTrue(TestSupport.writes().matches("(?s).*uploadQuesTaskTI\\.do[^\n]*\"quesTaskId\":\"103\"[^\n]*客厅墙面开裂约40cm，已扩大.*"));
    }
}
