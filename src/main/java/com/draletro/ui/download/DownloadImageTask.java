/*
 * Handles an image download request. onWork reads the name and URL from the task bundle, drops
 * empty, pending or .txt requests, and below API 33 requests write storage permission before
 * continuing. Once permitted, it posts BeforeFileDownloadNotifier, which lets the app listener
 * take over or calls enqueueDownload to fetch the URL with ImageDownloadRunnable on the network
 * executor. A fetched stream is saved into a subfolder named DCIM inside the public DCIM
 * directory, after a check that the name stays inside it. Each outcome is posted to the main
 * thread through a notifier that asks the listener first and falls back to a toast on the task's
 * activity.
 */
package com.draletro.ui.download;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.draletro.ui.album.BitmapSaveTask;
import com.draletro.ui.album.FilePathResolver;
import com.draletro.ui.permission.PermissionRequest2;
import com.draletro.ui.permission.PermissionUtils;
import com.draletro.ui.media.PendingPaths;
import com.draletro.ui.strings.Strings;
import com.draletro.ui.interfaces.adapter.CloudTaskAdapter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DownloadImageTask extends CloudTaskAdapter {
    /**
     * Kept on the task because grand reads these again after the permission prompt.
     */
    public String fileUrl;
    public String fileName;

    public static void postDownloadFail(final DownloadImageTask task, final String msg) {
        VIULogger.water(Log.DEBUG, "DownloadImageTask", "postDownloadFail: " + msg);
        // On the main thread, the listener sees FILE_DOWNLOAD_FAIL, and a toast appears when it
        // does not take over.
        AppExecutors.mainThread().execute(new ImageDownloadFailNotifier(task, msg));
    }

    public static void postSaveFail(final DownloadImageTask task, final String msg) {
        VIULogger.water(Log.DEBUG, "DownloadImageTask", "postSaveFail: " + msg);
        // On the main thread, the listener sees AFTER_FILE_SAVED_TO_ALBUM_FAIL, and a failure
        // toast appears when it does not take over.
        AppExecutors.mainThread().execute(new ImageSaveFailNotifier(task, msg));
    }

    public static void saveBitmapToDcim(DownloadImageTask task, InputStream stream, String fileName) {
        File dcimDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "DCIM");
        if (!isWithinDirectory(dcimDir, fileName)) {
            postSaveFail(task, "error fileName: " + fileName);
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(stream);
        if (bitmap == null) {
            VIULogger.water(Log.DEBUG, "DownloadImageTask", "postDownloadFail: Bitmap acquisition failed");
            AppExecutors.mainThread().execute(new ImageDownloadFailNotifier(task, "Bitmap acquisition failed"));
        } else {
            File dcimFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            File dcim = new File(dcimFile, "DCIM");
            DcimSaveCallback callback = new DcimSaveCallback(task);
            new Thread(new BitmapSaveTask(task.mActivity, dcim.getAbsolutePath(), fileName, bitmap, callback)).start();
        }
    }

    @Override
    public void deny(String[] permissions) {
        VIULogger.water(Log.DEBUG, "DownloadImageTask", Strings.builder("permission deny: ").append(Arrays.toString(permissions)).toString());
    }

    @Override
    public void denyNoAsk(String[] permissions) {
        VIULogger.water(Log.DEBUG, "DownloadImageTask", Strings.builder("permission denyNoAsk: ").append(Arrays.toString(permissions)).toString());
        // Only the deny-without-asking case reaches the listener, carrying the denied permissions.
        APPListenerHelper.getInstance().dispatchFileTransferAction(ActionType.PERMISSION_DENY_NOASK_WRITE_EXTERNAL_STORAGE, permissions);
    }

    @Override
    public void grand(String[] permissions) {
        // Verifies the grant again below API 33 before continuing, since this runs from the
        // permission flow.
        if (Build.VERSION.SDK_INT < 33 && !PermissionUtils.hasPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            VIULogger.water(Log.DEBUG, "DownloadImageTask", "permission grand: No permission");
            return;
        }
        String fileUrl = this.fileUrl;
        String fileName = this.fileName;
        VIULogger.water(Log.DEBUG, "DownloadImageTask", "postPre");
        // The fields are copied into locals before posting, the same as on the onWork path.
        AppExecutors.mainThread().execute(new BeforeFileDownloadNotifier(this, fileUrl, fileName));
    }

    /**
     * onWork
     * Main Permission：STORAGE
     * @param args Task parameter
     */
    @Override
    public synchronized void onWork(Bundle args) {
        // The fields are stored first so that grand can reuse them after a permission prompt.
        this.fileName = args.getString("fileName");
        this.fileUrl = args.getString("fileUrl");
        VIULogger.water(Log.DEBUG, "DownloadImageTask", Strings.builder("fileName: ").append(this.fileName).toString());
        VIULogger.water(Log.DEBUG, "DownloadImageTask", "fileUrl: " + this.fileUrl);
        // An empty or null URL or name ends the request without any notice.
        if (TextUtils.isEmpty(this.fileUrl) || TextUtils.isEmpty(this.fileName)) {
            return;
        }
        // Requests that PendingPaths still lists for this name and URL are dropped.
        if (PendingPaths.isPending(this.fileName, this.fileUrl)) {
            VIULogger.water(Log.DEBUG, "DownloadImageTask", Strings.builder("skip pending file: ").append(this.fileName).toString());
            return;
        }
        // Names ending in lowercase .txt are refused; a.TXT passes this check.
        Pattern image = Pattern.compile("\\.(txt)$");
        Matcher matcher = image.matcher(this.fileName);
        if (matcher.find()) {
            VIULogger.water(Log.DEBUG, "DownloadImageTask", "DownloadImageTask Not Supported .(txt)");
            return;
        }
        // API 33 and above skip the write permission check entirely.
        if (Build.VERSION.SDK_INT >= 33 || PermissionUtils.hasPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            String fileUrl = this.fileUrl;
            String fileName = this.fileName;
            VIULogger.water(Log.DEBUG, "DownloadImageTask", "postPre");
            AppExecutors.mainThread().execute(new BeforeFileDownloadNotifier(this, fileUrl, fileName));
            return;
        }
        VIULogger.water(Log.DEBUG, "DownloadImageTask", "DownloadImageTask requestPermissions");
        // Without the grant, this task goes into the permission request and processing stops;
        // grand carries on if permission is given.
        LightPermissionManager.requestOrDispatchPermission(new PermissionRequest2(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 21000006));
    }

    public static void postDownloadSuccess(final DownloadImageTask task, final InputStream stream, final String fileName) {
        VIULogger.water(Log.DEBUG, "DownloadImageTask", "postDownloadSuccess");
        // The stream stays open across the move to the main thread. DownloadSuccessNotifier either
        // gives it to the listener or saves it.
        AppExecutors.mainThread().execute(new DownloadSuccessNotifier(task, stream, fileName));
    }

    public static void saveStreamToDcim(DownloadImageTask task, InputStream stream, String fileName) {
        File dcimFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // The target is a folder named DCIM inside the public DCIM directory.
        File dcim = new File(dcimFile, "DCIM");
        // Names such as ../x.png that resolve outside the target folder fail the save before
        // anything is written.
        if (!isWithinDirectory(dcim, fileName)) {
            postSaveFail(task, "error fileName: " + fileName);
            return;
        }
        DcimSaveCallbackRetry callback = new DcimSaveCallbackRetry(task);
        // FilePathResolver reports back through DcimSaveCallbackRetry, which turns each outcome
        // into postSaveSuccess or postSaveFail.
        FilePathResolver.saveToAlbum(task.mActivity, callback, stream, dcim.getAbsolutePath(), fileName);
    }

    /**
     * Canonical-path prefix test: both paths are resolved, the base gains a trailing separator,
     * and the target must start with it. For example, base /s/DCIM with name a.png gives
     * /s/DCIM/a.png, which passes; name ../a.png gives /s/a.png, which fails.
     */
    private static boolean isWithinDirectory(File directory, String name) {
        // Both callers pass a freshly built File, so only the name needs a null check.
        if (name == null) {
            return false;
        }
        try {
            String basePath = directory.getCanonicalPath();
            String targetPath = new File(directory, name).getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.startsWith(prefix);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside the folder.
            return false;
        }
    }

    public static void postSaveSuccess(final DownloadImageTask task, final File file) {
        VIULogger.water(Log.DEBUG, "DownloadImageTask", "postSaveSuccess: " + file.getAbsolutePath());
        // The listener receives the absolute path, and a success toast follows only if it does not
        // take over.
        AppExecutors.mainThread().execute(new ImageSaveSuccessNotifier(task, file));
    }

    /**
     * These three accessors give the notifiers the task's activity for their toasts, and each
     * returns the same field.
     */
    public static Activity activityForDownloadFail(DownloadImageTask task) {
        return task.mActivity;
    }

    public static Activity activityForSaveSuccess(DownloadImageTask task) {
        return task.mActivity;
    }

    public static Activity activityForSaveFail(DownloadImageTask task) {
        return task.mActivity;
    }

    public static void enqueueDownload(DownloadImageTask task, String fileUrl, String fileName) {
        // Marks the URL pending before queueing it; a false result means it is already marked, so
        // the request is dropped. ImageDownloadRunnable clears the mark when its fetch ends.
        if (!PendingPaths.addPending(fileUrl)) {
            VIULogger.water(Log.DEBUG, "DownloadImageTask", "skip duplicate download: " + fileUrl);
            return;
        }
        ImageDownloadRunnable queueTask = new ImageDownloadRunnable(task, fileUrl, fileName);
        AppExecutors.networkIO().execute(queueTask);
    }
}
