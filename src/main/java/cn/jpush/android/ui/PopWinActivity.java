/*
 * Shows a pushed message in a WebView. onCreate reads a serialized PushMessage from the launching
 * intent, finds a layout and a WebView by resource name, sets up the WebView and a JavaScript
 * bridge, then loads either a local file or the message URL. The static webViewHelper is shared
 * with JsBridge and is rebuilt on each onCreate. openPushActivity can later pass the same message,
 * with a new URL, to PushActivity. Log tags, extra keys and resource names all come from the
 * strings table, and most failures end the activity with finish().
 */
package cn.jpush.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.jpush.android.stats.ActivityStats;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.ReflectUtil;
import cn.jpush.android.util.WebViewConfigurer;
import cn.jpush.android.data.PopWinMessage;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.webview.bridge.JsBridge;
import cn.jpush.android.webview.bridge.JsChromeClient;
import cn.jpush.android.webview.bridge.WebViewHelper;
import cn.jpush.android.service.ServiceHelper;

import java.io.File;

public class PopWinActivity extends Activity {
	/**
	 * Static, so it is shared by every instance. Each onCreate that reaches WebView setup replaces
	 * it.
	 */
	public static WebViewHelper webViewHelper;

	/**
	 * Twenty entries, filled in order by the static initializer and read by index throughout the
	 * class.
	 */
	private static final String[] strings;

	private PushMessage message = null;
	private WebView webView;
	private String msgId;

	static 
	{
		String[] _array = new String[20];
		// i picks the switch branch for the next decoded string and i2 is the slot it goes into.
		// Starting at -1 sends the first string to the default branch and slot 0.
		int i = -1;
		int i2 = 0;
		char[] cArray = "".toCharArray();
		
		// XOR-decodes each entry of the string table in turn
		decode: while (true)
		{
			int length = cArray.length;
			int l = 0;
			
			do {
				char c = cArray[l];
				int i1;
				
				switch (l % 5)
				{ 
				case 0:
					i1 = 61;
					break;
				case 1:
					i1 = 109;
					break;
				case 2:
					i1 = 53;
					break;
				case 3:
					i1 = 78;
					break;
				case 4:
					i1 = 21;
					break;
				default:
					i1 = 21;
					break;
				}
				
				cArray[l] = (char) (c ^ i1);
				l++;
			} while (length > l);
			
			String s = new String(cArray).intern();
			
			// Each branch stores s at i2, advances both counters by one and loads the next source
			// string. Trace: i=-1 fills slot 0, i=0 fills slot 1, and so on until i=18 fills slot
			// 19 and leaves the loop.
			switch (i)
			{
			default:
				_array[i2] = s;
				i = 0;
				i2 = 1;
				cArray = "".toCharArray();
				break;
			case 0:
				_array[i2] = s;
				i = 1;
				i2 = 2;
				cArray = "".toCharArray();
				break;
			case 1:
				_array[i2] = s;
				i = 2;
				i2 = 3;
				cArray = "".toCharArray();
				break;
			case 2:
				_array[i2] = s;
				i = 3;
				i2 = 4;
				cArray = "".toCharArray();
				break;
			case 3:
				_array[i2] = s;
				i = 4;
				i2 = 5;
				cArray = "".toCharArray();
				break;
			case 4:
				_array[i2] = s;
				i = 5;
				i2 = 6;
				cArray = "".toCharArray();
				break;
			case 5:
				_array[i2] = s;
				i = 6;
				i2 = 7;
				cArray = "".toCharArray();
				break;
			case 6:
				_array[i2] = s;
				i = 7;
				i2 = 8;
				cArray = "".toCharArray();
				break;
			case 7:
				_array[i2] = s;
				i = 8;
				i2 = 9;
				cArray = "".toCharArray();
				break;
			case 8:
				_array[i2] = s;
				i = 9;
				i2 = 10;
				cArray = "".toCharArray();
				break;
			case 9:
				_array[i2] = s;
				i = 10;
				i2 = 11;
				cArray = "".toCharArray();
				break;
			case 10:
				_array[i2] = s;
				i = 11;
				i2 = 12;
				cArray = "".toCharArray();
				break;
			case 11:
				_array[i2] = s;
				i = 12;
				i2 = 13;
				cArray = "".toCharArray();
				break;
			case 12:
				_array[i2] = s;
				i = 13;
				i2 = 14;
				cArray = "".toCharArray();
				break;
			case 13:
				_array[i2] = s;
				i = 14;
				i2 = 15;
				cArray = "".toCharArray();
				break;
			case 14:
				_array[i2] = s;
				i = 15;
				i2 = 16;
				cArray = "".toCharArray();
				break;
			case 15:
				_array[i2] = s;
				i = 16;
				i2 = 17;
				cArray = "".toCharArray();
				break;
			case 16:
				_array[i2] = s;
				i = 17;
				i2 = 18;
				cArray = "".toCharArray();
				break;
			case 17:
				_array[i2] = s;
				i2 = 19;
				i = 18;
				cArray = "".toCharArray();
				break;
			case 18:
				_array[i2] = s;
				break decode;
			}
		}
		
		strings = _array;
	}

	/**
	 * Calls the WebView method named by strings[1] through reflection, passing webViewHelper
	 * together with the name in strings[0]. The same name is given to JsChromeClient in onCreate.
	 * A failure is printed and logged but not rethrown, so the page still loads.
	 */
	private void setupJsInterface() {
		Object[] args = new Object[2];
		args[0] = webViewHelper;
		args[1] = strings[0];
		Class<?>[] parameterTypes = new Class<?>[2];
		parameterTypes[0] = Object.class;
		parameterTypes[1] = String.class;

		try {
			ReflectUtil.invokeMethod(this.webView, strings[1], parameterTypes, args);
			return;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.info(
					strings[3],
					new StringBuilder().append(strings[2])
							.append(e.toString()).toString());
		}
	}

	public final void openPushActivity(String url) {
		// Without a PopWinMessage and a live WebView this returns without finishing. After
		// onDestroy the WebView is null, so later calls do nothing.
		if ((this.message == null) || (this.webView == null)
				|| (!(this.message instanceof PopWinMessage))) {
			return;
		}
		// An empty URL skips the launch, but the popup is still closed below.
		if (!TextUtils.isEmpty(url)) {
			PopWinMessage popWinMessage = (PopWinMessage) this.message;
			// The URL is written into the shared message object before it is serialized into the
			// new intent.
			popWinMessage.url = url;
			Intent intent = new Intent(this, PushActivity.class);
			intent.putExtra(strings[10], message);
			intent.putExtra(strings[19],
					true);
			intent.setFlags(335544320);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// msgId is still null here if onCreate finished before reading the message.
		ActivityStats.report(this.msgId, 1006, null, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getIntent() == null)
		{
			// Logged and closed at once, since every later step reads extras from this intent.
			Logger.warn(strings[3], strings[7]);
			finish();
			return;
		}
		
		Intent intent = getIntent();
		// Any exception from the steps below, including a failed cast of the message, ends in the
		// catch block, which logs and finishes.
		try {
			
			// When this extra is true, the whole intent goes to ServiceHelper and nothing is
			// shown.
			if (intent.getBooleanExtra(strings[6], false)) {
				ServiceHelper.getInstance().handleIntent(getApplicationContext(), getIntent());
				finish();
				return;
			}
			
			this.message = ((PushMessage) intent.getSerializableExtra(strings[10]));
			
			if (message == null)
			{
				Logger.warn(strings[3], strings[17]);
				finish();
				return;
			}
			
			this.msgId = this.message.messageId;
			// The layout is looked up by name in the app's own package, and 0 means it is absent.
			int layoutId = getResources().getIdentifier(strings[4], strings[13], getPackageName());
			if (layoutId == 0) {
				Logger.error(strings[3], strings[12]);
				finish();
			}
			else {
				setContentView(layoutId);
				int webViewId = getResources().getIdentifier(strings[5],strings[14], getPackageName());
				if (webViewId == 0) {
					Logger.error(strings[3], strings[16]);
					finish();
				}
				else {
					this.webView = ((WebView) findViewById(webViewId));
					if (this.webView != null) {
						this.webView.setScrollbarFadingEnabled(true);
						this.webView.setScrollBarStyle(33554432);
						WebSettings webSettings = this.webView.getSettings();
						webSettings.setDomStorageEnabled(true);
						WebViewConfigurer.configureSettings(webSettings);
						WebViewConfigurer.configureWebView(this.webView);
						webSettings.setSavePassword(false);
						this.webView.setBackgroundColor(0);
						this.webViewHelper = new WebViewHelper(this,this.message);
						// The reflective bridge call is made only on API level 17 and above.
						if (Build.VERSION.SDK_INT >= 17) {
							Logger.debug(strings[3], strings[8]);
							setupJsInterface();
						}
						JsChromeClient jsChromeClient = new JsChromeClient(strings[0],JsBridge.class, null,null);
						this.webView.setWebChromeClient(jsChromeClient);
						WebViewClient webViewClient = new PopWinWebViewClient(this.message);
						this.webView.setWebViewClient(webViewClient);
						// Points the bridge at this activity's helper. onResume repeats this,
						// because the static field may have been replaced in the meantime.
						JsBridge.setWebViewHelper(this.webViewHelper);
					} else {
						Logger.error(strings[3], strings[15]);
						finish();
					}
				}
			}
			
			PopWinMessage popWinMessage = (PopWinMessage) this.message;
			String localPath = popWinMessage.localPath;
			String url = popWinMessage.url;
			Logger.verbose(strings[3],
					new StringBuilder().append(strings[9]).append(url)
							.toString());
			// strings[18] is removed from localPath only for the existence check, while loadUrl
			// receives the unmodified path. If the file is missing or the path is empty, the
			// remote URL is loaded instead.
			if ((!TextUtils.isEmpty(localPath))
					&& (new File(localPath.replace(strings[18], "")).exists())) {
				this.webView.loadUrl(localPath);
			} else {
				this.webView.loadUrl(url);
			}
			
			ActivityStats.report(this.msgId, 1000, null, this);
		} catch (Exception e) {
			Logger.error(strings[3], strings[11]);
			e.printStackTrace();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// removeAllViews runs before destroy. The field is then nulled so that onPause, onResume
		// and openPushActivity skip the WebView.
		if (this.webView != null) {
			this.webView.removeAllViews();
			this.webView.destroy();
			this.webView = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// WebView.onPause and onResume exist only from API level 11, so older devices skip them.
		if ((this.webView != null) && (Build.VERSION.SDK_INT >= 11))
			this.webView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this.webView != null) {
			if (Build.VERSION.SDK_INT >= 11)
				this.webView.onResume();
			JsBridge.setWebViewHelper(this.webViewHelper);
		}
	}
}
