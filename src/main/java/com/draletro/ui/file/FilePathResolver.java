package com.draletro.ui.file;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.draletro.play.utils.FileUtils;

import java.io.File;

/**
 * The uploader names the file after its path, so a content URI is copied into the cache under
 * its display name first; a file path is used as it is.
 */
public class FilePathResolver {
    public static String resolve(Activity activity, String path) {
        if (path == null || !path.startsWith("content://")) {
            return path;
        }
        Uri uri = Uri.parse(path);
        String name = uri.getLastPathSegment();
        try (Cursor cursor = activity.getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
        } catch (Exception ignored) {
            // no display name: the URI's last segment names the copy
        }
        try {
            File copy = new File(new File(activity.getCacheDir(), "upload"), new File(name).getName());
            FileUtils.writeStream(activity.getContentResolver().openInputStream(uri), copy);
            return copy.getAbsolutePath();
        } catch (Exception e) {
            return path;
        }
    }
}
