/*
 * Turns numeric sync status codes into UI feedback on the Activity passed as context. It keeps one
 * shared ProgressDialog that is shown, retitled or dismissed. A separate attachment-upload dialog
 * tracks per-file progress, and toasts report failures. Codes arrive from sync workers that post
 * SyncMessageDistribution runnables through runOnUiThread, so handleMessage and logout expect the
 * UI thread. Login-related failure codes call logout, which clears the stored login in the
 * background and returns to the login screen. The isLoginOut flag that logout sets suppresses the
 * generic update-failed toast until a sync-start code clears it. Errors and completion go to the
 * optional OnSyncErrorListener and OnSyncListener.
 */
package com.talvifen.inspection.sync;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.application.QPIApplication;
import com.talvifen.data.net.SyncInterface;
import com.talvifen.equipment.R;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.QPILoginActivity;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;

import org.json.JSONObject;

public class AllSyncMessageReceivedListener implements
        SyncMessageDistribution.OnSyncMessageReceivedListener {

    /**
     * Must be an Activity for most codes and for logout, because they cast it to Activity to check
     * isFinishing, send broadcasts and finish; any other context type would throw
     * ClassCastException at those casts.
     */
    private Context mContext;
    /**
     * Attachment upload dialog and its views; the views are bound only when code 38 builds the
     * dialog, and code 49 and the else branch of code 38 reuse them while it is showing.
     */
    private AlertDialog mAttachmentDialog = null;
    private TextView mAttachmentMessage = null;
    private TextView mAttachmentProcess = null;
    private TextView mAttachmentPercentage = null;
    private ProgressBar mAttachmentProcessBar = null;
    /**
     * Single progress dialog reused across codes; each showProgressDialog call receives the
     * current instance and its return value replaces it.
     */
    private ProgressDialog progressDialog;
    private OnSyncListener mSyncListener;
    private OnSyncErrorListener mSyncErrorListener;
    /**
     * Receives syncStopAttach when the user presses exit on the attachment dialog; if it is unset,
     * that button only closes the dialog.
     */
    private SyncInterface mSyncInterface;
    /**
     * Set by logout and cleared by code 54, so a code 31 arriving after a logout skips its
     * update-failed toast.
     */
    private boolean isLoginOut = false;

    public AllSyncMessageReceivedListener(Context context, OnSyncListener syncListener) {
        this.mContext = context;
        this.mSyncListener = syncListener;
    }

    public void setOnSyncErrorListener(OnSyncErrorListener syncErrorListener) {
        this.mSyncErrorListener = syncErrorListener;
    }

    public void setSyncInterface(SyncInterface syncInterface) {
        this.mSyncInterface = syncInterface;
    }

    /**
     * Lets the owner close the shared progress dialog outside the message flow.
     */
    public void dismissDialog() {
        PublicFunctions.dismissDialog(progressDialog);
    }

    @Override
    public void handleMessage(int syncCase, String statusDescription, Object dataObject) {
        // Failure codes close the progress dialog and toast, login failures also log out, progress
        // codes swap the dialog message, and attachment codes drive the separate upload dialog;
        // codes with no case are ignored.
        switch (syncCase) {
            // InspectSyncTask posts this when no network is available; after the dialog closes,
            // PublicFunctions.checkWifi runs and the error listener is told.
            case 33:
                PublicFunctions.dismissDialog(progressDialog);
                PublicFunctions.checkWifi(mContext);
                if (mSyncErrorListener != null) {
                    mSyncErrorListener.onError();
                }
                break;
            // Codes 404, 68, 69 and 53 each show their own login-failure text and then log out;
            // the dialog is closed only while the Activity is not finishing, and logout opens a
            // new wait dialog right after.
            case 404:
                Toast.makeText(mContext, R.string.login_user_not_found, Toast.LENGTH_LONG).show();
                if (!((Activity) mContext).isFinishing()) {
                    PublicFunctions.dismissDialog(progressDialog);
                }
                logout();
                break;
            case 68:
                Toast.makeText(mContext, R.string.login_password_error, Toast.LENGTH_LONG).show();
                if (!((Activity) mContext).isFinishing()) {
                    PublicFunctions.dismissDialog(progressDialog);
                }
                logout();
                break;
            case 69:
                Toast.makeText(mContext, R.string.login_user_department_not_found,
                        Toast.LENGTH_LONG).show();
                if (!((Activity) mContext).isFinishing()) {
                    PublicFunctions.dismissDialog(progressDialog);
                }
                logout();
                break;
            case 53:
                Toast.makeText(mContext, R.string.login_failed, Toast.LENGTH_LONG).show();
                if (!((Activity) mContext).isFinishing()) {
                    PublicFunctions.dismissDialog(progressDialog);
                }
                logout();
                break;
            // InspectSyncTask posts this code when doSync fails without choosing a specific code;
            // it notifies the error listener but does not log out.
            case 31:
                if (!((Activity) mContext).isFinishing()) {
                    PublicFunctions.dismissDialog(progressDialog);
                }
                if (!isLoginOut) {
                    Toast.makeText(mContext, R.string.update_failed, Toast.LENGTH_LONG).show();
                }
                if (mSyncErrorListener != null) {
                    mSyncErrorListener.onError();
                }
                break;
            // Only toasts and closes the dialog; no listener is told.
            case 63:
                Toast.makeText(mContext, R.string.update_failed, Toast.LENGTH_LONG).show();
                if (!((Activity) mContext).isFinishing()) {
                    PublicFunctions.dismissDialog(progressDialog);
                }
                break;
            // Sync-start code: resets isLoginOut so later failures toast again, and shows the
            // generic wait dialog.
            case 54:
                isLoginOut = false;
                progressDialog = PublicFunctions.showProgressDialog(mContext,
                        R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false,
                        false, progressDialog);
                break;
            case 48:
                progressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.login_in_progress,
                        false, false, progressDialog);
                break;

            case 3856:
                if (!((Activity) mContext).isFinishing()) {
                    PublicFunctions.dismissDialog(progressDialog);
                }
                Toast.makeText(mContext, R.string.sync_server_or_network_failed,
                        Toast.LENGTH_LONG).show();
                if (mSyncErrorListener != null) {
                    mSyncErrorListener.onError();
                }
                break;
            case 52:
                if (!((Activity) mContext).isFinishing()) {
                    PublicFunctions.dismissDialog(progressDialog);
                }
                if (mSyncListener != null) {
                    mSyncListener.finished();
                }
                break;
            // A second line with the download count is added only when the loadCountVisible
            // setting is on and dataObject holds JSON with a loadCount field; InspectSyncTask puts
            // its percentage in statusDescription with a null dataObject, so its posts show the
            // plain text.
            case 3841:
                String loadStr = mContext.getString(R.string.sync_load_problem_from_server);
                if (QPIApplication.getBoolean("loadCountVisible", false)
                        && dataObject != null
                        && !PublicFunctions.isStringNullOrEmpty(dataObject.toString())) {
                    String loadCount = "";
                    // A dataObject that is not valid JSON leaves loadCount empty, so no count line
                    // is added.
                    try {
                        JSONObject jsonObject = new JSONObject(dataObject.toString());
                        loadCount = jsonObject.optString("loadCount");
                    } catch (Exception e) {
                    }

                    if (!PublicFunctions.isStringNullOrEmpty(loadCount)) {
                        // For example, a loadCount of 120 appends a line reporting 120 downloaded
                        // problems.
                        loadStr += "\n已下载"+loadCount+"条问题";
                    }
                }
                progressDialog = PublicFunctions.showProgressDialog(mContext,
                        mContext.getString(R.string.please_wait_for_a_sec), loadStr,
                        false, false,
                        progressDialog);
                break;
            // This and the following load and submit codes only replace the dialog message with
            // the current stage.
            case 3842:
                progressDialog = PublicFunctions.showProgressDialog(mContext,
                        R.string.please_wait_for_a_sec, R.string.sync_load_problem_detail_from_server, false, false,
                        progressDialog);
                break;
            case 3844:
                progressDialog = PublicFunctions.showProgressDialog(mContext,
                        R.string.please_wait_for_a_sec, R.string.sync_load_problem_type_from_server, false, false,
                        progressDialog);
                break;
            case 3846:
                progressDialog = PublicFunctions.showProgressDialog(mContext,
                        R.string.please_wait_for_a_sec, R.string.sync_load_apartment_from_server, false, false,
                        progressDialog);
                break;
            // Builds the message from a format string with the request_source text as its
            // argument.
            case 3905:
                progressDialog = PublicFunctions.showProgressDialog(mContext,
                        mContext.getString(R.string.please_wait_for_a_sec),
                        mContext.getString(R.string.sync_load_x_from_server, mContext.getString(R.string.request_source)), false, false,
                        progressDialog);
                break;
            case 3890:
                progressDialog = PublicFunctions.showProgressDialog(mContext,
                        R.string.please_wait_for_a_sec, R.string.sync_load_emergency_degree_from_server, false, false,
                        progressDialog);
                break;

            case 94:
                progressDialog = PublicFunctions.showProgressDialog(mContext,
                        R.string.please_wait_for_a_sec, R.string.load_region, false, false, progressDialog);
                break;

            case 97:
                progressDialog = PublicFunctions.showProgressDialog(mContext,
                        R.string.please_wait_for_a_sec, R.string.load_authorized_project, false, false,
                        progressDialog);
                break;

            case 43:
                progressDialog = PublicFunctions.showProgressDialog(mContext,
                        R.string.please_wait_for_a_sec, R.string.sync_load_attachments_from_server, false, false,
                        progressDialog);
                break;
            case 3847:
                progressDialog = PublicFunctions.showProgressDialog(mContext,
                        R.string.please_wait_for_a_sec, R.string.sync_submit_problem_to_server, false, false,
                        progressDialog);
                break;
            case 3848:
                progressDialog = PublicFunctions.showProgressDialog(mContext,
                        R.string.please_wait_for_a_sec, R.string.sync_submit_problem_detail_to_server, false, false,
                        progressDialog);
                break;
            case 57:
                progressDialog = PublicFunctions.showProgressDialog(mContext,
                        R.string.please_wait_for_a_sec,
                        R.string.sync_submit_attachment_to_server, false, false,
                        progressDialog);
                break;
            // Starts an attachment upload; dataObject is cast to String, so any other non-null
            // type would throw ClassCastException here.
            case 38:
                String attachmentName = "";
                if (dataObject != null) {
                    attachmentName = (String) dataObject;
                }
                // the data ends with "%"; fall back to 50 when it can't be parsed
                int percent = 50;
                try {
                    // Cuts off the final character and parses the rest, so "37%" gives 37, while
                    // an empty string makes substring throw.
                    percent = Integer.valueOf(attachmentName
                            .substring(0, attachmentName.length() - 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The label is rebuilt from the parsed number, so input "abc" displays "50%".
                attachmentName = percent + "%";
                // Requires the shared progress dialog to exist from an earlier code, since
                // setMessage is called on it directly.
                progressDialog.setMessage(PublicFunctions.getResourceString(mContext, R.string.upload_attachment));
                // A new dialog is built only when none is showing; otherwise the existing views
                // are reused for the next file.
                if (mAttachmentDialog == null || !mAttachmentDialog.isShowing()) {
                    View viewAttach = View.inflate(mContext, R.layout.processdialog, null);
                    mAttachmentMessage = (TextView) viewAttach.findViewById(R.id.message);
                    mAttachmentProcess = (TextView) viewAttach.findViewById(R.id.process);
                    mAttachmentPercentage = (TextView) viewAttach.findViewById(R.id.percentage);
                    mAttachmentProcessBar = (ProgressBar) viewAttach.findViewById(R.id.progress_horizontal);

                    mAttachmentMessage.setText(attachmentName);
                    mAttachmentProcess.setText("" + percent);
                    mAttachmentPercentage.setText(percent + "%");
                    mAttachmentProcessBar.setProgress(percent);

                    mAttachmentDialog = new AlertDialog.Builder(mContext)
                            .setView(viewAttach)
                            .setTitle(R.string.upload_attachment)
                            .setNegativeButton(R.string.exit,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            // Exit closes the dialog, then asks the sync interface
                                            // to stop attachment uploads.
                                            if (!((Activity) mContext).isFinishing()) {
                                                dialog.dismiss();
                                            }
                                            if (mSyncInterface != null) {
                                                mSyncInterface.syncStopAttach();
                                            }
                                        }
                                    }).create();
                    // Not cancelable, so only the exit button or code 56 closes it.
                    mAttachmentDialog.setCancelable(false);
                    mAttachmentDialog.show();
                } else {
                    // A dialog is already showing, so the label takes the new value while the bar
                    // restarts from 0 and the parsed percent is not applied.
                    mAttachmentMessage.setText(attachmentName);
                    mAttachmentProcess.setText("" + 0);
                    mAttachmentPercentage.setText(0 + "%");
                    mAttachmentProcessBar.setProgress(0);
                }
                break;
            // Per-file progress: statusDescription must be a plain integer string such as "42",
            // which becomes the bar value; updates that arrive while no dialog is showing are
            // dropped.
            case 49:
                if (mAttachmentDialog != null && mAttachmentDialog.isShowing()) {
                    mAttachmentProcess.setText("" + statusDescription);
                    mAttachmentPercentage.setText(statusDescription + "%");
                    mAttachmentProcessBar.setProgress(Integer.parseInt(statusDescription));
                }
                break;
            // BIUploadTool posts this once attachment submission ends, to close the upload dialog.
            case 56:
                if (!((Activity) mContext).isFinishing()) {
                    if (mAttachmentDialog != null && mAttachmentDialog.isShowing()) {
                        mAttachmentDialog.dismiss();
                    }
                }
                break;
        }
    }

    /**
     * Marks the session as logged out and shows a wait dialog, then clears the stored login state
     * on a background thread before returning to the login screen.
     */
    public void logout() {
        isLoginOut = true;
        progressDialog = PublicFunctions.showProgressDialog(mContext,
                R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false,
                false,
                progressDialog);
        new AsyncTask<Void, Void, Void>() {

            protected Void doInBackground(Void... params) {
                // Sets loginStatus to "0" in the users row of the stored userId and turns off auto
                // login; commit writes the preference synchronously, which runs off the main
                // thread here.
                ContentValues values = new ContentValues();
                values.put("loginStatus", "0");
                String selection = "userId=?";
                mContext.getContentResolver().update(QPIPhoneProvider.USERS_URI, values,
                        selection, new String[]{QPIApplication.getString("userId", "")});
                QPIApplication.sharedPreferences.edit().putBoolean("autoLoginStatus", false).commit();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (!((Activity) mContext).isFinishing()) {
                    PublicFunctions.dismissDialog(progressDialog);
                }
                QPIApplication.putBoolean("isDidLogout", true);
                Toast.makeText(mContext, R.string.login_with_another_client,
                        Toast.LENGTH_LONG)
                        .show();
                // Broadcasts an exit request marked as a logout and an interrupt for running sync
                // threads, then opens the login screen and finishes this Activity.
                Intent exitIntent = new Intent("EXIT APP ACTION");
                exitIntent.putExtra("isLogout", true);
                ((Activity) mContext).sendBroadcast(exitIntent);
                mContext.sendBroadcast(new Intent("SYNC_THREAD_INTERRUPT"));
                Intent backLoginIntent = new Intent(mContext, QPILoginActivity.class);
                mContext.startActivity(backLoginIntent);
                ((Activity) mContext).finish();
            }
        }.execute();
    }

    public interface OnSyncErrorListener {
        void onError();
    }

    public interface OnSyncListener {
        void finished();
    }
}
