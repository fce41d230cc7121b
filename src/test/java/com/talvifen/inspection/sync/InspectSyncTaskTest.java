/*
 * Robolectric test of the building-inspection sync that the QPI home starts after login. It waits
 * until problems reach the local provider, then checks the emergency degrees, problem types and
 * one known problem, including the overdue flag stored from the server's value. An @After hook
 * waits for every sync to end, so a sync from this test does not write into later tests.
 */
package com.talvifen.inspection.sync;

import com.obrevo.worker.TestSupport;
import com.talvifen.provider.QPIPhoneProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The building-inspection sync, started by the QPI home's sync when the login grants "my reports". */
@RunWith(RobolectricTestRunner.class)
public class InspectSyncTaskTest {

    @After
    public void theSyncEnds() throws Exception {
        TestSupport.syncsEnd();
    }

    @Test
    public void qpiSyncFillsTheBuildingProblemTables() throws Exception {
        TestSupport.qpiHome();
        assertTrue("the problems come down", TestSupport.await(60,
                () -> TestSupport.count(QPIPhoneProvider.BI_PROBLEM_URI, null) >= 5));
        assertEquals(1, TestSupport.count(QPIPhoneProvider.BI_EMERGENCY_DEGREE_URI, "emergencyDegreeName=?", "紧急"));
        assertEquals(6, TestSupport.count(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null));
        assertEquals(1, TestSupport.count(QPIPhoneProvider.BI_PROBLEM_URI, "biProblemStatus=? AND biProblemDescription=?",
                "4", "卫生间顶灯不亮"));
        // The stored biIsTimeOut is "0" for this problem, taken from the server's isOverdue rather
        // than worked out on the phone.
        assertEquals("the problem keeps the server's overdue flag (isOverdue 0)", 1, TestSupport.count(QPIPhoneProvider.BI_PROBLEM_URI,
                "biProblemStatus=? AND biProblemDescription=? AND biIsTimeOut=?", "4", "卫生间顶灯不亮", "0"));
    }
}
