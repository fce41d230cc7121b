package com.talvifen.util;

/**
 * Told when a background download (sync of a module's data) has finished.
 */
public interface DowloadListener {
    void onDownloadComplete();
}
