package com.talvifen.inspection.ui.problem;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.equipment.R;
import com.talvifen.inspection.model.BIAccountabilityUnit;
import com.talvifen.inspection.model.BIApartment;
import com.talvifen.inspection.model.BIProblem;
import com.talvifen.inspection.model.BIProblemType;
import com.talvifen.inspection.model.ProjectConfig;
import com.talvifen.inspection.sync.BISync;
import com.talvifen.inspection.util.ProblemTaskUtil;
import com.talvifen.model.Cate;
import com.talvifen.model.DataHolder;
import com.talvifen.model.QpiUser;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.provider.QPITableCollumns;
import com.talvifen.ui.customviews.AttachmentAdapter;
import com.talvifen.ui.customviews.CommonDetailItemView;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BINewProblemActivity extends BaseFlingActivity {


	private String actionMode;
	private String editMode;
	private Context mContext;
	private Button mBtnTextMid;

	private ProblemTaskUtil mProblemTaskUtil;

	private ArrayList<DataHolder> mAttachmentsDataHolder;
	private AttachmentAdapter mAttachmentAdapter;
	private DataHolder btnAddAttachmentHolder;

	private String mUserId;
	private String mUserName;
	private String mUserAccount;

	private BIProblem mProblem;
	private BIProblemType mProblemType;
	private List<BIProblemType> mProblemTypeList;

    private CommonDetailItemView mCateItemView;
    private CommonDetailItemView mRepairUserItemView;
    private CommonDetailItemView mHouseItemView;
    private CommonDetailItemView mNameItemView;
    private CommonDetailItemView mPhoneItemView;
    private CommonDetailItemView mAddressItemView;
    private CommonDetailItemView mDateLineItemView;
    private CommonDetailItemView mTaskSourceItemView;
    private CommonDetailItemView mFollowUserItemView;
    private CommonDetailItemView mConNameItemView;
    private CommonDetailItemView mAcceptorItemView;
    private CommonDetailItemView mAppointTimeItemView;
    private CommonDetailItemView mRepairTypeItemView;
	private QpiUser mFollowUser;
	private com.talvifen.model.Service mSelectedService;
	private Cate mSelectedCate;

	private RadioButton mSourceTypeCustomersRadioButton;
	private RadioButton mSourceTypeInteriorRadioButton;

	private RadioButton mServicePaidRadioButton;
	private RadioButton mServiceNotPaidRadioButton;

	/**
	 * Used only from onPostExecute on the main thread. SimpleDateFormat must not be shared across
	 * threads.
	 */
	private SimpleDateFormat sdfTimeWithoutSecond = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
	private String problemCategory = "1";
	private String problemCategoryChangeTo;
	private String repairType = "";
	private EditText etDescription = null;
	private String problemId;

	private String houseTypeId;
	private String roomTypeId; // 房屋类型
	private String roomPartId; // 问题位置

	private String problemLibraryId = null;
	private String accountabilityUnitId = null; // 责任承建单位
	private String emergencyDegreeId = null; // 紧急程度
	private String secondparentId;//二级问题类型ID
	private String mLocationX;
	private String mLocationY;
	private boolean isPositionRelateRoomType;
	private String acceptorUserId = null;// 问题受理人，为空时取当前用户
	private QpiUser mOwnerUser = new QpiUser();
	private CommonDetailItemView mProblemTypeItemView = null;
	private CommonDetailItemView mRoomTypeItemView = null;
	private CommonDetailItemView mRoomPartItemView = null;
	private CommonDetailItemView mAccountabilityUnitItemView = null;
	private CommonDetailItemView mAccountabilityUnitOtherItemView = null;
	private CommonDetailItemView mEmergencyDegreeItemView = null;
	// 描述信息
	private CommonDetailItemView mProblemTypeDescItemView = null;

	private ArrayList<String> attachments = null;
	private ArrayList<String> oldAttachments = null;

	private String status = "1";

	private boolean IsCreateCrm = false;
	private boolean IsComplaintMode = false;

	private String taskId;
	private String apartmentId;
	private BIApartment apartment;
	private String houseTypeImageId;
	private String houseRenovation = null;

	private ArrayList<BIAccountabilityUnit> mOtherBuilders;

	private Map<String, com.talvifen.model.Service> mServiceMap = new HashMap<>();

	/**
	 * Loads the problem, its task-source choices and its attachments off the main thread, then
	 * fills every view from them.
	 */
	private class LoadProblemTask extends AsyncTask<Void, Void, Void> {
		private ProgressDialog progressDialog = null;

		private BIProblem problem;

		private Cursor attachmentCursor;
		private List<String> taskSourceList = new ArrayList<>();

		@Override
		protected void onPreExecute() {
			progressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, progressDialog);
		}

		@Override
		protected Void doInBackground(Void... params) {
			ContentResolver cr = mContext.getContentResolver();
			List<ProjectConfig> projectConfigs = mProblemTaskUtil.getDictList(QPITableCollumns.SETTING_TASK_SOURCE);
			for (ProjectConfig p : projectConfigs) {
				// The entry with this detail name is left out of the task-source choices. Every
				// other entry is kept in dictionary order.
				if ("微信".equals(p.getDetailName())) {
					continue;
				}
				taskSourceList.add(p.getDetailName());
			}

			initData();
			// The field mProblem is kept in problem across initBaseData and put back afterwards,
			// so any change initBaseData makes to the field itself is thrown away.
			if ("ACTION_FROM_WEB".equals(actionMode)) {
				new BISync(mContext, null);
				problem = mProblem;
				initBaseData();
				mProblem = problem;
				initCrmFollowUser();
			} else {

				// Matches on both the current user and the problem id. Only the first row is read.
				String selection = "bi_problem.biProblemUserId=? AND biProblemId=?";
				String[] selectionArgs = new String[] { String.valueOf(mUserId), String.valueOf(problemId) };
				Cursor cursor = cr.query(QPIPhoneProvider.BI_PROBLEM_URI, null, selection, selectionArgs, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						problem = new BIProblem();
						problem.initWithCursor(cursor);
						problem.initAllInfoWithId();
					}
					cursor.close();
					cursor = null;
				}
				mProblem = problem;
				initBaseData();
				initCrmFollowUser();
				// 添加附件
				String detailId = null;
				if (!PublicFunctions.isStringNullOrEmpty(problemId)) {
					String detailSelection = "biProblemId=?";
					cursor = cr.query(QPIPhoneProvider.BI_DETAIL_URI, null, detailSelection, new String[] { problemId }, null);
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							detailId = cursor.getString(cursor.getColumnIndex("biDetailId"));
						}
						cursor.close();
						cursor = null;
					}
				}
				// Attachments are looked up only when a detail row was found. They are matched by
				// that detail id and the user account, not by the problem id.
				if (!PublicFunctions.isStringNullOrEmpty(detailId)) {
					String selectionId = "serverTaskDetailId=? AND userAccount=?";
					String[] selectionIdArgs = new String[] { detailId, String.valueOf(mUserAccount) };
					// This cursor stays open on purpose; onPostExecute reads it on the main thread
					// and closes it there.
					attachmentCursor = cr.query(QPIPhoneProvider.TASK_ATTACHMENTS_URI, QPIConstants.ATTACH_PROJECTION, selectionId, selectionIdArgs, null);
				}

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			updateViewWithType();
			// The middle button shows only while the problem's sync flag equals TEMP_NOT_SYNC.
			if (QPIConstants.TEMP_NOT_SYNC.equals(problem.getIsSync())) {
				mBtnTextMid.setVisibility(View.VISIBLE);
			} else {
				mBtnTextMid.setVisibility(View.GONE);
			}
			BIAccountabilityUnit unit = problem.getUnit();
			taskId = problem.getTaskId();
			problemCategory= problem.getProblemCategory();
			apartmentId = problem.getApartmentId();
			apartment = problem.getApartment();
			houseTypeId = apartment.getHouseTypeId();
			houseTypeImageId = problem.getHouseTypeImageId();
			mLocationX = problem.getLocationX();
			mLocationY = problem.getLocationY();
			// A position counts as tied to the room type only when an X coordinate is present.
			isPositionRelateRoomType = !PublicFunctions.isStringNullOrEmpty(mLocationX);
			houseRenovation = problem.getHouseRenovation();
			roomTypeId = problem.getRoomTypeId();
			roomPartId = problem.getRoomPartId();
			emergencyDegreeId = problem.getEmergencyDegreeId();
			accountabilityUnitId = unit.getBuilderId();
			mProblemType = problem.getProblemType();
			mProblemTypeList = problem.getProblemTypeList();
			problemLibraryId = mProblemType.getProblemLibraryId();
			secondparentId = mProblemType.getProblemTypeSecondParentId(mProblemTypeList);
			status = problem.getStatus();

			// In room-edit mode the description always starts empty instead of showing the stored
			// text.
			if ("problemRoomEdit".equals(editMode)) {
				etDescription.setText("");
			} else {
				etDescription.setText(PublicFunctions.getDefaultIfEmpty(problem.getDescription()));
			}
			mRoomTypeItemView.setValue(problem.getRoomTypeName());
			mRoomPartItemView.setValue(unit.getRoomPartName());
			BIProblemType.ProblemTypeMode typeMode;
			if (IsComplaintMode) {
				typeMode = BIProblemType.ProblemTypeMode.COMPLAIN;
			} else {
				typeMode = BIProblemType.ProblemTypeMode.REPAIR;
			}
			mProblemTypeItemView.setValue(mProblemType.getProblemTypeName(mProblemTypeList, typeMode));
			mProblemTypeDescItemView.setValue(mProblemType.getProblemTypeDesc(mProblemTypeList, typeMode));

			// When either edit mode moves the problem to a different category, the type selection
			// is wiped, so no type, library or second-level parent from the old category carries
			// over.
			if (("problemTypeEdit".equals(editMode) || "problemRoomEdit".equals(editMode))) {
				if (!PublicFunctions.isStringNullOrEmpty(problemCategoryChangeTo) && !problemCategoryChangeTo.equals(mProblem.getProblemCategory())) {
	                mProblemTypeItemView.setValue("");
	                mProblemTypeDescItemView.setValue("");

					mProblemType = new BIProblemType();
					mProblemTypeList.clear();
					problemLibraryId = null;
					secondparentId = null;
                }
            }

			mAccountabilityUnitItemView.setValue(unit.getBuilderName());
			mEmergencyDegreeItemView.setValue(problem.getEmergencyDegreeName());
			mHouseItemView.setValue(PublicFunctions.getDefaultIfEmpty(problem.getHouseLocation()));
			mOwnerUser = new QpiUser();
			mOwnerUser.setUserid(problem.getOwnerUserId());
			mOwnerUser.setUserName(problem.getOwnerUserName());
			mOwnerUser.setConPhone(problem.getOwnerUserPhone());
			mNameItemView.setValue(problem.getOwnerUserName());
			mConNameItemView.setValue(problem.getContactName());
			mPhoneItemView.setValue(problem.getContactPhone());
			mAddressItemView.setValue(problem.getContactAddress());
			mDateLineItemView.setValue(problem.getReplyCustomerDeadLine());

			updateDateLine();
			acceptorUserId = problem.getOriUserId();
			// With no stored acceptor, the current user is used for both the id and the shown
			// name.
			if (PublicFunctions.isStringNullOrEmpty(acceptorUserId)) {
				acceptorUserId = mUserId;
				mAcceptorItemView.setValue(mUserName);
			} else {
				mAcceptorItemView.setValue(problem.getOriUserName());
			}
			mFollowUserItemView.setValue(mFollowUser.getUserName());

			if (!PublicFunctions.isStringNullOrEmpty(problem.getAppointTime())) {
				// Shows the appointment only to the minute. The full stored string is kept as the
				// tag, so the seconds are not lost.
				String text = sdfTimeWithoutSecond.format(new Date(PublicFunctions.getTimeMillis(problem.getAppointTime())));
				mAppointTimeItemView.setValue(text);
				mAppointTimeItemView.setTag(problem.getAppointTime());
			}

			// A public flag of "1" gives the public repair label, and anything else, null
			// included, gives the indoor label. The same label is the key into mServiceMap further
			// down.
			repairType = "1".equals(mProblem.getPublicFlag()) ? getString(R.string.repair_type_public) : getString(R.string.repair_type_indoor);
			if (IsCreateCrm) {
				mRepairTypeItemView.setItemsGridSelect(repairType);
			}


			mTaskSourceItemView.setValue(PublicFunctions.getDefaultIfEmpty(problem.getTaskSource()));
			mTaskSourceItemView.setTag(taskSourceList);

			// Expects a JSON array of objects, each with builderId and builderName. The names are
			// joined with commas for display, and the list is rebuilt from scratch each time. A
			// parse error stops at that point and leaves the display value unchanged.
			if(!PublicFunctions.isStringNullOrEmpty(problem.getOtherBuilders())) {
				try {
					StringBuilder builder = new StringBuilder();
					JSONArray array = new JSONArray(problem.getOtherBuilders());
					if (mOtherBuilders == null) {
						mOtherBuilders = new ArrayList<>();
					} else {
						mOtherBuilders.clear();
					}
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						if (i > 0) {
							builder.append(",");
						}
						builder.append(object.getString("builderName"));

						BIAccountabilityUnit u = new BIAccountabilityUnit();
						u.setBuilderId(object.getString("builderId"));
						u.setBuilderName(object.getString("builderName"));
						mOtherBuilders.add(u);
					}
					mAccountabilityUnitOtherItemView.setValue(builder.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			mSelectedService = mServiceMap.get(repairType);

			// Only "1" checks paid. Any other value, null included, checks not paid.
			if ("1".equals(mProblem.getIsPaid())) {
				mServicePaidRadioButton.setChecked(true);
			} else {
				mServiceNotPaidRadioButton.setChecked(true);
			}

			// Only "1" checks the customer source. Any other value checks interior.
			if ("1".equals(mProblem.getOrderSourceId())) {
				mSourceTypeCustomersRadioButton.setChecked(true);
			} else {
				mSourceTypeInteriorRadioButton.setChecked(true);
			}
			mSelectedCate = mProblem.getCate();
			if (!PublicFunctions.isStringNullOrEmpty(mSelectedCate.getCateName())) {
				mCateItemView.setValue(mSelectedCate.getCateName());
			}
			mRepairUserItemView.setValue(mFollowUser.getUserName());
			if (!"problemTypeEdit".equals(editMode) && !"problemRoomEdit".equals(editMode)) {
                if (attachmentCursor != null) {
                    PublicFunctions.setAttachmentGridView(attachmentCursor, 7, 4, mAttachmentAdapter, gvListener,
                            mAttachmentsDataHolder, btnAddAttachmentHolder);
                    attachmentCursor.close();
                }

                oldAttachments.clear();
                // Reads every holder except the last one, so a list of one holder or fewer adds
                // nothing. Each path goes into both oldAttachments and attachments, so the saved
                // set starts out matching the shown set.
                for (int i = 0; i < mAttachmentsDataHolder.size() - 1; i++) {
                    String path = mAttachmentsDataHolder.get(i).mediaFile.getPath();
                    oldAttachments.add(path);
                    attachments.add(path);
                }
            }
		}

	}

	/**
	 * Posts a message to mHandler right away and then about once a second until stopThread is
	 * called.
	 */
	private class ClockThread extends Thread {
		private int mWhat;
		private boolean mFlag = true;

		public ClockThread(int what) {
			mWhat = what;
		}

		/**
		 * The new code takes effect from the next message sent.
		 */
		public void setWhat(int what) {
			mWhat = what;
		}

		@Override
		public void run() {
			// An interrupt is caught and the loop goes on, so only stopThread ends the thread.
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

		public void stopThread() {
			mFlag = false;
		}
	}
}
