package com.draletro.play.utils;

public class ScreenshotHelper {
    public static com.draletro.play.utils.ScreenshotHelper getInstance() { return null; }
    public boolean isCapturing() { return false; }
    public void onScreenshot(android.graphics.Bitmap a0) {}
}
