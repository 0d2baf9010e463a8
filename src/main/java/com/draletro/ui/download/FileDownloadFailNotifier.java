/*
 * Reports a failed file download to the app listener as FILE_DOWNLOAD_FAIL with its message.
 * Unlike the image variant, it shows no toast, whatever the listener returns.
 */
package com.draletro.ui.download;

import com.draletro.core.helper.APPListenerHelper;
import com.draletro.play.api.ActionType;

public final class FileDownloadFailNotifier implements Runnable {
    public final String message;

    public FileDownloadFailNotifier(String message) {
        this.message = message;
    }

    @Override
    public void run() {
        APPListenerHelper.getInstance().dispatchFileTransferAction(ActionType.FILE_DOWNLOAD_FAIL, this.message);
    }
}
