/*
 * Drives the screen where a problem is closed out. The user picks problem types with per-type
 * counts, reads the man-hour and cost totals worked out from them, edits a bill amount, picks a
 * pay type, adds attachments, captures a signature and submits. onCreate reads the intent extras
 * and calls initView to build every row. If the action is not ACTION_FROM_WEB, LoadProblemTask
 * first refreshes mProblem from the content provider, and initData then seeds the totals. The
 * selected-type list and the count map keyed by problem library id are shared by the adapter,
 * onActivityResult and SubmitNewProblemDetail. The totals live only as text in the total
 * TextViews, and later changes are added onto that text.
 */
package com.talvifen.inspection.ui.problem;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.camera.QPIMediaActivity;
import com.talvifen.equipment.R;
import com.talvifen.inspection.model.BIAccountabilityUnit;
import com.talvifen.inspection.model.BIApartment;
import com.talvifen.inspection.model.BIProblem;
import com.talvifen.inspection.model.BIProblemType;
import com.talvifen.inspection.model.BITask;
import com.talvifen.inspection.sync.BISync;
import com.talvifen.inspection.util.ProblemTaskUtil;
import com.talvifen.maintain.ui.NumberVariateView;
import com.talvifen.model.DataHolder;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.sign.SignActivity;
import com.talvifen.ui.PhotoGalleryActivity;
import com.talvifen.ui.customviews.AttachmentAdapter;
import com.talvifen.ui.customviews.CommonDetailItemView;
import com.talvifen.ui.customviews.CommonDetailListView;
import com.talvifen.util.DowloadListener;
import com.talvifen.util.DownloadFileByUUID;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity for finishing a problem; it is also the click listener for the add-type row and the
 * sign button, and the base class routes the title bar's right button to onBtnRightClicked.
 */
public class BIProblemFinishActivity extends BaseActivity implements View.OnClickListener{
 
    /**
     * Request code for QPIMediaActivity; its result goes straight to AddAttachment.
     */
    private static final int REQUEST_QPI_ATTACHMENT = 0x0920;

    /**
     * Request code for ChooseRoomTypeActivity; the result replaces the selected types and rebuilds
     * all totals.
     */
    private static final int REQUEST_PROBLEM_TYPE = 1;

    /**
     * Request code for SignActivity; the result carries the signature image path in the "path"
     * extra.
     */
    private static final int REQUEST_SIGN = 2;

    private Context mContext;
    private String mAction;
    /**
     * The problem being finished. It comes from the "PROBLEM" extra or is a new empty one, may be
     * refilled from the provider by LoadProblemTask, and is written to and submitted by
     * SubmitNewProblemDetail.
     */
    private BIProblem mProblem;
    /**
     * Task handed to operateProblem on submit; onCreate makes sure it is never null.
     */
    private BITask task;
    /**
     * One dialog reference shared by every async step. Each caller passes the current dialog to
     * showProgressDialog and stores what comes back, so later dismiss calls reach the most recent
     * one.
     */
    private ProgressDialog mProgressDialog = null;
    /**
     * Current user id from application storage; LoadProblemTask uses it to restrict the problem
     * query to this user's rows.
     */
    private String mUserId = null;
    private String mUserAccount = null;
    private String mUserName = null;
    private EditText etDescription;
    
    private ListView mProblemTypeList;
    /**
     * Selected problem types. This same list instance is handed to ProblemTypeAdapter, so it must
     * be changed in place (clear/addAll/remove) and never reassigned, or the adapter would keep
     * showing the old list.
     */
    private List<BIProblemType> mSelectProblemTypes = new ArrayList<BIProblemType>();
    /**
     * Count per problem library id for each selected type. Its key set is exactly what gets
     * submitted as workload, so it must stay in step with mSelectProblemTypes.
     */
    private Map<String, Integer> mProblemTypeNumberMap = new HashMap<String, Integer>();
    
    private BaseAdapter mProblemTypeAdapter;
    
    private LinearLayout parentView;
    
    /**
     * Rows handed to CommonDetailListView in insertion order; the group ids 1, 2 and 3 set on them
     * split the rows into totals, billing and signature.
     */
    private List<CommonDetailItemView> views = new ArrayList<CommonDetailItemView>();
    
    /**
     * The four total TextViews hold the running totals as text; ProblemTypeAdapter reads this text
     * back and adds deltas to it, so setting any other value here shifts later totals.
     */
    private TextView mManHourText;
    private TextView mLabourMoneyText;
    private TextView mMaterialMoneyText;
    private TextView mReferenceMoneyText;
    /**
     * Editable bill amount. It is preset to the reference total whenever the totals change, and
     * each edit re-evaluates whether the pay-type row is shown.
     */
    private CommonDetailItemView mMoneyView;
    /**
     * Pay-type grid row; its visibility also decides whether mPayType is written into the problem
     * on submit.
     */
    private CommonDetailItemView mPayTypeView;
    
    /**
     * Signature row, whose custom area holds the thumbnail container followed by the sign button.
     */
    private CommonDetailItemView mAttachView;
    /**
     * Container for the signature thumbnail; initSignView empties it and adds a new thumbnail each
     * time.
     */
    private LinearLayout mCustomerSignatureLayout;
    
    private TextView signButton;
    
    /**
     * Trailing "add" cell of the attachment grid, marked by pathType 289. gvListener opens the
     * source chooser for it, the long-press delete skips it, and AddAttachment inserts new items
     * before it so it stays last.
     */
    private DataHolder btnAddAttachmentHolder;
    /**
     * Pay type code sent with the problem: "1" when the monthly label is selected, "0" otherwise.
     */
    private String mPayType;
    
    private AttachmentAdapter mAttachmentAdapter;
    /**
     * Backing list of the attachment grid; the real attachments come first and the add cell is the
     * last entry.
     */
    private ArrayList<DataHolder> mAttachmentsDataHolder;
    private GridView gvRecordAttachment;
    
    /**
     * Attachment file paths passed to operateProblem on submit. It stays null until AddAttachment
     * receives at least one file, and a long-press delete removes a path from it.
     */
    private ArrayList<String> attachments = null;
    
    /**
     * The order matters: extras are read before initView builds the rows, and initData runs only
     * after the rows exist because it writes into their TextViews.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_finish);
        mContext = this;
        Intent intent = getIntent();
        if (null != intent) {
            mAction = intent.getAction();
            // Problem id used by the provider query and by the sync calls.
            problemId=intent.getStringExtra("PROBLEM ID");
            task = (BITask) intent.getSerializableExtra("task");
            mProblem = (BIProblem) intent.getSerializableExtra("PROBLEM");
        }
        mUserId = QPIApplication.getString("userId", "");
        mUserAccount = QPIApplication.getString("userAccount", "");
        mUserName = QPIApplication.getString("userName", "");
        // Makes sure task is non-null, since it is passed on without checks when submitting.
        if(null == task){
        	task = new BITask();
		}
        // With no problem passed in, a blank one is used and the task takes its task id from it.
        if (null == mProblem) {
        	mProblem = new BIProblem();
        	task.setTaskId(mProblem.getTaskId());
		}
        mProblemTaskUtil = new ProblemTaskUtil(mContext);
       initView();
        // For ACTION_FROM_WEB the problem from the intent is used as is; otherwise it is reloaded
        // first, and initData runs from LoadProblemTask.onPostExecute.
        if ("ACTION_FROM_WEB".equals(mAction)) {
        	initData();
        }
        else{
        	new LoadProblemTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
       
    }
    
    /**
     * Builds the static views: the selected-type list, the attachment grid, four read-only total
     * rows, the bill amount and pay-type rows, and the signature row. All of them are then placed
     * in one CommonDetailListView.
     */
    private void initView() {
    	TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.repair_finish);
        Button btnSubmit = (Button) findViewById(R.id.btnRight);
        btnSubmit.setText(R.string.submit);
        
        mProblemTypeList = (ListView) findViewById(R.id.list_problem_type);
        mProblemTypeAdapter = new ProblemTypeAdapter(mContext, mSelectProblemTypes);
        mProblemTypeList.setAdapter(mProblemTypeAdapter);
        findViewById(R.id.view_problem_type_add).setOnClickListener(this);
        etDescription = (EditText) findViewById(R.id.etTaskDesc);
        // This hint also serves as the description that SubmitNewProblemDetail submits when the
        // field is left empty.
        etDescription.setHint(R.string.repair_finish);
        
        // The grid starts with only the add cell, so a fresh screen shows a single tile that opens
        // the chooser.
        mAttachmentsDataHolder = new ArrayList<DataHolder>();
        btnAddAttachmentHolder = new DataHolder();
        btnAddAttachmentHolder.type = 288;
        btnAddAttachmentHolder.pathType = 289;
        mAttachmentsDataHolder.add(btnAddAttachmentHolder);
        mAttachmentAdapter = new AttachmentAdapter(mAttachmentsDataHolder, BIProblemFinishActivity.this);
        gvRecordAttachment = (GridView) findViewById(R.id.gv_task_record_attachment);
        gvRecordAttachment.setAdapter(mAttachmentAdapter);
        gvRecordAttachment.setOnItemClickListener(gvListener);
        gvRecordAttachment.setOnItemLongClickListener(gvLongListener);
        
        parentView = (LinearLayout) findViewById(R.id.view_content);
        
        // Each of the four total rows uses the same pattern: a custom-style item in group "1"
        // whose custom view is a full-width, right-aligned LinearLayout holding one TextView kept
        // in a field.
        CommonDetailItemView manHourView = new CommonDetailItemView(mContext);
        manHourView.setGroupId("1");
        manHourView.setItemStyle(CommonDetailItemView.ItemStyle.CUSTOM);
        manHourView.setTitle(R.string.man_hour);
        
        LinearLayout manHourLayout = new LinearLayout(mContext);
        manHourView.setCustomView(manHourLayout);
        manHourLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        manHourLayout.setGravity(Gravity.RIGHT);
        
        mManHourText = new TextView(mContext);
        mManHourText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.qpi_detail_textsize));
        mManHourText.setTextColor(getResources().getColor(R.color.task_main_title_color));
        manHourLayout.addView(mManHourText);
        views.add(manHourView);
        
        CommonDetailItemView labourMoneyView = new CommonDetailItemView(mContext);
        labourMoneyView.setGroupId("1");
        labourMoneyView.setItemStyle(CommonDetailItemView.ItemStyle.CUSTOM);
        labourMoneyView.setTitle("人工费用");
        
        LinearLayout labourMoneyLayout = new LinearLayout(mContext);
        labourMoneyView.setCustomView(labourMoneyLayout);
        labourMoneyLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        labourMoneyLayout.setGravity(Gravity.RIGHT);
        
        mLabourMoneyText = new TextView(mContext);
        mLabourMoneyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.qpi_detail_textsize));
        mLabourMoneyText.setTextColor(getResources().getColor(R.color.task_main_title_color));
        labourMoneyLayout.addView(mLabourMoneyText);
        views.add(labourMoneyView);
        
        CommonDetailItemView materialMoneyView = new CommonDetailItemView(mContext);
        materialMoneyView.setGroupId("1");
        materialMoneyView.setItemStyle(CommonDetailItemView.ItemStyle.CUSTOM);
        materialMoneyView.setTitle("材料费用");
        
        LinearLayout materialMoneyLayout = new LinearLayout(mContext);
        materialMoneyView.setCustomView(materialMoneyLayout);
        materialMoneyLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        materialMoneyLayout.setGravity(Gravity.RIGHT);
        
        mMaterialMoneyText = new TextView(mContext);
        mMaterialMoneyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.qpi_detail_textsize));
        mMaterialMoneyText.setTextColor(getResources().getColor(R.color.task_main_title_color));
        materialMoneyLayout.addView(mMaterialMoneyText);
        views.add(materialMoneyView);
        
        CommonDetailItemView referenceMoneyView = new CommonDetailItemView(mContext);
        referenceMoneyView.setGroupId("1");
        referenceMoneyView.setItemStyle(CommonDetailItemView.ItemStyle.CUSTOM);
        referenceMoneyView.setTitle("参考费用");
        
        LinearLayout referenceMoneyLayout = new LinearLayout(mContext);
        referenceMoneyView.setCustomView(referenceMoneyLayout);
        referenceMoneyLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        referenceMoneyLayout.setGravity(Gravity.RIGHT);
        
        mReferenceMoneyText = new TextView(mContext);
        mReferenceMoneyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.qpi_detail_textsize));
        mReferenceMoneyText.setTextColor(getResources().getColor(R.color.task_main_title_color));
        referenceMoneyLayout.addView(mReferenceMoneyText);
        views.add(referenceMoneyView);
        
        // Bill amount row in group "2", limited to decimal input; its value is what setRepairPrice
        // receives on submit.
        mMoneyView = new CommonDetailItemView(mContext);
        mMoneyView.setGroupId("2");
        mMoneyView.setItemStyle(CommonDetailItemView.ItemStyle.EDIT);
        mMoneyView.setTitle("账单金额");
        mMoneyView.setEditForNumberDecimal();
        views.add(mMoneyView);
        
        // The grid is offered a single entry, the cash label, which is selected at once as the
        // default.
        List<String> payTypes = Arrays.asList(new String[] {getString(R.string.pay_type_cash)});
        mPayTypeView = new CommonDetailItemView(mContext);
        mPayTypeView.setGroupId("2");
        mPayTypeView.setItemStyle(CommonDetailItemView.ItemStyle.ITEMS_GRID);
        mPayTypeView.setTitle(R.string.repair_type);
        mPayTypeView.setItemGridTextColorList(getResources().getColorStateList(R.color.text_white_select_blue));
        mPayTypeView.setItemGridTextBgResId(R.drawable.corner_grey_stroke_select_blue);
        mPayTypeView.setItemsGrid(payTypes);
        mPayTypeView.setItemsGridSelect(payTypes.get(0));
        // Selecting in code does not call the listener, so the default's value (cash, "0") is set here.
        mPayType = "0";
        // The listener compares the chosen label with the monthly string resource; any other label
        // maps to "0".
        mPayTypeView.setOnItemSelectListener(new CommonDetailItemView.OnItemSelectListener() {
            
            @Override
            public void onItemSelect(String item) {
                if (getString(R.string.pay_type_monthly).equals(item)) {
                    mPayType = "1";
                }
                else {
                    mPayType = "0";
                }
            }
        });
        views.add(mPayTypeView);
        
        // Signature row in group "3". Its custom area lists the thumbnail container first and then
        // the sign button, so the thumbnail appears to the left of the button.
        mAttachView = new CommonDetailItemView(mContext);
        mAttachView.setGroupId("3");
        mAttachView.setItemStyle(CommonDetailItemView.ItemStyle.CUSTOM);
        mAttachView.setTitle("业主签名");
        views.add(mAttachView);

        LinearLayout signLayout = new LinearLayout(mContext);
        signLayout.setGravity(Gravity.CENTER_VERTICAL);
        signLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mAttachView.setCustomView(signLayout);
        
        signButton = new TextView(mContext);
        signButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.homepage_small_textsize));
        signButton.setTextColor(getResources().getColor(R.color.common_blue));
        signButton.setText(R.string.sign);
        signButton.setGravity(Gravity.CENTER);
        signButton.setBackgroundResource(R.drawable.corner_blue_stroke_bg);
        // The button gets 10 dp of horizontal padding and half that (5 dp) vertically.
        int left_right_padding = PublicFunctions.dp2px(mContext, 10.0F);
        signButton.setPadding(left_right_padding, left_right_padding / 2, left_right_padding, left_right_padding / 2);
        signButton.setOnClickListener(this);
        
        mCustomerSignatureLayout = new LinearLayout(mContext);
        signLayout.addView(mCustomerSignatureLayout);
        signLayout.addView(signButton);
        
        mCustomerSignatureLayout.setOnClickListener(this);
        
        // Only afterTextChanged does work; each change to the amount text re-runs
        // updatePayTypeView, so the pay-type row follows the amount as it is typed.
        mMoneyView.getValueEdit().addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }

            @Override
            public void afterTextChanged(Editable s) {
                updatePayTypeView();
            }
        });
        
        // Built last, so every row in views, including the signature row, is already present when
        // setData receives the list.
        CommonDetailListView viewDetailList = new CommonDetailListView(mContext);
        viewDetailList.setData(views);
        parentView.addView(viewDetailList);
    }
    
    /**
     * Hides the pay-type row and shows the amount row's footer when the amount formats to "0.00";
     * otherwise shows the pay-type row with a divider. Because submit writes mPayType only while
     * the row is visible, a zero bill leaves the problem's pay type unchanged.
     */
    private void updatePayTypeView() {
        String numberString = PublicFunctions.formatMoney(mMoneyView.getEditValue());
        if ("0.00".equals(numberString)) {
            mPayTypeView.setVisibility(View.GONE);
            mMoneyView.setIsFooterViewVisible(true, true);
        }
        else {
            mPayTypeView.setVisibility(View.VISIBLE);
            mMoneyView.setIsDividerViewVisible(true);
        }
    }
    
    /**
     * Checks run in this order: description needed when the delay number is above zero, at least
     * one problem type, a signature, then network for web-launched screens. The first check that
     * fails shows a toast and stops; otherwise one submit task starts.
     */
    @Override
    public void onBtnRightClicked(View v) {
        
    	String description =etDescription.getText().toString();
    	int delayNumber=0;
    	 // A missing or non-numeric delay number falls through the catch and counts as 0, so it
    	 // never forces a description. For example, "2" with an empty description is blocked,
    	 // while "abc" is not.
    	 try{
    		if(!PublicFunctions.isStringNullOrEmpty(mProblem.getDelayNumber())){
    			delayNumber=Integer.valueOf(mProblem.getDelayNumber());
    		}
    		
    	}catch(Exception e){
    		
    	}
    	
    	if(delayNumber>0&&PublicFunctions.isStringNullOrEmpty(description)){
    		Toast.makeText(this, getString(R.string.description_not_null_for_pause), Toast.LENGTH_LONG).show();
			return;
    	}
    	
    	if (mSelectProblemTypes.size() == 0) {
            Toast.makeText(mContext, getString(R.string.cate)+getString(R.string.not_null), Toast.LENGTH_SHORT).show();
            return;
        }
        if (PublicFunctions.isStringNullOrEmpty(mSignPath)) {
            Toast.makeText(mContext, "业主签名"+getString(R.string.not_null), Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Recomputed on every tap, so only ACTION_FROM_WEB screens require the network and a
        // server submit.
        isNeedOnline=false;
        if ("ACTION_FROM_WEB".equals(mAction)) {
        	  isNeedOnline=true;
          }
        
        if (isNeedOnline && !PublicFunctions.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            PublicFunctions.checkNetwork(this);
            return;
        }
        // Started with plain execute, so it runs on AsyncTask's default executor rather than the
        // thread pool used by LoadProblemTask.
        new SubmitNewProblemDetail().execute();
    }
    
    private boolean isNeedOnline=false;
    
    /**
     * Seeds the totals. With no selection yet and a problem type id on the problem, the problem's
     * own type is selected with count 1 and its values fill the rows. Otherwise all rows show the
     * zero defaults. The bill amount is preset to the reference total either way.
     */
    private void initData() {
        String manHour = "0.0";
        String labourMoney = "0.00";
        String materialMoney = "0.00";
        String referenceMoney = "0.00";
        // The empty-list check keeps a second call from adding the same type again.
        if (mSelectProblemTypes.size() == 0 && !PublicFunctions.isStringNullOrEmpty(mProblem.getProblemTypeId())) {
            BIProblemType problemType = mProblem.getProblemType();
            mSelectProblemTypes.add(problemType);
            mProblemTypeNumberMap.put(problemType.getProblemLibraryId(), 1);
            mProblemTypeAdapter.notifyDataSetChanged();
            manHour = PublicFunctions.formatTime(problemType.getManHour());
            labourMoney = PublicFunctions.formatMoney(problemType.getLabourMoney());
            materialMoney = PublicFunctions.formatMoney(problemType.getMaterialMoney());
            // Reference total is labour plus material; man hour is kept separate and is not part
            // of it.
            referenceMoney = PublicFunctions.addMoney(labourMoney, materialMoney);
        }
        mManHourText.setText(manHour);
        mLabourMoneyText.setText(labourMoney);
        mMaterialMoneyText.setText(materialMoney);
        mReferenceMoneyText.setText(referenceMoney);
        
        mMoneyView.setEditValue(referenceMoney);
        
        updatePayTypeView();
    }
    
    /**
     * Handles the add-type row and the sign button. The current selection is sent to the chooser
     * so it can show what is already picked.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_problem_type_add) {
            Intent intent = new Intent(mContext, ChooseRoomTypeActivity.class);
            intent.putExtra("isMultiSelected", true);
            intent.putExtra("selectedTypes", (Serializable)mSelectProblemTypes);
            startActivityForResult(intent, REQUEST_PROBLEM_TYPE);
        }
        else if (v == signButton) {
            startActivityForResult(new Intent(mContext, SignActivity.class), REQUEST_SIGN);
        }
    }
    /**
     * Reloads the problem off the UI thread and then calls initData on the UI thread. The query
     * takes the first bi_problem row matching both the user id and problemId, and
     * initAllInfoWithId then fills the related data.
     */
    private class LoadProblemTask extends AsyncTask<Void, Void, Void>{

        @Override
        protected void onPreExecute() {
            if (!isFinishing()) {
                mProgressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, mProgressDialog);
            }
        }
        
        @Override
        protected Void doInBackground(Void... params) {
            if ("ACTION_FROM_WEB".equals(mAction)) {
                    BISync sync = new BISync(mContext, null);
                    if (sync.submitProblemInfo(problemId)) {
                        sync.loadProblemInfo(problemId);
                    }
            }
            
            ContentResolver cr = mContext.getContentResolver();
            String selection = "bi_problem.biProblemUserId=?";
            selection += (" AND biProblemId=?");
            // String.valueOf on a null String gives the text "null", so a missing problem id
            // queries for that literal id and leaves mProblem as it came from the intent when no
            // row matches.
            String[] selectionArgs = new String[] {String.valueOf(mUserId), String.valueOf(problemId)};
            Cursor cursor = cr.query(QPIPhoneProvider.BI_PROBLEM_URI, null, selection, selectionArgs,
                    null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    mProblem.initWithCursor(cursor);
                    //根绝工单id以及用户信息，更新工单
                    mProblem.initAllInfoWithId();
                }
                // The cursor is closed whether or not a row was read; mProblem has already copied
                // what it needs.
                cursor.close();
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (!isFinishing()) {
                // The dialog is dismissed only while the activity is alive, but initData still
                // runs afterwards.
                mProgressDialog.dismiss();
            }
            initData();
            
        }
        
    }

    /**
     * Ignores cancelled results. Attachment codes end in AddAttachment, the type chooser rebuilds
     * totals, and the sign result sets the signature.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK != resultCode) {
            return;
        }
        switch(requestCode) {
        // These codes and REQUEST_QPI_ATTACHMENT pass the returned intent straight to
        // AddAttachment, which takes its real type from the intent's "fileType" extra.
        case 274:
        case 275:
        case 277:
            new AddAttachment(requestCode, data).execute();
            break;
        case REQUEST_QPI_ATTACHMENT:
            new AddAttachment(requestCode, data).execute();
            break;
        case 281:
            final Uri uri = data.getData();
            new AsyncTask<String, Void, String>() {

                @Override
                protected String doInBackground(String... params) {
                    String path = PublicFunctions.getPicturePathByUrl(mContext, uri);
                    if (PublicFunctions.isStringNullOrEmpty(path)) {
                        return null;
                    }
                    return path;
                }

                @Override
                protected void onPreExecute() {
                    mProgressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, mProgressDialog);
                }
                @Override
                protected void onPostExecute(String path) {
                    if (!PublicFunctions.isStringNullOrEmpty(path)) {
                        ArrayList<String> mediapaths = new ArrayList<String>();
                        mediapaths.add(path);
                        Intent it = new Intent();
                        it.putExtra("fileType", 274);
                        it.putExtra("PHOTOS_KEY", mediapaths);
                        new AddAttachment(requestCode, it).execute();
                    } else {
                        mProgressDialog.dismiss();
                    }
                }
            }.execute();
            break;
        // 272 is the code gvListener uses for the document picker. The resolved path must have a
        // type that parseTypeByPath recognises and must be no larger than 10485760 bytes (10 ×
        // 1024 × 1024). It is then passed on with fileType 272 under "mediapaths", so
        // AddAttachment works out the type per file.
        case 272:
            final Uri audioUri = data.getData();
            new AsyncTask<String, Void, String>() {

                @Override
                protected String doInBackground(String... params) {
                    String path = PublicFunctions.getPicturePathByUrl(mContext, audioUri);
                    if (PublicFunctions.isStringNullOrEmpty(path)) {
                        return null;
                    }
                    return path;
                }

                @Override
                protected void onPreExecute() {
                    mProgressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, mProgressDialog);
                }
                @Override
                protected void onPostExecute(String path) {
                    if (!PublicFunctions.isStringNullOrEmpty(path)) {
                        File file = new File(path);
                        String fileType = PublicFunctions.parseTypeByPath(path);
                        if (PublicFunctions.isStringNullOrEmpty(fileType)) {
                            mProgressDialog.dismiss();
                            Toast.makeText(mContext, "文件格式只能为音频、视频、文档，请重新选择", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // files above 10 MB are rejected
                        if (file.length() > 10485760L) {
                            mProgressDialog.dismiss();
                            Toast.makeText(mContext, "文件超过10M，请重新选择", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        ArrayList<String> mediapaths = new ArrayList<String>();
                        mediapaths.add(path);
                        Intent it = new Intent();
                        it.putExtra("fileType", 272);
                        it.putExtra("mediapaths", mediapaths);
                        new AddAttachment(requestCode, it).execute();
                    } else {
                        mProgressDialog.dismiss();
                    }
                }
            }.execute();
            break;
        // A new selection replaces the old list. Counts of types still selected are kept, and newly
        // chosen types start at 1. All totals are then rebuilt from zero, each type's per-unit
        // values combined with its count through getTimeWithNumber.
        case REQUEST_PROBLEM_TYPE:
            if (null == data) {
                return;
            }
            List<BIProblemType> problemTypes = (List<BIProblemType>) data.getSerializableExtra("selectedTypes");
            if (problemTypes == null) {
                return;
            }
            mSelectProblemTypes.clear();
            mSelectProblemTypes.addAll(problemTypes);
            List<String> selectedIds = new ArrayList<String>();
            for (BIProblemType selectedType : mSelectProblemTypes) {
                selectedIds.add(selectedType.getProblemLibraryId());
            }
            // retainAll on the key set removes the map entries of deselected types from the map
            // itself. Counts survive only for types still selected, which the loop below then
            // reuses.
            mProblemTypeNumberMap.keySet().retainAll(selectedIds);
            String manHour = "0.0";
            String labourMoney = "0.00";
            String materialMoney = "0.00";
            String referenceMoney = "0.00";
            for (BIProblemType problemType : mSelectProblemTypes) {
                if (!mProblemTypeNumberMap.containsKey(problemType.getProblemLibraryId())) {
                    mProblemTypeNumberMap.put(problemType.getProblemLibraryId(), 1);
                }
                manHour = PublicFunctions.addTime(manHour, PublicFunctions.getTimeWithNumber(problemType.getManHour(), mProblemTypeNumberMap.get(problemType.getProblemLibraryId())));
                labourMoney = PublicFunctions.addTime(labourMoney, PublicFunctions.getTimeWithNumber(problemType.getLabourMoney(), mProblemTypeNumberMap.get(problemType.getProblemLibraryId())));
                materialMoney = PublicFunctions.addTime(materialMoney, PublicFunctions.getTimeWithNumber(problemType.getMaterialMoney(), mProblemTypeNumberMap.get(problemType.getProblemLibraryId())));
                // Recomputed from the running labour and material sums on each pass, so after the
                // loop it equals the full labour plus material total.
                referenceMoney = PublicFunctions.addTime(labourMoney, materialMoney);
            }
            mProblemTypeAdapter.notifyDataSetChanged();
            mManHourText.setText(manHour);
            mLabourMoneyText.setText(labourMoney);
            mMaterialMoneyText.setText(materialMoney);
            mReferenceMoneyText.setText(referenceMoney);
            
            mMoneyView.setEditValue(referenceMoney);
            
            updatePayTypeView();
            break;
        // The returned image is copied through getLockFile to a file in FILE_DIR named with a
        // yyyyMMdd_HHmmss timestamp. mSignPath keeps that copy's path for validation and submit,
        // while mSignUnLockPath keeps the returned path for the thumbnail.
        case REQUEST_SIGN:
            if (null == data) {
                return;
            }
            mSignUnLockPath = data.getStringExtra("path");
            if(mSignUnLockPath!=null){
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);  
                String timeStamp = sdf.format(new Date());
                String sign_path=QPIConstants.FILE_DIR + "/" + timeStamp + "_lock.jpg_lock";
                File unlockFile=PublicFunctions.getLockFile(mSignUnLockPath, sign_path);
                mSignPath = unlockFile.getPath();
                DataHolder dataHolder = new DataHolder();
                dataHolder.mediaFile = unlockFile;
                dataHolder.pathType = 275;
                initSignView(dataHolder);
            }
            
            break;
        }
    }
    
    /**
     * Shows a signature. The button text changes to the re-sign label with a 5 dp left gap, and
     * any earlier thumbnail is replaced by a newly inflated ImageView tagged with the holder so
     * listener can open the file.
     */
    private void initSignView(DataHolder dataHolder) {
        signButton.setText("重签");
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) signButton.getLayoutParams();
        params.leftMargin = PublicFunctions.dp2px(mContext, 5.0F);
        signButton.setLayoutParams(params);
        
        LayoutInflater inflater = getLayoutInflater();
        ImageView vTemp = (ImageView) inflater.inflate(R.layout.sign_attach_button, null);
        
        Bitmap bitmap=null;
        if(!PublicFunctions.isStringNullOrEmpty(mSignUnLockPath)){
            bitmap = BitmapFactory.decodeFile(mSignUnLockPath);
        }
       
        // Measuring with unspecified specs (0, 0) gives the layout's natural height, and the width
        // keeps the bitmap's aspect ratio. For example, a 600×200 bitmap with a 60 px height gets
        // 180 px width. If the file cannot be decoded, the thumbnail keeps its inflated look.
        if (null != bitmap) {
            vTemp.measure(0, 0);
            int height = vTemp.getMeasuredHeight();
            int scaleWidth = (bitmap.getWidth() * height) / bitmap.getHeight();
            vTemp.setLayoutParams(new LinearLayout.LayoutParams(scaleWidth, height));

            // A transparent image goes on top so the bitmap set as background is what shows.
            vTemp.setImageResource(R.color.transparent);
            vTemp.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
        mCustomerSignatureLayout.removeAllViews();
        mCustomerSignatureLayout.addView(vTemp);
        vTemp.setTag(dataHolder);
        vTemp.setClickable(true);
        vTemp.setOnClickListener(listener);
    }
    
    /**
     * Opens the tagged file with doOpenFile, passing a cancelable progress dialog; holders with
     * pathType 277 are ignored, and a view with no tag does nothing.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DataHolder dataHolder = (DataHolder) v.getTag();
            if (null != dataHolder) {
                if (dataHolder.pathType == 277) {
                    return;
                }
                File f = dataHolder.mediaFile;
                mProgressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, true, false, mProgressDialog);
                PublicFunctions.doOpenFile(f.getPath(), mContext, mProgressDialog);
            }
        }
    };
    
    /**
     * Looks up attachment rows by serverTaskDetailId and shows the first as the signature. A
     * non-empty localPath wins (pathType 275) over savePath (pathType 276). When both are empty
     * pathType stays 0 and no thumbnail is made, though mSignPath still takes the localPath value.
     */
    private class LoadAttachmentList extends AsyncTask<String, Void, Cursor> {

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            if (null != cursor && cursor.moveToFirst()) {
                String savePath = cursor.getString(cursor.getColumnIndex("savePath"));
                mSignPath = cursor.getString(cursor.getColumnIndex("localPath"));
                DataHolder dataHolder = new DataHolder();
                if (!PublicFunctions.isStringNullOrEmpty(mSignPath)) {
                    dataHolder.mediaFile = new File(mSignPath);
                    dataHolder.pathType = 275;
                }
                else if (!PublicFunctions.isStringNullOrEmpty(savePath)) {
                    dataHolder.mediaFile = new File(savePath);
                    dataHolder.pathType = 276;
                }
                if (dataHolder.pathType != 0) {
                    initSignView(dataHolder);
                }
            }
            cursor.close();
        }

        @Override
        protected Cursor doInBackground(String... params) {
            if (null != params && params.length > 0) {
                String serverTaskDetailId = params[0];
                String where = "serverTaskDetailId=?";
                Cursor cursor = getContentResolver().query(QPIPhoneProvider.TASK_ATTACHMENTS_URI, null, where, new String[] {String.valueOf(serverTaskDetailId)}, null);
                return cursor;
            }
            return null;
        }
    }
    
    /**
     * Path of the signature copy that is validated and submitted; empty means no signature yet.
     */
    private String mSignPath;
    /**
     * Path returned by SignActivity, used only to decode the thumbnail bitmap.
     */
    private String mSignUnLockPath;
    
    /**
     * Grid taps act by holder kind. The add cell (pathType 289) opens a three-way source chooser,
     * pathType 277 downloads by fileId, holders of type 272 open the photo gallery, and anything
     * else opens the file directly.
     */
    private AdapterView.OnItemClickListener gvListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            final DataHolder holder = mAttachmentsDataHolder.get(position);
            if (null == holder) {
                return;
            }
            if (holder.pathType == 289) {
                String[] items = null;
                items = new String[3];
                items[0] = "拍照";
                items[1] = "从手机中选取照片";
                items[2] = "其他文件";
                
                new AlertDialog.Builder(mContext).setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Before any source opens, a "logo" string is stored in application
                        // storage. It is the apartment name, then the room type name and, only
                        // when a type is present, the room part name, each followed by a space.
                        // For example "A", "B" and "" give "A B ". It is cleared when the problem
                        // has no apartment.
                        BIApartment apartment = mProblem.getApartment();
                        BIAccountabilityUnit unit=mProblem.getUnit();
                        if (apartment != null) {
                            String logo = apartment.getApartmentName() + " ";
                            if(!PublicFunctions.isStringNullOrEmpty(unit.getRoomTypeName())){
                            	logo+= unit.getRoomTypeName()+ " ";
                                if(!PublicFunctions.isStringNullOrEmpty(unit.getRoomPartName())){
                                	 logo+= unit.getRoomPartName()+ " ";
                                }
                            }
                            QPIApplication.putString("logo", logo);
                        } else {
                            QPIApplication.putStringCanNull("logo", "");
                        }
                        
                        Intent it = null;
                        // Chooser index 0 opens QPIMediaActivity, 1 the system image picker
                        // (result 281), and 2 the document picker (result 272); each result
                        // arrives in onActivityResult.
                        switch (which) {
                            case 0:
                                it = new Intent(mContext, QPIMediaActivity.class);
                                startActivityForResult(it, REQUEST_QPI_ATTACHMENT);
                                break;
                                
                            case 1:
                                it = new Intent(Intent.ACTION_GET_CONTENT, null);
                                it.setType("image/*");
                                startActivityForResult(it, 281);
                                break;
                                
                            case 2:
                                String[] mimeTypes = {"video/3gpp", "video/quicktime", "video/mp4", "video/mpeg",
                                        "video/x-msvideo", "video/x-ms-wmv", "audio/amr", "audio/mpeg",
                                        "audio/x-wav", "audio/x-ms-wma", "text/plain",
                                        "application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                                        "application/pdf", "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                                        "application/vnd.ms-powerpoint", "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                                        "application/vnd.ms-works"};
                                it = new Intent(Intent.ACTION_OPEN_DOCUMENT, null);
                                // List.toString gives "[a, b, ...]"; stripping the brackets leaves
                                // a comma-separated list used as the type, while EXTRA_MIME_TYPES
                                // carries the actual allowed types.
                                String mimeTempStr = new StringBuilder().append(Arrays.asList(mimeTypes)).toString();
                                it.setType(mimeTempStr.replace("[", "").replace("]", ""));
                                it.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                                startActivityForResult(it, 272);
                                break;
                            default:
                                break;
                        }
                    }
                }).show();
            } else if (holder.pathType == 277) {
                mProgressDialog = PublicFunctions.showProgressDialog(mContext, -1, R.string.download_in_progress, true, false, mProgressDialog);
                DowloadListener downloadListener = new DowloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        mProgressDialog.dismiss();
                    }
                };
                DownloadFileByUUID downloadTask = new DownloadFileByUUID(mContext);
                downloadTask.setListener(downloadListener);
                downloadTask.execute(new String[] {holder.fileId});
            } else {
                if (holder.type == 272) {
                    Intent intent = new Intent(mContext, PhotoGalleryActivity.class);
                    //将图片路径显示
                    ArrayList<String> photoList = new ArrayList<String>();
                    // The gallery receives only holders of type 272 that have a file, in grid
                    // order, and photoIndex is the tapped holder's place among them. For example,
                    // holders [photo, video, photo(tapped), add] give two photos and index 1.
                    int photoIndex = 0;
                    intent.putExtra("photoIndex", photoIndex);
                    for (DataHolder dataHolder : mAttachmentsDataHolder) {
                        int index = mAttachmentsDataHolder.indexOf(dataHolder);
                        if (null != dataHolder.mediaFile && dataHolder.type == 272) {
                            photoIndex++;
                            photoList.add(dataHolder.mediaFile.getPath());
                            if (position == index) {
                                intent.putExtra("photoIndex", photoIndex - 1);
                            }
                        }
                    }
                    intent.putExtra("photoList", photoList);
                    startActivity(intent);
                } else {
                    mProgressDialog = PublicFunctions.showProgressDialog(mContext, -1, R.string.please_wait_for_a_sec, true, false, mProgressDialog);
                    PublicFunctions.doOpenFile(holder.mediaFile.getPath(), mContext, mProgressDialog);
                }
            }
        }
    };
    
    /**
     * Long press offers Delete or Cancel for any cell except the add cell. Delete removes the path
     * from attachments, the holder from the grid and the file from storage, while pathType 277
     * holders are left in place. Returning true consumes the press so the click handler does not
     * also run.
     */
    private AdapterView.OnItemLongClickListener gvLongListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
            final DataHolder holder = mAttachmentsDataHolder.get(position);
            if (holder.pathType != 289) {
                
                String[] items = new String[] {
                        PublicFunctions.getResourceString(mContext, R.string.delete),
                        PublicFunctions.getResourceString(mContext, R.string.cancel),
                };

                new AlertDialog.Builder(mContext).setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == 0) {
                            if (holder.pathType != 277) {
                                attachments.remove(holder.mediaFile.getPath());
                                mAttachmentsDataHolder.remove(holder);
                                mAttachmentAdapter.notifyDataSetChanged();
                                PublicFunctions.deleteFile(holder.mediaFile.getPath());
                            }
                        }
                    }
                }).show();
            }
            return true;
        }
        
    };
    
    /**
     * Adds picked or captured files to the grid. The background step collects the files from the
     * intent and appends their paths to attachments. The UI step then makes one holder per file
     * with a display type and a fresh UUID fileId, inserting each one before the add cell.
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
            mProgressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, mProgressDialog);
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (null != data) {
                // Whenever an intent is present, its "fileType" extra replaces the request code
                // passed in, with 0 when the extra is absent; this is how the 281 path becomes
                // 274.
                requestCode = data.getIntExtra("fileType", 0);
            }
            mediaFiles = PublicFunctions.getMediaFilesFromIntent(data);
            if (null != mediaFiles && mediaFiles.size() > 0) {
                if (null == attachments) {
                    attachments = new ArrayList<String>();
                }
                for (File file : mediaFiles) {
                    attachments.add(file.getPath());
                }
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (null != mProgressDialog && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            if (null == inflater) {
                inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            }
            if (null != mediaFiles && mediaFiles.size() > 0) {
                for (File file : mediaFiles) {
                    DataHolder dataHolder = new DataHolder();
                    int attachmentType = requestCode;
                    // Files from the document picker are classified per file: parseTypeStrByPath
                    // results "1", "2" and "3" map to 274, 275 and 277, and anything else stays
                    // 272 and reaches the default branch.
                    if (requestCode == 272) {
                        String fileType = PublicFunctions.parseTypeStrByPath(file.getPath());
                        if ("1".equals(fileType)) {
                            attachmentType = 274;
                        } else if ("2".equals(fileType)) {
                            attachmentType = 275;
                        } else if ("3".equals(fileType)) {
                            attachmentType = 277;
                        }
                    }
                    // Each attachment type maps to a holder type: 274 becomes 272, 275 becomes
                    // 273, 277 becomes 274, and any other code takes parseMediaTypeByPath's value.
                    // Holder type 272 is what gvListener sends to the photo gallery.
                    switch (attachmentType) {
                        case 274:
                            if (!file.getPath().contains("self_modified_")) {
                                inflater.inflate(R.layout.image_attach_button, null);
                            } else {
                                inflater.inflate(R.layout.image_attach_modified_button_downloaded, null);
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
                            dataHolder.type = PublicFunctions.parseMediaTypeByPath(file.getPath());
                            break;
                    }
                    dataHolder.mediaFile = file;
                    dataHolder.fileId = PublicFunctions.getUUID();
                    if (null == mAttachmentsDataHolder) {
                        mAttachmentsDataHolder = new ArrayList<DataHolder>();
                    }
                    // Inserting at size - 1 keeps the add cell last. For example, [photo, add] of
                    // size 2 inserts at 1, giving [photo, new, add]. The zero case only applies if
                    // the list were empty.
                    mAttachmentsDataHolder.add(mAttachmentsDataHolder.size() == 0 ? 0 : mAttachmentsDataHolder.size() - 1, dataHolder);
                }
            }
            mAttachmentAdapter.notifyDataSetChanged();
            // Fields are cleared after use so the finished task holds no files, intent or
            // inflater.
            mediaFiles = null;
            data = null;
            inflater = null;
        }
    }
    
    private ProblemTaskUtil mProblemTaskUtil;
    
    /**
     * List adapter over the shared selected-type list. Each row shows the type's description and a
     * stepper whose number comes from mProblemTypeNumberMap. Stepper changes adjust the totals by
     * deltas instead of rebuilding them.
     */
    class ProblemTypeAdapter extends BaseAdapter {
        
        private Context mContext;
        private List<BIProblemType> problemTypes;

        public ProblemTypeAdapter(Context mContext, List<BIProblemType> problemTypes) {
            this.mContext = mContext;
            this.problemTypes = problemTypes;
        }

        @Override
        public int getCount() {
            return problemTypes.size();
        }

        @Override
        public Object getItem(int position) {
            return problemTypes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position,View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_order_finish_service_item, null);
                holder = new ViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                holder.numberVariateView = (NumberVariateView) convertView.findViewById(R.id.numberVariateView);
                convertView.setTag(holder);
                holder.numberVariateView.setMaxLength(-1);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            final BIProblemType problemType = problemTypes.get(position);
            holder.nameText.setText(problemType.getDescription());
            
            holder.numberVariateView.setNumber(mProblemTypeNumberMap.get(problemType.getProblemLibraryId()));
            // A new listener is attached on every bind, capturing the row's position and type, so
            // a recycled view always reports for the type it currently shows.
            holder.numberVariateView.setOnNumberVariateListener(new NumberVariateView.OnNumberVariateListener() {

                @Override
                public void onVariate(int number) {
                    // The totals change by the difference between the new and old counts, each
                    // per-unit value scaled by getTimeWithNumber; for example, going from 2 to 3
                    // adds one unit of each value. The map is updated only after the totals,
                    // because the delta needs the old count.
                    Integer lastNumber = mProblemTypeNumberMap.get(problemType.getProblemLibraryId());
                    if (null == lastNumber) {
                        lastNumber = 0;
                    }
                    String manHour = PublicFunctions.addTime(mManHourText.getText().toString(), PublicFunctions.getTimeWithNumber(problemType.getManHour(), number - lastNumber));
                    mManHourText.setText(manHour);
                    
                    String labourMoney = PublicFunctions.addTime(mLabourMoneyText.getText().toString(), PublicFunctions.getTimeWithNumber(problemType.getLabourMoney(), number - lastNumber));
                    mLabourMoneyText.setText(labourMoney);
                    
                    String materialMoney = PublicFunctions.addTime(mMaterialMoneyText.getText().toString(), PublicFunctions.getTimeWithNumber(problemType.getMaterialMoney(), number - lastNumber));
                    mMaterialMoneyText.setText(materialMoney);
                    String referenceMoney = PublicFunctions.addTime(labourMoney, materialMoney);
                    mReferenceMoneyText.setText(referenceMoney);
                    
                    mMoneyView.setEditValue(referenceMoney);

                    updatePayTypeView();
                    
                    mProblemTypeNumberMap.put(problemType.getProblemLibraryId(), number);
                }
                
                @Override
                public void onMinus(boolean isLimit) {
                    // When the stepper reports the limit, the type is removed from the list and
                    // its whole contribution (old count times each per-unit value) is subtracted.
                    // Its count entry is then dropped so it is not submitted, and the list is
                    // refreshed.
                    if (isLimit) {
                        problemTypes.remove(position);
                        Integer lastNumber = mProblemTypeNumberMap.get(problemType.getProblemLibraryId());
                        if (null == lastNumber) {
                            lastNumber = 0;
                        }
                        String manHour = PublicFunctions.addTime(mManHourText.getText().toString(), PublicFunctions.getTimeWithNumber(problemType.getManHour(), -lastNumber));
                        mManHourText.setText(manHour);
                        
                        String labourMoney = PublicFunctions.addTime(mLabourMoneyText.getText().toString(), PublicFunctions.getTimeWithNumber(problemType.getLabourMoney(), -lastNumber));
                        mLabourMoneyText.setText(labourMoney);
                        
                        String materialMoney = PublicFunctions.addTime(mMaterialMoneyText.getText().toString(), PublicFunctions.getTimeWithNumber(problemType.getMaterialMoney(), -lastNumber));
                        mMaterialMoneyText.setText(materialMoney);
                        String referenceMoney = PublicFunctions.addTime(labourMoney, materialMoney);
                        mReferenceMoneyText.setText(referenceMoney);
                        
                        mMoneyView.setEditValue(referenceMoney);

                        updatePayTypeView();
                        
                        mProblemTypeNumberMap.remove(problemType.getProblemLibraryId());
                        notifyDataSetChanged();
                    }
                }
                @Override
                public void onAdd() {
                    
                }

            });
            return convertView;
        }
        
        class ViewHolder {
            TextView nameText;
            NumberVariateView numberVariateView;
        }
    }
    
    /**
     * 提交问题
     */
    private class SubmitNewProblemDetail extends AsyncTask<String, Void, Boolean> {

        /**
         * Submits the finish. It writes the signature path, problem types with counts, bill amount
         * and, when shown, the pay type into mProblem, then calls operateProblem as a corrective
         * operation. Web-launched screens also push the problem to the server, and that result
         * decides success.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing()) {
                mProgressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, mProgressDialog);
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {

            // isLoading makes an overlapping run return null at once, leaving the first run's
            // dialog and state untouched.
            if (isLoading) {
                return null;
            }
            isLoading = true;
            BISync sync = new BISync(mContext, null);
            String description = etDescription.getText().toString();
            if (PublicFunctions.isStringNullOrEmpty(description)) {
                // An empty description falls back to the field's hint, so something is always
                // submitted.
                description = etDescription.getHint().toString();
            }
            if ("ACTION_FROM_WEB".equals(mAction)) {
                if (sync.submitProblemInfo(problemId)) {
                    sync.loadProblemInfo(problemId);
                }
            }
            mProblem.setSignPath(mSignPath);
            String problemTypeString = "";
            try {
                // Built from the count map, one object per selected type. For example, {"a": 2}
                // becomes [{"problemTemplateId":"a","workload":2}]. The order follows HashMap
                // iteration, and if building fails the value submitted is the empty string.
                JSONArray problemTypeArray = new JSONArray();
                for (String problemTypeId : mProblemTypeNumberMap.keySet()) {
                    JSONObject problemTypeObject = new JSONObject();
                    problemTypeObject.put("problemTemplateId", problemTypeId);
                    problemTypeObject.put("workload", mProblemTypeNumberMap.get(problemTypeId));
                    
                    problemTypeArray.put(problemTypeObject);
                }
                problemTypeString = problemTypeArray.toString();
            } catch (Exception e) {
            }
            mProblem.setProblemTypeInfo(problemTypeString);
            mProblem.setRepairPrice(mMoneyView.getEditValue());
            // Tied to updatePayTypeView: a zero bill hides the row, and the problem's previous pay
            // type is then kept.
            if (mPayTypeView.getVisibility() == View.VISIBLE) {
                mProblem.setPayType(mPayType);
            }
            
            mProblem.operateProblem(BINewProblemDetailActivity.OperateType.CORRECTIVE,description, attachments,
            		task, "", "",false);
            // Offline screens count as successful once the local operation is recorded; online
            // ones report the server submit's result.
            if(isNeedOnline){
            	 return sync.submitProblemInfo(mProblem.getProblemId());
            }
           
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // a submit already in progress skipped this one
            if (result == null) {
                return;
            }
            isLoading = false;
            if (!isFinishing()) {
                mProgressDialog.dismiss();
            }
            // On success the problem is broadcast for sync only for screens not launched from the
            // web and only when auto sync is on. It is then returned as RESULT_OK under "PROBLEM"
            // and the screen closes. On failure the user stays here, and isLoading has already
            // been reset so they can retry.
            if (result) {
                if (!"ACTION_FROM_WEB".equals(mAction)) {
                    if (PublicFunctions.checkIsAutoSync(mContext)) {
                        Intent intent = new Intent("com.talvifen.equipment.android.intent.action.ACTION_PROBLEM_OPERATE");
                        intent.putExtra("CLASS_NAME", ProblemReceiver.class.getName());
                        intent.putExtra("PROBLEM", mProblem);
                        PublicFunctions.sendBroadcast(mContext, intent);
                    }
                }
                Toast.makeText(mContext, R.string.submit_successfully, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("PROBLEM", mProblem);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Toast.makeText(mContext, R.string.submit_failed, Toast.LENGTH_SHORT).show();
            }
        }

    }
    /**
     * Id from the "PROBLEM ID" extra; it may be null when the extra is absent.
     */
    private String problemId;
    /**
     * Set when a submit starts its background work and cleared in its onPostExecute; runs that
     * find it set return null.
     */
    private boolean isLoading = false;

}
