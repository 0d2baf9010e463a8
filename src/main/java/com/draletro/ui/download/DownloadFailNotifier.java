/*
 * Reports a failed download on the main thread by dispatching the fail action.
 */
package com.draletro.ui.download;

import com.draletro.core.helper.APPListenerHelper;
import com.draletro.play.api.ActionType;

public final class DownloadFailNotifier implements Runnable {
    /**
     * postDownloadFail passes its failure message here, not a URL.
     */
    public final String fileUrl;

    public DownloadFailNotifier(final String u) {
        fileUrl = u;
    }

    @Override
    public final void run() {
        APPListenerHelper.getInstance().dispatchFileTransferAction(ActionType.FILE_DOWNLOAD_FAIL, fileUrl);
    }
}
