/*
 * Base for the app's screens: it removes the title bar, runs xUtils view injection, resets the
 * resource configuration to defaults, and reports resume and stop events to Baidu StatService. Two
 * static click checks share one timestamp to throttle repeated taps across all screens.
 */
package com.obrevo.worker.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.baidu.mobstat.StatService;

import org.xutils.x;

public class BaseActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before super.onCreate sets up the window.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		x.view().inject(this);
	}
	/**
	 * Shared by both checks and by every subclass, so a tap recorded on one screen also narrows
	 * the window on another.
	 */
	private static long lastClickTime;  //两次点击时间间隔设置为3秒

	/**
	 * Returns false, without updating the timestamp, while less than 3000 ms have passed since the
	 * last recorded time; otherwise it records now and returns true. For example, with 10000
	 * recorded, a call at 11500 gives false and a call at 13500 gives true and records 13500. The
	 * first call sees a very large interval and returns true.
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeInterval = time - lastClickTime;
		System.out.println(lastClickTime+"_====="+timeInterval);
		if (0 < timeInterval && timeInterval < 3000) {
			return false;
		}
		lastClickTime = time;
		System.out.println(lastClickTime+"_====="+time);
		return true;
	}  //两次点击时间间隔设置为2秒

	/**
	 * Same rule with a 2000 ms window, reading and writing the same timestamp as the 3000 ms
	 * check.
	 */
	public static boolean isInterfaceDoubleClick() {
		long time = System.currentTimeMillis();
		long timeInterval = time - lastClickTime;
		System.out.println(lastClickTime+"_====="+timeInterval);
		if (0 < timeInterval && timeInterval < 2000) {
			return false;
		}
		lastClickTime = time;
		System.out.println(lastClickTime+"_====="+time);
		return true;
	}
	/**
	 * Runs on every resource lookup, so the default configuration is applied again each time any
	 * resource is read.
	 */
	@Override
	public Resources getResources() {//禁止app字体大小跟随系统字体大小调节
		Resources resources = super.getResources();
		Configuration configuration = new Configuration();
		configuration.setToDefaults();//设置默认
		resources.updateConfiguration(configuration,resources.getDisplayMetrics());
		return resources;
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		StatService.onPause(this);
	}
}
