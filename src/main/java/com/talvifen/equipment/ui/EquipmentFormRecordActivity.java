/*
 * Records one patrol check for each device in a list passed in by the starting intent. It builds
 * input rows from the current record's extendedCol JSON and saves the results through
 * QPIPhoneProvider. initData fills the form for formEntity. onEquipSubmitClicked checks required
 * and ranged rows, collects the row values into a JSON array and calls submitRecord, which writes
 * attachment rows and a record row, then updates the task's last and next check times. Photos and
 * recordings come back through onActivityResult and are gathered by AddAttachment into
 * mAttachments, which submitRecord later stores. The next-device and stop paths advance index,
 * clear the form with cleanData and rebuild it with initData, returning RESULT_OK after the last
 * device; repair hands off to NewOrderActivity and, on success, only reschedules the task.
 */
package com.talvifen.equipment.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.camera.MediaRecorderActivity;
import com.talvifen.camera.QPICameraActivity;
import com.talvifen.equipment.R;
import com.talvifen.maintain.ui.NewOrderActivity;
import com.talvifen.model.DataHolder;
import com.talvifen.model.DeviceStatus;
import com.talvifen.model.EquipmentRecord;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.DowloadListener;
import com.talvifen.util.DownloadFileByUUID;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.selnedor.utility.PublicFunction;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写设备巡点检的空
 */
public class EquipmentFormRecordActivity extends BaseFlingActivity implements
		View.OnClickListener,SyncMessageDistribution.OnSyncMessageReceivedListener{

	private TextView mTvTitle;// 设置标题标签

	private Button btnRight;// 设置右侧按钮

	private LinearLayout mAttachmentLayout;// 附件区域的布局

	public final static int REQUEST_PHOTO = 274;// 拍照的请求码

	public final static int REQUEST_MEGAPHONE = 277;// 录音的请求码

	/**
	 * Local paths of files attached to the current device: AddAttachment fills it, submitRecord
	 * reads it, and cleanData sets it to null.
	 */
	private ArrayList<String> mAttachments;// 多个附件的情况

	private LinearLayout mFormLayout;// 表单中用来添加控件的布局
	
	/**
	 * Devices of the inspection round, read from the listobj extra; formEntity is always the
	 * element at index while the form is shown.
	 */
	private List<EquipmentRecord> list = null;
	private EquipmentRecord formEntity = null;// 设备表单的实体
	
	private LayoutInflater mLayoutInflater;
	
    /**
     * Shared by attachment loading and file opening; each show passes the current instance back to
     * PublicFunctions.showProgressDialog.
     */
    private ProgressDialog mProgressDialog = null;
    
    private TextView sendOrder = null;
    
    private View photographLayout = null;//摄像头的控件
    private TextView standarDetail = null;//标准情况下提示信息
    private EditText detailRecord = null;//填写情况
    
    private TextView equipSubmit = null;//设备提交按钮
    private TextView equipRepair = null;//设备报修按钮
    private TextView equipStop = null;//设备停机按钮
    private TextView equipNext = null;//设备继续下一点
    private PopupWindow popupWindow;
    /**
     * Request code for the repair order screen; when it returns RESULT_OK, onActivityResult
     * reschedules the task and closes this screen.
     */
    private static final int SENDNEWORDER = 2014;
    private static final String ISNEWORDER = "isneworder";//是否新建工单的状态
    private static final String EQUIP_NAME = "equipname";//命名
    /**
     * True while the current submission counts as abnormal. It is reset at the start of
     * onEquipSubmitClicked and raised by a no or exception choice or by confirming the
     * out-of-range dialog. Cancelling that dialog clears it, and submitRecord clears it again
     * after writing patrolStatus 2.
     */
    private boolean isExcept = false;//是否异常
    /**
     * Position of formEntity in list; the next-device and stop paths add one and finish the screen
     * once it passes the last element.
     */
    private int index ;
    
    /**
     * Compared with equals in onEquipSubmitClicked, so any other flag value saves the record
     * without closing the screen or advancing.
     */
    private static final String EQUIP_SUBMIT_FLAG = "1";
    private static final String NEXT_EQUIP_FLAG = "2";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.equipment_form_record_layout);// 设置布局
		Intent intent = getIntent();
		// With no list or an empty one, formEntity stays null and initData leaves the form empty;
		// a missing position extra means the first device.
		list = (List<EquipmentRecord>)intent.getSerializableExtra("listobj");
		index =  intent.getIntExtra("position", 0);
		if(list != null && list.size() > 0){
			formEntity = list.get(index);
		}
		init();
		initData();
		
		((ResizeLayout)findViewById(R.id.root_layout)).setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// A shrinking root height is taken as the soft keyboard opening; the change goes
				// to mHandler, which hides bottom_layout while the root is smaller and shows it
				// again when it grows.
				int change = BIGGER;
				if (h < oldh) {
					change = SMALLER;
				}
				Message msg = new Message();
				msg.what = MSG_RESIZE;
				msg.arg1 = change;
				mHandler.sendMessage(msg);
			}
		});
		detailRecord.setOnKeyListener(onKey);
	}
	
	/**
	 * Consumes every Enter key event from the record field and hides the keyboard instead, so
	 * Enter never reaches the field; other keys return false and are handled normally.
	 */
	View.OnKeyListener onKey = new View.OnKeyListener() {
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if(keyCode == KeyEvent.KEYCODE_ENTER){//回车键
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
				if (imm.isActive()) {	
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),0);	
				}
				return true;
			}
			return false;
		}
	};
	
	/**
	 * 初始化所有的控件
	 */
	private void init() {
		// 设置title显示内容
		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		// 设置title的右侧按钮
		btnRight = (Button) findViewById(R.id.btnRight);
		// 设置隐藏
		btnRight.setVisibility(View.INVISIBLE);
		// 获取系统的LayoutInflater
		mLayoutInflater = getLayoutInflater();
		// 获取装载附件区域的布局
		mAttachmentLayout = (LinearLayout) findViewById(R.id.attachment_layout);
		// 初始化附件的List
		mAttachments = new ArrayList<String>();

		// 可以通过setText方法给右侧按钮赋内容
		((Button) findViewById(R.id.btnRight)).setText(getString(R.string.submit));

		// 表单区域的布局
		mFormLayout = (LinearLayout) findViewById(R.id.formLayout);
		
		// Tapping the camera area runs showPhotoDialog through onClick, and the chosen screen
		// reports back to onActivityResult.
		photographLayout = findViewById(R.id.equip_photo);//摄像头的布局
		photographLayout.setOnClickListener(this);
		
		standarDetail = (TextView) findViewById(R.id.equip_standard_situation);//标准情况下的提示信息
		
		detailRecord = (EditText) findViewById(R.id.equip_record_content);//填写纪录
		
		equipSubmit = (TextView) findViewById(R.id.equip_submit);//提交
		equipSubmit.setOnClickListener(this);
		equipStop = (TextView) findViewById(R.id.stop_equip);//停机
		equipRepair = (TextView) findViewById(R.id.equip_repair);//报修
		equipNext = (TextView) findViewById(R.id.next_equip);//下一点
		
		equipSubmit.setOnClickListener(this);
		equipRepair.setOnClickListener(this);
		equipStop.setOnClickListener(this);
		equipNext.setOnClickListener(this);
	}
	
	/**
	 * 通过传递过来的对象，加载多个模板控件
	 */
	private void initData(){
		// Builds the rows first, then fills the standard hint and title. With no formEntity
		// nothing is touched, so callers that switch devices run cleanData before this to avoid
		// stacking rows from two devices.
		if (formEntity != null) {
			// 加载表单的布局
			decodeTableFormat();
			standarDetail.setText(formEntity.getStandardDetail());
			mTvTitle.setText(formEntity.getEquipName());
		}
	}

	/**
	 * 清空当前表单、填写内容和附件
	 */
	private void cleanData() {
		// The attachment list is set to null rather than emptied; AddAttachment recreates it when
		// a new file arrives, and submitRecord skips attachments while it is null.
		mAttachments = null;
		mFormLayout.removeAllViews();
		detailRecord.setText("");
		mAttachmentLayout.removeAllViews();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBtnBackClicked(View v) {
		PublicFunction.closeKeyBoard(EquipmentFormRecordActivity.this,
				EquipmentFormRecordActivity.this);
		finish();
	}
	
	/**
	 * 根据是否符合标准，是否异常来进行提交
	 * @param flag "1"表示提交后关闭，"2"表示提交后进入下一个设备
	 */
	public void onEquipSubmitClicked(final String flag){
		
		// Walks the rows in display order. A missing required row stops the whole submission with
		// a toast naming only that row, before anything is stored.
		int childCount = mFormLayout.getChildCount();
		isExcept = false;
		View view = null;
		Object tag = null;//为true时表示该条目必填
		//判断控件之间的内容是否为空
		String key = "";
		String value = "";
		boolean isLarge = false;//判断是否超出上下限值
		//拿到所有名称和内容
		JSONArray jsonArray = new JSONArray();//提交的json值
        String topLimit = null,floorLimit = null;
        String errorInfo = null;
		for (int i = 0; i < childCount; i++) {
			view = mFormLayout.getChildAt(i);
			tag = view.getTag();
			// Only text, num and time rows are tagged true by their setup methods, and only when
			// isRequired is Y. Rows built by setupOptions carry no tag and skip this check.
			if ((tag instanceof Boolean) && (Boolean) tag) {//表示条目不能为空
				if(view instanceof EquipEditLayout){
					EquipEditLayout layout = (EquipEditLayout) view;
					if(layout.isNull()){
						String equipName = layout.getText();
						Toast.makeText(EquipmentFormRecordActivity.this, equipName+getString(R.string.not_null), Toast.LENGTH_SHORT).show();
						return ;
					}
				}else if(view instanceof EquipSelectLayout){
					EquipSelectLayout layout = (EquipSelectLayout) view;
					if(layout.isNull()){
						String equipName = layout.getText();
						Toast.makeText(EquipmentFormRecordActivity.this, equipName+getString(R.string.not_null), Toast.LENGTH_SHORT).show();
						return ;
					}
				}
			}
			// Bool rows map the localized no and yes labels to 0 and 1. A no or an exception
			// choice marks the submission abnormal, and an exception choice keeps its label text
			// as the value. Each row becomes a one-key object in jsonArray.
			if(view instanceof EquipSelectLayout){//选择框
				EquipSelectLayout paramLayout = (EquipSelectLayout) view;
				JSONObject json = new JSONObject();
				key = paramLayout.getText();
				value = paramLayout.getContent();
				if(!PublicFunctions.isStringNullOrEmpty(value)){
					if(getResources().getString(R.string.equip_no).equals(value)){
						value = "0";
						isExcept = true ;
					}else if(getResources().getString(R.string.equip_yes).equals(value)){
						value = "1";
					}else if(getResources().getString(R.string.equip_execpt).equals(value)){
						isExcept = true ;
					}
				}
				try {
					// The key is the row label cut at the full-width colon, so a unit suffix
					// stays: a label Pressure(kPa)： is stored under Pressure(kPa).
					json.put(subStringText(key), value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsonArray.put(json);
			}else if(view instanceof EquipEditLayout){//输入框
				EquipEditLayout paramLayout = (EquipEditLayout) view;
				JSONObject json = new JSONObject();
				key = paramLayout.getText();
				value = paramLayout.getContent();
				String type = paramLayout.getType();
				floorLimit = paramLayout.getFloorLimit();
				topLimit = paramLayout.getUpperLimit();
				// The range check runs only for "num" fields that have both limits. An entered
				// value that does not parse as a float is not range checked.
				if("num".equals(type) && !PublicFunctions.isStringNullOrEmpty(floorLimit) && !PublicFunctions.isStringNullOrEmpty(topLimit)){
					float data = 0.0f;
					// Example: an entry of 12 is all digits and is parsed as 12.0, while 12.5
					// fails the digits-only test and is parsed directly. With limits 10 and 15
					// both pass; 16 or 9.5 mark the row out of range.
					if(isNumeric(value)){
						data = Float.valueOf(value+".0");
					}else{
						try {
							data = Float.valueOf(value);
						} catch (NumberFormatException e) {
							data = Float.NaN;
						}
					}
					float floorData = 0.0f ;
					if(isNumeric(floorLimit)){
						floorData = Float.valueOf(floorLimit+".0");
					}else{
						floorData = Float.valueOf(floorLimit);
					}
					float topData = 0.0f ;
					if(isNumeric(topLimit)){
						topData = Float.valueOf(topLimit+".0");
					}else{
						topData = Float.valueOf(topLimit);
					}
					//此时数字超出上限值或者超出下限值
					if(data < floorData || data>topData){
						if(errorInfo == null){
							errorInfo = key ;
						}
						isLarge = true;
					}
				}
				try {
					json.put(subStringText(key), value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsonArray.put(json);
			}
		}
		
		// Out-of-range values are not rejected. Confirming saves the same rows as an abnormal
		// record; cancelling stores nothing and leaves the form open for editing.
		if(isLarge){//此时数字超出上下限值
			AlertDialog.Builder adBuilder = new AlertDialog.Builder(this);
			adBuilder.setMessage(errorInfo+getString(R.string.edit_text_length_limit));
			adBuilder.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							isExcept = true ;
							// An empty row array is passed as null; submitRecord replaces it with
							// a new array, so both branches produce the same record.
							if(jsonArray.length() == 0){//表示空间中没有任何的对象
								submitRecord(null);
							}else{//此时存在对象
								submitRecord(jsonArray);
							}
							if(EQUIP_SUBMIT_FLAG.equals(flag)){
								Toast.makeText(EquipmentFormRecordActivity.this, getString(R.string.submit_successfully), Toast.LENGTH_SHORT).show();
								EquipmentFormRecordActivity.this.setResult(RESULT_OK);
								EquipmentFormRecordActivity.this.finish();
							}else if(NEXT_EQUIP_FLAG.equals(flag)){
								Toast.makeText(EquipmentFormRecordActivity.this, getString(R.string.submit_successfully), Toast.LENGTH_SHORT).show();
								index+=1;
								if(list != null && list.size() > 0){
									if(index <= list.size()-1){
										formEntity = list.get(index);
										cleanData();
										initData();
									}else{
										EquipmentFormRecordActivity.this.setResult(RESULT_OK);
										EquipmentFormRecordActivity.this.finish();
									}
								}
							}
						}
					});
			adBuilder.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							isExcept = false ;
							dialog.dismiss();
						}
					});
			AlertDialog ad = adBuilder.create();
			ad.setCancelable(false);
			ad.show();
			
		}else{
			// The same save-and-advance sequence as the dialog's OK handler, run directly when
			// every value is in range; a change to one sequence needs the same change in the
			// other.
			if(jsonArray.length() == 0){//表示空间中没有任何的对象
				submitRecord(null);
			}else{//此时存在对象
				submitRecord(jsonArray);
			}
			if(EQUIP_SUBMIT_FLAG.equals(flag)){
				Toast.makeText(EquipmentFormRecordActivity.this, getString(R.string.submit_successfully), Toast.LENGTH_SHORT).show();
				EquipmentFormRecordActivity.this.setResult(RESULT_OK);
				EquipmentFormRecordActivity.this.finish();
			}else if(NEXT_EQUIP_FLAG.equals(flag)){
				Toast.makeText(EquipmentFormRecordActivity.this, getString(R.string.submit_successfully), Toast.LENGTH_SHORT).show();
				index+=1;
				if(list != null && list.size() > 0){
					if(index <= list.size()-1){
						formEntity = list.get(index);
						cleanData();
						initData();
					}else{
						EquipmentFormRecordActivity.this.setResult(RESULT_OK);
						EquipmentFormRecordActivity.this.finish();
					}
				}
			}
		}
		
	}
	
	/**
	 * 使用java正则表达式判断字符串是否只由数字组成
	 * @param str
	 * @return
	 */
	private boolean isNumeric(String str){
	   // The pattern allows only digits, so signs, decimal points and spaces all fail, and blank
	   // or null input fails before matching. Callers use a match to decide whether to append .0
	   // before parsing.
	   Pattern pattern = Pattern.compile("^[0-9]*$");
	   if(str == null || "".equals(str.trim())){
		   return false;
	   }
	   Matcher isNum = pattern.matcher(str);
	   return isNum.matches();
	}
		
	/**
	 * 处理拼接的提示信息
	 * @param text
	 * @return
	 */
	private  String subStringText(String text){
		// Cuts at the first full-width colon that the setup methods append to labels. Text without
		// a colon is returned whole, and null or empty text becomes an empty string.
		String tempStr = "";
		if(!PublicFunctions.isStringNullOrEmpty(text)){
			int index = text.indexOf("：");
			if(index != -1){
				text = text.substring(0,index);
			}
		}else{
			text = tempStr;
		}
		return text;
	}
	
	/**
	 * 提交更新表单实体类和记录表单实体类的内容
	 */
	private void submitRecord(JSONArray jsonArray) {
		// Writes in this order: one attachment row per file, the record row, then the task row's
		// last and next times. recordId, a fresh random UUID, ties the attachment rows to the
		// record through serverTaskDetailId.
		if (jsonArray == null) {
			jsonArray = new JSONArray();
		}
		String recordId = PublicFunctions.getRandomUUID();//unique key of each record
		String taskId = formEntity.getTaskId();
		// 判断是否有附件，如果有则同时更新附件表
		if (mAttachments != null && mAttachments.size() > 0) {
			String uuidString = null;
			ContentValues values;
			for (int i = 0; i < mAttachments.size(); i++) {
				String localPath = mAttachments.get(i);
				String type = PublicFunctions.parseTypeByPath(localPath);
				// Files whose type cannot be derived from the path are skipped and get no
				// attachment row and no fileId.
				if (PublicFunctions.isStringNullOrEmpty(type)) {
					continue;
				}
				values = new ContentValues();
				// 将记录的id赋值给附件表中的serverTaskDetailId字段
				values.put("serverTaskDetailId", recordId);
				// 赋值附件的类型
				values.put("attachmentType", "EQUIPTASK_ATTACHMENT");
				// 赋值发布者的账号
				values.put("userAccount", QPIApplication.getString("userAccount", null));
				// 赋值附件的本地存储路径
				values.put("localPath", localPath);
				// 赋值附件的上传状态
				values.put("status", "3");
				// 赋值附件的文件类型
				values.put("type", String.valueOf(type));
				String fileId = PublicFunctions.getRandomUUID();
				values.put("fileId", fileId);
				// Each attachment row stores only its own fileId, while uuidString collects them
				// comma separated; three files a, b and c end as a,b,c in insert order.
				if(uuidString != null){
					fileId = uuidString+","+fileId;
				}
				values.put("size", "0");
				values.put("unloadFlag", "0");
				String doModified = localPath.contains("self_modified_")? "1": "0";
				values.put("doModified", doModified);
				// 执行数据库操作，将附件添加进附件表中
				getContentResolver().insert(QPIPhoneProvider.TASK_ATTACHMENTS_URI,values);
				uuidString = fileId;
			}
			// The joined file ids are added to the result only when the form's fileAffix entry was
			// required, a flag that decodeTableFormat sets on formEntity.
			if(1 == formEntity.getFileIsrequired()){
				if(!PublicFunctions.isStringNullOrEmpty(uuidString)){
					JSONObject fileIds = new JSONObject();
					try {
						fileIds.put("fileIds", uuidString);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					jsonArray.put(fileIds);
				}
			}
		}
		
		// The position is appended as longitude then latitude, and only when the gps entry was
		// required, a flag that decodeTableFormat also sets.
		if(1 == formEntity.getGpsIsrequired()){
			QPIApplication qpiApplication = QPIApplication.getQPIApplication();
			JSONObject gpsLocation = new JSONObject();
			try {
				gpsLocation.put("gps", qpiApplication.getLongitude()+","+qpiApplication.getLatitude());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonArray.put(gpsLocation);
		}

		ContentValues childValues = new ContentValues();
		childValues.put("taskId", taskId);
		childValues.put("userId",formEntity.getUserId());
		childValues.put("userName",QPIApplication.getString("userName", ""));
		childValues.put("recordId", recordId);
		Date date = new Date();
		String currentTime = sdf.format(date);
		
		childValues.put("submitTime", currentTime);
		// The abnormal flag is consumed here, so the next device starts as normal; 2 marks an
		// abnormal check and 1 a normal one.
		if(isExcept){//表示异常
			String exceptionStr = "2";
			childValues.put("patrolStatus", exceptionStr);
			isExcept = false ;
		}else{
			childValues.put("patrolStatus", "1");
		}
		// With no rows, no file ids and no GPS entry the array is empty, and extendedResult is
		// left out of the record.
		if(null != jsonArray && jsonArray.length() > 0){
			childValues.put("extendedResult", jsonArray.toString());//点检内容
		}
		childValues.put("recordDetail", detailRecord.getText().toString());//完成情况
		childValues.put("isSyncStatus", "0");
		childValues.put("submitStyle", "0");//明确点检类型
		
		getContentResolver().insert(QPIPhoneProvider.EQUIPMENT_RECORD_URI,childValues);
        ContentValues values = new ContentValues();
        values.put("finalOperateTime", currentTime);
        String intervalType = formEntity.getIntervalType();//巡检间隔类型
		String nexTime = addTime(currentTime, intervalType,formEntity.getIntervalNum());//下次巡检时间
		// For hourly intervals, a next time later than today's end time rolls over to tomorrow's
		// start time. Example: end 18:00:00, start 08:00:00, now 17:30 and an interval of 1 hour
		// give 18:30, which is past 18:00, so nextTime becomes 08:00:00 the following day. If
		// either string fails to parse, the plain sum is kept.
		if("2".equals(intervalType)){//当点检设置类型为“小时”时，判断该实例是否支持跨天
		
			String endTimeDate = dateFormat.format(date) +" "+formEntity.getEndTime();
			String startTime = formEntity.getStartTime();
			try {
				Date nextDate = sdf.parse(nexTime);
				Date endDate = sdf.parse(endTimeDate);
				if (nextDate.getTime() > endDate.getTime()) {//大于上限时间
					
					nexTime = dateFormat.format(date) + " " + startTime;// 此时应该是当前天数加一天,加上开始时间
					nexTime = addTime(nexTime, "1", "1");
					values.put("nextTime", nexTime);
				} else {// 不大于上限时间，没必要判断下限时间，此时进行累加计算
					values.put("nextTime", nexTime);
				}
			} catch (ParseException e) {
				values.put("nextTime", nexTime);
			}
		}else{//其实只有当计算类型为小时的时候才需要判断该实例的下次任务是否超出范围，超出则向后推一天
			values.put("nextTime", nexTime);
		}
		if(null != jsonArray && jsonArray.length() > 0){
			values.put("finalExtendResult", jsonArray.toString());//点检内容
		}
		// Only the signed-in user's task rows with a cycle other than '0' are updated; the user id
		// comes from stored settings, not from formEntity.
		String where = "userId =?  AND taskId =? AND cycle<>'0'";
		String[] whereArgs = new String[] {
				QPIApplication.getString("userId", ""), String.valueOf(taskId) };
		getContentResolver().update(QPIPhoneProvider.EQUIPMENT_TASK_URI,values, where, whereArgs);
	}
	
    /**
     * 加载不同表单的布局，其中，更新formLayout中内容。
     */
	private void decodeTableFormat() {
		try {
			// extendedCol is a JSON object keyed by field type, each key mapping to an array of
			// column definitions. Text and num become edit rows, while time, select and bool
			// become select rows. fileAffix and gps only set required flags on formEntity, and
			// unknown keys are ignored. A value that is not an array throws, and any rows already
			// added stay on screen.
			if (formEntity != null
					&& !PublicFunctions.isStringNullOrEmpty(formEntity
							.getExtendedCol())) {
				JSONObject jsonObject = new JSONObject(formEntity
						.getExtendedCol());
				if (jsonObject.length() > 0) {
					String key = null;
					Iterator<String> iterator = jsonObject.keys();
					JSONArray childJsonArray;
					while (iterator.hasNext()) {
						key = iterator.next();
						childJsonArray = jsonObject.getJSONArray(key);
						if ("text".equals(key)) {
							setupEditText(childJsonArray,key);
						}else if ("num".equals(key)) {
							setupEditText(childJsonArray,key);
						} else if ("time".equals(key)) {
							setupTimePanel(childJsonArray,key);
						} else if ("fileAffix".equals(key)) {
							if(null != childJsonArray && childJsonArray.length() > 0){
								for(int i =0;i<childJsonArray.length();i++){
									JSONObject childObject = childJsonArray.getJSONObject(i);
									Iterator<String> childIterator = childObject.keys();
									while(childIterator.hasNext()){
										String childKey = childIterator.next();
										// Any element with isRequired Y sets the flag; nothing
										// here sets it back to 0.
										if("isRequired".equals(childKey)){
											String isRequired = childObject.getString(childKey);
											if(!PublicFunctions.isStringNullOrEmpty(isRequired) && "Y".equals(isRequired)){
												formEntity.setFileIsrequired(1);
											}
										}
									}
								}
							}
						}else if("gps".equals(key)){
							if(null != childJsonArray && childJsonArray.length() > 0){
								for(int i =0;i<childJsonArray.length();i++){
									JSONObject childObject = childJsonArray.getJSONObject(i);
									Iterator<String> childIterator = childObject.keys();
									while(childIterator.hasNext()){
										String childKey = childIterator.next();
										if("isRequired".equals(childKey)){
											String isRequired = childObject.getString(childKey);
											if(!PublicFunctions.isStringNullOrEmpty(isRequired) && "Y".equals(isRequired)){
												formEntity.setGpsIsrequired(1);
											}
										}
									}
								}
							 }
						}else if("select".equals(key)){
							setupOptions(childJsonArray,key);
						}else if("bool".equals(key)){
							setupOptions(childJsonArray,key);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds one EquipEditLayout per element. Required elements are tagged true for
	 * onEquipSubmitClicked, and num elements also carry their limits, which the submit check reads
	 * back.
	 */
	private void setupEditText(JSONArray jsonArray,String editType){
		if (null != jsonArray && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					EquipEditLayout paramLayout = (EquipEditLayout) mLayoutInflater.inflate(R.layout.equip_text_edit_layout,null);
					String key = null;
					String colName = "";
					String colUnit = null ;
					String necessity = "N";
					String defaultValue = "";
					String lenght = null;
		            String topLimit = null,floorLimit = null;
		            InputFilter[] filters = null;
					Iterator<String> iterator = jsonObject.keys();
					// Keys are read in whatever order the object yields, and unknown keys are
					// ignored. Absent keys keep the defaults: not required, empty default value,
					// no length limit and no limits.
					while (iterator.hasNext()) {
						key = iterator.next();
						if ("colName".equals(key)) {
							colName = jsonObject.getString(key);
						}else if ("isRequired".equals(key)) {
							String isRequired = jsonObject.getString(key);
							if(null != isRequired && isRequired.equals("Y")){
								paramLayout.setTag(true);
								necessity = "Y";
							}
						}else if ("colLength".equals(key)) {
							lenght = jsonObject.getString(key);
							try {
								InputFilter[] lengthFilters = new InputFilter[1];
								lengthFilters[0] = new InputFilter.LengthFilter(Integer.parseInt(lenght));
								filters = lengthFilters;
							} catch (Exception e) {
								// 长度不是合法数字时不限制输入长度
							}
						}else if("defaultValue".equals(key)) {
							defaultValue = jsonObject.getString(key);
						}else if("upperLimit".equals(key)){
							topLimit = jsonObject.getString(key);
						}else if("floorLimit".equals(key)){
							floorLimit = jsonObject.getString(key);
						}else if("units".equals(key)){
							colUnit = jsonObject.getString(key);
						}
					}
					
					if(PublicFunctions.isStringNullOrEmpty(colUnit)){
						// The label always ends with a full-width colon, with any unit in brackets
						// before it; subStringText later trims only at the colon, so the unit
						// becomes part of the saved key.
						paramLayout.setContent(colName +"：", defaultValue);
					}else{
						paramLayout.setContent(colName+ "("+colUnit+")"+"：", defaultValue);
					}
					if("num".equals(editType)){
						paramLayout.setType("num");
						paramLayout.setUpperLimit(topLimit);
						paramLayout.setFloorLimit(floorLimit);
					}else if("text".equals(editType)){
						paramLayout.setType("text");
					}
					paramLayout.setLenght(lenght);
					paramLayout.setIsRequired(necessity);
					if (null != filters) {
						paramLayout.setFilters(filters);
					}
					mFormLayout.addView(paramLayout);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Builds one select row per element. For bool rows the given options are replaced by the
	 * localized no|yes pair, and a default of 0 or 1 is turned into the matching label so it is
	 * one of the two options.
	 */
	private void setupOptions(JSONArray jsonArray, String options) {
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					EquipSelectLayout paramLayout = (EquipSelectLayout) mLayoutInflater.inflate(R.layout.equip_text_select_layout,null);
					String key = null;
					String colName = "";
					// 标题和下拉框中的内容以及默认的标题
					String colContent = "" ;
					String defaultValue = "";
					Iterator<String> iterator = jsonObject.keys();
					while (iterator.hasNext()) {
						key = iterator.next();
						if ("colName".equals(key)) {
							colName = jsonObject.getString(key);
						}else if ("colContent".equals(key)) {
							colContent = jsonObject.getString(key);
						}else if ("defaultValue".equals(key)) {
							defaultValue = jsonObject.getString(key);
						}
					}
					
                    if (!PublicFunctions.isStringNullOrEmpty(options)
							&& "bool".equals(options)) {
                    	colContent = getResources().getString(R.string.equip_no)
								+ "|"
								+ getResources().getString(
										R.string.equip_yes);
						if ("0".equals(defaultValue)) {
							defaultValue = getResources().getString(R.string.equip_no);
						}else if ("1".equals(defaultValue)) {
							defaultValue = getResources().getString(R.string.equip_yes);
						}
					}
					paramLayout.setContent(colName + "：",colContent,defaultValue);
					
					paramLayout.setType(options);
					mFormLayout.addView(paramLayout);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Time rows reuse the select layout with only a label, and their value is read back through
	 * getContent like any other select row.
	 */
	private void setupTimePanel(JSONArray jsonArray,String selectOptions){
		if (null != jsonArray && jsonArray.length() >= 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					EquipSelectLayout paramLayout = (EquipSelectLayout) mLayoutInflater.inflate(R.layout.equip_text_select_layout,null);
					String key = null;
					String colName = ""; 
					String necessity = "N";
					Iterator<String> iterator = jsonObject.keys();
					while (iterator.hasNext()) {
						key = iterator.next();
						if ("colName".equals(key)) {
							colName = jsonObject.getString(key);
						}else if ("isRequired".equals(key)) {
							String isRequired = jsonObject.getString(key);
							if(null != isRequired && isRequired.equals("Y")){
								paramLayout.setTag(true);
								necessity = "Y";
							}
						}
					}
					paramLayout.setContent(colName + "：");
					paramLayout.setType(selectOptions);
					paramLayout.setIsRequired(necessity);
					mFormLayout.addView(paramLayout);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; a cancelled camera, recorder or repair screen leaves
		// the form unchanged.
		if (resultCode == RESULT_OK) {
			if (REQUEST_PHOTO == requestCode
					|| 275 == requestCode
					|| REQUEST_MEGAPHONE == requestCode) {
				// onPostExecute dismisses this dialog once the returned files have been attached.
				mProgressDialog = PublicFunctions.showProgressDialog(this, -1,R.string.please_wait_for_a_sec, true, false,mProgressDialog);
				AddAttachment addAttachment = new AddAttachment(requestCode,data);

				addAttachment.execute();

			}else if(requestCode == SENDNEWORDER){
				// A saved repair order counts as handling this device. The task gets the same last
				// and next times that submitRecord computes, but no record row is inserted, and
				// the screen closes.
				Date date = new Date();
				String currentTime = sdf.format(date);
				
		        ContentValues values = new ContentValues();
		        values.put("finalOperateTime", currentTime);
		        String intervalType = formEntity.getIntervalType();//巡检间隔类型
				String nexTime = addTime(currentTime, intervalType,formEntity.getIntervalNum());//下次巡检时间
				if("2".equals(intervalType)){//当点检设置类型为“小时”时，判断该实例是否支持跨天
				
					String endTimeDate = dateFormat.format(date) +" "+formEntity.getEndTime();
					String startTime = formEntity.getStartTime();
					try {
						Date nextDate = sdf.parse(nexTime);
						Date endDate = sdf.parse(endTimeDate);
						if (nextDate.getTime() > endDate.getTime()) {//大于上限时间
							
							nexTime = dateFormat.format(date) + " " + startTime;// 此时应该是当前天数加一天,加上开始时间
							nexTime = addTime(nexTime, "1", "1");
							values.put("nextTime", nexTime);
						} else {// 不大于上限时间，没必要判断下限时间，此时进行累加计算
							values.put("nextTime", nexTime);
						}
					} catch (ParseException e) {
						values.put("nextTime", nexTime);
					}
				}else{//其实只有当计算类型为小时的时候才需要判断该实例的下次任务是否超出范围，超出则向后推一天
					values.put("nextTime", nexTime);
				}
				String where = "userId =?  AND taskId =? AND cycle<>'0'";
				String[] whereArgs = new String[] {
						QPIApplication.getString("userId", ""), String.valueOf(formEntity.getTaskId()) };
				getContentResolver().update(QPIPhoneProvider.EQUIPMENT_TASK_URI,values, where, whereArgs);
				Toast.makeText(EquipmentFormRecordActivity.this, getString(R.string.repair_successfully), Toast.LENGTH_SHORT).show();
				EquipmentFormRecordActivity.this.setResult(RESULT_OK);
				EquipmentFormRecordActivity.this.finish();
			}
		}
	}
	
	/**
	 * 表单设备巡检间隔。起始时间+间隔时间
	 * 
	 * @param totalDateString
	 *            起始时间
	 * @param unit
	 *            间隔类型
	 * @param timeCount
	 *            几个间隔，可以为小数
	 * @return yyyy-MM-dd HH:mm:ss 格式的时间
	 */
	public static String addTime(String totalDateString, String unit,
			String timeCount) {
		// Converts the count to milliseconds in double arithmetic, so fractional or large counts
		// do not overflow integer math. Units are 1 day, 2 hour, 3 month taken as 30 days, 4 week
		// and 5 minute; any other unit adds nothing. An unparsable start time returns an empty
		// string.
		long millis = 0;
		Date date = PublicFunctions.stringToDate(totalDateString,"yyyy-MM-dd HH:mm:ss");
		if (date == null) {
			return "";
		}
		long total = date.getTime();
		// An empty count counts as 1. Example: unit 2 with count 1.5 adds 1.5 × 3,600,000 =
		// 5,400,000 ms, so a start time of 17:30:00 gives 19:00:00.
		double count = Double.parseDouble(PublicFunctions.isStringNullOrEmpty(timeCount) ? "1": timeCount);
		if ("1".equals(unit)) {//天
			millis = (long) (count * 24 * 60 * 60 * 1000);
		} else if ("2".equals(unit)) {//小时
			millis = (long) (count * 60 * 60 * 1000);
		} else if ("3".equals(unit)) {//月
			millis = (long) (count * 30 * 24 * 60 * 60 * 1000);
		} else if("4".equals(unit)){//周
			millis = (long) (count * 7 * 24 * 60 * 60 * 1000);
		} else if("5".equals(unit)){//表示时间类型按照分钟来
			millis = (long) (count * 60 * 1000);
		}
		return PublicFunctions.milMillis2String(total + millis,"yyyy-MM-dd HH:mm:ss");
	}
	
	
	/**
	 * Collects the media files returned by the camera or recorder off the UI thread and appends
	 * their paths to mAttachments for submitRecord. It then adds one clickable attachment view per
	 * file to mAttachmentLayout.
	 */
	private class AddAttachment extends
			AsyncTask<Void, Void, Void> {

		private int requestCode = -1;

		private Intent data = null;

		private ArrayList<File> mediaFiles = null;

		private LayoutInflater inflater = null;

		public AddAttachment(int requestCode, Intent data) {
			super();
			this.requestCode = requestCode;
			this.data = data;

			inflater = getLayoutInflater();
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = PublicFunctions.showProgressDialog(
					EquipmentFormRecordActivity.this,
					R.string.please_wait_for_a_sec,
					R.string.please_wait_for_a_sec, false, false,
					mProgressDialog);
		}

		@Override
		protected Void doInBackground(Void... params) {
			mediaFiles = new ArrayList<File>();
			if (data != null) {
				// The request code is replaced by the result intent's fileType extra, so the
				// branch follows what the returned screen reports; a result without that extra
				// becomes 0 and no file is taken.
				requestCode = data.getIntExtra("fileType", 0);
			}

			switch (requestCode) {
			case REQUEST_PHOTO:
				ArrayList<String> result = data
						.getStringArrayListExtra("PHOTOS_KEY");
				if (result != null && result.size() > 0) {
					for (String imagePath : result) {// 遍历，拿到多张图片
						File image = PublicFunctions.getImageFromPhotograph(
								imagePath);// 拿到图片
						mediaFiles.add(image);// 添加到列表
					}
				}
				break;
			case 275:// 视频
				File vedio = PublicFunctions.getVedioFromCamera(data);
				mediaFiles.add(vedio);
				break;
			case REQUEST_MEGAPHONE:
				File audio = PublicFunctions.getAudioFromRecording(data);
				mediaFiles.add(audio);
				break;
			default:
				break;
			}
			// Paths are appended, so attachments from several camera or recorder rounds add up
			// until cleanData drops the list.
			if (mediaFiles != null && mediaFiles.size() > 0) {
				if (mAttachments == null) {
					mAttachments = new ArrayList<String>();
				}
				for (File file : mediaFiles) {
					mAttachments.add(file.getPath());
				}
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			PublicFunctions.dismissDialog(mProgressDialog);
			if (inflater == null) {
				inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			
			if (mediaFiles != null && mediaFiles.size() > 0) {
				View view = null;
				DataHolder item = null;
				File file = null;
				for (int i = 0; i < mediaFiles.size(); i++) {
					file = mediaFiles.get(i);
					item = new DataHolder();

					switch (requestCode) {
					case REQUEST_PHOTO:
						// Paths containing self_modified_ get the modified-image layout;
						// submitRecord uses the same marker to set doModified.
						if (file.getPath().contains("self_modified_")) {
							view = inflater.inflate(R.layout.image_attach_modified_button_downloaded,null);
						} else {
							view = inflater.inflate(R.layout.image_attach_button,null);
						}
						item.type = DataHolder.IMAGE_TYPE;// 图片
						break;
					case 275:
						view = inflater.inflate(R.layout.video_attach_button,null);// 视频
						item.type = DataHolder.VEDIO_TYPE;
						break;
					case REQUEST_MEGAPHONE:
						view = inflater.inflate(R.layout.audio_attach_button,null);// 录音
						item.type = DataHolder.AUDIO_TYPE;
						break;
					default:
						break;
					}

					// Each view carries its DataHolder as its tag so listener can find the file.
					// view is reset to null so that a later file with an unmatched code adds
					// nothing.
					if (view != null && file != null) {
						item.mediaFile = file;
						view.setTag(item);
						view.setClickable(true);
						view.setOnClickListener(listener);
						mAttachmentLayout.addView(view);
						view = null;
					}
					// When continuous shooting is on, the camera is reopened once after the last
					// photo of the result so the user can keep taking pictures.
					boolean isSelectSingleItem = QPIApplication.sharedPreferences
							.getBoolean("SHOULD_CONTINUOUS_SHOOTING",
									false);
					if (requestCode == REQUEST_PHOTO && isSelectSingleItem && i == mediaFiles.size() - 1) {
						PublicFunctions
								.openCamera(EquipmentFormRecordActivity.this,
										REQUEST_PHOTO);
					}
				}
			}

			// Released so the finished task keeps no references to the intent, the files or the
			// inflater.
			mediaFiles = null;
			data = null;
			inflater = null;
		}

	}
	
	/**
	 * Description: 多媒体文件的监听事件
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Items whose pathType is not the recording code are opened from their local path. The
			// recording code instead starts a download by fileId, and the download listener
			// dismisses the dialog.
			DataHolder item = (DataHolder) v.getTag();
			if (item != null ) {
				if (item.pathType != REQUEST_MEGAPHONE) {
					File requestFile = item.mediaFile;
					// 如果URI是自己的手机，则直接打开
					mProgressDialog = PublicFunctions.showProgressDialog(
							EquipmentFormRecordActivity.this, -1,
							R.string.please_wait_for_a_sec, true, false,
							mProgressDialog);
					PublicFunctions.doOpenFile(requestFile.getPath(),
							EquipmentFormRecordActivity.this, mProgressDialog);
				} else if (item.pathType == REQUEST_MEGAPHONE) {
					// 如果URI在服务器，则需要下载
					mProgressDialog = PublicFunctions.showProgressDialog(
							EquipmentFormRecordActivity.this, -1,
							R.string.download_in_progress, true, false,
							mProgressDialog);
					DowloadListener listener = new DowloadListener() {

						@Override
						public void onDownloadComplete() {
							mProgressDialog.dismiss();
						}
					};
					DownloadFileByUUID downloadFile = new DownloadFileByUUID(EquipmentFormRecordActivity.this);
					downloadFile.setListener(listener);
					downloadFile.execute(item.fileId);
				}
			}
		}
	};
	
	
	@Override
	public void onClick(View v) {
		// Next and submit both save through onEquipSubmitClicked, but only when
		// PublicFunctions.shouldCommit allows it for the tapped view. Stop opens the stop-state
		// popup, and repair opens NewOrderActivity for a result.
		switch(v.getId()){
		case R.id.equip_photo://摄像头点击事件
			showPhotoDialog();
			break;
		case R.id.next_equip://下一个设备
			if(PublicFunctions.shouldCommit(v)){
				onEquipSubmitClicked(NEXT_EQUIP_FLAG);
			}
			break;
		case R.id.stop_equip://停机
			equipStop.setTextColor(getResources().getColor(R.color.btnset_hover));
			showPopupWindow();
			break;
		case R.id.equip_submit://提交
			if(PublicFunctions.shouldCommit(v)){
				onEquipSubmitClicked(EQUIP_SUBMIT_FLAG);
			}
			break;
		case R.id.equip_repair://设备报修
			// The repair screen receives the device name and project id; its RESULT_OK is handled
			// under SENDNEWORDER in onActivityResult.
			Intent intent = new Intent(this,NewOrderActivity.class);
			intent.putExtra(ISNEWORDER, true);
			intent.putExtra(EQUIP_NAME, formEntity.getEquipName());
			intent.putExtra("mProjectId", formEntity.getProjectId());
			startActivityForResult(intent, SENDNEWORDER);
			break;
		}
	}

	/**
	 * 拍照选择
	 */
	private void showPhotoDialog() {
		final String[] photoSelect = getResources().getStringArray(
				R.array.show_photo_select);
		AlertDialog.Builder builder = new AlertDialog.Builder(
				EquipmentFormRecordActivity.this);
		builder.setTitle(R.string.please_select_operate_type)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setItems(photoSelect, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The chosen entry is matched by its text: only the camera label opens
						// QPICameraActivity in photo mode, and every other entry opens the
						// recorder.
						String opetateType = photoSelect[which];
						if (getResources().getString(R.string.equip_photo_select)
								.equals(opetateType)) {// 相机
							Intent intent = new Intent(
									EquipmentFormRecordActivity.this,
									QPICameraActivity.class);
							intent.putExtra("IS_VIDEO", false);
							startActivityForResult(intent, REQUEST_PHOTO);

						} else {// 录音
							Intent intent = new Intent();
							intent.setClass(EquipmentFormRecordActivity.this,
									MediaRecorderActivity.class);
							startActivityForResult(intent, REQUEST_MEGAPHONE);
						}
					}
				}).setNegativeButton(R.string.cancel, null).create().show();
	}
	
	private void showPopupWindow() {
		// Stop states come from the local table; with none, the popup list is empty and nothing
		// can be chosen.
		final ArrayList<DeviceStatus> actions = loadEquipState();
		LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.btnset, null);
		EquipStatusAdapter adapterDialog = new EquipStatusAdapter(EquipmentFormRecordActivity.this,actions);
		ListView lv_dialog = (ListView) view.findViewById(R.id.lv_dialog);
		lv_dialog.setAdapter(adapterDialog);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The popup takes the stop button's width and opens at the bottom right, offset by the
		// button's x position and height. Dismissing it restores the button's text colour, which
		// onClick set to the highlight colour.
		popupWindow.setWidth(equipStop.getWidth());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(view);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				equipStop.setTextColor(getResources().getColor(android.R.color.black));
			}
		});
		
		int [] location = new int[  2 ]; 
		equipStop.getLocationOnScreen(location);
		popupWindow.showAtLocation(equipStop, Gravity.BOTTOM|Gravity.RIGHT, location[ 0 ], equipStop.getHeight());
		lv_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Choosing a state stores a stop record with patrolStatus 3 and the state id,
				// without form values or attachments. It marks the task stopped with isStop 1
				// instead of computing a next time, then advances to the next device the way the
				// next-device path does.
				DeviceStatus devicesStatus = actions.get(position);
				String recordId = PublicFunctions.getRandomUUID();//unique key of each record
				String taskId = formEntity.getTaskId();
				ContentValues childValues = new ContentValues();
				childValues.put("taskId", taskId);
				childValues.put("userId",formEntity.getUserId());
				childValues.put("userName",QPIApplication.getString("userName", ""));
				childValues.put("recordId", recordId);
				
				Date date = new Date();
				String currentTime = sdf.format(date);
				
				childValues.put("submitTime", currentTime);
				childValues.put("patrolStatus", "3");//停机
				childValues.put("isSyncStatus", "0");
				childValues.put("deviceStateId",devicesStatus.getDeviceStateId());//停机类型
				getContentResolver().insert(QPIPhoneProvider.EQUIPMENT_RECORD_URI,childValues);
				ContentValues values = new ContentValues();
		        values.put("finalOperateTime", currentTime);
		        values.put("isStop", "1");//表示停止
		       
				String where = "userId =?  AND taskId =? AND cycle<>'0'";
				String[] whereArgs = new String[] {
						QPIApplication.getString("userId", ""), String.valueOf(taskId) };
				getContentResolver().update(QPIPhoneProvider.EQUIPMENT_TASK_URI,values, where, whereArgs);
				Toast.makeText(EquipmentFormRecordActivity.this, getResources().getString(R.string.equip_stop_success), Toast.LENGTH_SHORT).show();
				index += 1;
				if(list != null && list.size() > 0){
					if(index <= list.size()-1){
						formEntity = list.get(index);
						cleanData();
						try {
							Thread.sleep(1000);
							initData();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
					}else{
						EquipmentFormRecordActivity.this.setResult(RESULT_OK);
						EquipmentFormRecordActivity.this.finish();
					}
				}
				popupWindow.dismiss();
				popupWindow = null;
				
			}
		});
	}
	
	
	/**
	 * Sync messages are received but ignored by this screen.
	 */
	@Override
	public void handleMessage(int msgId, String table, Object object) {
	}

	/**
	 * Created in a field initializer on the main thread, so it handles messages on the main
	 * looper. It shows bottom_layout when the root grew and hides it when the root shrank.
	 */
	class InputHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// 如果软键盘弹出，让键盘上方的按钮显示出来否则隐藏
			if (msg.what == MSG_RESIZE) {
				if (msg.arg1 == BIGGER) {
					findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
				}else {
					findViewById(R.id.bottom_layout).setVisibility(View.GONE);
				}
			}
			super.handleMessage(msg);
		}
	}
	
	/**
	 * Field initializers run when the activity is constructed, before onCreate, so mHandler
	 * already exists when the resize listener first posts to it.
	 */
	private InputHandler mHandler = new InputHandler();
	private final static int MSG_RESIZE = 1;//软键盘引起的布局大小变化
	private static final int BIGGER = 1; 
	private static final int SMALLER = 2;
	
	private ArrayList<DeviceStatus> loadEquipState() {
		ArrayList<DeviceStatus> devicesStatusList = new ArrayList<DeviceStatus>();
		Cursor cursor = getContentResolver().query(QPIPhoneProvider.EQUIP_STATE_INFOR_URI,
				null, null, null, null);
		if (cursor != null) {
			// On an empty cursor, moveToFirst leaves it past the last row, so the loop does not
			// run and an empty list is returned; the cursor is closed in both cases.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				DeviceStatus devices = new DeviceStatus();
				devices.setDeviceStateName(cursor.getString(cursor.getColumnIndex("deviceStateName")));
				devices.setDeviceStateId(cursor.getString(cursor.getColumnIndex("deviceStateId")));
				devices.setDeviceStateCode(cursor.getString(cursor.getColumnIndex("deviceStateCode")));
				devicesStatusList.add(devices);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return devicesStatusList ;
	}
	
	/**
	 * sdf formats submit times and parses next and end times in the same pattern addTime uses;
	 * dateFormat supplies the date part that the end and start times are appended to.
	 */
	DateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	DateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
	
}
