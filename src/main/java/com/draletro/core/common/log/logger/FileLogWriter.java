package com.draletro.core.common.log.logger;

public class FileLogWriter implements com.draletro.core.common.log.logger.LogWriter {
    public FileLogWriter() {}
    public FileLogWriter(android.os.Handler a0) {}
    public static interface FileHandler {
    }
}
