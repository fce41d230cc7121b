package com.talvifen.inspection.ui.problem;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.equipment.R;
import com.talvifen.inspection.model.BIAccountabilityUnit;
import com.talvifen.inspection.model.BIApartment;
import com.talvifen.inspection.model.BIProblem;
import com.talvifen.inspection.model.BITask;
import com.talvifen.model.Cate;
import com.talvifen.model.DataHolder;
import com.talvifen.model.QpiUser;
import com.talvifen.ui.customviews.AttachmentAdapter;
import com.talvifen.ui.customviews.CommonDetailItemView;
import com.talvifen.util.PublicFunctions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for creating a new problem record or editing an existing one. The layout is driven by the
 * problem category and the selected repair type.
 */
public class BINewProblemActivity extends BaseFlingActivity {

    private TextView tvTitle;

    private String problemId;

    private String mUserAccount;

    private String mUserName;

    private String mUserId;

    /**
     * Stays "1" unless initBaseData finds an existing problem to take the category from.
     */
    private String problemCategory = "1";

    private String problemCategoryChangeTo;

    private String repairType = "";

    private String roomTypeId;

    private String roomPartId;

    private String secondparentId;

    private String apartmentId;

    private String address;

    private Context mContext;

    private Cate mSelectedCate;

    private com.talvifen.model.Service mSelectedService;

    private EditText etDescription = null;

    private GridView gvRecordAttachment;
    private AttachmentAdapter mAttachmentAdapter;

    private BIProblem mProblem;

    private DataHolder btnAddAttachmentHolder;
    private ArrayList<DataHolder> mAttachmentsDataHolder;

    private String problemLibraryId = null;

    private String accountabilityUnitId = null;

    private String acceptorUserId = null;

    private QpiUser mOwnerUser = new QpiUser();

    private CommonDetailItemView mProblemTypeItemView = null;

    private CommonDetailItemView mHouseItemView;
    private CommonDetailItemView mFloorItemView;
    private CommonDetailItemView mConNameItemView;
    private CommonDetailItemView mRoomTypeItemView;
    private CommonDetailItemView mRoomPartItemView;
    private CommonDetailItemView mProblemTypeDescItemView;
    private CommonDetailItemView mAccountabilityUnitItemView;
    private CommonDetailItemView mAccountabilityUnitOtherItemView;
    private ArrayList<BIAccountabilityUnit> mOtherBuilders;
    private CommonDetailItemView mEmergencyDegreeItemView;
    private CommonDetailItemView mNameItemView;
    private CommonDetailItemView mPhoneItemView;
    private CommonDetailItemView mAddressItemView;
    private CommonDetailItemView mDateLineItemView;
    private CommonDetailItemView mPositionItemView;
    private CommonDetailItemView mAcceptorItemView;
    private CommonDetailItemView mFollowUserItemView;
    private CommonDetailItemView mAppointTimeItemView;
    private CommonDetailItemView mOrderSourceItemView;
    private RadioButton mSourceTypeInteriorRadioButton;
    private RadioButton mSourceTypeCustomersRadioButton;
    private CommonDetailItemView mIsPaidItemView;
    private RadioButton mServiceNotPaidRadioButton;
    private RadioButton mServicePaidRadioButton;
    private CommonDetailItemView mCateItemView;
    private CommonDetailItemView mRepairUserItemView;
    private CommonDetailItemView mRepairTypeItemView;

    private BIApartment apartment;
    private BITask apartmentTask;
    private boolean IsCreateCrm = false;
    private boolean IsCreateComplaint = false;
    private boolean IsCreateConsult = false;
    private boolean IsCreatePost = false;
    private boolean IsComplaintMode = false;
    private Map<String, com.talvifen.model.Service> mServiceMap = new HashMap<>();
    private QpiUser mFollowUser;

    private Button mBtnTextMid;
    private CommonDetailItemView mTaskSourceItemView;

    /**
     * Binds every field, installs the listeners, then either loads the problem named by problemId
     * or fills in defaults for a new one.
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

        mAttachmentsDataHolder = new ArrayList<DataHolder>();
        btnAddAttachmentHolder = new DataHolder();
        btnAddAttachmentHolder.type = 288;
        btnAddAttachmentHolder.pathType = 289;
        // The add-attachment entry goes into the list before the adapter is built, so the grid is
        // never empty and starts with it.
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
                        mAppointTimeItemView.setValue(pickTime.substring(0, 16));
                        // The value shows the time only to the minute, while the tag keeps the
                        // full picked string.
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

        List<String> repairTypes = Arrays.asList(
                getString(R.string.repair_type_indoor),
                getString(R.string.repair_type_public));
        mRepairTypeItemView.setItemStyle(CommonDetailItemView.ItemStyle.ITEMS_GRID);
        mRepairTypeItemView.setItemGridTextColorList(getResources().getColorStateList(R.color.text_white_select_blue));
        mRepairTypeItemView.setItemGridTextBgResId(R.drawable.corner_grey_stroke_select_blue);
        mRepairTypeItemView.setItemsGrid(repairTypes);
        // Repair types are compared and looked up by their display strings, so the localized label
        // doubles as the key into mServiceMap. The first entry is the default.
        repairType = repairTypes.get(0);
        mRepairTypeItemView.setItemsGridSelect(repairType);
        mRepairTypeItemView.setOnItemSelectListener(new CommonDetailItemView.OnItemSelectListener() {

            @Override
            public void onItemSelect(String value) {
                // Reselecting the current type is ignored, so nothing already entered is cleared.
                if (!repairType.equals(value)) {

                    // Switching the repair type clears the house, room, problem and owner selections
                    repairType = value;
                    address = "";
                    mHouseItemView.setValue("");
                    roomTypeId = "";
                    roomPartId = "";
                    mRoomTypeItemView.setValue("");
                    mRoomPartItemView.setValue("");
                    // In complaint mode the problem type survives a repair-type switch.
                    if (!IsComplaintMode) {
                        problemLibraryId = "";
                        secondparentId = "";
                        mProblemTypeItemView.setValue("");
                        mProblemTypeDescItemView.setValue("");
                    }

                    accountabilityUnitId = "";
                    mAccountabilityUnitItemView.setValue("");
                    // Created here on first use; later switches just empty it.
                    if (mOtherBuilders == null) {
                        mOtherBuilders = new ArrayList<BIAccountabilityUnit>();
                    } else {
                        mOtherBuilders.clear();
                    }
                    mAccountabilityUnitOtherItemView.setValue("");
                    apartmentId = null;
                    // An empty apartment object is used rather than null, while apartmentId is set
                    // to null.
                    apartment = new BIApartment();
                    apartmentTask = null;
                    // When creating a CRM order, the follow user is left as it was.
                    if (!IsCreateCrm) {
                        mFollowUser.setUserid(mUserId);
                        mFollowUser.setUserName(mUserName);
                        mFollowUser.setUserAccount(mUserAccount);
                        mFollowUserItemView.setValue(mFollowUser.getUserName());
                    }
                    // The acceptor always falls back to the current user, whatever the mode.
                    acceptorUserId = mUserId;
                    mAcceptorItemView.setValue(mUserName);
                    mOwnerUser = new QpiUser();
                    mNameItemView.setValue("");
                    mConNameItemView.setValue("");
                    mPhoneItemView.setValue("");
                    mAddressItemView.setValue("");

                    // With no service mapped to this repair type, the selected category is kept
                    // unchecked.
                    mSelectedService = mServiceMap.get(repairType);
                    if (mSelectedService != null) {
                        String selectServiceCode = PublicFunctions.getDefaultIfEmpty(mSelectedService.getServiceCode());
                        boolean isContained = false;
                        if (mSelectedCate != null) {
                            String strSupportCategory = mSelectedCate.getSupportCategory();
                            if (!PublicFunctions.isStringNullOrEmpty(strSupportCategory)) {
                                // The category is kept only if one comma-separated entry equals
                                // the service code exactly. Entries are not trimmed, so a list
                                // like "A, B" yields " B", which will not match.
                                String[] splitStr = strSupportCategory.split(",");
                                for (int i = 0; i < splitStr.length; i++) {
                                    if (selectServiceCode.equals(splitStr[i])) {
                                        isContained = true;
                                        break;
                                    }
                                }
                            }
                        }
                        // A category that does not support the new service is dropped. The repair
                        // user is reset to a placeholder that carries only the dispatch-center
                        // name and no id.
                        if (!isContained) {
                            mSelectedCate = null;
                            mCateItemView.setValue("");

                            mFollowUser = new QpiUser();
                            mFollowUser.setUserName(getString(R.string.dispatch_center));
                            mRepairUserItemView.setValue(mFollowUser.getUserName());
                        }
                    }

                    // Checking a source radio also checks the matching paid radio through its
                    // listener. The second call is still needed, because no change event fires
                    // when the source radio was already checked.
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

        // initBaseData runs first so the category flags and apartment are set before
        // updateViewWithType and updateView read them.
        initBaseData();

        updateViewWithType();
        updateView();
        // An existing problem cannot be saved as a draft, so the save-temp button is hidden before
        // its data loads.
        if (!PublicFunctions.isStringNullOrEmpty(problemId)) {
            mBtnTextMid.setVisibility(View.GONE);
            // Runs on the thread-pool executor, so the load does not queue behind other AsyncTasks
            // on the default serial executor.
            new LoadProblemTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            mBtnTextMid.setVisibility(View.VISIBLE);
            loadDefaultData();
        }
    }

    /**
     * Derives the category, mode flags and apartment from an existing problem. With no problem,
     * the flags and the default category are left unchanged.
     */
    private void initBaseData() {
        if (mProblem != null) {
            problemCategory = mProblem.getProblemCategory();
            // A non-empty target category replaces the stored one, so the flags below reflect the
            // category being changed to.
            if (!PublicFunctions.isStringNullOrEmpty(problemCategoryChangeTo)) {
                problemCategory = problemCategoryChangeTo;
            }
            // Category "5" wins over the others when either the creation category or the current
            // category is "5". At most one of the four flags ends up true, and any unlisted
            // category clears all of them.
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
            // The address is derived from the apartment just read, so it always matches
            // apartmentId and apartment at this point.
            address = PublicFunctions.getAddress(apartment);
        }
    }
}
