package com.controller.utils;

public class SPUtils {
    public static int getInputData(android.content.Context a0, java.lang.String a1) { return (int) 0; }
    public static void saveInputData(android.content.Context a0, java.lang.String a1, int a2) {}
}
