package com.draletro.ui.file;

public class FileUriHelper {
    public static java.lang.String getFilePath(android.app.Activity a0, android.net.Uri a1) { return null; }
    public static java.lang.String getPathFromUri(android.app.Activity a0, android.net.Uri a1) { return null; }
    public static java.lang.String getReadablePath(android.app.Activity a0, java.lang.String a1) { return null; }
}
