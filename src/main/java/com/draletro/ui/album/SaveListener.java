package com.draletro.ui.album;

import java.io.File;

/**
 * Result of saving a file to the album.
 */
public interface SaveListener {
    void onDirCreateFailed();

    void onError(Exception e);

    void onFileReady(File file);
}
