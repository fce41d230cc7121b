package com.talvifen.inspection.ui.problem;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.inspection.model.BIApartment;
import com.talvifen.inspection.model.BIProblem;
import com.talvifen.inspection.model.BITask;
import com.talvifen.inspection.model.BlOwenInfo;
import com.talvifen.inspection.util.ProblemTaskUtil;
import com.talvifen.maintain.ui.CateOneActivity;
import com.talvifen.maintain.ui.MaintainPersonQuickSearchActivity;
import com.talvifen.model.Cate;
import com.talvifen.model.DataHolder;
import com.talvifen.model.QpiUser;
import com.talvifen.ui.customviews.CommonDetailItemView;
import com.talvifen.util.DowloadListener;
import com.talvifen.util.DownloadFileByUUID;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for entering a new problem, CRM item, complaint, consult or post; which one is set by the
 * boolean extras read in onCreate.
 */
public class BINewProblemActivity extends BaseFlingActivity {
	
	private Context mContext;
	private CommonDetailItemView mNameItemView, mHouseItemView, mAddressItemView, mConNameItemView, mPhoneItemView,
			mTaskSourceItemView;
	private QpiUser mOwnerUser = new QpiUser();
	private QpiUser mFollowUser;
	private String mAction, vacantState;
	private CommonDetailItemView mProblemTypeItemView = null, mEmergencyDegreeItemView = null,
			mProblemTypeDescItemView = null;
	private String mUserId, mUserName, mUserAccount;
	private String taskId;
	private BITask task;
	private BIApartment apartment;
	private String address;
	private ArrayList<String> attachments = null, oldAttachments = null;
	private ProgressDialog mProgressDialog = null;
	
	private boolean IsCreateProblem = false;
	private boolean IsCreateCrm = false;
	private boolean IsCreateComplaint = false;
	private boolean IsCreateConsult = false;
	private boolean IsCreatePost = false;
	private boolean IsComplaintMode = false;
	
	private String mLocationX, mLocationY;
	
	private ClockThread mClockThread = new ClockThread(0);
	
	private class ClockThread extends Thread {
		
		private int mWhat;
		
		private boolean mFlag;
		
		public ClockThread(int what) {
			mFlag = true;
			mWhat = what;
		}
		
		public void setWhat(int what) {
			mWhat = what;
		}
		
		// 每1s 发送一次消息来更新时间
		@Override
		public void run() {
			// Posts a message with the current mWhat every second; setWhat takes effect on the
			// next tick. An interrupt does not end the loop, only mFlag does.
			while (mFlag) {
				try {
					Message message = new Message();
					message.what = mWhat;
					mHandler.sendMessage(message);
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
		// 停止时间线程，时钟线程仅仅在 mFlag = true 时才存在（通过发送消息来更新时间）
		public void stopThread() {
			mFlag = false;
		}
	}
	
	private String apartmentId;
	private String repairType = "";
	private EditText etDescription = null;
	private String problemId;
	private String async = "0";
	private String roomTypeId;
	private String problemCategory = "1";
	private String problemCategoryChangeTo;
	private String editMode;
	private String actionMode;
	private BITask apartmentTask;
	private BIProblem mProblem;
	private QpiUser directorUser;
	private String houseTypeId, houseTypeImageId;
	private ProblemTaskUtil mProblemTaskUtil;
	private Cate mSelectedCate;
	private com.talvifen.model.Service mSelectedService;
	
	ArrayList<BlOwenInfo> owenInfos = new ArrayList<>();
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent;
			if (v == mHouseItemView) {
				intent = new Intent();
				// The house picker receives the same mode flags this screen was opened with.
				intent.putExtra("isFromLand", true);
				intent.putExtra("ISCREATECRM", IsCreateCrm);
				intent.putExtra("ISCREATECOMPLAINT",
						IsCreateComplaint);
				intent.putExtra("ISCREATE_CONSULT",
						IsCreateConsult);
				intent.putExtra("ISCREATE_POST", IsCreatePost);
				if (IsCreateCrm) {
					// isPublic is "1" only when repairType matches the public repair label, and
					// "0" otherwise, including for the default empty repairType.
					if (getString(R.string.repair_type_public).equals(repairType)) {
						intent.putExtra("isPublic", "1");// 公共
					} else {
						intent.putExtra("isPublic", "0");// 私人
					}
				}
				// Every picker uses its own request code (409 here) so its result can be told
				// apart from the others.
				ProblemTaskUtil.selectProject(BINewProblemActivity.this, intent,
						409);
			} else if (v == mProblemTypeItemView) {
				if (IsComplaintMode) {
					intent = new Intent(BINewProblemActivity.this, CRMCategoryActivity.class);
					// Complaint mode defaults to category "6"; consult takes precedence over post
					// when both flags are set.
					String category = "6";
					if (IsCreateConsult) {
						category = "9";
					} else if (IsCreatePost) {
						category = "11";
					}
					intent.putExtra("PROBLEM_CATEGORY", category);
					intent.putExtra("isSelectedOnly", true);
					startActivityForResult(intent, 288);
				} else {
					onProblemTypeLayoutClicked(null);
				}
			} else if (v == mProblemTypeDescItemView) { // 投诉模式不可选择
				if (IsComplaintMode) {
					return;
				}
			} else if (v == mEmergencyDegreeItemView) {	// 紧急程度
				intent = new Intent(mContext, BIChooseRoomInfoActivity.class);
				intent.putExtra("chooseType", BIChooseRoomInfoActivity.ChooseType.EMERGENCY_DEGREE);
				startActivityForResult(intent, 407);
			} else if (v.getId() == R.id.btnTextMid) {

				// The flag is set before the task starts, so a second tap while a submission is
				// running returns here instead of submitting twice.
				if (isLoading) {
					return;
				}
				isLoading = true;

				async = QPIConstants.TEMP_NOT_SYNC;
				String content = etDescription.getText().toString();
				// Runs on the thread pool rather than the default serial executor, so the
				// submission does not wait behind other AsyncTasks such as file downloads.
				new SubmitNewProblem(content).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			} else if (v.getId() == R.id.btnTextRight) {
				onBtnRightClicked(null);
			} else if (v.getId() == R.id.view_name) {
                // The owner picker only makes sense with two or more owners; with none or one, the
                // tap does nothing.
                if (owenInfos == null || owenInfos.size() < 2){
                    return;
                }
                String[] ownerNames = new String[owenInfos.size()];
                for(int i = 0; i < owenInfos.size(); i++){
                    ownerNames[i] = owenInfos.get(i).getOwnerName();
                }
                new AlertDialog.Builder(mContext).setItems(ownerNames,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                // 业主姓名、业主电话、业主地址，也需刷新显示
                                BlOwenInfo blOwenInfo = owenInfos.get(which);

                                // 更新业主信息
                                mOwnerUser = new QpiUser();
                                // All owner fields come from the chosen entry; the address is
                                // recomputed from apartment, which this choice leaves unchanged.
                                mOwnerUser.setUserid(blOwenInfo.getInfoId());
                                mOwnerUser.setUserName(blOwenInfo.getOwnerName());
                                mOwnerUser.setConPhone(blOwenInfo.getOwnerPhone());

                                mNameItemView.setValue(mOwnerUser.getUserName());
                                mConNameItemView.setValue(blOwenInfo.getOwnerName());
                                mPhoneItemView.setValue(blOwenInfo.getOwnerPhone());
                                mAddressItemView.setValue(PublicFunctions.getAddress(apartment));
                            }
                        }).show();
            } else if (v.getId() == R.id.view_acceptor) {
				if (PublicFunctions.isStringNullOrEmpty(apartmentId)) {
					Toast.makeText(mContext, getString(R.string.apartment)+getString(R.string.not_null), Toast.LENGTH_LONG).show();
				} else {
					intent = new Intent(mContext, BIChoosePersonActivity.class);
					String tmpProjectId = getProjectId();
					// When the project id is empty and an existing problem was passed in, that
					// problem's project is used instead.
					if (PublicFunctions.isStringNullOrEmpty(tmpProjectId) && mProblem != null) {
						tmpProjectId = mProblem.getProjectId();
					}
					intent.putExtra("QPI_PROJECT_ID_EXTRA", tmpProjectId);
					intent.putExtra("APARTMENT", apartment);
					intent.putExtra("TITLE_NAME", getString(R.string.all_acceptor));
					startActivityForResult(intent, 289);
				}
			} else if (v.getId() == R.id.view_follow_user) {
				if (PublicFunctions.isStringNullOrEmpty(apartmentId)) {
					Toast.makeText(mContext, getString(R.string.apartment)+getString(R.string.not_null), Toast.LENGTH_LONG).show();
				} else {
					intent = new Intent(mContext, BIChoosePersonActivity.class);
					String tmpProjectId = getProjectId();
					if (PublicFunctions.isStringNullOrEmpty(tmpProjectId) && mProblem != null) {
						tmpProjectId = mProblem.getProjectId();
					}
					intent.putExtra("QPI_PROJECT_ID_EXTRA", tmpProjectId);
					intent.putExtra("APARTMENT", apartment);
					intent.putExtra("TITLE_NAME", getString(R.string.follow_user));
					startActivityForResult(intent, 290);
				}
			} else if (v.getId() == R.id.view_task_source) {

                //显示SelectDialog
                final List<?> list = (List<?>) mTaskSourceItemView.getTag();
                if (list == null || list.size() == 0) {
                    Toast.makeText(mContext, R.string.cannot_operate,
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // The tag's elements must be Strings; copying into a String[] throws
                // ArrayStoreException otherwise.
                final String[] items = list
                        .toArray(new String[list.size()]);
                new AlertDialog.Builder(mContext)
                        .setTitle(
                                getString(R.string.options_with_item,
                                        getString(R.string.request_source)))
                        .setItems(items, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                mTaskSourceItemView.setValue(items[which]);

                            }
                        }).setNegativeButton(R.string.cancel, null).show();
            } else if (v.getId() == R.id.view_cate) {
				if (PublicFunctions.isStringNullOrEmpty(apartmentId)) {
					Toast.makeText(mContext, getString(R.string.apartment)+getString(R.string.not_null), Toast.LENGTH_LONG).show();
				} else {
					intent = new Intent(mContext, CateOneActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("supportCategoryId", mSelectedService != null ? mSelectedService.getServiceId() : null);
					intent.putExtra("projectId", getProjectId());
					startActivityForResult(intent, 291);
				}
			} else if (v.getId() == R.id.view_repair_user) {
				if (PublicFunctions.isStringNullOrEmpty(apartmentId)) {
					Toast.makeText(mContext, getString(R.string.apartment)+getString(R.string.not_null), Toast.LENGTH_LONG).show();
				} else if (PublicFunctions.isStringNullOrEmpty(apartmentId)) {
					Toast.makeText(mContext, getString(R.string.apartment)+getString(R.string.not_null), Toast.LENGTH_LONG).show();
				} else {
                    Intent _Intent = new Intent(mContext, MaintainPersonQuickSearchActivity.class);
                    _Intent.putExtra("projectId", getProjectId());
                    _Intent.putExtra("serviceId", mSelectedService != null ? mSelectedService.getServiceId() : null);
                    _Intent.putExtra("cate", mSelectedCate);
                    // mFollowUser is created empty in onCreate, so these calls work before any
                    // follow user has been picked.
                    _Intent.putExtra("followId", mFollowUser.getUserid());
                    _Intent.putExtra("followName", mFollowUser.getUserName());
                    _Intent.putExtra("followType", mFollowUser.getUserType());
                    startActivityForResult(_Intent, 292);
                }
			}
		}
	};
	
	private boolean isLoading = false;
	
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DataHolder dataHolder = (DataHolder) v.getTag();
			if (dataHolder != null) {
				File file;
				// Entries with pathType 277 carry only a fileId and are downloaded; all others
				// open their local mediaFile.
				if (dataHolder.pathType != 277) {
					file = dataHolder.mediaFile;
					mProgressDialog = PublicFunctions.showProgressDialog(BINewProblemActivity.this, R.string.please_wait_for_a_sec,
							R.string.please_wait_for_a_sec, true, false, mProgressDialog);
					PublicFunctions.doOpenFile(file.getPath(), BINewProblemActivity.this, mProgressDialog);
				} else if (dataHolder.pathType == 277) {
					mProgressDialog = PublicFunctions.showProgressDialog(BINewProblemActivity.this, R.string.please_wait_for_a_sec,
							R.string.download_in_progress, true, false, mProgressDialog);
					final String fileId = dataHolder.fileId;
					DowloadListener dowloadListener = new DowloadListener() {
						
						@Override
						public void onDownloadComplete() {
							// The dialog stays up until the download callback fires;
							// mProgressDialog is reused on every tap.
							mProgressDialog.dismiss();
						}
					};
					DownloadFileByUUID down = new DownloadFileByUUID(BINewProblemActivity.this);
					down.setListener(dowloadListener);
					down.execute(fileId);
					
				}
			}
		}
	};
	
	private void updateDateLine(){
		
		// The clock only runs while the date line is visible.
		if(findViewById(R.id.viewdateline).getVisibility() != View.VISIBLE){
			return;
		}
		
		// A Thread can be started only once, so a running clock is stopped and replaced by a new
		// instance instead of being restarted.
		if(!mClockThread.isAlive()){	// 如果时间线程已经停止，那么重新启动线程，在顶部显示时间
			mClockThread.start();
		}else{
			if(mClockThread != null){	// 如果时间线程还在，先暂停，再重启
				
				// stopThread only clears the flag; the old thread ends after its current sleep, so
				// both threads may post for up to one second.
				mClockThread.stopThread();
				mClockThread = new ClockThread(0);
				mClockThread.start();
			}
		}		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the clock so it stops posting to mHandler once the activity is gone; at most one
		// more message can arrive after the current sleep.
		if (mClockThread != null) { // 在Activity销毁时停止时钟线程
			mClockThread.stopThread();
			mClockThread = null;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_new_problem);
		
		mContext = this;
		mUserId = QPIApplication.getString("userId", "");
		mUserName = QPIApplication.getString("userName", "");
		mUserAccount = QPIApplication.getString("userAccount", "");

		attachments = new ArrayList<>();
		oldAttachments = new ArrayList<>();
		mProblemTaskUtil = new ProblemTaskUtil(mContext);

		Intent intent = getIntent();
		ArrayList<String> mediaPaths = null;
		if (intent != null) {
			mAction = intent.getAction();
			roomTypeId = intent.getStringExtra("roomTypeId");
			
			taskId = intent.getStringExtra("taskId");
			apartmentId = intent.getStringExtra("APARTMENT ID");
			apartment = (BIApartment) intent.getSerializableExtra("APARTMENT");
			address = intent.getStringExtra("APARTMENT ADDRESS");
			
			// Replaces the default "1"; if the extra is missing, problemCategory becomes null.
			problemCategory = intent.getStringExtra("PROBLEM_CATEGORY");
			problemCategoryChangeTo = intent.getStringExtra("problemCategoryChangeTo");
            mLocationX = intent.getStringExtra("locationX");
            mLocationY = intent.getStringExtra("locationY");
            houseTypeId = intent.getStringExtra("houseTypeId");
            houseTypeImageId = intent.getStringExtra("houseTypeImageId");
            problemId = intent.getStringExtra("PROBLEM ID");
            
            IsCreateCrm = intent.getBooleanExtra("ISCREATECRM", false);
            IsCreateComplaint = intent.getBooleanExtra("ISCREATECOMPLAINT", false);
            IsCreateConsult = intent.getBooleanExtra("ISCREATE_CONSULT", false);
            IsCreatePost = intent.getBooleanExtra("ISCREATE_POST", false);
            IsCreateProblem = intent.getBooleanExtra("ISCREATE_PROBLEM", false);
            
            editMode = intent.getStringExtra("editMode");
            actionMode = intent.getStringExtra("actionMode");
			mProblem = (BIProblem) intent.getSerializableExtra("PROBLEM");
            
            apartmentTask = (BITask) intent.getSerializableExtra("apartmentTask");
            directorUser = (QpiUser) intent.getSerializableExtra("directorUser");
            vacantState = intent.getStringExtra("vacantState");
            
            mediaPaths = (ArrayList<String>) intent.getSerializableExtra("QPI TEMP TASK ATTACHMENT EXTRA NAME");
		}
		
		// A blank apartment is used when none was passed, so later calls such as
		// getAddress(apartment) and the APARTMENT extras never receive null.
		if (apartment == null) {
			apartment = new BIApartment();
		}
		// This task carries only the id from the intent, which may be null.
		task = new BITask();
		task.setTaskId(taskId);
		mFollowUser = new QpiUser();
		
		// Views are set up only after the extras and defaults above are in place, and before any
		// attachments are added.
		setupViews();
		
		// Paths that no longer exist on disk are skipped without notice.
		if (mediaPaths != null) {
			for (String path : mediaPaths) {
				File file = new File(path);
				if (file != null && file.exists()) {
					setupAttachmentLayout(file);
				}
			}
		}
	}

}
