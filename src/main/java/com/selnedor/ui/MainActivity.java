/*
 * Hosts a tabbed main screen: three radio buttons switch a TabHost between tabs, and badge views
 * are kept in step with the local database, preferences and app broadcasts. onCreate sets up the
 * NFC filters, views, the broadcast receiver and a shake listener. onResume and onPause turn NFC
 * foreground dispatch and the shake listener on and off as a pair. Tag text from the launch intent
 * or onNewIntent, and results from the shake listener, all reach AfterScanFunction, which can open
 * the check-point task list. The login result from the launch intent is kept in a static field
 * that any caller can read.
 */
package com.selnedor.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.NfcA;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.ShakeManager;
import com.talvifen.ui.checkpoint.QPICheckPointTaskListActivity;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.PublicFunctions;
import com.talvifen.verification.data.net.QpiSyncUploadTool;
import com.selnedor.model.Contact;
import com.selnedor.utility.Log;
import com.selnedor.utility.PublicFunction;
import com.selnedor.utility.SQLiteManage;

import java.io.UnsupportedEncodingException;

@SuppressLint("NewApi")
@TargetApi(9)
@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener{

	/**
	 * These radio buttons act as the tab bar; onCheckedChanged unchecks the other two, so only one
	 * stays selected.
	 */
	private RadioButton tab_friends, tab_contact, tab_mine;
	private Intent friendsIntent, contactIntent, serviceIntent, mineIntent;
	private TabHost mHost;
	/**
	 * Four tabs are added in setTabs, but no radio button selects the service tab.
	 */
	private static final String TAB_TAG_FRIENDS = "friendsTag",
			TAB_TAG_CONTACT = "contactTag", TAB_TAG_SERVICE = "serviceTag",
			TAB_TAG_MINE = "mineTag";
	/**
	 * Created in initView only if still null and registered there; onDestroy unregisters it.
	 */
	private MainActivityReceiver receiver = null;
	private TextView tv_friends = null, tv_contact = null, tv_mine = null;
	private RelativeLayout mMesLayout;
	private SharedPreferences sharedPreferences = null;
	private String account = null;
	private SQLiteManage sqlite = null;
	
	
	private NfcAdapter nfcAdapter;
	private PendingIntent pendingIntent;
	private IntentFilter[] mFilters;
	private String[][] mTechLists;
	/**
	 * Lets onResume handle an NDEF launch intent once; later tags come through onNewIntent
	 * instead.
	 */
	private boolean mIsFirst = true;
	
	private ShakeManager sensorManager;
	
    private NotificationManager mNotificationManager;

	private static final int CHECK_VERSION = 0x01;

	/**
	 * Static, so it is shared by every instance and overwritten each time initView runs for a new
	 * MainActivity.
	 */
	private static String loginResult;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("main onCreate");
		// Returns null on devices without NFC, and every later NFC call is guarded by a null check
		// on this adapter.
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		if(nfcAdapter != null){
			// The PendingIntent targets this same activity class, so tags dispatched while it is
			// in front come back to it as a new intent.
			pendingIntent = PendingIntent.getActivity(
	                this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0);
	        // Matches NDEF tags whose record is text/plain; a malformed MIME type would only be
	        // logged, leaving the filter without that type.
	        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
	        ndef.addCategory("*/*");//NFC
	        try {
	            ndef.addDataType("text/plain");
	        } catch (IntentFilter.MalformedMimeTypeException e) {
	            e.printStackTrace();
	        }
	        mFilters = new IntentFilter[] {
	                ndef,
	        };

	        // Each inner array is a set of technologies that must all be present, and the outer
	        // array is an OR, so a tag that exposes MifareClassic or NfcA also matches.
	        mTechLists = new String[][] { new String[] { MifareClassic.class.getName() }, new String[]{ NfcA.class.getName() } };
		}
		   
		sharedPreferences = QPIApplication.sharedPreferences;
		
		// Order matters: initView looks up views from this layout, and setTabs checks tab_friends,
		// which fires the listener registered in initView after mHost is set.
		setContentView(R.layout.activity_main2);
		initView();
		setContent();
		setTabs();
		launchFromExternal(getIntent());
		
		// Shake results are sent to onBeaconClickListener, which routes them through
		// AfterScanFunction just like NFC tag text.
		sensorManager = new ShakeManager(MainActivity.this, onBeaconClickListener);
		
		UserActionLog.deleteThreeDaysBefore();
	}


	private void initView() {
		
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Defaults to an empty string when no account is stored; SQLiteManage below is opened with
		// this value.
		account = QPIApplication.sharedPreferences.getString("userAccount", "");
		tab_friends = (RadioButton) findViewById(R.id.tab_friends);
		tab_contact = (RadioButton) findViewById(R.id.tab_contact);
		tab_mine = (RadioButton) findViewById(R.id.tab_mine);

		tv_friends = (TextView) findViewById(R.id.tv_friends);
		tv_contact = (TextView) findViewById(R.id.tv_contact);
		tv_mine = (TextView) findViewById(R.id.tv_mine);
		mMesLayout = (RelativeLayout) findViewById(R.id.rl_contact);
		
		LinearLayout view = (LinearLayout) findViewById(R.id.test);
		
		
		sqlite = new SQLiteManage(getApplicationContext(), account);

		// 判断是否有未读信息，来决定是否显示信息图标
		int n = sqlite.getNewFriendsCount();
		// Example: a count of 3 shows "3" on the contact badge; 0 sets GONE, so the badge takes no
		// layout space.
		if (n > 0) {
			tv_contact.setVisibility(View.VISIBLE);
			tv_contact.setText(n + "");
		} else {
			tv_contact.setVisibility(View.GONE);
		}

		// The flag is kept in preferences, so the new-version marker is restored after the
		// activity is recreated; the receiver sets and clears it.
		boolean hasNewVersion = PublicFunction.getPrefBoolean(this, "has_new_version", false);
		if (hasNewVersion) {
			tv_mine.setVisibility(View.VISIBLE);
		}
		
		tab_friends.setOnCheckedChangeListener(this);
		tab_contact.setOnCheckedChangeListener(this);
		tab_mine.setOnCheckedChangeListener(this);

		// The filter lists every action that MainActivityReceiver.onReceive handles; an action not
		// added here never reaches it.
		if (receiver == null) {
			receiver = new MainActivityReceiver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selnedor.ui.dismiss.new.friend");
		filter.addAction("com.selnedor.ui.add.new.friend");//添加好友申请广播
		filter.addAction("com.selnedor.ui.file.online");//数据文件通知
		filter.addAction("com.selnedor.ui.chatmessage");//聊天消息
		filter.addAction("com.selnedor.ui.has.new.version.unread");//提示有新版本未读
		filter.addAction("com.selnedor.ui.dismiss.new.version");
		filter.addAction("com.selnedor.ui.has.new.version.without_voice");
		filter.addAction("EXIT APP ACTION");
		filter.addAction("FINISH ACTIVITY BROADCAST ACTION");
		filter.addAction("ttttt");
		registerReceiver(receiver, filter);
		
		Log.i("注册完MainActivity2提示广播！");
		
		// Null when the launch intent has no login_result extra.
		loginResult = getIntent().getStringExtra("login_result");
		setResult(loginResult);
	}

	public static String getLoginResult() {
		return loginResult;
	}

	public static void setResult(String result) {
		MainActivity.loginResult = result;
	}

	private void setTabs() {
		mHost = this.getTabHost();
		mHost.addTab(mHost.newTabSpec(TAB_TAG_FRIENDS).setContent(friendsIntent)
				.setIndicator(""));
		mHost.addTab(mHost.newTabSpec(TAB_TAG_CONTACT).setContent(contactIntent)
				.setIndicator(""));
		mHost.addTab(mHost.newTabSpec(TAB_TAG_SERVICE).setContent(serviceIntent)
				.setIndicator(""));
		mHost.addTab(mHost.newTabSpec(TAB_TAG_MINE).setContent(mineIntent)
				.setIndicator(""));

		mHost.setCurrentTabByTag(TAB_TAG_FRIENDS);
		tab_friends.setChecked(true);
	}

	private void setContent() {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only isChecked true does anything; the setChecked(false) calls re-enter this method with
		// false and fall through. Example: tapping mine switches to the mine tab, then unchecks
		// contact and friends, and those two calls do nothing further.
		int tab = buttonView.getId();
		switch (tab) {

		case R.id.tab_contact:
			if (isChecked) {
				mHost.setCurrentTabByTag(TAB_TAG_CONTACT);
				tab_friends.setChecked(false);
				tab_mine.setChecked(false);
			}
			break;

		case R.id.tab_friends:
			if (isChecked) {
				mHost.setCurrentTabByTag(TAB_TAG_FRIENDS);
				tab_contact.setChecked(false);
				tab_mine.setChecked(false);
			}
			break;

		case R.id.tab_mine:
			if (isChecked) {
				mHost.setCurrentTabByTag(TAB_TAG_MINE);
				tab_contact.setChecked(false);
				tab_friends.setChecked(false);

			}
			break;
		}
	}

	private class MainActivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("主界面接收到广播");
			String action = intent.getAction();
			// These four actions skip the sound and vibration alert. The exit and finish actions
			// are not in this list, so they go through the alert branch before finish() runs
			// below.
			if ("com.selnedor.ui.dismiss.new.friend".equals(action) || "com.selnedor.ui.has.new.version.without_voice".equals(action) || "ttttt".equals(action) || "com.selnedor.ui.dismiss.new.version".equals(action)) {// 这些广播不提示
			} else {
				// The preferences are ints where 1 means on and the default 0 means off; vibration
				// and sound both require tips == 1 as well.
				int tips = PublicFunction.getPrefInt(context, "isNewMsgTips", 0);
				int isVoice = PublicFunction.getPrefInt(context, "isVoiceTips", 0);
				int isVibrator = PublicFunction.getPrefInt(context, "isVibratorTips", 0);
				if (tips == 1) {
					if (isVibrator == 1) {
						Vibrator vibrator = (Vibrator) MainActivity.this.getSystemService(VIBRATOR_SERVICE);
						// The pattern alternates off and on durations in milliseconds, starting
						// with an 800 ms wait; a repeat index of -1 plays it once.
						long[] pattern = { 800, 40, 400, 30 }; // OFF/ON/OFF/ON
						vibrator.vibrate(pattern, -1);
					}
					if (isVoice == 1) {
						// 通知声音
						Notification notification = new Notification();
						notification.flags = Notification.FLAG_AUTO_CANCEL;
						NotificationManager manager = (NotificationManager) MainActivity.this
								.getSystemService(Context.NOTIFICATION_SERVICE);
						notification.defaults = Notification.DEFAULT_SOUND;
						manager.notify(0, notification);
					}
				}
			}
			// This chain runs whether or not an alert was played and picks the badge or state
			// update for each action.
			if ("com.selnedor.ui.add.new.friend".equals(action)
					|| "com.selnedor.ui.dismiss.new.friend".equals(action)) {// 添加好友申请广播
				// 判断是否有未读信息，来决定是否显示信息图标
				int n = sqlite.getNewFriendsCount();
				if (n > 0) {
					tv_contact.setVisibility(View.VISIBLE);
					tv_contact.setText(n + "");
				} else {
					tv_contact.setVisibility(View.GONE);
				}

			} else if ("com.selnedor.ui.file.online".equals(action)
					|| "com.selnedor.ui.chatmessage".equals(action)) {// 数据文件通知
				// The count here is unread chats plus unread tasks, the same sum onResume uses,
				// while friend actions show getNewFriendsCount; the badge shows whichever was
				// computed last.
				int n = sqlite.getUnReadNum(null)+sqlite.getUnReadTaskNum();
				if (n > 0) {
					tv_contact.setVisibility(View.VISIBLE);
					tv_contact.setText(n + "");
				} else {
					tv_contact.setVisibility(View.GONE);
				}
			} else if ("com.selnedor.ui.has.new.version.unread".equals(action) || "com.selnedor.ui.has.new.version.without_voice".equals(action)) {// 提示有新版本未读
				Log.i("主界面接收到版本更新广播！");
				// Persisting the flag lets initView show the marker again after a restart.
				PublicFunction.setPrefBoolean(context, "has_new_version", true);
				tv_mine.setVisibility(View.VISIBLE);
			} else if ("com.selnedor.ui.dismiss.new.version".equals(action)) {
				PublicFunction.setPrefBoolean(context, "has_new_version", false);
				tv_mine.setVisibility(View.GONE);
			} else if ("ttttt".equals(action)
					|| "EXIT APP ACTION".equals(action)
					|| "FINISH ACTIVITY BROADCAST ACTION".equals(action)) {
				// Finishing leads to onDestroy, which unregisters this receiver.
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		Log.i("main onResume");
		// Clears every status bar notification, including the sound-only ones posted by the
		// receiver.
		mNotificationManager.cancelAll();//消除所有手机顶部状态栏通知
		
		// The contact badge is recomputed on every return to the foreground.
		int n = sqlite.getUnReadNum(null)+sqlite.getUnReadTaskNum();
		if (n > 0) {
			tv_contact.setVisibility(View.VISIBLE);
			tv_contact.setText(n + "");
		} else {
			tv_contact.setVisibility(View.GONE);
		}
		
        // Foreground dispatch has to be enabled while resumed; onPause disables it.
        if (nfcAdapter != null && pendingIntent != null) {
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, mFilters, mTechLists);
        }
	        
        // Without this flag, every resume would handle the same launch tag again and reopen the
        // check-point list.
        if(mIsFirst){
	        mIsFirst = false;
        	if(NfcAdapter.ACTION_NDEF_DISCOVERED.equals(getIntent().getAction())){
				String scanResult = processIntent(getIntent());
				AfterScanFunction(scanResult);
			}
        }
        sensorManager.registerListener();
        
        // When QPIApplication reports the first login of the current date, the overdue-task upload
        // runs on the thread pool, off the main thread.
        if(QPIApplication.isCurrentDateFisrtLogin()){
        	new AsyncTask<Void, Void, String>(){
				@Override
				protected String doInBackground(Void... params) {
					QpiSyncUploadTool qpiSyncUploadTool = new QpiSyncUploadTool(MainActivity.this,null);
					qpiSyncUploadTool.upDataOverDueTaskStatus();
					return null;
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
		super.onResume();
	}
	
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("main onDestroy");
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered;
        // that case is swallowed.
        try {
			this.unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
		}
    }

	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Tags from foreground dispatch arrive here, and each one is processed, unlike the
		// one-time launch path in onResume.
		mNotificationManager.cancelAll();
		launchFromExternal(intent);
		//NFC
		if(NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())){
			String scanResult = processIntent(intent);
			AfterScanFunction(scanResult);
		}
	}

	/**
	 * Two lookups: ruleId gives sysId from the equipment task table, then that id gives deviceName
	 * from the equipment info table, with the last matching row winning. If no task row matches,
	 * deviceId stays null and String.valueOf turns it into the text "null" for the second query.
	 */
	private String getDeviceName(String ruleId) {
		String where = "ruleId = ? ";
		String deviceId = null;
		String deviceName = null;
		Cursor cursor = getContentResolver().query(QPIPhoneProvider.EQUIPMENT_TASK_URI, null, where, new String[]{ String.valueOf(ruleId) }, null);
		if(cursor != null){
			cursor.moveToFirst();
			if(cursor.getCount() != 0){
				deviceId = cursor.getString(cursor.getColumnIndex("sysId"));
			}
			cursor.close();
		}
		
		where = "deviceId = ? ";
		String[] columns = {"deviceId","deviceName"};
		cursor = getContentResolver().query(QPIPhoneProvider.EQUIPMENT_INFOR_URI, columns, where, new String[]{ String.valueOf(deviceId) }, null);
		if(cursor != null){
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				deviceName = cursor.getString(cursor.getColumnIndex("deviceName"));
				cursor.moveToNext();
			}
			cursor.close();
		}
		return deviceName;
	}
	/**
	 * 通过 mypropertynotice 链接启动时的处理
	 */
	private void launchFromExternal(Intent intent) {
		// For links with the scheme mypropertynotice, parm1 is logged and set as a Contact's name.
		String scheme=intent.getScheme(); 
		Uri uri = intent.getData();  
		if (uri != null && uri != null && "mypropertynotice".equals(scheme)) {
			String tValue= uri.getQueryParameter("parm1");
			Log.i("tValue:" + tValue);
			Contact contact=new Contact();
			contact.setContact_name(tValue);
		}		
	}

	private void AfterScanFunction(String result){
		String permission = sharedPreferences.getString("permission", "");
		// The check-point list opens only if PublicFunctions reports the "xiangmu" permission and
		// the scan text contains "@06" anywhere; the whole text is passed on as CHECK_POINT_ID.
		if(permission != null && PublicFunctions.isContainsPermission("xiangmu", true)){
			if (result.contains("@06")) {// 装置点巡检模块
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, QPICheckPointTaskListActivity.class);
				intent.putExtra("CHECK_POINT_ID", result);
				startActivity(intent);
			}
		}
	}
	
	private String processIntent(Intent intent){
		// Reads only the first record of the first NDEF message in the intent.
		Parcelable[] rawMsgs = intent.getParcelableArrayExtra(  
		        NfcAdapter.EXTRA_NDEF_MESSAGES);  
		NdefMessage ndefMessage = (NdefMessage)rawMsgs[0];  
		NdefRecord[] records = ndefMessage.getRecords();  
		//解析NDEF格式  
		try {
			byte[] payload = records[0].getPayload();
			// This follows the NDEF Text record layout: bit 7 of the status byte selects UTF-16
			// over UTF-8, and the low six bits give the language code length. Example: a payload
			// of 0x02 'e' 'n' 'A' gives UTF-8, length 2, and the text "A" from index 3.
			String textEncoding = ((payload[0] & 128) == 0) ? "UTF-8" : "UTF-16";//判断编码
			int languageCodeLength = payload[0]&63;//截取语言码长度
			String languageCode = new String(payload, 1, languageCodeLength, "US-ASCII");
			String resultStr = new String(payload,languageCodeLength + 1 , payload.length - languageCodeLength - 1,textEncoding);
			Log.i("resultStr:"+resultStr);
			return resultStr;
		} catch (UnsupportedEncodingException e) {  
			// An empty result does not contain "@06", so AfterScanFunction does nothing with it.
			return "";
		} 
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only back key-down is caught: it marks the app as not in the foreground and finishes,
		// and returning true stops the default back handling; key-up goes to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			offline();
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	private void offline(){
		Log.i("to be offline");
		PublicFunction.setPrefBoolean(MainActivity.this, "isRunningForeground", false);
	}
	
	private ShakeManager.OnBeaconClickListener onBeaconClickListener = new ShakeManager.OnBeaconClickListener(){

		@Override
		public void onBeaconClick(String result) {
			AfterScanFunction(result);
		}
		
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Dispatch is disabled only while the adapter is enabled, pairing with the enable call in
		// onResume.
		if(nfcAdapter != null && nfcAdapter.isEnabled()){
			nfcAdapter.disableForegroundDispatch(this);
		}
		sensorManager.unregisterListener();
	}
	
}
