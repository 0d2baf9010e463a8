package com.draletro.ui.album;

public class BitmapSaveTask implements java.lang.Runnable {
    public BitmapSaveTask() {}
    public BitmapSaveTask(java.lang.Object a0, java.lang.String a1, java.lang.String a2, android.graphics.Bitmap a3, com.draletro.ui.download.DcimSaveCallback a4) {}
    public void run() {}
}
