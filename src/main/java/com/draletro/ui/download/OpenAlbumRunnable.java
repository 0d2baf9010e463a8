/*
 * Posted to the main thread by UploadImageTask, it lets the app listener claim the album opening
 * and otherwise launches the image picker for its owning task.
 */
package com.draletro.ui.download;

import android.util.Log;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.helper.APPListenerHelper;
import com.draletro.play.api.ActionType;

public final class OpenAlbumRunnable implements Runnable {
    public final UploadImageTask owner;

    public OpenAlbumRunnable(UploadImageTask task) {
        this.owner = task;
    }

    @Override
    public void run() {
        // Only a false return from the BEFORE_ALBUM_OPEN dispatch reaches openImagePicker; on true
        // nothing further happens here.
        if (APPListenerHelper.getInstance().dispatchFileTransferAction(ActionType.BEFORE_ALBUM_OPEN, null)) {
            VIULogger.water(Log.DEBUG, "UploadImageTask", "UploadImageTask SDK No Consumption UPLOAD_IMAGE_GET_FILE");
        } else {
            VIULogger.water(Log.DEBUG, "UploadImageTask", "UploadImageTask SDK Consumption UPLOAD_IMAGE_GET_FILE");
            UploadImageTask.openImagePicker(owner);
        }
    }
}
