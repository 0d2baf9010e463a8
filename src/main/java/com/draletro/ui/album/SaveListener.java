package com.draletro.ui.album;

public interface SaveListener {
    void onDirCreateFailed();
    void onError(java.lang.Exception a0);
    void onFileReady(java.io.File a0);
}
