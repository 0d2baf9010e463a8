package com.draletro.lpestimate.util;

import java.io.File;
import java.io.FilenameFilter;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class FileUtil {
    /** Bytes of the files under dir (all levels) whose names pass filter; a plain file counts itself. */
    public static int getFileSizeWithFileFilter(File dir, FilenameFilter filter) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return filter == null || filter.accept(dir.getParentFile(), dir.getName()) ? (int) dir.length() : 0;
        }
        int size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += getFileSizeWithFileFilter(file, filter);
            }
        }
        return size;
    }
}
