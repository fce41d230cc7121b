/*
 * Binds a list of BIProblem records to rows of a swipe-menu list, showing each problem's type and
 * room, description, address, submit time, remaining deadline, a status badge and up to two action
 * buttons. getView picks each button's label and visibility from the problem's status codes, draft
 * flag, category and the stored user id. Each button gets an OperateClickListener that holds its
 * row position and its label. On a click, the listener writes that position, and for some labels
 * an operate type, back into the adapter, then passes the label, problem, task, fragment and
 * action string to ProblemTaskUtil.doOperateSkip, so a host can read getOperatePosition and
 * getOperateType afterwards.
 */
package com.talvifen.inspection.ui.problem;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.inspection.model.BIProblem;
import com.talvifen.inspection.model.BITask;
import com.talvifen.inspection.util.ProblemTaskUtil;
import com.talvifen.ui.customviews.swipemenulistview.BaseSwipListAdapter;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;

import java.util.List;

public class ProblemAdapter extends BaseSwipListAdapter {

    /**
     * Used for inflating rows, resolving colours and strings, and building ProblemTaskUtil; with
     * the fragment constructor this is the fragment's activity.
     */
    private Context mContext;
    /**
     * Stays null when a Context constructor is used; it is passed as-is to doOperateSkip on every
     * click.
     */
    private Fragment mFragment;

    private List<BIProblem> mProblems;
    /**
     * Read once at construction from application storage with an empty default, so a later change
     * of user is not seen by an existing adapter.
     */
    private String mUserId;
    private ProblemTaskUtil mProblemTaskUtil;
    private String mAction;

    private OnOperateFinishListener mOperateFinishListener;

    /**
     * Position of the most recently clicked button's row, written by OperateClickListener.onClick.
     */
    private int mOperatePosition;
    /**
     * Only assigned for some button labels, so after a click on edit, delete, ok or repair-finish
     * it keeps the type from an earlier click, or null if none.
     */
    private BINewProblemDetailActivity.OperateType mOperateType;
    private OnSwipListListener mOnSwipListListener;
    /**
     * Null when the fragment constructor is used; it is forwarded to doOperateSkip either way.
     */
    private BITask task;

    /** 是否进入合并选择处理 **/
    private boolean isSelectCloseType = false;

    public ProblemAdapter(Context context, List<BIProblem> problems, BITask task) {
        this(context, problems, task, null);
    }

    /**
     * The user id is read and a new ProblemTaskUtil is built here, so each adapter has its own
     * helper and its own finish listener.
     */
    public ProblemAdapter(Context context, List<BIProblem> problems, BITask task, String action) {
        super();
        mContext = context;
        mProblems = problems;
        mUserId = QPIApplication.getString("userId", "");
        this.task = task;
        mProblemTaskUtil = new ProblemTaskUtil(mContext);
        mAction = action;
    }

    /**
     * fragment.getActivity() is read only once, so the fragment must already be attached when this
     * runs.
     */
    public ProblemAdapter(Fragment fragment, List<BIProblem> problems, String action) {
        super();
        mFragment = fragment;
        mContext = fragment.getActivity();
        mProblems = problems;
        mUserId = QPIApplication.getString("userId", "");
        mProblemTaskUtil = new ProblemTaskUtil(mContext);
        mAction = action;
    }

    public interface OnOperateFinishListener {

        void onFinished();
    }

    public void setOnOperateFinishListener(OnOperateFinishListener listener) {
        mOperateFinishListener = listener;
    }

    public interface OnSwipListListener {

        boolean getSwipEnableByPosition(int position);
    }

    public void setOnSwipListListener(OnSwipListListener listener) {
        mOnSwipListListener = listener;
    }

    public int getOperatePosition() {
        return mOperatePosition;
    }

    public BINewProblemDetailActivity.OperateType getOperateType() {
        return mOperateType;
    }

    public void setSelectCloseType(boolean isSelectCloseType) {
        this.isSelectCloseType = isSelectCloseType;
    }

    /**
     * A registered OnSwipListListener decides per row whether swiping is allowed; without one, the
     * base adapter's answer is used.
     */
    @Override
    public boolean getSwipEnableByPosition(int position) {
        if (mOnSwipListListener != null) {
            return mOnSwipListListener.getSwipEnableByPosition(position);
        }
        return super.getSwipEnableByPosition(position);
    }

    /**
     * A null list is treated as empty, so getView is not asked for rows in that case.
     */
    public int getCount() {
        if (mProblems == null) {
            return 0;
        } else {
            return mProblems.size();
        }
    }

    /**
     * Returns null for a null or empty list; for any other list an out-of-range position is passed
     * straight to List.get.
     */
    public Object getItem(int position) {
        if (mProblems == null || mProblems.size() == 0) {
            return null;
        } else {
            return mProblems.get(position);
        }
    }

    /**
     * The position doubles as the id, so ids are not stable when the list changes.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Six consecutive public request codes, 2450 to 2455; this class does not read them itself.
     */
    public static final int REQUEST_NEW_PROBLEM = 2450;
    public static final int REQUEST_EDIT_PROBLEM = 2451;
    public static final int REQUEST_DELETE_PROBLEM = 2452;
    public static final int REQUEST_CAMERA = 2453;
    public static final int REQUEST_CRM_CATEGORY = 2454;
    public static final int REQUEST_NEW_PROBLEM_DETAIL = 2455;

    /**
     * Caches the row's child views in the row's tag, so findViewById runs only when a row is first
     * inflated.
     */
    class ViewHolder {

        TextView roomAndPartText;
        TextView problemTypeText;
        TextView locationText;
        TextView timeText;
        TextView timeWithDeadlineText;
        TextView qualifiedView;
        TextView appendView;
        View drafttimeoutView;
        TextView prbolemStatusText;

        CheckBox closeCheckBox;
        // 标识是否是紧急或者优先任务
        View isPriorView;
    }

    /**
     * Rows are recycled, so every view whose visibility depends on the problem is set in both
     * branches or reset first; otherwise a row would show the state of the problem it last
     * displayed.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_list_problem_item, null);
            viewHolder = new ViewHolder();
            viewHolder.roomAndPartText = (TextView) convertView.findViewById(R.id.tv_room_and_part);
            viewHolder.problemTypeText = (TextView) convertView.findViewById(R.id.tv_problem_type);
            viewHolder.locationText = (TextView) convertView.findViewById(R.id.tv_location);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.timeWithDeadlineText = (TextView) convertView.findViewById(R.id.tv_time_with_deadline);
            viewHolder.qualifiedView = (TextView) convertView.findViewById(R.id.tv_qualfied);
            viewHolder.appendView = (TextView) convertView.findViewById(R.id.tv_append);
            viewHolder.drafttimeoutView = convertView.findViewById(R.id.view_draft);
            viewHolder.prbolemStatusText = (TextView) convertView.findViewById(R.id.view_status);
            viewHolder.closeCheckBox = (CheckBox) convertView.findViewById(R.id.chkbox_submit);
            viewHolder.isPriorView = convertView.findViewById(R.id.view_is_prior);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BIProblem problem = mProblems.get(position);
        // Called on every bind, before any getter is read, so the getters below see the loaded
        // data.
        problem.initAllInfoWithId();
        String status = problem.getStatus();
        String submitStatus = problem.getCloseStatus();
        String pauseStatus = problem.getPauseStatus();

        // 是否处于可选择合并的状态
        if (isSelectCloseType) {
            viewHolder.closeCheckBox.setVisibility(View.VISIBLE);
            if (problem.isCloseChecked()) {
                viewHolder.closeCheckBox.setChecked(true);
            } else {
                viewHolder.closeCheckBox.setChecked(false);
            }
        } else {
            viewHolder.closeCheckBox.setVisibility(View.GONE);
            viewHolder.closeCheckBox.setChecked(false);
        }

        problem.getUnit();
        // Falls back to "其他" when there is no room type name, e.g. type "漏水" with no room shows
        // "漏水(其他)".
        String partName = PublicFunctions.getDefaultIfEmpty(problem.getRoomTypeName(), "其他");
        String itemName = problem.getProblemTypeNameDisplay();
        viewHolder.roomAndPartText.setText(itemName + "(" + partName + ")");
        String description = problem.getDescription();
        viewHolder.problemTypeText.setText(
                PublicFunctions.getDefaultIfEmpty(description));
        // The contact address takes priority, and the house location is used only when it is
        // empty.
        String houseLocation = PublicFunctions.getDefaultIfEmpty(problem.getContactAddress());
        if (PublicFunctions.isStringNullOrEmpty(houseLocation)) {
            houseLocation = PublicFunctions.getDefaultIfEmpty(problem.getHouseLocation());
        }
        viewHolder.locationText.setText(houseLocation);
        viewHolder.timeText.setText(PublicFunctions.getDisplayTime(problem.getSubmitTime()));

        // 工单已暂停、已关闭、无截止时间或属于部分类别时不显示剩余时间
        if ("2".equals(pauseStatus) || "4".equals(status) || PublicFunctions.isStringNullOrEmpty(problem.getEndTime())
                || "2".equals(problem.getProblemCategory()) || "1".equals(problem.getProblemCategory())
                || "4".equals(problem.getProblemCategory())) {
            viewHolder.timeWithDeadlineText.setVisibility(View.GONE);
        } else {
            viewHolder.timeWithDeadlineText.setVisibility(View.VISIBLE);
            // Keeps everything up to and including the first "时": "剩余3小时20分" becomes "剩余3小时". With
            // no "时", indexOf gives -1, the end index is 0 and the text is empty, though the
            // colour check still uses the full string.
            String timeWithDeadline = PublicFunctions.calculateDeadlineTimeDiff(problem);
            String displayTime = timeWithDeadline.substring(0, timeWithDeadline.indexOf("时") + 1);
            // 剩余时间颜色值
            if (timeWithDeadline.contains("剩余")) {
                viewHolder.timeWithDeadlineText
                        .setTextColor(mContext.getResources().getColor(R.color.item_front_color));
            } else {
                viewHolder.timeWithDeadlineText.setTextColor(mContext.getResources().getColor(R.color.red));
            }
            viewHolder.timeWithDeadlineText.setText(displayTime);
        }

        // Complain mode is decided by ProblemTaskUtil from the category and changes which label
        // status "1" and "3" get below.
        boolean mIsComplainMode = mProblemTaskUtil.getIsComplainMode(problem.getProblemCategory());
        viewHolder.prbolemStatusText.setVisibility(View.VISIBLE);
        // Both buttons are hidden first, so they end up visible only when a branch below shows
        // them.
        viewHolder.qualifiedView.setVisibility(View.GONE);
        viewHolder.appendView.setVisibility(View.GONE);
        viewHolder.prbolemStatusText
                .setText(PublicFunctions.getStatusName(mContext, problem));
        // Action labels are set only when the close status and the pause status are each empty or
        // "0".
        if ((PublicFunctions.isStringNullOrEmpty(submitStatus) || "0".equals(submitStatus))
                && (PublicFunctions.isStringNullOrEmpty(pauseStatus) || "0".equals(pauseStatus))) {
            if ("1".equals(status)) {
                if (mIsComplainMode) {
                    viewHolder.qualifiedView.setText(R.string.deal_finish);
                    viewHolder.qualifiedView.setVisibility(View.VISIBLE);
                } else {
                    // Outside complain mode, status "1" gets the repair-finish label only when
                    // isGiveOut() returns "1".
                    if ("1".equals(problem.isGiveOut())) {
                        viewHolder.qualifiedView.setText(R.string.repair_finish);
                        viewHolder.qualifiedView.setVisibility(View.VISIBLE);
                    }
                }
            } else if ("3".equals(status)) {
                if (!mIsComplainMode) {
                    viewHolder.qualifiedView.setText(R.string.close_owner);
                    viewHolder.qualifiedView.setVisibility(View.VISIBLE);
                }
            } else if ("2".equals(status)) {
                viewHolder.qualifiedView.setText(R.string.close_order);
                viewHolder.qualifiedView.setVisibility(View.VISIBLE);
            }
        }
        // Statuses "-1", "0" and "1" share one badge background; a status not listed keeps the
        // colour and background of the problem this recycled row last showed.
        if ("1".equals(status) || "-1".equals(status) || "0".equals(status)) {
            viewHolder.prbolemStatusText.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.prbolemStatusText.setBackgroundResource(R.drawable.problem_unsolve_circle_bg);
        } else if ("3".equals(status)) {
            viewHolder.prbolemStatusText.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.prbolemStatusText.setBackgroundResource(R.drawable.problem_solved_circle_bg);
        } else if ("2".equals(status)) {
            viewHolder.prbolemStatusText.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.prbolemStatusText.setBackgroundResource(R.drawable.problem_solving_circle_bg);
        } else if ("4".equals(status)) {
            viewHolder.prbolemStatusText.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.prbolemStatusText.setBackgroundResource(R.drawable.problem_closed_circle_bg);
        }

        // 如果是草稿箱，把字样改为编辑
        if (QPIConstants.TEMP_NOT_SYNC.equals(problem.getIsSync())) {
            viewHolder.qualifiedView.setText(R.string.edit);
            viewHolder.appendView.setText(R.string.delete);

            viewHolder.qualifiedView.setVisibility(View.VISIBLE);
            viewHolder.appendView.setVisibility(View.VISIBLE);
        } else {

            // 当前用户既不是初访人也不是回访人时，不显示操作按钮
            if ("-2".equals(problem.getTaskId()) && (mProblemTaskUtil.getIsComplainMode(problem.getProblemCategory())
                    || "5".equals(problem.getProblemCategory()))) {
                if (!PublicFunctions.getDefaultIfEmpty(mUserId).equals(problem.getOriUserId()) // 初访人
                        && !PublicFunctions.getDefaultIfEmpty(mUserId).equals(problem.getFollowUserId())) { // 回访人
                    viewHolder.qualifiedView.setVisibility(View.GONE);
                    viewHolder.appendView.setVisibility(View.GONE);
                }
            }

            // 非正常关闭的工单不显示任何操作按钮
            String unnormalCloseStatus = PublicFunctions.getDefaultIfEmpty(problem.getUnnormalCloseStatus());
            // After getDefaultIfEmpty, a status that is neither empty nor "0" hides both buttons.
            if (!"".equals(unnormalCloseStatus) && !"0".equals(unnormalCloseStatus)) {
                viewHolder.qualifiedView.setVisibility(View.GONE);
                viewHolder.appendView.setVisibility(View.GONE);
            }

            // 如果是拒绝维修单，则不显示任何操作按钮
            if ("1".equals(problem.getRefuseStaffFlag())) {
                viewHolder.qualifiedView.setVisibility(View.GONE);
                viewHolder.appendView.setVisibility(View.GONE);
            }

            // Each hiding check below is independent, so if any one matches, both buttons are
            // hidden whatever was set above.
            if ("1".equals(problem.getReplyReviewStatus())) {
                viewHolder.qualifiedView.setVisibility(View.GONE);
                viewHolder.appendView.setVisibility(View.GONE);
            }

            if ("5".equals(problem.getProblemCategory())) {
                viewHolder.qualifiedView.setVisibility(View.GONE);
                viewHolder.appendView.setVisibility(View.GONE);
            }

        }
        // The click action is chosen by the label text, so the listener is rebuilt on every bind
        // from whatever text the button now holds, including a hidden one.
        String qualifiedName = viewHolder.qualifiedView.getText().toString();
        viewHolder.qualifiedView.setOnClickListener(new OperateClickListener(position, qualifiedName));
        String appendName = viewHolder.appendView.getText().toString();
        viewHolder.appendView.setOnClickListener(new OperateClickListener(position, appendName));
        // 优先任务或紧急程度为紧急、非常紧急时显示标志
        if("1".equals(problem.getIsTaskPrior())){
            viewHolder.isPriorView.setVisibility(View.VISIBLE);
        }else{
            String emergencyDegreeName = problem.getEmergencyDegreeName();
            if("紧急".equals(emergencyDegreeName) || "非常紧急".equals(emergencyDegreeName)){
                viewHolder.isPriorView.setVisibility(View.VISIBLE);
            }else{
                viewHolder.isPriorView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
    /**
     * Inner class, so it reads the adapter's list, context, helper, task, fragment and action at
     * click time rather than copying them.
     */
    private class OperateClickListener implements View.OnClickListener {

        private String operateName;
        /**
         * Holds this button's row position; it shadows the adapter field of the same name, which
         * onClick sets from it.
         */
        private int mOperatePosition;

        public OperateClickListener(int position, String qualifiedName) {
            mOperatePosition = position;
            operateName = qualifiedName;
        }

        @Override
        public void onClick(View v) {
            // The list is read at click time, so if it has changed since the bind, the position
            // may point to a different problem.
            BIProblem problem = mProblems.get(mOperatePosition);
            ProblemAdapter.this.mOperatePosition = mOperatePosition;

            // 编辑或者删除操作交给ProblemTaskUtil具体处理
            if (mContext.getString(R.string.edit).equals(operateName)) {
            } else if (mContext.getString(R.string.delete).equals(operateName)) {
                // Delete and repair-finish pass the adapter's finish listener on to the shared
                // helper before the call below, so the helper can report completion.
                mProblemTaskUtil.setOnOperateFinishListener(mOperateFinishListener);
            } else if (mContext.getString(R.string.task_distribution).equals(operateName)) {// 分发(任务处理)
                // Task distribution and plan confirmation map to HANDOVER and DISPOSE, although
                // getView never sets those labels itself.
                mOperateType = BINewProblemDetailActivity.OperateType.HANDOVER;
            } else if (mContext.getString(R.string.plan_to_confirm).equals(operateName)) { // 计划确认
                mOperateType = BINewProblemDetailActivity.OperateType.DISPOSE;
            } else if (mContext.getString(R.string.ok).equals(operateName)) {

            } else if (mContext.getString(R.string.close_owner).equals(operateName)) { // 业主关闭
                mOperateType = BINewProblemDetailActivity.OperateType.CLOSED;
            } else if (mContext.getString(R.string.closed).equals(operateName)) { // 关闭
                mOperateType = BINewProblemDetailActivity.OperateType.CLOSED_UNNORMAL;
            } else if (mContext.getString(R.string.close_order).equals(operateName)
                    || mContext.getString(R.string.deal_finish).equals(operateName)) {
                mOperateType = BINewProblemDetailActivity.OperateType.QUALIFY;
            } else if (mContext.getString(R.string.append).equals(operateName)) { // 追加上报
                mOperateType = BINewProblemDetailActivity.OperateType.APPEND;
            } else if (mContext.getString(R.string.repair_finish).equals(operateName)) { // 维修完成
                mProblemTaskUtil.setOnOperateFinishListener(mOperateFinishListener);
            }

            // Runs for every label, matched or not, so the helper makes the final choice of what
            // to do from the label text.
            mProblemTaskUtil.doOperateSkip(operateName, problem, task, mFragment, mAction);
        }
    }
}
