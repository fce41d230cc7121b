/*
 * Shows one problem record and the actions that can be taken on it. onCreate reads the intent
 * extras and registers an UPLOAD_COMPLETE receiver, then calls loadProblem. For ACTION_FROM_WEB
 * that runs LoadProblemFromWeb; otherwise it runs LoadProblem, which may sync through BISync and
 * then chains LoadProblemDetail. Each path fills the header fields through initProblem, rebuilds
 * the history records, and ends in initOpers. initOpers builds operateNames from the status flags
 * and renders them through initOperateButtons. Taps go through doOperateSkip to ProblemTaskUtil or
 * a child activity, and onActivityResult reloads and sets isChange so finish can report RESULT_OK.
 * mProblem is one mutable object that background tasks write and UI-thread code reads.
 */
package com.talvifen.inspection.ui.problem;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.equipment.R;
import com.talvifen.inspection.model.BIAccountabilityUnit;
import com.talvifen.inspection.model.BIApartment;
import com.talvifen.inspection.model.BIProblem;
import com.talvifen.inspection.model.BIProblemDetail;
import com.talvifen.inspection.model.BITask;
import com.talvifen.inspection.model.ReviewItem;
import com.talvifen.inspection.sync.AllSyncMessageReceivedListener;
import com.talvifen.inspection.sync.BISync;
import com.talvifen.inspection.ui.customviews.BIProblemRecordLayout;
import com.talvifen.inspection.util.ProblemTaskUtil;
import com.talvifen.model.Service;
import com.talvifen.net.BaseHttpResult;
import com.talvifen.net.HttpUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.pulltorefresh.PullToRefreshView;
import com.talvifen.thread.QPIAsyncTask;
import com.talvifen.ui.customviews.CommonProblemDetailItemView;
import com.talvifen.ui.vistors.util.ActionSheetDialog;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.view.ioc.AbIocView;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BIProblemDetailActivity extends BaseFlingActivity implements OnClickListener {

    /**
     * Title-bar button that stays invisible until initProblem fills mMenuItems. Its tag holds the
     * action string that onClick hands to onBtnRightClicked, either the refresh label or "more".
     */
    private Button mRightButton;

    /**
     * Made visible only when initOpers works out that the record may still be edited. A tap syncs
     * the record first when the network is up, then opens the editor through showDialog.
     */
    @AbIocView(id = R.id.btnEdit, click = "onClick")
    private Button mBtnEdit;

    private PullToRefreshView mPullToRefreshView;

    private ListView mListView;

    /**
     * Holds the generated operation bar. initOperateButtons replaces all its children, and
     * initOpers hides it whenever the computed operation list is empty.
     */
    @AbIocView(id = R.id.llOper)
    private LinearLayout mLlOper;

    /**
     * The six fixed operation TextViews are matched by their current text in setOperIsVisible and
     * setOperText, so two of them showing the same label would make the later one unreachable
     * there.
     */
    @AbIocView(id = R.id.tvOper1, click = "onClick")
    private TextView mTvOper1;

    @AbIocView(id = R.id.tvOper2, click = "onClick")
    private TextView mTvOper2;

    @AbIocView(id = R.id.tvOper3, click = "onClick")
    private TextView mTvOper3;

    @AbIocView(id = R.id.tvOper4, click = "onClick")
    private TextView mTvOper4;

    @AbIocView(id = R.id.tvOper5, click = "onClick")
    private TextView mTvOper5;

    @AbIocView(id = R.id.tvOper6, click = "onClick")
    private TextView mTvOper6;

    /**
     * Read from application preferences. It is the second selection argument for every provider
     * query, the user id in server calls, and is compared with the originator and follower ids in
     * initOpers.
     */
    private String mUserId;

    private Context mContext;

    /**
     * The launch intent's action. "ACTION_FROM_WEB" makes loading go through the server instead of
     * the local provider, and together with mReview it switches the operation list to approval
     * mode.
     */
    private String mAction;

    /**
     * Only its task id is filled in. It is passed unchanged to every ProblemTaskUtil.doOperateSkip
     * call.
     */
    private BITask mTask;
    private BIProblem mProblem;
    /**
     * A non-null review turns off editing in initOpers. In web mode it also replaces all
     * operations with agree/refuse, and its record id becomes the problem id sent to the approval
     * screen.
     */
    private ReviewItem mReview;
    private BINewProblemDetailActivity.OperateType mOperateType;
    /**
     * Holds the operation dispatch and the two mode checks, complain mode and approve mode, that
     * decide which fields and actions appear.
     */
    private ProblemTaskUtil mProblemTaskUtil;

    /**
     * 问题类型
     */
    @AbIocView(id = R.id.apartmentVerificationItemView)
    private CommonProblemDetailItemView problemTypeItemView;

    /**
     * 问题/投诉
     */
    @AbIocView(id = R.id.taskDescriptionItemView)
    private CommonProblemDetailItemView descriptionItemView;

    /**
     * 地址/房间
     */
    @AbIocView(id = R.id.taskRoomItemView)
    private CommonProblemDetailItemView roomItemView;

    /**
     * 联系人
     */
    @AbIocView(id = R.id.ownerNameItemView)
    private CommonProblemDetailItemView ownerNameItemView;

    /**
     * 报修人
     */
    @AbIocView(id = R.id.repair_person)
    private CommonProblemDetailItemView personItemView;

    /**
     * 跟进人
     */
    @AbIocView(id = R.id.repair_follow_user)
    private CommonProblemDetailItemView followUserItemView;

    /**
     * 联系人电话
     */
    @AbIocView(id = R.id.tvOwnerPhone)
    private TextView tvOwnerPhone;

    @AbIocView(id = R.id.tvProblemStatus)
    private TextView tvProblemStatus;

    /**
     * 紧急程度
     */
    @AbIocView(id = R.id.emergencyDegreeItemView)
    private CommonProblemDetailItemView emergencyDegreeItemView;

    /**
     * 问题来源
     */
    @AbIocView(id = R.id.taskSourceItemView)
    private CommonProblemDetailItemView taskSourceItemView;

    /**
     * 工单号
     */
    @AbIocView(id = R.id.quesTaskCodeItemView)
    private CommonProblemDetailItemView taskCodeItemView;

    /**
     * 问题类别
     */
    @AbIocView(id = R.id.problemCategoryItemView)
    private CommonProblemDetailItemView problemCategoryItemView;

    /**
     * 大CATE
     */
    @AbIocView(id = R.id.cateItemView)
    private CommonProblemDetailItemView cateItemView;

    /**
     * 报修费用
     */
    @AbIocView(id = R.id.repair_money)
    private CommonProblemDetailItemView repairMoneyItemView;

    /**
     * 责任单位
     */
    @AbIocView(id = R.id.accountabilityUnitItemView)
    private CommonProblemDetailItemView accountabilityUnitItemView;

    /**
     * 其他责任单位
     */
    @AbIocView(id = R.id.accountabilityUnitOtherItemView)
    private CommonProblemDetailItemView accountabilityUnitOtherItemView;

    /**
     * 承诺时间
     */
    @AbIocView(id = R.id.appointTimeItemView)
    private CommonProblemDetailItemView appointTimeItemView;

    /**
     * 问题描述地址
     */
    @AbIocView(id = R.id.addressDegreeItemView)
    private CommonProblemDetailItemView addressDegreeItemView;

    /**
     * 提交时间
     */
    @AbIocView(id = R.id.submitTimeItemView)
    private CommonProblemDetailItemView submitTimeItemView;

    /**
     * 拨打电话
     */
    @AbIocView(id = R.id.phoneCallBtn)
    private Button btnPhoneCall;
    /**
     * 完成期限
     */
    @AbIocView(id = R.id.endTimeItemView)
    private CommonProblemDetailItemView endTimeItemView;

    /**
     * 回复客户期限
     */
    @AbIocView(id = R.id.replyCustomerDeadlineItemView)
    private CommonProblemDetailItemView replyCustomerDeadlineItemView;

    /**
     * isCrm
     */
    private boolean isCrmProblem;

    /**
     * Starts as "1" but onCreate overwrites it with the PROBLEM_CATEGORY extra, which is null when
     * the extra is absent. It is only forwarded in onBottomLayoutClicked; display logic reads the
     * category from mProblem instead.
     */
    private String problemCategory = "1";

    /**
     * Set whenever an action may have changed the record on the server or locally. finish turns it
     * into RESULT_OK so the caller knows to refresh its list.
     */
    private boolean isChange;

    /**
     * Key for every provider query, sync call and child-activity extra. It comes from the "PROBLEM
     * ID" extra and is never reassigned afterward.
     */
    private String problemId = null;
    /**
     * Request code for the room-change screen. onActivityResult rewrites the problem's task,
     * apartment and location from its result.
     */
    private static final int MODIFY_PROBLEM_ROOM = 0x222;
    private static final int REQUEST_CAMERA = 1;
    /**
     * Forces a network sync in LoadProblem regardless of status. It is seeded from the
     * PF_IS_REFRESH_KEY extra and set true by the refresh action, and nothing shown resets it, so
     * after one manual refresh every later load with network also syncs.
     */
    private boolean IS_REFRSEH = false;

    /**
     * Shared by all three loader tasks. Each passes the current instance back into
     * showProgressDialog and dismisses it in onPostExecute only while the activity is not
     * finishing.
     */
    private ProgressDialog progressDialog = null;
    private LinearLayout problem_detail_layout = null;
    private View bottomBar = null;
    private View topLayout = null;
    private View titleBar = null;

    /**
     * The full ordered action list from the last initOpers run. The bar shows the first two
     * entries plus "more" once it holds more than three. doOperateSkip looks entries up here by
     * name to find the real action and to fill the overflow sheet.
     */
    private List<OperateItem> operateNames = new ArrayList<BIProblemDetailActivity.OperateItem>();
    private String mTaskId;
    /**
     * Starts from the "location" extra, but initProblem overwrites it with the contact address or
     * house location. The room-change result uses it as the "from" address in the history text.
     */
    private String location;
    private View topView;
    /**
     * The overflow popup currently on screen. onMoreClicked dismisses an earlier one before
     * building a new one, and the item click clears it to null after dismissing.
     */
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_detail);

        mContext = this;
        // Empty when no user id is stored. The empty string then flows into the selection
        // arguments, so queries match only rows saved with an empty user id.
        mUserId = QPIApplication.getString("userId", "");
        Intent intent = getIntent();
        if (intent != null) {
            mAction = intent.getAction();
            mTaskId = intent.getStringExtra("taskId");
            problemCategory = intent.getStringExtra("PROBLEM_CATEGORY");
            problemId = intent.getStringExtra("PROBLEM ID");
            location = intent.getStringExtra("location");
            IS_REFRSEH = intent.getBooleanExtra(
                    "PF_IS_REFRESH_KEY", IS_REFRSEH);
            // The passed-in problem serves as the starting object. LoadProblem later fills it in
            // place from the provider, while LoadProblemFromWeb may swap in a new instance.
            mProblem = (BIProblem) intent.getSerializableExtra("PROBLEM");
            mReview = (ReviewItem) intent.getSerializableExtra("review");
        }

        // Guarantees a non-null mProblem, because initOpers, the receiver and the loaders all call
        // its getters without null checks even when no PROBLEM extra was given.
        if (mProblem == null) {
            mProblem = new BIProblem();
        }
        mProblemTaskUtil = new ProblemTaskUtil(this);

        // A bare task carrying only the id from the taskId extra, which may be null. It exists so
        // ProblemTaskUtil receives a task object.
        mTask = new BITask();
        mTask.setTaskId(mTaskId);

        // Must exist before loadProblem runs, because LoadProblem hands it to BISync and its
        // onPostExecute calls dismissDialog on it.
        syncListener = new AllSyncMessageReceivedListener(mContext, null);
        IntentFilter filter = new IntentFilter();
        filter.addAction("UPLOAD_COMPLETE");
        // Registered here and removed in onDestroy, so the activity receives upload-complete
        // broadcasts for its whole lifetime. Moving either call alone would leak the receiver or
        // make unregister throw.
        registerReceiver(mBroadcastReceiver, filter);

        setupViews();
        // Runs after setupViews because every loader's onPostExecute touches the pull-to-refresh
        // view, the detail container and the operation bar that setupViews finds.
        loadProblem();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    private void setupViews() {
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.problem_detail_title);

        topView = findViewById(R.id.view_title);

        problem_detail_layout = (LinearLayout) this.findViewById(R.id.problem_detail_layout);
        bottomBar = findViewById(R.id.bottom_layout);
        topLayout = findViewById(R.id.topLayout);
        titleBar = findViewById(R.id.titleBar);

        mRightButton = (Button) this.findViewById(R.id.btnRight);
        mRightButton.setOnClickListener(this);
        // Kept invisible rather than gone so the title stays centred. initProblem shows it once
        // mMenuItems has entries.
        mRightButton.setVisibility(View.INVISIBLE);

        // The layout width is switched to wrap content so a text label can grow, and the minimum
        // width keeps it at least the icon size when it only shows the sync drawable.
        android.widget.LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRightButton
                .getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        mRightButton.setLayoutParams(layoutParams);
        int width = (int) getResources().getDimension(R.dimen.title_bar_image_size);
        mRightButton.setMinWidth(width);

        // The bar starts hidden so no stale buttons appear before the first initOpers call decides
        // which actions apply.
        mTvOper3.setVisibility(View.GONE);
        mTvOper4.setVisibility(View.GONE);
        mLlOper.setVisibility(View.GONE);

        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.PullToRefreshView);
        mPullToRefreshView.setHeadViewBackground(R.drawable.equip_ic_place_holder);
        // A pull runs the same path as the refresh menu entry, after a short delay. Completion is
        // signalled by onHeaderRefreshComplete in LoadProblemDetail or LoadProblemFromWeb, not
        // here.
        mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                mPullToRefreshView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Going through onBtnRightClicked sets IS_REFRSEH, so a pull always asks
                        // LoadProblem to sync with the server when a network is present.
                        onBtnRightClicked(getString(R.string.refresh));
                    }
                }, 300);
            }
        });
    }

    private void loadProblem() {
        // Defaults to a refreshing load, which lets LoadProblem sync when its other conditions
        // hold. onActivityResult calls the boolean form to skip the sync for records that came
        // back closed or paused.
        loadProblem(true);
    }

    /**
     * isRefresh matters only on the local path. The web path always fetches from the server and
     * ignores it.
     */
    private void loadProblem(boolean isRefresh) {
        if ("ACTION_FROM_WEB".equals(mAction)) {
            new LoadProblemFromWeb().execute();
        } else {
            LoadProblem loadWellItemTask = new LoadProblem();
            loadWellItemTask.setIsRefresh(isRefresh);
            loadWellItemTask.execute();
        }
    }

    public void onPanelClosed(int featureId, Menu menu) {
        super.onPanelClosed(featureId, menu);
    }

    /**
     * Title-bar menu entries, rebuilt by each initProblem call. At present only the refresh label
     * is ever added, so the right button shows the sync icon with that label as its tag.
     */
    private List<String> mMenuItems = new ArrayList<String>();

    /**
     * Builds the overflow popup below the title view, listing mMenuItems, and dims the activity
     * window while it is open. Choosing an entry dismisses the popup and routes the entry's text
     * to onBtnRightClicked.
     */
    public void onMoreClicked() {

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        final LayoutInflater inflater = getLayoutInflater();

        ViewGroup popView = (ViewGroup) inflater.inflate(R.layout.view_pop_bg, null);
        View arrowView = popView.findViewById(R.id.view_arrow);

        // Measures the arrow so its real width can be used to centre it under the title-bar button
        // slot.
        arrowView.measure(0, 0);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) arrowView.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Right margin is (button size − arrow width) / 2. For example, a 48 px slot and a 16 px
        // arrow give (48 − 16) / 2 = 16 px, which puts the arrow under the middle of the
        // right-hand button.
        params.rightMargin = (int) (getResources().getDimension(R.dimen.title_bar_image_size) - arrowView
                .getMeasuredWidth()) / 2;
        arrowView.setLayoutParams(params);

        mListView = (ListView) popView.findViewById(R.id.listView);
        final int textSize = (int) getResources().getDimension(R.dimen.homepage_common_textsize);

        BaseAdapter adapter = new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Row views are recycled, so every style and padding call below runs on each bind,
                // not only on first inflation, and a reused row never keeps old text.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.textview, null);
                }

                TextView tv = (TextView) convertView.findViewById(R.id.tv);
                tv.setText(mMenuItems.get(position));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                android.widget.LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv
                        .getLayoutParams();
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                tv.setLayoutParams(layoutParams);

                int paddingTB = PublicFunctions.dp2px(BIProblemDetailActivity.this, 5);
                int paddingLR = PublicFunctions.dp2px(BIProblemDetailActivity.this, 20);
                tv.setPadding(paddingLR, paddingTB, paddingLR, paddingTB);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(getResources().getColor(R.color.common_grey));
                return convertView;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public int getCount() {
                return mMenuItems.size();
            }

            @Override
            public Object getItem(int position) {
                return mMenuItems.get(position);
            }
        };
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissing before dispatch lets the onDismiss listener restore the window alpha.
                // Nulling the field keeps a later onMoreClicked from touching a popup that is
                // already gone.
                popupWindow.dismiss();
                popupWindow = null;
                String text = mMenuItems.get(position);
                onBtnRightClicked(text);
            }
        });

        // Measured without bounds to learn the natural height of the popup frame, which is assumed
        // to hold exactly one row.
        popView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        View view = inflater.inflate(R.layout.textview, null);
        TextView tv = (TextView) view.findViewById(R.id.tv);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        int paddingTB = PublicFunctions.dp2px(BIProblemDetailActivity.this, 5);
        int paddingLR = PublicFunctions.dp2px(BIProblemDetailActivity.this, 20);
        tv.setPadding(paddingLR, paddingTB, paddingLR, paddingTB);
        // Picks the entry with the most characters, not the widest in pixels, and measures a
        // sample row holding it. The popup width is that row's measured width including padding.
        String maxText = "";
        for (int i = 0; i < mMenuItems.size(); i++) {
            String text = mMenuItems.get(i);
            if (text.length() > maxText.length()) {
                maxText = text;
            }
        }
        tv.setText(maxText);
        view.measure(0, 0);
        int width = view.getMeasuredWidth();

        // Frame height plus one row height per extra entry. For example, a 60 px frame, 40 px rows
        // and 3 items give 60 + 40 × 2 = 140 px.
        int popmenuHeight = popView.getMeasuredHeight() + view.getMeasuredHeight() * (mMenuItems.size() - 1);

        // Right-aligns the popup: screen width minus popup width minus a 5 dp gap. A 1080 px
        // screen, a 300 px popup and a 15 px gap give x = 765.
        int x = PublicFunctions.getScreenSize(this).width - width - PublicFunctions.dp2px(this, 5);
        int y = 0;

        popupWindow = PublicFunctions.showPopupWindow(popView, topView, width, popmenuHeight, Gravity.LEFT | Gravity.TOP, x, y);
        WindowManager.LayoutParams lp = (this).getWindow().getAttributes();
        // Dims the whole activity window to half opacity while the popup is open. The dismiss
        // listener below sets it back to 1, so every path that closes the popup must go through
        // dismiss.
        lp.alpha = 0.5f;
        (this).getWindow().setAttributes(lp);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = (BIProblemDetailActivity.this).getWindow().getAttributes();
                lp.alpha = 1f;
                (BIProblemDetailActivity.this).getWindow().setAttributes(lp);
            }
        });

    }

    /**
     * Dispatches on the label or tag text. The refresh label sets the sticky IS_REFRSEH flag and
     * reloads, "more" opens the popup, and any other text does nothing.
     */
    private void onBtnRightClicked(String string) {
        if ((getString(R.string.refresh).equals(string))) {
            IS_REFRSEH = true;
            loadProblem();
        } else if ("more".equals(string)) {
            onMoreClicked();
        }
    }

    /**
     * Rebuilds the edit button and the operation list from mProblem's status, close, pause and
     * wait-material flags, sync state, complain mode and category. It then applies removals that
     * can only narrow the list, except in web-review mode, which replaces it outright. It runs
     * after each detail load because every input may change on a reload.
     */
    private void initOpers() {
        String status = mProblem.getStatus();
        String isGiveOut = mProblem.isGiveOut();
        String pauseStatus = mProblem.getPauseStatus();
        String closeStatus = mProblem.getCloseStatus();
        String waitmaterialStatus = mProblem.getWaitStatus();

        // Visibility of the fixed operation views is reset on each call so nothing from an earlier
        // state carries over.
        mBtnEdit.setVisibility(View.GONE);
        mTvOper1.setVisibility(View.VISIBLE);
        mTvOper2.setVisibility(View.VISIBLE);

        mTvOper3.setVisibility(View.VISIBLE);
        mTvOper4.setVisibility(View.VISIBLE);
        mTvOper5.setVisibility(View.GONE);
        mTvOper6.setVisibility(View.GONE);

        mTvOper5.setText(R.string.plan_to_confirm);
        mTvOper6.setText(R.string.task_distribution);

        // Editing is blocked when reviewing, when the status is "3" or "4", or when the close or
        // pause status holds any value other than empty or "0".
        boolean canEdit = true;
        if (mReview != null
                || "4".equals(status)
                || "3".equals(status)
                || (!"0".equals(closeStatus) && !PublicFunctions
                        .isStringNullOrEmpty(closeStatus))
                || (!"0".equals(pauseStatus) && !PublicFunctions
                        .isStringNullOrEmpty(pauseStatus))) {
            canEdit = false;
        }

        // Records that have never been synced are edited through the generated edit action instead
        // of this button, so the button is hidden for them.
        if (QPIConstants.TEMP_NOT_SYNC.equals(mProblem.getIsSync())) {
            canEdit = false;
        }

        // Only status "0" or "-1" may stay editable. For example, status "1" with no close or
        // pause flag ends with canEdit false and the button gone.
        if (canEdit && (!"0".equals(mProblem.getStatus()) && !"-1".equals(mProblem.getStatus()))) {
            canEdit = false;
        }
        mBtnEdit.setVisibility(canEdit ? View.VISIBLE : View.GONE);

        // Cleared first because this runs after every reload; without it the actions from each
        // load would pile up.
        operateNames.clear();
        // True only when the task source exactly equals this literal. It adds the refuse-order
        // action in the "-1" and "0" branches.
        boolean isTotal = "总部400".equals(mProblem.getTaskSource());
        // An unsynced record only offers edit and delete. All later status-based branches and the
        // post-filters are skipped for it.
        if (QPIConstants.TEMP_NOT_SYNC.equals(mProblem.getIsSync())) {
            operateNames.add(new OperateItem(getString(R.string.edit),
                    R.drawable.icon_tip_edit));
            operateNames.add(new OperateItem(getString(R.string.delete),
                    R.drawable.icon_tip_delete));
        } else if (PublicFunctions.isStringNullOrEmpty(closeStatus)
                || "0".equals(closeStatus)) {
            // The per-status lists apply only when neither pause nor wait-material is active.
            // Otherwise exactly one resume-style action is offered further down.
            if ((PublicFunctions.isStringNullOrEmpty(pauseStatus) || "0"
                    .equals(pauseStatus))
                    &&
                    (PublicFunctions.isStringNullOrEmpty(waitmaterialStatus)
                            || "0".equals(waitmaterialStatus))) {
                if ("-1".equals(status)) {
                    // Three-argument items show the first label on the button while doOperateSkip
                    // hands the second one to ProblemTaskUtil. Here the button reads
                    // plan-to-confirm but the action sent is contact-customer.
                    operateNames.add(new OperateItem(
                            getString(R.string.plan_to_confirm),
                            getString(R.string.contact_customer),
                            R.drawable.icon_tip_plan_to_confirm));
                    if (!isCrmProblem) {
                        operateNames.add(new OperateItem(
                                getString(R.string.send_order_text),
                                R.drawable.icon_tip_dispatch));
                    }
                    operateNames.add(new OperateItem(
                            getString(R.string.task_distribution),
                            R.drawable.icon_tip_distribution));
                    if (!isCrmProblem) {
                        operateNames.add(new OperateItem(
                                getString(R.string.pause),
                                R.drawable.icon_tip_pause));
                    }
                    operateNames.add(new OperateItem(
                            getString(R.string.closed_abnormal),
                            R.drawable.icon_tip_close_invalid));
                    if (isTotal) {
                        operateNames.add(new OperateItem(
                                getString(R.string.refuse_order),
                                R.drawable.icon_tip_refuse_order));
                    }
                } else if ("0".equals(status)) {
                    operateNames.add(new OperateItem(
                            getString(R.string.send_order_text),
                            R.drawable.icon_tip_dispatch));
                    operateNames.add(new OperateItem(
                            getString(R.string.task_distribution),
                            R.drawable.icon_tip_distribution));
                    operateNames.add(new OperateItem(getString(R.string.closed),
                            R.drawable.icon_tip_close));
                    if (!isCrmProblem) {
                        operateNames.add(new OperateItem(
                                getString(R.string.pause),
                                R.drawable.icon_tip_pause));
                    }
                    operateNames.add(new OperateItem(
                            getString(R.string.closed_abnormal),
                            R.drawable.icon_tip_close_invalid));
                    if (isTotal) {
                        operateNames.add(new OperateItem(
                                getString(R.string.refuse_order),
                                R.drawable.icon_tip_refuse_order));
                    }
                    if ("1".equals(mProblem.getRefuseCJSFlag())) {
                        operateNames.add(new OperateItem(
                                getString(R.string.close_owner),
                                R.drawable.icon_tip_close_owner));
                    }
                    operateNames.add(new OperateItem(
                            getString(R.string.invalid_feedback),
                            R.drawable.icon_tip_close_invalid_feedback));
                    if ("5".equals(mProblem.getProblemCategory())) {
                        operateNames.add(new OperateItem(
                                getString(R.string.close_for_house_repair),
                                R.drawable.icon_tip_close));
                    }
                } else if ("1".equals(status) && !"1".equals(isGiveOut)) {
                    if (isCrmProblem) {
                        operateNames.add(new OperateItem(
                                getString(R.string.plan_to_confirm),
                                R.drawable.icon_tip_plan_to_confirm));
                    } else {
                        // Outside complain mode the button reads receive-task but dispatches
                        // plan-to-confirm, through the same label/actual-name split.
                        operateNames
                                .add(new OperateItem(
                                        getString(R.string.receive_task),
                                        getString(R.string.plan_to_confirm),
                                        R.drawable.icon_tip_plan_to_confirm));
                    }
                    if (isCrmProblem) {
                        operateNames
                                .add(new OperateItem(
                                        getString(R.string.deal_finish),
                                        getString(R.string.close_order),
                                        R.drawable.icon_tip_deal_finish));
                    }
                    if (!isCrmProblem) {
                        // An image id of -1 means no icon; initOperateButtons sets an image only
                        // for ids above -1.
                        operateNames
                                .add(new OperateItem(
                                        getString(R.string.miss_material),
                                        -1));
                    }
                    operateNames.add(new OperateItem(
                            getString(R.string.task_distribution),
                            R.drawable.icon_tip_distribution));
                    if (!isCrmProblem) {
                        operateNames.add(new OperateItem(
                                getString(R.string.pause),
                                R.drawable.icon_tip_pause));
                    }
                    operateNames.add(new OperateItem(
                            getString(R.string.closed_abnormal),
                            R.drawable.icon_tip_close_invalid));
                    operateNames.add(new OperateItem(
                            getString(R.string.invalid_feedback),
                            R.drawable.icon_tip_close_invalid_feedback));
                    if (!isCrmProblem) {
                        operateNames.add(new OperateItem(
                                getString(R.string.refuse_order),
                                R.drawable.icon_tip_refuse_order));
                    }
                    if ("5".equals(mProblem.getProblemCategory())) {
                        operateNames.add(new OperateItem(
                                getString(R.string.close_for_house_repair),
                                R.drawable.icon_tip_close));
                    }
                } else if ("1".equals(status) && "1".equals(isGiveOut)) {
                    operateNames.add(new OperateItem(
                            getString(R.string.plan_to_confirm),
                            R.drawable.icon_tip_plan_to_confirm));
                    if (isCrmProblem) {
                        operateNames
                                .add(new OperateItem(
                                        getString(R.string.deal_finish),
                                        getString(R.string.close_order),
                                        R.drawable.icon_tip_deal_finish));
                    } else {
                        operateNames
                                .add(new OperateItem(
                                        getString(R.string.repair_finish),
                                        R.drawable.icon_tip_repair_finish));
                        operateNames
                                .add(new OperateItem(
                                        getString(R.string.miss_material),
                                        -1));
                    }
                    operateNames.add(new OperateItem(
                            getString(R.string.task_distribution),
                            R.drawable.icon_tip_distribution));
                    operateNames.add(new OperateItem(getString(R.string.closed),
                            R.drawable.icon_tip_close));
                    if (!isCrmProblem) {
                        operateNames.add(new OperateItem(
                                getString(R.string.pause),
                                R.drawable.icon_tip_pause));
                    }
                    operateNames.add(new OperateItem(
                            getString(R.string.closed_abnormal),
                            R.drawable.icon_tip_close_invalid));
                    operateNames.add(new OperateItem(
                            getString(R.string.invalid_feedback),
                            R.drawable.icon_tip_close_invalid_feedback));
                    if ("5".equals(mProblem.getProblemCategory())) {
                        operateNames.add(new OperateItem(
                                getString(R.string.close_for_house_repair),
                                R.drawable.icon_tip_close));
                    }
                } else if ("2".equals(status)) {
                    operateNames
                            .add(new OperateItem(
                                    getString(R.string.close_order),
                                    R.drawable.icon_tip_deal_finish));
                    operateNames
                            .add(new OperateItem(getString(R.string.append),
                                    R.drawable.icon_tip_problem_repair));
                    operateNames.add(new OperateItem(
                            getString(R.string.close_owner),
                            R.drawable.icon_tip_close_owner));
                    operateNames
                            .add(new OperateItem(
                                    getString(R.string.task_distribution),
                                    R.drawable.icon_tip_distribution));
                    operateNames
                            .add(new OperateItem(
                                    getString(R.string.closed_abnormal),
                                    R.drawable.icon_tip_close_invalid));
                } else if ("3".equals(status)) {
                    if (!isCrmProblem) {
                        operateNames
                                .add(new OperateItem(
                                        getString(R.string.close_owner),
                                        R.drawable.icon_tip_close_owner));
                        operateNames
                                .add(new OperateItem(getString(R.string.append),
                                        R.drawable.icon_tip_problem_repair));
                    }
                    if ("5".equals(mProblem.getProblemCategory())) {
                        operateNames.add(new OperateItem(
                                getString(R.string.close_for_house_repair),
                                R.drawable.icon_tip_close));
                    }
                } else if ("4".equals(status)) {
                    if (!isCrmProblem && !"2".equals(mProblem.getProblemCategory())) {
                        operateNames.add(new OperateItem(
                                getString(R.string.problem_repair),
                                R.drawable.icon_tip_problem_repair));
                    }
                }
            } else if ("1".equals(pauseStatus)) {
                operateNames.add(new OperateItem(
                        getString(R.string.pause_cancel), -1));
            } else if ("2".equals(pauseStatus)) {
                operateNames.add(new OperateItem(getString(R.string.resume),
                        -1));
            } else if ("1".equals(waitmaterialStatus)) {
                operateNames
                        .add(new OperateItem(
                                getString(R.string.supply_material_finish),
                                -1));
                if ("5".equals(mProblem.getProblemCategory())) {
                    operateNames.add(new OperateItem(
                            getString(R.string.close_for_house_repair),
                            R.drawable.icon_tip_close));
                }
            }
        }

        // Later narrowing rules apply only to synced records, because the unsynced list holds just
        // edit and delete.
        if (!QPIConstants.TEMP_NOT_SYNC.equals(mProblem.getIsSync())) {
            // A missing or non-numeric delay count stays 0 because the parse error is swallowed.
            // For example, "2" parses to 2 and removes pause, while "abc" leaves pause in place.
            int delayNumber = 0;
            try {
                if (!PublicFunctions.isStringNullOrEmpty(mProblem
                        .getDelayNumber())) {
                    delayNumber = Integer.valueOf(mProblem.getDelayNumber());
                }
            } catch (Exception e) {

            }
            if (delayNumber > 0) {
                // 如果延期次数大于0，则不能再延期
                operateNames.remove(new OperateItem(getString(R.string.pause)));
            }
            // Pause is also dropped once the current time string sorts after the end time. This is
            // a plain lexicographic String comparison, so it orders times correctly only when both
            // strings share the same zero-padded layout.
            if (operateNames.contains(new OperateItem(getString(R.string.pause))) &&
                    PublicFunctions.getCurrentTime()
                            .compareTo(mProblem.getEndTime()) > 0) {
                operateNames.remove(new OperateItem(getString(R.string.pause)));
            }

            // For task id "-2" records that are in complain mode or category "5", a user who is
            // neither the originator nor the follower gets no actions at all.
            if ("-2".equals(mProblem.getTaskId()) &&
                    (isCrmProblem || "5".equals(mProblem.getProblemCategory())) &&
                    !PublicFunctions.getDefaultIfEmpty(mUserId).equals(
                            mProblem.getOriUserId()) &&
                    !PublicFunctions.getDefaultIfEmpty(mUserId).equals(
                            mProblem.getFollowUserId())) {
                operateNames.clear();
            }

            // Any abnormal-close status other than empty or "0" removes every action.
            String mUnnormalCloseStatus = PublicFunctions
                    .getDefaultIfEmpty(mProblem.getUnnormalCloseStatus());
            if (!"".equals(mUnnormalCloseStatus)
                    && !"0".equals(mUnnormalCloseStatus)) {
                operateNames.clear();
            }
            // 拒单没有后续操作
            if ("1".equals(mProblem.getRefuseStaffFlag()))
            {
                operateNames.clear();
            }
            // crm项目已提交复核单，等待复核时
            if ("1".equals(mProblem.getReplyReviewStatus()))
            {
                operateNames.clear();
            }

            // 类别5只保留状态3下的业主关单操作
            if ("5".equals(mProblem.getProblemCategory())) {
                // Reuses the stored close-owner item so its icon is kept. For example, category
                // "5", status "3", non-complain mode gives [close-owner, append], which ends as
                // just [close-owner]; any other status ends with an empty list.
                OperateItem mCloseOwner = null;
                if ("3".equals(status)) {
                    mCloseOwner = new OperateItem(getString(R.string.close_owner));
                    int index = operateNames.indexOf(mCloseOwner);
                    if (index > -1) {
                        mCloseOwner = operateNames.get(index);
                    }
                }
                operateNames.clear();
                if (mCloseOwner != null) {
                    operateNames.add(mCloseOwner);
                }
            }
        }

        // Web review mode overrides everything computed above. Agree and refuse appear only when
        // the review's manager flag is "true" and ProblemTaskUtil reports approve mode; otherwise
        // the list stays empty.
        if ("ACTION_FROM_WEB".equals(mAction) && mReview != null) {
            operateNames.clear();
            if ("true".equals(mReview.getManagerFlag()) && mProblemTaskUtil.getIsApproveMode(mProblem)) {
                operateNames.add(new OperateItem(getString(R.string.agree),
                        R.drawable.icon_tip_agree));
                operateNames.add(new OperateItem(getString(R.string.refuse),
                        R.drawable.icon_tip_refuse));
            }
        }

        if (operateNames.size() == 0) {
            mLlOper.setVisibility(View.GONE);
        } else {
            mLlOper.setVisibility(View.VISIBLE);
            // More than three actions show the first two plus a "more" cell. For example, five
            // actions render as [a, b, more], and "more" lists entries three to five. Exactly
            // three are all shown directly.
            if (operateNames.size() > 3) {
                List<OperateItem> items = new ArrayList<BIProblemDetailActivity.OperateItem>();
                for (int i = 0; i < 2; i++) {
                    items.add(operateNames.get(i));
                }

                items.add(new OperateItem(getString(R.string.more),
                        R.drawable.icon_tip_more));
                initOperateButtons(items);
            } else {
                initOperateButtons(operateNames);
            }
        }

        // In complain mode the accountability-unit fields are hidden again here, after initProblem
        // has run.
        if (isCrmProblem) {
            accountabilityUnitItemView.setVisibility(View.GONE);
            accountabilityUnitOtherItemView.setVisibility(View.GONE);
        }
    }

    /**
     * Changes only the first fixed operation view whose current text equals the name. Matching is
     * exact, including case and spacing.
     */
    private void setOperIsVisible(String operateName, boolean isVisible) {
        if (mTvOper1.getText().toString().equals(operateName)) {
            mTvOper1.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } else if (mTvOper2.getText().toString().equals(operateName)) {
            mTvOper2.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } else if (mTvOper3.getText().toString().equals(operateName)) {
            mTvOper3.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } else if (mTvOper4.getText().toString().equals(operateName)) {
            mTvOper4.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } else if (mTvOper5.getText().toString().equals(operateName)) {
            mTvOper5.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } else if (mTvOper6.getText().toString().equals(operateName)) {
            mTvOper6.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows a new label while storing the original name as the tag. doOperateSkip prefers a
     * non-empty tag over the visible text, so the action keeps working after the label changes.
     */
    private void setOperText(String originalName, String newName) {
        if (mTvOper1.getText().toString().equals(originalName)) {
            mTvOper1.setText(newName);
            mTvOper1.setTag(originalName);
        } else if (mTvOper2.getText().toString().equals(originalName)) {
            mTvOper2.setText(newName);
            mTvOper2.setTag(originalName);
        } else if (mTvOper3.getText().toString().equals(originalName)) {
            mTvOper3.setText(newName);
            mTvOper3.setTag(originalName);
        } else if (mTvOper4.getText().toString().equals(originalName)) {
            mTvOper4.setText(newName);
            mTvOper4.setTag(originalName);
        } else if (mTvOper5.getText().toString().equals(originalName)) {
            mTvOper5.setText(newName);
            mTvOper5.setTag(originalName);
        } else if (mTvOper6.getText().toString().equals(originalName)) {
            mTvOper6.setText(newName);
            mTvOper6.setTag(originalName);
        }
    }

    /**
     * Replaces the operation bar's content with a vertical wrapper that has a top divider and one
     * horizontal row of equal cells. Each cell holds an optional icon followed by the label, and
     * tapping it sends that label to doOperateSkip.
     */
    private void initOperateButtons(List<OperateItem> names) {
        mLlOper.removeAllViews();
        // 最外层竖向的容器
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        Drawable drawable = getResources().getDrawable(
                R.drawable.divider_common_grey_light);
        linearLayout.setDividerDrawable(drawable);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING);
        mLlOper.addView(linearLayout,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));

        // 操作按钮容器
        LinearLayout buttonBar = new LinearLayout(mContext);
        linearLayout.addView(buttonBar,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
        buttonBar.setBackgroundResource(R.color.white);
        buttonBar.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        drawable = getResources().getDrawable(
                R.drawable.divider_common_grey_light_horizontal);
        buttonBar.setDividerDrawable(drawable);

        // Splits the screen width evenly after reserving 1 px per gap between cells. For example,
        // 1080 px and 3 items give (1080 − 2) / 3 = 359 px each. The weight of 1 then shares out
        // any remainder.
        int width = (PublicFunctions.getScreenSize(this).width - (names.size() - 1)) / names.size();
        for (int i = 0; i < names.size(); i++) {

            OperateItem operateItem = names.get(i);
            LinearLayout buttonCell = new LinearLayout(mContext);
            buttonCell.setGravity(Gravity.CENTER);
            // 每个按钮包含一个图标和一个文字
            final TextView textView = new TextView(mContext);
            textView.setText(operateItem.getOperateName());
            textView.setTextColor(getResources().getColor(R.color.common_blue));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.opername_text_size));
            ImageView imageView = new ImageView(mContext);
            // Sizes the icon to the label's line height so icon and text stay aligned at any text
            // size.
            Paint paint = new Paint();
            paint.setTextSize(textView.getTextSize());
            float height = PublicFunctions.getTextHeight(paint);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, (int) height));
            buttonCell.addView(imageView);
            buttonCell.addView(textView);

            // 每个buttonCell宽度平分
            android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
                    width,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);

            buttonCell.setLayoutParams(layoutParams);
            // Passes the label view, which carries no tag, so doOperateSkip resolves the action by
            // its visible text through operateNames.
            buttonCell.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    doOperateSkip(textView, textView.getText().toString());
                }
            });
            buttonBar.addView(buttonCell);

            // Items built with -1 keep an empty ImageView, so text-only cells stay aligned with
            // cells that have icons.
            if (operateItem.getImageId() > -1) {
                imageView.setImageResource(operateItem.getImageId());
            }
        }

    }

    /**
     * One action entry: operateName is the visible label and operateActualName, when set, is the
     * name sent to ProblemTaskUtil. Equality compares labels only, so the list's contains, indexOf
     * and remove calls work with name-only probe items.
     */
    private class OperateItem {
        private String operateName;
        private String operateActualName;
        private int imageId;

        /**
         * Builds a name-only probe item used as a lookup key. Its image id is -1 and it has no
         * actual name.
         */
        public OperateItem(String operateName) {
            this(operateName, -1);
        }

        public OperateItem(String operateName, int imageId) {
            this(operateName, null, imageId);
        }

        public OperateItem(String operateName, String operateActualName,
                int imageId) {
            super();
            this.operateName = operateName;
            this.operateActualName = operateActualName;
            this.imageId = imageId;
        }

        public String getOperateName() {
            return operateName;
        }

        public void setOperateName(String operateName) {
            this.operateName = operateName;
        }

        public String getOperateActualName() {
            return operateActualName;
        }

        public void setOperateActualName(String operateActualName) {
            this.operateActualName = operateActualName;
        }

        public int getImageId() {
            return imageId;
        }

        public void setImageId(int imageId) {
            this.imageId = imageId;
        }

        /**
         * Two items are equal when this item's name, with empty mapped to the getDefaultIfEmpty
         * default, equals the other item's name. The image and actual name are ignored.
         */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof OperateItem)) {
                return false;
            }
            if (o == null) {
                if (this == null) {
                    return true;
                } else {
                    return false;
                }
            }
            return PublicFunctions.getDefaultIfEmpty(operateName).equals(
                    ((OperateItem) o).getOperateName());
        }

    }

    /**
     * Gives the first label of each visible row the same minimum width, measured from a sample
     * label at the detail text size, so the values line up in one column. Inside the history
     * container it walks each record's rows, skipping the last, and takes the label from the inner
     * layout that follows an optional leading icon.
     */
    private void updateView() {
        TextView tvSample = new TextView(this);
        tvSample.setText(R.string.task_description_with_point);
        tvSample.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources()
                .getDimension(R.dimen.qpi_detail_textsize));
        tvSample.measure(0, 0);
        int width = tvSample.getMeasuredWidth();
        android.widget.LinearLayout view_content = (LinearLayout) this
                .findViewById(R.id.view_content);
        // The last child of the content container is left out. Every child inspected is cast to
        // LinearLayout, so a visible child of another type would throw here.
        for (int i = 0; i < view_content.getChildCount() - 1; i++) {
            android.widget.LinearLayout layout = (android.widget.LinearLayout) view_content
                    .getChildAt(i);
            if (layout.getVisibility() == View.VISIBLE) {

                if (problem_detail_layout == layout) {
                    for (int j = 0; j < problem_detail_layout.getChildCount(); j++) {
                        android.widget.LinearLayout linearLayout = (android.widget.LinearLayout) problem_detail_layout
                                .getChildAt(j);

                        for (int m = 0; m < linearLayout.getChildCount() - 1; m++) {
                            android.widget.LinearLayout linearLayout2 = (android.widget.LinearLayout) linearLayout
                                    .getChildAt(m);
                            if (linearLayout2.getVisibility() == View.VISIBLE) {

                                LinearLayout linearLayout3 = null;
                                if (linearLayout2.getChildAt(0) instanceof ImageView) {
                                    linearLayout3 = (LinearLayout) linearLayout2
                                            .getChildAt(1);
                                } else {
                                    linearLayout3 = (LinearLayout) linearLayout2
                                            .getChildAt(0);
                                }
                                TextView tv_label = (TextView) linearLayout3
                                        .getChildAt(0);
                                tv_label.setMinWidth(width);
                                tv_label.setMinLines(1);
                            }
                        }
                    }
                } else {
                    LinearLayout linearLayout = null;
                    if (layout.getChildAt(0) instanceof LinearLayout) {
                        linearLayout = (LinearLayout) layout.getChildAt(0);
                    } else if (layout.getChildAt(1) instanceof LinearLayout) {
                        linearLayout = (LinearLayout) layout.getChildAt(1);
                    } else {
                        continue;
                    }

                    TextView tv_label = (TextView) linearLayout.getChildAt(0);
                    tv_label.setMinWidth(width);
                }
            }
        }
    }

    /**
     * Alternates white and the background colour across visible sections by counting them. Rows
     * inside the history container use the parity of count + row index. For example, if that
     * container is the second visible section, row 0 gets white and row 1 gets the background
     * colour.
     */
    private void updateViewBg() {
        int count = 0;
        android.widget.LinearLayout view_content = (LinearLayout) this
                .findViewById(R.id.view_content);
        for (int i = 0; i < view_content.getChildCount(); i++) {
            View layout = view_content.getChildAt(i);
            if (layout.getVisibility() == View.VISIBLE) {
                count++;
                if (problem_detail_layout == layout) {
                    for (int j = 0; j < problem_detail_layout.getChildCount(); j++) {
                        android.widget.LinearLayout linearLayout = (android.widget.LinearLayout) problem_detail_layout
                                .getChildAt(j);

                        for (int m = 0; m < linearLayout.getChildCount(); m++) {
                            View linearLayout2 = linearLayout.getChildAt(m);
                            if ((count + m) % 2 == 0) {
                                linearLayout2.setBackgroundColor(getResources()
                                        .getColor(R.color.white));
                            } else {
                                linearLayout2.setBackgroundColor(getResources()
                                        .getColor(R.color.bg_color));
                            }
                        }
                    }
                } else {
                    if (count % 2 == 0) {
                        layout.setBackgroundColor(getResources().getColor(
                                R.color.white));
                    } else {
                        layout.setBackgroundColor(getResources().getColor(
                                R.color.bg_color));
                    }
                }
            }
        }
    }

    @Override
    public void onBtnBackClicked(View v) {
        finish();
    }

    /**
     * Every exit, the back button included, goes through here, so setting the result before
     * super.finish reports changes no matter how the screen closes.
     */
    @Override
    public void finish() {
        if (isChange) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phoneCallBtn:
            case R.id.tvOwnerPhone:
                // ACTION_DIAL only opens the dialer with the number filled in, taken from the
                // underlined phone text. No call is placed without the user confirming.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                        + tvOwnerPhone.getText().toString())));
                break;
            case R.id.btnEdit:
                // Online, the record is first submitted and reloaded on the thread-pool executor
                // so the editor opens with server data. Offline, the editor opens straight away
                // with the local copy.
                if (PublicFunctions.isNetworkAvailable(mContext)) {
                    final ProgressDialog mProgressDialog = PublicFunctions
                            .showProgressDialog(mContext, -1, R.string.please_wait_for_a_sec,
                                    true, false, null);
                    new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected Void doInBackground(Void... params) {
                            BISync bi = new BISync(mContext, null);
                            // The reload runs only when the submit succeeds, so a failed submit
                            // leaves the local row as it was before the editor opens.
                            if (bi.submitProblemInfo(mProblem.getProblemId())) {
                                bi.loadProblemInfo(mProblem.getProblemId());
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            super.onPostExecute(result);
                            PublicFunctions.dismissDialog(mProgressDialog);
                            showDialog(true);
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    showDialog(true);
                }
                break;
            case R.id.tvOper1:
                doOperateSkip(mTvOper1, mTvOper1.getText().toString());
                break;
            case R.id.tvOper2:
                doOperateSkip(mTvOper2, mTvOper2.getText().toString());
                break;
            case R.id.tvOper3:
                doOperateSkip(mTvOper3, mTvOper3.getText().toString());
                break;
            case R.id.tvOper4:
                doOperateSkip(mTvOper4, mTvOper4.getText().toString());
                break;

            case R.id.tvOper5:
                doOperateSkip(mTvOper5, mTvOper5.getText().toString());
                break;

            case R.id.tvOper6:
                doOperateSkip(mTvOper6, mTvOper6.getText().toString());
                break;
            case R.id.btnRight:
                // The tag was set in initProblem; a right button without a tag would throw here.
                onBtnRightClicked(v.getTag().toString());
                break;

        }
    }

    /**
     * Runs one operation by name. Review mode is handled first, then pause, which needs a fresh
     * sync. The visible label is mapped to the real action name through the view tag and
     * operateNames, "more" opens an action sheet, and everything else goes to ProblemTaskUtil.
     */
    private void doOperateSkip(final View v, String operateName) {
        // Only agree and refuse mean anything in review mode. Both open the approval screen with
        // request code 2, whose result clears the review's manager flag and reloads; any other
        // name does nothing.
        if ("ACTION_FROM_WEB".equals(mAction) && mReview != null) {
            if (getString(R.string.agree).equals(operateName)) {
                Intent intent = new Intent(mContext,
                        BINewProblemDetailActivity.class);
                intent.putExtra("OPERATE_TYPE",
                        BINewProblemDetailActivity.OperateType.APPROVE_OK);
                intent.setAction("ACTION_FROM_WEB");
                intent.putExtra("PROBLEM ID", mReview.getRecordId());
                intent.putExtra("review", mReview);
                startActivityForResult(intent, 2);
            } else if (getString(R.string.refuse).equals(operateName)) {
                Intent intent = new Intent(mContext,
                        BINewProblemDetailActivity.class);
                intent.putExtra("OPERATE_TYPE",
                        BINewProblemDetailActivity.OperateType.APPROVE_REFUSE);
                intent.setAction("ACTION_FROM_WEB");
                intent.putExtra("PROBLEM ID", mReview.getRecordId());
                intent.putExtra("review", mReview);
                startActivityForResult(intent, 2);
            }
            return;
        }
        // Pause needs the newest server state, so it fails fast with a toast when offline and
        // otherwise syncs before asking again whether pause is still allowed.
        if (getString(R.string.pause).equals(operateName)) {
            // 延期申请前先同步问题单
            if (!PublicFunctions.isNetworkAvailable(mContext)) {
                Toast.makeText(mContext, R.string.no_network, Toast.LENGTH_SHORT).show();
                return;
            }

            final ProgressDialog mProgressDialog = PublicFunctions
                    .showProgressDialog(mContext, -1, R.string.please_wait_for_a_sec,
                            true, false, null);
            final String operateNameFinal = operateName;
            new AsyncTask<Void, Void, Cursor>() {
                // This instance's doInBackground and onPostExecute are called directly and never
                // executed. The query therefore runs on this task's worker thread and the render
                // on the UI thread, without a second progress dialog from its onPreExecute.
                LoadProblemDetail loadProblemDetail = new LoadProblemDetail();

                protected Cursor doInBackground(Void... params) {
                    BISync bi = new BISync(BIProblemDetailActivity.this, null);
                    // 提交成功时才加载该问题单
                    boolean isSynced = bi.submitProblemInfo(problemId);
                    if (isSynced) {
                        bi.loadProblemInfo(problemId);
                    }
                    // Refreshes the shared problem from local storage after the sync, so the check
                    // below sees the synced status, end time and delay count.
                    mProblem.initAllInfoById();
                    Cursor result = null;
                    if (!PublicFunctions.isStringNullOrEmpty(mProblem
                            .getProblemId())) {
                        result = loadProblemDetail.doInBackground(new Void[]{});
                    }

                    return result;
                }

                // initProblem refreshes the header. loadProblemDetail.onPostExecute rebuilds the
                // history and calls initOpers, which recomputes operateNames before the pause
                // check reads it.
                protected void onPostExecute(Cursor result) {
                    if (!BIProblemDetailActivity.this.isFinishing()) {
                        mProgressDialog.dismiss();
                    }

                    if (!PublicFunctions.isStringNullOrEmpty(mProblem
                            .getProblemId())) {
                        initProblem();
                        loadProblemDetail.onPostExecute(result);
                    }

                    // The check runs on the rebuilt list. For example, a delay count that became 1
                    // on the server removes pause, so the user gets the toast instead of the pause
                    // flow.
                    if (!operateNames
                            .contains(new OperateItem(getString(R.string.pause)))) {
                        Toast.makeText(mContext, "该问题无法延期",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    mProblemTaskUtil.doOperateSkip(operateNameFinal, mTask,
                            mProblem, mAction);
                }

            }.execute();
            return;
        } else if (getString(R.string.repair_finish).equals(operateName)) {
            // The listener is registered before the shared dispatch further down runs, so
            // completing a repair marks the screen changed and reloads it.
            mProblemTaskUtil
                    .setOnOperateFinishListener(new ProblemAdapter.OnOperateFinishListener() {

                        @Override
                        public void onFinished() {
                            isChange = true;
                            loadProblem();
                        }
                    });
        } else if (getString(R.string.delete).equals(operateName)) {
            // After a delete the caller is told to refresh and this screen closes, since the
            // record no longer exists.
            mProblemTaskUtil
                    .setOnOperateFinishListener(new ProblemAdapter.OnOperateFinishListener() {

                        @Override
                        public void onFinished() {
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
        }

        // A tag set by setOperText wins over the visible text. The matching item's actual name
        // then wins over both. For example, a button reading receive-task whose item holds
        // plan-to-confirm as its actual name dispatches plan-to-confirm.
        String operateActualName = operateName;
        if (v.getTag() != null && !PublicFunctions.isStringNullOrEmpty(v.getTag().toString())) {
            operateActualName = v.getTag().toString();
        }
        int index = operateNames.indexOf(new OperateItem(operateActualName));

        if (index > -1) {
            OperateItem item = operateNames.get(index);
            if (!PublicFunctions.isStringNullOrEmpty(item.getOperateActualName())) {
                operateActualName = item.getOperateActualName();
            }
        }

        // The sheet starts at index two because the bar already shows the first two actions. Each
        // entry calls back into this method with its label and the same view.
        if (getString(R.string.more).equals(operateActualName)) {

            ActionSheetDialog builder = new ActionSheetDialog(mContext)
                    .builder().setTitle(getString(R.string.options))
                    .setCancelable(true);

            for (int i = 2; i < operateNames.size(); i++) {
                final String name = operateNames.get(i).getOperateName();
                builder.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                doOperateSkip(v, name);
                            }
                        });
            }

            builder.show();
        } else {
            // All other actions, edit, delete and repair-finish included, are carried out by
            // ProblemTaskUtil with the current task, problem and launch action.
            mProblemTaskUtil.doOperateSkip(operateActualName, mTask, mProblem,
                    mAction);
        }
    }

    /**
     * Sends the current user, the review record id as quesTaskId, and the given flag to the
     * server's agree-or-reject endpoint, then parses the reply into a BaseHttpResult. Only result
     * code "200" clears the review's manager flag and reloads; any other code shows the server's
     * description.
     */
    private void operateApprove(final String operateFlag) {
        new QPIAsyncTask<Void, Void>() {
            private ProgressDialog mProgressDialog;
            private BaseHttpResult httpResult = new BaseHttpResult();

            @Override
            protected void onPreExecute() {
                mProgressDialog = PublicFunctions.showProgressDialog(mContext, -1,
                        R.string.please_wait_for_a_sec, true, false,
                        mProgressDialog);
            }

            @Override
            protected Void doInBackground(Void... params) {
                Map<String, String> values = new HashMap<String, String>();
                values.put("userId", mUserId);
                values.put("quesTaskId", mReview.getRecordId());
                values.put("Flag", operateFlag);

                InputStream inputStream;
                try {
                    inputStream = HttpUtil
                            .submitToServer(
                                    "http://server.example/landcrm/rest/syncTaskInfo/agreeOrReject",
                                    values);
                    // Read and parse errors are printed and leave httpResult as it was first
                    // built, so the result-code check in onPostExecute still decides what the user
                    // sees.
                    if (inputStream != null) {
                        try {
                            String result = new String(
                                    JsonUtils.readInputStream(inputStream),
                                    "UTF-8");
                            httpResult.initWithJson(result);
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // The dialog is dismissed only while the activity is alive, so a screen that
                // closed during the request is not touched.
                if (!BIProblemDetailActivity.this.isFinishing()) {
                    mProgressDialog.dismiss();
                }
                if (!"200".equals(httpResult.getResultCode())) {
                    Toast.makeText(mContext, httpResult.getResultDesc(), Toast.LENGTH_SHORT).show();
                    return;
                }
                isChange = true;
                mReview.setManagerFlag("false");
                loadProblem();
            }
        }.execute();
    }

    /**
     * Copies mProblem into the header views and decides which optional fields are visible. It also
     * rebuilds the title-bar menu. It runs on the UI thread after each load and after upload
     * broadcasts, and assumes the apartment, unit and cate objects on mProblem are non-null.
     */
    private void initProblem() {

        // This local value shadows the problemCategory field; the field from the intent is not
        // used for display.
        String problemCategory = mProblem.getProblemCategory();

        if (isCrmProblem) {
            roomItemView.setVisibility(View.GONE);
            accountabilityUnitOtherItemView.setVisibility(View.GONE);
            accountabilityUnitItemView.setVisibility(View.GONE);
        } else {
            roomItemView.setVisibility(View.VISIBLE);
            accountabilityUnitOtherItemView.setVisibility(View.VISIBLE);
            accountabilityUnitItemView.setVisibility(View.VISIBLE);
        }
        // 房间及责任单位均不显示
        roomItemView.setVisibility(View.GONE);
        accountabilityUnitOtherItemView.setVisibility(View.GONE);
        accountabilityUnitItemView.setVisibility(View.GONE);

        // 报修人
        personItemView.setTextValue(PublicFunctions.getDefaultIfEmpty(mProblem.getOriUserName(), ""));
        // Each initWithLength call pads or trims the item's title to five characters so all titles
        // line up.
        initWithLength(personItemView, 5);

        // 跟进人
        followUserItemView.setTextValue(PublicFunctions.getDefaultIfEmpty(mProblem.getFollowUserName(), ""));
        initWithLength(followUserItemView, 5);

        // 完成期限，类别1、2、4时隐藏
        endTimeItemView.setTextValue(PublicFunctions.getDisplayFullTime(mProblem.getEndTime()));
        initWithLength(endTimeItemView, 5);

        // Categories "1", "2" and "4" hide the end-time field. The contact block and emergency
        // level follow the same three-category rule further down.
        if ("2".equals(mProblem.getProblemCategory())
                || "1".equals(mProblem.getProblemCategory())
                || "4".equals(mProblem.getProblemCategory())) {
            endTimeItemView.setVisibility(View.GONE);
        } else {
            endTimeItemView.setVisibility(View.VISIBLE);
        }

        // 承诺时间
        if ("-2".equals(mProblem.getTaskId()) &&
                "5".equals(mProblem.getProblemCategory())) {
            if (!PublicFunctions.isStringNullOrEmpty(mProblem.getAppointTime())) {
                // The stored appointment time is converted to milliseconds and formatted as
                // year-month-day hour:minute with the China locale. For example, it renders as
                // "2020-01-02 08:30".
                String current = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                        Locale.CHINA).format(new Date(PublicFunctions
                        .getTimeMillis(mProblem.getAppointTime())));
                appointTimeItemView.setTextValue(current);
            }
            appointTimeItemView.setVisibility(View.VISIBLE);
        } else {
            appointTimeItemView.setVisibility(View.GONE);

        }
        appointTimeItemView.setVisibility(View.GONE);
        initWithLength(appointTimeItemView, 5);

        String ownerName = mProblem.getContactName();
        String ownerPhone = mProblem.getContactPhone();
        BIApartment room = mProblem.getApartment();
        // When the problem has no contact name, both name and phone come from the apartment as a
        // pair, even if the problem itself holds a phone. Missing apartment values become the
        // getDefaultIfEmpty default.
        if (PublicFunctions.isStringNullOrEmpty(ownerName)) {
            ownerName = PublicFunctions.getDefaultIfEmpty(room.getContactName());
            ownerPhone = PublicFunctions.getDefaultIfEmpty(room.getContactPhone());
        }

        // 联系人姓名
        ownerNameItemView.setTextValue(ownerName);
        initWithLength(ownerNameItemView, 5);

        // 联系人电话
        tvOwnerPhone.setText(ownerPhone);

        // 回复客户期限
        if ("-2".equals(mProblem.getTaskId()) &&
                (isCrmProblem || "5".equals(mProblem.getProblemCategory()))) {
            replyCustomerDeadlineItemView.setVisibility(View.VISIBLE);
        } else {
            replyCustomerDeadlineItemView.setVisibility(View.GONE);
        }
        replyCustomerDeadlineItemView.setVisibility(View.GONE); // 隐藏该字段

        // 下划线
        String phone = tvOwnerPhone.getText().toString();
        // Underlines the whole number and routes taps to onClick, which opens the dialer with this
        // text.
        SpannableString content = new SpannableString(phone);
        content.setSpan(new UnderlineSpan(), 0, phone.length(), 0);
        tvOwnerPhone.setText(content);
        tvOwnerPhone.setOnClickListener(this);

        // 问题描述
        descriptionItemView.setTextValue(PublicFunctions.getDefaultIfEmpty(mProblem.getDescription()));
        initWithLength(descriptionItemView, 5);

        // 联系人区域
        if ("2".equals(mProblem.getProblemCategory())
                || "1".equals(mProblem.getProblemCategory())
                || "4".equals(mProblem.getProblemCategory())) {
            findViewById(R.id.viewOwnerName).setVisibility(View.GONE);
        } else {
            findViewById(R.id.viewOwnerName).setVisibility(View.VISIBLE);
        }

        BIAccountabilityUnit accountabilityUnit = mProblem.getUnit();

        // 责任单位
        accountabilityUnitItemView
                .setTextValue(accountabilityUnit.getBuilderName());
        initWithLength(accountabilityUnitItemView, 5);

        // 房间/
        roomItemView
                .setTextValue(PublicFunctions.getDefaultIfEmpty(mProblem.getRoomFloor())
                        + PublicFunctions
                                .getDefaultIfEmpty(
                                        mProblem.getRoomTypeName(),
                                        "其他") + "-"
                        + PublicFunctions.getDefaultIfEmpty(
                                accountabilityUnit.getRoomPartName(), "其他"));
        initWithLength(roomItemView, 5);

        // 问题类型
        String problemTypeName = mProblem.getProblemTypeNameDisplay();
        problemTypeItemView.setTextValue(problemTypeName);
        initWithLength(problemTypeItemView, 5);

        // 处理状态
        String status = mProblem.getStatus();
        String pauseStatus = mProblem.getPauseStatus();
        String closeStatus = mProblem.getCloseStatus();
        String isGiveOut = mProblem.isGiveOut();

        // 只能编辑抄送给自己的问题
        String problemCheckUserId = mProblem.getCheckUserId();
        String userId = QPIApplication.getString("userId", "");
        // The bottom bar is hidden when a check user is set and differs from the current user. A
        // null check user leaves it as it was, and nothing here shows it again.
        if (problemCheckUserId != null && !problemCheckUserId.equals(userId)) {
            bottomBar.setVisibility(View.GONE);
        }

        topLayout.setVisibility(View.GONE);

        tvProblemStatus.setText(PublicFunctions.getStatusName(this, mProblem));

        // 提交时间
        submitTimeItemView.setTextValue(mProblem.getSubmitTime());
        initWithLength(submitTimeItemView, 5);

        // 户型图定位信息
        String houseTypeDetailImageId = mProblem.getHouseTypeImageId();
        if (!PublicFunctions.isStringNullOrEmpty(houseTypeDetailImageId)
                && !PublicFunctions.isStringNullOrEmpty(mProblem.getLocationX())) {
            PublicFunctions.isStringNullOrEmpty(mProblem.getLocationY());
        }

        // 优先显示联系地址，为空时显示房屋位置
        location = PublicFunctions.getDefaultIfEmpty(mProblem
                .getContactAddress());
        if (PublicFunctions.isStringNullOrEmpty(location)) {
            location = mProblem.getHouseLocation();
        }

        addressDegreeItemView.setTextValue(location);
        initWithLength(addressDegreeItemView, 5);

        // Only the refresh entry is ever added, so the single-item branch below runs. The button
        // shows the sync icon with no text, and its tag is the refresh label.
        mMenuItems.clear();
        mMenuItems.add(getString(R.string.refresh));
        if (mReview != null) {
            mMenuItems.clear();
            mMenuItems.add(getString(R.string.refresh));
        }

        if (mMenuItems.size() == 0) {
            mRightButton.setVisibility(View.INVISIBLE);
        } else {
            mRightButton.setVisibility(View.VISIBLE);
            // With more than one entry the button would carry the "more" tag and open the popup
            // through onBtnRightClicked.
            if (mMenuItems.size() > 1) {
                mRightButton.setText("");
                mRightButton.setTag("more");
            } else {
                String text = mMenuItems.get(0);
                if (getString(R.string.refresh).equals(text)) {
                    mRightButton.setText("");
                    mRightButton
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    null,
                                    null,
                                    getResources().getDrawable(
                                            R.drawable.btn_sync_bg), null);
                }
                mRightButton.setTag(mMenuItems.get(0));
            }
        }

        // 紧急程度
        emergencyDegreeItemView.setTextValue(mProblem.getEmergencyDegreeName());
        initWithLength(emergencyDegreeItemView, 5);

        // 问题来源
        if (!PublicFunctions.isStringNullOrEmpty(mProblem.getTaskSource())) {
            taskSourceItemView.setTextValue(mProblem.getTaskSource());
            taskSourceItemView.setVisibility(View.VISIBLE);
        } else {
            taskSourceItemView.setVisibility(View.GONE);
        }
        initWithLength(taskSourceItemView, 5);

        if ("2".equals(problemCategory)
                || "1".equals(problemCategory)
                || "4".equals(problemCategory)) {
            emergencyDegreeItemView.setVisibility(View.GONE);
        } else {
            emergencyDegreeItemView.setVisibility(View.VISIBLE);
        }

        String otherBuilderName = "";
        // Expects a JSON array of objects with a builderName field and joins the names with
        // commas. For example, [{"builderName":"A"},{"builderName":"B"}] gives "A,B". Any parse
        // error leaves the text empty.
        if (!PublicFunctions.isStringNullOrEmpty(mProblem.getOtherBuilders())) {
            try {
                StringBuilder stringBuilder = new StringBuilder();
                JSONArray jsonArray = new JSONArray(mProblem.getOtherBuilders());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (i > 0) {
                        stringBuilder.append(",");
                    }
                    stringBuilder.append(jsonObject.getString("builderName"));
                }
                otherBuilderName = stringBuilder.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 其他责任单位
        accountabilityUnitOtherItemView.setTextValue(otherBuilderName);
        initWithLength(accountabilityUnitOtherItemView, 5);

        // 回复客户期限
        replyCustomerDeadlineItemView.setTextValue(mProblem
                .getReplyCustomerDeadLine());
        initWithLength(replyCustomerDeadlineItemView, 5);

        // 工单号
        taskCodeItemView.setTextValue(mProblem.getQuesTaskCode());
        initWithLength(taskCodeItemView, 5);

        // 问题类别
        String problemCategoryStr = "";
        // Maps category codes "5", "6", "11" and "9" to their labels. Any other code shows an
        // empty value.
        if ("5".equals(mProblem.getProblemCategory())) {
            problemCategoryStr = getString(R.string.land_repair);
        } else if ("6".equals(mProblem.getProblemCategory())) {
            problemCategoryStr = getString(R.string.complaint);
        } else if ("11".equals(mProblem.getProblemCategory())) {
            problemCategoryStr = getString(R.string.land_post);
        } else if ("9".equals(mProblem.getProblemCategory())) {
            problemCategoryStr = getString(R.string.inspect_consulate_advice);
        }
        problemCategoryItemView.setTextValue(problemCategoryStr);
        initWithLength(problemCategoryItemView, 5);

        // 大CATE
        String cate = mProblem.getCate().getCateName();
        if (!PublicFunctions.isStringNullOrEmpty(cate)) {
            cateItemView.setTextValue(cate);
            initWithLength(cateItemView, 5);
            cateItemView.setVisibility(View.VISIBLE);
        } else {
            cateItemView.setVisibility(View.GONE);
        }

        // 报修费用
        String repairMoney = mProblem.getRepairMoney();
        if (!PublicFunctions.isStringNullOrEmpty(repairMoney)) {
            repairMoneyItemView.setTextValue(repairMoney);
            initWithLength(repairMoneyItemView, 5);
            repairMoneyItemView.setVisibility(View.VISIBLE);
        } else {
            repairMoneyItemView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the detail-entry screen for this record with request code 2455. A RESULT_OK from it
     * reloads this screen and sets isChange.
     */
    public void onBottomLayoutClicked(View view) {
        Intent intent = new Intent(this, BINewProblemDetailActivity.class);
        intent.putExtra("PROBLEM_CATEGORY", problemCategory);
        intent.putExtra("PROBLEM ID", problemId);
        intent.putExtra("PROBLEM", mProblem);
        startActivityForResult(intent, 2455);
    }

    /**
     * Loads the record, its history and the history attachments straight from the server for
     * web-launched screens. It never reads the local provider, and it groups attachments by
     * history id so each record layout gets its own list.
     */
    private class LoadProblemFromWeb extends AsyncTask<Void, Void, Cursor> {
        private List<BIProblemDetail> mProblemDetails = new ArrayList<BIProblemDetail>();
        private Map<String, List<QPIAttachmentBean>> mProblemAttachmentsMap = new HashMap<String, List<QPIAttachmentBean>>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = PublicFunctions.showProgressDialog(
                    BIProblemDetailActivity.this, R.string.please_wait_for_a_sec,
                    R.string.please_wait_for_a_sec, false, false,
                    progressDialog);
        }

        @Override
        protected Cursor doInBackground(Void... params) {
            BISync taskSync = new BISync(BIProblemDetailActivity.this, null);
            List<BIProblem> tempTaskList = taskSync
                    .loadProblemWithIdFromWeb(problemId);

            // An empty server reply keeps the current mProblem object, so the screen falls back to
            // whatever the intent supplied.
            if (tempTaskList.size() > 0) {
                mProblem = tempTaskList.get(0);
            }
            mProblem.initAllInfoWithId();
            List<BIProblemDetail> tempDetailList = taskSync
                    .loadProblemDetailFromWeb(problemId);
            if (tempDetailList != null && tempDetailList.size() > 0) {
                mProblemDetails.addAll(tempDetailList);
            }

            // 其他地方都是通过order降序查询，但是这里是直接从服务器返回，所以要反转一下
            Collections.reverse(mProblemDetails);

            // History ids are collected after the reverse, so the attachment request lists them in
            // display order.
            List<String> problemDetailIds = new ArrayList<String>();
            for (BIProblemDetail problemDetail : mProblemDetails) {
                problemDetailIds.add(problemDetail.getProblemDetailId());
            }

            List<QPIAttachmentBean> tempAttachmentList = taskSync
                    .loadAttachmentsFromWeb(problemDetailIds, mUserId,
                            "BI_ATTACHMENT");
            // Groups attachments by server history id. For example, beans with ids d1, d1 and d2
            // become {d1: [first, second], d2: [third]}. A history entry with no match later gets
            // an empty list.
            if (tempAttachmentList != null && tempAttachmentList.size() > 0) {
                for (QPIAttachmentBean tempBean : tempAttachmentList) {
                    List<QPIAttachmentBean> mAttachment = mProblemAttachmentsMap
                            .get(tempBean.getServerTaskDetailId());
                    if (mAttachment == null) {
                        mAttachment = new ArrayList<QPIAttachmentBean>();
                        mProblemAttachmentsMap.put(
                                tempBean.getServerTaskDetailId(), mAttachment);
                    }
                    mAttachment.add(tempBean);
                }
            }
            // Computed on the worker thread before onPostExecute runs, so initProblem and
            // initOpers see the mode of the freshly loaded category.
            isCrmProblem = mProblemTaskUtil.getIsComplainMode(mProblem
                    .getProblemCategory());

            return null;
        }

        @Override
        protected void onPostExecute(Cursor result) {
            super.onPostExecute(result);
            // The network check runs after the fetch and only warns; whatever data came back is
            // still shown.
            if (!PublicFunctions
                    .isNetworkAvailable(BIProblemDetailActivity.this)) {
                Toast.makeText(BIProblemDetailActivity.this,
                        R.string.no_network, Toast.LENGTH_SHORT).show();
            }
            // With no problem id the header and history are left untouched, but the dialog,
            // refresh header and operation list are still updated below.
            if (!PublicFunctions.isStringNullOrEmpty(mProblem.getProblemId())) {
                initProblem();

                problem_detail_layout.removeAllViews();
                for (int i = 0; i < mProblemDetails.size(); i++) {
                    BIProblemDetail problemDetail = mProblemDetails.get(i);
                    BIProblemRecordLayout problemRecordLayout = (BIProblemRecordLayout) getLayoutInflater()
                            .inflate(R.layout.problem_record_layout, null);
                    problemRecordLayout.setAction(mAction);

                    List<QPIAttachmentBean> mAttachments = mProblemAttachmentsMap
                            .get(problemDetail.getProblemDetailId());
                    if (mAttachments == null) {
                        mAttachments = new ArrayList<QPIAttachmentBean>();
                    }
                    problemRecordLayout.setAttachment(mAttachments);
                    problemRecordLayout.setPositon(i);
                    problemRecordLayout.setTotalCount(mProblemDetails.size());
                    problemRecordLayout.setupLayout(problemDetail);

                    problem_detail_layout.addView(problemRecordLayout);
                }
            }
            if (!BIProblemDetailActivity.this.isFinishing()) {
                PublicFunctions.dismissDialog(progressDialog);
            }
            mPullToRefreshView.onHeaderRefreshComplete();
            // Runs in both cases, so the action bar always reflects the current mProblem, which
            // may be the empty fallback.
            initOpers();
        }
    }

    private String[] problemSelectionArgs() {
        // String.valueOf turns a null id into the text "null", so a missing id or user never
        // passes a null selection argument to the provider.
        return new String[]{String.valueOf(problemId), String.valueOf(mUserId)};
    }

    /**
     * Reads the history rows for this problem and user from the local provider, newest submit time
     * first, and replaces the history container with one record layout per row. It also finishes
     * the pull-to-refresh and recomputes the operations. doOperateSkip also calls its two phases
     * directly.
     */
    private class LoadProblemDetail extends AsyncTask<Void, Void, Cursor> {

        private LayoutInflater inflater = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = PublicFunctions.showProgressDialog(
                    BIProblemDetailActivity.this, R.string.please_wait_for_a_sec,
                    R.string.please_wait_for_a_sec, false, false,
                    progressDialog);
        }

        @Override
        protected Cursor doInBackground(Void... params) {
            // The history table keys the user as "userId", while the problem table uses
            // "biProblemUserId"; both take the same two arguments.
            String selection = "biProblemId=?" + " AND " + "userId"
                    + "=?";
            Cursor cursor = getContentResolver().query(
                    QPIPhoneProvider.BI_DETAIL_URI, null, selection,
                    problemSelectionArgs(), "biDetailSubmitTime DESC");
            return cursor;
        }

        @Override
        protected void onPostExecute(Cursor result) {
            super.onPostExecute(result);

            if (inflater == null) {
                inflater = getLayoutInflater();
            }
            problem_detail_layout.removeAllViews();

            if (result != null) {
                int count = result.getCount();
                BIProblemDetail problemDetail;
                result.moveToFirst();
                int position = 0;
                // Each row gets its position and the total count, so a record layout knows whether
                // it is first or last. The cursor is closed once all rows are rendered.
                while (!result.isAfterLast()) {
                    problemDetail = new BIProblemDetail();
                    problemDetail.initWithCursor(result);
                    BIProblemRecordLayout problemRecordLayout = (BIProblemRecordLayout) inflater
                            .inflate(R.layout.problem_record_layout, null);
                    problemRecordLayout.setPositon(position++);
                    problemRecordLayout.setTotalCount(count);
                    problemRecordLayout.setupLayout(problemDetail);

                    problem_detail_layout.addView(problemRecordLayout);
                    result.moveToNext();
                }
                result.close();
            }
            if (!BIProblemDetailActivity.this.isFinishing()) {
                PublicFunctions.dismissDialog(progressDialog);
            }
            mPullToRefreshView.onHeaderRefreshComplete();
            initOpers();
        }

    }

    /**
     * Loads the record from the local provider, syncs it with the server when the conditions below
     * hold and reads it again. It then marks whether the record is new and works out complain
     * mode. On the UI thread it refreshes the header and chains LoadProblemDetail for the history
     * and operations.
     */
    private class LoadProblem extends AsyncTask<Void, Void, Cursor> {
        private boolean isRefresh = true;

        public void setIsRefresh(boolean isRefresh) {
            this.isRefresh = isRefresh;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = PublicFunctions.showProgressDialog(
                    BIProblemDetailActivity.this, R.string.please_wait_for_a_sec,
                    R.string.please_wait_for_a_sec, false, false,
                    progressDialog);
        }

        @Override
        protected Cursor doInBackground(Void... params) {
            String selection = "biProblemId=?" + " AND " + "biProblemUserId"
                    + "=?";
            String[] selectionArgs = problemSelectionArgs();

            Cursor cursor = getContentResolver().query(
                    QPIPhoneProvider.BI_PROBLEM_URI, null, selection,
                    selectionArgs, null);
            if (cursor != null) {
                cursor.close();
            }

            cursor = getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_URI,
                    null, selection, selectionArgs, null);
            if (cursor != null) {
                // Takes the last matching row. If several rows share the id and user, the last one
                // the provider returns wins.
                if (cursor.moveToLast()) {
                    mProblem.initWithCursor(cursor);
                    mProblem.initAllInfoWithId();
                }
                cursor.close();
            }
            boolean isNet = false;

            String status = mProblem.getStatus();
            // Syncs only for refreshing loads with network and when the status is empty, "3", in
            // approve mode, or a manual refresh has happened. For example, status "1" outside
            // approve mode with IS_REFRSEH false stays local-only.
            if (isRefresh && PublicFunctions.isNetworkAvailable(mContext)
                    && (PublicFunctions.isStringNullOrEmpty(status)
                            || "3".equals(status)
                            || mProblemTaskUtil.getIsApproveMode(mProblem) || IS_REFRSEH)) {
                isNet = true;
                isChange = true;

                BISync taskSync = new BISync(BIProblemDetailActivity.this,
                        syncListener);
                // The listener must know its sync object before submitProblemInfo runs so it can
                // report progress and dismiss its own dialog afterwards.
                syncListener.setSyncInterface(taskSync);
                // 提交成功时才加载该问题单
                boolean isSynced = taskSync.submitProblemInfo(problemId);
                if (isSynced) {
                    taskSync.loadProblemInfo(problemId);
                }
            }

            // Reads the row again after a sync so mProblem reflects what loadProblemInfo stored,
            // not the pre-sync copy.
            if (isNet) {
                cursor = getContentResolver().query(
                        QPIPhoneProvider.BI_PROBLEM_URI, null, selection,
                        selectionArgs, null);
                if (cursor != null) {
                    if (cursor.moveToLast()) {
                        mProblem.initWithCursor(cursor);
                        mProblem.initAllInfoWithId();
                    }
                    cursor.close();
                }
            }

            // 记录是否为新问题单
            mProblem.isNew = "0";
            // A record whose sync flag is "0" and that has exactly one history row counts as new
            // ("1"); every other record keeps "0".
            if ("0".equals(mProblem.getIsSync())) {
                selection = "biProblemId=?"
                        + " AND " + "userId" + "=?";
                Cursor tempCursor = getContentResolver().query(
                        QPIPhoneProvider.BI_DETAIL_URI, null, selection,
                        selectionArgs, null);
                if (tempCursor != null) {
                    if (tempCursor.getCount() == 1) {
                        mProblem.isNew = "1";
                    }
                    tempCursor.close();
                }
            }

            isCrmProblem = mProblemTaskUtil.getIsComplainMode(mProblem
                    .getProblemCategory());
            return null;
        }

        @Override
        protected void onPostExecute(Cursor result) {
            super.onPostExecute(result);
            // Both the sync listener's dialog and the shared progress dialog are dismissed only
            // while the activity is alive.
            if (!BIProblemDetailActivity.this.isFinishing()) {
                syncListener.dismissDialog();
                PublicFunctions.dismissDialog(progressDialog);
            }

            if (IS_REFRSEH
                    && !PublicFunctions.isNetworkAvailable(mContext)) {
                Toast.makeText(mContext, R.string.no_network, Toast.LENGTH_SHORT).show();
            }
            // History rendering and initOpers happen inside LoadProblemDetail, so a record without
            // an id shows neither the header refresh nor new operations.
            if (!PublicFunctions.isStringNullOrEmpty(mProblem.getProblemId())) {
                initProblem();
                new LoadProblemDetail().execute();
            }
        }
    }

    /**
     * Only RESULT_OK results are acted on. Editing screens (2455, 2451, 2450) reload, with the
     * server sync skipped for records that came back closed or paused. The camera result goes to
     * handlePhotograph, a chosen service (2454) triggers a reload, a room change rewrites the
     * location, and an approval (2) marks the review as handled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (2455 == requestCode
                    || 2451 == requestCode
                    || 2450 == requestCode) {
                // The edit screen may return RESULT_OK without data; that case returns before
                // isChange is set, so nothing reloads.
                if (2451 == requestCode
                        && data == null) {
                    return;
                }
                isChange = true;
                BIProblem tmpProblem = (BIProblem) data
                        .getSerializableExtra("PROBLEM");
                // 问题单如果已关闭，则不刷新
                boolean isRefresh = true;
                // A returned record with status "3", or a close, pause or abnormal-close flag of
                // "1", reloads from local data only.
                if (tmpProblem != null
                        && ("3".equals(tmpProblem.getStatus())
                                || "1".equals(tmpProblem.getCloseStatus())
                                || "1".equals(tmpProblem.getPauseStatus()) || "1"
                                    .equals(tmpProblem
                                            .getUnnormalCloseStatus()))) {
                    isRefresh = false;
                }
                loadProblem(isRefresh);

            } else if (requestCode == REQUEST_CAMERA) {
                handlePhotograph(data);
            } else if (requestCode == 2454) {
                // Only a service with a non-empty id counts as a change and triggers a reload.
                Service service = (Service) data
                        .getSerializableExtra("Service");
                if (service != null
                        && !PublicFunctions.isStringNullOrEmpty(service
                                .getServiceId())) {
                    isChange = true;
                    loadProblem();
                }

            } else if (requestCode == MODIFY_PROBLEM_ROOM) {
                // 修改房间
                if (data == null) {
                    return;
                }
                String taskId = data.getStringExtra("taskId");
                BIApartment room = (BIApartment) data.getSerializableExtra("room");
                // 记录从房间A到房间B的记录
                String action = "房间由" + location + "更改为" + PublicFunctions.getAddress(room);
                String oldTaskId = mProblem.getTaskId();
                String oldApartmentId = mProblem.getApartmentId();
                mProblem.setTaskId(taskId);
                mProblem.setHouseLocation(PublicFunctions.getAddress(room));
                mProblem.setApartmentId(room.getApartmentId());
                mProblem.operateProblemRoom(action);
                // The change is logged on the problem first, then the old task and apartment ids
                // are passed on so the previous room can be updated, and finally the screen
                // reloads.
                mProblem.operateoldRoom(oldTaskId, oldApartmentId);
                loadProblem();

            } else if (requestCode == 2) {
                isChange = true;
                // The review's manager flag is cleared so initOpers stops offering agree and
                // refuse after the reload.
                mReview.setManagerFlag("false");
                loadProblem();
            }
        }
    }

    /**
     * Collects media paths from the camera result on a worker thread. If any exist, it opens the
     * detail-entry screen with those attachments, the problem and the camera flag, under request
     * code 2455.
     */
    private void handlePhotograph(final Intent data) {
        new AsyncTask<Void, Void, Boolean>() {
            private ArrayList<String> attachments = new ArrayList<String>();

            @Override
            protected Boolean doInBackground(Void... params) {
                if (data != null) {
                    attachments = PublicFunctions.getMediaPathsFromIntent(data);
                }
                boolean isSuccess = false;
                if (attachments != null && attachments.size() > 0) {
                    isSuccess = true;
                }
                return isSuccess;
            }

            @Override
            protected void onPostExecute(Boolean isSuccess) {
                super.onPostExecute(isSuccess);

                if (isSuccess) {
                    // Reuses and changes this activity's own launch intent, so its original extras
                    // go along with the new ones and later getIntent calls return the changed
                    // intent.
                    Intent intent = getIntent();
                    intent.setClass(BIProblemDetailActivity.this,
                            BINewProblemDetailActivity.class);
                    intent.putExtra("PROBLEM ID", problemId);
                    intent.putExtra("OPERATE_TYPE", mOperateType);
                    intent.putExtra("isFromCamera", true);
                    intent.putExtra(
                            "QPI TEMP TASK ATTACHMENT EXTRA NAME",
                            attachments);
                    intent.putExtra("PROBLEM", mProblem);
                    startActivityForResult(intent, 2455);
                }
            }

        }.execute();
    }

    /**
     * Outside complain mode, opens the problem editor in room-edit mode with task id "-2" and the
     * current apartment, under request code 2451. In complain mode it sends the OK action to
     * ProblemTaskUtil instead. Like handlePhotograph, it reuses the launch intent.
     */
    private void showDialog(boolean isWaitConfirm) {
        if (!isCrmProblem) {
            Intent intent = getIntent();
            intent.setClass(this, BINewProblemActivity.class);
            intent.setAction("edit");
            intent.putExtra("editMode", "problemRoomEdit");
            intent.putExtra("actionMode", mAction);
            intent.putExtra("taskId", "-2");
            intent.putExtra("APARTMENT ADDRESS",
                    PublicFunctions.getAddress(mProblem.getApartment()));
            intent.putExtra("APARTMENT", mProblem.getApartment());
            intent.putExtra("PROBLEM ID", mProblem.getProblemId());
            intent.putExtra("PROBLEM_CATEGORY", mProblem.getProblemCategory());
            intent.putExtra("PROBLEM", mProblem);
            startActivityForResult(intent, 2451);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            mProblemTaskUtil.doOperateSkip(getString(R.string.ok), mTask,
                    mProblem, mAction);
        }
    }

    /**
     * TextView设置title
     *
     * @param textView 要设置标题的控件
     * @param length   标题长度
     */
    public void initWithLength(TextView textView, int length) {
        String text = textView.getText().toString();
        int index = text.indexOf("：");
        if (index > -1) {
            index++;
            // A colon at or beyond the length adds no padding. In both cases the text is already
            // at least length characters long, so the substring below cannot go out of range.
            if (index < length) {
                String replace = "：";
                for (int i = 0; i < length - index; i++) {
                    replace += "\u3000";
                }
                text = text.replaceFirst("：", replace);
            }
        } else {
            return;
        }
        if (textView instanceof CommonProblemDetailItemView) {
            ((CommonProblemDetailItemView) textView).setTitle(text.substring(0, length));
        } else {
            textView.setText(text);
        }
    }

    /**
     * Created in onCreate and shared by every LoadProblem run; it is attached to each new BISync
     * and its dialog is dismissed when the load finishes.
     */
    private AllSyncMessageReceivedListener syncListener;
    /**
     * On an upload-complete broadcast, re-reads the local row off the UI thread and refreshes only
     * the header through initProblem. The history and operation list are left as they are, and
     * nothing is done at all in approve mode.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "UPLOAD_COMPLETE".equals(intent.getAction())) {
                boolean isApproveMode = mProblemTaskUtil
                        .getIsApproveMode(mProblem);
                if (isApproveMode) {
                    return;
                }

                // 更新界面
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        String selection = "biProblemId=?" + " AND " +
                                "biProblemUserId" + "=?";
                        String[] selectionArgs = problemSelectionArgs();

                        Cursor cursor = getContentResolver().query(
                                QPIPhoneProvider.BI_PROBLEM_URI, null, selection,
                                selectionArgs, null);
                        if (cursor != null) {
                            cursor.close();
                        }

                        cursor = getContentResolver().query(
                                QPIPhoneProvider.BI_PROBLEM_URI, null, selection,
                                selectionArgs, null);
                        if (cursor != null) {
                            // As in LoadProblem, the last matching row is the one copied into the
                            // shared problem object before the header is redrawn.
                            if (cursor.moveToLast()) {
                                mProblem.initWithCursor(cursor);
                                mProblem.initAllInfoWithId();
                            }
                            cursor.close();
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        initProblem();
                    }
                }.execute();
            }
        }
    };

}
