package com.controller.utils;

import android.os.Handler;
import android.os.HandlerThread;

/** One background looper for the on-screen controller's timed work (stick repeat, long press). */
public final class WorkHandlerGamePadUtils {
    private static final LooperThread LOOPER = new LooperThread();

    private WorkHandlerGamePadUtils() {
    }

    public static LooperThread looperThread() {
        return LOOPER;
    }

    public static final class LooperThread {
        private HandlerThread thread;
        private Handler handler;

        public synchronized void start() {
            if (thread != null) return;
            thread = new HandlerThread("GamePadWork");
            thread.start();
            handler = new Handler(thread.getLooper());
        }

        public synchronized void stop() {
            if (thread == null) return;
            thread.quitSafely();
            thread = null;
            handler = null;
        }

        /** Runs r on the looper (started on first use). */
        public synchronized void execute(Runnable r) {
            if (handler == null) start();
            handler.post(r);
        }
    }
}
