/*
 * Reports a failed save of a downloaded image under AFTER_FILE_SAVED_TO_ALBUM_FAIL. When the
 * listener does not take over, a failure toast appears on the task's activity.
 */
package com.draletro.ui.download;

import com.draletro.core.helper.APPListenerHelper;
import com.draletro.play.api.ActionType;
import com.draletro.ui.resource.ResourceLookup;
import com.draletro.ui.media.ToastUtil;

public final class ImageSaveFailNotifier implements Runnable {
    public final DownloadImageTask task;
    public final String message;

    public ImageSaveFailNotifier(DownloadImageTask task, String message) {
        this.task = task;
        this.message = message;
    }

    @Override
    public void run() {
        // The message comes from the save callback or from the name check, and may be null when an
        // exception had no message.
        if (!APPListenerHelper.getInstance().dispatchFileTransferAction(ActionType.AFTER_FILE_SAVED_TO_ALBUM_FAIL, this.message)) {
            ToastUtil.showToast(DownloadImageTask.activityForSaveFail(task), ResourceLookup.getString("lp_image_save_fail"));
        }
    }
}
