/*
 * Measures a single file, or a folder by adding up every file under it recursively, and formats
 * the byte count with a 1024-based unit and two decimals.
 */
package com.obrevo.worker.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Size of a file or folder as text with its unit ("1.50MB").
 */
public class FileSizeUtil {

    public static String getAutoFileOrFilesSize(String filePath) {
        File file = new File(filePath);
        long size = file.isDirectory() ? getFolderSize(file) : file.length();
        return formatFileSize(size);
    }

    private static long getFolderSize(File dir) {
        long size = 0;
        // listFiles gives null for a folder that cannot be read, and such a folder then adds
        // nothing.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.isDirectory() ? getFolderSize(f) : f.length();
            }
        }
        return size;
    }

    private static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        // The pattern #.00 would print 0 as ".00", so zero gets its own text.
        if (size == 0) {
            return "0B";
        }
        if (size < 1024) {
            return df.format((double) size) + "B";
        } else if (size < 1048576) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            // Example: 1572864 bytes is not below 1048576, so it becomes 1572864 / 1048576 = 1.5,
            // shown as "1.50MB".
            return df.format((double) size / 1048576) + "MB";
        }
        return df.format((double) size / 1073741824) + "GB";
    }
}
