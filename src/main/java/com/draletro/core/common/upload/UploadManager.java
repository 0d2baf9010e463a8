/*
 * Callers set options on the shared instance and then call start(), which copies them into a fresh
 * UploadManager so that later setter calls cannot change a job already running. The job zips the
 * source folder into fileName next to it and PUTs the zip to uploadUrl up to retryCount times. It
 * reports the outcome to the listener and deletes the zip in every case. With async on, which is
 * the default, the job runs on its own thread and the listener is called there; otherwise start()
 * blocks and the callbacks run on the caller's thread.
 */
package com.draletro.core.common.upload;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Packs a folder (the files that pass the filter) into a zip and PUTs it to a pre-signed upload
 * URL, retrying on failure. Configured fluently, then start().
 */
public class UploadManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile UploadManager instance;
    /**
     * Each UploadManager, including every copy made by start(), creates its own client.
     */
    private final OkHttpClient http = new OkHttpClient();
    private IUploadListener listener;
    private String uploadUrl;
    private boolean encrypt;
    private boolean overwrite;
    private String sourceDir;
    private String fileName;
    private FilenameFilter filter;
    private UploadType type = UploadType.COMPRESS_ZIP;
    private boolean async = true;
    private int retryCount = 1;

    public static UploadManager getInstance() {
        if (instance == null) {
            synchronized (UploadManager.class) {
                if (instance == null) {
                    instance = new UploadManager();
                }
            }
        }
        return instance;
    }

    public UploadManager setListener(IUploadListener listener) { this.listener = listener; return this; }
    public UploadManager setUploadUrl(String uploadUrl) { this.uploadUrl = uploadUrl; return this; }
    public UploadManager setEncrypt(boolean encrypt) { this.encrypt = encrypt; return this; }
    public UploadManager setOverwrite(boolean overwrite) { this.overwrite = overwrite; return this; }
    public UploadManager setSourceDir(String sourceDir) { this.sourceDir = sourceDir; return this; }
    public UploadManager setFileName(String fileName) { this.fileName = fileName; return this; }
    public UploadManager setFilter(FilenameFilter filter) { this.filter = filter; return this; }
    public UploadManager setType(UploadType type) { this.type = type; return this; }
    public UploadManager setAsync(boolean async) { this.async = async; return this; }
    /**
     * Clamped so run always makes at least one PUT; both 0 and -2 become 1.
     */
    public UploadManager setRetryCount(int retryCount) { this.retryCount = Math.max(1, retryCount); return this; }

    public void start() {
        // Snapshot of the current options, taken before any thread starts.
        final UploadManager job = copy();
        if (async) {
            new Thread(job::run, "UploadManager").start();
        } else {
            job.run();
        }
    }

    /**
     * Copies every option except async, which only start() reads.
     */
    private UploadManager copy() {
        UploadManager c = new UploadManager();
        c.listener = listener;
        c.uploadUrl = uploadUrl;
        c.encrypt = encrypt;
        c.overwrite = overwrite;
        c.sourceDir = sourceDir;
        c.fileName = fileName;
        c.filter = filter;
        c.type = type;
        c.retryCount = retryCount;
        return c;
    }

    private void run() {
        final IUploadListener l = listener;
        File zip = null;
        try {
            File dir = new File(sourceDir);
            // The zip goes in the parent of sourceDir, so it is not inside the folder being
            // zipped; for example, /data/logs with logs.zip gives /data/logs.zip.
            zip = new File(dir.getParentFile(), fileName);
            if (zip.exists() && !overwrite) {
                zip.delete();
            }
            zipDir(dir, zip);
            String error = null;
            // error keeps the last failure; with retryCount 3, two failures followed by a success
            // leave it null and stop the loop.
            for (int i = 0; i < retryCount; i++) {
                error = put(zip);
                if (error == null) break;
            }
            if (l != null) {
                if (error == null) {
                    // Progress is reported only once, after success, with both the current and
                    // total sizes equal to the zip's length.
                    l.onProgress(zip.getAbsolutePath(), zip.length(), zip.length(), 100d);
                    l.onUploadSuc();
                } else {
                    l.onUploadFailed(error);
                }
            }
        } catch (IOException e) {
            // Only zipping throws IOException here; PUT failures come back from put() as text.
            if (l != null) l.onUploadFailed(e.toString());
        } finally {
            // Runs on success and on failure alike, so the zip never outlives the job.
            if (zip != null) zip.delete();
        }
    }

    /**
     * Returns null for a 2xx response, "HTTP <code>" otherwise, or the exception text when the
     * call fails.
     */
    private String put(File file) {
        Request request = new Request.Builder().url(uploadUrl)
                .put(RequestBody.create(file, MediaType.parse("application/zip"))).build();
        try (Response response = http.newCall(request).execute()) {
            return response.isSuccessful() ? null : "HTTP " + response.code();
        } catch (IOException e) {
            return e.toString();
        }
    }

    private void zipDir(File dir, File target) throws IOException {
        // Closing the stream writes the zip's central directory; without the close the archive is
        // unreadable.
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(target))) {
            add(zos, dir, "");
        }
    }

    private void add(ZipOutputStream zos, File dir, String prefix) throws IOException {
        // The filter applies only to the top-level listing; sub-folders are added in full.
        File[] files = prefix.isEmpty() && filter != null ? dir.listFiles(filter) : dir.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read, and nothing
        // is added.
        if (files == null) return;
        byte[] buf = new byte[8192];
        for (File f : files) {
            if (f.isDirectory()) {
                // Entry names stay relative to the source folder; sub/b.log becomes the entry
                // "sub/b.log", and an empty folder adds no entry.
                add(zos, f, prefix + f.getName() + "/");
                continue;
            }
            zos.putNextEntry(new ZipEntry(prefix + f.getName()));
            try (InputStream in = new FileInputStream(f)) {
                int n;
                while ((n = in.read(buf)) > 0) zos.write(buf, 0, n);
            }
            zos.closeEntry();
        }
    }
}
