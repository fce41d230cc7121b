/*
 * Drives the life-planner application screen under Robolectric after a login. A tap on the company
 * row starts the company list, and the picked row comes back as an activity result that fills the
 * company field. Then the code is sent, a wrong code is refused with the screen kept open, and the
 * code sent is accepted. The result must reach the screen before the company text is read.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The life-planner application (nothing in the program opens it: the home's showExitDialog has no caller, so it
 * starts as the system would, after the login): a property company is picked, the SMS code is sent, a wrong code is
 * refused and the code sent is accepted.
 */
@RunWith(RobolectricTestRunner.class)
public class LifePlannerActivittyTest {

    @Test
    public void aCompanyIsPickedAndTheCodeSentIsAccepted() throws Exception {
        TestSupport.logIn();
        // setup() runs create, start and resume, so the screen is live although no launching
        // intent is given.
        LifePlannerActivitty apply = Robolectric.buildActivity(LifePlannerActivitty.class).setup().get();
        assertTrue(TestSupport.tap(apply.findViewById(R.id.act_life_planner_apply_ll_company)));
        // The started intent is kept because it serves again below as the request key under which
        // the company list's result is delivered.
        Intent asked = TestSupport.next(apply, 1);
        PropertyCompanyListActivity companies = TestSupport.open(PropertyCompanyListActivity.class, asked, 3);
        Fragment picker = companies.getSupportFragmentManager().getFragments().get(0);
        ListView rows = (ListView) ((ViewGroup) picker.getView()).getChildAt(1);
        assertTrue(TestSupport.await(10, () -> TestSupport.shows(rows, 2)));
        TestSupport.tapRow(rows, "阳光里物业管理有限公司");
        assertTrue(companies.isFinishing());
        // Robolectric does not route a finished activity's result back on its own, so the list's
        // result code and intent are handed to the applying screen by hand.
        Shadows.shadowOf(apply).receiveResult(asked, Shadows.shadowOf(companies).getResultCode(),
                Shadows.shadowOf(companies).getResultIntent());
        assertEquals("阳光里物业管理有限公司", ((TextView) apply.findViewById(R.id.act_life_planner_apply_tv_company)).getText().toString());

        apply.findViewById(R.id.act_life_planner_apply_btn_code).performClick();
        assertTrue(TestSupport.await(10, () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        EditText code = (EditText) apply.findViewById(R.id.act_life_planner_apply_et_code);
        // 1357 is refused and 2468 is accepted. The screen must stay open after the refusal and
        // finish only after the accepted code.
        code.setText("1357");
        apply.findViewById(R.id.act_life_planner_apply_btn_submit).performClick();
        assertTrue(TestSupport.await(10, () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(apply.isFinishing());
        code.setText("2468");
        apply.findViewById(R.id.act_life_planner_apply_btn_submit).performClick();
        // Finishing is awaited rather than asserted because the submit reply arrives
        // asynchronously. The success toast is read only once the screen is finishing.
        assertTrue(TestSupport.await(10, apply::isFinishing));
        assertEquals("申请已提交", ShadowToast.getTextOfLatestToast());
    }
}
