/*
 * Lists the inspection records of one equipment task for the logged-in user, filters them by
 * record type, and starts a network sync for records not yet synced. Each resume runs
 * EquipmentRecordTask, which queries the content provider off the UI thread. Its result replaces
 * contentList through setJavaBean and refreshes EquipmentRecordAdapter. Picking a label in the
 * drop-down list sets selector, which adds a patrolStatus condition to the next query. A sync
 * button starts QPIEquipmentSyncTask, which reports back through handleMessage, where a
 * shared-preferences flag decides whether the progress dialogs are updated.
 */
package com.talvifen.equipment.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers as the sync listener, so every progress, success or error code from
 * QPIEquipmentSyncTask arrives in handleMessage on this instance.
 */
public class EquipmentAllRecordsActivity extends BaseFlingActivity
		implements SyncMessageDistribution.OnSyncMessageReceivedListener {
	private TextView tvTitle = null;
	private ListView listView = null;
	private ListView recordListView = null;
	/**
	 * Only an exact match with normalRecords or repairRecords narrows the query; null, empty or
	 * allRecords leaves every record in.
	 */
	private String selector = null;// 获取筛选的文本，根据文本。来确定数据库查询的条件
	private TextView recordTitle = null;// 记录查看方式
	private ImageView selectImage = null;// 记录查看方式
	private View recordLayout = null;// 记录查看方式
	private View recordSelector = null;// 记录查看筛选方式
	private View recordList = null;// 记录查看筛选方式
	private BaseAdapter adapter = null;
	private RecordTypeAdapter recordAdapter = null;
	private List<EquipmentRecord> contentList = null;
	private List<String> records = null;
	private EquipmentRecord equipRecord = null;
	/**
	 * Localized labels read in setupViews; the same strings are shown in the filter list and
	 * compared with selector, so the shown text decides the query.
	 */
	private String allRecords = null;
	private String repairRecords = null;
	private String normalRecords = null;
	/**
	 * Holds the IS_PULLREFRESH_EQUIP_TASK flag, written before a sync starts and read for every
	 * sync message.
	 */
	SharedPreferences spf = QPIApplication.sharedPreferences;
	private Handler mChildHandler = null;
	/** 提示同步对话框 */
	private ProgressDialog mProgressDialog = null;
	/** 提示附件对话框 */
	private AlertDialog mAttachmentDialog = null;
	/** 提示附件下载信息 */
	private TextView mAttachmentMessage = null;
	/** 提示附件下载进度 */
	private TextView mAttachmentProcess = null;
	/** 提示附件下载百分比 */
	private TextView mAttachmentPercentage = null;
	/** 提示附件下载进度条 */
	private ProgressBar mAttachmentProcessBar = null;
	/**
	 * The intent must carry an EquipmentRecord under "recordEntity", because the query reads its
	 * task id. contentList is created before the adapter, which reads it in getCount. No data is
	 * loaded here; onResume does that.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.equipment_all_records_layout);
		equipRecord = (EquipmentRecord) getIntent()
				.getSerializableExtra("recordEntity");
		setupViews();
		contentList = new ArrayList<EquipmentRecord>();
		adapter = new EquipmentRecordAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(onItemClickListener);
		recordAdapter = new RecordTypeAdapter(this);
		recordListView.setAdapter(recordAdapter);
		recordListView.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * The three labels are read first because initRecordType copies them into the filter list.
	 */
	private void setupViews() {
		allRecords = getResources().getString(R.string.equip_all_records);
		repairRecords = getResources().getString(R.string.equip_repair_records);
		normalRecords = getResources().getString(R.string.equip_normal_records);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.equip_detail_record_text);
		Button btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setVisibility(View.INVISIBLE);
		listView = (ListView) findViewById(R.id.listview);
		recordListView = (ListView) findViewById(R.id.record_listview);
		recordTitle = (TextView) findViewById(R.id.record_title);
		selectImage = (ImageView) findViewById(R.id.recordImage);
		recordLayout = findViewById(R.id.record_layout);
		recordList = findViewById(R.id.record_list);
		recordSelector = findViewById(R.id.record_selector);
	}

	/**点击listView里面的item事件 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		// Both lists share this listener and are told apart by parent. A row of the main list
		// indexes contentList directly, so the list must match what the adapter last showed. A
		// filter row gives its label through the TextView that RecordTypeAdapter.getView stored as
		// the view tag.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (parent == listView) {
				EquipmentRecord record = contentList.get(position);
				Intent intent = new Intent();
				intent.setClass(EquipmentAllRecordsActivity.this,
						EquipmentDetailRecordActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("equipRecord", record);
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (parent == recordListView) {
				TextView tag = (TextView) view.getTag();
				selector = (String) tag.getText();
				recordTitle.setText(selector);
				refreshData();
				// Closing the menu also resets the selector's colour and arrow through
				// changeLayoutStyle(null).
				hideMenu(recordList);
			}
		}
	};

	/**
	 * Each call starts a new task. Every task clears and refills contentList when it finishes, so
	 * overlapping calls show the result of whichever finishes last.
	 */
	private void refreshData() {
		initRecordType();
		EquipmentRecordTask task = new EquipmentRecordTask();
		task.execute();
	}

	/**
	 * Reloads on every return to the screen, for example from the detail screen, so the list and
	 * the sync buttons reflect the database.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		refreshData();
	}

	/**
	 * Toggles the filter menu for the clicked view, then makes sure the labels exist and redraws
	 * the filter list.
	 */
	public void onRecordLayoutClicked(View v) {
		changeLayoutStyle(v);
		initRecordType();
		recordAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds the list only once; later calls return early, so the labels are never added twice.
	 * Their order gives positions 0 all, 1 repair, 2 normal.
	 */
	private void initRecordType() {
		if (records == null) {
			records = new ArrayList<String>();
		} else {
			return;
		}
		records.add(allRecords);
		records.add(repairRecords);
		records.add(normalRecords);
	}

	/**
	 * Appends one EquipmentRecord per row and does not clear the list first, which onPostExecute
	 * does. A null cursor leaves the list unchanged. The cursor is closed here after the last row,
	 * so callers must not use it afterwards.
	 */
	private void setJavaBean(Cursor cursor) {
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				EquipmentRecord record = new EquipmentRecord();
				record.setTaskId(cursor.getString(cursor.getColumnIndex("taskId"))); // 任务id
				record.setUserName(cursor.getString(cursor.getColumnIndex("userName"))); // 巡检人
				record.setFinalTime(cursor.getString(cursor.getColumnIndex("submitTime"))); // 巡检时间
				record.setExtendResult(cursor.getString(cursor.getColumnIndex("extendedResult"))); // 扩展结果（JSON）
				record.setReceiptsNum(cursor.getString(cursor.getColumnIndex("receiptsNum"))); // 单据编号
				record.setFollowId(cursor.getString(cursor.getColumnIndex("followId")));
				record.setFollowName(cursor.getString(cursor.getColumnIndex("followName")));
				record.setRecordId(cursor.getString(cursor.getColumnIndex("recordId"))); // 记录id
				record.setPatrolStatus(cursor.getString(cursor.getColumnIndex("patrolStatus"))); // 1-正常记录，2-维修记录
				record.setRecordDetail(cursor.getString(cursor.getColumnIndex("recordDetail"))); // 每条记录的详细记录（JSON）
				record.setSubmitStyle(cursor.getString(cursor.getColumnIndex("submitStyle")));
				record.setSyncStatus(cursor.getString(cursor.getColumnIndex("isSyncStatus"))); // 与服务器是否同步
				contentList.add(record);
				cursor.moveToNext();
			}
			cursor.close();
		}
	}

	/**
	 * Runs the query in doInBackground and touches the list only in onPostExecute on the UI
	 * thread.
	 */
	protected class EquipmentRecordTask extends
			AsyncTask<Void, Void, Cursor> {
		ContentResolver contentResolver = EquipmentAllRecordsActivity.this
				.getContentResolver();

		@Override
		protected Cursor doInBackground(Void... params) {
			// Example: with selector equal to normalRecords the clause becomes "userId = ? AND
			// taskId = ?  AND patrolStatus ='1' ". With allRecords it stays the two-argument form.
			// userId comes from the application's stored values, defaulting to "".
			String where = "userId = ? AND taskId = ? ";
			String[] whereArgs = new String[] {
					String.valueOf(QPIApplication.getString("userId", "")),
					String.valueOf(equipRecord.getTaskId()) };
			if (selector != null && !"".equals(selector)) {
				if (normalRecords.equals(selector)) {
					where += " AND patrolStatus ='1' ";
				} else if (repairRecords.equals(selector)) {
					where += " AND patrolStatus ='2' ";
				}
			}
			// A null projection returns every column, which setJavaBean needs by name. Rows are
			// ordered by submitTime descending.
			Cursor cursor = contentResolver.query(
					QPIPhoneProvider.EQUIPMENT_RECORD_URI, null, where, whereArgs,
					"submitTime desc ");
			return cursor;
		}

		/**
		 * Clearing happens here rather than before the query, so the old rows stay visible until
		 * the new ones arrive.
		 */
		@Override
		protected void onPostExecute(Cursor result) {
			super.onPostExecute(result);
			if (contentList == null) {
				contentList = new ArrayList<EquipmentRecord>();
			} else {
				// Removing the list from itself empties it while keeping the same instance the
				// adapter reads.
				contentList
						.removeAll(contentList);
			}
			setJavaBean(result);
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * keycode是不是按了返回键，也就是KEYCODE_BACK的时候就隐藏slidmenu
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed in every case. It only closes the filter menu when that menu is
		// visible, so the screen is left through onBtnBackClicked.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (recordList.getVisibility() == View.VISIBLE) {
				hideMenu(recordList);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 显示菜单
	 */
	private void showMenu(View menu) {
		// Sets the menu's top margin to minus the height from the selector's bottom to the screen
		// bottom. Example: screen height 1920 and selector bottom 300 give a topMargin of -1620.
		// The menu must use RelativeLayout params, and the selector must already be laid out,
		// since getBottom is 0 before layout.
		int bottom = recordSelector.getBottom();
		int screenHeight = PublicFunctions.getScreenSize(this).height;
		int bottomHeight = screenHeight - bottom;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) menu.getLayoutParams();
		lp.topMargin = -bottomHeight;
		menu.setLayoutParams(lp);
		menu.setVisibility(View.VISIBLE);
	}

	/**
	 * 改变布局样式
	 */
	private void changeLayoutStyle(View v) {
		// The title colour and arrow are reset first, so only the opening branch shows the
		// highlighted style. A null view means close. A click on recordLayout flips its selected
		// state: selected opens the menu, deselected hides it.
		Resources resources = getResources();
		int black = resources.getColor(android.R.color.black);
		int sky = resources.getColor(R.color.side_bar_color_selected);

		recordTitle.setTextColor(black);
		selectImage.setImageResource(R.drawable.arrow_down_gray);
		if (v == null) {
			recordLayout.setSelected(false);
		} else {
			if (v == recordLayout) {
				if (v.isSelected()) {
					v.setSelected(false);
					hideMenu(recordList);
				} else {
					v.setSelected(true);
					showMenu(recordList);
					recordTitle.setTextColor(sky);
					selectImage.setImageResource(R.drawable.arrow_down_sky_blue);
				}
			}
		}
	}

	/** 隐藏menu */
	private void hideMenu(View menu) {
		// Deselects recordLayout through the null branch so the next click opens the menu again.
		// That branch does not call hideMenu, so there is no loop.
		changeLayoutStyle(null);
		menu.setVisibility(View.GONE);
	}

	@Override
	public void onBtnBackClicked(View v) {
		finish();
	}

	/**下拉的筛选的文本 */
	protected class RecordTypeAdapter extends BaseAdapter {
		private LayoutInflater flater;

		RecordTypeAdapter(Context context) {
			flater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return records == null ? 0 : records.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * The tag holds the row's TextView, both for reuse and for onItemClick, which reads the
		 * label from it.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = null;
			View view = null;
			if (convertView == null) {
				view = flater.inflate(R.layout.single_text_content_list_list_item,
						null);
				tv = (TextView) view.findViewById(R.id.tv);
			} else {
				view = convertView;
				tv = (TextView) view.getTag();
			}
			view.setTag(tv);
			tv.setText(records.get(position));
			return view;
		}
	}
	
	/**
	 * Merges every object of a JSON array into one map, so a later object overwrites an earlier
	 * key. Example: [{"a":"1"},{"b":"0"}] gives {a=1, b=0}. Null or empty input returns null. So
	 * does a parse error or any non-string value, which fails the String cast. Being a HashMap,
	 * its iteration order is not the JSON order.
	 */
	public static Map<String, String> getMapForJson(String jsonStr){  
	    boolean returnValue = PublicFunctions.isStringNullOrEmpty(jsonStr);
	    if (returnValue)
	    	return null;
	    Map<String, String> jsonMap = null;  
	    try {
	        jsonMap = new HashMap<String, String>();
	        JSONArray jsonArray = new JSONArray(jsonStr);  
	        JSONObject jsonObj;  
	        for (int i = 0; i < jsonArray.length(); i++) {  
	            jsonObj = jsonArray.getJSONObject(i);  
	            Iterator<?> it = jsonObj.keys();  
	            while (it.hasNext()) {  
	                String key = (String) it.next();  
	                String value = (String) jsonObj.get(key);
	                jsonMap.put(key, value);  
	            }  
	        }  
	    } catch (Exception e) {
	        jsonMap = null;  
	    }  
	    return jsonMap;  
	}

	/** 巡查界面的记录List的Adapter */
	protected class EquipmentRecordAdapter extends BaseAdapter {
		private LayoutInflater flater;

		EquipmentRecordAdapter(Context c) {
			flater = LayoutInflater.from(c);
		}

		@Override
		public int getCount() {
			return contentList == null ? 0 : contentList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Uses the holder stored as the view tag. Every field a recycled view may carry from
		 * another row must be set again here.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EquipmentHolder holder = null;
			View view = null;
			if (convertView == null) {
				holder = new EquipmentHolder();
				view = flater.inflate(R.layout.equipment_record_listview_layout,
						null);
				holder.formName = (TextView) view.findViewById(R.id.form_record);
				holder.subTime = (TextView) view.findViewById(R.id.submit_time);
				holder.equip1 = (TextView) view.findViewById(R.id.situation1);
				holder.equip2 = (TextView) view.findViewById(R.id.situation2);
				holder.equip3 = (TextView) view.findViewById(R.id.situation3);
				holder.equip4 = (TextView) view.findViewById(R.id.situation4);
				holder.repairTab = (TextView) view.findViewById(R.id.repair_tab);
				holder.equipSync = (TextView) view.findViewById(R.id.equipSync);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (EquipmentHolder) view.getTag();
			}
			EquipmentRecord record = contentList.get(position);
			holder.formName.setText(R.string.equip_form_record_text);
			// A null status leaves the repair tab's visibility as the reused view had it; "2"
			// shows it and any other value hides it.
			if (record.getPatrolStatus() != null) {
				if (("2").equals(record.getPatrolStatus())) {
					holder.repairTab.setVisibility(View.VISIBLE);
				} else {
					holder.repairTab.setVisibility(View.INVISIBLE);
				}
			}
			// The sync button is shown only for sync status "0". It gets a new listener bound to
			// this row's task id each time the row is bound.
			if (("0").equals(record.getSyncStatus())) {
				holder.equipSync.setVisibility(View.VISIBLE);
				holder.equipSync.setOnClickListener(new EquipSyncListener(record.getTaskId()));
			} else {
				holder.equipSync.setVisibility(View.INVISIBLE);
			}
			// The submit time is formatted by EquipmentInspectActivity.dateConvert before display.
			holder.subTime.setText(EquipmentInspectActivity.dateConvert(record.getFinalTime()));
			Map<String, String> map = null;
			String extendedResult = record.getExtendResult();
			map = getMapForJson(extendedResult);
			// The four slots are emptied first because views are reused. Without this, a row with
			// fewer entries would keep another row's text.
			holder.equip1.setText("");
			holder.equip2.setText("");
			holder.equip3.setText("");
			holder.equip4.setText("");
			// Up to four entries fill the slots in map order as "key  value", with "0" shown as
			// the no string and "1" as the yes string. With more than four, the first three use a
			// single space, the fourth slot shows "...", and later entries are counted but not
			// shown. Example: six entries fill three slots plus "...".
			if(map!=null&&map.size()>0){
				int var = 0;
				if(4>=map.size()){
					for(Map.Entry<String,String> entry : map.entrySet()){
						  String mapKey = entry.getKey();
						  String mapValue = entry.getValue();
						  if(!(PublicFunctions.isStringNullOrEmpty(mapValue))){
							  if(("0").equals(mapValue)){
								  mapValue=getResources().getString(R.string.equip_no);
							  }else if(("1").equals(mapValue)){
								  mapValue=getResources().getString(R.string.equip_yes);
							  }
						  }
						  var++;
						  if(var==1){
							  holder.equip1.setText(mapKey+"  "+mapValue);
						  }else if(var==2){
							  holder.equip2.setText(mapKey+"  "+mapValue);
						  }else if(var==3){
							  holder.equip3.setText(mapKey+"  "+mapValue);
						  }else if(var==4){
							  holder.equip4.setText(mapKey+"  "+mapValue);
						  }
					}
				}else{
					for(Map.Entry<String,String> entry : map.entrySet()){
						  String mapKey = entry.getKey();
						  String mapValue = entry.getValue();
						  if(!(PublicFunctions.isStringNullOrEmpty(mapValue))){
							  if(("0").equals(mapValue)){
								  mapValue=getResources().getString(R.string.equip_no);
							  }else if(("1").equals(mapValue)){
								  mapValue=getResources().getString(R.string.equip_yes);
							  }
						  }
						  var++;
						  if(var==1){
							  holder.equip1.setText(mapKey+" "+mapValue);
						  }else if(var==2){
							  holder.equip2.setText(mapKey+" "+mapValue);
						  }else if(var==3){
							  holder.equip3.setText(mapKey+" "+mapValue);
						  }else if(var==4){
							  holder.equip4.setText("...");
						  }
					}
				}
			}
			return view;
		}
	}

	/**
	 * Caches a row's views so getView avoids repeated findViewById calls on reused rows.
	 */
	private final class EquipmentHolder {
		TextView formName;
		TextView subTime;
		TextView equip1;
		TextView equip2;
		TextView equip3;
		TextView equip4;
		TextView repairTab;
		TextView equipSync;
	}

	/** 联网同步 */
	private class EquipSyncListener implements View.OnClickListener {
		private String id = null;

		public EquipSyncListener(String id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			// Writing false first makes handleMessage treat the coming sync as not cancelled, so
			// its dialogs get updated. The flag is written even when the sync is refused below.
			SharedPreferences.Editor edit = spf.edit();
			edit.putBoolean(QPIConstants.IS_PULLREFRESH_EQUIP_TASK, false);
			edit.commit();
			// Only one equipment sync runs at a time; while the application flag is set, the click
			// only shows a toast.
			if (QPIApplication.getBoolean(
					"IS_SYNC_EQUIPMENT_IN_PROGRESS", false)) {
				Toast.makeText(EquipmentAllRecordsActivity.this,
						R.string.sync_in_background, Toast.LENGTH_SHORT).show();
				return;
			}
			// The activity is passed twice, as context and as the listener that receives the
			// progress codes.
			QPIEquipmentSyncTask equip = new QPIEquipmentSyncTask(
					EquipmentAllRecordsActivity.this,
					EquipmentAllRecordsActivity.this);
			QPIThreadPool.HTTP_THREAD_POOL.execute(equip);
		}
	}


	// what 为同步过程发出的消息码
	@Override
	public void handleMessage(int what, String message, Object obj) {
		// The flag is read on every message. When it is true, most cases skip the dialog updates,
		// but the login, authorize and server-error cases still toast or leave the screen.
		// Messages that arrive after finish() are ignored.
		boolean canceled = spf.getBoolean(
				QPIConstants.IS_PULLREFRESH_EQUIP_TASK, false);
		if(isFinishing()){
			return;
		}
		// The cases that only call setMessage or dismiss on mProgressDialog act on the dialog
		// opened by 54, 67 or 81, so they must come after one of those.
		switch (what) {
		case 31:
			if (!canceled) {
				mProgressDialog.dismiss();
				if (mAttachmentDialog != null && mAttachmentDialog.isShowing()) {
					mAttachmentDialog.dismiss();
				}
				Toast.makeText(this, R.string.syc_failed, Toast.LENGTH_LONG)
						.show();
			}
			break;
		case 32:
			if (!canceled) {
				mProgressDialog.setMessage(PublicFunctions.getResourceString(
						this, R.string.please_wait_for_a_sec));
			}
			break;
		// Runs even when the flag is set: a toast, then the wifi check.
		case 33:
			Toast.makeText(this, R.string.cannot_connect_to_the_server,
					Toast.LENGTH_SHORT).show();
			PublicFunctions.checkWifi(this);
			break;
		case 38: {
			String textMessage = "";
			if (!canceled) {
				if (obj != null) {
					textMessage = (String) obj;
				}
				mProgressDialog.setMessage(PublicFunctions.getResourceString(
						this, R.string.upload_attachment));
				if (mAttachmentDialog != null && mAttachmentDialog.isShowing()) {
					mAttachmentMessage.setText(textMessage);
					mAttachmentProcess.setText("0");
					mAttachmentPercentage.setText("0%");
					mAttachmentProcessBar.setProgress(0);
				} else {
					// The attachment dialog is built once and then reused: later messages of this
					// kind only reset its text and bar to 0. It cannot be cancelled, so only the
					// exit button closes it, which also posts 39 to mChildHandler when one is set.
					View view = View.inflate(this, R.layout.processdialog, null);
					mAttachmentMessage = (TextView) view
							.findViewById(R.id.message);
					mAttachmentProcess = (TextView) view
							.findViewById(R.id.process);
					mAttachmentPercentage = (TextView) view
							.findViewById(R.id.percentage);
					mAttachmentProcessBar = (ProgressBar) view
							.findViewById(R.id.progress_horizontal);
					mAttachmentMessage.setText(textMessage);
					mAttachmentProcess.setText("0");
					mAttachmentPercentage.setText("0%");
					mAttachmentProcessBar.setProgress(0);
					mAttachmentDialog = new AlertDialog.Builder(this)
							.setView(view)
							.setTitle(R.string.upload_attachment)
							.setNegativeButton(R.string.exit,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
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
		}
			break;
		// message must be a decimal integer string. Example: "45" sets the count to 45, the label
		// to "45%" and the bar to 45; other text makes parseInt throw NumberFormatException.
		case 49:
			if (!canceled) {
				if (mAttachmentDialog != null && mAttachmentDialog.isShowing()) {
					mAttachmentProcess.setText("" + message);
					mAttachmentPercentage.setText(message + "%");
					mAttachmentProcessBar.setProgress(Integer.parseInt(message));
				}
			}
			break;
		case 56:
			if (!canceled) {
				if (mAttachmentDialog != null && mAttachmentDialog.isShowing()) {
					mAttachmentDialog.dismiss();
				}
			}
			break;
		case 57:
			if (!canceled) {
				mProgressDialog.setMessage(PublicFunctions.getResourceString(
						this, R.string.upload_attachment));
			}
			break;
		case 48:
			if (!canceled) {
				mProgressDialog.setMessage(PublicFunctions.getResourceString(
						this, R.string.download_data_in_progress));
			}
			break;
		case 54:
			if (!canceled) {
				mProgressDialog = PublicFunctions.showProgressDialog(this, -1,
						R.string.login_in_progress, true, false,
						mProgressDialog);
			}
			break;
		// Reloads the list so synced records lose their sync button, then shows the success alert.
		case 52:
			if (!canceled) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				refreshData();
				PublicFunctions.syncSucceedAlert(this);
			}
			break;
		// Like 404, 68 and 69, this always sends the user to the login screen with result 405 and
		// finishes, whatever the flag says. Only the toast text differs.
		case 53:
			if (!canceled) {
				mProgressDialog.dismiss();
			}
			Toast.makeText(this, R.string.please_relogin, Toast.LENGTH_LONG)
					.show();
			startActivity(new Intent(this, QPILoginActivity.class));
			setResult(405);
			finish();
			break;
		case 404:
			if (!canceled) {
				mProgressDialog.dismiss();
			}
			Toast.makeText(this, R.string.sync_user_not_found,
					Toast.LENGTH_LONG).show();
			startActivity(new Intent(this, QPILoginActivity.class));
			setResult(405);
			finish();
			break;
		case 68:
			if (!canceled) {
				mProgressDialog.dismiss();
			}
			Toast.makeText(this, R.string.sync_user_password_error,
					Toast.LENGTH_LONG).show();
			startActivity(new Intent(this, QPILoginActivity.class));
			setResult(405);
			finish();
			break;
		case 69:
			if (!canceled) {
				mProgressDialog.dismiss();
			}
			Toast.makeText(this, R.string.sync_user_department_not_found,
					Toast.LENGTH_LONG).show();
			startActivity(new Intent(this, QPILoginActivity.class));
			setResult(405);
			finish();
			break;
		// Opens the authorize screen instead of login, likewise with result 405.
		case 63:
			startActivity(new Intent(this, QPIAuthorizeCommonActivity.class));
			if (!canceled) {
				if(mProgressDialog!=null && mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
				}
			}
			setResult(405);
			finish();
			break;
		// The toast is shown either way. The flag only decides whether the progress dialog is
		// dismissed first.
		case 67:
			if (!canceled) {
				mProgressDialog = PublicFunctions.showProgressDialog(this, -1,
						R.string.begin_authorize, true, false, mProgressDialog);
			}
			break;
		// Closes the progress dialog and opens the time configuration panel.
		case 75:
			if (!canceled) {
				mProgressDialog.dismiss();
				PublicFunctions.showTimeConfigurationPannel(this);
			}
			break;
		case 81:
			if (!canceled) {
				mProgressDialog = PublicFunctions.showProgressDialog(this, -1,
						R.string.task_sync_remind, true, false, mProgressDialog);
			}
			break;
		case 82:
			if (!canceled) {
				mProgressDialog.setMessage(PublicFunctions.getResourceString(
						this, R.string.task_down_remind));
			}
			break;
		case 83:
			if (!canceled) {
				mProgressDialog.setMessage(PublicFunctions.getResourceString(
						this, R.string.task_detaile_down_remind));
			}
			break;
		case 70:
			if (!canceled) {
				if(mProgressDialog != null && mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
				}
				Toast.makeText(this, R.string.server_problem,
						Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(this, R.string.server_problem,
						Toast.LENGTH_LONG).show();
			}
			break;
		case 85:
			if (!canceled) {
				mProgressDialog.setMessage(PublicFunctions.getResourceString(this, R.string.download_equip_remind));
			}
			break;
		case 61:
			if (!canceled) {
				mProgressDialog.setMessage(PublicFunctions.getResourceString(
						this, R.string.download_mission_attachment));
			}
			break;
			case 96:
				if (!canceled) {
					mProgressDialog.setMessage(PublicFunctions.getResourceString(this, R.string.download_addr_rule_text));
				}
				break;
		default:
			break;
		}
	}
}
