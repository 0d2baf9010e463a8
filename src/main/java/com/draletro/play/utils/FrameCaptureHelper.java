package com.draletro.play.utils;

public class FrameCaptureHelper {
    public void capture(com.draletro.play.api.OnFrameCaptureCallback a0) {}
    private static volatile com.draletro.play.utils.FrameCaptureHelper instance;
    public static com.draletro.play.utils.FrameCaptureHelper getInstance() { if (instance == null) { synchronized (FrameCaptureHelper.class) { if (instance == null) instance = new FrameCaptureHelper(); } } return instance; }
    public void start() {}
    public void stop() {}
}
