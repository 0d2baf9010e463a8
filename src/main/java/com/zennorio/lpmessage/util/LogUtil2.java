/*
 * Routes log lines through VIULogger. When the static debug flag is set, a message goes out at
 * debug level under one shared tag, prefixed with the process id and the given class name.
 * Otherwise it goes to VIULogger.d under the class name.
 */
package com.zennorio.lpmessage.util;

import android.util.Log;

import com.draletro.core.common.log.VIULogger;

public class LogUtil2 {
    public static class DebugState {

        public static final boolean isDebugEnabled() {
            return debugEnabled;
        }
    }

    /**
     * Public and mutable, and read on every log call, so changing it takes effect on the next
     * message.
     */
    public static boolean debugEnabled = false;

    private static String getTag() {
        return "lpMessage";
    }

    private static String preBuildMessage(String className, String message) {
        return "[Pid:" + android.os.Process.myPid() + "][" + className + "] " + message;
    }

    public static void log(final String className, final String message) {
        if (DebugState.isDebugEnabled()) {
            String s = preBuildMessage(className, message);
            VIULogger.water(Log.DEBUG, getTag(), s);
        } else {
            VIULogger.d(className, message);
        }
    }
}
