/*
 * Runs on the main thread once a download has finished. It dispatches the success action with the
 * local file path, and only when that returns false does postSaveResult copy the file into the
 * album.
 */
package com.draletro.ui.download;

import com.draletro.core.helper.APPListenerHelper;
import com.draletro.play.api.ActionType;

public final class DownloadSuccessNotifier2 implements Runnable {
    public final DownloadVideoTask task;
    public final String fileUrl;

    public DownloadSuccessNotifier2(DownloadVideoTask t, String u) {
        task = t;
        fileUrl = u;
    }

    @Override
    public final void run() {
        final boolean con = APPListenerHelper.getInstance()
                .dispatchFileTransferAction(ActionType.FILE_DOWNLOAD_SUCCESS, fileUrl);
        if (!con) {
            DownloadVideoTask.postSaveResult(task,fileUrl);
        }
    }
}
