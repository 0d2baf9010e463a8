/*
 * Publishes a video file to the device gallery. Before Android 10 it asks the media scanner to
 * index the file where it is. From Android 10 it inserts a MediaStore row under DCIM/Camera built
 * by buildVideoValues, streams the file into it, deletes the source, writes IS_PENDING = 0 and
 * broadcasts a scan request. Exceptions in either branch are printed and swallowed, so the caller
 * gets true in every case.
 */
package com.draletro.ui.media;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

public final class VideoAlbum {
    /**
     * Relative path stored in RELATIVE_PATH, "DCIM/Camera/".
     */
    public static final String albumPath = Environment.DIRECTORY_DCIM + "/Camera/";

    public static boolean saveVideoToAlbum(Activity activity, String videoFile) {
        Log.d("c", "saveVideoToAlbum videoFile:" + videoFile);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Log.d("c", "saveVideoToAlbumBeforeQ");
            try {
                // Indexes the file at its current path, and MediaScanListener only logs the
                // result.
                MediaScannerConnection.scanFile(activity, new String[]{videoFile},
                        new String[]{"video/*"}, new MediaScanListener());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                ContentResolver contentResolver = activity.getContentResolver();
                File file = new File(videoFile);
                ContentValues contentValues = buildVideoValues(file, System.currentTimeMillis());
                // If insert returns null, uri.getPath() throws and the catch below ends the save
                // before any copy.
                Uri uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                Log.d("c", "saveVideoToAlbumAfterQ uri:" + uri.getPath());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    try (OutputStream os = contentResolver.openOutputStream(uri)) {
                        // try-with-resources closes the MediaStore stream before the source is
                        // deleted.
                        Files.copy(file.toPath(), os);
                    }
                    Log.d("c", "copyFileAfterQ:");
                    // Reached only after the copy completes without an exception, so the
                    // MediaStore item then holds the only copy.
                    file.delete();
                }
                // Clearing the reused values means the update writes only IS_PENDING = 0.
                contentValues.clear();
                contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
                activity.getContentResolver().update(uri, contentValues, null, null);
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Builds the row: RELATIVE_PATH only on Android 10 and later, the file name as title and
     * display name, MIME type video/mp4 whatever the extension, one timestamp for the taken,
     * modified and added dates, and the file length in bytes.
     */
    public static ContentValues buildVideoValues(File file, long lastModifiedDateMillis) {
        ContentValues videoValues = new ContentValues();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            videoValues.put(MediaStore.MediaColumns.RELATIVE_PATH, albumPath);
        }
        videoValues.put(MediaStore.MediaColumns.TITLE, file.getName());
        videoValues.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        videoValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        videoValues.put(MediaStore.MediaColumns.DATE_TAKEN, lastModifiedDateMillis);
        videoValues.put(MediaStore.MediaColumns.DATE_MODIFIED, lastModifiedDateMillis);
        videoValues.put(MediaStore.MediaColumns.DATE_ADDED, lastModifiedDateMillis);
        videoValues.put(MediaStore.MediaColumns.SIZE, file.length());
        return videoValues;
    }
}
