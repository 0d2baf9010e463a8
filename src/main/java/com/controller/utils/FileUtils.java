package com.controller.utils;

public class FileUtils {
    public static void createUserHandleDir(android.content.Context a0, java.lang.String a1) {}
    public static boolean deleteFile(java.lang.String a0) { return false; }
    public static java.lang.String getCustomHandleJsonPath() { return null; }
    public static java.lang.String getFromAssets(java.lang.String a0, java.lang.Object a1) { return null; }
    public static java.lang.String getNetAllJsonPath() { return null; }
    public static boolean isFileExist(java.lang.String a0) { return false; }
    public static java.lang.String readFile(java.lang.String a0) { return null; }
    public static boolean writeStringToFile(java.lang.String a0, java.lang.String a1, boolean a2) { return false; }
}
