/*
 * Collects recent local log files and uploads them as a zip. uploadLocalLogs claims a class-level
 * flag so that runs cannot overlap, then moves to a network executor. There, fetchUploadUrl sizes
 * the eligible logs with calculateLogSize and posts a signed JSON description of the zip to get an
 * upload URL. If a URL comes back and no upload succeeded within the last ten minutes,
 * UploadManager compresses the entries under getLogDir that recentDirFilter accepts and sends
 * them. Its callbacks forward progress and the outcome, store the success time in preferences and
 * clear the flag.
 */
package com.draletro.core.common.log;

import android.os.Environment;
import android.text.TextUtils;

import com.draletro.core.common.upload.IUploadListener;
import com.draletro.core.common.upload.UploadManager;
import com.draletro.core.common.upload.UploadType;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.helper.PrefsHelper;
import com.draletro.core.utils.UrlSigner;
import com.draletro.lpestimate.util.FileUtil;
import com.draletro.play.config.PlayConfig;
import com.draletro.play.utils.AppExecutors;
import com.draletro.play.utils.OkHttpClientUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalLogUtils {
    /**
     * Passed as the type argument to getExternalFilesDir whenever an app context exists.
     */
    private static String logDirName;
    /**
     * Set by uploadLocalLogs under the class lock and cleared on the background thread by an exit
     * path or an UploadManager callback; volatile so those writes are seen by callers on other
     * threads.
     */
    private static volatile boolean uploading;

    /**
     * Holds the control uuid, a fixed client_type of 3, a zip name built from the current time,
     * the byte total from calculateLogSize and the current millis. A JSONException yields an empty
     * string, which the caller still posts and signs.
     */
    private static String buildUploadBody(int logSize) {
        JSONObject body = new JSONObject();
        try {
            body.put("uid", DataCenter3.getInstance().getControl().uuid);
            body.put("client_type", 3);
            body.put("file_name", formatZipName(System.currentTimeMillis()));
            body.put("file_size", logSize);
            body.put("time_stamp", System.currentTimeMillis());
            return body.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Blocking network call on the caller's thread; uploadLocalLogs runs it on networkIO. Returns
     * the body's "url" only when the HTTP call succeeds and ret.code is 0, and null on every other
     * path. The listener hears about empty logs, a nonzero code (with the server's msg) and I/O or
     * JSON errors. A non-2xx status, a missing ret or a missing body with code 0 returns null
     * without calling it.
     */
    public static String fetchUploadUrl(final IUploadListener uploadListener) {
        int logSize = calculateLogSize();
        if (logSize == 0) {//没有日志可上传
            if (uploadListener != null) {
                uploadListener.onUploadFailed("no log to upload");
            }
            return null;
        }
        // The same string is posted and fed to the URL signature, so the two stay consistent.
        String body = buildUploadBody(logSize);

        OkHttpClient client = OkHttpClientUtils.getInstance().getDefaultClient();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                body);
        Request feedBackRequest = new Request.Builder()
                .post(requestBody)
                .url(buildUploadUrl(body))
                .build();
        Response response = null;
        try {
            response = client.newCall(feedBackRequest).execute();
            if (response != null && response.isSuccessful() && response.body() != null) {
                String result = response.body().string();
                VIULogger.water(VIULogger.SERVER, "LocalLogUtils", "response:" + result);
                JSONObject resultObj = new JSONObject(result);
                JSONObject ret = resultObj.optJSONObject("ret");
                if (ret != null) {
                    // optInt defaults to -1, so a response without a code counts as a failure and
                    // reports msg (or "").
                    if (ret.optInt("code", -1) == 0) {
                        JSONObject resultBody = resultObj.optJSONObject("body");
                        if (resultBody != null) {
                            // optString gives "" rather than null when url is absent;
                            // uploadLocalLogs catches both with TextUtils.isEmpty.
                            return resultBody.optString("url");
                        }
                    } else if (uploadListener != null) {
                        uploadListener.onUploadFailed(ret.optString("msg", ""));
                    }
                }
            }
        } catch (IOException e) {
            if (uploadListener != null) {
                uploadListener.onUploadFailed("get uploadUrl failed");
            }
        } catch (JSONException e) {
            if (uploadListener != null) {
                uploadListener.onUploadFailed("get uploadUrl failed");
            }
        } finally {
            // Runs on every path, including the early return of the URL, so the response is always
            // released.
            if (response != null) {
                response.close();
            }
        }
        return null;
    }

    /**
     * Appends a query string from UrlSigner built from the configured sign params, the request
     * body, the sign secret and the endpoint path. If signing throws, the trace is printed and the
     * base URL is returned without a query.
     */
    private static String buildUploadUrl(String body) {
        String url = "http://logs-api.example:12023/star-cloud/oss-sts-url";
        Map<String, String> params = PlayConfig.getInstance().getSignParams();
        try {
            url = url + "?" + UrlSigner.sign(params, body, PlayConfig.getInstance().getSignSecret(),
                    "/star-cloud/oss-sts-url");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }

    /**
     * Uses the app-specific external files directory when an app context exists, otherwise the
     * shared external storage root.
     */
    public static String getLogDir() {
        File logDir = DataCenter3.getInstance().getControl().appContext == null ?
                Environment.getExternalStorageDirectory() :
                DataCenter3.getInstance().getControl().appContext.getExternalFilesDir(logDirName);
        return logDir.getAbsolutePath();
    }

    /**
     * Yields zero-padded yyyy-MM-dd in the default time zone, so string order matches date order.
     * The formatter is created per call, so no SimpleDateFormat state is shared between threads.
     */
    private static String formatDate(long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        date.setTime(time);
        return dateFormat.format(date);
    }

    /**
     * If a run is already in flight, returns at once and the listener hears nothing. Otherwise all
     * work runs on AppExecutors.networkIO. The listener may be null.
     */
    public static void uploadLocalLogs(final IUploadListener uploadListener) {
        // skip while an upload is in progress
        synchronized (LocalLogUtils.class) {
            if (uploading) {
                return;
            }
            uploading = true;
        }
        AppExecutors.networkIO().execute(new Runnable() {
            @Override
            public void run() {
                // One-element array so the anonymous listener can note that fetchUploadUrl already
                // reported a failure; captured locals cannot be reassigned from an inner class.
                final boolean[] failReported = new boolean[1];
                String uploadUrl = fetchUploadUrl(new IUploadListener() {
                    @Override
                    public void onProgress(String filePath, long currentSize, long totalSize, double percent) {
                    }

                    @Override
                    public void onUploadFailed(String msg) {
                        failReported[0] = true;
                        if (uploadListener != null) {
                            uploadListener.onUploadFailed(msg);
                        }
                    }

                    @Override
                    public void onUploadSuc() {
                    }
                });
                // Sends "upload url null" only when fetchUploadUrl returned nothing without
                // reporting, e.g. on a non-2xx status, so one failure is never reported twice.
                if (TextUtils.isEmpty(uploadUrl)) {
                    if (uploadListener != null && !failReported[0]) {
                        uploadListener.onUploadFailed("upload url null");
                    }
                    uploading = false;
                    return;
                }
                // last upload less than 10 minutes ago: report success without uploading
                String lastLogTime = PrefsHelper.getString(DataCenter3.getInstance().getControl().appContext,
                        "LocalLogUtils.KEY_LAST_UPLOAD_LOG_TIME");
                try {
                    // A stored value that is not a number makes parseLong throw; the catch below
                    // ignores it and the upload goes ahead.
                    long lastTime = Long.parseLong(lastLogTime);
                    // 10 * 60 * 1000 is 600,000 ms. With a stored 1,000,000 and now 1,500,000 the
                    // gap is 500,000, so success is reported and nothing is sent. The URL has
                    // already been fetched by this point.
                    if (System.currentTimeMillis() - lastTime < 10 * 60 * 1000) {
                        if (uploadListener != null) {
                            uploadListener.onUploadSuc();
                        }
                        uploading = false;
                        return;
                    }
                } catch (NumberFormatException nfe) {
                    // no valid previous upload time recorded
                }
                // Configures an async, unencrypted zip of the filtered entries with 3 retries; the
                // listener set here is what finally clears uploading for a started upload.
                FilenameFilter filenameFilter = recentDirFilter();
                UploadManager.getInstance().setListener(new IUploadListener() {
                    @Override
                    public void onProgress(String filePath, long currentSize, long totalSize, double percent) {
                        if (uploadListener != null) {
                            uploadListener.onProgress(filePath, currentSize, totalSize, percent);
                        }
                    }


                    @Override
                    public void onUploadFailed(String msg) {
                        if (uploadListener != null) {
                            uploadListener.onUploadFailed(msg);
                        }
                        uploading = false;
                    }

                    @Override
                    public void onUploadSuc() {
                        if (uploadListener != null) {
                            uploadListener.onUploadSuc();
                        }
                        // This timestamp is what the ten-minute check reads on the next run.
                        PrefsHelper.putString(DataCenter3.getInstance().getControl().appContext,
                                "LocalLogUtils.KEY_LAST_UPLOAD_LOG_TIME",
                                System.currentTimeMillis() + "");
                        uploading = false;
                    }
                }).setUploadUrl(uploadUrl)
                        .setEncrypt(false).setOverwrite(false)
                        .setSourceDir(getLogDir())
                        .setFileName(formatZipName(System.currentTimeMillis()))
                        .setFilter(filenameFilter).setType(UploadType.COMPRESS_ZIP)
                        .setAsync(true).setRetryCount(3).start();
            }
        });
    }


    /**
     * Matches only names ending in ".log"; calculateLogSize uses it to count log files inside each
     * accepted entry.
     */
    private static FilenameFilter logFileFilter() {
        return new FilenameFilter() {
            @Override
            public boolean accept(File file, String name) {
                return name.endsWith(".log") ? true : false;
            }
        };
    }


    /**
     * Gives names such as yyyy-MM-dd-HHmmss.zip for the given millis in the default time zone;
     * buildUploadBody and the upload each call it with their own current time.
     */
    private static String formatZipName(long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HHmmss");
        Date date = new Date();
        date.setTime(time);
        return dateFormat.format(date)+".zip";
    }

    private static FilenameFilter recentDirFilter() {
        long now = System.currentTimeMillis();
        // 3 * 24 * 60 * 60 * 1000 evaluates in int to 259,200,000, well below Integer.MAX_VALUE,
        // so the cutoff is three days before now.
        String twoDaysAgo = formatDate(now - 3 * 24 * 60 * 60 * 1000);
        return new FilenameFilter() {
            @Override
            public boolean accept(File file, String name) {
                if (file.isDirectory()) {
                    // Compares names as strings against the zero-padded cutoff date, so a name for
                    // the cutoff day or any later day sorts at or after it and passes.
                    if (name.compareTo(twoDaysAgo) >= 0) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    /**
     * Adds up the .log sizes that FileUtil reports for each entry that recentDirFilter accepts.
     * Returns 0 when listFiles yields null or nothing, which fetchUploadUrl treats as no log to
     * upload.
     */
    private static int calculateLogSize() {
        int size = 0;
        FilenameFilter filenameFilter = recentDirFilter();
        String logDirPath = getLogDir();
        File logDir = new File(logDirPath);
        File[] files = logDir.listFiles(filenameFilter);
        if (files != null && files.length > 0) {
            FilenameFilter logFilter = logFileFilter();
            for (int i=0; i<files.length;i++) {
                int fileSize = FileUtil.getFileSizeWithFileFilter(files[i], logFilter);
                size += fileSize;
            }
        }
        return size;
    }
}
