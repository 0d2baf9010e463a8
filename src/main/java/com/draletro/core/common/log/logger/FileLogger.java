/*
 * Turns records into comma-separated lines of time, level, tag and message and hands them to a
 * LogWriter. Builder.build fills in a default date and formatter. When no writer was set, it
 * starts a background HandlerThread, creates a CsvFileHandler over a "logger" directory and wraps
 * it in a HandlerLogWriter. The constructor writes a START marker and release writes an END
 * marker, each only with debugLog on, before closing the handler and quitting the thread. log does
 * nothing; only write produces output.
 */
package com.draletro.core.common.log.logger;

import android.os.HandlerThread;
import android.util.Log;

import com.draletro.core.common.LogSwitches;
import com.draletro.core.datacenter.GlobalData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import com.draletro.core.common.log.logger.HandlerLogWriter.CsvFileHandler;
import java.util.Map;

public class FileLogger implements LogSink {

    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    private final Date date;
    private final SimpleDateFormat dateFormat;
    private final LogWriter writer;
    private final String tag;

    /**
     * These belong to this instance, so release closes the handler and thread that this
     * logger's builder created.
     */
    private CsvFileHandler fileWriterHandler;
    private HandlerThread handlerThread;

    private FileLogger(Builder builder) {
        LoggerUtils.requireNonNull(builder);
        date = builder.date;
        dateFormat = builder.dateFormat;
        writer = builder.writer;
        tag = builder.tag;
        handlerThread = builder.thread;
        fileWriterHandler = builder.fileWriterHandler;
        if(writer != null && LogSwitches.debugLog)
            writer.write(Log.DEBUG, 0, "\n-----------------START-----------------\n", null);
    }

    @Override
    public void log(int level, String tag, String message) {
    }

    @Override
    public void release(){
        if(writer != null && LogSwitches.debugLog)
            writer.write(Log.DEBUG, 0, "-----------------END-----------------", null);
        if(fileWriterHandler != null){
            fileWriterHandler.requestClose();
            fileWriterHandler = null;
        }
        if (handlerThread != null) {
            // quitSafely lets messages already due in the queue be handled before the looper
            // exits.
            handlerThread.quitSafely();
            handlerThread = null;
        }
    }
    @Override
    public void write(int level, int code, String message, Map<String, String> params) {
        if (writer == null) return;
        // Time and Tag come from params; a missing key prints as "null" in the line.
        if (params == null) return;

        Object time = params.get("Time");
        Object tag = params.get("Tag");
        StringBuilder builder = new StringBuilder().append(time).append(",")
                .append(LoggerUtils.levelName(level)).append(",")
                .append(tag);
        // Only the platform separator is replaced, with " <br> ", so each record stays on one
        // line.
        if (message.contains(LINE_SEPARATOR)) {
            message = message.replace(LINE_SEPARATOR, " <br> ");
        }
        builder.append(",");
        builder.append(message).append(LINE_SEPARATOR);
        String line = builder.toString();
        writer.write(level, code, line, params);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        Date date;
        SimpleDateFormat dateFormat;
        LogWriter writer;
        String tag = "";
        HandlerThread thread;
        CsvFileHandler fileWriterHandler;
        private Builder() {
        }

        public FileLogger build() {
            if (date == null) {
                date = new Date();
            }
            if (dateFormat == null) {
                dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS", Locale.CHINA);
            }
            if (writer == null) {
                File logFileSource;
                // traceLog selects app-specific external storage, otherwise internal storage;
                // getExternalFilesDir can return null, which the next check turns into the
                // internal path.
                if (LogSwitches.traceLog) {
                    logFileSource = GlobalData.getContext().getExternalFilesDir("logger");
                } else {
                    logFileSource = new File(GlobalData.getContext().getFilesDir(), "logger");
                }
                if (logFileSource == null) {
                    logFileSource = new File(GlobalData.getContext().getFilesDir(), "logger");
                }
                String logFilePath = logFileSource.getAbsolutePath();
                // The build-time date, passed to CsvFileHandler as its dirName.
                String dirName = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(new Date());
                thread = new HandlerThread("VIUFileLoggerThread", android.os.Process.THREAD_PRIORITY_BACKGROUND);
                thread.start();
                // The size argument is 2 * 1024 * 1024 = 2,097,152.
                fileWriterHandler = new CsvFileHandler(thread.getLooper(),
                       logFilePath, 2 * 1024 * 1024, dirName);
                // A thread and handler exist only on this path. With a caller-supplied writer
                // there are neither, and the logger's own fields then stay null.
                writer = new HandlerLogWriter(fileWriterHandler);
            }
            return new FileLogger(this);
        }
     }
}
