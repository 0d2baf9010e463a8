package com.controller.utils;

public class QuickClickCheckUtils {
    public static void checkQuickClick(android.view.View a0, android.view.MotionEvent a1) {}
}
