package com.selnedor.utility;

import android.content.Intent;

/**
 * A screen that can reload its content when its host asks (for example after a sync).
 *
 * @see com.talvifen.maintain.ui.QPIMaintainActivity
 */
public interface LoadUIInterface {

    /**
     * @param args what to load, or null to reload as before
     */
    void loadUI(Intent args);
}
