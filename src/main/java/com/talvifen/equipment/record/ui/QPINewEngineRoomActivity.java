/*
 * Collects a name for a new engine room whose code arrives in the launching intent, and saves it.
 * The room must be tied to a project and a device system, which either come with the intent or are
 * picked on selection screens that report back through onActivityResult. Submitting checks the
 * inputs, shows a progress dialog and runs a background task. The task inserts the row through the
 * content provider and then tries a server upload when the network is up. On success the built
 * QPIEngineRoom goes back to the caller as the "engine_room" extra with RESULT_OK; back returns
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

import com.talvifen.activitys.BaseActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.equipment.record.util.EquipmentTool;
import com.talvifen.model.Project;
import com.talvifen.model.QPIDeviceSystem;
import com.talvifen.model.QPIEngineRoom;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.provider.QPITableCollumns;
import com.talvifen.util.PublicFunctions;

import java.io.IOException;

public class QPINewEngineRoomActivity extends BaseActivity {

	/**
	 * Request code for the project picker, also sent to it as the "request_type" extra and matched
	 * again in onActivityResult.
	 */
	public static final int REQUEST_PROJECT = 0x109;
	private TextView tvCode = null;
	private EditText etName = null;
	private Project project = null;
	private QPIDeviceSystem deviceSystem = null;
	/**
	 * Taken from the "QR_CODE" extra and stays null if that extra is missing; it is shown in
	 * tvCode, stored as the room code, and used as the key for the server upload.
	 */
	private String engineRoomCode = null;
	private ProgressDialog dialog = null;
	private String userId = null;
	private View projectLayout = null;
	private View ivProject = null;
	private TextView tvProject = null;
	private View deviceSystemLayout = null;
	private View ivDeviceSystem = null;
	private TextView tvDeviceSystem = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_engine_room);
		Intent intent = getIntent();
		if (null != intent) {
			project = (Project) intent.getSerializableExtra("PROJECT_EXTRA");
			deviceSystem = (QPIDeviceSystem) intent
					.getSerializableExtra("QPIDeviceSystem");
			engineRoomCode = intent.getStringExtra("QR_CODE");
		}
		setupViews();
		userId = QPIApplication.getString("userId", "");
	}

	private void setupViews() {
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.newEngineRoom);
		Button btn = (Button) findViewById(R.id.btnTextRight);
		btn.setVisibility(View.VISIBLE);
		btn.setText(R.string.submit);
		btn.setOnClickListener(onBtnTextRightClickListener);
		tvCode = (TextView) findViewById(R.id.tvEngineRoomCode);
		tvCode.setText(engineRoomCode);
		etName = (EditText) findViewById(R.id.etEngineRoomName);

		projectLayout = findViewById(R.id.projectLayout);
		tvProject = (TextView) findViewById(R.id.tvProjectName);
		// The picker row is shown only when no project came with the intent, so a project passed
		// in by the caller cannot be changed here.
		if (null == project) {
			projectLayout.setVisibility(View.VISIBLE);
			projectLayout.setClickable(true);
		} else {
			projectLayout.setVisibility(View.GONE);
		}

		deviceSystemLayout = findViewById(R.id.deviceSystemLayout);
		tvDeviceSystem = (TextView) findViewById(R.id.tvDeviceSystem);
		// Same rule as for the project: the device system row appears only when none was passed
		// in.
		if (null == deviceSystem) {
			deviceSystemLayout.setVisibility(View.VISIBLE);
			deviceSystemLayout.setClickable(true);
		} else {
			deviceSystemLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the project picker; onActivityResult handles its answer under REQUEST_PROJECT.
	 */
	public void onProjectLayoutClicked(View v) {
		Intent intent = new Intent(this, QPIDeviceProjectSelectionActivity.class);
		intent.putExtra("request_type", REQUEST_PROJECT);
		startActivityForResult(intent, REQUEST_PROJECT);
	}

	public void onDeviceSystemLayoutClicked(View v) {
		Intent intent = new Intent(this, QPIDeviceSystemSelectionActivity.class);
		intent.putExtra("request_type", 2322);
		startActivityForResult(intent, 2322);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the earlier choice untouched. An OK result without the extra
		// sets the field to null but keeps the old label text, so the next submit shows the
		// matching empty-field toast.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
				case REQUEST_PROJECT:
					project = (Project) data.getSerializableExtra("PROJECT_EXTRA");
					if (null != project) {
						tvProject.setText(project.getProjectName());
					}
					break;
				case 2322:
					deviceSystem = (QPIDeviceSystem) data
							.getSerializableExtra("QPIDeviceSystem");
					if (null != deviceSystem) {
						tvDeviceSystem.setText(deviceSystem.getSystemName());
					}
					break;
				default:
					break;
			}
		}
	}
	private View.OnClickListener onBtnTextRightClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The checks run in order: name, then project, then device system. The first failure
			// shows one toast and stops, so no task starts until all three are set.
			if (PublicFunctions.isStringNullOrEmpty(etName.getText().toString())) {
				Toast.makeText(QPINewEngineRoomActivity.this, R.string.engine_room_name_is_empty,
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (null == project) {
				Toast.makeText(QPINewEngineRoomActivity.this, R.string.project_is_empty,
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (null == deviceSystem) {
				Toast.makeText(QPINewEngineRoomActivity.this, R.string.please_select_device_system_first,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The dialog stays up until onPostExecute dismisses it, whatever the outcome.
			dialog = PublicFunctions.showProgressDialog(QPINewEngineRoomActivity.this, -1, -1, false, false, dialog);
			new SubmitEngineRoomTask().execute();
		}
	};

	@Override
	public void onBtnBackClicked(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}

	private class SubmitEngineRoomTask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * The room is filled in step by step with the same values as the ContentValues, so the
		 * object returned to the caller matches the inserted row.
		 */
		QPIEngineRoom room = new QPIEngineRoom();

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				ContentValues values = new ContentValues();
				values.put(QPITableCollumns.CN_ENGINE_ROOM_CODE, engineRoomCode);
				room.setLocationCode(engineRoomCode);
				String name = etName.getText().toString();
				values.put(QPITableCollumns.CN_ENGINE_ROOM_NAME, name);
				room.setLocationName(name);
				// A fresh id is made on each submit, so retrying after a failure inserts the row
				// under a new id.
				String engineRoomId = PublicFunctions.getUUID();
				values.put(QPITableCollumns.CN_ENGINE_ROOM_ID, engineRoomId);
				room.setLocationId(engineRoomId);
				values.put("sync", "0");
				String systemId = deviceSystem.getSystemId();
				values.put(QPITableCollumns.CN_ENGINE_ROOM_SYSTEM_ID, systemId);
				room.setSysId(systemId);
				String projectId = project.getProjectId();
				values.put(QPITableCollumns.CN_ENGINE_ROOM_PROJECT_ID, projectId);
				room.setProjectId(projectId);
				values.put("userId", userId);
				getContentResolver().insert(QPIPhoneProvider.ENGINE_ROOM_URI, values);
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception while building or inserting the row returns false, which shows
				// submit_fail and keeps the screen open for a retry.
				return false;
			}
			// The upload is tried only after the local insert worked. An IOException from it is
			// only printed, and with no network nothing is sent, so both cases still report
			// success.
			if (PublicFunctions.isNetworkAvailable(QPINewEngineRoomActivity.this)) {
				EquipmentTool tool = new EquipmentTool(QPINewEngineRoomActivity.this, null);
				try {
					tool.submitEngineRoomToServer(engineRoomCode);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			PublicFunctions.dismissDialog(dialog);
			// On success the room is handed back and the screen closes; on failure the form stays
			// filled in.
			if (result) {
				Toast.makeText(QPINewEngineRoomActivity.this, R.string.submit_successfully,
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.putExtra("engine_room", room);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Toast.makeText(QPINewEngineRoomActivity.this, R.string.submit_fail, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
