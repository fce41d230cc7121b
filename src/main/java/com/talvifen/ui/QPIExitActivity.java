/*
 * Shows the exit screen, which offers two confirmed actions: leaving the app or signing out of the
 * account. Each confirm button sets its own result code for the caller, runs the file cleanup, and
 * finishes the activity. Each cancel button only dismisses its dialog. The back button finishes
 * the activity and leaves the result at the platform default.
 */
package com.talvifen.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.equipment.R;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;

import java.io.File;

public class QPIExitActivity extends BaseFlingActivity {

	private TextView tvTitle = null;

	/**
	 * Result codes handed back to the launching activity through setResult. The caller tells exit
	 * from logout by comparing against these two values.
	 */
	public static final int RESULT_EXIT_APP = 2324;
	public static final int RESULT_EXIT_ACCOUNT = 405;
	/**
	 * Compared against the lowercased path, so a file matches whatever the case of the word in its
	 * path.
	 */
	private final String UNLOCK = "unlock";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exit);
		setupViews();
	}

	private void setupViews() {
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.exit);

		Button btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onBtnBackClicked(View v) {
		finish();
	}
	
	public void onExitAppClicked(View v){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.ok_to_exit);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						QPIExitActivity.this.setResult(RESULT_EXIT_APP);
						// run() is called directly rather than on a new Thread, so all deletion
						// finishes on the UI thread before finish() is reached.
						new UnlockFileDeletion().run();
						QPIExitActivity.this.finish();
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	public void onLogoutClicked(View v){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.ok_to_exit_account);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						QPIExitActivity.this.setResult(RESULT_EXIT_ACCOUNT);
						new UnlockFileDeletion().run();
						QPIExitActivity.this.finish();
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	// Clears the download directory and removes the unlock files from the file directory.
	private class UnlockFileDeletion implements Runnable{

		@Override
		public void run() {
			// The download directory is removed first and unconditionally. The unlock-file scan
			// below is skipped if the file directory is absent.
			String downloadDirPath = QPIConstants.FILE_DOWNLOAD_DIR;
			PublicFunctions.deleteFile(new File(downloadDirPath));

			String path = QPIConstants.FILE_DIR;
			File fo = new File(path);
			if (!fo.exists()) return;
			// Only direct children are examined: subdirectories are not entered and are never
			// deleted here.
			for (File file : fo.listFiles()) {
				// Matching uses the full lowercased path, not the bare file name, so the directory
				// part of the path also counts toward a match.
				if (file.isFile() && file.getPath().toLowerCase().contains(UNLOCK)) {
					file.delete();
				}
			}
		}

	}

}
