package com.draletro.core.exception;

import android.content.Context;
import android.util.Log;

import com.draletro.core.common.log.VIULogger;

/**
 * While the SDK is initialised, an uncaught exception of the process is written to the SDK's log at once
 * (with its stack) before it goes on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static volatile CrashHandler instance;
    private Thread.UncaughtExceptionHandler previous;
    private boolean installed;

    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) instance = new CrashHandler();
            }
        }
        return instance;
    }

    public synchronized void init(Context context) {
        if (installed) return;
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        installed = true;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        VIULogger.waterOnTerminate(VIULogger.ERROR, "CrashHandler", "uncaught in " + thread.getName() + ": " + Log.getStackTraceString(throwable));
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        } else {
            // what the thread group does without a default handler (asking it would come back here)
            System.err.print("Exception in thread \"" + thread.getName() + "\" ");
            throwable.printStackTrace(System.err);
        }
    }

    public synchronized void release() {
        if (!installed) return;
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        previous = null;
        installed = false;
    }
}
