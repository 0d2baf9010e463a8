package com.draletro.play.utils;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Where a downloaded cloud file goes: the public Download folder, under the name it has in
     * the cloud (folders in the name included, checked by the caller). An existing file is not
     * overwritten; the name gets " (1)", " (2)" ... before its suffix. Returns {directory, name},
     * or null for a name without a file part.
     */
    public static String[] getRealFilePathAndName(Activity activity, String fileName) {
        if (TextUtils.isEmpty(fileName) || fileName.endsWith("/")) {
            return null;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        int dot = fileName.lastIndexOf('.');
        if (dot <= fileName.lastIndexOf('/') + 1) {
            dot = fileName.length();
        }
        String realName = fileName;
        for (int i = 1; new File(dir, realName).exists(); i++) {
            realName = fileName.substring(0, dot) + " (" + i + ")" + fileName.substring(dot);
        }
        return new String[]{dir.getAbsolutePath(), realName};
    }

    /**
     * Copies the stream into the file (creating its folder) and closes the stream.
     */
    public static void writeStream(InputStream stream, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            try (InputStream in = stream) {
                throw new IOException("mkdirs failed: " + parent);
            }
        }
        try (InputStream in = stream; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[64 * 1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        }
    }
}
