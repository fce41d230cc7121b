/*
 * Exercises QPIPhoneProvider through the application's ContentResolver, the same way the app's
 * callers reach it. Each test seeds rows through the insert helper, which builds ContentValues
 * from name/value pairs and fails if no row URI comes back. It then reads them with the count
 * helper or direct queries. The tests cover plain and joined URIs, a distinct URI, an id URI, a
 * free join whose table expression rides in selectionArgs, a SET-clause update, applyBatch
 * rollback, and the delete triggers. The resolver is fetched fresh before each test, and every
 * cursor is closed after its asserts.
 */
package com.talvifen.provider;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The QPI store (qpiDB.db, schema of QPITableCreationScript) as the app reaches it, through
 * the content resolver and the manifest's authority, with the queries its callers write.
 */
@RunWith(RobolectricTestRunner.class)
public class QPIPhoneProviderTest {

    /**
     * Both the hand-built users URI and applyBatch name this authority, so it has to equal the one
     * the manifest declares for the provider.
     */
    private static final String AUTHORITY = "com.talvifen.equipment.provider.qpiprovider.phone";

    private ContentResolver resolver;

    @Before
    public void setUp() {
        // Taken before each test from the Robolectric application; all inserts, queries, updates
        // and batches go through it.
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** The manifest's provider keeps a row of the users table and gives it back with the schema's defaults. */
    @Test
    public void storesAndReadsRowsUnderTheManifestAuthority() {
        ContentValues values = new ContentValues();
        values.put("userAccount", "zhangwei");
        values.put("userId", "1001");
        values.put("password", "123456");
        // Built from the authority and the "users" path rather than USERS_URI, so the query below
        // also confirms that both reach the same table.
        Uri row = resolver.insert(Uri.parse("content://" + AUTHORITY + "/users"), values);
        assertNotNull(row);

        Cursor c = resolver.query(QPIPhoneProvider.USERS_URI, null, "userAccount=?", new String[]{"zhangwei"}, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("1001", c.getString(c.getColumnIndex("userId")));
        // QPILoginActivity.checkUser finds a stored user by loginStatus='1' only: new rows start at '0'
        assertEquals("0", c.getString(c.getColumnIndex("loginStatus")));
        c.close();
    }

    /**
     * Joins hand back the joined table's columns, also where both tables have a column of that name, and
     * keep the callers' "group by (" selections working (HomePagePresenter's task list).
     */
    @Test
    public void taskAndDetailJoinGivesTheDetailsColumnsOneRowPerTask() {
        // T1 gets two details of the same account and T2 none of its own. D1 and D2 are identical
        // apart from their ids, so whichever row the grouping keeps, the asserted values are the
        // same.
        insert(QPIPhoneProvider.TASK_URI, "serverTaskId", "T1", "userAccount", "zhangwei", "inspector", "wang",
                "submitTime", "2024-01-01 08:00:00", "sync", "1");
        insert(QPIPhoneProvider.TASK_URI, "serverTaskId", "T2", "userAccount", "zhangwei", "inspector", "wang",
                "submitTime", "2024-01-02 08:00:00", "sync", "1");
        insert(QPIPhoneProvider.TASK_DETAIL_URI, "serverTaskId", "T1", "serverTaskDetailId", "D1", "userAccount", "zhangwei",
                "submitTime", "2024-03-05 10:00:00", "record", "leaking pipe", "problemTypeName", "water", "sync", "2");
        insert(QPIPhoneProvider.TASK_DETAIL_URI, "serverTaskId", "T1", "serverTaskDetailId", "D2", "userAccount", "zhangwei",
                "submitTime", "2024-03-05 10:00:00", "record", "leaking pipe", "problemTypeName", "water", "sync", "2");
        // another account's detail of the same task id is not joined
        insert(QPIPhoneProvider.TASK_DETAIL_URI, "serverTaskId", "T2", "serverTaskDetailId", "D3", "userAccount", "lisi",
                "submitTime", "2024-03-06 10:00:00", "record", "other", "sync", "2");

        // The detail's submitTime is aliased because the task table also has a submitTime column
        // and the two would otherwise collide by name.
        String[] projection = {"qpi_task.*", "qpi_detail.problemTypeName", "qpi_detail.record",
                "qpi_detail.submitTime as detailSubmitTime"};
        // the selection closes the WHERE's parenthesis and opens one for GROUP BY, as HomePagePresenter writes it
        String selection = "qpi_task.userAccount = ? AND qpi_task.inspector = ?) group by (qpi_task.serverTaskId";
        // Worked case: T1 joins D1 and D2, giving two rows that the group by collapses into one.
        // T2's only detail belongs to another account, so the left join yields one row with null
        // detail columns, for 2 rows in all.
        Cursor c = resolver.query(QPIPhoneProvider.TASK_AND_DETAIL_URI, projection, selection,
                new String[]{"zhangwei", "wang"}, "qpi_task.serverTaskId asc");
        assertEquals("one row per task", 2, c.getCount());
        c.moveToFirst();
        assertEquals("T1", c.getString(c.getColumnIndex("serverTaskId")));
        assertEquals("water", c.getString(c.getColumnIndex("problemTypeName")));
        assertEquals("leaking pipe", c.getString(c.getColumnIndex("record")));
        assertEquals("the detail's submit time, not the task's",
                "2024-03-05 10:00:00", c.getString(c.getColumnIndex("detailSubmitTime")));
        c.moveToNext();
        assertEquals("T2", c.getString(c.getColumnIndex("serverTaskId")));
        assertNull("left join: a task without a detail of its account", c.getString(c.getColumnIndex("record")));
        c.close();

        // selections on the joined table's column of a shared name filter by that table's value
        c = resolver.query(QPIPhoneProvider.TASK_AND_DETAIL_URI, new String[]{"qpi_task.serverTaskId"},
                "qpi_detail.sync = '2'", null, null);
        assertEquals("the task's own sync is '1'; only T1's two detail rows are drafts", 2, c.getCount());
        c.close();
    }

    /** The order list's join: the definition's columns next to the order's (QPIMaintainActivity's counts). */
    @Test
    public void repairOrderJoinFiltersOnTheDefinitionsColumns() {
        // S3 has an empty subAction, so the where clause's subAction <> '' drops any order in that
        // state.
        insert(QPIPhoneProvider.DEFINITION_URI, "definitionId", "S1", "definitionName", "待派单", "subAction", "dispatch");
        insert(QPIPhoneProvider.DEFINITION_URI, "definitionId", "S3", "definitionName", "已完成", "subAction", "");
        // Trace of the where clause: R1 joins S1, whose subAction is non-empty and whose status 1
        // is outside ('6','4'), so it is kept. R2 joins S3, whose subAction is empty, so the count
        // is 1.
        insert(QPIPhoneProvider.REPAIR_ORDER_URI, "repairOrderId", "R1", "receiptState", "S1", "currId", "1001",
                "currUserId", "1001", "status", "1", "definitionName", "old name");
        insert(QPIPhoneProvider.REPAIR_ORDER_URI, "repairOrderId", "R2", "receiptState", "S3", "currId", "1001",
                "currUserId", "1001", "status", "1");

        String where = "currId = '1001' AND qpi_repair_order.currUserId = '1001' AND qpi_definition.subAction <> '' "
                + "AND qpi_repair_order.receiptState <> '3' AND status NOT IN ('6','4')";
        Cursor c = resolver.query(QPIPhoneProvider.REPAIR_ORDER_AND_DEFINITION_URI, null, where, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("R1", c.getString(c.getColumnIndex("repairOrderId")));
        assertEquals("dispatch", c.getString(c.getColumnIndex("subAction")));
        c.close();

        // the state filter lists the definitions' names (ProblemTraceActivity), once each
        c = resolver.query(QPIPhoneProvider.REPAIR_ORDER_DISTINCT_URI, new String[]{"qpi_definition.definitionName"},
                null, null, null);
        // The two orders sit in different states, so exactly the two definition names come back,
        // one per definition.
        ArrayList<String> names = new ArrayList<String>();
        while (c.moveToNext()) {
            names.add(c.getString(0));
        }
        c.close();
        assertEquals(2, names.size());
        assertTrue(names.toString(), names.contains("待派单") && names.contains("已完成"));
    }

    /**
     * The other URI kinds: a row's id URI reaches that row only, a free join takes the caller's table
     * expression (OrderDetailActivity's goods), and the attachments' SET-clause update rewrites paths
     * (QPILoginActivity's file copy).
     */
    @Test
    public void idFreeJoinAndSetClauseUris() {
        // The returned row URI ends in the row id, which is parsed below and appended to the id
        // URI.
        Uri first = insert(QPIPhoneProvider.REPAIR_ORDER_URI, "repairOrderId", "R1", "status", "1");
        insert(QPIPhoneProvider.REPAIR_ORDER_URI, "repairOrderId", "R2", "status", "1");
        ContentValues done = new ContentValues();
        done.put("status", 0);
        long id = ContentUris.parseId(first);
        // R2 also has status 1, so an update count of 1 shows that the id URI restricts the update
        // to that one row.
        assertEquals(1, resolver.update(ContentUris.withAppendedId(QPIPhoneProvider.REPAIR_ORDER_URI_ID, id), done, null, null));
        Cursor c = resolver.query(QPIPhoneProvider.REPAIR_ORDER_URI, new String[]{"repairOrderId"}, "status = 0", null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("R1", c.getString(0));
        c.close();

        // P1 is inserted twice with the same good, and P2 points at G9, which has no inventory
        // row.
        insert(QPIPhoneProvider.STORE_INVENTORY_GOOD_URI, "goodId", "G1", "goodNo", "N-1", "goodName", "valve");
        insert(QPIPhoneProvider.STORE_PROJECT_GOOD_URI, "srgId", "P1", "goodId", "G1", "price", "12.5");
        insert(QPIPhoneProvider.STORE_PROJECT_GOOD_URI, "srgId", "P1", "goodId", "G1", "price", "12.5");
        insert(QPIPhoneProvider.STORE_PROJECT_GOOD_URI, "srgId", "P2", "goodId", "G9", "price", "3");
        // The table expression travels in selectionArgs while the selection is null. Trace: P1's
        // two rows both join G1 and GROUP BY srgId folds them into one. P2's left join finds no
        // G9, and IS NOT NULL drops it, leaving 1.
        c = resolver.query(QPIPhoneProvider.STORE_INVENTORY_PROJECT_GOOD_URI,
                new String[]{"inventory_good.*", "project_good.price", "project_good.srgId"}, null,
                new String[]{"project_good LEFT JOIN inventory_good ON (project_good.goodId = inventory_good.goodId) "
                        + " WHERE project_good.srgId IN ('P1','P2') and inventory_good.goodId IS NOT NULL "
                        + " GROUP BY project_good.srgId"}, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("N-1", c.getString(c.getColumnIndex("goodNo")));
        assertEquals("12.5", c.getString(c.getColumnIndex("price")));
        c.close();

        // Only the first path starts with the prefix that the replace below rewrites; the second
        // must come back unchanged.
        insert(QPIPhoneProvider.TASK_ATTACHMENTS_URI, "serverTaskDetailId", "D1", "localPath", "/sdcard/tempfile/a.jpg");
        insert(QPIPhoneProvider.TASK_ATTACHMENTS_URI, "serverTaskDetailId", "D2", "localPath", "/other/b.jpg");
        // No values are passed; the SET clause itself is selectionArgs[0]. The where clause
        // matches both rows, and replace alters only the path that contains the prefix.
        resolver.update(QPIPhoneProvider.TASK_ATTACHMENTS_UPDATE_URL, null, "localPath IS NOT NULL OR localPath<>''",
                new String[]{"localPath=replace (localPath,'/sdcard/tempfile','/data/talvifen')"});
        // Sorted by detail id, so D1's row is read first and D2's second.
        c = resolver.query(QPIPhoneProvider.TASK_ATTACHMENTS_URI, new String[]{"localPath"}, null, null, "serverTaskDetailId");
        c.moveToFirst();
        assertEquals("/data/talvifen/a.jpg", c.getString(0));
        c.moveToNext();
        assertEquals("/other/b.jpg", c.getString(0));
        c.close();
    }

    /** A batch is kept whole or not at all: the login's and the sync's user refresh relies on it. */
    @Test
    public void applyBatchRollsBackWhenAnOperationFails() throws Exception {
        // The row the batch's first operation deletes; it must still be there after the batch
        // fails.
        insert(QPIPhoneProvider.USERS_URI, "userId", "1001", "userAccount", "zhangwei", "loginStatus", "1");
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ops.add(ContentProviderOperation.newDelete(QPIPhoneProvider.USERS_URI).withSelection("userId='1001'", null).build());
        // noSuchColumn is not in the users table, so this second operation fails after the delete
        // has already run.
        ops.add(ContentProviderOperation.newInsert(QPIPhoneProvider.USERS_URI)
                .withValue("userId", "1001").withValue("noSuchColumn", "x").build());
        // Either exception type counts as the batch failing; only a normal return reaches fail.
        try {
            resolver.applyBatch(AUTHORITY, ops);
            fail("an insert into a column the schema lacks must fail the batch");
        } catch (OperationApplicationException expected) {
            // the batch failed
        } catch (RuntimeException expected) {
            // the batch failed
        }
        // Had the delete been kept, this count would be 0.
        Cursor c = resolver.query(QPIPhoneProvider.USERS_URI, null, "userId='1001'", null, null);
        assertEquals("the delete before the failing insert is undone", 1, c.getCount());
        c.close();
    }

    /** The schema's triggers: deleting a task deletes its details of that account, and those their attachments. */
    @Test
    public void deletingATaskDeletesItsDetailsAndTheirAttachments() {
        // D1 shares the task's account and D2 does not, so only D1 and its attachment should be
        // removed by the triggers.
        insert(QPIPhoneProvider.TASK_URI, "serverTaskId", "T1", "userAccount", "zhangwei");
        insert(QPIPhoneProvider.TASK_DETAIL_URI, "serverTaskId", "T1", "serverTaskDetailId", "D1", "userAccount", "zhangwei");
        insert(QPIPhoneProvider.TASK_DETAIL_URI, "serverTaskId", "T1", "serverTaskDetailId", "D2", "userAccount", "lisi");
        insert(QPIPhoneProvider.TASK_ATTACHMENTS_URI, "serverTaskDetailId", "D1", "localPath", "/a.jpg");
        insert(QPIPhoneProvider.TASK_ATTACHMENTS_URI, "serverTaskDetailId", "D2", "localPath", "/b.jpg");

        // Only T1 under the first account matches both arguments, so exactly one task row is
        // deleted.
        assertEquals(1, resolver.delete(QPIPhoneProvider.TASK_URI, "serverTaskId=? AND userAccount=?",
                new String[]{"T1", "zhangwei"}));

        // Counts every detail row: D1 is gone and D2, under the other account, remains.
        assertEquals(1, count(QPIPhoneProvider.TASK_DETAIL_URI));
        Cursor c = resolver.query(QPIPhoneProvider.TASK_ATTACHMENTS_URI, new String[]{"serverTaskDetailId"}, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("D2", c.getString(0));
        c.close();
    }

    /**
     * Pairs alternate column name and value, so an odd count throws on pairs[i + 1]; every value
     * is stored as a String.
     */
    private Uri insert(Uri uri, String... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put(pairs[i], pairs[i + 1]);
        }
        Uri row = resolver.insert(uri, values);
        assertNotNull("insert into " + uri, row);
        return row;
    }

    /**
     * Counts every row of the URI, with no projection or selection, and closes the cursor before
     * returning.
     */
    private int count(Uri uri) {
        Cursor c = resolver.query(uri, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }
}
