/*
 * Holds four process-wide executors as static volatile fields: two fixed pools (16 HTTP threads, 8
 * sync threads) and two cached pools that grow on demand. The sync pool can be torn down and
 * replaced at runtime, and the volatile fields let other threads see the new reference. A logging
 * helper reports the live sizes of the HTTP and UI pools. Test floods both pools with sleeping
 * tasks while a monitor thread logs those sizes.
 */
package com.talvifen.thread;

import com.selnedor.utility.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 
 * <p>
 * 功能描述：封装了4个Thread Pool，
 * 主要用来管理HTTP，消息，同步以及UI执行的线程。
 * 
 */
public class QPIThreadPool {

    public static volatile ExecutorService HTTP_THREAD_POOL = Executors
            .newFixedThreadPool(16); /* http polling maxmium thread count */

    public static volatile ExecutorService UI_THREAD_POOL = Executors
            .newCachedThreadPool(); /* UI Thread Pool */

    public static volatile ExecutorService MESSAGE_THREAD_POOL = Executors
            .newCachedThreadPool(); /* message map thread pool */

    public static volatile ExecutorService SYNC_THREAD_POOL = Executors
            .newFixedThreadPool(8); /* sync mission thread pool */

    public static void stopThreadSyncPooL() {
        // 先停止同步线程池，再重新建立同步线程池
        SYNC_THREAD_POOL.shutdownNow();
        // shutdownNow has already interrupted running sync tasks and dropped queued ones; the
        // fresh 8-thread pool is published through the volatile field for later submissions.
        SYNC_THREAD_POOL = Executors.newFixedThreadPool(8);
    }

    public static void getThreadPoolInfo() {
        // The casts hold because Executors.newFixedThreadPool and newCachedThreadPool return
        // ThreadPoolExecutor instances. Core size reads 16 for the HTTP pool and 0 for the cached
        // UI pool.
        int activeCount = ((ThreadPoolExecutor) HTTP_THREAD_POOL).getActiveCount();
        int corePoolSize = ((ThreadPoolExecutor) HTTP_THREAD_POOL).getCorePoolSize();
        Log.i("ThreadPool", "HTTP Thread Pool: 总数："
                + ((ThreadPoolExecutor) HTTP_THREAD_POOL).getPoolSize()
                + " 活动数：" + activeCount + " 核心数：" + corePoolSize);

        activeCount = ((ThreadPoolExecutor) UI_THREAD_POOL).getActiveCount();
        corePoolSize = ((ThreadPoolExecutor) UI_THREAD_POOL).getCorePoolSize();
        Log.i("ThreadPool", "UI Thread Pool: 总数："
                + ((ThreadPoolExecutor) UI_THREAD_POOL).getPoolSize()
                + " 活动数：" + activeCount + " 核心数：" + corePoolSize);
    }

    public void Test() {
        // Submits 30 five-second tasks to each pool. HTTP runs 16 at once and queues 14, while the
        // cached UI pool can start up to 30 threads.
        for (int i = 1; i <= 30; i++) {
            HTTP_THREAD_POOL.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });

            UI_THREAD_POOL.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                int t = 100;
                // The do-while with --t > 0 runs 100 times, logging once a second for about 100
                // seconds.
                do {
                    getThreadPoolInfo();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (--t > 0);
            }
        }).start();
    }

}
