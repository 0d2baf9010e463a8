/*
 * Routes the outcome of a bitmap save into a DCIM folder back to DownloadImageTask, which posts
 * the matching success or failure notifier to the main thread.
 */
package com.draletro.ui.download;

import com.draletro.ui.album.SaveListener;

import java.io.File;

public final class DcimSaveCallback implements SaveListener {
    public final DownloadImageTask task;

    public DcimSaveCallback(DownloadImageTask task) {
        this.task = task;
    }

    @Override
    public void onDirCreateFailed() {
        DownloadImageTask.postSaveFail(task, "Failed to create directory");
    }

    @Override
    public void onFileReady(File file) {
        DownloadImageTask.postSaveSuccess(task, file);
    }

    @Override
    public void onError(Exception e) {
        // The exception's message becomes the failure text, and it may be null.
        DownloadImageTask.postSaveFail(task, e.getMessage());
    }
}
