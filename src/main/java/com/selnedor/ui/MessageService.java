/*
 * Runs a repeating background check that deletes stored order-rush messages whose tasks the server
 * reports as invalid, then broadcasts MESSAGE_DELETE_ACTION. Each start command replaces the
 * TimerTask on the one Timer created in onCreate, with the first run one interval after the start;
 * onDestroy cancels that Timer.
 */
package com.selnedor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.talvifen.service.BaseService;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.XMLParseTool;
import com.selnedor.model.MessageListItem;
import com.selnedor.utility.SQLiteManage;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class MessageService extends BaseService {

	public static final String MESSAGE_DELETE_ACTION = "message_delete_action";
	
	private static final String TAG = "SynchronizeService";
	/**
	 * 60000 ms, one minute, used as both the first delay and the period.
	 */
	private static final int SYNCHRONIZE_INTERVAL = 60000;
	
	private Context mContext;
	private SQLiteManage sqliteManage;
	private Timer mTimer;
	private TimerTask mTimerTask;
	private XMLParseTool xmlParseTool;
	/**
	 * When non-empty, this message id is left out of the deletion list; it is compared as text
	 * with the ids collected in list.
	 */
	private String messageId;
	
	/**
	 * Runs on the main looper, so the broadcast is sent from the main thread even though the timer
	 * task runs on the Timer's own thread; the message content is ignored.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent(MESSAGE_DELETE_ACTION);
			sendBroadcast(intent);
		};
	};
	
	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this.getApplicationContext();
		sqliteManage = SQLiteManage.getInstance(mContext);
		mTimer = new Timer();
		xmlParseTool = new XMLParseTool();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Cancelling the old task stops two checks from running side by side when the service
		// receives a second start command.
		if (mTimerTask != null){
			mTimerTask.cancel();
		}

		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				ArrayList<MessageListItem> listMessages = new ArrayList<MessageListItem>();
				List<String> taskIds = new ArrayList<String>();
				// 与 taskIds 一一对应的消息
				List<MessageListItem> taskMessages = new ArrayList<MessageListItem>();
				StringBuilder sb = new StringBuilder();
				String taskId;
				
				int page = sqliteManage.getCountByType("order_rush_message");
				sqliteManage.getChatContentByTypeAndPage(listMessages, "order_rush_message", 0, page);
			
				for(int i = 0; i < listMessages.size(); i++){
					MessageListItem msgItem = listMessages.get(i);
					String msg = msgItem.getMsg();
					taskId = "";
					
					// A message body that is not JSON or has no taskId leaves taskId empty, and
					// that message is skipped. Example: task ids 11 and 12 build the text "11,12".
					try {
						taskId = new JSONObject(msg).getString("taskId");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(!PublicFunctions.isStringNullOrEmpty(taskId)){
						taskIds.add(taskId);
						taskMessages.add(msgItem);
						if(sb.length() > 0){
							sb.append(",");
						}
						sb.append(taskId);
					}
				}
				boolean succeed = false;
				if(taskIds.size() > 0){

					List<String> list = new ArrayList<String>();
					String result = "";
					
					HashMap<String, String> paramsMap = new HashMap<String, String>();
					paramsMap.put("taskIds", sb.toString());
					InputStream orderRushValidationIs = null;
					try {
						orderRushValidationIs = PublicFunctions.submitToServer("http://203.0.113.10:5905/qpi/rest/mtainTaskInfo/validateGrab",paramsMap);
						result = xmlParseTool.getMessageRushValid(orderRushValidationIs);
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e){
						//ignore
					} finally {
						if (orderRushValidationIs != null) {
							try {
								orderRushValidationIs.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					//获取失效的消息Id
					if(!PublicFunctions.isStringNullOrEmpty(result)){
						String[] taskIdsInvalid = result.split(",");
						int index;
						MessageListItem msgItem;
						for(String s : taskIdsInvalid){
							// taskIds and taskMessages share indices; indexOf finds the first
							// match, so for a repeated taskId only the first message's id is
							// collected.
							index = taskIds.indexOf(s);
							if(index > -1){
								msgItem = taskMessages.get(index);
								list.add(msgItem.getMsg_id() + "");
							}
						}
					}
					
					//如果消息的Id为当前正在处理的Id，则跳过当前消息
					if(!PublicFunctions.isStringNullOrEmpty(messageId)){
						// remove(Object) drops only the first equal string.
						list.remove(messageId);
					}
					
					if(list.size() > 0){
						succeed = sqliteManage.deleteOrderRushByMsgIds(list);
					}
				}
				// The broadcast is sent only when deleteOrderRushByMsgIds returns true.
				if(succeed){
					mHandler.sendEmptyMessage(0);
					Log.i(TAG, "delete message before " 
							+ PublicFunctions.getCurrentTime());
				}
			}
		};

		mTimer.schedule(mTimerTask, SYNCHRONIZE_INTERVAL, SYNCHRONIZE_INTERVAL);

		// If the system kills the service, it restarts it and redelivers the intent, which
		// schedules the timer again.
		return START_REDELIVER_INTENT;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Timer.cancel stops future runs; a run already in progress finishes.
		mTimer.cancel();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
