/*
 * Shows one field as a name and value row, with optional detail text that the arrow expands or
 * collapses and an attachment icon that opens a file. initField reads the JSON keys and sets
 * mFileId before calling setContent, which decides from mFileId whether the attachment icon shows.
 * Tapping the icon runs TakeAttachPathTask, which looks for a local copy of the file in the
 * attachments provider and opens it, or else starts a download by the same id behind a progress
 * dialog.
 */
package com.talvifen.equipment.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvifen.equipment.R;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.DowloadListener;
import com.talvifen.util.DownloadFileByUUID;
import com.talvifen.util.PublicFunctions;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class EquipDetailLayout extends LinearLayout {
	private TextView equipDetailName, equipDetailValue;
	private Context mContext;
	private TextView mTvDetail;
	private ImageView mIvArrow;
	private ImageView mIvAttach;
	private String mFileId;
	private ProgressDialog mProgressDialog;

	public EquipDetailLayout(Context context) {
		super(context);
		mContext = context;
	}

	public EquipDetailLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

	}

	public EquipDetailLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * optString yields an empty string for a missing key, so absent fields display blank and an
	 * absent photograph hides the icon.
	 */
	public void initField(JSONObject json) {
		if (json == null) {
			return;
		}
		mFileId = json.optString("photograph");
		setContent(json.optString("colname"),
				json.optString("colvalue"),
				json.optString("detail"));
	}

	/**
	 * Uses an empty detail, so the arrow stays hidden; mFileId keeps any value set earlier by
	 * initField.
	 */
	public void setContent(String name, String value) {
		setContent(name, value, "");
	}

	/**
	 * Looks up the child views on every call, so the row layout with these ids must already be
	 * inflated into this view.
	 */
	public void setContent(String name, String value, String detail) {
		equipDetailName = (TextView) findViewById(R.id.equip_detail_name);
		equipDetailValue = (TextView) findViewById(R.id.equip_detail_value);
		equipDetailName.setText(name);
		if (PublicFunctions.isStringNullOrEmpty(value)) {
			equipDetailValue.setText("");
		} else {
			equipDetailValue.setText(value);
			// Only these two values switch the text to the abnormal-status color.
			if (value.equals("异常") || value.equals("否")) {
				equipDetailValue.setTextColor(PublicFunctions
						.getResourceColor(mContext,
								R.color.color_inspect_record_status_abnormal));
			}
		}

		mTvDetail = (TextView) findViewById(R.id.tvDetail);
		mTvDetail.setText(detail);
		mIvArrow = (ImageView) findViewById(R.id.ivArrow);
		// The arrow is shown only when there is detail text to expand.
		if (PublicFunctions.isStringNullOrEmpty(mTvDetail.getText().toString())) {
			mIvArrow.setVisibility(View.GONE);
		} else {
			mIvArrow.setVisibility(View.VISIBLE);
		}
		mIvArrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mTvDetail.getVisibility() == View.VISIBLE) {
					mTvDetail.setVisibility(View.GONE);
					mIvArrow.setBackgroundResource(R.drawable.arrow_down2);
				} else {
					mTvDetail.setVisibility(View.VISIBLE);
					mIvArrow.setBackgroundResource(R.drawable.arrow_up2);
				}
			}
		});
		mIvAttach = (ImageView) findViewById(R.id.ivAttach);
		// An empty id or "0" means no attachment.
		if (!PublicFunctions.isStringNullOrEmpty(mFileId)
				&& !"0".equals(mFileId)) {
			mIvAttach.setVisibility(View.VISIBLE);
		} else {
			mIvAttach.setVisibility(View.GONE);
		}
		mIvAttach.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The icon stays disabled until the task's onPostExecute, so repeated taps cannot
				// start overlapping lookups.
				mIvAttach.setEnabled(false);
				new TakeAttachPathTask().execute();
			}
		});
	}

	class TakeAttachPathTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String localPath = "";
			String where = "fileId ="
					+ DatabaseUtils.sqlEscapeString(String.valueOf(mFileId)) + " ";
			Cursor cursor = mContext.getContentResolver().query(
					QPIPhoneProvider.TASK_ATTACHMENTS_URI, null, where, null,
					null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					localPath = cursor.getString(cursor
							.getColumnIndex("localPath"));
				}
				cursor.close();
			}
			return localPath;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mIvAttach.setEnabled(true);
			// An empty path means there is no local copy, so the file is downloaded by its id
			// instead; the listener dismisses the dialog once the download completes.
			if (!PublicFunctions.isStringNullOrEmpty(result)) {

				mProgressDialog = PublicFunctions.showProgressDialog(mContext,
						-1, R.string.please_wait_for_a_sec, true, false,
						mProgressDialog);

				PublicFunctions.doOpenFile(result, mContext, mProgressDialog);
			} else {

				mProgressDialog = PublicFunctions.showProgressDialog(mContext,
						-1, R.string.download_in_progress, true, false,
						mProgressDialog);

				DowloadListener listener = new DowloadListener() {
					@Override
					public void onDownloadComplete() {
						mProgressDialog.dismiss();
					}
				};
				DownloadFileByUUID task = new DownloadFileByUUID(mContext);
				task.setListener(listener);
				task.execute(mFileId);
			}
		}
	}

}
