package com.draletro.play.utils;

public class ScreenshotHelper {
    private boolean capturingValue;
    private static volatile com.draletro.play.utils.ScreenshotHelper instance;
    public static com.draletro.play.utils.ScreenshotHelper getInstance() { if (instance == null) { synchronized (ScreenshotHelper.class) { if (instance == null) instance = new ScreenshotHelper(); } } return instance; }
    public boolean isCapturing() { return capturingValue; }
    public void onScreenshot(android.graphics.Bitmap a0) {}
}
