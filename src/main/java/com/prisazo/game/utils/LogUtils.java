/*
 * Wraps android.util.Log so that verbose, debug and info messages print only while MYLOG_SWITCH is
 * true, which it is not by default. Warnings and errors always print. The one-argument forms use
 * the Hyp_Log tag.
 */
package com.prisazo.game.utils;

import android.util.Log;

public final class LogUtils {
    private static String DEFAULT_TAG = "Hyp_Log";
    /**
     * Public and read on every call, so setLogEnabled or a direct assignment takes effect for the
     * next message from any class.
     */
    public static Boolean MYLOG_SWITCH = false;

    public static boolean isLogEnabled() {
        return MYLOG_SWITCH;
    }

    public static void setLogEnabled(boolean enabled) {
        MYLOG_SWITCH = enabled;
    }
    //日志写入开关默认关闭
    public static void v(String tag, String message) {
        if (MYLOG_SWITCH){
            Log.v(tag, message);
        }
    }
    public static void v(String message) {
        if (MYLOG_SWITCH){
            Log.v(DEFAULT_TAG, message);
        }
    }

    public static void d(String  message) {
        if (MYLOG_SWITCH){
            Log.d(DEFAULT_TAG, message);
        }
    }

    public static void i(String  message) {
        if (MYLOG_SWITCH){
            Log.i(DEFAULT_TAG, message);
        }
    }

    public static void d(String  tag,String  message) {
        if (MYLOG_SWITCH){
            Log.d(tag, message);
        }
    }

    public static void i(String  tag,String  message) {
        if (MYLOG_SWITCH){
            Log.i(tag, message);
        }
    }


    public static void w(String  tag, String  message) {
        Log.w(tag, message);
    }
    public static void e(String  tag, String  message) {
        Log.e(tag, message);
    }

}
