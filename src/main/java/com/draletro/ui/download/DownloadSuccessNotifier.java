/*
 * Runs on the main thread after an image fetch succeeds. The listener gets the raw stream under
 * FILE_DOWNLOAD_SUCCESS, and if it does not take over, the stream is saved through
 * DownloadImageTask.
 */
package com.draletro.ui.download;

import com.draletro.core.helper.APPListenerHelper;
import com.draletro.play.api.ActionType;

import java.io.InputStream;

public final class DownloadSuccessNotifier implements Runnable {
    public final DownloadImageTask task;
    public final InputStream stream;
    /**
     * The constructor sets this to true, which sends the stream to saveStreamToDcim.
     */
    public final boolean useDcim;
    public final String fileName;

    public DownloadSuccessNotifier(final DownloadImageTask task, final InputStream stream, final String fileName) {
        this.task = task;
        this.stream = stream;
        this.useDcim = true;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        if (!APPListenerHelper.getInstance().dispatchFileTransferAction(ActionType.FILE_DOWNLOAD_SUCCESS, this.stream)) {
            if (useDcim) {
                DownloadImageTask.saveStreamToDcim(task, this.stream, this.fileName);
            } else {
                DownloadImageTask.saveBitmapToDcim(task, this.stream, this.fileName);
            }
        }
    }
}
