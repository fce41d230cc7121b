package com.talvifen.util;

import android.view.View;

import com.talvifen.application.QPIApplication;
import com.talvifen.model.Permission;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Rules of PublicFunctions that the QPI screens and sync rest on. */
@RunWith(RobolectricTestRunner.class)
public class PublicFunctionsTest {

    /**
     * The home's tiles and the sync: a module group is granted by any of its new codes (report tasks
     * shared by "renwu" and "baoshi"), an old permission only by the exact token.
     */
    @Test
    public void modulePermissionsFromNewCodesAndOldTokens() {
        List<Permission> codes = new ArrayList<Permission>();
        for (String code : new String[]{"c_bsgj", "c_wxgdc"}) {
            Permission p = new Permission();
            p.setCode(code);
            codes.add(p);
        }
        QPIApplication.putString("permission_new", new Gson().toJson(codes));
        QPIApplication.putString("permission", "xiangmuribao,anfang");

        assertTrue(PublicFunctions.isContainsPermission("renwu", true));
        assertTrue(PublicFunctions.isContainsPermission("baoshi", true));
        assertTrue(PublicFunctions.isContainsPermission("weixiu", true));
        assertFalse(PublicFunctions.isContainsPermission("gongsi", true));
        assertFalse("xiangmuribao is not xiangmu", PublicFunctions.isContainsPermission("xiangmu", false));
        assertTrue(PublicFunctions.isContainsPermission("anfang", false));
        assertFalse("no anfang code in the new list", PublicFunctions.isContainsPermission("anfang", true));
        assertTrue("either list lets a module sync", PublicFunctions.isContainsSyncPermission("anfang"));
    }

    /** The IN (...) lists the screens put into their selections: quoted, quotes doubled, "name,id" items cut. */
    @Test
    public void sqlInListsQuoteAndPickTheFilterItemsPart() {
        assertEquals("'a','O''Brien'", PublicFunctions.getDBFilterString(Arrays.asList("a", "O'Brien")));
        assertEquals("'2','3'", PublicFunctions.getDBFilterString(Arrays.asList("urgent,2", "normal,3"), true, 1));
        assertEquals("", PublicFunctions.getDBFilterString((List<String>) null));
        assertEquals(Arrays.asList("p1", "p2"), PublicFunctions.getListByString("p1, ,p2,"));
    }

    /** Times from the server in their shorter forms are read, and a repeated press is not submitted twice. */
    @Test
    public void timesAndRepeatedPresses() {
        Date full = PublicFunctions.stringToDate("2024-03-05 10:20:30", null);
        Date minutes = PublicFunctions.stringToDate("2024-03-05 10:20", null);
        Date day = PublicFunctions.stringToDate("2024-03-05", null);
        assertNotNull(minutes);
        assertNotNull(day);
        assertEquals(30 * 1000L, full.getTime() - minutes.getTime());
        assertEquals(2, PublicFunctions.calculateDiffTime("2024-03-05 08:00:00", "2024-03-05 10:59:00", "hour"));
        assertEquals(11, PublicFunctions.minuteBetweenTimes(0, 11 * 60 * 1000L + 59 * 1000L));

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        String past = PublicFunctions.milMillis2String(yesterday.getTimeInMillis(), null);
        assertTrue(PublicFunctions.isTaskTimeOut(past));
        assertFalse(PublicFunctions.isToday(past));
        assertTrue(PublicFunctions.isToday(PublicFunctions.getCurrentTime()));

        View submit = new View(RuntimeEnvironment.getApplication());
        assertTrue(PublicFunctions.shouldCommit(submit));
        assertFalse("pressed again at once", PublicFunctions.shouldCommit(submit));
        assertTrue("another button", PublicFunctions.shouldCommit(new View(RuntimeEnvironment.getApplication())));
    }
}
