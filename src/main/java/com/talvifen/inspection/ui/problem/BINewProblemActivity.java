/*
 * Screen for creating or editing an inspection problem, a CRM work order, a complaint, a
 * consultation or a post. Intent extras, and a stored problem when one is loaded, set the mode
 * flags; updateViewWithType then shows or hides the form rows to match. Picker screens return
 * through onActivityResult, which writes chosen ids into fields and labels into item views, and
 * clears any choice that depended on a parent choice that changed. Attachments are kept twice: as
 * paths in attachments and as tiles in mAttachmentsDataHolder, whose last entry is kept as the add
 * tile. SubmitNewProblem reads all of this state, writes the problem through the local content
 * provider and finishes with RESULT_OK, while isLoading blocks a second submit. Defaults come from
 * loadDefaultData for a new problem or LoadProblemTask for an existing one, and getOwenInfo
 * fetches owners and the service manager when a house is picked.
 */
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;
import com.talvifen.maintain.ui.CateOneActivity;
import com.talvifen.maintain.ui.MaintainPersonQuickSearchActivity;
import com.talvifen.util.QPIConstants;
import java.io.File;
import android.widget.CompoundButton;
import com.bigkoo.pickerview.TimePickerView;
import java.util.Date;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import com.talvifen.data.net.BasicDataDownloadTool;
import com.talvifen.inspection.model.ProjectConfig;
import com.talvifen.inspection.sync.BIDownloadBaseTool;
import com.talvifen.model.OptionItem;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.provider.QPITableCollumns;
import com.talvifen.ui.customviews.CommonDetailListView;
import org.json.JSONArray;
import org.json.JSONObject;
import android.net.Uri;
import com.talvifen.model.User;
import java.util.Iterator;
import com.talvifen.inspection.model.BITaskApartmentInfo;
import com.talvifen.inspection.sync.BISync;
import com.talvifen.model.Project;
import com.talvifen.net.BaseHttpResult;
import com.talvifen.thread.QPIAsyncTask;
import com.talvifen.thread.QPIThreadPool;
import com.selnedor.utility.ParseTool;
import java.io.IOException;
import java.net.URISyntaxException;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import android.content.ContentResolver;
import android.content.ContentValues;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.inspection.model.BIProblemDetail;

public class BINewProblemActivity extends BaseFlingActivity {

    /**
     * Set only after a successful submit. Back navigation passes a non-null result Intent only
     * when this is true, so the caller receives data only after something was saved.
     */
    private boolean isChange;
    /**
     * Backing list of the attachment grid. New tiles are inserted before the final element, which
     * is btnAddAttachmentHolder, so the add tile stays last. LoadProblemTask relies on this when
     * it treats every entry but the last as a loaded file.
     */
    private ArrayList<DataHolder> mAttachmentsDataHolder;
    private AttachmentAdapter mAttachmentAdapter;
    private GridView gvRecordAttachment;

    // 临时图片
    private ArrayList<String> attachments = null;
    // 旧图片
    private ArrayList<String> oldAttachments = null;

    /**
     * Extra accountable units returned by the 406 picker. The first one also becomes
     * accountabilityUnitId, and on save the list is serialized as a JSON array of
     * builderId/builderName objects. It is emptied whenever the house, room type, room part or
     * repair type changes.
     */
    private ArrayList<BIAccountabilityUnit> mOtherBuilders;
    /**
     * The add-attachment tile. Its pathType of 289 is what gvListener checks to open the source
     * chooser, and what gvLongListener checks to refuse deletion.
     */
    private DataHolder btnAddAttachmentHolder;
    /**
     * One dialog field shared by download, attachment, load and submit paths. Each call to
     * PublicFunctions.showProgressDialog receives the previous instance, and completion callbacks
     * dismiss whichever instance is current at that moment.
     */
    private ProgressDialog mProgressDialog = null;
    private TextView tvTitle;

    /**
     * Request codes for the picker screens. The calls and onActivityResult below use the same
     * numbers as literals, so a change here has to be mirrored there as well.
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

    /**
     * The selected problem type: either the last element of the picker's result chain or the type
     * loaded from the stored problem. Its library id becomes problemLibraryId, and it is attached
     * to the problem on save so the end time can be calculated.
     */
    private BIProblemType mProblemType;

    private BIProblem mProblem;

    /**
     * Work-order cate chosen for a CRM order. A repair type switch keeps it only while its
     * supportCategory list still names the new service's code.
     */
    private Cate mSelectedCate;
    /**
     * Service for the current repair type, looked up in mServiceMap by the type's label. Its id
     * filters the cate picker and the repair worker search.
     */
    private com.talvifen.model.Service mSelectedService;

    /**
     * Set from the 288 result (the category picker in complaint mode). Its id becomes
     * problemLibraryId.
     */
    Service Mservice;
    // 服务类型和付费情况
    private CommonDetailItemView mCateItemView, mIsPaidItemView;// 小类，是否收费
    private RadioButton mServicePaidRadioButton, mServiceNotPaidRadioButton,
            mSourceTypeInteriorRadioButton, mSourceTypeCustomersRadioButton;
    /**
     * Type chain of mProblemType. PublicFunctions.getProblemTypeNameWithDescription turns it into
     * the stored type name when the problem is saved.
     */
    private List<BIProblemType> mProblemTypeList;

    // 检查项 item
    private CommonDetailItemView mProblemTypeItemView = null;// 故障大类

    // 空间类型
    private CommonDetailItemView mRoomTypeItemView = null;

    // 部位
    private CommonDetailItemView mRoomPartItemView = null; // 楼栋部位

    // 楼层
    private CommonDetailItemView mFloorItemView = null;

    // 问题分层
    private CommonDetailItemView mAccountabilityUnitItemView = null;//  责任方
    /**
     * Shows the extra units joined with commas, e.g. "A,B".
     */
    private CommonDetailItemView mAccountabilityUnitOtherItemView = null;//  责任方....小类
    /**
     * Shows the emergency degree name, while emergencyDegreeId holds its id. The row is hidden for
     * categories 1, 2 and 4, and submission requires it only while it is visible.
     */
    private CommonDetailItemView mEmergencyDegreeItemView = null;

    // 问题备注
    // 描述信息
    private CommonDetailItemView mProblemTypeDescItemView = null;//故障描述
    /**
     * Position mark row. It is reset to position_unmark whenever mLocationX and mLocationY are
     * cleared.
     */
    private CommonDetailItemView mPositionItemView = null;
    // 问题描述
    private EditText etDescription = null;

    // 问题模板 ID
    private String problemLibraryId = null;

    // 问题分层 ID
    private String accountabilityUnitId = null; // 责任承建单位

    /**
     * Id of the chosen emergency degree. For a new problem, loadDefaultData picks the first local
     * row for the current user whose name contains 一般.
     */
    private String emergencyDegreeId = null;

    // 任务接受人
    private String acceptorUserId = null;// 问题受理人，为空时取当前用户

    /**
     * Owner of the selected house. The id and phone come from the owner record, while the name
     * stored on save is read back from mNameItemView.
     */
    private QpiUser mOwnerUser = new QpiUser();

    /**
     * For CRM this is the repair worker shown in mRepairUserItemView, and it starts as a
     * dispatch_center placeholder with no id. Otherwise initFollowUser picks it: the building's
     * director, then directorUser, then the current user.
     */
    private QpiUser mFollowUser;// 上报人

    private String mQpiTaskId; //QPI任务ID

    /**
     * Owners of the selected house, fetched by getOwenInfo. Index 0 fills the form, and two or
     * more entries turn the owner name row into a selector.
     */
    ArrayList<BlOwenInfo> owenInfos = new ArrayList<>();

    /**
     * Current user's id, account and name from application preferences. They are the defaults for
     * acceptor and follow user, and every local query here filters by the id or the account.
     */
    private String mUserId;
    private String mUserAccount;
    private String mUserName;

    /**
     * onCreate overwrites this default with the PROBLEM_CATEGORY extra, and initBaseData and
     * updateViewWithType may replace it again. Elsewhere 9 means consult and 11 post; 3 takes the
     * maintenance path in SubmitNewProblem; and 1, 2 and 4 hide the emergency row.
     */
    private String problemCategory = "1";// 5.CRM，6.投诉
    /**
     * When this is set and differs from the stored category, SubmitNewProblem rewrites the stored
     * row's category, LoadProblemTask clears the problem type, and getEditRoomDesc logs the
     * change.
     */
    private String problemCategoryChangeTo;// 故障类别改变
    /**
     * Label of the current repair type, either the repair_type_indoor text or the
     * repair_type_public text. It keys mServiceMap, and the public label makes publicFlag "1" on
     * save.
     */
    private String repairType = "";
    /**
     * Sync flag written to the problem. The save-temp button sets it to TEMP_NOT_SYNC, which also
     * suppresses the auto-sync broadcast, and a successful submit resets it to "0".
     */
    private String async = "0";
    /**
     * Status written on save. A new problem uses statusNewProblem, which updateViewWithType sets
     * to "-1" in complaint mode, "0" for CRM and leaves at "1" otherwise. An existing problem
     * keeps the status that LoadProblemTask reads from the row.
     */
    private String status = "1";
    private String statusNewProblem = "1";
    /**
     * Intent action. The value "edit" combined with an empty editMode makes an existing problem
     * use the new-problem status and layout.
     */
    private String mAction;
    /**
     * editMode value for editing an existing problem's details. In this mode the submit time,
     * description and status are kept, the row is updated, and a detail record with a change
     * summary is written.
     */
    public static final String EDIT_ROOM = "problemRoomEdit";
    /**
     * Besides EDIT_ROOM this can be "problemTypeEdit", which hides contact rows and attachments
     * and saves only the type-related fields.
     */
    private String editMode;// 编辑模式
    /**
     * Task attached to the selected house. Its end time decides the maintenance window in
     * SubmitNewProblem, and it is preferred over task when the end time is calculated.
     */
    private BITask apartmentTask;
    /**
     * Placeholder task that carries only taskId. It is used when apartmentTask is null, and
     * initFollowUser reads it.
     */
    private BITask task;
    private String taskId;

    private boolean IsCreateProblem = false;
    private boolean IsCreateCrm = false;// 新建Crm；是否是移动云
    private boolean IsCreateComplaint = false;// 新建投诉
    private boolean IsCreateConsult = false;// 新建咨询
    private boolean IsCreatePost = false;// 新建论坛
    private boolean IsComplaintMode = false;// 是否是直接投诉模式
    private String houseRenovation = null;

    private CommonDetailItemView mRepairTypeItemView;//  维修类型
    private CommonDetailItemView mRoomOrientationItemView;
    private CommonDetailItemView mHouseItemView;
    private CommonDetailItemView mAddressItemView;
    private CommonDetailItemView mOrderSourceItemView;// 故障来源
    private CommonDetailItemView mFollowUserItemView;// 跟进人
    private CommonDetailItemView mRepairUserItemView;//  维修人员
    private CommonDetailItemView mNameItemView, mPhoneItemView, mConNameItemView, mDateLineItemView, mAppointTimeItemView;// mDateLineItemView: 完成时限
    private CommonDetailItemView mTaskSourceItemView, mAcceptorItemView;// mTaskSourceItemView: 订单来源

    private BIApartment apartment;

    private String apartmentId; // 楼栋id

    private String houseTypeId;

    private String houseTypeImageId;

    private ProblemTaskUtil mProblemTaskUtil;

    /**
     * Save-temp button. It shows for new problems and for stored problems whose sync flag is
     * TEMP_NOT_SYNC, and it submits without running validation.
     */
    private Button mBtnTextMid;
    private String actionMode;
    private boolean isPositionRelateRoomType;// 当前标记位置是否是编辑房屋类型选出来的

    /**
     * Intent extra. With category 11, the value "3" lets the maintenance window check in
     * SubmitNewProblem run.
     */
    private String vacantState;

    private String roomTypeId; // 楼栋类型id；房屋类型
    private String problemId;
    private String address;

    private String roomPartId; // 部位id；问题位置

    private QpiUser directorUser;// 客服经理

    private String secondparentId;//二级问题类型ID

    /**
     * Posts a message with code mWhat to mHandler once a second until stopThread clears mFlag.
     * mHandler recomputes the reply deadline on each message, so the shown deadline tracks the
     * clock.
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

        // 每1s 发送一次消息来更新时间
        @Override
        public void run() {
            // An interrupt is only logged and the loop continues, so the loop ends only through
            // stopThread.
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

        // 停止时间线程，时钟线程仅仅在 mFlag = true 时才存在（通过发送消息来更新时间）
        public void stopThread() {
            mFlag = false;
        }

    }

    /**
     * Tap handler for the attachment grid. The add tile opens a source chooser, a server
     * attachment (pathType 277) is downloaded by fileId, an image tile opens the gallery, and any
     * other local file is opened with PublicFunctions.doOpenFile.
     */
    private AdapterView.OnItemClickListener gvListener = new AdapterView.OnItemClickListener() {

        @TargetApi(19)
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final DataHolder holder = mAttachmentsDataHolder.get(position);
            if (holder != null) {
                // The chooser offers camera, gallery and other file, in that order; the index
                // chosen selects a case below.
                if (holder.pathType == 289) {
                    String[] choices = {"拍照", "从手机中选取照片", "其他文件"};
                    new AlertDialog.Builder(BINewProblemActivity.this).setSingleChoiceItems(choices, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Before any pick, a text is stored in preferences under "logo". It
                            // holds the apartment name, then the room type when set, then the room
                            // part when both are set, each followed by a space. For example,
                            // apartment "B1" with room type "Kitchen" and no part gives "B1
                            // Kitchen ". Without an apartment an empty value is stored.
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
                                QPIApplication.putStringCanNull("logo", "");
                            }
                            // Each choice comes back through onActivityResult: 2336 from the
                            // capture screen, 281 for a gallery image and 272 for a document.
                            switch (which) {
                                case 0://TAKE_PICTURE
                                    Intent intent = new Intent(BINewProblemActivity.this, QPIMediaActivity.class);
                                    startActivityForResult(intent, REQUEST_QPI_ATTACHMENT);
                                    break;
                                case 1://ADD_PICFROM_SDCARD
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
                                    // setType receives the list's toString with the brackets
                                    // stripped, e.g. "video/3gpp, video/quicktime, ...", while
                                    // EXTRA_MIME_TYPES carries the array the picker actually
                                    // filters by.
                                    otherIntent.setType(Arrays.asList(mimeTypes).toString().replace("[", "").replace("]", ""));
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
                            mProgressDialog.dismiss();
                        }
                    };
                    DownloadFileByUUID downloadTask = new DownloadFileByUUID(mContext);
                    downloadTask.setListener(listener);
                    downloadTask.execute(new String[]{holder.fileId});
                } else {
                    // Collects the paths of every image tile (type 272 with a file) and passes the
                    // index of the tapped tile among them. For tiles [image, video, image, add],
                    // tapping position 2 reaches photoCount 2 at that tile, so photoIndex becomes
                    // 1.
                    if (holder.type == 272) {
                        Intent intent = new Intent(mContext,
                                PhotoGalleryActivity.class);
                        ArrayList<String> photoList = new ArrayList<String>();
                        int photoIndex = 0;
                        intent.putExtra("photoIndex", photoIndex);
                        int photoCount = 0;
                        for (DataHolder holderPhotoList : mAttachmentsDataHolder) {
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
                        // Non-image local files are handed to the system opener, which receives
                        // the progress dialog to close.
                        mProgressDialog = PublicFunctions.showProgressDialog(mContext, -1, R.string.please_wait_for_a_sec, true, false, mProgressDialog);
                        PublicFunctions.doOpenFile(holder.mediaFile.getPath(), mContext, mProgressDialog);
                    }
                }
            }
        }
    };
    /**
     * A long press offers delete on every tile except the add tile. Server attachments (pathType
     * 277) stay even when delete is chosen. The handler returns true so the tap handler does not
     * also run.
     */
    private AdapterView.OnItemLongClickListener gvLongListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            final DataHolder holder = mAttachmentsDataHolder.get(position);
            if (holder.pathType != 289) {
                String[] items = {PublicFunctions.getResourceString(mContext, R.string.delete), PublicFunctions.getResourceString(mContext, R.string.cancel)};
                new AlertDialog.Builder(mContext).setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == 0) {
                            if (holder.pathType != 277) {
                                // The path and the tile are both removed. The file on disk is
                                // deleted at once when the problem is new, or when the path was
                                // not among the loaded oldAttachments. Loaded files stay on disk
                                // until SubmitNewProblem deletes the ones that are no longer
                                // listed.
                                attachments.remove(holder.mediaFile.getPath());
                                mAttachmentsDataHolder.remove(holder);
                                mAttachmentAdapter.notifyDataSetChanged();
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
    /**
     * Created here but not started; updateDateLine starts it.
     */
    private ClockThread mClockThread = new ClockThread(0);
    /**
     * Formats a stored appointment time to minutes for display in LoadProblemTask.
     */
    private SimpleDateFormat sdfTimeWithoutSecond = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    /**
     * Recomputes the reply deadline each time the clock ticks. The base is the current time, or
     * the stored submit time in EDIT_ROOM mode, and the result is written to mDateLineItemView.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Calendar mCalendar = Calendar.getInstance();
            SimpleDateFormat sdfTmp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            String datetime = sdfTmp.format(mCalendar.getTime());
            if (EDIT_ROOM.equals(editMode) && mProblem != null && !PublicFunctions.isStringNullOrEmpty(mProblem.getSubmitTime())) {
                datetime = mProblem.getSubmitTime();
                mCalendar.setTimeInMillis(PublicFunctions.getTimeMillis(datetime));
            }
            // 09:00前为当天09:30，20:30后为次日09:30，其余为30分钟后
            String time = null;
            // Both strings have the fixed-width form yyyy-MM-dd HH:mm:ss, so string comparison
            // orders them by time. For example, 08:40:00 gives 09:30:00 the same day, 21:00:00
            // gives 09:30:00 the next day, and 14:10:05 gives 14:40:05. Exactly 09:00:00 or
            // 20:30:00 falls into the middle case, giving 09:30:00 or 21:00:00.
            if (datetime.compareTo(datetime.substring(0, 10) + " " + "09:00:00") < 0) {
                time = datetime.substring(0, 10) + " " + "09:30:00";
            } else if (datetime.compareTo(datetime.substring(0, 10) + " " + "20:30:00") > 0) {
                mCalendar.add(Calendar.DAY_OF_YEAR, 1);
                time = sdfTmp.format(mCalendar.getTime());
                time = time.substring(0, 10) + " " + "09:30:00";
            } else {
                mCalendar.add(Calendar.MINUTE, 30);
                time = sdfTmp.format(mCalendar.getTime());
            }
            mDateLineItemView.setValue(time);
        }
    };
    private Context mContext;

    private String mLocationX; // 位置X
    private String mLocationY; // 位置Y

    /**
     * Maps a repair type label to its service. initData fills it from the local service table.
     */
    private Map<String, com.talvifen.model.Service> mServiceMap = new HashMap<String, com.talvifen.model.Service>();
	
	/**
	 * Single click handler shared by the form rows and the title buttons. It branches first on the
	 * view instance, then on the view id.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent;
			// House picker, answered as 409. For CRM it also passes isPublic: "1" when the current
			// repair type is the public label, "0" otherwise.
			if (v == mHouseItemView) {
				intent = new Intent();
				intent.putExtra("isFromLand", true);
				intent.putExtra("ISCREATECRM", IsCreateCrm);
				intent.putExtra("ISCREATECOMPLAINT",
						IsCreateComplaint);
				intent.putExtra("ISCREATE_CONSULT",
						IsCreateConsult);
				intent.putExtra("ISCREATE_POST", IsCreatePost);
				if (IsCreateCrm) {
					if (getString(R.string.repair_type_public).equals(repairType)) {
						intent.putExtra("isPublic", "1");// 公共
					} else {
						intent.putExtra("isPublic", "0");// 私人
					}
				}
				ProblemTaskUtil.selectProject(BINewProblemActivity.this, intent,
						409);
			} else if (v == mProblemTypeItemView) {
				// Complaint mode picks from CRMCategoryActivity using the code for complaint (6),
				// consult (9) or post (11), and the choice returns as 288. Other modes go to
				// ChooseRoomTypeActivity through onProblemTypeLayoutClicked.
				if (IsComplaintMode) {
					intent = new Intent(BINewProblemActivity.this, CRMCategoryActivity.class);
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

				if (isLoading) {
					return;
				}
				isLoading = true;

				async = QPIConstants.TEMP_NOT_SYNC;
				String content = etDescription.getText().toString();
				new SubmitNewProblem(content).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			} else if (v.getId() == R.id.btnTextRight) {
				onBtnRightClicked(null);
			} else if (v.getId() == R.id.view_name) {
                // Choosing an owner only applies when there are two or more. The picked owner
                // refills the owner, contact, phone and address rows, and the address is rebuilt
                // from the apartment.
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
				// The acceptor and follow user pickers need a house first. The project id comes
				// from the apartment, falling back to the stored problem's project when the
				// apartment has none.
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
                // The tag holds the task source names that loadDefaultData or LoadProblemTask
                // stores. Until one of them finishes it is null, and the row only shows
                // cannot_operate.
                if (list == null || list.size() == 0) {
                    Toast.makeText(mContext, R.string.cannot_operate,
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // Converting to String[] works because both loaders put only names into the list.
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
				// The cate picker is filtered by the current service id and project. Its 291
				// result also resets the repair worker to the dispatch center.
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
                    // The repair worker search receives the current follow user's id, name and
                    // type along with the service and cate. Its 292 result replaces mFollowUser.
                    Intent quickSearchIntent = new Intent(mContext, MaintainPersonQuickSearchActivity.class);
                    quickSearchIntent.putExtra("projectId", getProjectId());
                    quickSearchIntent.putExtra("serviceId", mSelectedService != null ? mSelectedService.getServiceId() : null);
                    quickSearchIntent.putExtra("cate", mSelectedCate);
                    quickSearchIntent.putExtra("followId", mFollowUser.getUserid());
                    quickSearchIntent.putExtra("followName", mFollowUser.getUserName());
                    quickSearchIntent.putExtra("followType", mFollowUser.getUserType());
                    startActivityForResult(quickSearchIntent, 292);
                }
			}
		}
	};
	
	/**
	 * True while a SubmitNewProblem runs. Each submit path checks it and sets it, and
	 * onPostExecute clears it whether or not the save succeeded, so a failed save can be retried.
	 */
	private boolean isLoading = false;
	
	/**
	 * Click handler for views tagged with a DataHolder. Local files open directly, and server
	 * files (pathType 277) are downloaded by fileId with the dialog closed when done.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DataHolder dataHolder = (DataHolder) v.getTag();
			if (dataHolder != null) {
				File file;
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
	
	/**
	 * Restarts the once-a-second deadline refresh, but only while the deadline row is visible. A
	 * thread that has not started yet is started. A running one is stopped and replaced, because a
	 * Thread object cannot be started twice.
	 */
	private void updateDateLine(){
		
		if(findViewById(R.id.viewdateline).getVisibility() != View.VISIBLE){
			return;
		}
		
		if(!mClockThread.isAlive()){	// 如果时间线程已经停止，那么重新启动线程，在顶部显示时间
			mClockThread.start();
		}else{
			if(mClockThread != null){	// 如果时间线程还在，先暂停，再重启
				
				mClockThread.stopThread();
				mClockThread = new ClockThread(0);
				mClockThread.start();
			}
		}		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the flag ends the send loop within a second. Otherwise the thread would keep
		// posting to mHandler after the screen is gone.
		if (mClockThread != null) { // 在Activity销毁时停止时钟线程
			mClockThread.stopThread();
			mClockThread = null;
		}
	}
	
	/**
	 * Reads the current user and every mode and context extra before setupViews runs, because
	 * setupViews uses these fields to pick the layout and to choose between the two loaders.
	 */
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
		
		// From here apartment is non-null, so later code can read its fields. task carries only
		// taskId, for end time calculation and for initFollowUser.
		if (apartment == null) {
			apartment = new BIApartment();
		}
		task = new BITask();
		task.setTaskId(taskId);
		mFollowUser = new QpiUser();
		
		setupViews();
		
		// Media paths handed in by the caller become attachments after the grid exists. Files
		// missing on disk are skipped.
		if (mediaPaths != null) {
			for (String path : mediaPaths) {
				File file = new File(path);
				if (file != null && file.exists()) {
					setupAttachmentLayout(file);
				}
			}
		}
	}

    /**
     * Binds the views and listeners, builds the grid with its add tile, and configures the repair
     * type, source and paid controls. It ends with initBaseData, updateViewWithType and updateView
     * in that order, since the layout depends on the mode flags that initBaseData may change. An
     * existing problem then loads through LoadProblemTask and a new one through loadDefaultData.
     */
    private void setupViews() {
        findViewById(R.id.btnRight).setVisibility(View.GONE);
        final Button submit = (Button) findViewById(R.id.btnTextRight);
        submit.setText(R.string.submit);
        submit.setVisibility(View.VISIBLE);
        submit.setOnClickListener(mOnClickListener);

        tvTitle = (TextView) findViewById(R.id.tvTitle);

        mBtnTextMid = (Button) findViewById(R.id.btnTextMid);
        mBtnTextMid.setText(R.string.save_temp);
        mBtnTextMid.setOnClickListener(mOnClickListener);
        mBtnTextMid.setVisibility(View.VISIBLE);

        etDescription = (EditText) findViewById(R.id.etTaskDesc);
        etDescription.setHint(R.string.problem_detail_description_hint);

        mRepairTypeItemView = (CommonDetailItemView) findViewById(R.id.view_repair_type);
        mHouseItemView = (CommonDetailItemView) findViewById(R.id.view_house);
        mRoomTypeItemView = (CommonDetailItemView) findViewById(R.id.view_room);
        mRoomPartItemView = (CommonDetailItemView) findViewById(R.id.view_part);

        mProblemTypeItemView = (CommonDetailItemView) findViewById(R.id.view_problem_type);
        mProblemTypeDescItemView = (CommonDetailItemView) findViewById(R.id.view_problem_type_desc);
        mAccountabilityUnitOtherItemView = (CommonDetailItemView) findViewById(R.id.view_accountability_unit_other);
        mAccountabilityUnitItemView = (CommonDetailItemView) findViewById(R.id.view_accountability_unit);
        mEmergencyDegreeItemView = (CommonDetailItemView) findViewById(R.id.view_emergency);
        mPositionItemView = (CommonDetailItemView) findViewById(R.id.view_position);
        mFloorItemView = (CommonDetailItemView) findViewById(R.id.view_floor);
        mNameItemView = (CommonDetailItemView) findViewById(R.id.view_name);
        mConNameItemView = (CommonDetailItemView) findViewById(R.id.view_conname);
        mPhoneItemView = (CommonDetailItemView) findViewById(R.id.view_phone);
        mPhoneItemView.setEditForTelephoneType();
        mAddressItemView = (CommonDetailItemView) findViewById(R.id.view_address);
        mDateLineItemView = (CommonDetailItemView) findViewById(R.id.viewdateline);
        mAcceptorItemView = (CommonDetailItemView) findViewById(R.id.view_acceptor);
        mFollowUserItemView = (CommonDetailItemView) findViewById(R.id.view_follow_user);

        mHouseItemView.setOnClickListener(mOnClickListener);
        mRoomTypeItemView.setOnClickListener(mOnClickListener);
        mRoomPartItemView.setOnClickListener(mOnClickListener);
        mProblemTypeItemView.setOnClickListener(mOnClickListener);
        mProblemTypeDescItemView.setOnClickListener(mOnClickListener);
        mAccountabilityUnitItemView.setOnClickListener(mOnClickListener);
        mAccountabilityUnitOtherItemView.setOnClickListener(mOnClickListener);
        mEmergencyDegreeItemView.setOnClickListener(mOnClickListener);
        mPositionItemView.setOnClickListener(mOnClickListener);
        mFloorItemView.setOnClickListener(mOnClickListener);
        mNameItemView.setOnClickListener(mOnClickListener);
        mAcceptorItemView.setOnClickListener(mOnClickListener);
        mFollowUserItemView.setOnClickListener(mOnClickListener);

        // The add tile is the only entry at first, and every later insertion goes in front of it.
        mAttachmentsDataHolder = new ArrayList<DataHolder>();
        btnAddAttachmentHolder = new DataHolder();
        btnAddAttachmentHolder.type = 288;
        btnAddAttachmentHolder.pathType = 289;
        mAttachmentsDataHolder.add(btnAddAttachmentHolder);
        mAttachmentAdapter = new AttachmentAdapter(mAttachmentsDataHolder, this);
        gvRecordAttachment = (GridView) findViewById(R.id.gv_task_record_attachment);
        gvRecordAttachment.setAdapter(mAttachmentAdapter);
        gvRecordAttachment.setOnItemClickListener(gvListener);
        gvRecordAttachment.setOnItemLongClickListener(gvLongListener);
        mAppointTimeItemView = (CommonDetailItemView) findViewById(R.id.view_appoint_time);
        mAppointTimeItemView.setItemStyle(CommonDetailItemView.ItemStyle.SELECT);
        mAppointTimeItemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PublicFunctions.showTimePickerDialog(mContext, new TimePickerView.OnTimeSelectListener() {

                    @Override
                    public void onTimeSelect(Date date, View v) {
                        String pickTime = PublicFunctions.getTime(date.getTime(), null);
                        String currentTime = PublicFunctions.getCurrentTime();
                        // The appointment may not be earlier than the current minute
                        if (pickTime.substring(0, 16).compareTo(currentTime.substring(0, 16)) < 0) {
                            showToast(getString(R.string.time_cannot_earlier_than_now, getString(R.string.appointment_time)));
                            return;
                        }
                        // The row shows only minutes, while the tag keeps the full picked time;
                        // SubmitNewProblem saves the tag value.
                        mAppointTimeItemView.setValue(pickTime.substring(0, 16));
                        mAppointTimeItemView.setTag(pickTime);
                    }
                });
            }
        });

        mIsPaidItemView = (CommonDetailItemView) findViewById(R.id.view_is_paid);
        mServiceNotPaidRadioButton = (RadioButton) mIsPaidItemView.findViewById(R.id.rbtnCorrective);
        mServicePaidRadioButton = (RadioButton) mIsPaidItemView.findViewById(R.id.rbtnRequestSatisfied);

        mOrderSourceItemView = (CommonDetailItemView) findViewById(R.id.view_order_source);
        mSourceTypeInteriorRadioButton = (RadioButton) mOrderSourceItemView.findViewById(R.id.rbtnCorrective);
        mSourceTypeCustomersRadioButton = (RadioButton) mOrderSourceItemView.findViewById(R.id.rbtnRequestSatisfied);

        mCateItemView = (CommonDetailItemView) findViewById(R.id.view_cate);
        mRepairUserItemView = (CommonDetailItemView) findViewById(R.id.view_repair_user);

        // Customer orders default to paid service, interior orders to unpaid service
        mSourceTypeCustomersRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mServicePaidRadioButton.setChecked(true);
                }
            }
        });
        mSourceTypeInteriorRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mServiceNotPaidRadioButton.setChecked(true);
                }
            }
        });

        // The repair type grid starts on the indoor label. The choice keys mServiceMap and decides
        // publicFlag on save.
        List<String> repairTypes = Arrays.asList(
                getString(R.string.repair_type_indoor),
                getString(R.string.repair_type_public));
        mRepairTypeItemView.setItemStyle(CommonDetailItemView.ItemStyle.ITEMS_GRID);
        mRepairTypeItemView.setItemGridTextColorList(getResources().getColorStateList(R.color.text_white_select_blue));
        mRepairTypeItemView.setItemGridTextBgResId(R.drawable.corner_grey_stroke_select_blue);
        mRepairTypeItemView.setItemsGrid(repairTypes);
        repairType = repairTypes.get(0);
        mRepairTypeItemView.setItemsGridSelect(repairType);
        mRepairTypeItemView.setOnItemSelectListener(new CommonDetailItemView.OnItemSelectListener() {

            @Override
            public void onItemSelect(String value) {
                // Only an actual change triggers the reset, so tapping the already selected type
                // keeps the form as it is.
                if (!repairType.equals(value)) {

                    // Switching the repair type clears the house, room, problem and owner selections
                    repairType = value;
                    address = "";
                    mHouseItemView.setValue("");
                    roomTypeId = "";
                    roomPartId = "";
                    mRoomTypeItemView.setValue("");
                    mRoomPartItemView.setValue("");
                    // In complaint mode the problem type comes from the category picker and does
                    // not depend on the house, so it is kept.
                    if (!IsComplaintMode) {
                        problemLibraryId = "";
                        secondparentId = "";
                        mProblemTypeItemView.setValue("");
                        mProblemTypeDescItemView.setValue("");
                    }

                    accountabilityUnitId = "";
                    mAccountabilityUnitItemView.setValue("");
                    if (mOtherBuilders == null) {
                        mOtherBuilders = new ArrayList<BIAccountabilityUnit>();
                    } else {
                        mOtherBuilders.clear();
                    }
                    mAccountabilityUnitOtherItemView.setValue("");
                    apartmentId = null;
                    apartment = new BIApartment();
                    apartmentTask = null;
                    // Outside CRM the follow user resets to the current user. For CRM the worker
                    // is decided by the service check below.
                    if (!IsCreateCrm) {
                        mFollowUser.setUserid(mUserId);
                        mFollowUser.setUserName(mUserName);
                        mFollowUser.setUserAccount(mUserAccount);
                        mFollowUserItemView.setValue(mFollowUser.getUserName());
                    }
                    acceptorUserId = mUserId;
                    mAcceptorItemView.setValue(mUserName);
                    mOwnerUser = new QpiUser();
                    mNameItemView.setValue("");
                    mConNameItemView.setValue("");
                    mPhoneItemView.setValue("");
                    mAddressItemView.setValue("");

                    // The cate survives only when its comma-separated supportCategory contains the
                    // new service's code. For example, supportCategory "A,B" with code "B" keeps
                    // it, while code "C" clears the cate and resets the worker to the dispatch
                    // center. When no service exists for the label, both stay as they are.
                    mSelectedService = mServiceMap.get(repairType);
                    if (mSelectedService != null) {
                        String selectServiceCode = PublicFunctions.getDefaultIfEmpty(mSelectedService.getServiceCode());
                        boolean isContained = false;
                        if (mSelectedCate != null) {
                            String strSupportCategory = mSelectedCate.getSupportCategory();
                            if (!PublicFunctions.isStringNullOrEmpty(strSupportCategory)) {
                                String[] splitStr = strSupportCategory.split(",");
                                for (int i = 0; i < splitStr.length; i++) {
                                    if (selectServiceCode.equals(splitStr[i])) {
                                        isContained = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (!isContained) {
                            mSelectedCate = null;
                            mCateItemView.setValue("");

                            mFollowUser = new QpiUser();
                            mFollowUser.setUserName(getString(R.string.dispatch_center));
                            mRepairUserItemView.setValue(mFollowUser.getUserName());
                        }
                    }

                    // Indoor repairs default to a customer-sourced paid order, and public repairs
                    // to an interior unpaid order.
                    if (getString(R.string.repair_type_indoor).equals(repairType)) {
                        mSourceTypeCustomersRadioButton.setChecked(true);
                        mServicePaidRadioButton.setChecked(true);
                    } else {
                        mSourceTypeInteriorRadioButton.setChecked(true);
                        mServiceNotPaidRadioButton.setChecked(true);
                    }
                }
            }
        });

        mTaskSourceItemView = (CommonDetailItemView) findViewById(R.id.view_task_source);
        mTaskSourceItemView.setOnClickListener(mOnClickListener);

        mServiceNotPaidRadioButton.setText(R.string.service_type_not_paid);
        mServicePaidRadioButton.setText(R.string.service_type_paid);

        mSourceTypeInteriorRadioButton.setText(R.string.order_source_type_interior);
        mSourceTypeCustomersRadioButton.setText(R.string.order_source_type_customers);

        mCateItemView.setOnClickListener(mOnClickListener);
        mRepairUserItemView.setOnClickListener(mOnClickListener);

        initBaseData();

        updateViewWithType();
        updateView();
        // An existing problem hides save-temp here, and LoadProblemTask shows it again only for
        // rows that were temp-saved.
        if (!PublicFunctions.isStringNullOrEmpty(problemId)) {
            mBtnTextMid.setVisibility(View.GONE);
            new LoadProblemTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            mBtnTextMid.setVisibility(View.VISIBLE);
            loadDefaultData();
        }
    }

    /**
     * Derives the mode flags from a stored problem; a requested category change wins over the
     * stored category. A create category of 5 keeps CRM mode even after the category itself
     * changes. The apartment and address are taken from the problem too. For a new problem nothing
     * changes, so the intent flags stay in force.
     */
    private void initBaseData() {
        if (mProblem != null) {
            problemCategory = mProblem.getProblemCategory();
            if (!PublicFunctions.isStringNullOrEmpty(problemCategoryChangeTo)) {
                problemCategory = problemCategoryChangeTo;
            }
            if ("5".equals(mProblem.getProblemCategoryCreate()) || "5".equals(problemCategory)) {
                IsCreateCrm = true;
                IsCreateComplaint = false;
                IsCreateConsult = false;
                IsCreatePost = false;
            } else if ("6".equals(problemCategory)) {
                IsCreateCrm = false;
                IsCreateComplaint = true;
                IsCreateConsult = false;
                IsCreatePost = false;
            } else if ("9".equals(problemCategory)) {
                IsCreateCrm = false;
                IsCreateComplaint = false;
                IsCreateConsult = true;
                IsCreatePost = false;
            } else if ("11".equals(problemCategory)) {
                IsCreateCrm = false;
                IsCreateComplaint = false;
                IsCreateConsult = false;
                IsCreatePost = true;
            } else {
                IsCreateCrm = false;
                IsCreateComplaint = false;
                IsCreateConsult = false;
                IsCreatePost = false;
            }

            apartmentId = mProblem.getApartmentId();
            apartment = mProblem.getApartment();
            address = PublicFunctions.getAddress(apartment);
        }
    }




    /**
	 * 根据新建类型设置标题文字及各项的显示
	 */
	private void updateViewWithType() {
        if (PublicFunctions.isStringNullOrEmpty(address)) {
            tvTitle.setText(R.string.to_order);
        } else {
            tvTitle.setText(address);
        }

		// Each creation flag forces its category code, so a later flag in this sequence overrides
		// an earlier one if several are set.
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

		// Shrinks the title text to fit once the layout has a width. The listener removes itself
		// after the first non-zero measurement, so the fitting runs until then and not after.
		final View title_layout = findViewById(R.id.title_layout);
		title_layout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int msgLayoutWidth = title_layout.getMeasuredWidth();
                        if (msgLayoutWidth != 0) {
                            title_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        PublicFunctions.setTextFitView(
                                tvTitle, msgLayoutWidth,
								title_layout.getMeasuredHeight());
                    }
                });

		// Complaint mode covers complaint, consult and post. It selects the category picker, the
		// complaint validation path and the new-problem status "-1".
		IsComplaintMode = IsCreateComplaint
				|| IsCreateConsult
				|| IsCreatePost;

		if (IsComplaintMode) {
			statusNewProblem = "-1";
		} else if (IsCreateCrm){
			statusNewProblem = "0";
		}

		// An existing problem keeps the status that LoadProblemTask reads. Only a new problem, or
		// an edit action without editMode, takes the new-problem status.
		if (PublicFunctions.isStringNullOrEmpty(problemId)
				|| ("edit".equals(mAction) && PublicFunctions.isStringNullOrEmpty(editMode))) {
			status = statusNewProblem;
		}

		if (IsCreateCrm) {
			mProblemTypeDescItemView.setVisibility(View.GONE);
		} else {
			mProblemTypeDescItemView.setVisibility(View.VISIBLE);
		}

		// Customer rows (deadline, owner, contact, phone, address and acceptor) show for CRM and
		// complaint mode unless only the type is being edited. The follow row is hidden for a new
		// CRM order, whose worker shows in the repair user row instead.
		if ((IsCreateCrm || IsComplaintMode)
				&& !"problemTypeEdit".equals(editMode)) {
			mDateLineItemView.setVisibility(View.VISIBLE);
			mNameItemView.setVisibility(View.VISIBLE);
			mConNameItemView.setVisibility(View.VISIBLE);
			mPhoneItemView.setVisibility(View.VISIBLE);
			mAddressItemView.setVisibility(View.VISIBLE);
			mAcceptorItemView.setVisibility(View.VISIBLE);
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
		// Categories 1, 2 and 4 have no emergency row, so onSubmitLayoutClicked skips the
		// emergency check for them.
		if ("2".equals(problemCategory)
				|| "1".equals(problemCategory)
				|| "4".equals(problemCategory)) {
			findViewById(R.id.view_emergency).setVisibility(View.GONE);
		} else {
			findViewById(R.id.view_emergency).setVisibility(View.VISIBLE);
		}
		
		// The room and appointment rows start hidden. CRM shows the house row and the appointment
		// time, and complaint mode shows the house row. The two lines after this block hide the
		// accountability rows in every mode.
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
		
		// A type-only edit saves no attachments, so the grid is hidden.
		if ("problemTypeEdit".equals(editMode)) {
			gvRecordAttachment.setVisibility(View.GONE);
		} else {
			gvRecordAttachment.setVisibility(View.VISIBLE);
		}
		
		// CRM-only rows are repair type, paid, order source, cate and repair worker. The task
		// source row shows for CRM and for complaint mode.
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
     * Adds one local file as a tile. The type parsed from the path decides the tile type (272
     * stays 272, 2 becomes 273, 3 becomes 274, anything else is kept as is), and the path is added
     * to attachments.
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

        attachments.add(mediaPath);

        mediaData.mediaFile = mediaFile;
        if (mAttachmentsDataHolder == null) {
            mAttachmentsDataHolder = new ArrayList<DataHolder>();
        }

        // Before the grid exists there is no add tile yet, so the file is appended. Afterwards it
        // goes in front of the last element; for [image, add] a new file lands at index 1, giving
        // [image, new, add].
        if (gvRecordAttachment == null) {
            mAttachmentsDataHolder.add(mediaData);

        } else {
            mAttachmentsDataHolder.add(
                    mAttachmentsDataHolder.size() == 0 ? 0 : mAttachmentsDataHolder.size() - 1,
                    mediaData);// UI中GridView中的最后一个布满为新增按钮
        }

        if (mAttachmentAdapter != null) {
            mAttachmentAdapter.notifyDataSetChanged();
        }

    }
	
	/**
	 * Aligns the row labels. The width of the emergency row's title text, rounded up, becomes both
	 * the minimum and the maximum width of every item title inside view_items.
	 */
	private void updateView() {
		CommonDetailItemView itemTmp = new CommonDetailItemView(mContext);
		itemTmp.setTitle(mEmergencyDegreeItemView.getTitleView().getText().toString());
		TextView tvTitle = itemTmp.getTitleView();
		int maxDivider = (int) Math.ceil(PublicFunctions.getTextWidth(tvTitle.getPaint(), tvTitle.getText().toString()));
		LinearLayout mLayoutItems = (LinearLayout) findViewById(R.id.view_items);
		for (int i = 0; i < mLayoutItems.getChildCount(); i++) {
			ViewGroup layoutChild = (ViewGroup) mLayoutItems.getChildAt(i);
			if (layoutChild instanceof CommonDetailItemView) {
				TextView tv = (TextView) ((CommonDetailItemView) layoutChild).findViewById(R.id.tv_title);
				tv.setMinWidth(maxDivider);
				tv.setMaxWidth(maxDivider);
			}
		}
	}

    /**
     * Project of the selected house. The pickers use it, and it is stored on the problem.
     */
    private String getProjectId() {
		return apartment == null ? null : apartment.getProjectId();
	}


	/**
	 * Rebuilds mServiceMap from the local service table. The row with code serviceCateOne is keyed
	 * by the indoor label and every other row by the public label, so when several such rows exist
	 * the last one read wins. Both loaders call this on a worker thread.
	 */
	private void initData() {
		Cursor cursor = getContentResolver().query(QPIPhoneProvider.SERVICE_URI, null, null, null, null);
		mServiceMap.clear();
		if (cursor != null) {
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {
				com.talvifen.model.Service item = new com.talvifen.model.Service();
				item.initWithCursor(cursor);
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
		// For a new problem. It syncs base data once per user, looks up defaults on a worker
		// thread, and applies them to the views in onPostExecute.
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
				// The preference flag includes the user id, so each user triggers the full base
				// and inspection data download once on this device.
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
				// Only the first matching row is used. Without one the emergency row stays empty,
				// the deadline refresh is not started, and a visible emergency row then blocks
				// submission.
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						emergency = new OptionItem();
						emergency.setId(cursor.getString(cursor.getColumnIndex("emergencyDegreeId")));
						emergency.setName(cursor.getString(cursor.getColumnIndex("emergencyDegreeName")));
					}
					cursor.close();
				}

				// Outside CRM, initFollowUser picks the building director or a fallback. CRM
				// starts with the dispatch center placeholder, which has no user id.
				if (!IsCreateCrm) {
					initFollowUser(task);
				} else {
					mFollowUser = new QpiUser();
					mFollowUser.setUserName(getString(R.string.dispatch_center));
				}
				
				// Task source options come from the dictionary, leaving out the entry named 微信.
				// The list becomes the tag of the task source row.
				List<ProjectConfig> tmps = mProblemTaskUtil.getDictList(QPITableCollumns.SETTING_TASK_SOURCE);
				for (ProjectConfig t : tmps) {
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
				// A new order defaults to the source 来电, whether or not that name is in the list.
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
				// Runs after initData has filled mServiceMap on the worker thread, so the lookup
				// sees the current services.
				mSelectedService = mServiceMap.get(repairType);
				mRepairUserItemView.setValue(mFollowUser.getUserName());
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	/**
	 * Restores the follow user of a loaded problem. For CRM the stored user type "1" becomes "3"
	 * in memory, and SubmitNewProblem maps "3" back to "1" and anything else to "2". Without a
	 * stored id, non-CRM problems fall back to initFollowUser and CRM problems to the dispatch
	 * center with type "0". During a category change, a CRM problem also resets to the dispatch
	 * center.
	 */
	private void initCrmFollowUser(){
		mFollowUser.setUserid(mProblem.getFollowUserId());
		mFollowUser.setUserName(mProblem.getFollowUserName());
		mFollowUser.setUserAccount(mProblem.getFollowUserAccount());
		if (IsCreateCrm && !PublicFunctions.isStringNullOrEmpty(mFollowUser.getUserid())) {
			String userType = mProblem.getUserType();
			if (!PublicFunctions.isStringNullOrEmpty(userType)) {
				if ("1".equals(userType)) {
					mFollowUser.setUserType("3");
				} else {
					mFollowUser.setUserType(userType);
				}
			}			
		}
		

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
	 * Chooses the follow user in three steps. First the director of the apartment's building in
	 * the task's building list, a JSON array of objects with buildingId, directorId, directorName
	 * and directorAccount, where the last matching entry that has a director id wins. Otherwise
	 * directorUser when it has an id, and otherwise the current user. A null or unparsable list is
	 * swallowed and falls through.
	 */
	private void initFollowUser(BITask task) {
		boolean isSuc = false;
		if (task!=null && apartment!=null) {
			String buildingList = task.getBuildingList();
			try {
				JSONArray array = new JSONArray(buildingList);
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
		if (!isSuc && directorUser!=null && !PublicFunctions.isStringNullOrEmpty(directorUser.getUserid())) {
			// The director replaces the object rather than being copied into it, so later edits to
			// mFollowUser also change directorUser.
			mFollowUser = directorUser;
		}
		if (PublicFunctions.isStringNullOrEmpty(mFollowUser.getUserid())) {
			mFollowUser.setUserid(mUserId);
			mFollowUser.setUserName(mUserName);
			mFollowUser.setUserAccount(mUserAccount);
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes through the same unsaved-input check as the title back button.
		onBtnBackClicked(null);
	}
	

    @Override
    public void onBtnBackClicked(View view) {
        onBtnFirstClicked(view);
    }

    @Override
    public void onBtnRightClicked(View view) {
    	// Complaint mode has its own validation, and both paths end in SubmitNewProblem.
    	if (IsComplaintMode) {
    		onSubmiComplainttLayoutClicked(view);
		} else {
			onSubmitLayoutClicked(view);
		}
	}
    
    
    /**
     * Checks in this order: task source, then contact, phone and address only while their rows are
     * visible, then a description when the type ends with, or its description contains, the word
     * for other (其他 or 其它). Unlike onSubmitLayoutClicked, no house is required here.
     */
    public void onSubmiComplainttLayoutClicked(View view) {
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

		if (isLoading) {
			return;
		}
		isLoading = true;

		new SubmitNewProblem(description).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    
    /**
     * Opens ChooseRoomTypeActivity with request 405. Its result is handled as a room part, then as
     * a problem type list, in onActivityResult.
     */
    public void onProblemTypeLayoutClicked(View view){
    	// 问题类型
		Intent intent = new Intent(mContext, ChooseRoomTypeActivity.class);
		intent.putExtra("roomTypeId", roomTypeId);
		intent.putExtra("roomPartId", roomPartId);
		intent.putExtra("chooseType", BIChooseRoomInfoActivity.ChooseType.ALL);
		intent.putExtra("APARTMENT", apartment);
		startActivityForResult(intent, 405);
    }
    
    /**
     * Requires a chosen problem type. secondparentId is passed under the extra MAPARTMENT, which
     * the 403 handler reads back from the result.
     */
    public void onProblemTypeDescLayoutClicked(View view){
    	// 问题描述
    	if(mProblemType != null && !PublicFunctions.isStringNullOrEmpty(mProblemType.getProblemLibraryId())){
        	Intent intent = new Intent(mContext, ChooseRoomTypeActivity.class);
        	intent.putExtra("roomTypeId", roomTypeId);
        	intent.putExtra("roomPartId", roomPartId);
        	intent.putExtra("MAPARTMENT", secondparentId);
        	intent.putExtra("chooseType", BIChooseRoomInfoActivity.ChooseType.ALL);
        	intent.putExtra("APARTMENT", apartment);
        	startActivityForResult(intent, 405);
    	}else{
    		Toast.makeText(mContext, getString(R.string.task_type) + getString(R.string.not_null), Toast.LENGTH_LONG).show();
    	}
    }
    
    /**
     * Leaves at once when nothing was entered: no unit, description, position, house, problem type
     * or attachment. Otherwise it asks first. Confirming deletes the newly added attachment files
     * in the background and finishes; for an existing problem, paths listed in oldAttachments stay
     * on disk.
     */
    public void onBtnFirstClicked(View view) {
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
        				if(!PublicFunctions.isStringNullOrEmpty(problemId)){
        					List<String> photos = new ArrayList<String>();
        					Iterator<String> it = attachments.iterator();
        					while (it.hasNext()) {
        						String str = it.next();
        						if(oldAttachments.contains(str)){
        							photos.add(str);
        						}
        					}
        			        attachments.removeAll(photos);
        				}
        				for (Iterator<String> iterator = attachments.iterator(); iterator.hasNext();) {
	        				String path = iterator.next();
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
    		// The result is RESULT_OK either way, and the data Intent is non-null only when
    		// isChange is set.
    		setResult(RESULT_OK, isChange ? new Intent() : null);
        	finish();
        } else {
        	String back;
        	// Inspection problems use the main_tag_problem_isnot prompt, while CRM and complaint
        	// mode use a fixed unsaved prompt.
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
                                    	// Deletion runs on a worker thread while finish proceeds,
                                    	// so the screen closes without waiting for the files to
                                    	// go.
                                    	new AsyncTask<Void, Void, Void>(){

                                			@Override
                                			protected Void doInBackground(Void... params) {
                                				if(!PublicFunctions.isStringNullOrEmpty(problemId)){
                                					List<String> photos = new ArrayList<String>();
                                					Iterator<String> it = attachments.iterator();
                                					while (it.hasNext()) {
                                						String str = it.next();
                                						if(oldAttachments.contains(str)){
                                							photos.add(str);
                                						}
                                					}
                                			        attachments.removeAll(photos);
                                				}
                                				for (Iterator<String> iterator = attachments.iterator(); iterator.hasNext();) {
        	        								String path = iterator.next();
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
    
    /**
     * Validates in order and stops at the first failure with a toast: CRM task source, then house,
     * then emergency, cate, contact, phone and address only while their rows are visible. Last
     * comes a description when the type or its description mentions other (其他 or 其它).
     */
    public void onSubmitLayoutClicked(View view) {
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
        if((mProblemTypeItemView.getValue().endsWith("其他") || mProblemTypeItemView.getValue().endsWith("其它")
        		|| mProblemTypeDescItemView.getValue().contains("其他")
        		|| mProblemTypeDescItemView.getValue().contains("其它"))
        		&& PublicFunctions.isStringNullOrEmpty(content)){
			Toast.makeText(this, getString(R.string.problem_detail_without_point) + getString(R.string.not_null),
					Toast.LENGTH_LONG).show();
			return;
		}
		if(isLoading)
			return;
		isLoading = true;
		
		// The description is read now, so edits made while the task runs are not saved.
		new SubmitNewProblem(content).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

    /**
     * Ignores results that are not RESULT_OK. Some branches call this method again with another
     * code, so the chain 404, 405, 403 reads room type, room part and problem type from one result
     * Intent.
     */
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
				// The capture screen's Intent goes to AddAttachment as it is; AddAttachment reads
				// fileType and the media files from it.
				mProgressDialog = PublicFunctions.showProgressDialog(this, -1, R.string.please_wait_for_a_sec, true, false, mProgressDialog);
				new AddAttachment(requestCode, data).execute();
			}else if(requestCode == 281){
				// 本地图片，根据图片uri获取图片的地址
				final Uri uri = data.getData();

				// Resolves the gallery Uri to a file path off the main thread. The path is wrapped
				// as fileType 274 (an image tile) under PHOTOS_KEY for AddAttachment. An
				// unresolved Uri only closes the dialog.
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
							intent.putExtra("fileType", 274);
							intent.putExtra("PHOTOS_KEY", mediapaths);
							new AddAttachment(requestCode, intent).execute();
						}else{
							mProgressDialog.dismiss();
						}
					}
				}.execute();
				
			} else if(requestCode == 272){
				// 本地文件
				final Uri uri = data.getData();

				// Resolves the document Uri off the main thread, as the image branch does.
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
							// A document must have a recognized type (parseTypeByPath not empty)
							// and be at most 10 * 1024 * 1024 = 10485760 bytes; otherwise the user
							// is asked to pick again. Accepted files go to AddAttachment as
							// fileType 272, which re-types them from the path.
							String ext = PublicFunctions.parseTypeByPath(path);
							if(PublicFunctions.isStringNullOrEmpty(ext)){
								mProgressDialog.dismiss();
								Toast.makeText(mContext, "文件格式只能为音频、视频、文档，请重新选择", Toast.LENGTH_SHORT).show();
								return;
							}
							if(file.length() > 10 * 1024 * 1024){
								mProgressDialog.dismiss();
								Toast.makeText(mContext, "文件超过10M，请重新选择", Toast.LENGTH_SHORT).show();
								return;
							}
							ArrayList<String> mediapaths = new ArrayList<String>();
							mediapaths.add(path);
							Intent intent = new Intent();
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
				// A different house reloads owners and the service manager through getOwenInfo.
				// Picking the same house again changes nothing.
				if(apartmentId == null || !apartmentId.equals(id)){
					getOwenInfo(data);
				}
			} else if (requestCode == 404) {
				// 楼栋类型
				OptionItem bean = (OptionItem) data
						.getSerializableExtra("roomType");
				// A different room type clears the part, problem type and accountability choices
				// that depend on it. The same Intent is then processed as a 405 result.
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
						if(mOtherBuilders == null){
							mOtherBuilders = new ArrayList<BIAccountabilityUnit>();
						}else{
							mOtherBuilders.clear();
						}
						mAccountabilityUnitOtherItemView.setValue("");
					}
				}
				onActivityResult(405, resultCode, data);
			} else if(requestCode == 405){
				// 部位
				OptionItem bean = (OptionItem) data
						.getSerializableExtra("roomPart");
				if(bean != null){
					// A different room part clears the problem type and accountability choices.
					// The same Intent is then processed as a 403 result.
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
				onActivityResult(403, resultCode, data);
			} else if(requestCode == 402){
				// 责任单位
				BIAccountabilityUnit au = (BIAccountabilityUnit) data.getSerializableExtra("ACCOUNTABILITY RESULT");
				// The single accountable unit sets both the id and the row label.
				if(au != null){
					accountabilityUnitId = au.getBuilderId();
					mAccountabilityUnitItemView.setValue(au.getBuilderName());
				}
			} else if(requestCode == 406){
				// 其他责任单位
				mOtherBuilders = (ArrayList<BIAccountabilityUnit>) data.getSerializableExtra("builders");
				// Builders are joined with commas for display, and the first becomes the primary
				// unit. For example, [A, B] shows "A,B" and sets accountabilityUnitId to A's id.
				// An empty result clears both rows but leaves accountabilityUnitId unchanged.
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
				secondparentId = data.getStringExtra("MAPARTMENT");
				// The picker returns the type chain from top to bottom, so the last element is the
				// selected type and its library id becomes problemLibraryId. A single-level choice
				// clears the description row. An empty or missing list leaves everything as it
				// was.
				if(list == null || list.size() == 0){
					return;
				}
				mProblemType = list.get(list.size() - 1);
				mProblemTypeList = mProblemType.getProblemTypeList();
				if(mProblemType != null){
					problemLibraryId = mProblemType.getProblemLibraryId();
					mProblemTypeItemView.setValue(problemDesc);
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
                    updateDateLine();
    			}
				
        	}else if(288 == requestCode){
        		Mservice = (Service) data.getSerializableExtra("Service");
            	String mServiceName = data.getStringExtra("mServiceName");
            	// In complaint mode the service id becomes problemLibraryId, the category name
            	// fills the type row and the service name the description row. A BIProblemType is
            	// rebuilt from that id so its type list is available on save.
            	if((Mservice != null) || (mServiceName != null)){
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
     			// Acceptor: the id is stored and the name shown, and SubmitNewProblem saves both
     			// as the ori user.
     			if(bean != null){
     				acceptorUserId = bean.getUserid();
     				mAcceptorItemView.setValue(bean.getUserName());
     			}
        	}else if(290 == requestCode){
        		// 跟进人	        		
        		QpiUser bean = (QpiUser) data.getSerializableExtra("qpiPerson");
     			if(bean != null){
     				// The picked person replaces the follow user as a whole, including any user
     				// type.
     				mFollowUser = bean;
     				mFollowUserItemView.setValue(bean.getUserName());
     			}

        	}else if(291 == requestCode) {
        		// 故障类型
        		Cate cate = (Cate) data.getSerializableExtra("cate");
                // Choosing a cate always resets the repair worker to the dispatch center, even
                // when no cate came back.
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
                // The worker's user type is copied too, because it decides the CRM status and the
                // stored user type on save.
                if (user != null) {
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

    /**
     * Adds picked or captured files. doInBackground extracts the files from the result Intent and
     * appends their paths to attachments, and onPostExecute builds the tiles and refreshes the
     * adapter.
     */
    private class AddAttachment extends AsyncTask<Void, Void, Void> {
        private int requestCode = -1;
        private Intent data = null;
        private ArrayList<File> mediaFiles = null;
        private LayoutInflater inflater = null;

        /**
         * The inflater is taken on the calling thread, and onPostExecute falls back to the system
         * service when it is missing.
         */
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
                // The request code is replaced by the Intent's fileType extra, or 0 when the extra
                // is absent, before the tiles are typed.
                requestCode = data.getIntExtra("fileType", 0);
            }

            mediaFiles = PublicFunctions.getMediaFilesFromIntent(data);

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

            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            if (inflater == null) {
                inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }

            if (mediaFiles != null && mediaFiles.size() > 0) {
                for (File file : mediaFiles) {
                    DataHolder dataHolder = new DataHolder();

                    // A fileType of 272 is re-typed from the path: "1" becomes 274, "2" becomes
                    // 275 and "3" becomes 277. Then 274 makes an image tile (type 272), 275 a
                    // video tile (273), 277 an audio tile (274), and any other value takes its
                    // type from parseMediaTypeByPath. A gallery pick arrives as 274 and so becomes
                    // an image tile.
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
                    // Keeps the add tile last by inserting in front of it.
                    if (mAttachmentsDataHolder.size() == 0) {
                        mAttachmentsDataHolder.add(0, dataHolder);
                    } else {
                        mAttachmentsDataHolder.add(
                                mAttachmentsDataHolder.size() - 1, dataHolder);
                    }
                }
            }

            mAttachmentAdapter.notifyDataSetChanged();

            // Drops the references so the finished task no longer holds the Intent and the files.
            mediaFiles = null;
            data = null;
            inflater = null;
        }
    }

    //执行提交的异步任务
    private class SubmitNewProblem extends
            AsyncTask<Void, Void, Boolean> {
        /**
         * Description captured on the main thread when the task is created.
         */
        private String description = null;
        /**
         * Id of the saved problem: the existing problemId when editing, read back from the problem
         * after saving.
         */
        String problemTempId = null;
        /**
         * Change summary built in onPreExecute on the main thread, because getEditRoomDesc reads
         * the views.
         */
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

            if ("problemRoomEdit"
                    .equals(editMode)) {
                editRoomDesc = getEditRoomDesc();
            }
        }


		@Override
		protected Boolean doInBackground(Void... param) {
			// Loaded attachments that are no longer in attachments are deleted from disk now, and
			// the ones still listed are left alone.
			if (!PublicFunctions.isStringNullOrEmpty(problemId)) {
				List<String> existAttachments = new ArrayList<String>();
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
				// A category change first rewrites the category column of the stored row. It also
				// sets the task type and question type pair for the new category on mProblem (5 to
				// 619, 6 to 620, 11 to 618, 9 to 621) before that object is saved below.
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

				// A type-only edit copies the type, room, emergency and builder fields from the
				// form into the stored row and stops, leaving owner, contact and attachments
				// untouched. It reports failure when no problem was passed in.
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

					mProblem.setProblemType(mProblemType);
					// The house task is preferred over the placeholder task when calculating the
					// end time.
					BITask task = apartmentTask == null ? BINewProblemActivity.this.task : apartmentTask;
					String endTime = PublicFunctions.calculateEndTime(mProblem, task);
					mProblem.setEndTime(endTime);
					values = mProblem.getUpdateDBValues();
					where = "biProblemUserId='" + mUserId + "' AND biProblemId='" + mProblem.getProblemId() + "'";
					resolver.update(QPIPhoneProvider.BI_PROBLEM_URI, values, where, null);

					problemTempId = mProblem.getProblemId();
					// web端单击提交，马上提交到服务器
					if ("ACTION_FROM_WEB".equals(actionMode)) {
						// From the web action the problem is sent to the server immediately
						// instead of waiting for the next sync.
						BISync sync = new BISync(QPIApplication.context, null);
						sync.submitProblemInfo(problemTempId);
					}

					return true;
				}

				if (!PublicFunctions.isStringNullOrEmpty(problemId)) {
					problemTempId = problemId;
				}

				// One timestamp serves as the submit time, the updateDate and the detail submit
				// time.
				String submitTime = PublicFunctions.milMillis2String(new Date().getTime(), "yyyy-MM-dd HH:mm:ss");
				// Editing reuses the loaded BIProblem, so fields not set here keep their stored
				// values.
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
				problem.setHouseLocation(address + "");
				problem.setOwnerUserId(mOwnerUser.getUserid());
				problem.setOwnerUserName(mNameItemView.getValue());
				problem.setOwnerUserPhone(mOwnerUser.getConPhone());
				problem.setContactName(mConNameItemView.getValue() + "");
				problem.setContactPhone(mPhoneItemView.getValue() + "");
				// Inspection problems take the contact name and phone from the apartment instead
				// of the form rows, which are hidden for them.
				if (!IsComplaintMode && !IsCreateCrm) {
					problem.setContactName(apartment.getContactName());
					problem.setContactPhone(apartment.getContactPhone());
				}
				problem.setContactAddress(mAddressItemView.getValue() + "");
				problem.setReplyCustomerDeadLine(mDateLineItemView.getValue() + "");

				// Each created category gets taskId "-2" plus fixed category, create category,
				// task type and question type values. A plain problem keeps the intent's taskId
				// and the current category.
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

				// EDIT_ROOM keeps the original submit time, description and status. Any other save
				// sets them, starts the repeat count at "0", and sets task priority to "0" unless
				// it is already "1".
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
				problem.setAppointTime(mAppointTimeItemView.getTag() == null ? "" : PublicFunctions.getDefaultIfEmpty(mAppointTimeItemView.getTag().toString()));
				problem.setApartmentName(apartment.getApartmentName());
				problem.setBuildingId(apartment.getBuildingId());
				problem.setBuildingName(apartment.getBuildingName());
				problem.setOriUserName(mAcceptorItemView.getValue());
				problem.setOriUserId(acceptorUserId);

				problem.setFollowUserId(mFollowUser.getUserid());
				problem.setFollowUserName(mFollowUser.getUserName());
				problem.setFollowUserAccount(mFollowUser.getUserAccount());

				// CRM status: a worker with an id whose user type is not "3" makes the order "1".
				// The dispatch center placeholder (no id) or a type-"3" user keeps
				// statusNewProblem, which is "0". Paid, cate, order source and stored user type
				// then come from the form.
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

				// Category 4 is always public; otherwise the public repair type gives "1" and the
				// indoor type "0".
				String publicFlag = getString(R.string.repair_type_public).equals(repairType) ? "1" : "0";
				problem.setPublicFlag("4".equals(problemCategory) ? "1" : publicFlag);
				String maintainFlag = "0";
				String problemStage = "";

				// Category 3 with a real task uses that task for the window check below.
				if ("3".equals(problemCategory) && !PublicFunctions.isStringNullOrEmpty(taskId) && !"-2".equals(problem.getTaskId())) {
					apartmentTask = task;
				}

				// && binds tighter than ||, so the check runs for CRM, for category 3, or for
				// category 11 with vacantState "3". When the house task has an id and an end time
				// and calculateDiffTime(end, now, "day") is at most 30, the problem is attached to
				// that task as category 3 with maintainFlag "1".
				if (IsCreateCrm || "3".equals(problemCategory) || "11".equals(problemCategory) && "3".equals(vacantState)) {
					if (apartmentTask != null && !PublicFunctions.isStringNullOrEmpty(apartmentTask.getTaskId()) && !PublicFunctions.isStringNullOrEmpty(apartmentTask.getEndTime())) {
						boolean taskDelivery = "2".equals(apartment.getDeliverState());
						String now = PublicFunctions.getCurrentTime();
						if (PublicFunctions.calculateDiffTime(apartmentTask.getEndTime(), now, "day") <= 30) {
							maintainFlag = "1";
							problem.setTaskId(apartmentTask.getTaskId());
							problem.setProblemCategory("3");
						}
					}
				}

				// Final maintenance flags. A CRM order still in category 5 is flagged. Category 3
				// is flagged and staged "2" without a real task (none or "-2") and "1" with one.
				if (IsCreateCrm && "5".equals(problem.getProblemCategory())) {
					maintainFlag = "1";
				} else if ("3".equals(problem.getProblemCategory())) {
					maintainFlag = "1";
					problemStage = (PublicFunctions.isStringNullOrEmpty(problem.getTaskId()) || "-2".equals(problem.getTaskId())) ? "2" : "1";

					// 未填联系人时取房屋的第一个联系人
					if (PublicFunctions.isStringNullOrEmpty(problem.getContactName())) {
						// Apartment contacts may hold several comma-separated values, and only the
						// first one, trimmed, is used; for example "A, B" gives "A".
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
				// The delivery question type applies when the problem was created as category 3 or
				// 11 and ends up in category 3.
				if (("3".equals(problem.getProblemCategoryCreate()) || "11".equals(problem.getProblemCategoryCreate())) && "3".equals(problem.getProblemCategory())) {
					problem.setQuestionType(getString(R.string.delivery_name));
				}
				problem.setProblemStage(problemStage);
				problem.setMaintainFlag(maintainFlag);

				// A category 3 problem attached to a real task is saved with status "1", except in
				// EDIT_ROOM.
				if ("3".equals(problem.getProblemCategory()) && !PublicFunctions.isStringNullOrEmpty(problem.getTaskId()) && !"-2".equals(problem.getTaskId()) && !"problemRoomEdit".equals(editMode)) {
					problem.setStatus("1");
				}

				problem.setProblemType(mProblemType);
				BITask task = apartmentTask == null ? BINewProblemActivity.this.task : apartmentTask;
				String endTime = PublicFunctions.calculateEndTime(problem, task);
				problem.setEndTime(endTime);

				// EDIT_ROOM updates the stored row from mProblem, which is the same object as
				// problem whenever mProblem was set, and stamps updateDate and status. It then
				// writes a detail record holding editRoomDesc and the current attachments, each
				// given a fresh UUID. A problem that has been given out records detail status "5".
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
							analysisBean.setFileId(PublicFunctions.getUUID());
							analysisBean.setType(String.valueOf(PublicFunctions.parseTypeByPath(file)));
							analysisBean.setAttachmentType("BI_ATTACHMENT");
							attachList.add(analysisBean);
						}
					}

					String detailStatus = mProblem.getStatus();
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
					// All other saves go through saveProblem together with the attachment paths.
					problem.saveProblem(attachments);
				}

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


        /**
         * On success it broadcasts the problem for auto sync, unless this was a temp save, a web
         * action or auto sync is off. It then clears the form and attachments, resets async and
         * status, and finishes with RESULT_OK. On failure the form stays as it is. In both cases
         * isLoading is cleared.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            PublicFunctions.dismissDialog(mProgressDialog);
            if (result) {
                isChange = true;

                if (!QPIConstants.TEMP_NOT_SYNC.equals(async) && !"ACTION_FROM_WEB".equals(actionMode) &&
                        PublicFunctions.checkIsAutoSync(mContext)) {
                    Intent intent = new Intent("com.talvifen.equipment.android.intent.action.ACTION_PROBLEM_OPERATE");
                    intent.putExtra("CLASS_NAME", ProblemReceiver.class.getName());
                    intent.putExtra("PROBLEM", mProblem);
                    PublicFunctions.sendBroadcast(mContext, intent);
                }

                etDescription.setText("");
                problemLibraryId = null;
                accountabilityUnitId = null;
                mProblemTypeItemView.setValue("");
                mProblemTypeDescItemView.setValue("");
                mRoomPartItemView.setValue("");
                mAccountabilityUnitItemView.setValue("");
                if (mOtherBuilders == null) {
                    mOtherBuilders = new ArrayList<>();
                } else {
                    mOtherBuilders.clear();
                }
                mAccountabilityUnitOtherItemView.setValue("");
                mLocationX = "";
                mLocationY = "";
                mPositionItemView.setValue(R.string.position_unmark);
                if (attachments != null) {
                    attachments.removeAll(attachments);
                }
                if (mAttachmentsDataHolder != null) {
                    mAttachmentsDataHolder.removeAll(mAttachmentsDataHolder);
                    mAttachmentsDataHolder.add(btnAddAttachmentHolder);
                }
                mAttachmentAdapter.notifyDataSetChanged();
                async = "0";
                status = statusNewProblem;

                Toast.makeText(BINewProblemActivity.this, R.string.submit_successfully, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Toast.makeText(BINewProblemActivity.this, R.string.submit_failed, Toast.LENGTH_SHORT).show();
            }
            isLoading = false;
        }

        /**
         * Builds a readable change log for EDIT_ROOM by comparing the loaded problem with the
         * form, one "…由 old 修改为：new " clause per changed field, followed by the description. A
         * task source change from 来电 to X appends "起单来源由 来电 修改为：X ". Accountability clauses appear
         * only while that row is visible.
         */
        private String getEditRoomDesc() {
            StringBuilder sb = new StringBuilder();
            if (!PublicFunctions.isStringNullOrEmpty(problemCategoryChangeTo) && !problemCategoryChangeTo.equals(mProblem.getProblemCategory())) {
                sb.append("任务类型由 ");
                sb.append(mProblemTaskUtil.getProblemCategoryName(mProblem.getProblemCategory()));
                sb.append(" 修改为：");
                sb.append(mProblemTaskUtil.getProblemCategoryName(problemCategoryChangeTo));
                sb.append(" ");
            }
            if (!mTaskSourceItemView.getValue().equals(mProblem.getTaskSource())) {
                sb.append("起单来源由 ");
                sb.append(mProblem.getTaskSource());
                sb.append(" 修改为：");
                sb.append(mTaskSourceItemView.getValue());
                sb.append(" ");
            }
            if (!PublicFunctions.getDefaultIfEmpty(apartmentId).equals(mProblem.getApartmentId())) {
                sb.append("房间由 ");
                sb.append(mProblem.getHouseLocation());
                sb.append(" 修改为：");
                sb.append(address);
                sb.append(" ");
            }
            if (!PublicFunctions.getDefaultIfEmpty(mProblem.getProblemTypeId()).equals(problemLibraryId)) {
                sb.append("问题类型由 ");
                sb.append(PublicFunctions.getProblemTypeNameWithDescription(mProblem.getProblemTypeList()));
                sb.append(" 修改为：");
                sb.append(PublicFunctions.getProblemTypeNameWithDescription(mProblemTypeList));
                sb.append(" ");
            }
            if (mAccountabilityUnitItemView.getVisibility() == View.VISIBLE) {
                if (!PublicFunctions.getDefaultIfEmpty(mProblem.getAccountabilityUnitId()).equals(accountabilityUnitId)) {
                    sb.append("维修单位由 ");
                    sb.append(mProblem.getBuildingName());
                    sb.append(" 修改为：");
                    sb.append(mAccountabilityUnitItemView.getValue());
                    sb.append(" ");
                }
                String builders = "";
                ArrayList<String> exitBuilerId = new ArrayList<>();
                boolean result = PublicFunctions.isStringNullOrEmpty(mProblem.getOtherBuilders());
                if (!result) {
                    try {
                        StringBuilder stringBuilder = new StringBuilder();
                        JSONArray jsonArray = new JSONArray(mProblem.getOtherBuilders());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (i > 0) {
                                stringBuilder.append(",");
                            }
                            stringBuilder.append(jsonObject.getString("builderName"));

                            BIAccountabilityUnit accountabilityUnit = new BIAccountabilityUnit();
                            accountabilityUnit.setBuilderId(jsonObject.getString("builderId"));
                            accountabilityUnit.setBuilderName(jsonObject.getString("builderName"));
                            exitBuilerId.add(accountabilityUnit.getBuilderId());
                        }
                        builders = stringBuilder.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (mOtherBuilders == null) {
                    mOtherBuilders = new ArrayList<>();
                }

                boolean modify = false;
                // Other builders count as changed when the counts differ or when any current id is
                // missing from the stored ones. Order does not matter: stored [A, B] against
                // current [B, A] counts as unchanged.
                if (exitBuilerId.size() == mOtherBuilders.size()) {
                    for (int i = 0; i < mOtherBuilders.size(); i++) {
                        if (!exitBuilerId.contains(mOtherBuilders.get(i).getBuilderId())) {
                            modify = true;
                            break;
                        }
                    }
                } else {
                    modify = true;
                }

                if (modify) {
                    sb.append("责任单位由 ");
                    sb.append(builders);
                    sb.append(" 修改为：");
                    sb.append(mAccountabilityUnitOtherItemView.getValue());
                    sb.append(" ");
                }
            }
            if (!PublicFunctions.getDefaultIfEmpty(mProblem.getEmergencyDegreeId()).equals(emergencyDegreeId)) {
                sb.append("紧急程度由 ");
                sb.append(mProblem.getEmergencyDegreeName());
                sb.append(" 修改为：");
                sb.append(mEmergencyDegreeItemView.getValue());
                sb.append(" ");
            }
            if (!PublicFunctions.getDefaultIfEmpty(mProblem.getContactName()).equals(mConNameItemView.getValue())) {
                sb.append("联系人由 ");
                sb.append(PublicFunctions.getDefaultIfEmpty(mProblem.getContactName()));
                sb.append(" 修改为：");
                sb.append(mConNameItemView.getValue());
                sb.append(" ");
            }
            if (!PublicFunctions.getDefaultIfEmpty(mProblem.getContactPhone()).equals(mPhoneItemView.getValue())) {
                sb.append("联系电话由 ");
                sb.append(PublicFunctions.getDefaultIfEmpty(mProblem.getContactPhone()));
                sb.append(" 修改为：");
                sb.append(mPhoneItemView.getValue());
                sb.append(" ");
            }
            if (!PublicFunctions.getDefaultIfEmpty(mProblem.getContactAddress()).equals(mAddressItemView.getValue())) {
                sb.append("联系地址由 ");
                sb.append(PublicFunctions.getDefaultIfEmpty(mProblem.getContactAddress()));
                sb.append(" 修改为：");
                sb.append(mAddressItemView.getValue());
                sb.append(" ");
            }
            if (mAppointTimeItemView.getVisibility() == View.VISIBLE &&
                    !PublicFunctions.getDefaultIfEmpty(mProblem.getAppointTime()).equals(mAppointTimeItemView.getValue())) {
                sb.append("预约时间由 ");
                sb.append(PublicFunctions.getDefaultIfEmpty(mProblem.getAppointTime()));
                sb.append(" 修改为：");
                sb.append(mAppointTimeItemView.getValue());
                sb.append(" ");
            }
            if (!PublicFunctions.getDefaultIfEmpty(mProblem.getOriUserId()).equals(acceptorUserId)) {
                sb.append("受理人由 ");
                sb.append(PublicFunctions.getDefaultIfEmpty(mProblem.getOriUserName()));
                sb.append(" 修改为：");
                sb.append(mAcceptorItemView.getValue());
                sb.append(" ");
            }
            // Follow users are compared by id, with null and empty treated alike.
            if (!PublicFunctions.getDefaultIfEmpty(mProblem.getFollowUserId()).equals(PublicFunctions.getDefaultIfEmpty(mFollowUser == null ? null : mFollowUser.getUserid()))) {
                sb.append("处理人由 ");
                sb.append(PublicFunctions.getDefaultIfEmpty(mProblem.getFollowUserName()));
                sb.append(" 修改为：");
                //处理人被清空时不追加名称
                if (mFollowUser != null) {
                    sb.append(mFollowUser.getUserName());
                }
                sb.append(" ");
            }
            if (!PublicFunctions.isStringNullOrEmpty(etDescription.getText().toString())) {
                sb.append("说明：");
                sb.append(etDescription.getText().toString());
            }

            return sb.toString();
        }
    }

    /**
     * Loads the picked house's owners and the project's customer-service manager on the HTTP pool.
     * Depending on mode, setInfo then applies the house to the form. onPreExecute also stores
     * apartmentTask and directorUser from the result Intent.
     */
    private void getOwenInfo(final Intent data) {


        new QPIAsyncTask<Void, Boolean>() {
            // These hold this house's values only and are copied into the activity in setInfo.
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
                this.apartmentId = data.getStringExtra("APARTMENT ID");
                this.apartmentT = (BIApartment) data
                        .getSerializableExtra("APARTMENT");

                apartmentTask = (BITask) data.getSerializableExtra("apartmentTask");
                directorUser = (QpiUser) data.getSerializableExtra("directorUser");
            }

            @Override
            protected Boolean doInBackground(Void... paras) {
                isDelivery = false;

                // For CRM, looks up whether this user's local apartment row has deliverState 2 or
                // 3.
                if (IsCreateCrm) {
                    BITaskApartmentInfo taskApartmentInfo = new BITaskApartmentInfo();
                    taskApartmentInfo.setTaskId(taskId);
                    taskApartmentInfo.setApartmentId(apartmentId);
                    deliveryStatus = taskApartmentInfo
                            .getDeliveryStatus();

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

                // When offline it returns false before any request, and onPostExecute then shows
                // 网络未连接.
                if (!PublicFunctions
                        .isNetworkAvailable(BINewProblemActivity.this)) {
                    return false;
                }
                String centerId = null;

                // 获取房屋相关人员
                BISync biSync = new BISync(BINewProblemActivity.this, null);
                // A null owner list is replaced by an empty one so onPostExecute can read its
                // size.
                owenInfos = biSync.getHourseOwenInfo(apartmentId);

                if (owenInfos == null) {
                    owenInfos = new ArrayList<BlOwenInfo>();
                }
                // 获取客服经理
                directorUser = null;
                // The manager is the first user of the job named 项目客服经理 in the project's job list.
                // When that job or its users are missing, directorUser stays null and
                // initFollowUser falls back to the current user.
                List<OptionItem> projectJobList = getProjectJobList(apartmentT.getProjectId());
                for (OptionItem item : projectJobList) {
                    if ("项目客服经理".equals(item.getName())) {
                        centerId = item.getId();
                        break;
                    }
                }
                centerId = PublicFunctions.getDefaultIfEmpty(centerId);
                List<QpiUser> mProjectCustomerList = getUserList(centerId, apartmentT.getProjectId());
                if (mProjectCustomerList.size() > 0) {
                    directorUser = mProjectCustomerList.get(0);
                }

                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                PublicFunctions.dismissDialog(mProgressDialog);

                // 判断是否需要设置房屋相关信息
                boolean isSetInfo = false;


                if (result) {

                    // Two or more owners make the name row a selector, handled by the view_name
                    // click.
                    if (owenInfos.size() > 0) {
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

                    // Complaint mode requires an owner. With none, the user is offered the house
                    // picker again and the form stays unchanged.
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

                    // CRM always applies the house and resets the cate and the worker. Other modes
                    // leave isSetInfo false unless complaint mode found owners.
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

            // Applies the picked house: apartment, id, address and first owner, then the follow
            // user and the acceptor. It then clears the room choices, the position (CRM only), the
            // problem type (except in complaint mode) and the accountability choices that belonged
            // to the previous house.
            private void setInfo(Intent data) {

                apartment = apartmentT;

                // Inside this task apartmentId names the task's own field, which shadows the
                // activity field of the same name, so the activity field is named explicitly.
                BINewProblemActivity.this.apartmentId = apartment.getApartmentId();

                address = data.getStringExtra("APARTMENT ADDRESS");

                mHouseItemView.setValue(address);

                if (owenInfos.size() > 0) {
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
                    // Called without a task, initFollowUser skips the building list and uses the
                    // directorUser fetched above, or else the current user.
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
                    problemLibraryId = "";
                    secondparentId = "";
                    mProblemTypeItemView.setValue("");
                    mProblemTypeDescItemView.setValue("");
                }

                // 生成CRM，需要对地图标记点进行清空
                if (IsCreateCrm) {
                    mLocationX = "";
                    mLocationY = "";
                    houseTypeImageId = "";
                    mPositionItemView.setValue(R.string.position_unmark);
                    isPositionRelateRoomType = false;

                }

                accountabilityUnitId = "";
                mAccountabilityUnitItemView.setValue("");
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
     * Reads the project's area id from the local project table, then posts areaId and projectId to
     * the job architecture service. Each entry of data becomes an OptionItem of jobId and jobName.
     * Network and JSON errors are logged, and the list gathered so far is returned.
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
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                p.setAreaId(cursor
                        .getString(cursor.getColumnIndex("projectAreaId")));
            }

            cursor.close();
        }

        ParseTool parseTool;
        try {
            parseTool = new ParseTool();
            Map<String, String> param = new HashMap<String, String>();
            param.put("areaId", p.getAreaId());
            param.put("projectId", p.getProjectId());
            String data = parseTool.getUrlDataOfPost("http://service.example/landcrm/rest/jobInfo/getJobArch", param);
            if (!PublicFunctions.isStringNullOrEmpty(data)) {
                JSONObject result = new JSONObject(data);
                obj.initWithJson(data);
                JSONArray items = result.optJSONArray("data");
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
        // Posts jobId, projectId and the current category as taskType, and maps each returned
        // userId, userName and telephone; the telephone is stored as the user account. Errors are
        // logged and the list gathered so far is returned.
        List<QpiUser> reults = new ArrayList<QpiUser>();
        BaseHttpResult obj = new BaseHttpResult();

        ParseTool parseTool;
        try {
            parseTool = new ParseTool();
            Map<String, String> param = new HashMap<String, String>();
            param.put("jobId", jobId);
            param.put("projectId", projectId);
            param.put("taskType", problemCategory);
            String data = parseTool.getUrlDataOfPost("http://service.example/landcrm/rest/jobInfo/getJobArchUsers", param);
            if (!PublicFunctions.isStringNullOrEmpty(data)) {
                JSONObject result = new JSONObject(data);
                obj.initWithJson(data);
                JSONArray items = result.optJSONArray("data");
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

	/**
	 * Loads an existing problem. doInBackground reads the task sources, the services, the problem
	 * and the attachment cursor of its first detail. onPostExecute re-runs updateViewWithType,
	 * because the mode flags may have changed, then fills every field and view from the problem.
	 */
	private class LoadProblemTask extends AsyncTask<Void, Void, Void> {
		private ProgressDialog progressDialog = null;

		private BIProblem problem;

		/**
		 * Opened in doInBackground and closed in onPostExecute once the grid is filled.
		 */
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
				if ("微信".equals(p.getDetailName())) {
					continue;
				}
				taskSourceList.add(p.getDetailName());
			}

			initData();
			// A web action uses the problem passed in the intent, and initBaseData and
			// initCrmFollowUser derive the mode and the follow user from it.
			if ("ACTION_FROM_WEB".equals(actionMode)) {
				new BISync(mContext, null);
				problem = mProblem;
				initBaseData();
				mProblem = problem;
				initCrmFollowUser();
			} else {

				String selection = "bi_problem.biProblemUserId=? AND biProblemId=?";
				String[] selectionArgs = new String[] { String.valueOf(mUserId), String.valueOf(problemId) };
				// The row is matched on both user and problem id, so problem stays null when no
				// such row exists.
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
				// Attachments are stored per detail record. The problem's first detail supplies
				// the id, and attachments are filtered by that id and the user account.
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
				if (!PublicFunctions.isStringNullOrEmpty(detailId)) {
					String selectionId = "serverTaskDetailId=? AND userAccount=?";
					String[] selectionIdArgs = new String[] { detailId, String.valueOf(mUserAccount) };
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
			// Save-temp stays available only for problems that were temp-saved.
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

			// When a type or room edit also changes the category, the old problem type no longer
			// fits, so it is cleared and has to be chosen again.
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
			if (PublicFunctions.isStringNullOrEmpty(acceptorUserId)) {
				acceptorUserId = mUserId;
				mAcceptorItemView.setValue(mUserName);
			} else {
				mAcceptorItemView.setValue(problem.getOriUserName());
			}
			mFollowUserItemView.setValue(mFollowUser.getUserName());

			// The stored appointment time goes in full to the tag and at minute precision to the
			// row, mirroring the time picker.
			if (!PublicFunctions.isStringNullOrEmpty(problem.getAppointTime())) {
				String text = sdfTimeWithoutSecond.format(new Date(PublicFunctions.getTimeMillis(problem.getAppointTime())));
				mAppointTimeItemView.setValue(text);
				mAppointTimeItemView.setTag(problem.getAppointTime());
			}

			// publicFlag "1" restores the public repair type, and the grid shows it only for CRM.
			repairType = "1".equals(mProblem.getPublicFlag()) ? getString(R.string.repair_type_public) : getString(R.string.repair_type_indoor);
			if (IsCreateCrm) {
				mRepairTypeItemView.setItemsGridSelect(repairType);
			}


			mTaskSourceItemView.setValue(PublicFunctions.getDefaultIfEmpty(problem.getTaskSource()));
			mTaskSourceItemView.setTag(taskSourceList);

			// Stored other builders are a JSON array of builderId/builderName objects. They are
			// rebuilt into mOtherBuilders and joined with commas for display. A malformed value is
			// logged and leaves the row as it was.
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

			// Ticking a source button that was not already ticked fires the source listener set in
			// setupViews, which ticks paid for customers and unpaid for interior.
			if ("1".equals(mProblem.getIsPaid())) {
				mServicePaidRadioButton.setChecked(true);
			} else {
				mServiceNotPaidRadioButton.setChecked(true);
			}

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
			// Attachments load only for full edits. setAttachmentGridView fills
			// mAttachmentsDataHolder from the cursor. Every entry except the last, the add tile,
			// is then recorded in both oldAttachments and attachments, so deletions and
			// SubmitNewProblem can tell loaded files from new ones.
			if (!"problemTypeEdit".equals(editMode) && !"problemRoomEdit".equals(editMode)) {
                if (attachmentCursor != null) {
                    PublicFunctions.setAttachmentGridView(attachmentCursor, 7, 4, mAttachmentAdapter, gvListener,
                            mAttachmentsDataHolder, btnAddAttachmentHolder);
                    attachmentCursor.close();
                }

                oldAttachments.clear();
                for (int i = 0; i < mAttachmentsDataHolder.size() - 1; i++) {
                    String path = mAttachmentsDataHolder.get(i).mediaFile.getPath();
                    oldAttachments.add(path);
                    attachments.add(path);
                }
            } else if (attachmentCursor != null) {
                attachmentCursor.close();
            }
		}

	}
}
