/*
 * Reports a saved image's absolute path to the app listener under
 * AFTER_FILE_SAVED_TO_ALBUM_SUCCESS. A success toast appears on the task's activity only when the
 * listener does not take over.
 */
package com.draletro.ui.download;

import com.draletro.core.helper.APPListenerHelper;
import com.draletro.play.api.ActionType;
import com.draletro.ui.resource.ResourceLookup;
import com.draletro.ui.media.ToastUtil;

import java.io.File;

public final class ImageSaveSuccessNotifier implements Runnable {
    public final DownloadImageTask task;
    public final File file;

    public ImageSaveSuccessNotifier(DownloadImageTask task, File file) {
        this.task = task;
        this.file = file;
    }

    @Override
    public void run() {
        // Unlike AlbumSaveSuccessNotifier, this notifier has a toast fallback.
        if (!APPListenerHelper.getInstance().dispatchFileTransferAction(ActionType.AFTER_FILE_SAVED_TO_ALBUM_SUCCESS, file.getAbsolutePath())) {
            ToastUtil.showToast(DownloadImageTask.activityForSaveSuccess(task), ResourceLookup.getString("lp_image_save_success"));
        }
    }
}
