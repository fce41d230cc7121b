/*
 * Provides the problem helpers that the inspection screens share. It reads and deletes local
 * problem, detail and attachment rows through the content provider, scoping them to the user id
 * and account read once at construction. It derives a room's status and its check or delivery
 * readiness from that room's problem statuses. It turns an operation label into a launch of the
 * matching problem screen, using request code 2451 for edits and 2455 for other operations. It
 * submits rectification-finish records on a background pool and tells the registered listener when
 * they succeed; it also has static project selection and small predicates on category codes and
 * message types.
 */
package com.talvifen.inspection.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.talvifen.application.QPIApplication;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.equipment.R;
import com.talvifen.inspection.model.BIApartment;
import com.talvifen.inspection.model.BIProblem;
import com.talvifen.inspection.model.BIProblemDetail;
import com.talvifen.inspection.model.BITask;
import com.talvifen.inspection.model.BITaskApartmentInfo;
import com.talvifen.inspection.model.ProjectConfig;
import com.talvifen.inspection.sync.BISync;
import com.talvifen.inspection.ui.problem.BINewProblemActivity;
import com.talvifen.inspection.ui.problem.BINewProblemDetailActivity;
import com.talvifen.inspection.ui.problem.BINewProblemDetailActivity.OperateType;
import com.talvifen.inspection.ui.problem.BIProblemFinishActivity;
import com.talvifen.inspection.ui.problem.BIProblemReviewActivity;
import com.talvifen.inspection.ui.problem.ProblemAdapter;
import com.talvifen.inspection.ui.task.BIChooseBulidingByStageActivity;
import com.talvifen.model.Project;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.provider.QPITableCollumns;
import com.talvifen.thread.QPIAsyncTask;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.util.LoadProjectTask;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.SyncMessageDistribution;
import com.selnedor.model.MessageListItem;

import java.util.ArrayList;
import java.util.List;

public class ProblemTaskUtil {

    /**
     * Called after a confirmed delete and after a successful rectification-finish submit. It is
     * set through setOnOperateFinishListener, and while it is null those paths finish without
     * telling anyone.
     */
    private ProblemAdapter.OnOperateFinishListener mOperateFinishListener;
    /**
     * Used for resources, dialogs and toasts, and as the host that starts screens. Several paths
     * cast it to Activity, so in practice it must be one.
     */
    private Context mContext;
    private ContentResolver mContentResolver;
    /**
     * Filters problem, detail, position and config rows. It is read once, so a later change to the
     * stored user is not seen by an existing instance.
     */
    private String mUserId;
    private String mUserName;
    /**
     * Attachment rows are keyed by account rather than by user id, so attachment queries use this
     * value instead of mUserId.
     */
    private String mUserAccount;

    /**
     * Each stored value defaults to "" when absent. In that case every query that uses it matches
     * only rows stored with that same value.
     */
    public ProblemTaskUtil(Context context) {
        mContext = context;
        mContentResolver = mContext.getContentResolver();
        mUserId = QPIApplication.getString("userId", "");
        mUserName = QPIApplication.getString("userName", "");
        mUserAccount = QPIApplication.getString("userAccount", "");
    }


    /**
     * 删除问题及其附件
     *
     * @param problem 问题对象
     * @return 布尔值 true:删除成功 false:删除失败
     */
    public boolean deleteProblem(BIProblem problem) {
        // A null problem or an empty problem id returns false before anything is touched, so no
        // query ever runs with an empty key.
        if (problem == null || PublicFunctions.isStringNullOrEmpty(problem.getProblemId()))
            return false;
        // 先删除附件
        String deleteWhere = "select biDetailId"
                + " from bi_problem_detail"
                + " where biProblemId=? AND "
                + "userId=?";
        // The detail ids come from a subquery, so the placeholders bind in textual order: account
        // first, then problem id, then user id. That is the order of the argument array below.
        deleteWhere = "userAccount=? AND serverTaskDetailId IN (" + deleteWhere + ")";
        Cursor cursor = mContentResolver.query(
                QPIPhoneProvider.TASK_ATTACHMENTS_URI, null, deleteWhere,
                new String[]{mUserAccount, problem.getProblemId(), mUserId},
                null);
        // The attachment rows must be read while the problem's detail rows still exist, because
        // the subquery finds them through bi_problem_detail. Deleting the details first would
        // leave the attachments and their files behind.
        if (cursor != null) {
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                QPIAttachmentBean attachment = new QPIAttachmentBean();
                attachment.initWithCursor(cursor);
                // Each local file is removed before its row, so the path is still known when the
                // file is deleted.
                PublicFunctions.deleteFile(attachment.getLocalPath());
                // Rows are deleted one at a time by fileId while the cursor is still open over the
                // same table.
                mContentResolver.delete(
                        QPIPhoneProvider.TASK_ATTACHMENTS_URI,
                        "fileId=?",
                        new String[]{String.valueOf(attachment.getFileId())});
            }
            cursor.close();
        }
        // 删除问题
        deleteWhere = "biProblemId=? AND "
                + "biProblemUserId=?";
        // The problem row is matched on biProblemUserId, while the detail rows below are matched
        // on userId. Both use the same mUserId.
        mContentResolver.delete(QPIPhoneProvider.BI_PROBLEM_URI, deleteWhere,
                new String[]{problem.getProblemId(), mUserId});
        // 删除问题的所有明细
        deleteWhere = "biProblemId=? AND "
                + "userId=?";
        mContentResolver.delete(QPIPhoneProvider.BI_DETAIL_URI, deleteWhere,
                new String[]{problem.getProblemId(), mUserId});
        if (QPIConstants.TEMP_NOT_SYNC.equals(problem.getIsSync())) {
            return true;
        }
        return true;
    }


    /**
     * Ranks statuses for getRoomStatus: "2" ranks 3, "3" ranks 2, "4" ranks 1, and "1" ranks 4.
     * Anything else, including the starting "0" and null, ranks 0, so an unknown status can never
     * replace the current one.
     */
    private int getStatusSort(String status) {
        if ("4".equals(status)) {
            return 1;
        } else if ("3".equals(status)) {
            return 2;
        } else if ("2".equals(status)) {
            return 3;
        } else if ("1".equals(status)) {
            return 4;
        } else {
            return 0;
        }
    }


    /**
     * 删除附件
     *
     * @param fileId 附件id
     * @return true:删除成功 false:删除失败
     */
    public boolean deleteAttachment(String fileId) {
        // A null or empty id returns false without querying.
        if (PublicFunctions.isStringNullOrEmpty(fileId)) {
            return false;
        }
        String where = "userAccount=? AND fileId=?";
        String[] whereArgs = new String[]{mUserAccount, fileId};
        Cursor cursor = mContentResolver.query(QPIPhoneProvider.TASK_ATTACHMENTS_URI, null, where, whereArgs, null);
        if (cursor == null) {
            return false;
        }
        // No matching row for this account means there is nothing to delete, and false is
        // returned.
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        String detailId = null;
        // Only the first row's serverTaskDetailId is kept, which assumes fileId picks out a single
        // attachment for the account.
        if (cursor.moveToFirst()) {
            detailId = cursor.getString(cursor.getColumnIndex("serverTaskDetailId"));
        }
        cursor.close();
        // The delete runs only after the detail id has been read, since the row holding it is
        // removed here.
        mContentResolver.delete(QPIPhoneProvider.TASK_ATTACHMENTS_URI, where, whereArgs);
        // 明细下已无附件时清除附件标记
        String detailWhere = "serverTaskDetailId=? AND userAccount=?";
        // If the column was null, String.valueOf turns detailId into the text "null". The count
        // and the update then match only rows stored with that text.
        String[] detailWhereArgs = new String[]{String.valueOf(detailId), mUserAccount};
        Cursor detailCursor = mContentResolver.query(QPIPhoneProvider.TASK_ATTACHMENTS_URI, null, detailWhere, detailWhereArgs, null);
        if (detailCursor != null) {
            // The detail's attachments flag is cleared only when no attachment rows remain for it.
            // Deleting one of two attachments leaves the flag unchanged.
            if (detailCursor.getCount() <= 0) {
                ContentValues values = new ContentValues();
                values.put("attachments", "0");
                mContentResolver.update(QPIPhoneProvider.BI_DETAIL_URI, values, "biDetailId=? AND userId=?",
                        new String[]{String.valueOf(detailId), mUserId});
            }
            detailCursor.close();
        }
        return true;
    }


    /**
     * 获取房间状态，取该房间下问题状态中权重最大的一个
     *
     * @param apartmentInfo
     * @return
     */
    public String getRoomStatus(BITaskApartmentInfo apartmentInfo, BITask task) {
        // The value stays "0" when the room has no matching problems, or when the cursor is null.
        String status = "0";
        String where = "biProblemUserId=?"
                + " AND taskId=?"
                + " AND biProblemApartmentId=?"
                + " AND biProblemSync IS NOT '"
                + QPIConstants.TEMP_NOT_SYNC + "'";
        // Problems whose sync flag equals TEMP_NOT_SYNC are left out. IS NOT also keeps rows where
        // that column is null.
        Cursor cursor = mContentResolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, where,
                new String[]{mUserId,
                        PublicFunctions.getDefaultIfEmpty(apartmentInfo.getTaskId()),
                        String.valueOf(apartmentInfo.getApartmentId())}, null);
        if (cursor != null) {
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                String problemStatus = cursor.getString(cursor
                        .getColumnIndex("biProblemStatus"));
                // A "1" ends the search at once, so the room status becomes "1" whatever other
                // problems hold.
                if ("1".equals(problemStatus)) {
                    status = "1";
                    break;
                }
                // A problem's status replaces the current one only if it ranks strictly higher.
                // For example, statuses "4", "2" and "3" give "4" (1 > 0), then "2" (3 > 1), then
                // stay at "2" (2 < 3).
                int thisCaseSort = getStatusSort(problemStatus)
                        - getStatusSort(status);
                if (thisCaseSort > 0) {
                    status = problemStatus;
                }
            }
            cursor.close();
        }
        // The winning status is then remapped: "4" becomes "3" and "3" becomes "2". Results "0",
        // "1" and "2" pass through unchanged, so both a "3" and a "2" winner return "2".
        if ("4".equals(status)) {
            status = "3";
        } else if ("3".equals(status)) {
            status = "2";
        }
        return status;
    }


    public void setRoomStatusWithPass(BITaskApartmentInfo apartmentInfo) {
    }


    /**
     * 房间下的问题状态都为3时返回"3"，否则返回null
     *
     * @param apartmentInfo
     * @return
     */
    public String getRoomStatusWithPass(BITaskApartmentInfo apartmentInfo) {
        // Returns "3" only when the user has no problem in this task and room whose status differs
        // from '3'. It also returns "3" when the room has no problems at all, and null otherwise
        // or when the cursor is null.
        String result = null;
        String status = "0";
        String where = "biProblemUserId=?"
                + " AND taskId=?"
                + " AND biProblemApartmentId=?"
                + " AND biProblemStatus<>'3'";
        // Under SQL comparison rules, a row with a null biProblemStatus fails "<> '3'", so such
        // rows do not block the "3" result.
        Cursor cursor = mContentResolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, where,
                new String[]{mUserId,
                        PublicFunctions.getDefaultIfEmpty(apartmentInfo.getTaskId()),
                        String.valueOf(apartmentInfo.getApartmentId())}, null);
        boolean status3 = false;
        if (cursor != null) {
            if (cursor.getCount() == 0) {
                status3 = true;
            }
            cursor.close();
        }
        if (status3) {
            status = "3";
            result = status;
        }
        return result;
    }


    public void updateRoomStatusIfCanPass(BITaskApartmentInfo apartmentInfo) {
    }

    /**
     * 获取该房间状态是否可以再次检查
     *
     * @return true 可以检查 false 不可以检查
     */
    public boolean getIsRoomCanCheck(BITaskApartmentInfo apartmentInfo) {
        // Any problem of this user in the task and room whose status is not '4' blocks another
        // check. A null status fails NOT IN and does not block.
        String where = "biProblemApartmentId=?"
                + " AND "
                + "taskId=?"
                + " AND biProblemUserId=?"
                + " AND biProblemStatus not in ('" + "4" + "')";
        Cursor cursor = mContentResolver.query(QPIPhoneProvider.BI_PROBLEM_URI,
                null, where, new String[]{String.valueOf(apartmentInfo.getApartmentId()),
                        PublicFunctions.getDefaultIfEmpty(apartmentInfo.getTaskId()),
                        mUserId}, null);
        // A null cursor falls through to true, the same result as finding no blocking problems.
        if (cursor != null) {
            int canCheckCount = cursor.getCount();
            cursor.close();
            if (canCheckCount > 0) {
                return false;
            }
        }
        return true;
    }


    /*
     * 除投诉类外，房间下没有未结束的问题时才可交付
     */
    public boolean getIsdeliveryCanCheck(BITaskApartmentInfo apartmentInfo) {
        // A problem blocks delivery when its category is not '6', its status is not '4', and its
        // close status is not '2'. This filter has no user condition, so every user's problems in
        // the room count. A null category or status fails NOT IN, while a null close status passes
        // IS NOT.
        String where = "biProblemApartmentId=?"
                + " AND "
                + "taskId=?"
                + " AND biProblemCategory NOT IN ('6') AND (biProblemStatus NOT IN ('4')"
                + " AND biCloseStatus IS NOT '2')";
        Cursor cursor = mContentResolver.query(QPIPhoneProvider.BI_PROBLEM_URI,
                null, where, new String[]{String.valueOf(apartmentInfo.getApartmentId()),
                        PublicFunctions.getDefaultIfEmpty(apartmentInfo.getTaskId())}, null);
        if (cursor != null) {
            int canCheckCount = cursor.getCount();
            cursor.close();
            if (canCheckCount > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 该問題的詳細操作跳轉
     *
     * @param operate 操作类型
     * @param task
     * @param problem
     */
    public void doOperateSkip(final String operate, BITask task, BIProblem problem) {
        // This overload and the next take the task before the problem, while the five-argument
        // form takes the problem before the task. They pass no fragment.
        doOperateSkip(operate, problem, task, null, null);
    }

    public void doOperateSkip(final String operate, BITask task, BIProblem problem, String action) {
        doOperateSkip(operate, problem, task, null, action);
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setOnOperateFinishListener(ProblemAdapter.OnOperateFinishListener listener) {
        mOperateFinishListener = listener;
    }

    /**
     * The first line casts mContext to Activity, so a non-Activity context throws
     * ClassCastException before any branch runs. The operate value is compared with localized
     * resource strings, so callers must pass the exact text from getString, and an unmatched value
     * does nothing.
     */
    public void doOperateSkip(final String operate, final BIProblem problem, BITask task, Fragment fragment, String action) {
        Intent intent = PublicFunctions.getIntentFromClone(((Activity) mContext).getIntent());
        // The caller's action is carried into every launched screen except edit, which replaces it
        // with "edit" below. The problem object itself travels under the "PROBLEM" key in every
        // branch.
        intent.setAction(action);
        intent.putExtra("PROBLEM", problem);

        if (mContext.getString(R.string.edit).equals(operate)) {
            intent.setClass(mContext, BINewProblemActivity.class);
            // This overrides the action set above, so the target screen always sees "edit" here.
            intent.setAction("edit");
            intent.putExtra("taskId", problem.getTaskId());
            intent.putExtra("locationX", problem.getLocationX());
            intent.putExtra("locationY", problem.getLocationY());
            intent.putExtra("APARTMENT ADDRESS",
                    PublicFunctions.getAddress(problem.getApartment()));
            intent.putExtra("PROBLEM ID",
                    problem.getProblemId());
            intent.putExtra("PROBLEM_CATEGORY",
                    problem.getProblemCategory());
            intent.putExtra("APARTMENT", problem.getApartment());
            // The flags are keyed on category codes: "6" sets ISCREATECOMPLAINT and "5" sets
            // ISCREATECRM. Other categories add neither flag.
            if ("6".equals(problem.getProblemCategory())) {
                intent.putExtra("ISCREATECOMPLAINT", true);
            }

            if ("5".equals(problem.getProblemCategory())) {
                intent.putExtra("ISCREATECRM", true);
            }

            // Edits use request code 2451, while every detail-operation branch below uses 2455.
            // This lets the caller's result handler tell the two apart.
            if (mContext instanceof Activity) {
                ((Activity) mContext).startActivityForResult(intent, 2451);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, 2451);
            }
        } else if (mContext.getString(R.string.task_distribution)
                .equals(operate)) {
            // Each branch from here on opens a problem screen with the problem id and one
            // OperateType. The branches differ only in that type, and a few add the task or use
            // another screen.
            intent.setClass(mContext, BINewProblemDetailActivity.class);
            intent.putExtra("PROBLEM ID",
                    problem.getProblemId());
            intent.putExtra("OPERATE_TYPE",
                    OperateType.HANDOVER);

            if (mContext instanceof Activity) {
                ((Activity) mContext).startActivityForResult(intent, 2455);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, 2455);
            }
        } else if (mContext.getString(R.string.ok).equals(operate)) {
            // "ok" starts no screen directly. It opens the category-change chooser, passing the
            // caller's action along.
            showDialog(problem, fragment, action);
        } else if (mContext.getString(R.string.close_owner).equals(operate)) {
            intent.setClass(mContext, BINewProblemDetailActivity.class);
            intent.putExtra("PROBLEM ID",
                    problem.getProblemId());
            intent.putExtra("OPERATE_TYPE",
                    OperateType.CLOSED);
            if (mContext instanceof Activity) {
                ((Activity) mContext).startActivityForResult(intent, 2455);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, 2455);
            }
        } else if (mContext.getString(R.string.closed).equals(operate)) {
            intent.setClass(mContext, BINewProblemDetailActivity.class);
            intent.putExtra("PROBLEM ID",
                    problem.getProblemId());
            intent.putExtra("OPERATE_TYPE",
                    OperateType.CLOSED_UNNORMAL);
            if (mContext instanceof Activity) {
                ((Activity) mContext).startActivityForResult(intent, 2455);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, 2455);
            }
        } else if (mContext.getString(R.string.close_order).equals(operate)) {
            // close_order and deal_finish both launch with QUALIFY and are the only branches that
            // put the task into the intent.
            OperateType operateType = OperateType.QUALIFY;
            intent.setClass(mContext, BINewProblemDetailActivity.class);
            intent.putExtra("PROBLEM ID",
                    problem.getProblemId());
            intent.putExtra("OPERATE_TYPE",
                    operateType);
            intent.putExtra("task",
                    task);
            if (mContext instanceof Activity) {
                ((Activity) mContext).startActivityForResult(intent, 2455);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, 2455);
            }
        } else if (mContext.getString(R.string.deal_finish).equals(operate)) {
            OperateType operateType = OperateType.QUALIFY;
            intent.setClass(mContext, BINewProblemDetailActivity.class);
            intent.putExtra("PROBLEM ID",
                    problem.getProblemId());
            intent.putExtra("OPERATE_TYPE",
                    operateType);
            intent.putExtra("task",
                    task);
            if (mContext instanceof Activity) {
                ((Activity) mContext).startActivityForResult(intent, 2455);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, 2455);
            }
        } else if (mContext.getString(R.string.delete).equals(operate)) {
            // Nothing is deleted unless the user confirms. Cancel just closes the dialog.
            new AlertDialog.Builder(mContext)
                    .setTitle(R.string.delete)
                    .setMessage(R.string.dialog_delete_problem_remind)
                    .setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    // The success toast and the listener call follow without
                                    // checking what deleteProblem returns.
                                    deleteProblem(problem);
                                    Toast.makeText(
                                            mContext,
                                            R.string.delete_successfully,
                                            Toast.LENGTH_SHORT).show();
                                    if (mOperateFinishListener != null) {
                                        mOperateFinishListener.onFinished();
                                    }
                                }
                            }).setNegativeButton(R.string.cancel, null).show();
        } else if (mContext.getString(R.string.plan_to_confirm).equals(operate)) {
            OperateType operateType = OperateType.DISPOSE;
            intent.setClass(mContext, BINewProblemDetailActivity.class);
            intent.putExtra("PROBLEM ID",
                    problem.getProblemId());
            intent.putExtra("OPERATE_TYPE",
                    operateType);
            if (mContext instanceof Activity) {
                ((Activity) mContext).startActivityForResult(intent, 2455);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, 2455);
            }
        } else if (mContext.getString(R.string.repair_finish).equals(operate)) {
            OperateType operateType = OperateType.CORRECTIVE;
            // repair_finish is the only branch that opens BIProblemFinishActivity instead of
            // BINewProblemDetailActivity.
            intent.setClass(mContext, BIProblemFinishActivity.class);
            intent.putExtra("PROBLEM ID",
                    problem.getProblemId());
            intent.putExtra("OPERATE_TYPE",
                    operateType);
            if (mContext instanceof Activity) {
                ((Activity) mContext).startActivityForResult(intent, 2455);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, 2455);
            }
        } else if (mContext.getString(R.string.append).equals(operate)) {
            OperateType operateType = OperateType.APPEND;
            intent.setClass(mContext, BINewProblemDetailActivity.class);
            intent.putExtra("PROBLEM ID",
                    problem.getProblemId());
            intent.putExtra("OPERATE_TYPE",
                    operateType);
            if (mContext instanceof Activity) {
                ((Activity) mContext).startActivityForResult(intent, 2455);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, 2455);
            }
        } else if (mContext.getString(R.string.pause).equals(operate)) {
            OperateType operateType = OperateType.PAUSE;
            intent.setClass(mContext, BINewProblemDetailActivity.class);
            intent.putExtra("PROBLEM ID",
                    problem.getProblemId());
            intent.putExtra("OPERATE_TYPE",
                    operateType);
            if (mContext instanceof Activity) {
                ((Activity) mContext).startActivityForResult(intent, 2455);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, 2455);
            }
        } else if (mContext.getString(R.string.pause_cancel).equals(operate)) {
            OperateType operateType = OperateType.PAUSE_CANCLE;
            intent.setClass(mContext, BINewProblemDetailActivity.class);
            intent.putExtra("PROBLEM ID",
                    problem.getProblemId());
            intent.putExtra("OPERATE_TYPE",
                    operateType);

            if (mContext instanceof Activity) {
                ((Activity) mContext).startActivityForResult(intent, 2455);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, 2455);
            }
        } else if (mContext.getString(R.string.resume).equals(operate)) {
            OperateType operateType = OperateType.PAUSE_ACTIVITY;
            intent.setClass(mContext, BINewProblemDetailActivity.class);
            intent.putExtra("PROBLEM ID",
                    problem.getProblemId());
            intent.putExtra("OPERATE_TYPE",
                    operateType);

            if (mContext instanceof Activity) {
                ((Activity) mContext).startActivityForResult(intent, 2455);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, 2455);
            }
        } else if (mContext.getString(R.string.closed_abnormal).equals(operate)) {
            OperateType operateType = OperateType.INVALID;
            intent.setClass(mContext, BINewProblemDetailActivity.class);
            intent.putExtra("PROBLEM ID",
                    problem.getProblemId());
            intent.putExtra("OPERATE_TYPE",
                    operateType);

            if (mContext instanceof Activity) {
                ((Activity) mContext).startActivityForResult(intent, 2455);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, 2455);
            }
        } else if (mContext.getString(R.string.problem_repair).equals(operate)) {
            OperateType operateType = OperateType.REPAIR;
            intent.setClass(mContext, BINewProblemDetailActivity.class);
            intent.putExtra("PROBLEM ID",
                    problem.getProblemId());
            intent.putExtra("OPERATE_TYPE",
                    operateType);
            if (mContext instanceof Activity) {
                ((Activity) mContext).startActivityForResult(intent, 2455);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, 2455);
            }
        } else if (mContext.getString(R.string.contact_customer).equals(operate)) {
            OperateType operateType = OperateType.CONTACT_CUSTOMER;
            intent.setClass(mContext, BINewProblemDetailActivity.class);
            intent.putExtra("PROBLEM ID",
                    problem.getProblemId());
            intent.putExtra("OPERATE_TYPE",
                    operateType);
            if (mContext instanceof Activity) {
                ((Activity) mContext).startActivityForResult(intent, 2455);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, 2455);
            }
        } else if (mContext.getString(R.string.send_order_text).equals(operate)) {
            OperateType operateType = OperateType.DISPATCH;
            intent.setClass(mContext, BINewProblemDetailActivity.class);
            intent.putExtra("PROBLEM ID",
                    problem.getProblemId());
            intent.putExtra("OPERATE_TYPE",
                    operateType);
            if (mContext instanceof Activity) {
                ((Activity) mContext).startActivityForResult(intent, 2455);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, 2455);
            }
        } else if (mContext.getString(R.string.quick_close).equals(operate)) {
            OperateType operateType = OperateType.CLOSED_QUICK;
            intent.setClass(mContext, BINewProblemDetailActivity.class);
            intent.putExtra("PROBLEM ID",
                    problem.getProblemId());
            intent.putExtra("OPERATE_TYPE",
                    operateType);
            if (mContext instanceof Activity) {
                ((Activity) mContext).startActivityForResult(intent, 2455);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, 2455);
            }
        } else if (mContext.getString(R.string.refuse_order).equals(operate)) {
            OperateType operateType = OperateType.REFUSE_STAFF;
            intent.setClass(mContext, BINewProblemDetailActivity.class);
            intent.putExtra("PROBLEM ID",
                    problem.getProblemId());
            intent.putExtra("OPERATE_TYPE",
                    operateType);
            if (mContext instanceof Activity) {
                ((Activity) mContext).startActivityForResult(intent, 2455);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, 2455);
            }
        } else if (mContext.getString(R.string.invalid_feedback).equals(operate)) {
            OperateType operateType = OperateType.CLOSED_INVALIA_FEEDBACK;
            intent.setClass(mContext, BINewProblemDetailActivity.class);
            intent.putExtra("PROBLEM ID",
                    problem.getProblemId());
            intent.putExtra("OPERATE_TYPE",
                    operateType);
            if (mContext instanceof Activity) {
                ((Activity) mContext).startActivityForResult(intent, 2455);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, 2455);
            }
        } else if (mContext.getString(R.string.close_for_house_repair).equals(operate)) {
            OperateType operateType = OperateType.CLOSED_HOUSE_REPAIR;
            intent.setClass(mContext, BINewProblemDetailActivity.class);
            intent.putExtra("PROBLEM ID",
                    problem.getProblemId());
            intent.putExtra("OPERATE_TYPE",
                    operateType);
            if (mContext instanceof Activity) {
                ((Activity) mContext).startActivityForResult(intent, 2455);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, 2455);
            }
        } else if (mContext.getString(R.string.miss_material).equals(operate)) {
            OperateType operateType = OperateType.MISS_MATERIAL;
            intent.setClass(mContext, BINewProblemDetailActivity.class);
            intent.putExtra("PROBLEM ID",
                    problem.getProblemId());
            intent.putExtra("OPERATE_TYPE",
                    operateType);
            if (mContext instanceof Activity) {
                ((Activity) mContext).startActivityForResult(intent, 2455);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, 2455);
            }
        } else if (mContext.getString(R.string.supply_material_finish).equals(operate)) {
            OperateType operateType = OperateType.SUPPLY_MATERIAL_FINISH;
            intent.setClass(mContext, BINewProblemDetailActivity.class);
            intent.putExtra("PROBLEM ID",
                    problem.getProblemId());
            intent.putExtra("OPERATE_TYPE",
                    operateType);
            if (mContext instanceof Activity) {
                ((Activity) mContext).startActivityForResult(intent, 2455);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, 2455);
            }
        }
    }

    /**
     * Lets the user pick a new category for the problem, then opens the edit screen with request
     * code 2451. It carries the pick under problemCategoryChangeTo and the caller's action under
     * actionMode.
     */
    private void showDialog(final BIProblem problem, final Fragment fragment, final String actionMode) {
        final String[] items = {mContext.getString(R.string.land_repair),
                mContext.getString(R.string.complaint),
                mContext.getString(R.string.land_post),
                mContext.getString(R.string.other)};

        new AlertDialog.Builder(mContext)
                .setItems(items, new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // A fresh Intent is built here instead of cloning the host's intent, so
                        // only the extras set below reach the edit screen.
                        Intent intent = new Intent();
                        intent.setClass(mContext, BINewProblemActivity.class);
                        intent.setAction("edit");
                        intent.putExtra("editMode", "problemRoomEdit");
                        intent.putExtra("actionMode", actionMode);
                        intent.putExtra("taskId",
                                problem.getTaskId());
                        intent.putExtra("APARTMENT ADDRESS", PublicFunctions.getAddress(problem.getApartment()));
                        intent.putExtra("APARTMENT",
                                problem.getApartment());
                        intent.putExtra("PROBLEM ID",
                                problem.getProblemId());
                        intent.putExtra("PROBLEM_CATEGORY",
                                problem.getProblemCategory());
                        intent.putExtra("PROBLEM", problem);
                        String problemCategoryChangeTo = null;
                        // The item index maps to a category code in the order of the items array:
                        // 0 gives "5", 1 gives "6", 2 gives "11" and 3 gives "9". These match the
                        // names that getProblemCategoryName returns for the same codes.
                        switch (which) {
                            case 0:
                                problemCategoryChangeTo = "5";
                                break;
                            case 1:
                                problemCategoryChangeTo = "6";
                                break;
                            case 2:
                                problemCategoryChangeTo = "11";
                                break;
                            case 3:
                                problemCategoryChangeTo = "9";
                                break;
                        }
                        intent.putExtra(
                                "problemCategoryChangeTo",
                                problemCategoryChangeTo);

                        // Same launch rule as doOperateSkip: mContext is preferred, and the
                        // fragment is used only when mContext is not an Activity.
                        if (mContext instanceof Activity) {
                            ((Activity) mContext).startActivityForResult(intent, 2451);
                        } else if (fragment != null) {
                            fragment.startActivityForResult(intent, 2451);
                        }
                    }

                })
                .show();
    }


    /**
     * Asks for confirmation, then submits the finish record on the HTTP thread pool. It has no
     * progress dialog and no attachment handling.
     */
    private void submitProblemRectificationFinish(final BIProblemDetail problemDetail, final String mAction) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.repair_finish);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                (new QPIAsyncTask<Void, Boolean>() {

                    @Override
                    protected void onPreExecute() {
                    }

                    @Override
                    protected Boolean doInBackground(Void... params) {
                        // Without a network the task returns false, and onPostExecute picks the
                        // toast for that case.
                        if (!PublicFunctions.isNetworkAvailable(mContext)) {
                            return false;
                        }
                        BISync biSync = new BISync(mContext, null);
                        // For the web-originated action, the problem itself is submitted and
                        // reloaded first. A failed submit stops the task before the finish record
                        // is sent.
                        if ("ACTION_FROM_WEB".equals(mAction)) {
                            if (!biSync.submitProblemInfo(problemDetail.getProblemId())) {
                                return false;
                            }
                            // The result of loadProblemInfo is not checked, so the finish submit
                            // goes ahead either way.
                            biSync.loadProblemInfo(problemDetail.getProblemId());
                        }

                        if (!biSync
                                .submitProblemRectificationFinish(problemDetail)) {
                            return false;
                        }
                        return true;
                    }

                    @Override
                    protected void onPostExecute(Boolean result) {
                        if (result) {
                            Toast.makeText(mContext, "操作成功", Toast.LENGTH_SHORT)
                                    .show();
                            if (mOperateFinishListener != null) {
                                mOperateFinishListener.onFinished();
                            }
                        } else {
                            // False covers both a failed submit and no network. The network is
                            // checked again here only to choose the message, so a connection that
                            // drops between the two checks gets the "not connected" text.
                            if (!PublicFunctions.isNetworkAvailable(mContext)) {
                                Toast.makeText(mContext, "网络未连接",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, "操作失败",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                    }

                }).execute(QPIThreadPool.HTTP_THREAD_POOL);
            }
        });
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();

    }


    /**
     * Submits a rectification-finish record together with its attachments, showing a progress
     * dialog for the duration. Every step runs in order on the HTTP pool, and the first failure
     * returns false and skips the rest.
     */
    public void submitProblemRectificationFinish(final BIProblemDetail problemDetail, final List<QPIAttachmentBean> infoAttachments, final String mAction) {
        (new QPIAsyncTask<Void, Boolean>() {

            private ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                // The dialog is not cancelable, so the user waits until onPostExecute dismisses
                // it.
                progressDialog = PublicFunctions.showProgressDialog(mContext,
                        R.string.please_wait_for_a_sec,
                        R.string.please_wait_for_a_sec, false, false,
                        progressDialog);
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                if (!PublicFunctions.isNetworkAvailable(mContext)) {
                    return false;
                }

                BISync biSync = new BISync(mContext, null);

                // For the web-originated action, the problem is submitted and reloaded before the
                // detail is built. This matches the private variant above.
                if ("ACTION_FROM_WEB".equals(mAction)) {
                    if (!biSync.submitProblemInfo(problemDetail.getProblemId())) {
                        return false;
                    }
                    biSync.loadProblemInfo(problemDetail.getProblemId());
                }

                // A new UUID is assigned on each call, so submitting the same detail object twice
                // creates two detail records.
                problemDetail.setProblemDetailId(PublicFunctions.getUUID());
                // The detail starts marked unsynced, with sync flag "0".
                problemDetail.setIsSync("0");
                // The attachment flag is "1" only for a non-null, non-empty list; null and empty
                // both give "0".
                if (infoAttachments != null && infoAttachments.size() > 0) {
                    problemDetail.setAttachmentFlag("1");
                } else {
                    problemDetail.setAttachmentFlag("0");
                }
                // Attachments are saved against the detail id set just above. That is why the id
                // is assigned first, since the attachment submit below looks them up by that id.
                problemDetail.saveProblemDetailAttachment(infoAttachments);
                // Attachments go up before the finish record. If they fail, the finish record is
                // never sent.
                if (!biSync.submitAttachmentWithRecordIds(problemDetail
                        .getProblemDetailId())) {
                    return false;
                }


                if (!biSync
                        .submitProblemRectificationFinish(problemDetail)) {
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // The cast requires an Activity context. The dialog is dismissed only while that
                // Activity is not finishing, so it is left alone if the screen is closing.
                if (!((Activity) mContext).isFinishing()) {
                    progressDialog.dismiss();
                }

                if (result) {
                    Toast.makeText(mContext, "操作成功", Toast.LENGTH_SHORT)
                            .show();
                    if (mOperateFinishListener != null) {
                        mOperateFinishListener.onFinished();
                    }
                } else {
                    if (!PublicFunctions.isNetworkAvailable(mContext)) {
                        Toast.makeText(mContext, "网络未连接", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(mContext, "操作失败", Toast.LENGTH_SHORT)
                                .show();
                    }
                }

            }

        }).execute(QPIThreadPool.HTTP_THREAD_POOL);
    }

    /**
     * 任务楼栋 更新问题room
     *
     * @param taskId
     * @param problemCategory
     * @param apartmentId
     * @param listener
     */
    public void updateProblemAndRoomByTaskBuilding(String taskId, String problemCategory, String apartmentId, SyncMessageDistribution.OnSyncMessageReceivedListener listener) {

        // With no apartment id, the method finds each task and building that has this user's
        // synced problems, then loads problems from the server for each such pair. With an
        // apartment id, it only builds a BIProblem describing that apartment and makes no server
        // call.
        List<String> buildingIdList = new ArrayList<String>();
        List<BIProblem> problemList = new ArrayList<BIProblem>();
        Cursor cursor;
        // The listener is handed to BISync, so the server loads below report their progress
        // through it.
        BISync biSync = new BISync(mContext, listener);
        if (PublicFunctions.isStringNullOrEmpty(apartmentId)) {
            List<String> whereArgs = new ArrayList<String>();
            String where = "biProblemUserId=?"
                    + " AND biProblemSync IS NOT '" + QPIConstants.TEMP_NOT_SYNC + "'";
            // The first placeholder binds the user id. The task id placeholder is added only when
            // a task id is given, so the argument list grows in step with the filter text.
            whereArgs.add(mUserId);
            where = where + " AND taskId<>" + "'-2'";

            if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
                where = where + " AND taskId"
                        + "=?";
                whereArgs.add(taskId);
            }
            if (!PublicFunctions.isStringNullOrEmpty(apartmentId)) {
                where = where + " AND biProblemApartmentId"
                        + " IN ('" + apartmentId.replaceAll(",", "','") + "')";
            }
            // 借助查询条件拼接分组语句
            where = where + ") GROUP BY (biProblemApartmentId"
                    + "),(taskId";

            // The selection ends with ") GROUP BY (" and the grouping columns. This relies on the
            // selection being wrapped in parentheses when the query is built, which turns it into
            // WHERE (...) GROUP BY (biProblemApartmentId),(taskId). The result is one row per
            // apartment and task pair.
            cursor = mContentResolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, where,
                    whereArgs.toArray(new String[whereArgs.size()]), null);
            if (cursor != null) {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    String cursorTaskId = cursor.getString(cursor.getColumnIndex("taskId"));
                    String cursorAPartId = cursor.getString(cursor.getColumnIndex("biProblemApartmentId"));
                    BIApartment apart = new BIApartment();
                    apart.setApartmentId(cursorAPartId);
                    // initWithId fills the apartment from its id, and that is where the building
                    // id read below comes from.
                    apart.initWithId();
                    BIProblem problem = new BIProblem();
                    problem.initWithCursor(cursor);
                    problem.setApartment(apart);
                    problemList.add(problem);
                    String buildingId = apart.getBuildingId();
                    // Keys take the form taskId + "/" + buildingId, and contains() drops repeats.
                    // Three apartments of task "T" in building "B" therefore give the single key
                    // "T/B", and an apartment with no building id is skipped.
                    if (!PublicFunctions.isStringNullOrEmpty(buildingId)
                            && !buildingIdList.contains(cursorTaskId + "/" + buildingId)) {
                        buildingIdList.add(cursorTaskId + "/" + buildingId);
                    }
                }
                cursor.close();
            }
            // Each key is split back on "/" into its task id and building id. One server load runs
            // per distinct pair, synchronously on the calling thread.
            for (String str : buildingIdList) {
                biSync.loadProblemFromServer(str.split("/")[0], str.split("/")[1]);
            }
        } else {
            BIApartment apart = new BIApartment();
            apart.setApartmentId(apartmentId);
            apart.initWithId();
            BIProblem problem = new BIProblem();
            problem.setTaskId(taskId);
            problem.setProblemCategory(problemCategory);
            problem.setApartmentId(apartmentId);
            problem.setApartment(apart);
            problemList.add(problem);
        }
    }


    /**
     * Builds a selection with the values written inline rather than bound, so each one is quoted
     * with sqlEscapeString. For example, task id a'b becomes 'a''b'. The user column is qualified
     * with bi_problem so the clause still resolves when that table is joined.
     */
    public String getProblemQuery(BIProblem problem) {
        String where = null;
        where = "bi_problem" + "." + "biProblemUserId="
                + DatabaseUtils.sqlEscapeString(mUserId) + " ";
        // Each optional filter is added only when the problem is non-null and the field is
        // non-empty. A null problem therefore yields just the user filter and the two trailing
        // filters.
        if (problem != null && !PublicFunctions.isStringNullOrEmpty(problem.getTaskId())) {
            where = where + " AND taskId = " + DatabaseUtils.sqlEscapeString(problem.getTaskId());
        }
        if (problem != null && !PublicFunctions.isStringNullOrEmpty(problem.getApartmentId())) {
            where = where + " AND biProblemApartmentId = " + DatabaseUtils.sqlEscapeString(problem.getApartmentId());
        }
        if (problem != null && !PublicFunctions.isStringNullOrEmpty(problem.getProblemCategory())) {
            where = where + " AND biProblemCategory"
                    + "=" + DatabaseUtils.sqlEscapeString(problem.getProblemCategory());
        }
        where = where + " AND biCloseStatus IS NOT '2'";
        where = where + " AND refuseStaffFlag IS NOT '1'";
        // The close-status and refuse-staff filters are always appended before returning. Because
        // they use IS NOT, rows with null in those columns stay in the result.
        return where;
    }

    /**
     * 是否是项目角色
     *
     * @param projectId
     * @return
     */
    public boolean getIsProjectRole(String projectId, String role) {
        // Matches a position of this user whose title contains role as a substring. Its projectId
        // must either contain the given id or be empty.
        String where = "positionUserId"
                + "=?"
                + " AND "
                + "positionTitle LIKE ?"
                + " AND ("
                + "projectId LIKE ? OR projectId=''" + ")";
        boolean isPro = false;
        // Both values are wrapped in % for LIKE, so projectId "12" also matches a stored "112".
        // Any % or _ inside role or projectId acts as a wildcard.
        Cursor cursor = mContentResolver.query(QPIPhoneProvider.POSITION_URI, null, where,
                new String[]{mUserId, "%" + role + "%", "%" + projectId + "%"}, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                isPro = true;
            }
            cursor.close();
        }
        return isPro;
    }

    /**
     * 是否是项目经理
     *
     * @param projectId
     * @return
     */
    public boolean getIsProjectManager(String projectId) {
        // Same rule as getIsProjectRole, with the title text fixed inside the SQL instead of bound
        // as an argument.
        String where = "positionUserId"
                + "=?"
                + " AND "
                + "positionTitle LIKE '%项目客服经理%'"
                + " AND ("
                + "projectId LIKE ? OR projectId=''" + ")";
        boolean isPro = false;
        Cursor cursor = mContentResolver.query(QPIPhoneProvider.POSITION_URI, null, where,
                new String[]{mUserId, "%" + projectId + "%"}, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                isPro = true;
            }
            cursor.close();
        }
        return isPro;
    }

    /**
     * Passes request code -1. With a negative code, startActivityForResult delivers no result, so
     * the launch behaves like startActivity.
     */
    public static void selectProject(Activity activity, Intent intent) {
        selectProject(activity, intent, -1);
    }

    /**
     * Loads projects on the HTTP pool and decides in the callback. It launches a screen only when
     * exactly one project exists and the intent does not ask for a selection, and it reuses the
     * caller's intent for that launch.
     */
    public static void selectProject(final Activity activity, final Intent intent, final int requestCode) {
        (new LoadProjectTask(activity, new LoadProjectTask.OnLoadProject() {

            @Override
            public void onProjectLoaded(ArrayList<Project> allProjectList, ArrayList<Project> projectList) {
                // With no projects at all, it shows a not-synced notice and starts nothing.
                if (allProjectList.size() == 0) {
                    Toast.makeText(activity, R.string.project_not_sync,
                            Toast.LENGTH_LONG).show();
                } else {
                    boolean isSelectProject = intent.getBooleanExtra("isSelectProject", false);
                    // Two or more projects, or isSelectProject set to true, reach no branch here,
                    // so nothing is launched.
                    if (allProjectList.size() == 1 && !isSelectProject) {
                        Project project = allProjectList.get(0);
                        // The isApprove extra picks the review screen, which also receives the
                        // project's area id. Otherwise it opens building selection with only the
                        // project id.
                        if (intent.getBooleanExtra("isApprove", false)) {
                            intent.setClass(activity, BIProblemReviewActivity.class);
                            intent.putExtra("areaId", project.getAreaId());
                            intent.putExtra("projectId", project.getProjectId());
                            activity.startActivityForResult(intent, requestCode);
                        } else {
                            intent.setClass(activity, BIChooseBulidingByStageActivity.class);
                            intent.putExtra("projectId", project.getProjectId());
                            activity.startActivityForResult(intent, requestCode);
                        }
                    }
                }
            }
        })).executeOnExecutor(QPIThreadPool.HTTP_THREAD_POOL);
    }

    /**
     * True for "6", "9" and "11", the codes that getProblemCategoryName names complaint, other and
     * land post. Code "5" and null give false.
     */
    public boolean getIsComplainMode(String category) {
        return "6".equals(category) || "9".equals(category) || "11".equals(category);
    }

    /**
     * True when any of the four pause, close, abnormal-close or reply-review statuses equals "1".
     * The problem must not be null.
     */
    public boolean getIsApproveMode(BIProblem problem) {
        return "1".equals(problem.getPauseStatus()) || "1".equals(problem.getCloseStatus()) || "1".equals(problem.getUnnormalCloseStatus()) || "1".equals(problem.getReplyReviewStatus());
    }

    /**
     * True only when the message type exactly matches one of the ten fixed type strings. The match
     * is case-sensitive, and a null type gives false.
     */
    public boolean getIsLandMessage(MessageListItem message) {
        String category = message.getMsgType();
        return "land_crm_task_message".equals(category) || "land_crm_task_repair_message".equals(category) || "land_crm_close_task_message".equals(category)
                || "land_crm_pause_task_message".equals(category) || "land_crm_unreply_notice_message".equals(category)
                || "land_approve_result_message".equals(category) || "land_unnormal_close_message".equals(category) || "land_approve_abnormal_message".equals(category)
                || "land_approve_compensate_message".equals(category) || "land_approve_collective_appeal_message".equals(category);
    }


    /**
     * Reads this user's config rows of the given type. When none exist locally and a network is
     * available, it calls loadSetting and queries again.
     */
    public List<ProjectConfig> getDictList(String type) {
        List<ProjectConfig> configList = new ArrayList<ProjectConfig>();
        String where = "userId=? AND "
                + QPITableCollumns.CN_DICT_DETAIL_TYPE + "=?";
        String[] whereArgs = new String[]{mUserId, String.valueOf(type)};
        Cursor cursor = mContentResolver.query(QPIPhoneProvider.BI_PROJECT_CONFIG_URI, null, where, whereArgs, null);
        // A null cursor and an empty cursor are handled alike: any empty cursor is closed before
        // the retry, so it is not leaked.
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            // loadSetting runs on the calling thread before the re-query. When there is no network
            // and nothing stored, the result is an empty list.
            if (PublicFunctions.isNetworkAvailable(mContext)) {
                BISync biSync = new BISync(mContext, null);
                biSync.loadSetting(type);
                cursor = mContentResolver.query(QPIPhoneProvider.BI_PROJECT_CONFIG_URI, null, where, whereArgs, null);
            }
        }
        // The loop starts from position -1, so moveToNext visits every row, including the first.
        if (cursor != null) {
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                ProjectConfig config = new ProjectConfig();
                config.initWithCursor(cursor);
                configList.add(config);
            }
            cursor.close();
        }
        return configList;
    }

    /**
     * Maps "5", "6", "11" and "9" to their localized names, the same order the category chooser
     * uses. Any other code, including null, returns "".
     */
    public String getProblemCategoryName(String problemCategory) {
        String problemCategoryName = "";
        if ("5".equals(problemCategory)) {
            problemCategoryName = PublicFunctions.getResourceString(mContext, R.string.land_repair);

        } else if ("6".equals(problemCategory)) {
            problemCategoryName = PublicFunctions.getResourceString(mContext, R.string.complaint);

        } else if ("11".equals(problemCategory)) {
            problemCategoryName = PublicFunctions.getResourceString(mContext, R.string.land_post);

        } else if ("9".equals(problemCategory)) {
            problemCategoryName = PublicFunctions.getResourceString(mContext, R.string.other);
        }
        return problemCategoryName;
    }

}
