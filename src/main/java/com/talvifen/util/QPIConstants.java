package com.talvifen.util;

/**
 * Paths, preference keys and projections shared by the QPI modules. The directories are set by
 * QPIApplication.initFilePath from the external cache dir's parent (".../talvifen").
 */
public class QPIConstants {

    /** Root of the app's files: <external cache dir's parent>/talvifen. */
    public static String FILE_DIR = null;
    public static String CACHE_DIR = null;
    /** Photos, recordings and signatures kept for upload. */
    public static String FILE_SAVE_DIR = null;
    /** Downloaded installers (qpi_new_version.apk). */
    public static String FILE_DOWNLOAD_DIR = null;
    /** The log file written by PublicFunctions.writeLogFile2Sdcard. */
    public static String LOGFILE_DIR = null;

    // preference keys (prefs "user_info"); the per-user ones are suffixed "_" + userId
    public static final String ALREADY_SYN_BASE_DATA = "ALREADY_SYN_BASE_DATA";
    public static final String ALREADY_SYN_INSPECT_TASK = "ALREADY_SYN_INSPECT_TASK";
    public static final String ALREADY_SYN_MAINTAIN_TASK = "ALREADY_SYN_MAINTAIN_TASK";
    public static final String IS_PULLREFRESH_EQUIP_TASK = "IS_PULLREFRESH_EQUIP_TASK";
    public static final String IS_UPDATED_TASK = "IS_UPDATED_TASK";
    public static final String MAINTAIN_TASK_NUM = "MAINTAIN_TASK_NUM";
    public static final String NEW_MAINTAN_TASK = "NEW_MAINTAN_TASK";

    /**
     * Sync state ("biProblemSync", "biDetailSync", "sync") of a draft: saved locally and kept from the upload, apart
     * from "0" (saved, waiting for the upload) and "1" (uploaded).
     */
    public static final String TEMP_NOT_SYNC = "2";

    /** Columns of qpi_attachments read by the attachment lists. */
    public static final String[] ATTACH_PROJECTION = new String[]{
            "_id", "serverTaskDetailId", "attachmentType", "netPath", "localPath", "savePath",
            "status", "fileId", "size", "type", "unloadFlag", "doModified", "useType", "fileStatus"};

    /**
     * Columns of qpi_list for the QPI detail; read by position, so the order is fixed:
     * 0 _id, 1 qpiId, 2 qpiCode, 3 domain, 4 category, 5 categorySubdivesion, 6 score, 7 range,
     * 8 satrap, 9 deptManager, 10 projectManager, 11 qpiproperty, 12 contentDesc, 13 checkMethod,
     * 14 investigate, 15 masterInvestigate.
     */
    public static final String[] QPI_PROJECTION_DETAIL = new String[]{
            "_id", "qpiId", "qpiCode", "domain", "category", "categorySubdivesion", "score", "range",
            "satrap", "deptManager", "projectManager", "qpiproperty", "contentDesc", "checkMethod",
            "investigate", "masterInvestigate", "companyScore", "companyScoreStandard", "companyCheckMethod",
            "weight", "standardFlag", "checkPoints", "qpiRegionIds", "qpiRegionNames", "qpiStandardTemplateId",
            "hasSubQpi", "localCollectStatus"};

    /** Columns of qpi_list for the QPI lists (same order as QPI_PROJECTION_DETAIL). */
    public static final String[] QPI_PROJECTION = QPI_PROJECTION_DETAIL;
}
