package com.talvifen.inspection.ui.problem;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.equipment.R;
import com.talvifen.inspection.model.BIAccountabilityUnit;
import com.talvifen.inspection.model.BIApartment;
import com.talvifen.inspection.model.BIProblemType;
import com.talvifen.inspection.model.Service;
import com.talvifen.model.Cate;
import com.talvifen.model.OptionItem;
import com.talvifen.model.QpiUser;
import com.talvifen.model.User;
import com.talvifen.ui.customviews.CommonDetailItemView;
import com.talvifen.util.PublicFunctions;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Form for creating a new problem. Each field is filled by a chooser activity whose result is
 * routed by request code in onActivityResult.
 */
public class BINewProblemActivity extends BaseFlingActivity {

    // View
	private EditText etDescription = null;
    private CommonDetailItemView mProblemTypeItemView = null; // 问题类型
    private CommonDetailItemView mRoomTypeItemView = null; // 楼栋类型
    private CommonDetailItemView mRoomPartItemView = null; // 楼栋部位
    private CommonDetailItemView mAccountabilityUnitItemView = null; // 责任单位
    private CommonDetailItemView mAccountabilityUnitOtherItemView = null; // 其他责任单位
    private CommonDetailItemView mEmergencyDegreeItemView = null; // 紧急程度
    private CommonDetailItemView mProblemTypeDescItemView = null; // 问题描述
    private CommonDetailItemView mAcceptorItemView;
    private CommonDetailItemView mAddressItemView;
    private CommonDetailItemView mCateItemView;
    private CommonDetailItemView mConNameItemView;
    private CommonDetailItemView mFollowUserItemView;
    private CommonDetailItemView mHouseItemView;
    private CommonDetailItemView mPhoneItemView;
    private CommonDetailItemView mRepairUserItemView;
    private CommonDetailItemView mTaskSourceItemView;
    private Context mContext;
    
    Service Mservice;
    private String mLocationX; // 位置X
    private String mLocationY; // 位置Y
	private String apartmentId; // 楼栋id
	private String roomTypeId; // 楼栋类型id
	private String secondparentId;
	private String roomPartId; // 部位id
	private String problemLibraryId = null; // 问题分类
	private String accountabilityUnitId = null; // 责任单位
	private String emergencyDegreeId = null; // 紧急程度
	private String acceptorUserId = null;
	private String problemId;
    private BIApartment apartment;
    
    private BIProblemType mProblemType;
    private List<BIProblemType> mProblemTypeList;
	private ArrayList<BIAccountabilityUnit> mOtherBuilders; // 其他责任单位
	private ArrayList<String> attachments = null;
	private ArrayList<String> oldAttachments = null;
	private ProgressDialog mProgressDialog = null;
	private QpiUser mFollowUser;
	private Cate mSelectedCate;
	private boolean isChange;
	private boolean IsCreateCrm = false;// 是否是移动云
	private boolean IsComplaintMode = false;// 是否是直接投诉模式
	private boolean isLoading = false;
    
    public void onProblemTypeLayoutClicked(View view){
    	// 问题类型
		Intent intent = new Intent(mContext, ChooseRoomTypeActivity.class);
		// The current type and part ids are passed so the chooser can start from them. Its result
		// comes back as request 405.
		intent.putExtra("roomTypeId", roomTypeId);
		intent.putExtra("roomPartId", roomPartId);
		intent.putExtra("chooseType", BIChooseRoomInfoActivity.ChooseType.ALL);
		intent.putExtra("APARTMENT", apartment);
		startActivityForResult(intent, 405);
    }
    
    public void onProblemTypeDescLayoutClicked(View view){
    	// 问题描述
    	if(mProblemType != null && !PublicFunctions.isStringNullOrEmpty(mProblemType.getProblemLibraryId())){
        	Intent intent = new Intent(mContext, ChooseRoomTypeActivity.class);
        	intent.putExtra("roomTypeId", roomTypeId);
        	intent.putExtra("roomPartId", roomPartId);
        	// secondparentId is sent as "MAPARTMENT" and read back under the same key in the 403
        	// branch.
        	intent.putExtra("MAPARTMENT", secondparentId);
        	intent.putExtra("chooseType", BIChooseRoomInfoActivity.ChooseType.ALL);
        	intent.putExtra("APARTMENT", apartment);
        	startActivityForResult(intent, 405);
    	}else{
    		Toast.makeText(mContext, getString(R.string.task_type) + getString(R.string.not_null), Toast.LENGTH_LONG).show();
    	}
    }
    
    public void onBtnFirstClicked(View view) {
    	// Leaves without asking only when nothing has been entered: no unit, description,
    	// location, house, problem type or attachment. Otherwise a confirm dialog is shown.
    	if(PublicFunctions.isStringNullOrEmpty(accountabilityUnitId) &&
        		PublicFunctions.isStringNullOrEmpty(etDescription.getText().toString()) &&
        		PublicFunctions.isStringNullOrEmpty(mLocationX) &&
        		PublicFunctions.isStringNullOrEmpty(mLocationY) &&
        		PublicFunctions.isStringNullOrEmpty(mHouseItemView.getValue()) &&
        		PublicFunctions.isStringNullOrEmpty(problemLibraryId) &&
        		(attachments == null || attachments.size() <= 0)){
        	
    		if(attachments != null && attachments.size() > 0){
            	new AsyncTask<Void, Void, Void>(){

        			@Override
        			protected Void doInBackground(Void... params) {
        				// When editing an existing problem, files already in oldAttachments are
        				// taken out of the list so they are not deleted. Only newly added files
        				// are removed from disk.
        				if(!PublicFunctions.isStringNullOrEmpty(problemId)){
        					List<String> photos = new ArrayList<String>();
        					Iterator<String> it = attachments.iterator();
        					while (it.hasNext()) {
        						String str = (String) it.next();
        						if(oldAttachments.contains(str)){
        							photos.add(str);
        						}
        					}
        			        attachments.removeAll(photos);
        				}
        				for (Iterator<String> iterator = attachments.iterator(); iterator.hasNext();) {
	        				String path = (String) iterator.next();
	        				PublicFunctions.deleteFile(path);
        				}
        				return null;
        			}

        			@Override
        			protected void onPostExecute(Void result) {
        				super.onPostExecute(result);
        		        // Empties the attachment list on the UI thread once the background
        		        // deletion has finished.
        		        attachments.removeAll(attachments);
        			}
            		
            	}.execute();
        	}
    		// RESULT_OK is always returned, but the result intent is non-null only when isChange
    		// is set.
    		setResult(RESULT_OK, isChange ? new Intent() : null);
        	finish();
        } else {
        	String back;
        	// The plain problem form uses the resource message. CRM and direct-complaint modes use
        	// the fixed unsaved-changes text.
        	if(!IsComplaintMode && !IsCreateCrm) {
        		back = getString(R.string.main_tag_problem_isnot);
        	} else {
        		back = "尚未保存，是否退出？";
        	}
            new AlertDialog.Builder(mContext).setTitle(R.string.back_now)
                    .setMessage(back)
                    .setPositiveButton(R.string.yes,
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                	if(attachments != null && attachments.size() > 0){
                                    	new AsyncTask<Void, Void, Void>(){

                                			@Override
                                			protected Void doInBackground(Void... params) {
                                				// Same rule as the quick exit: attachments that were
                                				// already saved with an existing problem are kept,
                                				// and only new files are deleted.
                                				if(!PublicFunctions.isStringNullOrEmpty(problemId)){
                                					List<String> photos = new ArrayList<String>();
                                					Iterator<String> it = attachments.iterator();
                                					while (it.hasNext()) {
                                						String str = (String) it.next();
                                						if(oldAttachments.contains(str)){
                                							photos.add(str);
                                						}
                                					}
                                			        attachments.removeAll(photos);
                                				}
                                				for (Iterator<String> iterator = attachments.iterator(); iterator.hasNext();) {
        	        								String path = (String) iterator.next();
        	        								PublicFunctions.deleteFile(path);
                                				}
                                				return null;
                                			}

                                			@Override
                                			protected void onPostExecute(Void result) {
                                				super.onPostExecute(result);
                                		        attachments.removeAll(attachments);
                                			}
                                    		
                                    	}.execute();
                                	}
                                	Intent intent = isChange ? new Intent() : null;
                                	setResult(RESULT_OK, intent);
                                	finish();
                                }
                                
                            }).setNegativeButton(R.string.no, new android.content.DialogInterface.OnClickListener(){
                            	@Override
                                public void onClick(DialogInterface dialog,
                                        int which){
                                	dialog.dismiss();
                                }
                            }).show();
        }
    }
    
    public void onSubmitLayoutClicked(View view) {
		// Checks run in a fixed order, and the first empty required field shows a toast and stops
		// the submit. Optional fields are required only while visible.
		if (IsCreateCrm && PublicFunctions.isStringNullOrEmpty(mTaskSourceItemView.getValue())) {
			Toast.makeText(this, getString(R.string.order_source) + getString(R.string.not_null),
					Toast.LENGTH_LONG).show();
			return;
		} else if (PublicFunctions.isStringNullOrEmpty(apartmentId)) {
			Toast.makeText(this, getString(R.string.apartment) + getString(R.string.not_null),
					Toast.LENGTH_LONG).show();
			return;
        } else if (mEmergencyDegreeItemView.getVisibility() == View.VISIBLE && PublicFunctions.isStringNullOrEmpty(mEmergencyDegreeItemView.getValue())) {
			Toast.makeText(this, getString(R.string.emergency_degree) + getString(R.string.not_null),
					Toast.LENGTH_LONG).show();
			return;
        } else if (mCateItemView.getVisibility() == View.VISIBLE && PublicFunctions.isStringNullOrEmpty(mCateItemView.getValue())) {
			Toast.makeText(this, getString(R.string.cate) + getString(R.string.not_null),
					Toast.LENGTH_LONG).show();
			return;
        } else if (mConNameItemView.getVisibility() == View.VISIBLE && PublicFunctions.isStringNullOrEmpty(mConNameItemView.getValue())) {
			Toast.makeText(this, getString(R.string.feedback_person) + getString(R.string.not_null),
					Toast.LENGTH_LONG).show();
			return;
        } else if (mPhoneItemView.getVisibility() == View.VISIBLE && PublicFunctions.isStringNullOrEmpty(mPhoneItemView.getValue())) {
			Toast.makeText(this, getString(R.string.contact_number) + getString(R.string.not_null),
					Toast.LENGTH_LONG).show();
			return;
        } else if (mAddressItemView.getVisibility() == View.VISIBLE && PublicFunctions.isStringNullOrEmpty(mAddressItemView.getValue())) {
			Toast.makeText(this, getString(R.string.owner_address_to_without_point) + getString(R.string.not_null),
					Toast.LENGTH_LONG).show();
			return;
		}
		String content = etDescription.getText().toString();
        // Choosing a type ending in, or a description containing, "其他"/"其它" ("other") makes the
        // free-text description required.
        if((mProblemTypeItemView.getValue().endsWith("其他") || mProblemTypeItemView.getValue().endsWith("其它")
        		|| mProblemTypeDescItemView.getValue().contains("其他")
        		|| mProblemTypeDescItemView.getValue().contains("其它"))
        		&& PublicFunctions.isStringNullOrEmpty(content)){
			Toast.makeText(this, getString(R.string.problem_detail_without_point) + getString(R.string.not_null),
					Toast.LENGTH_LONG).show();
			return;
		}
		// isLoading is set only after validation passes. A second tap while a submit is running
		// does nothing.
		if(isLoading)
			return;
		isLoading = true;
		
		// Runs on the thread pool so the submit is not queued behind the serial AsyncTasks used
		// for attachments.
		new SubmitNewProblem(content).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(RESULT_OK == resultCode){
			if (274 == requestCode
					|| 275 == requestCode
					|| 277 == requestCode){
				// 拍照、录像、录音的附件
				new AddAttachment(requestCode, data).execute();
			}else if(requestCode == 2336){
				// Only this request code shows a progress dialog before adding the attachment.
				// Requests 274, 275 and 277 add theirs directly.
				mProgressDialog = PublicFunctions.showProgressDialog(this, -1, R.string.please_wait_for_a_sec, true, false, mProgressDialog);
				new AddAttachment(requestCode, data).execute();
			}else if(requestCode == 281){
				// 本地图片，根据图片uri获取图片的地址
				final Uri uri = data.getData();

				new AsyncTask<String, Void, String>() {

					@Override
					protected void onPreExecute() {
						mProgressDialog = PublicFunctions.showProgressDialog(
    							BINewProblemActivity.this, 
    							R.string.please_wait_for_a_sec, 
    							R.string.please_wait_for_a_sec, 
    							false, 
    							false, 
    							mProgressDialog);
					}

					@Override
					protected String doInBackground(String... params) {
						String photoPath = PublicFunctions
								.getPicturePathByUrl(BINewProblemActivity.this, uri);
						if (PublicFunctions.isStringNullOrEmpty(photoPath)) {
							return null;
						}
						return photoPath;
					}

					@Override
					protected void onPostExecute(String path) {
						if (!PublicFunctions.isStringNullOrEmpty(path)) {
							ArrayList<String> mediapaths = new ArrayList<String>();
							mediapaths.add(path);
							Intent intent = new Intent();
							// The gallery image is wrapped to look like a camera result, with
							// fileType 274 and PHOTOS_KEY, before being added as an attachment.
							intent.putExtra("fileType", 274);
							intent.putExtra("PHOTOS_KEY", mediapaths);
							new AddAttachment(requestCode, intent).execute();
						}else{
							// No path could be resolved, so no attachment is added and the dialog
							// is closed here.
							mProgressDialog.dismiss();
						}
					}
				}.execute();
				
			} else if(requestCode == 272){
				// 本地文件
				final Uri uri = data.getData();

				new AsyncTask<String, Void, String>() {

					@Override
					protected void onPreExecute() {
						mProgressDialog = PublicFunctions.showProgressDialog(
    							BINewProblemActivity.this, 
    							R.string.please_wait_for_a_sec, 
    							R.string.please_wait_for_a_sec, 
    							false, 
    							false, 
    							mProgressDialog);
					}

					@Override
					protected String doInBackground(String... params) {
						String photoPath = PublicFunctions
								.getPicturePathByUrl(BINewProblemActivity.this, uri);
						if (PublicFunctions.isStringNullOrEmpty(photoPath)) {
							return null;
						}
						return photoPath;
					}

					@Override
					protected void onPostExecute(String path) {
						if (!PublicFunctions.isStringNullOrEmpty(path)) {
							File file = new File(path);
							String ext = PublicFunctions.parseTypeByPath(path);
							// A path whose type cannot be parsed is refused, so only recognised
							// file types reach the attachment list.
							if(PublicFunctions.isStringNullOrEmpty(ext)){
								mProgressDialog.dismiss();
								Toast.makeText(mContext, "文件格式只能为音频、视频、文档，请重新选择", Toast.LENGTH_SHORT).show();
								return;
							}
							// The limit is 10 * 1024 * 1024 = 10,485,760 bytes. A larger file is
							// rejected before it is attached.
							if(file.length() > 10 * 1024 * 1024){
								mProgressDialog.dismiss();
								Toast.makeText(mContext, "文件超过10M，请重新选择", Toast.LENGTH_SHORT).show();
								return;
							}
							ArrayList<String> mediapaths = new ArrayList<String>();
							mediapaths.add(path);
							Intent intent = new Intent();
							// Local files are passed on under fileType 272 and the "mediapaths"
							// key, unlike photos.
							intent.putExtra("fileType", 272);
							intent.putExtra("mediapaths", mediapaths);
							new AddAttachment(requestCode, intent).execute();
						}else{
							mProgressDialog.dismiss();
						}
					}
				}.execute();
			} else if (requestCode == 409) {
				// 根据项目地址反馈地址加载相应详细信息
				String id = data.getStringExtra("APARTMENT ID");
				// Owner info is reloaded only when the apartment actually changes. A null
				// apartmentId always reloads.
				if(apartmentId == null || !apartmentId.equals(id)){
					getOwenInfo(data);
				}
			} else if (requestCode == 404) {
				// 楼栋类型
				OptionItem bean = (OptionItem) data
						.getSerializableExtra("roomType");
				if(bean != null){
					if (!bean.getId().equals(roomTypeId)) {
						roomTypeId = bean.getId();
						mRoomTypeItemView.setValue(bean.getName());
						
						// 清空部位、问题分类、责任单位
						roomPartId = "";
						mRoomPartItemView.setValue("");
						problemLibraryId = "";
						secondparentId = "";
						mProblemTypeItemView.setValue("");
						mProblemTypeDescItemView.setValue("");
						accountabilityUnitId = "";
						mAccountabilityUnitItemView.setValue("");
						// The existing list instance is cleared rather than replaced.
						if(mOtherBuilders == null){
							mOtherBuilders = new ArrayList<BIAccountabilityUnit>();
						}else{
							mOtherBuilders.clear();
						}
						mAccountabilityUnitOtherItemView.setValue("");
					}
				}
				// Request 404 goes on into the 405 handling with the same data, and 405 goes on
				// into 403. One result can therefore set room type, room part and problem type in
				// that order. The clearing done by each earlier step runs before the later step
				// refills its fields.
				onActivityResult(405, resultCode, data);
			} else if(requestCode == 405){
				// 部位
				OptionItem bean = (OptionItem) data
						.getSerializableExtra("roomPart");
				if(bean != null){
					// An unchanged part keeps the problem type and units already chosen.
					if (!bean.getId().equals(roomPartId)) {
						roomPartId = bean.getId();
						mRoomPartItemView.setValue(bean.getName());
						
						// 清空问题分类、责任单位
						problemLibraryId = "";
						secondparentId = "";
						mProblemTypeItemView.setValue("");
						mProblemTypeDescItemView.setValue("");
						accountabilityUnitId = "";
						mAccountabilityUnitItemView.setValue("");
						if(mOtherBuilders == null){
							mOtherBuilders = new ArrayList<BIAccountabilityUnit>();
						}else{
							mOtherBuilders.clear();
						}
						mAccountabilityUnitOtherItemView.setValue("");
					}
				}
				// Goes on into the problem-type handling with the same intent. If that intent
				// carries no "PROBLEM TYPE RESULT" list, the 403 branch returns and leaves the
				// just-cleared fields empty.
				onActivityResult(403, resultCode, data);
			} else if(requestCode == 402){
				// 责任单位
				BIAccountabilityUnit au = (BIAccountabilityUnit) data.getSerializableExtra("ACCOUNTABILITY RESULT");
				if(au != null){
					accountabilityUnitId = au.getBuilderId();
					mAccountabilityUnitItemView.setValue(au.getBuilderName());
				}
			} else if(requestCode == 406){
				// 其他责任单位
				mOtherBuilders = (ArrayList<BIAccountabilityUnit>) data.getSerializableExtra("builders");
				// The first of the other units also becomes the primary accountability unit. For
				// units A, B, C the other field shows "A,B,C" and the primary becomes A.
				if(mOtherBuilders != null && mOtherBuilders.size() > 0){
					StringBuilder builder = new StringBuilder();
					for (int i = 0; i < mOtherBuilders.size(); i ++) {
						if(i > 0){
							builder.append(",");
						}
						builder.append(mOtherBuilders.get(i).getBuilderName());
					}
					mAccountabilityUnitOtherItemView.setValue(builder.toString());
					mAccountabilityUnitItemView.setValue(mOtherBuilders.get(0).getBuilderName());
					accountabilityUnitId = mOtherBuilders.get(0).getBuilderId();
				}else{
					mAccountabilityUnitOtherItemView.setValue("");
					mAccountabilityUnitItemView.setValue("");
				}
			} else if(requestCode == 403){
				// 问题分类
				@SuppressWarnings("unchecked")
				List<BIProblemType> list = (List<BIProblemType>) data.getSerializableExtra("PROBLEM TYPE RESULT");
				String problemDesc = data.getStringExtra("PROBLEM_TYPE_DISPLAY_TEXT");
				// secondparentId is overwritten before the empty-list check, so it changes even
				// when no problem type comes back.
				secondparentId = data.getStringExtra("MAPARTMENT");
				if(list == null || list.size() == 0){
					return;
				}
				// The last list entry is taken as the chosen problem type. For a three-level pick,
				// that is index 2.
				mProblemType = list.get(list.size() - 1);
				mProblemTypeList = mProblemType.getProblemTypeList();
				if(mProblemType != null){
					problemLibraryId = mProblemType.getProblemLibraryId();
					mProblemTypeItemView.setValue(problemDesc);
					// With only one level chosen there is no separate description, so the
					// description field is blanked.
					if(list.size() <= 1){
						mProblemTypeDescItemView.setValue("");
					}
				}
				
			} else if(requestCode == 407){
    			// 紧急程度
    			OptionItem degree = (OptionItem) data.getSerializableExtra("content");
    			if(degree != null){
    				emergencyDegreeId = degree.getId();
    				mEmergencyDegreeItemView.setValue(degree.getName());
                    // The emergency degree feeds the deadline, so the deadline is recalculated
                    // after each change.
                    updateDateLine();
    			}
				
        	}else if(288 == requestCode){
        		Mservice = (Service) data.getSerializableExtra("Service");
            	String mServiceName = data.getStringExtra("mServiceName");
            	if((Mservice != null) || (mServiceName != null)){
            		// A chosen service stands in for the problem type. A BIProblemType is built
            		// from its id so mProblemTypeList is filled the same way as for request 403.
            		problemLibraryId = Mservice.getServiceId();//问题分类
            		mProblemTypeItemView.setValue(mServiceName);
            		mProblemTypeDescItemView.setValue(Mservice.getServiceName());
            		mProblemType = new BIProblemType();
            		mProblemType.setProblemLibraryId(problemLibraryId);
            		mProblemType.initWithId();
            		mProblemTypeList = mProblemType.getProblemTypeList();
            	}
        	}else if(289 == requestCode){
        		// 接单人	        		
           		QpiUser bean = (QpiUser) data.getSerializableExtra("qpiPerson");
     			if(bean != null){
     				acceptorUserId = bean.getUserid();
     				mAcceptorItemView.setValue(bean.getUserName());
     			}
        	}else if(290 == requestCode){
        		// 跟进人	        		
        		QpiUser bean = (QpiUser) data.getSerializableExtra("qpiPerson");
     			if(bean != null){
     				mFollowUser = bean;
     				mFollowUserItemView.setValue(bean.getUserName());
     			}

        	}else if(291 == requestCode) {
        		// 故障类型
        		Cate cate = (Cate) data.getSerializableExtra("cate");
                if (cate != null) {
                	mSelectedCate = cate;
                	mCateItemView.setValue(cate.getCateName());
                }
        		// 维修人
                mFollowUser = new QpiUser();
                mFollowUser.setUserName(getString(R.string.dispatch_center));
                mRepairUserItemView.setValue(mFollowUser.getUserName());
        	}else if(292 == requestCode) {
    			// 维修人
        		User user = (User) data.getSerializableExtra("user");
                if (user != null) {
                	// The chosen User is copied into a QpiUser so that mFollowUser keeps one type
                	// for both repair-user sources.
                	mFollowUser = new QpiUser();
                	mFollowUser.setUserid(user.getUserId());
                	mFollowUser.setUserName(user.getUserName());
                	mFollowUser.setUserAccount(user.getUserAccount());
                	mFollowUser.setUserType(user.getUserType());
                	mRepairUserItemView.setValue(mFollowUser.getUserName());
                }
        	}
		}
	}
}
