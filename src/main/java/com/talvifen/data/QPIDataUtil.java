package com.talvifen.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.provider.QPIPhoneProvider;

/**
 * The sync versions kept in qpi_version: one row per (type, qpiStandardTemplateId, userAccount),
 * the user being the one logged in (prefs "userAccount"). Each download asks the server for the
 * changes after its version and stores the version the server returns.
 */
public class QPIDataUtil {

    /** The version a type starts from: everything is newer. */
    public static final String DEFAULT_VERSION = "20120408000000000";

    public static String loadVersion(String type, ContentResolver contentResolver) {
        return loadVersion(type, null, contentResolver);
    }

    /** The stored version, DEFAULT_VERSION when there is none. */
    public static String loadVersion(String type, String templateId, ContentResolver contentResolver) {
        String version = null;
        Cursor cursor = contentResolver.query(QPIPhoneProvider.QPI_VERSION_URI, new String[]{"version"},
                where(templateId), args(type, templateId), null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                version = cursor.getString(0);
            }
            cursor.close();
        }
        return version == null || version.length() == 0 ? DEFAULT_VERSION : version;
    }

    public static void updateVersion(String type, String version, ContentResolver contentResolver) {
        updateVersion(type, null, version, contentResolver);
    }

    /** Stores the version, adding the row when the type has none yet. */
    public static void updateVersion(String type, String templateId, String version, ContentResolver contentResolver) {
        ContentValues values = new ContentValues();
        values.put("version", version);
        int count = contentResolver.update(QPIPhoneProvider.QPI_VERSION_URI, values, where(templateId),
                args(type, templateId));
        if (count == 0) {
            values.put("type", type);
            values.put("userAccount", userAccount());
            if (templateId != null) {
                values.put("qpiStandardTemplateId", templateId);
            }
            contentResolver.insert(QPIPhoneProvider.QPI_VERSION_URI, values);
        }
    }

    private static String userAccount() {
        return QPIApplication.getString("userAccount", "");
    }

    private static String where(String templateId) {
        return templateId == null ? "type=? AND userAccount=?"
                : "type=? AND userAccount=? AND qpiStandardTemplateId=?";
    }

    private static String[] args(String type, String templateId) {
        return templateId == null ? new String[]{type, userAccount()}
                : new String[]{type, userAccount(), templateId};
    }
}
