/*
 * Runs a task in three stages: onPreExecute on the calling thread, doInBackground on an
 * ExecutorService (UI_THREAD_POOL unless one is supplied), then onPostExecute on the main thread.
 * The result reaches the main thread as the object of a message sent to a Handler. Subclasses
 * supply all three stages.
 */
package com.talvifen.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutorService;

/**
 * <p>使用一个线程池来运行异步任务。
 * 
 * <p>onPreExecute() 在调用execute的线程执行，doInBackground(Params...) 在线程池中执行，
 * onPostExecute(Result) 在UI线程执行。
 * <p><b>AsyncTask的使用：</b>
 * 使用异步任务必须实现它的子类。
 * 通过调用execute(Params...)运行异步任务，未指定线程池时使用UI_THREAD_POOL.
 * 
 * @param <Params> 传递给任务的参数
 * @param <Result>  任务返回的结果
 * 
 */

public abstract class QPIAsyncTask<Params, Result> {
    private ExecutorService thread;
    private boolean isCanceled = false;

    /**
     * Bound to the main looper when the task is constructed, so onPostExecute runs on the main
     * thread whichever thread built or executed the task.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                onPostExecute((Result) msg.obj);
            }
        }
    };

    protected abstract void onPreExecute();

    protected abstract void onPostExecute(Result result);

    protected abstract Result doInBackground(Params... params);
    
    public void execute(ExecutorService thread, final Params... params) {
        // The pool stays in the field, so later execute(params) calls on this instance reuse it
        // instead of the default.
        this.thread = thread;
        execute(params);
    }

    public void execute(final Params... params) {
        this.onPreExecute();

        if (thread == null) {
            thread = QPIThreadPool.UI_THREAD_POOL;
        }

        thread.execute(new Runnable() {
            @Override
            public void run() {
                Result result = QPIAsyncTask.this.doInBackground(params);
                Message msg = new Message();
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        });
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    public void setCanceled(boolean isCanceled) {
        this.isCanceled = isCanceled;
    }

}
