/*
 * Uploads today's log files to an OSS bucket and reports one combined result to a listener.
 * uploadLog checks, in order, that the SDK is present, the context is given, the preference is
 * enabled and five minutes have passed. It then builds a client and starts one asynchronous put
 * per matching file, trying internal storage first and external storage only when internal has
 * none. The static counters and running flag are shared: uploadDirectory sets the total, each
 * callback counts a success or failure, and onUploadFinished notifies the listener and clears
 * running once they add up.
 */
package com.draletro.core.common.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.draletro.core.helper.PrefsHelper;
import com.draletro.play.api.OnLogUploadListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class OssLogUploader {

    /**
     * Rebuilt by initOssClient on every uploadLog call that passes the interval check, before the
     * running check, so uploadFile always uses the latest instance.
     */
    private static volatile OSSClient ossClient;
    private static final AtomicInteger successCount = new AtomicInteger(0);
    private static final AtomicInteger failureCount = new AtomicInteger(0);
    private static final AtomicInteger totalCount = new AtomicInteger(0);
    private static final AtomicBoolean running = new AtomicBoolean(false);

    /**
     * Builds the remote key as android, then a yyyy.MM.dd folder for the current day, then the
     * file name, joined by File.separator, which is "/" on Android, so each day's files land in
     * their own folder.
     */
    private static String buildObjectKey(String logName) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
        String dateFolder = sdf.format(new Date());
        return "android" + File.separator + dateFolder + File.separator + logName;
    }

    private static void initOssClient(Context context) {
        // Credentials come from an endpoint whose reply uses the same ret/body envelope that
        // ServerConfigInfo models; the decoder below reshapes that reply for the SDK.
        OSSAuthCredentialsProvider credentialsProvider = new OSSAuthCredentialsProvider("https://config.example/v2/config/GetOssSTS");
        credentialsProvider.setDecoder(new OSSAuthCredentialsProvider.AuthDecoder() {
            @Override
            public String decode(String data) {
                try {
                    JSONObject wholeJson = new JSONObject(data);
                    JSONObject retJson = wholeJson.getJSONObject("ret");
                    JSONObject body = wholeJson.getJSONObject("body");
                    // Copies ret.code into body as StatusCode and returns only body, so the SDK
                    // sees the credential fields and the status in one flat object; a malformed
                    // reply yields null.
                    body.put("StatusCode", retJson.getInt("code"));
                    return body.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });

        ossClient = new OSSClient(context.getApplicationContext(),
                "https://oss-cn-shenzhen.aliyuncs.com",
                credentialsProvider);
    }

    public static void uploadLog(Context context, OnLogUploadListener listener) {
        // This check runs before the null-context check, so a missing SDK is reported through the
        // listener even when context is null.
        if (!isOssAvailable()) {
            notifyFailure(listener, "There is no dependency on the com.aliyun.dpa:oss-android-sdk");
            return;
        }

        if (context == null){
            throw new IllegalArgumentException("asyncUploadLog() Context cannot be empty");
        }

        if (!isUploadEnabled(context)) {
            notifyFailure(listener, "Do not use");
            return;
        }

        // Passing this check stores the current time, so a call that then stops because an upload
        // is running or no files exist still starts a new five-minute window.
        if (isWithinUploadInterval(context)) {
            notifyFailure(listener, "Log upload requires a 5-minute interval from the last upload");
            return;
        }

        initOssClient(context);
        if (running.get()) {
            notifyFailure(listener, "asyncUploadLog isRunning");
            return;
        }
        // Set only after every early return above, so a rejected call never leaves running true.
        // It is cleared again by onUploadFinished or by the no-files branch below.
        running.set(true);

        // 重置计数器
        successCount.set(0);
        failureCount.set(0);

        // 获取今日日期
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
        // Uses the same yyyy.MM.dd pattern as buildObjectKey; only files whose names start with
        // this string are uploaded.
        String todayDate = sdf.format(new Date());

        // 优先尝试上传内部存储日志
        File loggerDir = new File(context.getFilesDir(), "logger");
        // A true result means uploads were started and the callbacks will notify the listener, so
        // this method must return without touching running.
        if (uploadDirectory(context, listener, todayDate, loggerDir)) {
            return;
        }

        // 如果内部存储无文件，尝试外部存储（logger文件夹在getExternalFilesDir路径下）
        File externalDir = context.getExternalFilesDir("logger");
        // getExternalFilesDir can return null when external storage is unavailable, and a null
        // result skips this branch.
        if (externalDir != null && uploadDirectory(context, listener, todayDate, externalDir)) {
            return;
        }

        // 两个路径都找不到日志文件
        notifyFailure(listener, "No log files available");
        running.set(false);
    }

    private static void uploadFile(final Context context, final String objectKey, final File file, final OnLogUploadListener listener) {
        // The bucket name is fixed, and the progress callback is empty, so no progress reaches the
        // listener.
        PutObjectRequest put = new PutObjectRequest("sdk-error-log", objectKey, file.getAbsolutePath());
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {
            }
        });

        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("AliOssHelp", "UploadSuccess path: " + file.getAbsolutePath() + ", ETag: " + result.getETag() + ", RequestId: " + result.getRequestId());
                // The local file is deleted only after a successful upload, so failed files stay
                // on disk for a later attempt; the delete result is not checked.
                file.delete();
                onUploadFinished(true, listener);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // A failure still counts toward the total, so the listener is called once every
                // file has an outcome, with failures in its third count.
                onUploadFinished(false, listener);
                if (clientException != null) {
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    Log.e("AliOssHelp", "ErrorCode： " + serviceException.getErrorCode() + ","
                            + "RequestId：" + serviceException.getRequestId() + ","
                            + "HostId：" + serviceException.getHostId() + ","
                            + "RawMessage：" + serviceException.getRawMessage());
                }
            }
        });
    }

    private static void notifyFailure(final OnLogUploadListener listener, String message) {
        if (listener != null) {
            // Pre-upload failures report -1 as the total and zero counts, which callers can tell
            // apart from a finished batch, whose total is always at least 1.
            listener.onResult(-1, 0, 0, message);
        }
        Log.d("AliOssHelp", message);
    }

    private static boolean isOssAvailable() {
        try {
            // Probes for an SDK class by name; any Exception, such as ClassNotFoundException,
            // reports the SDK as absent.
            Class.forName("com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider");
            Log.e("AliOssHelp", "OSS Available");
            return true;
        } catch (Exception e) {
            Log.e("AliOssHelp", "OSS NOT Available");
            return false;
        }
    }

    /**
     * 上传单个目录中的日志文件
     * @param context 上下文
     * @param listener 结果回调
     * @param todayDate 今日日期字符串
     * @param logDir 日志目录
     * @return true表示找到并开始上传了文件，false表示没有找到文件
     */
    private static boolean uploadDirectory(Context context, OnLogUploadListener listener, String todayDate, File logDir) {
        // listFiles returns null for a missing directory, which falls through to false just like
        // an empty one.
        File[] logFiles = logDir.listFiles();
        if (logFiles != null && logFiles.length > 0) {
            // 只统计今日的日志文件
            int todayCount = 0;
            for (File logFile : logFiles) {
                if (logFile.getName().startsWith(todayDate)) todayCount++;
            }
            if (todayCount == 0) {
                return false;
            }
            // Set before any upload starts, because the completion callbacks compare their sum
            // with it. For example, with 3 files of which 2 start with today's date, the total is
            // 2 and the listener fires after the second callback.
            totalCount.set(todayCount);
            for (File logFile : logFiles) {
                // Files from other days are skipped and left on disk.
                if(!logFile.getName().startsWith(todayDate)) continue;
                String objectKey = buildObjectKey(logFile.getName());
                uploadFile(context, objectKey, logFile, listener);
            }
            return true;
        }
        return false;
    }

    /**
     * synchronized keeps each increment and the sum check together, so when two callbacks finish
     * at once, exactly one of them sees the sum reach the total.
     */
    private static synchronized void onUploadFinished(boolean success, OnLogUploadListener listener) {
        if (success) {
            successCount.incrementAndGet();
        } else {
            failureCount.incrementAndGet();
        }
        if (successCount.get() + failureCount.get() == totalCount.get()) {
            if (listener != null) {
                listener.onResult(totalCount.get(), successCount.get(), failureCount.get(), "");
            }
            running.set(false);
        }
    }

    private static boolean isUploadEnabled(Context context) {
        String flag = PrefsHelper.getString(context, "UPLOAD_FILE_LOGGER");
        // Only the exact string "1" enables upload; a missing value or any other value disables
        // it.
        return TextUtils.equals(flag, "1");
    }

    private static boolean isWithinUploadInterval(Context context) {
        long time = System.currentTimeMillis();
        long lastTime = PrefsHelper.getLong(context, "UPLOAD_FILE_LOGGER_LAST_TIME");
        Log.d("AliOssHelp", "currentTime=" + time + ",lastTime=" + lastTime);
        // 1000 * 60 * 5 is 300000 ms. A last upload 200000 ms ago returns true and stores nothing,
        // while one 300001 ms ago stores the new time and returns false.
        if ((time - lastTime) > (1000 * 60 * 5)) {
            PrefsHelper.putLong(context, "UPLOAD_FILE_LOGGER_LAST_TIME", time);
            return false;
        }
        return true;
    }
}
