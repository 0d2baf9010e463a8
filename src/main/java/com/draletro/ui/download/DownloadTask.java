/*
 * Performs one download on the calling thread. An empty URL fails at once; otherwise
 * HttpClient.fetch runs a GET, and a successful response's body stream goes to
 * DownloadFileTask.postDownloadSuccess with the save path. Every other outcome, thrown exceptions
 * included, is reported through postDownloadFail, and the URL is removed from PendingPaths at the
 * end.
 */
package com.draletro.ui.download;

import android.text.TextUtils;

import com.draletro.ui.media.PendingPaths;
import com.draletro.ui.net.HttpClient;

import java.io.InputStream;

import okhttp3.Response;

public final class DownloadTask implements Runnable {
    public final DownloadFileTask downloadFileTask;
    public final String fileUrl;
    public final String savePath;

    public DownloadTask(DownloadFileTask downloadFileTask, String fileUrl, String savePath) {
        this.downloadFileTask = downloadFileTask;
        this.fileUrl = fileUrl;
        this.savePath = savePath;
    }

    @Override
    public void run() {
        try {
            if (TextUtils.isEmpty(fileUrl)) {
                DownloadFileTask.postDownloadFail(downloadFileTask, "fileUrl is empty");
                return;
            }

            Response response = HttpClient.fetch(fileUrl);
            // The response stays open on success because its byte stream is handed on unread; only
            // the failure branch closes it here.
            if (response != null && response.isSuccessful() && response.body() != null) {
                InputStream inputStream = response.body().byteStream();
                DownloadFileTask.postDownloadSuccess(downloadFileTask, inputStream, savePath);
            } else {
                DownloadFileTask.postDownloadFail(downloadFileTask,
                        "request error: http " + (response == null ? "null" : response.code()));

                if (response != null) {
                    response.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DownloadFileTask.postDownloadFail(downloadFileTask, "request error: " + e.getMessage());
        } finally {
            // Runs even after the early return for an empty URL, so the pending entry is dropped
            // on every path.
            PendingPaths.removePending(fileUrl);
        }
    }
}
