/*
 * Helpers to open a buffered file output stream and to close streams quietly.
 */
package com.lanvezo.ott.utils;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    public static void close(Closeable c) {
        // A null stream is ignored and an IOException from close is swallowed, so a call in a
        // finally block cannot hide an earlier exception.
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /** Creates the parent folders when needed. */
    public static BufferedOutputStream getOutputStream(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        // If the folders cannot be made, the FileOutputStream below throws FileNotFoundException.
        // An existing file is overwritten from the start.
        if (parent != null && !parent.exists()) parent.mkdirs();
        return new BufferedOutputStream(new FileOutputStream(file));
    }
}
