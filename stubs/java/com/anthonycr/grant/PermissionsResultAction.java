// Stand-in for Grant's PermissionsResultAction (com.anthonycr.grant), written from the app's
// callers: told once whether all the requested permissions were granted.
package com.anthonycr.grant;

import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class PermissionsResultAction {

    private final Set<String> permissions = new HashSet<>();
    private boolean done;

    /** Every requested permission is granted. */
    public abstract void onGranted();

    /** This permission was denied; the action is then done. */
    public abstract void onDenied(String permission);

    synchronized void registerPermissions(String[] requested) {
        Collections.addAll(permissions, requested);
    }

    /** Takes one permission's result; returns true once the action has been told its outcome. */
    synchronized boolean onResult(String permission, int result) {
        if (done) {
            return true;
        }
        if (!permissions.remove(permission)) {
            return false;
        }
        if (result == PackageManager.PERMISSION_GRANTED) {
            if (permissions.isEmpty()) {
                done = true;
                onGranted();
                return true;
            }
            return false;
        }
        done = true;
        onDenied(permission);
        return true;
    }
}
