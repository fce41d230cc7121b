package com.talvifen.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.camera.QPIMediaActivity;
import com.talvifen.equipment.R;
import com.talvifen.model.DataHolder;
import com.talvifen.model.Project;
import com.talvifen.model.QPICheckPointScanRecord;
import com.talvifen.model.QpiTaskDetail;
import com.talvifen.ui.checkpoint.QPICheckPointRecordLocationActivity;
import com.talvifen.ui.customviews.AttachmentAdapter;
import com.talvifen.ui.customviews.SpinnerPopup;
import com.talvifen.ui.util.QPIProjectTaskUtil;
import com.talvifen.ui.util.QPITaskRecord;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.LoadCheckPointTask;
import com.talvifen.util.PublicFunctions;

import java.io.File;
import java.util.ArrayList;

/**
 * 临时记录: a check record made without a task, from the camera button of the title bar, the
 * bottom menu or a check point. It starts with the photos handed in ("QPI TEMP TASK ATTACHMENT
 * EXTRA NAME") and the check point ("QPI_LOCATION_IDS", "QPI_LOCATION_DETAIL"); the user picks
 * the project, writes what was found and adds attachments. Saving stores it as a draft
 * (QPIProjectTaskUtil.QPISaveTaskTempRecording), to be finished from the draft box, and
 * returns RESULT_OK.
 */
public class QPITempRecordingActivity extends BaseActivity implements View.OnClickListener,
		LoadCheckPointTask.OnCheckPointLoadedListener {

	/** QPIProjectTaskUtil's step for saving to the local drafts. */
	private static final int STEP_SAVE = 0x134;

	private static final int REQUEST_CHECK_POINT = 2324;
	private static final int REQUEST_QPI_ATTACHMENT = 2336;

	private EditText etRecord;
	private TextView tvProject;
	private TextView tvTaskLocatioin;
	private View projectLayout;
	private ImageButton imgbtnProject;
	private GridView gvRecordAttachment;
	private ProgressDialog mProgressDialog;

	private ArrayList<String> attachments = new ArrayList<String>();
	private ArrayList<DataHolder> mAttachmentsDataHolder = new ArrayList<DataHolder>();
	private AttachmentAdapter mAttachmentAdapter;

	private ArrayList<Project> allProjects;
	private Project selectedProject;
	private SpinnerPopup projectSpinnerPopup;

	private ArrayList<String> locationIdList = new ArrayList<String>();
	private QPICheckPointScanRecord mLocationScanRecord = new QPICheckPointScanRecord();
	private boolean isSaving = false;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qpi_recording);
		setupViews();

		Intent intent = getIntent();
		ArrayList<String> handedIn = (ArrayList<String>) intent.getSerializableExtra("QPI TEMP TASK ATTACHMENT EXTRA NAME");
		if (handedIn != null) {
			for (String path : handedIn) {
				addAttachment(new File(path), DataHolder.IMAGE_TYPE);
			}
		}
		String code = intent.getStringExtra("QPI_LOCATION_IDS");
		if (!PublicFunctions.isStringNullOrEmpty(code)) {
			locationIdList.add(code);
			new LoadCheckPointTask(this, code.replace("@06", ""), this).execute();
		}
		String locationDetail = intent.getStringExtra("QPI_LOCATION_DETAIL");
		if (!PublicFunctions.isStringNullOrEmpty(locationDetail)) {
			tvTaskLocatioin.setText(locationDetail);
		}
		new LoadQPIProject(this, projectLoaderListener, false, true).execute();
	}

	private void setupViews() {
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.qpi_record);
		Button btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText(R.string.save_draft);
		btnRight.setOnClickListener(this);

		findViewById(R.id.llSelectConclusionLayout).setVisibility(View.GONE);
		findViewById(R.id.lv_sub_standard).setVisibility(View.GONE);
		findViewById(R.id.positionLayout).setVisibility(View.GONE);
		etRecord = (EditText) findViewById(R.id.etRecord);

		View locationLayout = findViewById(R.id.LocationLayout);
		locationLayout.setVisibility(View.VISIBLE);
		locationLayout.setOnClickListener(this);
		tvTaskLocatioin = (TextView) findViewById(R.id.tvTaskLocatioin);

		projectLayout = findViewById(R.id.projectLayout);
		projectLayout.setVisibility(View.VISIBLE);
		projectLayout.setOnClickListener(this);
		tvProject = (TextView) findViewById(R.id.tvProject);
		tvProject.setVisibility(View.VISIBLE);
		imgbtnProject = (ImageButton) findViewById(R.id.imgbtnProject);

		gvRecordAttachment = (GridView) findViewById(R.id.gv_task_record_attachment);
		// The last cell is the add button (pathType 289).
		DataHolder addHolder = new DataHolder();
		addHolder.type = 288;
		addHolder.pathType = 289;
		mAttachmentsDataHolder.add(addHolder);
		mAttachmentAdapter = new AttachmentAdapter(mAttachmentsDataHolder, this);
		gvRecordAttachment.setAdapter(mAttachmentAdapter);
		gvRecordAttachment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DataHolder holder = mAttachmentsDataHolder.get(position);
				if (holder.pathType == 289) {
					Intent intent = new Intent(QPITempRecordingActivity.this, QPIMediaActivity.class);
					intent.putExtra("locationName", tvTaskLocatioin.getText().toString());
					startActivityForResult(intent, REQUEST_QPI_ATTACHMENT);
				} else if (holder.mediaFile != null) {
					PublicFunctions.doOpenFile(holder.mediaFile.getPath(), QPITempRecordingActivity.this);
				}
			}
		});
		gvRecordAttachment.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				DataHolder holder = mAttachmentsDataHolder.get(position);
				if (holder.pathType == 289) {
					return false;
				}
				// A long press removes the attachment.
				mAttachmentsDataHolder.remove(position);
				if (holder.mediaFile != null) {
					attachments.remove(holder.mediaFile.getPath());
				}
				mAttachmentAdapter.notifyDataSetChanged();
				return true;
			}
		});
	}

	/** Adds a file before the add button; missing files are left out. */
	private void addAttachment(File file, int type) {
		if (file == null || !file.exists()) {
			return;
		}
		DataHolder holder = new DataHolder();
		holder.type = type;
		holder.mediaFile = file;
		holder.filePath = file.getPath();
		mAttachmentsDataHolder.add(mAttachmentsDataHolder.size() - 1, holder);
		attachments.add(file.getPath());
		mAttachmentAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnRight) {
			save();
		} else if (id == R.id.projectLayout) {
			onProjectLayoutClicked(v);
		} else if (id == R.id.LocationLayout) {
			onQPILocationClicked(v);
		}
	}

	@Override
	public void onBtnBackClicked(View view) {
		finish();
	}

	/** Shows the project list, once the projects have loaded. */
	public void onProjectLayoutClicked(View view) {
		if (projectSpinnerPopup != null && allProjects != null && allProjects.size() > 1) {
			projectSpinnerPopup.showAtLocation(getWindow().getDecorView(),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.7f;
			getWindow().setAttributes(lp);
		}
	}

	/** Scans the check point where the record is made. */
	public void onQPILocationClicked(View view) {
		Intent intent = new Intent(this, QPICheckPointRecordLocationActivity.class);
		if (selectedProject != null) {
			intent.putExtra("QPI_PROJECT_ID_EXTRA", selectedProject.getProjectId());
		}
		startActivityForResult(intent, REQUEST_CHECK_POINT);
	}

	@Override
	public void onCheckPointLoaded(String checkPointId, String checkPointCode, String checkPointName) {
		if (checkPointName != null) {
			tvTaskLocatioin.setText(checkPointName);
			mLocationScanRecord.setCheckPointId(checkPointId);
			mLocationScanRecord.setChecPointName(checkPointName);
			mLocationScanRecord.setScanTime(PublicFunctions.getCurrentTime());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_CHECK_POINT) {
			String id = data.getStringExtra("QPI_LOCATION_IDS");
			if (!PublicFunctions.isStringNullOrEmpty(id)) {
				locationIdList.clear();
				locationIdList.add(id + "@06");
				tvTaskLocatioin.setText(data.getStringExtra("QPI_LOCATION_NAME"));
				mLocationScanRecord.setCheckPointId(id);
				mLocationScanRecord.setChecPointName(data.getStringExtra("QPI_LOCATION_NAME"));
				mLocationScanRecord.setScanTime(data.getStringExtra("QPI_LOCATION_SCAN_TIME"));
			}
		} else {
			// A media result: the kind is in its "fileType" extra.
			int fileType = data.getIntExtra("fileType", 0);
			int type = fileType == 275 ? DataHolder.VEDIO_TYPE
					: fileType == 277 ? DataHolder.AUDIO_TYPE : DataHolder.IMAGE_TYPE;
			for (String path : PublicFunctions.getMediaPathsFromIntent(data)) {
				File file = fileType == 274 ? PublicFunctions.getImageFromPhotograph(path) : new File(path);
				addAttachment(file, type);
			}
		}
	}

	private final LoadQPIProject.ProjectLoaderListener projectLoaderListener = new LoadQPIProject.ProjectLoaderListener() {
		@Override
		public void onProjectLoaded(ArrayList<Project> allProjectList, ArrayList<Project> commonProjectList) {
			allProjects = allProjectList;
			if (commonProjectList != null && commonProjectList.size() > 0) {
				selectedProject = commonProjectList.get(0);
			} else if (allProjectList != null && allProjectList.size() > 0) {
				selectedProject = allProjectList.get(0);
			}
			if (selectedProject != null) {
				tvProject.setText(selectedProject.getProjectName());
			}
			imgbtnProject.setVisibility(allProjectList != null && allProjectList.size() > 1 ? View.VISIBLE : View.GONE);
			int height = PublicFunctions.getScreenSize(QPITempRecordingActivity.this).height;
			projectSpinnerPopup = new SpinnerPopup(QPITempRecordingActivity.this, commonProjectList, allProjectList,
					new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							SpinnerPopup.ProjectViewHoder holder = (SpinnerPopup.ProjectViewHoder) view.getTag();
							selectedProject = (Project) holder.tvProjectName.getTag();
							tvProject.setText(selectedProject.getProjectName());
							projectSpinnerPopup.dismiss();
						}
					}, height);
		}
	};

	/**
	 * Saves the record as a draft. Something must have been written or attached.
	 */
	private void save() {
		if (isSaving) {
			return;
		}
		final String record = PublicFunctions.filterEmoji(etRecord.getText().toString().trim());
		if (PublicFunctions.isStringNullOrEmpty(record) && attachments.isEmpty()) {
			Toast.makeText(this, R.string.problem_detail_description_hint, Toast.LENGTH_SHORT).show();
			return;
		}
		isSaving = true;
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				mProgressDialog = PublicFunctions.showProgressDialog(QPITempRecordingActivity.this,
						R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, mProgressDialog);
			}

			@Override
			protected String doInBackground(Void... params) {
				String userAccount = QPIApplication.getString("userAccount", "");
				String userName = QPIApplication.getString("userName", "");
				QpiTaskDetail detail = new QpiTaskDetail();
				detail.setServerTaskId("");
				detail.setUserAccount(userAccount);
				detail.setCheckerAccount(userAccount);
				detail.setCheckerName(userName);
				detail.setReCheckerAccount("");
				detail.setReCheckerAccountName("");
				detail.setReviewedUserId("");
				detail.setReviewedUserName("");
				detail.setRecord(record);
				detail.setConclusion(getString(R.string.draft_record));
				// 状态 1：草稿
				detail.setStatus(String.valueOf(1));
				detail.setCheckType("");
				detail.setDeadline("");
				detail.setToPunishScore("");
				detail.setPunishPerson("");
				detail.setProblemTypeId("");
				detail.setProblemTypeName("");
				detail.setAttachments("");

				QPITaskRecord taskRecord = new QPITaskRecord();
				taskRecord.setTaskId("");
				taskRecord.setProject(selectedProject);
				taskRecord.setLocationIdList(locationIdList);
				taskRecord.setLocationRecord(mLocationScanRecord);
				taskRecord.setAttachments(attachments);
				taskRecord.setQpiTaskDetailInfo(detail);
				String taskId = new QPIProjectTaskUtil(QPITempRecordingActivity.this)
						.QPISaveTaskTempRecording(taskRecord, 0, 0, false, STEP_SAVE);
				UserActionLog.out("XMHC", "Storage", "临时记录保存了一条草稿");
				return taskId;
			}

			@Override
			protected void onPostExecute(String taskId) {
				PublicFunctions.dismissDialog(mProgressDialog);
				isSaving = false;
				setResult(RESULT_OK, new Intent());
				finish();
			}
		}.execute();
	}
}
