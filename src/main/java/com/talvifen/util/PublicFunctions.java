/*
 * Collects static helpers used across screens, plus a little shared state. Most groups build on
 * the same core: isStringNullOrEmpty treats null, blank and the word "null" alike and guards most
 * inputs; stringToDate and its fallback patterns feed every date formatter; toDecimal turns
 * unreadable numbers into zero for the money and time sums. The attachment helpers pass paths
 * through extensionOf and mimeOf and reach "_lock" files through transformFile before showing or
 * opening them. Permission checks read comma lists or JSON stored through QPIApplication, and
 * shouldCommit keeps the last accepted press time of each view in a synchronized map.
 */
package com.talvifen.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvifen.application.QPIApplication;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.equipment.R;
import com.talvifen.equipment.ui.InspectMainActivity;
import com.talvifen.inspection.model.BIApartment;
import com.talvifen.inspection.model.BIProblem;
import com.talvifen.inspection.model.BIProblemType;
import com.talvifen.inspection.model.BITask;
import com.talvifen.maintain.ui.QPIMaintainActivity;
import com.talvifen.model.DataHolder;
import com.talvifen.model.Module;
import com.talvifen.model.Permission;
import com.talvifen.model.User;
import com.talvifen.net.HttpUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.QPIMainActivity;
import com.talvifen.ui.customviews.AttachmentAdapter;
import com.talvifen.ui.customviews.dialog.CommonAlertDialog;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.NetworkInterface;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the QPI, maintain, equipment and inspection screens: strings and
 * dates, money and time sums, dialogs, network state, files and attachments, permissions and the
 * sync broadcasts.
 */
public class PublicFunctions {

    private static final String TAG = "PublicFunctions";

    /**
     * Used when a caller passes a null or empty format, and the first pattern stringToDate tries.
     */
    public static final String DEFAULT_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** Broadcast sent by the sync tools for each module's progress (see SyncAllDataReceiver). */
    public static final String ACTION_SYNC_DATA_PROGRESS = "com.talvifen.equipment.ACTION_SYNC_DATA_PROGRESS";
    /** Broadcast sent when the version check ends; extras "status" and "reason". */
    public static final String ACTION_CHECK_VERSION = "com.talvifen.equipment.ACTION_CHECK_VERSION";
    /** Broadcast that asks the task screens to reload their counters. */
    public static final String ACTION_REFRESH_TASK_NUMBER = "REFRESH_TASK_NUMBER_ACTION";

    /** Where the user's menu permissions are read, the same XML that XMLParseTool.getQpiPermission parses. */
    public static final String PERMISSION_URL = "http://203.0.113.10:5905/qpi/sync_SyncDailyTask_getUserPermissionTI.do";

    /** Suffix of an attachment written by lockFile. */
    public static final String LOCK_SUFFIX = "_lock";
    /** Part of the name of a copy written by unlockFile, deleted by deleteUnlockImageFile. */
    public static final String UNLOCK_MARK = "_unlock";

    /** Minimum interval between two accepted presses of a submit button. */
    private static final long COMMIT_INTERVAL = 1500;

    // ------------------------------------------------------------------ strings

    public static boolean isStringNullOrEmpty(String str) {
        // Blank text and the word "null" in any case also count as empty, so " NULL " is empty.
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    public static String getDefaultIfEmpty(String str) {
        // Returns "" for anything isStringNullOrEmpty rejects, so the text "null" becomes "".
        return getDefaultIfEmpty(str, "");
    }

    public static String getDefaultIfEmpty(String str, String defaultValue) {
        return isStringNullOrEmpty(str) ? defaultValue : str;
    }

    public static String getResourceString(Context context, int resId) {
        if (context == null) {
            // A null context falls back to the application context from QPIApplication.
            context = QPIApplication.getContext();
        }
        return context.getResources().getString(resId);
    }

    public static int getResourceColor(Context context, int resId) {
        return context.getResources().getColor(resId);
    }

    public static String getRandomUUID() {
        return UUID.randomUUID().toString();
    }

    /** A UUID without dashes, as the server keys its file and record ids. */
    public static String getUUID() {
        // 32 hex characters instead of the 36-character dashed form.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Reads one field of a JSON message; null when the message or the field is missing. */
    public static String encodeMessageToString(String message, String key) {
        if (isStringNullOrEmpty(message) || key == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(message);
            // A field present with a JSON null value also gives null rather than the text "null".
            if (!object.has(key) || object.isNull(key)) {
                return null;
            }
            // Nested objects and arrays come back as their JSON text; numbers and booleans as
            // their plain text.
            return object.get(key).toString();
        } catch (Exception e) {
            Log.w(TAG, "encodeMessageToString: " + e.getMessage());
            return null;
        }
    }

    /** Reads one field of a JSON object as text; "" when missing. */
    public static String getJsonString(JSONObject object, String key) {
        if (object == null || key == null || !object.has(key) || object.isNull(key)) {
            return "";
        }
        // optString alone would turn a JSON null into "null"; the isNull check above returns ""
        // instead.
        return object.optString(key, "");
    }

    /** Joins the items with commas, each item between the given quotes ("'" for an SQL list, "" for ids). */
    public static String convertToString(Collection<String> items, String quote) {
        StringBuilder sb = new StringBuilder();
        if (items == null) {
            return "";
        }
        boolean first = true;
        for (String item : items) {
            if (!first) {
                sb.append(',');
            }
            // e.g. ["a", "b"] with "'" gives 'a','b'; a null item is appended as the word null.
            sb.append(quote).append(item).append(quote);
            first = false;
        }
        return sb.toString();
    }

    /** Splits a comma-separated filter string into a list; an empty string gives an empty list. */
    public static List<String> getListByString(String str) {
        List<String> list = new ArrayList<String>();
        if (isStringNullOrEmpty(str)) {
            return list;
        }
        // Blank or "null" entries are dropped and the rest trimmed, so "a, ,b" gives [a, b].
        for (String item : str.split(",")) {
            if (!isStringNullOrEmpty(item)) {
                list.add(item.trim());
            }
        }
        return list;
    }

    /** 'a','b','c' for an SQL IN (...) list. */
    public static String getDBFilterString(List<String> values) {
        return getDBFilterString(values, false, 0);
    }

    /**
     * 'a','b','c' for an SQL IN (...) list. With split, each entry is a "name,id" filter item and
     * its part at index (0 the name, 1 the id) is used.
     */
    public static String getDBFilterString(List<String> values, boolean split, int index) {
        StringBuilder sb = new StringBuilder();
        if (values == null) {
            return "";
        }
        for (String value : values) {
            // A null or empty value becomes '' in the list.
            String v = getDefaultIfEmpty(value);
            if (split) {
                String[] parts = v.split(",");
                // e.g. "Block 1,p7" with index 1 gives p7; a missing part gives ''.
                v = index < parts.length ? parts[index] : "";
            }
            if (sb.length() > 0) {
                sb.append(",");
            }
            // Single quotes inside a value are doubled, as SQL string literals require, so a'b
            // becomes 'a''b'.
            sb.append("'").append(v.replace("'", "''")).append("'");
        }
        return sb.toString();
    }

    public static String getDBFilterString(String[] values) {
        List<String> list = new ArrayList<String>();
        if (values != null) {
            Collections.addAll(list, values);
        }
        return getDBFilterString(list);
    }

    /** The keys of the map as an IN (...) list. */
    public static String getDBFilterString(Map<String, String> values) {
        List<String> list = new ArrayList<String>();
        if (values != null) {
            // Only the keys are used; the map's values play no part.
            list.addAll(values.keySet());
        }
        return getDBFilterString(list);
    }

    /** The values joined by commas, without quotes (for URLs and id lists), e.g. "p1,p2". */
    public static String getFilterString(List<String> values) {
        return getFilterString(values, false, 0);
    }

    /** Like getFilterString(List); with split, the part at index of each "name,id" item is used. */
    public static String getFilterString(List<String> values, boolean split, int index) {
        StringBuilder sb = new StringBuilder();
        if (values == null) {
            return "";
        }
        for (String value : values) {
            String v = getDefaultIfEmpty(value);
            if (split) {
                String[] parts = v.split(",");
                v = index < parts.length ? parts[index] : "";
            }
            // The separator depends on the text built so far, so empty leading values add neither
            // text nor comma: ["", "b"] gives "b", while ["a", "", "b"] gives "a,,b".
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(v);
        }
        return sb.toString();
    }

    /** True when the key is empty or the word contains it, case-insensitive. */
    public static boolean findKeyInWord(String word, String key) {
        if (isStringNullOrEmpty(key)) {
            // An empty key matches every word, so an empty search filters nothing out.
            return true;
        }
        if (word == null) {
            return false;
        }
        // Only the key is trimmed; both sides are lowercased in the default locale.
        return word.toLowerCase(Locale.getDefault()).contains(key.toLowerCase(Locale.getDefault()).trim());
    }

    /** Removes characters outside the Basic Multilingual Plane (emoji) that the server can't store. */
    public static String filterEmoji(String source) {
        if (source == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            // Drops every surrogate char, which removes each character above U+FFFF along with any
            // lone surrogate.
            if (Character.isSurrogate(c)) {
                continue;
            }
            if ((c >= 0x2600 && c <= 0x27BF) || c == 0xFE0F) {
                continue;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    public static boolean isChinese(String str) {
        // Null or empty is not Chinese; otherwise each char must fall in one of the listed blocks,
        // so a single Latin letter or digit makes the result false.
        if (str == null || str.length() == 0) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            Character.UnicodeBlock block = Character.UnicodeBlock.of(str.charAt(i));
            if (block != Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                    && block != Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                    && block != Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                    && block != Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                    && block != Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                    && block != Character.UnicodeBlock.GENERAL_PUNCTUATION) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNumberStr(String str) {
        // Only ASCII digits, at least one; no sign, point or spaces.
        return !isStringNullOrEmpty(str) && Pattern.matches("[0-9]+", str);
    }

    public static boolean isMobileNO(String mobile) {
        // Eleven digits after trimming: a 1, then 3 to 9, then nine more.
        return !isStringNullOrEmpty(mobile) && Pattern.matches("^1[3-9][0-9]{9}$", mobile.trim());
    }

    public static String streamToString(InputStream is) {
        if (is == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Bytes are gathered first and decoded once as UTF-8, so a multi-byte character split
            // across two 4096-byte reads stays intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.w(TAG, "streamToString: " + e.getMessage());
            return null;
        } finally {
            try {
                // The stream is closed on success and on failure alike, so callers must not read
                // it again.
                is.close();
            } catch (IOException ignored) {
            }
        }
    }

    // ------------------------------------------------------------------ money, numbers, percents

    private static BigDecimal toDecimal(String value) {
        if (isStringNullOrEmpty(value)) {
            // Empty or unparseable text counts as zero, so "abc" plus "2" gives "2.00".
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /** Sum of two amounts with two decimals, e.g. "1.5" + "2" = "3.50". */
    public static String addMoney(String money1, String money2) {
        // Rounds half up after adding: "1.005" plus "0" gives "1.01"; toPlainString avoids
        // exponent forms such as 1E+3.
        return toDecimal(money1).add(toDecimal(money2)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Sum of two hour or amount values with one decimal, e.g. "1.0" + "-1.0" = "0.0". */
    public static String addTime(String time1, String time2) {
        // e.g. "1.25" plus "0" gives "1.3".
        return toDecimal(time1).add(toDecimal(time2)).setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    /** Unit price times the number, two decimals. */
    public static String getMoneyWithNumber(String money, Integer number) {
        int n = number == null ? 0 : number;
        // A null count counts as 0, giving "0.00".
        return toDecimal(money).multiply(new BigDecimal(n)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Unit hours times the number, one decimal. */
    public static String getTimeWithNumber(String time, Integer number) {
        int n = number == null ? 0 : number;
        // e.g. "0.25" hours times 3 is 0.75, shown as "0.8".
        return toDecimal(time).multiply(new BigDecimal(n)).setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    public static String formatMoney(String money) {
        return toDecimal(money).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String formatTime(String time) {
        return toDecimal(time).setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    /** A rate such as "0.856" as whole percent "86"; a value above 1 is taken as a percent already. */
    public static String getPercentIntegerText(String rate) {
        BigDecimal value = toDecimal(rate);
        // Only values with a decimal part and a magnitude of at most 1 are scaled: "0.856" becomes
        // 85.6 and then "86", "1.0" becomes "100", while "1" and "85" stay as they are.
        if (value.abs().compareTo(BigDecimal.ONE) <= 0 && value.scale() > 0) {
            value = value.multiply(new BigDecimal(100));
        }
        return value.setScale(0, RoundingMode.HALF_UP).toPlainString();
    }

    /** A percent such as "85" as the rate "0.85". */
    public static String getPercentDecimalsText(String percent) {
        // Two decimals, half up: "85" gives "0.85", "33.333" gives "0.33".
        return toDecimal(percent).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP).toPlainString();
    }

    /** part of total as a whole percent, e.g. "50%"; "0%" when total is 0. */
    public static String calculatePercent(int total, int part) {
        if (total == 0) {
            return "0%";
        }
        // Float division rounded half up: 1 of 3 gives "33%", 2 of 3 gives "67%".
        return Math.round(part * 100f / total) + "%";
    }

    /** "n%" for step of total, kept between 1% and 99% while a sync is still running. */
    public static String calculatePercentWithEdge(int total, int step) {
        if (total <= 0) {
            // A total of zero or less is reported as complete.
            return "100%";
        }
        int percent = Math.round(step * 100f / total);
        // Clamped to 1..99 so the text never reads 0% or 100%: 0 of 500 gives 1%, 499 of 500
        // rounds to 100 and is cut to 99%.
        if (percent < 1) {
            percent = 1;
        } else if (percent > 99) {
            percent = 99;
        }
        return percent + "%";
    }

    // ------------------------------------------------------------------ dates and times

    public static String getCurrentTime() {
        return getCurrentTime(DEFAULT_TIME_FORMAT);
    }

    public static String getCurrentTime(String format) {
        // A new SimpleDateFormat per call, since instances of that class must not be shared
        // between threads.
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date());
    }

    public static String milMillis2String(long millis, String format) {
        // A null or empty format uses DEFAULT_TIME_FORMAT.
        return new SimpleDateFormat(isStringNullOrEmpty(format) ? DEFAULT_TIME_FORMAT : format,
                Locale.getDefault()).format(new Date(millis));
    }

    /** Millis as text; a null format gives yyyy-MM-dd HH:mm:ss. */
    public static String getTime(long millis, String format) {
        return milMillis2String(millis, format);
    }

    public static String dateLine2String(long millis, String format) {
        return milMillis2String(millis, format);
    }

    /** Parses the date; a null format gives yyyy-MM-dd HH:mm:ss. Null when it can't be read. */
    public static Date stringToDate(String date, String format) {
        if (isStringNullOrEmpty(date)) {
            return null;
        }
        String f = isStringNullOrEmpty(format) ? DEFAULT_TIME_FORMAT : format;
        try {
            // parse reads from the start and ignores trailing text, so "2020-01-02 10:00:00.0"
            // parses; shorter text such as "2020-01-02 10:00" fails and falls through to the
            // patterns below.
            return new SimpleDateFormat(f, Locale.getDefault()).parse(date);
        } catch (ParseException e) {
            // a shorter value such as yyyy-MM-dd HH:mm or yyyy-MM-dd
            String[] others = {"yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss"};
            // Tried in order and the first success wins; "2020-01-02" parses under yyyy-MM-dd as
            // midnight.
            for (String other : others) {
                try {
                    return new SimpleDateFormat(other, Locale.getDefault()).parse(date);
                } catch (ParseException ignored) {
                }
            }
            return null;
        }
    }

    /** Re-formats a date text, e.g. "2020-01-02 10:00:00" with "yyyy-MM-dd" gives "2020-01-02". */
    public static String string2String(String date, String format) {
        Date d = stringToDate(date, null);
        if (d == null) {
            // Unreadable text comes back unchanged ("" for empty) rather than as an error.
            return getDefaultIfEmpty(date);
        }
        return new SimpleDateFormat(format, Locale.getDefault()).format(d);
    }

    public static long getTimeMillis(String date) {
        Date d = stringToDate(date, null);
        // Unreadable text gives 0, the epoch, so it sorts before every real time.
        return d == null ? 0 : d.getTime();
    }

    /** The date "days" from today at this time, yyyy-MM-dd HH:mm:ss. */
    public static String getIntervalDaysString(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return milMillis2String(calendar.getTimeInMillis(), DEFAULT_TIME_FORMAT);
    }

    /** Whole minutes between two instants in millis. */
    public static long minuteBetweenTimes(long time1, long time2) {
        // The absolute difference, so argument order doesn't matter; integer division drops the
        // part minute, so 119 seconds gives 1.
        return Math.abs(time1 - time2) / (60 * 1000);
    }

    /** end minus start in the given unit ("day", "hour", "minute" or "second"). */
    public static int calculateDiffTime(String startTime, String endTime, String unit) {
        Date start = stringToDate(startTime, null);
        Date end = stringToDate(endTime, null);
        if (start == null || end == null) {
            return 0;
        }
        long diff = end.getTime() - start.getTime();
        long divider;
        if ("day".equals(unit)) {
            divider = 24L * 60 * 60 * 1000;
        } else if ("hour".equals(unit)) {
            divider = 60L * 60 * 1000;
        } else if ("second".equals(unit)) {
            divider = 1000L;
        } else {
            // Any other unit, including "minute", null or a misspelling, divides by one minute.
            divider = 60L * 1000;
        }
        // Division truncates toward zero, so an end 90 minutes before the start gives -1 in hours.
        return (int) (diff / divider);
    }

    public static boolean isToday(String date) {
        Date d = stringToDate(date, null);
        if (d == null) {
            return false;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Compares calendar days in the default time zone through their yyyy-MM-dd text.
        return f.format(d).equals(f.format(new Date()));
    }

    /** True when the task's end date has passed. */
    public static boolean isTaskTimeOut(String fullEndDate) {
        Date end = stringToDate(fullEndDate, null);
        // An unreadable end date never counts as timed out.
        return end != null && end.before(new Date());
    }

    /**
     * True when the actual service minutes run past the planned minutes by more than the ratio,
     * e.g. planned 60, ratio 0.5: more than 90 minutes.
     */
    public static boolean isTimeOut(String plannedMinutes, String actualMinutes, float ratio) {
        BigDecimal planned = toDecimal(plannedMinutes);
        BigDecimal actual = toDecimal(actualMinutes);
        BigDecimal limit = planned.multiply(new BigDecimal(1 + ratio));
        // A planned value of zero or less never times out, and the test is strict, so exactly 90
        // of a planned 60 at ratio 0.5 is not over.
        return planned.compareTo(BigDecimal.ZERO) > 0 && actual.compareTo(limit) > 0;
    }

    /** "yyyy-MM-dd HH:mm" of a full time, the value itself when it can't be read. */
    public static String getStandardDisplayTime(String dateTime) {
        Date d = stringToDate(dateTime, null);
        if (d == null) {
            return getDefaultIfEmpty(dateTime);
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(d);
    }

    /** "MM-dd HH:mm" of a full time. */
    public static String getStandardDisplayTimeNew(String dateTime) {
        Date d = stringToDate(dateTime, null);
        if (d == null) {
            return getDefaultIfEmpty(dateTime);
        }
        return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(d);
    }

    /** "HH:mm" for today, "MM-dd HH:mm" this year, else "yyyy-MM-dd". */
    public static String getDisplayTime(String dateTime) {
        Date d = stringToDate(dateTime, null);
        if (d == null) {
            return getDefaultIfEmpty(dateTime);
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(d);
        // The today check comes first, so a time from today shows only its hour and minute.
        if (isToday(dateTime)) {
            return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(d);
        } else if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(d);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(d);
    }

    public static String getDisplayFullTime(String dateTime) {
        Date d = stringToDate(dateTime, null);
        if (d == null) {
            return getDefaultIfEmpty(dateTime);
        }
        return new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault()).format(d);
    }

    /** "MM-dd HH:mm ~ MM-dd HH:mm" of a task's period. */
    public static String getDisplayTimePeriods(String start, String end) {
        return getStandardDisplayTimeNew(start) + " ~ " + getStandardDisplayTimeNew(end);
    }

    /**
     * "剩余x天x时x分" before the problem's end time, "超时x天x时x分" after it. Callers cut the text
     * after the first "时".
     */
    public static String calculateDeadlineTimeDiff(BIProblem problem) {
        Date end = problem == null ? null : stringToDate(problem.getEndTime(), null);
        if (end == null) {
            return "";
        }
        // Positive while the deadline is still ahead, which picks the first prefix.
        long diff = end.getTime() - System.currentTimeMillis();
        String prefix = diff >= 0 ? "剩余" : "超时";
        // The sign was used only for the prefix; whole minutes remain, e.g. 1,510 minutes gives
        // 1天1时10分.
        diff = Math.abs(diff) / (60 * 1000);
        long days = diff / (24 * 60);
        long hours = (diff % (24 * 60)) / 60;
        long minutes = diff % 60;
        return prefix + days + "天" + hours + "时" + minutes + "分";
    }

    /**
     * The deadline of a new problem: the task's end time when it has one, otherwise the submit
     * time plus the problem type's repair day limit.
     */
    public static String calculateEndTime(BIProblem problem, BITask task) {
        // A task end time wins whatever the problem type's limit is.
        if (task != null && !isStringNullOrEmpty(task.getEndTime())) {
            return task.getEndTime();
        }
        Calendar calendar = Calendar.getInstance();
        Date submit = problem == null ? null : stringToDate(problem.getSubmitTime(), null);
        // An unreadable or missing submit time leaves the calendar at now.
        if (submit != null) {
            calendar.setTime(submit);
        }
        int days = 0;
        if (problem != null && problem.getProblemType() != null) {
            // intValue drops any fraction, so a limit of "2.5" adds 2 days; an empty limit adds 0.
            days = toDecimal(problem.getProblemType().getRepairDayLimit()).intValue();
        }
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return milMillis2String(calendar.getTimeInMillis(), DEFAULT_TIME_FORMAT);
    }

    // ------------------------------------------------------------------ problems and addresses

    /** Names of the problem types joined by "-". */
    public static String getProblemTypeName(List<BIProblemType> problemTypes) {
        StringBuilder sb = new StringBuilder();
        if (problemTypes == null) {
            return "";
        }
        for (BIProblemType type : problemTypes) {
            // Null types and empty descriptions are skipped without leaving a stray "-".
            if (type == null || isStringNullOrEmpty(type.getDescription())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("-");
            }
            sb.append(type.getDescription());
        }
        return sb.toString();
    }

    /** The type chain below the two top levels, with the last type's description in brackets. */
    public static String getProblemTypeNameWithDescription(List<BIProblemType> problemTypes) {
        if (problemTypes == null || problemTypes.isEmpty()) {
            return "";
        }
        // With three or more levels the first two are dropped, e.g. [A, B, C, D] gives "C-D"; with
        // one or two the whole chain is used.
        List<BIProblemType> names = problemTypes.size() > 2
                ? problemTypes.subList(2, problemTypes.size()) : problemTypes;
        String name = getProblemTypeName(names);
        BIProblemType last = problemTypes.get(problemTypes.size() - 1);
        // The bracket is added only when the full description differs from the joined name, so it
        // is not shown twice.
        if (last != null && !isStringNullOrEmpty(last.getFullDesc()) && !last.getFullDesc().equals(name)) {
            name = name + "(" + last.getFullDesc() + ")";
        }
        return name;
    }

    /** Building, unit and room of an apartment, e.g. "1栋-2单元-301". */
    public static String getAddress(BIApartment apartment) {
        if (apartment == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        String[] parts = {apartment.getProjectName(), apartment.getBuildingName(), apartment.getUnitName(),
                apartment.getApartmentName()};
        // Starts at 1, so the project name at index 0 is never included; empty parts are skipped
        // without extra dashes.
        for (int i = 1; i < parts.length; i++) {
            if (!isStringNullOrEmpty(parts[i])) {
                if (sb.length() > 0) {
                    sb.append("-");
                }
                sb.append(parts[i]);
            }
        }
        return sb.toString();
    }

    /** The state shown for a problem; a pending close or pause overrides the status. */
    public static String getStatusName(Context context, BIProblem problem) {
        if (problem == null) {
            return "";
        }
        // Order matters: a close under review outranks both pause states, and all three outrank
        // the status code.
        if ("1".equals(problem.getCloseStatus())) {
            return "关闭审核中";
        }
        if ("1".equals(problem.getPauseStatus())) {
            return "暂停审核中";
        }
        if ("2".equals(problem.getPauseStatus())) {
            return "已暂停";
        }
        String status = problem.getStatus();
        if ("1".equals(status)) {
            return context.getString(R.string.wait_dispose);
        } else if ("2".equals(status)) {
            return context.getString(R.string.wait_repaired);
        } else if ("3".equals(status)) {
            return context.getString(R.string.wait_closed);
        } else if ("4".equals(status)) {
            return context.getString(R.string.already_closed);
        } else if ("-1".equals(status)) {
            return context.getString(R.string.wait_contact);
        } else if ("0".equals(status)) {
            return context.getString(R.string.wait_dispatch);
        }
        // Unknown status codes show nothing.
        return "";
    }

    /** The inspection module this build runs ("1": problems of the BI module). */
    public static String getModuleType() {
        // Read from QPIApplication's stored values, "1" when unset.
        return QPIApplication.getString("moduleType", "1");
    }

    // ------------------------------------------------------------------ users and permissions

    /** The user's menu permissions from the server; an empty list when they can't be read. */
    public static ArrayList<Permission> getPermission(String userAccount) {
        ArrayList<Permission> permissions = new ArrayList<Permission>();
        try {
            Map<String, String> params = new java.util.HashMap<String, String>();
            // A missing account is sent as "" rather than leaving the parameter out.
            params.put("userAccount", getDefaultIfEmpty(userAccount));
            InputStream is = HttpUtil.getUrlData(PERMISSION_URL, params);
            ArrayList<Permission> result = new XMLParseTool().getQpiPermission(is);
            if (result != null) {
                permissions.addAll(result);
            }
        } catch (Exception e) {
            // Any failure, network or parsing, is logged and the list built so far is returned;
            // the result is never null.
            Log.w(TAG, "getPermission: " + e.getMessage());
        }
        return permissions;
    }

    /** True when the new permission list (prefs "permission_new") holds the code. */
    public static boolean isContainsNewPermission(String code) {
        String permissionJson = QPIApplication.getString("permission_new", "");
        if (isStringNullOrEmpty(permissionJson) || code == null) {
            return false;
        }
        try {
            // The TypeToken keeps the element type, so Gson builds Permission objects rather than
            // maps.
            Type type = new TypeToken<List<Permission>>() {
            }.getType();
            // Parsed again on every call, and isContainsPermission can call this once per code in
            // a group.
            List<Permission> list = new Gson().fromJson(permissionJson, type);
            if (list != null) {
                for (Permission permission : list) {
                    if (permission != null && code.equals(permission.getCode())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "isContainsNewPermission: " + e.getMessage());
        }
        return false;
    }

    private static boolean isContainsOldPermission(String module) {
        String permission = QPIApplication.getString("permission", "");
        if (isStringNullOrEmpty(permission)) {
            return false;
        }
        // Exact, case-sensitive tokens with no trimming, so "a, b" grants "a" but not "b".
        for (String grantedModule : permission.split(",")) {
            if (grantedModule.equals(module)) {
                return true;
            }
        }
        return false;
    }

    private static boolean anyNewPermission(String... codes) {
        // Stops at the first granted code.
        for (String code : codes) {
            if (isContainsNewPermission(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * With isNew, a module group is granted by any one of its new codes; otherwise the module
     * must be a token of the old comma-separated permission string.
     */
    public static boolean isContainsPermission(String module, boolean isNew) {
        if (!isNew) {
            // The old mode skips the group table below and matches the module name itself.
            return isContainsOldPermission(module);
        }
        if (module == null) {
            return false;
        }
        switch (module) {
            // Each group is granted by any one code in its list; "renwu" and "baoshi" share a
            // list, as do "shebeixunjian" and "xunjian", and "c_xjwb" grants two different groups.
            case "xiangmu":
                return anyNewPermission("c_dbdd", "c_hcrw", "c_cgx", "c_xmhc");
            case "wentigenzong":
                return anyNewPermission("c_wtgz2", "c_wtgzqd", "c_wtgz");
            case "gongsi":
                return anyNewPermission("c_zxhcqd", "c_zxhc", "c_zxhc2");
            case "weixiu":
                return anyNewPermission("c_wxgdqd", "c_wxgd", "c_wxgdc", "c_wxgd2", "c_tdgd", "c_gdhc");
            case "renwu":
            case "baoshi":
                return anyNewPermission("c_bscl2", "c_bsgj", "c_yhbsqd", "c_bscl");
            case "wodebaoshi":
                return anyNewPermission("c_wdbs");
            case "shebeixunjian":
            case "xunjian":
                return anyNewPermission("c_xjrw", "c_xjgdc", "c_xjwb");
            case "shebeiweibao":
                return anyNewPermission("c_wbrw", "c_wbgdc", "c_xjwb");
            case "anfang":
                return anyNewPermission("c_xlrw", "c_xlgdc", "c_zhxk");
            case "shebeiluru":
                return anyNewPermission("c_cblr");
            case "xiujia":
                return anyNewPermission("c_xjba");
            case "cangku":
                return anyNewPermission("c_ckch");
            case "qingliao":
                return anyNewPermission("c_wxql");
            case "chaobiao":
                return anyNewPermission("c_ydcb");
            case "kuaidi":
                return anyNewPermission("c_kdgl");
            // Modules outside this table are never granted in the new mode.
            default:
                return false;
        }
    }

    /** A module is synced when the user holds it in either the old or the new permissions. */
    public static boolean isContainsSyncPermission(String module) {
        // Either source is enough, so a module missing from the new table can still pass through
        // the old string.
        return isContainsOldPermission(module) || isContainsPermission(module, true);
    }

    /** True when the user's role codes (prefs "userRole") contain the role. */
    public static boolean isUserHasRole(String role) {
        String userRole = QPIApplication.getString("userRole", "");
        if (isStringNullOrEmpty(userRole) || role == null) {
            return false;
        }
        for (String r : userRole.split(",")) {
            // Unlike the old permission check, each role code is trimmed, so "a, b" holds "b".
            if (role.equals(r.trim())) {
                return true;
            }
        }
        return false;
    }

    /** The repair user of the project with that id and type, or null. */
    public static User getUserInProjectByType(Context context, String userId, String projectId, String userType) {
        ContentResolver resolver = context.getContentResolver();
        // Values are bound to the placeholders, so ids need no quoting or escaping.
        String selection = "userId=? AND projectId=?";
        String[] args = new String[]{userId, projectId};
        if (!isStringNullOrEmpty(userType)) {
            // An empty userType leaves the type unfiltered, so whichever matching row comes first
            // is returned.
            selection += " AND userType=?";
            args = new String[]{userId, projectId, userType};
        }
        Cursor cursor = resolver.query(QPIPhoneProvider.USER_URI, null, selection, args, null);
        User user = null;
        if (cursor != null) {
            // Only the first row is read, and the cursor is closed whether or not a row was found.
            if (cursor.moveToFirst()) {
                user = new User();
                user.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                user.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
                user.setUserAccount(cursor.getString(cursor.getColumnIndex("userAccount")));
                user.setUserType(cursor.getString(cursor.getColumnIndex("userType")));
            }
            cursor.close();
        }
        return user;
    }

    // ------------------------------------------------------------------ screen and views

    public static int dp2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static int px2sp(Context context, int px) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the cast rounds to nearest: 25 px at scale 2 gives 13.
        return (int) (px / scale + 0.5f);
    }

    public static QPISize getScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Pixel size of the default display as reported to this activity's window manager.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new QPISize(metrics.widthPixels, metrics.heightPixels);
    }

    public static float getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    public static float getTextWidth(Paint paint, String text) {
        return text == null ? 0 : paint.measureText(text);
    }

    /** The baseline point that centres the text in the rectangle. */
    public static Point getCenterTextPonit(RectF rect, Paint paint, String text) {
        Rect bounds = new Rect();
        String t = text == null ? "" : text;
        paint.getTextBounds(t, 0, t.length(), bounds);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Left edge that puts the measured text width in the middle of the rectangle.
        int x = (int) (rect.centerX() - paint.measureText(t) / 2);
        // The baseline sits below the centre by half of ascent plus descent, which centres the
        // glyphs vertically.
        int y = (int) (rect.centerY() - (fm.ascent + fm.descent) / 2);
        return new Point(x, y);
    }

    /** Shrinks the text size until the text fits the width and height. */
    public static void setTextFitView(TextView textView, int width, int height) {
        if (textView == null || width <= 0) {
            return;
        }
        String text = textView.getText().toString();
        Paint paint = new Paint(textView.getPaint());
        float size = textView.getTextSize();
        // Shrinks a copy of the view's paint 1 px at a time and stops at 8 px even if the text
        // still doesn't fit; a height of 0 or less skips the height test.
        while (size > 8 && (paint.measureText(text) > width || (height > 0 && getTextHeight(paint) > height))) {
            size -= 1;
            paint.setTextSize(size);
        }
        // Set in pixels, because getTextSize returned pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public static void setRotation(View view, int rotation) {
        if (view != null) {
            view.setRotation(rotation);
        }
    }

    public static void resignKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && editText != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Last accepted press time per view, keyed by identity hash code; a null view uses key 0.
     */
    private static final Map<Integer, Long> sLastCommitTimes = new java.util.HashMap<Integer, Long>();

    /** False when the same view was pressed less than 1.5 s ago (guards repeated submits). */
    public static synchronized boolean shouldCommit(View view) {
        int key = view == null ? 0 : System.identityHashCode(view);
        long now = System.currentTimeMillis();
        Long last = sLastCommitTimes.get(key);
        // e.g. presses at 0 ms and 1,000 ms: the second is refused and does not reset the timer,
        // so a press at 1,600 ms is accepted.
        if (last != null && now - last < COMMIT_INTERVAL) {
            return false;
        }
        // Only accepted presses update the time.
        sLastCommitTimes.put(key, now);
        return true;
    }

    public static PopupWindow showPopupWindow(View contentView, View anchor, int width, int height,
                                              int gravity, int x, int y) {
        // Created focusable; with a background set and outside touches enabled, a touch outside
        // the popup dismisses it.
        PopupWindow popupWindow = new PopupWindow(contentView, width, height, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(anchor, gravity, x, y);
        return popupWindow;
    }

    /** Shows the record-voice layout in the middle of the screen. */
    public static void placeVoiceLayoutToCenter(Activity activity, View voiceLayout) {
        if (voiceLayout == null) {
            return;
        }
        QPISize size = getScreenSize(activity);
        // Measured without limits so the centring uses the layout's natural size.
        voiceLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        voiceLayout.setX((size.width - voiceLayout.getMeasuredWidth()) / 2f);
        voiceLayout.setY((size.height - voiceLayout.getMeasuredHeight()) / 2f);
        voiceLayout.setVisibility(View.VISIBLE);
    }

    public static void dismissVoiceLayout(Activity activity, View voiceLayout) {
        if (voiceLayout != null) {
            voiceLayout.setVisibility(View.GONE);
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        // Runs at once when already on the main thread, otherwise it is queued there and this call
        // returns before it runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    // ------------------------------------------------------------------ dialogs

    /**
     * Shows a progress dialog, re-using the given one when there is one. A title or message id of
     * -1 leaves it out (the message then reads "loading").
     */
    public static ProgressDialog showProgressDialog(Context context, int titleId, int messageId,
                                                    boolean indeterminate, boolean cancelable,
                                                    ProgressDialog dialog) {
        String title = titleId == -1 ? null : context.getString(titleId);
        // A message id of -1 shows R.string.loading instead.
        String message = messageId == -1 ? context.getString(R.string.loading) : context.getString(messageId);
        return showProgressDialog(context, title, message, indeterminate, cancelable, dialog);
    }

    public static ProgressDialog showProgressDialog(Context context, String title, String message,
                                                    boolean indeterminate, boolean cancelable,
                                                    ProgressDialog dialog) {
        if (dialog == null) {
            dialog = new ProgressDialog(context);
        }
        // An empty title leaves whatever title a reused dialog already had.
        if (!isStringNullOrEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        // Skipped for a finishing activity, whose window can no longer host a dialog; other show
        // failures are caught and logged.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            try {
                dialog.show();
            } catch (Exception e) {
                Log.w(TAG, "showProgressDialog: " + e.getMessage());
            }
        }
        return dialog;
    }

    public static void dismissDialog(Dialog dialog) {
        // Only a showing dialog is dismissed; a failure because its window is already gone is
        // logged.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                Log.w(TAG, "dismissDialog: " + e.getMessage());
            }
        }
    }

    public static void showAlertDialog(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        Context context = dialog.getContext();
        // The same finishing-activity guard as in showProgressDialog.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        try {
            dialog.show();
        } catch (Exception e) {
            Log.w(TAG, "showAlertDialog: " + e.getMessage());
        }
    }

    public static CommonAlertDialog getCommonAlertDialog(Context context, String title, String message,
                                                         CommonAlertDialog.OnBtnClickListener okListener,
                                                         CommonAlertDialog.OnBtnClickListener cancelListener,
                                                         String okText, String cancelText) {
        CommonAlertDialog dialog = new CommonAlertDialog(context);
        // Null title and message become "".
        dialog.setTitle(getDefaultIfEmpty(title));
        dialog.setMessage(getDefaultIfEmpty(message));
        dialog.setButtonText(okText, cancelText);
        if (okListener != null) {
            dialog.setOkClickListener(okListener);
        }
        if (cancelListener != null) {
            dialog.setCancelClickListener(cancelListener);
        }
        return dialog;
    }

    public static void showDatePickerDialog(Context context, DatePickerDialog.OnDateSetListener listener,
                                            int year, int month, int day) {
        // The month is zero-based, as in Calendar.
        new DatePickerDialog(context, listener, year, month, day).show();
    }

    public static void showTimePickerDialog(Context context, TimePickerDialog.OnTimeSetListener listener,
                                            int hour, int minute) {
        // true selects the 24-hour clock.
        new TimePickerDialog(context, listener, hour, minute, true).show();
    }

    /** A year-to-minute picker starting now. */
    public static void showTimePickerDialog(Context context, TimePickerView.OnTimeSelectListener listener) {
        TimePickerView picker = new TimePickerView(context, TimePickerView.Type.ALL);
        picker.setTime(new Date());
        picker.setCyclic(false);
        picker.setCancelable(true);
        picker.setOnTimeSelectListener(listener);
        picker.show();
    }

    /** Tells the user the phone's time differs from the server's and offers the date settings. */
    public static void showTimeConfigurationPannel(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.tips)
                .setMessage("手机时间与服务器时间相差过大，请校准手机时间后再同步")
                .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Some devices lack this settings screen; the failure is logged
                            // instead of crashing.
                            context.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                        } catch (ActivityNotFoundException e) {
                            Log.w(TAG, "no date settings screen");
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public static void syncSucceedAlert(Context context) {
        Toast.makeText(context, R.string.syc_successfully, Toast.LENGTH_SHORT).show();
    }

    /**
     * Tells the user the sync failed. The returned handler belongs to the failed sync: message
     * 39 (the upload progress dialog's exit button) interrupts the sync threads still running
     * (broadcast SYNC_THREAD_INTERRUPT, see BaseSyncTask) and closes the alert; other messages
     * go to the listener.
     */
    public static Handler syncFailedAlert(final Context context,
                                          final SyncMessageDistribution.OnSyncMessageReceivedListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.tips)
                .setMessage(R.string.syc_failed)
                .setPositiveButton(R.string.ok, null)
                .create();
        // Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends
        // the message.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 39) {
                    context.sendBroadcast(new Intent("SYNC_THREAD_INTERRUPT"));
                    dismissDialog(dialog);
                } else if (listener != null) {
                    // The listener gets the message code and obj; the middle argument is always
                    // null from here.
                    listener.handleMessage(msg.what, null, msg.obj);
                }
            }
        };
        // The alert is shown before the handler is returned to the sync that failed.
        showAlertDialog(dialog);
        return handler;
    }

    public static Handler syncMaintainFailedAlert(Context context,
                                                  SyncMessageDistribution.OnSyncMessageReceivedListener listener) {
        // Same alert and handler as syncFailedAlert.
        return syncFailedAlert(context, listener);
    }

    // ------------------------------------------------------------------ network

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Counts only a network that is connected, not one still connecting.
        return info != null && info.isConnected();
    }

    /** Like isNetworkAvailable, with a toast when there is no network. */
    public static boolean checkNetwork(Context context) {
        boolean available = isNetworkAvailable(context);
        if (!available) {
            Toast.makeText(context, R.string.has_not_connect_to_network, Toast.LENGTH_SHORT).show();
        }
        return available;
    }

    public static boolean isWiFiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Only the Wi-Fi type passes; mobile data and Ethernet count as not Wi-Fi.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Tells the user when the phone is not on WiFi; returns whether it is. */
    public static boolean checkWifi(Context context) {
        boolean wifi = isWiFiConnected(context);
        if (!wifi) {
            Toast.makeText(context, R.string.check_wifi_connect, Toast.LENGTH_SHORT).show();
        }
        return wifi;
    }

    public static boolean checkWifiNoShow(Context context) {
        return isWiFiConnected(context);
    }

    /** "WIFI", "2G", "3G", "4G", "5G", "MOBILE" or "NONE". */
    public static String getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Maps the mobile subtype code; unlisted codes, including unknown ones, give "MOBILE".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "MOBILE";
        }
    }

    /** The WiFi MAC address, the terminal id the server authorizes. */
    public static String getLocalMacAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0 is used.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(":");
                    }
                    // Each byte as two uppercase hex digits; a negative byte prints as its
                    // unsigned value, so -1 gives FF.
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            Log.w(TAG, "getLocalMacAddress: " + e.getMessage());
        }
        // Fallback through WifiManager's connection info when wlan0 gave no address or the lookup
        // threw.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null && info.getMacAddress() != null) {
                return info.getMacAddress();
            }
        }
        // "" when neither source has an address.
        return "";
    }

    public static boolean isGPSAvailable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void openGPSSettingPanel(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }

    /**
     * POSTs the params form-urlencoded to the QPI server with the token and sign headers
     * (HttpUtil.submitToServer). Null when the reply is not 200 or the token is invalid.
     */
    public static InputStream submitToServer(String url, Map<String, String> params) throws IOException {
        // Passes a timeout of 60,000 ms to HttpUtil.
        return HttpUtil.submitToServer(url, params, 60000);
    }

    // ------------------------------------------------------------------ broadcasts, services, sync

    public static void sendBroadcast(Context context, Intent intent) {
        // the receiver named under CLASS_NAME gets it by name: a manifest receiver takes no implicit broadcast
        String className = intent.getStringExtra("CLASS_NAME");
        if (className != null) {
            intent.setClassName(context, className);
        }
        context.sendBroadcast(intent);
    }

    public static void startService(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            // API 26+ refuses starts from the background; the service starts with the next screen
            Log.w(TAG, "startService: " + e.getMessage());
        }
    }

    /** Progress of one sync module: progress 100 finished, -1 failed. */
    public static void sendSyncProgress(Context context, int moduleId, String subModuleName, int progress) {
        Intent intent = new Intent(ACTION_SYNC_DATA_PROGRESS);
        intent.putExtra("moduleId", moduleId);
        intent.putExtra("subModuleName", subModuleName);
        intent.putExtra("progress", progress);
        context.sendBroadcast(intent);
    }

    /** End of a version check: status -1 no url, 0 up to date, 3 not downloaded, 4 install, 5 download. */
    public static void sendCheckVersionBroadcast(Context context, int status, int reason) {
        Intent intent = new Intent(ACTION_CHECK_VERSION);
        intent.putExtra("status", status);
        intent.putExtra("reason", reason);
        context.sendBroadcast(intent);
    }

    public static void vRefreshTaskNumber(Context context) {
        context.sendBroadcast(new Intent(ACTION_REFRESH_TASK_NUMBER));
    }

    /**
     * Whether a change is uploaded at once: always on Wi-Fi, on a mobile network only when the
     * sync settings allow it (prefs "uploadTask3GPermission", QPISyncManagerActivity); never
     * without a network.
     */
    public static boolean checkIsAutoSync(Context context) {
        if (!isNetworkAvailable(context)) {
            return false;
        }
        // The network check comes first, so the mobile setting alone never allows an upload
        // offline.
        return isWiFiConnected(context) || QPIApplication.getBoolean("uploadTask3GPermission", false);
    }

    /** Opens the screen of a home-page module. */
    public static void doModuleSkip(Activity activity, Module module) {
        if (module == null || module.getIndex() == null) {
            return;
        }
        Intent intent = null;
        switch (module.getIndex()) {
            case VerifyTask:
                intent = new Intent(activity, QPIMainActivity.class);
                break;
            case DraftTask:
                intent = new Intent(activity, QPIMainActivity.class);
                intent.putExtra("activity_index", 1);
                break;
            case MyOrder:
                intent = new Intent(activity, QPIMaintainActivity.class);
                break;
            case XunjianTask:
                intent = new Intent(activity, InspectMainActivity.class);
                // InspectMainActivity receives 1, 2 or 4 in "extra_data_name" for the three task
                // kinds.
                intent.putExtra("extra_data_name", 1);
                break;
            case WeibaoTask:
                intent = new Intent(activity, InspectMainActivity.class);
                intent.putExtra("extra_data_name", 2);
                break;
            case XunluoTask:
                intent = new Intent(activity, InspectMainActivity.class);
                intent.putExtra("extra_data_name", 4);
                break;
            // Other module indexes open nothing.
            default:
                break;
        }
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    public static Intent getIntentFromClone(Intent intent) {
        // A null intent gives a new empty Intent rather than null.
        return intent == null ? new Intent() : (Intent) intent.clone();
    }

    public static void doCallInDial(Context context, String phone) {
        if (isStringNullOrEmpty(phone)) {
            return;
        }
        // ACTION_DIAL only opens the dialer with the number filled in; it places no call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
        // NEW_TASK lets this start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void launchAppDetailsSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Opens this app's own details page in the system settings.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void playNotification(Context context) {
        try {
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
            if (ringtone != null) {
                ringtone.play();
            }
        } catch (Exception e) {
            Log.w(TAG, "playNotification: " + e.getMessage());
        }
    }

    public static void playVibrator(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // Waits 0 ms, vibrates 300 ms, pauses 200 ms, vibrates 300 ms; -1 means the pattern
            // does not repeat.
            vibrator.vibrate(new long[]{0, 300, 200, 300}, -1);
        }
    }

    public static void playMediaFile(String path, Context context) {
        MediaPlayer player = null;
        try {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(path);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The player is released when playback ends.
                    mp.release();
                }
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            Log.w(TAG, "playMediaFile: " + e.getMessage());
            if (player != null) {
                player.release();
            }
            // A file that can't be played here is handed to another app through doOpenFile.
            doOpenFile(path, context);
        }
    }

    /** The CPU model line of /proc/cpuinfo. */
    public static String getCpuInfo() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                // The first line starting with one of these keys wins; the text after its first
                // colon is returned.
                if (line.startsWith("Hardware") || line.startsWith("model name") || line.startsWith("Processor")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "getCpuInfo: " + e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Build.HARDWARE when no line matched or reading failed.
        return Build.HARDWARE;
    }

    // ------------------------------------------------------------------ files

    public static boolean isSdcardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean fileIsExists(String dir, String name) {
        return new File(dir, name).exists();
    }

    public static boolean deleteFile(String path) {
        return !isStringNullOrEmpty(path) && deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // Children are deleted first, since File.delete removes only an empty directory.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        // The result covers only the top file; if a child could not be deleted the directory stays
        // and false is returned.
        return file.delete();
    }

    public static void deleteFiles(List<String> paths) {
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            deleteFile(path);
        }
    }

    public static boolean copyFile(File src, File dst) throws IOException {
        if (src == null || !src.exists() || dst == null) {
            return false;
        }
        if (dst.getParentFile() != null) {
            // Creates missing parent folders of the destination.
            dst.getParentFile().mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // IOExceptions reach the caller rather than turning into false.
            return true;
        } finally {
            closeQuietly(in);
            // Both streams are closed even when the copy throws.
            closeQuietly(out);
        }
    }

    public static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Copies src to dst with every byte XOR-ed with the key's bytes in turn. The same call with
     * the same key turns a locked file back; unlockFile is the same transform.
     */
    private static boolean transformFile(String src, String dst, String key) {
        if (isStringNullOrEmpty(src) || isStringNullOrEmpty(dst) || isStringNullOrEmpty(key)) {
            return false;
        }
        File srcFile = new File(src);
        if (!srcFile.exists()) {
            return false;
        }
        File dstFile = new File(dst);
        if (dstFile.getParentFile() != null) {
            dstFile.getParentFile().mkdirs();
        }
        byte[] keyBytes;
        try {
            keyBytes = key.getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            keyBytes = key.getBytes();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(srcFile);
            out = new FileOutputStream(dstFile);
            byte[] buffer = new byte[8192];
            long position = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                for (int i = 0; i < len; i++) {
                    // The key index runs on across the 8192-byte buffers through position, so the
                    // result doesn't depend on read sizes; with a 3-byte key the byte at offset
                    // 8193 uses key byte 0.
                    buffer[i] = (byte) (buffer[i] ^ keyBytes[(int) ((position + i) % keyBytes.length)]);
                }
                position += len;
                out.write(buffer, 0, len);
            }
            // true only after the whole file was written.
            return true;
        } catch (IOException e) {
            Log.w(TAG, "transformFile: " + e.getMessage());
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    public static boolean lockFile(String src, String dst, String key) {
        // lockFile and unlockFile differ only in name, since XOR with the same key undoes itself.
        return transformFile(src, dst, key);
    }

    public static boolean unlockFile(String src, String dst, String key) {
        return transformFile(src, dst, key);
    }

    /** True when the path names a locked copy ("..._lock"). */
    public static boolean isFileLock(String path) {
        return path != null && path.endsWith(LOCK_SUFFIX);
    }

    /**
     * The locked copy of the file src, written at path ("..._lock"), as the signature screens keep a signature.
     * A path that names no locked copy is returned as it is.
     */
    public static File getLockFile(String src, String path) {
        if (isStringNullOrEmpty(path)) {
            return null;
        }
        if (isFileLock(path)) {
            // Rewrites the locked copy from src on every call, with the same fixed key
            // getUnlockFile uses, so the two pair up.
            lockFile(src, path, "talvifen");
        }
        return new File(path);
    }

    /**
     * The unlocked copy of a locked file under dir: "img.jpg_lock" gives dir/img_unlock.jpg. A
     * file that is not locked is returned as it is.
     */
    private static File getUnlockFile(String dir, String path) {
        if (isStringNullOrEmpty(path)) {
            return null;
        }
        if (!isFileLock(path)) {
            return new File(path);
        }
        // e.g. "dir/img.jpg_lock" loses "_lock" and gets UNLOCK_MARK before the extension, giving
        // "img_unlock.jpg"; a name without a dot after its first char, such as ".hidden", gets the
        // mark at the end.
        String plain = path.substring(0, path.length() - LOCK_SUFFIX.length());
        String name = new File(plain).getName();
        int dot = name.lastIndexOf('.');
        String unlockName = dot > 0 ? name.substring(0, dot) + UNLOCK_MARK + name.substring(dot) : name + UNLOCK_MARK;
        File folder = new File(isStringNullOrEmpty(dir) ? QPIConstants.FILE_DIR : dir);
        folder.mkdirs();
        File unlocked = new File(folder, unlockName);
        // An existing copy is reused rather than written again; deleteUnlockImageFile removes
        // these copies.
        if (!unlocked.exists()) {
            unlockFile(path, unlocked.getPath(), "talvifen");
        }
        return unlocked;
    }

    /** Removes the unlocked copies made for viewing under FILE_DIR. */
    public static void deleteUnlockImageFile() {
        if (QPIConstants.FILE_DIR == null) {
            return;
        }
        File[] files = new File(QPIConstants.FILE_DIR).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Deletes any file whose name contains the mark, not only copies made by
            // getUnlockFile.
            if (file.isFile() && file.getName().contains(UNLOCK_MARK)) {
                file.delete();
            }
        }
    }

    /** Appends a line to the log file (QPIConstants.LOGFILE_DIR). */
    public static synchronized void writeLogFile2Sdcard(String text) {
        if (QPIConstants.LOGFILE_DIR == null) {
            // Without a log path the text goes to logcat only.
            Log.i(TAG, text);
            return;
        }
        FileWriter writer = null;
        try {
            File file = new File(QPIConstants.LOGFILE_DIR);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            // true appends, so earlier lines are kept.
            writer = new FileWriter(file, true);
            writer.write(getCurrentTime() + " " + text + "\n");
        } catch (IOException e) {
            Log.w(TAG, "writeLogFile2Sdcard: " + e.getMessage());
        } finally {
            closeQuietly(writer);
        }
    }

    /** Decodes the image at most width x height (sampled down by powers of two). */
    public static Bitmap readBitmapAutoSize(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // A zero or negative size decodes at full size.
        if (width > 0 && height > 0) {
            // Doubles while the image at twice the current factor still covers both sizes; e.g.
            // 4000x3000 for 120x120 stops at 16 and decodes to about 250x187.
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    // ------------------------------------------------------------------ media and attachments

    private static String extensionOf(String path) {
        if (path == null) {
            return "";
        }
        // Strips "_lock" first, so "a.png_lock" reports "png".
        String p = isFileLock(path) ? path.substring(0, path.length() - LOCK_SUFFIX.length()) : path;
        int dot = p.lastIndexOf('.');
        // No dot gives ""; the extension is lowercased in the default locale.
        return dot < 0 ? "" : p.substring(dot + 1).toLowerCase(Locale.getDefault());
    }

    /** The MIME type of a file by its extension, e.g. "image/jpeg"; "*\/*" when unknown. */
    private static String mimeOf(String path) {
        String ext = extensionOf(path);
        // The platform table answers first; the list below covers extensions it doesn't know.
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mime != null) {
            return mime;
        }
        if ("jpg".equals(ext) || "jpeg".equals(ext)) {
            return "image/jpeg";
        } else if ("png".equals(ext) || "gif".equals(ext) || "bmp".equals(ext) || "webp".equals(ext)) {
            return "image/" + ext;
        } else if ("mp4".equals(ext) || "3gp".equals(ext) || "avi".equals(ext)) {
            return "video/" + ext;
        } else if ("amr".equals(ext) || "mp3".equals(ext) || "wav".equals(ext) || "aac".equals(ext)) {
            return "audio/" + ext;
        } else if ("txt".equals(ext)) {
            return "text/plain";
        } else if ("pdf".equals(ext)) {
            return "application/pdf";
        } else if ("doc".equals(ext) || "docx".equals(ext)) {
            return "application/msword";
        } else if ("xls".equals(ext) || "xlsx".equals(ext)) {
            return "application/vnd.ms-excel";
        } else if ("ppt".equals(ext) || "pptx".equals(ext)) {
            return "application/vnd.ms-powerpoint";
        } else if ("apk".equals(ext)) {
            return "application/vnd.android.package-archive";
        }
        return "*/*";
    }

    /**
     * The attachment type stored with an attachment ("type" of qpi_attachments) by the file's
     * extension: "1" image, "2" video, "3" audio, "4" document; "" when it can't be told.
     */
    public static String parseTypeByPath(String path) {
        String mime = mimeOf(path);
        if (mime.startsWith("image")) {
            return "1";
        } else if (mime.startsWith("video")) {
            return "2";
        } else if (mime.startsWith("audio")) {
            return "3";
        } else if (mime.startsWith("text") || mime.startsWith("application/pdf") || mime.startsWith("application/vnd.ms")
                || mime.startsWith("application/msword") || mime.contains("officedocument")) {
            // Document covers text, PDF, older Office types and any MIME type containing
            // "officedocument", the form the newer Office types use.
            return "4";
        }
        return "";
    }

    /** Same codes as parseTypeByPath ("1" image, "2" video, "3" audio, "4" document). */
    public static String parseTypeStrByPath(String path) {
        return parseTypeByPath(path);
    }

    /** The DataHolder type of a file (IMAGE_TYPE, VEDIO_TYPE, AUDIO_TYPE or a document type). */
    public static int parseMediaTypeByPath(String path) {
        String mime = mimeOf(path);
        String ext = extensionOf(path);
        if (mime.startsWith("image")) {
            return DataHolder.IMAGE_TYPE;
        } else if (mime.startsWith("video")) {
            return DataHolder.VEDIO_TYPE;
        } else if (mime.startsWith("audio")) {
            return DataHolder.AUDIO_TYPE;
        } else if ("txt".equals(ext)) {
            return DataHolder.TXT_TYPE;
        } else if (ext.startsWith("doc")) {
            return DataHolder.WORD_TYPE;
        } else if (ext.startsWith("xls")) {
            return DataHolder.EXCEL_TYPE;
        } else if (ext.startsWith("ppt")) {
            return DataHolder.PPT_TYPE;
        } else if ("pdf".equals(ext)) {
            return DataHolder.PDF_TYPE;
        }
        // Unknown kinds fall back to IMAGE_TYPE, so getAttachLayout tries to decode them as
        // pictures.
        return DataHolder.IMAGE_TYPE;
    }

    /** Opens the file with the app that handles its type; a locked file is unlocked first. */
    public static void doOpenFile(String path, Context context) {
        if (isStringNullOrEmpty(path)) {
            return;
        }
        // A locked file is opened through its unlocked copy under FILE_DIR.
        File file = isFileLock(path) ? getUnlockFile(QPIConstants.FILE_DIR, path) : new File(path);
        if (file == null || !file.exists()) {
            Toast.makeText(context, R.string.load_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The MIME type comes from the path actually opened, so the unlocked copy's extension
        // chooses the viewer.
        intent.setDataAndType(Uri.fromFile(file), mimeOf(file.getPath()));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
        }
    }

    public static void doOpenFile(String path, Context context, ProgressDialog dialog) {
        doOpenFile(path, context);
        // The dialog is dismissed after the open attempt, whatever its outcome.
        dismissDialog(dialog);
    }

    public static void doOpenFile(String path, Context context, boolean unlock, ProgressDialog dialog) {
        doOpenFile(path, context, dialog);
    }

    public static void openCamera(Activity activity, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The photo file at the path, null when it was not saved. */
    public static File getImageFromPhotograph(String path) {
        if (isStringNullOrEmpty(path)) {
            return null;
        }
        File file = new File(path);
        // null when the camera saved nothing at the path.
        return file.exists() ? file : null;
    }

    private static File mediaFileFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        String path = data.getStringExtra("mediapath");
        // The "mediapath" extra wins; otherwise the path of the result's data Uri is used.
        if (isStringNullOrEmpty(path) && data.getData() != null) {
            path = data.getData().getPath();
        }
        if (isStringNullOrEmpty(path)) {
            return null;
        }
        return new File(path);
    }

    /** The recorded video named by the result's "mediapath" extra. */
    public static File getVedioFromCamera(Intent data) {
        return mediaFileFromIntent(data);
    }

    /** The recorded audio named by the result's "mediapath" extra. */
    public static File getAudioFromRecording(Intent data) {
        return mediaFileFromIntent(data);
    }

    /** The files of a media result: the photos of "PHOTOS_KEY" or the one "mediapath". */
    public static ArrayList<File> getMediaFilesFromIntent(Intent data) {
        ArrayList<File> files = new ArrayList<File>();
        for (String path : getMediaPathsFromIntent(data)) {
            files.add(new File(path));
        }
        return files;
    }

    public static ArrayList<String> getMediaPathsFromIntent(Intent data) {
        ArrayList<String> paths = new ArrayList<String>();
        if (data == null) {
            return paths;
        }
        ArrayList<String> photos = data.getStringArrayListExtra("PHOTOS_KEY");
        if (photos != null) {
            for (String p : photos) {
                // Entries that are blank or missing on disk are dropped.
                if (!isStringNullOrEmpty(p) && new File(p).exists()) {
                    paths.add(p);
                }
            }
        }
        // The single "mediapath" file, when present, comes after the photos, so one result can
        // yield both.
        File media = mediaFileFromIntent(data);
        if (media != null && media.exists()) {
            paths.add(media.getPath());
        }
        return paths;
    }

    /** The file path behind a content or file Uri picked from the gallery. */
    public static String getPicturePathByUrl(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            // A file Uri already carries the path.
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Reads the media DATA column; a provider without that column throws from
                // getColumnIndexOrThrow, which the catch logs.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            Log.w(TAG, "getPicturePathByUrl: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Falls back to the Uri's own path, which for a content Uri need not name a real file.
        return uri.getPath();
    }

    /** A thumbnail cell for one attachment: the image itself, or a type label for other files. */
    public static View getAttachLayout(LayoutInflater inflater, DataHolder holder) {
        Context context = inflater.getContext();
        int size = dp2px(context, 60);
        // mediaFile wins over filePath when both are set.
        String path = holder.mediaFile != null ? holder.mediaFile.getPath() : holder.filePath;
        // A type of -1 means unset; it is worked out from the path and stored back on the holder.
        if (holder.type == -1 && path != null) {
            holder.type = parseMediaTypeByPath(path);
        }
        if (holder.type == DataHolder.IMAGE_TYPE && path != null) {
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            File file = isFileLock(path) ? getUnlockFile(QPIConstants.FILE_DIR, path) : new File(path);
            // Sampled down toward the 60 dp cell; a failed decode leaves the ImageView empty.
            Bitmap bitmap = file == null ? null : readBitmapAutoSize(file.getPath(), size, size);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
            // The holder is kept as the tag so the shared click listener can tell which attachment
            // was tapped.
            imageView.setTag(holder);
            return imageView;
        }
        TextView textView = new TextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        textView.setGravity(Gravity.CENTER);
        String label;
        if (holder.type == DataHolder.VEDIO_TYPE) {
            label = "视频";
        } else if (holder.type == DataHolder.AUDIO_TYPE) {
            label = "音频";
        } else {
            // Other files show their extension in capitals, e.g. "PDF"; with no path the label is
            // empty.
            label = extensionOf(path).toUpperCase(Locale.getDefault());
        }
        textView.setText(label);
        textView.setTag(holder);
        return textView;
    }

    /**
     * A holder of an attachment row: its file here (taken, or downloaded to savePath) opens in place; one still on the
     * server (PATH_NET) downloads by its fileId when tapped and carries its server path, as the editors list each
     * holder's file.
     */
    private static DataHolder holderOf(String localPath, String savePath, String netPath, String fileId, String type) {
        DataHolder holder = new DataHolder();
        holder.filePath = localPath;
        holder.fileId = fileId;
        // localPath wins over savePath; when both are empty the attachment is treated as still on
        // the server.
        String path = isStringNullOrEmpty(localPath) ? savePath : localPath;
        if (!isStringNullOrEmpty(path)) {
            holder.mediaFile = new File(path);
            holder.type = parseMediaTypeByPath(path);
            holder.pathType = DataHolder.PATH_SAVED;
        } else {
            // An empty netPath still gives a File, with an empty path.
            holder.mediaFile = new File(getDefaultIfEmpty(netPath));
            holder.pathType = DataHolder.PATH_NET;
        }
        holder.attachType = getDefaultIfEmpty(type);
        return holder;
    }

    /**
     * Lays the attachments of the cursor (qpi_attachments rows) out as rows of columnCount
     * thumbnails, at most maxCount. parent, when given, is hidden when there are none.
     */
    public static void setAttachmentLayout(Cursor cursor, LayoutInflater inflater, int maxCount, int columnCount,
                                           View.OnClickListener listener, LinearLayout layout, View parent) {
        List<DataHolder> holders = new ArrayList<DataHolder>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Column indexes are looked up per row; a missing column reads as null rather than
                // throwing.
                int pathIndex = cursor.getColumnIndex("localPath");
                int saveIndex = cursor.getColumnIndex("savePath");
                int netIndex = cursor.getColumnIndex("netPath");
                int idIndex = cursor.getColumnIndex("fileId");
                int typeIndex = cursor.getColumnIndex("attachmentType");
                holders.add(holderOf(pathIndex < 0 ? null : cursor.getString(pathIndex),
                        saveIndex < 0 ? null : cursor.getString(saveIndex), netIndex < 0 ? null : cursor.getString(netIndex),
                        idIndex < 0 ? null : cursor.getString(idIndex),
                        typeIndex < 0 ? null : cursor.getString(typeIndex)));
            } while (cursor.moveToNext());
        }
        layoutAttachments(holders, inflater, maxCount, columnCount, listener, layout, parent);
    }

    public static void setAttachmentLayout(List<QPIAttachmentBean> attachments, LayoutInflater inflater,
                                           View.OnClickListener listener, LinearLayout layout, View parent) {
        List<DataHolder> holders = new ArrayList<DataHolder>();
        if (attachments != null) {
            for (QPIAttachmentBean bean : attachments) {
                holders.add(holderOf(bean.getLocalPath(), bean.getSavePath(), bean.getNetPath(), bean.getFileId(),
                        bean.getAttachmentType()));
            }
        }
        // Fixed at 7 attachments in rows of 4.
        layoutAttachments(holders, inflater, 7, 4, listener, layout, parent);
    }

    private static void layoutAttachments(List<DataHolder> holders, LayoutInflater inflater, int maxCount,
                                          int columnCount, View.OnClickListener listener, LinearLayout layout,
                                          View parent) {
        if (layout == null) {
            return;
        }
        // Cleared first, so a repeated call replaces the thumbnails instead of adding to them.
        layout.removeAllViews();
        // With no attachments, parent is hidden and nothing is drawn.
        if (holders.isEmpty()) {
            if (parent != null) {
                parent.setVisibility(View.GONE);
            }
            return;
        }
        if (parent != null) {
            parent.setVisibility(View.VISIBLE);
        }
        Context context = layout.getContext();
        int margin = dp2px(context, 4);
        LinearLayout row = null;
        // Attachments past maxCount are not shown; e.g. 9 with a max of 7 and 4 columns give one
        // row of 4 and one of 3.
        int count = Math.min(holders.size(), maxCount);
        for (int i = 0; i < count; i++) {
            // A new row starts at each multiple of columnCount; a columnCount of 0 throws
            // ArithmeticException here.
            if (i % columnCount == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                layout.addView(row);
            }
            DataHolder holder = holders.get(i);
            // The position lets the click handler find the attachment's index.
            holder.position = i;
            View cell = getAttachLayout(inflater, holder);
            // The cast holds because getAttachLayout gives each cell LinearLayout.LayoutParams.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cell.getLayoutParams();
            params.setMargins(margin, margin, margin, margin);
            cell.setOnClickListener(listener);
            row.addView(cell);
        }
    }

    /**
     * Fills the grid's holders from the attachments cursor (at most maxCount) and puts the add
     * button after them while there is room.
     */
    public static void setAttachmentGridView(Cursor cursor, int maxCount, int columnCount, AttachmentAdapter adapter,
                                             AdapterView.OnItemClickListener listener, ArrayList<DataHolder> holders,
                                             DataHolder addButtonHolder) {
        if (holders == null) {
            return;
        }
        // Filled in place, since the adapter reads this same list.
        holders.clear();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int pathIndex = cursor.getColumnIndex("localPath");
                int saveIndex = cursor.getColumnIndex("savePath");
                int netIndex = cursor.getColumnIndex("netPath");
                int idIndex = cursor.getColumnIndex("fileId");
                int typeIndex = cursor.getColumnIndex("attachmentType");
                DataHolder holder = holderOf(pathIndex < 0 ? null : cursor.getString(pathIndex),
                        saveIndex < 0 ? null : cursor.getString(saveIndex), netIndex < 0 ? null : cursor.getString(netIndex),
                        idIndex < 0 ? null : cursor.getString(idIndex),
                        typeIndex < 0 ? null : cursor.getString(typeIndex));
                holder.position = holders.size();
                // The loop stops once maxCount holders are collected, before moving the cursor
                // again.
                holders.add(holder);
            } while (holders.size() < maxCount && cursor.moveToNext());
        }
        // The add button goes last and only while there is room; with a max of 9 and 9 attachments
        // it is left out.
        if (addButtonHolder != null && holders.size() < maxCount) {
            holders.add(addButtonHolder);
        }
        if (adapter != null) {
            // The adapter is told after the list has changed, so the grid redraws with the new
            // contents.
            adapter.notifyDataSetChanged();
        }
    }
}
