package com.draletro.player.utils;

import android.util.Log;

/** An exception's stack as text for the SDK's log. */
public class StackTraceUtils {
    public static String getStackTraceString(Exception e) {
        return Log.getStackTraceString(e);
    }
}
