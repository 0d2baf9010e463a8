/*
 * Runs on the main thread before a video upload. The listener sees the path under
 * BEFORE_VIDEO_UPLOAD, and when it does not take over, the task shows its progress dialog.
 */
package com.draletro.ui.download;

import com.draletro.core.helper.APPListenerHelper;
import com.draletro.play.api.ActionType;

public final class VideoUploadPreNotifier implements Runnable {
    public final UploadVideoTask task;
    public final String path;

    public VideoUploadPreNotifier(UploadVideoTask task, String path) {
        this.task = task;
        this.path = path;
    }

    @Override
    public void run() {
        if (!APPListenerHelper.getInstance().dispatchFileTransferAction(ActionType.BEFORE_VIDEO_UPLOAD, this.path)) {
            task.showProgressDialog();
        }
    }
}
