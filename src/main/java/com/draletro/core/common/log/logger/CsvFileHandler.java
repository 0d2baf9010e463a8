package com.draletro.core.common.log.logger;

public interface CsvFileHandler extends android.os.Handler {
    java.lang.String LoggerUtils = null;
    void requestClose();
}
