/*
 * Form for a new location with a required name and an optional detail, linked to a project or a
 * building id that the caller passes in. The right button checks the name and starts a background
 * task. The task inserts the row through the content provider, together with the current user id
 * and a sync value of "0". On success it returns the new id and name with RESULT_OK; back returns
 * RESULT_CANCELED.
 */
package com.talvifen.equipment.record.ui;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;

public class QPINewLocationActivity extends BaseFlingActivity {

	/**
	 * Stays -1 when the extra is missing. In doInBackground, 1 stores value as projectId and 2
	 * stores it as buildingId.
	 */
	private int relativeType = -1;
	/**
	 * The id of the related project or building, chosen by relativeType.
	 */
	private String value = null;
	private EditText etLocationName = null;
	private EditText etLocationDetail = null;
	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_location);
		Intent intent = getIntent();
		if (null != intent) {
			relativeType = intent.getIntExtra("LOCATION_RELATED_TYPE_EXTRA", -1);
			value = intent.getStringExtra("CURRENT_VALUE_EXTRA");
		}
		setupViews();
	}

	private void setupViews() {
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.new_location);
		Button btn = (Button) findViewById(R.id.btnRight);
		btn.setVisibility(View.VISIBLE);
		btn.setText(R.string.sure);
		etLocationName = (EditText) findViewById(R.id.etName);
		etLocationDetail = (EditText) findViewById(R.id.etDetail);
	}

	@Override
	public void onBtnBackClicked(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onBtnRightClicked(View v) {
		String name = etLocationName.getText().toString();
		String detail = etLocationDetail.getText().toString();
		if (PublicFunctions.isStringNullOrEmpty(name)) {
			Toast.makeText(this, R.string.location_name_is_empty, Toast.LENGTH_LONG).show();
			return;
		}
		// A null or empty detail is stored as "", so the detail column never gets null.
		if (PublicFunctions.isStringNullOrEmpty(detail)) {
			detail = "";
		}
		new SubmitNewLocation(name, detail).execute();
	}

	private class SubmitNewLocation extends AsyncTask<Void, Void, Boolean> {

		private String locationName = null;
		private String locationDetial = null;
		private String uuid = null;

		public SubmitNewLocation(String name, String detail) {
			locationName = name;
			locationDetial = detail;
			// The id is fixed when the task is made, so the id that is inserted is the same one
			// returned in CURRENT_VALUE_EXTRA.
			uuid = PublicFunctions.getRandomUUID();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown before the background work starts and dismissed in onPostExecute on both
			// success and failure.
			progressDialog = PublicFunctions.showProgressDialog(QPINewLocationActivity.this, -1, -1,
					false, false, progressDialog);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// Falls back to "" when no user id is stored.
				String userId = QPIApplication.getString("userId", "");
				ContentValues values = new ContentValues();
				values.put("locationId", uuid);
				values.put("locationName", locationName);
				values.put("locationDetail", locationDetial);
				values.put("relativeType", relativeType);
				values.put("userId", userId);
				values.put("sync", "0");
				// For type 1 or 2 the unused link column is set to "". For any other type,
				// including the default -1, neither projectId nor buildingId is put, though
				// relativeType itself is still stored.
				if (1 == relativeType) {
					values.put("projectId", value);
					values.put("buildingId", "");
				} else if (2 == relativeType) {
					values.put("buildingId", value);
					values.put("projectId", "");
				}

				getContentResolver().insert(QPIPhoneProvider.LOCATION_URI, values);
				return true;
			} catch (Exception e) {
				// Failures are written to the log file with the exception message and return
				// false, which shows submit_location_failed and keeps the form open.
				PublicFunctions.writeLogFile2Sdcard("\n SubmitNewLocation: "+e.getMessage()+"\n");
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			PublicFunctions.dismissDialog(progressDialog);
			if (!result) {
				Toast.makeText(QPINewLocationActivity.this, R.string.submit_location_failed,
						Toast.LENGTH_LONG).show();
				return;
			}
			// RESULT_OK with the id, the name and address type 282 is returned once the insert
			// succeeded.
			Intent data = new Intent();
			data.putExtra("CURRENT_VALUE_EXTRA", uuid);
			data.putExtra("CURRENT_NAME_EXTRA", locationName);
			data.putExtra("CURRENT_ADDRESS_TYPE_EXTRA", 282);
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
