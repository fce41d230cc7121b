/*
 * Turns integer sync messages from SyncMessageDistribution into UI changes on the host screen. For
 * each code it shows, updates or dismisses a shared progress dialog, runs an upload-attachment
 * dialog with a progress bar, or shows a toast. Several codes log the user out and finish the
 * activity. The context passed in must be an Activity, because the constructor casts it.
 * Update-only codes reuse the progress dialog that an earlier show code created. Outcomes go to
 * OnSyncListener.finished as true or false, and pressing exit on the attachment dialog sends 39 to
 * the handler given to setHandler.
 */
package com.talvifen.data.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.equipment.R;
import com.talvifen.ui.QPIAuthorizeCommonActivity;
import com.talvifen.ui.QPIExitActivity;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;

public class AllSyncMessageReceivedListener implements
		SyncMessageDistribution.OnSyncMessageReceivedListener {
	private Context mContext;
	private Handler mChildHandler = null;
	private OnSyncListener mSyncListener;
	/**
	 * Built lazily by code 38. Its four views are kept in fields so that code 49 can update
	 * progress without finding them again.
	 */
	private AlertDialog mAttachmentDialog = null;
	private TextView mAttachmentMessage = null, mAttachmentProcess = null,
			mAttachmentPercentage = null;
	private ProgressBar mAttachmentProcessBar = null;
	/**
	 * Created or replaced only by the show codes (50, 54, 67, 81, 116, 124). The other codes only
	 * change its message or dismiss it.
	 */
	private ProgressDialog mProgressDialog;
	private Activity mActivity;

	public interface OnSyncListener {
		public void finished(boolean success);
	}

	public AllSyncMessageReceivedListener(Context context,
			OnSyncListener syncListener) {
		mContext = context;
		mSyncListener = syncListener;
		// The cast makes a non-Activity context fail at construction time.
		mActivity = (Activity) mContext;
	}

	public void setHandler(Handler childHandler) {
		this.mChildHandler = childHandler;
	}

	@Override
	public void handleMessage(int what, String message, Object obj) {
		switch (what) {
		// 开始下载附件
		case 43:
			mProgressDialog.setMessage(PublicFunctions.getResourceString(
					mContext, R.string.download_attachment));
			break;

		// Unlike most message updates, this one tolerates a missing dialog.
		case 32:
			if (mProgressDialog != null) {
				mProgressDialog.setMessage(PublicFunctions.getResourceString(
						mContext, R.string.please_wait_for_a_sec));
			}
			break;

		// Connection failure: the toast appears and checkWifi runs, but no dialog closes and the
		// listener is not called.
		case 33:
			Toast.makeText(mContext, R.string.cannot_connect_to_the_server,
					Toast.LENGTH_SHORT).show();
			PublicFunctions.checkWifi(mContext);
			break;
		// message must be an integer string: "45" shows "45", "45%" and sets the bar to 45. A
		// non-numeric message throws NumberFormatException. The update only happens while the
		// attachment dialog is showing.
		case 49:
			if (mAttachmentDialog != null && mAttachmentDialog.isShowing()) {
				mAttachmentProcess.setText("" + message);
				mAttachmentPercentage.setText(message + "%");
				mAttachmentProcessBar.setProgress(Integer.parseInt(message));
			}
			break;
		case 50:
			// showProgressDialog receives the current dialog and its return value replaces the
			// field. This is skipped while the activity is finishing, so no dialog is attached to
			// a closing window.
			if (!mActivity.isFinishing()) {
				mProgressDialog = PublicFunctions.showProgressDialog(mContext,
						-1, R.string.upgrade_in_progress, true, false,
						mProgressDialog);
			}
			break;
		// obj carries the file path. A null or empty path opens nothing.
		case 51:
			String path = "";
			if (obj != null) {
				path = (String) obj;
			}
			if (path != null && !TextUtils.isEmpty(path)) {
				PublicFunctions.doOpenFile(path, mContext);
			}
			break;
		// Successful end: both dialogs close if shown, then the listener hears true.
		case 52:
			if (mAttachmentDialog != null
					&& mAttachmentDialog.isShowing()
					&& !mActivity.isFinishing()) {
				mAttachmentDialog.dismiss();
			}
			if (mProgressDialog != null && mProgressDialog.isShowing()
					&& !mActivity.isFinishing()){
				mProgressDialog.dismiss();
			}
			if (mSyncListener != null) {
				mSyncListener.finished(true);
			}
			break;

		case 48:

			mProgressDialog.setMessage(PublicFunctions.getResourceString(
					mContext, R.string.download_data_in_progress));

			break;

		// 关闭对话框并通知同步未成功
		case 31:
			// Unlike code 52, this case dismisses the progress dialog without checking that it
			// exists or is showing.
			if (!mActivity.isFinishing()) {
				mProgressDialog.dismiss();
			}
			if (mAttachmentDialog != null && mAttachmentDialog.isShowing()
					&& !mActivity.isFinishing()) {
				mAttachmentDialog.dismiss();
			}
			if (mSyncListener != null) {
				mSyncListener.finished(false);
			}
			break;

		// 只关闭附件对话框
		case 56:
			if (mAttachmentDialog != null && mAttachmentDialog.isShowing()
					&& !mActivity.isFinishing()) {
				mAttachmentDialog.dismiss();
			}
			break;

		// Session-ending pattern shared with codes 404, 69 and 68, which differ only in the toast.
		// Close the dialog, log out when the host is a BaseActivity, return RESULT_EXIT_ACCOUNT
		// and finish. The listener is not called.
		case 53:
			if (mProgressDialog != null && mProgressDialog.isShowing()
					&& !mActivity.isFinishing()) {
				mProgressDialog.dismiss();
			}
			Toast.makeText(mContext, R.string.please_relogin, Toast.LENGTH_LONG)
					.show();
			if (mActivity instanceof BaseActivity) {
				((BaseActivity) mActivity).logout();
			}
			mActivity.setResult(QPIExitActivity.RESULT_EXIT_ACCOUNT);
			mActivity.finish();

			break;

		case 54:
			if (!mActivity.isFinishing()) {
				mProgressDialog = PublicFunctions.showProgressDialog(mContext,
						-1, R.string.login_in_progress, true, false,
						mProgressDialog);
			}
			break;
		case 404:
			if (mProgressDialog != null && mProgressDialog.isShowing()
					&& !mActivity.isFinishing()) {
				mProgressDialog.dismiss();
			}
			Toast.makeText(mContext, R.string.sync_user_not_found,
					Toast.LENGTH_LONG).show();
			if (mActivity instanceof BaseActivity) {
				((BaseActivity) mActivity).logout();
			}
			mActivity.setResult(QPIExitActivity.RESULT_EXIT_ACCOUNT);
			mActivity.finish();

			break;
		case 69:
			if (mProgressDialog != null && mProgressDialog.isShowing()
					&& !mActivity.isFinishing()) {
				mProgressDialog.dismiss();
			}
			Toast.makeText(mContext, R.string.sync_user_department_not_found,
					Toast.LENGTH_LONG).show();
			if (mActivity instanceof BaseActivity) {
				((BaseActivity) mActivity).logout();
			}
			mActivity.setResult(QPIExitActivity.RESULT_EXIT_ACCOUNT);
			mActivity.finish();
			break;

		case 68:
			if (mProgressDialog != null && mProgressDialog.isShowing()
					&& !mActivity.isFinishing()) {
				mProgressDialog.dismiss();
			}
			Toast
					.makeText(mContext, R.string.sync_user_password_error,
							Toast.LENGTH_LONG).show();
			if (mActivity instanceof BaseActivity) {
				((BaseActivity) mActivity).logout();
			}
			mActivity.setResult(QPIExitActivity.RESULT_EXIT_ACCOUNT);
			mActivity.finish();
			break;
		// Opens the authorization screen first, then closes the dialog and finishes with
		// RESULT_EXIT_ACCOUNT, without calling logout.
		case 63:
			Intent intent = new Intent(mContext,QPIAuthorizeCommonActivity.class);
			mContext.startActivity(intent);
			if (mProgressDialog != null && mProgressDialog.isShowing()
					&& !mActivity.isFinishing()) {
				mProgressDialog.dismiss();
			}
			mActivity.setResult(QPIExitActivity.RESULT_EXIT_ACCOUNT);
			mActivity.finish();
			break;
		case 67:
			if (!mActivity.isFinishing()) {
				mProgressDialog = PublicFunctions.showProgressDialog(mContext,
						-1, R.string.begin_authorize, true, false,
						mProgressDialog);
			}
			break;
		case 57:
			mProgressDialog.setMessage(PublicFunctions.getResourceString(
					mContext, R.string.upload_attachment));
			break;
		case 81:
			if (!mActivity.isFinishing()) {
				mProgressDialog = PublicFunctions.showProgressDialog(mContext,
						-1, R.string.task_sync_remind, true, false,
						mProgressDialog);
			}
			break;
		case 82:
			mProgressDialog.setMessage(PublicFunctions.getResourceString(
					mContext, R.string.task_down_remind));
			break;
		case 83:
			mProgressDialog.setMessage(PublicFunctions.getResourceString(
					mContext, R.string.task_detaile_down_remind));
			break;
		case 116:
			if (!mActivity.isFinishing()) {
				mProgressDialog = PublicFunctions.showProgressDialog(mContext,
						-1, R.string.road_record_sync_remind, true, false,
						mProgressDialog);
			}
			break;
		case 117:
			if (mProgressDialog != null) {
				mProgressDialog.setMessage(PublicFunctions.getResourceString(
						mContext, R.string.standard_down_remind));
			}
			break;
		case 115:
			mProgressDialog.setMessage(PublicFunctions.getResourceString(
					mContext, R.string.download_device_infor_remind));
			break;
		case 124:
			if (!mActivity.isFinishing()) {
				mProgressDialog = PublicFunctions.showProgressDialog(mContext,
						-1, R.string.inspect_task_record_sync_remind, true,
						false, mProgressDialog);
			}
			break;
		case 118:
			mProgressDialog.setMessage(PublicFunctions.getResourceString(
					mContext, R.string.writting_data_remind));
			break;
		case 38:
			// obj carries the text shown above the attachment progress bar, defaulting to empty.
			String attachmentMessage = "";
			if (obj != null) {
				attachmentMessage = (String) obj;
			}
			mProgressDialog.setMessage(PublicFunctions.getResourceString(
					mContext, R.string.upload_attachment));

			// An existing dialog is reused and reset to 0 when it is showing or the activity is
			// finishing. Otherwise a fresh layout is inflated and its views replace the stored
			// ones.
			if (mAttachmentDialog != null
					&& (mAttachmentDialog.isShowing() || mActivity
							.isFinishing())) {
				mAttachmentMessage.setText(attachmentMessage);
				mAttachmentProcess.setText(0 + "");
				mAttachmentPercentage.setText(0 + "%");
				mAttachmentProcessBar.setProgress(0);
			} else {
				LayoutInflater layoutInflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layout = layoutInflater.inflate(R.layout.processdialog,
						null);
				mAttachmentMessage = (TextView) layout
						.findViewById(R.id.message);
				mAttachmentProcess = (TextView) layout
						.findViewById(R.id.process);
				mAttachmentPercentage = (TextView) layout
						.findViewById(R.id.percentage);
				mAttachmentProcessBar = (ProgressBar) layout
						.findViewById(R.id.progress_horizontal);

				mAttachmentMessage.setText(attachmentMessage);
				mAttachmentProcess.setText(0 + "");
				mAttachmentPercentage.setText(0 + "%");
				mAttachmentProcessBar.setProgress(0);

				mAttachmentDialog = new AlertDialog.Builder(mContext)
						.setView(layout)
						.setTitle(R.string.upload_attachment)
						.setNegativeButton(R.string.exit,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										if (mChildHandler != null) {
											mChildHandler
													.sendEmptyMessage(39);
										}

									}
								}).create();
				// Not cancelable, so only the exit button closes it.
				mAttachmentDialog.setCancelable(false);
				// The dialog is built even when the activity is finishing but is shown only when
				// it is not.
				if (!mActivity.isFinishing()) {
					mAttachmentDialog.show();
				}

			}
			break;
		// Server-side failure: close the dialog, show the toast and report false.
		case 70:
			if (mProgressDialog != null && mProgressDialog.isShowing()
					&& !mActivity.isFinishing()) {
				mProgressDialog.dismiss();
			}
			Toast.makeText(mContext, R.string.server_problem, Toast.LENGTH_LONG).show();
			if (mSyncListener != null) {
				mSyncListener.finished(false);
			}
			break;
		// Opens the time configuration panel after closing the dialog, then reports false.
		case 75:
			if (mProgressDialog != null && mProgressDialog.isShowing()
					&& !mActivity.isFinishing()) {
				mProgressDialog.dismiss();
			}
			PublicFunctions.showTimeConfigurationPannel(mContext);
			if (mSyncListener != null) {
				mSyncListener.finished(false);
			}
			break;
			default:
				break;
		}
	}

}
