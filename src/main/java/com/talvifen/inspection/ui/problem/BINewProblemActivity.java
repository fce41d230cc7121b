package com.talvifen.inspection.ui.problem;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;
import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.camera.QPIMediaActivity;
import com.talvifen.equipment.R;
import com.talvifen.inspection.model.BIAccountabilityUnit;
import com.talvifen.inspection.model.BIApartment;
import com.talvifen.inspection.model.BIProblem;
import com.talvifen.inspection.model.BIProblemType;
import com.talvifen.inspection.model.BITask;
import com.talvifen.inspection.model.BlOwenInfo;
import com.talvifen.inspection.model.Service;
import com.talvifen.inspection.util.ProblemTaskUtil;
import com.talvifen.model.Cate;
import com.talvifen.model.DataHolder;
import com.talvifen.model.QpiUser;
import com.talvifen.ui.PhotoGalleryActivity;
import com.talvifen.ui.customviews.AttachmentAdapter;
import com.talvifen.ui.customviews.CommonDetailItemView;
import com.talvifen.util.DowloadListener;
import com.talvifen.util.DownloadFileByUUID;
import com.talvifen.util.PublicFunctions;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Screen for entering a new problem or editing one in EDIT_ROOM mode, with attachments that can be
 * added, viewed, downloaded or deleted, and a deadline that fills in automatically.
 */
public class BINewProblemActivity extends BaseFlingActivity {

    private boolean isChange;
    private ArrayList<DataHolder> mAttachmentsDataHolder;
    private AttachmentAdapter mAttachmentAdapter;
    private GridView gvRecordAttachment;

    private ArrayList<String> attachments = null;
    private ArrayList<String> oldAttachments = null;

    private ArrayList<BIAccountabilityUnit> mOtherBuilders;
    private DataHolder btnAddAttachmentHolder;
    private ProgressDialog mProgressDialog = null;
    private TextView tvTitle;

    /**
     * The request codes tell the results of the screens started from here apart, so each value
     * must stay unique.
     */
    private static final int REQUEST_FOLLOW_USER_ACTIVITY = 290;
    private static final int REQUEST_CATE_ACTIVITY = 291;
    private static final int REQUEST_REPAIR_USER_ACTIVITY = 292;
    private static final int REQUEST_PERSON_ACTIVITY = 289;
    private static final int REQUEST_QPI_ATTACHMENT = 2336;
    private static final int REQUEST_STATUS_ACTIVITY = 2322;
    private static final int REQUEST_ACCOUNTABILIT_UNIT_ACTIVITY = 402;
    private static final int REQUEST_PROBLEM_TYPE_ACTIVITY = 403;
    private static final int REQUEST_ROOM_TYPE_ACTIVITY = 404;
    private static final int REQUEST_ROOM_PART_ACTIVITY = 405;
    private static final int REQUEST_ACCOUNTABILIT_UNIT_OTHER_ACTIVITY = 406;
    private static final int REQUEST_EMERGENCY_DEGREE_ACTIVITY = 407;
    private static final int REQUEST_POSITION_ACTIVITY = 408;
    private static final int REQUEST_HOUSE_TYPE_ACTIVITY = 409;
    private static final int REQUEST_CRM_CATEGORY = 288;

    private BIProblemType mProblemType;

    private BIProblem mProblem;

    private Cate mSelectedCate;
    private com.talvifen.model.Service mSelectedService;

    Service Mservice;
    // 服务类型和付费情况
    private CommonDetailItemView mCateItemView, mIsPaidItemView;
    private RadioButton mServicePaidRadioButton, mServiceNotPaidRadioButton,
            mSourceTypeInteriorRadioButton, mSourceTypeCustomersRadioButton;
    private List<BIProblemType> mProblemTypeList;

    // 检查项 item
    private CommonDetailItemView mProblemTypeItemView = null;

    // 空间类型
    private CommonDetailItemView mRoomTypeItemView = null;

    // 部位
    private CommonDetailItemView mRoomPartItemView = null;

    // 楼层
    private CommonDetailItemView mFloorItemView = null;

    // 问题分层
    private CommonDetailItemView mAccountabilityUnitItemView = null;
    private CommonDetailItemView mAccountabilityUnitOtherItemView = null;
    private CommonDetailItemView mEmergencyDegreeItemView = null;

    // 问题备注
    private CommonDetailItemView mProblemTypeDescItemView = null;
    private CommonDetailItemView mPositionItemView = null;
    // 问题描述
    private EditText etDescription = null;

    // 问题模板 ID
    private String problemLibraryId = null;

    // 问题分层 ID
    private String accountabilityUnitId = null;

    private String emergencyDegreeId = null;

    // 任务接受人
    private String acceptorUserId = null;

    private QpiUser mOwnerUser = new QpiUser();

    private QpiUser mFollowUser;// 上报人

    private String mQpiTaskId; //QPI任务ID

    ArrayList<BlOwenInfo> owenInfos = new ArrayList<>();

    private String mUserId;
    private String mUserAccount;
    private String mUserName;

    private String problemCategory = "1";
    private String problemCategoryChangeTo;
    private String repairType = "";
    private String async = "0";
    private String status = "1";
    private String statusNewProblem = "1";
    private String mAction;
    /**
     * When editMode matches this value, the deadline is based on the problem's submit time.
     */
    public static final String EDIT_ROOM = "problemRoomEdit";
    private String editMode;
    private BITask apartmentTask;
    private BITask task;
    private String taskId;

    private boolean IsCreateProblem = false;
    private boolean IsCreateCrm = false;
    private boolean IsCreateComplaint = false;
    private boolean IsCreateConsult = false;
    private boolean IsCreatePost = false;
    private boolean IsComplaintMode = false;
    private String houseRenovation = null;

    private CommonDetailItemView mRepairTypeItemView;
    private CommonDetailItemView mRoomOrientationItemView;
    private CommonDetailItemView mHouseItemView;
    private CommonDetailItemView mAddressItemView;
    private CommonDetailItemView mOrderSourceItemView;
    private CommonDetailItemView mFollowUserItemView;
    private CommonDetailItemView mRepairUserItemView;
    private CommonDetailItemView mNameItemView, mPhoneItemView, mConNameItemView, mDateLineItemView, mAppointTimeItemView;
    private CommonDetailItemView mTaskSourceItemView, mAcceptorItemView;

    private BIApartment apartment;

    private String apartmentId;

    private String houseTypeId;

    private String houseTypeImageId;

    private ProblemTaskUtil mProblemTaskUtil;

    private Button mBtnTextMid;
    private String actionMode;
    private boolean isPositionRelateRoomType;

    private String vacantState;

    private String roomTypeId;
    private String problemId;
    private String address;

    private String roomPartId;

    private QpiUser directorUser;

    private String secondparentId;

    /**
     * Posts a message to mHandler once a second. It reads mHandler only in run(), so it must be
     * started after the activity's fields are set.
     */
    private class ClockThread extends Thread {
        private int mWhat = 0;
        private boolean mFlag = true;

        public ClockThread(int what) {
            mWhat = what;
        }

        public void setWhat(int what) {
            mWhat = what;
        }

        @Override
        public void run() {
            // Only stopThread ends this loop. An interrupt is caught and the loop goes on, so one
            // message is still posted about every second.
            while (mFlag) {
                try {
                    Message message = new Message();
                    message.what = mWhat;
                    mHandler.sendMessage(message);
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        public void stopThread() {
            mFlag = false;
        }

    }

    private AdapterView.OnItemClickListener gvListener = new AdapterView.OnItemClickListener() {

        @TargetApi(19)
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final DataHolder holder = mAttachmentsDataHolder.get(position);
            if (holder != null) {
                // An entry with pathType 289 opens the source chooser instead of an attachment.
                if (holder.pathType == 289) {
                    String[] choices = {"拍照", "从手机中选取照片", "其他文件"};
                    new AlertDialog.Builder(BINewProblemActivity.this).setSingleChoiceItems(choices, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The logo text adds the room part only when a room type is present.
                            // Each piece ends with a space, for example "A1 Kitchen Wall ".
                            if (apartment != null) {
                                String logo = apartment.getApartmentName() + " ";
                                if (!PublicFunctions.isStringNullOrEmpty(mRoomTypeItemView.getValue())) {
                                    logo = logo + mRoomTypeItemView.getValue() + " ";
                                    if (!PublicFunctions.isStringNullOrEmpty(mRoomPartItemView.getValue())) {
                                        logo = logo + mRoomPartItemView.getValue() + " ";
                                    }
                                }
                                QPIApplication.putString("logo", logo);
                            } else {
                                // The key is overwritten with an empty value so an earlier logo is
                                // not reused for a problem without an apartment.
                                QPIApplication.putStringCanNull("logo", "");
                            }
                            switch (which) {
                                case 0://TAKE_PICTURE
                                    Intent intent = new Intent(BINewProblemActivity.this, QPIMediaActivity.class);
                                    startActivityForResult(intent, REQUEST_QPI_ATTACHMENT);
                                    break;
                                case 1://ADD_PICFROM_SDCARD
                                    // The chooser's results come back under the literal request
                                    // codes 281 and 272, which must not collide with the REQUEST_
                                    // constants.
                                    Intent photointent = new Intent(Intent.ACTION_GET_CONTENT, null);
                                    photointent.setType("image/*");
                                    startActivityForResult(photointent, 281);
                                    break;
                                case 2:// SELECT OTHER FILE
                                    String[] mimeTypes = {
                                            "video/3gpp", "video/quicktime", "video/mp4", "video/mpeg", "video/x-msvideo", "video/x-ms-wmv",
                                            "audio/3gpp", "audio/amr", "audio/mpeg", "audio/x-wav", "audio/x-ms-wma",
                                            "text/plain", "application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                                            "application/pdf", "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                                            "application/vnd.ms-powerpoint", "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                                            "application/vnd.ms-works"
                                    };
                                    Intent otherIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT, null);
                                    otherIntent.setType(Arrays.asList(mimeTypes).toString().replace("[", "").replace("]", ""));
                                    // The picker gets the allowed types one per entry through
                                    // EXTRA_MIME_TYPES. The joined string passed to setType is a
                                    // single comma-separated value.
                                    otherIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                                    startActivityForResult(otherIntent, 272);
                                    break;
                            }
                        }
                    }).show();
                } else if (holder.pathType == 277) {
                    // 服务器上的附件，先下载
                    mProgressDialog = PublicFunctions.showProgressDialog(mContext, -1, R.string.download_in_progress, true, false, mProgressDialog);
                    DowloadListener listener = new DowloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            // The dialog is closed when the download completes. mProgressDialog is
                            // reassigned on each tap, so only the latest dialog is referenced.
                            mProgressDialog.dismiss();
                        }
                    };
                    DownloadFileByUUID downloadTask = new DownloadFileByUUID(mContext);
                    downloadTask.setListener(listener);
                    downloadTask.execute(new String[]{holder.fileId});
                } else {
                    if (holder.type == 272) {
                        Intent intent = new Intent(mContext,
                                PhotoGalleryActivity.class);
                        ArrayList<String> photoList = new ArrayList<String>();
                        int photoIndex = 0;
                        // The default of 0 stays in place when the tapped entry has no media file.
                        intent.putExtra("photoIndex", photoIndex);
                        int photoCount = 0;
                        for (DataHolder holderPhotoList : mAttachmentsDataHolder) {
                            // photoIndex counts only entries that have a media file and type 272.
                            // With [photo, video, photo], a tap at position 2 opens the gallery at
                            // index 1.
                            int index = mAttachmentsDataHolder.indexOf(holderPhotoList);
                            if (holderPhotoList.mediaFile != null && holderPhotoList.type == 272) {
                                photoCount++;
                                photoList.add(holderPhotoList.mediaFile.getPath());
                                if (position == index) {
                                    photoIndex = photoCount - 1;
                                    intent.putExtra("photoIndex", photoIndex);
                                }
                            }
                        }
                        intent.putExtra("photoList", photoList);
                        startActivity(intent);
                    } else {
                        mProgressDialog = PublicFunctions.showProgressDialog(mContext, -1, R.string.please_wait_for_a_sec, true, false, mProgressDialog);
                        // A local file that is not a photo is opened directly, and the progress
                        // dialog is handed to doOpenFile.
                        PublicFunctions.doOpenFile(holder.mediaFile.getPath(), mContext, mProgressDialog);
                    }
                }
            }
        }
    };
    private AdapterView.OnItemLongClickListener gvLongListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            final DataHolder holder = mAttachmentsDataHolder.get(position);
            // Entries with pathType 289 offer no delete menu.
            if (holder.pathType != 289) {
                String[] items = {PublicFunctions.getResourceString(mContext, R.string.delete), PublicFunctions.getResourceString(mContext, R.string.cancel)};
                new AlertDialog.Builder(mContext).setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == 0) {
                            // Entries with pathType 277 stay in the list even when delete is
                            // chosen.
                            if (holder.pathType != 277) {
                                attachments.remove(holder.mediaFile.getPath());
                                mAttachmentsDataHolder.remove(holder);
                                mAttachmentAdapter.notifyDataSetChanged();
                                // attachments must be non-null here, and oldAttachments must also
                                // be non-null once problemId is set.
                                if (PublicFunctions.isStringNullOrEmpty(problemId)) {
                                    //新添加的附件直接从文件夹中删除
                                    PublicFunctions.deleteFile(holder.mediaFile.getPath());
                                } else if (!oldAttachments.contains(holder.mediaFile.getPath())) {
                                    //原有的附件不删除，新添加的附件直接从文件夹中删除
                                    PublicFunctions.deleteFile(holder.mediaFile.getPath());
                                }
                            }
                        }
                    }
                }).show();
            }
            return true;
        }
    };
    private ClockThread mClockThread = new ClockThread(0);
    private SimpleDateFormat sdfTimeWithoutSecond = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    /**
     * This runs on every ClockThread tick and ignores msg.what. It recomputes the deadline and
     * overwrites whatever is shown in mDateLineItemView each time.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Calendar mCalendar = Calendar.getInstance();
            SimpleDateFormat sdfTmp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            String datetime = sdfTmp.format(mCalendar.getTime());
            // When editing a room problem that already has a submit time, the deadline comes from
            // that time, not from now. The value is then the same on every tick.
            if (EDIT_ROOM.equals(editMode) && mProblem != null && !PublicFunctions.isStringNullOrEmpty(mProblem.getSubmitTime())) {
                datetime = mProblem.getSubmitTime();
                mCalendar.setTimeInMillis(PublicFunctions.getTimeMillis(datetime));
            }
            // 09:00前为当天09:30，20:30后为次日09:30，其余为30分钟后
            String time = null;
            // Comparing the strings works as time comparison only because both sides share the
            // zero-padded "yyyy-MM-dd HH:mm:ss" layout, so a submit time read in edit mode must
            // use that layout too. Exactly 09:00:00 and exactly 20:30:00 fall to the 30-minute
            // branch.
            if (datetime.compareTo(datetime.substring(0, 10) + " " + "09:00:00") < 0) {
                time = datetime.substring(0, 10) + " " + "09:30:00";
            } else if (datetime.compareTo(datetime.substring(0, 10) + " " + "20:30:00") > 0) {
                // The day is moved on the Calendar before formatting, so month and year ends roll
                // over. For example, 2023-12-31 21:00:00 gives 2024-01-01 09:30:00.
                mCalendar.add(Calendar.DAY_OF_YEAR, 1);
                time = sdfTmp.format(mCalendar.getTime());
                time = time.substring(0, 10) + " " + "09:30:00";
            } else {
                // For example, 14:45:10 gives 15:15:10. The seconds are kept, and 20:20:00 gives
                // 20:50:00.
                mCalendar.add(Calendar.MINUTE, 30);
                time = sdfTmp.format(mCalendar.getTime());
            }
            mDateLineItemView.setValue(time);
        }
    };
    private Context mContext;

    private String mLocationX;
    private String mLocationY;

    private Map<String, com.talvifen.model.Service> mServiceMap = new HashMap<String, com.talvifen.model.Service>();
}
