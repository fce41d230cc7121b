// Stand-in for Grant's PermissionsManager (com.anthonycr.grant), written from the app's callers:
// requests missing runtime permissions and tells the pending actions the outcome.
package com.anthonycr.grant;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PermissionsManager {

    private static final int REQUEST_CODE = 1;
    private static PermissionsManager instance;

    private final List<PermissionsResultAction> pendingActions = new ArrayList<>();

    private PermissionsManager() {
    }

    public static synchronized PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    /**
     * Granted permissions are reported at once; the missing ones are requested from the activity,
     * whose onRequestPermissionsResult must pass the answer to notifyPermissionsChange.
     */
    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
                                                                    PermissionsResultAction action) {
        if (activity == null) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (action != null) {
            action.registerPermissions(permissions);
            for (String permission : permissions) {
                if (!missing.contains(permission)) {
                    action.onResult(permission, PackageManager.PERMISSION_GRANTED);
                }
            }
        }
        if (missing.isEmpty()) {
            return;
        }
        if (action != null) {
            pendingActions.add(action);
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    /** Passes the answer of a permission request to the pending actions. */
    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        int size = Math.min(permissions.length, results.length);
        Iterator<PermissionsResultAction> iterator = pendingActions.iterator();
        while (iterator.hasNext()) {
            PermissionsResultAction action = iterator.next();
            for (int i = 0; i < size; i++) {
                if (action.onResult(permissions[i], results[i])) {
                    iterator.remove();
                    break;
                }
            }
        }
    }
}
