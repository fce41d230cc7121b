/*
 * Holds app-wide integer constants and builds the storage folder paths once, when the class is
 * first loaded. The base folder depends on the Android version, and from Android 10 on it is read
 * from InspSdk.mApplication, so InspSdk.init must run before Common is first touched. Most getters
 * create their folder on demand before returning its path.
 */
package tw.pelrolio.android.inspectionplan.app;

import android.os.Build;
import android.os.Environment;

import java.io.File;

public class Common {

    public static final int DownLoadPageSize = 10;

    /**
     * The request codes 1 to 14 and 16 are all distinct, so a returned code matches exactly one
     * request.
     */
    public static final int REQUEST_EQUIPMENT_REPORT = 11;
    /**
     * 扫码
     */
    public static final int REQUEST_SCAN_SCREEN = 1;
    public static final int REQUEST_SCAN = 2;
    public static final int REQUEST_CAMERA = 3;
    public static final int REQUEST_PICTURE_EDIT = 4;
    public static final int REQUEST_RECORD = 5;
    public static final int REQUEST_LINE_DIALOG = 6;
    public static final int REQUEST_REPORT_TYPE_SELECT = 7;
    public static final int REQUEST_REPORT_ROOM_SELECT = 8;
    public static final int REQUEST_SELECT_IMAGE = 9;
    public static final int REQUEST_SIGN_USER = 12;
    public static final int REQUEST_SCREEN = 10;
    public static final int REQUEST_REPORT_SERVICE_FEE_PROJECT_SELECT = 13;
    public static final int REQUEST_ONLINE_SMS_PERSON_SELECT = 14;
    public static final int User_Search_SELECT = 16;



    /**
     * The TYPE_ values, RoomSurFace and PlanIncident use the distinct numbers 0, 1, 2, 3, 4 and 6,
     * so one int can hold any of them unambiguously.
     */
    public static final int TYPE_ERR = 0;
    public static final int TYPE_QUALITY_CHECK = 1;

    public static final int TYPE_EQUIPMENT_MAINTENANCE = 2;
    public static final int TYPE_EQUIPMENT_PATROL = 3;

    public static final int RoomSurFace = 4;

    public static final int PlanIncident = 6;


    public static final int MAX_DIFFERENCES_TIME = 600;

    public static final int MAX_RECORD_TIME = 10;

    /**
     * Ends with a separator, so each folder below is plain concatenation; for example, the camera
     * folder is APP_FOLDER + "Camera/".
     */
    private static final String APP_FOLDER;
    static {
        // From Android 10 (Q) the root is the app's own external Documents directory; below that
        // it is the shared external storage root. Both are followed by InspectionDemo/.
        String app_folder = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? InspSdk.mApplication.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) : Environment.getExternalStorageDirectory()) + File.separator + "InspectionDemo" + File.separator;

        APP_FOLDER = app_folder;
    }
    private static final String APP_FILE_FOLDER = APP_FOLDER + "File" + File.separator;
    private static final String APP_CACHE_FILE_FOLDER = APP_FOLDER + "Cache" + File.separator;
    private static final String APP_PATCH_FILE_FOLDER = APP_FOLDER + "Patch" + File.separator;
    private static final String APP_FOLDER_DB = APP_FOLDER + "Database" + File.separator;
    private static final String CAMERA_FOLDER = APP_FOLDER + "Camera" + File.separator;

    /**
     * mkdirs creates the folder and any missing parents; its boolean result is ignored and the
     * path is returned either way. The getters below follow the same pattern.
     */
    public static String getAppCacheFileFolder() {
        File file = new File(APP_CACHE_FILE_FOLDER);
        if (!file.exists()) {
            file.mkdirs();
        }
        return APP_CACHE_FILE_FOLDER;
    }

    public static String getAppFolderDb() {
        File file = new File(APP_FOLDER_DB);
        if (!file.exists()) {
            file.mkdirs();
        }
        return APP_FOLDER_DB;
    }

    public static String getAppFolder() {
        File file = new File(APP_FOLDER);
        if (!file.exists()) {
            file.mkdirs();
        }
        return APP_FOLDER;
    }

    public static String getCameraFolder() {
        File file = new File(CAMERA_FOLDER);
        if (!file.exists()) {
            file.mkdirs();
        }
        return CAMERA_FOLDER;
    }

    public static String getAppFileFolder() {
        File file = new File(APP_FILE_FOLDER);
        if (!file.exists()) {
            file.mkdirs();
        }
        return APP_FILE_FOLDER;
    }

    /**
     * Unlike the other getters, this one returns the path without checking for or creating the
     * folder.
     */
    public static String getAppPatchFileFolder() {
        return APP_PATCH_FILE_FOLDER;
    }
}
