/*
 * Formats log records and batches them for HTTP POST to a configured cloud endpoint. write fills
 * the caller's params map, serializes it as JSON or as a log line, and appends it under lock to
 * the static pendingBuffer, posting message 1002 for 200 ms later; past 25 pending lines, new
 * lines go to retryBuffer instead. CloudHandler handles 1002 by draining pendingBuffer and 1003 by
 * draining retryBuffer, then posts the text asynchronously. A failed send puts the text back at
 * the front of retryBuffer and schedules 1003. The buffers and counters are static and shared by
 * all instances through one lock.
 */
package com.draletro.core.common.log.logger;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.draletro.core.common.LogSwitches;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.utils.TrafficStatsTagger;
import com.draletro.play.config.PlayConfig;
import com.draletro.play.utils.OkHttpClientUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CloudLogWriter implements LogWriter {

    /**
     * Content type for every upload, whether the body is JSON or log lines.
     */
    private static final MediaType MEDIA_TYPE =
            MediaType.parse("text/x-markdown; charset=utf-8");
    private static final Gson GSON = new Gson();
    /**
     * Used only inside synchronized(dateFormat) in write, because the formatter and the reused
     * Date are shared mutable state.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
    private static final Date date = new Date();
    /**
     * Guards pendingBuffer, pendingCount, flushScheduled and retryBuffer across writer threads,
     * the handler thread and OkHttp callback threads.
     */
    private static final Object lock = new Object();
    /**
     * Lines in pendingBuffer since the last 1002 flush; write sends new lines to retryBuffer while
     * it is above 25.
     */
    public static int pendingCount = 0;
    /**
     * Holds the result of sendMessageDelayed for the queued 1002, and is cleared when that flush
     * runs or a CloudHandler is constructed.
     */
    public static boolean flushScheduled = false;
    static final StringBuffer pendingBuffer = new StringBuffer();
    static final StringBuffer retryBuffer = new StringBuffer();
    /**
     * Per-instance counter prefixed as "(n)" to each message; it advances only after the fields
     * were filled without an exception, and outside any lock.
     */
    private int sequence = 0;

    private final Handler handler;

    public CloudLogWriter(Handler handler) {
        this.handler = handler;
    }

    /**
     * Levels 2 to 7 match the android.util.Log priorities VERBOSE to ASSERT, named Trace to Fatal
     * here; 8 and 9 are extra levels, and any other value becomes "Unknow".
     */
    private String levelName(int level) {
        String levelName;
        switch (level) {
            case 2:
                levelName = "Trace";
                break;
            case 4:
                levelName = "Info";
                break;
            case 8:
                levelName = "Server";
                break;
            case 3:
                levelName = "Debug";
                break;
            case 5:
                levelName = "Warn";
                break;
            case 6:
                levelName = "Error";
                break;
            case 7:
                levelName = "Fatal";
                break;
            case 9:
                levelName = "Water";
                break;
	        default:
	            levelName = "Unknow";
	            break;
        }
        return levelName;
    }


    /**
     * Mutates and returns the same map, adding LFILE and LLINE as "1" and Timestamp as the current
     * millis.
     */
    private Map<String, String> addCommonFields(Map<String, String> params, int status) {
        params.put("LFILE","1");
        params.put("Timestamp", "" + System.currentTimeMillis());
        params.put("LLINE","1");
        return params;
    }

    /**
     * CRLF is replaced first so it becomes two spaces and not CR plus a space; e.g. "a\r\nb\nc"
     * becomes "a  b c". A lone \r is left as is.
     */
    private String flattenNewlines(String message) {
        message = message.replace("\r\n", "  ");
        message = message.replace("\n", " ");
        return message;
    }

    /**
     * Handles the flush (1002) and retry (1003) messages on its looper. Its constructor clears
     * pendingBuffer, pendingCount and flushScheduled under lock, discarding unflushed lines, but
     * leaves retryBuffer intact.
     */
    static class CloudHandler extends Handler {

        private OkHttpClient httpClient;
        /**
         * Cached endpoint, reused until it is empty or lacks the "http" prefix.
         */
        private volatile String uploadUrl;

        CloudHandler(Looper looper, String fileDir, int fileSize) {
            super(looper);
            synchronized (lock) {
                pendingBuffer.delete(0, pendingBuffer.length());
                pendingCount = 0;
                flushScheduled = false;
            }
        }

        /**
         * Reuses the cached URL when it starts with "http". Otherwise reloads it from PlayConfig,
         * returning null when that throws or gives an empty or non-http value. With JSON format on
         * and a URL ending in "name=lpa-sdk", the first occurrence becomes "name=lpa-sdk-json".
         * The thread is tagged with the player uid only on a fresh resolve.
         */
        private String resolveUploadUrl() {
            String curUploadUrl = null;
            if (TextUtils.isEmpty(uploadUrl) || !uploadUrl.startsWith("http")) {
                uploadUrl = null;
                try {
                    curUploadUrl = PlayConfig.getInstance().getLogUploadUrl();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // no valid upload URL configured, do nothing
                if (TextUtils.isEmpty(curUploadUrl) || !curUploadUrl.startsWith("http")) {
                    return null;
                }
                uploadUrl = PlayConfig.getInstance().isJsonFormat() && curUploadUrl.endsWith("name=lpa-sdk")
                        ? curUploadUrl.replaceFirst("name=lpa-sdk", "name=lpa-sdk-json") : curUploadUrl;
                TrafficStatsTagger.setThreadStats(DataCenter3.getInstance().getPlayer().getUid());
                curUploadUrl = uploadUrl;
            } else {
                curUploadUrl = uploadUrl;
            }
            return curUploadUrl;
        }

        /**
         * The hasMessages check and the send run under lock, so callers on the handler thread and
         * on OkHttp threads queue at most one 1003. Nothing is queued when retryBuffer is empty.
         */
        private void scheduleRetry(long delayMillis) {
            synchronized (lock) {
                if (retryBuffer.length() > 0 && !hasMessages(1003)) {
                    sendEmptyMessageDelayed(1003, delayMillis);
                }
            }
        }

        /**
         * The caller holds lock. Above 524,288 chars, deletes the first half of the buffer; e.g.
         * 600,000 chars become 300,000.
         */
        private void trimRetryCache() {
            if (retryBuffer.length() > 524288) {
                Log.w("log", "cloud log cache full on retry, drop half pending logs, size=" + retryBuffer.length());
                retryBuffer.delete(0, retryBuffer.length()/2);
            }
        }

        /**
         * Prepends, so a requeued batch is sent ahead of lines that overflowed into the buffer
         * later, then trims and schedules a retry after 1 s.
         */
        private void cacheForRetry(String log) {
            if (TextUtils.isEmpty(log)) return;
            synchronized (lock) {
                retryBuffer.insert(0, log);
                trimRetryCache();
            }
            scheduleRetry(1000L);
        }

        /**
         * Runs on the handler thread. An empty batch only schedules a retry drain after 10 ms.
         * Without a usable URL the batch is requeued, so retries repeat every second until one is
         * configured. The client is chosen once from the scheme of the first resolved URL and then
         * reused.
         */
        void uploadLog(final String mLog) {
            if (TextUtils.isEmpty(mLog)) {
                scheduleRetry(10);
                return;
            }
            final String curUploadUrl = resolveUploadUrl();
            if (curUploadUrl == null) {
                cacheForRetry(mLog);
                return;
            }
            if (httpClient == null) {
                //区分https和http连接池
                httpClient = curUploadUrl.startsWith("https") ? OkHttpClientUtils.getInstance().getSharedHttpsClient()
                        : OkHttpClientUtils.getInstance().getDefaultClient();
            }
            RequestBody body = RequestBody.create(MEDIA_TYPE, mLog);
            Request request = new Request.Builder()
                    .url(curUploadUrl)
                    .post(body)
                    .build();
            okhttp3.Callback callback = new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("log", "report Exception", e);
                    cacheForRetry(mLog);
                }
                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (response != null && response.isSuccessful()) {
                            // After a success, any retry backlog is sent 10 ms later, so queued
                            // lines drain one batch at a time.
                            scheduleRetry(10);
                        } else {
                            // Any non-2xx status is handled like a network failure, and the batch
                            // is requeued.
                            cacheForRetry(mLog);
                        }
                    } finally {
                        if (response != null) {
                            response.close();
                        }
                    }
                }

            };
            // enqueue returns at once; the callbacks run on an OkHttp thread and touch shared
            // state only through the lock-guarded helpers.
            httpClient.newCall(request).enqueue(callback);
        }

        /**
         * 1002 takes and resets the pending state in one locked step, so the next write starts a
         * fresh batch and schedules its own flush. 1003 returns early on an empty buffer. Other
         * codes are ignored.
         */
        @Override
        public void handleMessage(Message msg) {
            String mLog;
            switch (msg.what) {
                case 1002:
                    synchronized (lock) {
                        mLog = pendingBuffer.toString();
                        pendingBuffer.delete(0, pendingBuffer.length());
                        pendingCount = 0;
                        flushScheduled = false;
                    }
                    uploadLog(mLog);
                    break;
                case 1003:
                    synchronized (lock) {
                        if (retryBuffer.length() == 0) {
                            return;
                        }
                        mLog = retryBuffer.toString();
                        retryBuffer.delete(0, retryBuffer.length());
                    }
                    uploadLog(mLog);
                    break;

            }

        }


    }
    /**
     * Called from write with lock held. If the append would pass 524,288 chars, the older half is
     * dropped first; e.g. 524,000 plus a 500-char line cuts the buffer to 262,000, then appends
     * the line.
     */
    private static void appendToRetryCache(String log) {
        if (TextUtils.isEmpty(log)) return;
        if (retryBuffer.length()+log.length() > 524288) {
            Log.w("log", "cloud log cache full, drop half pending logs, size="+retryBuffer.length());
            retryBuffer.delete(0, retryBuffer.length()/2);
        }
        retryBuffer.append(log);
    }

    /**
     * Echoes to logcat only when showLog is on; levels above 7 (Server, Water) print at 5, the
     * WARN priority.
     */
    @Override
    public void log(int level, String tag, String msg) {
        if(LogSwitches.showLog )
            Log.println(level > 7 ? 5 : level, tag, msg);
    }

    /**
     * Records are dropped for null params or a level below VIULogger.mLogLevel. The caller's map
     * is modified in place. Time is filled with a URL-encoded date only when absent. An exception
     * while filling fields drops the record.
     */
    @Override
    public void write(int level, int code, String message, Map<String, String> params) {
            // the ShowFlag entry is not sent to the cloud
            if (params == null || (level < VIULogger.mLogLevel)) {
                return;
            }
            params.remove("ShowFlag");
            try {
                if (!params.containsKey("Time")) {
                    synchronized (dateFormat) {
                        date.setTime(System.currentTimeMillis());
                        params.put("Time", URLEncoder.encode(dateFormat.format(date), "UTF-8"));
                    }
                }
                params.put("Level", levelName(level));
                params.put("Thread", Thread.currentThread().getName());
                params.put("Code", String.valueOf(code));
                String newMsg = "(" + sequence + ")" + message;
                newMsg = flattenNewlines(newMsg);
                params.put("Content", newMsg);
                addCommonFields(params, 1);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            sequence ++;
            String mLog;
            if (PlayConfig.getInstance().isJsonFormat()) {
                mLog = GSON.toJson(params);
            } else {
                mLog = LoggerUtils.toLogLine(params);
            }
            synchronized (lock) {
                // Lines keep entering the batch while pendingCount is at most 25, so a batch holds
                // up to 26 lines. The 27th and later go to retryBuffer until the flush resets the
                // count.
                if (pendingCount > 25) {
                    appendToRetryCache(mLog+"\n");
                    return;
                }
                pendingBuffer.append(mLog).append('\n');
                ++pendingCount;
                // Schedules a flush for the first line of a batch, or again if the earlier send
                // returned false or threw. A throw leaves flushScheduled false, so the next write
                // retries the scheduling.
                if (pendingCount == 1 || !flushScheduled) {
                    Message msg = handler.obtainMessage(1002);
                    try {
                        flushScheduled = handler.sendMessageDelayed(msg, 200L);
                    } catch (Exception e) {
                        //do nothing
                    }
                }
            }
    }
}
