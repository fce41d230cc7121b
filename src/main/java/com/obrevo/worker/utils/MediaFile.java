/*
 * Decides whether a path or url names a video. It cuts off any query string, takes the text after
 * the last dot, and looks it up in lower case in a fixed set of video extensions.
 */
package com.obrevo.worker.utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Tells a video from a picture by the file name's extension (local paths and urls alike).
 */
public class MediaFile {

    private static final Set<String> VIDEO_TYPES = new HashSet<>(Arrays.asList(
            "mp4", "m4v", "3gp", "3gpp", "3g2", "3gpp2", "wmv", "asf", "mkv", "webm", "ts", "avi", "flv", "mov", "mpg", "mpeg"));

    public static boolean isVideoFileType(String path) {
        if (path == null) {
            return false;
        }
        String name = path;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        int dot = name.lastIndexOf('.');
        // No dot, or a dot at the very end, means there is no extension. For example,
        // "a/b.mp4?x=1" is cut to "a/b.mp4" and matches mp4.
        if (dot < 0 || dot == name.length() - 1) {
            return false;
        }
        return VIDEO_TYPES.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }
}
