/*
 * Shows the signed-in user's open QPI tasks as a list and starts the qualified, finish and
 * rectification flows for them. Each onResume runs LoadPendingTask, which builds an SQL selection
 * from the four filter strings, the user account, the launch extras and the draft list, then
 * copies the cursor rows into tasksList for ListViewAdapter; it also runs four LoadFilter tasks
 * that fill the side-panel choice lists. A row button starts TaskDetailLoader, which reads the
 * task, a colleague row and the QPI definition into activity fields (taskId, type, oriUser,
 * relationship, projectId, info). Its onPostExecute builds a TaskRecord and opens either the
 * camera or the target screen. When the camera result returns, onActivityResult adds the photo
 * paths to the saved mRecordIntent and forwards it. Each filter string either equals its "all"
 * literal or holds a quoted value list, and both queries depend on that.
 */
package com.talvifen.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.camera.QPICameraActivity;
import com.talvifen.equipment.R;
import com.talvifen.model.QPIPendingTaskDetail;
import com.talvifen.model.QpiInfo;
import com.talvifen.model.QpiTaskDetail;
import com.talvifen.model.TaskRecord;
import com.talvifen.model.Tasks;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIAsyncTask;
import com.talvifen.ui.customviews.BaseFilterPopup;
import com.talvifen.ui.customviews.ItemLongClickPop;
import com.talvifen.ui.customviews.QPIBottomMenuBar;
import com.talvifen.ui.customviews.SlidingMenuView;
import com.talvifen.ui.customviews.TitleBar;
import com.talvifen.ui.util.QPIProjectTaskUtil;
import com.talvifen.ui.util.QPITaskRecord;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConfiguration;
import com.talvifen.util.checkpoint.CheckPointUtil;
import com.selnedor.model.Contact;
import com.selnedor.utility.Log;
import com.selnedor.utility.PublicFunction;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 待办任务的Activity
 */
public class QPIPendingTaskActivity extends BaseActivity implements BaseFilterPopup.QPITaskInterface, ItemLongClickPop.OnItemLongPopupCallBack {

    /**
     * Default mode read from the "QPI ACTIVITY TYPE EXTRA NAME" extra: tapping a row opens the
     * detail screen and the row buttons stay visible, unlike ACTIVITY_SELECT_TASK.
     */
    public static final int ACTIVITY_NORMAL = 254;

    /**
     * 选择待办单时使用
     */
    public static final int ACTIVITY_SELECT_TASK = 255;

    /**
     * 调用QPI Task 详情界面的请求码
     */
    private static final int REQUEST_TASK_DETAIL = 16;

    /**
     * Used when the qualified flow opens the requirement-satisfied screen directly or after the
     * camera; on RESULT_OK a "REFRESH_TASK_NUMBER_ACTION" broadcast is sent.
     */
    private static final int REQUEST_QPI_SATISFIED_ACTIVITY = 274;

    /**
     * Used when the rectification flow opens the corrective screen; onActivityResult has no branch
     * for this code.
     */
    private static final int REQUEST_QPI_CORRECTIVE_ACTIVITY = 275;

    /**
     * Handled like REQUEST_QPI_SATISFIED_ACTIVITY in onActivityResult, and also passed as the
     * second argument to QPISaveTaskRequestQualified in submitAndPackageData.
     */
    private static final int REQUEST_COMPANY_RECORD_ACTIVITY = 276;

    /**
     * Camera step of a short-click qualified action; the result's "PHOTOS_KEY" list is turned into
     * attachment paths and forwarded to the satisfied screen through mRecordIntent.
     */
    private static final int REQUEST_QPI_SATISFIED_QUICK_ACTIVITY = 277;

    /**
     * Camera step of a short-click rectification; handled like the satisfied quick code, except
     * the saved intent is redirected to the corrective screen.
     */
    private static final int REQUEST_QPI_CORRECTIVE_QUICK_ACTIVITY = 278;

    /**
     * 标题栏
     */
    private TitleBar titleBar = null;

    //底部菜单栏
    private QPIBottomMenuBar bottomMenuBar;

    /**
     * Title text view inside the title bar; it is looked up through titleBar, so the title bar
     * must exist in the layout.
     */
    private TextView tvTitle = null;

    /**
     * 专业布局
     */
    private View majorLayout = null;
    /**
     * 专业文本
     */
    private TextView tvMajor = null;
    /**
     * 专业图标
     */
    private ImageView ivMajor = null;
    /**
     * 项目布局
     */
    private View itemLayout = null;
    /**
     * 项目文本
     */
    private TextView tvItem = null;
    /**
     * 项目图标
     */
    private ImageView ivItem = null;
    /**
     * 类别布局
     */
    private View categoryLayout = null;
    /**
     * 类别文本
     */
    private TextView tvCategory = null;

    //消息按钮
    private View btnMessage;
    /**
     * 类别图标
     */
    private ImageView ivCategory = null;
    /**
     * 频次布局
     */
    private View rateLayout = null;
    /**
     * 频次文本
     */
    private TextView tvRate = null;
    /**
     * 频次图标
     */
    private ImageView ivRate = null;

    /**
     * Row of filter buttons; setupViews hides it, so it never appears.
     */
    private View buttonLayout = null;

    /**
     * Side panel that holds contentListView; showMenu and hideMenu toggle it, and the back key
     * closes it.
     */
    private View contentLayout = null;

    /**
     * 主列表
     */
    private ListView listView = null;

    /**
     * 具体内容列表
     */
    private ListView contentListView = null;

    /**
     * 主列表适配器
     */
    private ListViewAdapter listViewAdapter = null;

    /**
     * 内容列表适配器
     */
    private ContentListViewAdapter contentListViewAdapter = null;

    /**
     * List shown in the side panel. It points at one of majorList, itemList, categoryList or
     * rateList while a header is open and is null once hideMenu runs; item clicks index into it by
     * position.
     */
    private ArrayList<String> contentDataSource = null;

    /**
     * 专业过滤关键字
     */
    private String fieldFilter = null;

    /**
     * 项目过滤关键字
     */
    private String itemFilter = null;

    /**
     * 类别过滤关键字
     */
    private String categoryFilter = null;

    /**
     * 频次过滤关键字
     */
    private String rateFilter = null;

    /**
     * 专业所有项的字面值
     */
    private String allField = null;

    /**
     * 项目所有项的字面值
     */
    private String allProject = null;

    /**
     * 频次所有项的字面值
     */
    private String allTime = null;

    /**
     * 类别所有项的字面值
     */
    private String allCategory = null;

    /**
     * Comma-separated qpiId list from the "qpiTodoIds" extra. When not null it limits the query to
     * those ids, bound as parameters, and hides the bottom menu bar.
     */
    private String allQpiIds = null;

    /**
     * 用户账号
     */
    private String mUserAccount = null;

    /**
     * 用户名
     */
    private String mUserName = null;

    /**
     * Distinct domain values, with allField as the first entry; it stays null until the LoadFilter
     * callback assigns it, and each onResume replaces it.
     */
    private ArrayList<String> majorList = null;

    /**
     * Distinct project values, with allProject first; filled by its LoadFilter callback.
     */
    private ArrayList<String> itemList = null;

    /**
     * Distinct category values, with allCategory first; filled by its LoadFilter callback.
     */
    private ArrayList<String> categoryList = null;

    /**
     * Distinct frequency values, with allTime first; filled by its LoadFilter callback.
     */
    private ArrayList<String> rateList = null;

    LoadPendingTask loadTaskByType = null;

    /**
     * refreshFilter creates a new loader in each of these four fields on every call, and each
     * result reaches its list only through the callback.
     */
    private LoadFilter majorFilterLoader = null;

    private LoadFilter itemFilterLoader = null;

    private LoadFilter categoryFilterLoader = null;

    private LoadFilter rateFilterLoader = null;

    /**
     * 过滤类型
     */
    private int filterType = ListViewAdapter.DATATYPE_DEFAULT;

    /**
     * 代办单的数据集合
     */
    private Cursor tasks = null;
    /**
     * The "isfromchatlist" extra; when it equals "true", the message button finishes this screen
     * instead of building a contact.
     */
    private String isFromChatList;

    /**
     * Activity类型
     */
    private int activityType = ACTIVITY_NORMAL;

    /**
     * 选中的QPI的ID
     */
    private long mChooseid = -1;

    /**
     * 任务来源：
     * 2：公司检查单列表
     * 4：个人点检
     * 0：默认
     */
    private String taskFrom = "0";
    /**
     * 存放用于显示的公司检查单的map（taskID,title）
     */
    private HashMap<String, String> taskMap = null;

    /**
     * serverTaskIds that have a detail row with sync '2' for the current user. LoadPendingTask
     * rebuilds it on each run and leaves those tasks out of the list; LoadDraftStatus treats the
     * same sync value as the draft mark.
     */
    private ArrayList<String> draftTaskIds = new ArrayList<String>();

    /**
     * Reference time from the "TASK_DETAIL_SUBMIT_TIME" extra. In select mode it is parsed with
     * "yyyy-MM-dd", which drops any time part, then written back as midnight with a ".0" suffix
     * and compared with startTime and endTime.
     */
    private String taskDetailSubmitTime = null;

    /**
     * QPI id from "QPI SELECTED ID EXTRA NAME". When not empty it hides the bottom bar, and in
     * select mode it adds a bound qpiId condition.
     */
    private String qpiId = null;

    /**
     * serverTaskId of the task last read by TaskDetailLoader. A loader built with id -1 selects by
     * this value instead of _id.
     */
    private String taskId = null;

    /**
     * taskFrom column of the last loaded task, set to "0" when empty; "2" selects the
     * company-check branches in TaskDetailLoader.onPostExecute.
     */
    private String qpiTaskFrom = "0";

    /**
     * Numeric status of the last loaded task, set by TaskDetailLoader and stored as preType on
     * qualified records.
     */
    private int type = -10;

    /**
     * originaluserAccount of the last loaded task; it is the fallback account for the relationship
     * lookup and is copied into records.
     */
    private String oriUser = null;

    /**
     * Colleague relationship found for the account chosen from the follow-up list; it is sent as
     * "QPI_TASK_RELATIONSHIP_EXTRA_NAME" only when not empty.
     */
    private String relationship = null;

    /**
     * Used for coverage-rate checks: the finish button is refused until isReachCoverageRate
     * returns true for the task.
     */
    private CheckPointUtil checkPoint;

    /**
     * Progress dialog shared by TaskDetailLoader runs; it is passed back into showProgressDialog
     * and dismissed in onPostExecute if showing.
     */
    private ProgressDialog mProgressDialog = null;

    /**
     * projectId of the last loaded task, forwarded as "QPI_PROJECT_ID_EXTRA" when not empty.
     */
    private String projectId = null;

    /**
     * QPI definition of the last loaded task; its category subdivision becomes the record's
     * QpiDesc, so it must be filled before onPostExecute reads it.
     */
    private QpiInfo info = null;

    private ItemLongClickPop itemLongClickPop = null;// 列表项长按弹出

    /**
     * Record for a short-click action while the camera is open; cleared once the result is
     * forwarded or after submitAndPackageData finishes.
     */
    private TaskRecord mTaskrecord = null;

    /**
     * Intent built by TaskDetailLoader and kept while the camera is open. onActivityResult adds
     * the photos, changes its target class and sets it to null, so a later result cannot launch it
     * again.
     */
    private Intent mRecordIntent = null;

    /**
     * List shared by reference with ListViewAdapter; LoadPendingTask clears and refills this same
     * instance, so it must never be reassigned or the adapter would show a stale list.
     */
    private List<Tasks> tasksList = new ArrayList<Tasks>();

    /**
     * 按类别名称搜索的关键字
     */
    private String categorySubdivesion = null;

    /**
     * Category-name search box; its watcher stores the text in categorySubdivesion and reloads the
     * list.
     */
    private EditText etSearch = null;

    /**
     * Clears the search box and hides the keyboard; clearing fires the watcher, which reloads the
     * list without a name filter.
     */
    private TextView tvCancel = null;

    /**
     * Extras are read before setupViews because setupViews chooses title-bar and bottom-bar
     * behaviour from activityType, taskFrom, allQpiIds and qpiId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_task);
        checkPoint = new CheckPointUtil(this);
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras leave the defaults, except that getStringExtra returns null for an
            // absent string.
            activityType = intent.getIntExtra("QPI ACTIVITY TYPE EXTRA NAME",
                    ACTIVITY_NORMAL);
            qpiId = intent.getStringExtra("QPI SELECTED ID EXTRA NAME");
            taskDetailSubmitTime = intent.getStringExtra("TASK_DETAIL_SUBMIT_TIME");
            // taskFrom can come back null; it is reset to "0" below so later "2" and "4"
            // comparisons work.
            taskFrom = intent.getStringExtra("QPI TASK FROM EXTRA NAME");
            if (intent.hasExtra("qpiTodoIds")) {
                allQpiIds = intent.getStringExtra("qpiTodoIds");
            }
            if (PublicFunctions.isStringNullOrEmpty(taskFrom)) {
                taskFrom = "0";
            }
            isFromChatList = intent.getStringExtra("isfromchatlist");
        }

        //实例化控件
        setupViews();


        // Each "all" literal and its filter start out equal. Both query builders compare them with
        // equals, and only a filter that differs from its literal adds an IN clause.
        allField = fieldFilter = PublicFunctions.getResourceString(this,
                R.string.all_field);
        allProject = itemFilter = PublicFunctions.getResourceString(this,
                R.string.all_project);
        allCategory = categoryFilter = PublicFunctions.getResourceString(this,
                R.string.all_category);
        allTime = rateFilter = PublicFunctions.getResourceString(this, R.string.all_time);

        // When the account is missing, the list and filter queries add no user condition.
        mUserAccount = QPIApplication.sharedPreferences.getString("userAccount", null);
        mUserName = QPIApplication.sharedPreferences.getString("userName", null);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the last list cursor if it is still open, then unregisters the receiver that
        // onResume registered.
        if (tasks != null && !tasks.isClosed()) {
            tasks.close();
        }
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Reloads the list and the filter choices each time the screen returns, so results from detail
     * or capture screens show up. The receiver is registered here as well.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Logs the resume time so it can be matched against the timing logs in LoadPendingTask.
        Log.i("tiger log", "onresume time" + PublicFunctions.milMillis2String(System.currentTimeMillis(), "MM-dd HH:mm:ss"));

        refreshPendingTask();
        refreshFilter();
        //注册广播
        registerBoradcastReceiver();

    }

    /**
     * 初始化控件
     */
    private void setupViews() {
        // Looks up and configures views. This runs after the extras are read, because several
        // branches depend on the launch mode and ids.
        titleBar = (TitleBar) findViewById(R.id.title_bar);

        bottomMenuBar = findViewById(R.id.bottomMenuBar);

        //为标题栏及其按钮设置图标及动作监听器。
        if (titleBar != null) {
            titleBar.setTitle(R.string.pending_task);

            // The sliding menu, message button and bottom-bar wiring are set up only in normal
            // mode and only when not opened from the company check list (taskFrom "2").
            if (!"2".equals(taskFrom)
                    && activityType != ACTIVITY_SELECT_TASK) {
                //设置左边栏和右边栏
                if (getParent() instanceof QPIMainActivity) {
                    // When hosted as a child of QPIMainActivity, the title bar shares the parent's
                    // sliding menu view.
                    titleBar.setSlidingMenuView(((QPIMainActivity) getParent()).getSlidingMenuView());
                }

                //隐藏标题栏摄像头按钮，标题栏默认显示该按钮，但是在该页面需要隐藏
                titleBar.hideBtnCamera();

                //显示标题栏消息按钮
                titleBar.showBtnMessage();

                // btnMessage is found and given a listener only in this branch; in the other modes
                // the field stays null.
                btnMessage = findViewById(R.id.btnMessage);

                btnMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Activity parent = getParent();
                        // Opened from the chat list: finishing returns there. In both branches the
                        // slide transition goes to the parent when one exists, as in the other
                        // navigation paths of this class.
                        if(!PublicFunctions.isStringNullOrEmpty(isFromChatList) && isFromChatList.equals("true")){
                            finish();
                            if (parent == null)
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            else
                                getParent().overridePendingTransition(R.anim.in_from_right,
                                        R.anim.out_to_left);
                        }else {
                            Contact contact = new Contact();
                            contact.setUser_nick(getResources().getString(R.string.project_inspect));
                            contact.setContact_name("flhecha");

                            PublicFunction.getPrefString(QPIPendingTaskActivity.this, "account_pn", "");
                            if (parent == null)
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            else
                                getParent().overridePendingTransition(R.anim.in_from_right,
                                        R.anim.out_to_left);
                        }
                    }
                });

                // Connects the bottom bar to the host's sliding menu and popup, and tells the
                // popup which bar is current.
                if (getParent() instanceof QPIMainActivity) {
                    QPIMainActivity activity = ((QPIMainActivity) getParent());
                    bottomMenuBar.setSlidingMenuView(activity.getSlidingMenuView());
                    bottomMenuBar.setBottomMenuPopFilter(activity.getBottomMenuPopup());
                    activity.getBottomMenuPopup().setCurMenu(bottomMenuBar);
                }
            }
        }
        tvTitle = (TextView) titleBar.findViewById(R.id.tvTitle);

        //过滤布局
        buttonLayout = findViewById(R.id.buttonLayout);
        // The filter button row is hidden in every mode.
        buttonLayout.setVisibility(View.GONE);

        //右边菜单布局
        contentLayout = findViewById(R.id.contentLayout);

        majorLayout = findViewById(R.id.major_layout);
        tvMajor = (TextView) findViewById(R.id.tvMajor);
        ivMajor = (ImageView) findViewById(R.id.majorImage);

        itemLayout = findViewById(R.id.item_layout);
        tvItem = (TextView) findViewById(R.id.tvItem);
        ivItem = (ImageView) findViewById(R.id.itemImage);

        categoryLayout = findViewById(R.id.category_layout);
        tvCategory = (TextView) findViewById(R.id.tvCategory);
        ivCategory = (ImageView) findViewById(R.id.categoryImage);

        rateLayout = findViewById(R.id.rate_layout);
        tvRate = (TextView) findViewById(R.id.tvRate);
        ivRate = (ImageView) findViewById(R.id.rateImage);

        // 指定了qpi时隐藏底部菜单栏
        if (allQpiIds != null || !PublicFunctions.isStringNullOrEmpty(qpiId)) {
            // When a single QPI or an id list is given, the bottom bar is hidden; the list padding
            // below then stays zero, because it depends on this visibility.
            bottomMenuBar.setVisibility(View.GONE);
        }

        etSearch = (EditText) findViewById(R.id.etSearch);
        etSearch.setHint("请输入类别名称");//设置默认提示内容
        // The watcher is added after the hint is set; setting a hint does not change the text, so
        // it does not fire.
        etSearch.addTextChangedListener(textWatcher);

        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvCancel.setText(getResources().getString(R.string.clear));
        tvCancel.setTextColor(getResources().getColor(R.color.task_list_info_color));
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicFunctions.resignKeyboard(QPIPendingTaskActivity.this, etSearch);
                // Setting empty text fires onTextChanged unless the box was already empty, which
                // clears the category-name filter and reloads.
                etSearch.setText("");
            }
        });

        //初始化主列表
        listView = (ListView) findViewById(R.id.listView);
        // The adapter keeps the tasksList reference, which is why that list is only ever changed
        // in place.
        listViewAdapter = new ListViewAdapter(this, tasksList);
        listView.setAdapter(listViewAdapter);
        listView.setOnItemClickListener(onItemClickListener);
        // Long clicks open the top-up popup; normal clicks go through the same dispatcher used by
        // the side panel.
        listView.setOnItemLongClickListener(onItemLongClickListener);

        //长按弹出view
        itemLongClickPop = new ItemLongClickPop(this);

        //避免ListView中的最后一项被底部按钮栏遮盖住，设置ListView的底部padding。
        if (bottomMenuBar.getVisibility() == View.VISIBLE) {
            // Bottom padding equals the bottom bar height so the last row is not covered; it is
            // set only while the bar is visible.
            listView.setPadding(0, 0, 0,
                    getResources().getDimensionPixelSize(R.dimen.bottom_menu_bar_height));
        }

        //初始化内容列表
        contentListView = (ListView) findViewById(R.id.contentListView);
        // contentDataSource is still null here, so the panel list is empty until a filter header
        // is opened.
        contentListViewAdapter = new ContentListViewAdapter(this, contentDataSource);
        contentListView.setAdapter(contentListViewAdapter);
        // Shares onItemClickListener with the main list; the listener tells the two apart by the
        // parent view.
        contentListView.setOnItemClickListener(onItemClickListener);

        //如果当前是选择代办单的activity，则修改一些页面显示内容。
        if (activityType == ACTIVITY_SELECT_TASK) {
            //隐藏标题栏按钮
            titleBar.hideBtnCamera();
            // Select mode strips the title-bar buttons and leaves a left button that cancels and a
            // right button that returns the chosen id.
            titleBar.hideBtnMenu();
            titleBar.hideBtnOption();

            //标题栏右边按钮设为不可见，文字为“确定”
            Button btnRight = titleBar.getBtnRight();
            // The right button is made invisible but still gets its label and handler; the
            // selection is returned by the row click instead.
            btnRight.setVisibility(View.INVISIBLE);
            btnRight.setText(R.string.sure);
            //添加按钮的监听器。点击后回到代办单的activity。
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();

                    Bundle bundle = new Bundle();
                    // mChooseid is -1 unless a row was chosen after the last list load, because
                    // every load resets it.
                    bundle.putLong("QPI TASK ID EXTRA NAME", mChooseid);
                    intent.putExtras(bundle);

                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });

            /**
             * 标题栏左边按钮点击后返回代办单Activity
             */
            Button btnLeft = titleBar.getBtnLeft();
            btnLeft.setVisibility(View.VISIBLE);
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel returns RESULT_CANCELED with no data.
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            });
        }
    }

    /**
     * Sets the view's top margin to minus (screen height minus the title bar's left plus its
     * height). With a screen height of 1920 and a bar at left 0 with height 144, the margin
     * becomes -1776. The view's layout params must be RelativeLayout params, or the cast fails.
     */
    public void onViewClicked(View view) {
        int titleBarTopHeight = titleBar.getLeft() + titleBar.getHeight();
        int heightStatusbar = PublicFunctions.getScreenSize(this).height - titleBarTopHeight;

        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        rp.topMargin = -heightStatusbar;
        view.setLayoutParams(rp);
    }

    /**
     * 专业布局点击事件
     *
     * @param v
     */
    public void onMajorLayoutClicked(View v) {
        // changeLayoutStyle toggles the panel first. The data source and filterType are then set
        // to the major list whichever way the toggle went, so they hold even after a close.
        changeLayoutStyle(v);
        contentDataSource = majorList;
        contentListViewAdapter.switchDataSource(contentDataSource);
        filterType = ListViewAdapter.DATATYPE_MAJOR;
    }

    /**
     * 项目布局点击事件
     *
     * @param v
     */
    public void onItemLayoutClicked(View v) {
        // Same sequence as the major header, but for the project list and DATATYPE_ITEM.
        changeLayoutStyle(v);
        contentDataSource = itemList;
        contentListViewAdapter.switchDataSource(contentDataSource);
        filterType = ListViewAdapter.DATATYPE_ITEM;
    }

    /**
     * 类别布局点击事件
     *
     * @param v
     */
    public void onCategoryLayoutClicked(View v) {
        // Same sequence for the category list and DATATYPE_CATEGORY.
        changeLayoutStyle(v);
        contentDataSource = categoryList;
        contentListViewAdapter.switchDataSource(contentDataSource);
        filterType = ListViewAdapter.DATATYPE_CATEGORY;
    }

    /**
     * 频次布局点击事件
     *
     * @param v
     */
    public void onRateLayoutClicked(View v) {
        // Same sequence for the frequency list and DATATYPE_RATE.
        changeLayoutStyle(v);
        contentDataSource = rateList;
        contentListViewAdapter.switchDataSource(contentDataSource);
        filterType = ListViewAdapter.DATATYPE_RATE;
    }

    /**
     * changeLayoutStyle() 根据选择的布局改变布局样式(文字颜色、图标)
     *
     * @param v
     */
    private void changeLayoutStyle(View v) {
        // Closes any open side bar (screen 0 is the left bar, screen 2 the right), resets all four
        // headers to black text with gray arrows, then toggles the clicked header. Clicking a
        // selected header closes the panel; clicking an unselected one opens it, highlights it and
        // deselects the other three.
        SlidingMenuView slidingMenuView = titleBar.getSlidingMenuView();
        if (slidingMenuView.getCurrentScreen() == 0) {
            titleBar.hideLeftSideBar();
        } else if (slidingMenuView.getCurrentScreen() == 2) {
            titleBar.hideRightSideBar();
        }

        Resources resources = getResources();
        int color = resources.getColor(android.R.color.black);
        int selectedColor = resources.getColor(R.color.side_bar_color_selected);
        tvMajor.setTextColor(color);
        tvItem.setTextColor(color);
        tvCategory.setTextColor(color);
        tvRate.setTextColor(color);

        ivMajor.setImageResource(R.drawable.arrow_down_gray);
        ivItem.setImageResource(R.drawable.arrow_down_gray);
        ivCategory.setImageResource(R.drawable.arrow_down_gray);
        ivRate.setImageResource(R.drawable.arrow_down_gray);

        // The null case only clears the selection flags. hideMenu calls it this way, and because
        // this branch does not call hideMenu, the recursion ends here.
        if (v == null) {
            majorLayout.setSelected(false);
            itemLayout.setSelected(false);
            categoryLayout.setSelected(false);
            rateLayout.setSelected(false);
        } else if (v == majorLayout) {
            if (v.isSelected()) {
                v.setSelected(false);
                // Closing through hideMenu also resets filterType and the panel's data source.
                hideMenu(contentLayout);
            } else {
                v.setSelected(true);
                showMenu(contentLayout);
                tvMajor.setTextColor(selectedColor);
                ivMajor.setImageResource(R.drawable.arrow_down_sky_blue);
                itemLayout.setSelected(false);
                categoryLayout.setSelected(false);
                rateLayout.setSelected(false);
            }
        } else if (v == itemLayout) {
            if (v.isSelected()) {
                v.setSelected(false);
                hideMenu(contentLayout);
            } else {
                v.setSelected(true);
                showMenu(contentLayout);
                tvItem.setTextColor(selectedColor);
                ivItem.setImageResource(R.drawable.arrow_down_sky_blue);
                majorLayout.setSelected(false);
                categoryLayout.setSelected(false);
                rateLayout.setSelected(false);
            }
        } else if (v == categoryLayout) {
            if (v.isSelected()) {
                v.setSelected(false);
                hideMenu(contentLayout);
            } else {
                v.setSelected(true);
                showMenu(contentLayout);
                tvCategory.setTextColor(selectedColor);
                ivCategory.setImageResource(R.drawable.arrow_down_sky_blue);
                itemLayout.setSelected(false);
                majorLayout.setSelected(false);
                rateLayout.setSelected(false);
            }
        } else if (v == rateLayout) {
            if (v.isSelected()) {
                v.setSelected(false);
                hideMenu(contentLayout);
            } else {
                v.setSelected(true);
                showMenu(contentLayout);
                tvRate.setTextColor(selectedColor);
                ivRate.setImageResource(R.drawable.arrow_down_sky_blue);
                majorLayout.setSelected(false);
                categoryLayout.setSelected(false);
                itemLayout.setSelected(false);
            }

        }
    }

    /**
     * 显示菜单
     */
    private void showMenu(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏菜单
     */
    private void hideMenu(View view) {
        // Clears the header selection, hides the panel, resets filterType to the default and
        // empties the panel list, in that order.
        changeLayoutStyle(null);
        view.setVisibility(View.GONE);
        filterType = ListViewAdapter.DATATYPE_DEFAULT;
        contentDataSource = null;
        contentListViewAdapter.switchDataSource(contentDataSource);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. It closes the panel when it is open and otherwise does nothing,
        // so this handler never leaves the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (contentLayout.getVisibility() == View.VISIBLE) {
                hideMenu(contentLayout);
                changeLayoutStyle(null);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * View点击时间监听器
     * 根据不同的View实现不同的动作
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        // Both lists share this listener; the parent view decides whether a task row or a filter
        // value was tapped.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (parent == listView) {
                onListViewItemClicked(view, position, id);
            } else if (parent == contentListView) {
                onContentListViewItemClicked(view, position, id);
            }
        }

        private void onListViewItemClicked(View view, int position, long id) {
            // Normal mode opens the detail screen with the row's _id, taken from the adapter's
            // getItemId. The parent is used as the context when the activity is hosted.
            if (activityType == ACTIVITY_NORMAL) {
                titleBar.showMainScreen();
                Activity googGroupParent = getParent();
                if(googGroupParent == null){
                    googGroupParent = QPIPendingTaskActivity.this;
                }
                Intent taskDetailIntent = new Intent(googGroupParent, QPIPendingTaskDetailActivity.class);
                taskDetailIntent.putExtra("qpi id extra name", id);
                // Started from this activity with REQUEST_TASK_DETAIL, so a RESULT_OK return
                // reloads the list.
                startActivityForResult(taskDetailIntent, REQUEST_TASK_DETAIL);
                if (getParent() == null)
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                else
                    getParent().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            } else if (activityType == ACTIVITY_SELECT_TASK) {
                // Select mode returns the tapped row's _id at once under "QPI TASK ID EXTRA NAME".
                mChooseid = id;
                listViewAdapter.notifyDataSetChanged();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putLong("QPI TASK ID EXTRA NAME", mChooseid);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }

        private void onContentListViewItemClicked(View view, int position, long id) {
            // The position indexes whichever list is open; this relies on contentDataSource still
            // pointing at that list.
            String newFilter = contentDataSource.get(position);
            if (filterType == ListViewAdapter.DATATYPE_MAJOR) {
                // Choosing the "all" entry stores the literal, so the query drops the domain
                // clause. Any other value becomes a quoted one-item list.
                fieldFilter = toDBFilter(newFilter, allField);
                tvMajor.setText(newFilter);
            } else if (filterType == ListViewAdapter.DATATYPE_ITEM) {
                itemFilter = toDBFilter(newFilter, allProject);
                tvItem.setText(newFilter);
            } else if (filterType == ListViewAdapter.DATATYPE_CATEGORY) {
                categoryFilter = toDBFilter(newFilter, allCategory);
                tvCategory.setText(newFilter);
            } else if (filterType == ListViewAdapter.DATATYPE_RATE) {
                rateFilter = toDBFilter(newFilter, allTime);
                tvRate.setText(newFilter);
            }
            // The panel closes before the reload; the new filter is already stored, so the reload
            // uses it.
            hideMenu(contentLayout);
            refreshPendingTask();
        }
    };

    //ListView OnItemLongClickListener
    private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Returning true consumes the long press, so the row's normal click does not also
            // fire.
            if (parent == listView) {
                onListViewItemLongClicked(view, position, id);
            }

            return true;
        }

        private void onListViewItemLongClicked(View view, int position, long id) {
            if (itemLongClickPop != null) {
                if (itemLongClickPop.isShowing()) {
                    itemLongClickPop.dismiss();
                } else {
                    // If the row's read-status view is hidden, the popup offers top-up; otherwise
                    // it offers cancel top-up. Exactly one of the two buttons is shown.
                    View viewReadStatus = view.findViewById(R.id.tv_task_list_item_read_status);
                    if (viewReadStatus.getVisibility() == View.GONE) {
                        itemLongClickPop.setBtnTopUpVisibility(View.VISIBLE);
                        itemLongClickPop.setBtnCancelTopUpVisibility(View.GONE);
                    } else {
                        itemLongClickPop.setBtnCancelTopUpVisibility(View.VISIBLE);
                        itemLongClickPop.setBtnTopUpVisibility(View.GONE);
                    }
                    itemLongClickPop.setItemId(id);

                    // The popup sits a quarter of the screen width right of the row and a third of
                    // the width above it; at width 1080 that is x 270, y -360.
                    int offsetX = PublicFunctions.getScreenSize(QPIPendingTaskActivity.this).width / 4;
                    int offsetY = -PublicFunctions.getScreenSize(QPIPendingTaskActivity.this).width / 3;
                    itemLongClickPop.showAsDropDown(view, offsetX, offsetY);
                }
            }
        }

    };

    /**
     * Every branch acts only on RESULT_OK; cancelled results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            //回到当前页面并刷新界面--从详情页返回。
            if (REQUEST_TASK_DETAIL == requestCode || 281 == requestCode) {
                refreshPendingTask();
            } else if (280 == requestCode) {
                titleBar.handlePhotograph(data);
            } else if (1 == requestCode) {
                // The filters are replaced from extras keyed by the "all" string resources. No
                // reload happens here; onResume, which runs after this callback, reloads with the
                // new values.
                fieldFilter = data.getStringExtra(getString(R.string.all_field));
                itemFilter = data.getStringExtra(getString(R.string.all_project));
                categoryFilter = data.getStringExtra(getString(R.string.all_category));
                rateFilter = data.getStringExtra(getString(R.string.all_time));
            } else if (REQUEST_QPI_SATISFIED_ACTIVITY == requestCode || REQUEST_COMPANY_RECORD_ACTIVITY == requestCode) {
                // Tells listeners of "REFRESH_TASK_NUMBER_ACTION" to update task counts.
                Intent intent = new Intent();
                intent.setAction("REFRESH_TASK_NUMBER_ACTION");
                sendBroadcast(intent);

            } else if (REQUEST_QPI_SATISFIED_QUICK_ACTIVITY == requestCode) {
                // 获取照片数据
                ArrayList<String> pRecordAttachmentsList = new ArrayList<String>();
                // Each photo path is resolved to a file; unresolved paths are skipped, and an
                // empty list is still attached.
                ArrayList<String> inputImages = data.getStringArrayListExtra("PHOTOS_KEY");
                if (null != inputImages && inputImages.size() > 0) {
                    File file = null;
                    for (String path : inputImages) {
                        file = PublicFunctions.getImageFromPhotograph(path);
                        if (null != file) {
                            pRecordAttachmentsList.add(file.getPath());
                        }
                    }
                }
                // 跳转到满足要求界面
                if (null != mRecordIntent) {
                    // The saved intent keeps the record and extras built by TaskDetailLoader; only
                    // the attachments and the target class change.
                    Intent intent = mRecordIntent;
                    intent.putExtra("QPI TEMP TASK ATTACHMENT EXTRA NAME", pRecordAttachmentsList);
                    intent.setClass(this, QPIRequestSatisfiedActivity.class);
                    startActivityForResult(intent, REQUEST_QPI_SATISFIED_ACTIVITY);
                    // Cleared so a repeated camera result cannot start the screen twice.
                    mRecordIntent = null;
                    mTaskrecord = null;
                }

            } else if (REQUEST_QPI_CORRECTIVE_QUICK_ACTIVITY == requestCode) {
                // 获取照片数据
                ArrayList<String> pRecordAttachmentsList = new ArrayList<String>();
                ArrayList<String> inputImages = data.getStringArrayListExtra("PHOTOS_KEY");
                if (null != inputImages && inputImages.size() > 0) {
                    File file = null;
                    for (String path : inputImages) {
                        file = PublicFunctions.getImageFromPhotograph(path);
                        if (null != file) {
                            pRecordAttachmentsList.add(file.getPath());
                        }
                    }
                }
                // 跳转到整改界面
                if (null != mRecordIntent) {
                    // Same forwarding as the satisfied branch, but aimed at the corrective screen
                    // with its own request code.
                    Intent intent = mRecordIntent;
                    intent.putExtra("QPI TEMP TASK ATTACHMENT EXTRA NAME", pRecordAttachmentsList);
                    intent.setClass(this, QPICorrectiveActivity.class);
                    startActivityForResult(intent, REQUEST_QPI_CORRECTIVE_ACTIVITY);
                    mRecordIntent = null;
                    mTaskrecord = null;
                }

            }
        }
    }

    /**
     * Listens for the two side-bar close actions and the data refresh action.
     */
    private void registerBoradcastReceiver() {

        IntentFilter filter = new IntentFilter();
        filter.addAction("CLOSE RIGHT BAR BROADCAST ACTION");
        filter.addAction("CLOSE LEFT BAR BROADCAST ACTION");
        filter.addAction("REFRESH DATA ACTION");
        registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * Close actions hide the matching title-bar side bar, and the refresh action reloads the list.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("CLOSE RIGHT BAR BROADCAST ACTION".equals(action)) {

                // titleBar is looked up again when null before use.
                if (titleBar == null)
                    titleBar = (TitleBar) findViewById(R.id.title_bar);

                titleBar.hideRightSideBar();
            } else if ("CLOSE LEFT BAR BROADCAST ACTION".equals(action)) {

                if (titleBar == null)
                    titleBar = (TitleBar) findViewById(R.id.title_bar);

                titleBar.hideLeftSideBar();
            } else if ("REFRESH DATA ACTION".equals(action)) {
                refreshPendingTask();
            }
        }

    };

    /**
     * 类别搜索框内容变化时按类别名称重新筛选
     */
    private TextWatcher textWatcher = new TextWatcher() {

        // Text captured before each edit; onTextChanged reloads only when the text really changed,
        // so clearing an empty box starts no query.
        String textBeforeChanged = null;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            textBeforeChanged = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String text = s.toString();
            if (text != null && !text.equals(textBeforeChanged)) {
                // The name is not part of the SQL. It is applied row by row with findKeyInWord
                // when the cursor is copied into tasksList.
                categorySubdivesion = text;
                refreshPendingTask();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 刷新待办任务列表
     */
    protected void refreshPendingTask() {
        // Each call starts a new load. Every load that completes clears and refills the shared
        // list, so the last one to finish decides what is shown.
        new LoadPendingTask().execute();
    }

    /**
     * 将逗号分隔的qpiId列表拆分为单个id（去掉两侧的引号）
     */
    private List<String> splitIdList(String ids) {
        // Splits on commas, trims each piece, strips one pair of matching single or double quotes
        // and drops empty pieces. For example, "'12', \"34\",56, " gives 12, 34, 56.
        List<String> result = new ArrayList<String>();
        for (String part : ids.split(",")) {
            String id = part.trim();
            if (id.length() >= 2 && ((id.startsWith("'") && id.endsWith("'"))
                    || (id.startsWith("\"") && id.endsWith("\"")))) {
                id = id.substring(1, id.length() - 1);
            }
            if (id.length() > 0) {
                result.add(id);
            }
        }
        return result;
    }

    /**
     * 将过滤项转换为数据库过滤字符串（“所有”项保持原值）
     */
    private String toDBFilter(String value, String allValue) {
        // The "all" literal is returned as it is, so the queries can recognise it. Any other value
        // is quoted through getDBFilterString as a one-element list.
        if (allValue.equals(value)) {
            return value;
        }
        List<String> values = new ArrayList<String>();
        values.add(value);
        return PublicFunctions.getDBFilterString(values);
    }

    /**
     * Runs four independent loaders over TASK_DISTINCT_URI for the domain, project, category and
     * frequece columns. Each reads the current filters, so the choices narrow as filters are set.
     */
    private void refreshFilter() {
        String[] projection = new String[]{"domain"};
        majorFilterLoader = new LoadFilter(this, projection,
                QPIPhoneProvider.TASK_DISTINCT_URI, allField, new AsyncTaskDoneListener() {

            @Override
            public void onTaskDone(ArrayList<String> resoult) {
                majorList = resoult;
            }
        });
        majorFilterLoader.execute();

        projection = new String[]{"project"};
        itemFilterLoader = new LoadFilter(this, projection,
                QPIPhoneProvider.TASK_DISTINCT_URI, allProject, new AsyncTaskDoneListener() {

            @Override
            public void onTaskDone(ArrayList<String> resoult) {
                itemList = resoult;
            }
        });
        itemFilterLoader.execute();

        projection = new String[]{"category"};
        categoryFilterLoader = new LoadFilter(this, projection,
                QPIPhoneProvider.TASK_DISTINCT_URI, allCategory, new AsyncTaskDoneListener() {

            @Override
            public void onTaskDone(ArrayList<String> resoult) {
                categoryList = resoult;
            }
        });
        categoryFilterLoader.execute();

        projection = new String[]{"frequece"};
        rateFilterLoader = new LoadFilter(this, projection,
                QPIPhoneProvider.TASK_DISTINCT_URI, allTime, new AsyncTaskDoneListener() {

            @Override
            public void onTaskDone(ArrayList<String> resoult) {
                rateList = resoult;
            }
        });
        rateFilterLoader.execute();
    }


    /**
     * Filter-popup callback. All four filters are reset to their "all" literals, then each
     * non-empty list in the map, keyed by the same literal strings, replaces its filter. A missing
     * or empty key leaves that dimension unfiltered.
     */
    @Override
    public void refreshData(Map<String, List<String>> filterMap) {
        //重置过滤条件
        fieldFilter = getResources().getString(R.string.all_field);
        itemFilter = getResources().getString(R.string.all_project);
        categoryFilter = getResources().getString(R.string.all_category);
        rateFilter = getResources().getString(R.string.all_time);
        List<String> integerList;
        integerList = filterMap.get(getResources().getString(R.string.all_field));
        if (integerList != null && integerList.size() > 0) {
            fieldFilter = PublicFunctions.getDBFilterString(integerList);
        }
        integerList = filterMap.get(getResources().getString(R.string.all_category));
        if (integerList != null && integerList.size() > 0) {
            categoryFilter = PublicFunctions.getDBFilterString(integerList);
        }
        integerList = filterMap.get(getResources().getString(R.string.all_time));
        if (integerList != null && integerList.size() > 0) {
            rateFilter = PublicFunctions.getDBFilterString(integerList);
        }
        integerList = filterMap.get(getResources().getString(R.string.all_project));
        if (integerList != null && integerList.size() > 0) {
            itemFilter = PublicFunctions.getDBFilterString(integerList);
        }
        refreshPendingTask();
    }

    @Override
    public void refreshData() {
        refreshPendingTask();
    }

    /**
     * 提交待办并打包数据  快速检查单
     *
     * @param record
     * @param records
     */
    private void submitAndPackageData(final TaskRecord record, final ArrayList<String> records) {
        // Saves a qualified result for the record in the background. It builds a QPITaskRecord
        // with the given attachments, the coverage flag, the last draft detail id and a
        // QpiTaskDetail marked as meeting the requirement and qualified, with empty strings for
        // the other fields. It marks the task as finished, saves it, and then tries to auto-finish
        // the task by coverage.
        new AsyncTask<Void, Void, String>() {

            ProgressDialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                progressDialog = PublicFunctions.showProgressDialog(QPIPendingTaskActivity.this, R.string.please_wait_for_a_sec,
                        R.string.submit_task, true, false, progressDialog);
            }

            @Override
            protected String doInBackground(Void... params) {
                // 打包数据
                QPITaskRecord taskRecord = new QPITaskRecord();
                taskRecord.setId(record.getId());
                taskRecord.setTaskId(record.getServerID());
                taskRecord.setRecordType(record.getType());
                // Looks for a detail row of this server task with sync '2'; the first one found
                // becomes the last temp detail id.
                String lastTempTaskDetailWhere = "serverTaskId = '"
                        + record.getServerID() + "' AND sync = '2'";
                Cursor cursor = getContentResolver().query(QPIPhoneProvider.TASK_DETAIL_URI,
                        new String[]{"serverTaskDetailId"}, lastTempTaskDetailWhere,
                        null, null);
                if (cursor != null) {
                    // Only the first matching row is used; with no match the id stays unset.
                    if (cursor.moveToFirst()) {
                        taskRecord.setLastTempTaskDetailId(cursor.getString(0));
                    }
                    cursor.close();
                }
                taskRecord.setLocationIdList(null);
                taskRecord.setLocationRecord(null);
                taskRecord.setAttachments(records);

                CheckPointUtil checkPointUtil = new CheckPointUtil(QPIPendingTaskActivity.this);
                // Coverage is checked before saving, so the flag reflects the state before this
                // result.
                taskRecord.setReachCoverageRate(checkPointUtil.isReachCoverageRate(record.getServerID()));

                String userAccount = QPIApplication.getString("userAccount", null);
                String userName = QPIApplication.getString("userName", null);

                QpiTaskDetail taskDetail = new QpiTaskDetail();
                taskDetail.setServerTaskId(record.getServerID());
                taskDetail.setUserAccount(userAccount);
                taskDetail.setCheckerAccount(userAccount);
                taskDetail.setCheckerName(userName);
                taskDetail.setReviewedUserId("");
                taskDetail.setReviewedUserName("");
                taskDetail.setRecord("符合要求");
                taskDetail.setCheckType("");
                taskDetail.setDeadline("");
                taskDetail.setDevicePatrAddrIds("");
                taskDetail.setConclusion("合格");
                taskDetail.setToPunishScore("");
                taskDetail.setPunishPerson("");
                taskDetail.setProblemTypeId("");
                taskDetail.setProblemTypeName("");
                taskDetail.setAttachments("");
                taskDetail.setExtendsColumn("");
                taskRecord.setQpiTaskDetailInfo(taskDetail);

                // 设置单据结束
                taskRecord.setShouldFinish(true);
                // 满足要求提交代办
                QPIProjectTaskUtil ptUtil = new QPIProjectTaskUtil(QPIPendingTaskActivity.this);
                // The returned task id drives the auto-finish attempt and the log lines.
                String taskID = ptUtil.QPISaveTaskRequestQualified(taskRecord, REQUEST_COMPANY_RECORD_ACTIVITY);

                //达到覆盖率时自动完成任务
                boolean isTaskFinished = checkPointUtil.vAutoFinishTask(taskID);
                if (isTaskFinished) {
                    UserActionLog.out("XMHC", "Storage", "扫码后列表:任务 " + taskID + " 进行了合格,达到空间覆盖率并完成");
                } else {
                    UserActionLog.out("XMHC", "Storage", "扫码后列表:任务 " + taskID + " 进行了合格，未达到空间覆盖率");
                }
                // The result value is not used; onPostExecute only needs the save to have
                // finished.
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                mTaskrecord = null;

                // Dismisses the dialog before the reload and the task-count refresh.
                progressDialog.dismiss();

                refreshData();

                //刷新待办Task数目
                PublicFunctions.vRefreshTaskNumber(QPIPendingTaskActivity.this);
            }

        }.execute();
    }

    /*ListView Adapter*/
    public class ListViewAdapter extends BaseAdapter {

        /**
         * 过滤行为默认值
         */
        public static final int DATATYPE_DEFAULT = 17;

        /**
         * 过滤专业
         */
        public static final int DATATYPE_MAJOR = 18;

        /**
         * 过滤项目
         */
        public static final int DATATYPE_ITEM = 19;

        /**
         * 过滤类别
         */
        public static final int DATATYPE_CATEGORY = 20;

        /**
         * 过滤频次
         */
        public static final int DATATYPE_RATE = 21;


        private LayoutInflater inflater = null;
        /**
         * Holds the tasks list passed to the constructor; inside this adapter the name refers to
         * it, not to the activity's filter list of the same name.
         */
        private List<Tasks> contentDataSource = null;
        private Context mContext = null;


        public ListViewAdapter(Context context, List<Tasks> dataSource) {
            mContext = context;
            contentDataSource = dataSource;
        }


        @Override
        public int getCount() {

            if (contentDataSource != null) {
                return contentDataSource.size();
            } else
                return 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the task; row data is reached through getItemId and the
            // list.
            return position;
        }

        @Override
        public long getItemId(int position) {
            if (contentDataSource != null) {
                // The row's _id is what click, long-click and button handlers receive and pass on
                // as the task id.
                return contentDataSource.get(position).get_id();
            }
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                // The holder is cached in the tag, so recycled rows skip inflation and binding.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.main_task_list_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) convertView.getTag();
            Tasks task = contentDataSource.get(position);
            String itemCode = task.getQpiCode();
            viewHolder.tvCode.setText(itemCode);
            viewHolder.tvCategoryDescription.setText(task.getCategorySubdivesion());
            viewHolder.v_MajorLine.setVisibility(View.VISIBLE);
            viewHolder.tvMajor.setText(task.getDomain());
            viewHolder.tvMajor.setVisibility(View.VISIBLE);
            viewHolder.tvEndDate.setVisibility(View.VISIBLE);
            String endTime = task.getEndTime();
            // Keeps characters 5 to 9, which is "MM-dd" for a value in "yyyy-MM-dd HH:mm" form;
            // values of five characters or fewer are shown unchanged.
            if (endTime != null && endTime.length() > 5) {
                endTime = endTime.substring(5, 10);
            }
            viewHolder.tvEndDate.setText(endTime);
            viewHolder.v_LeftLine.setVisibility(View.VISIBLE);
            viewHolder.tvValue.setText(task.getScore());
            String frequece = task.getFrequece();
            viewHolder.tvRate.setText(frequece);
            // A missing frequency shows the "nothing" string instead of empty text.
            if (frequece == null) {
                viewHolder.tvRate.setText(R.string.nothing);
            }
            String colloectStatus = task.getLocalCollectStatus();
            // localCollectStatus "1" shows the top-up label; the list is sorted on this column in
            // descending order, so these rows come first.
            if (!PublicFunctions.isStringNullOrEmpty(colloectStatus) && colloectStatus.equals("1")) {
                viewHolder.tvCollect.setText(R.string.already_top_up);
                viewHolder.tvCollect.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvCollect.setVisibility(View.GONE);
            }

            // Listeners are rebuilt on every bind with the current row's id, so recycled views
            // never act on an old task.
            long id = task.get_id();
            viewHolder.btnqualified.setOnClickListener(new BtnOnItemListener(id));
            viewHolder.btnqualified.setOnLongClickListener(new BtnOnLongItemListener(id));
            viewHolder.btnrectification.setOnClickListener(new BtnOnItemListener(id));
            viewHolder.btnrectification.setOnLongClickListener(new BtnOnLongItemListener(id));
            viewHolder.btnFinish.setOnClickListener(new BtnOnItemListener(id));
            // The finish button is always hidden; finishing happens through the qualified button
            // when it carries the finish label.
            viewHolder.btnFinish.setVisibility(View.GONE);
            if (activityType == ACTIVITY_SELECT_TASK) {
                viewHolder.btnqualified.setVisibility(View.GONE);
                viewHolder.btnrectification.setVisibility(View.GONE);
                viewHolder.btnFinish.setVisibility(View.GONE);
            } else if ("4".equals(taskFrom)) {
                //个人点检
                viewHolder.btnqualified.setText(R.string.scan);
            } else {
                //设置按钮文本
                int compare = Double.compare(Double.valueOf(task.getTaskCoverageRate()), 0.0);
                if (compare == 0) {
                    viewHolder.btnqualified.setText(R.string.finish);
                } else {
                    viewHolder.btnqualified.setText(R.string.pendingtask_qualified);
                }
                //判断点检当前是否有草稿存在
                String tempserverTaskId = task.getServerTaskId();
                //设置是否显示草稿标识
                new LoadDraftStatus(viewHolder.iv_task, tempserverTaskId).execute();
            }
            //配置为任务列表不可操作时隐藏按钮区
            if (QPIConfiguration.IS_TASK_LIST_CANT_OPERATION_ENABLE) {
                viewHolder.rlTaskListItemBtnGb.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * ButterKnife binds every annotated field from the row layout, so each referenced view
         * must exist in main_task_list_item.
         */
        class ViewHolder {

            @BindView(R.id.llTaskListItemProjectCode)
            LinearLayout codeLayout;
            @BindView(R.id.tvTaskListItemProjectCode)
            TextView tvCode;
            @BindView(R.id.tvTaskListItemProjectContactName)
            TextView tvContactName;
            @BindView(R.id.tvMainTaskListItemProjectContactPhone)
            TextView tvContactPhone;
            @BindView(R.id.tvTaskListItemDetailLocation)
            TextView tvDetailLocation;
            @BindView(R.id.tvTaskListItemDeviceCode)
            TextView tvDeviceCode;
            @BindView(R.id.tvTaskListItemRepairCode)
            TextView tvRepairCode;
            @BindView(R.id.tvTaskListItemDesc)
            TextView tvDesc;
            @BindView(R.id.tvItemTaskListTitleCategorySubdivesion)
            TextView tvCategoryDescription;
            @BindView(2131494341)
            TextView tvTaskListItemProject;
            @BindView(R.id.tvTaskListEndTime)
            TextView tvEndDate;
            @BindView(R.id.tvQpiProject)
            TextView tvMajor;
            @BindView(R.id.tv_task_list_item_collect)
            TextView tvCollect;
            @BindView(R.id.tvTaskListItemScore)
            TextView tvValue;
            @BindView(R.id.tvTaskListItemFrequency)
            TextView tvRate;
            @BindView(R.id.llTaskListItemSyn)
            LinearLayout maintainLayout;
            @BindView(R.id.tvTaskListItemSyn)
            TextView tvSyn;
            @BindView(R.id.tvTaskListItemMaintainTime)
            TextView tvMaintainTime;
            @BindView(R.id.tvTaskListItemMaintainStatus)
            TextView tvMaintainStatus;

            @BindView(R.id.btn_task_list_item_qualified)
            Button btnqualified;
            @BindView(R.id.btn_task_list_item_rectification)
            Button btnrectification;
            @BindView(R.id.btn_task_list_item_finish)
            Button btnFinish;
            @BindView(R.id.ivTaskListItemTaskFrom)
            ImageView imgvTaskFrom;
            @BindView(2131493255)
            ImageView imgvTaskProblem;
            @BindView(R.id.tvTaskListItemMajor)
            View v_MajorLine;
            @BindView(R.id.view_task_list_item_left_line4)
            View v_LeftLine;
            @BindView(R.id.view_task_list_item_vertical_line_right)
            View vTaskListItemVerticalLineRight;
            @BindView(R.id.view_item_task_list_title_divider)
            View viewItemTitleDivider;
            @BindView(R.id.ll_pending_task_item)
            LinearLayout llPendingTaskItem;
            @BindView(R.id.view_item_task_list_title)
            LinearLayout viewItemTitle;
            @BindView(R.id.iv_task)
            ImageView iv_task;

            @BindView(R.id.view_task_list_item_contact)
            LinearLayout viewContact;
            @BindView(R.id.view_task)
            LinearLayout viewTask;
            @BindView(R.id.view_condition)
            LinearLayout viewCondition;
            @BindView(R.id.view_maintain)
            LinearLayout viewMaintain;
            @BindView(R.id.rl_task_list_item_btn_gb)
            RelativeLayout rlTaskListItemBtnGb;

            @BindView(R.id.view_task_List_item)
            LinearLayout viewTaskListItem;

            @BindView(R.id.view_maintain_status)
            LinearLayout viewMaintainStatus;

            @BindView(R.id.tv_task_list_item_check_box_submit)
            CheckBox chkboxSubmit;

            @BindView(R.id.tv_task_list_item_ywzb)
            Button btnTaskListItemReview;

            /**
             * Binding happens once per inflated row view.
             */
            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

        }

        /**
         * A short click loads the task and then opens the camera before the satisfied or
         * corrective screen.
         */
        class BtnOnItemListener implements View.OnClickListener {
            final long itemid;


            public BtnOnItemListener(long id) {
                itemid = id;
            }

            @Override
            public void onClick(View v) {
                TaskDetailLoader loader = new TaskDetailLoader(itemid, v);
                loader.execute();
            }
        }

        /**
         * A long click loads the task and opens the satisfied or corrective screen directly,
         * without the camera; returning true consumes the press.
         */
        class BtnOnLongItemListener implements View.OnLongClickListener {
            final long itemid;


            public BtnOnLongItemListener(long id) {
                itemid = id;
            }

            @Override
            public boolean onLongClick(View v) {
                TaskDetailLoader loader = new TaskDetailLoader(itemid, v, true);
                loader.execute();
                return true;
            }

        }

    }

    /**
     * Builds and runs the pending-task query off the UI thread and copies the rows into tasksList
     * on completion. The no-argument doInBackground can also be called directly, as
     * LoadPendingTaskThread does.
     */
    private class LoadPendingTask extends QPIAsyncTask<Void, Cursor> {

        protected LoadPendingTask() {
            Log.i("tiger log", "begin time" + PublicFunctions.milMillis2String(System.currentTimeMillis(), "MM-dd HH:mm:ss"));
        }

        @Override
        protected void onPreExecute() {
        }

        protected Cursor doInBackground() {
            Log.i("tiger log", "doinbackground begin time" + PublicFunctions.milMillis2String(System.currentTimeMillis(), "MM-dd HH:mm:ss"));

            // Base condition: status '1' and a close status that is not '1' or '2', or is null.
            String filter = "status = '1' AND (taskCloseStatus NOT IN ( '1','2' ) OR taskCloseStatus IS NULL )";
            List<String> selectionArgs = new ArrayList<String>();

            // Filter values are pre-quoted lists placed straight into IN clauses; a fieldFilter of
            // "'A','B'" yields " qpi_task.domain IN ('A','B')".
            if (!allField.equals(fieldFilter)) {
                if (!PublicFunctions.isStringNullOrEmpty(filter)) {
                    filter += " AND ";
                }
                filter += " qpi_task.domain IN (" + fieldFilter + ")";
            }

            if (!allProject.equals(itemFilter)) {
                if (!PublicFunctions.isStringNullOrEmpty(filter)) {
                    filter += " AND ";
                }
                filter += " project IN (" + itemFilter + ")";
            }

            if (!allTime.equals(rateFilter)) {
                if (!PublicFunctions.isStringNullOrEmpty(filter)) {
                    filter += " AND ";
                }
                filter += " frequece IN (" + rateFilter + ")";
            }

            if (!allCategory.equals(categoryFilter)) {
                if (!PublicFunctions.isStringNullOrEmpty(filter)) {
                    filter += " AND ";
                }
                filter += " qpi_task.category IN (" + categoryFilter + ")";
            }

            // Keeps tasks assigned to the user or originally owned by the user.
            if (mUserAccount != null) {
                if (!PublicFunctions.isStringNullOrEmpty(filter)) {
                    filter += " AND ";
                }
                filter += " ( userAccount = '"
                        + mUserAccount + "' OR originaluserAccount = '" + mUserAccount + "' ) ";
            }

            //个人点检只显示 taskInterval > 0 的任务，其他只显示 taskInterval = 0 的任务
            if ("4".equals(taskFrom)) {
                filter += " AND taskInterval > '0'";
            } else {
                filter += " AND taskInterval = '0'";
            }


            if (activityType == ACTIVITY_SELECT_TASK) {
                // An empty submit time means now; a given one keeps only its date and becomes
                // midnight.
                if (PublicFunctions.isStringNullOrEmpty(taskDetailSubmitTime)) {
                    taskDetailSubmitTime = PublicFunctions.milMillis2String(new Date().getTime(), "yyyy-MM-dd HH:mm:ss.0");
                } else {
                    Date date = PublicFunctions.stringToDate(taskDetailSubmitTime, "yyyy-MM-dd");
                    taskDetailSubmitTime = PublicFunctions.milMillis2String(date.getTime(), "yyyy-MM-dd HH:mm:ss.0");
                }
                if (!PublicFunctions.isStringNullOrEmpty(filter)) {
                    filter += " AND ";
                }
                // Select mode keeps only tasks whose start and end times enclose the reference
                // time.
                filter += "endTime >= '" + taskDetailSubmitTime + "' AND startTime <= '" + taskDetailSubmitTime + "' ";
                // 限定为指定的qpiId
                if (!PublicFunctions.isStringNullOrEmpty(qpiId)) {
                    // The first bound argument. selectionArgs must be built in the same order as
                    // the "?" marks, and the id-list parameters are appended after this one.
                    filter += " AND qpi_task.qpiId= ? ";
                    selectionArgs.add(qpiId);
                }
            }

            if (allQpiIds != null) {
                if (!PublicFunctions.isStringNullOrEmpty(filter)) {
                    filter += " AND ";
                }
                // One placeholder per parsed id: "'12','34'" gives "?,?" with arguments 12 and 34.
                List<String> qpiIdList = splitIdList(allQpiIds);
                StringBuilder placeholders = new StringBuilder();
                for (String id : qpiIdList) {
                    if (placeholders.length() > 0) {
                        placeholders.append(",");
                    }
                    placeholders.append("?");
                    selectionArgs.add(id);
                }
                filter += " qpi_task.qpiId in (" + placeholders + ") ";
            }

            ContentResolver contentResolver = getContentResolver();
            // Topped-up tasks come first, then the sort saved under "PENDING_TASK_SORT_SETTING",
            // which defaults to qpiCode ascending.
            String order = "qpi_task.localCollectStatus DESC , "
                    + QPIApplication.getString("PENDING_TASK_SORT_SETTING", "qpi_list.qpiCode ASC");
            //过滤存在草稿的任务单
            draftTaskIds.removeAll(draftTaskIds);
            Cursor curs = contentResolver.query(QPIPhoneProvider.TASK_DETAIL_URI,
                    new String[]{"serverTaskId"},
                    "userAccount='" + mUserAccount + "' and qpi_detail.sync = '2'", null, null);
            if (curs != null) {
                curs.moveToFirst();
                while (!curs.isAfterLast()) {
                    String id = curs.getString(curs.getColumnIndex("serverTaskId"));
                    if (!PublicFunctions.isStringNullOrEmpty(id) && !draftTaskIds.contains(id)) {
                        draftTaskIds.add(id);
                    }
                    curs.moveToNext();
                }
                curs.close();
            }
            String ids = PublicFunctions.convertToString(draftTaskIds, "'");
            if (!PublicFunctions.isStringNullOrEmpty(ids)) {
                filter += " and serverTaskId NOT IN (" + ids + ")";
            }

            Log.i("tiger log", "c begin time" + PublicFunctions.milMillis2String(System.currentTimeMillis(), "MM-dd HH:mm:ss"));
            // A null argument array is passed when nothing was bound, matching a selection without
            // placeholders.
            Cursor c = contentResolver.query(QPIPhoneProvider.TASK_INFO_URI, null, filter,
                    selectionArgs.isEmpty() ? null : selectionArgs.toArray(new String[selectionArgs.size()]), order);
            Log.i("tiger log", "c end time" + PublicFunctions.milMillis2String(System.currentTimeMillis(), "MM-dd HH:mm:ss"));

            // For company-check sources, maps each companyTaskId to its title from
            // COMPANY_TASK_URI. The ids come from the result rows' taskCompanyTaskId, joined as
            // "'x','y'"; rows without one are skipped.
            if ("2".equals(taskFrom)) {
                if (taskMap != null) {
                    taskMap.clear();
                } else {
                    taskMap = new HashMap<String, String>();
                }
                String tempTaskId = "";
                if (c != null && !c.isClosed()) {
                    boolean isFirst = true;
                    c.moveToFirst();
                    while (!c.isAfterLast()) {
                        String taskid = c.getString(c.getColumnIndex("taskCompanyTaskId"));
                        if (!PublicFunctions.isStringNullOrEmpty(taskid)) {

                            if (isFirst) {
                                tempTaskId += "'" + taskid + "'";
                                isFirst = false;
                            } else {
                                tempTaskId += "," + "'" + taskid + "'";
                            }

                            c.moveToNext();
                        } else {
                            c.moveToNext();
                        }

                    }
                    String tempWhere = "companyTaskId in (" + tempTaskId + ")";

                    Cursor cur = contentResolver.query(QPIPhoneProvider.COMPANY_TASK_URI, new String[]{"companyTaskId", "companyTaskTitle"}, tempWhere, null, null);
                    if (cur != null && !cur.isClosed()) {
                        cur.moveToFirst();
                        while (!cur.isAfterLast()) {
                            String id = cur.getString(cur.getColumnIndex("companyTaskId"));
                            if (!PublicFunctions.isStringNullOrEmpty(id)) {
                                String title = cur.getString(cur.getColumnIndex("companyTaskTitle"));
                                taskMap.put(id, title);
                            }
                            cur.moveToNext();
                        }
                        cur.close();
                    }
                    // Leaves the cursor on its last row; onPostExecute moves to the first row
                    // before reading.
                    c.moveToPrevious();
                }
            }
            return c;
        }

        @Override
        protected void onPostExecute(Cursor c) {
            Log.i("tiger log", "end time" + PublicFunctions.milMillis2String(System.currentTimeMillis(), "MM-dd HH:mm:ss"));

            // A cursor that is already closed is ignored and leaves the current list as it is.
            if (c.isClosed()) {
                return;
            }
            // Every reload clears the select-mode choice.
            mChooseid = -1;
            // Kept so onDestroy can close it; the rows are copied into Tasks objects first, and
            // the cursor is closed here once copying ends.
            tasks = c;
            tasksList.clear();
            if(c!=null&&!c.isClosed()){

                c.moveToFirst();
                while (!c.isAfterLast()){
                    Tasks task = new Tasks();
                    task.setQpiCode(c.getString(c.getColumnIndex("qpiCode")));
                    task.setCategorySubdivesion(c.getString(c.getColumnIndex("categorySubdivesion")));
                    task.setDomain(c.getString(c.getColumnIndex("domain")));
                    task.setEndTime(c.getString(c.getColumnIndex("endTime")));
                    task.setScore(c.getString(c.getColumnIndex("score")));
                    task.setFrequece(c.getString(c.getColumnIndex("frequece")));
                    task.setLocalCollectStatus(c.getString(c.getColumnIndex("localCollectStatus")));
                    task.set_id(c.getLong(c.getColumnIndex("_id")));
                    task.setTaskCoverageRate(c.getString(c.getColumnIndex("taskCoverageRate")));
                    task.setServerTaskId(c.getString(c.getColumnIndex("serverTaskId")));

                    // With no search text every row is kept; otherwise findKeyInWord decides on
                    // the row's category subdivision.
                    if(PublicFunctions.isStringNullOrEmpty(categorySubdivesion)
                            ||
                            PublicFunctions.findKeyInWord(task.getCategorySubdivesion(),categorySubdivesion)){
                        tasksList.add(task);
                        c.moveToNext();
                    }else {
                        c.moveToNext();
                    }
                }
                c.close();
            }
            listViewAdapter.notifyDataSetChanged();
        }

        /**
         * Varargs entry point used by execute(); it delegates to the no-argument version.
         */
        @Override
        protected Cursor doInBackground(Void... params) {
            return doInBackground();
        }
    }


    /**
     * Loads one task by _id, or by serverTaskId when the id is -1. It fills taskDetail and the
     * activity's shared fields, looks up the colleague relationship and the QPI definition, then
     * on the UI thread branches on the clicked button's id.
     */
    private class TaskDetailLoader extends AsyncTask<Void, Void, Cursor> {
        private QPIPendingTaskDetail taskDetail = null;

        private long mId = -1;

        private String closeStatus = null;

        private View mview = null;

        private boolean onLongClick = false;

        public TaskDetailLoader(long id, View view) {
            mId = id;
            mview = view;
        }

        public TaskDetailLoader(long id, View view, boolean type) {
            mId = id;
            mview = view;
            onLongClick = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the shared progress dialog; onPostExecute dismisses it before any branch.
            mProgressDialog = PublicFunctions.showProgressDialog(QPIPendingTaskActivity.this,
                    R.string.please_wait_for_a_sec,
                    R.string.please_wait_for_a_sec, true, false, mProgressDialog);
        }

        @Override
        protected Cursor doInBackground(Void... params) {
            taskDetail = new QPIPendingTaskDetail();
            String selection = null;
            if (mId != -1) {
                selection = " _id = " + String.valueOf(mId);
            } else {
                selection = "serverTaskId='" + taskId + "'";
            }
            ContentResolver cResolver = QPIPendingTaskActivity.this.getContentResolver();
            Cursor curs = cResolver.query(QPIPhoneProvider.TASK_URI, null, selection, null, null);

            if (curs == null) {
                return null;
            }
            curs.moveToFirst();

            // The id is re-read from the row, so a lookup by serverTaskId also sets mId.
            mId = Long.parseLong(curs.getString(curs.getColumnIndex("_id")));
            taskDetail.setQpiProjectName(curs.getString(curs.getColumnIndex("project")));
            projectId = curs.getString(curs.getColumnIndex("projectId"));

            taskDetail.setQpi_id(mId);
            taskDetail.setQpiValue(curs.getString(curs.getColumnIndex("score")));
            qpiTaskFrom = curs.getString(curs.getColumnIndex("taskFrom"));
            if (PublicFunctions.isStringNullOrEmpty(qpiTaskFrom))
                qpiTaskFrom = "0";
            taskDetail.setEvalScore(curs.getString(curs.getColumnIndex("taskCompanyScore")));

            taskId = curs.getString(curs.getColumnIndex("serverTaskId"));
            String serverId = curs.getString(curs.getColumnIndex("serverTaskId"));
            taskDetail.setQpiServerId(serverId);

            String sync = curs.getString(curs.getColumnIndex("sync"));
            taskDetail.setSync(sync);

            String endTime = curs.getString(curs.getColumnIndex("endTime"));
            taskDetail.setTaskEndTime(endTime);

            // Status 3 maps to finished, 2 to in progress, 1 to undone and 4 to expired; any other
            // value leaves the status text null.
            int type = Integer.valueOf(curs.getString(curs.getColumnIndex("status")));
            closeStatus = curs.getString(curs.getColumnIndex("taskCloseStatus"));
            if (PublicFunctions.isStringNullOrEmpty(closeStatus)) {
                closeStatus = "0";
            }

            if (type != -1) {
                int res = -1;
                switch (type) {
                    case 3:
                        res = R.string.finished;
                        break;
                    case 2:
                        res = R.string.in_progress;
                        break;
                    case 1:
                        res = R.string.undone;
                        break;
                    case 4:
                        res = R.string.expired;
                        break;
                    default:
                        break;
                }
                String status = null;
                if (res != -1)
                    status = PublicFunctions.getResourceString(QPIPendingTaskActivity.this,
                            res);
                taskDetail.setQpiStatus(status);
            }
            QPIPendingTaskActivity.this.type = type;
            taskDetail.setQpiTaskType(type);
            oriUser = curs.getString(curs.getColumnIndex("originaluserAccount"));

            // For a user who is not the original owner, picks the entry just before the user in
            // the follow-up list. With "u1,u2,u3", user u3 gives u2; u2 or u1 gives null, which
            // falls back to oriUser. A user not found in the list gets the last entry, and an
            // empty list also falls back to oriUser.
            String account = QPIApplication.getString("userAccount", "");
            if (!account.equals(oriUser)) {
                String followups = curs.getString(curs.getColumnIndex("taskFollowUpAccountList"));
                if (!PublicFunctions.isStringNullOrEmpty(followups)) {
                    String follows[] = followups.split(",");
                    int len = follows.length - 1;
                    if (!followups.contains(account)) {
                        account = follows[len];
                    } else {
                        while (len > 0) {
                            if (account.equals(follows[len])) {
                                len--;
                                break;
                            }
                            len--;
                        }

                        if (len > 0) {
                            account = follows[len];
                        } else {
                            account = null;
                        }
                    }
                } else {
                    account = null;
                }

                if (PublicFunctions.isStringNullOrEmpty(account)) {
                    account = oriUser;
                }
            }

            // The relationship comes from the first colleague row for that account under the
            // current userId.
            if (!PublicFunctions.isStringNullOrEmpty(account)) {
                String userId = QPIApplication.getString("userId", "");
                String cSelection = "userAccount='" + account
                        + "' and userId='" + userId + "'";
                Cursor cursor = cResolver.query(QPIPhoneProvider.COLLEAGUE_URI, null,
                        cSelection, null, null);
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    relationship = cursor.getString(cursor.getColumnIndex("relationship"));
                }
                cursor.close();
            }

            // The task's qpiId selects its definition in QPI_LIST_URI.
            String qpiId = curs.getString(curs.getColumnIndex("qpiId"));
            selection = " qpiId = '" + qpiId + "' ";
            curs.close();

            info = new QpiInfo();

            Cursor c = getContentResolver().query(QPIPhoneProvider.QPI_LIST_URI,
                    new String[]{"qpiCode",
                            "_id", "companyScoreStandard",
                            "companyScore", "contentDesc",
                            "checkMethod", "score",
                            "categorySubdivesion"},
                    selection, null, null);

            // Index 0 is qpiCode because of the projection order.
            if (c != null && !c.isClosed() && c.getCount() > 0) {
                c.moveToFirst();
                String qpiCode = c.getString(0);
                if (!c.isAfterLast()) {
                    taskDetail.setQpiCode(qpiCode);
                    String evalStandard = c.getString(c.getColumnIndex("companyScoreStandard"));
                    taskDetail.setEvalStandard(evalStandard);
                    taskDetail.setQpiContent(c.getString(c.getColumnIndex("contentDesc")));
                    taskDetail.setQpiMethod(c.getString(c.getColumnIndex("checkMethod")));

                    info.setQpiId(qpiId);
                    info.setEvalStandard(evalStandard);
                    info.setEvalScore(c.getString(c
                            .getColumnIndex("companyScore")));
                    info.setScore(c
                            .getString(c.getColumnIndex("score")));
                    info.setEvalScore(c
                            .getString(c
                                    .getColumnIndex("companyScore")));
                    info.setContentDesc(taskDetail.getQpiContent());
                    info.setCheckMethod(taskDetail.getQpiMethod());
                    info.setCategorySubdivesion(c.getString(c.getColumnIndex("categorySubdivesion")));
                }
                c.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Cursor result) {
            super.onPostExecute(result);
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            // The qualified and finish buttons share this branch; the rectification button has its
            // own branch below.
            if (mview.getId() == R.id.btn_task_list_item_qualified
                    || mview.getId() == R.id.btn_task_list_item_finish) {
                if ("2".equals(qpiTaskFrom)) {
                    //公司检查单合格
                    TaskRecord record = new TaskRecord();
                    record.setTaskId(taskId);
                    record.setPreType(type);
                    record.setScore(taskDetail.getQpiValue());
                    record.setOriUser(oriUser);
                    record.setQpiContent(taskDetail.getQpiContent());
                    record.setQpiCheckMethod(taskDetail.getQpiMethod());
                    record.setQpiTaskType(taskDetail.getQpiTaskType());
                    record.setSync(taskDetail.getSync());
                    record.setQpiCode(taskDetail.getQpiCode());
                    record.setProjectName(taskDetail.getQpiProjectName());
                    record.setQpiDesc(info.getCategorySubdivesion());
                } else if (!"4".equals(taskFrom)) {
                    // The finish button is refused with a toast until the coverage rate is
                    // reached; nothing is launched.
                    if(mview.getId() == R.id.btn_task_list_item_finish &&
                            !checkPoint.isReachCoverageRate(taskId)){

                        Toast.makeText(QPIPendingTaskActivity.this, getResources().getString(R.string.unreach_coverage_rate), Toast.LENGTH_LONG).show();
                        return;
                    }
                    TaskRecord record = new TaskRecord();
                    record.setId(taskDetail.getQpi_id());
                    // Type 1 marks a qualified record; the rectification branch uses 2.
                    record.setType(1);
                    record.setServerID(taskDetail.getQpiServerId());
                    record.setScore(taskDetail.getQpiValue());
                    record.setPreType(type);
                    record.setOriUser(oriUser);
                    record.setQpiContent(taskDetail.getQpiContent());
                    record.setQpiCheckMethod(taskDetail.getQpiMethod());
                    record.setSync(taskDetail.getSync());
                    record.setQpiTaskType(taskDetail.getQpiTaskType());
                    record.setQpiCode(taskDetail.getQpiCode());
                    record.setQpiDesc(info.getCategorySubdivesion());
                    record.setProjectName(taskDetail.getQpiProjectName());

                    Intent intent = new Intent();
                    intent.putExtra("QPI TASK RECORD EXTRA NAME", record);

                    //点击完成时结束任务
                    if (mview.getId() == R.id.btn_task_list_item_finish || ((Button) mview).getText().toString().equals(getResources().getString(R.string.finish))) {
                        intent.putExtra("QPI_TASK_SHOULD_FINISH", true);
                    }

                    if (!PublicFunctions.isStringNullOrEmpty(relationship)) {
                        intent.putExtra("QPI_TASK_RELATIONSHIP_EXTRA_NAME", relationship);
                    }
                    if (!PublicFunctions.isStringNullOrEmpty(projectId)) {
                        intent.putExtra("QPI_PROJECT_ID_EXTRA", projectId);
                    }

                    // A short click stores the record and intent and opens the camera, and
                    // onActivityResult forwards them. A long click goes straight to the satisfied
                    // screen.
                    if (!onLongClick) {
                        mTaskrecord = record;
                        mRecordIntent = intent;
                        // 跳转到拍照界面。
                        intent.setClass(QPIPendingTaskActivity.this, QPICameraActivity.class);
                        startActivityForResult(intent, REQUEST_QPI_SATISFIED_QUICK_ACTIVITY);
                    } else {
                        // 跳转到满足要求界面。
                        intent.setClass(QPIPendingTaskActivity.this, QPIRequestSatisfiedActivity.class);
                        startActivityForResult(intent, REQUEST_QPI_SATISFIED_ACTIVITY);
                    }
                }
                if (getParent() == null)
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                else
                    getParent().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            } else if (mview.getId() == R.id.btn_task_list_item_rectification) {
                if ("2".equals(qpiTaskFrom)) {
                    TaskRecord record = new TaskRecord();
                    record.setTaskId(taskId);
                    record.setPreType(type);
                    record.setScore(taskDetail.getQpiValue());
                    record.setOriUser(oriUser);
                    record.setQpiContent(taskDetail.getQpiContent());
                    record.setQpiCheckMethod(taskDetail.getQpiMethod());
                    record.setQpiTaskType(taskDetail.getQpiTaskType());
                    record.setSync(taskDetail.getSync());
                    record.setQpiCode(taskDetail.getQpiCode());
                    record.setQpiDesc(info.getCategorySubdivesion());
                    record.setProjectName(taskDetail.getQpiProjectName());
                } else {
                    TaskRecord record = new TaskRecord();
                    record.setId(taskDetail.getQpi_id());
                    // Rectification records use type 2 and carry no finish flag or relationship
                    // extra.
                    record.setType(2);
                    record.setServerID(taskDetail.getQpiServerId());
                    record.setScore(taskDetail.getQpiValue());
                    record.setQpiContent(taskDetail.getQpiContent());
                    record.setQpiCheckMethod(taskDetail.getQpiMethod());
                    record.setQpiTaskType(taskDetail.getQpiTaskType());
                    record.setSync(taskDetail.getSync());
                    record.setQpiCode(taskDetail.getQpiCode());
                    record.setQpiDesc(info.getCategorySubdivesion());
                    record.setProjectName(taskDetail.getQpiProjectName());

                    Intent intent = new Intent();
                    intent.putExtra("QPI TASK RECORD EXTRA NAME", record);
                    if (!PublicFunctions.isStringNullOrEmpty(projectId))
                        intent.putExtra("QPI_PROJECT_ID_EXTRA", projectId);

                    // A short click stores the record and intent for the camera round trip; a long
                    // click opens the corrective screen directly.
                    if (!onLongClick) {
                        mTaskrecord = record;
                        mRecordIntent = intent;
                        // 跳转到拍照界面。
                        intent.setClass(QPIPendingTaskActivity.this, QPICameraActivity.class);
                        startActivityForResult(intent, REQUEST_QPI_CORRECTIVE_QUICK_ACTIVITY);
                    } else {
                        // 跳转到整改界面。
                        intent.setClass(QPIPendingTaskActivity.this, QPICorrectiveActivity.class);
                        startActivityForResult(intent, REQUEST_QPI_CORRECTIVE_ACTIVITY);
                    }
                }
                if (getParent() == null)
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                else
                    getParent().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        }
    }


    /**
     * Reads one column for a filter list. It uses the same base, user and filter conditions as the
     * task list, but not the interval, draft, date or id conditions, so it can offer values the
     * list then hides.
     */
    private class LoadFilter extends AsyncTask<Void, Void, Cursor> {

        private String[] mProjection = null;

        private Uri mUri = null;

        private String mFirstItem = null;

        /**
         * Built on completion as the first item followed by the distinct non-empty column values
         * in cursor order. For example, the rows A, empty, A, B give [all, A, B].
         */
        ArrayList<String> mData = null;

        AsyncTaskDoneListener mListener = null;

        public LoadFilter(Context context, String[] projection, Uri uri,
                          String firstItem, AsyncTaskDoneListener listener) {
            mProjection = projection;
            mUri = uri;
            mFirstItem = firstItem;
            mListener = listener;
        }

        @Override
        protected Cursor doInBackground(Void... arg0) {
            String filter = "status = '1' AND (taskCloseStatus NOT IN ( '1','2' ) OR taskCloseStatus IS NULL)";

            if (mUserAccount != null) {
                if (!PublicFunctions.isStringNullOrEmpty(filter)) {
                    filter += " AND ";
                }

                filter += " ( userAccount = '"
                        + mUserAccount + "' OR originaluserAccount = '" + mUserAccount + "' ) ";
            }

            if (!allField.equals(fieldFilter)) {
                if (!PublicFunctions.isStringNullOrEmpty(filter)) {
                    filter += " AND ";
                }
                filter += " qpi_task.domain IN (" + fieldFilter + ")";

            }

            if (!allProject.equals(itemFilter)) {
                if (!PublicFunctions.isStringNullOrEmpty(filter)) {
                    filter += " AND ";
                }
                filter += " project IN (" + itemFilter + ")";

            }

            if (!allTime.equals(rateFilter)) {
                if (!PublicFunctions.isStringNullOrEmpty(filter)) {
                    filter += " AND ";
                }
                filter += " frequece IN (" + rateFilter + ")";

            }

            if (!allCategory.equals(categoryFilter)) {
                if (!PublicFunctions.isStringNullOrEmpty(filter)) {
                    filter += " AND ";
                }
                filter += " qpi_task.category IN (" + categoryFilter + ")";
            }


            ContentResolver resolver = getContentResolver();
            return resolver.query(mUri, mProjection, filter, null, null);
        }

        @Override
        protected void onPostExecute(Cursor result) {
            // A null or closed cursor ends the load without calling the listener, so the list
            // keeps its previous value.
            if (result == null || result.isClosed())
                return;
            super.onPostExecute(result);
            if (mData == null)
                mData = new ArrayList<String>();
            mData.removeAll(mData);
            mData.add(mFirstItem);
            result.moveToFirst();
            String data;
            while (!result.isAfterLast()) {
                data = result.getString(0);
                if (!PublicFunctions.isStringNullOrEmpty(data) && !mData.contains(data)) {
                    mData.add(data);
                }
                result.moveToNext();
            }
            result.close();
            if (mListener != null) {
                mListener.onTaskDone(mData);
            }

        }
    }

    /**
     * Receives the finished choice list; the callbacks in refreshFilter assign it to the matching
     * field.
     */
    public interface AsyncTaskDoneListener {
        void onTaskDone(ArrayList<String> resoult);
    }

    /**
     * Shows or hides a row's draft icon depending on whether the task has a detail row with sync
     * '2'; the values are bound as parameters.
     */
    private class LoadDraftStatus extends AsyncTask<Void, Void, Boolean> {
        private String taskId = null;
        private ImageView iv = null;

        public LoadDraftStatus(ImageView imageView, String taskid) {
            taskId = taskid;
            iv = imageView;
        }

        @Override
        protected Boolean doInBackground(Void... arg) {
            Cursor curs = getContentResolver().query(QPIPhoneProvider.TASK_DETAIL_URI, new
                    String[]{"serverTaskId"},
                    "serverTaskId=? AND sync=?", new String[]{taskId, "2"}, null);

            if (curs != null) {
                boolean hasDraft = curs.getCount() > 0;
                curs.close();
                return hasDraft;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Any matching row shows the icon; no match, or a null cursor, hides it.
            if (result) {
                iv.setVisibility(View.VISIBLE);
            } else {
                iv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs the list query on whatever thread runs this Runnable and posts the result handling to
     * the UI thread. It calls the task's methods directly, so onPreExecute is skipped.
     */
    private class LoadPendingTaskThread implements Runnable {

        @Override
        public void run() {
            final LoadPendingTask task = new LoadPendingTask();

            final Cursor c = task.doInBackground();

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    task.onPostExecute(c);

                }
            });
        }

    }
}
