package com.draletro.core.common.log.logger;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.draletro.core.common.LogSwitches;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Formats log messages and forwards them to a LogWriter, which by default writes on a background
 * handler thread.
 */
public class FormattedLogger implements LogSink {

    /**
     * Static fields. Every constructed logger overwrites them, so release() on any instance stops
     * the most recently built thread.
     */
    private static HandlerThread loggerThread;
    private static Handler loggerHandler;
    private DateFormat dateFormat;
    private Date date;
    private final LogWriter writer;
    private int methodCount;
    private int logLevel;
    private final String prefix;
    private String tag;

    private FormattedLogger(LoggerBuilder builder) {
        date = builder.date;
        dateFormat = builder.dateFormat;
        logLevel = builder.logLevel;
        methodCount = builder.methodCount;
        writer = builder.writer;
        prefix = builder.prefix;
        tag = builder.tag;
        loggerThread = builder.handlerThread;
        loggerHandler = builder.handler;
    }

    /**
     * This is used to fluently build the Logger with optional override settings
     *
     * @return builder A builder used to construct the Logger
     */
    public static LoggerBuilder builder() {
        return new LoggerBuilder();
    }

    /**
     * Formats the message; currently it is returned unchanged.
     *
     * @return the formatted message
     */
    private String formatMessage(int priority, String orgTag, int methodCount, String message) {
        return message;
    }

    private String resolveTag(String tag) {
        if (!LoggerUtils.isEmpty(prefix) && !LoggerUtils.isEmpty(tag) && !LoggerUtils.isEqual(prefix, tag)) {
            return prefix + "-" + tag;
        }
        // Prefix "A" with tag "B" gives "A-B". An empty tag, or a tag equal to the prefix, gives
        // the prefix alone.
        return !LoggerUtils.isEmpty(tag) && !LoggerUtils.isEqual(prefix, tag) ? tag : prefix;
    }

    private void printLine(int priority, String tag, String chunk) {
        writer.log(priority, tag, chunk);
    }

    private void printLines(int priority, String tag, String value) {
        String[] lines = value.split(System.getProperty("line.separator"));
        for (String line : lines) {
            // Each line is emitted with one leading space.
            printLine(priority, tag, " " + line);
        }
    }

    @Override
    public void log(int priority, String orgTag, String value) {
        String tag = resolveTag(orgTag);
        String formattedMsg = formatMessage(priority, tag, logLevel, value);
        byte[] msgBytes = formattedMsg.getBytes();
        int length = msgBytes.length;
        // Chunks are cut by bytes in the default charset, at most 4000 each. A chunk ends before
        // a multi-byte character that would cross its edge, so no character is split.
        if (length <= 4000) {
            printLines(priority, tag, formattedMsg);
            return;
        }
        // Splitting log into chunk
        int bytesNum;
        for (int i = 0; i < length; i += bytesNum) {
            bytesNum = Math.min(length - i, 4000);
            while (i + bytesNum < length && bytesNum > 1 && (msgBytes[i + bytesNum] & 0xC0) == 0x80) {
                bytesNum--;
            }
            String logStr = new String(msgBytes, i, bytesNum);
            printLines(priority, tag, logStr);
        }
    }

    @Override
    public void release() {
        if (loggerHandler != null) {
            loggerHandler.removeCallbacksAndMessages(null);
            loggerHandler = null;
        }
        if (loggerThread != null) {
            // quitSafely lets already-due messages run before the looper stops.
            loggerThread.quitSafely();
            loggerThread = null;
        }
    }

    @Override
    public void write(
            int priority, int methodCount, String message, Map<String, String> logExtraData) {
        // The writer gets every message, whatever showLog says. Only console output is gated, and
        // on that path logExtraData must not be null.
        writer.write(priority, methodCount, message, logExtraData);
        if (!LogSwitches.showLog) {
            return;
        }
        log(priority, logExtraData.get("Tag"), message);
    }

    public static class LoggerBuilder {

        Date date;
        DateFormat dateFormat;
        HandlerThread handlerThread;
        LogWriter writer;
        int methodCount;
        int logLevel = 2;
        String tag;
        Handler handler;
        String prefix;

        private LoggerBuilder() {
            methodCount = 0;
            prefix = "";
        }

        public LoggerBuilder setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public FormattedLogger build() {
            if (date == null) {
                date = new Date();
            }
            if (dateFormat == null) {
                dateFormat = new SimpleDateFormat("yyyy.MM.dd--HH-mm-ss.SSS", Locale.CHINA);
            }
            // With no writer given, the builder starts its own background thread and cloud log writer.
            if (writer == null) {
                handlerThread = new HandlerThread("VIULoggerThread", Process.THREAD_PRIORITY_BACKGROUND);
                handlerThread.start();
                handler = new CloudLogWriter.CloudHandler(handlerThread.getLooper(), tag, 1048576);
                writer = new CloudLogWriter(handler);
            }
            return new FormattedLogger(this);
        }

        public LoggerBuilder setMethodCount(int methodCount) {
            this.methodCount = methodCount;
            return this;
        }
    }
}
