/*
 * Shows a pool of claimable inspection tasks, stored locally as messages of type
 * inspect_task_rush_message, and lets the user filter them by system and priority, select rows,
 * and claim one or several over HTTP. refreshPage reloads messageList from SQLiteManage, rebuilds
 * the system filter list and the checkBoxMap selection, then sorts. filterData always calls
 * refreshPage first and then drops rows that don't match the two header labels. ChatAdapter draws
 * the same messageList instance, so each change is followed by notifyDataSetChanged. Pull-down
 * runs SyncMsgTask, broadcasts append or reload rows, and a successful claim rewrites the matching
 * inspect task rows through the content provider and deletes the claimed messages.
 */
package com.talvifen.equipment.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.model.OrderRespondType;
import com.talvifen.model.device.InspectTask;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.customviews.MessageDialog;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.XMLParseTool;
import com.selnedor.model.MessageListItem;
import com.selnedor.ui.PNBaseActivity;
import com.selnedor.ui.customviews.refresh.PullToRefreshBase;
import com.selnedor.ui.customviews.refresh.PullToRefreshListView;
import com.selnedor.utility.Log;
import com.selnedor.utility.PublicFunction;
import com.selnedor.utility.SQLiteManage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

@SuppressLint("SimpleDateFormat")
public class EquipmentRushActivity extends PNBaseActivity implements
		OnClickListener, OnTouchListener, OnItemClickListener {
	private PullToRefreshListView mPullListView;
	private Context mContext;
	private ChatAdapter chatAdapter;
	private String contactName;
	private String myAccount;
	private ArrayList<MessageListItem> messageList;
	private SQLiteManage sqliteManage;
	private ListView chatListview;
	private Button btnLeft;
	private XMLParseTool xmlParseTool;
	private ProgressDialog mProgressDialog;
	private int offset=0;
	/**
	 * Number of stored rush messages; refreshPage passes it as the page size so the whole set
	 * loads in one page starting at 0.
	 */
	private int count=0;
	private String mUserId;
	private String mUserName;
	/**
	 * Set before a single claim starts and cleared only in that task's onPostExecute, so further
	 * taps on a claim button are ignored while one request is pending.
	 */
	private boolean isRushing =false;
	private ArrayList<OrderRespondType> mRespondTypes;
	private Dialog mRespondTypeDialog;
	private boolean isFirstLoad;
	private int mRespondTypeSelectedPosition=-1;
	private TextView mTvChooseAll;
	private TextView mTvSystem;
	private TextView mTvPriority;
	private View mViewChooseAll;
	private View mViewSystem;
	private View mViewPriority;
	/**
	 * Tracks the select-all toggle in the header; every reload resets it to false along with its
	 * checkbox drawable.
	 */
	private boolean isChooseAll;
	private TextView mTvChooseAllLabel;
	private TextView mTvSystemLabel;
	private TextView mTvPriorityLabel;
	private Button btnRight;
	/**
	 * Selection state per row, keyed by the message object; the batch claim reads it, and
	 * refreshPage, filterData and deleteMessage keep it in step with messageList.
	 */
	private Map<MessageListItem,Boolean> checkBoxMap=new HashMap<MessageListItem,Boolean>();
	private ListPopupWindow systemListPopupWindow;
	private ListPopupWindow priorityListPopupWindow;
	/**
	 * Choices for the system popup: each distinct non-empty "system" value found in the messages,
	 * followed by the catch-all label.
	 */
	private List<String> mListSystem = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		initView();
		isFirstLoad=true;
	}
	
	private void initView(){
		this.mContext=this;
		mRespondTypes=new ArrayList<OrderRespondType>();
		getIntent();
		myAccount = QPIApplication.getString("userAccount", "");
		// The database helper is opened for the current account and closed in onDestroy.
		sqliteManage = new SQLiteManage(this, myAccount);
		xmlParseTool=new XMLParseTool();
		mUserId = QPIApplication.sharedPreferences.getString("userId", "");
		mUserName= QPIApplication.sharedPreferences.getString("userName", "");
		findViewById(R.id.view_main).setBackgroundColor(getResources().getColor(R.color.project_list_view_bg_color));
		
		findViewById(R.id.equiprushhead).setVisibility(View.VISIBLE);
		findViewById(R.id.llTextChat).setVisibility(View.GONE);
		
		TextView tvTitle =(TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.task_pool_of_xunjian);
		
		btnLeft = (Button) findViewById(R.id.btnBack);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		btnRight = (Button) findViewById(R.id.btnRight);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);  //配置LayoutParams,确定控件宽高
		btnRight.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL); //设置文本居中
		btnRight.setLayoutParams(layoutParams);
		btnRight.setPadding(0, 0,PublicFunctions.dp2px(this, 10), 0);
		btnRight.setText(R.string.order_rush_together);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setOnClickListener(this);
		
		//配置区域
		mViewChooseAll = findViewById(R.id.ll_chooseall);
		mViewSystem = findViewById(R.id.ll_system);
		mViewPriority = findViewById(R.id.ll_priority);
		mViewChooseAll.setOnClickListener(this);
		mViewSystem.setOnClickListener(this);
		mViewPriority.setOnClickListener(this);
		
		mTvChooseAll = (TextView) findViewById(R.id.tv_chooseall);
		mTvSystem = (TextView) findViewById(R.id.tv_system);
		mTvPriority = (TextView) findViewById(R.id.tv_priority);
		
		mTvChooseAllLabel = (TextView) findViewById(R.id.tv_chooseall_check);
		mTvSystemLabel = (TextView) findViewById(R.id.tv_system_arrow);
		mTvPriorityLabel = (TextView) findViewById(R.id.tv_priority_arrow);
		
		
		mPullListView = (PullToRefreshListView) findViewById(R.id.chatListview);
		chatListview = mPullListView.getRefreshableView();
		chatListview.setOnTouchListener(this);
		chatListview.setDivider(null);
		chatListview.setSelector(R.color.transparent);
		
		// Only pull-down is handled; pull-up loading is disabled and its callback is empty.
		mPullListView.setPullRefreshEnabled(true);
		mPullListView.setPullLoadEnabled(false);
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down clears the selection and resets both filter labels before
						// syncing, so the list is shown unfiltered afterwards.
						isChooseAll =false;
						mTvChooseAllLabel.setBackgroundResource(R.drawable.checkbox_normal);
						
						mTvPriority.setText("全部");
						mTvSystem.setText(R.string.system);
						checkBoxMap.clear();
						new SyncMsgTask().execute();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

					}
				});
		// The adapter keeps a reference to this list, so later code clears and refills it in place
		// rather than replacing it.
		if (messageList == null) {
			messageList = new ArrayList<MessageListItem>();
		}
		if (chatAdapter == null) {
			Log.i("new adapter 执行");
			chatAdapter = new ChatAdapter(this, messageList);
		}
		chatListview.setAdapter(chatAdapter);
		chatListview.setOnItemClickListener(this);
		ContentValues contentValues = new ContentValues();
		contentValues.put("flag", "flag_read");
		sqliteManage.updateChatTable(contentValues, contactName);
		
		// The three actions either append a single new message or reload the list; the receiver is
		// unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("new_order_rush_action");
		filter.addAction("message_delete_action");
		filter.addAction("com.selnedor.ui.chatmessage");
		registerReceiver(mReceiver, filter);
		// Runs last, after the adapter is attached, so the first load is drawn straight away.
		refreshPage();
	}

	/**
	 * Rebuilds all list state from the database: clears the rows, system choices and selection,
	 * reloads every stored rush message, registers each one as unchecked, gathers distinct
	 * systems, appends the catch-all label, sorts, and redraws. A message whose body is not valid
	 * JSON stays in the list but adds no system.
	 */
	private void refreshPage(){
		messageList.clear();
		mListSystem.clear();
		checkBoxMap.clear();
		isChooseAll =false;
		mTvChooseAllLabel.setBackgroundResource(R.drawable.checkbox_normal);
		count = sqliteManage.getCountByType("inspect_task_rush_message");
		sqliteManage.getChatContentByTypeAndPage(messageList,"inspect_task_rush_message", 0, count);
		for(int i=0;i<messageList.size();i++){
			checkBoxMap.put(messageList.get(i),false);
			try {
				String msg = messageList.get(i).getMsg();
				JSONObject jsonObject = new JSONObject(msg);
				String system = jsonObject.optString("system");
				if(!PublicFunctions.isStringNullOrEmpty(system)){
					if(!mListSystem.contains(system)){
						mListSystem.add(system);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The catch-all label is appended after the systems, and only once per reload because
		// mListSystem was cleared above.
		mListSystem.add("全部");
		sort();// 排序
		chatAdapter.notifyDataSetChanged();
		
		// An empty result only shows a toast; the empty list is still drawn.
		if(messageList.size()<=0){
			Toast.makeText(mContext, R.string.order_rush_list_empty, Toast.LENGTH_SHORT).show();
		}
		if(isFirstLoad){
			isFirstLoad=false;
		}
	}

	/**
	 * 列表排序
	 */
	private void sort() {
		 Collections.sort(messageList, compare);
	}
	/**
	 * Orders messages by the "fullEndDate" string ascending, then by the "inspectRank" string when
	 * end dates are equal. For example, two messages with the same end date and ranks "1" and "0"
	 * give resultLevel > 0, so the rank "0" message comes first. The comparison is lexical, so it
	 * follows chronological order only if both strings share the same fixed-width format.
	 */
	private Comparator<MessageListItem> compare = new Comparator<MessageListItem>() {
		@Override
		public int compare(MessageListItem lhs, MessageListItem rhs) {
			if (null != lhs && null != rhs) {
				String string1=lhs.getMsg();
				String string2=rhs.getMsg();
				JSONObject jsonObject1;
				JSONObject jsonObject2;
				try {
					jsonObject1 = new JSONObject(string1);
					jsonObject2 = new JSONObject(string2);
					String endTime1 = jsonObject1.optString("fullEndDate");
					String level1 = jsonObject1.optString("inspectRank");
					String endTime2 = jsonObject2.optString("fullEndDate");
					String level2 = jsonObject2.optString("inspectRank");
					int result = endTime1.compareTo(endTime2);
					int resultLevel=level1.compareTo(level2);
					if(result==0){
						if(resultLevel==0){
							return -result;
						}else{
							return resultLevel;
						}
						
					}
					return result;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Reached when either item is null or either body fails to parse; such pairs are
			// treated as equal.
			return 0;
		}
	};

	/**
	 * A delete or chat-message broadcast reloads everything, while a new rush message is appended
	 * in place without reloading the database.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("message_delete_action".equals(action) || "com.selnedor.ui.chatmessage".equals(action)) {
				refreshPage();
			} else if ("new_order_rush_action"
					.equals(action)) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("flag",
						"flag_read");
				sqliteManage.updateChatTable(contentValues, contactName);
				
				// The message comes from a serializable extra; it is added unchecked and its
				// system is offered in the system popup.
				MessageListItem m = (MessageListItem) intent
						.getSerializableExtra("message");
				messageList.add(m);
				checkBoxMap.put(m,false);
				try {
					String msg = m.getMsg();
					JSONObject jsonObject = new JSONObject(msg);
					String system = jsonObject.optString("system");
					if(!PublicFunctions.isStringNullOrEmpty(system)){
						if(!mListSystem.contains(system)){
							mListSystem.add(system);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The list is re-sorted, but the current system and priority filters are not
				// applied to the new row.
				sort();// 排序
				chatAdapter.notifyDataSetChanged();
				Toast.makeText(EquipmentRushActivity.this, R.string.receive_new_task, Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Claims one task. The user id and task id are posted to the single-claim endpoint; result 1
	 * assigns the local task row to this user, opens its detail screen and removes the message,
	 * result 2 removes the message with the other delete flag, and anything else, including no
	 * response or unparsable JSON, only shows a failure toast.
	 */
	private void doOrderRush(final MessageListItem message,final String taskId) {
		new AsyncTask<String, Void, String>() {
			@Override
			protected void onPreExecute() {
				// mProgressDialog is a shared field, so every task here replaces the same
				// reference and dismisses whichever dialog was created last.
				mProgressDialog = new ProgressDialog(EquipmentRushActivity.this);
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgressDialog.setTitle("获取数据");
				mProgressDialog.setMessage("请稍候···");
				mProgressDialog.setIndeterminate(false);
				// Cancelling the dialog does not stop the request; isRushing stays true until
				// onPostExecute runs.
				mProgressDialog.setCancelable(true);
				mProgressDialog.show();
			}

			@Override
			protected String doInBackground(String... params) {
				String result=null;
				String url="";
				Map<String, String> map = new HashMap<String,String>();
				try {
					map.put("userId",mUserId);
					map.put("taskId",taskId);
                    // This URL string is only logged; the request itself sends the parameters in
                    // the map.
                    url="http://203.0.113.1:5905/qpi/sync_SyncDevicePatrolRule_grabOrderTI.do?userId="+map.get("userId")+
                            "&taskId="+map.get("taskId");
					Log.i("url:" + url);
					InputStream inputStream = PublicFunctions.submitToServer("http://203.0.113.1:5905/qpi/sync_SyncDevicePatrolRule_grabOrderTI.do", map);
					// A null stream leaves result null, which onPostExecute reports as a failed
					// claim.
					if (inputStream != null) {
						result = new String(JsonUtils.readInputStream(inputStream),
								"UTF-8");
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				mProgressDialog.dismiss();
				isRushing = false;
				Log.i("result:"+result);
				if(PublicFunctions.isStringNullOrEmpty(result)){
					Toast.makeText(getApplicationContext(),
							"抢单失败", Toast.LENGTH_LONG).show();
					return;
				}
				// Stays 0 if the JSON lacks "result" or fails to parse, which selects the default
				// failure branch.
				int resultCode = 0;
				String msgString="";
				try {
					JSONObject jsonObject = new JSONObject(result);
					resultCode = jsonObject.getInt("result");
					msgString = jsonObject.getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				switch (resultCode) {
				case 1:
					Toast.makeText(EquipmentRushActivity.this.getApplicationContext(), msgString, Toast.LENGTH_LONG).show();
					ContentValues contentValues = new ContentValues();
					contentValues.put("currId", mUserId);
					contentValues.put("currName", mUserName);
					contentValues.put("helpUserFlag", "1");
					contentValues.put("isSyncStatus", "0");
					contentValues.put("taskState", "0");
					// The update is limited to the row with this taskId that also belongs to the
					// current userId.
					getContentResolver().update(QPIPhoneProvider.INSPECT_TASK_URI, contentValues, "taskId"
							+ "=? AND " +"userId"+"=?",
							new String[] { taskId, mUserId });
					if (!PublicFunction.isStringNullOrEmpty(taskId)) {
						Intent intent = new Intent(mContext, EquipmentInspectDetailActivity.class);
						// takeTaskByTaskId returns null when no local row has this taskId, in
						// which case the detail screen receives a null extra.
						intent.putExtra("inspectDetail", takeTaskByTaskId(taskId));
						startActivity(intent);
					}
					deleteMessage(message,false);
					break;
				case 2:
					Toast.makeText(EquipmentRushActivity.this.getApplicationContext(), msgString, Toast.LENGTH_LONG).show();
					deleteMessage(message,true);
					break;

				default:
					Toast.makeText(getApplicationContext(),"抢单失败", Toast.LENGTH_LONG).show();
					break;
				}

			}
		}.execute();
	}
	/**
	 * Working state of the batch claim: filled in doInBackground on a worker thread and read in
	 * onPostExecute, so only one batch should run at a time.
	 */
	private StringBuffer taskIdsStr=new StringBuffer();
	private List<String> taskIds=new ArrayList<String>();
	private List<Integer>msgIds=new ArrayList<Integer>();
	
	/**
	 * Claims several tasks at once. The background step collects every message id plus the
	 * distinct non-empty task ids, posts the ids as one comma-separated list, and onPostExecute
	 * assigns the tasks locally, deletes the messages and re-applies the filters on result 1 or 2.
	 */
	private void doOrderRushTogether(final List<MessageListItem>msgs) {
		new AsyncTask<String, Void, String>() {
			@Override
			protected void onPreExecute() {
				mProgressDialog = new ProgressDialog(EquipmentRushActivity.this);
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgressDialog.setTitle("获取数据");
				mProgressDialog.setMessage("请稍候···");
				mProgressDialog.setIndeterminate(false);
				// Unlike the single claim, this dialog cannot be dismissed by the user while the
				// batch request runs.
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
			}

			@Override
			protected String doInBackground(String... params) {
				// Cleared on each run because these fields outlive a single batch.
				taskIdsStr=new StringBuffer();
				taskIds.clear();
				msgIds.clear();
				String result=null;
				// Example: messages whose task ids are "7", "7" and "9" yield taskIdsStr "7,9",
				// while msgIds still holds all three message ids. A message with an empty body or
				// no taskId contributes only its message id.
				for(int i=0;i<msgs.size();i++){
					msgIds.add(msgs.get(i).getMsg_id());
					if(!PublicFunctions.isStringNullOrEmpty(msgs.get(i).getMsg())){
						try {
							String msg=msgs.get(i).getMsg();
							JSONObject jsonObject = new JSONObject(msg);
							String taskId=jsonObject.optString("taskId");
							if(!PublicFunctions.isStringNullOrEmpty(taskId)){
								if(!taskIds.contains(taskId)){
									taskIds.add(taskId);
									if(taskIdsStr.length()>0){
										taskIdsStr.append(",");
									}
									taskIdsStr.append(taskId);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				String url="";
				Map<String, String> map = new HashMap<String,String>();
				try {
					map.put("userId",mUserId);
					map.put("taskIds",taskIdsStr.toString());
                    url="http://203.0.113.1:5905/qpi/sync_SyncDevicePatrolRule_grabOrdersTI.do?userId="+map.get("userId")+
                             "&taskIds="+map.get("taskIds");
					Log.i("url:" + url);
					InputStream inputStream = PublicFunctions.submitToServer("http://203.0.113.1:5905/qpi/sync_SyncDevicePatrolRule_grabOrdersTI.do", map);
					if (inputStream != null) {
						result = new String(JsonUtils.readInputStream(inputStream),
								"UTF-8");
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				mProgressDialog.dismiss();
				isRushing = false;
				Log.i("result:"+result);
				if(PublicFunctions.isStringNullOrEmpty(result)){
					Toast.makeText(getApplicationContext(),
							"批量领单失败", Toast.LENGTH_LONG).show();
					return;
				}
				int resultCode = 0;
				String msgString="";
				// This local variable hides the field of the same name; case 1 reaches the field
				// through EquipmentRushActivity.this, and case 2 uses this local value.
				String taskIdsStr="";
				try {
					JSONObject jsonObject = new JSONObject(result);
					resultCode = jsonObject.getInt("result");
					msgString = jsonObject.getString("msg");
					taskIdsStr=jsonObject.getString("taskIds");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				switch (resultCode) {
				// Result 1 updates every task id that was sent, taken from the field built in
				// doInBackground.
				case 1:
					if(!PublicFunctions.isStringNullOrEmpty(EquipmentRushActivity.this.taskIdsStr.toString())){
						ContentValues contentValues = new ContentValues();
						contentValues.put("currId", mUserId);
						contentValues.put("currName", mUserName);
						contentValues.put("helpUserFlag", "1");
						contentValues.put("isSyncStatus", "0");
						contentValues.put("taskState", "0");
						updateInspectTasks(contentValues, EquipmentRushActivity.this.taskIdsStr.toString());
					}
					// Every selected message is deleted, including ones that had no task id or
					// repeated one.
					sqliteManage.deleteEquipMsgByIds(msgIds, false);
					Toast.makeText(EquipmentRushActivity.this.getApplicationContext(), msgString, Toast.LENGTH_LONG).show();
					// filterData reloads from the database and re-applies the current labels, so
					// the deleted rows disappear and the selection resets.
					filterData();
					break;
				case 2:
					// Result 2 updates only the ids the server listed in its "taskIds" field, for
					// example "9" when "7,9" was sent.
					if(!PublicFunctions.isStringNullOrEmpty(taskIdsStr)){
						ContentValues contentValues = new ContentValues();
						contentValues.put("currId", mUserId);
						contentValues.put("currName", mUserName);
						contentValues.put("helpUserFlag", "1");
						contentValues.put("isSyncStatus", "0");
						contentValues.put("taskState", "0");
						updateInspectTasks(contentValues, taskIdsStr);
					}
					Toast.makeText(EquipmentRushActivity.this.getApplicationContext(), msgString, Toast.LENGTH_LONG).show();
					sqliteManage.deleteEquipMsgByIds(msgIds, false);
					filterData();
					break;
				default:
					Toast.makeText(getApplicationContext(),"批量领单失败", Toast.LENGTH_LONG).show();
					break;
				}

			}
		}.execute();
	}
	
	/**
	 * Turns a comma-separated id list into an IN clause scoped to the current user. For "7, 9" the
	 * selection becomes "userId=? AND taskId in(?,?)" with arguments [userId, "7", "9"]; each id
	 * is trimmed. Callers pass only non-empty lists.
	 */
	private void updateInspectTasks(ContentValues contentValues, String taskIdList) {
		List<String> args = new ArrayList<String>();
		args.add(mUserId);
		StringBuilder placeholders = new StringBuilder();
		for (String id : taskIdList.split(",")) {
			if (placeholders.length() > 0) {
				placeholders.append(",");
			}
			placeholders.append("?");
			args.add(id.trim());
		}
		String selection = "userId" + "=? AND " + "taskId"
				+ " in(" + placeholders.toString() + ")";
		getContentResolver().update(QPIPhoneProvider.INSPECT_TASK_URI, contentValues, selection,
				args.toArray(new String[args.size()]));
	}
	
	/**
	 * Builds an InspectTask from the first provider row whose taskId matches, returning null when
	 * there is none. The lookup is not limited to the current user, and the user name comes from
	 * preferences, not from the row.
	 */
	private InspectTask takeTaskByTaskId(String taskId){
		InspectTask inspectTask = null;
		String selection = "taskId"
				+ " = ?";
		Cursor cursor = getContentResolver().query(
				QPIPhoneProvider.INSPECT_TASK_URI, null, selection, new String[] { taskId }, null);
		if (cursor != null && cursor.moveToFirst()) {
			inspectTask = new InspectTask();
			inspectTask.setTaskId(taskId);
			inspectTask.setTaskState(cursor.getString(cursor
					.getColumnIndex("taskState")));
			inspectTask.setStandardLeveId(cursor.getString(cursor
					.getColumnIndex("standardLeveId")));
			inspectTask.setUserName(QPIApplication.getString("userName", ""));
			inspectTask.setStartTime(cursor.getString(cursor
					.getColumnIndex("startTime")));
			inspectTask.setEndTime(cursor.getString(cursor
					.getColumnIndex("endTime")));
			inspectTask
					.setIntervalType(cursor.getString(cursor
							.getColumnIndex("intervalType")));
			inspectTask
					.setIntervalNum(cursor.getString(cursor
							.getColumnIndex("intervalNum")));
			inspectTask.setCurrId(cursor.getString(cursor.getColumnIndex("currId")));
			inspectTask.setCurrName(cursor.getString(cursor.getColumnIndex("currName")));
			inspectTask.setTaskSource(cursor.getInt(cursor.getColumnIndex(
					"task_source")));
			inspectTask.setProjectId(cursor.getString(cursor
					.getColumnIndex("projectId")));
			inspectTask.setDeviceIds(cursor.getString(cursor
					.getColumnIndex("deviceId")));
			inspectTask.setUserId(cursor.getString(cursor
					.getColumnIndex("userId")));
			inspectTask.setUserName(QPIApplication.getString("userName", ""));
			inspectTask.setProjectName(cursor.getString(cursor
					.getColumnIndex("projectName")));
			inspectTask.setLocationId(cursor.getString(cursor
					.getColumnIndex("locationId")));
			inspectTask
					.setLocationName(cursor.getString(cursor
							.getColumnIndex("locationName")));
			inspectTask.setTaskType(cursor.getString(cursor
					.getColumnIndex("taskType")));
			inspectTask
					.setFinalTime(cursor.getString(cursor
							.getColumnIndex("handleTime")));
			inspectTask.setNextDealTime(cursor.getString(cursor.getColumnIndex("nextTime")));
			inspectTask.setStandardSampleRate(cursor.getInt(cursor.getColumnIndex("sampleRate")));
			inspectTask.setRuleName(cursor.getString(cursor.getColumnIndex("ruleName")));
			inspectTask.setTaskCategory(cursor.getInt(cursor.getColumnIndex("taskCategory")));
		}
		// The cursor is closed on both the found and the not-found paths.
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		return inspectTask;
	}
	
	/**
	 * Removes one message from the database, the shown list and the selection map. The list change
	 * is drawn before the map entry goes, which works because getView puts back any missing key as
	 * unchecked.
	 */
	private void deleteMessage(MessageListItem msg,boolean isDelete) {
		sqliteManage.deleteEquipMsgById(msg.getMsg_id() + "",isDelete); // 从数据库删除信息
		messageList.remove(msg);
		chatAdapter.notifyDataSetChanged();
		checkBoxMap.remove(msg);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
		sqliteManage.close();
	}

	@Override
	public void onClick(View v) {
		if (v == btnLeft) {
			PublicFunction.hideKeyBoard(mContext, v);
			setResult(RESULT_OK);
			finish();
		}else if(v==btnRight){//批量领单
			doRushTogetherDialog();
		}else if(v==mViewChooseAll){
			isChooseAll=!isChooseAll;
			if(isChooseAll){
				mTvChooseAllLabel.setBackgroundResource(R.drawable.checkbox_pressed);
				// Only values of existing keys are replaced, which does not structurally modify
				// the HashMap, so iterating while putting is allowed.
				for (Entry<MessageListItem, Boolean>entry : checkBoxMap.entrySet()) {
					checkBoxMap.put(entry.getKey(),true);
				}
				chatAdapter.notifyDataSetChanged();
			}else{
				mTvChooseAllLabel.setBackgroundResource(R.drawable.checkbox_normal);
				for (Entry<MessageListItem, Boolean>entry : checkBoxMap.entrySet()) {
					checkBoxMap.put(entry.getKey(),false);
				}
				chatAdapter.notifyDataSetChanged();
			}
		}else if(v==mViewSystem){
			showSystemListPopupWindow();
		}else if(v==mViewPriority){
			showPriorityListPopupWindow();
		}
	}
	/**
	 * Collects the checked messages and asks for confirmation, with the count in the text, before
	 * starting the batch claim. The messages are gathered in HashMap iteration order, not list
	 * order.
	 */
	private void doRushTogetherDialog(){
		final List<MessageListItem> mul =new ArrayList<MessageListItem>();
		for (Entry<MessageListItem, Boolean> entry : checkBoxMap.entrySet()) {
			if(entry.getValue()){
				mul.add(entry.getKey());
			}
		}
		// With nothing selected only a hint toast is shown and no dialog opens.
		if(mul.size()==0){
			showToast(getString(R.string.order_rush_together_not_null));
			return;
		}
		String msg=getResources().getString(R.string.whether_order_rush_together, mul.size());
		
		new MessageDialog(mContext, msg, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doOrderRushTogether(mul);
			}
		}).show();
	}
	
	/** 弹出优先级列表 */
    @SuppressLint("NewApi")
	private void showPriorityListPopupWindow() {
		final List<String> lists = new ArrayList<String>();
		lists.add("A");
		lists.add("B");
		lists.add("C");
		lists.add("全部");
        // A new popup is built on each open; the arrow drawable flips up on show and back down on
        // dismiss.
        priorityListPopupWindow = new ListPopupWindow(this);
		priorityListPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
		priorityListPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		priorityListPopupWindow.setModal(true);
		priorityListPopupWindow.setAnchorView(findViewById(R.id.equiprushhead));
        ListAdapter adapter = new ListAdapter(this, lists);
        priorityListPopupWindow.setAdapter(adapter);
        priorityListPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            	// The chosen label is written first because filterData reads its filter values
            	// from the two header labels.
            	mTvPriority.setText(lists.get(position));
            	filterData();
            	priorityListPopupWindow.dismiss();
            }
        });

        priorityListPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mTvPriorityLabel.setBackgroundResource(R.drawable.arrow_down2);
			}
		});
        mTvPriorityLabel.setBackgroundResource(R.drawable.arrow_up2);
        priorityListPopupWindow.show();
	}
    
	/** 弹出系统列表 */
    @SuppressLint("NewApi")
	private void showSystemListPopupWindow() {
        systemListPopupWindow = new ListPopupWindow(this);
        systemListPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
        systemListPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        systemListPopupWindow.setModal(true);
        systemListPopupWindow.setAnchorView(findViewById(R.id.equiprushhead));
        ListAdapter adapter = new ListAdapter(this, mListSystem);
        systemListPopupWindow.setAdapter(adapter);
        systemListPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            	mTvSystem.setText(mListSystem.get(position));
            	filterData();
                systemListPopupWindow.dismiss();
            }
        });

        systemListPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				 mTvSystemLabel.setBackgroundResource(R.drawable.arrow_down2);
			}
		});
        mTvSystemLabel.setBackgroundResource(R.drawable.arrow_up2);
        systemListPopupWindow.show();
	}
    /**
     * Plain string adapter used by both popups; it reuses row views through a ViewHolder kept in
     * the view tag.
     */
    class ListAdapter extends BaseAdapter {
		private List<String> mItems;
		private LayoutInflater mInflater;

		public ListAdapter(Context context, List<String> list) {
			this.mItems = list;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.module_item, null);
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tvName);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String item = mItems.get(position);
			holder.tvName.setText(item);
			return convertView;
		}

		class ViewHolder {
			TextView tvName;
		}
	}
    
	/**
	 * Reloads everything, then removes rows whose "system" differs from the system label or whose
	 * "inspectRank" differs from the mapped priority. Either filter is skipped when its label is
	 * the catch-all or the literal placeholder checked below. Because refreshPage runs first, the
	 * selection and select-all toggle are always cleared.
	 */
	private void filterData() {
		refreshPage();
		String system=mTvSystem.getText().toString();
		String priority=mTvPriority.getText().toString();
		// Converts the shown letter to the stored rank, e.g. "B" becomes "1"; other labels pass
		// through unchanged.
		if("A".equals(priority)){
			priority="0";
		}else if("B".equals(priority)){
			priority="1";
		}else if("C".equals(priority)){
			priority="2";
		}
		// Walks backwards so removing index i doesn't shift the indices still to be visited.
		for(int i=messageList.size()-1;i>=0;i--){
			MessageListItem messageListItem = messageList.get(i);
			try {
				String msg=messageListItem.getMsg();
				JSONObject jsonObject=new JSONObject(msg);
				String equipSystemTemp=jsonObject.optString("system");
				String equipLevelTemp=jsonObject.optString("inspectRank");
				
				// The system test runs first, so a row failing both tests is removed once.
				if(!"系统".equals(system)&&!"全部".equals(system)&&!equipSystemTemp.equals(system)){
					messageList.remove(i);
					checkBoxMap.remove(messageListItem);
				}else if(!"优先级".equals(priority)&&!"全部".equals(priority)&&!equipLevelTemp.equals(priority)){
					messageList.remove(i);
					checkBoxMap.remove(messageListItem);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		chatAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == chatListview) {
			PublicFunction.hideKeyBoard(mContext, v);
		}
		return false;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The taskId was stored in the row's ViewHolder by getView; it is empty when the message
		// body lacked any of the fields read before "taskId", and then the tap does nothing.
		ChatAdapter.ViewHolder viewHolder = (ChatAdapter.ViewHolder) view.getTag();
		String taskId = viewHolder.taskId;
		if (!PublicFunction.isStringNullOrEmpty(taskId)) { 
			Intent intent=new Intent(mContext, EquipmentRushDetailActivity.class);
			intent.putExtra("taskId", taskId);
			MessageListItem msg=messageList.get(position);
			int messageId=msg.getMsg_id();
			intent.putExtra("messageId", messageId+"");
			// The detail screen gets the task id, the message id as a string and a view-only flag.
			intent.putExtra("mViewOnly", true);
			startActivity(intent);
		}
	}
	/**
	 * Draws one rush message per row from the shared messageList, parsing its JSON body on each
	 * call to fill the texts, checkbox and priority badge.
	 */
	class ChatAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<MessageListItem> mData;

		public ChatAdapter(Context context, ArrayList<MessageListItem> data) {
			this.mData = data;
			this.context = context;
		}

		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder mViewHolder;
			MessageListItem item = mData.get(position);
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.equipment_rush_item, parent, false);
				mViewHolder.projectName = (TextView) view.findViewById(R.id.project_name);
				mViewHolder.hengLine = (TextView) view.findViewById(R.id.heng_line);
				mViewHolder.frequency = (TextView) view.findViewById(R.id.frequency);
				mViewHolder.equipTime = (TextView) view.findViewById(R.id.equip_time);
				mViewHolder.ruleName = (TextView) view.findViewById(R.id.rule_name);
				mViewHolder.equiplocationName = (TextView) view.findViewById(R.id.location_name);
				mViewHolder.equipSubmit = (TextView) view.findViewById(R.id.equip_submit);
				mViewHolder.equipLook = (TextView) view.findViewById(R.id.equip_look);
				mViewHolder.equipScan = (TextView) view.findViewById(R.id.equip_scan);
				mViewHolder.equipRank = (TextView) view.findViewById(R.id.inspect_rank);
				mViewHolder.checkbox = (CheckBox) view.findViewById(R.id.checkbox);
				view.setTag(mViewHolder);
			} else {
				view = convertView;
				mViewHolder = (ViewHolder) view.getTag();
			}
			
			String msg = item.getMsg();
			String projectName = "";
			String locationName = "";
			String ruleName = "";
			String equipTime = "";
			String intervalType="";
			String intervalNum="";
			String inspectRank="";
			String taskId="";
			// Each getString throws on a missing key, so every field after the first missing one
			// keeps its empty default; "taskId" is read last.
			try {
				JSONObject jsonObject = new JSONObject(msg);
				intervalType =jsonObject.getString("intervalType");
				intervalNum =jsonObject.getString("intervalNum");
				equipTime = jsonObject.getString("endTime");
				locationName = jsonObject.getString("locationName");
				ruleName = jsonObject.getString("ruleName");
				projectName = jsonObject.getString("projectName");
				inspectRank=jsonObject.getString("inspectRank");
				taskId=jsonObject.getString("taskId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mViewHolder.taskId = taskId;

			// Frequency is the interval count plus a unit: type "2" hours, "1" days, "4" weeks,
			// "3" months; any other type gives empty text. A missing count defaults to "1", so
			// type "1" alone shows one day.
			if(!PublicFunctions.isStringNullOrEmpty(intervalType)){
				mViewHolder.hengLine.setVisibility(View.VISIBLE);
				if(PublicFunctions.isStringNullOrEmpty(intervalNum)){
					intervalNum="1";
				}
				if("2".equals(intervalType)){
					mViewHolder.frequency.setText(intervalNum+getString(R.string.hour_number));
				}else if("1".equals(intervalType)){
					mViewHolder.frequency.setText(intervalNum+getString(R.string.day_number));
				}else if("4".equals(intervalType)){
					mViewHolder.frequency.setText(intervalNum+getString(R.string.week_number));
				}else if("3".equals(intervalType)){
					mViewHolder.frequency.setText(intervalNum+getString(R.string.month_number));
				}else{
					mViewHolder.frequency.setText("");
				}
			}else{
				mViewHolder.frequency.setText("");
				mViewHolder.hengLine.setVisibility(View.GONE);
			}
			if(PublicFunctions.isStringNullOrEmpty(equipTime)){
				mViewHolder.equipTime.setText("");
			}else{
				// When InspectUtil.isValidTime accepts it, a "yyyy-MM-dd HH:mm:ss" value is
				// shortened to "MM-dd HH:mm", dropping the year and seconds; any other value is
				// shown unchanged.
				if (InspectUtil.isValidTime(equipTime)) {
					DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					DateFormat dateFormater2 = new SimpleDateFormat("MM-dd HH:mm");
					try {
						equipTime = dateFormater2.format(sdf
								.parse(equipTime));
					} catch (ParseException e) {
						// If parsing fails, the text between the first '-' and the last ':' is
						// shown instead.
						equipTime = equipTime
								.trim();
						equipTime = equipTime.substring(
								equipTime.indexOf("-") + 1,
								equipTime.lastIndexOf(":"));
					}
					mViewHolder.equipTime.setText(equipTime);
				} else {
					mViewHolder.equipTime.setText(equipTime);
				}
			}
			
			mViewHolder.equiplocationName.setText(locationName);
			mViewHolder.ruleName.setText(ruleName);
			mViewHolder.projectName.setText(projectName);
			// Fresh listeners are attached on every bind so a recycled row acts on its current
			// message and task id.
			mViewHolder.equipLook.setOnClickListener(new BtnOnItemListener(item, taskId));
			mViewHolder.equipScan.setOnClickListener(new BtnOnItemListener(item, taskId));
			mViewHolder.checkbox.setVisibility(View.VISIBLE);
			// Rows missing from the selection map are added unchecked, so unboxing the value below
			// never sees null.
			if(!checkBoxMap.containsKey(item)){
				checkBoxMap.put(item,false);
			}
			mViewHolder.checkbox.setChecked(checkBoxMap.get(item));
			mViewHolder.checkbox.setOnClickListener(new BtnOnItemListener(item,taskId));
			// Ranks "0", "1" and "2" show A, B and C in their own colours; any other non-empty
			// rank leaves the badge visible with whatever it last showed.
			if(!PublicFunctions.isStringNullOrEmpty(inspectRank)){
			    // 优先级 0-A 1-B 2-C
				mViewHolder.equipRank.setVisibility(View.VISIBLE);
			    if("0".equals(inspectRank)){
					mViewHolder.equipRank.setText("A");
					mViewHolder.equipRank.setTextColor(getResources().getColor(R.color.red));
					mViewHolder.equipRank.setBackgroundResource(R.drawable.inspect_rank_a);
				}else if("1".equals(inspectRank)){
					mViewHolder.equipRank.setText("B");
					mViewHolder.equipRank.setTextColor(getResources().getColor(R.color.yellow));
					mViewHolder.equipRank.setBackgroundResource(R.drawable.inspect_rank_b);
				}else if("2".equals(inspectRank)){
					mViewHolder.equipRank.setText("C");
					mViewHolder.equipRank.setTextColor(getResources().getColor(R.color.inspect_blue));
					mViewHolder.equipRank.setBackgroundResource(R.drawable.inspect_rank_c);
				}
			}else{
				mViewHolder.equipRank.setVisibility(View.GONE);
			}
			return view;
		}

		class ViewHolder {
			TextView projectName, hengLine, frequency, equipTime, ruleName,
					equiplocationName, equipRelay, equipSubmit,equipLook,equipScan,equipRank;
			String taskId;
			CheckBox checkbox;
		}
	}
	/**
	 * Click handler bound to one message and task id: the checkbox stores its new checked state in
	 * checkBoxMap, and the claim button starts a single claim unless one is already running.
	 */
	class BtnOnItemListener implements OnClickListener{
		private MessageListItem message;
		private String taskId;
		public BtnOnItemListener(MessageListItem msg,String taskId){
			this.message=msg;
			this.taskId=taskId;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.checkbox:
				if(v instanceof CheckBox){
					CheckBox checkBox=(CheckBox) v;
					checkBoxMap.put(message,checkBox.isChecked());
					chatAdapter.notifyDataSetChanged();
				}
				break;
			case R.id.equip_scan://抢单
				// Guards against overlapping single claims; the flag is cleared in doOrderRush's
				// onPostExecute.
				if(isRushing){
					return;
				}
				
				isRushing=true;
				doOrderRush(message, taskId);
				break;
			case R.id.equip_delete:
				deleteMessage(message,true);
				break;
			}
		}
	}
	/**
	 * Pull-down sync: asks the server for this user's claimable task messages, clears the local
	 * rush messages once any response arrives, and shows the server's comment for result codes 1
	 * to 3 or a failure toast otherwise.
	 */
	private class SyncMsgTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(EquipmentRushActivity.this);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setTitle("请稍等");
			mProgressDialog.setMessage("正在同步···");
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setCancelable(true);
			mProgressDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			String result=null;
			try {
				InputStream inputStream=null;
				String url="";
				url = "http://203.0.113.1:5905/qpi/sync_SyncDevicePatrolRule_getGrabTaskMessageForUserTI.do"+"?userId="+mUserId;
				Log.i("url:" + url);
                inputStream=XMLParseTool.getUrlData(url, false);
				result = xmlParseTool.getJsonResult(inputStream);
				// The local rush messages are deleted as soon as the response is non-empty, before
				// its result code is checked; this task does not reload the list afterwards.
				if(!PublicFunctions.isStringNullOrEmpty(result)){
					sqliteManage.deleteMsgByType("inspect_task_rush_message");
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i("result:"+result);
			// The pull-down indicator is reset before the result is examined, so it stops on
			// success and on failure alike.
			mPullListView.onPullDownRefreshComplete();
			mProgressDialog.dismiss();
			String comment="";
			int resultCode=0;
			// Codes 1, 2 and 3 each show the server's "comment"; a missing code stays 0 and falls
			// into the failure toast.
			if(!PublicFunctions.isStringNullOrEmpty(result)){
				try {
					JSONObject jsonObject=new JSONObject(result);
					resultCode=jsonObject.getInt("result");
					comment=jsonObject.getString("comment");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				switch (resultCode) {
				case 1:
					Toast.makeText(getApplicationContext(), comment, Toast.LENGTH_LONG).show();
					break;
				case 2:
					Toast.makeText(getApplicationContext(), comment, Toast.LENGTH_LONG).show();
					break;
				case 3:
					Toast.makeText(getApplicationContext(), comment, Toast.LENGTH_LONG).show();
					break;
				default:
					Toast.makeText(getApplicationContext(), "同步失败", Toast.LENGTH_LONG).show();
					break;
				}
			}else{
				Toast.makeText(getApplicationContext(),
						"同步失败", Toast.LENGTH_LONG).show();
			}
			
		}

	}
}
