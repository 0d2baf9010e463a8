/*
 * Handles a generic file download request. onWork reads the file name and URL from the task
 * bundle, drops empty or pending requests, and below API 33 asks for write storage permission
 * before going on. Once permitted, either directly or through grand, it posts BeforeDownloadTask
 * to the main thread; enqueueDownload marks a URL pending and runs a DownloadTask on the network
 * executor. saveStream picks where a downloaded stream goes: album-type extensions go through
 * FilePathResolver.saveToAlbum, and anything else is written by StreamWriteTask on the network
 * executor. The result helpers post notifier runnables to the main thread so the app listener
 * hears of each outcome.
 */
package com.draletro.ui.download;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.helper.APPListenerHelper;
import com.draletro.core.helper.LightPermissionManager;
import com.draletro.play.api.ActionType;
import com.draletro.play.utils.AppExecutors;
import com.draletro.play.utils.FileUtils;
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

public final class DownloadFileTask extends CloudTaskAdapter {
    /**
     * Set by onWork and read again by grand, which runs after the permission prompt, so both
     * values must still be in place at that point.
     */
    public String fileName;
    public String fileUrl;

    @Override
    public void grand(String[] permissions) {
        // On the permission callback path, API 33 and above skip the check. Below that, the grant
        // is verified again, and without it nothing happens beyond a log line.
        if (Build.VERSION.SDK_INT < 33 && !PermissionUtils.hasPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            VIULogger.water(Log.DEBUG, "DownloadFileTask", "permission grand: No permission");
            return;
        }
        String fileUrl = this.fileUrl;
        String fileName = this.fileName;
        VIULogger.water(Log.DEBUG, "DownloadFileTask", "postPre");
        // The fields are copied to locals first, so the posted task keeps these values even if a
        // later onWork overwrites them.
        AppExecutors.mainThread().execute(new BeforeDownloadTask(this, fileUrl, fileName));
    }

    @Override
    public void deny(String[] permissions) {
        VIULogger.water(Log.DEBUG, "DownloadFileTask", Strings.builder("permission deny: ").append(Arrays.toString(permissions)).toString());
    }

    @Override
    public void denyNoAsk(String[] permissions) {
        VIULogger.water(Log.DEBUG, "DownloadFileTask", Strings.builder("permission denyNoAsk: ").append(Arrays.toString(permissions)).toString());
        // Only the deny-without-asking case is forwarded to the app listener, with the denied
        // permission array as payload; a plain deny is only logged.
        APPListenerHelper.getInstance().dispatchFileTransferAction(ActionType.PERMISSION_DENY_NOASK_WRITE_EXTERNAL_STORAGE, permissions);
    }

    /**
     * Synchronized so that concurrent onWork calls on this task cannot interleave their writes to
     * fileName and fileUrl.
     */
    @Override
    public synchronized void onWork(Bundle args) {
        this.fileName = args.getString("fileName");
        this.fileUrl = args.getString("fileUrl");
        VIULogger.water(Log.DEBUG, "DownloadFileTask", Strings.builder("fileName: ").append(this.fileName).toString());
        VIULogger.water(Log.DEBUG, "DownloadFileTask", "fileUrl: " + this.fileUrl);
        // A null or empty URL or name ends the request silently, with no listener call or toast.
        if (TextUtils.isEmpty(this.fileUrl) || TextUtils.isEmpty(this.fileName)) {
            return;
        }
        // When PendingPaths reports this name and URL as pending, the request is dropped and only
        // logged.
        if (PendingPaths.isPending(this.fileName, this.fileUrl)) {
            VIULogger.water(Log.DEBUG, "DownloadFileTask", Strings.builder("skip pending file: ").append(this.fileName).toString());
            return;
        }
        // Below API 33 without the grant, a permission request is raised that carries this task.
        // Processing stops here, and grand repeats the posting step below once permission is
        // given.
        if (Build.VERSION.SDK_INT < 33 && !PermissionUtils.hasPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            VIULogger.water(Log.DEBUG, "DownloadFileTask", "DownloadFileTask requestPermissions");
            LightPermissionManager.requestOrDispatchPermission(new PermissionRequest2(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 21000007));
            return;
        }
        String fileUrl = this.fileUrl;
        String fileName = this.fileName;
        VIULogger.water(Log.DEBUG, "DownloadFileTask", "postPre");
        AppExecutors.mainThread().execute(new BeforeDownloadTask(this, fileUrl, fileName));
    }

    public static void postDownloadFail(DownloadFileTask task, final String msg) {
        VIULogger.water(Log.DEBUG, "DownloadFileTask", "postDownloadFail: " + msg);
        // The message reaches the app listener on the main thread as FILE_DOWNLOAD_FAIL; file
        // downloads show no toast for this.
        AppExecutors.mainThread().execute(new FileDownloadFailNotifier(msg));
    }

    public static void postDownloadSuccess(DownloadFileTask task, final InputStream stream, final String fileName) {
        VIULogger.water(Log.DEBUG, "DownloadFileTask", "postDownloadSuccess");
        // The open stream crosses to the main thread, where the listener may consume it before
        // saveStream runs.
        AppExecutors.mainThread().execute(new FileDownloadSuccessNotifier(task, stream, fileName));
    }

    public static void saveStream(DownloadFileTask task, final InputStream stream, final String fileName) {
        // Resolves the target as a two-element array holding the directory and then the final file
        // name. A null result rejects the name.
        String[] nameList = FileUtils.getRealFilePathAndName(task.mActivity, fileName);
        if (null == nameList) {
            // Each rejection closes the stream first, so the downloaded body is not left open.
            closeQuietly(stream);
            task.postSaveFail("error fileName: " + fileName);
            return;
        }
        String directory = nameList[0];
        String realFileName = nameList[1];
        VIULogger.water(Log.DEBUG, "DownloadFileTask", "path: " + directory + ", name: " + realFileName);
        // Rejects names that resolve outside the directory, for example ../x.
        if (!isWithinDirectory(directory, realFileName)) {
            closeQuietly(stream);
            task.postSaveFail("error fileName: " + fileName);
            return;
        }
        // The pattern is case-sensitive and anchored at the end. photo.png goes to the album,
        // while photo.PNG or report.pdf are written straight to the directory.
        Pattern image = Pattern.compile("\\.(jpg|gif|webp|png|mp4|mpv)$");
        Matcher matcher = image.matcher(realFileName);
        if (matcher.find()) {
            FilePathResolver.saveToAlbum(task.mActivity, new FileCallback(task), stream, directory, realFileName);
        } else {
            // File writes run on the network executor rather than on the main thread, where the
            // calling notifier runs.
            AppExecutors.networkIO().execute(new StreamWriteTask(task, directory, realFileName, stream));
        }
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved before the check.
     * For example, directory /sdcard/Download with name ../a.txt resolves to /sdcard/a.txt, which
     * lacks the /sdcard/Download/ prefix, so the method returns false.
     */
    private static boolean isWithinDirectory(String directory, String name) {
        if (directory == null || name == null) {
            return false;
        }
        try {
            String basePath = new File(directory).getCanonicalPath();
            String targetPath = new File(directory, name).getCanonicalPath();
            // The trailing separator stops a sibling such as /sdcard/Download2/a from matching the
            // prefix /sdcard/Download.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            // A name that resolves to the directory itself, such as ".", also fails, because it
            // lacks the trailing separator.
            return targetPath.startsWith(prefix);
        } catch (IOException e) {
            // Any failure to resolve a path counts as outside the directory.
            return false;
        }
    }

    /**
     * A failure to close is only logged, so the rejection that led here is still reported.
     */
    private static void closeQuietly(InputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
            VIULogger.water(Log.DEBUG, "DownloadFileTask", "close stream failed: " + e.getMessage());
        }
    }

    public static void postSaveSuccess(DownloadFileTask task, final File file) {
        VIULogger.water(Log.DEBUG, "DownloadFileTask", "postSaveSuccess: " + file.getAbsolutePath());
        // Success is passed to the listener with the file's absolute path.
        AppExecutors.mainThread().execute(new AlbumSaveSuccessNotifier(file));
    }

    public static void notifySaveFail(DownloadFileTask task, final String msg) {
        // Static entry used by StreamWriteTask on a worker thread; postSaveFail moves the report
        // to the main thread.
        task.postSaveFail(msg);
    }

    public final void postSaveFail(final String msg) {
        VIULogger.water(Log.DEBUG, "DownloadFileTask", "postSaveFail: " + msg);
        // Uses the message-only notifier form, so only the listener hears of the failure and no
        // toast appears.
        AppExecutors.mainThread().execute(new AlbumSaveFailNotifier(msg));
    }

    public static void enqueueDownload(DownloadFileTask task, String fileUrl, String fileName) {
        // A false result from addPending drops the request as a duplicate download of the same
        // URL.
        if (!PendingPaths.addPending(fileUrl)) {
            VIULogger.water(Log.DEBUG, "DownloadFileTask", "skip duplicate download: " + fileUrl);
            return;
        }
        DownloadTask queueTask = new DownloadTask(task,fileUrl,fileName);
        AppExecutors.networkIO().execute(queueTask);
    }
}
