/*
 * Runs on the main thread after a video upload. The listener gets the path under
 * VIDEO_UPLOAD_SUCCESS, and when it does not take over, the task dismisses its progress display.
 */
package com.draletro.ui.download;

import com.draletro.core.helper.APPListenerHelper;
import com.draletro.play.api.ActionType;

public final class VideoUploadSuccessNotifier implements Runnable {
    public final UploadVideoTask task;
    public final String path;

    public VideoUploadSuccessNotifier(UploadVideoTask task, String path) {
        this.task = task;
        this.path = path;
    }

    @Override
    public void run() {
        if (!APPListenerHelper.getInstance().dispatchFileTransferAction(ActionType.VIDEO_UPLOAD_SUCCESS, this.path)) {
            task.dismissProgress();
        }
    }
}
