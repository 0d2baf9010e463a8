/*
 * Provides process-wide executors: a main-thread executor, three lazily built pools for cached,
 * disk and network work, and a scheduled pool created when the class loads. Each getter is static
 * synchronized, so the first caller builds a pool and later callers get the same instance; the
 * AtomicBoolean flags record that building has happened. The cached and network pools start a
 * thread for any task that finds no idle one, while the disk pool queues up to 64 tasks first.
 */
package com.draletro.play.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AppExecutors {
    private static final String TAG = "AppExecutors";
    private static MainThreadExecutor mMainThread;
    private static Executor mDiskIO;
    private static AtomicBoolean mDiskIOInitialized = new AtomicBoolean(false);
    private static Executor mNetworkIO = null;
    private static AtomicBoolean mNetworkIOInitialized = new AtomicBoolean(false);
    private static final int KEEP_ALIVE_SECONDS = 15;
    private static Executor mCache = null;
    private static AtomicBoolean mCacheInitialized = new AtomicBoolean(false);
    /**
     * Pool sizes follow the processor count. With 8 CPUs the core size is max(2, min(7, 4)) = 4
     * and the maximum 17; with 2 CPUs the core size is max(2, min(1, 4)) = 2 and the maximum 5.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int MAX_THREAD_COUNT = 2 * CPU_COUNT + 1;
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /**
     * Built eagerly at class load with one core thread per processor, unlike the lazily built
     * pools.
     */
    private static final ScheduledExecutorService mScheduledThreadPool =
            Executors.newScheduledThreadPool(CPU_COUNT, new NamedThreadFactory("AppWork"));

    public static synchronized Executor CachedIO() {
        if (mCacheInitialized.compareAndSet(false, true)) {
            // No core threads and a SynchronousQueue: each task goes to an idle thread or to a new
            // one, with no upper bound, and idle threads end after 60 seconds.
            mCache = new ThreadPoolExecutor(
                    0,
                    Integer.MAX_VALUE,
                    60L,
                    TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(),
                    new ThreadFactory() {
                        private final AtomicInteger threadCounter = new AtomicInteger(1);

                        @Override
                        public Thread newThread(Runnable r) {
                            return new Thread(r, "Cached IO #" + threadCounter.getAndIncrement());
                        }
                    });
        }
        return mCache;
    }

    public static synchronized Executor diskIO() {
        if (mDiskIOInitialized.compareAndSet(false, true)) {
            // Threads beyond the core size start only once the 64-slot queue is full. With the
            // queue full and MAX_THREAD_COUNT threads busy, the default policy rejects further
            // tasks with RejectedExecutionException. Core threads also time out after 15 idle
            // seconds, so the pool can shrink to zero.
            mDiskIO = new ThreadPoolExecutor(
                    CORE_POOL_SIZE,
                    MAX_THREAD_COUNT,
                    15L,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(64),
                    new ThreadFactory() {
                        private final AtomicInteger threadCounter = new AtomicInteger(1);

                        @Override
                        public Thread newThread(Runnable r) {
                            Thread thread = new Thread(r, "Disk IO #" + threadCounter.getAndIncrement());
                            thread.setDaemon(false);
                            return thread;
                        }
                    });

            ((ThreadPoolExecutor) mDiskIO).allowCoreThreadTimeOut(true);
        }
        return mDiskIO;
    }

    // 空实现,不执行任何任务
    public static <P, R> void executeTask(Task<P, R> task, P data) {
    }

    /**
     * Created once under the class lock and shared by every caller.
     */
    public static synchronized MainThreadExecutor mainThread() {
        if (mMainThread == null) {
            mMainThread = new MainThreadExecutor();
        }
        return mMainThread;
    }

    public static synchronized Executor networkIO() {
        if (mNetworkIOInitialized.compareAndSet(false, true)) {
            // Each task that finds no idle waiting thread starts a new one, with no practical
            // limit. Threads run at minimum priority, and with core timeout allowed all of them
            // end after 15 idle seconds.
            mNetworkIO = new ThreadPoolExecutor(
                    CORE_POOL_SIZE,
                    Integer.MAX_VALUE,
                    KEEP_ALIVE_SECONDS,
                    TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(),
                    new ThreadFactory() {
                        private final AtomicInteger threadCounter = new AtomicInteger(1);

                        @Override
                        public Thread newThread(Runnable r) {
                            Thread thread = new Thread(r, "NetWork IO #" + threadCounter.getAndIncrement());
                            thread.setDaemon(false);
                            thread.setPriority(Thread.MIN_PRIORITY);
                            return thread;
                        }
                    });
            ((ThreadPoolExecutor) mNetworkIO).allowCoreThreadTimeOut(true);
        }
        return mNetworkIO;
    }

    public static synchronized ScheduledExecutorService workThread() {
        return mScheduledThreadPool;
    }

    public static class MainThreadExecutor implements Executor {
        private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // On the main looper the command runs synchronously, before execute returns; from
            // other threads it is queued on the main handler.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                command.run();
            } else {
                mainThreadHandler.post(command);
            }
        }

        /**
         * Always posts, even from the main thread, so the command runs no sooner than delay
         * milliseconds later; KeyInputImpl uses this for its second send 50 ms after the first.
         */
        public void execute(Runnable command, int delay) {
            mainThreadHandler.postDelayed(command, delay);
        }

        /**
         * Removes only pending posts of this exact Runnable instance; a command that has already
         * run is unaffected.
         */
        public void cancel(Runnable runnable) {
            mainThreadHandler.removeCallbacks(runnable);
        }
    }

    public abstract static class Task<P, R> {
    }
}
