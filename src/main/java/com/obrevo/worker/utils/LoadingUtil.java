/*
 * Keeps one static ProgressDialog. showLoading first dismisses any current dialog and then shows a
 * new one on the given context. hideLoading dismisses the dialog and forgets it.
 */
package com.obrevo.worker.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one "loading…" dialog of the app: a new showLoading replaces the one on screen.
 */
public class LoadingUtil {

    private static ProgressDialog sDialog;

    public static void showLoading(Context context, String message) {
        hideLoading();
        // A null context or a finishing activity gets no dialog, because showing a window on a
        // finishing activity can throw.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        sDialog = new ProgressDialog(context);
        sDialog.setMessage(message);
        sDialog.setCancelable(true);
        sDialog.setCanceledOnTouchOutside(false);
        try {
            sDialog.show();
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            // The reference is dropped on failure so isShowing reports false.
            sDialog = null;
        }
    }

    public static void hideLoading() {
        if (sDialog != null) {
            try {
                if (sDialog.isShowing()) {
                    sDialog.dismiss();
                }
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
            // The reference is cleared even if dismiss throws, so the next show starts fresh.
            sDialog = null;
        }
    }

    public static boolean isShowing() {
        return sDialog != null && sDialog.isShowing();
    }
}
