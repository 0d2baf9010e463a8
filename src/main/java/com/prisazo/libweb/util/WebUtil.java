package com.prisazo.libweb.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs bridge work on the main thread, where WebView and VideoView must be used.
 */
public class WebUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
