package com.draletro.play.utils;

public class FileUtils {
    public static java.lang.String[] getRealFilePathAndName(android.app.Activity a0, java.lang.String a1) { return null; }
    public static void writeStream(java.io.InputStream a0, java.io.File a1) {}
}
