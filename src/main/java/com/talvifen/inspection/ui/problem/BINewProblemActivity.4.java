package com.talvifen.inspection.ui.problem;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.data.net.BasicDataDownloadTool;
import com.talvifen.equipment.R;
import com.talvifen.inspection.model.BIApartment;
import com.talvifen.inspection.model.BIProblem;
import com.talvifen.inspection.model.BITask;
import com.talvifen.inspection.model.ProjectConfig;
import com.talvifen.inspection.sync.BIDownloadBaseTool;
import com.talvifen.inspection.util.ProblemTaskUtil;
import com.talvifen.model.DataHolder;
import com.talvifen.model.OptionItem;
import com.talvifen.model.QpiUser;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.provider.QPITableCollumns;
import com.talvifen.ui.customviews.AttachmentAdapter;
import com.talvifen.ui.customviews.CommonDetailItemView;
import com.talvifen.ui.customviews.CommonDetailListView;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public class BINewProblemActivity extends BaseFlingActivity {

	private String problemCategory = "1";// 5.CRM，6.投诉
	private String repairType = "";

	private GridView gvRecordAttachment;
	private EditText etDescription = null;
	private String editMode;
	private String emergencyDegreeId = null;
	private String acceptorUserId = null;
	private CommonDetailItemView mHouseItemView;
	private CommonDetailItemView mTaskSourceItemView;// 订单来源
	private CommonDetailItemView mIsPaidItemView ;//  是否收费
	private CommonDetailItemView mProblemTypeItemView = null;// 故障大类
	private CommonDetailItemView mRoomTypeItemView = null;
	private CommonDetailItemView mRoomPartItemView = null;
	private CommonDetailItemView mAccountabilityUnitItemView = null;//  责任方
	private CommonDetailItemView mAccountabilityUnitOtherItemView = null;//  责任方....小类
	private CommonDetailItemView mEmergencyDegreeItemView = null;
	private CommonDetailItemView mProblemTypeDescItemView = null;//故障描述
	private CommonDetailItemView mDateLineItemView;// 完成时限
	private CommonDetailItemView mFollowUserItemView;// 跟进人
	private CommonDetailItemView mAcceptorItemView;
	private CommonDetailItemView mAppointTimeItemView;
	private CommonDetailItemView mOrderSourceItemView;// 故障来源
	private CommonDetailItemView mCateItemView;//小类
	private CommonDetailItemView mRepairTypeItemView;//  维修类型
	private CommonDetailItemView mRepairUserItemView;//  维修人员
	private CommonDetailItemView mNameItemView;
	private CommonDetailItemView mConNameItemView;
	private CommonDetailItemView mPhoneItemView;
	private CommonDetailItemView mAddressItemView;

	private QpiUser mFollowUser;
	private String status = "1";
	private String statusNewProblem = "1";
	private boolean IsCreateCrm = false;// 新建Crm
	private boolean IsCreateComplaint = false;// 新建投诉
	private boolean IsCreateConsult = false;// 新建咨询
	private boolean IsCreatePost = false;// 新建论坛
	private boolean IsComplaintMode = false;
	private com.talvifen.model.Service mSelectedService;
	private Map<String, com.talvifen.model.Service> mServiceMap = new HashMap<>();
	private boolean isLoading = false;

	private BITask task;
	private BIApartment apartment;
	private BIProblem mProblem;
	private String problemId;
	private String mAction;
	private TextView tvTitle;
	private String address;
	private String problemCategoryChangeTo;// 故障类别改变
	private QpiUser directorUser;




    /**
	 * 根据新建类型设置标题文字及各项的显示
	 */
	private void updateViewWithType() {
        // The title falls back to the generic order title when there is no address.
        if (PublicFunctions.isStringNullOrEmpty(address)) {
            tvTitle.setText(R.string.to_order);
        } else {
            tvTitle.setText(address);
        }

		// The flags are checked in sequence, so if several are set the last one wins. Post
		// overrides consult, which overrides complaint, which overrides CRM. The problemRoomEdit
		// title then overrides all of them.
		if (IsCreateCrm) {
			tvTitle.setText(R.string.create_crm);
			problemCategory = "5";
		}
		if (IsCreateComplaint) {
			tvTitle.setText(R.string.create_complaint);
			problemCategory = "6";
		}
		if (IsCreateConsult) {
			tvTitle.setText(R.string.create_consult);
			problemCategory = "9";
		}
		if (IsCreatePost) {
			tvTitle.setText(R.string.create_post);
			problemCategory = "11";
		}
		if("problemRoomEdit".equals(editMode)){
            tvTitle.setText(R.string.edit_problem);
		}

		final View title_layout = findViewById(R.id.title_layout);
		title_layout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int msgLayoutWidth = title_layout.getMeasuredWidth();
                        // The first layout pass may report width 0. The listener stays registered
                        // until a real width is measured, but setTextFitView still runs on the
                        // zero-width pass.
                        if (msgLayoutWidth != 0) {
                            title_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        PublicFunctions.setTextFitView(
                                tvTitle, msgLayoutWidth,
								title_layout.getMeasuredHeight());
                    }
                });

		// Complaint, consult and post share one mode. It uses status "-1", CRM uses "0", and
		// anything else keeps "1".
		IsComplaintMode = IsCreateComplaint
				|| IsCreateConsult
				|| IsCreatePost;

		if (IsComplaintMode) {
			statusNewProblem = "-1";
		} else if (IsCreateCrm){
			statusNewProblem = "0";
		}

		// Status is reset only for a new problem or a plain edit with no editMode. Other edits
		// keep the status they already have.
		if (PublicFunctions.isStringNullOrEmpty(problemId)
				|| ("edit".equals(mAction) && PublicFunctions.isStringNullOrEmpty(editMode))) {
			status = statusNewProblem;
		}

		if (IsCreateCrm) {
			mProblemTypeDescItemView.setVisibility(View.GONE);
		} else {
			mProblemTypeDescItemView.setVisibility(View.VISIBLE);
		}

		if ((IsCreateCrm || IsComplaintMode)
				&& !"problemTypeEdit".equals(editMode)) {
			mDateLineItemView.setVisibility(View.VISIBLE);
			mNameItemView.setVisibility(View.VISIBLE);
			mConNameItemView.setVisibility(View.VISIBLE);
			mPhoneItemView.setVisibility(View.VISIBLE);
			mAddressItemView.setVisibility(View.VISIBLE);
			mAcceptorItemView.setVisibility(View.VISIBLE);
			// The follow-user row is hidden only when creating (or room-editing) a CRM order. CRM
			// edits and the complaint-style types always show it.
			if ((PublicFunctions.isStringNullOrEmpty(problemId)
					|| ("edit".equals(mAction) && PublicFunctions.isStringNullOrEmpty(editMode)))
					|| "problemRoomEdit".equals(editMode)) {
				if (IsCreateCrm) {
					mFollowUserItemView.setVisibility(View.GONE);
				} else {
					mFollowUserItemView.setVisibility(View.VISIBLE);// 投诉 咨询 论坛
				}
			} else {
				mFollowUserItemView.setVisibility(View.VISIBLE);
			}

		} else {
			mDateLineItemView.setVisibility(View.GONE);
			mNameItemView.setVisibility(View.GONE);
			mConNameItemView.setVisibility(View.GONE);
			mPhoneItemView.setVisibility(View.GONE);
			mAddressItemView.setVisibility(View.GONE);
			mAcceptorItemView.setVisibility(View.GONE);
			mFollowUserItemView.setVisibility(View.GONE);
		}

		findViewById(R.id.viewdateline).setVisibility(View.GONE);
		// Categories 1, 2 and 4 hide the emergency row. Since the default is "1", only the create
		// flags above (5, 6, 9, 11) make it visible.
		if ("2".equals(problemCategory)
				|| "1".equals(problemCategory)
				|| "4".equals(problemCategory)) {
			findViewById(R.id.view_emergency).setVisibility(View.GONE);
		} else {
			findViewById(R.id.view_emergency).setVisibility(View.VISIBLE);
		}
		
		mHouseItemView.setVisibility(View.GONE);
		mRoomTypeItemView.setVisibility(View.GONE);
		mRoomPartItemView.setVisibility(View.GONE);
		mAccountabilityUnitOtherItemView.setVisibility(View.VISIBLE);          
		mAccountabilityUnitItemView.setVisibility(View.VISIBLE);
		mAppointTimeItemView.setVisibility(View.GONE);
		if (IsCreateCrm && !"problemTypeEdit".equals(editMode) ) {
			mHouseItemView.setVisibility(View.VISIBLE);
            mAppointTimeItemView.setVisibility(View.VISIBLE);
		} else if(IsComplaintMode && !"problemTypeEdit".equals(editMode)){          
				mHouseItemView.setVisibility(View.VISIBLE);
				mRoomTypeItemView.setVisibility(View.GONE);	
				mRoomPartItemView.setVisibility(View.GONE);    
				mAccountabilityUnitOtherItemView.setVisibility(View.GONE);
				mAccountabilityUnitItemView.setVisibility(View.GONE);
			
		}
		mAccountabilityUnitOtherItemView.setVisibility(View.GONE);
		mAccountabilityUnitItemView.setVisibility(View.GONE);
		
		if ("problemTypeEdit".equals(editMode)) {
			gvRecordAttachment.setVisibility(View.GONE);
		} else {
			gvRecordAttachment.setVisibility(View.VISIBLE);
		}
		
		if((IsCreateCrm || IsComplaintMode) && !"problemTypeEdit".equals(editMode)){
			if (IsCreateCrm) {
				mRepairTypeItemView.setVisibility(View.VISIBLE);
				mIsPaidItemView.setVisibility(View.VISIBLE);
				mOrderSourceItemView.setVisibility(View.VISIBLE);
				mCateItemView.setVisibility(View.VISIBLE);
				mRepairUserItemView.setVisibility(View.VISIBLE);
			}else{
				mRepairTypeItemView.setVisibility(View.GONE);
				mIsPaidItemView.setVisibility(View.GONE);
				mOrderSourceItemView.setVisibility(View.GONE);
				mCateItemView.setVisibility(View.GONE);
				mRepairUserItemView.setVisibility(View.GONE);
			}
			mTaskSourceItemView.setVisibility(View.VISIBLE);
		}else{
			mRepairTypeItemView.setVisibility(View.GONE);
			mTaskSourceItemView.setVisibility(View.GONE);
			mIsPaidItemView.setVisibility(View.GONE);
			mOrderSourceItemView.setVisibility(View.GONE);
			mCateItemView.setVisibility(View.GONE);
			mRepairUserItemView.setVisibility(View.GONE);
		}
		
		if(IsComplaintMode){
			mProblemTypeDescItemView.setItemStyle(CommonDetailItemView.ItemStyle.DEFAULT);
		}else{
			mProblemTypeDescItemView.setItemStyle(CommonDetailItemView.ItemStyle.DEFAULT);
		}
		CommonDetailListView itemsview = (CommonDetailListView)findViewById(R.id.view_items);
		itemsview.updateView();
	}

    /**
     * Records a media file as an attachment and inserts it into the grid data.
     */
    private void setupAttachmentLayout(File mediaFile) {
        String mediaPath = mediaFile.getPath();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DataHolder mediaData = new DataHolder();

        int type = PublicFunctions.parseMediaTypeByPath(mediaPath);
        switch (type) {
            case 272:
                if (mediaFile.getPath()
                        .contains("self_modified_")) {
                    inflater.inflate(R.layout.image_attach_modified_button_downloaded, null);
                } else {
                    inflater.inflate(R.layout.image_attach_button, null);
                }
                mediaData.type = 272;
                break;
            case 2:
                inflater.inflate(R.layout.video_attach_button, null);
                mediaData.type = 273;
                break;
            case 3:
                inflater.inflate(R.layout.audio_attach_button, null);
                mediaData.type = 274;
                break;
            default:
                inflater.inflate(R.layout.audio_attach_button, null);
                mediaData.type = type;
                break;
        }

        // attachments starts out null, so it must be assigned before this method runs or this call
        // throws.
        attachments.add(mediaPath);

        mediaData.mediaFile = mediaFile;
        if (mAttachmentsDataHolder == null) {
            mAttachmentsDataHolder = new ArrayList<DataHolder>();
        }

        // Without the grid there is no trailing add-button entry, so the item is simply appended.
        if (gvRecordAttachment == null) {
            mAttachmentsDataHolder.add(mediaData);

        } else {
            // With the add button in the last cell, each new item goes just before it. For
            // example, [a, add] has size 2, so the new item goes in at index 1, giving [a, new,
            // add]. An empty list takes index 0.
            mAttachmentsDataHolder.add(
                    mAttachmentsDataHolder.size() == 0 ? 0 : mAttachmentsDataHolder.size() - 1,
                    mediaData);// UI中GridView中的最后一个布满为新增按钮
        }

        if (mAttachmentAdapter != null) {
            mAttachmentAdapter.notifyDataSetChanged();
        }

    }

	private ArrayList<String> attachments = null;
	private Context mContext;
	private String mUserId;
	private String mUserName;
	private String mUserAccount;
	
	private ArrayList<DataHolder> mAttachmentsDataHolder;
	private AttachmentAdapter mAttachmentAdapter;
	
	/**
	 * Gives every row title the same fixed width.
	 */
	private void updateView() {
		// A throwaway item titled like the emergency row measures the title width. Every row's
		// title is then fixed to that width so the values line up.
		CommonDetailItemView itemTmp = new CommonDetailItemView(mContext);
		itemTmp.setTitle(mEmergencyDegreeItemView.getTitleView().getText().toString());
		TextView tvTitle = itemTmp.getTitleView();
		int maxDivider = (int) Math.ceil(PublicFunctions.getTextWidth(tvTitle.getPaint(), tvTitle.getText().toString()));
		LinearLayout mLayoutItems = (LinearLayout) findViewById(R.id.view_items);
		for (int i = 0; i < mLayoutItems.getChildCount(); i++) {
			// Every child of view_items must be a ViewGroup, or this cast throws.
			ViewGroup layoutChild = (ViewGroup) mLayoutItems.getChildAt(i);
			if (layoutChild instanceof CommonDetailItemView) {
				TextView tv = (TextView) ((CommonDetailItemView) layoutChild).findViewById(R.id.tv_title);
				tv.setMinWidth(maxDivider);
				tv.setMaxWidth(maxDivider);
			}
		}
	}


	private ProblemTaskUtil mProblemTaskUtil;

    private String getProjectId() {
		// Null when no apartment is set.
		return apartment == null ? null : apartment.getProjectId();
	}


	/**
	 * Rebuilds the repair-type map from the service table. It is called on the background thread
	 * in loadDefaultData.
	 */
	private void initData() {
		Cursor cursor = getContentResolver().query(QPIPhoneProvider.SERVICE_URI, null, null, null, null);
		// Cleared first so a reload does not keep old entries. Every service maps to one of two
		// labels, so with several rows per label the last row read wins.
		mServiceMap.clear();
		if (cursor != null) {
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {
				com.talvifen.model.Service item = new com.talvifen.model.Service();
				item.initWithCursor(cursor);
				// Any code other than "serviceCateOne" is filed under the public label.
				String name = "serviceCateOne".equals(item.getServiceCode()) ? getString(R.string.repair_type_indoor)
						: getString(R.string.repair_type_public);
				mServiceMap.put(name, item);
			}
			cursor.close();
		}
	}

	/**
	 * 加载默认数据
	 */
	private void loadDefaultData() {
		// Runs on the thread pool so it is not queued behind other serial AsyncTasks.
		new AsyncTask<Void, Void, Void>() {
			private ProgressDialog progressDialog = null;
			private OptionItem emergency;
			private List<String> taskSourceList = new ArrayList<>();
			
			@Override
			protected void onPreExecute() {
				progressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, progressDialog);
			}
			@Override
			protected Void doInBackground(Void... params) {
				// Base data is downloaded once per user. The flag key includes the user id and is
				// set only after both downloads have returned.
				if (!QPIApplication.getBoolean(QPIConstants.ALREADY_SYN_INSPECT_TASK+"_"+mUserId, false)) {
					BasicDataDownloadTool bdp = new BasicDataDownloadTool(mContext, null);
					bdp.loadBaseDataFromServer(false);

					BIDownloadBaseTool mDownloadTool = new BIDownloadBaseTool(mContext, null);
					mDownloadTool.doDownloadBase();
					QPIApplication.putBoolean(QPIConstants.ALREADY_SYN_INSPECT_TASK+"_"+mUserId, true);
				}

				// 默认紧急程度取“一般”
				Cursor cursor = mContext.getContentResolver().query(QPIPhoneProvider.BI_EMERGENCY_DEGREE_URI, null,
						"userId=? AND emergencyDegreeName LIKE '%一般%'",
						new String[] { String.valueOf(mUserId) }, null);
				// If no "一般" row exists, emergency stays null, and no default degree or date line
				// is applied.
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						emergency = new OptionItem();
						emergency.setId(cursor.getString(cursor.getColumnIndex("emergencyDegreeId")));
						emergency.setName(cursor.getString(cursor.getColumnIndex("emergencyDegreeName")));
					}
					cursor.close();
				}

				// For CRM the follower is a placeholder "dispatch center" with no user id. Other
				// types resolve it from the task's building.
				if (!IsCreateCrm) {
					initFollowUser(task);
				} else {
					mFollowUser = new QpiUser();
					mFollowUser.setUserName(getString(R.string.dispatch_center));
				}
				
				List<ProjectConfig> tmps = mProblemTaskUtil.getDictList(QPITableCollumns.SETTING_TASK_SOURCE);
				for (ProjectConfig t : tmps) {
					// The "微信" source is left out of the selectable list.
					if("微信".equals(t.getDetailName())) {
						continue;
					}
					taskSourceList.add(t.getDetailName());
				}
				initData();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				progressDialog.dismiss();
				// "来电" is set as the value directly, whether or not it appears in the list. The
				// tag carries the list for the picker.
				mTaskSourceItemView.setValue("来电");
				mTaskSourceItemView.setTag(taskSourceList);
				if (emergency!=null) {
					emergencyDegreeId = emergency.getId();
					mEmergencyDegreeItemView.setValue(emergency.getName());
					updateDateLine();
				}
				
				acceptorUserId = mUserId;
				mAcceptorItemView.setValue(mUserName);

				mFollowUserItemView.setValue(mFollowUser.getUserName());
				// The keys are only the two repair-type labels built in initData, so the default
				// empty repairType gives null here.
				mSelectedService = mServiceMap.get(repairType);
				// The repair user shows the same name as the follow user.
				mRepairUserItemView.setValue(mFollowUser.getUserName());
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	/**
	 * Loads the follower from the saved problem, then fills it in when missing.
	 */
	private void initCrmFollowUser(){
		mFollowUser.setUserid(mProblem.getFollowUserId());
		mFollowUser.setUserName(mProblem.getFollowUserName());
		mFollowUser.setUserAccount(mProblem.getFollowUserAccount());
		if (IsCreateCrm && !PublicFunctions.isStringNullOrEmpty(mFollowUser.getUserid())) {
			String userType = mProblem.getUserType();
			if (!PublicFunctions.isStringNullOrEmpty(userType)) {
				// For a CRM follower, user type "1" is stored as "3". Other non-empty types are
				// copied unchanged.
				if ("1".equals(userType)) {
					mFollowUser.setUserType("3");
				} else {
					mFollowUser.setUserType(userType);
				}
			}			
		}
		

		// With no follower id, a non-CRM problem falls back to the task's director. A CRM problem
		// falls back to the dispatch center with type "0".
		if (PublicFunctions.isStringNullOrEmpty(mFollowUser.getUserid())) {
			if (!IsCreateCrm) {
				initFollowUser(task);
			} else {
				mFollowUser.setUserName(getString(R.string.dispatch_center));
				mFollowUser.setUserType("0");
			}
		}else if(!PublicFunctions.isStringNullOrEmpty(problemCategoryChangeTo) && !problemCategoryChangeTo.equals(mProblem.getProblemCategory())){
			if (IsCreateCrm) {
				mFollowUser =  new QpiUser();
				mFollowUser.setUserName(getString(R.string.dispatch_center));
			} 
		}
	}

	/**
	 * mFollowUser must already be non-null. Without a building match or a director, the current
	 * user becomes the follower.
	 */
	private void initFollowUser(BITask task) {
		boolean isSuc = false;
		if (task!=null && apartment!=null) {
			String buildingList = task.getBuildingList();
			try {
				JSONArray array = new JSONArray(buildingList);
				// The loop does not stop at the first match. If several entries share the building
				// id, the last one with a non-empty directorId wins.
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					if (PublicFunctions.getDefaultIfEmpty(obj.optString("buildingId")).equals(apartment.getBuildingId())) {
						String id = obj.optString("directorId");
						if (!PublicFunctions.isStringNullOrEmpty(id)) {
							mFollowUser.setUserid(id);
							mFollowUser.setUserName(obj.optString("directorName"));
							mFollowUser.setUserAccount(obj.optString("directorAccount"));
							isSuc = true;
						}
					}
					
				}
			} catch (Exception e) {
				// 楼栋数据无法解析时沿用默认跟进人
			}

		}
		// Used only when the building lookup found no director. mFollowUser then refers to the
		// same object as directorUser, so later setters on it change both.
		if (!isSuc && directorUser!=null && !PublicFunctions.isStringNullOrEmpty(directorUser.getUserid())) {
			mFollowUser = directorUser;
		}
		// Last fallback: the logged-in user.
		if (PublicFunctions.isStringNullOrEmpty(mFollowUser.getUserid())) {
			mFollowUser.setUserid(mUserId);
			mFollowUser.setUserName(mUserName);
			mFollowUser.setUserAccount(mUserAccount);
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes through the same handler as the title bar's back button.
		onBtnBackClicked(null);
	}
	

    @Override
    public void onBtnBackClicked(View view) {
        onBtnFirstClicked(view);
    }

    @Override
    public void onBtnRightClicked(View view) {
    	// Complaint, consult and post submissions take the complaint path. Everything else uses
    	// the regular submit.
    	if (IsComplaintMode) {
    		onSubmiComplainttLayoutClicked(view);
		} else {
			onSubmitLayoutClicked(view);
		}
	}
    
    
    public void onSubmiComplainttLayoutClicked(View view) {
		// Checks stop at the first empty required field, which is shown in a toast. Hidden fields
		// are skipped, but the order source is always required.
		if (PublicFunctions.isStringNullOrEmpty(mTaskSourceItemView.getValue())) {
            Toast.makeText(this, getString(R.string.order_source)+getString(R.string.not_null), Toast.LENGTH_LONG)
                    .show();
			return;
		}
		if (mConNameItemView.getVisibility()==View.VISIBLE && PublicFunctions.isStringNullOrEmpty(mConNameItemView.getValue())) {
			Toast.makeText(this, getString(R.string.feedback_person)+getString(R.string.not_null), Toast.LENGTH_LONG)
			.show();
			return;
		}
		if (mPhoneItemView.getVisibility()==View.VISIBLE && PublicFunctions.isStringNullOrEmpty(mPhoneItemView.getValue())) {
			Toast.makeText(this, getString(R.string.contact_number)+getString(R.string.not_null), Toast.LENGTH_LONG)
			.show();
			return;
		}
		if (mAddressItemView.getVisibility()==View.VISIBLE && PublicFunctions.isStringNullOrEmpty(mAddressItemView.getValue())) {
			Toast.makeText(this, getString(R.string.owner_address_to_without_point)+getString(R.string.not_null), Toast.LENGTH_LONG)
			.show();
			return;
		}

		String description = etDescription.getText().toString();
		// 问题类型为“其他”时必须填写描述
		if ((mProblemTypeItemView.getValue().endsWith("其他") || mProblemTypeItemView.getValue().endsWith("其它"))
				|| (mProblemTypeDescItemView.getValue().contains("其他") || mProblemTypeDescItemView.getValue().contains("其它"))) {
			if (PublicFunctions.isStringNullOrEmpty(description)) {
				Toast.makeText(this,
								getString(R.string.problem_detail_without_point)
										+ getString(R.string.not_null), Toast.LENGTH_LONG)
						.show();
				return;
			}
		}

		// Checked after validation so that validation toasts still appear. Set before starting the
		// task so a second tap does not submit twice.
		if (isLoading) {
			return;
		}
		isLoading = true;

		new SubmitNewProblem(description).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
