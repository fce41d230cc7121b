/*
 * Describes one media or document attachment through public mutable fields, with int constants for
 * the content type and for where the file's path comes from.
 */
package com.talvifen.model;

import java.io.File;

/**
 * 多媒体信息类
 */
public class DataHolder {

    public static final int PATH_LOCAL = 275;
    public static final int PATH_NET = 277;
    public static final int PATH_SAVED = 276;

    public static final int IMAGE_TYPE = 272;
    public static final int VEDIO_TYPE = 273;
    public static final int AUDIO_TYPE = 274;
    /**
     * These three type constants reuse the path constants' values 275, 276 and 277, so type and
     * pathType must each be compared only against their own group.
     */
    public static final int TXT_TYPE = PATH_LOCAL;
    public static final int WORD_TYPE = PATH_SAVED;
    public static final int EXCEL_TYPE = PATH_NET;
    public static final int PPT_TYPE = 278;
    public static final int PDF_TYPE  = 279;
    public int position;
    public File mediaFile = null;
    /**
     * Starts at -1, which matches none of the type constants until one is set.
     */
    public int type = -1;
    public int pathType = PATH_LOCAL;
    public int useType;
    public long detailId;
    public int attachId = -1;
    public String fileId = null;
    public String attachType = "";
    public String doModified;
    public String filePath = null;
}
