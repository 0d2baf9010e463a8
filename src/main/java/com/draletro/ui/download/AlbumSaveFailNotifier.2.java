package com.draletro.ui.download;

import android.app.Activity;

import com.draletro.core.helper.APPListenerHelper;
import com.draletro.play.api.ActionType;
import com.draletro.ui.strings.Strings;
import com.draletro.ui.media.ToastUtil;

/**
 * The listener receives this fixed message whatever made saveVideoToAlbum return false. A false
 * return shows the failure toast.
 */
public final class AlbumSaveFailNotifier implements Runnable {
    public final DownloadVideoTask task;
    public final String errorMessage;

    public AlbumSaveFailNotifier(DownloadVideoTask t) {
        task = t;
        errorMessage = "Failed to create directory";
    }

    @Override
    public final void run() {
        final boolean con = APPListenerHelper.getInstance()
                .dispatchFileTransferAction(ActionType.AFTER_FILE_SAVED_TO_ALBUM_FAIL, errorMessage);
        if (!con) {
            // This returns the same mActivity as getActivity.
            final Activity a = DownloadVideoTask.getHostActivity(task);
            ToastUtil.showToast(a,  Strings.find("lp_video_save_fail"));
        }
    }
}
