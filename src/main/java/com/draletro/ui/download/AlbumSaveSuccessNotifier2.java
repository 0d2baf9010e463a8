/*
 * Runs on the main thread after postSaveResult has saved the video into the album, and shows the
 * saved-video toast on the task's activity only when the success dispatch returns false.
 */
package com.draletro.ui.download;

import android.app.Activity;

import com.draletro.core.helper.APPListenerHelper;
import com.draletro.play.api.ActionType;
import com.draletro.ui.strings.Strings;
import com.draletro.ui.media.ToastUtil;

public final class AlbumSaveSuccessNotifier2 implements Runnable {
    public final DownloadVideoTask task;
    /**
     * This field holds the local saved path from the download, not the remote URL.
     */
    public final String fileUrl;

    public AlbumSaveSuccessNotifier2(DownloadVideoTask t, String u) {
        task = t;
        fileUrl = u;
    }

    @Override
    public final void run() {
        final boolean con = APPListenerHelper.getInstance()
                .dispatchFileTransferAction(ActionType.AFTER_FILE_SAVED_TO_ALBUM_SUCCESS, fileUrl);
        if (!con) {
            final Activity a = DownloadVideoTask.getActivity(task);
            ToastUtil.showToast(a,  Strings.find("lp_video_save_success"));
        }
    }
}
