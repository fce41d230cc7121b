/*
 * Requests Android runtime permissions for a set of groups or single permissions and reports the
 * outcome through a FullCallback. permission(...) expands the names and removes duplicates,
 * rationale and callback store the listeners, and request() splits the permissions into those
 * already granted and those still to ask. The rest are asked from the top activity by adding a
 * RequestFragment. When the system answers, the fragment calls onRequestResult, which re-checks
 * each permission and sorts it into granted, denied or denied forever. finish() then notifies the
 * callback. The result lists are instance state that is reset at the start of each request().
 */
package com.talvifen.util.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.talvifen.util.ActivityUtils;
import com.talvifen.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Runtime permission requests by group:
 * {@code PermissionUtils.permission(groups).rationale(..).callback(..).request()}.
 * The request is made from the top activity through a headless fragment that receives the
 * result; permissions already granted are not asked again.
 */
public class PermissionUtils {

    /**
     * Tag under which the headless RequestFragment is added to the activity's fragment manager.
     */
    private static final String FRAGMENT_TAG = "com.talvifen.util.permission.PermissionUtils";
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult, so permission
     * results for other requests are ignored.
     */
    private static final int REQUEST_CODE = 0x6f1;

    /** Lets the screen explain why before asking again for a permission the user refused. */
    public interface OnRationaleListener {

        /**
         * Called instead of asking the system. The request only goes on, and the callback only
         * fires, after the listener calls shouldRequest.again(...).
         */
        void rationale(PermissionUtils permissionUtils, ShouldRequest shouldRequest);

        /** The answer to the rationale: again(true) asks the system, again(false) gives up. */
        interface ShouldRequest {
            void again(boolean again);
        }
    }

    /** The outcome: all granted, or the ones denied (for ever, i.e. "don't ask again", or this time). */
    public interface FullCallback {
        /**
         * Receives a copy of every permission found granted: the ones held before the request and
         * the ones granted during it.
         */
        void onGranted(List<String> permissionsGranted);

        /**
         * permissionsDenied holds every refused permission, including those also listed in
         * permissionsDeniedForever; both lists are copies.
         */
        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }

    /**
     * The expanded permissions without duplicates, in the order first named; this list does not
     * change after construction.
     */
    private final List<String> mPermissions = new ArrayList<String>();
    /**
     * The permissions not held at the last request(); RequestFragment asks the system for exactly
     * this list.
     */
    private final List<String> mPermissionsRequest = new ArrayList<String>();
    /**
     * The result lists below are cleared at the start of each request() and filled as each
     * permission is sorted.
     */
    private final List<String> mPermissionsGranted = new ArrayList<String>();
    private final List<String> mPermissionsDenied = new ArrayList<String>();
    private final List<String> mPermissionsDeniedForever = new ArrayList<String>();
    private OnRationaleListener mOnRationaleListener;
    private FullCallback mFullCallback;

    /** The permissions of the given groups (or single permissions). */
    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    private PermissionUtils(String... permissions) {
        // A LinkedHashSet drops a permission named by two groups while keeping first-seen order:
        // groups [A, B] and [B, C] give A, B, C.
        Set<String> all = new LinkedHashSet<String>();
        for (String p : permissions) {
            // Each argument is expanded into its array of permissions by
            // PermissionConstants.getPermissions before merging.
            all.addAll(Arrays.asList(PermissionConstants.getPermissions(p)));
        }
        mPermissions.addAll(all);
    }

    public PermissionUtils rationale(OnRationaleListener listener) {
        mOnRationaleListener = listener;
        return this;
    }

    public PermissionUtils callback(FullCallback callback) {
        mFullCallback = callback;
        return this;
    }

    /** The permissions still to be granted by this request. */
    public List<String> getPermissionsRequest() {
        return mPermissionsRequest;
    }

    public static boolean isGranted(String permission) {
        // Below Android 6.0 (M), permissions are granted at install time, so every permission
        // counts as granted there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || Utils.getContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Opens the app's page of the system settings, where the user can grant what was refused. */
    public static void launchAppDetailsSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + Utils.getContext().getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.getContext().startActivity(intent);
    }

    public void request() {
        // Clearing first keeps the results of an earlier request() on this object from carrying
        // over.
        mPermissionsGranted.clear();
        mPermissionsRequest.clear();
        mPermissionsDenied.clear();
        mPermissionsDeniedForever.clear();
        for (String permission : mPermissions) {
            if (isGranted(permission)) {
                mPermissionsGranted.add(permission);
            } else {
                mPermissionsRequest.add(permission);
            }
        }
        // When nothing is left to ask, finish() reports onGranted with every permission without
        // touching any activity.
        if (mPermissionsRequest.isEmpty()) {
            finish();
            return;
        }
        final Activity activity = ActivityUtils.getTopActivity();
        // Without an activity there is nothing to ask from, so every missing permission is
        // reported as denied, none of them forever.
        if (activity == null) {
            mPermissionsDenied.clear();
            mPermissionsDenied.addAll(mPermissionsRequest);
            finish();
            return;
        }
        // The rationale is shown only when a listener is set and the system says at least one
        // missing permission was refused before.
        if (mOnRationaleListener != null && shouldShowRationale(activity)) {
            mOnRationaleListener.rationale(this, new OnRationaleListener.ShouldRequest() {
                @Override
                public void again(boolean again) {
                    if (again) {
                        startRequest(activity);
                    } else {
                        // Giving up reports every missing permission as denied, none as denied
                        // forever.
                        mPermissionsDenied.clear();
                        mPermissionsDenied.addAll(mPermissionsRequest);
                        finish();
                    }
                }
            });
            return;
        }
        startRequest(activity);
    }

    private boolean shouldShowRationale(Activity activity) {
        // shouldShowRequestPermissionRationale exists only from M on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        for (String permission : mPermissionsRequest) {
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    private void startRequest(Activity activity) {
        // The fragment receives this object through a plain field, which is lost if the system
        // later recreates the fragment; RequestFragment then removes itself.
        FragmentManager fm = activity.getFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.mUtils = this;
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state. executePendingTransactions runs it at once, so the fragment's onCreate issues the
        // system request before startRequest returns.
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    void onRequestResult(Activity activity) {
        // The denied lists are rebuilt from scratch. mPermissionsGranted keeps the permissions
        // held before the request and gains the new grants.
        mPermissionsDenied.clear();
        mPermissionsDeniedForever.clear();
        // Each permission is re-checked with isGranted instead of reading grantResults.
        for (String permission : mPermissionsRequest) {
            if (isGranted(permission)) {
                mPermissionsGranted.add(permission);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity != null
                    && !activity.shouldShowRequestPermissionRationale(permission)) {
                // A refusal for which the system no longer offers a rationale counts as denied
                // forever, the "don't ask again" case. It is added to the plain denied list too.
                mPermissionsDeniedForever.add(permission);
                mPermissionsDenied.add(permission);
            } else {
                // Below M, without an activity, or when a rationale would still be shown, the
                // refusal counts only for this time.
                mPermissionsDenied.add(permission);
            }
        }
        finish();
    }

    private void finish() {
        // With no callback, the outcome is dropped.
        if (mFullCallback == null) {
            return;
        }
        // Even one denial makes the outcome onDenied; onGranted fires only when nothing is denied.
        // The lists are copied so the caller can keep them across later requests.
        if (mPermissionsDenied.isEmpty()) {
            mFullCallback.onGranted(new ArrayList<String>(mPermissionsGranted));
        } else {
            mFullCallback.onDenied(new ArrayList<String>(mPermissionsDeniedForever),
                    new ArrayList<String>(mPermissionsDenied));
        }
    }

    /** Asks the system for the permissions and hands the answer back. */
    public static class RequestFragment extends Fragment {

        /**
         * Set by startRequest before the fragment is added; null when the system recreated the
         * fragment on its own.
         */
        PermissionUtils mUtils;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A recreated fragment has no request to serve, so it removes itself.
            if (mUtils == null) {
                remove();
                return;
            }
            List<String> request = mUtils.getPermissionsRequest();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Asks for every missing permission at once; the answer arrives in
                // onRequestPermissionsResult.
                requestPermissions(request.toArray(new String[request.size()]), REQUEST_CODE);
            } else {
                // Below M there is no dialog, so the result is computed at once and the fragment
                // removes itself.
                mUtils.onRequestResult(getActivity());
                remove();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode == REQUEST_CODE && mUtils != null) {
                mUtils.onRequestResult(getActivity());
            }
            // The fragment is removed whatever the request code, so it does not stay attached
            // after an answer.
            remove();
        }

        private void remove() {
            // getFragmentManager is null once the fragment is detached, and then there is nothing
            // to remove.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
