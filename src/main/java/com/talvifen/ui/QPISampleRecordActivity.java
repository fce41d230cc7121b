/*
 * Lets the user write a draft record for a task: free text, a project and a position, check-point
 * locations and photo, video or audio attachments. onCreate reads the task and an optional
 * check-point code from the intent, builds the views, and starts TaskRecordLoader to prefill the
 * screen from a draft already stored for the task. Projects and positions load asynchronously, and
 * choosing a project reloads the positions. Check-point codes collect in locationIdList, with the
 * latest point in mLocationScanRecord. Attachment paths collect in attachments, while
 * mAttachmentsDataHolder backs the grid. Submitting runs QPIRecordSumbtTask, which packs this
 * shared state into a QPITaskRecord with status "1", saves it and closes the screen with the
 * result.
 */
package com.talvifen.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.camera.QPIMediaActivity;
import com.talvifen.equipment.R;
import com.talvifen.model.DataHolder;
import com.talvifen.model.Project;
import com.talvifen.model.QPICheckPointScanRecord;
import com.talvifen.model.QPIPosition;
import com.talvifen.model.QpiTaskDetail;
import com.talvifen.model.TaskRecord;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.checkpoint.QPICheckPointRecordLocationActivity;
import com.talvifen.ui.customviews.AttachmentAdapter;
import com.talvifen.ui.customviews.QPISubStandardLayout;
import com.talvifen.ui.customviews.SpinnerPopup;
import com.talvifen.ui.util.QPIProjectTaskUtil;
import com.talvifen.ui.util.QPITaskRecord;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.DowloadListener;
import com.talvifen.util.DownloadFileByUUID;
import com.talvifen.util.LoadCheckPointTask;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;

import java.io.File;
import java.util.ArrayList;

/**
 * Each LoadCheckPointTask started here calls back onCheckPointLoaded, which appends the loaded
 * name to the location text; the View.OnClickListener part handles only the submit button.
 */
public class QPISampleRecordActivity extends BaseFlingActivity implements View.OnClickListener,
		LoadCheckPointTask.OnCheckPointLoadedListener {

	/**
	 * 扫描二维码
	 */
	private static final int REQUEST_CHECK_POINT = 2324;

	/**
	 * 添加附件
	 */
	private static final int REQUEST_QPI_ATTACHMENT = 2336;

	/**
	 * 监察项
	 */
	private TaskRecord taskRecord = null;

	/** 选择结论布局 */
	private View vSelectConclusionLayout = null;

	/** 记录输入框 */
	private EditText etRecord = null;

	/** 附件列表 */
	private ArrayList<String> attachments = null;

	/** 临时任务详情信息ID，草稿箱使用 */
	private String tempTaskDetalId = "";

	/** 进度对话框 */
	private ProgressDialog mProgressDialog = null;

	/**
	 * 工程对象
	 */
	private Project selectedProject = null;

	/**
	 * 工程布局
	 */
	private View projectLayout = null;

	/**
	 * 工程名称
	 */
	private TextView tvProject = null;

	/**
	 * 工程列表
	 */
	private ArrayList<Project> commonProjects = null;

	/**
	 * 全部工程列表
	 */
	private ArrayList<Project> allProjects = null;

	/**
	 * 被评工程选择
	 */
	private final int REQUEST_PROJECT_ACTIVITY = 2323;

	/**
	 * 岗位选择布局
	 */
	private View vPositionLayout = null;

	/**
	 * 岗位选择
	 */
	private TextView tvPosition = null;

	/**
	 * 岗位名称
	 */
	private String[] positionTitles = null;

	/**
	 * 岗位列表
	 */
	private ArrayList<QPIPosition> positions = null;
	/**
	 * 选择的岗位
	 */
	private QPIPosition selectedPosition = null;
	/**
	 * 用户编号
	 */
	private String mUserId = null;

	/**
	 * 未提交的fileId
	 */
	private String fileId = null;

	/**
	 * 巡检设备编号
	 */
	private String devicePatrAddrIds = null;

	/**
	 * 地点编号列表
	 */
	private ArrayList<String> locationIdList = new ArrayList<String>();

	/**
	 * 扫描定位点记录
	 */
	private QPICheckPointScanRecord mLocationScanRecord = new QPICheckPointScanRecord();

	/**
	 * 临时附件
	 */
	private ArrayList<String> tempAttachments = null;

	/**
	 * 定位点ID在地点编号列表中的索引
	 */
	private int lastLocationIdIndex = -1;

	/**
	 * 合同信息和下拉框的父view
	 */
	private QPISubStandardLayout subStandardLayout = null;

	/**
	 * 各合同信息类型的结束符
	 */
	private String extendsColumn = null;

	/**
	 * 工程列表
	 */
	private SpinnerPopup projectSpinnerPopup = null;

	/**
	 * Activity上下文对象
	 */
	private Context mContext = null;

	/**
	 * 工程编号
	 */
	private String projectId = null;

	/** 右上角按钮 */
	private Button mBtnRight;

	/**
	 * Set once any attachment is deleted; exit then sets RESULT_OK even when the user leaves
	 * without submitting.
	 */
	private boolean isDeleteFile = false;

	/**
	 * Makes the pre-draw listener scroll to the bottom only on the first draw, so later draws keep
	 * the user's scroll position.
	 */
	private boolean hasMeasured = false;
	
	/**
	 * onCheckPointLoaded appends names to this text separated by commas, while a result from the
	 * location screen replaces the whole text.
	 */
	private TextView tvTaskLocatioin;
	
	private ListView lvSubStandard;

	/**
	 * Created in onCreate before any task runs; used to save the draft and to delete stored
	 * attachments by fileId.
	 */
	private QPIProjectTaskUtil qpiProjectTaskUtil;
	
	private GridView gvRecordAttachment;
	
	private ImageButton imgbtnProject;
	
	/**
	 * Items shown by the attachment grid; the add-button holder stays the last entry, and new
	 * files are inserted before it.
	 */
	private ArrayList<DataHolder> mAttachmentsDataHolder;
	private AttachmentAdapter mAttachmentAdapter;
	/**
	 * Holder with type 288 and pathType 289; a click on any holder with pathType 289 opens the
	 * media screen instead of a file, and a long click on it is ignored.
	 */
	private DataHolder btnAddAttachmentHolder;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_qpi_recording);
		qpiProjectTaskUtil = new QPIProjectTaskUtil(this);
		// LoadPositionTask filters users and positions by this id; it is empty when none is
		// stored.
		mUserId = QPIApplication.getString("userId", "");
		final Intent intent = getIntent();
		if (intent != null) {
			// May be null, and setupViews and TaskRecordLoader then skip the parts that depend on
			// the task.
			taskRecord = (TaskRecord) intent.getSerializableExtra("QPI TASK RECORD EXTRA NAME");
			projectId = intent.getStringExtra("QPI_PROJECT_ID_EXTRA");
			String code = intent.getStringExtra("QPI_LOCATION_IDS");
			if (!PublicFunctions.isStringNullOrEmpty(code)) {
				// The suffix "@06" is stripped for the lookup, but the list keeps the code as
				// received, so the duplicate check in the scan branch of onActivityResult compares
				// full codes.
				new LoadCheckPointTask(this, code.replace("@06", ""), this).execute();
				locationIdList.add(code);
			}
		}
		// Runs after taskRecord is read, because it uses the task to choose between the project
		// views and to build the sub-standard list.
		setupViews();
		// Uses the thread pool rather than the serial executor that execute() uses, so the draft
		// query does not wait behind other queued tasks.
		new TaskRecordLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Hides the soft keyboard each time the screen becomes visible, including when the user
		// returns from the scanner or media screen.
		PublicFunctions.resignKeyboard(this, etRecord);
	}

	private void setupViews() {
		// The right title-bar button acts as submit; onClick hides it before saving starts.
		mBtnRight = (Button) findViewById(R.id.btnRight);
		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight.setText(R.string.submit);
		mBtnRight.setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.qpi_record);

		final ScrollView scroll = (ScrollView) findViewById(R.id.ScrollView);
		scroll.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// Scrolling to the view's own height brings the bottom into view; returning true
				// lets every draw go ahead.
				if (!hasMeasured) {
					scroll.scrollTo(0, scroll.getHeight());
					hasMeasured = true;
				}
				return true;
			}
		});

		vSelectConclusionLayout = findViewById(R.id.llSelectConclusionLayout);
		vSelectConclusionLayout.setVisibility(View.GONE);
		etRecord = (EditText) findViewById(R.id.etRecord);

		findViewById(R.id.LocationLayout).setVisibility(View.VISIBLE);
		vPositionLayout = findViewById(R.id.positionLayout);
		tvPosition = (TextView) findViewById(R.id.tvPosition);
		projectLayout = findViewById(R.id.projectLayout);
		tvProject = (TextView) findViewById(R.id.tvProject);
		imgbtnProject = (ImageButton) findViewById(R.id.imgbtnProject);
		// A task with no server id is a new record, so project and position become selectable and
		// projects are loaded; otherwise the project is fixed to the task's project name and its
		// layout ignores clicks.
		if (taskRecord != null) {
			if (PublicFunctions.isStringNullOrEmpty(taskRecord.getServerID())) {
				projectLayout.setVisibility(View.VISIBLE);
				tvProject.setVisibility(View.VISIBLE);
				vPositionLayout.setVisibility(View.VISIBLE);
				// The project list arrives in projectLoaderListener, which then starts loading
				// positions.
				new LoadQPIProject(this, projectLoaderListener, false, true).execute();
			} else {
				projectLayout.setClickable(false);
				tvProject.setText(taskRecord.getProjectName());
				tvProject.setVisibility(View.VISIBLE);
			}
		}
		
		gvRecordAttachment = (GridView) findViewById(R.id.gv_task_record_attachment);
		mAttachmentsDataHolder = new ArrayList<DataHolder>();
		btnAddAttachmentHolder = new DataHolder();
		btnAddAttachmentHolder.type = 288;
		btnAddAttachmentHolder.pathType = 289;
		// The grid starts with only the add button.
		mAttachmentsDataHolder.add(btnAddAttachmentHolder);
		mAttachmentAdapter = new AttachmentAdapter(mAttachmentsDataHolder, this);
		gvRecordAttachment.setAdapter(mAttachmentAdapter);
		gvRecordAttachment.setOnItemClickListener(gvListener);
		gvRecordAttachment.setOnItemLongClickListener(gvLongListener);
		
		tvTaskLocatioin = (TextView) findViewById(R.id.tvTaskLocatioin);
		lvSubStandard = (ListView) findViewById(R.id.lv_sub_standard);
		// The sub-standard list is built only when a task exists; onClick reads extendsColumn from
		// it before submitting.
		if (taskRecord != null) {
			subStandardLayout = new QPISubStandardLayout(lvSubStandard, this, taskRecord.getServerID(), taskRecord.getId());
		}
	}

	@Override
	public void onBtnBackClicked(View backBtn) {
		finish();
	}

	/**
	 * 选择工程
	 */
	public void onProjectLayoutClicked(View view) {
		// Does nothing until projectLoaderListener has filled allProjects and built
		// projectSpinnerPopup; the window is dimmed to alpha 0.7 while the popup shows.
		if (allProjects != null && allProjects.size() > 0) {
			projectSpinnerPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.7f;
			getWindow().setAttributes(lp);
		}
	}

	/**
	 * 扫描二维码
	 * 
	 * @param view
	 */
	public void onQPILocationClicked(View view) {
		Intent intent = new Intent(this, QPICheckPointRecordLocationActivity.class);
		// A project the user picked wins over the one from the intent, so the location screen
		// works with the current project.
		if (selectedProject != null) {
			intent.putExtra("QPI_PROJECT_ID_EXTRA", selectedProject.getProjectId());
		} else {
			intent.putExtra("QPI_PROJECT_ID_EXTRA", projectId);
		}
		startActivityForResult(intent, REQUEST_CHECK_POINT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled; a cancelled screen leaves location and attachment
		// state unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_PROJECT_ACTIVITY:
				if (data != null) {
					Project project = (Project) data.getSerializableExtra("QPI SELECTED PROJECT LIST ID EXTRA NAME");
					if (project != null) {
						selectedProject = project;
						tvProject.setText(selectedProject.getProjectName());
						projectId = selectedProject.getProjectId();
					}
				}
				break;
			case REQUEST_CHECK_POINT:
				String id = data.getStringExtra("QPI_LOCATION_IDS");
				String locaiontName = data.getStringExtra("QPI_LOCATION_NAME");
				String scanTime = data.getStringExtra("QPI_LOCATION_SCAN_TIME");
				if (!PublicFunctions.isStringNullOrEmpty(id)) {
					// Example: with ["A"] from the intent, a first scan "X" appends "X@06" at
					// index 1 and stores 1; a scan "Y" then overwrites index 1 with "Y@06"; an
					// empty result removes index 1 and leaves ["A"].
					if (lastLocationIdIndex != -1) {
						// The scanned check point keeps its own slot, always stored with the "@06"
						// marker.
						locationIdList.set(lastLocationIdIndex, id + "@06");
					} else {
						locationIdList.add(id + "@06");
						// Records the index of the scanned check point, so that an empty scan
						// result below removes it. -1 means there is nothing to remove.
						lastLocationIdIndex = locationIdList.size() - 1;
					}
					// Replaces the whole location text, including names appended earlier by
					// onCheckPointLoaded.
					tvTaskLocatioin.setText(locaiontName);
					mLocationScanRecord.setCheckPointId(id);
					mLocationScanRecord.setChecPointName(locaiontName);
					mLocationScanRecord.setScanTime(scanTime);
				} else {
					// An empty id clears the scanned location: the record is reset, the text is
					// emptied and the slot at lastLocationIdIndex is removed.
					mLocationScanRecord = new QPICheckPointScanRecord();
					tvTaskLocatioin.setText("");
					if (lastLocationIdIndex != -1) {
						locationIdList.remove(lastLocationIdIndex);
					}
					lastLocationIdIndex = -1;
				}
				break;
			// Any other request code, including REQUEST_QPI_ATTACHMENT, is treated as returned
			// media; AddAttachment reads the real media type from the "fileType" extra.
			default:
				mProgressDialog = PublicFunctions.showProgressDialog(QPISampleRecordActivity.this, -1, R.string.please_wait_for_a_sec, true,
						false, mProgressDialog);
				new AddAttachment(requestCode, data).execute();
				break;
			case 409:
				// 扫描结果返回
				String result = data.getExtras().getString("barcoderesult");
				if (PublicFunctions.isStringNullOrEmpty(result)) {
					return;
				}
				// Only codes containing "@06" count as check points; a code already in
				// locationIdList is ignored, so the same point is not listed or loaded twice.
				if (result.contains("@06")) {
					boolean shouldLoad = false;
					if (!locationIdList.contains(result)) {
						locationIdList.add(result);
						shouldLoad = true;
					}
					if (shouldLoad) {
						new LoadCheckPointTask(this, result.replace("@06", ""), this).execute();
					}
				}
				break;
			}
		}
	}

	private void submitRecord(String record) {
		// Saving runs off the main thread, and QPIRecordSumbtTask closes the screen itself when
		// done.
		new QPIRecordSumbtTask(record).execute();
	}

	@Override
	public void finish() {
		// Closes at once only when attachments is null and both the text and fileId are empty.
		// Otherwise a dialog asks first: confirming deletes the local attachment files and closes,
		// cancelling keeps the screen open.
		if (!(attachments == null && PublicFunctions.isStringNullOrEmpty(etRecord.getText().toString()) && PublicFunctions
				.isStringNullOrEmpty(fileId))) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.data_will_not_save);
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					PublicFunctions.deleteFiles(attachments);
					exit();
				}
			});
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			AlertDialog dialog = builder.create();
			// Not cancelable, so the dialog closes only through one of its two buttons.
			dialog.setCancelable(false);
			dialog.show();
			return;
		}
		exit();
	}

	@Override
	public void exit() {
		// Skips the prompt in finish(); when an attachment was deleted, the result is set to
		// RESULT_OK before closing.
		if (isDeleteFile) {
			setResult(RESULT_OK);
		}
		super.finish();
	}

	/**
	 * 选择岗位
	 * 
	 * @param view
	 */
	public void onPositionLayoutClicked(View view) {
		// With positions loaded, a list dialog picks one; otherwise the click only starts
		// LoadPositionTask, and the user taps again after the list is filled.
		if (positions != null && positions.size() > 0) {
			new AlertDialog.Builder(this).setTitle(R.string.position_selection).setIcon(android.R.drawable.ic_dialog_info)
					.setItems(positionTitles, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// which indexes positions directly, because positionTitles is built
							// from positions in the same order.
							selectedPosition = positions.get(which);
							tvPosition.setText(selectedPosition.getPositionTitle());
						}
					}).setNegativeButton(R.string.cancel, null).show();
		} else {
			new LoadPositionTask().execute();
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks that PublicFunctions.shouldCommit rejects are ignored.
		if (PublicFunctions.shouldCommit(v)) {
			if (v == mBtnRight) {
				String input = etRecord.getText().toString();
				// Text may be empty only when a fileId or at least one attachment exists; for
				// example, no text, no fileId and no attachments shows the required-field toast
				// and keeps the button visible.
				if (PublicFunctions.isStringNullOrEmpty(input) && PublicFunctions.isStringNullOrEmpty(fileId)) {
					if (attachments == null || attachments.size() < 1) {
						Toast.makeText(this, R.string.field_required, Toast.LENGTH_SHORT).show();
						return;
					}
					input = "";
				}
				// Emoji are filtered out of the text before it is saved.
				input = PublicFunctions.filterEmoji(input);
				if (subStandardLayout != null) {
					extendsColumn = subStandardLayout.getExtendsColumn();
				}
				// Hiding the button before the task starts stops a second tap from saving twice.
				v.setVisibility(View.GONE);
				PublicFunctions.resignKeyboard(QPISampleRecordActivity.this, etRecord);
				submitRecord(input);
			}
		}
	}

	@Override
	public void onCheckPointLoaded(String checkPointId, String checkPointCode, String checkPointName) {
		// A null name changes nothing; otherwise the name is appended after a comma, so "Gate"
		// then "Lobby" gives "Gate,Lobby". mLocationScanRecord keeps only the latest point,
		// stamped with the current time.
		if (checkPointName != null) {
			String currentLocation = tvTaskLocatioin.getText().toString();
			// 多个定位点名称以逗号分隔
			String location = PublicFunctions.isStringNullOrEmpty(currentLocation) ? checkPointName : currentLocation + ","
					+ checkPointName;
			tvTaskLocatioin.setText(location);
			mLocationScanRecord.setCheckPointId(checkPointId);
			mLocationScanRecord.setChecPointName(checkPointName);
			mLocationScanRecord.setScanTime(PublicFunctions.getCurrentTime());
		}
	}

	/**
	 * 附件列表item点击监听
	 */
	private AdapterView.OnItemClickListener gvListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> aa, View view, int position, long rowID) {
			// position indexes mAttachmentsDataHolder directly, so the adapter must show that list
			// in the same order.
			DataHolder dataHolder = mAttachmentsDataHolder.get(position);
			if (dataHolder != null) {
				if (dataHolder.pathType == 289) {
					Intent intent = new Intent(QPISampleRecordActivity.this, QPIMediaActivity.class);
					intent.putExtra("locationName", tvTaskLocatioin.getText().toString());
					startActivityForResult(intent, REQUEST_QPI_ATTACHMENT);
				} else {
					// Files on the server are downloaded by fileId, and the progress dialog closes
					// when the download listener fires.
					if (dataHolder.pathType == DataHolder.PATH_NET) {
						mProgressDialog = PublicFunctions.showProgressDialog(QPISampleRecordActivity.this, -1,
								R.string.download_in_progress, true, false, mProgressDialog);
						DowloadListener listener = new DowloadListener() {

							@Override
							public void onDownloadComplete() {
								mProgressDialog.dismiss();
							}
						};
						DownloadFileByUUID downloadfile = new DownloadFileByUUID(QPISampleRecordActivity.this);
						downloadfile.setListener(listener);
						downloadfile.execute(dataHolder.fileId);
					} else {
						if (dataHolder.type == DataHolder.IMAGE_TYPE) {
							Intent intent = new Intent(QPISampleRecordActivity.this, PhotoGalleryActivity.class);
							// Example: holders [image a, audio b, image c, add] and a tap on c at
							// position 2 give photoList [a, c] and photoIndex 1, because only
							// image holders with a file are counted.
							ArrayList<String> photoList = new ArrayList<String>();
							intent.putExtra("photoIndex", 0);
							int i = 0;
							for (DataHolder holder : mAttachmentsDataHolder) {
								int pos = mAttachmentsDataHolder.indexOf(holder);
								if (holder.mediaFile != null && holder.type == DataHolder.IMAGE_TYPE) {
									i = i + 1;
									photoList.add(holder.mediaFile.getPath());
									if (position == pos) {
										intent.putExtra("photoIndex", i - 1);
									}
								}
							}
							intent.putExtra("photoList", photoList);
							startActivity(intent);
						} else {
							// Other local files open through doOpenFile, which is handed the
							// progress dialog.
							mProgressDialog = PublicFunctions.showProgressDialog(QPISampleRecordActivity.this, -1,
									R.string.please_wait_for_a_sec, true, false, mProgressDialog);
							PublicFunctions.doOpenFile(dataHolder.mediaFile.getPath(), QPISampleRecordActivity.this, mProgressDialog);
						}
					}
				}
			}
		}
	};
	
	private AdapterView.OnItemLongClickListener gvLongListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> aa, View view, final int position, long rowID) {
			// A long click on the add button does nothing but still returns true, so no normal
			// click follows it.
			final DataHolder holder = mAttachmentsDataHolder.get(position);
			if (holder.pathType != 289) {
				final String[] mLongregisterDialogTag = new String[] {
						PublicFunctions.getResourceString(mContext, R.string.delete),
						PublicFunctions.getResourceString(mContext, R.string.cancel) };
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setItems(mLongregisterDialogTag,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								switch (which) {
								case 0:
									// Only local holders can be deleted. A stored one with a
									// fileId goes through qpiProjectTaskUtil and is removed only
									// if that reports success; a new one is only dropped from
									// attachments. The local file is then deleted and the grid
									// refreshed.
									if (holder.pathType != DataHolder.PATH_NET) {
										boolean success = false;
										if (!PublicFunctions.isStringNullOrEmpty(holder.fileId)) {
											success = qpiProjectTaskUtil.deleteAttachment(holder.fileId);
										} else {
											attachments.remove(holder.mediaFile.getPath());
											success = true;
										}
										if (success) {
											isDeleteFile = true;
											mAttachmentsDataHolder.remove(holder);
											PublicFunctions.deleteFile(holder.mediaFile.getPath());
											Toast.makeText(QPISampleRecordActivity.this, R.string.deletion_success, Toast.LENGTH_SHORT).show();
											mAttachmentAdapter.notifyDataSetChanged();
										}
									}
									break;
								}
							}
						});
				builder.show();
			}
			return true;
		}
	};

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Opens the file of the DataHolder tagged on the clicked view: local files open
			// directly, server files open after a download by fileId.
			DataHolder dataHolder = (DataHolder) v.getTag();
			if (dataHolder != null) {
				if (dataHolder.pathType != DataHolder.PATH_NET) {
					File mediaFile = dataHolder.mediaFile;
					mProgressDialog = PublicFunctions.showProgressDialog(QPISampleRecordActivity.this, -1, R.string.please_wait_for_a_sec,
							true, false, mProgressDialog);
					PublicFunctions.doOpenFile(mediaFile.getPath(), QPISampleRecordActivity.this, mProgressDialog);
				} else {
					if (dataHolder.pathType == DataHolder.PATH_NET) {
						DowloadListener listener = new DowloadListener() {

							@Override
							public void onDownloadComplete() {
								mProgressDialog.dismiss();
							}
						};
						mProgressDialog = PublicFunctions.showProgressDialog(QPISampleRecordActivity.this, -1,
								R.string.download_in_progress, true, false, mProgressDialog);
						DownloadFileByUUID downloadfile = new DownloadFileByUUID(QPISampleRecordActivity.this);
						downloadfile.setListener(listener);
						downloadfile.execute(dataHolder.fileId);
					}
				}
			}
		}
	};

	// *********************************************************************
	// 选择项目监听
	// *********************************************************************
	/**
	 * 工程列表item点击监听
	 */
	private AdapterView.OnItemClickListener projectSpinnerListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> aa, View view, int position, long rowID) {
			// The Project comes from the tag on the row's name view, not from the position index;
			// the positions are then reloaded for that project.
			SpinnerPopup.ProjectViewHoder holder = (SpinnerPopup.ProjectViewHoder) view.getTag();
			selectedProject = (Project) holder.tvProjectName.getTag();
			tvProject.setText(selectedProject.getProjectName());
			projectId = selectedProject.getProjectId();
			projectSpinnerPopup.dismiss();
			new LoadPositionTask().execute();
		}
	};

	private LoadQPIProject.ProjectLoaderListener projectLoaderListener = new LoadQPIProject.ProjectLoaderListener() {

		@Override
		public void onProjectLoaded(ArrayList<Project> allProjectList, ArrayList<Project> commonProjectList) {
			// The first project becomes the default, and a non-empty common list overrides it with
			// its own first entry. With one project the layout stops taking clicks; with more, the
			// selector arrow appears.
			if (allProjectList != null) {
				allProjects = new ArrayList<Project>();
				allProjects.addAll(allProjectList);
				if (allProjects != null && allProjects.size() > 0) {
					selectedProject = allProjects.get(0);
					tvProject.setText(selectedProject.getProjectName());
					if (allProjects.size() > 1) {
						imgbtnProject.setVisibility(View.VISIBLE);
					} else {
						projectLayout.setClickable(false);
					}
				}
				if (commonProjectList != null && commonProjectList.size() > 0) {
					commonProjects = new ArrayList<Project>();
					commonProjects.addAll(commonProjectList);
					selectedProject = commonProjects.get(0);
					tvProject.setText(selectedProject.getProjectName());
				}
			}
			int height = PublicFunctions.getScreenSize(QPISampleRecordActivity.this).height;
			// The popup is built even when both lists are null, but onProjectLayoutClicked opens
			// it only when allProjects is non-empty. Positions load after this, so the default
			// position follows the default project.
			projectSpinnerPopup = new SpinnerPopup(mContext, commonProjects, allProjects, projectSpinnerListener, height);

			new LoadPositionTask().execute();
		}
	};

	/**
	 * Loads the draft stored for this task, rows with sync 2 ordered by submitTime; only the first
	 * row is used, because the loop breaks after one pass.
	 */
	private class TaskRecordLoader extends AsyncTask<Void, Void, Cursor> {

		@Override
		protected Cursor doInBackground(Void... params) {
			if (taskRecord == null) {
				return null;
			}

			// A task with no server id has no stored draft, so null is returned and nothing is
			// prefilled.
			Cursor cursor = null;
			// 如果服务端id不为空
			if (!PublicFunctions.isStringNullOrEmpty(taskRecord.getServerID())) {
				String select = "serverTaskId = ? AND sync = 2";
				cursor = getContentResolver()
						.query(QPIPhoneProvider.TASK_DETAIL_URI,
								new String[] { "record", "attachments",
										"serverTaskDetailId", "fileId",
										"devicePatrAddrIds" }, select,
								new String[] { taskRecord.getServerID() },
								"submitTime");
			}
			return cursor;
		}

		@Override
		protected void onPostExecute(Cursor cursor) {
			super.onPostExecute(cursor);
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					// Column 0 is "record" and column 1 is "attachments", in projection order.
					etRecord.setText(cursor.getString(0));
					tempTaskDetalId = cursor.getString(cursor.getColumnIndex("serverTaskDetailId"));
					devicePatrAddrIds = cursor.getString(cursor.getColumnIndex("devicePatrAddrIds"));
					if (!PublicFunctions.isStringNullOrEmpty(devicePatrAddrIds)) {
						// devicePatrAddrIds holds comma-separated codes: "P1@06,P2@06" loads P1
						// and P2 and adds both full codes to locationIdList.
						String[] codes = devicePatrAddrIds.split(",");
						for (String string : codes) {
							new LoadCheckPointTask(QPISampleRecordActivity.this, string.replace("@06", ""), QPISampleRecordActivity.this)
									.execute();
							locationIdList.add(string);
						}
					}
					// Attachments are loaded only when the flag column equals "1".
					if ("1".equals(cursor.getString(1))) {
						// 异步加载附件信息
						new AttachmentLoader(tempTaskDetalId).execute();
					}
					// A stored fileId makes finish() ask before closing and lets submit go ahead
					// with empty text.
					fileId = cursor.getString(cursor.getColumnIndex("fileId"));
					break;
				}
				cursor.close();
			}
		}
	}

	/**
	 * 项目记录提交数据库类
	 */
	private class QPIRecordSumbtTask extends AsyncTask<Void, Void, Cursor> {
		private String mRecord = null;
		/**
		 * Stays -1 for a task with a server id; for a new task it carries the local task row id
		 * back to the caller.
		 */
		long id = -1;

		public QPIRecordSumbtTask(String record) {
			mRecord = record;
		}

		@Override
		protected Cursor doInBackground(Void... params) {
			// Packs the screen state into one QPITaskRecord, read on the worker thread.
			QPITaskRecord qpiTaskRecord = new QPITaskRecord();
			qpiTaskRecord.setId(taskRecord.getId());
			qpiTaskRecord.setTaskId(taskRecord.getServerID());
			qpiTaskRecord.setRecordType(taskRecord.getType());
			qpiTaskRecord.setLastTempTaskDetailId(tempTaskDetalId);
			qpiTaskRecord.setProject(selectedProject);
			qpiTaskRecord.setPositon(selectedPosition);
			qpiTaskRecord.setLocationIdList(locationIdList);
			qpiTaskRecord.setLocationRecord(mLocationScanRecord);
			qpiTaskRecord.setAttachments(attachments);
			// qpiId comes from the local QPI list row for a new task, or from the task row matched
			// by server id; the first row's value is used.
			if (PublicFunctions.isStringNullOrEmpty(taskRecord.getServerID())) {
				Cursor cursor = getContentResolver().query(QPIPhoneProvider.QPI_LIST_URI, new String[] { "qpiId" },
						"_id = ?", new String[] { String.valueOf(taskRecord.getId()) }, null);
				cursor.moveToFirst();
				qpiTaskRecord.setQpiId(cursor.getString(0));
				cursor.close();
				id = taskRecord.getId();
			} else {
				Cursor cursor = getContentResolver().query(QPIPhoneProvider.TASK_URI, new String[] { "qpiId" },
						"serverTaskId = ?", new String[] { taskRecord.getServerID() }, null);
				cursor.moveToFirst();
				qpiTaskRecord.setQpiId(cursor.getString(0));
				cursor.close();
			}

			// 创建任务完成记录对象
			SharedPreferences sharedPreferences = QPIApplication.sharedPreferences;
			// The account from preferences fills both user and checker, and the recheck and
			// reviewer fields are blanked.
			String userId = sharedPreferences.getString("userAccount", null);
			String userName = sharedPreferences.getString("userName", "");
			QpiTaskDetail qpiTaskDetailInfo = new QpiTaskDetail();

			// 服务端提供的任务id
			qpiTaskDetailInfo.setServerTaskId(taskRecord.getServerID());

			qpiTaskDetailInfo.setUserAccount(userId);
			qpiTaskDetailInfo.setCheckerAccount(userId);
			qpiTaskDetailInfo.setCheckerName(userName);
			qpiTaskDetailInfo.setReCheckerAccount("");
			qpiTaskDetailInfo.setReCheckerAccountName("");
			qpiTaskDetailInfo.setReviewedUserId("");
			qpiTaskDetailInfo.setReviewedUserName("");

			qpiTaskDetailInfo.setRecord(mRecord);
			qpiTaskDetailInfo.setConclusion(getResources().getString(R.string.draft_record));
			qpiTaskDetailInfo.setDevicePatrAddrIds(devicePatrAddrIds);

			// 状态 1：草稿
			qpiTaskDetailInfo.setStatus(String.valueOf(1));

			qpiTaskDetailInfo.setCheckType("");
			qpiTaskDetailInfo.setDeadline("");
			qpiTaskDetailInfo.setToPunishScore("");
			qpiTaskDetailInfo.setPunishPerson("");
			qpiTaskDetailInfo.setProblemTypeId("");
			qpiTaskDetailInfo.setProblemTypeName("");
			// The detail's attachment string is left empty; the file paths go to the saver through
			// qpiTaskRecord.setAttachments.
			qpiTaskDetailInfo.setAttachments("");
			qpiTaskRecord.setQpiTaskDetailInfo(qpiTaskDetailInfo);

			// The returned id replaces taskRecord's server id, so the result in onPostExecute
			// carries the id of the saved draft.
			String serverTaskDetailId = qpiProjectTaskUtil.QPISaveTaskSampleRecord(qpiTaskRecord);
			UserActionLog.out("XMHC", "Storage", "任务 " + serverTaskDetailId + " 保存了一条草稿");
			taskRecord.setServerID(serverTaskDetailId);

			return null;
		}

		@Override
		protected void onPostExecute(Cursor cursor) {
			// Returns through exit(), skipping the unsaved-data prompt in finish().
			Intent intent = new Intent();
			intent.putExtra("qpi id extra name", id);
			intent.putExtra("serverTaskId", taskRecord.getServerID());
			setResult(RESULT_OK, intent);
			exit();
		}
	}

	/**
	 * 附件加载类
	 */
	private class AttachmentLoader extends AsyncTask<Void, Void, Cursor> {
		private String mId = null;

		public AttachmentLoader(String id) {
			mId = id;
		}

		@Override
		protected Cursor doInBackground(Void... params) {
			// Rows are matched by the temporary detail id that TaskRecordLoader read.
			String where = " serverTaskDetailId = ? ";
			Cursor cursor = getContentResolver().query(QPIPhoneProvider.TASK_ATTACHMENTS_URI, QPIConstants.ATTACH_PROJECTION, where,
					new String[] { String.valueOf(mId) }, null);
			return cursor;
		}

		@Override
		protected void onPostExecute(Cursor cursor) {
			// A missing or empty result leaves the grid with only the add button.
			if (cursor == null || cursor.isClosed() || cursor.getCount() == 0) {
				if (cursor != null) {
					cursor.close();
				}
				return;
			}
			// The helper receives the grid adapter, click listener, holder list and add-button
			// holder; the cursor is closed here after it returns.
			PublicFunctions.setAttachmentGridView(cursor, 7, 4, mAttachmentAdapter, gvListener, mAttachmentsDataHolder, btnAddAttachmentHolder);
			cursor.close();
		}
	}

	// *********************************************************************
	// 加载岗位
	// *********************************************************************
	private class LoadPositionTask extends AsyncTask<Void, Void, Cursor> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Cursor doInBackground(Void... params) {
			// Positions are filtered by user; the project is added to the filter only when the
			// user's projectIds contains the selected id as a substring, so projectIds "p1,p2"
			// with project "p2" gives "positionUserId=? AND projectId=?".
			ContentResolver resolver = getContentResolver();
			String userId = String.valueOf(mUserId);
			String positionWhere = "positionUserId=?";
			String[] positionArgs = new String[] { userId };
			Cursor cursor = resolver.query(QPIPhoneProvider.USERS_URI, null, "userId=?", new String[] { userId }, null);
			if (cursor != null) {
				cursor.moveToFirst();
				String projectIds = cursor.getString(cursor.getColumnIndex("projectIds"));
				if (selectedProject != null && !PublicFunctions.isStringNullOrEmpty(projectIds) && projectIds.contains(selectedProject.getProjectId())) {
					positionWhere = positionWhere + " AND projectId=?";
					positionArgs = new String[] { userId, String.valueOf(selectedProject.getProjectId()) };
				}
				cursor.close();
			}
			cursor = resolver.query(QPIPhoneProvider.POSITION_URI, null, positionWhere, positionArgs, null);
			return cursor;
		}

		@Override
		protected void onPostExecute(Cursor result) {
			super.onPostExecute(result);
			if (positions != null) {
				// The list is emptied rather than replaced, so the same instance stays in use.
				positions.removeAll(positions);
			} else {
				positions = new ArrayList<QPIPosition>();
			}
			if (result != null) {
				result.moveToFirst();
				while (!result.isAfterLast()) {
					String id = result.getString(result.getColumnIndex("positionId"));
					String title = result.getString(result.getColumnIndex("positionTitle"));
					// Rows without an id or a title are skipped.
					if (!PublicFunctions.isStringNullOrEmpty(title) && !PublicFunctions.isStringNullOrEmpty(id)) {
						QPIPosition position = new QPIPosition();
						position.setPositionId(id);
						position.setPositionTitle(title);
						positions.add(position);
					}
					result.moveToNext();
				}
				result.close();
			}

			// Titles are rebuilt in list order so that dialog indexes match positions, and the
			// first position becomes the default; with no positions, positionTitles stays null and
			// the earlier selection and text remain.
			positionTitles = null;
			if (positions != null && positions.size() > 0) {
				positionTitles = new String[positions.size()];
				int i = 0;
				for (QPIPosition position : positions) {
					positionTitles[i] = position.getPositionTitle();
					i++;
				}
				selectedPosition = positions.get(0);
				tvPosition.setText(selectedPosition.getPositionTitle());
			}
		}
	}

	private class AddAttachment extends AsyncTask<Void, Void, Void> {
		private int requestCode = -1;
		private Intent data = null;
		/**
		 * Files from one result, filled in the background and turned into grid items on the main
		 * thread.
		 */
		private ArrayList<File> mediaFiles = null;
		private LayoutInflater inflater = null;

		public AddAttachment(int requestCode, Intent data) {
			super();
			this.requestCode = requestCode;
			this.data = data;
			this.inflater = getLayoutInflater();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = PublicFunctions.showProgressDialog(QPISampleRecordActivity.this, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, mProgressDialog);
		}

		@Override
		protected Void doInBackground(Void... params) {
			mediaFiles = new ArrayList<File>();
			if (data != null) {
				// The "fileType" extra replaces the request code for the switch: 274 reads the
				// "PHOTOS_KEY" list and may add several files, while 275 and 277 each add one.
				requestCode = data.getIntExtra("fileType", 0);
			}
			switch (requestCode) {
			case 274:
				ArrayList<String> photos = data.getStringArrayListExtra("PHOTOS_KEY");
				if (photos != null && photos.size() > 0) {
					for (String photoPath : photos) {
						File imgFile = PublicFunctions.getImageFromPhotograph(photoPath);
						mediaFiles.add(imgFile);
					}
				}
				break;
			case 275:
				File vedioFile = PublicFunctions.getVedioFromCamera(data);
				mediaFiles.add(vedioFile);
				break;
			case 277:
				File audioFile = PublicFunctions.getAudioFromRecording(data);
				mediaFiles.add(audioFile);
				break;
			default:
				break;
			}
			if (mediaFiles != null && mediaFiles.size() > 0) {
				// attachments is created on first use, which also makes finish() ask before
				// closing; only paths of existing files are added.
				if (attachments == null) {
					attachments = new ArrayList<String>();
				}
				for (File f : mediaFiles) {
					if (f != null && f.exists()) {
						attachments.add(f.getPath());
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
				inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			}
			if (mediaFiles != null && mediaFiles.size() > 0) {
				DataHolder dataHolder;
				for (File file : mediaFiles) {
					dataHolder = new DataHolder();
					// The same type mapping as the background switch sets the holder type: image,
					// audio or video.
					switch (requestCode) {
					case 274:
						dataHolder.type = DataHolder.IMAGE_TYPE;
						break;
					case 277:
						dataHolder.type = DataHolder.AUDIO_TYPE;
						break;
					case 275:
						dataHolder.type = DataHolder.VEDIO_TYPE;
						break;
					default:
						break;
					}
					dataHolder.mediaFile = file;
					if (mAttachmentsDataHolder == null) {
						mAttachmentsDataHolder = new ArrayList<DataHolder>();
					}
					// Inserting at size minus one keeps the add button last, so [add] becomes
					// [new, add] and [a, add] becomes [a, new, add]; an empty list inserts at 0.
					mAttachmentsDataHolder.add(mAttachmentsDataHolder.size() == 0 ? 0 : mAttachmentsDataHolder.size() - 1, dataHolder);
				}
			}
			mAttachmentAdapter.notifyDataSetChanged();
			// Releases the intent, file list and inflater; an AsyncTask instance runs only once,
			// so they are not needed again.
			mediaFiles = null;
			data = null;
			inflater = null;
		}
	}
}
