/*
 * Looks up a check point's name in the background and reports it to a listener on the UI thread.
 * The constructor captures the current userId from preferences. doInBackground trims the id and
 * queries QPI_DUTY_LOCATION_URI by user and id, and onPostExecute passes on the trimmed id, an
 * empty path and the name.
 */
package com.talvifen.util;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.talvifen.application.QPIApplication;
import com.talvifen.provider.QPIPhoneProvider;

public class LoadCheckPointTask extends AsyncTask<Void, Void, Void> {

	private Context mContext = null;
	private String mCheckPointId = "";
	private String mUserId = null;
	private String mPath = "";

	private OnCheckPointLoadedListener mListener = null;
	private String mCheckPointName = "";

	public LoadCheckPointTask(Context context, String id, OnCheckPointLoadedListener listener) {
		mCheckPointId = id;
		mContext = context;
		mListener = listener;
		mUserId = QPIApplication.getString("userId", "");
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Drops everything from the last '@' onward. Example: "A12@3" becomes "A12" and "a@b@c"
		// becomes "a@b".
		if (mCheckPointId.contains("@")) {
			int separatorIndex = mCheckPointId.lastIndexOf("@");
			mCheckPointId = (separatorIndex == -1) ? mCheckPointId : mCheckPointId.substring(0, separatorIndex);
		}
		String where = "userId=? AND dutyLocationId=?";
		String[] whereArg = new String[] { mUserId, mCheckPointId };
		Cursor cursor = mContext.getContentResolver().query(QPIPhoneProvider.QPI_DUTY_LOCATION_URI, null, where, whereArg, null);
		if (cursor != null) {
			cursor.moveToFirst();
			// Only the first matching row is used; with no row, the name stays empty.
			if (!cursor.isAfterLast()) {
				mCheckPointName = cursor.getString(cursor.getColumnIndex("dutyLocationName"));
			}
			cursor.close();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (mListener != null) {
			mListener.onCheckPointLoaded(mCheckPointId, mPath, mCheckPointName);
		}
	}

	public interface OnCheckPointLoadedListener {
		public void onCheckPointLoaded(String checkPointId, String path, String checkPointName);
	}
}
