package com.draletro.ui.file;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;

/**
 * Turns what a picker or camera returns into something the uploader can read.
 */
public class FileUriHelper {

    /**
     * The file path behind a picked URI: the path of a file URI, the MediaStore DATA column of a
     * content URI, or, when the provider keeps no path, the content URI itself. Null for no URI.
     */
    public static String getPathFromUri(Activity activity, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            try (Cursor cursor = activity.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    String path = cursor.getString(0);
                    if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
                        return path;
                    }
                }
            } catch (Exception ignored) {
                // a provider without a DATA column: the URI itself is read below
            }
        }
        return uri.toString();
    }

    /**
     * The path when the app can read it (a readable file, or a content URI the resolver opens),
     * else null.
     */
    public static String getReadablePath(Activity activity, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (path.startsWith("content://")) {
            try (InputStream in = activity.getContentResolver().openInputStream(Uri.parse(path))) {
                return in != null ? path : null;
            } catch (Exception e) {
                return null;
            }
        }
        return new File(path).canRead() ? path : null;
    }
}
