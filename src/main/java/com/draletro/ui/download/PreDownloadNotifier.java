/*
 * Posted to the main thread once storage permission is available. It dispatches the
 * before-download action and starts the download only when that dispatch returns false.
 */
package com.draletro.ui.download;

import com.draletro.core.helper.APPListenerHelper;
import com.draletro.play.api.ActionType;

public final class PreDownloadNotifier implements Runnable {
    public final DownloadVideoTask task;
    public final String fileUrl;

    public PreDownloadNotifier(DownloadVideoTask t, String u) {
        task = t;
        fileUrl = u;
    }

    @Override
    public final void run() {
        final boolean con = APPListenerHelper.getInstance().dispatchFileTransferAction(ActionType.BEFORE_FILE_DOWNLOAD, fileUrl);
        if (!con) {
            DownloadVideoTask.startDownload(task,fileUrl);
        }
    }
}
