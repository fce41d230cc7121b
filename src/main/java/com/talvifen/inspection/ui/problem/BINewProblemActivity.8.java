package com.talvifen.inspection.ui.problem;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.equipment.R;
import com.talvifen.inspection.model.BIAccountabilityUnit;
import com.talvifen.inspection.model.BIProblem;
import com.talvifen.inspection.model.BIProblemType;
import com.talvifen.inspection.util.ProblemTaskUtil;
import com.talvifen.model.DataHolder;
import com.talvifen.model.QpiUser;
import com.talvifen.ui.customviews.AttachmentAdapter;
import com.talvifen.ui.customviews.CommonDetailItemView;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BINewProblemActivity extends BaseFlingActivity {

    private String actionMode;
    private String address;
    private String apartmentId;
    private DataHolder btnAddAttachmentHolder;
    private boolean isChange;
    private CommonDetailItemView mAcceptorItemView;
    private CommonDetailItemView mAddressItemView;
    private CommonDetailItemView mAppointTimeItemView;
    private AttachmentAdapter mAttachmentAdapter;
    private ArrayList<DataHolder> mAttachmentsDataHolder;
    private CommonDetailItemView mConNameItemView;
    private Context mContext;
    private QpiUser mFollowUser;
    private String mLocationX;
    private String mLocationY;
    private ArrayList<BIAccountabilityUnit> mOtherBuilders;
    private CommonDetailItemView mPhoneItemView;
    private BIProblem mProblem;
    private ProblemTaskUtil mProblemTaskUtil;
    private BIProblemType mProblemType;
    private List<BIProblemType> mProblemTypeList;
    private CommonDetailItemView mTaskSourceItemView;
    private String problemCategoryChangeTo;
    private EditText etDescription = null;
    private String problemLibraryId = null;
    private String accountabilityUnitId = null;
    private String emergencyDegreeId = null;
    private String acceptorUserId = null;

    private CommonDetailItemView mProblemTypeItemView = null;
    private CommonDetailItemView mRoomPartItemView = null;
    private CommonDetailItemView mAccountabilityUnitItemView = null;
    private CommonDetailItemView mAccountabilityUnitOtherItemView = null;
    private CommonDetailItemView mEmergencyDegreeItemView = null;
    private CommonDetailItemView mProblemTypeDescItemView = null;
    private CommonDetailItemView mPositionItemView = null;
    private ArrayList<String> attachments = null;
    private String async = "0";
    private String status = "1";
    private String statusNewProblem = "1";
    private ProgressDialog mProgressDialog = null;
    private boolean isLoading = false;

    //执行提交的异步任务
    private class SubmitNewProblem extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The progress dialog is dismissed before either outcome is handled.
            PublicFunctions.dismissDialog(mProgressDialog);
            if (result) {
                isChange = true;

                // The sync broadcast is sent only when the problem is not marked as a temporary
                // unsynced record, did not come from the web action, and auto sync is enabled. The
                // receiver's class name travels in the intent so the handler can be chosen.
                if (!QPIConstants.TEMP_NOT_SYNC.equals(async) && !"ACTION_FROM_WEB".equals(actionMode) &&
                        PublicFunctions.checkIsAutoSync(mContext)) {
                    Intent intent = new Intent("com.talvifen.equipment.android.intent.action.ACTION_PROBLEM_OPERATE");
                    intent.putExtra("CLASS_NAME", ProblemReceiver.class.getName());
                    intent.putExtra("PROBLEM", mProblem);
                    PublicFunctions.sendBroadcast(mContext, intent);
                }

                // On success the form is reset to a blank new problem: ids, row values, builders,
                // location, attachments, and sync state all go back to their starting values.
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
                    // Removing the list from itself empties it in place, so anything else holding
                    // the same list sees it empty too.
                    attachments.removeAll(attachments);
                }
                if (mAttachmentsDataHolder != null) {
                    mAttachmentsDataHolder.removeAll(mAttachmentsDataHolder);
                    // The add-attachment button holder is put back so the attachment grid keeps
                    // its add entry as the only item.
                    mAttachmentsDataHolder.add(btnAddAttachmentHolder);
                }
                mAttachmentAdapter.notifyDataSetChanged();
                async = "0";
                // Status returns to the new-problem value so the next submission starts fresh.
                status = statusNewProblem;

                Toast.makeText(BINewProblemActivity.this, R.string.submit_successfully, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Toast.makeText(BINewProblemActivity.this, R.string.submit_failed, Toast.LENGTH_SHORT).show();
            }
            // The loading flag is cleared on both success and failure, which allows another
            // submit.
            isLoading = false;
        }

        /**
         * Builds a change log by comparing the stored problem with the current form. Each changed
         * field appends "label from old to new" followed by a space, always in this fixed order.
         * The result is an empty string when nothing changed and no description was typed.
         */
        private String getEditRoomDesc() {
            StringBuilder sb = new StringBuilder();
            // A category change is logged only when a target category is set and it differs from
            // the stored one.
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
                sb.append(PublicFunctions.getProblemTypeNameWithDescription(mProblemType.getProblemTypeList()));
                sb.append(" 修改为：");
                sb.append(PublicFunctions.getProblemTypeNameWithDescription(mProblemTypeList));
                sb.append(" ");
            }
            // The repair unit and other builders are compared only while the unit row is shown. A
            // hidden row never produces an entry.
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
                // The stored other builders are a JSON array of objects with builderId and
                // builderName. For example,
                // [{"builderId":"a","builderName":"X"},{"builderId":"b","builderName":"Y"}] gives
                // the old text "X,Y" and the ids [a, b]. If parsing fails, the old text stays
                // empty, but any ids read before the failure are kept.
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

                // A null list is treated as empty and stored back into the field, so the size
                // comparison below works and later code sees a list.
                if (mOtherBuilders == null) {
                    mOtherBuilders = new ArrayList<>();
                }

                // The builders count as changed unless both lists have the same size and every
                // current id appears among the stored ids. Order is ignored, so [b, a] against a
                // stored [a, b] records no change.
                boolean modify = false;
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
            // The appointment time is compared only while its row is visible.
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
            // A null follow user is compared as if it had no id, so clearing the handler still
            // logs a change.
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
            // The description goes last with no trailing space, and only when it is not empty.
            if (!PublicFunctions.isStringNullOrEmpty(etDescription.getText().toString())) {
                sb.append("说明：");
                sb.append(etDescription.getText().toString());
            }

            return sb.toString();
        }
    }

}
