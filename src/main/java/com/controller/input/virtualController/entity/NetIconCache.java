/*
 * Caches images named by http or https URLs, both in a process-wide memory map and as PNG files
 * under the app's files directory, with each file named by the MD5 hex of its URL. getDrawable
 * checks memory first, then disk (decoding on the caller's thread), and on a miss it registers the
 * view as a waiter and starts an OkHttp download. LOADING makes concurrent misses for the same URL
 * share one request. When the download ends, whether or not it succeeds, the URL leaves LOADING
 * and the waiting views are invalidated on the main thread, so their next draw calls getDrawable
 * again. All state is static; clear() empties the maps but keeps the files.
 */
package com.controller.input.virtualController.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.draletro.core.api.APIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 自定义键盘网络图标缓存
 * <p>
 * 策略：内存缓存（ConcurrentHashMap） + 磁盘缓存（首访落盘）+ 未命中时异步下载，完成后回调刷新视图。
 * <p>
 * 持久化目录：基于 Context.getFilesDir()（应用内部存储）。
 */
public final class NetIconCache {

    private static final String TAG = "NetIconCache";

    /**
     * 应用内部存储下的目录名
     */
    private static final String CACHE_DIR = "gamepad_net_icons";

    /**
     * URL to decoded bitmap, shared by every caller and with no size limit. It is filled from disk
     * hits and from finished downloads.
     */
    private static final ConcurrentHashMap<String, Bitmap> MEMORY = new ConcurrentHashMap<>();

    /**
     * A URL is present while its download is in flight. Both callbacks remove it, so a later miss
     * can try the download again.
     */
    private static final ConcurrentHashMap<String, Boolean> LOADING = new ConcurrentHashMap<>();

    /**
     * key=url, value=等待该 url 下载完成后要 invalidate 的 View 集合（弱引用，防泄漏）
     */
    private static final ConcurrentHashMap<String, CopyOnWriteArrayList<WeakReference<View>>> WAITERS =
            new ConcurrentHashMap<>();

    /**
     * Short timeouts make a slow or dead host fail within seconds, after which waiters are still
     * invalidated and redraw their fallback.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(8, TimeUnit.SECONDS)
            .build();

    /**
     * OkHttp callbacks run on its own threads, so invalidation is posted through this handler to
     * the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private NetIconCache() {
    }

    public static boolean isNetworkUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith("http://") || url.startsWith("https://");
    }

    /**
     * 同步取网络图标 Drawable。
     * 内存命中直接返回；磁盘命中会同步解码返回（首帧稍慢、走磁盘）；
     * 都未命中时返回 null 并触发异步下载，下载完成回调 view.invalidate() 触发重绘。
     * 调用方应在自身 Drawable 为 null 时绘制 fallback（如 src 名称文字）。
     */
    public static Drawable getDrawable(Context context, String url, View invalidateTarget) {
        if (!isNetworkUrl(url) || context == null) {
            return null;
        }

        Bitmap memBmp = MEMORY.get(url);
        // A recycled bitmap counts as a miss and falls through to the disk reload, which replaces
        // the map entry.
        if (memBmp != null && !memBmp.isRecycled()) {
            // Each call wraps the shared Bitmap in a new BitmapDrawable.
            return new BitmapDrawable(context.getResources(), memBmp);
        }

        // A file written by an earlier download is decoded here on the calling thread and then
        // promoted to memory.
        Bitmap diskBmp = loadFromDisk(context, url);
        if (diskBmp != null) {
            MEMORY.put(url, diskBmp);
            return new BitmapDrawable(context.getResources(), diskBmp);
        }

        // The callback outlives this call, so it keeps only the application context, not the
        // caller's context.
        enqueueDownload(context.getApplicationContext(), url, invalidateTarget);
        return null;
    }

    /**
     * 预热缓存（不绘制，在后台线程拉取并落盘）
     * 用于提前加载，让首次渲染时尽可能命中。
     */
    public static void preload(Context context, String url) {
        if (!isNetworkUrl(url) || context == null) {
            return;
        }
        // No target is passed, so a miss starts a download that notifies nobody. A disk hit is
        // decoded synchronously here, and the returned drawable is dropped.
        getDrawable(context.getApplicationContext(), url, null);
    }

    /**
     * 清空内存缓存及下载状态（磁盘缓存保留）
     */
    public static void clear() {
        // The files stay on disk, so the next getDrawable for a URL reloads it from disk instead
        // of downloading it.
        MEMORY.clear();
        LOADING.clear();
        WAITERS.clear();
    }

    private static void enqueueDownload(final Context appContext, final String url, View target) {
        // The view is registered before the in-flight check, so a view that asks while a download
        // is already running is notified by that download too.
        if (target != null) {
            CopyOnWriteArrayList<WeakReference<View>> list = WAITERS.get(url);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                // If two threads create a list at once, the one whose put fails adopts the list
                // that won, so no view is lost.
                CopyOnWriteArrayList<WeakReference<View>> old = WAITERS.putIfAbsent(url, list);
                if (old != null) {
                    list = old;
                }
            }
            list.add(new WeakReference<>(target));
        }

        // Example: two views miss the same URL; the first call inserts TRUE and sends the request,
        // while the second finds the entry, only adds its view and returns.
        if (LOADING.putIfAbsent(url, Boolean.TRUE) != null) {
            return;
        }

        Request request = new Request.Builder().url(url).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Clearing the mark lets the next miss retry; waiters are still invalidated so
                // they redraw their fallback.
                LOADING.remove(url);
                APIFactory.getIGamePadBridgeService().waterLog(TAG, "download error: " + url + " " + e.getMessage());
                notifyWaiters(url);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        InputStream is = response.body().byteStream();
                        // decodeStream returns null for a body that is not an image; then nothing
                        // is cached and the next draw downloads again.
                        Bitmap bmp = BitmapFactory.decodeStream(is);
                        if (bmp != null) {
                            // The file is written on the OkHttp thread, so later sessions find the
                            // image on disk.
                            saveToDisk(appContext, url, bmp);
                            MEMORY.put(url, bmp);
                        }
                    } else {
                        APIFactory.getIGamePadBridgeService().waterLog(TAG, "download fail: " + url + " " + response.message());
                    }
                } catch (Exception e) {
                    APIFactory.getIGamePadBridgeService().waterLog(TAG, "decode error: " + url + " " + e.getMessage());
                } finally {
                    // The finally block runs on every path, including decode exceptions, so the
                    // response is always closed, the mark cleared and the views notified.
                    response.close();
                    LOADING.remove(url);
                    notifyWaiters(url);
                }
            }
        });
    }

    private static void notifyWaiters(final String url) {
        // Removing the list means each list is notified once; views that register afterwards go
        // into a fresh list tied to the next download.
        final CopyOnWriteArrayList<WeakReference<View>> list = WAITERS.remove(url);
        if (list == null || list.isEmpty()) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // References are weak, so views collected in the meantime are skipped.
                for (WeakReference<View> ref : list) {
                    View v = ref.get();
                    if (v != null) {
                        v.invalidate();
                    }
                }
            }
        });
    }

    private static Bitmap loadFromDisk(Context context, String url) {
        File f = cacheFile(context, url);
        if (f != null && f.exists()) {
            try {
                // decodeFile returns null for an unreadable file; that counts as a miss, and the
                // next download overwrites the file.
                return BitmapFactory.decodeFile(f.getAbsolutePath());
            } catch (Exception ignore) {
                // 解码异常按未命中处理
            }
        }
        return null;
    }

    private static void saveToDisk(Context context, String url, Bitmap bmp) {
        File f = cacheFile(context, url);
        if (f == null || bmp == null) {
            return;
        }
        FileOutputStream fos = null;
        try {
            File dir = f.getParentFile();
            if (dir != null && !dir.exists()) {
                // The directory is created on the first save.
                dir.mkdirs();
            }
            fos = new FileOutputStream(f);
            // PNG is lossless, so the quality argument has no effect here.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (Exception ignore) {
            // 磁盘写失败仅影响本次缓存，不影响渲染
        } finally {
            if (fos != null) {
                try { fos.close(); } catch (Exception ignore) { }
            }
        }
    }

    private static File cacheFile(Context context, String url) {
        if (context == null) {
            return null;
        }
        // 位于 getFilesDir() 下的缓存目录，文件名为 url 的 md5
        File dir = new File(context.getFilesDir(), CACHE_DIR);
        // The name is 32 lowercase hex characters plus ".png", so any URL maps to a valid file
        // name.
        return new File(dir, md5(url) + ".png");
    }

    private static String md5(String s) {
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            byte[] bs = md.digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bs.length * 2);
            for (byte b : bs) {
                // Masking makes the byte unsigned, so each byte gives exactly two hex digits, e.g.
                // 10 gives "0a" and -1 gives "ff".
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            // If MD5 or UTF-8 is unavailable, the hex of the string's hashCode is used as the file
            // name instead.
            return Integer.toHexString(s.hashCode());
        }
    }
}
