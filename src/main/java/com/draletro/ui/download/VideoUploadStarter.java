/*
 * Runs on the main thread and asks the app listener, under BEFORE_VIDEO_OPEN, whether it takes
 * over choosing a video; when it does not, the task opens the video picker.
 */
package com.draletro.ui.download;

import android.util.Log;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.helper.APPListenerHelper;
import com.draletro.play.api.ActionType;

public final class VideoUploadStarter implements Runnable {
    public final UploadVideoTask task;

    public VideoUploadStarter(UploadVideoTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // A null payload is passed because no file exists yet before the picker opens.
        if (APPListenerHelper.getInstance().dispatchFileTransferAction(ActionType.BEFORE_VIDEO_OPEN, null)) {
            VIULogger.water(Log.DEBUG, "UploadVideoTask", "UploadVideoTask SDK No Consumption UPLOAD_IMAGE_GET_FILE");
        } else {
            VIULogger.water(Log.DEBUG, "UploadVideoTask", "UploadVideoTask SDK Consumption UPLOAD_IMAGE_GET_FILE");
            UploadVideoTask.openVideoPicker(task);
        }
    }
}
