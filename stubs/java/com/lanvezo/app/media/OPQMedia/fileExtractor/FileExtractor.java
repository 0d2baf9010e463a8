/*
 * Stand-in for the media player's file probe (a native media library that is not available):
 * a material file counts as valid when it exists and is not empty.
 */
package com.lanvezo.app.media.OPQMedia.fileExtractor;

import android.content.Context;

import java.io.File;

public class FileExtractor {
    public static boolean check(String path, Context context) {
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }
}
