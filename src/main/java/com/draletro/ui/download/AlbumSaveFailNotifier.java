package com.draletro.ui.download;

import android.app.Activity;

import com.draletro.core.helper.APPListenerHelper;
import com.draletro.play.api.ActionType;
import com.draletro.ui.media.ToastUtil;
import com.draletro.ui.strings.Strings;

/**
 * Tells the app that a file could not be saved to the album. Built from a video task, the listener
 * receives a fixed message, and when it does not take over, the failure toast is shown.
 */
public final class AlbumSaveFailNotifier implements Runnable {
    public final String message;
    public final DownloadVideoTask task;

    public AlbumSaveFailNotifier(String message) {
        this.message = message;
        this.task = null;
    }

    public AlbumSaveFailNotifier(DownloadVideoTask t) {
        this.task = t;
        this.message = "Failed to create directory";
    }

    @Override
    public void run() {
        final boolean con = APPListenerHelper.getInstance()
                .dispatchFileTransferAction(ActionType.AFTER_FILE_SAVED_TO_ALBUM_FAIL, this.message);
        // Without a task (the plain-message form) the file task has no fallback message.
        if (!con && task != null) {
            // This returns the same mActivity as getActivity.
            final Activity a = DownloadVideoTask.getHostActivity(task);
            ToastUtil.showToast(a, Strings.find("lp_video_save_fail"));
        }
    }
}
