package com.draletro.core.exception;

import android.content.Context;

/** The SDK's watch on the process's uncaught exceptions while it is initialised: the crash handler's second name. */
public class ExceptionWatcher {
    private static volatile ExceptionWatcher instance;

    public static ExceptionWatcher getInstance() {
        if (instance == null) {
            synchronized (ExceptionWatcher.class) {
                if (instance == null) instance = new ExceptionWatcher();
            }
        }
        return instance;
    }

    public void start(Context context) {
        CrashHandler.getInstance().init(context);
    }

    public void stop() {
        CrashHandler.getInstance().release();
    }
}
