/*
 * Adapts the album saver's SaveListener callbacks to DownloadFileTask. A ready file goes to the
 * static postSaveSuccess; a directory failure or any exception becomes postSaveFail with a
 * message, and an exception's own message may be null.
 */
package com.draletro.ui.download;

import com.draletro.ui.album.SaveListener;

import java.io.File;

public final class FileCallback implements SaveListener {

    public final DownloadFileTask downloadFileTask;

    public FileCallback(DownloadFileTask downloadFileTask) {
        this.downloadFileTask = downloadFileTask;
    }

    @Override
    public void onFileReady(File file) {
        DownloadFileTask.postSaveSuccess(downloadFileTask, file);
    }

    @Override
    public void onDirCreateFailed() {
        downloadFileTask.postSaveFail("Failed to create directory");
    }

    @Override
    public void onError(Exception e) {
        downloadFileTask.postSaveFail(e.getMessage());
    }

}
