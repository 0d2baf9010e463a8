package com.draletro.play.utils;

import com.draletro.play.api.OnFrameCaptureCallback;

/**
 * captureFrame of the SDK: between the SDK's init and its release, a capture waits for the next
 * rendered frame (ScreenshotHelper); outside it the callback gets no frame (null).
 */
public class FrameCaptureHelper {
    private static volatile com.draletro.play.utils.FrameCaptureHelper instance;
    public static com.draletro.play.utils.FrameCaptureHelper getInstance() { if (instance == null) { synchronized (FrameCaptureHelper.class) { if (instance == null) instance = new FrameCaptureHelper(); } } return instance; }

    private volatile boolean started;

    public void start() {
        started = true;
    }

    public void capture(OnFrameCaptureCallback callback) {
        if (started) {
            ScreenshotHelper.getInstance().start(callback);
        } else {
            callback.onFrameCaptured(null);
        }
    }

    public void stop() {
        started = false;
        ScreenshotHelper.getInstance().cancel();
    }
}
