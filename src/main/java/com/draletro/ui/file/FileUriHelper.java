package com.draletro.ui.file;

public class FileUriHelper {
    public static java.lang.String getFilePath(java.lang.Object a0, android.net.Uri a1) { return null; }
    public static java.lang.String getPathFromUri(java.lang.Object a0, android.net.Uri a1) { return null; }
    public static java.lang.String getReadablePath(java.lang.Object a0, java.lang.String a1) { return null; }
}
