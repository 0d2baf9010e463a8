/*
 * Runs on the main thread before an image download starts. The app listener sees the URL first
 * under BEFORE_FILE_DOWNLOAD and may take over; otherwise the download is queued through
 * DownloadImageTask.enqueueDownload.
 */
package com.draletro.ui.download;

import com.draletro.core.helper.APPListenerHelper;
import com.draletro.play.api.ActionType;

public final class BeforeFileDownloadNotifier implements Runnable {
    public final DownloadImageTask task;
    public final String fileUrl;
    public final String fileName;

    public BeforeFileDownloadNotifier(DownloadImageTask task, String fileUrl, String fileName) {
        this.task = task;
        this.fileUrl = fileUrl;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        // A false result means the listener did not take over, so the default download goes ahead.
        if (!APPListenerHelper.getInstance().dispatchFileTransferAction(ActionType.BEFORE_FILE_DOWNLOAD, this.fileUrl)) {
            DownloadImageTask.enqueueDownload(task, fileUrl, fileName);
        }
    }
}
