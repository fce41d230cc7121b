/*
 * Calls Equipment.function from a plain host activity and checks which screen, if any, it starts.
 * An empty account is refused with a toast before any login request is made, and an account the
 * login refuses ends in a toast with no screen. A pushed payload opens a screen only when its part
 * after "@" is a number naming a module this SDK accepts.
 */
package com.talvifen.equipment;

import android.app.Activity;
import android.content.Intent;

import com.talvifen.equipment.widget.activity.EquipTaskListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.obrevo.worker.TestSupport.function;
import static com.obrevo.worker.TestSupport.next;
import static com.obrevo.worker.TestSupport.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The equipment SDK's entry, Equipment.function, as the home's tiles, a push and the QR scan call it: the SDK's
 * own login (LoginUtil against the QPI server's Retrofit login) and FunctionUtil's routing; the tiles' own screens
 * are tested with them (EquipTaskListActivityTest and the others).
 */
@RunWith(RobolectricTestRunner.class)
public class EquipmentTest {

    @Test
    public void noAccountOrAnUnknownOneOpensNothing() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The login request count is taken before the call, so the later check proves that the
        // empty account never reached the login endpoint, whatever earlier tests sent.
        int logins = requests("userInfo/login");
        Equipment.function(host, 10, "", null);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        assertNull(next(host, 2));
        assertEquals("no login request without an account", logins, requests("userInfo/login"));

        // A non-empty account gets past the empty-name check, so the toast read after the wait is
        // the login's refusal, not the missing-account message.
        Equipment.function(host, 10, "nobody", null);
        assertNull(next(host, 8));
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushedTaskOnlyOpensForAKnownModuleWithATaskId() throws Exception {
        assertNull("no module part", function(16, "101"));
        assertNull("module not a number", function(16, "101@abc"));
        assertNull("module of another app", function(16, "101@12"));
        // Module 38 routes to the task detail screen with state 1 and the outer-SDK flag set. In
        // the next case, module 42 routes to the work order pool with type 2.
        Intent verify = function(16, "101@38");
        assertEquals(com.talvifen.equipment.widget.activity.EquipTaskDetailActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals(1, verify.getIntExtra(com.talvifen.equipment.widget.activity.EquipTaskDetailActivity.PARAM_STATE, -1));
        assertTrue(verify.getBooleanExtra(com.talvifen.equipment.widget.activity.EquipTaskDetailActivity.PARAM_SDK_OUTER, false));
        Intent pool = function(16, "7@42");
        assertEquals(2, pool.getIntExtra(com.talvifen.equipment.widget.activity.EquipWorkOrderPoolActivity.PARAM_TYPE, -1));
    }
}
