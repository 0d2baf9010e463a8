package com.draletro.play.utils;

import android.graphics.Bitmap;

import com.draletro.play.api.OnFrameCaptureCallback;

/**
 * One capture of the rendered stream at a time: while it is capturing, the video sink hands the
 * next rendered frame here, and the waiting callback gets it on the main thread.
 */
public class ScreenshotHelper {
    private static volatile com.draletro.play.utils.ScreenshotHelper instance;
    public static com.draletro.play.utils.ScreenshotHelper getInstance() { if (instance == null) { synchronized (ScreenshotHelper.class) { if (instance == null) instance = new ScreenshotHelper(); } } return instance; }

    private OnFrameCaptureCallback pending;

    public synchronized void start(OnFrameCaptureCallback callback) {
        pending = callback;
    }

    public synchronized void cancel() {
        pending = null;
    }

    public synchronized boolean isCapturing() {
        return pending != null;
    }

    public void onScreenshot(final Bitmap bitmap) {
        final OnFrameCaptureCallback callback;
        synchronized (this) {
            callback = pending;
            pending = null;
        }
        if (callback != null) {
            AppExecutors.mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    callback.onFrameCaptured(bitmap);
                }
            });
        }
    }
}
