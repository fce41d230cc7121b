package com.talvifen.inspection.ui.problem;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.widget.RadioButton;
import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.equipment.R;
import com.talvifen.inspection.model.BIAccountabilityUnit;
import com.talvifen.inspection.model.BIApartment;
import com.talvifen.inspection.model.BIProblem;
import com.talvifen.inspection.model.BIProblemDetail;
import com.talvifen.inspection.model.BIProblemType;
import com.talvifen.inspection.model.BITask;
import com.talvifen.inspection.sync.BISync;
import com.talvifen.model.Cate;
import com.talvifen.model.QpiUser;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.customviews.CommonDetailItemView;
import com.talvifen.util.PublicFunctions;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class BINewProblemActivity extends BaseFlingActivity {

	private QpiUser mOwnerUser = new QpiUser();
	private String mUserId;
	private String mUserName;
	private String problemId;
	private BIProblem mProblem;
	private String actionMode;
	private String editMode;
	private BITask task;
	private BITask apartmentTask;
	private BIApartment apartment;
	private String apartmentId;
	private String taskId;
	private String vacantState;
	private String address;
	private String houseTypeImageId;
	private String mLocationX;
	private String mLocationY;
	private String mQpiTaskId;
	private String roomPartId;
	private String roomTypeId;
	private String problemCategory = "1";
	private String repairType = "";
	private String problemLibraryId = null;
	private String accountabilityUnitId = null;
	private String emergencyDegreeId = null;
	private String acceptorUserId = null;
	private String async = "0";
	private String status = "1";
	private String statusNewProblem = "1";

	private RadioButton mSourceTypeCustomersRadioButton;
	private RadioButton mServicePaidRadioButton;

	// 临时图片
	private ArrayList<String> attachments = null;
	// 旧图片
	private ArrayList<String> oldAttachments = null;

	private String problemCategoryChangeTo;

	private QpiUser mFollowUser;
	private Cate mSelectedCate;
	private ArrayList<BIAccountabilityUnit> mOtherBuilders;
	private List<BIProblemType> mProblemTypeList;

	private CommonDetailItemView mTaskSourceItemView;
	private CommonDetailItemView mNameItemView;
	private CommonDetailItemView mPhoneItemView;
	private CommonDetailItemView mConNameItemView;
	private CommonDetailItemView mAddressItemView;
	private CommonDetailItemView mDateLineItemView;
	private CommonDetailItemView mAppointTimeItemView;
	private CommonDetailItemView mAcceptorItemView;
	private BIProblemType mProblemType;
	private CommonDetailItemView mRoomTypeItemView = null;
	private CommonDetailItemView mEmergencyDegreeItemView = null;

	private boolean IsCreateCrm = false;
	private boolean IsCreateComplaint = false;
	private boolean IsCreateConsult = false;
	private boolean IsCreatePost = false;
	private boolean IsComplaintMode = false;
	
	private class SubmitNewProblem extends AsyncTask<Void, Void, Boolean> {

		private String description = null;
		String problemTempId = null;
		private String editRoomDesc = null;

		@Override
		protected Boolean doInBackground(Void... param) {
			if (!PublicFunctions.isStringNullOrEmpty(problemId)) {
				List<String> existAttachments = new ArrayList<String>();
				// This runs only when editing a stored problem, and both attachment lists must
				// then be non-null. Any old file no longer in the current list is deleted from
				// disk before the database is touched.
				for (String oldAttach : oldAttachments) {
					if (attachments.contains(oldAttach)) {
						existAttachments.add(oldAttach);
					}
				}
				oldAttachments.removeAll(existAttachments);
				for (String file : oldAttachments) {
					PublicFunctions.deleteFile(file);
				}
			}
			try {
				ContentValues values;
				String where;
				ContentResolver resolver = getContentResolver();
				// Only the category column is written here and now. The task type and question
				// type set on mProblem reach the database only if a later save writes mProblem,
				// and this update is not undone if a later step throws.
				if (mProblem != null && !PublicFunctions.isStringNullOrEmpty(problemCategoryChangeTo) && !problemCategoryChangeTo.equals(mProblem.getProblemCategory())) {
					if ("5".equals(problemCategoryChangeTo)) {
						mProblem.setTaskType("619");
						mProblem.setQuestionType("工程质量");
					} else if ("6".equals(problemCategoryChangeTo)) {
						mProblem.setTaskType("620");
						mProblem.setQuestionType("投诉");
					} else if ("11".equals(problemCategoryChangeTo)) {
						mProblem.setTaskType("618");
						mProblem.setQuestionType("报事");
					} else if ("9".equals(problemCategoryChangeTo)) {
						mProblem.setTaskType("621");
						mProblem.setQuestionType("其他");
					}
					values = new ContentValues();
					values.put("biProblemCategory", problemCategoryChangeTo);
					where = "biProblemUserId='" + mUserId + "' AND biProblemId='" + problemId + "'";
					resolver.update(QPIPhoneProvider.BI_PROBLEM_URI, values, where, null);
				}

				// A type-only edit updates the loaded problem and returns here, skipping every
				// creation field below. Without a loaded problem it reports failure.
				if ("problemTypeEdit".equals(editMode)) {
					if (mProblem == null) {
						return false;
					}
					mProblem.setAccountabilityUnitId(accountabilityUnitId);
					mProblem.setProblemTypeId(problemLibraryId);
					mProblem.setProblemTypeName(PublicFunctions.getProblemTypeNameWithDescription(mProblemTypeList));
					mProblem.setIsSync(async);
					mProblem.setDescription(description);
					mProblem.setRoomTypeId(roomTypeId);
					mProblem.setRoomTypeName(mRoomTypeItemView.getValue());
					mProblem.setRoomPartId(roomPartId);
					mProblem.setEmergencyDegreeId(emergencyDegreeId);
					mProblem.setEmergencyDegreeName(mEmergencyDegreeItemView.getValue());

					// Extra builders are stored as a JSON array of builderId and builderName
					// objects, or as an empty string when there are none.
					String otherBuilders = "";
					if (mOtherBuilders != null && mOtherBuilders.size() > 0) {
						JSONArray jsonArray = new JSONArray();
						for (BIAccountabilityUnit unit : mOtherBuilders) {
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("builderId", unit.getBuilderId());
							jsonObject.put("builderName", unit.getBuilderName());
							jsonArray.put(jsonObject);
						}
						otherBuilders = jsonArray.toString();
					}
					mProblem.setOtherBuilders(otherBuilders);

					// The end time comes from the apartment task when one is set, otherwise from
					// the activity's task.
					mProblem.setProblemType(mProblemType);
					BITask task = apartmentTask == null ? BINewProblemActivity.this.task : apartmentTask;
					String endTime = PublicFunctions.calculateEndTime(mProblem, task);
					mProblem.setEndTime(endTime);
					values = mProblem.getUpdateDBValues();
					where = "biProblemUserId='" + mUserId + "' AND biProblemId='" + mProblem.getProblemId() + "'";
					resolver.update(QPIPhoneProvider.BI_PROBLEM_URI, values, where, null);

					problemTempId = mProblem.getProblemId();
					// web端单击提交，马上提交到服务器
					if ("ACTION_FROM_WEB".equals(actionMode)) {
						BISync sync = new BISync(QPIApplication.context, null);
						sync.submitProblemInfo(problemTempId);
					}

					return true;
				}

				if (!PublicFunctions.isStringNullOrEmpty(problemId)) {
					problemTempId = problemId;
				}

				String submitTime = PublicFunctions.milMillis2String(new Date().getTime(), "yyyy-MM-dd HH:mm:ss");
				BIProblem problem = mProblem == null ? new BIProblem() : mProblem;
				problem.setProblemId(problemTempId);
				problem.setProjectId(getProjectId());
				problem.setProjectName(apartment == null ? "" : apartment.getProjectName());
				problem.setAccountabilityUnitId(accountabilityUnitId);
				problem.setProblemTypeId(problemLibraryId);
				problem.setProblemTypeName(PublicFunctions.getProblemTypeNameWithDescription(mProblemTypeList));
				problem.setCheckUserId(mUserId);
				problem.setIsSync(async);
				problem.setRoomTypeId(roomTypeId);
				problem.setRoomTypeName(mRoomTypeItemView.getValue());
				problem.setRoomPartId(roomPartId);
				problem.setEmergencyDegreeId(emergencyDegreeId);
				problem.setEmergencyDegreeName(mEmergencyDegreeItemView.getValue());

				String otherBuilders = "";
				if (mOtherBuilders != null && mOtherBuilders.size() > 0) {
					JSONArray jsonArray = new JSONArray();
					for (BIAccountabilityUnit unit : mOtherBuilders) {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("builderId", unit.getBuilderId());
						jsonObject.put("builderName", unit.getBuilderName());
						jsonArray.put(jsonObject);
					}
					otherBuilders = jsonArray.toString();
				}
				problem.setOtherBuilders(otherBuilders);

				problem.setLocationX(mLocationX);
				problem.setLocationY(mLocationY);
				problem.setHouseTypeImageId(houseTypeImageId);
				// String concatenation turns a null value into the text "null", which is then
				// stored.
				problem.setHouseLocation(address + "");
				problem.setOwnerUserId(mOwnerUser.getUserid());
				problem.setOwnerUserName(mNameItemView.getValue());
				problem.setOwnerUserPhone(mOwnerUser.getConPhone());
				problem.setContactName(mConNameItemView.getValue() + "");
				problem.setContactPhone(mPhoneItemView.getValue() + "");
				// The contact name and phone read from the views just above are replaced by the
				// apartment's, except in complaint mode or CRM creation. The apartment must be
				// non-null from here on.
				if (!IsComplaintMode && !IsCreateCrm) {
					problem.setContactName(apartment.getContactName());
					problem.setContactPhone(apartment.getContactPhone());
				}
				problem.setContactAddress(mAddressItemView.getValue() + "");
				problem.setReplyCustomerDeadLine(mDateLineItemView.getValue() + "");

				// Only the first true flag applies. Each sets taskId "-2" and gives the category
				// and the create category the same code. CRM and complaint take the source from
				// getValue, consult and post from getTextValue.
				if (IsCreateCrm) {
					problem.setTaskSource(mTaskSourceItemView.getValue());
					problem.setTaskId("-2");
					problem.setProblemCategory("5");
					problem.setProblemCategoryCreate("5");
					problem.setTaskType("619");
					problem.setQuestionType("工程质量");
				}
				else if (IsCreateComplaint) {
					problem.setTaskSource(mTaskSourceItemView.getValue());
					problem.setTaskId("-2");
					problem.setProblemCategory("6");
					problem.setProblemCategoryCreate("6");
					problem.setTaskType("620");
					problem.setQuestionType("投诉");
				}
				else if (IsCreateConsult) {
					problem.setTaskSource(mTaskSourceItemView.getTextValue());
					problem.setTaskId("-2");
					problem.setProblemCategory("9");
					problem.setProblemCategoryCreate("9");
					problem.setTaskType("621");
					problem.setQuestionType("其他");
				}
				else if (IsCreatePost) {
					problem.setTaskSource(mTaskSourceItemView.getTextValue());
					problem.setTaskId("-2");
					problem.setProblemCategory("11");
					problem.setProblemCategoryCreate("11");
					problem.setTaskType("618");
					problem.setQuestionType("报事");
				} else {
					problem.setTaskId(taskId);
					problem.setProblemCategory(problemCategory);
					problem.setProblemCategoryCreate(problemCategory);
				}

				// A room edit keeps the submit time, description, status and repeat count it
				// already had. isTaskPrior survives only as "1"; any other value, including null,
				// becomes "0".
				if (!"problemRoomEdit".equals(editMode)) {
					problem.setSubmitTime(submitTime);
					problem.setDescription(description);
					problem.setStatus(status);
					problem.setQpiTaskId(mQpiTaskId);
					problem.setRepeatCount("0");
					if (!"1".equals(problem.getIsTaskPrior())) {
						problem.setIsTaskPrior("0");
					}
				}

				problem.setApartmentId(apartmentId);
				// The appointment time is taken from the view's tag, not its text, and is empty
				// when no tag is set.
				problem.setAppointTime(mAppointTimeItemView.getTag() == null ? "" : PublicFunctions.getDefaultIfEmpty(mAppointTimeItemView.getTag().toString()));
				problem.setApartmentName(apartment.getApartmentName());
				problem.setBuildingId(apartment.getBuildingId());
				problem.setBuildingName(apartment.getBuildingName());
				problem.setOriUserName(mAcceptorItemView.getValue());
				problem.setOriUserId(acceptorUserId);

				problem.setFollowUserId(mFollowUser.getUserid());
				problem.setFollowUserName(mFollowUser.getUserName());
				problem.setFollowUserAccount(mFollowUser.getUserAccount());

				// This resets the shared status field for every CRM submission. It becomes "1"
				// when a follow user is set whose type is not "3", otherwise it takes
				// statusNewProblem.
				if (IsCreateCrm) {
					status = statusNewProblem;
					if (!PublicFunctions.isStringNullOrEmpty(problem.getFollowUserId()) && !"3".equals(mFollowUser.getUserType())) {
						status = "1";
					} 
					problem.setStatus(status);

					// 服务确认是否付费
					problem.setIsPaid(mServicePaidRadioButton.isChecked() ? "1" : "0"); // 是否付费：0 不付费 1 付费
					// 设置工单种类
					problem.setCateId(mSelectedCate == null ? "" : mSelectedCate.getCateId());
					problem.setOrderSourceId(mSourceTypeCustomersRadioButton.isChecked() ? "1" : "0");
					problem.setUserType("3".equals(mFollowUser.getUserType()) ? "1" : "2");
				}

				String publicFlag = getString(R.string.repair_type_public).equals(repairType) ? "1" : "0";
				// Category "4" is always public. For any other category the flag comes from
				// comparing repairType with the public repair-type string.
				problem.setPublicFlag("4".equals(problemCategory) ? "1" : publicFlag);
				String maintainFlag = "0";
				String problemStage = "";

				// This writes the activity field, so a later submission from the same screen still
				// sees the task here even if taskId has since been cleared.
				if ("3".equals(problemCategory) && !PublicFunctions.isStringNullOrEmpty(taskId) && !"-2".equals(problem.getTaskId())) {
					apartmentTask = task;
				}

				// && binds tighter than ||, so this reads as: CRM creation, or category "3", or
				// category "11" with vacantState "3".
				if (IsCreateCrm || "3".equals(problemCategory) || "11".equals(problemCategory) && "3".equals(vacantState)) {
					if (apartmentTask != null && !PublicFunctions.isStringNullOrEmpty(apartmentTask.getTaskId()) && !PublicFunctions.isStringNullOrEmpty(apartmentTask.getEndTime())) {
						boolean taskDelivery = "2".equals(apartment.getDeliverState());
						String now = PublicFunctions.getCurrentTime();
						// When the day difference to the apartment task's end time is at most 30,
						// the problem is moved onto that task and recategorised to "3", which the
						// maintainFlag and problemStage steps below then read.
						if (PublicFunctions.calculateDiffTime(apartmentTask.getEndTime(), now, "day") <= 30) {
							maintainFlag = "1";
							problem.setTaskId(apartmentTask.getTaskId());
							problem.setProblemCategory("3");
						}
					}
				}

				if (IsCreateCrm && "5".equals(problem.getProblemCategory())) {
					maintainFlag = "1";
				} else if ("3".equals(problem.getProblemCategory())) {
					maintainFlag = "1";
					// Stage "2" means no real task, either an empty id or the "-2" placeholder;
					// any other task id gives "1".
					problemStage = (PublicFunctions.isStringNullOrEmpty(problem.getTaskId()) || "-2".equals(problem.getTaskId())) ? "2" : "1";

					// 未填联系人时取房屋的第一个联系人
					if (PublicFunctions.isStringNullOrEmpty(problem.getContactName())) {
						String contactName = "";
						String contactPhone = "";
						if (!PublicFunctions.isStringNullOrEmpty(apartment.getContactName())) {
							contactName = apartment.getContactName();
							if (contactName.contains(",")) {
								contactName = contactName.split(",")[0].trim();
							}
						}
						if (!PublicFunctions.isStringNullOrEmpty(apartment.getContactPhone())) {
							contactPhone = apartment.getContactPhone();
							if (contactPhone.contains(",")) {
								contactPhone = contactPhone.split(",")[0].trim();
							}
						}
						problem.setContactName(contactName);
						problem.setContactPhone(contactPhone);
					}
				}
				// The delivery question type applies only when the problem was created as "3" or
				// "11" and has ended up as "3".
				if (("3".equals(problem.getProblemCategoryCreate()) || "11".equals(problem.getProblemCategoryCreate())) && "3".equals(problem.getProblemCategory())) {
					problem.setQuestionType(getString(R.string.delivery_name));
				}
				problem.setProblemStage(problemStage);
				problem.setMaintainFlag(maintainFlag);

				// A category "3" problem tied to a real task always starts at status "1", but a
				// room edit keeps its existing status.
				if ("3".equals(problem.getProblemCategory()) && !PublicFunctions.isStringNullOrEmpty(problem.getTaskId()) && !"-2".equals(problem.getTaskId()) && !"problemRoomEdit".equals(editMode)) {
					problem.setStatus("1");
				}

				problem.setProblemType(mProblemType);
				BITask task = apartmentTask == null ? BINewProblemActivity.this.task : apartmentTask;
				String endTime = PublicFunctions.calculateEndTime(problem, task);
				problem.setEndTime(endTime);

				// This edits the stored record through mProblem rather than inserting a new one,
				// so mProblem must already be loaded. The new photos go into a detail record, not
				// onto the problem.
				if ("problemRoomEdit".equals(editMode)) {

					values = mProblem.getUpdateDBValues();
					values.put("updateDate", submitTime);
					values.put("biProblemStatus", problem.getStatus());
					where = "biProblemUserId='" + mUserId + "' AND biProblemId='" + mProblem.getProblemId() + "'";
					resolver.update(QPIPhoneProvider.BI_PROBLEM_URI, values, where, null);

					List<QPIAttachmentBean> attachList = new ArrayList<QPIAttachmentBean>();
					if (attachments != null && attachments.size() > 0) {
						for (String file : attachments) {
							QPIAttachmentBean analysisBean = new QPIAttachmentBean();
							analysisBean.setLocalPath(file);
							// Each attachment gets a fresh file id, so submitting the same path
							// twice stores it twice.
							analysisBean.setFileId(PublicFunctions.getUUID());
							analysisBean.setType(String.valueOf(PublicFunctions.parseTypeByPath(file)));
							analysisBean.setAttachmentType("BI_ATTACHMENT");
							attachList.add(analysisBean);
						}
					}

					String detailStatus = mProblem.getStatus();
					// A problem that has been handed out is logged with detail status "5" in place
					// of its own status.
					if ("1".equals(mProblem.isGiveOut())) {
						detailStatus = "5";
					}
					BIProblemDetail detailBean = new BIProblemDetail();
					detailBean.setRecord(editRoomDesc);
					detailBean.setProblemDetailUserId(mUserId);
					detailBean.setProblemDetailUserName(mUserName);
					detailBean.setSubmitTime(submitTime);
					detailBean.setStatus(detailStatus);
					detailBean.setIsSync(async);
					detailBean.setRecordType(getString(R.string.edit_problem));
					detailBean.setProblemCategory(problemCategory);
					if (attachList != null && attachList.size() > 0) {
						detailBean.setAttachmentFlag("1");
					} else {
						detailBean.setAttachmentFlag("0");
					}
					detailBean.setProblemId(problemId);
					detailBean.saveProblemDetail(attachList);
				} else {
					problem.saveProblem(attachments);
				}

				// Keeping the saved problem makes a repeat submission from this screen update the
				// same object.
				problemTempId = problem.getProblemId();
				mProblem = problem;
				// web端单击提交，马上提交到服务器
				if ("ACTION_FROM_WEB".equals(actionMode)) {
					BISync sync = new BISync(QPIApplication.context, null);
					sync.submitProblemInfo(problemTempId);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
	}
}
