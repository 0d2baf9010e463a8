package com.draletro.ui.download;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.helper.APPListenerHelper;
import com.draletro.core.helper.LightPermissionManager;
import com.draletro.play.api.ActionType;
import com.draletro.play.utils.AppExecutors;
import com.draletro.ui.interfaces.adapter.CloudTaskAdapter;
import com.draletro.ui.permission.PermissionRequest2;
import com.draletro.ui.permission.PermissionUtils;
import com.draletro.ui.media.PendingPaths;
import com.draletro.ui.media.VideoAlbum;

import java.io.File;
import java.util.Arrays;

/**
 * Task for downloading video files, inherits from CloudTaskAdapter.
 */
public final class DownloadVideoTask extends CloudTaskAdapter {


    /**
     * Evaluated once when the class loads. The trailing separator lets callers append a file name
     * directly.
     */
    public static final String saveDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "LPVideo" + File.separator;

    /**
     * URL of the file to download.
     */
    public String fileUrl;


    /**
     * Post download failure message.
     * @param t Task that ran the download.
     * @param m Failure message.
     */
    public static void postDownloadFail(DownloadVideoTask t, String m) {
        VIULogger.water(Log.DEBUG, "DownloadVideoTask", "DownloadVideoTask postDownloadFail: " + m);
        // The fail listener receives the message, not the URL.
        AppExecutors.mainThread().execute(new DownloadFailNotifier(m));
    }


    /**
     * Post download success message.
     * @param t Task that ran the download.
     * @param fi Path of the downloaded file.
     */
    public static void postDownloadSuccess(DownloadVideoTask t,String fi) {
        VIULogger.water(Log.DEBUG, "DownloadVideoTask", "DownloadVideoTask postDownloadSuccess:" + fi);

        AppExecutors.mainThread().execute(new DownloadSuccessNotifier2(t,fi));
    }

    /**
     * addPending returning false means this URL is already downloading. Each added entry is
     * removed when VideoDownloader finishes.
     */
    public static void startDownload(DownloadVideoTask t,String u) {
        if (!PendingPaths.addPending(u)) {
            VIULogger.water(Log.DEBUG, "DownloadVideoTask", "skip duplicate download: " + u);
            return;
        }
        AppExecutors.networkIO().execute(new VideoDownloader(t,u));
    }

    public static void postSaveResult(DownloadVideoTask t,String fi) {

        // This runs on the caller's thread, which is the main thread when reached from
        // DownloadSuccessNotifier2.
        if (VideoAlbum.saveVideoToAlbum(t.mActivity, fi)) {
            VIULogger.water(Log.DEBUG, "DownloadVideoTask", "DownloadVideoTask   postSaveSuccess");
            AppExecutors.mainThread().execute(new AlbumSaveSuccessNotifier2(t,fi));
        } else {
            VIULogger.water(Log.DEBUG, "DownloadVideoTask", "DownloadVideoTask postSaveFail: Failed to create directory");
            AppExecutors.mainThread().execute(new AlbumSaveFailNotifier(t));
        }

    }
    /**
     * Logs the permissions that were denied.
     *
     * @param    permissions
     */
    @Override
    public final void deny(String[] permissions) {
        VIULogger.water(Log.DEBUG, "DownloadVideoTask", "DownloadVideoTask permission deny: " + Arrays.toString(permissions));
    }

    /**
     * Logs the permissions denied with "don't ask again" and notifies the listener.
     *
     * @param    permissions
     */
    @Override
    public final void denyNoAsk(String[] permissions) {
        VIULogger.water(Log.DEBUG, "DownloadVideoTask", "permission denyNoAsk: " + Arrays.toString(permissions));
        APPListenerHelper.getInstance().dispatchFileTransferAction(ActionType.PERMISSION_DENY_NOASK_WRITE_EXTERNAL_STORAGE,permissions);
    }

    /**
     * Starts the download once the storage permission has been granted.
     *
     * @param    permissions
     */
    @Override
    public final void grand(String[] permissions) {

        //Check if storage permission is granted
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || PermissionUtils.hasPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            VIULogger.water(Log.DEBUG, "DownloadVideoTask", "DownloadVideoTask postPre video:");
            AppExecutors.mainThread().execute(new PreDownloadNotifier(this,fileUrl));
        } else {
            VIULogger.water(Log.DEBUG, "DownloadVideoTask", "DownloadVideoTask permission grand: No permission");
        }
    }

    /**
     * Receive bundle, check permissions, or call download ask listener.
     *
     * @param    bundle Data bundle.
     */
    @Override
    public final synchronized void onWork(Bundle bundle) {

        // Stored on the instance because grand reads it later. A second onWork before the grant
        // arrives replaces it.
        fileUrl = bundle.getString("fileUrl");
        VIULogger.water(Log.DEBUG, "DownloadVideoTask", "DownloadVideoTask fileUrl: " + fileUrl);
        if (TextUtils.isEmpty(fileUrl)) {
            return;
        }
        // This is an early skip only. startDownload checks again with addPending, because nothing
        // is marked pending until then.
        if (PendingPaths.isPending(null, fileUrl)) {
            VIULogger.water(Log.DEBUG, "DownloadVideoTask", "skip pending file: " + fileUrl);
            return;
        }
        //Check if storage permission is granted
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || PermissionUtils.hasPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            VIULogger.water(Log.DEBUG, "DownloadVideoTask", "DownloadVideoTask postPre video:");
            AppExecutors.mainThread().execute(new PreDownloadNotifier(this,fileUrl));
        } else {

            VIULogger.water(Log.DEBUG, "DownloadVideoTask", "DownloadVideoTask requestPermissions");
            // The outcome comes back through grand, deny or denyNoAsk on this task.
            LightPermissionManager.requestOrDispatchPermission(new PermissionRequest2(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 21000005));
        }

    }

    public static Activity getActivity(DownloadVideoTask t) {
        return t.mActivity;
    }

    public static Activity getHostActivity(DownloadVideoTask t) {
        return t.mActivity;
    }
}
