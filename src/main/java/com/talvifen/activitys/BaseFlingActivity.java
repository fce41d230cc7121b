package com.talvifen.activitys;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.selnedor.utility.MyAsyncTask;
import com.selnedor.utility.MyAsyncTaskInterface;
import com.talvifen.application.QPIApplication;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.QPILoginActivity;

/**
 * Base of the talvifen screens: a swipe from left to right over most of the screen goes back,
 * the same as the back button. View injection (AbIocView), NFC, permissions and the exit
 * broadcasts come from IocActivity and EbeiBaseActivity. Screens that the sync can force out
 * (password changed, user gone, …) call logout(): it marks the user logged out, closes every
 * screen and opens the login screen.
 */
public class BaseFlingActivity extends IocActivity implements View.OnTouchListener, MyAsyncTaskInterface {

	/** Shortest horizontal travel, as a share of the screen width, that counts as a back swipe. */
	private static final float FLING_MIN_DISTANCE_RATE = 0.3f;
	/** Lowest horizontal speed in pixels per second that counts as a swipe. */
	private static final float FLING_MIN_VELOCITY = 200f;

	private GestureDetector mGestureDetector;
	private int mScreenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e1 == null || e2 == null) {
					return false;
				}
				float dx = e2.getX() - e1.getX();
				float dy = e2.getY() - e1.getY();
				// Only a mainly horizontal swipe to the right goes back; vertical scrolling of
				// lists stays untouched.
				if (dx > mScreenWidth * FLING_MIN_DISTANCE_RATE && Math.abs(dx) > Math.abs(dy) * 2
						&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
					onFlingBack();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mGestureDetector != null) {
			mGestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Called when the back swipe is recognised. Goes back the way the back key does, so a
	 * screen that asks before leaving (onBackPressed) asks here too.
	 */
	protected void onFlingBack() {
		onBackPressed();
	}

	/**
	 * Closes the screen; the record screens call it after handing back their result.
	 */
	@Override
	public void exit() {
		super.exit();
		finish();
	}

	/**
	 * Lists hand their touches here; the back swipe is already seen in dispatchTouchEvent, so the
	 * list keeps the event.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	private Toast mToast;

	/**
	 * Shows a short message, replacing the one still showing from this screen.
	 */
	public void showToast(String text) {
		if (mToast == null) {
			mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	/**
	 * Marks the current user logged out and turns auto-login off, then on the main thread
	 * closes the open screens and starts the login screen.
	 */
	public void logout() {
		new MyAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, -1);
	}

	@Override
	public void doTaskInBackground(Integer position) {
		ContentValues values = new ContentValues();
		values.put("loginStatus", "0");
		getContentResolver().update(QPIPhoneProvider.USERS_URI, values, "userId=?",
				new String[] { QPIApplication.getString("userId", "") });
		QPIApplication.sharedPreferences.edit().putBoolean("autoLoginStatus", false).commit();
	}

	@Override
	public void doTaskInMainThread(Integer position) {
		Intent exitIntent = new Intent("EXIT APP ACTION");
		exitIntent.putExtra("isLogout", true);
		sendBroadcast(exitIntent);
		sendBroadcast(new Intent("SYNC_THREAD_INTERRUPT"));
		startActivity(new Intent(this, QPILoginActivity.class));
		finish();
	}
}
