/*
 * Fills an already-inflated inspection-record panel from a QpiTaskDetail. setContent looks up each
 * child view by id, writes the field text and hides any row whose value is empty, then either
 * shades every second visible row or relabels four rows. The voice-memo button and the attachment
 * cells both go through downloadFile, which shares one progress dialog held in mProgressDialog.
 * When an attachment download finishes, AttachmentLoader runs again: it queries the attachment
 * provider off the main thread and rebuilds the cells. setContent must be called once the child
 * views exist, because none of the lookups are null-checked.
 */
package com.talvifen.ui.customviews;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.maintain.ui.OrderDetailActivity;
import com.talvifen.model.DataHolder;
import com.talvifen.model.QpiTaskDetail;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.DowloadListener;
import com.talvifen.util.DownloadFileByUUID;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the row containers and their value TextViews. Most are looked up again on every setContent
 * call, while inflater and attachmentCellLayout are fetched once and reused across attachment
 * reloads.
 */
public class QPIRecordLayout extends LinearLayout {
	private String mUserId = null;
	private View submitTimeLayout = null;
	private View submitPersonLayout = null;
	private View submitRecordLayout = null;
	private View attachmentLayout = null;
	private View qpiConclusionLayout = null;
	private View qpiSuggestionLayout = null;
	private View qpiPunishmentLayout = null;
	private View qpiFollowUpPersonLayout = null;
	private View qpiPersonToPunish = null;
	private View qpiDeadline = null;
	private View qpiRepairOrderCode = null;
	private LinearLayout attachmentCellLayout = null;
	private View qpiCheckedLocationLayout = null;
	private View qpiRemainLocationLayout = null;
	private View tobeReviewedPersonLayout = null;
	private TextView tvSubmitTime = null;
	private TextView tvQpiPerson = null;
	private TextView tvQpiRecord = null;
	private TextView tvQpiConclusion = null;
	private TextView tvQpiSuggestion = null;
	private TextView tvQpiPunishmentDetail = null;
	private TextView tvFollowUpPerson = null;
	private TextView tvPersonToPunish = null;
	private TextView tvDeadline = null;
	private TextView tvRepairOrderCode = null;
	private TextView tvCheckedLocation = null;
	private TextView tvRemainLocation = null;
	private TextView tvTobeReviewedPerson = null;
	private LayoutInflater inflater = null;
	private ProgressDialog mProgressDialog = null;
	/**
	 * Rebuilt on each setContent call. It collects the rows that end up VISIBLE, in a fixed order,
	 * so that alternate ones can be shaded.
	 */
	private ArrayList<View> layoutVisibleView;

	private QpiTaskDetail taskDetail = null;

	/**
	 * Id of the task's voice memo. downloadFile compares against it to tell a voice-memo download
	 * from an attachment download.
	 */
	private String fileId = null;
	/**
	 * Local name of the voice memo: fileId plus ".amr", looked up under QPIConstants.FILE_DIR.
	 */
	private String filename = null;
	private Button btnAudio = null;

	public QPIRecordLayout(Context context) {
		super(context);
	}

	public QPIRecordLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public QPIRecordLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * Passes no display mode, so the striping branch at the end of setContent is taken.
	 */
	public void setContent(QpiTaskDetail taskDetail) {
		setContent(taskDetail, null);
	}

	/**
	 * The value argument picks the display mode: "3" swaps four row labels and skips striping,
	 * while any other value, null included, shades every second visible row.
	 */
	public void setContent(QpiTaskDetail taskDetail, String value) {
		mUserId = QPIApplication.sharedPreferences.getString("userId", "");
		layoutVisibleView = new ArrayList<View>();
		this.taskDetail = taskDetail;
		submitTimeLayout = findViewById(R.id.submitTimeLayout);
		submitPersonLayout = findViewById(R.id.submitPersonLayout);
		submitRecordLayout = findViewById(R.id.submitRecordLayout);
		attachmentLayout = findViewById(R.id.attachmentLayout);
		qpiConclusionLayout = findViewById(R.id.qpiConclusionLayout);
		qpiSuggestionLayout = findViewById(R.id.qpiSuggestionLayout);
		qpiPunishmentLayout = findViewById(R.id.qpiPunishmentLayout);
		qpiFollowUpPersonLayout = findViewById(R.id.qpiFollowUpPersonLayout);
		qpiPersonToPunish = findViewById(R.id.qpiPersonToPunish);
		qpiDeadline = findViewById(R.id.qpiDeadlineLayout);
		qpiRepairOrderCode = findViewById(R.id.qpiRepairOrderCodeLayout);
		// The arrow icon beside the repair order code starts hidden, and no path in this class
		// shows it again.
		findViewById(R.id.ivRepairOrderCode).setVisibility(View.GONE);
		qpiCheckedLocationLayout = findViewById(R.id.qpiCheckedLocationLayout);
		// Starts hidden and is shown further down only when devicePatrAddrIds is non-empty.
		qpiCheckedLocationLayout.setVisibility(View.GONE);
		qpiRemainLocationLayout = findViewById(R.id.qpiRemainLocationLayout);
		tobeReviewedPersonLayout = findViewById(R.id.tobeReviewedPersonLayout);
		tvSubmitTime = (TextView) findViewById(R.id.tvSubmitTime);
		tvSubmitTime.setText(taskDetail.getSubmitTime());
		tvQpiPerson = (TextView) findViewById(R.id.tvQpiPerson);
		tvQpiPerson.setText(taskDetail.getCheckerName());
		tvQpiRecord = (TextView) findViewById(R.id.tvQpiRecord);
		tvDeadline = (TextView) findViewById(R.id.tvDeadline);
		tvRepairOrderCode = (TextView) findViewById(R.id.tvRepairOrderCode);
		tvCheckedLocation = (TextView) findViewById(R.id.tvCheckedLocation);
		tvRemainLocation = (TextView) findViewById(R.id.tvRemainLocation);
		tvTobeReviewedPerson = (TextView) findViewById(R.id.tvTobeReviewedPerson);
		btnAudio = (Button) findViewById(R.id.btnAudio);
		fileId = taskDetail.getFileId();
		// With a voice memo, a tap plays the cached file or downloads it; without one, the button
		// is hidden.
		if (!PublicFunctions.isStringNullOrEmpty(fileId)) {
			btnAudio.setVisibility(View.VISIBLE);
			filename = fileId + ".amr";
			btnAudio.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String path = QPIConstants.FILE_DIR + "/" + filename;
					// After a first-time download the user must tap again to play, because the
					// download callback does not start playback.
					if (new File(path).exists())
						PublicFunctions.playMediaFile(path, getContext());
					else {
						downloadFile(fileId);
					}
				}
			});
		} else {
			btnAudio.setVisibility(View.GONE);
		}

		/*
		 * 显示检查项目
		 */
		
		String checkTypeName = null;
		String recordContent = null;
		// Appends the check type in parentheses, so record "Floor wet" with type "Cleaning" shows
		// "Floor wet(Cleaning)". A null or empty type leaves the record text alone.
		if (taskDetail.getCheckType() != null && !"".equals(taskDetail.getCheckType())) {
			checkTypeName = taskDetail.getCheckType();
			recordContent = taskDetail.getRecord() + "(" + checkTypeName + ")";
		} else {
			recordContent = taskDetail.getRecord();
		}

		tvQpiRecord.setText(recordContent);

		// The attachments flag is compared to the string "1". Any other value, null included,
		// hides the section and skips the database query.
		if ("1".equals(taskDetail.getAttachments())) {
			attachmentLayout.setVisibility(View.VISIBLE);
			// Runs asynchronously, so the attachment cells appear only after setContent has
			// returned.
			new AttachmentLoader(taskDetail.getServerTaskDetailId()).execute();
		} else {
			attachmentLayout.setVisibility(View.GONE);
		}

		String qpiConclusion = taskDetail.getConclusion();
		if (PublicFunctions.isStringNullOrEmpty(qpiConclusion)) {
			qpiConclusionLayout.setVisibility(View.GONE);
		} else {
			qpiConclusionLayout.setVisibility(View.VISIBLE);
			// TextViews for optional rows are looked up only when their row is shown, so on hidden
			// rows these fields stay null or keep a value from an earlier call.
			tvQpiConclusion = (TextView) findViewById(R.id.tvQpiConclusion);
			tvQpiConclusion.setText(qpiConclusion);
		}

		String qpiSuggestion = taskDetail.getOpinion();
		if (PublicFunctions.isStringNullOrEmpty(qpiSuggestion)) {
			qpiSuggestionLayout.setVisibility(View.GONE);
		} else {
			qpiSuggestionLayout.setVisibility(View.VISIBLE);
			tvQpiSuggestion = (TextView) findViewById(R.id.tvQpiSuggestion);
			tvQpiSuggestion.setText(qpiSuggestion);
		}
		String punishmentDetailScore = taskDetail.getToPunishScore();
		Context context = getContext();
		if (PublicFunctions.isStringNullOrEmpty(punishmentDetailScore)) {
			qpiPunishmentLayout.setVisibility(View.GONE);
		} else {
			// The text is the punish string, then the score, then the score_str suffix; for score
			// "5" that is punish + "5" + score_str.
			String punishmentDetail = punishmentDetailScore + PublicFunctions.getResourceString(context, R.string.score_str);
			qpiPunishmentLayout.setVisibility(View.VISIBLE);
			tvQpiPunishmentDetail = (TextView) findViewById(R.id.tvQpiPunishmentDetail);
			tvQpiPunishmentDetail.setText(PublicFunctions.getResourceString(context, R.string.punish) + punishmentDetail);
		}

		String QPIFollowUpPerson = taskDetail.getReCheckerAccountName();
		if (PublicFunctions.isStringNullOrEmpty(QPIFollowUpPerson)) {
			qpiFollowUpPersonLayout.setVisibility(View.GONE);
		} else {
			qpiFollowUpPersonLayout.setVisibility(View.VISIBLE);
			tvFollowUpPerson = (TextView) findViewById(R.id.tvFollowUpPerson);
			tvFollowUpPerson.setText(QPIFollowUpPerson);
		}
		String punishPerson = taskDetail.getPunishPerson();
		if (PublicFunctions.isStringNullOrEmpty(punishPerson)) {
			qpiPersonToPunish.setVisibility(View.GONE);
		} else {
			qpiPersonToPunish.setVisibility(View.VISIBLE);
			tvPersonToPunish = (TextView) findViewById(R.id.tvQpiPersonToPunish);
			tvPersonToPunish.setText(punishPerson);
		}

		String deadline = taskDetail.getDeadline();
		if (PublicFunctions.isStringNullOrEmpty(deadline)) {
			qpiDeadline.setVisibility(View.GONE);
		} else {
			qpiDeadline.setVisibility(View.VISIBLE);
			tvDeadline.setText(deadline);
		}
		String repairOrderCode = taskDetail.getRepairOrderCode();
		if (PublicFunctions.isStringNullOrEmpty(repairOrderCode)) {
			qpiRepairOrderCode.setVisibility(View.GONE);
		} else {
			qpiRepairOrderCode.setVisibility(View.VISIBLE);
			tvRepairOrderCode.setText(repairOrderCode);
		}
		String devicePatrAddrIds = taskDetail.getDevicePatrAddrIds();
		if (PublicFunctions.isStringNullOrEmpty(devicePatrAddrIds)) {
			qpiCheckedLocationLayout.setVisibility(View.GONE);
			qpiRemainLocationLayout.setVisibility(View.GONE);
		} else {
			qpiCheckedLocationLayout.setVisibility(View.VISIBLE);
			// The remaining-location row is hidden in both branches.
			qpiRemainLocationLayout.setVisibility(View.GONE);
			// 去重后统计设备数量
			Set<String> mRepairType = new HashSet<String>();
			String[] repairType = devicePatrAddrIds.split(",");
			for (String re : repairType) {
				if (PublicFunctions.isStringNullOrEmpty(re)) {
					continue;
				}
				mRepairType.add(re);
			}
			devicePatrAddrIds = String.valueOf(mRepairType.size()) + PublicFunctions.getResourceString(getContext(), R.string.equip_number);
			tvCheckedLocation.setText(devicePatrAddrIds);
		}
		/*
		 * 显示待复核人
		 */
		String reviewedUserName = taskDetail.getReviewedUserName();
		if (PublicFunctions.isStringNullOrEmpty(reviewedUserName)) {
			tobeReviewedPersonLayout.setVisibility(View.GONE);
		} else {
			tobeReviewedPersonLayout.setVisibility(View.VISIBLE);
			tvTobeReviewedPerson.setText(reviewedUserName);
		}

		// Visibility is read back after all branches above, so the list holds exactly the rows now
		// shown, in this order. The order decides which rows get shaded, and
		// tobeReviewedPersonLayout is not added. The first three rows are never changed here, so
		// their visibility comes from the layout XML.
		if (submitTimeLayout.getVisibility() == View.VISIBLE) {
			layoutVisibleView.add(submitTimeLayout);
		}

		if (submitPersonLayout.getVisibility() == View.VISIBLE) {
			layoutVisibleView.add(submitPersonLayout);
		}

		if (submitRecordLayout.getVisibility() == View.VISIBLE) {
			layoutVisibleView.add(submitRecordLayout);
		}

		if (attachmentLayout.getVisibility() == View.VISIBLE) {
			layoutVisibleView.add(attachmentLayout);
		}

		if (qpiConclusionLayout.getVisibility() == View.VISIBLE) {
			layoutVisibleView.add(qpiConclusionLayout);
		}

		if (qpiSuggestionLayout.getVisibility() == View.VISIBLE) {
			layoutVisibleView.add(qpiSuggestionLayout);
		}

		if (qpiDeadline.getVisibility() == View.VISIBLE) {
			layoutVisibleView.add(qpiDeadline);
		}

		if (qpiPunishmentLayout.getVisibility() == View.VISIBLE) {
			layoutVisibleView.add(qpiPunishmentLayout);
		}

		if (qpiPersonToPunish.getVisibility() == View.VISIBLE) {
			layoutVisibleView.add(qpiPersonToPunish);
		}

		if (qpiFollowUpPersonLayout.getVisibility() == View.VISIBLE) {
			layoutVisibleView.add(qpiFollowUpPersonLayout);
		}

		if (qpiRepairOrderCode.getVisibility() == View.VISIBLE) {
			layoutVisibleView.add(qpiRepairOrderCode);
		}

		if (qpiCheckedLocationLayout.getVisibility() == View.VISIBLE) {
			layoutVisibleView.add(qpiCheckedLocationLayout);
		}

		if (qpiRemainLocationLayout.getVisibility() == View.VISIBLE) {
			layoutVisibleView.add(qpiRemainLocationLayout);
		}

		// Mode "3" only relabels rows and applies no alternating background.
		if ("3".equals(value)) {
			TextView tv = null;
			tv = (TextView) findViewById(R.id.tvQpiPersonLabel);
			tv.setText(R.string.submitter);
			tv = (TextView) findViewById(R.id.tvQpiRecordLabel);
			tv.setText(R.string.task_record);
			tv = (TextView) findViewById(R.id.tvAttachmentLayoutLabel);
			tv.setText(R.string.attachment);
			tv = (TextView) findViewById(R.id.tvQpiConclusionLabel);
			tv.setText(R.string.operate);
		} else {
			// Odd indexes get bg_color. With five visible rows, indexes 1 and 3 (the second and
			// fourth rows) are shaded.
			int size = layoutVisibleView.size();
			for (int i = 0; i < size; i++) {
				if (i % 2 == 1) {
					layoutVisibleView.get(i).setBackgroundResource(R.color.bg_color);
				}
			}
		}
		// Declared final so the click listener below can capture them.
		final String mRepairOrderId = taskDetail.getRepairOrderId();
		final String serverTaskId = taskDetail.getServerTaskId();
		tvRepairOrderCode.setTag(serverTaskId); 
		tvRepairOrderCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a repair order id, a tap only hides the icon and opens nothing.
				if (PublicFunctions.isStringNullOrEmpty(mRepairOrderId)) {
					findViewById(R.id.ivRepairOrderCode).setVisibility(View.GONE);
					return;
				}
				// Started for a result with request code 279, so the hosting Activity receives the
				// outcome in onActivityResult. The cast requires this view's context to be an
				// Activity.
				Intent intent = new Intent(getContext(), OrderDetailActivity.class);
				intent.setAction("taskOrderRecord");
				intent.putExtra("repairOrderId", mRepairOrderId);
				intent.putExtra("serverTaskId", serverTaskId);

				((Activity) getContext()).startActivityForResult(intent, 279);
			}
		});
	}

	/**
	 * Click handler passed to setAttachmentLayout for every attachment cell. It reads the
	 * DataHolder tag of the tapped cell and ignores cells that have none.
	 */
	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			DataHolder holder = (DataHolder) v.getTag();
			if (holder == null) {
				return;
			}

			// 277: the file exists only on the server and must be downloaded first
			if (holder.pathType != DataHolder.PATH_NET) {
				// Any path type other than PATH_NET is opened directly as a local file. The
				// progress dialog is handed to doOpenFile.
				File file = holder.mediaFile;
				mProgressDialog = PublicFunctions.showProgressDialog(getContext(), -1, R.string.please_wait_for_a_sec, true, false, mProgressDialog);
				PublicFunctions.doOpenFile(file.getPath(), getContext(), mProgressDialog);
			} else if (holder.pathType == DataHolder.PATH_NET) {
				// Network attachments are downloaded instead of opened. The download callback then
				// rebuilds the attachment list; it does not open the file.
				downloadFile(holder.fileId);

			}

		}
	};

	/**
	 * A null or empty id does nothing. Otherwise a progress dialog is shown through
	 * mProgressDialog and dismissed when the download completes.
	 */
	private void downloadFile(final String file_id) {
		if (PublicFunctions.isStringNullOrEmpty(file_id))
			return;

		mProgressDialog = PublicFunctions.showProgressDialog(getContext(), -1, R.string.download_in_progress, true, false, mProgressDialog);
		/*
		 * 添加下载回调，用于刷新列表
		 */
		DowloadListener listener = new DowloadListener() {

			@Override
			public void onDownloadComplete() {
				mProgressDialog.dismiss();
				// Only attachment downloads rerun AttachmentLoader, which rebuilds the cells from
				// the provider; a voice-memo download just closes the dialog.
				if (!file_id.equals(fileId))
					new AttachmentLoader(taskDetail.getServerTaskDetailId()).execute();
			}

		};
		DownloadFileByUUID downFileTask = new DownloadFileByUUID(getContext());
		downFileTask.setListener(listener);
		// Voice-memo downloads clear mShouldLockFile, while attachment downloads keep the task's
		// default.
		if (file_id.equals(fileId)) {
			downFileTask.mShouldLockFile = false;
		}

		downFileTask.execute(file_id);

	}

	/**
	 * Queries the task attachments provider in the background for rows matching one
	 * serverTaskDetailId, then builds the attachment cells on the UI thread.
	 */
	private class AttachmentLoader extends AsyncTask<Void, Void, Cursor> {

		private String mId = null;

		public AttachmentLoader(String serverTaskDetailId) {
			mId = serverTaskDetailId;
		}

		@Override
		protected Cursor doInBackground(Void... params) {
			Cursor cursor = null;
			String selection = " serverTaskDetailId = ? ";
			// String.valueOf turns a null id into the text "null" instead of passing null as the
			// selection argument.
			cursor = getContext().getContentResolver().query(QPIPhoneProvider.TASK_ATTACHMENTS_URI, QPIConstants.ATTACH_PROJECTION, selection, new String[] { String.valueOf(mId) }, null);
			return cursor;
		}

		@Override
		protected void onPostExecute(Cursor result) {
			// A null, closed or empty cursor is closed where needed and leaves the attachment
			// section as it was.
			if (result == null || result.isClosed() || (result.getCount() == 0)) {
				if (result != null) {
					result.close();
				}
				return;
			}

			// Created lazily and kept, so later reloads reuse the same inflater and cell
			// container.
			if (inflater == null) {
				Context mContext = QPIRecordLayout.this.getContext();
				inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			if (attachmentCellLayout == null) {
				attachmentCellLayout = (LinearLayout) findViewById(R.id.attachmentCellLayout);
			}
			PublicFunctions.setAttachmentLayout(result, inflater, 7, 4, listener, attachmentCellLayout, null);
			// Closed once setAttachmentLayout has read it, so the cursor is not held past this
			// callback.
			result.close();
		}

	}

}
