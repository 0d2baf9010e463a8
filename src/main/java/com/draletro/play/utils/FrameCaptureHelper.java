package com.draletro.play.utils;

public class FrameCaptureHelper {
    public void capture(com.draletro.play.api.OnFrameCaptureCallback a0) {}
    public static com.draletro.play.utils.FrameCaptureHelper getInstance() { return null; }
    public void start() {}
    public void stop() {}
}
