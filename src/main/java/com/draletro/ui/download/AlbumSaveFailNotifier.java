package com.draletro.ui.download;

import com.draletro.core.helper.APPListenerHelper;
import com.draletro.play.api.ActionType;

public final class AlbumSaveFailNotifier implements Runnable {
    public final String message;

    public AlbumSaveFailNotifier(String message) {
        this.message = message;
    }

    @Override
    public void run() {
        // The dispatch result is ignored; the file task has no fallback message for a failed save.
        APPListenerHelper.getInstance().dispatchFileTransferAction(ActionType.AFTER_FILE_SAVED_TO_ALBUM_FAIL, this.message);
    }
    // --- added: members that callers use ---

    // --- end added ---
}
