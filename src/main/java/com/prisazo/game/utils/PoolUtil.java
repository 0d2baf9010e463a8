/*
 * Lazily builds one shared ThreadPoolExecutor that HttpClientUtil submits its requests to.
 */
package com.prisazo.game.utils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PoolUtil {
    private static ThreadPoolExecutor mPoolExecutor;

    public static ThreadPoolExecutor getPool() {
        if (mPoolExecutor == null) {

            BlockingQueue<Runnable> queue = new ArrayBlockingQueue<>(10);
            // The first 4 tasks get core threads and the next 10 wait in the queue. Further tasks
            // add threads up to 10, and past that execute() throws RejectedExecutionException.
            mPoolExecutor = new ThreadPoolExecutor(4, 10, 300000, TimeUnit.MINUTES, queue);
        }
        return mPoolExecutor;
    }
}
