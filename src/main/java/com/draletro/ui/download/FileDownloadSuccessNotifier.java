/*
 * Runs on the main thread after a file download. The listener may take the stream under
 * FILE_DOWNLOAD_SUCCESS; otherwise DownloadFileTask.saveStream decides where it is written.
 */
package com.draletro.ui.download;

import com.draletro.core.helper.APPListenerHelper;
import com.draletro.play.api.ActionType;

import java.io.InputStream;

public final class FileDownloadSuccessNotifier implements Runnable {
    public final DownloadFileTask task;
    public final InputStream stream;
    public final String fileName;

    public FileDownloadSuccessNotifier(DownloadFileTask task, InputStream stream, String fileName) {
        this.task = task;
        this.stream = stream;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        // The same stream goes to the listener and, if it declines, to saveStream, so a listener
        // returning false must leave it unread.
        if (!APPListenerHelper.getInstance().dispatchFileTransferAction(ActionType.FILE_DOWNLOAD_SUCCESS, this.stream)) {
            DownloadFileTask.saveStream(task, this.stream, this.fileName);
        }
    }
}
