/*
 * Provides one app-wide set of executors: a single-thread pool for disk work, a three-thread pool
 * for network work, and an executor that posts to the main thread. The instance is created lazily
 * in a holder class, and the accessors hand out the same executors every time.
 */
package com.pridevio.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全局线程池
 */
public class AppExecutors {

    private final ExecutorService mNetworkIO;
    private final ExecutorService mDiskIO;
    private final Executor mMainIO;


    private AppExecutors(ExecutorService diskIO,
                         ExecutorService networkIO,
                         Executor mainIO) {
        mDiskIO = diskIO;
        mNetworkIO = networkIO;
        mMainIO = mainIO;
    }

    /**
     * With a single thread, disk tasks run one at a time in the order they were submitted. At most
     * three network tasks run at once, and the rest wait in the queue.
     */
    private AppExecutors() {
        this(Executors.newSingleThreadExecutor(),
                Executors.newFixedThreadPool(3),
                new MainExecutor());
    }

    /**
     * Posts to the main looper, so a task always runs on a later loop pass, even when execute is
     * called from the main thread.
     */
    private static class MainExecutor implements Executor {

        private final Handler mHandler
                = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            mHandler.post(command);
        }
    }

    public static AppExecutors getInstance() {
        return AppExecutorsHolder.sAppExecutors;
    }

    /**
     * The JVM initializes this holder class on the first getInstance call. Class initialization
     * creates the instance exactly once, with no explicit locking.
     */
    private static final class AppExecutorsHolder {
        private static final AppExecutors sAppExecutors = new AppExecutors();
    }

    public Executor diskIO() {
        return mDiskIO;
    }

    public ExecutorService networkIO() {
        return mNetworkIO;
    }

    public Executor mainIO() {
        return mMainIO;
    }
}
