/*
 * Gives the app's file-transfer listener the first chance at a download by dispatching
 * BEFORE_FILE_DOWNLOAD with the URL. DownloadFileTask.enqueueDownload runs with the stored URL and
 * save path only when that dispatch reports false.
 */
package com.draletro.ui.download;

import com.draletro.core.helper.APPListenerHelper;
import com.draletro.play.api.ActionType;

public final class BeforeDownloadTask implements Runnable {

    public final DownloadFileTask downloadFileTask;
    public final String fileUrl;
    public final String savePath;

    public BeforeDownloadTask(DownloadFileTask downloadFileTask, String fileUrl, String savePath) {
        this.downloadFileTask = downloadFileTask;
        this.fileUrl = fileUrl;
        this.savePath = savePath;
    }

    @Override
    public void run() {
        boolean b = APPListenerHelper.getInstance().dispatchFileTransferAction(
                ActionType.BEFORE_FILE_DOWNLOAD, fileUrl);
        if (!b) {
            DownloadFileTask.enqueueDownload(downloadFileTask, fileUrl, savePath);
        }
    }
}
