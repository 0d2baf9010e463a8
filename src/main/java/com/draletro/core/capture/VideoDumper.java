/*
 * Writes raw video bytes to a timestamped file in the app's external cache directory, doing all
 * file work on one background HandlerThread. start creates the thread on first use and asks it to
 * open a new file. writeData queues each buffer for writing and flushing. stop queues a close and
 * then shuts the thread down. Message codes 1, 2 and 3 stand for open, write and close, and
 * handleMessage is the only place the output stream is touched.
 */
package com.draletro.core.capture;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Handler callback for the dump thread: outputStream is read and written only from messages on
 * that thread.
 */
class VideoDumper implements Handler.Callback {
    private FileOutputStream outputStream = null;
    private Handler dumpHandler;
    private Context context;
    private long startTime;
    private String fileSuffix;

    public VideoDumper(Context context, String fileSuffix) {
        this.context = context;
        this.fileSuffix = fileSuffix;
    }

    /**
     * The close message is queued before quitSafely, so messages already queued (pending writes,
     * then the close) still run before the looper ends; a later start builds a fresh thread.
     */
    public void stop() {
        if (dumpHandler != null) {
            dumpHandler.sendEmptyMessage(3);
            dumpHandler.getLooper().quitSafely();
            dumpHandler = null;
        }
    }

    private void closeStream() {
        if (outputStream != null) {
            try {
                outputStream.close();
                outputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The buffer is queued by reference rather than copied, so callers must not reuse the array
     * before the dump thread writes it. When stop has already run, the data is dropped.
     */
    public void writeData(byte[] data) {
        Message msg = Message.obtain();
        msg.what = 2;
        msg.obj = data;
        msg.arg1 = (int)(SystemClock.elapsedRealtime() - startTime);
        if (dumpHandler != null) {
            dumpHandler.sendMessage(msg);
        }
    }

    /**
     * Calling start again on a running dumper reuses its thread; the open message closes the
     * current file first, so each start begins a new file.
     */
    public void start() {
        startTime = SystemClock.elapsedRealtime();
        CaptureLogger.log("VideoDump", "START..");

        if (dumpHandler == null) {
            HandlerThread handlerThread = new HandlerThread("rtc-video-dump");
            handlerThread.start();
            dumpHandler = new Handler(handlerThread.getLooper(), this);
        }
        dumpHandler.sendEmptyMessage(1);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                closeStream();
                Date date = new Date();
                // The name takes a month-day_hour-minute-second stamp, so two starts within the
                // same second map to the same name and the second open truncates the first file.
                DateFormat format = new SimpleDateFormat("MMdd_HHmmss", Locale.getDefault());
                String name = context.getExternalCacheDir().getAbsolutePath() + File.separator + "videodump_" + format.format(date) + "." + fileSuffix;
                CaptureLogger.log("VideoDump", "dump video create file: " + name);
                try {
                    outputStream = new FileOutputStream(name);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    outputStream = null;
                }
                break;
            case 2:
                // the file may have failed to open or been closed already
                if (outputStream != null) {
                    try {
                        outputStream.write((byte[]) msg.obj);
                        outputStream.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                break;
            case 3:
                closeStream();
                break;
        }
        return true;
    }
}
