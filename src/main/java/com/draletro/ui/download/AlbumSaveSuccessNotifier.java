/*
 * Runs on the main thread to report a finished album save to the app listener, passing the saved
 * file's absolute path; nothing else happens, whatever the listener returns.
 */
package com.draletro.ui.download;

import com.draletro.core.helper.APPListenerHelper;
import com.draletro.play.api.ActionType;

import java.io.File;

public final class AlbumSaveSuccessNotifier implements Runnable {
    public final File file;

    public AlbumSaveSuccessNotifier(File file) {
        this.file = file;
    }

    @Override
    public void run() {
        APPListenerHelper.getInstance().dispatchFileTransferAction(ActionType.AFTER_FILE_SAVED_TO_ALBUM_SUCCESS, this.file.getAbsolutePath());
    }
}
