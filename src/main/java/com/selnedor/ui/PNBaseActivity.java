/*
 * Base activity that listens for two broadcasts only while it is resumed: an update notice offers
 * to download a new package, and the "ttttt" action logs the user out and closes the screen. The
 * download runs on a worker thread that streams into the app's files directory and reports through
 * sendMsg to the main-thread handler, which updates the progress dialog and opens the file when it
 * finishes. Logout sets the user's row in the provider to loginStatus "0", turns off auto login
 * and starts MyAsyncTask. The isRunningForeground preference is set true on each resume and false
 * on stop when another package is on top.
 */
package com.selnedor.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.talvifen.activitys.IocActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.customviews.ProgressRateDialog;
import com.talvifen.util.PublicFunctions;
import com.selnedor.utility.Log;
import com.selnedor.utility.MyAsyncTask;
import com.selnedor.utility.MyAsyncTaskInterface;
import com.selnedor.utility.PublicFunction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class PNBaseActivity extends IocActivity implements MyAsyncTaskInterface {

	/**
	 * Created once in onCreate; isRegistered keeps onPause and onDestroy from unregistering twice,
	 * since unregistering a receiver that is not registered throws IllegalArgumentException.
	 */
	private BaseActivityReceiver receiver = null;
	private IntentFilter filter = null;
	private boolean isRegistered = false;

	/**
	 * Created by Beginning and then driven by the handler's progress, done and error cases.
	 */
	private ProgressRateDialog mDialog;

	private static boolean ifToLogin = true; // 是否需要返回至登录界面
	private static boolean ifGetReceipt = false;

	private Toast mToast;

	/**
	 * Static, so every instance sees the last percentage reported by any download.
	 */
	public static int loading_process;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (receiver == null) {
			receiver = new BaseActivityReceiver();
		}
		// Rebuilt on each onCreate with both actions that onReceive handles.
		filter = new IntentFilter();
		filter.addAction("com.selnedor.ui.has.new.version.unread");
		filter.addAction("ttttt");

	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i("BaseActivity onPause");
		if (isRegistered) {
			unregisterReceiver(receiver);
			isRegistered = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("BaseActivity onDestroy");
		if (isRegistered) {
			unregisterReceiver(receiver);
			isRegistered = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("执行Base中的onResume");

		// API 33 and later take RECEIVER_NOT_EXPORTED, which limits delivery to this app's own
		// broadcasts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			// 旧版系统无此标志，改为只收持有本应用签名权限的广播
			registerReceiver(receiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
		// Marks the receiver as registered so onPause can undo the registration; each resume
		// registers it again.
		isRegistered = true;

		// Runs logout on every resume for as long as the is_conflict preference stays true.
		if (QPIApplication.getBoolean("is_conflict", false)) {
			logoutForConflict();
		}

		boolean isRunningForegroundSpuLogout = QPIApplication.getBoolean(
				"isRunningForeground", true);
		if (QPIApplication.getBoolean("isLoginOffline", true)) {
		} else {
			Log.i("QQIM正在登陆");
			QPIApplication.sharedPreferences.getString("userAccount",
					"");
		}
		// 放到resume中
		PublicFunction.setPrefBoolean(PNBaseActivity.this, "isRunningForeground", true);

	}

	public static void setIfToLogin(boolean ifToLogin) {
		PNBaseActivity.ifToLogin = ifToLogin;
	}

	public static boolean getIfToLogin() {
		return ifToLogin;
	}

	public static void setIfGetReceipt(boolean ifGetReceipt) {
		PNBaseActivity.ifGetReceipt = ifGetReceipt;
	}

	public static boolean getIfGetReceipt() {
		return ifGetReceipt;
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("base onStop");

		// Sets the flag false only when both package names are known and differ, so moving between
		// this app's own screens keeps it true.
		String top = PublicFunction.getPackageName(this);
		String own = this.getPackageName();
		if (top != null && own != null && !own.equals(top)) {
			PublicFunction.setPrefBoolean(this, "isRunningForeground", false);
		}

	}

	private void logoutForConflict() {
		Log.i("资源冲突，准备跳到登录界面！");
		logout();
	}

	@SuppressLint("NewApi")
	public void logout() {
		// 将用户标记为未登录
		ContentValues v = new ContentValues();
		v.put("loginStatus", "0");
		String where = "userId=?";
		// With no stored userId the filter matches userId equal to the empty string.
		String[] whereArgs = { QPIApplication.getString("userId", "") };
		getContentResolver().update(QPIPhoneProvider.USERS_URI, v, where, whereArgs);
		// commit writes synchronously, so the flag is stored before the task starts.
		QPIApplication.sharedPreferences.edit()
				.putBoolean("autoLoginStatus", false).commit();

		// Runs on the thread pool rather than the serial default, with this activity passed as its
		// MyAsyncTaskInterface.
		new MyAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	// 广播接收器
	private class BaseActivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("com.selnedor.ui.has.new.version.unread".equals(action)) {

				Log.i("base界面接收到版本更新广播");
				// Set before the dialog appears, so it stays true if the user picks "later"; only
				// a finished download clears it.
				PublicFunction.setPrefBoolean(PNBaseActivity.this,
						"has_new_version", true);

				// May be null; Beginning returns without doing anything on a null or empty URL.
				final String url = intent.getStringExtra("url");
				Log.i("url:" + url);

				// 建立AlertDialog
				AlertDialog dialog = new AlertDialog.Builder(context)
						.setTitle(getString(R.string.updated_content_of_version))
						.setPositiveButton(
								getString(R.string.download_right_now),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// 下载安装包
										// 显示dialog
										Beginning(url);
									}
								})
						.setNegativeButton(getString(R.string.download_later),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create();
				dialog.show();
			} else if ("ttttt".equals(action)) {
				logoutForConflict();
				// Logs out first and then closes the screen that received the broadcast.
				PNBaseActivity.this.finish();

			}

		}
	}

	/**
	 * Builds and shows the dialog on the calling thread, then moves the network work to a new
	 * thread so it does not block the UI.
	 */
	public void Beginning(final String url) {
		if(PublicFunctions.isStringNullOrEmpty(url)) {
			return;
		}
		mDialog = new ProgressRateDialog(this,
				getString(R.string.updating_progress));
		mDialog.setMessage(getString(R.string.load_percent) + "0%");
		mDialog.setProgress(0);
		// The listener has an empty body.
		mDialog.setOkClickListener(
				getString(R.string.download_in_background),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});

		mDialog.show();

		Thread thread = new Thread() {

			@Override
			public void run() {
				loadFile(url);
			}
		};
		thread.start();
	}

	public void loadFile(String urlStr) {
		// Removes every space from the URL, not just leading or trailing ones.
		urlStr = urlStr.replace(" ", "");
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet get = new HttpGet(urlStr);
		InputStream is = null;
		FileOutputStream fileOutputStream = null;
		try {
			HttpResponse response = httpClient.execute(get);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				HttpEntity entity = response.getEntity();

				// HttpEntity reports a negative length when the size is unknown, and then no
				// progress messages are sent.
				float fileSize = entity.getContentLength();

				is = entity.getContent();

				if (is != null) {

					// 安装包存于本应用私有目录，他人不能替换；仅设为可读，供安装程序读取
					File file = new File(getFilesDir(), getString(R.string.app_full_name));
					Log.i("路径：" + file.getAbsolutePath());

					fileOutputStream = new FileOutputStream(file);
					// Called after the stream has opened the file, so the file already exists and
					// gets world-readable permission.
					file.setReadable(true, false);

					byte[] buf = new byte[1024];
					int ch = -1;
					float count = 0.0f;

					// Example: with a 2048-byte file, the first full 1024-byte read gives count
					// 1024 and sends 100 * 1024 / 2048 = 50; a shorter read adds only the bytes it
					// returned.
					while ((ch = is.read(buf)) != -1) {
						fileOutputStream.write(buf, 0, ch);
						count += ch;

						if (fileSize > 0) {
							sendMsg(1, (int) (100.0f * count / fileSize));
						}
					}
				}

				// Code 2 makes the handler dismiss the dialog, clear has_new_version and open the
				// saved file.
				sendMsg(2, 0);

				fileOutputStream.flush();
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}

			} else {
				sendMsg(-1, 0);
			}
		} catch (Exception e) {
			// An exception's text travels in the bundle under "error", which is the key case -1
			// reads.
			Message msg = new Message();
			msg.what = -1;
			Bundle data = new Bundle();
			data.putString("error", e.toString());
			msg.setData(data);
			handler.sendMessage(msg);
		} finally {
			// Runs on success and on failure alike, closing whichever streams were opened.
			PublicFunctions.closeQuietly(fileOutputStream);
			PublicFunctions.closeQuietly(is);
		}
	}

	/**
	 * Progress, done and failure share this path: flag goes in what and the percentage goes in
	 * arg1.
	 */
	private void sendMsg(int flag, int rate) {
		Message msg = new Message();
		msg.what = flag;
		msg.arg1 = rate;
		handler.sendMessage(msg);
	}

	/**
	 * 初始化一个handler，用来接收子线程发送过来的信息，并操作主界面
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			// This handler always runs on the main thread, so the check is against the main
			// thread's interrupt flag.
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 1:
					loading_process = msg.arg1;

					mDialog.setMessage(getString(R.string.load_percent)
							+ loading_process + "%");
					mDialog.setProgress(msg.arg1);
					break;
				case 2:

					if (mDialog != null && !isFinishing()) {
						mDialog.dismiss();
					}

					PublicFunction.setPrefBoolean(PNBaseActivity.this, "has_new_version", false);

					// Rebuilds the same path that loadFile wrote: the files directory plus
					// app_full_name.
					PublicFunctions
							.doOpenFile(
									getFilesDir()
											+ File.separator
											+ getString(R.string.app_full_name),
									PNBaseActivity.this);
					break;
				case -1:

					if (mDialog != null && !isFinishing()) {
						mDialog.dismiss();
					}

					// Case -1 shows whatever text is stored under "error" in the message's bundle.
					String error = msg.getData().getString("error");

					Toast.makeText(PNBaseActivity.this, error, Toast.LENGTH_LONG)
							.show();
					break;
				}
			}

			super.handleMessage(msg);
		}
	};

	@Override
	public void doTaskInBackground(Integer position) {
		
		new Thread(new Runnable() {
			
			public void run() {
				
			}
		}).start();

	}
	@Override
	public void doTaskInMainThread(Integer position) {

	}

	/**
	 * Reuses a single Toast, so rapid calls replace the text that is showing instead of queueing
	 * new toasts.
	 */
	public void showToast(String str) {
		if (mToast == null) {
			mToast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(str);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

}
