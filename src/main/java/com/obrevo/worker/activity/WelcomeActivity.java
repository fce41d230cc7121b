/*
 * Splash screen that waits two seconds on a background thread and then routes the user by stored
 * state. With no saved phone it goes to NewLoginActivity when both the read flag and the privacy
 * flag are set, and to GuideActivity otherwise. With a saved phone it goes to SelectActivity or
 * NewLoginActivity depending on getWhetherOrNotToSignIn. Push setup in initPush and the restart in
 * onResume run only when the privacy flag is true. The back key is consumed so the splash cannot
 * be dismissed.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;

import com.obrevo.worker.R;
import com.obrevo.worker.entity.LoginEntity;
import com.obrevo.worker.utils.LogUtil;
import com.obrevo.worker.utils.PushUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;

/**
 * 欢迎界面的活动
 * 
 */
public class WelcomeActivity extends AppCompatActivity {

	private String phone;
	private String password;
	private String channelId;
	private String url;
	/**
	 * Read once in init. Both push calls and the choice between login and guide depend on it.
	 */
	boolean readPrivacy = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(R.layout.activity_welcome);
		overridePendingTransition(R.anim.in_alpha_add, R.anim.out_alpha_reduce);
		init();
	}


	private void init(){

		// Has to be read before timedJump, which uses it in its routing check.
		readPrivacy = SharedPerferenceUtil.isReadPrivacy(WelcomeActivity.this);

			/**
			 * 根据登录信息进行跳转
			 */
			timedJump();
			/**
			 * 初始化极光推送
			 */
			if (readPrivacy) {
				initPush();
			}


	}



	private void initPush(){

		// timedJump has already started its thread by this point, so a push setup failure is only
		// printed and the scheduled jump still runs.
		try {

			/**
			 * 1 初始化推送
			 */
			PushUtil.initPush(WelcomeActivity.this);
			//极光推送给的本机唯一识别码
			String RegistrationID = JPushInterface.getRegistrationID(WelcomeActivity.this);
			//保存本机识别号到本地
			SharedPerferenceUtil.saveRegisterId(WelcomeActivity.this,RegistrationID);

		}catch (Exception e) {
			e.printStackTrace();
		}


	}



	@Override
	protected void onStart() {

		super.onStart();

	}

	/**
	 * 根据登录生成的用户信息，进行相应的跳转
	 */
	private void timedJump(){

		LoginEntity loginInfo;

		loginInfo = SharedPerferenceUtil.getLoginInfo(WelcomeActivity.this);
		// Assumes getLoginInfo and getMaster return non-null objects.
		phone = loginInfo.getMaster().getPhone();
		password = loginInfo.getMaster().getPassword();
		channelId = loginInfo.getMaster().getChannelId();
		url = loginInfo.getTourismUrl();

		LogUtil.e("\u53d6\u5230\u7684\u767b\u5f55\u4fe1\u606f\uff1a" + loginInfo.getMaster().getPhone()
				+ "   " + channelId);

		// The literal text "null" is treated the same as a missing phone, so a stored value of
		// "null" takes the login or guide branch.
		if (phone == null || phone.equals("") || phone.equals("null")) {

			boolean isRead = SharedPerferenceUtil.isRead(WelcomeActivity.this);
			LogUtil.e("\u662f\u5426\u5df2\u8bfb" + isRead);
			if (isRead && readPrivacy) {
				Thread loinThread = new Thread(){
					@Override
					public void run() {
						try{

							// The two-second wait runs on a plain thread so onCreate returns at
							// once. The navigation calls that follow run on that same thread.
							Thread.sleep(2000);
							Intent intent = new Intent(WelcomeActivity.this, NewLoginActivity.class);
							startActivity(intent);
							finish();
							overridePendingTransition(R.anim.in_alpha_add, R.anim.out_alpha_reduce);
						}catch (Exception e){
							e.printStackTrace();
						}
						super.run();
					}
				};
				loinThread.start();
			} else {
				Thread guideThread = new Thread(){
					@Override
					public void run() {
						try{

							Thread.sleep(2000);
							Intent intent = new Intent(WelcomeActivity.this, GuideActivity.class);
							startActivity(intent);
							finish();
							overridePendingTransition(R.anim.in_alpha_add, R.anim.out_alpha_reduce);
						}catch (Exception e){
							e.printStackTrace();
						}
						super.run();
					}
				};
				guideThread.start();
			}

		} else {

			// A saved phone skips the privacy check entirely; only the sign-in flag chooses the
			// next screen.
			Thread thread = new Thread(){
				@Override
				public void run() {
					try {
						Thread.sleep(2000);
						/**
						 * 判断登录角色
						 */
						if (SharedPerferenceUtil.getWhetherOrNotToSignIn(WelcomeActivity.this)) {
							//新的选择角色界面
							Intent intent = new Intent(WelcomeActivity.this, SelectActivity.class);
							startActivity(intent);
							finish();
							overridePendingTransition(R.anim.in_alpha_add, R.anim.out_alpha_reduce);

						} else {
							Intent intent = new Intent(WelcomeActivity.this, NewLoginActivity.class);
							startActivity(intent);
							finish();
							overridePendingTransition(R.anim.in_alpha_add, R.anim.out_alpha_reduce);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					super.run();
				}
			};
			thread.start();
		}

	}

	@Override
	protected void onResume() {

		super.onResume();
		if(readPrivacy){

			// Runs on every resume, not only the first, and only once the privacy flag is set.
			PushUtil.restartPush(WelcomeActivity.this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so Back does nothing while the splash is waiting.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
