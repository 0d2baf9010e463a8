/*
 * Keeps a disk cache of downloaded files, each named by the SHA-1 of its URL plus an extension,
 * with a save time for each stored in shared preferences under the same SHA-1 key. normal_load
 * first asks check_loaded whether a fresh, format-valid copy exists. If none does, it starts at
 * most one background download per key. That download runs normal_get, which resumes a partial
 * file with an HTTP Range request, then checks the file and records the time. Meanwhile the caller
 * polls a shared status map until that thread ends or a timeout passes. getCacheDirectory picks
 * and remembers the directory every other method uses, and CheckCacheDirectory and
 * CleanCacheDirectory prune it.
 */
package com.lanvezo.app.adsdk.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.lanvezo.app.adsdk.MplusAdErrorType;
import com.lanvezo.app.adsdk.MplusAdHelper;
import com.lanvezo.app.adsdk.util.MDeviceUtil;
import com.lanvezo.app.adsdk.util.MUtils;
import com.lanvezo.app.media.OPQMedia.fileExtractor.FileExtractor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MtrCacheTool2
{
    public static final String TAG = "SLUP_mtr2";

    /**
     * Resolved cache directory, filled lazily by getCacheDirectory; while it is empty, each call
     * to getCacheDirectory tries to resolve it again.
     */
    public static String gCacheDirPath = "";

    /**
     * Seven days in milliseconds: 7*24*3600*1000 = 604,800,000, which fits in int arithmetic
     * before being widened to long.
     */
    public static final long expired_time = 7 * 24 * 3600 * 1000;

    /*
    * mtr缓存子目录
    */
    public static final String SUB_DIRECTORY_NAME = "mplus_mtr_cache";

    /**
     * Per-key record shared between two sides: the download thread fills down_res and lastError
     * and then sets is_end, and every normal_load caller waiting on the same key polls it.
     */
    private static class mtrDownloadingStatus {
        public DownloadRes down_res;
        public MplusAdErrorType lastError;
        /**
         * Volatile so polling threads see the flag set by the download thread; since it is written
         * after lastError, a waiter that reads is_end as true also sees the final lastError.
         */
        public volatile boolean is_end;
    }

    /**
     * Keys are SHA-1 session ids; an entry exists while a download for that key runs, or after it
     * has ended until a waiter collects it. Check-then-put steps are also wrapped in synchronized
     * blocks on this map so two callers cannot both start a thread.
     */
    public static Map<String, mtrDownloadingStatus> downloading_session_list = Collections.synchronizedMap(new HashMap<String, mtrDownloadingStatus>());

    // 上一次的错误
    public static MplusAdErrorType gLastError = MplusAdErrorType.no_error;

    /**
     * Outcome of one normal_get call; total_length is range_start plus the Content-Length of this
     * response.
     */
    private static class DownloadRes
    {
        /**
         * Set only when at least Content-Length bytes were read in this call.
         */
        public boolean complete;

        // 从0开始的字节偏移
        public long range_start;

        // 下载到的总字节数
        public long download_bytes;

        // range_start加上本次内容长度即是完整长度
        public long total_length;
    }

    /**
     * 检查缓存目录，清除过期的缓存
     */
    public static void CheckCacheDirectory(Context ctx) {
        // Any exception in the scan is swallowed, so a failure leaves the directory and records as
        // they were up to that point.
        try {
            String dir = getCacheDirectory(ctx);
            File dir_file = new File(dir);
            File[] files = dir_file.listFiles();

            SharedPreferences profile = ctx.getSharedPreferences(
                    AdConstants.PROFILE_KEY, 0);
            SharedPreferences.Editor editor = profile.edit();

            if (files != null && files.length > 0) {
                for (File f : files) {
                    String file_name = f.getName();
                    // Files without a dot are skipped; the session id is the text before the first
                    // dot, matching the SHA1(url).ext names that normal_get writes.
                    if (file_name.contains(".")) {
                        String[] parts = file_name.split("\\.");
                        if (parts != null && parts.length >= 2) {
                            String session_id = parts[0];
                            // A file with no saved time reads as 0, so its age is the whole epoch
                            // time and it counts as expired; this includes partial downloads,
                            // whose time is only saved after a valid complete download.
                            long saved_last_time = profile.getLong(session_id,
                                    0);
                            long now = System.currentTimeMillis();
                            long delta_time = now - saved_last_time;
                            // Used only in the log, e.g. 691,200,000 ms / 86,400,000 = 8.0000
                            // days.
                            double delta_time_day = ((double) delta_time) / (24.0 * 3600.0 * 1000);

                            Log.e(TAG, String.format(
                                    "check file: %s exists %.4f day",
                                    file_name, delta_time_day));

                            // Strictly older than seven days: an 8-day-old file (691,200,000 >
                            // 604,800,000) is deleted together with its record.
                            if (delta_time > expired_time) {

                                Log.e(TAG,
                                        String.format("%s EXPIRED", file_name));

                                if (profile.contains(session_id)) {
                                    editor.remove(session_id);
                                }

                                try {
                                    f.delete();
                                    Log.e(TAG, String.format("%s deleted",
                                            file_name));
                                } catch (Exception e) {
                                    Log.e(TAG, String.format(
                                            "delete EXCEPTION: %s",
                                            e.getMessage()));
                                }
                            }
                        }
                    }
                }
            }

            // Removals are collected on one editor and written once after the loop.
            editor.commit();
        } catch (Exception e) {}
    }

    /**
     * 清空缓存目录，删除所有缓存
     */
    public static void CleanCacheDirectory(Context ctx) {
        // Deletes every file directly inside the cache directory, then clears every entry of the
        // AdConstants.PROFILE_KEY preferences, not only the save times.
        String dir = getCacheDirectory(ctx);
        File dir_file = new File(dir);
        File[] files = dir_file.listFiles();

        if (files != null && files.length > 0) {
            try {
                for (File f : files) {
                    f.delete();
                }
            } catch (Exception e) {}
        }

        try {
            SharedPreferences profile = ctx.getSharedPreferences(
                    AdConstants.PROFILE_KEY, 0);
            SharedPreferences.Editor editor = profile.edit();
            editor.clear();
            editor.commit();
        } catch (Exception e) {}
    }

    public static boolean check_loaded(String url,
                                        String format,
                                        Context ctx,
                                        StringBuilder out_path) {
        // Same key derivation as normal_get and normal_load, so the file name and the preferences
        // key line up.
        String session_id = MUtils.SHA1(url);

        String readfileName = String.format("%s.%s", session_id, format);

        SharedPreferences profile = ctx.getSharedPreferences(AdConstants.PROFILE_KEY, 0);

        Log.e(TAG, String.format("check_loaded: session_id[%s]", session_id));

        if(profile != null) {
            boolean needdelete = true;
            long now = System.currentTimeMillis();
            // A value of 0 means there is no record; the method then returns false without
            // touching any file, so a partial file survives for a resumed download.
            long lastTime = profile.getLong(session_id, 0);
            Log.e(TAG, String.format("getLong:%s=%d", session_id, lastTime));

            if(lastTime > 0) {
                // Age in hours, used only for the log line.
                float houres = ((float)(now - lastTime)) / (3600 * 1000);
                String dir = getCacheDirectory(ctx);
                String fileName = String.format("%s/%s", dir, readfileName);

                Log.e(TAG, String.format("last create success: %.2f hours ago", houres));

                // Example: saved 3 days ago gives 259,200,000 < 604,800,000, so the file is kept
                // if its format check passes.
                if((now - lastTime) < expired_time) {
                    needdelete = false;

                    // On success out_path is cleared and set to the full file path, and the caller
                    // can use it directly.
                    if(FileExtractor.check(fileName, ctx)) {
                        if(out_path != null) {
                            if (out_path.length() > 0) {
                                out_path.delete(0, out_path.length());
                            }

                            out_path.append(fileName);
                        }

                        Log.e(TAG, String.format("check format ok"));
                        return true;
                    } else {
                        // A fresh but invalid file loses both its record and its file, so the next
                        // download starts from byte 0.
                        SharedPreferences.Editor editor = profile.edit();
                        editor.remove(session_id);
                        editor.commit();

                        File exist = new File(fileName);
                        if(exist.exists()) {
                            exist.delete();
                            Log.e(TAG, String.format("check format FAILED! delete this file"));
                        } else {
                            Log.e(TAG, String.format("check format FAILED! file missing"));
                        }
                    }
                }

                // Reached only when the record is at least seven days old; both the record and the
                // file are removed.
                if(needdelete) {
                    SharedPreferences.Editor editor = profile.edit();
                    editor.remove(session_id);
                    editor.commit();

                    File exist = new File(fileName);
                    if (exist.exists()) {
                        exist.delete();
                    }

                    Log.e(TAG, String.format("file EXPIRED, delete file and record"));
                }
            }
        }

        return false;
    }

    public static String getCacheDirectory (Context ctx) {
        // Resolves once; later calls return the remembered path without touching the file system.
        if(gCacheDirPath == null || gCacheDirPath.length() == 0) {
            // getExternalCacheDir can return null when external storage is unavailable; the
            // internal cache directory is used instead.
            File sdcard_cache_dir = ctx.getExternalCacheDir();
            if (sdcard_cache_dir == null) {
                sdcard_cache_dir = ctx.getCacheDir();
            }

            String cache_dir_s = sdcard_cache_dir.getAbsolutePath() + "/" + SUB_DIRECTORY_NAME;
            File cache_dir = new File(cache_dir_s);
            if (!cache_dir.exists()) {
                cache_dir.mkdirs();
            }

            String ts = String.format("gCacheDirPath: %s",
                    gCacheDirPath == null ? "null" : gCacheDirPath);
            Log.e(TAG, ts);

            // Only a writable directory is remembered.
            if (cache_dir.canWrite()) {
                gCacheDirPath = cache_dir.getAbsolutePath();
            } else {
                // 没有写SD卡的权限

                Log.e(TAG, "gCacheDirPath cannot write, try getDir()");

                // getDir gives a private directory in the app's data area and creates it if
                // needed.
                cache_dir = ctx.getDir(SUB_DIRECTORY_NAME, Context.MODE_PRIVATE);
                if(cache_dir.exists() == false) {
                    cache_dir.mkdirs();
                }

                String ts2 = String.format("gCacheDirPath: %s",
                        cache_dir == null ? "null" : cache_dir);
                Log.e(TAG, ts2);

                if (cache_dir != null && cache_dir.canWrite()) {
                    gCacheDirPath = cache_dir.getAbsolutePath();
                } else {
                    // When neither location is writable, the permission state is only logged;
                    // gCacheDirPath stays empty and is returned as such, and the next call
                    // retries.
                    int res = ctx.getPackageManager().checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, ctx.getPackageName());
                    boolean permission_denied = false;

                    if(res != PackageManager.PERMISSION_GRANTED) {
                        permission_denied = true;
                    }

                    Log.e(TAG, "gCacheDirPath cannot write, check permission: " + permission_denied);
                }
            }
        }

        return gCacheDirPath;
    }

    public static DownloadRes normal_get(String url,
                               String format,
                               Context ctx,
                               StringBuilder out_path) {
        FileOutputStream fos = null;
        InputStream is = null;
        HttpURLConnection conn = null;

        // Starts with complete false and zero sizes, which is what an exception or a non-success
        // status returns.
        DownloadRes res = new DownloadRes();
        res.complete = false;
        res.download_bytes = 0;
        res.total_length = 0;
        res.range_start = 0;

        try {
            String session_id = MUtils.SHA1(url);

            String saveName = String.format("%s.%s", session_id, format);

            String dir = getCacheDirectory(ctx);
            String fileName = String.format("%s/%s", dir, saveName);

            boolean bAppend = false;

            long start_time = System.currentTimeMillis();

            File exist = new File(fileName);
            // An existing non-empty file means an earlier attempt stopped partway; its length is
            // the offset to resume from.
            if(exist.exists() == true) {
                res.range_start = exist.length();
                if(res.range_start > 0) {
                    bAppend = true;
                }
            }

            // Opened before connecting; in append mode the new bytes go after the existing ones.
            fos = new FileOutputStream(fileName, bAppend);

            URL httpurl = new URL(url);
            conn = (HttpURLConnection) httpurl.openConnection();
            conn.setRequestMethod("GET");
            // Each 10-second limit applies to connecting and to each wait for data, not to the
            // whole download.
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);

            if(bAppend) {
                // Open-ended range request: 5000 existing bytes give "bytes=5000-".
                conn.setRequestProperty("Range", "bytes="+res.range_start+"-");
            }

            conn.setRequestProperty("Connection", "close");
            conn.setRequestProperty("User-Agent", MDeviceUtil.getUa());
            conn.setRequestProperty("clid", "YOUR_CLID");
            conn.setRequestProperty("version", "3.0");

            conn.setInstanceFollowRedirects(true);
            conn.setUseCaches(false);

            conn.connect();

            {
                long now = System.currentTimeMillis();
                float delta = ((float)(now - start_time)) / 1000.0f;
                Log.e(TAG, "mtr connect take " + (delta) + "s");
            }

            int ret_code = conn.getResponseCode();

            // 206 means the server honoured the range; 200 means it sent the whole body.
            if(ret_code == 200 || ret_code == 206) {
                // A 200 reply to a range request carries the full file, so the partial file is
                // reopened truncated and the offset reset; appending would place the full body
                // after the old bytes.
                if(ret_code == 200 && bAppend) {
                    fos.close();
                    fos = new FileOutputStream(fileName, false);
                    res.range_start = 0;
                }
                is = conn.getInputStream();

                int content_length = conn.getContentLength();
                conn.getHeaderFields();

                byte[] read_buf = new byte[1024];

                float this_delta;
                start_time = System.currentTimeMillis();

                int len = -1;
                int total_readed = 0;
                // Flushes after each 1024-byte chunk so whatever arrived stays on disk for a later
                // resume if the connection breaks.
                while ((len = is.read(read_buf)) != -1) {
                    fos.write(read_buf, 0, len);
                    fos.flush();
                    total_readed += len;
                }

                res.download_bytes = total_readed;
                // Example: range_start 5000 with Content-Length 3000 gives total_length 8000.
                res.total_length = res.range_start + content_length;

                if(total_readed >= content_length) {

                    res.complete = true;

                    if(out_path != null) {

                        if (out_path.length() > 0) {
                            out_path.delete(0, out_path.length());
                        }

                        out_path.append(fileName);
                    }
                }

                {
                    long now = System.currentTimeMillis();
                    this_delta = ((float)(now - start_time)) / 1000.0f;
                    Log.e(TAG, "mtr download take " + this_delta + "s");
                }

                Log.e(TAG, String.format(
                        "mtr download res: range_start=%d, complete=%d, download_bytes=%d, total_length=%d",
                        res.range_start, res.complete?1:0, res.download_bytes, res.total_length));
            } else {
                // 416 means the requested offset is past the end of the server's file; the whole
                // cache and its records are cleared so the next attempt starts from zero.
                if(ret_code == 416) {
                    // Range 越界

                    Log.e(TAG, "mtr range error, clean cache directory");
                    CleanCacheDirectory(ctx);
                }
            }
        } catch (Exception e) {

            e.printStackTrace();

            Log.e(TAG, "mtr catch exception: " + e.getClass().getName());

            e.printStackTrace();

        } finally {
            // Runs on every path; fos is flushed and closed last, so bytes already written remain
            // available for a resume.
            MUtils.closeStream(is);

            if(conn != null) {
                conn.disconnect();
            }

            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (Exception e2) {
                }
            }
        }
        return res;
    }

    /**
     * 从mtr地址下载文件到存储卡，并返回本地路径
     * @param url               MTR物料地址
     * @param ext               文件扩展名
     * @param ctx               上下文
     * @param out_path          存放返回值
     * @return                  如果获得了有效的MTR文件，true
     *                          否则false
     */
    public static boolean normal_load(String url,
                                      final String ext,
                                      final Context ctx,
                                      final StringBuilder out_path) {

        // Same key as the file name and preferences record, and also the key of
        // downloading_session_list.
        final String session_id = MUtils.SHA1(url);

        Log.e(TAG, String.format("normal_load: %s", url));

        if(check_loaded(url, ext, ctx, out_path) == true) {
            Log.e(TAG, String.format("check_loaded true, normal_load SUCCESS"));
            // A status left over from an earlier timed-out wait is dropped here only if its thread
            // has already finished.
            synchronized (downloading_session_list) {
                mtrDownloadingStatus ended = downloading_session_list.get(session_id);
                if (ended != null && ended.is_end) {
                    downloading_session_list.remove(session_id);
                }
            }
            return true;
        } else {
            Log.e(TAG, String.format("check_loaded false"));
            mtrDownloadingStatus newStatus = null;
            synchronized (downloading_session_list) {
                // Only the first caller for a key creates a status and a thread; later callers
                // find the entry and only wait on it.
                if(downloading_session_list.containsKey(session_id) == false) {
                    newStatus = new mtrDownloadingStatus();
                    newStatus.is_end = false;
                    downloading_session_list.put(session_id, newStatus);
                }
            }
            if(newStatus != null) {
                final mtrDownloadingStatus dStatus = newStatus;

                Log.e(TAG, String.format("not downloading, create download thread..."));

                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        Log.e(TAG, String.format("before normal_get"));

                        // normal_get fills out_path as soon as the body is complete, before the
                        // format check below.
                        dStatus.down_res = normal_get(url, ext, ctx, out_path);

                        Log.e(TAG, String.format("after normal_get"));

                        if (dStatus.down_res.complete) {
                            long now = System.currentTimeMillis();

                            String dir = getCacheDirectory(ctx);
                            String saveName = String.format("%s.%s", session_id, ext);
                            String fileName = String.format("%s/%s", dir, saveName);

                            // A complete download whose content fails the check loses its file and
                            // record, so a retry starts from byte 0.
                            if (FileExtractor.check(fileName, ctx) == false) {
                                File exist = new File(fileName);
                                if (exist.exists()) {
                                    exist.delete();
                                }

                                SharedPreferences.Editor editor2 = null;
                                SharedPreferences profile = ctx.getSharedPreferences(AdConstants.PROFILE_KEY, 0);
                                if (profile != null) {
                                    editor2 = profile.edit();
                                    editor2.remove(session_id);
                                    editor2.commit();
                                }

                                Log.e(TAG, String.format("normal_load complete, but check format FAILED!, delete file and record"));

                                dStatus.lastError = MplusAdErrorType.mtr_load_failed;
                            } else {
                                SharedPreferences.Editor editor = null;
                                SharedPreferences profile = ctx.getSharedPreferences(AdConstants.PROFILE_KEY, 0);
                                if (profile != null) {
                                    editor = profile.edit();

                                    Log.e(TAG, String.format("putLong:%s=%d", session_id, now));

                                    // The save time is written only after a valid download;
                                    // check_loaded uses it for the seven-day expiry.
                                    editor.putLong(session_id, now);
                                    editor.commit();
                                }

                                Log.e(TAG, String.format("normal_get all OK"));
                                dStatus.lastError = MplusAdErrorType.no_error;

                            }
                        } else {
                            Log.e(TAG, String.format("normal_load failed"));
                            dStatus.lastError = MplusAdErrorType.mtr_load_failed;
                        }

                        // Set last so waiters find down_res and lastError already filled.
                        dStatus.is_end = true;

                        Log.e(TAG, String.format("download go to end"));
                    }
                }).start();

            } else {
                Log.e(TAG, String.format("download thread is running"));
            }

            Log.e(TAG, String.format("wait for download thread until timeout..."));

            long begin = System.currentTimeMillis();

            // Polls every 100 ms for up to MplusAdHelper.mtr_timeout_millisec; the download thread
            // keeps running after the wait gives up.
            while((System.currentTimeMillis() - begin) <= MplusAdHelper.mtr_timeout_millisec) {
                if(downloading_session_list.containsKey(session_id)) {
                    mtrDownloadingStatus dStatus = downloading_session_list.get(session_id);
                    if(dStatus != null && dStatus.is_end == true) {

                        Log.e(TAG, String.format("download thread is end"));

                        // The result goes into the static gLastError, which all callers share.
                        gLastError = dStatus.lastError;

                        Log.e(TAG, String.format("status.lastError: %s", gLastError.name()));

                        boolean success = true;
                        if(gLastError == MplusAdErrorType.no_error) {
                            Log.e(TAG, String.format("normal_load SUCCESS"));
                        } else {
                            success = false;
                        }

                        // Removing the ended status lets a later call start a new download for
                        // this key.
                        downloading_session_list.remove(session_id);
                        return success;
                    }
                }

                try {
                    Thread.sleep(100);
                } catch (Exception e1) {
                }
            }

            Log.e(TAG, String.format("wait timeout, break"));

            // On timeout the status entry stays in the map, so a later call for the same URL waits
            // on the running thread instead of starting another.
            gLastError = MplusAdErrorType.mtr_load_timeout;

            return false;
        }
    }
}
