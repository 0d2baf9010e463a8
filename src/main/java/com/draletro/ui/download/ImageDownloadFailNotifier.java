/*
 * Reports a failed image download to the app listener. When the listener does not take over, a
 * toast with the image-save-failure string appears on the task's activity.
 */
package com.draletro.ui.download;

import com.draletro.core.helper.APPListenerHelper;
import com.draletro.play.api.ActionType;
import com.draletro.ui.resource.ResourceLookup;
import com.draletro.ui.media.ToastUtil;

public final class ImageDownloadFailNotifier implements Runnable {
    public final DownloadImageTask task;
    public final String message;

    public ImageDownloadFailNotifier(DownloadImageTask task, String message) {
        this.task = task;
        this.message = message;
    }

    @Override
    public void run() {
        if (!APPListenerHelper.getInstance().dispatchFileTransferAction(ActionType.FILE_DOWNLOAD_FAIL, this.message)) {
            // Download errors show the same failure string that ImageSaveFailNotifier uses.
            ToastUtil.showToast(DownloadImageTask.activityForDownloadFail(task), ResourceLookup.getString("lp_image_save_fail"));
        }
    }
}
