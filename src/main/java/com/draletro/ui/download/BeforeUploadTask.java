/*
 * Dispatches BEFORE_UPLOAD with the file path to the listener helper. Only when that reports false
 * does it show the upload task's own progress dialog; a true result leaves the dialog hidden.
 */
package com.draletro.ui.download;

import com.draletro.core.helper.APPListenerHelper;
import com.draletro.play.api.ActionType;

public final class BeforeUploadTask implements Runnable {

    public final UploadImageTask uploadImageTask;
    public final String filePath;

    public BeforeUploadTask(UploadImageTask uploadImageTask, String filePath) {
        this.uploadImageTask = uploadImageTask;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        boolean b = APPListenerHelper.getInstance().dispatchFileTransferAction(
                ActionType.BEFORE_UPLOAD, filePath);
        if (!b) {
            uploadImageTask.showProgressDialog();
        }
    }
}
