/*
 * Fetches one image URL on a worker thread and reports the result through DownloadImageTask,
 * clearing the URL's pending mark on every path.
 */
package com.draletro.ui.download;

import android.text.TextUtils;

import com.draletro.ui.media.PendingPaths;
import com.draletro.ui.net.HttpClient;

import java.io.InputStream;

import okhttp3.Response;

public final class ImageDownloadRunnable implements Runnable {
    public final DownloadImageTask task;
    public final String fileUrl;
    public final String fileName;

    public ImageDownloadRunnable(DownloadImageTask task, String fileUrl, String fileName) {
        this.task = task;
        this.fileUrl = fileUrl;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        try {
            if (TextUtils.isEmpty(this.fileUrl)) {
                DownloadImageTask.postDownloadFail(task, "fileUrl is empty");
                return;
            }
            Response response = HttpClient.fetch(this.fileUrl);
            // Success needs a non-null response, a 2xx status and a body. The response stays open
            // here because its body stream is handed on for saving.
            if (response != null && response.isSuccessful() && response.body() != null) {
                InputStream stream = response.body().byteStream();
                DownloadImageTask.postDownloadSuccess(task, stream, this.fileName);
                return;
            }
            // For example, a 404 reply gives "request error: http 404", and a null response gives
            // "http null".
            String code = response == null ? "null" : String.valueOf(response.code());
            DownloadImageTask.postDownloadFail(task, "request error: http " + code);
            // Failed responses are closed here, since nothing else reads them.
            if (response != null) {
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including one from fetch, becomes a download failure carrying its
            // message.
            DownloadImageTask.postDownloadFail(task, "request error: " + e.getMessage());
        } finally {
            // Also runs after the early empty-URL return, so a later enqueueDownload for this URL
            // is accepted again.
            PendingPaths.removePending(this.fileUrl);
        }
    }
}
