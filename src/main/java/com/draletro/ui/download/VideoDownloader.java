/*
 * Runs on the network executor, fetches fileUrl over HTTP and streams the body into a new .mp4
 * file under DownloadVideoTask.saveDirectory. Failures go to postDownloadFail, and a non-empty
 * file goes to postDownloadSuccess. The outer finally always closes the response and clears the
 * pending mark that startDownload set.
 */
package com.draletro.ui.download;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.draletro.core.common.log.VIULogger;
import com.draletro.ui.net.HttpClient;
import com.draletro.ui.media.PendingPaths;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.Response;

public final class VideoDownloader implements Runnable {
    public final DownloadVideoTask task;
    public final String fileUrl;

    public VideoDownloader(DownloadVideoTask t, String u) {
        task = t;
        fileUrl = u;
    }

    @Override
    public final void run() {
        FileOutputStream fos = null;
        BufferedInputStream inputStream = null;
        Response resp = null;
        try {
            if (TextUtils.isEmpty(fileUrl)) {
                DownloadVideoTask.postDownloadFail(task,  "fileUrl is empty");
                return;
            }

            // The do/while(false) lets a bad response break straight to the shared finally.
            do {
                resp = HttpClient.fetch(fileUrl);
                if (resp == null || !resp.isSuccessful() || resp.body() == null) {
                    // The code is "null" when fetch returned no response, otherwise the HTTP
                    // status, giving for example "request error: http 404".
                    String codeStr = resp == null ? "null" : String.valueOf(resp.code());
                    DownloadVideoTask.postDownloadFail(task,  "request error: http " + codeStr);

                    break;
                } else {

                    // The name has one-second resolution, and a numeric suffix is added when it is taken.
                    CharSequence nowDate = DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA));
                    String videoName = "VID_" + nowDate + ".mp4";
                    VIULogger.water(Log.DEBUG, "DownloadVideoTask", "DownloadVideoTask videoName: " + videoName);

                    InputStream ins = resp.body().byteStream();
                    String filePath = DownloadVideoTask.saveDirectory;
                    // If the directory still cannot be created, createNewFile below throws an
                    // IOException, and the outer catch reports it as a failure.
                    if (!new File(filePath).exists()) {
                        new File(filePath).mkdirs();
                        VIULogger.water(Log.WARN, "DownloadVideoTask", "DownloadVideoTask mkdirs: " + filePath);
                    }

                    int pos=0;
                    try {
                        inputStream = new BufferedInputStream(ins);

                        File file = new File(filePath, videoName);
                        // createNewFile both checks and creates the file, returning false when the
                        // name is taken. The loop then tries VID_<stamp>_1.mp4, _2 and so on until
                        // one succeeds.
                        for (int i = 1; !file.createNewFile(); i++) {
                            videoName = "VID_" + nowDate + "_" + i + ".mp4";
                            file = new File(filePath, videoName);
                        }
                        fos = new FileOutputStream(file);

                        byte[] buffer = new byte[1024 * 1024];

                        int len;
                        while ((len = inputStream.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                            // pos counts reads that returned data, not bytes; only whether it is
                            // zero matters.
                            pos++;
                        }
                        fos.flush();

                        // An empty body reports failure, and the success report below is skipped.
                        if (pos==0) {
                            DownloadVideoTask.postDownloadFail(task,  "download err,not data!");
                        }


                    } finally {
                        // Each stream is closed in its own try, so an error closing one does not
                        // prevent the other from closing.
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Success is reported only after both streams are closed
                    if (pos!=0) {
                        // The path includes any numeric suffix, and DownloadSuccessNotifier2
                        // passes it on for the album save.
                        DownloadVideoTask.postDownloadSuccess(task,DownloadVideoTask.saveDirectory + videoName);
                    }

                }
            } while (false);

        } catch (Exception ex) {
            ex.printStackTrace();
            DownloadVideoTask.postDownloadFail(task,  "request error: " + ex.getMessage());
        } finally {
            if (resp != null) {
                resp.close();
            }
            // Clearing the mark here also covers the empty-URL return and every error path, so a
            // later request for the same URL is not skipped as a duplicate.
            PendingPaths.removePending(fileUrl);
        }

    }
}
