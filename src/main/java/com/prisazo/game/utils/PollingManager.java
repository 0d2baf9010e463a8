/*
 * Calls a listener repeatedly on the main thread. startPolling posts a task that first schedules
 * its own next run and then notifies the listener, so the chain continues until stopPolling
 * removes it from the main-thread Handler. The interval is in seconds and is fixed at
 * construction.
 */
package com.prisazo.game.utils;

import android.os.Handler;
import android.os.Looper;

public class PollingManager {

    private final Handler handler;

    // 轮询间隔（秒），默认为3分钟
    private long periodTime = 3 * 60;

    private PollingListener listener;

    public PollingListener getListener() {
        return listener;
    }

    public void setListener(PollingListener listener) {
        this.listener = listener;
    }

    /**
     * 监听器接口
     */
    public interface PollingListener {
        void onPolling();
    }

    // 轮询任务
    private final Runnable pollingTask = new Runnable() {
        @Override
        public void run() {
            // 先安排下一次轮询
            handler.postDelayed(this, periodTime * 1000);
            // 执行轮询任务
            performPollingTask();
        }
    };

    public PollingManager() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 可以轮询的时间，单位秒
     * @param periodTime 轮询间隔，不大于0时使用默认值
     */
    public PollingManager(long periodTime) {
        if (periodTime > 0) {
            this.periodTime = periodTime;
        }
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 开始轮询
     */
    public void startPolling() {
        // The first poll happens as soon as the main looper reaches it, not after one interval.
        // Calling this twice starts two chains, and stopPolling removes both.
        handler.post(pollingTask);
    }

    /**
     * 停止轮询
     */
    public void stopPolling() {
        handler.removeCallbacks(pollingTask);
    }

    /**
     * 执行轮询任务，通知监听器
     */
    private void performPollingTask() {
        if (listener != null) {
            listener.onPolling();
        }
    }
}
