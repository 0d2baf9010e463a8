package com.draletro.ui.album;

public class FilePathResolver {
    public static void saveToAlbum(android.app.Activity a0, com.draletro.ui.download.DcimSaveCallbackRetry a1, java.io.InputStream a2, java.lang.String a3, java.lang.String a4) {}
    public static void saveToAlbum(android.app.Activity a0, com.draletro.ui.download.FileCallback a1, java.io.InputStream a2, java.lang.String a3, java.lang.String a4) {}
    public static void saveToAlbum(java.lang.Object a0, com.draletro.ui.download.DcimSaveCallbackRetry a1, java.io.InputStream a2, java.lang.String a3, java.lang.String a4) {}
    public static void saveToAlbum(java.lang.Object a0, com.draletro.ui.download.FileCallback a1, java.io.InputStream a2, java.lang.String a3, java.lang.String a4) {}
}
