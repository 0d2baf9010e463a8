/*
 * Writes a downloaded stream to fileName inside directory on a worker thread. It reports the
 * result through DownloadFileTask, whose helpers move the report to the main thread.
 */
package com.draletro.ui.download;

import com.draletro.play.utils.FileUtils;
import com.draletro.ui.strings.Strings;

import java.io.File;
import java.io.InputStream;

public final class StreamWriteTask implements Runnable {
    public final DownloadFileTask task;
    public final String directory;
    public final String fileName;
    public final InputStream stream;

    public StreamWriteTask(DownloadFileTask task, String directory, String fileName, InputStream stream) {
        this.task = task;
        this.directory = directory;
        this.fileName = fileName;
        this.stream = stream;
    }

    @Override
    public void run() {
        final File file = new File(this.directory, this.fileName);
        try {
            FileUtils.writeStream(this.stream, file);
        } catch (Exception e) {
            e.printStackTrace();
            // The failure text reads "Exception occurred: " followed by the exception's message.
            DownloadFileTask.notifySaveFail(task, Strings.builder("Exception occurred: ").append(e.getMessage()).toString());
            // Returning here keeps a failed write from also being reported as a success.
            return;
        }
        DownloadFileTask.postSaveSuccess(task, file);
    }
}
