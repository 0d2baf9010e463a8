/*
 * Queues each non-empty message as a MSG_WRITE message on a Handler; when that handler is a
 * CsvFileHandler, it appends the text on its looper thread to numbered CSV files named
 * filePrefix_deviceId_accountId_N.csv in one directory. On the first write, names not starting
 * with filePrefix are deleted and only the 50 most recently modified prefix files are kept.
 * Appends are flushed after 16 writes or by a delayed MSG_FLUSH, and a file reaching maxFileSize
 * triggers rotation. All file state changes only inside handleMessage, which keeps it on the
 * handler's one thread.
 */
package com.draletro.core.common.log.logger;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.datacenter.GlobalData;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;

public class HandlerLogWriter implements LogWriter {

    private final Handler handler;

    static class CsvFileHandler extends Handler {

        private static final int MSG_WRITE = 1;
        private static final int MSG_FLUSH = 2;
        private static final int MSG_CLOSE = 3;
        private static final int FLUSH_COUNT = 16;
        private static final int FLUSH_INTERVAL_MS = 500;
        private static final int DEFAULT_KEEP_COUNT = 50;

        /**
         * Limit in bytes, compared with File.length() after each append and when choosing which
         * file to write.
         */
        public final int maxFileSize;
        public final String logDir;
        /**
         * deleteStaleFiles keeps only names starting with this, and trimOldFiles counts names
         * starting with this plus an underscore.
         */
        public final String filePrefix;
        private File currentFile;
        private FileWriter writer;
        /**
         * Appends since the last flush; reset by every flush, open and rotation.
         */
        private int writeCount;

        private boolean initialized; // 防止重复扫描目录
        private final String deviceId;
        private final String accountId;

        /**
         * 解析文件名末尾序号，用于比较同一个 prefix 下哪个序号更大。 格式：{prefix}{序号}.csv，如
         * XXX_deviceId_accountId_12.csv → 12
         */
        private int parseFileIndex(String name, String prefix) {
            // A name whose middle part is not a plain int, e.g. prefix + "a.csv", yields -1, so
            // findOrCreateLogFile treats it as index -1.
            if (!name.startsWith(prefix) || !name.endsWith(".csv")) return -1;
            // The 4 characters cut from the end are the ".csv" suffix.
            String numPart = name.substring(prefix.length(), name.length() - 4);
            try {
                return Integer.parseInt(numPart);
            } catch (NumberFormatException e) {
                return -1;
            }
        }

        /** 构建写入文件用的前缀 格式：XXX_deviceId_accountId_ */
        private String buildFilePrefix() {
            return filePrefix + "_" + deviceId + "_" + accountId + "_";
        }

        CsvFileHandler(Looper handlerThread, String writeDir, int fileSize, String prefix) {
            super(LoggerUtils.requireNonNull(handlerThread));
            this.logDir = LoggerUtils.requireNonNull(writeDir);
            this.maxFileSize = fileSize;
            this.filePrefix = prefix;
            // Both ids are read once here and are final, so every file name this handler builds
            // keeps these values even if the account changes later.
            this.deviceId = GlobalData.getDeviceId();
            this.accountId = resolveAccountId();
        }

        private void writeLine(String content) {
            // Null or empty text is dropped before any cleanup or file access happens.
            if (TextUtils.isEmpty(content)) return;
            // 首次写入前清理旧文件
            if (!initialized) {
                // Deleting stale names first means the trim below counts only files that survived.
                deleteStaleFiles();
                trimOldFiles();
                initialized = true;
            }
            try {
                // A writer closed after an IOException, or a file removed from disk, is replaced
                // here before appending.
                openWriterIfNeeded();
                writer.append(content);
                writeCount++;
                if (writeCount >= FLUSH_COUNT) {
                    writer.flush();
                    writeCount = 0;
                } else if (!hasMessages(MSG_FLUSH)) {
                    sendEmptyMessageDelayed(MSG_FLUSH, FLUSH_INTERVAL_MS);
                }
                // 文件超过限制时轮替
                if (currentFile.length() >= maxFileSize) {
                    rotateLogFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // The failing line is not retried; dropping the writer makes the next writeLine
                // open a file again.
                closeWriter();
            }
        }

        /** 判断文件是否属于当前前缀下的日志文件 */
        private boolean isLogFileOf(File file, String prefix) {
            String name = file.getName();
            return name.startsWith(prefix) && name.endsWith(".csv");
        }

        /** 过滤出当前前缀下的 CSV 文件 */
        private File[] filterLogFiles(File[] files) {
            // This matches filePrefix plus an underscore only, wider than buildFilePrefix, so
            // files of other device or account ids count toward the keep limit too.
            String prefix = filePrefix + "_";
            int count = 0;
            // The first pass counts matches so the result array gets exactly that size; the second
            // pass fills it.
            for (File f : files) {
                if (f.getName().startsWith(prefix) && f.getName().endsWith(".csv")) {
                    count++;
                }
            }
            if (count == 0) return new File[0];
            File[] result = new File[count];
            int idx = 0;
            for (File f : files) {
                if (f.getName().startsWith(prefix) && f.getName().endsWith(".csv")) {
                    result[idx++] = f;
                }
            }
            return result;
        }

        private void closeWriter() {
            if (writer == null) return;
            try {
                writer.close();
            } catch (IOException ignored) {
            }
            writer = null;
        }

        /** 删除不以当前 filePrefix 开头的文件 */
        private void deleteStaleFiles() {
            File dir = ensureLogDir();
            File[] files = dir.listFiles();
            // listFiles gives null when the path is not a readable directory, and the cleanup is
            // then skipped.
            if (files == null) return;
            for (File f : files) {
                // Any entry whose name lacks filePrefix is removed, and delete results are
                // ignored.
                if (!f.getName().startsWith(filePrefix)) {
                    f.delete();
                }
            }
        }

        private File ensureLogDir() {
            File dir = new File(logDir);
            // The mkdirs result is ignored; if it fails, the later listFiles calls return null.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir;
        }

        private void openWriterIfNeeded() throws IOException {
            // An existing writer is kept only while its file is still on disk.
            if (writer != null && currentFile != null && currentFile.exists()) return;
            closeWriter();
            currentFile = findOrCreateLogFile();
            writer = new FileWriter(currentFile, true);
            writeCount = 0;
        }

        private void flushWriter() {
            if (writer == null) return;
            try {
                writer.flush();
            } catch (IOException ignored) {
            }
            writeCount = 0;
        }

        /** 解析 accountId：优先 uuid，其次 appUserId，兜底 "uuid" */
        private String resolveAccountId() {
            try {
                if (!TextUtils.isEmpty(DataCenter3.getInstance().getControl().uuid)) {
                    return DataCenter3.getInstance().getControl().uuid;
                } else if (!TextUtils.isEmpty(DataCenter3.getInstance().getControl().appUserId)) {
                    return DataCenter3.getInstance().getControl().appUserId;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "uuid";
        }

        /**
         * 找到当前写入的文件， 文件名格式：{filePrefix}_{deviceId}_{accountId}_{序号}.csv 用序号比较
         * - 没有任何文件 → 序号 0 - 有未满的文件 → 使用其中序号最大的 - 全部已满 → 新建 最大序号+1
         */
        private File findOrCreateLogFile() {
            // Example with maxFileSize 1000: files _0 (1000 bytes), _1 (300) and _2 (1000) give
            // maxIndex 2 and best _1, which is reused; if _1 were also full, the result is a new
            // file _3 that the FileWriter opened in append mode then creates.
            File logDir = ensureLogDir();
            String prefix = buildFilePrefix();
            File[] files = logDir.listFiles();
            File best = null;
            int bestIndex = -1;
            int maxIndex = -1;
            if (files != null) {
                for (File f : files) {
                    if (!isLogFileOf(f, prefix)) continue;
                    int idx = parseFileIndex(f.getName(), prefix);
                    if (idx > maxIndex) maxIndex = idx;
                    if (f.length() < maxFileSize) {
                        // Among files under the limit the highest index wins.
                        if (best == null || idx >= bestIndex) {
                            best = f;
                            bestIndex = idx;
                        }
                    }
                }
            }
            if (best != null) {
                return best;
            }
            // With no matching files maxIndex stays -1, so the first file gets index 0.
            int next = maxIndex + 1;
            return new File(logDir, prefix + next + ".csv");
        }

        /** 单文件满时轮替到下一个可写文件 */
        private void rotateLogFile() throws IOException {
            flushWriter();
            closeWriter();
            // The just-filled file is no longer a candidate, so this yields another under-limit
            // file or a new one past the largest index.
            currentFile = findOrCreateLogFile();
            writer = new FileWriter(currentFile, true);
            writeCount = 0;
        }

        /** 裁剪旧日志目录：只保留最近 {@value DEFAULT_KEEP_COUNT} 个文件 */
        private void trimOldFiles() {
            File[] files = ensureLogDir().listFiles();
            if (files == null) return;
            // 过滤出当前 filePrefix 下的文件
            files = filterLogFiles(files);
            // Nothing is removed while 50 or fewer files match.
            if (files.length <= DEFAULT_KEEP_COUNT) return;
            Arrays.sort(
                    files,
                    new Comparator<File>() {
                        @Override
                        public int compare(File o1, File o2) {
                            // Oldest modification time sorts first, so with 53 files toDelete is 3
                            // and the three least recently modified are deleted.
                            return Long.compare(o1.lastModified(), o2.lastModified());
                        }
                    });
            int toDelete = files.length - DEFAULT_KEEP_COUNT;
            for (int i = 0; i < toDelete; i++) {
                files[i].delete();
                if (currentFile != null && files[i].equals(currentFile)) {
                    closeWriter();
                    currentFile = null;
                }
            }
        }

        void requestClose() {
            // Queued behind earlier writes, so pending lines are appended before the close; a
            // later MSG_WRITE opens a file again, and a delayed MSG_FLUSH after the close finds no
            // writer and returns.
            sendEmptyMessage(MSG_CLOSE);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WRITE:
                    writeLine((String) msg.obj);
                    break;
                case MSG_FLUSH:
                    flushWriter();
                    break;
                case MSG_CLOSE:
                    flushWriter();
                    closeWriter();
                    break;
            }
        }
    }

    public HandlerLogWriter(Handler handler) {
        this.handler = LoggerUtils.requireNonNull(handler);
    }

    @Override
    public void write(
            int priority, int methodCount, String message, Map<String, String> logExtraData) {
        // Null or empty messages are dropped before queueing; priority, methodCount and the extra
        // data are not used.
        if (TextUtils.isEmpty(message)) return;
        // The message text travels as the Message obj and is cast back to String in handleMessage.
        handler.sendMessage(handler.obtainMessage(CsvFileHandler.MSG_WRITE, message));
    }

    @Override
    public void log(int priority, String tag, String message) {}
}
