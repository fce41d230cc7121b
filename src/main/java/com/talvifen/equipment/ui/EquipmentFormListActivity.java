/*
 * Lists the pending maintenance tasks tied to a scanned code and lets the user open, filter,
 * search, sync and batch-submit them. The scanned string comes from the launching intent or from
 * the scanner screen. One of the getNameBy lookups resolves it and fills shared fields such as
 * projectId, equipId, secDeviceId and deviceGrade. EquipmentDetailTask builds a provider query
 * from those fields plus the filter and search text, and setJavaBean turns the cursor into
 * EquipmentRecord rows in list, keeping only tasks never done or near their due time. For
 * child-device scans EquipmentSunTask appends a second query's rows to the same list, while sync
 * progress codes arrive through handleMessage and drive the dialogs.
 */
package com.talvifen.equipment.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.camera.CaptureActivity;
import com.talvifen.camera.QPICameraActivity;
import com.talvifen.equipment.R;
import com.talvifen.equipment.data.net.QPIEquipmentSyncTask;
import com.talvifen.model.EquipmentRecord;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.ui.QPIAuthorizeCommonActivity;
import com.talvifen.ui.QPILoginActivity;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.SyncMessageDistribution;
import com.selnedor.utility.PublicFunction;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @ClassName: EquipmentFormListActivity
 * @Description: 扫码后显示对应设备、点位或巡检路线的待处理任务列表，点击任务进入记录界面
 */
public class EquipmentFormListActivity extends BaseFlingActivity implements
        View.OnClickListener, SyncMessageDistribution.OnSyncMessageReceivedListener, AdapterView.OnItemClickListener {

    /**
     * Shows list through EquipmentDetailAdapter; item clicks are handled by onItemClick on this
     * activity.
     */
    private ListView listview = null;
    private TextView tvtitle = null;
    private BaseAdapter adapter = null;
    /**
     * Rows shown by the adapter and handed to the record and submit screens. EquipmentDetailTask
     * clears and refills this same instance, and EquipmentSunTask appends to it, so it is null
     * until the first query completes.
     */
    private List<EquipmentRecord> list = null;
    
  //请求码
    private static final int REQUESTCODE = 1000;
    
    /**
     * Raw scanned code. Its marker substring picks the lookup and the query shape, and it is also
     * forwarded to the processed-task and submit screens.
     */
    private String param = null;
    private String deviceName = null;
    /**
     * 0 until getNameByNumber classifies a code without a marker: 1 for a three-part number, 2 for
     * a child device, 3 for a task number. EquipmentDetailTask picks its query from this value,
     * and only 2 starts EquipmentSunTask.
     */
    private int deviceGrade = 0;
    /**
     * Device id from the number lookup; for grade 1 the task query matches it against et.sysId.
     */
    private String equipId = null;
    /**
     * Child device id for grade 2. The main query lists tasks whose parentId is this id, and
     * EquipmentSunTask lists the tasks whose deviceId is this id.
     */
    private String secDeviceId = null;
    private String secDeviceName = null;
    /**
     * Set to "111" when a record screen returns OK. From then on, a refresh that yields an empty
     * list closes this screen with a finished-task toast.
     */
    private String returnFlag = null;
    private TextView noTask = null;//无任务
    private LinearLayout searchLayout = null;//查询布局
    private EditText etSearch = null;//查询输入框
    private TextView tvSearch = null;//查询按钮
    private TextView finishSubmit = null;//完成提交布局
    private TextView syncData = null;//同步数据布局
    private TextView grayLine = null;//分割线
    private ImageView imageTitle = null;//样式
    /**
     * Distinct non-empty parent names gathered by setJavaBean and offered on the filter screen.
     * Only a new scan empties it, so names from earlier refreshes of the same code remain.
     */
    private ArrayList<String> equipNameList = null;//设备名称（备选）
    /**
     * Checked only on return from the filter screen, where the processed-task value switches to
     * EquipmentDealedTaskActivity.
     */
    private String taskFlag = null;//任务选填标志
    /**
     * Any value other than the R.string.device_type text adds a parentDeviceName equality filter
     * to every query.
     */
    private String deviceFlag = null;//设备选填标志
    /**
     * Holds the pull-refresh flag that handleMessage reads and beginSyn clears.
     */
    SharedPreferences spf = QPIApplication.sharedPreferences;
    private Handler mChildHandler = null;
    /**
     * Set only when a lookup finds a row, so a new scan with no match keeps the previous scan's
     * project. It is passed to the submit screen as projectid.
     */
    private String projectId = null;//项目ID
    /**
     * Created by the codes that call showProgressDialog; the other codes only change its message
     * or dismiss it.
     */
    private ProgressDialog mProgressDialog = null;
    /**
     * Built on the first code 38. The three text views and the bar below are assigned at the same
     * point.
     */
    private AlertDialog mAttachmentDialog = null;
    private TextView mAttachmentMessage = null;
    private TextView mAttachmentProcess = null;
    private TextView mAttachmentPercentage = null;
    private ProgressBar mAttachmentProcessBar = null;
    private String ruleId = null;//规则id
    private String pointId = null;//点位id
    private String partrolId = null;//巡检路线地址id
    /**
     * Sent as checkid on submit for codes without a marker: the child id for grade 2, equipId for
     * grade 1, and the task's own device for grade 3.
     */
    private String deviceId = null;//设备id
    /**
     * Latest follow-up query; an older one sees it is no longer this reference and drops its
     * cursor.
     */
    private EquipmentSunTask sunTask = null;

    /**
     * Camera request started by finishSubmit; onActivityResult treats 275 and 277 the same way.
     */
    public static final int REQUEST_PHOTO = 274;

    /**
     * Format for all stored times. Each shown use runs on the main thread (setJavaBean from
     * onPostExecute, timeCompare, item clicks), which matters because SimpleDateFormat keeps
     * internal state.
     */
    DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    /**
     * Request code for the filter screen opened from the title.
     */
    private static final int SXREQUESTCODE = 1003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.equipment_detail_layout);
        param = (String) getIntent().getSerializableExtra("param");// 序列的属性
        // The code is resolved before the views exist so the fields the first query reads are
        // ready; onResume, which runs after onCreate, starts that query. Markers are tested in the
        // order @05, @01, @06, so a code holding several takes the first, and replace strips every
        // copy of the marker to leave the id.
        if (!PublicFunctions.isStringNullOrEmpty(param)) {
        	//先判断参数的类型，是点位规则还是巡检路线还是设备扫描类型
        	if (param.contains("@05")) {
        		//规则ID（RC型点位）
        		ruleId = param.replace("@05", "");
        		getNameByRuleId(ruleId);
			} else if (param.contains("@01")) {
				//点位id（点位）
				pointId = param.replace("@01", "");
				getNameByPointId(pointId);
			} else if (param.contains("@06")) {
        		partrolId = param.replace("@06", "");
        		getNameByPartrolId(partrolId);
			}
        	else {
        		//设备编号（单纯设备）
        		getNameByNumber(param);
			}
        }
        

        // Must run before the adapter is attached, because listview is assigned in initView.
        initView();

        adapter = new EquipmentDetailAdapter(EquipmentFormListActivity.this);
        listview.setAdapter(adapter);

        listview.setDivider(getResources().getDrawable(
                R.color.darker_gray));

        // A one-pixel divider drawn with the gray colour resource.
        listview.setDividerHeight(1);
        listview.setOnItemClickListener(this);
    }

    /**
     * Finds the title, scan, search, sync and submit views and makes this activity their click
     * listener. Both filter flags start as their "all" strings, which the queries treat as no
     * filter.
     */
    private void initView() {
        tvtitle = (TextView) findViewById(R.id.tvTitle);
        if (tvtitle != null) {
            tvtitle.setText(R.string.filter);
            tvtitle.setOnClickListener(this);
        }
        
        imageTitle = (ImageView) findViewById(R.id.titleImage);
        imageTitle.setVisibility(View.VISIBLE);
        
        Button tvRight = (Button) findViewById(R.id.btnRight);
        tvRight.setBackgroundResource(R.drawable.equip_scan);

        noTask = (TextView) findViewById(R.id.no_task);
        grayLine = (TextView) findViewById(R.id.gray_line);
        grayLine.setVisibility(View.VISIBLE);
        
        listview = (ListView) findViewById(R.id.listview);
        
        searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
        searchLayout.setVisibility(View.VISIBLE);
        
        etSearch = (EditText) findViewById(R.id.etSearch);
        etSearch.setHint(R.string.input_number_name_text);
        tvSearch = (TextView) findViewById(R.id.tvSearch);
        tvSearch.setOnClickListener(this);
        
        finishSubmit = (TextView) findViewById(R.id.finish_submit);
        syncData = (TextView) findViewById(R.id.update_data);
        finishSubmit.setOnClickListener(this);
        syncData.setOnClickListener(this);
        
        equipNameList = new ArrayList<String>();
        taskFlag = getString(R.string.equip_deal_task);
        deviceFlag = getString(R.string.device_type);
        
    }

    /**
     * Each call runs a fresh EquipmentDetailTask. A null name means no search clause, so onResume
     * and scans drop the search filter even though the typed text stays in etSearch.
     */
    private void refreshData(String equipmentName) {
        EquipmentDetailTask task = new EquipmentDetailTask();
        task.execute(equipmentName);
    }

    @Override
    public void onBtnBackClicked(View v) {
        // Leaving asks for confirmation first; only OK finishes the screen.
        AlertDialog.Builder buyQuit = new AlertDialog.Builder(
                EquipmentFormListActivity.this);
        buyQuit.setMessage(getString(R.string.equip_list_exit_remind));
        buyQuit.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        EquipmentFormListActivity.this.finish();
                    }
                });
        buyQuit.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        buyQuit.create().show();
    }

    @Override
    public void onBtnRightClicked(View v) {
    	//打开REQUEST_CODE = 409扫描界面
        Intent intent = new Intent(EquipmentFormListActivity.this,
                CaptureActivity.class);
        // The scanner's answer comes back to onActivityResult under 409, with the code in the
        // barcoderesult extra.
        startActivityForResult(intent, 409);       
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so it also applies results from the filter and
        // record screens, which Android delivers before onResume.
        refreshData(null);
    }

    /**
     * Turns each cursor row into an EquipmentRecord and appends it to list without clearing it,
     * then closes the cursor. A row that was never operated is always kept. An operated row is
     * kept only if now plus a quarter of its period reaches nextTime.
     */
    private void setJavaBean(Cursor dataCursor) {
        if (dataCursor != null) {
            // On an empty cursor moveToFirst leaves it after the last row, so the loop body never
            // runs.
            dataCursor.moveToFirst();
            DecimalFormat df = new DecimalFormat("0.00");
            // now is computed once, so every row is judged against the same instant.
            String now = sdf.format(new Date());
            while (!dataCursor.isAfterLast()) {
            	EquipmentRecord record = new EquipmentRecord();
                String taskId = dataCursor.getString(dataCursor.getColumnIndex("taskId"));
                record.setTaskId(taskId);
                String userId = dataCursor.getString(dataCursor.getColumnIndex("userId"));
                record.setUserId(userId);
                String deviceName = dataCursor.getString(dataCursor.getColumnIndex("deviceName"));
                record.setEquipName(deviceName);//设备名称
                String deviceNumber = dataCursor.getString(dataCursor.getColumnIndex("deviceNumber"));
                record.setDeviceNumber(deviceNumber);//设备编号
                String proId = dataCursor.getString(dataCursor.getColumnIndex("projectId"));
                record.setProjectId(proId);//项目id
                String deviceLocation = dataCursor.getString(dataCursor.getColumnIndex("deviceLocation"));
                record.setBuildLocation(deviceLocation);//设备地址
                String intervalType = dataCursor.getString(dataCursor.getColumnIndex("intervalType"));
                record.setIntervalType(intervalType);//周期类型
                String intervalNum = dataCursor.getString(dataCursor.getColumnIndex("intervalNum"));
                record.setIntervalNum(intervalNum);//周期间隔
                String startTime = dataCursor.getString(dataCursor.getColumnIndex("startTime"));
                record.setStartTime(startTime);//每天开始时间
                String endTime = dataCursor.getString(dataCursor.getColumnIndex("endTime"));
                record.setEndTime(endTime);//每天结束时间
                String extendedCol = dataCursor.getString(dataCursor.getColumnIndex("extendedCol"));
                record.setExtendedCol(extendedCol);//子编号
                String standardDetail = dataCursor.getString(dataCursor.getColumnIndex("standardDetail"));
                record.setStandardDetail(standardDetail);//保养标准
                String finalTime = dataCursor.getString(dataCursor.getColumnIndex("finalOperateTime"));
                record.setFinalTime(finalTime);//最后一次操作
                String nextTime = dataCursor.getString(dataCursor.getColumnIndex("nextTime"));
                record.setNextDealTime(nextTime);//下一次到期时间
                
                String parentDeviceName = dataCursor.getString(dataCursor.getColumnIndex("parentDeviceName"));//用到点位和巡检路线查询设备时
                
                // contains keeps the filter choices unique even across repeated refreshes.
                if(!PublicFunctions.isStringNullOrEmpty(parentDeviceName)){
                	//设备的备选列表，先判断是否为空或者重复元素
                	if(!equipNameList.contains(parentDeviceName)){
                		equipNameList.add(parentDeviceName);
                	}                
                }
                record.setParentDeviceName(parentDeviceName);//用到点位和巡检路线查询设备时，返回其父设备名
                
              //未操作的，直接放入list
                if(PublicFunctions.isStringNullOrEmpty(finalTime)){
                	list.add(record);
                }else{                	
                	//已经操作的：当前时间加上四分之一周期后已到下次到期时间的才显示
                	String lastTime = null;
                	//根据周期类型判断
                	if ("1".equals(intervalType)) {
                		//天
						lastTime = EquipmentFormRecordActivity.addTime(now, "2", df.format((float) Double.parseDouble(intervalNum) * 24 / 4));
					}else if("2".equals(intervalType)){
						//小时
						lastTime = EquipmentFormRecordActivity.addTime(now, "5", df.format((float) Double.parseDouble(intervalNum) * 60 / 4));
					}else if("3".equals(intervalType)){
						//月
						lastTime = EquipmentFormRecordActivity.addTime(now, "1", df.format((float) Double.parseDouble(intervalNum) * 30 / 4));
					}else if("4".equals(intervalType)){
						//周
						lastTime = EquipmentFormRecordActivity.addTime(now, "1", df.format((float) Double.parseDouble(intervalNum) * 7 / 4));
					}
					// lastTime stays null for an interval type outside 1 to 4, and such a row is
					// dropped. The period is scaled by 24 for type 1, 60 for type 2, 30 for type 3
					// or 7 for type 4, then divided by 4 and formatted to two decimals. For type 1
					// with intervalNum 2 that is 2*24/4 = "12.00", passed to addTime with unit
					// code "2". intervalNum must parse as a number here.
					if(!PublicFunctions.isStringNullOrEmpty(lastTime)){
						// True when now plus the quarter is at or past nextTime. With a 12-hour
						// quarter, a task due in 10 hours is listed and one due in 14 hours is
						// hidden; an unparsable nextTime also hides it.
						if (timeCompare(lastTime, nextTime)) {
							//到期，添加
							list.add(record);						
						}
					}				
                }
                
                dataCursor.moveToNext();
            }
            // The cursor is closed here, so callers must not read it after this call.
            dataCursor.close();
        }
    }

    /**
     * 比较时间
     * @param time1
     * @param time2
     * @return true为time1不早于time2，解析失败为false
     */
    private boolean timeCompare(String time1,String time2){
    	boolean flag = false;
    	// Both strings must match sdf's pattern, and equal instants count as true.
    	try {
			Date date1 = sdf.parse(time1);
			Date date2 = sdf.parse(time2);
			if ((date1.getTime()) >= (date2.getTime())) {
				flag = true;
			}
		} catch (Exception e) {
		}
    	return flag;
    }

    /**
     * 转义拼接进SQL语句的字符串中的单引号
     */
    private static String escapeSql(String value) {
        // Doubling each quote keeps the value inside its quoted SQL literal, so a'b becomes a''b.
        return value == null ? null : value.replace("'", "''");
    }
    
    /*
     * 功能描述：处理同步消息，更新进度及提示
     */
    @Override
    public void handleMessage(int what, String info, Object obj) {
        // Read on each message; beginSyn sets it false, so syncs started from this screen show
        // their dialogs.
        boolean isPullRefresh = spf.getBoolean(
                QPIConstants.IS_PULLREFRESH_EQUIP_TASK, false);
        // Messages that arrive after finish() are ignored, so no dialog opens over a closing
        // window.
        if (isFinishing())
            return;
        switch (what) {
            // Closes both dialogs and shows the sync-failed toast.
            case 31:
                if (!isPullRefresh) {
                    mProgressDialog.dismiss();
                    if (mAttachmentDialog != null && mAttachmentDialog.isShowing()) {
                        mAttachmentDialog.dismiss();
                    }
                    Toast.makeText(this, R.string.syc_failed, Toast.LENGTH_LONG).show();
                }
                break;
            case 32:
                if (!isPullRefresh) {
                    mProgressDialog.setMessage(PublicFunctions.getResourceString(this,
                            R.string.please_wait_for_a_sec));
                }
                break;
            case 70:
                if (!isPullRefresh) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    Toast.makeText(this, R.string.server_problem, Toast.LENGTH_LONG).show();
                }
                break;
            // Opens the progress dialog, passing the current one to showProgressDialog; the
            // message-only codes below expect it to exist.
            case 81:
                if (!isPullRefresh) {
                    mProgressDialog = PublicFunctions.showProgressDialog(this, -1,
                            R.string.task_sync_remind, true, false, mProgressDialog);
                }
                break;
            case 82:
                if (!isPullRefresh) {
                    mProgressDialog.setMessage(PublicFunctions.getResourceString(this,
                            R.string.task_down_remind));
                }
                break;
            case 83:
                if (!isPullRefresh) {
                    mProgressDialog.setMessage(PublicFunctions.getResourceString(
                            this, R.string.task_detaile_down_remind));
                }
                break;
            case 57:
                if (!isPullRefresh) {
                    mProgressDialog.setMessage(PublicFunctions.getResourceString(
                            this, R.string.upload_attachment));
                }
                break;
            case 48:
                if (!isPullRefresh) {
                    mProgressDialog.setMessage(PublicFunctions.getResourceString(
                            this, R.string.download_data_in_progress));
                }
                break;
            case 85:
                if (!isPullRefresh) {
                    mProgressDialog.setMessage(PublicFunctions.getResourceString(
                            this, R.string.download_equip_remind));
                }
                break;
            // Reloads the list from the updated store before the success alert.
            case 52:
                if (!isPullRefresh) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    refreshData(null);
                    PublicFunctions.syncSucceedAlert(this);
                }
                break;
            // info carries the upload percent as an integer string; "40" sets the count to 40, the
            // label to 40% and the bar to 40. It is ignored when no attachment dialog is showing.
            case 49:
                if (!isPullRefresh) {
                    if (mAttachmentDialog != null && mAttachmentDialog.isShowing()) {
                        mAttachmentProcess.setText("" + info);
                        mAttachmentPercentage.setText(info + "%");
                        mAttachmentProcessBar.setProgress(Integer.parseInt(info));
                    }
                }
                break;
            // obj, when present, is the attachment name. A showing dialog is reset to zero for it;
            // otherwise a new one is inflated from processdialog and shown as non-cancelable.
            case 38:
                if (!isPullRefresh) {
                    String attachName = "";
                    if (obj != null) {
                        attachName = (String) obj;
                    }
                    mProgressDialog.setMessage(PublicFunctions.getResourceString(this,
                            R.string.upload_attachment));
                    if (mAttachmentDialog != null && mAttachmentDialog.isShowing()) {

                        mAttachmentMessage.setText(attachName);
                        mAttachmentProcess.setText("0");
                        mAttachmentPercentage.setText("0%");
                        mAttachmentProcessBar.setProgress(0);

                    } else {
                        View alertView = View.inflate(this, R.layout.processdialog,
                                null);

                        mAttachmentMessage = (TextView) alertView
                                .findViewById(R.id.message);
                        mAttachmentProcess = (TextView) alertView
                                .findViewById(R.id.process);
                        mAttachmentPercentage = (TextView) alertView
                                .findViewById(R.id.percentage);
                        mAttachmentProcessBar = (ProgressBar) alertView
                                .findViewById(R.id.progress_horizontal);

                        mAttachmentMessage.setText(attachName);
                        mAttachmentProcess.setText("0");
                        mAttachmentPercentage.setText("0%");
                        mAttachmentProcessBar.setProgress(0);

                        // The exit button dismisses the dialog and, if mChildHandler is set, sends
                        // it message 39.
                        mAttachmentDialog = new AlertDialog.Builder(this)
                                .setView(alertView).setTitle(R.string.upload_attachment)
                                .setNegativeButton(R.string.exit,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                dialog.dismiss();
                                                // 关闭提交执行线程
                                                if (mChildHandler != null) {
                                                    mChildHandler
                                                            .sendEmptyMessage(39);
                                                }
                                            }
                                        }).create();
                        mAttachmentDialog.setCancelable(false);
                        mAttachmentDialog.show();

                    }
                }
                break;
            case 107:
                if (!isPullRefresh) {
                    mProgressDialog = PublicFunctions.showProgressDialog(this, -1,
                            R.string.download_equip_state_text, true, false,
                            mProgressDialog);
                }
                break;
            case 108:
                if (!isPullRefresh) {
                    mProgressDialog = PublicFunctions.showProgressDialog(this, -1,
                            R.string.download_equip_route_addr_text, true, false,
                            mProgressDialog);
                }
                break;
            case 96:
                if (!isPullRefresh) {

                    mProgressDialog.setMessage(PublicFunctions.getResourceString(this,
                            R.string.download_addr_rule_text));
                }
                break;
            case 61:
                if (!isPullRefresh) {
                    mProgressDialog.setMessage(PublicFunctions.getResourceString(this,
                            R.string.download_mission_attachment));
                }
                break;
            case 53:
                if (!isPullRefresh) {
                    mProgressDialog.dismiss();
                }
                // This and codes 68, 69 and 404 show their toast, open the login screen and finish
                // with result 405 whether or not the sync is a pull refresh; only the dialog
                // dismissal depends on the flag.
                Toast.makeText(this, R.string.please_relogin,
                        Toast.LENGTH_LONG).show();
                startActivity(new Intent(this, QPILoginActivity.class));
                setResult(405);
                finish();
                break;
            case 54:
                if (!isPullRefresh) {
                    mProgressDialog = PublicFunctions.showProgressDialog(this, -1,
                            R.string.login_in_progress, true, false, mProgressDialog);
                }
                break;
            case 68:
                if (!isPullRefresh) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(this, R.string.sync_user_password_error,
                        Toast.LENGTH_LONG).show();
                startActivity(new Intent(this, QPILoginActivity.class));
                setResult(405);
                finish();
                break;
            case 69:
                if (!isPullRefresh) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(this, R.string.sync_user_department_not_found,
                        Toast.LENGTH_LONG).show();
                startActivity(new Intent(this, QPILoginActivity.class));
                setResult(405);
                finish();
                break;
            case 404:
                if (!isPullRefresh) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(this, R.string.sync_user_not_found,
                        Toast.LENGTH_LONG).show();
                startActivity(new Intent(this, QPILoginActivity.class));
                setResult(405);
                finish();
                break;

            case 67:
                if (!isPullRefresh) {
                    mProgressDialog = PublicFunctions.showProgressDialog(this, -1,
                            R.string.begin_authorize, true, false, mProgressDialog);
                }
                break;

            case 98:
                if (!isPullRefresh) {
                    mProgressDialog = PublicFunctions.showProgressDialog(this, -1,
                            R.string.load_authorized_building, true, false, mProgressDialog);
                }
                break;

            case 99:
                if (!isPullRefresh) {
                    mProgressDialog = PublicFunctions.showProgressDialog(this, -1,
                            R.string.load_authorized_location, true, false, mProgressDialog);
                }
                break;

            case 33:
                // Shown in both modes, followed by the wifi check.
                Toast.makeText(this, R.string.cannot_connect_to_the_server,
                        Toast.LENGTH_SHORT).show();
                PublicFunctions.checkWifi(this);
                break;
            case 75:
                if (!isPullRefresh) {
                    mProgressDialog.dismiss();
                    PublicFunctions.showTimeConfigurationPannel(this);
                }
                break;
            case 56:
                if (!isPullRefresh) {
                    if (mAttachmentDialog != null && mAttachmentDialog.isShowing()) {
                        mAttachmentDialog.dismiss();
                    }
                }
                break;
            //去授权界面
            case 63:
                // Opens the authorization screen, then finishes this one with result 405 in both
                // modes.
                Intent intent = new Intent(this, QPIAuthorizeCommonActivity.class);
                startActivity(intent);
                if (!isPullRefresh&&mProgressDialog != null&& mProgressDialog.isShowing()){
                	 mProgressDialog.dismiss();
                }
               
                setResult(405);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 根据规则id设置项目id
     * @param ruleId
     */
    private void getNameByRuleId(String ruleId){
		// Only projectId is taken, from the first task row with this rule and a nonzero cycle;
		// with no match projectId keeps its old value.
		String selection = "ruleId ='" + escapeSql(ruleId) + "' " + " AND cycle <>'0' ";
		Cursor cursor = getContentResolver().query(QPIPhoneProvider.EQUIPMENT_TASK_URI, null, selection, null, null);
		if (cursor != null) {
			cursor.moveToFirst();	
			if(cursor.getCount() != 0){
				projectId = cursor.getString(cursor.getColumnIndex("projectId"));
			}
			cursor.close();
		}
    }
    
    
    /**
     * 根据点位id设置点位名称，项目id
     * @param pointId
     */
	private void getNameByPointId(String pointId) {
		// Rows are limited to the logged-in user, whose id is read from application storage with
		// "" as default. locationName goes into deviceName.
		String selection = "locationId ='" + escapeSql(pointId) + "' AND userId ='"
				+ QPIApplication.getString("userId", "") + "' ";
		Cursor cursor = getContentResolver().query(QPIPhoneProvider.LOCATION_URI, null, selection, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			if (cursor.getCount() != 0) {
				deviceName = cursor.getString(cursor.getColumnIndex("locationName"));
				projectId = cursor.getString(cursor.getColumnIndex("projectId"));
			}
			cursor.close();
		}
	}
    
    /**
     * 根据巡检路线id设置项目id
     * @param partrolId
     */
	private void getNameByPartrolId(String partrolId) {
		// Only the project is resolved here; the route id itself filters the later task query
		// through lt.partrolAddressId.
		String selection = "devicePartrolId ='" + escapeSql(partrolId) + "' AND userId ='"
				+ QPIApplication.getString("userId", "") + "' ";
		Cursor cursor = getContentResolver().query(QPIPhoneProvider.EQUIP_ROUTE_ADDR_INFOR_URI, null, selection, null,
				null);
		if (cursor != null) {
			cursor.moveToFirst();
			if (cursor.getCount() != 0) {
				projectId = cursor.getString(cursor.getColumnIndex("projectId"));
			}
			cursor.close();
		}
	}
    
    /**
     * 根据设备编号设置设备id，设备名称，项目id，之后点击跳转
     *
     * @param param
     */
	private void getNameByNumber(String param) {
		ContentResolver cr = getContentResolver();
		// The number of '-'-separated parts picks the lookup. "A-B-C" gives 3 parts and grade 1,
		// "A-B/1" has a slash in its second part and gives grade 3, while "A-B" or "A-B-C-D" give
		// grade 2.
		String[] deviceNumber = param.split("-");
		// 解析以"-"分隔的编号
		if (deviceNumber.length > 1) {
			Cursor doNumber = null;
			// 判断扫描的是设备还是任务因为设备编号不包含"/"，而任务含有"/"

			if (deviceNumber.length == 3) {
				//如果是3位说明是设备
				// 设备
				String[] proposition = { "deviceId", "deviceName", "projectId" };
				// Grade 1: a direct device lookup returning id, name and project for this exact
				// number.
				String selection = "userId ='" + QPIApplication.getString("userId", "") + "' "
						+ " AND deviceNumber ='" + escapeSql(param) + "'";
				doNumber = cr.query(QPIPhoneProvider.EQUIPMENT_INFOR_URI, proposition, selection, null, null);
				deviceGrade = 1;
			} else {
				if (deviceNumber[1].contains("/")) {
					// 任务
					String[] table1 = { "et.deviceId AS sundeviceId", "et.projectId", "ei.deviceId",
							"ei.deviceName" };

					// Grade 3: the task row with this number joined to its parent device,
					// returning the task's own device as sundeviceId and the parent's id and name.
					String selection = " et.userId ='"
							+ QPIApplication.getString("userId", "")
							+ "' " + " AND ei.userId ='"
							+ QPIApplication.getString("userId", "") + "' "
							+ " AND et.deviceNumber ='" + escapeSql(param) +
							"'" + " AND et.cycle <>'0' ";

					StringBuilder tablename = new StringBuilder();
					tablename.append("equipment_task et INNER JOIN ");
					tablename.append("equipment_infor ei ON ei.deviceId");
					tablename.append(" = et.parentId ");

					// The join text travels in the selectionArgs array rather than as a bound
					// value; the projection and selection use its aliases et and ei.
					doNumber = cr.query(QPIPhoneProvider.EQUIPMENT_TASK_INFOR_URI, table1, selection,
							new String[] { tablename.toString() }, null);

					// The second query reaches the project through the task's point. The block
					// after the if-chain overwrites projectId whenever the first query matched, so
					// this value lasts only when it did not.
					String[] table = { "et.deviceId", "et.deviceName", "lt.projectId" };
					String selection1 = " et.userId ='"
							+ QPIApplication.getString("userId", "")
							+ "' " + " AND et.deviceNumber ='" + escapeSql(param) + "'";
					StringBuilder tablename1 = new StringBuilder();
					tablename1.append("location_table lt INNER JOIN ");
					tablename1.append("equipment_task et ");
					tablename1.append(" ON (et.pointId = lt.locationId) ");
					Cursor doNumber1 = cr.query(QPIPhoneProvider.EQUIPMENT_LOACTION_TASK_URI, table, selection1,
							new String[] { tablename1.toString() }, null);

					if (doNumber1 != null && doNumber1.getCount() != 0) {
						doNumber1.moveToFirst();
						projectId = doNumber1.getString(doNumber1.getColumnIndex("projectId"));
					}
					if (doNumber1 != null) {
						doNumber1.close();
					}

					deviceGrade = 3;

				} else {
					// 设备（属于子设备）
					deviceGrade = 2;
					// ei is the parent and eb the scanned child, whose id and name are aliased
					// secdeviceId and secdeviceName so both devices come back in one row.
					String[] table = { "ei.deviceId", "ei.deviceName", "eb.deviceId AS secdeviceId",
							"eb.deviceName AS secdeviceName", "eb.projectId" };
					String selection = " eb.userId ='"
							+ QPIApplication.getString("userId", "")
							+ "' " + " AND ei.userId ='"
							+ QPIApplication.getString("userId", "") + "' "
							+ " AND eb.deviceNumber ='" + escapeSql(param) + "'";

					StringBuilder tablename = new StringBuilder();
					tablename.append("equipment_infor ei INNER JOIN ");
					tablename.append("equipment_infor eb ");
					tablename.append("ON eb.parentId = ei.deviceId");

					doNumber = cr.query(QPIPhoneProvider.EQUIPMENT_INFOR_INFOR_URI, table, selection,
							new String[] { tablename.toString() }, null);
				}
			}

			// Only the first matching row is used.
			if (doNumber != null && doNumber.getCount() != 0) {
				doNumber.moveToFirst();
				deviceName = doNumber.getString(doNumber.getColumnIndex("deviceName"));
				equipId = doNumber.getString(doNumber.getColumnIndex("deviceId"));
				projectId = doNumber.getString(doNumber.getColumnIndex("projectId"));

				// deviceId becomes the scanned item itself: the child for grade 2, the device for
				// grade 1, the task's own device otherwise.
				if (deviceGrade == 2) {
					secDeviceId = doNumber.getString(doNumber.getColumnIndex("secdeviceId"));
					secDeviceName = doNumber.getString(doNumber.getColumnIndex("secdeviceName"));
					deviceId = secDeviceId;
				} else if (deviceGrade == 1) {
					deviceId = equipId;
				} else {
					deviceId = doNumber.getString(doNumber.getColumnIndex("sundeviceId"));
				}
			}
			if (doNumber != null) {
				doNumber.close();
			}

		} else {
			// A code with no '-' is rejected. finish() does not return from onCreate, so the view
			// setup that follows still runs.
			Toast.makeText(EquipmentFormListActivity.this, R.string.device_decode_iserror, Toast.LENGTH_SHORT).show();
			finish();
		}
	}
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    	// The row is read straight from list, since getItem returns only the index.
    	EquipmentRecord e = list.get(position);
    	Date currentTime = new Date();
    	DateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
    	// Type "2" tasks open only inside today's window, built from today's date and the stored
    	// times, which must be in HH:mm:ss form to parse. With 08:00:00 to 18:00:00 both ends
    	// count, and a click at 18:00:30 gets the not-started toast.
    	if ("2".equals(e.getIntervalType())) {
    		String starttimestr = dayFormat.format(currentTime) + " " + e.getStartTime();
    		String endtimestr = dayFormat.format(currentTime) + " " + e.getEndTime();
    		try {
				Date startTime = sdf.parse(starttimestr);
				Date endTime = sdf.parse(endtimestr);
				
				if (currentTime.getTime() >= startTime.getTime() && currentTime.getTime() <= endTime.getTime()) {
					Intent intent = new Intent();
			        intent.setClass(this, EquipmentFormRecordActivity.class);
			        intent.putExtra("position", position);
			        // The whole list goes to the record screen, which selects the row by position.
			        intent.putExtra("listobj", (Serializable) list);
			        startActivityForResult(intent, REQUESTCODE);
				} else {
					Toast.makeText(this, R.string.task_not_start, Toast.LENGTH_SHORT).show();
					return;
				}
				
			} catch (ParseException e1) {
				// On a parse failure nothing opens and no toast is shown.
				e1.printStackTrace();
			}
		} else {
			Intent intent = new Intent();
	        intent.setClass(this, EquipmentFormRecordActivity.class);
	        intent.putExtra("position", position);
	        intent.putExtra("listobj", (Serializable) list);
	        startActivityForResult(intent, REQUESTCODE);
		}       
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Cancelled or failed results are ignored for all request codes.
        if (resultCode == RESULT_OK) {
        	if (requestCode == REQUESTCODE) {
        		// Makes the next refresh, from onResume, close the screen if no task is left.
        		returnFlag = "111";
			} else if (requestCode == 409) {
				// 设置默认是全部
				taskFlag = getString(R.string.equip_deal_task);
				deviceFlag = getString(R.string.device_type);
				
				// Choices from the previous code are dropped, because removeAll with the list
				// itself empties it.
				if (equipNameList == null) {
					equipNameList = new ArrayList<String>();
				} else {
					equipNameList.removeAll(equipNameList);
				}
				param = data.getExtras().getString("barcoderesult");
				if (PublicFunctions.isStringNullOrEmpty(param)) {
					Toast.makeText(this, R.string.device_decode_isnull, Toast.LENGTH_SHORT).show();
					return;
				}

				// Resets the grade so a marker code does not keep the previous number scan's
				// grade.
				deviceGrade = 0;
				if (param.contains("@05")) {
					// 规则id（RC型点位）
					ruleId = param.replace("@05", "");
					getNameByRuleId(ruleId);
				} else if (param.contains("@01")) {
					// 点位id（点位）
					pointId = param.replace("@01", "");
					getNameByPointId(pointId);
				} else if (param.contains("@06")) {
					partrolId = param.replace("@06", "");
					getNameByPartrolId(partrolId);
				}else {
					// 设备编号（单纯设备）
					getNameByNumber(param);
				}

				// onResume refreshes again after this callback, so the new code is queried twice.
				refreshData(null);
			} else if (requestCode == SXREQUESTCODE) {
				// 任务或设备筛选回来的标志
				taskFlag = data.getStringExtra("retaskflag");
				deviceFlag = data.getStringExtra("redeviceflag");
				//判断是否是看“已处理任务”
				if (!PublicFunctions.isStringNullOrEmpty(taskFlag) && getString(R.string.equip_dealed_task).equals(taskFlag)) {
					Intent intent = new Intent();
                	intent.setClass(this, EquipmentDealedTaskActivity.class);
                	intent.putExtra("dealParam", param);
                	startActivity(intent);
                	finish();
				}
			} else if ((REQUEST_PHOTO == requestCode || 275 == requestCode || 277 == requestCode)
					&& data != null) {
				// 完成提交
            	data.setClass(this, EquipmentFinishedSubmitActivity.class);
            	// The camera's result intent becomes the launch intent for
            	// EquipmentFinishedSubmitActivity. checkid is the code without its marker (X@06
            	// gives X), or deviceId for a bare number, and the code, project and whole list go
            	// along.
            	if (param.contains("@05")) {
            		data.putExtra("checkid", param.replace("@05", ""));
				} else if(param.contains("@01")){
					data.putExtra("checkid", param.replace("@01", ""));
				} else if(param.contains("@06")){
					data.putExtra("checkid", param.replace("@06", ""));
				}else{
					data.putExtra("checkid", deviceId);
				}
            	
				data.putExtra("param", param);
				data.putExtra("projectid", projectId);
				data.putExtra("list", (Serializable) list);
				startActivity(data);				
        	}
		}
    }

    /**
     * Caches a row's views in its tag so a recycled row skips the findViewById calls.
     */
    private final class EquipmentHolder {

        TextView deviceName;
        TextView dealTime;
        TextView deviceLocation;
        TextView nextTime;
        TextView equipAddress;

    }

    protected class EquipmentDetailAdapter extends BaseAdapter {
        private LayoutInflater flater;

        EquipmentDetailAdapter(Context context) {
            this.flater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A list not yet built shows as empty rather than failing.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the index, not the record.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            EquipmentHolder holder = null;
            // A new row view is inflated only when ListView has none to recycle.
            if (view == null) {
                holder = new EquipmentHolder();

                view = flater.inflate(R.layout.equipment_detail_element_layout, null);
                holder.deviceName = (TextView) view.findViewById(R.id.equip_name);
                holder.dealTime = (TextView) view.findViewById(R.id.finally_time);
                // Both time columns are fixed at 50 pixels wide.
                holder.dealTime.setWidth(50);
                holder.deviceLocation = (TextView) view.findViewById(R.id.equip_location);
                holder.equipAddress = (TextView) view.findViewById(R.id.equip_address);
                holder.nextTime =(TextView) view.findViewById(R.id.next_time);
                holder.nextTime.setWidth(50);

                view.setTag(holder);
            } else {
                holder = (EquipmentHolder) view.getTag();
            }
            // The name line joins parent and task names with '-', for example Pump-Filter.
            EquipmentRecord record = list.get(position);
            // 设备名称
            holder.deviceName.setText(record.getParentDeviceName() + "-"
                    + record.getEquipName());
            
            // 上次处理时间
            String finalTime = record.getFinalTime();
            if (!PublicFunctions.isStringNullOrEmpty(finalTime)) {
				holder.dealTime.setText(EquipmentInspectActivity.isTodayTime(finalTime));// 上次处理时间
			} else {
				holder.dealTime.setText("");
			}
           
            // 编号
            String localnumber = record.getDeviceNumber();
            holder.deviceLocation.setText(localnumber);
            // 下次处理时间
            String nextTime = record.getNextDealTime();
            // Empty times show blank text, so a recycled row never keeps a previous row's value.
            if (!PublicFunctions.isStringNullOrEmpty(nextTime)) {
            	//转换为特定时间格式
            	holder.nextTime.setText(EquipmentInspectActivity.isTodayTime(nextTime));// 下次到期时间

			} else {
				holder.nextTime.setText("");
			}
            //保养地址
            holder.equipAddress.setText(record.getBuildLocation());
            

            return view;
        }
    }

    /**
     * 查询第三级的设备名称
     */
    protected class EquipmentSunTask extends
            AsyncTask<String, Void, Cursor> {

        /**
         * Used only from doInBackground to run the follow-up query.
         */
        ContentResolver cr = getContentResolver();

        @Override
        protected Cursor doInBackground(String... params) {
            // Grade 2 follow-up: lists tasks whose deviceId is the scanned child itself, labelled
            // with the parent name held in deviceName. It applies the same cycle, device filter
            // and search rules as the main query.
            Cursor c = null;
            // 条件
            String selection = "userId ='"
                    + QPIApplication.getString("userId", "") + "' " + " AND deviceId ='"
                    + secDeviceId + "' AND cycle <> '0' ";

            if (!PublicFunctions.isStringNullOrEmpty(deviceFlag) && !getString(R.string.device_type).equals(deviceFlag)) {
            	selection = selection + " AND parentDeviceName ='" + escapeSql(deviceFlag) + "'";
			}

            String searchName = params[0];
            if (!PublicFunctions.isStringNullOrEmpty(searchName)) {
                selection = selection + " AND (deviceName LIKE '%" + escapeSql(searchName) + "%'" +
                        " OR deviceNumber LIKE '%" + escapeSql(searchName) + "%')";
            }

            // 需要返回的列
            String[] proposition = new String[]{"equipment_task.*" , "'" + escapeSql(deviceName) + "' AS parentDeviceName"};

            // Sorted by nextTime ascending, so the earliest due come first among the appended
            // rows.
            c = cr.query(QPIPhoneProvider.EQUIPMENT_TASK_URI, proposition,
                    selection, null, "nextTime asc ");// nextTime下次到期时间
            return c;
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            if (this != sunTask) {
                // A later refresh has started its own follow-up query.
                if (cursor != null) {
                    cursor.close();
                }
                return;
            }
            // Appends to the rows the main query just loaded, so the empty check below covers both
            // queries.
            setJavaBean(cursor);
            if (list.size() == 0 && "111".equals(returnFlag)) {
                Toast.makeText(EquipmentFormListActivity.this, R.string.equip_finish_task, Toast.LENGTH_SHORT).show();
                EquipmentFormListActivity.this.finish();
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds the task query for the current code, filters and search text on a worker thread, then
     * rebuilds list on the main thread.
     */
    protected class EquipmentDetailTask extends
            AsyncTask<String, Void, Cursor> {

        ContentResolver cr = getContentResolver();
        /**
         * Kept in a field because onPostExecute passes it on to EquipmentSunTask.
         */
        String searchName = null;

        @Override
        protected Cursor doInBackground(String... params) {
            Cursor c = null;
            //条件
            String selection = "";

            //搜索的名字
            if (params != null && params.length > 0) {
                searchName = params[0];
            }

            // With no code, no query runs; the null cursor leaves list empty.
            if (!PublicFunctions.isStringNullOrEmpty(param)) {
            	String[] proposition = null;// 返回的列
                // Codes with a marker join tasks to their parent device; the other branch uses
                // deviceGrade.
                if (param.contains("@")) {
                    //二维码扫描
                    StringBuilder tablename = new StringBuilder();
                    Uri uri;
                    if (param.contains("@06")) {
                    	//巡检路线地址
	                    selection = " lt.userId ='"
	                            + QPIApplication.getString("userId", "") + "' " +
	                            " AND ei.userId ='"
	                            + QPIApplication.getString("userId", "") + "' " +
	                            " AND lt.partrolAddressId ='" + escapeSql(partrolId) + "' " +
	                            " AND et.cycle <>'0' ";
	                    
	                     // Route codes join location, task and device, so only tasks whose point
	                     // belongs to the route's locations appear.
	                     tablename.append("location_table lt INNER JOIN ");            
	                     tablename.append("equipment_task et ");
	                     tablename.append(" ON (et.pointId = lt.locationId) ");
	                     tablename.append(" INNER JOIN equipment_infor");
                         tablename.append(" ei ON ei.deviceId");
                         tablename.append(" = et.parentId");

                         uri = QPIPhoneProvider.EQUIPMENT_LOCATION_TASK_INFOR_URI;

					} else {
	                    selection = " ei.userId ='"
	                            + QPIApplication.getString("userId", "") + "' " +
	                            " AND et.userId ='"
	                            + QPIApplication.getString("userId", "") + "' " + " AND et.cycle <>'0' ";

	                    //判断是规则id还是点位id
	                    if (param.contains("@05")) {
	                    	// A '@' code whose marker is neither @05 nor @01 gets no id clause
	                    	// here, only the user and cycle limits.
	                    	selection = selection + " AND et.ruleId ='" + escapeSql(ruleId) + "'";
						} else if(param.contains("@01")){
							//点位id
							selection = selection + " AND et.pointId ='" + escapeSql(pointId) + "'";
						}
	                    
	                    tablename.append("equipment_task et INNER JOIN ");
	                    tablename.append("equipment_infor ei ON ei.deviceId");
	                    tablename.append(" = et.parentId");

	                    uri = QPIPhoneProvider.EQUIPMENT_TASK_INFOR_URI;
					}

                    // Same device filter as in every branch; the "all" text adds nothing.
                    if (!PublicFunctions.isStringNullOrEmpty(deviceFlag) && !getString(R.string.device_type).equals(deviceFlag)) {
	            		//设备选填不为空且不等于全部就添加筛选条件
	            		selection = selection + " AND parentDeviceName ='" + escapeSql(deviceFlag) + "'";
					}
                    
                    //当搜索条件不为空时执行的条件                    
                    if (!PublicFunctions.isStringNullOrEmpty(searchName)) {
                        // The search matches a substring of either the task name or its number.
                        selection = selection + " AND (et.deviceName LIKE '%" + escapeSql(searchName) + "%'"
                        		+ " OR et.deviceNumber LIKE '%" + escapeSql(searchName) + "%')";
                    }
                    
                    // 需要返回的列，并设置新的parentDeviceName，因为设备有可能也是用同样的字段值	                    
                    proposition = new String[]{"et.*", "ei.deviceName AS parentDeviceName"};// 返回的列
                    
                    // Every marker query returns the task columns plus the parent device's name as
                    // parentDeviceName, which setJavaBean and the filter read.
                    c = cr.query(uri, proposition,
                            selection, new String[] {tablename.toString()}, "nextTime asc ");// nextTime下次到期时间

                    
                } else {
                    //一维码扫描
                    if (deviceGrade != 0) {
                        // Grade 1 lists tasks whose sysId is the scanned device.
                        if (deviceGrade == 1) {
                            // 扫描的是设备编号，deviceGrade == 1，显示属于该设备的任务，equipId的设备
                        	
                        	    // 需要返回的列
                        	    proposition = new String[]{"et.*", "ei.deviceName AS parentDeviceName"};// 返回的列
                        	    selection = " et.userId ='"
                                        + QPIApplication.getString("userId", "") + "' "
    	                                 + " AND ei.userId ='" + QPIApplication.getString("userId", "")
    	                                 + "' " + " AND et.sysId ='"
    	                                 + equipId + "' AND et.cycle <>'0' ";
    	                            if (!PublicFunctions.isStringNullOrEmpty(deviceFlag) && !getString(R.string.device_type).equals(deviceFlag)) {
    				            		//设备选填不为空且不等于全部就添加筛选条件
    				            		selection = selection + " AND parentDeviceName ='" + escapeSql(deviceFlag) + "'";
    								}
    	                            if (!PublicFunctions.isStringNullOrEmpty(searchName)) {
    	                            	selection = selection + " AND (et.deviceName LIKE '%" + escapeSql(searchName) + "%'"
    	                                + " OR et.deviceNumber LIKE '%" + escapeSql(searchName) + "%')";
    	                            }
    	                           
    	                        StringBuilder tablename = new StringBuilder();
	    	                    tablename.append("equipment_task et INNER JOIN ");
	    	                    tablename.append("equipment_infor ei ON ei.deviceId");
	    	                    tablename.append(" = et.parentId ");
                                
    	                        c = cr.query(QPIPhoneProvider.EQUIPMENT_TASK_INFOR_URI, proposition,
 	                                    selection, new String[]{tablename.toString()}, " et.nextTime asc ");// nextTime下次到期时间
						
                        } else if (deviceGrade == 2) {              	
                            // 扫描的是设备编号，deviceGrade == 2，显示第三级的，其实是第二级的，secdeviceId的设备
                        	// 需要返回的列
                        	proposition = new String[]{"equipment_task.*" , "'" + escapeSql(secDeviceName) + "' AS parentDeviceName"};// 返回的列
    	                    // Grade 2 lists tasks under the child device. The child's name is
    	                    // injected as a literal column, because equipment_task alone has no
    	                    // join to supply it.
    	                    selection = "userId ='"
                                + QPIApplication.getString("userId", "") + "' " + " AND parentId ='"
                                + secDeviceId + "' "
			                   + " AND cycle <>'0' ";
                        		
    	                    if (!PublicFunctions.isStringNullOrEmpty(deviceFlag) && !getString(R.string.device_type).equals(deviceFlag)) {
    		            		//设备选填不为空且不等于全部就添加筛选条件
    		            		selection = selection + " AND parentDeviceName ='" + escapeSql(deviceFlag) + "'";
    						}                    		                    		              
                        	if (!PublicFunctions.isStringNullOrEmpty(searchName)) {
    		                    selection = selection + " AND (deviceName LIKE '%" + escapeSql(searchName) + "%'" +
    		                            " OR deviceNumber LIKE '%" + escapeSql(searchName) + "%')";
    		                }
    		 
    		                c = cr.query(QPIPhoneProvider.EQUIPMENT_TASK_URI, proposition, selection, null, "nextTime asc ");                     		                    	                   
                        	
                        } else {
                        	// 需要返回的列
                        	proposition = new String[]{"et.*", "ei.deviceName AS parentDeviceName"};// 返回的列
                        	// Grade 3 shows the scanned task row itself and, unlike the other
                        	// queries, passes no sort order.
                        	selection = " et.userId ='"
                                    + QPIApplication.getString("userId", "") + "' "
	                                 + " AND ei.userId ='" + QPIApplication.getString("userId", "")
	                                 + "' " + " AND et.deviceNumber ='"
	                                 + escapeSql(param) + "' " + " AND et.cycle <>'0' ";
	                     
		                if (!PublicFunctions.isStringNullOrEmpty(deviceFlag) && !getString(R.string.device_type).equals(deviceFlag)) {
		            		//设备选填不为空且不等于全部就添加筛选条件
		            		selection = selection + " AND parentDeviceName ='" + escapeSql(deviceFlag) + "'";
						}
		                
		                if (!PublicFunctions.isStringNullOrEmpty(searchName)) {
		                	selection = selection + " AND (et.deviceName LIKE '%" + escapeSql(searchName) + "%'"
		                    + " OR et.deviceNumber LIKE '%" + escapeSql(searchName) + "%')";
		                }
	                            
		                StringBuilder tablename = new StringBuilder();
	                    tablename.append("equipment_task et INNER JOIN ");
	                    tablename.append("equipment_infor ei ON ei.deviceId");
	                    tablename.append(" = et.parentId ");
                           
		                c = cr.query(QPIPhoneProvider.EQUIPMENT_TASK_INFOR_URI, proposition,
 	                                    selection, new String[]{tablename.toString()}, null);
                        
                    }                  }
              }
            }
            // deviceGrade 0 with a bare code leaves c null, which setJavaBean treats as no rows.
            return c;
        }
        
        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            // The same list object is cleared rather than replaced, since other screens may hold
            // the reference passed earlier.
            if (list == null) {
				list = new ArrayList<EquipmentRecord>();
			} else {
				list.removeAll(list);
			}
            setJavaBean(cursor);
            // For grade 2 the finish-on-empty check waits for EquipmentSunTask, whose rows may
            // still arrive.
            if (deviceGrade == 2) {
                // 扫描的是设备编号，deviceGrade == 2，显示第三级的，其实是第二级的，secdeviceId的设备
                adapter.notifyDataSetChanged();
                sunTask = new EquipmentSunTask();
                sunTask.execute(searchName);
            } else if (list.size() == 0) {

				// An empty list closes the screen only after a record was saved; otherwise the
				// empty list is simply shown.
				if ("111".equals(returnFlag)) {
					// 结束activity
					Toast.makeText(EquipmentFormListActivity.this, R.string.equip_finish_task, Toast.LENGTH_SHORT).show();
					EquipmentFormListActivity.this.finish();
				} else {
					adapter.notifyDataSetChanged();
				}

			} else {
				adapter.notifyDataSetChanged();
			}  

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tvTitle:
                //进入筛选界面
                Intent intent = new Intent(EquipmentFormListActivity.this, EquipmentFormListSelectParentActivity.class);
                // The filter screen gets the current flags and the collected parent names; its
                // answer returns under SXREQUESTCODE.
                intent.putExtra("taskflag", taskFlag);
                intent.putExtra("deviceflag", deviceFlag);
                intent.putStringArrayListExtra("devicenamelist", equipNameList);
                startActivityForResult(intent, SXREQUESTCODE);
                break;
            case R.id.tvSearch:
                // The typed text filters name or number; an empty box reloads everything.
                refreshData(etSearch.getText().toString());
                break;

            case R.id.update_data:
				// Sync proceeds only when PublicFunctions.shouldCommit returns true for this view.
				if (PublicFunctions.shouldCommit(v)) {
					boolean isWifi = PublicFunctions.checkWifiNoShow(this);
					boolean isValiablePhone = PublicFunction.isNetworkAvailableNoShow(this);
					// Only mobile data without wifi asks for confirmation; wifi, or no network at
					// all, goes straight to beginSyn.
					if (isValiablePhone && !isWifi) {
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle(R.string.syn_without_wifi);
						builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// 同步数据
							beginSyn();
						}
					});
					builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
											
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							dialog.dismiss();
						}
					});
					builder.create().show();
						
					} else {
						// 同步数据
						beginSyn();
					}
				}
                break;
            case R.id.finish_submit:
                //完成提交
                finishSubmit();
                break;

        }
    }

    /**
     * Starts a full sync on the HTTP thread pool, with this activity passed to the task; its
     * progress codes come back through handleMessage.
     */
    private void beginSyn() {
		SharedPreferences.Editor editor = spf.edit();
		// Committed before the task starts, so the first message already reads false and shows
		// dialogs.
		editor.putBoolean(QPIConstants.IS_PULLREFRESH_EQUIP_TASK, false);
		editor.commit();
		QPIEquipmentSyncTask task = new QPIEquipmentSyncTask(this, this);
		QPIThreadPool.HTTP_THREAD_POOL.execute(task);
	}

    private void finishSubmit() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(EquipmentFormListActivity.this);
        dialog.setMessage(getString(R.string.equip_submit_all_task_remind));
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The list is checked only when OK is pressed, so it reflects the latest refresh.
                if (list == null || list.size() <= 0) {
                    Toast.makeText(EquipmentFormListActivity.this, R.string.equip_finish_task, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(EquipmentFormListActivity.this, QPICameraActivity.class);
                    intent.putExtra("IS_VIDEO", false);
                    // A photo, not video, is taken; its result goes to the REQUEST_PHOTO branch of
                    // onActivityResult.
                    startActivityForResult(intent, REQUEST_PHOTO);
                }

            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
                .create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Hides the soft keyboard that the search box may have opened.
        PublicFunction.closeKeyBoard(this, EquipmentFormListActivity.this);
    }
}
