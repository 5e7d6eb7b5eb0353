/*
 * Gives the app one shared set of executors, created when getInstance is first called and kept for
 * the life of the process. Disk work runs on one background thread, network work on a pool of
 * three, and main-thread work is posted through a Handler. Nothing here shuts the executors down.
 */
package com.pridevio.android.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppExecutors {
    private final ExecutorService mDiskIO;
    private final ExecutorService mNetworkIO;
    private final Executor mMainIO;

    /**
     * Private; reached only through the no-argument constructor below.
     */
    private AppExecutors(ExecutorService diskIO,
                         ExecutorService networkIO,
                         Executor mainIO) {
        mDiskIO = diskIO;
        mNetworkIO = networkIO;
        mMainIO = mainIO;
    }

    private AppExecutors() {
        // One disk thread runs disk tasks one at a time, in submission order. At most three
        // network tasks run at once, and the rest queue.
        this(Executors.newSingleThreadExecutor(),
                Executors.newFixedThreadPool(3),
                new MainExecutor());
    }

    public static AppExecutors getInstance() {
        return AppExecutorsHolder.sAppExecutors;
    }

    public Executor diskIO() {
        return mDiskIO;
    }

    /**
     * Exposed as ExecutorService, unlike diskIO, so callers can submit tasks and hold Futures.
     */
    public ExecutorService networkIO() {
        return mNetworkIO;
    }

    public Executor mainIO() {
        return mMainIO;
    }

    private static class MainExecutor implements Executor {
        /**
         * Bound to the main Looper, so post always queues the command on the main thread, even
         * when execute is called from that thread.
         */
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            mHandler.post(command);
        }
    }

    private static final class AppExecutorsHolder {
        private static final AppExecutors sAppExecutors = new AppExecutors();
    }
}
