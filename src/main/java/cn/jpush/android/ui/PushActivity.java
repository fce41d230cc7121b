/*
 * Shows a pushed popup message in a web page. onCreate and onNewIntent read a boolean flag and a
 * serialized PushMessage from the intent and pass the message to handleNotification. That method
 * either hands a non-zero showMode message to MessageDispatcher and finishes, or posts a what=1
 * message to the handler after 500 ms. Handler case 1 sets the layout and loads either a cached
 * file or the message URL into FullScreenView. Back presses walk the web history first and
 * otherwise close through closeTaskIfRoot. The pause, resume and destroy callbacks are forwarded
 * to the view.
 */
package cn.jpush.android.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.common.ActivityStats;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.WebViewConfigurer;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.data.PopWinMessage;

import java.io.File;

public class PushActivity extends Activity
{
  /**
   * Copied from the popup message in handler case 1. Only the value 1 makes closeTaskIfRoot
   * inspect the running task.
   */
  private int closeMode = 0;
  /**
   * Refreshed from the intent on each create or new intent. When true, the cached copy is skipped
   * and the 1000 report is not sent.
   */
  private boolean fromNotification = false;
  /**
   * Id of the most recent message, sent with reports 1000 and 1006.
   */
  private String msgId;
  /**
   * Filled once by the static initializer. Its indexes supply log tags, log text, resource names,
   * a service name and intent extra keys.
   */
  private static final String[] strings;
  /**
   * Stays null until handler case 1 finds the full-screen view, so every other use checks it for
   * null first.
   */
  private FullScreenView fullScreenView = null;
  /**
   * What 1 builds the popup page and what 2 closes the activity. Both run on the looper of the
   * thread that created the activity.
   */
  private Handler handler = new Handler()
  {
    @Override
    public final void handleMessage(Message msg)
    {
      // The cast runs for every message, and a null obj casts without error.
      PushMessage pushMessage = (PushMessage)msg.obj;
      PopWinMessage popWinMessage;
      String url;
      switch (msg.what)
      {
        default:
            return;
        case 1:
            PushActivity.this.setRequestedOrientation(1);
            Logger.verbose(PushActivity.strings[2], PushActivity.strings[10]);
            if (pushMessage != null) {
                popWinMessage = (PopWinMessage)pushMessage;
                // Any template type other than 0 returns here without calling finish.
                if (popWinMessage.templateType != 0)
                {
                    return;
                } else {
                    PushActivity.this.closeMode = popWinMessage.closeMode;
                    // The layout is looked up by name in the host package at run time. A result of
                    // 0 means it was not found, so the error is logged and control reaches finish.
                    int i = PushActivity.this.getResources().getIdentifier(PushActivity.strings[17], PushActivity.strings[11], PushActivity.this.getPackageName());
                    if (i != 0) {
                        PushActivity.this.setContentView(i);
                        url = popWinMessage.url;
                        // For an invalid URL the message goes to MessageDispatcher with 0, and
                        // control then falls through to finish.
                        if (cn.jpush.android.common.UrlValidator.isValidUrl(url)) {

                            String cache = popWinMessage.cachePath;
                            // When fullScreen is false no page is loaded, but the report and the
                            // return below still happen, so the activity stays open.
                            if (popWinMessage.fullScreen) {
                                int fullScreenViewId = PushActivity.this.getResources().getIdentifier(PushActivity.strings[18], PushActivity.strings[13], PushActivity.this.getPackageName());
                                // Without the view id there is nothing to load into, so the
                                // activity finishes at once.
                                if (fullScreenViewId == 0)
                                {
                                    Logger.error(PushActivity.strings[2], PushActivity.strings[12]);
                                    PushActivity.this.finish();
                                    return;
                                }
                                PushActivity.this.fullScreenView = ((FullScreenView)PushActivity.this.findViewById(fullScreenViewId));
                                PushActivity.this.fullScreenView.initModule(PushActivity.this, pushMessage);

                                // prefer the cached local copy unless opened from a notification
                                if ((!TextUtils.isEmpty(cache)) && (new File(cache.replace(PushActivity.strings[14], "")).exists()) && (!PushActivity.this.fromNotification))
                                {
                                    // The existence check uses the path with strings[14] removed,
                                    // but the unmodified cache string is what gets loaded.
                                    PushActivity.this.fullScreenView.loadUrl(cache);
                                }
                                else
                                {
                                    PushActivity.this.fullScreenView.loadUrl(url);
                                }
                            }
                            // The return below keeps the activity open on the loaded page. Only
                            // the early exits finish it.
                            if (!PushActivity.this.fromNotification) {
                                ActivityStats.report(PushActivity.this.msgId, 1000, null, PushActivity.this);
                            }
                            return;
                        }
                        else {
                            cn.jpush.android.api.MessageDispatcher.dispatch(PushActivity.this, pushMessage, 0);
                        }
                    } else {
                        Logger.error(PushActivity.strings[2], PushActivity.strings[16]);
                    }
                }
            }else{
              Logger.warn(PushActivity.strings[2], PushActivity.strings[15]);
          }
            // Reached after an invalid URL, a missing layout or a null message.
            PushActivity.this.finish();
            return;
        // onDestroy drops any pending what=2 messages.
        case 2:
            PushActivity.this.closeTaskIfRoot();
    }
}

  };

  /**
   * A non-zero showMode is dispatched directly. showMode 0 is handled 500 ms later by handler case
   * 1. A null message is logged and the activity finishes.
   */
  private void handleNotification(PushMessage pushMessage)
  {
    if (pushMessage != null)
    {
      if (pushMessage.showMode != 0)
      {
        Logger.info(PushActivity.strings[2], PushActivity.strings[19] + pushMessage.showMode);
        cn.jpush.android.api.MessageDispatcher.dispatch(this, pushMessage, 0);
        finish();
        return;
      }
      Message msg = new Message();
      msg.what = 1;
      msg.obj = pushMessage;
      this.handler.sendMessageDelayed(msg, 500L);
      return;
    }
    Logger.warn(PushActivity.strings[2], PushActivity.strings[15]);
    finish();
  }

  /**
   * May be called from any thread because the work is posted to the UI thread. It does nothing
   * until the full-screen view exists.
   */
  public final void showTitleBarOnUi()
  {
    runOnUiThread(new Runnable()
    {
    @Override
    public final void run()
    {
    if (PushActivity.this.fullScreenView != null)
    {
    PushActivity.this.fullScreenView.showTitleBar();
    }
    }
    });
  }

  /**
   * Finishes first. When closeMode is 1 and the current task's base and top activities have equal
   * string forms, it calls launchApp. Any exception in this lookup, such as an empty task list,
   * also leads to launchApp.
   */
  public final void closeTaskIfRoot()
  {
    finish();
    if (1 == this.closeMode)
    {
      try
      {
        ActivityManager manager=(ActivityManager)getSystemService(PushActivity.strings[1]);
        ComponentName base= manager.getRunningTasks(1).get(0).baseActivity;
        ComponentName top = manager.getRunningTasks(1).get(0).topActivity;
        Logger.debug(PushActivity.strings[2], PushActivity.strings[0] + base.toString());
        Logger.debug(PushActivity.strings[2], PushActivity.strings[4] + top.toString());
        if ((base != null) && (top != null) && (top.toString().equals(base.toString())))
        {
          WebViewConfigurer.launchApp(this);
        }
      }
      catch (Exception e)
      {
        Logger.warn(PushActivity.strings[2], PushActivity.strings[3]);
        WebViewConfigurer.launchApp(this);
      }
    }
  }

  @Override
  public void onBackPressed()
  {
    // Back moves through the web view history before it closes anything.
    if ((this.fullScreenView != null) && (this.fullScreenView.webviewCanGoBack()))
    {
      this.fullScreenView.webviewGoBack();
    }
    else
    {
      // Code 1006 is reported each time back closes the popup.
      ActivityStats.report(this.msgId, 1006, null, this);
      closeTaskIfRoot();
    }


  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // A null intent is logged and the activity finishes.
    if (getIntent() != null)
      try
      {
        this.fromNotification = getIntent().getBooleanExtra(strings[9], false);
        // Any exception while reading the extras, including a failed cast, is caught below and
        // finishes the activity.
        PushMessage pushMessage = (PushMessage)getIntent().getSerializableExtra(strings[8]);
        if (pushMessage != null)
        {
          this.msgId = pushMessage.messageId;
          handleNotification(pushMessage);
        }
        else
        {
          Logger.warn(strings[2], strings[7]);
          finish();
        }
      }
      catch (Exception e)
      {
        Logger.error(strings[2], strings[6]);
        e.printStackTrace();
        finish();
      }
    else
    {
      Logger.warn(strings[2], strings[5]);
      finish();
    }
  }

  @Override
  protected void onDestroy()
  {
    if (this.fullScreenView != null)
      this.fullScreenView.destory();
    if (this.handler.hasMessages(2))
      this.handler.removeMessages(2);
    super.onDestroy();
  }

  @Override
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    if (intent != null)
    {
      // Replacing the intent makes later getIntent calls return this one.
      setIntent(intent);
      try
      {
        this.fromNotification = intent.getBooleanExtra(strings[9], false);
        PushMessage pushMessage = (PushMessage)intent.getSerializableExtra(strings[8]);
        if (pushMessage != null)
        {
          this.msgId = pushMessage.messageId;
          handleNotification(pushMessage);
          return;
        }
        Logger.warn(strings[2], strings[7]);
        finish();
        return;
      }
      catch (Exception e)
      {
        Logger.error(strings[2], strings[6]);
        e.printStackTrace();
        finish();
        return;
      }
    }
    Logger.warn(strings[2], strings[5]);
    finish();
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    // Keeps the web content paused while the activity is in the background.
    if (this.fullScreenView != null)
      this.fullScreenView.pause();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    if (this.fullScreenView != null)
      this.fullScreenView.resume();
  }
  static
  {
    // Twenty entries, one for each index read through strings.
    String[] encoded = {
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", ""
    };
    String[] decoded = new String[20];
    // Each entry is decoded on its own, and the mask position restarts at 0 for every string.
    for (int n = 0; n < encoded.length; n++)
    {
      char[] chars = encoded[n].toCharArray();
      int length = chars.length;
      int i = 0;
      // each character is XORed with a cycling five-value mask; the body runs at least once
      do
      {
        int mask;
        // The mask is chosen by position. For example, character 7 gives 7 % 5 = 2 and uses case
        // 2, while character 10 gives 0 and uses case 0.
        switch (i % 5)
        {
          case 0:
            mask = 116;
            break;
          case 1:
            mask = 107;
            break;
          case 2:
            mask = 78;
            break;
          case 3:
            mask = 109;
            break;
          default:
            mask = 30;
            break;
        }
        chars[i] = (char)(chars[i] ^ mask);
        i++;
      }
      while (i < length);
      // Interning makes equal decoded values share one instance.
      decoded[n] = new String(chars).intern();
    }
    // Published only after every entry has been decoded.
    strings = decoded;
  }
}
