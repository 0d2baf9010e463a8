package com.controller.utils;

public class SyUtils {
    public static float getAspectRatio(com.draletro.play.api.PlayQualityLevel a0) { return (float) 0; }
    public static int getResolutionHeight(android.content.Context a0) { return (int) 0; }
    public static int getResolutionWidth(android.content.Context a0) { return (int) 0; }
    public static android.util.DisplayMetrics getSystemUi(android.app.Activity a0) { return null; }
    public static boolean isSysLandscape() { return false; }
    public static java.lang.Object replaceBlank(java.lang.String a0) { return null; }
}
