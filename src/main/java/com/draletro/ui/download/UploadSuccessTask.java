/*
 * Dispatches FILE_UPLOAD_SUCCESS with the file path to the listener helper. Only when that reports
 * false does it dismiss the upload task's progress dialog, so a true result leaves the dialog as
 * it is.
 */
package com.draletro.ui.download;

import com.draletro.core.helper.APPListenerHelper;
import com.draletro.play.api.ActionType;

public final class UploadSuccessTask implements Runnable {

    public final UploadImageTask uploadImageTask;
    public final String filePath;

    public UploadSuccessTask(UploadImageTask uploadImageTask, String filePath) {
        this.uploadImageTask = uploadImageTask;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        boolean b = APPListenerHelper.getInstance().dispatchFileTransferAction(
                ActionType.FILE_UPLOAD_SUCCESS, filePath);
        if (!b) {
            uploadImageTask.dismissProgressDialog();
        }
    }

}
