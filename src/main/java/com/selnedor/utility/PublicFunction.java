/*
 * Static helpers for an Android app. They cover hiding and showing the soft keyboard; building
 * progress, list, picker and network dialogs; writing and reading avatar image files under
 * PropertyNoticeConstants.AVATAR_ALBUM_PATH; checking connectivity, GPS, running services and the
 * foreground task; converting dates; drawing bitmaps; and typed preference access. Every method is
 * static, and the only shared state lives in QPIApplication.context and
 * QPIApplication.sharedPreferences, which must be initialised before any method that reads them is
 * called. The avatar and image savers take account names from those same preferences to build file
 * names. Methods that show dialogs or start activities need a Context able to host UI.
 */
package com.selnedor.utility;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class PublicFunction {

	/**
	 * Marks the position of each item within its group, up to telNumber items:
	 * 1 first, 2 last, 3 middle, 4 single-item group.
	 */
	public static void setRoundItemState(int telNumber,
			Map<Integer, Integer> itemState, int[] groupSize) {
		// An empty groupSize leaves itemState untouched.
		if (groupSize.length == 0) {
			return;
		}
		// count is the running item index across all groups, and it is the key written into
		// itemState; the loop stops once count reaches telNumber. Example: groupSize {1, 3} with
		// telNumber 4 fills keys 0 to 3 as single, first, middle, last, while telNumber 2 writes
		// only keys 0 and 1. A negative telNumber, or one larger than the total, never matches, so
		// every item is marked. Keys outside the written range keep whatever the map already held.
		int count = 0;
		for (int i = 0; i < groupSize.length; i++) {
			for (int j = 0; j < groupSize[i]; j++) {
				if (count != telNumber) {
					// The single-item test must come before the first-item test, otherwise the
					// only item of a one-item group would be marked as a top cap.
					if (j == 0 && groupSize[i] == 1) {
						itemState.put(count, PropertyNoticeConstants.TOP_AND_BOTTOM);
						count++;
						continue;
					}
					if (j == 0) {
						itemState.put(count, PropertyNoticeConstants.TOP_CAP);
						count++;
						continue;
					}
					if (j == groupSize[i] - 1) {
						itemState.put(count, PropertyNoticeConstants.BOTTOM_CAP);
						count++;
						continue;
					}
					itemState.put(count, PropertyNoticeConstants.NO_CAP);
					count++;
				} else {
					return;
				}
			}
		}
	}

	/**
	 * 将软键盘隐藏掉
	 * 
	 * @param context
	 * @param activity
	 */
	public static void closeKeyBoard(Context context, Activity activity) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// getCurrentFocus returns null when nothing has focus; the resulting NullPointerException
		// is caught and ignored, so the call then does nothing.
		try {
			imm.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

	/**
	 * 将软键盘隐藏掉
	 * 
	 * @param activity
	 * @param view
	 */
	public static void hideKeyBoard(Context activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// There are no null checks here, so view must be non-null.
		imm.hideSoftInputFromWindow(view.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 调出输入法
	 * 
	 * @param context
	 * @param activity
	 */
	public static void showKeyBoard(Context context, Activity activity) {
		InputMethodManager inputManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			inputManager.showSoftInput(focus, 0);
		} else {
			// toggleSoftInput hides the keyboard if it is already showing; it is used only when
			// no view has focus.
			inputManager.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 显示进度对话框
	 * 
	 * @param context
	 * @param titleResourceId
	 *            标题资源ID，为0时不设置标题
	 * @param messageResourceId
	 *            内容资源ID
	 * @param dialog
	 *            为null时新建
	 * @return 显示的对话框
	 */
	public static ProgressDialog showProgressDialog(Context context,
			int titleResourceId, int messageResourceId, ProgressDialog dialog) {
		// Passing an existing dialog reuses it; because setTitle is skipped when titleResourceId
		// is 0, a reused dialog keeps its earlier title.
		if (dialog == null) {
			dialog = new ProgressDialog(context);
		}

		if (titleResourceId != 0) {
			dialog.setTitle(titleResourceId);
		}
		// messageResourceId must name a real string resource, otherwise getString throws
		// Resources.NotFoundException.
		String message = getStringFromResource(context, messageResourceId);
		dialog.setMessage(message);
		dialog.setIcon(android.R.drawable.ic_dialog_info);
		dialog.setIndeterminate(true);
		dialog.show();
		return dialog;
	}

	/**
	 * 得到资源文件中的字符串
	 * 
	 * @param cxt
	 * @param resId
	 * @return
	 */
	public static String getResourceString(Context cxt, int resId){
		// Unlike getStringFromResource, a null context yields null instead of a
		// NullPointerException.
		if (null == cxt) {
			return null;
		}
		return cxt.getResources().getString(resId);
	}
	
	/**
	 * 释放Dialog资源
	 * 
	 * @param mPdailog
	 *            ProgressDialog
	 */
	public static void dismissDialog(Dialog mPdailog) {
		if (mPdailog != null) {
			mPdailog.dismiss();
		}
	}

	/**
	 * 得到资源文件中的字符串
	 * 
	 * @param context
	 * @param recourceId
	 * @return
	 */
	public static String getStringFromResource(Context context, int recourceId) {
		return context.getResources().getString(recourceId);
	}

	/**
	 * get avatar path
	 * 
	 */
	public static String getAvatarPath(String account) {
		String avatarPath = null;
		// The lookup key is the account, "@" and the "service_name" preference; with that
		// preference unset the key ends in "@". A path is returned only when a bitmap was found,
		// otherwise null.
		Bitmap avatar = PublicFunction.getAvatarBit(account
				+ "@"
				+ PublicFunction.getPrefString(QPIApplication.context,
						"service_name", ""));
		if (avatar != null) {
			avatarPath = saveAvatar(avatar, account);
		}
		return avatarPath;
	}

	/**
	 * save avatar bitmap to local
	 * 
	 */
	public static String saveAvatar(Bitmap bitmap, String name) {
		// The returned path is built by string concatenation, while the file is opened through
		// File(parent, child). AVATAR_ALBUM_PATH has to end with a separator for both to name the
		// same file.
		String file = PropertyNoticeConstants.AVATAR_ALBUM_PATH + name + ".bmp";
		BufferedOutputStream bos = null;
		try {
			File albumLocation = new File(
					PropertyNoticeConstants.AVATAR_ALBUM_PATH);
			// The result of mkdirs is not checked; a missing directory then surfaces as an
			// IOException from FileOutputStream, and the method returns null.
			if (!albumLocation.exists()) {
				albumLocation.mkdirs();
			}
			File avatarfile = new File(
					PropertyNoticeConstants.AVATAR_ALBUM_PATH, name + ".bmp");
			bos = new BufferedOutputStream(
					new FileOutputStream(avatarfile));
			try {
				// The bytes written are JPEG at quality 80, whatever the file name's extension.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				bos.flush();
			} finally {
				bos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException ex) {
				}
			}
			return null;
		}
		return file;
	}

	/**
	 * get avatar bit by account
	 * 
	 */
	public static Bitmap getAvatarBit(String account) {
		return null;
	}

	/**
	 * judge whether a string is empty
	 * 
	 */
	public static boolean isStringNullOrEmpty(String ss) {
		// True for null, "" and whitespace-only strings such as "  ", because both checks run on
		// the trimmed value.
		return (ss == null) || ("".equals(ss.trim())) || (TextUtils.isEmpty(ss.trim()));
	}

	/**
	 * judge whether the file exist in the specified path
	 * 
	 */
	public static boolean isFileExist(String file) {
		File tf = new File(file);
		// A directory at the given path counts as absent.
		if (tf.exists() && tf.isFile())
			return true;
		return false;
	}

	/**
	 * get specify file path, filename with extension
	 * 
	 */
	public static String getImagePath(String filename) {
		String f = PropertyNoticeConstants.AVATAR_ALBUM_PATH + filename;
		// filename must include its extension; null means no regular file exists at that path.
		return isFileExist(f) ? f : null;
	}

	/**
	 * do network config judgement
	 * 
	 */
	public static boolean isNetworkAvailable(final Context context) {
		ConnectivityManager e = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (e != null) {
			// A connected network of any type counts, so a mobile data connection returns true
			// just as Wi-Fi does.
			NetworkInfo[] info = e.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; ++i) {
					if (info[i].isConnected()) {
						return true;
					}
				}
			}
		}

		// With no connection, a dialog offering the Wi-Fi settings is shown and false is returned
		// at once, without waiting for the user. The context must be able to host a dialog and
		// start an activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.network_connectivity);
		builder.setMessage(R.string.has_not_connect_to_wifi);
		builder.setPositiveButton(R.string.wifi_setting,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// setting wireless network
						context.startActivity(new Intent(
								Settings.ACTION_WIFI_SETTINGS));
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		Dialog dialog = builder.create();
		dialog.show();
		return false;
	}
	
	
	/**
	 * do network config judgement
	 * 
	 */
	public static boolean isNetworkAvailableNoShow(final Context context) {
		// This is the same test as isNetworkAvailable without any dialog, so no UI-capable context
		// is needed.
		ConnectivityManager e = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (e != null) {
			NetworkInfo[] info = e.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; ++i) {
					if (info[i].isConnected()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * get if wifi is active
	 * 
	 */
	public static boolean isWiFiActive(Context inContext) {
		Context context = inContext.getApplicationContext();
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();

			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					// Only a type name exactly equal to "WIFI" matches, and that network must also
					// be connected; the first match returns true.
					if (info[i].getTypeName().equals("WIFI")
							&& info[i].isConnected()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Open the setting->wifi interface
	 * 
	 */
	public static void showSettingWifi(final Context context) {
		// The text and buttons are the same as in the failure branch of isNetworkAvailable, so a
		// change to one should be mirrored in the other.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.network_connectivity);
		builder.setMessage(R.string.has_not_connect_to_wifi);
		builder.setPositiveButton(R.string.wifi_setting,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// setting wireless configuration
						context.startActivity(new Intent(
								Settings.ACTION_WIFI_SETTINGS));
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		Dialog dialog = builder.create();
		dialog.show();
	}

	public static String getRoute() {
		String route = null;
		// External storage is used when mounted, otherwise the system root directory;
		// "/property-notice/" is appended either way. The path is returned even if mkdirs fails,
		// since its result is not checked.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			route = Environment.getExternalStorageDirectory().getPath()
					+ "/property-notice/";
		} else {
			route = Environment.getRootDirectory().getPath() + "/property-notice/";
		}
		Log.i("文件路径：" + route);
		File file = new File(route);
		if (!file.exists()) {
			file.mkdirs();
			Log.i("路径创建成功");
		} else {
			Log.i("路径存在");
		}
		return route;
	}

	/**
	 * Selects which AlertDialog list style showListDialog builds.
	 */
	public enum MyEbeiListItemType {
		LIST_ITEM_SINGLE_CHOICE, LIST_ITEM_MULTIPLE_CHOICE, LIST_ITEM_NONE_CHOICE,
	}

	/**
	 * Show list choice dialog
	 * 
	 * @param context
	 * @param title
	 * @param itemsData
	 * @param cancelListener
	 */
	public static void showListDialog(Context context, String title,
			String[] itemsData, DialogInterface.OnClickListener cancelListener,
			MyEbeiListItemType listItemType,
			DialogInterface.OnMultiChoiceClickListener multiChoiceListener) {

		// A null items array shows nothing, while an empty array still shows a dialog with no
		// rows.
		if (itemsData == null) {
			return;
		}

		// show dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!isStringNullOrEmpty(title)) {
			builder.setTitle(title);
		}
		// A null listItemType makes the switch throw a NullPointerException. For plain and
		// single-choice lists, cancelListener receives the clicked index, and -1 starts with no
		// row checked.
		switch (listItemType) {
		case LIST_ITEM_NONE_CHOICE:
			builder.setItems(itemsData, cancelListener);
			break;
		case LIST_ITEM_SINGLE_CHOICE:
			builder.setSingleChoiceItems(itemsData, -1, cancelListener);
			break;
		case LIST_ITEM_MULTIPLE_CHOICE:
			// For multi-choice lists, null means no row starts checked and cancelListener is not
			// used; control then falls through to the default branch, which does nothing.
			builder.setMultiChoiceItems(itemsData, null, multiChoiceListener);
		default:
			break;
		}

		builder.setIcon(android.R.drawable.ic_menu_more);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 将图像保存到SD卡中，主要是用于头像的缓存
	 * 
	 * @param bmp
	 *            要保存的位图图像
	 * @return 图片路径
	 */
	public static String saveImage2SDCard(Bitmap bmp) {
		// 账号
		String accountPn = PublicFunction
				.getPrefString(QPIApplication.context,
						"account_pn", "");
		// The file name comes from the "account_pn" preference, so with it unset the file is just
		// ".bmp" in the album directory. Any existing file of that name is deleted and recreated.
		String albumLocationPath = PropertyNoticeConstants.AVATAR_ALBUM_PATH;

		File albumLocation = new File(albumLocationPath);
		if (!albumLocation.exists()) {// 照片缓存目录不存在，创建
			albumLocation.mkdirs();
		}
		String filePath = albumLocationPath + accountPn;

		filePath += ".bmp";
		File f = new File(filePath);
		if (f.exists() && f.isFile()) {// 如果图像文件已将存在(需要更新)，则首先删除
			f.delete();
		}

		try {
			f.createNewFile();
			FileOutputStream fOut = new FileOutputStream(f);
			try {
				// A null or recycled bitmap leaves an empty file. The quality argument is ignored
				// for PNG, which is lossless.
				if (bmp != null && !bmp.isRecycled() && fOut != null) {
					bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
				}
			} finally {
				fOut.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		// The path is returned even when writing failed or nothing was drawn, so the result does
		// not show whether the image was saved.
		return filePath;
	}

	/**
	 * 
	 * <p>
	 * 说明:通过图片文件获得2进制
	 * </p>
	 * 
	 * @param f
	 *            图片文件
	 * @return 返回图片的2进制数组
	 * 
	 */
	public static byte[] getBytesFromImage(File f) {
		FileInputStream stream = null;
		try {
			stream = new FileInputStream(f);
			// The buffer is sized from f.length() cast to int, so the file has to fit in an
			// int-sized array. Any IOException, including FileNotFoundException for a missing
			// file, yields null.
			byte[] b = new byte[(int) f.length()];
			stream.read(b);
			stream.close();
			return b;
		} catch (IOException e) {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException ex) {
				}
			}
			return null;
		}
	}

	/**
	 * 
	 * <p>
	 * 说明:获得当前程序的版本
	 * </p>
	 * 
	 * @param context
	 * @return 返回当前版本 若该值为负数表示查询出错
	 * 
	 */
	public static int getCurrentVersion(Context context) {
		// -1 is returned only when the app's own package cannot be found.
		int code = -1;
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			code = packageInfo.versionCode;
			return code;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * 函数说明:发送自定义通知
	 * 
	 */
	public static void sendCustomNotice(String title, Context context,
			String text) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		getStringFromResource(context, R.string.push_notice_title);
		System.currentTimeMillis();
	}

	public static String getPackageName(Context context) {
		String pkgName = null;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// At most the topmost task is requested; recent Android versions report only the caller's
		// own tasks here.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks.size() > 0) {
			Log.i("---------------包名-----------class"
					+ tasks.get(0).topActivity.getPackageName());
			// Null is returned when no task is reported.
			pkgName = tasks.get(0).topActivity.getPackageName();
		}
		return pkgName;
	}

	/**
	 * Broadcasts a request to the launcher to create a shortcut for the app.
	 * 
	 */
	public static void installShortCut(Context context) {
		Log.i("installShortCut installShortCut installShortCut");
		// The launcher broadcast carries the shortcut name, an icon drawn by
		// generatorContactCountIcon and a launch intent; "duplicate" false asks the launcher not
		// to add a second copy.
		Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "PropertyNotice");

		// R.drawable.ic_launcher must resolve to a BitmapDrawable, or the cast fails.
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, generatorContactCountIcon(
				((BitmapDrawable) context.getResources().getDrawable(
						R.drawable.ic_launcher)).getBitmap(), context));
		intent.putExtra("duplicate", false);
		Intent shortcutintent = new Intent(Intent.ACTION_MAIN);
		shortcutintent.addCategory(Intent.CATEGORY_LAUNCHER);
		// The shortcut starts the class of the passed context, so that context should be the
		// launchable Activity.
		shortcutintent.setClass(context, context.getClass());
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutintent);
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, generatorContactCountIcon(
				((BitmapDrawable) context.getResources().getDrawable(
						R.drawable.ic_launcher)).getBitmap(), context));
		context.sendBroadcast(intent);
	}

	public static Bitmap generatorContactCountIcon(Bitmap icon, Context context) {
		// The source icon is scaled into a square of the system app icon size, then a red bold
		// number is drawn near the top-right corner. x is iconSize minus 18 and the text baseline
		// sits at y 25, so for a 48-pixel icon the text starts at x 30.
		int iconSize = (int) context.getResources().getDimension(
				android.R.dimen.app_icon_size);
		Bitmap contactIcon = Bitmap.createBitmap(iconSize, iconSize,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(contactIcon);
		Paint iconPaint = new Paint();
		iconPaint.setDither(true);// 防抖动
		iconPaint.setFilterBitmap(true);// 用来对Bitmap进行滤波处理
		Rect src = new Rect(0, 0, icon.getWidth(), icon.getHeight());
		Rect dst = new Rect(0, 0, iconSize, iconSize);
		canvas.drawBitmap(icon, src, dst, iconPaint);

		Paint countPaint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.DEV_KERN_TEXT_FLAG);
		countPaint.setColor(Color.RED);
		countPaint.setTextSize(20);
		countPaint.setTypeface(Typeface.DEFAULT_BOLD);
		int contactNum = 11;
		canvas.drawText(String.valueOf(contactNum), iconSize - 18, 25,
				countPaint);
		return contactIcon;
	}

	public static void dispatchHideKeyBoard(MotionEvent ev, Activity activity) {
		// Only ACTION_DOWN is handled, so the keyboard is hidden at most once per gesture, when a
		// touch starts outside the focused EditText.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = activity.getCurrentFocus();
			if (isShouldHideInput(v, ev))
				hideSoftInput(v.getWindowToken(), activity);
		}
	}

	/**
	 * 根据触摸的坐标判断是否切换视图
	 * 
	 * @param v
	 * @param event
	 * @return
	 */
	private static boolean isShouldHideInput(View v, MotionEvent event) {
		// Returns true only when an EditText has focus and the touch lies outside it; no focus, or
		// focus on another view type, keeps the keyboard. Example: an EditText at window position
		// (10, 100), sized 200 by 50, spans x 10 to 210 and y 100 to 150. A touch at (50, 120)
		// keeps the keyboard, and one at (50, 160) hides it. The comparisons are strict, so a
		// touch exactly on the border counts as outside.
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	private static void hideSoftInput(IBinder token, Activity activity) {
		// A null token, as from a view without a window, is skipped.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) activity
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 判断service是否运行
	 * 
	 */
	public static boolean checkService(String pkgName) {
		// pkgName is compared with the full class name of each running service, not with a package
		// name. Every service is scanned even after a match, and a null pkgName throws.
		ActivityManager manger = (ActivityManager) QPIApplication.context
				.getSystemService(Context.ACTIVITY_SERVICE);
		boolean flag = false;
		// Integer.MAX_VALUE asks for every running service.
		List<ActivityManager.RunningServiceInfo> lists = manger.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo serviceInfo : lists) {
			if (pkgName.equals(serviceInfo.service.getClassName())) {
				Log.i("存在该服务：" + serviceInfo.service.getClassName());
				flag = true;
			}
		}
		if (!flag) {
			Log.i("不存在该服务");
			return false;
		} else {
			Log.i("该服务存在");
			return true;
		}
	}

	/**
	 * 
	 * 页面效果
	 * 
	 */
	public static void changeIvWidthHigh(Activity activity, ImageView iv,
			double whidthScale, double higthScale) {
		// 获得窗体的宽和高
		WindowManager wm = activity.getWindowManager();
		// 获得控价当前的布局的参数
		ViewGroup.LayoutParams params = iv.getLayoutParams();
		// 获得当前控件的宽和高
		int width = params.width;
		// A scale of -1 keeps the current layout value, which may also be MATCH_PARENT or
		// WRAP_CONTENT. Otherwise the size is the display width times the scale, for the height as
		// well: on a 1080-pixel-wide display, 0.5 gives a width of 540 and 0.3 a height of 324. iv
		// must already have layout params.
		int height = params.height;
		// 把宽按照屏幕容器的百分比进行设定
		if (whidthScale != -1) {
			width = (int) (wm.getDefaultDisplay().getWidth() * whidthScale);
		}
		if (higthScale != -1) {
			Log.i("wm.getDefaultDisplay().getWidth()"
					+ wm.getDefaultDisplay().getWidth());
			// 把高按照屏幕容器的百分比进行设定
			height = (int) (wm.getDefaultDisplay().getWidth() * higthScale);
		}
		// 打印宽和高
		Log.i("width = " + width + "height = " + height);
		// 给父级的布局宽度和高度进行赋值
		params.width = width;
		params.height = height;
		// 给控件重新进行布局设置
		iv.setLayoutParams(params);
	}

	/**
	 * get preference setting for name attribute
	 * 
	 */
	public static String getPrefString(Context context, String keyname,
			String defaultValue) {
		// All typed getters and setters ignore their context argument and go through
		// QPIApplication.sharedPreferences.
		return QPIApplication.sharedPreferences
				.getString(keyname, defaultValue);
	}

	/**
	 * set preference setting for name attribute
	 * 
	 */
	public static void setPrefString(Context context, String keyname,
			String value) {
		// commit writes synchronously, and its success result is ignored here and in the other
		// setters.
		QPIApplication.sharedPreferences.edit().putString(keyname, value)
				.commit();
	}

	/**
	 * get preference setting for boolean attribute
	 * 
	 */
	public static boolean getPrefBoolean(Context context, String keyname,
			boolean defaultValue) {
		return QPIApplication.sharedPreferences
				.getBoolean(keyname, defaultValue);
	}

	/**
	 * check whether a preference exists for keyname
	 * 
	 */
	public static boolean hasKey(Context context, String keyname) {
		// This reads the default SharedPreferences of the given context instead of
		// QPIApplication.sharedPreferences. It agrees with the other methods only if that field
		// holds the default preferences.
		return PreferenceManager.getDefaultSharedPreferences(context).contains(
				keyname);
	}

	/**
	 * set boolean preference setting
	 * 
	 */
	public static void setPrefBoolean(Context context, String keyname,
			boolean value) {
		QPIApplication.sharedPreferences.edit().putBoolean(keyname, value)
				.commit();
	}

	/**
	 * set int preference setting
	 * 
	 */
	public static void setPrefInt(Context context, String keyname, int value) {
		QPIApplication.sharedPreferences.edit().putInt(keyname, value).commit();
	}

	/**
	 * get preference int attribute
	 * 
	 */
	public static int getPrefInt(Context context, String keyname, int defaultValue) {
		// Reading a key stored with a different type throws ClassCastException, as with the other
		// typed getters.
		return QPIApplication.sharedPreferences.getInt(keyname, defaultValue);
	}

	public static void setPrefLong(Context context, String keyname,
			long value) {
		QPIApplication.sharedPreferences.edit().putLong(keyname, value)
				.commit();
	}

	public static long getPrefLong(Context context, String keyname,
			long defValue) {
		return QPIApplication.sharedPreferences.getLong(keyname, defValue);
	}

	public static void setPrefFloat(Context context, String keyname,
			float value) {
		QPIApplication.sharedPreferences.edit().putFloat(keyname, value)
				.commit();
	}

	public static float getPrefFloat(Context context, String keyname,
			float defValue) {
		return QPIApplication.sharedPreferences.getFloat(keyname, defValue);
	}

	public static String getFullyJID(String jid) {
		return jid;
	}

	public static String getUUID() {
		return "";
	}

	/**
	 * Check whether the application running
	 * 
	 */
	public static boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager) QPIApplication.context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// True only when the topmost reported task's top activity belongs to this application's
		// package.
		List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(1);
		if (list.size() > 0 && TextUtils.equals(
				QPIApplication.context.getPackageName(),
				list.get(0).topActivity.getPackageName())) {
			return true;
		}
		return false;
	}

	/**
	 * Whether to lock the screen
	 * 
	 */
	public static boolean isKeyguardLock() {
		KeyguardManager mKeyguardManager = (KeyguardManager) QPIApplication.context
				.getSystemService(Context.KEYGUARD_SERVICE);
		// True while the lock screen is shown or its restricted input mode is active.
		return mKeyguardManager.inKeyguardRestrictedInputMode();
	}

	/**
	 * Show time picker dialog
	 * 
	 * @param mContext
	 * @param mlistener
	 * @param hour
	 * @param minute
	 */
	public static void showTimePickerDialog(Context mContext,
			TimePickerDialog.OnTimeSetListener mlistener, int hour, int minute) {

		// true selects the 24-hour view, and setCancelable(false) stops the back key from
		// dismissing the dialog, so it closes only through its buttons.
		TimePickerDialog timePickerDialog = new TimePickerDialog(mContext,
				mlistener, hour, minute, true);
		timePickerDialog.setCancelable(false);
		timePickerDialog.show();

	}

	/**
	 * Shows the date picker dialog
	 * 
	 * @param mContext
	 * @param mlistener
	 * @param year
	 * @param month
	 * @param day
	 */
	public static void showDatePickerDialog(Context mContext,
			DatePickerDialog.OnDateSetListener mlistener, int year, int month,
			int day) {

		// month is zero-based, as DatePickerDialog expects.
		DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,
				mlistener, year, month, day);
		datePickerDialog.setCancelable(false);
		datePickerDialog.show();

	}

	/**
	 * 把字符串转为日期
	 * 
	 */
	public static Date stringToDate(String strTime, String formatType) {
		if (isStringNullOrEmpty(strTime)) {
			return null;
		}
		formatType = isStringNullOrEmpty(formatType) ? "yyyy-MM-dd HH:mm" : formatType;
		// A new SimpleDateFormat is built on each call because instances are not thread-safe. An
		// unparsable string is logged and yields null.
		SimpleDateFormat formatter = new SimpleDateFormat(formatType);
		Date date = null;
		try {
			date = formatter.parse(strTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Convert a millisecond to display format
	 * 
	 * @param milliSecond
	 * @return
	 */
	public static String milMillis2String(long milliSecond, String format) {

		Date date = new Date(milliSecond);

		// Only null falls back to the default pattern; unlike stringToDate, an empty string is
		// passed on as is. The time is formatted in the device's default time zone.
		format = (format == null) ? "yyyy-MM-dd HH:mm" : format;
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(format);
		return mSimpleDateFormat.format(date);
	}

	/**
	 * Check it is a GPS enabled
	 * 
	 * @param context
	 * @return true:enabled false:not enabled
	 */
	public static boolean isGPSAvailable(Context context) {
		LocationManager mLocationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// A missing location service counts as GPS being off.
		if (mLocationManager == null) {
			return false;
		}

		return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * open GPS hint page
	 * 
	 * @param activity
	 */
	public static void openGPSSettingPanel(Activity activity, int requestCode) {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// If no location settings screen exists, the same intent is retried with the general
		// settings action; a second failure is only logged.
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException ex) {
			ex.printStackTrace();
			// Location settings activity not found: show the general settings
			intent.setAction(Settings.ACTION_SETTINGS);
			try {
				activity.startActivityForResult(intent, requestCode);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Bitmap To Round Corner Bitmap
	 * 
	 * @param mBitmap
	 * @return
	 */
	public static Bitmap toRoundBitmap(Bitmap mBitmap) {
		if (mBitmap == null) {
			return null;
		}
		int width = mBitmap.getWidth();
		int height = mBitmap.getHeight();
		float roundPx;
		// The corner radius is one eighth of the shorter side, computed in integer arithmetic
		// before the conversion to float: a 100 by 120 bitmap gives 12, not 12.5.
		if (width <= height) {
			roundPx = width / 8;
		} else {
			roundPx = height / 8;
		}
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(output);

		final int color = 0xffffffff;
		final Paint paint = new Paint();
		// The shader paints the source pixels inside the rounded rectangle; because the output is
		// ARGB_8888, the cut-off corners stay transparent.
		final BitmapShader bitmapShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		paint.setAntiAlias(true);
		paint.setShader(bitmapShader);
		paint.setColor(color);
		canvas.drawRoundRect(new RectF(0, 0, width, height), roundPx, roundPx, paint);
		return output;
	}
}
