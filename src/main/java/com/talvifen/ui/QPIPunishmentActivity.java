/*
 * Collects a punishment entry for a QPI check task: sample record, conclusion, corrective
 * suggestion, punishment value, person to punish, validation types, deadline, location, voice note
 * and media attachments. onCreate reads the task and any location ids from the intent and wires
 * the views. Background tasks then restore a saved draft detail, or failing that text from an
 * earlier completed check, and load problem types, positions and projects. Submitting validates
 * the fields in a fixed order and forwards everything to NewOrderActivity when a repair order is
 * toggled on, or to QPIPersonActivity otherwise. An OK result from either closes this screen, and
 * finish() guards unsaved input with a confirm dialog.
 */
package com.talvifen.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.camera.CaptureActivity;
import com.talvifen.equipment.R;
import com.talvifen.maintain.ui.NewOrderActivity;
import com.talvifen.model.DataHolder;
import com.talvifen.model.Project;
import com.talvifen.model.QPIPosition;
import com.talvifen.model.QPIProblemType;
import com.talvifen.model.QpiTaskDetail;
import com.talvifen.model.TaskRecord;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.DowloadListener;
import com.talvifen.util.DownloadFileByUUID;
import com.talvifen.util.LoadCheckPointTask;
import com.talvifen.util.LoadProblemTypeTask;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.SoundMeter;
import com.selnedor.ui.customviews.AllViewDownListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements the problem-type and check-point loader callbacks, so those tasks report straight
 * back into this activity's fields.
 */
public class QPIPunishmentActivity extends BaseFlingActivity implements
		View.OnClickListener,
		LoadProblemTypeTask.OnProblemTypeLoadedListener,
		LoadCheckPointTask.OnCheckPointLoadedListener {

	/**
	 * Free-text inputs. Every one except etDeadline is checked by finish() to decide whether
	 * leaving needs confirmation.
	 */
	private EditText etQpiSampleRecord = null, etQpiConclusion = null, 
			etQpiCorrectiveSuggestion = null, etPunishmentValue = null, 
			etPersonToPunish = null, etDeadline = null;
	private View attachmentLayoutParent = null;
	private LinearLayout attachmentLayout = null;
	/**
	 * Paths of media added through AddAttachment. It stays null until the first file arrives,
	 * which is also how finish() tells that nothing was attached.
	 */
	private ArrayList<String> attachments = null;
	private LayoutInflater inflater = null;
	private TaskRecord taskRecord = null;
	/**
	 * Upper limit for the entered punishment value, parsed from the task record's score. A parse
	 * failure or a missing record leaves it 0, and then only 0 passes the range check in onClick.
	 */
	private double score = 0;
	private ProgressDialog mProgressDialog = null;
	private Project selectedProject = null;
	private View projectLayout = null;
	private TextView tvProject = null;
	private TextView tvQPIContent = null, tvQPICheckMethod = null;
	private ArrayList<Project> projects = null;
	/**
	 * Request code for QPIProjectSelectionActivity; its result replaces selectedProject in
	 * onActivityResult.
	 */
	private final int REQUEST_PROJECT_ACTIVITY = 2323;
	private String[] positionTitles = null;
	private ArrayList<QPIPosition> positions = null;
	private QPIPosition selectedPosition = null;
	private TextView tvPosition = null;
	private View positionLayout = null;
	private String mUserId = null;
	/**
	 * An OK result for this code is passed back unchanged as this activity's own result before the
	 * screen closes.
	 */
	private final static int REQUEST_QPI_PERSON_ACTIVITY = 281;
	/**
	 * An OK result for this code closes the activity through exit(), without the unsaved-data
	 * prompt.
	 */
	private final static int REQUEST_NEW_ORDER_ACTIVITY = 282;
	private TextView tvProblemType = null;
	private View problemTypeLayout = null;
	private ArrayList<QPIProblemType> problemTypeList = null;
	private String[] problemTypeNames = null;
	private QPIProblemType problemType = null;
	private View voiceLayout = null;
	private Button btnAudio = null, btnVoice = null;
	/**
	 * Delay in milliseconds between amplitude samples while recording; mPollTask reposts itself at
	 * this interval.
	 */
	private static final int POLL_INTERVAL = 300;
	/**
	 * Created with the activity, so mPollTask runs on the main thread and can update the level
	 * image directly.
	 */
	private Handler mHandler = new Handler();
	private SoundMeter mSensor = null;
	private ImageView volume;
	/**
	 * fileId is the UUID of the current voice note and filename is that UUID plus .amr under
	 * QPIConstants.FILE_DIR. Both null means no recording is kept.
	 */
	private String filename = null, fileId = null;
	private View deadlineLayout = null;
	/**
	 * Starts true. setupViews clears it for server tasks whose type is not 1, which skips loading
	 * problem types, drops the problem-type requirement on submit and lets the deadline field open
	 * a date picker.
	 */
	private boolean shouldSelectProblemType = true;
	/**
	 * Toggled by the repair-order button. When true, submit goes to NewOrderActivity instead of
	 * QPIPersonActivity.
	 */
	private boolean doNeedRepairOrder = false;
	private String projectId = null;
	private Button mBtnRight;
	/**
	 * Comma-separated check point ids, possibly restored from a saved detail. onClick wraps it in
	 * leading and trailing commas so that membership can be tested with ",id,".
	 */
	private String devicePatrAddrIds = "";
	private EditText etLocation = null;
	private ArrayList<String> locationIdList = new ArrayList<String>();
	/**
	 * Set after the first pre-draw, so the initial scroll to the bottom happens only once.
	 */
	private boolean hasMeasured = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_punishment);

		// Current user id, used by LoadPositionTask to select only this user's positions.
		mUserId = QPIApplication.getString("userId", "");

		Intent i = getIntent();
		if (i != null) {
			taskRecord = (TaskRecord) i
					.getSerializableExtra("QPI TASK RECORD EXTRA NAME");
			projectId = i
					.getStringExtra("QPI_PROJECT_ID_EXTRA");
			if (taskRecord != null) {
				try {
					score = Double.parseDouble(taskRecord.getScore());
				} catch (Exception e) {
					score = 0;
				}
				
			} else {
				score = 0;
			}
			String locationIds = i
					.getStringExtra("QPI_LOCATION_IDS");
			// A location handed in by the caller is looked up right away with @06 stripped, while
			// the unstripped value goes into locationIdList. This must run before setupViews,
			// which hides the QR location button when the list is non-empty.
			if (!PublicFunctions.isStringNullOrEmpty(locationIds)) {
				new LoadCheckPointTask(this,
						locationIds.replace("@06", ""),
						this).execute();
				locationIdList.add(locationIds);
			}
		}
		// setupViews may clear shouldSelectProblemType, so it has to run before the problem-type
		// check below.
		setupViews();
		// Restores a saved draft for this server task; if there is none, it chains to
		// LoadProblemCheckRecord.
		new TaskRecordLoader().execute();
		if (shouldSelectProblemType) {
			new LoadProblemTypeTask(this, this).execute();
		}
	}

	private void setupViews() {
		
		mBtnRight = (Button) findViewById(R.id.btnRight);
		mBtnRight.setBackgroundResource(R.drawable.btn_next);
		mBtnRight.setOnTouchListener(new AllViewDownListener());
		mBtnRight.setOnClickListener(this);
		projectLayout = findViewById(R.id.projectLayout);
		findViewById(R.id.btnQrcode).setVisibility(View.GONE);
		findViewById(R.id.locationLayout).setVisibility(View.VISIBLE);
		View qrCodeLocationButton = findViewById(R.id.btnQrcodeLocation);
		if (locationIdList.size() > 0) {
			qrCodeLocationButton.setVisibility(View.GONE);
		}
		etLocation = (EditText) findViewById(R.id.etLocation);
		((TextView) findViewById(R.id.tvTitle))
				.setText(R.string.punishment);
		final ScrollView scroll = (ScrollView) findViewById(R.id.ScrollView);
		// Scrolls the form to its bottom on the first draw, once the ScrollView has a height.
		// Returning true lets every draw go ahead.
		scroll.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						if (!hasMeasured) {
							scroll.scrollTo(0, scroll.getHeight());
							hasMeasured = true;
						}
						return true;
					}
				});

		positionLayout = findViewById(R.id.positionLayout);
		tvPosition = (TextView) findViewById(R.id.tvPosition);
		tvProblemType = (TextView) findViewById(R.id.tvProblemType);
		problemTypeLayout = findViewById(R.id.problemTypeLayout);
		deadlineLayout = findViewById(R.id.deadlineLayout);
		// Problem type is offered for local tasks (no record or no server id) and for server tasks
		// of type 1. Other server tasks hide both problem type and deadline.
		if (taskRecord == null
				|| PublicFunctions.isStringNullOrEmpty(taskRecord
						.getServerID())) {
			problemTypeLayout.setVisibility(View.VISIBLE);
		} else {
			if (1 != taskRecord.getQpiTaskType()) {
				problemTypeLayout.setVisibility(View.GONE);
				deadlineLayout.setVisibility(View.GONE);
				shouldSelectProblemType = false;
			} else {
				problemTypeLayout.setVisibility(View.VISIBLE);
			}
		}

		etQpiSampleRecord = (EditText) findViewById(R.id.etRecord);
		etQpiConclusion = (EditText) findViewById(R.id.etConclusion);
		etQpiCorrectiveSuggestion = (EditText) findViewById(R.id.etCorrectiveSuggestion);
		etPunishmentValue = (EditText) findViewById(R.id.etPunishmentValue);
		etPersonToPunish = (EditText) findViewById(R.id.etPersonToPunish);
		etDeadline = (EditText) findViewById(R.id.etDeadline);
		// TYPE_NULL keeps the soft keyboard from opening, so the deadline is set only by the
		// picker or by choosing a problem type.
		etDeadline.setInputType(InputType.TYPE_NULL);
		etDeadline.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The picker opens only when problem-type selection is off; otherwise the deadline
				// comes from the chosen problem type's day limit.
				if (!shouldSelectProblemType
						&& event.getAction() == MotionEvent.ACTION_DOWN) {
					Calendar curCal = Calendar.getInstance();
					curCal.setTime(new Date());
					DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// DatePicker months are zero-based, hence the +1. Numbers are not
							// zero-padded, so single-digit months and days stay one digit, unlike
							// the yyyy-MM-dd text set from a problem type.
							String date = String.format("%1$d-%2$d-%3$d", year,
									monthOfYear + 1, dayOfMonth);
							etDeadline.setText(date);
						}
					};
					PublicFunctions.showDatePickerDialog(
							QPIPunishmentActivity.this, onDateSetListener,
							curCal.get(Calendar.YEAR),
							curCal.get(Calendar.MONTH),
							curCal.get(Calendar.DAY_OF_MONTH));
				}
				// Returning false lets the EditText go on handling the touch as usual.
				return false;
			}
		});

		btnSampleValidation = (Button) findViewById(R.id.btnSampleValidation);
		btnSpotValidation = (Button) findViewById(R.id.btnSpotValidation);
		btnInterviewValidation = (Button) findViewById(R.id.btnInterviewValidation);
		btnRepair = (Button) findViewById(R.id.btnRepairOrder);
		attachmentLayout = (LinearLayout) findViewById(R.id.attachment_layout);
		attachmentLayoutParent = findViewById(R.id.attachmentParent);
		tvQPIContent = (TextView) findViewById(R.id.tvQpiContentDescription);
		tvQPICheckMethod = (TextView) findViewById(R.id.tvQpiMethod);

		voiceLayout = findViewById(R.id.voiceLayout);
		volume = (ImageView) voiceLayout.findViewById(R.id.voice_rcd_hint_anim);
		btnAudio = (Button) findViewById(R.id.btnAudio);
		btnAudio.setVisibility(View.GONE);
		btnVoice = (Button) findViewById(R.id.btnVoice);
		// Push-to-talk. Pressing starts a new recording, and lifting or sliding far enough stops
		// it; each press replaces any earlier voice note.
		btnVoice.setOnTouchListener(new View.OnTouchListener() {

			private long downTime = 0;
			private long upTime = 0;
			// Minimum recording length in milliseconds; shorter takes are deleted.
			private long LOWLIMITTIME = 1000;
			private float downY = 0, upY = 0;
			private float downX = 0, upX = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downTime = System.currentTimeMillis();
					downY = event.getY();
					downX = event.getX();
					PublicFunctions.placeVoiceLayoutToCenter(
							QPIPunishmentActivity.this, voiceLayout);
					// Without external storage there is nowhere to write the recording, so the
					// press is rejected before anything starts.
					if (!Environment.getExternalStorageDirectory().exists()) {
						Toast.makeText(
								QPIPunishmentActivity.this,
								R.string.no_external_storage,
								Toast.LENGTH_LONG).show();
						return false;
					}
					// 删除已经有的旧文件
					if (!PublicFunctions.isStringNullOrEmpty(fileId)) {
						PublicFunctions.deleteFile(new File(
								QPIConstants.FILE_DIR + "/" + filename));
						btnAudio.setVisibility(View.GONE);
					}
					fileId = PublicFunctions.getUUID();// 生成uuid
					filename = fileId + ".amr";
					start(filename);
					break;
				case MotionEvent.ACTION_MOVE:
					upY = event.getY();
					upX = event.getX();
					// 说话过程，屏幕上下移动手指，当横纵坐标变化太少，不做处理
					double dx = upX - downX;
					double dy = upY - downY;
					// Example: a move from (0,0) to (9,12) is exactly 15 pixels and ends the
					// recording, while (6,8) is 10 and is ignored.
					if (Math.sqrt(dx * dx + dy * dy) < 15) {
						return false;
					}
					// a larger move ends the recording like lifting the finger
				case MotionEvent.ACTION_UP:
					// Reached both by lifting the finger and by a move of 15 pixels or more.
					stop();
					PublicFunctions.dismissVoiceLayout(
							QPIPunishmentActivity.this, voiceLayout);
					upTime = System.currentTimeMillis();
					// Example: released 800 ms after the press, the take is under 1000 ms. Its
					// file is deleted and fileId and filename are cleared, leaving no voice note
					// for submit or for finish()'s unsaved check.
					if (upTime - downTime < LOWLIMITTIME) {
						if (!PublicFunctions.isStringNullOrEmpty(fileId)) {
							PublicFunctions.deleteFile(new File(
									QPIConstants.FILE_DIR + "/" + filename));
							fileId = null;
							filename = null;
						}
						Toast.makeText(
								QPIPunishmentActivity.this,
								R.string.speaking_to_short,
								Toast.LENGTH_LONG).show();
						btnAudio.setVisibility(View.GONE);
					} else {
						// A kept take shows the playback button, which plays filename through
						// onBtnAudioClicked.
						btnAudio.setVisibility(View.VISIBLE);
					}
					break;
				default:
					break;
				}
				return false;
			}
		});
		if (taskRecord != null) {
			tvQPIContent.setText(taskRecord.getQpiContent());
			tvQPICheckMethod.setText(taskRecord.getQpiCheckMethod());
			if (PublicFunctions.isStringNullOrEmpty(taskRecord.getServerID())) {
				projectLayout.setVisibility(View.VISIBLE);
				tvProject = (TextView) findViewById(R.id.tvProject);
				tvProject.setVisibility(View.VISIBLE);
				positionLayout.setVisibility(View.VISIBLE);
				new LoadPositionTask().execute();
				// Local tasks (no server id) need a project. The loader callback preselects the
				// first project returned and sets projectId, and onProjectLayoutClicked lets the
				// user switch.
				new LoadQPIProject(this, new LoadQPIProject.ProjectLoaderListener() {

					@Override
					public void onProjectLoaded(
							ArrayList<Project> project,
							ArrayList<Project> mRecentProjects) {
						if (project != null) {
							projects = project;
							if (projects != null && projects.size() > 0) {
								selectedProject = projects.get(0);
								tvProject.setText(selectedProject.getProjectName());
								projectId = selectedProject.getProjectId();
							}
						}
					}
				}, true).execute();
			}
		}
	}

	/**
	 * 播放本地录音的方法
	 */
	public void onBtnAudioClicked(View view) {
		// Does nothing when no recording is kept.
		if (!PublicFunctions.isStringNullOrEmpty(filename)) {
			PublicFunctions.playMediaFile(QPIConstants.FILE_DIR + "/"
					+ filename, this);
		}
	}

	/**
	 * Creates the SoundMeter on first use, records into FILE_DIR under the given name and
	 * schedules the first amplitude poll. stop() must follow to cancel the polling.
	 */
	private void start(String name) {
		if (mSensor == null) {
			mSensor = new SoundMeter();
		}
		mSensor.start(QPIConstants.FILE_DIR + "/", name);
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
	}

	private void stop() {
		// Removing the callbacks first keeps mPollTask from rescheduling itself after the meter
		// has stopped. The level image is then reset to its lowest step.
		mHandler.removeCallbacks(mPollTask);
		if (mSensor != null) {
			mSensor.stop();
		}
		volume.setImageResource(R.drawable.amp1);
	}

	private Runnable mPollTask = new Runnable() {

		@Override
		public void run() {
			// Each run samples the meter, updates the level image and schedules the next run, so
			// polling continues until stop() removes it.
			double amp = mSensor.getAmplitude();
			updateDisplay(amp);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);

		}

	};

	private void updateDisplay(double signalEMA) {
		// The amplitude is truncated to int, and each image covers two values. For example, 5.7
		// becomes 5 and shows amp3; 12 or more, and any negative value, fall to the default amp7.
		switch ((int) signalEMA) {
		case 0:
		case 1:
			volume.setImageResource(R.drawable.amp1);
			break;
		case 2:
		case 3:
			volume.setImageResource(R.drawable.amp2);
			break;
		case 4:
		case 5:
			volume.setImageResource(R.drawable.amp3);
			break;
		case 6:
		case 7:
			volume.setImageResource(R.drawable.amp4);
			break;
		case 8:
		case 9:
			volume.setImageResource(R.drawable.amp5);
			break;
		case 10:
		case 11:
			volume.setImageResource(R.drawable.amp6);
			break;
		default:
			volume.setImageResource(R.drawable.amp7);
			break;
		}
	}

	public void onRepairOrderClicked(View v) {
		// Each click flips the flag, and the button's selected state mirrors it.
		doNeedRepairOrder = !doNeedRepairOrder;
		btnRepair.setSelected(doNeedRepairOrder);
	}

	public void onProjectLayoutClicked(View view) {
		// Nothing happens until projects have loaded. The choice comes back through
		// REQUEST_PROJECT_ACTIVITY.
		if (projects != null && projects.size() > 0) {
			Intent intent = new Intent(this, QPIProjectSelectionActivity.class);
			intent.putExtra("QPI PROJECT LIST ID EXTRA NAME", projects);
			startActivityForResult(intent, REQUEST_PROJECT_ACTIVITY);
		}
	}

	public void onBtnSampleValidationClicked(View view) {
		if (btnSampleValidation.isSelected()) {
			btnSampleValidation.setSelected(false);
		} else {
			btnSampleValidation.setSelected(true);
		}
		// Rebuilds the combined type text after every toggle, so currentValidationType always
		// matches the three buttons.
		setupValidateTypeString();
	}

	public void onBtnSpotValidationClicked(View view) {
		if (btnSpotValidation.isSelected()) {
			btnSpotValidation.setSelected(false);
		} else {
			btnSpotValidation.setSelected(true);
		}
		setupValidateTypeString();
	}

	public void onBtnInterviewValidationClicked(View view) {
		if (btnInterviewValidation.isSelected()) {
			btnInterviewValidation.setSelected(false);
		} else {
			btnInterviewValidation.setSelected(true);
		}
		setupValidateTypeString();
	}

	private void setupValidateTypeString() {
		String type = "";
		if (btnSampleValidation.isSelected()) {
			type = " " + PublicFunctions.getResourceString(this, R.string.sample_validation) + " ";
		}
		if (btnSpotValidation.isSelected()) {
			if (!PublicFunctions.isStringNullOrEmpty(type)) {
				type += ",";
			}
			type += " " + PublicFunctions.getResourceString(this, R.string.spot_validation) + " ";
		}
		if (btnInterviewValidation.isSelected()) {
			if (!PublicFunctions.isStringNullOrEmpty(type)) {
				type += ",";
			}
			type += " " + PublicFunctions.getResourceString(this, R.string.interview_validation) + " ";
		}
		currentValidationType = type;
	}

	@Override
	public void onBtnBackClicked(View view) {
		finish();
	}

	public void onBtnQrCodeClicked(View view) {
		Intent ints = new Intent(this, CaptureActivity.class);
		// Request code 409 is matched in onActivityResult to read the scanned code.
		startActivityForResult(ints, 409);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Non-OK results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_QPI_PERSON_ACTIVITY) {
				// The person screen's result data is handed back unchanged, and super.finish()
				// skips the unsaved-data prompt.
				setResult(RESULT_OK, data);
				super.finish();
				return;
			}
			if (REQUEST_PROJECT_ACTIVITY == requestCode) {
				if (data != null) {
					Project project = (Project) data
							.getSerializableExtra("QPI SELECTED PROJECT LIST ID EXTRA NAME");
					if (project != null) {
						selectedProject = project;
						tvProject.setText(selectedProject.getProjectName());
						projectId = project.getProjectId();
					}
				}
				return;
			}
			if (requestCode == 409) {
				String barcode = data.getExtras().getString("barcoderesult");
				// Only codes containing @06 count as locations. The raw code is stored to detect
				// duplicates, so scanning the same code twice loads it once; the loader receives
				// it with @06 removed.
				if (!PublicFunctions.isStringNullOrEmpty(barcode)
						&& barcode.contains("@06")) {
					boolean shouldLoad = true;
					if (!locationIdList.contains(barcode)) {
						locationIdList.add(barcode);
					} else {
						shouldLoad = false;
					}
					if (shouldLoad) {
						new LoadCheckPointTask(this, barcode.replace(
								"@06", ""), this).execute();
					}
				}
				return;
			}
			if (REQUEST_NEW_ORDER_ACTIVITY == requestCode) {
				exit();
				return;
			}
			// Any other request code is treated as a media result. AddAttachment reads the actual
			// media kind from the data's fileType extra rather than from requestCode.
			mProgressDialog = PublicFunctions.showProgressDialog(this,
					View.NO_ID, R.string.please_wait_for_a_sec, true, false,
					mProgressDialog);
			new AddAttachment(requestCode, data).execute();
		}
	}

	@Override
	public void finish() {
		// Leaving is immediate only when nothing was attached, the five text fields are blank and
		// no voice note is kept. Otherwise the user must confirm, and confirming deletes the
		// attached files before closing.
		if (attachments == null
				&& PublicFunctions.isStringNullOrEmpty(etQpiSampleRecord.getText().toString())
				&& PublicFunctions.isStringNullOrEmpty(etQpiCorrectiveSuggestion.getText().toString())
				&& PublicFunctions.isStringNullOrEmpty(etQpiConclusion.getText().toString())
				&& PublicFunctions.isStringNullOrEmpty(etPunishmentValue.getText().toString())
				&& PublicFunctions.isStringNullOrEmpty(etPersonToPunish.getText().toString())
				&& PublicFunctions.isStringNullOrEmpty(fileId)) {
			super.finish();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.data_will_not_save);
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					PublicFunctions.deleteFiles(attachments);
					// exit() calls super.finish() directly, so the check above does not run again.
					exit();
				}
			});
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			AlertDialog mDialog = builder.create();
			mDialog.setCancelable(false);
			mDialog.show();
		}
	}

	@Override
	public void exit() {
		super.finish();
	}

	public void onPositionLayoutClicked(View view) {
		// The dialog index maps straight into positions because positionTitles is built in the
		// same order. If no positions have loaded yet, a tap reloads them instead.
		if (positions != null && positions.size() > 0) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.position_selection)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setItems(positionTitles,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									selectedPosition = positions.get(which);
									tvPosition.setText(selectedPosition.getPositionTitle());
								}
							}).setNegativeButton(R.string.cancel, null).show();
		} else {
			new LoadPositionTask().execute();
		}
	}

	public void onProblemTypeLayoutClicked(View view) {
		if (problemTypeList != null && problemTypeList.size() > 0) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.select_problem_type)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setItems(problemTypeNames,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// problemTypeNames and problemTypeList are read by the same
									// index, so the loader must supply them in matching order.
									problemType = problemTypeList.get(which);
									tvProblemType.setText(problemType.getProblemName());
									String limitDaysStr = problemType.getProblemLimitDay();
									int limitDays = 0;
									try {
										if (!PublicFunctions.isStringNullOrEmpty(limitDaysStr)) {
											// The limit counts today as the first day. A limit of
											// 3 gives limitDays 2, so the deadline is two days
											// after today; a limit of 1, 0, a negative number or
											// unparsable text gives today.
											limitDays = Integer.parseInt(limitDaysStr) - 1;
											if (limitDays < 0) {
												limitDays = 0;
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									// Today is formatted and parsed back to get local midnight,
									// then limitDays whole days in milliseconds are added. The
									// 1000L keeps the product in long arithmetic before it is
									// formatted as yyyy-MM-dd.
									String dateStr = PublicFunctions.milMillis2String(PublicFunctions
											.stringToDate(PublicFunctions.milMillis2String(new Date().getTime(), "yyyy-MM-dd"), "yyyy-MM-dd").getTime()
											+ limitDays
											* 24
											* 60
											* 60
											* 1000L, "yyyy-MM-dd");
									etDeadline.setText(dateStr);
								}
							}).setNegativeButton(R.string.cancel, null).show();
		} else {
			// A tap before problem types arrive triggers another load; the next tap shows the
			// list.
			new LoadProblemTypeTask(this, this).execute();
		}
	}

	private View.OnClickListener attachmentListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the DataHolder attached when the attachment button was built.
			DataHolder dh = (DataHolder) v.getTag();
			if (dh != null) {
				// Local files are opened with a progress dialog handed to doOpenFile. Network
				// files are downloaded by their fileId, and the dialog is dismissed when the
				// download completes.
				if (dh.pathType != DataHolder.PATH_NET) {
					File f = dh.mediaFile;
					mProgressDialog = PublicFunctions.showProgressDialog(
							QPIPunishmentActivity.this, View.NO_ID,
							R.string.please_wait_for_a_sec, true, false,
							mProgressDialog);
					PublicFunctions.doOpenFile(f.getPath(),
							QPIPunishmentActivity.this, mProgressDialog);
				} else if (dh.pathType == DataHolder.PATH_NET) {
					mProgressDialog = PublicFunctions.showProgressDialog(
							QPIPunishmentActivity.this, View.NO_ID,
							R.string.download_in_progress, true, false,
							mProgressDialog);
					DowloadListener mDowloadListener = new DowloadListener() {

						@Override
						public void onDownloadComplete() {
							mProgressDialog.dismiss();

						}
					};
					DownloadFileByUUID dt = new DownloadFileByUUID(
							QPIPunishmentActivity.this);
					dt.setListener(mDowloadListener);
					dt.execute(dh.fileId);
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Only the right-hand next button submits. Checks run in order, and the first failure
		// shows a toast and returns without saving.
		if (v == mBtnRight) {
			String sampleRecord = etQpiSampleRecord.getText().toString();
			// A voice note can stand in for the written sample record, so either one satisfies
			// this first check.
			if (PublicFunctions.isStringNullOrEmpty(sampleRecord) && PublicFunctions.isStringNullOrEmpty(fileId)) {
				Toast.makeText(this, R.string.field_required, Toast.LENGTH_SHORT).show();
				return;
			}
			sampleRecord = PublicFunctions.filterEmoji(sampleRecord);
			String conclusion = etQpiConclusion.getText().toString();
			if (PublicFunctions.isStringNullOrEmpty(conclusion)) {
				Toast.makeText(this, R.string.field_required, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			conclusion = PublicFunctions.filterEmoji(conclusion);
			String correctiveSuggestion = etQpiCorrectiveSuggestion.getText().toString();
			if (PublicFunctions.isStringNullOrEmpty(correctiveSuggestion)) {
				Toast.makeText(this, R.string.field_required, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			correctiveSuggestion = PublicFunctions.filterEmoji(correctiveSuggestion);
			if (shouldSelectProblemType && problemType == null) {
				Toast.makeText(this, R.string.please_select_problem_type,
						Toast.LENGTH_SHORT).show();
				return;
			}
			String deadline = etDeadline.getText().toString();
			// The deadline is required only while its row is shown; setupViews hides that row for
			// server tasks not of type 1.
			if (deadlineLayout.getVisibility() == View.VISIBLE
					&& PublicFunctions.isStringNullOrEmpty(deadline)) {
				Toast.makeText(this, R.string.qpi_dealine_required,
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (projectLayout.getVisibility() == View.VISIBLE && selectedProject == null) {
				Toast.makeText(this, R.string.please_select_a_project,
						Toast.LENGTH_LONG).show();
				return;
			}

			String punishmentValue = etPunishmentValue.getText().toString();
			if (PublicFunctions.isStringNullOrEmpty(punishmentValue)) {
				Toast.makeText(this, R.string.field_required, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			double value = 0;
			try {
				value = Double.parseDouble(punishmentValue);
				// Example: with a score of 5, values from 0 to 5 pass. An entry of 6 or -1 fails
				// the range check, and text such as abc fails the parse.
				if (value < 0 || value > score) {
					Toast.makeText(this, R.string.please_enter_correct_qpi_value,
							Toast.LENGTH_SHORT).show();
					return;
				}
			} catch (Exception e) {
				Toast.makeText(this, R.string.please_enter_correct_qpi_value,
						Toast.LENGTH_SHORT).show();
				return;
			}
			String punish = etPersonToPunish.getText().toString();
			if (PublicFunctions.isStringNullOrEmpty(punish)) {
				Toast.makeText(this, R.string.field_required,
						Toast.LENGTH_SHORT).show();
				return;
			}
			punish = PublicFunctions.filterEmoji(punish);
			// At least one validation button must be selected, since setupValidateTypeString
			// leaves the text empty otherwise.
			if (PublicFunctions.isStringNullOrEmpty(currentValidationType)) {
				Toast.makeText(this, R.string.qpi_type_required,
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (doNeedRepairOrder) {
				Intent intent = new Intent(this, NewOrderActivity.class);
				if (attachments != null && attachments.size() > 0) {
					intent.putExtra("QPI TEMP TASK ATTACHMENT EXTRA NAME", attachments);
				}
				intent.putExtra("mProjectId", projectId);
				intent.putExtra("record", sampleRecord);
				// Suggestion and conclusion are joined with a full-width semicolon into one detail
				// text.
				intent.putExtra("detail", correctiveSuggestion + "；" + conclusion);
				intent.putExtra("orderFromType", "0");
				String serverTaskId = taskRecord.getServerID();
				// Existing server tasks are referenced by their id. Local tasks pass -1 as
				// verification id and ask the order screen to insert a new task, along with the
				// local id, position and problem type.
				if (!PublicFunctions.isStringNullOrEmpty(serverTaskId)) {
					intent.putExtra("taskId", serverTaskId);
					intent.putExtra("mVerificationId", serverTaskId);
					intent.putExtra("shouldInsertNewTask", false);
				} else {
					intent.putExtra("mVerificationId", "-1");
					intent.putExtra("shouldInsertNewTask", true);
					intent.putExtra("qpiId", taskRecord.getId());
					if (selectedPosition != null) {
						intent.putExtra("QPI_SELECTED_POSITION_EXTRA_NAME",
								selectedPosition);
					}
					if (problemType != null) {
						intent.putExtra("QPI_SELECTED_PROBLEM_TYPE_EXTRA_NAME",
								problemType);
					}
				}
				startActivityForResult(intent, REQUEST_NEW_ORDER_ACTIVITY);
			} else {
				// Without a repair order, the detail goes to QPIPersonActivity together with task,
				// project, position, problem type, locations and attachments.
				QpiTaskDetail taskDetail = new QpiTaskDetail();
				taskDetail.setConclusion(conclusion);
				taskDetail.setOpinion(correctiveSuggestion);
				taskDetail.setRecord(sampleRecord);
				taskDetail.setCheckTypeStr(currentValidationType);
				taskDetail.setServerTaskDetailId(tempTaskDetalId);
				taskDetail.setPunishPerson(punish);
				taskDetail.setDeadline(deadline);
				taskDetail.setFileId(fileId);
				// Example: restored ids A,B become ,A,B, and a location id C is then appended to
				// give ,A,B,C,. An id already present as ,C, is not added again, and an empty id
				// string with one location C gives ,C,.
				if (!PublicFunctions.isStringNullOrEmpty(devicePatrAddrIds)) {
					if (!devicePatrAddrIds.startsWith(",")) {
						devicePatrAddrIds = "," + devicePatrAddrIds;
					}
					if (!devicePatrAddrIds.endsWith(",")) {
						devicePatrAddrIds += ",";
					}
				}
				if (locationIdList.size() > 0) {
					if (PublicFunctions.isStringNullOrEmpty(devicePatrAddrIds)) {
						devicePatrAddrIds = ",";
					}
					for (String id : locationIdList) {
						if (!PublicFunctions.isStringNullOrEmpty(id)
								&& !devicePatrAddrIds.contains("," + id + ",")) {
							devicePatrAddrIds += id + ",";
						}
					}
				}
				taskDetail.setDevicePatrAddrIds(devicePatrAddrIds);

				Intent intent = new Intent(this, QPIPersonActivity.class);
				intent.putExtra("QPI TASK DETAIL EXTRA NAME",
						taskDetail);
				intent.putExtra("QPI_LOCATION_IDS", locationIdList);
				if (attachments != null) {
					intent.putStringArrayListExtra(
							"QPI TASK ATTACHMENT EXTRA NAME",
							attachments);
				}
				// A reduced copy of the task record carries the entered punishment value as its
				// score instead of the task's original score.
				TaskRecord tr = new TaskRecord();
				tr.setId(taskRecord.getId());
				tr.setScore(punishmentValue);
				tr.setServerID(taskRecord.getServerID());
				tr.setType(taskRecord.getType());
				intent.putExtra("QPI TASK RECORD EXTRA NAME", tr);
				if (!PublicFunctions.isStringNullOrEmpty(projectId)) {
					intent.putExtra("QPI_PROJECT_ID_EXTRA", projectId);
				}
				if (selectedProject != null) {
					intent.putExtra("QPI SELECTED PROJECT LIST ID EXTRA NAME",
							selectedProject);
				}
				if (selectedPosition != null) {
					intent.putExtra("QPI_SELECTED_POSITION_EXTRA_NAME",
							selectedPosition);
				}
				if (problemType != null) {
					intent.putExtra("QPI_SELECTED_PROBLEM_TYPE_EXTRA_NAME",
							problemType);
				}
				startActivityForResult(intent, REQUEST_QPI_PERSON_ACTIVITY);
			}
		}
	}

	@Override
	public void onProblemLoaded(ArrayList<QPIProblemType> list, String[] types) {
		// Only stores the list and its names; the dialog in onProblemTypeLayoutClicked reads them
		// later.
		problemTypeList = list;
		problemTypeNames = types;
	}

	@Override
	public void onCheckPointLoaded(String pointId, String pointCode, String pointName) {
		// Each loaded point name is appended to the location text, separated by commas. A null
		// name leaves the text unchanged.
		if (pointName != null) {
			String location = etLocation.getText().toString();
			String newLocation = !PublicFunctions.isStringNullOrEmpty(location) ? location + "," + pointName : pointName;
			etLocation.setText(newLocation);
		}
	}

	/**
	 * Required by the listener interface; no main problem list is used on this screen.
	 */
	@Override
	public void onMainProblemLoaded(ArrayList<String> list) {
	}

	/**
	 * Loads positions on a background thread and fills the list and the selection on the UI
	 * thread.
	 */
	private class LoadPositionTask extends
			AsyncTask<Void, Void, Cursor> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Cursor doInBackground(Void... params) {
			// Selects the current user's positions from the local provider.
			String mSelection = "positionUserId='"
					+ mUserId + "'";
			Cursor cur = getContentResolver().query(
					QPIPhoneProvider.POSITION_URI,
					null, mSelection, null, null);
			return cur;
		}

		@Override
		protected void onPostExecute(Cursor cursor) {
			super.onPostExecute(cursor);
			// The list is emptied and refilled on each load, so repeated loads do not duplicate
			// entries. Rows missing an id or a title are skipped.
			if (positions != null) {
				positions.removeAll(positions);
			} else {
				positions = new ArrayList<QPIPosition>();
			}
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					String positionId = cursor
							.getString(cursor
									.getColumnIndex("positionId"));
					String positionTitle = cursor.getString(cursor
							.getColumnIndex("positionTitle"));
					if (!PublicFunctions.isStringNullOrEmpty(positionTitle)
							&& !PublicFunctions.isStringNullOrEmpty(positionId)) {
						QPIPosition position = new QPIPosition();
						position.setPositionId(positionId);
						position.setPositionTitle(positionTitle);
						positions.add(position);
					}
					cursor.moveToNext();
				}
				cursor.close();
			}
			// Titles are rebuilt in list order so the selection dialog's index lines up with
			// positions. The first position is preselected only if the user has not already chosen
			// one.
			positionTitles = null;
			if (positions != null && positions.size() > 0) {
				positionTitles = new String[positions.size()];
				int i = 0;
				for (QPIPosition position : positions) {
					positionTitles[i] = position.getPositionTitle();
					i++;
				}
				if (selectedPosition == null) {
					selectedPosition = positions.get(0);
					tvPosition.setText(selectedPosition.getPositionTitle());
				}
			}
		}

	}

	/**
	 * Shows attachments already stored for a restored task detail.
	 */
	private class AttachmentLoader extends AsyncTask<Void, Void, Cursor> {

		private String mId = null;

		public AttachmentLoader(String id) {
			mId = id;
		}

		@Override
		protected Cursor doInBackground(Void... params) {
			// Looks up the attachment rows stored under the restored task detail id.
			String mSelection = " serverTaskDetailId = '" + mId + "' ";
			Cursor cursor = getContentResolver().query(
					QPIPhoneProvider.TASK_ATTACHMENTS_URI,
					QPIConstants.ATTACH_PROJECTION,
					mSelection, null,
					null);
			return cursor;
		}

		@Override
		protected void onPostExecute(Cursor cursor) {
			// A missing or empty result leaves the attachment area unchanged.
			if (cursor == null || cursor.isClosed() || cursor.getCount() == 0) {
				if (cursor != null) {
					cursor.close();
				}
				return;
			}
			if (inflater == null) {
				inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			if (attachmentLayout == null) {
				attachmentLayout = (LinearLayout) findViewById(R.id.attachment_layout);
			}
			// The shared helper is handed the cursor, the inflater, attachmentListener and both
			// layouts. The cursor is closed only after the helper returns.
			PublicFunctions.setAttachmentLayout(cursor, inflater,
					7, 4,
					attachmentListener, attachmentLayout, attachmentLayoutParent);
			cursor.close();
		}
	}

	/**
	 * Built by setupValidateTypeString and saved as the detail's check type; null or empty blocks
	 * submit.
	 */
	private String currentValidationType = null;
	private Button btnSampleValidation = null, btnSpotValidation = null,
			btnInterviewValidation = null, btnRepair = null;
	/**
	 * Server id of the restored draft detail. Set by TaskRecordLoader and saved into the outgoing
	 * QpiTaskDetail.
	 */
	private String tempTaskDetalId = null;

	/**
	 * Fallback when no draft exists: copies record, conclusion and opinion from an earlier check
	 * of the same server task.
	 */
	private class LoadProblemCheckRecord extends
			AsyncTask<Void, Void, Cursor> {

		@Override
		protected Cursor doInBackground(Void... params) {
			// Earlier text is reused only when the task has a row with status 2; otherwise the
			// form stays blank.
			if (taskRecord == null) {
				return null;
			}
			String serverTaskId = taskRecord.getServerID();
			String mSelection = "serverTaskId = '"
					+ serverTaskId + "' AND status = 2";
			ContentResolver cr = getContentResolver();
			Cursor cursor = cr.query(
					QPIPhoneProvider.TASK_URI,
					new String[] { "serverTaskId" },
					mSelection, null, null);
			if (cursor != null && !cursor.isClosed()
					&& cursor.getCount() != 0) {
				cursor.close();
				mSelection = "serverTaskId = '"
						+ serverTaskId + "' AND conclusion IS NOT NULL";
				// Details that have a conclusion are read newest first by submitTime.
				cursor = cr.query(
						QPIPhoneProvider.TASK_DETAIL_URI, new String[] {
								"record",
								"conclusion",
								"opinion" },
						mSelection, null, "submitTime desc");
				return cursor;
			}
			if (cursor != null) {
				cursor.close();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Cursor cursor) {
			if (cursor == null || cursor.isClosed() || cursor.getCount() == 0) {
				if (cursor != null) {
					cursor.close();
				}
				return;
			}
			// 列出的是后面的数在前面
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String oppinion = cursor
						.getString(cursor
								.getColumnIndex("opinion"));
				// The first row that also has an opinion fills record, conclusion and suggestion;
				// later rows are ignored.
				if (!PublicFunctions.isStringNullOrEmpty(oppinion)) {
					etQpiSampleRecord.setText(cursor.getString(cursor
							.getColumnIndex("record")));
					etQpiConclusion
							.setText(cursor.getString(cursor
									.getColumnIndex("conclusion")));
					etQpiCorrectiveSuggestion.setText(oppinion);
					break;
				}
				cursor.moveToNext();
			}
			cursor.close();
		}
	}

	/**
	 * Runs first from onCreate. It either restores a saved draft or hands over to
	 * LoadProblemCheckRecord.
	 */
	private class TaskRecordLoader extends AsyncTask<Void, Void, Cursor> {

		@Override
		protected Cursor doInBackground(Void... params) {
			// Only server tasks can have a saved draft. Detail rows with sync 2 are read oldest
			// first by submitTime.
			if (taskRecord != null && !PublicFunctions.isStringNullOrEmpty(taskRecord.getServerID())) {
				String mSelection = "serverTaskId = '" + taskRecord.getServerID()
						+ "' AND sync = 2";
				Cursor cursor = getContentResolver().query(
						QPIPhoneProvider.TASK_DETAIL_URI, new String[] {
								"record",
								"attachments",
								"serverTaskDetailId",
								"fileId",
								"devicePatrAddrIds" }, mSelection, null,
						"submitTime");
				return cursor;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Cursor cursor) {
			super.onPostExecute(cursor);
			if (cursor != null) {
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					// Columns 0, 1 and 2 are read by position, so they depend on the projection
					// order: record, attachments flag, serverTaskDetailId.
					etQpiSampleRecord.setText(cursor.getString(0));
					tempTaskDetalId = cursor.getString(2);
					devicePatrAddrIds = cursor.getString(cursor.getColumnIndex("devicePatrAddrIds"));
					// An attachments flag of 1 starts loading that detail's stored attachments.
					if ("1".equals(cursor.getString(1))) {
						new AttachmentLoader(tempTaskDetalId).execute();
					}
					// A saved voice note is restored into fileId and filename, so playback, submit
					// and the unsaved check all see it.
					fileId = cursor.getString(cursor.getColumnIndex("fileId"));
					if (!PublicFunctions.isStringNullOrEmpty(fileId)) {
						filename = fileId + ".amr";
						btnAudio.setVisibility(View.VISIBLE);
					} else {
						filename = null;
						btnAudio.setVisibility(View.GONE);
					}
					cursor.close();
					// A restored draft takes precedence; only when there is none is the
					// earlier-check text loaded below.
					return;
				}
				cursor.close();
			}
			new LoadProblemCheckRecord().execute();
		}
	}

	/**
	 * Turns a media result into attachment paths on a background thread, then adds one button per
	 * file on the UI thread.
	 */
	private class AddAttachment extends AsyncTask<Void, Void, Void> {

		/**
		 * Replaced in doInBackground by the data's fileType extra (0 if absent), so the media kind
		 * comes from the result data.
		 */
		private int requestCode = -1;
		private Intent data = null;
		private ArrayList<File> mediaFiles = null;
		private LayoutInflater inflater = null;

		public AddAttachment(int requestCode, Intent data) {
			this.requestCode = requestCode;
			this.data = data;
			this.inflater = getLayoutInflater();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = PublicFunctions.showProgressDialog(
					QPIPunishmentActivity.this,
					R.string.please_wait_for_a_sec,
					R.string.please_wait_for_a_sec, false, false,
					mProgressDialog);
		}

		@Override
		protected Void doInBackground(Void... params) {
			mediaFiles = new ArrayList<File>();
			if (data != null) {
				requestCode = data.getIntExtra("fileType", 0);
			}
			// 274 reads a list of photo paths from PHOTOS_KEY, while 275 and 277 each take one
			// video or audio file from the data. Any other value adds nothing.
			switch (requestCode) {
			case 274:// 拍摄的照片
				ArrayList<String> fileList=data.getStringArrayListExtra("PHOTOS_KEY");
				if (fileList != null && fileList.size() > 0) {
					for (String file : fileList) {
						File imgFile = PublicFunctions.getImageFromPhotograph(file);
						mediaFiles.add(imgFile);
					}
				}
				break;
			case 275:
				File videoFile = PublicFunctions.getVedioFromCamera(data);
				mediaFiles.add(videoFile);
				break;
			case 277:
				File audioFile = PublicFunctions.getAudioFromRecording(data);
				mediaFiles.add(audioFile);
				break;
			default:
				break;
			}
			// Paths are appended to the shared attachments list, which is created on first use;
			// null files are left out.
			if (mediaFiles != null && mediaFiles.size() > 0) {
				if (attachments == null) {
					attachments = new ArrayList<String>();
				}
				for (File file : mediaFiles) {
					if (file != null) {
						attachments.add(file.getPath());
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			PublicFunctions.dismissDialog(mProgressDialog);
			if (inflater == null) {
				inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			if (mediaFiles != null && mediaFiles.size() > 0) {
				if (attachmentLayoutParent.getVisibility() != View.VISIBLE) {
					attachmentLayoutParent.setVisibility(View.VISIBLE);
				}
				for (File file : mediaFiles) {
					View fileButton = null;
					DataHolder dh = new DataHolder();
					switch (requestCode) {
					case 274:
						// Paths containing self_modified_ use a different button layout from plain
						// photos.
						if (file.getPath().contains("self_modified_")) {
							fileButton = inflater
									.inflate(
											R.layout.image_attach_modified_button_downloaded,
											null);
						} else {
							fileButton = inflater.inflate(
									R.layout.image_attach_button, null);
						}
						dh.type = DataHolder.IMAGE_TYPE;
						break;
					case 275:
						fileButton = inflater.inflate(
								R.layout.video_attach_button, null);
						dh.type = DataHolder.VEDIO_TYPE;
						break;
					case 277:
						fileButton = inflater.inflate(
								R.layout.audio_attach_button, null);
						dh.type = DataHolder.AUDIO_TYPE;
						break;
					default:
						break;
					}
					// Files are shown only for request codes with a layout. Null files are skipped
					// here, as their paths were above.
					if (fileButton != null && file != null) {
						dh.mediaFile = file;
						fileButton.setTag(dh);
						fileButton.setClickable(true);
						fileButton.setOnClickListener(attachmentListener);
						attachmentLayout.addView(fileButton);
					}
				}
			}
			// References are dropped once the buttons are built.
			mediaFiles = null;
			data = null;
			inflater = null;
		}

	}

}
