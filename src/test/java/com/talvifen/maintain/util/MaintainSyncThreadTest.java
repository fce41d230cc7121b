package com.talvifen.maintain.util;

import com.obrevo.worker.TestSupport;
import com.talvifen.application.QPIApplication;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.QPIConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The repair-order sync, started by the QPI home's sync once the QPI login grants the repair module
 * (run inside build/netns.sh against the stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class MaintainSyncThreadTest {

    @After
    public void theSyncEnds() throws Exception {
        TestSupport.syncsEnd();
    }

    /** The sync downloads flows, actions, categories, departments, colleagues, the user's orders and their records, then ends (the order pages stop at the last version handed out). */
    @Test
    public void theHomeSyncFillsTheRepairOrders() throws Exception {
        TestSupport.qpiHome();
        assertTrue("the repair sync ends", TestSupport.await(120,
                () -> QPIApplication.getBoolean(QPIConstants.ALREADY_SYN_MAINTAIN_TASK, false)
                        && !QPIApplication.getBoolean("IS_SYNC_MAINTAIN_IN_PROGRESS", true)));

        assertEquals(3, TestSupport.count(QPIPhoneProvider.REPAIR_ORDER_URI,
                "currUserId='1001' AND repairOrderId IN ('101','102','103')"));
        assertEquals("each order's records, asked for by the orders' ids", 2,
                TestSupport.count(QPIPhoneProvider.REPAIR_RECORD_URI, "repairOrderId IN ('101','102','103')"));
        assertEquals(8, TestSupport.count(QPIPhoneProvider.ACTION_URI, null));
        assertEquals(6, TestSupport.count(QPIPhoneProvider.CATE_URI, null));
        assertEquals(4, TestSupport.count(QPIPhoneProvider.DEFINITION_URI, null));
        assertEquals(3, TestSupport.count(QPIPhoneProvider.EMERGENCY_DEGREE_URI, null));
        assertEquals("the departments a new order picks from", 1, TestSupport.count(QPIPhoneProvider.DEPART_URI, "departName='工程部'"));
    }
}
