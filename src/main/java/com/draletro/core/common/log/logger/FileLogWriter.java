package com.draletro.core.common.log.logger;

import android.os.Handler;
import android.os.Looper;

import com.draletro.core.datacenter.GlobalData;

import java.io.File;

/** FormattedLogger's own file writer: a HandlerLogWriter over a CSV file handler in the app's "logger" folder. */
public class FileLogWriter extends HandlerLogWriter {
    public FileLogWriter(Handler handler) {
        super(handler);
    }

    public static class FileHandler extends HandlerLogWriter.CsvFileHandler {
        public FileHandler(Looper looper, String tag, int maxBytes) {
            super(looper, new File(GlobalData.getContext().getFilesDir(), "logger").getAbsolutePath(), maxBytes, tag);
        }
    }
}
