/*
 * Device authorization request screen: shows the signed-in user name from shared preferences as
 * read-only text and takes a phone number plus a choice between two device-type buttons. Submit
 * checks both inputs and the network, shows a progress dialog, then starts a worker thread that
 * posts a form of user, device and build details to the server and parses the XML reply. The
 * worker reports only through mHandler, so the dialog and any navigation are handled on the main
 * thread. A reply flag of "0" opens QPIAuthorizeCommonActivity with fromApply set and closes this
 * screen; any other flag, or an I/O or state error, shows a failure toast.
 */
package com.talvifen.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.XMLParseTool;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;

/**
 * 申请授权
 * 
 */
public class QPIAuthorizeApplyActivity extends BaseFlingActivity {
	
	private EditText etAuthorizeApplyPeople = null;
	private EditText etAuthorizeApplyPhone = null;
	private Button btnDevicePersonal = null;
	private Button btnDeviceCommon = null;
	
	/**
	 * Null until one device-type button is clicked, and submit refuses while it is empty. It holds
	 * the localized button label, not a code, and is sent both inside applyDesc and as its own
	 * field.
	 */
	private String deviceType = null;
	
	// shared data handler
	SharedPreferences sharedPreferences = QPIApplication.sharedPreferences;
	private ProgressDialog mProgressDialog = null;// 进度条
	
	/**
	 * Message codes sent by the worker thread to mHandler.
	 */
	private static final int AUTHORIZE_COMMIT_FAIL = -1;
	private static final int AUTHORIZE_COMMIT_SUCCESS = 0;
	
	//处理提交结果
	private Handler mHandler = new Handler(){
		// The handler is created with the activity, so messages run on the main thread. Both
		// branches dismiss mProgressDialog, which is always shown before the worker starts.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == AUTHORIZE_COMMIT_FAIL){
				mProgressDialog.dismiss();
				Toast.makeText(QPIAuthorizeApplyActivity.this, R.string.authorize_commit_fail, Toast.LENGTH_LONG).show();
			}else if(msg.what == AUTHORIZE_COMMIT_SUCCESS){
				mProgressDialog.dismiss();
				Intent intent = new Intent(QPIAuthorizeApplyActivity.this, QPIAuthorizeCommonActivity.class);
				intent.putExtra("fromApply",true);
				startActivity(intent);
				Toast.makeText(QPIAuthorizeApplyActivity.this, R.string.authorize_already_commit, Toast.LENGTH_LONG).show();
				finish();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置布局
		setContentView(R.layout.activity_authorize_apply);
		//初始化界面
		initViews();
	}
	
	private void initViews(){
		Button btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setText(R.string.submit);
		TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.authorize_apply);
		
		etAuthorizeApplyPeople = (EditText) findViewById(R.id.etApplyPeople);
		etAuthorizeApplyPeople.setText(sharedPreferences.getString("userName", ""));
		etAuthorizeApplyPeople.setEnabled(false);
		etAuthorizeApplyPhone = (EditText) findViewById(R.id.etApplyPhone);
		
		btnDevicePersonal = (Button) findViewById(R.id.btnDevicePersonal);
		btnDeviceCommon = (Button) findViewById(R.id.btnDeviceCommon);
	}

	@Override
	public void onBtnRightClicked(View v) {
		// The number is trimmed first, so input of only spaces is rejected.
		if(etAuthorizeApplyPhone.getText()==null || PublicFunctions.isStringNullOrEmpty(etAuthorizeApplyPhone.getText().toString().trim())){
			Toast.makeText(this, R.string.telphone_not_null, Toast.LENGTH_SHORT).show();
			return;
		}
		if(PublicFunctions.isStringNullOrEmpty(deviceType)){
			Toast.makeText(this, R.string.deviceType_not_null, Toast.LENGTH_SHORT).show();
			return;
		}
		// Without a network neither the dialog nor the thread is started.
		if (PublicFunctions.checkNetwork(QPIAuthorizeApplyActivity.this)) {
			PublicFunctions.resignKeyboard(this, etAuthorizeApplyPhone);
			// The dialog is indeterminate and not cancelable, so it stays until the handler
			// dismisses it.
			mProgressDialog = ProgressDialog.show(this, null,
					PublicFunctions.getResourceString(this, R.string.authorize_applying), true, false);
			new SubmitToServerThread().start();
		}
	}
	
	//提交数据到服务器的线程
	class SubmitToServerThread extends Thread {
		@Override
		public void run() {
			handlePost();
		}

		private void handlePost() {
			InputStream in;
			
			XMLParseTool mTool = new XMLParseTool();
			Map<String, String> valuePair = getValuePairOfPost();
			System.out.println("valuePair:"+valuePair.size());
			try {
				in = submitToServer("http://203.0.113.10:5905/qpi/sync_SyncDevice_uploadDeviceTI.do", valuePair);
				
				String resultFlag = mTool.getAuthorizeBind(in);	
				
				System.out.println("resultFlag="+resultFlag);
				
				// Comparing from the literal side treats a null flag as failure; every value
				// except "0" fails.
				if("0".equals(resultFlag)){					
					mHandler.sendEmptyMessage(AUTHORIZE_COMMIT_SUCCESS);
				}else{
					mHandler.sendEmptyMessage(AUTHORIZE_COMMIT_FAIL);
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(AUTHORIZE_COMMIT_FAIL);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(AUTHORIZE_COMMIT_FAIL);
			}
			
		}

	}

	
	/**
	 * Creates a new client for each call, form-encodes every map entry as UTF-8 and posts it. It
	 * returns the response body stream only for status 200 and null for any other status.
	 */
	private InputStream submitToServer(String path, Map<String, String> params)
			throws IllegalStateException, IOException {
		HttpPost httpPost = new HttpPost(path);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT , 30000);//连接超时
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);//请求超时	
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry
					.getValue()));
		}
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
		httpPost.setEntity(entity);
		HttpResponse response = httpClient.execute(httpPost);
		if (response.getStatusLine().getStatusCode() == 200) {
			return response.getEntity().getContent();
		} else {
			Log.v("wrong", "server exception");
			return null;
		}
	}

	// ----获取POST数据
	private Map<String, String> getValuePairOfPost() {
		Map<String, String> valuePair = new HashMap<String, String>();
		
		String macAddr = PublicFunctions.getLocalMacAddress(QPIAuthorizeApplyActivity.this);
		String banCode = PublicFunctions.getRandomUUID();
		System.out.println("banCode="+banCode);
		String userId = sharedPreferences.getString("userId", "");
		String applyDesc = PublicFunctions.getResourceString(this, R.string.authorize_device_type) +":" + deviceType + ","
				+ PublicFunctions.getResourceString(this, R.string.authorize_apply_phone) + ":" + etAuthorizeApplyPhone.getText().toString().trim();
        String model = android.os.Build.MODEL;
        String serial = android.os.Build.SERIAL;
        String release = android.os.Build.VERSION.RELEASE;
        String manufacturer = android.os.Build.MANUFACTURER;
        String machTags = android.os.Build.TAGS;
        String incremental = android.os.Build.VERSION.INCREMENTAL;
        String machUptime = PublicFunctions.milMillis2String(android.os.Build.TIME,"yyyy-MM-dd HH:mm:ss");
        String machHost = android.os.Build.HOST;
        String cpuInfo = PublicFunctions.getCpuInfo();
		valuePair.put("macAddr", macAddr);
		valuePair.put("banCode", banCode);
		valuePair.put("applyUserid", userId);
		valuePair.put("applyDesc", applyDesc);
        valuePair.put("model", model);
        valuePair.put("serial", serial);
        valuePair.put("release", release);
        valuePair.put("cpuInfo", cpuInfo);
        valuePair.put("manufacturer", manufacturer);
        valuePair.put("machTags", machTags);
        valuePair.put("incremental", incremental);
        valuePair.put("machUptime", machUptime);
        valuePair.put("machHost", machHost);
        valuePair.put("applyUserPhone", etAuthorizeApplyPhone.getText().toString().trim());
        valuePair.put("deviceType", deviceType);
		return valuePair;
	}

	public void onBtnDevicePersonalClicked(View view){
		// Acts only when this button is not yet the sole selection, so at most one of the two
		// buttons is selected and tapping the selected one again changes nothing.
		if(btnDeviceCommon.isSelected() || !btnDevicePersonal.isSelected()){
			btnDevicePersonal.setSelected(true);
			btnDeviceCommon.setSelected(false);
			deviceType = PublicFunctions.getResourceString(this, R.string.authorize_device_personal);
		}
	}
	
	public void onBtnDeviceCommonClicked(View view){
		// Mirrors the personal-device handler with the roles of the two buttons swapped.
		if(btnDevicePersonal.isSelected() || !btnDeviceCommon.isSelected()){
			btnDevicePersonal.setSelected(false);
			btnDeviceCommon.setSelected(true);
			deviceType = PublicFunctions.getResourceString(this, R.string.authorize_device_common);
		}
	}
	
	@Override
	public void onBtnBackClicked(View v) {
		// Reports RESULT_CANCELED to the caller before closing.
		setResult(RESULT_CANCELED);
		finish();
	}
	
	public void onExitAppClicked(View v) {
		// Shows a confirmation dialog in which either button just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.ok_to_exit);

		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}
}
