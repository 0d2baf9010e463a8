/*
 * Routes each outcome of FilePathResolver.saveToAlbum, as called from saveStreamToDcim, to
 * DownloadImageTask's postSaveSuccess or postSaveFail. The routing is the same as in
 * DcimSaveCallback.
 */
package com.draletro.ui.download;

import com.draletro.ui.album.SaveListener;

import java.io.File;

public final class DcimSaveCallbackRetry implements SaveListener {
    public final DownloadImageTask task;

    public DcimSaveCallbackRetry(DownloadImageTask task) {
        this.task = task;
    }

    @Override
    public void onDirCreateFailed() {
        // A directory that cannot be created is reported with a fixed message, since there is no
        // exception to take one from.
        DownloadImageTask.postSaveFail(task, "Failed to create directory");
    }

    @Override
    public void onFileReady(File file) {
        DownloadImageTask.postSaveSuccess(task, file);
    }

    @Override
    public void onError(Exception e) {
        DownloadImageTask.postSaveFail(task, e.getMessage());
    }
}
