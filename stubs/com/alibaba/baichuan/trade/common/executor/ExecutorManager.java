package com.alibaba.baichuan.trade.common.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the trade SDK's executors: NORMAL is a background pool, UI posts to the main
 * looper.
 */
public class ExecutorManager {

    private static final ExecutorService NORMAL = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "alibc-normal");
            thread.setDaemon(true);
            return thread;
        }
    });

    private static final Executor UI = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    };

    public static Executor getTaskExecutor(ExecutorType type) {
        return type == ExecutorType.UI ? UI : NORMAL;
    }
}
