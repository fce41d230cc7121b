/*
 * Gives every screen in the package a common base. onCreate hides the title and status bars and
 * records the display width, height and density into protected fields. onDestroy cancels every
 * AsyncTask that was registered through putAsyncTask before the superclass teardown runs.
 * Subclasses supply initViews and initEvents, and reuse shared helpers for toasts, logging,
 * launching activities by class or by action, and building alert dialogs.
 */
package com.talvifen.sign;

import android.app.AlertDialog;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 基类Activity，所有的Activity作为该类的子类 <br/>
 * 处理一些（与业务无关的）通用事件
 */
public abstract class MyBaseActivity extends FragmentActivity{

    /**
     * Holds every task started through putAsyncTask so that clearAsyncTask can cancel them.
     * Finished tasks stay in the list until clearAsyncTask empties it.
     */
    protected List<AsyncTask<Void, Void, Boolean>> mAsyncTasks = new ArrayList<AsyncTask<Void, Void, Boolean>>();
    
    /**
     * These are pixel sizes filled in by onCreate; they stay zero until a subclass has called
     * super.onCreate.
     */
    protected int mScreenWidth;
    protected int mScreenHeight;
    /**
     * Scale factor from the same metrics, for example 2.0 means one dp is two pixels.
     */
    protected float mDensity;

    /**
     * Both hooks must be implemented by each subclass, but nothing in this class calls them, so
     * the subclass chooses when to invoke them.
     */
    protected abstract void initViews();
    protected abstract void initEvents();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature only works before any content is added, so subclasses must call
        // super.onCreate before setContentView, or the no-title request throws.
        super.onCreate(savedInstanceState);
        // 取消标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 取消状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //获得屏幕的宽,高,密度.
        DisplayMetrics dm = new DisplayMetrics();
        // Metrics are read once, from the default display at creation time, and are not refreshed
        // later in this instance.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        mDensity = dm.density;
    }

    @Override
    protected void onDestroy() {
        // Pending tasks are cancelled before the superclass teardown, so none keeps running
        // against the destroyed activity.
        clearAsyncTask();
        super.onDestroy();
    }
    
    //*****************  AsnycTask处理  ********************
    /**
     * 异步事件集合处理
     */
    protected void putAsyncTask(AsyncTask<Void, Void, Boolean> task) {
        // execute() starts the task and returns that same task, which is what gets stored.
        // Executing a task instance a second time throws IllegalStateException, so each instance
        // can be passed here only once.
        mAsyncTasks.add(task.execute());
    }

    /**
     * 异步事件集合清除
     */
    protected void clearAsyncTask() {
        // Walks every stored task and calls cancel(true), which may interrupt a running
        // doInBackground; null or already cancelled entries are skipped. The list is emptied
        // afterwards, so a second call finds nothing to cancel.
        Iterator<AsyncTask<Void, Void, Boolean>> iterator = mAsyncTasks
                .iterator();
        while (iterator.hasNext()) {
            AsyncTask<Void, Void, Boolean> task = iterator.next();
            if (task != null && !task.isCancelled()) {
                task.cancel(true);
            }
        }
        mAsyncTasks.clear();
    }
    
    //*****************  Toast处理  ********************
    /**
     * 显示Toast提示信息（短时显示）
     * @param resId
     */
    protected void showShortToast(final int resId) {
        // getString resolves the resource id first, and an unknown id throws
        // Resources.NotFoundException.
        Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT).show();
    }
    
    /**
     * 显示Toast提示信息（短时显示）
     * @param message
     */
    protected void showShortToast(final String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * 显示Toast提示信息（长时显示）
     * @param resId
     */
    protected void showLongToast(final int resId) {
        Toast.makeText(this, getString(resId), Toast.LENGTH_LONG).show();
    }
    
    /**
     * 显示Toast提示信息（长时显示）
     * @param message
     */
    protected void showLongToast(final String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
    
    /**
     * 显示Toast提示信息（短时显示）
     */
    protected void showCustomToast(final String message) {
    	Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
    	toast.show();
    }
    
    /**
     * 打印调试日志
     */
    protected void showLogDebug(final String tag, final String message) {
        Log.d(tag, message);
    }
    
    /**
     * 打印错误日志
     */
    protected void showLogError(final String tag, final String message) {
        Log.e(tag, message);
    }
    
    protected void startActivity(final Class<?> clazz) {
        // A null bundle means the intent carries no extras.
        startActivity(clazz, null);
    }

    protected void startActivity(final Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent();
        // Explicit intent that targets the given class, using this activity as the package
        // context.
        intent.setClass(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
    
    protected void startActivity(final String action) {
        startActivity(action, null);
    }

    protected void startActivity(final String action, Bundle bundle) {
        Intent intent = new Intent();
        // Implicit intent that the system resolves from the action alone; if no activity handles
        // it, startActivity throws ActivityNotFoundException.
        intent.setAction(action);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
    
    /**
     * Alert show
     * @param title title
     * @param message Alert message
     */
    protected AlertDialog showAlertDialog(final String title,
            final String message) {
        // Builds and shows the dialog in one chain, so the returned dialog is already visible and
        // the caller can dismiss it.
        AlertDialog alertDlg = new AlertDialog.Builder(this).setTitle(title)
                .setMessage(message).show();
        return alertDlg;
    }

    /**
     * Alert show with Button setting
     * @param title
     *            title
     * @param message
     *            Alert message
     * @param positiveBtnText
     *            positiveButton text
     * @param positiveBtnListener
     *            OnClickListener
     * @param negativeBtnText
     *            negativeButton text
     * @param negativeBtnListener
     *            OnClickListener
     */
    protected AlertDialog showAlertDialog(final String title,
            final String message, final String positiveBtnText,
            OnClickListener positiveBtnListener, final String negativeBtnText,
            OnClickListener negativeBtnListener) {
        // A null listener still shows its button, and clicking that button simply dismisses the
        // dialog.
        AlertDialog alertDlg = new AlertDialog.Builder(this).setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveBtnText, positiveBtnListener)
                .setNegativeButton(negativeBtnText, negativeBtnListener).show();
        return alertDlg;
    }

    /**
     * Alert show with Icon and Button setting
     * @param title
     *            title
     * @param message
     *            Alert message
     * @param iconResourceId
     *            icon resource id
     * @param positiveBtnText
     *            positiveButton text
     * @param positiveBtnListener
     *            OnClickListener
     * @param negativeBtnText
     *            negativeButton text
     * @param negativeBtnListener
     *            OnClickListener
     */
    protected AlertDialog showAlertDialog(final String title,
            final String message, int iconResourceId,
            final String positiveBtnText, OnClickListener positiveBtnListener,
            final String negativeBtnText, OnClickListener negativeBtnListener) {
        // Same as the two-button variant, with an icon from the given drawable resource shown
        // beside the title.
        AlertDialog alertDlg = new AlertDialog.Builder(this).setTitle(title)
                .setMessage(message).setIcon(iconResourceId)
                .setPositiveButton(positiveBtnText, positiveBtnListener)
                .setNegativeButton(negativeBtnText, negativeBtnListener).show();
        return alertDlg;
    }

    protected void defaultFinish() {
        // Calls the framework finish directly, bypassing any finish override in a subclass.
        super.finish();
    }
}
