package com.talvifen.inspection.ui.problem;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.widget.Toast;
import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.equipment.R;
import com.talvifen.inspection.model.BIAccountabilityUnit;
import com.talvifen.inspection.model.BIApartment;
import com.talvifen.inspection.model.BITask;
import com.talvifen.inspection.model.BITaskApartmentInfo;
import com.talvifen.inspection.model.BlOwenInfo;
import com.talvifen.inspection.sync.BISync;
import com.talvifen.model.Cate;
import com.talvifen.model.DataHolder;
import com.talvifen.model.OptionItem;
import com.talvifen.model.Project;
import com.talvifen.model.QpiUser;
import com.talvifen.net.BaseHttpResult;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIAsyncTask;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.ui.customviews.AttachmentAdapter;
import com.talvifen.ui.customviews.CommonDetailItemView;
import com.talvifen.util.PublicFunctions;
import com.selnedor.utility.ParseTool;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for creating a problem. A house chosen through an intent triggers a lookup of its related
 * people and the project service manager, and then refills the house-dependent fields.
 */
public class BINewProblemActivity extends BaseFlingActivity {

    ArrayList<BlOwenInfo> owenInfos = new ArrayList<BlOwenInfo>();

    /**
     * Sent as "taskType" when the project service users are fetched.
     */
    private String problemCategory = "1";

    private String problemLibraryId = null;
    private String accountabilityUnitId = null;
    private String acceptorUserId = null;

    private QpiUser mOwnerUser = new QpiUser(), mFollowUser;

    private String address, houseTypeId;

    private CommonDetailItemView mProblemTypeItemView = null, mAddressItemView,
            mCateItemView, mHouseItemView, mRoomTypeItemView,
            mRoomPartItemView, mNameItemView, mConNameItemView, mPhoneItemView,
            mAccountabilityUnitItemView, mAccountabilityUnitOtherItemView,
            mProblemTypeDescItemView, mFollowUserItemView, mAcceptorItemView,
            mRepairUserItemView, mPositionItemView;

    private BITask apartmentTask;

    private ArrayList<BIAccountabilityUnit> mOtherBuilders;

    private ArrayList<String> attachments = null;

    private Cate mSelectedCate;

    private ProgressDialog mProgressDialog = null;

    private AttachmentAdapter mAttachmentAdapter;

    private ArrayList<DataHolder> mAttachmentsDataHolder;

    private boolean IsCreateCrm = false, IsComplaintMode = false;

    private String apartmentId, roomTypeId, roomPartId, secondparentId;

    private BIApartment apartment;

    private boolean isPositionRelateRoomType;// 当前标记位置是否是编辑房屋类型选出来的

    private Context mContext;

    private String editMode;// 编辑模式
    private String houseTypeImageId, mLocationX, mLocationY, mUserName,
            mUserId;

    private String taskId;

    private QpiUser directorUser;// 客服经理

    /**
     * Turns picked media from an intent into attachment paths and list holders, with a progress
     * dialog shown meanwhile.
     */
    private class AddAttachment extends AsyncTask<Void, Void, Void> {
        private int requestCode = -1;
        private Intent data = null;
        private ArrayList<File> mediaFiles = null;
        private LayoutInflater inflater = null;

        public AddAttachment(int requestCode, Intent data) {
            this.requestCode = requestCode;
            this.data = data;
            inflater = getLayoutInflater();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mProgressDialog = PublicFunctions.showProgressDialog(
                    BINewProblemActivity.this, R.string.please_wait_for_a_sec,
                    R.string.please_wait_for_a_sec, false, false,
                    mProgressDialog);
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (data != null) {
                // When an intent is present its "fileType" extra replaces the constructor's
                // request code. A missing extra gives 0, which falls to the default branch.
                requestCode = data.getIntExtra("fileType", 0);
            }

            mediaFiles = PublicFunctions.getMediaFilesFromIntent(data);

            if (mediaFiles != null && mediaFiles.size() > 0) {

                // The shared attachments list is created on first use and keeps paths from earlier
                // runs. Null files are skipped.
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

            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            if (inflater == null) {
                inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }

            if (mediaFiles != null && mediaFiles.size() > 0) {
                for (File file : mediaFiles) {
                    DataHolder dataHolder = new DataHolder();

                    int fileType = requestCode;

                    // 默认类型时按文件路径判断附件类型
                    if (requestCode == 272) {
                        String parseType = PublicFunctions
                                .parseTypeStrByPath(file.getPath());
                        if ("1".equals(parseType)) {
                            fileType = 274;
                        } else if ("2".equals(parseType)) {
                            fileType = 275;
                        } else if ("3".equals(parseType)) {
                            fileType = 277;
                        }
                    }
                    // The holder type is a different code from the file type: 274 becomes 272, 275
                    // becomes 273 and 277 becomes 274. Any other value is parsed again from the
                    // path.
                    switch (fileType) {
                        case 274:
                            if (file.getPath().contains(
                                    "self_modified_")) {
                                inflater.inflate(
                                        R.layout.image_attach_modified_button_downloaded,
                                        null);
                            } else {
                                inflater.inflate(R.layout.image_attach_button,
                                        null);
                            }
                            dataHolder.type = 272;
                            break;
                        case 275:
                            inflater.inflate(R.layout.video_attach_button, null);
                            dataHolder.type = 273;
                            break;
                        case 277:
                            inflater.inflate(R.layout.audio_attach_button, null);
                            dataHolder.type = 274;
                            break;
                        default:
                            inflater.inflate(R.layout.audio_attach_button, null);
                            dataHolder.type = PublicFunctions
                                    .parseMediaTypeByPath(file.getPath());
                            break;
                    }
                    dataHolder.mediaFile = file;
                    if (mAttachmentsDataHolder == null) {
                        mAttachmentsDataHolder = new ArrayList<DataHolder>();
                    }
                    if (mAttachmentsDataHolder.size() == 0) {
                        mAttachmentsDataHolder.add(0, dataHolder);
                    } else {
                        // Inserting before the current last entry keeps whatever is last in the
                        // list at the end. With 3 entries a new holder goes to index 2, so the old
                        // last one moves to index 3.
                        mAttachmentsDataHolder.add(
                                mAttachmentsDataHolder.size() - 1, dataHolder);
                    }
                }
            }

            // notifyDataSetChanged runs even when no files were added.
            mAttachmentAdapter.notifyDataSetChanged();

            // References are cleared once the holders are built so the finished task keeps nothing
            // from this run.
            mediaFiles = null;
            data = null;
            inflater = null;
        }
    }

    private class SubmitNewProblem extends
            AsyncTask<Void, Void, Boolean> {
        private String description = null;
        String problemTempId = null;
        private String editRoomDesc = null;

        public SubmitNewProblem(String description) {
            super();
            this.description = description;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mProgressDialog = PublicFunctions.showProgressDialog(
                    BINewProblemActivity.this, R.string.please_wait_for_a_sec,
                    R.string.please_wait_for_a_sec, false, false,
                    mProgressDialog);

            // The room description is read here on the UI thread, and only in the
            // "problemRoomEdit" mode. In other modes it stays null.
            if ("problemRoomEdit"
                    .equals(editMode)) {
                editRoomDesc = getEditRoomDesc();
            }
        }
    }

    /**
     * Loads related people and the service manager for the house in the intent. The form is
     * refilled only in complaint mode with at least one person, or in CRM mode.
     */
    private void getOwenInfo(final Intent data) {


        new QPIAsyncTask<Void, Boolean>() {
            private String apartmentId;
            private String deliveryStatus;
            private boolean isDelivery;
            private BIApartment apartmentT;

            @Override
            protected void onPreExecute() {
                mProgressDialog = PublicFunctions.showProgressDialog(
                        BINewProblemActivity.this,
                        R.string.please_wait_for_a_sec,
                        R.string.please_wait_for_a_sec, false, false,
                        mProgressDialog);
                // The intent extras are read on the UI thread before the background work starts.
                // apartmentT must carry a project id, because doInBackground uses it for both
                // lookups.
                this.apartmentId = data.getStringExtra("APARTMENT ID");
                this.apartmentT = (BIApartment) data
                        .getSerializableExtra("APARTMENT");

                apartmentTask = (BITask) data.getSerializableExtra("apartmentTask");
                directorUser = (QpiUser) data.getSerializableExtra("directorUser");
            }

            @Override
            protected Boolean doInBackground(Void... paras) {
                isDelivery = false;

                if (IsCreateCrm) {
                    BITaskApartmentInfo taskApartmentInfo = new BITaskApartmentInfo();
                    taskApartmentInfo.setTaskId(taskId);
                    taskApartmentInfo.setApartmentId(apartmentId);
                    deliveryStatus = taskApartmentInfo
                            .getDeliveryStatus();

                    // isDelivery was set to false just above, so this expression is false and the
                    // permission query below runs whenever CRM mode is on.
                    isDelivery = isDelivery
                            && ("1"
                            .equals(deliveryStatus) || "2"
                            .equals(deliveryStatus));
                    if (!isDelivery) {
                        // 检索是否是权限内数据
                        String selection = "biApartmentUserId"
                                + "=?" + " AND "
                                + "biApartmentId" + "=?"
                                + " AND " + "deliverState"
                                + " IN ('2', '3')";
                        String[] selectionArgs = new String[] {
                                String.valueOf(mUserId),
                                String.valueOf(taskApartmentInfo.getApartmentId()) };
                        Cursor cursor = getContentResolver().query(
                                QPIPhoneProvider.BI_APARTMENT_URI, null,
                                selection, selectionArgs, null);
                        if (cursor != null) {
                            isDelivery = cursor.getCount() > 0;
                            cursor.close();
                        }
                    }
                }

                // A false result means only that the network was down at this point. onPostExecute
                // checks the network again to choose the message, so a connection that comes back
                // in between shows "操作失败".
                if (!PublicFunctions
                        .isNetworkAvailable(BINewProblemActivity.this)) {
                    return false;
                }
                String centerId = null;

                // 获取房屋相关人员
                BISync biSync = new BISync(BINewProblemActivity.this, null);
                owenInfos = biSync.getHourseOwenInfo(apartmentId);

                // A null result from the sync becomes an empty list, so the size checks in
                // onPostExecute and setInfo need no null test.
                if (owenInfos == null) {
                    owenInfos = new ArrayList<BlOwenInfo>();
                }
                // 获取客服经理
                directorUser = null;
                List<OptionItem> projectJobList = getProjectJobList(apartmentT.getProjectId());
                // Only the first job named "项目客服经理" is used. If none matches, centerId stays null
                // and getDefaultIfEmpty supplies the fallback.
                for (OptionItem item : projectJobList) {
                    if ("项目客服经理".equals(item.getName())) {
                        centerId = item.getId();
                        break;
                    }
                }
                centerId = PublicFunctions.getDefaultIfEmpty(centerId);
                List<QpiUser> mProjectCustomerList = getUserList(centerId, apartmentT.getProjectId());
                if (mProjectCustomerList.size() > 0) {
                    // The first returned user becomes the manager. Any others are ignored.
                    directorUser = mProjectCustomerList.get(0);
                }

                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                PublicFunctions.dismissDialog(mProgressDialog);

                // 判断是否需要设置房屋相关信息
                boolean isSetInfo = false;


                boolean b = result.booleanValue();
                if (b) {

                    if (owenInfos.size() > 0) {
                        // Only more than one related person lets the user pick a name. Zero or one
                        // leaves the item in the default style.
                        if (owenInfos.size() > 1) {
                            mNameItemView
                                    .setItemStyle(CommonDetailItemView.ItemStyle.SELECT);
                        } else {
                            mNameItemView
                                    .setItemStyle(CommonDetailItemView.ItemStyle.DEFAULT);
                        }
                    } else {
                        mNameItemView
                                .setItemStyle(CommonDetailItemView.ItemStyle.DEFAULT);
                    }

                    if (IsComplaintMode) {
                        // 房屋没有相关人员时提示重新选择房屋
                        if (owenInfos.size() == 0) {
                            new AlertDialog.Builder(mContext).setMessage(
                                    R.string.house_has_no_person).setPositiveButton(
                                    R.string.select_again,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                            mOnClickListener
                                                    .onClick(mHouseItemView);
                                        }
                                    }).setNegativeButton(
                                    R.string.cancel, null).show();
                        } else {
                            isSetInfo = true;
                        }
                    }

                    if (IsCreateCrm) {

                        // 仅生成CRM，清空结构化数据
                        mSelectedCate = null;
                        mCateItemView.setValue("");

                        mFollowUser = new QpiUser();
                        mFollowUser.setUserName(getString(R.string.dispatch_center));
                        isSetInfo = true;
                        mRepairUserItemView.setValue(mFollowUser
                                .getUserName());
                    }

                    // In CRM mode setInfo runs even when the complaint prompt about a house with
                    // no people has just been shown, because both flags can be true.
                    if (isSetInfo) {
                        setInfo(data);
                    }
                } else {
                    if (!PublicFunctions
                            .isNetworkAvailable(BINewProblemActivity.this)) {
                        Toast.makeText(BINewProblemActivity.this, "网络未连接",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BINewProblemActivity.this, "操作失败",
                                Toast.LENGTH_SHORT).show();
                    }
                }

            }

            // Applies the chosen house to the form and resets every field that depends on the
            // previous house.
            private void setInfo(Intent data) {

                apartment = apartmentT;

                // Inside this task apartmentId names the task's own field, which shadows the
                // activity field of the same name, so this assignment leaves the activity field
                // unchanged.
                apartmentId = apartment.getApartmentId();

                address = data.getStringExtra("APARTMENT ADDRESS");

                mHouseItemView.setValue(address);

                if (owenInfos.size() > 0) {
                    // Owner, contact and phone are always taken from the first related person.
                    // With no people these items keep their earlier values.
                    BlOwenInfo arrayInfo = owenInfos.get(0);
                    mOwnerUser = new QpiUser();
                    mOwnerUser.setUserid(arrayInfo.getInfoId());
                    mOwnerUser.setUserName(arrayInfo.getOwnerName());
                    mOwnerUser.setConPhone(arrayInfo.getOwnerPhone());

                    // 设置业主名称
                    mNameItemView.setValue(mOwnerUser.getUserName());

                    // 设置联系人
                    mConNameItemView.setValue(arrayInfo.getOwnerName());

                    // 设置联系方式
                    mPhoneItemView.setValue(arrayInfo.getOwnerPhone());

                    // 设置联系地址
                    mAddressItemView.setValue(PublicFunctions
                            .getAddress(apartment));
                }
                //选择不同房屋客服经理不一样
                if (!IsCreateCrm) {
                    initFollowUser(null);
                } else {
                    // 仅生成CRM,不需要客服经理
                    mFollowUser = new QpiUser();
                }
                mFollowUserItemView.setValue(mFollowUser.getUserName());

                acceptorUserId = mUserId;
                mAcceptorItemView.setValue(mUserName);

                roomTypeId = "";
                roomPartId = "";
                mRoomTypeItemView.setValue("");
                mRoomPartItemView.setValue("");

                // 清空问题类型、问题描述
                if (!IsComplaintMode) {
                    // Complaint mode keeps the chosen problem type and description. Every other
                    // mode clears them because they depend on the house.
                    problemLibraryId = "";
                    secondparentId = "";
                    mProblemTypeItemView.setValue("");
                    mProblemTypeDescItemView.setValue("");
                }

                // 生成CRM，需要对地图标记点进行清空
                if (IsCreateCrm) {
                    // The map mark is cleared only in CRM mode. In other modes the old mark stays
                    // after the house changes.
                    mLocationX = "";
                    mLocationY = "";
                    houseTypeImageId = "";
                    mPositionItemView.setValue(R.string.position_unmark);
                    isPositionRelateRoomType = false;

                }

                accountabilityUnitId = "";
                mAccountabilityUnitItemView.setValue("");
                // The list is cleared in place rather than replaced when it already exists, so any
                // other holder of the same list sees it emptied.
                if (mOtherBuilders == null) {
                    mOtherBuilders = new ArrayList<BIAccountabilityUnit>();
                } else {
                    mOtherBuilders.clear();
                }
                mAccountabilityUnitOtherItemView.setValue("");

                houseTypeId = apartment.getHouseTypeId();

            }

        }.
                execute(QPIThreadPool.HTTP_THREAD_POOL);

    }

    /**
     * Looks up this user's project row for the area id, then fetches the job list for that area
     * and project.
     */
    private List<OptionItem> getProjectJobList(String projectId) {
        List<OptionItem> reults = new ArrayList<OptionItem>();
        BaseHttpResult obj = new BaseHttpResult();
        Project p = new Project();
        p.setProjectId(projectId);

        String selection = "userId" + "=?" + " AND " +
                "projectId" + "=?";
        String selectionArgs[] = new String[] { String.valueOf(mUserId),
                String.valueOf(projectId) };
        String orderBy = null;
        final Cursor cursor = getContentResolver().query(
                QPIPhoneProvider.PROJECT_TABLE_URI, null,
                selection, selectionArgs, orderBy);
        // With no project row for this user, the area id is never set and the request goes out
        // without one.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                p.setAreaId(cursor
                        .getString(cursor.getColumnIndex("projectAreaId")));
            }

            cursor.close();
        }

        ParseTool o;
        try {
            o = new ParseTool();
            Map<String, String> param = new HashMap<String, String>();
            param.put("areaId", p.getAreaId());
            param.put("projectId", p.getProjectId());
            String data = o.getUrlDataOfPost("http://service.example/landcrm/rest/jobInfo/getJobArch", param);
            if (!PublicFunctions.isStringNullOrEmpty(data)) {
                JSONObject result = new JSONObject(data);
                obj.initWithJson(data);
                JSONArray items = result.optJSONArray("data");
                // A JSONException partway through the array is caught below, so the jobs already
                // added are still returned. Any network or parse failure yields an empty or
                // partial list, never an exception.
                if (items != null) {
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject map = items.getJSONObject(i);

                        OptionItem item = new OptionItem();

                        // 职位ID
                        item.setId(map.optString("jobId"));

                        // 职位名称
                        item.setName(map.optString("jobName"));

                        reults.add(item);
                    }
                }

            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();

        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reults;
    }


    //生成项目客服列表
    private List<QpiUser> getUserList(String jobId, String projectId) {
        List<QpiUser> reults = new ArrayList<QpiUser>();
        BaseHttpResult obj = new BaseHttpResult();

        ParseTool o;
        try {
            o = new ParseTool();
            Map<String, String> param = new HashMap<String, String>();
            param.put("jobId", jobId);
            param.put("projectId", projectId);
            // problemCategory, "1" unless changed, is sent as the task type, so the returned users
            // depend on it.
            param.put("taskType", problemCategory);
            String data = o.getUrlDataOfPost("http://service.example/landcrm/rest/jobInfo/getJobArchUsers", param);
            if (!PublicFunctions.isStringNullOrEmpty(data)) {
                JSONObject result = new JSONObject(data);
                obj.initWithJson(data);
                JSONArray items = result.optJSONArray("data");
                // As with the job list, failures are only printed, so callers get an empty or
                // partial list.
                if (items != null) {
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject map = items.getJSONObject(i);

                        QpiUser item = new QpiUser();

                        // 用户ID
                        item.setUserid((map.optString("userId")));

                        // 用户名称
                        item.setUserName(map.optString("userName"));
                        //项目客服手机号
                        item.setUserAccount(map.optString("telephone"));
                        reults.add(item);
                    }
                }

            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();

        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reults;
    }
}
